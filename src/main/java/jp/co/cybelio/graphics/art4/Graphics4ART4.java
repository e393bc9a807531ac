/*
 * Sends vector graphics, shadings, images and text for a report page to an ART4 printer driver.
 * Paths from java.awt.geom are walked segment by segment, moved by the dot offsets
 * adjustX/adjustY, and replayed as driver path, stroke, fill and clip calls. Shading and tiling
 * setters only record state. The next fill consumes that state: it clips to the given path, draws
 * the recorded pattern as a bitmap, then calls resetGraphicsState to drop the clip and the flags.
 * Text is drawn one character at a time, with the driver character type, size, rotation and
 * advance computed from the encoded bytes and font metrics.
 */
package jp.co.cybelio.graphics.art4;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.graphics.Art4Graphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.ART4;
import jp.co.cybelio.vfreport.ART4Driver;
import jp.co.cybelio.vfreport.UnitConverter;

/**
 * ART4ドライバへ図形・文字・イメージを出力するグラフィックスクラス
 * @version $Revision: 5.17 $
 */
public class Graphics4ART4{

    public static final String cvsid = "$Revision: 5.17 $";

    /** PRINTER_TYPEFACE定数 */
    private static final int PRINTER_TYPEFACE = 3;

    private static final int PRINTER_TYPEFACE_TRIUMVIRATE = 1;
    private static final int PRINTER_TYPEFACE_ARIAL = 2;


    /** Identityのアフィン変換 */
    private AffineTransform idential = new AffineTransform();

    /** シェーディングパターンを保持するリスト */
    private Vector shadingPatterns = null;
    /** シェーディング用の連番 */
    private int shadingIndex = 0;

    /** ページの高さ(注意:ドット単位で指定のこと) */
    private double pageHeight = 0;

    /** ドットに補正する為のX側補正値 */
    private double adjustX = 0;
    /** ドットに補正する為のY側補正値 */
    private double adjustY = 0;


    /** 色を司る */
    private ColorManager4Graphics colorManager = new ColorManager4Graphics();
    /** 文字属性を管理する */
    private TextManager4Graphics textManager = new TextManager4Graphics();
    /** 線種等を管理する */
    private LineTypeManager4Graphics lineTypeManager = new LineTypeManager4Graphics();


    /** 表示モードがイメージの敷き詰め表示の場合の判別フラグ */
    private boolean setImageTiling = false;
    /** イメージ敷き詰め表示設定用クラス */
    private ImagePattern imgPattern = null;

    /** 表示モードがグラデーションの場合の判別フラグ */
    private boolean setGradation = false;

    /** ART描画用ドライバ */
    private final ART4 artDriver;

    /** ART描画用ドライバ */
    private final ART4Driver fDriver;

    /** ART描画用ドライバ */
    private final ART4.ART4CurrentCondition fCurrent;

    /**
     * ART4Graphicsのアダプタのインスタンス
     */
    private final Art4Graphics gCommon;

    /**
     * 印刷可能なグラデーション合成かどうかのフラグ
     * 直前に設定されたXシェーディングの合成モードが0かどうかを区別するフラグである
     */
    boolean xGradationNowPaintableFlag = false;


    /**
     * コンストラクタ
     * @param pageWidth 未使用
     * @param pageHeight 印刷ページの高さ(印刷単位はドットにのみ適用)
     * @param ofsX X軸のオフセット値(印刷単位はドットにのみ適用)
     * @param ofsY Y軸のオフセット値(印刷単位はドットにのみ適用)
     * @param drawColorStack 未使用の引数
     * @param shadingPatterns シェーディングパターンのリスト
     * @param cmyStack 未使用の引数
     * @param artDriver ART4利用のドライバ
     * @param gCommon ART4Graphicsのアダプタのインスタンス
     */
    public Graphics4ART4(double pageWidth, double pageHeight, double ofsX, double ofsY,
                         List drawColorStack, List shadingPatterns, List cmyStack, ART4 artDriver,
                         Art4Graphics gCommon){

        // The caller must pass a Vector, or the cast throws ClassCastException. The list is kept
        // by reference, so patterns appended by the shading setters land in the caller's list.
        this.shadingPatterns = (Vector)shadingPatterns;
        this.pageHeight = pageHeight;
        // These offsets are added to every coordinate sent to the driver: path points, line ends,
        // gradation and image positions, and text positions.
        this.adjustX = ofsX;
        this.adjustY = ofsY;

        this.artDriver = artDriver;
        // Path-building and painting operators go to fDriver. Position, colour, brightness and
        // text attributes are set through fCurrent, and both come from the same ART4 instance.
        this.fDriver = artDriver.fDriver;
        this.fCurrent = artDriver.fCurrent;
        this.gCommon = gCommon;
    }

    /**
     * 破棄する
     */
    public void dispose() {
        // Only the shading list reference is dropped. A later shading setter, or a fill while a
        // gradation is pending, would then dereference null, so this must be the last call.
        shadingPatterns = null;
    }

    /**
     * 各種設定をデフォルトに戻します。
     */
    public void resetGraphicsState() {
        /**グラデーションまたは敷き詰めの設定が行われていた場合*/
        if (setGradation || setImageTiling) {
            /**クリッピングのリセットを行う*/
            fDriver.resetClip();
            // After resetClip, starting a new path discards any path that setClipK left in place
            // for the gradation or tiling clip.
            fDriver.newPath();
            // Both flags are cleared together, so the next fill falls through to a plain path fill
            // unless a setter runs again first.
            setGradation = false;
            setImageTiling = false;
        }
    }

    /**
     * 指定した色を線色・面色として設定します
     * @param color 設定したい色
     * @param target 0:線のみ, 1:面のみ, 2:線と面
     */
    public void setColor( Color color, int target ) {
        // The colour is only recorded here. It reaches the driver when draw, drawLine or fill
        // calls applyStrokeColor or applyFillColor.
        colorManager.setColor(color, target);
    }

    /**
     * クリッピングを設定します。
     * @param clipShape クリッピングする際のシェイプ領域
     */
    public void setClip( Shape clipShape ) {
        // The GeneralPath(Shape) constructor copies the shape's outline and its winding rule, and
        // that rule later selects the even-odd or non-zero clip operator.
        setClip(new GeneralPath(clipShape));
    }

    /**
     * クリッピングをリセットします。
     * @param clipShape 未使用
     */
    public void resetClip( Shape clipShape ) {
        // The shape argument is ignored, and the whole driver clip is cleared.
        fDriver.resetClip();
    }

    public void newPath() {
        // Starts a fresh driver path and drops whatever path was being built.
        fDriver.newPath();
    }

    /**
     * クリッピングを行います。
     * @param clipPath クリッピング範囲を指定するためのパス
     */
    public void setClip( GeneralPath clipPath ) {
        setClipCore(clipPath, false);
    }

    /**
     * クリッピングを行います。（グラデーションクリッピング用にパスを消さない）
     * @param clipPath クリッピング範囲を指定するためのパス
     */
    public void setClipK( GeneralPath clipPath ) {
        setClipCore(clipPath, true);
    }

    /**
     * クリッピングを行います。
     * @param clipPath クリッピング範囲を指定するためのパス
     * @param isKClip グラデーションクリッピング用にパスを消さないかのフラグ
     */
    public void setClipCore( GeneralPath clipPath, boolean isKClip ){
        try{
            // The winding rule is read before the path is emitted, because it chooses which clip
            // operator follows.
            int type = clipPath.getWindingRule();
            // The clip operators act on the driver's current path, so the outline must be written
            // first. The path is closed (isClose true), and the two -1 arguments are not read by
            // writeGeneralPath.
            writeGeneralPath(clipPath, true, -1, -1);
            setPathClipping(type, isKClip);
        } catch (IOException e){
            // On IOException the message is only logged and no clip operator is issued.
            artDriver.debugPrint(e);
        }
    }

    /**
     * パスに対してクリッピングをかけます。
     * @param type ウィンディング指定(0:even-odd, 1:non-zero)
     * @param isKClip グラデーションクリッピング用にパスを消さないかのフラグ
     */
    public void setPathClipping( int type, boolean isKClip ) {
        // Only the two java.awt.geom winding constants are handled, and any other value issues no
        // clip. isKClip picks the variant that keeps the path (used before gradation and tiling
        // fills) over the plain clip.
        switch (type) {
        case GeneralPath.WIND_EVEN_ODD:
            if (isKClip == false)
                fDriver.eclip();
            else
                fDriver.eclipKeep();
            break;
        case GeneralPath.WIND_NON_ZERO:
            if (isKClip == false)
                fDriver.clip();
            else
                fDriver.clipKeep();
            break;
        }
    }

    /**
     * ストローク設定します。
     *
     * @param lineWidth 線の太さ
     * @param lineCap 線の両端の形状(未使用)
     * @param lineJoin 線の結合点の形状(未使用)
     * @param miterlimit マイターリミット(未使用)
     * @param dash 線の描画パターン(未使用)
     * @param lineType 線種
     */
    public void setStroke(float lineWidth,  int lineCap, int lineJoin, float miterlimit, float dash, int lineType) {
        // All arguments are forwarded, but LineTypeManager4Graphics uses only lineWidth and
        // lineType.
        lineTypeManager.apply(lineWidth,  lineCap, lineJoin, miterlimit, dash, lineType);
    }

