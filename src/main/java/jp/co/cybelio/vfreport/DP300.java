/*
 * Writes a text block of printer job attributes ahead of the PostScript print data. Each attribute
 * is one "-name value" line ended by CR LF, and every setting is read from DriverProperties under
 * the model name. initPrinter loads and clamps the settings, then installs an inner driver that
 * can divert all output into a temporary file. startDocument writes the attribute block for the
 * current form. In multi-attribute mode, formSetup and pageOutStart compare the next form with the
 * values pageLayerOut recorded; when a change needs new attributes, they end the document and
 * start a new one, up to a count limit. With an end sheet configured, endDocument copies the
 * temporary file to the spooler and splices the end-sheet line in at its recorded position.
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
 * DP-300用 ドライバクラス<br>
 * このサンプルドライバでは、対応するモデル名を「DP300」としています。
 * 実機に合わせて、適宜名称を変更してください。<br><br>
 *
 */
public class DP300 extends POSTSCRIPT {

	/**
	 * Returned unchanged by getVersion as the driver version string.
	 */
	public static final String cvsid = "$Revision: 8.1 $";

	//-----------------------------------------------------------------------------
	// 書式フォーマット
	//-----------------------------------------------------------------------------

	/**
	 * プリンタモデル名称<br>
	 * 実機に応じて適宜変更してください。
	 */
	private static final String MASINE_NAME = "DP300";

	/**
	 * ドライバの種別を取得します。<br>
	 * @return ドライバの種別
	 */
	@Override
	public String getName() {
		// The model name is also the section key for every props.getProperty call in
		// getPropatiesToAttributeList.
		return MASINE_NAME;
	}

	/**
	 * ドライバのバージョンを取得します。<br>
	 * @return ドライバのバージョン
	 */
	@Override
	public String getVersion() {
		return cvsid;
	}

	/**
	 * 自由紙サイズでの出力機能を持つかどうかを返します。<br>
	 * <p>独自プリンタドライバは、サポートする場合には true を返します。
	 * @return true
	 */
	@Override
	boolean canPrintFreeSizePaper() {
		return true;
	}
	
	/**
	 * ジョブの初期化処理<br>
	 * @param spooler	 スプーラ
	 * @param props		各種設定
	 */
	@Override
	public void initPrinter(VfrSpooler spooler, DriverProperties props) {

		// Kept for setAttributeList, which reads the spool document name from it, and for
		// outputToSpooler, which writes the buffered temporary file to it.
		this.fSpooler = spooler;

		//****************************************************************************
		// 各種設定値の取得
		//****************************************************************************
		getPropatiesToAttributeList(props);
		
		// fDriver is assigned after the superclass call, so any driver set during
		// super.initPrinter is replaced by VfrDP300Driver.
		super.initPrinter(spooler, props);

		//属性出力を一時ファイルへ振り分けるため、専用ドライバを使う
		this.fDriver = new VfrDP300Driver(spooler);
	}

	/**
	 * 各アトリビュートの内容を取得します。<br>
	 * @param props		各種設定
	 */
	private void getPropatiesToAttributeList(DriverProperties props) {
		// 直接帳票コードのみの出力
		fSeparateDoc	= props.getProperty(getName(), "SeparateDocument", "").toLowerCase().equals("true");
		// ジョブ属性を出力するかどうか
		fUseAttr        = props.getProperty(getName(), "UseJobAttribute", "").toLowerCase().equals("true");

		// ジョブ名称
		fJobName        = props.getProperty(getName(), "JobName",               DEFUALT_STR);
		// プリンター名称
		fPrinterName    = props.getProperty(getName(), "LogicalPrinterName",    DEFUALT_STR);
		// ジョブオーナー
		fJobOwner       = props.getProperty(getName(), "JobOwner",              DEFUALT_STR);
		// ジョブ発行者
		fJobOriginator  = props.getProperty(getName(), "JobOriginator",         DEFUALT_STR);
		// ユーザー名
		fUserName       = props.getProperty(getName(), "UserName",              DEFUALT_STR);
		// 文書説明
		fDocDescriptor  = props.getProperty(getName(), "DocumentDescriptor",    DEFUALT_STR);
		// フォーマット識別子
		fDocFormat      = props.getProperty(getName(), "DocumentFormat",        DEFUALT_INT);
		// 自由サイズの値(普通紙1)
		fUserDefinedPaperSize1 = props.getProperty(getName(), "FreeSize.UserDefinedPaperSize1",    DEFUALT_STR);
		// 自由サイズの値(普通紙2)
		fUserDefinedPaperSize2 = props.getProperty(getName(), "FreeSize.UserDefinedPaperSize2",    DEFUALT_STR);
		// 自由サイズの値(普通紙3)
		fUserDefinedPaperSize3 = props.getProperty(getName(), "FreeSize.UserDefinedPaperSize3",    DEFUALT_STR);
		// 自由サイズの値(普通紙4)
		fUserDefinedPaperSize4 = props.getProperty(getName(), "FreeSize.UserDefinedPaperSize4",    DEFUALT_STR);
		// 自由サイズの値(普通紙5)
		fUserDefinedPaperSize5 = props.getProperty(getName(), "FreeSize.UserDefinedPaperSize5",    DEFUALT_STR);
		// 用紙サイズ指定値
		fPaperSize      = props.getProperty(getName(), "ReduceSize",       PAPERSIZE_DEFUALT);
		// A negative ReduceSize falls back to PAPERSIZE_DEFUALT, which is 2.
		if(fPaperSize < 0) {
			fPaperSize = PAPERSIZE_DEFUALT;
		}
		// 用紙カセット指定値
		fPageFeeder     = props.getProperty(getName(), "Tray",                  DEFUALT_INT);
		// ステープルタイプ
		fStaple         = props.getProperty(getName(), "Staple",                -1);
		// ステープル単位
		fStapleUnit     = props.getProperty(getName(), "StapleUnit",            DEFUALT_INT);
		// 印刷部数
		fCopyCount      = props.getProperty(getName(), "CopyCount",             COPYCOUNT_DEFUALT);
		// Copy count is clamped to 1..9999, so 0 becomes 1 and 12000 becomes 9999.
		if(fCopyCount < 1) {
			fCopyCount = COPYCOUNT_DEFUALT;
		} else if(fCopyCount > COPYCOUNT_MAX) {
			fCopyCount = COPYCOUNT_MAX;
		}
		// 排出先指定値
		fOutputBin      = props.getProperty(getName(), "OutputBin",             DEFUALT_INT);
		// 面付けパターン
		fNPattern       = props.getProperty(getName(), "Pattern",               DEFUALT_INT);
		// 両面印刷タイプ
		fDuplex         = props.getProperty(getName(), "DuplexMode",            DEFUALT_INT);
		// 裏面印刷位置
		fMargin         = props.getProperty(getName(), "DuplexMargin",          DEFUALT_INT);
		// Back-side shift is clamped to -13..13, so 20 becomes 13.
		if(fMargin < DUP_MARGIN_MIN) {
			fMargin = DUP_MARGIN_MIN;
		} else if(fMargin > DUP_MARGIN_MAX) {
			fMargin = DUP_MARGIN_MAX;
		}
		// Reduce/Enlarge
		fScale          = props.getProperty(getName(), "LogicalPageScaling",    SCALING_DEFUALT);
		// Scaling percent is clamped to 25..400, so 10 becomes 25 and 500 becomes 400.
		if(fScale < SCALING_MIN) {
			fScale = SCALING_MIN;
		} else if(fScale > SCALING_MAX) {
			fScale = SCALING_MAX;
		}
		// ジョブオフセットスタックタイプ
		fOffsetStack    = props.getProperty(getName(), "JobOffsetUsed",         DEFUALT_INT);
		// 面ごとの出力モード
		fSimple         = props.getProperty(getName(), "Side1PrintModeUsed",    DEFUALT_INT);
		// １ページ単位の出力の有無
		fCollate        = props.getProperty(getName(), "Collate",               DEFUALT_INT);
		// セキュリティー関連
		fPasswordFlg    = props.getProperty(getName(), "UseJobPassword",        "").toLowerCase().equals("true");
		fPassword       = props.getProperty(getName(), "JobPassword",           DEFUALT_STR);
		// Passwords longer than 14 characters are cut to their first 14.
		if (fPassword.length() > JOB_PASSWORD_MAX) {
			fPassword   = fPassword.substring(0, JOB_PASSWORD_MAX);
		}
		// 開始／終了シート
		fStartSheet     = props.getProperty(getName(), "StartSheet", DEFUALT_INT);
		fEndSheet       = props.getProperty(getName(), "EndSheet", DEFUALT_INT);
		// Only the text "true", in any case, turns on splitting into several attribute documents.
		fMultiAttribute = props.getProperty(getName(), "MultiAttribute", "false").equalsIgnoreCase("true");
		// Upper limit on the number of documents one job may be split into; it defaults to 12000.
		fMultiAttributeMaxCount = props.getProperty(getName(), "MultiAttributeCount", 12000);
	}
	
