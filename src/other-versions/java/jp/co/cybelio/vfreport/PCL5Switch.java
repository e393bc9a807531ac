/*
 * Calls a public method of a target object by reflection whenever turn receives int values. The
 * method is chosen by whether the values match the stored ones: compareValue gives 0 for a change
 * and 1 for a repeat, and that result indexes the function array filled by defineMethods. A
 * subclass fixes the parameter count and supplies the method names. Stored values start at -1 and
 * are replaced only when a method is invoked, and failures during turn are rethrown as
 * RuntimeException.
 */
package jp.co.cybelio.vfreport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * スイッチ切替機能のPCL5用サポートクラス。<br>
 * 基本となるスイッチ制御機能のみを定義します。<br>
 * パラメータの数はPCL5Switchを継承したクラスが決定します。
 */

class PCL5Switch {
    protected int parameter[];

    protected Object target;
    protected Method function[];

    private Class argtypes[];
    private Object args[];

    public PCL5Switch(Object dest, int count)
        throws NoSuchMethodException {
        target = dest;

        // Each target method must take exactly count int parameters, since getMethod matches
        // parameter types exactly.
        argtypes = new Class[count];
        args = new Object[count];
        parameter = new int[count];

        for(int i = 0; i < count; i++)
            argtypes[i] = int.class;

        init();
    }

    /**
     * スイッチする対象になるメソッドを登録、定義します。
     */
    public void defineMethods(String func[]) {
        try {
            function = new Method[func.length];

            for(int i = 0; i < func.length; i++) {
                // A null name leaves its slot empty; a name that is not found is printed and stops
                // the loop, leaving that slot and all later ones null, which turn then skips.
                if (func[i] != null)
                    function[i] = target.getClass().getMethod(func[i],
                                                              argtypes);
            }
        } catch (NoSuchMethodException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * 現在の状態をリセットします。<br>
     * 通常は-1(未定義の番号)を設定します。
     */
    public void init() {
        init(-1);
    }

    public void init(int num) {
        for(int i = 0; i < parameter.length; i++)
            parameter[i] = num;
    }

    /**
     * 現在のPCL5Switch設定値と比較して一致しているかを判断する。<br>
     * 必要ならパラメータは継承クラスでOverrideする。
     *
     * @param p 比較するパラメータ
     * @return 一致していれば1、そうでなければ0
     */
    protected int compareValue(int p[]) {
        // E.g. stored {-1,-1} with p {3,4} gives 0, while p equal to the stored values gives 1.
        int seek = 1;  // ひとつもミスマッチがなければ一致！
        for(int i = 0; i < p.length; i++) {
            if (parameter[i] != p[i]) seek = 0;
        }

        return seek;
    }

    /** 値更新及びメソッド呼び出しを行います。 */
    public void turn(int p[]) {
        try {
            int seek = compareValue(p);
            // A result beyond the array or a null slot means no call, and the stored values stay
            // as they were.
            if (seek < function.length) {
                if (function[seek] != null) {
                    for(int i = 0; i< p.length; i++) {
                        args[i] = new Integer(p[i]);
                        parameter[i] = p[i];
                    }

                    // args is one array shared by all calls and refilled just before each invoke.
                    function[seek].invoke(target, args);
                }
            }

        } catch (InvocationTargetException e) {
            System.out.println(e);
            Throwable te = e.getTargetException();
            System.out.println(te);
            te.printStackTrace();
            // Any failure while invoking is passed on to the caller.
            throw new RuntimeException(te);
        } catch (IllegalAccessException e) {
            System.out.println(e);
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /** 設定されている値を返します。*/
    public int getValue(int index) {
        return parameter[index];
    }

}
