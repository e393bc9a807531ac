/*
 * Keeps a spline shape's properties and the paths derived from them, and paints the shape or its
 * mask onto a CommonGraphics. setGraphicData rebuilds the derived paths from the property object:
 * totalPath, used for interior fills; modifiedPath, used for the outline; and optional start and
 * end arrow paths. translate and rotate first change the properties and then call setGraphicData
 * again. paint fills totalPath according to fillingType, then strokes modifiedPath and fills or
 * draws the arrows; paintMask repeats the same steps in black. The property object holds a back
 * reference to this component in its component field.
 */
package jp.co.cybelio.component;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.SplineNode;

/**<p>オブジェクトのスプライン曲線専用コンポーネントです。*/
public class BasicCompSpline extends AbstractBasicComponent
{
    public static final String cvsid = "$Revision: 5.0 $";

	/**プロパティ*/
	BasicPropSpline prop = null;
    
    /**矢印描画用の直線を含む曲線情報*/
    GeneralPath modifiedPath = null;

    /**
     * sArrow and eArrow are the arrows at the first and last node, or null when setGraphicData
     * built none for that end; paint and paintMask fill or stroke them after modifiedPath.
     */
    GeneralPath sArrow = null;
    GeneralPath eArrow = null;
    
	/**空のコンストラクタ*/
	public BasicCompSpline()
	{
		// The new property object gets this component as its back reference before setGraphicData
		// reads its nodes.
		prop = new BasicPropSpline();
		prop.component = this;
        setGraphicData();
	}

    public BasicCompSpline(AbstractBasicProperties p)
    {
        // When p is not a BasicPropSpline, prop stays null and no paths are built.
        if(p instanceof BasicPropSpline)
        {
            prop = (BasicPropSpline)p;
            prop.component = this;
            setGraphicData();

        }
    }
    
    public void initialize()
    {
    }
    
    
	/**設定されているプロパティクラスを返します。
	 * @return プロパティ*/
	@Override
	public AbstractBasicProperties getProperties()
	{
        return prop;
	}
	/**プロパティクラスを設定します <br> 設定するクラスが本コンポーネントで対応するクラスでない場合はfalseを返します
	 * @param p プロパティ
	 * @return 本コンポーネントのプロパティクラスである場合はtrue*/
	public boolean setProperties(AbstractBasicProperties p)
	{
		// Only the property object and its back reference are swapped; totalPath, modifiedPath and
		// the arrows still describe the previous properties until setGraphicData is called.
		if(p instanceof BasicPropSpline)
		{
			prop = (BasicPropSpline)p;
			prop.component = this;
            return true;
		}
		return false;
		
	}

	/**オブジェクト名を取得します*/
	public String getName(){ return prop.name;}


	/**このコンポーネントが可視となるデータを保持しているかどうか（オブジェクト/テキスト)
	 * @return データが正常かどうか
	 */
	public boolean isValidData(){return (prop.nodes.size() > 1);}

    /**描画するための各情報を初期化します */
    @Override
    public void setGraphicData()
    {
        // Order matters: the center and the segment data are refreshed before totalPath is taken
        // from the properties, and the arrow paths below are derived after that.
        prop.setCenter();
        Geometry.setSegmentData(prop.nodes, prop.segments);
        totalPath = prop.toGeneralPath();
        boolean sFlag = false, eFlag = false;
        // With no nodes both flags stay false, so the else branch sets modifiedPath to totalPath
        // and clears both arrows. A first node whose ending is -10 blocks the start arrow, and a
        // last node whose ending is 10 blocks the end arrow.
        if(prop.nodes.size() > 0)
        {
            SplineNode n = (SplineNode)prop.nodes.get(0);
            SplineNode m = (SplineNode)prop.nodes.get(prop.nodes.size() - 1);
            sFlag = (n.ending != -10);
            eFlag = (m.ending != 10);
        }
        
        // arrowPos 0 turns arrows off. Otherwise 2 or 3 asks for a start point and 1 or 3 for an
        // end point; for example, arrowPos 1 with both flags true allocates only end, and start
        // stays null.
        if(prop.arrowPos != 0 && (sFlag || eFlag))
        {
            Point2D.Double start = null, end = null;
            if((prop.arrowPos == 2 
             || prop.arrowPos == 3)
             && sFlag)
               start = new Point2D.Double();
            if((prop.arrowPos == 1 
             || prop.arrowPos == 3)
             && eFlag)
               end = new Point2D.Double();
               
            // 矢印の出ている側（始点、終点）の直線部分を実際の位置に移動させる
            modifiedPath 
            = Geometry.splineToGeneralPath(prop.modifyForArrow(start, end), prop.windingRule);
            // The arrow paths are rebuilt only inside this branch. When arrows are off, sArrow and
            // eArrow are cleared in the else branch below.
            if(sFlag)
               sArrow = prop.getStartArrow(start);
            else
               sArrow = null;
            if(eFlag)
               eArrow = prop.getEndArrow(end);
            else
                eArrow = null;
        }
        else
        {
            // Without arrows the outline and the fill use the very same path object.
            modifiedPath = totalPath;
            sArrow = null;
            eArrow = null;
        }

    }


