/*
 * Item axis of a rectangular chart: it lays out one slot per chart item along a line that crosses
 * the plot area at a position set by the paired value axis, draws tick and auxiliary tick marks on
 * that line, and draws one label per item. After initialize(chart), initAxis() must run first: it
 * fills itemNum, the marker flags, the graduation and the label texts. setGraphicData() then
 * computes the endpoints x1..y2, places the labels against those endpoints and rebuilds the cached
 * exactBound that hit tests and getBound use. The endpoints are shared by the paint, bound and
 * hit-test methods, so setLocation has to run before any of them. configRectItemAxis and
 * updateRectItemAxis apply dialog results, re-laying out the value axes and data series when the
 * direction or crossing position changed.
 */
package jp.co.cybelio.chart.object;

import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;

import jp.co.cybelio.chart.interfaces.ChartData;
import jp.co.cybelio.chart.interfaces.ChartObjectUpdater;
import jp.co.cybelio.chart.interfaces.RectChart;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.RectAxesProperties;
import jp.co.cybelio.chart.property.RectItemAxisProperties;
import jp.co.cybelio.chart.property.RectValueAxisProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.math.Geometry;
import jp.co.cybelio.math.NumericalConstants;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.LineObject;
import jp.co.cybelio.object.basic.LineProperties;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.text.TextObjectEx;
import jp.co.cybelio.util.SVFConfigInfo;

/**
 * 矩形グラフ用項目軸
 */
public class RectItemAxis extends GraphicObject{
    //プロパティ
    RectItemAxisProperties prop;
    //親チャート
    public ChartObject chart;
    //項目数
    public int itemNum;
    //ラベル項目
    public ArrayList labelTexts = new ArrayList();
    //データマーカ種類の情報
    boolean[] withMarker = new boolean[3];
    
    //以下は使用時用
    float x1;
    /**
     * x1..y2 are the axis line endpoints, written only by setLocation; y1 equals y2 for a
     * horizontal axis and x1 equals x2 for a vertical one.
     */
    float y1;
    float x2;
    float y2;
    /**
     * A single line object draws the axis line and every tick, so its style and location are reset
     * before each paint call.
     */
    LineObject line;
    
    /**
     * コンストラクタ
     */
    public RectItemAxis(RectItemAxisProperties prop){
        this.prop = prop;
        // Links the properties back to this object before anything else reads them.
        prop.setGraphicObject(this);
        
        line = new LineObject(new LineProperties(prop.axisLineStyle, false));
    }
    
    //ChartObject関連--------------------------------------------------------
    /**
     * Chartオブジェクト参照を読み込むときに利用する
     * @param chart Chartオブジェクト
     */
    public void initialize(RectChart chart){
        // Stored as ChartObject, but the other methods cast it to RectangleChart, so they throw
        // ClassCastException for any other chart type.
        this.chart = (ChartObject)chart;
        line.initialize();
    }
    
    /**
     * 設定情報から作成されているプロパティ以外の情報をプロパティから生成
     */
    public void initializeByProperties(){
        prop.initializeByProperties();
    }
    
    /**
     * このグラフオブジェクトに対応するGraphicPropertiesオブジェクトを
     * 返す
     * @return GraphicPropertiesオブジェクト
     */
    public GraphicProperties getGraphicProperties(){
        return prop;
    }

    //設定・指定時の初期化--------------------------------------------------------
    /**
     * 項目軸のグラフィック情報関係を初期化　
     * 軸傾き、目盛り、ラベルテキストの初期化
     */
    public void initAxis(){
        // itemNum must be set first because setGraduation, setLabelTexts and isMarkerCentered all
        // read it; setMarkerTypeInfo must precede setGraduation because isMarkerCentered reads
        // withMarker[0].
        itemNum = ((RectangleChart)chart).getItemNum(1);
        setMarkerTypeInfo();
        setOrientation();
        setGraduation();
        setLabelTexts();
    }
    
    /**
     * マーカ位置が中央かどうか
     * 		軸位置が分割中央の場合は必ず中央
     * 		軸位置が原点交差の場合はアクティブマーカが中央でない場合を除いては中央
     * @return マーカ位置が中央かどうか
     */
    public boolean isMarkerCentered() {
    	
    	// axisPosition 0 centers items only if some series on this axis uses marker type 0 or
    	// there is at most one item; 1 puts items on the ticks; 2 always centers. For example,
    	// position 0 with 5 items and no type-0 series gives false, so 4 divisions are used.
    	switch(prop.axisPosition) {
    		case 0:
    			return withMarker[0] || itemNum <= 1;
    		case 1:
    			return false;
    		case 2:
    			return true;
    	}
    	
    	// Any axisPosition other than 0, 1 or 2 is rejected here, which also stops the graduation
    	// and label layout that depend on this answer.
    	throw new IllegalStateException("wrong axisPosition:" + prop.axisPosition);
	}
    
    /**
     * 軸がX,Y軸の原点交差側にあるかどうか
     * @return X,Y軸の原点交差側にあるか
     */
    private boolean isAxisOrgSide() {
    	
    	//親チャート取得
   		RectangleChart chart = (RectangleChart)this.chart;
   		// The answer is passed to the graduation's isDirection... checks to decide which side of
   		// the axis the ticks go on.
   		RectAxesProperties chartAxesProperties = chart.getChartAxesProperties();

    	//プロットエリア取得
    	RectPlotArea plotArea = (RectPlotArea)chart.plotArea;
    	RectangleProperties trueAreaRectProp = plotArea.getTrueAreaRectProp();
    	
    	// Orientation 0 is the horizontal-axis case, so the y of the line is compared with the
    	// plot area centre; otherwise x is compared. The result is true when the line lies at the
    	// smaller coordinate.
    	if(chartAxesProperties.orientation == 0) {
    		return y1 < trueAreaRectProp.cy;
    	}
    	else {
    		return x1 < trueAreaRectProp.cx;
    	}
    }
    
