package jp.co.cybelio.vfreport;

import java.awt.Font;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicCompTextArea;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.graphics.BasicGraphics;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.ClusteredString;

/**
 * VfrPrintエンジンのドライバクラス。
 */
public abstract class VfrPrintDriver extends VfrPrintOperator {
	/** 親VfrPrinterオブジェクト */
	private VfrPrinter fPrinter;

	/** 各種設定情報 */
	private DriverProperties fProps;

	/** ソフトフォント作成ツールを管理するマネージャ。 */
	private DriverSoftFontManager fFontManager;
	
	/** 帳票オブジェクトのリスト */
	protected Vector fGraphics;

	/** デバッグモード用コンポーネント */
	protected Debug fDebug;

	/** ソフトフォントキャッシュテーブル */
	private SoftFontTable[] fCacheTable;

	/** XMLフォームドライバクラス */
	protected XmlGraphicDriver fGraphicDriver;

	/** 図リソースがロードされたかどうか */
	private boolean chartLoaded;

	/** フォーム定義情報クラス */
	protected FormInfoAccess fForm;

	/** 帳票デザイナで指定された全角フォント名 */
	private String[] zenFontNames;

	/** 帳票デザイナで指定された半角フォント名。インデックス0は標準フォントであることを示すだけなので未使用 */
	private String[] hanFontNames;
	
	/** 代替フォント定義 */
	private AlternativeFontHandler altFonts;
	
	/** 編集スタイルに渡す表示種別 */
	private int displayType;
	
	/** グラフコンポーネントを利用する場合に作成されるChartGraphicDriverオブジェクト */
	private Object chartGraphicDriver; 

	/** カラーパレットの色情報文字列配列 */
	private String[] colorPalette;
	
	/** 指定フォント名と現在の環境で実際に使うフォント名との対応マップ。見つからなかったフォントの値は空文字列 */
	private HashMap<String, String> existFontNames;

	/** 使用するフォントが見つからないときに報告するかどうかのフラグ */
	public boolean fReportFontMissing;

	/** フォントの存在確認に追加で使用するロケール */
	private Locale fontLocale;
	
	/** ソフトフォントをイメージとして取得するときの描画原点との位置。 */
	private Position fSoftFontOffset;

	/**
	 * 帳票中のテキストデータのソフトフォントキャッシュが有効かどうかをチェックする。
	 *
	 */
	public void checkCacheFormsTexts() {
		// ラベル系
		int formTextCount = fForm.getFormTextCount();
		if (formTextCount > 0)
			for (int i = 0; i < formTextCount; i++) {
				TextDataAccess textData = fForm.getFormText(i);
				if (canOverlay(textData)) {
					// The text data is saved and restored around the check because the soft font
					// work may change its state.
					textData.save();
					checkSoftFont(textData);
					textData.restore();
				}
			}
	}

	/**
	 * 現在のフォーム上のフィールドのソフトフォントキャッシュが有効かどうかをチェックする。
	 *
	 */
	public void checkCacheFields() {
		// フィールド系
		int textFieldCount = fForm.getTextFieldCount();
		int moveFieldCount = fForm.getMoveFieldCount();

		if (textFieldCount + moveFieldCount > 0) {
			// The output resolution is passed where the text data expects its page argument.
			int page = getResolution();
			for (int i = 0; i < textFieldCount; i++) {
				TextFieldAccess textField = fForm.getTextField(i);
				// Edit style parameters must be set before isValid and getTextData, which may
				// depend on them.
				textField.setEditStyleParameter(displayType, this, fFontManager);
				if (textField.isValid(fCurrentPage)) {
					int rpCnt = textField.getRpCnt();
					// A field with a repeat count of 0 is still checked once, as a single
					// occurrence.
					if (rpCnt == 0) rpCnt = 1;
					for (int j = 0; j < rpCnt; j++) {
						if (textField.isValid(j, fCurrentPage)) {
							checkSoftFont(textField.getTextData(j, fCurrentPage, page));
						}
					}
				}
			}

			for (int i = 0; i < moveFieldCount; i++) {
				TextFieldAccess textField = fForm.getMoveField(i);
				textField.setEditStyleParameter(displayType, this, fFontManager);
				if (textField.isValid(fCurrentPage)) {
					int rpCnt = textField.getRpCnt();
					if (rpCnt == 0) rpCnt = 1;
					for (int j = 0; j < rpCnt; j++) {
						if (textField.isValid(j, fCurrentPage)) {
							checkSoftFont(textField.getTextData(j, fCurrentPage, page));
						}
					}
				}
			}
		}
	}
	
