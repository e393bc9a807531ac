/*
 * Draws one flowchart shape from its property object, with a single text child laid out from that
 * same object. Both constructors link the property back to this component, bind a BasicCompText to
 * the property's first sub-property, register it as the only sub-component and build the path.
 * setGraphicData has to run again after any change to position or size so that totalPath and the
 * text placement follow the property. paint and paintMask use the same path and the same
 * stroke-width rule, so the mask covers what is painted.
 */
package jp.co.cybelio.component;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * 処理（基本コンポーネント）
 */
public class BasicCompFCProcess extends AbstractBasicComponent {

    public static final String cvsid = "$Revision: 5.0 $";

    /* 処理の個別プロパティ */
    BasicPropFCProcess prop = null;

    /* 処理のテキスト */
    BasicCompText text = null;

    public BasicCompFCProcess() {
        prop = new BasicPropFCProcess();
        prop.component = this;
        text = new BasicCompText();
        text.setProperties((BasicPropText)prop.getSubProperties().get(0));
        subComponents = new Vector<>();
        subComponents.add(text);
        setGraphicData();
    }

    /**
     * Only a BasicPropFCProcess is accepted; any other argument leaves prop, text and
     * subComponents at their null start values and builds no path.
     */
    public BasicCompFCProcess(AbstractBasicProperties properties) {
        if (properties instanceof BasicPropFCProcess) {
            prop = (BasicPropFCProcess)properties;
            prop.component = this;
            text = new BasicCompText();
            text.setProperties((BasicPropText)prop.getSubProperties().get(0));
            subComponents = new Vector<>();
            subComponents.add(text);
            setGraphicData();
        }
    }

    public void initialize() {
    	// Not implemented !
    }

    public AbstractBasicProperties getProperties() {
        return prop;
    }

    public boolean setProperties(AbstractBasicProperties properties) {
        // The property object is swapped and the text is bound to its first sub-property. totalPath
        // is left as it is until setGraphicData runs.
        if (!(properties instanceof BasicPropFCProcess)) return false;
        prop = (BasicPropFCProcess)properties;
        prop.component = this;
        if (text != null) text.setProperties((BasicPropText)prop.getSubProperties().get(0));
        return true;
    }

	public String getName(){
		return prop.name;
	}

	public boolean isValidData(){
		// Both sides must be strictly positive; a zero or negative width or height makes the shape
		// report invalid data.
		return (prop.width > 0) && (prop.height > 0);
	}

    public void setGraphicData() {
        // The path is rebuilt before the text is placed, so both reflect the current cx, cy and
        // size.
        totalPath = prop.toGeneralPath();
		/* テキストの位置、角度を設定 */
		setText();
    }

	public AbstractBasicComponent getSubComponent(){
		return text;
	}

	public void paint(CommonGraphics g){

		/* 背景の描画色を設定 */
		if (!prop.transparency) {
			g.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor), CommonGraphics.FILL);
			// The fill is drawn before the outline so the stroke lands on top of it; with
			// transparency set, only the outline and the text are drawn.
			g.fill(totalPath);
		}

		/* ストロークの描画色、太さを設定 */
		g.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor), CommonGraphics.STROKE);
		double lineWidth = prop.getLineWidth();
		int strokeWidth = Math.round((float)lineWidth);
		// Rounds the line width to whole units but keeps any positive width visible: 0.3 rounds to
		// 0 and is raised to 1, 2.6 becomes 3, and 0 stays 0.
		strokeWidth = ((strokeWidth == 0) && lineWidth > 0) ? 1 : strokeWidth;
		g.setStroke( strokeWidth,
			g.endCap, g.lineJoin, g.miterLimit, g.dashPhase, 0);

		g.draw(totalPath);

		/* テキストを描画 */
		text.paint(g);
	}

	public void paintMask(CommonGraphics g){

		/* 背景の描画色を設定 */
		if (!prop.transparency) {
			// The mask repeats paint in solid black with the same transparency test and stroke
			// width, so its footprint matches the drawn shape.
			g.setColor(java.awt.Color.BLACK, CommonGraphics.FILL);
			g.fill(totalPath);
		}

		/* ストロークの描画色、太さを設定 */
		g.setColor(java.awt.Color.BLACK, CommonGraphics.STROKE);
		double lineWidth = prop.getLineWidth();
		int strokeWidth = Math.round((float)lineWidth);
		strokeWidth = ((strokeWidth == 0) && lineWidth > 0) ? 1 : strokeWidth;
		g.setStroke( strokeWidth,
			g.endCap, g.lineJoin, g.miterLimit, g.dashPhase, 0);
		g.draw(totalPath);

		/* テキストのマスクを描画 */
		text.paintMask(g);
	}

	public Rectangle2D.Double getExactBoundsDouble(){

		/* 処理部分の領域を算出 */
		Rectangle2D.Double bounds = new Rectangle2D.Double(
			prop.cx - prop.width/2 ,
			prop.cy - prop.height/2,
			prop.width,
			prop.height);

		/* テキスト部の拡張分を加える */
		Rectangle2D.Double textBounds = text.getBoundsDouble();
		// The union grows the box to cover text lying outside the shape; for example, cx 100, cy
		// 50, width 40 and height 20 give x 80, y 40, 40 by 20 before the text is added.
		if (textBounds != null) bounds.add(textBounds);

		return bounds;
	}


	/**
	 * @param dx			xの移動量
	 * @param dy			yの移動量
	 * @return なし
	 */
	public void translate(double dx, double dy){
		/* コンポーネントを移動する 当面x,yのみ変更 */
		prop.cx += dx;
		prop.cy += dy;

		// Only the centre moves, and rebuilding keeps totalPath and the text from staying at the
		// old position.
		setGraphicData();
	}

	/**
	 * テキスト部のグラフィックデータ設定
	 * @return なし
	 */
	public void setText(){
		BasicPropText propText = (BasicPropText)prop.subProperties.get(0);
		// The text position comes from the shape's property, and rotation and direction are reset
		// to 0 on every call, so any rotation stored in the text property is cleared whenever the
		// geometry is rebuilt.
		propText.x = prop.getTextX();
		propText.y = prop.getTextY();
		propText.rotation = 0;
		propText.direction = 0;
		text.setGraphicData();
	}
}
