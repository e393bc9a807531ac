/*
 * Provides the abstract base for a chart drawn as a graphic object, tying its properties, chart
 * data, chart area, plot area, data series list and legend together. Selection state lives in the
 * inherited subobject: null means nothing is selected, this means the whole chart, and anything
 * else is a selected part. Mouse, handle and move events go to the chart area, or to the selected
 * part, and the chart is then rebuilt through the abstract setGraphicData family that subclasses
 * implement. Creation runs mousePressed, then mouseDragged, then mouseReleased, because the press
 * point anchors the frame. A whole-chart move is shown through paintTransformer until
 * afterTranslation commits it.
 */
package jp.co.cybelio.chart.object;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.co.cybelio.chart.ChartStyleProperties;
import jp.co.cybelio.chart.interfaces.ChartData;
import jp.co.cybelio.chart.misc.MiscChartOption;
import jp.co.cybelio.chart.property.ChartProperties;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.LegendProperties;
import jp.co.cybelio.chart.property.SecondaryValueMarkerProperties;
import jp.co.cybelio.chart.property.ValueMarkerProperties;
import jp.co.cybelio.chart.util.PaintTransformer;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.graphics.event.GraphicMouseEvent;
import jp.co.cybelio.graphics.event.GraphicMouseListener;
import jp.co.cybelio.graphics.event.GraphicMouseMotionListener;
import jp.co.cybelio.graphics.event.MouseEditing;
import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.RectangleObject;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.text.SimpleTextStyle;
import jp.co.cybelio.util.XmlUtilities;

import org.jdom.Element;

