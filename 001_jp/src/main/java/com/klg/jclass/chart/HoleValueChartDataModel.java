package com.klg.jclass.chart;

public interface HoleValueChartDataModel {
}
