package jp.co.cybelio.vfreport;

/**
 *
 * ART4Driverにおいて、パス（線や面の定義）の処理を行うクラス。
 * 直線や弧を連結して閉路を生成し、線または塗りつぶしとして出力する。
 *
 */
class ART4Path {
    private boolean started;
    private boolean arc;
    private int endX;
    private int endY;
    protected VfrART4Driver pDriver;
    protected ART4 cDriver;

    /**
     * コンストラクタ。
     *
     * @param cDriver 線種等の描画環境の設定を行うオブジェクト。
     * @param pDriver パスの出力を行うART4のデバイスドライバ。
     */
    public ART4Path(ART4 cDriver, VfrART4Driver pDriver) {
        this.pDriver = pDriver;
        this.cDriver = cDriver;
        this.started = false;
        this.arc = false;
    }

    /**
     * 直線パスを生成する。
     *
     * @param x 着点のX座標。
     * @param y 着点のY座標。
     */
    public void setCorner(int x, int y) {
        // A line to the current end point is skipped. After an arc the end point is not known, so
        // the corner is always emitted.
        if (!started || arc || x != endX || y != endY) {
            if (!started) {
                // The first point of a path starts it, and later points add corners.
                pDriver.startPath(x, y);
            }
            else {
                pDriver.setPathCorner(x, y);
            }
            endX = x;
            endY = y;
            started = true;
            arc = false;
        }
    }

    /**
     * 弧パスを生成する。
     *
     * @param x 弧の中心のX座標。
     * @param y 弧の中心のY座標。
     * @param radius 半径。
     * @param angle1 開始角。
     * @param angle2 終了角。
     */
    public void setArc(int x, int y, int radius, int angle1, int angle2) {
        // The arc's end point is not tracked, which is why arc is set: the next corner is then
        // always emitted.
        pDriver.setPathArc(x, y, radius, angle1, angle2);
        arc = true;
        started = true;
    }

    /**
     * パスを閉じて線や面を生成する。
     *
     * @param kind 0以外なら線を描画する。
     * @param mode 0以外なら塗りつぶす。
     */
    public void close(int kind, int mode) {
        pDriver.closePath();
        if (kind != 0) {//線なら
            // The fill has to keep the path so that stroke can still use it afterwards.
            if (mode != 0) {//塗りつぶしも必要な場合は、ペイントしてから線描画
                pDriver.fillKeep();
            }
            // The line environment is set up just before stroke so that the stroke uses the
            // current line settings.
            cDriver.fCurrent.initLineEnvironment();
            pDriver.stroke();
        }
        else {//塗潰しなら
            if (mode != 0) {
                pDriver.fill();
            }
        }
    }
}