    /**
     * マーカの種類情報の設定
     */
    public void setMarkerTypeInfo(){
        //markerTypeInfo初期化
        for(int i = 0; i < 3; i++){
            // All three flags are cleared so that flags from an earlier call do not remain when
            // series change.
            withMarker[i] = false;
        }
        
        RectAxesProperties parentBean = (RectAxesProperties)prop.getParentBean();
        
        //次軸の場合でも影響を受けるのは第二項目軸を使う場合のみ
        if(!(parentBean.useSecondItemAxis)){
            // The second item axis with no second item axis in use returns here with every flag
            // false.
            if(prop.index == 1){
                return;
            }
        }
        
        //親チャート取得
        RectangleChart chart = (RectangleChart)this.chart;
        
        //各MarkerBarの情報を確認
        ArrayList dataSeriesList = chart.getDataSeriesList();
        int size = dataSeriesList.size();
        for(int i = 0; i < size; i++){
            DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
            DataSeriesProperties seriesProp = 
                (DataSeriesProperties)dataSeries.getProperties();
            
            // A series counts if its value axis maps to this item axis, or, when only one item
            // axis is used, if this is axis 0, so then every series counts. valueMarkerType is
            // used directly as an index, so it has to be 0, 1 or 2.
            if(chart.getItemAxisIndex(seriesProp.valueAxisIndex) == prop.index ||
                    (prop.index == 0 && !(parentBean.useSecondItemAxis))){
                int valueMarkerType = seriesProp.valueMarkerProp.valueMarkerType;
                withMarker[valueMarkerType] = true;
            }
        }
    }
    
    /**
     * 項目軸の傾きを設定
     */
    public void setOrientation(){
        RectAxesProperties chartAxesProperties = 
            ((RectangleChart)chart).getChartAxesProperties();

        // The item graduation takes its orientation from the shared axes settings, so it flips
        // together with the chart orientation.
        prop.graduation.setOrientation(chartAxesProperties.orientation);
    }
    
    /**
     * 目盛り設定
     */
    public void setGraduation(){
        RectangleChart chart = (RectangleChart)this.chart;
        
        // The second axis skips graduation setup only when it is neither shown nor in use.
        if(prop.index == 1){
            if(!(chart.getChartAxes().showSecondItemAxis()) && 
                    !(chart.getChartAxesProperties().useSecondItemAxis)){
                return;
            }
        }
        
        int begin = 0;
        // Centered items need one division per item, while items on the ticks need one fewer. With
        // 4 items this gives 0..4 and 0..3.
        int end = (isMarkerCentered() ? itemNum : itemNum - 1);

        prop.graduation.initializeItemGraduation(begin, end);
    }
    
    /**
     * ラベルテキスト生成
     */
    public void setLabelTexts(){
        RectangleChart chart = (RectangleChart)this.chart;
        
        //第二項目軸を使わないときは何もせずに終了
        if(prop.index == 1){
            // The second axis builds labels only when it is shown; being in use is not enough
            // here, unlike in setGraduation.
            if(!(chart.getChartAxes().showSecondItemAxis())){
                return;
            }
        }
        
        //非表示のときは何もせずに終了
        if(prop.labelType == 0){
            // Clearing the list means painting, getExactBound and setLabelLocation all see no
            // labels.
            labelTexts.clear();
            return;
        }
        
        //項目数取得
        int itemNum = this.itemNum;
        
        //テキスト作成
        labelTexts.clear();
        //テキスト作成
        TextObjectEx labelText = null;
        // One text object per item is created, then each is filled in the next loop.
        for(int i = 0; i < itemNum; i++){
            labelText = TextObjectEx.createInstance(prop);
            labelText.initialize();
            labelTexts.add(labelText);
        }

        //各テキストの設定
        ChartData chartData = chart.getChartData();
        for(int i = 0; i < itemNum; i++){
            labelText = (TextObjectEx)labelTexts.get(i);
            // labelType 1 numbers the items from 1 ("1", "2", ...); any other nonzero type takes
            // the item names from the chart data by zero-based index.
            if(prop.labelType == 1){
                labelText.setSimpleText(prop.labelTextStyle, "" + (i + 1));
            }
            else{
                labelText.setSimpleText(prop.labelTextStyle, chartData.getItemName(i));
            }
        }
    }
    
    /**
     * ラベルテキストのスタイルを更新
     */
    public void updateLabelStyle() {
    	// Only the style is reapplied; the text objects and their contents are kept.
    	int size = labelTexts.size();
    	for(int i = 0; i < size; i++) {
    		((TextObjectEx)labelTexts.get(i)).updateSimpleStyle(prop.labelTextStyle);
    	}
    }    
    
    /**
     * 位置と値の設定
     * @param location 位置
     * @param locationValue 値
     */
    public void setLocationAndLocationValue(int location, BigDecimal locationValue){
        // These values are only stored; setLocation turns them into a concrete value and a
        // position.
        prop.location = location;
        prop.locationValue = locationValue;
    }
    