	/**
	 * 指定したテキストデータのソフトフォントを利用する文字について、<br>
	 * フォントイメージを作成しキャッシュに登録する。
	 * ただしソフトフォント利用対象外のときは何もしない。
	 *
	 * @param textData 帳票に含まれるテキストデータ
	 */
	private void checkSoftFont(TextDataAccess textData) {
		if (!fFontManager.isSoftFontAdaptable())
			return;

		int page = getResolution();

		int n = textData.getKind();
		boolean[] flag = new boolean[2];
		// Font images are created only when the cache entry of this kind matches this text data;
		// otherwise characters are scanned but nothing is registered.
		boolean isEqual = fCacheTable[n].isEqual(textData, true);
		
		ClusteredString cs = textData.getClusteredString();
		String string = textData.getBaseString();
		int i = cs.length();
		// j walks code points while s walks UTF-16 indexes into the base string; s advances by 2
		// for a supplementary character, so the two stay aligned.
		for (int j = 0, s = 0; j < i; j++) {
			int codePoint = cs.codePointAt(j);
			fFontManager.useSoftFont(string, s, textData.getEncoding(), false, flag);

			if (flag[0]) {
				if (isEqual) {
					try {
						fFontManager.createFontImage(textData, s, page);
						fCacheTable[n].setCode(codePoint);
					} catch (Exception e) {}
				}
			}
			s += Character.charCount(codePoint);
		}
	}

	/**
	 * ソフトフォントキャッシュデータを返す。<br>
	 * VfrPrintDriverでは常にnullを返す。
	 * @param textData ソフトフォント描画制御に利用されるテキストデータのインスタンス。
	 * @param index テキストのインデックス。
	 * @param isVertical テキストの描画が縦書きであるかどうか。
	 * @param page 出力の解像度。
	 * @return ソフトフォントのキャッシュデータ。キャッシュされないときはnull。
	 */
	protected BitmapImage getSoftFontImage(TextDataAccess textData, int index, boolean isVertical, int page) {
		return null;
	}

	/**
	 * ソフトフォントイメージの描画原点からの相対位置を返す。
	 * @return ソフトフォントイメージの描画原点からの相対位置。
	 */
	protected Position getSoftFontOffset() {
		return fSoftFontOffset;
	}

	/**
	 * 指定したキャッシュ種別にソフトフォントの登録コードを設定する。
	 *
	 * @param no キャッシュ種別
	 */
	public void setRegisterCode(int no, int index, int code, double userSize) {
		fCacheTable[no].setRegisterCode(index, code, userSize);
	}

	/**
	 * 現在の項目のソフトフォント名取得。
	 *
	 * @return 現在のフォント名
	 */
	public String getSoftFontName(int no) {
		return fCacheTable[no].getName();
	}

	/**
	 * 指定したキャッシュ種別のソフトフォント名の取得。
	 * @param no キャッシュ種別
	 * @return フォント名。
	 */
	public String getSoftFontName(int no, int index) {
		return fCacheTable[no].getName(index);
	}

	/**
	 * キャッシュフォントの保持しているテキストデータを返す。
	 *
	 * @return キャッシュフォントの保持しているテキストデータ
	 */
	public TextDataAccess getTextData(int no) {
		return fCacheTable[no].getTextData();
	}

	/**
	 * キャッシュテーブルの最上位に登録する領域を取得する。
	 *
	 * @param no キャッシュ種別
	 * @return 最上位の記録領域
	 */
	public int[] getNewEntry(int no) {
		return fCacheTable[no].getTopRank();
	}

	/**
	 * 指定したテキストデータのキャッシュ種別で指定文字がキャッシュ済みかどうかをチェックする。
	 *
	 * @param textData チェックするテキストデータ
	 * @param code チェックする文字
	 * @return キャッシュ有無
	 */
	private boolean isCacheFont(TextDataAccess textData, int code) {
		boolean res = false;
		
		int no = textData.getKind();
		// The table or its entry may be absent, in which case the character counts as not cached.
		if (fCacheTable != null && fCacheTable[no] != null)
			res = (fCacheTable[no].getRegisterCode(code) >= 0 && fCacheTable[no].isEqual(textData, true));
		return res;
	}

	/**
	 * 指定文字のキャッシュ済みのフォントコードを取得する。
	 *
	 * @param no キャッシュ種別
	 * @param code チェックする文字
	 * @return キャッシュされていたフォントコード 見つからなければ-1
	 */
	public int getRegisterCode(int no, int code) {
		int res = -1;
		// Returns -1 when no table exists for this kind; other accessors here assume the entry
		// exists.
		if (fCacheTable[no] != null)
			res = fCacheTable[no].getRegisterCode(code);
		return res;
	}

	/**
	 * 指定文字のソフトフォントの登録倍率を取得する。
	 * 
	 * @param code チェックする文字
	 * @return 登録倍率
	 */
	public double getRegisterScale(int no, int code) {
		return fCacheTable[no].getRegisterScale(code);
	}

	/**
	 * 指定テーブルIDのソフトフォントIDを取得する。
	 * 
	 * @param id チェックするテーブルID
	 * @return ソフトフォントID
	 */
	public int getSoftFontID(int no, int id) {
		return fCacheTable[no].getSoftFontID(id);
	}

	/**
	 * 指定キャッシュ種別の現在のフォントIDを取得する。
	 * 
	 * @return 現在のフォントID
	 */
	public int getCurrentFontID(int no) {
		return fCacheTable[no].getCurrentFontID();
	}

