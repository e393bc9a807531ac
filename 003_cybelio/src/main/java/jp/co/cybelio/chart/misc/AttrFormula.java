package jp.co.cybelio.chart.misc;

import java.io.Serializable;

public class AttrFormula implements Serializable {
}
