package jp.co.cybelio.object;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.math.Geometry;

/**
 * すべてのグラフィックSVFオブジェクトの基本抽象クラス
 */

public abstract class GraphicObject {
    /**
	 * 形状を表現する曲線オブジェクト.
	 */
	protected GeneralPath shapePath = null;

    /**
	 * 形状の矩形領域範囲計算
	 */
	protected Rectangle2D.Float exactBound = null;

    /**
	 * 線種情報.
	 */
	protected LineStyle lineStyle;

    /**
	 * エリア情報.
	 */
	protected AreaStyle areaStyle;

    /**
	 * オブジェクトが選択されていればTrue.
	 */
	protected boolean selected = false;

    /**
	 * 子孫より選択された子オブジェクト.
	 */
	protected GraphicObject subobject = null;

    /**
     * Either style may be null; only the ones present are initialized.
     */
    public void initialize(){
		if(lineStyle!=null)
			lineStyle.initialize();

		if(areaStyle!=null)
			areaStyle.initialize();
	}

	/**
	 * プロパティのリターン
	 * @return プロパティ
	 */
	public abstract GraphicProperties getGraphicProperties();

	/**
	 * SVFプロパティのリターン
	 * @return プロパティ
	 */
	public SVFPropertyBean getProperties(){
		return getGraphicProperties();
	}	

	/**
	 * 自オブジェクトが持つ次元を 2 か 3 の二通りで返す.
	 * @return 2 or 3
	 */
	public int getDimension() {
		return 2;
	}
	
	/**
	 * GeneralPathを取得する
	 * @return GeneralPath
	 */
	public GeneralPath getPath(){
		return shapePath;
	}

	/**
	 * 線種設定する.
	 * @param lineStyle 線種
	 * @return 成功時Trueを返す
	 */
	public boolean setLineStyle(LineStyle lineStyle){
		return false;
	}
	
	/**
	 * GeneralPathを設定し、外形範囲を更新する
	 * @param path GeneralPath
	 */
	public void setPath(GeneralPath path){
		// Null clears the path but leaves the old exactBound in place.
		shapePath = path;
		if(shapePath==null)
			return;
		Rectangle2D rect;
		rect = shapePath.getBounds2D();
		// The bounds are kept as float, so very large or precise coordinates lose accuracy.
		if(rect instanceof Rectangle2D.Float)
			exactBound = (Rectangle2D.Float)rect;
		else
			exactBound = new Rectangle2D.Float((float)rect.getX(),(float)rect.getY(),
												(float)rect.getWidth(), (float)rect.getHeight());
	}

	/**
	 * 2D図形を描く.
	 * @param fg FGraphicsオブジェクト
	 */
	public void paint(FGraphics fg){
		// Fill is drawn before the stroke so the outline stays on top.
		paintShapeFill(fg);

		paintShapeStroke(fg);
	}

	/**
	 * マスク用の描画を行う.
	 * @param fg FGraphicsオブジェクト
	 */
	public void paintMask(FGraphics fg){
		paint(fg);
	}

	/**
	 * 図形の描画/フィルを行う.
	 * @param fg FGraphicsオブジェクト*/
	public void paintShapeFill(FGraphics fg) {
		if(shapePath==null)
			setShape();

		// fg.setPaint may refuse the area style, in which case nothing is filled.
		if (areaStyle != null && areaStyle.style!=0 && fg.setPaint(areaStyle, shapePath, getExactBound())) {
			fg.fill(shapePath);
		}
	}

	/**
	 * 図形の外形線描画を行う.
	 * @param fg FGraphicsオブジェクト
	 */
	public void paintShapeStroke(FGraphics fg){
		if(shapePath==null)
			setShape();

		if (lineStyle != null && lineStyle.style!=0) {
			fg.setStroke(lineStyle);
			// exactBound is used directly here; it can still be null if setShape did not set it.
			fg.setPaint(lineStyle, exactBound);
			fg.draw(shapePath);
		}
	}

