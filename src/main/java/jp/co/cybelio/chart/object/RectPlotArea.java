/*
 * Draws and edits the plot area of a rectangular chart: a frame rectangle (areaRect), its fill and
 * stroke, and the item-axis and value-axis grid lines drawn across it with one reused LineObject.
 * Each move or handle-drag gesture snapshots the frame into oldAreaRect on its first step, then
 * moves the live frame. A step is kept only if the frame, widened by the margins that
 * setExtraSpaces derives from the axes' bounds, fits the chart area rectangle; otherwise the frame
 * returns to the last accepted corners in x1..y2. While the snapshot exists, painting and grid
 * lines follow the pre-gesture frame, and afterTranslation or afterHandleDragged must be called to
 * clear it. Settings changes come back from a configuration dialog and are copied into the
 * properties.
 */
package jp.co.cybelio.chart.object;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;

import jp.co.cybelio.chart.interfaces.ChartObjectUpdater;
import jp.co.cybelio.chart.interfaces.RectChart;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.property.RectAxesProperties;
import jp.co.cybelio.chart.property.RectItemAxisProperties;
import jp.co.cybelio.chart.property.RectPlotAreaProperties;
import jp.co.cybelio.chart.property.RectValueAxisProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.math.NumericalConstants;
import jp.co.cybelio.object.basic.LineObject;
import jp.co.cybelio.object.basic.LineProperties;
import jp.co.cybelio.object.basic.RectangleObject;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.util.SVFConfigInfo;

/**
 * 四角形チャートの描画領域グラフィックオブジェクトです。
 */
public class RectPlotArea extends ChartPlotAreaObject {
    /** 実際のプロットエリアのフレーム */
    public RectangleObject areaRect;
    /** 目盛り線描画用線オブジェクト */
    LineObject line;
    /** 移動・リサイズ時の元のエリア位置の情報 */
    RectangleObject oldAreaRect = null;
    
    /*移動・リサイズ中に保存されるフレームの座標*/
    float x1, y1, x2, y2;

    /**
     * 新しいオブジェクトを生成します。
     * @param prop プロパティ
     */
    public RectPlotArea(RectPlotAreaProperties prop) {
        // Registering this object with its properties comes first, before the frame is built from
        // the same properties object.
        this.prop = prop;
        prop.setGraphicObject(this);

        areaRect = new RectangleObject(prop.areaRectProp);

        // The initial item grid style only seeds the line; the paint methods set the style each
        // time before drawing.
        line = new LineObject(new LineProperties(prop.itemGradLineStyle, 
            false));
    }

    /**
     * チャートオブジェクトを初期化します。
     * @param chart RectChart
     */
    public void initialize(RectChart chart) {
        // Stored as ChartObject but later cast to RectangleChart, so the argument must be one.
        this.chart = (ChartObject) chart;

        areaRect.initialize();
        line.initialize();
    }

    /**
     * シェイプの領域を塗りつぶします。
     * <p>
     * 移動中は移動前のエリアを描画します。
     * </p>
     * <p>
     * また、ステップ移動タイム中であるとき、ステップ移動を考慮して描画を行います。
     * </p>
     * @param g3 描画に使用するFGraphics
     */
    public void paintShapeFill(FGraphics g3) {
        // ステップ移動の設定を行う
        paintTransformer.beginTransformPaint(g3);
        // During a move the snapshot is filled instead of the live frame; the null check skips
        // drawing when no snapshot exists yet.
        RectangleObject rect = (isMoving() ? oldAreaRect : areaRect);
        if (rect != null) {
            rect.paintShapeFill(g3);
        }
        // Must pair with beginTransformPaint above so the transform does not leak into later
        // painting.
        paintTransformer.endTransformPaint(g3);
    }

    /**
     * シェイプの枠線を描画します。
     * <p>
     * 移動中は移動前のエリアを描画します。
     * </p>
     * @param g3 描画に使用するFGraphics
     */
    public void paintShapeStroke(FGraphics g3) {
        // ステップ移動の設定を行う
        paintTransformer.beginTransformPaint(g3);
        RectangleObject rect = (isMoving() ? oldAreaRect : areaRect);
        if (rect != null) {
            rect.paintShapeStroke(g3);
        }
        paintTransformer.endTransformPaint(g3);
    }

    /**
     * エリア内に目盛り線を描画します。
     * @param g3 描画に使用するFGraphics
     */
    public void paintGrad(FGraphics g3) {
        //ステップ移動の設定を行う
        paintTransformer.beginTransformPaint(g3);
        RectPlotAreaProperties prop = (RectPlotAreaProperties) this.prop;

        // Axes are consulted so secondary grid lines are drawn only when the matching secondary
        // axis is shown.
        RectAxes axes = ((RectangleChart) chart).getChartAxes();
        //項目軸目盛り線
        for (int dindex = 0; dindex < 2; dindex++) {
            // dindex 0 is the primary axis and 1 the secondary; a secondary grid needs both its
            // own flag and a shown secondary axis.
            if (prop.isShowItemGradLine(dindex) == false) {
                continue;
            }
            if (dindex == 1 && axes.showSecondItemAxis() == false) {
                continue;
            }
            paintItemGradLine(g3, dindex);
        }
        //数値軸目盛り線
        for (int dindex = 0; dindex < 2; dindex++) {
            if (prop.isShowValueGradLine(dindex) == false) {
                continue;
            }
            if (dindex == 1 && axes.showSecondValueAxis() == false) {
                continue;
            }
            paintValueGradLine(g3, dindex);
        }
        //ステップ移動の設定を戻す
        paintTransformer.endTransformPaint(g3);
    }

