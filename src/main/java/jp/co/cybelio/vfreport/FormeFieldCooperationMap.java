package jp.co.cybelio.vfreport;

import java.util.Map;

/**
 * The field data a text frame is filled with (field name to value), as handed to the text engine.
 */
public interface FormeFieldCooperationMap {

	/**
	 * @return a view of the same fields whose values are the compatible strings (no variation
	 *         selectors)
	 */
	Map<String, String> getCompatibleMap();
}
