package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/** 基本コンポーネント: フローチャート用直接アクセス記憶装置
 * @version 	$Revision: 5.0 $
 */
public class BasicCompFCDirAccStorage extends AbstractBasicComponent
{
	/**
	 * Revision tag only; nothing in this class reads it.
	 */
	public static final String cvsid = "$Revision: 5.0 $";
	
	/**	プロパティ */
	BasicPropFCDirAccStorage prop = null;
	/**	テキストコンポーネント */
	BasicCompText text = null;
	
	/** 基本コンポーネント: フローチャート用直接アクセス記憶装置のコンストラクタ 
	 */
	public BasicCompFCDirAccStorage()
	{
		// プロパティ設定
		prop = new BasicPropFCDirAccStorage();
		// Back-reference so the property object can reach the component that owns it.
		prop.component = this;
		
		// テキストコンポーネント設定
		text = new BasicCompText();
		// The text is bound to sub-property 0, so the label's settings live inside this shape's
		// property object.
		text.setProperties((BasicPropText)(prop.getSubProperties().get(0)));
		
		// サブコンポーネント設定
		subComponents = new Vector<AbstractBasicComponent>();
		// Registered as a sub-component so code that walks subComponents also reaches the label.
		subComponents.add(text);
		
		// Must come after text is created, because setGraphicData calls setText, which uses text.
		setGraphicData();
	}
	
	/** 基本コンポーネント: フローチャート用直接アクセス記憶装置のコンストラクタ 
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
	public BasicCompFCDirAccStorage(AbstractBasicProperties properties)
	{
		// Any other property type leaves prop, text and subComponents unset.
		if (properties instanceof BasicPropFCDirAccStorage)
		{
			// プロパティ設定
			prop = (BasicPropFCDirAccStorage)properties;
			prop.component = this;
			
			// テキストコンポーネント設定
			text = new BasicCompText();
			text.setProperties((BasicPropText)(prop.getSubProperties().get(0)));
			
			// サブコンポーネント設定
			subComponents = new Vector<AbstractBasicComponent>();
			subComponents.add(text);
			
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
		if (properties instanceof BasicPropFCDirAccStorage)
		{
			// Swaps the property object and binds the text to its first sub-property. It does not
			// call setGraphicData, so totalPath keeps the old shape until a refresh.
			prop = (BasicPropFCDirAccStorage)properties;
			prop.component = this;
			if (text != null) text.setProperties((BasicPropText)(prop.getSubProperties().get(0)));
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
		// A zero or negative width or height makes the shape invalid.
		return ((prop.width > 0) && (prop.height > 0)); 
	}

	/** コンポーネントの図形データを更新する 
	 */
	public void setGraphicData() 
	{
		totalPath = prop.toGeneralPath();
		// The label position depends on the shape, so it is refreshed every time the path is
		// rebuilt.
		setText();	// テキスト設定
	}

	/** サブコンポーネントを取得する
	 * <br><br>
	 * <DL>
	 *   <DT>【処理概要】
	 *   <DD>このコンポーネント内で使用されるテキストコンポーネントを取得する。
	 *       
	 *   <DT>【特記事項】
	 *   <DD>なし 
	 * </DL>
	 * <br>
	 * @return	サブコンポーネント
	 */
	public AbstractBasicComponent getSubComponent()
	{
		return text;
	}

	/** コンポーネントをグラフィックオブジェクトに描画する 
	 * @param	g	グラフィックオブジェクト
	 */
	@Override
	public void paint(CommonGraphics g)
	{
		//--- 内部を描画（透明でない場合）
		if (!prop.transparency)
		{
			g.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor), CommonGraphics.FILL);
			g.fill(totalPath);
		}
		
		//--- コンポーネントを描画
		g.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor), CommonGraphics.STROKE);
		// 線幅をセット
		double width = prop.getLineWidth();
		// Rounds to whole pixels, for example 2.5 gives 3 and 0.4 gives 0.
		int lineWidth = Math.round((float)width);
		if ((lineWidth == 0) && (width > 0))
		{
			// A thin but non-zero line such as 0.4 would round to 0 and vanish, so it is drawn 1
			// pixel wide. A width of exactly 0 stays 0.
			lineWidth = 1;
		}
		g.setStroke(lineWidth, g.endCap, g.lineJoin, g.miterLimit, g.dashPhase, 0);
		//--- 描画
		g.draw(totalPath);
		
		//--- テキストを描画
		text.paint(g);
	}
	
	/** コンポーネントをグラフィックオブジェクトにマスク描画する 
	 * @param	g	グラフィックオブジェクト
	 */
	@Override
	public void paintMask(CommonGraphics g)
	{
		//--- 内部を描画（透明でない場合）
		if (!prop.transparency)
		{
			// The mask ignores the configured colours and paints every covered pixel black.
			g.setColor(Color.BLACK, CommonGraphics.FILL);
			g.fill(totalPath);
		}
		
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
		
		//--- テキストを描画
		text.paintMask(g);
	}

	/** コンポーネントを囲むバウンドを取得する
	 * <DL>
	 *   <DT>【処理概要】
	 *   <DD>線幅を無視して、コンポーネントを囲むバウンドを取得する。<br>
	 *       このメソッドでは厳密なバウンドを取得する。<br>
	 *       テキストなど不定バウンドを有するコンポーネントに関しては取得したバウンド内に
	 *       テキストが収まるかわからないので、テキストのバウンドを
	 *       余分に加えたバウンドを取得する。
	 *   <DT>【特記事項】
	 *   <DD>なし
	 * </DL>
	 * <br>
	 * @return	コンポーネントを囲むバウンド
	 */
	public Rectangle2D.Double getExactBoundsDouble()
	{
		// 図形部分の外接四角形を取得
		Rectangle2D.Double bounds = new Rectangle2D.Double(
								prop.cx-prop.width/2,
								prop.cy-prop.height/2,
								prop.width,
								prop.height);
		// テキスト部分の外接四角形を取得
		Rectangle2D.Double rect = text.getBoundsDouble();
		// A label with no bounds adds nothing. For example cx=100, width=40 gives x from 80 to
		// 120.
		if (rect != null)
		{
			// 図形部分の外接四角形にテキスト部分の外接四角形を加える
			bounds.add(rect);
		}
		
		return bounds;
	}

	/** コンポーネントを指定された位置分だけ移動する
	 * @param	dx	X軸方向に移動する距離
	 * @param	dy	Y軸方向に移動する距離
	 */
	public void translate(double dx, double dy)
	{
		prop.cx += dx;
		prop.cy += dy;
		// Only the centre moves. The path and the label position are rebuilt from it.
		setGraphicData();
	}
	
	/** テキスト設定 
	 */
	public void setText()
	{
		// テキストの座標を設定
		BasicPropText prop0 = (BasicPropText)(prop.subProperties.get(0));
		prop0.x = prop.getTextX();
		prop0.y = prop.getTextY();
		
		// グラフィック生成
		prop0.rotation = 0;
		// Rotation and direction are reset on every refresh, so the label always stays horizontal
		// whatever was stored.
		prop0.direction = 0;
		text.setGraphicData();
	}
}
