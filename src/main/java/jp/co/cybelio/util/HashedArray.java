/*
 * Keeps values in a Hashtable by key and in a Vector in insertion order, so a value can be fetched
 * by key or by position. The two collections must stay in step: add appends to the vector only for
 * a new key, and remove takes the value out of both.
 */
package jp.co.cybelio.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * キーで検索でき、登録順にも参照できる配列。
 */

public class HashedArray {

    public static final String cvsid = "$Revision: 8.0 $";
    /**
     * 登録順の値
     */
    private Vector array = new Vector();
    /**
     * キーから値へのindex
     */
    private Hashtable index = new Hashtable();

    /**
     * オブジェクトをリセットします。
     */
    public synchronized void clear() {
        this.index.clear();
        // Both collections are emptied together, so they stay in step.
        this.array.setSize(0);
    }

    /**
     * キーと値を追加します。キーが登録済みの場合は何もしません。
     *
     * @param key   キー
     * @param value 値
     * @return 以前に登録されていない場合に限りtrue
     */
    public boolean add(Object key, Object value) {
        // The value is put first and the old one restored if there was one, so a duplicate key
        // keeps its first value and position and the call returns false; a null key or value makes
        // Hashtable throw NullPointerException.
        Object old = this.index.put(key, value);
        if (old == null) {
            this.array.addElement(value);
            return true;
        } else {
            this.index.put(key, old); // restore the previous value
            return false;
        }
    }

    /**
     * @param key 削除するキー
     * @return 該当するキーがあって削除できた場合のみtrue.
     */
    public boolean remove(Object key) {
        Object value = this.index.remove(key);
        if (value != null) {
            // The vector is searched with equals for the first matching value, so if two keys hold
            // equal values, the earlier entry in the order is the one removed.
            this.array.removeElement(value);
            return true;
        } else {
            return false;
        }
    }

    /**
     * キーに対応する値を取得します。
     *
     * @param key キー
     * @return 対応する値、存在しない場合は {@code null}
     */
    public Object get(Object key) {
        return this.index.get(key);
    }

    /**
     * 登録順の位置の値を取得します。範囲外の場合はnullを返します。
     */
    public Object get(int position) {
        // Positions out of range, including negative ones, return null instead of throwing.
        return ((position < 0) || (position >= this.array.size()))
                ? null : this.array.elementAt(position);
    }

    /**
     * 登録順の値を配列にコピーします。
     */
    public void copyInto(Object[] target) {
        // target must have at least size() slots.
        this.array.copyInto(target);
    }

    /**
     * 登録されている値の数を返します。
     */
    public int size() {
        return this.array.size();
    }

}
