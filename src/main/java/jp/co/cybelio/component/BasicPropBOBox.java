package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * Speech-balloon box: a rectangle (x1,y1)-(x2,y2) with a pointer whose tip is at (x,y). Corners
 * are rounded only when roundCorner is set; cornerSize alone does not round them.
 */
public class BasicPropBOBox extends AbstractBasicProperties implements Serializable {

	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * 吹き出し箱の隅を丸めるフラグを示す.
	 */
	protected static final int ATTR_ROUND = 1048576;

	/** 注釈のタイトルを表します. */
	public String name = "";

	/** 座標 */
	public double x1 = 0;
	public double y1 = 0;
	public double x2 = 0;
	public double y2 = 0;
	public double x = 0;
	public double y = 0;

	/**
	 * 吹き出し箱の隅を丸めるか
	 */
	public boolean roundCorner = false;

	/** 丸まりのサイズ */
	public double cornerSize = 0;

	/** ﾃｷｽﾄｾﾝﾀｰXｵﾌｾｯﾄ */
	public double textX = 0;

	/** ﾃｷｽﾄｾﾝﾀｰYｵﾌｾｯﾄ */
	public double textY = 0;

	/** 線の幅をセットします(インデックス 0-8) */
	public int lineWidth = 0;

	/** 線の種類 */
	public int lineWidthDot = 1;

	/** RGB(線の色) */
	public String curveColor = "0,0,0";

	/** 透明かどうかのフラグ */
	public boolean transparency = true;

	/** RGB(背景色) */
	public String interiorBgColor = "255,255,255";

	/**
	 * Contructs a new component instance and initialize all of its properties.
	 */
	public BasicPropBOBox() {
		this.subProperties = new XmlProperties();
	}

	/**
	 * Copys parameter's all property value to the this property.
	 * 
	 * @param component
	 *            The copy target instance
	 */
	public void copyProperties(AbstractBasicProperties component) {
		BasicPropBOBox compo = (BasicPropBOBox) component;
		// new String copies the name, so this throws NullPointerException if the source name is
		// null. The colour strings are shared by reference instead.
		this.name = new String(compo.name);
		this.x1 = compo.x1;
		this.y1 = compo.y1;
		this.x2 = compo.x2;
		this.y2 = compo.y2;
		this.x = compo.x;
		this.y = compo.y;
		this.roundCorner = compo.roundCorner;
		this.cornerSize = compo.cornerSize;
		this.textX = compo.textX;
		this.textY = compo.textY;
		this.lineWidth = compo.lineWidth;
		this.lineWidthDot = compo.lineWidthDot;
		this.curveColor = compo.curveColor;
		this.transparency = compo.transparency;
		this.interiorBgColor = compo.interiorBgColor;
		// Sub-properties are copied last, after every field of this class.
		this.copySubProperties(compo);
	}

	/**
     * Initializes other home grown items.
	 */
	public void initializeOtherItems() {
	}

	/**
	 * Moves the acquired x,y plural.
	 * 
	 * @param dx
	 *            movement distance
	 * @param dy
	 */
	public void translate(double dx, double dy) {
		this.x1 = this.x1 + dx;
		this.y1 = this.y1 + dy;
		this.x2 = this.x2 + dx;
		this.y2 = this.y2 + dy;
		this.x = this.x + dx;
		this.y = this.y + dy;
		this.translateSubProperties(dx, dy);
	}

