/*
 * Draws a shape built from a BasicPropFCTransfer, with a text label laid along the segment from
 * (x1, y1) to (x2, y2). The no-argument constructor, the constructor given a valid
 * BasicPropFCTransfer, and translate all end in setGraphicData. setGraphicData rebuilds totalPath
 * from the properties and then calls setText. setText places and rotates the label's
 * BasicPropText, the properties' first sub-property, and lets the child BasicCompText rebuild its
 * own geometry. paint fills the path unless transparency is set, strokes its outline and paints
 * the label on top; paintMask repeats these steps in black.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

public class BasicCompFCTransfer extends AbstractBasicComponent
{
    public static final String cvsid = "$Revision: 5.0 $";

//==========================Member Variables===========================
    // 図形データ
    BasicPropFCTransfer prop = null;
    // 文字データ
    BasicCompText text = null;

//==========================Methods===========================

//------------------
// Constructor
//------------------
    public BasicCompFCTransfer()
    {
        // The properties are created first and linked back to this component, because the text
        // child and the path below are both derived from them.
        this.prop = new BasicPropFCTransfer();
        this.prop.component = this;

        // The text child has to exist before setGraphicData runs, since setText, called from
        // there, rebuilds this.text.
        this.text = new BasicCompText();
        this.text.setProperties(
            (BasicPropText)this.prop.getSubProperties().get(0)
        );

        // The label is added to subComponents so code that walks the sub-components reaches it.
        this.subComponents = new Vector<>();
        this.subComponents.add(this.text);

        this.setGraphicData();
    }
    /**
     * Accepts only a BasicPropFCTransfer; for any other argument, including null, the body is
     * skipped, prop and text stay null and no path is built.
     */
    public BasicCompFCTransfer(AbstractBasicProperties prop)
    {
        // 引数のpropをcastできるか否かのチェック
        if( prop instanceof BasicPropFCTransfer )
        {// castOK

			this.prop = (BasicPropFCTransfer)prop;
            this.prop.component = this;

            this.text = new BasicCompText();
            this.text.setProperties(
                (BasicPropText)this.prop.getSubProperties().get(0)
            );

            this.subComponents = new Vector<>();
            this.subComponents.add(this.text);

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
        if( prop instanceof BasicPropFCTransfer )
        {// castOK
			// prop is replaced and the text child takes its sub-properties; totalPath is
			// not rebuilt until setGraphicData is called.
			this.prop = (BasicPropFCTransfer)prop;
            this.prop.component = this;
            // The existing text child is reused and switched to the new properties' first
            // sub-property instead of being recreated.
            this.text.setProperties(
                (BasicPropText)this.prop.getSubProperties().get(0)
            );
            
        	return true;
		}
        else
        {// castNG
        	// A rejected argument leaves the current properties and text child untouched.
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
        // 2點が異なる場合、適切なデータと判断する。
        return ( this.prop.x1 != this.prop.x2 )
            || ( this.prop.y1 != this.prop.y2 );
    }
    // パス作成
    @Override
    public void setGraphicData()
    {
        // The path is rebuilt before setText repositions the label, so after any coordinate change
        // the outline and the label both come from the same properties.
        this.totalPath = (this.prop).toGeneralPath();

        this.setText();
    }
    // テキストコンポーネント取得
    public AbstractBasicComponent getSubComponent()
    {
        return this.text;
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
            // 背景色取得
            Color bgColor = GraphicUtility.rgbStringToColor(
                this.prop.formInfo,
                this.prop.interiorBgColor
            );

            cgr.setColor( bgColor, CommonGraphics.FILL );
            cgr.fill( this.totalPath );
        }

        // 輪郭線取得
        Color curveColor = GraphicUtility.rgbStringToColor(
            this.prop.formInfo,
            this.prop.curveColor
        );

        // 輪郭線描画
        cgr.setColor( curveColor, CommonGraphics.STROKE );

        // Widths are rounded to an int for setStroke; a positive width below 0.5, e.g. 0.3, rounds
        // to 0 and is raised to 1 so the outline still shows, while 2.5 rounds to 3.
        double lineWidth = this.prop.getLineWidth();
        int realLine = Math.round( (float)lineWidth );
        if( ( realLine==0 ) && (lineWidth>0) )
        {// line幅の少數部分が切り捨てられた時に0になる場合
            realLine=1;
        }

        // Only the width is changed here; cap, join, miter limit and dash phase are taken from the
        // graphics object's current fields.
        cgr.setStroke(
            realLine          ,
            cgr.endCap       ,
            cgr.lineJoin     ,
            cgr.miterLimit   ,
            cgr.dashPhase    ,
            0
        );
        // The outline is drawn after the fill so it sits on top, and the text is painted last over
        // both.
        cgr.draw( this.totalPath );

        // 文字描画
        this.text.paint(cgr);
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

            // The mask follows paint step by step but in black, so it covers the same fill,
            // outline and text areas.
            cgr.setColor( bgColor, CommonGraphics.FILL );
            cgr.fill( this.totalPath );
        }

        // 輪郭線取得
        Color curveColor = Color.BLACK;

        // 輪郭線描画
        cgr.setColor( curveColor, CommonGraphics.STROKE );

        // Same width rounding as in paint, so the mask outline has the visible outline's width.
        double lineWidth = this.prop.getLineWidth();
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
        cgr.draw( this.totalPath );

        // 文字描画
        this.text.paintMask(cgr);
    }


