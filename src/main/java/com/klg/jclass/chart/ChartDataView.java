package com.klg.jclass.chart;

import com.klg.jclass.chart.data.ChartDataSourceUtil;
import com.klg.jclass.util.JCNumberUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a single view of the data for a chart.
 * <p>
 * Instances of this class provide a view of the data displayed
 * by a <code>JCChart</code> bean. This class holds the data series,
 * the chart type and has an associated <code>JCChartTypeFormat</code>.
 * </p>
 * <p>
 * Data can be supplied with <code>setSeries</code>, <code>addSeries</code>
 * and <code>removeSeries</code>, where each series is stored in a
 * <code>ChartDataViewSeries</code> instance, or with <code>setDataSource</code>.
 * </p>
 *
 * @see         com.klg.jclass.chart.JCChart
 * @see         com.klg.jclass.chart.ChartDataViewSeries
 * @see         com.klg.jclass.chart.data.ChartDataSourceUtil
 */
public class ChartDataView implements Changeable, ChartDataListener, Serializable {
    protected Vector series = new Vector();
    public static final int PICK_FOCUS_LOCAL = -1;
    public static final int PICK_FOCUS_XY = 0;
    public static final int PICK_FOCUS_X = 1;
    public static final int PICK_FOCUS_Y = 2;
    public static final String ERRMSG_INVALID_SERIES_INDEX = "Invalid ChartDataViewSeries index";

    private double[] xvalues = null;

    /**
     * <code>true</code> if other changes should be batched until calling setBatched(false).
     * 
     * @see #setBatched
     */
    protected boolean batched = false;
    /**
     * If <code>true</code>, new data points within the current plot region are directly 
     * plotted on the chart. Only new data points outside the plot region or changes in
     * other properties require a redrawing of the chart.
     * 
     * @see #batched 
     */
    protected boolean fastUpdate = false;
    protected boolean bufferPlotData = true;

    protected double holeValue = Double.MAX_VALUE;
    protected int chartType = 0;

    /**
     * The name of this ChartDataView.
     */
    protected String name = null;

    /**
     * The order in which the ChartDataView should be drawn on
     * the chart. It should be a number between 0 and the size of
     * the chart's original data view list.
     */
    protected int drawingOrder = -1;
    /**
     * Whether to draw the ChartDataView on the front plane.
     */
    protected boolean drawFrontPlane = true;
    protected ChartDataModel dataSource = null;
    protected transient DataHandler dataHandler;

    protected JCAxis xaxis = null;
    protected JCAxis yaxis = null;
    protected List pointLabels = new Vector();

    private transient Object _transientData = null;
    protected boolean inverted = false;

    /**
     * Gives information used by chart to know what part of the DataView was picked.
     * Can be set to one of the following values. The default value is PICK_FOCUS_XY.
     * <ul>
     * <li><b><code>PICK_FOCUS_LOCAL</code></b>
     * <li><b><code>PICK_FOCUS_XY</code></b>
     * <li><b><code>PICK_FOCUS_X</code></b>
     * <li><b><code>PICK_FOCUS_Y</code></b>
     * </ul>
     */
    protected int pickFocus = 0;
    protected boolean visibleInLegend = true;
    // The Vector may be longer than the number of series.
    private Vector styles = new Vector();
    protected boolean autoLabel = false;
    protected Color outlineColor = null;

    protected JCDrawableColorHandler colorHandler;
    /**
     * Identifies whether this ChartDataView should be
     * drawn or not.  Default is on  (<code>true</code>).
     */
    protected boolean visible = true;
    protected boolean changed = true;
    protected int changedFlag = 0;

    protected boolean allowPick = true;
    protected double step = 1.0;
    /**
     * The chart that owns this view.
     */
    protected JCChart chart = null;

    // the following are computed from the data and cached for several performance components.
    protected MinMax xLimits;
    protected MinMax yLimits;

    public boolean fSetMinValue = false;
    public boolean fSetMaxValue = false;

    public double dMinValue = 0.0;
    public double dMaxValue = 0.0;
    public static final String format_class_names[] = {
        null, // 0
        null, // 1
        null, // 2
        null, // 3
        null, // 4
        "com.klg.jclass.chart.JCHiloChartFormat", // 5
        "com.klg.jclass.chart.JCHLOCChartFormat", // 6
        "com.klg.jclass.chart.JCCandleChartFormat", // 7
        "com.klg.jclass.chart.JCAreaChartFormat", // 8
        "com.klg.jclass.chart.JCBarChartFormat", // 9
        "com.klg.jclass.chart.JCBarChartFormat", // 10
        "com.klg.jclass.chart.JCPieChartFormat", // 11
        "com.klg.jclass.chart.JCAreaChartFormat" // 12
    };

    protected Hashtable formatClassHashtable = new Hashtable();
    protected static int dataViewNum = 0;

    /**
     * Constructor that sets the parent chart bean.
     */
    ChartDataView(JCChart parent) {
        super();
        setChartType(0);
        this.setParent(parent);
        // Each constructed view takes the next value of a shared static counter, so default names
        // are numbered across all views; the counter is not synchronized.
        name = JCChartBundle.string("com.klg.jclass.chart.Key26") + (++dataViewNum);
    }

    /**
     * Public constructor.
     */
    public ChartDataView() {
        super();
        setChartType(0);
        name = JCChartBundle.string("com.klg.jclass.chart.Key26") + (++dataViewNum);
    }

    public void setParent(JCChart parent) {
        chart = parent;
        if (chart != null && chart.getChartArea() != null) {
            // An axis is kept only if it still belongs to the new chart's area; otherwise the
            // first axis of that area is used.
            if (xaxis == null || !chart.getChartArea().getXAxes().contains(xaxis)) {
                xaxis = chart.getChartArea().getXAxis(0);
            }

            if (yaxis == null || !chart.getChartArea().getYAxes().contains(yaxis)) {
                yaxis = chart.getChartArea().getYAxis(0);
            }
        }
        // The change is marked without updating the parent, so attaching a view never starts a
        // chart update by itself.
        this.setChanged(true, 2, false);
    }

    /**
     * Returns the chart.
     */
    public JCChart getParent() {
        return chart;
    }

    // drawing support
    void draw(Graphics gr) {
    }

    boolean editPoint(ChartDataViewSeries ser, int pointIndex, double newValue) {
        if (dataSource == null) {
            return true;        // They wanted numbers, they got numbers.
        }

        if (!(dataSource instanceof EditableChartDataModel)) {
            return false;        // the data source does not permit editing...
        }

        int seriesIndex = series.indexOf(ser);
        // An unknown series here means the view and its data source are out of sync, and this is
        // treated as a programming error.
        if (seriesIndex == -1) {
            throw new RuntimeException("Bad row in editPoint!");
        }

        return getDataHandler().editPoint(seriesIndex, pointIndex, newValue);
    }

