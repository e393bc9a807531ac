/*
 * Holds the drawing attributes of a spline shape and edits its node geometry in place.
 * initializeOtherItems turns the per-node sub-properties into SplineNode objects, then builds
 * per-segment curve data and a center point from them; most later methods read or rewrite the
 * shared nodes list. Each node has a backward handle (bx, by, kind pdeg) and a forward handle (fx,
 * fy, kind ndeg): kinds 2 and 20 hold absolute coordinates and kinds 1 and 3 hold offsets from the
 * node, so every transform branches on them. A circular arc is a run of kind-20 nodes, type 2 at
 * both ends and type 1 between, which the arc methods resize and recompute. Attributes given as
 * text arrive by name through setSpecificItem.
 */
package jp.co.cybelio.component;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Vector;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.SegmentData;
import jp.co.cybelio.graphics.SplineNode;

/**
 * Spline attribute set; besides plain fields it owns the node and segment lists and keeps them
 * consistent with the sub-properties it inherits.
 */
public class BasicPropSpline extends AbstractBasicProperties implements Serializable {

public String name;                 // 名前
public double cx, cy;              // 中心点座標
/**
 * Raw Vector holding SplineNode entries; every geometric method casts its elements to SplineNode.
 */
public Vector nodes;         // ノード座標リスト
/**
 * Raw Vector holding SegmentData entries; the arrow code reads entry 0 for the first curve and
 * entry cn-2 for the curve ending at the last of cn nodes.
 */
public Vector segments;     // セグメントデータリスト

public int windingRule;              // 面の塗り方(巻き付け数)
public int lineWidth;                // 線の太さ（単位：ポイント）
public int lineWidthDot;             // 線の太さ（単位：ドット）
public int lineType;                 // 実線・破線などの識別コード

public int arrowPos;                 // 矢印付加位置
public int arrowSide;	        // 矢印付加方向
public int arrowType;                // 矢印型線指定
public double arrowAngle;            // 矢印の角度
public double arrowSize;             // 矢印の大きさ

public int curvePattern;         // 縁どり線パターン
public int curveTileType;        // タイル種別（１列／千鳥格子）
public double curveTileLineWidth;// 縁どり線の線の太さ
public double curveTileLineDist; // 縁どり線のタイル間隔
public int curveGradientI;       // 縁どり線のグラデーション方向
public String curveColor1;       // 縁どり線のパターン線の色、(グラデーション開始色)
public String curveColor2;       // 縁どり線のパターンの背景色、(グラデーション終了色)

public int fillingType;          // 面の塗りつぶし種別
public boolean fillingOutline = true;// 閉じていない線の面の塗りの縁取りの指定(true: 無し、false: 縁取りあり）

public int grayScaleType;        // グレースケール種別

// 面の塗りつぶしプロパティ 塗りタイプがLineTileの場合に有効
public int lineTileType;                 // タイル種別（１列／千鳥格子）
public double tileLineWidth;             // ライン線の線の太さ
public double tileLineDistance;          // タイルライン間隔
public String  tileImageFilePath;        // タイルイメージのファイルパス
public boolean tileImageFitting;         // 画像を引き伸ばす

// 面の塗りが単色の場合に有効
public String  interiorBgColor;          // 面の背景色

// 塗りタイプがLinerGradationの場合に有効
public double gradientX1;                // 点座標1のX座標
public double gradientY1;                // 点座標1のY座標
public double gradientX2;                // 点座標2のX座標
public double gradientY2;                // 点座標2のY座標
public boolean gradientCyclic;           // グラデーションの繰り返し指定
public int gradientI;                    // グラデーション種別
public int gradientX;

// 塗りタイプがRoundGradationの場合に有効
public double roundGradientX;            // 中心座標X座標
public double roundGradientY;            // 中心座標Y座標
public double roundGradientRadius;       // 半径（２）
public String gradientColor1;            // グラデーション開始色
public String gradientColor2;            // グラデーション終了色

public static final String cvsid = "$Revision: 5.0 $";

/**
 * Sets defaults only; nodes and segments start empty, so getBoundingRect returns a zero rectangle
 * at the origin until initializeOtherItems has run.
 */
public BasicPropSpline() {
	super();
	name = "";
	cx = 0.0;
	cy = 0.0;
	nodes = new Vector<SplineNode>();
	segments = new Vector<SegmentData>();
	// Even-odd filling is passed on unchanged by toGeneralPath.
	windingRule = GeneralPath.WIND_EVEN_ODD;
	lineWidth = 0;
	lineWidthDot = 1;
	lineType = 0;
	arrowPos = 0;
	arrowSide = 0;
	arrowType = 0;
	arrowAngle = 30.0;
	arrowSize = 80.0;
    curvePattern = 0;
    curveTileType = 0;
    curveTileLineWidth = 4.0;
    curveTileLineDist = 64.0;
    curveGradientI = 0;
    // Colors are held as comma-separated strings, not parsed here.
    curveColor1 = "0,0,0";
    curveColor2 = "255,255,255";
    fillingType = 0;
    fillingOutline = true;
    grayScaleType = 0;

    // タイル塗のプロパティ
    lineTileType = 0;
    tileLineWidth = 4.0;
    tileLineDistance = 64.0;
    tileImageFilePath = "";
    tileImageFitting = false;

    // 単色塗りプロパティ
    interiorBgColor = "255,255,255";

    // 方向付きグラデーション塗りプロパティ
    gradientX1 = 0.0;
    gradientY1 = 0.0;
    gradientX2 = 100.0;
    gradientY2 = 0.0;
    gradientCyclic = false;
    gradientI = 0;
    gradientX = 0;

    // 同心円グラデーション塗りプロパティ
    roundGradientX = 1000.0;
    roundGradientY = 1000.0;
    roundGradientRadius = 2000.0;

    gradientColor1 = "255,255,192";
    gradientColor2 = "192,192,255";
}
/**
 * 他のBasicPropSplineにある属性を自分にコピーする。
 * @param p    コピー元の属性を持つオブジェクト
 */
public void copyProperties(AbstractBasicProperties p) {
	// Throws ClassCastException if p is another attribute type; the method assumes the caller
	// passes a spline.
	BasicPropSpline asp = (BasicPropSpline)p;
	// Throws NullPointerException if the source name is null.
	name = new String(asp.name);
	cx = asp.cx;
	cy = asp.cy;
	// Sub-properties are rebuilt as new objects so later edits on either side stay independent.
	subProperties.clear();
	int cn = asp.subProperties.size();
	for (int i=0; i< cn; ++i) {
		BasicPropVectornodes d = new BasicPropVectornodes();
		d.copyProperties((BasicPropVectornodes)asp.subProperties.get(i));
		subProperties.add(d);
	}
	cn = asp.nodes.size();
	// Nodes and segments are deep-copied through their copy constructors; null segment entries are
	// dropped, so the copied list can be shorter than the source.
	nodes.removeAllElements();
	for (int i=0; i<cn; ++i) {
		SplineNode n = (SplineNode)asp.nodes.get(i);
		nodes.add(new SplineNode(n));
	}
	cn = asp.segments.size();
	segments.removeAllElements();
	for (int i=0; i<cn; ++i) {
		SegmentData seg = (SegmentData)asp.segments.get(i);
		if (seg != null) segments.add(new SegmentData(seg));
	}
	windingRule = asp.windingRule;
	lineWidth = asp.lineWidth;
	lineWidthDot = asp.lineWidthDot;
	lineType = asp.lineType;
	arrowPos = asp.arrowPos;
	arrowSide = asp.arrowSide;
	arrowType = asp.arrowType;
	arrowAngle = asp.arrowAngle;
	arrowSize = asp.arrowSize;
    curvePattern = asp.curvePattern;
    curveTileType = asp.curveTileType;
    curveTileLineWidth = asp.curveTileLineWidth;
    curveTileLineDist = asp.curveTileLineDist;
    curveGradientI = asp.curveGradientI;
    // Strings are shared by reference, which is harmless because Java strings are immutable.
    curveColor1 = asp.curveColor1;
    curveColor2 = asp.curveColor2;
    fillingType = asp.fillingType;
    fillingOutline = asp.fillingOutline;
    grayScaleType = asp.grayScaleType;

    // タイル塗のプロパティ
    lineTileType = asp.lineTileType;
    tileLineWidth = asp.tileLineWidth;
    tileLineDistance = asp.tileLineDistance;
    tileImageFilePath = asp.tileImageFilePath;
    tileImageFitting = asp.tileImageFitting;

    // 単色塗りプロパティ
    interiorBgColor = asp.interiorBgColor;

    // グラデーション塗りプロパティ
    gradientX1 = asp.gradientX1;
    gradientY1 = asp.gradientY1;
    gradientX2 = asp.gradientX2;
    gradientY2 = asp.gradientY2;
    gradientCyclic = asp.gradientCyclic;
    gradientI = asp.gradientI;
    gradientX = asp.gradientX;

    // 同心円グラデーション塗りプロパティ
    roundGradientX = asp.roundGradientX;
    roundGradientY = asp.roundGradientY;
    roundGradientRadius = asp.roundGradientRadius;

    interiorBgColor = asp.interiorBgColor;
    gradientColor1 = asp.gradientColor1;
    gradientColor2 = asp.gradientColor2;
}
/**
 * Order matters: nodes are rebuilt from sub-properties first, segment curves are derived from
 * those nodes, and the center is taken from the bounding rectangle of the new nodes.
 */
public void initializeOtherItems() {
	generateNodes();
	Geometry.setSegmentData(nodes, segments);
	setCenter();
}
// ノード座標リストの再生成
private void generateNodes() {
	nodes.clear();
	int ecn = subProperties.size();
	for (int i = 0; i < ecn; ++i) {
		BasicPropVectornodes ed
			= (BasicPropVectornodes)subProperties.get(i);
		SplineNode sp = new SplineNode(ed.x, ed.y,
						ed.bx, ed.by,
						ed.fx, ed.fy,
						ed.pdeg, ed.ndeg, ed.ending);
		sp.type = ed.type;
		nodes.add(sp);
	}
}
/**
 * Nodes move by (dx, dy); relative handles follow their node automatically, so only absolute
 * handles need the extra shift below. Gradient anchor points move too, while the round-gradient
 * radius stays the same.
 */
public void translate(double dx, double dy) {
	int cn = nodes.size();
	for (int i = 0; i < cn; ++i) {
		SplineNode p = (SplineNode)nodes.get(i);
		p.move(dx, dy);
		// 制御点が絶対座標の場合のみ移動
		if (p.pdeg == 2
		|| p.pdeg == 20) {
			p.bx += dx;
			p.by += dy;
		}
		if (p.ndeg == 2
		|| p.ndeg == 20) {
			p.fx += dx;
			p.fy += dy;
		}
	}
	// The center is shifted instead of recomputed, which gives the same result because translation
	// does not change the bounding rectangle's size.
	cx += dx;
	cy += dy;
	
	gradientX1 += dx;
	gradientY1 += dy;
	gradientX2 += dx;
	gradientY2 += dy;
	roundGradientX += dx;
	roundGradientY += dy;
}
public String getName() {
	return "Spline";
}
public int getCurvePattern() {
	return curvePattern;
}
public int getFillingType() {
	return fillingType;
}
public String toString() {
	return "Spline Curve";
}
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
	return false;
}
/**
 * オブジェクトの複数頂点から成る境界矩形（接線を含む）を得る。
 *
 * @return          境界矩形
 */
