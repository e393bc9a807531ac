/*
 * Records each layer's name, visibility, lock and print mode, found by number and, once named, by
 * name. setNewLayer selects or creates the current layer, and every setter writes to that layer.
 * setNewLayer must therefore come first, or the setters throw NullPointerException. Both maps hold
 * the same layer objects, so a value set after naming is seen through either lookup.
 */
package jp.co.cybelio.vfreport;

import java.util.HashMap;

/**
 * レイヤを番号と名前の両方で管理する.<br>
 */
public class PDFLayerManager {
	public static final String cvsid = "$Revision: 8.0 $";  

	/**
	 * 内部管理用クラス.
	 */
	private class PDFLayer {
		int layerNumber;
		// 論理名
		String name;
		// 表示属性
		boolean visible;
		// ロック
		boolean locked;
		// 印刷属性
		int printMode;
	}

	/**
	 * Holds every layer created by setNewLayer; nameTbl holds only those given a name.
	 */
	private HashMap<Integer, PDFLayer> numberTbl;
	private HashMap<String, PDFLayer> nameTbl;
	private PDFLayer currentLayer;

	public PDFLayerManager() {
		numberTbl = new HashMap<Integer, PDFLayer>();
		nameTbl = new HashMap<String, PDFLayer>();
	}

	/**
	 * 指定した番号のレイヤをカレントにする.<br>
	 * 未登録の場合は新しく登録する.<br>
	 * @param number
	 */
	public void setNewLayer(int number) {
		Integer i = new Integer(number);
		currentLayer = numberTbl.get(i);
		if (currentLayer == null) {
			// 新出
			currentLayer = new PDFLayer();
			numberTbl.put(new Integer(number), currentLayer);
		}
	}

	public void setLayerName(String name) {
		currentLayer.name = name;
		// Renaming a layer adds the new key but leaves the old key mapped; reusing a name for
		// another layer moves that key to the other layer.
		nameTbl.put(name, currentLayer);
	}

	public void setVisible(boolean visible) {
		currentLayer.visible = visible;
	}

	public void setLocked(boolean locked) {
		currentLayer.locked = locked;
	}

	public void setPrintMode(int printMode) {
		currentLayer.printMode = printMode;
	}

	/**
	 * 指定した番号の論理名を取得.<br>
	 * @param number
	 */
	public String getLayerName(int number) {
		PDFLayer e = numberTbl.get(new Integer(number));
		return e != null ? e.name : null;
	}

	/**
	 * 指定した番号の印刷モードを取得.<br>
	 * 未登録の場合は1.<br>
	 * @param number
	 */
	public int getLayerPrintMode(int number) {
		PDFLayer e = numberTbl.get(new Integer(number));
		// An unknown number gives 1, but a layer created without setPrintMode gives 0, the field's
		// default.
		return e != null ? e.printMode : 1;
	}

	/**
	 * 指定した名前の印刷モードを取得.<br>
	 * 未登録の場合は1.<br>
	 * @param name
	 */
	public int getLayerPrintMode(String name) {
		PDFLayer e = nameTbl.get(name);
		return e != null ? e.printMode : 1;
	}

	/**
	 * 指定した番号のレイヤを表示するかどうか.<br>
	 * @param number
	 */
	public boolean isLayerToShow(int number) {
		PDFLayer e = numberTbl.get(new Integer(number));
		return e != null ? e.visible : false;
	}

	/**
	 * 指定した名前のレイヤを表示するかどうか.<br>
	 * @param name
	 */
	public boolean isLayerToShow(String name) {
		PDFLayer e = nameTbl.get(name);
		return e != null ? e.visible : false;
	}

	/**
	 * 指定した番号のレイヤがロックされているかどうか.<br>
	 * @param number
	 */
	public boolean isLayerToLock(int number) {
		PDFLayer e = numberTbl.get(new Integer(number));
		return e != null ? e.locked : false;
	}

	/**
	 * 指定した名前のレイヤがロックされているかどうか.<br>
	 * @param name
	 */
	public boolean isLayerToLock(String name) {
		PDFLayer e = nameTbl.get(name);
		return e != null ? e.locked : false;
	}
}
