package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * JCChartLabel is class for user-defined lable component
 */
public class JCChartLabel extends TrackChange implements Serializable {
    protected JComponent            component   = null;
    protected JCChartLabelLine      line        = null;
    protected String                text        = null;

    protected JCChartLabelManager   parent      = null;

    public static final int NORTHEAST = 1;
    public static final int NORTH = 2;
    public static final int NORTHWEST = 3;
    public static final int EAST = 4;
    public static final int WEST = 5;
    public static final int SOUTHEAST = 6;
    public static final int SOUTH = 7;
    public static final int SOUTHWEST = 8;
    public static final int CENTER = 9;
    public static final int AUTO = 10;
    public static final int FREEPOS = 11;

    public static final int ATTACH_NONE = 0;
    public static final int ATTACH_COORD = 1;
    public static final int ATTACH_DATACOORD = 2;
    public static final int ATTACH_DATAINDEX = 3;

    public static final int LABEL_KIND_REAL_VALUE = 1;
    public static final int LABEL_KIND_TOTAL_PERCENTAGE = 2;
    public static final int LABEL_KIND_ITEM_PER_MIXED = 3;
  public static final int LABEL_KIND_ITEM_LABEL = 4;
  public static final int LABEL_KIND_BUBBLE_SIZE = 5;

    private static int index_no = 0;

    protected int                  anchor        = CENTER;
    protected int                  attachMethod  = ATTACH_COORD;
    protected int                  attachX       = 0;
    protected int                  attachY       = 0;
    protected double               dataAttachX   = 0.0;
    protected double               dataAttachY   = 0.0;
    public    int                  offsetX       = 0;
    public    int                  offsetY       = 0;
    public    JCDataIndex          attachDataIndex = null;
    public    int                  swMainOrSub   = 0;

    protected ChartDataView        dataView      = null;
    protected boolean              dwellLabel    = false;
    protected int                  dwellDelay    = 0;
    protected boolean              connected     = false;
    public    int    nFontSize = 216;
    public    Color frameColor = null;
    public    Color foreColor = null;
    public    Color backColor = null;
    public    int    nFillPattern = 0;
    public    int    nLinePattern = 0;
    public    int    nThickness = 1;
    public    int    nBoldStyle = 400;
    public    boolean fItalic = false;
    public    String strFontName = null;
    public    Color  textColor = null;

    public    int    labelKind = LABEL_KIND_REAL_VALUE;      // kind or style of data labels (real values, etc.)
    public    int    nFormatIndex = -1;   // format for the item value
    public    int    nFormatIndex2 = -1;   // format for the "a|b"

    public    boolean fRemoved = false;
    public    boolean fAlreadySetAttributes = false;

    public    boolean fVertical = false;
    public    int    nRotation = 0;

    public    int    nPicType = 0;           // label outline type

    public    boolean fCentering4AreaChart = false;

    private   Point             attachBeforeAnchor = null;
    protected Point             attachPoint = null;
    JCChart                     chart = null;

    /**
     * Constructs a label on its parent chart with the text given.
     * @param chartIn  The chart that this label is a part of.
     * @param contents The string to use as the label text.
     */
    public JCChartLabel(String contents, JCChart chartIn) {
        chart = chartIn;
        chart.outputDebug("JCChartLabel::constractor (contents=" +
                                                    contents + ")");
        setText(contents);
    }

    /**
     * Constructs a label with no text.
     * @param chartIn  The chart that this label is a part of.
     */
    public JCChartLabel(JCChart chartIn) {
        chart = chartIn;
        chart.outputDebug("JCChartLabel::constractor ()");
        setText(null);
    }

    /**
     * Sets the component displayed by this label and adds it to the parent chart.
     * @param comp  The component to display.
     */
    public void setComponent(JComponent comp) {
        JCChart     chart = null;

        chart = getParentChart();

        this.chart.outputDebug("JCChartLabel::setComponent");

        if (component == comp)
            return;

        // Dwell labels are never added to the chart, so the old component is removed only for
        // non-dwell labels.
        if (chart != null && !dwellLabel && component != null) {
            if (isConnected() && line != null) {
                chart.remove(line);
            }
            chart.remove(component);
        }

        component = comp;

        if (chart != null && !dwellLabel && component != null) {
          // The line goes in at index 0 before the component, so the component ends up in front of
          // its line.
          if(isConnected() && line!=null) {
            chart.add(line, 0); 
          }
            chart.add(component, 0);
        }

        // A JLabel keeps a null text so that recalc regenerates its text through getDefaultLabel.
        // Other components get "" and are left alone.
        if (!(component instanceof JLabel))
            text = "";
        else
            text = null;

        setChanged(true, 2);
    }

