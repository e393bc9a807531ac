/*
 * Reflection-based dispatcher. turn compares incoming ints with the stored parameter values
 * through compareValue, which subclasses override, and uses the result as an index into function.
 * When a method sits at that index, turn stores the new values and invokes the method on target
 * with them boxed as Integer arguments. defineMethods must run before turn, because function is
 * null until then.
 */
package jp.co.cybelio.vfreport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * ART4Driverにおいてのスイッチ処理を定義するクラス。
 * 判定結果に応じて特定のメソッドを起動する。
 *
 */
class ART4Switch {
    protected Object target;
    protected Method[] function;
    protected int[] parameter;
    private Class[] argtypes;
    private Object[] args;

    /**
     * コンストラクタ。
     *
     * @param target メソッドを呼び出す対象のオブジェクト。
     * @param argcnt 判定に使うint引数の数。
     */
    public ART4Switch(Object target, int argcnt) throws NoSuchMethodException {
        this.target = target;
        // Every method looked up later must take exactly argcnt int parameters, since these types
        // are passed to getMethod.
        argtypes = new Class[argcnt];
        args = new Object[argcnt];
        parameter = new int[argcnt];
        for (int i = 0; i < argcnt; i++) {
            argtypes[i] = int.class;
        }
        init();//全パラメータを未設定(-1)にしておく
    }

    /**
     * 使用するメソッドを定義する。
     *
     * @param methodNameList 判定結果ごとのチェンジ先メソッド名の配列。
     *        nullの位置ではメソッドを呼び出さない。
     */
    public void defineMethods(String[] methodNameList) {
        try {
            // getMethod finds only public methods. A name that is not found is printed rather than
            // rethrown, which leaves that slot and every later slot null, so turn skips them.
            function = new Method[methodNameList.length];
            for (int i = 0; i < methodNameList.length; i++) {
                if (methodNameList[i] != null) {
                    function[i] = target.getClass().getMethod(
                            methodNameList[i], argtypes);
                }
            }
        }
        catch (NoSuchMethodException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public void init() {
        init(-1);
    }

    public void init(int value) {
        for (int i = 0; i < parameter.length; i++) {
            parameter[i] = value;
        }
    }

    protected int compareValue(int[] param) {
        boolean status = true;
        // Returns 1 only when every value equals the stored one, else 0. Under this default, slot
        // 0 is the method for a change and slot 1 the method for a repeat.
        for (int i = 0; i < param.length; i++) {
            if (parameter[i] != param[i]) {
                status = false;
            }
        }
        return status ? 1 : 0;
    }

    /**
     * 判定結果を受け、メソッドチェンジをかける。
     */
    public void turn(int[] argList) {
        try {
            int conditionId = compareValue(argList);
            // Stored values are updated only when a method is actually invoked, so a change that
            // lands on a null or out-of-range slot is not remembered and is compared again next
            // time.
            if (conditionId < function.length && function[conditionId] != null) {
                for (int i = 0; i < argList.length; i++) {
                    args[i] = new Integer(argList[i]);
                    parameter[i] = argList[i];
                }
                function[conditionId].invoke(target, args);
            }
        }
        catch (InvocationTargetException e) {
            System.out.println(e);
            Throwable nested = e.getTargetException();
            System.out.println(nested);
            nested.printStackTrace();
        }
        catch (IllegalAccessException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public int getValue(int idx) {
        return parameter[idx];
    }
}
