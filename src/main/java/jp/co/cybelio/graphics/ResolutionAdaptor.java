package jp.co.cybelio.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.ART4;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.VfrPrintDriver;

/**
 * <p>Title: ResolutionAdaptor</p>
 * <p>Description:
 * 出力解像度アダプター。<br>
 * Graphicsクラスの解像度変換を実装する。<br>
 * 解像度違いの描画情報をGraphicsクラスへ流す。<br>
 *
 * 　本クラスはドライバが用意した解像度で描画した情報を、<br>
 * 　プリンタが処理可能な解像度へ変換するために使われる。<br>
 * </p>
 */
public class ResolutionAdaptor extends CommonGraphics {

	public static final String cvsid =
		"$Revision: 5.4 $";

	/** 実装するGraphicsクラス */
	private CommonGraphics fGraphics = null;
	/** 座標変換アフィン変換 */
	private AffineTransform affine = null;
	/** 座標調整量(X方向) */
	private double adjustX = 0.0;
	/** 座標調整量(Y方向) */
	private double adjustY = 0.0;

	/** カラー帳票フラグ */
	private boolean fIsColor;

	private boolean	specialFlagForART4Graphics = false;
	private Vector tilingPatterns = new Vector();
	private Vector shadingPatterns = new Vector();
	private Vector imageObjects = new Vector();
	private int tilingPatternNum = 0;
	private int shadingPatternNum = 0;
	private int imageObjectNum = 0;

	protected BasicPropText imageTextProp = null;

	/** 部品クラス生成時のコンストラクタ引数型 */
	private static final Class[] propertiesTypes = { AbstractBasicProperties.class };

	/**
	 * コントラクタ
	 * @param aGraphics Graphics
	 */
	public ResolutionAdaptor(CommonGraphics aGraphics) {
		fGraphics = aGraphics;
		printDriver = aGraphics.printDriver;

		// metricsRatio is device resolution over form resolution; a 600 dpi driver with a 300 dpi
		// form gives 2.0, so every form coordinate is doubled. A form resolution of zero yields an
		// infinite or NaN ratio and breaks every transform.
		metricsRatio =
		        (double)printDriver.getResolution() / (double)printDriver.getFormResolution();
		// 解像度調整用アフィン変換の生成
		affine = new AffineTransform(metricsRatio, 0.0, 0.0, metricsRatio, adjustX, adjustY);
	}
	/**
	 * 出力パラメータ設定
	 */
	public void setGraphics(VfrPrintDriver aDriver,
							String aEncoding,
							double aDpiRatio,
							double aMagnificationRatio,
							double aMinimumLength,
							double aOffsetX,
							double aOffsetY,
							Object aTilingPatternData,
							Object aShadingPatternData,
							List aTilingPatterns,
							List aShadingPatterns,
							List aImageObjects,
							int aTilingPatternNum,
							int aShadingPatternNum,
							int aImageObjectNum
	) {
		// GraphicsBaseの初期化．
		fGraphics.setGraphics(aDriver, aEncoding, 1.0,
							  aMagnificationRatio, aMinimumLength, 0.0, 0.0,
							  aTilingPatternData,
							  aShadingPatternData,
							  aTilingPatterns,
							  aShadingPatterns,
							  aImageObjects,
							  aTilingPatternNum,
							  aShadingPatternNum,
							  aImageObjectNum);
		// This replaces the constructor's transform, so paths, clips and rectangles scaled through
		// affine now use aDpiRatio and the offsets, while transformX, transformY and transform
		// still use metricsRatio and zero adjustment. The two can disagree after this call.
		affine = new AffineTransform(aDpiRatio, 0.0, 0.0, aDpiRatio, aOffsetX, aOffsetY);
	}

