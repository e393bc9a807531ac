/*
 * Builds, lays out and paints a chart legend with one entry per visible data series, each a marker
 * shape, an optional line sample and a text label, placed in equal cells inside a rectangular
 * frame. initialize(chart) and then initialize(list) build the items through setLegend, and
 * setLocation then sizes the cells, markers and text and positions every item before
 * paintFigureAndText draws them. getCellSize writes the shared direction field, which getTextSize,
 * setItemLocation and setTextLocation read, so it must run first in each layout. Dragging or
 * resizing the frame works on areaRect, keeps a copy in oldAreaRect while the drag lasts, and
 * rolls back any step that leaves the chart area; afterTranslation and afterHandleDragged then lay
 * out again and clear the drag state.
 */
package jp.co.cybelio.chart.object;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ListIterator;

import jp.co.cybelio.chart.ChartUtilities;
import jp.co.cybelio.chart.interfaces.ChartObjectUpdater;
import jp.co.cybelio.chart.misc.MiscChartOption;
import jp.co.cybelio.chart.misc.RectValueMarkerOption;
import jp.co.cybelio.chart.property.ChartProperties;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.LegendProperties;
import jp.co.cybelio.chart.property.RectangleChartProperties;
import jp.co.cybelio.chart.property.SecondaryValueMarkerProperties;
import jp.co.cybelio.chart.property.ValueMarkerProperties;
import jp.co.cybelio.chart.util.PaintTransformer;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.ImageTexture;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.RectangleObject;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.text.TextObjectEx;
import jp.co.cybelio.util.SVFConfigInfo;

public class Legend extends GraphicObject
{
    LegendProperties prop;
    ArrayList dataSeriesList;
    RectangleObject areaRect;

    /**
     * Recomputed by getCellSize on every layout pass; the other layout methods only read it.
     */
    int direction = 1; /* 0は横方向、1は縦方向 */
    /**
     * Holds LegendItem entries in display order; each item's dataSeriesIndex is used as a position
     * in dataSeriesList.
     */
    ArrayList itemList;
    public ChartObject chart;
    /**
     * While handleDragged or translated is true, painting uses oldAreaRect and the hint uses
     * x1..y2 instead of areaRect.
     */
    public boolean handleDragged = false;
    public boolean translated = false;
    /**
     * Copy of the frame properties taken at the first step of a drag; null when no drag is in
     * progress.
     */
    RectangleObject oldAreaRect = null;
    /**
     * Last accepted frame corners, restored when a drag step is rejected.
     */
    float x1, y1, x2, y2;
    /**
     * Shifts painting during a translation; reset in afterTranslation.
     */
    PaintTransformer paintTransformer = new PaintTransformer();

    /**
     * 凡例オブジェクトを作成します。
     * @param prop 凡例プロパティ
     */
    public Legend(LegendProperties prop)
    {
	this.prop = prop;
	// Back-link so the properties object can reach this legend.
	prop.legend = this;
	prop.textStyle.setFixedAlign(0);
	areaRect = new RectangleObject(prop.areaRectProp);

	itemList = new ArrayList();
    }
    
    /**
     * チャートを設定します。
     */
    public void initialize(ChartObject chart)
    {
	this.chart = chart;
    }
    
    /**
     * データ系列を設定します。
     */
    public void initialize(ArrayList list)
    {
	dataSeriesList = list;
	setLegend();
    }

