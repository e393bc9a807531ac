/*
 * Wraps a loaded form description so print drivers read it through FormInfoAccess, and layers
 * run-time state over it. Device overrides kept in nullable Integer fields are written into the
 * shared MainForm by setupDevice and copied back by restoreDevice, while setupPage and restorePage
 * shift and scale the form around one page. For each printed page, setupPrintPage rebuilds the
 * per-page element lists, merges in the elements of added forms and makes fresh field objects, and
 * restorePrintPage drops them. Between those two calls, the element getters see the merged page.
 * Field data is addressed by name through a name-to-index map, and stack, test and pattern
 * printing save and restore copy counts or field buffers.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cybelio.util.UnicodeCharacter;

/**
 * 読み込んだ帳票フォーム情報 (FormInfo) をドライバに見せるためのラッパーです。
 *
 * <p>ドライバは FormInfoAccess を通して帳票の要素を参照します。このクラスはその窓口として、
 * 実行時に指定されたデバイス設定 (用紙、トレイ、両面、部数など) を帳票に当てはめ、
 * ページごとの要素一覧 (追加フォームをマージしたもの) とフィールド表示オブジェクトを作り、
 * フィールドへのデータ設定、スタック印刷、テスト印刷、パターン印刷の切り替えを受け持ちます。</p>
 */
public class FormInfoWrapper implements FormInfoAccess {

	public static final String cvsid = "$Revision: 8.0 $";

	/** マージ互換性: 旧カラーまたは図形なしの互換モード */
	protected static final int MERGE_OLD_COLOR_OR_GRAPHIC = 1;

	/** デバイス設定が帳票に適用されているとき true */
	public boolean fDeviceIsSet = false;

	/**
	 * The wrapped form. setupDevice, setAdjust, shiftForm, mergeForm and the field-data setters
	 * change it in place, so every holder of the same FormInfo sees those changes.
	 */
	protected FormInfo info;
	protected DriverProperties props;
	protected GlobalVariable gvars;

	/** ページごとの要素一覧 (setupPrintPage で作成し restorePrintPage で破棄) */
	protected ArrayList lines;
	protected ArrayList boxes;
	protected ArrayList texts;
	protected ArrayList bitmaps;
	/** ページ出力までに追加された矩形 (restorePage で破棄) */
	private ArrayList addedBoxes = new ArrayList();

	private ArrayList textFields;
	private ArrayList barcodeFields;
	private ArrayList bitmapFields;
	private TextField[] moveFields;

	/** フィールド名 → フィールド番号の一覧 */
	private HashMap fieldIndex = new HashMap();

	private VfrPrintDriver printDriver;
	private MetaDataManager meta;

	// 実行時に指定されたデバイス設定 (null は帳票の設定のまま)
	private Integer size, mini, tray, duplexMode, duplexMargin, outputBin, staple, sort, punch,
			paperType, pagingMode;
	/**
	 * Null means the form's own count is used. setupTestPrint temporarily replaces this value with
	 * 1.
	 */
	private Integer copyCount, printCount;
	private String printFlag;
	/**
	 * Negative means not set. getReduceSize prefers this value over reduceSize, and setupDevice
	 * writes it into the form only when it is zero or more.
	 */
	private int reduceSizeForAPI = -1;
	private int reduceSize = -1;
	/**
	 * Scale factors. setupPage calls the reduce hooks only when either factor differs from 1.0.
	 */
	private double reduceRatioX = 1.0, reduceRatioY = 1.0;
	/**
	 * Added to every position by setupPage and taken away again by restorePage. They must not
	 * change between those two calls, or the two shifts will not cancel.
	 */
	private int printerAdjustX, printerAdjustY;
	private int formMode = 1;
	private boolean formOverlay = true;
	private boolean banner = false;
	private int ank3Kanji2Mode;
	private boolean ank3Kanji2Correct;

	/** setupDevice 前の帳票の設定 */
	private MainForm savedDevice;
	/**
	 * Record whether setupPage actually shifted or scaled the form, so restorePage undoes only
	 * what was done.
	 */
	private boolean pageShifted, pageReduced;

	// 追加フォーム
	private ArrayList addedForms = new ArrayList();
	/**
	 * addFormMode and addFormLocation describe this wrapper when it is itself an added form. Both
	 * stay -1 for a wrapper that was never passed to addForm.
	 */
	private boolean addFormEnabled = true;
	private int addFormMode = -1;
	private int addFormLocation = -1;

	// スタック印刷 (ページごとのフィールドバッファの退避)
	private boolean stackMode = false;
	/**
	 * Each entry is one page's snapshot from saveBuffers, kept in the order stackPage was called.
	 */
	private ArrayList stackData = new ArrayList();

	// テスト印刷、パターン印刷の退避値
	private Integer savedCopyCount;
	/**
	 * Snapshot taken by setupPatternPrint. It is null when no pattern print is pending.
	 */
	private FieldBuffer[][] savedBuffers;

	public FormInfoWrapper(FormInfo info, DriverProperties props, GlobalVariable gvars) {
		this.info = info;
		this.props = props;
		this.gvars = gvars;
		// Registers each original field in array order, so entry 0 of a name's list is the first
		// field of that name in the form. Copies registered later through registerFieldIndex
		// follow it.
		for (int i = 0; i < info.nFieldCnt; i++) {
			registerFieldIndex(info.Fields[i].Base.strFieldName, i);
		}
		// The ank3/kanji2 flags are copied only when the main form exists; otherwise they keep
		// their defaults of 0 and false.
		if (info.FormInfo != null) {
			ank3Kanji2Mode = info.fAnk3Kanji2Mode;
			ank3Kanji2Correct = info.fAnk3Kanji2Correct;
		}
	}

	// ------------------------------------------------------------------ form information

	public FormInfo getFormInfo() {
		return info;
	}

	public void setPrintDriver(VfrPrintDriver driver) {
		printDriver = driver;
	}

	public String getFormEncoding() {
		return info.strFormEncoding;
	}

	public boolean isFrmCompatible() {
		return info.frmCompatible;
	}

	public int getLiteMode() {
		return info.FormInfo.nLiteMode;
	}

	/** 帳票が参照するイメージファイルの一覧 */
	public String[] getImageFiles() {
		String[] files = new String[info.nBitmapCnt];
		for (int i = 0; i < files.length; i++) {
			files[i] = info.Bitmaps[i].Base.strName;
		}
		return files;
	}

	/** 枠の判定に編集対象外の要素も含めるか (0: 含めない) */
	public int getPaintBorder() {
		// Reads Attribute/PaintBorder from the global properties, passing 0 as the default.
		return gvars.props.getProperty("Attribute", "PaintBorder", 0);
	}