    /**
     * Get the internal JComponent object
     *
     * @return this label's component
     */
    public JComponent getComponent(){
        return component;
    }

    /**
     * Return the JCChartLabel's text.
     * @return  The text displayed by the label.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text of the JCChart label.
     * @param contents  The string to use as the label text.
     */
    public void setText(String contents) {
        String             textToSet = contents;

        chart.outputDebug("JCChartLabel::setText (str=" + contents + ")");

        text = contents;

        if (textToSet == null)
            textToSet = "";

        if (component instanceof JLabel) {
            ((JLabel) component).setText(textToSet);
        } else if (component == null && contents != null) {
            setComponent(new JLabel(textToSet));
            text = contents;
        }

        setChanged(true, 2);
    }

    /**
     * Returns the JCChart that this label belong to.
     * @return  The parent JCChart object.
     */
    public JCChart getParentChart() {
        JCChartLabelManager man = getParentManager();

        if (man != null)
            return man.getParentChart();

        return null;
    }

    /**
     * Returns the JCChartLabelManager that manages this label.
     * @return The JCChartLabelManager.
     */
    public JCChartLabelManager getParentManager() {
        return parent;
    }


    /**
     * Changes the ChartLabelManager which this label belongs to.
     */
    public void setParentManager(JCChartLabelManager manager) {
        parent = manager;
    }


