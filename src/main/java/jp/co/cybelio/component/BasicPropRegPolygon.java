/*
 * Stores the geometry and drawing style of a regular polygon: centre, radius, direction in
 * degrees, vertex count, and line, fill, tile and gradient settings. The vertices are held twice,
 * as PolygonNode entries in nodes and as BasicPropVectornodes entries in subProperties.
 * maintainConsistency sizes nodes to vertex with initNodes, places them with setRegPolygon, and
 * then rebuilds subProperties from nodes. toGeneralPath goes the other way: it rebuilds nodes from
 * subProperties before tracing the outline. translate, magnify and rotate shift the centre, the
 * gradient anchors and the vertex lists, and setSpecificItem parses named string values into
 * fields and records flags through setFlag.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Vector;

import jp.co.cybelio.graphics.PolygonNode;

/**
 * 正多角形コンポーネントの共通プロパティクラス
 */
public class BasicPropRegPolygon extends AbstractBasicProperties implements Serializable {
	/** リビジョン */
    public static final String cvsid = "$Revision: 5.0 $";


    /** コンポーネント名称 */
    public String name;

    /** 中心座標X */
    public double cx;
    /** 中心座標Y */
    public double cy;
    /** 半径 */
    public double radius;
    /** 頂点0の向き */
    public double direction;
    /** 頂点数 */
    public int vertex;
    /** 頂点座標データ列(GDR用)(PolygonNode) */
    public Vector nodes;

    /** 線幅 */
    public int lineWidth;
    /** 点線の線の長さ */
    public int lineWidthDot;
    /** 線種 */
    public int lineType;
    /** 線模様 */
    public int curvePattern;
    /** 線タイルタイプ */
    public int curveTileType;
    /** タイル線の線幅(1/100mm) */
    public double curveTileLineWidth;
    /** タイル線の間隔(1/100mm) */
    public double curveTileLineDist;
    /** グラデーション種類 */
    public int curveGradientI;
    /** 色1 */
    public String curveColor1;
    /** 色2 */
    public String curveColor2;
    /** 塗りつぶし種類 */
    public int fillingType;
    /** 外線に従って塗りつぶし true/しない  false  : conditionChecked */
    public boolean fillingOutline = true;
    /** グレースケール */
    public int grayScaleType;
    /** 線タイルタイプ */
    public int lineTileType;
    /** タイル線の線幅(1/100mm) */
    public double tileLineWidth;
    /** タイル線の間隔(1/100mm) */
    public double tileLineDistance;
    /** タイル画像のファイル名 */
    public String tileImageFilePath;
    /** タイル画像を矩形に合わせて拡大/縮小 */
    public boolean tileImageFitting;
    /** グラデーション始点X座標(1/100mm) */
    public double gradientX1;
    /** グラデーション始点Y座標(1/100mm) */
    public double gradientY1;
    /** グラデーション終点X座標(1/100mm) */
    public double gradientX2;
    /** グラデーション終点Y座標(1/100mm) */
    public double gradientY2;
    /** グラデーション区間をリピート */
    public boolean gradientCyclic;
    /** グラデーション方向 */
    public int gradientI;
    /** グラデーション比率(0-100%) */
    public int gradientX;
    /** グラデーション中心座標X(1/100mm) */
    public double roundGradientX;
    /** グラデーション中心座標Y(1/100mm) */
    public double roundGradientY;
    /** グラデーション半径(1/100mm) */
    public double roundGradientRadius;
    /** 背景色 */
    public String interiorBgColor;
    /** グラデーションの色１ */
    public String gradientColor1;
    /** グラデーションの色２ */
    public String gradientColor2;