public Rectangle2D.Double getBoundingRect() {
	// Covers each node plus its handle points, so the box can be larger than the drawn curve.
	// Example: one node at (0,0) with a forward handle of kind 3 and offset (10,5) gives a box
	// from (0,0) to (10,5).
	int cn = nodes.size();
	// With no nodes the result is an empty rectangle at the origin.
	if (cn == 0) return new Rectangle2D.Double(0, 0, 0, 0);
	Rectangle2D.Double r = null;
	SplineNode p = (SplineNode)nodes.get(0);
	// Seeded with the first node so that add() only widens it; starting from a default rectangle
	// would wrongly include the origin.
	r = new Rectangle2D.Double(p.x, p.y, 0, 0);
	for (int i = 0; i < cn; ++i) {
		SplineNode sp = (SplineNode)nodes.get(i);
		double x = sp.x;
		double y = sp.y;
		r.add(x, y);
		x = sp.bx;
		y = sp.by;
		// Handles of kind 2 or 20 are absolute points; kinds 1 and 3 are offsets and are added to
		// the node position; any other kind adds nothing.
		if (sp.pdeg == 20
		|| sp.pdeg == 2)
			r.add(x, y);
		else if (sp.pdeg == 1
		|| sp.pdeg == 3)
			r.add(sp.x + x, sp.y + y);
		x = sp.fx;
		y = sp.fy;
		if (sp.ndeg == 20
		|| sp.ndeg == 2)
			r.add(x, y);
		else if (sp.ndeg == 1
		|| sp.ndeg == 3)
			r.add(sp.x + x, sp.y + y);
	}
	return r;
}
/**
 * Center is the middle of getBoundingRect, so handle points also affect it; with no nodes it
 * becomes (0,0).
 */
