package jp.co.cybelio.chart.object;

import java.io.Serializable;

public class RectMarkerOption implements Serializable {
}