    /**
     * After a layout or major change, call this method to
     * force the label to move to correct position.
     */
    public void recalc() {
        chart.outputDebug("JCChartLabel::recalc");
        // Without a component there is nothing to size or place.
        if (component == null)
            return;

        Point           attach;
        int             w, h;
        boolean         checkData;
        double          data_x, data_y;

        if (text == null)
            getDefaultLabel();

        setChanged(true, 2, false);
        Dimension dim = component.getPreferredSize();
        // The component is sized to its preferred size before w and h are read, so the half-width
        // and half-height below match what will be drawn.
        component.setSize(dim.width, dim.height);
        component.validate();
        

        ChartDataView dv = getDataView();

        // Without a data view the component is sized but not moved.
        if (dv == null)
            return;

        attach = null;

        // w and h are half sizes. Subtracting them centres the component on the attach point, and
        // the anchor switches then shift it by one more half. Example: a 40x20 label at (100,50)
        // with NORTHEAST lands at (100,30), so its lower-left corner touches the point.
        w = component.getWidth() / 2;
        h = component.getHeight() / 2;
        checkData = true;
        data_x = data_y = 0.0;

        try {
            switch (attachMethod) {
                case ATTACH_COORD:
                    attach = new Point(attachX, attachY);
                    break;

                case ATTACH_DATACOORD:
                    // Chart type 11 gets no data-coordinate attach, so attach stays null and the
                    // label is moved off screen.
                    if (dv.getChartType() != 11)
                    {
                        attach = dv.dataCoordToCoord(dataAttachX, dataAttachY);
                        data_x = dataAttachX;
                        data_y = dataAttachY;
                    }
                    break;

                case ATTACH_DATAINDEX:
                    attach = dv.dataIndexToCoord(attachDataIndex);
                    // A series index of -10 marks an index with no per-point data, so the point is
                    // placed without the axis range check below.
                    if (attachDataIndex.getSeriesIndex() != -10)
                    {
                        data_x = attachDataIndex.getSeries().getX(attachDataIndex.point);
                        data_y = attachDataIndex.getSeries().getY(attachDataIndex.point);
                    }
                    else
                    {
                        checkData = false;
                    }
                    break;

                default:
                    return;
            }
//
//      MAJOR NOTE: chart area attach methods will only be set if the coordinates
//      are within the *DEFAULT* axis bounds.  It may be possible to user *WANTS*
//      to put the label outside of these bounds.
//
            JCAxis xaxis = dv.getXAxis();
            JCAxis yaxis = dv.getYAxis();

            // Data attachments whose values fall outside the current axis min/max are dropped,
            // even when the mapped screen point would still be valid.
            switch (attachMethod)
            {
                case ATTACH_DATACOORD:
                case ATTACH_DATAINDEX:
                    if (checkData
                        && (data_x < xaxis.getMin()
                            || data_x > xaxis.getMax()
                            || data_y < yaxis.getMin()
                            || data_y > yaxis.getMax()))
                    {
                        attach = null;
                    }
                    break;
            }
        } catch (Exception e) {
            attach = null;
        }

        // attachBeforeAnchor is null exactly when there is no valid attach point.
        // calcConnectingLine relies on this to draw no connector.
        if (attach == null) {
            attachBeforeAnchor = null;
            // no valid attach point: move the component out of sight
            attach = new Point(-9999, -9999);
        } else {
            // Keeps the unshifted attach point. The connector runs from this point to the edge of
            // the moved component.
            attachBeforeAnchor = new Point(attach.x, attach.y);
            attach.x -= w;
            attach.y -= h;

            switch (anchor) {
                case NORTHEAST:
                case EAST:
                case SOUTHEAST:
                    attach.x += w;
                    break;

                case NORTHWEST:
                case WEST:
                case SOUTHWEST:
                    attach.x -= w;
                    break;
            }

            // CENTER, AUTO and FREEPOS match none of the cases in either switch, so they stay
            // centred on the attach point.
            switch (anchor) {
                case NORTHEAST:
                case NORTH:
                case NORTHWEST:
                    attach.y -= h;
                    break;

                case SOUTHEAST:
                case SOUTH:
                case SOUTHWEST:
                    attach.y += h;
                    break;
            }

            // The offset is applied after anchoring, so it moves the label relative to its
            // anchored position.
            attach.x += offsetX;
            attach.y += offsetY;
            // The changed flag is cleared only when the label was placed. An off-screen placement
            // stays marked as changed.
            setChanged(false, 0);
        }

        component.setLocation(attach.x, attach.y);
        attachPoint = new Point(attach.x, attach.y);

        // A dwell label's line is not in the chart, so its bounds are not kept up to date.
        if (line != null && isConnected() && !dwellLabel)
        {
             calcLineBounds(line);
        }
    }

    protected Point getAttachPoint() {
        return attachPoint;
    }

    protected void drawConnector(Graphics g) {
        chart.outputDebug("JCChartLabel::drawConnector");
        if (component == null)
            return;

        Point           attachLine = new Point(0, 0);

        // drawConnector paints in the caller's coordinate space, using the absolute attach point
        // and edge point.
        if (calcConnectingLine(attachLine))
        {
            g.drawLine(attachBeforeAnchor.x, attachBeforeAnchor.y,
                    attachLine.x, attachLine.y);
        }
    }

    /**
     * Sizes the line component to the box spanning both end points. The end points are stored
     * relative to that box, so the line paints in its own coordinates.
     */
    protected void calcLineBounds(JCChartLabelLine thisLine) {
        chart.outputDebug("JCChartLabel::calcLineBounds");
        if (component == null || line == null) {
            thisLine.setBounds(new Rectangle(0,0,0,0));
            return;
        }

        Point           attachLine = new Point(0, 0);

        if (calcConnectingLine(attachLine))
        {
            Rectangle bounds = new Rectangle();

            bounds.x = Math.min(attachBeforeAnchor.x, attachLine.x);
            bounds.y = Math.min(attachBeforeAnchor.y, attachLine.y);
            // The +1 keeps a purely horizontal or vertical line from getting a zero-size box. For
            // example, (10,5) to (30,5) gives bounds 21x1.
            bounds.width = Math.abs(attachBeforeAnchor.x - attachLine.x) + 1;
            bounds.height = Math.abs(attachBeforeAnchor.y - attachLine.y) + 1;

            thisLine.setBounds(bounds);

            thisLine.setStartPoint(new Point(attachBeforeAnchor.x - bounds.x, attachBeforeAnchor.y -bounds.y));
            thisLine.setEndPoint(new Point(attachLine.x - bounds.x, attachLine.y -bounds.y));

        }
        else
            thisLine.setBounds(new Rectangle(0,0,0,0));
    }