    /**
     * 各種位置、寸法の設定
     */
    public void setLocation(){
        RectangleChart chart = (RectangleChart)this.chart;
        
        //取得
        RectangleProperties areaRectProp = chart.getPlotAreaProperties().areaRectProp;
        float x1Value = areaRectProp.getX1Value();
        float y1Value = areaRectProp.getY1Value();
        float x2Value = areaRectProp.getX2Value();
        float y2Value = areaRectProp.getY2Value();
        RectAxesProperties chartAxesProperties = 
            chart.getChartAxesProperties();
        RectValueAxisProperties valueProp = 
            chartAxesProperties.valueAxisProps[prop.index];
        // The value axis with the same index as this item axis sets where this line crosses.
        AxisGraduation valueGraduation = valueProp.graduation;
        
        //軸値反映
        BigDecimal orgLocationValue = 
            valueGraduation.getLocationValue(prop.location, prop.locationValue);
        prop.locationValue = orgLocationValue;
        
        //値に対する位置取得
        float ratio = 0f;
        // ratio is the crossing value's fraction of the value range. With min 0, max 100 and
        // crossing value 25 the ratio is 0.25. When max is not above min the ratio stays 0. The
        // fixed scale of 16 with HALF_EVEN rounding keeps divide from throwing on non-terminating
        // results such as 1/3.
        if(valueGraduation.max.compareTo(valueGraduation.min) > 0){
            ratio = orgLocationValue.subtract(valueGraduation.min)
                    .divide(valueGraduation.max.subtract(valueGraduation.min), 
                            16, BigDecimal.ROUND_HALF_EVEN).floatValue();
        }

        //項目軸作成(水平軸)        
        if(chartAxesProperties.orientation == 0){
            
            //Y座標設定
            if(valueProp.direction == 2){
                // Value direction 2 measures from the y2 edge toward y1; otherwise from y1. With
                // height 200 and ratio 0.25 the line sits 50 units from the chosen edge.
                y1 = y2Value - (areaRectProp.height * ratio);
            }
            else{
                y1 = y1Value + (areaRectProp.height * ratio);
            }
            y2 = y1;
            
            //X座標設定
            x1 = x1Value;
            x2 = x2Value;
        }
        //項目軸作成(垂直軸)
        else{

            //X座標設定
            if(valueProp.direction == 1){
                // Value direction 1 measures from the x1 edge; any other direction measures from
                // x2.
                x1 = x1Value + (areaRectProp.width * ratio);
            }
            else{
                x1 = x2Value - (areaRectProp.width * ratio);
            }
            x2 = x1;
            
            //Y座標設定
            y1 = y1Value;
            y2 = y2Value;
        }
    }
    
    /**
     * 各ラベルテキストの位置、寸法の設定
     * 未スクロール時にオブジェクトが表示されているエリアに配置
     */
    public void setLabelLocation(){
        
        //非表示のときは何もせずに終了
        if(prop.labelType == 0){
            return;
        }
        
        RectangleChart chart = (RectangleChart)this.chart;
        //取得
        RectangleProperties areaRectProp = chart.getPlotAreaProperties().areaRectProp;
        RectAxesProperties chartAxesProperties = chart.getChartAxesProperties();
        
        //ラベル領域の幅を取得
        float labelWidth = 0f;
        for(int i = 0; i < labelTexts.size(); i++){
            TextObjectEx labelText = (TextObjectEx)labelTexts.get(i);
            // Each label is first laid out at the origin with no width limit so its natural width
            // can be read. The widest one sets one common width for all labels.
            labelText.setTextRegion(0f, 0f);
            labelText.setGraphicData();
            labelWidth = Math.max(labelWidth, labelText.getWidth());
        }

        //プロットエリアの中心を取得
        float cx = areaRectProp.cx;
        float cy = areaRectProp.cy;
        
        //軸上の目盛り幅に対するラベル設定
        int divisionNum = (isMarkerCentered() ? itemNum : itemNum - 1);

        //項目軸作成(水平軸)        
        if(chartAxesProperties.orientation == 0){
            //項目幅設定
            float itemWidth = (this.x2 - this.x1) / divisionNum;
            //項目境界問題対応
            float itemBounderGap = (isMarkerCentered() ? itemWidth / 2f : 0f);
            //プロットエリア外にラベルが存在する場合、自動でプロットエリア側に移動
            boolean moveToPlotArea = y1 < cy &&
                (prop.location == RectAxesProperties.MINIMUM || 
                        prop.location == RectAxesProperties.MAXIMUM);
            //ラベル座標設定
            float labelY;
            // When the line sits at the smaller-y side at a MINIMUM or MAXIMUM location, the
            // labels go on the other side of the line, at y1 minus the gap, and are later shifted
            // up by their own height.
            if(moveToPlotArea){
                labelY = y1 - prop.labelLocation;
            }
            else{
                labelY = y1 + prop.labelLocation;
            }
            float labelX;
            // Item direction 1 starts the first label at the x1 end and steps toward x2; any other
            // direction starts at x2 and steps back.
            if(prop.direction == 1){
                labelX = this.x1 + itemBounderGap;
            } else{
                labelX = this.x2 - itemBounderGap;
            }
            //ラベル座標設定
            for(int i = 0; i < labelTexts.size(); i++){
                TextObjectEx labelText = (TextObjectEx)labelTexts.get(i);
                float settedLabelWidth = labelWidth;
                // The common-width region is centred on labelX, so every label is centred under
                // its item.
                labelText.setTextRegion(labelX - (settedLabelWidth / 2f), labelY, 
                        settedLabelWidth);
                labelText.setGraphicData();
                //プロットエリア内に移動
                if(moveToPlotArea){
                	// The region is laid out from labelY downward, so moving by the full height
                	// puts the label's bottom edge at labelY.
                	labelText.translate(0, -labelText.getHeight());
                }
                if(prop.direction == 1){
                    labelX += itemWidth;
                } 
                else{
                    labelX -= itemWidth;
                }
            }
        }
        //項目軸作成(垂直軸)
        else{
            //項目幅設定
            float itemWidth = (this.y2 - this.y1) / divisionNum;
            //項目境界問題対応
            float itemBounderGap = (isMarkerCentered() ? itemWidth / 2f : 0f);
            //プロットエリア外にラベルが存在する場合、自動でプロットエリア側に移動
            boolean moveToPlotArea = x1 < cx &&
                (prop.location == RectAxesProperties.MINIMUM || 
                        prop.location == RectAxesProperties.MAXIMUM);
            //ラベル座標設定
            float labelX;
            // In the vertical case the side test uses x against the plot area centre; moved labels
            // are later shifted left by the full label width.
            if(moveToPlotArea){
                labelX = x1 - prop.labelLocation;
            }
            else{
                labelX = x1 + prop.labelLocation;
            }            
            float labelY;
            // Item direction 2 starts at y2 and steps toward y1; any other direction starts at y1.
            if(prop.direction == 2){
                labelY = this.y2 - itemBounderGap;
            } else{
                labelY = this.y1 + itemBounderGap;
            }
            //ラベル座標設定
            for(int i = 0; i < labelTexts.size(); i++){
                TextObjectEx labelText = (TextObjectEx)labelTexts.get(i);
                float settedLabelWidth = labelWidth;
                labelText.setTextRegion(labelX, labelY, settedLabelWidth);
                labelText.setGraphicData();
                //プロットエリア内に移動
                labelText.translate((moveToPlotArea ? -settedLabelWidth : 0f), 
                        -labelText.getHeight() / 2f);
                if(prop.direction == 2){
                    labelY -= itemWidth;
                } 
                else{
                    labelY += itemWidth;
                }
            }
        }
    }
    
