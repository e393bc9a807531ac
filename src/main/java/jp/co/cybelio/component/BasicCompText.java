/*
 * Draws one text component and works out where it sits, using a BasicPropText object that links
 * back to this component. setGraphicData resolves the fonts through the print driver, measures the
 * text and moves the draw origin (preferredX/Y) to match the alignment, or spreads the spare space
 * as pitch. paint splits the text into plain runs drawn with drawText and registered soft-font
 * characters drawn afterwards as bitmaps, and in field mask mode it hides characters that overlap
 * a mask. getExactBoundsDouble measures and caches the unrotated box and the pure text size that
 * paint reuses for gradients, and getBoundsDouble rotates that box. After the text, font or size
 * changes, setGraphicData must run again, because only it and translate clear the cached box.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.EMFGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicDefinition;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.TextDimension;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.DriverSoftFontManager;
import jp.co.cybelio.vfreport.Position;

/***
 * 
 * 文字コンポーネント
 * 
 * <pre>
 *                      文字コンポーネントのプロパティーをもち、画面やイメージ
 *                      データへコンポーネントの描画を行う。
 *  
 *                      プロパティーに設定されたデータをコンポーネント描画に反映さ
 *                      せるには、setGraphicData()メソッドを実行する。
 *                   
 * </pre>
 * 
 */
public class BasicCompText extends AbstractBasicComponent 
{
	/** RCSバージョン */
	public static final String cvsid = "$Revision: 5.9 $";

	
	/** プロパティクラスのオブジェクト */
	BasicPropText prop = null;

	/** テキストの幅（はみ出し・縁取りを含まない） */
	double pureWidth;
	/** テキストの高さ（はみ出し・縁取りを含まない） */
	double pureHeight;
	
	/** 回転前の外接矩形のキャッシュ */
	Rectangle2D.Double exactBoundingRect;
	

	
	/**
     * 文字コンポーネントクラスを生成します。
     */
	public BasicCompText() 
	{
		// getRatios runs before setGraphicData because setGraphicData reads the ratio fields; the
		// back link lets the property object reach this component.
		prop = new BasicPropText();	
		prop.getRatios();
		prop.component = this;
		setGraphicData();		
	}	

	
	/**
     * 文字コンポーネントクラスを生成します。
     * @param prop コンポーネントプロパティ
     */
	public BasicCompText(AbstractBasicProperties prop) 
	{
		// A property object that is not a BasicPropText is ignored, so prop stays null and no
		// position is computed.
		if (prop instanceof BasicPropText)
		{
			this.prop = (BasicPropText)prop;
			this.prop.getRatios();
			this.prop.component = this;
			setGraphicData();
		}	
	}

	
	/**
	 * 文字オブジェクトを初期化します。（処理なし）
	 */
	public void initialize() 
	{		
	}	

	
	/**
	 * プロパティーオブジェクトを返します。
	 * @return コンポーネントのプロパティーオブジェクトを返します。
     */
	@Override
	public AbstractBasicProperties getProperties() 
	{		
		return prop;
	}

	
	/**
	 * プロパティーオブジェクトを設定します。
	 * @param prop セットしたいプロパティーオブジェクト
	 * @return 設定できた場合はtrue
     */
	public boolean setProperties(AbstractBasicProperties prop) 
	{		
		// Uses the same setup steps as the constructor; a non-text property returns false and
		// keeps the current property object.
		if (prop instanceof BasicPropText)
		{
			this.prop = (BasicPropText)prop;
			this.prop.getRatios();
			this.prop.component = this;
			setGraphicData();
			return true;
		}

		return false;
	}

	
	/** 
	 * 文字コンポーネントに設定された名前を返します。
	 * @return 文字コンポーネントに設定された名前
	 */
	public String getName()
	{
		return prop.name;
	}

	
	/**
	 * コンポーネントデータの有効性をテストします。
	 * @return 表示内容有効ならtrueを、無効ならfalse
	 */
	public boolean isValidData()
	{
		// Only the length is checked, so text made of spaces or control codes counts as valid.
		return (prop.strText.length() > 0);
	}

	
	/** 
	 * コンポーネントが持っている文字の取得
	 * @return コンポーネントに設定されている文字列
	 */
	public String getText()
	{
		// The null check lets callers read a component whose text was never set.
		return prop.strText == null ? null : prop.strText.getFullString();
	}

	
	/** 
	 * コンポーネントに文字をセットする。
	 * @param str 文字列
	 */
	public void setText(String str)
	{
		// The text is replaced without recomputing the position or clearing the cached bounds, so
		// setGraphicData must follow for both to match the new text.
		prop.strText = prop.printDriver.getClusteredString(str);
	}

