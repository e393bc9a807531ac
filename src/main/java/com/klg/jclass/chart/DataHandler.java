package com.klg.jclass.chart;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * DataHandler handles all the data of the chart.
 * It processes data in the form of a ChartDataModel.
 */
public class DataHandler {

    private ChartDataView view;

     /**
     * DataHandler children are created and maintained by
     * the parent ChartDataView.
     * @param view The parent ChartDataView.
     */
    public DataHandler(ChartDataView view) {
        this.view = view;
    }

    /*
     * Notify the ChartDataView that the data point has
     * changed. See ChartDataView.setChanged().
     */
    public void reloadPoint(int series_index, int point_index) {
        // Only the index is validated against the source; the view is just marked changed and no
        // data is re-read here.
        ChartDataModel src = view.getDataSource();
        int num = (src == null) ? 0 : src.getNumSeries();
        if ((src == null) || (series_index < 0 || series_index >= num)) {
            return;
        }
        view.setChanged(true);
    }

    /*
     * Reload a specific series.
     */
    public void reloadSeries(int series_index) {
        ChartDataModel src = view.getDataSource();
        int num = (src == null) ? 0 : src.getNumSeries();
        if ((src == null) || (series_index < 0 || series_index >= num)) {
            return;
        }
        ChartDataViewSeries series = view.getSeries(series_index);
        double[] y_data = src.getYSeries(series_index);
        series.setY(y_data);
        // A null shared X means the series no longer share one X array, so each series must carry
        // its own X.
        if (view.getX() == null) { // no longer all the same; must store series-specific x
            double[] x_data = src.getXSeries(series_index);
            series.setX(x_data);
        }
        view.setChanged(true);
    }

    /*
     * Add a series after the last existing one.
     */
    public void addSeries() {
        ChartDataModel src = view.getDataSource();
        if (src == null) {
            return;
        }

        // The new series is taken from the source at the view's current count, so the source must
        // already hold one more series than the view.
        int num = view.getNumSeries();
        int i = num;
        double[] x_data = src.getXSeries(i);
        double[] y_data = src.getYSeries(i);

        // Batching is forced on around the edits and the caller's previous batching state is
        // restored afterwards, so nested calls keep the outer batch intact.
        boolean wasBatched = view.isBatched();
        view.setBatched(true);
        ChartDataViewSeries newseries = new ChartDataViewSeries(x_data, y_data, view);
        view.addSeries(newseries);
        reloadSeriesLabel(i);
        view.setChanged(true);
        view.setBatched(wasBatched);
    }

    /*
     * Insert a series at the given index.
     */
    public void insertSeries(int index) {
        ChartDataModel src = view.getDataSource();
        if (src == null) {
            return;
        }

        int num = view.getNumSeries();
        // Only an index before the current end is accepted; appending at the end goes through
        // addSeries instead.
        if (index >= num) {
            return;
        }
        double[] x_data = src.getXSeries(index);
        double[] y_data = src.getYSeries(index);

        boolean wasBatched = view.isBatched();
        view.setBatched(true);
        ChartDataViewSeries newseries = view.addSeries(index);
        newseries.setX(x_data);
        newseries.setY(y_data);
        reloadSeriesLabel(index);
        view.setChanged(true);
        view.setBatched(wasBatched);
    }

    /*
     * Remove a series at the given index.
     */
    public void removeSeries(int index) {
        ChartDataModel src = view.getDataSource();
        if (src == null) {
            return;
        }

        int num = view.getNumSeries();
        if (index >= num) {
            return;
        }
        view.removeSeries(index);
    }

