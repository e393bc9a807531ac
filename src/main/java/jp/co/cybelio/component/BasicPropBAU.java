/*
 * Holds the geometry and style of a U-turn block arrow and turns them into an outline. The two
 * points (x1,y1) and (x2,y2) are the tail and the tip, and arrowPos chooses which is which.
 * toGeneralPath draws the outline in a local frame: the first leg runs along +x from the origin,
 * bends through a half-circle at x = w, and returns at y = length to the tip. setTransform then
 * mirrors or rotates that frame and moves it onto the tail, according to startDirection. translate
 * and magnify change the fields in place, and setSpecificItem and checkAttrConsistent add this
 * shape's colour keys and checks to the superclass's handling.
 */
package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 *
 * 基本図形コンポーネント(ブロック矢印UTurn)の属性を持つクラスです。<BR>
 *
 */
public class BasicPropBAU extends AbstractBasicProperties implements Serializable
{

	/* ID */
	public static final String cvsid = "$Revision: 5.0 $";

    /**
     * 図形の名前<BR>
     */
    public  String name = "";

    /**
     * 座標1<BR>
     */
    public  double x1 = 0;

    /**
     * 座標1<BR>
     */
    public  double y1 = 0;

    /**
     * 座標2<BR>
     */
    public  double x2 = 0;

    /**
     * 座標2<BR>
     */
    public  double y2 = 0;

  /**
   * 太さ<BR>
   */
    public  double  width = 64;

    /**
     * 矢印幅<BR>
     */
    public  double  arrowWidth = 200;

    /**
     * 矢印長さ<BR>
     */
    public  double  arrowLength = 100;

    /**
     * 矢印ヘッダの大きさ<BR>
     */
    public  double  arrowHead = 100;

    /**
     * UTurnの大きさ<BR>
     */
    public  double  uTurnSize = 100;

    /**
     * 矢印対象<BR>
    *  0 = {X2、Y2}<BR>
    *  1 = {X1、Y1}<BR>
     */
    public  int arrowPos=0;

    /**
     * 矢印サイド<BR>
    *   0 : 左<BR>
     *  1 : ダブル<BR>
     *  2 : 右<BR>
     */
    public  int arrowSide=0;

    /**
     * 開始方向<BR>
     *  0 : 上<BR>
     *  1 : 左<BR>
     *  2 : 下<BR>
     *  3 : 右<BR>
     */
    public  int startDirection=0;

    /**
     * 斜線有無<BR>
     */
    public  boolean stripe = false;

  /**
   * 実線幅<BR>
   */
  public  int     lineWidth = 0;

    /**
     * 実線幅点<BR>
     * (点の数)・・・段数<BR>
     */
    public  int     lineWidthDot = 1;

    /**
     * 透過有無<BR>
     */
    public  boolean transparency;

    /**
     * GradientFilling<BR>
     */
    public  boolean gradientFilling;

    /**
     * 線の色<BR>
     */
    public  String curveColor = "0,0,0";

    /**
     * 内部の色<BR>
     * (R,G,B)<BR>
     */
    public  String interiorColor = "255,255,255";

    /**
     * gradientColor1<BR>
     * (R,G,B)<BR>
     */
    public  String gradientColor1 = "255,255,192";

    /**
     * gradientColor2<BR>
     * (R,G,B)<BR>
     */
    public  String gradientColor2 = "192,192,255";

    /**
     * コンストラクタ<BR>
     */
    public BasicPropBAU() {
        // transparency is left at its default false, so getFillingType returns 2 for a new
        // instance.
        gradientFilling = false;
    }

