/*
 * Turns a form report into a print job for one printer model by writing a text attribute list
 * ahead of the page data produced by the inherited POSTSCRIPT code. initPrinter reads the driver
 * properties into fields and installs an inner output driver, and startDocument writes the
 * attribute list, taking each value either from a property or from the current form. When
 * multi-attribute printing is on, formSetup and pageOutStart compare the next page's feeder,
 * duplex mode and paper settings with those saved by pageLayerOut. On a change they close the job
 * and open a new one, which gets a fresh attribute list. If an end sheet is wanted in that mode,
 * everything sent through the driver is held in a temporary file, and endDocument replays it to
 * the spooler with the last job's end-sheet line replaced.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import jp.co.cybelio.io.TemporaryFile;

/**
 * Per-job state lives in instance fields: page counters, saved page attributes and the temp-file
 * handle. These fields are shared between this class and its inner VfrDP300Driver.
 */
public class DP300 extends POSTSCRIPT {

	// 本機の名前
	private static final String	MASINE_NAME = "DP300";
	public static final String	cvsid = "$Revision: 5.2 $";

	/**
	 * Two-byte line terminator (0x0d 0x0a) written after every attribute line; outputToSpooler
	 * also writes it after the replaced end-sheet line.
	 */
	private static final byte[] LF = { (byte)	0x0d,	(byte)	0x0a };	// ＣＲＬＦ

	/**
	 * Spooler given to initPrinter; it supplies the document name for the job-name and descriptor
	 * attributes and receives the replayed temp-file contents in outputToSpooler.
	 */
	private VfrSpooler fSpooler;

	// ここですべてのプロパティを取得
    private boolean		fSeparateDoc;
    /**
     * When fUseAttr is false, the printer, owner, originator, user and staple attributes are left
     * out, and the job name falls back to the spooler document name.
     */
    private boolean		fUseAttr;
    private String		fJobName;
    private String		fPrinterName;
    private String		fJobOwner;
    private String		fJobOriginator;
    private String		fUserName;
    private String		fDocDescriptor;
    private int			fDocFormat;
    private int			fPageFeeder;
    private int			fPaperSize;
    private int			fCopyCount;
    private int			fOutputBin;
    private int			fNPattern;
    private int			fDuplex;
    private int			fMargin;
    private int			fScale;
    private int			fOffsetStack;
    private int			fSimple;
    private int			fCollate;
    private int			fStaple;
    private int			fStapleUnit;
    private boolean		fPasswordFlg;
    private String		fPassword;
    private int			fStartSheet;
    private int			fEndSheet;

    /**
     * Forms output in the current job, counted once per form in pageLayerOut. While it is 0 no
     * split is considered, so the first page of each job never triggers one; a split resets it to
     * 0.
     */
    private int			fPageCount = 0;			// フォームのカウント
    
	// 直前ページの属性値（変化があればジョブを区切る目印とする）
    private int fCurPageSize		= -1;		// 物理ページサイズ
    /**
     * The fCur* fields hold the previous page's effective attributes as saved by pageLayerOut,
     * with -1 meaning no page yet; needEndDocument compares the next page against them.
     */
    private int fCurPageDir			= -1;		// 用紙方向
    private int fCurPageMini		= -1;		// 縮小
    private int fCurFeeder			= -1;		// フィーダ番号
    private int fCurDuplexMode		= -1;		// 両面モード
    private int fCurDuplexMargin	= -1;		// 両面印刷のずらし量

	// 1フォームが（Overlayを含んで）複数レイヤで構成されている場合のための目印
	private boolean fFirstLayer;
    
	/**
	 * Default for string properties; a missing boolean property therefore reads as "" and becomes
	 * false.
	 */
	private static final String		DEFUALT_STR							= "";
	private static final int		DEFUALT_INT							= 0;
	private static final int		PAPERSIZE_DEFUALT					= 2;
	private static final int		COPYCOUNT_DEFUALT					= 1;
	/**
	 * CopyCount is clamped to 1..9999 when read; for example 0 becomes 1 and 12000 becomes 9999.
	 */
	private static final int		COPYCOUNT_MAX						= 9999;
	private static final int		SCALING_DEFUALT						= 100;
	private static final int		SCALING_MIN							= 25;
	private static final int		SCALING_MAX							= 400;
	/**
	 * Duplex margin range, applied when the property is read and again in setAttributeDuplex for
	 * values taken from the form.
	 */
	private static final int		DUP_MARGIN_MIN						= -13;
	private static final int		DUP_MARGIN_MAX						= 13;
	/**
	 * A JobPassword longer than this is cut to its first 14 characters.
	 */
	private static final int		JOB_PASSWORD_MAX					= 14;
	
	// マルチアトリビュート（複数ジョブ）印刷のサポート
	private boolean fMultiAttribute = false;	// マルチアトリビュート（複数ジョブ）印刷を行う
	/**
	 * Limit on jobs in one multi-attribute run. A split happens only while fAttributeCount + 1 is
	 * below this value, so with 12000 fAttributeCount stops at 11999, giving at most 12000 jobs;
	 * any later attribute change stays in the last job.
	 */
	private int fMultiAttributeMaxCount = 12000;	// マルチアトリビュートの最大ジョブ数
	private int fAttributeCount = 0;	// マルチアトリビュートの連番カウント
	/**
	 * True only while formSetup or pageOutStart is closing a job for a split, so endDocument
	 * leaves the temp file open and keeps appending.
	 */
	private boolean fDuringMultiAttribute = false;	// 出力中の状態かを示す
	/**
	 * Created on the first write in end-sheet mode by VfrDP300Driver.output, and deleted in
	 * endDocument after its contents have been sent to the spooler.
	 */
	private File fTempFile = null;	// 一時ファイル
	private BufferedOutputStream fTempFileOut = null;	// 一時ファイルへの出力オブジェクト
	/**
	 * Bytes written to the temp file so far. It is not reset between split jobs, so the positions
	 * recorded in attributeInfo are offsets from the start of the whole file.
	 */
	private long fTempFilePos = 0L;	// 一時ファイルへの書き込み位置
	/**
	 * endSheet and setEndSheet are set only while the first job's list is built. lastEndSheetPos
	 * and lastEndSheetLen are overwritten by every job, so only the last job's values reach
	 * endDocument.
	 */
	private AttributeInfo attributeInfo = new AttributeInfo();	// マルチ属性印刷時の固有情報群