	/**
	 * Magnifies the acquired x,y plural
	 * 
	 * @param originX
	 * @param originY
	 * @param zoomX
	 *            X scaling factor
	 * @param zoomY
	 *            Y scaling factor
	 */
	public void magnify(double originX, double originY, double zoomX,
			double zoomY) {
		// A zero factor would collapse the box to a line or point, so the call returns with
		// nothing changed. Negative factors are still applied and mirror the box.
		if (zoomX == 0 || zoomY == 0)
			return;
		this.x1 = (this.x1 - originX) * zoomX + originX;
		this.y1 = (this.y1 - originY) * zoomY + originY;
		this.x2 = (this.x2 - originX) * zoomX + originX;
		this.y2 = (this.y2 - originY) * zoomY + originY;
		this.x = (this.x - originX) * zoomX + originX;
		this.y = (this.y - originY) * zoomY + originY;
		// Text offsets are relative to (x1,y1), so they scale without the origin shift.
		this.textX *= zoomX;
		this.textY *= zoomY;
		// A mirrored box keeps x1 <= x2 and y1 <= y2; the text stays at the same point.
		if (this.x1 > this.x2) {
			double t = this.x1;
			this.x1 = this.x2;
			this.x2 = t;
			this.textX += t - this.x1;
		}
		if (this.y1 > this.y2) {
			double t = this.y1;
			this.y1 = this.y2;
			this.y2 = t;
			this.textY += t - this.y1;
		}
		// The corner radius follows the X factor only. With zoomX 2 and zoomY 1, a radius of 5
		// becomes 10.
		this.cornerSize *= Math.abs(zoomX);
		this.magnifySubProperties(originX, originY, zoomX, zoomY);
	}

	/**
	 * Returns the component name.
	 * 
	 * @return String ("BOBox")
	 */
	public String getName() {
		return "BOBox";
	}

	/**
	 * Returns the filling type for user interface.
     * 
	 * @return 0 if its transparency attribute is true.<br>
	 *         2 if the transparency attribute is false.<br>
	 */
	public int getFillingType() {
		if (!this.transparency)
			return 2;
		else
			return 0;
	}

	/**
	 * Returns the component name for user interface.
	 * 
	 * @return String ("Blow out box")
	 */
	public String toString() {
		return "Blow out box";
	}

	/**
	 * Returns the flag whether the component has textual attributes.
	 * 
	 * @return true if the component has textual attributes.
	 */
	public boolean isTextComponent() {
		return false;
	}

	/**
	 * Returns the flag whether the component has image attributes.
	 * 
	 * @return true if the component has image attributes.
	 */
	public boolean isImageComponent() {
		return false;
	}

	/**
	 * Returns the flag whether the component has graphic attributes.
	 * 
	 * @return true if the component is graphic components.
	 */
	public boolean isGraphicComponent() {
		return true;
	}

	/**
	 * Returns true if the component is rotated. 
     * 
	 * @return true if the component is rotating.
	 */
	public boolean isRotated() {
		return false;
	}

	/**
	 * Initializes the component to the initial rectangle and changes the size
	 * of the component.
	 * 
	 * @param x
	 *            Left of the rectangle
	 * @param y
	 *            Top of the rectangle
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 */
	public void initialize(double x, double y, double width, double height) {
		// The box takes the upper-right part of the given rectangle and the tip sits at its
		// lower-left corner. Example: x=0, y=0, width=120, height=90 gives a box (30,0)-(120,60),
		// the tip at (0,90), text offsets (22.5,20) and cornerSize min(11.25,7.5)=7.5.
		this.x1 = x + width / 4;
		this.y1 = y;
		this.x2 = x + width;
		this.y2 = y + height * 2 / 3;
		this.textX = (this.x2 - this.x1) / 4;
		this.textY = (this.y2 - this.y1) / 3;
		this.cornerSize = Math.min((this.x2 - this.x1) / 8,
				(this.y2 - this.y1) / 8); // 吹き出し箱の角のサイズは箱の幅・高さの小さい方の1/8
		this.x = x;
		this.y = y + height;
	}

	/**
	 * メインテキストの位置X.
	 * 
	 * @return X position of the text.
	 */
	public double getTextX() {
		return this.x1 + this.textX;
	}

	/**
	 * Returns Y position of the text.
	 * 
	 * @return Y position of the text.
	 */
	public double getTextY() {
		return this.y1 + this.textY;
	}

