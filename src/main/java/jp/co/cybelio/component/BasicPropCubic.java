/*
 * Holds one cubic Bézier curve component: two endpoints, two control offsets each measured from
 * its own endpoint, a rotation centre (cx, cy), line and arrow settings, and colour, tile and
 * pattern values. Text attributes come in through setSpecificItem, and initializeOtherItems then
 * reloads the SegmentData held in data from the fields and sets the centre to the middle of the
 * bounding rectangle. translate moves both the fields and data together, while magnify and rotate
 * change only the fields, so data and the centre match them again only after setBezierData and
 * setCenter run. The arrow methods and modifyForArrow read data, so they see the curve as of its
 * last reload or shift.
 */
package jp.co.cybelio.component;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.SegmentData;

/**
 * 曲線（ベジェ曲線）コンポーネントプロパティ
 *
 * @version $Revision: 5.0 $
 * @extends AbstractBasicProperties
 */
public class BasicPropCubic extends AbstractBasicProperties implements Serializable
{
	/** バージョン文字列 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * グラデーション属性のフラグ
	 */
	protected static final long ATTR_GRADIENT	= 0x00000004;

	/**
	 * 直線タイリング属性のフラグ
	 */
	protected static final long ATTR_PATTERN	= 0x00000010;

	/** コンポーネント名 */
	public String name  = "";

	/** 始点のX座標 */
	public double x1	= 0;

	/** 始点のY座標 */
	public double y1	= 0;

	/** 終点のX座標 */
	public double x2	= 0;

	/** 終点のY座標 */
	public double y2	= 0;

	/**
	 * 始点コントロールベクトルのX座標
	 */
	public double ctrlx1 = 0.0;

	/**
	 * 始点コントロールベクトルのY座標
	 */
	public double ctrly1 = 0.0;

	/**
	 * 終点コントロールベクトルのX座標
	 */
	public double ctrlx2 = 0.0;

	/**
	 * 終点コントロールベクトルのY座標
	 */
	public double ctrly2 = 0.0;

	/** 回転する場合の中心のX座標 */
	public double cx = 0.0;

	/** 回転する場合の中心のY座標 */
	public double cy = 0.0;

	/** ベジェ曲線データ(SegmentData) */
	public SegmentData data = new SegmentData();

	/** 外枠の太さ(0.1mm) */
	public int lineWidth	= 0;

	/**
	 * 点線の設定
	 */
	public int lineWidthDot = 1;

	/** 線種 */
	public int lineType  = 0;

	/**
	 * 矢印の関係
	 * FATTR_ARROWTYPE:フィールド arrowType
	 * FATTR_ARROWSIDE:フィールド arrowSide
	 * FATTR_ARROWANGLE:フィールド arrowAngle
	 * FATTR_ARROWSIZE :フィールド arrowSize
	 * FATTR_ARROWPOS  :フィールド arrowPos (0,1,2,3のみ)
	 */
	public int arrowPos = 0;
	/**
	 * arrowSide sets the direction flag passed to Geometry.setArrow: values 1 and 4 clear it for
	 * the start arrow, and values 1 and 3 clear it for the end arrow. arrowPos 1 means end, 2
	 * means start and 3 means both, as getStartArrow and getEndArrow test it.
	 */
	public int arrowSide = 0;
	public int arrowType = 0;
	public double arrowAngle = 30;
	public double arrowSize = 80;

	/**
	 * 曲線パターンの設定
	 * FATTR_CURVE_PATTERN(curvePattern)
	 */
	public int curvePattern = 0;

	/**
	 *直線タイリング属性の設定
	 *FATTR_CURVE_ATTR (curveTileType)
	 */
	public int curveTileType = 0;
	/**
	 * Read together with curveTileType; setting any of these three from text also sets the
	 * ATTR_PATTERN flag.
	 */
	public double curveTileLineWidth = 4;
	public double curveTileLineDist = 64;
	/**
	 *グラデーション属性の設定
	 *FATTR_CURVE_ATTR (curveGradientI)
	 */
	public int curveGradientI = 0;

	/**
	 * 色の設定
	 */
	public String curveColor1 = "0,0,0";
	/**
	 * Colours are kept as comma-separated strings in the same form as the defaults; copyProperties
	 * shares the String references, which is enough because Java strings cannot change.
	 */
	public String curveColor2 = "255,255,255";