	/** 印刷時の補正値 { X, Y } */
	public int[] getPrinterAdjust() {
		return new int[] { printerAdjustX, printerAdjustY };
	}

	protected boolean isMergeFormCompatible(int flag) {
		// Both conditions are required: the caller's flag must have bit MERGE_OLD_COLOR_OR_GRAPHIC
		// set, and the form must be compatible. For example, flag 3 on a compatible form gives
		// true, and flag 2 gives false.
		return (flag & MERGE_OLD_COLOR_OR_GRAPHIC) != 0 && info.frmCompatible;
	}

	// ------------------------------------------------------------------ FormInfoAccess

	public MainFormAccess getMainForm() {
		return info.FormInfo;
	}

	public LineDataAccess getFormLine(int i) {
		return info.FormLines[i];
	}

	public BoxDataAccess getFormBox(int i) {
		return info.FormBoxes[i];
	}

	public TextDataAccess getFormText(int i) {
		return info.FormTexts[i];
	}

	public int getFormLineCount() {
		return info.nFormLineCnt;
	}

	public int getFormBoxCount() {
		return info.nFormBoxCnt;
	}

	public int getFormTextCount() {
		return info.nFormTextCnt;
	}

	public LineDataAccess getLineData(int i) {
		// Each element getter calls buildItems first, so the lists exist even outside
		// setupPrintPage. In that case they hold only this form's elements plus added boxes,
		// without any merged forms.
		buildItems();
		return (LineDataAccess) lines.get(i);
	}

	public BoxDataAccess getBoxData(int i) {
		buildItems();
		return (BoxDataAccess) boxes.get(i);
	}

	public TextDataAccess getTextData(int i) {
		buildItems();
		return (TextDataAccess) texts.get(i);
	}

	public BmpDataAccess getBmpData(int i) {
		buildItems();
		return (BmpDataAccess) bitmaps.get(i);
	}

	public int getLineCount() {
		buildItems();
		return lines.size();
	}

	public int getBoxCount() {
		buildItems();
		return boxes.size();
	}

	public int getTextCount() {
		buildItems();
		return texts.size();
	}

	public int getBitmapCount() {
		buildItems();
		return bitmaps.size();
	}

	public TextFieldAccess getTextField(int i) {
		// Field getters build the field objects lazily in the same way, through buildFields.
		buildFields();
		return (TextFieldAccess) textFields.get(i);
	}

	public int getTextFieldCount() {
		buildFields();
		return textFields.size();
	}

	public TextFieldAccess getMoveField(int i) {
		buildFields();
		return moveFields[i];
	}

	public int getMoveFieldCount() {
		// The count comes straight from the form. The moveFields array built by buildFields has
		// exactly this length, so indexes agree.
		return info.nMFieldCnt;
	}

	public BarcodeField getBarcodeField(int i) {
		buildFields();
		return (BarcodeField) barcodeFields.get(i);
	}

	public int getBarcodeFieldCount() {
		buildFields();
		return barcodeFields.size();
	}

	public BitmapField getBitmapField(int i) {
		buildFields();
		return (BitmapField) bitmapFields.get(i);
	}

	public int getBitmapFieldCount() {
		buildFields();
		return bitmapFields.size();
	}

	public PDFMarkDataAccess getPDFMarkData(int i) {
		// An index at or above the count gives null instead of reading past the array.
		return i < info.nPDFMarkCnt ? info.PDFMarks[i] : null;
	}

	public int getPDFMarkCount() {
		return info.nPDFMarkCnt;
	}

	public QRCodeDataAccess getQRCodeData(int i) {
		return info.QRCodes[i];
	}

	public int getQRCodeCount() {
		return info.nQRCodeCnt;
	}

	public MaxiCodeDataAccess getMaxiCodeData(int i) {
		return info.MaxiCodes[i];
	}

	public int getMaxiCodeCount() {
		return info.nMaxiCodeCnt;
	}

	public PDF417DataAccess getPDF417Data(int i) {
		return info.PDF417Codes[i];
	}

	public int getPDF417CodeCount() {
		return info.nPDF417CodeCnt;
	}

	public DataMatrixDataAccess getDataMatrixData(int i) {
		return info.DataMatrixCodes[i];
	}

	public int getDataMatrixCodeCount() {
		return info.nDataMatrixCodeCnt;
	}

	/** 帳票に透かしの定義はない */
	public WatermarkDataAccess getWatermarkData() {
		return null;
	}

	public EditorInfoAccess getEditorInfo() {
		return info.Editor;
	}

	public PolygonDataAccess getPolygonData(int i) {
		return info.Polygons[i];
	}

	public int getPolygonCount() {
		return info.nPolygonCnt;
	}

	public ArcDataAccess getArcData(int i) {
		return info.Arcs[i];
	}

	public int getArcCount() {
		return info.nArcCnt;
	}

	/** 旧形式の帳票は図形コンポーネントを持たない */
	public Object getGraphicComponent(int i) {
		return null;
	}

	public int getGraphicComponentCount() {
		return 0;
	}

	public PaletteColorRGBAccess getPaletteColorRGB(int i) {
		// A missing table, an out-of-range index or an empty slot all fall back to PaletteBlack.
		if (info.PaletteRGBs == null || i < 0 || i >= info.PaletteRGBs.length
				|| info.PaletteRGBs[i] == null) {
			return info.PaletteBlack;
		}
		return info.PaletteRGBs[i];
	}

	public int getPaletteColorRGBCount() {
		return info.PaletteRGBs == null ? 0 : info.PaletteRGBs.length;
	}

	public int getFormCopyCount() {
		return info.nFormCopyCnt;
	}

	public String getFormFileName() {
		return info.strFormFileName;
	}

	public String getFormFileNameForRD() {
		return info.strFormFileNameForRD;
	}

	public int getResolution() {
		return info.nResolution;
	}

	public boolean isColor() {
		return info.FormInfo.isColor();
	}

	/** 帳票複写 (入れ子の帳票) を持つか */
	public boolean isCopyForm() {
		return info.nFormCopyCnt > 0;
	}

	/**
	 * 網掛けの濃度パターン (32x32 ドット、1 ドット 1 ビット、128 バイト) を返します。
	 * level は白さの割合 (0: 黒 ～ 100: 白) です。
	 */
	public byte[] getGrayPattern(int level) {
		return grayPattern(level);
	}