	/**
	 * Returns this as a GeneralPath instance.
     * 
	 * @return This as a GeneralPath instance.
	 */
	public GeneralPath toGeneralPath() {
		GeneralPath path = new GeneralPath();

		// An empty path is returned when the box has zero or negative width or height.
		int openingPos = this.getOpeningPos();
		if (openingPos < 0) {
			return path;
		}
		// Each rounded corner is drawn as two quadratic curves that meet on the diagonal at (2 -
		// sqrt2)/2 of cornerSize from the corner. The control points sit on the edges at (2 -
		// sqrt2) of cornerSize.
		double sqr2 = Math.sqrt(2.0f);
		double width = this.x2 - this.x1;
		double height = this.y2 - this.y1;

		// lastPosX/lastPosY hold where each edge ends, which is before the corner arc when
		// rounding is on. Any pointer notch is inserted before that end point so the notch lies on
		// the edge.
		float lastPosX, lastPosY;
		if (this.roundCorner) {
			path.moveTo((float) (this.x1 + this.cornerSize), (float) (this.y1)); // 左上
			path.quadTo((float) (this.x1 + (2 - sqr2) * this.cornerSize),
					(float) (this.y1), (float) (this.x1 + (2 - sqr2)
							* this.cornerSize * 0.5), (float) (this.y1 + (2 - sqr2)
							* this.cornerSize * 0.5));
			path.quadTo((float) (this.x1),
					(float) (this.y1 + (2 - sqr2) * this.cornerSize),
					(float) (this.x1), (float) (this.y1 + this.cornerSize)); // 左下
		} else {
			path.moveTo((float) (this.x1), (float) (this.y1)); // 左下
		}
		if (this.roundCorner) {
			lastPosX = (float) (this.x1);
			lastPosY = (float) (this.y2 - this.cornerSize);
		} else {
			lastPosX = (float) (this.x1);
			lastPosY = (float) (this.y2);
		}
		// Left edge, drawn downward. The notch spans 25% to 45% of the height from the top for
		// position 0, or from the bottom for position 1. The order of the three lineTo calls must
		// follow the direction of travel or the outline crosses itself.
		if (openingPos == 0) { // b
			// 吹き出しの分岐
			path.lineTo((float) (this.x1),
					(float) (this.y1 + height * 0.25));
			path.lineTo((float) (this.x), (float) (this.y)); // ここが吹き出しの先端位置
			path.lineTo((float) (this.x1),
					(float) (this.y1 + height * 0.45));
		} else if (openingPos == 1) { // c
			// 吹き出しの分岐
			path.lineTo((float) (this.x1),
					(float) (this.y2 - height * 0.45));
			path.lineTo((float) (this.x), (float) (this.y)); // ここが吹き出しの先端位置
			path.lineTo((float) (this.x1),
					(float) (this.y2 - height * 0.25));
		}
		path.lineTo(lastPosX, lastPosY); // 左下
		if (this.roundCorner) {
			path.quadTo((float) (this.x1),
					(float) (this.y2 - (2 - sqr2) * this.cornerSize),
					(float) (this.x1 + (2 - sqr2) * this.cornerSize * 0.5),
					(float) (this.y2 - (2 - sqr2) * this.cornerSize * 0.5));
			path.quadTo(
					(float) (this.x1 + (2 - sqr2) * this.cornerSize),
					(float) (this.y2), (float) (this.x1 + this.cornerSize),
					(float) (this.y2)); // 右下
		}
		if (this.roundCorner) {
			lastPosX = (float) (this.x2 - this.cornerSize);
			lastPosY = (float) (this.y2);
		} else {
			lastPosX = (float) (this.x2);
			lastPosY = (float) (this.y2);
		}
		// Bottom edge, drawn rightward. The notch spans 25% to 45% of the width from the left for
		// position 2, or from the right for position 3.
		if (openingPos == 2) { // e
			// 吹き出しの分岐
			path.lineTo((float) (this.x1 + width * 0.25),
					(float) (this.y2));
			path.lineTo((float) (this.x), (float) (this.y)); // ここが吹き出しの先端位置
			path.lineTo((float) (this.x1 + width * 0.45),
					(float) (this.y2));
		} else if (openingPos == 3) { // f
			// 吹き出しの分岐
			path.lineTo((float) (this.x2 - width * 0.45),
					(float) (this.y2));
			path.lineTo((float) (this.x), (float) (this.y)); // ここが吹き出しの先端位置
			path.lineTo((float) (this.x2 - width * 0.25),
					(float) (this.y2));
		}
		path.lineTo(lastPosX, lastPosY); // 右下
		if (this.roundCorner) {
			path.quadTo((float) (this.x2 - (2 - sqr2) * this.cornerSize),
					(float) (this.y2),
					(float) (this.x2 - (2 - sqr2) * this.cornerSize * 0.5),
					(float) (this.y2 - (2 - sqr2) * this.cornerSize * 0.5));
			path.quadTo(
					(float) (this.x2),
					(float) (this.y2 - (2 - sqr2) * this.cornerSize),
					(float) (this.x2),
					(float) (this.y2 - this.cornerSize)); // 右上
		}
		if (this.roundCorner) {
			lastPosX = (float) (this.x2);
			lastPosY = (float) (this.y1 + this.cornerSize);
		} else {
			lastPosX = (float) (this.x2);
			lastPosY = (float) (this.y1);
		}
		// Right edge, drawn upward, mirroring the left-edge notch.
		if (openingPos == 4) { // k
			// 吹き出しの分岐
			path.lineTo((float) (this.x2),
					(float) (this.y2 - height * 0.25));
			path.lineTo((float) (this.x), (float) (this.y)); // ここが吹き出しの先端位置
			path.lineTo((float) (this.x2),
					(float) (this.y2 - height * 0.45));
		} else if (openingPos == 5) { // l
			// 吹き出しの分岐
			path.lineTo((float) (this.x2),
					(float) (this.y1 + height * 0.45));
			path.lineTo((float) (this.x), (float) (this.y)); // ここが吹き出しの先端位置
			path.lineTo((float) (this.x2),
					(float) (this.y1 + height * 0.25));
		}
		path.lineTo(lastPosX, lastPosY); // 右上
		if (this.roundCorner) {
			path.quadTo((float) (this.x2),
					(float) (this.y1 + (2 - sqr2) * this.cornerSize),
					(float) (this.x2 - (2 - sqr2) * this.cornerSize * 0.5),
					(float) (this.y1 + (2 - sqr2) * this.cornerSize * 0.5));
			path.quadTo(
					(float) (this.x2 - (2 - sqr2) * this.cornerSize),
					(float) (this.y1), (float) (this.x2 - this.cornerSize),
					(float) (this.y1)); // 左上
		}
		// Top edge, drawn leftward. This edge has no final lineTo: closePath draws the rest back
		// to the start point.
		if (openingPos == 6) { // a
			// 吹き出しの分岐
			path.lineTo((float) (this.x2 - width * 0.25),
					(float) (this.y1));
			path.lineTo((float) (this.x), (float) (this.y)); // ここが吹き出しの先端位置
			path.lineTo((float) (this.x2 - width * 0.45),
					(float) (this.y1));
		} else if (openingPos == 7) { // d
			// 吹き出しの分岐
			path.lineTo((float) (this.x1 + width * 0.45),
					(float) (this.y1));
			path.lineTo((float) (this.x), (float) (this.y)); // ここが吹き出しの先端位置
			path.lineTo((float) (this.x1 + width * 0.25),
					(float) (this.y1));
		}
		path.closePath(); // 最初に戻る
		return path;
	}

