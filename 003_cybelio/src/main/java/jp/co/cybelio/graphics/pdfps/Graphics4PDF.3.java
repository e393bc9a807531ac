package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicDefinition;
import jp.co.cybelio.graphics.PdfGraphics;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;
import jp.co.cybelio.vfreport.PDF;

/**
 * PDF 用 Graphics クラスです。<BR>
 */
public class Graphics4PDF extends MultiByteCharacterHandler {

	/** PDFDriver オブジェクト */
	private PDF pdfDriver;

	/** 共通 PDF 用 Graphics クラスのオブジェクト */
	public PdfGraphics gCommon;

	/** AffineTransform オブジェクト */
	private AffineTransform aT;

	/** ページサイズ */
	private double pageHeight;

	/** ページサイズ(PDF座標系) */
	private double pageHeightPDF;

	/** 原点補正値 */
	private double  adjustX, adjustY;

	/** 出力バッファ */
	private ByteArrayOutputStream output;

	/** イメージオブジェクトのリスト */
	private List images;

	private int fGraphicModeOutLineBoldWidth;

	/** ユーザーが設定したタイリングパターンに対するデータを保持する */
	private List tilingPatterns;

	/** ユーザーが設定したシェーディングパターンに対するデータを保持する */
	private List shadingPatterns;