	static byte[] grayPattern(int level) {
		// Turns whiteness into a count of black dots out of 1024, with level clamped to 0..100.
		// For example, level 25 gives 75*1024/100 = 768 black dots, level 0 gives 1024 (all black)
		// and level 100 gives none.
		int black = (100 - Math.max(0, Math.min(100, level))) * 1024 / 100;
		byte[] pattern = new byte[128];
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				// bayer gives each of the 1024 positions a distinct threshold, so exactly `black`
				// dots are set and they are spread over the tile.
				if (bayer(x, y) < black) {
					// Each row is 4 bytes, most significant bit first. For example, dot (x=10,
					// y=2) goes to byte 2*4+1 = 9 with mask 0x80>>2 = 0x20.
					pattern[y * 4 + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return pattern;
	}

	/** 32x32 の組織的ディザ閾値 (0..1023) */
	private static int bayer(int x, int y) {
		// Builds the threshold from five 2-bit digits, with the lowest coordinate bits giving the
		// most significant digit. Each digit maps (bx,by) (0,0),(1,1),(1,0),(0,1) to 0,1,2,3, so
		// all 1024 cells get distinct values 0..1023. For example, (1,0) gets 2<<8 = 512, so at
		// level 50 (512 black) that dot stays white while (0,0), with threshold 0, is black.
		int v = 0;
		for (int bit = 0; bit < 5; bit++) {
			int bx = (x >> bit) & 1, by = (y >> bit) & 1;
			v |= (((bx ^ by) << 1) | by) << (2 * (4 - bit));
		}
		return v;
	}

	/**
	 * 塗りつぶしパターン (32x32 ドット、128 バイト) を返します。
	 * 2 横線、3 縦線、4 格子、5 右上がり斜線、6 右下がり斜線、7 斜め格子、8 細かい網、
	 * 17 濃淡 (getGrayPattern)、18～23 は 2～7 の細かい版、1 と 9～16 は濃さの段階です。
	 */
	public byte[] getPaintPattern(int kind) {
		return paintPattern(kind);
	}

	static byte[] paintPattern(int kind) {
		byte[] pattern = new byte[128];
		// Kind 1 is solid black. Kinds 9 to 16 map to whiteness (kind-8)*100/9, so 9 gives 11, 12
		// gives 44 and 16 gives 88, getting lighter as the kind grows.
		if (kind == 1 || (kind >= 9 && kind <= 16)) {
			return grayPattern(kind == 1 ? 0 : (kind - 8) * 100 / 9);
		}
		if (kind == 17) {
			return grayPattern(50);
		}
		// Kinds 18 to 23 reuse the drawing of kinds 2 to 7 with a pitch of 4 dots instead of 8, so
		// their lines are twice as dense. For example, kind 20 draws the grid of kind 4 every 4
		// dots.
		boolean tight = kind >= 18 && kind <= 23;
		int base = tight ? kind - 16 : kind;
		int pitch = tight ? 4 : 8;
		// Kind 0, negative kinds and kinds above 23 end here and return 128 zero bytes, meaning no
		// dots.
		if (base < 2 || base > 8) {
			return pattern;
		}
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				boolean on;
				switch (base) {
				case 2: on = y % pitch == 0; break;
				case 3: on = x % pitch == 0; break;
				case 4: on = y % pitch == 0 || x % pitch == 0; break;
				case 5: on = (x + y) % pitch == 0; break;
				// Adding 32 keeps x - y, which can be as low as -31, from going negative before
				// the modulo. With pitch 8, dot (10,2) is on because (10-2+32)%8 = 0.
				case 6: on = (x - y + 32) % pitch == 0; break;
				case 7: on = (x + y) % pitch == 0 || (x - y + 32) % pitch == 0; break;
				// Only base 8 (kind 8) reaches here, and it gives a checkerboard of alternating
				// dots.
				default: on = (x + y) % 2 == 0; break;
				}
				if (on) {
					pattern[y * 4 + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return pattern;
	}

	public boolean existBoxPaintPattern() {
		// getBoxCount builds the item list, so boxes is non-null inside the loop and added boxes
		// are included. Any paint other than 0 and 17 counts as a pattern.
		for (int i = 0; i < getBoxCount(); i++) {
			int paint = ((BoxData) boxes.get(i)).Base.Attr.nPaint;
			if (paint > 0 && paint != 17) {
				return true;
			}
		}
		return false;
	}

	public boolean existBoxGrayScale() {
		for (int i = 0; i < getBoxCount(); i++) {
			if (((BoxData) boxes.get(i)).Base.Attr.nPaint == 17) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 用紙サイズ (mm) を返します。
	 * @param size 用紙サイズ番号 (0 はがき、1 A5、2 A4、3 A3、4 B5、5 B4、6 レター、7 連帳、8 フリー)
	 * @param dir 向き (0 縦、1 横)
	 */
	public Size getPaperSize(int size, int dir) {
		// Portrait width and height in mm for sizes 0 to 6, indexed by size number.
		double[][] mm = { { 100, 148 }, { 148.5, 210 }, { 210, 297 }, { 297, 420 }, { 182, 257 },
				{ 257, 364 }, { 215.9, 279.4 } };
		MainForm main = info.FormInfo;
		double w, h;
		if (size >= 0 && size < mm.length) {
			w = mm[size][0];
			h = mm[size][1];
		} else if (size == 7) {
			w = main.nRenWidth / 10.0;
			h = main.nRenLength * 0.42333333333333334;
		} else if (size == 8) {
			w = main.dFreeWidth;
			h = main.dFreeHeight;
		} else {
			w = mm[2][0];
			h = mm[2][1];
		}
		// Landscape swaps width and height only for the fixed sizes. For example, size 2 with dir
		// 1 gives 297 x 210, while continuous and free sizes keep their stored orientation.
		return dir == 1 && size != 7 && size != 8 ? new Size(h, w) : new Size(w, h);
	}

	public int getFormMode() {
		return formMode;
	}

	public void setFormMode(int mode) {
		formMode = mode;
	}

	public int getOriginalCopyCount() {
		return getCopyCount();
	}

	public Object getChartStartObj() {
		return info.chartStartObj;
	}

	public void setFormOverlay(boolean overlay) {
		formOverlay = overlay;
	}

	public boolean getFormOverlay() {
		return formOverlay;
	}

	public void setAnk3Kanji2Mode(int mode) {
		ank3Kanji2Mode = mode;
	}

	public int getAnk3Kanji2Mode() {
		return ank3Kanji2Mode;
	}

	public void setAnk3Kanji2Correct(boolean correct) {
		ank3Kanji2Correct = correct;
	}

	public boolean getAnk3Kanji2Correct() {
		return ank3Kanji2Correct;
	}

	/** 指定フィールドの表示データを差し替えます。 */
	public void adjustField(int index, TextFieldAccess field, int adjMode, String alStr,
			UnicodeCharacter attribute) {
		// Only a non-null string replaces the data. The field must be a TextField at run time,
		// because of the cast.
		if (alStr != null) {
			((TextField) field).setDataString(index, alStr);
		}
	}

	public void setBanner(boolean b) {
		banner = b;
	}

	public boolean isBanner() {
		return banner;
	}

	public void setReduceSizeForAPI(int size) {
		reduceSizeForAPI = size;
	}

	public int getReduceSizeForAPI() {
		return reduceSizeForAPI;
	}

	public void setReduceSize(int size) {
		reduceSize = size;
	}

	/** 出力する用紙サイズ番号 (縮小指定があればその用紙) */
	public int getReduceSize() {
		// The value set through setReduceSizeForAPI wins, then setReduceSize, then the form's own
		// size. For example, API -1 with reduceSize 3 gives 3.
		if (reduceSizeForAPI >= 0) {
			return reduceSizeForAPI;
		}
		return reduceSize >= 0 ? reduceSize : info.FormInfo.nSize;
	}

	public void setReduceRatio(double ratioX, double ratioY) {
		reduceRatioX = ratioX;
		reduceRatioY = ratioY;
	}

	/** 用紙サイズ変換の倍率 { X, Y } */
	public double[] getPaperSizeTransferParams() {
		return new double[] { reduceRatioX, reduceRatioY };
	}

	/** 追加フォームのファイル名 */
	public List<String> getEmbeddedForms() {
		List<String> list = new ArrayList<String>();
		// Lists only forms added through addForm, in the order they were added.
		for (int i = 0; i < addedForms.size(); i++) {
			list.add(((FormInfoWrapper) addedForms.get(i)).getFormFileName());
		}
		return list;
	}

	// ------------------------------------------------------------------ device settings

	public void setSize(int v) { size = new Integer(v); }
	/**
	 * Each setter only records an override. Nothing reaches the form until setupDevice runs, and a
	 * setter called after that has no effect until restoreDevice and setupDevice run again.
	 */
	public void setMini(int v) { mini = new Integer(v); }
	public void setTray(int v) { tray = new Integer(v); }
	public void setDuplexMode(int v) { duplexMode = new Integer(v); }
	public void setDuplexMargin(int v) { duplexMargin = new Integer(v); }
	public void setOutputBin(int v) { outputBin = new Integer(v); }
	public void setStaple(int v) { staple = new Integer(v); }
	public void setSort(int v) { sort = new Integer(v); }
	public void setPunch(int v) { punch = new Integer(v); }
	public void setPaperType(int v) { paperType = new Integer(v); }
	/**
	 * Stored as 1 or 0, and narrowed to byte in setupDevice.
	 */
	public void setPagingMode(boolean v) { pagingMode = new Integer(v ? 1 : 0); }

	public void setCopyCount(int v) {
		copyCount = new Integer(v);
	}

	public int getCopyCount() {
		// Returns the override when one is set, otherwise the form's copy count, which after
		// setupDevice is the value setupDevice wrote.
		return copyCount != null ? copyCount.intValue() : info.FormInfo.nCopyCnt;
	}

	public void setPrintCount(int v) {
		printCount = new Integer(v);
	}

	public int getPrintCount() {
		return printCount != null ? printCount.intValue() : info.FormInfo.nPrintCnt;
	}

	/** 印刷するページ ('1') としないページ ('0') の並び */
	public void setPrintFlag(String flag) {
		printFlag = flag;
	}

	public String getPrintFlag() {
		return printFlag != null ? printFlag : info.FormInfo.strCpy;
	}

	public boolean isValid(int page) {
		String flag = getPrintFlag();
		// A page prints unless its character is '0'. With no flag, or for a page past the end of
		// the flag, the page prints. For example, with flag "101" page 1 is skipped and pages 0, 2
		// and 3 print.
		return flag == null || page >= flag.length() || flag.charAt(page) != '0';
	}

	/** 部数はプリンタで出力するので、出力の繰り返しは 1 回 */
	public int getCopyLoopCount() {
		return 1;
	}

	public int getPrinterCopyCount() {
		return getCopyCount();
	}

	/** 帳票の補正値を設定します。 */
	public void setAdjust(int x, int y) {
		info.FormInfo.nAdjustX = x;
		info.FormInfo.nAdjustY = y;
	}

	/**
	 * 補正値を設定します。
	 * @param printer true のとき帳票の補正値に加える印刷時の補正値
	 */
	public void setAdjust(int x, int y, boolean printer) {
		// With printer true, only the print-time offsets applied by setupPage change. Otherwise
		// the form's own adjust values are overwritten.
		if (printer) {
			printerAdjustX = x;
			printerAdjustY = y;
		} else {
			setAdjust(x, y);
		}
	}

	/**
	 * 補正値を帳票ファイルに書き込みます (ページ情報の 6, 7 番目の値)。
	 * @return ローカルファイルでない場合 false
	 */
	public boolean writeAdjust(int x, int y) throws IOException {
		// The form in memory is updated before the file check, so a false return still leaves the
		// new values set.
		setAdjust(x, y);
		String name = info.strFormFileName;
		if (!new jp.co.cybelio.io.FileLocator(name).isLocalFile()) {
			return false;
		}
		java.io.File file = new java.io.File(name);
		// The same encoding (the form's own, else the global one) is used for reading and writing,
		// so the text round-trips.
		String encoding = info.strFormEncoding != null ? info.strFormEncoding : gvars.encoding;
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
				new java.io.FileInputStream(file), encoding));
		StringBuilder out = new StringBuilder();
		try {
			String line;
			// The whole file is read into memory before it is reopened for writing, because
			// opening it for writing truncates it.
			while ((line = in.readLine()) != null) {
				// Only lines that start with the page label followed by a space are rewritten.
				if (line.startsWith(FormInfo.LABEL_PAGE + " ")) {
					line = replaceAdjust(line, x, y);
				}
				// Every line, including the last, is written back ending in CR LF, whatever line
				// ends the file had.
				out.append(line).append("\r\n");
			}
		} finally {
			in.close();
		}
		java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file),
				encoding);
		try {
			w.write(out.toString());
		} finally {
			w.close();
		}
		return true;
	}

	/**
	 * ページ情報の行の 6, 7 番目の値 (補正値) を置き換えます。値は空白で区切られ、
	 * ダブルクォートで囲まれた空白は区切りになりません。
	 */
	private static String replaceAdjust(String line, int x, int y) {
		ArrayList tokens = new ArrayList();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// A quote toggles the quoted state and is itself kept in the token, so "A B" stays one
			// token with its quotes.
			if (c == '"') {
				quoted = !quoted;
			}
			if (!quoted && (c == ' ' || c == '\t')) {
				if (cur.length() > 0) {
					tokens.add(cur.toString());
					cur.setLength(0);
				}
			} else {
				cur.append(c);
			}
		}
		if (cur.length() > 0) {
			tokens.add(cur.toString());
		}
		// Lines with fewer than seven values are returned unchanged, since indexes 5 and 6 are
		// needed.
		if (tokens.size() <= 6) {
			return line;
		}
		tokens.set(5, String.valueOf(x));
		tokens.set(6, String.valueOf(y));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokens.size(); i++) {
			// The line is rebuilt with single spaces, so runs of spaces or tabs outside quotes
			// become one space. For example, `P  a b c d 0 0 e` becomes `P a b c d X Y e`.
			sb.append(i > 0 ? " " : "").append(tokens.get(i));
		}
		return sb.toString();
	}

