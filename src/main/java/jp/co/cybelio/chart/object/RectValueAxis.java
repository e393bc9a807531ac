/*
 * Draws the value axis of a rectangular chart and lays out its labels. setLocation places the axis
 * line (x1, y1)-(x2, y2) where the item axis graduation reaches this axis's location value.
 * setLabelTexts builds one text per graduation step, and setLabelLocation spaces those texts along
 * that line. setGraphicData runs these in order and rebuilds the cached exactBound, which
 * getBound, contains and selection then read. configRectValueAxis and updateRectValueAxis copy
 * edited properties in and re-lay out the item axis, data series, legend or whole chart, depending
 * on what changed.
 */
package jp.co.cybelio.chart.object;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;

import jp.co.cybelio.chart.interfaces.ChartObjectUpdater;
import jp.co.cybelio.chart.interfaces.RectChart;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.property.RectAxesProperties;
import jp.co.cybelio.chart.property.RectItemAxisProperties;
import jp.co.cybelio.chart.property.RectValueAxisProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.math.Geometry;
import jp.co.cybelio.math.MathUtilities;
import jp.co.cybelio.math.NumericalConstants;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.LineObject;
import jp.co.cybelio.object.basic.LineProperties;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.text.TextObjectEx;
import jp.co.cybelio.textformat.TextFormatUtilities;
import jp.co.cybelio.textformat.TextFormatter;
import jp.co.cybelio.util.SVFConfigInfo;

public class RectValueAxis extends GraphicObject{
	public RectValueAxisProperties prop;
	public ChartObject chart;
	/**
	 * Three per-kind counts that getDataSeriesNum sums; resetPolyMinMax allocates polyMinMax only
	 * when the count at index 2 is nonzero.
	 */
	public int[] seriesNums;
	public ArrayList labelTexts = new ArrayList();

	public java.math.BigDecimal[][] valueSums;
	/**
	 * Two rows, one entry per item of the paired item axis: row 0 is seeded with Float.MAX_VALUE
	 * and row 1 with Float.MIN_VALUE on the value coordinate.
	 */
	public java.awt.geom.Point2D.Float[][] polyMinMax;
	LineObject line;

	/**
	 * Axis line endpoints, set by setLocation; label layout, tick painting, bounds and hit tests
	 * all read them. When orientation is 1 the line is horizontal (y1 == y2), otherwise vertical
	 * (x1 == x2).
	 */
	float x1;
	float y1;
	float x2;
	float y2;

	TextFormatter labelFormatter;
	public java.math.BigDecimal[][] percentValues;
	
	/**
	 * Registers this object with its properties, then sizes the per-kind arrays before any data is
	 * assigned.
	 */
	public RectValueAxis(RectValueAxisProperties prop) {
		this.prop = prop;
		prop.setGraphicObject(this);
		
		seriesNums = new int[3];
		valueSums = new BigDecimal[3][];
		polyMinMax = new Point2D.Float[2][];
		
		// テキストフォーマッタを生成.
		labelFormatter = TextFormatUtilities.getTextFormatter(prop.labelFormatOption);
		// 軸線オブジェクトの生成.
		line = new LineObject(new LineProperties( prop.axisLineStyle, false));
	}
	
	/**
	 * Kept as ChartObject, but every other method here casts it to RectangleChart, so the chart
	 * passed in must be one.
	 */
	public void initialize(RectChart chart) {
		this.chart = (ChartObject)chart;
		
		line.initialize();
	}

	/**
	 * The formatter is rebuilt after the properties are re-initialised because the label format
	 * option may have changed; labels are then regenerated with it.
	 */
	public void initializeByProperties() {
		prop.initializeByProperties();
		
		// テキストフォーマッタ再設定
		labelFormatter = TextFormatUtilities.getTextFormatter(prop.labelFormatOption);
		// ラベル列再設定
		setLabelTexts();
	}

	public GraphicProperties getGraphicProperties() {
		return prop;
	}

	/**
	 * Zero means no series use this axis; label creation and layout are then skipped.
	 */
	public int getDataSeriesNum() {
		int num = 0;
		for (int i = 0; i < 3; i++) {
			num += seriesNums[i];
		}
		return num;
	}

	public TextFormatter getLabelFormatter() {
		return labelFormatter;

	}

	public void setLabelFormatter(TextFormatter formatter) {
		labelFormatter = formatter;

	}