	/** ドキュメントのフォーマット */
	private static final String[] DOC_FORMAT = {
		"id-val-document-format-PS",
		"id-val-document-format-escp",
		"id-val-document-format-pr201h",
		"id-val-document-format-filter-1",
		"id-val-document-format-filter-2",
		"id-val-document-format-filter-3",
		"id-val-document-format-filter-4",
		"id-val-document-format-filter-5",
		"id-val-document-format-filter-6",
		"id-val-document-format-filter-7",
		"id-val-document-format-filter-8"
	};
	/** 給紙装置 */
	private static final String[] PAGE_FEEDER = {
		"",
		"id-val-feeder-tray1",
		"id-val-feeder-tray2",
		"id-val-feeder-tray3",
		"id-val-feeder-large-capacity",
		"id-val-feeder-manual",
		"id-val-feeder-tray4"
	};
	/** 給紙サイズ */
	private static final String[] PAPER_SIZE = {
		"id-val-medium-user-defined-1",		//0.最大（Ｂ３）
		"id-val-medium-iso-a5-white",		//1.Ａ５Ｗ
		"id-val-medium-iso-a4-white",		//2.Ａ４Ｗ
		"id-val-medium-iso-a3-white",		//3.Ａ３Ｗ
		"id-val-medium-jis-b5-white",		//4.Ｂ５Ｗ
		"id-val-medium-jis-b4-white",		//5.Ｂ４Ｗ
		"id-val-medium-na-letter-white",	//6.レター
		"id-val-medium-na-legal-white",		//7.リーガル
		"id-val-medium-user-defined-1",		//8.最大（Ａ３）
		"id-val-medium-user-defined-2",		//9.制限（Ａ４）（短辺２３４－長辺３１７．６）
		"id-val-medium-user-defined-3",		//10.制限（Ｂ５）（短辺１８２－長辺２５７）
		"id-val-medium-user-defined-4",		//11.用紙長５００ｍｍ
		"id-val-medium-user-defined-5"		//12.用紙長６４８ｍｍ
	};
	/** 出力トレイ */
	private static final String[] OUTPUT_BIN = {
		"id-val-output-bin-top",
		"id-val-output-bin-large-capacity",
		"id-val-output-bin-face-up",
		"id-val-output-bin-container-stackers",
		"id-val-output-bin-stackers"
	};
	/** 複写枚数Ｘアップのプロパティと属性値整合性をとる為の変換テーブル */
	private static final int[] CONVERT_N_UP_TATE = {
		0, 1, 2, 4, 5, 6, 3, 8, 9, 10, 7
	};
	/** 部毎／ページ毎オフセットを提供するか否かのテーブル */
	private static final String[] OFFSET_STACK = {
		"id-val-job-offset-none",
		"id-val-job-offset-per-doc",
		"id-val-job-offset-per-doc-copy"
	};
	/** 表面印字向上機能を使用するか否かのテーブル */
	private static final String[] SIDE1_MODE = {
		"id-val-side-1-print-mode-none",
		"id-val-side-1-print-mode-image-rotation-180",
		"id-val-side-1-print-mode-side-2-path"
	};
	/** 丁合する機能を使用するか否かのテーブル */
	private static final String[] COLLATE_MODE = {
		"id-val-output-page-collate",
		"id-val-output-no-page-collate"
	};
	/** スタート/エンドフリーシートを生成する選択フラグの値とのテーブル*/
	private static final String[] START_END_SHEET = {
		"id-val-job-sheet-none",
		"id-val-job-sheet-brief",
		"id-val-job-sheet-full",
		"id-val-job-sheet-blank"
	};
	/** ステイプル/ファイリングユニットのテーブル */
	private static final String[] STAPLE_UNIT = {
		"id-val-job-finishing-unit-per-job-copy",
		"id-val-job-finishing-unit-per-doc-copy"
	};
	/** ステイプルのテーブル */
	private static final String[] STAPLE = {
		"id-val-stitching-staple-type1",
		"id-val-stitching-staple-type2",
		"id-val-stitching-staple-type3"
	};
	
	/* 出力文字設定用のエスケープシーケンス */
	private static final byte[]	STRING_SELECT_ASCII = { (byte) 0x1b, (byte) 0x28, (byte) 0x42 };
	private static final byte[]	STRING_SELECT_KANA = { (byte) 0x1b, (byte) 0x28, (byte) 0x49 };
	private static final byte[]	STRING_SELECT_JIS1 = { (byte) 0x1b, (byte) 0x24, (byte) 0x28, (byte) 0x40 };
	private static final byte[]	STRING_SELECT_JIS2 = { (byte) 0x1b, (byte) 0x24, (byte) 0x28, (byte) 0x42 };
	/**
	 * Growth step for the buffer in convertStringToDP300; the buffer grows by this many bytes
	 * whenever the next piece would not fit, and is trimmed to the exact length at the end.
	 */
	private static final int	ADD_AREA_SIZE = 100;


	/**
	 * 本機の名前を通知
	 */
	public String getName () {
		return MASINE_NAME;
	}

	/**
	 * CVSIDを通知
	 */
	public String getVersion () {
		return cvsid;
	}

	/**
	 * プリンタ固有スプーラを初期化する。
	 */
	public void initPrinter (VfrSpooler spooler, DriverProperties prop) {

		fSpooler = spooler;
		// プロパティを取得し、属性リストを初期化
		getPropatiesToAttributeList (prop);
		// Postscriptの共通初期化を実行
		super.initPrinter (spooler, prop);				// Postscriptのクラスの初期化
		// Assigned after super.initPrinter, so whatever fDriver held after the common
		// initialization is replaced. From here on, every attribute line this class writes goes
		// through VfrDP300Driver's output methods.
		fDriver = new VfrDP300Driver (spooler);			// 本機用出力クラスの実体をセット
		
		return;
	}

	/**
	 * プロパティから共通フォームポインタに属性をセットする。
	 * 
	 * @param	prop	プロパティ群
	 */
	private void getPropatiesToAttributeList (DriverProperties prop) {

		/* プロパティの値を属性リストに取り込む */
		fSeparateDoc		= (prop.getProperty (getName(), "SeparateDocument", DEFUALT_STR).toLowerCase().equals ("true"));
		// Each boolean property is true only for the text "true" in any letter case; a missing one
		// reads as the empty default and so is false.
		fUseAttr			= (prop.getProperty (getName(), "UseJobAttribute", DEFUALT_STR).toLowerCase().equals ("true"));
		fJobName			= prop.getProperty (getName(), "JobName", DEFUALT_STR);
		fPrinterName		= prop.getProperty (getName(), "LogicalPrinterName", DEFUALT_STR);
		fJobOwner			= prop.getProperty (getName(), "JobOwner", DEFUALT_STR);
		fJobOriginator		= prop.getProperty (getName(), "JobOriginator", DEFUALT_STR);
		fUserName			= prop.getProperty (getName(), "UserName", DEFUALT_STR);
		fDocDescriptor		= prop.getProperty (getName(), "DocumentDescriptor", DEFUALT_STR);
		fDocFormat			= prop.getProperty (getName(), "DocumentFormat", DEFUALT_INT);
		// Tray here and DuplexMode below default to 0, not -1. Unless the property is set to -1,
		// the form's own tray and duplex mode are therefore ignored in setAttributeList,
		// needEndDocument and pageLayerOut.
		fPageFeeder			= prop.getProperty (getName(), "Tray", DEFUALT_INT);
		fPaperSize			= prop.getProperty (getName(), "ReduceSize", PAPERSIZE_DEFUALT);
		// A default of -1 means no staple; when the form gives no staple device either,
		// setAttributeStaple writes the finishing-unit-none attribute.
		fStaple				= prop.getProperty (getName(), "Staple", -1);
		fStapleUnit			= prop.getProperty (getName(), "StapleUnit", DEFUALT_INT);

		// 得られた数値が（ドライバが独自に定める）範囲外であれば補正を行う
		if (fPaperSize < 0)				fPaperSize = PAPERSIZE_DEFUALT;
		fCopyCount			= prop.getProperty (getName(), "CopyCount", COPYCOUNT_DEFUALT);
		if (fCopyCount < 1) fCopyCount = 1;
		else {
			if (fCopyCount > COPYCOUNT_MAX) fCopyCount = COPYCOUNT_MAX;
		}
		// OutputBin defaults to 0, so the form's output bin is used only when this property is set
		// to -1.
		fOutputBin			= prop.getProperty (getName(), "OutputBin", DEFUALT_INT);
		fNPattern			= prop.getProperty (getName(), "Pattern", DEFUALT_INT);
		fDuplex				= prop.getProperty (getName(), "DuplexMode", DEFUALT_INT);
		fMargin				= prop.getProperty (getName(), "DuplexMargin", DEFUALT_INT);
		if			(fMargin < DUP_MARGIN_MIN )			fMargin = DUP_MARGIN_MIN;
		else if		(fMargin > DUP_MARGIN_MAX )			fMargin = DUP_MARGIN_MAX;
		// A percentage clamped to 25..400; for example 10 becomes 25. The same field drives the y
		// shift in VfrDP300Driver.setConfigXY.
		fScale				= prop.getProperty (getName(), "LogicalPageScaling", SCALING_DEFUALT);
		if      	(fScale < SCALING_MIN ) 			fScale = SCALING_MIN;
		else if 	(fScale > SCALING_MAX )				fScale = SCALING_MAX;
		fOffsetStack		= prop.getProperty (getName(), "JobOffsetUsed", DEFUALT_INT);
		fSimple				= prop.getProperty (getName(), "Side1PrintModeUsed", DEFUALT_INT);
		fCollate			= prop.getProperty (getName(), "Collate", DEFUALT_INT);
		fPasswordFlg		= (prop.getProperty (getName(), "UseJobPassword", 
				DEFUALT_STR).toLowerCase().equals ("true"));
		fPassword			= prop.getProperty (getName(), "JobPassword", DEFUALT_STR);
		if (fPassword.length () > JOB_PASSWORD_MAX) fPassword = fPassword.substring (0, JOB_PASSWORD_MAX);
		fStartSheet			= prop.getProperty (getName(), "StartSheet" , DEFUALT_INT);
		fEndSheet			= prop.getProperty (getName(), "EndSheet" , DEFUALT_INT);
		// These two read with their own defaults ("false" and 12000); MultiAttributeCount is used
		// as given, without clamping.
		fMultiAttribute 	= prop.getProperty(getName(), "MultiAttribute", "false").equalsIgnoreCase("true");
		fMultiAttributeMaxCount = prop.getProperty(getName(), "MultiAttributeCount", 12000);
		
		return;
	}

