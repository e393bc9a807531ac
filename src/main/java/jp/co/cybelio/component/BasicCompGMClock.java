/*
 * Draws a clock face from a BasicPropGMClock. The frame is filled with a solid colour or a radial
 * gradient, the hour marks are filled or stroked depending on hourShape, and the hour and minute
 * hands are stroked. Painting reads the four GeneralPath fields. setGraphicData first makes sure
 * prop.component points at this component, then calls prop.toGeneralPath without keeping its
 * return value. The shape is placed by a centre (x, y) and a size: getExactBoundsDouble turns
 * these into a square, and translate shifts the centre before rebuilding. paintMask repeats every
 * paint step with all colours black.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

public class BasicCompGMClock extends AbstractBasicComponent
{
    public static final String cvsid = "$Revision: 5.0 $";

//==========================Member Variables===========================
    // 図形データ
    BasicPropGMClock prop = null;

    // 部品パス
    GeneralPath framePath = null;
    /**
     * Filled when hourShape is 0, otherwise stroked with the rounded hourWidth.
     */
    GeneralPath hourPath = null;
    /**
     * Both hand paths are stroked with the same colour and the same rounded handWidth.
     */
    GeneralPath hourHandPath = null;
    GeneralPath minuteHandPath = null;

//==========================Methods===========================