	/**
	 * True when the axis line lies above (orientation 1) or left of the centre of the plot area's
	 * true rectangle; graduation uses this side to resolve which way ticks point.
	 */
	private boolean isAxisOrgSide() {
		RectangleChart chart = (RectangleChart)this.chart;
		RectAxesProperties axesProp =  chart.getChartAxesProperties();
		RectangleProperties trueAreaRectProp = ((RectPlotArea)chart.plotArea).getTrueAreaRectProp();
		if (axesProp.orientation == 1) {
			return y1 < trueAreaRectProp.cy;
		} else {
			return x1 < trueAreaRectProp.cx;
		}
	}

	/**
	 * The graduation runs perpendicular to the chart axes orientation, so 0 becomes 1 and 1
	 * becomes 0.
	 */
	public void setOrientation() {
		RectAxesProperties cprop = ((RectangleChart)chart).getChartAxesProperties();
		prop.graduation.setOrientation(1 - cprop.orientation);

	}

	/**
	 * Builds one label per graduation step. Count and start value depend on minBase: steps start
	 * at min itself, or at the first multiple of unit not below min.
	 */
	public void setLabelTexts() {
		if ((!prop.showLabel) || (getDataSeriesNum() == 0)) {
			labelTexts.clear();
			return;
		}
		AxisGraduation grad = prop.graduation;
		int num;
		BigDecimal val;
		if (grad.minBase) {
			// The 0.0001 added before flooring keeps a quotient such as 4.9999999 from losing a
			// step. Example: min 0, max 100, unit 20 gives floor(5.0001)+1 = 6 labels: 0, 20, ...,
			// 100.
			BigDecimal calcNum = grad.max.subtract(grad.min).divide(grad.unit, 16, BigDecimal.ROUND_HALF_EVEN).add(NumericalConstants.VALUE_0_0001D);
			num = MathUtilities.floor(calcNum).add(NumericalConstants.VALUE_1D).intValue();
			val = grad.min;
		} else {
			// Multiples of unit inside [min, max]. Example: min 5, max 95, unit 20 gives nc =
			// floor(4.7501) = 4 and zc = ceil(0.2499) = 1, so 4 labels starting at 20.
			BigDecimal nc = MathUtilities.floor(grad.max.divide(grad.unit, 16, BigDecimal.ROUND_HALF_EVEN).add(NumericalConstants.VALUE_0_0001D));
			BigDecimal zc = MathUtilities.ceil(grad.min.divide(grad.unit, 16, BigDecimal.ROUND_HALF_EVEN).subtract(NumericalConstants.VALUE_0_0001D));
			num = nc.subtract(zc).add(NumericalConstants.VALUE_1D).intValue();
			val = zc.multiply(grad.unit);
		}
		labelTexts.clear();
		// Old label objects are dropped by clear and fresh ones are created on every call, so
		// label count always follows the current graduation.
		for (int i = 0; i < num; i++) {
			TextObjectEx text = TextObjectEx.createInstance(prop);
			text.initialize();
			labelTexts.add(text);
		}
		for (int i = 0; i < num; i++) {
			TextObjectEx text = (TextObjectEx)labelTexts.get(i);
			// Each label is the formatted string of val, and val advances by unit, so label i
			// shows start + i·unit.
			text.setSimpleText(prop.labelTextStyle,
					labelFormatter.format(MathUtilities.convertToString(val, true, false)));
			val = val.add(grad.unit);
		}
	}

	/**
	 * Reapplies the current text style to the existing labels without rebuilding or repositioning
	 * them.
	 */
	public void updateLabelStyle() {
		int size = labelTexts.size();
		
		for (int i = 0; i < size; i++) {
			((TextObjectEx)labelTexts.get(i))
			.updateSimpleStyle(prop.labelTextStyle);
		}

	}

	/**
	 * With no series of kind 2 both rows are cleared; otherwise one min/max pair is seeded per
	 * item of the item axis paired with this axis's index.
	 */
	public void resetPolyMinMax() {
		if (seriesNums[2] == 0) {
			polyMinMax[0] = null;
			polyMinMax[1] = null;
		} else {
			RectangleChart chart = (RectangleChart)this.chart;
			RectAxesProperties axesProp = (RectAxesProperties)chart.getChartAxes().getProperties();
			int num = chart.getItemNum(chart.getItemAxisIndex(prop.index));
			for (int j = 0; j < 2; j++) {
				polyMinMax[j] = new Point2D.Float[num];
			}
			for (int i = 0; i < num; i++) {
				// Orientation 0 tracks extremes in y, otherwise in x; the other coordinate stays
				// 0.
				if (axesProp.orientation == 0) {
					polyMinMax[0][i] = new Point2D.Float(0.0f, Float.MAX_VALUE);
					polyMinMax[1][i] = new Point2D.Float(0.0f,
							Float.MIN_VALUE);
				} else {
					polyMinMax[0][i] = new Point2D.Float(Float.MAX_VALUE, 0.0f);
					polyMinMax[1][i] = new Point2D.Float(Float.MIN_VALUE, 0.0f);
				}
			}
		}
	}

