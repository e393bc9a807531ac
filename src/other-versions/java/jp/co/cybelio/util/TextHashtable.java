package jp.co.cybelio.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 大文字小文字の違いを区別しないキーを使用するハッシュ。
 * 
 */
public class TextHashtable extends Hashtable {
	/** CVSレビジョン */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * コンストラクタ
	 */
	public TextHashtable() {
		super();
	}

	/**
	 * コンストラクタ
	 */
	public TextHashtable(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * コンストラクタ
	 */
	public TextHashtable(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * このHashtableで指定されたキーがマップされているかを返す。
	 * 大文字/小文字の違いを区別しません。
	 * @param key キー
	 * @return このHashtableで指定されたキーがマップされる場合は<code>true</code>
	 */
	@Override
	public boolean containsKey(Object key) {
		// Only String keys are wrapped in Text; other key types keep their own equals and stay
		// case-sensitive.
		if(key instanceof String) return super.containsKey(new Text(key));
		return super.containsKey(key);
	}

	/**
	 * このHashtableでの指定されたキーのマッピングを削除する。
	 * 大文字/小文字の違いを区別しません。
	 * @param key キー
	 * @return 指定されたキーに関しての値
	 */
	@Override
	public Object remove(Object key) {
		if(key instanceof String) return super.remove(new Text(key));
		return super.remove(key);
	}

	/**
	 * 指定したキーに対する値を返す。
	 * 大文字/小文字の違いを区別しません。
	 * @param key キー
	 * @return 指定されたキーのマッピングはこのHashtable内に包含される。存在しない場合は<code>null</code>
	 */
	@Override
	public Object get(Object key) {
		if(key instanceof String) return super.get(new Text(key));
		return super.get(key);
	}

	/**
	 * 指定した値とキーを対応づける。
	 * 大文字/小文字の違いを区別しません。
	 * @param key キー
	 * @param value 値
	 * @return キーに対する以前の値。<code>null</code>ならば、キーに対する以前の値はなし
	 * @exception NullPointerException キーまたは値がnullの場合
	 */
	@Override
	public Object put(Object key, Object value) {
		// A String key is stored as a Text, so a later put with other casing replaces the same
		// entry.
		if(key instanceof String) return super.put(new Text(key), value);
		return super.put(key, value);
	}

	/**
	 * Textのキーを文字列に変換する
	 * @return キーを文字列に変換したHashtable
	 */
	public Hashtable convert() {
		Hashtable ret = new Hashtable();
		Enumeration keys = keys();
		while(keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// keys() has already turned Text keys into String, so this get wraps them again to
			// find the entry.
			Object value = get(key);
			// Keys arrive as String from keys(), so the Text check seldom applies.
			ret.put((key instanceof Text) ? key.toString() : key, value);
		}
		return ret;
	}

	/**
	 * キーの値を列挙する
	 *  @return キーの値の列挙
	 */
	@Override
	public Enumeration keys() {
		// The wrapper hands out String keys so callers never see the internal Text type.
		return new Enumerator(super.keys());
	}

	/**
	 * Enumerationをラップする
	 * 
	 */
	private static class Enumerator implements Enumeration {
		/** 保持されたEnumeration */
		private Enumeration en;
		/**
		 * コンストラクタ
		 * @param en ラップする元のEnumeration
		 */
		public Enumerator(Enumeration en) {
			this.en = en;
		}

		/**
		 * このEnumerationのそれ以上の要素を含むかどうかを返す。
		 * @return 呼び出された場合にこのEnumerationがそれ以上の要素を返す場合は<code>true</code>
		 */
		public boolean hasMoreElements() {
			return en.hasMoreElements();
		}

		/**
		 * このEnumerationの次の要素を返す。
		 * @return 次の要素
		 */
		public Object nextElement() {
			Object ret = en.nextElement();
			// Converts back to the original-case string; other key types pass through unchanged.
			if(ret instanceof Text) ret = ret.toString();
			return ret;
		}
	}
}
