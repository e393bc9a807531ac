/*
 * Holds an ellipse as a BasicPropOval, from which setGraphicData builds the inherited totalPath
 * that painting, masking and bounds all use. paint first fills the interior according to
 * fillingType, choosing among solid, gray-scaled, hatched, image-tiled and several gradient
 * paints, then strokes the outline when there is no fill or fillingOutline is set. paintMask
 * repeats that structure with every paint replaced by black while keeping widths, hatching and
 * image tiling. translate and rotate move both the corner (x, y) and the centre (cx, cy) by the
 * same offset and then rebuild the path.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * プロパティを持つ楕円コンポーネント
 *
 */
public  class BasicCompOval extends AbstractBasicComponent 
{
	/**
	 * リビジョン文字列
	 */
	public final static String cvsid = "$Revision: 5.0 $";

	/** コンポーネントを表すプロパティ */
	BasicPropOval prop = null;


	////////////////////////////////////////////////////////////////////
	// 生成系メソッド
	////////////////////////////////////////////////////////////////////

	/**
	 * デフォルトプロパティで生成
	 */
	public BasicCompOval()
	{
		prop = new BasicPropOval();
		prop.component = this;
		setGraphicData();
	}

	/**
	 * プロパティを指定して生成
	 * @param prop プロパティ
	 */
	public BasicCompOval(AbstractBasicProperties prop)
	{
		// Another property type is ignored, leaving prop null and no path built.
		if( prop instanceof BasicPropOval ){
			this.prop = (BasicPropOval)prop;
			this.prop.component = this;
			setGraphicData();
		}
	}

	/**
	 * 初期化メソッド。
	 * 特に何もしない。
	 */
	public void initialize()
	{
	}

	/**
	 * プロパティを返す。
	 */
	public AbstractBasicProperties getProperties()
	{
		return prop;
	}

	/**
	 * プロパティを設定する。
	 * @param prop 設定するプロパティ
	 * @return 引数がBasicPropOvalのインスタンスならtrue, そうでないならfalse
	 */
	public boolean setProperties(AbstractBasicProperties prop)
	{
		// Only the property is replaced; totalPath still describes the old one until
		// setGraphicData runs.
		if( prop instanceof BasicPropOval ){
			this.prop = (BasicPropOval)prop;
			this.prop.component = this;
			return true;
		}
		return false;
	}

	/**
	 * 名前を返す。
	 * @return 名前
	 */
	public String getName()
	{
		return prop.name;
	}

	/**
	 * 有効なデータの有無を判定する。
	 * 幅、高さがともに0より大きければtrueを返す。
	 * @return 有効なデータを持っているならtrue。そうでないならfalse。 
	 */
	public boolean isValidData()
	{
		// Both sides must be positive: a width of 10 with a height of 0 is invalid.
		if( prop.width > 0.0 && prop.height > 0.0 ) return true;
		return false;
	}

	/**
	 * 内部変数の設定を行う
	 */
	public void setGraphicData()
	{
		// Every paint step and bounds query reads this path, so it is rebuilt whenever position or
		// direction changes.
		totalPath = prop.toGeneralPath();
	}

	////////////////////////////////////////////////////////////////////
	//描画系メソッド
	////////////////////////////////////////////////////////////////////