	/**
	 * 【概要】他のプロパティの内容を複写する．
	 */
	public void copyProperties(AbstractBasicProperties ap)
	{
		// The cast throws ClassCastException when ap is any other properties class, so copies must
		// be made between objects of this same type.
		BasicPropCubic original = (BasicPropCubic)ap;

		this.name = new String(original.name);
		this.x1 = original.x1;			// 始点のX座標
		this.y1 = original.y1;			// 始点のY座標
		this.x2 = original.x2;			// 終点のX座標
		this.y2 = original.y2;			// 終点のY座標
		this.ctrlx1 = original.ctrlx1;		//始点コントロールベクトルのX座標
		this.ctrly1 = original.ctrly1;		//始点コントロールベクトルのY座標
		this.ctrlx2 = original.ctrlx2;		//終点コントロールベクトルのX座標
		this.ctrly2 = original.ctrly2;		//終点コントロールベクトルのY座標
		this.cx = original.cx;			//中心のX座標
		this.cy = original.cy;			//中心のY座標
		// A new SegmentData is built from the source's data, so the two objects do not hold the
		// same SegmentData reference and a later translate on one does not shift the other's data.
		this.data = new SegmentData(original.data);
		this.lineWidth = original.lineWidth;	// 外枠の太さ(0.1mm)
		this.lineWidthDot = original.lineWidthDot;	//点線の設定
		this.lineType = original.lineType;		// 線種
		this.arrowPos = original.arrowPos;
		this.arrowSide = original.arrowSide;
		this.arrowType = original.arrowType;
		this.arrowAngle = original.arrowAngle;
		this.arrowSize = original.arrowSize;
		this.curvePattern = original.curvePattern;
		this.curveTileType = original.curveTileType;
		this.curveTileLineWidth = original.curveTileLineWidth;
		this.curveTileLineDist = original.curveTileLineDist;
		this.curveGradientI = original.curveGradientI;
		this.curveColor1 = original.curveColor1; // 色の設定
		this.curveColor2 = original.curveColor2; //色の設定
	}

	@Override
	public void initializeOtherItems()
	{
		// Reloads data from the current fields; setCenter reads only the fields, so both results
		// depend only on the coordinates loaded before this call.
		setBezierData();
		setCenter();
	}
	/**
	 * 【概要】平行移動する．
	 * 【引数】偏移の距離(ポイント)．
	 * @param dx double 偏移のX距離
	 * @param dy double 偏移のY距離
	 */
	public void translate(double dx,double dy)
	{
		// Only absolute positions move; the control values are offsets from their endpoints, so
		// shifting them too would bend the curve.
		this.x1 += dx;
		this.y1 += dy;
		this.x2 += dx;
		this.y2 += dy;
		this.cx += dx;
		this.cy += dy;

		// data is shifted in place rather than reloaded, keeping it in step with the moved fields
		// without another setBezierData call.
		this.data.shift(dx,dy);
	}

	/**
	 * 【概要】コンポーネント名を取得する．
	 * このクラスに固有の(インスタンス化可能な)コンポーネント名を返す．
	 * 【戻値】String コンポーネント名．
	 */
	public String getName()
	{
		// Fixed type name, independent of the user-visible name field.
		return "Cubic";
	}

