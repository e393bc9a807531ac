/*
 * Draws a preparation flowchart shape from a BasicPropFCPreparation, with a BasicCompText label
 * bound to the property's first sub-property. Each constructor sets the property's back-reference,
 * creates the label, registers it as the single sub-component and builds the geometry.
 * setGraphicData rebuilds the cached totalPath and then calls setText, which puts the property's
 * text coordinates into the label's sub-property and rebuilds the label. setProperties and
 * translate both end in that refresh, and the painting and bounds methods read the cached result.
 */
package jp.co.cybelio.component;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * <pre>
 * 準備フローチャート部品を定義するクラス。
 * </pre>
 */
public class BasicCompFCPreparation extends AbstractBasicComponent {
    /** CVS Revision */
    public static final String  cvsid = "$Revision: 5.0 $";
    
    /** ブロック部品に対応するプロパティ */
    BasicPropFCPreparation       prop = null;
    /** ブロック名の文字列部品 */
    BasicCompText               text = null;
    
    /**
     * 新しくFCPreparation部品を作成します。以降の設定変更は
     * {@link #setProperties(jp.co.cybelio.component.AbstractBasicProperties)}
     * で行います。
     */
    public BasicCompFCPreparation()
    {
        super();
        prop = new BasicPropFCPreparation();
        prop.component = this;
        
        // Created before setGraphicData, because setText inside it uses the label.
        text = new BasicCompText();
        // The label receives the first sub-property, the same entry setText updates on every
        // refresh.
        text.setProperties(((BasicPropText)prop.getSubProperties().get(0)));
        
        subComponents = new Vector<AbstractBasicComponent>();
        // The label is the only registered sub-component.
        subComponents.add(text);
        
        setGraphicData();
    }
    
    /**
     * 指定されたプロパティを使用してFCPreparation部品を作成します。
     * 型が適切でない場合は何も設定しません。
     * 
     * @param  prop  FCPreparation部品のプロパティ
     */
    public BasicCompFCPreparation(AbstractBasicProperties prop)
    {
        super();
        
        if (prop instanceof BasicPropFCPreparation) {
            this.prop = (BasicPropFCPreparation) prop;
            this.prop.component = this;
            
            text = new BasicCompText();
            text.setProperties(((BasicPropText)this.prop.getSubProperties().get(0)));
            
            subComponents = new Vector<AbstractBasicComponent>();
            subComponents.add(text);
            
            setGraphicData();
        }
    }
    
    /**
     * 部品を初期化します。
     */
    public void initialize()
    {
    }
    
    /**
     * プロパティオブジェクトを返します。
     *
     * @return   部品のプロパティオブジェクト
     */
    public AbstractBasicProperties getProperties()
    {
        return prop;
    }
    
    /**
     * 部品のプロパティを変更します。
     * <p>
     * 指定するプロパティの型がこの部品にとって適切でない場合は
     * 変更が適用されずfalseが返ります。
     * </p>
     *
     * @param  prop     変更先の部品プロパティオブジェクト
     * @return  引き数の型が適切でないときにfalseを返す
     */
    public boolean setProperties(AbstractBasicProperties prop)
    {
        boolean bln = false;
        
        if (prop instanceof BasicPropFCPreparation) {
            // The shape and label are rebuilt below, so totalPath reflects the new property.
            this.prop = (BasicPropFCPreparation) prop;
            // The label component is rebound to the new property's sub-property.
            this.prop.component = this;
            // The label is rebound before setGraphicData, because setText then writes into the new
            // property's first sub-property and rebuilds this label from it.
            text.setProperties(((BasicPropText)this.prop.getSubProperties().get(0)));
            setGraphicData();
            // True only when the argument is a BasicPropFCPreparation; otherwise the old property,
            // path and label stay as they were.
            bln = true;
        }
        
        return bln;
    }
    
    /**
     * 部品名を返します。
     *
     * @return   部品名
     */
    public String getName()
    {
        return this.prop.name;
    }
    
    /**
     * プロパティ内容が正しくないときにfalseを返します。
     *
     * @return プロパティ内容が正しければtrue
     */
    public boolean isValidData()
    {
        boolean result = true;
        
        // Both dimensions must be strictly positive; 0 by 10, -1 by 10 and NaN values all fail.
        if (!(this.prop.width > 0 && this.prop.height > 0))
            result = false;
        
        return result;
    }
    