    /**
     * オブジェクトを描画
     * @param fg グラフィッカ
     */
    public void paintFigure(FGraphics fg){
        
        //軸線描画
        line.setLineStyle(prop.axisLineStyle);
        // The axis line is drawn first, then ticks only if showGradLine is set; labels are drawn
        // separately by paintText.
        line.setLocation(x1, y1, x2, y2);
        line.paint(fg, 0);
        
        //目盛り線描画
        if(prop.graduation.showGradLine){
            RectAxesProperties chartAxesProperties = 
                ((RectangleChart)chart).getChartAxesProperties();
            AxisGraduation graduation = prop.graduation;
            
            //項目軸作成(水平軸)        
            if(chartAxesProperties.orientation == 0){
                paintHorzGradLines(fg, chartAxesProperties, graduation);
            }
            //項目軸作成(垂直軸)
            else{
            	paintVertGradLines(fg, chartAxesProperties, graduation);
            }
    
        }
    }
    
    /**
     * テキストを描画
     * @param fg グラフィッカ
     */
    public void paintText(FGraphics fg){
        
        // labelType 0 means the labels are hidden, and setLabelTexts leaves the list empty in that
        // case.
        if(prop.labelType != 0){
            paintLabelTexts(fg);
        }
    }
    
    /**
     * 単体ヒント描画時処理
     * @param fg グラフィッカ
     */
    public void paintHint(FGraphics fg){
    	// The hint is drawn only when the inherited selected flag is set.
    	if(selected){
        	super.paintHint(fg);
        }
    }
    