	/**
	 * オブジェクトの属性複写を行います。<BR>
	 * 
	 * @param basicProp AbstractBasicProperties型、複写元となるDraw属性<BR>
	 */
    public void copyProperties( AbstractBasicProperties basicProp )
    {
        // Throws ClassCastException if the source is a different AbstractBasicProperties subclass.
        BasicPropBAU propBAU = (BasicPropBAU)basicProp;

        // new String throws NullPointerException when the source name is null.
        this.name        = new String(propBAU.name);

        this.x1 = propBAU.x1;
        this.y1 = propBAU.y1;
        this.x2 = propBAU.x2;
        this.y2 = propBAU.y2;
        this.width  = propBAU.width;
        this.arrowWidth = propBAU.arrowWidth;
        this.arrowLength = propBAU.arrowLength;
        this.arrowHead = propBAU.arrowHead;
        this.uTurnSize = propBAU.uTurnSize;
        this.arrowPos = propBAU.arrowPos;
        this.arrowSide = propBAU.arrowSide;
        this.startDirection = propBAU.startDirection;
        this.stripe = propBAU.stripe;
        this.lineWidth = propBAU.lineWidth;
        this.lineWidthDot = propBAU.lineWidthDot;
        // Colour strings are assigned by reference; Java strings are immutable, so a later change
        // to either object replaces the string rather than altering the shared one.
        this.curveColor      = propBAU.curveColor;
        this.interiorColor   = propBAU.interiorColor;
        this.gradientFilling   = propBAU.gradientFilling;
        this.gradientColor1 = propBAU.gradientColor1;
        this.gradientColor2 = propBAU.gradientColor2;
        this.transparency    = propBAU.transparency;
    }

    /**
     * その他の項目の初期化を行います。<BR>
     * (この図形では初期化する項目はありません)<BR>
     */
    public void initializeOtherItems() {
    }

    /**
     * 図形の移動を行います。<BR>
     * 
     * @param dx double型、移動量<BR>
     * @param dy double型、移動量<BR>
     */
    public void translate(double dx, double dy) {
        // Only the endpoints move; every size field is measured relative to them, so the shape
        // keeps its form.
        this.x1 = this.x1 + dx; this.y1 = this.y1 + dy;
        this.x2 = this.x2 + dx; this.y2 = this.y2 + dy;
    }

    /**
     * 図形の拡大縮小を行います。<BR>
     *
     * @param  cx  中心X座標<BR>
     * @param  cy  中心Y座標<BR>
     * @param  sx 倍率<BR>
     * @param  sy 倍率<BR>
     */
    public void magnify(double cx, double cy, double sx, double sy) {
    	
        // A zero factor returns before anything changes, so the endpoints and sizes never collapse
        // to zero.
        if(sx == 0 || sy == 0)
            return;

        // Each point is scaled about (cx,cy); for example cx = 0, x1 = 10 and sx = 2 give x1 = 20.
        x1 = cx + (x1-cx)*sx;  y1 = cy + (y1-cy)*sy;
        x2 = cx + (x2-cx)*sx;  y2 = cy + (y2-cy)*sy;
        // The shaft thickness takes the smaller factor so it never grows past either axis; sx = 2
        // and sy = 0.5 turn width 64 into 32.
        double min  = Math.min(sx,sy);
        width  = width * min;
        // For directions 0 and 1 the local x axis lies along page x, so the sizes measured along
        // the legs follow sx, and arrowWidth, measured across the shaft, follows sy. With sx = 2
        // and sy = 0.5, arrowWidth 200 becomes 100 and arrowLength 100 becomes 200.
        if(startDirection == 0 || startDirection ==1){
            arrowWidth  = arrowWidth * sy;
            arrowLength = arrowLength * sx;
            arrowHead   = arrowHead * sx;
            uTurnSize   = uTurnSize * sx;
        }else{
            // Directions 2 and 3, and any other value, have local x along page y, so the two
            // factors swap roles.
            arrowWidth  = arrowWidth * sx;
            arrowLength = arrowLength * sy;
            arrowHead   = arrowHead * sy;
            uTurnSize   = uTurnSize * sy;
        }
	}
	

    /**
     * 図形の型を返します。<BR>
     * 
     * @return String型、ブロック矢印UTurnを示す文字列<BR>
     */
    public String  getName() {
    		return "BAU";
    }

