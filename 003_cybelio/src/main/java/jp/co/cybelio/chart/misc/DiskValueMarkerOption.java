package jp.co.cybelio.chart.misc;

import java.io.Serializable;

public class DiskValueMarkerOption implements Serializable {
}
