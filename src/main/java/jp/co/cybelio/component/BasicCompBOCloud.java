/*
 * Draws a cloud-shaped outline with an optional filled interior and one text label inside it. All
 * geometry lives in a BasicPropBOCloud. setGraphicData turns that geometry into totalPath and then
 * places the label through setText, so it has to run again after any coordinate change, as
 * translate does. paint and paintMask both fill and stroke totalPath and then hand the same
 * CommonGraphics to the text sub-component. The mask pass uses solid black instead of the
 * configured colors.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * クラウドコンポーネントクラス
 */
public class BasicCompBOCloud extends AbstractBasicComponent {

    /** CVS情報 */
    public static final String cvsid =
            "$Revision: 5.0 $";
    
    /**
     * Holds the geometry, colors and text sub-properties; its component field points back at this
     * object.
     */
    BasicPropBOCloud prop = null; 

    GeneralPath cloudPath = null;

    /**
     * Label component. Its properties are the first entry of prop's sub-properties, and it is the
     * only entry of subComponents.
     */
    BasicCompText text = null;

    /** コンストラクタ */
    public BasicCompBOCloud() {
        prop = new BasicPropBOCloud();
        prop.component = this;
        
        text = new BasicCompText();
        // The label shares the BasicPropText object held in prop, so when setText writes to that
        // object the label moves.
        text.setProperties((BasicPropText)prop.getSubProperties().get(0));
        
        subComponents = new Vector<AbstractBasicComponent>();
        subComponents.add(text);
        
        setGraphicData();
    }

    /** コンストラクタ */
    public BasicCompBOCloud(AbstractBasicProperties prop) {
        // If prop is not a BasicPropBOCloud, nothing is assigned, and prop, text and subComponents
        // stay null.
        if (prop instanceof BasicPropBOCloud) {
            this.prop = (BasicPropBOCloud) prop;
            this.prop.component = this;
            
            text = new BasicCompText();
            text.setProperties((BasicPropText)this.prop.getSubProperties().get(0));
            
            subComponents = new Vector<AbstractBasicComponent>();
            subComponents.add(text);
        
            setGraphicData();
        }
    }

    /** 初期化 */
    public void initialize() {
    }

    /** Get properties */
    public AbstractBasicProperties getProperties() {
        return prop;
    }
    
    /** Set properties using 'prop'. */
    public boolean setProperties(AbstractBasicProperties prop) {
        if (prop instanceof BasicPropBOCloud) {
            // Swaps the properties and rebinds the text; totalPath keeps its old geometry until
            // setGraphicData runs.
            this.prop = (BasicPropBOCloud) prop;
            this.prop.component = this;
            text.setProperties((BasicPropText)this.prop.getSubProperties().get(0));
            
            return true;
        } //-- if 
        return false;
    } //-- setProperties()
    
    /** 名前 */
    public String getName() { return prop.name; }
    
    /** データは有効か */
    public boolean isValidData() {
        // The comparison is strict: a zero-width or zero-height box, or one with swapped corners,
        // counts as invalid.
        return prop.x2 > prop.x1 && prop.y2 > prop.y1;
    }
    
    /** パスやテキスト等の設定 */
    public void setGraphicData() {
        // Rebuilds the cached outline from prop; paint, paintMask and getExactBoundsDouble all
        // read this path rather than prop.
        totalPath = prop.toGeneralPath();
        setText();
    }

    /** サブコンポーネントを探す. */
    public AbstractBasicComponent getSubComponent() {
        return text;
    }
    
    /** コンポーネントを描く */
    public void paint(CommonGraphics cg) {        
        // When the cloud is transparent, only the outline and label are drawn, and whatever lies
        // beneath stays visible.
        if (!prop.transparency) {
            cg.setColor(
                GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor),
                CommonGraphics.FILL);
            cg.fill(totalPath);
        }

        // クラウドを描く
        cg.setColor(
            GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor),
            CommonGraphics.STROKE);

        // Stroke width, at least 1 when positive
        double w = prop.getLineWidth();
        // Rounding example: 0.3 rounds to 0 and is raised to 1 so a thin line still shows, 0.0
        // stays 0, and 1.5 rounds to 2.
        int nWidth = Math.round((float)w);
        if (nWidth == 0 && w > 0)
            nWidth = 1;
        cg.setStroke(nWidth, cg.endCap, cg.lineJoin, cg.miterLimit, cg.dashPhase, 0);
        
        cg.draw(totalPath);
        // The text is drawn last so that the interior fill cannot cover it.
        text.paint(cg);
    }
    /** マスクのＧ画像を描く */
    public void paintMask(CommonGraphics cg) {
        if (!prop.transparency) {
            // The mask pass mirrors paint with black in place of the configured colors, so the
            // mask covers exactly what paint draws.
            cg.setColor(Color.BLACK, CommonGraphics.FILL);
            cg.fill(totalPath);
        }
        cg.setColor(Color.BLACK, CommonGraphics.STROKE);
        
        // Stroke width, at least 1 when positive
        double w = prop.getLineWidth();
        int nWidth = Math.round((float)w);
        if (nWidth == 0 && w > 0)
            nWidth = 1;
        cg.setStroke(nWidth, cg.endCap, cg.lineJoin, cg.miterLimit, cg.dashPhase, 0);
        
        cg.draw(totalPath);
        text.paintMask(cg);
    }
    
    /** バウンズ */
    public Rectangle2D.Double getExactBoundsDouble() {
        // Starting from a zero-size rectangle at the anchor point (prop.x, prop.y) puts that point
        // inside the bounds even when it lies outside the outline.
        Rectangle2D.Double bounds = new Rectangle2D.Double(prop.x, prop.y, 0, 0);
        bounds.add(totalPath.getBounds2D());
        Rectangle2D.Double rTxtBounds = text.getBoundsDouble();
        if (rTxtBounds != null)
            bounds.add(rTxtBounds);
        return bounds;
    }

    public void translate(double dx, double dy) {
        // The corners and the anchor move together so their layout relative to each other is kept;
        // setGraphicData then rebuilds the path and the label position from the moved values.
        prop.x1 += dx;
        prop.y1 += dy;
        prop.x2 += dx;
        prop.y2 += dy;
        prop.x += dx;
        prop.y += dy;
        setGraphicData();
    }
    /**
     * テキスト関連を調整する
     */ 
    public void setText() {
        // Writes straight into the label's properties. The position comes from the cloud's own
        // text point, and rotation and direction are forced to 0 so the label stays upright
        // whatever was stored before.
        BasicPropText p = (BasicPropText) prop.subProperties.get(0);
        p.x = prop.getTextX();
        p.y = prop.getTextY();
        p.rotation = 0;
        p.direction = 0;
        text.setGraphicData();
    }
}