    /**
     * Writes the component edge point into linePoint and returns true when a connector should be
     * drawn. Returns false when there is no attach point, the attach point is outside the plot
     * area, the label is not connected, or the attach point lies inside the label.
     */
    protected boolean calcConnectingLine(Point linePoint) {
        chart.outputDebug("JCChartLabel::calcConnectingLine");
        if (attachBeforeAnchor == null)
            return false;

        Point           attachLine;
        ChartDataView            dv = getDataView();

        if (dv != null)
        {
            if (attachMethod == ATTACH_DATACOORD || attachMethod == ATTACH_DATAINDEX)
            {
                Point l = getParentChart().getChartArea().getLocation();
                Rectangle pr = getParentChart().getChartArea().getPlotRect();
                Insets ins = getParentChart().getChartArea().getInsets();

                // no connector when the attach point lies outside the plot area
                if (attachBeforeAnchor.x < pr.x+l.x ||
                    attachBeforeAnchor.x > pr.x+l.x+pr.width+ins.left+ins.right ||
                    attachBeforeAnchor.y < pr.y+l.y ||
                    attachBeforeAnchor.y > pr.y+l.y+pr.height+ins.top+ins.bottom)
                {
                    return false;
                }
            }
        }

        // This check comes after the plot-area test, so the line is also hidden when connected is
        // false.
        if (!connected || attachPoint == null)
            return false;

        int fullwidth = component.getWidth();
        int fullheight = component.getHeight();

        attachLine = null;

        // The label edge nearest the attach point is picked in this order: bottom, top, left, then
        // right. If the attach point falls inside the component's box, no edge matches and no
        // connector is drawn.
        if (attachPoint.y + fullheight < attachBeforeAnchor.y) {
            attachLine = new Point(attachPoint.x + fullwidth / 2,
                                   attachPoint.y + fullheight);
        }
        else if (attachPoint.y > attachBeforeAnchor.y) {
            attachLine = new Point(attachPoint.x + fullwidth / 2,
                                   attachPoint.y);
        } else if (attachPoint.x > attachBeforeAnchor.x) {
            attachLine = new Point(attachPoint.x,
                                   attachPoint.y + fullheight / 2);
        } else if (attachPoint.x + fullwidth < attachBeforeAnchor.x) {
            attachLine = new Point(attachPoint.x + fullwidth,
                                   attachPoint.y + fullheight / 2);
        }

        if (attachLine != null)
        {
            linePoint.x=attachLine.x;
            linePoint.y=attachLine.y;
            return true;
        }
        else
            return false;
    }


    /**
     * Changes the anchor of the label.
     * @param newAnchor  The new anchor for the label.
     */
    public void setAnchor(int newAnchor) {
        chart.outputDebug("JCChartLabel::setAnchor (a=" + newAnchor + ")");
        if (newAnchor == anchor)
            return;

        switch (newAnchor) {
            case NORTHEAST:
            case NORTH:
            case NORTHWEST:
            case EAST:
            case WEST:
            case SOUTHEAST:
            case SOUTH:
            case SOUTHWEST:
            case CENTER:
            case AUTO:
            case FREEPOS:
                anchor = newAnchor;
                setChanged(true, 2);
                break;

            default:
                // FREEPOS and AUTO are accepted above even though the message omits FREEPOS.
                throw new IllegalArgumentException("Invalid Anchor value in " +
                    "JCChartLabel.  Should be one of NORTH, SOUTH, " +
                    "EAST, WEST, NORTHEAST, SOUTHEAST, NORTHWEST, SOUTHWEST, " +
                    "CENTER or AUTO.");
        }
    }


    /**
     * Returns the current anchor value.
     * @return  The anchor of the label.
     */
    public int getAnchor() {
        return anchor;
    }