	/**
	 * 本機独自の両面設定のリセットを行うかを返す。
	 * @return	true
	 */
	protected boolean isSubclassDuplexReset () {
		
		return true;
	}

	/**
	 * 印刷をスタートする
	 */
	public void startDocument () {

		// Runs both at the start of the run and after each split. At a split, fAttributeCount has
		// already been incremented, so setAttributeList writes the later-job form of the start
		// sheet.
		fPageCount = 0;
		// この時点で属性リストを出力する（各々の属性値は引数からではなく属性リストから直接参照する）
		setAttributeList ();
		
		// fDuplexMargin is an inherited field cleared for any N-up pattern. This happens after the
		// attribute list is written, and that list takes its margin from fMargin or the form
		// instead.
		if (fNPattern > 0) {
			// Ｎアップ時は両面印刷のずらし量を使用しない
			fDuplexMargin = 0;
		}
		
		/* 次のページ番号を無条件に初期化 */
		fpageNo = 0;
		// スーパークラスの本来の処理を実施
		super.startDocument ();
		
		return;
	}

	/**
	 * 印刷を終了する
	 */
	public void endDocument () {

		// Inherited end-of-document processing runs before the temp file is closed and replayed.
		super.endDocument ();

		// マルチアトリビュート印刷の最終ジョブでは、一時ファイルの内容をエンドシート付きでスプーラへ出力する
		if( fMultiAttribute && attributeInfo.setEndSheet && !fDuringMultiAttribute && fTempFile != null ) {
			// The replay runs only at the final job, because during a split fDuringMultiAttribute
			// is true and the file keeps growing. Closing the buffered stream first flushes it, so
			// outputToSpooler reads every byte.
			try {
				fTempFileOut.close();
				outputToSpooler( fTempFile );
			} catch( IOException e ) {
				warningPrint( e );
			} finally {
				// Cleanup runs even when the replay throws: the stream reference is dropped, the
				// file is deleted and the position reset, so a later run starts with a new file.
				fTempFileOut = null;
				fTempFile.delete();
				fTempFile = null;
				fTempFilePos = 0;
			}
		}

	}

	/**
	 * フォームのセットアップ（マルチアトリビュート印刷で属性が変わればジョブを区切る）
	 */
	public void formSetup () {

		// formSetup and pageOutStart share the same split check. After a split fPageCount is 0, so
		// whichever runs second for the same page does not split again.
		if( fPageCount > 0 ) {
			boolean needEndDocument = needEndDocument();
			if( fMultiAttribute && needEndDocument && fAttributeCount + 1 < fMultiAttributeMaxCount ) {
				// The end/start sequence goes through fGraphicDriver when one is set, otherwise
				// through this object.
				VfrPrintDriver driver = (fGraphicDriver != null) ? fGraphicDriver : this;
				// endJob then endDocument close the current job. With the flag set, endDocument
				// skips the temp-file replay.
				fDuringMultiAttribute = true;
				driver.endJob();
				driver.endDocument();
				fDuringMultiAttribute = false;
				// Counters are reset and fAttributeCount incremented before startDocument, because
				// setAttributeList reads fAttributeCount to choose the new job's start sheet.
				fPageCount = 0;
				fDuplexPageCount = 0;
				super.resetPrintCount();
				++fAttributeCount;
				driver.startDocument();
				driver.startJob();
			}
		}

		// The inherited form setup runs after any split, so it belongs to the new job.
		super.formSetup();

	}

	/**
	 * Runs the same split check as formSetup before each page is output. After reopening the job
	 * it also passes the current form, its mode and, when fForm1 exists, its active layers to
	 * onReadFormFile. It then marks the next layer as the first of its form.
	 */
	protected void pageOutStart(){

		if( fPageCount > 0 ) {
			boolean needEndDocument = needEndDocument();
			if( fMultiAttribute && needEndDocument && fAttributeCount + 1 < fMultiAttributeMaxCount ) {
				VfrPrintDriver driver = (fGraphicDriver != null) ? fGraphicDriver : this;
				fDuringMultiAttribute = true;
				driver.endJob();
				driver.endDocument();
				fDuringMultiAttribute = false;
				fPageCount = 0;
				fDuplexPageCount = 0;
				super.resetPrintCount();
				++fAttributeCount;
				driver.startDocument();
				driver.startJob();
				driver.onReadFormFile( fForm, fForm.getFormMode(), fForm1 != null ? fForm1.fActiveLayers : null );
			}
		}

		super.pageOutStart();

		// Reset for each form so that pageLayerOut counts the page only on its first layer.
		fFirstLayer = true;

	}

	/**
	 * A plain page is output as layer -1, so the same attribute bookkeeping runs as for layered
	 * forms.
	 */
	public void pageOut() {

		pageLayerOut(-1);

	}

	/**
	 * １ページ／１レイヤごとの排出処理
	 * @param index   Overlayなら−１、レイヤ設定ならレイヤ番号
	 */
	public void pageLayerOut(int index) {

		// −１が来た場合は通常のページ排出を行う
		if (index == -1) {
			super.pageOut ();
		}
		else {
			super.pageLayerOut (index);
		}
		
		// 次ページのために属性値を保存
		fCurPageSize = fForm.getMainForm().getSize();
		fCurPageDir = fForm.getMainForm().getDir();
		fCurPageMini = fForm.getMainForm().getMini();
		// Feeder and duplex are resolved exactly as in needEndDocument, so an unchanged page
		// compares equal: the property wins unless it is -1, otherwise the form's value is used,
		// with the tray mapped by fProps.getTrayDevice.
		fCurFeeder = fPageFeeder != -1 ? fPageFeeder :
					fProps.getTrayDevice(
							fForm.getMainForm().getTray(),
							fForm.getMainForm().getTray());
		fCurDuplexMode = fDuplex != -1 ? fDuplex : fForm.getMainForm().getDuplexMode();
		fCurDuplexMargin = fDuplex != -1 ? fMargin : 	fForm.getMainForm().getDuplexMargin();
		
		// ページ数は１フォームの最初のレイヤでのみ数える
		if (fFirstLayer) {
			++fPageCount;
			fFirstLayer = false;
		}
		
		return;
	}
	
	/**
	 * Documentを変えてよいかを判断する
	 */
	private boolean needEndDocument () {
		
		// Returns true when the next page's effective feeder or duplex mode differs from the saved
		// fCur* values. Without N-up, if the previous page was duplex (mode above 0), a change of
		// size, direction or reduction also counts. For example, previous mode 1 with size 2 and
		// next size 3 gives true; the same size change after a simplex page gives false.
		boolean		result = false;
		
		int size = fForm.getMainForm().getSize();
		int dir = fForm.getMainForm().getDir();
		int mini = fForm.getMainForm().getMini();
		int feeder;
		int duplexMode;
		int duplexMargin;
		
		// 給紙フィーダー
		if (fPageFeeder != -1) {
	    	// プロパティ指定の給紙フィーダーを使用する（ドライバがフォームの指定を無視）
	    	feeder = fPageFeeder;
		}
		else {
			feeder = fProps.getTrayDevice(fForm.getMainForm().getTray(), fForm.getMainForm().getTray());
		}
		// 両面印刷モード
		if (fDuplex != -1) {
	    	// プロパティ指定の両面モードを使用する
			duplexMode = fDuplex;
	    	duplexMargin = fMargin;
		}
		else {
	    	duplexMode = fForm.getMainForm().getDuplexMode();
	    	duplexMargin = fForm.getMainForm().getDuplexMargin();
		}
		
		// 給紙フィーダーか両面モードが変わればDocumentを変える。Ｎアップ指定が無く両面印刷中なら紙サイズ、向き、縮小の変化も見る。
		if (fNPattern > 0) {
			if (feeder != fCurFeeder) {
				result = true;
			}
			if (duplexMode != fCurDuplexMode) {
				result = true;
			}
		}
		else {
			if (feeder != fCurFeeder) {
				result = true;
			}
			if (duplexMode != fCurDuplexMode) {
				result = true;
			}
			// すぐ前のページが両面印刷であれば紙サイズ、向き、縮小を見る
			if (fCurDuplexMode > 0) {
				// After a simplex page (fCurDuplexMode 0 or -1), a paper change alone does not end
				// the job.
				if ((size != fCurPageSize) || (dir != fCurPageDir) || (mini != fCurPageMini)) {
					result = true;
				}
			}
		}		
		
		return result;
	}
	
