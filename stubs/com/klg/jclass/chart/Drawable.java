// Stands in for com.klg.jclass.chart.Drawable of the JClass chart library: marks the chart parts
// that draw themselves (ChartDraw, ChartInteriorRegion).
package com.klg.jclass.chart;

public interface Drawable {
}
