/*
 * Draws a flowchart connector whose size depends only on its height, with an optional fill and a
 * text label. Validity needs only height above 0, and the bounds form a square of side height
 * around cx, cy. Construction links the properties to this component, creates the label from the
 * first sub-property, and calls setGraphicData. setGraphicData rebuilds totalPath and re-places
 * the label. paint and paintMask fill, stroke and then draw the label, and translate shifts the
 * centre and rebuilds everything.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * ＦＣコネクタに対応するグラフィック処理コンポーネントクラスである。<br>
 */

public class BasicCompFCConnector extends AbstractBasicComponent {
    // ソースのバージョン情報
    public static final String cvsid = "$Revision: 5.0 $";

    /** ＦＣコネクタのプロパティ */
    BasicPropFCConnector       prop  = null;
    /** ＦＣコネクタのテキスト */
    BasicCompText              text  = null;

    /**
     * プロパティが指定されない空のコンポーネントを作成する。<br>
     */
    public BasicCompFCConnector() {
        // Default properties are made and linked back to this component so they can reach the
        // component that renders them.
        this.prop = new BasicPropFCConnector();
        prop.component = this;

        text = new BasicCompText();
        // The label shares the connector's first sub-property object, so positions written by
        // setText take effect in the label.
        text.setProperties((BasicPropText)prop.getSubProperties().get(0));

        // The label is the only registered sub-component and must exist before setGraphicData,
        // which calls into it through setText.
        subComponents = new Vector<AbstractBasicComponent>();
        subComponents.add(text);

        // コンポーネントを初期化する。
        setGraphicData();
    }

    /**
     * 指定されたプロパティのコンポーネントを作成する。<br>
     * @param prop プロパティ
     */
    public BasicCompFCConnector(AbstractBasicProperties prop) {
        // コンポーネントを初期化する。
        if (prop instanceof BasicPropFCConnector) {
            // With any other property type the component is left with null fields.
            this.prop = (BasicPropFCConnector)prop;
            this.prop.component = this;

            text = new BasicCompText();
            text.setProperties((BasicPropText)this.prop.getSubProperties().get(0));

            subComponents = new Vector<AbstractBasicComponent>();
            subComponents.add(text);

            setGraphicData();
        }
    }

    /**
     * 必要な初期化を行う。<br>
     */
    public void initialize() {
        // いまはおいておく
    }

    /**
     * ＦＣコネクタのプロパティを取得する。<br>
     * @return プロパティ
     */
    @Override
    public AbstractBasicProperties getProperties() {
        return this.prop;
    }

