/*
 * Holds a card shape: a rectangle given by its centre and size with its top-left corner cut off by
 * xShift, plus a text offset, line settings, colours and a transparency switch. translate and
 * magnify act on the centre, sizes and offsets and forward to the sub-properties, and
 * toGeneralPath turns the fields into a closed outline. Text attributes arrive through
 * setSpecificItem, and checkAttrConsistent returns -22 when flag 32768 is set while the card is
 * transparent.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * カードコンポーネントプロパティ
 *
 * @version $Revision: 5.0 $
 * @extends AbstractBasicProperties
 */
public class BasicPropFCCard extends AbstractBasicProperties implements Serializable
{
	/** バージョン文字列 */
	public static final String cvsid = "$Revision: 5.0 $";

	/** コンポ−ネント名 */
	public String name = "";

	/**
	 * カードの中心位置の設定
	 */
	public double cx = 0.0;

	public double cy = 0.0;

	/**
	 * 幅・高さの設定
	 */
	public double width = 0.0;

	public double height = 0.0;

	/**
	 * 左上隅の切り欠き量
	 */
	public double xShift = 0.0;

	/**
	 * テキスト位置のシフト量
	 */
	public double textX = 0.0;
	public double textY = 0.0;

	/**
	 * 外枠の太さ(0.1mm)
	 */
	public int lineWidth = 0;

	/**
	 * 点線の設定
	 */
	public int lineWidthDot = 1;

	/**
	 * 色の設定
	 */
	public String curveColor = "0,0,0";

	/**
	 * 透過設定
	 */
	public boolean transparency = true;

	/**
	 * 内部領域背景色の設定
	 */
	public String interiorBgColor = "255,255,255";

	/**
	 * Creates the sub-properties object that the copy, translate and magnify helpers forward to.
	 */
	public BasicPropFCCard()
	{
		this.subProperties = new XmlProperties();
	}

	/**
	 * 【概要】他のプロパティの内容を複写する．
	 */
	public void copyProperties(AbstractBasicProperties ap)
	{
		// The cast throws ClassCastException for any other properties class.
		BasicPropFCCard original = (BasicPropFCCard)ap;

		this.name = new String(original.name);
		this.cx = original.cx;
		this.cy = original.cy;
		this.width = original.width;
		this.height = original.height;
		this.xShift = original.xShift;
		this.textX = original.textX;
		this.textY = original.textY;
		this.lineWidth = original.lineWidth;
		this.lineWidthDot = original.lineWidthDot;
		this.curveColor = original.curveColor;
		this.transparency = original.transparency;
		this.interiorBgColor = original.interiorBgColor;


		this.copySubProperties(original);
	}
	/**
	 * No field here is derived from others, so there is nothing to set up.
	 */
	public void initializeOtherItems()
	{
	}

	/**
	 * 【概要】平行移動する．
	 * 【引数】偏移の距離(ポイント)．
	 * @param dx double 偏移のX距離
	 * @param dy double 偏移のY距離
	 */
	public void translate(double dx,double dy)
	{
		// All other geometry is relative to the centre, so only cx and cy move.
		this.cx += dx;
		this.cy += dy;
		this.translateSubProperties(dx, dy);
	}

	/**
	 * 【概要】コンポーネントを拡大縮小する．
	 * 【InputData】
	 *	originX 拡大縮小の基点(X座標)
	 *	originY 拡大縮小の基点(Y座標)
	 *	scaleX  X方向の拡大縮小率
	 *	scaleY  Y方行の拡大縮小率
	 */
	public void magnify(double originX, double originY, double scaleX,double scaleY)
	{
		// Zero factors are ignored; the centre scales about the origin and sizes, cut and text
		// offsets by the factor alone, so width 100 with scaleX 0.5 becomes 50.
		if(scaleX==0. || scaleY==0.) return;

		this.cx = originX + (this.cx-originX)*scaleX;
		this.cy = originY + (this.cy-originY)*scaleY;

		this.width *= scaleX;
		this.height *= scaleY;

		this.xShift *= scaleX;
		this.textX *= scaleX;
		this.textY *= scaleY;

		this.magnifySubProperties(originX, originY, scaleX, scaleY);
	}

	/**
	 * 【概要】コンポーネント名を取得する．
	 * このクラスに固有の(インスタンス化可能な)コンポーネント名を返す．
	 * 【戻値】String コンポーネント名．
	 */
	public String getName()
	{
		return "FCCard";
	}

	/**
	 * 【概要】塗りつぶしの種類を返す．
	 * 【戻り値】int 不透過なら2，透過なら0.
	 */
	public int getFillingType()
	{
		int result = 0;
		// Opaque cards report 2 and transparent ones 0; only transparency is read.
		if(!this.transparency) result = 2;
		return result;
	}