    public void chartDataChange(ChartDataEvent evt) {
        if (evt == null) {
            return;
        }

        switch (evt.getType()) {
            case 0:
                getDataHandler().reloadPoint(evt.getSeriesIndex(), evt.getPointIndex());
                break;

            case 1:
                getDataHandler().reloadSeries(evt.getSeriesIndex());
                break;

            case 2:
                getDataHandler().addSeries();
                break;

            case 3:
                getDataHandler().insertSeries(evt.getSeriesIndex());
                break;

            case 5:
                getDataHandler().removeSeries(evt.getSeriesIndex());
                break;

            case 6:
                getDataHandler().reloadAllPointLabels();
                break;

            case 7:
                getDataHandler().reloadPointLabel(evt.getPointIndex());
                break;

            case 8:
                getDataHandler().reloadAllSeriesLabels();
                break;

            case 9:
                getDataHandler().reloadSeriesLabel(evt.getSeriesIndex());
                break;

            case 10:
                getDataHandler().reloadDataSourceName();
                break;

            case 11: {
                getDataHandler().appendData();
                int ct = getChartType();
                // Fast update is tried only for chart types 0, 1 and 8 on a displayable chart. The
                // series index from the event is passed to checkNewPoints as the number of newly
                // appended points.
                if (fastUpdate
                        && chart.isDisplayable()
                        && (ct == 0
                        || ct == 1
                        || ct == 8)
                        && checkNewPoints(evt.getSeriesIndex())) {
                    // The point index is passed as the first column and the series index as the
                    // count, so doFastUpdate redraws points column through column + count - 1.
                    boolean success = doFastUpdate(evt.getPointIndex(), evt.getSeriesIndex());
                    if (success) {
                        // Returning skips the setChanged below, so a successful fast update never
                        // marks the view changed or asks for a full chart update.
                        return;    // update was successful
                    }
                }

            }
            // otherwise do the full update
            break;

            case 12:
                getDataHandler().reset();
                break;

            case 13:
                getDataHandler().reload();
                break;

            case 14:
                getDataHandler().changeChartType(evt.getSeriesIndex());
                break;

            case 15:
                getDataHandler().reloadHoleValue();
                break;

            default:
                throw new RuntimeException("Unkwown event type: " + evt.getType());
        }
        // Every handled event except a successful fast append ends here and asks for a redraw; an
        // unknown type throws before reaching this.
        setChanged(true, 34);
    }

    /**
     * Fast update of chart. Recalculates and draws only the
     * given range of points.
     */
    public boolean doFastUpdate(int column, int row) {
        // Any exception while recalculating or drawing is swallowed and reported as false, so the
        // caller falls back to a full redraw.
        boolean success = false;
        ChartDraw d = chart.getChartArea().getDrawable(this);
        if (d != null) {
            Graphics gc1 = null;
            try {
                // The last index is inclusive: with column 10 and count 3 the points 10, 11 and 12
                // are recalculated and drawn.
                d.recalc(column, (column + row - 1));
                gc1 = chart.getChartArea().getGraphics();
                Rectangle rect = chart.getChartArea().getDrawingArea();
                // Drawing works in drawing-area coordinates, so the graphics origin moves to the
                // drawing area before the clip is applied.
                gc1.translate(rect.x, rect.y);
                Rectangle drawClipRect = chart.getChartArea().clipForDrawing();
                gc1.clipRect(drawClipRect.x, drawClipRect.y, drawClipRect.width, drawClipRect.height);
                d.draw(gc1, column, (column + row - 1));
                // signal success
                success = true;
            } catch (Exception e) {
                // fail silently
            } finally {
                if (gc1 != null) {
                    gc1.dispose();
                }
            }
        }
        if (success) {
            // firePaint is called only after a drawing pass that did not throw.
            chart.firePaint();
        }
        return success;
    }