    /**
     * Changes the attach method of the label.
     * @param newMethod  The new attach method for the label.
     */
    public void setAttachMethod(int newMethod)
    {
        chart.outputDebug("JCChartLabel::setAttachMethod (method=" +
                                                    newMethod + ")");

        if (newMethod == attachMethod)
            return;

        switch (newMethod)
        {
            case ATTACH_NONE:
            case ATTACH_COORD:
            case ATTACH_DATACOORD:
            case ATTACH_DATAINDEX:
                attachMethod = newMethod;
                setChanged(true, 2);
                break;

            default:
                throw new IllegalArgumentException("Invalid AttachMethod " +
                    "in JCChartLabel. Should be one of ATTACH_NONE, " +
                    "ATTACH_COORD, ATTACH_DATACOORD, ATTACH_DATAINDEX.");
        }
    }


    /**
     * Returns the current attachment method.
     * @return The label's current attach method.
     */
    public int getAttachMethod() {
        return attachMethod;
    }



    /**
     * Changes the USER coordinate to attach the label to (method=ATTACH_COORD).
     * @param point  The screen point to attach the label to.
     */
    public void setCoord(Point point) {
        chart.outputDebug("JCChartLabel::setCoord (x,y=" +
                                            point.x + "," + point.y + ")");

        attachX = point.x;
        attachY = point.y;
        setChanged(true, 2);
        // The coordinate setters call recalc right away so the label moves without waiting for a
        // layout pass.
        recalc();
    }


    /**
     * Returns the current USER coordinate.
     * @return  The user coordinate used for a label attach method of ATTACH_COORD.
     */
    public Point getCoord() {
        return new Point(attachX, attachY);
    }

    /**
     * Changes the dataview to attach this label to.
     * @param dv  The new ChartDataView to which the label should be displayed.
     */
    public void setDataView(ChartDataView dv)
    {
        chart.outputDebug("JCChartLabel::setDataView");
        dataView = dv;
        setChanged(true, 2);
    }