//------------------
// Constructor
//------------------
    public BasicCompGMClock()
    {
        // The new default properties are linked to this component before setGraphicData runs.
        this.prop = new BasicPropGMClock();
        this.prop.component = this;

        this.setGraphicData();
    }
    /**
     * Accepts only a BasicPropGMClock; for any other argument, or null, prop stays null and
     * setGraphicData is not called.
     */
    public BasicCompGMClock(AbstractBasicProperties prop)
    {
        // 引数のpropをcastできるか否かのチェック
        if( prop instanceof BasicPropGMClock )
        {// castOK
			this.prop = (BasicPropGMClock)prop;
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
        if( prop instanceof BasicPropGMClock )
        {// castOK
			// setGraphicData is not called here, so the path fields are left as they were.
			this.prop = (BasicPropGMClock)prop;
            this.prop.component = this;

        	return true;
		}
        else
        {// castNG
        	// The current properties are kept when the argument is rejected.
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
        // Only the size is checked; zero and negative sizes are rejected, while the centre may be
        // anywhere.
        return this.prop.size > 0;
    }
    // パス作成
    @Override
    public void setGraphicData()
    {
        // A properties object with no component is linked back to this one before the build.
        if( this.prop.component == null )
            this.prop.component = this;

        // The return value is not kept; this component's paths are not assigned from it here.
        this.prop.toGeneralPath();
    }


//--------------------
// グラフィック出力関連
//--------------------
    // 図形描画
    @Override
    public void paint(CommonGraphics cgr)
    {
        // Either branch only prepares the fill paint; the single fill of framePath after the
        // branch uses whichever was set.
        if( !(this.prop.gradient) )
        {// グラデーション無しの場合
            // 背景色
            Color backColor = GraphicUtility.rgbStringToColor(
                this.prop.formInfo,
                this.prop.interiorColor
            );

            cgr.setColor( backColor, CommonGraphics.FILL );
        }
        else
        {// グラデーションありの場合
            // グラデーションの両側の色
            Color centerColor = GraphicUtility.rgbStringToColor(
                this.prop.formInfo,
                this.prop.centerColor
            );
            Color outerColor = GraphicUtility.rgbStringToColor(
                this.prop.formInfo,
                this.prop.outerColor
            );

            // The gradient radius starts at half the size. For clockShape 1 it is scaled by the
            // square root of 2: size 100 gives 50 and then about 70.71, half the diagonal of the
            // 100-by-100 bounds square, so the gradient reaches its corners.
            double radius = this.prop.size / 2d;

            // clockShapeが1の場合、半径をルート2倍にする
            if( this.prop.clockShape == 1 )
            {
                radius *= Math.sqrt(2d);
            }

            // The gradient is centred on (x, y), and the exact bounds square is passed as its last
            // argument.
            cgr.setRoundGradient(
                this.prop.x,
                this.prop.y,
                radius,
                centerColor,
                outerColor,
                false,
                getExactBoundsDouble()
            );
        }
        cgr.fill(this.framePath);

        // 輪郭線描画
        Color frameColor = GraphicUtility.rgbStringToColor(
            this.prop.formInfo,
            this.prop.frameColor
        );
        cgr.setColor( frameColor, CommonGraphics.STROKE );
        
        // The frame, hour-mark and hand widths are each rounded separately; a positive width below
        // 0.5, e.g. 0.4, becomes 1 rather than 0.
        int realLine = Math.round( (float)(this.prop.frameWidth) );
        if( ( realLine==0 ) && (this.prop.frameWidth > 0) )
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
        // The frame outline is drawn over its fill; marks and hands follow, so the hands end up on
        // top of everything.
        cgr.draw(this.framePath);

        // 時刻マークの描画
        Color hourColor = GraphicUtility.rgbStringToColor(
            this.prop.formInfo,
            this.prop.hourColor
        );

        // hourShape 0 fills the marks; any other value strokes them.
        if( this.prop.hourShape == 0 )
        {// 塗りつぶしの場合
            cgr.setColor( hourColor, CommonGraphics.FILL );
            cgr.fill(this.hourPath);
        }
        else
        {// 線分の場合
            cgr.setColor( hourColor, CommonGraphics.STROKE );

            // Same rounding as for the frame, applied to hourWidth.
            int realLine2 = Math.round( (float)(this.prop.hourWidth) );
            if( ( realLine2==0 ) && (this.prop.hourWidth > 0) )
            {// line幅の少數部分が切り捨てられた時に0になる場合
                realLine2=1;
            }
            cgr.setStroke(
                realLine2          ,
                cgr.endCap       ,
                cgr.lineJoin     ,
                cgr.miterLimit   ,
                cgr.dashPhase    ,
                0
            );
            cgr.draw(this.hourPath);
        }

        // 時針・分針の描画
        // 色の取得と描画設定
        Color handColor =  GraphicUtility.rgbStringToColor(
            this.prop.formInfo,
            this.prop.handColor
        );
        cgr.setColor( handColor, CommonGraphics.STROKE );

        // 幅の有效数字への補正と描画設定
        int realLine3 = Math.round( (float)(this.prop.handWidth) );
        if( ( realLine3==0 ) && (this.prop.handWidth > 0) )
        {// line幅の少數部分が切り捨てられた時に0になる場合
            realLine3=1;
        }
        // One stroke width and one colour serve both hands.
        cgr.setStroke(
            realLine3          ,
            cgr.endCap       ,
            cgr.lineJoin     ,
            cgr.miterLimit   ,
            cgr.dashPhase    ,
            0
        );

        // The hour hand is drawn first and the minute hand over it.
        cgr.draw(this.hourHandPath);
        cgr.draw(this.minuteHandPath);
    }

    // マスク図形描画
    @Override
    public void paintMask(CommonGraphics cgr)
    {
        // The mask follows paint's branches, shapes and widths with every colour black; in the
        // gradient branch both ends are black, so the mask covers the same frame, marks and hands.
        if( !(this.prop.gradient) )
        {// グラデーション無しの場合
            // 背景色
            Color backColor = Color.BLACK;

            cgr.setColor( backColor, CommonGraphics.FILL );
        }
        else
        {// グラデーションありの場合
            // グラデーションの両側の色
            Color centerColor = Color.BLACK;
            Color outerColor = Color.BLACK;

            // Radius is computed as in paint, so the mask's gradient setup matches.
            double radius = this.prop.size / 2d;

            // clockShapeが1の場合、半径をルート2倍にする
            if(this.prop.clockShape == 1)
            {
                radius *= Math.sqrt(2d);
            }

            cgr.setRoundGradient(
                this.prop.x,
                this.prop.y,
                radius,
                centerColor,
                outerColor,
                false,
                getExactBoundsDouble()
            );
        }
        cgr.fill(this.framePath);

        // 輪郭線描画
        Color frameColor = Color.BLACK;
        cgr.setColor( frameColor, CommonGraphics.STROKE );

        int realLine = Math.round( (float)(this.prop.frameWidth) );
        if( ( realLine==0 ) && (this.prop.frameWidth > 0) )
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
        cgr.draw(this.framePath);

        // 時刻マークの描画
        Color hourColor = Color.BLACK;

        if(this.prop.hourShape == 0)
        {// 塗りつぶしの場合
            cgr.setColor( hourColor, CommonGraphics.FILL );
            cgr.fill(this.hourPath);
        }
        else
        {// 線分の場合
            cgr.setColor( hourColor, CommonGraphics.STROKE );

            int realLine2 = Math.round( (float)(this.prop.hourWidth) );
            if( ( realLine2==0 ) && (this.prop.hourWidth > 0) )
            {// line幅の少數部分が切り捨てられた時に0になる場合
                realLine2=1;
            }
            cgr.setStroke(
                realLine2          ,
                cgr.endCap       ,
                cgr.lineJoin     ,
                cgr.miterLimit   ,
                cgr.dashPhase    ,
                0
            );
            cgr.draw(this.hourPath);
        }

        // 時針・分針の描画
        // 色の取得と描画設定
        Color handColor =  Color.BLACK;
        cgr.setColor( handColor, CommonGraphics.STROKE );

        // 幅の有效数字への補正と描画設定
        int realLine3 = Math.round( (float)(this.prop.handWidth) );
        if( ( realLine3==0 ) && (this.prop.handWidth > 0) )
        {// line幅の少數部分が切り捨てられた時に0になる場合
            realLine3=1;
        }
        cgr.setStroke(
            realLine3          ,
            cgr.endCap       ,
            cgr.lineJoin     ,
            cgr.miterLimit   ,
            cgr.dashPhase    ,
            0
        );

        cgr.draw(this.hourHandPath);
        cgr.draw(this.minuteHandPath);
    }


//--------------------------
// 図形のGeometry関連Methods
//--------------------------
    // 外形寸法値
    @Override
    public Rectangle2D.Double getExactBoundsDouble()
    {
        // A square of side size centred on (x, y); e.g. centre (50, 50) and size 20 give (40, 40,
        // 20, 20). The root-2 radius scaling in paint does not enlarge it.
        return new Rectangle2D.Double(
            this.prop.x - this.prop.size / 2d,
            this.prop.y - this.prop.size / 2d,
            this.prop.size,
            this.prop.size
        );
    }

    // 實座標變換
    @Override
    public void translate(double dx, double dy)
    {
        // Only the centre moves; setGraphicData then rebuilds from the new position.
        this.prop.x += dx;
        this.prop.y += dy;

        this.setGraphicData();
    }
}