    /*
     * Reload all of the point labels from the LabelledChartDataModel,
     * if there is one
     */
    public void reloadAllPointLabels() {
        if (view == null) {
            return;
        }
        ChartDataModel tempSrc = view.getDataSource();
        // Without a labelled source the point labels are cleared rather than left stale.
        if (tempSrc == null || !(tempSrc instanceof LabelledChartDataModel)) {
            view.setPointLabels(new Vector());
            return;
        }
        LabelledChartDataModel src = (LabelledChartDataModel) tempSrc;
        String[] pointLabels = src.getPointLabels();
        Vector labels;
        if (pointLabels == null) {
            labels = new Vector();
        } else {
            labels = new Vector(Arrays.asList(pointLabels));
        }
        view.setPointLabels(labels);
    }

    /*
     * Reload the point label at the given index, from the ChartDataModel,
     * if there is one
     */
    public void reloadPointLabel(int point_index) {
        if (view == null) {
            return;
        }
        ChartDataModel tempSrc = view.getDataSource();
        if (tempSrc == null || !(tempSrc instanceof LabelledChartDataModel)) {
            return;
        }
        LabelledChartDataModel src = (LabelledChartDataModel) tempSrc;
        String[] pointLabels = src.getPointLabels();
        // A missing label array or an index past its end leaves the existing label untouched.
        if (pointLabels == null || point_index >= pointLabels.length) {
            return;
        }
        view.setPointLabel(point_index, pointLabels[point_index]);
    }

    /**
     * Update all the series labels from the ChartDataModel,
     * if there is one
     */
    public void reloadAllSeriesLabels() {
        if (view == null) {
            return;
        }
        ChartDataModel tempSrc = view.getDataSource();
        if (tempSrc == null || !(tempSrc instanceof LabelledChartDataModel)) {
            return;
        }
        LabelledChartDataModel src = (LabelledChartDataModel) tempSrc;
        String[] labels = src.getSeriesLabels();
        if (labels == null) {
            return;
        }
        // Labels are applied up to the shorter of the series count and the label array, so extra
        // labels or extra series are ignored.
        for (int i = 0; i < view.getNumSeries(); i++) {
            if (i >= labels.length) {
                break;
            }
            ChartDataViewSeries series = view.getSeries(i);
            series.setLabel(labels[i]);
        }
    }

    /*
     * Update the series label at the given index.
     */
    public void reloadSeriesLabel(int index) {
        if (view == null) {
            return;
        }
        ChartDataModel tempSrc = view.getDataSource();
        if (tempSrc == null || !(tempSrc instanceof LabelledChartDataModel)) {
            return;
        }
        LabelledChartDataModel src = (LabelledChartDataModel) tempSrc;
        String[] labels = src.getSeriesLabels();
        if (labels == null) {
            return;
        }
        if (index >= labels.length) {
            return;
        }
        // Both bounds are checked because the source and the view may hold different numbers of
        // series.
        if (index >= view.getNumSeries()) {
            return;
        }
        ChartDataViewSeries series = view.getSeries(index);
        series.setLabel(labels[index]);
    }


    /*
     * Reloads the dataSourceName from the ChartDataModel,
     * if there is one
     */
    public void reloadDataSourceName() {
        if (view == null) {
            return;
        }
        if (view.getDataSource() instanceof LabelledChartDataModel) {
            LabelledChartDataModel src = (LabelledChartDataModel) view.getDataSource();
            view.setName(src.getDataSourceName());
        }
    }

    /**
     * Reloads the hole value from the ChartDataModel, if there is one
     */
    public void reloadHoleValue() {
        if (view == null) {
            return;
        }
        if (view.getDataSource() instanceof HoleValueChartDataModel) {
            HoleValueChartDataModel src = (HoleValueChartDataModel) view.getDataSource();
            view.setHoleValue(src.getHoleValue());
        }
    }

    /*
     * Reload all the most recent data from the ChartDataModel.
     */
    public void appendData() {
        refreshData(view.getDataSource());
    }

    /*
     * Reloads all of the data from the ChartDataModel, together
     * with the hole value, the labels and the data source name.
     */
    public void reset() {
        // Data is loaded before labels, since series labels can only be set on series that already
        // exist.
        loadData(view.getDataSource());
        reloadHoleValue();
        reloadAllPointLabels();
        reloadAllSeriesLabels();
        reloadDataSourceName();
    }

