/*
 * Holds the circular plot area of a disk/radar chart, with an optional regular polygon outline
 * that has one vertex per axis, and builds the concentric value grid lines drawn inside it.
 * setShape recomputes the circle geometry, then the polygon, then the grid paths, since the last
 * two read the circle's centre and radius. While the area is dragged or resized, snapshots of the
 * pre-drag shapes are kept and painted whenever isMoving() reports true. afterTranslation and
 * afterHandleDragged save the chart's plot location and drop those snapshots. The cx, cy and
 * radius fields keep the last accepted frame so that a rejected move can be rolled back.
 */
package jp.co.cybelio.chart.object;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;

import jp.co.cybelio.chart.interfaces.ChartObjectUpdater;
import jp.co.cybelio.chart.interfaces.DiskChart;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.property.DiskAxesProperties;
import jp.co.cybelio.chart.property.DiskPlotAreaProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.math.NumericalConstants;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.basic.CircleObject;
import jp.co.cybelio.object.basic.CircleProperties;
import jp.co.cybelio.object.basic.RectangleObject;
import jp.co.cybelio.object.basic.RegularPolygonObject;
import jp.co.cybelio.object.basic.RegularPolygonProperties;
import jp.co.cybelio.text.TextObjectEx;
import jp.co.cybelio.util.SVFConfigInfo;

public class DiskPlotArea extends ChartPlotAreaObject {
	
	/**
	 * Created in the constructor; areaPoly is non-null only after initializePlotPolygon selects
	 * the polygon shape, and getAreaObject then prefers it over the circle.
	 */
	CircleObject areaDisk;
	RegularPolygonObject areaPoly = null;
	
	/**
	 * One path per main graduation, plus (auxDivision - 1) auxiliary paths per graduation; null
	 * when value grid lines are hidden.
	 */
	GeneralPath gradPaths[];
	GeneralPath auxGradPaths[];
	
	/**
	 * Pre-drag snapshots taken by saveOldAreaObject and cleared when the drag or handle drag ends.
	 */
	CircleObject oldAreaDisk = null;
	RegularPolygonObject oldAreaPoly = null;
	/**
	 * Last accepted frame centre and radius, written by saveFrameLocation and setFrameLocation and
	 * replayed by restoreFrameLocation.
	 */
	float cx, cy;
	float radius;
	
	/**
	 * The chart is not known yet; initialize must be called before any method that casts chart.
	 */
	public DiskPlotArea(DiskPlotAreaProperties prop){
		this.prop = prop;
		prop.setGraphicObject(this);
		areaDisk = new CircleObject(prop.areaDiskProp);
	}
	
	public void initialize(DiskChart chart){
		this.chart = (ChartObject)chart;
		areaDisk.initialize();
	}
	
	/**
	 * The polygon outline is used only when the first series number is 0 and gradLineShape is 1;
	 * in any other case areaPoly is cleared, so painting and hit tests fall back to the circle.
	 * The polygon shares the disk's line and area styles, is inscribed in the circle and has one
	 * vertex per axis item, starting at angularStart.
	 */
	public void initializePlotPolygon(){
		DiskAxes axes = ((DiskRadarChart)chart).getChartAxes();
		DiskPlotAreaProperties prop = (DiskPlotAreaProperties)this.prop;
		int serNum = axes.seriesNums[0];
		if(serNum == 0 && prop.gradLineShape == 1){
			if(areaPoly == null){
				RegularPolygonProperties poly_prop = new RegularPolygonProperties();
				poly_prop.setParentBean(this.prop);
				poly_prop.lineStyle = prop.areaDiskProp.lineStyle;
				poly_prop.areaStyle = prop.areaDiskProp.areaStyle;
				areaPoly = new RegularPolygonObject(poly_prop);
			}
			DiskAxesProperties aProp = (DiskAxesProperties)axes.getProperties();
			int coordinateNums = axes.itemNums[1];
			CircleProperties prop2 = (CircleProperties)areaDisk.getProperties();
			areaPoly.setLocation(prop2.cx, prop2.cy, prop2.radius, aProp.angularStart, coordinateNums);
			areaPoly.setGraphicData();
		}else{
			areaPoly = null;
		}
	}
	
