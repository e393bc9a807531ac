package jp.co.cybelio.chart.misc;

import jp.co.cybelio.chart.object.RectMarkerOption;

public class AreaMarkerOption extends RectMarkerOption {
}
