package jp.co.cybelio.chart.interfaces;


public interface RectItemValueAxisProperties {
}