    /**
     *
     * コンストラクタ
     */
    public BasicPropRegPolygon() {
		// The name starts empty rather than null because copyProperties copies it with new String,
		// which fails on null.
		this.name = "";

		this.cx = 0.0;				// 中心座標X
		this.cy = 0.0;				// 中心座標Y
		this.radius = 0.0;			// 半径
		this.direction = 0.0;		// 頂点0の向き
		// Three vertices is the default count; nodes stays empty until initNodes or generateNodes
		// fills it.
		this.vertex = 3;			// 頂点数
		this.nodes = new Vector();	// 頂点座標データ列(GDR用)(PolygonNode)

		this.lineWidth = 0;			// 線幅
		this.lineWidthDot = 1;		// 点線の線の長さ
		this.lineType = 0;			// 線種
		this.curvePattern = 0;		// 線模様
		this.curveTileType = 0;		// 線タイルタイプ
		this.curveTileLineWidth = 4.0;	// タイル線の線幅(1/100mm)
		this.curveTileLineDist = 64.0;	// タイル線の間隔(1/100mm)
		this.curveGradientI = 0;		// 線のグラデーション方向
		this.curveColor1 = "0,0,0"; 		// 色1
		this.curveColor2 = "255,255,255"; 	// 色2

		this.fillingType = 0;		// 塗りつぶし種類
		this.fillingOutline = true; // 外線に従って塗りつぶし true/しない  false  : conditionChecked
		this.grayScaleType = 0;		// グレースケール

		this.lineTileType = 0;			// 線タイルタイプ
		this.tileLineWidth = 4.0;		// タイル線の線幅(1/100mm)
		this.tileLineDistance = 64.0;	// タイル線の間隔(1/100mm)
		this.tileImageFilePath = "";	// タイル画像のファイル名
		this.tileImageFitting = false;	// タイル画像を矩形に合わせて拡大/縮小

		this.gradientX1 = 0.0;		// グラデーション始点X座標(1/100mm)
		this.gradientY1 = 0.0;		// グラデーション始点Y座標(1/100mm)
		this.gradientX2 = 100.0;	// グラデーション終点座標X(1/100mm)
		this.gradientY2 = 0.0;		// グラデーション終点座標Y(1/100mm)
		this.gradientCyclic = false;// グラデーション区間をリピート
		this.gradientI = 0;			// グラデーション方向
		this.gradientX = 0;			// グラデーション比率(0-100%)

		// The round gradient centre and radius are absolute coordinates, so translate shifts the
		// centre and magnify rescales the centre and the radius.
		this.roundGradientX = 1000.0;		// グラデーション中心座標X(1/100mm)
		this.roundGradientY = 1000.0;		// グラデーション中心座標Y(1/100mm)
		this.roundGradientRadius = 2000.0;	// グラデーション半径(1/100mm)
		this.interiorBgColor = "255,255,255";
		this.gradientColor1 = "255,255,192";
		this.gradientColor2 = "192,192,255";
    }

    /* **************************************************************************
     *
     * オブジェクトの内容をコピーする
     */
	public void copyProperties(AbstractBasicProperties obj) {
		int i, size;
		// The argument must be a BasicPropRegPolygon; any other type throws ClassCastException
		// here before anything is copied.
		BasicPropRegPolygon prop = (BasicPropRegPolygon)obj;

		this.name = new String(prop.name);

		this.cx = prop.cx;
		this.cy = prop.cy;
		this.radius = prop.radius;
		this.direction = prop.direction;
		this.vertex = prop.vertex;
		// The vertex list is rebuilt from new BasicPropVectornodes copies, so a later translate or
		// magnify on one object does not move the other object's vertices.
		this.subProperties.clear();
		size = prop.subProperties.size();
		for(i = 0;i < size;i++){
			BasicPropVectornodes p = new BasicPropVectornodes();
			p.copyProperties((BasicPropVectornodes)prop.subProperties.get(i));
			this.subProperties.add(p);
		}

		PolygonNode node = null;
		// Each node is rebuilt with the PolygonNode(PolygonNode) constructor, so the two objects
		// hold separate node instances.
		this.nodes.removeAllElements();
		size = prop.nodes.size();
		for(i = 0;i < size;i++){
			node = (PolygonNode)prop.nodes.get(i);
			this.nodes.add(new PolygonNode(node));
		}

		this.lineWidth = prop.lineWidth;
		this.lineWidthDot = prop.lineWidthDot;
		this.lineType = prop.lineType;
		this.curvePattern = prop.curvePattern;
		this.curveTileType = prop.curveTileType;
		this.curveTileLineWidth = prop.curveTileLineWidth;
		this.curveTileLineDist = prop.curveTileLineDist;
		this.curveGradientI = prop.curveGradientI;
		this.curveColor1 = prop.curveColor1;
		this.curveColor2 = prop.curveColor2;

		this.fillingType = prop.fillingType;
		this.fillingOutline = prop.fillingOutline;
		this.grayScaleType = prop.grayScaleType;

		this.lineTileType = prop.lineTileType;
		this.tileLineWidth = prop.tileLineWidth;
		this.tileLineDistance = prop.tileLineDistance;
		this.tileImageFilePath = prop.tileImageFilePath;
		this.tileImageFitting = prop.tileImageFitting;

		this.gradientX1 = prop.gradientX1;
		this.gradientY1 = prop.gradientY1;
		this.gradientX2 = prop.gradientX2;
		this.gradientY2 = prop.gradientY2;
		this.gradientCyclic = prop.gradientCyclic;
		this.gradientI = prop.gradientI;
		this.gradientX = prop.gradientX;

		this.roundGradientX = prop.roundGradientX;
		this.roundGradientY = prop.roundGradientY;
		this.roundGradientRadius = prop.roundGradientRadius;
		this.interiorBgColor = prop.interiorBgColor;
		this.gradientColor1 = prop.gradientColor1;
		this.gradientColor2 = prop.gradientColor2;
	}