	/** 実行時のデバイス設定を帳票に適用します。 */
	public void setupDevice() {
		// Repeated calls are ignored until restoreDevice, so savedDevice always holds the settings
		// from before the first call.
		if (fDeviceIsSet) {
			return;
		}
		MainForm m = info.FormInfo;
		savedDevice = new MainForm();
		copyDevice(m, savedDevice);
		// Size, mini mode, paging mode and the reduced size are narrowed to byte.
		if (size != null) m.nSize = (byte) size.intValue();
		if (mini != null) m.nMini = (byte) mini.intValue();
		if (tray != null) m.nHopper = tray.intValue();
		if (duplexMode != null) m.nDuplexMode = duplexMode.intValue();
		if (duplexMargin != null) m.nDuplexMargin = duplexMargin.intValue();
		if (outputBin != null) m.nOutputBin = outputBin.intValue();
		if (staple != null) m.nStaple = staple.intValue();
		if (sort != null) m.nSort = sort.intValue();
		if (punch != null) m.nPunch = punch.intValue();
		if (paperType != null) m.nPaperType = paperType.intValue();
		if (pagingMode != null) m.nPagingMode = (byte) pagingMode.intValue();
		// Copy count, print count and print flag are written every time, taking the overrides when
		// set and the form's own values otherwise.
		m.nCopyCnt = getPrinterCopyCount();
		m.nPrintCnt = getPrintCount();
		m.strCpy = getPrintFlag();
		if (reduceSizeForAPI >= 0) m.nReducedSize = (byte) reduceSizeForAPI;
		fDeviceIsSet = true;
	}