	/**
	 * サブクラスがDuplexResetかをかえします。<br>
	 * @return サブクラスがDuplexResetの場合はtrue
	 */
	@Override
	protected boolean isSubclassDuplexReset() {
		// Overrides the superclass hook so it sees this driver as a DuplexReset subclass.
		return true;
	}
	
	/**
	 * ドキュメントの初期化処理<br>
	 * @see jp.co.cybelio.vfreport.POSTSCRIPT#startDocument()
	 */
	@Override
	public void startDocument() {
		// formSetup and pageOutStart look for a change only when fPageCount > 0, so a fresh
		// document never splits before its first page is out.
		fPageCount = 0;
		// The attribute block is built before super.startDocument, so its lines come before
		// anything the superclass writes for the document.
		setAttributeList();
		//重なり面付け、裏面印刷を設定したときは、裏面印刷設定を無効にする
		if (fNPattern > 0) {
			// Setting an N-up pattern cancels the duplex margin kept in the superclass.
			fDuplexMargin = 0;
		}
		fpageNo = 0;
		super.startDocument();
	}
	
	@Override
	public void endDocument() {
		// The superclass finishes the document first, so its output is in the temporary file
		// before the file is copied.
		super.endDocument();
		// fDuringMultiAttribute is true while formSetup or pageOutStart end a document only to
		// start the next one. Those intermediate ends leave the file open, and the copy to the
		// spooler happens only at the real end.
		if (fMultiAttribute && attributeInfo.setEndSheet && !fDuringMultiAttribute && fTempFile != null) {
			try {
				fTempFileOut.close();
				// outputToSpooler copies the file and puts the chosen end-sheet value in place of
				// the placeholder line.
				outputToSpooler(fTempFile);
			} catch (IOException e) {
				warningPrint(e);
			} finally {
				// Runs even when the copy fails: it deletes the file and resets the position, so
				// the next document's first write creates a new file.
				fTempFileOut = null;
				fTempFile.delete();
				fTempFile = null;
				fTempFilePos = 0;
			}
		}
	}
	
	/**
	 * フォーム生成<br>
	 * @see jp.co.cybelio.vfreport.POSTSCRIPT#formSetup()
	 */
	@Override
	public void formSetup() {
		// No comparison is made before a page has been output, because the fCur* values it
		// compares against are set by pageLayerOut.
		if (fPageCount > 0) {
			boolean needDocEnd = needEndDocument();
			
			// With a limit of 12000, a split happens only while fAttributeCount is 0..11998,
			// giving at most 12000 documents. After that, any further change stays inside the last
			// document.
			if (fMultiAttribute && needDocEnd && fAttributeCount + 1 < fMultiAttributeMaxCount) {
				//複数アトリビュートの既定数を超えない場合、ドキュメントの始まりに戻る
				VfrPrintOperator operator = fGraphicDriver != null ? fGraphicDriver : this;
				
				// Raised only around endJob and endDocument, so endDocument does not flush and
				// delete the temporary file at this intermediate end.
				fDuringMultiAttribute = true;
				operator.endJob();
				operator.endDocument();
				fDuringMultiAttribute = false;
				
				// Page counts are reset before the new document starts, so its first page is again
				// never compared.
				fPageCount = 0;
				fDuplexPageCount = 0;
				super.resetPrintCount();
				// Incrementing before startDocument makes the next setAttributeList write start
				// sheet index 0 and leave the end-sheet choice made for document 0 unchanged.
				fAttributeCount++;
				operator.startDocument();
				operator.startJob();
			}
		}
		// Superclass form setup always runs, whether or not a split happened.
		super.formSetup();
	}

	@Override
	protected void pageOutStart() {
		if (fPageCount > 0) {
			boolean needDocEnd = needEndDocument();
			
			// Same split test as in formSetup, made here at the start of each page.
			if (fMultiAttribute && needDocEnd && fAttributeCount + 1 < fMultiAttributeMaxCount) {
				//複数アトリビュートの既定数を超えない場合、ドキュメントの始まりに戻る
				VfrPrintOperator operator = fGraphicDriver != null ? fGraphicDriver : this;
				
				fDuringMultiAttribute = true;
				operator.endJob();
				operator.endDocument();
				fDuringMultiAttribute = false;

				fPageCount = 0;
				fDuplexPageCount = 0;
				super.resetPrintCount();
				fAttributeCount++;
				operator.startDocument();
				operator.startJob();
				// Unlike formSetup, the current form is reloaded into the new document. The active
				// layers of fForm1 are passed when fForm1 exists, otherwise null.
				operator.onReadFormFile(fForm, fForm.getFormMode(), fForm1 != null ? fForm1.fActiveLayers : null);
			}
		}
		super.pageOutStart();
		// Ensures only the first pageLayerOut call of this page increments fPageCount, even when
		// overlay layers produce several calls.
		fFirstLayer = true;
	}
	
	/**
	 * pageOut delegates with layer -1, which pageLayerOut maps back to the superclass whole-page
	 * output.
	 */
	@Override
	public void pageOut() {pageLayerOut(-1);}
	@Override
	public void pageLayerOut(int layer) {
		if (layer == -1) {
			super.pageOut();
		} else {
			super.pageLayerOut(layer);
		}
		
		// Records the settings of the form just output, for needEndDocument to compare against the
		// next form.
		fCurPageSize = fForm.getMainForm().getSize();
		fCurPageDir = fForm.getMainForm().getDir();
		fCurPageMini = fForm.getMainForm().getMini();
		// An explicit Tray property overrides the form's tray unless it is -1, the same rule
		// needEndDocument and setAttributeList use.
		fCurFeeder = fPageFeeder != -1 ? fPageFeeder : fProps.getTrayDevice(fForm.getMainForm().getTray(), fForm.getMainForm().getTray());
		fCurDuplexMode = fDuplex != -1 ? fDuplex : fForm.getMainForm().getDuplexMode();
		// The configured margin applies only when DuplexMode is also configured (not -1);
		// otherwise the form's margin is used.
		fCurDuplexMargin = fDuplex != -1 ? fMargin : fForm.getMainForm().getDuplexMargin();
		fCurPageSizeFreeL = fForm.getMainForm().getFreeHeightD();
		fCurPageSizeFreeW = fForm.getMainForm().getFreeWidthD();
		
		//縦横を考慮しない場合、横幅の方が長くなるように調整
		if (fCurPageSizeFreeL < fCurPageSizeFreeW) {
			fCurPageSizeFreeL = fForm.getMainForm().getFreeWidthD();
			fCurPageSizeFreeW = fForm.getMainForm().getFreeHeightD();
		}
		
		// Counts each page once, however many layers it has.
		if (fFirstLayer) {
			fPageCount++;
			fFirstLayer = false;
		}
	}
	