    /* **************************************************************************
     *
     * 構築時の初期化
     * コンストラクタでは実行できないが、構築時に必ずしなければいけない処理を
     * この中に書くこと
     */
	public void initializeOtherItems() {
	}

    /* **************************************************************************
     *
     * nodesの要素数をvertexで指定された頂点数に合わせる
     */
	public void initNodes() {
		int i, size;

		size = this.nodes.size();

		// Trims from the end while the index is at or above vertex; for example, with 6 nodes and
		// vertex 4, indexes 5 and 4 are removed, leaving 4.
		for(i = size-1;i >= vertex; i--){
			this.nodes.removeElementAt(i);
		}
		size = this.nodes.size();
		// Appends default PolygonNode entries until the size equals vertex; for example, with 3
		// nodes and vertex 5, nodes are added at 3 and 4. Existing nodes keep their old
		// coordinates until setRegPolygon runs.
		for(i = size;i < vertex;i++){
			this.nodes.add(i,new PolygonNode());
		}
	}

    /* **************************************************************************
     *
     * パラメータの移動
     */
	public void translate(double dx,double dy){
		int i, size;

		// A translation changes no sizes, so radius and roundGradientRadius are left as they are
		// and only positions move.
		size = this.subProperties.size();
		for(i = 0;i < size;i++){
			BasicPropVectornodes p = (BasicPropVectornodes)this.subProperties.get(i);
			p.translate(dx,dy);
		}

		PolygonNode node = null;
		size = this.nodes.size();
		for(i = 0;i < size;i++){
			node = (PolygonNode)this.nodes.get(i);
			node.x += dx;
			node.y += dy;
		}

		this.cx += dx;
		this.cy += dy;

	    this.gradientX1 += dx;
	    this.gradientY1 += dy;
	    this.gradientX2 += dx;
	    this.gradientY2 += dy;
        this.roundGradientX += dx;
        this.roundGradientY += dy;
	}

    /* **************************************************************************
     *
     */
	public String getName() {
		return	"RegPolygon";
	}

    /* **************************************************************************
     *
     * 線模様を返す
     */
	public int getCurvePattern() {
		return	curvePattern;
	}

    /* **************************************************************************
     *
     * 多角形には塗りがある
     */
	public int getFillingType() {
		return	this.fillingType;
	}

    /* **************************************************************************
     *
     */
	public String toString() {
		return	"Regular Polygon";
	}

	/**
	*
	* 帳票クラス用
	*/
	public boolean isTextComponent() {return false;}
	public boolean isImageComponent() {return false;}
	public boolean isGraphicComponent() {return true;}
	public boolean isRotated() {return false;}


	/**
	 * Returns direction in degrees, the same value that setRegPolygon and rotate convert with
	 * toRadians.
	 */
	public double getRotationAngle(){
		return	this.direction;
	}
	/**
	*
	* 全頂点を囲むバウンディングボックスを返す。
	*/
	public Rectangle2D.Double getBoundingRect(){
		int i, size;
		PolygonNode node, n;
		Rectangle2D.Double prect;

		size = this.nodes.size();
		// With no vertices the result is a zero-size rectangle at the origin.
		if(size < 1){
			return new Rectangle2D.Double(0.0,0.0,0.0,0.0);
		}

		node = (PolygonNode)this.nodes.get(0);
		// Starts as a zero-size rectangle at the first vertex, and add grows it to cover each
		// later one; for example, (0,0), (10,5) and (-2,3) give x -2, y 0, width 12, height 5.
		prect = new Rectangle2D.Double(node.x,node.y,0.0,0.0);

		for(i = 1;i < size;i++){
			n = (PolygonNode)this.nodes.get(i);
			prect.add(n.x,n.y);
		}
		return	prect;
	}


