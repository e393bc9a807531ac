package jp.co.cybelio.chart.util.converter;

/**
 * Converters between the names used in chart form files and the names of the chart properties.
 */
public class ChartConverterUtilities {

	/**
	 * Turns an element name of a form (such as "AttrFormula") into the name of the property field
	 * holding it ("attrFormula").
	 */
	public static class PropertyNameConverter {
		/**
		 * Null and empty names come back unchanged; only the first character is lowercased, so
		 * "ABC" becomes "aBC" and "attr" stays "attr".
		 */
		public String toProprtyName(String name) {
			if (name == null || name.length() == 0) {
				return name;
			}
			return Character.toLowerCase(name.charAt(0)) + name.substring(1);
		}
	}

	private static final PropertyNameConverter ATTR_FORMULA = new PropertyNameConverter();

	public static PropertyNameConverter getAttrFormulaPropertyNameConverter() {
		return ATTR_FORMULA;
	}
}