	/**
	 * Tests against the circle's bounding box, so points in the corners outside the circle still
	 * count as inside.
	 */
	public boolean atPlotArea(float x, float y){
		CircleProperties prop = (CircleProperties)areaDisk.getProperties();
		return x >= prop.getX1Value() && x <= prop.getX2Value() && y >= prop.getY1Value() && y <= prop.getY2Value();
	}
	
	private GraphicObject getAreaObject(){
		return areaPoly != null ? (GraphicObject)areaPoly : (GraphicObject)areaDisk;
	}
	
	private GraphicObject getOldAreaObject(){
		return oldAreaPoly != null ? (GraphicObject)oldAreaPoly : (GraphicObject)oldAreaDisk;
	}
	
	/**
	 * During a drag this returns the pre-drag disk, not the moving one.
	 */
	public CircleObject getTrueAreaDisk(){
		return oldAreaDisk != null ? oldAreaDisk: areaDisk;
	}
	
	public GraphicObject selectSubobject(float px, float py) {
		subobject = atPlotArea(px, py) ? (GraphicObject)this : null;
		return subobject;
	}
	
	/**
	 * Rebuilds the grid paths from the axis graduation and the current circle radius.
	 */
	public void setGradLines(){
		DiskPlotAreaProperties prop = (DiskPlotAreaProperties)this.prop;
		CircleProperties pProp = prop.areaDiskProp;
		if(!prop.showValueGradLine){
			gradPaths = null;
			auxGradPaths = null;
			return;
		}
		DiskAxes axes = ((DiskRadarChart)chart).getChartAxes();
		DiskAxesProperties aProp = (DiskAxesProperties)axes.getProperties();
		int coordinateNums = axes.itemNums[1];
		// With no axes it returns early, leaving the paths from the previous call untouched.
		if(coordinateNums == 0)return;
		AxisGraduation grad = aProp.graduation;
		BigDecimal min = grad.min;
		BigDecimal unit = grad.unit;
		// Counts the main graduations as (max + unit/2 - min) / unit, truncated; the half unit
		// absorbs rounding in max. Example: min 0, max 100, unit 20 gives 110 / 20 = 5.5, so 5
		// rings.
		int gradNum = grad.max.add(unit.divide(NumericalConstants.VALUE_2L, 16, BigDecimal.ROUND_HALF_EVEN))
					.subtract(min).divide(unit, 16, BigDecimal.ROUND_HALF_EVEN).intValue();
		int gradNum2 = 0;
		float gradLengths[] = null;
		// Arrays and paths are reused when the count is unchanged; reused paths are reset before
		// new segments are added.
		if(gradPaths == null || gradPaths.length != gradNum){
			gradPaths = new GeneralPath[gradNum];
		}
		GeneralPath p = null;
		for(int i = 0; i < gradNum; i++){
			p = gradPaths[i];
			if(p == null){
				p = new GeneralPath();
				gradPaths[i] = p;
			}else{
				p.reset();
			}
		}
		int auxNum = grad.auxDivision;
		// gradNum2 is the number of radius steps counted at auxiliary resolution. Example: 5
		// graduations with auxDivision 2 give 10 steps, of which 5 become auxiliary paths.
		gradNum2 = gradNum * auxNum;
		if(prop.showValueAuxGradLine){
			int auxGradNum = (auxNum - 1) * gradNum;
			if(auxGradPaths == null || auxGradPaths.length != auxGradNum){
				auxGradPaths = new GeneralPath[auxGradNum];
			}
			p = null;
			for(int i = 0; i < auxGradNum; i++){
				p = auxGradPaths[i];
				if(p == null){
					p = new GeneralPath();
					auxGradPaths[i] = p;
				}else{
					p.reset();
				}
			}
			// Steps are evenly spaced, so the last step lands exactly on the circle's radius.
			gradLengths = new float[gradNum2];
			float interval = pProp.radius / gradNum2;
			for(int i = 0; i < gradNum2; i++){
				gradLengths[i] = interval * (i + 1);
			}
		}else{
			// Without auxiliary lines only the main radii are stored, and they are indexed by
			// gradIndex below instead of by step.
			gradLengths = new float[gradNum];
			float interval = pProp.radius / gradNum;
			for(int i = 0; i < gradNum; i++){
				gradLengths[i] = interval * (i + 1);
			}
		}
		Ellipse2D ellipse;
		float r;
		float d;
		int r2;
		boolean paintAux = false;
		int auxIndex = 0;
		int gradIndex = 0;
		float x, y;
		float cx = pProp.cx;
		float cy = pProp.cy;
		if(prop.gradLineShape == 0){
			for(int i = 0; i < gradNum2; i++){
				r2 = i + 1;
				// Every auxNum-th step (step number i + 1) is a main line and the others are
				// auxiliary. With auxNum 2, i = 1 is main ring 0 and i = 0 is auxiliary.
				paintAux = r2 % auxNum != 0;
				if(!paintAux){
					gradIndex = i / auxNum;
					if(prop.showValueAuxGradLine){
						r = gradLengths[i];
					}else{
						r = gradLengths[gradIndex];
					}
					d = 2 * r;
					ellipse = new Ellipse2D.Float(cx - r, cy - r, d, d);
					// In circle mode the array slot is replaced with a new path built from the
					// ellipse, not with the reset one.
					gradPaths[gradIndex] = new GeneralPath(ellipse);
				}else{
					if(prop.showValueAuxGradLine){
						r = gradLengths[i];
						d = 2 * r;
						ellipse = new Ellipse2D.Float(cx - r, cy - r, d, d);
						auxGradPaths[auxIndex] = new GeneralPath(ellipse);
						auxIndex++;
					}
				}
			}
		}else{
			// Polygon mode: each axis adds one vertex to every ring. Negating the angle makes
			// angles run counterclockwise on a y-down display.
			float interval = 360.0F / coordinateNums;
			float angle;
			float cosangle;
			float sinangle;
			for(int i = 0; i < coordinateNums; i++){
				angle = aProp.angularStart + interval * i;
				angle = -(float)Math.toRadians(angle);
				cosangle = (float)Math.cos(angle);
				sinangle = (float)Math.sin(angle);
				// auxIndex restarts for each axis, so each axis feeds the auxiliary paths in the
				// same order.
				auxIndex = 0;
				for(int j = 0; j < gradNum2; j++){
					r2 = j + 1;
					paintAux = r2 % auxNum != 0;
					if(!paintAux){
						gradIndex = j / auxNum;
						if(prop.showValueAuxGradLine){
							x = cx + gradLengths[j] * cosangle;
							y = cy + gradLengths[j] * sinangle;
						}else{
							x = cx + gradLengths[gradIndex] * cosangle;
							y = cy + gradLengths[gradIndex] * sinangle;
						}
						// The first axis starts each path and later axes add edges; closePath
						// below joins the last vertex back to the first.
						if(i == 0){
							gradPaths[gradIndex].moveTo(x, y);
						}else{
							gradPaths[gradIndex].lineTo(x, y);
						}
					}else{
						if(prop.showValueAuxGradLine){
							x = cx + gradLengths[j] * cosangle;
							y = cy + gradLengths[j] * sinangle;
							if(i == 0){
								auxGradPaths[auxIndex].moveTo(x, y);
							}else{
								auxGradPaths[auxIndex].lineTo(x, y);
							}
							auxIndex++;
						}
					}
				}//endfor : grad
			}//endfor : axis
			for(int i = 0; i < gradPaths.length; i++){
				gradPaths[i].closePath();
			}
			if(auxGradPaths != null){
				for(int i = 0; i < auxGradPaths.length; i++){
					auxGradPaths[i].closePath();
				}
			}
		}//endif : circle
	}
	