    /* **************************************************************************
     *
     * 頂点座標を再設定する
     * refrenceAngleを基準角度(ラジアン)として、中心と半径から各頂点を配置する
     */
	public void setRegPolygon(double refrenceAngle){
		int i, size;
		double angle = 0.0;

		// Subtracting π/2 puts vertex 0 at cy - radius when the reference angle is 0, because
		// sin(-π/2) = -1.
		angle = refrenceAngle - Math.PI / 2.0;
		// For an even count the start moves back half a step. With vertex 4 and reference 0 the
		// angles are -135°, -45°, 45° and 135°, which gives a square with horizontal top and
		// bottom edges. With vertex 3 the angles are -90°, 30° and 150°, so one vertex sits
		// straight above the centre.
		if(vertex % 2 == 0){
			angle -= Math.PI / (double)vertex;
		}
		// 極座標で正多角形を構築
		PolygonNode node;
		// The loop covers the current node count but spaces the nodes by vertex, so initNodes must
		// run first for the polygon to close evenly.
		size = nodes.size();
		for(i = 0;i < size;i++){
			double a;
			// Vertex i sits at the start angle plus 2πi/vertex.
			a = angle + ((double)(i * 2) * Math.PI / (double)vertex);
			node = (PolygonNode)nodes.get(i);
			node.x = this.cx + this.radius * Math.cos(a);
			node.y = this.cy + this.radius * Math.sin(a);
		}
	}

    /* **************************************************************************
     *
     * 正多角形をGeneralPathに変換する
     */
	public GeneralPath toGeneralPath(){
		int i,size;
		GeneralPath gp = new GeneralPath();
		PolygonNode node;

		// The nodes are regenerated from subProperties first, so the path always follows
		// subProperties and any earlier contents of nodes are discarded.
		generateNodes();
		size = nodes.size();

		// With fewer than two vertices no outline can be drawn, so an empty path is returned.
		if(size < 2){
			return gp;
		}
		node = (PolygonNode)nodes.get(0);
		// GeneralPath is fed float coordinates, so vertex positions lose double precision in the
		// path.
		gp.moveTo((float)node.x,(float)node.y);
		for(i = 1;i < size;i++){
			node = (PolygonNode)nodes.get(i);
			gp.lineTo((float)node.x,(float)node.y);
		}
		// closePath adds the edge from the last vertex back to the first.
		gp.closePath();
		return gp;
	}

    /* **************************************************************************
     * subPropertiesの頂点からnodesを再生成する
     */
	private void generateNodes(){
		int i, size;

		// nodes is cleared and refilled with one new PolygonNode per subProperties entry, in the
		// same order.
		nodes.clear();

		size = subProperties.size();
		BasicPropVectornodes p;
		PolygonNode node;
		for(i = 0;i < size;i++){
			p = (BasicPropVectornodes)subProperties.get(i);
			node = new PolygonNode(p.x, p.y);
			nodes.add(node);
		}
	}

    /* **************************************************************************
     *
     * 拡大処理
     */
	public void magnify(double bx, double by, double mgx, double mgy){
		// A zero factor would collapse the shape, so the method returns and leaves every field
		// unchanged.
		if(mgx == 0.0 || mgy == 0.0) return;

        // Each anchor point is scaled about the base point (bx, by): its offset from the base is
        // multiplied by the factor and the base is added back.
        this.gradientX1 = (this.gradientX1 - bx) * mgx + bx;
        this.gradientY1 = (this.gradientY1 - by) * mgy + by;
        this.gradientX2 = (this.gradientX2 - bx) * mgx + bx;
        this.gradientY2 = (this.gradientY2 - by) * mgy + by;
        this.roundGradientX = (this.roundGradientX - bx) * mgx + bx;
        this.roundGradientY = (this.roundGradientY - by) * mgy + by;
        // The round gradient radius is scaled by the geometric mean of the two factors; for
        // example, mgx 2 and mgy 8 give a factor of 4, so 2000 becomes 8000.
        this.roundGradientRadius *= Math.sqrt(Math.abs(mgx * mgy));
        // 頂点の移動
		int i, size;
		size = this.subProperties.size();
		for(i = 0;i < size;i++){
			BasicPropVectornodes p = (BasicPropVectornodes)this.subProperties.get(i);
			p.magnify(bx, by, mgx, mgy);
		}
        this.cx = bx + (this.cx - bx) * mgx;
        this.cy = by + (this.cy - by) * mgy;
        // A regular polygon keeps a single radius, so only mgx scales it; mgx 2 and mgy 3 double
        // the radius.
        this.radius *= mgx;
		// nodes is recomputed from the new centre and radius at the current direction, while
		// subProperties were magnified point by point above.
		setRegPolygon(-Math.toRadians(this.direction));
	}