//--------------------------
// 図形のGeometry関連Methods
//--------------------------
    // 外形寸法値
    @Override
    public Rectangle2D.Double getExactBoundsDouble()
    {
        // Starts as an empty rectangle at (x1, y1) and grows with each add to include the other
        // four points; e.g. points (0,0), (10,0), (5,-4), (5,4), (5,0) give (0, -4, 10, 8).
        Rectangle2D.Double exactBounds =
            new Rectangle2D.Double(this.prop.x1, this.prop.y1, 0, 0);
        exactBounds.add( this.prop.x2, this.prop.y2 );
        exactBounds.add( this.prop.xa, this.prop.ya );
        exactBounds.add( this.prop.xb, this.prop.yb );
        exactBounds.add( this.prop.xc, this.prop.yc );

        // The label's bounds are merged when present, so a label placed beyond the points enlarges
        // the result; a null result is skipped.
        Rectangle2D.Double textBounds = this.text.getBoundsDouble();
        if( textBounds != null )
        {
            exactBounds.add( textBounds );
        }

        return exactBounds;
    }

    // 實座標變換
    @Override
    public void translate(double dx, double dy)
    {
        // The two end points are shifted, and setGraphicData then rebuilds the path and re-places
        // the label relative to their new midpoint.
        this.prop.x1 += dx;
        this.prop.y1 += dy;

        this.prop.x2 += dx;
        this.prop.y2 += dy;

        // パスを作成し直す。
        this.setGraphicData();
    }


//--------------------------------
// テキスト座標　直線文字ベースに修正
//--------------------------------
    public void setText()
    {
        // The label's own properties are edited in place here; text.setGraphicData at the end
        // picks up the changes.
        BasicPropText textProp = 
            (BasicPropText) prop.subProperties.get(0);

        // 文字の傾きを直線のそれに合わせる。
        double lineLength = Point2D.distance(
            this.prop.x1,
            this.prop.y1,
            this.prop.x2,
            this.prop.y2
        );
        // Unit direction of the segment; isValidData rejects coincident end points, for which
        // lineLength would be 0.
        double unitX = 
            (this.prop.x2 - this.prop.x1) / lineLength;
        double unitY =
            (this.prop.y2 - this.prop.y1) / lineLength;

        // 直線の中点を原點として、位置を調整し、原點を中点に移動する
        double midX = ( this.prop.x1 + this.prop.x2 ) / 2d;
        double midY = ( this.prop.y1 + this.prop.y2 ) / 2d;

        // The label position from the properties is taken as an offset from the segment's
        // midpoint, measured along and across the segment.
        double relX = prop.getTextX() - midX;
        double relY = prop.getTextY() - midY;


        // The offset is rotated into the segment's direction; e.g. with (x1, y1) = (0, 0) and (x2,
        // y2) = (0, 10), the unit is (0, 1), the midpoint is (0, 5), and an offset of (2, 0) lands
        // at (0, 7), two units along the segment.
        textProp.x = midX + relX * unitX - relY * unitY;
        textProp.y = midY + relX * unitY + relY * unitX;

        // The angle is taken with y negated; a segment running toward +x gives 0 degrees, and one
        // running toward +y, as in the example above, gives -90.
        textProp.rotation =
            Math.toDegrees( Math.atan2(-unitY, unitX) );

        // direction is reset to 0 on every placement, whatever it held before.
        textProp.direction = 0;

        // The child rebuilds its geometry from the updated textProp.
        this.text.setGraphicData();
    }
}
