package jp.co.cybelio.chart.misc;

import java.io.Serializable;

public class AxesLabelOption implements Serializable {
}