	/**
	 * While moving, the pre-drag shape is painted, and the paint transformer supplies the drag
	 * offset.
	 */
	public void paintShapeFill(FGraphics g) {
		paintTransformer.beginTransformPaint(g);
		GraphicObject o = isMoving() ? getOldAreaObject() : getAreaObject();
		if(o != null){
			o.paintShapeFill(g);
		}
		paintTransformer.endTransformPaint(g);
	}
	
	public void paintShapeStroke(FGraphics g) {
		paintTransformer.beginTransformPaint(g);
		GraphicObject o = isMoving() ? getOldAreaObject() : getAreaObject();
		if(o != null){
			o.paintShapeStroke(g);
		}
		paintTransformer.endTransformPaint(g);
	}
	
	/**
	 * Main grid lines and auxiliary grid lines use separate line styles; auxiliary lines are drawn
	 * only when main lines are shown too.
	 */
	public void paintGrad(FGraphics g) {
		paintTransformer.beginTransformPaint(g);
		GeneralPath p = null;
		DiskPlotAreaProperties prop = (DiskPlotAreaProperties)this.prop;
		if(prop.showValueGradLine && gradPaths != null){
			LineStyle s1 = prop.valueGradLineStyle;
			g.setStroke(s1);
			g.setPaint(s1, null);
			for(int i = 0; i < gradPaths.length; i++){
				p = gradPaths[i];
				g.draw(p);
			}
			if(prop.showValueAuxGradLine){
				s1 = prop.valueAuxGradLineStyle;
				g.setStroke(s1);
				g.setPaint(s1, null);
				for(int i = 0; i < auxGradPaths.length; i++){
					p = auxGradPaths[i];
					g.draw(p);
				}
			}
		}
		paintTransformer.endTransformPaint(g);
	}
	
