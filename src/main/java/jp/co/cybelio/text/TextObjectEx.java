/*
 * Lays out and draws one single-style string for a GraphicProperties owner. Callers create it with
 * createInstance, set a region with setTextRegion and the text with setSimpleText, then call
 * setGraphicData. setGraphicData measures the text through the owner's chart text renderer and
 * stores the placed box in compositedRect. paint, contains, translate and most size getters read
 * that box, so setGraphicData must run first; paint draws no text until then. A region given only
 * x and y is width-free and places the text at its left edge, while a region with a width aligns
 * the measured text inside it by the style's alignment.
 */
package jp.co.cybelio.text;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.chart.interfaces.ChartTextRenderable;
import jp.co.cybelio.chart.object.ChartObject;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.object.GraphicProperties;

/**
 * TextObject,UITextObjectの拡張版
 * 統合化された内部クラス。
 *
 *
 */
public class TextObjectEx {

    /** 整列方針の定数: 左揃え */
    public static final int HEAD_ALIGN = 0;
    /** 整列方針の定数: 右揃え */
    public static final int TAIL_ALIGN = 1;
    /** 整列方針の定数: 中央揃え */
    public static final int CENTER_ALIGN = 2;

    /**
     * The requested region; its width is 0 when the region is width-free.
     */
    private Rectangle2D.Float areaRect = new Rectangle2D.Float(0, 0, 0, 0);

    private Rectangle2D.Float compositedRect = null;

    /**
     * Stays true until a setTextRegion overload with a width is called.
     */
    private boolean widthFree = true;

    private String string = null;

    private SimpleTextStyle style = null;

    private GraphicProperties graphicProperties = null;

    /**
     * Private, so createInstance is the only way to build one.
     */
    private TextObjectEx(GraphicProperties graphicProperties) {
        this.graphicProperties = graphicProperties;
    }

    public void initialize() {

    }

    /**
     * 描画する。
     *
     * @param g FGraphics描画サポート
     */
    public void paint(FGraphics g) {

        //
        // the out-line.
        //

        if (ChartObject.debugMode) {
            // In debug mode the requested region is outlined in thick green and the measured box
            // in thinner blue.
            if (areaRect != null) {
                g.setStroke(8.0f);
                g.setColor(Color.GREEN, FGraphics.STROKE);
                g.drawRectangle(areaRect);
            }

            if (compositedRect != null) {
                g.setStroke(4.0f);
                g.setColor(Color.BLUE, FGraphics.STROKE);
                g.drawRectangle(compositedRect);
            }
        }

        ChartTextRenderable renderer = graphicProperties.getChartTextRenderer();

        if (renderer != null) {

            // Text is rendered only after composite has run, at the top-left of the measured box,
            // using the style's font indices, size, bold and italic flags, and color index.
            if (isComposited()) {
                renderer.renderText(g, compositedRect.x, compositedRect.y,
                        style.fontSize, 0.0, style.fontIndex,
                        style.fontIndexHan, style.isBold(), style.isItalic(),
                        false, 0.0, false, false, string, 1.0, 1.0, 0.0, 0,
                        style.color.getIndex(), "", false, 0, 0, 0);

            }
        }

    }

    /**
     * 正確な描画領域を取得する。
     *
     * @return 描画領域
     */
    public Rectangle2D.Float getExactBound() {

        return compositedRect;
    }

    /**
     * 座標がBoundに含まれるかどうかを調べる。
     *
     * @see jp.co.cybelio.text.TextObjectEx#getExactBound()
     * @see java.awt.geom.Rectangle2D#contains(double, double)
     *
     * @param x X座標
     * @param y Y座標
     * @return x,yがBoundに含まれるか否かの真偽値
     */
    public boolean contains(float x, float y) {
        return getExactBound().contains(x, y);
    }

    /**
     * コンポジットをおこないます。
     */
    private void composite() {

        // measureText throws IllegalStateException when the owner has no renderer or the renderer
        // returns no bounds.
        Point2D.Float measuredSize = measureText();

        float comWidth = measuredSize.x;
        float comHeight = measuredSize.y;

        float comY = areaRect.y;
        float comX = 0.0f;

        if (widthFree) {
            comX = areaRect.x;
        } else {
            switch (style.alignment) {
            case HEAD_ALIGN:
                comX = areaRect.x;
                break;
            case TAIL_ALIGN:
                // For example, with area x=10, width 100 and a text width of 40, tail alignment
                // gives x=70 and center alignment gives x=40; text wider than the area gets a
                // negative offset and starts left of the area.
                comX = areaRect.x + (areaRect.width - comWidth);
                break;
            case CENTER_ALIGN:
                comX = areaRect.x + ((areaRect.width - comWidth) * 0.5f);
                break;
            default:
                // Any alignment other than 0, 1 or 2 is rejected here.
                throw new IllegalStateException("wrong alignment: "
                        + style.alignment);
            }
        }

        // The top always matches the area's top; the area's height plays no part in placement.
        compositedRect = new Rectangle2D.Float(comX, comY, comWidth, comHeight);
    }