	public int getCurvePattern()
	{
		return this.curvePattern;
	}
	/**
	 * 【概要】ベジェ曲線の名前を返す．
	 * 【戻値】String 名前．
	 */
	public String toString()
	{
		return "Bézier Curve";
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
	 * 【概要】曲線を囲む四角形を計算する．
	 * 端点とコントロールポイントから曲線を囲む四角形を
	 * 計算する．
	 * 【戻値】Rectangle2D.Double 囲む四角形．
	 */
	public Rectangle2D.Double getBoundingRect(){
		// Starts as a zero-size rectangle at the start point and grows to cover the end point and
		// both absolute control points; a cubic Bézier lies inside the hull of its four points, so
		// the rectangle contains the curve, though it may be larger. Example: start (0,0), end
		// (10,0), offsets (0,5) and (0,-5) give control points (0,5) and (10,-5) and a rectangle
		// from (0,-5) to (10,5).
		Rectangle2D.Double rect = new Rectangle2D.Double(x1, y1, 0, 0);
		rect.add(x2, y2);
		rect.add(x1+ctrlx1, y1+ctrly1);
		rect.add(x2+ctrlx2, y2+ctrly2);
		return rect;
	}

	/**
	 * 【概要】SegmentDataを設定する．
	 */
	public void setBezierData()
	{
		this.data.set(x1, y1, ctrlx1, ctrly1,
			      ctrlx2, ctrly2, x2, y2);
	}

	/**
	 * 【概要】囲む四角形の中心を中心点に設定する．
	 */
	public void setCenter()
	{
		// 曲線を囲む四角形を計算
		Rectangle2D.Double rect = this.getBoundingRect();
		// In the example above the centre becomes (5,0); rotate turns the endpoints about this
		// point.
		this.cx = rect.x + rect.width/2.;
		this.cy = rect.y + rect.height/2.;
	}

	/**
	 * 【概要】GeneralPathに変換する．
	 * 【戻値】GeneralPath 変換したパス．
	 */
	public GeneralPath toGeneralPath()
	{
		GeneralPath gp = new GeneralPath();

		gp.moveTo((float)this.x1,(float)this.y1);
		// Each control offset is added to its own endpoint to give an absolute control point, and
		// all values are narrowed to float for GeneralPath.
		gp.curveTo((float)(this.x1+this.ctrlx1),(float)(this.y1+this.ctrly1),
			(float)(this.x2+this.ctrlx2),(float)(this.y2+this.ctrly2),(float)this.x2,(float)this.y2);
		return gp;
	}

	/**
	 * 【概要】矢印のパスを作成する．
	 * 【InputData】refPoint，参照点(直線のときは参照しない)．
	 * 【戻値】GeneralPath 変換したパス．
	 */
	public GeneralPath getStartArrow(Point2D.Double refPoint)
	{
		// An arrow is drawn at the start only for arrowPos 2 or 3; any other value yields null,
		// which callers must check.
		if(this.arrowPos!=2 && this.arrowPos!=3) return null;

		// 矢印パスを作成
 		GeneralPath gp = Arrow.createArrowPath(this.arrowType, this.arrowSide, (float)this.arrowSize,
						       this.arrowAngle, (float)this.getLineWidth());

		// 向き
		boolean direction = true;
		if(this.arrowSide==1 || this.arrowSide==4) direction=false;

		double vx=0.,vy=0.;
		// Types up to 1 follow the curve's tangent; larger types aim along the line from refPoint
		// to the endpoint, so refPoint must then be non-null.
		if(this.arrowType <= 1)
		{
			// 接線方向をベクトルにする(始点)
			Point2D.Double p = this.data.getTangent(0.);
			// The tangent at t=0 points into the curve, so it is negated to aim outward past the
			// start point.
			vx=-p.x; vy=-p.y;
			//※枠比率はなし
		}
		else
		{
			// 参照点から端点への向き
			vx=this.x1-refPoint.x;
			vy=this.y1-refPoint.y;
		}
		// 矢印処理
		Geometry.setArrow(gp, this.x1, this.y1, vx, vy, Arrow.isSolid(this.arrowType), direction, null);

		return gp;
	}

	/**
	 * 【概要】矢印のパスを作成する．
	 * 【InputData】refPoint，参照点(直線のときは参照しない)．
	 * 【戻値】GeneralPath 変換したパス．
	 */
	public GeneralPath getEndArrow(Point2D.Double refPoint)
	{
		// An arrow is drawn at the end only for arrowPos 1 or 3; otherwise null.
		if(this.arrowPos!=1 && this.arrowPos!=3) return null;

		// 矢印パスを作成
		GeneralPath gp = Arrow.createArrowPath(this.arrowType, this.arrowSide, (float)this.arrowSize,
						       this.arrowAngle, (float)this.getLineWidth());

		// 向き
		boolean direction = true;
		if(this.arrowSide==1 || this.arrowSide==3) direction=false;

		double vx=0,vy=0;
		if(this.arrowType <= 1)
		{
			// 接線方向をベクトルにする(終点)
			Point2D.Double p = this.data.getTangent(1.);
			// The tangent at t=1 already points forward past the end point, so it is used without
			// negation.
			vx=p.x; vy=p.y;
			//※枠比率はなし
		}
		else
		{
			// 参照点から端点への向き
			vx=this.x2-refPoint.x;
			vy=this.y2-refPoint.y;
		}
		// 矢印処理
		Geometry.setArrow(gp, this.x2, this.y2, vx, vy, Arrow.isSolid(this.arrowType), direction, null);

		return gp;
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
		// A zero factor would collapse the curve, so the call is ignored and nothing changes.
		if(scaleX==0. || scaleY==0.) return;

		// Endpoints scale about the origin point: origin (10,0), x1 20 and scaleX 2 give x1 = 10 +
		// 10*2 = 30.
		double dx = this.x1-originX;
		double dy = this.y1-originY;
		this.x1 = originX + dx * scaleX;
		this.y1 = originY + dy * scaleY;

		// Control values are offsets, so they scale by the factor alone with no origin term; an
		// offset of 4 with scaleX 2 becomes 8.
		this.ctrlx1 *= scaleX;
		this.ctrly1 *= scaleY;

		this.ctrlx2 *= scaleX;
		this.ctrly2 *= scaleY;

		dx = this.x2-originX;
		dy = this.y2-originY;
		this.x2 = originX + dx * scaleX;
		this.y2 = originY + dy * scaleY;
	}

	/**
	 * 【概要】コンポーネントを回転する．
	 * 【InputData】
	 *	th      何ラジアン回転させるか
	 */
	public void rotate(double th)
	{
		// コンポーネントの中心を基準にして回転
		double costh = Math.cos(th);
		double sinth = Math.sin(th);

		// Endpoints turn about (cx, cy) by the standard rotation (dx cos - dy sin, dx sin + dy
		// cos); for th = π/2 an endpoint at (cx+1, cy) moves to (cx, cy+1).
		double dx = this.x1 - this.cx;
		double dy = this.y1 - this.cy;
		this.x1 = this.cx + (dx*costh - dy*sinth);
		this.y1 = this.cy + (dx*sinth + dy*costh);

		// Control offsets turn as free vectors about (0,0), which keeps them attached to their
		// rotated endpoints.
		dx = this.ctrlx1;
		dy = this.ctrly1;
		this.ctrlx1 = dx*costh - dy*sinth;
		this.ctrly1 = dx*sinth + dy*costh;

		dx = this.ctrlx2;
		dy = this.ctrly2;
		this.ctrlx2 = dx*costh - dy*sinth;
		this.ctrly2 = dx*sinth + dy*costh;

		dx = this.x2 - this.cx;
		dy = this.y2 - this.cy;
		this.x2 = this.cx + (dx*costh - dy*sinth);
		this.y2 = this.cy + (dx*sinth + dy*costh);
	}


	/**
	 * 【概要】矢印を設定するためにデータを変更する．
	 * 【InputData】
	 * start   始点
	 * finish  終点
	 * 【戻値】変更後のデータ
	 */
	public CubicCurve2D.Double modifyForArrow(Point2D.Double start, Point2D.Double finish)
	{
		// from and to are curve parameters bounding the part kept once room is cut for arrows;
		// with arrowPos 0 they stay 0 and 1 and the whole curve comes back.
		double from = 0.;
		double to   = 1.;
		// s is the length trimmed at each arrowed end; the same value serves both ends.
		double s = Arrow.getCutOffSize(this.arrowType, this.arrowSize, this.arrowAngle, this.lineWidth);

		if(this.arrowPos==2 || this.arrowPos==3)
		{	// 始点側を変更
			// The value returned for the start side is used directly as the new start parameter.
			from = Geometry.cutBezierEnd(this.data, 0., s, 1);
		}
		if(this.arrowPos==1 || this.arrowPos==3)
		{	// 終点側を変更
			// The end side is measured back from t=1, so the returned amount is subtracted from 1
			// to give the end parameter.
			to = 1. - Geometry.cutBezierEnd(this.data, 1., s, -1);
		}

		// スタートと終端が逆になってはいけない
		Point2D.Double p;
		// When the cuts overlap, for example from 0.7 and to 0.4, no curve is left and the result
		// collapses to one point, here getPoint(0.5), which start and finish both receive.
		if(from > to)
		{
			// If only the start was trimmed, to is still 1 and the point becomes the curve's end.
			if(to==1.)	 from=1.;
			else if(from==0.)     from=0.;
			else		 from=to=0.5;

			p = this.data.getPoint(from);
			if(start!=null) start.setLocation(p.x, p.y);
			if(finish!=null) finish.setLocation(p.x, p.y);
			// A degenerate curve with all four points equal stands for the empty remainder.
			return new CubicCurve2D.Double(p.x,p.y, p.x,p.y, p.x,p.y, p.x,p.y);
		}

		// start and finish are optional output points; null skips them.
		if(start!=null)
		{
			p = this.data.getPoint(from);
			start.setLocation(p.x, p.y);
		}
		if(finish!=null)
		{
			p = this.data.getPoint(to);
			finish.setLocation(p.x, p.y);
		}
		// Returns the sub-curve between from and to as read from data, so later edits to the
		// fields show here only after setBezierData.
		return this.data.getCuttedCurve(from,to);
	}

	/**
	 * 【概要】コンポーネントに固有の属性・値を設定する．
	 * keyが固有属性であれば値を取り込み，trueを返す．
	 * 【InputData】
	 *	key 属性名
	 *	val 設定値
	 * 【戻値】boolean 設定したか．
	 */
	protected boolean setSpecificItem(String key, String val) throws IllegalAccessException
	{
		// The superclass handles shared keys first; only when it declines are the curve keys
		// tried, and an unknown key leaves result false.
		boolean result = super.setSpecificItem(key, val);
		if(!result){
			if("name".equals(key)){
				this.name = val; result = true;
			}
			else if("arrowAngle".equals(key)){
				// Malformed numbers make Double.parseDouble or Integer.parseInt throw
				// NumberFormatException before the field or flag changes.
				this.arrowAngle = Double.parseDouble(val);
				this.setFlag(8192L);
				result = true;
			}
			else if("arrowPos".equals(key)){
				this.arrowPos = Integer.parseInt(val);
				// This flag is set only for a non-zero position, as for arrowSize below, while the
				// other arrow keys set it for any value.
				if(this.arrowPos!=0) this.setFlag(8192L);
				result = true;
			}
			else if("arrowSide".equals(key)){
				this.arrowSide = Integer.parseInt(val);
				this.setFlag(8192L);
				result = true;
			}
			else if("arrowSize".equals(key)){
				this.arrowSize = Double.parseDouble(val);
				if(this.arrowSize!=0) this.setFlag(8192L);
				result = true;
			}
			else if("arrowType".equals(key)){
				this.arrowType = Integer.parseInt(val);
				this.setFlag(8192L);
				result = true;
			}
			else if("curveColor1".equals(key)){
				// curveColor1 and curveColor2 set different flag values; keep each key paired with
				// its own.
				this.setFlag(2L);
				this.curveColor1 = val;
				result = true;
			}
			else if("curveColor2".equals(key)){
				this.curveColor2 = val;
				this.setFlag(131074L);
				result = true;
			}
			else if("curvePattern".equals(key)){
				this.curvePattern = Integer.parseInt(val);
				this.setFlag(2L);
				result = true;
			}
			else if("curveTileLineDist".equals(key)){
				this.curveTileLineDist = Double.parseDouble(val);
				this.setFlag(ATTR_PATTERN);
				result = true;
			}
			else if("curveTileLineWidth".equals(key)){
				this.curveTileLineWidth = Double.parseDouble(val);
				this.setFlag(ATTR_PATTERN);
				result = true;
			}
			else if("curveTileType".equals(key)){
				this.curveTileType = Integer.parseInt(val);
				this.setFlag(ATTR_PATTERN);
				result = true;
			}
			else if("lineType".equals(key)){
				// lineType, lineWidth and the coordinate keys below set no flag, and the
				// coordinates do not reload data or the centre; initializeOtherItems does that.
				this.lineType = Integer.parseInt(val);
				result = true;
			}
			else if("lineWidth".equals(key)){
				this.lineWidth = Integer.parseInt(val);
				result = true;
			}
			else if("lineWidthDot".equals(key)){
				this.lineWidthDot = Integer.parseInt(val);
				this.setFlag(4096L);
				result = true;
			}
			else if("x1".equals(key)){
				this.x1 = Double.parseDouble(val);
				result = true;
 			}
			else if("y1".equals(key)){
				this.y1 = Double.parseDouble(val);
				result = true;
			}
			else if("x2".equals(key)){
				this.x2 = Double.parseDouble(val);
				result = true;
			}
			else if("y2".equals(key)){
				this.y2 = Double.parseDouble(val);
				result = true;
			}
		}
		return result;
	}
	/**
	 * 【概要】コンポーネントに登録されたプロパティの相関を検査する．
	 * 属性同士の相関をチェックする（線パターンと外枠太さ，矢印描画可否)．
	 * 問題なければ，0を返す．
	 * (1)線パターンと外枠太さの相関を検査する．
	 * (2)矢印の相関を検査する．
	 * 【戻値】integer 問題なければ，0を返す．
	 */
	 public int checkAttrConsistent()
	 {
		// Checks run in order and stop at the first non-zero code: superclass checks, line pattern
		// against width, then arrow position against size.
		int result = super.checkAttrConsistent();
		if(result != 0) return result; //エラーあり
		//(1)線パターンと外枠太さの相関を検査する．
		result = this.checkLineConsistent(true, this.curvePattern, this.lineWidth);
		if(result != 0) return result; //エラーあり
		//(2)矢印の相関を検査する．
		result = this.checkArrowConsistent(this.arrowPos, this.arrowSize);
		if(result != 0) return result; //エラーあり
		return result; //エラーなし
	 }
}
// [EOF]