	/**
	 * 描画を行う。
	 * プロパティの情報のみを用いる(状態に依存しない)。
	 */
	public void paint(CommonGraphics cg)
	{
		////////////////////////////////////////////////////////////////
		//楕円の各種サイズ取得
		Rectangle2D.Double recti = getExactBoundsDouble();
		
		if( totalPath == null ) return;

		////////////////////////////////////////////////////////////////
		//内部塗りつぶし設定(0は塗りつぶしなし)
		if( prop.fillingType > 0 ){
			// doFilling records whether a paint was set for the single fill after the switch;
			// cases that fill on their own, or whose setup fails, leave it false.
			boolean doFilling = false;
			switch( prop.fillingType )
			{
			////////////////////////////////////////////////
			//単色ペイント(濃淡)
			case 1:
				// The background colour is turned into a gray-scale shade chosen by grayScaleType
				// before filling.
				Color tempColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
				//濃淡を適用
				tempColor = GraphicUtility.getGrayScaleColor( tempColor.getRed(),
					tempColor.getGreen(), tempColor.getBlue(),
					prop.grayScaleType); 
					
				cg.setColor(tempColor, CommonGraphics.FILL);
				doFilling = true;
				break;
		
			////////////////////////////////////////////////
			//中間色塗潰
			case 2:
				// Case 2 fills with the background colour unchanged, without the gray-scale step
				// of case 1.
				cg.setColor(GraphicUtility.rgbStringToColor(prop.formInfo,
					prop.interiorBgColor), CommonGraphics.FILL);
				doFilling = true;
				break;

			////////////////////////////////////////////////
			//線網掛け 
			case 3:
				Color tempColor2 = GraphicUtility.rgbStringToColor(prop.formInfo,
					prop.interiorBgColor);
					
				// Line hatching fills the path itself, anchored at the oval's centre, so doFilling
				// stays false.
				cg.lineFillPath(totalPath,prop.lineTileType,prop.tileLineWidth, 
					prop.tileLineDistance, prop.cx, prop.cy,tempColor2);
				break;

			////////////////////////////////////////////////
			//画像網掛け
			case 4:
				// The resolved search path is written back into prop, so later calls start from
				// the already resolved path.
				prop.tileImageFilePath = prop.printDriver.getSearchPath(prop.tileImageFilePath);
				// The interior is filled only if image tiling could be set; otherwise it stays
				// empty.
				doFilling = cg.setImageTiling(
					recti, prop.tileImageFilePath, prop.tileImageFitting, false);
				break;

			////////////////////////////////////////////////
			//単純グラデーション
			case 5:
				Color tempColor3 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				Color tempColor4 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
				cg.setLinearGradient(prop.gradientX1, prop.gradientY1, tempColor3, 
					prop.gradientX2, prop.gradientY2, tempColor4, recti, prop.gradientCyclic,
					CommonGraphics.FILL);
				doFilling = true;
				break;
			////////////////////////////////////////////////
			//4角形グラデーションのうち1つを設定
			case 6:
				Color tempColor5 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				Color tempColor6 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
				// This variant picks one of the rectangle gradients by gradientI and spans the
				// exact bounds instead of two explicit points.
				cg.setLinearGradient(recti, tempColor5, tempColor6,
					prop.gradientI, CommonGraphics.FILL);
				doFilling = true;
				break;

			////////////////////////////////////////////////
			//直線多段階グラデーション
			case 7:
				Color tempColor7 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				Color tempColor8 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
				// Non-image output sets one multi-step gradient and fills once below; image output
				// instead paints four passes directly.
				if( cg.type != CommonGraphics.IMAGE ){
					//通常の出力形式ならそのまま
					cg.setXGradient(recti, tempColor7, tempColor8, prop.gradientX, false);
					doFilling = true;
				}else{
					//IMAGE出力では4回描きだし
					//これを行うためにはクリッピングに使ったShapeを保存する必要がある
					Shape tempClip = cg.getClip();
					//四回繰り返しで画像作成
					for(int i=0;i<4;i++){
						// Each pass sets the gradient for index i and fills at once, so doFilling
						// stays false, and the clip saved before the loop is restored afterwards.
						cg.setXGradient(recti, tempColor7, tempColor8, prop.gradientX, i);
						cg.fill(totalPath);
					}
					cg.setClip(tempClip);//クリップを元に戻す
				}
				break;

			////////////////////////////////////////////////
			//円グラデーション
			case 8:
				Color tempColor9 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				Color tempColor10 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);

				// Case 8 centres the radial gradient at the configured point, while case 9 pins it
				// to the oval's centre (cx, cy).
				cg.setRoundGradient(prop.roundGradientX, prop.roundGradientY,
					prop.roundGradientRadius, tempColor9, tempColor10, false, recti);

				doFilling = true;
				break;

			////////////////////////////////////////////////
			//円グラデーション（楕円の中心で静止、半径一定）
			case 9:
				Color tempColor11 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
				Color tempColor12 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);

				cg.setRoundGradient(prop.cx, prop.cy,
					prop.roundGradientRadius, tempColor11, tempColor12, false, recti);

				doFilling = true;
				break;

			}//switch( prop.fillingType )