    /* **************************************************************************
     *
     * 正多角形は回転角度を持つので、回転角度の再設定が必要
     */
	public void rotate(double angle) {
		// setRegPolygon takes the negated direction in radians, so da is the current reference
		// angle. For example, direction 30 with angle π/6 gives a reference of 0 and stores
		// direction 0.
		double da = -Math.toRadians(this.direction);
		this.setRegPolygon(da+angle);
		// The new reference is stored back as negated degrees, which keeps direction in the form
		// that magnify and maintainConsistency expect.
		this.direction = -Math.toDegrees(da+angle);
	}


    /* **************************************************************************
     * 個別設定メソッド
     */
	protected boolean setSpecificItem(String fieldName,String setString) throws IllegalAccessException{
		boolean b;

		// The base class handles the fields it knows first; only names it rejects reach the checks
		// below.
		b = super.setSpecificItem(fieldName,setString);
		if(b) return b;

		if("name".equals(fieldName)){
			this.name = setString;
			return true;
		}else if("curveColor1".equals(fieldName)){
			this.curveColor1 = setString;
			// Most recognised fields record a flag value with setFlag along with the assignment;
			// name, cx, cy, fillingType, lineType and lineWidth set no flag.
			this.setFlag(2L);
			return true;
		}else if("curveColor2".equals(fieldName)){
			this.curveColor2 = setString;
			this.setFlag(131074L);
			return true;
		}else if("curveGradientI".equals(fieldName)){
			// Integer.parseInt and Double.parseDouble throw NumberFormatException on text that is
			// not a number, and the exception reaches the caller with this field unchanged.
			this.curveGradientI = Integer.parseInt(setString);
			this.setFlag(6L);
			return true;
		}else if("curvePattern".equals(fieldName)){
			this.curvePattern = Integer.parseInt(setString);
			this.setFlag(2L);
			return true;
		}else if("curveTileLineDist".equals(fieldName)){
			this.curveTileLineDist = Double.parseDouble(setString);
			this.setFlag(16L);
			return true;
		}else if("curveTileLineWidth".equals(fieldName)){
			this.curveTileLineWidth = Double.parseDouble(setString);
			this.setFlag(16L);
			return true;
		}else if("curveTileType".equals(fieldName)){
			this.curveTileType = Integer.parseInt(setString);
			this.setFlag(16L);
			return true;
		}else if("cx".equals(fieldName)){
			this.cx = Double.parseDouble(setString);
			return true;
		}else if("cy".equals(fieldName)){
			this.cy = Double.parseDouble(setString);
			return true;
		}else if("fillingOutline".equals(fieldName)){
			// Boolean.valueOf yields true only for "true" in any case, and anything else gives
			// false. The flag is recorded only when the result is false.
			fillingOutline = Boolean.valueOf(setString).booleanValue();
			if(!fillingOutline) setFlag(524288L);
			return true;
		}else if("fillingType".equals(fieldName)){
			this.fillingType = Integer.parseInt(setString);
			return true;
		}else if("gradientColor1".equals(fieldName)){
			this.gradientColor1 = setString;
			this.setFlag(10L);
			return true;
		}else if("gradientColor2".equals(fieldName)){
			this.gradientColor2 = setString;
			this.setFlag(10L);
			return true;
		}else if("gradientCyclic".equals(fieldName)){
			gradientCyclic = Boolean.valueOf(setString).booleanValue();
			this.setFlag(10L);
			return true;
		}else if("gradientI".equals(fieldName)){
			this.gradientI = Integer.parseInt(setString);
			this.setFlag(10L);
			return true;
		}else if("gradientX".equals(fieldName)){
			this.gradientX = Integer.parseInt(setString);
			this.setFlag(522L);
			return true;
		}else if("gradientX1".equals(fieldName)){
			this.gradientX1 = Double.parseDouble(setString);
			this.setFlag(138L);
			return true;
		}else if("gradientX2".equals(fieldName)){
			this.gradientX2 = Double.parseDouble(setString);
			this.setFlag(138L);
			return true;
		}else if("gradientY1".equals(fieldName)){
			this.gradientY1 = Double.parseDouble(setString);
			this.setFlag(138L);
			return true;
		}else if("gradientY2".equals(fieldName)){
			this.gradientY2 = Double.parseDouble(setString);
			this.setFlag(138L);
			return true;
		}else if("grayScaleType".equals(fieldName)){
			this.grayScaleType = Integer.parseInt(setString);
			this.setFlag(64L);
			return true;
		}else if("interiorBgColor".equals(fieldName)){
			this.interiorBgColor = setString;
			this.setFlag(262146L);
			return true;
		}else if("lineTileType".equals(fieldName)){
			this.lineTileType = Integer.parseInt(setString);
			this.setFlag(32L);
			return true;
		}else if("lineType".equals(fieldName)){
			this.lineType = Integer.parseInt(setString);
			return true;
		}else if("lineWidth".equals(fieldName)){
			this.lineWidth = Integer.parseInt(setString);
			return true;
		}else if("lineWidthDot".equals(fieldName)){
			this.lineWidthDot = Integer.parseInt(setString);
			this.setFlag(4096L);
			return true;
		}else if("roundGradientRadius".equals(fieldName)){
			this.roundGradientRadius = Double.parseDouble(setString);
			this.setFlag(2058L);
			return true;
		}else if("roundGradientX".equals(fieldName)){
			this.roundGradientX = Double.parseDouble(setString);
			this.setFlag(1034L);
			return true;
		}else if("roundGradientY".equals(fieldName)){
			this.roundGradientY = Double.parseDouble(setString);
			this.setFlag(1034L);
			return true;
		}else if("tileImageFilePath".equals(fieldName)){
			this.tileImageFilePath = setString;
			this.setFlag(65536L);
			return true;
		}else if("tileImageFitting".equals(fieldName)){
			tileImageFitting = Boolean.valueOf(setString).booleanValue();
			this.setFlag(65536L);
			return true;
		}else if("tileLineDistance".equals(fieldName)){
			this.tileLineDistance = Double.parseDouble(setString);
			this.setFlag(32L);
			return true;
		}else if("tileLineWidth".equals(fieldName)){
			this.tileLineWidth = Double.parseDouble(setString);
			this.setFlag(32L);
			return true;
		}
		// An unrecognised field name returns false so the caller can see it was not handled.
		return false;
	}

