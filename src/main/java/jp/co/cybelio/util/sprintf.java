package jp.co.cybelio.util;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * <p>
 * 独自実装sprintf関数クラス。
 * </p>
 * 
 * <p>
 * &nbsp; このクラスはsprintf関数の様に可変引数を使い 文字列を構築します。Vectorを使用している為、パフォーマンスは著しく落ちます。
 * 本クラスはパフォーマンスを必要とせず、且つ、可変引数を必要とする 場合にのみ使用して下さい。
 * </p>
 * 
 * <p>
 * <u>クラス設計のポリシー</u><br>
 * &nbsp;引数の型の組み合わせ毎にメソッドを用意し、引数をVectorに格納して
 * 書式処理へ渡す形を前提としています。
 * </p>
 */
public class sprintf {
    /**
     * CVSのリビジョン情報。
     */
    public static final String cvsid = "$Revision: 5.0 $";

    // ---------------------------------------------------------------------------
    // private フィールド
    // ---------------------------------------------------------------------------

    // --
    // 書式指定用の変数
    // --

    /**
     * CHECKSTYLE:OFF MagicNumberCheck
     */
    /**
     * 左寄せフラグを表します。
     */
    private static final int FLAG_LEFT_JUSTIFY = 0x01;

    /**
     * 符号付加フラグを表します。
     */
    private static final int FLAG_USE_SIGN = 0x02;

    /**
     * ゼロ埋めを表します。
     */
    private static final int FLAG_NOT_ZERO_SUPRESS = 0x04;

    /**
     * 符号の代わりにスペースを使うことを表します。
     */
    private static final int FLAG_USE_SIGN_IS_SPC = 0x08;

    /**
     * %x %Xにおいて 0x を先頭に付加し、%oにおいて 0 を先頭に付加します。 また%fにおいて必ず小数点を付加します。
     */
    private static final int FLAG_USE_COMMENT = 0x10;

    /**
     * 16進数変換用の4ビットずつのマスク値の配列です。
     */
    private static final int[] nHexValues = { 0xf0000000, 0x0f000000,
        0x00f00000, 0x000f0000, 0x0000f000, 0x00000f00, 0x000000f0,
        0x0000000f };