    /**
     * 水平方向に目盛線を描画
     * @param fg グラフィッカ
     */
    private void paintHorzGradLines(FGraphics fg, 
            RectAxesProperties chartAxesProperties, 
            AxisGraduation graduation){
        
        // The tick step in items is unit plus the constant NumericalConstants.VALUE_0_5D,
        // truncated to an int by intValue.
        int division = graduation.unit.add(NumericalConstants.VALUE_0_5D).intValue();
        // Main ticks are 24 units long and auxiliary ticks are half that.
        float gradLength = 24f;
        float y1Grad = y1;
        float y2Grad = y1;
        float y1AuxGrad = y1;
        float y2AuxGrad = y1;
        
        //表示位置別に目盛線の縦位置を取得
        if(graduation.isDirectionUp(isAxisOrgSide())){
            y1Grad = y1;
        	y2Grad = y1 - gradLength;
        }
        else if(graduation.isDirectionDown(isAxisOrgSide())){
            y1Grad = y1;
            y2Grad = y1 + gradLength;
        }
        else {
        	// When neither up nor down applies, the tick crosses the line and reaches 24 units on
        	// each side; y2 equals y1 here.
        	y1Grad = y1 - gradLength;
        	y2Grad = y2 + gradLength;
        }
        
        //補助線描画まで指定した場合の補助線位置取得
        if(prop.graduation.showAuxGradLine){
        	if(graduation.isAuxDirectionUp(isAxisOrgSide())){
            	y1AuxGrad = y1;
            	y2AuxGrad = y1 - gradLength / 2f;
            }
            else if(graduation.isAuxDirectionDown(isAxisOrgSide())){
            	y1AuxGrad = y1;
                y2AuxGrad = y1 + gradLength / 2f;
            }
            else {
            	y1AuxGrad = y1 - gradLength / 2f;
            	y2AuxGrad = y1 + gradLength / 2f;
            }
        }
        
        int divisionNum = (isMarkerCentered() ? itemNum : itemNum - 1);
        // gradWidth is the distance between ticks: axis length times step over divisions. With
        // length 400, 4 divisions and step 2 the distance is 200, so a tick falls on every second
        // item boundary.
        float gradWidth = (this.x2 - this.x1) * division / divisionNum;

        //補助線の間隔
        float auxGap = gradWidth / graduation.auxDivision;
        
        float gradX;
        float auxGradX;
    
        //目盛の描画
        if(prop.direction == 1){
            gradX = x1;
            // i counts item boundaries in steps of division and runs one step past divisionNum.
            // That extra step draws auxiliary ticks between the last main tick and the axis end,
            // while main ticks are drawn only for i up to divisionNum. Example: divisionNum 5 and
            // step 2 gives i = 0, 2, 4, 6, with main ticks at 0, 2 and 4.
            for(int i = 0; i < divisionNum + division; i += division){
                if(i >= 0 && i <= divisionNum){
                    //目盛線描画
                    line.setLineStyle(graduation.lineStyle);
                    line.setLocation(gradX, y1Grad, gradX, y2Grad);
                    line.paint(fg, 0);
                }
                auxGradX = gradX;
                //補助線描画まで指定した場合の補助線位置取得
                if(prop.graduation.showAuxGradLine){
                    //補助線描画
                    line.setLineStyle(graduation.auxLineStyle);
                    // auxDivision - 1 auxiliary ticks are spread evenly after each main tick. Only
                    // those strictly inside the axis ends are drawn, which cuts off any that the
                    // extra final step would place beyond the line.
                    for(int j = 1; j < graduation.auxDivision; j++){
                        auxGradX += auxGap;
                        if(auxGradX > x1 && auxGradX < x2) {
                        	line.setLocation(auxGradX, y1AuxGrad, auxGradX, y2AuxGrad);
                            line.paint(fg, 0);
                        }
                    }
                } 
                //座標が進まない場合は終了
                if(gradX == gradX + gradWidth){
                    return;
                }
                gradX += gradWidth;
            }
        } 
        else{
            // Same walk mirrored: it starts at x2, moves toward x1 and steps the auxiliary ticks
            // backward.
            gradX = x2;
            for(int i = 0; i < divisionNum + division; i += division){
                if(i >= 0 && i <= divisionNum){
                    //目盛線描画
                    line.setLineStyle(graduation.lineStyle);
                    line.setLocation(gradX, y1Grad, gradX, y2Grad);
                    line.paint(fg, 0);
                }
                auxGradX = gradX;
                //補助線描画まで指定した場合の補助線位置取得
                if(prop.graduation.showAuxGradLine){
                    //補助線描画
                    line.setLineStyle(graduation.auxLineStyle);
                    for(int j = 1; j < graduation.auxDivision; j++){
                        auxGradX -= auxGap;
                        if(auxGradX > x1 && auxGradX < x2) {
                        	line.setLocation(auxGradX, y1AuxGrad, auxGradX, y2AuxGrad);
                            line.paint(fg, 0);
                        }
                    }
                }
                // This branch also stops when a division of 0 leaves the coordinate unmoved.
                if(gradX == gradX - gradWidth){
                    return;
                }
                gradX -= gradWidth;
            }
        }
    
    }
    