	/**
	 * 各属性のセットアップ処理
	 */
	private void setAttributeList () {
		
		// Builds the job's attribute list in a fixed order: header line, job-level attributes, the
		// ',' delimiter, document-level attributes, then the '.' delimiter. Form values are read
		// first, and property overrides then replace them one by one.
		int		size;
		int		mini;
		int		duplexMode = fForm.getMainForm().getDuplexMode();
		int		duplex;
		int		duplexMargin = fForm.getMainForm().getDuplexMargin();
		int		margin;
		int		dir;
		int		feeder;
		// Tray, output bin and staple are mapped from form values to device numbers by fProps,
		// with the same form value passed as both arguments.
		int		tray = fProps.getTrayDevice(fForm.getMainForm().getTray(), fForm.getMainForm().getTray());
		int		oBin = fProps.getOutputBinDevice(fForm.getMainForm().getOutputBin(), fForm.getMainForm().getOutputBin());
		// A form copy count of -1 means none was given, and the CopyCount property is used
		// instead.
		int		copyCnt = fForm.getMainForm().getCopyCnt();
		int		copyCount;
		int		stapleTray = fProps.getStapleDevice(fForm.getMainForm().getStaple(), fForm.getMainForm().getStaple());
		int		staple;
		
		// マルチアトリビュート印刷で最終ジョブのエンドシートフラグ
		if (fMultiAttribute && (fAttributeCount == 0)) {
			// The end-sheet choice is fixed at the first job. A value of 1..3 records that sheet
			// and turns on temp-file buffering; 0 or too large records index 0 without buffering;
			// a negative value records an empty string. This runs before setAttributeTitle, so the
			// whole first attribute list already goes to the temp file.
			if (fEndSheet >= 0) {
				if ((fEndSheet > 0) && (fEndSheet < START_END_SHEET.length)) {
					attributeInfo.endSheet = START_END_SHEET[fEndSheet];
					attributeInfo.setEndSheet = true;
				}
				else {
					attributeInfo.endSheet = START_END_SHEET[0];
					attributeInfo.setEndSheet = false;
				}
			}
			else {
				attributeInfo.endSheet = DEFUALT_STR;
				attributeInfo.setEndSheet = false;
			}
		}
		
		// タイトルを必ず設定
		setAttributeTitle ();
		
		// 用紙サイズ
		size = fForm.getMainForm().getSize();
		// 縮小
		mini = fForm.getMainForm().getMini();

		// 両面印刷モード
		if (fDuplex != -1) {
	    	// プロパティ指定の両面モードを使用する
			duplex = fDuplex;
		}
		else {
	    	duplex = duplexMode;
		}
		// 両面印刷のずらし量
		if (fDuplex != -1) {
	    	// プロパティ指定のずらし量を使用する
	    	margin = fMargin;
		}
		else {
	    	margin = duplexMargin;
		}
		// 用紙方向
		dir = fForm.getMainForm().getDir();
		// 給紙フィーダー
		if (fPageFeeder != -1) {
	    	// プロパティ指定の給紙フィーダーを使用する（ドライバがフォームの指定を無視）
	    	feeder = fPageFeeder;
		}
		else {
			feeder = tray;
		}
		// 排出先指定
		if (fOutputBin != -1) {
	    	// プロパティ指定の排出先を使用する（ドライバがフォームの指定を無視）
	    	oBin = fOutputBin;
		}
		// 部数指定
		if (copyCnt == -1) {
	    	// プロパティ指定の部数指定を使用する
			copyCount = fCopyCount;
		}
		else {
			copyCount = copyCnt;
		}
		// ステイプル
		if (stapleTray == -1) {
	    	// プロパティ指定のステイプルを使用する
			staple = fStaple;
		}
		else {
			staple = stapleTray;
		}
		
		/* アトリビュートリスト作成 */

		String		docName = fSpooler.getDocName();
		
		// spool属性のジョブ名を設定
		setAttributeJobName(fUseAttr, fJobName, docName);
		// Without UseJobAttribute, none of these lines and no staple lines are written.
		if (fUseAttr) {
			setAttributeLogicalPrinterName (fPrinterName);
			setAttributeJobOwner (fJobOwner);
			setAttributeJobOriginator (fJobOriginator);
			setAttributeUserName (fUserName);
			// フィニッシングユニットより先にセット
			if (fMultiAttribute) {
				setAttributeJobScheduling();
				setAttributeOffsetStack (fOffsetStack);
			}
			setAttributeStaple (staple, fStapleUnit);
		}

		// set sub-object delemiter
		setSubObjectDelimiter ();
		
		// DocumentDescriptor属性を設定
		setAttributeDocDescriptor(fUseAttr, fDocDescriptor, fJobName, docName);
		// ドキュメントのフォーマット
		setAttributeDocFormat (fDocFormat);

		// 給紙装置名
		setAttributePageFeeder(feeder);
		
		// 縮小指定時は縮小後の用紙サイズで決定
		switch (mini) {
			// Reduction overrides the form size: mini 1 uses PAPER_SIZE index 5 and mini 2..4 use
			// index 2 (B4 and A4 by the table comments); other values keep the form size.
			case 1:
				size = 5;
				break;
			case 2:
			case 3:
			case 4:
				size = 2;
				break;
			default:
				break;
		}
		setAttributePaperSize (size);
		
		// 部数
		setAttributeCopyCount (copyCount);

		// 排出先指定
		setAttributeOutputBin(oBin);
		
		// Ｎ＿ＵＰ指定
		setAttributeN_Up (fNPattern, dir);
		
		// 両面印刷(ｍｅｒｇｉｎも含む）
		setAttributeDuplex (duplex, margin, fNPattern, dir);

		// 縮小（原寸は100）
		setAttributeScaling(fScale);
		
		// 部毎／ページ毎オフセット指定
		if (!fMultiAttribute) {
			// In multi-attribute mode the offset stack was already written among the job-level
			// attributes, and only with UseJobAttribute on.
			setAttributeOffsetStack (fOffsetStack);
		}
		
		// 表面印字向上機能を使用
		setAttributeSide1Mode (fSimple);
		
		// 丁合を使用
		setAttributeCollate (fCollate);
		
		// ジョブに対するパスワードの値
		setAttributeJobPassword(fPasswordFlg, fPassword);
		
		// マルチアトリビュート印刷では先頭と最終ジョブでスタート/エンドシートが異なるので注意する
		if( fMultiAttribute ) {
			// スタートシート
			if( fAttributeCount == 0 ) {
				// 先頭ジョブだけはユーザー指定値
				if( fStartSheet >= 0 ) {
					// An out-of-range start sheet for the first job falls back to index 0; a
					// negative one writes no start-sheet line.
					if( fStartSheet < START_END_SHEET.length ) {
						this.setAttributeStartEndSheet(true, fStartSheet);
					} else {
						this.setAttributeStartEndSheet(true, 0);
					}
				}
			} else {
				// ２ジョブ目以降は強制的にスタートシート無し
				this.setAttributeStartEndSheet(true, 0);
			}

			// エンドシートは全ジョブで無し（最終ジョブ分は後から差し替えて出力するので位置を控える）
			if( fEndSheet >= 0 ) {
				// Every job writes the index-0 end sheet, but the line's offset in the temp file
				// and the number of bytes it added there are recorded so outputToSpooler can cut
				// it out. Without buffering fTempFilePos does not move and the length is 0.
				attributeInfo.lastEndSheetPos = fTempFilePos;
				this.setAttributeStartEndSheet(false, 0);
				attributeInfo.lastEndSheetLen = (int)(fTempFilePos - attributeInfo.lastEndSheetPos);
			} else {
				this.setAttributeStartEndSheet(false, 0);
			}
		} else {
			// スタート/エンドフリーシート生成指定
			this.setAttributeStartEndSheet(true, fStartSheet);
			this.setAttributeStartEndSheet(false, fEndSheet);
		}
		
		// end-object delemiter
		setObjectDelimiter ();

		return;
	}