    /**
     * イメージを敷き詰めるようにタイリングします
     * @param cx 敷き詰めるイメージの中心X座標
     * @param cy 敷き詰めるイメージの中心Y座標
     * @param w 敷き詰めるイメージの幅
     * @param h 敷き詰めるイメージの高さ
     * @param imagePath 敷き詰めるイメージへのパス
     * @param isFitting フィッティングの指定を行うフラグ(true:フィットさせる, false:コピー敷き詰め)
     */
    public void setImageTiling(double cx, double cy,
        double w, double h, String imagePath, boolean isFitting) {

        // A new pattern replaces any earlier one that no fill has consumed. Numeric arguments are
        // truncated to int inside ImagePattern.
        imgPattern = new ImagePattern(cx, cy, w, h, imagePath, isFitting);
        setImageTiling = true;
    }

    /**
     * リニアシェーディングをセットします。
     * @param startX 始点X座標(印刷単位はドットにのみ適用)
     * @param startY 始点Y座標(印刷単位はドットにのみ適用)
     * @param startColor 始点色
     * @param endX 終点X座標(印刷単位はドットにのみ適用)
     * @param endY 終点Y座標(印刷単位はドットにのみ適用)
     * @param endColor 終点色
     * @param rect 矩形としての範囲
     * @param extMode 拡張モードの指定
     */
    public void setLinearShading(double startX, double startY, Color startColor,
            double endX, double endY, Color endColor, Rectangle2D.Double rect, boolean extMode) {

        // The counter is incremented before use, so the first pattern created by any shading
        // setter gets index 1, and linear, X and radial patterns share one sequence.
        ++shadingIndex;
        LinearShadingPattern linear = new LinearShadingPattern(startX, startY,
                startColor, endX, endY, endColor, rect, extMode, shadingIndex);
        // Only the last element of the list is drawn, by the next fill. Earlier elements stay in
        // the list.
        shadingPatterns.addElement(linear);

        // Setting this flag makes the next fill draw a gradation instead of a solid fill, and it
        // takes precedence over a pending image tiling.
        setGradation = true;
    }


    /**
     * リニアシェーディングをセットします。
     * @param rect 矩形としての範囲
     * @param startColor 始点色
     * @param endColor 終点色
     * @param gradationDirection パターンの方向（0～7）
     */
    public void setLinearShading(Rectangle2D.Double rect, Color startColor, Color endColor,
            int gradationDirection) {

        // p1 is the top-left and p2 the bottom-right corner of rect, and each direction case picks
        // start and end points from these.
        Point2D.Double p1 = new Point2D.Double(rect.x, rect.y);// 最小の頂点
        Point2D.Double p2 = new Point2D.Double(rect.x + rect.width, rect.y + rect.height);// 最大の頂点
        ++shadingIndex;
        LinearShadingPattern linear = null;

        // Example: with rect x=10, y=20, w=100, h=50, direction 4 runs from (10,70) to (110,20),
        // bottom-left to top-right. Every case passes extMode false.
        switch (gradationDirection) {

        case 0:// 左から右
            linear = new LinearShadingPattern(p1.x, p1.y, startColor, p2.x, p1.y, endColor, rect, false, shadingIndex);
            break;
        case 1:// 右から左
            linear = new LinearShadingPattern(p2.x, p1.y, startColor, p1.x, p1.y, endColor, rect, false, shadingIndex);
            break;
        case 2:// 上から下
            linear = new LinearShadingPattern(p1.x, p1.y, startColor, p1.x, p2.y, endColor, rect, false, shadingIndex);
            break;
        case 3:// 下から上
            linear = new LinearShadingPattern(p1.x, p2.y, startColor, p1.x, p1.y, endColor, rect, false, shadingIndex);
            break;
        case 4:// 左下から右上
            linear = new LinearShadingPattern(p1.x, p2.y, startColor, p2.x, p1.y, endColor, rect, false, shadingIndex);
            break;
        case 5:// 右下から左上
            linear = new LinearShadingPattern(p2.x, p2.y, startColor, p1.x, p1.y, endColor, rect, false, shadingIndex);
            break;
        case 6:// 右上から左下
            linear = new LinearShadingPattern(p2.x, p1.y, startColor, p1.x, p2.y, endColor, rect, false, shadingIndex);
            break;
        case 7:// 左上から右下
            linear = new LinearShadingPattern(p1.x, p1.y, startColor, p2.x, p2.y, endColor, rect, false, shadingIndex);
            break;
        }
        shadingPatterns.addElement(linear);

        setGradation = true;
    }

    /**
     * Xシェーディングをセットします
     * @param rect 矩形としての範囲
     * @param startColor 始点色
     * @param endColor 終点色
     * @param operator オペレータ番号
     * @param compositeMode 合成モード(0の場合のみ描画対象)
     */
    public void setXShading(Rectangle2D.Double rect, Color startColor, Color endColor,
            int operator, int compositeMode) {
        // Only the most recent call counts. A later call with a non-zero compositeMode makes
        // drawGradation skip every XShadingPattern, including ones set earlier.
        xGradationNowPaintableFlag = compositeMode == 0;

        Point2D.Double p1 = new Point2D.Double(rect.x, rect.y);// 最小の頂点
        Point2D.Double p2 = new Point2D.Double(rect.x + rect.width, rect.y + rect.height);// 最大の頂点
        ++shadingIndex;
        // The pattern gets both rectangle corners and the operator number. The shading setters do
        // not keep the compositeMode itself.
        XShadingPattern x = new XShadingPattern(p1.x, p1.y, p2.x, p2.y,
                startColor, endColor, operator, shadingIndex);
        shadingPatterns.addElement(x);

        setGradation = true;
    }

    /**
     * Xシェーディングをセットします(何も行わない)
     * @param rect 矩形としての範囲
     * @param cmy_k 始点色
     * @param cmy_k_2 終点色
     * @param depth パターンの罫線の濃さ
     * @param isBlend 合成割合のスタイル
     */
    public void setXShading(Rectangle2D.Double rect, Color cmy_k,
            Color cmy_k_2, int depth, boolean isBlend) {
    }

    /**
     * ラジアルシェーディングを設定します。
     *
     * @param startX 始点X座標
     * @param startY 始点Y座標
     * @param startR 始点半径
     * @param endX 終点X座標
     * @param endY 終点Y座標
     * @param endR 終点半径
     * @param startColor 開始色
     * @param endColor 終了色
     * @param r 矩形データ
     */
    public void setRadialShading(double startX, double startY, double startR, double endX, double endY,
            double endR, Color startColor, Color endColor, Rectangle2D.Double r) {

        // Unlike the other shading setters, the caller-supplied rectangle r is handed over as the
        // pattern's area instead of one built from the points.
        ++shadingIndex;
        Point2D.Double start = new Point2D.Double(startX, startY);
        Point2D.Double end = new Point2D.Double(endX, endY);
        RadialShadingPattern radial = new RadialShadingPattern(start.x, start.y, startR, end.x, end.y, endR, startColor, endColor, shadingIndex, r);

        shadingPatterns.addElement(radial);

        setGradation = true;
    }

    /**
     * 線を描画します。
     * @param beginX 始点のX座標
     * @param beginY 始点のY座標
     * @param endX 終点のX座標
     * @param endY 終点のY座標
     */
    public void drawLine(double beginX, double beginY, double endX, double endY) {
        // Each offset is truncated before it is added, and the sum is truncated again. Example:
        // beginX 10.7 with adjustX 3.9 gives 10.7 + 3 = 13.7, then 13.
        fCurrent.setPosition((int)(beginX + (int)adjustX), (int)(beginY + (int)adjustY));

        colorManager.applyStrokeColor();
        // In monochrome with a pure white stroke (grey level 100), text-bright mode 2 is switched
        // on around the draw and reset afterwards, as in draw and fill.
        if (colorManager.isCopyStrokeCase()) {
            fCurrent.setTextBrightEx(2);
        }

        // The line runs from the position set above to this end point, using the colour and line
        // type already set on fCurrent.
        fCurrent.draw((int)(endX + (int)adjustX), (int)(endY + (int)adjustY));

        if (colorManager.isCopyStrokeCase()) {
            fCurrent.resetTextBright();
        }
    }

