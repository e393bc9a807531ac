/*
 * Keeps resource keys and values in a Hashtable; the getter returns that table itself, not a copy.
 */
package jp.co.cybelio.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * 外部リソース情報 (右ボタンメニュー、アイコンの位置などのキーと値) を保持します。
 */
public class ResourceInfo {

	private Hashtable resourceDataTable;

	/**
	 * @param data リソースのキーと値
	 */
	public ResourceInfo(Map data) {
		// The Hashtable copy throws on a null map, key or value.
		resourceDataTable = new Hashtable(data);
	}

	/**
	 * リソースのキーと値の表を返します。
	 */
	public Hashtable getResourceDataTable() {
		return resourceDataTable;
	}
}