    /**
     * ＦＣコネクタのプロパティを設定する。<br>
     * 新しいプロパティに置き換わる。<br>
     * @param prop プロパティ
     * @return 成功した場合はtrue、失敗した場合はfalse
     */
    public boolean setProperties(AbstractBasicProperties prop) {
        if (prop instanceof BasicPropFCConnector) {
            this.prop = (BasicPropFCConnector)prop;
            this.prop.component = this;
            // Only the label is rebound here; the outline stays as it was until setGraphicData is
            // called again.
            text.setProperties((BasicPropText)this.prop.getSubProperties().get(0));
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * ＦＣコネクタの名前を取得する。<br>
     * @return 名前
     */
    public String getName() {
        return prop.name;
    }

    /**
     * ＦＣコネクタが有効かどうか判定する。<br>
     * @return 有効な場合はtrue、無効な場合はfalse
     */
    public boolean isValidData() {
        // 外接長方形の高さが０の場合無効とする。
        return prop.height > 0.0;
    }

    /**
     * ＦＣコネクタのグラフィックデータを設定する。<br>
     * プロパティからFragmentaで使用するグラフィック情報を作成する。<br>
     */
    @Override
    public void setGraphicData() {
        // 形状を作成する。
        totalPath = prop.toGeneralPath();

        // The label is placed after the outline is rebuilt, since both read the same current
        // properties.
        setText();
    }

    /**
     * ＦＣコネクタのテキストのコンポーネントを取得する。<br>
     * @return ＦＣコネクタのテキストのコンポーネント
     */
    public AbstractBasicComponent getSubComponent() {
        return this.text;
    }

    /**
     * ＦＣコネクタを描画する。<br>
     * @param common CommonGraphicsのサブクラス
     */
    @Override
    public void paint(CommonGraphics common) {
        // 内部
        if (!prop.transparency) {
            // The interior is skipped when transparency is set. Otherwise it is filled before the
            // stroke so the outline is drawn over the fill edge.
            common.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor), CommonGraphics.FILL);
            common.fill(totalPath);
        }

        // 線
        common.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor), CommonGraphics.STROKE);

        double lineWidthDbl = prop.getLineWidth();

        // Math.round on the float gives whole pixels, so 1.4 becomes 1 and 0.2 becomes 0, which
        // the check below lifts to 1. A width of exactly 0.0 stays 0.
        int lineWidth = Math.round((float)lineWidthDbl);
        // 細線でもlineWidthには１を代入するようにする。
        if (lineWidth == 0 && lineWidthDbl > 0.0) {
            lineWidth = 1;
        }

        common.setStroke(lineWidth, common.endCap, common.lineJoin, common.miterLimit,
            common.dashPhase, 0);

        common.draw(totalPath);

        // コネクタのテキスト
        text.paint(common);
    }

    /**
     * ＦＣコネクタをマスクする。<br>
     * マスク時には黒色で描画を行う。<br>
     * @param common CommonGraphicsのサブクラス
     */
    @Override
    public void paintMask(CommonGraphics common) {
        // 内部
        if (!prop.transparency) {
            // The mask covers the same interior and outline in black, with the same rounding of
            // the line width.
            common.setColor(Color.BLACK, CommonGraphics.FILL);
            common.fill(totalPath);
        }

        // 線
        common.setColor(Color.BLACK, CommonGraphics.STROKE);

        double lineWidthDbl = prop.getLineWidth();

        int lineWidth = Math.round((float)lineWidthDbl);
        // 細線でもlineWidthには１を代入するようにする。
        if (lineWidth == 0 && lineWidthDbl > 0.0) {
            lineWidth = 1;
        }

        common.setStroke(lineWidth, common.endCap, common.lineJoin, common.miterLimit,
            common.dashPhase, 0);

        common.draw(totalPath);

        // コネクタのテキスト
        text.paintMask(common);
    }

    /**
     * ＦＣコネクタを含む外接矩形を取得する。<br>
     * @return 外接矩形
     */
    @Override
    public Rectangle2D.Double getExactBoundsDouble() {
        // 形状の外接矩形
        Rectangle2D.Double bounds = new Rectangle2D.Double(prop.cx - prop.height / 2, prop.cy - prop.height / 2,
            prop.height, prop.height);

        // テキストの外接矩形
        Rectangle2D.Double tb = text.getBoundsDouble();
        // The square is computed from height only. For cx 30, cy 30 and height 20 it is x 20, y
        // 20, 20 by 20, then widened by any label box.
        if (tb != null) {
            bounds.add(tb);
        }

        return bounds;
    }

    /**
     * ＦＣコネクタを平行移動する。<br>
     * グラフィックデータも再設定する。<br>
     * @param dx 平行移動量（X軸）
     * @param dy 平行移動量（Y軸）
     */
    @Override
    public void translate(double dx, double dy) {
        // Only the centre moves, and rebuilding redraws the outline and re-anchors the label from
        // it.
        prop.cx += dx;
        prop.cy += dy;

        setGraphicData();
    }

    /**
     * コネクタのテキストを更新する。<br>
     */
    public void setText() {
        BasicPropText textProp = (BasicPropText)prop.subProperties.get(0);

        // The text position is derived from the connector's properties, so it tracks any change to
        // the centre.
        textProp.x = prop.getTextX();
        textProp.y = prop.getTextY();
        textProp.rotation = 0;
        // Rotation and direction are reset to 0, overwriting whatever the label properties held.
        textProp.direction = 0;

        text.setGraphicData();
    }

}
