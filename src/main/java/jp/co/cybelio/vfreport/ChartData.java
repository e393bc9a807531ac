/*
 * Fixed sample data for JClass two-dimensional charts. All series share the X values 1 to 4, and
 * there are two Y series with four quarter labels and two series labels, each returned directly
 * from its field.
 */
package jp.co.cybelio.vfreport;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;

/**
 * 2次元チャートのサンプルデータおよびラベル。
 *
 *
 */
class ChartData implements ChartDataModel, LabelledChartDataModel {
    double[] x = {1, 2, 3, 4};
    double[][] y = {
        {150, 175, 160, 170},
        {125, 100, 225, 300}};
    String[] points = {"第1四半期", "第2四半期", "第3四半期", "第4四半期"};
    String[] series = {"諸経費", "歳入"};

    public double[] getXSeries(int information) {
        return x;
    }

    public double[] getYSeries(int information) {
        // Only series 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException.
        return y[information];
    }

    public int getNumSeries() {
        return y.length;
    }

    public String[] getPointLabels() {
        return points;
    }

    public String[] getSeriesLabels() {
        return series;
    }

    public String getDataSourceName() {
        return "";
    }
}
