package jp.co.cybelio.chart.marker;


public class AreaPolyLocation extends MarkerLocation {
}
