/*
 * Draws a regular polygon component from its BasicPropRegPolygon properties onto a CommonGraphics
 * target. setGraphicData caches the shape built by the properties in the inherited totalPath, and
 * both paint methods fill and stroke that single path. There are no arrowheads, so the same path
 * is used for fill and outline. translate and rotate edit the properties and rebuild the cache,
 * and direct property changes need a setGraphicData call before the next paint.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.PolygonNode;

/**
* 正多角形コンポーネントクラス
*/
public class BasicCompRegPolygon extends AbstractBasicComponent {
	public static final String cvsid = "$Revision: 5.0 $";

	//======================================================================
	// インスタンス変数
	//======================================================================
	/**
	 * プロパティ
	 */
	BasicPropRegPolygon prop = null;

	//======================================================================
	// コンストラクタ
	//======================================================================
	/**
	 * プロパティを新規作成して、コンストラクタを生成します
	 */
	public BasicCompRegPolygon(){
		super();
		prop = new BasicPropRegPolygon();
		prop.component = this;
		// The path is built at once so the new component can be painted without a further call.
		setGraphicData();
	}

	/**
	 * プロパティを指定して、コンストラクタを生成します
	 */
	public BasicCompRegPolygon(AbstractBasicProperties prop){
		super();
		// If the argument is not a BasicPropRegPolygon, prop stays null and totalPath is not
		// built.
		if(prop instanceof BasicPropRegPolygon){
			this.prop = (BasicPropRegPolygon)prop;
			this.prop.component = this;
			setGraphicData();
		}
	}

	/**
	 * 初期化をここで行なう。
	 */
	public void initialize(){
		// 特になし
	}


	/**
	 * プロパティを返します。
	 */
	public AbstractBasicProperties getProperties(){
		return prop;
	}

	/**
	 * プロパティを設定します。
	 * 正しいプロパティを設定した場合はtrue、
	 * 不適切なプロパティを設定した場合はfalseが返ります。
	 */
	public boolean setProperties(AbstractBasicProperties prop){
		if(prop instanceof BasicPropRegPolygon){
			// The cached totalPath is not rebuilt here. It keeps the previous shape until
			// setGraphicData runs.
			this.prop = (BasicPropRegPolygon)prop;
			this.prop.component = this;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 名前を返します。
	 */
	public String getName(){
		return prop.name;
	}

	/**
	 * 有効なデータなのかどうかを判断します。
	 */
	public boolean isValidData(){
		// Validity depends only on a positive radius, not on the node list. A radius of 0 gives
		// false.
		return (prop.radius > 0d);
	}

	/**
	 * 描画作業を始める前に、
	 * あらかじめ必要なデータをプロパティから求める
	 */
	public void setGraphicData(){
		// The whole cached graphic state is this one path, which is used both to fill and to
		// outline the shape.
		totalPath = prop.toGeneralPath();
	}



	/**
	 * 描画用関数
	 * 描画要求があった場合、この関数を直接呼ぶ。
	 */
	public void paint(CommonGraphics g){

	    // 塗りつぶし領域を取得する
	    Rectangle2D.Double bounds = getExactBoundsDouble();

	    //内部描画領域の塗りつぶし
	    //塗りつぶし種別によって塗りつぶし方法を変える

	    if (totalPath == null) return;

        // Type 0 means no fill. Only values 1 to 9 are handled, and any other positive value fills
        // nothing because fillFlag stays false.
        if (prop.fillingType > 0){

            boolean fillFlag = false;
            switch(prop.fillingType){
                case 1: //グレースケール
            	    Color col = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
		    g.setColor(GraphicUtility.getGrayScaleColor(col.getRed(), col.getGreen(), col.getBlue(), prop.grayScaleType), CommonGraphics.FILL);
    	            fillFlag = true;
    		    break;
	        case 2: //単色ベタ
	            g.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor), CommonGraphics.FILL);
	            fillFlag = true;
				break;
	        case 3: //線タイリング
	            col = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
	            // Line tiling draws directly into the path anchored at cx/cy, so fillFlag stays
	            // false.
	            g.lineFillPath(totalPath, prop.lineTileType,
		                    prop.tileLineWidth, prop.tileLineDistance,
		                    prop.cx, prop.cy, col);
			    fillFlag = false;
				break;
	        case 4: //イメージタイリング
				// The resolved image path is stored back into the properties before tiling is
				// attempted.
				prop.tileImageFilePath = prop.printDriver.getSearchPath(prop.tileImageFilePath);
				// The shape is filled only if the tiling image was set successfully.
				fillFlag = g.setImageTiling(bounds, prop.tileImageFilePath, prop.tileImageFitting, false);
				break;
			case 5: //線形グラデーション(開始点・終了点指定)
				col = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				Color col2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
				g.setLinearGradient(prop.gradientX1, prop.gradientY1, col, prop.gradientX2, prop.gradientY2, col2, bounds, prop.gradientCyclic, CommonGraphics.FILL);
				fillFlag = true;
				break;
	        case 6: //線形グラデーション
	            g.setLinearGradient(bounds,
			            GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1),
			            GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2),
			            prop.gradientI, CommonGraphics.FILL);
	            fillFlag = true;
				break;
			case 7: //Xグラデーション
			    col = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
			    col2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);