    /**
     * パスに応じて直線、キュービックカーブ等をART4のパスとして出力する。<br>
     * draw,fill共にここからgetPathIteratorをわたり、パスを走査している。
     *
     * @param path 描画パスを表すオブジェクト
     * @param isClose パスを閉じるかのフラグ(true:パスを閉じる)
     * @param artBrushType 未使用
     * @param artPenType 未使用
     * @throws IOException IOExceptionが発生した場合
     */
    public void writeGeneralPath( GeneralPath path,
        boolean isClose, int artBrushType, int artPenType )
        throws IOException {

        // Passing the identity transform yields the path's own coordinates. The only change
        // applied is the offset added below.
        PathIterator iter = path.getPathIterator(idential);
        Point2D.Double lastPoint = new Point2D.Double();
        Point2D.Double assumedPrevControlPoint = new Point2D.Double();
        double coords[] = new double[6];
        boolean closeFlag = isClose;

        ART4Path4Graphics rect = null;
        while (!iter.isDone()) {
            int batchType = iter.currentSegment(coords);

            // All six slots are shifted on every segment, even those a segment type does not fill.
            // MOVETO and LINETO read only the first pair.
            coords[0] += adjustX;
            coords[1] += adjustY;
            coords[2] += adjustX;
            coords[3] += adjustY;
            coords[4] += adjustX;
            coords[5] += adjustY;

            switch (batchType) {
                case PathIterator.SEG_MOVETO:
                    lastPoint.x = coords[0];
                    lastPoint.y = coords[1];
                    assumedPrevControlPoint.x = lastPoint.x;
                    assumedPrevControlPoint.y = lastPoint.y;
                    // Each MOVETO creates a new path writer, so its first setCorner starts a new
                    // driver path. A segment before any MOVETO would find rect still null.
                    rect = new ART4Path4Graphics(fDriver);
                    // Every coordinate is truncated to int, so driver points sit on whole dots.
                    rect.setCorner((int)assumedPrevControlPoint.x, (int)assumedPrevControlPoint.y);

                    break;
                case PathIterator.SEG_LINETO:
                    lastPoint.x = coords[0];
                    lastPoint.y = coords[1];
                    assumedPrevControlPoint.x = lastPoint.x;
                    assumedPrevControlPoint.y = lastPoint.y;
                    // ART4Path4Graphics drops a corner that repeats the previous point, unless a
                    // curve came in between.
                    rect.setCorner((int)assumedPrevControlPoint.x, (int)assumedPrevControlPoint.y);
                    break;
                case PathIterator.SEG_QUADTO:
                {
                    //二次ベジェを三次ベジェに変換
                    double px = assumedPrevControlPoint.x,
                            py = assumedPrevControlPoint.y,
                            cx = coords[0], cy = coords[1];
                    // The quadratic curve is raised to a cubic. c1 = p + 2/3·(q − p) and c2 = e +
                    // 2/3·(q − e), with p the previous point, q the quad control point and e the
                    // end point. Example: p=(0,0), q=(3,3), e=(6,0) give c1=(2,2), c2=(4,2), end
                    // (6,0).
                    coords[4] = coords[2];
                    coords[5] = coords[3];
                    coords[0] = px + 2.0 * (cx - px) / 3.0;
                    coords[1] = py + 2.0 * (cy - py) / 3.0;
                    coords[2] = coords[4] + 2.0 * (cx - coords[4]) / 3.0;
                    coords[3] = coords[5] + 2.0 * (cy - coords[5]) / 3.0;

                    // The end point becomes the start point for a following quadratic segment,
                    // which reads assumedPrevControlPoint as its p.
                    assumedPrevControlPoint.x = coords[4];
                    assumedPrevControlPoint.y = coords[5];
                    rect.setCurve((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3],
                            (int)coords[4], (int)coords[5]);
                    break;
                }
                case PathIterator.SEG_CUBICTO:
                    // Cubic control points are passed through unchanged after the offset, and
                    // assumedPrevControlPoint is left as it was.
                    rect.setCurve((int)coords[0], (int)coords[1], (int)coords[2], (int)coords[3],
                            (int)coords[4], (int)coords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    // Closing also resets the writer's started flag, so a later corner in the same
                    // writer opens a new driver path.
                    rect.close();
                    closeFlag = true;
                    break;
                default:
            }
            iter.next();
        }
        // When the caller asked for a closed path and no SEG_CLOSE was seen, the last subpath is
        // closed here.
        if( isClose && !closeFlag ){
            rect.close();
            closeFlag = true;
        }
    }

    /**
     * DrawPathの描画処理を行います。
     * @param path 描画パスを表すオブジェクト
     */
    public void draw(GeneralPath path) {
        try{
            // The stroked path is left open (isClose false). The last two arguments are not read
            // by writeGeneralPath.
            writeGeneralPath(path, false, -1, 1);

            // The colour is applied after the path is written and before stroke, so a colour set
            // earlier through setColor is the one that paints.
            colorManager.applyStrokeColor();
            if (colorManager.isCopyStrokeCase()) {
                fCurrent.setTextBrightEx(2);
            }

            // Strokes the current driver path with the line type last applied by setStroke.
            fDriver.stroke();

            if (colorManager.isCopyStrokeCase()) {
                fCurrent.resetTextBright();
            }

        }
        catch (Exception e)
        {
            // Any exception, including one thrown while writing the path, is logged as a warning
            // and the stroke is abandoned.
            artDriver.warningPrint(e);
        }
    }

    /**
     * FillPath(面の描画)を行います。
     * @param path 描画パスを表すオブジェクト
     * @param clipPath クリッピングパス
     */
    public void fill( GeneralPath path, GeneralPath clipPath ) {

        // Gradation wins over image tiling, and both win over a plain fill. In both special
        // branches the path argument only limits drawing through clipPath (gradation) or the tile
        // intersection test (fit-off tiling).
        if (setGradation){
            /**グラデーションの設定が有った場合はグラデーションを描画する*/
            setClipK(clipPath);
            // Only the most recently added pattern is drawn. The list is not trimmed.
            drawGradation((ShadingPattern)shadingPatterns.lastElement());
            // The flag is set true so that resetGraphicsState enters its branch, clears the clip
            // and path, and then sets it false.
            setGradation = true;
            resetGraphicsState();
        }else if (setImageTiling && this.imgPattern != null) {
            /**イメージの敷き詰め表示*/
            if(this.imgPattern.fitting){
                //フィットさせる敷き詰めイメージ
                setClipK(clipPath);
                // The image is stretched to the pattern rectangle centred on (cx, cy) and painted
                // black where it is 1-bit.
                drawTilingImage_FitOn(this.imgPattern.cx, this.imgPattern.cy,
                    this.imgPattern.width, this.imgPattern.height, Color.black,
                    this.imgPattern.filePath);

            } else {
                /**
                 * Fittingのないコピーしての敷き詰め指定
                 */
                setClipK(clipPath);
                // Tile width and height are scaled by the driver's metrics ratio before the call.
                drawTilingImage_FitOff(imgPattern.cx, imgPattern.cy, (int)(imgPattern.width * artDriver.getMetricsRatio()), (int)(imgPattern.height * artDriver.getMetricsRatio()), Color.black, imgPattern.filePath, path);
            }
            resetGraphicsState();
            // The tiling pattern is used by one fill only, and a new setImageTiling is needed for
            // the next.
            this.imgPattern = null;
        } else {
            try {
                // Plain fills always close the path. The 17 and 0 arguments are not read by
                // writeGeneralPath.
                writeGeneralPath(path, true, 17, 0);
                colorManager.applyFillColor();

                // Monochrome fills with a non-zero grey level go through text-bright mode 2, which
                // is reset after the fill.
                if (colorManager.isCopyFillCase()) {
                    fCurrent.setTextBrightEx(2);
                }

                /** 塗りつぶし規則はクリッピングパスのウィンディングルールに従う */
if( clipPath.getWindingRule()==GeneralPath.WIND_EVEN_ODD ){
                    fDriver.eFill();
} else {
                    fDriver.fill();
}

                if (colorManager.isCopyFillCase()) {
                    fCurrent.resetTextBright();
                }
            }
            catch (IOException e)
            {
                // On IOException the fill is skipped and only a debug message is written.
                artDriver.debugPrint(e);
            }
        }
    }

    /**
     * グラデーションを描画します。
     * @param shadingPattern 直前に設定されたShadingPatternのインスタンス
     */
    private void drawGradation(ShadingPattern shadingPattern){
        /**
         * 合成モードが0でないXシェーディングは描画しない
         */
        if( shadingPattern instanceof XShadingPattern && !xGradationNowPaintableFlag )return;

        // The pattern is rendered at a reduced bitmap size and stretched back by the driver.
        // Example: a 400×200 dot rectangle with ratio 4 becomes a 100×50 bitmap painted over
        // 400×200.
        int dpi = artDriver.fGradationPaintDpiRatio;
        Point2D.Double p1 = new Point2D.Double();
        Point2D.Double p2 = new Point2D.Double();

        // The position gets the page offset here, and the size is taken from the pattern rectangle
        // as it is.
        p1.x = shadingPattern.rect.x + adjustX;
        p1.y = shadingPattern.rect.y + adjustY;
        p2.x = p1.x + shadingPattern.rect.width;
        p2.y = p1.y + shadingPattern.rect.height;

        // Integer division of the double size truncates. Width 403 with ratio 4 gives 100.
        int orgWidth = (int) (shadingPattern.rect.width/dpi);
        int orgHeight = (int) (shadingPattern.rect.height/dpi);

        // A ShadingPattern of some other type leaves data null, and null is handed to the driver.
        byte[] data = null;
        if( shadingPattern instanceof XShadingPattern ){
            XShadingPattern xShading = (XShadingPattern) shadingPattern;
            data = xShading.getDataSourceByte(orgWidth, orgHeight);
        } else if( shadingPattern instanceof LinearShadingPattern ){
            LinearShadingPattern linearShading = (LinearShadingPattern)shadingPattern;
            data = linearShading.getDataSourceByte(orgWidth, orgHeight);
        } else if( shadingPattern instanceof RadialShadingPattern ){
            RadialShadingPattern shading = (RadialShadingPattern)shadingPattern;
            data = shading.getDataSourceByte(orgWidth, orgHeight);
        }

        // The bitmap dimensions and the paint dimensions are passed separately, so the driver
        // scales the smaller bitmap up to the rectangle.
        artDriver.drawColorImage4Graphics((int)p1.x, (int)p1.y, orgWidth, orgHeight,
                (int)shadingPattern.rect.width, (int)shadingPattern.rect.height, data);
    }

    /**
     * 画像を範囲にフィットさせて描画します
     * @param cx 敷き詰めるイメージの中心X座標
     * @param cy 敷き詰めるイメージの中心Y座標
     * @param w 敷き詰めるイメージの幅
     * @param h 敷き詰めるイメージの高さ
     * @param backgroundColor 1ビットイメージの描画色
     * @param filePath 敷き詰めるイメージへのパス
     */
    private void drawTilingImage_FitOn(double cx, double cy, double w, double h,
        Color backgroundColor, String filePath) {

        // A file that fails to load, yields invalid data or has no bitmap ends the call without
        // drawing anything.
        ImageObjectIF imgObj = getImageObject(new File(filePath));
        if (imgObj == null || !imgObj.isValidData()) {
            return;
        }
        BitmapImage image = imgObj.getBitmapImage();

        if (image == null) {
            return;
        }

        // Images that are not 1-bit are built at a resolution reduced by fImageItemDpiRatio. 1-bit
        // images keep full size, which drawImageCoreA expects for them.
        int coef;
        if(image.getBitCount() != 1){
            //1ビット以外のイメージは解像度比率で縮小する
            coef = artDriver.fImageItemDpiRatio;
        }else{
            coef = 1;
        }
        // Adding 0.5 before truncation rounds to the nearest dot. Example: w=302 with coef 4 gives
        // 75.5 + 0.5 = 76.
        int fitWidth = (int)(w / coef + 0.5D);
        int fitHeight = (int)(h / coef + 0.5D);

        // Sizes that round to zero or below draw nothing.
        if( fitWidth <= 0 || fitHeight <= 0 ) return;

        try {
            // If stretching fails, only a warning is written and the image is drawn as it is.
            image.stretchImageExactly(fitWidth, fitHeight);
        } catch(Exception e) {
            artDriver.warningPrint(e);
        }

        // The top-left corner is the centre minus half the size. drawImageCoreA adds the page
        // offset.
        drawImageCoreA(cx-w/2, cy-h/2, fitWidth, fitHeight, (int)w, (int)h,
            backgroundColor, image);
    }

    /**
     * Fittingのないコピーしての敷き詰め指定
     * @param cx 敷き詰める範囲の中心X座標
     * @param cy 敷き詰める範囲の中心Y座標
     * @param w 敷き詰める範囲の幅
     * @param h 敷き詰める範囲の高さ
     * @param backgroundColor 1ビットイメージの描画色
     * @param filePath 敷き詰める画像へのフルパス
     * @param elementShape 描画対象の形状(重なるタイルのみ描画する)
     */
    private void drawTilingImage_FitOff(double cx, double cy, double w, double h, Color backgroundColor, String filePath, GeneralPath elementShape){
        // Loading fails the same way as in the fitted case: nothing is drawn.
        ImageObjectIF imgObj = getImageObject(new File(filePath));
        if (imgObj == null || !imgObj.isValidData()) return;

        BitmapImage image = imgObj.getBitmapImage();
        if (image == null) return;

        // The tile size comes from the image's own size times 4 and the metrics ratio. Example: a
        // 50-pixel-wide image with ratio 1.0 gives tiles 200 dots wide.
        int orgWidth  = (int)(imgObj.getWidth() * 4.0F * artDriver.getMetricsRatio());
        int orgHeight = (int)(imgObj.getHeight() * 4.0F * artDriver.getMetricsRatio());

        int coef;
        if(image.getBitCount() != 1){
            //1ビット以外のイメージは解像度比率で縮小する
            coef = artDriver.fImageItemDpiRatio;
        }else{
            coef = 1;
        }
        // Bitmap size for non-1-bit images is the tile size divided by the DPI ratio, truncated. A
        // 200-dot tile with ratio 3 gives 66.
        int fitWidth = (orgWidth / coef);
        int fitHeight = (orgHeight / coef);

        if( fitWidth <= 0 || fitHeight <= 0 ) return;

        try
        {
            image.stretchImageExactly(fitWidth, fitHeight);
        }
        catch(Exception e)
        {
            artDriver.warningPrint(e);
        }

        // With degree fixed at 0 the rotation is the identity, so dest becomes the area's top-left
        // corner (cx − w/2, cy − h/2).
        double degree = 0;
        double theta = -Math.toRadians(degree);
        Point2D.Double dest = new Point2D.Double();
        Point2D.Double left = new Point2D.Double();
        Point2D.Double right = new Point2D.Double();

        double x = 0;
        double y = 0;
        dest = Geometry.rotate(cx, cy, theta,
            cx-w/2,
            cy-h/2);

        double rotateWidth = w;
        double rotateHeight = h;
        double startX = dest.x;
        double startY = dest.y;

        // Tiles are laid on a grid anchored at (0,0) rather than at the area's corner, so tiles in
        // neighbouring areas line up.
        dest.x = x;
        dest.y = y;
        left.x = dest.x + orgWidth;
        right.x = dest.x;
        left.y = dest.y + orgHeight;
        right.y = left.y;
        // Rows advance by the tile height until they pass the area's bottom. Rows whose bottom
        // edge is at or above startY are skipped.
        while( dest.y < startY+rotateHeight ){
            dest.x = x;
            left.x = dest.x + orgWidth;
            right.x = dest.x;
            if( dest.y+orgHeight > startY ){
                // Within a row, tiles advance by the tile width. left.x holds dest.x + orgWidth,
                // the tile's right edge, which must pass startX.
                while( dest.x < startX+rotateWidth ){
                    // A tile is drawn only if it overlaps the shape being filled. The clip set by
                    // fill trims tiles that stick out.
                    if( left.x > startX && elementShape.intersects(dest.x,dest.y,orgWidth,orgHeight) ){
                        drawImageCoreA(dest.x, dest.y, fitWidth, fitHeight,
                            orgWidth, orgHeight, backgroundColor, image);
                    }
                    dest.x += orgWidth;
                    left.x += orgWidth;
                    right.x += orgWidth;
                }
            }
            dest.y += orgHeight;
            left.y += orgHeight;
            right.y += orgHeight;
        }
    }

    /**
     * イメージオブジェクトを取得
     *
     * @param image イメージファイル
     * @return イメージオブジェクト(失敗した場合はnull)
     */
    public ImageObjectIF getImageObject(File image) {
        // setImageObject is given frame 0, black and false. Any exception it throws is logged and
        // turned into a null return.
        ImageObjectIF imageObject = new ImageObject();
        try{
            imageObject.setImageObject( image, 0, Color.black, false);
        }catch(Exception e){
            artDriver.warningPrint(e);
            return null;
        }
        return imageObject;
    }

    /**
     * イメージオブジェクトを取得
     *
     * @param image イメージデータ
     * @return イメージオブジェクト(失敗した場合はnull)
     */
    public ImageObjectIF getImageObject(BitmapImage image) {
        // Same as the file overload, but it wraps image data already in memory.
        ImageObjectIF imageObject = new ImageObject();
        try{
            imageObject.setImageObject( image, 0, Color.black, false);
        }catch(Exception e){
            artDriver.warningPrint(e);
            return null;
        }
        return imageObject;
    }

    /**
     * イメージを表示します(何も行わない)
     * @param cx 表示するイメージの中心座標X
     * @param cy 表示するイメージの中心座標Y
     * @param w 表示するイメージの幅
     * @param h 表示するイメージの高さ
     * @param degree 表示するイメージの角度
     * @param backgroundColor 1ビットイメージの描画色
     * @param filePath イメージファイルへのフルパス
     */
    public void drawImage( double cx, double cy, double w,
        double h, double degree, Color backgroundColor, String filePath ){
    }

    /**
     * イメージを表示します
     * @param cx 表示するイメージの中心座標X
     * @param cy 表示するイメージの中心座標Y
     * @param w 表示するイメージの幅
     * @param h 表示するイメージの高さ
     * @param degree 表示するイメージの角度
     * @param backgroundColor 1ビットイメージの描画色
     * @param image イメージデータ
     */
    public void drawImage( double cx, double cy, double w, double h,
        double degree, Color backgroundColor, BitmapImage image ){

        // getImageObject returns null on failure, and the image is then skipped like invalid data.
        ImageObjectIF imgObj = getImageObject(image);
        if (imgObj == null || !imgObj.isValidData()) {
            return;
        }
        double imageWidth, imageHeight;

        // For any angle other than 0 or 180 the box is taken as turned a quarter, so width and
        // height swap. Example: w=100, h=40 at 90 degrees is placed as 40×100 around the centre.
        if (degree == 0 || degree == 180){
            imageWidth=w;
            imageHeight=h;
        } else {
            imageWidth=h;
            imageHeight=w;
        }

        double x = cx-imageWidth/2;
        double y = cy-imageHeight/2;
        int fitWidth = (int)imageWidth;
        int fitHeight = (int)imageHeight;

        // The angle is cut to whole quarter turns. Negatives are brought into 0–3: −90 gives −1,
        // then 3. An angle of 45 gives 0 turns, and 270 gives 3.
        int rotation = (int)degree / 90;
        while(rotation<0)
            rotation +=4;

        try
        {
            // The rotation is applied before stretching, so the stretch uses the already-swapped
            // width and height.
            image.rotateImage(rotation);
            image.stretchImageExactly(fitWidth, fitHeight);
        }
        catch(Exception e)
        {
            artDriver.warningPrint(e);
        }
        // Bitmap size and paint size are the same here, so the driver does not rescale.
        drawImageCoreA(x, y, fitWidth, fitHeight, (int)imageWidth, (int)imageHeight,
           backgroundColor, image);
    }

    /**
     * byteデータからイメージを表示します(何も行わない)
     * @param quality 表示するイメージの画質
     * @param orgWidth イメージのオリジナルの幅
     * @param orgHeight イメージのオリジナルの高さ
     * @param w 表示するイメージの幅
     * @param h 表示するイメージの高さ
     * @param degree 表示するイメージの角度
     * @param data 表示するイメージのデータ
     */
    public void drawImage( int quality, int orgWidth, int orgHeight,
        int w, int h, int degree, byte data[] ) {
    }

    /**
     * イメージをART4へ出力します
     * @param x 出力位置X座標
     * @param y 出力位置Y座標
     * @param fitWidth イメージデータの幅
     * @param fitHeight イメージデータの高さ
     * @param paintWidth 描画する幅
     * @param paintHeight 描画する高さ
     * @param color 1ビットイメージの描画色
     * @param image イメージデータ
     */
    private void drawImageCoreA( double x, double y, int fitWidth, int fitHeight,
        int paintWidth, int paintHeight, Color color, BitmapImage image ){

        // This is the single place where images get the page offset. Callers pass offset-free
        // positions.
        double posX = x + adjustX;
        double posY = y + adjustY;
        try {
            // 1-bit images go to the colourless image operator with a colour chosen below. Deeper
            // images go as 24-bit data.
            if (image.getBitCount() == 1) {
                //1ビットイメージでサイズが一致しない場合は警告のみ出力する
                try {
                    // The exception is thrown and caught at once, only to log a size mismatch.
                    // Drawing continues with the bitmap size.
                    if (fitWidth != paintWidth || fitHeight != paintHeight) {
                        throw new IllegalArgumentException("bad parameter");
                    }
                } catch (Exception e) {
                    artDriver.warningPrint(e);
                }
                byte[] data = image.get1bitImageBits(false, true, false);
                // For transparent 1-bit images on a colour device the bits are drawn twice: first
                // black in bright mode 3, then in the requested colour in bright mode 0.
                if (artDriver.fOnebitImageTransParent == 1 && fCurrent.fIsColor) {
                    fCurrent.setTextBrightEx(3);
                    fCurrent.setColor4Graphics(Color.black);
                    artDriver.drawColorLessImage((int)posX, (int)posY, fitWidth, fitHeight, data);
                    fCurrent.setTextBrightEx(0);
                    fCurrent.setColor4Graphics(color);
                    artDriver.drawColorLessImage((int)posX, (int)posY, fitWidth, fitHeight, data);
                } else if (!fCurrent.fIsColor && color.getRed() == 255 && color.getGreen() == 255
                        && color.getBlue() == 255) {
                    // On monochrome, pure white 1-bit images are drawn at grey 0 in bright mode 3.
                    fCurrent.setTextBrightEx(3);
                    fCurrent.setColorOrGray4Graphics(color, 0);
                    artDriver.drawColorLessImage((int)posX, (int)posY, fitWidth, fitHeight, data);
                    fCurrent.resetTextBright();
                } else {
                    fCurrent.setColorOrGray4Graphics(color, 0);
                    artDriver.drawColorLessImage((int)posX, (int)posY, fitWidth, fitHeight, data);
                }
            } else {
                // Monochrome devices draw colour images in bright mode 2.
                if (!fCurrent.fIsColor) {
                    fCurrent.setTextBrightEx(2);
                }
                byte[] data = image.get24bitImageBits(false, true, false);
                artDriver.drawColorImage4Graphics((int)posX, (int)posY, fitWidth, fitHeight,
                    paintWidth, paintHeight, data);
            }
        } catch (Exception e) {
            artDriver.warningPrint(e);
        }
        // Brightness is reset after the try block, so it runs even when drawing threw.
        fCurrent.resetTextBright();
    }

    /**
     * 文字の種類が何であるか判断して描画ルーチンを振り分けて
     * 文字を表示します
     * @param lx 描画する文字列の開始地点X座標
     * @param ly 描画する文字列の開始地点Y座標
     * @param fontSize 文字の大きさ
     * @param widthRatio 文字幅の倍率
     * @param heightRatio 文字高さの倍率
     * @param fontStyleJpn フォントスタイル(日本語用)
     * @param fontStyleEng フォントスタイル(英字用)
     * @param engTextMetrics1 横書きの文字幅計算用フォントメトリクス
     * @param engTextMetrics2 横書きの文字幅計算用フォントメトリクス(Courier, OCR-B)
     * @param engTextMetrics3 縦書きの文字幅計算用フォントメトリクス
     * @param engTextMetrics4 縦書きの文字幅計算用フォントメトリクス(Courier, OCR-B)
     * @param isBold 未使用
     * @param unusedFlag 未使用
     * @param metricsScale フォントメトリクスの文字幅を割る値
     * @param charSpacing 文字間隔
     * @param isUnderline 文字装飾の指定
     * @param isItalic 描画する文字列のフォントが斜体か否か
     * @param isStrikeout 文字装飾の指定
     * @param decorationWidth 装飾の際のラインの太さ
     * @param isShadow 描画する文字列が影付きか否か
     * @param direction 文字の方向(0:横書き)
     * @param degree 描画する文字列の表示角度
     * @param fontFile 未使用
     * @param text 描画する文字列
     * @param fontColor テキストの色
     * @param isFill 未使用
     * @param outlineWidth 未使用
     * @param outlineColor 未使用
     * @param shadowColor 未使用
     * @param tracking 未使用
     * @param wordSpacing 未使用
     * @param decorationTextRectangle 未使用
     * @param textObject 未使用
     */
    public void drawText(double lx, double ly,  double fontSize,
        double widthRatio,  double heightRatio,  String fontStyleJpn,
        String fontStyleEng,  FontMetrics engTextMetrics1,
        FontMetrics engTextMetrics2,  FontMetrics engTextMetrics3,
        FontMetrics engTextMetrics4,  boolean isBold, boolean unusedFlag,
        double metricsScale,  double charSpacing,  boolean isUnderline,
        boolean isItalic,  boolean isStrikeout,
        double decorationWidth,  boolean isShadow,  int direction,
        double degree,  File fontFile,  String text,
        Color fontColor,  boolean isFill,  int outlineWidth,
        Color outlineColor,  Color shadowColor,  double tracking,
        double wordSpacing,  Rectangle2D.Double decorationTextRectangle,
        String textObject ){

        // Direction 0 is horizontal. Every other value is treated as vertical and is also added to
        // the double-byte character set number below.
        boolean isYoko = (direction == 0);
        boolean isTate = !isYoko;
        // Japanese typeface 1 is gothic and 0 is mincho. A name that matches neither counts as
        // mincho.
        int typeface = isGothic(fontStyleJpn) ? 1 : 0;
        // 0:明朝, 1:ゴシック, 2:Courier, 3:OCR-B
        int hanFontKind;
        // The Latin kind follows the Japanese typeface unless the Latin name names Courier or OCR.
        // Courier and OCR-B are the fixed-pitch kinds.
        if (isCourier(fontStyleEng)) {
            hanFontKind = 2;
        } else if (isOcrb(fontStyleEng)) {
            hanFontKind = 3;
        } else {
            hanFontKind = typeface;
        }
        // Only mincho and gothic kinds (0 and 1) use proportional widths and doubled spacing for
        // full-width characters.
        boolean isProportional = hanFontKind <= 1;

        /**描画前の基本色や下線の指定へ*/
        fCurrent.initTextStatus(false);
        // Color
        textManager.applyTextColor(isShadow, fontColor);
        // textDeco
        textManager.applyTextDecoration(isStrikeout, isUnderline,
            decorationWidth, isShadow, fontSize);

        /** 斜体要素の指定 */
        if (isItalic) {
            textManager.beginItalic();
        }

        // sin and cos of the string angle rotate each character's offset from (lx, ly) below.
        double radian = Math.toRadians(degree);
        double sin = Math.sin(radian);
        double cos = Math.cos(radian);
        double xs = 0, ys = 0;
        int count = text.length();
        for(int i = 0 ; i < count ;i++)
        {
            char theChar = text.charAt(i);
            // Each character is encoded on its own with the driver's encoding, so its byte count
            // tells half width from full width.
            byte bb[] = getBytes_MS932(theChar);
            int byteCount = 0;
            int typefaceId = 0;
            int charSetId = 0;
            // A zero from chkctype on the first byte marks a single-byte (half-width) character.
            boolean isHalf = artDriver.getDoubleByteCharacter().chkctype(bb[0],0)==0;
            if( isHalf ){
                // Whitespace keeps byteCount 0 and IDs 0. Its glyph is still skipped below, but it
                // still advances the pen.
                if( !artDriver.getSingleByteCharacter().isWhitespace(bb[0]) ){
                    // With the mincho kind any non-blank single byte uses charset 0 and the
                    // Japanese typeface. Other kinds handle only bytes below 128, so higher single
                    // bytes keep zeros.
                    if( hanFontKind == 0 ){
                        byteCount = 1;
                        charSetId = 0;
                        typefaceId = typeface;
                    }else if( (bb[0]&0xff)<128 ){
                        byteCount = 1;
                        // Courier and OCR-B get their own charset and typeface numbers, and the
                        // gothic kind uses charset 0 with typeface 1.
                        if( hanFontKind == 2 ){
                            charSetId = 130;
                            typefaceId = 108;
                        }else if( hanFontKind == 3 ){
                            charSetId = 126;
                            typefaceId = 140;
                        }else{
                            charSetId = 0;
                            typefaceId = 1;
                        }
                    }
                }
            }else{
                MultiByteCharacter doubleByteCharacter = artDriver.getDoubleByteCharacter();
                // The two bytes are packed high byte first, e.g. 0x12, 0x34 → 0x1234, to query
                // whitespace and gaiji.
                int tcode = (bb[0]&0xff)<<8 | bb[1]&0xff;
                if( !doubleByteCharacter.isWhitespace(tcode) && !doubleByteCharacter.isGaiji(tcode) ){
                    byteCount = 2;
                    // Charset is the direction plus 8 for IBM-extended or combined extended
                    // characters, plus 2 for NEC-extended ones, plus 0 otherwise. Example:
                    // vertical (direction 1) IBM-extended gives 9.
                    switch(new ART4CharType4Graphics(doubleByteCharacter).getType(bb[0],bb[1])){
                        case ART4CharType4Graphics.CT_IBMEXT:
                            charSetId = direction+8;
                            typefaceId = typeface;
                            break;
                        case ART4CharType4Graphics.CT_NECEXT:
                            charSetId = direction+2;
                            typefaceId = typeface;
                            break;
                        case ART4CharType4Graphics.CT_EXT:
                            charSetId = direction+8;
                            typefaceId = typeface;
                            break;
                        default:
                            charSetId = direction;
                            typefaceId = typeface;
                            break;
                    }
                }
            }

            // In vertical text, half-width characters and characters listed in
            // TextUtility.strRotateChars are turned 270 degrees more than the string.
            boolean isRotate270 = isTate && isTateRotate270Char(theChar);
            double charDegree = degree;
            if( isRotate270 ){
                charDegree += 270.0;
            }else if( isTate && isHalf ){
                charDegree += 270.0;
            }
            // One wrap brings the angle into range. Example: 120 + 270 = 390 → 30. −30 → 330.
            if( charDegree < 0.0 ){
                charDegree += 360.0;
            }else if( charDegree > 360.0 ){
                charDegree -= 360.0;
            }
            int graphicsDegree = (int)charDegree;

            // Sizes are fontSize×10 scaled by the ratios, with half-width characters at half
            // width. For turned characters the width and height ratios swap.
            double fontWidth;
            double fontHeight;
            if( isYoko ){
                if( isHalf ){
                    fontWidth = fontSize*5.0*widthRatio;
                    fontHeight = fontSize*10.0*heightRatio;
                }else{
                    fontWidth = fontSize*10.0*widthRatio;
                    fontHeight = fontSize*10.0*heightRatio;
                }
            }else if( isRotate270 ){
                fontWidth = fontSize*10.0*heightRatio;
                fontHeight = fontSize*10.0*widthRatio;
            }else if( isHalf ){
                fontWidth = fontSize*5.0*heightRatio;
                fontHeight = fontSize*10.0*widthRatio;
            }else{
                fontWidth = fontSize*10.0*widthRatio;
                fontHeight = fontSize*10.0*heightRatio;
            }
            // For turned characters the pitch measured along the line is the glyph height, so the
            // pitches are taken crosswise.
            boolean regardRotate = isRotate270 || (isTate && isHalf);
            double pitchW = myPoint2Dot((int)(regardRotate? fontHeight:fontWidth));
            double pitchH = myPoint2Dot((int)(regardRotate? fontWidth:fontHeight));

            // Where metrics exist, the advance comes from them instead of the nominal size:
            // metrics1/2 for horizontal text, metrics3/4 for vertical half-width characters that
            // are not turned, the second of each pair for fixed-pitch kinds.
            if( isYoko ){
                if( isHalf ){
                    if( isProportional ){
                        pitchW = calcuCharWidthDot(engTextMetrics1, metricsScale, theChar);
                    }else{
                        pitchW = calcuCharWidthDot(engTextMetrics2, metricsScale, theChar);
                    }
                }else{
                    pitchW = calcuCharWidthDot(engTextMetrics1, metricsScale, theChar);
                }
            }else if( !isRotate270 && isHalf ){
                if( isProportional ){
                    pitchH = calcuCharWidthDot(engTextMetrics3, metricsScale, theChar);
                }else{
                    pitchH = calcuCharWidthDot(engTextMetrics4, metricsScale, theChar);
                }
            }

            // Every character is positioned from the string origin plus the accumulated advance
            // xs/ys, rotated by the string angle.
            double xlen = lx+adjustX;
            double ylen = ly+adjustY;

            double shadowingWidthRange = 0;
            double shadowingHeightRange = 0;
            // Shadow widths come from fCurrent in 1/400-inch units and are converted to device
            // dots.
            if( isShadow )
            {
                int[] shadows = fCurrent.getShadowWidth();
                shadowingWidthRange = myConvertDpi(shadows[0]);
                shadowingHeightRange = myConvertDpi(shadows[1]);
            }

            // Horizontal glyphs sit one pitch height below the pen. Vertical glyphs are moved one
            // pitch width to the left, and upright full-width ones also one pitch height down.
            double offsetX;
            double offsetY;
            if( isYoko ){
                offsetX = xs;
                offsetY = ys+pitchH;
            }else if( isRotate270 ){
                offsetX = xs-pitchW;
                offsetY = ys;
            }else if( isHalf ){
                offsetX = xs-pitchW;
                offsetY = ys;
            }else{
                offsetX = xs-pitchW;
                offsetY = ys+pitchH;
            }
            if( isShadow ){
                offsetX += shadowingWidthRange;
                offsetY += shadowingHeightRange;
            }

            // Standard rotation of the offset. Example: at 90 degrees (sin 1, cos 0) posX = xlen +
            // offsetY and posY = ylen − offsetX.
            double posX = xlen + (offsetX*cos + offsetY*sin);
            double posY = ylen + (-offsetX*sin + offsetY*cos);

            // Space characters are never sent to the driver, but the pen still moves past them.
            if(bb!=null && bb.length>=1 && !UnicodeCharacter.isSpaceChar(theChar)){
                fCurrent.setTextRoll(graphicsDegree);
                writeTexts( bb, posX, posY, fontWidth,
                    fontHeight, typefaceId, byteCount, charSetId, 1);
            }

            // The advance is added only between characters, so the last character adds no trailing
            // space.
            if( i!=count-1 ){
                byte bb2[] = getBytes_MS932(text.charAt(i+1));
                boolean nextIsHalf = artDriver.getDoubleByteCharacter().chkctype(bb2[0],0)==0;
                // Spacing doubles only for proportional kinds, except after a horizontal
                // half-width character or before a half-width character in vertical text. Example:
                // charSpacing 3 after a horizontal full-width mincho character adds 6.
                double spacing = charSpacing*((isProportional && (!isYoko || !isHalf) && (!isTate || !nextIsHalf))?2:1);
                if( isYoko ){
                    xs += pitchW+spacing;
                }else{
                    ys += pitchH+spacing;
                }
            }
        }
        // The italic transform opened before the loop is closed before afterDraw resets brightness
        // and outline width.
        if (isItalic) {
            textManager.endItalic();
        }
        textManager.afterDraw();

        // The shadowed call above has drawn the grey, offset shadow. The calls below draw over it
        // with shadow off, so recursion stops after one level.
        if( isShadow ){
            boolean noShadow = false;

            // With strikeout, the text is first redrawn in white without strikeout, and then drawn
            // again in its own colour with strikeout.
            if( isStrikeout ){
                drawText(lx, ly, fontSize, widthRatio, heightRatio, fontStyleJpn,
                    fontStyleEng, engTextMetrics1, engTextMetrics2, engTextMetrics3,
                    engTextMetrics4, isBold, unusedFlag, metricsScale, charSpacing,
                    isUnderline, isItalic, false,
                    decorationWidth, noShadow, direction, degree, null,
                    text, Color.white, isFill, outlineWidth, outlineColor,
                    shadowColor, tracking, wordSpacing,
                    decorationTextRectangle, textObject);
            }

            drawText(lx, ly, fontSize, widthRatio, heightRatio, fontStyleJpn,
                fontStyleEng, engTextMetrics1, engTextMetrics2, engTextMetrics3,
                engTextMetrics4, isBold, unusedFlag, metricsScale, charSpacing,
                isUnderline, isItalic, isStrikeout,
                decorationWidth, noShadow, direction, degree, null,
                text, fontColor, isFill, outlineWidth, outlineColor,
                shadowColor, tracking, wordSpacing,
                decorationTextRectangle, textObject);
        }
    }

    /**
     * 文字をドライバのエンコーディングでバイト列に変換します
     * @param c 文字
     * @return バイト列(変換できない場合はnull)
     */
    private byte[] getBytes_MS932( char c ) {
        byte[] bb = null;
        try {
            // An unsupported encoding name logs a warning and leaves the result null.
            bb = Character.toString(c).getBytes(artDriver.getEncoding());
        } catch (UnsupportedEncodingException e) {
            artDriver.warningPrint(e);
        }
        return bb;
    }

    /**
     * 文字を表示します
     * @param bb 表示する対象文字のバイトデータ
     * @param lx 描画する文字のX座標
     * @param ly 描画する文字のY座標
     * @param pitchW 文字幅
     * @param pitchH 文字の高さ
     * @param typefaceId タイプフェイス番号
     * @param byteCount 文字のバイト数(1:1バイト文字, 2:2バイト文字)
     * @param charSetId 文字セット番号
     * @param bold2 未使用
     */
    private void writeTexts(byte bb[], double lx, double ly,
            double pitchW, double pitchH, int typefaceId,
            int byteCount, int charSetId, int bold2) {

        // Character type, position and size are all set before show, so each glyph carries its own
        // attributes.
        fCurrent.setTextCharType(byteCount, charSetId, typefaceId);
        fCurrent.setPosition((int)lx, (int)ly);
        fCurrent.setTextSize((int)pitchW, (int)pitchH);

        if( bb.length == 1 ){
            // Single bytes the driver marks as special are escaped with a leading backslash byte.
            if (artDriver.isSpecialCharacter(bb[0])) {
                bb = new byte[]{'\\', bb[0]};
            }
            fDriver.show(bb);
        }else{
            // Double-byte codes are passed as one char, high byte first.
            int buf = (((bb[0]&0xff)<<8)|(bb[1]&0xff));
            fDriver.show((char)buf);
        }
    }

    /**
     * 全角フォントのIDを取得する
     * @param fontStyleJpn 日本語フォントのスタイル(明朝, ゴシック)
     * @param isBold 太字機能使用を使用するか
     * @return フォントIDを返す
     */
    public int getZenFontID(String fontStyleJpn, boolean isBold) {
        // Mincho is tested before gothic, so a name containing both gives 0. No match also gives
        // 0, and both isBold branches give the same result.
        int result = -1;

        if (!isBold) {
            if (fontStyleJpn.indexOf("明朝") > -1 ||
                    fontStyleJpn.toLowerCase().indexOf("mincho") > -1) {
                result = 0;
            } else if (fontStyleJpn.indexOf("ゴシック") > -1 ||
                    fontStyleJpn.toLowerCase().indexOf("gothic") > -1) {
                result = 1;
            }

            if (result == -1) {
                result = 0;
            }
        } else {
            if (fontStyleJpn.indexOf("明朝") > -1 ||
                    fontStyleJpn.toLowerCase().indexOf("mincho") > -1) {
                result = 0;
            } else if (fontStyleJpn.indexOf("ゴシック") > -1 ||
                    fontStyleJpn.toLowerCase().indexOf("gothic") > -1) {
                result = 1;
            }
            if (result == -1) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * 半角フォントのIDを取得する
     * @param fontStyleEng 英字フォントのスタイル(明朝, ゴシック, courier, ocr)
     * @param isBold 太字機能使用を使用するか
     * @return フォントIDを返す
     */
    public int getHanFontID(String fontStyleEng, boolean isBold) {
        // Checks run in the order mincho, gothic, courier, ocr, and the first match wins. Courier
        // maps to 108, OCR to 140, and no match to 0.
        int result = -1;

        if (!isBold) {
            if (fontStyleEng.indexOf("明朝") > -1 ||
                    fontStyleEng.toLowerCase().indexOf("mincho") > -1) {
                result = 0;
            } else if (fontStyleEng.indexOf("ゴシック") > -1 ||
                    fontStyleEng.toLowerCase().indexOf("gothic") > -1) {
                result = 1;
            } else if (fontStyleEng.toLowerCase().indexOf("courier") > -1) {
                result = 108;
            } else if (fontStyleEng.toLowerCase().indexOf("ocr") > -1) {
                result = 140;
            }

            if (result == -1) {
                result = 0;
            }
        } else {
            if (fontStyleEng.indexOf("明朝") > -1 ||
                    fontStyleEng.toLowerCase().indexOf("mincho") > -1) {
                result = 0;
            } else if (fontStyleEng.indexOf("ゴシック") > -1 ||
                    fontStyleEng.toLowerCase().indexOf("gothic") > -1) {
                result = 1;
            } else if (fontStyleEng.toLowerCase().indexOf("courier") > -1) {
                result = 108;
            } else if (fontStyleEng.toLowerCase().indexOf("ocr") > -1) {
                result = 140;
            }

            if (result == -1) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * 最も近い整数への丸め(中間値は偶数へ丸める)
     * @param def 元となる数値
     * @return 丸めた値を返す
     */
    public int roundDouble( double def ){
        int rx = 0;
        // Math.rint rounds halves to even: 2.5 → 2, 3.5 → 4, −2.5 → −2.
        rx = (int)Math.rint(def);
        return rx;
    }

    /** ゴシック系の日本語フォントか */
    private boolean isGothic(String fontStyleJpn) {
        // Gothic only when the name has no mincho match and does match gothic.
        return getZenFontID(fontStyleJpn, false) == 1;
    }

    /** Courier系の英字フォントか */
    private boolean isCourier(String fontStyleEng) {
        // Reuses the Latin font lookup, so "courier" anywhere in the name, in any case, counts
        // unless a mincho or gothic match comes first.
        return getHanFontID(fontStyleEng, false) == 108;
    }

    /** OCR-B系の英字フォントか */
    private boolean isOcrb(String fontStyleEng) {
        return getHanFontID(fontStyleEng, false) == 140;
    }

    /** 縦書きで270度回転して描く文字か */
    private boolean isTateRotate270Char(char c) {
        // The rotation list is a string, and a character counts when it appears anywhere in it.
        return TextUtility.strRotateChars.indexOf(c) != -1;
    }

    /** 1/720インチ単位の値をプリンタ解像度のドットに換算する */
    private int myPoint2Dot(int value) {
        // UnitConverter.pointToDpi turns the value into dots at the driver's resolution, and the
        // result is an int.
        return UnitConverter.pointToDpi(value, artDriver.getResolution(), 1);
    }

    /** ART座標(1/400インチ)の値をプリンタ解像度のドットに換算する */
    private int myConvertDpi(int value) {
        // Converts from 400 dots per inch to the driver resolution with UnitConverter.convertDpi.
        return UnitConverter.convertDpi(value, 400, artDriver.getResolution());
    }

    /** フォントメトリクスの文字幅をドットに換算する */
    private double calcuCharWidthDot(FontMetrics metrics, double metricsScale, char c) {
        // The AWT metrics width is divided by metricsScale to get dots, and the fraction is kept.
        return metrics.charWidth(c) / metricsScale;
    }

    /**
     * プリンタのタイプフェイス番号を取得する
     * @param faceStyle 未使用
     * @param style フォントスタイル
     * @param isBold 太字機能使用の可否
     * @param baseFontExist 未使用
     * @param fontQuality 下位2ビットが0の場合はタイプフェイスを判定しない
     * @return タイプフェイス番号を返す(該当なしの場合は-1)
     */
    public static int getTypefaceNumber(int faceStyle,String style,boolean isBold,
        boolean baseFontExist, int fontQuality ){

        int number = -1;
        // Only the low two bits of fontQuality decide whether the style is examined. Example: 4 &
        // 3 = 0, so no typeface matches.
        int baseFont = fontQuality&PRINTER_TYPEFACE;
        // A null style returns −1 before anything else.
        if( style == null )return number;

        if( baseFont != 0 ){
            if( style.indexOf("明朝")>=0||style.toLowerCase().indexOf("sumincho")>-1 ){
                number = 0;
            }else if( style.indexOf("ゴシック")>=0||style.toLowerCase().indexOf("sugothic")>-1 ){
                number = 1;
            }else if( style.toLowerCase().indexOf("courier")>=0||style.toLowerCase().indexOf("sueuropeanr")>-1 ){
                // Both ternary branches give the same number, so bold does not change Courier
                // (108) or OCR (140).
                number = isBold? 108:108;
            }else if( style.toLowerCase().indexOf("ocr-b")>-1||style.toLowerCase().indexOf("ocr")>-1 ){
                number = isBold?140:140;
            }
        }
        // Any style containing "HG" gives −1, even one that matched above.
        if( style.indexOf("HG")>=0 ){
            number = -1;
        }

        return number;
    }

    /**
     * 2バイト文字の種別を判定する
     */
    private class ART4CharType4Graphics{
        /**
         * Bit-valued type codes. drawText's switch acts only on CT_IBMEXT, CT_NECEXT and CT_EXT,
         * and sends every other code to the default charset.
         */
        static final int CT_ASCII = 1;
        static final int CT_HANKANA = 2;
        static final int CT_KANJI = 4;
        static final int CT_IBMEXT = 8;
        static final int CT_NECEXT = 16;
        static final int CT_GAIJI = 32;
        /**
         * IBM拡張文字・NEC選定IBM拡張文字
         */
        static final int CT_EXT = 64;
        private MultiByteCharacter FCharacter;

        ART4CharType4Graphics( MultiByteCharacter dc ){
            FCharacter = dc;
        }

        /**
         * Returns one type code for a lead and trail byte pair.
         */
        int getType( byte hb, byte lb ){
            int fct = 0;
            int c = (((hb&0xff)<<8)|(lb&0xff));
            int h = hb&0xff;
            int l = lb&0xff;

            // A non-zero chkctype on the lead byte means a double-byte code. Gaiji and the
            // MultiByteCharacter extended-character tests run first, then the byte ranges.
            if( FCharacter.chkctype(hb,0)!=0 ){
                if( FCharacter.isGaiji(c) ){
                    fct = CT_GAIJI;
                }else if( FCharacter.isIBMExtendedChar(c) ){
                    fct = CT_EXT;
                }else if( FCharacter.isNECIBMExtendedChar(c) ){
                    fct = CT_EXT;
                }else if( h>=0x85&&h<=0x86
                        &&l>=0x40&&l<=0xfc&&l!=0x7f ){
                    // Leads 0x85–0x86 with trail 0x40–0xFC, except 0x7F, count as IBM-extended.
                    // Example: 0x85 0x40 → CT_IBMEXT, 0x85 0x7F → CT_KANJI.
                    fct = CT_IBMEXT;
                }else if( h==0x87&&l>=0x40&&l<=0xfc&&l!=0x7f ){
                    fct = CT_NECEXT;
                }else{
                    fct = CT_KANJI;
                }
            }else{
                // Single bytes up to 0x7F are ASCII and higher ones half-width kana.
                if( h<=0x7f ){
                    fct = CT_ASCII;
                }else{
                    fct = CT_HANKANA;
                }
            }
            return fct;
        }
    }

    /**
     * 線種を管理する
     */
    private class LineTypeManager4Graphics{
        public void apply(float lineWidth, int lineCap, int lineJoin, float miterlimit, float dash, int lineType) {
            int artLineType = 0;
            // Types 0–5 map to driver types 7–12 and 6 stays 6. Any value above 6 becomes 0, and a
            // negative one lands below 7, e.g. −1 → 6.
            if (lineType < 6) {
                artLineType = 7 + lineType;
            } else if (lineType == 6) {
                artLineType = 6;
            }
            // A width of zero or less skips the call, so the previous line type and width stay in
            // force.
            if (lineWidth > 0.0F) {
                // The width is rounded half-to-even, so 2.5 becomes 2.
                fCurrent.setLineType(artLineType, roundDouble(lineWidth));
            }
        }
    }

    /**
     * 文字属性を管理する
     */
    private class TextManager4Graphics{
        /**
         * Colour devices get the text colour, or mid grey 127 for the shadow pass. Monochrome gets
         * grey 50 for shadow, 100 for pure white and 0 otherwise.
         */
        public void applyTextColor(boolean isShadow, Color color) {
            if (fCurrent.fIsColor) {
                Color textColor;
                if (isShadow) {
                    textColor = new Color(127, 127, 127);
                } else {
                    textColor = color;
                }
                fCurrent.setColor4Graphics(textColor);
                fCurrent.resetTextBright();
            } else {
                boolean isWhite = false;
                int gray;
                if (isShadow) {
                    gray = 50;
                } else if (color.getRed() == 255 && color.getGreen() == 255 && color.getBlue() == 255) {
                    gray = 100;
                    isWhite = true;
                } else {
                    gray = 0;
                }
                fCurrent.setGray4Graphics(gray);
                // On monochrome, bright mode 2 is used for every non-zero grey (shadow or white),
                // and plain black resets brightness.
                if (!isWhite && gray == 0) {
                    fCurrent.resetTextBright();
                } else {
                    fCurrent.setTextBrightEx(2);
                }
            }
        }

        private void applyTextDecoration(boolean isStrikeout, boolean isUnderline, double lineWidth,
                boolean isShadow, double textSize) {
            // The decoration width is scaled by 7200 over the resolution and truncated. Example:
            // width 2 at 600 dpi → 24.
            int width = (int)(lineWidth * 7200.0 / artDriver.getResolution());
            fCurrent.setTextShapeAttribute4Graphics(isShadow, isStrikeout, isUnderline, width);
        }

        private void beginItalic() {
            // The italic slant is applied as a text transform using fCurrent's italic angle,
            // negated. It must be paired with endItalic.
            fDriver.setTextTransform(0, -fCurrent.getItalicAngle());
        }

        private void endItalic() {
            fDriver.endTransformText();
        }

        public void afterDraw() {
            fCurrent.resetTextBright();
            // Each string ends with brightness reset and outline width 0, so attributes do not
            // leak into the next draw.
            fDriver.setOutlineWidth(0);
        }
    }

    /**
     * 線色・面色を管理する
     */
    private class ColorManager4Graphics{
        /**
         * Defaults: black stroke at grey 0 and black fill at level 100, used until setColor first
         * runs.
         */
        private Color strokeColor = Color.black;
        private int strokeGrayScale = 0;
        private Color fillColor = Color.black;
        private int fillLevel = 100;

        public void setColor(Color color, int target) {
            // Target 0 sets only the stroke, 1 only the fill, and any other value sets both.
            if (target != 1) {
                this.strokeColor = color;
                // The stroke keeps its colour and gets grey 100 only for pure white, otherwise 0.
                strokeGrayScale = (color.getRed() == 255 && color.getGreen() == 255
                        && color.getBlue() == 255) ? 100 : 0;
            }
            if (target != 0) {
                // Colour devices keep the fill colour at level 0. Monochrome fills black at a
                // level taken from the grey value.
                if (fCurrent.fIsColor) {
                    fillColor = color;
                    fillLevel = 0;
                } else {
                    fillColor = Color.black;
                    if (color.getRed() == color.getGreen() && color.getRed() == color.getBlue()) {
                        // Only neutral greys get a level: red×100/255, truncated. Example:
                        // (128,128,128) → 50. (2,2,2) → 0. Any non-grey colour gets 0.
                        fillLevel = (int)(color.getRed() * 100.0 / 255.0);
                    } else {
                        fillLevel = 0;
                    }
                }
            }
        }

        public void applyStrokeColor() {
            fCurrent.setColorOrGray4Graphics(strokeColor, strokeGrayScale);
        }

        public boolean isCopyStrokeCase() {
            // True only on monochrome devices with a white stroke, and it triggers bright mode 2
            // around strokes.
            return !fCurrent.fIsColor && strokeGrayScale != 0;
        }

        public void applyFillColor() {
            fCurrent.setColorOrGray4Graphics(fillColor, fillLevel);
        }

        public boolean isCopyFillCase() {
            // True on monochrome for any neutral fill whose level is non-zero, e.g. red 3 or more.
            return !fCurrent.fIsColor && fillLevel != 0;
        }
    }

    /**
     * ART4のパスを出力する
     */
    private static class ART4Path4Graphics{
        /**
         * started records whether a driver path is open. arc records that the last segment was a
         * curve or arc. endX/endY hold the last corner.
         */
        private boolean started;
        private boolean arc;
        private int endX;
        private int endY;
        protected ART4Driver pDriver;

        public ART4Path4Graphics(ART4Driver pDriver) {
            this.pDriver = pDriver;
        }

        /**
         * The first corner opens a driver path and later ones add corners. A corner equal to the
         * last one is dropped, unless a curve or arc came in between.
         */
        public void setCorner(int endX, int endY) {
            // 直前と同じ点への直線は出力しない
            if (!started || arc || endX != this.endX || endY != this.endY) {
                if (!started) {
                    pDriver.startPath(endX, endY);
                } else {
                    pDriver.setPathCorner(endX, endY);
                }
                this.endX = endX;
                this.endY = endY;
                started = true;
                arc = false;
            }
        }

        public void setArc(int x, int y, int radius, int startAngle, int endAngle) {
            pDriver.setPathArc(x, y, radius, startAngle, endAngle);
            arc = true;
            started = true;
        }

        /**
         * A curve marks arc, so the next corner is always sent even if it repeats the stored
         * point.
         */
        public void setCurve(int x1, int y1, int x2, int y2, int x3, int y3) {
            pDriver.setPathCurve(x1, y1, x2, y2, x3, y3);
            arc = true;
            started = true;
        }

        /**
         * Closing clears both flags, so the next corner in this writer starts a new path.
         */
        public void close() {
            pDriver.closePath();
            arc = false;
            started = false;
        }
    }

    /**
     * イメージ敷き詰め表示の設定
     */
    class ImagePattern{
        int cx = 0;
        int cy = 0;
        int width = 0;
        int height = 0;
        String filePath = "";
        boolean fitting = true;

        /**
         * Centre and size are truncated to whole units. Example: cx 10.9 is stored as 10.
         */
        public ImagePattern(double cx, double cy, double w, double h, String filePath, boolean fitting) {
            this.cx = (int)cx;
            this.cy = (int)cy;
            width = (int)w;
            height = (int)h;
            this.filePath = filePath;
            this.fitting = fitting;
        }
    }
}