    /**
     * 部品のグラフィックスデータを設定します。
     * プロパティから図形を作り直し、テキストの配置も更新します。
     */
    public void setGraphicData()
    {
        // Outline first, then label, so both reflect the same property state.
        this.totalPath = this.prop.toGeneralPath();
        
        setText();
    }
    
    /**
     * 部品に含まれるサブ部品を返します。
     *
     * @return  ブロック名の文字列部品
     */
    public AbstractBasicComponent getSubComponent()
    {
        return this.text;
    }
    
    /**
     * 部品をキャンバス上にペイントします。
     * 親部品の描画を終えた後にサブ部品を描画します。
     *
     * @param cg  部品をペイントするグラフィックスコンテキスト
     */
    public void paint(CommonGraphics cg)
    {
        // 塗りつぶし
        if (!this.prop.transparency) {
            // Transparent shapes skip the fill; it is drawn before the outline so the border lies
            // on top.
            cg.setColor(GraphicUtility.rgbStringToColor(this.prop.formInfo, this.prop.interiorBgColor), CommonGraphics.FILL);
            cg.fill(totalPath);
        }
        
        // 枠線 (線幅は四捨五入し、正の値なら最低1とする)
        cg.setColor(GraphicUtility.rgbStringToColor(this.prop.formInfo, this.prop.curveColor), CommonGraphics.STROKE);
        // Example: 0.3 rounds to 0 and becomes 1, 1.5 becomes 2, 0 stays 0.
        int linewidth = Math.round((float)prop.getLineWidth());
        if (linewidth == 0 && prop.getLineWidth() > 0) {
            linewidth = 1;
        }
        cg.setStroke(linewidth, cg.endCap, cg.lineJoin, cg.miterLimit, cg.dashPhase, 0);
        cg.draw(this.totalPath);
        
        // Drawn last so the label appears over the shape.
        this.text.paint(cg);
    }
    
    /**
     * マスク用に黒でペイントします。
     *
     * @param cg  部品のマスク用に描画する
     *            グラフィックスコンテキスト
     * @see       java.awt.Color#BLACK
     */
    public void paintMask(CommonGraphics cg)
    {
        if (!prop.transparency) {
            // The mask ignores configured colours; a transparent shape masks only outline and
            // label.
            cg.setColor(java.awt.Color.BLACK, CommonGraphics.FILL);
            cg.fill(this.totalPath);
        }
        
        // 枠線
        cg.setColor(java.awt.Color.BLACK, CommonGraphics.STROKE);
        int linewidth = Math.round((float)prop.getLineWidth());
        if (linewidth == 0 && prop.getLineWidth() > 0) {
            linewidth = 1;
        }
        cg.setStroke(linewidth, cg.endCap, cg.lineJoin, cg.miterLimit, cg.dashPhase, 0);
        cg.draw(this.totalPath);
        
        this.text.paintMask(cg);
    }
    
    /**
     * 部品の範囲を、テキスト部品の範囲を含めて倍精度で返します。
     *
     * @return 部品の描画領域 (倍精度)
     */
    public Rectangle2D.Double getExactBoundsDouble()
    {
        // Centred on (cx, cy): cx 80, cy 40, width 60, height 20 give x 50, y 30, 60 by 20.
        Rectangle2D.Double bounds = new Rectangle2D.Double(this.prop.cx - this.prop.width / 2,
                                                    this.prop.cy - this.prop.height / 2,
                                                    this.prop.width, this.prop.height);
        
        Rectangle2D.Double subRect = text.getBoundsDouble();
        // A label extending outside the shape enlarges the returned rectangle to cover both.
        if (subRect != null) {
            bounds.add(subRect);
        }
        return bounds;
    }
    
    /**
     * 部品全体を移動させます。
     *
     * @param dx  x座標の移動量
     * @param dy  y座標の移動量
     */
    public void translate(double dx, double dy)
    {
        // translate(10, -10) moves the centre from (80, 40) to (90, 30), then setGraphicData
        // rebuilds outline and label.
        this.prop.cx += dx;
        this.prop.cy += dy;
        
        // 全グラフィックスデータ再設定
        setGraphicData();
    }
    
    /**
     * テキストの配置を更新します。
     */
    public void setText()
    {
        BasicPropText propText = (BasicPropText)this.prop.subProperties.get(0);
        
        propText.x = this.prop.getTextX();
        propText.y = this.prop.getTextY();
        // Label rotation and direction are reset to zero on every refresh.
        propText.rotation = 0.0;
        propText.direction = 0;
        
        // The label is rebuilt only after its position and orientation are written.
        text.setGraphicData();
    }
    
} // end of class BasicCompFCPreparation
