package jp.co.cybelio.chart.marker;


public class PoleLocation extends MarkerLocation {
}
