/*
 * Answers questions about an item that attribute formulas may target. The item can be a property
 * definition, a form's item data, or a bundle field. Names are looked up and parent chains read
 * through the AttrFormulaManager passed in, which supplies takeItemProp and findItem.
 */
package jp.co.cybelio.formula;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.vfreport.BundleField;
import jp.co.cybelio.vfreport.FieldData;
import jp.co.cybelio.vfreport.ItemData;

/**
 * 属性式の対象アイテム(プロパティ、フォームのアイテムデータ、汎用出力項目)の性質を判定します。
 */
public class AttrDetector {

	private final AttrFormulaManager manager;

	public AttrDetector(AttrFormulaManager manager) {
		this.manager = manager;
	}

	/**
	 * アイテムのXML名を返します。分からない場合は空文字列です。
	 */
	public String getItemName(Object item) {
		// A bundle field carries its own name and needs no lookup in the manager.
		if (item instanceof BundleField) {
			return ((BundleField) item).getName();
		}
		// Item data is mapped to its property definition; an item with no property or no XML name
		// gives "".
		AbstractBasicProperties prop = manager.takeItemProp(item);
		return (prop != null && prop.getXmlName() != null) ? prop.getXmlName() : "";
	}

	/**
	 * 自分自身に連結する(複数行に分けて出力する)フィールドかどうかを返します。
	 */
	public boolean isAutoLinkField(Object item) {
		if (!(item instanceof FieldData)) {
			return false;
		}
		// A field links to itself when its XML name equals the name of its link field.
		AbstractBasicProperties prop = ((FieldData) item).original;
		return prop instanceof BasicPropField
				&& prop.getXmlName() != null
				&& prop.getXmlName().equals(((BasicPropField) prop).strLinkFieldName);
	}

	/**
	 * アイテムが指定したアイテム自身か、その配下にあるかを返します。
	 */
	public boolean isFamily(String itemName, String rootName) {
		// A null on either side is never part of a family.
		if (itemName == null || rootName == null) {
			return false;
		}
		Object item = manager.findItem(itemName);
		// The walk starts with the item itself, so an item is its own family. It then follows
		// parentProp upward, comparing XML names case-sensitively. An unknown item name returns
		// null, the loop never runs, and the result is false.
		for (AbstractBasicProperties p = (AbstractBasicProperties) item; p != null; p = p.parentProp) {
			if (rootName.equals(p.getXmlName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * フォーム(旧形式)のアイテムデータで扱うものかどうかを返します。
	 */
	public boolean isFrmConvertible(Object item) {
		// Item data always counts. A property counts only when its frmComvertible flag is set.
		if (item instanceof ItemData) {
			return true;
		}
		return item instanceof AbstractBasicProperties
				&& ((AbstractBasicProperties) item).frmComvertible;
	}

	/**
	 * 繰り返し(リピート)を持つアイテムかどうかを返します。
	 */
	public boolean isRepeat(Object item) {
		if (item instanceof ItemData) {
			// Item data repeats when its repeat count is above zero. A property repeats when it
			// has repeatprop or a non-empty repeat array.
			return ((ItemData) item).nRpCnt > 0;
		}
		if (item instanceof AbstractBasicProperties) {
			AbstractBasicProperties p = (AbstractBasicProperties) item;
			return p.repeatprop != null || (p.repeat != null && p.repeat.length > 0);
		}
		return false;
	}
}
