package jp.co.cybelio.vfreport;

/**
 * 幅と高さを表現するクラスです。
 *
 */
public class Size {
    public static final String cvsid = "$Revision: 5.0 $";

    private double fWidth = 0;
    private double fHeight = 0;

    /**
     * コンストラクタです。
     * デフォルトで（0，0）に初期化されます。
     */
    public Size() {
        // The fields start at 0 already; the delegation keeps all setting of the fields in set.
        this(0, 0);
    }

    /**
     * Sizeを生成するコンストラクタです。
     * @param width 矩形の幅
     * @param height 矩形の高さ
     */
    public Size(double width, double height) {
        set(width, height);
    }

    /**
     * Sizeのメンバ値を設定します。
     * @param width 矩形の幅
     * @param height 矩形の高さ
     */
    public void set(double width, double height) {
        // The values are stored as given, with no check for negatives or NaN.
        fWidth = width;
        fHeight = height;
    }

    /**
     * Sizeの幅を戻します。
     * @return 幅
     */
    public double getWidth() {
        return fWidth;
    }

    /**
     * Sizeの高さを戻します。
     * @return 高さ
     */
    public double getHeight() {
        return fHeight;
    }


}