    /**
     * Returns <code>true</code> if the last npoints of every series lie
     * within the current axis limits.
     */
    public boolean checkNewPoints(int npoints) {
        // Each series is checked from maxIndex - npoints + 1 to maxIndex, so npoints of 0 checks
        // nothing and returns true. A point fails only against an axis limit that is still the
        // default, since a limit set by the user does not grow with the data.
        for (int i = 0; i < series.size(); i++) {
            ChartDataViewSeries s = getSeries(i);
            int maxj = s.maxIndex();
            for (int j = maxj - npoints + 1; j <= maxj; j++) {

                double x = s.getX(j);
                // Hole values are skipped, so a hole never forces a full redraw.
                if (x != holeValue
                        && ((xaxis.getMaxIsDefault() && x > xaxis.getMax())
                        || (xaxis.getMinIsDefault() && x < xaxis.getMin()))) {
                    return false;
                }

                double y = s.getY(j);
                if (y != holeValue
                        && ((yaxis.getMaxIsDefault() && y > yaxis.getMax())
                        || (yaxis.getMinIsDefault() && y < yaxis.getMin()))) {
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Returns the value that points must match to be considered holes
     * in the data.
     * @see #setHoleValue
     */
    public double getHoleValue() {
        return holeValue;
    }

    /**
     * Sets the value that points must match to be considered holes
     * in the data.
     * By default the <code>holeValue</code> is <code>Double.MAX_VALUE</code>.
     * @see #getHoleValue
     */
    public void setHoleValue(double val) {
        holeValue = val;
        setChanged(true, 130);
    }

    /**
     * Returns if the data view is currently in batched mode. In batched
     * mode, updates that would normally result in a redraw of the
     * chart are buffered until {@link #setBatched(boolean)} is set to
     * <code>false</code>.
     */
    public boolean isBatched() {
        return batched;
    }

    /**
     * Sets the batched mode for this data view.
     * @param isBatched <code>true</code> if changes should be buffered
     * @see #isBatched
     */
    public void setBatched(boolean isBatched) {
        // Setting the same mode again does nothing, so nested setBatched(true) calls are not
        // counted and the first setBatched(false) releases the buffered change.
        if (batched == isBatched) {
            return;
        }
        batched = isBatched;

        // Leaving batched mode pushes any change held while batched; entering it pushes nothing.
        if (!batched) {
            propagateChange();
        }
    }

    /**
     * Returns if fast updating is on.
     */
    public boolean getFastUpdate() {
        return fastUpdate;
    }
    /**
     * Turns on or off chart fast updating. Turn on fast updating only when
     * you are appending data to the end of the Series arrays; newly
     * appended points are then drawn without redrawing the whole chart.
     */

    public void setFastUpdate(boolean fast) {
        if (fastUpdate == fast) {
            return;
        }
        fastUpdate = fast;
    }

    public boolean getBufferPlotData() {
        return bufferPlotData;
    }

    /**
     * Sets whether plotting data is buffered.
     * By default, the value of <code>bufferPlotData</code> is <code>true</code>.
     */
    public void setBufferPlotData(boolean buffer) {
        if (bufferPlotData == buffer) {
            return;
        }
        bufferPlotData = buffer;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int tp) { 
        if (chartType == tp) {
            return;
        }

        // The x axis annotation method saved when a bar type was chosen is restored before any
        // type change, and the bar case below saves it again.
        if (xaxis != null) {
            xaxis.annotationMethod = xaxis.savedXAxisAnnotationMethod;
        }

        switch (tp) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12: {
                // cleanups for the previous chart type
                switch (chartType) {
                    case 9:
                    case 10:
                        // axis cleanups
                        if (xaxis != null) {
                            xaxis.setChanged(true, 2, false);
                        }
                        break;
                    case 11:
                        if (yaxis != null) {
                            yaxis.setVisible(true);
                            yaxis.setChanged(true, 2, false);
                        }
                        if (xaxis != null) {
                            xaxis.setVisible(true);
                            xaxis.setChanged(true, 2, false);
                        }
                        break;
                    default:
                        break;
                }

                // The type is stored before the per-type axis setup, and only after the old type's
                // cleanup has run against the previous value.
                chartType = tp;

                // create the chart format object
                this.getChartFormat(chartType);

                switch (chartType) {
                    case 0:
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                        if (yaxis != null && xaxis != null) {
                            boolean yaxisChanged = false;
                            // For these types a y axis placement and origin placement that are
                            // still default are reset to 0. Values set by the user are kept.
                            if (yaxis.getOriginPlacementIsDefault() && yaxis.originPlacement.value != 0) {
                                yaxis.originPlacement.value = 0;
                                yaxisChanged = true;
                            }
                            if (yaxis.getPlacementIsDefault() && yaxis.placement.value != 0) {
                                yaxis.placement.value = 0;
                                yaxisChanged = true;
                            }
                            if (yaxisChanged) {
                                yaxis.setChanged(true, 2, false);
                            }


                            if (xaxis.getPlacementIsDefault() && xaxis.placement.value != 0) {
                                xaxis.placement.value = 0;
                                xaxis.setChanged(true, 2, false);
                            }
                        }
                        break;
                    case 8:
                    case 12:
                        if (yaxis != null && xaxis != null) {
                            boolean yaxisChanged = false;
                            if (yaxis.getPlacementIsDefault()) {
                                // Area types 8 and 12 put default y placement at 1 and origin
                                // placement at 3, and place the x axis against the y axis.
                                yaxis.placement.value = 1;
                                yaxisChanged = true;
                            }
                            if (yaxis.getOriginPlacementIsDefault()) {
                                yaxis.originPlacement.value = 3;
                                yaxisChanged = true;
                            }
                            if (yaxisChanged) {
                                yaxis.setChanged(true, 2, false);
                            }

                            if (xaxis.getPlacementIsDefault()) {
                                xaxis.placement.value = 5;
                            }
                            xaxis.placementAxis = yaxis;
                            xaxis.setChanged(true, 2, false);
                        }
                        break;
                    case 9:
                    case 10:
                        if (yaxis != null && xaxis != null) {
                            xaxis.savedXAxisAnnotationMethod = xaxis.annotationMethod;
                            xaxis.placementAxis = yaxis;
                            // The annotation method is switched to 3 only when every x axis on the
                            // chart still uses method 0; with no chart only this x axis is
                            // considered.
                            boolean allValueAnnotationMethods = true;
                            if (chart != null) {
                                for (int i = 0; i < chart.getChartArea().getXAxes().size(); i++) {
                                    if (chart.getChartArea().getXAxis(i).annotationMethod != 0) {
                                        allValueAnnotationMethods = false;
                                        break;
                                    }
                                }
                            }
                            if (allValueAnnotationMethods) {
                                xaxis.annotationMethod = 3;
                            }
                            if (xaxis.getPlacementIsDefault()) {
                                xaxis.placement.value = 5;
                            }
                            xaxis.setChanged(true, 2, false);
                            boolean yaxisChanged2 = false;
                            if (yaxis.getPlacementIsDefault()) {
                                yaxis.placement.value = 1;
                                yaxisChanged2 = true;
                            }
                            if (yaxis.getOriginPlacementIsDefault()) {
                                yaxis.originPlacement.value = 3;
                                yaxisChanged2 = true;
                            }
                            if (yaxisChanged2) {
                                yaxis.setChanged(true, 2, false);
                            }
                        }
                        break;
                    default:
                        break;
                }

                if (chart != null) {
                    // The cached drawable and transient data belong to the old chart type, so both
                    // are discarded to be rebuilt for the new type.
                    chart.getChartArea().removeDrawable(this);
                }
                _transientData = null;

                this.setChanged(true, 34);
                return;
            }

            // Types 2, 3 and 4 have no format class and are rejected here, even though
            // getDataBounds and getOrigin still test for them.
            case 2:
            case 3:
            case 4:
                throw new IllegalArgumentException("Currently unsupported chart type");

            default:
                throw new IllegalArgumentException("Invalid chart type");
        }
    }
    /**
     * Returns the name of this ChartDataView.
     */

    public String getName() {
        return this.name;
    }
    /**
     * Sets the name of this ChartDataView. A <code>null</code> name is ignored.
     */

    public void setName(String nm) {
        // A null name still raises a change event, but it never replaces the current name.
        if (name != null && name.equals(nm)) {
            return;
        }
        if (nm != null) {
            name = nm;
        }
        this.setChanged(true, 33);
    }

    /**
     * Returns the drawing order of this ChartDataView.
     */
    public int getDrawingOrder() {
        return drawingOrder;
    }

    /**
     * Sets the drawing order of this ChartDataView.
     */
    public void setDrawingOrder(int neword) {
        // When the chart is known the order must be within 0 to the size of its original data view
        // list minus 1; without a chart only negative values are rejected.
        if (neword < 0 || (chart != null && neword >= chart.getOriginalDataView().size())) {
            throw new IllegalArgumentException("DrawingOrder property for ChartDataView is out of range");
        }
        drawingOrder = neword;
        this.setChanged(true, 17);
    }

    public boolean getDrawFrontPlane() {
        return drawFrontPlane;
    }

    public void setDrawFrontPlane(boolean front) {
        drawFrontPlane = front;
        this.setChanged(true, 2);
    }

    public ChartDataModel getDataSource() {
        return this.dataSource;
    }

    public void setDataSource(ChartDataModel src) {
        boolean oldBatched = false;
        // The view must stop listening to the old source before replacing it, or events from that
        // source would still drive this view.
        if (dataSource instanceof ChartDataManageable) {
            ((ChartDataManageable) dataSource).getChartDataManager().removeChartDataListener(this);
        }

        dataSource = src;

        // With no source the series list is replaced rather than cleared, so any List returned
        // earlier by getSeries keeps its old contents.
        if (dataSource == null) {
            this.series = new Vector();
            if (this.autoLabel && chart != null) {
                chart.getChartLabelManager().clearAutoLabels(this);
            }
            this.setX(null);
            this.setChanged(true, 162);
            return;
        }

        // Batching is forced on so that the handler reloads below raise at most one chart update,
        // which happens when the old batched state is restored at the end.
        oldBatched = this.isBatched();
        this.setBatched(true);

        getDataHandler().reset();
        getDataHandler().reloadAllPointLabels();
        getDataHandler().reloadAllSeriesLabels();
        getDataHandler().reloadDataSourceName();

        if (src instanceof ChartDataManageable) {
            ((ChartDataManageable) src).getChartDataManager().addChartDataListener(this);
        }

        // A source that is neither editable nor manageable is read once by the handler above and
        // then dropped, so later edits through editPoint see a null source and simply return true.
        if (!(dataSource instanceof EditableChartDataModel)
                && !(dataSource instanceof ChartDataManageable)) {
            dataSource = null;
        }

        if (this.autoLabel && chart != null) {
            chart.getChartLabelManager().generateAutoLabels(this);
        }

        this.setChanged(true, 162, false);
        this.setBatched(oldBatched);
    }

    /**
     * Returns the label for the point.
     */
    public String getPointLabel(int index) {
        if (index < 0 || index >= pointLabels.size()) {
            throw new IllegalArgumentException("Invalid point label index");
        }
        return (String) pointLabels.get(index);
    }

    /**
     * Set the label for the point.
     */
    public void setPointLabel(int index, String label) {
        if (index < 0 || index >= pointLabels.size()) {
            throw new IllegalArgumentException("Invalid point label index");
        }
        pointLabels.set(index, label);
        this.setChanged(true, 130);
    }

    /**
     * Returns the point labels for this DataView.
     * @see #setPointLabels
     */
    public List getPointLabels() {
        return pointLabels;
    }

    /**
     * Returns the number of point labels.
     */
    public int getNumPointLabels() {
        return pointLabels.size();
    }

    /**
     * This sets the point labels for all the series in the view.
     * @see #getPointLabels
     */
    public void setPointLabels(List labels) {
        pointLabels = labels;
        this.setChanged(true, 130);
    }

    /**
     * Returns a copy of the series list of this view.
     * @see #setSeries
     */
    public List getSeries() {
        return new Vector(series);
    }

    /**
     * Returns series of a given index
     * @see #setSeries
     */
    public ChartDataViewSeries getSeries(int index) {
        if (index < 0 || index >= series.size()) {
            throw new IllegalArgumentException(ERRMSG_INVALID_SERIES_INDEX);
        }
        return (ChartDataViewSeries) series.get(index);
    }

    /**
     * Sets the series of this view.
     * Each element of this List is a ChartDataViewSeries
     * instance and corresponds to a single series.
     *
     * @see #getSeries
     */
    public void setSeries(List newseries) {
        if (chart != null) {
            chart.outputDebug("ChartDataView::setSeries (List)");
        }
        if (autoLabel && chart != null) {
            chart.getChartLabelManager().removeAutoLabels(this);
        }
        if (newseries == null) {
            series = new Vector();
        } else {
            // The list is copied, so later changes to the caller's list do not affect this view.
            series = new Vector(newseries);
        }
        if (autoLabel && chart != null) {
            chart.getChartLabelManager().generateAutoLabels(this);
        }

        // make sure the styles exist for every series
        if (chart != null) {
            // Styles are created ahead for every series, plus the pie format's other style, so
            // drawing finds them present.
            if (this.chartType == 11) {
                JCPieChartFormat format = (JCPieChartFormat) this.getChartFormat();
                format.getOtherStyle();
            }
            for (int i = 0; i < series.size(); i++) {
                this.getChartStyle(i);
            }
        }

        setChanged(true, 162);
    }

    /**
     * Set a particular ChartDataViewSeries
     *
     */
    public void setSeries(int index, ChartDataViewSeries s) {
        if (chart != null) {
            chart.outputDebug("ChartDataView::setSeries (index=" + index + ", Series..)");
        }
        if (index < 0 || index >= series.size()) {
            throw new IllegalArgumentException(ERRMSG_INVALID_SERIES_INDEX);
        }
        series.set(index, s);
        if (this.autoLabel && chart != null) {
            // The series set here is assumed non-null when auto labels are on, since its maxIndex
            // is read.
            for (int j = 0; j <= s.maxIndex(); j++) {
                chart.getChartLabelManager().setAutoLabelText(this, index, j);
            }
        }
        setChanged(true, 162);
    }

    /**
     * Adds a ChartDataViewSeries at the given index.
     */
    public ChartDataViewSeries addSeries(int index) {
        if (chart != null) {
            chart.outputDebug("ChartDataView::addSeries (index=" + index + ")");
        }
        ChartDataViewSeries s = null;
        // Out-of-range indices are clamped rather than rejected: -3 becomes 0, and a value past
        // the end appends.
        if (index < 0) {
            index = 0;
        }
        if (index > series.size()) {
            index = series.size();
        }
        s = new ChartDataViewSeries();
        s.init(null, null, this);
        s.setDrawingOrder(index);
        series.add(index, s);
        if (this.autoLabel && chart != null) {
            chart.getChartLabelManager().addAutoLabels(this, index, -1);
        }
        setChanged(true, 2);
        return s;
    }

    /**
     * Adds a ChartDataViewSeries at the end of the series list.
     */
    public void addSeries(ChartDataViewSeries s) {
        if (chart != null) {
            chart.outputDebug("ChartDataView::addSeries (Series...)");
        }
        // The new series takes the next drawing order, which matches its list position only if no
        // series has been removed before it.
        s.setDrawingOrder(series.size());
        series.add(s);
        if (this.autoLabel && chart != null) {
            chart.getChartLabelManager().addAutoLabels(this, series.size() - 1, -1);
        }
        setChanged(true, 2);
    }

    /**
     * Remove a series
     * @param index the index of the series to remove
     */
    public void removeSeries(int index) {
        if (index < 0 || index >= series.size()) {
            throw new IllegalArgumentException(ERRMSG_INVALID_SERIES_INDEX);
        }
        series.remove(index);
        if (this.autoLabel && chart != null) {
            chart.getChartLabelManager().removeAutoLabels(this, index, -1);
        }
        this.setChanged(true, 2);
    }

    /**
     * Returns the index of a particular ChartDataViewSeries object in this JCDataView
     * @param name of a series. If it not present it returns -1.
     */
    public int getSeriesIndex(String name) {
        int i = 0;
        try {
            for (i = 0; i < series.size(); i++) {
                ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
                // A null name throws inside the try and is treated as not found, so -1 is
                // returned.
                if (name.equals(s.getName())) {
                    return i;
                }
            }
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * Returns the index of a particular ChartDataViewSeries object in this JCDataView
     * @param srs a ChartDataViewSeries
     * @return the index of series srs, or -1 if srs is not a part of this JCDataView.
     */
    public int getSeriesIndex(ChartDataViewSeries srs) {
        return series.indexOf(srs);
    }

    /**
     * Services function for getting the chart format from this dataview object.
     */
    public JCChartTypeFormat getChartFormat() {
        return getChartFormat(chartType);
    }

    /*
     * Returns the format object for the given type, whether that type
     * is current or not.
     */
    public JCChartTypeFormat getChartFormat(int type) {
        JCChartTypeFormat fmt;
        // types 10 and 12 share the formats of types 9 and 8
        if (type == 10) {
            type = 9;
        } else if (type == 12) {
            type = 8;
        }

        // Null is returned for out-of-range types and for 0 to 4, which have no format class.
        if (type < 0 || type >= format_class_names.length || format_class_names[type] == null) {
            return null;
        }

        // look in hashtable

        fmt = (JCChartTypeFormat) formatClassHashtable.get(new Integer(type));
        if (fmt == null) {
            // Formats are created by reflection once per type and cached. A class that cannot be
            // loaded or instantiated leaves fmt null and is tried again on the next call.
            try {
                fmt = (JCChartTypeFormat) Class.forName(format_class_names[type]).newInstance();
                fmt.setParent(this);
                formatClassHashtable.put(new Integer(type), fmt);
            } catch (Exception e) {
            }
        }
        return fmt;
    }

    public JCAxis getXAxis() {
        return xaxis;
    }

    public void setXAxis(JCAxis ax) {
        xaxis = ax;
        this.setChanged(true, 130);
    }

    public JCAxis getYAxis() {
        return yaxis;
    }

    public void setYAxis(JCAxis ax) {
        yaxis = ax;
        this.setChanged(true, 130);
    }

    /**
     * Converts the point (x, y), which is in pixel coordinates, to data coordinates.
     * @param x x-coordinate of pixel.
     * @param y y-coordinate of pixel.
     * @return the equivalent data coordinates. The hole value
     * is used for a coordinate whose axis is not set.
     */
    public JCDataCoord map(int x, int y) {
        // The pixel is first made relative to the drawing area, and a null axis leaves the hole
        // value in that coordinate. A vertical axis reads the y pixel, so inverted charts are
        // mapped correctly.
        Rectangle r1 = chart.getChartArea().getDrawingArea();
        Point l = chart.getChartArea().getLocation();
        x -= (r1.x + l.x);
        y -= (r1.y + l.y);
        JCDataCoord ret = new JCDataCoord(holeValue, holeValue);
        if (xaxis != null) {
            ret.x = xaxis.vertical ? xaxis.toData(y) : xaxis.toData(x);
        }
        if (yaxis != null) {
            ret.y = yaxis.vertical ? yaxis.toData(y) : yaxis.toData(x);
        }
        return ret;
    }
    /**
     * Converts the data coordinates (x,y) to the pixel coordinates.
     * @param xval x data coordinate.
     * @param yval y data coordinate.
     * @return the equivalent pixel coodinates.
     */

    public Point unmap(double xval, double yval) {
        Rectangle r1 = chart.getChartArea().getDrawingArea();
        Point l = chart.getChartArea().getLocation();
        // Starts at the drawing area's top-left corner in chart coordinates, then each axis adds
        // its offset along the direction it is drawn.
        Point p = new Point(r1.x + l.x, r1.y + l.y);
        if (xaxis != null) {
            if (xaxis.vertical) {
                p.y += xaxis.toPixel(xval);
            } else {
                p.x += xaxis.toPixel(xval);
            }
        }
        if (yaxis != null) {
            if (yaxis.vertical) {
                p.y += yaxis.toPixel(yval);
            } else {
                p.x += yaxis.toPixel(yval);
            }
        }
        return p;
    }

    /**
     * Performs a calculation to convert pixel coordinates to data coordinates
     */
    public JCDataCoord coordToDataCoord(int x, int y) {
        return map(x, y);
    }

    /**
     * Performs a calculation to convert data coordinates to pixel coordinates
     */
    public Point dataCoordToCoord(double xval, double yval) {
        return unmap(xval, yval);
    }

    /**
     * Performs a calculation to convert a data index to pixel coordinates.
     * @param di A <code>JCDataIndex</code> object containing a point and series index
     * @return a <code>Point</code> object containing the corresponding pixel coordinates
     */
    public Point dataIndexToCoord(JCDataIndex di) {
        Point p = this.chart.unpick(this, di.point, di.seriesIndex);
        return p;
    }

    /**
     * Performs a calculation to convert pixel coordinates to data indices.
     * @param x the x pixel coordinate
     * @param y the y pixel coordinate
     * @param pickFocus the pick focus to use
     * @return a <code>JCDataIndex</code> object containing the resulting indices
     *    describing an element in the data set.
     * @see com.klg.jclass.chart.JCDataIndex
     */
    public JCDataIndex coordToDataIndex(int x, int y, int pickFocus) {
        Point l = this.chart.getChartArea().getLocation();
        // Only the chart area location is removed here; pick handles the drawing-area offset
        // itself.
        return this.chart.getChartArea().pick(new Point(x - l.x, y - l.y), this, pickFocus);
    }

    /**
     * Tells whether this chart type is considered 3-D.
     */
    public boolean is3DChartType() {
        if (chartType != 9 && chartType != 10) {
            return false;
        }
        return true;
    }

    /**
     * Returns the number of series this JCDataView currently contains
     */
    public int getNumSeries() {
        return (series == null ? 0 : series.size());
    }

    /**
     * toString
     */
    public String toString() {
        String s = this.getName();
        return (s == null ? JCChartBundle.string("com.klg.jclass.chart.Key142") : s);
    }

    /**
     * Calculates the X minimum and maximum values for the series
     * and updates the x axis step.
     *
     * @param x MinMax object to hold the result
     */
    void calcXMinMax(MinMax x) {
        // Step starts at MAX_VALUE and each included series may lower it through calcStep. The
        // axis step only decreases, and a 0 step is ignored. If nothing sets the axis step, it
        // becomes 1.0.
        step = Double.MAX_VALUE;
        final int nseries = series.size();
        for (int i = 0; i < nseries; i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
            if (s.isIncluded()) {
                s.getXMinMax(x);
                s.calcStep(this);
            }
        }

        if (step != Double.MAX_VALUE) {
            if (step != 0.0 && step < xaxis.step) {
                xaxis.step = step;
            }
        }

        if (xaxis.step == Double.MAX_VALUE) {
            xaxis.step = 1.0;
        }
    }

    /**
     * Calculates the Y minimum and maximum values for the series.
     *
     * @param y MinMax object to hold the result
     */
    void calcYMinMax(MinMax y) {
        for (int i = 0; i < series.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
            if (s.isIncluded()) {
                s.getYMinMax(y);
            }
        }
    }

    /**
     * Calculates the Y minimum and maximum values for the totaled series.
     *
     * @param y MinMax object to hold the result
     */
    private void calcYMinMaxOfTotals(MinMax y) {
        // Stacked types total each point index across the series. Positive values add to max and
        // negative to min, so a column with values 3, -2 and 5 gives max 8 and min -2. Both start
        // at 0, so the range always includes zero.
        Point firstLast = this.getFirstLast();

        if (firstLast == null) {
            // there's no data!  give up...
            return;
        }

        int nseries = series.size();
        MinMax totalmm, newmm;
        newmm = new MinMax();
        // Iterate thru the data groups (one per bar)
        for (int i = firstLast.x; i <= firstLast.y; i++) {
            totalmm = new MinMax(0.0, 0.0);
            // Iterate thru each member of the group to find the total +Y and -Y
            for (int j = 0; j < nseries; j++) {
                ChartDataViewSeries s = (ChartDataViewSeries) series.get(j);
                if (s.isIncluded()) {
                    double val = s.getY(i);
                    if (val != this.holeValue) {
                        if (val >= 0) {
                            totalmm.max += val;
                        } else {
                            totalmm.min += val;
                        }
                    }
                }
            }
            // Save off most +Y and most -Y
            newmm.union(totalmm);
        }
        // Merge the newly calculated totals with the existing limits.
        y.union(newmm);
    }

    /**
     * Returns the ranges of x and y values which fully include the data
     */
    void getDataBounds(MinMax xLimits, MinMax yLimits) {
        // Boolean values describing the type of chart
        boolean is_polar = (chartType == 2);
        boolean is_radar = (chartType == 3
                || chartType == 4);
        boolean polar_or_radar = is_polar || is_radar;

        boolean is_HLOC_or_candle = (chartType == 6 || chartType == 7);

        // If no limits are set yet, calculate the limits from the actual data.
        if (xLimits.min == Double.MAX_VALUE && xLimits.max == -Double.MAX_VALUE) {
            calcXMinMax(xLimits);
        }

        if (yLimits.min == Double.MAX_VALUE && yLimits.max == -Double.MAX_VALUE) {
            calcYMinMax(yLimits);
        }

        if (xLimits.min == Double.MAX_VALUE && xLimits.max == -Double.MAX_VALUE) {
            xLimits.min = -Double.MAX_VALUE;
            xLimits.max = Double.MAX_VALUE;
        }

        if (yLimits.min == Double.MAX_VALUE && yLimits.max == -Double.MAX_VALUE) {
            yLimits.min = -Double.MAX_VALUE;
            yLimits.max = Double.MAX_VALUE;
        }

        // add extra margin for CANDLE and HLOC
        if (is_HLOC_or_candle) {
            // HLOC and candle charts widen x by one tick spacing on each side so the end bars are
            // not cut.
            double inc = JCNumberUtil.abs(xaxis.getTickSpacing());
            xLimits.min -= inc;
            xLimits.max += inc;
        }

        // Check the min and max settings from the X and Y axis settings.
        if (
                (!xaxis.min.isDefault && xaxis.min.value > xLimits.min)
                || (xaxis.formula != null && xaxis.formula.getOriginator() != null && xaxis.min.value > xLimits.min)
                || polar_or_radar)

        {
            xLimits.min = xaxis.min.value;
        }

        if (
                (!xaxis.max.isDefault && xaxis.max.value < xLimits.max)
                || (xaxis.formula != null && xaxis.formula.getOriginator() != null && xaxis.max.value < xLimits.max)
                || polar_or_radar) {
            xLimits.max = xaxis.max.value;
        }

        if (
                (!yaxis.min.isDefault && yaxis.min.value > yLimits.min)
                || (yaxis.formula != null && yaxis.formula.getOriginator() != null && yaxis.min.value > yLimits.min)
                || polar_or_radar) {
            yLimits.min = yaxis.min.value;
        }

        // range can only be non-negative on polar charts
        if (is_polar && yLimits.min < 0.0) {
            if (JCNumberUtil.abs(yLimits.min) > yLimits.max) {
                yLimits.max = JCNumberUtil.abs(yLimits.min);
            }
            yLimits.min = 0.0;
        }

        if (
                (!yaxis.max.isDefault && yaxis.max.value < yLimits.max)
                || (yaxis.formula != null && yaxis.formula.getOriginator() != null && yaxis.max.value < yLimits.max)
                || polar_or_radar) {
            yLimits.max = yaxis.max.value;
        }  // end if

    }

    /**
     * primary specifies if this dataview is the primary dataview
     */
    DoubleCoord getOrigin(MinMax xLimits, MinMax yLimits, boolean primary) {
        DoubleCoord rval = new DoubleCoord(xLimits.min, yLimits.min);

        // only the primary dataview calculates an origin
        if (!primary) {
            return rval;
        }

        int unit = chart.getChartArea().getAngleUnit();

        if (xaxis.origin.isDefault) {
            // calculate default origin value
            if (chartType == 2
                    || chartType == 3
                    || chartType == 4) {
                // For polar and radar types an angle unit other than 1, 2 or 3 leaves x at
                // xLimits.min.
                switch (unit) {
                    case 1:
                        rval.x = 90.0;
                        break;
                    case 2:
                        rval.x = (Math.PI / 2.0);
                        break;
                    case 3:
                        rval.x = 100.0;
                        break;
                }
            } else {
                switch (xaxis.originPlacement.value) {
                    case 0:
                        // Placement 0 puts the origin at zero when the range contains zero, and
                        // otherwise at the minimum.
                        if (xLimits.min <= 0.0 && xLimits.max >= 0.0) {
                            rval.x = 0.0;
                        } else {
                            rval.x = xLimits.min;
                        }
                        break;
                    case 1:
                        rval.x = xLimits.min;
                        break;
                    case 2:
                        rval.x = xLimits.max;
                        break;
                    case 3:
                        rval.x = 0;
                        break;
                }
            }
        } else {
            // user set value
            rval.x = JCNumberUtil.boundAngle(unit, xaxis.origin.value);
        }

        if (chartType == 10
                || chartType == 12) {
            // Stacked types start at 0, except on a log axis where the origin is clamped to at
            // least the y minimum.
            if (yaxis.logarithmic) {
                rval.y = JCNumberUtil.max(yLimits.min, 0.0);
            } else {
                rval.y = 0.0;
            }
        } else if (chartType == 2
                || chartType == 3
                || chartType == 4) {
            if (yaxis.reversed) {
                rval.y = yLimits.min;
            } else {
                rval.y = yLimits.max;
            }
        } else if (yaxis.origin.isDefault) {
            // calculate default origin value
            switch (yaxis.originPlacement.value) {
                case 0:
                    // Placement 0 forces a zero origin for bar type 9 and area type 8 on a linear
                    // axis, even when zero lies outside the data range.
                    if ((chartType == 9 || chartType == 8) && !yaxis.logarithmic) {
                        rval.y = 0.0;
                    } else if (yLimits.min <= 0.0 && yLimits.max >= 0.0) {
                        rval.y = 0.0;
                    } else {
                        rval.y = yLimits.min;
                    }
                    break;
                case 1:
                    rval.y = yLimits.min;
                    break;
                case 2:
                    rval.y = yLimits.max;
                    break;
                case 3:
                    rval.y = 0;
                    break;
            }
        } else {
            // user set value
            rval.y = yaxis.origin.value;
        }

        return rval;
    }

    /**
     * clear calculated limits.
     */
    void clearLimits() {
        if (xaxis != null) {
            xaxis.clearLimits();
        }
        if (yaxis != null) {
            yaxis.clearLimits();
        }
        xLimits = null;
        yLimits = null;

        // Axis steps reset to the MAX_VALUE sentinel so the next calcXMinMax can compute the
        // smallest step again.
        if (xaxis != null) {
            xaxis.step = Double.MAX_VALUE;
        }
        if (yaxis != null) {
            yaxis.step = Double.MAX_VALUE;
        }
    }

    /**
     * Calculate minimum, maximum and step information with
     * data available to dataview and pass the limits to the axes.
     */
    void calcLimits() {
        if (xaxis != null) {
            xLimits = new MinMax();
            calcXMinMax(xLimits);
            xaxis.setLimits(xLimits);
        }

        if (yaxis != null) {
            yLimits = new MinMax();
            boolean is100Percent = false;
            switch (chartType) {
                case 10:
                    is100Percent = ((JCBarChartFormat) this.getChartFormat()).is100Percent();
                    break;
                case 12:
                    is100Percent = ((JCAreaChartFormat) this.getChartFormat()).is100Percent();
                    break;
            }

            if (chartType == 10
                    || chartType == 12) {
                calcYMinMaxOfTotals(yLimits);
                // In 100 percent mode a limit is clamped to ±100 or 0 by its sign: totals of min
                // -4 and max 7 become -100 and 100.
                if (is100Percent) {
                    if (yLimits.min < 0.0) {
                        yLimits.min = -100.0;
                    } else {
                        yLimits.min = 0.0;
                    }
                    if (yLimits.max > 0.0) {
                        yLimits.max = 100.0;
                    } else {
                        yLimits.max = 0.0;
                    }
                }
            } else {
                calcYMinMax(yLimits);
            }

            yaxis.setLimits(yLimits);
        }
    }

    /**
     * Gets the limits of the X axis already calculated
     * @see #getDataBounds
     */
    public MinMax getXLimits() {
        return xLimits;
    }

    /**
     * Gets the limits of the Y axis already calculated
     * @see #getDataBounds
     */
    public MinMax getYLimits() {
        return yLimits;
    }

    /**
     * Gets the actual data bounds.
     * @see #getDataBounds
     */
    void getDataBoundValues(MinMax x, MinMax y) {
        if (xLimits != null) {
            x.reset(xLimits);
        }
        if (yLimits != null) {
            y.reset(yLimits);
        }
    }

    /**
     * Same as getChanged().
     */
    public boolean isChanged() {
        return this.getChanged();
    }

    /**
     * Same as getChanged(mask).
     */
    public boolean isChanged(int mask) {
        return this.getChanged(mask);
    }

    public boolean getChanged() {
        return changed;
    }

    public boolean getChanged(int mask) {
        return (changedFlag & mask) == mask;
    }

    /**
     * Sets the changed flag only; see setChanged(b, cf).
     */
    protected void setChanged(boolean b) {
        changed = b;
    }

    public void setChanged(boolean b, int cf) {
        this.changed = b;

        if (!this.changed) {
            changedFlag = cf;
            return;
        }

        // Change bits accumulate with OR until a propagated update clears them; getChanged(mask)
        // is true only when every bit of the mask has been set since then.
        changedFlag |= cf;

        this.markAsChanged(cf);
        this.propagateChange();
    }

    /**
     * An update reaches the chart only when this view holds a change and neither this view nor the
     * chart is batched; otherwise the bits stay set until setBatched(false) or a later change
     * propagates them.
     */
    private void propagateChange() {
        if (!this.changed) {
            return;
        }

        if (this.isBatched()) {
            return;
        }

        if (chart == null) {
            return;
        }

        if (chart.isBatched()) {
            return;
        }

        chart.update();
        // The flags are cleared only after chart.update() returns, so a change raised during the
        // update is wiped by this reset.
        setChanged(false, 0);
    }

    /**
     * Translates view change bits into axis and legend bits: 0x80 gives axis bit 2, otherwise 0x40
     * gives bit 1; 0x20 gives legend bit 2, otherwise 0x10 gives bit 1. Only the two low bits pass
     * to the chart area. For example cf 130 (0x82) gives axis bit 2, area bit 2 and no legend
     * change.
     */
    private void markAsChanged(int cf) {

        // translate the change flags for the axes
        int axisCF = 0;
        // The higher bit wins; when both 0x80 and 0x40 are set, only axis bit 2 is passed on.
        if ((cf & 0x80) > 0) {
            axisCF |= 2;
        } else if ((cf & 0x40) > 0) {
            axisCF |= 1;
        }

        if (axisCF != 0) {
            if (xaxis != null) {
                xaxis.setChanged(true, axisCF, false);
            }
            if (yaxis != null) {
                yaxis.setChanged(true, axisCF, false);
            }
        }

        if (chart != null && chart.getChartArea() != null) {
            chart.getChartArea().setChanged(true, cf & 3, false);
        }

        // translate the change flags for the legend
        int legendCF = 0;
        if ((cf & 0x20) > 0) {
            legendCF |= 2;
        } else if ((cf & 0x10) > 0) {
            legendCF |= 1;
        }

        if (legendCF != 0 && chart != null && chart.getLegend() != null) {
            chart.getLegend().setChanged(true, legendCF, false);
        }
    }

    public void setChanged(boolean b, int cf, boolean updateParent) {
        // Returns early when the flag already matches and every bit of cf is already set, so
        // repeated marks cost nothing and never reach the axes, area or legend again.
        if (this.changed == b && (changedFlag & cf) == cf) {
            return;
        }

        // With updateParent false the flags are marked on this view and its dependants but
        // propagateChange is skipped, so no chart update is started from here.
        if (updateParent) {
            this.setChanged(b, cf);
        } else {
            this.changed = b;

            if (this.changed) {
                changedFlag |= cf;

                this.markAsChanged(cf);
            } else {
                // Clearing replaces the whole flag word with cf rather than removing bits, so
                // setChanged(false, 0) resets every change bit.
                changedFlag = cf;
            }
        }
    }

    /**
     * Returns the range of point indices common to all visible series,
     * or <code>null</code> if there is none.
     */
    public Point getFirstLast() {
        if (series == null) {
            return null;
        }
        // The result is the latest first point, the earliest last point and the smallest maxIndex
        // over visible series. Null is returned when no series is visible or the range is empty.
        // For series with maxIndex 9 and 5 and first points 0, the result is (0, 5).
        int f = -1;
        int l = Integer.MAX_VALUE;
        int minSize = Integer.MAX_VALUE; // In case we have series of differing sizes

        for (int i = 0; i < series.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);

            if (s.isVisible()) {
                if (f < s.getFirstPoint()) {
                    f = s.getFirstPoint();
                }
                if (l > s.getLastPoint()) {
                    l = s.getLastPoint();
                }
                int indx = s.maxIndex();
                if (minSize > indx) {
                    minSize = indx;
                }
            }
        }

        if (minSize == Integer.MAX_VALUE) {
            return null;
        }

        if (f > minSize) {
            return null;
        }
        l = l > minSize ? minSize : l;
        if (f > l) {
            return null;
        } // prevent inversion
        if (chart != null) {
            chart.outputDebug("ChartDataView::getFirstLast (Point x,y=" + f + "," + l + ")");
        }
        return new Point(f, l);
    }

    /**
     * Returns the number of series that are currently visible
     */
    public int getVisibleDataSeries() {
        int rval = 0;
        for (int i = 0; i < series.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
            if (s.isVisible()) {
                rval++;
            }
        }

        return rval;
    }

    /**
     * Updates any transient (calculated) data on this ChartDataView.
     */
    public void calcTransientData() {
        boolean pieType = (this.getChartType() == 11);

        if (pieType) {
            ChartDraw pie = chart.getChartArea().getDrawable(this);
            if (pie != null) {
                pie.calcTransientData();
            }
        }
    }

    /**
     * Swaps the orientation of the X and Y axes by flipping
     * the vertical flags on the axes.
     */
    public void setInverted(boolean inv) {
        int change_value = 0;
        if (inverted == inv) {
            return;
        }

        inverted = inv;
        if (xaxis != null) {
            xaxis.vertical = inv;
        }
        if (yaxis != null) {
            yaxis.vertical = !inv;
        }

        change_value = 130;

        if (chartType == 5
                || chartType == 6
                || chartType == 7) {
            // HLO-style types also get legend bit 0x20 when inverted; 130 alone carries axis and
            // area bits.
            change_value |= 0x20;
        }

        this.setChanged(true, change_value);
    }

    /**
     * Returns <code>true</code> if the chart is "inverted".
     */
    public boolean isInverted() {
        return inverted;
    }

    public void setPickFocus(int foc) {
        this.pickFocus = foc;
    }

    public int getPickFocus() {
        return this.pickFocus;
    }

    public boolean isVisibleInLegend() {
        return this.visibleInLegend;
    }

    public void setVisibleInLegend(boolean shn) {
        if (shn == this.visibleInLegend) {
            return;
        }
        this.visibleInLegend = shn;
        this.setChanged(true, 32);
    }

    public boolean getAutoLabel() {
        return this.autoLabel;
    }

    public void setAutoLabel(boolean auto) {
        if (this.autoLabel == auto) {
            return;
        }
        this.autoLabel = auto;
        if (chart != null) {
            if (this.autoLabel) {
                chart.getChartLabelManager().generateAutoLabels(this);
            } else {
                chart.getChartLabelManager().removeAutoLabels(this);
            }
        }
        this.setChanged(true, 2);
    }

    public Color getOutlineColor() {
        return outlineColor == null ? (chart != null && chart.getChartArea() != null ? chart.getChartArea().getForeground() : null) : outlineColor;
    }

    public void setOutlineColor(Color c) {
        if (outlineColor == c) {
            return;
        }

        outlineColor = c;
        this.setChanged(true, 34);
    }

    /**
     * Sets the Chart Style at the given index.
     */
    public void setChartStyle(int index, JCChartStyle value) {
        // An index equal to the size appends, so styles can only grow one at a time here.
        // getChartStyle(int) pads with nulls instead.
        if (index < 0 || index > styles.size()) {
            throw new IllegalArgumentException("Invalid ChartStyle index in ChartDataView.");
        }
        value.addParent(this);
        if (index < styles.size()) {
            styles.set(index, value);
        } else {
            styles.add(index, value);
        }
        this.setChanged(true, 33);
    }

    /**
     * Returns the chart style for a given series index, creating a default
     * style if none is set.
     */
    public JCChartStyle getChartStyle(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("ChartStyle index must be positive");
        }

        if (index >= styles.size()) {
            // lay out the needed elements
            while (index >= styles.size()) {
                styles.add(null);
            }
        }

        // instantiate it if needed
        JCChartStyle cs[] = new JCChartStyle[1];
        cs[0] = (JCChartStyle) styles.get(index);
        if (cs[0] == null) {
            JCChartStyle _cs = new JCChartStyle(chart);
            cs[0] = JCChartStyle.makeDefault(chart, this);
            styles.set(index, cs[0]);
            _cs = null;
        }

        return cs[0];
    }

    /**
     * Returns a Vector with the JCChartStyle's for this dataview
     */
    public List getChartStyle() {
        if (styles == null || styles.size() == 0) {
            return null;
        }

        return new Vector(styles);
    }

    /**
     * Sets the JCChartStyles for this dataview
     */
    public void setChartStyle(List cs) {
        // The list is replaced even for null input, but no change is raised in that case.
        styles = new Vector();
        if (cs == null) {
            return;
        }
        Iterator i = cs.iterator();
        while (i.hasNext()) {
            JCChartStyle thisCS = (JCChartStyle) i.next();
            thisCS.addParent(this);
            styles.add(thisCS);
        }
        this.setChanged(true, 33);
    }

    /**
     * Sets the drawable color handler.
     *
     * @see #getColorHandler
     */
    public void setColorHandler(JCDrawableColorHandler dch) {
        if (this.colorHandler == dch) {
            return;
        }

        colorHandler = dch;

        this.setChanged(true, 33);
    }

    public JCDrawableColorHandler getColorHandler() {
        return colorHandler;
    }

    /**
     * Returns a copy of the X axis data values, or <code>null</code> if none are set.
     *
     * @see #getX
     */
    public double[] getXArrayCopy() {
        if (xvalues == null) {
            return null;
        }

        double[] xarr = new double[xvalues.length];
        System.arraycopy(xvalues, 0, xarr, 0, xvalues.length);

        return xarr;
    }

    double[] getX() {
        return xvalues;
    }

    void setX(final double[] x) {
        xvalues = x;
    }

    /**
     * Re-registers this view as a listener of its data source when
     * read from a serialized resource.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            // Any failure while reading, including a failing listener registration, is printed and
            // swallowed, so deserialization never throws from here and the view may come back
            // without a listener.
            in.defaultReadObject();
            // The data manager is not reached through a serialized listener list, so the view
            // re-adds itself to keep receiving data change events after being read back.
            if (dataSource != null && dataSource instanceof ChartDataManageable) {
                ((ChartDataManageable) dataSource).getChartDataManager().addChartDataListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * packaged access to _transientData
     * Users should not rely on the format of or results from this data.
     */
    Object getTransientData() {
        return _transientData;
    }

    void setTransientData(Object ntd) {
        this._transientData = ntd;
        if (chart != null && chart.getLegend() != null) {
            chart.getLegend().setChanged(true, 2, false);
        }
    }

    /**
     * Returns how many data series the chart type needs in the
     * data model per "actual" data series.
     */
    public int getNumSeriesPerData() {
        // Multi-value types use several model series for each plotted series: 2 for type 5, 4 for
        // type 6 and 4 for type 7.
        int n = 1;
        switch (chartType) {
            case 5:
                n = 2;
                break;
            case 6:
                n = 4;
                break;
            case 7:
                n = 4;
                break;
            default:
                break;
        }

        return n;
    }

    /**
     * Sets whether the ChartDataView should draw itself. Also sets
     * whether it is shown in the legend.
     * @param showing Indicates whether the drawable should be drawable
     * @see #isVisible
     */
    public void setVisible(boolean showing) {
        if (visible == showing) {
            return;
        }

        // Hiding the view also removes it from the legend, while showing it restores it there and
        // overrides any earlier setVisibleInLegend(false).
        this.setVisibleInLegend(showing);
        visible = showing;
        this.setChanged(true, 2);
    }

    /**
     * Tells whether this ChartDataView is visible.
     * @return <code>true</code> if the ChartDataView is drawable, <code>false</code> otherwise.
     * @see #setVisible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Outputs the data contained in all the data series of this ChartDataView to the OutputStream specified
     * @param stream
     */
    public void outputData(OutputStream stream) {
        // Nothing is written when no string can be built. Write errors are printed, not thrown,
        // and the stream is flushed but never closed.
        String dataString = ChartDataSourceUtil.buildDataSourceString(this.getDataSource());
        if (dataString != null) {
            try {
                DataOutputStream outputDataStream = new DataOutputStream(stream);
                outputDataStream.writeBytes(dataString);
                outputDataStream.flush();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        boolean oldChanged = this.changed;
        this.changed = true;
        int oldChangedFlag = this.changedFlag;
        // Serialized views are always written with changed set and flag 2, so a deserialized view
        // starts out needing a redraw; the live flags are restored right after writing so this
        // object's state is untouched.
        this.changedFlag = 2;

        out.defaultWriteObject();

        this.changed = oldChanged;
        this.changedFlag = oldChangedFlag;
    }

    protected DataHandler getDataHandler() {
        // The handler is transient and created on demand, so a deserialized view gets a new one on
        // first use.
        if (dataHandler == null) {
            dataHandler = new DataHandler(this);
        }
        return dataHandler;
    }
}
