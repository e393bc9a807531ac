/*
 * Builds and paints a secondary marker at every point of a linked primary value marker.
 * initializeMarker sizes the paths array from prop.type: one shared path for line types 1 to 5,
 * one path per item for shape types 6 to 8, and none for type 0. setShape then fills that array
 * from the primary marker's markerLocations, and paint strokes or fills it. Points listed in the
 * rectangle chart's null-cut list are skipped. primaryValueMarker must be set before
 * initializeMarker or setShape is called.
 */
package jp.co.cybelio.chart.object;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jp.co.cybelio.chart.marker.MarkerLocation;
import jp.co.cybelio.chart.misc.MiscChartOption;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.RectangleChartProperties;
import jp.co.cybelio.chart.property.SecondaryValueMarkerProperties;
import jp.co.cybelio.chart.property.ValueMarkerProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.CircleObject;
import jp.co.cybelio.object.basic.RegularPolygonObject;
import jp.co.cybelio.object.misc.StarObject;

public class SecondaryValueMarker extends GraphicObject {
	protected SecondaryValueMarkerProperties prop;
	ValueMarker primaryValueMarker;
	/**
	 * For types 1 to 5 this is a single path that holds every marker; for types 6 to 8 it holds
	 * one shape per item index, and null entries are not drawn.
	 */
	public GeneralPath paths[];

	/**
	 * Each entry is an int array: element 0 is matched against primaryValueMarker.count and
	 * element 1 against the marker index.
	 */
	Vector nullCutList;//nullMaker
	boolean nullCutFlg;//nullMaker
	