	/**
	 * タイトル指定
	 */
	private void setAttributeTitle () {

		// Fixed first line of every attribute list, written before any attribute.
		String		type = "# DPA-FX-1.0";
		
		fDriver.output (type);
		fDriver.output (LF);
		
		return;
	}

	/**
	 * spool属性のジョブ名を設定
	 */
	private byte[] setAttributeJobName (boolean useAttr, String jobName, String docName) {
		// Chooses the job name in this order: the JobName property when UseJobAttribute is on and
		// it is non-empty, else the spooler document name, else a fixed default text. The value is
		// converted by convertStringToDP300, which escapes quotes, and is written between double
		// quotes.
		byte[]      attrData = null;
		String		attr = "-job-name ";
		
		// ジョブ名系
		if (useAttr && (jobName.length () > 0)) {
			attrData = convertStringToDP300 (jobName);
		} else {
			if (docName.length () > 0) {
				attrData = convertStringToDP300 (docName);
			}
			else {
				attrData = convertStringToDP300 ("Visual Formade for Report印刷");
			}
		}
		fDriver.output (attr);
		fDriver.output ('\"');
		fDriver.output (attrData);
		fDriver.output ('\"');
		fDriver.output (LF);

		return attrData;
	}

	/**
	 * 論理プリンタ名をアトリビュートリストに設定
	 */
	private void setAttributeLogicalPrinterName (String printerName) {
		byte[]      attrData = null;
		String		attr = "-printer-name-requested ";
		
		// プリンタ名が未設定の場合は設定しない
		if (printerName.length () > 0) {
			attrData = convertStringToDP300 (printerName);
			fDriver.output (attr);
			fDriver.output ('\"');
			fDriver.output (attrData);
			fDriver.output ('\"');
			fDriver.output (LF);
		}

		return;
	}

	/**
	 * ジョブ所有者をアトリビュートリストに設定
	 */
	private void setAttributeJobOwner (String jobOwner) {
		byte[]      attrData = null;
		String		attr = "-job-owner ";
		
		// 未設定の場合は設定しない
		if (jobOwner.length () > 0) {
			attrData = convertStringToDP300 (jobOwner);
			fDriver.output (attr);
			fDriver.output ('\"');
			fDriver.output (attrData);
			fDriver.output ('\"');
			fDriver.output (LF);
		}

		return;
	}

	/**
	 * ジョブ作成者をアトリビュートリストに設定
	 */
	private void setAttributeJobOriginator (String jobOriginator) {
		byte[]      attrData = null;
		String		attr = "-job-originator ";
		
		// 未設定の場合は設定しない
		if (jobOriginator.length () > 0) {
			attrData = convertStringToDP300 (jobOriginator);
			fDriver.output (attr);
			fDriver.output ('\"');
			fDriver.output (attrData);
			fDriver.output ('\"');
			fDriver.output (LF);
		}

		return;
	}

	/**
	 * ユーザー名をアトリビュートリストに設定
	 */
	private void setAttributeUserName (String userName) {
		byte[]      attrData = null;
		String		attr = "-user-namer ";
		
		// 未設定の場合は設定しない
		if (userName.length () > 0) {
			attrData = convertStringToDP300 (userName);
			fDriver.output (attr);
			fDriver.output ('\"');
			fDriver.output (attrData);
			fDriver.output ('\"');
			fDriver.output (LF);
		}

		return;
	}

	/**
	 * マルチ属性印刷でのジョブ継ぎ目の処理タイミングを設定
	 */
	private void setAttributeJobScheduling () {
		
		// Written only in multi-attribute mode with UseJobAttribute on, ahead of the offset-stack
		// and staple lines.
		String		attr = "-job-scheduling id-val-job-scheduling-before-complete";

		fDriver.output (attr);
		fDriver.output (LF);
		
		return;
	}
	
	/**
	 * サブオブジェクト末尾処理
	 */
	private void setSubObjectDelimiter () {
		
		// The comma line separates the job-level attributes above from the document-level ones
		// written after it.
		fDriver.output (',');
		fDriver.output (LF);
		
		return;
	}
	
	/**
	 * オブジェクト末尾処理
	 */
	private void setObjectDelimiter () {
		
		fDriver.output ('.');
		fDriver.output (LF);
		
		return;
	}
	
	/**
	 * DocumentDescriptor属性を設定
	 */
	private byte[] setAttributeDocDescriptor (boolean useAttr, String docDescriptor, String jobName, String docName) {
		// Adds one level in front of the job-name order: DocumentDescriptor first, then JobName
		// (only with UseJobAttribute), then the document name, then the default text.
		byte[]      attrData = null;
		String		attr = "-document-descriptor ";
		
		// 未設定ならジョブ名をコピー
		if (docDescriptor.length () > 0) {
			attrData = convertStringToDP300 (docDescriptor);
		} 
		else {
			if (useAttr && (jobName.length () > 0)) {
				attrData = convertStringToDP300 (jobName);
			} else {
				if (docName.length () > 0) {
					attrData = convertStringToDP300 (docName);
				}
				else {
					attrData = convertStringToDP300 ("Visual Formade for Report印刷");
				}
			}
		}
		fDriver.output (attr);
		fDriver.output ('\"');
		fDriver.output (attrData);
		fDriver.output ('\"');
		fDriver.output (LF);

		return attrData;
	}

	/**
	 * ドキュメントのフォーマット
	 */
	private void setAttributeDocFormat (int docFormat) {

		String		attr = "-document-format ";
		// The table is indexed with no range check, so DocumentFormat must be 0..10 or an
		// ArrayIndexOutOfBoundsException is thrown.
		String		type = DOC_FORMAT[docFormat];
		
		fDriver.output (attr);
		fDriver.output (type);
		fDriver.output (LF);
		
		return;
	}

	/**
	 * 給紙フィーダー名
	 */
	private void setAttributePageFeeder (int pageFeeder) {
		
		String		attr = "-feeder-used ";
		String		type = "";

		// Index 0 is the table's empty entry, so feeder 0, negative values and values above 6
		// write no line. With Tray left at its default 0, no feeder line is written at all.
		if ((pageFeeder > 0) && (pageFeeder < PAGE_FEEDER.length)) {
			type = PAGE_FEEDER[pageFeeder];
			fDriver.output (attr);
			fDriver.output (type);
			fDriver.output (LF);
		}
		
		return;
	}

	/**
	 *「ＭＥＤＩＡ」属性（用紙サイズ）
	 */
	private void setAttributePaperSize (int paperSize) {

		String		attr = "-media-used ";
		
		// The attribute name is always written; an index outside 0..12 is replaced by 1.
		fDriver.output (attr);

		// 範囲外の値は１とする
		if (paperSize < 0 || paperSize >= PAPER_SIZE.length) paperSize = 1;

		fDriver.output (PAPER_SIZE[paperSize]);
		fDriver.output (LF);

		return;
	}

	/**
	 * 部数指定
	 */
	private void setAttributeCopyCount (int copyCount) {

		String		attr;					
		String		type = DEFUALT_STR;

		attr = "-copy-count ";
		// Written as a plain decimal; for example 3 gives "-copy-count 3".
		type = ""+String.valueOf(copyCount);
		fDriver.output (attr+type);
		fDriver.output (LF);

		return;
	}

	/**
	 * 排出先指定
	 */
	private void setAttributeOutputBin (int bin) {

		String		attr;					
		String		type = DEFUALT_STR;

		// Only bins 0..4 are written; any other value writes nothing.
		if (bin >= 0 && bin < OUTPUT_BIN.length) {
			attr = "-output-bin-name ";
			type = OUTPUT_BIN[bin];
			fDriver.output (attr);
			fDriver.output (type);
			fDriver.output (LF);
		}
		
		return;
	}

