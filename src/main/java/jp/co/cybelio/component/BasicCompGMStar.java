/*
 * Draws a star from a BasicPropGMStar centred at (x, y), with an inner radius r0, an outer radius
 * r1 and a vertex value. setGraphicData stores prop.toGeneralPath in totalPath. Unless
 * transparency is set, paint fills that path with a solid interiorColor or with a radial gradient
 * from centerColor to vertexColor. It then strokes the path with the rounded line width. The
 * bounds are the square enclosing r1, and translate moves the centre before rebuilding; paintMask
 * follows the same steps in black.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

public class BasicCompGMStar extends AbstractBasicComponent
{
    public static final String cvsid = "$Revision: 5.0 $";

//==========================Member Variables===========================
    // 図形データ
    BasicPropGMStar prop = null;

//==========================Methods===========================

//------------------
// Constructor
//------------------
    public BasicCompGMStar()
    {
        // The default properties are linked to this component before the path is built from them.
        this.prop = new BasicPropGMStar();
        this.prop.component = this;

        this.setGraphicData();
    }

    /**
     * Accepts only a BasicPropGMStar; otherwise prop stays null and totalPath is not built.
     */
    public BasicCompGMStar(AbstractBasicProperties prop)
    {
        // 引数のpropをcastできるか否かのチェック
        if( prop instanceof BasicPropGMStar )
        {// castOK
			this.prop = (BasicPropGMStar)prop;
            this.prop.component = this;

            this.setGraphicData();
		}
    }

    public void initialize()
    {
    }


//------------------
// 変数の変更・取得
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
        if( prop instanceof BasicPropGMStar )
        {// castOK
			// totalPath is not rebuilt here; setGraphicData does that.
			this.prop = (BasicPropGMStar)prop;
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

// 図形データ変更・チェック
    // データ変更可否チェック
    public boolean isValidData()
    {
        // Needs a vertex value of at least 3, a non-negative r0 and an r1 strictly greater than
        // r0; e.g. vertex 5, r0 20, r1 50 passes, while r0 equal to r1 fails.
        return ( this.prop.vertex >= 3 )
            && ( this.prop.r0 >= 0 )
            && ( this.prop.r1 > this.prop.r0 );
    }
    // パス作成
    @Override
    public void setGraphicData()
    {
        // The returned path is kept in totalPath, which both paint and paintMask fill and stroke.
        this.totalPath = this.prop.toGeneralPath();
    }


//--------------------
// グラフィック出力関連
//--------------------
    // 図形描画
    @Override
    public void paint(CommonGraphics cgr)
    {
        // 背景描画
        if( !(this.prop.transparency) )
        {// 透明でない場合
            // The branches differ only in the fill paint they set; a single fill of totalPath
            // follows.
            if( !(this.prop.gradient) )
            {// 背景が単色塗りつぶしの場合
                // 背景色取得
                Color bgColor = GraphicUtility.rgbStringToColor(
                    this.prop.formInfo,
                    this.prop.interiorColor
                );

                cgr.setColor( bgColor, CommonGraphics.FILL );
            }
            else
            {// 背景がグラデーション塗りつぶしの場合
                Color centerColor = GraphicUtility.rgbStringToColor(
                    this.prop.formInfo,
                    this.prop.centerColor
                );
                Color outerColor = GraphicUtility.rgbStringToColor(
                    this.prop.formInfo,
                    this.prop.vertexColor
                );
                // The gradient is centred on (x, y) and reaches the outer colour at distance r1,
                // the same radius the bounds use.
                cgr.setRoundGradient(
                    this.prop.x,
                    this.prop.y,
                    this.prop.r1,
                    centerColor,
                    outerColor,
                    false,
                    getExactBoundsDouble()
                );
            }
            cgr.fill(this.totalPath);
        }

        // 輪郭線取得
        Color curveColor = GraphicUtility.rgbStringToColor(
            this.prop.formInfo,
            this.prop.curveColor
        );

        // 輪郭線描画
        cgr.setColor( curveColor, CommonGraphics.STROKE );

        double lineWidth = this.prop.getLineWidth();
        // Rounded to an int for setStroke; a positive width under 0.5, e.g. 0.4, is raised from 0
        // to 1 so the outline still shows.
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
        // The outline is stroked even when transparency skipped the fill.
        cgr.draw(this.totalPath);
    }

    // マスク図形描画
    @Override
    public void paintMask(CommonGraphics cgr)
    {
        // 背景描画
        if( !(this.prop.transparency) )
        {// 透明でない場合
            // 背景色取得
            Color bgColor = Color.BLACK;

            // As in paint, the mask is filled only when transparency is off, so a transparent star
            // masks just its outline.
            cgr.setColor( bgColor, CommonGraphics.FILL );
            cgr.fill(this.totalPath);
        }

        // 輪郭線取得
        Color curveColor = Color.BLACK;

        // 輪郭線描画
        cgr.setColor( curveColor, CommonGraphics.STROKE );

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
        cgr.draw(this.totalPath);
    }


//--------------------------
// 図形のGeometry関連Methods
//--------------------------
    // 外形寸法値
    @Override
    public Rectangle2D.Double getExactBoundsDouble()
    {
        // A square of side 2 × r1 around the centre; e.g. centre (100, 100) and r1 30 give (70,
        // 70, 60, 60). r0 plays no part, since isValidData requires r1 > r0.
        return new Rectangle2D.Double(
            this.prop.x  - this.prop.r1,
            this.prop.y  - this.prop.r1,
            this.prop.r1 * 2d,
            this.prop.r1 * 2d
        );
    }

    // 實座標変换
    @Override
    public void translate(double dx, double dy)
    {
        // Only the centre moves, and setGraphicData rebuilds totalPath at the new position.
        this.prop.x += dx;
        this.prop.y += dy;

        this.setGraphicData();
    }
}
