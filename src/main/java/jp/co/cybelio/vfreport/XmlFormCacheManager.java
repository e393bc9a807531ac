package jp.co.cybelio.vfreport;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * XMLフォーム情報のcacheを管理するクラス
 */
public class XmlFormCacheManager {

	/** このオブジェクトのself instance */
	private static XmlFormCacheManager instance = null;

	/** data cacheのhash */
	private Hashtable<String, XmlFormCacheData> cacheMap = new Hashtable<>();

	/** cacheしてあるﾌｫｰﾑのﾌｫｰﾑ名Collection、LRU順序を保持する */
	private Set<String> formNames = Collections.synchronizedSet(new LinkedHashSet<>());

	/**
	 * 外部からnew()することはできない。
	 */
	private XmlFormCacheManager() {
		;
	}

	/**
	 * このオブジェクトのインスタンスを返します。<br>
	 * このオブジェクトのインスタンスを一つだけ生成し、以降は生成済みのインスタンスを返します。<br>
	 * @return self instance
	 */
	public static XmlFormCacheManager getInstance() {
		// This lazy check is not synchronized; two threads may each create an instance.
		if (instance == null) {
			instance = new XmlFormCacheManager();
		}
		return instance;
	}

	/**
	 * 指定されたﾌｫｰﾑのcache dataを返します。<br>
	 * cacheがない場合はnullが返ります。
	 * @param formName ﾌｫｰﾑ名
	 * @param cacheMax cachemax値
	 * @return cache data
	 */
	public XmlFormCacheData getCacheData(String formName, int cacheMax) {
		// 指定されたﾌｫｰﾑﾃﾞｰﾀのcache順序を最上位にする
		resetOrder(formName);

		// 最大cache値を変更した場合にcacheを縮小しておく
		cacheResize(cacheMax);

		// Lookup happens after trimming, so with cacheMax 0 this always returns null.
		return cacheMap.get(formName);
	}

	/**
	 * 指定したﾌｫｰﾑ向けのdataをcacheします。<br>
	 * 指定したformNameのdataが既にcacheされていた場合、内容を上書きします。<br>
	 * 最大cache値を超えた分は古い順に削除します。<br>
	 * @param formName ﾌｫｰﾑ名
	 * @param data cacheするdata
	 * @param cacheMax cachemax値
	 */
	public void setCacheData(String formName, XmlFormCacheData data, int cacheMax) {
		// dataの格納
		cacheMap.put(formName, data);
		// dataの順序を最上位にする
		setOrder(formName);

		// 最大ﾌｫｰﾑ値の調節
		cacheResize(cacheMax);
	}

	/**
	 * 指定されたformNameのformcacheをRemoveします。<br>
	 * @param formName ﾌｫｰﾑ名
	 */
	public void clearCacheData(String formName) {
		cacheMap.remove(formName);
		formNames.remove(formName);
	}

	/**
	 * formcacheをすべてRemoveします。
	 */
	public void clearAll() {
		cacheMap.clear();
		formNames.clear();
	}

	/**
	 * 指定されたﾌｫｰﾑdataのLRU順序を繰り上げます。(最上位にします。）
	 * @param formName ﾌｫｰﾑ名
	 */
	private void resetOrder(String formName) {
		// Only names already cached are moved; a miss adds no name to the LRU order.
		if (formNames.remove(formName)) {
			formNames.add(formName);
		}
	}

	/**
	 * 指定されたﾌｫｰﾑdataのLRU順序設定します。<br>
	 * 必ず末尾(最上位)に設定します。
	 * @param formName ﾌｫｰﾑ名
	 */
	private void setOrder(String formName) {
		formNames.remove(formName);
		formNames.add(formName);
	}

	/**
	 * cachemax値を調節します。
	 * @param cacheMax cachemax値
	 */
	private void cacheResize(int cacheMax) {
		// A negative cacheMax turns trimming off; 0 empties the cache.
		if (cacheMax < 0) {
			return;
		}

		// 最大ﾌｫｰﾑ値の調節
		synchronized (formNames) {
			// Oldest names come first in the LinkedHashSet; for example, 5 cached with cacheMax 3
			// removes the 2 oldest.
			int sz = formNames.size() - cacheMax;
			Iterator itr = formNames.iterator();
			while (sz > 0 && itr.hasNext()) {
				String fname = (String) itr.next();
				cacheMap.remove(fname);
				itr.remove();
				sz--;
			}
		}
	}

}