	/**
	 * Draws the selection outline of the active shape plus the circle's bounding square, then
	 * restores the previous colour.
	 */
	public void paintHint(FGraphics g){
		if(selected){
			Color c = g.getColor();
			setHintPaint(g);
			g.draw(getAreaObject().getPath());
			CircleProperties prop = (CircleProperties)areaDisk.getProperties();
			Rectangle2D.Float r = new Rectangle2D.Float(
				prop.getX1Value(), prop.getY1Value(), 2.0F * prop.radius, 2.0F * prop.radius);
			g.drawRectangle(r);
			g.setColor(c,FGraphics.STROKE);
		}
	}
	
	/**
	 * Computed from the circle once and cached after that.
	 */
	public Rectangle2D.Float getExactBound(){
		if(exactBound == null){
			exactBound = areaDisk.getExactBound();
		}
		return exactBound;
	}
	
	public Rectangle2D.Float getBound(){
		return areaDisk.getBound();
	}
	
	public boolean isOnBoundary(float px, float py){
		return getAreaObject().isOnBoundary(px, py);
	}
	
	public boolean contains(float px, float py) {
		return getAreaObject().contains(px, py);
	}
	
	/**
	 * The circle comes first because the polygon and the grid lines both read its centre and
	 * radius.
	 */
	public void setShape(){
		areaDisk.setGraphicData();
		updatePlotPolygon();
		setGradLines();
	}

	//フレーム移動しなかった時の復帰用
	private void saveFrameLocation(){
		DiskPlotAreaProperties prop = (DiskPlotAreaProperties)this.prop;
		cx = prop.areaDiskProp.cx;
		cy = prop.areaDiskProp.cy;
		radius = prop.areaDiskProp.radius;
	}
	private void restoreFrameLocation(){
		setFrameLocation(cx, cy, radius);
	}
	/**
	 * Grid paths are not rebuilt here; setShape or setGradLines must follow for them to match the
	 * new radius.
	 */
	public void setFrameLocation(float cx, float cy, float radius){
		this.cx = cx;
		this.cy = cy;
		this.radius = radius;
		areaDisk.setLocation(cx, cy, radius);
		updatePlotPolygon();
		resetBounds();
	}
	
