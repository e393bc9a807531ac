/*
 * Builds and draws a flowchart annotation made of two curved outlines and a text label, all placed
 * from one shared property object. Each constructor links the properties back to this component,
 * creates the label from the first sub-property, and then calls setGraphicData. setGraphicData
 * asks the properties to regenerate geometry and re-anchors the label. paint and paintMask stroke
 * rPath, then lPath, then the label. Any position change must be followed by setGraphicData so the
 * label follows the shape.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * ＦＣアノテーションに対応するグラフィック処理コンポーネントクラスである。<br>
 */

public class BasicCompFCAnnotation extends AbstractBasicComponent {
    // ソースのバージョン情報
    public static final String cvsid           = "$Revision: 5.0 $";

    /** ＦＣアノテーションのプロパティ */
    BasicPropFCAnnotation      prop            = null;
    /** ＦＣアノテーションの右向き三日月本体のパス */
    GeneralPath                rPath;
    /** ＦＣアノテーションの左向き約三日月本体のパス */
    GeneralPath                lPath;
    /** ＦＣアノテーションのテキスト */
    BasicCompText              text            = null;

    /**
     * プロパティが指定されない空のコンポーネントを作成する。<br>
     */
    public BasicCompFCAnnotation() {
        // The no-argument form makes default properties and links them back through their
        // component field, so the property object can reach the component that draws it.
        this.prop = new BasicPropFCAnnotation();
        prop.component = this;

        // アノテーションのテキストを初期化する。
        text = new BasicCompText();
        // The label reads the first sub-property object itself rather than a separate copy, so
        // later writes in setText reach the label directly.
        text.setProperties((BasicPropText)prop.getSubProperties().get(0));

        // The label is the only sub-component registered. It must exist before setGraphicData
        // runs, because setText calls into it.
        subComponents = new Vector<AbstractBasicComponent>();
        subComponents.add(text);

        // コンポーネントを初期化する。
        setGraphicData();
    }

    /**
     * 指定されたプロパティのコンポーネントを作成する。<br>
     * @param prop プロパティ
     */
    public BasicCompFCAnnotation(AbstractBasicProperties prop) {
        // コンポーネントを初期化する。
        if (prop instanceof BasicPropFCAnnotation) {
            // If prop is not a BasicPropFCAnnotation, nothing is assigned and prop and text stay
            // null.
            this.prop = (BasicPropFCAnnotation)prop;
            this.prop.component = this;

            text = new BasicCompText();
            text.setProperties((BasicPropText)this.prop.getSubProperties().get(0));

            subComponents = new Vector<AbstractBasicComponent>();
            subComponents.add(text);

            setGraphicData();
        }
    }

    /**
     * 必要な初期化を行う。
     */
    public void initialize() {
        // いまはおいておく
    }

    /**
     * ＦＣアノテーションのプロパティを取得する。<br>
     * @return プロパティ
     */
    @Override
    public AbstractBasicProperties getProperties() {
        return this.prop;
    }

    /**
     * ＦＣアノテーションのプロパティを設定する。<br>
     * 新しいプロパティに置き換わる。<br>
     * @param prop プロパティ
     * @return 成功した場合はtrue、失敗した場合はfalse
     */
    public boolean setProperties(AbstractBasicProperties prop) {
        if (prop instanceof BasicPropFCAnnotation) {
            // The properties are swapped and the text is given the new text properties; the paths
            // are not rebuilt here, so setGraphicData must be called for the new values to show.
            this.prop = (BasicPropFCAnnotation)prop;
            this.prop.component = this;
            if (text != null) {
                text.setProperties((BasicPropText)this.prop.getSubProperties().get(0));
            }
            return true;
        }
        return false;
    }

    /**
     * ＦＣアノテーションの名前を取得する。<br>
     * @return 名前
     */
    public String getName() {
        return prop.name;
    }

    /**
     * ＦＣアノテーションが有効かどうか判定する。<br>
     * @return 有効な場合はtrue、無効な場合はfalse
     */
    public boolean isValidData() {
        // 外接長方形の幅または高さが０の場合無効とする。
        return prop.width > 0.0 && prop.height > 0.0;
    }

    /**
     * ＦＣアノテーションのグラフィックデータを設定する。<br>
     * プロパティからFragmenta用のグラフィック情報を作成する。<br>
     */
    @Override
    public void setGraphicData() {
        // Geometry is regenerated from the current properties before the label is placed, since
        // the label position is read from those same properties.
        prop.toGeneralPath();

        setText();
    }

