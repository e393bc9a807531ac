/*
 * Holds the settings for a right-turn block arrow and builds its outline. The arrow is set by two
 * anchor points plus widths, arrow-head sizes, corner and stripe options, and fill colours.
 * translate and magnify change these fields in place. toGeneralPath builds the outline in a local
 * frame where the tail starts at the origin and the tip is at (dx, dy). setTransform then rotates,
 * flips or mirrors that outline onto the anchors, and getMinStripe sets a lower limit on stripe
 * width. setSpecificItem and checkAttrConsistent extend the base class's item setting and
 * validation, running the superclass check first.
 */
package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 *  「矢印属性(標準)」ドメインオブジェクトクラスです。<br>
 *
 * @version    Ver 5.0
 */
public class BasicPropBAL extends AbstractBasicProperties implements Serializable {



/* ////////////////////
   //   Constants    //
   //////////////////// */

/* RCS Version */

  /** CVS バージョン情報 */
  public static final String cvsid = "$Revision: 5.0 $";

/* 上位コンポーネントからみた属性名 */

    public String name = "";             // 属性名

/* 基本図形属性項目 */

    public double x1 = 0.0, y1 = 0.0, x2 = 0.0, y2 = 0.0;   // アンカポイント座標(実数の)
    /**
     * Full width of the arrow shaft; toGeneralPath draws the shaft from -width/2 to +width/2
     * across its centre line.
     */
    public double width = 64.0;            // 幅

/* 矢印属性項目 */

    public double arrowWidth = 200.0;       // 矢じりの幅
    /**
     * Distance back from the tip to the outer corners of the head, measured along the second leg
     * of the arrow.
     */
    public double arrowLength = 100.0;      // 矢じりの長さ
    /**
     * Distance back from the tip to where the head meets the shaft; toGeneralPath draws the shaft
     * edge up to dy - arrowHead.
     */
    public double arrowHead = 100.0;        // 矢じりの付け根までの長さ
    /**
     * 0 keeps the tip on (x2, y2); any other value makes setTransform turn the shape 180 degrees
     * so the tip lands on (x1, y1).
     */
    public int arrowPos = 0;            // 矢印の方向
    /**
     * 0 draws the full width, 1 only the positive-y half, 2 only the negative-y half; any other
     * value gives an empty outline.
     */
    public int arrowSide = 0;           // 矢印の方向(横から見て)
    /**
     * 0 runs the first leg along x, any other value runs it along y. This choice sets how dx and
     * dy are taken in toGeneralPath and which axis scales which head size in magnify.
     */
    public int firstDirection = 0;      // 最初を縦に向く
    /**
     * toGeneralPath rounds the outer and inner turns only when this is 0; any other value gives
     * sharp corners.
     */
    public int cornerType = 0;         // 角の種類
    public double cornerSize = 0.0;       // コーナーの大きさ
    public boolean stripe = false;          // ストライプのパターン
    /**
     * Used by getMinStripe to set a lower limit on stripe width, and passed to the line check in
     * checkAttrConsistent.
     */
    public int lineWidth = 0;           // 矢印の枠線の幅

/* 装飾属性 */

