package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A JCAxis represents a vertical or horizontal axis.
 */
@SuppressWarnings({"serial", "serial", "unchecked", "unchecked", "unchecked", "unchecked", "unchecked", "unchecked", "unchecked", "unchecked", "unchecked", "unchecked", "unchecked", "unchecked"})
public class JCAxis extends ChartInteriorRegion implements Serializable {

	protected int gap = 3; // spacing between axis and axis annotations
	protected JCAxisTitle title = null;
	protected DerivedDouble min = new DerivedDouble(0.0, true), max = new DerivedDouble(0.0, true);
	protected DerivedDouble origin = new DerivedDouble(0.0, true); // origin is the point where the lines cross
	protected DerivedInt originPlacement = new DerivedInt(JCAxis.AUTOMATIC, true);
	protected DerivedInt placement = new DerivedInt(JCAxis.AUTOMATIC, true);
	protected JCChartStyle gridStyle;
	protected DerivedDouble gridSpacing = new DerivedDouble(0.0, true);
	protected boolean gridVisible = false;
	protected JCAxisFormula formula = null;
	protected boolean editable = true;
	protected boolean logarithmic = false;
	protected boolean reversed = false;
	protected boolean vertical = false;
	protected int annotationRotation = ROTATE_NONE;
	protected boolean annotationTextVertical = false;
	protected JCAxis placementAxis = null;
	protected double placementLocation = 0.0;
	protected JCLabelGenerator labelGenerator = null;
        protected boolean decimalPadded = true;
        protected int savedXAxisAnnotationMethod; 

	protected long timeUnit = SECONDS;
	protected Date timeBase = null;
	protected DerivedString timeFormat = new DerivedString("", true);

    protected Polygon sideplane;

    protected int tickLength                = 4;
    protected int tickKind                  = 3;
    protected Color tickColor               = Color.black;
    protected Color axisColor               = Color.black;
    protected Color labelColor              = Color.black;
    protected int tickLinePattern           = 0;
    protected int axisLinePattern           = 0;
    protected int tickLineThickness         = 0;
    protected int axisLineThickness         = 0;
    protected int labelFontSize             = 216;
    protected int labelBoldStyle            = 400;
    protected boolean labelIsItalic         = false;
    protected String strLabelFontName       = null;

    protected double dGridOffset            = 0.0;              // used internally to shift the grid to anchor above origin
    protected int nTitleAbsPos              = -1;               // -1 = default pos
    protected int TITLE_ABS_POS_UPPER       = 2;
    protected int TITLE_ABS_POS_LOWER       = 1;

	protected JCChartArea chartArea = null;
	protected double step = 1.0;

	private void init() {
            if (chartArea != null) {
                annoHandler.setChart(chartArea.chart);
                setTitle(new JCAxisTitle(chartArea.chart));
            }
            // axisNum is static, so the number in the default name counts axes created across all
            // charts.
            setName(JCChartBundle.string("com.klg.jclass.chart.Key6") + " " + (++axisNum));
        }

	/**
	 * Create an axis.
	 * The arguments are a JCChartArea, orientation, and type.<br>
	 * <b>JCAxis axis = new JCAxis(vertical,type)</b>
	 *
	 * @param ca The JCChartArea this axis will belong to.
	 * @param vertical A <CODE>boolean</CODE> value of <CODE>true</CODE> will make a vertically oriented axis, and a value of <CODE>false</CODE> makes a
	 * horizontal axis.
	 * @param type If <code>type</code> is to be <CODE>ValueLabels</CODE> then the <code>addValueLabel</code> method is used to add individual labels.
	 */

	public JCAxis(JCChartArea ca, boolean vertical, int type) {
		// chartArea must be set before init(), which reads chartArea.chart.
		this.vertical = vertical;
		annotationMethod = type;
		this.chartArea = ca;
		init();
	}

	public JCAxis() {
        	init();
    	}

        // These style setters only store the value; nothing is marked changed.
        public void setTickLength(int nTickLength) {
            tickLength = nTickLength;
        }

        public void setTickKind(int nTickKind) {
            tickKind = nTickKind;
        }

        public void setTickColor(Color color) {
            tickColor = color;
        }

        public void setAxisColor(Color color) {
            axisColor = color;
        }

        public void setTickLinePattern(int nPattern) {
            tickLinePattern = nPattern;
        }

        public void setTickThickness(int nThickness) {
            tickLineThickness = nThickness;
	}

        public void setAxisLinePattern(int nPattern) {
            axisLinePattern = nPattern;
	}

        public void setAxisThickness(int nThickness) {
            axisLineThickness = nThickness;
	}

        public void setLabelColor(Color color) {
            labelColor = color;
        }

        public void setLabelFontSize(int nSize) {
            labelFontSize = nSize;
        }

        public int getLabelFontSize() {
            return labelFontSize;
        }

        public void setLabelBoldStyle(int nBold) {
            labelBoldStyle = nBold;
        }

        public void setLabelItalic(boolean fItalic) {
            labelIsItalic = fItalic;
        }

        public void setLabelFontName(String strFontName) {
            strLabelFontName = strFontName;
        }

        public void setTitleAbsPos(int nPos) {
            nTitleAbsPos = nPos;
        }

        public int getTitleAbsPos() {
            return nTitleAbsPos;
        }

	/**
	 * @exclude
	 */
	public void setParentChart(JCChart p) {
			if (p != null) {
				p.outputDebug("JCAxis::setParentChart");
			}
			// The same chart returns early. A null chart keeps the current chartArea, and the
			// title and value labels are re-parented either way.
			if (parentChart == p) {
				return;
			}

			super.setParentChart(p);
			if (p != null) {
				chartArea = p.getChartArea();
			}
			setParentRegion(chartArea);
			if (title != null) {
			title.setParentAxis(this);
			title.setParentChart(p);
			title.setParentRegion(chartArea);
			}
			if (annoHandler != null) {
			annoHandler.setValueLabelParent(p);
			}
	}

	/**
	 * Determine if the grid of this axis is visible
	 *
	 * @return true if visible, false otherwise.
	 */
		public boolean isGridVisible() {
			return gridVisible;
		}

	/**
	 * Set the grid visibility
	 *
	 * @param nis If <code>true</code> the grid will be visible, otherwise it will be invisible.
	 */