    private boolean isComposited() {
        return compositedRect != null;
    }

    private Point2D.Float measureText() {

        float w = 0;
        float h = 0;

        ChartTextRenderable renderer = graphicProperties.getChartTextRenderer();

        Rectangle2D textBound = null;

        if (renderer != null) {

            textBound = renderer.measureText(style.fontSize, 0.0,
                    style.fontIndex, style.fontIndexHan, style.isBold(),
                    style.isItalic(), string, 1.0, 1.0, 0, 0.0, 0.0, false,
                    false, 0.0);

            if (textBound != null) {
                w = (float) textBound.getWidth();
                h = (float) textBound.getHeight();
            }
        }

        // This single check covers both a missing renderer and a null measurement.
        if (textBound == null) {
            throw new IllegalStateException("no renderer?");
        }

        return new Point2D.Float(w, h);
    }

    public void setGraphicData() {

        composite();
    }

    /**
     * 配置位置を設定します。
     * 現在位置との差分でtranslateを呼び出すだけです。
     *
     * @param x 位置
     * @param y 位置
     */
    public void setLocation(float x, float y) {

        // For example, an area at (10,20) moved with setLocation(15,20) translates by (5,0).
        translate(x - areaRect.x, y - areaRect.y);
    }

    /**
     * 位置を変更します。
     * @param x X方向の移動量
     * @param y Y方向の移動量
     * @return 常にfalse
     */
    public boolean translate(float x, float y) {

        // Both boxes move together so no re-measure is needed. compositedRect must already exist,
        // so calling this before setGraphicData throws NullPointerException.
        areaRect.x += x;
        areaRect.y += y;

        compositedRect.x += x;
        compositedRect.y += y;

        return false;
    }

    //
    /////////// 属性設定のセット //////////////////
    //

    /**
     * 領域設定ベーシック/次回から、自由領域としてセットします。
     * @param x
     * @param y
     */
    public void setTextRegion(float x, float y) {
        // Replaces the region only; the placed box keeps its old value until setGraphicData runs
        // again.
        areaRect = new Rectangle2D.Float(x, y, 0, 0);
        widthFree = true;
    }

    /**
     * 領域設定ベーシック/
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public void setTextRegion(float x, float y, float w, float h) {
        areaRect = new Rectangle2D.Float(x, y, w, h);
        widthFree = false;
    }

    public void setTextRegion(float x, float y, float w) {
        areaRect = new Rectangle2D.Float(x, y, w, 0);
        widthFree = false;
    }

    /**
     * 単独の文字スタイルをセットします。
     *
     * @param style スタイル
     * @param text テキスト
     */
    public void setSimpleText(SimpleTextStyle style, String text) {

        this.string = text;

        // The style is created once and then overwritten field by field from the argument. Later
        // reassignments of fields on the caller's style therefore do not reach it; its parent is
        // not copied.
        if (this.style == null) {
            this.style = new SimpleTextStyle();
        }
        this.style.copy(style);
    }

    /**
     * 現在のテキストのまま、文字のスタイルを更新します。
     *
     * @param style 文字のスタイル
     */
    public void updateSimpleStyle(SimpleTextStyle style) {

        // Reuses the current string, so only the style changes.
        setSimpleText(style, string);

    }

    public void setAlign(int alignment) {

        // Writes into this object's own style copy; the new alignment applies at the next
        // setGraphicData.
        style.alignment = alignment;
    }

    public static TextObjectEx createInstance(GraphicProperties graphicProperties) {

        return new TextObjectEx(graphicProperties);
    }

    public float getPreferredWidth() {
        return compositedRect.width;
    }

    public float getWidth() {
        // A width-free region reports the measured text width; otherwise it reports the region
        // width.
        return widthFree ? compositedRect.width : areaRect.width;
    }

    public float getHeight() {
        return compositedRect.height;
    }

    public float getX() {
        return areaRect.x;
    }

    public float getY() {
        return areaRect.y;
    }
}