	/**
	 * 【概要】カードコンポーネントの名前を返す．
	 * 【戻値】String 名前．
	 */
	public String toString()
	{
		return "Card";
	}

	/**
	 * 【概要】コンポーネントの種類を判定する．
	 * 【戻値】boolean 判定結果．
	 */
 	public boolean isTextComponent()
    {
        return false; // テキストコンポーネントか？
    }

    public boolean isImageComponent()
    {
         return false; // イメージコンポーネントか？
    }

     public boolean isGraphicComponent()
    {
        return true; // グラフィックコンポーネントか？
    }

    public boolean isRotated()
    {
        return false; // 回転コンポーネントか？
    }


	/**
	 * 【概要】テキスト位置のX座標を返す。
	 */
	public double getTextX()
	{
		// Text origin is the left edge plus textX: cx 50, width 100, textX 5 give 5.
		return this.cx - this.width/2 + this.textX;
	}
	/**
	 * 【概要】テキスト位置のY座標を返す。
	 */
	public double getTextY()
	{
		// Top edge plus textY, measured the same way.
		return this.cy - this.height/2 + this.textY;
	}


	/**
	 * 【概要】GeneralPathに変換する．
	 * 切り欠き量が幅・高さの1/4を超える場合は1/4に抑える．
	 * 【戻値】GeneralPath 変換したパス．
	 */
	public GeneralPath toGeneralPath()
	{
 		GeneralPath gp = new GeneralPath();

		// Edges come from the centre and half sizes; t is the smaller y, the top in Java2D's
		// downward y axis.
		float l = (float)(this.cx-this.width/2.);
		float t = (float)(this.cy - this.height/2.);
		float r = (float)(this.cx + this.width/2.);
		float b = (float)(this.cy + this.height/2.);

		// The clamp writes back into xShift, so the stored value itself shrinks: width 100, height
		// 40, xShift 30 give 120 > 100, so 25, then 100 > 40, so 10. The second test runs on the
		// already reduced value.
		if(this.xShift*4.>this.width) this.xShift=this.width/4.;
		if(this.xShift*4.>this.height) this.xShift=this.height/4.;

		float s = (float)this.xShift;

		// The outline starts on the top edge past the cut, runs down the diagonal to the left
		// edge, round the other three corners, and closePath draws the top edge back to the start.
		gp.moveTo(l+s,t);
		gp.lineTo(l,t+s);
		gp.lineTo(l,b);
		gp.lineTo(r,b);
		gp.lineTo(r,t);
		gp.closePath();

		return gp;
	}

	/**
	 * 【概要】コンポーネントに固有の属性・値を設定する．
	 * keyが固有属性(interiorBgColor，curveColor，lineWidthDot)であれば
	 * 値を取り込み，trueを返す．
	 * 【InputData】
	 *	key 属性名
	 *	val 設定値
	 * 【戻値】boolean 設定したか．
	 */
	protected boolean setSpecificItem(String key, String val) throws IllegalAccessException
	{
		// The superclass tries the key first; unknown keys leave result false.
		boolean result = super.setSpecificItem(key, val);
		if(result==false){
 			if("interiorBgColor".equals(key)){
				this.interiorBgColor = val;
				// Each key sets its own flag value, and the background colour uses a different one
				// from curveColor.
				this.setFlag(294914L);
				result = true;
 			}else if("curveColor".equals(key)){
				this.curveColor = val;
				this.setFlag(2L);
				result = true;
 			}else if("lineWidthDot".equals(key)){
				// Malformed text makes Integer.parseInt throw NumberFormatException before the
				// field changes.
				this.lineWidthDot = Integer.parseInt(val);
				this.setFlag(4096L);
				result = true;
			}
		}
		return result;
	}
	/**
	 * 【概要】コンポーネントに登録されたプロパティの相関を検査する．
	 * 属性同士の相関をチェックする（外枠幅・ドットサイズ，透過設定
	 * )．
	 * 問題なければ，0を返す．
	 * (1)線パターンと外枠太さの相関を検査する．
	 * (2)フラグ32768が設定され，かつ透過の場合,エラーを返す．
	 * 【戻値】int 問題なければ，0を返す．
	 */
	public int checkAttrConsistent()
	{
		// Checks stop at the first non-zero code: superclass checks, then line width against
		// pattern 0.
		int result = super.checkAttrConsistent();
		if(result != 0) return result; //エラーあり
		//(1)線パターンと外枠太さの相関を検査する．
		result = this.checkLineConsistent(true, 0, this.lineWidth);
		if(result != 0) return result; //エラーあり
		//(2)フラグ32768が設定され，かつ透過の場合
		if(this.isSet(32768L)){
			if(this.transparency==true){
				result = -22;
			}
		}
		//エラーなし
		return result;

	}
}
//[EOF]
