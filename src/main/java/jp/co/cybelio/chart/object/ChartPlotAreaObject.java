package jp.co.cybelio.chart.object;

import jp.co.cybelio.chart.property.ChartPlotAreaProperties;
import jp.co.cybelio.chart.util.PaintTransformer;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.event.MouseEditing;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * Plot area of a chart; the moving flags let painting be deferred while it is being dragged or
 * moved.
 */
public abstract class ChartPlotAreaObject extends GraphicObject
	implements MouseEditing{
	//プロパティ
	protected ChartPlotAreaProperties prop;

	//所属するチャートオブジェクト
	protected ChartObject chart;

	//位置情報
	protected float leftExtra;
	protected float rightExtra;
	protected float topExtra;
	protected float bottomExtra;
	
	protected boolean handleDragged=false;
	protected boolean translated=false;

	//移動処理に使う変換マトリクス
	PaintTransformer paintTransformer=new PaintTransformer();

	/**
	 * プロパティによる初期化
	 * 
	 */
	public void initializeByProperties() {
		// Initialization is handed on to the properties object, so prop must already be set.
		prop.initializeByProperties();
	}

	public ChartObject getChart() {
		return chart;
	}

	/**
	 * プロパティを返す。
	 * @return GraphicProperties
	 */
	public GraphicProperties getGraphicProperties(){
		return prop;
	}

	/**
	 * 左側の余白を返す
	 * @return float
	 */
	float getLeftExtra() {
		return leftExtra;
	}

	float getRightExtra() {
		return rightExtra;
	}

	float getBottomExtra() {
		return bottomExtra;
	}

	float getTopExtra() {
		return topExtra;
	}

	/**
	 *
	 * <p>
	 * 座標がプロットエリア内にあれば自身を選択する
	 *
	 * @param px
	 * @param py
	 * @return
	 */
	public GraphicObject selectSubobject(float px,float py) {
		// Selection here is either this object or none; the plot area has no sub-objects of its
		// own.
		if (contains(px,py)) {
			subobject=this;
		}
		else {
			subobject=null;
		}
		return subobject;
	}

	/**
	 * 描写を保留し、移動を行っているかフラグ.
	 * マウスハンドラによる状態変化のみ考慮
	 * @return boolean
	 */
	public boolean isMoving() {
		// Only mouse-driven changes count; a move made by code does not set these flags.
		return handleDragged || translated;
	}

	/**
	 * 移動の処理を行う。
	 * @param dx float
	 * @param dy float
	 */
	public abstract void freeTranslate(float dx,float dy) ;

	/**
	 * グラフの描写
	 * @param grp FGraphics
	 */
	public abstract void paintShapeFill(FGraphics grp);

	public abstract void paintShapeStroke(FGraphics grp);

	/**
	 * グラフのグラデーション描写
	 * @param grp FGraphics
	 */
	public abstract void paintGrad(FGraphics grp);

	/**
	 *
	 * <p>
	 * プロット領域の設定
	 *
	 * @return
	 */
	public abstract boolean configPlotArea();

}