	public SecondaryValueMarker(SecondaryValueMarkerProperties prop) {
		this.prop = prop;
		prop.setGraphicObject(this);
		// The null-cut list is fetched only when the bean three levels up is a
		// RectangleChartProperties; otherwise nullCutList stays null and no point is skipped.
		if (prop.getParentBean().getParentBean().getParentBean() instanceof RectangleChartProperties) getNullCutList();
	}
	public void initialize() {
		prop.lineStyle.initialize();
		prop.areaStyle.initialize();
	}
	/**
	 * An existing array is reused when its length already fits. Type 0 nulls the array so paint
	 * draws nothing, and an unknown type leaves it as it was.
	 */
	public void initializeMarker() {
		int itemNumber = primaryValueMarker.itemNum;
		switch(prop.type) {
		case 1 :
			if (paths==null||paths.length!=1) paths = new GeneralPath[1];
			break;
		case 2 :
			if (paths==null||paths.length!=1) paths = new GeneralPath[1];
			break;
		case 3 :
			if (paths==null||paths.length!=1) paths = new GeneralPath[1];
			break;
		case 4 :
			if (paths==null||paths.length!=1) paths = new GeneralPath[1];
			break;
		case 5 :
			if (paths==null||paths.length!=1) paths = new GeneralPath[1];
			break;
		case 6 :
			if (this.paths==null||this.paths.length!=itemNumber) this.paths = new GeneralPath[itemNumber];
			break;
		case 7 :
			if (this.paths==null||this.paths.length!=itemNumber) this.paths = new GeneralPath[itemNumber];
			break;
		case 8 :
			if (this.paths==null||this.paths.length!=itemNumber) this.paths = new GeneralPath[itemNumber];
			break;
		case 0 :
			this.paths = null;
			break;
		}
		prop.lineStyle.setParentBean(prop);
		prop.areaStyle.setParentBean(prop);
	}
	public GraphicProperties getGraphicProperties() {
		return prop;
	}
	public boolean useDistinctItemColor() {
		return primaryValueMarker!=null?primaryValueMarker.useDistinctItemColor():false;
	}
	public void paint(FGraphics g) {
		if (paths==null) return;
		int pathLength = paths.length;
		// Line types are only stroked, with every marker held in the one shared path.
		if (prop.type<6&&pathLength>0) {//線タイプの場合
			g.setStroke(prop.lineStyle);
			g.setPaint(prop.lineStyle,null);
			for (int i=0;i<pathLength;i++) {
				g.draw(paths[i]);
			}
		}
		else {//面タイプの場合
			// Item colors are indexed by the same item index as the path, so the color array must
			// have at least that many entries. An area or line style of 0 turns off the fill or
			// the outline.
			boolean useDifferentItemColor = this.useDistinctItemColor();
			MiscChartOption miscOption = this.primaryValueMarker.chart.prop.getMiscOption();
			for (int i=0;i<pathLength;i++) {
				if (paths[i]!=null) {
					if (useDifferentItemColor) {
						g.setColor(miscOption.getItemColors()[i],FGraphics.FILL);
						g.fill(paths[i]);
					}
					else if (prop.areaStyle.style!=0) {
						g.setPaint(prop.areaStyle,paths[i],null);
						g.fill(paths[i]);
					}
					if (prop.lineStyle.style!=0) {
						g.setStroke(prop.lineStyle);
						g.setPaint(prop.lineStyle,null);
						g.draw(paths[i]);
					}
				}
			}
		}
	}
	public Rectangle2D.Float getExactBound() {
		return null;
	}
	public void setShape() {
		ArrayList markerLocations = primaryValueMarker.markerLocations;
		int count = markerLocations.size();
		// Half of prop.size is the arm length or radius, so a size of 10 gives arms reaching 5 on
		// each side of the point.
		float size = prop.size/2;
		MarkerLocation loc;
		// Shape entries are cleared so that a point skipped by the null cut stays null instead of
		// keeping its shape from an earlier layout.
		if (prop.type>=6&&prop.type<=8&&paths!=null) Arrays.fill(paths,null);
		switch(prop.type) {
		case 1 :
			if (paths[0]==null) paths[0] = new GeneralPath();
			paths[0].reset();
			for (int i=0;i<count;i++)
			{
				if(!NullCut4SecndValueMarker(nullCutList, nullCutFlg,i))
				{
					loc = (MarkerLocation)markerLocations.get(i);
					paths[0].moveTo(loc.valueX-size,loc.valueY);
					paths[0].lineTo(loc.valueX+size,loc.valueY);
				}
			}
			break;
		case 2 :
			if (paths[0]==null) paths[0] = new GeneralPath();
			paths[0].reset();
			for (int i=0;i<count;i++)
			{
				if(!NullCut4SecndValueMarker(nullCutList, nullCutFlg,i))
				{
					loc = (MarkerLocation)markerLocations.get(i);
					paths[0].moveTo(loc.valueX,loc.valueY-size);
					paths[0].lineTo(loc.valueX,loc.valueY+size);
				}
			}
			break;
		case 3 :
			if (paths[0]==null) paths[0] = new GeneralPath();
			paths[0].reset();
			for (int i=0;i<count;i++)
			{
				if(!NullCut4SecndValueMarker(nullCutList, nullCutFlg,i))
				{
					loc = (MarkerLocation)markerLocations.get(i);
					paths[0].moveTo(loc.valueX-size,loc.valueY);
					paths[0].lineTo(loc.valueX+size,loc.valueY);
					paths[0].moveTo(loc.valueX,loc.valueY-size);
					paths[0].lineTo(loc.valueX,loc.valueY+size);
				}
			}
			break;
		case 4 :
			if (paths[0]==null) paths[0] = new GeneralPath();
			paths[0].reset();
			// Scaling by .707 puts the ends of the diagonal arms on a circle of radius size. For
			// example, size 5 gives an offset of about 3.54 on each axis.
			size = size*.707f;
			for (int i=0;i<count;i++)
			{
				if(!NullCut4SecndValueMarker(nullCutList, nullCutFlg,i))
				{
					loc = (MarkerLocation)markerLocations.get(i);
					paths[0].moveTo(loc.valueX-size,loc.valueY-size);
					paths[0].lineTo(loc.valueX+size,loc.valueY+size);
					paths[0].moveTo(loc.valueX-size,loc.valueY+size);
					paths[0].lineTo(loc.valueX+size,loc.valueY-size);
				}
			}
			break;
		case 5 :
			if (paths[0]==null) paths[0] = new GeneralPath();
			paths[0].reset();
			// The factors .866 and .5 are cos 30° and sin 30°, giving three arms 60° apart. For
			// example, size 4 gives offsets of about 3.46 and 2.
			float halfs3 = size*.866f;
			float half = size*.5f;
			for (int i=0;i<count;i++)
			{
				if(!NullCut4SecndValueMarker(nullCutList, nullCutFlg,i))
				{
					loc = (MarkerLocation)markerLocations.get(i);
					paths[0].moveTo(loc.valueX,loc.valueY-size);
					paths[0].lineTo(loc.valueX,loc.valueY+size);
					paths[0].moveTo(loc.valueX-halfs3,loc.valueY-half);
					paths[0].lineTo(loc.valueX+halfs3,loc.valueY+half);
					paths[0].moveTo(loc.valueX-halfs3,loc.valueY+half);
					paths[0].lineTo(loc.valueX+halfs3,loc.valueY-half);
				}
			}
			break;
		case 6 :
			float rotateAngle = 90.0f;
			// The default rotation is 90. Complexity 3 or 6 uses direction*90. Complexity 4 uses
			// (1-direction)*45, so direction 0 gives 45 and direction 1 gives 0.
			if (prop.complexity==3||prop.complexity==6) rotateAngle = prop.direction*90;
			else if (prop.complexity==4) rotateAngle = (1-prop.direction)*45;
			for (int i=0;i<count;i++)
			{
				if(!NullCut4SecndValueMarker(nullCutList, nullCutFlg,i))
				{
					loc = (MarkerLocation)markerLocations.get(i);
					// The shape is stored at the marker index, so count must not exceed the
					// itemNumber that initializeMarker used to size the array.
					paths[i] = RegularPolygonObject.createShape(loc.valueX,loc.valueY,size,rotateAngle,prop.complexity);
				}
			}
			break;
		case 7 :
			for (int i=0;i<count;i++)
			{
				if(!NullCut4SecndValueMarker(nullCutList, nullCutFlg,i))
				{
					loc = (MarkerLocation)markerLocations.get(i);
					paths[i] = CircleObject.createShape(loc.valueX,loc.valueY,size);
				}
			}
			break;
		case 8 :
			// For example, size 10 gives an inner radius of about 3.82, and a complexity below 5
			// shrinks it by a further .7 to about 2.67.
			float innerSize = size*.381966f;
			if (prop.complexity<5) innerSize *= .7f;
			rotateAngle = 90.0f;
			if (prop.complexity==3||prop.complexity==6) rotateAngle = prop.direction*90;
			else if (prop.complexity==4) rotateAngle = (1-prop.direction)*45;
			for (int i=0;i<count;i++)
			{
				if(!NullCut4SecndValueMarker(nullCutList, nullCutFlg,i))
				{
					loc = (MarkerLocation)markerLocations.get(i);
					paths[i] = StarObject.createShape(loc.valueX,loc.valueY,innerSize,size,rotateAngle,prop.complexity);
				}
			}
			break;
		}
	}
	public boolean translate(float x, float y) {
		return false;
	}
	private void getNullCutList()
	{
		// The casts rely on the bean chain checked in the constructor. The list reference and the
		// flag are copied once, at construction.
		RectangleChartProperties taichou = (RectangleChartProperties)((DataSeriesProperties)((ValueMarkerProperties)prop.getParentBean()).getParentBean()).getParentBean();
		nullCutList = taichou.nullCutList;
		nullCutFlg = taichou.nullCutFlg;
	}
	/**
	 * Returns true only when some entry's second element equals markerloc and its first equals
	 * primaryValueMarker.count. A null or empty list returns false.
	 */
	private boolean NullCut4SecndValueMarker(Vector nullCutList, boolean nullCutFlg,int markerloc)
	{
		boolean flg = false;
		if (nullCutList==null) return flg;
		if(nullCutList.size() != 0)
		{
			int[] pointbuff = null;
			boolean MarkerFlg = false;
			for(int i2=0; i2<nullCutList.size(); i2++)
			{
				pointbuff = (int[])nullCutList.get(i2);
				if(markerloc == pointbuff[1] && this.primaryValueMarker.count == pointbuff[0])
				{
					MarkerFlg = true;
					break;
				}
			}
			if(MarkerFlg == true)
			{
			flg = true;
			}
		}
	return flg;
	}
}
