package jp.co.cybelio.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * 大文字小文字の違いを無視するキーのリポジトリ。
 * 
 */
public class TextProperties extends Properties {
	/** CVSレビジョン */
	public static final String cvsid = "$Revision: 5.1 $";
    
    /**
     * コンストラクタ
     */
    public TextProperties () {
        super(); // XXX defaults disnai.
    }

    /**
     * コンストラクタ
     * @param defaults 初期値を提供するPropertiesオブジェクト
     */
    public TextProperties (Properties defaults) {
        super(defaults);
    }

    /**
     * このPropertiesで指定されたキーがマップされているかを返す。
     * 大文字/小文字の違いを区別しません。
     * @param key キー
     * @return このPropertiesで指定されたキーがマップされる場合は<code>true</code>
     */
    @Override
    public boolean containsKey (Object key) {
		// Wrapping String keys in Text makes lookup case-insensitive, and callers pass plain
		// strings.
		if(key instanceof String) key = new Text(key);
        return super.containsKey(key);
    }

    /**
     * このPropertiesでの指定されたキーのマッピングを削除する。
     * 大文字/小文字の違いを区別しません。
     * @param key キー
     * @return 指定されたキーに関しての値
     */
    @Override
    public Object remove (Object key) {
		if(key instanceof String) key = new Text(key);
        return super.remove(key);
    }

    /**
     * 指定したキーに対する値を返す。
     * 大文字/小文字の違いを区別しません。
     * @param key キー
     * @return 指定されたキーのマッピングはこのPropertiesに包含される。存在しない場合は<code>null</code>
     */
    @Override
    public Object get (Object key) {
		if(key instanceof String) key = new Text(key);
        return super.get(key);
    }

    /**
     * 指定した値とキーを対応づける。
     * 大文字/小文字の違いを区別しません。
     * @param key キー
     * @param value 値
     * @return キーに対する以前の値。<code>null</code>ならば、キーに対する以前の値はなし
     */
    @Override
    public Object put (Object key, Object value) {
		if(key instanceof String) key = new Text(key);
        // Keys are stored as Text, so Properties methods that expect String keys, such as
        // stringPropertyNames, do not see them.
        return super.put(key, value);
    }

    /**
     * キーに対応する値からのプロパティを検索する。
  	 * 大文字/小文字の違いを区別しません。
     * @param key 求めるプロパティのキー
     * @return 指定されたキーを持つプロパティの値を返す。見つからない場合はdefaultsもチェックし、それでも見つからない場合<code>null</code>
     */
    @Override
    public String getProperty (String key) {
        // Goes through the overridden get, so the key is matched without regard to case.
        Object val = get(key);
        // A non-String value is treated as missing, as in Properties.getProperty.
        String propVal = (val instanceof String) ? (String) val : null;
        // defaults is searched with its own getProperty, which is case-insensitive only if it is
        // also a TextProperties.
        return ((propVal == null) && defaults != null) ? defaults.getProperty(key) : propVal;
    }

    /**
     * キーに対応する値からPropertiesを検索する。
     * 大文字/小文字の違いを区別しません。
     * @param key 求めるPropertiesのキー
     * @param defaultValue 上記のPropertiesのキーを探す。それでも見つからない場合はこの値
     * @return 指定されたキーを持つプロパティの値を返す。見つからない場合はdefaultsもチェックし、
     * それでも見つからない場合defaultValue
     */
    @Override
    public String getProperty (String key, String defaultValue) {
        String val = getProperty(key);        
        return (val != null) ? val : defaultValue;
    }

    /**
     * Textのキーを文字列に変換する
     * @return キーを文字列に変換したProperties
     */
    public Properties convert() {
		Properties ret = new Properties();
		Enumeration keys = keys();
		while(keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Keys from keys() are already Strings; get wraps them again to find the Text entry.
			Object value = get(key);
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
		// Gives String keys, so a key read here can be passed straight back to get.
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
			// Turns a stored Text key back into its original-case string.
			if(ret instanceof Text) ret = ret.toString();
			return ret;
		}
	}
}

//- End of file
