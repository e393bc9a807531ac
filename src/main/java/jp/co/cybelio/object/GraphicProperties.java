package jp.co.cybelio.object;

import java.io.Serializable;

import jp.co.cybelio.chart.interfaces.ChartTextRenderable;
import jp.co.cybelio.chart.interfaces.SVFFormatterAction;
import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.util.ResourceInfo;
import jp.co.cybelio.util.SVFConfigInfo;

/**
 * SVFGraphicObject のプロパティ抽象クラス.
 * serialize 用
 */
public abstract class GraphicProperties implements SVFPropertyBean, Serializable {

	/**
	 * 所属する上位プロパティ.
	 */
	protected transient SVFPropertyBean parent;

	/**
	 * デフォルトコンストラクタ.
	 */
	public GraphicProperties(){
		parent = null;
	}

	/**
	 * 引数の情報を自オブジェクトにコピーする.
	 * @param  objectData 情報コピー元
	 * @return 成功時True を返す
	 */
	public abstract boolean copy(GraphicProperties objectData);
    
	/**
	 * 引数の情報を自オブジェクトにコピーする(parentBeanも含む).
	 * @param  objectData 情報コピー元
	 * @return 成功時True を返す
	 */
	public boolean copyEx(GraphicProperties objectData){
		if ( ! copy(objectData) ){
			return false;
		}

		// The parent is copied only after copy succeeds, so a failed copy leaves it unchanged.
		parent = objectData.parent;

		return true;
	}

	/**
	 * 最上位のプロパティをリターンする.
	 * @return 最上位のプロパティ
	 */
	public GraphicProperties getAncestor(){
		GraphicProperties theSibling  = this;

		// 親が GraphicProperties である間、親を遡る
		while( theSibling.parent instanceof GraphicProperties ){
			theSibling = (GraphicProperties)theSibling.parent;
		}

		return theSibling;
	}

	/**
	 * 対応するオブジェクトを返す.
	 * @return 対応オブジェクト
	 */
	public abstract GraphicObject getGraphicObject();

	/**
	 * GraphicInfo のリターン.
	 * @return GraphicInfo
	 */
	public GraphicInfo getGraphicInfo(){
		// Each getter forwards to the parent chain and yields null at the root unless a subclass
		// overrides it.
		if( parent != null && parent instanceof GraphicProperties ){
			return ((GraphicProperties)parent).getGraphicInfo();
		}

		return null;
	}

	/**
	 * GraphicInfo のセッタ.
	 * @param graphicInfo GraphicInfo
	 */
	public void setGraphicInfo(GraphicInfo graphicInfo){
		// The setters do nothing here; only subclasses that hold the value store it.
		return;
	}

	/**
	 * SVFConfigInfo のリターン.
	 * @return SVFConfigInfo
	 */
	public SVFConfigInfo getSVFConfigInfo(){
		if( parent != null && parent instanceof GraphicProperties ){
			return ((GraphicProperties)parent).getSVFConfigInfo();
		}

		return null;
	}

	/**
	 * SVFConfigInfo のセッタ.
	 * @param svfConfigInfo SVFConfigInfo
	 */
	public void setSVFConfigInfo(SVFConfigInfo svfConfigInfo){
		return;
	}

	/**
	 * ResourceInfo のリターン.
	 * @return ResourceInfo
	 */
	public ResourceInfo getResourceInfo(){
		if( parent != null && parent instanceof GraphicProperties ){
			return ((GraphicProperties)parent).getResourceInfo();
		}
		
		return null;
	}

	/**
	 * ResrouceInfo のセッタ.
	 * 
	 * @param resourceInfo リソース情報
	 */
	public void setResourceInfo(ResourceInfo resourceInfo){
		return;
	}

	/**
	 * ChartTextRenderable のリターン.
	 * @return ChartTextRenderable
	 */
	public ChartTextRenderable getChartTextRenderer(){
		if( parent != null && parent instanceof GraphicProperties ){
			return ((GraphicProperties)parent).getChartTextRenderer();
		}

		return null;
	}

	/**
	 * ChartTextRenderable のセッタ.
	 * @param chartTextRenderable ChartTextRenderable
	 */
	public void setChartTextRenderer(ChartTextRenderable chartTextRenderable){
		return;
	}

	/**
	 * SVFFormatterAction のリターン.
	 * @return SVFFormatterAction
	 */
	public SVFFormatterAction getSVFFormatterAction(){
		if( parent != null && parent instanceof GraphicProperties ){
			return ((GraphicProperties)parent).getSVFFormatterAction();
		}

		return null;		
	}

	/**
	 * SVFFormatterAction のセッタ.
	 * @param svfFormatterAction SVFFormatterAction
	 */
	public void setSVFFormatterAction(SVFFormatterAction svfFormatterAction){
		return;
	}

	/**
	 * 対応するオブジェクトをセットする.
	 * @return 成功時True を返す
	 */
	public abstract boolean setGraphicObject(GraphicObject graphicObject);

	/**
	 * 線種設定する.
	 * @param lineStyle 線種
	 * @return 成功時Trueを返す
	 */
	public boolean setLineStyle(LineStyle lineStyle){
		return false;
	}

	/**
	 * 拡大縮小を適用する.
	 * @param pos_x X
	 * @param pos_y Y
	 * @param ratio 拡大縮小率
	 */
	public abstract void magnify(float pos_x,float pos_y,float ratio);

	/**
	 * 平行移動を適用する.
	 * @param pos_x X方向の移動量
	 * @param pos_y Y方向の移動量
	 */
	public abstract void translate(float pos_x,float pos_y);

// 以下 SVFPropertyBean interfaceの実装
	/**
	 * 親Beanを返す.
	 * @return 親Beanポインタ
	 */
	public SVFPropertyBean getParentBean(){
		return parent;
	}

	/**
	 * 親Beanのセッタ.
	 * @param parent 親Bean
	 * @return true
	 */
	public boolean setParentBean( SVFPropertyBean parent ){
		// The parent is transient, so after deserialization it is null until set again.
		this.parent = parent;
		return true;
	}

	/**
	 * 位置情報をもつBeanを返す.
	 * @return null
	 */
	public SVFPropertyBean getLocationBean(){
		return null;
	}

	/**
	 * 親のPropertyから呼ばれる
	 * @param bean 子Bean
	 * @param propertyName プロパティ名
	 * @return 0
	 */
	public int propertyChangedForChild(SVFPropertyBean bean, String propertyName){
		return 0;
	}
}
