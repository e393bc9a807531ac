/*
 * Draws a memo shape from a BasicPropGMMemo placed between corners (x1, y1) and (x2, y2). An
 * outline area is filled with frontColor, a corner area is filled with backColor, and both are
 * stroked with the properties' line width. paint and paintMask read outlinePath and cornerPath.
 * setGraphicData makes sure prop.component points at this component and then calls
 * prop.toGeneralPath without keeping its return value. translate shifts both corners and rebuilds,
 * and paintMask draws the same areas in black.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

public class BasicCompGMMemo extends AbstractBasicComponent
{
    public static final String cvsid = "$Revision: 5.0 $";

//==========================Member Variables===========================
    // 図形データ
    BasicPropGMMemo prop = null;

    // 部品パス
    GeneralPath outlinePath = null;
    /**
     * Filled with backColor over the body, then stroked like the outline.
     */
    GeneralPath cornerPath = null;

//==========================Methods===========================

//------------------
// Constructor
//------------------
    public BasicCompGMMemo()
    {
        // The default properties are linked back to this component before the build.
        this.prop = new BasicPropGMMemo();
        this.prop.component = this;

        this.setGraphicData();
    }
    /**
     * Accepts only a BasicPropGMMemo; otherwise prop stays null and no build is done.
     */
    public BasicCompGMMemo(AbstractBasicProperties prop)
    {
        // 引数のpropをcastできるか否かのチェック
        if( prop instanceof BasicPropGMMemo )
        {// castOK
			this.prop = (BasicPropGMMemo)prop;
            this.prop.component = this;

            this.setGraphicData();
		}
    }

    public void initialize()
    {
    }


//------------------
// 變數の變更・取得
//------------------
// Getter
    // 図形データ
    @Override
    public AbstractBasicProperties getProperties()
    {
        return this.prop;
    }

// Setter
    public boolean setProperties(AbstractBasicProperties prop)
    {
        // 引数のpropをcastできるか否かのチェック
        if( prop instanceof BasicPropGMMemo )
        {// castOK
			// The new properties are linked, but setGraphicData is not called here.
			this.prop = (BasicPropGMMemo)prop;
            this.prop.component = this;

        	return true;
		}
        else
        {// castNG
        	// A rejected argument keeps the current properties.
        	return false;
		}
    }

    // 図形の名前
    public String getName()
    {
        return this.prop.name;
    }

// 図形データ變更・チェック
    // データ變更可否チェック
    public boolean isValidData()
    {
        // Width and height must both be strictly positive, with (x1, y1) the smaller corner; e.g.
        // x1 equal to x2 fails.
        return this.prop.x2 > this.prop.x1
            && this.prop.y2 > this.prop.y1;
    }
    // パス作成
    @Override
    public void setGraphicData()
    {
        // A properties object with no component is linked back to this one before the build.
        if( this.prop.component == null )
            this.prop.component = this;

        // The return value is not kept here.
        this.prop.toGeneralPath();
    }


//--------------------
// グラフィック出力関連
//--------------------
    // 図形描画
    @Override
    public void paint(CommonGraphics cgr)
    {
        // 本体部分の描画
        // 地の色を取得
        Color frontColor = GraphicUtility.rgbStringToColor(
            this.prop.formInfo,
            this.prop.frontColor
        );
        // The body is filled first and the corner filled after, so the corner is painted over the
        // body.
        cgr.setColor( frontColor, CommonGraphics.FILL );
        cgr.fill(this.outlinePath);

        // 角部分の描画
        Color backColor = GraphicUtility.rgbStringToColor(
            this.prop.formInfo,
            this.prop.backColor
        );
        cgr.setColor( backColor, CommonGraphics.FILL );
        cgr.fill(this.cornerPath);

        // 輪郭線描画
        // 色の取得と描画設定
        Color curveColor = GraphicUtility.rgbStringToColor(
            this.prop.formInfo,
            this.prop.curveColor
        );
        cgr.setColor( curveColor, CommonGraphics.STROKE );

        // 幅の有效数字への補正と描画設定
        double lineWidth = this.prop.getLineWidth();
        // Rounded to an int for setStroke; a positive width under 0.5, e.g. 0.2, is raised from 0
        // to 1.
        int realLine = Math.round( (float)lineWidth );
        if( ( realLine==0 ) && (lineWidth>0) )
        {// line幅の少數部分が切り捨てられた時に0になる場合
            realLine=1;
        }
        cgr.setStroke(
            realLine          ,
            cgr.endCap       ,
            cgr.lineJoin     ,
            cgr.miterLimit   ,
            cgr.dashPhase    ,
            0
        );
        // Both paths are stroked with one width after both fills, so the outlines sit above the
        // fills.
        cgr.draw(this.outlinePath);
        cgr.draw(this.cornerPath);
    }

    // マスク図形描画
    @Override
    public void paintMask(CommonGraphics cgr)
    {
        // 本体部分の描画
        // 地の色を指定
        Color frontColor = Color.BLACK;
        // The mask repeats paint's fills and strokes in black, covering the same areas.
        cgr.setColor( frontColor, CommonGraphics.FILL );
        cgr.fill(this.outlinePath);

        // 角部分の描画
        Color backColor = Color.BLACK;
        cgr.setColor( backColor, CommonGraphics.FILL );
        cgr.fill(this.cornerPath);

        // 輪郭線描画
        // 色指定と描画設定
        Color curveColor = Color.BLACK;
        cgr.setColor( curveColor, CommonGraphics.STROKE );

        // 幅の有效数字への補正と描画設定
        double lineWidth = this.prop.getLineWidth();
        // Same width rounding as in paint, so the mask outline matches the visible one.
        int realLine = Math.round( (float)lineWidth );
        if( ( realLine==0 ) && (lineWidth>0) )
        {// line幅の少數部分が切り捨てられた時に0になる場合
            realLine=1;
        }
        cgr.setStroke(
            realLine          ,
            cgr.endCap       ,
            cgr.lineJoin     ,
            cgr.miterLimit   ,
            cgr.dashPhase    ,
            0
        );
        cgr.draw(this.outlinePath);
        cgr.draw(this.cornerPath);
    }


//--------------------------
// 図形のGeometry關連Methods
//--------------------------
    // 外形寸法値
    @Override
    public Rectangle2D.Double getExactBoundsDouble()
    {
        // Width and height come straight from the corner differences; e.g. corners (10, 20) and
        // (110, 70) give (10, 20, 100, 50). They are negative or zero whenever isValidData is
        // false.
        return new Rectangle2D.Double(this.prop.x1, this.prop.y1,
            this.prop.x2 - this.prop.x1,
            this.prop.y2 - this.prop.y1
        );
    }

    // 實座標變换
    @Override
    public void translate(double dx, double dy)
    {
        // Both corners move by the same amount, which keeps the size, and setGraphicData rebuilds.
        this.prop.x1 += dx;
        this.prop.y1 += dy;

        this.prop.x2 += dx;
        this.prop.y2 += dy;

        this.setGraphicData();
    }

    // パスのクリア
    public void setPaths()
    {
        // reset empties each path in place instead of replacing the path objects.
        this.outlinePath.reset();
        this.cornerPath.reset();
    }

}