    /**
     * 塗りつぶしの種類を返します。<BR>
     * 
     * @return int型、透過:0 グラデーション:6 それ以外:2<BR>
     */
    public int getFillingType() {
        // Transparency takes priority: when it is on, the result is 0 even if gradientFilling is
        // also set.
        if(!transparency){
            if(gradientFilling)
                return 6;
            return 2;
        }
        return 0;
    }

    /**
     * 図形の表示名を返します。<BR>
     * 
     * @return String型<BR>
     */
    public String toString() {
        return "U-Turn Block Arrow";
    }

    /**
     * テキストタイプかを返します。<BR>
     * 
     * @return boolean型、常にfalse<BR>
     */
    public boolean isTextComponent(){
    		return false;
    }
    
    /**
     * イメージタイプかを返します。<BR>
     * 
     * @return boolean型、常にfalse<BR>
     */
    public boolean isImageComponent(){
    		return false;
    }
    
    /**
     * グラフィックタイプかを返します。<BR>
     * 
     * @return boolean型、常にtrue<BR>
     */
    public boolean isGraphicComponent(){
    		return true;
    }

    /**
     * 回転しているかを返します。<BR>
     * 
     * @return boolean型、常にfalse<BR>
     */
    public boolean isRotated(){
        return false;
    }