	/**
	 * Returns true when the next form needs attributes that differ from those of the page output
	 * last. It uses the same override rules as pageLayerOut so that identical forms compare equal.
	 */
	private boolean needEndDocument() {
		boolean needDocEnd = false;
		
		int pageSize = fForm.getMainForm().getSize();
		int dir = fForm.getMainForm().getDir();
		int mini = fForm.getMainForm().getMini();
		int feeder = fPageFeeder != -1 ? fPageFeeder : fProps.getTrayDevice(fForm.getMainForm().getTray(), fForm.getMainForm().getTray());
		int duplex = fDuplex != -1 ? fDuplex : fForm.getMainForm().getDuplexMode();
		int margin = fDuplex != -1 ? fMargin : fForm.getMainForm().getDuplexMargin();
		
		// With N-up set, only feeder and duplex mode changes split the document; size, direction
		// and reduction are ignored.
		if(fNPattern > 0) {
			//面付け系の場合、給紙設定のみ動的に変更される
			//面付と両面の設定は、フォーム設定と異なっても無視される
			if (feeder != fCurFeeder) {
				needDocEnd = true;
			}
			if (duplex != fCurDuplexMode) {
				needDocEnd = true;
			}
		} else {
			//面付を設定しない場合、給紙、両面、紙サイズ、（両面）縦横が変更されたらアトリビュートが変更されるので
			//ドキュメント終了しなければならない
			if (feeder != fCurFeeder) {
				needDocEnd = true;
			}
			if (duplex != fCurDuplexMode) {
				needDocEnd = true;
			}
			
			double freeHeightD = fForm.getMainForm().getFreeHeightD();
			double freeWidthD = fForm.getMainForm().getFreeWidthD();
			
			//縦横を考慮しない場合、横幅の方が長くなるように調整
			if (freeHeightD < freeWidthD) {
				freeHeightD = fForm.getMainForm().getFreeWidthD();
				freeWidthD = fForm.getMainForm().getFreeHeightD();
			}
			
			// Without duplex (fCurDuplexMode 0 or less), paper changes never split. With duplex, a
			// change of size code, direction or reduction does. For free size (code 8), both
			// normalised sides must also match exactly: 200x300 and 300x200 compare equal, but
			// 200x300 and 210x300 split.
			if (fCurDuplexMode > 0) {
				//両面の場合、紙サイズが変更されたらアトリビュートが変更されるので
				//ドキュメント終了しなければならない

				//FreeSizeの場合、紙サイズのほかに縦横の判定が必要
				if (
						pageSize != fCurPageSize
						|| (pageSize == 8 && fCurPageSize == 8 && (freeHeightD != fCurPageSizeFreeL || freeWidthD != fCurPageSizeFreeW))
						|| dir != fCurPageDir
						|| mini != fCurPageMini) {
					needDocEnd = true;
				}
			}
		}
		return needDocEnd;
	}
	
	/**
	 * DP300用アトリビュートリストを設定します<br>
	 */
	private void setAttributeList() {
		//************************************************
		// フォーム単位の設定
		//************************************************
		int size = fForm.getMainForm().getSize();
		// Form values are taken first; each configured property below replaces its form value
		// unless that property is -1.
		int reduce = fForm.getMainForm().getMini();
		int duplex = fForm.getMainForm().getDuplexMode();
		if (fDuplex != -1) {
			duplex = fDuplex;
		}
		int margin = fForm.getMainForm().getDuplexMargin();
		if (fDuplex != -1) {
			margin = fMargin;
		}
		int dir = fForm.getMainForm().getDir();
		// The form tray is mapped to a device number through fProps. Because fPageFeeder defaults
		// to 0, the property value wins unless Tray is set to -1.
		int feeder = fProps.getTrayDevice(fForm.getMainForm().getTray(), fForm.getMainForm().getTray());
		if (fPageFeeder != -1) {
			feeder = fPageFeeder;
		}
		int output = fProps.getOutputBinDevice(fForm.getMainForm().getOutputBin(), fForm.getMainForm().getOutputBin());
		if (fOutputBin != -1) {
			output = fOutputBin;
		}
		// A form copy count of -1 means the CopyCount property applies.
		int copy = fForm.getMainForm().getCopyCnt();
		if (copy == -1) {
			copy = fCopyCount;
		}
		// A mapped staple of -1 falls back to the Staple property, which itself defaults to -1.
		int staple = fProps.getStapleDevice(fForm.getMainForm().getStaple(), fForm.getMainForm().getStaple());
		if (staple == -1) {
			staple = fStaple;
		}
		
		if (fMultiAttribute) {
			// The end-sheet choice is made only for the first document, so setEndSheet, and with
			// it temporary-file routing, stays the same for the whole split job.
			if (fAttributeCount == 0) {
				if (fEndSheet >= 0) {
					// EndSheet 0, or any index of 4 or more, writes none and turns splicing off.
					// Values 1..3 pick that START_END_SHEET entry and turn splicing on, so the
					// job's output goes to the temporary file.
					if (fEndSheet <= 0 || fEndSheet >= START_END_SHEET.length) {
						//終了シートは開始シートの区切り設定とは、印刷後に印刷される場合のみ
						//共通なので、そちらではNoneとする
						attributeInfo.endSheet = START_END_SHEET[0];
						attributeInfo.setEndSheet = false;
					} else {
						attributeInfo.endSheet = START_END_SHEET[fEndSheet];
						attributeInfo.setEndSheet = true;
					}
				} else {
					//空白を設定
					attributeInfo.endSheet = "";
					//差し替える位置を控えないので、終了シートの差し替えは行わない
					attributeInfo.setEndSheet = false;
				}
			}
		}
		
		//************************************************
		// 必須属性の設定
		//************************************************
		setAttributeTitle();
		// The spool document name is the fallback for both the job name and the document
		// descriptor.
		String spoolerDocName = fSpooler.getDocName();
		// The job name is always written, even when UseJobAttribute is off; in that case it comes
		// from the spool name or the fixed text.
		setAttributeJobName(fUseAttr, fJobName, spoolerDocName);
		if (fUseAttr) {
			setAttributeLogicalPrinterName(fPrinterName);
			setAttributeJobOwner(fJobOwner);
			setAttributeJobOriginator(fJobOriginator);
			setAttributeUserName(fUserName);
			// In multi-attribute mode the offset stack goes into the job section; otherwise it is
			// written after scaling in the document section.
			if (fMultiAttribute) {
				setAttributeJobScheduling();
				setAttributeOffsetStack(fOffsetStack);
			}
			setAttributeStaple(staple, fStapleUnit);
		}
		// The comma line separates job attributes from document attributes; the period line
		// written at the end closes the block.
		setSubObjectDelimiter();
		setAttributeDocDescriptor(fUseAttr, fDocDescriptor, fJobName, spoolerDocName);
		// DocumentFormat indexes DOC_FORMAT directly, so it must be 0..10.
		setAttributeDocFormat(fDocFormat);
		
		// setAttributePageFeeder writes nothing for feeder 0 or for values above 6.
		setAttributePageFeeder(feeder);

		//************************************************
		// フォーム単位の指定
		//************************************************
		if (size == 8) {
			// Free size (code 8) becomes the first of UserDefinedPaperSize1..5 that matches, as
			// size code 8..12, or A4 (code 2) when none matches. For example, a 297x210 form with
			// UserDefinedPaperSize2 "210,297" gives 9.
			double freeHeightD = fForm.getMainForm().getFreeHeightD();
			double freeWidthD = fForm.getMainForm().getFreeWidthD();
			
			//自由紙の場合、UserDefinedに一致しなければA4(2)を指定
			//用紙サイズがUserDefinedに一致する場合、その設定を利用する
			size = 2;
			if (isUserDefinedPaperSize(fUserDefinedPaperSize1, freeHeightD, freeWidthD)) {
				size = 8;
			} else if (isUserDefinedPaperSize(fUserDefinedPaperSize2, freeHeightD, freeWidthD)) {
				size = 9;
			} else if (isUserDefinedPaperSize(fUserDefinedPaperSize3, freeHeightD, freeWidthD)) {
				size = 10;
			} else if (isUserDefinedPaperSize(fUserDefinedPaperSize4, freeHeightD, freeWidthD)) {
				size = 11;
			} else if (isUserDefinedPaperSize(fUserDefinedPaperSize5, freeHeightD, freeWidthD)) {
				size = 12;
			}
		}
		// Reduction overrides the size: mini 1 selects PAPER_SIZE[5], and mini 2 to 4 select
		// PAPER_SIZE[2]; -1 and other values keep the size.
		switch (reduce) {
			case -1:
				/* NONE */
				break;
			case 1:
				/* 1/2 */
				size = 5;	//A5
				break;
			case 2: case 3: case 4:
				/* 1/4+1/2+1/8 */
				size = 2;	//A4
				break;
		}
		// setAttributePaperSize maps an out-of-range index to 1.
		setAttributePaperSize(size);
		setAttributeCopyCount(copy);
		setAttributeOutputBin(output);
		setAttributeN_Up(fNPattern, dir);
		setAttributeDuplex(duplex, margin, fNPattern, dir);
		setAttributeScaling(fScale);
		if (!fMultiAttribute) {
			setAttributeOffsetStack(fOffsetStack);
		}
		setAttributeSide1Mode(fSimple);
		setAttributeCollate(fCollate);
		setAttributeJobPassword(fPasswordFlg, fPassword);
		if (fMultiAttribute) {
			//複数のアトリビュートに区切る場合、開始シートは最初のドキュメントのみ指定する
			//終了シートは一時ファイルからスプーラへ出力する際に差し込む
			if (fAttributeCount == 0) {
				// A negative StartSheet writes no start-sheet line; an index of 4 or more writes
				// entry 0.
				if (fStartSheet >= 0) {
					if (fStartSheet < START_END_SHEET.length) {
						setAttributeStartEndSheet(true, fStartSheet);
					} else {
						setAttributeStartEndSheet(true, 0);
					}
				}
			} else {
				// Later documents of a split job always get start sheet entry 0.
				setAttributeStartEndSheet(true, 0);
			}
			if (fEndSheet >= 0) {
				//Cacheファイルでの読み込み処理とするので
				//書き込まれたポジションを記録しておく
				attributeInfo.lastEndSheetPos = fTempFilePos;
				setAttributeStartEndSheet(false, 0);
				attributeInfo.lastEndSheetLen = (int)(fTempFilePos - attributeInfo.lastEndSheetPos);
			} else {
				setAttributeStartEndSheet(false, 0);
			}
		} else {
			// Without splitting, the raw values are passed on, and setAttributeStartEndSheet drops
			// negative or out-of-range ones.
			setAttributeStartEndSheet(true, fStartSheet);
			setAttributeStartEndSheet(false, fEndSheet);
		}
		setObjectDelimiter();
	}

