package jp.co.cybelio.util;

import java.lang.reflect.Array;

/**
 * 分割可変要素数配列 <br>
 *
 */
public class DynamicArray {

    /** リビジョン文字列 * */
    public static final String cvsid = "$Revision: 8.0 $";

    /** ベース配列のビットシフト(ベース配列のサイズに応じて設定) * */
    private static final int ARRAY_SHIFT = 8;

    /** ベース配列のサイズ * */
    private static final int ARRAY_SIZE = (1 << ARRAY_SHIFT);

    /** 配列インデックスのマスク(ベース配列のビットシフトに応じて設定) * */
    private static final int ARRAY_MASK = (ARRAY_SIZE - 1);

    /** 各要素を要素型の基準値で予め埋めておくための配列 * */
    private Object arrayInit = null;

    /** 要素型 * */
    private Class arrayType = null;

    /** 配列のroot * */
    private Object arrayRoot = new Object[ARRAY_SIZE];

    //////////////////////////////////////////////////////////////////////////////////////////
    //  コンストラクタ
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * コンストラクタ <br>
     */
    public DynamicArray() {
        // Elements default to null.
        this(Object.class);
    }

    /**
     * コンストラクタ <br>
     *
     * @param elementType -
     *            要素型
     */
    public DynamicArray(Class elementType) {
        // With no initial value, elements start at the element type's default value.
        this(elementType, null);
    }

    /**
     * コンストラクタ <br>
     *
     * @param elementType -
     *            要素型
     * @param initValue -
     *            要素の基準値
     */
    public DynamicArray(Class elementType, Object initValue) {

        // 要素型がnullかどうかチェック
        if (elementType == null) {
            throw new NullPointerException("arrayType");
        }
        this.arrayType = elementType;
        // This block doubles as the shared read-only page returned for unallocated lookups, so it
        // must never be written through.
        this.arrayInit = Array.newInstance(elementType, ARRAY_SIZE);
        if (initValue != null) {
            for (int i = 0; i < ARRAY_SIZE; i++) {
                Array.set(this.arrayInit, i, initValue);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //  public & protected メソッド
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 配列生成関数 <br>
     *
     * @return 配列
     */
    protected Object createArray() {

        // Every new leaf page starts as a copy of the initial values, so an unset element reads
        // the same as one never allocated.
        Object array = Array.newInstance(arrayType, ARRAY_SIZE);
        System.arraycopy(arrayInit, 0, array, 0, ARRAY_SIZE);
        return array;
    }

    /**
     * サブ配列のインデックスをくれる <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return サブ配列インデックス
     */
    protected int getOffset(int index) {
        // Keeps the low 8 bits, giving a slot from 0 to 255 within one 256-entry level.
        return (index & ARRAY_MASK);
    }

    /**
     * サブ配列を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param allocate -
     *            配列要素が無い場合、生成処理を実行するか
     * @return サブ配列
     */
    protected Object getArray(int index, boolean allocate) {
        // A four-level tree of 256-way levels covers the 32-bit index. Shifts of 24, 16 and 8
        // select the levels down to the leaf; for example 0x00012345 goes 0 -> 0x01 -> 0x23, then
        // to slot 0x45 in the leaf.
        Object array = this.arrayRoot;

        // ベース配列から、シフトしながらツリーを下る
        for (int sublen = 32 - ARRAY_SHIFT; sublen > 0; sublen -= ARRAY_SHIFT) {
            int offset = getOffset(index >>> sublen);

            Object subarray = Array.get(array, offset);
            if (subarray == null) {
                if (allocate) {
                    // Inner levels hold Object[]; only the last level holds typed leaf pages.
                    if (sublen > ARRAY_SHIFT) {
                        subarray = new Object[ARRAY_SIZE];
                    } else {
                        subarray = createArray();
                    }
                    Array.set(array, offset, subarray);
                } else {
                    // A read that hits a missing level returns the shared page of initial values
                    // and allocates nothing.
                    return arrayInit;
                }
            }
            array = subarray;
        }
        return array;
    }

    /**
     * 要素を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return 配列要素
     */
    public Object get(int index) {

        // インデックスのチェック
        if (index < 0) {
            // Negative indexes are rejected, so the top level only ever uses slots 0 to 127.
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を取得
        return Array.get(getArray(index, false), getOffset(index));
    }

    /**
     * 要素を設定する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param value -
     *            セットしたい配列要素の値
     */
    public void set(int index, Object value) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を設定
        Array.set(getArray(index, true), getOffset(index), value);
    }

    /**
     * boolean要素を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return 配列要素
     */
    public boolean getBoolean(int index) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を取得
        return Array.getBoolean(getArray(index, false), getOffset(index));
    }

    /**
     * boolean要素を設定する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param value -
     *            セットしたい配列要素の値
     */
    public void setBoolean(int index, boolean value) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を設定
        Array.setBoolean(getArray(index, true), getOffset(index), value);
    }

    /**
     * byte要素を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return 配列要素
     */
    public byte getByte(int index) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を取得
        return Array.getByte(getArray(index, false), getOffset(index));
    }

    /**
     * byte要素を設定する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param value -
     *            セットしたい配列要素の値
     */
    public void setByte(int index, byte value) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を設定
        Array.setByte(getArray(index, true), getOffset(index), value);
    }

    /**
     * char要素を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return 配列要素
     */
    public char getChar(int index) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を取得
        return Array.getChar(getArray(index, false), getOffset(index));
    }

    /**
     * char要素を設定する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param value -
     *            セットしたい配列要素の値
     */
    public void setChar(int index, char value) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を設定
        Array.setChar(getArray(index, true), getOffset(index), value);
    }

    /**
     * short要素を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return 配列要素
     */
    public short getShort(int index) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を取得
        return Array.getShort(getArray(index, false), getOffset(index));
    }

    /**
     * short要素を設定する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param value -
     *            セットしたい配列要素の値
     */
    public void setShort(int index, short value) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を設定
        Array.setShort(getArray(index, true), getOffset(index), value);
    }

    /**
     * int要素を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return 配列要素
     */
    public int getInt(int index) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を取得
        return Array.getInt(getArray(index, false), getOffset(index));
    }

    /**
     * int要素を設定する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param value -
     *            セットしたい配列要素の値
     */
    public void setInt(int index, int value) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を設定
        Array.setInt(getArray(index, true), getOffset(index), value);
    }

    /**
     * long要素を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return 配列要素
     */
    public long getLong(int index) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を取得
        return Array.getLong(getArray(index, false), getOffset(index));
    }

    /**
     * long要素を設定する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param value -
     *            セットしたい配列要素の値
     */
    public void setLong(int index, long value) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を設定
        Array.setLong(getArray(index, true), getOffset(index), value);
    }

    /**
     * float要素を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return 配列要素
     */
    public float getFloat(int index) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を取得
        return Array.getFloat(getArray(index, false), getOffset(index));
    }

    /**
     * float要素を設定する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param value -
     *            セットしたい配列要素の値
     */
    public void setFloat(int index, float value) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を設定
        Array.setFloat(getArray(index, true), getOffset(index), value);
    }

    /**
     * double要素を取得する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @return 配列要素
     */
    public double getDouble(int index) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を取得
        return Array.getDouble(getArray(index, false), getOffset(index));
    }

    /**
     * double要素を設定する <br>
     *
     * @param index -
     *            UCSインデックス(独自型)
     * @param value -
     *            セットしたい配列要素の値
     */
    public void setDouble(int index, double value) {

        // インデックスのチェック
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index");
        }
        // 要素を設定
        Array.setDouble(getArray(index, true), getOffset(index), value);
    }
}