	/**
	*
	* このオブジェクトの内部情報の整合性を確認する。問題がある場合は理由番号を返す
	*
	*/
	public int checkAttrConsistent(){
		int i;

		// Checks run in order (base, then line, then filling), and the first nonzero code is
		// returned; 0 means every check passed.
		i = super.checkAttrConsistent();
		if(i != 0) return i;	// エラーコード

		i = checkLineConsistent(fillingOutline,curvePattern,lineWidth);
		if(i != 0) return i;
		i = checkFillingConsistent(fillingType);
		if(i != 0) return i;

		return 0;
	}

	/**
	*
	* このオブジェクトの内部情報の矛盾を補正する
	*/
	protected void maintainConsistency(){
		int i, size;

		// The order matters: the count must match vertex before positions are computed, and
		// subProperties is rebuilt last so that toGeneralPath, which reads subProperties, sees the
		// same vertices.
		initNodes();
		setRegPolygon(-Math.toRadians(this.direction));

		// subPropertiesも頂点に合わせて更新
		subProperties.removeAllElements();
		size = nodes.size();
		for(i = 0;i < size;i++){
			PolygonNode node = (PolygonNode)nodes.get(i);
			BasicPropVectornodes newNode = new BasicPropVectornodes();
			newNode.x = node.x;
			newNode.y = node.y;
			subProperties.add(newNode);
		}
	}
}