    /**
     * 16進数変換用の大文字の文字配列です。
     */
    private static final char[] cHexStrs = { '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * 16進数変換用の小文字の文字配列です。
     */
    private static final char[] cHexStrs2 = { '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 8進数変換用の3ビットずつのマスク値の配列です。
     */
    private static final int[] nOctValues = { 0xc0000000, 0x38000000,
        0x07000000, 0x00e00000, 0x001c0000, 0x00038000,
        0x00007000, 0x00000e00, 0x000001c0, 0x00000038,
        0x00000007 };

    /**
     * CHECKSTYLE:ON MagicNumberCheck
     */

    // ---------------------------------------------------------------------------
    // public メソッド
    // ---------------------------------------------------------------------------

    // 各型の引数を共通の書式処理で扱う為、ラッパーオブジェクトを生成して
    // Vectorに格納している。

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param obj
     *            標準引数
     */
    public static void f(StringBuffer buffer, String format, Object obj) {

        // -- 変数宣言 --
        Vector args;

        // -- 初期化 --
        args = new Vector(1);
        // A null argument is stored as it is. It later formats as 0 for numeric conversions and as
        // "" for %s.
        args.addElement(obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param objs
     *            標準引数
     */
    public static void f(StringBuffer buffer, String format, Object[] objs) {

        // -- 変数宣言 --
        Vector args;

        // -- 初期化 --
        args = new Vector(objs.length);
        // A null objs array throws NullPointerException at objs.length before any formatting.
        for (int idx = 0; idx < objs.length; idx++) {
            args.addElement(objs[idx]);
        }

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param s1
     *            標準引数2
     * @param i2
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, int i1,
        String s1, int i2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;

        // -- 初期化 --
        args = new Vector(3);
        // Primitives are boxed so the single formatter can read every argument from one Vector.
        // The order added must match the format's conversion order.
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        args.addElement(i1Obj);
        args.addElement(s1);
        args.addElement(i2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param s1
     *            標準引数2
     * @param s2
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, int i1,
        String s1, String s2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;

        // -- 初期化 --
        args = new Vector(3);
        i1Obj = new Integer(i1);
        args.addElement(i1Obj);
        args.addElement(s1);
        args.addElement(s2);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * 
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param s1
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        String s1) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;

        // -- 初期化 --
        args = new Vector(3);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(s1);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * 
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param d1
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        double d1) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Double d1Obj;

        // -- 初期化 --
        args = new Vector(3);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        d1Obj = new Double(d1);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(d1Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * 
     * @param i1
     *            標準引数1
     * @param s1
     *            標準引数2
     * @param s2
     *            標準引数3
     * @param s3
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, int i1,
        String s1, String s2, String s3) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        args.addElement(i1Obj);
        args.addElement(s1);
        args.addElement(s2);
        args.addElement(s3);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * 
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param s2
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, String s1, int i1,
        String s2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;

        // -- 初期化 --
        args = new Vector(3);
        i1Obj = new Integer(i1);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(s2);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * 
     * @param i1
     *            標準引数1
     * @param d1
     *            標準引数2
     * @param d2
     *            標準引数3
     * @param i2
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, int i1,
        double d1, double d2, int i2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Double d1Obj;
        Double d2Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        d1Obj = new Double(d1);
        d2Obj = new Double(d2);
        i2Obj = new Integer(i2);
        args.addElement(i1Obj);
        args.addElement(d1Obj);
        args.addElement(d2Obj);
        args.addElement(i2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * 
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param i2
     *            標準引数3
     * @param s2
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, String s1, int i1,
        int i2, String s2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(s2);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * 
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param s2
     *            標準引数3
     * @param i2
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, String s1, int i1,
        String s2, int i2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(s2);
        args.addElement(i2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * 
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param i2
     *            標準引数3
     * @param i3
     *            標準引数4
     * @param s2
     *            標準引数5
     */
    public static void f(StringBuffer buffer, String format, String s1, int i1,
        int i2, int i3, String s2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;

        // -- 初期化 --
        args = new Vector(5);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(s2);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * 
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param i2
     *            標準引数3
     * @param i3
     *            標準引数4
     * @param i4
     *            標準引数5
     */
    public static void f(StringBuffer buffer, String format, String s1, int i1,
        int i2, int i3, int i4) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;

        // -- 初期化 --
        args = new Vector(5);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param s1
     *            標準引数3
     * @param i3
     *            標準引数4
     * @param i4
     *            標準引数5
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        String s1, int i3, int i4) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;

        // -- 初期化 --
        args = new Vector(5);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(s1);
        args.addElement(i3Obj);
        args.addElement(i4Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param s1
     *            標準引数2
     */
    public static void f(StringBuffer buffer, String format, int i1, String s1) {

        // -- 変数宣言 --
        Vector args;

        // -- 初期化 --
        args = new Vector(2);
        args.addElement(new Integer(i1));
        args.addElement(s1);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param s2
     *            標準引数2
     * @param s3
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, String s1,
        String s2, String s3) {

        // -- 変数宣言 --
        Vector args;

        // -- 初期化 --
        args = new Vector(3);
        args.addElement(s1);
        args.addElement(s2);
        args.addElement(s3);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param s2
     *            標準引数2
     * @param s3
     *            標準引数3
     * @param s4
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, String s1,
        String s2, String s3, String s4) {

        // -- 変数宣言 --
        Vector args;

        // -- 初期化 --
        args = new Vector(4);
        args.addElement(s1);
        args.addElement(s2);
        args.addElement(s3);
        args.addElement(s4);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param s2
     *            標準引数2
     * @param s3
     *            標準引数3
     * @param s4
     *            標準引数4
     * @param s5
     *            標準引数5
     * @param s6
     *            標準引数6
     */
    public static void f(StringBuffer buffer, String format, String s1,
        String s2, String s3, String s4, String s5, String s6) {

        // -- 変数宣言 --
        Vector args;

        // -- 初期化 --
        args = new Vector(6);
        args.addElement(s1);
        args.addElement(s2);
        args.addElement(s3);
        args.addElement(s4);
        args.addElement(s5);
        args.addElement(s6);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param obj1
     *            標準引数1
     * @param obj2
     *            標準引数2
     */
    public static void f(StringBuffer buffer, String format, Object obj1,
        Object obj2) {

        // -- 変数宣言 --
        Vector args;

        // -- 初期化 --
        args = new Vector(2);
        args.addElement(obj1);
        args.addElement(obj2);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     */
    public static void f(StringBuffer buffer, String format, String s1, int i1) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;

        // -- 初期化 --
        args = new Vector(2);
        i1Obj = new Integer(i1);
        args.addElement(s1);
        args.addElement(i1Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param d1
     *            標準引数2
     */
    public static void f(StringBuffer buffer, String format, String s1,
        double d1) {

        // -- 変数宣言 --
        Vector args;
        Double d1Obj;

        // -- 初期化 --
        args = new Vector(2);
        d1Obj = new Double(d1);
        args.addElement(s1);
        args.addElement(d1Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param d1
     *            標準引数2
     * @param i2
     *            標準引数3
     * @param i3
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, int i1,
        double d1, int i2, int i3) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Double d1Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        d1Obj = new Double(d1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        args.addElement(i1Obj);
        args.addElement(d1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param d1
     *            標準引数3
     * @param i3
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        double d1, int i3) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Double d1Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        d1Obj = new Double(d1);
        i3Obj = new Integer(i3);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(d1Obj);
        args.addElement(i3Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param s2
     *            標準引数2
     * @param i1
     *            標準引数3
     * @param i2
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, String s1,
        String s2, int i1, int i2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        args.addElement(s1);
        args.addElement(s2);
        args.addElement(i1Obj);
        args.addElement(i2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param i2
     *            標準引数3
     * @param i3
     *            標準引数4
     * @param i4
     *            標準引数5
     * @param i5
     *            標準引数6
     * @param i6
     *            標準引数7
     */
    public static void f(StringBuffer buffer, String format, String s1,
        int i1, int i2, int i3, int i4, int i5, int i6) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;
        Integer i5Obj;
        Integer i6Obj;

        // -- 初期化 --
        args = new Vector(7);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        i5Obj = new Integer(i5);
        i6Obj = new Integer(i6);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);
        args.addElement(i5Obj);
        args.addElement(i6Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param s2
     *            標準引数2
     * @param i1
     *            標準引数3
     * @param i2
     *            標準引数4
     * @param i3
     *            標準引数5
     * @param i4
     *            標準引数6
     * @param i5
     *            標準引数7
     */
    public static void f(StringBuffer buffer, String format, String s1,
        String s2, int i1, int i2, int i3, int i4, int i5) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;
        Integer i5Obj;

        // -- 初期化 --
        args = new Vector(7);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        i5Obj = new Integer(i5);
        args.addElement(s1);
        args.addElement(s2);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);
        args.addElement(i5Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param l1
     *            標準引数2
     */
    public static void f(StringBuffer buffer, String format, String s1, long l1) {

        // -- 変数宣言 --
        Vector args;
        Long l1Obj;

        // -- 初期化 --
        args = new Vector(2);
        l1Obj = new Long(l1);
        args.addElement(s1);
        args.addElement(l1Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param i2
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, String s1,
        int i1, int i2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;

        // -- 初期化 --
        args = new Vector(3);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(i2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     */
    public static void f(StringBuffer buffer, String format, int i1) {

        // -- 変数宣言 --
        Vector args;

        // -- 初期化 --
        args = new Vector(1);
        args.addElement(new Integer(i1));

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;

        // -- 初期化 --
        args = new Vector(2);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        args.addElement(i1Obj);
        args.addElement(i2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param i3
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        int i3) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;

        // -- 初期化 --
        args = new Vector(3);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param d1
     *            標準引数2
     * @param i1
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, String s1,
        double d1, int i1) {

        // -- 変数宣言 --
        Vector args;
        Double d1Obj;
        Integer i1Obj;

        // -- 初期化 --
        args = new Vector(3);
        d1Obj = new Double(d1);
        i1Obj = new Integer(i1);
        args.addElement(s1);
        args.addElement(d1Obj);
        args.addElement(i1Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param d1
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, String s1,
        int i1, double d1) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Double d1Obj;

        // -- 初期化 --
        args = new Vector(3);
        i1Obj = new Integer(i1);
        d1Obj = new Double(d1);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(d1Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param s2
     *            標準引数2
     * @param i1
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, String s1,
        String s2, int i1) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;

        // -- 初期化 --
        args = new Vector(3);
        i1Obj = new Integer(i1);
        args.addElement(s1);
        args.addElement(s2);
        args.addElement(i1Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param l1
     *            標準引数2
     * @param i1
     *            標準引数3
     */
    public static void f(StringBuffer buffer, String format, String s1,
        long l1, int i1) {

        // -- 変数宣言 --
        Vector args;
        Long l1Obj;
        Integer i1Obj;

        // -- 初期化 --
        args = new Vector(3);
        l1Obj = new Long(l1);
        i1Obj = new Integer(i1);
        args.addElement(s1);
        args.addElement(l1Obj);
        args.addElement(i1Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param i3
     *            標準引数3
     * @param i4
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        int i3, int i4) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param i2
     *            標準引数3
     * @param i3
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, String s1,
        int i1, int i2, int i3) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param l1
     *            標準引数3
     * @param i2
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, String s1,
        int i1, long l1, int i2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Long l1Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        l1Obj = new Long(l1);
        i2Obj = new Integer(i2);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(l1Obj);
        args.addElement(i2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param d1
     *            標準引数3
     * @param i2
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, String s1,
        int i1, double d1, int i2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Double d1Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        d1Obj = new Double(d1);
        i2Obj = new Integer(i2);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(d1Obj);
        args.addElement(i2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param s1
     *            標準引数3
     * @param i3
     *            標準引数4
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        String s1, int i3) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;

        // -- 初期化 --
        args = new Vector(4);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(s1);
        args.addElement(i3Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param i3
     *            標準引数3
     * @param i4
     *            標準引数4
     * @param i5
     *            標準引数5
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        int i3, int i4, int i5) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;
        Integer i5Obj;

        // -- 初期化 --
        args = new Vector(5);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        i5Obj = new Integer(i5);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);
        args.addElement(i5Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param i2
     *            標準引数3
     * @param i3
     *            標準引数4
     * @param i4
     *            標準引数5
     * @param i5
     *            標準引数6
     */
    public static void f(StringBuffer buffer, String format, String s1,
        int i1, int i2, int i3, int i4, int i5) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;
        Integer i5Obj;

        // -- 初期化 --
        args = new Vector(6);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        i5Obj = new Integer(i5);
        // The copy makes a null s1 throw NullPointerException here, while other overloads pass
        // null through and format it as "".
        s1 = new String(s1);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);
        args.addElement(i5Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param i3
     *            標準引数3
     * @param i4
     *            標準引数4
     * @param i5
     *            標準引数5
     * @param i6
     *            標準引数6
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        int i3, int i4, int i5, int i6) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;
        Integer i5Obj;
        Integer i6Obj;

        // -- 初期化 --
        args = new Vector(6);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        i5Obj = new Integer(i5);
        i6Obj = new Integer(i6);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);
        args.addElement(i5Obj);
        args.addElement(i6Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param i3
     *            標準引数3
     * @param i4
     *            標準引数4
     * @param i5
     *            標準引数5
     * @param s1
     *            標準引数6
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        int i3, int i4, int i5, String s1) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;
        Integer i5Obj;

        // -- 初期化 --
        args = new Vector(7);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        i5Obj = new Integer(i5);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);
        args.addElement(i5Obj);
        args.addElement(s1);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param i3
     *            標準引数3
     * @param i4
     *            標準引数4
     * @param i5
     *            標準引数5
     * @param i6
     *            標準引数6
     * @param i7
     *            標準引数7
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        int i3, int i4, int i5, int i6, int i7) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;
        Integer i5Obj;
        Integer i6Obj;
        Integer i7Obj;

        // -- 初期化 --
        args = new Vector(7);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        i5Obj = new Integer(i5);
        i6Obj = new Integer(i6);
        i7Obj = new Integer(i7);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);
        args.addElement(i5Obj);
        args.addElement(i6Obj);
        args.addElement(i7Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param i3
     *            標準引数3
     * @param i4
     *            標準引数4
     * @param i5
     *            標準引数5
     * @param i6
     *            標準引数6
     * @param i7
     *            標準引数7
     * @param i8
     *            標準引数8
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        int i3, int i4, int i5, int i6, int i7, int i8) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;
        Integer i5Obj;
        Integer i6Obj;
        Integer i7Obj;
        Integer i8Obj;

        // -- 初期化 --
        args = new Vector(9);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        i5Obj = new Integer(i5);
        i6Obj = new Integer(i6);
        i7Obj = new Integer(i7);
        i8Obj = new Integer(i8);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);
        args.addElement(i5Obj);
        args.addElement(i6Obj);
        args.addElement(i7Obj);
        args.addElement(i8Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param i1
     *            標準引数1
     * @param i2
     *            標準引数2
     * @param i3
     *            標準引数3
     * @param i4
     *            標準引数4
     * @param i5
     *            標準引数5
     * @param i6
     *            標準引数6
     * @param i7
     *            標準引数7
     * @param i8
     *            標準引数8
     * @param i9
     *            標準引数9
     */
    public static void f(StringBuffer buffer, String format, int i1, int i2,
        int i3, int i4, int i5, int i6, int i7, int i8, int i9) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Integer i2Obj;
        Integer i3Obj;
        Integer i4Obj;
        Integer i5Obj;
        Integer i6Obj;
        Integer i7Obj;
        Integer i8Obj;
        Integer i9Obj;

        // -- 初期化 --
        args = new Vector(10);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        i3Obj = new Integer(i3);
        i4Obj = new Integer(i4);
        i5Obj = new Integer(i5);
        i6Obj = new Integer(i6);
        i7Obj = new Integer(i7);
        i8Obj = new Integer(i8);
        i9Obj = new Integer(i9);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(i3Obj);
        args.addElement(i4Obj);
        args.addElement(i5Obj);
        args.addElement(i6Obj);
        args.addElement(i7Obj);
        args.addElement(i8Obj);
        args.addElement(i9Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param d1
     *            標準引数1
     */
    public static void f(StringBuffer buffer, String format, double d1) {

        // -- 変数宣言 --
        Vector args;

        // -- 初期化 --
        args = new Vector(1);
        args.addElement(new Double(d1));

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param d1
     *            標準引数1
     * @param d2
     *            標準引数2
     */
    public static void f(StringBuffer buffer, String format, double d1,
        double d2) {

        // -- 変数宣言 --
        Vector args;
        Double d1Obj;
        Double d2Obj;

        // -- 初期化 --
        args = new Vector(2);
        d1Obj = new Double(d1);
        d2Obj = new Double(d2);
        args.addElement(d1Obj);
        args.addElement(d2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param d1
     *            標準引数2
     * @param i1
     *            標準引数3
     * @param i2
     *            標準引数4
     * @param s2
     *            標準引数5
     */
    public static void f(StringBuffer buffer, String format, String s1,
        double d1, int i1, int i2, String s2) {

        // -- 変数宣言 --
        Vector args;
        Double d1Obj;
        Integer i1Obj;
        Integer i2Obj;

        // -- 初期化 --
        args = new Vector(5);
        d1Obj = new Double(d1);
        i1Obj = new Integer(i1);
        i2Obj = new Integer(i2);
        args.addElement(s1);
        args.addElement(d1Obj);
        args.addElement(i1Obj);
        args.addElement(i2Obj);
        args.addElement(s2);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    /**
     * <p>
     * &nbsp;sprintf機能のf関数と同様の機能を実現します。(バッファ版)
     * </p>
     * 
     * @param buffer
     *            文字列を格納するための領域。
     * @param format
     *            書式指定文字列
     * @param s1
     *            標準引数1
     * @param i1
     *            標準引数2
     * @param d1
     *            標準引数3
     * @param d2
     *            標準引数4
     * @param i2
     *            標準引数5
     */
    public static void f(StringBuffer buffer, String format, String s1,
        int i1, double d1, double d2, int i2) {

        // -- 変数宣言 --
        Vector args;
        Integer i1Obj;
        Double d1Obj;
        Double d2Obj;
        Integer i2Obj;

        // -- 初期化 --
        args = new Vector(5);
        i1Obj = new Integer(i1);
        d1Obj = new Double(d1);
        d2Obj = new Double(d2);
        i2Obj = new Integer(i2);
        args.addElement(s1);
        args.addElement(i1Obj);
        args.addElement(d1Obj);
        args.addElement(d2Obj);
        args.addElement(i2Obj);

        // -- 書式処理をMySPrintf()に委ねる --
        MySPrintf(buffer, format, args);
        return;
    }

    // ---------------------------------------------------------------------------
    // private メソッド
    // ---------------------------------------------------------------------------

    /**
     * <p>
     * &nbsp;書式指定文字列とパラメータ引数配列をもとに文字列を抽出します。
     * 
     * <br>
     * 書式指定書式の仕様： <br>
     * %[[-][+][0][ ][#]*][[0-9]*][.[0-9]*][変数型] <br>
     * （order :
     * %[FLAG][FigureLen][PointLen][FormatOrder],"OrgValue" ）
     * </p>
     * 
     * @param buffer
     *            出力先バッファ
     * @param format
     *            書式指定文字列
     * @param args
     *            引数の配列
     */
    private static void MySPrintf(StringBuffer buffer, String format, Vector args) {

        // -- 変数宣言 --
        int nFlags; // 書式指定文字列のフラグを格納する為の値(論理和で値)
        int nPos; // 書式指定文字列の対象文字座標
        int nPlusminus; // プラスマイナス状態格納する為の変数
        // nPlusminus=0だとプラスまたは符号無し。
        // nPlusminus=1だとマイナス。
        int nIntVal;

        StringBuffer figureLen;
        StringBuffer pointLen;
        StringBuffer numBuffer;
        StringBuffer intPart;
        StringBuffer fracPart;
        String strings;
        String sepaCur;

        int nFigureLength;
        int nPointLength;
        char cOrder;
        int nArgsIdx;
        String headStr;
        String headStr2;
        int param;
        int pureLength;

        // The caller's buffer is emptied before parsing, so its old contents are replaced, not
        // appended to.
        nFlags = 0;

        nPlusminus = 0;
        nArgsIdx = 0;

        // Width and precision are collected as digit text and parsed only when used. They are
        // reset for every character of the format, so nothing carries over between conversions.
        figureLen = new StringBuffer();
        pointLen = new StringBuffer();
        headStr = "";
        headStr2 = "";

        // -- 初期化 --
        buffer.setLength(0);

        // -- 書式解析 --
        for (nPos = 0; nPos < format.length(); nPos++) {
            // -- 桁長・フラグリセット --
            figureLen.setLength(0);
            pointLen.setLength(0);
            nFlags = 0;

            // Each '%' consumes exactly one argument slot, even for an unknown type letter that
            // writes nothing; only "%%" writes a '%' and consumes none. A format that ends right
            // after '%', flags, width or '.' throws StringIndexOutOfBoundsException from charAt,
            // because no step checks the format length.
            if (format.charAt(nPos) == '%') {

                // %に着目した場合、次項目からフラグ確認へ。
                nPos++;

                // -- フラグ確認 --
                if (format.charAt(nPos) == '-' || format.charAt(nPos) == '+'
                    || format.charAt(nPos) == '0'
                    || format.charAt(nPos) == ' '
                    || format.charAt(nPos) == '#') {
                    // Flags may appear in any order and may repeat. Repeating a flag only ORs the
                    // same bit again. The loop stops at the first character that is not a flag.
                    while (true) {
                        if (format.charAt(nPos) == '-'
                            || format.charAt(nPos) == '+'
                            || format.charAt(nPos) == '0'
                            || format.charAt(nPos) == ' '
                            || format.charAt(nPos) == '#') {
                            switch (format.charAt(nPos)) {
                            case '-':
                                nFlags |= FLAG_LEFT_JUSTIFY;
                                break;
                            case '+':
                                nFlags |= FLAG_USE_SIGN;
                                break;
                            case '0':
                                nFlags |= FLAG_NOT_ZERO_SUPRESS;
                                break;
                            case ' ':
                                nFlags |= FLAG_USE_SIGN_IS_SPC;
                                break;
                            case '#':
                                nFlags |= FLAG_USE_COMMENT;
                                break;
                            default:
                                break;
                            }
                        } else {
                            break;
                        }
                        nPos++;
                    }

                    // 左寄せとゼロ埋めが両方指定された場合、左寄せを優先する。
                    if ((nFlags & FLAG_LEFT_JUSTIFY) != 0
                        && (nFlags & FLAG_NOT_ZERO_SUPRESS) != 0) {
                        // A '-' with a '0' drops the zero flag, so left-justified output is always
                        // padded with spaces on the right, never with zeros.
                        nFlags &= ~FLAG_NOT_ZERO_SUPRESS;
                    }
                }

                // -- 桁確認 --
                if (Character.isDigit(format.charAt(nPos))) {
                    // A leading '0' has already been taken as a flag, so "%05d" means zero flag
                    // plus width 5, not width 05.
                    while (Character.isDigit(format.charAt(nPos))) {
                        figureLen.append(format.charAt(nPos));
                        nPos++;
                    }
                }

                // -- 小数点以下桁確認 --
                if (format.charAt(nPos) == '.') {
                    // A '.' with no digits after it leaves the precision text empty, which %f
                    // treats the same as no precision (6).
                    nPos++;
                    while (Character.isDigit(format.charAt(nPos))) {
                        pointLen.append(format.charAt(nPos));
                        nPos++;
                    }
                }

                // -- 変数型判定 --
                cOrder = format.charAt(nPos);
                switch (cOrder) {
                case 'i': // 整数
                case 'u': // 無符号整数
                case 'd': // 10進数
                case 'D':
                    // String arguments go through Integer.parseInt, so a non-numeric string throws
                    // NumberFormatException. A null or unsupported argument becomes 0.
                    nIntVal = MyGetIntegerFromVector(args, nArgsIdx);
                    // With no flags and no width, the plain int text is appended, sign included.
                    if (nFlags == 0 && figureLen.length() == 0) {
                        buffer.append(nIntVal);
                    } else {
                        // With flags but no width, the width is taken as 0, so the value is
                        // written with its sign and no padding.
                        headStr = String.valueOf(nIntVal);
                        nPlusminus = 0;
                        // The sign is taken off first so the width test and padding count digits
                        // only, and the sign is added back in one chosen place.
                        if (headStr.charAt(0) == '-') {
                            // マイナス値であることを記録する。
                            nPlusminus = 1;
                            // headStrをマイナスをなくしたものに置き換える。
                            pureLength = headStr.length();
                            headStr = String.copyValueOf(headStr
                                .toCharArray(), 1, pureLength - 1);
                        }
                        // 指定された有効範囲のほうが出力後の文字列数の合計より少ない場合
                        // （範囲指定を完全に無視）
                        nFigureLength = figureLen.length() == 0 ? 0 : Integer
                            .parseInt(figureLen.toString());
                        // The width is compared with the digit count without the sign. Example:
                        // "%3d" with -123 gives 3 <= 3, so the output is "-123", four characters,
                        // with no padding.
                        if (nFigureLength <= headStr.length()) {
                            if (nPlusminus == 0) {
                                if ((nFlags & FLAG_USE_SIGN) != 0) {
                                    buffer.append("+" + headStr);
                                } else {
                                    buffer.append(headStr);
                                }
                            } else {
                                // The space flag only takes effect for negative values, where it
                                // replaces the '-' with ' '. Positive values never get a leading
                                // space from it.
                                if ((nFlags & FLAG_USE_SIGN_IS_SPC) != 0) {
                                    buffer.append(" " + headStr);
                                } else {
                                    buffer.append("-" + headStr);
                                }
                            }
                        } else {
                            // 指定幅が文字列より長い場合、符号分を除いた不足分を埋める
                            nFigureLength -= headStr.length();
                            if (nPlusminus != 0) {
                                nFigureLength -= 1;
                            } else if ((nFlags & FLAG_USE_SIGN) != 0) {
                                nFigureLength -= 1;
                            }
                            if ((nFlags & FLAG_LEFT_JUSTIFY) != 0) {
                                // 左寄せ
                                headStr2 = MyGetRepeatChar(
                                    nFigureLength,
                                    ' ');
                                // In left-justified output the sign comes first, then the digits,
                                // then the spaces.
                                if (nPlusminus == 0) {
                                    if ((nFlags & FLAG_USE_SIGN) != 0) {
                                        buffer.append("+" + headStr + headStr2);
                                    } else {
                                        buffer.append(headStr + headStr2);
                                    }
                                } else {
                                    if ((nFlags & FLAG_USE_SIGN_IS_SPC) != 0) {
                                        buffer
                                            .append(" " + headStr + headStr2);
                                    } else {
                                        buffer
                                            .append("-" + headStr + headStr2);
                                    }
                                }
                                // 右寄せ
                            } else {
                                // Zero padding is placed after the sign character. Example:
                                // "%+06d" with 42 gives "+00042".
                                if ((nFlags & FLAG_NOT_ZERO_SUPRESS) != 0) {
                                    headStr = MyGetRepeatChar(
                                        nFigureLength,
                                        '0') + headStr;
                                    headStr2 = "";
                                } else {
                                    headStr2 = MyGetRepeatChar(
                                        nFigureLength,
                                        ' ');
                                }
                                if (nPlusminus == 0) {
                                    if ((nFlags & FLAG_USE_SIGN) != 0) {
                                        buffer.append(headStr2 + "+" + headStr);
                                    } else {
                                        buffer.append(headStr2 + headStr);
                                    }
                                } else {
                                    if ((nFlags & FLAG_USE_SIGN_IS_SPC) != 0) {
                                        buffer.append(headStr2 + " " + headStr);
                                    } else {
                                        buffer.append(headStr2 + "-" + headStr);
                                    }
                                }
                            }
                        }
                    }

                    break;

                case 'f': // 実数
                case 'e': // 実数 指数表現
                case 'E': // 実数 指数表現

                    // -- 実数現在値の取得 --
                    sepaCur = String.valueOf(MyGetDoubleFromVector(
                        args,
                        nArgsIdx));
                    if (sepaCur.indexOf('E') >= 0) {
                        BigDecimal plainVal = new BigDecimal(sepaCur);
                        sepaCur = plainVal.setScale(
                            Math.max(plainVal.scale(), 1)).toPlainString();
                    }
                    // The double is split as text at its first '.', using the plain decimal form
                    // of the value, so exponent forms such as "1.0E10" are first written out as
                    // plain digits.
                    intPart = new StringBuffer();
                    fracPart = new StringBuffer();

                    // -- 実数の分離(小数部と整数部) --
                    MyDoubleNumSeparate(sepaCur, intPart, fracPart);

                    // -- プラスマイナス確認
                    nPlusminus = 0;
                    // The sign is read from the full text. The '-' is then removed from the
                    // integer part so that only digits stay there.
                    if (sepaCur.charAt(0) == '-') {
                        nPlusminus = 1;
                        // 整数部から先頭の'-'を取り除く
                        param = intPart.length();
                        char[] cTempStr = new char[param];
                        intPart.getChars(0, param, cTempStr, 0);
                        intPart.setLength(0);
                        intPart.append(cTempStr, 1, param - 1);
                    }

                    // -- 小数点有効桁の取得 --
                    if (pointLen.length() == 0) {
                        // Without an explicit precision, six fraction digits are used.
                        nPointLength = 6;
                    } else {
                        nPointLength = Integer.parseInt(pointLen.toString());
                    }

                    // -- 有効桁とのサイズ比較 --
                    if (fracPart.length() > 0
                        && fracPart.length() < nPointLength) {

                        // 明示的指定文字列より少ない場合、0で埋める。
                        for (param = fracPart.length(); param < nPointLength; param++) {
                            fracPart.append('0');
                        }
                    } else if (fracPart.length() > nPointLength) {
                        // ※4捨5入はしない。
                        param = fracPart.length();
                        char[] cTempStr = new char[param];
                        // Only param - 1 characters are copied. This is enough because
                        // nPointLength is less than param here, and only the first nPointLength
                        // characters are appended.
                        fracPart.getChars(0, param - 1, cTempStr, 0);
                        fracPart.setLength(0);
                        fracPart.append(cTempStr, 0, nPointLength);
                    }

                    // -- 小数点の付加判定 --
                    if (fracPart.length() != 0) {
                        sepaCur = ".";
                    } else {
                        sepaCur = "";
                    }
                    // '#' forces a trailing '.' even when there are no fraction digits.
                    if ((nFlags & FLAG_USE_COMMENT) != 0
                        && fracPart.length() == 0) {
                        sepaCur = ".";
                    }

                    // -- 符号演出 --

                    numBuffer = new StringBuffer();

                    // The sign is placed before the width step, so the width counts it. Zero
                    // padding is then inserted after the sign, as in the integer case.
                    if (nPlusminus == 0) {
                        if ((nFlags & FLAG_USE_SIGN) != 0) {
                            numBuffer.append("+" + intPart + sepaCur + fracPart);
                        } else {
                            numBuffer.append(intPart + sepaCur + fracPart);
                        }
                    } else {
                        if ((nFlags & FLAG_USE_SIGN_IS_SPC) != 0) {
                            numBuffer.append(" " + intPart + sepaCur + fracPart);
                        } else {
                            numBuffer.append("-" + intPart + sepaCur + fracPart);
                        }
                    }

                    // -- 表示桁演出 --

                    // 表示桁のディフォルトバリューを合わせる
                    if (figureLen.length() != 0) {
                        nFigureLength = Integer.parseInt(figureLen.toString());
                    } else {
                        nFigureLength = 0;
                    }
                    // 整形済み文字列の長さ
                    int pureLen = numBuffer.length();
                    // 指定幅に満たない場合は埋める
                    if (figureLen.length() != 0 && nFigureLength > pureLen) {
                        param = nFigureLength - pureLen;
                        if ((nFlags & FLAG_LEFT_JUSTIFY) != 0) {
                            // 左寄せ
                            headStr = MyGetRepeatChar(param, ' ');
                            buffer.append(numBuffer + headStr);
                        } else {
                            // 右寄せ
                            if ((nFlags & FLAG_NOT_ZERO_SUPRESS) != 0) {
                                headStr = "";
                                numBuffer.insert(nPlusminus != 0
                                    || (nFlags & FLAG_USE_SIGN) != 0 ? 1 : 0,
                                    MyGetRepeatChar(param, '0'));
                            } else {
                                headStr = MyGetRepeatChar(param, ' ');
                            }
                            buffer.append(headStr + numBuffer);
                        }
                    } else {
                        buffer.append(numBuffer.toString());
                    }

                    break;

                case 's':
                case 'S':

                    // %s accepts String and StringBuffer. Any other object, or null, is written as
                    // an empty string.
                    Object curObj_s = args.elementAt(nArgsIdx);
                    String curStr_s;
                    if (curObj_s instanceof String) {
                        curStr_s = (String) curObj_s;
                    } else if (curObj_s instanceof StringBuffer) {
                        curStr_s = ((StringBuffer) curObj_s).toString();
                    } else {
                        curStr_s = "";
                    }

                    if (figureLen.length() == 0) {
                        buffer.append(curStr_s);
                    } else {
                        // When the string is longer than the width, the count is negative and
                        // MyGetRepeatChar returns "", so the string is written whole and never
                        // truncated. Zero and sign flags have no effect for %s.
                        headStr = MyGetRepeatChar(Integer.
                            parseInt(figureLen.toString()) - curStr_s.length(),
                            ' ');
                        if ((nFlags & FLAG_LEFT_JUSTIFY) != 0) {
                            buffer.append(curStr_s + headStr);
                        } else {
                            buffer.append(headStr + curStr_s);
                        }
                    }

                    break;

                case 'x':
                case 'X':
                    StringBuffer chkBuffer_x5;

                    // -- 文字列格納 --
                    nIntVal = MyGetIntegerFromVector(args, nArgsIdx);

                    // 'x' gives lowercase digits and 'X' gives uppercase. The case of the prefix
                    // follows the same letter.
                    if (cOrder == 'x') {
                        chkBuffer_x5 = new StringBuffer(
                            MyConvInteger2HexString(nIntVal, false));
                    } else {
                        chkBuffer_x5 = new StringBuffer(MyConvInteger2HexString(
                            nIntVal,
                            true));
                    }

                    // headStr2 is set here only when '#' is present. Without '#' it is not read
                    // below.
                    if ((nFlags & FLAG_USE_COMMENT) != 0) {
                        if (cOrder == 'x') {
                            headStr2 = "0x";
                        } else {
                            headStr2 = "0X";
                        }
                    }

                    // -- 表示幅を確認 --
                    if (figureLen.length() == 0) {
                        // 指定がない場合
                        if ((nFlags & FLAG_USE_COMMENT) == 0) {
                            buffer.append(chkBuffer_x5);
                        } else {
                            buffer.append(headStr2 + chkBuffer_x5.toString());
                        }
                    } else {
                        nFigureLength = Integer
                            .parseInt(figureLen.toString());
                        param = 0;
                        if ((nFlags & FLAG_USE_COMMENT) != 0) {
                            // The width counts the two prefix characters. Example: "%#8x" with 31
                            // gives 4 pad + "0x1f".
                            param = chkBuffer_x5.length() + 2;
                        } else {
                            param = chkBuffer_x5.length();
                        }
                        if ((nFlags & FLAG_NOT_ZERO_SUPRESS) != 0) {
                            strings = MyGetRepeatChar(nFigureLength - param, '0');
                        } else {
                            strings = MyGetRepeatChar(nFigureLength - param, ' ');
                        }

                        if ((nFlags & FLAG_LEFT_JUSTIFY) != 0) {
                            if ((nFlags & FLAG_USE_COMMENT) == 0) {
                                buffer.append(chkBuffer_x5.toString() + strings);
                            } else {
                                buffer.append(headStr2 + chkBuffer_x5.toString()
                                    + strings);
                            }
                        } else {
                            if ((nFlags & FLAG_USE_COMMENT) == 0) {
                                buffer.append(strings + chkBuffer_x5.toString());
                            } else {
                                // Padding, zeros included, goes in front of the "0x" prefix.
                                // Example: "%#08x" with 31 gives "0000" + "0x1f", which is
                                // "00000x1f".
                                buffer.append(strings + headStr2
                                    + chkBuffer_x5.toString());
                            }
                        }
                    }
                    break;

                case 'o':
                    StringBuffer chkBuffer_x4;

                    // -- 文字列格納 --
                    nIntVal = MyGetIntegerFromVector(args, nArgsIdx);

                    chkBuffer_x4 = new StringBuffer(MyConvInteger2OctString(nIntVal));

                    // -- 表示幅を確認 --
                    if (figureLen.length() == 0) {
                        // 指定がない場合
                        if ((nFlags & FLAG_USE_COMMENT) == 0) {
                            buffer.append(chkBuffer_x4);
                        } else {
                            // '#' always adds a leading "0", even when the value is 0, so the
                            // output is "00".
                            buffer.append("0" + chkBuffer_x4.toString());
                        }
                    } else {
                        nFigureLength = Integer.parseInt(figureLen.toString());
                        param = 0;
                        if ((nFlags & FLAG_USE_COMMENT) != 0) {
                            // The width counts the one-character "0" prefix.
                            param = chkBuffer_x4.length() + 1;
                        } else {
                            param = chkBuffer_x4.length();
                        }
                        if ((nFlags & FLAG_NOT_ZERO_SUPRESS) != 0) {
                            strings = MyGetRepeatChar(nFigureLength - param, '0');
                        } else {
                            strings = MyGetRepeatChar(nFigureLength - param, ' ');
                        }

                        if ((nFlags & FLAG_LEFT_JUSTIFY) != 0) {
                            if ((nFlags & FLAG_USE_COMMENT) == 0) {
                                buffer.append(chkBuffer_x4.toString() + strings);
                            } else {
                                buffer.append("0" + chkBuffer_x4.toString()
                                    + strings);
                            }
                        } else {
                            if ((nFlags & FLAG_USE_COMMENT) == 0) {
                                buffer.append(strings + chkBuffer_x4.toString());
                            } else {
                                // The "0" prefix is written before the padding, unlike hex, where
                                // the padding comes first. Example: "%#5o" with 8 gives "0" + "  "
                                // + "10", which is "0  10".
                                buffer.append("0" + strings
                                    + chkBuffer_x4.toString());
                            }
                        }
                    }
                    break;

                case '%': // %そのもの
                    buffer.append('%');
                    break;

                default:
                    break;
                }
                // --変数型解釈終わり--
                if (cOrder != '%') {
                    nArgsIdx++;
                }
            } else {
                // Characters outside a conversion are copied as they are. There is no escape other
                // than '%'.
                buffer.append(format.charAt(nPos));
            }
        }
        return;
    }

    /**
     * <p>
     * double数値を整数部
     * と小数部に分けて抽出します。
     * </p>
     * 
     * @param strings
     *            対象文字列
     * @param intBuffer
     *            実数より抽出した整数部格納バッファ
     * @param fracBuffer
     *            実数の少数部格納バッファ
     */
    private static void MyDoubleNumSeparate(String strings,
        StringBuffer intBuffer, StringBuffer fracBuffer) {

        // -- 変数宣言 --
        int nSearchVal;
        int nLengthVal;

        // -- 初期化 --
        nSearchVal = 0;
        // Everything before the first '.' goes to the integer part, including any '-'. Text with
        // no '.' leaves the fraction empty.
        nLengthVal = strings.length();

        // -- 整数検索 --
        for (nSearchVal = 0; nSearchVal < nLengthVal; nSearchVal++) {
            if (strings.charAt(nSearchVal) == '.') {
                break;
            }

            // バッファに値を格納
            intBuffer.append(strings.charAt(nSearchVal));
        }

        // -- 小数部取得 --
        if (nSearchVal != nLengthVal) {
            if (strings.charAt(nSearchVal) == '.') {
                int len = nLengthVal - nSearchVal - 1;
                // A trailing '.' with nothing after it leaves the fraction buffer empty.
                if (len <= 0) {
                    return;
                }
                char[] temp = new char[len];
                strings.getChars(nSearchVal + 1, nLengthVal, temp, 0);
                fracBuffer.append(temp);
            }
        }

        return;
    }

    /**
     * <p>
     * &nbsp;数値をヘキサ文字列に変換します。
     * </p>
     * 
     * @param num
     *            変換する整数値
     * @param large
     *            大文字で出力する場合true
     * @return 16進数文字列
     */
    private static String MyConvInteger2HexString(int num, boolean large) {

        // -- 変数宣言 --
        int nCount;
        StringBuffer encryptBuff;

        // -- 初期化 --
        nCount = 0;
        int iTmp;
        int iSts;
        encryptBuff = new StringBuffer();

        // -- 特別処理「 値ゼロ時の処理 」 --
        if (num == 0) {
            return "0";
        }

        // -- ヘキサ文字列へ変換 --
        for (nCount = 0; nCount < 8; nCount++) {
            // 数値の上位より4Bitずつ取得
            if (nCount == 7) {
                iSts = num & nHexValues[nCount];
            } else {
                iSts = (num & nHexValues[nCount]) >> (7 - nCount) * 4;
            }

            // 取得した値の下位4Bit取得(0xf(1111)でAND)
            iTmp = iSts & 0x0f;

            // 文字列配列取得
            if (encryptBuff.length() == 0) {
                // 先頭の「0」は省く
                if (iTmp != 0) {
                    if (large) {
                        encryptBuff.append(cHexStrs[iTmp]);
                    } else {
                        encryptBuff.append(cHexStrs2[iTmp]);
                    }
                }
            } else {
                if (large) {
                    encryptBuff.append(cHexStrs[iTmp]);
                } else {
                    encryptBuff.append(cHexStrs2[iTmp]);
                }
            }
        }

        // 文字列戻り値を用意
        return encryptBuff.toString();
    }

    /**
     * <p>
     * &nbsp;数値を8進数文字列に変換します。
     * </p>
     * 
     * @param num
     *            変換する整数値
     * @return 8進数文字列
     */
    private static String MyConvInteger2OctString(int num) {

        // -- 変数宣言 --
        int nCount;
        StringBuffer encryptBuff;

        // -- 初期化 --
        nCount = 0;
        int iTmp;
        int iSts;
        encryptBuff = new StringBuffer();

        // -- 特別処理「 値ゼロ時の処理 」 --
        if (num == 0) {
            return "0";
        }

        // -- 8進数文字列へ変換 --
        for (nCount = 0; nCount < 11; nCount++) {
            // 数値の上位より3Bitずつ取得
            if (nCount == 10) {
                iSts = num & nOctValues[nCount];
            } else {
                iSts = (num & nOctValues[nCount]) >> (10 - nCount) * 3;
            }

            // 取得した値の下位3Bit取得(0x7(111)でAND)
            iTmp = iSts & 0x07;

            // 文字列配列取得
            if (encryptBuff.length() == 0) {
                // 先頭の「0」は省く
                if (iTmp != 0) {
                    encryptBuff.append(iTmp);
                }
            } else {
                encryptBuff.append(iTmp);
            }
        }

        // 文字列戻り値を用意
        return encryptBuff.toString();
    }

    /**
     * <p>
     * &nbsp;任意の文字を引数のループカウンタ分くり返した文字列を生成
     * します。
     * </p>
     * 
     * @param count
     *            リピートカウント
     * @param printChar
     *            繰り返し文字
     * @return 指定された文字を指定件数、繰り返した文字列
     */
    private static String MyGetRepeatChar(int count, char printChar) {

        // -- 変数宣言 --
        int nCounter;

        // -- 初期化 --
        nCounter = 0;
        StringBuffer strBuf = new StringBuffer();

        // -- 繰り返し文字列生成 --
        for (nCounter = 0; nCounter < count; nCounter++) {
            strBuf.append(printChar);
        }

        return strBuf.toString();
    }

    /**
     * <p>
     * &nbsp;可変長配列 bufferの index番目の要素を実数 で戻します。
     * </p>
     * 
     * @param buffer
     *            元となる可変長配列
     * @param index
     *            配列番号
     * @return 切り出し要素
     */
    private static double MyGetDoubleFromVector(Vector buffer, int index) {

        Object cur = buffer.elementAt(index);
        double temp;

        // Only numeric wrappers are converted. A String, null or any other type gives 0.0 here,
        // unlike the integer reader, which parses strings.
        if (cur instanceof Integer) {
            temp = ((Integer) cur).doubleValue();
        } else if (cur instanceof Byte) {
            temp = ((Byte) cur).doubleValue();
        } else if (cur instanceof Float) {
            temp = ((Float) cur).doubleValue();
        } else if (cur instanceof Double) {
            temp = ((Double) cur).doubleValue();
        } else if (cur instanceof Long) {
            temp = ((Long) cur).doubleValue();
        } else {
            // nullや不明な形式の場合は0とする
            temp = 0;
        }

        return temp;
    }

    /**
     * <p>
     * &nbsp;可変長配列 bufferの index番目の要素を数値 で戻します。
     * </p>
     * 
     * @param buffer
     *            元となる可変長配列
     * @param index
     *            配列番号
     * @return 切り出し要素
     */
    private static int MyGetIntegerFromVector(Vector buffer, int index) {

        Object cur = buffer.elementAt(index);
        int temp;

        // Double and Float are cut toward zero and Long keeps only its low 32 bits. Example: 2.9
        // gives 2 and 4294967297L gives 1.
        if (cur instanceof Integer) {
            temp = ((Integer) cur).intValue();
        } else if (cur instanceof Byte) {
            temp = ((Byte) cur).intValue();
        } else if (cur instanceof Float) {
            temp = ((Float) cur).intValue();
        } else if (cur instanceof Double) {
            temp = ((Double) cur).intValue();
        } else if (cur instanceof Long) {
            temp = ((Long) cur).intValue();
        } else if (cur instanceof String) {
            // A non-numeric string throws NumberFormatException here, which stops the whole
            // formatting call.
            temp = Integer.parseInt(((String) cur));
        }
        else {
            // nullや不明な形式の場合は0とする
            temp = 0;
        }

        return temp;
    }
}
