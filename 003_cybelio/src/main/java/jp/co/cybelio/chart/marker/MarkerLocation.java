package jp.co.cybelio.chart.marker;


public class MarkerLocation {
}
