package jp.co.cybelio.chart.misc;


public class RectMiscOption extends MiscChartOption {
}
