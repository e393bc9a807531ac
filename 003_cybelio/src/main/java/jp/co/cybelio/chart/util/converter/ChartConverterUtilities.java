package jp.co.cybelio.chart.util.converter;


public class ChartConverterUtilities {
}
