/*
 * Draws an oval with an optional filled interior and one text label, using the same scheme as the
 * cloud component. A BasicPropBOOval holds all geometry, and setGraphicData builds totalPath from
 * it and repositions the label. paint and paintMask fill and stroke that path before the label
 * draws itself. Bounds come from the stored corner box rather than from the path.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * 楕円コンポーネントクラス<br>
 */
public class BasicCompBOOval extends AbstractBasicComponent {

    /** CVS情報 */
    public static final String cvsid =
            "$Revision: 5.0 $";

    /**
     * Holds the geometry, colors and the label's sub-properties; its component field is set back
     * to this object.
     */
    BasicPropBOOval prop = null;
    
    /**
     * Label drawn over the oval; it is also the single entry of subComponents.
     */
    BasicCompText text = null;
    
    /** コンストラクタ */
    public BasicCompBOOval() {
        prop = new BasicPropBOOval();
        prop.component = this;
        
        text = new BasicCompText();
        text.setProperties((BasicPropText)prop.getSubProperties().get(0));
        
        subComponents = new Vector<AbstractBasicComponent>();
        subComponents.add(text);
    
        setGraphicData();
    }
    
    /** コンストラクタ */
    public BasicCompBOOval(AbstractBasicProperties prop) {
        // With any other property type, nothing is assigned, and prop, text and subComponents
        // remain null.
        if (prop instanceof BasicPropBOOval) {
            this.prop = (BasicPropBOOval) prop;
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
        if (prop instanceof BasicPropBOOval) {
            // Swapping properties does not rebuild totalPath; the old outline is drawn until
            // setGraphicData is called.
            this.prop = (BasicPropBOOval) prop;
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
        // Strict check: a box with zero width or height, or with reversed corners, is rejected.
        return prop.x2 > prop.x1 && prop.y2 > prop.y1;
    }    

    /** パスやテキスト等の設定 */
    public void setGraphicData() {
        // Every drawing and hit method reads this cached path, so it must be rebuilt after the
        // corners change.
        totalPath = prop.toGeneralPath();
        setText();
    }
    
    /** サブコンポーネントを探す. */
    public AbstractBasicComponent getSubComponent() {
        return text;
    }
    
    /** コンポーネントを描く */
    public void paint(CommonGraphics cg) {        
        // A transparent oval skips the fill, so only its outline and label cover what is beneath.
        if (!prop.transparency) {
        	cg.setColor(
        		GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor),
        		CommonGraphics.FILL);
            cg.fill(totalPath);
        }

        cg.setColor(
                GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor),
                CommonGraphics.STROKE);

	    // Stroke width, at least 1 when positive
		double w = prop.getLineWidth();
		// For example, a width of 0.4 rounds to 0 and becomes 1, and 2.5 rounds to 3 because
		// Math.round rounds halves up; a width of 0 stays 0.
		int nWidth = Math.round((float)w);
		if (nWidth == 0 && w > 0)
			nWidth = 1;
		cg.setStroke(nWidth, cg.endCap, cg.lineJoin, cg.miterLimit, cg.dashPhase, 0);
		
		cg.draw(totalPath);
		
		// The label is painted after the outline so it sits on top.
		text.paint(cg);
    }
    /** マスクのＧ画像を描く */
    public void paintMask(CommonGraphics cg) {
        if (!prop.transparency) {
            // The mask uses the same fill, stroke width and label as paint, with only the color
            // replaced by black.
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
        // Uses the corner box x1..x2, y1..y2 directly, then stretches it to include the anchor
        // point. For example, box (10,10)-(50,30) with anchor (60,20) gives x 10..60 and y 10..30.
        Rectangle2D.Double bounds = new Rectangle2D.Double(prop.x1, prop.y1, prop.x2 - prop.x1, prop.y2 - prop.y1);
        bounds.add(prop.x, prop.y);
        
        Rectangle2D.Double rTxtBounds = text.getBoundsDouble();
            
        if (rTxtBounds != null)
            bounds.add(rTxtBounds);
        
        return bounds;        
    }

    public void translate(double dx, double dy) {
        // All three points shift by the same offset, then setGraphicData rebuilds the outline and
        // moves the label.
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
        // Places the label at the oval's text point and resets rotation and direction to 0 before
        // the text rebuilds its own graphics.
        BasicPropText p = (BasicPropText) prop.subProperties.get(0);
        p.x = prop.getTextX();
        p.y = prop.getTextY();
        p.rotation = 0;
        p.direction = 0;
        text.setGraphicData();
    }
}