    /**
     * ＦＣアノテーションのテキストのコンポーネントを取得する。<br>
     * @return ＦＣアノテーションのテキストのコンポーネント
     */
    public AbstractBasicComponent getSubComponent() {
        return this.text;
    }

    /**
     * ＦＣアノテーションを描画する。<br>
     * @param common CommonGraphicsのサブクラス
     */
    @Override
    public void paint(CommonGraphics common) {
        // 線
        common.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor), CommonGraphics.STROKE);

        // The fractional width is rounded to whole pixels. 1.5 becomes 2, and 0.4 rounds to 0 but
        // is raised to 1 so a thin line stays visible. Exactly 0.0 stays 0.
        double lineWidthDbl = prop.getLineWidth();
        int lineWidth = Math.round((float)lineWidthDbl);
        // 細線でもlineWidthには１を代入するようにする。
        if (lineWidth == 0 && lineWidthDbl > 0.0) {
            lineWidth = 1;
        }
        // The first curve uses the graphics object's own cap, join, miter and dash settings with a
        // final argument of 0. The second curve is stroked with explicit cap 0, join 2 and a final
        // argument of 6.
        common.setStroke(lineWidth, common.endCap, common.lineJoin, common.miterLimit,
            common.dashPhase, 0);

        // 三日月の本体
        common.draw(rPath);

        // 実線の線幅を設定する。
        common.setStroke(lineWidth, 0, 2, common.miterLimit, common.dashPhase, 6);

        // 約三日月の本体
        common.draw(lPath);

        // アノテーションのテキスト
        text.paint(common);
    }

    /**
     * ＦＣアノテーションをマスクする。<br>
     * マスク時には黒色で描画を行う。<br>
     * @param common CommonGraphicsのサブクラス
     */
    @Override
    public void paintMask(CommonGraphics common) {
        // 線
        common.setColor(Color.BLACK, CommonGraphics.STROKE);

        double lineWidthDbl = prop.getLineWidth();
        int lineWidth = Math.round((float)lineWidthDbl);
        // 細線でもlineWidthには１を代入するようにする。
        if (lineWidth == 0 && lineWidthDbl > 0.0) {
            lineWidth = 1;
        }

        // Here both strokes keep the graphics object's cap and join and differ only in the final
        // argument, 0 then 6. Black is used so the mask covers the same outlines as the painted
        // form.
        common.setStroke(lineWidth, common.endCap, common.lineJoin, common.miterLimit,
            common.dashPhase, 0);

        // 三日月の本体
        common.draw(rPath);

        // 実線の線幅を設定する。
        common.setStroke(lineWidth, common.endCap, common.lineJoin, common.miterLimit,
            common.dashPhase, 6);

        // 約三日月の本体
        common.draw(lPath);

        // アノテーションのテキスト
        text.paintMask(common);
    }

    /**
     * ＦＣアノテーションの縁を含む外接矩形を取得する。<br>
     * @return 外接矩形
     */
    @Override
    public Rectangle2D.Double getExactBoundsDouble() {
        // 形状の外接矩形
        Rectangle2D.Double bounds = new Rectangle2D.Double(prop.cx - prop.width / 2, prop.cy - prop.height / 2,
            prop.width, prop.height);

        // テキストの外接矩形
        Rectangle2D.Double tb = text.getBoundsDouble();
        // When the label reports no bounds, the result is just the shape box centred on cx, cy.
        // For cx 100, cy 50, width 40 and height 20, that box is x 80, y 40, 40 by 20.
        if (tb != null) {
            bounds.add(tb);
        }

        return bounds;
    }

    /**
     * ＦＣアノテーションを平行移動する。<br>
     * グラフィックデータも再設定する。<br>
     * @param dx 平行移動量（X軸）
     * @param dy 平行移動量（Y軸）
     */
    @Override
    public void translate(double dx, double dy) {
        prop.cx += dx;
        prop.cy += dy;
        // lx is shifted by dx together with cx, so the difference lx minus cx stays the same after
        // a move.
        prop.lx += dx;

        // Rebuilding afterwards also moves the label, because setText reads the text position from
        // the updated properties.
        setGraphicData();
    }

    /**
     * アノテーションのテキストを更新する。
     */
    public void setText() {
        // The first sub-property must be a BasicPropText, or the cast throws ClassCastException.
        BasicPropText textProp = (BasicPropText)prop.subProperties.get(0);

        textProp.x = prop.getTextX();
        textProp.y = prop.getTextY();
        // Rotation and direction are reset to 0 on every refresh, so any rotation stored in the
        // label properties is overwritten.
        textProp.rotation = 0;
        textProp.direction = 0;

        text.setGraphicData();
    }

}