			    // For image output the gradient is applied in four passes, each filling totalPath.
			    // The original clip is then restored and fillFlag stays false, so no extra fill
			    // follows.
			    if( g.type != CommonGraphics.IMAGE ){
					g.setXGradient(bounds, col, col2, prop.gradientX, false);
					fillFlag = true;
				} else {
					//----- イメージ出力時は4分割して描画 -----//
					Shape orgClip = g.getClip();
					for(int i = 0; i < 4; i++){
						g.setXGradient(bounds, col, col2, prop.gradientX, i);
						g.fill( totalPath );
					}
					//-------------------------------------------------------------//
					g.setClip( orgClip );
				}
				break;
			case 8: //円形グラデーション
                col = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
                col2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
                g.setRoundGradient(prop.roundGradientX, prop.roundGradientY,
                		prop.roundGradientRadius, col, col2,false,bounds);
                fillFlag = true;
                break;
			case 9: //中心点からの円形グラデーション
                col = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
                col2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
                // The gradient is centred on the shape's center point instead of the stored
                // gradient coordinates used in case 8.
                g.setRoundGradient(prop.cx, prop.cy,
                		prop.roundGradientRadius, col, col2,false,bounds);
                fillFlag = true;
                break;
		}
	    //塗りつぶし
	    if( fillFlag ) g.fill(totalPath);
        }

	    //枠線を描画
        if( (prop.fillingType == 0)
            || (prop.fillingType != 0 && prop.fillingOutline) ){
			double lineWidth = prop.getLineWidth();
			int width = Math.round( (float)(lineWidth) );
			// The rounded width is forced to at least 1 for any positive width. For example, 0.3
			// becomes 1, while 0 stays 0 and draws with width 0.
			if(width==0 && lineWidth>0d) width = 1; //線幅が1未満の場合は1とする

			int lnCap = g.endCap;
			int lnJoin = g.lineJoin;
			// A dashed line type overrides the graphics' cap and join with the fixed values 0 and
			// 2.
			if(prop.lineType > 0){//線種が指定されている場合は
				lnCap = 0;//線端種別と
				lnJoin = 2;//線結合種別を固定して描画
			}
			g.setStroke(width, lnCap, lnJoin, g.miterLimit, g.dashPhase, prop.lineType);

			//-----輪郭線-----//
			Color col = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor1);
			Color col2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor2);
			switch(prop.curvePattern){
		    case 0: //１色指定の場合は色を採用
				g.setColor(col, CommonGraphics.STROKE_FILL);
			    break;
			case 1: //線タイリング指定の場合は別色＋色を考慮して描画
				g.setLineTiling(prop.curveTileType, prop.curveTileLineWidth, prop.curveTileLineDist, prop.cx, prop.cy, col, col2, CommonGraphics.STROKE_FILL);
				break;
			case 2: //グラデーション指定の場合は別色＋色を考慮して描画
				g.setLinearGradient(getBoundsDouble(), col, col2, prop.curveGradientI, CommonGraphics.STROKE_FILL);
				break;
			}
			// Unlike the polygon component, the outline is the same totalPath that was filled.
			g.draw(totalPath);
        }
	}


	/**
	 * マスク描画用関数
	 */
	public void paintMask(CommonGraphics g){

	    // 塗りつぶし領域を取得する
	    Rectangle2D.Double bounds = getExactBoundsDouble();

	    // Mask mode paints in black only. Types 3 and 4 keep their own tiling shape, and every
	    // other positive type is a plain black fill.
	    if(prop.fillingType > 0){
			if(prop.fillingType == 3){
				g.lineFillPath(totalPath, prop.lineTileType,
                        prop.tileLineWidth, prop.tileLineDistance,
                        prop.cx, prop.cy, Color.BLACK);
			}else if(prop.fillingType == 4){
				prop.tileImageFilePath = prop.printDriver.getSearchPath(prop.tileImageFilePath);
				//イメージタイリングを設定できた場合のみ塗りつぶす
				if(g.setMaskImageTiling(bounds, prop.tileImageFilePath, prop.tileImageFitting, false)){
					g.fill(totalPath);
				}
			}else{
				g.setColor(Color.BLACK, CommonGraphics.FILL);
				g.fill(totalPath);
			}
		}

	    //枠線を描画
        if( (prop.fillingType == 0)
            || (prop.fillingType != 0 && prop.fillingOutline) ){
			double lineWidth = prop.getLineWidth();
			int width = Math.round( (float)(lineWidth) );
			if(width==0 && lineWidth>0d) width = 1; //線幅が1未満の場合は1とする

			int lnCap = g.endCap;
			int lnJoin = g.lineJoin;
			if(prop.lineType > 0){//線種が指定されている場合は
				lnCap = 0;//線端種別と
				lnJoin = 2;//線結合種別を固定して描画
			}
			g.setStroke(width, lnCap, lnJoin, g.miterLimit, g.dashPhase, prop.lineType);
			// The outline is always black in the mask, whatever curvePattern or colours are set.
			g.setColor(Color.BLACK, CommonGraphics.STROKE_FILL);
			g.draw(totalPath);
        }
	}

	/**
	 * コンポーネントの実際に占有する範囲を返します。
	 */
	public Rectangle2D.Double getExactBoundsDouble(){
		// The bounds come from the properties. They serve as the region for image tiling and
		// gradients in both paint methods.
		return prop.getBoundingRect();
	}



	/**
	 * 座標値を移動します。
	 */
	public void translate(double dx, double dy){
		//節点データ移動
		PolygonNode node = null;
		// Each node is shifted in place by the offset.
		for(int i = 0, end = prop.nodes.size(); i < end; i++){
			node = (PolygonNode)prop.nodes.get(i);
			node.x += dx;
			node.y += dy;
		}

		//中心点も移動
		prop.cx += dx;
		// The center moves with the nodes, so cx/cy stay in step for tiling and gradient origins.
		prop.cy += dy;

		// The path is rebuilt after the coordinates change, so the next paint draws the moved
		// shape.
		setGraphicData();
	}



	/**
	 * 角度を指定して座標値も変換します。
	 * @param angle 角度
	 */
	public void rotate(double x, double y, double angle){
		prop.rotate(angle);

		// After the properties rotate, the cached path is rebuilt to match.
		setGraphicData();
	}
}