	/**
	 * Header line that opens every attribute block.
	 */
	private void setAttributeTitle() {
		String title = "# DPA-FX-1.0";
		fDriver.output(title);
		fDriver.output(LF);
	}

	/**
	 * The configured job name is used when UseJobAttribute is on and the name is non-empty;
	 * otherwise the spool document name, or the fixed text when that is empty too.
	 */
	private byte[] setAttributeJobName(boolean attr, String jobName, String spoolName) {
		String name = "-job-name ";
		byte[] value;
		if (attr && jobName.length() > 0) {
			value = convertStringToDP300(jobName);
		} else if (spoolName.length() > 0) {
			value = convertStringToDP300(spoolName);
		} else {
			value = convertStringToDP300("Visual Formade for Report印刷");
		}
		fDriver.output(name);
		fDriver.output('"');
		fDriver.output(value);
		fDriver.output('"');
		fDriver.output(LF);
		return value;
	}

	/**
	 * An empty name writes no line; the same holds for owner, originator and user name below.
	 */
	private void setAttributeLogicalPrinterName(String name) {
		if (name.length() > 0) {
			String printerName = "-printer-name-requested ";
			byte[] value = convertStringToDP300(name);
			fDriver.output(printerName);
			fDriver.output('"');
			fDriver.output(value);
			fDriver.output('"');
			fDriver.output(LF);
		}
	}
	
	private void setAttributeJobOwner(String name) {
		if (name.length() > 0) {
			String owner = "-job-owner ";
			byte[] value = convertStringToDP300(name);
			fDriver.output(owner);
			fDriver.output('"');
			fDriver.output(value);
			fDriver.output('"');
			fDriver.output(LF);
		}
	}

	private void setAttributeJobOriginator(String name) {
		if (name.length() > 0) {
			String originator = "-job-originator ";
			byte[] value = convertStringToDP300(name);
			fDriver.output(originator);
			fDriver.output('"');
			fDriver.output(value);
			fDriver.output('"');
			fDriver.output(LF);
		}
	}

	private void setAttributeUserName(String name) {
		if (name.length() > 0) {
			String user = "-user-namer ";
			byte[] value = convertStringToDP300(name);
			fDriver.output(user);
			fDriver.output('"');
			fDriver.output(value);
			fDriver.output('"');
			fDriver.output(LF);
		}
	}

	private void setAttributeJobScheduling() {
		String after = "-job-scheduling id-val-job-scheduling-before-complete";
		fDriver.output(after);
		fDriver.output(LF);
	}

	private void setSubObjectDelimiter() {
		fDriver.output(',');
		fDriver.output(LF);
	}

	private void setObjectDelimiter() {
		fDriver.output('.');
		fDriver.output(LF);
	}

	/**
	 * The descriptor is used even when UseJobAttribute is off. Next comes the job name (only with
	 * UseJobAttribute on), then the spool name, then the fixed text.
	 */
	private byte[] setAttributeDocDescriptor(boolean attr, String descriptor, String jobName, String spoolName) {
		String name = "-document-descriptor ";
		byte[] value;
		if (descriptor.length() > 0) {
			value = convertStringToDP300(descriptor);
		} else if (attr && jobName.length() > 0) {
			value = convertStringToDP300(jobName);
		} else if (spoolName.length() > 0) {
			value = convertStringToDP300(spoolName);
		} else {
			value = convertStringToDP300("Visual Formade for Report印刷");
		}
		fDriver.output(name);
		fDriver.output('"');
		fDriver.output(value);
		fDriver.output('"');
		fDriver.output(LF);
		return value;
	}

	private void setAttributeDocFormat(int id) {
		String format = "-document-format ";
		String s = DOC_FORMAT[id];
		fDriver.output(format);
		fDriver.output(s);
		fDriver.output(LF);
	}

	private void setAttributePageFeeder(int feeder) {
		// Index 0 of PAGE_FEEDER is an empty entry, so feeder 0 writes nothing, as do values out
		// of range.
		if (feeder > 0 && feeder < PAGE_FEEDER.length) {
			fDriver.output("-feeder-used ");
			fDriver.output(PAGE_FEEDER[feeder]);
			fDriver.output(LF);
		}
		//見つからない場合は何も出力しない
	}

