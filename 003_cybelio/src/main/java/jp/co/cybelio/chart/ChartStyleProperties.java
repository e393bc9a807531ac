package jp.co.cybelio.chart;


public class ChartStyleProperties {
}