    /**スタート位置の矢印をパスで返します
     * @return 起点の矢印*/
    public GeneralPath getHeadArrow(){ return sArrow;}

    /**エンド位置の矢印をパスで返します
     * @return 終点の矢印*/
    public GeneralPath getTailArrow(){ return eArrow;}
    
    /**描画します
     * @param c CommonGraphics*/
    @Override
    public void paint(CommonGraphics c)
    {
        
        // exactRect is the area passed to image tiling and to the gradients set in cases 5 to 9.
        Rectangle2D.Double exactRect = getExactBoundsDouble();
        c.windingRule = prop.windingRule;
        // A fillingType of 0 or less fills nothing. A positive value that matches no case also
        // leaves the interior unfilled, because fillCurve stays false.
        if(prop.fillingType > 0)
        {
            boolean fillCurve = false;
			switch (prop.fillingType)
		    {
		     // The interior colour is converted to grey through grayScaleType before it is set as
		     // the fill colour.
		     case 1 :
				  Color col =
				  GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
				  c.setColor(
                  GraphicUtility.getGrayScaleColor(col.getRed(), col.getGreen(), col.getBlue(),
                                                   prop.grayScaleType), CommonGraphics.FILL);
				   fillCurve = true;
				   break;
		     case 2 :
				  c.setColor(
				  GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor),
                  CommonGraphics.FILL);
				   fillCurve = true;
			       break;
			// The line fill paints its tiles itself through lineFillPath, so fillCurve stays false
			// and totalPath is not filled a second time.
			case 3 :
				  Color lcol =
				  GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
                  c.lineFillPath(totalPath, prop.lineTileType, prop.tileLineWidth,
                                 prop.tileLineDistance, prop.cx, prop.cy, lcol);
			      break;
			case 4 :
                  // The resolved search path is stored back into prop.tileImageFilePath.
                  prop.tileImageFilePath
                  = prop.printDriver.getSearchPath(prop.tileImageFilePath);

                  // totalPath is filled only when setImageTiling reports success.
                  fillCurve = c.setImageTiling(exactRect, prop.tileImageFilePath,
                                               prop.tileImageFitting, false);
				  break;
			// A gradient between the two explicit points gradientX1/Y1 and gradientX2/Y2, laid
			// over exactRect, with gradientCyclic passed through.
			case 5 :
                  Color c1 =
                  GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
                  Color c2 =
                  GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
                  c.setLinearGradient(prop.gradientX1,
                                      prop.gradientY1, c1, prop.gradientX2,
                                      prop.gradientY2, c2, exactRect,
                                      prop.gradientCyclic, CommonGraphics.FILL);
                   fillCurve = true;
			       break;
			case 6 :
                  Color hc1 =
                  GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
                  Color hc2 =
                  GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
                  // Uses the same two colours as case 5, but the gradient is set from exactRect
                  // and gradientI instead of from explicit end points.
                  c.setLinearGradient(exactRect, hc1, hc2, prop.gradientI, CommonGraphics.FILL);
                  fillCurve = true;
			      break;
			case 7 :
                  Color x1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
                  Color x2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
                  // For IMAGE output the gradient is set in four passes, each followed by its own
                  // fill of totalPath. The clip is saved before the loop and restored after it,
                  // and fillCurve stays false, so no further fill happens.
                  if(c.type != CommonGraphics.IMAGE)
                   {
                       c.setXGradient(exactRect, x1, x2, prop.gradientX, false);
                       fillCurve = true;
                   }
                  else
                  {
                      Shape os = c.getClip();
                      for(int pass = 0;pass < 4;pass++)
                      {
                          c.setXGradient(exactRect, x1, x2, prop.gradientX, pass);
						  c.fill(totalPath);
                      }
                      
                      c.setClip(os);

                      
                  }
				  break;
            case 8 :
                  Color rg1 =
                  GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
                  Color rg2 =
                  GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
                  // A round gradient centred at roundGradientX/roundGradientY. Case 9 uses the
                  // same colours and radius but centres the gradient on prop.cx/prop.cy.
                  c.setRoundGradient(prop.roundGradientX, prop.roundGradientY, 
                                     prop.roundGradientRadius, rg1, rg2, false, exactRect);
                  fillCurve = true;
                  break;
           case 9 :
                  Color rg3 =
                  GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
                  Color rg4 =
                  GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
                  c.setRoundGradient(prop.cx,prop.cy, prop.roundGradientRadius, 
                                     rg3, rg4, false, exactRect);
                  fillCurve = true;
                  break;

		    }

            if(fillCurve)
              c.fill(totalPath);
        }


