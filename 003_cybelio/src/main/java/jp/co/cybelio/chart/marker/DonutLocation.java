package jp.co.cybelio.chart.marker;


public class DonutLocation extends MarkerLocation {
}