	/**
	 * Ｎー＿ＵＰ指定と同時に原稿の指定も行う
	 */
	private void setAttributeN_Up (int nPattern, int dir) {

		String		attr1 = "-imposition ";
		String		type1 = DEFUALT_STR;
		String		attr2 = "-content-orientation ";
		String		type2 = DEFUALT_STR;
		String		value;
		
		// 横向きの場合は縦向き用のパターン番号に変換する
		if (dir != 0) {
			// For dir other than 0, pattern numbers 1..10 are remapped through CONVERT_N_UP_TATE;
			// for example 3 becomes 4 and 6 becomes 3, while 1 and 2 are unchanged.
			if (	(nPattern > 0) && (nPattern < CONVERT_N_UP_TATE.length) ) nPattern = CONVERT_N_UP_TATE[nPattern];
		}
		
		// Ｎアップ指定が無い場合は出力しない
		if (nPattern > 0) {
			// Example: dir 0 and pattern 5 give simple-4-up with orientation
			// "id-val-content-orientation-reverse-portrait". Dir 1 and pattern 7 are first
			// remapped to 8, giving down-right-4-up with "-landscape".
			switch (nPattern) {
				case 1:
				case 2:
					type1 = "id-val-imposition-simple-2-up";
					value = (nPattern == 1) ? "-" : "-reverse-";
					value += (dir == 0) ? "portrait" : "landscape";
					break;
				case 3:
				case 4:
				case 5:
				case 6:
					type1 = "id-val-imposition-simple-4-up";
					// （５，６）は反転
					value = ((nPattern == 5) || (nPattern == 6)) ? "-reverse-" : "-";
					// （３，５）は縦、（４，６）は横
					value += ((nPattern == 3) || (nPattern == 5)) ? "portrait" : "landscape";
					break;
				case 7:
				case 8:
				case 9:
				case 10:
					type1 = "id-val-imposition-down-right-4-up";
					// （９，１０）は反転
					value = ((nPattern == 9) || (nPattern == 10)) ? "-reverse-" : "-";
					// （７，９）は縦、（８，１０）は横
					value += ((nPattern == 7) || (nPattern == 9)) ? "portrait" : "landscape";
					break;
				default:
					type1 = "id-val-imposition-none";
					value = (dir == 0) ? "portrait" : "landscape";
					break;
			}
			type2 = "id-val-content-orientation" + value;
			fDriver.output (attr1+type1);
			fDriver.output (LF);
			fDriver.output (attr2+type2);
			fDriver.output (LF);
		}
		
		return;
	}

	/**
	 * 両面印刷モード(margin含む）
	 */
	private void setAttributeDuplex (int duplex, int margin, int nPattern, int dir) {
		
		String		valAttr = "-sides ";					// 片面／両面
		String		valAttr1 = "-plex ";					// 片面では両面モードに関係無くsimplexをセットする	
		String		valAttr2 = "-x-image-shift ";			// Ｘの移動量
		String		valAttr3 = "-y-image-shift ";			// Ｙの移動量
		String		val = DEFUALT_STR;
		String		val1 = DEFUALT_STR;
		String		val2 = DEFUALT_STR;
		String		val3 = DEFUALT_STR;
		int			imgShiftX = 0;
		int			imgShiftY = 0;
		
		// Negative modes are treated as simplex; modes above 3 also reach the simplex default
		// below.
		if (duplex < 0) duplex = 0;
		
		// Clamped here as well because a margin taken from the form is not range-checked anywhere
		// else.
		if          (margin < DUP_MARGIN_MIN ) { margin = DUP_MARGIN_MIN; }
	     else if    (margin > DUP_MARGIN_MAX ) { margin = DUP_MARGIN_MAX; }

		switch (duplex) {
			case 0: // 片面の場合
				// 両面モードも必ず指定、x,yのずらしも0
				val = "1";					// 片面
				val1 = "id-val-plex-simplex";
				imgShiftX = 0;
				imgShiftY = 0;
				break;
			// Mode 1 with 2-up uses duplex in portrait and tumble in landscape, with the shift on
			// x (portrait) or y (landscape); 4-up and no N-up swap the plex. Example: pattern 1,
			// dir 0, margin 5 gives duplex, x 5, y 0; pattern 2, dir 1 gives tumble, x 0, y 5.
			case 1:
				val = "2";						// 両面
				// x,yのずらし量をマージンとＮアップ、用紙方向の指定から算出
				if ((nPattern == 1) || (nPattern == 2)) {
					val1 = "id-val-plex-";
					val1 += (dir == 0) ? "duplex" : "tumble";
					imgShiftX =  (dir == 0) ? (nPattern == 1) ? margin : margin * -1 : 0;	
					imgShiftY = (dir == 0) ? 0 : (nPattern == 1) ? margin * -1 : margin;
				}
				else if ((nPattern >= 3) && (nPattern <= 10)) {
					val1 = "id-val-plex-";
					val1 += (dir == 0) ? "tumble" : "duplex";
					imgShiftX = (dir == 0) ? 0 : margin;	
					imgShiftY = (dir == 0) ? margin * -1 : 0;
				}
				else {
					val1 = "id-val-plex-";
					val1 += (dir == 0) ? "tumble" : "duplex";
					imgShiftX = 0;	
					imgShiftY = 0;
				}
				break;
			// Modes 2 and 3 use the opposite plex choice to mode 1, and mode 3 then negates both
			// shifts. Example: pattern 4, dir 0, margin 5 gives duplex with x 5 for mode 2 and x
			// -5 for mode 3. Without N-up both shifts stay 0, so the negation changes nothing.
			case 2:
			case 3:
				val = "2";						// 両面
				// x,yのずらし量をマージンとＮアップ、用紙方向の指定から算出
				if ((nPattern == 1) || (nPattern == 2)) {
					val1 = "id-val-plex-";
					val1 += (dir == 0) ? "tumble" : "duplex";
					imgShiftX = (dir == 0) ? 0 : ((nPattern == 1) ? margin : margin * -1);
					imgShiftY = (dir == 0) ? ((nPattern == 1) ? margin : margin * -1) : 0;
				}
				else if ((nPattern >= 3) && (nPattern <= 10)) {
					val1 = "id-val-plex-";
					val1 += (dir == 0) ? "duplex" : "tumble";
					imgShiftX = (dir == 0) ? margin : 0;	
					imgShiftY = (dir == 0) ? 0 : margin;
				}
				else {
					val1 = "id-val-plex-";
					val1 += (dir == 0) ? "duplex" : "tumble";
					imgShiftX = 0;	
					imgShiftY = 0;
				}
				// duplex==3のときはx,yのシフトの符号を反転
				if (duplex == 3) {
					imgShiftX = imgShiftX * -1;	
					imgShiftY = imgShiftY * -1;
				}
				break;
			default:
				// 片面の場合
				// 両面モードも必ず指定、x,yのずらしも0
				val = "1";					// 片面
				val1 = "id-val-plex-simplex";
				imgShiftX = 0;
				imgShiftY = 0;
				break;
		}

		// All four lines are always written, so even simplex jobs carry zero shifts.
		val2 = String.valueOf(imgShiftX);
		val3 = String.valueOf(imgShiftY);
		fDriver.output (valAttr+val);
		fDriver.output (LF);
		fDriver.output (valAttr1+val1);
		fDriver.output (LF);
		fDriver.output (valAttr2+val2);
		fDriver.output (LF);
		fDriver.output (valAttr3+val3);
		fDriver.output (LF);
		
		return;
	}

	/**
	 *「ＳＣＡＬＩＮＧ」属性（倍率で出力する）
	 */
	private void setAttributeScaling (int scale) {

		String		attr = "-logical-page-scaling ";
		String		val = DEFUALT_STR;
				
		// Turns the percentage into a factor with at most two decimals: 75 gives 0.75, 100 gives
		// 1, 250 gives 2.5.
		val = MessageFormat.format ("{0,number,#.##}", new Double (scale / 100.0));
		fDriver.output (attr+val);
		fDriver.output (LF);
		
		return;
	}

	/**
	 *「部毎／ページ毎」 オフセット指定属性
	 */
	private void setAttributeOffsetStack (int offsetStack) {
		
		String		attr = "-job-offset-used ";
		String		val = DEFUALT_STR;

		// Indexed with no range check, so JobOffsetUsed must be 0..2.
		val = OFFSET_STACK[offsetStack];
		fDriver.output (attr);
		fDriver.output (val);
		fDriver.output (LF);
		
		return;
	}