        // && binds tighter than ||. The outline is drawn when fillingType is 0, or when it is
        // positive and fillingOutline is set; a negative fillingType draws neither fill nor
        // outline.
        if(prop.fillingType == 0
        || prop.fillingType > 0 
         && prop.fillingOutline)
        {
            double dLineW = prop.getLineWidth();
          // The width is rounded through float: 1.5 becomes 2, and 0.3 rounds to 0 and is raised
          // to 1 so a thin non-zero line still shows. Only a width of 0 or less stays 0.
          int lineWidth = Math.round((float)dLineW);
          if(lineWidth == 0 && dLineW > 0.0)
              lineWidth = 1;

          int endCap = c.endCap, lineJoint = c.lineJoin;

          // A positive lineType switches to butt caps and bevel joins; otherwise the current cap
          // and join of c are kept.
          if(prop.lineType > 0)
            {
                endCap = BasicStroke.CAP_BUTT;
                lineJoint = BasicStroke.JOIN_BEVEL;
            }

            c.setStroke(lineWidth, endCap, lineJoint, c.miterLimit, c.dashPhase, prop.lineType);

            Color c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor1);
            Color c2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor2);
            // curvePattern 0 strokes with curveColor1, 1 with a tile pattern of both colours, and
            // 2 with a gradient over getBoundsDouble rather than exactRect. Any other value sets
            // no stroke paint here.
            switch(prop.curvePattern)
            {
	        case 0 :
                 c.setColor(c1, CommonGraphics.STROKE_FILL);
                 break;
	        case 1 :
                  c.setLineTiling(prop.curveTileType, prop.curveTileLineWidth, prop.curveTileLineDist,
                          prop.cx, prop.cy, c1, c2, CommonGraphics.STROKE_FILL);
                  break;
	        case 2 :
                  c.setLinearGradient(getBoundsDouble(), c1, c2, prop.curveGradientI,
                          CommonGraphics.STROKE_FILL);
			      break;

            }
                     
            // The outline uses modifiedPath, whose arrow-side straight parts were moved to their
            // actual positions, while the fills above used totalPath.
            c.draw(modifiedPath);
            // 矢印も同じ線幅で描く
            if(Arrow.isSolid(prop.arrowType))
            {
                    // Solid arrows are filled with the same paint just set for the curve.
                    if(sArrow != null)
                      c.fill(sArrow);
                    if(eArrow != null)
                      c.fill(eArrow);
            }
            else
            {
                // The stroke for hollow arrows is reset when at least one arrow exists, so a single
                // arrow does not keep the patterned curve stroke.
                if(sArrow != null || eArrow != null)
                    c.setStroke(lineWidth, 1, 1, 1, 0.0f, 0);
                if(sArrow != null)
                    c.draw(sArrow);
                if(eArrow != null)
                    c.draw(eArrow);
            }              

        }
        
    }
    
    /**マスクを描画します
     * @param c CommonGraphics*/
    @Override
    public void paintMask(CommonGraphics c)
    {
        // The mask follows paint but in black. Type 3 tiles in black, type 4 uses the mask form of
        // image tiling and fills only on success, and every other positive type fills totalPath in
        // solid black.
        Rectangle2D.Double exactRect = getExactBoundsDouble();
        if(prop.fillingType > 0)
		{
			 if(prop.fillingType == 3) { // 線塗り
                 c.lineFillPath(totalPath, prop.lineTileType, prop.tileLineWidth, 
                            prop.tileLineDistance, prop.cx, prop.cy, Color.BLACK);
			 }
		     else if(prop.fillingType == 4) {  // 画像
                  prop.tileImageFilePath
                  = prop.printDriver.getSearchPath(prop.tileImageFilePath);
                   if(c.setMaskImageTiling(exactRect, prop.tileImageFilePath, prop.tileImageFitting, false))
                      c.fill(totalPath);
			 }
			 else {
                  c.setColor(Color.BLACK, CommonGraphics.FILL);
                  c.fill(totalPath);
			 }
        }


        // The outline condition and the width rounding are the same as in paint.
        if(prop.fillingType == 0
           || prop.fillingType > 0 
           && prop.fillingOutline)
        {
            double dLineW = prop.getLineWidth();
          int lineWidth = Math.round((float)dLineW);
          if(lineWidth == 0 && dLineW > 0.0)
              lineWidth = 1;

          // 線種が指定されている場合はBEVEL, BUTT指定で行う
          int endCap = c.endCap, lineJoint = c.lineJoin;
          if(prop.lineType > 0)
            {
                endCap = BasicStroke.CAP_BUTT;
                lineJoint = BasicStroke.JOIN_BEVEL;
            }
                                             
            c.setStroke(lineWidth, endCap, lineJoint, c.miterLimit, c.dashPhase, prop.lineType);
            c.setColor(Color.BLACK, CommonGraphics.STROKE_FILL);
                
            c.draw(modifiedPath);
            // 矢印も同じ線幅で描く
            if(Arrow.isSolid(prop.arrowType))
            {
                    if(sArrow != null)
                      c.fill(sArrow);
                    if(eArrow != null)
                      c.fill(eArrow);
            }
            else
            {
                // Unlike paint, the plain stroke for hollow arrows is set even when neither arrow
                // exists; nothing is drawn with it in that case.
                c.setStroke(lineWidth, 1, 1, 1, 0.0f, 0);
                if(sArrow != null)
                    c.draw(sArrow);
                if(eArrow != null)
                    c.draw(eArrow);

            }              
        }
    }

    /**外接矩形を返します
     * @return 矩形情報*/
    @Override
    public Rectangle2D.Double getExactBoundsDouble()
    { 
        // paint and paintMask use this rectangle as the area for tiling and gradients.
        return prop.getBoundingRect(); 
    }
    
    /**オブジェクトの位置を移動します
     * @param shiftX X方向の移動値
     * @param shiftY Y方向の移動値*/
    @Override
    public void translate(double shiftX, double shiftY)
    { 
        // Every node is moved. Its bx/by point is shifted only when pdeg is 2 or 20, and its fx/fy
        // point only when ndeg is 2 or 20. The center then moves by the same offset, and the paths
        // are rebuilt from the moved nodes.
        int size = prop.nodes.size();
        for(int i = 0;i < size;i++)
        {
            SplineNode sn = (SplineNode)prop.nodes.get(i);
            sn.move(shiftX, shiftY);
            if(sn.pdeg == 2 || sn.pdeg == 20)
            {
                sn.bx += shiftX;
                sn.by += shiftY;
            }
            if(sn.ndeg == 2 || sn.ndeg == 20)
            {
                sn.fx += shiftX;
                sn.fy += shiftY;
            }
        }

        prop.cx += shiftX;
        prop.cy += shiftY;
        setGraphicData();
    }
    
	/**
	 * x and y are not used: only the angle sita reaches prop.rotate, and the derived paths are
	 * rebuilt afterwards.
	 */
	public void rotate(double x, double y, double sita)
	{ 
        prop.rotate(sita);
        setGraphicData();
    }

}
