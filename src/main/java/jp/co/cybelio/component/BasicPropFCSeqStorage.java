package jp.co.cybelio.component;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * Properties of the sequential storage shape: a circle of diameter height centred on (cx, cy) with
 * a tangent line at the lower right; it has no width field.
 */
public class BasicPropFCSeqStorage extends AbstractBasicProperties
 implements java.io.Serializable {

	/**
	 * バージョン.
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
     * Elementの名前.
     */
    public String	name			= "";

	/**
	 * 形状を囲むバウンディング矩形の中心座標X (画像が貼り付けてある場合は、
	 * 画像の中心座標)。
	 */
	public double	cx				= 0.0;

	/**
	 * 形状を囲むバウンディング矩形の中心座標Y (画像が貼り付けてある場合は、
	 * 画像の中心座標)。
	 */
	public double	cy				= 0.0;
	
	/**
	 * 基準はバウンディング矩形のサイズ
	 */
	public double	height			= 0.0;

	/**
	 * テキストの中心座標X(形状の中心をゼロとした相対座標)。
	 */
	public double	textX			= 0.0;

	/**
	 * テキストの中心座標Y(形状の中心をゼロとした相対座標)。
	 */
	public double	textY			= 0.0;
	
	/**
	 * 外形線幅  (フォーマット出力時では現在の座標による設定値を出力する)。
	 */
	public int		lineWidth		= 0;

	/**
	 * ギヤップの幅。点線を表す場合。ビットフラグを立てること。
	 */
	public int		lineWidthDot	= 1;

	/**
	 * 線状形状の色  (フォーマット出力時では r, g, b (各色0-255 10進数) の3つの
	 * 数値をカンマで区切った文字列から構成される)。
	 */
	public String	curveColor      = "0,0,0";

	/**
	 * 塗り潰しを行わない  true を設定するとフォーマット出力では色をnoneとする。
	 * 色は変数curveColor, interiorBgColorに保存される。
	 */
	public boolean	transparency	= true;

	/**
	 * 塗り潰しの色  (フォーマット出力時では r, g, b (各色0-255 10進数) の3つの
	 * 数値をカンマで区切った文字列から構成される)。
	 */
	public String	interiorBgColor	= "255,255,255";
	

	/**
	 * Constructor.
	 */
	public BasicPropFCSeqStorage() {
		subProperties = new XmlProperties();
	}

	/**
	 * Copy all but instance specific variables such as identifier(handlerId).
	 */
	public void copyProperties(AbstractBasicProperties srcProp) {

		// The cast throws ClassCastException unless srcProp is a BasicPropFCSeqStorage.
		BasicPropFCSeqStorage src = (BasicPropFCSeqStorage)srcProp;

		// Variables that do not represent instance status.
		name			= new String(src.name);
		cx				= src.cx;
		cy				= src.cy;
		height			= src.height;
		textX			= src.textX;
		textY			= src.textY;
		lineWidth		= src.lineWidth;
		lineWidthDot	= src.lineWidthDot;
		curveColor      = src.curveColor;
		transparency	= src.transparency;
		interiorBgColor = src.interiorBgColor;
		copySubProperties(src);
	}

    public void initializeOtherItems() {
    }
	/**
	 * Translate according to  the  coordinate specified by a parameter.
	 *
	 * @param dx coordinate specified.
	 * @param dy coordinate specified.
	 */
	public void translate(double dx, double dy) {
        cx += dx; cy += dy;
		translateSubProperties(dx, dy);
	}

	/**
	 * Magnify properties.
	 *
	 * @param magOriginX original point of magnifying.
	 * @param magOriginY original point of magnifying.
	 * @param xmag rate of magnifying.
	 * @param ymag rate of magnifying.
	 */
	public void magnify(double magOriginX, double magOriginY,
                        double xmag, double ymag) {

        // Non-positive factors are rejected, because the smaller factor below must stay a real
        // scale.
        if( xmag <= 0 || ymag <= 0 ) return;
		// 円形なので縦横で同じ倍率(小さい方)を用いる
		double mag = Math.min(xmag, ymag);
        // The centre and diameter use one factor so the circle stays round, e.g. xmag=2, ymag=3
        // gives mag=2.
        cx = (cx - magOriginX) * mag + magOriginX;
        cy = (cy - magOriginY) * mag + magOriginY;
        height *= mag;

        // Text offsets and sub-properties still take the separate x and y factors, so they can
        // drift away from the circle under uneven scaling.
        textX *= xmag; textY *= ymag;
        magnifySubProperties(magOriginX, magOriginY, xmag, ymag);
	}

	public String getName() {
		return "FCSeqStorage";
	}
	
    /**
     * 図形の内部の塗り潰しの種類を返す。
     * @return 0=透明、2=単色
     */
    public int getFillingType() {
		if( !transparency ) return 2;		// 単色で塗り潰し
		else 				return 0;		// 透明
	}

	public String toString() {
		return "Sequential Storage";
	}

	public boolean isTextComponent() { return false; }
	public boolean isImageComponent() { return false; }
	public boolean isGraphicComponent() { return true; }
	public boolean isRotated() { return false; }

	/**
	 * height also stands in for the width because the bounding box is square.
	 */
	public double getTextX() { return cx - height/2.0 + textX; }
	public double getTextY() { return cy - height/2.0 + textY; }
	
	/**
	 * 円と右下の接線からなる形状を返す.
	 * @return 形状のGeneralPath.
	 */
	public GeneralPath toGeneralPath() {

		GeneralPath gp = new GeneralPath();
		
		// The circle is inscribed in the square box of side height.
		Ellipse2D circle1 = new Ellipse2D.Double(cx - height/2.0, cy - height/2.0, height, height);
		GeneralPath gp_circle1 = new GeneralPath(circle1);
		
		// The tangent runs from the bottom of the circle to the bottom-right corner of the box, as
		// a separate open subpath.
		gp_circle1.moveTo((float)cx, (float)(cy + height/2.0));
		gp_circle1.lineTo((float)(cx + height/2.0), (float)(cy + height/2.0));
		
		// The circle path with its tangent is returned, and gp above is left unused.
		return gp_circle1;
	}
	
	/**
     * 属性値を設定する。内部属性等の固有のテキスト属性(setParamに定義されたもの)
     * は後段の継承クラスから呼ばれるので,ここでは直接扱わない。
	 * JavaBeansを通さずBasicProperties属性を直接設定する場合。
	 * 変数等を直接扱う場合があるので、提供関数の範囲外というか、
	 * 単独では、設定関数として完結した部分テストできない。
	 *
	 * @param name 属性名。
	 * @param value 属性値。
	 * @return 属性を設定できた場合はtrue。
     */
	protected boolean setSpecificItem( String name, String value)
		throws IllegalAccessException {

		// Names the parent accepts never reach the branches below.
		boolean ret = super.setSpecificItem( name, value );

		if( !ret ) {
		// 自身のみで用いられる識別名を処理する。
 			if( "interiorBgColor".equals( name ) ) {
					interiorBgColor = value;

				setFlag( 294914L );				// 塗り潰し色関連の更新フラグ

				ret = true;

			} else if( "curveColor".equals( name ) ) {
				curveColor = value;
				setFlag( 2L );
				ret = true;

            } else if( "lineWidthDot".equals( name ) ) {
				// A non-numeric value throws NumberFormatException and leaves the flags unchanged.
				lineWidthDot = Integer.parseInt(value);
				setFlag( 4096L );
				ret = true;
          	}
		}
		return ret;
    }

	/**
	 * 静的属性値の整合性確認を行う。
	 * 既に設定されている値については整合性が取れているものとし、
	 * 他の設定項目値から類推する。
	 * @return エラーがなければ0を、エラーの場合そのエラーコードを返す。
	 */
	public int checkAttrConsistent() {

		int ret = super.checkAttrConsistent();

		if( ret == 0 ) {

			// An error from the parent check is returned as it is, without running further checks.
			ret = checkLineConsistent( true, 0, lineWidth );
			if( ret == 0 ) {
				// 透明状態で色が有効になっているかチェック
				if( isSet(32768L) && transparency ) {
					ret = -22;
				}
			}
		}
		return ret;
	}
}