	/**
	 *「表面印字向上機能を使用」 属性
	 */
	private void setAttributeSide1Mode (int side1Mode) {
		
		String		attr = "-side-1-print-mode-used  ";
		String		val = DEFUALT_STR;

		// Indexed with no range check, so Side1PrintModeUsed must be 0..2.
		val = SIDE1_MODE[side1Mode];
		fDriver.output (attr);
		fDriver.output (val);
		fDriver.output (LF);
		
		return;
	}

	/**
	 *「丁合」 属性
	 */
	private void setAttributeCollate (int collate) {
		
		String		attr = "-output ";
		String		val = DEFUALT_STR;

		// Indexed with no range check, so Collate must be 0 or 1.
		val = COLLATE_MODE[collate];
		fDriver.output (attr);
		fDriver.output (val);
		fDriver.output (LF);
		
		return;
	}

	/**
	 * PASSWORD属性を設定する
	 * 「パスワード」を設定するか否か
	 */
	private void setAttributeJobPassword (boolean passwordFlg, String password) {
		
		String		attr = "-job-password ";
		String		val = DEFUALT_STR;

		// Written only when UseJobPassword is true, between quotes and as given, already cut to 14
		// characters when read.
		if (passwordFlg) {
			val = password;
			fDriver.output (attr);
			fDriver.output ('\"');
			fDriver.output (val);
			fDriver.output ('\"');
			fDriver.output (LF);
		}
		
		return;
	}

	/**
	 * スタート/エンドフリーシートを生成する
	 * 「ＳＴＡＲＴ／ＥＮＤ ＳＨＥＥＴ」 属性
	 */
	private void setAttributeStartEndSheet (boolean isStart, int sheet) {
		
		String		attr = isStart ? "-start-sheet " : "-end-sheet ";
		String		val = DEFUALT_STR;

		// Values outside 0..3 write no line, which is how a negative StartSheet or EndSheet leaves
		// the attribute out.
		if ((sheet >= 0) && (sheet < START_END_SHEET.length)) {
			val = START_END_SHEET[sheet];
			fDriver.output (attr);
			fDriver.output (val);
			fDriver.output (LF);
		}
		
		return;
	}
	
	/**
	 * 「ＳＴＡＰＬＥ」 属性
	 */
	private void setAttributeStaple (int staple, int oneSet) {
		
		String		attr;
		String		val;
		
		// ステイプル指定が無い(-1)ときはステイプルを付けない(none属性を設定)
		if (staple == -1) {
			attr = "-job-finishing-unit ";
			val = "id-val-job-finishing-unit-none";
			fDriver.output (attr);
			fDriver.output (val);
			fDriver.output (LF);
		} 
		else if ((staple >= 0) && (staple < STAPLE.length) &&
		         (oneSet >= 0) && (oneSet < STAPLE_UNIT.length) ) {
			attr = "-job-finishing-unit ";
			val = STAPLE_UNIT[oneSet];
			fDriver.output (attr);
			fDriver.output (val);
			fDriver.output (LF);
			attr = "-job-finishing ";
			val = STAPLE[staple];
			fDriver.output (attr);
			fDriver.output (val);
			fDriver.output (LF);
		}
		
		return;
	}
	
	/**
	 * 文字列を本機用のJISコード（文字種切替のエスケープシーケンス付き）に変換
	 */
	private byte[] convertStringToDP300 (String value) {

		// Encodes the string with getEncoding(), then rebuilds it byte by byte, adding a select
		// sequence only when the character class changes. Mode starts at 0, so leading ASCII text
		// gets no select sequence. An encoding failure or an empty string gives an empty array.
		byte[]			b1 = null;
		byte[]			dest = new byte[0];
		int				mode = 0;		// 現在の文字種（0:ASCII 1:カナ 2:JIS1 3:JIS2）
		int				offsetJis;
		int				didx = 0;
		int				ch;

		try {
			b1 = value.getBytes (getEncoding());
		} catch (UnsupportedEncodingException e) {
			b1 = new byte[0];
		}

		for (int ii = 0; ii < b1.length; ii++) {

			byte[] hex;
			// 2バイト文字判別
			if (DoubleByteCharacter.chkctype (b1[ii], 0) != 0) {
				// A lead byte found by DoubleByteCharacter.chkctype is joined with the next byte
				// into one 16-bit code, which toJISCode converts. Lead bytes below 0x98 use the
				// JIS1 select sequence, others JIS2.
				ch =
					(((int) (b1[ii] & 0x00ff)) << 8) |
					((int) (b1[ii + 1] & 0x00ff));
				offsetJis = DoubleByteCharacter.toJISCode (ch);
				int current = (int) (b1[ii] & 0xff) < 0x98 ? 2 : 3;
				if (current != mode) {
					hex = new byte[2 + STRING_SELECT_JIS1.length];
					if (current == 2) {
						System.arraycopy (
							STRING_SELECT_JIS1,
							0,
							hex,
							0,
							STRING_SELECT_JIS1.length);
						hex
							[STRING_SELECT_JIS1.length] =
								(byte) ((offsetJis >> 8) & 0xff);
						hex[STRING_SELECT_JIS1.length + 1] =
							(byte) (offsetJis & 0xff);
					} else {
						System.arraycopy (
							STRING_SELECT_JIS2,
							0,
							hex,
							0,
							STRING_SELECT_JIS2.length);
						hex
							[STRING_SELECT_JIS2.length] =
								(byte) ((offsetJis >> 8) & 0xff);
						hex[STRING_SELECT_JIS2.length + 1] =
							(byte) (offsetJis & 0xff);
					}
					mode = current;
				} else {
					// 2バイトコードのみ
					hex = new byte[2];
					hex[0] =  (byte) ((offsetJis >> 8) & 0xff);
					hex[1] =  (byte) (offsetJis & 0xff);
				}
				// Skips the trail byte used above.
				ii++;
			} else {
				// 1バイト文字判別（ASCIIかカナか）
				int current = (int) (b1[ii] & 0xff) < 0x80 ? 0 : 1;
				// Single bytes below 0x80 are ASCII (mode 0) and the rest kana (mode 1). Backslash
				// (0x5c) and double quote (0x22) get a backslash in front so they can sit inside
				// quoted values; for example A"B in mode 0 becomes the four bytes A \ " B.
				if (current != mode) {
					hex			
					= new byte[STRING_SELECT_ASCII.length
						+ ( (b1[ii] == 0x5c) || (b1[ii] == 0x22) ? 2 : 1)];
					if (current == 0) {
						System.arraycopy (
							STRING_SELECT_ASCII,
							0,
							hex,
							0,
							STRING_SELECT_ASCII.length);
						if ((b1[ii] == 0x5c) || (b1[ii] == 0x22)) {
							hex[STRING_SELECT_ASCII.length]		= (byte) 0x5c;
							hex[STRING_SELECT_ASCII.length + 1]	= (byte) b1[ii];
						} else {
							hex[STRING_SELECT_ASCII.length]		= (byte) b1[ii];
						}
					} else {
						System.arraycopy(STRING_SELECT_KANA,	0, hex, 0, STRING_SELECT_KANA.length);
						hex[STRING_SELECT_KANA.length] = (byte) b1[ii];
					}
					mode = current;
				}
				else {
					// '\'と'"'はエスケープする
					hex = new byte[( (b1[ii] == 0x5c) || (b1[ii] == 0x22) ? 2 : 1)];
					if ((b1[ii] == 0x5c) || (b1[ii] == 0x22)) {
						hex[0]	= (byte) 0x5c;
						hex[1]	= (byte) b1[ii];
					}
					else {
						hex[0]	= (byte) b1[ii];
					}
				}
			}
			// 領域が足りなければ拡張して格納
			if (((didx + hex.length) > dest.length)) {
				// The first piece allocates 100 bytes, and each overflow copies into a buffer 100
				// bytes longer. A piece is at most 6 bytes (4-byte select plus 2), so one step
				// always suffices.
				if (dest.length > 0) {
					byte[] tmp = new byte[dest.length];
					System.arraycopy(dest, 0, tmp, 0, dest.length);
					dest = new byte[dest.length + ADD_AREA_SIZE];
					System.arraycopy(tmp, 0, dest, 0, tmp.length);
				}
				else {
					dest = new byte[ADD_AREA_SIZE];
				}
			}
			System.arraycopy (hex, 0, dest, didx, hex.length);
			didx += hex.length;
		}
		// 最後はASCIIに戻す
		if( mode != 0 ){
			// A string that ends outside ASCII gets the ASCII select sequence, so every result
			// ends in mode 0.
			if ((didx + STRING_SELECT_ASCII.length > dest.length)) {
				if (dest.length > 0) {
					byte[] tmp = new byte[dest.length];
					System.arraycopy(dest, 0, tmp, 0, dest.length);
					dest = new byte[dest.length + ADD_AREA_SIZE];
					System.arraycopy(tmp, 0, dest, 0, tmp.length);
				}
				else {
					dest = new byte[ADD_AREA_SIZE];
				}
			}
			System.arraycopy(STRING_SELECT_ASCII,0,dest,didx,STRING_SELECT_ASCII.length);
			didx += STRING_SELECT_ASCII.length;
		}
		//　バッファ長調整
		if (didx < dest.length) {
			// Copies the used part into an array of exactly didx bytes; for example 7 used bytes
			// in a 100-byte buffer give a 7-byte result.
			byte[] tmp = new byte[dest.length];
			System.arraycopy(dest, 0, tmp, 0, dest.length);
			dest = new byte[didx];
			System.arraycopy(tmp, 0, dest, 0, didx);
		}
		return dest;

	}