    /**
     * 垂直方向に目盛線を描画
     * @param fg グラフィッカ
     */
    private void paintVertGradLines(FGraphics fg, 
            RectAxesProperties chartAxesProperties, 
            AxisGraduation graduation){
        
        // The vertical version repeats the horizontal logic with x and y swapped, using
        // isDirectionRight and isDirectionLeft for the tick side.
        int division = graduation.unit.add(NumericalConstants.VALUE_0_5D).intValue();
        float gradLength = 24f;
        float x1Grad = x1;
        float x2Grad = x1;
        float x1AuxGrad = x1;
        float x2AuxGrad = x1;
        
        //表示位置別に目盛線の横位置を取得
        if(graduation.isDirectionRight(isAxisOrgSide())){
        	x1Grad = x1;
            x2Grad = x1 + gradLength;
        }
        else if(graduation.isDirectionLeft(isAxisOrgSide())){
        	x1Grad = x1;
        	x2Grad = x1 - gradLength;
        }
        else {
        	x1Grad = x1 - gradLength;
        	x2Grad = x2 + gradLength;
        }
        
        //補助線描画まで指定した場合の補助線位置取得
        if(prop.graduation.showAuxGradLine){
        	if(graduation.isAuxDirectionRight(isAxisOrgSide())){
            	x1AuxGrad = x1;
            	x2AuxGrad = x1 + gradLength / 2f;
            }
        	else if(graduation.isAuxDirectionLeft(isAxisOrgSide())){
            	x1AuxGrad = x1;
            	x2AuxGrad = x1 - gradLength / 2f;
            }
            else {
            	x1AuxGrad = x1 - gradLength / 2f;
            	x2AuxGrad = x1 + gradLength / 2f;
            }
        }
        
        int divisionNum = (isMarkerCentered() ? itemNum : itemNum - 1);
        // gradHeight plays the role of gradWidth along the y span of the line.
        float gradHeight = (this.y2 - this.y1) * division / divisionNum;
        
        //補助線の間隔
        float auxGap = gradHeight / graduation.auxDivision;
        
        float gradY;
        float auxGradY;
        
        if(prop.direction == 2){
            // Item direction 2 walks from y2 toward y1, which matches the order that
            // setLabelLocation uses for labels.
            gradY = y2;
            for(int i = 0; i < divisionNum + division; i += division){
                if(i >= 0 && i <= divisionNum){
                    //目盛線描画
                    line.setLineStyle(graduation.lineStyle);
                    line.setLocation(x1Grad, gradY, x2Grad, gradY);
                    line.paint(fg, 0);
                }
                auxGradY = gradY;
                //補助線描画
                if(prop.graduation.showAuxGradLine){
                    //補助線描画
                    line.setLineStyle(graduation.auxLineStyle);
                    for(int j = 1; j < graduation.auxDivision; j++){
                        auxGradY -= auxGap;
                        if(auxGradY > y1 && auxGradY < y2) {
                        	line.setLocation(x1AuxGrad, auxGradY, x2AuxGrad, auxGradY);
                            line.paint(fg, 0);
                        }
                    }
                }
                //座標が進まない場合は終了
                if(gradY == gradY - gradHeight){
                    return;
                }
                gradY -= gradHeight;
            }
        }
        else{
            // Any other direction walks from y1 toward y2.
            gradY = y1;
            for(int i = 0; i < divisionNum + division; i += division){
                if(i >= 0 && i <= divisionNum){
                    //目盛線描画
                    line.setLineStyle(graduation.lineStyle);
                    line.setLocation(x1Grad, gradY, x2Grad, gradY);
                    line.paint(fg, 0);
                }
                auxGradY = gradY;
                //補助線描画
                if(prop.graduation.showAuxGradLine){
                    //補助線描画
                    line.setLineStyle(graduation.auxLineStyle);
                    for(int j = 1; j < graduation.auxDivision; j++){
                        auxGradY += auxGap;
                        if(auxGradY > y1 && auxGradY < y2) {
                        	line.setLocation(x1AuxGrad, auxGradY, x2AuxGrad, auxGradY);
                            line.paint(fg, 0);
                        }
                    }
                }
                // Like the other branch, this path stops when a step does not move the coordinate.
                if(gradY == gradY + gradHeight){
                    return;
                }
                gradY += gradHeight;
            }
        }
    }
    
    
    /**
     * ラベルテキストを描画
     * @param fg グラフィッカ
     */
    private void paintLabelTexts(FGraphics fg){
        //隣のテキストと被らないようにして表示
        TextObjectEx lastLabelText = null;
        // A label is skipped if it overlaps the last painted label. It is also skipped if it
        // overlaps the next label while the previous label was painted, so the next one gets the
        // place. Example: A is painted, B overlaps A and is skipped, then C is tested against A.
        TextObjectEx nextLabelText = null;
        boolean paintText = false;
        for(int i = 0; i < labelTexts.size(); i++){
            TextObjectEx labelText = (TextObjectEx)labelTexts.get(i);
            
            //次のテキスト取得
            if(i == labelTexts.size() - 1){
                nextLabelText = null;
            }
            else{
                nextLabelText = (TextObjectEx)labelTexts.get(i + 1);
            }
            
            //直前のテキストを表示したか
            boolean lastPainted = paintText;
            
            //同一直線状で位置が被る場合は非表示に
            paintText = true;
            if(lastLabelText != null && lastLabelText.getExactBound()
                    .intersects(labelText.getExactBound())){
                paintText = false;
            }
            else if(nextLabelText != null && nextLabelText.getExactBound()
                    .intersects(labelText.getExactBound())){
                if(lastPainted){
                    paintText = false;
                }
            }
            
            if(paintText){
                lastLabelText = labelText;
                labelText.paint(fg);
            }
        }
    }
    
    /**
     * グラフィックオブジェクトが存在する領域を返す
     * @return 実領域
     */
    public Rectangle2D.Float getExactBound(){
        
        //すでに設定済みの場合はそれを返す
        if(exactBound != null){
            // The bound is cached in the inherited field; setGraphicData clears it so a new layout
            // is measured.
            return exactBound;
        }
        
        Rectangle2D.Float exactBound = null;
        //親チャート取得
        RectAxesProperties chartAxesProperties = 
            ((RectangleChart)chart).getChartAxesProperties();
        AxisGraduation graduation = prop.graduation;

        float gradLength = 24f;
        
        //項目軸作成(水平軸)        
        if(chartAxesProperties.orientation == 0){
            // A zero-size rectangle at one end is grown to the other end, so it spans the line
            // whatever the coordinate order.
            exactBound = new Rectangle2D.Float(x1, y1, 0f, 0f);
            exactBound.add(x2, y2);
            
            //目盛り線描画まで指定した場合
            if(prop.graduation.showGradLine){
            	//表示位置別に目盛線の縦位置を取得
	            if(graduation.isDirectionUp(isAxisOrgSide())){
	            	exactBound.add(x1, y1 - gradLength);
	            }
	            else if(graduation.isDirectionDown(isAxisOrgSide())){
	            	exactBound.add(x1, y1 + gradLength);
	            }
	            else {
	            	exactBound.add(x1, y1 - gradLength);
	            	exactBound.add(x1, y1 + gradLength);
	            }
            }
            
        }
        //項目軸作成(垂直軸)
        else{
            // In the vertical case the ticks extend along x, so the bound grows left or right of
            // x1.
            exactBound = new Rectangle2D.Float(x1, y1, 0f, 0f);
            exactBound.add(x2, y2);
            
            //目盛り線描画まで指定した場合
            if(prop.graduation.showGradLine){
	            //表示位置別に目盛線の横位置を取得
	            if(graduation.isDirectionRight(isAxisOrgSide())){
	            	exactBound.add(x1 + gradLength, y1);
	            }
	            else if(graduation.isDirectionLeft(isAxisOrgSide())){
	            	exactBound.add(x1 - gradLength, y1);
	            }
	            else {
	            	exactBound.add(x1 + gradLength, y1);
	            	exactBound.add(x1 - gradLength, y1);
	            }
            }
            
        }
        
        //ラベル描画まで指定した場合
        if(prop.labelType != 0){
            // Every label's own bound is added, so the result covers all labels, including any
            // that paintLabelTexts skips for overlap.
            for(int i = 0; i < labelTexts.size(); i++){
                TextObjectEx labelText = (TextObjectEx)labelTexts.get(i);
                exactBound.add(labelText.getExactBound());
            }
        }
        
        //実領域保存
        this.exactBound = exactBound;
        return exactBound;
    }
    