    /**
     * Reload the data from the ChartDataModel, in order to redraw the chart.
     */
    public void reload() {
        // Unlike reset, this keeps the existing series objects and point labels and only swaps
        // data arrays.
        refreshData(view.getDataSource());
        reloadHoleValue();
        reloadAllSeriesLabels();
    }

    /**
     * Changes the chart type of the view.
     *
     * @param chartType the type of chart
     * @see ChartDataView#setChartType
     */
    public void changeChartType(int chartType) {
        view.setChartType(chartType);
    }

    /*
     * Load the data from the ChartDataModel, reusing
     * existing series where possible.
     */
    public void loadData(ChartDataModel src) {
        // An empty or null source leaves an empty series list (null when there is no source at
        // all).
        int num = (src == null) ? 0 : src.getNumSeries();
        List newSeriesList =
            (src != null) ? new Vector(num) : null;
        List oldSeries = view.getSeries();
        boolean wasBatched = view.isBatched();

        view.setBatched(true);

        if (src == null || num == 0) {
            view.setX(null);
            // no new series
        } else {
            int max_length = 0;

            // By default we'll assume all the X series are the same
            view.setX(src.getXSeries(0));
            for (int i = 0; i < num; i++) {
                double[] x_data = src.getXSeries(i);
                double[] y_data = src.getYSeries(i);
                if (y_data != null && max_length < y_data.length) {
                    max_length = y_data.length;
                }

                // If any are different, just store them
                // for each series
                if (x_data != view.getX()) {
                    view.setX(null);
                }
                // the following is here to reduce
                // the number of re-allocations
                ChartDataViewSeries series;
                // Existing series objects are reused by position, keeping their attributes; only
                // series beyond the old count are created, and surplus old series are dropped.
                if (i < oldSeries.size()) { // reuse existing
                    series = (ChartDataViewSeries) oldSeries.get(i);
                    series.setX(x_data);
                    series.setY(y_data);
                } else { // introduce a new series
                    series = new ChartDataViewSeries(x_data, y_data, view);
                    // New series draw in index order; reused series keep their existing drawing
                    // order.
                    series.setDrawingOrder(i);
                }
                // for now, use all in natural order
                newSeriesList.add(series);

            }
        }
        view.setSeries(newSeriesList);
        view.setChanged(true);
        view.setBatched(wasBatched);
    }

    /*
     * Refresh the data arrays of the existing series.
     * We just change the data references, we don't update the drawing order
     */
    public void refreshData(ChartDataModel src) {
        // Only the view's current series are refreshed; series the source adds or removes are not
        // picked up here.
        int num = (view == null) ? 0 : view.getNumSeries();
        if (src == null || (num == 0)) {
            view.setX(null);
            // no new series
        } else {
            // By default we'll assume all the X series are the same
            view.setX(src.getXSeries(0));
            for (int i = 0; i < num; i++) {
                double[] x_data = src.getXSeries(i);
                double[] y_data = src.getYSeries(i);
                // If any are different, just store them
                // for each series

                if (x_data != view.getX()) {
                    view.setX(null);
                }
                ChartDataViewSeries series = view.getSeries(i);
                series.setX(x_data);
                series.setY(y_data);
            }
        }
    }

    /*
     * Tell the ChartDataModel to edit a point at the given
     * index. Returns true if successful.
     */
    public boolean editPoint(int sindex, int pindex, double new_value) {
        ChartDataModel tmpSrc = view.getDataSource();
        if (tmpSrc == null) {
            return false;
        }
        boolean retval = false;
        // Sources that are not editable report failure instead of throwing.
        if (tmpSrc instanceof EditableChartDataModel) {
            EditableChartDataModel editSrc = (EditableChartDataModel) tmpSrc;
            retval = editSrc.setDataItem(sindex, pindex, new_value);
        }
        return retval;
    }

}