	/**
	 * Only stores the values; they take effect at the next setLocation.
	 */
	public void setLocationAndLocationValue(int location,
			BigDecimal locationValue) {
		prop.location = location;
		prop.locationValue = locationValue;

	}

	/**
	 * rt is the fraction of the item axis range at the crossing value. Example: min 0, max 10,
	 * crossing 5 gives rt 0.5. It stays 0 when max is not above min, which avoids dividing by
	 * zero.
	 */
	public void setLocation() {
		RectangleChart chart = (RectangleChart)this.chart;
		RectangleProperties areaProp = chart.getPlotAreaProperties().areaRectProp;
		float left = areaProp.getX1Value();
		float top = areaProp.getY1Value();
		float right = areaProp.getX2Value();
		float bottom = areaProp.getY2Value();

		RectAxesProperties axesProp =  chart
				.getChartAxesProperties();
		RectItemAxisProperties itemAxisProp = (RectItemAxisProperties)chart
				.getItemAxis(prop.index).getProperties();
		AxisGraduation grad = itemAxisProp.graduation;

		float rt = 0.0f;
		BigDecimal oValue = grad.getLocationValue(prop.location,prop.locationValue);
		if (grad.max.compareTo(grad.min) > 0) {
			rt =
					oValue
							.subtract(grad.min)
							.divide(
									grad.max.subtract(grad.min),
									16, BigDecimal.ROUND_HALF_EVEN)
							.floatValue();
		}
		

		// A horizontal axis spans the plot width at height rt; direction 2 measures rt up from the
		// bottom, any other value down from the top.
		if (axesProp.orientation == 1) {
			if (itemAxisProp.direction == 2) {
				y1 = bottom - areaProp.height * rt;
			} else {
				y1 = top + areaProp.height * rt;
			}
			y2 = y1;
			x1 = left;
			x2 = right;
		} else {
			// A vertical axis spans the plot height; direction 1 measures rt from the left edge,
			// any other value from the right.
			if (itemAxisProp.direction == 1) {
				x1 = left + areaProp.width * rt;
			} else {
				x1 = right - areaProp.width * rt;
			}
			x2 = x1;
			y1 = top;
			y2 = bottom;
		}
	}

