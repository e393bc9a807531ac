package jp.co.cybelio.vfreport;

/*	$Revision: 8.0 $	*/
public class ReportBoxDef{
	public static final String cvsid = "$Revision: 8.0 $";

	// インスタンスパラメータ(保存)
	byte			nBoxFlag; // 穴無し指定
	byte			fCorner; // 角のパターン
	int			nRadius; // 角の半径(1/10 mm)
	byte			nCornerKind; // 角の種類
	byte			nFixDraw; // 固定枠描画フラグ
	/**
	 * The kind, width and thickness arrays each hold four entries, one per side, matching the four
	 * slots of instanceLines.
	 */
	byte[]			nKind = new byte[4]; // 線種
	byte[]			nWidth = new byte[4]; // 太さ
	byte[]          nThickKind = new byte[4]; // 太さの種類
	byte[]			nLineColor; // 色RGB --- Windows GDI 用, 0x00BBGGRR
	byte[]			nPaintColor; // 色RGB --- Windows GDI 用, 0x00BBGGRR

	// 生成パラメータ(非保存)
	LineData[]		instanceLines = new LineData[4];

	public String name4FF;
	public Double dRadius4FF;
	public Integer cornerType4FF;

	/**
	 * All four instanceLines slots start as null.
	 */
	ReportBoxDef(){
		for (int i=0;i<4;i++)
			instanceLines[i] = null;
	}
}
