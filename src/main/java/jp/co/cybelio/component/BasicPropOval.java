/*
 * Holds the properties of an ellipse component: its centre, size, tilt in degrees, line and curve
 * styling, fill, tiling and linear and radial gradient settings. The top-left corner (x, y) is
 * always derived from the centre and size, by initializeOtherItems (called from
 * maintainConsistency) and by magnify. translate and magnify move the gradient anchor points along
 * with the shape, so fills stay aligned with it. setSpecificItem parses string values by item
 * name, but only for names the base class did not accept, and raises change bits through setFlag.
 * toGeneralPath builds the outline, rotated about the centre.
 */
package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;

import jp.co.cybelio.graphics.Geometry;

/**
 *  楕円コンポーネントクラス
 */
public class BasicPropOval extends AbstractBasicProperties
		implements Serializable {
	/**
	 * CVS ID for version control systems.
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Must be non-null on a source object passed to copyProperties, because it is wrapped in new
	 * String, which throws on null.
	 */
	public String name;
	///////////////////////////////////////////////////////////////////////////////////
	//コンポーネント形状に関する変数
	///////////////////////////////////////////////////////////////////////////////////

	//x,yはcx, cy, width, heightからの計算で求める
	public double x,y;			//左上隅の座標(描画の際に必要となる)
	/**
	 * Setting cx or cy through setSpecificItem does not move x and y; they stay stale until
	 * maintainConsistency recomputes them.
	 */
	public double cx,cy;			//楕円の中心座標
	/**
	 * The code negates this before converting to radians, both in magnify and in toGeneralPath, so
	 * its sign runs opposite to a plain AffineTransform angle.
	 */
	public double direction;	//楕円の傾き[度]
	public double width,height;	//楕円の幅、高さ

	/**
	 * Passed to checkLineConsistent, but setting it by name raises no flag, unlike lineWidthDot.
	 */
	public int lineWidth;			//線の幅[ポイント]
	public int lineWidthDot;		//線の幅[ドット]
	public int lineType;			//線種

	///////////////////////////////////////////////////////////////////////////////////
	//線/曲線スタイルに関する変数
	///////////////////////////////////////////////////////////////////////////////////
	public int curvePattern;
	public int curveTileType;
	public double curveTileLineWidth;
	public double curveTileLineDist;
	public int curveGradientI;
	/**
	 * Colours are "r,g,b" strings with each part from 0 to 255, as the constructor defaults show,
	 * for example "0,0,0".
	 */
	public String curveColor1;
	public String curveColor2;
	//塗りつぶし種別
	public int fillingType;
	//外郭線に塗りつぶし色を使うかどうか
	public boolean fillingOutline = true;
	//グレースケール変換種別
	public int grayScaleType;
	//タイルタイプ
	public int lineTileType;
	//線の太さ
	public double tileLineWidth;
	//線の間隔
	public double tileLineDistance;
	//タイル画像
	public String tileImageFilePath;
	//タイル画像用拡大・縮小属性
	public boolean tileImageFitting;

	/////////////////////////////////////////////////////////////////////////////////
	//●グラデーションの塗りつぶしのための変数
	public double gradientX1;	//グラデーションベクトルの始点
	/**
	 * Both gradient end points are shifted by translate and scaled by magnify about the same fixed
	 * point as the shape.
	 */
	public double gradientY1;
	public double gradientX2;	//グラデーションベクトルの終点
	public double gradientY2;
	public boolean gradientCyclic;	//グラデーションを繰り返すかどうか
	public int gradientI;	//グラデーション係数
	public int gradientX;

	//以下の３つは、円形グラデーションのためのもの
	public double roundGradientX;
	/**
	 * The radial centre moves like the linear end points; its radius is only changed by magnify.
	 */
	public double roundGradientY;
	public double roundGradientRadius;

	//背景色 色=赤,緑,青(0<=色<=255)
	public String interiorBgColor;
	//グラデーションの開始色と最終色が入る
	public String gradientColor1;
	public String gradientColor2;
	///////////////////////////////////////////////////////////////////////////////////
	//magnifyに必要な変数
	///////////////////////////////////////////////////////////////////////////////////
	private double prevDirection = 0.0;	//前回の角度[ラジアン]

	/**
	 * BP用コンストラクタ
	 */
	public BasicPropOval() {
		name						= "";
		x							= 0;
		y							= 0;
		cx							= 0;
		cy							= 0;
		direction					= 0;
		width						= 0;
		height						= 0;
		lineWidth					= 0;
		// The dot width defaults to 1 while the point width defaults to 0.
		lineWidthDot				= 1;
		lineType					= 0;

		curvePattern				= 0;
		curveTileType				= 0;
		curveTileLineWidth			= 4.0;
		curveTileLineDist			= 64.0;
		curveGradientI				= 0;
		curveColor1					= "0,0,0";
		curveColor2					= "255,255,255";

		fillingType					= 0;
		fillingOutline				= true;
		grayScaleType				= 0;
		lineTileType				= 0;
		tileLineWidth				= 4.0;
		tileLineDistance			= 64.0;
		tileImageFilePath			= "";
		tileImageFitting			= false;
		gradientX1					= 0;
		gradientY1					= 0;
		// The default linear gradient runs 100 units along x from the origin, with no vertical
		// change.
		gradientX2					= 100.0;
		gradientY2					= 0;
		gradientCyclic				= false;
		// The default radial gradient is centred at (1000, 1000) with radius 2000.
		roundGradientX				= 1000.0;
		roundGradientY				= 1000.0;
		roundGradientRadius			= 2000.0;
		interiorBgColor				= "255,255,255";
		gradientColor1				= "255,255,192";
		gradientColor2				= "192,192,255";
	}
	/**
	 * Throws ClassCastException unless srcBP is a BasicPropOval. Every field declared here is
	 * copied except prevDirection, so the target keeps its own last angle, which its next magnify
	 * passes to Geometry.magnifyOval.
	 */
	public void copyProperties(AbstractBasicProperties srcBP){
		BasicPropOval abp = (BasicPropOval)srcBP;
		this.name					= new String(abp.name);
		this.x						= abp.x;
		this.y						= abp.y;
		this.cx						= abp.cx;
		this.cy						= abp.cy;
		this.direction				= abp.direction;
		this.width					= abp.width;
		this.height					= abp.height;
		this.lineWidth				= abp.lineWidth;
		this.lineWidthDot			= abp.lineWidthDot;
		this.lineType				= abp.lineType;

		this.curvePattern			= abp.curvePattern;
		this.curveTileType			= abp.curveTileType;
		this.curveTileLineWidth		= abp.curveTileLineWidth;
		this.curveTileLineDist		= abp.curveTileLineDist;
		this.curveGradientI			= abp.curveGradientI;
		this.curveColor1			= abp.curveColor1;
		this.curveColor2			= abp.curveColor2;

		this.fillingType			= abp.fillingType;
		this.fillingOutline			= abp.fillingOutline;
		this.grayScaleType			= abp.grayScaleType;
		this.lineTileType			= abp.lineTileType;
		this.tileLineWidth			= abp.tileLineWidth;
		this.tileLineDistance		= abp.tileLineDistance;
		this.tileImageFilePath		= abp.tileImageFilePath;
		this.tileImageFitting		= abp.tileImageFitting;
		this.gradientX1				= abp.gradientX1;
		this.gradientY1				= abp.gradientY1;
		this.gradientX2				= abp.gradientX2;
		this.gradientY2				= abp.gradientY2;
		this.gradientCyclic			= abp.gradientCyclic;
		this.gradientI				= abp.gradientI;
		this.gradientX				= abp.gradientX;
		this.roundGradientX			= abp.roundGradientX;
		this.roundGradientY			= abp.roundGradientY;
		this.roundGradientRadius	= abp.roundGradientRadius;
		this.interiorBgColor		= abp.interiorBgColor;
		this.gradientColor1			= abp.gradientColor1;
		this.gradientColor2			= abp.gradientColor2;
	}

	///////////////////////////////////////////////////////////////////////////////////
	public void initializeOtherItems() {
		// For example, cx=100 and width=40 give x=80, so the ellipse's bounding box is centred on
		// (cx, cy).
		this.x = this.cx - this.width / 2.0;
		this.y = this.cy - this.height / 2.0;
	}
	///////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////////
	///コンポーネントの移動/マグニファイの際に呼び出される関数(開始)
	////////////////////////////////////////////////////////////////////////////////
	public void translate(double tx, double ty) {
		// Both the corner and the centre are shifted, so no recomputation is needed afterwards;
		// the radial radius is left unchanged because a shift does not resize anything.
		x	+= tx;	//左上隅の座標の移動
		y	+= ty;
		cx	+= tx;	//中心座標の移動
		cy	+= ty;
		//グラデーションの移動
		this.gradientX1 += tx;
		this.gradientY1 += ty;
		this.gradientX2 += tx;
		this.gradientY2 += ty;
		this.roundGradientX += tx;
		this.roundGradientY += ty;
	}

	/**
	 * The parameters cx and cy are the fixed point of the scaling and shadow the centre fields of
	 * the same name, which are reached through this.
	 */
	public void magnify(double cx, double cy, double scaleX, double scaleY) {
		// A zero scale on either axis returns at once and leaves every field unchanged.
		if (scaleX == 0.0 || scaleY == 0.0) {
			return;
		}
		//--------------------------------------------------------------
		Point2D.Double ob = new Point2D.Double();
		// The tilt is converted to radians with its sign flipped, matching the rotation used in
		// toGeneralPath.
		double mx   = -Math.toRadians(this.direction);	//楕円の傾き[ラジアン]
		double newMx;
		// Geometry.magnifyOval gets the current size, angle, both scales and the previous angle,
		// writes the new width and height into ob, and returns the new angle in radians.
		newMx = Geometry.magnifyOval(this.width,
											 this.height,
											 mx,
											 scaleX,
											 scaleY,
											 ob,
											 this.prevDirection);
		this.width			= ob.x;
		this.height			= ob.y;
		// The returned angle is converted back to degrees, undoing the sign flip applied above.
		this.direction	= -Math.toDegrees(newMx);
		//----------------------------------------
		this.cx = cx + (this.cx - cx) * scaleX;
		this.cy = cy + (this.cy - cy) * scaleY;
		//----------------------------------------
		this.x = this.cx - this.width / 2.0;	//x座標変更
		this.y = this.cy - this.height / 2.0;
		//----------------------------------------
		this.prevDirection = newMx;   //この時点での楕円の角度更新
		//----------------------------------------
		this.gradientX1	= (this.gradientX1 - cx) * scaleX + cx;
		this.gradientY1	= (this.gradientY1 - cy) * scaleY + cy;
		this.gradientX2	= (this.gradientX2 - cx) * scaleX + cx;
		this.gradientY2	= (this.gradientY2 - cy) * scaleY + cy;
		this.roundGradientX     = (this.roundGradientX - cx) * scaleX + cx;
		this.roundGradientY     = (this.roundGradientY - cy) * scaleY + cy;
		// The radius is scaled by the geometric mean of the two scales. For example, scaleX=4 and
		// scaleY=1 give ×2.
		this.roundGradientRadius     *= Math.sqrt(Math.abs(scaleX*scaleY));
		///////////////////////////////////////////////////////////////////////////////////////
		return;
	}
	////////////////////////////////////////////////////////////////////////////////
	///コンポーネントの移動/マグニファイの際に呼び出される関数(終了)
	////////////////////////////////////////////////////////////////////////////////

	public String getName() {
		// This differs from toString, which returns "Ellipse".
		return "Oval";
	}


	public int getCurvePattern() {
		return curvePattern;
	}

	public int getFillingType() {
		return fillingType;
	}

	public String toString() {
		return "Ellipse";
	}
	///////////////////////////////////////////////////////////////////////////////////
	//各種判定用
	///////////////////////////////////////////////////////////////////////////////////
	public boolean isTextComponent() {
		return false;
	}

	public boolean isImageComponent() {
		return false;
	}
	public boolean isGraphicComponent() {
		return true;
	}
	public boolean isRotated() {
		// This returns true when direction is non-zero, that is, when the ellipse is tilted.
		return this.direction != 0 ? true : false;
	}
	///////////////////////////////////////////////////////////////////////////////////
	//各種問い合わせ
	///////////////////////////////////////////////////////////////////////////////////
	public double getRotationAngle() {
		// The angle is in degrees, with the same sign as direction.
		return this.direction;
	}

	////////////////////////////////////////////////////////////////////////////////
	//編集画面でのコンポーネントの描画に使う輪郭
	////////////////////////////////////////////////////////////////////////////////
	public GeneralPath toGeneralPath() {
		GeneralPath gp = new GeneralPath();
		// The unrotated ellipse is built from the corner, so x and y must already agree with the
		// centre and size.
		Ellipse2D.Double cg = new Ellipse2D.Double(x, y, width, height);

		gp = new GeneralPath(cg);
		//-----------------------------------------------------------------
		//楕円の傾きに合わせて回転させる
		AffineTransform at = AffineTransform.getRotateInstance(-Math.
				toRadians(this.direction), this.cx,
				this.cy);
		// The rotation is about the centre, so the tilt does not move the shape's position.
		gp.transform(at);
		//-----------------------------------------------------------------
		return gp;
	}

	///////////////////////////////////////////////////////////////////////////////////
	//各種項目に対する結果を設定するための関数
	///////////////////////////////////////////////////////////////////////////////////
	protected boolean setSpecificItem(String itemName, String value)
			throws IllegalAccessException {
		//共通属性を先に処理する
		boolean bFound = super.setSpecificItem(itemName, value);
		// Items the base class accepted are not handled again here; unknown names leave bFound
		// false. The numeric items throw NumberFormatException on text that does not parse.
		if (!bFound) {
			if ("name".equals(itemName)) {
				this.name = value;
				bFound = true;
			} else if ("curveColor1".equals(itemName)) {
				this.curveColor1 = value;
				// Several items below raise combined bit values, for example 131074 = 131072 + 2,
				// and 138 = 128 + 8 + 2.
				setFlag(2L);
				bFound = true;
			} else if ("curveColor2".equals(itemName)) {
				this.curveColor2 = value;
				setFlag(131074L);
				bFound = true;
			} else if ("curveGradientI".equals(itemName)) {
				this.curveGradientI = Integer.parseInt(value);
				setFlag(6L);
				bFound = true;
			} else if ("curvePattern".equals(itemName)) {
				this.curvePattern = Integer.parseInt(value);
				setFlag(2L);
				bFound = true;
			} else if ("curveTileLineDist".equals(itemName)) {
				this.curveTileLineDist = Double.parseDouble(value);
				setFlag(16L);
				bFound = true;
			} else if ("curveTileLineWidth".equals(itemName)) {
				this.curveTileLineWidth = Double.parseDouble(value);
				setFlag(16L);
				bFound = true;
			} else if ("curveTileType".equals(itemName)) {
				this.curveTileType = Integer.parseInt(value);
				setFlag(16L);
				bFound = true;
			} else if ("cx".equals(itemName)) {
				// No flag is raised for the centre, so a change here relies on maintainConsistency
				// for the corner.
				this.cx = Double.parseDouble(value);
				bFound = true;
			} else if ("cy".equals(itemName)) {
				this.cy = Double.parseDouble(value);
				bFound = true;
			} else if ("fillingOutline".equals(itemName)) {
				// Boolean.valueOf yields true only for "true", ignoring case; any other text,
				// including null, gives false.
				this.fillingOutline = Boolean.valueOf(value).booleanValue();
				// The flag is raised only when the outline is turned off; turning it on raises
				// none.
				if (fillingOutline == false) {
					setFlag(524288L);
				}
				bFound = true;
			} else if ("fillingType".equals(itemName)) {
				// The filling type sets no flag of its own.
				this.fillingType = Integer.parseInt(value);
				bFound = true;
			} else if ("gradientColor1".equals(itemName)) {
				this.gradientColor1 = value;
				setFlag(10L);
				bFound = true;
			} else if ("gradientColor2".equals(itemName)) {
				this.gradientColor2 = value;
				setFlag(10L);
				bFound = true;
			} else if ("gradientCyclic".equals(itemName)) {
				this.gradientCyclic = Boolean.valueOf(value).booleanValue();
				setFlag(10L);
				bFound = true;
			} else if ("gradientI".equals(itemName)) {
				this.gradientI = Integer.parseInt(value);
				setFlag(10L);
				bFound = true;
			} else if ("gradientX".equals(itemName)) {
				this.gradientX = Integer.parseInt(value);
				// 522 = 512 + 8 + 2, so this sets the same 8 and 2 bits as the other gradient
				// items plus 512.
				setFlag(522L);
				bFound = true;
			} else if ("gradientX1".equals(itemName)) {
				this.gradientX1 = Double.parseDouble(value);
				setFlag(138L);
				bFound = true;
			} else if ("gradientX2".equals(itemName)) {
				this.gradientX2 = Double.parseDouble(value);
				setFlag(138L);
				bFound = true;
			} else if ("gradientY1".equals(itemName)) {
				this.gradientY1 = Double.parseDouble(value);
				setFlag(138L);
				bFound = true;
			} else if ("gradientY2".equals(itemName)) {
				this.gradientY2 = Double.parseDouble(value);
				setFlag(138L);
				bFound = true;
			} else if ("grayScaleType".equals(itemName)) {
				this.grayScaleType = Integer.parseInt(value);
				setFlag(64L);
				bFound = true;
			} else if ("interiorBgColor".equals(itemName)) {
				this.interiorBgColor = value;
				setFlag(262146L);
				bFound = true;
			} else if ("lineTileType".equals(itemName)) {
				this.lineTileType = Integer.parseInt(value);
				setFlag(32L);
				bFound = true;
			} else if ("lineType".equals(itemName)) {
				// Line type and point width change no flag.
				this.lineType = Integer.parseInt(value);
				bFound = true;
			} else if ("lineWidth".equals(itemName)) {
				this.lineWidth = Integer.parseInt(value);
				bFound = true;
			} else if ("lineWidthDot".equals(itemName)) {
				this.lineWidthDot = Integer.parseInt(value);
				setFlag(4096L);
				bFound = true;
			} else if ("roundGradientRadius".equals(itemName)) {
				this.roundGradientRadius = Double.parseDouble(value);
				// 2058 = 2048 + 8 + 2, while the radial centre below uses 1034 = 1024 + 8 + 2.
				setFlag(2058L);
				bFound = true;
			} else if ("roundGradientX".equals(itemName)) {
				this.roundGradientX = Double.parseDouble(value);
				setFlag(1034L);
				bFound = true;
			} else if ("roundGradientY".equals(itemName)) {
				this.roundGradientY = Double.parseDouble(value);
				setFlag(1034L);
				bFound = true;
			} else if ("tileImageFilePath".equals(itemName)) {
				this.tileImageFilePath = value;
				setFlag(65536L);
				bFound = true;
			} else if ("tileImageFitting".equals(itemName)) {
				this.tileImageFitting = Boolean.valueOf(value).booleanValue();
				setFlag(65536L);
				bFound = true;
			} else if ("tileLineDistance".equals(itemName)) {
				this.tileLineDistance = Double.parseDouble(value);
				setFlag(32L);
				bFound = true;
			} else if ("tileLineWidth".equals(itemName)) {
				this.tileLineWidth = Double.parseDouble(value);
				setFlag(32L);
				bFound = true;
			}
		}
		return bFound;
	}

	///////////////////////////////////////////////////////////////////////////////////
	//項目の整合性チェック
	///////////////////////////////////////////////////////////////////////////////////
	//エラー内容はエラーコードのみにする
	public int checkAttrConsistent() {
		// A result of 0 means the check passed; the first non-zero result is returned, and the
		// line and fill checks run only if the base check passed.
		int serverity = super.checkAttrConsistent();
		if (serverity == 0) {
			serverity = checkLineConsistent(
					fillingOutline,
					curvePattern,
					lineWidth);
			if (serverity == 0) {
				serverity = checkFillingConsistent(
						fillingType);
			}
		}
		return serverity;
	}

	///////////////////////////////////////////////////////////////////////////////////
	//項目に対する制約の整合性処理
	///////////////////////////////////////////////////////////////////////////////////
	protected void maintainConsistency() {
		// Keeps the derived corner in line with the centre and size after items have been set.
		this.initializeOtherItems();
	}
}
