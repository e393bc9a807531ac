package jp.co.cybelio.chart;

import java.io.Serializable;
import jp.co.cybelio.chart.interfaces.ChartData;

public class ChartDataTable implements ChartData, Serializable {
}