    /**
     * 凡例アイテムの情報を設定します。
     */
    public void setLegend()
    {
	itemList.clear();
	// Runs once per value axis (0, then 1), so all items bound to axis 0 come before those of axis
	// 1.
	for(int k = 0; k < 2; k++)
	{
	    boolean flip = false;
	    // The iteration order is reversed only for rectangle charts: if no marker slot of the axis
	    // has both series and a non-zero lining pattern, the order follows the axis reversal (odd
	    // direction); otherwise it is the opposite. Example: direction 1 with no lining patterns
	    // gives reversed true and manualRange true, so flip is true.
	    ChartProperties chartProp = (ChartProperties)prop.getParentBean();
	    if (chartProp instanceof RectangleChartProperties)
	    {
		RectangleChart rectChart = 
		(RectangleChart)((RectangleChartProperties)chartProp).getGraphicObject();
		RectValueMarkerOption markerOptions = ((RectangleChartProperties)chartProp).valueMarkerOptions[k];
		RectValueAxis valueAxis = rectChart.chartAxes.valueAxes[k];
		boolean autoRangeChecked = valueAxis.seriesNums[0] > 0 && 
			markerOptions.getLiningPattern(0) != 0;
		boolean autoRangeUpperChecked = valueAxis.seriesNums[1] > 0 && 
			markerOptions.getLiningPattern(1) != 0;
		boolean autoRangeLowerChecked = valueAxis.seriesNums[2] > 0 && 
			markerOptions.getLiningPattern(2) != 0;
		boolean manualRange = !autoRangeChecked && !autoRangeUpperChecked && !autoRangeLowerChecked;
		boolean reversed = (valueAxis.prop.direction % 2) != 0;
		if(manualRange)
		    flip = reversed;
		else
		    flip = !reversed;
	    }
	    // Starting the iterator at size() lets previous() walk the list from the end.
	    ListIterator lit = dataSeriesList.listIterator(flip ? dataSeriesList.size() : 0);
	    while (flip ? lit.hasPrevious() : lit.hasNext())
	    {
		DataSeries ds = (DataSeries) (flip ? lit.previous() : lit.next());
		DataSeriesProperties dsProp = (DataSeriesProperties) ds.getProperties();
		// Hidden series and series bound to the other axis get no item.
		if(dsProp.valueAxisIndex == k && dsProp.visible)
		{
		    LegendItem dp = createLegendItem(ds);
		    itemList.add(dp);
		}
	    }
	}
    }
    
    /**
     * プロパティから初期化します。
     */
    public void initializeByProperties()
    {
	areaRect.initialize();
	prop.initializeByProperties();
    }

    public GraphicProperties getGraphicProperties() { return prop; }

    private LegendItem createLegendItem(DataSeries ds)
    {
	DataSeriesProperties dsProp = (DataSeriesProperties)ds.getProperties();
	ValueMarkerProperties valueMarkerProp = dsProp.valueMarkerProp;
	SecondaryValueMarkerProperties secondaryMarkerProp =
		valueMarkerProp.secondaryValueMarkerProp;
	GeneralPath markerPath = null;

	TextObjectEx to = TextObjectEx.createInstance(prop);
	to.initialize();
	to.setSimpleText(prop.textStyle, ds.getName());
	// When secondary markers are possible, a path exists only if the secondary marker type is
	// non-zero; a null path means no marker fill or outline is drawn, only the line sample and
	// text. The empty path is replaced by a real shape in setItemLocation.
	if(ChartUtilities.isSecondaryMarkerPossible(chart, valueMarkerProp.valueMarkerType))
	{
	    if(secondaryMarkerProp.type != 0)
	        markerPath = new GeneralPath();
	}
	else
	{
	    markerPath = new GeneralPath();
	}
	
	return new LegendItem(markerPath, to, dsProp.seriesIndex);
    }

    /**
     * Pushes the shared prop.textStyle to every item label, for example after getTextSize changes
     * the font size.
     */
    public void updateLabelStyle() 
    {
	int len = itemList.size();
	for (int k = 0; k < len; k++)
	{
	    LegendItem item = (LegendItem) itemList.get(k);
	    item.text.updateSimpleStyle(prop.textStyle);
	}
    }
    
    /**
     * Records the frame corners from the properties and clears the cached exact bound so
     * getExactBound recomputes it.
     */
    private void saveFrameLocation()
    {
        x1 = prop.areaRectProp.getX1Value();
        y1 = prop.areaRectProp.getY1Value();
        x2 = prop.areaRectProp.getX2Value();
        y2 = prop.areaRectProp.getY2Value();
	exactBound = null;
    }
    