	/**
	 * The setting is "first,second" in the same units as the form's free size. It matches when the
	 * form's two sides fall within ±1.757 of the two numbers in either order. For example,
	 * "210,297" matches height 297.5 and width 210.9 through the second branch.
	 */
	private boolean isUserDefinedPaperSize(String sizeInfo, double freeHeightD, double freeWidthD) {
		boolean isUserDefined = false;
		
		double mW = -1;
		double mH = -1;
		if (sizeInfo != null && sizeInfo.length() > 0) {
			// A missing comma, or one in first position, skips parsing. A parse error leaves both
			// values at -1, so the result is false.
			if (sizeInfo.indexOf(",") > 0) {
				try {
					mW = Double.parseDouble(sizeInfo.substring(0, sizeInfo.indexOf(",")));
					mH = Double.parseDouble(sizeInfo.substring(sizeInfo.indexOf(",")+1));
				} catch (Exception e) {
				}
			}
		}
		
		if (0 < mW && 0 < mH) {
			//サイズ確認を行い、設定で得られたサイズとfreeHeight,freeWidthが縦横それぞれ等しい場合、
			//trueを返す
			//等しいかどうかの判定は、多少の誤差を容認するので、1.757とする
			double freeRange = 1.757;

			if (mW - freeRange <= freeHeightD && freeHeightD <= mW + freeRange 
					&& mH - freeRange <= freeWidthD && freeWidthD <= mH + freeRange) {
				isUserDefined = true;
			} else if (mW - freeRange <= freeWidthD && freeWidthD <= mW + freeRange 
					&& mH - freeRange <= freeHeightD && freeHeightD <= mH + freeRange) {
				isUserDefined = true;
			}
		}
		return isUserDefined;
	}
	
	private void setAttributePaperSize(int used) {
		String size = "-media-used ";
		// Negative or too-large indexes become 1.
		if (used < 0 || used >= PAPER_SIZE.length) {
			used = 1;
		}
		fDriver.output(size);
		fDriver.output(PAPER_SIZE[used]);
		fDriver.output(LF);
	}

	private void setAttributeCopyCount(int count) {
		String copy = "-copy-count " + String.valueOf(count);
		fDriver.output(copy);
		fDriver.output(LF);
	}

	private void setAttributeOutputBin(int id) {
		// Only indexes 0..4 of OUTPUT_BIN write a line.
		if (id >= 0 && id < OUTPUT_BIN.length) {
			fDriver.output("-output-bin-name ");
			fDriver.output(OUTPUT_BIN[id]);
			fDriver.output(LF);
		}
	}

	private void setAttributeN_Up(int pattern, int direction) {
		// For a non-zero direction the pattern is remapped through CONVERT_N_UP_TATE; for example,
		// 3 becomes 4 and 6 becomes 3.
		if (direction != 0 && pattern > 0 && pattern < CONVERT_N_UP_TATE.length) {
			pattern = CONVERT_N_UP_TATE[pattern];
		}
		
		// Pattern 0 or less writes nothing; values above 10 write imposition none.
		if (pattern > 0) {
			String imposition;
			String orientation;
			switch (pattern) {
				case 1: case 2:
					imposition = "-imposition id-val-imposition-simple-2-up";
					orientation = "-content-orientation id-val-content-orientation" + (pattern == 1 ? "-" : "-reverse-") + (direction == 0 ? "portrait" : "landscape");
					break;
				case 3: case 4: case 5: case 6:
					imposition = "-imposition id-val-imposition-simple-4-up";
					// For 4-up, patterns 5 and 6 are reversed and 3 and 5 are portrait. Tracing
					// pattern 3 with direction 1: it remaps to 4, which gives simple-4-up with
					// "content-orientation-landscape".
					orientation = "-content-orientation id-val-content-orientation" + (pattern == 5 || pattern == 6 ? "-reverse-" : "-") + (pattern == 3 || pattern == 5 ? "portrait" : "landscape");
					break;
				case 7: case 8: case 9: case 10:
					imposition = "-imposition id-val-imposition-down-right-4-up";
					orientation = "-content-orientation id-val-content-orientation" + (pattern == 9 || pattern == 10 ? "-reverse-" : "-") + (pattern == 7 || pattern == 9 ? "portrait" : "landscape");
					break;
				default:
					imposition = "-imposition id-val-imposition-none";
					orientation = "-content-orientation id-val-content-orientation" + (direction == 0 ? "portrait" : "landscape");
					break;
			}
			fDriver.output(imposition);
			fDriver.output(LF);
			fDriver.output(orientation);
			fDriver.output(LF);
		}
	}

	private void setAttributeDuplex(int duplex, int margin, int pattern, int direction) {
		String sides;
		String plex;
		int xImagShift;
		int yImagShift;

		// Margins are clamped again here because a form's own margin does not pass through
		// getPropatiesToAttributeList.
		if (duplex < 0) {
			duplex = 0;
		}
		if (margin < DUP_MARGIN_MIN) {
			margin = DUP_MARGIN_MIN;
		} else if (margin > DUP_MARGIN_MAX) {
			margin = DUP_MARGIN_MAX;
		}

		// Duplex 0 and any value above 3 print simplex with no shift.
		switch (duplex) {
		case 0:
		default:
			sides = "-sides 1";
			plex = "-plex id-val-plex-simplex";
			xImagShift = 0;
			yImagShift = 0;
			break;
		case 1:
			sides = "-sides 2";
			plex = "-plex id-val-plex-";
			// In mode 1, 2-up portrait uses duplex with an x shift of +margin (pattern 1) or
			// -margin (pattern 2). Landscape uses tumble with a y shift of -margin or +margin.
			if (pattern == 1 || pattern == 2) {
				plex += (direction == 0 ? "duplex" : "tumble");
				//面付１のとき、プラスとマイナスが縦にならぶ
				xImagShift = (direction == 0 ? (pattern == 1 ? margin : -1 * margin) : 0);  //横(マイナスはページの外側、表面：-、裏面：プラス)
				yImagShift = (direction == 0 ? 0 : (pattern == 1 ? -1* margin : margin));  //縦(マイナスはページの外側、表面：-、裏面：プラス)
				
			} else {
				plex += (direction == 0 ? "tumble" : "duplex");
				// Other patterns outside 3..10, including no N-up, get no shift.
				if (pattern >= 3 && pattern <= 10) {
					//面付４のとき、プラスとマイナスが縦横にならぶ
					xImagShift = (direction == 0 ? 0 : margin);
					yImagShift = (direction == 0 ? -1 * margin : 0);
				} else {
					xImagShift = 0;
					yImagShift = 0;
				}
			}
			break;
		// Modes 2 and 3 swap tumble and duplex relative to mode 1. For example, duplex 2, pattern
		// 1, direction 0, margin 5 gives tumble with x 0 and y 5.
		case 2: case 3:
			sides = "-sides 2";
			plex = "-plex id-val-plex-";
			if (pattern == 1 || pattern == 2) {
				plex += (direction == 0 ? "tumble" : "duplex");
				xImagShift = (direction == 0 ? 0 : (pattern == 1 ? margin : -1 * margin));
				yImagShift = (direction == 0 ? (pattern == 1 ? margin : -1 * margin) : 0);
			} else {
				plex += (direction == 0 ? "duplex" : "tumble");
				if (pattern >= 3 && pattern <= 10) {
					xImagShift = (direction == 0 ? margin : 0);
					yImagShift = (direction == 0 ? 0 : margin);
				} else {
					xImagShift = 0;
					yImagShift = 0;
				}
			}
			// Mode 3 negates both shifts, so the same example gives y -5.
			if (duplex == 3) {
				//裏面から印刷なので、反転させる
				xImagShift *= -1;
				yImagShift *= -1;
			}
			break;
		}
		
		//対象の属性に面数を設定
		fDriver.output(sides);
		fDriver.output(LF);
		//対象の属性にプレックス関連を設定
		fDriver.output(plex);
		fDriver.output(LF);

		String xImageShiftStr = "-x-image-shift " + String.valueOf(xImagShift);
		String yImageShiftStr = "-y-image-shift " + String.valueOf(yImagShift);

		//対象の属性にイメージシフト指定向の設定
		fDriver.output(xImageShiftStr);
		fDriver.output(LF);
		fDriver.output(yImageShiftStr);
		fDriver.output(LF);
	}