	public void setGraphics(VfrPrintDriver aDriver,
							String aEncoding,
							double aDpiRatio,
							double aMagnificationRatio,
							double aMinimumLength,
							double aOffsetX,
							double aOffsetY,
							ByteArrayOutputStream aTilingPatternData,
							ByteArrayOutputStream aShadingPatternData,
							List aTilingPatterns,
							List aShadingPatterns,
							List aImageObjects,
							int aTilingPatternNum,
							int aShadingPatternNum,
							int aImageObjectNum
	) {
		// GraphicsBaseの初期化．
		fGraphics.setGraphics(aDriver, aEncoding, 1.0,
							  aMagnificationRatio, aMinimumLength, 0.0, 0.0,
							  aTilingPatternData,
							  aShadingPatternData,
							  aTilingPatterns,
							  aShadingPatterns,
							  aImageObjects,
							  aTilingPatternNum,
							  aShadingPatternNum,
							  aImageObjectNum);
		// Same replacement as the Object overload; only the static type of the pattern data
		// differs, so overload resolution picks this one when ByteArrayOutputStream arguments are
		// passed.
		affine = new AffineTransform(aDpiRatio, 0.0, 0.0, aDpiRatio, aOffsetX, aOffsetY);
	}

	/**
	 * 出力パラメータ設定
	 * 解像度比率は1.0固定で下位へ渡し、アフィン変換は変更しない。
	 */
	public void setGraphics(VfrPrintDriver aDriver,
							String aEncoding,
							double aDpiRatio,
							double aMagnificationRatio,
							double aMinimumLength,
							double aOffsetX,
							double aOffsetY,
							List aTilingPatterns,
							List aShadingPatterns,
							List aImageObjects,
							int aTilingPatternNum,
							int aShadingPatternNum,
							int aImageObjectNum
	) {
		// Unlike the other overloads, the offsets go to the wrapped graphics and affine is kept,
		// so here offsets are applied below this class rather than in the transform.
		fGraphics.setGraphics(aDriver, aEncoding, 1.0,
							  aMagnificationRatio, aMinimumLength, aOffsetX, aOffsetY,
							  aTilingPatterns,
							  aShadingPatterns,
							  aImageObjects,
							  aTilingPatternNum,
							  aShadingPatternNum,
							  aImageObjectNum);
	}

	/**
	 * X座標を解像度の比率で変換する。
	 * @param aX プリンタ解像度に対しての座標数値
	 * @return ドライバ解像度に対しての座標数値
	 */
	protected double transformX(double aX) {
		// adjustX is never changed from 0.0 in this class, so this is a pure scale; with ratio
		// 2.0, x = 15 becomes 30.
		return (aX * metricsRatio + adjustX);
	}

	/**
	 * Y座標を解像度の比率で変換する。
	 * @param aY プリンタ解像度に対しての座標数値
	 * @return ドライバ解像度に対しての座標数値
	 */
	protected double transformY(double aY) {
		return (aY * metricsRatio + adjustY);
	}

	/**
	 * 座標数値を解像度の比率で変換する。
	 * @param d プリンタ解像度に対しての座標数値
	 * @return ドライバ解像度に対しての座標数値
	 */
	protected double transform(double d) {
		// Lengths are scaled without the adjustment, since a width or radius must not be shifted
		// by an origin offset.
		return (d * metricsRatio);
	}

	protected Rectangle2D.Float transformRectFloat(Rectangle2D.Float rect) {
		if(rect != null) {
			return new Rectangle2D.Float((float) transformX(rect.x), (float) transformY(rect.y),
					(float) transform(rect.width), (float) transform(rect.height));
		}
		return null;
	}

	protected Rectangle2D.Double transformRectDouble(Rectangle2D.Double rect) {
		if(rect != null) {
			return new Rectangle2D.Double(transformX(rect.x), transformY(rect.y),
					transform(rect.width), transform(rect.height));
		}
		return null;
	}

	/**
	 * 座標変換関連メソッド共通処理。
	 * @param aPath 出力パス
	 * @return 変換後のパス
	 */
	protected GeneralPath transformPath(GeneralPath aPath) {
		GeneralPath result = null;
		if (aPath != null) {
			// 座標変換
			PathIterator i = aPath.getPathIterator(affine);
			// The iterator already applies affine, so appending it gives a transformed copy and
			// leaves the caller's path untouched.
			result = new GeneralPath();
			result.append(i, false);
		}
		return result;
	}

	/**
	 * 輪郭出力
	 * @param aPath 出力パス
	 */
	public void draw(GeneralPath aPath) {
		// A null path is dropped here; transformPath would also return null and the wrapped
		// graphics would receive it.
		if (aPath == null) return;
		// 座標変換
		GeneralPath path = transformPath(aPath);
		// 出力
		fGraphics.draw(path);
	}