	/**
	 * Places labels along the axis line. Pixels per value = length / (max - min); the first label
	 * is shifted by (first multiple of unit - min) pixels-per-value unless minBase. Example:
	 * length 180, min 5, max 95, unit 20 gives 2 px per value, offset 30 and spacing 40.
	 */
	public void setLabelLocation() {
		if ((!prop.showLabel) || (getDataSeriesNum() == 0)) {
			return;
		}
		
		RectangleChart chart = (RectangleChart)this.chart;
		RectAxesProperties axesProp =  chart.getChartAxesProperties();
		RectangleProperties apRectProp = chart.getPlotAreaProperties().areaRectProp;
		float cx = apRectProp.cx;
		float cy = apRectProp.cy;
		float offset = 0.0f;
		float labelDist = 0.0f;

		AxisGraduation grad = prop.graduation;

		// Uses the same tolerance as setLabelTexts so the first position matches the first label's
		// value.
		BigDecimal nc = MathUtilities.ceil(grad.min.divide(grad.unit, 16, BigDecimal.ROUND_HALF_EVEN).subtract(NumericalConstants.VALUE_0_0001D));
		BigDecimal alpha = grad.max.subtract(grad.min);
		// A zero range would divide by zero, so labels keep their previous positions.
		if (alpha.compareTo(NumericalConstants.VALUE_0D) == 0) {
			return;
		}
		float factor = 0.0f;
		float offsetL = 0.0f;

		if (axesProp.orientation != 0) {
			BigDecimal oheight = new BigDecimal(x2 - x1);
			oheight = oheight.divide(alpha, 16, BigDecimal.ROUND_HALF_EVEN);
			offset = grad.minBase ? 0.0f : nc.multiply(grad.unit).subtract(
					grad.min).multiply(oheight).floatValue();
			labelDist = oheight.multiply(grad.unit).floatValue();

			float yLabel;
			// Labels go above the line, pushed further up by the tallest label height, only when
			// the line is above the plot centre and the location is MINIMUM or MAXIMUM; otherwise
			// they go below it.
			boolean inside = y1 < cy && (prop.location == RectAxesProperties.MINIMUM ||
					prop.location == RectAxesProperties.MAXIMUM);
			if (inside) {
				yLabel = y1 - prop.labelLocation;
			} else {
				yLabel = y1 + prop.labelLocation;
			}
			float xLabel;
			if (prop.direction == 1) {
				xLabel = x1 + offset;
			} else {
				xLabel = x2 - offset;
			}
			float lHeight = 0.0f;
			// First pass anchors each label at its step and collects the tallest height. Centring
			// and the inside shift need that maximum, so they run in a second pass.
			for (int i = 0; i < labelTexts.size(); i++) {
				TextObjectEx text = (TextObjectEx)labelTexts.get(i);
				text.setTextRegion(xLabel, yLabel);
				text.setGraphicData();
				lHeight = Math.max(lHeight,text.getHeight());
				if (prop.direction == 1) {
					xLabel += labelDist;
				} else {
					xLabel -= labelDist;
				}
			}
			offsetL = inside ?
					(-lHeight) : 0.0f;
			for (int i = 0; i < labelTexts.size(); i++) {
				TextObjectEx text = (TextObjectEx)labelTexts.get(i);
				text.translate(-text.getWidth()/2,offsetL);
			}
		} else {
			BigDecimal oheight = new BigDecimal(y2 - y1);
			oheight = oheight.divide(alpha, 16, BigDecimal.ROUND_HALF_EVEN);
			offset = grad.minBase ? 0.0f : nc.multiply(grad.unit).subtract(
					grad.min).multiply(oheight).floatValue();
			labelDist = oheight.multiply(grad.unit).floatValue();

			float xLabel;
			// The vertical case mirrors this: labels go left of the line when it is left of centre
			// at MINIMUM or MAXIMUM, shifted left by the widest preferred width.
			boolean inside = x1 < cx && (prop.location == RectAxesProperties.MINIMUM ||
					prop.location == RectAxesProperties.MAXIMUM);
			float lWidth = 0.0f;
			if (inside) {
				xLabel = x1 - prop.labelLocation;
			} else {
				xLabel = x1 + prop.labelLocation;
			}
			float yLabel;
			// Direction 2 runs the labels upward from the bottom end y2; otherwise they run
			// downward from y1.
			if (prop.direction == 2) {
				yLabel = y2 - offset;
			} else {
				yLabel = y1 + offset;
			}

			for (int i = 0; i < labelTexts.size(); i++) {

				TextObjectEx text = (TextObjectEx)labelTexts.get(i);
				text.setTextRegion(xLabel, yLabel);
				text.setGraphicData();
				lWidth = Math.max(lWidth,text.getPreferredWidth());
				if (prop.direction == 2) {
					yLabel -= labelDist;
				} else {
					yLabel += labelDist;
				}
			}

			if (inside) {
				offsetL = (-lWidth);
			}
			// xLabel is unchanged by the first loop. Each label is re-set to a common width lWidth
			// and centred vertically on its step by subtracting half its height.
			for (int i = 0; i < labelTexts.size(); i++) {
				TextObjectEx text = (TextObjectEx)labelTexts.get(i);
				float height = text.getHeight();
				text.setTextRegion(xLabel + offsetL, text.getY() -
						height/2 ,lWidth );
				text.setGraphicData();
			}
		}
	}

	/**
	 * One LineObject draws both the axis and the ticks, so its style and location are reset before
	 * each paint.
	 */
	public void paintFigure(FGraphics dc) {
		line.setLineStyle(prop.axisLineStyle);
		line.setLocation(x1, y1, x2, y2);
		line.paint(dc, 0);

		if (prop.graduation.showGradLine) {
			RectAxesProperties aprop =  ((RectangleChart)chart)
					.getChartAxesProperties();
			AxisGraduation grad = prop.graduation;
			if (aprop.orientation == 1) {
				paintHorzGradLines(dc, aprop, grad);
			} else {
				paintVertGradLines(dc, aprop, grad);
			}
		}

	}


	public void paintText(FGraphics dc) {
		if (prop.showLabel) {
			paintLabelTexts(dc);
		}
	}


	/**
	 * The selection hint is drawn only while the axis is selected.
	 */
	public void paintHint(FGraphics dc) {
		if (selected) {
			super.paintHint(dc);
		}

	}