    /**
     * GeneralPathを返します。<BR>
     * 
     * @return GeneralPath型<BR>
     */
    public GeneralPath toGeneralPath() {
        GeneralPath polyline = new GeneralPath();

        double length;

        // length is the gap between the two parallel legs, taken across them: the y difference for
        // directions 0 and 1, otherwise the x difference.
        if(startDirection<=1)
            length = Math.abs(this.y1-this.y2);
        else
            length = Math.abs(this.x1-this.x2);
        
        // With no gap there is no U to draw, so an empty path is returned without building a
        // transform.
        if(length==0)
            return polyline;

        // These locals shadow the fields, so below this point x1,y1 name the tail and x2,y2 name
        // the tip, whatever arrowPos holds.
        double x1;
        double y1;
        double x2;
        double y2;

        if(this.arrowPos==0){
            x2 = this.x2;
            y2 = this.y2;
            x1 = this.x1;
            y1 = this.y1;
        }else{
            x2 = this.x1;
            y2 = this.y1;
            x1 = this.x2;
            y1 = this.y2;
        }

        double w;
        double h;
        // w is the length of the first leg and h is the length of the return leg, so the tip lands
        // at local x = w - h. The leg that must reach farther gets the extra |x1-x2|. For example,
        // uTurnSize 100, direction 0, x1 = 0 and x2 = 40 give h = 100 and w = 140. The tip sits at
        // local x 40, which the identity transform puts on x2.
        if(startDirection<=1){
                                if((startDirection==0 && x2 <= x1) || (startDirection==1 && x2 >= x1)){
                                                w = uTurnSize;
                                                h = uTurnSize+Math.abs(x1-x2);
                                }else{
                    h = uTurnSize;
                    w = uTurnSize+Math.abs(x1-x2);
                }
        }else{
                                // The same rule for directions 2 and 3, measured along y;
                                // direction 2 with y2 >= y1 gives w = uTurnSize and a tip at local
                                // x = -|y1-y2|.
                                if((startDirection==2 && y2 >= y1) || (startDirection==3 && y2 <= y1)){
                                                w = uTurnSize;
                                                h = uTurnSize+Math.abs(y1-y2);
                                }else{
                    h = uTurnSize;
                    w = uTurnSize+Math.abs(y1-y2);
                }
        }

        // The stripe width starts at a quarter of the thickness and is halved for arrowSide 1 and
        // 2, whose shaft is only width/2 thick.
        float  BL =(float)( width*0.25);
        if(arrowSide>0){
            BL = (float)(BL*0.5);
        }
        float  SL;
        // The stripe width is capped at a sixth of the first leg, then raised to at least
        // lineWidth + 5 when stripes are on. Width 64, arrowSide 0, w = 140 and lineWidth 0 give
        // min(16, 23.3) = 16, then max(16, 5) = 16.
        float  cappedStripe = Math.min(BL,(float)w/6f);
        SL = Math.max(cappedStripe,(float)getMinStripe()/6.0f);

        // C11 is the inner bend radius, C12 half the thickness and C13 half the head width. With
        // length 300 and width 64, C11 = 118 and C12 = 32, and both arcs are centred at (w,
        // length/2) = (w, 150).
        double    barLength = length-width;

        float  C11 = (float)(barLength/2f);
        float  C12 = (float)width/2f;
        float  C13 = (float)arrowWidth/2f;

        // x0 moves right past the stripes, so the body starts after them.
        float  x0 = 0;        // 始点
        // R3 is √2; it places each 45° end point and, through √2 - 1 = tan 22.5°, each control
        // point, so four quadratic curves approximate a half-circle.
        float R3 = (float)Math.sqrt(2);
        switch (arrowSide) {
        case 0: // 左
            if(stripe){
                // Three closed bars, each SL wide and separated by SL gaps, come before the body,
                // which then starts at x0 = 6·SL (96 for SL 16).
                for(int i = 0; i<3 ;i++){
                    polyline.moveTo(x0, -C12);          // p4->p3
                    polyline.lineTo(x0, C12);
                    x0 = x0+SL;
                    polyline.lineTo(x0, C12);
                    polyline.lineTo(x0, -C12);
                    polyline.closePath();
                    x0 = x0+SL;
                }
            }
            // The first leg spans y from -C12 to C12; its lower edge at C12 runs to the bend.
            polyline.moveTo(x0, -C12);          // p4->p3
            polyline.lineTo(x0, C12);          // p3->p2
            polyline.lineTo((float)w, C12);        // p2->p1
            // These four 45° pieces form the inner half-circle of radius C11, from (w, C12) to (w,
            // length - C12).
            polyline.quadTo(
                            (float)w+C11*(R3-1f),
                            C12,
                            (float)w+C11*R3/2f,
                            C12+C11*(1f-R3/2f));
            polyline.quadTo(
                            (float)w+C11,
                            C12+C11*(2f-R3),
                            (float)w+C11,
                            C12+C11);
            polyline.quadTo(
                            (float)w+C11,
                            C12+C11*R3,
                            (float)w+C11*R3/2f,
                            C12+C11*(1f+R3/2f));
            polyline.quadTo(
                            (float)w+C11*(R3-1f),
                            C12+C11*(2f),
                            (float)w,
                            C12+C11*(2f));
            // The head runs from the shaft junction at arrowHead, out to the barb at arrowLength
            // and half-width C13, in to the tip at local x w - h, then back out the other side.
            polyline.lineTo((float)(w-h+arrowHead), (float)length-C12);          // p9->p8
            polyline.lineTo((float)(w-h+arrowLength), (float)length-C13);            // p8->p7
            polyline.lineTo((float)(w-h), (float)length);   // p7->p6
            polyline.lineTo((float)(w-h+arrowLength), (float)length+C13);            // p6->p5
            polyline.lineTo((float)(w-h+arrowHead), (float)length+C12);           // p5->p4 // x5

            // The outer edge returns to x = w and follows a half-circle of radius C11 + width
            // about the same centre, ending at (w, -C12), where the first leg began.
            polyline.lineTo((float)w, (float)length+C12);    // p4->p3
            polyline.quadTo(
                            (float)w+(C11+(float)width)*(R3-1f),
                            -C12+(C11+(float)width)*2f,
                            (float)w+(C11+(float)width)*R3/2f,
                            -C12+(C11+(float)width)*(1f+R3/2f));
            polyline.quadTo(
                            (float)w+(C11+(float)width),
                            -C12+(C11+(float)width)*R3,
                            (float)w+(C11+(float)width),
                            -C12+(C11+(float)width));
            polyline.quadTo(
                            (float)w+(C11+(float)width),
                            -C12+(C11+(float)width)*(2f-R3),
                            (float)w+(C11+(float)width)*R3/2f,
                            -C12+(C11+(float)width)*(1f-R3/2f));
            polyline.quadTo(
                            (float)w+(C11+(float)width)*(R3-1f),
                            -C12,
                            (float)w,
                            -C12);
            polyline.closePath();
            break;
        case 1: // ダブル
            if(stripe){
                for(int i = 0; i<3;i++){
                    // For a double shaft the first leg spans y from 0 to C12, so it is only
                    // width/2 thick.
                    polyline.moveTo(x0, 0f);            // p4->p3
                    polyline.lineTo(x0, C12);
                    x0 = x0+SL;
                    polyline.lineTo(x0, C12);
                    polyline.lineTo(x0, 0f);
                    polyline.closePath();
                    x0 = x0+SL;
                }
            }
            polyline.moveTo(x0, 0f);            // p4->p3
            polyline.lineTo(x0, C12);          // p3->p2
            polyline.lineTo((float)w, C12);        // p2->p1
            polyline.quadTo(
                            (float)w+C11*(R3-1f),
                            C12,
                            (float)w+C11*R3/2f,
                            C12+C11*(1f-R3/2f));
            polyline.quadTo(
                            (float)w+C11,
                            C12+C11*(2f-R3),
                            (float)w+C11,
                            C12+C11);
            polyline.quadTo(
                            (float)w+C11,
                            C12+C11*R3,
                            (float)w+C11*R3/2f,
                            C12+C11*(1f+R3/2f));
            polyline.quadTo(
                            (float)w+C11*(R3-1f),
                            C12+C11*(2f),
                            (float)w,
                            C12+C11*(2f));
            // The barb is drawn only on the inner side; from the tip the outer edge runs straight
            // along y = length.
            polyline.lineTo((float)(w-h+arrowHead), (float)length-C12);          // p9->p8
            polyline.lineTo((float)(w-h+arrowLength), (float)length-C13);            // p8->p7
            polyline.lineTo((float)(w-h), (float)length);   // p7->p6

            polyline.lineTo((float)w, (float)length);           // p6->p5
            // The outer half-circle has radius C11 + C12, from (w, length) back to (w, 0).
            polyline.quadTo(
                            (float)w+(C11+C12)*(R3-1f),
                            (C11+C12)*2f,
                            (float)w+(C11+C12)*R3/2f,
                            (C11+C12)*(1f+R3/2f));
            polyline.quadTo(
                            (float)w+(C11+C12),
                            (C11+C12)*R3,
                            (float)w+(C11+C12),
                            (C11+C12));
            polyline.quadTo(
                            (float)w+(C11+C12),
                            (C11+C12)*(2f-R3),
                            (float)w+(C11+C12)*R3/2f,
                            (C11+C12)*(1f-R3/2f));
            polyline.quadTo(
                            (float)w+(C11+C12)*(R3-1f),
                            0f,
                            (float)w,
                            0f);
            polyline.closePath();
            break;
        case 2: // 右
            if(stripe){
                for(int i = 0; i<3;i++){
                    // For the right side the first leg spans y from -C12 to 0.
                    polyline.moveTo(x0, -C12);          // p4->p3
                    polyline.lineTo(x0, 0f);
                    x0 = x0+SL;
                    polyline.lineTo(x0, 0f);
                    polyline.lineTo(x0, -C12);
                    polyline.closePath();
                    x0 = x0+SL;
                }
            }
            polyline.moveTo(x0, -C12);          // p4->p3
            polyline.lineTo(x0, 0f);          // p3->p2
            polyline.lineTo((float)w, 0f);        // p2->p1
            // The inner half-circle has radius C11 + C12, ending at (w, length), where the tip
            // line starts.
            polyline.quadTo(
                            (float)w+(C11+C12)*(R3-1f),
                            0f,
                            (float)w+(C11+C12)*R3/2f,
                            (C11+C12)*(1f-R3/2f));
            polyline.quadTo(
                            (float)w+(C11+C12),
                            (C11+C12)*(2f-R3),
                            (float)w+(C11+C12),
                            (C11+C12));
            polyline.quadTo(
                            (float)w+(C11+C12),
                            (C11+C12)*R3,
                            (float)w+(C11+C12)*R3/2f,
                            (C11+C12)*(1f+R3/2f));
            polyline.quadTo(
                            (float)w+(C11+C12)*(R3-1f),
                            (C11+C12)*2f,
                            (float)w,
                            (C11+C12)*2f);
            // The tip sits on the inner edge, and the barb flares outward to length + C13 before
            // rejoining the outer edge at length + C12.
            polyline.lineTo((float)(w-h), (float)length);                                       // p6->p5
            polyline.lineTo((float)(w-h+arrowLength), (float)length+C13);        // p5->p4
            polyline.lineTo((float)(w-h+arrowHead), (float)length+C12);                 // p4->p3

            polyline.lineTo((float)w, (float)length+C12);                                   // p8->p7
            // The outer half-circle has radius C11 + width about the shared centre (w, C11 + C12).
            polyline.quadTo(
                            (float)w+(C11+C12*2)*(R3-1f),
                            -C12+(C11+C12*2)*2f,
                            (float)w+(C11+C12*2)*R3/2f,
                            -C12+(C11+C12*2)*(1f+R3/2f));
            polyline.quadTo(
                            (float)w+(C11+C12*2),
                            -C12+(C11+C12*2)*R3,
                            (float)w+(C11+C12*2),
                            -C12+(C11+C12*2));
            polyline.quadTo(
                            (float)w+(C11+C12*2),
                            -C12+(C11+C12*2)*(2f-R3),
                            (float)w+(C11+C12*2)*R3/2f,
                            -C12+(C11+C12*2)*(1f-R3/2f));
            polyline.quadTo(
                            (float)w+(C11+C12*2)*(R3-1f),
                            -C12,
                            (float)w,
                            -C12);
            polyline.closePath();
            break;
        // An arrowSide outside 0 to 2 adds no subpaths, stripes included, so an empty path is
        // transformed and returned.
        default:
            break;
        }

        // All the geometry above is built in the local frame; this single transform places it on
        // the page.
        AffineTransform t = setTransform(w,h);
        polyline.transform(t);

        return polyline;

    }

