/*
 * Draws the radial value axes of a disk (radar) chart and keeps the text objects for their value
 * labels and item labels. After initialize supplies the chart, setGraphicData (or updateDiskAxes
 * after the settings dialog) rebuilds the label lists, applies the text styles, and then positions
 * the labels from the plot circle's centre and radius, since placement needs the styled sizes.
 * paintFigure and paintHint draw each axis as a horizontal segment from the centre to the rim,
 * rotated about the centre to its item angle, and isOnAxis undoes that rotation to hit-test
 * clicks. Only index 1 of itemNums and seriesNums is read: itemNums[1] is the number of items and
 * so of angular positions, and seriesNums[1] at zero or below suppresses the labels.
 */
package jp.co.cybelio.chart.object;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;

import jp.co.cybelio.chart.interfaces.ChartData;
import jp.co.cybelio.chart.interfaces.ChartObjectUpdater;
import jp.co.cybelio.chart.interfaces.DiskChart;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.property.DiskAxesProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.math.MathUtilities;
import jp.co.cybelio.math.NumericalConstants;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.CircleProperties;
import jp.co.cybelio.text.TextObjectEx;
import jp.co.cybelio.textformat.TextFormatUtilities;
import jp.co.cybelio.textformat.TextFormatter;
import jp.co.cybelio.util.SVFConfigInfo;

/**
 * Axis settings live in prop, which updateDiskAxes changes in place, and in the public count
 * arrays, whose elements nothing in this class writes after the constructor zeroes them.
 */
public class DiskAxes extends GraphicObject {

    /**
     * 軸属性
     */
    DiskAxesProperties prop;

    /**
     * チャート
     */
    public ChartObject chart;

    /**
     * 分類軸(TopLevel0, bottomLevel1)の系列、項目数
     */
    public int[] itemNums;

    /**
     * 分類軸(TopLevel0, bottomLevel1)の系列、項目数
     */
    public int[] seriesNums;

    /**
     *
     * 分類軸(TopLevel0, bottomLevel1)の項目位置テキスト
     *
     */
    ArrayList axisLabelTexts;

    /**
     *
     *
     * 物差軸(TopLevel0, bottomLevel1)の値テキスト
     *
     */
    ArrayList valueLabelTexts;

    /**
     * 値数値ラベル表示フォーマット<br>
     * 文字列データに対して表示用の整形を行う。
     */
    TextFormatter labelFormatter;

    /**
     * ドーナツチャート用
     * データの位置におけるデータの割合合計を保存する配列。
     */
    public BigDecimal[] donutValueSums;

    /**
     * ドーナツチャート用
     * データの位置におけるデータの割合を保存する配列。
     */
    public BigDecimal[][] donutPercentValues;

    public DiskAxes(DiskAxesProperties prop) {
        // The properties get a back reference to this object, and item labels get automatic
        // alignment here, though setAxisLabelLocation still sets an explicit alignment for each
        // label.
        this.prop = prop;
        prop.axisTextStyle.setAutoAlign();
        prop.setGraphicObject(this);
        // 内訳初期化
        itemNums = new int[2];
        seriesNums = new int[2];
        // 数値ラベルフォーマット設定
        labelFormatter = TextFormatUtilities.getTextFormatter(prop.valueLabelFormatOption);
        axisLabelTexts  = new ArrayList();
        valueLabelTexts = new ArrayList();
    }

    public void initialize(final DiskChart chart) {
        // Later methods cast this field to DiskRadarChart, so this must be called with a chart of
        // that type before any label, paint or hit-test method runs.
        this.chart = (ChartObject) chart;
    }

    public void initializeValueAxes() {}


    public void initializeByProperties() {
        // Rebuilds the formatter before delegating, so a format option replaced on the properties
        // takes effect.
        labelFormatter = TextFormatUtilities.getTextFormatter(prop.valueLabelFormatOption);
        prop.initializeByProperties();
    }

    /**
     * 値軸本数を計算する。<br>
     * valueAxesPattarn (第1または第1,2軸)に依存する。
     *
     */
    public int getAxesNum() {
        // Gives 0 for pattern 0, 1 for pattern 1 (the first axis only), and itemNums[1] for
        // pattern 2 or any other value, since the initial value is kept when no case matches; with
        // 6 items, pattern 2 gives 6 axes.
        int retValue = itemNums[1];
        switch (prop.valueAxesPattern) {
        case 0:
            retValue = 0;
            break;
        case 1:
            retValue = 1;
            break;
        case 2:
            retValue = itemNums[1];
            break;
        }
        return retValue;
    }


    public GraphicProperties getGraphicProperties() {
        return prop;
    }

    public TextFormatter getLabelFormatter() {
        return labelFormatter;
    }