public void setCenter() {
	Rectangle2D.Double r = getBoundingRect();
	cx = r.x + (r.width / 2.0);
	cy = r.y + (r.height / 2.0);
}
/**
 * オブジェクトの頂点と巻き付け規則からGeneralPathを生成する
 *
 */
public GeneralPath toGeneralPath()
{
	return  Geometry.splineToGeneralPath(nodes, windingRule);
}
/**
 * Returns null when there are no nodes or when arrowPos is not 2 or 3, the values for which a
 * start arrow is drawn.
 */
public GeneralPath getStartArrow(Point2D.Double startPoint) {
	int cn = nodes.size();
	if (cn <= 0) return null;
	if (arrowPos != 2
	&& arrowPos != 3) return null;
	GeneralPath ap = Arrow.createArrowPath(
			arrowType, arrowSide, (float)arrowSize, arrowAngle, 
			(float)getLineWidth());
	int index = 1;
	double cx = 0.0;
	double cy = 0.0;
	// True for arrowSide 1 or 4, then inverted, so fCross is false exactly for those two sides.
	boolean fCross
		= arrowSide == 1
		|| arrowSide == 4;
	fCross = !fCross;
	SplineNode sp = (SplineNode)nodes.get(0);
	double vx, vy;
	// For arrowType 0 or 1 the arrow follows the curve: the tangent of the first segment at t=0 is
	// negated so it points back out of the start node. Other types point along the vector from
	// startPoint to the first node, so the caller must pass a non-null startPoint for them.
	if (arrowType <= 1) {
		Point2D.Double dp = ((SegmentData)segments.get(0)).getTangent(0.0);
		vx = -dp.x;
		vy = -dp.y;
	}
	else {
		vx = sp.x - startPoint.x;
		vy = sp.y - startPoint.y;
	}
	Geometry.setArrow(ap, sp.x, sp.y, vx, vy,
			Arrow.isSolid(arrowType), fCross, null);
	return ap;
}
/**
 * Mirror of getStartArrow for the last node; arrowPos 1 or 3 enables it, and fCross ends up false
 * for arrowSide 1 or 3.
 */
public GeneralPath getEndArrow(Point2D.Double startPoint) {
	int cn = nodes.size();
	if (cn <= 0) return null;
	if (arrowPos != 1
	&& arrowPos != 3) return null;
	GeneralPath ap = Arrow.createArrowPath(
			arrowType, arrowSide, (float)arrowSize, arrowAngle, 
			(float)getLineWidth());
	int index = 1;
	double cx = 0.0;
	double cy = 0.0;
	boolean fCross
		= arrowSide == 1
		|| arrowSide == 3;
	fCross = !fCross;
	SplineNode sp = (SplineNode)nodes.get(cn-1);
	double vx, vy;
	if (arrowType <= 1) {
		// Segment cn-2 ends at the last node; its tangent at t=1 is used unchanged because it
		// already points out of the end.
		Point2D.Double dp = ((SegmentData)segments.get(cn - 2)).getTangent(1.0);
		vx = dp.x;
		vy = dp.y;
	}
	else {
		vx = sp.x - startPoint.x;
		vy = sp.y - startPoint.y;
	}
	Geometry.setArrow(ap, sp.x, sp.y, vx, vy,
			Arrow.isSolid(arrowType), fCross, null);
	return ap;
}
/**
 * オブジェクトを矩形座標の中心、および横・縦方向の長さを基準にしてに
 * 移動・拡大・縮小させる。
 *
 * @param cx                矩形座標の中心点ｘ座標
 * @param cy                矩形座標の中心点ｙ座標
 * @param widthScale        横方向の拡大（縮小）率
 * @param heightScale       縦方向の拡大（縮小）率
 */
public void magnify(double cx, double cy, 
		double widthScale, double heightScale) {
	// A zero scale on either axis leaves everything untouched, so the shape can never collapse to
	// a line.
	if (widthScale == 0.0
	|| heightScale == 0.0) return;
	// Each absolute point p becomes c + (p - c) * scale. Example: cx=0, widthScale=2, gradientX1=5
	// gives 10.
	gradientX1 = cx + ((gradientX1 - cx) * widthScale);
	gradientY1 = cy + ((gradientY1 - cy) * heightScale);
	gradientX2 = cx + ((gradientX2 - cx) * widthScale);
	gradientY2 = cy + ((gradientY2 - cy) * heightScale);
	roundGradientX = cx + ((roundGradientX - cx) * widthScale);
	roundGradientY = cy + ((roundGradientY - cy) * heightScale);
	// The radius is scaled by the geometric mean of the two factors; widthScale 2 and heightScale
	// 8 multiply it by 4, and abs keeps a mirrored scale from taking the root of a negative
	// number.
	roundGradientRadius *= Math.sqrt(Math.abs(widthScale * heightScale));
	SplineNode sp = null;
	double dx, dy;
	double sx = widthScale;
	double sy = heightScale;
	boolean fCorrection = false;
	int cn = nodes.size();
	for (int i = 0; i < cn; ++i) {
		sp = (SplineNode)nodes.get(i);
		// Any node with a forward arc handle triggers the arc repair pass after all nodes are
		// scaled.
		if (sp.ndeg == 20) fCorrection = true;
		dx = sp.x - cx;
		dy = sp.y - cy;
		sp.x = cx + (dx * sx);
		sp.y = cy + (dy * sy);
		dx = sp.bx;
		dy = sp.by;
		// Relative handles are only scaled; absolute handles of kind 2 are scaled about the center
		// like the nodes.
		if (sp.pdeg == 1
		|| sp.pdeg == 3) {
			sp.bx = dx * sx;
			sp.by = dy * sy;
		}
		else if (sp.pdeg == 2) {
			dx -= cx;
			dy -= cy;
			sp.bx = cx + (dx * sx);
			sp.by = cy + (dy * sy);
		}
		else if (sp.pdeg == 20) {
			// 円弧は縦横同じ率で拡大し、後で補正する
			dx -= cx;
			dy -= cy;
			sp.bx = cx + (dx * sx);
			sp.by = cy + (dy * sx);
		}
		dx = sp.fx;
		dy = sp.fy;
		if (sp.ndeg == 1
		|| sp.ndeg == 3) {
			sp.fx = dx * sx;
			sp.fy = dy * sy;
		}
		else if (sp.ndeg == 2) {
			dx -= cx;
			dy -= cy;
			sp.fx = cx + (dx * sx);
			sp.fy = cy + (dy * sy);
		}
	}
	// Walks from the last node backwards to each arc end node (pdeg 20, type 2), steps back over
	// its type-1 middle nodes, and redraws the arc through the end node's stored point. Going
	// backwards matters because moveCircleHandle can insert or remove middle nodes, which only
	// shifts indexes after the arc start.
	if (fCorrection) {
		SplineNode sp1;
		int i = cn - 1;
		while (i >= 0) {
			sp = (SplineNode)nodes.get(i);
			if (sp.pdeg == 20
			&& sp.type == 2) {
				int start = i;
				if (i > 0) {
					do {
						--i;
						sp1 = (SplineNode)nodes.get(i);
					} while (i > 0
					&& sp1.pdeg == 20
					&& sp1.type == 1);
				}
				else --i;
				sp = (SplineNode)nodes.get(start);
				// start is read again after the search so the arc end node, not the last node
				// visited, supplies the point.
				moveCircleHandle(start, sp.bx, sp.by);
				continue;
			}
			--i;
		}
	}
}
/**
 * オブジェクトを矩形座標の中心を中心とし、指定角度だけ回転させる。
 *
 * @param angle     回転移動角度（ラジアン）
 */
