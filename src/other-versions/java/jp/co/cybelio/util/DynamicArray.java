package jp.co.cybelio.util;

import java.lang.reflect.Array;

/**
 * 動的なサイズを持つ配列<br>
 * Javaでの配列は、生成時にサイズを決めなければならず、柔軟性に欠けます。<br>
 * このクラスを使うと、get/setのみで配列に自動的に領域が割り当てられるので、<br>
 * 手軽に配列を利用できます。
 *
 */
public class DynamicArray {

	/**
	 * バージョン情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * 配列のシフト値
	 */
	private static final int ARRAY_SHIFT = 8;
	/**
	 * 配列のサイズ
	 */
	private static final int ARRAY_SIZE = (1 << ARRAY_SHIFT);
	/**
	 * 配列のマスク値
	 */
	private static final int ARRAY_MASK = (ARRAY_SIZE) - 1;

	/**
	 * 配列のタイプ
	 */
	private Class arrayType = null;
	/**
	 * 初期値で初期化された配列
	 */
	private Object arrayInit = null;
	/**
	 * ルート配列
	 */
	private Object arrayRoot = new Object[ ARRAY_SIZE];

	/**
	 * コンストラクタ
	 */
	public DynamicArray() {
		// Object.class gives an Object[] leaf and null as the default for indexes never set.
		this(Object.class);
	}

	/**
	 * コンストラクタ
	 * @param elementType ベースとなるクラスタイプ
	 */
	public DynamicArray(Class elementType) {
		this(elementType, null);
	}

	/**
	 * コンストラクタ
	 * @param arrayType ベースとなるクラスタイプ
	 * @param fillValue デフォルトの値
	 */
	public DynamicArray(Class arrayType, Object fillValue) {
		// fillValue must fit arrayType, for example an Integer for int.class; Array.set throws
		// IllegalArgumentException otherwise.
		if(arrayType == null)
			throw new NullPointerException("arrayType");
		// ベースとなるクラスタイプ
		this.arrayType = arrayType;
		// 配列生成（初期値作成用として使用）
		arrayInit = Array.newInstance(arrayType, ARRAY_SIZE);
		// 初期値を設定する場合
		if(fillValue != null)
			// 一括初期化
			for(int i = 0;i < ARRAY_SIZE;i++)
				Array.set(arrayInit, i, fillValue);
	}

	/**
	 * 新しい配列を生成する
	 * @return 作成した配列
	 */
	protected Object createArray() {
		// Each new leaf is a copy of arrayInit, so unset slots read as fillValue or the type
		// default.
		Object arrayNew = Array.newInstance(arrayType, ARRAY_SIZE);
		System.arraycopy(arrayInit, 0, arrayNew, 0, ARRAY_SIZE);
		return arrayNew;
	}

	/**
	 * オフセットを取得する
	 * @param index 値のインデックス
	 * @return オフセット値
	 */
	protected int getOffset(int index) {
		// The low 8 bits pick the slot within a 256-entry array, for example 0x1234 gives 0x34.
		return index & ARRAY_MASK;
	}

	/**
	 * インデックス位置にある配列を取得する
	 * @param index 値のインデックス
	 * @return インデックス位置にある配列
	 */
	protected Object getArray(int index, boolean autoAlloc) {
		// Indexes are split into four 8-bit levels: shifts 24, 16 and 8 walk three levels of
		// Object[], and the last 8 bits index the typed leaf. For 0x01020304 the path is 1, 2, 3
		// and then slot 4.
		Object array = arrayRoot;
		// アクセス単位に分割して、各段でArray参照か、配列の割り当てをする
		for(int i = 32;(i -= ARRAY_SHIFT) > 0;) {
			// インデックス位置にある配列を取得する
			int offset = getOffset(index >>> i);
			// 配列を取得する
			Object arrayNext = Array.get(array, offset);
			// 配列を含む場合
			if(arrayNext != null)
				// 配列を更新して、次の階層へ
				array = arrayNext;
			//　配列を含んでいない場合
			else {
				// 自動割り当てをする場合
				if(autoAlloc) {
					// 配列作成
					arrayNext = (i > ARRAY_SHIFT) ? new Object[ ARRAY_SIZE] : createArray();
					// 配列を設定
					Array.set(array, offset, arrayNext);
					// 配列を更新して、次の階層へ
					array = arrayNext;
				}
				else
					// 初期値を返す
					return arrayInit;
			}
		}
		return array;
	}

	/**
	 * 指定された位置の要素を取得する
	 * @param index 値のインデックス
	 * @return 要素
	 */
	public Object get(int index) {
		// Negative indexes are rejected because the unsigned shifts would otherwise map them to
		// high branches.
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		// Array.get wraps primitive leaves, for example an Integer for int.class.
		return Array.get(getArray(index, false), getOffset(index));
	}