	/**
	 * 塗りつぶし出力
	 * @param aPath 出力パス
	 */
	public void fill(GeneralPath aPath) {
		if (aPath == null) return;
		// 座標変換
		GeneralPath path = transformPath(aPath);
		// The fresh GeneralPath starts with the default non-zero winding rule; copying the source
		// rule keeps even-odd shapes such as rings from filling their holes.
		path.setWindingRule(aPath.getWindingRule());
		// 出力
		fGraphics.fill(path);
	}

	/**
	 * 色設定
	 * @param aColor 設定色
	 * @param aOption 設定オプション
	 */
	public void setColor(Color aColor, int aOption) {
		fGraphics.setColor(aColor, aOption);
	}

	/**
	 * Strokeパラメー設定
	 * @param aWidth ストローク幅
	 * @param aCapStyle 端点のスタイル
	 * @param aJoinStyle 結合のスタイル
	 * @param aMiterLimit 結合における角の制限の比
	 * @param aDashBlank ダッシュブランク
	 * @param aDashStyle 破線スタイル
	 */
	public void setStroke(float aWidth, int aCapStyle, int aJoinStyle, float aMiterLimit, float aDashBlank, int aDashStyle) {
		// Stroke width scales with coordinates so a 1-unit line at ratio 2.0 becomes 2 device
		// units; the miter limit and dash values are passed unscaled.
		fGraphics.setStroke((float)transform(aWidth), aCapStyle, aJoinStyle, aMiterLimit, aDashBlank, aDashStyle);
	}

	/**
	 * クリップ解除
	 * @param aClip クリップ形状オブジェクト
	 */
	public void resetClip(Shape aClip) {
		if (aClip != null) {
			// 座標変換
			PathIterator i = aClip.getPathIterator(affine);
			GeneralPath r = new GeneralPath();
			r.append(i, true);
			aClip = r;
		}
		fGraphics.resetClip(aClip);
	}

	/**
	 * 出力環境をグラフィクス2Dにセットする
	 * @param aGraphics Graphics2D
	 * @param aWidth 印刷内容の余白を含めた最大サイズ
	 */
	public void setGraphics2D(Graphics2D aGraphics, float aWidth) {
		fGraphics.setGraphics2D(aGraphics, transform(aWidth));
	}

	/**
	 * 出力環境をグラフィクス2Dにセットする
	 * @param aGraphics
	 */
	public void setGraphics2D(Graphics2D aGraphics) {
		fGraphics.setGraphics2D(aGraphics);
	}

	/**
	 * クリップ
	 * @param aClip クリップ形状オブジェクト
	 */
	public void clip(Shape aClip) {
		if (aClip != null) {
			// 座標変換
			PathIterator i = aClip.getPathIterator(affine);
			GeneralPath r = new GeneralPath();
			r.append(i, true);
			aClip = r;
		}
		fGraphics.clip(aClip);
	}

	/**
	 * @param aStyle LineStyle
	 * @param aBounds Rectangle2D.Float
	 * @return boolean
	 */
	public boolean setPaint(LineStyle aStyle, Rectangle2D.Float aBounds) {
		return fGraphics.setPaint(aStyle, transformRectFloat(aBounds));
	}

	/**
	 * @param aStyle AreaStyle
	 * @param aPath GeneralPath
	 * @param aBounds Rectangle2D.Float
	 * @return boolean
	 */
	public boolean setPaint(AreaStyle aStyle, GeneralPath aPath,
			Rectangle2D.Float aBounds) {
		return fGraphics.setPaint(aStyle, transformPath(aPath), transformRectFloat(aBounds));
	}

	/**
	 * @param aBounds Rectangle2D.Double
	 * @param aName String
	 * @param aXRate int
	 * @param aYRate int
	 * @param aIsColor boolean
	 * @return boolean
	 */
	public boolean setImageTiling(Rectangle2D.Double aBounds, String aName, int aXRate, int aYRate, boolean aIsColor) {
		return fGraphics.setImageTiling(transformRectDouble(aBounds), aName, aXRate, aYRate, aIsColor);
	}

