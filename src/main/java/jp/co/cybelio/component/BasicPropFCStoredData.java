package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;

/**
 * Properties of the stored data shape: a box whose left and right sides curve inward by xShift.
 */
public class BasicPropFCStoredData extends AbstractBasicProperties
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
	 * バウンディング矩形のサイズ  (矩形ではないFCP等では最大の幅)。
	 */
	public double	width			= 0.0;

	/**
	 * バウンディング矩形のサイズ  (矩形ではないFCP等では最大の高さ)。
	 */
	public double	height			= 0.0;

	/**
	 * 左右の辺の湾曲の深さ(幅の1/4を上限とする)。
	 */
	public double	xShift			= 0.0;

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
	public BasicPropFCStoredData() {
		subProperties = new XmlProperties();
	}

	/**
	 * Copy all but instance specific variables such as identifier(handlerId).
	 */
	public void copyProperties(AbstractBasicProperties srcProp) {

		// The cast throws ClassCastException unless srcProp is a BasicPropFCStoredData.
		BasicPropFCStoredData src = (BasicPropFCStoredData)srcProp;

		// Variables that do not represent instance status.
		name			= new String(src.name);
		cx				= src.cx;
		cy				= src.cy;
		width			= src.width;
		height			= src.height;
        // xShift must be copied too, or a copied shape would lose its curved sides.
        xShift			= src.xShift;
		textX			= src.textX;
		textY			= src.textY;
		lineWidth		= src.lineWidth;
		lineWidthDot	= src.lineWidthDot;
		curveColor      = src.curveColor;
		transparency	= src.transparency;
		interiorBgColor  = src.interiorBgColor;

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
        // Non-positive factors are skipped entirely, so a mirrored or collapsed shape cannot arise
        // here.
        if( xmag <= 0 || ymag <= 0 ) return;

        cx = (cx - magOriginX) * xmag + magOriginX;
        cy = (cy - magOriginY) * ymag + magOriginY;
        width  *= xmag;
        height *= ymag;

        // The curve depth is horizontal, so it scales with xmag together with width.
        xShift *= xmag;

        textX *= xmag; textY *= ymag;

        magnifySubProperties(magOriginX, magOriginY, xmag, ymag);
	}

	public String getName() {
		return "FCStoredData";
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
		return "Stored Data";
	}

	public boolean isTextComponent() { return false; }
	public boolean isImageComponent() { return false; }
	public boolean isGraphicComponent() { return true; }
	public boolean isRotated() { return false; }

	/**
	 * Text offset is measured from the left and top edges of the bounding box.
	 */
	public double getTextX() { return cx - width/2.0 + textX; }
	public double getTextY() { return cy - height/2.0 + textY; }


	/**
	 *	左右の辺が湾曲した四角形の形状を返す.
	 * @return 形状のGeneralPath.
	 */
	public GeneralPath toGeneralPath() {

		GeneralPath gp = new GeneralPath();

		float x1 = (float)(cx - width/2.0);
		float y1 = (float)(cy - height/2.0);
        float x2 = (float)(cx + width/2.0);
        float y2 = (float)(cy + height/2.0);

        // Caps the curve depth at a quarter of the width and writes the cap back into the field,
        // e.g. width 40, xShift 12 becomes 10.
        if( xShift*4 > width ) xShift = width / 4.0;

        float lx = (float)xShift;

        // The left side starts lx in from the left edge, and its control point at x1-lx bows it
        // outward.
        gp.moveTo( x1 + lx, y1 );
        gp.quadTo(x1 - lx, (float)cy, x1 + lx, y2 );
        gp.lineTo( x2, y2 );
        // A control point at x2-2lx bows the right side inward, so the right side curves the same
        // way as the left.
        gp.quadTo(x2 - 2.0F*lx, (float)cy, x2, y1 );
        gp.closePath();

		return gp;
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

		// The parent gets the name first; unknown names fall through and return false.
		boolean ret = super.setSpecificItem( name, value );

		if( !ret ) {
		// 自身のみで用いられる識別名を処理する。
 			if( "interiorBgColor".equals( name ) ) {
					interiorBgColor = value;

				// The fill colour string is stored without parsing or checks.
				setFlag( 294914L );				// 塗り潰し色関連の更新フラグ

				ret = true;

			} else if( "curveColor".equals( name ) ) {
				curveColor = value;
				setFlag( 2L );
				ret = true;

            } else if( "lineWidthDot".equals( name ) ) {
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

			// The transparency conflict below is checked only after the line check returns 0.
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
