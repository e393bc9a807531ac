/*
 * Holds an annotation shape made of a horizontal lead line and an open bracket on its right, with
 * a text offset, line settings and sub-properties. lx and width give the horizontal extent, cy the
 * vertical middle and rWidth how far the bracket's stroke sits in from the right edge.
 * initializeOtherItems derives cx from lx and width, and toGeneralPath builds both paths and
 * stores them on the owning BasicCompFCAnnotation instead of returning one.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * 注記コンポーネントプロパティ
 *
 * @version $Revision: 5.0 $
 * @extends AbstractBasicProperties
 */
public class BasicPropFCAnnotation extends AbstractBasicProperties implements Serializable
{
	/** バージョン文字列 */
	public static final String cvsid = "$Revision: 5.0 $";

	/** コンポ−ネント名 */
	public String name = "";

	/** 一番左のX座標 */
	public double lx = 0.0;

	/** 図の中心のX座標 */
	public double cx = 0.0;

	/** 図の中心のY座標 */
	public double cy = 0.0;

	/** 横幅 */
	public double width = 0.0;

	/** 縦幅 */
	public double height = 0.0;

	/* 右くぼみの横幅 */
	public double rWidth = 0.0;

	/* テキスト位置のシフト量X座標 */
	public double textX = 0.0;

	/* テキスト位置のシフト量Y座標 */
	public double textY = 0.0;

	/** 外枠の太さ(0.1mm) */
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
	 * コンストラクタ
	 * サブプロパティの設定を行なう
	 */
	public BasicPropFCAnnotation()
	{
		// Sub-properties are created here so that the copy, translate and magnify helpers have an
		// object to forward to.
		subProperties = new XmlProperties();
	}
	/**
	 * 【概要】他のプロパティの内容を複写する．
	 */
	public void copyProperties(AbstractBasicProperties ap)
	{
		// The cast throws ClassCastException for any other properties class.
		BasicPropFCAnnotation original = (BasicPropFCAnnotation)ap;

		this.name = new String(original.name);
		this.lx = original.lx;
		this.cx = original.cx;
		this.cy = original.cy;
		this.width = original.width;
		this.height = original.height;
		this.rWidth = original.rWidth;
		this.textX = original.textX;
		this.textY = original.textY;
		this.lineWidth = original.lineWidth;
		this.lineWidthDot = original.lineWidthDot;
		this.curveColor = original.curveColor;

		copySubProperties(original);
	}
	public void initializeOtherItems()
	{
		// cx is the middle of lx..lx+width; lx 0 and width 100 give cx 50.
		this.cx = this.lx + this.width/2;
	}

	/**
	 * 【概要】平行移動する．
	 * 【引数】偏移の距離(ポイント)．
	 * @param dx double 偏移のX距離
	 * @param dy double 偏移のY距離
	 */
	public void translate(double dx,double dy)
	{
		// Width, height, rWidth and the text offsets are sizes relative to the shape, so only the
		// three positions move.
		this.cx += dx;
		this.cy += dy;
		this.lx += dx;
		translateSubProperties(dx, dy);
	}
	/**
	 * 【概要】コンポーネントを拡大縮小する．
	 * 【InputData】
	 *	originX 拡大縮小の基点(X座標)
	 *	originY 拡大縮小の基点(Y座標)
	 *	scaleX  X方向の拡大縮小率
	 *	scaleY  Y方行の拡大縮小率
	 */
	public void magnify(double originX,double originY, double scaleX,double scaleY)
	{
		if(scaleX==0. || scaleY==0.) return;

		// Positions scale about the origin; sizes and text offsets below scale by the factor
		// alone.
		this.lx = originX + (this.lx-originX)*scaleX;
		this.cx = originX + (this.cx-originX)*scaleX;
		this.cy = originY + (this.cy-originY)*scaleY;

		this.width *= scaleX;
		this.rWidth *= scaleX;
		this.height *= scaleY;
		this.textX *= scaleX;
		this.textY *= scaleY;
		magnifySubProperties(originX, originY, scaleX, scaleY);
	}

	/**
	 * 【概要】コンポーネント名を取得する．
	 * このクラスに固有の(インスタンス化可能な)コンポーネント名を返す．
	 * 【戻値】String コンポーネント名．
	 */
	public String getName()
	{
		return "FCAnnotation";
	}