    private void restoreFrameLocation()
    {
        setFrameLocation(x1, y1, x2, y2);
    }
    
    /**
     * 枠線の座標を設定します。内部サイズは変わりません。
     * @param x1 長方形の左上点のx座標
     * @param y1 長方形の左上点のy座標
     * @param x2 長方形の右下点のx座標
     * @param y2 長方形の右下点のy座標
     */
    public void setFrameLocation(float x1, float y1, float x2, float y2)
    {
        // Stores the corners so a later restoreFrameLocation returns here.
        this.x1 = x1; this.y1 = y1; this.x2 = x2; this.y2 = y2;
        areaRect.setLocation(x1, y1, x2, y2);
    	resetBounds();
    }
    
    /**
     * 枠線の座標を設定します。内部サイズも変わります。
     * @param x1 長方形の左上点のx座標
     * @param y1 長方形の左上点のy座標
     * @param x2 長方形の右下点のx座標
     * @param y2 長方形の右下点のy座標
     */
    public void setLocation(float x1, float y1, float x2, float y2)
    {
	setFrameLocation(x1, y1, x2, y2);
	setLocation();
    }

    /**
     * 枠線の座標もしくはサイズが変わった時に呼び出します。
     */
    public void setLocation() 
    {
	// With no items or a degenerate frame, the items keep their previous positions.
	if(itemList.size() <= 0)
	    return;
	
	float w = prop.areaRectProp.width;
	float h = prop.areaRectProp.height;
	if (w <= 0 || h <= 0)
	    return;
	
	// getCellSize must run before getTextSize and setItemLocation, because it sets direction.
	boolean secondaryAvailable = isSecondaryMarkerPossible();
	float[] cellSize = getCellSize();
	float markerSize = getMarkerSize(cellSize[0], cellSize[1], 
		secondaryAvailable);
		
	float textWidth = getTextSize(markerSize);
	// Half of the width left in a cell after the marker and text; the marker sits xInset (at most
	// 24) before that point. Example: cell width 200, marker 20, text 100 gives span 40 and inset
	// 20, so the marker starts at 20 and the text at 60 from the cell's left edge.
	float xSpanInCell = (cellSize[0] - markerSize - textWidth) / 2;
	float xInset = xSpanInCell > 0 ?
		Math.min(24, xSpanInCell / 2) : 0;
	for(int k = 0; k < itemList.size(); k++)
	{
	    setItemLocation(k, xSpanInCell - xInset, markerSize);
	}
	setTextLocation(xSpanInCell + markerSize, textWidth);
    }
    
    /**
     * Returns true as soon as any item's series has a marker type that allows secondary markers;
     * that lets the marker use the full cell height.
     */
    private boolean isSecondaryMarkerPossible()
    {
        for(int k = 0; k < itemList.size(); k++)
        {
            LegendItem item = (LegendItem)itemList.get(k);
            DataSeries ds = (DataSeries)dataSeriesList.get(item.dataSeriesIndex);
            DataSeriesProperties dsProp = (DataSeriesProperties) ds.getProperties();
            ValueMarkerProperties valueMarkerProp = dsProp.valueMarkerProp;
	    if(ChartUtilities.isSecondaryMarkerPossible(chart, 
	    		valueMarkerProp.valueMarkerType))
	    {
	    	return true;
	    }
        }
        return false;
    }
    
    /**
     * Lays items out vertically when the frame is narrower than 1.5 × height × item count, and
     * horizontally otherwise. Example with 4 items and h=40: the limit is 240, so w=300 gives
     * horizontal cells 75 wide, while w=200 gives vertical cells 10 high.
     */
    private float[] getCellSize()
    {
        int sz = itemList.size();
        if(sz == 0)
            return new float[]{0, 0};
        
	float w = prop.areaRectProp.width;
	float h = prop.areaRectProp.height;

	float cellWidth = w;
	float cellHeight = h;

	if (w < h * sz * 3 / 2) /* 縦方向に並べる場合 */
	{
	    direction = 1;
	    cellHeight /= sz;
	}
	else
	{
	    direction = 0;
	    cellWidth /= sz;
	}
	
	return new float[]{cellWidth, cellHeight};
    }

