package jp.co.cybelio.util;

import java.util.Vector;

/**
 * クローンできる Vector 。<br>
 * VectorクラスにObject clone()を追加しています。<br>
 * 格納するオブジェクトがCloneableObjectの場合はその保持オブジェクトのclone()も
 * 呼び出し、完全な複製を行っています。
 * @see Vector
 * @see CloneableObject
 *
 */

public class CloneableVector extends Vector {

	/**
	 * バージョン情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * コンストラクタ
	 */
	public CloneableVector() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param    initialCapacity  初期化容量。
	 *                       
	 */

	public CloneableVector(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * コンストラクタ
	 * @param    initialCapacity  初期化容量。
	 * @param    capacityIncrement 容量の増加
	 */

	public CloneableVector(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}

	/**
	 * Vectorの内容を複製します。
	 * 保持オブジェクトがCloneableObjectのインスタンスの場合、
	 * 保持オブジェクトのclone()も呼び出し、完全な複製を行います。
	 *
	 * @return  このベクタのクローン。
	 * @see CloneableObject
	 */

	public Object clone() {
		// Vector.clone copies only the element slots; CloneableObject elements are cloned in place
		// and the rest stay shared.
		Vector v = (Vector)super.clone();
		int size = v.size();
		for(int ii=0;ii<size;ii++) {
			Object obj = v.elementAt(ii);
			if(obj instanceof CloneableObject)
				v.setElementAt(((CloneableObject)obj).clone(), ii);
		}
		return v;
	}

}