	/**
	 * Main ticks are 24 units long and auxiliary ticks half that. The up, down or crossing
	 * direction decides whether they extend from y1 to one side or across the line.
	 */
	private void paintHorzGradLines(FGraphics dc, RectAxesProperties aprop,
			AxisGraduation grad) {
		float asize = 24.0f;
		float over = 0.5f;
		BigDecimal min = grad.min;
		BigDecimal max = grad.max;
		BigDecimal unit = grad.unit;
		float y1p = y1;
		float y2m = y1;
		float y0 = y1;
		float v = y1;
		if (grad.isDirectionUp(isAxisOrgSide())) {
			y1p = y1;
			y2m = y1 - asize;
		} else if (grad.isDirectionDown(isAxisOrgSide())) {
			y2m = y1 + asize;
			y1p = y1;
		} else {
			y1p = y1 - asize;
			y2m = y2 + asize;
		}

		if (prop.graduation.showAuxGradLine) {
			if (grad.isAuxDirectionUp(isAxisOrgSide())) {
				v = y1;
				y0 = y1 - asize * over;
			} else if (grad.isAuxDirectionDown(isAxisOrgSide())) {
				v = y1;
				y0 = y1 + asize * over;
			} else {
				v = y1 - asize * over;
				y0 = y1 + asize * over;
			}
		}

		// Pixel spacing between main ticks is width·unit/(max - min). Example: width 180, unit 20,
		// range 90 gives 40; with auxDivision 4, auxiliary ticks are 10 apart.
		BigDecimal alpha = new BigDecimal(x2 - x1);
		alpha = alpha.multiply(grad.unit);
		alpha = alpha.divide(grad.max.subtract(grad.min), 16, BigDecimal.ROUND_HALF_EVEN);
		
		float factor = alpha.floatValue();
		float main_factor = factor;
		float aux_factor = factor / grad.auxDivision;

		float mov = 0.0f;
		float z0m = 0.0f;
		// mov = min/unit; the first main tick sits (ceil(mov) - mov) steps in. Example: min 5,
		// unit 20 gives 0.75·40 = 30, matching the label offset. With minBase it sits at the axis
		// start.
		if (!grad.minBase) {
			mov = min.divide(unit, 16, BigDecimal.ROUND_HALF_EVEN).floatValue();
		}
		if (prop.direction == 1) {
			z0m = x1 + (float)(Math.ceil(mov) - mov) * main_factor;
			// The loop runs one step past x2 so auxiliary ticks between the last main tick and the
			// end are drawn. The range check with 0.1 slack keeps end ticks that land just outside
			// through float rounding.
			for (float delta = z0m; delta < x2 + main_factor; delta += main_factor) {
				if (inRangeRevice(delta, x1, x2)) {
					line.setLineStyle(grad.lineStyle);
					line.setLocation(delta, y1p, delta, y2m);
					line.paint(dc, 0);
				}
				if (prop.graduation.showAuxGradLine) {
					line.setLineStyle(grad.auxLineStyle);
					// auxiliary ticks between the previous main tick and this one
					float zAux = delta - main_factor + aux_factor;
					for (int i = 1; i < grad.auxDivision; i++) {
						if (zAux > x1 && zAux < x2) {
							line.setLocation(zAux, v, zAux, y0);
							line.paint(dc, 0);
						}
						zAux += aux_factor;
					}
				}
				// stop when the step is too small to advance
				if (delta == delta + main_factor) {
					break;
				}
			}

		} else {
			// Mirror of the loop above for the reversed direction: it starts from x2 and steps
			// toward x1.
			z0m = x2 - (float)(Math.ceil(mov) - mov) * main_factor;
			for (float delta = z0m; delta > x1 - main_factor; delta -= main_factor) {
				if (inRangeRevice(delta, x1, x2)) {
					line.setLineStyle(grad.lineStyle);
					line.setLocation(delta, y1p, delta, y2m);
					line.paint(dc, 0);
				}
				if (prop.graduation.showAuxGradLine) {
					line.setLineStyle(grad.auxLineStyle);
					float zAux = delta + main_factor - aux_factor;
					for (int i = 1; i < grad.auxDivision; i++) {
						if (zAux > x1 && zAux < x2) {
							line.setLocation(zAux, v, zAux, y0);
							line.paint(dc, 0);
						}
						zAux -= aux_factor;
					}
				}
				if (delta == delta - main_factor) {
					break;
				}
			}

		}
	}