    /**
     * オブジェクトの存在する範囲をいっているRectangle2D 
     * を返す
     * @return 範囲
     */
    public Rectangle2D.Float getBound(){
        
        //親チャート取得
        RectAxesProperties chartAxesProperties = 
            ((RectangleChart)chart).getChartAxesProperties();
        //軸線の幅を取得
        float as = prop.axisLineStyle.width;

        //実領域付加
        Rectangle2D.Float bound = 
            new Rectangle2D.Float(exactBound.x, exactBound.y, 
                    exactBound.width, exactBound.height);
        
        //項目軸作成(水平軸)        
        if(chartAxesProperties.orientation == 0){
        	
        	//軸の幅を追加
            bound.add(x1, y1 - as * 2f);
            // Together with the add above, this widens the bound by twice the axis line width
            // across the line; a width of 1.5 gives 3 units on each side. It copies the cached
            // exactBound field, so getExactBound has to have run first.
            bound.add(x1, y1 + as * 2f);
        }
        //項目軸作成(垂直軸)
        else{
        	//軸の幅を追加
            bound.add(x1 - as * 2f, y1);
            bound.add(x1 + as * 2f, y1);
        }
        
        return bound;
    }
    
    /**
     * 指定の座標が物体の境界上にあるかを返す
     * @param x X座標
     * @param y Y座標
     * @return 境界上にあるか
     */
    public boolean isOnBoundary(float x, float y){
        // This method returns false for every point; selection uses contains and isOnAxis instead.
        return false;
    }
    
    /**
     * 指定の座標が物体内にあるかを返す
     * @param x X座標
     * @param y Y座標
     * @return 物体内にあるか
     */
    public boolean contains(float x, float y){
        Rectangle2D.Float bound = getExactBound();
        // The edges count as inside, and the area includes the ticks and labels from
        // getExactBound.
        return x >= bound.x && x <= bound.x + bound.width &&
            y >= bound.y && y <= bound.y + bound.height;
    }
    
    /**
     * 指定の座標が軸上にあるかを返す
     * @param x X座標
     * @param y Y座標
     * @return 軸上にあるか
     */
    public boolean isOnAxis(float x, float y){
    	
    	float distSegment2 = Geometry.distSegmentPoint2(x1, y1, x2, y2, x, y);
        float gi = prop.getGraphicInfo().getTolerance();
        // Both sides are squared, so no square root is needed; a tolerance of 3 accepts points
        // whose squared distance is at most 9.
        return distSegment2 <= gi * gi;
    }
    
    
    /**
     * 指定されたx,y座標にあるサブオブジェクトを取得
     * @param x x座標
     * @param y y座標
     * @return サブオブジェクト
     */
    public GraphicObject selectSubobject(float x, float y){
        subobject = null;
        // The axis is hit-tested as one piece: it returns itself when the point is inside its area
        // or near the line, otherwise null.
        if(contains(x, y) || isOnAxis(x, y)){
            subobject = this;
        }
        return subobject;
    }
    
    public void setShape(){
        
    }
    
    /**
     * グラフィックデータの設定
     */
    public void setGraphicData(){
        // The order matters. setLocation needs the value axis graduation, setLabelLocation needs
        // the new endpoints, and the bound is rebuilt last so it includes the placed labels.
        setOrientation();
        
        //位置、寸法設定
        setLocation();
        updateLabelStyle();
        setLabelLocation();
        
        //Bound初期化
        this.exactBound = null;
        getExactBound();
    }
    
    /**
     * オブジェクトの移動
     * @param dx 横位置変化量
     * @param dy 縦位置変化量
     * @return 移動を承認するかどうか
     */
    public boolean translate(float dx, float dy){
    	// Dragging is refused; the position comes only from the value axis crossing setting.
    	return false;
    }
    
    /**
     * アクションインデックスの取得
     */
    public int getActionIndex(String command){
        // 0 is returned for every command.
        return 0;
    }
    