    /**
     * The marker is the smaller of the cell height (67% of it when no secondary markers are
     * possible) and 33% of the cell width. Example: a 75×40 cell without secondary markers gives
     * min(26.8, 24.75) = 24.75.
     */
    private float getMarkerSize(float cellWidth, float cellHeight, 
	    boolean secondaryAvailable)
    {
		return Math.min(secondaryAvailable ? cellHeight : 
		    cellHeight * 0.67f, cellWidth * 0.33f);
    }

    /**
     * Measures labels in a region of 90% of the cell width left beside the marker and 90% of the
     * cell height, and returns the widest preferred label width after any auto-fitting.
     */
    private float getTextSize(float markerSize)
    {
	    int sz = itemList.size();
	    float w = prop.areaRectProp.width;
	    float h = prop.areaRectProp.height;
	    if(sz <= 0 || w <= 0 || h <= 0)
		return 0;
	    
	    if (direction != 0)
	        h /= sz;
	    else
	        w /= sz;

	    float legendW = w - markerSize;
	    float legendH = h;
	    float textWidth, textHeight;
	    textWidth = legendW * 0.9f;
	    textHeight = legendH * 0.9f;
	    
	    // Auto-fit resets the font to 10 so that scaling starts from a fixed base instead of
	    // compounding across layouts. The font is then scaled by 0.9 × the smaller of the width
	    // and height ratios. Example: a 90×20 region with the widest text at 120 and the tallest
	    // at 12 gives ratios 0.75 and 1.67, so the font becomes 10 × 0.675 = 6.75.
	    if(prop.textStyle.autoFitting != 0)
	    {
			prop.textStyle.fontSize = 10;
			updateLabelStyle();
			float maxPlainWidth = 0;
			float maxPlainHeight = 0;
				
			for (int k = 0; k < sz; k++)
			{
				LegendItem item = (LegendItem) itemList.get(k);
				TextObjectEx cap = item.text;
				cap.setTextRegion(0, 0, textWidth, textHeight);
				cap.setGraphicData();
				float plainWidth = cap.getPreferredWidth();
				float plainHeight = cap.getHeight();
				maxPlainWidth = Math.max(maxPlainWidth, plainWidth);
				maxPlainHeight = Math.max(maxPlainHeight, plainHeight);
			}
			float x = textWidth / maxPlainWidth;
			float y = textHeight / maxPlainHeight;
			float min = Math.min(x, y) * 0.9f;
			(prop.textStyle).fontSize *= min;
	    }

	    float textRegionWidth = 0;
	    // ラベルのスタイルを更新
		updateLabelStyle();
	    
	    // 文字領域サイズを取得
	    for (int k = 0; k < sz; k++)
	    {
		LegendItem item = (LegendItem) itemList.get(k);
		TextObjectEx cap = item.text;
		cap.setTextRegion(0, 0, textWidth, textHeight);
		cap.setGraphicData();
		textRegionWidth = Math.max(textRegionWidth, 
				cap.getPreferredWidth());
	    }
	    return textRegionWidth;
    }

