/*
 * Holds one paper size as a PCL size code plus short and long side lengths, and maps them to
 * height and width for an orientation: direction 0 gives the long side as height and the short
 * side as width, and any other value swaps them. The A5 flag starts false and changes only through
 * setA5.
 */
package jp.co.cybelio.vfreport;

/**
 * 基紙サイズを格納するクラス。
 */

class PCL5PaperSize {

    /** PCL上の用紙サイズコード */
    private int code;

    private int shortLength;

    private int longLength;

    private boolean a5;

    public PCL5PaperSize(int code, int short_l, int long_l) {
        this.code = code;
        shortLength = short_l;
        longLength = long_l;
        a5 = false;
    }

    public void setA5(boolean set) {
        a5 = set;
    }

    public int getCode() {
        return code;
    }
    public int getHeight(int direction) {
        if(direction == 0)
            return longLength;
        else
            return shortLength;
    }
    public int getWidth(int direction) {
        if(direction != 0)
            return longLength;
        else
            return shortLength;
    }
    /**
     * Direction 0 stores height as the short side and width as the long side; any other direction
     * does the opposite.
     */
    public void setSize(int direction, int height, int width) {
        if(direction == 0) {
            shortLength = height;
            longLength = width;
        } else {
            longLength = height;
            shortLength = width;
        }
    }

    public boolean isA5() {
        return a5;
    }
}
