/*
 * Holds a straight line, optionally with arrowheads, as a BasicPropLine plus shapes derived from
 * it: modifiedPath, the shaft actually drawn, and sArrow/eArrow, the heads. setGraphicData
 * rebuilds these and the inherited totalPath from the property's endpoints, so the default
 * constructor, translate and rotate call it after coordinates change. paint strokes the shaft with
 * the property's width, dash and colour pattern, then fills or outlines the heads; paintMask walks
 * the same steps with every colour forced to black. Bounds come from totalPath, the unshortened
 * line.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.Arrow;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * BasicCompLineは線(直線・矢印線)を表す。
 * 矢印線を表す際に、始点・終点の座標を矢印のサイズだけ修正する。
 * 修正を行うための内部変数modifiedPathを持つ。
 * 矢印を表すsArrow, eArrowもインスタンス変数として持つ。
 *
 */
public class BasicCompLine extends AbstractBasicComponent
{
	/**
	 * リビジョン文字列
	 */
	public final static String cvsid = "$Revision: 5.0 $";

	/** コンポーネントを表すプロパティ */
	BasicPropLine prop = null;
	/** 矢印のサイズを考慮して修正された始点および終点座標を持つPathインスタンス */
	GeneralPath modifiedPath = null;
	/** 矢印の始点側 */
	GeneralPath sArrow = null;
	/** 矢印の終点側 */
	GeneralPath eArrow = null;


	////////////////////////////////////////////////////////////////////
	// 生成系メソッド
	////////////////////////////////////////////////////////////////////

	/**
	 * デフォルトプロパティで生成
	 */
	public BasicCompLine()
	{
		prop = new BasicPropLine();
		prop.component = this;
		setGraphicData();
	}