    /**
     * Places one item's marker: the cell origin comes from direction and the item position, the
     * marker center lies xSpanInCell plus half the marker from the cell's left edge and at mid
     * cell height, and the shape's half-size is 35% of the marker.
     */
    private void setItemLocation(int dataIndex, float xSpanInCell, 
	    float markerSize)
    {
	LegendItem item = (LegendItem) itemList.get(dataIndex);
        DataSeries ds = (DataSeries)dataSeriesList.get(item.dataSeriesIndex);
        DataSeriesProperties dsProp = (DataSeriesProperties) ds.getProperties();
        ValueMarkerProperties valueMarkerProp = dsProp.valueMarkerProp;
    	SecondaryValueMarkerProperties secondaryMarkerProp = null;

	if(ChartUtilities.isSecondaryMarkerPossible(chart, 
		valueMarkerProp.valueMarkerType))
	{
	    secondaryMarkerProp = valueMarkerProp.secondaryValueMarkerProp;
	}
	float legendW = prop.areaRectProp.width;
	float legendH = prop.areaRectProp.height;

	float x0 = prop.areaRectProp.getX1Value();
	float y0 = prop.areaRectProp.getY1Value();
	float cellWidth = 0, cellHeight = 0, cellX0 = 0, cellY0 = 0;

	int sz = itemList.size();
	if (direction == 0) // 横方向
	{
	    cellX0 = x0 + legendW / sz * dataIndex;
	    cellY0 = y0;
	    cellWidth = legendW / sz;
	    cellHeight = legendH;
	}
	else
	{
	    cellX0 = 0 + x0;
	    cellHeight = legendH / sz;
	    cellY0 = y0 + cellHeight * dataIndex;
	    cellWidth = legendW;
	}
	float markerX0 = 0, markerY0 = 0;

	markerX0 = cellX0 + xSpanInCell;
	markerY0 = cellY0;
	
	float symbolWidth = markerSize;
	float semiSize = symbolWidth * 0.35f;
	float centerX = markerX0 + symbolWidth / 2;
	float centerY = markerY0 + cellHeight / 2;
	// A secondary marker shape is built smaller (0.65 × half-size) and may reuse the existing
	// path; otherwise the marker is a square.
	if(secondaryMarkerProp != null)
	{
	    item.path = ChartUtilities.createSampleSecondaryMarker(
	    		centerX, centerY, semiSize * 0.65f,
		    secondaryMarkerProp, item.path);
	}
	else
	{
	    item.path = RectangleObject.createShape(
		centerX - semiSize,
		centerY - semiSize, 
		centerX + semiSize,
		centerY + semiSize);
	}
	// The line sample spans one third of the marker width on each side of the center, at the
	// center height.
	item.x1 = centerX - symbolWidth / 3;
	item.x2 = centerX + symbolWidth / 3;
	item.y1 = item.y2 = centerY;

	// Caps the drawn line and outline widths at the marker half-size. Example: a 20 marker gives a
	// cap of 7, so a style of width 10 is drawn at 7.
	item.upperFrameLineWidth = item.upperStraightLineWidth = 
		semiSize / 1;
    }

    /**
     * Each label region starts x to the right of its cell's left edge and spans the full cell
     * height; after measuring, the label is moved down by half the unused height to center it
     * vertically.
     */
    private void setTextLocation(float x, float textWidth)
    {
	int sz = itemList.size();
	float legendW = prop.areaRectProp.width;
	float legendH = prop.areaRectProp.height;
	if(sz <= 0 || legendW <= 0 || legendH <= 0)
	    return;
	if (direction == 0) // 横方向
	    legendW /= sz;
	else
	     legendH /= sz;
	float x0 = prop.areaRectProp.getX1Value();
	float y0 = prop.areaRectProp.getY1Value();
	float cellX0 = x0, cellY0 = y0;
	for(int k = 0; k < sz; k++)
	{
	    LegendItem item = (LegendItem) itemList.get(k);
	    TextObjectEx cap = item.text;
	    // 文字配置領域を設定
	    cap.setTextRegion(cellX0 + x, cellY0, textWidth, legendH);
	    // 文字領域の幾何情報を計算
	    cap.setGraphicData();
	    // 真中へ移動
	    cap.translate(0, (legendH - cap.getHeight()) / 2);

	    // Advances the cell origin only between items, along the current direction.
	    if(k + 1 < sz)
		if(direction == 0)
		    cellX0 += legendW;
		else
		    cellY0 += legendH;
	}
    }
    