	public void updatePlotPolygon(){
		if(areaPoly == null)return;
		DiskAxes axes = ((DiskRadarChart)chart).getChartAxes();
		DiskAxesProperties aProp = (DiskAxesProperties)axes.getProperties();
		int coordinateNums = axes.itemNums[1];
		CircleProperties prop = (CircleProperties)areaDisk.getProperties();
		areaPoly.setLocation(prop.cx, prop.cy, prop.radius, aProp.angularStart, coordinateNums);
		areaPoly.setGraphicData();
	}
	/*
	 * 軸ラベル・値ラベルがプロット円からはみ出す量を求める
	 */
	public void setExtraSpaces(){
		// Starting from zero keeps each extra space non-negative, because checkExtraSpaces only
		// takes maxima.
		bottomExtra = 0.0f;
		topExtra = 0.0f;
		rightExtra = 0.0f;
		leftExtra = 0.0f;
		DiskAxes axes = ((DiskRadarChart)chart).getChartAxes();
		for(int i=0;i<axes.axisLabelTexts.size();i++){
			TextObjectEx text = (TextObjectEx)axes.axisLabelTexts.get(i);
			Rectangle2D.Float r = text.getExactBound();
			checkExtraSpaces(r);
		}
		for(int i=0;i<axes.valueLabelTexts.size();i++){
			TextObjectEx text = (TextObjectEx)axes.valueLabelTexts.get(i);
			Rectangle2D.Float r = text.getExactBound();
			checkExtraSpaces(r);
		}
	}
	/**
	 * Widens each side's overhang by how far the text box crosses the circle's bounds. Example:
	 * circle x1 = 50 and label x = 30 give leftExtra 20.
	 */
	private void checkExtraSpaces(Rectangle2D.Float r){
		CircleProperties prop = ((DiskPlotAreaProperties)this.prop).areaDiskProp;
		float x1 = prop.getX1Value();
		float y1 = prop.getY1Value();
		float x2 = prop.getX2Value();
		float y2 = prop.getY2Value();
		leftExtra = Math.max(leftExtra, x1 - r.x);
		rightExtra = Math.max(rightExtra, r.x + r.width - x2);
		topExtra = Math.max(topExtra, y1 - r.y);
		bottomExtra = Math.max(bottomExtra, r.y + r.height - y2);
	}
	
	/**
	 * Takes a snapshot only once per drag, from a copy of the current properties, so later moves
	 * of areaDisk leave it unchanged.
	 */
	private void saveOldAreaObject(){
		if(oldAreaDisk == null){
			DiskPlotAreaProperties prop = (DiskPlotAreaProperties)this.prop;
			CircleProperties prop2 = new CircleProperties();
			prop2.setParentBean(this.prop);
			prop2.copy(prop.areaDiskProp);
			oldAreaDisk = new CircleObject(prop2);
		}
		if(oldAreaPoly == null && areaPoly != null){
			RegularPolygonProperties prop2 = new RegularPolygonProperties();
			prop2.setParentBean(this.prop);
			prop2.copy((RegularPolygonProperties)areaPoly.getProperties());
			oldAreaPoly = new RegularPolygonObject(prop2);
		}
	}
	
	/**
	 * Moves the disk, and if it leaves the chart area, tries to shift it back inside; that
	 * correction is written to adjustedPoint and added to the paint offset. On success the new
	 * frame is recorded and the polygon is refitted; otherwise the last accepted frame is
	 * restored.
	 */
	public boolean translate(float dx, float dy){
		saveOldAreaObject();
		translated = true;
		boolean hasTranslated = areaDisk.translate(dx, dy);
		if(hasTranslated){
			RectangleObject area = ((DiskRadarChart)chart).getChartAreaRect();
			boolean contains = area.contains(areaDisk);
			Point2D.Float adjustedPoint = new Point2D.Float();
			if(!contains){
				contains = areaDisk.adjustLocationForContains(area, adjustedPoint);
			}
			if(contains){
				saveFrameLocation();
				updatePlotPolygon();
				if(subobject == this){
					paintTransformer.setTranslate(dx + adjustedPoint.x, dy + adjustedPoint.y);
				}
			}else{
				restoreFrameLocation();
			}
		}else{
			restoreFrameLocation();
		}
		return hasTranslated;
	}
	
	/**
	 * Moves the disk and the polygon with no containment check against the chart area.
	 */
	public void freeTranslate(float dx, float dy){
		saveOldAreaObject();
		translated = true;
		areaDisk.translate(dx, dy);
		if(areaPoly != null)areaPoly.translate(dx, dy);
		saveFrameLocation();
	}
	
	/**
	 * Ends a drag: it saves the plot location on the chart, drops the snapshots and clears the
	 * paint offset.
	 */
	public void afterTranslation(){
		((DiskRadarChart)chart).savePlotLocation();
		translated = false;
		oldAreaDisk = null;
		oldAreaPoly = null;
		paintTransformer.reset();
	}

	public MouseHandle[] getMouseHandles(){
		return areaDisk.getMouseHandles();
	}
	
