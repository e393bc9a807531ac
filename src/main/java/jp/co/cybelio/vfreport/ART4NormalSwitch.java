/*
 * One-value switch. The base comparison gives 0 on a change and 1 on a repeat, so methodName runs
 * when the value differs from the stored one and alternate runs when it repeats.
 */
package jp.co.cybelio.vfreport;

/**
 *
 * ART4Driverにおいて、文字種別、文字サイズのいずれか一つの要因によって
 * スイッチ処理を行うためのクラス。
 *
 */
class ART4NormalSwitch extends ART4Switch {

    /**
     * コンストラクタ。
     * 値が変化した場合はmethodName、変化しない場合はalternateのメソッドを呼び出す。
     */
    public ART4NormalSwitch(Object driver, String methodName, String alternate) throws NoSuchMethodException {
        super(driver, 1);
        defineMethods(new String[]{methodName, alternate});
    }

    /**
     * With no alternate, slot 1 is null, so a repeated value calls nothing.
     */
    public ART4NormalSwitch(Object driver, String methodName) throws NoSuchMethodException {
        this(driver, methodName, null);
    }


    /**
     * 文字種別、文字サイズのいずれかの判定結果を受け、メソッドチェンジをかける。
     */
    public void turn(int param) {
        super.turn(new int[]{param});
    }

    /**
     * Returns the last value stored by a turn that invoked a method, or -1 before any has.
     */
    public int getValue() {
        return getValue(0);
    }
}