	/** setupDevice で変更した帳票の設定を戻します。 */
	public void restoreDevice() {
		if (!fDeviceIsSet) {
			return;
		}
		// Copies back exactly the fields that copyDevice covers. Other MainForm fields changed in
		// the meantime stay changed.
		copyDevice(savedDevice, info.FormInfo);
		savedDevice = null;
		fDeviceIsSet = false;
	}

	/**
	 * The fields listed here must match those setupDevice changes, or a setting would survive
	 * restoreDevice.
	 */
	private static void copyDevice(MainForm src, MainForm dst) {
		dst.nSize = src.nSize;
		dst.nMini = src.nMini;
		dst.nHopper = src.nHopper;
		dst.nDuplexMode = src.nDuplexMode;
		dst.nDuplexMargin = src.nDuplexMargin;
		dst.nOutputBin = src.nOutputBin;
		dst.nStaple = src.nStaple;
		dst.nSort = src.nSort;
		dst.nPunch = src.nPunch;
		dst.nPaperType = src.nPaperType;
		dst.nPagingMode = src.nPagingMode;
		dst.nCopyCnt = src.nCopyCnt;
		dst.nPrintCnt = src.nPrintCnt;
		dst.strCpy = src.strCpy;
		dst.nReducedSize = src.nReducedSize;
	}

	// ------------------------------------------------------------------ page

	/** ページ出力の準備: 印刷時の補正と縮小を帳票に適用します。 */
	public void setupPage() {
		// The form is shifted first and then scaled; restorePage undoes the two steps in reverse
		// order.
		if (printerAdjustX != 0 || printerAdjustY != 0) {
			shiftForm(printerAdjustX, printerAdjustY);
			pageShifted = true;
		}
		if (reduceRatioX != 1.0 || reduceRatioY != 1.0) {
			saveFormSize();
			// In this class the save, reduce and restore hooks do nothing, so scaling takes effect
			// only in subclasses that override them.
			reduceFormSize(reduceRatioX, 0, 0, 0, 0, 0, reduceRatioX, reduceRatioY);
			pageReduced = true;
		}
	}

	public void restorePage() {
		if (pageReduced) {
			restoreFormSize();
			pageReduced = false;
		}
		if (pageShifted) {
			shiftForm(-printerAdjustX, -printerAdjustY);
			pageShifted = false;
		}
		// Boxes added through addBox last only until the page is restored.
		addedBoxes.clear();
	}

	public void setupPrintPage(int formcopyno, VfrPrintDriver driver, int pageCount,
			MetaDataManager meta) {
		this.meta = meta;
		setupPrintPage(formcopyno, driver, pageCount);
	}

