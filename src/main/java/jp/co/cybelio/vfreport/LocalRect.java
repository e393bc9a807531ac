/*
 * Stores a rectangle by its two corners, with setters only for the vertical edges. It tests
 * whether a vertical position, or another rectangle's top or bottom edge, falls inside its
 * vertical span.
 */
package jp.co.cybelio.vfreport;

/**
 * <p>Description: １ページ分のフォームサイズ保持</p>
 */

class LocalRect {
    private int fX1;
    private int fY1;
    private int fX2;
    private int fY2;

//デフォルトコンストラクタ
    LocalRect(){
        fX1 = 0;
        fY1 = 0;
        fX2 = 0;
        fY2 = 0;
    }

    LocalRect(int x1,int y1, int x2,int y2){
      fX1=x1;
      fY1=y1;
      fX2=x2;
      fY2=y2;
    }

    /**
     *親ページのサイズで作成
     * @param x
     * @param y
     */
    LocalRect(int x,int y){
        fX1 = 0;
        fY1 = 0;
        fX2 = x;
        fY2 = y;
    }

    public int getX1(){
        return(fX1);
    }

    public int getY1(){
        return(fY1);
    }

    public int getX2(){
        return(fX2);
    }

    public int getY2(){
        return(fY2);
    }

    public void setY1(int y1){
        fY1 = y1;
    }

    public void setY2(int y2){
        fY2 = y2;
    }

    public boolean isWithinY(int top){
        boolean judge = false;

        // Both bounds are inclusive, so a top equal to fY1 or fY2 counts as inside.
        if( (top >= fY1) && (top <= fY2) ){
            judge = true;
        }

        return judge;
    }

    public boolean isWithinY(LocalRect rc){
        boolean judge = false;

        // True only if one of rc's edges lies in this span; for this 10 to 20 and rc 5 to 25 the
        // result is false even though rc covers this span.
        if(isWithinY(rc.fY1) || isWithinY(rc.fY2)){
            judge = true;
        }

        return judge;
    }

}
