/*
 * Holds one image's file path, its position and size in dots, and a temporary delete mark, and
 * turns that box into grid rows and columns by dividing by a given cell width or height. Set the
 * position and size before asking for rows or columns, since those methods read the stored values.
 */
package jp.co.cybelio.vfreport;

class SVFImage {
    String imagePath;
    int dotX;
    int dotY;
    int dotWidth;
    int dotHeight;
    boolean delFlag;

    //  イメージX座標を設定します
    public void setPosX(int x) {
        dotX = x;
    }

    //  イメージY座標を設定します
    public void setPosY(int y) {
        dotY = y;
    }

    //  イメージの縦幅を設定します
    public void setHeight(int height) {
        dotHeight = height;
    }

    //  イメージの横幅を設定します
    public void setWidth(int width) {
        dotWidth = width;
    }

    //  イメージX座標を返します
    public int getPosX() {
        return dotX;
    }

    //  イメージY座標を返します
    public int getPosY() {
        return dotY;
    }

    //  イメージの横幅を返します
    public int getWidth() {
        return dotWidth;
    }

    //  イメージの縦幅を返します
    public int getHeight() {
        return dotHeight;
    }

    ////////////////////////////////////////////////////////////////////////////
    //  行・列サーチのメソッド群

    //  イメージ開始列を返します
    public int getStartCol(double dotColWidth) {
        // Adding 0.1 before truncating lets a quotient just under a whole number count as that
        // number: dotX 59 with width 20 gives 2.95 + 0.1 = 3.05, so column 3, while dotX 50 gives
        // 2.6, so column 2.
        return (int) (0.1 + dotX / dotColWidth);
    }

    //  イメージ開始行を返します
    public int getStartRow(double dotRowHeight) {
        return (int) (0.1 + dotY / dotRowHeight);
    }

    //  イメージ終端列を返します
    public int getEndCol(double dotColWidth) {
        // Uses the right edge dotX + dotWidth with the same 0.1 lift, so a zero width gives the
        // start column.
        return (int) (0.1 + (dotX + dotWidth) / dotColWidth);
    }

    //  イメージ終端行を返します
    public int getEndRow(double dotRowHeight) {
        return (int) (0.1 + (dotY + dotHeight) / dotRowHeight);
    }

    //////////////////////////////////////////////////////////////////////////
    //  テンポラリ削除用フラグ

    public void setDeleteFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public boolean isDelete() {
        return delFlag;
    }
    //////////////////////////////////////////////////////////////////////////
    //  イメージパス

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
