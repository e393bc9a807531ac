/*
 * Holds the drawing settings of a polyline or polygon: a Vector of PolygonNode vertices, a center
 * point, and line, arrow, curve-pattern, fill, tile and gradient values kept in public fields.
 * Values arrive through the constructors, copyProperties, or the string-keyed setSpecificItem,
 * which also raises change flags in the base class. translate and magnify move the nodes, the
 * gradient anchor points and every BasicPropVectornodes entry in subProperties; rotate turns the
 * nodes about whatever cx, cy currently hold. toGeneralPath first rebuilds nodes from
 * subProperties when that list is non-empty, so those entries take precedence over the nodes.
 * getStartArrow, getEndArrow and modifyForArrow read the same nodes to place arrowheads and to
 * pull back the line ends.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Vector;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.PolygonNode;

/**
 * subProperties, setFlag, getLineWidth and the check methods used below are not declared here, so
 * they come from AbstractBasicProperties.
 */
public class BasicPropPolygon extends AbstractBasicProperties implements
		Serializable {
	/** CVSID: $Id $ */
	static final public String cvsid= "$Revision: 5.0 $";

	// 名称
	public String name;

	/*
	 * 中心座標 回転の中心に用いる。
	 */
	public double cx, cy;

	// 頂点ノード
	public Vector nodes;

	// 両端が結ばれているか？
	public boolean closed;

	// APIの値を、そのまま保存
	public int windingRule; // 多角形の閉じ込み方
	/** 線幅 */
	public int lineWidth;
	/** 線幅(点) */
	public int lineWidthDot;
	/** 線種 */
	public int lineType;
	/* 矢印 */
	/** 矢印位置 */
	public int arrowPos;
	/** 矢印向き */
	public int arrowSide;
	/** 矢印種別 */
	public int arrowType;
	/** arrow angle */
	public double arrowAngle;
	/** arrow size */
	public double arrowSize;
	/* 曲線パターン */
	/** 曲線パターン */
	public int curvePattern;
	/** 曲線タイル線種 */
	public int curveTileType;
	/** 曲線タイル線幅 */
	public double curveTileLineWidth;
	/** 曲線タイル線間隔 */
	public double curveTileLineDist;
	/** 曲線グラデーション種別 */
	public int curveGradientI;
	/** 曲線グラデーション色1 */
	public String curveColor1;
	/** 曲線グラデーション色2 */
	public String curveColor2;
	// APIの値を、そのまま保存
	/** 塗りつぶし種別 */
	public int fillingType;
	/** 曲線表示 */
	public boolean fillingOutline = true;
	/** 濃淡度 */
	public int grayScaleType;
	// tiling
	/** 内部タイルパターン線種 */
	public int lineTileType;
	/** タイル線幅 */
	public double tileLineWidth;
	/** タイル線間隔 */
	public double tileLineDistance;
	/** タイルイメージファイルパス */
	public String tileImageFilePath;
	/** タイルイメージを図形に合わせるか */
	public boolean tileImageFitting;
	// APIの値を、そのまま保存
	/** Twoｐoint 点X1 */
	public double gradientX1;
	/** Twoｐoint 点Y1 */
	public double gradientY1;
	/** Twoｐoint 点X2 */
	public double gradientX2;
	/** Twoｐoint 点Y2 */
	public double gradientY2;
	// グラデーションパターンが周期的か否か。
	/** Twoｐoint グラデーション周期フラグ */
	public boolean gradientCyclic;
	/** Twoｐoint 拡張グラデーション種別 */
	public int gradientI;
	/** Twoｐoint グラデーション属性(int) */
	public int gradientX;
	// roundGradient
	/** RoundGradient 点X */
	public double roundGradientX;
	/** RoundGradient 点Y */
	public double roundGradientY;
	/** RoundGradient 半径 */
	public double roundGradientRadius;
	/** 背景色1 */
	public String interiorBgColor;
	/** グラデーション色1 */
	public String gradientColor1;
	/** グラデーション色2 */
	public String gradientColor2;

	/**
   * デフォルトコンストラクタ
   */
	public BasicPropPolygon() {
		// Starts with no nodes and the center at the origin; the defaults that follow are repeated
		// line for line in the array constructor, so a changed default has to be changed in both
		// places.
		name = "";
		cx = 0;
		cy = 0;
		nodes = new Vector();
		closed = false;
		// Even-odd filling makes the regions where a self-crossing outline overlaps itself
		// alternate between filled and unfilled.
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
		// Colors are kept as comma-separated red, green, blue strings, so the curve defaults to
		// black and white.
		curveColor1 = "0,0,0";
		curveColor2 = "255,255,255";
		fillingType = 0;
		fillingOutline = true;
		grayScaleType = 0;
		lineTileType = 0;
		tileLineWidth = 4.0;
		tileLineDistance = 64.0;
		tileImageFilePath = "";
		tileImageFitting = false;
		gradientX1 = 0.0;
		gradientY1 = 0.0;
		// The default two-point gradient runs horizontally from (0,0) to (100,0).
		gradientX2 = 100.0;
		gradientY2 = 0.0;
		gradientCyclic = false;
		gradientI = 0;
		gradientX = 0;
		// The default round gradient is centered at (1000,1000) with radius 2000.
		roundGradientX = 1000.0;
		roundGradientY = 1000.0;
		roundGradientRadius = 2000.0;
		interiorBgColor = "255,255,255";
		gradientColor1 = "255,255,192";
		gradientColor2 = "192,192,255";
	}

	/**
	 * コンストラクタ
	 */
	public BasicPropPolygon(double[] xx, double[] yy, int num) {
		// Reads the first num entries of xx and yy, so both arrays need at least num elements or
		// an ArrayIndexOutOfBoundsException is thrown; a num of zero or less leaves the node list
		// empty.
		name = "";
		nodes = new Vector();
		for (int i = 0; i < num; ++i)
			nodes.add(new PolygonNode(xx[i], yy[i]));
		// The center comes from the bounding box: nodes (0,0) and (10,4) give a box 10 wide and 4
		// high, so cx is 5 and cy is 2; with no nodes cx, cy stay at 0.
		setCenter();

		closed = false;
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
		curveColor1 = "0,0,0";
		curveColor2 = "255,255,255";
		fillingType = 0;
		fillingOutline = true;
		grayScaleType = 0;
		lineTileType = 0;
		tileLineWidth = 4.0;
		tileLineDistance = 64.0;
		tileImageFilePath = "";
		tileImageFitting = false;
		gradientX1 = 0.0;
		gradientY1 = 0.0;
		gradientX2 = 100.0;
		gradientY2 = 0.0;
		gradientCyclic = false;
		gradientI = 0;
		gradientX = 0;
		roundGradientX = 1000.0;
		roundGradientY = 1000.0;
		roundGradientRadius = 2000.0;
		interiorBgColor = "255,255,255";
		gradientColor1 = "255,255,192";
		gradientColor2 = "192,192,255";
	}

	/**
	 * プロパティーセット内の全フィールドを、引数のフィールドで更新する。
	 */
	public void copyProperties(AbstractBasicProperties p) {
		// Any properties object of another type makes this cast throw ClassCastException.
		BasicPropPolygon bpp = (BasicPropPolygon) p;

		// new String throws NullPointerException if the source name is null.
		this.name = new String(bpp.name);
		this.cx = bpp.cx;
		this.cy = bpp.cy;

		// 拡張プロパティ
		this.subProperties.clear();
		// Each source entry is copied into a fresh BasicPropVectornodes, so the two objects share
		// no subproperty instances; index i matches because the list was cleared just before.
		for (int i = 0, max = bpp.subProperties.size(); i < max; i++) {
			subProperties.add(new BasicPropVectornodes());
			((BasicPropVectornodes) subProperties.get(i))
					.copyProperties((BasicPropVectornodes) bpp.subProperties
							.get(i));
		}

		// 汎用の場合
		PolygonNode np = null;
		int len = bpp.nodes.size();
		// The existing Vector is emptied and refilled with new PolygonNode copies, so later edits
		// to either object's nodes do not affect the other.
		this.nodes.removeAllElements();
		for (int i = 0; i < len; ++i) {
			np = (PolygonNode) bpp.nodes.get(i);
			this.nodes.add(new PolygonNode(np));
		}

		this.closed = bpp.closed;
		this.windingRule = bpp.windingRule;
		this.lineWidth = bpp.lineWidth; // 線の太さ
		this.lineWidthDot = bpp.lineWidthDot; // 線幅(点)
		this.lineType = bpp.lineType; // 線種
		this.arrowPos = bpp.arrowPos; // 矢印
		this.arrowSide = bpp.arrowSide; // 矢印
		this.arrowType = bpp.arrowType; // 矢印
		this.arrowAngle = bpp.arrowAngle; // arrow angle
		this.arrowSize = bpp.arrowSize; // arrow size
		this.curvePattern = bpp.curvePattern; // 曲線パターン
		this.curveTileType = bpp.curveTileType; // 曲線
		this.curveTileLineWidth = bpp.curveTileLineWidth; // 曲線
		this.curveTileLineDist = bpp.curveTileLineDist; // 曲線
		this.curveGradientI = bpp.curveGradientI;
		// Color and path strings are assigned by reference; Strings are immutable, so sharing them
		// is enough.
		this.curveColor1 = bpp.curveColor1;
		this.curveColor2 = bpp.curveColor2;

		this.fillingType = bpp.fillingType;
		this.fillingOutline = bpp.fillingOutline;
		this.grayScaleType = bpp.grayScaleType;
		this.lineTileType = bpp.lineTileType;
		this.tileLineWidth = bpp.tileLineWidth;
		this.tileLineDistance = bpp.tileLineDistance;
		this.tileImageFilePath = bpp.tileImageFilePath;
		this.tileImageFitting = bpp.tileImageFitting;

		this.gradientX1 = bpp.gradientX1;
		this.gradientY1 = bpp.gradientY1;
		this.gradientX2 = bpp.gradientX2;
		this.gradientY2 = bpp.gradientY2;
		this.gradientCyclic = bpp.gradientCyclic;
		this.gradientI = bpp.gradientI;
		this.gradientX = bpp.gradientX; // グラデーション属性(int)

		this.roundGradientX = bpp.roundGradientX;
		this.roundGradientY = bpp.roundGradientY;
		this.roundGradientRadius = bpp.roundGradientRadius; // ラウンドグラデーション属性
		this.interiorBgColor = bpp.interiorBgColor; // 背景色1
		this.gradientColor1 = bpp.gradientColor1;
		this.gradientColor2 = bpp.gradientColor2;
	}

	/**
	 * 頂点を含む要素についての設定
	 * 
	 * @see jp.co.cybelio.component.AbstractBasicProperties#initializeOtherItems()
	 */
	public void initializeOtherItems() {
		// Only the center is recomputed from the current nodes; the nodes themselves are not
		// changed.
		setCenter();
	}

	/**
	   * パスを移動する
	   * @param dx double x方向移動量
	   * @param dy double y方向移動量
	   */
	public void translate(double dx, double dy) {
		// 拡張プロパティがある場合、それらを反映させる。
		int len = subProperties.size();
		// Subproperties are shifted too, because toGeneralPath regenerates the nodes from them and
		// would otherwise undo this move.
		for (int i = 0; i < len; ++i) {
			BasicPropVectornodes bpve = (BasicPropVectornodes) subProperties
					.get(i);
			bpve.translate(dx, dy);
		}

		// 汎用の場合
		PolygonNode np = null;
		len = nodes.size();
		for (int i = 0; i < len; ++i) {
			np = (PolygonNode) nodes.get(i);
			np.x = np.x + dx;
			np.y = np.y + dy;
		}

		// The center moves by the same amount as the nodes, so it stays the bounding-box center
		// without calling setCenter.
		cx += dx;
		cy += dy;

		// Gradient anchors are absolute coordinates, so they move with the shape to keep the fill
		// in the same place relative to it.
		gradientX1 += dx;
		gradientY1 += dy;
		gradientX2 += dx;
		gradientY2 += dy;

		roundGradientX += dx;
		roundGradientY += dy;
	}

	public String getName() {
		// Always "Polygon", whereas toString tells an open shape from a closed one.
		return "Polygon";
	}

	public int getCurvePattern() {
		return curvePattern;
	}

	public int getFillingType() {
		return fillingType;
	}

	public String toString() {
		// An open shape reports itself as "Polyline" and a closed one as "Polygon".
		if (!closed) {
			return "Polyline";
		} else {
			return "Polygon";
		}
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

	/**
	 * rotate changes the node coordinates directly instead of storing an angle, so no rotation
	 * state is kept.
	 */
	public boolean isRotated() {
		return false;
	}

	/**
   * 矩形を取得する
   * @return 座標リストを包含する矩形
   */
	public Rectangle2D.Double getBoundingRect() {
		int size = nodes.size();
		// With no nodes the result is a zero-size rectangle at the origin.
		if (size < 1)
			return new Rectangle2D.Double(0, 0, 0, 0);

		PolygonNode nd = (PolygonNode) nodes.get(0);
		// The rectangle starts with zero size at the first node and each add widens it; one node
		// gives a zero-size rectangle at that node, and nodes (2,3) and (8,1) give x 2, y 1, width
		// 6, height 2.
		Rectangle2D.Double rect = new Rectangle2D.Double(nd.x, nd.y, 0, 0);
		for (int i = 1; i < size; ++i) {
			nd = (PolygonNode) nodes.get(i);
			rect.add(nd.x, nd.y);
		}
		return rect;
	}

	/**
   * 中心座標を決定する
   */
	public void setCenter() {
		// An empty node list leaves cx, cy as they were rather than resetting them.
		if (nodes.size() > 0) {
			Rectangle2D.Double rect = getBoundingRect();
			// Box x 2, y 1, width 6, height 2 gives a center of (5,2).
			cx = (rect.x + rect.width / 2);
			cy = (rect.y + rect.height / 2);
		}
	}

	/**
	 * Generalｐathを得る
	 * @return Generalｐath
	 */
	public GeneralPath toGeneralPath() {
		// Nodes are replaced by the extended properties' positions before the path is built. If
		// there are no extended properties, the nodes are used as they are.
		if (subProperties.size() > 0)
			generateNodes();
		// The path is built from nodes after any regeneration above.
		return polygonToGeneralPath(nodes);
	}

	/**
	 * 座標リストを生成する。
	 */
	private void generateNodes() {
		// Any nodes already present, including ones set directly, are discarded; only the x and y
		// of each subproperty are carried into the new nodes.
		nodes.clear();
		// 拡張プロパティがある場合、それらから座標を生成する。
		int len = subProperties.size();
		for (int i = 0; i < len; ++i) {
			BasicPropVectornodes bpve = (BasicPropVectornodes) subProperties
					.get(i);
			PolygonNode np = new PolygonNode(bpve.x, bpve.y);
			nodes.add(np);
		}
	}

	/**
   * 座標リストからGeneralｐathを生成する
   * @param v 座標リスト
   * @return Generalｐath
   */
	public GeneralPath polygonToGeneralPath(Vector v) {
		GeneralPath gp = new GeneralPath();
		int len = v.size();
		// Fewer than two nodes give an empty path that keeps GeneralPath's default winding rule.
		if (len >= 2) {
			PolygonNode np = (PolygonNode) v.get(0);
			// Coordinates are narrowed to float, so very large or very precise values lose digits
			// in the path.
			gp.moveTo((float) np.x, (float) np.y);

			for (int i = 1; i < len; ++i) {
				np = (PolygonNode) v.get(i);
				gp.lineTo((float) np.x, (float) np.y);
			}

			// closePath adds the segment from the last node back to the first, which is what makes
			// the shape a polygon.
			if (closed) {
				gp.closePath();
			}

			gp.setWindingRule(windingRule);
		}

		return gp;
	}

	public GeneralPath getStartArrow() {
		// A start arrowhead needs at least two nodes and arrowPos 2 or 3.
		if (nodes.size() <= 1) {
			return null;
		}
		if ( (arrowPos != 2)
				&& (arrowPos != 3)) {
			return null;
		}

		GeneralPath path = Arrow.createArrowPath(arrowType, arrowSide,
				(float) arrowSize, arrowAngle, (float) getLineWidth());
		int nodeIndex = 1;
		int nodeNum = nodes.size();
		// The head is built closed when arrowSide is 1 or 4 and open otherwise; getEndArrow uses 1
		// or 3 instead of 1 or 4.
		boolean isOpen = ( (arrowSide != 1)
				&& (arrowSide != 4)) ? true : false;

		PolygonNode node1, node2;
		nodeIndex = 0;
		node1 = (PolygonNode) nodes.get(nodeIndex++);
		// Leading nodes that repeat the first point are skipped, so the direction comes from the
		// first distinct node: (0,0), (0,0), (5,0) uses (5,0).
		do {
			node2 = (PolygonNode) nodes.get(nodeIndex++);
		} while (node1.x == node2.x && node1.y == node2.y && nodeIndex < nodeNum);
		// no arrow if all nodes are the same
		if (node1.x == node2.x && node1.y == node2.y) {
			return null;
		}

		// The direction node1 minus node2 points outward from the start; for (0,0) then (5,0) it
		// is (-5,0).
		Geometry.setArrow(path, node1.x, node1.y, node1.x - node2.x, node1.y
				- node2.y, Arrow.isSolid(arrowType), isOpen, null);

		return path;
	}

	public GeneralPath getEndArrow() {
		if (nodes.size() <= 1) {
			return null;
		}
		// An end arrowhead needs arrowPos 1 or 3.
		if ( (arrowPos != 1)
				&& (arrowPos != 3)) {
			return null;
		}

		GeneralPath path = Arrow.createArrowPath(arrowType, arrowSide,
				(float) arrowSize, arrowAngle, (float) getLineWidth());
		int nodeIndex = 1;
		int nodeNum = nodes.size();
		boolean isOpen = ( (arrowSide != 1)
				&& (arrowSide != 3)) ? true : false;

		PolygonNode node1, node2;
		nodeIndex = nodeNum - 1;
		node1 = (PolygonNode) nodes.get(nodeIndex);
		// Walks backward from the last node, skipping trailing repeats of it, until a different
		// point or the first node is reached.
		do {
			node2 = (PolygonNode) nodes.get(--nodeIndex);
		} while (node1.x == node2.x && node1.y == node2.y && nodeIndex > 0);
		// no arrow if all nodes are the same
		if (node1.x == node2.x && node1.y == node2.y) {
			return null;
		}

		// The direction last node minus previous node points outward past the end of the line.
		Geometry.setArrow(path, node1.x, node1.y, node1.x - node2.x, node1.y
				- node2.y, Arrow.isSolid(arrowType), isOpen, null);

		return path;
	}

	/**
	 * このコンポーネントを拡大/縮小する。
	 * 
	 * @param x0
	 *            - 拡大の起点x座標
	 * @param y0
	 *            - 拡大の起点y座標
	 * @param xf
	 *            - 拡大率x
	 * @param yf
	 *            - 拡大率y
	 */
	public void magnify(double x0, double y0, double xf, double yf) {
		// A zero factor on either axis returns with nothing changed; negative factors are accepted
		// and mirror the shape about x0 or y0.
		if (xf == 0 || yf == 0) {
			return;
		}

		// Each point moves away from the origin point by the factor: gradientX1 10 with x0 0 and
		// xf 2 becomes 20.
		gradientX1 = ( (gradientX1 - x0) * xf + x0);
		gradientY1 = ( (gradientY1 - y0) * yf + y0);
		gradientX2 = ( (gradientX2 - x0) * xf + x0);
		gradientY2 = ( (gradientY2 - y0) * yf + y0);

		roundGradientX = ( (roundGradientX - x0) * xf + x0);
		roundGradientY = ( (roundGradientY - y0) * yf + y0);
		// The radius scales by the geometric mean of the factors. For example, xf 4 and yf 1 gives
		// a factor of 2.
		roundGradientRadius = roundGradientRadius * Math.sqrt(Math.abs(xf * yf));

		// 拡張プロパティがある場合、それらを反映させる。
		int len = subProperties.size();
		for (int i = 0; i < len; ++i) {
			BasicPropVectornodes bpve = (BasicPropVectornodes) subProperties
					.get(i);
			// Subproperties are scaled with the same origin and factors so regenerated nodes match
			// the scaled ones.
			bpve.magnify(x0, y0, xf, yf);
		}

		// 汎用の場合
		PolygonNode np = null;
		double nx, ny;
		len = nodes.size();
		for (int i = 0; i < len; ++i) {
			np = (PolygonNode) nodes.get(i);
			// Offsets from (x0, y0) are scaled per axis: node (6,4) with origin (2,2) and factors
			// 2 and 3 becomes (10,8).
			nx = np.x - x0;
			ny = np.y - y0;
			np.x = (x0 + nx * xf);
			np.y = (y0 + ny * yf);
		}
	}

	/**
   * 図形を回転させる。
   * @param rad double ラジアン角
   */
	public void rotate(double rad) {
		// Rotates only the nodes about (cx, cy) by the standard rotation matrix; in the Java 2D
		// y-down space a positive angle turns clockwise on screen.
		PolygonNode np = null;
		double cosRad = Math.cos(rad);
		double sinRad = Math.sin(rad);
		double px, py;
        int len = nodes.size();
		for (int i = 0; i < len; ++i) {
			np = (PolygonNode) nodes.get(i);
			px = np.x - cx;
			py = np.y - cy;
			// Center (0,0), node (10,0) and rad of pi over two give (0,10), apart from rounding.
			np.x = cx + px * cosRad - py * sinRad;
			np.y = cy + px * sinRad + py * cosRad;
		}
	}

	/**
	 * Returns a copy of the nodes with the arrowed ends pulled back by the cut-off length from
	 * Arrow.getCutOffSize; the nodes field itself is never changed.
	 */
	public Vector modifyForArrow() {
		PolygonNode node1, node2;
		Vector nodes2 = new Vector();
		int nodeNum = nodes.size();
		double minSize = 0.0;
		// No nodes gives an empty Vector before any arrow size is computed.
		if (nodeNum <= 0) {
			return nodes2;
		}
		minSize = Arrow.getCutOffSize(arrowType, arrowSize, arrowAngle,
				lineWidth);

		for (int i = 0; i < nodeNum; ++i) {
			node1 = (PolygonNode) nodes.get(i);
			nodes2.add(new PolygonNode(node1));
		}

		// For a two-node line with arrows at both ends the cut is capped at half the length so the
		// two cuts cannot pass each other: length 100 and cut-off 60 give 50 at each end.
		if ( (nodeNum == 2) && (arrowPos == 3)) {
			// nodes for the head of the line is cutted
			node1 = (PolygonNode) nodes.get(0);
			node2 = (PolygonNode) nodes.get(1);
			double dist = Point2D.distance(node1.x, node1.y, node2.x, node2.y);
			if (minSize * 2 > dist) {
				minSize = dist / 2;
			}

			Point2D.Double pt = Geometry.cutLineHead(node1.x, node1.y, node2.x,
					node2.y, minSize);
			// The start point is replaced by the point cut back toward the second node.
			nodes2.set(0, new PolygonNode(pt.getX(), pt.getY()));
			// nodes for the tail of the line is cutted
			pt = Geometry.cutLineTail(node1.x, node1.y, node2.x, node2.y,
					minSize);
			// The end point is replaced by the point cut back toward the first node.
			nodes2.set(1, new PolygonNode(pt.getX(), pt.getY()));
		}
		else if (nodeNum > 1) {
			// Each cut is capped at the length of its end segment. A single node has no segment
			// to cut and is returned as it is.
			if ( (arrowPos == 2)
				|| (arrowPos == 3)) {
				// nodes for the tail of the line is cutted
				node1 = (PolygonNode) nodes.get(0);
				node2 = (PolygonNode) nodes.get(1);
				double dist = Point2D
						.distance(node1.x, node1.y, node2.x, node2.y);
				// The cut never exceeds the first segment; minSize is not reset afterwards, so a
				// cap applied here also limits the end cut below.
				if (minSize > dist) {
					minSize = dist;
				}
				Point2D.Double pt = Geometry.cutLineHead(node1.x, node1.y,
						node2.x, node2.y, minSize);
				nodes2.set(0, new PolygonNode(pt.getX(), pt.getY()));
			}

			if ( (arrowPos == 1)
				|| (arrowPos == 3)) {
				// nodes for the head of the line is cutted
				node1 = (PolygonNode) nodes.get(nodeNum - 2);
				// The end cut is measured along the last segment only, from the second-to-last to
				// the last node.
				node2 = (PolygonNode) nodes.get(nodeNum - 1);
				double dist = Point2D
						.distance(node1.x, node1.y, node2.x, node2.y);
				if (minSize > dist) {
					minSize = dist;
				}
				Point2D.Double pt = Geometry.cutLineTail(node1.x, node1.y,
						node2.x, node2.y, minSize);
				// Only the last node is replaced; the inner nodes stay as copied.
				nodes2.set(nodeNum - 1, new PolygonNode(pt.getX(), pt.getY()));
			}
		}

		return nodes2;
	}

	/**
	 * 属性名に対応する値を設定する
	 */
	protected boolean setSpecificItem(String attrKey, String value)
			throws IllegalAccessException {
		// The base class handles its own keys first; this class looks at its keys only when that
		// call returns false, and an unknown key leaves returnValue false.
		boolean returnValue = super.setSpecificItem(attrKey, value);

		if (!returnValue) {
			if ("name".equals(attrKey)) {
				// The name is stored as given and raises no flag.
				name = value;
				returnValue = true;
			}
			else if ("curveColor1".equals(attrKey)) { // 曲線パターン
				curveColor1 = value;
				// Each key passes a fixed flag mask to setFlag in the base class, and several keys
				// share the same mask.
				setFlag(2L);
				returnValue = true;
			}
			else if ("curveColor2".equals(attrKey)) { // 曲線パターン
				curveColor2 = value;
				setFlag(131074L);
				returnValue = true;
			}
			else if ("curveGradientI".equals(attrKey)) {
				// Integer.parseInt throws NumberFormatException on non-numeric text, which leaves
				// the field unchanged and propagates to the caller.
				curveGradientI = Integer.parseInt(value);
				setFlag(131074L);
				returnValue = true;
			}
			else if ("curvePattern".equals(attrKey)) { // 曲線パターン
				curvePattern = Integer.parseInt(value);
				setFlag(2L);
				returnValue = true;
			}
			else if ("curveTileLineDist".equals(attrKey)) {
				curveTileLineDist = Double.parseDouble(value);
				setFlag(16L);
				returnValue = true;
			}
			else if ("curveTileLineWidth".equals(attrKey)) {
				curveTileLineWidth = Double.parseDouble(value);
				setFlag(16L);
				returnValue = true;
			}
			else if ("curveTileType".equals(attrKey)) {
				curveTileType = Integer.parseInt(value);
				setFlag(16L);
				returnValue = true;
			}
			else if ("cx".equals(attrKey)) {
				cx = Double.parseDouble(value);
				setFlag(1034L);
				returnValue = true;
			}
			else if ("cy".equals(attrKey)) {
				cy = Double.parseDouble(value);
				setFlag(1034L);
				returnValue = true;
			}
			else if ("fillingOutline".equals(attrKey)) {
				// Boolean.valueOf yields true only for "true" in any letter case; the flag is
				// raised only when the outline is turned off.
				fillingOutline = Boolean.valueOf(value).booleanValue();
				if (!fillingOutline) {
					setFlag(524288L);
				}
				returnValue = true;
			}
			else if ("fillingType".equals(attrKey)) {
				// fillingType, lineType and lineWidth are stored without raising any flag.
				fillingType = Integer.parseInt(value);
				returnValue = true;
			}
			else if ("gradientColor1".equals(attrKey)) {
				gradientColor1 = value;
				setFlag(10L);
				returnValue = true;
			}
			else if ("gradientColor2".equals(attrKey)) {
				gradientColor2 = value;
				setFlag(10L);
				returnValue = true;
			}
			else if ("gradientCyclic".equals(attrKey)) {
				gradientCyclic = Boolean.valueOf(value).booleanValue();
				setFlag(10L);
				returnValue = true;
			}
			else if ("gradientI".equals(attrKey)) {
				gradientI = Integer.parseInt(value);
				setFlag(10L);
				returnValue = true;
			}
			else if ("gradientX".equals(attrKey)) {
				gradientX = Integer.parseInt(value);
				setFlag(522L);
				returnValue = true;
			}
			else if ("gradientX1".equals(attrKey)) {
				gradientX1 = Double.parseDouble(value);
				setFlag(138L);
				returnValue = true;
			}
			else if ("gradientX2".equals(attrKey)) {
				gradientX2 = Double.parseDouble(value);
				setFlag(138L);
				returnValue = true;
			}
			else if ("gradientY1".equals(attrKey)) {
				gradientY1 = Double.parseDouble(value);
				setFlag(138L);
				returnValue = true;
			}
			else if ("gradientY2".equals(attrKey)) {
				gradientY2 = Double.parseDouble(value);
				setFlag(138L);
				returnValue = true;
			}
			else if ("grayScaleType".equals(attrKey)) {
				grayScaleType = Integer.parseInt(value);
				setFlag(64L);
				returnValue = true;
			}
			else if ("interiorBgColor".equals(attrKey)) {
				interiorBgColor = value;
				setFlag(262146L);
				returnValue = true;
			}
			else if ("lineTileType".equals(attrKey)) {
				lineTileType = Integer.parseInt(value);
				setFlag(32L);
				returnValue = true;
			}
			else if ("lineType".equals(attrKey)) {
				lineType = Integer.parseInt(value);
				returnValue = true;
			}
			else if ("lineWidth".equals(attrKey)) {
				lineWidth = Integer.parseInt(value);
				returnValue = true;
			}
			else if ("lineWidthDot".equals(attrKey)) {
				lineWidthDot = Integer.parseInt(value);
				setFlag(4096L);
				returnValue = true;
			}
			else if ("roundGradientRadius".equals(attrKey)) {
				roundGradientRadius = Double.parseDouble(value);
				setFlag(2058L);
				returnValue = true;
			}
			else if ("roundGradientX".equals(attrKey)) {
				roundGradientX = Double.parseDouble(value);
				setFlag(1034L);
				returnValue = true;
			}
			else if ("roundGradientY".equals(attrKey)) {
				roundGradientY = Double.parseDouble(value);
				setFlag(1034L);
				returnValue = true;
			}
			else if ("tileImageFilePath".equals(attrKey)) {
				tileImageFilePath = value;
				setFlag(65536L);
				returnValue = true;
			}
			else if ("tileImageFitting".equals(attrKey)) {
				tileImageFitting = Boolean.valueOf(value).booleanValue();
				setFlag(65536L);
				returnValue = true;
			}
			else if ("tileLineDistance".equals(attrKey)) {
				tileLineDistance = Double.parseDouble(value);
				setFlag(32L);
				returnValue = true;
			}
			else if ("tileLineWidth".equals(attrKey)) {
				tileLineWidth = Double.parseDouble(value);
				setFlag(32L);
				returnValue = true;
			}
		}
		return returnValue;
	}


	public int checkAttrConsistent() {
		// Checks run in order base, line, filling, arrow; the first non-zero code is returned and
		// the later checks are skipped.
		int retCode = super.checkAttrConsistent();

		if (retCode == 0) {
			retCode = checkLineConsistent(this.fillingOutline, this.curvePattern,
					this.lineWidth);

			if (retCode == 0) {
				retCode = checkFillingConsistent(this.fillingType);

				if (retCode == 0) {
					retCode = checkArrowConsistent(this.arrowPos, this.arrowSize);
				}
			}
		}

		return retCode;
	}
}
