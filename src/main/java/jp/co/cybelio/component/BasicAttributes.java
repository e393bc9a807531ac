package jp.co.cybelio.component;

import java.util.Hashtable;

/**
 * XML attribute names that every item handles in AbstractBasicProperties.setSpecificItem,
 * mapped to the case numbers used there. 8 to 13 are values the engine sets itself, which the
 * form may carry but which are not taken from it.
 */
class BasicAttributes extends Hashtable {
	/**
	 * Each number must stay unique and match its case label in setSpecificItem, because that
	 * switch picks the handling by this number.
	 */
	BasicAttributes() {
		put("colorIndexes", new Integer(1));
		put("commonPage", new Integer(2));
		put("forPaint", new Integer(3));
		put("frmCompatible", new Integer(4));
		put("layerNumber", new Integer(5));
		put("pageFlags", new Integer(6));
		put("visible", new Integer(7));
		put("copyReason", new Integer(8));
		put("formCopyNo", new Integer(9));
		put("isField", new Integer(10));
		put("isSubProperty", new Integer(11));
		put("layerOrder", new Integer(12));
		put("whRatioFixed", new Integer(13));
	}
}