public void rotate(double angle) {
	SplineNode sp;
	double dx, dy;
	double cosa = Math.cos(angle);
	double sina = Math.sin(angle);
	int cn = nodes.size();
	for (int i = 0; i < cn; ++i) {
		sp = (SplineNode)nodes.get(i);
		dx = sp.x - cx;
		dy = sp.y - cy;
		// Standard rotation: (dx, dy) becomes (dx cos a - dy sin a, dx sin a + dy cos a); a = pi/2
		// turns (1,0) into (0,1).
		sp.x = cx + (dx * cosa) - (dy * sina);
		sp.y = cy + (dx * sina) + (dy * cosa);
		dx = sp.bx;
		dy = sp.by;
		if (sp.pdeg == 0
		|| sp.pdeg == 1
		|| sp.pdeg == 3) {
			sp.bx = (dx * cosa) - (dy * sina);
			sp.by = (dx * sina) + (dy * cosa);
		}
		else if (sp.pdeg == 2) {
			dx -= cx;
			dy -= cy;
			sp.bx = cx + (dx * cosa) - (dy * sina);
			sp.by = cy + (dx * sina) + (dy * cosa);
		}
		else if (sp.pdeg == 20) {
			dx -= cx;
			dy -= cy;
			sp.bx = cx + (dx * cosa) - (dy * sina);
			sp.by = cy + (dx * sina) + (dy * cosa);
		}
		dx = sp.fx;
		dy = sp.fy;
		if (sp.ndeg == 0
		|| sp.ndeg == 1
		|| sp.ndeg == 3) {
			sp.fx = (dx * cosa) - (dy * sina);
			sp.fy = (dx * sina) + (dy * cosa);
		}
		else if (sp.ndeg == 2
		|| sp.ndeg == 20) {
			dx -= cx;
			dy -= cy;
			sp.fx = cx + (dx * cosa) - (dy * sina);
			sp.fy = cy + (dx * sina) + (dy * cosa);
		}
	}
}
/**
 * Builds a new node list whose ends are shortened by the arrowhead's cut length, so the line stops
 * where the head begins; the stored nodes are not changed. start and end, if non-null, receive the
 * shortened end points. A first node whose ending is -10 or a last node whose ending is 10 is
 * never shortened.
 */