	/**
	 * 用紙排出。<br>
	 * 両面印刷時、排出が抑止されている用紙などを排出する。
	 */
	@Override
	public void ejectPaper() {
		if (fForm == null) return;
		// The suspend flag must be refreshed from the current page count before it is tested
		// below, or a stale odd/even state decides the eject.
		refreshDuplexStatus();

		int duplex = fForm.getMainForm().getDuplexMode();

		// A negative duplex mode counts as duplex only when AssumeDefaultDuplex is set; the sheet
		// is ejected when it was held back, or always when duplexControlMethod() returns 2.
		if ((duplex > 0 || duplex < 0 && fIfAssumeDuplexMode) 
				&& (fIfSuspendingPaper || duplexControlMethod() == 2)) {
			ejectPaperEx();                                          // 用紙排出
			fIfSuspendingPaper = false;                              // 排出抑止の解除
			// The printed page count is raised only after an actual eject, so the next
			// refreshDuplexStatus sees the new parity.
			incrementPrintedPage();                                  // 排出したページカウント
		}
	}
	
	/**
	 * 用紙排出イベントを受け取り、用紙排出状態を変更する。
	 */
	protected final void firePaperEjected() {
		setPaperEjected(true);
	}

	protected boolean fIfSuspendingPaper = false;                          // 用紙排出の抑止指示ステータス
	protected boolean fIfAssumeDuplexMode = false;                                        // 両面指定が無い場合に両面と見なすかどうか

	/**
	 * 用紙排出状態を初期化し、両面指定が無い場合に両面と見なすかどうかを設定から読み込む。
	 */
	private void initDuplexStatus () {
		fIfSuspendingPaper = false;                     // 排出抑止なしに初期化
		fIfAssumeDuplexMode = fProps.getProperty("AssumeDefaultDuplex", false);            // 両面指定のデフォルトの見なし設定
	}

	/**
	 * 用紙排出状態を更新する。<br>
	 * 両面印刷のとき、複写方式と自動排出の設定に応じたページ数から
	 * 現在の用紙の排出を抑止するかどうかを決める。
	 */
	private void refreshDuplexStatus () {
		MainFormAccess mainForm = fForm.getMainForm();
		int duplex = mainForm.getDuplexMode();
		if (duplex > 0 || duplex < 0 && fIfAssumeDuplexMode) {
			int nNumberOfPages = 0;
			
			int nCopyMode = getPrinterCopyMode();
			int ifExecAutoEect = ifExecAutoEject();
			if (nCopyMode != 0
			&&  ifExecAutoEect != 0) {
				if (nCopyMode == 1) {
					if (ifExecAutoEect == 2) {
						nNumberOfPages = mainForm.getCopyCnt();
								// コピー枚数で判定
					}
				}
				else {
					if (ifExecAutoEect == 2) {
						nNumberOfPages = getPrintedPage();
								// 出力されたページ数で判定
					}
				}
			}
			else {
				nNumberOfPages = getPrintedPage();
								// 出力されたページ数で判定
			}
			// With the copy mode set and auto-eject not 2, the page count stays 0, so the sheet is
			// never held back here; otherwise an odd count (one side printed) holds the sheet so
			// the back side can follow on it.
			fIfSuspendingPaper = nNumberOfPages % 2 == 1;
								// 奇数の場合は用紙排出を抑止する
		}
		return;
	}

	/**
	 * 用紙排出の実行。
	 */    
	protected void ejectPaperEx() {

	}

	/**
	 * フォーム設定時に用紙排出を行うかどうか。
	 * @return  boolean
	 */
	protected boolean ifEjectOnFormSetup() {
		return false;
	}
	
	/**
	 * プリンタの複写方式を取得する。既定では0。
	 * @return int
	 */
	protected int  getPrinterCopyMode() {
		return 0;
	}
	
	/**
	 * 自動排出の実行方法を取得する。既定では0。
	 * @return int
	 */
	protected int  ifExecAutoEject() {
		return 0;
	}

	/**
	 * 作成済みのプロパティのリストで帳票を描画する。
	 * @param drawingComps 作成済みプロパティオブジェクトのリスト
	 * @param textDrawing VfrPrintDriverでは未使用。
	 */
	public void drawGraphicObjects(List drawingComps, boolean textDrawing) {
		drawGraphicObjects(drawingComps);
	}
	
	/**
	 * 作成済みのプロパティのリストをグラフィック情報に変換する。
	 * @param drawingComps 作成されたプロパティのリスト
	 */
	protected void drawGraphicObjects(List drawingComps) {
		// A fresh graphics object is made per call and disposed at the end; the field g is shared
		// with drawGraphicObject, so that method must only run inside this loop.
		g = new BasicGraphics();
		g.setGraphics(this, null, 1.0, 0.0, 0.0,
			0.0, 0.0, (Object) null, (Object) null, null, null, null, 0, 0, 0);
		for (int i = 0, n = drawingComps.size(); i < n; i++) {
			AbstractBasicProperties props = (AbstractBasicProperties)drawingComps.get(i);
			drawGraphicObject(props);
		}
		g.dispose();
	}
	