	/**
	 * マルチ属性印刷の最終ジョブとして、エンドシートを組み込むため
	 * 一時ファイルを読み込み出力する
	 * 
	 * @param aFile
	 * @throws IOException
	 */
	private void outputToSpooler(File aFile) throws IOException {
		// Replays the temp file in three parts: the bytes before the last recorded end-sheet line,
		// a new end-sheet line built from attributeInfo.endSheet, then everything after the
		// original line.
		BufferedInputStream fs = new BufferedInputStream(new FileInputStream(aFile));
		try {
			byte[] tmpBuffer = new byte[4096];
			
			// 最終ジョブのエンドシート位置までまるごとコピー
			int wholeSize = (int)(attributeInfo.lastEndSheetPos / tmpBuffer.length);
			int restSize = (int)(attributeInfo.lastEndSheetPos % tmpBuffer.length);
			for( int i = 0; i < wholeSize; ++i) {
				fs.read(tmpBuffer, 0, tmpBuffer.length);
				fSpooler.write(tmpBuffer, 0, tmpBuffer.length);
			}
			if( restSize > 0 ) {
				fs.read(tmpBuffer, 0, restSize);
				fSpooler.write(tmpBuffer, 0, restSize);
			}
			
			// エンドシート出力
			String attri = "-end-sheet " + attributeInfo.endSheet;
			int len = attri.length();
			for( int x = 0; x < len; ++x ) {
				// Each char becomes one byte by a plain cast; endSheet holds an ASCII table value,
				// so it passes through unchanged.
				tmpBuffer[x] = (byte)attri.charAt(x);
			}
			fSpooler.write(tmpBuffer, 0, len);
			fSpooler.write(LF, 0, LF.length);
			
			// 元のエンドシートを読み飛ばして残りのジョブデータ出力
			fs.skip(attributeInfo.lastEndSheetLen);
			for( ; ;) {
				int readSize = fs.read(tmpBuffer);
				if( readSize == -1 ) {
					break;
				}
				fSpooler.write(tmpBuffer, 0, readSize);
			}
		} finally {
			// The input is closed even when a read or spooler write throws; the exception still
			// reaches endDocument, which warns and deletes the file.
			if (fs != null) {
				fs.close();
				fs = null;
			}
		}
	}

	/**
	 * マルチ属性印刷時の特定のジョブでエンドシート付加用の固有情報を管理する
	 */
	private class AttributeInfo {
		/** エンドシートの文字列 */
		public String endSheet;
		/** エンドシートを印字するか */
		public boolean setEndSheet;
		/** エンドシート属性の一時ファイル内の位置 */
		public long lastEndSheetPos;
		/** エンドシート属性の長さ */
		public int lastEndSheetLen;
	}

	/**
	 * 本機用の出力ドライバ
	 */
	private class VfrDP300Driver extends VfrPOSTSCRIPTDriver {
		
		/**
		 * コンストラクタ
		 * @param spooler			スプーラオブジェクト
		 */
		public VfrDP300Driver (VfrSpooler spooler) {

			// Only hands the spooler to the inherited driver; the outer object's state is reached
			// through DP300.this.
			super (spooler);
			
			return;
		}
		
		/**
		 * 実際の出力メソッド
		 */
		public void output (byte b1) {							// １バイト出力はそのままの流れ

			// While a dummy page is being output, each output overload discards its data; every
			// overload repeats the check, so no entry point skips it.
			if (fOutputDummyPage) return;	// ダミーページ出力中は出力しない

			// A single byte is wrapped in a one-element array and takes the same path as arrays.
			byte[] bytes = { b1 };
			output (bytes);
			return;
		}

		public void output (byte[] bytes) {
			
			if (fOutputDummyPage) return;
		
			output (bytes, 0, bytes.length);
			return;
		}
		
		public void output (byte[] bytes, int offset , int length) {
			
			if (fOutputDummyPage) return;
			
			// マルチアトリビュート印刷でエンドシートを後付けする場合は一時ファイルに書き込む
			if (DP300.this.fMultiAttribute && DP300.this.attributeInfo.setEndSheet) {
				// In end-sheet mode the bytes go to the temp file instead of the stream. The file
				// is created on the first such write, and fTempFilePos is set to 0 there whether
				// creation succeeds or not; on failure a warning is printed and this write is
				// dropped.
				if (DP300.this.fTempFile == null) {
					try {
						DP300.this.fTempFile = TemporaryFile.createTempFile( "svf_dp_", ".tmp" );
						DP300.this.fTempFileOut = new BufferedOutputStream(
								new FileOutputStream( DP300.this.fTempFile ) );
					} catch( IOException e ) {
						DP300.this.warningPrint( e );
						if( DP300.this.fTempFile != null ) {
							DP300.this.fTempFile.delete();
							DP300.this.fTempFile = null;
						}
						return;
					} finally {
						DP300.this.fTempFilePos = 0L;
					}
				}
				try {
					// fTempFilePos grows by the bytes written, which lets setAttributeList find
					// the end-sheet line later.
					DP300.this.fTempFileOut.write(bytes, 0, bytes.length);
					DP300.this.fTempFilePos += bytes.length;
				} catch( IOException e ) {
					DP300.this.warningPrint( e );
				}
			} else {
				// Normal path: straight to the inherited out stream, using offset and length.
				out.write (bytes, offset, length);
			}

			return;
		}

		/**
		 * フォームプロパティにおける用紙／マージンセットアップを読み替え
		 */
		public void setConfigXY (int width, int height, int sideNo, int orientation, int duplexModeWk){
			
			// 最終属性設定についてスーパークラスに処理してもらう
			super.setConfigXY (width, height, sideNo, orientation, duplexModeWk);
			
			// 用紙の高さから縮小比率よりシフト量を求める
			if (DP300.this.fScale != SCALING_DEFUALT) {
				// 属性がすでに100%の時は以降の縮小は処理しない
				int yy = (int) super.getPaperSize (width, width, sideNo, orientation, duplexModeWk)[1];
	
				// Applied only when height is 0; yy is the second value getPaperSize returns.
				// Below 100% the shift is yy × (100/scale − 1), for example yy 842 at 50% gives "0
				// 842 translate". Above 100% it is −(yy × (1 − 100/scale)), for example 842 at
				// 200% gives "0 -421 translate". Fractions are truncated.
				if (height == 0) {
					int tempy = 0;			// 縮小率に応じたＹシフトの値
					if (DP300.this.fScale < SCALING_DEFUALT) {
						tempy = (int)(yy * ((100 / (double)DP300.this.fScale) - 1));
						output ("0 " + tempy + " translate");
						putEnter ();
					}
					else {	// 100を越えるとき
						tempy = (int)(yy * (1 - (100 / (double)DP300.this.fScale))) * -1;
						output ("0 " + tempy + " translate");
						putEnter ();
					}
				}
			} // 縮小指定
			
			return;
		}
		
	} // class VfrDP300Driver
	
} // End of Class
