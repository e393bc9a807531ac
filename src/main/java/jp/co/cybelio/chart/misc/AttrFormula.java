package jp.co.cybelio.chart.misc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The attribute formulas (statements) written for one item of a chart.
 */
public class AttrFormula implements Serializable {

	/**
	 * Statements in written order. The getter returns this list itself, so callers edit it in
	 * place.
	 */
	private ArrayList<String> formula = new ArrayList<String>();

	public ArrayList<String> getFormula() {
		return formula;
	}
}