	/**
	 * Vertical counterpart of paintHorzGradLines: ticks extend right, left or across the line from
	 * x1, and the offset uses mov in double precision.
	 */
	private void paintVertGradLines(FGraphics dc, RectAxesProperties aprop,
			AxisGraduation grad) {
		float asize = 24.0f;
		float over = 0.5f;
		BigDecimal min = grad.min;
		BigDecimal max = grad.max;
		BigDecimal unit = grad.unit;
		float x1p = x1;
		float x2m = x1;
		float x0 = x1;
		float v = x1;
		if (grad.isDirectionRight(isAxisOrgSide())) {
			x2m = x1 + asize;
			x1p = x1;
		} else if (grad.isDirectionLeft(isAxisOrgSide())) {
			x1p = x1;
			x2m = x1 - asize;
		} else {
			x1p = x1 - asize;
			x2m = x2 + asize;
		}

		if (prop.graduation.showAuxGradLine) {
			if (grad.isAuxDirectionRight(isAxisOrgSide())) {
				v = x1;
				x0 = x1 + asize * over;
			} else if (grad.isAuxDirectionLeft(isAxisOrgSide())) {
				v = x1;
				x0 = x1 - asize * over;
			} else {
				v = x1 - asize * over;
				x0 = x1 + asize * over;
			}
		}

		BigDecimal alpha = new BigDecimal(y2 - y1);
		alpha = alpha.multiply(grad.unit);
		alpha = alpha.divide(grad.max.subtract(grad.min), 16, BigDecimal.ROUND_HALF_EVEN);

		float factor = alpha.floatValue();
		float main_factor = factor;
		float aux_factor = factor / grad.auxDivision;

		double mov = 0.0f;
		float z0m = 0.0f;
		if (!grad.minBase) {
			mov = min.divide(unit, 16, BigDecimal.ROUND_HALF_EVEN).doubleValue();
		}
		// Direction 2 starts from the bottom y2 and steps upward, matching the label order in
		// setLabelLocation.
		if (prop.direction == 2) {
			z0m = y2 - (float)(Math.ceil(mov) - mov) * main_factor;
			for (float delta = z0m; delta > y1 - main_factor; delta -= main_factor) {
				if (inRangeRevice(delta, y1, y2)) {
					line.setLineStyle(grad.lineStyle);
					line.setLocation(x1p, delta, x2m, delta);
					line.paint(dc, 0);
				}
				if (prop.graduation.showAuxGradLine) {
					line.setLineStyle(grad.auxLineStyle);
					float zAux = delta + main_factor - aux_factor;
					for (int i = 1; i < grad.auxDivision; i++) {
						if (zAux > y1 && zAux < y2) {
							line.setLocation(v, zAux, x0, zAux);
							line.paint(dc, 0);
						}
						zAux -= aux_factor;
					}
				}
				if (delta == delta - main_factor) {
					break;
				}
			}

		} else {
			z0m = y1 + (float)(Math.ceil(mov) - mov) * main_factor;
			for (float delta = z0m; delta < y2 + main_factor; delta += main_factor) {
				if (inRangeRevice(delta, y1, y2)) {
					line.setLineStyle(grad.lineStyle);
					line.setLocation(x1p, delta, x2m, delta);
					line.paint(dc, 0);
				}
				if (prop.graduation.showAuxGradLine) {
					line.setLineStyle(grad.auxLineStyle);
					float zAux = delta - main_factor + aux_factor;
					for (int i = 1; i < grad.auxDivision; i++) {
						if (zAux > y1 && zAux < y2) {
							line.setLocation(v, zAux, x0, zAux);
							line.paint(dc, 0);
						}
						zAux += aux_factor;
					}
				}
				if (delta == delta + main_factor) {
					break;
				}
			}

		}
	}

	private void paintLabelTexts(FGraphics dc) {
		for (int i = 0; i < labelTexts.size(); i++) {
			TextObjectEx text = (TextObjectEx)labelTexts.get(i);
			text.paint(dc);
		}
	}

	/**
	 * True when x lies in [x1, x2] with 0.1 slack at each end. Example: with x1 = 10, 9.95 passes
	 * and 9.8 fails.
	 */
	private static boolean inRangeRevice(float x, float x1, float x2) {
		return graterEqualRevice(x, x1) && graterEqualRevice(x2, x);
	}

	/**
	 * Counts values within 0.1 of each other as equal; otherwise this is a strict greater-than.
	 */
	private static boolean graterEqualRevice(float x1, float x2) {
		if (Math.abs(x1 - x2) < 0.1f) 
			return true;
		else
			return x1 > x2;
	}