	/** 
	 * 配置に応じて描画位置を再計算する。
	 */
	@Override
	public void  setGraphicData()
	{
		// A null font makes the size come from prop.point and the font from the font numbers.
		setGraphicData(null);
	}

	
	/** 
	 * 配置に応じて描画位置を再計算する。
	 * @param font 使用するフォント（nullの場合はプロパティの設定を使用）
	 */
	public void setGraphicData(Font font) 
	{
		// Clears the bounds cache so the next getExactBoundsDouble measures again with the current
		// properties.
		exactBoundingRect = null;
		
		// Alignments 0, 2 and 5 draw straight from the anchor and need no measuring; every other
		// value goes on to measure the text.
		if ((prop.alignment == 0) || (prop.alignment == 2) || (prop.alignment == 5) )
		{
			prop.preferredX = prop.x;
			prop.preferredY = prop.y;
			return;
		}
		
		prop.getRatios();
		String encoding = prop.printDriver.getEncoding();

		double dPtSize;
		// プロパティフォントの FontSize の取得
		if (font == null)
		{
			dPtSize = prop.point;
		}
		else
		{
			if (prop.fFormeFontSizeCompatible)
			{
				// A passed font overwrites prop.point with its size; the compatible flag picks the
				// integer size from getSize, e.g. a 10.3-pt font stores 10 instead of 10.3.
				dPtSize = prop.point = font.getSize();
			}
			else
			{
				dPtSize = prop.point = font.getSize2D();
			}
		}
		// ドライバのポイント→物理デバイスのポイント換算
		double dDevicePointSize = dPtSize * prop.driverPointRatio;
		// ドライバのポイント→物理デバイスの画素数換算
		double dMetricSize = dPtSize * prop.driverPointRatio / prop.driverMetricsRatio;
		
		double scale = 1.0;
		// The gaiji width is taken before the enlargement below, so it stays at the unscaled
		// metric size.
		double eudcCharWidth = getEudcCharWidth(dMetricSize);

		// 小さいサイズでは拡大したメトリクスで計算する
		if ((dPtSize * Math.max(prop.horzRatio, prop.vertRatio)) <= 96.0)
		{
			dMetricSize *= 32.0;
			scale = 32.0;
		}
			
		boolean fontProportional = false;
		FontMetrics fontMetrics = null;
		
		// プロポーショナルフォントを指定されている場合"/P"が付加されるので除去
		String fontNumName = prop.printDriver.getDesignerZenFontName(prop.fontNum);
		// Example: a designer name ending in "/P" loses those two characters and marks the font
		// proportional.
		if (fontNumName.endsWith("/P")) 
		{
			int length = fontNumName.length();
			fontNumName = fontNumName.substring(0, length - 2);
			fontProportional = true;
		}
		String revName = prop.printDriver.getAvailableFontName(fontNumName);
		// On this return preferredX/Y keep whatever values they held before.
		if (revName == null) 
		{
			// 利用可能なフォントがないので、処理なし
			return;
		}

		// 漢字フォント名とそのプロポーショナル指定
		String revFontNum = "";
		boolean revFontProportional = false;
		FontMetrics	revFontMetrics = null;		
		
		// With no second font number the primary font name and proportional flag serve both
		// character sets.
		if ( prop.hanFontNum == 0 )
		{
			// 漢字フォント指定なし
			revFontNum = revName;
			revFontProportional = fontProportional;		
		}
		else
		{	
			// 漢字フォントが指定されている場合
			revFontNum = prop.printDriver.getDesignerHanFontName(prop.hanFontNum);
			if (revFontNum.endsWith("/P")) 
			{
				int length = revFontNum.length();
				revFontNum = revFontNum.substring(0, length - 2);
				revFontProportional = true;
			}
			revFontNum = prop.printDriver.getAvailableFontName(revFontNum);
			// A second font that cannot be resolved also returns early and leaves the position
			// unchanged.
			if (revFontNum == null) 
			{
				// 利用可能なフォントがないので、処理なし
				return;
			}
		}

		FontMetrics	vertFontMetrics = null;
		FontMetrics	revVertFontMetrics = null;

		// TEXT-FONT のサイズ、スタイルに合ったフォントを取得
		if ( font == null ) font = TextUtility.getFont(revName, dDevicePointSize, prop.bold, prop.italic, prop.horzRatio, prop.vertRatio, false);
		fontMetrics = getFontMetrics(font.deriveFont((float)dMetricSize));
		// Vertical text needs metrics from a font whose horizontal and vertical ratios are
		// swapped.
		if( prop.direction == 1 ) 
		{
			// 縦書きの場合は縦横を逆にした Font が必要
			Font vertFont = TextUtility.getFont(revName, dDevicePointSize, prop.bold, prop.italic, 
												prop.vertRatio, prop.horzRatio, false);	
			vertFontMetrics = getFontMetrics(vertFont.deriveFont((float)dMetricSize));
		}
		
		// Separate metrics are built only when the second font resolves to a different name;
		// otherwise both sets share the primary metrics.
		if( !(revFontNum.equals(revName)) ) 
		{
			Font refFont = TextUtility.getFont(revFontNum, dDevicePointSize, prop.bold, prop.italic, prop.horzRatio, prop.vertRatio, false);
			revFontMetrics = getFontMetrics(refFont.deriveFont((float)dMetricSize));
			if( prop.direction == 1 ) 
			{
				Font vertFont2 = TextUtility.getFont(revFontNum, dDevicePointSize, prop.bold, prop.italic, prop.vertRatio, prop.horzRatio, false);
				revVertFontMetrics = getFontMetrics(vertFont2.deriveFont((float)dMetricSize));
			}
		}
		else 
		{
			revFontMetrics = fontMetrics;
			revVertFontMetrics = vertFontMetrics;
		}
		
		// The text is measured with pitch 0 so that the old pitch does not feed into the new one.
		// Example: preferredWidth 100, measured width 70 and 3 pitch slots give a pitch of (100 −
		// 70) / 3 = 10. With no slots the pitch becomes 0, and the origin stays at x,y.
		if (prop.alignment == 4/* ANOTH */)
		{
			// テキストの幅計算＆ピッチ再計算
			TextDimension dim = TextUtility.getTextDimension(0, 0, 0.0, prop.hanFontNum, fontMetrics, 
					 revFontMetrics, vertFontMetrics, revVertFontMetrics, fontProportional, revFontProportional, scale, 
							prop.outline, prop.shadow, prop.direction, prop.strText.getFullString(), prop.getUnicodeCharacter(), false,
							eudcCharWidth);
			int pitchNum = TextUtility.getPitchNum(prop.strText.getFullString(), encoding);
			if( pitchNum > 0 ) 
			{
				if( prop.direction == 0 ) 
				{ // 横書き
					prop.pitch = (prop.preferredWidth - dim.getWidth()) / pitchNum;
				}
				else
				{
					prop.pitch = (prop.preferredHeight - dim.getHeight()) / pitchNum;
				}
			}
			else
			{
				prop.pitch = 0.0;
			}
			prop.preferredX = prop.x;
			prop.preferredY = prop.y;
		}
		else
		{
			// テキストの幅計算
			TextDimension dim = TextUtility.getTextDimension(0, 0, prop.pitch, prop.hanFontNum, fontMetrics, 
					 revFontMetrics, vertFontMetrics, revVertFontMetrics, fontProportional, revFontProportional, scale, 
					 	prop.outline, prop.shadow, prop.direction, prop.strText.getFullString(), prop.getUnicodeCharacter(), false,
						eudcCharWidth);
			// 位置の再計算
			if (prop.alignment == 1)
			{ /* 右寄せ */
				// Example: x = 10, preferredWidth = 100, measured width 40 gives preferredX = 10 +
				// 100 − 40 = 70; vertical text applies the same rule on Y using the height.
				if( prop.direction == 0 ) 
				{
					prop.preferredX = prop.x + prop.preferredWidth - dim.width;
					prop.preferredY = prop.y;
				}
				else
				{ // 縦書き
					prop.preferredX = prop.x;
					prop.preferredY = prop.y + prop.preferredHeight - dim.height;
				}
			}
			else if( prop.alignment == 3 ) 
			{ // 中央寄せ
				// Example: x = 10, preferredWidth = 100, width 40 gives 10 + 60 / 2 = 40. An
				// alignment value not handled here, such as 6, is measured but leaves preferredX/Y
				// unchanged.
				if( prop.direction == 0 ) 
				{ // 横書き
					prop.preferredX = prop.x + (prop.preferredWidth - dim.width) / 2; 
					prop.preferredY = prop.y;
				}
				else 
				{
					// 縦書きの場合はX座標は変わらない
					prop.preferredX = prop.x;
					prop.preferredY = prop.y + (prop.preferredHeight - dim.height) / 2;
				}
			}
		}	
	}	
	
	
	/** 
	 * コンポーネントを描画する。
	 * @param g 画像描画エンジン
     */
	@Override
	public void paint(CommonGraphics g) 
	{
		paint(g, false);
	}	
	
	
	/** 
	 * コンポーネントをマスクとして描画する。
	 * @param g 画像描画エンジン
     */
	@Override
	public void paintMask(CommonGraphics g) 
	{
		// Mask drawing turns the pen and shadow black, and it skips color parsing and the gradient
		// bounds.
		paint(g, true);
	}


