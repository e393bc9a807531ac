package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/** 基本コンポーネント: フローチャート用リンク
 * @version 	$Revision: 5.0 $
 */
public class BasicCompFCLink  extends AbstractBasicComponent
{
	/**
	 * Revision tag only; nothing in this class reads it.
	 */
	public static final String cvsid = "$Revision: 5.0 $";
	
	/**	プロパティ */
	BasicPropFCLink prop = null;
	
	/** 基本コンポーネント: フローチャート用リンクのコンストラクタ
	 */
	public BasicCompFCLink()
	{
		// プロパティ設定
		prop = new BasicPropFCLink();
		// Back-reference so the property object can reach the component that owns it. This shape
		// has no label or sub-components.
		prop.component = this;
		
		setGraphicData();
	}
	
	/** 基本コンポーネント: フローチャート用リンクのコンストラクタ 
	 * 
	 * <br><br>
	 * <DL>
	 *   <DT>【処理概要】
	 *   <DD>このコンストラクタのパラメータに<B>properties</B>を持つ。
	 *       コンストラクタパラメータに<B>properties</B>を持つ構成要素の
	 *       テンプレート構想で使用されるもので、引数に以外で生成された
	 *       構成要素に対して<B>properties</B>を設定したい場合は、無引数
	 *       のコンストラクタでコンポーネントを生成し、コンポーネントに
	 *       setProperties(AbstractBasicProperties properties)メソッドでセットする。
	 * 
	 * <DT>【特記事項】
	 *   <DD>なし
	 * </DL>
	 * <br>
	 * @param	properties	コンポーネントプロパティ
	 */
	public BasicCompFCLink(AbstractBasicProperties properties)
	{
		// Any other property type leaves prop unset.
		if (properties instanceof BasicPropFCLink)
		{
			// プロパティ設定
			prop = (BasicPropFCLink)properties;
			prop.component = this;
			
			setGraphicData();
		}
	}
	
	/** コンポーネント生成時に呼ばれるメソッド 
	 */
	public void initialize() 
	{
	}

	/** コンポーネントプロパティを取得する 
	 * @return	プロパティ
	 */
	public AbstractBasicProperties getProperties() 
	{
		return prop;
	}
	
	/** コンポーネントプロパティを設定する 
	 * @param	properties	プロパティ
	 * @return	処理成功時はtrue、失敗時はfalse
	 */
	public boolean setProperties(AbstractBasicProperties properties) 
	{
		if (properties instanceof BasicPropFCLink)
		{
			// Only swaps the property object. It does not call setGraphicData, so totalPath keeps
			// the old shape until a refresh.
			prop = (BasicPropFCLink)properties;
			prop.component = this;
			return true;
		}
		return false;
	}
	
	/** コンポーネントの名前を取得する
	 * @return	コンポーネントの名前
	 */
	public String getName() 
	{
		return prop.name;
	}
	
	/** コンポーネントのデータが有効かどうかを判定する 
	 * @return	有効な場合はtrue、無効な場合はfalse
	 */
	public boolean isValidData() 
	{
		// Valid unless both end points coincide, so a zero-length link is rejected.
		return ((prop.x1 != prop.x2) || (prop.y1 != prop.y2)); 
	}

	/** コンポーネントの図形データを更新する 
	 */
	public void setGraphicData() 
	{
		totalPath = prop.toGeneralPath();
	}

	/** コンポーネントをグラフィックオブジェクトに描画する 
	 * @param	g	グラフィックオブジェクト
	 */
	@Override
	public void paint(CommonGraphics g)
	{
		//--- コンポーネントを描画
		g.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor), CommonGraphics.STROKE);
		// 線幅をセット
		double width = prop.getLineWidth();
		// Rounds to whole pixels, for example 2.5 gives 3 and 0.4 gives 0.
		int lineWidth = Math.round((float)width);
		if ((lineWidth == 0) && (width > 0))
		{
			// A thin but non-zero line would round to 0 and vanish, so it is drawn 1 pixel wide. A
			// width of exactly 0 stays 0.
			lineWidth = 1;
		}
		g.setStroke(lineWidth, g.endCap, g.lineJoin, g.miterLimit, g.dashPhase, 0);
		//--- 描画
		g.draw(totalPath);
	}
	
	/** コンポーネントをグラフィックオブジェクトにマスク描画する 
	 * @param	g	グラフィックオブジェクト
	 */
	@Override
	public void paintMask(CommonGraphics g)
	{
		//--- コンポーネントを描画
		g.setColor(Color.BLACK, CommonGraphics.STROKE);
		// 線幅をセット
		double width = prop.getLineWidth();
		int lineWidth = Math.round((float)width);
		if ((lineWidth == 0) && (width > 0))
		{
			lineWidth = 1;
		}
		g.setStroke(lineWidth, g.endCap, g.lineJoin, g.miterLimit, g.dashPhase, 0);
		//--- 描画
		g.draw(totalPath);
	}

	/** コンポーネントを囲むバウンドを取得する
	 * <DL>
	 *   <DT>【処理概要】
	 *   <DD>線幅を無視して、コンポーネントを囲むバウンドを取得する。<br>
	 *       このメソッドでは厳密なバウンドを取得する。
	 *   <DT>【特記事項】
	 *   <DD>なし
	 * </DL>
	 * <br>
	 * @return	コンポーネントを囲むバウンド
	 */
	public Rectangle2D.Double getExactBoundsDouble()
	{
		// リンクの外接四角形を取得
		Rectangle2D.Double bounds = new Rectangle2D.Double(prop.x1, prop.y1, 0, 0);
		// The box starts empty at (x1,y1) and grows to cover both end points and the points
		// (xa,ya) and (xb,yb).
		bounds.add(prop.x2, prop.y2);
		bounds.add(prop.xa, prop.ya);
		bounds.add(prop.xb, prop.yb);
		
		return bounds;
	}

	/** コンポーネントを指定された位置分だけ移動する
	 * @param	dx	X軸方向に移動する距離
	 * @param	dy	Y軸方向に移動する距離
	 */
	public void translate(double dx, double dy)
	{
		prop.x1 += dx;
		prop.y1 += dy;
		prop.x2 += dx;
		prop.y2 += dy;
		// Moves both end points, then rebuilds the path.
		setGraphicData();
	}
}