	/**
	 * 自オブジェクトの領域ヒントを描画する.
	 * @param fg FGraphicsオブジェクト
	 */
	public void paintHint(FGraphics fg){
		Color color = fg.getColor();
		// The stroke color is restored afterwards, but the stroke set by setHintPaint is not.
		setHintPaint(fg);
		fg.drawRectangle(getExactBound());
		fg.setColor(color,FGraphics.STROKE);
	}

	/**
	 * 領域ヒント描画のための図形外形線線種等を設定する.
	 * @param fg FGraphicsオブジェクト
	 */
	public void setHintPaint(FGraphics fg){
		fg.setColor(Color.RED,FGraphics.STROKE);
		fg.setStroke(4.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
			0.0f,new float[]{10.0f, 10.0f}, 0.0f);
	}

	/**
	 * 選択されている子オブジェクトを取得.
	 * @return 子オブジェクト
	 */
	public GraphicObject getSelectedSubobject(){
		return subobject;
	}

	/**
	 * 自オブジェクトが選択されているか.
	 * @return 選択されていれば True
	 */
	public boolean isSelected(){
		return selected;
	}
	
	/**
	 * 指定点を含む最小位の子オブジェクトを取得.
	 * @param x X
	 * @param y　Y
	 * @return　子オブジェクト
	 */
	public GraphicObject selectSubobject(float x, float y){
		return subobject;
	}

	/**
	 * 自オブジェクトの選択状態設定.
	 * @param select 選択状態
	 */
	public void setSelected(boolean select){
		selected = select;
	}

	/**
	 * 選択下位子オブジェクトをセット.
	 * @param selectedObject 選択下位子オブジェクト
	 */
	public void setSelectedSubobject(GraphicObject selectedObject){
		subobject = selectedObject;
		// The argument must not be null; it is marked selected as it is stored.
		subobject.setSelected(true);
	}

	/**
	 * 指定点が形状の内部にあるかどうかを返す.
	 * @param x X
	 * @param y　Y
	 * @return　Boolean 見付かるとき true 
	 */
	public boolean contains( float x, float y){
		if(shapePath==null)
			return false;
		return shapePath.contains( x, y);
	}

	/**
	 * 点がオブジェクトの境界上に存在できるかどうかを返す.
	 * @param x X
	 * @param y　Y
	 * @return　Boolean 見付かるとき true 
	 */
	public boolean isOnBoundary( float x, float y){
		if(shapePath==null)
			return false;
		float n = getGraphicProperties().getGraphicInfo().getTolerance();
		// Squared distances are compared so no square root is needed; a point is on the boundary
		// when it lies within the tolerance.
		return Geometry.distance2(x, y, shapePath) < n*n;
	}

	/**
	 * GeneralPathの外形範囲を取得する
	 * @return Rectangle2D.Float
	 */
	public abstract Rectangle2D.Float getExactBound();

	/**
	 * オブジェクト領域(線巾を含める)を返す.
	 * @return 領域
	 */
	public Rectangle2D.Float getBound(){
		float linestyle = 0f;

		if	( lineStyle	!= null )
			linestyle = lineStyle.width;

		Rectangle2D.Float result = getExactBound();
		// The bound grows by half the line width on each side; e.g. width 4 on a 10x10 box gives a
		// 14x14 box moved by -2.
		result = new Rectangle2D.Float(result.x-linestyle/2,result.y-linestyle/2,
				linestyle+result.width ,linestyle+result.height );
		return	result;
	}

	/**
	 * 外形範囲をリセットする.
	 */
	public void resetBounds(){
		this.exactBound = null;
	}

	/**
	 * マウスで移動変形などを決定する為のコントロールポイントを保有する配列を返す.
	 * 本定義は、オブジェクトが直接的に操作できるポイントなどを返す
	 */
	public MouseHandle[] getMouseHandles(){
		return null;
	}

