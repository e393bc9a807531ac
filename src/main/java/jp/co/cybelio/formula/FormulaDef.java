/*
 * Holds constants shared by attribute-formula processing and lookup tables from class names to
 * item kind codes. Two maps, one for legacy form item classes and one for XML-format property
 * classes, are built once from flat arrays of name and code pairs. A command table maps
 * control-command numbers to names by their offset from COMOUT_CMDS_BASE. Lookups return null or
 * -1 instead of throwing when nothing matches.
 */
package jp.co.cybelio.formula;

import java.util.HashMap;
import java.util.Map;

/**
 * 属性式の処理で共有する定数と、アイテムのクラスから種別値を引く表です。
 */
public class FormulaDef {

	/**
	 * 参照データのキーで、フィールド名と配列番号を区切る文字列です。
	 */
	public static final String SEPS_REFDATAS_KEY = "\t";

	/**
	 * 復帰用アイテムのキーで、XML名と配列位置を区切る文字列です。
	 */
	public static final String SEPS_RESTOREITEMS_KEY = "\t";

	/**
	 * Package prefix joined to the simple names below, so the maps are keyed by fully qualified
	 * names in the form Class.getName returns.
	 */
	private static final String VFR = "jp.co.cybelio.vfreport.";

	private static final String COMP = "jp.co.cybelio.component.";

	/**
	 * フォーム(旧形式)のアイテムデータのクラス名と種別値です。
	 * 1:フィールド 2:罫線 3:枠 4:テキスト 5:イメージ 8:マスク 10:QRコード 11:MaxiCode
	 * 12:PDF417 13:DataMatrix 20:サブフォーム 21:レコード 22:繰り返し 50:テキストフレーム
	 * 102:フォーム罫線 103:フォーム枠 104:フォームテキスト
	 */
	private static final Map<String, Integer> FRM_CODES = codes(new Object[] {
			VFR + "FieldData", 1, VFR + "LineData", 2, VFR + "BoxData", 3,
			VFR + "TextData", 4, VFR + "BmpData", 5, VFR + "MaskData", 8,
			VFR + "QRCodeData", 10, VFR + "MaxiCodeData", 11, VFR + "PDF417Data", 12,
			VFR + "DataMatrixData", 13, VFR + "SubForm", 20, VFR + "RecordData", 21,
			VFR + "FormCopyData", 22, VFR + "TextFrameData", 50, VFR + "FormLine", 102,
			VFR + "FormBox", 103, VFR + "FormText", 104 });

	/**
	 * XML形式のプロパティのクラス名と種別値です(6,7 はバーコード)。
	 */
	private static final Map<String, Integer> XML_CODES = codes(new Object[] {
			COMP + "BasicPropField", 1, COMP + "BasicPropLine", 2, COMP + "BasicPropBox", 3,
			COMP + "BasicPropText", 4, COMP + "BasicPropBitmap", 5,
			COMP + "BasicPropBarcode", 6, COMP + "BasicPropGS1DataBar", 7,
			COMP + "BasicPropMask", 8, COMP + "BasicPropQRCode", 10,
			COMP + "BasicPropSubForm", 20, COMP + "BasicPropRecord", 21,
			COMP + "BasicPropFormCopy", 22, COMP + "BasicPropTextFrame", 50 });

	/**
	 * 属性式に関わる制御コマンドの、コマンド表での位置です。
	 */
	private static final String[] COMOUT_CMDS = { "EORD", "EOSF", "EOFM", "EOPG", "EOFC",
			"ATST", "ATSN", "ATSF", "ATSB", "ATFN", "ATBN", "CTRD", "DTNO", "EORM", "PROP",
			"EOFR", "ATFR" };

	/**
	 * Number of the first COMOUT_CMDS entry; each following entry is one higher.
	 */
	private static final int COMOUT_CMDS_BASE = 74;

	private static Map<String, Integer> codes(Object[] pairs) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		// Entries alternate between name and code, so the array length must be even and the types
		// must alternate, or the casts fail.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], (Integer) pairs[i + 1]);
		}
		return map;
	}

	/**
	 * フォームのアイテムデータのクラス名から種別値を返します。該当しない場合は null です。
	 */
	public static Integer getPropCodeFrm(String className) {
		return FRM_CODES.get(className);
	}

	/**
	 * XML形式のプロパティのクラス名から種別値を返します。該当しない場合は null です。
	 */
	public static Integer getPropCodeXml(String className) {
		return XML_CODES.get(className);
	}

	/**
	 * 制御コマンドの番号(コマンド表での位置)からコマンド名を返します。
	 * 属性式に関わらないコマンドは null です。
	 */
	public static String getComoutCmd(int comoutType) {
		int i = comoutType - COMOUT_CMDS_BASE;
		// Example: 74 gives "EORD" and 79 gives "ATST", while 73 and 91 give null because the
		// table covers 74 to 90.
		return (i >= 0 && i < COMOUT_CMDS.length) ? COMOUT_CMDS[i] : null;
	}

	/**
	 * コマンド名から制御コマンドの番号を返します。該当しない場合は -1 です。
	 */
	public static int getComoutType(String cmd) {
		for (int i = 0; i < COMOUT_CMDS.length; i++) {
			// Exact, case-sensitive match that inverts getComoutCmd; for example, "ATFR" gives 90.
			if (COMOUT_CMDS[i].equals(cmd)) {
				return COMOUT_CMDS_BASE + i;
			}
		}
		return -1;
	}

	/**
	 * 処理を止める属性式のエラーかどうかを返します。
	 * 属性変更との混在(-62)、属性制御(-65)、属性式の構文(-66)と実行(-67)のエラーが該当します。
	 */
	public static boolean isFormulaStopError(int errorCode) {
		return errorCode == -62 || errorCode == -65 || errorCode == -66 || errorCode == -67;
	}
}