    public void paintFigureAndText(FGraphics g)
    {
	paintTransformer.beginTransformPaint(g);
        // During a drag, the saved pre-drag frame is painted.
        if(!handleDragged && !translated)
        {
    	    areaRect.paint(g);
        }
        else
        {
    	    oldAreaRect.paint(g);
        }

	MiscChartOption miscOption = chart.prop.getMiscOption();
	ImageTexture texture = null;
	int fitting = -1;
	for (int k = 0; k < itemList.size(); k++)
	{
	    LegendItem item = (LegendItem) itemList.get(k);
        DataSeries ds = (DataSeries)dataSeriesList.get(item.dataSeriesIndex);
        DataSeriesProperties dsProp = (DataSeriesProperties) ds.getProperties();
        ValueMarkerProperties valueMarkerProp = dsProp.valueMarkerProp;
	    boolean distinct = ds.valueMarker.useDistinctItemColor();
	    SecondaryValueMarkerProperties secondaryMarkerProperties = null;
	    if(ChartUtilities.isSecondaryMarkerPossible(chart, 
		    valueMarkerProp.valueMarkerType))
	    {
	    secondaryMarkerProperties =
			valueMarkerProp.secondaryValueMarkerProp;
	    }
	    // The line sample is drawn only for series whose marker type allows secondary markers,
	    // with its width capped by getTrueStraightLineStyle.
	    if(secondaryMarkerProperties != null)
	    {
		LineStyle lineStyle = item.getTrueStraightLineStyle(valueMarkerProp.lineStyle);
		if(lineStyle.style != 0)
		{
		    g.setStroke(lineStyle);
		    g.setPaint(lineStyle, null);
		    g.drawLine(item.x1, item.y1, item.x2, item.y2);
		}
	    }
	    if(item.path != null)
	    {
		if(secondaryMarkerProperties == null)
		{
		    AreaStyle areaStyle = valueMarkerProp.areaStyle;
		    // Distinct item colors are indexed by the item's position k in the legend, not by the
		    // series index.
		    if (distinct)
		    {
			g.setColor(miscOption.getItemColors()[k], FGraphics.FILL);
			g.fill(item.path);
		    }
		    else if (areaStyle.style != 0)
		    {
		        GeneralPath p = item.path;
			Rectangle2D bounds = p.getBounds2D();
			Rectangle2D.Float bounds2 = new Rectangle2D.Float();
			bounds2.setRect(bounds);
			// テクスチャは一時的に伸縮表示にする
			if(areaStyle.style == 4)
			{
			    texture = (ImageTexture)areaStyle.option;
			    fitting = texture.fittingType;
			    texture.fittingType = 1;
			}
                        if(g.setPaint(areaStyle, p, bounds2))
			   g.fill(p);
			if(areaStyle.style == 4)
			    texture.fittingType = fitting;
		    }
		}
		else if(secondaryMarkerProperties.type >= 6)
		{
		    AreaStyle areaStyle = secondaryMarkerProperties.areaStyle;
		    if (distinct)
		    {
			g.setColor(miscOption.getItemColors()[k], FGraphics.FILL);
			g.fill(item.path);
		    }
		    else if (areaStyle.style != 0)
		    {
                        if(g.setPaint(areaStyle, null, null))
		            g.fill(item.path);
		    }
	        }
	    }
	    if(item.path != null)
		{
			// The outline uses the series or secondary marker line style, with its width capped by
			// upperFrameLineWidth.
			LineStyle lineStyle = item.getTrueFrameLineStyle((secondaryMarkerProperties == null) ?
				valueMarkerProp.lineStyle : secondaryMarkerProperties.lineStyle);
			if (lineStyle.style != 0)
			{
			    g.setStroke(lineStyle);
			    g.setPaint(lineStyle, null);
			    g.draw(item.path);
			}
		}

	    TextObjectEx cap = item.text;
	    cap.paint(g);
	}
	paintTransformer.endTransformPaint(g);
    }