	private void setAttributeScaling(int scale) {
		// Percent becomes a factor with at most two decimals: 150 gives "1.5", 100 gives "1" and
		// 25 gives "0.25".
		String format = MessageFormat.format("{0,number,#.##}", new Object[] {
				new Double(scale / 100.0) } );
		String scaling = "-logical-page-scaling " + format;
		fDriver.output(scaling);
		fDriver.output(LF);
	}

	private void setAttributeOffsetStack(int id) {
		String name = "-job-offset-used ";
		// The index goes straight into OFFSET_STACK, so it must be 0..2; SIDE1_MODE and
		// COLLATE_MODE below need 0..2 and 0..1.
		String offset = OFFSET_STACK[id];
		fDriver.output(name);
		fDriver.output(offset);
		fDriver.output(LF);
	}

	private void setAttributeSide1Mode(int id) {
		String side1 = "-side-1-print-mode-used  ";
		String simple = SIDE1_MODE[id];
		fDriver.output(side1);
		fDriver.output(simple);
		fDriver.output(LF);
	}

	private void setAttributeCollate(int id) {
		String collate = "-output ";
		String page = COLLATE_MODE[id];
		fDriver.output(collate);
		fDriver.output(page);
		fDriver.output(LF);
	}

	private void setAttributeJobPassword(boolean attr, String password) {
		// The password is written between quotes without passing through convertStringToDP300,
		// unlike the name attributes.
		if (attr) {
			String pass = "-job-password ";
			fDriver.output(pass);
			fDriver.output('"');
			fDriver.output(password);
			fDriver.output('"');
			fDriver.output(LF);
		}
	}

	private void setAttributeStartEndSheet(boolean isStart, int id) {
		// Negative or out-of-range indexes write nothing.
		if (id >= 0 && id < START_END_SHEET.length) {
			String start = isStart ? "-start-sheet " : "-end-sheet ";
			fDriver.output(start);
			fDriver.output(START_END_SHEET[id]);
			fDriver.output(LF);
		}
	}

	private void setAttributeStaple(int type, int unit) {
		// -1 writes finishing unit none. A valid type with a valid unit writes the unit and then
		// the staple type; any other combination writes nothing.
		if (type == -1) {
			String finishing = "-job-finishing-unit ";
			String none = "id-val-job-finishing-unit-none";
			fDriver.output(finishing);
			fDriver.output(none);
			fDriver.output(LF);
		} else if (type >= 0 && type < STAPLE.length && unit >= 0 && unit < STAPLE_UNIT.length) {
			fDriver.output("-job-finishing-unit ");
			fDriver.output(STAPLE_UNIT[unit]);
			fDriver.output(LF);
			fDriver.output("-job-finishing ");
			fDriver.output(STAPLE[type]);
			fDriver.output(LF);
		}
	}
	
	/**
	 * Encodes the text in the driver encoding, then re-emits it in code-set classes. Single bytes
	 * below 0x80 form class 0 and other single bytes class 1; double-byte characters, converted to
	 * JIS, form class 2 or 3. Each class change first emits that class's selector sequence from
	 * the table constants. An unsupported encoding yields an empty array.
	 */
	private byte[] convertStringToDP300(String val) {
		byte[] byteArray;
		try {
			byteArray = val.getBytes(this.getEncoding());
		} catch (UnsupportedEncodingException ue) {
			byteArray = new byte[0];
		}
		// Starting in class 0 means a string of plain single bytes gets no selectors at all; "AB"
		// comes back as the same two bytes.
		byte orgCodeSet = 0;
		int offset = 0;
		byte[] work = new byte[0];
		for (int i = 0; i < byteArray.length; i++) {
			byte[] writeData;
			// A lead byte flagged by DoubleByteCharacter takes the next byte as well, and the pair
			// is converted with toJISCode.
			if (DoubleByteCharacter.chkctype(byteArray[i], 0) != 0) {
				int code = (((byteArray[i] & 0xff) << 8) | (byteArray[i + 1] & 0xff));
				int jis = DoubleByteCharacter.toJISCode(code);
				byte codeSet;
				// 先頭バイトが0x98未満かで判断
				if ((byteArray[i] & 0xff) < 0x98) {
					// JIS第一水準
					codeSet = 2;
				} else {
					// JIS第二水準
					codeSet = 3;
				}
				// The selector is written only on a class change; later characters of the same
				// class are bare two-byte JIS codes.
				if (codeSet != orgCodeSet) {
					writeData = new byte[2 + STRING_SELECT_JIS1.length];
					if (codeSet == 2) {
						System.arraycopy(STRING_SELECT_JIS1, 0, writeData, 0, STRING_SELECT_JIS1.length);
						writeData[STRING_SELECT_JIS1.length] = (byte) ((jis >> 8) & 0xff);
						writeData[STRING_SELECT_JIS1.length + 1] = (byte) (jis & 0xff);
					} else {
						System.arraycopy(STRING_SELECT_JIS2, 0, writeData, 0, STRING_SELECT_JIS2.length);
						writeData[STRING_SELECT_JIS2.length] = (byte) ((jis >> 8) & 0xff);
						writeData[STRING_SELECT_JIS2.length + 1] = (byte) (jis & 0xff);
					}
					orgCodeSet = codeSet;
				} else {
					writeData = new byte[2];
					writeData[0] = (byte) ((jis >> 8) & 0xff);
					writeData[1] = (byte) (jis & 0xff);
				}
				// Skips the trailing byte already used for the pair.
				i++;
			} else {
				byte codeSet;
				if ((byteArray[i] & 0xff) < 0x80) {
					codeSet = 0;
				} else {
					codeSet = 1;
				}
				if (codeSet != orgCodeSet) {
					// Quote and backslash bytes in class 0 are prefixed with a backslash, so a"b
					// becomes a\"b inside the quoted value.
					writeData = new byte[STRING_SELECT_ASCII.length + (byteArray[i] == 0x22 || byteArray[i] == 0x5c ? 2 : 1)];
					if (codeSet == 0) {
						System.arraycopy(STRING_SELECT_ASCII, 0, writeData, 0, STRING_SELECT_ASCII.length);
						if(byteArray[i] == 0x22 || byteArray[i] == 0x5c) {
							writeData[STRING_SELECT_ASCII.length] =(byte) 0x5c;
							writeData[STRING_SELECT_ASCII.length + 1] =byteArray[i];
						}else {
							writeData[STRING_SELECT_ASCII.length] =byteArray[i];
						}						
					} else {
						System.arraycopy(STRING_SELECT_KANA, 0, writeData, 0, STRING_SELECT_KANA.length);
						writeData[STRING_SELECT_KANA.length] = byteArray[i];
					}
					orgCodeSet = codeSet;
				} else {
					writeData = new byte[byteArray[i] == 0x22 || byteArray[i] == 0x5c ? 2 : 1];
					if(byteArray[i] == 0x22 || byteArray[i] == 0x5c) {
						writeData[0] =(byte) 0x5c;
						writeData[1] =byteArray[i];
					}else {
						writeData[0] =byteArray[i];
					}
				}
			}
			// The buffer grows by ADD_AREA_SIZE; each piece is at most six bytes, so one step is
			// always enough.
			if (offset + writeData.length > work.length) {
				if (work.length > 0) {
					byte[] bkupByte = new byte[work.length];
					System.arraycopy(work, 0, bkupByte, 0, work.length);
					work = new byte[work.length + ADD_AREA_SIZE];
					System.arraycopy(bkupByte, 0, work, 0, bkupByte.length);
				} else {
					work = new byte[ADD_AREA_SIZE];
				}
			}
			System.arraycopy(writeData, 0, work, offset, writeData.length);
			offset += writeData.length;
		}
		// A string ending outside class 0 gets the class-0 selector appended, so the value ends in
		// the class it started in.
		if (orgCodeSet != 0) {
			if (offset + STRING_SELECT_ASCII.length > work.length) {
				if (work.length > 0) {
					byte[] bkupByte = new byte[work.length];
					System.arraycopy(work, 0, bkupByte, 0, work.length);
					work = new byte[work.length + ADD_AREA_SIZE];
					System.arraycopy(bkupByte, 0, work, 0, bkupByte.length);
				} else {
					work = new byte[ADD_AREA_SIZE];
				}
			}
			System.arraycopy(STRING_SELECT_ASCII, 0, work, offset, STRING_SELECT_ASCII.length);
			offset += STRING_SELECT_ASCII.length;
		}
		// Trims the buffer to the exact byte count; empty input returns an empty array.
		if (offset < work.length) {
			byte[] bkupByte = new byte[work.length];
			System.arraycopy(work, 0, bkupByte, 0, work.length);
			work = new byte[offset];
			System.arraycopy(bkupByte, 0, work, 0, offset);
		}
		return work;
	}