    public void setLabelFormatter(TextFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    /**
     * 値数値ラベルテキストの値を設定する。<br>
     * 本数は値目盛りの設定により決定される。<br>
     * 数値のフォーマットはlabelFormatterにより決定される。<br>
     */
    public void setValueLabelTexts() {
        // Returns with an empty list when there are no series, no value axes, or hidden labels, so
        // the later location, paint and hit-test loops find no value labels.
        if (seriesNums[1] <= 0 || prop.valueAxesPattern == 0  || !prop.showValueLabel) {
            valueLabelTexts.clear();
            return; // 系列が無い、または表示しない場合はクリアする
        }
        AxisGraduation gradation = prop.graduation;
        int axisCount;
        BigDecimal   minBase;
        // The 0.0001 added before rounding down lets a quotient that the 16-digit division leaves
        // a hair below a whole number still count as that number.
        if (gradation.minBase) {
            // 内周起点の場合
            axisCount = MathUtilities.floor(gradation.max.subtract(gradation.min).divide(gradation.unit, 16, BigDecimal.ROUND_HALF_EVEN).add(NumericalConstants.VALUE_0_0001D)).add(NumericalConstants.VALUE_1D).intValue();
            minBase   = gradation.min;
        }
        else {
            // ゼロ起点の場合
            BigDecimal max = MathUtilities.floor(gradation.max.divide(gradation.unit, 16, BigDecimal.ROUND_HALF_EVEN).add(NumericalConstants.VALUE_0_0001D));
            BigDecimal min = MathUtilities.ceil(gradation.min.divide(gradation.unit, 16, BigDecimal.ROUND_HALF_EVEN).subtract(NumericalConstants.VALUE_0_0001D));
            axisCount = max.subtract(min).add(NumericalConstants.VALUE_1D).intValue();
            minBase   = min.multiply(gradation.unit);
        }
        // 本数が必要以上の場合、余りを削除する。
        int size = valueLabelTexts.size();
        // Existing text objects are reused; surplus ones are removed from the end backwards so
        // indices stay valid, and a negative count empties the list through the lower bound of 0.
        for (int i = size - 1; i >= Math.max(axisCount, 0); i --) {
            valueLabelTexts.remove(i);
        }
        // 本数不足の場合、追加する。
        for (int i = size; i < axisCount; i ++) {
            // New labels are created from the axis properties and initialized before the loop
            // below sets their text.
            TextObjectEx text = TextObjectEx.createInstance(prop);
            text.initialize();
            valueLabelTexts.add(text);
        }
        // ラベル値を設定する。
        for (int i = 0; i < axisCount; i++) {
            TextObjectEx text = (TextObjectEx) valueLabelTexts.get(i);
            // Each label shows the current value through labelFormatter, then the value advances
            // by one unit, so label i reads minBase + i * unit.
            String valueString = MathUtilities.convertToString(minBase, true, false);
            // 値のフォーマット
            valueString = labelFormatter.format(valueString);
            text.setSimpleText(prop.valueTextStyle, valueString);

            minBase = minBase.add(gradation.unit);
        }
        return;
    }

    /**
     * 分類数値位置テキスト（Topレベルの値）を設定する。
     */
    public void setAxisLabelTexts() {

        // Pattern 0 or axisLabelType 0 hides item labels; emptying the list makes the location,
        // paint and hit-test loops do nothing.
        if (seriesNums[1] <= 0 || prop.valueAxesPattern == 0 || prop.axisLabelType == 0) {
            axisLabelTexts.clear();
            return; // 系列が無い、または表示しない場合はクリアする
        }
        // One label per item, not per drawn axis, so labels appear at every item angle even when
        // valueAxesPattern is 1.
        int axisCount = itemNums[1];

        // 本数が必要以上の場合、余りを削除する。
        int size = axisLabelTexts.size();
        for (int i = size - 1; i >= axisCount; i --) {
            axisLabelTexts.remove(i);
        }
        // 本数不足の場合、追加する。
        for (int i = size; i < axisCount; i ++) {
            TextObjectEx text = TextObjectEx.createInstance(prop);
            text.initialize();
            axisLabelTexts.add(text);
        }
        // ラベル値を設定する。
        ChartData dt = chart.getChartData();
        for (int i = 0; i < axisCount; i++) {
            TextObjectEx text = (TextObjectEx) axisLabelTexts.get(i);
            // Type 1 numbers the items from 1 (item 0 shows "1"); any other non-zero type shows
            // the item name from the chart data.
            if (prop.axisLabelType == 1) {
                text.setSimpleText(prop.axisTextStyle, i + 1 + "");
            }
            else {
                text.setSimpleText(prop.axisTextStyle, dt.getItemName(i));
            }
        }
        return;
    }

    /**
     * 値軸数値ラベルテキストの書式を設定する。<br>
     */
    public void updateValueTextStyle() {
        // Restyles the existing labels without changing their text or count; positions are not
        // recomputed here.
        int size = valueLabelTexts.size();
        for (int i = 0; i < size; i++) {
            TextObjectEx elem = (TextObjectEx) valueLabelTexts.get(i);
            elem.updateSimpleStyle(prop.valueTextStyle);
        }
    }

    /**
     * 分類軸数値テキストの書式を設定する。<br>
     */
    public void updateAxisTextStyle() {
        // Same as updateValueTextStyle, for the item labels with the axis text style.
        int size = axisLabelTexts.size();
        for (int i = 0; i < size; i++) {
            TextObjectEx elem = (TextObjectEx) axisLabelTexts.get(i);
            elem.updateSimpleStyle(prop.axisTextStyle);
        }

    }


    /**
     * 値軸数値ラベルのテキスト位置を算出する。
     *
     */
    public void setValueLabelLocation() {
        // Same guard as setValueLabelTexts, so when that method has emptied the list there is
        // nothing to place.
        if (seriesNums[1] <= 0 || prop.valueAxesPattern == 0  || !prop.showValueLabel) {
            // 系列数が無い、軸数が無い
            return;
        }
        // This local prop is the plot circle and shadows the field; axis settings are reached
        // through this.prop for the rest of the method.
        CircleProperties prop = ((DiskRadarChart) chart).getPlotAreaProperties().areaDiskProp;
        final float CX = prop.cx;
        final float CY = prop.cy;
        final float RADIUS = prop.radius;
        AxisGraduation gradation = this.prop.graduation;
        // ratio turns value units into pixels along the radius. Example radius 100, min 15, max
        // 55, unit 10: ratio = 100 / 40 = 2.5, minDiv = ceil(1.5) = 2, gap to the first label =
        // (20 - 15) * 2.5 = 12.5 px, and gradDiv = 25 px between labels.
        BigDecimal minDiv = MathUtilities.ceil(gradation.min.divide(gradation.unit, 16, BigDecimal.ROUND_HALF_EVEN));
        BigDecimal gradSize = gradation.max.subtract(gradation.min);
        BigDecimal ratio = new BigDecimal(RADIUS).divide(gradSize, 16, BigDecimal.ROUND_HALF_EVEN);
        float x = CX;
        float y = CY;
        // With minBase the first label sits at min itself, which is the centre, so there is no
        // gap.
        float gradAreaWidth = gradation.minBase ? 0 : minDiv.multiply(gradation.unit).subtract(gradation.min).multiply(ratio).floatValue();
        float gradDiv = (ratio.multiply(gradation.unit)).floatValue();
        if(this.prop.isFirstAxisHorizontal()) {
            int type = 0;
            if (this.prop.isFirstAxisToRight()) {
                x = CX + gradAreaWidth;
            }
            else {
                x = CX - gradAreaWidth;
            }
            // Horizontal first axis: labels step right or left from the centre, and their row is
            // offset vertically from the centre by valueLabelLocation.
            y = CY + this.prop.valueLabelLocation;
            float maxHeight = 0;
            for (int i = 0; i < valueLabelTexts.size(); i++) {
                TextObjectEx text = (TextObjectEx) valueLabelTexts.get(i);
                // 中央で仮設してからサイズに応じてシフトさせる。
                text.setTextRegion(x, y);
                text.setGraphicData();
                maxHeight = Math.max(maxHeight, text.getHeight());
                if (this.prop.isFirstAxisToRight()) {
                    x += gradDiv;
                }
                else {
                    x -= gradDiv;
                }
            }
            float transY = 0;
            if (type != 0) {
                transY = -maxHeight;
            }
            // Centres each label horizontally on its tick by shifting it left by half its measured
            // width.
            for (int i = 0; i < valueLabelTexts.size(); i++) {
                TextObjectEx text = (TextObjectEx) valueLabelTexts.get(i);
                text.translate(-text.getWidth() / 2, transY);
            }
        }
        else {
            // 値数値が垂直の場合。左右寄せのみ
            this.prop.valueTextStyle.setLeftRightOnly();

            int type = 0;
            float maxWidth = 0;
            x = CX + this.prop.valueLabelLocation;
            if (this.prop.isFirstAxisUpward()) {
                y = CY - gradAreaWidth;
            }
            else {
                y = CY + gradAreaWidth;
            }
            for (int i = 0; i < valueLabelTexts.size(); i++) {
                TextObjectEx text = (TextObjectEx) valueLabelTexts.get(i);
                // 中央で仮設してからサイズに応じてシフトさせる。
                text.setTextRegion(0, y);
                text.setGraphicData();
                maxWidth = Math.max(maxWidth, text.getPreferredWidth());
                if (this.prop.isFirstAxisUpward()) {
                    y -= gradDiv;
                }
                else {
                    y += gradDiv;
                }
            }
            float transWidth = 0;
            if (type != 0) {
                transWidth = -maxWidth;
            }

            for (int i = 0; i < valueLabelTexts.size(); i++) {
                TextObjectEx text = (TextObjectEx) valueLabelTexts.get(i);
                float height = text.getHeight();
                // Every label gets the same width, maxWidth, from the same x, so left or right
                // alignment lines them up in one column, and subtracting half the height centres
                // each on its tick.
                text.setTextRegion(x + transWidth, text.getY() - height/2, maxWidth);
                text.setGraphicData();

            }
        }
    }


    /**
     * 分類軸数値テキストの位置を算出する。
     *
     */
    public void setAxisLabelLocation() {
        // Same guard as setAxisLabelTexts, so an emptied list is never placed.
        if (seriesNums[1] <= 0 || prop.valueAxesPattern == 0  || prop.axisLabelType == 0) {
            // 系列数が無い、軸数が無い
            return;
        }
        CircleProperties prop = ((DiskRadarChart) chart).getPlotAreaProperties().areaDiskProp;
        final float CX = prop.cx;
        final float CY = prop.cy;
        // Labels sit on a circle axisLabelLocation beyond the plot radius.
        final float radius = prop.radius + this.prop.axisLabelLocation;
        // テキストの数
        int ANGLES = axisLabelTexts.size();
        // 項目位置の角度座標を求める。
        float startAngle = this.prop.angularStart; //開始角。水平
        // Example: 4 labels, angularStart 90, orientation 1 give 90, 180, 270 and 360 degrees,
        // i.e. top, left, bottom, right, counterclockwise on screen; orientation 0 negates the
        // step, giving top, right, bottom, left. With no labels both loops are skipped.
        float step = 360f / ANGLES; // 項目間の角度
        if (this.prop.orientation == 0) {
            // 逆回りなのでマイナスをつける。
            step = - step;
        }
        // 円周上の位置を設定する。
        Point2D.Float[] locs = new Point2D.Float[ANGLES];
        float nextAngle = startAngle;
        for (int i = 0; i < locs.length; i ++) {
            // The angle is negated because screen y grows downward; with angularStart 90 and
            // radius 100 the point is (CX, CY - 100), straight above the centre.
            double arc = - Math.toRadians(nextAngle);
            float x = radius * (float) Math.cos(arc);
            float y = radius * (float) Math.sin(arc);
            locs[i] = new Point2D.Float(CX + x, CY + y);
            nextAngle += step;
        }
        // 次のテキスト位置へ
        startAngle = this.prop.angularStart; //開始角。水平
        step = 360f / ANGLES; // 項目間の角度
        if (this.prop.orientation == 0) {
            // 逆回りなのでマイナスをつける。
            step = - step;
        }
        for (int i = 0; i < locs.length; i ++) {
            TextObjectEx text = (TextObjectEx) axisLabelTexts.get(i);
            // ラベル位置
            Point2D.Float loc = locs[i];

            // IEEEremainder folds the angle into -90..90, so v_position is true within 5 degrees
            // of 90 or 270 (above or below the centre) and h_position within 5 degrees of 0 or 180
            // (level with it).
            boolean v_position = Math.abs(Math.IEEEremainder(startAngle - 90, 180)) < 5;
            boolean h_position = Math.abs(Math.IEEEremainder(startAngle, 180)) < 5;
            // 横位置揃えを設定する。
            text.setAlign(0);
            if (loc.x < CX) {
                // 左側は右寄せ
                text.setAlign(1);
            }
            if (v_position) {
                // 垂直の場合は中央揃え
                text.setAlign(2);
            }
            // グラフィックデータを構築する
            text.setGraphicData();
            // 実サイズ
            float width = text.getWidth();
            float height = text.getHeight();
            // 横位置を決定する
            float x = loc.x;
            if (loc.x < CX) {
                // 左半分に来た場合、図の左側へシフトさせる。
                x -= width;
            }
            if (v_position) {
                // 垂直の場合は中央揃えなので１点を中心に描画する。
                x = loc.x - width / 2;
            }
            // 縦位置決定
            float y = loc.y;
            if (loc.y < CY) {
                // 上半分は上寄せ
                y -= height;
            }
            // 水平の場合は縦中央揃え
            if (h_position) {
                y = loc.y - height / 2;
            }
            // 移動量を求める。
            x -= text.getX();
            y -= text.getY();

            text.translate(x, y);
            startAngle += step;
        }
    }

    /**
     * 描画する。
     */
    public void paintFigure(FGraphics g) {
        // Draws only the axis lines; labels are painted by paintText.
        paintAxis(g, false);
    }

    /**
     * テキストを描画する。
     */
    public void paintText(FGraphics g) {
        // グラフなし
        if (itemNums[1] == 0) {
            // itemNums[1] of 0 means there are no items to draw axes or labels for.
            return;
        }
        // Labels are painted only when a value axis is shown, whatever the label flags say.
        if (prop.valueAxesPattern > 0) {
            if (prop.showValueLabel) { paintValueLabelTexts(g);}
            if (prop.axisLabelType > 0) { paintAxisLabelTexts(g);}
        }
    }


    public void paintHint(FGraphics g) {
        // グラフなし
        if (itemNums[1] == 0) {
            return;
        }
        // テキストにもヒントを表示する
        if (selected) {
            // 色を保持する。
            Color staticColor = g.getColor();
            // Every label's exact bound is outlined in the hint paint, then the saved colour is
            // restored for later drawing.
            setHintPaint(g);

            for (int i = 0; i < valueLabelTexts.size(); i ++) {
                g.drawRectangle(((TextObjectEx)valueLabelTexts.get(i)).getExactBound());
            }
            for (int i = 0; i < axisLabelTexts.size(); i ++) {
                g.drawRectangle(((TextObjectEx)axisLabelTexts.get(i)).getExactBound());
            }

            // 色を元に戻す。
            g.setColor(staticColor, FGraphics.STROKE);
        }
        // Runs even when not selected; paintAxisOne then draws nothing in hint mode.
        paintAxis(g, true);
    }

    /**
     * 値数値ラベルテキストを描画する。
     */
    private void paintValueLabelTexts(FGraphics g) {

        for (int i = 0; i < valueLabelTexts.size(); i++) {
            TextObjectEx text = (TextObjectEx) valueLabelTexts.get(i);

            text.paint(g);
        }
    }
    /**
     * 分類軸数値テキストを描画する。
     */
    private void paintAxisLabelTexts(FGraphics g) {

        for (int i = 0; i < axisLabelTexts.size(); i ++) {
            TextObjectEx text = (TextObjectEx) axisLabelTexts.get(i);
            text.paint(g);
        }
    }

    /**
     * 軸を描画する。
     * @param g
     * @param hint
     */
    public void paintAxis(FGraphics g, boolean hint) {
        // Geometry here comes from the true plot-area circle, while label placement and isOnAxis
        // read the plot area's areaDiskProp.
        CircleProperties prop = ((DiskRadarChart) chart).getTruePlotAreaCircleProperties();
        // 項目の数（＝軸の数）
        int ANGLES = itemNums[1];
        if (ANGLES == 0) {
            return;
        }
        int axisCount = ANGLES;
        // Same count rule as getAxesNum: pattern 0 draws no axes, pattern 1 only the first, any
        // other value one per item.
        if (this.prop.valueAxesPattern == 0) {
            axisCount = 0;
        }
        else if (this.prop.valueAxesPattern == 1) {
            axisCount = 1;
        }

        // The transform is kept so it can be restored after each rotated axis.
        AffineTransform staticTransForm = g.getTransform();
        // 項目間の角度
        float step = 360f / ANGLES;
        // 初回角度
        float angle = 0;
        // 軸の数分の目盛線を描く。
        for (int i = 0; i < axisCount; i++) {
            // Axis i is step * i degrees from angularStart, counterclockwise on screen for
            // orientation 1 and clockwise otherwise, and negated for the downward screen y.
            // Example: 5 items, angularStart 90, orientation 1 give 90, 162, 234, 306 and 378
            // degrees.
            if (this.prop.orientation == 1) {
                angle = - (float) Math.toRadians(this.prop.angularStart + step * i);
            }
            else {
                angle = - (float) Math.toRadians(this.prop.angularStart - step * i);
            }
            // 回転変換を作成する。
            AffineTransform transform = AffineTransform.getRotateInstance(angle, prop.cx, prop.cy);
            // If the graphics can be transformed, the rotation is applied to them and the axis is
            // drawn unrotated, then reset so rotations do not pile up; otherwise the rotation goes
            // to each drawLine call.
            if (g.canTransform()) {
                // 変換可能なら用いる。Graphics2Dの座標系に描画する。
                g.transform(transform);
                paintAxisOne(g, i, null, hint);
                g.resetTransform(staticTransForm);
            }
            else {
                paintAxisOne(g, i, transform, hint);
            }
        }
    }

    /**
     * 第i軸を描画する。
     *
     * @param g
     * @param index
     * @param transform
     */
    private void paintAxisOne(FGraphics g, final int index, AffineTransform transform, boolean hint) {

        // Every axis is drawn as if it ran along positive x from the centre; the caller's rotation
        // moves it to its angle.
        CircleProperties pProp = ((DiskRadarChart) chart).getTruePlotAreaCircleProperties();

        final float Y = pProp.cy;
        final float START_X = pProp.cx;
        final float END_X   = pProp.cx + pProp.radius;

        // Hint mode draws only the axis line in the hint colour, and only when selected with a
        // colour set; tick marks are never drawn in hint mode.
        if (hint) {
            if (selected) {
                Color staticColor = g.getColor();
                if (staticColor != null) {
                    // 選択されている場合はヒントを表示する。
                    setHintPaint(g);
                    g.drawLine(START_X, Y, END_X, Y, transform);
                    // 色を元に戻す。
                    g.setColor(staticColor, FGraphics.STROKE);
                }
            }
            return;
        }
        // 線の起点座標を設定する。
        Point2D.Float lineStart = null;
        // 線の終点座標を設定する。
        Point2D.Float lineEnd   = null;
        // 線色を設定する。
        LineStyle lineStyle = this.prop.axisLineStyle;
        // 線スタイルを設定する。
        g.setStroke(lineStyle, 0);
        // 塗りつぶしを設定する。
        g.setPaint(lineStyle, null);
        // 線を描画する。
        g.drawLine(START_X, Y, END_X, Y, transform);
        // 目盛線（外側：Grad[TICK]）を描画する。
        AxisGraduation gradation = this.prop.graduation;
        // In the unrotated frame ticks cross the axis: 24 units toward +y for right, toward -y for
        // left, and on both sides otherwise; auxiliary ticks use half that length.
        if (gradation.showGradLine) {
            final float TICK_LENGTH = 24;
            // 目盛線座標
            BigDecimal min = gradation.min;
            BigDecimal max = gradation.max;
            BigDecimal unit = gradation.unit;
            // 2次軸かどちらか
            float lineTop = Y;
            float lineBottom = Y;
            if (gradation.isDirectionRight(false)) {
                lineTop = Y;
                lineBottom = Y + TICK_LENGTH;
            }
            else if (gradation.isDirectionLeft(false)) {
                lineTop = Y;
                lineBottom = Y - TICK_LENGTH;
            }
            else {
                lineTop = Y - TICK_LENGTH;
                lineBottom = Y + TICK_LENGTH;
            }
            // 目盛線（内側：Grad[AUX]）を描画する。
            float auxTop = Y;
            float auxBottom = Y;
            if (this.prop.graduation.showAuxGradLine) {
                if (gradation.isAuxDirectionRight(false)) {
                    auxTop = Y;
                    auxBottom = Y + TICK_LENGTH/2;
                }
                else if (gradation.isAuxDirectionLeft(false)) {
                    auxTop = Y;
                    auxBottom = Y - TICK_LENGTH/2;
                }
                else {
                    auxTop = Y - TICK_LENGTH/2;
                    auxBottom = Y + TICK_LENGTH/2;
                }
            }
            // XとYの目盛幅から縮尺率を求める。
            BigDecimal      gradationSize = max.subtract(min);
            // horizontalStep is the pixel length of one unit. Example radius 200, min 0, max 100,
            // unit 20: 200 * 20 / 100 = 40 px, and auxDivision 4 gives auxStep = 10 px.
            BigDecimal      horizontalStep = new BigDecimal(END_X - START_X).multiply(unit).divide(gradationSize, 16, BigDecimal.ROUND_HALF_EVEN);
            // 補助目盛の間隔
            float auxStep = horizontalStep.floatValue() / gradation.auxDivision;

            // minFloat is how far min lies past the last multiple of unit, so the first tick lands
            // on the next multiple. Example min 15, unit 10: minDiv 1.5, minFloat 0.5, first tick
            // at START_X + 0.5 * step, the position of 20. With minBase, or min on a multiple, the
            // first tick is a full step out and none is drawn at the centre.
            float minDiv = gradation.minBase ? 0 : min.divide(unit, 16, BigDecimal.ROUND_HALF_EVEN).floatValue();
            // 始点は目盛と一致しないことがあるのでその関連計算
            float minFloat = minDiv - (float) Math.floor(minDiv); // 開始位置と始点の差（本数）
            // 開始位置の計算
            float nextPos = START_X + (1 - minFloat) * horizontalStep.floatValue();
            // The loop goes one step past END_X so the auxiliary ticks of the last interval, drawn
            // behind each main position, are still reached; main ticks are drawn only within the
            // axis with the 0.1 margin, auxiliary ones only strictly inside.
            while (nextPos < END_X + horizontalStep.floatValue()) {
                if (inRangeRevice(nextPos, START_X, END_X)) {
                    // 線色を設定する。
                    g.setStroke(gradation.lineStyle, 0);
                    // 塗りつぶしを設定する。
                    g.setPaint(gradation.lineStyle, null);
                    // 目盛線（外側：Grad[TICK]）を描画する。
                    g.drawLine(nextPos, lineTop, nextPos, lineBottom, transform);

                }
                // 目盛線（内側：Grad[AUX]）を描画する。
                if (this.prop.graduation.showAuxGradLine) {
                    // 線色を設定する。
                    LineStyle auxGradLineStyle = gradation.auxLineStyle;
                    g.setStroke(auxGradLineStyle, 0);
                    g.setPaint(auxGradLineStyle, null);
                    // Auxiliary ticks fill the interval ending at nextPos: auxDivision - 1 of
                    // them, so with step 40 and auxStep 10 they fall 30, 20 and 10 px before
                    // nextPos.
                    float xAux = nextPos - horizontalStep.floatValue() + auxStep;
                    for (int a = 1; a < gradation.auxDivision; a ++) {
                        if (xAux > START_X && xAux < END_X) {
                            g.drawLine(xAux, auxTop, xAux, auxBottom, transform);

                        }
                        xAux += auxStep;
                    }
                }
                // 次の目盛位置へ
                if (nextPos == nextPos + horizontalStep.floatValue()) {
                    // 計算不能値による無限ループを破る。
                    break;
                }
                nextPos += horizontalStep.floatValue();
            }
        }

        return;
    }

    /** 0.1だけ余裕を持たせて範囲を判定する。*/
    private static boolean inRangeRevice(float value, float min, float max) {
        // Both ends are inclusive with a 0.1 tolerance, so a tick that float rounding puts at
        // 200.05 on an axis ending at 200 is still drawn.
        return graterEqualRevice(value, min) && graterEqualRevice(max, value);
    }

    /** 0.1だけ余裕を持たせて範囲を判定する。*/
    private static boolean graterEqualRevice(float value, float min) {
        if (Math.abs(value - min) < 0.1F) {
            return true;
        }
        return value > min;
    }

    public Rectangle2D.Float getExactBound() {
        // 未実装。
        return null;
    }

    public Rectangle2D.Float getBound() {
        // 未実装。
        return null;
    }

    public boolean isOnBoundary(float x, float y) {
        return false;
    }

    public boolean contains(float x, float y) {
        // A point is inside when it is on a shown axis line or a shown label.
        return isOnAxis(x, y);
    }

    public GraphicObject selectSubobject(float x, float y) {
        // This object is its own only subobject; a miss stores and returns null.
        subobject = isOnAxis(x, y) ? this : null;
        return subobject;
    }

    public boolean isOnAxis(float x, float y) {
        // 項目の数＝軸の数
        int ANGLES = itemNums[1];

        if (ANGLES == 0) {
            return false;
        }
        // Axis lines are tested only when getAxesNum is positive; labels are tested below in any
        // case.
        int axesNum = getAxesNum();
        if (axesNum > 0) {

            CircleProperties prop = ((DiskRadarChart) chart).getPlotAreaProperties().areaDiskProp;
            final float START_X = prop.cx;
            final float START_Y = prop.cy;
            final float RADIUS  = prop.radius;

            // 許容範囲（線を細くしてクリックしやすくする）
            float aria1 = this.prop.getGraphicInfo().getTolerance();
            // 起点位置を設定する。項目間の角度
            float startAngle = 0;
            // 項目間の角度
            float step = 360f / ANGLES;
            for (int i = 0; i < axesNum; i++) {
                // 起点位置を設定する。
                if (this.prop.orientation == 1) {
                    startAngle = - (float) Math.toRadians(this.prop.angularStart + step * i);
                }
                else {
                    startAngle = - (float) Math.toRadians(this.prop.angularStart - step * i);
                }
                // startAngle holds the negated paint angle, so this rotation is the inverse of
                // paintAxis's and brings the click into the unrotated frame, where the axis runs
                // from (cx, cy) to (cx + radius, cy).
                AffineTransform transform = AffineTransform.getRotateInstance(-startAngle, prop.cx, prop.cy);
                Point2D basePoint = new Point2D.Float(x, y);
                basePoint = transform.transform(basePoint, null);
                float xa = (float) basePoint.getX();
                float ya = (float) basePoint.getY();
                // The hit box widens the horizontal segment by the tolerance on every side.
                if (xa >= START_X-aria1 && xa <= START_X+RADIUS+aria1 && ya >= START_Y-aria1 && ya <= START_Y+aria1) {
                    return true;
                }

            }
        }
        // Label tests mirror paintText's conditions and only reach labels that the location
        // methods placed.
        if (prop.valueAxesPattern > 0 && prop.showValueLabel) {
            for (int i = 0; i < valueLabelTexts.size(); i ++) {
                TextObjectEx text = (TextObjectEx) valueLabelTexts.get(i);
                if (text.contains(x, y)) {
                    return true;
                }
            }
        }
        if (prop.valueAxesPattern > 0 && prop.axisLabelType > 0) {
            for (int i = 0; i < axisLabelTexts.size(); i ++) {
                TextObjectEx text = (TextObjectEx) axisLabelTexts.get(i);
                if (text.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setShape() {
    }

    /**
     * 座標データを設定する。
     */
    public void setGraphicData() {
        // Label lists are rebuilt and styled before they are placed, since placement reads each
        // text's size after styling.
        if (seriesNums[1] > 0 && prop.valueAxesPattern > 0 ) {
            // 項目数テキストを設定する。
            setAxisLabelTexts();
            // 値数値テキストを設定する。
            setValueLabelTexts();

            for (int i = 0; i < axisLabelTexts.size(); i++) {
                TextObjectEx text = (TextObjectEx) axisLabelTexts.get(i);
                text.updateSimpleStyle(prop.axisTextStyle);
            }
            for (int i = 0; i < valueLabelTexts.size(); i++) {
                TextObjectEx text = (TextObjectEx) valueLabelTexts.get(i);

                text.updateSimpleStyle(prop.valueTextStyle);
                                    }
            // テキスト位置を設定
            setAxisLabelLocation();
            setValueLabelLocation();
        }
        // はみ出しを再計算する。
        ((DiskPlotArea) chart.getPlotArea()).setExtraSpaces();
        // 境界線を再計算する。
        this.exactBound = null;
        getExactBound();
    }


    /**
     * 平行移動には対応しない。
     */
    public boolean translate(float dx, float dy) {
        // Returns false so the axes are never moved on their own; their positions follow the plot
        // circle.
        return false;
    }
    public int getActionIndex(String handleString) {
        // Every handle maps to action 0.
        int index = 0; // 常に0で戻す。
        return index;
    }



    public boolean configDiskAxes() {
        // Opens the settings dialog, named by class, with the config info, graphic info, current
        // properties and an updater.
        SVFConfigInfo info = prop.getSVFConfigInfo();
        ChartObjectUpdater objectUpdator = new ChartObjectUpdater() {
            // Each non-null value the dialog passes to the updater is applied at once through
            // updateDiskAxes.
            public void update(Object newValue) {
                if (newValue != null) {
                    updateDiskAxes((DiskAxesProperties)newValue);
                }
            }
        };
        Object result = prop.getSVFConfigInfo().showConfigDialog(
                "jp.co.cybelio.designer.dialog.dialogjfd.DiskAxesDialog",
                new Object[] {info, prop.getGraphicInfo(),prop, objectUpdator});
        // A non-null result is applied and reported with true; null leaves the axes as they were
        // and gives false.
        if (result != null) {
            updateDiskAxes((DiskAxesProperties)result);
            return true;
        }
        return false;
    }

    public void updateDiskAxes(DiskAxesProperties newValue) {
        if (newValue != null) {
            // The option's class is read before copy overwrites the properties, so the formatter
            // is kept and given the new option when the type matches, or rebuilt when it differs.
            Class o = prop.valueLabelFormatOption.getClass();
            prop.copy(newValue);
            DiskRadarChart chart = (DiskRadarChart)this.chart;
            if (chart.getPlotAreaProperties().gradLineShape == 1) {
                // 値軸の数が変わることがあるので
                ((DiskPlotArea) chart.getPlotArea()).setGradLines();
            }
            // Data series geometry is recomputed from the new properties before the labels are
            // rebuilt.
            chart.setDataSeriesGraphicData();
            // ----------------------------------
            // 表示形式（LabelFormat)変更設定
            // ----------------------------------
            if (o.isInstance(prop.valueLabelFormatOption)) {
                labelFormatter.setOption(prop.valueLabelFormatOption);
            }
            else {
                labelFormatter = TextFormatUtilities.getTextFormatter(prop.valueLabelFormatOption);
            }
            if (prop.isFirstAxisHorizontal()) {
                // 値軸が水平の場合は中央揃え、垂直の場合は左右寄せ
                this.prop.valueTextStyle.setCenterOnly();
            }
            else {
                this.prop.valueTextStyle.setLeftRightOnly();
            }
            // ----------------------------------
            // LabelString変更設定
            // ----------------------------------
            setValueLabelTexts();
            setAxisLabelTexts();
            // ----------------------------------
            // Style変更設定
            // ----------------------------------
            for (int i = 0; i < axisLabelTexts.size(); i++) {
                TextObjectEx text = (TextObjectEx) axisLabelTexts.get(i);
                text.updateSimpleStyle(prop.axisTextStyle);
            }
            for (int i = 0; i < valueLabelTexts.size(); i++) {
                TextObjectEx text = (TextObjectEx) valueLabelTexts.get(i);
                text.updateSimpleStyle(prop.valueTextStyle);
                                    }
            // ----------------------------------
            // LabelLocation変更設定
            // ----------------------------------
            // テキスト位置を設定
            setValueLabelLocation();
            setAxisLabelLocation();
            // ----------------------------------
            // 表示更新設定
            // ----------------------------------
            chart.initializeValueAxisAndDataSeries();
            chart.setPlotGraphicData();
            resetBounds();
        }
    }

}