	/**
	 * 線の描画
	 * @param aX1 始点X座標
	 * @param aY1 始点Y座標
	 * @param aX2 終点X座標
	 * @param aY2 終点Y座標
	 */
	public void drawLine(float aX1, float aY1, float aX2, float aY2) {
		fGraphics.drawLine(transformX(aX1), transformY(aY1), transformX(aX2), transformY(aY2));
	}

	/**
	 * 矩形の輪郭線出力
	 * @param aRect 出力矩形オブジェクト
	 */
	public void drawRectangle(Rectangle2D aRect) {
		// 座標変換
		GeneralPath r = new GeneralPath(aRect);
		// The rectangle is copied into a path first so the transform does not modify the caller's
		// Rectangle2D.
		r.transform(affine);
		// 出力
		fGraphics.draw(r);
	}

	/**
	 * 矩形の塗りつぶし出力
	 * @param aRect 出力矩形オブジェクト
	 */
	public void fillRectangle(Rectangle2D aRect) {
		// 座標変換
		GeneralPath r = new GeneralPath(aRect);
		r.transform(affine);
		// 出力
		fGraphics.fill(r);
	}

	/**
	 * 解像度を返す。
	 * @return ドライバの解像度
	 */
	public float getResolution() {
		return printDriver.getResolution();
	}

	/**
	 *
	 * @return UnicodeCharacter
	 */
	public UnicodeCharacter getUnicodeCharacter() {
		return printDriver.getUnicodeCharacter();
	}

	/**
	 * @param aDriver VfrPrintDriver
	 */
	public void initStrokePattern(VfrPrintDriver aDriver) {
		initStrokePattern(aDriver, 1.0F);
	}

	/**
	 * @param aDriver VfrPrintDriver
	 * @param aMaxLength float
	 */
	public void initStrokePattern(VfrPrintDriver aDriver, float aMaxLength) {
		// GraphicsBaseの初期化．
		fGraphics.initStrokePattern(aDriver, (float)transform(aMaxLength));
	}

	/**
	 * 文字列等を直接ドライバに出力するか否かの指定
	 * @param aMode 出力指定
	 */
	public void setBuffer(boolean aMode) {
		fGraphics.setBuffer(aMode);
	}

	/**
	 * 出力環境をグラフィクス2Dにセットする
	 * @param aGraphics2D Graphics2D
	 * @param aHeight 印刷内容の余白を含めた最大サイズ
	 */
	public void setGraphics2D(Graphics2D aGraphics2D, double aHeight) {
		fGraphics.setGraphics2D(aGraphics2D, transform(aHeight));
	}

	/**
	 * 線タイリングパターン設定
	 * <p>
	 * ピッチとずれ量を解像度の比率で変換して下位へ渡す。
	 *
	 * @param aMode int
	 * @param aPitchX double
	 * @param aPitchY double
	 * @param aGapX double
	 * @param aGapY double
	 * @param aLineColor Color
	 * @param aBackColor Color
	 * @param aStyle int
	 */
	public void setLineTiling(int aMode, double aPitchX, double aPitchY,
			double aGapX, double aGapY, Color aLineColor, Color aBackColor,
			int aStyle) {
		// The pitches are lengths and use transform, while the gaps go through transformX and
		// transformY and so would pick up any adjustment.
		fGraphics.setLineTiling(aMode,transform(aPitchX), transform(aPitchY),
				transformX(aGapX), transformY(aGapY),
				aLineColor, aBackColor, aStyle);
	}

	/**
	 * 画像タイリング
	 * @param aBounds 出力先矩形サイズ
	 * @param aResourceName 画像リソース名
	 * @param aIsTileX 繰り返しフラグ
	 * @param aIsTileY 繰り返しフラグ
	 * @return 下位Graphicsの結果
	 */
	public boolean setImageTiling(Rectangle2D.Double aBounds, String aResourceName,
			boolean aIsTileX, boolean aIsTileY) {
		Rectangle2D.Double rect = transformRectDouble(aBounds);
		return fGraphics.setImageTiling(rect, aResourceName, aIsTileX, aIsTileY);
	}

