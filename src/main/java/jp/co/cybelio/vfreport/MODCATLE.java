/*
 * Keeps one ModcaTLEItem per form and switches between them as forms change, so field values set
 * for a form survive while other forms are in use. A form path is reduced to its bare file name,
 * which keys a Hashtable cache. set picks the current item, loading it from the TLE file when it
 * is first seen. setField, setDocName and get then act on that current item. The date string given
 * to every new item is computed once, in the constructor.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class MODCATLE {

	public static final String cvsid = "$Revision: 8.0 $";


	/**
	 * Cache of ModcaTLEItem objects keyed by form file name without directory or extension.
	 */
	protected Hashtable fTable;
	protected String fCurFormName;
	/**
	 * Item that setField, setDocName and get act on; it stays null until the first set call.
	 */
	protected ModcaTLEItem fCurTLE;
	protected String fTleFile;
	/**
	 * Date as an eight-digit yyyyMMdd string, fixed when the instance is built and shared by every
	 * item it creates.
	 */
	protected String fSystemDate;
	protected String fDocName;

	/***************************************************************/
	/* public MODCATLE(String tleFile)							   */
	/* 															   */
	/* パラメータ													   */
	/*   tleFile: tlekaの内容を記載したtleファイル名			   */
	/*																*/
	/* 機能：処理の初期化を行う										*/
	/*																	*/
	/***************************************************************/
	public MODCATLE(String tleFile) {
		initailize(tleFile);
	}

	private void initailize(String tleFile) {
		fTable = new Hashtable();
		fTleFile = tleFile;
		fSystemDate = getSystemDate();
	}

	/**
	 * Strips the directory and the last extension, so "forms/TEST1.frm" gives "TEST1", "a.b.frm"
	 * gives "a.b", and a name with no dot is returned unchanged.
	 */
	private String getFormFilename(String formName) {
		File tmp = new File(formName);
		String workname = tmp.getName();
		int pos = workname.lastIndexOf(".");
		if (0 <= pos) {
			workname = workname.substring(0, pos);
		}
		return workname;
	}

	/*************************************************************/
	/* public int set(String formName)							 */
	/*															 */
	/* パラメータ												 */
	/*   formName: 設定するフォーム名							 */
	/*																*/
	/* 機能：フォーム名を設定する。									*/
	/*																*/
	/* 戻値：0: 成功												*/
	/*																*/
	/*************************************************************/
	public int set(String formName) {
		return set(fTleFile, formName);
	}

	/*************************************************************/
	/* public int set(String tleFile, String formName)			 */
	/*															 */
	/* パラメータ												 */
	/*   tleFile: tlekaの内容を記載したtleファイル名			 */
	/*   formName: 設定するフォーム名							 */
	/*															 */
	/* 機能：フォーム名を設定する。									*/
	/*																*/
	/* 戻値：0: 成功												*/
	/*																*/
	/*************************************************************/
	public int set(String tleFile, String formName) {
		// Always returns 0; load failures are not reported through this value.
		int rc = 0;
		String workname = "";
		String[] tagName = new String[0];

		workname = getFormFilename(formName);

		// Writes the current item back under its name before the current form changes.
		if (fCurFormName != null) {
			fTable.put(fCurFormName, fCurTLE);
		}

		if (fCurFormName != workname) {
			fCurFormName = workname;
			// A form already in the cache keeps its earlier field values; only a form that is not
			// cached is loaded from tleFile, so a later call with a different tleFile does not
			// reload it.
			if (fTable.containsKey(fCurFormName)) {
				fCurTLE = (ModcaTLEItem)fTable.get(fCurFormName);
			}
			else {
				fCurTLE = new ModcaTLEItem(fSystemDate);
				fCurTLE.load(tleFile, fCurFormName);
				fTable.put(fCurFormName, fCurTLE);
			}
		}

		return rc;
	}

	/*************************************************************/
	/* public int setField(String fieldTag, String data)		 */
	/*															 */
	/* パラメータ												 */
	/*   fieldTag:フィールドタグ名								 */
	/*   data: フィールドに設定するデータ						 */
	/*															 */
	/* 機能：フィールドタグに対応するデータを設定する。			 */
	/*																*/
	/* 戻値：0: 成功												*/
	/*																*/
	/*************************************************************/
	public int setField(String fieldTag, String data) {
		int rc = 0;

		if (fCurTLE != null) {
			rc = fCurTLE.setField(fieldTag, data);
		}
		else {
			// Fixed error code returned when set has not yet chosen a form.
			rc = 4971001;
		}

		return rc;
	}

	/*****************************************************************/
	/* public ModcaTleData[] get()								     */
	/*															     */
	/* 機能：setで設定したフォーム名に対応するtleデータを返す。      */
	/*																 */
	/* 戻値：ModcaTleDataクラスの配列								 */
	/*																 */
	/*****************************************************************/
	public ModcaTleData[] get() {
		ModcaTleData[] tle;

		// Returns null before the first set call.
		if (fCurTLE != null) {
			tle = fCurTLE.get();
		}
		else {
			tle = null;
		}
		return tle;
	}

	private String getSystemDate() {
		String rc = "";
		String work;
		GregorianCalendar gc = new GregorianCalendar();
		// Padding with zeros and keeping the last digits gives fixed widths: MONTH is zero-based,
		// so March (2) becomes "03", and day 5 becomes "05".
		work = "0000" + gc.get(GregorianCalendar.YEAR);
		rc += work.substring(work.length() - 4);
		work = "00" + (gc.get(GregorianCalendar.MONTH) + 1);
		rc += work.substring(work.length() - 2);
		work = "00" + gc.get(GregorianCalendar.DATE);
		rc += work.substring(work.length() - 2);
		return rc;
	}

	/*****************************************************************/
	/* public void setDocName(String docName)					     */
	/*															     */
	/* 機能：ドキュメント名を設定する。								 */
	/*																 */
	/*****************************************************************/
	public void setDocName(String docName) {
		fDocName = docName;
		if(fCurTLE != null) {
			fCurTLE.setDocName(fDocName);
			// Stores the item again under the current form name so the cache holds it.
			fTable.put(fCurFormName, fCurTLE);
		}
	}

	//コマンドラインから実行の場合のテストメソッド。
	//引数なし。
	//TLEファイル：SVF2AFP.TLE で、
	//フォーム：TEST1, TEST2 を交互に設定し、
	//F1 は最初の２回だけ設定する。
	//F2, F3, F4 は毎回設定し、F2 は２回設定する。
	public static void main(String[] args) {
		int i, j;
		MODCATLE modcat = new MODCATLE("SVF2AFP.TLE");
		ModcaTleData[] tleData;
		for (i = 0; i < 4; i++) {
			System.out.println("********************" + (i+1) + "*****************");
			modcat.set("TEST" + (i%2+1) + ".frm");
			modcat.setDocName("12345");
			if ((i/2) == 0) {
				modcat.setField("F1", "abc" + i);
			}
			modcat.setField("F2", "def");
			modcat.setField("F3", "ghi" + i);
			modcat.setField("F4", "jkl");
			modcat.setField("F2", "DEF");
			tleData = modcat.get();
			for (j = 0; j < tleData.length; j++) {
				System.out.println("[" + (j+1) + "]->" + tleData[j].fTag + "=" + tleData[j].fData);
			}
		}

	}
}
