/*
 * Keeps every chart label in one ordered list. Non-dwell labels, and their connector lines, are
 * added as child components of the parent chart. Dwell labels go into a second list instead, and
 * that list controls whether the chart is registered with the shared ToolTipManager. For a mouse
 * position, locateCurrentDwellLabel picks the nearest data index in each data view and stores the
 * matching dwell label, which the getters then expose. A hashtable maps each data view to a
 * series-by-point grid of generated dwell labels, which is built, grown and shrunk as the view's
 * data changes.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * The <code>JCDefaultChartLabelManager</code> class is the default
 * implementation for ChartLabel management.
 */
public class JCDefaultChartLabelManager
       implements JCChartLabelManager, Serializable
{
    /** Invalid ChartLabel index */
    public static final String ERRMSG_INVALID_LABEL_INDEX = "Invalid ChartLabel index";


    //----------------------------------------------------------------
    //-- ChartLabelManager
    //----------------------------------------------------------------


    protected Vector            labels              = new Vector();
    /**
     * Null while no dwell labels are held. It is created on the first add, which also registers
     * the chart with ToolTipManager, and set back to null when emptied, which unregisters it.
     */
    protected Vector            dwellLabels         = null;
    /**
     * Set by locateCurrentDwellLabel, and null after a lookup that found nothing.
     */
    protected JCChartLabel      currentDwellLabel   = null;
    /**
     * Maps a ChartDataView to a JCChartLabel[series][point] grid of its generated labels. Each
     * label is also appended to labels when it is created.
     */
    protected Hashtable         autoLabelListHashtable = new Hashtable();
    /**
     * Null until setParentChart is called. While it is null, adding and removing skip all
     * component and tooltip work.
     */
    protected JCChart           parentChart;

    public JCDefaultChartLabelManager()
    {
        parentChart = null;
    }

    public void setParentChart(JCChart a_chart)
    {
        // Only stores the reference. Components of labels already in the list are not added to the
        // new chart here.
        parentChart     = a_chart;
    }

    public JCChart getParentChart()
    {
        return parentChart;
    }




    public void paintConnectors(Graphics gc) {
        Enumeration     e = labels.elements();
        JCChartLabel    l;

        while(e.hasMoreElements()) {
            l  = (JCChartLabel) e.nextElement();
            // Only labels whose component is currently showing get their connector drawn here, and
            // only if they are connected dwell labels.
            if( l != null && (l.component != null) && l.component.isShowing() ) {
                if( l.isConnected() && l.isDwellLabel() )
                    l.drawConnector(gc);
            }
        }
    }


    /**
     * @undocumented
     */
    public void addChartLabel(JCChartLabel a_label) {
        if(a_label == null )
            return;

        appendChartLabel( a_label );

        // Flag 2 is the one recalcChangedChartLabels tests with getChanged(2), so this label is
        // recalculated on the next pass.
        a_label.setChanged(true, 2);     // do full calc
    }

    /**
     * @undocumented
     */
    protected void appendChartLabel(JCChartLabel a_label)
    {
        // The duplicate check compares by identity, so adding the same instance again does
        // nothing, while a distinct but equal label is still added.
        Enumeration e = labels.elements();
        while (e.hasMoreElements())
        {
            JCChartLabel label = (JCChartLabel) e.nextElement();
            if (label != null && label == a_label)
                // already added
                return;
        }

        labels.addElement( a_label );
        JCChart chart = getParentChart();
        if (!a_label.isDwellLabel() && null != chart)
        {
            // The line is inserted at index 0 first, and the component then at index 0 above it.
            // In Swing, index 0 paints on top, so the label covers its own connector line.
            if (a_label.isConnected() && a_label.line != null)
                chart.add(a_label.line, 0);
            chart.add( a_label.component, 0);
        }
        else
        {
            // Labels reach this branch either because they are dwell labels or because there is no
            // chart. addToDwellLabels keeps only dwell labels, so a non-dwell label added without
            // a chart exists only in labels.
            addToDwellLabels(a_label);
        }
        a_label.setParentManager(this);

        // A data index that has no data view is given the chart's first data view.
        JCDataIndex di = a_label.getDataIndex();
        if (di != null && di.getDataView() == null && chart != null)
            // assign the default data view
            di.setDataView(chart.getDataView(0));
    }


    public void addToDwellLabels(JCChartLabel a_propLabel)
    {
        // Checking for duplicates first keeps a label from being listed twice.
        if (dwellLabels != null && dwellLabels.contains(a_propLabel))
            return;

        if (a_propLabel.isDwellLabel())
        {
            // The first dwell label registers the chart with ToolTipManager, so the chart receives
            // tooltip queries for the dwell lookup.
            if (dwellLabels == null)
            {
                dwellLabels = new Vector();
                JCChart chart = getParentChart();
                if (chart != null)
                {
                    ToolTipManager ttm = ToolTipManager.sharedInstance();
                    ttm.registerComponent(chart);
                }
            }
            dwellLabels.addElement(a_propLabel);
        }
    }


    public boolean locateCurrentDwellLabel(int x, int y)
    {
        JCChart chart = getParentChart();
        // With no chart or no dwell labels, the current label is cleared so the getters return
        // null.
        if (chart == null || dwellLabels == null || dwellLabels.size() == 0)
        {
            currentDwellLabel = null;
            return false;
        }

        // If there is at least one data view...

        List cdvList = chart.getDataView();
        if (cdvList == null || cdvList.size() <= 0)
        {
            currentDwellLabel = null;
            return false;
        }

        // Get a corresponding list of data indices for this (x, y) point.

        JCDataIndex[] diList = new JCDataIndex[cdvList.size()];
        // diList is parallel to cdvList, so indexOf on a label's data view finds the pick made for
        // that view.
        Iterator iter = cdvList.iterator();
        int i = 0;
        while (iter.hasNext())
            diList[i++] = chart.pick(new java.awt.Point(x, y), (ChartDataView) iter.next());
        
        // Now step through the dwell chart labels to see which is the one
        // covering the passed point. If more than one covers, pick the
        // closest one.
        JCChartLabel      potentialDwellLabel = null;
        JCChartLabel      cl = null;
        JCDataIndex       thisDI;
        int               shortestDistance = Integer.MAX_VALUE;
        Enumeration       e = dwellLabels.elements();

        while(e.hasMoreElements()) {
            cl = (JCChartLabel) e.nextElement();
            
            if (cl == null)
                continue;

            thisDI = null;
            // A label whose data view is not one of the chart's views gets no data index and is
            // skipped.
            int dvIndex = cdvList.indexOf(cl.getDataView());
            if (dvIndex >= 0)
                thisDI = diList[dvIndex];

            // The comparison is a strict >, so an equal distance replaces the earlier candidate.
            // For example, A at distance 5 then B at 5 gives B, and a later C at 7 is skipped.
            if (thisDI == null || !cl.shouldPopupHere(thisDI)
                || thisDI.getDistance() > shortestDistance)
            {
                // The data index was not found or is farther away than one
                // which has already been found.
                continue;
            }

            potentialDwellLabel = cl;
            shortestDistance = thisDI.getDistance();
        }
        
        if( potentialDwellLabel != null ) {
            currentDwellLabel = potentialDwellLabel;
            return true;
        }

        currentDwellLabel = null;
        return false;
    }

    /**
     * Returns null when no dwell label was located.
     */
    public java.awt.Point getCurrentDwellLabelAttachPoint() {
        if( currentDwellLabel != null )
            return currentDwellLabel.getAttachPoint();
        else
            return null;
    }

    public JComponent getCurrentDwellLabelComponent() {
        if( currentDwellLabel != null )
            return currentDwellLabel.getComponent();
        else
            return null;
    }

    public JCChartLabel getCurrentDwellLabel() {
        if( currentDwellLabel != null )
            return currentDwellLabel;
        else
            return null;
    }

    /**
     * @undocumented
     */
    public void removeChartLabel(JCChartLabel a_label) {
        // Null is ignored. Unlike deleteChartLabel, this also marks the chart changed.
        if( a_label == null )
            return;

        deleteChartLabel(a_label);
        
        JCChart chart = getParentChart();
        if( chart != null ) {
            chart.setChanged(true, 2);
        }
    }

    /**
     * Undoes appendChartLabel without setting any change flag. The auto-label methods use it and
     * leave marking to their callers.
     */
    protected void deleteChartLabel(JCChartLabel a_label)
    {
        if (a_label == null )
            return;
        JCChart chart = getParentChart();
        if (!a_label.isDwellLabel() && null != chart)
        {
            if (a_label.isConnected() && a_label.line != null)
                chart.remove(a_label.line);
            chart.remove(a_label.component);
        }
        else
            removeFromDwellLabels(a_label);
        // Removing a label that is not in the list leaves labels unchanged.
        labels.removeElement(a_label);
    }

    public void removeFromDwellLabels(JCChartLabel a_propLabel)
    {
        if (dwellLabels != null && dwellLabels.contains(a_propLabel))
        {
            dwellLabels.removeElement(a_propLabel);
            // When the last dwell label goes, the chart is unregistered and the list goes back to
            // null, the state before the first add.
            if (dwellLabels.size() == 0)
            {
                JCChart chart = getParentChart();
                if (chart != null)
                {
                    ToolTipManager ttm = ToolTipManager.sharedInstance();
                    ttm.unregisterComponent(chart);
                }
                dwellLabels = null;
            }
        }
    }

    public int getNumChartLabels() {
        // Returns 0 when labels is null.
        int rval = 0;

        try {
            if( labels != null )
                rval = labels.size();
        } catch (Exception e) {}

        return rval;
    }

    public void removeAllChartLabels() {
        JCChart chart = getParentChart();
        if( chart != null ) {
            // Removes the components of every label, dwell labels included, while the chart is
            // set.
            Enumeration e = labels.elements();

            while(e.hasMoreElements()) {
                JCChartLabel l = (JCChartLabel) e.nextElement();
                if (l.isConnected() && l.line != null)
                    chart.remove(l.line);
                chart.remove( l.component);
            }
        }
        labels.removeAllElements();
        if (dwellLabels != null)
        {
            dwellLabels.removeAllElements();
            dwellLabels = null;
        }
        
        if (null != chart)
        {
            // For every current data view, the generated-label grid is dropped and auto-labelling
            // is switched off.
            java.util.List data = chart.getDataView();
            Iterator i = data.iterator();
            while (i.hasNext())
            {
                ChartDataView cdv = (ChartDataView) i.next();
                autoLabelListHashtable.remove(cdv);
                cdv.setAutoLabel(false);
            }
            // Flag 1 is used here, not the flag 2 that single add, remove and set use.
            chart.setChanged(true, 1);
        }
    }

    public JCChartLabel getChartLabels(int a_index) {
        // Valid indices run from 0 to size minus 1.
        if( a_index >= 0 && a_index < labels.size() ) {
            return (JCChartLabel) labels.elementAt( a_index );
        }
        throw new IllegalArgumentException(ERRMSG_INVALID_LABEL_INDEX);
    }

    public void setChartLabels(int a_index, JCChartLabel a_label) {
        // An index equal to size appends through addChartLabel. For example, with 3 labels, index
        // 3 appends and index 4 throws.
        if( a_index < 0 || a_index > labels.size() ) {
            throw new IllegalArgumentException(ERRMSG_INVALID_LABEL_INDEX);
        }

        JCChart chart = getParentChart();
        if( a_index < labels.size() ) {
            if( a_label == null ) {
                // A null label removes the label at this index, which shortens the list.
                removeChartLabel( (JCChartLabel) labels.elementAt(a_index) );
            } else {
                // A label already in the list is neither moved nor duplicated; only its parent
                // manager is set below.
                if( !labels.contains( a_label)) {
                    JCChartLabel old = (JCChartLabel) labels.elementAt(a_index);
                    // The new label takes over the old one's place, both in the chart components
                    // and in the dwell list.
                    removeFromDwellLabels(old);
                    if (chart != null) {
                        if (old.isConnected() && old.line != null)
                            chart.remove(old.line);
                        chart.remove(old.component );
                    }
                    labels.setElementAt( a_label, a_index );
                    if (!a_label.isDwellLabel() && null != chart) {
                        if (a_label.isConnected() && a_label.line != null)
                            chart.add(a_label.line, 0);
                        chart.add( a_label.component, 0);
                    }
                    else
                        addToDwellLabels(a_label);
                }
                a_label.setParentManager( this );
            }
            
        } else {
            addChartLabel( a_label );
        }

        // The chart is marked changed in every branch.
        if( chart != null ) {
            chart.setChanged(true, 2);
        }

    }

    public java.util.List getChartLabels() {
        if( labels != null && labels.size() != 0) {
            // Returns a new Vector, so changes to the returned list do not touch labels. The
            // result is null rather than empty when there are no labels.
            return new Vector(labels);
        }
        return null;
    }

    public void setChartLabels(java.util.List s) {
        JCChart chart = getParentChart();

        if( labels != null && chart != null ) {
            Enumeration e = labels.elements();

            while( e.hasMoreElements()) {
                chart.remove( ((JCChartLabel)e.nextElement()).component );
            }
        }

        // Draining the list one label at a time through removeFromDwellLabels lets the last
        // removal unregister the chart.
        while (dwellLabels != null && dwellLabels.size() > 0)
            removeFromDwellLabels((JCChartLabel) dwellLabels.elementAt(0));

        labels = new Vector();

        boolean isb = false;
        if( chart != null ) {
            // isb keeps the caller's batched state so it can be restored after the new labels are
            // added.
            isb = chart.isBatched();
            chart.setBatched(false);
        }

        if( s != null && s.size() > 0 ) {
            Iterator iter = s.iterator();

            while(iter.hasNext())
            {
                // Unlike appendChartLabel, this path does no duplicate check, adds no connector
                // line and assigns no default data view.
                JCChartLabel thisLabel = (JCChartLabel)iter.next();

                labels.addElement( thisLabel );
                if (!thisLabel.isDwellLabel() && null != chart)
                    chart.add(thisLabel.component, 0);
                else
                    addToDwellLabels(thisLabel);
            }
            
            // Parent managers are set in a second pass, after every label is in the list.
            Iterator iter1 = s.iterator();
            while(iter1.hasNext()) {
                ((JCChartLabel)iter1.next()).setParentManager(this);
            }
        }

        if( chart != null ) {
            chart.setChanged(true, 2);
            chart.setBatched(isb);
        }

    }

    public void markAllChartLabelsForRecalc()
    {
        Enumeration e = labels.elements();
        while (e.hasMoreElements())
        {
            JCChartLabel lbl = (JCChartLabel) e.nextElement();
            if (lbl != null)
                lbl.setChanged(true, 2, false);
        }
    }

    public void recalcChangedChartLabels()
    {
        Enumeration e = labels.elements();
        while (e.hasMoreElements())
        {
            JCChartLabel lbl = (JCChartLabel) e.nextElement();
            // Only labels with flag 2 set are recalculated.
            if (lbl != null && lbl.getChanged(2))
                lbl.recalc();
        }
    }

    public JCChartLabel[][] getAutoLabelList(ChartDataView cdv)
    {
        // Returns null for a null view or for a view that has no generated labels.
        if (cdv == null)
            return null;
        return (JCChartLabel[][]) autoLabelListHashtable.get(cdv);
    }

    public void generateAutoLabels(ChartDataView cdv)
    {
        // Builds a new grid with one row per series and one label per point from 0 to maxIndex.
        // Every label of the old grid is deleted. For example, an old grid of 2 rows of 3 replaced
        // by 1 series of 2 points: old[0][0..1] are deleted inside the loop, then old[0][2] and
        // old[1][0..2] after it.
        JCChartLabel[][] oldAutoList =
            (JCChartLabel[][]) autoLabelListHashtable.get(cdv);
        java.util.List series = cdv.getSeries();
        int maxi = series.size();
        JCChartLabel[][] autoLabelList = new JCChartLabel[maxi][];

        for (int i = 0; i < maxi; i++)
        {
            ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
            // ok, at this point we have a series.  get the low-level
            // data from the series and iterate over that, creating a
            // JCChartLabel for each point in the series.
            int maxj = s.maxIndex() + 1;

            // A series without X or Y data gets a zero-length row, not null, so later code can
            // read its length.
            if (s.getX() == null || s.getY() == null )
                maxj = 0;

            autoLabelList[i] = new JCChartLabel[maxj];

            for (int j = 0; j < maxj; j++)
            {
                // Old labels at positions that exist in both the old and the new list are deleted
                // here; deleteChartLabel ignores null entries.
                if (oldAutoList != null &&
                    i < oldAutoList.length && oldAutoList[i] != null &&
                    j < oldAutoList[i].length)
                {
                    // remove the existing ChartLabel before re-creating it
                    deleteChartLabel(oldAutoList[i][j]);
                }
                autoLabelList[i][j] =
                    createAutoLabel(createAutoLabelText(cdv, i, j), s, j);
                appendChartLabel(autoLabelList[i][j]);
            }
        }

        // Old labels beyond the new bounds are deleted as well.
        if (oldAutoList != null)
            for (int i = 0; i < oldAutoList.length; i++)
                if (oldAutoList[i] != null)
                    for (int j = (i < maxi) ? autoLabelList[i].length : 0; j < oldAutoList[i].length; j++)
                        deleteChartLabel(oldAutoList[i][j]);

        // The new grid replaces the old one for this view.
        autoLabelListHashtable.put(cdv, autoLabelList);
    }

    /**
     * A factory method used to create the ChartLabels.  Returns
     * a new ChartLabel.
     */
    protected JCChartLabel createAutoLabel(String label, ChartDataViewSeries srs,
                                         int point)
    {
        // Factory method for each generated label. It is tied to point `point` of the series and
        // to that series' data view.
        JCChartLabel cl = new JCChartLabel(label, parentChart);
        cl.setDataIndex(new JCDataIndex(point, srs));
        cl.setAttachMethod(3);
        cl.setAnchor(10);
        cl.component.setBorder(BorderFactory.createRaisedBevelBorder());
        cl.setDataView(srs.getParent());
        cl.setOffset(new Point(0, -1));
        // As a dwell label it goes into the dwell list in appendChartLabel, where
        // locateCurrentDwellLabel can choose it.
        cl.setDwellLabel(true);
        return cl;
    }

    public String createAutoLabelText(ChartDataView cdv, int series, int point)
    {
        ChartDataViewSeries s = cdv.getSeries(series);
        StringBuffer sb = new StringBuffer();

        double xv = s.getX(point);
        double yv = s.getY(point);

        String xlabel, ylabel;
        // The Y text comes from the y-axis label generator if one is set, and otherwise from
        // default double-to-text.
        ylabel = "" + yv;
        
        if (cdv.getYAxis().getLabelGenerator() != null)
        {
            Object genlabel = cdv.getYAxis().getLabelGenerator().
                        makeLabel(yv, cdv.getYAxis().getPrecision());
            if (genlabel instanceof String)
                ylabel = (String) genlabel;
            else
                ylabel = genlabel.toString();
        }
        
        // Chart types 0 and 1 show " (x,y) ", types 2 to 12 show " y ", and any other type gets a
        // single space. For example, type 0 with x 2.0, y 3.5 and no generators gives " (2.0,3.5)
        // ".
        switch (cdv.getChartType())
        {
            // chart types labelled with both the x and the y value
            case 0:
            case 1:
            {
                xlabel = "" + xv;
                
                if (cdv.getXAxis().getLabelGenerator() != null)
                {
                    // String.valueOf turns a null result from the generator into the text "null".
                    xlabel = String.valueOf(cdv.getXAxis().getLabelGenerator().
                        makeLabel(xv, cdv.getXAxis().getPrecision()));
                }

                sb.append(" (");
                sb.append(xlabel);
                sb.append(",");
                sb.append(ylabel);
                sb.append(") ");
                break;
            }

            // chart types labelled with the y value only
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            {
                sb.append(" ");
                sb.append(ylabel);
                sb.append(" ");
                break;
            }
            
            default:
            {
                // no default behaviour
                sb.append(" ");
                break;
            }
        }
        return sb.toString();
    }

    public void setAutoLabelText(ChartDataView cdv, int series, int point)
    {
        JCChartLabel[][] autoLabelList =
            (JCChartLabel[][]) autoLabelListHashtable.get(cdv);
        // Needs a grid for this view and indices inside it. The text is replaced on the existing
        // label.
        if (autoLabelList[series][point] != null)
            autoLabelList[series][point].setText
                (createAutoLabelText(cdv, series, point));
    }
    
    /**
     * Handles the data insertion for the auto labels within a
     * ChartDataView.  This method receives hints about the amount
     * and positioning of the insertion from ChartDataView.
     *
     */
    public void addAutoLabels(ChartDataView cdv, int addSeries, int addPoint)
    {
        JCChartLabel[][] autoLabelList =
           (JCChartLabel[][]) autoLabelListHashtable.get(cdv);
        
        if (autoLabelList == null)
            // no auto labels for this view
            return;
        
        java.util.List series = cdv.getSeries();
        int maxi = series.size();
        
        // If addSeries is set and addPoint is -1, a whole series was inserted at addSeries. If
        // addPoint is set, a point was inserted at addPoint in that series, or in every series
        // when addSeries is -1. If both are -1, nothing happens.
        if (addSeries != -1 && addPoint == -1)
        {
            // series added...
            int i = addSeries;
            JCChartLabel[][] tmpArr = autoLabelList;
            autoLabelList = new JCChartLabel[maxi][];
            // The new outer array has the current series count. Rows below i stay where they are
            // and rows from i move up one. For example, 3 old rows with insertion at 1 gives maxi
            // 4, so old rows 1 and 2 are copied to 2 and 3.
            System.arraycopy(tmpArr, 0, autoLabelList, 0, i);
            // When inserting at the end (old length equals i), there is nothing to shift.
            if (tmpArr.length > i)
                System.arraycopy(tmpArr, i, autoLabelList, i + 1, maxi - i - 1);
            
            ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
            // ok, at this point we have a series.  get the low-level
            // data from the series and iterate over that, creating a
            // JCChartLabel for each point in the series.
            int maxj = s.maxIndex() + 1;
            // Unlike generateAutoLabels, this does not check for null X or Y data.
            autoLabelList[i] = new JCChartLabel[maxj];
            
            for (int j = 0; j < maxj; j++)
            {
                autoLabelList[i][j] = createAutoLabel
                    (createAutoLabelText(cdv, i, j), s, j);
                appendChartLabel(autoLabelList[i][j]);
            }
            autoLabelListHashtable.put(cdv, autoLabelList);
        }
        else if (addPoint != -1)
        {
            // single series, multiple entries
            int j = addPoint;
            int starti = 0;
            if (addSeries != -1)
            {
                maxi = addSeries + 1;
                starti = addSeries;
            }
            
            for (int i = starti; i < maxi; i++)
            {
                ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
                // Each affected row grows by one. For example, a row of 3 with j=1 gives length 4:
                // [0] stays and old [1..2] move to [2..3]. When j is the last slot, nothing is
                // shifted.
                int maxj = autoLabelList[i].length + 1;
                JCChartLabel[] tmpArr = autoLabelList[i];
                autoLabelList[i] = new JCChartLabel[maxj];
                if (j != 0)
                    System.arraycopy(tmpArr, 0, autoLabelList[i], 0, j);
                if (j != maxj - 1)
                    System.arraycopy(tmpArr, j, autoLabelList[i], j + 1, maxj - j - 1);

                autoLabelList[i][j] = createAutoLabel
                    (createAutoLabelText(cdv, i, j), s, j);
                appendChartLabel(autoLabelList[i][j]);
            }
            autoLabelListHashtable.put(cdv, autoLabelList);
        }
    }

    /**
     * Handles the data removal for the auto labels within a
     * ChartDataView.  This method receives hints about the amount
     * and positioning of the removal from ChartDataView.
     *
     */
    public void removeAutoLabels(ChartDataView cdv, int remSeries, int remPoint)
    {
        JCChartLabel[][] autoLabelList =
            (JCChartLabel[][]) autoLabelListHashtable.get(cdv);
        if (autoLabelList == null)
            // no auto labels for this view
            return;

        java.util.List series = cdv.getSeries();
        int maxi = series.size();

        // The hints mirror addAutoLabels: -1 means "not given", and both -1 does nothing.
        if (remSeries != -1 && remPoint == -1)
        {
            // series removed...
            int i = remSeries;
            // Labels of the removed row are deleted first; then rows after i move down one. For
            // example, 4 old rows with removal at 1 gives maxi 3, so old rows 2 and 3 are copied
            // to 1 and 2.
            int maxj = autoLabelList[i].length;
            for (int j = 0; j < maxj; j++)
                deleteChartLabel(autoLabelList[i][j]);
            JCChartLabel[][] tmpArr = autoLabelList;
            autoLabelList = new JCChartLabel[maxi][];
            System.arraycopy(tmpArr, 0, autoLabelList, 0, i);
            if (tmpArr.length > i)
                System.arraycopy(tmpArr, i + 1, autoLabelList, i, maxi - i);
            autoLabelListHashtable.put(cdv, autoLabelList);
        }
        else if (remPoint != -1)
        {
            // single series, multiple entries
            int j = remPoint;
            int starti = 0;
            if (remSeries != -1)
            {
                maxi = remSeries + 1;
                starti = remSeries;
            }

            for (int i = starti; i < maxi; i++)
            {
                ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
                // The label at j is deleted and the row shrinks by one. For example, length 4 with
                // j=1 keeps [0] and moves old [2..3] to [1..2].
                int maxj = autoLabelList[i].length;
                deleteChartLabel(autoLabelList[i][j]);
                JCChartLabel[] tmpArr = autoLabelList[i];
                autoLabelList[i] = new JCChartLabel[maxj - 1];
                System.arraycopy(tmpArr, 0, autoLabelList[i], 0, j);
                System.arraycopy(tmpArr, j + 1, autoLabelList[i], j, maxj - j - 1);
            }
            autoLabelListHashtable.put(cdv, autoLabelList);
        }
    }

    public void removeAutoLabels(ChartDataView cdv)
    {
        JCChartLabel[][] autoLabelList =
            (JCChartLabel[][]) autoLabelListHashtable.get(cdv);
        if (autoLabelList == null)
            // no auto labels for this view
            return;

        JCChartLabel[][] oldList = autoLabelList;
        // The grid is dropped first, then every label in it is deleted. No chart change flag is
        // set here.
        autoLabelListHashtable.remove(cdv);
        for (int i = 0; i < oldList.length; i++)
        {
            if (oldList[i] != null)
            {
                for (int j = 0; j < oldList[i].length; j++)
                    deleteChartLabel(oldList[i][j]);
            }
        }
    }

    public void clearAutoLabels(ChartDataView cdv)
    {
        // Forgets the grid without deleting its labels, so they stay in labels and on the chart.
        autoLabelListHashtable.remove(cdv);
    }

    /**
     * @param changes A bit mask containing the changes.
     */
    public void updateParent(int changes)
    {
        JCChart p = getParentChart();
        if (p != null)
        {
            // Bit 2 or bit 8 invalidates the chart, and also validates and repaints it when not
            // batched. Otherwise bit 1 alone repaints when not batched. For example, changes 3
            // takes the invalidate path, and changes 1 only repaints.
            if (((changes & 2) > 0) ||
                ((changes & 8) > 0))
            {
                p.invalidate();

                // Don't bother with a completely-guarded relayout
                // if we are running batched.
                if (!p.isBatched())
                {
                    p.validate();
                    p.repaint();
                }
            }
            else
            {
                if (((changes & 1) > 0) && !p.isBatched())
                {
                    p.repaint();
                }
            }
        }
    }
}