	/**
	 * コントロールポイント(変形のドラッグ時などの直接編集が必要なハンドル)を直接動かす.
	 * @param handleIndex ハンドルのIndex番号
	 * @param deltaX ドラッグX
	 * @param deltaY ドラッグY
	 * @param preVertex 付加情報
	 * @return 有意な処理を行った場合 true
	 */
	public boolean handleDragged(int handleIndex
							,float deltaX,float deltaY
							,int preVertex){
		return false;
	}

	/**
	 * コントロールポイントの作り直しなどの後処理を行う.
	 */
	public void afterHandleDragged(){
	}

	/**
	 * オブジェクトを平行移動する.
	 * @param deltaX 標準座標系の移動量
	 * @param deltaY 標準座標系の移動量
	 * @return 有意な処理を行った場合 true
	 */
	public abstract boolean translate(float deltaX,float deltaY);

	/**
	 * コントロールポイントの作り直しなどの後処理を行う.
	 */
	public void afterTranslation(){
	}

	/**
	 * 必要なオブジェクト、Shape,GeneralPath等、の初期セットアップをする.
	 * setShape and getExactBound
	 */
	public void setGraphicData(){
		setShape();
		// exactBound is cleared so that getExactBound computes it again from the new shape.
		exactBound = null;
		getExactBound();
	}

	/**
	 * グラフィックデータからGeneralPathを設定する.
	 */
	public abstract void setShape();

	/**
	* アクション名に対応するIndexを返す.
	* @param actionName アクション名
	* @return Index (該当なしの時 -1)
	*/
	public int getActionIndex(String actionName){
		return -1;
	}

	/**
	 * 右ボタンメニューのデータを取得する.
	 * @param	menuName			右ボタンメニューの ID 文字列
	 * @return	RightMouseMenuData	右ボタンメニューのデータ
	 */
	public RightMouseMenuData getRightMouseMenuData(String menuName) {
		// The resource table must hold the menuitem, method and icon keys for this menu, or split
		// fails on null.
		Hashtable resourceData = getGraphicProperties().getResourceInfo().getResourceDataTable();

		String menuItemName = "RightMenu." + menuName + ".";

		String	menuItemsTemp	= (String)resourceData.get(menuItemName + "menuitem");
		String	menuMethodsTemp	= (String)resourceData.get(menuItemName + "method");
		String	menuIconsTemp	= (String)resourceData.get(menuItemName + "icon");

		String[] menuItems		= menuItemsTemp.split(",");
		String[] menuMethods	= menuMethodsTemp.split(",");
		String[] menuIcons		= menuIconsTemp.split(",");

		String[] iconNames	= new String[menuItems.length];

		int menuItemsSize	= menuItems.length;
		int menuIconsSize	= menuIcons.length;
		String imageDirectory = (String)resourceData.get("Image.package");

		// Missing or empty icon entries give a null path; there can be fewer icons than items.
		for(int i = 0;i < menuItemsSize; i++) {
			if(i < menuIconsSize && menuIcons[i].length() > 0) {
				iconNames[i] = imageDirectory + menuIcons[i];
			}
			else {
				iconNames[i] = null;
			}
		}

		return new RightMouseMenuData(menuItems, menuMethods, iconNames);
	}

	/**
	 * 右ボタンメニューデータを表すクラス
	 */
	public class RightMouseMenuData {
		String[]	itemNames;		// メニュー アイテム名
		String[]	methodNames;	// メニュー アイテムに対応するメソッド名
		String[]	iconPaths;		// メニュー アイテムのアイコンのパス

		// コンストラクター
		public RightMouseMenuData(String[] itemNames, String[] methodNames, String[] iconPaths) {
			this.itemNames	 = itemNames;
			this.methodNames = methodNames;
			this.iconPaths	 = iconPaths;
		}	

		// itemNames()
		public String[] getItemNames()		{ return itemNames;		}
		// methodsNames()
		public String[] getMethodNames()	{ return methodNames;	}
		// iconNames() 
		public String[] getIconPaths()		{ return iconPaths;		}
	}
}
