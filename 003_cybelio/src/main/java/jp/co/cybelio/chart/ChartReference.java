package jp.co.cybelio.chart;

import java.io.Serializable;

public class ChartReference implements Serializable {
}