    /**
     * toGeneralPath divides this by 6, so with stripes on the minimum stripe width is lineWidth +
     * 5, and with stripes off it is 0.
     */
    private double getMinStripe(){
        if(stripe)
            return (lineWidth+5)*6;
        else
            return 0;
    }

    /**
     * The matrix arguments are in the order m00, m10, m01, m11, m02, m12, and every case
     * translates the local origin onto the tail.
     */
    private AffineTransform setTransform(double w, double h){
        AffineTransform t = new AffineTransform();

        double    startX    ;
        double    startY    ;
        double    endX  ;
        double    endY  ;

        // This uses the same arrowPos swap as toGeneralPath, so the tail and tip agree with the w
        // and h computed there.
        if(this.arrowPos==0){
            startX    = (this.x1);
            startY    = (this.y1);
            endX  = (this.x2);
            endY  = (this.y2);
        }else{
            startX    = (this.x2);
            startY    = (this.y2);
            endX  = (this.x1);
            endY  = (this.y1);
        }

            switch (startDirection) {
            case 0: // 上
                // Identity plus translation: local (x, y) maps to (startX + x, startY + y), so the
                // return leg at y = length lands on endY when the tip is below the tail; otherwise
                // y is mirrored.
                if(endY > startY){  // 下
                    t.setTransform(1.0d,0d, 0d,1.0d,startX,startY);
                }else{              // 上
                    t.setTransform(1.0d,0d, 0d,-1.0d,startX,startY);
                }
                break;
            case 1: // 左
                if(endY > startY){  // 下
                    // Mirroring x makes the first leg run toward -x on the page.
                    t.setTransform(-1.0d,0d, 0d,1.0d,startX,startY);
                }else{              // 上
                    t.setTransform(-1.0d,0d, 0d,-1.0d,startX,startY);
                }
                break;
            case 2: // 下
                if(endX > startX){  // 右
                    // Local (x, y) maps to (startX + y, startY - x), so the legs run up the page
                    // and y = length reaches endX = startX + length.
                    t.setTransform(0d,-1.0d,1.0d, 0d,startX,startY);
                }else{              // 左
                    // The local y axis points toward -x here, so the tip at y = length reaches
                    // startX - length.
                    t.setTransform(0d,-1.0d,-1.0d,0d,startX,startY);
                }
                break;
            case 3: // 右
                if(endX > startX){  // 右
                    // Local (x, y) maps to (startX ± y, startY + x), so the legs run down the
                    // page.
                    t.setTransform(0d,+1.0d,1.0d, 0d,startX,startY);
                }else{              // 左
                    t.setTransform(0d,+1.0d,-1.0d,0d,startX,startY);
                }
                break;
            // Any other startDirection keeps the identity, so the path stays in local coordinates
            // without being moved onto the tail.
            default:
                break;
            }

            return t;
    }

