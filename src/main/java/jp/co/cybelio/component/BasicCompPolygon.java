/*
 * Draws a polygon or polyline component, with optional arrowheads, from its BasicPropPolygon
 * properties onto a CommonGraphics target. setGraphicData turns the properties into cached shapes:
 * totalPath for the fill, modifiedPath for the outline, and sArrow/eArrow for the arrowheads.
 * paint and paintMask only read those caches. translate and rotate change the properties and then
 * call setGraphicData again. Any code that edits the properties directly must therefore rebuild
 * the caches before the next paint, or the old shapes are drawn.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.PolygonNode;

/**
* 多角形コンポーネントクラス
*/
public class BasicCompPolygon extends AbstractBasicComponent {
	public static final String cvsid = "$Revision: 5.0 $";

	//======================================================================
	// インスタンス変数
	//======================================================================
	/**
	 * プロパティ
	 */
	BasicPropPolygon prop = null;

	/**
	 * グラフィックデータ（矢印部分を変形したパス）
	 */
	GeneralPath modifiedPath = null;

	/**
	 * 開始端側の矢じりエリア
	 */
	GeneralPath sArrow = null;

	/**
	 * 終了端側の矢じりエリア
	 */
	GeneralPath eArrow = null;


	//======================================================================
	// コンストラクタ
	//======================================================================
	/**
	 * プロパティを新規作成して、コンストラクタを生成します
	 */
	public BasicCompPolygon(){
		super();
		prop = new BasicPropPolygon();
		prop.component = this;
		// The shape caches are built at once so a freshly created component can be painted without
		// a further call.
		setGraphicData();
	}

	/**
	 * プロパティを指定して、コンストラクタを生成します
	 */
	public BasicCompPolygon(AbstractBasicProperties prop){
		super();
		// If the argument is not a BasicPropPolygon, prop stays null and no graphic data is built.
		if(prop instanceof BasicPropPolygon){
			this.prop = (BasicPropPolygon)prop;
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
		if(prop instanceof BasicPropPolygon){
			// The cached paths are not rebuilt here. They keep the previous properties' shapes
			// until setGraphicData runs.
			this.prop = (BasicPropPolygon)prop;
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
		// At least two nodes are needed. For example, a single node gives 1 > 1, which is false.
		return (prop.nodes.size() > 1);
	}

	/**
	 * 描画作業を始める前に、
	 * あらかじめ必要なデータをプロパティから求める
	 */
	public void setGraphicData(){
		totalPath = prop.toGeneralPath();
		// Updates cx/cy. Those values become the tiling and round-gradient origins used by paint
		// and paintMask.
		prop.setCenter(); // 中心点の計算
		// Arrowheads are built only for an open shape with a nonzero arrowPos. A closed polygon
		// always takes the else branch, even if an arrow position is set.
		if(prop.closed == false && prop.arrowPos != 0){
			Vector modifiedNodes = prop.modifyForArrow();
			modifiedPath = prop.polygonToGeneralPath(modifiedNodes);
			sArrow = prop.getStartArrow();
			eArrow = prop.getEndArrow();
		} else {
			// Sharing totalPath lets paint always draw modifiedPath without checking whether
			// arrows exist.
			modifiedPath = totalPath;
			sArrow = null;
			eArrow = null;
		}
	}

	/**
	 * ヘッド矢印のパスを取得する
	 */
	public GeneralPath getHeadArrow(){
		return sArrow;
	}

	/**
	 * テール矢印のパスを取得する
	 */
	public GeneralPath getTailArrow(){
		return eArrow;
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

	    g.windingRule = prop.windingRule;

	    // This check comes after the winding rule is copied, so the graphics state is updated even
	    // when nothing is drawn.
	    if (totalPath == null) return;

        // Type 0 means no fill. Only types 1 to 9 are handled, so any other positive value leaves
        // fillFlag false and fills nothing.
        if (prop.fillingType > 0){

            // This flag is set only by cases that load a paint into g. Those cases share the
            // single fill call after the switch.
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
	            // Line tiling draws into the path itself, which is why fillFlag stays false for
	            // this case.
	            g.lineFillPath(totalPath, prop.lineTileType,
		                    prop.tileLineWidth, prop.tileLineDistance,
		                    prop.cx, prop.cy, col);
			    fillFlag = false;
				break;
	        case 4: //イメージタイリング
				// The resolved search path is written back into the properties, so later paints
				// pass the already-resolved path.
				prop.tileImageFilePath = prop.printDriver.getSearchPath(prop.tileImageFilePath);
				// The fill happens only if the tiling image could be set up.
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

			    // In image output the X gradient is applied in four passes, each filling
			    // totalPath. fillFlag stays false so the shape is not filled a fifth time, and the
			    // saved clip is restored afterwards.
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
                // This is the same as case 8, except that the circle is centred on the computed
                // center point instead of the stored gradient point.
                g.setRoundGradient(prop.cx, prop.cy,
                		prop.roundGradientRadius, col, col2,false,bounds);
                fillFlag = true;
                break;
		}
	    //塗りつぶし
	    if( fillFlag ) g.fill(totalPath);
        }

	//枠線を描画
            if( prop.fillingType == 0
            || (prop.fillingType != 0 && prop.fillingOutline) ){

				double lineWidth = prop.getLineWidth();
				int width = Math.round( (float)(lineWidth) );
				// The width is rounded to the nearest integer, but any positive width is drawn at
				// least 1. For example, 0.4 rounds to 0 and becomes 1, 2.5 becomes 3, and 0 stays
				// 0.
				if(width==0 && lineWidth>0d) width = 1; //線幅が1未満の場合は1とする

				int lnCap = g.endCap;
				int lnJoin = g.lineJoin;
				// A dashed line type overrides the graphics' current cap and join with fixed
				// values of 0 and 2.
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
					// The tiling pattern is anchored at the shape's center cx/cy.
					g.setLineTiling(prop.curveTileType, prop.curveTileLineWidth, prop.curveTileLineDist, prop.cx, prop.cy, col, col2, CommonGraphics.STROKE_FILL);
					break;
				case 2: //グラデーション指定の場合は別色＋色を考慮して描画
					g.setLinearGradient(getBoundsDouble(), col, col2, prop.curveGradientI, CommonGraphics.STROKE_FILL);
					break;
				}
				// The outline is stroked along modifiedPath, not totalPath, so the arrowheads can
				// sit on the line ends.
				g.draw(modifiedPath);

				// 矢印部分の塗りつぶし
				if(Arrow.isSolid(prop.arrowType)){
					if(sArrow != null){
						g.fill(sArrow);
					}
					if(eArrow != null){
						g.fill(eArrow);
					}
				// 矢印部分の枠線描画
				} else {
					// 矢印用のストロークを設定
					g.setStroke(width, 1, 1, 1.0F, 0.0F, 0);

					if(sArrow != null) g.draw(sArrow);
					if(eArrow != null) g.draw(eArrow);
				}
            }
	}


