/*
 * Switch over two ints: the constructor looks up one public (int, int) method on dest, and turn
 * calls it only when the pair differs from the stored pair.
 */
package jp.co.cybelio.vfreport;

/**
 * スイッチ切替機能のPCL5用サポートクラス。<br>
 * 2つのパラメータを持つ切り替え機能を定義します。
 */

class PCL5JointSwitch extends PCL5Switch {

    public PCL5JointSwitch(Object dest, String func)
        throws NoSuchMethodException {
        super(dest, 2);

        String func2[] = new String[1];
        func2[0] = func;

        defineMethods(func2);
    }

    /** 値更新及びメソッド呼び出しを行います。 */
    public void turn(int p1, int p2) {
        int param[] = new int[2];

        param[0] = p1;
        param[1] = p2;

        super.turn(param);
    }

}