	/**
	 * 【概要】注記コンポーネントの名前を返す．
	 * 【戻値】String 名前．
	 */
	public String toString()
	{
		return "Annotation";
	}

	/**
	 * 【概要】コンポーネントの種類を判定する．
	 * 【戻値】boolean 判定結果．
	 */
	public boolean isTextComponent() // テキストコンポーネントか？
	{
		return false;
	}

	public boolean isImageComponent() // イメージコンポーネントか？
	{
		return false;
	}

	public boolean isGraphicComponent() // グラフィックコンポーネントか？
	{
		return true;
	}

	public boolean isRotated() // 回転コンポーネントか？
	{
		return false;
	}

	/**
	 * 【概要】テキスト位置のX座標を返す。
	 */
	public double getTextX()
	{
		// Text X is the right edge lx+width plus the offset textX.
		return this.lx + this.width + this.textX;
	}
	/**
	 * 【概要】テキスト位置のY座標を返す。
	 */
	public double getTextY()
	{
		// Text Y is the top edge cy-height/2 plus textY.
		return this.cy-this.height/2. + this.textY;
	}

	/**
	 * 【概要】左右のパスを作成し，コンポーネントに設定する．
	 * 【戻値】常にnull．
	 */
	public GeneralPath toGeneralPath()
	{
		GeneralPath gp = new GeneralPath();		// 左
		GeneralPath gp2 = new GeneralPath();	// 右
		// Right edge taken from cx; it equals lx+width when cx came from initializeOtherItems.
		float cx0 = (float)(this.cx+this.width/2);

		// anx is where the bracket's vertical stroke stands, rWidth left of the right edge.
		float anx = (float)(this.lx + this.width - this.rWidth);
		float ty0 = (float)(this.cy-this.height/2);
		float by0 = (float)(this.cy+this.height/2);

		// The right path is an open bracket from the top right edge in to anx, down, and back out;
		// lx 0, width 100, rWidth 20, cy 50, height 40 give (100,30), (80,30), (80,70), (100,70).
		gp2.moveTo(cx0,ty0);
		gp2.lineTo(anx,ty0);
		gp2.lineTo(anx,by0);
		gp2.lineTo(cx0,by0);

		// The left path is one horizontal line at cy from lx to the bracket's stroke, (0,50) to
		// (80,50) in that example.
		gp.moveTo((float)this.lx,(float)this.cy);
		gp.lineTo((float)(this.lx + this.width - this.rWidth), (float)this.cy);

		((BasicCompFCAnnotation)this.component).lPath = gp;
		((BasicCompFCAnnotation)this.component).rPath = gp2;
		// Callers get null and must read lPath and rPath from the component, which the casts above
		// require to be a BasicCompFCAnnotation.
		return null;
	}

	/**
	 * 【概要】コンポーネントに固有の属性・値を設定する．
	 * keyが固有属性(curveColor，lineWidthDot)であれば値を取り込み，
	 * trueを返す．
	 * 【InputData】
	 *	key 属性名
	 *	val 設定値
	 * 【戻値】boolean 設定したか．
	 */
	protected boolean setSpecificItem(String key, String val) throws IllegalAccessException
	{
		// The superclass tries the key first; only curveColor and lineWidthDot are handled here,
		// each with its own flag.
		boolean result = super.setSpecificItem(key, val);
		if(result==false){
 			if("curveColor".equals(key)){
				this.curveColor = val;
				this.setFlag(2L);
				result = true;
			}else if("lineWidthDot".equals(key)){
				this.lineWidthDot = Integer.parseInt(val);
				this.setFlag(4096L);
				result = true;
			}
		}
		return result;
	}
	/**
	 * 【概要】コンポーネントに登録されたプロパティの相関を検査する．
	 * 線パターンと外枠太さの相関を検査する．
	 * 問題なければ，0を返す．
	 * 【戻値】integer 問題なければ，0を返す．
	 */
	public int checkAttrConsistent()
	{
		// Superclass checks run first, then line width is checked against pattern 0 since this
		// shape has no pattern field; the first non-zero code is returned.
		int result = super.checkAttrConsistent();
		if(result != 0) return result; //エラーあり
		//線パターンと外枠太さの相関を検査する．
		result = this.checkLineConsistent(true, 0, this.lineWidth);
		if(result != 0) return result; //エラーあり
		return result; //エラー無し
	}

}
// [EOF]