public Vector modifyForArrow(Point2D.Double start,
		Point2D.Double end) {
	SegmentData seg;
	Vector<SplineNode> rc = new Vector<SplineNode>();
	SplineNode sp = null;
	SplineNode nsp = null;
	int cn = nodes.size();
	double ts, te;
	boolean stroke = false; // 開始点に寄り付くかどうか
	boolean etroke = false; // 終了点に寄り付くかどうか
	if (nodes.size() > 0) {
		sp = (SplineNode)nodes.get(0);
		nsp = (SplineNode)nodes.get(nodes.size() - 1);
		stroke = (sp.ending != -10);
		etroke = (nsp.ending != 10);
	}
	double cutLen = Arrow.getCutOffSize(arrowType, 
					arrowSize, arrowAngle, lineWidth);
	// A single segment with arrows at both ends is cut from both sides at once. If the two cuts
	// overlap (ts > te) both become 0.5, leaving a zero-length curve at the segment's parameter
	// midpoint.
	if (cn <= 2 && arrowPos == 3) {
		seg = (SegmentData)segments.get(0);
		ts = (stroke ? (Geometry.cutBezierEnd(seg, 0.0, cutLen, 1))
			: 0.0);
		te = (etroke ? 
			(1.0 - Geometry.cutBezierEnd(seg, 1.0, cutLen, -1))
			: 1.0);
		if (ts > te) te = ts = 0.5;
		CubicCurve2D.Double seg1 = seg.getCuttedCurve(ts, te);
		// New nodes carry relative handles (kind 3) taken from the cut cubic's control points,
		// with the outer handle zeroed and marked kind 0.
		rc.add(new SplineNode(seg1.x1, seg1.y1,
					0.0, 0.0, 
					(seg1.ctrlx1 - seg1.x1),
					(seg1.ctrly1 - seg1.y1),
					0,
					3,
					0));
		rc.add(new SplineNode(seg1.x2, seg1.y2,
					(seg1.ctrlx2 - seg1.x2),
					(seg1.ctrly2 - seg1.y2),
					0.0, 0.0,
					3,
					0,
					0));
		if (start != null) start.setLocation(seg1.x1, seg1.y1);
		if (end != null) end.setLocation(seg1.x2, seg1.y2);
	}
	else {
		SplineNode p;
		for (int i = 0; i < cn; ++i) {
			p = (SplineNode)nodes.get(i);
			// The start branch replaces the first two nodes: the cut start point, then node 1 with
			// a new back handle from the cut curve while its own forward handle is kept.
			if (i == 0 
			&& (arrowPos == 2
			|| arrowPos == 3)
			&& stroke) {
				nsp = (SplineNode)nodes.get(1);
				seg = (SegmentData)segments.get(0);
				ts = Geometry.cutBezierEnd(seg, 0.0, cutLen, 1);
				// A cut longer than the segment is clamped to t=1, shrinking the first segment to
				// a point.
				if (ts > 1.0) ts = 1.0;
				CubicCurve2D.Double seg1 = seg.getCuttedCurve(ts, 1.0);
				rc.add(new SplineNode(seg1.x1, seg1.y1,
					0.0, 0.0, 
					(seg1.ctrlx1 - seg1.x1),
					(seg1.ctrly1 - seg1.y1),
					0,
					3,
					0));
				rc.add(new SplineNode(nsp.x, nsp.y,
					(seg1.ctrlx2 - seg1.x2),
					(seg1.ctrly2 - seg1.y2),
					nsp.fx, nsp.fy, 3,
					nsp.ndeg, 0));
				if (start != null) start.setLocation(seg1.x1, seg1.y1);
				// Skips node 1 because it was already added; this keeps rc index i in step with
				// nodes index i, which the end branch relies on.
				++i;
			}
			else if (i == cn - 1 
			&& (arrowPos == 1
			|| arrowPos == 3)
			&& etroke) {
				// The node before the last was already added to rc; its forward handle is
				// rewritten to match the cut curve, so it must be a copy, not a shared original.
				sp = rc.get(i - 1);
				seg = (SegmentData)segments.get(cn - 2);
				te =  1.0 - Geometry.cutBezierEnd(seg, 1.0, cutLen, -1);
				// A cut longer than the last segment is clamped to t=0.
				if (te < 0.0) te = 0.0;
				CubicCurve2D.Double seg1 = seg.getCuttedCurve(0.0, te);
				sp.fx = seg1.ctrlx1 - sp.x;
				sp.fy = seg1.ctrly1 - sp.y;
				sp.ndeg = 3;
				rc.add(new SplineNode(seg1.x2, seg1.y2,
					(seg1.ctrlx2 - seg1.x2),
					(seg1.ctrly2 - seg1.y2),
					0.0, 0.0,
					3,
					0,
					0));
				if (end != null) end.setLocation(seg1.x2, seg1.y2);
			}
			else rc.add(new SplineNode(p));
		}
	}
	return rc;
}
/**
 * 円弧を指定点を通るように描き変える。
 *
 * @param index   円弧の終点ノードインデックス
 * @param x : 円弧上の点の座標ｘ
 * @param y : 円弧上の点の座標ｙ
 */
 public void moveCircleHandle (int index, double x, double y) {
	// Redraws the arc ending at index so that it passes through (x, y). The arc start is found by
	// stepping back from index over middle arc nodes, wrapping from 0 to the last node.
	SplineNode sp = null, sp1 = null;
	Point2D.Double[] cpoint = new Point2D.Double[2];
	double[] deg = new double[1];
	int startIndex = index;
	if (startIndex == 0) startIndex = nodes.size();
	--startIndex;
	sp = (SplineNode)nodes.get(startIndex);
	while (sp.pdeg == 20
		&& sp.type != 2) {
		--startIndex;
		sp = (SplineNode)nodes.get(startIndex);
	}
	sp1 = (SplineNode)nodes.get(index);
	cpoint[0] = new Point2D.Double();
	cpoint[1] = new Point2D.Double();
	calculateCircle(sp.x, sp.y, sp1.x, sp1.y,
		 	x, y, cpoint, deg, startIndex, index);
}
/**
 * 指定位置の円弧の指定を次のノードを基準に描き変える。
 *
 * @param index   ノードインデックス
 */
public void moveCircleHead(int index) {
	SplineNode sp0 = null, sp1 = null;
	Point2D.Double[] cpoint = new Point2D.Double[2];
	double[] deg = new double[1];

	sp0 = (SplineNode)nodes.get(index);
	int nIndex = index;
	do {
		++nIndex;
		if (nIndex == nodes.size()) nIndex = 0;
		sp1 = (SplineNode)nodes.get(nIndex);
	} while (sp1.ndeg == 20
		&& sp1.type == 1);
	cpoint[0] = new Point2D.Double();
	cpoint[1] = new Point2D.Double();
	calculateCircle(sp0.x, sp0.y, sp1.x, sp1.y,
		 	sp1.bx, sp1.by,
			cpoint, deg, index, nIndex);
}
/**
 * 指定位置の円弧の指定を前のノードを基準に描き変える。
 *
 * @param index   ノードインデックス
 */
public void moveCircleTail(int index) {
	SplineNode sp0 = null, sp1 = null;
	Point2D.Double[] cpoint = new Point2D.Double[2];
	double[] deg = new double[1];

	sp1 = (SplineNode)nodes.get(index);
	int nIndex = index;
	do {
		if (nIndex == 0) nIndex = nodes.size();
		--nIndex;
		sp0 = (SplineNode)nodes.get(nIndex);
	} while (sp0.pdeg == 20
		&& sp0.type == 1);
	cpoint[0] = new Point2D.Double();
	cpoint[1] = new Point2D.Double();
	calculateCircle(sp0.x, sp0.y, sp1.x, sp1.y,
		 	sp1.bx, sp1.by,
			cpoint, deg, nIndex, index);
}
/**
 * 指定ノードの前の区間を円弧指定に変更する
 * @param index     ノードインデックス
 */
public void toCircularPrec(int index) {
	// The segment before node 0 is the closing one from the last node.
	int index0 = index - 1;
	if (index0 < 0) index0 = nodes.size() - 1;
	toCircularArc(index0, index);
}
/**
 * 指定ノードの次の区間を円弧指定に変更する
 * @param index     ノードインデックス
 */
public void toCircularNext(int index) {
	int index1 = index + 1;
	// The segment after the last node wraps to node 0, closing the shape.
	if (index1 == nodes.size()) index1 = 0;
	toCircularArc(index, index1);
}
/**
 * 円弧指定を解除（直線で表示される外に自由に変形可能）
 * @param index     クリックされたノードインデックス
 */