	//-----------------------------------------------------------------------------
	// DP-300の仕様に合わせるためにVfrPrintOperatorを一部オーバライドする
	//-----------------------------------------------------------------------------
	private class VfrDP300Driver extends VfrPOSTSCRIPTDriver {
		public VfrDP300Driver(VfrSpooler spooler) {
			super(spooler);
		}

		/**
		 * The byte and array overloads funnel into the three-argument method; fOutputDummyPage
		 * suppresses every write.
		 */
		@Override
		public void output(byte b) {
			if (!fOutputDummyPage) {
				output(new byte[] { b });
			}
		}
		@Override
		public void output(byte[] key) {
			if (!fOutputDummyPage) {
				output(key, 0, key.length);
			}
		}
		/**
		 * While splicing is on, every write goes to the temporary file and fTempFilePos counts its
		 * bytes, so setAttributeList can record where the end-sheet line lands. Otherwise bytes go
		 * straight to out.
		 */
		public void output(byte[] key, int off, int len) {
			if (!fOutputDummyPage)
				if (fMultiAttribute && attributeInfo.setEndSheet) {
					if (fTempFile == null) {
						try {
							// The file is created on the first write and deleted in endDocument.
							// If creation fails, the write is dropped after a warning, and the
							// next write tries again.
							fTempFile = TemporaryFile.createTempFile("svf_dp_", ".tmp");
							fTempFileOut = new BufferedOutputStream(new FileOutputStream(fTempFile));
						} catch (IOException e) {
							warningPrint(e);
							if (fTempFile != null) {
								fTempFile.delete();
								fTempFile = null;
							}
							return;
						} finally {
							// The position restarts at 0 whether or not creation succeeded.
							fTempFilePos = 0;
						}
					}
					try {
						fTempFileOut.write(key, 0, key.length);
						fTempFilePos += key.length;
					} catch (IOException e) {
						warningPrint(e);
					}
				} else {
					out.write(key, off, len);
				}
		}
		
		@Override
		public void setConfigXY(int size, int dir, int mini, int feeder, double freeL, double freeW, int commentPeriod) {
			// After the superclass sets the page up, a scale other than 100 on a direction-0 page
			// adds a PostScript translate. For example, paper height 842 at 50 gives "0 842
			// translate", and at 200 gives "0 -421 translate".
			super.setConfigXY(size, dir, mini, feeder, freeL, freeW, commentPeriod);
			
			if (fScale != 100) {
				//スケーリングした分、原点位置がずれるので戻す
				
				int paperHeight = (int)super.getPaperSize(size, size, mini, feeder, freeL, freeW, commentPeriod)[1];
				// Pages with a non-zero direction get no correction.
				if (dir == 0) {
					if (fScale < 100) {
						//縮小なら正の方向へ戻す
						output("0 " + ((int)(paperHeight * ((100.0 / fScale) - 1))) + " translate");
					} else {
						//拡大なら負の方向へ戻す
						output("0 " + ((int)(paperHeight * (1 - ((100.0 / fScale)))))*-1 + " translate");
					}
					putEnter();
				}
			}
		}
	}
	
	/**
	 * Shared end-sheet splicing state: endSheet is the value to write, and setEndSheet turns on
	 * temporary-file routing. lastEndSheetPos and lastEndSheetLen locate the placeholder line in
	 * the file.
	 */
	private class AttributeInfo {
		public String endSheet;
		public boolean setEndSheet;
		public long lastEndSheetPos;
		public int lastEndSheetLen;
	}