    /**
     * While dragging, draws the hint rectangle at the last accepted corners instead of the default
     * hint, then restores the color.
     */
    public void paintHint(FGraphics g)
    {
	if (selected)
	{
	    if(!handleDragged && !translated)
	    {
		super.paintHint(g);
	    }
	    else
	    {
		Color oldColor = g.getColor();
		setHintPaint(g);
		g.drawRectangle(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1));
		g.setColor(oldColor, FGraphics.STROKE);
	    }
	}
    }

    /**
     * Cached until saveFrameLocation, setGraphicData or a bounds reset clears it.
     */
    public Rectangle2D.Float getExactBound()
    {
	if (exactBound == null)
	    exactBound = areaRect.getExactBound();
	return exactBound;
    }

    public Rectangle2D.Float getBound()
    {
	return areaRect.getBound();
    }
    
    public boolean isOnBoundary(float x, float y)
    {
	return areaRect.isOnBoundary(x, y);
    }
    
    public boolean contains(float x, float y)
    {
	return areaRect.contains(x, y);
    }
    
    /**
     * The legend has no selectable parts: it returns itself when the point is inside the frame and
     * null otherwise.
     */
    public GraphicObject selectSubobject(float x, float y) 
    {
        subobject = null;
        if (subobject == null && contains(x, y))
            subobject = this;
        return subobject;
    }
    
    /**
     * Copies the frame only on the first step of a drag, so later steps still compare against the
     * pre-drag frame.
     */
    private void saveOldAreaRect()
    {
	if(oldAreaRect == null)
	{
	    RectangleProperties p = new RectangleProperties();
	    p.setParentBean(prop.areaRectProp.getParentBean());
	    p.copy(prop.areaRectProp);
	    oldAreaRect = new RectangleObject(p);
	}
    }

    /**
     * Moves the frame; if it then leaves the chart area, adjustLocationForContains tries to shift
     * it back and reports the correction in dif. An accepted move is saved, and when the legend
     * itself is selected, the paint offset is the requested move plus the correction. A failed or
     * rejected move restores the last corners. Returns areaRect's own translate result.
     */
    public boolean translate(float xmove, float ymove)
    {
	saveOldAreaRect();

	translated = true;
	boolean b = areaRect.translate(xmove, ymove);
	
	if(b)
	{
	    RectangleObject chartAreaRect = chart.getChartAreaRect();
	    boolean inside = chartAreaRect.contains(areaRect);
	    Point2D.Float dif = new Point2D.Float();
	    if(!inside)
	        inside = areaRect.adjustLocationForContains(chartAreaRect, dif);
	    if(inside)
	    {
		saveFrameLocation();
		if(subobject == this)
		    paintTransformer.setTranslate(xmove + dif.x, ymove + dif.y);
	    }
	    else
		restoreFrameLocation();
	}
	else
	    restoreFrameLocation();

	return b;
    }
	
    /**
     * Moves the frame without checking the chart area and accepts the result.
     */
    public void freeTranslate(float xmove, float ymove)
    {
        saveOldAreaRect();
	translated = true;
	areaRect.translate(xmove, ymove);
	saveFrameLocation();
    }

    /**
     * Lays the items out at the new frame, lets the chart store the legend location, then clears
     * the drag state and the paint offset.
     */
    public void afterTranslation() 
    {
	setLocation();
	chart.saveLegendLocation();
	translated = false;
	oldAreaRect = null;
	paintTransformer.reset();
    }
    
    public MouseHandle[] getMouseHandles()
    {
	return areaRect.getMouseHandles();
    }

    /**
     * Resizes through handle index; a result outside the chart area is adjusted against the
     * pre-drag frame, then accepted or rolled back as in translate.
     */
    public boolean handleDragged(int index, float x, float y, int modifier)
    {
	saveOldAreaRect();
	handleDragged = true;
	boolean b = areaRect.handleDragged(index, x, y, modifier);
	if(b)
	{
	    RectangleObject chartAreaRect = chart.getChartAreaRect();
	    boolean inside = chartAreaRect.contains(areaRect);
	    if(!inside)
	        inside = areaRect.adjustRectangleForHandleDrag(chartAreaRect, 
			oldAreaRect, index, modifier);
	    if(inside)
		saveFrameLocation();
	    else
		restoreFrameLocation();
	}
	else
	    restoreFrameLocation();

	return b;
    }

    /**
     * Relays out and ends the resize; the paint offset is untouched because resizing never sets
     * it.
     */
    public void afterHandleDragged()
    {
	setLocation();
	chart.saveLegendLocation();
	handleDragged = false;
	oldAreaRect = null;
    }
    
    public int getActionIndex(String actionName)
    {
	return 0;
    }

    public void setShape()
    {
    }
    
    /**
     * Lays the items out, then recomputes the cached exact bound.
     */
    public void setGraphicData()
    {
	setLocation();
	exactBound = null;
	getExactBound();
    }
    
    /**
     * Opens the dialog named by class, passing an updater so the dialog can apply changes while
     * open; a non-null result is applied and makes the method return true.
     */
    public boolean configLegend()
    {
	SVFConfigInfo configInfo = prop.getSVFConfigInfo();
	RectangleProperties chartAreaProp =
	    (RectangleProperties)
		chart.getChartAreaRect().getProperties();
	String dial = "jp.co.cybelio.designer.dialog.dialogjfd.LegendDialog";
	ChartObjectUpdater updater = new ChartObjectUpdater() {
	    public void update(Object props) {
	      if (props != null) {
		  LegendProperties legendProp = (LegendProperties)props;
		  updateLegend(legendProp);
	      }
	    };
	};
	Object obj = configInfo.showConfigDialog(dial,
		new Object[] {configInfo, prop.getGraphicInfo(), prop,
			chartAreaProp, updater});
	
	if(obj != null)
	{
		LegendProperties prop = (LegendProperties)obj;
		updateLegend(prop);
		return true;
	}
	return false;
    }
	
    /**
     * Copies the values into the existing properties object rather than replacing the reference,
     * then restyles the labels, lays them out and refreshes the bounds.
     */
    public void updateLegend(LegendProperties prop)
    {
	if(prop != null)
	{
	    this.prop.copy(prop);
	    updateLabelStyle();
	    setLocation();
	    resetBounds();
	    getExactBound();
	}
    }

    /**
     * Drawing data for one legend entry: a marker path (may be null), the label, the series index,
     * the line-sample endpoints and the width caps set in setItemLocation.
     */
    class LegendItem
    {
	GeneralPath path;
	TextObjectEx text;
	int dataSeriesIndex;
	float x1, y1, x2, y2;
	float upperStraightLineWidth, upperFrameLineWidth;

	public LegendItem(GeneralPath path, TextObjectEx text, int dataSeriesIndex)
	{
	    this.path = path;
	    this.text = text;
	    this.dataSeriesIndex = dataSeriesIndex;
	}

	public LineStyle getTrueStraightLineStyle(LineStyle lineStyle)
	{
	    return getTrueLineStyleCore(lineStyle, upperStraightLineWidth);
	}
	
	public LineStyle getTrueFrameLineStyle(LineStyle lineStyle)
	{
	    return getTrueLineStyleCore(lineStyle, upperFrameLineWidth);
	}
	
	/**
	 * Returns the given style when its width is within the cap; otherwise it returns a copy with
	 * the width clamped, leaving the series' style unchanged. Example: width 10 with a cap of 7
	 * gives a copy of width 7.
	 */
	private LineStyle getTrueLineStyleCore(LineStyle lineStyle,
		float limitWidth)
	{
		if(lineStyle.width <= limitWidth)
		    return lineStyle;
		LineStyle style = new LineStyle();
		style.setParentBean(lineStyle.getParentBean());
		style.copy(lineStyle);
		style.width = limitWidth;
		return style;
	}
    }
}