	/**
	 * マスクイメージタイリング
	 * @param aBounds 出力先矩形サイズ
	 * @param aResourceName 画像リソース名
	 * @param aIsTileX 繰り返しフラグ
	 * @param aIsTileY 繰り返しフラグ
	 * @return 下位Graphicsの結果
	 */
	public boolean setMaskImageTiling(Rectangle2D.Double aBounds, String aResourceName,
			boolean aIsTileX, boolean aIsTileY) {
		Rectangle2D.Double rect = transformRectDouble(aBounds);
		return fGraphics.setMaskImageTiling(rect, aResourceName, aIsTileX, aIsTileY);
	}

	/**
	 * 線形グラデーション設定
	 * @param aStartX 線形グラデーション設定座標1
	 * @param aStartY 線形グラデーション設定座標1
	 * @param aStartColor グラデーション設定色1
	 * @param aEndX 線形グラデーション設定座標2
	 * @param aEndY 線形グラデーション設定座標2
	 * @param aEndColor グラデーション設定色2
	 * @param aBounds 包括矩形
	 * @param aCyclic 繰り返しを行うならtrue
	 * @param aWay グラデーション進行方向
	 */
	public void setLinearGradient(double aStartX, double aStartY,
			Color aStartColor, double aEndX, double aEndY, Color aEndColor,
			Rectangle2D.Double aBounds, boolean aCyclic, int aWay) {
		Rectangle2D.Double b = transformRectDouble(aBounds);

		fGraphics.setLinearGradient(transformX(aStartX), transformY(aStartY), aStartColor,
				transformX(aEndX), transformY(aEndY), aEndColor, b, aCyclic, aWay);

	}

	/**
	 * 線形グラデーション設定２
	 * 方向の設定あり
	 * @param aBounds 包括矩形
	 * @param aStartColor グラデーション設定色１
	 * @param aEndColor グラデーション設定色２
	 * @param aDirection グラデーション進行方向
	 * @param aGapPercent グラデーションの幅
	 */
	public void setLinearGradient(Rectangle2D.Double aBounds, Color aStartColor,
			Color aEndColor, int aDirection, int aGapPercent) {
		Rectangle2D.Double b = transformRectDouble(aBounds);
		fGraphics.setLinearGradient(b, aStartColor, aEndColor, aDirection, aGapPercent);

	}

	/**
	 * X方向線形グラデーション設定
	 * @param aBounds 包括矩形
	 * @param aStartColor グラデーション開始色
	 * @param aEndColor グラデーション終了色
	 * @param aDirection グラデーション進行方向
	 * @param aGapPercent グラデーションの幅指定
	 */
	public void setXGradient(Rectangle2D.Double aBounds, Color aStartColor,
			Color aEndColor, int aDirection, int aGapPercent) {
		Rectangle2D.Double b = transformRectDouble(aBounds);
		fGraphics.setXGradient(b, aStartColor, aEndColor, aDirection, aGapPercent);
	}

	/**
	 * X方向線形グラデーション設定
	 * @param aBounds 包括矩形
	 * @param aStartColor グラデーション開始色
	 * @param aEndColor グラデーション終了色
	 * @param aEnd グラデーション進行方向
	 * @param aCycle グラデーション繰り返し
	 */
	public void setXGradient(Rectangle2D.Double aBounds, Color aStartColor,
			Color aEndColor, int aEnd, boolean aCycle) {
		Rectangle2D.Double b = transformRectDouble(aBounds);
		fGraphics.setXGradient(b, aStartColor, aEndColor, aEnd, aCycle);
	}

	/**
	 * 円状グラデーション設定
	 * 中心点から外側へ
	 * @param aCenterX 中心座標
	 * @param aCenterY 中心座標
	 * @param aRadius 半径
	 * @param aStartColor 開始色
	 * @param aEndColor 終端色
	 * @param aCycle 繰り返し
	 * @param aBounds 包括矩形
	 */
	public void setRoundGradient(double aCenterX, double aCenterY, double aRadius,
			Color aStartColor, Color aEndColor, boolean aCycle, Rectangle2D.Double aBounds) {
		Rectangle2D.Double b = transformRectDouble(aBounds);

		fGraphics.setRoundGradient(transformX(aCenterX), transformY(aCenterY),
				transform(aRadius), aStartColor, aEndColor, aCycle, b);
	}

	/**
	 * 描画オブジェクト情報の初期化
	 */
	public void initTilePaint() {
		fGraphics.initTilePaint();
	}

