package jp.co.cybelio.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * クローンできる Hashtable 。<br>
 * HashtableクラスにObject clone()を追加しています。<br>
 * 格納するオブジェクトがCloneableObjectの場合はその保持オブジェクトのclone()も
 * 呼び出し、完全な複製を行っています。
 * @see Hashtable
 * @see CloneableObject
 *
 */

public class CloneableHashtable extends Hashtable {

	/**
	 * バージョン情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * コンストラクタ
	 */

	public CloneableHashtable() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param    initialCapacity  初期化容量。
	 *                       
	 */

	public CloneableHashtable(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * コンストラクタ
	 * @param    initialCapacity  初期化容量。
	 * @param    loadFactor ロードファクター。
	 */

	public CloneableHashtable(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * Hashtableの内容を一段コピーします。
	 * 指定されたHashtableをコピーし、コピーしたHashtablesのエントリは実体を共有します。
	 * 保持オブジェクトがCloneableObjectのインスタンスの場合、保持オブジェクト
	 * のclone()も呼び出し、完全な複製を行います。
	 *
	 * @return  このハッシュテーブルのクローン。
	 * @see Hashtable
	 * @see CloneableObject
	 */

	public Object clone() {
		// super.cloneはメンバ変数の値をコピーするので
		// メンバ変数が参照型のものは参照するIDをコピーしてしまう
		Hashtable ht = (Hashtable)super.clone();
		// Hashtable.clone copies only the table; values that are CloneableObject are replaced by
		// their own clone and other values stay shared.
		if(0 < ht.size()) {
			// Writing to ht while walking its keys only replaces existing keys, so the key set
			// does not change during the loop.
			for(Enumeration ekeys = ht.keys();ekeys.hasMoreElements();) {
				Object key=ekeys.nextElement();
				Object obj=ht.get(key);
				if(obj instanceof CloneableObject)
					ht.put(key,((CloneableObject)obj).clone());
			}
		}
		return ht;
	}

}