	/**
	 * Cached until setGraphicData clears it. It is the union of the axis line, the 24-unit main
	 * tick reach on the side(s) they point to, and every label's exact bound.
	 */
	public Rectangle2D.Float getExactBound() {
		if (exactBound != null) {
			return exactBound;
		}
		RectAxesProperties aprop =  ((RectangleChart)chart)
				.getChartAxesProperties();
		AxisGraduation grad = prop.graduation;
		float asize = 24.0f;
		Rectangle2D.Float axisExactBound = null;
		if (aprop.orientation == 1) {
			axisExactBound = new Rectangle2D.Float(x1, y1, 0.0f, 0.0f);
			axisExactBound.add(x2, y2);
			if (prop.graduation.showGradLine) {
				if (grad.isDirectionUp(isAxisOrgSide())) {
					axisExactBound.add(x1, y1 - asize);
				} else if (grad.isDirectionDown(isAxisOrgSide())) {
					axisExactBound.add(x1, y1 + asize);
				} else {
					axisExactBound.add(x1, y1 - asize);
					axisExactBound.add(x1, y1 + asize);
				}
			}

		} else {
			axisExactBound = new Rectangle2D.Float(x1, y1, 0.0f, 0.0f);
			axisExactBound.add(x2, y2);

			if (prop.graduation.showGradLine) {
				if (grad.isDirectionRight(isAxisOrgSide())) {
					axisExactBound.add(x1 + asize, y1);
				} else if (grad.isDirectionLeft(isAxisOrgSide())) {
					axisExactBound.add(x1 - asize, y1);
				} else {
					axisExactBound.add(x1 + asize, y1);
					axisExactBound.add(x1 - asize, y1);
				}

			}
		}
		if (prop.showLabel) {
			for (int i = 0; i < labelTexts.size(); i++) {
				TextObjectEx text = (TextObjectEx)labelTexts.get(i);
				Rectangle2D.Float rect = text.getExactBound();
				axisExactBound.add(rect);
			}

		}
		exactBound = axisExactBound;
		return exactBound;

	}

	/**
	 * Reads exactBound directly, so getExactBound must have run first, as setGraphicData ensures.
	 * It adds points twice the axis line width either side of (x1, y1): along y when orientation
	 * is 0, along x otherwise.
	 */
	public Rectangle2D.Float getBound() {
		RectAxesProperties aprop =  ((RectangleChart)chart)
				.getChartAxesProperties();
		float lweight = prop.axisLineStyle.width;
		Rectangle2D.Float upperBound = new Rectangle2D.Float(exactBound.x, exactBound.y, exactBound.width, exactBound.height);
		if (aprop.orientation == 0) {
			upperBound.add(x1, y1 - lweight * 2.0f);
			upperBound.add(x1, y1 + lweight * 2.0f);
		} else {
			upperBound.add(x1 - lweight * 2.0f, y1);
			upperBound.add(x1 + lweight * 2.0f, y1);
		}
		return upperBound;

	}


	public boolean isOnBoundary(float x, float y) {
		return false;
	}


