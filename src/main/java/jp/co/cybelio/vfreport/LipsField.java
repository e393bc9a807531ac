/*
 * Holds one text field's position, height, column width in bytes, font type and baseline, together
 * with its text. Each setText pads the text so it fills the declared column width. Callers mark
 * the field consumed with setUsed, and each setText clears that mark again.
 */
package jp.co.cybelio.vfreport;

class LipsField {
     // 個々のフィールドクラス...宣言
    //縦のサイズ+座標+横ケタ数
    private int fX;
    private int fY;
    private int fKeta;
    private int fSize;
    //(0 ＭＳゴシック  1 ＭＳ明朝)
    private int fType;
    private int fBase;
    private java.lang.String fText;
    private boolean fUsed;

    LipsField() {
    }

    LipsField(int x, int y, int height,int keta, int ftype,int bl){
        fX    = x;
        fY    = y;
        fKeta = keta;
        fSize = height;
        fType = ftype;
        fBase = bl;
    }

    /**
     * The bytes are decoded with the platform default charset, while their raw count drives the
     * padding.
     */
    public void setText(byte buf[]){
        if(buf.length > 0){
            fText = new String(buf);
        }else{
            fText = "";
        }

        int space;
        int i;

        // Font type 1 pads with full-width spaces that count as two bytes each; other types pad
        // with one-byte spaces. The count is (fKeta - byte length) / space, so fKeta 10 with 4
        // bytes and type 1 appends 3 full-width spaces. Text longer than fKeta gets no padding and
        // is not cut.
        if(fType == 1){
            space = 2;
        }else{
            space = 1;
        }
        for(i = 0; i < (fKeta - buf.length)/space; i++){
            if(fType == 1){
                fText = fText + "　";
            }else{
                fText = fText + " ";
            }
        }
        fUsed = false;
    }

    public void setText(java.lang.String data) {
        byte bp[];
        int i = 0;

        fText = data;
        try {
            // Width is measured in Shift_JIS bytes; if encoding fails the length counts as 0, so
            // the full fKeta width of padding is appended.
            bp = data.getBytes("SJIS");
        }
        catch (Exception e) {
            bp = new byte[0];
        }

        int space;

        if (fType == 1) {
            space = 2;
        }
        else {
            space = 1;
        }
        for (i = 0; i < (fKeta - bp.length) / space; i++) {
            if (fType == 1) {
                fText = fText + "　";
            }
            else {
                fText = fText + " ";
            }
        }
        fUsed = false;
    }

    public void setUsed(){
        fUsed = true;
    }

    public int getX(){
        return fX;
    }

    public int getY(){
        return fY;
    }

    /**
     * Returns the height passed to the constructor.
     */
    public int getHieght(){
        return fSize;
    }

    public java.lang.String getText(){
        return fText;
    }

    public boolean isUsed(){
        return fUsed;
    }

    public int getBaseLine(){
        return fBase;
    }

}