    public int lineWidthDot = 1;        // 外郭線の太さ
    public boolean transparency;    // 透明かどうか
    public boolean gradientFilling; // グラデーション塗りつぶしかどうか
    public String curveColor = "0,0,0";  // 線の色 r,g,b
    public String interiorColor = "255,255,255"; // 内部の色 r,g,b
    public String gradientColor1; // グラデーションの色1 r,g,b
    public String gradientColor2; // グラデーションの色2 r,g,b


/**
   コンストラクタ

*/
    public BasicPropBAL() {

        // Fields given initial values in their declarations are set before this body runs; only
        // the gradient defaults are filled in here.
        super();

        this.gradientFilling = false;
        this.gradientColor1 = "255,255,192";
        this.gradientColor2 = "192,192,255";

    }


/**
   その他、手動編集項目を初期化する。<br>

*/
    public void initializeOtherItems() {}


/**
   内部の値を複写する。<br>

 * @param prop 複写元のプロパティ
*/
   public void copyProperties(AbstractBasicProperties prop) {

       // The cast throws ClassCastException if prop is some other properties class; callers must
       // pass a BasicPropBAL.
       BasicPropBAL baPropBAL = (BasicPropBAL) prop;


       //  「矢印属性(標準)」ドメインオブジェクトクラス 内部の値を複写する。
       this.name = new String(baPropBAL.name);         // 属性名

       this.x1 = baPropBAL.x1;                         // アンカーポイント座標のコピー
       this.y1 = baPropBAL.y1;
       this.x2 = baPropBAL.x2;
       this.y2 = baPropBAL.y2;
       this.width = baPropBAL.width;                   // 幅

       this.arrowWidth = baPropBAL.arrowWidth;             // 矢印の幅
       this.arrowLength = baPropBAL.arrowLength;           // 矢印の長さ
       this.arrowHead = baPropBAL.arrowHead;               // 矢印形状
       this.arrowPos = baPropBAL.arrowPos;                 // 矢印が逆方向を向いているか
       this.arrowSide = baPropBAL.arrowSide;               // 矢印の方向(横から見て)
       this.firstDirection = baPropBAL.firstDirection;     // 最初を縦に向く
       this.cornerType = baPropBAL.cornerType;             // 角の種類
       this.cornerSize = baPropBAL.cornerSize;             // コーナーの大きさ
       this.stripe = baPropBAL.stripe;                     // ストライプのパターン
       this.lineWidth = baPropBAL.lineWidth;               // 線の幅

       this.lineWidthDot = baPropBAL.lineWidthDot;         // 外郭線の太さ
       // Strings are immutable, so sharing the colour references with the source object is enough
       // here.
       this.curveColor = baPropBAL.curveColor;             // 線の色
       this.interiorColor = baPropBAL.interiorColor;       // 内部の色
       this.gradientFilling = baPropBAL.gradientFilling;   // グラデーション塗りつぶしかどうか
       this.gradientColor1 = baPropBAL.gradientColor1;     // グラデーションの色1
       this.gradientColor2 = baPropBAL.gradientColor2;     // グラデーションの色2
       this.transparency = baPropBAL.transparency;         // 透明かどうか


   }


/**
   移動処理で使用するパラメータを更新する。<br>

 * @param dx X方向の移動量
 * @param dy Y方向の移動量
*/
    public void translate(double dx, double dy) {

        // Both anchors move by the same amount, so the arrow's size and its turn direction stay
        // the same.
        this.x1 += dx;
        this.y1 += dy;
        this.x2 += dx;
        this.y2 += dy;

    }


/**
   拡大縮小処理で使用するパラメータを更新する。<br>

 * @param x 拡大縮小の基準点のX座標
 * @param y 拡大縮小の基準点のY座標
 * @param magX X方向拡大縮小率
 * @param magY Y方向拡大縮小率
*/
    public void magnify(double x, double y, double magX, double magY) {

       // Scaling by the smaller factor keeps the shaft from outgrowing its box. For example,
       // magX=2 and magY=0.5 halve the width.
       double magnifyRate;

       // A zero factor on either axis skips the whole scaling, so the arrow is never collapsed
       // onto a line.
       if ((magX != 0) && (magY != 0)) {

           this.x1 = ((this.x1 - x) * magX) + x;
           this.y1 = ((this.y1 - y) * magY) + y;
           this.x2 = ((this.x2 - x) * magX) + x;
           this.y2 = ((this.y2 - y) * magY) + y;

           // 幅の補正
           magnifyRate = Math.min(magX, magY);
           this.width *= magnifyRate;

           // 矢印の矩形によっては、X,Yの方向が逆方向を向くので補正
           if (this.firstDirection == 0) {      // 横向きに向いている場合
               // With a horizontal first leg, the head spans x and points along y, so its width
               // scales with magX and its lengths with magY.
               this.arrowWidth  *= magX;
               this.arrowLength *= magY;
               this.arrowHead *= magY;
           } else {                                // 縦向きに向いている場合
               this.arrowWidth  *= magY;
               this.arrowLength *= magX;
               this.arrowHead *= magX;
           }

       }   // end if

    }   // end Method


/**
   コンポーネント名称を取得する。<br>

 * @return String 短縮名称
*/
    public String getName() {
        // Short code for this component type.
        return "BAL";
    }


/**
   コンポーネント塗りつぶしタイプを返す。<br>

 * @return int 塗りつぶしタイプ。塗りつぶさない場合は0。
*/
    public int getFillingType() {

        // 透過が選択されている場合は0を返す
        if (transparency) {
            // Transparency wins over gradient filling: when both flags are true, 0 is returned.
            return 0;
        }

        // グラデーション塗りつぶしが選択されている場合は6を返す
        if (gradientFilling) {
            return 6;
        }

        // 単色で塗りつぶす
        return 2;

    }


/**
   コンポーネントの表示名称を返す。<br>

 * @return String 表示名称
*/
    public String toString() {
        // Display name; it is fixed and does not depend on any field values.
        return "Right Turn Block Arrow";
    }


/**
   テキストコンポーネントかどうかを返す。<br>

 * @return  boolean テキストコンポーネントの場合はtrue
*/
    public boolean isTextComponent() {
        return false;
    }


/**
   イメージコンポーネントかどうかを返す。<br>

 * @return boolean イメージコンポーネントの場合はtrue
*/
    public boolean isImageComponent() {
        return false;
    }


/**
   グラフィックコンポーネントかどうかを返す。<br>

 * @return boolean グラフィックコンポーネントの場合はtrue
*/
    public boolean  isGraphicComponent() {
        return true;
    }


/**
   回転しているコンポーネントかどうかを返す。<br>

 * @return boolean 回転しているコンポーネントの場合はtrue
*/
    public boolean  isRotated() {
        // The shape is turned only by setTransform from the anchor layout, so this type reports no
        // free rotation.
        return false;
    }


/**
   矢印の形状をGeneralPathとして返す。<br>
   アンカーポイントが縦または横に重なっている場合は空のパスを返す。

*/
    public GeneralPath toGeneralPath() {

        // Coordinates are built as floats in a local frame: the shaft runs along +x from the
        // origin and turns toward the tip at (dx, dy).
        GeneralPath path = new GeneralPath();

        double dx, dy;
        float f, basePoint, tipPoint;
        float w, hw;
        float param, m;
        int i;

        // 方向の判定
        if (this.firstDirection == 0) {
            // dx is the length of the first leg and dy of the second. With firstDirection not 0,
            // they are taken from the y and x differences.
            dx = Math.abs(this.x2 - this.x1);
            dy = Math.abs(this.y2 - this.y1);
        } else {
            dx = Math.abs(this.y2 - this.y1);
            dy = Math.abs(this.x2 - this.x1);
        }

        // 処理が行われるかどうかをチェックする
        if ((dx == 0.0) || (dy == 0.0)) {
            // Anchors that share an x or a y give no room for a turn, so an empty path is returned
            // before any transform.
            return path;
        }

        // ストライプの寸法を求める
        f = (float) (0.25 * this.width);    // 全体の 1/4 をストライプ全体の幅とする

        // 片側のみの場合には 1/2 にする
        if (this.arrowSide > 0) {
            f *= 0.5;
        }

        // ストライプ1本分の幅を求める
        //   ストライプと間隔で６つ分の幅を必要とする。
        //   ストライプの幅が小さい場合には、出力時にはストライプとして認められないので
        //   そのことを考慮して以下の計算を行う。
        m = (float) this.getMinStripe();     // ストライプとしての最小値
        // Six stripe units must fit before the bend. For example, width=64, dx=300, cornerSize=0
        // gives (300-32-0)/6 ≈ 44.7, so f stays at 16.
        f = Math.min(f, (float) (dx - ( this.width / 2.0 ) - this.cornerSize) / (6.0F));
        // The stripe unit never drops below a sixth of getMinStripe. With stripe on and
        // lineWidth=0 the floor is 30/6 = 5, so param = max(16, 5) = 16.
        param = Math.max(f, m / 6 );
        basePoint = 0.0F;                             // ベースとなる開始座標


        // パラメータの設定
        w  = (float) this.width / 2;                // 幅の半分
        hw = (float) this.arrowWidth / 2;           // 矢じりの幅の半分
        // f is now reused as √2 for the rounded corners. The quadTo control offsets use m·(2-√2) ≈
        // 0.586m and m·(1-√2/2) ≈ 0.293m.
        tipPoint = 0.0F;
        f = (float) Math.sqrt(2);                 // 角丸の制御点計算用

        // 方向(arrowSide)に応じた図形処理の実行
        switch (this.arrowSide) {

            // ----------
            // arrowSide = 0 : 全幅
            // ----------
            case 0:

                // ストライプの描画
                if (this.stripe) {

                    // Each pass adds one bar param wide and then skips a gap of the same size.
                    // With param=16 the bars start at 0, 32 and 64, and the body starts at 96.
                    for (i = 0; i < 3; i++) {       // 3ラインの設定

                        path.moveTo(basePoint, -w);                       // PointA
                        path.lineTo(basePoint, w);                      // PointB
                        path.lineTo(basePoint + param, w);              // PointC
                        path.lineTo(basePoint + param, -w);             // PointD
                        path.closePath();

                        // 次の開始座標を算出する。
                        basePoint = basePoint + param + param;

                    }   // end for

                }   // end if

                // 四角領域の設定
                path.moveTo(basePoint, -w);                   // PointA
                path.lineTo(basePoint, w);                  // PointB

                // 角丸の設定
                if (this.cornerType == 0) {
                    // The inner turn starts cornerSize before the second leg's inner edge at dx-w,
                    // then bends down to y=w+cornerSize with two quadratic curves.
                    path.lineTo((float) (dx - w - this.cornerSize), w);

                    m = (float) this.cornerSize;
                    path.quadTo(
                        (float) dx - w - (m * (2 - f)), w,
                        (float) dx - w - (m * (1 - f / 2)), w + (m * (1 - f / 2)));
                    path.quadTo(
                        (float) dx - w, w + (m * (2 - f)),
                        (float) dx - w, w + m);
                } else {
                    path.lineTo((float) dx - w, w);
                }

                // 矢じりの設定
                path.lineTo((float) dx - w, (float) (dy - this.arrowHead));
                // Head points in order: inner shoulder, tip at (dx, dy), then outer shoulder. Each
                // shoulder sits hw from the leg's centre line.
                path.lineTo((float) (dx - hw), (float) (dy - this.arrowLength));
                path.lineTo((float) dx, (float) dy);
                path.lineTo((float) (dx + hw ), (float) (dy - this.arrowLength));
                path.lineTo((float) dx + w, (float) (dy - this.arrowHead));

                // 角丸の設定
                if (this.cornerType == 0) {
                    // The outer corner uses a radius of cornerSize+width, so the outer curve stays
                    // parallel to the inner curve of radius cornerSize.
                    m = (float) (this.cornerSize + this.width);
                    path.lineTo((float) dx + w, -w + m);
                    path.quadTo(
                        (float) dx + w, -w + (m * (2 - f)),
                        (float) (dx + w - (m * (1 - f / 2))), -w + (m * (1 - f / 2)));
                    path.quadTo(
                        (float) (dx + w - (m * (2 - f))), -w,
                        (float) dx + w - m, -w);
                } else {
                    path.lineTo((float) dx + w, -w);
                }

                path.closePath();

                break;


            // ----------
            // arrowSide = 1 : 正側の半分
            // ----------
            case 1:

                // ストライプの描画
                if (this.stripe) {

                    for (i = 0; i < 3; i++) {       // 3ラインの設定

                        // The half-width variant keeps only y from 0 to w, so the stripes and
                        // shaft lie on the positive side of the centre line.
                        path.moveTo(basePoint, 0.0F);    // PointA
                        path.lineTo(basePoint, w); // PointB
                        path.lineTo(basePoint + param, w); // PointC
                        path.lineTo(basePoint + param, 0.0F);   // PointD
                        path.closePath();

                        // 次の開始座標を算出する。
                        basePoint = basePoint + param + param;
                    }   // end for

                }   // end if

                // 四角領域の設定
                path.moveTo(basePoint, 0.0F);    // PointA
                path.lineTo(basePoint, w); // PointB

                // 角丸の設定
                if (this.cornerType == 0) {
                    path.lineTo((float) (dx - w - this.cornerSize), w);

                    m = (float) this.cornerSize;
                    path.quadTo(
                        (float) dx - w - (m * (2 - f)), w,
                        (float) dx - w - (m * (1 - f / 2)), w + (m * (1 - f / 2)));
                    path.quadTo(
                        (float) dx - w, w + (m * (2 - f)),
                        (float) dx - w, w + m);
                } else {
                    path.lineTo((float) dx - w, w);
                }

                // 矢じりの設定
                path.lineTo((float) dx - w, (float) (dy - this.arrowHead));
                path.lineTo((float) (dx - hw), (float) (dy - this.arrowLength));
                // After the tip, the path returns along x=dx, the leg's centre line, because this
                // variant has only the inner half of the second leg.
                path.lineTo((float) dx, (float) dy);

                // 角丸の設定
                if (this.cornerType == 0) {
                    // Here the outer edge is the centre line, so the corner radius is
                    // cornerSize+w, which stays parallel to the inner curve.
                    m = (float) this.cornerSize + w;
                    path.lineTo((float) dx, m);
                    path.quadTo(
                        (float) dx, m * (2 - f),
                        (float) (dx - m * (1 - f / 2)), m * (1 - f / 2));
                    path.quadTo(
                        (float) (dx - m * (2 - f)), 0.0F,
                        (float) dx - m, 0.0F);
                } else {
                    path.lineTo((float) dx, 0.0F);
                }

                path.closePath();

                break;


            // ----------
            // arrowSide = 2 : 負側の半分
            // ----------
            case 2:

                // ストライプの描画
                if (this.stripe) {

                    for (i = 0; i < 3; i++) {               // 3ラインの設定

                        // The negative half keeps y from -w to 0, and its turn is traced along the
                        // centre line, x=dx.
                        path.moveTo(basePoint, -w);             // PointA
                        path.lineTo(basePoint, 0.0F);               // PointB
                        path.lineTo(basePoint + param, 0.0F);       // PointC
                        path.lineTo(basePoint + param, -w);     // PointD
                        path.closePath();

                        // 次の開始座標を算出する。
                        basePoint = basePoint + param + param;
                    }   // end for

                }   // end if

                // 四角領域の設定
                path.moveTo(basePoint, -w);                 // PointA
                path.lineTo(basePoint, 0.0F);               // PointB

                //   四角領域の設定＋角丸の設定
                if (this.cornerType == 0) {
                    path.lineTo((float) (dx - w - this.cornerSize), 0);

                    // The centre-line curve has radius cornerSize+w, ending on x=dx at y=m before
                    // the path goes down to the tip.
                    m = (float) this.cornerSize + w;
                    path.quadTo(
                        (float) dx - (m * (2 - f)), 0,
                        (float) dx - (m * (1 - f / 2)), m * (1 - f / 2));
                    path.quadTo(
                        (float) dx, m * (2 - f),
                        (float) dx, m);
                } else {
                    path.lineTo((float) dx, 0);
                }

                // 矢じりの設定
                path.lineTo((float) dx, (float) dy);
                path.lineTo((float) (dx + hw), (float) (dy - this.arrowLength));
                path.lineTo((float) dx + w, (float) (dy - this.arrowHead));

                // 角丸の設定
                if (this.cornerType == 0) {
                    m = (float) (this.cornerSize + this.width);
                    path.lineTo((float) dx + w, -w + m);
                    path.quadTo(
                        (float) dx + w, -w + (m * (2 - f)),
                        (float) (dx + w - (m * (1 - f / 2))), (-w) + (m * (1 - f / 2)));
                    path.quadTo(
                        (float) (dx + w - (m * (2 - f))), -w,
                        (float) dx + w - m, -w);
                } else {
                    path.lineTo((float) dx + w, -w);
                }

                path.closePath();

                break;

        }   // end switch

        // The local outline is mapped onto the anchors only after all segments are added, so every
        // case shares one transform.
        path.transform(setTransform(dx, dy));

        return path;

    }


/**
   ストライプの最小値を得る。

   */
    private double getMinStripe() {
        // With stripe off this stays 0, so m/6 in toGeneralPath adds no lower limit.
        double returnValue = 0.0;

        // ストライプが設定されている場合は、線幅を元に
        // ストライプの最小値の算出を行う
        if (this.stripe) {
            // For example, lineWidth=2 gives (2+5)*6 = 42, so each stripe unit is at least 7.
            returnValue = (double) ((this.lineWidth + 5) * 6);
        }

        return returnValue;

    }


/**
   アンカーポイントの位置関係に応じた変換マトリクスを生成する<br>

 * @param x 図形の横方向の大きさ
 * @param y 図形の縦方向の大きさ
 * @return AffineTransform 変換マトリクス
*/
    private AffineTransform setTransform(double x, double y) {

        // Built in three stages, each added after the last with preConcatenate: an optional
        // 180-degree turn, an optional x/y swap, then the turn and move to (x1, y1).
        AffineTransform transform = new AffineTransform();
        AffineTransform rt = new AffineTransform();


        // arrowPos に応じて向きを反転する
        if (this.arrowPos == 0) {
            transform.setTransform(1, 0, 0, 1, 0, 0);
        } else {
            // Maps (px, py) to (x-px, y-py), which swaps the origin and the tip (dx, dy) so the
            // tip lands on the first anchor.
            transform.setTransform(-1, 0, 0, -1, x, y);
        }

        // 向きに応じてX,Yを入れ替える
        if (this.firstDirection == 0) {
            // For a horizontal first leg, the swap is needed in the up-right and down-left cases,
            // where the quarter turn below would otherwise make the arrow turn the wrong way.
            if ((this.x2 < this.x1 && this.y2 > this.y1) || (this.x2 > this.x1 && this.y2 < this.y1)) {
                rt.setTransform(0, 1, 1, 0, 0, 0);
                transform.preConcatenate(rt);
            }
        } else if (this.firstDirection == 1) {
            if ((this.x2 > this.x1 && this.y2 > this.y1) || (this.x2 < this.x1 && this.y2 < this.y1)) {
                rt.setTransform(0, 1, 1, 0, 0, 0);
                transform.preConcatenate(rt);
            }
        }

        // アンカーポイントの位置関係に応じて回転し、始点へ移動する
        if (this.x2 > this.x1 && this.y2 > this.y1) {  //右下方向の場合
            // Down-right needs only a move. For example, the tip (dx, dy) goes to (x1+dx, y1+dy),
            // which is (x2, y2).
            rt.setTransform(1, 0, 0, 1, x1, y1);       //同じ方向を向いている

        } else if (this.x2 > this.x1 && this.y2 < this.y1) {  //右上方向の場合
            // AffineTransform.setTransform takes m00, m10, m01, m11, m02, m12, so this maps (u, v)
            // to (v, -u). After the swap, the tip goes to (x1+dx, y1-dy).
            rt.setTransform(0, -1, 1, 0, x1, y1);

        } else if (this.x2 < this.x1 && this.y2 < this.y1) {  //左上方向の場合
            rt.setTransform(-1, 0, 0, -1, x1, y1);

        } else if (this.x2 < this.x1 && this.y2 > this.y1) {  //左下方向の場合
            rt.setTransform(0, 1, -1, 0, x1, y1);
        }

        // If no case matched, rt is still identity here because the swap stage also needs strict
        // inequalities; toGeneralPath has already returned an empty path in that case.
        transform.preConcatenate(rt);

        return transform;

    }


/**
   個別コンポーネント属性値を設定する。<br>
   <p>

 * @param name 属性項目名
 * @param value 属性値
 * @return 属性値を設定した場合はtrue
*/
    protected boolean setSpecificItem(String name, String value) throws IllegalAccessException {

        boolean result = false;

        // The superclass gets first chance at every item; the four colour names below are handled
        // only when it reports that it did not set the value.
        result = super.setSpecificItem(name, value);

        if (!result) {
            if ("interiorColor".equals(name)) {
                interiorColor = value;
                // Each colour item records a flag with setFlag, and checkAttrConsistent later
                // reads flags back through isSet.
                setFlag(32770L);
                result =  true;
            } else if ("gradientColor1".equals(name)) {
                gradientColor1 = value;
                setFlag(10L);
                result =  true;
            } else if ("gradientColor2".equals(name)) {
                gradientColor2 = value;
                setFlag(10L);
                result =  true;
            } else if ("curveColor".equals(name)) {
                curveColor = value;
                setFlag(2L);
                result =  true;
            }
        }

        return result;
    }


/**
   属性値の妥当性を確かめます。<br>

   <p>
   透明なのに内部の色が設定されている場合、
   グラデーション塗りつぶしでないのにグラデーションの色が設定されている場合は
   妥当性がないものとします。

 * @return 属性値の妥当性がある場合は0を返す。<br>
           妥当性がない場合、ヒントとなる数値を返す。
*/
    public int checkAttrConsistent() {

        int result = 0;

        // Checks run in order and stop at the first failure: superclass, then line width, then the
        // transparency rule, then the gradient rule.
        result = super.checkAttrConsistent();

        if (result == 0) {

            result = checkLineConsistent(true, 0, this.lineWidth);

            // 透明なのに内部の色が設定されている場合
            if (result == 0) {
                // Returns -22 when flag 32768 is set while transparency is on.
                if (isSet(32768L) && this.transparency) {
                    result = -22;
                }
            }
            // グラデーション塗りつぶしでないのにグラデーションの色が設定されている場合
            if (result == 0) {
                // Returns -22 when flag 8 is set but gradient filling is off; either rule gives
                // the same hint value.
                if (isSet(8L) && !this.gradientFilling) {
                    result = -22;
                }
            }

        }

        return result;

    }


}
