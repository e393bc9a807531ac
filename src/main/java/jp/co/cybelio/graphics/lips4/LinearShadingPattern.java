/*
 * Holds a two-color linear gradient from (x1,y1) to (x2,y2) over rect and renders it as raw RGB
 * bytes, three per pixel, row by row. The coordinates, rect and index are fields inherited from
 * ShadingPattern.
 */
package jp.co.cybelio.graphics.lips4;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/** 変化方向が線形のShadingPatternオブジェクトを定義します。 */
public class LinearShadingPattern extends ShadingPattern {

    public static final String cvsid = "$Revision: 5.0 $";

    /** カラー1 */
    Color color1;
    /** カラー2 */
    Color color2;
    /** 
     * サイクリックを使用するかどうか<br>
     * true：カラー1、カラー2、サイクリック<br>
     * false：カラー1、カラー2<br>
     */
    boolean fCyclic;			

    /** コンストラクタ */
    public LinearShadingPattern (double x1, double y1, Color color1, 
        double x2, double y2, Color color2,
        Rectangle2D.Double rect, boolean fCyclic, int index) {
        this.index = index;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color1 = color1;
        this.color2 = color2;
        this.fCyclic = fCyclic;
        this.rect = rect;
    }

    /** Shadingパターンのイメージデータ(RGB)を作成します。 */
    public byte[] getDataSourceByte(int width, int height){
        double r1, g1, b1, r2, g2, b2;
        int index;
        double t;
        double dx, dy;
        double p;
        double dist;
        byte[] imgBytes = null;
        int[] cols = new int[3];

        r1 = color1.getRed();
        g1 = color1.getGreen();
        b1 = color1.getBlue();
        r2 = color2.getRed();
        g2 = color2.getGreen();
        b2 = color2.getBlue();

        // Sample column x maps to rect.x + x*rect.width/(width-1), so the first and last columns
        // land on rect's edges, and rows map the same way.
        imgBytes = new byte[width * height * 3];
        int count = 0;
        dx = x2 - x1;
        dy = y2 - y1;
        dist = dx * dx + dy * dy;

        for(int y=0; y<height; y++) {
            p = rect.y + y*rect.height/(height-1);
            for(int x=0; x<width; x++) {
                if(dist > 0) {
                    // t projects the sample onto the gradient vector and divides by its squared
                    // length, so t is 0 at (x1,y1) and 1 at (x2,y2). For example, with the points
                    // at x=0 and x=10 on the same y, a sample at x=5 gives t=0.5, which is the
                    // middle color.
                    t = (rect.x+x*rect.width/(width-1)-x1)*dx + (p-y1)*dy;
                    t /= dist;
                    if(!fCyclic){
                        if(t<0.0) t = 0.0;
                        if(t>1.0) t = 1.0;
                    }
                    // Without cyclic mode t is clamped, so t=1 gives index 1, the fraction flips 0
                    // to 1, and the result is color2. In cyclic mode odd periods are mirrored:
                    // t=1.3 gives a fraction of 0.3, which reverses to 0.7.
                    index = (int)Math.floor(t);
                    t -= index;
                    if(index%2!=0) t=1.0-t;
                    cols[0] = (int)(r1 + t*(r2-r1));
                    cols[1] = (int)(g1 + t*(g2-g1));
                    cols[2] = (int)(b1 + t*(b2-b1));
                }
                else {
                    // A zero-length gradient paints every pixel with color1.
                    cols[0] = (int)(r1);
                    cols[1] = (int)(g1);
                    cols[2] = (int)(b1);
                }
                
                for(int i=0; i<3; i++){
                    // Values of 128 and above are shifted by -256, which stores the same low byte
                    // as a plain cast would.
                    if(cols[i]<128) {
                        imgBytes[count++] = (byte)cols[i];
                    } else {
                        imgBytes[count++] = (byte)(cols[i]-256);
                    }
                }
            }
        }

        return imgBytes;
    }
}
