/*
 * Bubble-chart data source that keeps JClass's default X and Y series and adds a Z series per data
 * series.
 */
package jp.co.cybelio.vfreport;

import com.klg.jclass.chart.data.JCDefaultDataSource;

/**
 * X、Yに加えてZ系列を持つバブルチャート用のデータソース。
 *
 */
class BubbleDataSource extends JCDefaultDataSource {

    private double[][] bubbleData;

    public BubbleDataSource(double xx[][], double yy[][], double zz[][], String dataPointLabels[], String seriesLabels[], String dataSourceName) {
        super(xx, yy, dataPointLabels, seriesLabels, dataSourceName);
        bubbleData = zz;
    }

    public double[] getZSeries(int seq) {
        // A negative seq, or a null or empty Z array, gives null. A seq past the end still indexes
        // the array, and the array access throws.
        if (seq >= 0 && bubbleData != null && bubbleData.length > 0) {
            return bubbleData[seq];
        }
        else {
            return null;
        }
    }
}
