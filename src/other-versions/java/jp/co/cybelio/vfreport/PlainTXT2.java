package jp.co.cybelio.vfreport;

/**
 * テキスト変換用ドライバで、罫線やイメージなどはすべて無視し、text情報のみ変換します。<br>
 * RecordStartにより、改行数(前後)の指定、FormControlによる改頁コードの指定が行えます<br>
 * 基本機能はSTDOUTと同じです。<br>
 * <p>
 * 実装にあたっては、改頁コードの取得と出力方法に注意してください。<br>
 * 改頁コードの出力は、後処理(Spoolerへの出力)で実行します。<br>
 * 頁頭に出すべきかどうかは、書き込み出力毎のステータスにより、出すか否かを判断します。<br>
 * </p>
<PRE>
 属性は以下の通り。(EcosSTDOUTEhance)
   Record_Start=
   Record_Start2=
	RecordEnd=
 Record_Length=129
 Record_End=
 FormControl1=9
	Endorse_Start=
	Endorse_End=
 DataEncode=
 Comment=
</PRE>
 */
public class PlainTXT2 extends STDOUTTXT {
	// ソースコード管理用
	/**
	 * cvsid
	 */
	public static final String cvsid = "$Revision: 5.0 $";
	/**
	 * 改頁コードの方針 設定ファイルより取得します。 0 : 設定したコードで出力 1 : 自動(1-0)でカウントする
	 */
	private int fFFControl;

	/**
	 * 頁をカウントします
	 */
	private int fPageNumber;

	// 改頁コードの処理方法
	private static final int FF_CONTROL_PROPERTIES = 0;
	private static final int FF_CONTROL_SPECIAL1 = 1;
	protected static final String MASINE_NAME = "PlainTXT2";

	/**
	 * プリンタ初期化
	 * 
	 * @param s
	 * @param p
	 * @see VfrPrintDriver#initPrinter(VfrSpooler,DriverProperties)
	 */
	public void initPrinter(VfrSpooler s, DriverProperties p) {
		// 共通処理を行う
		super.initPrinter(s, p);
		// 改頁コードの方針 (0:設定したコードで出力/1:自動(1-0)でカウントする)
		fFFControl = p.getProperty("FFControl", FF_CONTROL_PROPERTIES);
		fPageNumber = 0;
	};

	/**
	 * ページ開始処理。<br>
	 * 今回の実装では自動頁カウントをページ開始時に切替えます
	 */
	public void pageOutStart() {
		fPageMatrix = new PageFormMatrix(fPaperRows, fPaperColumns);
		fMaxLine = 0;
		// Pages are counted from 1 across the whole job, since the count is reset only in
		// initPrinter.
		fPageNumber++;
		// In automatic mode the record start code becomes the last digit of the page number,
		// cycling 1 to 9 and then 0.
		if (fFFControl == FF_CONTROL_SPECIAL1) {
			byte[] work = new byte[1];
			if (fCharCode == 0) {
				// With character code 0 the digit is written as an ASCII digit (0x30 to 0x39);
				// otherwise as an EBCDIC digit (0xF0 to 0xF9).
				work[0] = (byte) ((fPageNumber % 10) | 0x30);
			} else {
				work[0] = (byte) ((fPageNumber % 10) | 0xf0);
			}
			fRecordStart1st = work;
			fRecordStart2nd = work;
		}
		return;
	};

	/**
	 * ドライバのバージョン
	 * 
	 * @see VfrPrintDriver#getVersion()
	 */
	public String getVersion() {
		return PlainTXT2.cvsid;
	};
};