		public void setGridVisible(boolean nis) {
			// Debug output goes to the parent chart if one is set, otherwise to chartArea.chart,
			// so one of the two must exist. The setters below follow the same pattern.
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setGridVisible");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setGridVisible");
			}

			if (nis == gridVisible) {
				return;
			}

			gridVisible = nis;
			setChanged(true, 2);
		}

	/**
	 * Get the grid spacing value
	 *
	 * @return the grid spacing.
	 */

		public double getGridSpacing() {
			return gridSpacing.value;
		}

	/**
	 * Set the grid spacing value.
	 *
	 * @param space The value to set the grid spacing.
	 */
		public void setGridSpacing(double space) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setGridSpacing");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setGridSpacing");
			}

			gridSpacing.value = space;
			gridSpacing.isDefault = false;
			setChanged(true, 2);
		}

        /*
         * Set a grid offset. Used by charts to setup position grids above the axis.
         */
        public void setGridOffset(double offset) {
            // Not marked changed. firstGridInc adds this offset to every linear grid start.
            dGridOffset = offset;
        }

	/**
	 * Makes the grid spacing a default value generated by JClass Chart.
	 *
	 * @param useDef If <CODE>true</CODE> the grid spacing is generated by JClass Chart, otherwise the grid spacing is<CODE>false</CODE> set by the user.
	 */
		 public void setGridSpacingIsDefault(boolean useDef) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setGridSpacingIsDefault");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setGridSpacingIsDefault");
			}

			if (gridSpacing.isDefault == useDef) {
				return;
			}

			gridSpacing.isDefault = useDef;
			setChanged(true, 2);
		}

	/**
	 * Determine if the grid spacing is a default value, generated by JClass Chart
	 *
	 * @return <CODE>true</CODE> if it is a default, <CODE>false</CODE> if not.
	 */
		 public boolean getGridSpacingIsDefault() {
			 return gridSpacing.isDefault;
		 }

	/**
	 *
	 * Get the JCChartStyle for the grid<br>
	 * <b>JCChartStyle grid_style = byaxis.getGridStyle();</b>
	 *
	 * @return A JCChartStyle object representing the style of the grid.
	 */

		 		public JCChartStyle getGridStyle() {
		 		// Built on first read with a line style in the current foreground. addParent
		 		// registers this axis with the style.
		 		if (gridStyle == null) {
		 	        gridStyle = new JCChartStyle((parentChart!=null)? parentChart:chartArea.chart);

					gridStyle.setLineStyle(new JCLineStyle(1,
						   getForeground(), 1, ((parentChart!=null)? parentChart:chartArea.chart)));
					gridStyle.addParent(this);
		}
		return gridStyle;
	}

	/**
	 *
	 * Set the JCChartStyle for the grid<br>
	 * <b>grid.setGridStyle f_b_s);</b>
	 *
	 * @param style a JCChartStyle object representing the style of the grid.
	 */
		 public void setGridStyle(JCChartStyle style) {
		 	if (parentChart != null) {
				 parentChart.outputDebug("JCAxis::setGridStyle");
			}
			else {
				 chartArea.chart.outputDebug("JCAxis::setGridStyle");
			 }

			 if (style == gridStyle)
				 return;
			gridStyle = style;
			setChanged(true, 2);
		}

	/**
	 * Make this a logarithmic axis.
	 * @param log Makes a logarithmic axis if <code>true</code>, and a linear axis if<code>false</code>
	 */

		public void setLogarithmic(boolean log) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setLogarithmic");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setLogarithmic");
			}

			if (logarithmic == log) {
				return;
			}

			logarithmic = log;
			// Dropping the handler makes getAxisHandler build a new one through makeAxisHandler on
			// its next use.
			axisHandler = null;
			setChanged(true, 2);
		}

	/**
	 * Determine if this axis is logarithmic
	 * @return  <CODE>true</CODE> if it is logarithmic, <CODE>false</CODE> if it is linear.
	 */

		public boolean isLogarithmic() {
			return logarithmic;
		}

	/**
	 * Set the axis's editable status.<br>
	 * Setting this property to <b> true</b> enables the axis to be edited at runtime (enables axis scrolling).
	 *
	 * @param b The editable flag.
	 */
		public void setEditable(boolean b) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setEditable");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setEditable");
			}

			// The value is only stored; the axis is not marked changed.
			editable = b;
		}

	/**
	 * Determine whether this axis is editable.
	 * @return <CODE>true</CODE> if it is editable, <CODE>false</CODE> if not.
	 */

		public boolean isEditable() {
			return editable;
		}

	/**
	 * Set the decimal padding property of the axis.
         * This property enables (disables) trailing zero padding on decimal numbers mainly to control 
         * the initial actual pixel extents of the annotations when the Oriented extent mode is used.
	 *
	 * @param b The decimal extents flag.
	 */
		public void setDecimalPadded(boolean b) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setDecimalPadded");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setDecimalPadded");
			}

			// The value is only stored; the axis is not marked changed.
			decimalPadded = b;
		}

	/**
	 * Determine the decimal padding state of the axis.
	 * @return <CODE>true</CODE> if it is decimal padded, <CODE>false</CODE> if not.
	 */

                public boolean isDecimalPadded() {
                    return decimalPadded;
                }

	/**
	 * Set the minimum value.<br>
	 *
	 * @param nmin A double, specifying the minimum.
	 */
		public void setMin(double nmin) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setMin");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setMin");
			}

			min.value = nmin;
			min.isDefault = false;
			setChanged(true, 2);
		}

		public double getMin() {
			return min.value;
		}

	/**
	 * Determine whether the Axis a min value is a default value.
	 * @param useDef <CODE>true</CODE>  if the min value is a default value. <CODE>false</CODE> if not.
	 */

		public void setMinIsDefault(boolean useDef) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setMinIsDefault");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setMinIsDefault");
			}

			if (min.isDefault == useDef) {
				return;
			}

			min.isDefault = useDef;
			setChanged(true, 2);
		}

	/**
	 * Indicates if the min value is a default value.
	 * @return <CODE>true</CODE> if it is a default value, <CODE>false</CODE> if not.
	 */

		public boolean getMinIsDefault() {
			return min.isDefault;
		}

	/**
	 * Sets the maximum value.
	 * @param nmax A double representing the maximum value.
	 */

		public void setMax(double nmax) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setMax");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setMax");
			}

			max.value = nmax;
			max.isDefault = false;
			setChanged(true, 2);
		}

		public double getMax() {
			return max.value;
		}

	/**
	 * Set the max value to a default value.
	 * @param useDef <CODE>true</CODE>  if the max value is a default value. <CODE>false</CODE> if not.
	 */


		public void setMaxIsDefault(boolean useDef) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setMaxIsDefault");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setMaxIsDefault");
			}

			if (max.isDefault == useDef) {
				return;
			}

			max.isDefault = useDef;
			setChanged(true, 2);
		}

	/**
	 * Determine if the max value is a default value, generated by JClass Chart.
	 * @return <CODE>true</CODE> if it is a default value, <CODE>false</CODE> if not.
	 */

		public boolean getMaxIsDefault() {
			return max.isDefault;
		}

	/**
	 * Sets the coordinate where the X and Y axes cross.
	 * @param oval the origin to be set.
	 */

		public void setOrigin(double oval) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setOrigin");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setOrigin");
			}

			origin.value = oval;
			origin.isDefault = false;
			setChanged(true, 2);
		}

		public double getOrigin() {
			return origin.value;
		}

	/**
	 * Set the origin to a default value.
	 * @param useDef <CODE>true</CODE>  if the origin value is a default value. <CODE>false</CODE> if not.
	 */

		public void setOriginIsDefault(boolean useDef) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setOriginIsDefault");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setOriginIsDefault");
			}

			if (origin.isDefault == useDef) {
				return;
			}

			origin.isDefault = useDef;
			setChanged(true, 2);
		}
		public boolean getOriginIsDefault() {
			return origin.isDefault;
		}

	/**
	 * Set the axis where the origin axis will be placed.
	 * @param place An int which specific the location.
	 */
		public void setOriginPlacement(int place) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setOriginPlacement");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setOriginPlacement");
			}

			// The equality return comes before validation, so repeating the current value never
			// throws and leaves isDefault unchanged.
			if (originPlacement.value == place)
				return;

			switch (place) {
				case AUTOMATIC :
				case MIN :
				case MAX :
				case ZERO :
					originPlacement.value = place;
					originPlacement.isDefault = false;
					setChanged(true, 2);
					break;
				default :
					throw new IllegalArgumentException(
						"Invalid OriginPlacement in JCAxis");
			}
		}
		public int getOriginPlacement() {
			return originPlacement.value;
		}

	/**
	 * Used to set the origin to a default value
	 * @param useDef <CODE>true</CODE>  if the value is a default value. <CODE>false</CODE> if not.
	 */
		public void setOriginPlacementIsDefault(boolean useDef) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setOriginPlacementIsDefault");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setOriginPlacementIsDefault");
			}

			if (originPlacement.isDefault == useDef) {
				return;
			}

			originPlacement.isDefault = useDef;
			// Going back to default also resets the value to AUTOMATIC.
			if (useDef) {
				originPlacement.value = AUTOMATIC;
			}
			setChanged(true, 2);
		}
		public boolean getOriginPlacementIsDefault() {
			return originPlacement.isDefault;
		}

	/**
	 * Get the axis's title .
	 *
	 * @return  A JCAxisTitle object.
	 */

		public JCAxisTitle getTitle() {
			if (title == null) {
				title = new JCAxisTitle(chartArea.chart);
		title.setParentAxis(this);
		title.setParentChart(parentChart);
				title.setParentRegion(chartArea);
			}
			return title;
		}

	/**
	 * Sets the axis's title to the given properties .
	 * A JCAxisTitle object defines values to specify the angle of the title, the style of it (including size, bold, italic), etc.<br>
	 * <b>JCAxisTitle new_axtl = new JCAxisTitle();<br>
	 * cobj.headfoot_bottom.setTitle(new_axtl);</b>
	 * @param props A JCAxisTitle object.
	 */

		public void setTitle(JCAxisTitle props) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setTitle");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setTitle");
			}

			// A null title is ignored, so the title cannot be removed this way.
			if (props == null) {
				return;
			}
			title = props;
			title.setParentAxis(this);
			title.setParentChart(parentChart);
			title.setParentRegion(chartArea);
			setChanged(true, 2);
		}

	/**
	 * Sets the axis to be reversed
	 * @param rev If <CODE>true</CODE>, the axis start has the maximum value, and the end has the minimum value.
	 * If <CODE>false</CODE>, the scaling is normal with the minimum value at the start and the maximum at the end of the axis.
	 */

		public void setReversed(boolean rev) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setReversed");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setReversed");
			}

			// There is no equality check, so every call marks the axis changed.
			reversed = rev;

			setChanged(true, 2);
		}
		public boolean isReversed() {
			return reversed;
		}

		public JCAxisFormula getFormula() {

			if (formula == null) {
				formula = new JCAxisFormula(this);
			}
			return formula;
		}

	/**
	 * Rotates the annotation 90 degree increment.
	 *
	 * JCAxis axis =  new Axis(new_lv, true, ROTATE_90);<br>
	 *
	 * @param rot A int representing the increment to move the axis.
	 */

		public void setAnnotationRotation(int rot) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setAnnotationRotation");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setAnnotationRotation");
			}

			if (rot == annotationRotation)
				return;

			switch (rot) {
				case ROTATE_NONE :
				case ROTATE_90 :
				case ROTATE_180 :
				case ROTATE_270 :
					annotationRotation = rot;
					setChanged(true, 2);
					break;
				default :
					throw new IllegalArgumentException(
						"Invalid AnnotationRotation value in JCAxis");
			}
		}

	/**
	 * Get the rotation of the annotation
	 * @return An int  representing the rotation.
	 */
		public int getAnnotationRotation() {
			return annotationRotation;
		}

	/**
	 * Orients the text vertically
	 *
	 * Setting this flag will make the axis labels display vertically so one character is placed on top of another. <br> This works best when axis rotation is
	 * set to ROTATE_NONE.
	 *
	 * @param AnnotationTextVertical A boolean representing the role to set the text.
	 */

		public void setAnnotationTextVertical(boolean AnnotationTextVertical) {
			annotationTextVertical = AnnotationTextVertical;
		}

		public boolean getAnnotationTextVertical() {
			return annotationTextVertical;
		}

	/**
	 * Set the axis placement .
	 *
	 * JCAxis axis =  new Axis(new_lv, true, VALUE);<br>
	 * axis.setPlacement(MAX);<br>
	 *
	 * @param place A placement value.
	 */

		public void setPlacement(int place) {
			if (parentChart != null) {
				parentChart.outputDebug(
					"JCAxis::setPlacement (Place=" + place + ")");
			}
			else {
				chartArea.chart.outputDebug(
					"JCAxis::setPlacement (Place=" + place + ")");
			}

			if (placement.value == place)
				return;

			// Accepts VALUE_ANCHORED and ORIGIN, whereas setOriginPlacement accepts ZERO instead.
			switch (place) {
				case AUTOMATIC :
				case MIN :
				case MAX :
				case VALUE_ANCHORED :
				case ORIGIN :
					placement.value = place;
					placement.isDefault = false;
					setChanged(true, 2);
					break;
				default :
					throw new IllegalArgumentException(
						"Invalid Placement value in JCAxis");
			}
		}

		public void setPlacement(JCAxis ax) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setPlacement (ax)");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setPlacement (ax)");
			}
			// If placement is already ORIGIN, the inner call returns early and nothing is marked
			// changed.
			placementAxis = ax;
			setPlacement(ORIGIN);
		}

		public void setPlacement(JCAxis ax, double v) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setPlacement");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setPlacement");
			}
			placementAxis = ax;
			placementLocation = v;
			setPlacement(VALUE_ANCHORED);
		}

		public int getPlacement() {
			return placement.value;
		}

	/**
	 * Make the placement a default value.
	 * @param useDef <CODE>true</CODE>  if the placement value is a default value. <CODE>false</CODE> if not.
	 */
		public void setPlacementIsDefault(boolean useDef) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setPlacementIsDefault");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setPlacementIsDefault");
			}

			if (placement.isDefault == useDef) {
				return;
			}

			placement.isDefault = useDef;
			// Going back to default also resets the value to AUTOMATIC.
			if (useDef) {
				placement.value = AUTOMATIC;
			}
			setChanged(true, 2);
		}
		public boolean getPlacementIsDefault() {
			return placement.isDefault;
		}

		public void setPlacementAxis(JCAxis ax) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setPlacementAxis");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setPlacementAxis");
			}
			placementAxis = ax;
			setChanged(true, 2);
		}

		public JCAxis getPlacementAxis() {
			return placementAxis;
		}

		public void setPlacementLocation(double v) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setPlacementLocation");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setPlacementLocation");
			}
			placementLocation = v;
			setChanged(true, 2);
		}

		public double getPlacementLocation() {
			return placementLocation;
		}

	/**
	 * Sets the type of axis annotation to be used.<br>
	 * One of VALUE, VALUE_LABELS,TIME_LABELS, POINT_LABELS, PERCENTAGE_LABELS, FORMAT_LABELS, VALUE_FORMAT_LABELS
	 *
	 * axis.setAnnotationMethod(JCAxis.VALUE_LABELS);<br>
	 *
	 * @param newMethod What method of annotations to use.
	 */
                public void setAnnotationMethod(int newMethod, String strFormat) {
                        // This overload accepts any method, including FORMAT_LABELS and
                        // VALUE_FORMAT_LABELS, which the one-argument form rejects. It does not
                        // call setChanged, and it stores an empty format as null.
                        annotationMethod = newMethod;
                        savedXAxisAnnotationMethod = annotationMethod;
                        if (strFormat != null) {
                            if (strFormat.length() == 0) {
                                strFormat = null;
                            }
                        }
                        strAnnotationFormat = strFormat;
                }

                public void setAnnotationFormat(String strFormat) {
                        if (strFormat != null) {
                            if (strFormat.length() == 0) {
                                strFormat = null;
                            }
                        }
                        strAnnotationFormat = strFormat;
                }

		public void setAnnotationMethod(int newMethod) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setAnnotationMethod");
			}
			else {
				chartArea.chart.outputDebug(
					"JCAxis::setAnnotationMethod");
			}

			// Setting the same method still refreshes savedXAxisAnnotationMethod.
			if (newMethod == annotationMethod)
                        {
                            savedXAxisAnnotationMethod = annotationMethod;
                            return;
                        }

			switch (newMethod) {
				case VALUE :
				case VALUE_LABELS :
				case TIME_LABELS :
				case PERCENTAGE_LABELS :
					break;
				case POINT_LABELS :
					// POINT_LABELS is allowed only on X axes; without a chart area the check is
					// skipped.
					if ((chartArea != null) && (!chartArea.isXAxis(this)))
						throw new IllegalArgumentException(
							"Only X axes can use point labels");
					break;
				default :
					throw new IllegalArgumentException(
						"Invalid AnnotationMethod value in JCAxis");
			}

			annotationMethod = newMethod;
                        savedXAxisAnnotationMethod = annotationMethod;
			setChanged(true, 2);
		}



		public int getAnnotationMethod() {
			return annotationMethod;
		}

	/**
	 * Specify the precision of the axis labels.<br>
	 * This applies only to generated axis with annotation methods of VALUE or PERCENTAGE.
	 *
	 * @param prec An int representing the decimal precision to display the axis labels.
	 */

		public void setPrecision(int prec) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setPrecision");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setPrecision");
			}

			precision.value = prec;
			precision.isDefault = false;
			setChanged(true, 2);
		}
		public int getPrecision() {
			return precision.value;
		}

	 /**
	  * set the Precision to a default value.
	  * @param useDef <CODE>true</CODE>  if the value is a default value. <CODE>false</CODE> if not.
	  */
		public void setPrecisionIsDefault(boolean useDef) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setPrecisionIsDefault");
			}
			else {
				chartArea.chart.outputDebug(
					"JCAxis::setPrecisionIsDefault");
			}

			precision.isDefault = useDef;
			setChanged(true, 2);
		}

	/**
	 * Set the maximum decimal precision used to display annotations
         *  
	 * @param maxprec An int representing the maximum decimal precision to 
         * display the axis annotations.
	 */
        public void setMaxPrecision(int maxprec) {
            if (parentChart != null) {
                parentChart.outputDebug("JCAxis::setMaxPrecision");
            }
            else {
                chartArea.chart.outputDebug("JCAxis::setMaxPrecision");
            }

            synchronized (this) {
                maximumPrecision = maxprec;
            }
            setChanged(true, 2);
        }
        
        public int getMaxPrecision() {
            return maximumPrecision;
        }

		public boolean getPrecisionIsDefault() {
			return precision.isDefault;
		}

	/**
	 * Set the default increment for percentage annotations.<br>
	 * Does not impact VALUE annotations.
	 *
	 * @param inc The increment (as a doube) to  control the spacing of annotations.
	 */

		public void setNumSpacing(double inc) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setNumSpacing");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setNumSpacing");
			}

			numSpacing.value = inc;
			numSpacing.isDefault = false;
			setChanged(true, 2);
		}

		public double getNumSpacing() {
			return numSpacing.value;
		}

		public void setNumSpacingIsDefault(boolean useDef) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setNumSpacingIsDefault");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setNumSpacingIsDefault");
			}

			numSpacing.isDefault = useDef;
			setChanged(true, 2);
		}

		public boolean getNumSpacingIsDefault() {
			return numSpacing.isDefault;
		}

		public double getTickSpacing() {
			return tickSpacing.value;
		}

	/**
	 * Set the axis's tickSpacing.
	 * @param tick An double that represents the spacing between axis ticks.
	 */

		public void setTickSpacing(double tick) {

			tickSpacing.value = tick;
			tickSpacing.isDefault = false;
			setChanged(true, 2);
		}

		public void setTickSpacingIsDefault(boolean useDef) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setTickSpacingIsDefault");
			}
			else {
				chartArea.chart.outputDebug(
					"JCAxis::setTickSpacingIsDefault");
			}

			tickSpacing.isDefault = useDef;
			setChanged(true, 2);
		}
		public boolean getTickSpacingIsDefault() {
			return tickSpacing.isDefault;
		}

	/**
	 *  Enables custom label generator functionality in a JCAxis.
	 *  @param lg The JCLabelGenerator Object to use
	 */
		public void setLabelGenerator(JCLabelGenerator lg) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setLabelGenerator");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setLabelGenerator");
			}

			if (labelGenerator == lg)
				return;

			labelGenerator = lg;
			// A custom generator turns off numberLocalization.
			numberLocalization = false;
			setChanged(true, 2);
		}

	/**
	 *Gets the current JCLabelGenerator.
	 *@return  The currrent JCLabelerGenerator (null if none)
	 */
		public JCLabelGenerator getLabelGenerator() {
			return labelGenerator;
		}

	/**
	 * Set the time unit to be used when using time data.
	 *
	 * @param tu An long representing the milliseconds count of the precision used to determine annotation labels.
	 * For example, if each data point represents a day, then  <code>DAYS</code> would be used.
	 */

		public void setTimeUnit(long tu) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setTimeUnit");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setTimeUnit");
			}

			if (timeUnit == tu)
				return;

			// Only the seven unit constants are accepted.
			if (tu != SECONDS
				&& tu != MINUTES
				&& tu != HOURS
				&& tu != DAYS
				&& tu != WEEKS
				&& tu != MONTHS
				&& tu != YEARS) {
					throw new IllegalArgumentException("Invalid TimeUnit value in JCAxis");
			}

			timeUnit = tu;
			setChanged(true, 2);
		}
		public long getTimeUnit() {
			return timeUnit;
		}

	/**
	 * Set the base date used to interpret the time data elements
	 *
	 * @param nb A Date Object specifying the time and date corresponding to the first point in a time series.
	 *
	 */


		public void setTimeBase(Date nb) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setTimeBase");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setTimeBase");
			}

			// A null base is ignored, so the current base stays.
			if (nb == null) {
				return;
			}

			if (timeBase != null && timeBase.equals(nb)) {
				return;
			}

			timeBase = nb;
			setChanged(true, 2);
		}

		public Date getTimeBase() {
			// The first read without a base fixes it at the current time, and that value is kept.
			if (timeBase == null) {
				timeBase = new Date();
			}
			return timeBase;
		}
	/**
	 * Returns a string representation of the time base property.
	 *
	 * @param useTimeFormat If <CODE>true</CODE> , the axis uses a <CODE>TimeFormat</CODE> property to provide formatting information to create the string,
	 * otherwise a default format is used.
	 */

		public String timeBaseToString(boolean useTimeFormat) {
			// getTimeBase turns a missing base into the current time before formatting.
			return useTimeFormat
				? annoHandler.getDateFormatter().timeLabel(
					timeFormat.value,
					getTimeBase())
				: annoHandler.getDateFormatter().timeLabel(getTimeBase());
		}

	/**
	 * Specify how the time data elements should be formatted
	 *
	 * @param tf a String representation of the format to be used, in the one defined by <CODE>SimpleDateFormat</CODE>.
	 *
	 */
		public void setTimeFormat(String tf) {
			setTimeFormat(tf, true);
		}

		// With update false, the format is stored without marking the axis changed. The value
		// starts as an empty string, not null.
		public void setTimeFormat(String tf, boolean update) {
			if (timeFormat.value != null && timeFormat.value.equals(tf)) {
				return;
			}

			timeFormat.value = tf;
			timeFormat.isDefault = false;
			if (update) {
				setChanged(true, 2);
			}
		}

		public String getTimeFormat() {
			return timeFormat.value;
		}

		public void setTimeFormatIsDefault(boolean ud) {
			setTimeFormatIsDefault(ud, true);
		}

		public void setTimeFormatIsDefault(boolean ud, boolean update) {
			if (timeFormat.isDefault == ud) {
				return;
			}

			timeFormat.isDefault = ud;
			if (update) {
				setChanged(true, 2);
			}
		}
		public boolean getTimeFormatIsDefault() {
			return timeFormat.isDefault;
		}

	/**
	 * Set the orientation of the axis.
	 *
	 * @param v A boolean representing the orientation of the axis. <CODE>true</CODE> for vertical, <CODE>false</CODE> for horizontal.
	 */

		public void setVertical(boolean v) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setVertical");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setVertical");
			}

			if (vertical == v)
				return;

			vertical = v;
			setChanged(true, 2);
		}

		public boolean isVertical() {
			return vertical;
		}

	/**
	 * Specify how much space is left between the axis annotation labels and visible tick marks
	 *
	 * @param gp A int representing the space to leave (in pixels).
	 */

		public void setGap(int gp) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setGap");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setGap");
			}

			if (gap == gp) {
				return;
			}
			gap = gp;
			setChanged(true, 2);
		}


		public int getGap() {
			return gap;
		}

	/**
	 * Retrieves the annotations at the specified data point.
	 *
	 * @param val A double representing the data point location of the annotation.
	 */
		public JCValueLabel getValueLabel(double val) {
			JCValueLabel ret = null;

			for (int i=0; i<annoHandler.userValueLabels.size(); i++) {
				JCValueLabel vl = (JCValueLabel)annoHandler.userValueLabels.elementAt(i);
				// Exact double comparison: a value that differs only by rounding matches nothing,
				// and null is returned.
				if (val == vl.value) {
					ret = vl;
					break;
				}
			}
			return ret;
		}

		public JCValueLabel getGeneratedValueLabel(double val) {
			JCValueLabel ret = null;

			for (int i=0; i<annoHandler.valueLabels.size(); i++) {
				JCValueLabel vl = (JCValueLabel)annoHandler.valueLabels.elementAt(i);
				if (val == vl.value) {
					ret = vl;
					break;
				}
			}
			return ret;
		}


	/**
	 * Add an annotation label at the specified data value.
	 *
	 * @param vl A JCValueLabel object containing the label information.
	 */
		public void addValueLabel(JCValueLabel vl) {
			// Keeps userValueLabels in ascending order of value, provided it already is. A label
			// whose value equals an existing one replaces it. Otherwise it goes before the first
			// larger value, or at the end. Example with values 1, 3, 5: adding 3 replaces index 1,
			// adding 4 inserts at index 2, adding 9 appends.
			int duplicate = -1;
			int try_insert = -1;

			for (int i=0; i<annoHandler.userValueLabels.size(); i++) {
				JCValueLabel lbl = (JCValueLabel)annoHandler.userValueLabels.
					elementAt(i);
				if (lbl.value > vl.value &&  try_insert < 0) {
					try_insert = i;
					break;
				}
				if (lbl.value == vl.value)  {
					duplicate = i;
					break;
				}
			}
			if (duplicate >= 0) {
				annoHandler.userValueLabels.setElementAt(vl, duplicate);
			}
			else if (try_insert >= 0 ) {
				annoHandler.userValueLabels.insertElementAt(vl, try_insert);
			}
			else {
				annoHandler.userValueLabels.addElement(vl);
			}

			// Every label stored through this method points back at this axis.
			vl.setParent(this);
			setChanged(true, 2);

		}

	/**
	 * Given a data value on the axis, get the corresponding pixel location
	 * on the axis.
	 *
	 * @param v The data value
	 * @return A pixel value
	 */
		public int toPixel(double v) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::toPixel");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::toPixel");
			}

			return getAxisHandler().toPixel(v);
		}

    /**
     * Given a data value, get the corresponding pixel location on the axis.
     * @param v The data value
     * @param drawFront If TRUE, choose the front plane.
     * @return A pixel value
     */
    public int toPixel(double v, boolean drawFront) {
        // A front-plane axis asked for a back-plane pixel adds the depth delta. A back-plane axis
        // asked for a front-plane pixel subtracts it. Example: a front vertical axis with deltaY
        // -10 and a value at pixel 120 gives 110 on the back plane. Horizontal axes read deltaX
        // through parentChart, so they need one set.
        if (frontPlane) {
            if (!drawFront) {  // requesting a background pixel
                return toPixel(v) + ((vertical) ? chartArea.getDeltaY() : parentChart.getChartArea().getDeltaX());
            }else { // requesting a foreground pixel
                return toPixel(v);
            }
        } else {
            if (drawFront) {  // requesting a foreground pixel
                return toPixel(v) - ((vertical) ? chartArea.getDeltaY() : parentChart.getChartArea().getDeltaX());
            }else { // requesting a background pixel
                return toPixel(v);
            }
        }
    }

	/**
	 * Given a pixel value, get the corresponding data value on the axis
	 *
	 * @param v A pixel value
	 * @return A data value
	 */
		public double toData(int v) {
			return getAxisHandler().toData(v);
		}

    /**
     * Given a pixel value, get the corresponding data value on the axis
     * @param v A pixel value
     * @param drawFront If TRUE, choose the front plane.
     * @return A data value
     */
    public double toData(int v, boolean drawFront) {
        // Inverse of toPixel(v, drawFront): the depth delta is removed from the pixel before
        // conversion.
        if (frontPlane) {
            if (!drawFront) {
                return toData(v - ((vertical) ? chartArea.getDeltaY() : parentChart.getChartArea().getDeltaX()));
            }else {
                return toData(v);
            }
        } else {
            if (drawFront) {
                return toData(v + ((vertical) ? chartArea.getDeltaY() : parentChart.getChartArea().getDeltaX()));
            }else {
                return toData(v);
            }
        }
    }

		//
		// Routines to access annotations as a group (for convenience)
		//

	/**
	 * Get an array of the user defined annotation labels in this axis
	 *
	 * @return An array of JCValueLabels.
	 *
	 */
		public JCValueLabel[] getValueLabels() {
			// When there are no labels this returns null, never an empty array. The array is new,
			// but its elements are the stored labels.
			if (annoHandler.userValueLabels == null || annoHandler.userValueLabels.size() == 0) {
				return null;
			}
			JCValueLabel[] vl = new JCValueLabel[annoHandler.userValueLabels.size()];
			for (int i=0; i<vl.length; i++) {
				vl[i] = (JCValueLabel)annoHandler.userValueLabels.elementAt(i);
			}
			return vl;
		}

		public JCValueLabel[] getGeneratedValueLabels() {
			if (annoHandler.valueLabels == null || annoHandler.valueLabels.size() == 0) {
				return null;
			}
			JCValueLabel[] vl = new JCValueLabel[annoHandler.valueLabels.size()];
			for (int i=0; i<vl.length; i++) {
				vl[i] = (JCValueLabel)annoHandler.valueLabels.elementAt(i);
			}
			return vl;
		}

	/**
	 * Set the an array of annotation labels to the given user defined annotions.
	 * @param vl The array of JCValueLabels.
	 *
	 */
		public void setValueLabels(JCValueLabel[] vl) {

			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::setValueLabels");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::setValueLabels");
			}
			// The list is replaced before the null check, so passing null clears all user labels.
			annoHandler.userValueLabels = new Vector();

			if (vl == null) {
				return;
			}
			for (int i=0; i<vl.length; i++) {
				// Null entries are still added, just without a parent.
				if (vl[i] != null) {
                    vl[i].setParent(this);
                }
				annoHandler.userValueLabels.addElement(vl[i]);
			}

			// The order of the array passed in does not matter; the handler sorts the list
			// afterwards.
			annoHandler.sortValueLabels();
			setChanged(true, 2);
		}

		public JCValueLabel getValueLabels(int indx) {
			if (annoHandler.userValueLabels == null || annoHandler.userValueLabels.size() == 0) {
				return null;
			}

			JCValueLabel vl = null;
			// An out-of-range index is swallowed and yields null, just as an empty list does.
			try {
				vl = (JCValueLabel)annoHandler.userValueLabels.elementAt(indx);
			}
			catch (Exception e) {}

			return vl;
		}

		public JCValueLabel getGeneratedValueLabels(int indx) {
			if (annoHandler.valueLabels == null || annoHandler.valueLabels.size() == 0) {
				return null;
			}

			JCValueLabel vl = null;
			try {
				vl = (JCValueLabel)annoHandler.valueLabels.elementAt(indx);
			}
			catch (Exception e) {}

			return vl;
		}


		public void setValueLabels(int index, JCValueLabel vl) {
			if (annoHandler.userValueLabels == null) {
				annoHandler.userValueLabels = new Vector();
			}
			// The index may equal the size, which appends; any index past that throws.
			if (index < 0 || index > annoHandler.userValueLabels.size()) {
				throw new IllegalArgumentException(
					"Invalid ValueLabels index in JCAxis");
			}
			if (vl != null) {
                vl.setParent(this);
            }
			// No re-sort happens here, so callers keep the ascending order that addValueLabel's
			// insertion depends on.
			if (index < annoHandler.userValueLabels.size())
				annoHandler.userValueLabels.setElementAt(vl, index);
			else {
				annoHandler.userValueLabels.insertElementAt(vl, index);
			}
			setChanged(true, 2);
		}

	/**
	 * Specifying a locale for a time-formatted axis
	 *
	 * @param l  Locale is specified by the caller.
	 */
	public void setTimeAnnotationLocale(Locale l){
		// Ignored unless the annotation method is TIME_LABELS at the time of the call.
		if (annotationMethod == TIME_LABELS){
			annoHandler.getDateFormatter().setLocale(l);
		    setChanged(true, 1);
		}
	}
		// Private and Protected Methods

        public String toString() {
            String s = getName();
            if (s == null) {
                s = JCChartBundle.string("com.klg.jclass.chart.Key141") + (vertical ?  JCChartBundle.string("com.klg.jclass.chart.Key147") : JCChartBundle.string("com.klg.jclass.chart.Key44")) + " " + JCChartBundle.string("com.klg.jclass.chart.Key6");
            }
            return s;
        }
		
		public void draw(Graphics gc) {

			if(parentChart!=null) {
				parentChart.outputDebug("JCAxis::draw");
			}
			else {
				chartArea.chart.outputDebug("JCAxis::draw");
			}

			if (!visible) {
				return;
			}
			// axisDrawn gates drawAnnotationsAndTitle, so annotations and title appear only when
			// the line itself was drawn. drawHorizontal returns false for an anchored axis whose
			// line falls outside the plot; drawVertical always returns true.
			axisDrawn = false;
			if (vertical) {
				axisDrawn = drawVertical(gc);
			}
			else {
				axisDrawn = drawHorizontal(gc);
			}
		}

	// This method is for drawing the AxisAnnotations and AxisTitles.
	void drawAnnotationsAndTitle(Graphics gc) {

		if(parentChart!=null) {
			parentChart.outputDebug("JCAxis::drawAnnotationsAndTitle");
		}
		else {
			chartArea.chart.outputDebug("JCAxis::drawAnnotationsAndTitle");
		}

		if (!visible) {
			return;
		}

		Graphics localGC = null;
		if (gc != null) {
			// Annotations and title draw on a copy of gc, so they cannot change the caller's
			// colour or clip; the copy is disposed below. A null gc is passed through as null.
			localGC = gc.create();
		}

		if (axisDrawn) {
			annoHandler.draw(localGC);
			if (title != null) {
				title.draw(localGC);
			}
		}

		if (localGC != null) {
			localGC.dispose();
		}
	}

        public void setBounds(int newx, int newy, int neww, int newh)
        {
                if (parentChart != null) {
                        parentChart.outputDebug("JCAxis::setBounds (x=" + newx + ", y=" + newy + ", w=" +
                                    neww + ", h=" + newh + ")");
                 }
                else {
                        chartArea.chart.outputDebug("JCAxis::setBounds (x=" + newx + ", y=" + newy + ", w=" +
                                    neww + ", h=" + newh + ")");
                }

                // Unchanged bounds return early, which skips the changed flag and the transform
                // recalculation.
                if (getLeft() == newx &&
                        getTop() == newy &&
                        getWidth() == neww &&
                        getHeight() == newh)
                {
                        return;
                }

                super.setBounds(newx, newy, neww, newh);
                setChanged(true, 2, false);
                // Comes after super.setBounds so the transform uses the new size.
                calcTransformation();
        }

        public void recalc() {
                if (parentChart != null) {
                        parentChart.outputDebug("JCAxis::recalc");
                }
                else {
                        chartArea.chart.outputDebug("JCAxis::recalc");
                }

                setChanged(false, 0, false);
        }

	/**
	 * Returns the Date specified by this <code>Date</code> object in the format defined by the axis's <code>timeUnit</code> property.
	 *
	 * @param d The Date to set, a <code>java.util.Date</code>.
	 *
	 */
        public double dateToValue(Date d) {
                getTimeBase(); // makes sure timeBase is initialized
                return annoHandler.timeToData(d, timeUnit);
        }

	/**
	 * Sets the Date of this <code>Date</code> object to be set using the axis's <code>timeUnit</code> property.
	 *
	 * @param v The date to set as a <code>value</code>.
	 */
        public Date valueToDate(double v) {
                getTimeBase(); // makes sure timeBase is initialized
                return annoHandler.dataToTime(v, timeUnit);
        }

        void preDrawCalc() {
                if (parentChart != null) {
                        parentChart.outputDebug("JCAxis::preDrawCalc");
                    }
                else {
                        chartArea.chart.outputDebug("JCAxis::preDrawCalc");
                }

                // Builds the closed five-point side plane that preDraw fills and the trough
                // routines outline. It is only built for 3D charts with bars; otherwise sideplane
                // is left as it was.
                if (isBar() && is3D()) {
                        int x[] = new int[5];
                        int y[] = new int[5];
                        if (vertical) {
                                // Vertical case. Example: line at x 50, top 20, height 200, deltas
                                // (8, -6) give (50,220), (50,20), (58,14), (58,214), then back to
                                // (50,220).
                                x[0] =x[1] = linePosition();
                                y[0] = getTop() + getHeight();
                                y[1] = getTop();
                                x[3] = x[2] = x[1] + chartArea.getDeltaX();
                                y[2] = y[1] + chartArea.getDeltaY();
                                y[3] = y[0] + chartArea.getDeltaY();
                            }
                            else {
                                // Horizontal case. Point 0 is the right end and point 1 the left
                                // end, both on the axis line. Points 2 and 3 repeat them, shifted
                                // by the depth deltas.
                                x[0] = getLeft() + getWidth();
                                x[1] = getLeft();
                                y[0] = y[1] = linePosition();
                                x[2] = x[1] + chartArea.getDeltaX();
                                y[2] = y[3] =  y[1] + chartArea.getDeltaY();
                                x[3] = x[0] + chartArea.getDeltaX();
                            }
                            // Point 4 repeats point 0 to close the outline.
                            x[4] = x[0];
                            y[4] = y[0];
                            sideplane = new Polygon();
                            for (int i = 0; i < 5; i++) {
                                    sideplane.addPoint(x[i], y[i]);
                            }
                    }
            }

		void preDraw(Graphics gc, boolean all, boolean start) {
			if (parentChart != null) {
				parentChart.outputDebug("JCAxis::preDraw (all=[" + all + "], start=[" + start + "], vertical=[" + vertical + "])");
		    }
			else {
				chartArea.chart.outputDebug("JCAxis::preDraw (all=[" + all + "], start=[" + start + "], vertical=[" + vertical + "])");
			}

			// Relies on sideplane from preDrawCalc. In the split branch it also relies on
			// otherAxis from calcAxisParams.
			if (isBar() && is3D()) {
                            Color fillColor = null;
                            if (chartArea.isOpaque()) {
                                // the plotArea must have the same background color as the chartArea
                                fillColor = chartArea.getPlotArea().getBackground();
                            } else {
                                // look for nearest Component ancestor with opaque background
                                Component caParent= chartArea.getParent();
            		        // Skips transparent Swing ancestors. The first opaque JComponent, or
            		        // the first non-Swing container, supplies the fill colour. If the walk
            		        // runs out, fillColor stays null and nothing is drawn.
            		        while (caParent != null && caParent instanceof JComponent && ((JComponent)caParent).isOpaque() == false) {
                                    caParent = caParent.getParent();
                                }
            		        if (caParent != null && caParent instanceof JComponent && ((JComponent)caParent).isOpaque() == true) {
                                     fillColor = caParent.getBackground();
                                } else {
                                    if (caParent != null && caParent instanceof JComponent == false) { // its AppletViewer or Frame
                                        fillColor = caParent.getBackground();
                                    }
                                }
                            }
                            if (fillColor == null) {
                                // no background color to fill with
                                return;  
                            }
                            JCFillStyle fs = new JCFillStyle(fillColor, 1, chartArea.chart);
                        fs.chart = chartArea.chart;
                        boolean isInverted = (((isPrimary) && (vertical)) || ((!isPrimary)
                            && (!vertical)));
                        if (all) {
                                boolean fNowIsWall = false;
                                // The four tests below reduce to this: fNowIsWall is true exactly
                                // when vertical differs from the first data view's inverted flag.
                                boolean fInverted = chart.getDataView(0).isInverted();
                                if( fInverted && !vertical) fNowIsWall = true;
                                if( fInverted &&  vertical) fNowIsWall = false;
                                if(!fInverted && !vertical) fNowIsWall = false;
                                if(!fInverted &&  vertical) fNowIsWall = true;
                                // Highlight when the depth delta across the axis is zero or
                                // negative, shadow when it is positive. That delta is deltaY for a
                                // horizontal axis and deltaX for a vertical one.
                                if ( (!vertical && (chartArea.getDeltaY() <= 0)) || (vertical && (chartArea.getDeltaX() <= 0))) {
                                                                                        fs.setColor(!fNowIsWall ? chart.plotWallForeColor : chart.plotAreaForeColor);
                                    fs.setBackground(!fNowIsWall ? chart.plotWallBackColor : chart.plotAreaBackColor);
                                    fs.setFillPattern(!fNowIsWall ? chart.plotWallPattern : chart.plotAreaPattern);
                                    if (fs.getColor() != null) {
                                            fs.fillPolygonHighlight(gc, sideplane);
                                    }
                                }else {
                                                                                        fs.setColor(!fNowIsWall ? chart.plotWallForeColor : chart.plotAreaForeColor);
                                    fs.setBackground(!fNowIsWall ? chart.plotWallBackColor : chart.plotAreaBackColor);
                                    fs.setFillPattern(!fNowIsWall ? chart.plotWallPattern : chart.plotAreaPattern);
                                    if (fs.getColor() != null) {
                                        fs.fillPolygonShadow(gc, sideplane);
                                    }
                                }
                        }else {
	        			// Split mode fills only the part of the side plane on one side of the
	        			// other axis's line. It uses the background colour found above; wall and
	        			// plot area colours apply only when all is true.
	        			int otherPos = otherAxis.linePosition();	
                                if (start) {
                                        // The start piece runs from the axis start to the other
                                        // axis. For a vertical axis the top edge (points 1 and 2)
                                        // moves to otherPos, leaving bottom to otherPos. For a
                                        // horizontal axis the right end (points 0, 3 and 4) moves,
                                        // leaving left to otherPos.
                                        Polygon splitSidePlane1 = new Polygon(sideplane.xpoints, sideplane.ypoints, sideplane.npoints);
                                        if (vertical) {
                                                splitSidePlane1.ypoints[1] = otherPos;
                                                splitSidePlane1.ypoints[2] = otherPos + chartArea.getDeltaY();
                                        } else {
                                                splitSidePlane1.xpoints[0] = otherPos;
                                                splitSidePlane1.xpoints[4] = otherPos;
                                                splitSidePlane1.xpoints[3] = otherPos + chartArea.getDeltaX();
                                        }
                                        if ( (!vertical && (chartArea.getDeltaY() <= 0)) || (vertical && (chartArea.getDeltaX() <= 0))) {
                                            fs.fillPolygonHighlight(gc, splitSidePlane1);
                                        }
                                        else {
                                            fs.fillPolygonShadow(gc, splitSidePlane1);
                                        }
                                }
                                else {
                                        // The end piece: the bottom edge (points 0, 3 and 4) of a
                                        // vertical axis, or the left end (points 1 and 2) of a
                                        // horizontal one, moves to otherPos.
                                        Polygon splitSidePlane2 = new Polygon(sideplane.xpoints, sideplane.ypoints, sideplane.npoints);
                                        if (vertical) {
                                                splitSidePlane2.ypoints[0] = otherPos;
                                                splitSidePlane2.ypoints[4] = otherPos;
                                                splitSidePlane2.ypoints[3] = otherPos + chartArea.getDeltaY();
                                        } else {
                                                splitSidePlane2.xpoints[1] = otherPos;
                                                splitSidePlane2.xpoints[2] = otherPos + chartArea.getDeltaX();
                                        }
                                        if ( (!vertical && (chartArea.getDeltaY() <= 0)) || (vertical && (chartArea.getDeltaX() <= 0))) {
                                            fs.fillPolygonHighlight(gc, splitSidePlane2);
                                        }else {
                                            fs.fillPolygonShadow(gc, splitSidePlane2);
                                        }
                                }
                        }
                    }
            }

	void preDrawOutlineTrough(Graphics gc) {
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::preDrawOutlineTrough");
		}
		else {
			chartArea.chart.outputDebug("JCAxis::preDrawOutlineTrough");
		}

            Rectangle defClipRect = null;
		if (isBar() && is3D()) {
                        if (gc != null) {
                            defClipRect = gc.getClipBounds();
                            // The clip grows by one pixel on each side so an outline lying on the
                            // plot edge is not cut off. It is restored right after drawing.
                            gc.setClip(defClipRect.x - 1, defClipRect.y - 1, defClipRect.width + 2, defClipRect.height + 2);
                        }
			JCFillStyle fs = new JCFillStyle(chartArea.getPlotArea().getBackground(), 1, chartArea.chart);
                        fs.chart = chartArea.chart;
			boolean fNowIsWall = false;
			// Same wall test as in preDraw.
			boolean fInverted = chart.getDataView(0).isInverted();
			if( fInverted && !vertical) fNowIsWall = true;
			if( fInverted &&  vertical) fNowIsWall = false;
			if(!fInverted && !vertical) fNowIsWall = false;
			if(!fInverted &&  vertical) fNowIsWall = true;
			fs.setLineColor(!fNowIsWall ? chart.plotWallLColor: chart.plotAreaLColor);
			fs.setLinePattern(!fNowIsWall ? chart.plotWallLPattern: chart.plotAreaLPattern);
			fs.setThickness(!fNowIsWall ? chart.plotWallThickness: chart.plotAreaThickness);
			fs.drawOutlinePolygon(gc, sideplane, getForeground());
                        if (gc != null) {
                            gc.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
                        }
		}
	}

	// side is a bit mask. Top and left share bit 1, bottom and right share bit 2, so the same
	// flags serve both orientations.
	final static int TROUGH_TOP    = 1;
	final static int TROUGH_BOTTOM = 2;
	final static int TROUGH_LEFT   = 1;
	final static int TROUGH_RIGHT  = 2;

    void postDrawOutlineTrough(Graphics gc, int side) {
	if (parentChart != null) {
		parentChart.outputDebug("JCAxis::postDrawOutlineTrough");
	}
	else {
		chartArea.chart.outputDebug("JCAxis::postDrawOutlineTrough");
	}

            Rectangle defClipRect = null;
	if (isBar() && is3D() && sideplane != null) {
                if (gc != null) {
                    defClipRect = gc.getClipBounds();
                    gc.setClip(defClipRect.x - 1, defClipRect.y - 1, defClipRect.width + 2, defClipRect.height + 2);
                }
            JCFillStyle fs = new JCFillStyle(chartArea.getPlotArea().getBackground(), 1, chartArea.chart);
            fs.chart = chartArea.chart;
		boolean isInverted = (((isPrimary) && (vertical)) || ((!isPrimary) && (!vertical)));
		if( !isInverted && !reversed && (side & TROUGH_TOP) != 0   ||
		    !isInverted &&  reversed && (side & TROUGH_BOTTOM) != 0||
		     isInverted && !reversed && (side & TROUGH_BOTTOM) != 0||
		     isInverted &&  reversed && (side & TROUGH_TOP) != 0) {

		}
		if( !isInverted && !reversed && (side & TROUGH_BOTTOM) != 0||
		    !isInverted &&  reversed && (side & TROUGH_TOP) != 0   ||
		     isInverted && !reversed && (side & TROUGH_TOP) != 0   ||
		     isInverted &&  reversed && (side & TROUGH_BOTTOM) != 0) {

		}
                if (gc != null) {
                    gc.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
                }
        }
	}

	void clearLimits() {
		dataLimits = null;
	}

        void setLimits(MinMax newLimits)
        {
            if (parentChart != null)
            {
                parentChart.outputDebug("JCAxis::setLimits");
            }
            else
            {
                chartArea.chart.outputDebug("JCAxis::setLimits");
            }
            if (dataLimits == null)
            {
                dataLimits = new MinMax();
            }
            // Limits accumulate over calls until clearLimits. If the union ends with min above
            // max, they are dropped to null.
            dataLimits.union(newLimits);
            if (dataLimits.min > dataLimits.max)
            {
                dataLimits = null;
            }
        }

	void setInitialSize() {
		if (chartArea == null)
			chartArea = parentChart.getChartArea();
		chartArea.chart.outputDebug("JCAxis::setInitialSize");
		// Starting layout before the real one: a 30-pixel strip along the left edge for a vertical
		// axis, or along the bottom for a horizontal one. Needs parentChart when chartArea is
		// unset.
		if (vertical) {
			setBounds(0, 0, 30, chartArea.getSize().height);
		}
		else {
			setBounds(0, chartArea.getSize().height - 30,
                              chartArea.getSize().width, 30);
		}
	}

                void calcAxisParams(boolean primary) {
                                if (parentChart != null) {
                                              parentChart.outputDebug("JCAxis::calcAxisParams");
                              }else {
                                              chartArea.chart.outputDebug("JCAxis::calcAxisParams");
                              }

                              setInitialSize();

                              // set the axis chart type and bar flag
                                chartType = -1;
                                JCAxis target = this;
                                // An axis with a formula originator takes its chart type and other
                                // axis from the originator's data views. Such an axis is never
                                // primary and never sets hasBar.
                                boolean related = (formula != null && formula.getOriginator() != null);
                                if (related) {
                                        target = formula.getOriginator();
                                }

                                hasBar = false;
                                boolean foundAxis = false;
				// find the first occurrence of the axis type
				Iterator i = getParentChart().getOriginalDataView().iterator();
				// The first data view that uses the axis decides chartType, isPrimary and
				// otherAxis; within one view the X role is checked before Y. Every matching view
				// can still set hasBar, which chart types 9 and 10 do.
				while (i.hasNext()) {
					ChartDataView cdv = (ChartDataView) i.next();
					// look for primary X axis usage
					if (cdv.getXAxis() == target) {
						int thisChartType = cdv.getChartType();
						// only on the first occurrence of the axis
						if (!foundAxis) {
							chartType = thisChartType;
							isPrimary = !related;
							otherAxis = cdv.getYAxis();
							foundAxis = true;
						}
						if ((!related)
							&& ((thisChartType == 9)
								|| (thisChartType
									== 10))) {
							hasBar = true;
						}
					}
					// look for primary Y axis usage
					if (cdv.getYAxis() == target) {
						int thisChartType = cdv.getChartType();
						// only on the first occurrence of the axis
						if (!foundAxis) {
							chartType = thisChartType;
							isPrimary = false;
							otherAxis = cdv.getXAxis();
							foundAxis = true;
						}
						if ((!related)
							&& ((thisChartType == 9)
								|| (thisChartType
									== 10))) {
							hasBar = true;
						}
					}
				}
                               // The axis sits on the back plane only in 3D charts without bars.
                               // toPixel(v, drawFront) and the grid code shift by the depth deltas
                               // accordingly.
                               if (!hasBar && is3D()) {
                                       frontPlane = false;
                               }else {
			                                                   frontPlane = true;
                               }

                              // Handler parameters are computed only after the chart type and bar
                              // flag are known.
                              getAxisHandler().calcParams();
                              recalc();
                }

        void checkAnnotations() {
                if (parentChart != null) {
                        parentChart.outputDebug("JCAxis::checkAnnotations");
                }
                else {
                        chartArea.chart.outputDebug("JCAxis::checkAnnotations");
                }
                annoHandler.checkAnnotations();
        }

        void calcAnchors() {
                if (parentChart != null) {
                        parentChart.outputDebug("JCAxis::calcAnchors");
                }
                else {
                        chartArea.chart.outputDebug("JCAxis::calcAnchors");
                }

			annoHandler.calcAnchor();

			// Title placement depends on the annotation anchor, so calcAnchor runs first.
			if (title.visible) {
				title.recalc(true);
				title.fixPlacement(this);
			}

	}

	void calcAnnotationExtents() {
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::calcAnnotatonExtents");
		} else {
                    chartArea.chart.outputDebug("JCAxis::calcAnnotatonExtents");
                }

		annoHandler.calcAnnotationExtents();
	}

	// A reversed opposite axis swaps which edge MIN and MAX placements land on. For example, a
	// vertical axis placed at MAX is on the right unless the horizontal axis is reversed.
	protected boolean isRightSide() {
		boolean othReversed = false;
		if (otherAxis != null)
			othReversed = otherAxis.reversed;
		if (vertical && ((annoHandler.realPlacement == MAX && !othReversed) || (annoHandler.realPlacement == MIN && othReversed)))
			return true;
		return false;
	}

	protected boolean isLeftSide() {
		boolean othReversed = false;
		if (otherAxis != null)
			othReversed = otherAxis.reversed;
		if (vertical && ((annoHandler.realPlacement == MIN && !othReversed) || (annoHandler.realPlacement == MAX && othReversed)))
			return true;
		return false;
	}

	protected boolean isBottomSide() {
		boolean othReversed = false;
		if (otherAxis != null)
			othReversed = otherAxis.reversed;
		if (!vertical && ((annoHandler.realPlacement == MIN && !othReversed) || (annoHandler.realPlacement == MAX && othReversed)))
			return true;
		return false;
	}

	protected boolean isTopSide() {
		boolean othReversed = false;
		if (otherAxis != null)
			othReversed = otherAxis.reversed;
		if (!vertical && ((annoHandler.realPlacement == MAX && !othReversed) || (annoHandler.realPlacement == MIN && othReversed)))
			return true;
		return false;
	}

	void adjustForOrthoExtent() {
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::adjustForOrthoExtent");
        }
		else {
            chartArea.chart.outputDebug("JCAxis::adjustForOrthoExtent");
        } 
        
        // Only axes placed against another axis are adjusted. MIN and MAX placements return here.
        if (annoHandler.realPlacement == MIN || annoHandler.realPlacement == MAX) {
        	return;
        }
        
        if (placementAxis == null) {
            return;
        }

		Rectangle pa = chartArea.getPlotRect();
		Rectangle total = chartArea.getChartAreaRect();

		// When the annotations need more room than lies between the cross point and the chart
		// edge, the plot shrinks by the shortfall on that side. This happens only if that plot
		// edge is a default. The strip is sized to the annotation extent either way. Example:
		// extent 40 with the cross at x 25 gives an offset of 15, so the plot moves right by 15
		// and narrows by 15.
		if (vertical) { // get the x pos on the placement axis
			int x;
			if (annoHandler.realPlacement == VALUE_ANCHORED)
				 x = placementAxis.toPixel(placementLocation);
			else 
                 x = placementAxis.toPixel(placementAxis.origin.value);

			// A cross point outside the placement axis's span leaves everything as is.
			if (x < placementAxis.getLeft() || x > (placementAxis.getLeft() +
                                placementAxis.getWidth())) {
					return;
			}
				// left?  shift plot to the right
				if (x < annoHandler.extents.ortho) {
					if (chartArea.getPlotArea().getLeftIsDefault()) {
						int offset = annoHandler.extents.ortho - x;
						pa.width -= offset;
						pa.x += offset;
					}
				setSize(annoHandler.extents.ortho, getHeight());
			}
			else if ((total.width - x) < annoHandler.extents.ortho) { // right? shift plot to the left 
				if (chartArea.getPlotArea().getRightIsDefault()) {
					int offset = annoHandler.extents.ortho - 
										(total.width - x);
					pa.width -= offset;
				}
				setSize(annoHandler.extents.ortho, getHeight());
			}
        }
        else { // Horizontal axis, get the y pos on the placement axis
            int y = 0;
				if (annoHandler.realPlacement == VALUE_ANCHORED)
					y = placementAxis.toPixel(placementLocation);
				else y = placementAxis.toPixel(placementAxis.origin.value);
                    if (y < placementAxis.getTop() || y > (placementAxis.getTop() +
                                placementAxis.getHeight())) {
                    return;
                }
            // Example: extent 30, total height 300 and cross at y 285 leave 15 pixels, so the plot
            // loses 15 of its height.
            if ((total.height - y) < annoHandler.extents.ortho) { // bottom?  shift plot up
                if (chartArea.getPlotArea().getBottomIsDefault()) {
				int offset = annoHandler.extents.ortho - 
						(total.height - y);
				pa.height -= offset;
                    }
                setSize(getWidth(), annoHandler.extents.ortho);
            }
            else if (y < annoHandler.extents.ortho) { // top?  shift plot down
                if (chartArea.getPlotArea().getTopIsDefault()) {
                    int offset = annoHandler.extents.ortho - y;
                    pa.height -= offset;
                    pa.y += offset;
                }
                setSize(getWidth(), annoHandler.extents.ortho);
            }
        }
    } // adjustForOrthoExtent()

    void layoutAxis(boolean last) {
        if (parentChart != null) {
            parentChart.outputDebug("JCAxis::layoutAxis");
        }else {
            chartArea.chart.outputDebug("JCAxis::layoutAxis");
        }

        // hadj and vadj are the negative parts of the depth deltas. For example, deltaX -8 gives
        // hadj 8, while deltaX 5 gives 0. Some branches below switch to the positive part. fac
        // applies the shift only when last is true.
        int hadj = Math.max(-chartArea.getDeltaX(), 0);
        int vadj = Math.max(-chartArea.getDeltaY(), 0);
        int ax = chartArea.getDeltaX();
        int ay = chartArea.getDeltaY();
        int fac = (last) ? 1 : 0;

        // In 2D the axis spans the plot rectangle along its length and keeps its cross position.
        // In 3D the length shrinks by the absolute depth delta along the axis, and the strip moves
        // by the depth.
        if (vertical) {
            if (!is3D()) {
                setBounds(getLeft(), chartArea.getPlotRect().y, getWidth(), chartArea.getPlotRect().height);
                }else if (isBar()) {
                        if (getLeft() < chartArea.getPlotRect().x) {
                            setBounds(getLeft() + hadj * fac, chartArea.getPlotRect().y + vadj, getWidth(), chartArea.getPlotRect().height - JCNumberUtil.abs(ay));
                        }else {
                            hadj = Math.max(chartArea.getDeltaX(), 0);
                            setBounds(getLeft() - hadj * fac, chartArea.getPlotRect().y + vadj, getWidth(), chartArea.getPlotRect().height - JCNumberUtil.abs(ay));
                        }
                }else {
                        vadj = Math.max(chartArea.getDeltaY(), 0);
                        if (getLeft() <= chartArea.getPlotRect().x) {
                            hadj = Math.max(chartArea.getDeltaX(), 0);  
                            setBounds(chartArea.getPlotRect().x + hadj * fac - getWidth(), chartArea.getPlotRect().y + vadj, getWidth(), chartArea.getPlotRect().height - JCNumberUtil.abs(ay));
                        }else {
                            setBounds(chartArea.getPlotRect().x + chartArea.getPlotRect().width - hadj * fac, chartArea.getPlotRect().y + vadj, getWidth(), chartArea.getPlotRect().height - JCNumberUtil.abs(ay));
                        }
                }
            }else {
                if (!is3D()) {
                        setBounds(chartArea.getPlotRect().x, getTop(), chartArea.getPlotRect().width, getHeight());
                }else if (isBar()) {
                        if (getTop() <= chartArea.getPlotRect().y)
                            setBounds(chartArea.getPlotRect().x + hadj, getTop() + vadj * fac, chartArea.getPlotRect().width - JCNumberUtil.abs(ax), getHeight());
                        else {
                            vadj = Math.max(chartArea.getDeltaY(), 0);
                            setBounds(chartArea.getPlotRect().x + hadj, getTop() - vadj * fac, chartArea.getPlotRect().width - JCNumberUtil.abs(ax), getHeight());
                        }
                }else {
                        hadj = Math.max(chartArea.getDeltaX(), 0);
                        if (getTop() <= chartArea.getPlotRect().y) {
                            vadj = Math.max(chartArea.getDeltaY(), 0); 
                            setBounds(chartArea.getPlotRect().x + hadj, chartArea.getPlotRect().y + vadj * fac - getHeight(), chartArea.getPlotRect().width - JCNumberUtil.abs(ax), getHeight());
                        }else {
                            setBounds(chartArea.getPlotRect().x + hadj, chartArea.getPlotRect().y +chartArea.getPlotRect().height - vadj * fac, chartArea.getPlotRect().width - JCNumberUtil.abs(ax), getHeight());
                            }
                }
            }
    }

        void layoutOrigin() {
                if (parentChart != null) {
                        parentChart.outputDebug("JCAxis::layoutOrigin");
                    }
                else {
                        chartArea.chart.outputDebug("JCAxis::layoutOrigin");
                }

                if (annoHandler.realPlacement != ORIGIN &&
                        annoHandler.realPlacement != VALUE_ANCHORED)
                {
                        return;
                }

                // Without an explicit placement axis, the opposite axis is used and stored, so
                // later calls keep it.
                if (placementAxis == null) {
                        placementAxis = otherAxis;
                }

                if (placementAxis == null) {
                        return;
                }
                double v =
                        (annoHandler.realPlacement == VALUE_ANCHORED)
                                ? placementLocation
                                : placementAxis.origin.value;
                int loc = placementAxis.toPixel(v);
                // Anchor 1 puts the strip to the right of the cross pixel; any other anchor ends
                // the strip there. For horizontal axes, anchor 16 puts the strip above the pixel.
                if (vertical) {
                        if (annoHandler.anchor == 1)
                                setLocation(loc, getTop());
                        else
                                setLocation(loc - getWidth(), getTop());
                }
                else {
                        if (annoHandler.anchor == 16)
                                setLocation(getLeft(), loc - getHeight());
                        else
                                setLocation(getLeft(), loc);
                }
        }

        void layoutAnnotations() {
                if (parentChart != null) {
                        parentChart.outputDebug("JCAxis::layoutAnnotations");
                    }
                else {
                        chartArea.chart.outputDebug("JCAxis::layoutAnnotations");
                }

                annoHandler.layout();

                if (title != null) {
                        title.layout();
                }
        }

        int pixelLength() {
                return (vertical) ? getHeight() : getWidth();
        }

        int pixelStart() {
                return (vertical) ? -getTop() : getLeft();
        }

		/**
		 * @exclude
		 */
        void calcTransformation() {
                getAxisHandler().calcTransformation();
        }

	// Translate JCAxis Position to XY Position
	int linePosition() {
		// The axis line lies on the strip edge given by the anchor: 1 left, 2 right, 16 bottom, 32
		// top, otherwise the centre. Example: a strip at left 40 with width 30 gives 40, 70 or 55.
		int ret;
		if (vertical) {
			if (annoHandler.anchor == 2)
				ret = getLeft() + getWidth();
			else if (annoHandler.anchor == 1)
				ret = getLeft();
			else
				ret = getLeft() + getWidth() / 2;
		}
		else {
			if (annoHandler.anchor == 16)
				ret = getTop() + getHeight();
			else if (annoHandler.anchor == 32)
				ret = getTop();
			else
				ret = getTop() + getHeight() / 2;
		}

		return ret;
	}

	void makeAnnotations() {
		annoHandler.makeAnnotations();
	}

	AxisHandler getAxisHandler() {
		if (axisHandler == null) {
			axisHandler = AxisHandler.makeAxisHandler(this);
		}
		return axisHandler;
	}

	Extents getExtents() {
		return annoHandler.extents;
	}

	/**
	 * @return Vector of JCValueLabel objects
	 */
	Vector getAnnotations() {
		// Returns the handler's own vector, not a copy.
		return annoHandler.valueLabels;
	}

	int getAdjustedRealPlacement() {
			// Same MIN/MAX swap as in isRightSide and the related tests.
			if (otherAxis != null && otherAxis.reversed) {
				if (annoHandler.realPlacement == MIN)
					return MAX;
				else
					return MIN;
			}
			else {
				return annoHandler.realPlacement;
			}
	}

	double getRealPlacementLocation() {
		switch (annoHandler.realPlacement) {
			case MIN:
				if (otherAxis != null) {
					return otherAxis.getMin();
				}
				break;
			case MAX:
				if (otherAxis != null) {
					return otherAxis.getMax();
				}
				break;
			case VALUE_ANCHORED:
				return getPlacementLocation();
			case ORIGIN:
				if (otherAxis != null) {
					return otherAxis.getOrigin();
				}
				break;
			default:
				break;
		}
		// Double.MAX_VALUE stands for "no location": either there is no opposite axis, or the
		// placement has no location of its own.
		return Double.MAX_VALUE;
	}

	/**
	 * @return int One of region anchor flags: ANCHOR_NORTH, ANCHOR_SOUTH, etc. (See ChartText.java for definition of anchor flags.)
	 */
	int getAnnotationAnchor() {
		return annoHandler.anchor;
	}

	/*********************************
	 * Utilities
	 *********************************/

	// Translate an increment to a suitable first one for the axis and return that value
    // this returns the first increment value that is visible on the axis painting area
	double firstGridInc(double inc) {

		double first = firstInc(inc);
		double diff = first - min.value;

		// Pulls the start back to the lowest increment that is not below min. Example: first 7,
		// min 2, inc 2 gives diff 5 and floor(2.5) = 2, so first becomes 3. The grid offset is
		// added after this step, so the spacing does not reduce it.
		if(diff >= inc) first = first - inc* Math.floor(diff / inc);

        // shift by the grid offset
        first += dGridOffset;
		return first;
	}

	double firstInc(double inc) {

		double lmin = min.value;
		// A zero increment returns min itself, which avoids the division by zero below.
		if(inc == 0.0) return lmin;
        lmin = JCNumberUtil.precCorrect(precision.value, lmin);
        // Steps forward whole increments from the precision-corrected min until reaching the raw
        // min. For example, if the corrected value comes back as 3.0 for a min of 3.2 with inc
        // 0.5, then ceil(0.2 / 0.5) = 1 and r = 3.5. The count is negative only when the corrected
        // value lies at least one increment above min; in that case the corrected value is used as
        // is.
        int numIncs =  (int)Math.ceil((min.value - lmin)/ inc);
	    if (numIncs < 0)
		    return lmin;
		double r = lmin + (numIncs* inc);
		r = JCNumberUtil.precCorrect(precision.value, r);
		// A first increment beyond max falls back to the corrected min.
		if (r > max.value) return lmin;
		else return r;
	}

	double range() {
		return getAxisHandler().range();
	}

	void translate(double t) {
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::translate (t=" + t + ")");
		}
		else {
			chartArea.chart.outputDebug("JCAxis::translate (t=" + t + ")");
		}
		getAxisHandler().translate(t);
		setChanged(true, 2, false);
	}


	protected boolean isBar()
	{
		return hasBar;
	}

	private boolean is3D()
	{
		return ((chartArea != null) && (chartArea.getDraw3D()));
	}

	private double dataLength() {
		return max.value - min.value;
	}

        /*
         * Draw Grid in the axis's last painted location
         */
	void drawGrid(Graphics gc)
	{
		if (!gridVisible) {
			return;
		}

		// Default spacing puts lines at the generated labels; a set spacing uses fixed steps.
		// Double.MAX_VALUE bounds mean no range filter.
		if (gridSpacing.isDefault) {
			drawGridLinesAtLabels(gc, false, Double.MAX_VALUE, Double.MAX_VALUE);
		}
		else {
			drawLinearGridLines(gc, false, Double.MAX_VALUE, Double.MAX_VALUE);
		}
	}

        /*
         * Draw Grid in a dataSet trough opposite the axis's last painted location
         */
	void drawGridInTrough(Graphics gc, double low, double high)
	{
		if (!gridVisible) {
			return;
		}

		// A start of Double.MAX_VALUE draws every line; otherwise only values within [low, high]
		// are drawn.
		if (gridSpacing.isDefault) {
			drawGridLinesAtLabels(gc, true, low, high);
		}
		else {
			drawLinearGridLines(gc, true, low, high);
		}
	}

    /**
     * Returns an array of the grid line locations that were last
     * painted.  The caller should have this info after a call to 
     * draw(chartObj)
     *
     * @return double [] of gridline positions
     */
	protected double[] getGridLineList()
	{
		if (!gridVisible) {
			return null;
		}
		
		if (gridSpacing.isDefault) {
			return getGridLinesAtLabelsList();
		}
		else {
			return getLinearGridLinesList();
		}
	}

    /**
     * Draws gridline in the last painted axis plane
     *
     */
	private void drawGridLine(Graphics gc, JCLineStyle ls, double v)
    {
        if (parentChart != null) {
            parentChart.outputDebug("JCAxis::drawGridLine");
        } else {
            chartArea.chart.outputDebug("JCAxis::drawGridLine");
        }

			int pixOff = toPixel(v);
			Rectangle c = chartArea.getPlotRect();
			int dx = chartArea.getDeltaX();
			int dy = chartArea.getDeltaY();

            Graphics2D gc2D = (Graphics2D) gc;

			if (vertical) {
                int ymax = toPixel(max.value);
                int ymin = toPixel(min.value);

                Rectangle defClipRect = null;
				// The clip is narrowed to the data range min..max, shifted by the depth, so the
				// line stops at the axis ends. The original clip is restored afterwards.
				if (gc != null) {
                    defClipRect = gc.getClipBounds();
					gc.clipRect(defClipRect.x, Math.min(ymax, ymin) + dy, defClipRect.width, Math.abs(ymax - ymin));
				}

				// Back-plane axes draw at their own pixel; front-plane axes shift by the depth.
				// The line loses |dx| at its right end when dx is negative, and at its left end
				// otherwise.
				if (is3D()) {
					if(!frontPlane) {
						dy = 0;
					}
					if (dx < 0) {
                                                if (gc != null)
						    gc2D.draw(new Line2D.Double( c.x, pixOff+dy, c.x + c.width + dx, pixOff+dy));
						// Every grid line is also recorded through appendLineData, even when gc is
						// null.
						chartArea.chart.appendLineData( c.x, pixOff+dy, c.x + c.width + dx, pixOff+dy,
													ls.getPatternNum(), ls.getThickness(), ls.getColor());
					} else {
                                                if (gc != null)
						    gc2D.draw(new Line2D.Double( c.x + dx, pixOff+dy, c.x + c.width, pixOff+dy));
						chartArea.chart.appendLineData( c.x + dx, pixOff+dy, c.x + c.width, pixOff+dy,
													ls.getPatternNum(), ls.getThickness(), ls.getColor());
                    }
                } else {
                        if (gc != null)
                            gc2D.draw(new Line2D.Double( c.x, pixOff, c.x + c.width, pixOff));
                        chartArea.chart.appendLineData( c.x, pixOff, c.x + c.width, pixOff, ls.getPatternNum(), ls.getThickness(), ls.getColor());
                }
                if (gc != null) {
                    gc.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
                }
            } else {
                int xmax = toPixel(max.value);
                int xmin = toPixel(min.value);
                Rectangle defClipRect = null;
				if (gc != null) {
                    defClipRect = gc.getClipBounds();
					gc.clipRect(Math.min(xmax, xmin) + dx, defClipRect.y, Math.abs(xmax - xmin), defClipRect.height);
				}

				if (is3D()) {
					if(!frontPlane) {
						dx = 0;
					}
					if (dy < 0) {
                                                if (gc2D != null)
						    gc2D.draw(new Line2D.Double( pixOff+dx, c.y, pixOff+dx, c.y + c.height + dy));
						chartArea.chart.appendLineData( pixOff+dx, c.y, pixOff+dx, c.y + c.height + dy,
													ls.getPatternNum(), ls.getThickness(), ls.getColor());
					} else {
                                                if (gc2D != null)
						    gc2D.draw(new Line2D.Double( pixOff+dx, c.y + dy, pixOff+dx, c.y + c.height));
                        chartArea.chart.appendLineData( pixOff+dx, c.y + dy, pixOff+dx, c.y + c.height,
													ls.getPatternNum(), ls.getThickness(), ls.getColor());
                    }
                } else {
                        if (gc2D != null)
				                        gc2D.draw(new Line2D.Double( pixOff, c.y, pixOff, c.y + c.height));
                        chartArea.chart.appendLineData( pixOff, c.y, pixOff, c.y + c.height, ls.getPatternNum(), ls.getThickness(), ls.getColor());
                }
                if (gc != null) {
                    gc.setClip(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height);
                }
            }
	}

	/**
	* Draws grid lines in trough opposite last painted axis plane.
	*/
	protected void drawGridLineInTrough(Graphics gc, JCLineStyle ls, double v)
	{
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::drawGridLineInTrough");
		} else {
                    chartArea.chart.outputDebug("JCAxis::drawGridLineInTrough");
                }

			int pixOff = toPixel(v);
	 		chartArea.getPlotRect();
			int dx = chartArea.getDeltaX();
			int dy = chartArea.getDeltaY();
			if (vertical) {
				// Only 3D bar charts with a non-zero depth across the axis get trough lines. The
				// bounds passed to drawSquaredLine are always ordered low to high.
				if (is3D() && isBar() && dx != 0) {
					int x = linePosition();
					int pixMin = toPixel(min.value);
					int pixMax = toPixel(max.value);
					if (pixMin < pixMax)
						ls.drawSquaredLine(gc, x, pixOff, x+dx, pixOff+dy, false, dy, pixMin, pixMax);
					else
						ls.drawSquaredLine(gc, x, pixOff, x+dx, pixOff+dy, false, dy, pixMax, pixMin);
				}
			}
			else {
				if (is3D() && isBar() && dy != 0) {
					int y = linePosition();
					int pixMin = toPixel(min.value);
					int pixMax = toPixel(max.value);
					if (pixMin < pixMax) {
						ls.drawSquaredLine(gc, pixOff, y, pixOff+dx, y+dy, true, dx, pixMin, pixMax);
					}
					else {
						ls.drawSquaredLine(gc, pixOff, y, pixOff+dx, y+dy, true, dx, pixMax, pixMin);
					}
				}
			}
	}


	private void drawLinearGridLines(Graphics gc, boolean trough, double start, double end)  {
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::drawLinearGridLines");
		} else {
                    chartArea.chart.outputDebug("JCAxis::drawLinearGridLines");
                }

		double gs = gridSpacing.value;

		int length = pixelLength();
		double total = dataLength();
		double err = gs/2;
		if (err < 0)
			err = -err;
		// Rejects spacings that would put grid lines less than about one and a half pixels apart:
		// gs * length / total + 0.5 must reach 2. For example, a spacing of 1 on a 200-unit range
		// drawn over 100 pixels gives 0.5 + 0.5 = 1, so nothing is drawn. A spacing of zero or
		// less also hides the grid and restores default spacing. A positive spacing that is too
		// dense raises an error dialog instead.
		if (gs * length / total + .5 < 2)
		{
			if (gs <= 0.0) {
				setGridVisible(false);
				setGridSpacingIsDefault(true);
			}
			else {
				ErrorDialog.raise(this, JCChartBundle.string("com.klg.jclass.chart.Key123"));
			}
			return;
		}

		JCLineStyle ls = getGridStyle().getLineStyle();
		if (!ls.updateGraphics(gc)) {
			return;
		}

		for (double v = firstGridInc(gs); v < max.value; v += gs) {
			// Only the loop's starting value compares equal here, so the first computed position
			// never gets a grid line. The loop still steps on from it.
			if (v == firstGridInc(gs)) {
				continue;
			}
 			if (trough) {
				if (start == Double.MAX_VALUE || (v >= start && v<= end)) {
					drawGridLineInTrough(gc, ls, v);
				}
			}
			else {
				drawGridLine(gc, ls, v);
			}
		}

		ls.resetGraphics(gc);
	}

    /**
     * Returns an array of grid line positions that would be drawn
     * during draw or drawInTrough.
     *
     * @return double [] Values where gridlines would be painted
     */
	private double[] getLinearGridLinesList()  {
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::getLinearGridLinesList");
		} else {
                    chartArea.chart.outputDebug("JCAxis::getLinearGridLinesList");
                }

		double gs = gridSpacing.value;

		int length = pixelLength();
		double total = dataLength();
		double err = gs/2;
		if (err < 0)
			err = -err;
		// Same density test as in drawLinearGridLines, with the same side effects. The caller gets
		// null when the test fails.
		if (gs * length / total + .5 < 2)
		{
			if (gs <= 0.0) {
				setGridVisible(false);
				setGridSpacingIsDefault(true);
			}
			else {
				ErrorDialog.raise(this, JCChartBundle.string("com.klg.jclass.chart.Key123"));
			}
			return null;
		}

		getGridStyle().getLineStyle();

        // The slot count is ceil((max + spacing/2 - min) / spacing). For min 0, max 10 and spacing
        // 2.5 that is ceil(11.25 / 2.5) = 5, which holds 0, 2.5, 5, 7.5 and 10 when the first
        // value is 0.
        double arr[] = new double[(int)Math.ceil((max.value + err - min.value)/gs)];
        int j = 0;
        for(double v = firstGridInc(gs); v < max.value + err; v += gs) {
            arr[j] = v;
            j++;   
        }
        return arr;
	} // getLinearGridLineList

	/* Draw Grid Lines at the labels in the axis last drawn plane or in the trough.
	 * Note: Trough Gridlines are only drawn for 3D bar charts
	 */
	private void drawGridLinesAtLabels(Graphics gc, boolean trough, double start, double end) {
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::drawGridLinesAtLabels");
		}
		else {
                    chartArea.chart.outputDebug("JCAxis::drawGridLinesAtLabels");
                }

		JCLineStyle ls = getGridStyle().getLineStyle();

		// With a null gc the line style is left alone, but lines are still recorded by
		// drawGridLine.
		if (gc != null) {
			if (!ls.updateGraphics(gc)) {
			return;
			}
		}

		for (int i =0; i< annoHandler.valueLabels.size(); i++) {
			JCValueLabel vl = (JCValueLabel)annoHandler.valueLabels.elementAt(i);
			ChartText cl = vl.getChartText();
			// Hidden labels get no grid line.
			if (!cl.visible) {
			continue;
			}

			if (trough) {
				if (start == Double.MAX_VALUE || (vl.value >= start && vl.value<= end)) {
					drawGridLineInTrough(gc, ls, vl.value);
				}
				}
				else {
					// Labels at dMinValue or dMaxValue are skipped when the matching flag is set.
					// Trough lines ignore these flags.
					if ((fSetMinValue && vl.value == dMinValue) || (fSetMaxValue && vl.value == dMaxValue))
						continue;
					drawGridLine(gc, ls, vl.value);
				}
			}
			if (gc != null) {
				ls.resetGraphics(gc);
			}
	}

	private double[] getGridLinesAtLabelsList() {

	  // The array length matches the label count, and slots left by hidden labels are filled at
	  // the end with Double.MAX_VALUE. Example: five labels with two hidden give three values
	  // followed by two Double.MAX_VALUE.
	  double arr[] = new double[annoHandler.valueLabels.size()];
	  int j = 0;
	  for (int i =0; i< annoHandler.valueLabels.size(); i++) {
		JCValueLabel vl = (JCValueLabel)annoHandler.valueLabels.elementAt(i);
		ChartText cl = vl.getChartText();
		if (!cl.visible) {
		  continue;
	    }

	    arr[j] = vl.value;
		j++;

	  }

	  // fill the rest of the array left by invisible labels
	  for(int i =j; i < annoHandler.valueLabels.size(); i++) {
		arr[i] = Double.MAX_VALUE;
	  }

	  return arr;
	}

	private boolean drawVertical(Graphics gc)  {
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::drawVertical");
		}
		else {
                    chartArea.chart.outputDebug("JCAxis::drawVertical");
                }

		int localh = getHeight();
		int localy = getTop();
		int localx = linePosition();

		// Origin and value-anchored axes are clamped to the plot's horizontal extent rather than
		// hidden.
		if (annoHandler.realPlacement == ORIGIN || annoHandler.realPlacement == VALUE_ANCHORED) {
			if (localx > chartArea.getPlotRect().x + chartArea.getPlotRect().width) {
				localx = chartArea.getPlotRect().x + chartArea.getPlotRect().width;
			}
			else if (localx < chartArea.getPlotRect().x) {
				localx = chartArea.getPlotRect().x;
			}
		}
		if (parentChart != null)
			parentChart.outputDebug("JCAxis::drawVertical> drawLine(" + localx + ","
						+ localy + "," + localx + "," + localy + localh + ("]"));
		else
			chartArea.chart.outputDebug("JCAxis::drawVertical> drawLine(" + localx + ","
						+ localy + "," + localx + "," + localy + localh + ("]"));
		// Line data is recorded whether or not there is a gc, and drawTicks runs in both cases.
		chartArea.chart.appendLineData(localx, localy, localx, localy + localh, axisLinePattern, axisLineThickness, axisColor);
		if (gc != null) {
			if (gc.getColor() != getForeground())
				gc.setColor(getForeground());
			gc.drawLine(localx, localy, localx, localy + localh);
			getAxisHandler().drawTicks(gc);
		}
        else {
            getAxisHandler().drawTicks(gc);
		}
		return true;
	}


	private boolean drawHorizontal(Graphics gc)  {
		if (parentChart != null) {
			parentChart.outputDebug("JCAxis::drawHorizontal");
			// The horizontal path refreshes chartArea from the parent chart before using it.
			chartArea = parentChart.getChartArea();
		}
		else {
                    chartArea.chart.outputDebug("JCAxis::drawHorizontal");
                }


		int localw = getWidth();
		int localx = getLeft();
		int localy = linePosition();

		// The line is drawn when the axis is not anchored to another axis, or when it lies within
		// the plot's vertical extent, edges included.
		if (
                        ((annoHandler.realPlacement != ORIGIN) &&
                         (annoHandler.realPlacement != VALUE_ANCHORED)) ||
                        ((localy <= (chartArea.getPlotRect().y + chartArea.getPlotRect().height)) &&
                         (localy >= chartArea.getPlotRect().y))
		)
        {
			chartArea.chart.outputDebug("JCAxis::drawVertical> drawLine(" + localx + ","
						+ localy + "," + localx + localw +"," + localy + ("]"));
			chartArea.chart.appendLineData(
				localx,
				localy,
				localx + localw,
				localy,
				axisLinePattern, axisLineThickness, axisColor);
			if (gc != null) {
       			 	if (gc.getColor() != getForeground())
					gc.setColor(getForeground());

				gc.drawLine(localx, localy, localx + localw, localy);
				getAxisHandler().drawTicks(gc);
			}
            else {
                getAxisHandler().drawTicks(gc);
			}

            return true;
		}
        else
        {
            return false;
        }
	}

	/* Currently not used. */
	private Graphics clipToExtents(Graphics gc) {
		Graphics tempGC = gc.create();
		Extents ex = getExtents();

		if (vertical) {
			tempGC.clipRect(0, Math.max(0, getTop() - ex.minor),
					 chartArea.getDrawingArea().width+1, Math.min(chartArea.getDrawingArea().height,
					 getHeight() + ex.major + ex.minor)+1);
		}
		else {
			tempGC.clipRect(Math.max(0, getLeft() - ex.minor), 0, Math.min(chartArea.getDrawingArea().width, getWidth() + ex.major + ex.minor)+1,
					chartArea.getDrawingArea().height+1);
		}

		return tempGC;
	}

	/**
	 * return the foreground color of the axis.
	 * @return The color of the axis.
	 */
	public Color getForeground() {

		// Falls back from the axis to chartArea, then to parentChart, and gives null when none of
		// them is set.
		return foreground==null? chartArea==null? parentChart==null?null:parentChart.getForeground():chartArea.getForeground():foreground;
	}


	/**
	 * return the background color of the axis.
	 * @return The color of the axis.
	 */
	public Color getBackground(){
		// Only an opaque chart area or parent chart supplies a background. A transparent one
		// yields null without falling back further.
		return chartArea==null? parentChart==null?null:parentChart.isOpaque()?parentChart.getBackground():null:chartArea.isOpaque()?chartArea.getBackground():null;
	}

	/**
	 * return the Font for this Axis.
	 * @return The Font for the specified axis.
	 */

	public Font getFont()
	 {

	 return font==null? chartArea==null? parentChart==null?null:parentChart.getFont():chartArea.getFont():font;

	}

    /**
     * Returns the chartArea object.
     * @return chartArea
     */
    public JCChartArea getChartArea() {
        return chartArea;
    }       

	// time units
	/**
	 * Second time unit
	 * value = 1000L
	 */
	public static final long SECONDS = 1000L;
	/**
	 * Minute time unit
	 * value = SECONDS * 60
	 */
	public static final long MINUTES = SECONDS * 60;
	/**
	 * Hour time unit
	 * value = MINUTES * 60
	 */
	public static final long HOURS = MINUTES * 60;
	/**
	 * Day time unit
	 * value = HOURS * 24
	 */
	public static final long DAYS = HOURS * 24;
	/**
	 * Week time unit
	 * value = DAYS * 7
	 */
	public static final long WEEKS = DAYS * 7;
	/**
	 * Month time unit
	 * value = DAYS * 31
	 */
	public static final long MONTHS = DAYS * 31;
	/**
	 * Year time unit
	 * value = DAYS * 365
	 */
	public static final long YEARS = DAYS * 365;

	protected MinMax dataLimits = null;
	// Read by drawGridLinesAtLabels to suppress grid lines at these two values.
	public boolean fSetMinValue = false;
	public boolean fSetMaxValue = false;
	public double dMinValue = 0.0;
	public double dMaxValue = 0.0;

    protected DerivedInt precision = new DerivedInt(1, true);
    protected static final int MAX_PRECISION = 14;
    protected int maximumPrecision = MAX_PRECISION; 
    protected DerivedDouble numSpacing = new DerivedDouble(0.0, true);

	 // logarithmic data
	protected int logIncrement = 1;  // multiple of 10^n to start each cycle

	// automatic chart generation parameters
	protected DerivedDouble tickSpacing = new DerivedDouble(0.0, true);

	public static final int AUTOMATIC = 0;
	public static final int MIN = 1;
	public static final int MAX = 2;
	public static final int ZERO = 3;
	public static final int VALUE_ANCHORED = 4;
	public static final int ORIGIN = 5;
	// Placement and annotation-method constants share values (VALUE and AUTOMATIC are both 0), so
	// each setter validates against its own set.
	public static final int VALUE = 0;
	public static final int VALUE_LABELS = 1;
	public static final int TIME_LABELS = 2;
	public static final int POINT_LABELS = 3;
	public static final int PERCENTAGE_LABELS = 4;
	public static final int FORMAT_LABELS = 5;
	public static final int VALUE_FORMAT_LABELS = 6;

	protected int annotationMethod = VALUE;
        protected String strAnnotationFormat = null;
	//                                   degrees
	public static final int ROTATE_NONE = 0; //     0
	public static final int ROTATE_90 = 1; //    90
	public static final int ROTATE_180 = 2; //   180
	public static final int ROTATE_270 = 3; //   270

	// Derived by calcAxisParams. Being transient, they stay at their defaults after
	// deserialization until it runs again.
	protected transient int chartType;
	protected transient boolean isPrimary;
	protected transient JCAxis otherAxis; // opposite axis

	// Transient; getAxisHandler rebuilds it on demand.
	private transient AxisHandler axisHandler = null;
	// Field initializers run before any constructor body, so init() can already use annoHandler.
	protected AnnotationHandler annoHandler = new AnnotationHandler(this);

	private boolean axisDrawn = false;

	private static int axisNum = 0;
	private boolean hasBar = false;
	boolean frontPlane = true;
	public JCChart chart;


} // Axis