	/**
	 * Works like translate, but a handle drag that leaves the chart area is corrected against the
	 * pre-drag disk snapshot.
	 */
	public boolean handleDragged(int handle, float x, float y, int modifiers) {
		saveOldAreaObject();
		handleDragged = true;
		boolean hasDragged = areaDisk.handleDragged(handle,x,y,modifiers);
		if(hasDragged){
			RectangleObject area = ((DiskRadarChart)chart).getChartAreaRect();
			boolean contains = area.contains(areaDisk);
			if(!contains){
				contains = areaDisk.adjustRectangleForHandleDrag(area, oldAreaDisk, handle, modifiers);
			}
			if(contains){
				saveFrameLocation();
				updatePlotPolygon();
			}else{
				restoreFrameLocation();
			}
		}else{
			restoreFrameLocation();
		}
		return hasDragged;
	}
	
	/**
	 * Ends a handle drag; the paint transformer is not reset here.
	 */
	public void afterHandleDragged() {
		((DiskRadarChart)chart).savePlotLocation();
		handleDragged = false;
		oldAreaDisk = null;
		oldAreaPoly = null;
	}

	/**
	 * The "axis" action is disabled (returns -1) when the chart has no axes.
	 */
	public int getActionIndex(String name) {
		if(name != null && name.equalsIgnoreCase("axis")){
			int axisNum = ((DiskRadarChart)getChart()).getChartAxes().itemNums[1];
			if(axisNum == 0)return -1;
		}
		return 0;
	}
	
	/**
	 * Opens the dialog by class name and passes an updater callback through which the dialog can
	 * apply properties while it is open; a non-null result is applied once more and true is
	 * returned.
	 */
	public boolean configDiskPlotArea(){
		SVFConfigInfo info = prop.getSVFConfigInfo();
		int serNum = ((DiskRadarChart)chart).getChartAxes().seriesNums[0];
		ChartObjectUpdater o = new ChartObjectUpdater(){
			public void update(Object obj){
				if(obj != null){
					DiskPlotAreaProperties nProp = (DiskPlotAreaProperties)obj;
					updateDiskPlotArea(nProp);
				}
			}
		};
		Object result = prop.getSVFConfigInfo().showConfigDialog(
			"jp.co.cybelio.designer.dialog.dialogjfd.DiskPlotAreaDialog",
			new Object[]{info, prop.getGraphicInfo(), prop, new Integer(serNum),
				chart.getChartAreaRect().getProperties(), o
			}
		);
		if(result != null){
			DiskPlotAreaProperties nProp = (DiskPlotAreaProperties)result;
			updateDiskPlotArea(nProp);
			return true;
		}
		return false;
	}
	/**
	 * The old values are read before prop.copy overwrites them. Grid paths and polygon are rebuilt
	 * only when the shape or visibility flags change, and a change in centre or radius makes the
	 * chart rebuild its plot graphics.
	 */
	public void updateDiskPlotArea(DiskPlotAreaProperties nProp){
		DiskPlotAreaProperties prop = (DiskPlotAreaProperties)this.prop;
		CircleProperties cProp = prop.areaDiskProp;
		float oldCx = cProp.cx;
		float oldCy = cProp.cy;
		float oldR = cProp.radius;
		int oldgradLineShape = prop.gradLineShape;
		boolean oldshowValueGradLine = prop.showValueGradLine;
		boolean oldshowValueAuxGradLine = prop.showValueAuxGradLine;
		if(nProp != null){
			boolean gradChanged = oldgradLineShape != nProp.gradLineShape
				|| oldshowValueGradLine != nProp.showValueGradLine
				|| oldshowValueAuxGradLine != nProp.showValueAuxGradLine;
			CircleProperties cProp2 = nProp.areaDiskProp;
			boolean locationChanged = oldCx !=cProp2.cx || oldCy != cProp2.cy || oldR != cProp2.radius;
			prop.copy(nProp);
			if(gradChanged){
				initializePlotPolygon();
				setGradLines();
			}
			if(locationChanged){
				((DiskRadarChart)chart).setPlotGraphicData();
			}
		}
	}

	/**
	 * Delegates to configDiskPlotArea, so it returns true only when the dialog returns new
	 * properties.
	 */
	public boolean configPlotArea() {
		return configDiskPlotArea();
	}
}