public abstract class ChartObject extends GraphicObject
	implements GraphicMouseListener, GraphicMouseMotionListener,MouseEditing{
	public static boolean debugMode=false;
	//グラフのプロパティ
	public ChartProperties prop;
	//ポップアップで選択するためのルートオブジェクト
	protected ChartAreaObject chartArea;
	//プロットエリア
	protected ChartPlotAreaObject plotArea;
	//チャートデータ
	protected ChartData chartData;
	//データ系列
	protected ArrayList dataSeriesList;
	//凡例
	protected Legend legend;
	//マウスドラッグ後の処理を実行するためのフラグ
	boolean completed=true;
	//グラフのサイズを変更しているかフラグ
	boolean handleDragged=false;
	//オブジェクトを移動しているか判定
	boolean translated=false;

	/**
	 * The anchor corner recorded by mousePressed. mouseDragged and mouseReleased build the frame
	 * from this point and the current pointer.
	 */
	float pressedX=0.0f;
	float pressedY=0.0f;
	//凡例位置を求める算出サイズ
	float legendX1=0.0f;
	/**
	 * Together with legendX1, these hold the legend rectangle as fractions of the chart area's
	 * width and height. saveLegendLocation writes them and initializeLegendLocation reads them
	 * back, so the legend keeps its relative place when the chart is resized.
	 */
	float legendY1=0.0f;
	float legendX2=0.0f;
	float legendY2=0.0f;

	/**
	 * Holds the pending offset of a whole-chart move between translate and afterTranslation, which
	 * resets it.
	 */
	PaintTransformer paintTransformer=new PaintTransformer();
	boolean dottedLineDraw=false;

	public int Count=0;
	public boolean SkipEmptyData=false;

	/**
	 * グラフの初期化
	 */
	public void initialize() {
		// legend must already be assigned here, because this call, unlike the other legend uses
		// below, has no null check.
		legend.initialize(this);
	}

	/**
	 * プロパティによる初期化
	 */
	public abstract void initializeByProperties();

	/**
	 *
	 * <p>
	 * データで初期化
	 *
	 */
	public abstract void initializeData();

		/**
	 * データ系列を初期化する。既にデータ系列が存在する場合も、
	 * チャートに設定されたデータに応じてデータ系列リストを再作成する。
	 * データ系列リストを親プロパティから再構成した時に呼ぶ。
	 * スタイルによる初期化が指定された場合は、その属性を参照する。
	 * 
	 * @param  smplNo		スタイル番号
	 * @param  prop1		スタイル、指定なしはnull
	 */
	public void createDataSeries(int smplNo, ChartStyleProperties prop1) {
		GraphicInfo info = prop.getGraphicInfo();
		
		FontManager manager = info.getDocumentFontManager();
		int latinFontIndex = manager.getLatinFontIndex();
		int localeFontIndex = manager.getLocaleFontIndex();
	
		ArrayList dataSeriesPropsList = prop.getChartDataSeriesProperties();
		int seriesNum = chartData.getSeriesNum();
		// Both sizes are captured before trimming, so the insert loop starts after the series that
		// already existed. For example, with 2 series, 3 settings and seriesNum 4, nothing is
		// trimmed, i=2 reuses setting 2 and i=3 creates a new setting.
		int dataSeriesListSize = dataSeriesList.size();// 既にあるデータ系列の数
		int dspsize = dataSeriesPropsList.size();// データ系列設定
		// データ系列とデータ系列設定の古いものを削除
		for (int i = dataSeriesListSize - 1; i >= seriesNum; i--) {
			dataSeriesList.remove(i);
		}
		for (int i = dspsize - 1; i >= seriesNum; i--) {
			dataSeriesPropsList.remove(i);
		}
		// With a style, judge starts at dspsize modulo the style's entry count so new series
		// continue the style's cycle; 3 existing settings and 2 style entries start at entry 1.
		// Without a style it starts at 0 and cycles over the existing settings.
		int judge = 0; // コピー元として参照する系列設定の位置
		if (prop1 != null) {
			
			prop1.dataSeriesProps.arrayEle.size();
			judge = dspsize % prop1.dataSeriesProps.arrayEle.size();
		}
		// 不足分のデータ系列を挿入
		for (int i = dataSeriesListSize; i < seriesNum; i++) {
			ValueMarkerProperties valueMarkerProperty = null;
			DataSeriesProperties seriesProperties = null;
			// 既にデータ系列設定は存在する場合
			if (i < dspsize) {
				// A reused setting is renumbered to i, and its marker's parent links, including
				// the secondary marker's when present, are pointed back at it.
				seriesProperties = (DataSeriesProperties) dataSeriesPropsList.get(i);
				
				seriesProperties.seriesIndex=i;
				valueMarkerProperty = seriesProperties.valueMarkerProp;
				
				valueMarkerProperty.setParentBean(seriesProperties);

				SecondaryValueMarkerProperties smp = valueMarkerProperty.secondaryValueMarkerProp;
				if(smp!=null)
					smp.setParentBean(valueMarkerProperty);
			} else {
				// 既存のデータ系列の付属データが足りないため
				// 新規に作成する
				ValueMarkerProperties newProperty = new ValueMarkerProperties();
				//クライアントがスタイルによる初期化を要求した場合
				if (prop1!=null) {
					// The style entry is read from its XML element with the document font manager,
					// and only its value marker is copied into the new setting.
					newProperty.copy(
							((DataSeriesProperties) XmlUtilities.readObject(
									(Element) prop1.dataSeriesProps.arrayEle
											.get(judge), manager, info))
									.valueMarkerProp);
				} else {
					newProperty
							.copy(((DataSeriesProperties) dataSeriesPropsList
									.get(judge)).valueMarkerProp);
				}
				newProperty.initializeMarker();
				
				newProperty.seriesIndex=i;
				
				seriesProperties = new DataSeriesProperties();

				seriesProperties.setValueMarkerProperties(newProperty);
				seriesProperties.seriesIndex=i;
				
				newProperty.setParentBean(seriesProperties);
				
				// A font index of -1 is replaced from the document font manager: the locale font
				// index for fontIndex and the Latin font index for fontIndexHan.
				if (newProperty.labelTextStyle.fontIndex == -1) {
					newProperty.labelTextStyle.fontIndex = localeFontIndex;
				}
				if (newProperty.labelTextStyle.fontIndexHan == -1) {
					newProperty.labelTextStyle.fontIndexHan = latinFontIndex;
				}
				dataSeriesPropsList.add(seriesProperties);

				// Advances the copy source and wraps at the style's entry count, or at the
				// original settings count; with dspsize 3 the sources run 0, 1, 2, 0 and so on.
				judge++;
				if (prop1 != null) {
					if (judge >= prop1.dataSeriesProps.arrayEle
							.size()) {
						judge = 0;
					}
				} else {
					if (judge >= dspsize) {
						judge = 0;
					}
				}
			}
			// Each setting, reused or new, is linked to the chart properties and wrapped in a
			// DataSeries view. After this loop, every series up to seriesNum is initialized
			// against this chart.
			seriesProperties.setParentObject(prop);
			//モデルとビューを結合
			DataSeries dataSeries = new DataSeries(seriesProperties);
			dataSeriesList.add(dataSeries);
		}
		// 各系列の繰り返しにする
		for (int i = 0; i < seriesNum; i++) {
			((DataSeries) dataSeriesList.get(i)).initialize(this);
		}
	}

	/**
	 * 凡例に系列オブジェクトを使って系列リストを設定する。
	 */
	public void initializeLegendDataSeries() {
		legend.initialize(dataSeriesList);
	}

	/**
	 * グラフのプロパティを取得する
	 * @return GraphicProperties
	 */
	public GraphicProperties getGraphicProperties() {
		return prop;
	}

	/**
	 * 選択されたサブオブジェクトのプロパティを返す
	 */
	public Object getSelectedProperties() {
		//未選択時はnullになる
		if (subobject==null) {
			return null;
		}
		return subobject.getProperties();
	}

	/**
	 * 選択されたサブオブジェクトの親を返す
	 */
	public Object getParentOfSelectedSubobject() {
		// Returns the chart only when a legend, plot area or data series is selected; when the
		// whole chart or nothing is selected it returns null.
		if(subobject instanceof Legend
				|| subobject instanceof ChartPlotAreaObject
				|| subobject instanceof DataSeries ) {
			return this;
		} else {
			return null;
		}
	}

	/**
	 *
	 * <p>
	 * 選択されたオブジェクトと座標が一致しているかを判定する
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean atSelectedObject(float x, float y) {
		if(subobject!=null) {
			return subobject.contains(x,y);
		}
		return false;
	}

	/**
	 * グラフ全体を選択しているときにサブオブジェクトのメニューを出さないため
	 *
	 * @param actionName
	 * @return
	 */
	public int getActionIndex(String actionName) {
		// Returns -1 with no selection and 0 for the whole chart, so part-specific actions are
		// found only when a part is selected.
		if(subobject==null) {
			return -1;
		}
		//グラフ全体の指定時
		else if(subobject==this) {
			return 0;
		}
		//サブオブジェクトの選択時
		else {
			return subobject.getActionIndex(actionName);
		}
	}

	/**
	 * 選択状態を設定する。選択時はグラフ全体が選択された状態にし、
	 * 解除時はサブオブジェクトの選択も解除する。
	 * @param f
	 */
	public void setSelected(boolean f) {
		//サブオブジェクトの選択状態をオフにする。
		if(subobject!=null && subobject!=this) {
			subobject.setSelected(false);
		}

		//選択時は全体選択になることで選択状態を判定する
		if(f) {
			subobject=this;
		}
		else {
			subobject=null;
		}

		// The superclass is told of the change only after subobject has been set, so the whole
		// chart becomes the selection target.
		super.setSelected(f);
	}

	public boolean showComponentRightMenuItems() {
		//チャート全体選択時
		if(subobject==this) {
			return true;
		}
		return false;
	}

	/**
	 * 外接矩形を返す
	 * @return
	 */
	public Rectangle2D.Float getExactBound() {
		// The inherited exactBound is refreshed from the chart area on every call rather than
		// being cached.
		exactBound=chartArea.getExactBound();
		return exactBound;
	}

	/**
	 * 座標が選択領域内にあるかを判定する
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean contains(float x, float y) {
		return chartArea.contains(x,y);
	}

	/**
	 * グラフのサイズを返す
	 * @return
	 */
	public Rectangle2D.Float getBound() {
		return chartArea.getBound();
	}

	//マウスハンドラ---------------------------------------------------------

	/**
	 * マウスが押された時に呼び出される
	 */
	public boolean mousePressed(GraphicMouseEvent mGE) {
		// Both corners start at the press point, so the chart area begins with zero size.
		float maxX=mGE.getPointX();

		float maxY=mGE.getPointY();
		float minX=mGE.getPointX();
		float minY=mGE.getPointY();

		pressedX=maxX;
		pressedY=maxY;

		//マウスがクリックされた位置で描画を開始する
		chartArea.setLocation(maxX,maxY,minX,minY);
		chartArea.setGraphicData();

		completed=false;

		return true;
	}

	/**
	 * マウスがドラッグされたときに呼び出される
	 */
	public boolean mouseDragged(GraphicMouseEvent mGE) {

		// The press point and the pointer are sorted into min and max corners on each axis. For
		// example, a press at (100,80) and a pointer at (40,120) give x from 40 to 100 and y from
		// 80 to 120.
		float mpMaxX=pressedX;//最大座標
 
		float mpMaxY=pressedY;
		float mpMinX=0.0f;
		float mpMinY=0.0f;

		//マウスの座標を取得
		float px=mGE.getPointX();
		float py=mGE.getPointY();

		//最大最小の座標を取得
		if(px<mpMaxX) {
			mpMinX=px;//最小座標
		}
		else {
			mpMinX=mpMaxX;
			mpMaxX=px;
		}

		if(py<mpMaxY) {
			mpMinY=py;
		}
		else {
			mpMinY=mpMaxY;
			mpMaxY=py;
		}

		//下記取得した最大座標、最小座標から変形後のオブジェクト座標を生成する。
		chartArea.setLocation(mpMinX,mpMinY,mpMaxX,mpMaxY);
		chartArea.setGraphicData();

		return true;
	}

	/**
	 *
	 * <p>
	 * マウスが解放された時に呼ばわれる
	 *
	 * @param mGE
	 * @return
	 */
	public boolean mouseReleased(GraphicMouseEvent mGE) {

		float mpMaxX=pressedX;//最大座標

		float mpMaxY=pressedY;
		float mpMinX=0.0f;
		float mpMinY=0.0f;

		//マウスの座標を取得
		float px=mGE.getPointX();
		float py=mGE.getPointY();

		//最大最小の座標を取得
		if(px<mpMaxX) {
			mpMinX=px;//最小座標
		}
		else {
			mpMinX=mpMaxX;
			mpMaxX=px;
		}

		if(py<mpMaxY) {
			mpMinY=py;
		}
		else {
			mpMinY=mpMaxY;
			mpMaxY=py;
		}

		//下記取得した最大座標、最小座標から変形後のオブジェクト座標を生成する。
		RectangleProperties prop=
			chartArea.prop.getChartAreaRectProp();
		// The local prop shadows the field and holds the chart area's rectangle properties. The
		// max/min clamp below keeps the intersection of that rectangle with the release rectangle.
		float x1=prop.getX1Value();
		float y1=prop.getY1Value();
		float x2=prop.getX2Value();
		float y2=prop.getY2Value();

		//フレームの外にはみ出さない
		x1=Math.max(mpMinX,x1);
		y1=Math.max(mpMinY,y1);
		x2=Math.min(mpMaxX,x2);
		y2=Math.min(mpMaxY,y2);

		//初期位置を設定
		initDefaultLocations();

		//下記取得した最大座標、最小座標から変形後のオブジェクト座標を生成する。
		chartArea.setLocation(x1,y1,x2,y2);
		// Runs after initDefaultLocations and the final setLocation, so the whole chart is rebuilt
		// from the clamped frame. The chart is then left selected as a whole.
		setGraphicData();

		completed=true;
		selected=true;
		subobject=this;

		return true;
	}

	public boolean mouseClicked(GraphicMouseEvent mGE) {
		return false;
	}
	public boolean mouseEntered(GraphicMouseEvent mGE) {
		return false;
	}

	public boolean mouseExited(GraphicMouseEvent mGE) {
		return false;
	}

	public boolean mouseMoved(GraphicMouseEvent mGE) {
		return false;
	}

	//編集ハンドラ---------------------------------------------------------
	/**
	 *
	 * <p>
	 * ハンドラを返す
	 *
	 * @return MouseHandle[]
	 */
	public MouseHandle[] getMouseHandles() {
		MouseHandle[] mh=null;

		//チャート全体選択時
		if(subobject==this) {
			// Returns null when nothing is selected.
			mh=chartArea.getMouseHandles();
		}
		//サブオブジェクト選択時
		else if(subobject!=null) {
			mh=subobject.getMouseHandles();
		}
		return mh;
	}

	/**
	 *
	 * <p>
	 * ハンドラを動かした時にハンドラを設定する
	 *
	 * @return boolean
	 */
	public boolean handleDragged(int ptIndex,float px,float py,int mod) {
		boolean changed=false;

		//チャート全体選択時
		if(subobject==this) {
			changed=chartArea.handleDragged(ptIndex,px,py,mod);
		}
		//サブオブジェクト選択時
		else if(subobject!=null) {
			changed=subobject.handleDragged(ptIndex,px,py,mod);
		}

		// Set even when no change was made, and cleared only in afterHandleDragged.
		handleDragged=true ;
		return changed;
	}

	/**
	 *
	 * <p>
	 * ハンドラを動かし終えた時に子オブジェクトのインタフェースを読み出す
	 *
	 */
	public void afterHandleDragged() {
		handleDragged=false ;
		//チャート全体選択時
		if(subobject==this) {
			//チャートエリア
			chartArea.afterHandleDragged();
		}
		//サブオブジェクト選択時
		else if(subobject!=null) {
			subobject.afterHandleDragged();
		}

		// The plot area and legend are rebuilt only when they, or the whole chart, were the drag
		// target; any other part gets only its own afterHandleDragged.
		if (subobject==this||subobject==plotArea){
			//プロットエリア
			setPlotGraphicData();
		}
		if (subobject==this||subobject==legend) {
			//凡例
			setLegendGraphicData();
		}
	}

	/**
	 * メインハンドルを使ってオブジェクトのサイズを変更する
	 * @param px float
	 * @param py float
	 * @param sz float
	 */
	public void magnifyEx(float px,float py,float sz) {
		//チャートエリアのリサイズ
			chartArea.magnifyEx(px,py,sz);
		//グラフオブジェクトの再設定
		setGraphicData();
	}

	/**
	 * 移動の処理を行う
	 * @param dx float
	 * @param dy float
	 */
	public boolean translate(float dx,float dy) {
		translated =true;
		//サブオブジェクト選択時
		if (subobject!=null&&subobject!=this) {
			if(subobject!=null) {
				subobject.translate(dx,dy);
			}
		}
		//チャートトータル選択時
		else {
			translateWhole(dx,dy);
			Rectangle2D.Float beforeBound =chartArea.getBoundBeforeMoving();

			//チャート本体の移動後の位置
			Rectangle2D.Float currentBound=chartArea.getRectangle();

			// For example, a chart area that was at x 10 and is now at x 25 gives ddx 15.
			float ddx=currentBound.x-beforeBound.x;
			float ddy=currentBound.y-beforeBound.y;

			//オブジェクトの静的な移動を実装する
			//ここでの移動は確定しない
			paintTransformer.setTranslate(ddx,ddy);
		}
		return true;
	}

	/**
	 * チャート全体の移動をおこなう
	 * @param dx float
	 * @param dy float
	 */
	private void translateWhole(float dx,float dy) {
		//チャートエリアの移動
		chartArea.translate(dx,dy);
		//プロットエリアの移動
		plotArea.freeTranslate(dx,dy);
		//凡例
		if(legend!=null) {
			legend.freeTranslate(dx,dy);
		}
	}

	/**
	 * 移動を完了したときに呼び出される
	 */
	public void afterTranslation() {
		// Commits the moved positions of the selected part or of every component, then rebuilds
		// the chart and drops the pending paint offset.
		translated =false;
		//サブオブジェクト選択時
		if(subobject!=null && subobject!=this) {
			subobject.afterTranslation();
		}
		//チャートトータル選択時
		else {
			//各要素の確定
			//チャートエリア
			chartArea.afterTranslation();
			//プロットエリア
			plotArea.afterTranslation();
			//凡例
			if (legend!=null){
				legend.afterTranslation();
			}
		}
		//オブジェクトの移動を確定
		setGraphicData();

		//paintTrnasformの破棄
		paintTransformer.reset();
	}

	/**
	 * 初期位置を設定する。
	 */
	protected abstract void initDefaultLocations();

	/**
	 * グラフの描写領域を初期化する。
	 */
	protected abstract void initializePlotLocation();

	/**
	 * 描写領域の位置を保存する。
	 */
	public abstract void savePlotLocation();

	/**
	 * 凡例の領域を設定。チャート領域に対して保持した比率を用いて変更する。
	 */
	public void initializeLegendLocation() {
		// Maps the saved ratios back onto the chart area. With the area starting at x 100, a width
		// of 400 and legendX1 0.75, the legend's left edge is 100 + 400 × 0.75 = 400.
		RectangleProperties rectArea=
			prop.getChartAreaProperties().getChartAreaRectProp();
		float chx1=rectArea.getX1Value();
		float chy1=rectArea.getY1Value();
		float chw=rectArea.width;
		float chh=rectArea.height;

		if(legend!=null) {
			//凡例オブジェクトの領域取得
			legend.setLocation(chx1+(chw*legendX1),chy1+(chh*legendY1),
							   chx1+(chw*legendX2),chy1+(chh*legendY2));
		}
	}

	/**
	 * 凡例の位置をチャート領域に対する比率として保存。
	 * チャートの大きさが変わった場合でも凡例の相対位置を同じにする。
	 */
	public void saveLegendLocation() {
		if (legend==null) {
			return;
		}
		LegendProperties pt1=(LegendProperties)legend.getProperties();
		RectangleProperties legendRectProp=pt1.areaRectProp;

		RectangleProperties chartRectProp=
			(RectangleProperties)chartArea.areaRect.getProperties();

		float rw=chartRectProp.width;
		float rh=chartRectProp.height;

		float x1=chartRectProp.getX1Value();
		float y1=chartRectProp.getY1Value();

		// The ratios are reset first, so a zero width or height leaves that axis at 0 instead of
		// dividing by zero. A legend at x 400 in an area starting at 100 with width 400 gives
		// 0.75.
		legendX1=0.0f;
		legendY1=0.0f;
		legendX2=0.0f;
		legendY2=0.0f;

		if(rw!=0) {
			legendX1=(legendRectProp.getX1Value()-x1)/rw;
			legendX2=(legendRectProp.getX2Value()-x1)/rw;
		}
		if(rh!=0) {
			legendY1=(legendRectProp.getY1Value()-y1)/rh;
			legendY2=(legendRectProp.getY2Value()-y1)/rh;
		}
	}
	/**
	 * チャート全体の再描写。
	 */
	public abstract void setGraphicData();

	/**
	 *
	 * <p>
	 * プロットエリアの再描写
	 *
	 */
	public abstract void setPlotGraphicData();

	/**
	 *
	 * <p>
	 * データ系列再設定
	 */
	public abstract void setDataSeriesGraphicData();

	public abstract void setDataSeriesGraphicData4Wiz();

	/**
	 *
	 * <p>
	 * 凡例再設定
	 */
	public void setLegendGraphicData() {
		if (legend!=null) {
			legend.setGraphicData();
		}
	}

	/**
	 * @return ChartData を戻します。
	 */
	public ChartData getChartData() {
		return chartData;
	}

	/**
	 * チャートルートオブジェクトを返す。
	 * @return ChartAreaObject
	 */
	public ChartAreaObject getChartArea() {
		return chartArea;
	}

	/**
	 * チャート領域を返す。
	 * @return RectangleObject
	 */
	public RectangleObject getChartAreaRect() {
		return chartArea.areaRect;
	}

	/**
	 * プロットエリアを返す。
	 * @return
	 */
	public ChartPlotAreaObject getPlotArea(){
		return plotArea;
	}
	/**
	 *
	 * <p>
	 * データ系列リストを取得する。
	 *
	 * @return
	 */
	public ArrayList getDataSeriesList() {
		return dataSeriesList;
	}

	/**
	 *
	 * <p>
	 * 凡例を取得
	 *
	 * @return
	 */
	public Legend getLegend(){
		return legend;
	}

	/**
	 *
	 * <p>
	 * プロパティに描画データを設定します
	 *
	 * @param data
	 */
	public void setChartData(ChartData data){
		chartData=data;
	}

	/* フレームの座標を呼び出しもとを使って直接変更する*/
	public boolean mouseReleased4wiz(ChartAreaObject _chartArea) {
		// Copies the frame from the given area's rectangle. It sets the location, lays out the
		// defaults and sets the same location again before rebuilding the chart.
		RectangleProperties prop=(RectangleProperties)_chartArea.areaRect.getProperties();
		float x1=prop.getX1Value();
		float y1=prop.getY1Value();
		float x2=prop.getX2Value();
		float y2=prop.getY2Value();

		completed=false;

		//下記取得した最大座標、最小座標から変形後のオブジェクト座標を生成する。
		chartArea.setLocation(x1,y1,x2,y2);

		//初期位置を設定
		initDefaultLocations();

		//下記取得した最大座標、最小座標から変形後のオブジェクト座標を生成する。
		chartArea.setLocation(x1,y1,x2,y2);
		setGraphicData();
	
		completed=true;
		selected=true;
		subobject=this;

		return true;
	}

	/* フレームの初期座標を直接指定する。 */
	public boolean mouseReleased4wiz(float mpMinX, float mpMinY, float mpMaxX, float mpMaxY) {
		// Unlike the other overload, this sets the location only once and leaves selected false,
		// while subobject still marks the whole chart.
		completed=false;

		//下記取得した最大座標、最小座標から変形後のオブジェクト座標を生成する。
		chartArea.setLocation(mpMinX,mpMinY,mpMaxX,mpMaxY);

		//初期位置を設定
		initDefaultLocations();

		setGraphicData();
		completed=true;
		selected=false;
		subobject=this;

		return true;
	}

	/**
	 * Collects the indices of visible series settings and sorts them, because HashSet order is
	 * unspecified. Visible flags true, false, true give [0, 2]; if no setting is visible, an empty
	 * array is returned.
	 */
	public int[] getDataSeriesIndexes() {
		Set set=new HashSet();
		ArrayList dataSeries=prop.getChartDataSeriesProperties();
		for(int i=0;i<dataSeries.size();i++) {
			if(((DataSeriesProperties)dataSeries.get(i)).visible) {
				set.add(new Integer(i));
			}
		}
		int[] res=new int[set.size()];
		if(res.length>0) {
			int cnt=0;
			Iterator it=set.iterator();
			while(it.hasNext()) {
				res[cnt]=((Integer)it.next()).intValue();
				cnt++;
			}
			Arrays.sort(res);
		}
		return res;
	}

	public boolean configDataSeries(int index) {
		// index must be within the series list, or get throws IndexOutOfBoundsException; the null
		// check covers only a null entry.
		DataSeries df=(DataSeries)getDataSeriesList().get(index);
		if(df!=null) {
			return df.configDataSeries();
		}
		else {
			return false;
		}
	}
	 public boolean configPlotArea() {
		if(getPlotArea()!=null) {
			return getPlotArea().configPlotArea();
		}
		else {
			return false;
		}
	}
	/**
	 * 数値データが有効文字のみで構成されているかどうかを判定。
	 */
	public boolean isValidData() {
		return getChartAreaRect().isValidData();
	}

	/**
	 * 異なる色を用いるためのフラグ関数。設定されたデータの長さなどが必要な
	 * ので、プロパティから参照してもわからないのでオブジェクトの状態を見る。
	 * @return boolean
	 */
	public boolean useDistinctItemColor() {
		//系列が1つでないとき
		if(getDataSeriesList().size()!=1) {
			return false;
		}
		//矩形チャートのとき
		if (this instanceof RectangleChart) {
			DataSeries ds=(DataSeries)getDataSeriesList().get(0);
			if(ds!=null && ds.valueMarker.markerType==1) {
				return false;
			}
		}
		//分離オプションが指定されているとき
		boolean res=false;
		MiscChartOption d=prop.getMiscOption();
		if(d!=null) {
			res=d.useDistinctItemColor();
		}
		return res;
	}

	 public boolean isDottedLineDraw() {
		return dottedLineDraw;
	}
	 
	 public void setDottedLineDraw(boolean f) {
		 dottedLineDraw=f;
	}

	 public int getCount(){
		 return Count;
	 }

	 public void setCount(int Count0){
		 Count=Count0;
	 }
		
	 /**
	  * Valid only when this object is a RectangleChart; any other subclass fails the cast with
	  * ClassCastException.
	  */
	 public void initializeNullCutList(){
		 //RectangleChartとして空データの除外リストを初期化する
		 ((RectangleChart)this).initializeNullCutList();
	}

}