	/**
	 * Edges are inclusive; the test uses the label-inclusive exact bound, not just the line.
	 */
	public boolean contains(float x, float y) {
		Rectangle2D.Float bound = getExactBound();
		if (x >= bound.x && x <= bound.x + bound.width) {
			if (y >= bound.y && y <= bound.y + bound.height) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Compares squared distance with squared tolerance, so no square root is needed.
	 */
	public boolean isOnAxis(float x, float y) {
		float dist2 = Geometry.distSegmentPoint2(x1, y1, x2, y2, x, y);
		float tol = prop.getGraphicInfo().getTolerance();
		float tol2 = tol * tol;
		return dist2 <= tol2;

	}


	/**
	 * Also records the result in subobject: this when hit, otherwise null.
	 */
	public GraphicObject selectSubobject(float x, float y) {
		subobject = null;
		if (contains(x,y) || isOnAxis(x,y)) {
			subobject = this;
		}
		return subobject;
	}

	public void setShape() {

	}

	/**
	 * Location must precede label layout, since layout reads x1..y2; exactBound is nulled so the
	 * next line recomputes it rather than returning the stale cache.
	 */
	public void setGraphicData() {
		setOrientation();
		setLocation();
		updateLabelStyle();
		setLabelLocation();
		exactBound = null;
		getExactBound();
	}

	/**
	 * Refuses to move; the position always comes from the chart's graduation and location
	 * settings.
	 */
	public boolean translate(float dx, float dy) {
		return false;
	}

	public int getActionIndex(java.lang.String arg) {
		return 0;

	}

	/**
	 * Opens the configuration dialog by class name. The updater lets the dialog apply changes
	 * while open; a non-null result [value axis props, item axis props] is applied on confirm and
	 * returns true.
	 */
	public boolean configRectValueAxis() {
		// configurationパネルの選択したItemAxisPropを取得する.
		RectAxes axes = ((RectangleChart)chart).getChartAxes();
		RectAxesProperties cprop = (RectAxesProperties)axes.getProperties();
		// The second item axis is used only when this axis has index 1 and the chart enables a
		// second item axis.
		RectItemAxis itemAxis = axes.itemAxes[(prop.index == 1) && cprop.useSecondItemAxis ? 1 : 0];
		RectItemAxisProperties itemAxisProp = 
				(RectItemAxisProperties)itemAxis.getProperties();

		ChartObjectUpdater updater = new ChartObjectUpdater() {

			public void update(Object modified) {
				if (modified != null) {
					Object[] param = (Object[]) modified;
					updateRectValueAxis((RectValueAxisProperties) param[0],
							(RectItemAxisProperties) param[1]);
				}
			}

		};
		SVFConfigInfo configInfo = prop.getSVFConfigInfo();
		Object[] result = (Object[]) prop.getSVFConfigInfo().showConfigDialog("jp.co.cybelio.designer.dialog.dialogjfd.RectValueAxisDialog",
				new Object[] {configInfo,prop.getGraphicInfo(),prop,itemAxisProp,((RectangleChart)chart).getChartAxesProperties(),updater });
		if (result != null) {
			updateRectValueAxis((RectValueAxisProperties) result[0],
					(RectItemAxisProperties) result[1]);
			return true;
		}

		return false;
	}

	/**
	 * Snapshots the old location, location value, direction, graduation and format class before
	 * copying the new properties in, then compares them to decide how much to re-lay out.
	 */
	public void updateRectValueAxis(RectValueAxisProperties rectValueAxisProp, RectItemAxisProperties itemAxisProp) {
		RectangleChart chart = (RectangleChart)this.chart;
		RectAxes axes = chart.getChartAxes();
		RectAxesProperties cprop = (RectAxesProperties)axes.getProperties();
		RectItemAxis itemAxis = axes.itemAxes[(prop.index == 1) && cprop.useSecondItemAxis ? 1 : 0];
		RectItemAxisProperties itemAxisProp2 = 
				(RectItemAxisProperties)itemAxis.getProperties();
		

		// Returns before anything is copied, so null input leaves the axis unchanged.
		if (rectValueAxisProp == null || itemAxisProp == null) {
			return;
		}
		int oLocation = itemAxisProp2.location;
		BigDecimal oLocationValue = itemAxisProp2.locationValue;
		int oDirection = prop.direction;
		AxisGraduation ograd = new AxisGraduation();
		ograd.copy(prop.graduation);
		
		Class formatClass = prop.labelFormatOption.getClass();

		prop.copy(rectValueAxisProp);
		itemAxisProp2.copy(itemAxisProp);

		boolean dirChanged = prop.direction != oDirection;

		boolean valChanged = itemAxisProp2.location != oLocation;

		// A changed location value counts only when both old and new locations are BY_VALUE. The
		// comparison treats null against non-null as a change and uses compareTo, so 1.0 and 1.00
		// are equal.
		boolean oKeyValue = oLocation == RectAxesProperties.BY_VALUE &&
				itemAxisProp2.location == RectAxesProperties.BY_VALUE;

		BigDecimal nValue = itemAxisProp2.locationValue;

		boolean valValueChanged = oKeyValue && (
		oLocationValue != null ?
				(nValue == null || nValue.compareTo(oLocationValue) != 0):
					nValue != null
		);

		// Moving the crossing point or reversing direction moves both axes and every series; only
		// a direction change also rebuilds the legend.
		if (dirChanged || valChanged || valValueChanged) {
			itemAxisProp2.updateLocationValue(prop.graduation);
			itemAxis.setLocation();
			itemAxis.setLabelLocation();
			itemAxis.resetBounds();
			setLocation();

			ArrayList list  = chart.getDataSeriesList();
			for (int i = 0; i < list.size(); i++) {
				((DataSeries)list.get(i)).setGraphicData();
			}

			if (dirChanged) {
				Legend legend = chart.getLegend();
				legend.setLegend();
				legend.setLocation();
			}
		}

		// The existing formatter is reused when the new option is an instance of the old option's
		// class; otherwise a new formatter is created.
		if (formatClass.isInstance(prop.labelFormatOption)) {
			labelFormatter.setOption(prop.labelFormatOption);
		} else {
			labelFormatter = TextFormatUtilities.getTextFormatter(prop.labelFormatOption);
		}

		// Any change to the scale or its auto flags re-initialises chart data and recomputes all
		// graphic data, since every series position depends on it.
		if (prop.graduation.min.compareTo(ograd.min) != 0 || 
				prop.graduation.max.compareTo(ograd.max) != 0 || 
				prop.graduation.unit.compareTo(ograd.unit) != 0 ||
				prop.graduation.autoUnit != ograd.autoUnit || 
				prop.graduation.autoMin  != ograd.autoMin || 
				prop.graduation.autoMax  != ograd.autoMax || 
				prop.graduation.minBase  != ograd.minBase)
		{
			chart.initializeData();
			chart.setGraphicData();
		}

		// Labels are always rebuilt and placed, because style or format may have changed even when
		// the scale did not.
		setLabelTexts();
		setLabelLocation();
		resetBounds();

		((RectPlotArea)chart.plotArea).setExtraSpaces();
	}

}