    /**
     * Returns the chart data view that should be used for this label.
     */
    public ChartDataView getDataView()
    {
        // The fallback order is the explicit view, then the data index's view, then the chart's
        // first view. Any exception, such as having no parent chart, yields null.
        try {
            return (dataView == null)
                ? ((attachDataIndex == null)
                   ? getParentChart().getDataView(0)
                   : attachDataIndex.getDataView())
                : dataView;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Changes data coordinate (x,y) data to attach the label to.
     * @param coord  The data point.
     */
    public void setDataCoord(JCDataCoord coord)
    {
        chart.outputDebug("JCChartLabel::setDataCorrd (x,y=" +
                                            coord.x + "," + coord.y + ")");

        dataAttachX = coord.x;
        dataAttachY = coord.y;
        setChanged(true, 2);
        recalc();
    }


    /**
     * Returns the current data coordinate attachement.
     * @return the data coordinate attachment point of the label.
     */
    public JCDataCoord getDataCoord() {
        return new JCDataCoord(dataAttachX, dataAttachY);
    }


    /**
     * Changes the dataindex to attach to.
     * @param di  The dataindex to attach to.
     */
    public void setDataIndex(JCDataIndex di)
    {
        chart.outputDebug("JCChartLabel::setDataIndex");
        attachDataIndex = di;
        setChanged(true, 2);
        recalc();
    }


    /**
     * Returns the current dataindex attachment.
     * @return the dataindex attachment of the label.
     */
    public JCDataIndex getDataIndex() {
        return attachDataIndex;
    }


    /**
     * Sets the screen x/y offset for the label.
     * @param point  The offset to use for the label.
     */
    public void setOffset(Point point)
    {
        chart.outputDebug("JCChartLabel::setOffset (x,y=" + point.x +
                                            "," + point.y + ")");

        offsetX = point.x;
        offsetY = point.y;
        setChanged(true, 2);
        recalc();
    }


    /**
     * Returns the current screen x/y offset.
     * @return the offset of the label.
     */
    public Point getOffset() {
        return new Point(offsetX, offsetY);
    }


    /**
     * Sets whether the label is to be connected (line) to its attach
     * point or not.
     * @param connect  Should it be connected?
     */
    public void setConnected(boolean connect)
    {
        chart.outputDebug("JCChartLabel::setConnected");
        if (connect == connected)
            return;

        connected = connect;
        // A new line is created each time the label becomes connected, and it is discarded when
        // disconnected.
        if (connected)
            addConnectedLine();
        else
        if (!connected)
            removeConnectedLine();

        setChanged(true, 2);
    }

    /**
     * Returns whether this label should be connected (line attached).
     * @return true if the label should be connected, false otherwise.
     */
    public boolean isConnected()
    {
        return connected;
    }


    /**
     * Sets whether this JCChartLabel should be a dwell label or not.
     * @param dwell   Whether it should be a dwell label (true) or not (false).
     */
    public void setDwellLabel(boolean dwell)
    {
        this.chart.outputDebug("JCChartLabel::setDwellLabel");
        if (dwell == dwellLabel)
            return;

        dwellLabel = dwell;

        JCChart              chart = getParentChart();

        if (chart != null)
        {
            if (dwell)
            {
                // Dwell labels live only in the manager's list, so the component and line are
                // taken out of the chart.
                if (component != null)
                    chart.remove(component);
                if (isConnected() && line != null)
                    chart.remove(line);

                // add this to the Manager's dwellLabels Vector
                getParentManager().addToDwellLabels(this);
            }
            else
            {
                // remove this from the Manager's dwellLabels Vector
                chart.getChartLabelManager().removeFromDwellLabels(this);

                if (component != null) {
                    if (isConnected() && line != null) {
                        chart.add(line, 0);
                    }

                    chart.add(component, 0);
                }
            }
        }

        setChanged(true, 2);
    }


    /**
     * Returns whether this label is a dwell label or not.
     * @return Whether this label is a dwell label or not.
     */
    public boolean isDwellLabel() {
        return dwellLabel;
    }


    /**
     * Check to see if this label should be popped up
     * @param di    The item to check.
     * @return True if the label should be popped up.
     */
    public boolean shouldPopupHere(JCDataIndex di)
    {
        chart.outputDebug("JCChartLabel::shouldPopupHere");
        if (attachMethod != ATTACH_DATAINDEX)
            return false;

        if (di != null && di.equals(attachDataIndex))
            if (component != null && component.isVisible())
                return true;

        return false;
    }


    protected void addConnectedLine()
    {
        this.chart.outputDebug("JCChartLabel::addConnectedLine");
        line = new JCChartLabelLine();
        JCChart              chart = getParentChart();

        if (chart != null && component != null && !dwellLabel) {
            Component               comps[] = chart.getComponents();

            // insert the line directly behind the label component
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] == component) {
                    chart.add(line, i + 1);
                    break;
                }
            }
        }
    }


    protected void removeConnectedLine()
    {
        JCChart              chart = getParentChart();

        if (chart != null && line != null && !dwellLabel)
        {
            chart.remove(line);
        }

        line = null;
    }


    public void setChanged(boolean changed, int changeFlags)
    {
        // The base flag is updated only when the state differs or these flags are not yet set. The
        // parent is told about every change while a chart is attached.
        if ((changed != getChanged() || !getChanged(changeFlags)))
            super.setChanged(changed, changeFlags);

        if (changed && parent != null && parent.getParentChart() != null)
            parent.updateParent(changeFlags);
    }

    /**
     * This overload never notifies the manager itself. It leaves that to the base class and
     * updateParent.
     */
    public void setChanged(boolean changed, int  changeFlags,
                            boolean updateParent)
    {
        super.setChanged(changed, changeFlags, updateParent);
    }

    /**
     *  Creates a default label based on the kind and format variables
     */
    protected void getDefaultLabel() {
        if (!(component instanceof JLabel))
            return;

        if (attachDataIndex == null)
            return;

        ChartDataView         dv = attachDataIndex.getDataView();
        int                   seriesIndex = attachDataIndex.getSeriesIndex();
        int                   point = attachDataIndex.getPoint();

        // Auto text is made only for a real series and point. Negative indices leave the JLabel's
        // text unchanged.
        if (dv == null || seriesIndex < 0 || point < 0)
            return;

        JLabel            lbl = (JLabel) component;

        if (getParentManager() != null) {
            lbl.setText(getParentManager().createAutoLabelText(dv, seriesIndex, point));
        }
    }


}