	/**
	 * 印刷ページの準備: 要素一覧を作り、このページに追加するフォームをマージし、
	 * フィールドの表示オブジェクトを作ります。
	 */
	public void setupPrintPage(int formcopyno, VfrPrintDriver driver, int pageCount) {
		this.printDriver = driver;
		// Clearing lines forces buildItems to rebuild all four lists from the form, which drops
		// anything merged for the previous page.
		lines = null;
		buildItems();
		if (addFormEnabled && addedForms.size() > 0) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < addedForms.size(); i++) {
				FormInfoWrapper w = (FormInfoWrapper) addedForms.get(i);
				// An added form is merged unless it was added with mode 1 at a fixed location
				// other than this page. For example, mode 1 with location 2 merges only when
				// formcopyno is 2, while mode 0 merges on every page.
				if (w.addFormMode != 1 || w.addFormLocation < 0
						|| w.addFormLocation == formcopyno) {
					list.add(w);
				}
			}
			if (list.size() > 0) {
				mergeForm(formcopyno, list);
			}
		}
		// Clearing textFields makes buildFields create new field objects for each page.
		textFields = null;
		buildFields();
	}

	public void restorePrintPage() {
		// After this, the next getter call rebuilds plain lists without merged forms.
		lines = boxes = texts = bitmaps = null;
		textFields = barcodeFields = bitmapFields = null;
		moveFields = null;
	}

	private void buildItems() {
		// lines serves as the built marker for all four lists, so they are always rebuilt
		// together.
		if (lines != null) {
			return;
		}
		lines = new ArrayList();
		boxes = new ArrayList();
		texts = new ArrayList();
		bitmaps = new ArrayList();
		for (int i = 0; i < info.nLineCnt; i++) lines.add(info.Lines[i]);
		for (int i = 0; i < info.nBoxCnt; i++) boxes.add(info.Boxes[i]);
		// Added boxes come after the form's own boxes.
		boxes.addAll(addedBoxes);
		for (int i = 0; i < info.nTextCnt; i++) texts.add(info.Texts[i]);
		for (int i = 0; i < info.nBitmapCnt; i++) bitmaps.add(info.Bitmaps[i]);
	}

	private void buildFields() {
		if (textFields != null) {
			return;
		}
		textFields = new ArrayList();
		barcodeFields = new ArrayList();
		bitmapFields = new ArrayList();
		for (int i = 0; i < info.nFieldCnt; i++) {
			FieldData f = info.Fields[i];
			// Barcode and bitmap fields go to their own lists; every other field type becomes a
			// TextField.
			if (f.Base.nType == FieldObject.BARCODE) {
				barcodeFields.add(new BarcodeField(f));
			} else if (f.Base.nType == FieldObject.BITMAP) {
				bitmapFields.add(new BitmapField(f));
			} else {
				textFields.add(new TextField(f, info.clusteredStringBuilder, meta));
			}
		}
		moveFields = new TextField[info.nMFieldCnt];
		for (int i = 0; i < moveFields.length; i++) {
			// Move-field TextFields are built without the meta data manager.
			moveFields[i] = new TextField(info.MoveFields[i], info.clusteredStringBuilder);
		}
	}

	/** ページ出力までの間、矩形を追加します。 */
	public void addBox(BoxData box) {
		addedBoxes.add(box);
		// The box is also appended to the current list when that list has been built, so it shows
		// on the page in progress and again on any rebuild before restorePage.
		if (boxes != null) {
			boxes.add(box);
		}
	}

	/**
	 * 追加フォームの要素をこのページにマージします。
	 * @param no 印刷ページ番号
	 * @param hdl_infos マージするフォームのラッパー
	 */
	protected void mergeForm(int no, ArrayList hdl_infos) {
		// The copy flags of merged items are cut or padded to this form's print count.
		int nPrint = info.FormInfo.nPrintCnt;
		StringBuilder all = new StringBuilder();
		for (int k = 0; k < nPrint; k++) all.append('1');
		for (int i = 0; i < hdl_infos.size(); i++) {
			FormInfoWrapper fiw = (FormInfoWrapper) hdl_infos.get(i);
			FormInfo fi = fiw.getFormInfo();
			// For an added form in mode 1 on a page after the first, each item's page-0 setting is
			// copied to this page's position.
			boolean first = fiw.getAddFormMode() == 1 && no > 0;
			// The added form's fixed lines, boxes and texts become ordinary items that print on
			// every page.
			for (int j = 0; j < fi.nFormLineCnt; j++) lines.add(toLineData(fi.FormLines[j]));
			for (int j = 0; j < fi.nFormBoxCnt; j++) boxes.add(toBoxData(fi.FormBoxes[j]));
			for (int j = 0; j < fi.nFormTextCnt; j++) texts.add(toTextData(fi.FormTexts[j]));
			for (int j = 0; j < fi.nLineCnt; j++) {
				LineData l = fi.Lines[j];
				// The added form's own item objects receive the fitted flag and are shared with
				// this page's lists.
				l.Base.strCpy = fitCopyFlag(l.Base.strCpy, nPrint, first ? no : -1);
				lines.add(l);
			}
			for (int j = 0; j < fi.nBoxCnt; j++) {
				BoxData b = fi.Boxes[j];
				b.Base.strCpy = fitCopyFlag(b.Base.strCpy, nPrint, first ? no : -1);
				boxes.add(b);
			}
			for (int j = 0; j < fi.nTextCnt; j++) {
				TextData t = fi.Texts[j];
				t.Base.strCpy = fitCopyFlag(t.Base.strCpy, nPrint, first ? no : -1);
				texts.add(t);
			}
			for (int j = 0; j < fi.nBitmapCnt; j++) {
				BmpData b = fi.Bitmaps[j];
				b.Base.strCpy = fitCopyFlag(b.Base.strCpy, nPrint, first ? no : -1);
				bitmaps.add(b);
			}
		}
	}

	/**
	 * コピー制御文字列をこの帳票の印刷ページ数に合わせ、no が 0 以上のときは
	 * 先頭ページの設定をそのページに写します。
	 */
	private static String fitCopyFlag(String cpy, int nPrint, int no) {
		// For example, cpy "10" with nPrint 4 and no 2 is padded to "1000", and then position 2
		// takes position 0's '1', giving "1010". A null cpy gives all '0', and a longer one is cut
		// to nPrint.
		StringBuilder sb = new StringBuilder(cpy == null ? "" : cpy);
		while (sb.length() < nPrint) sb.append('0');
		sb.setLength(nPrint);
		// A no of 0 or less, or one past the end, leaves the padded flag unchanged.
		if (no > 0 && no < nPrint) {
			sb.setCharAt(no, sb.charAt(0));
		}
		return sb.toString();
	}

	private String allPages() {
		StringBuilder sb = new StringBuilder();
		// Produces one '1' per print page, so a print count of 0 gives an empty string.
		for (int k = 0; k < info.FormInfo.nPrintCnt; k++) sb.append('1');
		return sb.toString();
	}

	/** 帳票線を全ページに出力する線にします。 */
	protected LineData toLineData(FormLine fl) {
		// The attribute object is shared with the fixed-form line rather than copied.
		LineData l = new LineData(info, true);
		l.Start.nX = fl.Start.nX;
		l.Start.nY = fl.Start.nY;
		l.End.nX = fl.End.nX;
		l.End.nY = fl.End.nY;
		l.Base.Attr = fl.Attr;
		l.Base.strCpy = allPages();
		l.fValid = 1;
		l.layerNumber = fl.layerNumber;
		return l;
	}

	/** 帳票矩形を全ページに出力する矩形にします。 */
	protected BoxData toBoxData(FormBox fb) {
		BoxData b = new BoxData(info, true);
		b.Start.nX = fb.Start.nX;
		b.Start.nY = fb.Start.nY;
		b.End.nX = fb.End.nX;
		b.End.nY = fb.End.nY;
		b.Base.Attr = fb.Attr;
		b.Base.strCpy = allPages();
		b.fValid = 1;
		b.layerNumber = fb.layerNumber;
		return b;
	}

	/** 帳票文字を全ページに出力する文字にします。 */
	protected TextData toTextData(FormText ft) {
		TextData t = new TextData(info, true);
		t.pos.nX = ft.pos.nX;
		t.pos.nY = ft.pos.nY;
		t.nEndPos = ft.nEndPos;
		t.Base.Attr = ft.Attr;
		t.Base.strImage = ft.strImage;
		t.Base.strCpy = allPages();
		t.fValid = 1;
		t.layerNumber = ft.layerNumber;
		return t;
	}

	/** 帳票の要素を移動します。 */
	protected void shiftForm(int sx, int sy) {
		// Moves the form's elements in place; calling this again with negated offsets undoes the
		// move.
		for (int i = 0; i < info.nFormLineCnt; i++) info.FormLines[i].translate(sx, sy);
		for (int i = 0; i < info.nFormBoxCnt; i++) info.FormBoxes[i].translate(sx, sy);
		for (int i = 0; i < info.nFormTextCnt; i++) info.FormTexts[i].translate(sx, sy);
		for (int i = 0; i < info.nLineCnt; i++) info.Lines[i].translate(sx, sy);
		for (int i = 0; i < info.nBoxCnt; i++) info.Boxes[i].translate(sx, sy);
		for (int i = 0; i < info.nTextCnt; i++) info.Texts[i].translate(sx, sy);
		for (int i = 0; i < info.nBitmapCnt; i++) info.Bitmaps[i].translate(sx, sy);
		for (int i = 0; i < info.nFieldCnt; i++) info.Fields[i].translate(sx, sy);
		for (int i = 0; i < info.nMFieldCnt; i++) info.MoveFields[i].translate(sx, sy);
		for (int i = 0; i < info.nPDFMarkCnt; i++) info.PDFMarks[i].translate(sx, sy);
		for (int i = 0; i < info.nQRCodeCnt; i++) info.QRCodes[i].translate(sx, sy);
		for (int i = 0; i < info.nMaxiCodeCnt; i++) info.MaxiCodes[i].translate(sx, sy);
		for (int i = 0; i < info.nPDF417CodeCnt; i++) info.PDF417Codes[i].translate(sx, sy);
		for (int i = 0; i < info.nDataMatrixCodeCnt; i++) info.DataMatrixCodes[i].translate(sx, sy);
		for (int i = 0; i < info.nPolygonCnt; i++) info.Polygons[i].translate(sx, sy);
	}

	/**
	 * 帳票の縮小。旧形式の要素はプリンタの縮小指定 (setupDevice) で縮小するので、
	 * 図形コンポーネントを持つ派生クラスがその縮小を加えます。
	 */
	protected void reduceFormSize(double width, int edmode, int edopt, int graphopt,
			double imgWidth, double imgHeight, double sw, double sh) {
	}

	protected void saveFormSize() {
	}

	protected void restoreFormSize() {
	}

	/** ライトモード (パターンファイルにフィールドだけを重ねる出力) が使えるか */
	public boolean canExecuteLiteMode(VfrPrintDriver driver) {
		// Lite mode is refused when the driver does not support it, or when the form uses
		// report-writer mode, copy forms, move fields, any 2D code or added forms.
		if (!driver.supportLiteMode() || info.fReportWriter || info.nFormCopyCnt > 0
				|| info.nMFieldCnt > 0 || info.nQRCodeCnt > 0 || info.nMaxiCodeCnt > 0
				|| info.nPDF417CodeCnt > 0 || info.nDataMatrixCodeCnt > 0
				|| addedForms.size() > 0) {
			return false;
		}
		// Lite mode is also refused when any field is a barcode or a bitmap.
		for (int i = 0; i < info.nFieldCnt; i++) {
			if (info.Fields[i].Base.nType == FieldObject.BARCODE
					|| info.Fields[i].Base.nType == FieldObject.BITMAP) {
				return false;
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ added forms

	/**
	 * フォームを追加します。
	 * @param mode 0: 追加フォームの全ページを重ねる、1: 先頭ページを location のページに重ねる
	 * @param location 重ねる印刷ページ番号 (負のときは全ページ)
	 */
	public void addForm(FormInfoWrapper wrapper, int mode, int location) {
		// The mode and location are stored on the added wrapper itself, where setupPrintPage and
		// mergeForm read them.
		wrapper.addFormMode = mode;
		wrapper.addFormLocation = location;
		addedForms.add(wrapper);
	}

	public FormInfoWrapper[] getAddedForms() {
		return (FormInfoWrapper[]) addedForms.toArray(new FormInfoWrapper[addedForms.size()]);
	}

	public int getAddFormMode() {
		return addFormMode;
	}

	public int getAddFormLocation() {
		return addFormLocation;
	}

	public void setAddFormEnabled(boolean enabled) {
		addFormEnabled = enabled;
	}

	public boolean isAddFormEnabled() {
		return addFormEnabled;
	}

	// ------------------------------------------------------------------ field data

	/** フィールド名に対応するフィールド番号を登録します (コピーされたフィールドは後ろに並ぶ)。 */
	public void registerFieldIndex(String name, int index) {
		// A name registered twice keeps both indexes in call order, and the same index is not
		// checked for duplicates.
		ArrayList list = (ArrayList) fieldIndex.get(name);
		if (list == null) {
			list = new ArrayList();
			fieldIndex.put(name, list);
		}
		list.add(new Integer(index));
	}

	/** 番号 base 以降に登録されたフィールド (コピーされたフィールド) の登録を外します。 */
	public void resetFieldIndex(int base) {
		java.util.Iterator it = fieldIndex.values().iterator();
		while (it.hasNext()) {
			ArrayList list = (ArrayList) it.next();
			// The loop walks backwards so that removing an entry does not skip the next one.
			// Emptied lists stay in the map, and getFieldIndex then returns -1 for them.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (((Integer) list.get(i)).intValue() >= base) {
					list.remove(i);
				}
			}
		}
	}

	/** 指定名の n 番目に登録されたフィールド番号 (ない場合 -1) */
	public int getFieldIndex(String name, int n) {
		ArrayList list = (ArrayList) fieldIndex.get(name);
		// A missing name or an out-of-range n gives -1.
		if (list == null || n < 0 || n >= list.size()) {
			return -1;
		}
		return ((Integer) list.get(n)).intValue();
	}

	/**
	 * @param latest true のとき最後に登録されたフィールド、false のとき元のフィールドの番号
	 */
	public int getFieldIndex(String name, boolean latest) {
		ArrayList list = (ArrayList) fieldIndex.get(name);
		if (list == null) {
			return -1;
		}
		// Asking for the latest entry of an empty list requests n = -1, which gives -1.
		return getFieldIndex(name, latest ? list.size() - 1 : 0);
	}

	/** データの設定先: レコードのコピーがあれば最後に登録されたもの (現在のレコード行) */
	public FieldData getFieldData(String name) {
		int index = getFieldIndex(name, true);
		// An index registered beyond the form's field count gives null.
		return index >= 0 && index < info.nFieldCnt ? info.Fields[index] : null;
	}

	public int setFieldDataString(String name, int rpIndex, String data) {
		FieldData field = getFieldData(name);
		if (field == null) {
			return Def.INVALID_FIELD_NAME;
		}
		return setFieldDataString(field, rpIndex, data);
	}

	public int setFieldDataString(FieldData field, int rpIndex, String data) {
		// A negative or too-large repeat index, or a field without buffers, gives
		// INSUFICIENT_FIELD.
		if (rpIndex < 0 || field.Buff == null || rpIndex >= field.Buff.length) {
			return Def.INSUFICIENT_FIELD;
		}
		if (field.Buff[rpIndex] == null) {
			field.Buff[rpIndex] = new FieldBuffer();
		}
		// The data is stored through getClusteredString, and the field is marked modified.
		field.Buff[rpIndex].strImage = info.getClusteredString(data);
		field.modified = true;
		return 0;
	}

	public String getFieldDataString(FieldData field, int rpIndex) {
		if (rpIndex < 0 || field.Buff == null || rpIndex >= field.Buff.length
				|| field.Buff[rpIndex] == null || field.Buff[rpIndex].strImage == null) {
			return null;
		}
		return field.Buff[rpIndex].strImage.getFullString();
	}

	public int setAttribute(String name, int rpIndex, String[] attrs) {
		FieldData field = getFieldData(name);
		if (field == null) {
			return Def.INVALID_FIELD_NAME;
		}
		if (rpIndex < 0 || field.Buff == null || rpIndex >= field.Buff.length) {
			return Def.INSUFICIENT_FIELD;
		}
		if (field.Buff[rpIndex] == null) {
			field.Buff[rpIndex] = new FieldBuffer();
		}
		field.Buff[rpIndex].strAttr = attrs;
		field.modified = true;
		return 0;
	}

	/**
	 * フィールドのデータを返します。
	 * @param key フィールド名
	 * @param index 繰り返し番号 (1 から、空のときは 1)
	 */
	public int getAttribute(String key, String index, StringBuffer buf) {
		FieldData field = getFieldData(key);
		if (field == null) {
			return Def.INVALID_FIELD_NAME;
		}
		int rp;
		try {
			// The index text is 1-based: null or empty reads as the first repeat, and " 3 " as
			// repeat index 2. "0" becomes -1 and is refused below, and non-numeric text gives
			// PARAMETER_ERROR.
			rp = index == null || index.length() == 0 ? 0 : Integer.parseInt(index.trim()) - 1;
		} catch (NumberFormatException e) {
			return Def.PARAMETER_ERROR;
		}
		if (rp < 0 || field.Buff == null || rp >= field.Buff.length) {
			return Def.INSUFICIENT_FIELD;
		}
		String s = getFieldDataString(field, rp);
		// Missing data appends nothing but still returns 0.
		buf.append(s != null ? s : "");
		return 0;
	}

	/** 全フィールドのデータと属性を消去します。 */
	public void clearFieldBuffer() {
		for (int i = 0; i < info.nFieldCnt; i++) {
			FieldData f = info.Fields[i];
			if (f.Buff == null) {
				continue;
			}
			for (int j = 0; j < f.Buff.length; j++) {
				if (f.Buff[j] != null) {
					// The buffer objects are kept and only emptied, and modified is reset for
					// every field.
					f.Buff[j].strImage = null;
					f.Buff[j].strAttr = null;
				}
			}
			f.modified = false;
		}
	}

	private FieldBuffer[][] saveBuffers() {
		FieldBuffer[][] saved = new FieldBuffer[info.nFieldCnt][];
		for (int i = 0; i < saved.length; i++) {
			FieldBuffer[] b = info.Fields[i].Buff;
			if (b == null) {
				continue;
			}
			saved[i] = new FieldBuffer[b.length];
			for (int j = 0; j < b.length; j++) {
				// Every slot of a field with buffers gets its own FieldBuffer, even where the
				// field had none, so loading it later creates empty buffers there. The data and
				// attribute references are shared, not copied.
				saved[i][j] = new FieldBuffer();
				if (b[j] != null) {
					saved[i][j].strImage = b[j].strImage;
					saved[i][j].strAttr = b[j].strAttr;
				}
			}
		}
		return saved;
	}

	private void loadBuffers(FieldBuffer[][] saved) {
		// Loading is bounded by both sizes, so a snapshot taken when the field count or buffer
		// lengths differed loads only the overlapping part.
		for (int i = 0; i < saved.length && i < info.nFieldCnt; i++) {
			FieldBuffer[] b = info.Fields[i].Buff;
			if (b == null || saved[i] == null) {
				continue;
			}
			for (int j = 0; j < b.length && j < saved[i].length; j++) {
				if (b[j] == null) {
					b[j] = new FieldBuffer();
				}
				b[j].strImage = saved[i][j].strImage;
				b[j].strAttr = saved[i][j].strAttr;
			}
		}
	}

	// ------------------------------------------------------------------ stack print

	public void setStackMode(boolean mode) {
		stackMode = mode;
	}

	public boolean isStackMode() {
		return stackMode;
	}

	/** 帳票のスタックモードが 2 のとき、先頭ページはスタックせずにすぐ印刷する */
	public boolean stackPrintFirstPage() {
		// The other stack mode values give false here.
		return info.FormInfo.nStackMode == 2;
	}

	/** 現在のページのフィールドデータをスタックに積みます。 */
	public void stackPage() throws IOException {
		// Because the snapshot holds its own FieldBuffer objects, later setFieldDataString or
		// clearFieldBuffer calls on the live fields do not change it.
		stackData.add(saveBuffers());
	}

	public int getStackPageCount() {
		return stackData.size();
	}

	/** スタックの cnt 番目のページのデータをフィールドに戻します。 */
	public void setupStackPrint(int cnt) throws IOException {
		if (cnt < 0 || cnt >= stackData.size()) {
			// An index out of range throws instead of silently loading nothing.
			throw new IOException("no stacked page " + cnt);
		}
		loadBuffers((FieldBuffer[][]) stackData.get(cnt));
	}

	public void clearStackData() {
		stackData.clear();
	}

	// ------------------------------------------------------------------ test / pattern print

	/** テスト印刷は 1 部だけ出力します。 */
	public void setupTestPrint() {
		// The override is saved even when null, so restoreTestPrint returns to the form's count
		// when none was set. Each call must be paired with restoreTestPrint before the next.
		savedCopyCount = copyCount;
		copyCount = new Integer(1);
	}

	public void restoreTestPrint() {
		copyCount = savedCopyCount;
		savedCopyCount = null;
	}

	/** パターンファイル (フィールドを除いた帳票) の出力ではフィールドを空にします。 */
	public void setupPatternPrint() {
		// The fields are snapshotted and then cleared. restorePatternPrint loads the snapshot once
		// and then forgets it, so a second restore does nothing.
		savedBuffers = saveBuffers();
		clearFieldBuffer();
	}

	public void restorePatternPrint() {
		if (savedBuffers != null) {
			loadBuffers(savedBuffers);
			savedBuffers = null;
		}
	}
}
