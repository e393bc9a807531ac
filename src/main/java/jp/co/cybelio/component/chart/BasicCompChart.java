/*
 * Drives a chart component from its BasicPropChart. The constructor picks a rectangle or
 * disk-radar ChartObject to match the chart property type. It then attaches the print driver's
 * chart graphic driver, a text renderer and a formatter to the chart properties and initializes
 * the chart. Painting, bounds and translation are passed on to the chart object, and
 * setGraphicData loads the property's data table into it before building graphic data. Chart text
 * is measured and drawn through a throwaway BasicCompText built for each call. Format strings are
 * evaluated by a Calculate instance, and a failure yields an empty string.
 */
package jp.co.cybelio.component.chart;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import jp.co.cybelio.calculate.Calculate;
import jp.co.cybelio.chart.interfaces.ChartData;
import jp.co.cybelio.chart.interfaces.ChartTextRenderable;
import jp.co.cybelio.chart.interfaces.SVFFormatterAction;
import jp.co.cybelio.chart.object.ChartObject;
import jp.co.cybelio.chart.object.DiskRadarChart;
import jp.co.cybelio.chart.object.RectangleChart;
import jp.co.cybelio.chart.property.DiskRadarChartProperties;
import jp.co.cybelio.chart.property.RectangleChartProperties;
import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicCompText;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.ChartGraphicDriver;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.util.DataConvertor;
import jp.co.cybelio.vfreport.ExtendedFormInfo;
import jp.co.cybelio.vfreport.VfrPrintDriver;

public class BasicCompChart extends AbstractBasicComponent {

	public final static String cvsid = "$Revision: 5.5 $";
	
	BasicPropChart prop;
	
	ChartObject chartObject;
	
	public ChartData dataTable;

	public BasicCompChart(AbstractBasicProperties basic) {
		// The properties must be a BasicPropChart with printDriver set; a chartProp of any other
		// type leaves chartObject null, and initialize() below then throws NullPointerException.
		this.prop = (BasicPropChart)basic;
		if(prop.chartProp instanceof RectangleChartProperties) {
			chartObject = new RectangleChart((RectangleChartProperties)prop.chartProp);
		}
		else if(prop.chartProp instanceof DiskRadarChartProperties) {
			chartObject = new DiskRadarChart((DiskRadarChartProperties)prop.chartProp);
		}
		
		// The back link, driver info, renderer and formatter are all attached before initialize()
		// and initializeByProperties() run.
		prop.chartProp.setParentBean(prop);
		ChartGraphicDriver graphicDriver = (ChartGraphicDriver)prop.printDriver.getChartGraphicDriver();
		prop.chartProp.setSVFConfigInfo(graphicDriver);
		prop.chartProp.setGraphicInfo(graphicDriver);
		prop.chartProp.setChartTextRenderer(new MyChartTextRenderer(prop.printDriver, prop.formInfo));
		prop.chartProp.setSVFFormatterAction(new SVFFormatterActionImpl(prop.printDriver));

		initialize();
		
		chartObject.initializeByProperties();
	}
	
	public void initialize() {
		chartObject.initialize();
		prop.initializeOtherItems();
	}
	
	public void loadSampleData() {
		// The chart uses the property's table itself rather than a copy; with fixed sample data,
		// that table's row and column counts are refreshed first.
		dataTable = prop.chartDataTable;
		if(prop.useFixedSampleData) {
			dataTable.updateRowColumnCounts();
		}
		
		
		chartObject.setChartData(dataTable);
		chartObject.createDataSeries(0, null);
		chartObject.initializeData();
	}

//	 getter/setter	

	public AbstractBasicProperties getProperties() {
		return prop;
	}
	
	public boolean setProperties(AbstractBasicProperties bp) {
		// Always returns false; the properties cannot be replaced, and prop keeps its value.
		return false;
	}
	
	public String getName() {
		return prop.name;
	}

	public boolean isChartComponent() {
		return true;
	}
	
	public boolean isValidData() {
		return true;
	}

	public void paint(CommonGraphics g) {
		chartObject.paint(g);
	}
	
	public void paintMask(CommonGraphics g) {
		chartObject.paintMask(g);
	}
	
	public Rectangle2D.Double getExactBoundsDouble() {
		Rectangle2D rc = chartObject.getExactBound();
		// The result is copied into a Rectangle2D.Double because the chart object may return
		// another Rectangle2D subclass.
		return new Rectangle2D.Double(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());
		
	}
	
	public Rectangle2D.Double getBoundsDouble() {
		Rectangle2D rc = chartObject.getBound();
		return new Rectangle2D.Double(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());
	}
	
	public void translate(double difx, double dify) {
		// Offsets are narrowed to float for the chart object, and afterTranslation follows every
		// move.
		chartObject.translate((float)difx, (float)dify);
		chartObject.afterTranslation();
	}

