package jp.co.cybelio.chart;


public interface ChartInfo {
}