    /**
     * 属性値のパラメータ名とその値を指定して個別設定処理を行います。<BR>
     *
     * @param key String型、パラメータ名<BR>
     * @param value String型、値<BR>
     * @return boolean型<BR>
     * @exception IllegalAccessException
     */
    protected boolean setSpecificItem(String key, String value) throws IllegalAccessException {

        // The superclass gets the key first; this shape's colour keys are checked only when it
        // reports the key as unhandled.
        boolean retStatus = super.setSpecificItem( key, value);

        if( retStatus == false ){
            // interiorColor
            if( "interiorColor".equals(key) ){
                // The value is stored exactly as given, with no parsing or format check of the
                // "R,G,B" text.
                this.interiorColor = value;
                // 32770 is 32768 plus 2, and 10 is 8 plus 2; checkAttrConsistent queries isSet
                // with 32768 and 8.
                setFlag( 32770L );
                retStatus = true;
            }
            // gradientColor1
            if( "gradientColor1".equals(key) ){
                this.gradientColor1 = value;
                setFlag( 10L );
                retStatus = true;
            }
            // gradientColor2
            if( "gradientColor2".equals(key) ){
                this.gradientColor2 = value;
                setFlag( 10L );
                retStatus = true;
            }
            // curveColor
            if( "curveColor".equals(key) ){
                this.curveColor = value;
                // Keys are matched case-sensitively, and an unknown key leaves the result false.
                setFlag( 2L );
                retStatus = true;
            }
        }

        return retStatus;
    }

    /**
     * 属性値のパラメータの整合性チェックを行います。<BR>
     * 
     * @return int型、チェック結果 0:正常 -22:不正<BR>
     */
    public int checkAttrConsistent() {

        // The shape's own checks run only when the superclass check returns 0, so its error code
        // wins.
        int resultCode = super.checkAttrConsistent();

        if( resultCode == 0 ){
            // 実線幅チェック
            resultCode =
                checkLineConsistent(true, 0, this.lineWidth);

            // Once lineWidth passes, -22 is returned if the 32768 flag is set while transparency
            // is on, or if the 8 flag is set while gradientFilling is off.
            if( resultCode == 0 ){
                // 透過と内部色指定の排他チェック
                if( isSet( 32768L )
                 && this.transparency == true )
                    resultCode = -22;
                
                // グラデーション色指定とグラデーション塗りの整合チェック
                if( isSet( 8L )
                 && this.gradientFilling == false )
                    resultCode = -22;

            }
        }
        // 0 means every check passed.
        return resultCode;
    }
}