    /**
     * 選択時のヒントを描画します。
     * @param g3 描画に使用するFGraphics
     */
    public void paintHint(FGraphics g3) {
        // Nothing is drawn unless the plot area is selected.
        if (selected) { //選択状態
            if (isMoving()) { //移動中は長方形の枠を描くのみ
                Color oldcolor = g3.getColor();
                setHintPaint(g3);
                // While moving, the outline uses the last accepted corners in x1..y2, so it shows
                // where the frame will land rather than the snapshot.
                g3.drawRectangle(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1));
                // The previous color is restored for stroking only, as setHintPaint changed it.
                g3.setColor(oldcolor, FGraphics.STROKE);
            } else {
                //通常のヒントを描く
                super.paintHint(g3);
            }
            //拡大枠を描画する
            Color oldcolor = g3.getColor();
            setHintPaint(g3);
            // The enlarged frame, including the axis margins, is drawn whether or not a move is in
            // progress.
            g3.drawRectangle(getExtraBound());
            g3.setColor(oldcolor, FGraphics.STROKE);
        }
    }
    
   
   
    /**
     * 項目軸の目盛り線を描画します。
     * @param g3 描画に使用するFGraphics
     * @param dindex インデックス 0：一次 1：二次
     */
    private void paintItemGradLine(FGraphics g3, int dindex) {
        // Draws item grid lines at item boundaries across the pre-gesture frame, from the start
        // edge chosen by the axis direction, with optional auxiliary lines inside each interval.
        RectPlotAreaProperties prop = (RectPlotAreaProperties) this.prop;
        RectangleChart chart1 = (RectangleChart) chart;
        RectAxes axes = chart1.getChartAxes();
        RectAxesProperties rectAxesProp = 
        	(RectAxesProperties) axes.getGraphicProperties();
        RectItemAxisProperties ritemProp = rectAxesProp.itemAxisProps[dindex];
        RectItemAxis ritem = ritemProp.rectItemAxis;
        AxisGraduation graduation = ritemProp.graduation;
        //状態判定
        int orient = rectAxesProp.orientation;
        //エリア座標
        RectangleProperties areaRecrProp = getTrueAreaRectProp();
        float x1 = areaRecrProp.getX1Value();
        float y1 = areaRecrProp.getY1Value();
        float x2 = areaRecrProp.getX2Value();
        float y2 = areaRecrProp.getY2Value();
        //項目数
        int unum = 0;
        // unum is the number of intervals: with centered markers each item owns a slot, so 6 items
        // give 6 intervals and 7 boundary lines; otherwise items sit on the lines, so 6 items give
        // 5 intervals.
        if (ritem.isMarkerCentered()) {
            unum = ritem.itemNum;
        } else {
            unum = ritem.itemNum - 1;
        }
        // Rounds the graduation unit half up by adding 0.5 and truncating: 2.4 becomes 2 and 2.5
        // becomes 3.
        int unit = graduation.unit.add(NumericalConstants.VALUE_0_5D).intValue();
        // Orientation 0 draws vertical lines spaced along the width; other orientations draw
        // horizontal lines spaced along the height.
        if (orient == 0) {//水平方向
            // Pixels per major step: width 300, unit 1 and unum 6 give 50, so lines fall at x1,
            // x1+50 ... x1+300.
            float gradStep = (areaRecrProp.width * unit) / (float) (unum);
            // auxDivision splits each major step; auxDivision 4 gives 3 auxiliary lines per
            // interval.
            float auxGradStep = gradStep / (float)graduation.auxDivision;
            // Direction 1 starts at the left edge and steps right; any other direction starts at
            // the right edge and steps left.
            if (ritemProp.direction == 1) {
                //主目盛り線
                float xp = x1;
                // The bound unum+unit allows one pass past the last boundary: with unit 2 and unum
                // 5, i takes 0, 2, 4, 6, and i=6 draws no major line but still draws the auxiliary
                // lines of the final partial interval.
                for (int i = 0; i < (unum + unit); i += unit) {
                    // Only indices within 0..unum draw a major line.
                    if (i >= 0 && i <= unum) {//線を書くかどうか
                        line.setLineStyle(prop.getItemGradLineStyle(dindex));
                        line.setLocation(xp, y1, xp, y2);
                        line.paint(g3, 0);
                    }
                    //補助目盛り線
                    if (prop.isShowItemAuxGradLine(dindex)) { //線を描くかどうか
                        float auxXp = xp;
                        line.setLineStyle(prop.getItemAuxGradLineStyle(dindex));
                        for (int auxIndex = 1; 
                                auxIndex < (graduation.auxDivision); 
                                auxIndex++) {
                            auxXp += auxGradStep;
                            // Auxiliary lines past the frame edge (beyond the 0.1 tolerance) are
                            // skipped, which clips the extra final pass.
                            if (inRangeRevice(auxXp, x1, x2) == false) {
                            	continue;
                            }
                            line.setLocation(auxXp, y1, auxXp, y2);
                            line.paint(g3, 0);
                        }
                    }
                    // Advances xp and stops once it no longer changes; when unit rounds to 0,
                    // gradStep is 0 and this break is what ends the loop, since i would not
                    // advance.
                    if (xp == (xp += gradStep)) {
                        break; //座標が変化しなくなったら終了する
                    }
                }
            } else {
                //主目盛り線
                float xp = x2;
                for (int i = 0; i < (unum + unit); i += unit) {
                    if (i >= 0 && i <= unum) { //線を書くかどうか
                        line.setLineStyle(prop.getItemGradLineStyle(dindex));
                        line.setLocation(xp, y1, xp, y2);
                        line.paint(g3, 0);
                    }
                    //補助目盛り線
                    if (prop.isShowItemAuxGradLine(dindex)) { //線を描くかどうかを判定
                        float auxXp = xp;
                        line.setLineStyle(prop.getItemAuxGradLineStyle(dindex));
                        for (int auxIndex = 1; 
                                auxIndex < (graduation.auxDivision); 
                                auxIndex++) {
                            // Auxiliary lines step leftward from the current major line.
                            auxXp -= auxGradStep;
                            if (inRangeRevice(auxXp, x1, x2) == false) {
                            	continue;
                            }
                            line.setLocation(auxXp, y1, auxXp, y2);
                            line.paint(g3, 0);
                        }
                    }
                    if (xp == (xp -= gradStep)) {
                        break;
                    }
                }
            }
        } else {
            // Same scheme as above along the height, with lines running across the full width.
            float gradStep = (areaRecrProp.height * unit) / (float) (unum);
            float auxGradStep = gradStep / (float)graduation.auxDivision;
            // Direction 2 starts at the bottom edge y2 and steps upward by decreasing y; other
            // directions start at y1 and step downward.
            if (ritemProp.direction == 2) {
                //主目盛り線
                float yp = y2;
                for (int i = 0; i < (unum + unit); i += unit) {
                    if (i >= 0 && i <= unum) {
                        line.setLineStyle(prop.getItemGradLineStyle(dindex));
                        line.setLocation(x1, yp, x2, yp);
                        line.paint(g3, 0);
                    }
                    //補助目盛り線
                    if (prop.isShowItemAuxGradLine(dindex)) { //線を描くかどうかを判定
                    	float auxYp = yp;
                    	line.setLineStyle(prop.getItemAuxGradLineStyle(dindex));
                        for (int auxIndex = 1; 
                                auxIndex < (graduation.auxDivision); 
                                auxIndex++) {
                            auxYp -= auxGradStep;
                            if (inRangeRevice(auxYp, y1, y2) == false) {
                            	continue;
                            }
                            line.setLocation(x1, auxYp, x2, auxYp);
                            line.paint(g3, 0);
                        }
                    }
                    if (yp == (yp -= gradStep)) {
                        break;
                    }
                }
            } else {
                //主目盛り線
                float yp = y1;
                for (int i = 0; i < (unum + unit); i += unit) {
                    if (i >= 0 && i <= unum) {
                        line.setLineStyle(prop.getItemGradLineStyle(dindex));
                        line.setLocation(x1, yp, x2, yp);
                        line.paint(g3, 0);
                    }
                    //補助目盛り線
                    if (prop.isShowItemAuxGradLine(dindex)) {//線を描く
                    	float auxYp = yp;
                    	line.setLineStyle(prop.getItemAuxGradLineStyle(dindex));
                        for (int auxIndex = 1; 
                                auxIndex < (graduation.auxDivision); 
                                auxIndex++) {
                            auxYp += auxGradStep;
                            if (inRangeRevice(auxYp, y1, y2) == false) {
                                continue;
                            }
                            line.setLocation(x1, auxYp, x2, auxYp);
                            line.paint(g3, 0);
                        }
                    }
                    if (yp == (yp += gradStep)) {
                       break; 
                    }
                }
            }
        }
    }

    /**
     * 数値軸の目盛り線を描画します。
     * @param g3 描画に使用するFGraphics
     * @param dindex インデックス 0：一次 1：二次
     */
    private void paintValueGradLine(FGraphics g3, int dindex) {
        // Draws value grid lines at whole multiples of the graduation unit across the pre-gesture
        // frame, with optional auxiliary lines inside each major interval.
        RectPlotAreaProperties prop = (RectPlotAreaProperties) this.prop;
        RectangleChart chart1 = (RectangleChart) chart;
        RectAxes axes = chart1.getChartAxes();
        RectAxesProperties rectAxesProp = 
            (RectAxesProperties)axes.getGraphicProperties(); 
        RectValueAxisProperties rvalueProp = 
            rectAxesProp.valueAxisProps[dindex];
        AxisGraduation graduation = rvalueProp.graduation;
        // A zero value range has no graduation and would divide by zero below, so nothing is
        // drawn; compareTo ignores BigDecimal scale, so 1.0 and 1.00 count as equal.
        if (graduation.min.compareTo(graduation.max) == 0) {
            return;
        }
        //状態判定
        int otient = rectAxesProp.orientation;
        //エリア座標
        RectangleProperties areaRectProp = getTrueAreaRectProp();
        float x1 = areaRectProp.getX1Value();
        float y1 = areaRectProp.getY1Value();
        float x2 = areaRectProp.getX2Value();
        float y2 = areaRectProp.getY2Value();
        // min, max and unit stay BigDecimal so the step is computed at scale 16 before converting
        // to float.
        BigDecimal min = graduation.min;
        BigDecimal max = graduation.max;
        BigDecimal unit = graduation.unit;
        float bias = 0;
        // When minBase is false, bias is min in units; its fractional part shifts the first line
        // onto a multiple of unit. When minBase is true, bias stays 0 and lines start at the min
        // edge.
        if (graduation.minBase == false) {
            bias = min.divide(unit, 16, 
                BigDecimal.ROUND_HALF_EVEN).floatValue();
        }
        // Orientation 1 spaces value lines along the width as vertical lines; other orientations
        // space them along the height as horizontal lines.
        if (otient == 1) {
            float px1 = x1;
            float px2 = x2;
            // Pixels per unit step: width 400, unit 20 and range 0..100 give 400*20/100 = 80.
            float gradStep = new BigDecimal(px2 - px1).multiply(unit)
                .divide(max.subtract(min), 16, 
                    BigDecimal.ROUND_HALF_EVEN).floatValue();
            float auxGradStep = gradStep / (float)graduation.auxDivision;
            if (rvalueProp.direction == 1) {
                // Offsets the first major line by the part of a step up to the next whole
                // multiple: min 5, unit 20, max 105, width 400 give bias 0.25, step 80 and the
                // first line at x1+60, the position of value 20.
                float xp = x1 + (float) (Math.ceil(bias) - bias) * gradStep;
                //主目盛り線
                while (xp < px2 + gradStep) {
                    if (inRangeRevice(xp, px1, px2)) {
                        line.setLineStyle(prop.getValueGradLineStyle(dindex));
                        line.setLocation(xp, y1, xp, y2);
                        line.paint(g3, 0);
                    }
                    //補助目盛り線
                    if (prop.isShowValueAuxGradLine(dindex)) {//線を描く
                        line.setLineStyle(prop.getValueAuxGradLineStyle(dindex));
                        // Auxiliary lines fill the interval before the current major line, so the
                        // first pass covers the gap between the start edge and the first major
                        // line, clipped to the frame.
                        float aux1xp = xp - gradStep + auxGradStep;
                        for (int auxIndex = 1; 
                                auxIndex < (graduation.auxDivision); 
                                auxIndex++) {
                            if (inRangeRevice(aux1xp, px1, px2)) {
                                line.setLocation(aux1xp, y1, aux1xp, y2);
                                line.paint(g3, 0);
                            }
                            aux1xp += auxGradStep;
                        }
                    }
                    // Stops if xp stops changing, for example when gradStep is 0.
                    if (xp == (xp += gradStep)) {
                       break; 
                    }
                }
            } else {
                // Right-to-left case: measured from x2, with the offset subtracted.
                float xp = x2 - (float) (Math.ceil(bias) - bias) * gradStep;
                //主目盛り線
                while (xp > px1 - gradStep) {
                    if (inRangeRevice(xp, px1, px2)) {
                        line.setLineStyle(prop.getValueGradLineStyle(dindex));
                        line.setLocation(xp, y1, xp, y2);
                        line.paint(g3, 0);
                    }
                    //補助目盛り線
                    if (prop.isShowValueAuxGradLine(dindex)) { //線を描く
                        line.setLineStyle(prop.getValueAuxGradLineStyle(dindex));
                        // Auxiliary lines fill the interval after this major line in x, which
                        // precedes it in drawing order.
                        float auxXp = xp + gradStep - auxGradStep;
                        for (int auxIndex = 1; 
                                auxIndex < (graduation.auxDivision); 
                                auxIndex++) {
                            if (inRangeRevice(auxXp, px1, px2)) {
                                line.setLocation(auxXp, y1, auxXp, y2);
                                line.paint(g3, 0);
                            }
                            auxXp -= auxGradStep;
                        }
                    }
                    if (xp == (xp -= gradStep)) {
                       break; 
                    }
                }
            }

        } else {
            float py1 = y1;
            float py2 = y2;
            float gradStep = new BigDecimal(py2 - py1).multiply(unit)
                .divide(max.subtract(min), 16, 
                    BigDecimal.ROUND_HALF_EVEN).floatValue();
            float auxGradStep = gradStep / (float)graduation.auxDivision;
            if (rvalueProp.direction == 2) {
                // Direction 2 measures from the bottom edge y2 upward; other directions measure
                // from y1 downward.
                float yp = y2 - (float) (Math.ceil(bias) - bias) * gradStep;
                //主目盛り線
                while (yp > py1 - gradStep) {
                    if (inRangeRevice(yp, py1, py2)) {
                        line.setLineStyle(prop.getValueGradLineStyle(dindex));
                        line.setLocation(x1, yp, x2, yp);
                        line.paint(g3, 0);
                    }
                    //補助目盛り線
                    if (prop.isShowValueAuxGradLine(dindex)) { //線を描く
                        line.setLineStyle(prop.getValueAuxGradLineStyle(dindex));
                        // Auxiliary lines lie between this major line and the previous one, which
                        // sits below it.
                        float auxYp = yp + gradStep - auxGradStep;
                        for (int auxIndex = 1; 
                                auxIndex < (graduation.auxDivision); 
                                auxIndex++) {
                            if (inRangeRevice(auxYp, py1, py2)) {
                                line.setLocation(x1, auxYp, x2, auxYp);
                                line.paint(g3, 0);
                            }
                            auxYp -= auxGradStep;
                        }
                    }
                    if (yp == (yp -= gradStep)) {
                       break; 
                    }
                }
            } else {
                float yp = y1 + (float) (Math.ceil(bias) - bias) * gradStep;
                //主目盛り線
                while (yp < py2 + gradStep) {
                    if (inRangeRevice(yp, py1, py2)) {
                        line.setLineStyle(prop.getValueGradLineStyle(dindex));
                        line.setLocation(x1, yp, x2, yp);
                        line.paint(g3, 0);
                    }
                    //補助目盛り線
                    if (prop.isShowValueAuxGradLine(dindex)) { //線を描く
                        line.setLineStyle(prop.getValueAuxGradLineStyle(dindex));
                        // Auxiliary lines lie between the previous major line above and this one.
                        float auxYp = yp - gradStep + auxGradStep;
                        for (int auxIndex = 1; 
                                auxIndex < (graduation.auxDivision); 
                                auxIndex++) {
                            if (inRangeRevice(auxYp, py1, py2)) {
                                line.setLocation(x1, auxYp, x2, auxYp);
                                line.paint(g3, 0);
                            }
                            auxYp += auxGradStep;
                        }
                    }
                    if (yp == (yp += gradStep)) {
                       break; 
                    }
                }
            }
        }
    }
    
    /**
     * 大なり等しいの判定
     * s1 >= s2
     * @param s1 s1
     * @param s2 s2
     * @return s1 >= s2
     */
    private static boolean graterEqualRevice(float s1, float s2) {
        // Values within 0.1 count as equal, so a line that lands just outside an edge through
        // float rounding (x2+0.05, say) is still drawn.
        if (Math.abs(s1 - s2) < 0.1f) {
            return true;
        }
        return s1 > s2;
    }
    
    /**
     * s1 <= s2 && s2 <= s3
     * @param s2 s2
     * @param s1 s1
     * @param s3 s3
     * @return s1 <= s2 && s2 <= s3
     */
    private static boolean inRangeRevice(float s2, float s1, float s3) {
        // Inclusive range test with 0.1 tolerance at both ends; s2 is the tested value and s1 and
        // s3 the bounds.
        return graterEqualRevice(s2, s1) && graterEqualRevice(s3, s2);
    }

    //--------目盛り線描画ここまで 以下境界領域取得関係
    /**
     * 囲い込む最小のアクティブエリアを取得します。
     * <p>
     * 領域は厳密な値、つまり拡大枠は含まれません。
     * </p>
     * @return 領域
     */
    public Rectangle2D.Float getExactBound() {
        // Computed once from areaRect and reused while exactBound stays non-null.
        if (exactBound == null) {
            exactBound = areaRect.getExactBound();
        }
        return exactBound;
    }

    /**
     * 囲い込む最小の境界領域を取得します。
     * @return 境界領域
     */
    public Rectangle2D.Float getBound() {
        return areaRect.getBound();
    }

    /**
     * 拡大枠の領域を返します。
     * @return 拡大枠の領域
     */
    public Rectangle2D.Float getExtraBound() {
        // Built from the saved corners x1..y2 plus the axis margins: frame 100..300 by 50..250
        // with leftExtra 30 gives x 70 and width 230 plus rightExtra.
        return new Rectangle2D.Float(x1 - leftExtra, y1 - topExtra, 
            x2 - x1 + leftExtra + rightExtra, 
            y2 - y1 + topExtra + bottomExtra);
    }

    /**
     * 指定した絶対位置が境界上にあるかどうかを判定します。
     * @param cx X座標
     * @param cy Y座標
     * @return 境界上であるばあい true
     */
    public boolean isOnBoundary(float cx, float cy) {
        return areaRect.isOnBoundary(cx, cy);
    }

    /**
     * 指定した絶対位置が境界上あるいは境界内にあるかどうかを判定します。
     * <p>
     * 判定には拡大枠が含まれます。
     * </p>
     * @param cx X座標
     * @param cy Y座標
     * @return 含まれるばあい true
     */
    public boolean contains(float cx, float cy) {
        // The hit test widens the frame by the axis margins, so points over the axes just outside
        // the frame count as inside.
        return areaRect.contains(cx, cy, leftExtra, rightExtra,
        		topExtra, bottomExtra);
    }

    /**
     * フレーム位置を保存し、シェイプを再設定します。
     */
    public void setShape() {
        // Corners are saved before the frame is reshaped so later rollbacks return to the current
        // property coordinates.
        saveFrameLocation();
        areaRect.setShape();
    }
    
    /**
     * フレーム位置を保存します。
     *
     */
    private void saveFrameLocation() {
    	RectPlotAreaProperties prop = 
			(RectPlotAreaProperties) this.prop;
		// Reads from the properties, so the saved corners reflect whatever the latest accepted
		// move wrote there.
		RectangleProperties rectprop = prop.areaRectProp;
		x1 = rectprop.getX1Value();
		y1 = rectprop.getY1Value();
		x2 = rectprop.getX2Value();
		y2 = rectprop.getY2Value();
    }
    
    /**
     * フレーム位置を復元します。
     *
     */
    private void restoreFrameLocation() {
    	// Rolls areaRect back to the last accepted corners after a rejected move or drag step.
    	setFrameLocation(x1, y1, x2, y2);
    }
    
    /**
     * フレーム位置を設定します。
     * <p>外枠のみの移動をします。</p>
     * @param x1 x1
     * @param y1 y1
     * @param x2 x2
     * @param y2 y2
     */
    public void setFrameLocation(float x1, float y1, float x2, float y2) {
    	this.x1 = x1;
    	this.y1 = y1;
    	this.x2 = x2;
    	this.y2 = y2;
    	// Moves only the frame; resetBounds is called so bounds derived from the old position are
    	// refreshed.
    	areaRect.setLocation(x1, y1, x2, y2);
    	resetBounds();
    }
    
    /**
     * 拡大枠の大きさを設定します。
     */
    public void setExtraSpaces() {
    	// Margins start at 0 and can only grow in checkExtraSpaces, so none is ever negative.
    	bottomExtra = 0;
    	topExtra = 0;
    	rightExtra = 0;
    	leftExtra = 0;
    	RectAxes axes = ((RectangleChart) chart).getChartAxes(); 
    	RectAxesProperties axesProp = 
    		(RectAxesProperties) axes.getProperties();
    
    	if (axesProp.showItemAxes) {
    	    // The primary item axis always counts when item axes are shown.
    	    checkExtraSpaces(axes.itemAxes[0].getExactBound());
    	    if (axesProp.useSecondItemAxis == true) {
    		// The secondary item axis counts only when it is enabled and the secondary value axis
    		// carries at least one data series.
    		if (axes.valueAxes[1].getDataSeriesNum() > 0) {
			    checkExtraSpaces(axes.itemAxes[1].getExactBound());
    		}
    	    }
    	}
    	
    	if (axesProp.showValueAxes) {
    	    for (int i = 0; i < 2; i++) {
    		// Each value axis counts only if it carries at least one data series.
    		if (axes.valueAxes[i].getDataSeriesNum() > 0) {
    		    checkExtraSpaces(axes.valueAxes[i].getExactBound());
    		} 
    	    }
    	}
    }

    /**
     * 拡大枠をチェックします。
     * @param r r
     */
    private void checkExtraSpaces(Rectangle2D.Float r) {
        RectangleProperties rectProp = 
			((RectPlotAreaProperties) prop).areaRectProp; 
		float x1 = rectProp.getX1Value(),
			  y1 = rectProp.getY1Value(),
			  x2 = rectProp.getX2Value(),
			  y2 = rectProp.getY2Value();
		// Each margin grows to how far the axis bound sticks out past that edge of the frame:
		// frame x1 100 and axis bound x 60 give leftExtra 40; a bound inside the frame leaves the
		// margin unchanged.
		leftExtra = Math.max(leftExtra, x1 - r.x);
		rightExtra = Math.max(rightExtra, (r.x + r.width) - x2);
		topExtra = Math.max(topExtra, y1 - r.y);
		bottomExtra = Math.max(bottomExtra, (r.y + r.height) - y2);
    }
    
    /**
     * 真のアクティブエリアのプロパティを取得
     * @return 矩形プロパティ
     */
    public RectangleProperties getTrueAreaRectProp() {
        // Returns the snapshot frame's properties while a gesture is in progress, otherwise the
        // live frame's.
        return (oldAreaRect != null) ? 
                (RectangleProperties) oldAreaRect.getProperties() :
                (RectangleProperties) areaRect.getProperties();
    }
    
    /**
     * 移動・リサイズ時に、古いアクティブエリアを保管する
     *
     */
    private void saveOldAreaRect() {
    	// Only the first call in a gesture copies the frame; later steps keep the snapshot of the
    	// position at gesture start, until afterTranslation or afterHandleDragged sets it back to
    	// null.
    	if (oldAreaRect == null) {
    		RectPlotAreaProperties prop = (RectPlotAreaProperties) this.prop;
    		RectangleProperties rectProp = new RectangleProperties();
			// The copy gets the plot-area properties as its parent, like the live frame's
			// properties.
			rectProp.setParentBean(this.prop);
    		rectProp.copy(prop.areaRectProp);
    		oldAreaRect = new RectangleObject(rectProp);
    	}
    }

    /**
     * プロットエリアを移動させます。
     * <p>外枠を移動させます。</p>
     * @param tx X方向の移動量
     * @param ty Y方向の移動量
     * @return 移動できた場合 true
     */
    public boolean translate(float tx, float ty) {
    	// The snapshot must exist before the frame moves so it records the pre-move position.
    	saveOldAreaRect();
    	translated = true;
        // The result of this call is what the method returns, even if the move is later rolled
        // back by the fit check.
        boolean isTranslated = areaRect.translate(tx, ty);
        if (isTranslated) {
        	RectPlotAreaProperties prop = (RectPlotAreaProperties) this.prop;
    		RectangleObject r = ((RectangleChart) chart).getChartAreaRect();
    		RectangleProperties rectProp = prop.areaRectProp;
    		float x1 = rectProp.getX1Value(),
    			  y1 = rectProp.getY1Value(),
    			  x2 = rectProp.getX2Value(),
    			  y2 = rectProp.getY2Value();
            // Accepts the step only if the frame widened by the axis margins stays inside the
            // chart area rectangle.
            boolean isAccepted = r.contains(
            		x1 - leftExtra, y1 - topExtra,
            		x2 + rightExtra, y2 + bottomExtra);
            Point2D.Float shift = new Point2D.Float();
            if (!isAccepted) {//シフトだけしてみる
            	// Otherwise areaRect may shift the frame back inside; the applied offset is
            	// written to shift so the paint offset can include it.
            	isAccepted = areaRect.adjustLocationForContains(
            			r,
            			leftExtra, rightExtra, topExtra, bottomExtra,
            			shift);
            }
            if (isAccepted) {
        		saveFrameLocation();
        		// The paint offset is set only when this plot area is the current subobject.
        		if (subobject == this) {
        			paintTransformer.setTranslate(tx + shift.x, ty + shift.y);
        		}
            } else {//フレーム位置を元に戻す
            	// A rejected step puts the frame back at the last accepted corners.
            	restoreFrameLocation();
            }
        } else {
        	restoreFrameLocation();
        }
        return isTranslated;
    }

    /**
     * 範囲の判定を行わずに移動させます。
     * @param tx X方向の移動量
     * @param ty Y方向の移動量
     */
    public void freeTranslate(float tx, float ty) {
    	// Same as translate, but every step is kept and recorded without the chart-area fit check.
    	saveOldAreaRect();
    	translated = true;
        areaRect.translate(tx, ty);
        saveFrameLocation();
    }
    
    /**
     * 移動後にプロット位置を保存し、移動状態を解除します。
     */
    public void afterTranslation() {
    	((RectangleChart) chart).savePlotLocation();
    	// The plot location is saved before the snapshot is cleared and the paint offset reset,
    	// ending the gesture.
    	translated = false;
    	oldAreaRect = null;
    	paintTransformer.reset();
    }
    
    /**
     * エリアのハンドルを取得します。
     * @return ハンドルの配列
     */
    public MouseHandle[] getMouseHandles() {
    	return areaRect.getMouseHandles();
    }
    
    /**
     * ハンドルのドラッグによりエリアをリサイズします。
     * @param index1 ハンドルのインデックス
     * @param cx 移動先 X座標
     * @param cy 移動先 Y座標
     * @param actionModifiers 制御キーのマスク
     * @return ドラッグできた場合 true
     */
    public boolean handleDragged(int index1, float cx, float cy,
            int actionModifiers) {
        // Snapshot first, so adjustRectangleForHandleDrag can compare against the pre-drag frame.
        saveOldAreaRect();
        handleDragged = true;
		boolean isDragged = areaRect.handleDragged(
				index1, cx, cy, actionModifiers);
    	if (isDragged) {
    		RectPlotAreaProperties prop = (RectPlotAreaProperties) this.prop;
    		RectangleObject r = ((RectangleChart) chart).getChartAreaRect();
    		RectangleProperties rectProp = prop.areaRectProp;
    		float x1 = rectProp.getX1Value(),
    			  y1 = rectProp.getY1Value(),
    			  x2 = rectProp.getX2Value(),
    			  y2 = rectProp.getY2Value();
            // Same fit test as translate: frame plus axis margins must lie within the chart area
            // rectangle.
            boolean isAccepted = r.contains(
            		x1 - leftExtra, y1 - topExtra,
            		x2 + rightExtra, y2 + bottomExtra);
            if (!isAccepted) {
            	// If the dragged frame does not fit, areaRect tries to correct it using the
            	// snapshot, the handle index and the modifier keys.
            	isAccepted = areaRect.adjustRectangleForHandleDrag(
            			r, oldAreaRect, 
            			index1, actionModifiers,
            			leftExtra, rightExtra, topExtra, bottomExtra);
            }
            if (isAccepted) {
        		saveFrameLocation();
            } else {//フレーム位置を元に戻す
            	restoreFrameLocation();
            }
		} else {//フレーム位置を元に戻す
        	restoreFrameLocation();
        }
        // Returns whether areaRect handled the drag, even when the step was rolled back.
        return isDragged;
    }
    
    /**
     * ドラッグ終了後に呼び出されます。
     * <p>
     * プロット位置を保存します。
     * </p>
     */
    public void afterHandleDragged() {
        ((RectangleChart) chart).savePlotLocation();
        // Ends the drag; the cleared snapshot makes getTrueAreaRectProp and painting use the live
        // frame again.
        handleDragged = false;
    	oldAreaRect = null;
    }
    
    /**
     * アクションインデックスから内部的インデックスを取得します。
     * <p>
     * 戻り値は常に 0 です。
     * </p>
     * @param actionIndex アクションインデックス
     * @return 内部的インデックス（常に 0）
     */
    public int getActionIndex(String actionIndex) {
    	return 0;
    }
    
    /**
     * 四角形チャートの描画エリア設定ダイアログを表示させます。
     * @return 設定が更新された場合true
     */
    public boolean configRectPlotArea() {
    
    	// Gathers what the dialog needs: config info, graphic info, these properties, the chart
    	// area properties and which axes are shown.
    	SVFConfigInfo ci = prop.getSVFConfigInfo();
    	RectangleChart rectChart = (RectangleChart) chart;
    	RectAxes rectAxes = rectChart.getChartAxes();
    	boolean showFirstValueAxis = rectAxes.showFirstValueAxis();
    	boolean showSecondAxis = rectAxes.showSecondItemAxis() || rectAxes.showSecondValueAxis();
    	// The dialog is named by its class name string and created by showConfigDialog.
    	String configDialogClass = "jp.co.cybelio.designer.dialog.dialogjfd.RectPlotAreaDialog";
		// Callback through which the dialog can apply properties before it closes; null sources
		// are ignored.
		ChartObjectUpdater ccr = new ChartObjectUpdater() {									
			public void update(Object source) {
				if (source != null) {
					RectPlotAreaProperties argprop = (RectPlotAreaProperties) source;
					updateRectPlotArea(argprop);
				}
			}
		};
    	
    	Object rprop = prop.getSVFConfigInfo().showConfigDialog(
    			configDialogClass,
    			new Object[]{
    					ci,
						prop.getGraphicInfo(),
						prop,
						((RectangleChart) chart).getChartAreaRect().getProperties(),
						showSecondAxis,
						showFirstValueAxis,
						ccr
    			});
    	// A null result leaves the properties unchanged and reports false; otherwise the returned
    	// properties are applied as in the callback.
    	if (rprop != null) {
    		updateRectPlotArea((RectPlotAreaProperties)rprop);
    		return true;
    	}
		return false;
    }
    
    /**
     * プロットエリアの設定を行います。
     * @return 設定された場合true
     */
    public boolean configPlotArea() {
    	// Delegates to configRectPlotArea.
    	return configRectPlotArea();
    }
    
    /**
     * 四角形チャートの描画エリアを更新します。
     * @param viewProp RectPlotAreaProperties
     */
    public void updateRectPlotArea(RectPlotAreaProperties viewProp) {
        if (viewProp != null) {
		    //View座標が変わったか判断する
		    RectPlotAreaProperties oldViewProp = 
		        (RectPlotAreaProperties) this.prop;
		    RectangleProperties rectProp = oldViewProp.areaRectProp;
		    // Old center and size must be read before prop.copy overwrites them.
		    float ocx = rectProp.cx,
		    	  ocy = rectProp.cy,
		    	  owidth = rectProp.width, 
		    	  oheight = rectProp.height;
		    rectProp = viewProp.areaRectProp; 
		    float cx = rectProp.cx, cy = rectProp.cy,
			  width = rectProp.width, 
		      height = rectProp.height;
		    // Exact float comparison: any change in center or size counts, however small.
		    boolean vdValueChanged = 
		        ocx != cx || ocy != cy || owidth != width || oheight != height;
		    prop.copy(viewProp);
		    // Plot graphics are rebuilt only when the frame geometry changed; style-only changes
		    // are just copied.
		    if (vdValueChanged) {
		        ((RectangleChart) chart).setPlotGraphicData();
		    }
       	}
    }
    
    /**
     * 第二項目軸を使用するかどうかを返します。
     * @return 第二項目軸を使用する場合 true
     */
    public boolean useSecondItemAxis() {
        // Reads the flag from the chart axes' properties, not from this plot area's properties.
        return ((RectAxesProperties) 
            (((RectangleChart)chart).getChartAxes().getGraphicProperties())).
                useSecondItemAxis; 
    }
}