	/**
	 * マスク描画用関数
	 */
	public void paintMask(CommonGraphics g){

	    // 塗りつぶし領域を取得する
	    Rectangle2D.Double bounds = getExactBoundsDouble();

	    //内部描画領域の塗りつぶし
	    //塗りつぶし種別によって塗りつぶし方法を変える

	    if (totalPath == null) return;

		// The mask ignores colours. Every fill type except 3 and 4 becomes a solid black fill of
		// totalPath, including the gradient types.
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
            if( prop.fillingType == 0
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

				//-----輪郭線-----//
				g.setColor(Color.BLACK, CommonGraphics.STROKE_FILL);
				g.draw(modifiedPath);

				// 矢印部分の塗りつぶし
				if(Arrow.isSolid(prop.arrowType)){
					if(sArrow != null){
						g.fill(sArrow);
					}
					if(eArrow != null){
						g.fill(eArrow);
					}
				// 矢印部分の枠線描画
				} else {
					// 矢印用のストロークを設定
					if(sArrow != null || eArrow != null){
						// The arrow stroke is set only when there is an arrowhead to draw.
						g.setStroke(width, 1, 1, 1.0F, 0.0F, 0);
					}

					if(sArrow != null) g.draw(sArrow);
					if(eArrow != null) g.draw(eArrow);
				}
            }
	}

	/**
	 * コンポーネントの実際に占有する範囲を返します。
	 */
	public Rectangle2D.Double getExactBoundsDouble(){
		// The bounds come from the properties, not from the cached paths. They are used as the
		// fill region for the image tiling and gradients in paint and paintMask.
		return prop.getBoundingRect();
	}



	/**
	 * 下位のVectornodeが持つ座標値（絶対座標値）をも移動します。
	 */
	public void translate(double dx, double dy){
		// Child Vectornode properties hold absolute coordinates, so they are shifted by the same
		// offset. Each entry is cast to BasicPropVectornodes.
		if(prop.subProperties != null){
			BasicPropVectornodes subProp = null;
			for(int i = 0; i < prop.subProperties.size(); i++){
				subProp = (BasicPropVectornodes)prop.subProperties.get(i);
				subProp.translate(dx, dy);
			}
		}

		//節点データ移動
		PolygonNode node = null;
		for(int i = 0, end = prop.nodes.size(); i < end; i++){
			node = (PolygonNode)prop.nodes.get(i);
			node.x += dx;
			node.y += dy;
		}

		//中心点も移動
		prop.cx += dx;
		// The center is moved by the same offset instead of being recomputed. setGraphicData then
		// recalculates it anyway.
		prop.cy += dy;

		// The shapes are rebuilt last, after every coordinate has moved.
		setGraphicData();
	}



	/**
	 * 角度を指定して座標値も変換します。
	 * @param angle 角度
	 */
	public void rotate(double x, double y, double angle){
		prop.rotate(angle);

		// Rotation changes the properties only, so the cached paths must be rebuilt here.
		setGraphicData();
	}
}
