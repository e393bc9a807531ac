package jp.co.cybelio.chart.misc;


public class DiskMiscOption extends MiscChartOption {
}