	public void setGraphicData() {
		// A nonzero driver setting turns the flag on; nothing here turns it off again, so once set
		// it stays set for this chart object.
		if(getProperties().printDriver.SkipEmptyData != 0)
			chartObject.SkipEmptyData = true;
		
		// Data must be loaded before the chart object builds its graphic data.
		loadSampleData();		
		chartObject.setGraphicData();
	}	

	
	private static BasicCompText createBasicCompText(VfrPrintDriver printDriver,
			ExtendedFormInfo formInfo, double x, double y, double point, double pitch, int fontNum, int hanFontNum,
			boolean bold, boolean italic, boolean outline, double outlineWidth,
			boolean whiteChar, boolean shadow, String strText,
			double horzRatio, double vertRatio, double rotation, int direction,
			int textColor, String strImage,
			boolean useGradientPaint, int gradientColor1, int gradientColor2, int gradientKind) {
		BasicPropText prop = new BasicPropText();
		prop.x = x;
		prop.y = y;
		prop.point = point;
		prop.pitch = pitch;
		prop.fontNum = fontNum;
		prop.hanFontNum = hanFontNum;
		prop.bold = bold;
		prop.italic = italic;
		prop.outline = outline;
		prop.outlineWidth = outlineWidth;
		prop.whiteChar = whiteChar;
		prop.shadow = shadow;
		// The text goes through the driver's getClusteredString before it is stored.
		prop.strText = printDriver.getClusteredString(strText);
		prop.horzRatio = horzRatio;
		prop.vertRatio = vertRatio;
		prop.rotation = rotation;
		prop.direction = direction;
		// Colour indexes are stored as their decimal text.
		prop.textColor = String.valueOf(textColor);
		prop.strImage = strImage;
		prop.useGradientPaint = useGradientPaint;
		prop.colorGradient1 = String.valueOf(gradientColor1);
		prop.colorGradient2 = String.valueOf(gradientColor2);
		prop.gradientKind = gradientKind;
		
		// An index from 1 up selects the palette entry at index minus one, so index 3 reads
		// colorPalette[2]; 0 or below leaves BasicPropText's own colour.
		if(textColor >= 1) {
			prop.color = formInfo.colorPalette[textColor - 1];
		}
				
		prop.setPrintDriver(printDriver);
		prop.formInfo = formInfo;
		
		
		BasicCompText comp = new BasicCompText(prop);
		// Graphic data is built here so the returned component can be measured or painted at once.
		comp.setGraphicData();
		
		return comp;
	}
	
	private class MyChartTextRenderer implements ChartTextRenderable {
		private VfrPrintDriver printerDriver;

		private ExtendedFormInfo formInfo;
		
		public MyChartTextRenderer(VfrPrintDriver printDriver, ExtendedFormInfo formInfo) {
			this.printerDriver = printDriver;
			this.formInfo = formInfo;
		}
	
		
		public Rectangle2D measureText(double point, double pitch, int fontNum,
				int hanFontNum, boolean bold, boolean italic, String strText,
				double horzRatio, double vertRatio, int direction, double x, double y, boolean useShadow, boolean shadow, double rotation) {
			// Measuring builds a text with colour index 0, no gradient and outline width 0, passes
			// useShadow as the outline flag, and returns the text's exact bounds.
			return createBasicCompText(printerDriver, formInfo, x, y, point, pitch, fontNum, hanFontNum, bold,
					italic, useShadow, 0, false, shadow, strText, horzRatio, vertRatio, rotation, direction, 0, "",
					false, 0, 0, 0).getExactBoundsDouble();
		}

		
		public void renderText(FGraphics f, double x, double y, double point,
				double pitch, int fontNum, int hanFontNum, boolean bold,
				boolean italic, boolean outline, double outlineWidth,
				boolean whiteChar, boolean shadow, String strText,
				double horzRatio, double vertRatio, double rotation, int direction,
				int textColor, String strImage,
				boolean useGradientPaint, int gradientColor1, int gradientColor2, int gradientKind) {
	
			
			BasicCompText text = createBasicCompText(printerDriver, formInfo, x, y, point, pitch, fontNum, hanFontNum,
					bold, italic, outline, outlineWidth, whiteChar, shadow,
					strText, horzRatio, vertRatio, rotation, direction, textColor, strImage,
					useGradientPaint, gradientColor1, gradientColor2, gradientKind);

			// Draw mode 0 paints straight onto the given graphics, which must be a CommonGraphics
			// or the cast fails; any other mode hands the single text property to the print driver
			// in a one-element list.
			if(prop.printDriver.getChartTextDrawMode() == 0) {
				text.paint((CommonGraphics)f);
			}
			else {
				ArrayList l = new ArrayList();				
				l.add(text.getProperties());	
				
				prop.printDriver.drawGraphicObjects(l, false);
			}
		}
	}

	private class SVFFormatterActionImpl implements SVFFormatterAction {
		private Calculate calculate;

		public SVFFormatterActionImpl(VfrPrintDriver printDriver) {
			// One Calculate is built from the driver's main properties and reused for every format
			// call.
			calculate = new Calculate(printDriver.getMainProperties());
		}
		
		public String format(String formatStr) {
			String val = "";
			try {
				// The format string is converted to the XML form before it is compiled.
				formatStr = DataConvertor.convertFormatStringToXML(formatStr);
	
				// Every exception is swallowed, including the NullPointerException when getValue
				// returns null, so val stays the empty string.
				val = calculate.compile(formatStr).getValue().toString();
			}
			catch(Exception e) {
				// 変換できない場合は空文字を返す
			}
		
			return val;
		}
	
	} // end of inner class
	
	public int getPaintable4PostScript() {
        // Returns -1 when no properties are attached; otherwise BasicPropChart decides from the
        // fonts and colours.
        if(prop != null) {
            return prop.getPaintable4PostScript();
        }
        return -1;
	}
	
}
