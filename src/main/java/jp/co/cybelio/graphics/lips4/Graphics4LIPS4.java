/*
 * Turns drawing calls (lines, paths, fills, clips, gradients, raster images and Japanese text)
 * into LIPS IV vector-mode commands and sends them to the LIPS4 driver held in lipsDriver. Each
 * command is a short ASCII opcode, then numbers encoded by vectorModeParameter, then an IS2
 * terminator, and every byte goes out through the writeBuffer overloads. Coordinates are shifted
 * by adjustX/adjustY, scaled by metricsRatio and moved down by upperTextOffset. Gradient and image
 * fills are deferred: the shading and setImageTiling methods only record a pattern and raise a
 * flag. The next fill or drawText then clips to its shape, rasterizes the pattern and calls
 * resetGraphicsState to drop the clip and the flags.
 */
package jp.co.cybelio.graphics.lips4;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.Lips4Graphics;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.LIPS4;
import jp.co.cybelio.vfreport.LIPS4Util;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;

/***************************************************************
* VFReportX<br>
* Java Graphics Package for LIPS IV<br>
* Class Graphics4LIPS4<br>
***************************************************************/
public class Graphics4LIPS4 extends MultiByteCharacterHandler {

	public static final String cvsid =
		"$Revision: 5.7 $";

	private static final byte ESC = 0x1b;		//_______ESC コード
	private static final byte FS  = 0x1c;		//_______FS コード
	private static final byte CR  = 0x0d;		//_拡張textモードでのCR
	private static final byte LF  = 0x0a;		//_______LF(改行／フィード)
	private static final byte FF  = 0x0c;		//_______FF(改ページ)
	private static final byte IS1 = 0x1f;		//_単位セパレータ
	/**
	 * IS2 ends every vector-mode command written here. The parameter encoding never produces this
	 * byte, because each encoded byte lies in 0x20–0x7f.
	 */
	private static final byte IS2 = 0x1e;		//_グループセパレータ
	private static final byte SP  = 0x20;		//_パラメータ区切り
	private static final byte[] CSI = {ESC, '['};//____________CSI
	/**
	 * SI and SO come before the bytes of a half-width run (mode 0) and a half-width katakana run
	 * (mode 1) in writeTextCode.
	 */
	private static final byte SI  = 0x0f;		//-半角（シフトイン）
	private static final byte SO  = 0x0e;		//-シフトアウト

	/**
	 * LS2 comes before a JIS two-byte code and LS3 before a 90JIS code when writeTextCode writes a
	 * full-width character.
	 */
	private static final byte[] LS2  = {ESC, 'n'};	//_G2をGLに呼び出す場合
	private static final byte[] LS3  = {ESC, 'o'};	//_G3をGLに呼び出す場合

	/**
	 * The slant is given in degrees and converted with Math.toRadians wherever italic text vectors
	 * are rotated.
	 */
	private static final int ITALIC_RADIAN = 18;



/***************************************************************
* 1.Class & Instance Variables
***************************************************************/
	public Lips4Graphics gCommon = null;			//_共通のグラフィックス処理を行う
	/**
	 * Every command byte goes here. The driver also supplies gradationRatio, the compression mode,
	 * gray support, the font name tables and the text encoding, so it must be set before any
	 * drawing method is called.
	 */
	public LIPS4 lipsDriver = null;

	/**
	 * Added after scaling, so it is in device units, to the y of every coordinate written,
	 * including text and image areas.
	 */
	public int upperTextOffset = 0;					//_LIPS用テキストオフセット
	/**
	 * Starts as the page transform but is replaced in drawText by a rotation about the text start
	 * (or identity), which then maps each character's start point.
	 */
	private AffineTransform aT = null;				//_共通処理のアフィン変換

	/**
	 * Starts true; drawText sends the enter-vector-mode sequence only when this is false.
	 */
	private boolean vectorMode = true;				//_ベクターモード／テキストモード
	private ByteArrayOutputStream buffer = null;	//_出力メモリバッファ
	/**
	 * Lists shared with the caller. Shading patterns are appended by the set*Shading methods and
	 * fill/drawText rasterize the last one. Each drawn image object is appended to images, whose
	 * size also sets the index of the next bitmap image.
	 */
	private Vector tilingPatterns = null;			//_画像タイリングパターン保持ベクトル
	private Vector shadingPatterns = null;			//_濃度パターン保持ベクトル
	private Vector images = null;					//_画像情報保持ベクトル
	private double metricsRatio = 0;				//_拡大率
	/**
	 * Incremented before a linear or radial pattern is built, so the first such pattern gets index
	 * 1; setXShading reuses the current value without incrementing.
	 */
	private int tilingIndex = 0;					//_画像タイリングパターン番号
	private int shadingIndex = 0;					//_濃度パターン番号
	private double pageHeight = 0;
	private double adjustX = 0;
	private double adjustY = 0;

	/**
	 * A fixed palette slot per role (line, fill, text, shadow, monochrome image). Registering a
	 * new line colour therefore leaves the fill and text colours already in the printer palette
	 * untouched.
	 */
	private int linecolor = 98;
	private int fillcolor = 97;
	private int textcolor = 96;
	private int shadowcolor = 95;
	private int monocroImagecolor = 94;

	private int linecap = 0;						// 未使用
	private int linejoin = 0;						// 未使用

	//_状態保持用
	private Color currentcolor = Color.black;
	/**
	 * Pending-fill state: set by setImageTiling or the shading methods and consumed by the next
	 * fill or drawText.
	 */
	private boolean setImageTiling = false;
	private ImagePattern imgPattern = null;
	private boolean setGradation = false;


/***************************************************************
* 2.Constructor
***************************************************************/
	/**
	 * コンストラクタ
	 *
	 * @param metricsRatio
	 * @param outputDPI
	 * @param pageHeight
	 * @param allAdjustX
	 * @param allAdjustY
	 * @param buffer
	 * @param tilingPatterns
	 * @param shadingPatterns
	 * @param images
	 * @param linecap
	 * @param linejoin
	 * @param unicode
	 */
	public Graphics4LIPS4(double metricsRatio,double outputDPI, double pageHeight, double allAdjustX, double allAdjustY, ByteArrayOutputStream buffer, List tilingPatterns, List shadingPatterns, List images, int linecap, int linejoin, MultiByteCharacter unicode){
		super(unicode);
		// Scales x by metricsRatio and flips y about pageHeight. For example, with ratio 2 and
		// pageHeight 1000 the point (10, 20) maps to (20, 960).
		aT = new AffineTransform(metricsRatio, 0, 0, -metricsRatio, 0, pageHeight);

		this.metricsRatio = metricsRatio;
		this.buffer = buffer;
		// These casts require the caller to pass Vector instances; any other List type throws
		// ClassCastException here.
		this.tilingPatterns = (Vector)tilingPatterns;
		this.shadingPatterns = (Vector)shadingPatterns;
		this.images = (Vector)images;

		this.pageHeight = pageHeight;
		this.adjustX = allAdjustX;
		this.adjustY = allAdjustY;
		this.linecap = linecap;
		this.linejoin = linejoin;
	}


/***************************************************************
* 3.Public Methods
***************************************************************/
	//_ [Template Method]
	public void dispose(){
		// After this the shading and image methods must not be called, since they append to these
		// lists.
		tilingPatterns = null;
		shadingPatterns = null;
		images = null;
	}

	public void resetGraphicsState(){
		// Clipping is switched off first, then both pending-fill flags are cleared, then
		// removePath(-1) is sent.
		isClipping(false);
		setGradation = false;
		setImageTiling = false;

		removePath(-1);
	}


/***************************************************************
* 4.Protected & Private Methods
***************************************************************/
	//-入力される色をパレット値として登録（線・図形描画の色に利用）
	private void PaletteColorEntry(int palnum, int r, int g, int b) {

		int red, green, blue;

		red = r;
		green = g;
		blue = b;

		// Scales 0–255 to the 0–1000 range of the palette command with integer division: 255 gives
		// 1000, 128 gives 501, 0 gives 0. Multiplying before dividing keeps the precision that
		// dividing first would lose.
		red   = red   * 1000 / 255;
		green = green * 1000 / 255;
		blue  = blue  * 1000 / 255;

		writeBuffer((byte)'^');	//_引数記述、パラメータの設定
		writeBuffer((byte)'0');	//_色定義、カラーパレットの定義

		writeBuffer(vectorModeParameter(palnum));	//_引数１、パレット番号
		writeBuffer(vectorModeParameter(red));		//_引数２、赤（０～１０００）
		writeBuffer(vectorModeParameter(green));	//_引数３、緑（０～１０００）
		writeBuffer(vectorModeParameter(blue));		//_引数４、青（０～１０００）

		writeBuffer(IS2);
	}

	/**
	 * セグメントの座標を相対値として図形バッファに追加します。
	 *
	 * @param multi
	 * @param point
	 * @param coord
	 * @param vBuf
	 * @return point
	 * @throws IOException
	 */
	private Point2D.Double writePoint(int multi, Point2D.Double point, double[] coord, Vector vBuf) throws IOException{
		// The tmp copy holds the previous point so that each delta below is taken from it.
		Point2D.Double tmp = new Point2D.Double();//_たまりメモリ上の座標

		// The first parameter marks a line ("0", two coordinates) or a cubic curve ("1", six
		// coordinates). The next parameter is the number of points, 1 or 3.
		if(multi == 2)
	    	vBuf.addElement("0");
	    else
		    vBuf.addElement("1");

		 vBuf.addElement(multi/2 + "");

		// Starting from the cursor makes the first delta relative to the end of the previous
		// segment, and each later control point relative to the point before it. Example: cursor
		// (100, 200), ratio 2, offset 0, line to (60, 110) gives deltas 20 and 20.
		double x = point.x, y = point.y;

		for(int index = 0; index < multi; index += 2){
			int j = index + 1;

			tmp.x = x;
			tmp.y = y;

			//_LIPS処理用の拡大処理
			x = coord[index] * metricsRatio;
			// upperTextOffset is added after scaling, matching the absolute start point written at
			// SEG_MOVETO.
			y = coord[j] * metricsRatio + upperTextOffset;

			//_図形バッファへの追加
			vBuf.addElement(x-tmp.x + "");
			vBuf.addElement(y-tmp.y + "");
		}
		// The caller's point object is updated in place and returned, so the caller's cursor ends
		// at the last point written.
		point.x = x;
		point.y = y;

	    return point;
	}

	//_セグメントをバッファに吐き出し
	private void writePointEnd(boolean closed, int startFlag, Vector vBuf){

		// The closed flag chooses the group byte; the opcode '1' follows, then the buffered
		// parameters.
		if(closed)
	    	writeBuffer((byte)'1');	//group
		else
	    	writeBuffer((byte)'0');

		writeBuffer((byte)'1');	//opcode

		int size = vBuf.size();
		for(int index = 0; index < size; index++){
			// Parameters were buffered as strings; they are parsed back and rounded half-to-even
			// by roundDouble (2.5 gives 2, 3.5 gives 4).
			double num = Double.parseDouble((String)vBuf.elementAt(index));
			writeBuffer(vectorModeParameter(roundDouble(num)));
		}

		writeBuffer(IS2);
		// Clearing the buffer lets writeGeneralPath use vBuf.size() > 0 to tell whether a subpath
		// is still waiting to be written.
		vBuf.removeAllElements();
	}

