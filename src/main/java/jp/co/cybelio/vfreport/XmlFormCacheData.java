/*
 * Holds a form's parsed data (properties, color palettes, page colors, layer states, font names,
 * bar table, global variables, copy flags and repeat items) in package-visible fields. clone()
 * builds a fresh instance field by field. Properties are copied with getClone4Cache(), palette RGB
 * entries, page colors and global variables are cloned one element at a time, and arrays and lists
 * are cloned as containers.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.XmlProperties;

/**
 * XMLFormcacheに保存するデータのdata class
 */
public class XmlFormCacheData implements Cloneable {
	/** プロパティデータ */
	XmlProperties props;
	/** 色パレット */
	String[] colorPalette;
	/**
	 * Cloned entry by entry in clone(), unlike the string array colorPalette, which is cloned only
	 * as an array.
	 */
	PaletteColorRGB PaletteRGBs[];
	/** ページカラー情報配列 */
	PageColorInfo[] pageColors;
	/** アクティブレイヤ状態を示す配列 */
	byte[] fActiveLayers;
	/** 禁止レイヤのリスト */
	ArrayList fProhibitLayers;
	/** 全角フォント数 */
	int zenFontNum;
	/** 全角フォント名配列 */
	String[] zenFontNames;
	/** 半角フォント数 */
	int hanFontNum;
	/** 半角フォント名配列 */
	String[] hanFontNames;
	/** ＢＡＲテーブル */
	BarElement barElmInfo;
	/** グローバル変数のリスト */
	Collection<XmlFormInfo.Variable> globalList;
	/** デフォルトコピーフラグ */
	boolean[] defaultCopy;

	/** リピート項目 */
	Vector repeatItems;


	/**
	 * キャッシュ用の複製を作成します。
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone() is not used, so every field is assigned explicitly below, and any field
		// added later must be copied here too.
		XmlFormCacheData result = new XmlFormCacheData();

		// The copy gets a new property set carrying the same set name.
		result.props = new XmlProperties();
		// プロパティセット名
		result.props.setName(this.props.getName());
		// プロパティデータをキャッシュ用に複製
		Iterator itr = this.props.iterator();
		while (itr.hasNext()) {
			Object obj = itr.next();
			// Null property entries are kept as nulls, so positions in the copied set match the
			// original.
			if (obj != null) {
				obj = ((AbstractBasicProperties) obj).getClone4Cache();
			}
			result.props.add(obj);
		}

		result.PaletteRGBs = new PaletteColorRGB[this.PaletteRGBs.length];
		for (int i = 0; i < this.PaletteRGBs.length; i++) {
			// Each entry is cloned, so a null element here throws a NullPointerException; the same
			// applies to pageColors and globalList.
			result.PaletteRGBs[i] = (PaletteColorRGB) this.PaletteRGBs[i].clone();
		}
		result.colorPalette = this.colorPalette.clone();
		result.pageColors = new PageColorInfo[this.pageColors.length];
		for (int i = 0; i < this.pageColors.length; i++) {
			result.pageColors[i] = (PageColorInfo) this.pageColors[i].clone();
		}
		result.fActiveLayers = this.fActiveLayers.clone();
		// ArrayList.clone() and Vector.clone() below are shallow, so the copied lists share their
		// elements with the original.
		result.fProhibitLayers = (ArrayList) this.fProhibitLayers.clone();
		result.zenFontNames = this.zenFontNames.clone();
		result.hanFontNames = this.hanFontNames.clone();
		result.zenFontNum = this.zenFontNum;
		result.hanFontNum = this.hanFontNum;

		// barElmInfo is the only field allowed to be null; every other reference field must be
		// non-null or clone() throws.
		if (this.barElmInfo != null) {
			result.barElmInfo = (BarElement) this.barElmInfo.clone();
		}

		// The copy is always an ArrayList whatever collection type the original uses, and its
		// order follows the original's iterator.
		result.globalList = new ArrayList<XmlFormInfo.Variable>(this.globalList.size());
		for (Iterator<XmlFormInfo.Variable> i = this.globalList.iterator(); i.hasNext();) {
			result.globalList.add((XmlFormInfo.Variable) i.next().clone());
		}

		result.defaultCopy = this.defaultCopy.clone();

		// リピート項目のコピー
		result.repeatItems = (Vector) this.repeatItems.clone();

		return result;
	}
}