public void unlockCircle(int index) {
	// Steps back with wraparound to the arc's start node, skipping type-1 middle nodes, and frees
	// its forward handle as an absolute kind-2 point.
	int startIndex = index;
	SplineNode sp = null;
	//--- とりあえず、ノードの状態をチェック
	do {
		if (startIndex == 0) startIndex = nodes.size();
		--startIndex;
		sp = (SplineNode)nodes.get(startIndex);
	} while (sp.pdeg == 20
		&& sp.type == 1);
	sp = (SplineNode)nodes.get(startIndex);
	sp.ndeg = 2;

	//--- 始点ノードから終点ノードまでの次数を操作（分離）
	int endIndex = index;
	if (endIndex == 0) endIndex = nodes.size();
	// Middle nodes are kept but turned into ordinary nodes with absolute handles, so the curve
	// keeps its shape and can be edited freely.
	for (int i = startIndex + 1; i < endIndex; ++i) {
		sp = (SplineNode)nodes.get(i);
		sp.type = 2;
		sp.pdeg = 2;
		sp.ndeg = 2;
	}

	//--- 終点ノードの軸点位置で次のノードの制御点座標を複写
	double dx = sp.fx;
	double dy = sp.fy;
	sp = (SplineNode)nodes.get(index);
	sp.pdeg = 2;
	sp.bx = dx;
	sp.by = dy;
}
/**
 * 円弧指定を取り消し、円弧の中間ノードを削除して指定次数の曲線に戻す
 * @param index     クリックされたノードインデックス
 * @param deg       設定する次数
 */
public void cancelCircle(int index, int deg) {
	// Finds the arc start as unlockCircle does, then removes every middle node so only the start
	// and end nodes remain.
	int startIndex = index;
	SplineNode sp = null;
	//--- とりあえず、ノードの状態をチェック
	do {
		if (startIndex == 0) startIndex = nodes.size();
		--startIndex;
		sp = (SplineNode)nodes.get(startIndex);
	} while (sp.pdeg == 20
		&& sp.type == 1);

	//--- 円弧の中間ノードを削除
	int endIndex = index;
	if (endIndex == 0) endIndex = nodes.size();
	// Always removes at startIndex + 1 because each removal shifts the following nodes down.
	for (int i = startIndex + 1; i < endIndex; ++i) {
		nodes.remove(startIndex + 1);
	}
	//--- 始点ノードと次のノードを取得
	sp = (SplineNode)nodes.get(startIndex);
	SplineNode sp1 = null;
	int index1 = startIndex + 1;
	// After removal the end node follows the start directly, or is node 0 when the arc closed the
	// shape.
	if (index1 == nodes.size()) index1 = 0;
	sp1 = (SplineNode)nodes.get(index1);

	//--- ベクトルを初期化
	double bx = sp1.bx;
	double by = sp1.by;
	sp1.pdeg = deg;
	// deg 3 makes relative handles two thirds of the way toward that point; deg 2 uses it as an
	// absolute handle on both sides; deg 1 puts the handles a third of the chord apart. Example
	// for deg 1: start (0,0), end (3,0) gives end back handle (-1,0) and start forward handle
	// (1,0). Other deg values change only the kinds.
	if (deg == 3) {
		sp1.bx = (bx - sp1.x) * 2.0 / 3.0;
		sp1.by = (by - sp1.y) * 2.0 / 3.0;
	}
	else if (deg == 2) {
		sp1.bx = bx;
		sp1.by = by;
	}
	else if (deg == 1) {
		sp1.bx = (sp.x - sp1.x) / 3.0;
		sp1.by = (sp.y - sp1.y) / 3.0;
	}
	sp.ndeg = deg;
	if (deg == 3) {
		sp.fx = (bx - sp.x) * 2.0 / 3.0;
		sp.fy = (by - sp.y) * 2.0 / 3.0;
	}
	else if (deg == 2) {
		sp.fx = bx;
		sp.fy = by;
	}
	else if (deg == 1) {
		sp.fx = -sp1.bx;
		sp.fy = -sp1.by;
	}
}
/**
 * Computes the circle through the two end points and (mx, my); if no usable circle exists the
 * segment becomes a straight line instead of an arc.
 */
private void calculateCircle(double sx, double sy,
		double ex, double ey, double mx, double my,
		Point2D.Double[] cpoint,  double[] deg, 
		int startIndex, int endIndex) {
	double rc = calCirclePos(sx, sy,
				ex, ey, mx, my,
				cpoint, deg);
	if (rc < 0.0) {
		setLine(startIndex, endIndex);
		return;
	}
	calCircularArc(startIndex, endIndex, cpoint[0], cpoint[1], 
						rc, deg[0]);
}
/**
 * 円の中心点と半径、円弧の中心角を算定する。
 * @param sx      始点x座標
 * @param sy      始点y座標
 * @param ex      終点x座標
 * @param ey      終点y座標
 * @param mx      円上の任意点x座標
 * @param my      円上の任意点y座標
 * @param cpoint  円の中心点と円弧の中点（呼び出し元で初期化対象）
 * @param deg     円弧の中心角（ラジアン）
 * @return        半径（算定できない場合：－１）
 */