	/**
	 * [overwrite] writeBuffer
	 *
	 * @see jp.co.cybelio.graphics.CommonGraphics#drawLine(double, double, double, double)
	 */
	public void drawLine(double x1, double y1, double x2, double y2) {

		// Writes an absolute start point followed by a relative delta. Example: x1=10, x2=30,
		// adjustX=5, ratio 2 gives start 30 and delta 40. Each value is truncated with (int), not
		// rounded.
		writeBuffer((byte)'1');	//_opcode

		writeBuffer(vectorModeParameter( (int)((x1 + adjustX) * metricsRatio)));
		writeBuffer(vectorModeParameter( (int)((y1 + adjustY) * metricsRatio)+ upperTextOffset));
		// The deltas leave out adjustX/adjustY because the shift cancels between the two end
		// points.
		writeBuffer(vectorModeParameter( (int)((x2 - x1) * metricsRatio)));
		writeBuffer(vectorModeParameter( (int)((y2 - y1) * metricsRatio)));

		writeBuffer(IS2);
	}

	public void setColor(Color c,int mode){

		// Registers c in the line and/or fill palette slot, selects it, and finally writes the 'I'
		// command with fill and stroke flags. For STROKE_FILL both blocks run and the fill block's
		// flags (1, 0) win. For any other mode both flags stay 0.
		this.currentcolor = c;

		int fill = 0, stroke = 0;
		if((mode == CommonGraphics.STROKE) || (mode == CommonGraphics.STROKE_FILL)){

			int strokePal = linecolor;

			fill = 0;
			stroke = 1;

			//palette entry
			PaletteColorEntry(strokePal, c.getRed(), c.getGreen(), c.getBlue());

			//draw line color index
			writeBuffer((byte)'G');
			writeBuffer(vectorModeParameter(strokePal));
			writeBuffer(IS2);
		}

		if((mode == CommonGraphics.FILL) || (mode == CommonGraphics.STROKE_FILL)){

			int fillPal = fillcolor;

			//palette entry
			PaletteColorEntry(fillPal, c.getRed(), c.getGreen(), c.getBlue());

			// In STROKE_FILL mode this overrides the stroke flags set above, so the 'I' command
			// asks for fill only.
			fill = 1;
			stroke = 0;

			//polygon fill color	index
			writeBuffer((byte)'J');
			writeBuffer(vectorModeParameter(fillPal));
			writeBuffer(IS2);

		}

		//polygon fill attribute
		writeBuffer((byte)'I');
		writeBuffer(vectorModeParameter(fill));
		writeBuffer(vectorModeParameter(stroke));
		writeBuffer(IS2);
	}

	public void setStroke(float width, int cap, int join, float miterlimit, float dash_phase, int dash_count){
		int w, kind = 0, type = 0;

		// A width of zero or less leaves the previous line width in effect. Otherwise the scaled
		// width is rounded with a minimum of 1: width 0.3 at ratio 1 rounds to 0 and becomes 1.
		if (width > 0) {
			w = roundDouble(width * metricsRatio);	//_拡大率を掛ける
			if (w == 0) w = 1;
			setLineWidth(w);
		}

		// dash_count values up to 6 pass through as the line kind, and values above 6 fall back to
		// kind 0 (solid). type is always 0 here.
		if (dash_count < 6){
			kind = dash_count;
		} else if (dash_count == 6){
			kind = 6;
		}

		selectLineKind(kind, type);

		//_線端の指定
		writeBuffer((byte)'}');
		writeBuffer((byte)'E');
		writeBuffer(vectorModeParameter(cap));
		writeBuffer(IS2);

		//_線の接合の指定（0→2、1→1、2→3 に変換）
		int joinType = join;
		switch (join) {
			case 0: joinType = 2; break;
			case 1: joinType = 1; break;
			case 2: joinType = 3; break;
			default: break;
		}

		writeBuffer((byte)'}');
		writeBuffer((byte)'F');
		writeBuffer(vectorModeParameter(joinType));
		writeBuffer(IS2);
	}
	