	/** 
	 * コンポーネントを描画する。
	 * @param g 画像描画エンジン
	 * @param isMask trueならマスク描画、falseなら通常描画
     */
	public void paint(CommonGraphics g, boolean isMask) 
	{
		// プロパティフォントの取得
		Font font = prop.font;
		// Either font may be null, and then it is resolved below from the font numbers.
		Font hanFont = prop.hanFont;
		
		// テキストがないかサイズが0ならば、処理未実行
		if  ( prop.strText.length() == 0 ) return ;
		// These early returns happen before the transform is touched, so nothing has to be
		// restored.
		if  ( prop.point <= 0 ) return ;
		if  ( prop.horzRatio <= 0 || prop.vertRatio <= 0 ) return ;
		
		// Control characters are replaced in prop.strText itself, so the change lasts beyond this
		// paint.
		replaceControlCodes();
		
		// 縁取りなしの場合は縁取り幅とイメージをクリア
		if (prop.outline == false)
		{
			// The outline fields are cleared on the shared property object, so later bounds
			// calculations also see a zero outline width.
			prop.outlineWidth= 0;
			prop.strImage = null;
		}
		
		// 倍率設定
		prop.getRatios(g);
		String encoding = prop.printDriver.getEncoding();
		
		// The graphics object is given the driver's point ratio before any text is drawn.
		g.pointRatio = prop.driverPointRatio;	
		AffineTransform af=null;

		// イメージ描画時は変換を一旦リセットしておく
		if(g.type == CommonGraphics.IMAGE) 
		{
			// Image targets are drawn with an identity transform; each later return restores af.
			// It is restored before the soft-font images are drawn, so those images use the
			// caller's transform while the text runs use identity.
			af = g.getTransform();
			g.setTransform(new AffineTransform());
		}
		
		if( prop.horzRatio / prop.vertRatio <= 0 ) return;

		// ドライバのピッチ→物理デバイスのピッチ換算
		double dPitchMetricsSize = prop.pitch * prop.driverMetricsRatio;

		// 半角・全角文字の出現状態取得
		int hanZenInfo = TextUtility.getHanZenExistence(prop.strText.getFullString(), encoding);

		// プロパティフォントの FontSize の取得
		double dPtSize; //・・・size（ポイント数）
		// A font object, when present, overrides prop.point exactly as in setGraphicData.
		if (font == null)
		{
			dPtSize = prop.point;
		}
		else
		{
			if (prop.fFormeFontSizeCompatible)
			{
				dPtSize = prop.point = font.getSize();
			}
			else
			{
				dPtSize = prop.point = font.getSize2D();
			}
		}

		// ドライバのポイント→物理デバイスのポイント換算
		double dDevicePointSize = dPtSize * prop.driverPointRatio;
		// メトリクス取得用のサイズ
		double dMetricSize = dDevicePointSize;
		
		double scale = 1.0;
		// Unlike setGraphicData, this width comes from the device point size without dividing by
		// driverMetricsRatio; the soft-font code later divides it by that ratio.
		double eudcCharWidth = getEudcCharWidth(dMetricSize);
		
		// 小さいサイズでは拡大したメトリクスで計算する
		if ((dPtSize * Math.max(prop.horzRatio, prop.vertRatio)) <= 96.0)
		{
			dMetricSize *= 32.0;
			scale = 32.0;
		}
			
		// フォントオプションの初期化
		boolean	fontProportional = false; 

		// プロポーショナルフォントを指定されている場合"/P"が付加されるので除去
		String fontUpperName = prop.printDriver.getDesignerZenFontName(prop.fontNum);
		if (fontUpperName.endsWith("/P")) 
		{
			int length = fontUpperName.length();
			fontUpperName = fontUpperName.substring(0, length - 2);
			fontProportional = true;
		}
		
		String upperFontName = null;		
				
		// Without an explicit font the primary font is resolved from its number, and a failure
		// ends painting after the transform is restored.
		if ( font == null )
		{			
			String fontNumName = prop.printDriver.getAvailableFontName(fontUpperName);
			if (fontNumName == null) 
			{			
				// 利用可能なフォントがないので、処理なし
				if(g.type == CommonGraphics.IMAGE) 
				{
					g.setTransform(af);
				}
				return;
			}
			else
			{
				upperFontName = fontNumName;	
			}
		}
		else
		{
			// With an explicit font, both the designer name and the resolved name become the
			// font's own name.
			upperFontName = font.getName();
			fontUpperName = font.getName();
		}

		String upperLowerFontName = "";
		String lowerFontName = null;
		boolean upperLowerFontProportional = false;
		
		// An explicit second font leaves upperLowerFontProportional false.
		if (hanFont != null)
		{	
			upperLowerFontName = hanFont.getName();
			lowerFontName = hanFont.getName();
		}
		else
		{
			if( prop.hanFontNum == 0 /* 漢字フォント指定なし */ )
			{
				upperLowerFontName = fontUpperName;	
				lowerFontName = upperFontName;			
				upperLowerFontProportional = fontProportional;
			}
			else
			{	
				// 漢字フォントが指定されている場合
				upperLowerFontName = prop.printDriver.getDesignerHanFontName(prop.hanFontNum);
				if (upperLowerFontName.endsWith("/P")) 
				{
					int length = upperLowerFontName.length();
					upperLowerFontName = upperLowerFontName.substring(0, length - 2);
					upperLowerFontProportional = true;
				}
				lowerFontName = prop.printDriver.getAvailableFontName(upperLowerFontName);
				if (lowerFontName == null) 
				{
					// 利用可能なフォントがないので、処理なし
					if(g.type == CommonGraphics.IMAGE) 
					{
						g.setTransform(af);
					}
					return;
				}	
			}
		}
		
		// 縦書き用フォント
		Font vertFont = null; 
		Font hanVertFont = null;
		
		// フォントメトリック
		FontMetrics fontMetrics = null;
		FontMetrics hanFontMetrics = null;
		FontMetrics vertFontMetrics = null;
		FontMetrics hanVertFontMetrics = null;
		
		// TEXT-FONT のサイズ、スタイルに合ったフォントを取得
		
		if( font == null )
		{
			font = TextUtility.getFont(upperFontName, dDevicePointSize, prop.bold, prop.italic,
							prop.horzRatio, prop.vertRatio, false);			
		}
		// Metrics come from the font resized to dMetricSize, which may already carry the 32×
		// enlargement.
		fontMetrics = getFontMetrics(font.deriveFont((float)dMetricSize));
		
		if( prop.direction == 1 ) 
		{
			// 縦書きの場合は縦横を逆にした Font が必要
			vertFontMetrics = getFontMetrics(TextUtility.getFont(upperFontName, dDevicePointSize, prop.bold, prop.italic, 
					prop.vertRatio, prop.horzRatio, false).deriveFont((float)dMetricSize));

			vertFont = TextUtility.getFont(upperFontName, dDevicePointSize, prop.bold, prop.italic, 
																prop.horzRatio, prop.vertRatio, true);
		}

		// lowerFontName is never null here, because each branch above either set it or returned.
		if( !(lowerFontName.equals(upperFontName)) ) 
		{
			if( hanFont == null )
			{
				hanFont = TextUtility.getFont(lowerFontName, dDevicePointSize, prop.bold, prop.italic, 
						prop.horzRatio, prop.vertRatio,  false);
			}
			hanFontMetrics = getFontMetrics(hanFont.deriveFont((float)dMetricSize));
			if( prop.direction == 1 ) 
			{
				hanVertFontMetrics = getFontMetrics(TextUtility.getFont(lowerFontName, dDevicePointSize, prop.bold, prop.italic, 
						prop.vertRatio, prop.horzRatio, false).deriveFont((float)dMetricSize));

				hanVertFont = TextUtility.getFont(lowerFontName, dDevicePointSize, prop.bold, prop.italic, 
																	prop.horzRatio, prop.vertRatio, true);
			}
		}
		else 
		{
			// When both names match, the second font objects and metrics are simply aliases of the
			// primary ones.
			hanFont = font;	
			hanVertFont = vertFont;
			hanFontMetrics = fontMetrics;
			hanVertFontMetrics = vertFontMetrics;
		}
		
		// text-color 値の解析
		Color penColor = Color.BLACK;
		Color gradientColor1 = Color.BLACK;
		Color gradientColor2 = Color.BLACK;
		Color shadowColor;
		// In mask mode every color stays black and the property colors are not read.
		if (isMask)
		{
			shadowColor = Color.BLACK;
		}
		else
		{
			shadowColor = GraphicDefinition.SHADOW_COLOR;
		}
		
		if (!isMask)
		{
			if( prop.parentProp != null || prop.color == null ) 	// 親プロパティがあるか色未設定ならテキスト色を使う
			{
				// This assignment stays on prop, so later paints see textColor in prop.color.
				prop.color = prop.textColor;
			}
			
			penColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.color);
			// whiteChar overrides the parsed color; an EMF foreground highlight below can still
			// replace it.
			if (prop.whiteChar == true)
			{
				penColor = Color.white;
			}
			if( prop.colorGradient1 != null ) 
			{
				gradientColor1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.colorGradient1);
			}
			if( prop.colorGradient2 != null ) 
			{
				gradientColor2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.colorGradient2);
			}
		}

		// グラデーションや中抜き縁取りの場合は描画範囲の幅・高さを求める
		double gradWidth = 0.0;
		double gradHeight = 0.0;
		boolean useGradientPaint = prop.useGradientPaint;
		// A hollow outline needs outline on and a non-empty image name; the name is resolved to a
		// path and stored back in prop.strImage.
		boolean hollowOutline = (prop.outline && prop.strImage != null && !prop.strImage.equals(""));
		if (hollowOutline)
		{
			prop.strImage = prop.printDriver.getSearchPath(prop.strImage);
		}
		
		// Without a gradient or hollow outline, drawText gets a zero-size box at the draw origin.
		Rectangle2D.Double bounds = new Rectangle2D.Double(prop.preferredX, prop.preferredY, 0.0, 0.0);
		if (!isMask)
		{
			if (useGradientPaint || hollowOutline)
			{
				// getBoundsDouble goes through getExactBoundsDouble, which sets
				// pureWidth/pureHeight whenever it measures; the gradient size is those values in
				// device units.
				bounds = getBoundsDouble();
				gradWidth = pureWidth * prop.driverMetricsRatio;
				gradHeight = pureHeight * prop.driverMetricsRatio;
			}
		}
		
		// Highlight colors apply only to EMF output.
		if (g instanceof EMFGraphics)
		{
			if (prop.strHighlightBgColor != null)
			{
				String str = prop.strHighlightBgColor;
				// Accepts "r,g,b" or "(r,g,b)". Example: "(255,255,0)" becomes "255,255,0", which
				// splits into 255, 255 and 0. A part that is not a number makes parseInt throw
				// NumberFormatException.
				if (str.charAt(0) == '(' && str.charAt(str.length()-1) == ')')
				{
					str = str.substring(1, str.length()-1);
				}
				String[] c = str.split(",");
				int r = Integer.parseInt(c[0]);
				int gr = Integer.parseInt(c[1]);
				int b = Integer.parseInt(c[2]);
				
				g.setColor(new Color(r, gr, b), CommonGraphics.FILL);
				// The highlight box is measured in device coordinates, and its overflow offsets
				// shift the box corner.
				TextDimension textDim = TextUtility.getTextDimension(prop.preferredX * prop.driverMetricsRatio, prop.preferredY * prop.driverMetricsRatio, dPitchMetricsSize, prop.hanFontNum, fontMetrics, 
						 		hanFontMetrics, vertFontMetrics, hanVertFontMetrics, fontProportional, upperLowerFontProportional, scale,
						 		prop.outline, prop.shadow, prop.direction, prop.strText.getFullString(), g.getUnicodeCharacter(), true,
								eudcCharWidth);

				double x = prop.x * prop.driverMetricsRatio;
				double y = prop.y * prop.driverMetricsRatio;
				
				double tx1 = prop.preferredX * prop.driverMetricsRatio + textDim.leftOverflow;
				double ty1 = prop.preferredY * prop.driverMetricsRatio + textDim.topOverflow;
				double tx2 = tx1 + textDim.width;
				double ty2 = ty1 + textDim.height;
				
				// The box is rotated by the negative angle about the device-scaled anchor, the
				// same convention the text positions use below.
				double rad = -Math.toRadians(prop.rotation);

				// x, y を中心に回転した左上、右上、右下、左下の四辺形を作成
				Point2D.Double topLeft = Geometry.rotate(x, y, rad, tx1, ty1); 
				Point2D.Double topRight = Geometry.rotate(x, y, rad, tx2, ty1);
				Point2D.Double bottomRight = Geometry.rotate(x, y, rad, tx2, ty2);
				Point2D.Double bottomLeft = Geometry.rotate(x, y, rad, tx1, ty2);

				GeneralPath path = new GeneralPath();
				path.moveTo((float)topLeft.x, (float)topLeft.y);
				path.lineTo((float)topRight.x, (float)topRight.y);
				path.lineTo((float)bottomRight.x, (float)bottomRight.y);
				path.lineTo((float)bottomLeft.x, (float)bottomLeft.y);
				path.closePath();
				g.fill(path);
			}	

			if (prop.strHighlightFgColor != null)
			{
				// The foreground highlight replaces the pen color for all text and soft-font
				// images.
				String str = prop.strHighlightFgColor;
				if (str.charAt(0) == '(' && str.charAt(str.length()-1) == ')')
				{
					str = str.substring(1, str.length()-1);
				}
				String[] c = str.split(",");
				int r = Integer.parseInt(c[0]);
				int gr = Integer.parseInt(c[1]);
				int b = Integer.parseInt(c[2]);
				penColor = new Color(r, gr, b);
			}
		}

		// Soft-font characters are collected here and drawn only after every text run.
		ArrayList tempSoftFontList = new ArrayList();
		
		DriverSoftFontManager driverSoftFontManager = prop.printDriver.getSoftFontManager();
		int base_dpi = prop.formInfo.nResolution;
		// The size is passed in tenths of a point, e.g. 10.5 pt becomes 105.
		int base_size = (int)Math.round(dPtSize * 10);
		
		char ch;
		boolean hanFlag = false;
		
		UnicodeCharacter unicodeCharacter = g.getUnicodeCharacter();
		
		String tmpStr = "";
		BitmapImage charImage = null;
		int fontVersion = 0;
		int index = 0;
		double deltax = 0.0, xpos = 0.0;
		
		TextDimension textDim = null;
		
		// The sine and cosine are used only by checkMask.
		double theta = Math.toRadians(prop.rotation);
		double sint = Math.sin(theta);
		double cost = Math.cos(theta);
		
		// ソフトフォントリソースの文字列セットを初期化する
		driverSoftFontManager.setTextSize(prop.fontNum, prop.hanFontNum, upperFontName, lowerFontName,
				base_size, prop.horzRatio, prop.vertRatio, base_dpi);
		// Each pass appends the character to the pending text run, records it as a soft-font
		// image, or drops it as masked.
		for (index = 0; index < prop.strText.length(); index++)
		{
			// 前の文字が半角文字だったかのフラグを保存
			boolean prevHanFlag = hanFlag;

			// ソフトフォントのイメージを作成できたか
			boolean definedHanZen = false;
			// マスク対象か
			boolean mask;
			
			// マスク対応（ 文字毎の幅取りなおし ）
			if (prop.isField && prop.MskNo != null && prop.MskNo.length != 0)
			{
				// In field mask mode every character is measured on its own. The prefix up to
				// index is reused from the previous pass, so only the first character costs two
				// measurements. The dimensions are divided back to driver units, and xpos is the
				// prefix advance along the writing direction.
				TextDimension prevTextDim;
				if (index == 0)
				{
					prevTextDim = TextUtility.getTextDimension(prop.preferredX, prop.preferredY, dPitchMetricsSize, prop.hanFontNum, fontMetrics, 
		    				 		hanFontMetrics, vertFontMetrics, hanVertFontMetrics, fontProportional, upperLowerFontProportional, scale, 
							   		prop.outline, prop.shadow, prop.direction, prop.strText.subSequence(0, index).getFullString(), unicodeCharacter, false,
									eudcCharWidth);
					prevTextDim.width /= prop.driverMetricsRatio;
					prevTextDim.height /= prop.driverMetricsRatio;
				}
				else
				{
					prevTextDim = textDim;
				}
				 
				textDim = TextUtility.getTextDimension(prop.preferredX, prop.preferredY, dPitchMetricsSize, prop.hanFontNum, fontMetrics, 
			 									hanFontMetrics, vertFontMetrics, hanVertFontMetrics, fontProportional, 
			 									upperLowerFontProportional, scale, prop.outline, prop.shadow, prop.direction,
			 									prop.strText.subSequence(0, index + 1).getFullString(), unicodeCharacter, false, eudcCharWidth);
				textDim.width /= prop.driverMetricsRatio;
				textDim.height /= prop.driverMetricsRatio;
				xpos = (prop.direction == 0 ? prevTextDim.width : prevTextDim.height);
				mask = checkMask(prop.preferredX, prop.preferredY, prevTextDim, textDim, cost, sint);
			}
			else
			{
				mask = false;
			}
			
			ch = prop.strText.charAt(index);

			// The half-width flag chooses between the metric sets and the pitch rule below.
			hanFlag = unicodeCharacter.isHalfWidth(ch);

			// ソフトフォント登録の有無と、文字として出力してよいかを調べる
			boolean[] softFontState = {false,true};
			// The array reports two things: element 0 says whether the character is a registered
			// soft font, element 1 whether it may fall back to text if image creation fails. They
			// start as false and true.
			driverSoftFontManager.useSoftFont(prop.strText.getBaseString(), index, encoding, true, softFontState);

			if (softFontState[0])
			{
				double w_lead = prop.horzRatio;
				double h_lead =	prop.vertRatio;
				
				// 縦書きの場合は、半角文字の時に縦横倍率を入れ替える
				if ((prop.direction == 1 /* 縦書き */) && (hanFlag == true))
				{
					w_lead = prop.vertRatio;
					h_lead = prop.horzRatio;
				}
				
				try
				{
					// ソフトフォント文字データを生成する
    				fontVersion = driverSoftFontManager.createFontImage(prop.strText.getBaseString(), index, encoding, prop.fontNum, prop.hanFontNum, 
    										upperFontName, lowerFontName, base_size, w_lead, h_lead, prop.direction, 
    										0 /*GRAMODE_NORMAL*/, prop.bold, prop.italic, prop.outline, prop.shadow, prop.whiteChar, base_dpi); 

					// The image is read straight after creation, because the manager is reused for
					// the next character.
					charImage = driverSoftFontManager.getBitmapImage();
    				
    				definedHanZen = true;
				}
				catch (Exception ex)
				{
					// On failure the character either joins the text run, or is set as masked,
					// which drops it and flushes the pending run, and a warning is printed.
					if (softFontState[1] == true)
					{
						// イメージ作成に失敗したが、文字として出力する
						tmpStr = tmpStr + ch;
					}
					else
					{
						// イメージ作成に失敗したので出力せず警告する
						mask = true;
						prop.printDriver.warningPrint(ex);
					}
				}
			}
			else if (!mask)
			{
				// 登録なしの文字はTextで出力する
				tmpStr = tmpStr + ch;
			}
			
			// This runs for each soft-font character and for the first character of a new text
			// run. In mask mode xpos already came from the measurement above; otherwise it is the
			// measured prefix converted to driver units.
			if (definedHanZen || tmpStr.length() == 1)
			{
				// マスク対応（ 文字毎の幅取りなおし ）
				if (prop.isField && prop.MskNo != null && prop.MskNo.length != 0)
				{
					  // 処理なし
				}
				else
				{
					textDim = TextUtility.getTextDimension(prop.preferredX, prop.preferredY, dPitchMetricsSize, prop.hanFontNum, fontMetrics, 
			     		 								hanFontMetrics, vertFontMetrics, hanVertFontMetrics, fontProportional, 
			     		 								upperLowerFontProportional, scale, prop.outline, prop.shadow, prop.direction,
			     		 								prop.strText.subSequence(0, index).getFullString(), unicodeCharacter, false, eudcCharWidth);
					xpos = (prop.direction == 0 ? textDim.width : textDim.height);
					xpos /= prop.driverMetricsRatio;
				}
				if (index > 0)
				{
					// The pitch is added after the first character. Example: with pitch 1.5, a
					// monospaced font and hanFontNum 0, a full-width previous character adds 3.0,
					// and any other case adds 1.5.
					if (prevHanFlag == true || fontProportional == true || prop.hanFontNum > 0)
					{
						xpos += prop.pitch;									
					}
					else
					{
						// 前が全角文字で等幅フォントの場合はピッチを2倍にする
						xpos += prop.pitch * 2.0;									
					}
				}
				// deltax keeps only the start of the pending text run; soft-font characters keep
				// their own xpos.
				if (!definedHanZen)
				{
					deltax = xpos;
				}
			}
			
			// A masked soft-font character is neither drawn nor listed.
			if (definedHanZen && !mask)
			{
				// フォントイメージリストに追加
				SoftFontCharacter fontImage = new SoftFontCharacter(xpos, ch, hanFlag, charImage, 
					driverSoftFontManager.getFontOffset(), driverSoftFontManager.getFontAscent(),
					driverSoftFontManager.getFontDescent(), driverSoftFontManager.getFontWidth(), fontVersion);
				tempSoftFontList.add(fontImage);
			}			
				
			// Pending text is flushed when a soft-font or masked character breaks the run, so each
			// run is drawn from its own start offset.
			if ((definedHanZen || mask) && tmpStr.length() > 0)
			{
				// ここまでの文字列を出力
				double posX = prop.preferredX;
				double posY = prop.preferredY;
				if( prop.direction == 0 ) 
				{ 
					// 横書き
					posX += deltax;
				}
				else
				{
					// 縦書き
					posY += deltax;
				}
				
				// The run start is rotated about the anchor (x,y), not about the draw origin.
				if (prop.rotation != 0)
				{
					double rotateTheta = -Math.toRadians(prop.rotation);
					Point2D.Double p = Geometry.rotate(prop.x, prop.y, rotateTheta, posX, posY);

					posX = p.x;
					posY = p.y;
				}

				g.drawText(posX, posY, prop.hanFontNum, dPtSize, prop.horzRatio, prop.vertRatio, fontUpperName,
						upperLowerFontName, upperFontName, lowerFontName, font, hanFont, vertFont, 
						hanVertFont, fontMetrics, hanFontMetrics, vertFontMetrics, 
						hanVertFontMetrics, fontProportional, upperLowerFontProportional, scale, 
						hanZenInfo, /*pitch*/ dPitchMetricsSize, prop.bold, prop.italic, prop.outline, 
						prop.outlineWidth, prop.shadow, prop.direction, prop.rotation, prop.strImage, 
	 					/*text*/ tmpStr, /*color*/ penColor, useGradientPaint, prop.gradientKind, 
	 					/*width*/ gradWidth, /*height*/ gradHeight, bounds, gradientColor1, 
	 					gradientColor2, shadowColor, encoding, isMask);
	
	 			// After clearing, the next text character starts a new run and sets a new deltax.
	 			tmpStr = "";
			}
		}// [for](prop.strText.length)

		// Text left over after the last break is drawn the same way.
		if (tmpStr.length() > 0)
		{
			double posX = prop.preferredX;
			double posY = prop.preferredY;
			if( prop.direction == 0 ) 
			{ // 横書き
				posX += deltax;
			}
			else { // 縦書き
				posY += deltax;
			}
			if (prop.rotation != 0)
			{
				double rotateTheta = -Math.toRadians(prop.rotation);
				Point2D.Double p = Geometry.rotate(prop.x, prop.y, rotateTheta, posX, posY);
				posX = p.x;
				posY = p.y;
			}

			g.drawText(posX, posY, prop.hanFontNum, dPtSize, prop.horzRatio, prop.vertRatio, fontUpperName,
					upperLowerFontName, upperFontName, lowerFontName, font, hanFont, vertFont, 
					hanVertFont, fontMetrics, hanFontMetrics, vertFontMetrics, 
					hanVertFontMetrics, fontProportional, upperLowerFontProportional, scale, 
					hanZenInfo, /*pitch*/ dPitchMetricsSize, prop.bold, prop.italic, prop.outline, 
					prop.outlineWidth, prop.shadow, prop.direction, prop.rotation, prop.strImage, 
	 				/*text*/ tmpStr, /*color*/ penColor, useGradientPaint, prop.gradientKind, 
	 				/*width*/ gradWidth, /*height*/ gradHeight, bounds, gradientColor1, 
	 				gradientColor2, shadowColor, encoding, isMask);
		}

		if(g.type == CommonGraphics.IMAGE) 
		{
			g.setTransform(af);
		}
		
		if (tempSoftFontList.size() > 0)
		{
			// The ascent is converted to driver units by dividing out both the metric scale and
			// the driver ratio.
			double ascender = fontMetrics.getAscent()/(scale * prop.driverMetricsRatio);

			// ソフトフォント文字列を出力
			int fontCount = tempSoftFontList.size();
			for (int i = 0; i < fontCount; i++)
			{
				SoftFontCharacter fontImage = (SoftFontCharacter)tempSoftFontList.get(i);
				
				double fontPosX;
				double fontPosY;				
				double requiredWidth;
				double imageWidth = fontImage.charImage.getWidth();
				double imageHeight = fontImage.charImage.getHeight();
				int strRotateId = 0;
				// Only full-width characters in vertical text are looked up in the list of
				// characters to rotate.
				if (!fontImage.han && prop.direction == 1)
				{
				    // 縦書きの全角文字は回転対象の文字か調べる
					if (TextUtility.strRotateChars.indexOf(fontImage.ch) != -1)
					{
						strRotateId = 1;
					}
				}				

				// Private-use characters take the gaiji width instead of a font metric.
				if (Character.getType(fontImage.ch) == Character.PRIVATE_USE)
				{
					// 外字の幅は専用の幅で
					requiredWidth = eudcCharWidth / prop.driverMetricsRatio;
				}
				else
				if (fontImage.han && prop.hanFontNum > 0)
				{
					// 取得した幅から倍率を元に文字の幅を計算する
					if( prop.direction == 0 ) 
					{
						requiredWidth = hanFontMetrics.charWidth(fontImage.ch) / (scale * prop.driverMetricsRatio);
					}
					else 
					{
						requiredWidth = hanVertFontMetrics.charWidth(fontImage.ch) / (scale * prop.driverMetricsRatio);
					}
				}
				else if (prop.direction == 1 && (fontImage.han || strRotateId == 1))
				{
					// 取得した幅から倍率を元に文字の幅を計算する
					requiredWidth = vertFontMetrics.charWidth(fontImage.ch) / (scale * prop.driverMetricsRatio);
				}
				else
				{
					// 取得した幅から倍率を元に文字の幅を計算する
					requiredWidth = fontMetrics.charWidth(fontImage.ch) / (scale * prop.driverMetricsRatio);
				}
				
				double widthRatio = 1.0;
				double rotate = prop.rotation;
			
				// イメージ文字の座標と幅拡張率をセットする
				if( prop.direction == 0 ) 	
				{
					// 横書きの場合
					widthRatio = requiredWidth / fontImage.charWidth;
					// Example for version 0: pos 30 and image width 20 put the image centre at
					// preferredX + 40. Other versions use the stretched width and place the image
					// at ascender − height/6.
					if (fontImage.version == 0)
					{
						fontPosX = prop.preferredX + (fontImage.pos + imageWidth / 2.0);
						fontPosY = prop.preferredY + imageHeight / 2.0;
					}
					else
					{
						fontPosX = prop.preferredX + (fontImage.pos + imageWidth * widthRatio / 2.0);
						fontPosY = prop.preferredY + (ascender - imageHeight / 6.0);
					}
				}
				else
				{
					// 縦書きの場合
					double maxAdvance = fontMetrics.getMaxAdvance() / (scale * prop.driverMetricsRatio);
					// vertMaxAdvence is the larger of the primary max advance and the descent plus
					// the second font's vertical ascent. It is the column width that every
					// vertical offset below is measured from.
					double fontDescand = fontMetrics.getDescent() / (scale * prop.driverMetricsRatio);
					 
					double vertAscent = vertFontMetrics.getAscent() / (scale * prop.driverMetricsRatio);
					double vertHanAscent = hanVertFontMetrics.getAscent() / (scale * prop.driverMetricsRatio);
					double vertMaxAdvence = Math.max(maxAdvance, fontDescand + vertHanAscent);
					
					double fontOffsetX;
					if (fontImage.han)
					{
				    	// Half-width characters are offset from the column edge by the second
				    	// font's vertical ascent; ordinary full-width characters are centred in
				    	// the column by their required width.
				    	fontOffsetX = vertMaxAdvence - vertHanAscent;
					}
					else
					{
						if (strRotateId == 1)
						{
				    		// 回転対象の文字
				    		fontOffsetX = Math.max(maxAdvance,vertMaxAdvence - fontDescand) - vertAscent;
				    	}
				    	else
				    	{
				    		// 通常の全角文字
				    		fontOffsetX = (Math.max(maxAdvance,vertMaxAdvence - fontDescand) - requiredWidth) / 2.0;
				    	}
					}
					
					// Vertical version-0 images keep widthRatio at 1.0, so they are drawn at their
					// own size.
					if (fontImage.version == 0)
					{
						fontPosX = prop.preferredX - imageWidth / 2.0;
						fontPosY = prop.preferredY + (fontImage.pos + imageHeight / 2.0);
					}
					else
					{
						// Images in later versions start from a base that lies vertMaxAdvence to
						// the left of the draw origin.
						double baseX = prop.preferredX - vertMaxAdvence;
						if (fontImage.han)
						{
							// 半角文字は横書きのイメージを回転して描画
							widthRatio = requiredWidth / fontImage.charWidth;
						    fontPosX = baseX + (fontOffsetX + imageHeight / 6.0);
						    fontPosY = prop.preferredY + (fontImage.pos + imageWidth * widthRatio / 2.0);
							// Half-width characters are horizontal images turned an extra −90
							// degrees on top of the component rotation.
							rotate -= 90.0;
						}
						else if (strRotateId == 1)
						{
							widthRatio = requiredWidth / fontImage.charWidth;
						    fontPosX = baseX + (fontOffsetX - fontImage.descent + imageWidth * widthRatio / 2.0);
						    fontPosY = prop.preferredY + (fontImage.pos + imageHeight / 2.0);							
						}
						else
						{
							widthRatio = requiredWidth / fontImage.charWidth;
							fontPosX = baseX + (fontOffsetX + imageWidth * widthRatio / 2.0);
							fontPosY = prop.preferredY + (fontImage.pos + ascender - imageHeight / 6.0);
						}
					}
				}				
					
				// Like the text runs, image centres are rotated about the anchor (x,y).
				if (prop.rotation != 0)
				{
					double rotateTheta = -Math.toRadians(prop.rotation);
					Point2D.Double p = Geometry.rotate(prop.x, prop.y, rotateTheta, fontPosX, fontPosY);
					fontPosX = p.x;
					fontPosY = p.y;
				}
				
				double drawWidth = imageWidth;
				double drawHeight = imageHeight;
				// Example: required width 12 and font width 10 give a ratio of 1.2, so a 20-wide
				// image is drawn 24 wide. Rotated vertical characters stretch the height instead,
				// because their image is turned.
				if( prop.direction == 0 ) 
				{ 
					// 横書き
					drawWidth *= widthRatio;
				}
				else if (fontImage.han)
				{
					drawWidth *= widthRatio;
				}
				else if (strRotateId == 1)
				{
					drawHeight *= widthRatio;
				}
				else
				{
					drawWidth *= widthRatio;
				}
				
				// The image background is white when the driver reports 0 for this mode, and black
				// otherwise.
				g.drawImage(fontPosX, fontPosY, drawWidth, drawHeight, rotate,
										prop.printDriver.getImageCompBackground(isMask) == 0 ? Color.WHITE : Color.BLACK,
										penColor, fontImage.charImage);
			}
		}
	}
	
	
	/** 
	 * 文字の範囲がマスク領域に重なるか判定する。
	 * @param x マスク対象Xポジション
	 * @param y マスク対象Yポジション
	 * @param tt テキスト幅（対象文字の直前まで）
	 * @param tt2 テキスト幅（対象文字込み）
	 * @param cost 角度cos
	 * @param sint 角度sin
	 * @return マスク対象ならtrue
	 */
	private boolean checkMask(double x, double y, TextDimension tt, TextDimension tt2,
						double cost, double	sint) 
	{
		// The four corners form the quadrilateral taken by one character, between the prefix that
		// excludes it and the prefix that includes it.
		double[][] coord = new double[4][];
		for (int i = 0; i < 4; i++)
		{
			coord[i] = new double[2];
		}
		
		boolean ret = false;
		// With no mask data the result is false and the dimensions are left untouched.
		if (prop.MskNo == null || prop.MskNo.length <= 0)
		{
			// マスク情報がないのでfalse
			return ret;
		}

		// 余分な描画要素を削除
		tt.width -= prop.offsetw;
		// The offsets are removed only for this test and added back before returning; paint reuses
		// tt2 as the next prefix, so it must leave unchanged.
		tt.height -= prop.offseth;
		tt2.width -= prop.offsetw;
		tt2.height -= prop.offseth;
					
		if (prop.direction == 0)
		{
			// Example with no rotation (cos 1, sin 0): x = 0, y = 0, prefix widths 20 and 30 and
			// height 10 give the corners (20,0), (30,0), (30,10) and (20,10), a box around just
			// the new character.
			coord[0][0] = x + (tt.width) * cost;
			coord[0][1] = y - (tt.width) * sint;
			coord[1][0] = x + (tt2.width) * cost;
			coord[1][1] = y - (tt2.width) * sint;
			coord[2][0] = x + (tt2.width) * cost + (tt2.height) * sint;
			coord[2][1] = y - (tt2.width) * sint + (tt2.height) * cost;
			coord[3][0] = x + (tt.width) * cost + (tt.height) * sint;
			coord[3][1] = y - (tt.width) * sint + (tt.height) * cost;
		}
		else
		{
			// Vertical text builds the same box along the column, stepping by the heights instead
			// of the widths.
			coord[0][0] = x + (tt.height) * sint;
			coord[0][1] = y + (tt.height) * cost;
			coord[1][0] = x + (tt.height) * sint + (tt.width) * cost;
			coord[1][1] = y + (tt.height) * cost - (tt.width) * sint;
			coord[2][0] = x + (tt2.height) * sint + (tt2.width) * cost;
			coord[2][1] = y + (tt2.height) * cost - (tt2.width) * sint;
			coord[3][0] = x + (tt2.height) * sint;
			coord[3][1] = y + (tt2.height) * cost;
		}
		
		int index = 0;
		// When masks repeat per record, the record number chooses the mask entry; otherwise entry
		// 0 is used.
		if (prop.printDriver.getXmlFormInfo().maskRepeatEach() )
		{
			index = prop.rpNo;
		}
		
		ret = prop.printDriver.checkMask(coord, prop.MskNo[index]);
		// 余分な要素幅を戻す
		tt.width += prop.offsetw;
		tt.height += prop.offseth;
		tt2.width += prop.offsetw;
		tt2.height += prop.offseth;
		return ret;
	}	
	
	
	/**
	 * 外字の幅計算するメソッド
	 * @param point フォントサイズ
	 * @return 外字の幅
	 */
	private double getEudcCharWidth(double point)
	{
		// Example: point 20, bold, horzRatio 2 gives 20 × 1.055 × 2 = 42.2.
		double result;
		// 太字の場合は幅を広げる
		if (prop.bold)
			result =  (point * 1.055);
		else
			result = point;

		result = result * prop.horzRatio;

		return result;
	}	
	
	
	/** 
	 * コンポーネントが配置される回転前の矩形領域を取得します。
	 * @return 矩形領域
     */
	@Override
	public Rectangle2D.Double getExactBoundsDouble()
	{
		// This cache is cleared only by setGraphicData and translate. After changes to text, font or
		// size, setGraphicData must run, or the old rectangle is returned.
		if(exactBoundingRect != null) 
		{
			return exactBoundingRect;
		}
		
		// テキストがないかサイズが0ならば、処理未実行
		if  ( prop.strText.length() == 0 ) 
		{
			// The degenerate cases also cache a zero-size box at the draw origin and leave
			// pureWidth/pureHeight unchanged.
			exactBoundingRect = new Rectangle2D.Double(prop.preferredX, prop.preferredY, 0, 0);
			return exactBoundingRect;
		}
		if  ( prop.point <= 0 ) 
		{
			exactBoundingRect = new Rectangle2D.Double(prop.preferredX, prop.preferredY, 0, 0);
			return exactBoundingRect;
		}
		if  ( prop.horzRatio <= 0 || prop.vertRatio <= 0 ) 
		{
			exactBoundingRect = new Rectangle2D.Double(prop.preferredX, prop.preferredY, 0, 0);
			return exactBoundingRect;
		}
		
		// 倍率設定
		prop.getRatios();

		// プロパティフォントの FontSize の取得
		double dPtSize = prop.point;
		
		// ドライバのポイント→物理デバイスのポイント換算
		double dDevicePointSize = dPtSize * prop.driverPointRatio;
		// ドライバのポイント→物理デバイスの画素数換算
		double dMetricSize = dPtSize * prop.driverPointRatio / prop.driverMetricsRatio;
		
		double scale = 1.0;
		// The font setup matches setGraphicData, including the gaiji width taken before the 32×
		// enlargement.
		double eudcCharWidth = getEudcCharWidth(dMetricSize);
		
		// 小さいサイズでは拡大したメトリクスで計算する
		if ((dPtSize * Math.max(prop.horzRatio, prop.vertRatio)) <= 96.0)
		{
			dMetricSize *= 32.0;
			scale = 32.0;
		}
			
		boolean fontProportional = false; //フォントオプションの初期化

		// プロポーショナルフォントを指定されている場合"/P"が付加されるので除去
		String fontUpperName = prop.printDriver.getDesignerZenFontName(prop.fontNum);
		if (fontUpperName.endsWith("/P")) 
		{
			int length = fontUpperName.length();
			fontUpperName = fontUpperName.substring(0, length - 2);
			fontProportional = true;
		}
		
		// A font that cannot be resolved caches a zero-size box, so later calls get it until the
		// cache is cleared.
		String upperFontName = prop.printDriver.getAvailableFontName(fontUpperName);
		if (upperFontName == null) 
		{
			// 利用可能なフォントがないので、処理なし
			exactBoundingRect = new Rectangle2D.Double(prop.preferredX, prop.preferredY, 0, 0);
			return exactBoundingRect;
		}

		String upperLowerFontName = "";
		String lowerFontName = "";
		boolean upperLowerFontProportional = false;
		
		if ( prop.hanFontNum == 0 )
		{
			// 漢字フォント指定なし
			upperLowerFontName = fontUpperName;	
			lowerFontName = upperFontName;			
			upperLowerFontProportional = fontProportional;		
		}
		else
		{	
			// 漢字フォントが指定されている場合
			upperLowerFontName = prop.printDriver.getDesignerHanFontName(prop.hanFontNum);
			if (upperLowerFontName.endsWith("/P")) 
			{
				int length = upperLowerFontName.length();
				upperLowerFontName = upperLowerFontName.substring(0, length - 2);
				upperLowerFontProportional = true;
			}
			lowerFontName = prop.printDriver.getAvailableFontName(upperLowerFontName);
			if (lowerFontName == null) 
			{
				// 利用可能なフォントがないので、処理なし
				exactBoundingRect = new Rectangle2D.Double(prop.preferredX, prop.preferredY, 0, 0);
				return exactBoundingRect;
			}
		}

		Font hanFont = null;	
		
		FontMetrics hanFontMetrics = null;	
		FontMetrics vertFontHanMetrics = null;
		
		// TEXT-FONT のサイズ、スタイルに合ったフォントを取得
		Font	font = TextUtility.getFont(upperFontName, dDevicePointSize, prop.bold, prop.italic, prop.horzRatio, prop.vertRatio, false);	
		FontMetrics	fontMetrics = getFontMetrics(font.deriveFont((float)dMetricSize));
		FontMetrics	vertFontMetrics = null;
		if( prop.direction == 1 ) 
		{
			// 縦書きの場合は縦横を逆にした Font が必要
			vertFontMetrics = getFontMetrics(TextUtility.getFont(
										upperFontName, dDevicePointSize, prop.bold, prop.italic, 
										prop.vertRatio, prop.horzRatio, false).deriveFont((float)dMetricSize));
		}
		
		// Separate metrics for the second font are built only when it resolves to a different
		// name.
		if( !(lowerFontName.equals(upperFontName)) ) 
		{
			hanFont = TextUtility.getFont(lowerFontName, dDevicePointSize, prop.bold, prop.italic, prop.horzRatio, prop.vertRatio, false);
			hanFontMetrics = getFontMetrics(hanFont.deriveFont((float)dMetricSize));
			
			if( prop.direction == 1 ) 
			{
				vertFontHanMetrics = getFontMetrics(TextUtility.getFont(
										lowerFontName, dDevicePointSize, prop.bold, prop.italic, 
										prop.vertRatio, prop.horzRatio, false).deriveFont((float)dMetricSize));
				
			}
		}
		else 
		{
			hanFontMetrics = fontMetrics;
			vertFontHanMetrics = vertFontMetrics;
		}
		
		// The text is measured with the current pitch, so the box matches the spacing set by
		// setGraphicData.
		TextDimension textDim = 
			TextUtility.getTextDimension(0, 0, prop.pitch, prop.hanFontNum, 
										 fontMetrics, hanFontMetrics,
										 vertFontMetrics, vertFontHanMetrics,
										 fontProportional, upperLowerFontProportional, 
										 scale,
										 prop.outline, prop.shadow, 
										 prop.direction, prop.strText.getFullString(), 
										 prop.getUnicodeCharacter(), false, eudcCharWidth);
		double x = textDim.getWidth();
		double y = textDim.getHeight();
		double leftMargin = textDim.leftOverflow;
		double rightMargin = textDim.rightOverflow;
		double topMargin = textDim.topOverflow;
		double bottomMargin = textDim.bottomOverflow;
		
		// The outline width counts only when outline is on; paint clears it when outline is off.
		double edgings = prop.outline ? prop.outlineWidth : 0;
		
		// 開始X座標（縦書きは幅の分だけ左へ）
		double startX = prop.preferredX - leftMargin;
		// Vertical text extends to the left of the draw origin, so the box starts one text width
		// further left.
		if (prop.direction == 1 /*縦書き*/)
		{
			startX -= x;
		}
		
		// Example: horizontal, preferredX 100, width 50, overflow 2 left and 3 right, outline 1
		// give x = 97 and width 56.
		exactBoundingRect = 
			new Rectangle2D.Double(startX - edgings, 
									prop.preferredY - topMargin - edgings, 
									x + leftMargin + rightMargin + edgings,
									y + topMargin + bottomMargin + edgings); 
		
		// Only this full path sets the pure size that paint uses for gradient fills.
		pureWidth = x;
		pureHeight = y;
		
		return exactBoundingRect;
	}	
	
	
	/** 
	 * コンポーネントが配置される回転後の外接矩形を取得します。
	 * @return 矩形領域
	 */
	@Override
	public Rectangle2D.Double getBoundsDouble()
	{
		// The box is rotated by the negative angle about the anchor and then bounded. Example:
		// rotating a 40 × 10 box by 90 degrees gives a 10 × 40 bounding box.
		GeneralPath gp = new GeneralPath(getExactBoundsDouble());
		gp.transform(AffineTransform.getRotateInstance(-Math.toRadians(prop.rotation), prop.x, prop.y));		
		Rectangle2D bounds = gp.getBounds2D();
		return new Rectangle2D.Double(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
	}

	
	/**
	 * ISOControl文字を半角スペースに置き換える。
	 */
	private void replaceControlCodes()
	{
		// loop marks that a run of ordinary characters is open and startPos is where it began;
		// each control character closes the run and adds one space.
		boolean converted = false;
		StringBuilder sb = new StringBuilder();
		
		int i;
		boolean	loop = false;
		int startPos = 0;
		int	len = prop.strText.length();
		for (i = 0; i < len; i++)
		{
			if (Character.isISOControl(prop.strText.charAt(i)))
			{
				if (loop == true)
				{
					sb.append(prop.strText.subSequence(startPos, i).getFullString());
				}
				sb.append(' ');
				loop = false;
				converted = true;
			}
			else if (loop == false)
			{
				loop = true;
				startPos = i;
			}
		}
		if (converted)
		{
			if (loop == true)
			{
				sb.append(prop.strText.subSequence(startPos, i).getFullString());
			}
			// The string is rebuilt only when something changed. Example: "A\tB" becomes "A B",
			// which is clustered again through the driver.
			prop.strText = prop.printDriver.getClusteredString(sb.toString());
		}
	}
	
	
	  /**
     * 座標を平行移動します。
     * @param xdiff 移動させるX座標距離
     * @param ydiff 移動させるY座標距離
     */
    @Override
    public void translate(double xdiff, double ydiff)
    {
    	// The anchor and the draw origin move together, so the alignment offset stays the same
    	// without a new setGraphicData.
    	prop.x += xdiff;
		prop.y += ydiff;
		prop.preferredX += xdiff;
		prop.preferredY += ydiff;
		exactBoundingRect = null;
    }
	
	/**
	 * Stores one soft-font character's position, image and metrics as read from the manager right
	 * after creation, because drawing waits until the whole string has been scanned.
	 */
	class SoftFontCharacter
	{
		int version;
		char ch;
		boolean han;
		double pos;
		double offsetX;
		double offsetY;
		double ascent;
		double descent;
		double charWidth;
		BitmapImage charImage;
		
		public SoftFontCharacter(double pos, char ch, boolean han, BitmapImage charImage, 
			Position offset, double ascent, double descent, double charWidth, int version)
		{
			this.version = version;
			this.pos = pos;
			this.ch = ch;
			this.han = han;
			this.charImage = charImage;
			this.offsetX = offset.getX();
			this.offsetY = offset.getY();
			this.ascent = ascent;
			this.descent = descent;
			this.charWidth = charWidth;
		}
	}
}
