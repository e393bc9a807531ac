/*
 * Mutable integer position with no range checks. The no-argument constructor delegates to the
 * two-argument one, which calls set, so set is the single place where both coordinates are
 * written.
 */
package jp.co.cybelio.vfreport;

/**
 * 位置
 */
public class Position {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * 座標
     */
    private int fPosX;
    private int fPosY;

    /**
     * 原点でPositionを生成します。
     */
    public Position() {
        // Delegates so that a default position is exactly (0, 0).
        this(0, 0);
    }

    /**
     * x,yの位置で生成します。
     */
    public Position(int anPosX, int anPosY) {
        set(anPosX, anPosY);
    }

    /**
     * 現在の印刷位置を設定します。
     */
    public void set(int anPosX, int anPosY) {
        fPosX = anPosX;
        fPosY = anPosY;
    }

    /**
     * 現在のX座標を取得します。
     */
    public int getX() {
        return fPosX;
    }

    /**
     * 現在のY座標を取得します。
     */
    public int getY() {
        return fPosY;
    }
}
