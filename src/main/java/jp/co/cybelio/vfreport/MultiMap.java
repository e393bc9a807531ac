/*
 * Maps each key to an ArrayList of values, so one key can collect several values. addValue creates
 * a key's list on its first value, and the later add, remove and replace calls change that same
 * list in place. getFirstValue and getAllAsFlat only read.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * キー１つに対して複数の値を格納可能なハッシュマップ。<br>
 *
 * 実体はハッシュマップであり、値リストはArrayListである。
 *
 */
class MultiMap<K, V> extends HashMap<K,List<V>> {
	private static final long serialVersionUID = 1L;
	
	/**デフォルトのコンストラクタ*/
	public MultiMap() {
        super();
    }

	/**コンストラクタ*/
	public MultiMap(int initialCapacity) {
        super(initialCapacity);
    }

	/**コンストラクタ*/
	public MultiMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

	/**コンストラクタ*/
	public MultiMap(Map<? extends K, ? extends List<V>> m) {
        super(m);
    }

	/**
	 * キー値に対して格納値を追加する
	 * @param key
	 * @param value
	 */
    public void addValue(K key, V value) {
    	
    	// 値リストを取得、存在しない場合はリストを生成
        List<V> values = get(key);
        // The list is created only for a key's first value, so later values append to it instead
        // of replacing it.
        if(values == null) {
        	values = new ArrayList<V>(1);	// 足されると思って最初から1つ分確保する
	        // キーは重複しないのでputでOK
	        put(key, values);
        }
        
        // 値を追加する
        values.add(value);
    }
    
    /**
     * 全ての値を一つのリストにまとめて返す。
     */
    public List<V> getAllAsFlat() {
    	List<V> results = new ArrayList<V>();
    	
    	// Values come out grouped by key, in HashMap iteration order, so the order across keys is
    	// not fixed.
    	for (List<V> values: this.values()) {
    		for (V v : values) {
    			results.add(v);
    		}
    	}
    	return results;
    }

	/**
	 * 値リストの最初の値を返すだけ
	 * @param key
	 * @return 値リストの最初の値
	 */
	public V getFirstValue(K key) {
		List<V> list = get(key);
		// Null means an absent key, an emptied list or a stored null value.
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 指定されたkey,valueにある値を除去する。
	 * @param key
	 * @param value
	 */
	public void removeValue(K key, V value) {
		List<V> list = get(key);
		// Only the first equal element is removed, and the key stays mapped even when its list
		// becomes empty.
		if (list != null)
			list.remove(value);
	}
	
	/**
	 * 値を１つだけにして上書きする。
	 * @param key
	 * @param value
	 */
	public void replaceValues(K key, V value) {
		List<V> list = get(key);
		if (list != null) {
			list.clear();
			list.add(value);
		} else {
			addValue(key, value);
		}
	}
}