			if( doFilling ) cg.fill(totalPath);

		}//if( prop.fillingType > 0 )


		////////////////////////////////////////////////////////////////
		//線情報の設定
		////////////////////////////////////////////////////////////////
		if( prop.fillingType == 0
		 || ( prop.fillingType > 0 && prop.fillingOutline ) )
		{
			// The outline is drawn when there is no fill or fillingOutline is true, so a negative
			// fillingType draws nothing at all; width rounding turns 0.3 into 1 as in the line
			// component.
			double ddtemp = prop.getLineWidth();
			int tempLineWidth = Math.round((float)ddtemp);
			if( tempLineWidth == 0 && ddtemp > 0.0 ) tempLineWidth = 1;
			//各設定子を取得
			int end_cap = cg.endCap;
			int line_join = cg.lineJoin;
			// Positive line types force butt caps and bevel joins; otherwise the caps and joins
			// already held by cg are kept.
			if( prop.lineType > 0 ){
				//バット端・ベベル結合
				end_cap = 0;
				line_join = 2;
			}
			cg.setStroke(tempLineWidth,end_cap,line_join,
				cg.miterLimit, cg.dashPhase, prop.lineType);


			////////////////////////////////////////////////////////////////
			//曲線色の設定
			Color tempColor1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor1);
			// The outline starts from curveColor1; unlike the line component there is no separate
			// line-colour override.
			Color tempColor2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor2);

			switch( prop.curvePattern )
			{
			////////////////////////////////////////////////////////////
			//実線の場合
			case 0:
				cg.setColor(tempColor1, CommonGraphics.STROKE_FILL);
				break;

			////////////////////////////////////////////////////////////
			//無地網掛けの場合
			case 1:
				cg.setLineTiling(prop.curveTileType,
					prop.curveTileLineWidth, prop.curveTileLineDist,
					prop.cx, prop.cy, //中心を起点とする
					tempColor1, tempColor2, CommonGraphics.STROKE_FILL);
				break;

			////////////////////////////////////////////////////////////
			//直線グラデーションの場合
			case 2:
				Rectangle2D.Double recti2 = getBoundsDouble();
				// The outline gradient spans the component bounds, with curveGradientI selecting
				// its form.
				cg.setLinearGradient(recti2,tempColor1, tempColor2,
					prop.curveGradientI, CommonGraphics.STROKE_FILL);
				break;

			}//switch( prop.curvePattern )

			cg.draw(totalPath);

		}

	}

	/**
	 * マスクイメージを生成する。
	 * 指定が必要な線色等はすべて黒つぶしに置き換え、
	 * 指定が不必要なもの(線幅など)は同一のものを使う。
	 */
	public void paintMask(CommonGraphics cg)
	{
		////////////////////////////////////////////////////////////////
		//楕円の各種サイズ取得
		Rectangle2D.Double recti = getExactBoundsDouble();
		
		if( totalPath == null ) return;

		////////////////////////////////////////////////////////////////
		//通常の内部塗りつぶし
		if( prop.fillingType > 0 ){

			////////////////////////////////////////////////
			//線網掛け 
			if( prop.fillingType == 3 ){
				// The mask keeps the hatching geometry of case 3 but draws it in black.
				cg.lineFillPath(totalPath,prop.lineTileType,prop.tileLineWidth, 
					prop.tileLineDistance, prop.cx, prop.cy,Color.BLACK);

			//単純な画像網掛け(マスクイメージ使用)
			}else if( prop.fillingType == 4 ){
				prop.tileImageFilePath = prop.printDriver.getSearchPath(prop.tileImageFilePath);
				// Image tiling uses the mask variant, and the fill runs only if it could be set.
				if( cg.setMaskImageTiling(
					recti, prop.tileImageFilePath, prop.tileImageFitting, false)
				)
					cg.fill(totalPath);

			//それ以外の通常の場合
			}else{
				// Every other fill type, gradients included, becomes a plain black fill of the
				// path.
				cg.setColor(Color.BLACK,CommonGraphics.FILL);
				cg.fill(totalPath);
			}

		}//if( prop.fillingType > 0 )


		////////////////////////////////////////////////////////////////
		//線情報の設定
		////////////////////////////////////////////////////////////////
		if( prop.fillingType == 0
		 || ( prop.fillingType > 0 && prop.fillingOutline ) )
		{
			double ddtemp = prop.getLineWidth();
			int tempLineWidth = Math.round((float)ddtemp);
			if( tempLineWidth == 0 && ddtemp > 0.0 ) tempLineWidth = 1;
			//各設定子を取得
			int end_cap = cg.endCap;
			int line_join = cg.lineJoin;
			if( prop.lineType > 0 ){
				//バット端・ベベル結合
				end_cap = 0;
				line_join = 2;
			}
			cg.setStroke(tempLineWidth,end_cap,line_join,
				cg.miterLimit, cg.dashPhase, prop.lineType);


			////////////////////////////////////////////////////////////////
			//曲線色の設定
			cg.setColor(Color.BLACK, CommonGraphics.STROKE_FILL);

			// Only the stroke settings carry over from paint; the outline is solid black whatever
			// curvePattern says.
			cg.draw(totalPath);

		}

	}

	////////////////////////////////////////////////////////////////////
	// 図形特性取得系メソッド
	////////////////////////////////////////////////////////////////////

	/**
	 * コンポーネントを表す厳密なboundsを返す。
	 * 形状などを考慮する
	 * @return コンポーネントの厳密なbounds
	 */
	public Rectangle2D.Double getExactBoundsDouble()
	{
		// Bounds come from totalPath, so setGraphicData must have run; the values are copied into
		// a new rectangle.
		Rectangle2D.Double tempbounds = new Rectangle2D.Double();
		tempbounds.setRect(totalPath.getBounds2D());
		return tempbounds;
	}


	/**
	 * コンポーネントを平行移動する。
	 * @param tx x方向移動量
	 * @param ty y方向移動量
	 */
	public void translate(double tx, double ty)
	{
		// Corner and centre are stored separately and both must move: x 10 and cx 30 with tx 5
		// become 15 and 35.
		prop.x += tx;
		prop.y += ty;
		prop.cx += tx;
		prop.cy += ty;
		setGraphicData();
	}

	/**
	 * コンポーネントを回転する。
	 * @param rcx 回転中心のX座標
	 * @param rcy 回転中心のY座標
	 * @param radians 回転の角度(ラジアン単位0〜2π)
	 */
	public void rotate(double rcx, double rcy, double radians)
	{
		// The centre is moved around (rcx, rcy) and the corner follows it. The angle is
		// subtracted in degrees: π/2 lowers direction by 90.
		Point2D.Double c = Geometry.rotate(rcx, rcy, radians, prop.cx, prop.cy);
		// The offset is the centre's movement: if (10,0) rotated about the origin lands at (0,10),
		// mx is -10 and my is 10, and the same shift is applied to x and y.
		double mx = c.x - prop.cx;
		double my = c.y - prop.cy;
		prop.x += mx;
		prop.y += my;
		prop.cx += mx;
		prop.cy += my;
		prop.direction -= Math.toDegrees(radians);
		// Rebuilding applies the new position and direction to totalPath.
		setGraphicData();
	}

}//class
