/*
 * Two-value switch with a single target method. The base compareValue returns 0 when either value
 * differs from the stored pair and 1 when both match. As a result, the method in slot 0 runs only
 * on a change, and a repeat calls nothing.
 */
package jp.co.cybelio.vfreport;

/**
 *
 * ART4Driverにおいて、文字種別、文字サイズという二つのファクターに応じて
 * スイッチ処理を定義するクラス。文字種別に応じて内部的にメソッドチェンジを
 * 行った上で、メソッド本体が起動される。
 *
 */
class ART4JointSwitch extends ART4Switch {

    /**
     * コンストラクタ。
     *
     * @param driver スイッチ処理側オブジェクト。ジャンプ先メソッドはこのオブジェクトに
     *               対して実行される。
     * @param methodName ジャンプ先メソッド名。引数には文字種別、文字サイズの順に２つ
     *              の判定結果が渡される。
     */
    public ART4JointSwitch(Object driver, String methodName) throws NoSuchMethodException {
        super(driver, 2);
        defineMethods(new String[]{methodName});
    }

    /**
     * 文字種別、文字サイズといった２つの判定結果を受け、メソッドチェンジをかける。
     */
    public void turn(int param1, int param2) {
        super.turn(new int[]{param1, param2});
    }
}