	/** フォーマット種別マップ */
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
		"id-val-document-format-filter-8" };

	/**
	 * Entry 0 is never written, because setAttributePageFeeder requires a feeder above 0.
	 */
	private static final String[] PAGE_FEEDER = {
		"",
		"id-val-feeder-tray1",
		"id-val-feeder-tray2",
		"id-val-feeder-tray3",
		"id-val-feeder-large-capacity",
		"id-val-feeder-manual",
		"id-val-feeder-tray4" };
	
	/** 用紙サイズマップ */
	private static final String[] PAPER_SIZE = {
		"id-val-medium-user-defined-1",
		"id-val-medium-iso-a5-white",
		"id-val-medium-iso-a4-white",
		"id-val-medium-iso-a3-white",
		"id-val-medium-jis-b5-white",
		"id-val-medium-jis-b4-white",
		"id-val-medium-na-letter-white",
		"id-val-medium-na-legal-white",
		"id-val-medium-user-defined-1",
		"id-val-medium-user-defined-2",
		"id-val-medium-user-defined-3",
		"id-val-medium-user-defined-4",
		"id-val-medium-user-defined-5" };

	/**
	 * These indexes equal the size codes 8..12 that setAttributeList assigns to free sizes
	 * matching UserDefinedPaperSize1..5.
	 */
	private static final int PAPER_SIZE_USER_DEFINED1_INDEX = 8;
	private static final int PAPER_SIZE_USER_DEFINED2_INDEX = 9;
	private static final int PAPER_SIZE_USER_DEFINED3_INDEX = 10;
	private static final int PAPER_SIZE_USER_DEFINED4_INDEX = 11;
	private static final int PAPER_SIZE_USER_DEFINED5_INDEX = 12;
	
	/** 排出先マップ */
	private static final String[] OUTPUT_BIN = {
		"id-val-output-bin-top",					//0:自動
		"id-val-output-bin-large-capacity",			//1:大容量
		"id-val-output-bin-face-up",				//2:フェースアップ
		"id-val-output-bin-container-stackers",		//3:コンテナスタッカー
		"id-val-output-bin-stackers" };				//4:スタッカー

	/** ページ集約方向 */
	private static final int[] CONVERT_N_UP_TATE = {
		0,	//なし
		1,	//縦２枚　右から左　普通
		2,	//縦２枚　左から右　Z
		4,	//縦４枚　右から左　普通
		5,	//縦４枚　右から左　Z
		6,	//縦４枚　左から右　普通
		3,	//縦４枚　左から右　Z
		8,	//横４枚　右から左　普通
		9,	//横４枚　右から左　Z
		10,	//横４枚　左から右　普通
		7 };	//横４枚　左から右　Z

	/** ジョブオフセットモードマップ */
	private static final String[] OFFSET_STACK = {
		"id-val-job-offset-none",
		"id-val-job-offset-per-doc",
		"id-val-job-offset-per-doc-copy" };

	/** 面ごとの出力モードマップ */
	private static final String[] SIDE1_MODE = {
		"id-val-side-1-print-mode-none",
		"id-val-side-1-print-mode-image-rotation-180",
		"id-val-side-1-print-mode-side-2-path" };

	/** 出力モードマップ */
	private static final String[] COLLATE_MODE = {
		"id-val-output-page-collate",
		"id-val-output-no-page-collate" };

	/** 開始／終了シートマップ */
	private static final String[] START_END_SHEET = {
		"id-val-job-sheet-none",
		"id-val-job-sheet-brief",
		"id-val-job-sheet-full",
		"id-val-job-sheet-blank" };

	/** ステープルユニットマップ */
	private static final String[] STAPLE_UNIT = {
		"id-val-job-finishing-unit-per-job-copy",
		"id-val-job-finishing-unit-per-doc-copy" };

	/** ステープル種別マップ */
	private static final String[] STAPLE = {
		"id-val-stitching-staple-type1",
		"id-val-stitching-staple-type2",
		"id-val-stitching-staple-type3" };

	/** ASCII指定文字列 */
	private static final byte[] STRING_SELECT_ASCII = { 0x1b, 0x28, 0x42 };

	/** 片仮名指定文字列 */
	private static final byte[] STRING_SELECT_KANA = { 0x1b, 0x28, 0x49 };

	/** JIS第一水準文字列 */
	private static final byte[] STRING_SELECT_JIS1 = { 0x1b, 0x24, 0x28, 0x40 };

	/** JIS第二水準文字列 */
	private static final byte[] STRING_SELECT_JIS2 = { 0x1b, 0x24, 0x28, 0x42 };

	/** 改行文字列 */
	private static final byte[] LF = { 0x0D, 0x0A };

	private boolean fSeparateDoc;

	/** 出力ストリーム */
	private VfrSpooler fSpooler;

	//-----------------------------------------------------------------------------
	// 書式フォーマット
	//-----------------------------------------------------------------------------
	/** ジョブ属性付加フラグ */
	private boolean fUseAttr;

	/** ジョブ名称 */
	private String fJobName;

	/** 出力論理プリンタ名 */
	private String fPrinterName;

	/** ジョブオーナー名 */
	private String fJobOwner;

	/** ジョブ発行者 */
	private String fJobOriginator;

	/** ユーザ名 */
	private String fUserName;

	/** 文書基本情報の文書バナー文字列(要素付加)  */
	private String fDocDescriptor;

	/** 文書フォーマット種別 */
	private int fDocFormat;

	/** 給紙スタッカ */
	private int fPageFeeder;

	/** 用紙サイズ */
	private int fPaperSize;

	/** 部数 */
	private int fCopyCount;

	/** 排出先 */
	private int fOutputBin;

	/** N-Up出力 */
	private int fNPattern;

	/** 両面印刷 */
	private int fDuplex;

	/**
	 * Back-side image shift, clamped to -13..13; it is used only when DuplexMode is configured.
	 */
	private int fMargin;

	/** 拡大縮小率 */
	private int fScale;

	/** ジョブオフセットスタック */
	private int fOffsetStack;

	/** 面ごとの出力モード */
	private int fSimple;

	/** ページコレート */
	private int fCollate;

	/** ステープル */
	private int fStaple;

	/** ステープルするタイミング */
	private int fStapleUnit;

	/** ジョブパスワード利用フラグ */
	private boolean fPasswordFlg;

	/** ジョブパスワード文字列 */
	private String fPassword;

	/** 開始シートタイプ */
	private int fStartSheet;

	/** 終了シートタイプ */
	private int fEndSheet;

	/** 自由紙1 */
	private String fUserDefinedPaperSize1;
	
	/** 自由紙2 */
	private String fUserDefinedPaperSize2;

	/** 自由紙3 */
	private String fUserDefinedPaperSize3;

	/** 自由紙4 */
	private String fUserDefinedPaperSize4;

	/** 自由紙5 */
	private String fUserDefinedPaperSize5;

	
	/** フォームカウント */
	private int fPageCount = 0;

	/**
	 * Settings of the last page output, set by pageLayerOut. The initial -1 values are never
	 * compared, because fPageCount gates the check.
	 */
	private int fCurPageSize = -1;
	private int fCurPageDir = -1;
	private int fCurPageMini = -1;
	private int fCurFeeder = -1;
	private int fCurDuplexMode = -1;
	private int fCurDuplexMargin = -1;
	/**
	 * Normalised free-size sides of the last page, with L always the larger.
	 */
	private double fCurPageSizeFreeL = 0;
	private double fCurPageSizeFreeW = 0;
	
	/** オーバーレイでフォーム複数枚の場合、ページ枚数を加算しない */
	private boolean fFirstLayer;
	
	/**
	 * 初期化用
	 */
	/** String 初期化用 */
	private static final String DEFUALT_STR = "";
	/** int 初期化用 */
	private static final int DEFUALT_INT = 0;

	/** 用紙サイズ デフォルト値(A4) */
	private static final int PAPERSIZE_DEFUALT = 2;
	/** 部数 デフォルト値 */
	private static final int COPYCOUNT_DEFUALT = 1;
	/** 部数 最大値 */
	private static final int COPYCOUNT_MAX = 9999;
	/** Reduce/Enlarge デフォルト値 */
	private static final int SCALING_DEFUALT = 100;
	/** Reduce/Enlarge 下限値 */
	private static final int SCALING_MIN = 25;
	/** Reduce/Enlarge 上限値 */
	private static final int SCALING_MAX = 400;
	/** 裏面印刷位置 下限値 */
	private static final int DUP_MARGIN_MIN = -13;
	/** 裏面印刷位置 上限値 */
	private static final int DUP_MARGIN_MAX	= 13;
	/** ジョブパスワード 最大値 */
	private static final int JOB_PASSWORD_MAX = 14;//14char

	/** 複数の属性に分けて印刷するフラグ */
	private boolean fMultiAttribute = false;
	/** 複数の属性に分ける最大数 */
	private int fMultiAttributeMaxCount = 12000;
	/** 現在のドキュメントが何番目のものか（0からはじまる） */
	private int fAttributeCount = 0;
	/** ドキュメント終了処理中 */
	private boolean fDuringMultiAttribute = false;
	
	/** 属性数が複数に及ぶ場合にとっておく一時ファイル */
	private File fTempFile = null;
	
	/** 上記先ファイルの出力先 */
	private BufferedOutputStream fTempFileOut = null;
	/** 一時ファイル位置を保持 */
	private long fTempFilePos = 0;
	
	/** 各属性を保持 */
	private AttributeInfo attributeInfo = new AttributeInfo();
	
	/**
	 * 文字列変換時の処理用
	 */
	private static final int ADD_AREA_SIZE = 100;
	
	/**
	 * Copies the first lastEndSheetPos bytes of the file in 4096-byte steps; for example, 10000
	 * gives two full blocks and 1808 more bytes.
	 */
	private void outputToSpooler(File inFile) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(inFile));
		try {
			byte[] buffer = new byte[4096];
			int readCount = (int)(attributeInfo.lastEndSheetPos / buffer.length);
			int rem = (int)(attributeInfo.lastEndSheetPos % buffer.length);
			for (int i = 0; i < readCount; i++) {
				in.read(buffer, 0, buffer.length);
				fSpooler.write(buffer, 0, buffer.length);
			}
			if (rem > 0) {
				in.read(buffer, 0, rem);
				fSpooler.write(buffer, 0, rem);
			}
			//Endsheetを挟む処理
			String sheetAttribute = "-end-sheet " + attributeInfo.endSheet;
			// Each character is cast to a byte, which keeps the ASCII table values unchanged; the
			// line must fit the 4096-byte buffer.
			int len = sheetAttribute.length();
			for (int i = 0; i < len; i++) {
				buffer[i] = (byte)sheetAttribute.charAt(i);
			}
			fSpooler.write(buffer, 0, len);
			// Next, skip(lastEndSheetLen) drops the placeholder line written by setAttributeList,
			// and the rest of the file is copied through unchanged.
			fSpooler.write(LF, 0, LF.length);
			//End Sheet指定後、残りをコピー開始する
			in.skip(attributeInfo.lastEndSheetLen);
			int size;
			while ((size = in.read(buffer)) != -1) {
				fSpooler.write(buffer, 0, size);
			}
		} finally {
			// The input stream is closed even when a read or a spooler write fails.
			if (in != null) {
				in.close();
				in = null;
			}
		}
	}
}