	/**
	 * プロパティを指定して生成
	 * @param prop プロパティ
	 */
	public BasicCompLine(AbstractBasicProperties prop)
	{
		// Any other property type is ignored, leaving prop null and no paths built.
		if( prop instanceof BasicPropLine ){
			this.prop = (BasicPropLine)prop;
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
	 * プロパティを返す
	 */
	public AbstractBasicProperties getProperties()
	{
		return prop;
	}

	/**
	 * プロパティを設定する。
	 * @param prop 設定するプロパティ
	 * @return 引数がBasicPropLineのインスタンスならtrue, そうでないならfalse
	 */
	public boolean setProperties(AbstractBasicProperties prop)
	{
		// Only the property is swapped; the paths keep describing the old one until setGraphicData
		// runs again.
		if( prop instanceof BasicPropLine ){
			this.prop = (BasicPropLine)prop;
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
	 * 有効なデータを持っているか判定する。
	 * 両端の座標が一致していないければtrueを返す。
	 * @return 有効なデータを持ってるならtrue。そうでないならfalse。
	 */
	public boolean isValidData()
	{
		// A zero-length line such as (5,5)-(5,5) is invalid; a difference in either coordinate
		// makes it valid.
		if( prop.x1 != prop.x2 || prop.y1 != prop.y2 ) return true;
		return false;
	}

	/**
	 * 内部変数の設定を行う
	 */
	public void setGraphicData()
	{
		totalPath = prop.toGeneralPath();
		if( prop.arrowPos == 0 ){
			//矢印線でないなら
			modifiedPath = totalPath;
			sArrow = null;
			eArrow = null;
		}else{
			//矢印仕様を考慮するためにprop.xi, prop.yiは変更すべきでない。
			Line2D.Double tempLine = prop.modifyForArrow();
			modifiedPath = new GeneralPath(tempLine);
			//矢印用Pathの生成
			sArrow = prop.getStartArrow();
			eArrow = prop.getEndArrow();
		}
	}

	/**
	 * 始点側の矢印を返す
	 * @return 始点側の矢印(矢印が無いnullを返す)
	 */
	public GeneralPath getHeadArrow()
	{
		return sArrow;
	}

	/**
	 * 終点側の矢印を返す
	 * @return 終点側の矢印(矢印が無いいnullを返す)
	 */
	public GeneralPath getTailArrow()
	{
		return eArrow;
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
		//線情報の設定
		double ddtemp = prop.getLineWidth();
		int tempLineWidth = Math.round((float)ddtemp);
		// Rounding keeps the stroke an int: 1.5 becomes 2, while a positive width under 0.5 such
		// as 0.3 rounds to 0 and is raised to 1 so the line stays visible; exactly 0 stays 0.
		if( tempLineWidth == 0 && ddtemp > 0.0 ) tempLineWidth = 1;
		//各設定子を取得
		int end_cap = cg.endCap;
		int line_join = cg.lineJoin;
		// A positive line type switches to butt caps and bevel joins; type 0 keeps the cap and
		// join cg already holds.
		if( prop.lineType > 0 ){
			//バット端・ベベル結合
			end_cap = 0;
			line_join = 2;
		}
		cg.setStroke(tempLineWidth,end_cap,line_join,
			cg.miterLimit, cg.dashPhase, prop.lineType);


		////////////////////////////////////////////////////////////////
		//曲線色の設定
		//線色があるなら線色のみを設定
		Color tempColor1;
		// An explicit line colour takes precedence over the first curve colour; the second curve
		// colour only matters for hatching and gradient.
		if( prop.color != null ){
			tempColor1 = GraphicUtility.rgbStringToColor(prop.formInfo,prop.color);
		}else{
			tempColor1 = GraphicUtility.rgbStringToColor(prop.formInfo,prop.curveColor1);
		}
		Color tempColor2 = GraphicUtility.rgbStringToColor(prop.formInfo,prop.curveColor2);
		
		// A pattern other than 0, 1 or 2 sets no paint, so the shaft is drawn with whatever paint
		// cg already has.
		switch( prop.curvePattern )
		{
		////////////////////////////////////////////////////////////
		//実線の場合
		case 0:
			cg.setColor(tempColor1, CommonGraphics.STROKE_FILL);
			break;

		////////////////////////////////////////////////////////////
		//網掛けの場合
		case 1:
			// Hatching is anchored at the midpoint of the full line: endpoints (0,0) and (10,4)
			// give the origin (5,2).
			cg.setLineTiling(prop.curveTileType,
				prop.curveTileLineWidth, prop.curveTileLineDist,
				(prop.x1+prop.x2)/2.0, (prop.y1+prop.y2)/2.0,
				tempColor1, tempColor2, CommonGraphics.STROKE_FILL);
			break;

		////////////////////////////////////////////////////////////
		//直線グラデーションの場合
		case 2:
			// The non-cyclic gradient runs from the first colour at the start point to the second
			// at the end point.
			Rectangle2D.Double recti = getBoundsDouble();
			cg.setLinearGradient(prop.x1, prop.y1, tempColor1,
				prop.x2, prop.y2, tempColor2, recti, false,
				CommonGraphics.STROKE_FILL);
			break;

		}//switch( prop.curvePattern )


		////////////////////////////////////////////////////////////////
		//線の描画
		cg.draw(modifiedPath);


		////////////////////////////////////////////////////////////////
		//矢印の描画
		if( Arrow.isSolid(prop.arrowType) ){
			//単純な塗りつぶし
			if( sArrow != null ) cg.fill(sArrow);
			if( eArrow != null ) cg.fill(eArrow);

		}else{
			//矢印が存在する場合は、ラウンドにするなどの指定を考慮する
			if( sArrow != null || eArrow != null )
				cg.setStroke(tempLineWidth,1,
					1,1,0, 0);

			//複雑な形の場合
			if( sArrow != null ) cg.draw(sArrow);
			// When at least one head exists, outlined heads are stroked after the shaft with cap,
			// join and miter values of 1 and line type 0 instead of prop.lineType, but with the
			// paint chosen above; filled heads reuse that paint too.
			if( eArrow != null ) cg.draw(eArrow);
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
		//線情報の設定
		double ddtemp = prop.getLineWidth();
		int tempLineWidth = Math.round((float)ddtemp);
		// Same width rounding as paint; the mask then uses butt caps and bevel joins whatever the
		// line type.
		if( tempLineWidth == 0 && ddtemp > 0.0 ) tempLineWidth = 1;
		//マスクでは常にバット端・ベベル結合を使う
		cg.setStroke(tempLineWidth,0,2,
			cg.miterLimit, cg.dashPhase, prop.lineType);


		////////////////////////////////////////////////////////////////
		//曲線色の設定
		//線色があるなら線色のみを設定
		Color tempColor1;
		if( prop.color != null ){
			tempColor1 = Color.BLACK;
		}else{
			tempColor1 = Color.BLACK;
		}
		Color tempColor2 = Color.BLACK;
		
		switch( prop.curvePattern )
		{
		////////////////////////////////////////////////////////////
		//実線の場合
		case 0:
			cg.setColor(tempColor1, CommonGraphics.STROKE_FILL);
			break;

		////////////////////////////////////////////////////////////
		//網掛けの場合
		case 1:
			// Unlike paint, the black hatching origin is moved back by half the tile line distance
			// on both axes: midpoint (5,2) with distance 4 gives (3,0).
			cg.setLineTiling(prop.curveTileType,
				prop.curveTileLineWidth, prop.curveTileLineDist,
				(prop.x1+prop.x2)/2.0-prop.curveTileLineDist/2.0, 
				(prop.y1+prop.y2)/2.0-prop.curveTileLineDist/2.0,
				tempColor1, tempColor2, CommonGraphics.STROKE_FILL);
			break;

		////////////////////////////////////////////////////////////
		//直線グラデーションの場合
		case 2:
			Rectangle2D.Double recti = getBoundsDouble();
			cg.setLinearGradient(prop.x1, prop.y1, tempColor1,
				prop.x2, prop.y2, tempColor2, recti, false,
				CommonGraphics.STROKE_FILL);
			break;

		}//switch( prop.curvePattern )


		////////////////////////////////////////////////////////////////
		//線の描画
		cg.draw(modifiedPath);


		////////////////////////////////////////////////////////////////
		//矢印の描画
		if( Arrow.isSolid(prop.arrowType) ){
			//単純な塗りつぶし
			if( sArrow != null ) cg.fill(sArrow);
			if( eArrow != null ) cg.fill(eArrow);

		}else{
			//ラウンドにするなどの指定を考慮する
			cg.setStroke(tempLineWidth,1,
				1,1,0, 0);

			//複雑な形の場合
			if( sArrow != null ) cg.draw(sArrow);
			if( eArrow != null ) cg.draw(eArrow);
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
		// Copies the bounds of the full, unshortened line path into a new rectangle.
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
		prop.x1 += tx;
		prop.y1 += ty;
		prop.x2 += tx;
		prop.y2 += ty;
		// Rebuilding makes the shaft, heads and bounds follow the new endpoints; without it paint
		// would draw the old position.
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
		// Each endpoint is rotated about (rcx, rcy) separately, which turns the whole segment.
		Point2D.Double tempPoint = Geometry.rotate(rcx, rcy, radians, prop.x1, prop.y1);
		prop.x1 = tempPoint.x;
		prop.y1 = tempPoint.y;

		tempPoint = Geometry.rotate(rcx, rcy, radians, prop.x2, prop.y2);
		prop.x2 = tempPoint.x;
		prop.y2 = tempPoint.y;

		setGraphicData();
	}

}//class
