/*
 * Draws a parallel-processing flowchart shape from a BasicPropFCParallel as an outline only, with
 * no label and no sub-components. Both constructors link the property back to this object and
 * build the cached totalPath through setGraphicData. paint and paintMask stroke that cached path,
 * getExactBoundsDouble derives a rectangle from the property centre and size, and translate moves
 * the centre and rebuilds the path.
 */
package jp.co.cybelio.component;

import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * <pre>
 * 並行処理フローチャート部品を定義するクラス。
 * </pre>
 */
public class BasicCompFCParallel extends AbstractBasicComponent {
    /** CVS Revision */
    public static final String  cvsid = "$Revision: 5.0 $";
    
    /** ブロック部品に対応するプロパティ */
    BasicPropFCParallel       prop = null;
    
    /**
     * 新しくFCParallel部品を作成します。以降の設定変更は
     * {@link #setProperties(jp.co.cybelio.component.AbstractBasicProperties)}
     * で行います。
     */
    public BasicCompFCParallel()
    {
        super();
        prop = new BasicPropFCParallel();
        // The property's component field is pointed back at this object before the geometry is
        // built.
        prop.component = this;
        
        setGraphicData();
    }
    
    /**
     * 指定されたプロパティを使用してFCParallel部品を作成します。
     * 型が適切でない場合は何も設定しません。
     * 
     * @param  prop  FCParallel部品のプロパティ
     */
    public BasicCompFCParallel(AbstractBasicProperties prop)
    {
        super();
        
        if (prop instanceof BasicPropFCParallel) {
            this.prop = (BasicPropFCParallel) prop;
            this.prop.component = this;
            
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
        
        // Returns true only for a BasicPropFCParallel; there is no label to rebind for this shape.
        if (prop instanceof BasicPropFCParallel) {
            this.prop = (BasicPropFCParallel) prop;
            this.prop.component = this;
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
        
        // Width and height must both be above zero; 50 by 0 is rejected.
        if (!(this.prop.width > 0 && this.prop.height > 0))
            result = false;
        
        return result;
    }
    
    /**
     * 部品のグラフィックスデータを設定します。
     * プロパティから図形を作り直します。
     */
    public void setGraphicData()
    {
        // totalPath is the only derived state here, so no label refresh follows.
        this.totalPath = this.prop.toGeneralPath();
    }
    
    /**
     * 部品をキャンバス上にペイントします。
     *
     * @param cg  部品をペイントするグラフィックスコンテキスト
     */
    public void paint(CommonGraphics cg)
    {
        // 枠線 (線幅は四捨五入し、正の値なら最低1とする)
        cg.setColor(GraphicUtility.rgbStringToColor(this.prop.formInfo, this.prop.curveColor), CommonGraphics.STROKE);
        // Only the outline is stroked, there is no fill step; example widths: 0.2 becomes 1, 1.5
        // becomes 2, 0 stays 0.
        int linewidth = Math.round((float)prop.getLineWidth());
        if (linewidth == 0 && prop.getLineWidth() > 0) {
            linewidth = 1;
        }
        // Cap, join, miter limit and dash phase come from the graphics context, only the width
        // from the property.
        cg.setStroke(linewidth, cg.endCap, cg.lineJoin, cg.miterLimit, cg.dashPhase, 0);
        cg.draw(this.totalPath);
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
        // 枠線
        cg.setColor(java.awt.Color.BLACK, CommonGraphics.STROKE);
        // The mask is the black outline alone, with the same width rounding as paint.
        int linewidth = Math.round((float)prop.getLineWidth());
        if (linewidth == 0 && prop.getLineWidth() > 0) {
            linewidth = 1;
        }
        cg.setStroke(linewidth, cg.endCap, cg.lineJoin, cg.miterLimit, cg.dashPhase, 0);
        cg.draw(this.totalPath);
    }
    
    /**
     * 部品の範囲を倍精度で返します。
     *
     * @return 部品の描画領域 (倍精度)
     */
    public Rectangle2D.Double getExactBoundsDouble()
    {
        // Centred on (cx, cy): cx 100, cy 100, width 60, height 10 give x 70, y 95, 60 by 10.
        Rectangle2D.Double bounds = new Rectangle2D.Double(this.prop.cx - this.prop.width / 2,
                                                    this.prop.cy - this.prop.height / 2,
                                                    this.prop.width, this.prop.height);
        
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
        // translate(0, 15) moves cy from 100 to 115 before the path is rebuilt.
        this.prop.cx += dx;
        this.prop.cy += dy;
        
        // 全グラフィックスデータ再設定
        setGraphicData();
    }
    
} // end of class BasicCompFCParallel