	/**
	 * 描画オブジェクト情報の取得
	 * @return タイル描画オブジェクト
	 */
	public TilePaintIF getTilePaint() {
		return fGraphics.getTilePaint();
	}

	/**
	 * 線の描画
	 * @param aX1 始点X座標
	 * @param aY1 始点Y座標
	 * @param aX2 終点X座標
	 * @param aY2 終点Y座標
	 */
	public void drawLine(double aX1, double aY1, double aX2, double aY2) {
		fGraphics.drawLine(
			transformX(aX1),
			transformY(aY1),
			transformX(aX2),
			transformY(aY2));
	}

	/**
	 * パス描画(線)
	 * @param aPath パスデータ
	 * @param aAngle 線の角度
	 * @param aPitchX 横方向線間
	 * @param aPitchY 縦方向線間
	 * @param aGapX 横方向線中心ずれ
	 * @param aGapY 縦方向線中心ずれ
	 * @param aLineColor 線色
	 */
	public void lineFillPath(GeneralPath aPath, int aAngle,
			double aPitchX, double aPitchY,
			double aGapX, double aGapY, Color aLineColor) {

		// Copying before transforming leaves the caller's path unchanged; a null aPath fails in
		// this constructor rather than being skipped as in draw.
		GeneralPath path = new GeneralPath(aPath);
		// 座標変換
		path.transform(affine);

		fGraphics.lineFillPath(path, aAngle,
				transform(aPitchX), transform(aPitchY),
				transformX(aGapX), transformY(aGapY), aLineColor);

	}

	/**
	 * 画像出力
	 * 画像リソースを回転して配置。
	 * @param aX 配置X座標
	 * @param aY 配置Y座標
	 * @param aWidth 配置幅
	 * @param aHeight 配置高さ
	 * @param aAngle 回転角度
	 * @param aRatio 色
	 * @param aResourceName 画像リソース名
	 */
	public void drawImage(double aX, double aY, double aWidth, double aHeight,
			double aAngle, Color aRatio, String aResourceName) {
		fGraphics.drawImage(transformX(aX), transformY(aY), transform(aWidth), transform(aHeight),
				aAngle, aRatio, aResourceName);
	}

	/**
	 * 画像出力
	 * 画像の回転とサイズ変更をしてセット。
	 * @param aX X座標
	 * @param aY Y座標
	 * @param aWidth 幅
	 * @param aHeight 高さ
	 * @param aAngle 回転角度
	 * @param aRatio 色
	 * @param aImage BufferedImage
	 */
	public void drawImage(double aX, double aY, double aWidth, double aHeight,
			double aAngle, Color aRatio, BufferedImage aImage) {
		fGraphics.drawImage(transformX(aX), transformY(aY), transform(aWidth), transform(aHeight),
				aAngle, aRatio, aImage);
	}

	/**
	 * 画像出力(BMP形式)
	 * 画像の回転とサイズ変更をしてセット。
	 * @param aX X座標
	 * @param aY Y座標
	 * @param aWidth 幅
	 * @param aHeight 高さ
	 * @param aAngle 回転角度
	 * @param aRatio 色
	 * @param aImage 画像ビットマップ
	 */
	public void drawImage(double aX, double aY, double aWidth, double aHeight,
			double aAngle, Color aRatio, BitmapImage aImage) {
		fGraphics.drawImage(transformX(aX), transformY(aY), transform(aWidth), transform(aHeight),
				aAngle, aRatio, aImage);
	}

	/**
	 * 画像出力
	 * 2つ目の色のみ下位へ渡す。
	 * @param aX X座標
	 * @param aY Y座標
	 * @param aWidth 幅
	 * @param aHeight 高さ
	 * @param aAngle 回転角度
	 * @param aTranslucent 色(未使用)
	 * @param aColor 前景色
	 * @param aImage 画像ビットマップ
	 */
	public void drawImage(double aX, double aY, double aWidth, double aHeight,
			double aAngle, Color aTranslucent, Color aColor, BitmapImage aImage) {
		// Only aColor is delegated; aTranslucent has no effect in this class.
		fGraphics.drawImage(transformX(aX), transformY(aY), transform(aWidth), transform(aHeight),
				aAngle, aColor, aImage);


	}