	/** BasicComponentの描画に使うグラフィックスオブジェクト */
	CommonGraphics g;
	
	/**
	 * プロパティに対応するコンポーネントを生成し、{@link jp.co.cybelio.component.BasicCompTextArea}であれば描画する。
	 * @param props データ保存オブジェクト
	 */
	protected void drawGraphicObject(AbstractBasicProperties props) {
		try {
			props.setPrintDriver(this);
			// The component class is found by name through reflection; a missing class or
			// constructor makes this object be skipped silently.
			Class cl = Class.forName(AbstractBasicProperties.getComponentClassName(props.getName()));
			Constructor ct = cl.getConstructor(new Class[]{AbstractBasicProperties.class});
			AbstractBasicComponent comp = (AbstractBasicComponent)ct.newInstance(new Object[] {props});
			
			if (comp != null) {
				// Only text area components are painted here; other components are created and
				// dropped.
				if (comp instanceof BasicCompTextArea) {
					// Components on the common page are drawn once: forPaint is cleared after
					// painting, so later calls skip them until it is set again.
					g.setBuffer(props.commonPage);
					if (props.commonPage) {
						if (props.forPaint) {
							comp.setGraphicData();
							comp.paint(g);
							props.forPaint = false; 
						}
					} else {
						comp.setGraphicData();
						comp.paint(g);
					}
				}
			}
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * 帳票中で指定されたフォント名を設定する。
	 * @param zenfont 帳票に設定された全角フォント名リスト
	 * @param hanfont 帳票に設定された半角フォント名リスト
	 */
	public void setFontInfo(String[] zenfont, String[] hanfont) {
		if (zenfont != null) {
			int zenCount = zenfont.length;
			zenFontNames = new String[zenCount];
			for (int i = 0; i < zenCount; i++) {
				zenFontNames[i] = zenfont[i];
			}
		}
		if (hanfont != null) {
			int hanCount = hanfont.length;
			hanFontNames = new String[hanCount];
			for (int i = 0; i < hanCount; i++) {
				hanFontNames[i] = hanfont[i];
			}
		}
	}
	
	/**
	 * 現在処理中の帳票で指定された全角フォント名取得。
	 * @param zenfontnum 全角フォント設定番号
	 * @return 全角フォント名
	 */
	public String getDesignerZenFontName(int zenfontnum) {
		// Out-of-range numbers and unset lists give an empty string, not null.
		if (zenfontnum < 0 || zenFontNames == null || zenfontnum >= zenFontNames.length)
			return "";

		return zenFontNames[zenfontnum];
	}

	/**
	 * 現在処理中の帳票で指定された半角フォント名取得。
	 * @param hanfontnum 半角フォント設定番号
	 * @return 半角フォント名
	 */
	public String getDesignerHanFontName(int hanfontnum) {
		if (hanfontnum < 0 || hanFontNames == null || hanfontnum >= hanFontNames.length)
			return "";

		return hanFontNames[hanfontnum];
	}
	
	/**
	 * 実際の出力で使用される全角フォント名取得。
	 * @param zenfontnum 全角フォント設定番号
	 * @return 全角フォント名
	 */
	public String getZenFontName(int zenfontnum) {
		if (zenfontnum < 0 || zenFontNames == null || zenfontnum >= zenFontNames.length)
			return "";

		String fontName = zenFontNames[zenfontnum];

		// "/P" flags a proportional font in the designer name; it is stripped before the lookup
		// since the system font name does not carry it.
		if (fontName.endsWith("/P"))                                                       // プロポーショナル指定の文字列が付加されている場合
			fontName = fontName.substring(0, fontName.length() - 2);            // 末尾の"/P"を除去
		
		return getAvailableFontName(fontName);
	}

	/**
	 * 帳票中で指定された全角フォント名から該当する全角フォント設定番号取得。
	 * @param fontname 全角フォント名
	 * @return 全角フォント設定番号（負数の場合は未発見）
	 */
	public int getZenFontNum(String fontname) {
		boolean finding = false;
		int zenfontnum = -1;
		
		// First pass: exact match, or match against the entry with its trailing "/P" removed; e.g.
		// entry "Mincho/P" matches "Mincho" at that index.
		for (int i = 0; !finding && i < zenFontNames.length; i++) {
			if (fontname.equals(zenFontNames[i])) {
				zenfontnum = i;
				finding = true;
			} else {
				// プロポーショナルフォントの場合は末尾の"/P"を除いた名前でも比較する
				if (zenFontNames[i].endsWith("/P")) {
					String psName = zenFontNames[i].substring(0, zenFontNames[i].length() - 2);
					if (fontname.equals(psName)) {
						zenfontnum = i;
						finding = true;
					}
				}
			}
		}
		// Second pass compares against the name actually resolved in this environment, so a caller
		// passing an alternative font's name still finds its slot; replaced=false keeps this probe
		// from printing debug and warning output.
		if (!finding) {
			for (int i = 0; !finding && i < zenFontNames.length; i++) {
				String zenFontName = zenFontNames[i];
				if (zenFontName.endsWith("/P")) {
					zenFontName = zenFontName.substring(0, zenFontName.length() - 2);
				}
				if (fontname.equals(getAvailableFontName(zenFontName, false))) {
					zenfontnum = i;
					finding = true;
				}
			}
		}

		return zenfontnum;
	}
	
	/**
	 * 実際の出力で使用される半角フォント名取得。
	 * @param hanfontnum 半角フォント設定番号
	 * @return 半角フォント名（0の場合はnull）
	 */
	public String getHanFontName(int hanfontnum) {
		// Index 0 means the standard font, for which no name is returned; this test must come
		// before the range check, which would return "" instead.
		if (hanfontnum == 0)
			return null;
		if (hanfontnum < 0 || hanFontNames == null || hanfontnum >= hanFontNames.length)
			return "";

		String fontName = hanFontNames[hanfontnum];

		if (fontName.endsWith("/P"))                                                                   // プロポーショナル指定の文字列が付加されている場合
			fontName = fontName.substring(0, fontName.length() - 2);                        // 末尾の"/P"を除去
		
		return getAvailableFontName(fontName);
	}

	/**
	 * 帳票中で指定された半角フォント名から該当する半角フォント設定番号取得。
	 * @param fontname 半角フォント名
	 * @return 半角フォント設定番号（0の場合は未発見）
	 */
	public int getHanFontNum(String fontname) {
		boolean finding = false;
		int hanfontnum = 0;

		// Index 0 of the half-width list only marks the standard font, so the search starts at 1
		// and 0 doubles as the not-found result.
		for (int i = 1; !finding && i < hanFontNames.length; i++) {
			if (fontname.equals(hanFontNames[i])) {
				hanfontnum = i;
				finding = true;
			} else {
				// getZenFontNum同様、末尾の"/P"を除いた名前でも比較する
				if (hanFontNames[i].endsWith("/P")) {
					String psName = hanFontNames[i].substring(0, hanFontNames[i].length() - 2);
					if (fontname.equals(psName)) {
						hanfontnum = i;
						finding = true;
					}
				}
			}
		}
		if (!finding) {
			for (int i = 1; !finding && i < hanFontNames.length; i++) {
				String hanFontName = hanFontNames[i];
				if (hanFontName.endsWith("/P")) {
					hanFontName = hanFontName.substring(0, hanFontName.length() - 2);
				}
				if (fontname.equals(getAvailableFontName(hanFontName, false))) {
					hanfontnum = i;
					finding = true;
				}
			}
		}
		return hanfontnum;
	}

	/**
	 * 出力環境にフォントが存在するかチェックする。
	 *
	 * @param fontname チェックするフォント名
	 * @return 指定フォントがあればtrue。無い場合false。
	 */
	public boolean fontExists(String fontname) {
		try {
			// Size 16 is arbitrary; only the family and font names are compared.
			Font font = new Font(fontname, Font.PLAIN, 16);              // とりあえずサイズ16で取得
			Locale locale = getLocale();
			
			// 現在のロケールでフォント名を確認する
			if(isTargetFont(font, fontname,locale))
				return true;
			else {	// 別のロケールが指定されていればそのロケールでも確認する
				// The extra locale is tried only when set and different from the current one, to
				// avoid checking the same names twice.
				if (fontLocale != null && !fontLocale.equals(locale))
					if(isTargetFont(font, fontname, fontLocale))
						return true;
			}
			
			// On a missing font with reporting on, a JVM system dump is asked for through
			// reflection when the IBM Dump class exists; otherwise only a warning is printed.
			if (fReportFontMissing) {                                    // フォント未発見を報告する場合
				try {
					Class clazz = Class.forName("com.ibm.jvm.Dump");
					Method dump = clazz.getDeclaredMethod("SystemDump"); // SystemDump()を呼び出します
					dump.invoke(clazz);
				} catch (ClassNotFoundException e) {
					warningPrintForKanpo(" Cannot find class com.ibm.jvm.Dump");
				} catch (NoSuchMethodException e) {
					warningPrintForKanpo(" Cannot find method SystemDump");
				} catch (IllegalAccessException e) {
					warningPrintForKanpo(" Calling SystemDump is prohibited.");
				} catch (InvocationTargetException e) {
					warningPrintForKanpo(e.getTargetException());
				}
			}
			return false;
		} catch (RuntimeException e) {
			warningPrintForKanpo(e);
			// Runtime errors are logged and rethrown so callers still see them.
			throw e;
		}
	}

	/**
	 * 引数のロケールに対するフォントの存在を確認する.
	 * @param font チェックする{@link java.awt.Font}
	 * @param fontname チェックするフォント名
	 * @param locale フォントのファミリ名・フォント名の取得に使うロケール
	 * @return 指定のロケールに対する指定フォントが存在する場合true.存在しない場合false
	 */
	private boolean isTargetFont(Font font, String fontname, Locale locale) {
		String name = null;
		if (sameAsFontName(fontname, font.getFamily(locale)))                      // フォントファミリ名との比較
			return true;
		
		name = font.getFontName(locale);											//フォント名の取得
		if (sameAsFontName(fontname, name))											//フォント名との比較
			return true;
			
		warningPrintForKanpo("fontExists: Font required name=["+fontname+"] acquired family=["+name+"] ");
		warningPrintForKanpo("fontExists:      acquired toString=["+font.toString()+"] locale=["+locale+"] ");
		warningPrintForKanpo(new Throwable("font not found")); 
		return false;
	}
	
	/**
	 * 出力環境に存在する同等のフォント名を取得する。
	 * @param fontname 指定されたフォント名。
	 * @return 指定されたフォント名と同等の役割をもつフォント名。
	 * 代替フォントが設定されている場合、
	 * 代替するフォント名として設定された名前が使用される。
	 */
	public String getAvailableFontName(String fontname) {
		return getAvailableFontName(fontname, true);
	}

	/**
	 * 出力環境に存在する同等のフォント名を取得する。
	 * @param fontname 指定されたフォント名。
	 * @param replaced 置き換えのデバッグ出力と警告出力をするかどうか。
	 * @return 指定されたフォント名と同等の役割をもつフォント名。見つからない場合はnull。
	 * 代替フォントが設定されている場合、
	 * 代替するフォント名として設定された名前が使用される。
	 */
	public String getAvailableFontName(String fontname, boolean replaced) {

		// 存在チェック用の一覧が未作成の場合は作る
		if (existFontNames == null) {
			existFontNames = new HashMap<String, String>();
		} else {
			// Cache rule: an empty string marks a font already searched for and not found, so a
			// repeat lookup returns null without calling fontExists again.
			String has = existFontNames.get(fontname);
			if (has != null)
				return "".equals(has)? null: has;
		}
			
		// When alternatives are configured the given name itself is never tried, only the listed
		// names in order; the first that exists wins.
		String altNames[] = getAlternativeFontNames(fontname);
		if (altNames != null) {
			for (String name : altNames)
				if (fontExists(name)) {
					if (replaced && isDebugMode())
						debugPrint("Font ["+fontname+"] replaced by ["+name+"].");
					existFontNames.put(fontname, name);
					return name;
				}
		} else {
			if (fontExists(fontname)) {
				existFontNames.put(fontname, fontname);
				return fontname;
			}
		}
		// With reporting on and debug mode 32, the message goes to the Kanpo warning output;
		// otherwise it is printed only when replaced is true.
		if (fReportFontMissing && fDebug.mode(32)) {
			warningPrintForKanpo("FONT ERROR: Can not find font ["+fontname+"] and its alternatives!!!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (replaced) {
			warningPrint("FONT ERROR: Can not find font ["+fontname+"] and its alternatives!!!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (altNames != null && altNames.length != 0) {
			StringBuilder buf = new StringBuilder("  --- alternative font table ["); //$NON-NLS-1$
			for (int i = 0; i < altNames.length; i++) {
				if (i != 0)
					buf.append("|"); //$NON-NLS-1$
				buf.append(altNames[i]);
			}
			buf.append("]"); //$NON-NLS-1$
			warningPrint(buf.toString());
		} else {
			warningPrintForKanpo("  --- alternative font table not found."); //$NON-NLS-1$
		}
		
		// The miss is stored as an empty string so later calls for the same name skip the search
		// and the warnings; null cannot serve as the marker because get() returns null for absent
		// keys too.
		existFontNames.put(fontname, "");
		return null;
	}
	
	/**
	 * 指定された2つのフォント名が同じかどうかを、空白を除き大文字小文字を区別せずに調べる.
	 * いずれかの引数がnullの場合はfalseを返す
	 * @param fontname01 フォント名
	 * @param fontname02 比較対象のフォント名
	 * @return 指定された2つのフォント名が等しい場合はtrue.異なる場合はfalse
	 */
	public boolean sameAsFontName(String fontname01, String fontname02) {		
		if (fontname01 == null || fontname02 == null) {
			warningPrintForKanpo("sameAsFontName: font name different required=["+fontname01+"] acquired=["+fontname02+"]");
			return false;
		}

		String trimmed01 = removeSpaces(fontname01);
		String trimmed02 = removeSpaces(fontname02);
		if(trimmed01.equalsIgnoreCase(trimmed02))
			return true;
		else {
			warningPrintForKanpo("sameAsFontName: font name different required=["+fontname01+"] acquired=["+fontname02+"]");
			warningPrintForKanpo("sameAsFontName:             trimmed required=["+trimmed01+"] acquired=["+trimmed02+"]");
			return false;
		}
	}
	
	/**
	 * 指定された文字列から半角スペースと全角スペースを除去する。
	 * 除去された文字列はnewされるため既存のものは破壊されない
	 * @param s 半角スペースと全角スペースが含まれている元文字列
	 * @return 半角スペースと全角スペースが除去された文字列
	 */
	public String removeSpaces(String s) {
		// 		"\\s"では全角スペースが置換されないので全角半角で置換
		return s.replaceAll(" ", "").replaceAll("　", "");
	}
	
	/**
	 * 引数のフォント名がプロポーショナルフォントとして登録されているかを判断。<br>
	 * 登録時のフォント名は「フォント名+"/P"」として比較する。
	 * @return プロポーショナルフォントと判定した場合true。
	 */
	public boolean isProportionalFont(String fontname) {
		// Proportional fonts are stored as name + "/P", so the suffixed name is compared whole
		// against both lists; both lists must have been set or this throws.
		fontname = fontname + "/P";
		int zenFontCount = zenFontNames.length;
		for (int i = 0; i < zenFontCount; i++)
			if (fontname.equals(zenFontNames[i]))
				return true;
		int hanFontCount = hanFontNames.length;
		for (int i = 0; i < hanFontCount; i++)
			if (fontname.equals(hanFontNames[i]))
				return true;
		return false;
	}

	/**
	 * 現在設定されている拡大縮小率を返す。<br>
	 * VfrPrintDriverでは常に1.0を返す。
	 * @return 現在設定されている拡大縮小率
	 */
	public double getMetricsRatioForText() {
		return 1.0;
	}

	/**
	 * 現在設定されている拡大縮小率を返す。<br>
	 * VfrPrintDriverでは常に1.0を返す。
	 * @return 現在設定されている拡大縮小率
	 */
	public double getPointRatioForText() {
		return 1.0;
	}

	/**
	 * グラフコンポーネントを利用する場合に呼び出され、ChartGraphicDriverオブジェクトを作成する。
	 * クラスは動的に読み込んで生成する。
	 */
	public void createChartGraphicDriver(String classpath) {
		try{
			Class pdClass = Class.forName("jp.co.cybelio.graphics.ChartGraphicDriver");
			Class gdClass = Class.forName("jp.co.cybelio.vfreport.VfrPrintDriver");      
			Constructor ct = pdClass.getConstructor(new Class[] {gdClass, String.class});
			chartGraphicDriver =  ct.newInstance(new Object[] {this, classpath});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * ChartGraphicDriverオブジェクトを返す。
	 * @return ChartGraphicDriverオブジェクト
	 */
	public Object getChartGraphicDriver() {
		return chartGraphicDriver;
	}

	/**
	 * 日本語改行禁止処理関連。
	 * 行頭にあってはいけない文字群。
	 *
	 * @return 禁止行頭文字を列挙した文字列
	 */
	public String getCharactersForbiddenAtLineStart() {
		return getMainProperties().getProperty("ForbiddenChars.start", "");
	}

	/**
	 * 日本語改行禁止処理関連。<br>
	 * 行末にあってはいけない文字群。<br>
	 *
	 * @return 禁止行末文字を列挙した文字列
	 */
	public String getCharactersForbiddenAtLineEnd() {
		return getMainProperties().getProperty("ForbiddenChars.end", "");
	}

	/**
	 * カラーパレットの色情報文字列配列を保持する。
	 * @param palette カラーパレットの色情報文字列配列
	 */
	public void setColorPalette(String[] palette) {
		this.colorPalette = palette;
	}

	/**
	 * カラーパレットの取得。
	 * @return パレットの色文字列配列。
	 */
	public String[] getColorPalette() {
		return colorPalette;
	}

	/**
	 * @return textDrawMode
	 */
	public int getChartTextDrawMode() {
		return 0;
	}

	/**
	 * @return textDrawMode
	 */
	public int getTextFrameTextDrawMode() {
		return 1;
	}

	/**
	 * 新定義書式に変換する。GraphicDriverがある場合はそれに委譲する。
	 * @param param フィールドデータ{@link ItemData}
	 * @param user 変換結果を受け取るリスト
	 * @param attributed 属性付きかどうか
	 */
	@Override
	protected void convertToNewStyle(ItemData param, Vector user, boolean attributed) {
		if (fGraphicDriver != null) {
			fGraphicDriver.convertToNewStyle(param, user, attributed);
		}
	}
	
	/**
	 * ドライバの全角フォント定義を設定する。
	 * VfrPrintDriverでは空文字列を返す。
	 * @param font フォント名
	 * @return 利用されたフォント名
	 */
	public String setZenFontInfo(String font, boolean reverse, boolean land) {
		return "";
	}

	/**
	 * ドライバの半角フォント定義を設定する。
	 * VfrPrintDriverでは空文字列を返す。
	 * @param font フォント名
	 * @return 利用されたフォント名
	 */
	public String setHanFontInfo(String font, boolean reverse, boolean land) {
		return "";
	}

	// グラフィック描画属性の外部からの利用
	/**
	 * 線の先端付加属性を取得する。
	 * @return 線の先端付加属性（未設定時は-1）
	 */
	public int getEndCap() {
		return -1;
	}
	/**
	 * 線の角結合属性を取得する。
	 * @return 線の角結合属性（未設定時は-1）
	 */
	public int getLineJoin() {
		return -1;
	}
	/**
	 * 線の角結合制限属性。
	 * @return 線の角結合制限属性（未設定時は-1）
	 */
	public float getMiterLimit() {
		return -1;
	}
	/**
	 * 破線の形状を取得する。
	 * @param index 破線パターンインデックス
	 * @return 指定のindexに対応する破線パターン（未設定時はnull）
	 */
	public float[] getDashArray(int index) {
		return null;
	}

	/**
	 * XMLフォーム定義情報を返す。
	 * @return XMLフォーム定義情報
	 */
	public FormInfo getXmlFormInfo() {
		return fForm1;
	}

	protected boolean usingXmlForm () {
		return fForm1 != null;
	}
	
	protected boolean usingFrmCompatibleForm() {
		return fForm1 == null || fForm1.frmCompatible;
	}

	/**
	 * 指定フォントの代替フォント名の一覧を返す。
	 */
	public String[] getAlternativeFontNames(String key) {
		return (String[]) altFonts.get(key);
	}

	/**
	 * XMLフォームのグラフィックオブジェクトを必要に応じてリセットする。
	 */
	@Override
	public void resetGraphicObjects() {
		
		if (!usingXmlForm())
			return;
		AttrFormulaManager afm = fPrinter.getAttrFormulaManager();
		boolean afmFlag = false;
		if (afm != null && afm.hasAttrFormula() && afm.isNeedPageReset()) {
			afmFlag = true;
		}
		
		ExtendedFormInfo fi = (ExtendedFormInfo)fForm1;
		// The form objects are rebuilt when attributes changed, a chart was loaded, form copies
		// are used, or an attribute formula asks for a page reset.
		if (fi.attrChanged || chartLoaded || fi.nFormCopyCnt > 0 || afmFlag) {
			/* fGraphics will be changed, the field table must be reduced */
			MetaDataManager metaDataManager = fPrinter.getMetaDataManager();
			if (metaDataManager != null && metaDataManager.isActive()) {
				// The field table is reduced before fGraphics is replaced, since the rebuilt
				// objects change it.
				metaDataManager.reduceFieldTable(fi.Fields, fi.nFieldBaseCnt);
			}

			fi.resetGraphicObjects();
			fGraphics = fi.props;
			fi.attrChanged = false;
			if (afm != null) {
				// The page reset request and per-page reference data are cleared only after the
				// rebuild, so the next page starts fresh.
				afm.setNeedPageReset(false);
				if (afm.getRefDatas4fc(true) != null) {
					afm.getRefDatas4fc(true).clear();
				}
				if (afm.getSubfRects4fc(true) != null) {
					afm.getSubfRects4fc(true).clear();
				}
			}
		}
	}
	
	/**
	 * 代替フォントの使用を強制するかどうかを返す。
	 * @return 代替フォントの使用を強制する場合true
	 */
	public boolean forceAltFont() {
		return altFonts.getForce();
	}
/**
 * 属性の取得。VfrPrintDriverでは常に0を返す。
 */
@Override
public int getAttribute(String zendata, String hdata, StringBuffer attr) {
	return 0;
}
/**
 * プリンタに保持されたフォームデータのストリームを提供する。
 */
public InputStream getFFInputStream() {
	return fPrinter.ffWorkInputStream;
}
/**
 * フォームデータの格納状態を取得する。
 * @return フォームデータが保持されている場合true
 */
protected boolean hasFFInputStream() {
	return fPrinter.ffWorkInputStream != null;
}
/**
 * フォームデータを生データとして提供する。
 * @return フォームデータの生データ
 */
protected byte[] getFormData_FF() {
	return fPrinter.formData_FF;
}
/**
 * フィールドデータに関連する属性をチェックする。
 * @param data チェックするフィールドデータ
 */
protected void checkAttribute(Object data) {
	if (data instanceof ItemData) {
		if (data instanceof TextField)
			checkAttribute(((TextField)data).field);
		else if (data instanceof BitmapField)
			checkAttribute(((BitmapField)data).field);
		// Both the inner field and the original properties are checked; for other ItemData only
		// the original is.
		checkAttribute(((ItemData)data).original);
	}
}

/**
 * XMLフォーム使用時にプロパティの属性をチェックする。
 * @param data チェックするGO/スタイルデータ
 */
protected void checkAttribute(AbstractBasicProperties data) {
	if (fForm1 != null && data != null)
		((ExtendedFormInfo)fForm1).checkAttribute(data);
}

/**
 * 指定オブジェクトの値をストリームへ出力してチェックする。
 */
public static void checkValues(Object field, int flags, OutputStream stream) {
	checkValues(field, flags, new PrintWriter(stream));
}
}