	/**
     * Returns a balloon position.
     * 
	 * @return Position of the balloon value Position
	 */
	private int getOpeningPos() {
		// Picks which of the eight notch positions (0-7) faces the tip. The box is split by its
		// two diagonals and by its centre lines. It returns -1 for a degenerate box, and
		// toGeneralPath then draws nothing.
		int ret = -1;
		double width = this.x2 - this.x1;
		double height = this.y2 - this.y1;
		if (width <= 0 || height <= 0) {
			return ret;
		}
		double centerX = (this.x1 + this.x2) / 2.0;
		double centerY = (this.y1 + this.y2) / 2.0;
		// The sign tells which side of the diagonal from (x1,y2) to (x2,y1) the tip lies on. A
		// negative value means the upper-left side.
		double diag1 = (this.y - this.y2) * (this.x2 - this.x1)
				- (this.x - this.x1) * (this.y1 - this.y2); // ①,④領域が４箇所に吹き出している場合マイナスになる
		// The sign tells which side of the diagonal from (x1,y1) to (x2,y2) the tip lies on. A
		// negative value means the upper-right side.
		double diag2 = (this.y - this.y1) * (this.x2 - this.x1)
				- (this.x - this.x1) * (this.y2 - this.y1); // ④領域に位置している場合マイナスになる
		if (diag1 < 0) {
			if (this.y >= centerY) {
				ret = 1; // 「ｃ」吹き出し
			} else {
				if (diag2 < 0) {
					if (this.x <= centerX) {
						ret = 7; // 「ｄ」吹き出し
					} else {
						ret = 6; // 「ａ」吹き出し
					}
				} else {
					ret = 0; // 「ｂ」吹き出し
				}
			}
		} else {
			if (this.y < centerY) {
				ret = 5; // 「ｌ」吹き出し
			} else {
				if (diag2 < 0) {
					ret = 4; // 「ｋ」吹き出し
				} else {

					if (this.x > centerX) {
						ret = 3; // 「ｆ」吹き出し
					} else {
						ret = 2; // 「ｅ」吹き出し
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Sets the argument value to the specific property of this component.
	 * 
	 * @param name
	 *            Name of properties
	 * @param value
	 *            Value
	 * @return true Property name was updated.
	 * @throws IllegalAccessException
	 */
	protected boolean setSpecificItem(String name, String value)
			throws IllegalAccessException {

		boolean ret = super.setSpecificItem(name, value);
		if (!ret) {
			if ("name".equals(name)) {
				this.name = value;
				ret = true;
			} else if ("cornerSize".equals(name)) {
				// A nonzero size sets ATTR_ROUND. checkAttrConsistent then reports -22 unless
				// roundCorner is also true. A non-numeric value throws NumberFormatException.
				this.cornerSize = Double.parseDouble(value);
				if (this.cornerSize != 0) {
					this.setFlag(ATTR_ROUND);
				}
				ret = true;
			} else if ("curveColor".equals(name)) {
				this.setFlag(2L);
				this.curveColor = value;
				ret = true;
			} else if ("interiorBgColor".equals(name)) {
				// This flag value differs from the one for curveColor. Both are passed to setFlag
				// exactly as they stand.
				this.setFlag(294914L);
				this.interiorBgColor = value;
				ret = true;
			} else if ("lineWidth".equals(name)) {
				// Unlike lineWidthDot, setting lineWidth sets no flag.
				this.lineWidth = Integer.parseInt(value);
				ret = true;
			} else if ("lineWidthDot".equals(name)) {
				this.lineWidthDot = Integer.parseInt(value);
				this.setFlag(4096L);
				ret = true;
			} else if ("x1".equals(name)) {
				this.x1 = Double.parseDouble(value);
				ret = true;
			} else if ("y1".equals(name)) {
				this.y1 = Double.parseDouble(value);
				ret = true;
			} else if ("x2".equals(name)) {
				this.x2 = Double.parseDouble(value);
				ret = true;
			} else if ("y2".equals(name)) {
				this.y2 = Double.parseDouble(value);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Compares the attributes have set to the each instance code and checks
	 * whether a reasonable set has been executed.
	 * 
	 * @return 0 Usually.<br>
	 *         &lt;0 if attribute conflict was detected.<br>
	 */
	public int checkAttrConsistent() {
		// Checks run in order and stop at the first nonzero result. The two -22 checks can both
		// apply and give the same code.
		int ret = super.checkAttrConsistent();
		if (ret == 0) {
			ret = checkLineConsistent(true, 0, this.lineWidth);
			if (ret == 0) {
				if (this.isSet(ATTR_ROUND)) { // 角丸することになっているが、丸めるフラグがtrueになっていない
					if (!this.roundCorner) {
						ret = -22;
					}
				}
				// When flag 32768 is set, the shape must not be transparent.
				if (this.isSet(32768L)) { // 透明ﾌﾗｸﾞを探す
					if (this.transparency) {
						ret = -22;
					}
				}
			}
		}

		return ret;
	}

}
