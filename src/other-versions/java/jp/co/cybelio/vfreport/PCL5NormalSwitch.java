/*
 * Switch over one int: turn calls the first method when the value differs from the stored one, and
 * the second when the value repeats. The one-name constructor leaves the second null, so repeats
 * do nothing. getValue returns -1 from construction until the first change.
 */
package jp.co.cybelio.vfreport;

/**
 * スイッチ切替機能のPCL5用サポートクラス。<br>
 * １つのパラメータをもつメソッドのスイッチを定義します。
 */

class PCL5NormalSwitch extends PCL5Switch {

    public PCL5NormalSwitch(Object dest, String func1, String func2)
        throws NoSuchMethodException {
        super(dest, 1);

        String func[] = new String[2];
        func[0] = func1;
        func[1] = func2;

        defineMethods(func);
    }

    public PCL5NormalSwitch(Object dest, String func)
        throws NoSuchMethodException {
            this(dest, func, null);
    }

    /** 値更新及びメソッド呼び出しを行います。 */
    public void turn(int p1) {
        int param[] = new int[1];

        param[0] = p1;

        super.turn(param);
    }

    /** 設定されている値を返します。*/
    public int getValue() {
        return super.getValue(0);
    }

}