    //--------------------------------------------------------------------
    /**
     * 設定ダイアログを表示
     * @return 設定情報は更新されたか
     */
    public boolean configRectItemAxis(){
        
        //親情報取得
        RectValueAxisProperties valueProps = (RectValueAxisProperties)
        ((RectangleChart)chart).getChartAxes().valueAxes[prop.index].getProperties();
        
        //設定完了時に実行するオブジェクト生成
        ChartObjectUpdater updater = new ChartObjectUpdater(){
            // The dialog can call this before it closes. It expects Object[]{item axis properties,
            // value axis properties} and applies them through updateRectItemAxis, like the return
            // path below.
            public void update(Object obj){
                
                if(obj != null){
                    //設定情報更新
                    RectItemAxisProperties itemAxisProps = 
                        (RectItemAxisProperties)((Object[])obj)[0];
                    RectValueAxisProperties valueProps = 
                        (RectValueAxisProperties)((Object[])obj)[1];
                    updateRectItemAxis(itemAxisProps, valueProps);
                }
            }
        };
        
        //設定ダイアログ表示
        SVFConfigInfo info = null;
        info = prop.getSVFConfigInfo();
        
        // The dialog gets the config info, graphic info, both property sets, the centering flag,
        // the chart axes properties and the updater. A non-null result holds the new item and
        // value properties; a null result changes nothing and returns false.
        Object[] ret = 
            (Object[])prop.getSVFConfigInfo().showConfigDialog(
                    "jp.co.cybelio.designer.dialog.dialogjfd.RectItemAxisDialog", 
                    new Object[]{info, prop.getGraphicInfo(), prop, valueProps, new Boolean(isMarkerCentered()), ((RectangleChart)chart).getChartAxesProperties(),
                                   updater});
        if(ret != null){
            updateRectItemAxis(
            		(RectItemAxisProperties)ret[0], (RectValueAxisProperties)ret[1]);
            return true;
        }
        else{
            return false;
        }
    }
    
    /**
     * 横軸の設定情報更新
     * @param itemProp 項目軸プロパティ
     * @param valueProp 軸プロパティ
     */
    public void updateRectItemAxis(
    		RectItemAxisProperties itemProp, RectValueAxisProperties valueProp){
        
        //RectItemAxisオブジェクト, RectValueAxisオブジェクト取得
        if(itemProp == null || valueProp == null){
            // Both property sets are needed, so a partial result is ignored.
            return;
        }
        
        //親Bean取得
        RectangleChart chart = (RectangleChart)this.chart;
        RectAxes chartAxes = chart.getChartAxes();
        RectAxesProperties chartAxesProp = (RectAxesProperties)chartAxes.getProperties();
        RectValueAxis valueAxis = chartAxes.valueAxes[prop.index];
        RectValueAxisProperties valueAxisProp = (RectValueAxisProperties)valueAxis.getProperties();
        
        //更新時のチェック用情報保存
        int oldDirection = prop.direction;
        int oldLocation = valueAxisProp.location;
        BigDecimal oldLocationValue = valueAxisProp.locationValue;
        int oldAxesPos = prop.axisPosition;
        
        //最小値・最大値変更チェック用にオブジェクトから取得
        boolean oldAutoValue = prop.graduation.autoUnit;
        AxisGraduation graduation = prop.graduation;
        BigDecimal oldMin = graduation.min;
        BigDecimal oldMax = graduation.max;
        
        //更新処理
        prop.copy(itemProp);
        
        //最小値・最大値に旧値を代入
        graduation.min = oldMin;
        graduation.max = oldMax;
        
        valueAxisProp.copy(valueProp);
        
        //変化判定
        boolean isChangedDir = prop.direction != oldDirection;
        boolean isChangedAxesPos = prop.axisPosition != oldAxesPos;
        boolean isChangedLoc = valueAxisProp.location != oldLocation;
        // A change in the crossing value counts only when the location is BY_VALUE both before and
        // after. A switch between null and non-null counts as a change. compareTo ignores scale,
        // so 2.0 and 2.00 count as equal.
        boolean isChangedLocVal = oldLocation == RectAxesProperties.BY_VALUE &&
            valueAxisProp.location == RectAxesProperties.BY_VALUE &&
            (oldLocationValue != null ? valueAxisProp.locationValue == null || 
                valueAxisProp.locationValue.compareTo(oldLocationValue) != 0 : 
                    valueAxisProp.locationValue != null);

        //目盛設定
        setGraduation();
        
        //位置、寸法設定
        if(isChangedDir || isChangedAxesPos || isChangedLoc || isChangedLocVal){
            // The value axis crossing value is recomputed against this axis's graduation before
            // the value axis is moved, relabelled and re-bounded.
            valueAxisProp.updateLocationValue(prop.graduation);
            valueAxis.setLocation();
            valueAxis.setLabelLocation();
            valueAxis.resetBounds();
            
            //反対側の軸の場合も変更
            if(isChangedDir && 
                    prop.index == 0){
                // When axis 0 changes direction and no second item axis is used, the second value
                // axis is re-laid out as well.
                if(!(chartAxesProp.useSecondItemAxis)){
                    RectValueAxis secondValueAxis = 
                        chartAxes.valueAxes[1];
                    secondValueAxis.setLocation();
                    secondValueAxis.setLabelLocation();
                    secondValueAxis.resetBounds();
                }
            }
            // This line moves only after the value axis has been updated, and every series is then
            // recomputed from the new axis positions.
            setLocation();
            //関係データ系列再設定
            ArrayList dataSeriesList = chart.getDataSeriesList();
            for(int i = 0; i < dataSeriesList.size(); i++){
                DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
                dataSeries.setGraphicData();
            }
        }
        
        //ラベル
        setLabelTexts();
        // Labels are rebuilt for any new label type or item names, then placed using the current
        // endpoints.
        setLabelLocation();
        
        //Bounds設定
        resetBounds();
        
        //PlotAreaの余白を設定
        RectPlotArea plotArea = (RectPlotArea)chart.plotArea;
        // The plot area margins are recomputed last, after the new bounds are set.
        plotArea.setExtraSpaces();
    }

}