	private void setLineWidth(int w){	//線幅
	    try{
			// One concurrent line is written as the ASCII digit '1' (0x31) after the 'F' opcode.
			int concurrentLines = 1;	

			writeBuffer((byte)'F');
			writeBuffer((byte)(concurrentLines + 0x30));
			writeBuffer(vectorModeParameter(w));
			writeBuffer(IS2);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void selectLineKind(int kind, int type){ //線種とタイプの指定

		//_0以外の線種は -11 - 線種 に変換する
		if(kind != 0){
			kind = -11 - kind;
		}

		writeBuffer((byte)'E');	//_command(selectLineKind)
		writeBuffer((byte)'1');	//_type
		writeBuffer(vectorModeParameter(kind));
		writeBuffer(vectorModeParameter(type));
		writeBuffer(IS2);
	}

	private void setPaintMode(int type){

		// Callers pass 1 for a non-zero winding rule and 0 for even-odd.
		writeBuffer((byte)'}');
		writeBuffer((byte)'I');
		writeBuffer(vectorModeParameter(type));
		writeBuffer(IS2);
	}

	/**
	 * PathIterator の内容をLIPSの図形コマンドとしてバッファに書き出します。
	 *
	 * @param pi
	 * @param isPolygon
	 * @throws IOException
	 */
	private void writeGeneralPath(PathIterator pi, boolean isPolygon) throws IOException{

		// Parameters of the current subpath collect in vBuf as strings: the absolute start point
		// first, then per-segment groups from writePoint. They are written all at once by
		// writePointEnd.
		Vector vBuf = new Vector();
		Point2D.Double start = new Point2D.Double(), cursor = new Point2D.Double();
		// Starts closed for polygon fills. A SEG_CLOSE also sets it, and nothing resets it within
		// this call, so later subpaths are written closed too.
		boolean isClose = isPolygon;
		int headFlg = 1;

		//_座標バッファ
		double[] coord = new double[6];

		while(!pi.isDone()) {
			//PathIterator iterates segments of a path in forward order. Each call returns the type of the segment and an array of double containing new segment coordinates. 
			int segType = pi.currentSegment(coord);
			
			//_調整値を足す
			coord[0] += adjustX;
			coord[1] += adjustY;
			coord[2] += adjustX;
			coord[3] += adjustY;
			coord[4] += adjustX;
			coord[5] += adjustY;
					
			switch(segType) {
				case PathIterator.SEG_MOVETO:
	 				// The pending subpath is written before the new '}3' prefix, so each subpath's
	 				// parameters follow its own prefix.
	 				if(vBuf.size() > 0)
						writePointEnd(isClose, headFlg, vBuf);
					writeBuffer((byte)'}');
					writeBuffer((byte)'3');
					// The start point is stored absolute and scaled; every later segment is
					// relative to the cursor.
					start.x = coord[0] * metricsRatio;
					start.y = (coord[1] * metricsRatio) + upperTextOffset;
					cursor.x = start.x;
					cursor.y = start.y;
					vBuf.addElement(cursor.x + "");
					vBuf.addElement(cursor.y + "");
					break;

				case PathIterator.SEG_LINETO:
					cursor = writePoint(2, cursor, coord, vBuf);
					break;

				case PathIterator.SEG_QUADTO:
					double x, y, ctrlX, ctrlY;
					//_前回の(x, y)値を設定
					x = cursor.x / metricsRatio;
					y = (cursor.y - upperTextOffset) / metricsRatio;

					ctrlX = coord[0];
					ctrlY = coord[1];

					coord[4] = coord[2];
					coord[5] = coord[3];

					//_２次ベジェの制御点を３次ベジェの制御点に変換
					coord[0] = x + 2 * (ctrlX - x) / 3;
					coord[1] = y + 2 * (ctrlY - y) / 3;
					coord[2] = coord[4] + 2 * (ctrlX - coord[4]) / 3;
					coord[3] = coord[5] + 2 * (ctrlY - coord[5]) / 3;

					cursor = writePoint(6, cursor, coord, vBuf);
					break;

				case PathIterator.SEG_CUBICTO:
					cursor = writePoint(6, cursor, coord, vBuf);
					break;

				case PathIterator.SEG_CLOSE:
					isClose = true;
					break;

				default:
					break;
			}
			pi.next();
		}
		// The final subpath is always written here, even when the iterator had no segments and
		// vBuf is empty.
		if(isPolygon)
			isClose = true;
		writePointEnd(isClose, headFlg, vBuf);
	}

	private void writeClippingPath(int pathNum, PathIterator pi){
		// Unlike writeGeneralPath, this writes absolute coordinates, truncated with (int), as 'p'
		// subcommands between startPath and endPath.
		Point2D.Double start = new Point2D.Double(), cursor = new Point2D.Double();

		//_座標バッファ
		double[] coord = new double[6];

		// The path number is removed before it is started again, so each call replaces the earlier
		// definition of that path.
		removePath(pathNum);
		startPath(pathNum);

		while(!pi.isDone()) {
			switch(pi.currentSegment(coord)) {
				case PathIterator.SEG_MOVETO:
					// startSubPath adds upperTextOffset itself, so the y passed here leaves it
					// out, while the stored cursor includes it.
					startSubPath(0, (coord[0] + adjustX) * metricsRatio, (coord[1] + adjustY) * metricsRatio);
					start.x = (coord[0] + adjustX) * metricsRatio;
					start.y = ((coord[1] + adjustY) * metricsRatio) + upperTextOffset;
					cursor.x = start.x;
					cursor.y = start.y;
					break;

				case PathIterator.SEG_LINETO:
					writeBuffer((byte)'p');
					writeBuffer((byte)'4');
					start.x = cursor.x;
					start.y = cursor.y;
					cursor.x = (coord[0] + adjustX) * metricsRatio;
					cursor.y = ((coord[1] + adjustY) * metricsRatio) + upperTextOffset;
					writeBuffer(vectorModeParameter(0));
					writeBuffer(vectorModeParameter(2));
					writeBuffer(vectorModeParameter((int)cursor.x));
					writeBuffer(vectorModeParameter((int)cursor.y));
					writeBuffer(IS2);
					break;

				case PathIterator.SEG_QUADTO:
					double x, y, ctrlX, ctrlY;
					//_前回の(x, y)値を設定
					x = cursor.x / metricsRatio - adjustX;
					y = (cursor.y - upperTextOffset) / metricsRatio - adjustY;

					ctrlX = coord[0];
					ctrlY = coord[1];

					coord[4] = coord[2];
					coord[5] = coord[3];

					//_２次ベジェの制御点を３次ベジェの制御点に変換
					coord[0] = x + 2 * (ctrlX - x) / 3;
					coord[1] = y + 2 * (ctrlY - y) / 3;
					coord[2] = coord[4] + 2 * (ctrlX - coord[4]) / 3;
					coord[3] = coord[5] + 2 * (ctrlY - coord[5]) / 3;

					writeBuffer((byte)'p');
					writeBuffer((byte)'4');
					start.x = cursor.x;
					start.y = cursor.y;
					cursor.x = (coord[4] + adjustX) * metricsRatio;
					cursor.y = ((coord[5] + adjustY) * metricsRatio) + upperTextOffset;
					writeBuffer(vectorModeParameter(0));
					writeBuffer(vectorModeParameter(4));
					writeBuffer(vectorModeParameter((int)((coord[0] + adjustX) * metricsRatio)));		//_a
					writeBuffer(vectorModeParameter((int)(((coord[1] + adjustY) * metricsRatio) + upperTextOffset)));
					writeBuffer(vectorModeParameter((int)((coord[2] + adjustX) * metricsRatio)));		//_b
					writeBuffer(vectorModeParameter((int)(((coord[3] + adjustY) * metricsRatio) + upperTextOffset)));
					writeBuffer(vectorModeParameter((int)cursor.x));			//_c
					writeBuffer(vectorModeParameter((int)cursor.y));
					writeBuffer(IS2);
					break;

				case PathIterator.SEG_CUBICTO:
					writeBuffer((byte)'p');
					writeBuffer((byte)'4');
					start.x = cursor.x;
					start.y = cursor.y;
					cursor.x = (coord[4] + adjustX) * metricsRatio;
					cursor.y = ((coord[5] + adjustY) * metricsRatio) + upperTextOffset;
					writeBuffer(vectorModeParameter(0));
					writeBuffer(vectorModeParameter(4));
					writeBuffer(vectorModeParameter((int)((coord[0] + adjustX) * metricsRatio)));		//_a
					writeBuffer(vectorModeParameter((int)(((coord[1] + adjustY) * metricsRatio) + upperTextOffset)));
					writeBuffer(vectorModeParameter((int)((coord[2] + adjustX) * metricsRatio)));		//_b
					writeBuffer(vectorModeParameter((int)(((coord[3] + adjustY) * metricsRatio) + upperTextOffset)));
					writeBuffer(vectorModeParameter((int)cursor.x));			//_c
					writeBuffer(vectorModeParameter((int)cursor.y));
					writeBuffer(IS2);
					break;

				case PathIterator.SEG_CLOSE:
					// 'p0' closes the current subpath.
					writeBuffer((byte)'p');
					writeBuffer((byte)'0');
					writeBuffer(IS2);
					break;

				default:
					break;
			}
			pi.next();
		}
		endPath();
	}

	private void startPath(int type){		//pathをバッファに吐き出し(startPath)
		writeBuffer((byte)'P');
		writeBuffer((byte)'(');
		writeBuffer(vectorModeParameter(type));
		writeBuffer(vectorModeParameter(0));
		writeBuffer(IS2);
	}

	private void endPath(){					//pathをバッファに吐き出し(endPath)
		writeBuffer((byte)'P');
		writeBuffer((byte)')');
		writeBuffer(IS2);
	}

	private void startSubPath(int type, double x, double y) {				//path分岐
		writeBuffer((byte)'p');
		writeBuffer((byte)'1');
		writeBuffer(vectorModeParameter(type));
		writeBuffer(vectorModeParameter(roundDouble(x)));
		writeBuffer(vectorModeParameter(roundDouble(y + upperTextOffset)));

		writeBuffer(IS2);
	}

	private void removePath(int type) {						//pathの除去
		writeBuffer((byte)'P');
		writeBuffer((byte)'R');
		writeBuffer(vectorModeParameter(type));
		writeBuffer(IS2);
	}

	/**
	 * [overwrite] setClip
	 */
	public void setClip(Shape s){
		// Copies the shape into a GeneralPath and iterates it with an identity transform, so
		// coordinates reach writeClippingPath unchanged.
		GeneralPath clip = new GeneralPath(s);
		setClip(clip.getPathIterator(new AffineTransform()));
	}

	private void setClip(PathIterator pi){

		// The paint mode is sent before the path is defined, taking the shape's winding rule: 1
		// for non-zero, 0 for even-odd.
		if(pi.getWindingRule() == PathIterator.WIND_NON_ZERO)
			setPaintMode(1);
		else
			setPaintMode(0);

		// Path number 1 is used for every clip, so each setClip replaces the previous clip path
		// before clipping is enabled.
		writeClippingPath(1, pi);
		setPathClipping(1, 0);
		isClipping(true);
	}

	private void setPathClipping(int n1, int mode) {			//pathのclipping
		writeBuffer((byte)'P');
		writeBuffer((byte)'C');
		writeBuffer(vectorModeParameter(n1));
		writeBuffer(vectorModeParameter(mode));
		writeBuffer(IS2);
	}

	//clipping	状態をオンオフするコマンド
	private void isClipping(boolean isClip) {
		// The parameter is inverted: 0 turns clipping on and 1 turns it off.
		int n1 = 1;

		if(isClip)
			n1 = 0;

		writeBuffer((byte)'*');
		writeBuffer(vectorModeParameter(n1));
		writeBuffer(IS2);
	}

	/**
	 * setImageTiling
	 */
	public void setImageTiling(double cx, double cy, double width, double height, String img, boolean fitting){

		imgPattern = new ImagePattern(cx, cy, width, height, img, fitting);
		setImageTiling = true;
	}

	private void setImageTiling(double cx, double cy, double width, double height, String img, boolean fitting, int fitting_align){

		imgPattern = new ImagePattern(cx, cy, width, height, img, fitting, fitting_align);
		setImageTiling = true;
	}

	/**
	 * [overwrite-ext] setImageTiling
	 *
	 */
	public boolean setImageTiling(Rectangle2D.Double imgRect, String imgPath, int w_opt , int h_opt, boolean alt){
		File img = new File(imgPath);
		boolean fitting = false;

		//_画像ファイルがない場合
		if(!img.exists())
			return false;
		
		// w_opt 2 selects alignment mode, passing h_opt as the alignment (2 or 3 fit the height in
		// drawImageTilingOne, other values the width). w_opt 1 stretches one image over the area,
		// and any other value tiles it.
		if(w_opt == 2){			//_位置合わせ
			setImageTiling(imgRect.x + imgRect.width/2, imgRect.y + imgRect.height/2 , imgRect.width, imgRect.height, imgPath, fitting, h_opt);
			return true;
		}
		if(w_opt == 1)
			fitting = true;
		setImageTiling(imgRect.x + imgRect.width/2, imgRect.y + imgRect.height/2 , imgRect.width, imgRect.height, imgPath, fitting);

		return true;
	}

	//_濃度でグラデーションを付ける。
	public void drawGradation(ShadingPattern pattern){

		// Example: gradationRatio 3 gives 0.3, so a 400×100 pattern is rasterized at 120×30
		// pixels.
		final double GRADATION_RATIO = 0.1 * lipsDriver.gradationRatio; // 拡大率（0.1なら10分の１）
		final int NO_DOWNSIZE = 20;

		double downsize = GRADATION_RATIO;

		//_ダウンサイズ最小値チェック
		if (downsize < 0.1) {
			// A gradationRatio of 1 or less therefore yields the minimum factor of 0.1.
			downsize = 0.1;
		}

		//_グラデーション領域の３点
		Point2D.Double smallSrc1 = new Point2D.Double();
		Point2D.Double smallSrc2 = new Point2D.Double();
		Point2D.Double smallSrc3 = new Point2D.Double();

		smallSrc1.x = pattern.rect.x;
        smallSrc1.y = pattern.rect.y;
        smallSrc2.x = smallSrc1.x + pattern.rect.width;
        smallSrc2.y = smallSrc1.y + pattern.rect.height;
        smallSrc3.x = smallSrc1.x;
        smallSrc3.y = smallSrc2.y;

        // The pattern size is truncated to whole units before any scaling.
        int picWidth = (int)pattern.rect.width;
        int picHeight = (int)pattern.rect.height;
        //_縮小後のサイズを計算
        int downWidth = picWidth;
        int downHeight = picHeight;

        //_パターンサイズがあまりにも小さいといじらない(NO_DOWNSIZE)
        if ((downWidth > NO_DOWNSIZE) && (downHeight > NO_DOWNSIZE)) {
            downWidth = (int)(downWidth * downsize);
            downHeight = (int)(downHeight * downsize);
        }

		// Three bytes per pixel. The array is replaced by the pattern's own data for the three
		// known pattern types; any other type leaves it zero-filled.
		byte[] cmyk = new byte[3 * downWidth * downHeight];

		//_濃度パターンからイメージデータを作成
		if (pattern instanceof XShadingPattern) {
			XShadingPattern shadingPat = (XShadingPattern)pattern;
			cmyk = shadingPat.getDataSourceByte(downWidth, downHeight);
		} else if (pattern instanceof LinearShadingPattern) {
			LinearShadingPattern shadingPat = (LinearShadingPattern)pattern;
			cmyk = shadingPat.getDataSourceByte(downWidth, downHeight);
		} else if (pattern instanceof RadialShadingPattern) {
			RadialShadingPattern shadingPat = (RadialShadingPattern)pattern;
			cmyk = shadingPat.getDataSourceByte(downWidth, downHeight);
		}

		int cmyk_size[] = new int[1];
    	byte[] cmyk2 = cmyk;
    	
		// When compression mode 1 is off, the size parameter sent with the raster command is 0 and
		// the raw bytes are written.
		if(lipsDriver.fImageCompressMode == 1)
			cmyk2 = lipsDriver.compressRasterImageData(cmyk_size, cmyk, downWidth, downHeight);
		else
			cmyk_size[0] = 0;

		//_イメージエリアの作成
		reserveImageArea2(	(int)smallSrc1.x	, (int)smallSrc1.y,
							(int)smallSrc2.x	, (int)smallSrc2.y,
							(int)smallSrc3.x	, (int)smallSrc3.y, downHeight, downWidth,
							8, 10, 1, 1);

		//_イメージデータの作成
		drawImageData(1, 1, cmyk_size[0], cmyk2.length);
		//_イメージデータのバッファ出力
		writeBuffer(cmyk2);

	}

	/**
	 * [overwrite/sprit] LinearSahdingPattern
	 * LinearGradient->Gradation
	 */
	public void setLinearShading(double x1, double y1, Color startColor, double x2, double y2, Color endColor, Rectangle2D.Double clipRect, boolean isTiling){
		// The index is incremented before the pattern is built. The caller's clipRect is shifted
		// in place by adjustX/adjustY.
		shadingIndex++;

		clipRect.setRect(clipRect.x + adjustX, clipRect.y + adjustY, clipRect.width, clipRect.height);

		LinearShadingPattern shadingPat = new LinearShadingPattern(x1+adjustX, y1 + adjustY, startColor, x2 + adjustX, y2 + adjustY, endColor, clipRect, isTiling, shadingIndex);
		shadingPatterns.addElement(shadingPat);
		setGradation = true;
	}

	//_GradientPaint処理
	public void setLinearShading(Rectangle2D.Double r, Color startColor, Color endColor, int direction){

		// The caller's rectangle is shifted in place, so the pattern and the caller both see the
		// adjusted position.
		r.setRect(r.x + adjustX, r.y + adjustY, r.width, r.height);

		Point2D.Double startPoint = new Point2D.Double(r.x, r.y);
		Point2D.Double endPoint = new Point2D.Double(r.x + r.width, r.y + r.height);

		shadingIndex++;
		LinearShadingPattern shadingPat = null;

		// Each direction picks start and end points from the rectangle corners. 0 runs minX→maxX
		// along minY, 1 the reverse, 2 minY→maxY along minX, 3 the reverse. 4 runs
		// (minX,maxY)→(maxX,minY), 5 (maxX,maxY)→(minX,minY), 6 (maxX,minY)→(minX,maxY) and 7
		// (minX,minY)→(maxX,maxY).
		switch (direction) {
			case 0:
				shadingPat = new LinearShadingPattern(startPoint.x, startPoint.y, startColor, endPoint.x, startPoint.y, endColor, r, false, shadingIndex);
				break;
			case 1:
				shadingPat = new LinearShadingPattern(endPoint.x, startPoint.y, startColor, startPoint.x, startPoint.y, endColor, r, false, shadingIndex);
				break;
			case 2:
				shadingPat = new LinearShadingPattern(startPoint.x, startPoint.y, startColor, startPoint.x, endPoint.y, endColor, r, false, shadingIndex);
				break;
			case 3:
				shadingPat = new LinearShadingPattern(startPoint.x, endPoint.y, startColor, startPoint.x, startPoint.y, endColor, r, false, shadingIndex);
				break;
			case 4:
				shadingPat = new LinearShadingPattern(startPoint.x, endPoint.y, startColor, endPoint.x, startPoint.y, endColor, r, false, shadingIndex);
				break;
			case 5:
				shadingPat = new LinearShadingPattern(endPoint.x, endPoint.y, startColor, startPoint.x, startPoint.y, endColor, r, false, shadingIndex);
				break;
			case 6:
				shadingPat = new LinearShadingPattern(endPoint.x, startPoint.y, startColor, startPoint.x, endPoint.y, endColor, r, false, shadingIndex);
				break;
			case 7:
				shadingPat = new LinearShadingPattern(startPoint.x, startPoint.y, startColor, endPoint.x, endPoint.y, endColor, r, false, shadingIndex);
				break;
			default:
				break;
		}
		shadingPatterns.addElement(shadingPat);
		setGradation = true;
	}

	/**
	 * [overwrite/sprit] XShadingPattern
	 * Double Gradient->LinearGradient->Gradation
	 */
	public void setXShading(Rectangle2D.Double r, Color startColor, Color endColor, int depth){

		Point2D.Double point1 , point2;
		// The rectangle is shifted into local copies and the caller's r is left unchanged.
		// shadingIndex is not incremented, so this pattern shares the current index.
		point1 = new Point2D.Double(r.x + adjustX, r.y + adjustY);
		point2 = new Point2D.Double(r.x + adjustX + r.width, r.y + adjustY + r.height);

		XShadingPattern shadingPat;
		shadingPat = new XShadingPattern(point1.x, point1.y, point2.x, point2.y, startColor, endColor, depth, shadingIndex);
		shadingPatterns.addElement(shadingPat);
		setGradation = true;
	}

	/**
	 * [overwrite] RadialShadingPattern
	 * RadiarGradient->Gradation
	 */
	public void setRadialShading(double inCx, double inCy, double inR, double outCx, double outCy, double outR, Color inColor, Color outColor, Rectangle2D.Double r) {

		RadialShadingPattern shadingPat;

		// The caller's rectangle is shifted in place before the pattern keeps it.
		r.setRect(r.x + adjustX, r.y + adjustY, r.width, r.height);
		shadingIndex++;

		Point2D.Double point1,point2;
		point1 = new Point2D.Double(inCx + adjustX, inCy + adjustY);
		point2 = new Point2D.Double(outCx + adjustX, outCy + adjustY);
		shadingPat = new RadialShadingPattern(	point1.x, point1.y, inR, point2.x, point2.y, outR,
												inColor, outColor, shadingIndex, r);
		shadingPatterns.addElement(shadingPat);
		setGradation = true;
	}

 	/**
	 * [overwrite/sprit] RadialShadingPattern
	 * RadiarGradient->Gradation
	 */
 	public void setRadialShading(double inCx, double inCy, double inR, double outCx, double outCy, double outR, Color inColor, Color outColor) {

		RadialShadingPattern shadingPat;

		shadingIndex++;

		Point2D.Double point1,point2;
		point1 = new Point2D.Double(inCx + adjustX, inCy + adjustY);
		point2 = new Point2D.Double(outCx + adjustX, outCy + adjustY);
		shadingPat = new RadialShadingPattern( point1.x, point1.y, inR, point2.x, point2.y, outR,
												inColor, outColor, shadingIndex);
		shadingPatterns.addElement(shadingPat);
		setGradation = true;
	}

	/**
	 * [override] draw
	 * GeneralPath -> PathIterator
	 */
	public void draw(GeneralPath path){

		PathIterator pi = path.getPathIterator(new AffineTransform());
	    // The stroke colour and flags are sent again on every draw, because a fill in between
	    // selects the fill palette slot and fill-only flags.
	    setColor(currentcolor, CommonGraphics.STROKE);

	    try{
	    	writeGeneralPath(pi, false);		//_直接法．引数に直接PathIterator入れる。
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}

	/**
	 * [override] fill->
	 * GeneralPath -> PathIterator
	 */
	public void fill(GeneralPath path){

		PathIterator pi = path.getPathIterator(new AffineTransform());

		// A pending gradient takes priority over a pending image, and either replaces the plain
		// colour fill. The path becomes the clip and the last recorded pattern is rasterized
		// inside it.
		if(setGradation){
			setClip(pi);
			drawGradation((ShadingPattern)shadingPatterns.lastElement());
			setGradation = false;
			// Resetting drops the clip and flags so the next fill is a plain fill unless a new
			// pattern is recorded.
			resetGraphicsState();
		}else if(setImageTiling && imgPattern != null){
			setClip(pi);
			// Stretched images go through drawImage. Tiled images go through drawImageTiling when
			// no alignment was given (fitting_align < 0), and aligned images through
			// drawImageTilingOne. imgPattern is still set during drawImage, so its already-shifted
			// centre is not shifted again.
			if(imgPattern.fitting)
				drawImage(imgPattern.cx, imgPattern.cy, imgPattern.width, imgPattern.height, 0, currentcolor, imgPattern.filePath);
			else if(imgPattern.fitting_align < 0)
				drawImageTiling(imgPattern.cx, imgPattern.cy, imgPattern.width, imgPattern.height, 0, currentcolor, imgPattern.filePath, path);
			else
				drawImageTilingOne(imgPattern, path);
			setImageTiling = false;
			resetGraphicsState();
			imgPattern = null;
		}
		else{
		    try{
		    	// A plain fill takes the paint mode from the winding rule and the fill colour from
		    	// currentcolor, then writes the path as a closed polygon.
		    	if(pi.getWindingRule() == PathIterator.WIND_NON_ZERO)
					setPaintMode(1);
				else
					setPaintMode(0);

		    	setColor(currentcolor, CommonGraphics.FILL);
				writeGeneralPath(pi, true);			//_直接法．引数に直接PathIterator入れる。
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		}
	}

	private ImageObjectIF getImageObject(File f, int imgIndex, Color c, boolean isBitiMap){
		ImageObjectIF io = null;
		// The image object is created by reflection. Any failure prints the stack trace and
		// returns null.
		try{
			io = (ImageObjectIF)Class.forName("jp.co.cybelio.graphics.lips4.ImageObject").newInstance();
			io.setImageObject(f, imgIndex, c, isBitiMap);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return io;
	}

	private ImageObjectIF getImageObject(BitmapImage b, int imgIndex, Color c, boolean isBitmap){
		ImageObjectIF io = null;
		try{
			io = (ImageObjectIF)Class.forName("jp.co.cybelio.graphics.lips4.ImageObject").newInstance();
			io.setImageObject(b, imgIndex, c, isBitmap);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return io;

	}

	/**
	 * [overwrite] drawImage
	 * Changed: rotate
	 *
	 */
	public void drawImage(double x, double y, double width, double height, double angle, Color c, String fpath){

		drawImage(x, y, width, height, angle, c, getImageObject(new File(fpath), 0 ,Color.black, false));
	}

	private void drawImage(double x, double y, double width, double height, double angle, Color c, ImageObjectIF io){

		// Coordinates are shifted only when no image pattern is pending, since ImagePattern
		// already added adjustX/adjustY to its centre.
		if(imgPattern == null){
			x +=adjustX;
			y +=adjustY;
		}

		// Invalid image data returns before the object is added to images or any command is
		// written.
		if(!io.isValidData())
			return;

		images.add(io);
		int imgCmyk_size[] = new int[1];
		// This path always passes the pixels through the driver's compressRasterImageData,
		// whatever fImageCompressMode is.
		byte[] cmyk = lipsDriver.compressRasterImageData(imgCmyk_size, io.writeImage(), io.getWidth(), io.getHeight());
    	int prm_bpp = 8;
		int prm_colorType = 10;
		boolean isMonocro = false;
		// An image counts as monochrome when its bitmap has a bit count of 1 or, for file images,
		// when bitsPerComponent is 0. It is then sent as 1 bpp with colour type 0 and painted in
		// the monochrome palette slot.
		if(io.getBitmapImage() != null){
			if(io.getBitmapImage().getBitCount() == 1)
				isMonocro = true;
		}else{
			if(io.getBitsPerComponent() == 0)
				isMonocro = true;
		}
		if(isMonocro){

        	prm_bpp = 1;
        	prm_colorType = 0;
			// Pure black on a driver with fGraySupport above 1 is registered as a gray level of
			// 1000. Every other colour is registered as RGB.
			if(lipsDriver.fGraySupport > 1 && c.getRed() == 0 && c.getGreen() == 0 && c.getBlue() == 0){
				PaletteColorEntryGray(monocroImagecolor, 1000);

				//_imagecolorをpalletに。
				 setMonocroImageColor(monocroImagecolor);
			}else{
				PaletteColorEntry(monocroImagecolor, c.getRed(), c.getGreen(), c.getBlue());

				//_imagecolorをpalletに。
				 setMonocroImageColor(monocroImagecolor);
			}
        }

		//_回転後の３点
		double radian = -Math.toRadians(angle);
		// Before rotation the three points are the top-left (x−w/2, y−h/2), the opposite corner
		// and the bottom-left corner of a box centred on (x, y). Each is passed to Geometry.rotate
		// about that centre with the negated angle.
		Point2D.Double point1 = Geometry.rotate(x, y, radian, x - width / 2, y - height / 2);
		Point2D.Double point2 = Geometry.rotate(x, y, radian, x + width / 2, y + height / 2);
		Point2D.Double point3 = Geometry.rotate(x, y, radian, x - width / 2, y + height / 2);

		// Source height comes before width; compression number 0 here differs from the 1 used for
		// gradients.
		reserveImageArea2(	(int)point1.x, (int)point1.y,
							(int)point2.x, (int)point2.y,
							(int)point3.x, (int)point3.y,
							io.getHeight(), io.getWidth(),
							prm_bpp, prm_colorType, 0, 1);

		//_イメージデータの作成
		drawImageData(1, 1, imgCmyk_size[0], cmyk.length);

		//_イメージデータのバッファ出力
		writeBuffer(cmyk);
	}


	/**
	 * [overwrite] drawImage
	 * Changed: rotate
	 *
	 */
	public void drawImage(double x, double y, double width, double height, double angle, Color c, BitmapImage bmpImg){

		// Example: imageIndStart 10 with 3 images already drawn gives index 14.
		int imgIndex = gCommon.imageIndStart + images.size() + 1;

		int depth = bmpImg.getBitCount();

		drawImage(x, y, width, height, angle, c, getImageObject(bmpImg, imgIndex, c, true));
	}

	//_ラスタデータを直接出力する
	public void drawImage(int x, int y, int width, int height, int bitDepth, int colorMode, byte[] imgData) {

		// The position is shifted and truncated, and width/height serve as both the area size and
		// the source pixel size.
		int relX = (int)(x + adjustX);
		int relY = (int)(y + adjustY);


		int imgCmyk_size[] = new int[1];
		byte[] cmyk = lipsDriver.compressRasterImageData(imgCmyk_size, imgData, width, height);

		//_イメージエリアの作成
		reserveImageArea2(	relX 			, relY,
							relX + width	, relY + height,
							relX			, relY + height,
							height, width, 8, 10, 0, 1);

		//_イメージデータの作成
		drawImageData(1, 1, imgCmyk_size[0], cmyk.length);

		//_イメージデータのバッファ出力
		writeBuffer(cmyk);

	}

	/**
	 * [-]drawImageTiling
	 */
	private void drawImageTiling(double cx, double cy, double width, double height, double angle, Color c, String fpath, GeneralPath gp){

		ImageObjectIF io = getImageObject(new File(fpath), 0, Color.black, false);
		// Each tile covers four times the image's pixel size: a 50×30 image gives 200×120 tiles.
		int tilingWidth = (int)(io.getWidth() * 4f);
		int tilingHeight = (int)(io.getHeight() * 4f);

		//_ImageObjectの有効検査
		if(!io.isValidData())
			return;

		images.add(io);

		double radian = -Math.toRadians(angle);
		Point2D.Double point2 = new Point2D.Double();
		Point2D.Double point1 = new Point2D.Double();
		double x = 0f;
		double y = 0f;

		// startX/startY are the area's top-left corner; the loop bounds are measured from here.
		Point2D.Double temp = Geometry.rotate(cx, cy, radian, cx - width / 2, cy - height / 2);

		double startX = temp.x;
		double startY = temp.y;
		// The tile grid is anchored at (adjustX, adjustY), not at the area's corner, so tiles
		// start on the same grid for every fill.
		temp.x = adjustX;
		temp.y = adjustY;

		// point2 is the tile's bottom-right corner and point1 its bottom-left; with temp as
		// top-left they give the three area points.
		point2.x = temp.x + tilingWidth;
		point1.x = temp.x;
		point2.y = temp.y + tilingHeight;
		point1.y = point2.y;

		int cmyk_size[] = new int[1];
		// The image is compressed once and the same bytes are written for every tile.
		byte[] cmyk = lipsDriver.compressRasterImageData(cmyk_size, io.writeImage(), io.getWidth(), io.getHeight());
    	int prm_bpp = 8;
		int prm_colorType = 10;
		boolean isMonocro = false;
		if(io.getBitmapImage() != null){
			if(io.getBitmapImage().getBitCount() == 1)
				isMonocro = true;
		}else{
			if(io.getBitsPerComponent() == 0)
				isMonocro = true;
		}
		if(isMonocro){

        	prm_bpp = 1;
        	prm_colorType = 0;
        	if(lipsDriver.fGraySupport > 1 && c.getRed() == 0 && c.getGreen() == 0 && c.getBlue() == 0){
				PaletteColorEntryGray(monocroImagecolor, 1000);

				//_imagecolorをpalletに。
				 setMonocroImageColor(monocroImagecolor);
			}else{
				PaletteColorEntry(monocroImagecolor, c.getRed(), c.getGreen(), c.getBlue());

				//_imagecolorをpalletに。
				 setMonocroImageColor(monocroImagecolor);
			}
        }

		//-スタートポジションから、指定サイズの分タイリング
		while(temp.y < startY + height){
			temp.x = adjustX;
			point2.x = temp.x + tilingWidth;
			point1.x = temp.x;

			// Rows whose bottom edge lies at or above startY are skipped.
			if(point2.y > startY){

				while(temp.x < startX + width){
					// A tile is written only when its right edge passes startX and the fill path
					// intersects it. The tile rectangle is shifted back by adjustX/adjustY into
					// the path's own coordinates for the test.
					if(point2.x > startX && gp.intersects(temp.x - adjustX, temp.y - adjustY, tilingWidth, tilingHeight)){
						//_イメージエリアの作成
						reserveImageArea2(	(int)temp.x 	, (int)temp.y,
											(int)point2.x	, (int)point2.y,
										 	(int)point1.x	, (int)point1.y,
											io.getHeight(), io.getWidth(), prm_bpp, prm_colorType, 0, 1);

						//_イメージデータの作成
						drawImageData(1, 1, cmyk_size[0], cmyk.length);

						//_イメージデータのバッファ出力
						writeBuffer(cmyk);
					}
					//_右方向へ移動
					temp.x += tilingWidth;
					point2.x += tilingWidth;
					point1.x += tilingWidth;
				}
			}
			//_下方向へ移動
			temp.y += tilingHeight;
			point2.y += tilingHeight;
			point1.y += tilingHeight;
		}
	}

	private void drawImageTilingOne(ImagePattern imgPattern, GeneralPath gp){

		ImageObjectIF io = getImageObject(new File(imgPattern.filePath), 0, Color.black, false);
		int tilingWidth = (int)(io.getWidth() * 4f);
		int tilingHeight = (int)(io.getHeight() * 4f);

		// One image is scaled to fit the area while keeping its aspect ratio. Example: a 50×25
		// image gives 200×100 and ratio 0.5. Width fit with area width 300 gives 300×150; height
		// fit (align 2 or 3) with height 90 gives 180×90.
		double ratio = (double)tilingHeight/(double)tilingWidth;	//h / w 比率

		if(imgPattern.fitting_align == 2 || imgPattern.fitting_align == 3){	//_高さに合わせる
			tilingHeight = imgPattern.height;
			tilingWidth = (int)(tilingHeight / ratio);
		}
		else{	//_幅に合わせる
			tilingWidth = imgPattern.width;
			tilingHeight = (int)(tilingWidth * ratio);
		}

		//_ImageObjectの有効検査
		if(!io.isValidData())
			return;

		images.add(io);

		int prm_bpp = 8;
		int prm_colorType = 10;
		boolean isMonocro = false;
		if(io.getBitmapImage() != null){
			if(io.getBitmapImage().getBitCount() == 1)
				isMonocro = true;
		}else{
			if(io.getBitsPerComponent() == 0)
				isMonocro = true;
		}
		// Only bpp and colour type change here; no monochrome palette colour is registered.
		if(isMonocro){
			prm_bpp = 1;
        	prm_colorType = 0;
		}

		//_貼り付けの対応（画像位置１画像）
		Point2D.Double point1 = new Point2D.Double();		//_左上点
		Point2D.Double point2 = new Point2D.Double();
		Point2D.Double point3 = new Point2D.Double();
 		double x = 0f;
		double y = 0f;
		// Unlike drawImageTiling, this grid starts at the area's own top-left corner.
		point1.x = imgPattern.cx - imgPattern.width/2 ;
		point1.y = imgPattern.cy - imgPattern.height/2 ;
		double startX = point1.x;
		double startY = point1.y;

		point2.x = point1.x +  tilingWidth;
		point3.x = point1.x;
		point2.y = point1.y + tilingHeight;
		point3.y = point2.y;

		// Tiles repeat from that corner until they pass the area's width and height. The source
		// pixel size written with each area stays the image's own size while the area takes the
		// scaled tile size.
		int imgWidth = imgPattern.width;
		int imgHeight = imgPattern.height;

		int cmyk_size[] = new int[1];
		byte[] cmyk = lipsDriver.compressRasterImageData(cmyk_size, io.writeImage(), io.getWidth(), io.getHeight());

		while(point1.y < startY + imgHeight){
			point1.x = startX;
			point2.x = point1.x +  tilingWidth;
			point3.x = point1.x;

			if(point1.y + imgHeight > startY){
				while(point1.x < startX + imgWidth){
					if(point2.x > startX && gp.intersects(point1.x - adjustX, point1.y - adjustY, tilingWidth, tilingHeight)){
						//_イメージエリアの作成
						reserveImageArea2((int)point1.x, (int)point1.y, (int)point2.x, (int)point2.y, (int)point3.x, (int)point3.y,
							io.getHeight(), io.getWidth(), prm_bpp, prm_colorType, 0, 1);

						//_イメージデータの作成
						drawImageData(1, 1, cmyk_size[0], cmyk.length);

						//_イメージデータのバッファ出力
						writeBuffer(cmyk);
					}
					point1.x += tilingWidth;
					point2.x += tilingWidth;
					point3.x += tilingWidth;
				}
			}
			point1.y += tilingHeight;
			point2.y += tilingHeight;
			point3.y += tilingHeight;
		}
	}

	private void reserveImageArea2(	int x1, int y1,
									int x2, int y2,
									int x3, int y3, int sourceHeight, int sourceWidth,
									int bpp, int colorType, int compressNo, int prm) {

    	// Callers pass unscaled coordinates; each one is scaled and truncated here, and y also
    	// gets upperTextOffset.
    	int a = (int)(x1 * metricsRatio);		// 点１のX
    	int b = (int)(x2 * metricsRatio);		// 点２のX
    	int c = (int)(x3 * metricsRatio);		// 点３のX

    	int d = (int)(y1 * metricsRatio) + upperTextOffset;
    	int e = (int)(y2 * metricsRatio) + upperTextOffset;
    	int f = (int)(y3 * metricsRatio) + upperTextOffset;

		writeBuffer((byte)'}');
		writeBuffer((byte)'U');				//_command(reserveImageArea)
		writeBuffer(vectorModeParameter(a));
		writeBuffer(vectorModeParameter(d));
		writeBuffer(vectorModeParameter(b));
		writeBuffer(vectorModeParameter(e));
		writeBuffer(vectorModeParameter(c));
		writeBuffer(vectorModeParameter(f));
		// Source height is written before source width, matching the order of the parameters.
		writeBuffer(vectorModeParameter(sourceHeight));
		writeBuffer(vectorModeParameter(sourceWidth));
		writeBuffer(vectorModeParameter(bpp));
		writeBuffer(vectorModeParameter(colorType));
		writeBuffer(vectorModeParameter(compressNo));
		writeBuffer(vectorModeParameter(prm));

		writeBuffer(IS2);
	}

	private void drawImageData(	int compressType, int image_mode, int size, int size2) {

		// The four parameters follow '}Q': compression type, image mode, compressed size and byte
		// count of the data written immediately after.
		writeBuffer((byte)'}');
		writeBuffer((byte)'Q');									//_rasterCommand（ドローラスタイメージ）
		writeBuffer(vectorModeParameter(compressType));			//_引数１
		writeBuffer(vectorModeParameter(image_mode));			//_引数２
		writeBuffer(vectorModeParameter(size));					//_引数３
		writeBuffer(vectorModeParameter(size2));				//_引数４，イメージデータのバイト数

		writeBuffer(IS2);
	}

	private void PaletteColorEntryGray(int palnum, int gray) {

 		// '^2' registers a gray level rather than the three RGB levels used by PaletteColorEntry;
 		// the callers pass 1000.
 		writeBuffer((byte)'^');	//_引数記述、パラメータの設定
		writeBuffer((byte)'2');	//_色定義、パレット値

		writeBuffer(vectorModeParameter(palnum));	//_引数１、パレット番号
		writeBuffer(vectorModeParameter(gray));		//_引数２、明度

		writeBuffer(IS2);
	}

	private void setMonocroImageColor(int pnum) {
		// '}T' makes the given palette slot the colour for 1-bit image data.
		writeBuffer("}");
		writeBuffer("T");
		writeBuffer(vectorModeParameter(pnum));

		writeBuffer(IS2);
	}





	//ＬＩＰＳ用文字出力
	/**
	 * [overwrite] drawText
	 * 
	 * 
	 */
	public void drawText(double x, double y,
			double plainFsize, double fhScale, double fvScale,
			String fontname, String fontname2,
			FontMetrics fm, FontMetrics fm2, FontMetrics fm3, FontMetrics afm,
			boolean fixed, boolean isAnother, double stdDPI,
			double lf, boolean edge, boolean italic, boolean reverse, double bold,
			boolean space, int gmode, double rotate, File imgfpath,
			String text, Color c,
			boolean isGradation, int gradationDepth,
			Color min, Color max,
			double feed, double fsize, Rectangle2D.Double rect, String fname) {

		// Draws the text one character at a time. Each character goes out at its own position as a
		// text command or, for gradient or image text, as a string path that later becomes a clip.
		// Fonts, colours, decoration and the direction vectors are all sent before the loop. x0/y0
		// keep the unadjusted position for the recursive calls below.
		double x0 = x;
		double y0 = y;

		int italic_trans = 0;

	    //_ベクターモード以外の場合エンター
		if (!vectorMode) {
	    	enterVectorMode();
		}

		// Text uses gCommon.metricsRatio rather than this object's metricsRatio field.
		double ax = (x + adjustX) * gCommon.metricsRatio;
		double ay = (y + adjustY) * gCommon.metricsRatio;
		double ax0 = ax, ay0 = ay;

		String s = "";
		int modeOld = -1;

	    int nfontsize = text.length();
	    int mode = 0;				//_文字コードの出力モード
	    int nWrites = 0;			//_出力済み文字列数
	    int dbcsMode = 0;			//_縦書きの半角文字なら1

	    double clipRectWidth = rect.getWidth();
	    double clipRectHeight = rect.getHeight();

		boolean mixfont = false;

		//_文字サイズ
		double ascent = fm.getAscent() / stdDPI;
		double descent = fm.getDescent() / stdDPI;
		double maxAdvance = fm.getMaxAdvance() / stdDPI;
		double ascent2 = fm2.getAscent() / stdDPI;
		double charHeight = ascent + descent;
		double maxAscent = Math.max(ascent, ascent2);

		Point2D.Double p1 = new Point2D.Double();
		Point2D.Double p2 = new Point2D.Double();
		int w1 = 0;
		// The character up vector (w1, w2) starts as (0, −100·fvScale) and the baseline vector
		// (w3, w4) as (100·fhScale, 0). With both scales 1 and no italic or rotation, 'Z' receives
		// 0, −100, 100, 0.
		int w2 = roundDouble(-100 * fvScale);
		int w3 = roundDouble(100 * fhScale);
		int w4 = 0;

		//_斜体
		if (italic) {
			// Italic slants the up vector by 18 degrees while the baseline stays unchanged.
			p1 = Geometry.rotate(Math.toRadians(ITALIC_RADIAN), w1, w2);
			w1 = (int)p1.x;
			w2 = (int)p1.y;
		}

		if(fontname != fontname2)
			mixfont = true;

		// Rotation is about the scaled start point (ax, ay), so each character's recorded position
		// is rotated around the text origin.
		if(rotate != 0)
			aT = AffineTransform.getRotateInstance( - Math.toRadians(rotate), ax, ay);
		else
			aT = new AffineTransform();

		//_回転
		if (rotate != 0){
			// Both direction vectors are rotated by the negated angle and truncated to int.
			p1 = Geometry.rotate(Math.toRadians(-rotate), w1, w2);
			p2 = Geometry.rotate(Math.toRadians(-rotate), w3, w4);
			w1 = (int)p1.x;
			w2 = (int)p1.y;
			w3 = (int)p2.x;
			w4 = (int)p2.y;
		}

		// The unslanted and slanted vector pairs are kept so vertical text can switch between them
		// when the character width class changes.
		Point2D.Double baseRot2 = p2;
		Point2D.Double baseRot1 = p1;
		Point2D.Double italicRot2 = Geometry.rotate(Math.toRadians(ITALIC_RADIAN), w3, w4);
		Point2D.Double italicRot1 = Geometry.rotate(Math.toRadians(-ITALIC_RADIAN), w1, w2);

		//_描画開始
		if (gmode == 0)
			ay += maxAscent;

		double curX = ax, curY = ay;		//_次の文字の位置
		double x1 = ax, y1 = ay;			//_出力待ち文字列の位置

		setTextPrecition();
		textRotate(w1, w2, w3, w4);

		writeBuffer("}");
		writeBuffer("Y");
		writeBuffer(vectorModeParameter(-1));
		writeBuffer(vectorModeParameter(1));
		writeBuffer(IS2);

		//_フォントセット
		int zenFontID = getZenFontID(fontname, fixed);
		int hanFontID = getHanFontID(fontname2, isAnother);

		// G0 and G1 get the half-width font and G2 and G3 the full-width font. Vertical text
		// (gmode 1) calls G2 with 4 instead of 3.
		setFont(0, hanFontID);
		setGraphicSet(0, 1);

		setFont(1, hanFontID);
		setGraphicSet(1, 2);

		if (gmode == 0){
			setFont(2, zenFontID);
			setGraphicSet(2, 3);
		}else{
			setFont(2, zenFontID);
			setGraphicSet(2, 4);
		}

		setFont(3, zenFontID);
		setGraphicSet(3, 5);
		entryTextColor(c);

		//_影に使う色をセット
		PaletteColorEntry(shadowcolor, java.awt.Color.gray.getRed(), java.awt.Color.gray.getGreen(), java.awt.Color.gray.getBlue());

		writeBuffer("}");
		writeBuffer("x");
		writeBuffer(vectorModeParameter(shadowcolor));

		writeBuffer(IS2);

		// Arguments map by position onto (shadow, edge, feed, bold, fsize): reverse becomes the
		// shadow flag, bold the feed width and space the bold flag.
		setTextDecoration(reverse, edge, bold, space, plainFsize);

		//_グラデーション・画像の場合はクリッピングで処理
		boolean clipping = false;
		// Gradient text, or text with a non-empty image file name, is drawn as a clip path filled
		// afterwards.
		if(isGradation || imgfpath != null && imgfpath.getName().length() > 0){
			setPaintMode(1);

			clipping = true;
			// With space set, the same text is first drawn once plainly, with no gradient, image,
			// edge or reverse, before the clip path is built.
			if (space)
				drawText(x0, y0, plainFsize, fhScale, fvScale, fontname, fontname2, fm, fm2, fm3, afm, fixed, isAnother, stdDPI, lf, false, italic, false, bold,
						space, gmode, rotate, null, text, c, false, 0, null,
						null, feed, fsize, rect, fname);

			// Italic widens the fill area by 10 percent of the clip width: a width of 200 adds 20.
			if(italic)
				italic_trans = (int)(clipRectWidth*0.1);

			if(isGradation){
				rect.width = clipRectWidth + italic_trans;
				rect.height = clipRectHeight;
				// gradationDepth is used as the direction code of setLinearShading, cases 0 to 7.
				setLinearShading(rect, min, max, gradationDepth);		//濃度パターンのセットもここで
			}else{
				setImageTiling(roundDouble(rect.x + clipRectWidth/2), roundDouble(rect.y + clipRectHeight/2), clipRectWidth, clipRectHeight, imgfpath.getAbsolutePath(), true);
			}

			// The string paths of every character are collected in path 1, which is ended after
			// the loop.
			removePath(1);

			startPath(1);
		}

//_****************************************************************文字描画
		int textDir = 0;
		UnicodeCharacter c_mbc = gCommon.getUnicodeCharacter();
		// −1 means no width measured yet.
		double cp_zen = -1, cp_han = -1;		//_固定幅フォントの文字幅

		for (int k = 0 ; k < nfontsize ; k++) {

			char t_ch = text.charAt(k);

			boolean chkdhf = c_mbc.isHalfWidth(t_ch);

			double spacing = lf;
			int grafset;
			double wf;
			if (!chkdhf) {		//_全角文字の場合
				grafset = 0;
				dbcsMode = 0;

				// Full-width characters double the spacing unless the font is fixed-width or the
				// two font names differ.
				if (!fixed && !mixfont)
					spacing = lf * 2;

				// When fixed is false, the first full-width character's width is cached and reused
				// for every later one. When true, each character is measured. Half-width
				// characters follow the same rule with isAnother.
				if (!fixed){
					if (cp_zen == -1)
						cp_zen = fm.charWidth(t_ch);
					wf = cp_zen;
				}else{
					wf = fm.charWidth(t_ch);
				}
			}else{				//_半角文字の場合
				grafset = 1;
				if (gmode == 1)
					dbcsMode = 1;

				spacing = lf;
				if (!isAnother){
					if (cp_han == -1)
						cp_han = fm2.charWidth(t_ch);
					wf = cp_han;
				}else{
					wf = fm2.charWidth(t_ch);
				}
			}

			double advX, advY;
			// For vertical half-width characters the advance axes swap: the character height
			// becomes the x advance.
			if (dbcsMode != 0){
				advX = charHeight;
				advY = wf / stdDPI;
			}else{
				advX = wf / stdDPI;
				advY = charHeight;
			}

			//_前の文字列を出力
			if (k > 0 || gmode == 1 && italic){
				setTextDirection(textDir);

				Point2D.Double p7 = new Point2D.Double();
				Point2D.Double p8 = new Point2D.Double(x1, y1);
				aT.transform(p8, p7);

				if (clipping){
					// In clipping mode each character becomes a subpath start plus a string path
					// instead of visible text.
					startSubPath(0, p7.x, p7.y);
					setStringPath(0, mode, s);
				}else{
					writeTexts(s, p7.x, p7.y, mode, 1);	//_文字列
				}

				s = "";
				nWrites++;
				x1 = curX;
				y1 = curY;
			}

			// Because s was just emptied, font size, spacing and output mode are sent again for
			// every character.
			if (s.equals("")){
				if (dbcsMode != 0){
					setFontSize(plainFsize * fhScale);
				}else{
					setFontSize(plainFsize * fvScale);
				}

				//_文字送り
				setTextSpacing(spacing);

				//_***** 縦書き ****
				if (gmode == 1){
					// Vertical full-width characters use text direction 3 and full-width mode 2.
					// In italic, the x position moves left by a quarter of the maximum advance and
					// the vectors are reset to the unslanted pair when the width class changes.
					if (dbcsMode == 0){		//_全角
						textDir = 3;
						mode = 2;
						textRotate(w1, w2, w3, w4);
						if (italic){
							x1 -= maxAdvance / 4;
							if (modeOld != grafset){
								w3 = (int)baseRot2.x;
								w4 = (int)baseRot2.y;
								w1 = (int)baseRot1.x;
								w2 = (int)baseRot1.y;
							}
							if (rotate == 0)
								textRotate(w1, w2, -w2, 0);
							else
								textRotate(w1, w2, -w2, w4);
						}else{
							x1 = ax0 - maxAdvance / 2;
						}
						if (nWrites == 0)
							ay = ay0;
					}else{					//_半角
						// Vertical half-width characters are placed left of the column by
						// (maxAdvance − descent). Their baseline and up vectors are exchanged and
						// divided by fhScale so they run along the column.
						x1 = ax0 - (maxAdvance - descent);
						if (italic && modeOld != grafset){
							w3 = (int)italicRot2.x;
							w4 = (int)italicRot2.y;
							w1 = (int)italicRot1.x;
							w2 = (int)italicRot1.y;
						}
						if (nWrites == 0)
							ay = ay0;
						else
							ay += maxAscent;

						if (rotate == 0)
							textRotate((int)(w3 / fhScale), w4, 0, (int)(-w2 / fhScale));
						else
							textRotate((int)(w3 / fhScale), w4, -w1, (int)(-w2 / fhScale));
						textDir = 0;
						mode = 0;
					}
				}else{		//_***** 横書き *****
					textDir = 0;
					// Horizontal modes: 0 for half-width, 1 for half-width katakana U+FF61–U+FF9F
					// (sent after SO), and 2 for full-width JIS codes.
					if (chkdhf){
						mode = 0;
						//_半角カナ
						if (t_ch >= '\uff61' && t_ch <= '\uff9f')
							mode = 1;
					}else{
						mode = 2;
					}
				}
			}

			//_カーソル移動
			if (gmode == 0){
				curX += advX + spacing;
			}else if (dbcsMode != 0){
				curY += advX / 2 + spacing;
			}else{
				curY += advY + spacing;
			}
			s = s + t_ch;
			modeOld = grafset;
		}  //_ここまで　forメイン

 		//_最後の文字列を出力
   		if (s.length() > 0)
		{
			//_文字サイズの変更
			if (dbcsMode != 0){
				setFontSize(plainFsize * fhScale);
			}else{
				setFontSize(plainFsize * fvScale);
			}

			boolean dont_use_path = false;

			setTextDirection(textDir);
			Point2D.Double p7 = new Point2D.Double();
			Point2D.Double p8 = new Point2D.Double(x1, y1);
			aT.transform(p8, p7);

			// In clipping mode the last string path closes path 1, which becomes the clip. The
			// gradient or stretched image is drawn into it and the state is reset.
			if (clipping){
				dont_use_path = true;
				startSubPath(0, p7.x, p7.y);
				setStringPath(0, mode, s);
				endPath();
				setPathClipping(1, 0);
				isClipping(true);
				if(isGradation){
					drawGradation((ShadingPattern)shadingPatterns.lastElement());
				}else{
					drawImage(imgPattern.cx, imgPattern.cy, clipRectWidth + italic_trans, clipRectHeight, 0, currentcolor, imgPattern.filePath);
					setImageTiling = false;
					imgPattern = null;
				}
				resetGraphicsState();
			}
			// Reversed image text is drawn again with reverse set and no image, keeping the
			// gradient flag; afterwards the plain write below also runs.
			if (dont_use_path && reverse && imgfpath != null){
				drawText(x0, y0, plainFsize, fhScale, fvScale, fontname, fontname2, fm, fm2, fm3, afm, fixed, isAnother, stdDPI, lf, edge, italic, true, bold,
						space, gmode, rotate, null, text, c, isGradation, gradationDepth, min,
						max, feed, fsize, rect, fname);
			    dont_use_path = false;
			}

			// Without clipping, isGradation is false, so the last character is always written here
			// with the decoration resent.
			if (!dont_use_path && (reverse || !isGradation)){
				setTextDecoration(reverse, edge, bold, space, plainFsize);
				writeTexts(s, p7.x, p7.y, mode, 1);
		 	}
		}
	}

	//_全角フォント番号の取得
	private int getZenFontID(String fontName, boolean fixed){

		// Maps a full-width font name to a printer font number using the driver's tables.
		ArrayList zenFont = lipsDriver.zenFont;
		ArrayList zenFontP = lipsDriver.zenFontP;
		int fontno = -1;

		// Proportional names: Mincho markers give 1, Gothic markers 2. Otherwise the zenFont
		// entries from index 2 are searched and the last match wins.
		if(!fixed){
			if (fontName.indexOf("明朝") > -1 || fontName.toLowerCase().indexOf("mincho") > -1)
				fontno = 1;
			else if (fontName.indexOf("ゴシック") > -1 || fontName.toLowerCase().indexOf("gothic") > -1)
				fontno = 2;
			else {
				int size = zenFont.size();
				for (int k = 2 ; k < size ; k++)
					if (fontName.indexOf((String)zenFont.get(k)) > -1)
						fontno = k;
			}

			//_該当なしの場合
			if (fontno == -1)
				fontno = Math.max(1, zenFont.size() - 2);
		}else{
			// Fixed-width numbers follow the proportional ones, offset by zenFont.size(). Example:
			// with five entries in each table, Mincho gives 6 and no match gives max(6, 8) = 8.
			if (fontName.indexOf("明朝") > -1){
				fontno = zenFont.size() + 1;
			}else if(fontName.indexOf("ゴシック") > -1){
				fontno = zenFont.size() + 2;
			}else {
				int size = zenFont.size();
				for (int k = 2 ; k < size ; k++)
					if (fontName.indexOf((String)zenFontP.get(k)) > -1)
						fontno = zenFont.size() + k;
			}

			//_該当なしの場合
			if (fontno == -1)
				fontno = Math.max(1 + zenFont.size(), zenFont.size() + zenFontP.size() - 2);
		}
		return fontno;
	}

	private int getHanFontID(String fontName, boolean fixed){

		ArrayList hanFont = lipsDriver.hanFont;
		ArrayList hanFontP = lipsDriver.hanFontP;
		boolean fUseOCRBOption = lipsDriver.fUseOCRBOption;
		// Half-width numbers start after all full-width numbers. For example, with 5 + 5
		// full-width entries the base is 10 and a proportional Mincho name gives 11.
		int fontno = -1, zenFontZenAddr = lipsDriver.zenFont.size() + lipsDriver.zenFontP.size();

		if(!fixed){
			if (fontName.indexOf("明朝") > -1)
				fontno = zenFontZenAddr + 1;
			else if (fontName.indexOf("ゴシック") > -1)
				fontno = zenFontZenAddr + 2;
			else if (fontName.indexOf("Courier") > -1)
				fontno = zenFontZenAddr + 3;
			else if (fUseOCRBOption && hanFont.size() > 3 && fontName.indexOf("OCR") > -1)
					fontno = zenFontZenAddr + 4;
			else{
				int size = hanFont.size();
				for (int k = 3 ; k < size ; k++)
					if (fontName.indexOf((String)hanFont.get(k)) > -1)
						fontno = zenFontZenAddr + k;
			}
			// A name that matches nothing gets the larger of base+1 and hanFont.size()−2.
			if (fontno == -1)
				fontno = Math.max(zenFontZenAddr + 1, hanFont.size() - 2);
		}else{
			// Fixed-width half-width numbers add hanFont.size() to the base. With a base of 10 and
			// six hanFont entries, Courier gives 19, which is also the fallback.
			if (fontName.indexOf("明朝") > -1)
				fontno = zenFontZenAddr + hanFont.size() + 1;
			else if (fontName.indexOf("ゴシック") > -1)
				fontno = zenFontZenAddr + hanFont.size() + 2;
			else if (fontName.indexOf("Courier") > -1)
				fontno = zenFontZenAddr + hanFont.size() + 3;
			else if (fUseOCRBOption && hanFont.size() > 3 && fontName.indexOf("OCR") > -1)
					fontno = zenFontZenAddr + hanFont.size() + 4;
			else {
				int size = hanFont.size();
				for (int k = 3 ; k < size ; k++)
					if (fontName.indexOf((String)hanFontP.get(k)) > -1)
						fontno = zenFontZenAddr + hanFont.size() + k;
			}
			if (fontno == -1)
				fontno = zenFontZenAddr + hanFont.size() + 3;
		}
		return fontno;
	}

	private void setFont(int n1, int n2) {			//_定義済文字定義機能
		String ren = "";
		// Numbers 0–3 choose the letter of the font-assignment command for G0–G3; any other number
		// writes an empty opcode.
		switch (n1) {
			case 0: ren = "T"; break;
			case 1: ren = "m"; break;
			case 2: ren = "n"; break;
			case 3: ren = "o"; break;
		}
		writeBuffer(ren);
		writeBuffer(vectorModeParameter(n2));

		writeBuffer(IS2);
	}

	private void setGraphicSet(int n1, int n2) {			//_GLの呼び出し
		// Numbers 0–3 choose the byte of the graphic-set command; any other number falls back to
		// the byte used for 0.
		int ren = 0x5d;
		switch (n1) {
			case 0: ren = 0x5d; break;
			case 1: ren = 0x60; break;
			case 2: ren = 0x61; break;
			case 3: ren = 0x62; break;
		}
		writeBuffer((byte)ren);
		writeBuffer(vectorModeParameter(n2));

		writeBuffer(IS2);
	}


	private void writeTexts(String s, double f_wxt, double f_wyt, int isSJC, int m) {	  				//_文字列

		// Writes the '4' and '0' bytes, the rounded position with upperTextOffset added to y, the
		// parameter m (1 from every caller) and then the encoded text.
		writeBuffer((byte)'4');			//_OPCode
		writeBuffer((byte)'0');			//_GROUP

		writeBuffer(vectorModeParameter(roundDouble(f_wxt)));
		writeBuffer(vectorModeParameter(roundDouble(f_wyt + upperTextOffset)));

		writeBuffer(vectorModeParameter(m));

		writeTextCode(s, isSJC);

		writeBuffer(IS2);
	}

	private void writeTexts(String s, int isSJC, int m) {
		// The position −1, −1 is passed as it stands; upperTextOffset is still added to the y.
		writeTexts(s, -1, -1, isSJC, m);
	}

	private void writeTextCode(String s, int isSJC) {
		
		byte[] tmp_code = null;

			try {
				// The string is encoded with the driver's encoding before the mode chooses how the
				// bytes are framed.
				tmp_code = s.getBytes(lipsDriver.getEncoding());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Modes 0 and 1 write all encoded bytes after SI or SO; mode 2 converts a single
			// two-byte code.
			if (isSJC == 0) {				//_半角文字の場合
				writeBuffer(SI);				//_SI（ShiftIn）
				writeBuffer(tmp_code);
			}else if (isSJC == 1) {
				writeBuffer(SO);				//_SO（ShiftOut）
				writeBuffer(tmp_code);
			}else if (isSJC == 2) {			//_全角文字の場合
				// Only the first two bytes are converted, which fits the one-character strings
				// drawText sends.
				if(DoubleByteCharacter.chkctype(tmp_code[0], 0)!= 0){
					int cd = ((tmp_code[0]&0xff)<<8 | (tmp_code[1]&0xff));
					// The 90JIS conversion is tried first. When it returns −1, the character is
					// sent as a JIS code after LS2 instead.
					int i90Code = LIPS4Util.i90CodeFromSJis(cd);
					if (i90Code == -1) {
						//_90JISに変換できない場合はJISコードで出力
						writeBuffer(LS2);
						int i78Code = DoubleByteCharacter.toJISCode(cd);
						// Codes are written high byte first.
						byte[] jisCode = {(byte) (i78Code >> 8), (byte) i78Code};
						writeBuffer(jisCode);
					}
					else {
						writeBuffer(LS3);
						byte[] i90jisCode = {(byte) (i90Code >> 8), (byte) i90Code};
						writeBuffer(i90jisCode);
					}
				}
			}
	}

	private void setTextDirection(int rescode){			//_テキストの方向のセット
		writeBuffer("[");
		writeBuffer(vectorModeParameter(rescode));

		writeBuffer(IS2);
	}

	private void textRotate(int esx, int esy, int eex, int eey) {    //_テキストの回転
		writeBuffer("Z");
		writeBuffer(vectorModeParameter(esx));
		writeBuffer(vectorModeParameter(esy));
		writeBuffer(vectorModeParameter(eex));
		writeBuffer(vectorModeParameter(eey));

		writeBuffer(IS2);
	}

	//_文字送りcharacter_spaceに相当。
	private void setTextSpacing(double v){
		writeBuffer("}");
		writeBuffer("W");
		// Flooring before rounding means fractions are dropped: 2.7 is written as 2 and −1.2 as
		// −2.
		writeBuffer(vectorModeParameter(roundDouble(Math.floor(v))));

		writeBuffer(IS2);
	}

	//_文字の拡大
	private void setTextExpand(double x, double y){
		writeBuffer("V");
		// Scale factors are written as percentages: 1.25 is written as 125.
		writeBuffer(vectorModeParameter(roundDouble(100 * x)));
		writeBuffer(vectorModeParameter(roundDouble(100 * y)));

		writeBuffer(IS2);
	}

	//_文字サイズの変更
	private void setFontSize(double n1){
		writeBuffer("Y");				//_文字サイズの変更
		// Sizes are written in tenths: 10.5 is written as 105.
		writeBuffer(vectorModeParameter(roundDouble(n1 * 10)));

		writeBuffer(IS2);
	}

	//_輪郭（色）の設定
	private void setOutLineColor(int pnum) {
		writeBuffer("}");
		writeBuffer("X");
		writeBuffer(vectorModeParameter(pnum));

		writeBuffer(IS2);
	}

	//_文字（色）の設定
	private void setTextColor(int pnum) {
		writeBuffer("X");
		writeBuffer(vectorModeParameter(pnum));

		writeBuffer(IS2);
	}

	//_文字色の作成
	private void entryTextColor(Color c) {
		PaletteColorEntry(textcolor, c.getRed(), c.getGreen(), c.getBlue());
		setTextColor(textcolor);
	}

	//_文字装飾（影・輪郭・太字）の設定
	private void setTextDecoration(boolean shadow, boolean edge, double feed, boolean bold, double fsize){
   		// n1 starts at 1; a shadow sets it to 0. n5 turns on when edge or shadow is set, and both
   		// use the text palette slot as outline colour.
   		int n1 = 1, n5 = 0;

		int isBold = 0;

		//_線・枠
		if (edge) {
			n1 = 1;
			n5 = 1;
			// With no width given, the outline width defaults from the font size: size 10 gives
			// 0.5 + 0.5 = 1.0, written as 1.
			if (feed == 0)
				feed = 0.5 + fsize * 0.05;
			setOutLineColor(textcolor);			//_輪郭の色
		}

		//_影
		if(shadow){
			n1 = 0;
			n5 = 1;
			setOutLineColor(textcolor);
		}

		if(bold)
			isBold = 1;

		writeBuffer("}");
		writeBuffer("_");
		writeBuffer(vectorModeParameter(n1));
		writeBuffer(vectorModeParameter(0));
		writeBuffer(vectorModeParameter(0));
		writeBuffer(vectorModeParameter(0));
		writeBuffer(vectorModeParameter(n5));
		writeBuffer(vectorModeParameter(0));
		writeBuffer(vectorModeParameter(0));
		writeBuffer(vectorModeParameter(0));
		writeBuffer(vectorModeParameter(roundDouble(feed)));
		writeBuffer(vectorModeParameter(isBold));

		writeBuffer(vectorModeParameter(0));
		writeBuffer(vectorModeParameter(0));
		writeBuffer(vectorModeParameter(0));
		writeBuffer(vectorModeParameter(7));
		writeBuffer(vectorModeParameter(5));

	    writeBuffer(IS2);
	}

	//_テキスト回転処理
	private void setTextRotate4Chart(boolean italic, double fvScale){
		// Builds the same direction vectors as drawText, but with a fixed up vector of −100 and
		// the baseline scaled by fvScale, then sends the precision and rotation commands.
		int w1 = 0, w2 = 0, w3 = 0, w4= 0;	 //_テキスト回転用パラメータ
		Point2D.Double p1 = new Point2D.Double();

		w2 = roundDouble( - 100 );

		w3 = roundDouble(100 * fvScale);
		w4 = 0;

		if (italic){
			p1 = Geometry.rotate(Math.toRadians(ITALIC_RADIAN), w1, w2);
			w1 = (int)p1.x;
			w2 = (int)p1.y;
		}

		setTextPrecition();
		textRotate(w1, w2, w3, w4);

	}

	private void setTextPrecition(){
		writeBuffer("U");
		writeBuffer(vectorModeParameter(2));

		writeBuffer(IS2);
	}

	private void setStringPath(int pathnum, int fontnum, String s) {
		writeBuffer((byte)'p');
		writeBuffer((byte)'5');

		writeBuffer(vectorModeParameter(pathnum));

		writeTextCode(s, fontnum);

		writeBuffer(IS2);
	}

	//_可変長パラメータのコンバート
	private byte[] vectorModeParameter(int num) {
		// Encodes a signed integer as a variable-length parameter, most significant group first.
		// The last byte holds the low 4 bits plus 0x10 when the value is non-negative, ORed with
		// 0x20; earlier bytes hold 6-bit groups ORed with 0x40. Examples: 5 gives 0x35, 0 gives
		// 0x30, −3 gives 0x23, and 100 gives 0x46 0x34.
		byte[] c = new byte[32];
		byte[] c2;

		int count = 0, isPlus = 0, flag = 0, num2;

		if (num >= 0)
			isPlus = 1;

		num2 = Math.abs(num);

		while (true){
			if (flag == 0){
				count++;
				// Bytes are filled from the end of a 32-byte scratch array, the low nibble first.
				c[32 - count] = (byte)( ((num2 & 0x0f) + ((isPlus != 0)? 0x10: 0x00)) | 0x20);
				num2 = num2 >> 4;
			} else {
				count++;
				c[32 - count] = (byte)((num2 & 0x3f) | 0x40);
				num2 = num2 >> 6;
			}

			// Encoding stops once no higher bits remain, so 0 still produces one byte.
			if (num2 <= 0)
				break;
			else flag++;
		}

		// Copies the used tail so the most significant group comes first in the output.
		c2 = new byte[count];
		for (int k = 0 ; k < count ; k++)
			c2[k] = c[32 - count + k];

		return c2;
	}

	/*
	 * バッファに書き込むメソッド
	 */
	private void writeBuffer(byte[] b) {
		// Failures are printed and swallowed, so a failed write does not stop the rest of the
		// command sequence.
		try{
			lipsDriver.output(b);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void writeBuffer(String s){
		try{
			lipsDriver.output(s);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void writeBuffer(byte b){
		try{
			lipsDriver.output(b);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private int roundDouble(double n){
		// Math.rint rounds half to even: 2.5 gives 2 and 3.5 gives 4.
		return (int)Math.rint(n);
	}

	//_テキストモードに切替
	private void startTextMode(){
		writeBuffer(new byte[]{ESC, '%', '@'});

	}

	private void enterVectorMode(){

		// Sends the enter-vector-mode sequence and records that vector mode is active.
		writeBuffer(new byte[]{ESC, (byte)'[', (byte)'0', (byte)'&', (byte)'}'});
		vectorMode = true;
	}



	/**
	 * Holds a pending image fill. The centre is shifted by adjustX/adjustY at construction and
	 * every value is truncated to int.
	 */
	private class ImagePattern {

		int cx = 0;
		int cy = 0;
		int width = 0;
		int height = 0;
		String filePath = "";
		boolean fitting = true;
		/**
		 * −1 means tiling or stretching; any other value selects one scaled image (2 or 3 fit the
		 * height, others the width).
		 */
		int fitting_align = -1; //_画像位置合わせフラグ

		//_タイリング・伸張
		public ImagePattern(double cx, double cy, double width, double height, String fpath, boolean fitting){
			// The shift is applied here once, which is why drawImage skips it while a pattern is
			// pending.
			this.cx = (int)(cx + adjustX);
			this.cy = (int)(cy + adjustY);
			this.width = (int)width;
			this.height = (int)height;
			this.filePath = fpath;
			this.fitting = fitting;
		}

		//_位置合わせ
		public ImagePattern(double cx, double cy, double width, double height, String fpath, boolean fitting, int fitting_align){
			this.cx = (int)(cx + adjustX);
			this.cy = (int)(cy + adjustY);
			this.width = (int)width;
			this.height = (int)height;
			this.filePath = fpath;
			this.fitting = fitting;
			this.fitting_align = fitting_align;
		}

	}


}
