package jp.co.cybelio.vfreport;

/**
 * レポート枠情報
 */
public class ReportBoxDef
{
	/** バージョン情報を表す文字列 */
	public static final String cvsid = "$Revision: 5.0 $";

	/** 
	 * フラグ<br>
	 * ０；右<br>
	 * １；左<br>
	 * ２；上<br>
	 * ３；下<br>
	 * <br>
	 * ４；対角線。この場合のみ、nBoxFlag、nKindは有効となる。<br>
	 * ５～７；未使用<br>
	 */
	byte	   nBoxFlag;
	/// bit0-3:全体の丸い角のON/OFF bit4-7:予備
	byte	   fCorner;
	/**
	 * ２ビットで一つの角を表す。丸い角のON/OFF状態
	 * bit0-1:左上 bit2-3: bit4-5: bit6-7:
	 */
	int 	   nRadius;
	/// 未使用
	byte	   nCornerKind;
	/// 形状（０：固定  １：可変）
	byte	   nFixDraw;
	/// ログ図形種別定義（こっち優先）＜１＞
	byte[]	   nKind = new byte[4];
	/// 線幅（０：細 １：太 ２：極太）＜１＞
	byte[]	   nWidth = new byte[4];
	/// 線種（０：実線 １：点線 ２：破線 ３：一点鎖線）＜１＞
	byte[]	   nThickKind = new byte[4];
	/// 前景色(線の色)
	byte[]	   nLineColor;
	/// 背景色（文字背景・塗りつぶしの色）
	byte[]	   nPaintColor;
	
	/// レポート枠描画のための線データ配列<br>nFixDraw=1 の場合に使用
	LineData[] instanceLines = new LineData[4];

	ReportBoxDef(){
		// Lines are null until built; each of the four sides has its own slot.
		for (int cnt = 0; cnt < 4; cnt++){
			instanceLines[cnt] = null;
		}
	}
}