	/**
	 * 画像出力
	 * 座標とサイズを解像度の比率で変換して下位へ渡す。
	 * @param aX 横座標
	 * @param aY 縦座標
	 * @param aWidth 幅
	 * @param aHeight 高さ
	 * @param aShape int
	 * @param aStrokeColor int
	 * @param aFillColor byte[]
	 */
	public void drawImage(int aX, int aY, int aWidth, int aHeight, int aShape,
			int aStrokeColor, byte[] aFillColor) {
		// The casts truncate toward zero, so at ratio 1.5 an x of 3 becomes 4 (4.5 truncated),
		// which can shift edges by up to one device unit.
		fGraphics.drawImage((int)transformX(aX), (int)transformY(aY), (int)transform(aWidth), (int)transform(aHeight),
				aShape, aStrokeColor, aFillColor);
	}


	/*
	 * (非 Javadoc)
	 * @see jp.co.cybelio.graphics.CommonGraphics#getZenFontName(int)
	 */
	public String getZenFontName(int aIndex) {
		return fGraphics.getZenFontName(aIndex);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.cybelio.graphics.CommonGraphics#getHanFontName(int)
	 */
	public String getHanFontName(int aIndex) {
		return fGraphics.getHanFontName(aIndex);
	}

	/**
	 * フォントのサイズを解像度に従い算出する。
	 * @param aFontSize フォントのサイズ
	 * @param aExpression 倍率
	 * @return 解像度の比率で割り戻したフォントサイズ
	 */
	public double getFontSize(double aFontSize, double aExpression) {
		// Font size is divided, not multiplied, by the ratio: size 12 at expression 1.0 and ratio
		// 2.0 gives 6.
		return ((aFontSize * aExpression) / metricsRatio);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.cybelio.graphics.CommonGraphics#isProportionalFont(java.lang.String)
	 */
	public boolean isProportionalFont(String aFontName) {
		return fGraphics.isProportionalFont(aFontName);
	}

	/**
	 * 指定文字列描画メソッド
	 * 座標と一部の長さを解像度の比率で変換して下位のGraphicsへ渡す。<br>
	 */
	public void drawText(
			double aX, double aY, int aStringAlign,
			double aCharSpacing, double aWordSpacing, double aLineSpacing,
			String aMainText, String aMainHanText,
			String aMainZenText, String aMainKanaText,
			Font aZenTextFont, Font aHanTextFont,
			Font aZenTextItalicFont, Font aHanTextItalicFont,
			FontMetrics aFontMetric, FontMetrics aShare,
			FontMetrics aSubFontMetric, FontMetrics aSubTextShare,
			boolean aUnderLine, boolean aUnderLineBold, double aUnderLineInterval,
			int aUnderLineStyle, double aUnderLineRatio,
			boolean aStrikeLine, boolean aStrikeLineBold, boolean aMirror,
			double aStrikeLineInterval, boolean aVertical, int aDirection, double aAngle,
			String aSubText, String aSubHanText, Color aBlackColor,
			boolean aBitmap, int aOption, double aMark, double aGap,
			Rectangle2D.Double aClipBox, Color aSubColor, Color aBodyColor, Color aBackColor,
			String aFontName, boolean aOutline) {

		// Char, word and line spacing, underline ratio and aClipBox pass through unscaled; only
		// position, line intervals, mark and gap are converted.
		fGraphics.drawText(
				transformX(aX), transformY(aY), aStringAlign,
				aCharSpacing, aWordSpacing, aLineSpacing, aMainText, aMainHanText, aMainZenText,	aMainKanaText,
				aZenTextFont, aHanTextFont, aZenTextItalicFont, aHanTextItalicFont,
				aFontMetric, aShare, aSubFontMetric, aSubTextShare,
				aUnderLine, aUnderLineBold,	transform(aUnderLineInterval),
				aUnderLineStyle, aUnderLineRatio,
				aStrikeLine, aStrikeLineBold, aMirror,
				transform(aStrikeLineInterval), aVertical, aDirection, aAngle,
				aSubText, aSubHanText, aBlackColor,
				aBitmap, aOption, transform(aMark), transform(aGap),
				aClipBox, aSubColor, aBodyColor, aBackColor,
				aFontName, aOutline);
	}

	/**
	 * 配置終了処理
	 */
	public void dispose() {
		fGraphics.dispose();
	}

	/**
	 * ヘッダーデータ設定
	 * @param aHeader Headerオブジェクト情報
	 */
	public void seth(Header aHeader) {
		fGraphics.seth(aHeader);
	}

	/**
	 * コマンドデータ出力
	 * @return byteの配列出力
	 */
	public byte[] getcmd() {
		return fGraphics.getcmd();
	}


			/**
		 * 帳票全体内容をコマンドに書き込むメソッド。
		 * <br>
		 * 各部品の具象クラスをリフレクションで生成し、<br>
		 * 印刷可能状態に従って画像出力またはpaintを行う。<br>
		 *
		 * @param aDriver PrintDriver
		 * @param aInfoList 部品情報リスト
		 * @param aX X座標
		 * @param aY Y座標
		 * @param aArea int(未使用)
		 * @param fIsColor2 カラー帳票フラグ
		 * @exception Exception
		 */
		public void writeContents(VfrPrintDriver aDriver, List aInfoList,
								  double aX, double aY, int aArea, boolean fIsColor2) throws Exception {

			// BasicComponent* 共通ベース
			AbstractBasicComponent	aComp;

			int	index;
			List infoList = aInfoList;

			this.fIsColor = fIsColor2;

			// BasicPropComponent* 基本情報
			AbstractBasicProperties properties;
			String			className;
			Constructor 	constructor;
			Object[]		consParms = new Object[1];
			// 共通タイリングノードの書き出し
			initStrokePattern(aDriver);

			// ここでタイリングを行うために座標変換のないグラフィックスを生成
			setGraphics(aDriver, aDriver.getEncoding(), 1.0, 0.0, 0.0, aX, aY, this.tilingPatterns, this.shadingPatterns, this
					.imageObjects, tilingPatternNum, shadingPatternNum, imageObjectNum);

			/*
			 *	部品の種別に従いGraphicsベースクラスを生成
			 *	paint()メソッドを呼ぶ
			 */
			for (index = 0; index < infoList.size(); index++) {
				properties = (AbstractBasicProperties) infoList.get(index);
				String compName = properties.getName();
				properties.setPrintDriver(aDriver);

				// リフレクションによるBasicComponent*の生成
				className = "BasicComp" + compName;
				// Component classes are found by name as "BasicComp" plus the properties name; an
				// unknown name raises ClassNotFoundException and aborts the whole loop, skipping
				// dispose.
				constructor = Class.forName("jp.co.cybelio.component." + className).getConstructor(propertiesTypes);
				consParms[0] = properties;
				aComp = (AbstractBasicComponent) constructor.newInstance(consParms);

				/*
				 *	共通部品であるが、対象帳票に表示するものでない場合
				 */

				if ((aComp == null)
						|| (properties.commonPage && !properties.forPaint)
						) {
					continue;
				}

				// 部品の印刷可能状態チェック
				int type = ((Art4Graphics) fGraphics).isPaintable(properties, fIsColor);
				// A non-negative type selects image output and -1 selects paint; any other
				// negative value draws nothing for the component.
				if (type >= 0) {
					// 描画イメージとして出力
					((Art4Graphics) fGraphics).writeCompAsImage(aComp, type, aX, aY, 1.0);
				}
				else if (type == -1) {
					// 印刷可能な場合は「paint」を行う
					aComp.paint(this);
				}
				// 共通ページに出力を行うオブジェクトに関しては、個々のページでの書き出しは行わない
				if (properties.commonPage && ((ART4)aDriver).canOverlay(properties)) {
					// Clearing forPaint makes the skip test above pass over this component on
					// later pages, so an overlaid common-page object is written only once.
					properties.forPaint = false;
				}
			}
			// dispose is reached only when every component succeeds; an exception from reflection
			// or painting leaves the wrapped graphics undisposed.
			dispose();

		}

		/**
		 * フラグをセットする
		 */
		public void setSpecialFlagForART4Graphics() {
			this.specialFlagForART4Graphics = true;
		}

		/**
		 * @return boolean
		 */
		public boolean isSpecialFlagForART4Graphics() {
			return specialFlagForART4Graphics;
		}



}