private double calCirclePos(double sx, double sy,
		double ex, double ey, double mx, double my,
		Point2D.Double[] cpoint,  double[] deg) {
	// Treats (mx, my) as showing how far the arc bulges from the chord. Example: start (0,0), end
	// (2,0), point (1,1) gives half-chord 1, center (1,0), radius 1, arc midpoint (1,1) and
	// central angle -pi.
	double rc = 0.0;
     int fClockwise = 1; // 時計方向（0°～）
	// 弦の中点を求める。
	double cx = (sx + ex) / 2.0;
	double cy = (sy + ey) / 2.0;
	// 弦に垂直な単位ベクトルを求める
	double vx = (ex - sx) / 2.0;
	double vy = (ey - sy) / 2.0;
	double hl = Math.sqrt((vx * vx) + (vy * vy)); // 弦の半分の長さ
	// Coincident end points have no chord, so no circle is defined.
	if (hl == 0) return -1.0;
	// Turns the half-chord vector a quarter turn and normalizes it: (1,0) becomes (0,-1), the unit
	// normal of the chord.
	double ux = vy / hl;
	vy = -vx / hl;
	vx = ux;
	double vx1 = mx - sx;
	double vy1 = my - sy;
	// d is the signed distance of the given point from the chord line; zero means it lies on that
	// line and no arc fits.
	double d = (vx1 * vx) + (vy1 * vy);
	if (Math.abs(d) == 0.0) return -1.0;
	// The normal is flipped toward the given point, and the flip records the arc's turning
	// direction as the sign of the angle.
	if (d < 0) {
		d = -d;
		vx = -vx;
		vy = -vy;
		fClockwise = -1;
	}
	// ベクトル方向にrcだけ移動した座標が中心点
	rc = (d * d - hl * hl) / (2 * d);
	cpoint[0].x = cx + rc * vx;
	cpoint[0].y = cy + rc * vy;	
	// 円弧の半径を求める。
	double r = Math.sqrt(hl * hl + rc * rc);
	// Very small or very large radii are rejected and handled as a straight line.
	if (r < 0.1 || r > 1000000) return -1.0;
	// 円弧の中点を求める。
	cpoint[1].x = cpoint[0].x + vx * r;
	cpoint[1].y = cpoint[0].y + vy * r;
	// 円弧の中心角を求める。
	d = Math.asin(hl / r);
	// A center on the bulge side means the arc spans more than half a circle, so the angle becomes
	// pi minus the half-angle.
	if (rc > 0.0) d = Math.PI - d; // 前向き
	if (fClockwise == -1) d = -d;
	deg[0] = d * 2.0;
	return r;
}
private void calCircularArc(int startIndex, int endIndex,
				Point2D.Double cpoint,
				Point2D.Double epoint,
				double r, double total) {
	SplineNode p = null;
        // 円弧を0.5ラジアン以下に分割した場合の個数
	int divide = (int)Math.ceil(Math.abs(total) * 2.0);
	int nodesCount = endIndex;
	if (nodesCount == 0) nodesCount = nodes.size();
	// count is the current number of middle nodes; the list is grown or shrunk right after the
	// start node so exactly divide - 1 remain. Example: start 0, end 1, seven pieces inserts six
	// nodes.
	int count = nodesCount - startIndex - 1;
	if (divide - 1 > count) {
		for (int i = count + 1; i < divide; ++i) {
			nodes.insertElementAt(new SplineNode(), startIndex + 1);
		}
	}
	else if (divide - 1 < count) {
		for (int i = count; i >= divide; --i) {
			nodes.remove(startIndex + 1);
		}
	}
	double segDeg
		= total / divide;
	// Scaling the chord midpoint's distance r·cos(θ/2) by 2 / (1 + cos θ) gives r / cos(θ/2), the
	// point where the tangents at both piece ends meet.
	double cp = 2.0 / (Math.cos(segDeg) + 1.0);
	p = (SplineNode)nodes.get(startIndex);
	p.type = 2;
	p.ndeg = 20;
	double dx = p.x - cpoint.x;
	double dy = p.y - cpoint.y;
	SplineNode p1 = p;
	for (int i = 1; i < divide; ++i) {
		p1 = (SplineNode)nodes.get(startIndex + i);
		// 角度から複素数計算で分割点座標を算定
		double csx = Math.cos(segDeg * i);
		double snx = Math.sin(segDeg * i);
		double dsx = (dx * csx) - (dy * snx);
		double dsy = (dx * snx) + (dy * csx);
		p1.x = cpoint.x + dsx;
		p1.y = cpoint.y + dsy;
		// 座標点から制御点を設定
		double fx = (p.x + p1.x) / 2.0;
		double fy = (p.y + p1.y) / 2.0;
		p.fx = cpoint.x + (fx - cpoint.x) * cp;
		p.fy = cpoint.y + (fy - cpoint.y) * cp;
		// Both sides of a piece share one absolute control point, the tangent intersection found
		// above.
		p1.bx = p.fx;
		p1.by = p.fy;
		p1.type = 1;
		p1.pdeg = 20;
		p1.ndeg = 20;
		p = p1;
	}
	// The end node may wrap to node 0 when the arc closes the shape.
	int nIndex = startIndex + divide;
	if (nIndex == nodes.size()) nIndex = 0;
	p = (SplineNode)nodes.get(nIndex);
	p.type = 2;
	p.pdeg = 20;
	double fx = (p1.x + p.x) / 2.0;
	double fy = (p1.y + p.y) / 2.0;
	p1.fx = cpoint.x + (fx - cpoint.x) * cp;
	p1.fy = cpoint.y + (fy - cpoint.y) * cp;
	// The end node's back handle stores the arc midpoint, the point later passed back in by
	// magnify, moveCircleHead and moveCircleTail.
	p.bx = epoint.x;
	p.by = epoint.y;
}
private void toCircularArc(int startIndex, int endIndex) {
	double[] deg = new double[1];
	Point2D.Double[] cpoint = new Point2D.Double[2];
	SplineNode p = (SplineNode)nodes.get(startIndex);
	SplineNode p1 = (SplineNode)nodes.get(endIndex);
	// The guide point is the average of the two handles; when the start's forward handle is not
	// absolute both are treated as offsets and the node positions are added. Example: (0,0) with
	// offset (1,1) and (4,0) with offset (-1,1) give (2,1).
	double mx = p.fx + p1.bx;
	double my = p.fy + p1.by;
	if (p.ndeg != 2) {
		mx += (p.x + p1.x);
		my += (p.y + p1.y);
	}
	mx /= 2.0;
	my /= 2.0;
	cpoint[0] = new Point2D.Double();
	cpoint[1] = new Point2D.Double();
	calculateCircle(p.x, p.y, p1.x, p1.y,
		 	mx, my, 
			cpoint, deg, startIndex, endIndex);
}
/**
 * Fallback when no circle fits: middle nodes are removed and both handles sit at the chord
 * midpoint, which draws a straight line while keeping the arc kinds.
 */
