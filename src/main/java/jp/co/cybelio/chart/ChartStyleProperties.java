package jp.co.cybelio.chart;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.cybelio.graphics.style.IndexColor;

/**
 * A chart style as read from a style file, given when a chart is built with a style: the look of
 * its series, plot area, axes, value marker options and legend. The nested classes mirror the
 * elements of the file; CLASS and VALUE are the class name and value attributes of an option.
 * title holds display flags: [1] legend, [2] item axes, [3] value axes, [5] series labels.
 */
public class ChartStyleProperties implements Serializable {

	/**
	 * This starts as null, and the indexes named above must exist before they are read.
	 */
	public String[] title;
	/**
	 * Nested styles start non-null, while String and IndexColor fields start null. Serializing
	 * writes every nested object, so any new field type must be serializable too.
	 */
	public DataSeriesStyles dataSeriesProps = new DataSeriesStyles();
	public PlotAreaStyle plotAreaProp = new PlotAreaStyle();
	public AxesStyle chartAxesProp = new AxesStyle();
	public MarkerOptions valueMarkerOptions = new MarkerOptions();
	public DiskMarkerOptions valueMarkerProps = new DiskMarkerOptions();
	public LegendStyle legendProp = new LegendStyle();

	/** Series styles: as objects, and as the elements of the file they were read from. */
	public static class DataSeriesStyles implements Serializable {
		/**
		 * This starts empty rather than null. Nothing here ties its length to the size of
		 * arrayEle.
		 */
		public DataSeriesStyle[] arryITEM = new DataSeriesStyle[0];
		public ArrayList arrayEle = new ArrayList();
	}

	public static class DataSeriesStyle implements Serializable {
		public int valueAxisIndex;
		public ValueMarkerStyle valueMarkerProp = new ValueMarkerStyle();
	}

	public static class ValueMarkerStyle implements Serializable {
		public int valueMarkerType;
		public SeriesAreaStyle areaStyle = new SeriesAreaStyle();
		public LineStyleStyle lineStyle = new LineStyleStyle();
		public TextStyleStyle labelTextStyle = new TextStyleStyle();
	}

	public static class SeriesAreaStyle implements Serializable {
		public int style;
		public SeriesOption option = new SeriesOption();
	}

	/** Fill option of a series: a colour, a scaled colour, a line pattern, an image or a gradient. */
	public static class SeriesOption implements Serializable {
		/**
		 * CLASS starts as "" and VALUE as null, so only CLASS can be read without a null test.
		 */
		public String CLASS = "";
		public String VALUE;
		public IndexColor color;
		public int scale;
		public int type;
		public float lineWidth;
		public float blockSize;
		public boolean transparent;
		public IndexColor fgColor;
		public String imageFilePath;
		public int fittingType;
		public int fittingAlign;
		/**
		 * The gradient option is present even when the fill is not a gradient.
		 */
		public GradientOption option_ = new GradientOption();
	}

	public static class GradientOption implements Serializable {
		public String CLASS = "";
		public int direction;
		public String color1;
		public String color2;
	}

	public static class PlotAreaStyle implements Serializable {
		public RectStyle areaRectProp = new RectStyle();
		public boolean showItemGradLine;
		public boolean showItemAuxGradLine;
		public boolean showValueGradLine;
		public boolean showValueAuxGradLine;
		public GradLineStyle itemGradLineStyle = new GradLineStyle();
		public GradLineStyle itemAuxGradLineStyle = new GradLineStyle();
		public GradLineStyle valueGradLineStyle = new GradLineStyle();
		public GradLineStyle valueAuxGradLineStyle = new GradLineStyle();
	}

	public static class RectStyle implements Serializable {
		public PlainAreaStyle areaStyle = new PlainAreaStyle();
		public LineStyleStyle lineStyle = new LineStyleStyle();
	}

	public static class PlainAreaStyle implements Serializable {
		public int style;
		public PlainOption option = new PlainOption();
	}

	/** A colour given as "r,g,b" or as a palette index, optionally scaled. */
	public static class PlainOption implements Serializable {
		public String CLASS = "";
		public String VALUE;
		/**
		 * Unlike SeriesOption, the colour is held as text here.
		 */
		public String color;
		public int scale;
	}

	public static class LineStyleStyle implements Serializable {
		public int style;
		public float width;
		public int dashIndex;
		public int mode;
		public PlainOption option = new PlainOption();
	}

	public static class GradLineStyle implements Serializable {
		public LineStyleStyle lineStyle = new LineStyleStyle();
	}

	public static class TextStyleStyle implements Serializable {
		public int fontIndex;
		public int autoFitting;
	}

	public static class AxesStyle implements Serializable {
		public int orientation;
		public AxisStyles itemAxisProps = new AxisStyles();
		public AxisStyles valueAxisProps = new AxisStyles();
		public float valueLabelLocation;
		public TextStyleStyle axisTextStyle = new TextStyleStyle();
		public TextStyleStyle valueTextStyle = new TextStyleStyle();
	}

	public static class AxisStyles implements Serializable {
		/**
		 * This starts empty rather than null, like the series array.
		 */
		public AxisStyle[] arryITEM = new AxisStyle[0];
	}

	public static class AxisStyle implements Serializable {
		public int direction;
		public int location;
		public TextStyleStyle labelTextStyle = new TextStyleStyle();
	}

	public static class MarkerOptions implements Serializable {
		/**
		 * This is a single option, not an array like arryITEM.
		 */
		public MarkerOptionStyle ITEM = new MarkerOptionStyle();
	}

	public static class MarkerOptionStyle implements Serializable {
		public LiningStyle poleMarkerOption = new LiningStyle();
		public LiningStyle areaMarkerOption = new LiningStyle();
	}

	public static class LiningStyle implements Serializable {
		public int liningPattern;
	}

	public static class DiskMarkerOptions implements Serializable {
		public DonutStyle donutMarkerOption = new DonutStyle();
	}

	public static class DonutStyle implements Serializable {
		public int seriesOrientation;
		public double centerRadius;
	}

	public static class LegendStyle implements Serializable {
		public int position;
		public TextStyleStyle textStyle = new TextStyleStyle();
	}
}
