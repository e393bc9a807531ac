package jp.co.cybelio.chart.util;


public class PaintTransformer {
}