private void setLine(int startIndex, int endIndex) {
	SplineNode sp = (SplineNode) nodes.get(startIndex);
	sp.type = 2;
	sp.ndeg = 20;

	int endIndex1 = endIndex;
	if (endIndex1 == 0) endIndex1 = nodes.size();
	for (int i = startIndex + 1; i < endIndex1; ++i) {
		nodes.remove(startIndex + 1);
	}
	int nIndex = startIndex + 1;
	if (nIndex == nodes.size()) nIndex = 0;
	SplineNode sp1 = (SplineNode)nodes.get(nIndex);
	sp1.type = 2;
	sp1.pdeg = 20;

	sp.fx = (sp.x + sp1.x) / 2.0;
	sp.fy = (sp.y + sp1.y) / 2.0;
	sp1.bx = sp.fx;
	sp1.by = sp.fy;
}
protected boolean setSpecificItem(String name, String val)
	throws IllegalAccessException {
	// The inherited handler is tried first, so a name it accepts is never set here.
	boolean rc = super.setSpecificItem(name, val);
	if (rc) return rc;
	if ("name".equals(name)) {
		this.name = val;
		rc = true;
	}
	// 以下は、BasicPropSplineのフィールドに対するset
	else if ("curveColor1".equals(name)) {
		curveColor1 = val;
		setFlag(2L);
		rc = true;
	}
	else if ("curveColor2".equals(name)) {
		curveColor2 = val;
		setFlag(131074L);
		rc = true;
	}
	else if ("curveGradientI".equals(name)) {
		// Integer and double items throw NumberFormatException on text that does not parse; the
		// field keeps its old value in that case.
		curveGradientI = Integer.parseInt(val);
		setFlag(6L);
		rc = true;
	}
	else if ("curvePattern".equals(name)) {
		curvePattern = Integer.parseInt(val);
		setFlag(2L);
		rc = true;
	}
	else if ("curveTileLineDist".equals(name)) {
		curveTileLineDist = Double.parseDouble(val);
		setFlag(16L);
		rc = true;
	}
	else if ("curveTileLineWidth".equals(name)) {
		curveTileLineWidth = Double.parseDouble(val);
		setFlag(16L);
		rc = true;
	}
	else if ("curveTileType".equals(name)) {
		curveTileType = Integer.parseInt(val);
		setFlag(16L);
		rc = true;
	}
	else if ("cx".equals(name)) {
		cx = Double.parseDouble(val);
		rc = true;
	}
	else if ("cy".equals(name)) {
		cy = Double.parseDouble(val);
		rc = true;
	}
	else if ("fillingOutline".equals(name)) {
		// Boolean.valueOf yields true only for "true" in any letter case; a flag is set only when
		// the outline becomes false.
		fillingOutline = Boolean.valueOf(val).booleanValue();
		if (!fillingOutline)
			setFlag(524288L);
		rc = true;
	}
	else if ("fillingType".equals(name)) {
		// Fill type, line type, line width, name and center set no flag.
		fillingType = Integer.parseInt(val);
		rc = true;
	}
	else if ("gradientColor1".equals(name)) {
		gradientColor1 = val;
		setFlag(10L);
		rc = true;
	}
	else if ("gradientColor2".equals(name)) {
		gradientColor2 = val;
		setFlag(10L);
		rc = true;
	}
	else if ("gradientCyclic".equals(name)) {
		gradientCyclic = Boolean.valueOf(val).booleanValue();
		setFlag(10L);
		rc = true;
	}
	else if ("gradientI".equals(name)) {
		gradientI = Integer.parseInt(val);
		setFlag(10L);
		rc = true;
	}
	else if ("gradientX".equals(name)) {
		gradientX = Integer.parseInt(val);
		setFlag(522L);
		rc = true;
	}
	else if ("gradientX1".equals(name)) {
		gradientX1 = Double.parseDouble(val);
		setFlag(138L);
		rc = true;
	}
	else if ("gradientX2".equals(name)) {
		gradientX2 = Double.parseDouble(val);
		setFlag(138L);
		rc = true;
	}
	else if ("gradientY1".equals(name)) {
		gradientY1 = Double.parseDouble(val);
		setFlag(138L);
		rc = true;
	}
	else if ("gradientY2".equals(name)) {
		gradientY2 = Double.parseDouble(val);
		setFlag(138L);
		rc = true;
	}
	else if ("grayScaleType".equals(name)) {
		grayScaleType = Integer.parseInt(val);
		setFlag(64L);
		rc = true;
	}
    else if ("interiorBgColor".equals(name)) {
		interiorBgColor = val;
		setFlag(262146L);
		rc = true;
    }
	else if ("lineTileType".equals(name)) {
		lineTileType = Integer.parseInt(val);
		setFlag(32L);
		rc = true;
	}
	else if ("lineType".equals(name)) {
		lineType = Integer.parseInt(val);
		rc = true;
	}
	else if ("lineWidth".equals(name)) {
		lineWidth = Integer.parseInt(val);
		rc = true;
	}
	else if ("lineWidthDot".equals(name)) {
		lineWidthDot = Integer.parseInt(val);
		setFlag(4096L);
		rc = true;
	}
	else if ("roundGradientRadius".equals(name)) {
		roundGradientRadius = Double.parseDouble(val);
		setFlag(2058L);
		rc = true;
	}
	else if ("roundGradientX".equals(name)) {
		roundGradientX = Double.parseDouble(val);
		setFlag(1034L);
		rc = true;
	}
	else if ("roundGradientY".equals(name)) {
		roundGradientY = Double.parseDouble(val);
		setFlag(1034L);
		rc = true;
	}
	else if ("tileImageFilePath".equals(name)) {
		tileImageFilePath = val;
		setFlag(65536L);
		rc = true;
	}
	else if ("tileImageFitting".equals(name)) {
		tileImageFitting = Boolean.valueOf(val).booleanValue();
		setFlag(65536L);
		rc = true;
	}
	else if ("tileLineDistance".equals(name)) {
		tileLineDistance = Double.parseDouble(val);
		setFlag(32L);
		rc = true;
	}
	else if ("tileLineWidth".equals(name)) {
		tileLineWidth = Double.parseDouble(val);
		setFlag(32L);
		rc = true;
	}
	//--- 以上、BasicPropSplineのフィールドに対するset
	return rc;
}
/**
 * Runs the inherited check, then line, fill and arrow checks in that order, and returns the first
 * nonzero code; 0 means every check passed.
 */
public int checkAttrConsistent() {
	int rc = super.checkAttrConsistent();
	if (rc != 0) return rc;
	rc = checkLineConsistent(fillingOutline,
				curvePattern, lineWidth);
	if (rc != 0) return rc;
	rc = checkFillingConsistent(fillingType);
	if (rc != 0) return rc;
	rc = checkArrowConsistent(arrowPos, arrowSize);
	if (rc != 0) return rc;
	return rc;
}
}