	protected void new_setStroke(float w,int cap, int join,float miterlimit,float phase,int style){
		clearTextCM();

		//Line Width operator を出力
		appendPDFOperator_w(w);

		//Line join operator を出力
		appendPDFOperator_j(join);

		//Line cap style operator を出力
		appendPDFOperator_J(cap);

		//Miter Limit operator を出力
		appendPDFOperator_M(miterlimit);

		//Stroke Style (Dash and Dot) operator を出力
		float[] startDashArray = null;
		if ( style == 0 ) {
			startDashArray = new float[0];
		}
		//スタイルの種類に応じてダッシュパターンを選択する。
		float[] dashArray;
		if ( style < 6 ) {
			dashArray = gCommon.dashArray[ style ];
		} else {
			//用意されていない場合は、アノテーション用と同じパターンのものを使用する。
			dashArray = GraphicDefinition.ANNOTATION_DASH;
		}
		appendPDFOperator_d(dashArray, phase);

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** ラインタイリングを設定します。<BR>
	 * @param style　タイリングスタイル
	 * @param x1 図示領域の矩形左上のx座標
	 * @param y1 図示領域の矩形左上のy座標
	 * @param x2 図示領域の矩形右下のx座標
	 * @param y2 図示領域の矩形右下のy座標
	 * @param color1 一方の色
	 * @param color2 もう一方の色
	 * @param paintMode 描画モード
	 */
	protected void new_setLineTiling(int style,double x1, double y1, double x2, double y2,
		Color color1, Color color2,int paintMode) {

		//パターン登録の連番値を取得
		int patternCount = this.gCommon.tilingIndStart + this.tilingPatterns.size() + 1;

		y1 *= this.gCommon.metricsRatio;
		x1 *= this.gCommon.metricsRatio;

		//ラインパターンを作成 (y 座標はページ下端を基準に換算)
		LineTilingPattern linePtn = new LineTilingPattern(
			style,x1,y1,x2 * this.gCommon.metricsRatio , ( (int)(this.pageHeight * this.gCommon.metricsRatio + 0.5) ) - (y2 + this.adjustY) * this.gCommon.metricsRatio,
			color1,color2,patternCount);

		//このラインタイリングスタイルパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		//出来上がったパターンをタイリングパターンリストに登録
		this.tilingPatterns.add(linePtn);

		//現在使用するパターンを選択 (必要であれば)
		if ( (paintMode == CommonGraphics.STROKE) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_CS_TPattern_SCN(patternCount);
		}
		if ( (paintMode == CommonGraphics.FILL) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_cs_TPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** イメージタイリングを設定します。<BR>
	 * @param bounds 図示領域の矩形
	 * @param path イメージファイル
	 * @param h
	 * @param v
	 * @param useStroke ストローク用に選択するか否か
	 * @return イメージを取得できなかった場合は false
	 */
	protected boolean new_setImageTiling(Rectangle2D.Double bounds, File path,
		int h, int v,boolean useStroke) {

		//画像パターンが、ディクショナリに登録される連番を取得する。
		int patternCount = this.gCommon.tilingIndStart + this.tilingPatterns.size() - pdfDriver.pdfUpdate.commonTilingPatternNum + 1;

		//イメージデータに対してのイメージインデックスを算出
		int imageCount = this.gCommon.imageIndStart + this.images.size() - pdfDriver.pdfUpdate.commonImageObjectNum + 1;
		ImageObject image = getImageObject(path, imageCount, Color.black, false );
		if (image == null) {
			return false;
		}

		//このイメージタイリングスタイルパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		/** AffineTransform が持つ変形マトリクス値を用いて、このパターンの開始位置と終了位置の座標値を求める */
		Point2D.Double p1 = new Point2D.Double();
		Point2D.Double p2 = new Point2D.Double();
		Point2D.Double p3 = new Point2D.Double(bounds.x,bounds.y);
		aT.transform(p3,p1);
		p3.setLocation(bounds.x + bounds.width,bounds.y + bounds.height);
		aT.transform(p3, p2);

		/** 変換後の座標から、このパターンの縦方向サイズを求める */
		double pHeight = ( p2.y - p1.y);
		//もし、ImageObject がビットマップオブジェクトでなかったら、絶対値にする。
		if ( !(image.getType().equals("BITMAP") ) ) {
			pHeight = Math.abs(pHeight);
		}

		//イメージタイリングパターンを作成
		ImageTilingPattern imagePtn = new ImageTilingPattern(
			new Rectangle2D.Double(p1.x,p1.y,(p2.x - p1.x),pHeight), image,h,v,false,
			patternCount,this.gCommon.metricsRatio,this.pageHeightPDF,adjustX,adjustY );

		//出来上がったパターンをタイリングパターンリストに登録
		this.tilingPatterns.add(imagePtn);

		//現在使用するパターンを選択
		if ( useStroke ) {
			appendPDFOperator_Pattern_CS_TPattern_SCN(patternCount);
		} else {
			appendPDFOperator_Pattern_cs_TPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );

		return true;
	}

	/** リニアシェーディングを設定します。<BR>
	 * @param x1 開始点(開始点色)のx座標
	 * @param y1 開始点(開始点色)のy座標
	 * @param color1 開始点色
	 * @param x2 終了点(終了点色)のx座標
	 * @param y2 終了点(終了点色)のy座標
	 * @param color2 終了点色
	 * @param paintMode 描画モード
	 */
	protected void new_setLinearShading(double x1, double y1, Color color1,
		double x2, double y2, Color color2, Rectangle2D.Double bounds, boolean extendsFirst, int paintMode) {

		//パターン登録の連番値を取得
		int patternCount = this.gCommon.shadingIndStart + this.shadingPatterns.size() - pdfDriver.pdfUpdate.commonShadingPatternNum + 1;

		Point2D.Double draw1 = new Point2D.Double();
		Point2D.Double draw2 = new Point2D.Double();

		//このシェーディングパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		//パターン始点と終点のマッピング
		aT.transform(new Point2D.Double(x1,y1),draw1);
		aT.transform(new Point2D.Double(x2,y2),draw2 );

		//ShadingPattern の ShadingDictionary の /BBox( Bounding Box ) の為に、現在の座標系での図示領域矩形の座標を求める。
		Point2D.Double point = new Point2D.Double();
		aT.transform( new Point2D.Double( bounds.x, bounds.y ), point);
		Rectangle2D.Double target = new Rectangle2D.Double( point.x, point.y, 0d, 0d );
		aT.transform( new Point2D.Double( bounds.x + bounds.width, bounds.y + bounds.height ), point);
		target.add( point );

		//リニアシェーディングパターンを作成
		LinearShadingPattern linePtn = new LinearShadingPattern(
			draw1.x,draw1.y,color1,draw2.x,draw2.y,color2,target, extendsFirst, patternCount);

		//出来上がったパターンをシェーディングパターンリストに登録
		this.shadingPatterns.add(linePtn);

		//現在使用するパターンを選択
		if ( (paintMode == CommonGraphics.STROKE) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_CS_SPattern_SCN(patternCount);
		}
		if ( (paintMode == CommonGraphics.FILL) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_cs_SPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}
	/** リニアシェーディングを設定します。<BR>
	 * @param bounds 図示領域の矩形
	 * @param color1 一方の色
	 * @param color2 もう一方の色
	 * @param direction 方向
	 * @param paintMode 描画モード
	 */
	protected void new_setLinearShading(Rectangle2D.Double bounds, Color color1, Color color2, int direction, int paintMode) {
		//パターン登録の連番値を取得
		int patternCount = this.gCommon.shadingIndStart + this.shadingPatterns.size() - pdfDriver.pdfUpdate.commonShadingPatternNum + 1;

		//パターン始点と終点のマッピング
		Point2D.Double draw1 = new Point2D.Double();
		Point2D.Double draw2 = new Point2D.Double();

		//このシェーディングパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		aT.transform(new Point2D.Double(bounds.x,bounds.y),draw1);
		aT.transform(new Point2D.Double(bounds.x +bounds.width,bounds.y +bounds.height),draw2 );

		//ShagingPattern の ShadingDictionary の /BBox( Bounding Box ) の為に、現在の座標系での図示領域矩形の座標を求める。
		Rectangle2D.Double target = new Rectangle2D.Double( draw1.x, draw1.y, 0d, 0d );
		target.add( draw2 );

		//リニアシェーディングパターンを作成
		LinearShadingPattern linePtn = null;

		switch (direction) {
			case 0:
				linePtn = new LinearShadingPattern(
					draw1.x,draw1.y,color1,draw2.x,draw1.y,color2,target, false, patternCount);
				break;
			case 1:
				linePtn = new LinearShadingPattern(
					draw2.x,draw1.y,color1,draw1.x,draw1.y,color2,target, false, patternCount);
				break;
			case 2:
				linePtn = new LinearShadingPattern(
					draw1.x,draw1.y,color1,draw1.x,draw2.y,color2,target, false, patternCount);
				break;
			case 3:
				linePtn = new LinearShadingPattern(
					draw1.x,draw2.y,color1,draw1.x,draw1.y,color2,target, false, patternCount);
				break;
			case 4:
				linePtn = new LinearShadingPattern(
					draw1.x,draw2.y,color1,draw2.x,draw1.y,color2,target, false, patternCount);
				break;
			case 5:
				linePtn = new LinearShadingPattern(
					draw2.x,draw2.y,color1,draw1.x,draw1.y,color2,target, false, patternCount);
				break;
			case 6:
				linePtn = new LinearShadingPattern(
					draw2.x,draw1.y,color1,draw1.x,draw2.y,color2,target, false, patternCount);
				break;
			case 7:
				linePtn = new LinearShadingPattern(
					draw1.x,draw1.y,color1,draw2.x,draw2.y,color2,target, false, patternCount);
				break;
		};

		//出来上がったパターンをシェーディングパターンリストに登録
		this.shadingPatterns.add(linePtn);

		//現在使用するパターンを選択
		if ( (paintMode == CommonGraphics.STROKE) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_CS_SPattern_SCN(patternCount);
		}
		if ( (paintMode == CommonGraphics.FILL) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_cs_SPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}
	/** クロスシェーディングを設定します。<BR>
	 * @param bounds 図示領域の矩形
	 * @param color1 一方の色
	 * @param color2 もう一方の色
	 * @param style スタイル
	 */
	public void new_setXShading(Rectangle2D.Double bounds, Color color1, Color color2, int style,boolean border) {

		//パターン登録の連番値を取得
		int patternCount = this.gCommon.shadingIndStart + this.shadingPatterns.size() - pdfDriver.pdfUpdate.commonShadingPatternNum + 1;

		//パターン始点と終点のマッピング
		Point2D.Double draw1 = new Point2D.Double();
		Point2D.Double draw2 = new Point2D.Double();

		//このシェーディングパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		//変形マトリクス値を用いて、図示領域の座標を変換する
		this.aT.transform(new Point2D.Double(bounds.x,bounds.y),draw1);
		this.aT.transform(new Point2D.Double(bounds.x +bounds.width,bounds.y +bounds.height),draw2 );

		//ShagingPattern の ShadingDictionary の /BBox( Bounding Box ) の為に、現在の座標系での図示領域矩形の座標を求める。
		Rectangle2D.Double target = new Rectangle2D.Double( draw1.x, draw1.y, 0d, 0d );
		target.add( draw2 );

		//クロスシェーディングパターンを作成
		XShadingPattern xPtn = new XShadingPattern(
			target.x,target.y,
			target.x+ target.width,target.y + target.height,
			color1,color2,style,patternCount);

		//出来上がったパターンをシェーディングパターンリストに登録
		this.shadingPatterns.add(xPtn);

		//現在使用するパターンを選択
		if ( border ) {
			appendPDFOperator_Pattern_CS_SPattern_SCN(patternCount);
		} else {
			appendPDFOperator_Pattern_cs_SPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** ラジアルシェーディングを設定します。<BR>
	 * @param centerx1 内側の円 (中心位置のx座標)
	 * @param centery1 内側の円 (中心位置のy座標)
	 * @param radius1 内側の円 (半径)
	 * @param centerx2 外側の円 (中心位置のx座標)
	 * @param centery2 外側の円 (中心位置のy座標)
	 * @param radius2 外側の円 (半径)
	 * @param color1 内側の色
	 * @param color2 外側の色
	 */
	protected void new_setRadialShading(double centerx1, double centery1, double radius1,
		double centerx2, double centery2, double radius2,Color color1,Color color2,boolean border) {
		/**パターン登録の連番値を取得 */
		int patternCount = this.gCommon.shadingIndStart + this.shadingPatterns.size() - pdfDriver.pdfUpdate.commonShadingPatternNum + 1;

		Point2D.Double draw1 = new Point2D.Double();
		Point2D.Double draw2 = new Point2D.Double();

		//このシェーディングパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		//パターン始点と終点のマッピング
		aT.transform(new Point2D.Double(centerx1,centery1),draw1);
		aT.transform(new Point2D.Double(centerx2,centery2),draw2 );

		//ラジアルシェーディングパターンを作成
		RadialShadingPattern radiPtn = new RadialShadingPattern(draw1.x,draw1.y,radius1*this.gCommon.metricsRatio,draw2.x,draw2.y,radius2*this.gCommon.metricsRatio,
			color1,color2,patternCount);

		//出来上がったパターンをシェーディングパターンリストに登録
		this.shadingPatterns.add(radiPtn);

		//現在使用するパターンを選択
		if ( border ) {
			appendPDFOperator_Pattern_CS_SPattern_SCN(patternCount);
		} else {
			appendPDFOperator_Pattern_cs_SPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	protected void new_drawLine(double x1, double y1, double x2, double y2){
		clearTextCM();

		//先に POINT を設定しないと線は描かれない
		appendPDFOperator_m(x1, y1);

		//設定した２点間に線を描く。
		appendPDFOperator_l(x2, y2);

		//現在のパスに対してストロークする。
		appendPDFOperator_S();

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	protected void new_writeGeneralPath(PathIterator pathiterator) {

		double[] x = new double[6];
		Point2D.Double closePoint = new Point2D.Double();
		Point2D.Double before = new Point2D.Double();

		// Text Coordinate Matrix が確定していれば、クリアする。
		clearTextCM();

		while (!pathiterator.isDone()) {
			int type = pathiterator.currentSegment(x);
			switch (type) {
				case PathIterator.SEG_MOVETO : //new Path の設定
					closePoint.x = x[0];
					closePoint.y = x[1];
					before.x = x[0];
					before.y = x[1];
					appendPDFOperator_m( x[0],x[1] );
					break;
				case PathIterator.SEG_LINETO : // Figure に対して Line を設定する。
					before.x = x[0];
					before.y = x[1];
					appendPDFOperator_l( x[0],x[1] );
					break;
				case PathIterator.SEG_QUADTO :
					//２次ベジエ曲線を、３次ベジエ曲線に変換する
					double cz1 = before.x + (x[0] - before.x) * 2.0d / 3.0d;
					double cz2 = before.y + (x[1] - before.y) * 2.0d / 3.0d;
					double cx1 = x[2] + (x[0] - x[2]) * 2.0d / 3.0d;
					double cy1 = x[3] + (x[1] - x[3]) * 2.0d / 3.0d;
					before.x = x[2];
					before.y = x[3];
					appendPDFOperator_c( cz1,cz2,cx1,cy1,x[2],x[3] );
					break;
				case PathIterator.SEG_CUBICTO :
					before.x = x[4];
					before.y = x[5];
					appendPDFOperator_c( x[0],x[1],x[2],x[3],x[4],x[5] );
					break;
				case PathIterator.SEG_CLOSE :
					appendPDFOperator_h();
					break;
				default:
			}
			pathiterator.next();
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** 現在のgeneralPathオブジェクトを画面に描画します。<BR>
	 */
	protected void new_draw(GeneralPath generalPath){
		PathIterator pathiterator = generalPath.getPathIterator(new AffineTransform());
		clearTextCM();

		writeGeneralPath( pathiterator);
		appendPDFOperator_S();

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** 現在のgeneralPath オブジェクトを塗りつぶします。<BR>
	 */
	protected void new_fill(GeneralPath generalPath){
		PathIterator pathiterator = generalPath.getPathIterator(new AffineTransform());
		clearTextCM();

		writeGeneralPath( pathiterator);
		if (pathiterator.getWindingRule() == PathIterator.WIND_NON_ZERO ) {
			appendPDFOperator_f();
		} else {
			appendPDFOperator_fStar();
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** イメージを、指定位置を中心に回転させて描画します。<BR>
	 * @param x 中心の X 座標の値
	 * @param y 中心の Y 座標の値
	 * @param w 幅
	 * @param h 高さ
	 */
	protected void new_drawImage(double x, double y, double w, double h,
		double rotaryAngle, Color drawColor,ImageObject imageObject) {

		double dRotaryAngle = - Math.toRadians(rotaryAngle);

		double dummyAngle = dRotaryAngle;
		double cosv = Math.cos(dummyAngle);
		double sinv = Math.sin(dummyAngle);

		clearTextCM();
		//Graphics State を保存
		appendPDFOperator_q();

		Point2D.Double trans_point = new Point2D.Double();
		if ( imageObject.getType().equals("BITMAP") ) {
			//中心位置が無回転のときと変化しないように左下の座標を求める
			trans_point = Geometry.rotate( x, y, dummyAngle, x - (w/2), y - (h/2) );
			//開始位置に移動させる。
			appendPDFOperator_cm(1.0d,0.0d,0.0d,1.0d,trans_point.x,trans_point.y);
			//回転行列を咬ましてConcatMatrixOperator
			appendPDFOperator_cm(cosv,sinv,-sinv,cosv, 0.0d, 0.0d);

		} else {
			//中心位置が無回転のときと変化しないように左上の座標を求める
			trans_point = Geometry.rotate( x, y, dummyAngle, x - (w/2), y + (h/2) );
			//開始位置に移動させる。
			appendPDFOperator_cm(1.0d,0.0d,0.0d,1.0d,trans_point.x,trans_point.y);
			//回転行列を咬ましてConcatMatrixOperator
			appendPDFOperator_cm(cosv,sinv,sinv,-cosv, 0.0d, 0.0d);
		}

		//描画用に拡大縮小（1個目の引数で x軸方向、4個目で y 軸方向への変形値を指定する。
		appendPDFOperator_cm(w,0.0d,0.0d,h,0.0d,0.0d);

		//BitsPerComponent が 0 のイメージには描画色を設定する
		if ( imageObject.getBitsPerComponent() == 0 ) {
			//Color オブジェクトの rgb へ非ストロークカラーを設定
			appendPDFOperator_rg(drawColor.getRed() / 255.0d, drawColor.getGreen() / 255.0d, drawColor.getBlue() / 255.0d);
		}

		//指定されたイメージを外部 XObject より呼び出し
		appendPDFOperator_Image_Do(imageObject.getIndex());

		//Graphics State を復元
		appendPDFOperator_Q();

		//バッファの内容をフラッシュ
		flushOutput( output );
	};

	private double getTextRenderingMode( int nStrDepth, boolean isInterLinePainting,boolean isLastFigure , String figureID, boolean dMode, boolean isFIllFigure) {

		//nStrDepth が正の場合は Fill モード
		if ( nStrDepth > 0 ) {
			return 0.0d;
		} else if ( isInterLinePainting ) {
			if ( !isLastFigure && (figureID == null) ) {
				//Stroke モード
				return 1.0d;
			} else {
				//Fill then stroke モード
				return 2.0d;
			}
		} else if ( isFIllFigure && dMode ) {
			//負の値は線幅を太くする Fill then stroke モードを表す
			return -2.0d;
		} else {
			return 0.0d;
		}
	}

	private void setTextRenderingMode( double textRenderingMode) {
		if ( textRenderingMode < 0.0d ) {
			//－の場合は、絶対値を設定してあげて、線幅を太くする。
			textRenderingMode = -textRenderingMode;
			appendPDFOperator_w(this.fGraphicModeOutLineBoldWidth);
		}
		//rendering mode operator を出力
		appendPDFOperator_Tr( textRenderingMode );
	}

	private void setTextRenderingMode( int nStrDepth, boolean isInterLinePainting,boolean isLastFigure , String figureID, boolean dMode, boolean isFIllFigure) {
		this.setTextRenderingMode(
			this.getTextRenderingMode(nStrDepth,isInterLinePainting,isLastFigure , figureID, dMode, isFIllFigure )
			);
	}
}