	/**
	 * 指定された位置に要素を設定する。<br>
	 * 要素の配列が動的に割り当てられます
	 * @param index 値のインデックス
	 * @param value 設定する値
	 */
	public void set(int index, Object value) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		Array.set(getArray(index, true), getOffset(index), value);
	}

	/**
	 * 指定された位置のboolean値を取得する
	 * @param index 値のインデックス
	 * @return boolean値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public boolean getBoolean(int index) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		// The typed getters and setters follow Array widening rules, so getLong works on an int
		// leaf but getInt on a long leaf throws IllegalArgumentException.
		return Array.getBoolean(getArray(index, false), getOffset(index));
	}

	/**
	 * 指定された位置にboolean値を設定する。<br>
	 * 要素の参照配列が動的に割り当てられます
	 * @param index 値のインデックス
	 * @param value boolean値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public void setBoolean(int index, boolean value) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		Array.setBoolean(getArray(index, true), getOffset(index), value);
	}

	/**
	 * 指定された位置のbyte値を取得する
	 * @param index 値のインデックス
	 * @return byte値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public byte getByte(int index) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		return Array.getByte(getArray(index, false), getOffset(index));
	}

	/**
	 * 指定された位置にbyte値を設定する。<br>
	 * 要素の参照配列が動的に割り当てられます
	 * @param index 値のインデックス
	 * @param value byte値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public void setByte(int index, byte value) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		Array.setByte(getArray(index, true), getOffset(index), value);
	}

	/**
	 * 指定された位置のchar値を取得する
	 * @param index 値のインデックス
	 * @return char値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public char getChar(int index) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		return Array.getChar(getArray(index, false), getOffset(index));
	}

	/**
	 * 指定された位置にchar値を設定する。<br>
	 * 要素の参照配列が動的に割り当てられます
	 * @param index 値のインデックス
	 * @param value char値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public void setChar(int index, char value) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		Array.setChar(getArray(index, true), getOffset(index), value);
	}

	/**
	 * 指定された位置のshort値を取得する
	 * @param index 値のインデックス
	 * @return shortあるいは、byte値
	 * @exception IllegalArgumentException　無効な型エラー
	 */
	public short getShort(int index) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		return Array.getShort(getArray(index, false), getOffset(index));
	}

	/**
	 * 指定された位置にshort値を設定する。<br>
	 * 要素の参照配列が動的に割り当てられます
	 * @param index 値のインデックス
	 * @param value short値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public void setShort(int index, short value) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		Array.setShort(getArray(index, true), getOffset(index), value);
	}

	/**
	 * 指定された位置のint値を取得する
	 * @param index 値のインデックス
	 * @return intあるいは、short値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public int getInt(int index) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		return Array.getInt(getArray(index, false), getOffset(index));
	}

	/**
	 * 指定された位置にint値を設定する。<br>
	 * 要素の参照配列が動的に割り当てられます
	 * @param index 値のインデックス
	 * @param value int値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public void setInt(int index, int value) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		Array.setInt(getArray(index, true), getOffset(index), value);
	}

	/**
	 * 指定された位置のlong値を取得する
	 * @param index 値のインデックス
	 * @return long, int あるいは、short値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public long getLong(int index) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		return Array.getLong(getArray(index, false), getOffset(index));
	}

	/**
	 * 指定された位置にlong値を設定する。<br>
	 * 要素の参照配列が動的に割り当てられます
	 * @param index 値のインデックス
	 * @param value long値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public void setLong(int index, long value) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		Array.setLong(getArray(index, true), getOffset(index), value);
	}

	/**
	 * 指定された位置のfloat値を取得する
	 * @param index 値のインデックス
	 * @return floatあるいは、short値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public float getFloat(int index) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		return Array.getFloat(getArray(index, false), getOffset(index));
	}

	/**
	 * 指定された位置にfloat値を設定する。<br>
	 * 要素の参照配列が動的に割り当てられます
	 * @param index 値のインデックス
	 * @param value float値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public void setFloat(int index, float value) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		Array.setFloat(getArray(index, true), getOffset(index), value);
	}

	/**
	 * 指定された位置のdouble値を取得する
	 * @param index 値のインデックス
	 * @return double値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public double getDouble(int index) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		return Array.getDouble(getArray(index, false), getOffset(index));
	}

	/**
	 * 指定された位置にdouble値を設定する。<br>
	 * 要素の参照配列が動的に割り当てられます
	 * @param index 値のインデックス
	 * @param value double値
	 * @exception IllegalArgumentException 無効な型エラー
	 */
	public void setDouble(int index, double value) {
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException("index");
		Array.setDouble(getArray(index, true), getOffset(index), value);
	}

}
