/*
 * Turns drawing calls for lines, paths, images and text into RPCS printer command bytes by driving
 * a Graphics4RPCSDriver (g4d), which writes into the shared out stream. Path and text coordinates
 * get the rh.ajstX/ajstY offset and a 3/2 scale; image positions go through UnitConverter from 400
 * to 600 dpi. A drawn shape or line goes out as a run of ROP3, colour, line style, brush control,
 * define object, object body and paint object commands. When rh.useband is set, the Band_set*
 * methods copy the pending bytes into rh's object tables and per-band lists and advance rh's
 * object counters, so rh must be supplied (second constructor or setrh) before any of these
 * drawing methods run. Text keeps its current font, colour and ROP3 in fields so that a repeated
 * value is not sent twice within one drawText.
 */
package jp.co.cybelio.graphics.rpcs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.imageio.ImageIO;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.RpcsGraphics;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.RGBQuad;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;
import jp.co.cybelio.vfreport.Position;
import jp.co.cybelio.vfreport.RPCS;
import jp.co.cybelio.vfreport.RPCSHeader;
import jp.co.cybelio.vfreport.UnitConverter;

/**
 * RPCSコマンドを生成するグラフィックスクラス。
 */
public class Graphics4RPCS extends MultiByteCharacterHandler {

	public static final String cvsid = "$Revision: 5.9 $";

	/** 出力に使うRPCSDriverへの参照 */
	public RPCS printDriver = null;

	/** 汎用的な処理を行うRpcsGraphicsへの参照 */
	public RpcsGraphics gCommon = null;
	
	/**
	 * Command writer behind every draw call; both constructors build it around this instance's out
	 * stream, and its getcmd/clearcmd read and reset the bytes still pending for banding.
	 */
	public Graphics4RPCSDriver g4d;

	/** AffineTransform */
	public AffineTransform aT = null;

	/** ページの高さ */
	double pageHeight = 0;

	/** PDF用に直したページの高さ */
	double pageHeightPDF = 0;

	/** アジャストX */
	double adjustX = 0;

	/** アジャストY */
	double adjustY = 0;

	/** パスの塗りつぶし規則 */
	int windingRule = 0;

	/** フォーム用Buffer */
	StringBuffer formBuffer = null;

	/** ページ用Buffer */
	StringBuffer pageBuffer = null;

	/** 実際に書き込むバッファ。setBuffer()でformBufferかpageBufferを参照する */
	StringBuffer buffer = null;

	ByteBuffer bbuff = null;

	/** タイリングパターン */
	Vector tilingPatterns = null;

	/** シェーディングパターン */
	Vector shadingPatterns = null;

	/** イメージ */
	Vector images = null;

	Vector cmd = new Vector();

	/**
	 * Stream that g4d writes into; getcmd and getcmd_ replace this reference with the stream g4d
	 * returns.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** 現在線幅 */
	int linewidth = 0;

	/** 現在結合方式 */
	int lineJoin = 0;

	/** オブジェクト番号 */
	int objectNo;

	/** 現在dashArray */
	float dashArray[];

	/** 現在線種 */
	int lineStyle = 0;

	/** RPCSヘッダ情報 */
	RPCSHeader rh = null;

	/** オブジェクトID */
	public int objectID = 0;

	private int fByteOfValue = 2;
	
	int nMAX_OBJ = 0;

	private int fImageParttition;
	
	private int fImageParttitionMono;
	
	/**
	 * Indexes into the four-element array filled by setRotationData: width, height, X offset and Y
	 * offset, in that order.
	 */
	private static final int FONT_WIDTH = 0;

	private static final int FONT_HEIGHT = 1;

	private static final int FONT_OFFSETX = 2;

	private static final int FONT_OFFSETY = 3;
	
	/**
	 * Font number last sent with outputFontControl, or -1 after initTextStatus; drawText compares
	 * it before each glyph so that a font command goes out only when the font changes.
	 */
	private int fCurTextFont;

	private int fCurTextRoll;

	private int fCurTextFontRoll;

	private int fCurTextDir;

	/**
	 * Colour number last sent by setColorMode through outSetColor; -1 makes the next setColorMode
	 * send its colour.
	 */
	private int fCurColor;

	/**
	 * Last ROP3 value sent by setROP3Mode; initTextStatus sets -1 so that the next setROP3Mode
	 * sends its value.
	 */
	private byte fRop3Mode;

	/**
	 * ROP3 values passed to setROP3Mode; the font and mask values are the same byte.
	 */
	private static final byte ROP3_IMAGE = (byte)0xcc;

	private static final byte ROP3_FONT = (byte)0x88;

	private static final byte ROP3_MASK = (byte)0x88;

	private static final byte ROP3_SOURCE = (byte)0xee;
	
	/**
	 * For 1-bit images, picks the path that uses a two-entry palette over the monochrome path; it
	 * is also the mode given to setColorMode when a text shadow is drawn.
	 */
	private boolean fColorInfo;
	
	/**
	 * Colour number chosen by the non-palette branch of setColorMode.
	 */
	private int fCurColor2;
	int zzz = 0;

	/**
	 * Added to the time stamp in getImageFile so that files written within the same ten-second
	 * step get different names; it is incremented after each attempt.
	 */
	int imageFileID = 0;

	/**
	 * コンストラクタ
	 */
	public Graphics4RPCS(RPCS printDriver, double scale, double pageWidth,
			double pageHeight, double adjustXArg, double adjustYArg,
			StringBuffer formBuffer, StringBuffer pageBuffer,
			List tilingPatternList, List shadingPatternList, List imageList,
			MultiByteCharacter character, int objectNo) {
		super(character);
		// With this constructor, text-style output goes to formBuffer or pageBuffer as chosen by
		// setBuffer, and binary commands go to out; the List arguments are cast to Vector, so any
		// other List type throws ClassCastException.
		this.printDriver = printDriver;
		this.formBuffer = formBuffer;
		this.pageBuffer = pageBuffer;
		this.tilingPatterns = (Vector) tilingPatternList;
		this.shadingPatterns = (Vector) shadingPatternList;
		this.objectNo = objectNo;
		this.pageHeight = pageHeight;
		this.pageHeightPDF = pageHeight * scale;
		g4d = new Graphics4RPCSDriver(out);
		this.images = (Vector) imageList;

	}

	/**
	 * This constructor path leaves rh null, so setrh must run before drawLine, writeGeneralPath,
	 * drawText or any image method, because each of them reads rh fields.
	 */
	public void setrh(RPCSHeader rh) {
		this.rh = rh;
	}
	/**
	 * コンストラクタ
	 */
	public Graphics4RPCS(double scale, double pageWidth, double pageHeight,
			 ByteArrayOutputStream out, int objectNo,
			List shadingPatternList, List imageList, RPCSHeader arh, MultiByteCharacter character) {
		super(character);
		// This constructor leaves formBuffer, pageBuffer and tilingPatterns null, so setBuffer has
		// nothing to select and setClip needs an instance made with the other constructor.
		this.shadingPatterns = (Vector) shadingPatternList;
		this.objectNo = objectNo;
		this.pageHeight = pageHeight;
		this.pageHeightPDF = pageHeight * scale;
		g4d = new Graphics4RPCSDriver(this.out);
		this.images = (Vector) imageList;
		this.rh=arh;
	}

	/**
	 * 保持しているパターンとイメージのリストを開放します。
	 */
	public void dispose() {
		// After this, the image and shading methods that add to images or shadingPatterns can no
		// longer be called on this instance.
		tilingPatterns = null;
		shadingPatterns = null;
		images = null;
	}

	/**
	 * 書き込み先のバッファを切り替えます。
	 */
	public void setBuffer(boolean isForm) {
		// Selects the StringBuffer that setClip appends to; the g4d byte stream is not affected.
		if (isForm) {
			buffer = formBuffer;
		} else {
			buffer = pageBuffer;
		}
	}

	/**
	 * クリップ領域をセットします。
	 */
	public void setClip(Shape shape) {
		// The q, W or W*, and n operators go to buffer, while the path itself is sent as commands
		// through writeGeneralPath; because the flag "clip" does not end with "fill", the path
		// goes out in stroke form with winding rule 0.
		buffer.append("q\n");
		GeneralPath path = new GeneralPath(shape);
		writeGeneralPath(path.getPathIterator(new AffineTransform()), "clip");
		// A non-zero winding rule writes W and an even-odd rule writes W*; n then ends the path
		// without painting it.
		if (path.getWindingRule() == GeneralPath.WIND_NON_ZERO) {
			buffer.append("W\n");
		} else {
			buffer.append("W*\n");
		}
		buffer.append("n\n");
	}

	public void resetGraphicsState() {
	}

	/**
	 * 色をセットします。
	 * パレット0番にRGB値を設定します。
	 */
	public void setColor(Color aColor,int extno) {
		// Only palette entry 0 is set, and extno plays no part; the drawing methods then pick
		// colour 0 with outSetColor(0).
		int red = aColor.getRed();
		int green = aColor.getGreen();
		int blue = aColor.getBlue();
		
		g4d.setColorPalette(0, red, green, blue);		

	}

	/**
	 * ストロークをセットします。
	 * 
	 */
	public void setStroke(BasicStroke basicStroke){
		String writeData = "";
		// The width is truncated to an int, so 1.9 becomes 1.
		linewidth = (int)basicStroke.getLineWidth();
		// getDashArray returns null for a BasicStroke built without dashes, and the next line
		// reads two entries, so the stroke passed in must carry a dash array of at least two
		// values.
		dashArray = basicStroke.getDashArray();
		// Known dash pairs map to line style numbers 0 to 4; any other pair keeps the lineStyle
		// from the previous call.
		if(dashArray[0]==10&&dashArray[1]==0){//実線
			lineStyle = 0;
		}
		else if(dashArray[0]==16&&dashArray[1]==8){
			lineStyle = 1;
		}
		else if(dashArray[0]==10&&dashArray[1]==10){
			lineStyle = 2;
		}
		else if(dashArray[0]==5&&dashArray[1]==5){
			lineStyle = 3;
		}
		else if(dashArray[0]==16&&dashArray[1]==5){
			lineStyle = 4;
		}
	}

	/**
	 * ストロークをセットします。
	 * 
	 */
	public void setStroke(float lineWidth, int L0DashStyle, int L2DashStyle,
			float L0Length, float L2Length, int LDashMode){
		String WriteData = "";
		// The cast binds before the multiply, so a width of 1.5 becomes 1 and then 2, and 0.9
		// gives 0.
		linewidth = (int)lineWidth*2;		
		// Modes 0 to 5 map to the same style number and mode 6 maps to 3; any other mode keeps the
		// previous lineStyle.
		switch(LDashMode){
		
		case 0:			
			lineStyle = 0;			
			break;
		case 1:			
			lineStyle = 1;			
			break;
		case 2:			
			lineStyle = 2;			
			break;
		case 3:			
			lineStyle = 3;			
			break;
		case 4:			
			lineStyle = 4;			
			break;
		case 5:			
			lineStyle = 5;			
			break;
		case 6:			
			lineStyle = 3;			
			break;			
		}			
			
	}

	/**
	 * Lineパターン（未対応）。
	 */
	public void setLineTiling(int no, double startX, double startY,
			double height, double width, Color colorBack, Color colorFore,
			int tilingKind) {

	}

	/**
	 * IMGタイリング（未対応）。
	 */
	public void setImageTiling(Rectangle2D.Double rect, File imageFile, boolean useRect, boolean draw){

	}

	/**
	 * 線形Shading（未対応）。
	 */
	public void setLinearShading(double startX, double startY, Color color0, double endX, double endY, Color color1, Rectangle2D.Double rect, boolean cy, int dir){
			
	}

	/**
	 * 線形Shading（未対応）。
	 */
	public void setLinearShading(Rectangle2D.Double rect, Color color0, Color color1, int linearShadingDirection, int shadingMode){

	}

	/**
	 * Ｘ軸Shading（未対応）。
	 */
	public void setXShading(Rectangle2D.Double rect, Color color0, Color color1, int count, boolean white){

	}

	/**
	 * 放射状Shading（未対応）。
	 */
	public void setRadialShading(double cx0, double cy0, double r0, double cx1, double cy1, double r1, Color color0, Color color1, boolean squre){

	}

	/**
	 * Emits a single two-point line object; both endpoints get the adjust offset and the 3/2
	 * scale, so start_x 100 with ajstX 20 becomes 180.
	 */
	public void drawLine(double start_x ,double start_y ,double end_x ,double end_y){			
			
		double[] x = new double[2];	
		double[] y = new double[2];
		x[0]=(start_x+rh.ajstX)*3/2;
		x[1]=(end_x+rh.ajstX)*3/2;
		y[0]=(start_y+rh.ajstY)*3/2;
		y[1]=(end_y+rh.ajstY)*3/2;
		
		// The body is built before the other commands so that its bytes can be written between the
		// define and paint commands of the same object number.
		byte[] vw = g4d.drawLine(0, 0, 5, 1 ,x ,y);
		cmd.add(vw);
		
		// The order is ROP3, colour 0, line style, brush control, define object, body, paint
		// object; an exception part way through is dropped and leaves whatever was already written
		// in the stream.
		try{						
			g4d.outputROP3((byte)0xcc);			
			g4d.outSetColor(0);				
			g4d.outputLineStyle(linewidth, lineStyle);	
			g4d.outputBrushControl((byte)0, (byte)0);	
			g4d.outputDefineObject(rh.ObjectNum);	
			g4d.out.write(vw);		
			g4d.outputPaintObject(rh.ObjectNum);	
		}catch(Exception ed){
				
		}
		
		// Raw y values are passed here because both band methods apply the 3/2 scale themselves.
		// The bytes are registered twice: Band_setObject702 gives the object to the first matching
		// band, advances rh.ObjectNum and leaves the bytes pending; Band_setObject712 then records
		// them again under the next number for the later matching bands.
		if(rh.useband){
			Band_setObject702(g4d.getcmd().toByteArray(), (int)start_y, (int)end_y);
		}
		
		if(rh.useband){
			Band_setObject712(g4d.getcmd().toByteArray(), (int)start_y, (int)end_y);
		}

	}
	
	
	
	/**
	 * Splits the path into subpaths at each moveto and emits one define/paint object per subpath.
	 * Coordinates are offset by rh.ajstX/ajstY and scaled by 3/2. The point and segment arrays
	 * start at 512 entries and grow as needed. IOExceptions are
	 * swallowed.
	 */
	public void writeGeneralPath(PathIterator iterator, String flag) {
		
		// Counts subpaths: the first moveto only raises it to 1, and each later moveto stores the
		// subpath just finished under key i and then raises it. With three subpaths the keys are
		// "1", "2" and "3", the last one stored after the loop.
		int i = 0;		
		double[] x = new double[512];
		double[] y = new double[512];
		byte[] w1 = new byte[512];
		// segKind is never reset at a moveto, so it records the kind of every segment in the whole
		// path, indexed by lineto.
		byte[] segKind = new byte[512];//各セグメントの種類（1:直線 3:曲線）
		int point=0,pathnum=0,lineto=0,linekind=1;
		int windingRule=0,Closeflg=0;
		byte[] drawCmd;
		Point2D.Double startPoint=new Point2D.Double();
		Point2D.Double oldPoint=new Point2D.Double();				
		
		Hashtable ht=new Hashtable();//Pathオブジェクトの格納先 		
		double[] segmentVersion1 = new double[6]; //currentSegmentの返り値格納用
		String string="";
		// PathIterator gives 0 for even-odd and 1 for non-zero, so the value sent for a fill is 1
		// or 2; strokes send 0 in its place.
		windingRule = iterator.getWindingRule();
		windingRule++;
		try{		
			
			// Brush control goes out first only while no path object has been numbered yet on this
			// page.
			if (rh.ObjectNum==0){
				g4d.outputBrushControl((byte)0, (byte)0);
			}
			/*ここでパスを分解する*/		
			while (!iterator.isDone()){				
			
				// Room for three more points (a cubic adds three) and one more entry is made
				// before each segment, because the arrays start at 512 and growArray may replace
				// them.
				x = growArray(x, point + 3);
				y = growArray(y, point + 3);
				w1 = growArray(w1, pathnum + 1);
				segKind = growArray(segKind, lineto + 1);
				switch (iterator.currentSegment(segmentVersion1)) {
				case PathIterator.SEG_MOVETO:
					// On each moveto after the first, the arrays being filled are handed to a
					// linepath as they are, and fresh arrays are allocated, so stored subpaths
					// never share storage with later ones. linekind is not reset, so a stored
					// subpath keeps the kind of the last line or curve seen.
					if(i!=0){
						linepath lh=new linepath(x,y,point,pathnum,linekind,w1);
						ht.put(Integer.toString(i), lh);						
						x = new double[512];
						y = new double[512];
						w1 = new byte[512];	
						pathnum=0;
						point=0;
						i++;					
					}else
						i++;
					x[point] = (segmentVersion1[0]+rh.ajstX)*3/2;
					y[point] = (segmentVersion1[1]+rh.ajstY)*3/2;		
					oldPoint.x=segmentVersion1[0];
					oldPoint.y=segmentVersion1[1];
					point++;
					pathnum++;
					break;
				case PathIterator.SEG_LINETO:
					
					x[point] = (segmentVersion1[0]+rh.ajstX)*3/2;
					y[point] = (segmentVersion1[1]+rh.ajstY)*3/2;
					oldPoint.x=segmentVersion1[0];
					oldPoint.y=segmentVersion1[1];
					w1[pathnum]=0;					
					point++;
					pathnum++;
					linekind=1;
					segKind[lineto]=1;
					lineto++;
					break;
				case PathIterator.SEG_QUADTO: {
					// 2次ベジエ曲線を3次ベジエ曲線の制御点に変換する
					double x1 = 0;
					double y1 = 0;
					double x2 = 0;
					double y2 = 0;
					// The quadratic control point Q becomes cubic controls P0+2/3(Q-P0) and
					// E+2/3(Q-E), worked in unscaled units before the offset and scale. For
					// example, start (0,0), control (3,3) and end (6,0) give controls (2,2) and
					// (4,2).
					x1 = oldPoint.x + ((segmentVersion1[0] - oldPoint.x) * 2.0) / 3.0;
					y1 = oldPoint.y + ((segmentVersion1[1] - oldPoint.y) * 2.0) / 3.0;
					x2 = segmentVersion1[2] + ((segmentVersion1[0] - segmentVersion1[2]) * 2.0) / 3.0;
					y2 = segmentVersion1[3] + ((segmentVersion1[1] - segmentVersion1[3]) * 2.0) / 3.0;
					oldPoint.x = segmentVersion1[2];
					oldPoint.y = segmentVersion1[3];
					double segV[] = new double[6];
					segV[0] = x1;
					segV[1] = y1;
					segV[2] = x2;
					segV[3] = y2;
					segV[4] = segmentVersion1[2];
					segV[5] = segmentVersion1[3];
					int iA;
					for(iA=0;iA<3;iA++){
						x[point+iA] = (segV[0+iA+iA]+rh.ajstX)*3/2;
						y[point+iA] = (segV[1+iA+iA]+rh.ajstY)*3/2;
						
					}
					point+=iA;
					// w1 keeps one flag per path entry: 0 for a straight segment and 1 for a
					// curve; entry 0 belongs to the moveto and is dropped when the curve form is
					// built.
					w1[pathnum]=1;
					pathnum++;
					linekind=3;
					segKind[lineto]=3;
					lineto++;
					break;
				}
				case PathIterator.SEG_CUBICTO: {
					int iA;
					for(iA=0;iA<3;iA++){
						x[point+iA] = (segmentVersion1[0+iA+iA]+rh.ajstX)*3/2;
						y[point+iA] = (segmentVersion1[1+iA+iA]+rh.ajstY)*3/2;
					}
					point+=iA;
					w1[pathnum]=1;
					pathnum++;
					linekind=3;
					segKind[lineto]=3;
					lineto++;
					break;
				}
				case PathIterator.SEG_CLOSE:
					// A close in any subpath sets Closeflg for the whole path, and nothing clears
					// it, so every subpath of that path is sent as closed.
					Closeflg=1;	
					break;
				}				
				iterator.next();
			}
			
			// This scan covers the segment kinds of the whole path, so the subpath still held in
			// the local arrays (sent first, at k=0) uses the curve form if any subpath had a
			// curve.
			for(int j=0;j<lineto;j++){
				if(segKind[j]==3){
					linekind=3;
					break;
				}
			}
			// xx keeps the object number used for the first define/paint, because
			// Band_setObject702 may advance rh.ObjectNum before the banding repeat needs that
			// number again.
			int xx=0;
			/*ここでパス格納してるオブジェクトを分解する*/
			linepath lh=new linepath(x,y,point,pathnum,linekind,w1);
			ht.put(Integer.toString(i), lh);
			i++;
			boolean oldFlg=false;
			int path_length=ht.size();
			// At k=0 the last subpath is sent from the locals; from k=1 on, entries are read from
			// key "1" upward. With three subpaths the order is third, first, second, and every
			// subpath is sent once.
			for(int k=0;k<path_length;k++){
				if (oldFlg){					
					lh=(linepath)ht.get(Integer.toString(k));
					// The stored arrays are copied into the working arrays, grown when needed, so
					// later steps read x, y and w1 the same way whichever subpath is current.
					x=growArray(x,lh.x.length);
					y=growArray(y,lh.y.length);
					System.arraycopy(lh.x,0,x,0,lh.x.length);
					System.arraycopy(lh.y,0,y,0,lh.y.length);
					point=lh.point;
					pathnum=lh.lineno;
					linekind=lh.linekind;
					w1=growArray(w1,lh.linetype.length);
					System.arraycopy(lh.linetype,0,w1,0,lh.linetype.length);
				}
				oldFlg=true;
				if(linekind==1)/*パスがすべて直線で構成される場合*/{
					// A flag ending in "fill" passes the winding rule; "draw" and "clip" pass 0.
					// For three points, pathnum is 3, so the size argument is 7 and the segment
					// count is 2.
					if(flag.endsWith("fill")){						
						drawCmd = g4d.drawLine(windingRule, Closeflg, pathnum*2+1, pathnum-1, x ,y);
						cmd.add(drawCmd);			
					}else{
						drawCmd = g4d.drawLine(0, Closeflg, pathnum*2+1, pathnum-1, x ,y);
						cmd.add(drawCmd);
					}					
					g4d.outputROP3((byte)0xcc);			
					g4d.outSetColor(0);				
					g4d.outputLineStyle(linewidth, lineStyle);	
					g4d.outputBrushControl((byte)0, (byte)0);	
					g4d.outputDefineObject(rh.ObjectNum);	
					g4d.out.write(drawCmd);		
					g4d.outputPaintObject(rh.ObjectNum);	
					xx=rh.ObjectNum;  
					// The band range uses the y of the first pathnum points in scaled units,
					// divided by 1.5 to undo the 3/2 scale because Band_setObject702 scales again.
					// Scaled y values 150 and 300 send 100 and 200.
					if(rh.useband){
						double ymax=0;
						double ymin=0;
						for(int j=0;j<pathnum;j++){
							if(j==0){
								ymax=y[j];
								ymin=y[j];
							}else if(y[j]>ymax){
								ymax=y[j];
							}else if(y[j]<ymin){
								ymin=y[j];
							}				
						}
						Band_setObject702(g4d.getcmd().toByteArray(), (int)(ymin/1.5), (int)(ymax/1.5));
					}
					
					// The second pass clears the pending bytes, rebuilds the same object under the
					// saved number xx and hands it to Band_setObject712, which adds it to the
					// matching bands after the first.
					if(rh.useband){						
						string="";	
						g4d.clearcmd();
						if(flag.endsWith("fill")){							
							drawCmd = g4d.drawLine(windingRule, Closeflg, pathnum*2+1, pathnum-1, x ,y);
							cmd.add(drawCmd);	
							
						}else{
							drawCmd = g4d.drawLine(0, Closeflg, pathnum*2+1, pathnum-1, x ,y);
							cmd.add(drawCmd);
						}					
						g4d.outputROP3((byte)0xcc);			
						g4d.outSetColor(0);				
						g4d.outputLineStyle(linewidth, lineStyle);	
						g4d.outputBrushControl((byte)0, (byte)0);	
						g4d.outputDefineObject(xx);	
						g4d.out.write(drawCmd);		
						g4d.outputPaintObject(xx);	
						if(rh.useband){
							double ymax=0;
							double ymin=0;
							for(int j=0;j<pathnum;j++){
								if(j==0){
									ymax=y[j];
									ymin=y[j];
								}else if(y[j]>ymax){
									ymax=y[j];
								}else if(y[j]<ymin){
									ymin=y[j];
								}				
							}						
							Band_setObject712(g4d.getcmd().toByteArray(), (int)(ymin/1.5), (int)(ymax/1.5));
						}						
					}
				}
				else if(linekind==3){
					// The curve form splits off the start point: ax/ay take points 1 to point-1
					// and actrlCode takes one code per segment. A moveto plus one cubic gives
					// point 4 and pathnum 2, so there are three coordinates, one code and a size
					// argument of 10.
					double[] ax=new double[point-1];
					double[] ay=new double[point-1];
					double[] astart_x=new double[1];
					double[] astart_y=new double[1];
					astart_x[0]=x[0];
					astart_y[0]=y[0];
					for(int j=0;j<point-1;j++){
						ax[j]=x[j+1];
						ay[j]=y[j+1];				
					}
					byte[] actrlCode=new byte[pathnum-1];
					for(int j=0;j<pathnum-1;j++){		
						actrlCode[j]=w1[j+1];						
					}	
					if(flag.endsWith("fill")){						
						drawCmd = g4d.setDrawPolyBezier((byte)windingRule, (byte)Closeflg, (pathnum-1)*7+3, pathnum-1, astart_x[0], astart_y[0], actrlCode , ax, ay);	
					}else{
						drawCmd = g4d.setDrawPolyBezier((byte)0, (byte)Closeflg, (pathnum-1)*7+3, pathnum-1, astart_x[0], astart_y[0], actrlCode , ax, ay);	
					}
					g4d.outputROP3((byte)0xcc);			
					g4d.outSetColor(0);				
					g4d.outputLineStyle(linewidth, lineStyle);	
					g4d.outputBrushControl((byte)0, (byte)0);	
					g4d.outputDefineObject(rh.ObjectNum);	
					g4d.out.write(drawCmd);		
					g4d.outputPaintObject(rh.ObjectNum);
					xx=rh.ObjectNum;  
					// For curves the band range covers all point coordinates, control points
					// included, since control points can reach outside the segment endpoints.
					if(rh.useband){
						double ymax=0;
						double ymin=0;
						for(int j=0;j<point;j++){
							if(j==0){
								ymax=y[j];
								ymin=y[j];
							}else if(y[j]>ymax){
								ymax=y[j];
							}else if(y[j]<ymin){
								ymin=y[j];
							}				
						}							
						Band_setObject702(g4d.getcmd().toByteArray(), (int)(ymin/1.5), (int)(ymax/1.5));
					}						
					
					if(rh.useband){

						string="";	
						g4d.clearcmd();
						if(flag.endsWith("fill")){
							drawCmd = g4d.setDrawPolyBezier((byte)windingRule, (byte)Closeflg, (pathnum-1)*7+3, pathnum-1, astart_x[0], astart_y[0], actrlCode , ax, ay);	
						}
						else{
							drawCmd = g4d.setDrawPolyBezier((byte)0, (byte)Closeflg, (pathnum-1)*7+3, pathnum-1, astart_x[0], astart_y[0], actrlCode , ax, ay);	
						}
						cmd.add(drawCmd);		
						g4d.outputROP3((byte)0xcc);			
						g4d.outSetColor(0);				
						g4d.outputLineStyle(linewidth, lineStyle);	
						g4d.outputBrushControl((byte)0, (byte)0);	
						g4d.outputDefineObject(xx);	
						g4d.out.write(drawCmd);		
						g4d.outputPaintObject(xx);									
						if(rh.useband){
							double ymax=0;
							double ymin=0;
							for(int j=0;j<point;j++){
								if(j==0){
									ymax=y[j];
									ymin=y[j];
								}else if(y[j]>ymax){
									ymax=y[j];
								}else if(y[j]<ymin){
									ymin=y[j];
								}				
							}							
							Band_setObject712(g4d.getcmd().toByteArray(), (int)(ymin/1.5), (int)(ymax/1.5));
						}							
					}					
				}		
			}
		}catch(IOException e){
			
		}		
	}
	
	/**
	 * Returns a unchanged when it already holds need entries; otherwise it returns a copy of at
	 * least twice the length, so length 512 with need 515 gives 1024.
	 */
	private static double[] growArray(double[] a, int need) {
		if (need <= a.length) {
			return a;
		}
		double[] b = new double[Math.max(need, a.length * 2)];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	private static byte[] growArray(byte[] a, int need) {
		if (need <= a.length) {
			return a;
		}
		byte[] b = new byte[Math.max(need, a.length * 2)];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	/**
	 * Stores the pending font bytes and the font id under the index
	 * ObjectNum+ImageObjectNum+FontObjectNum, so objects, images and fonts share one numbering. A
	 * band covers bandborder[i]-fBandSize to bandborder[i]; it gets the marker if y1 or y2 lies in
	 * it or if the y1..y2 span encloses it. With border 1000 and size 500, y1 600 matches, and so
	 * does the span 200..1200.
	 */
	protected void Band_setObjectFont2(Object od,int y1,int y2,int id){
		int pitch = 0;
		pitch=rh.ObjectNum+rh.ImageObjectNum;
		int count=pitch+rh.FontObjectNum;
		rh.hFontObjectTableData.put(Integer.toString(pitch+rh.FontObjectNum), od);					
		rh.hFontIDTable.put(Integer.toString(pitch+rh.FontObjectNum), Integer.toString(id));					
		for (int i = 0; i < rh.bandCounter; i++) {
			ArrayList br = new ArrayList(10);
			if ((((rh.bandborder[i]-rh.fBandSize)<=y1) && (y1<=rh.bandborder[i]))
				|| (((rh.bandborder[i]-rh.fBandSize)<=y2) && (y2<=rh.bandborder[i])))
				{//帯内に定義されてるオブジェクトがあったら
					br = (ArrayList) rh.newbandNum.get(i);									
					// The list is padded with -1 until its size reaches the index, so that
					// add(index, ...) lands at the index; if the list is already longer, the later
					// entries shift up by one.
					while(br.size()<rh.FontObjectNum+pitch){
						br.add(Integer.toString(-1));
					}
					br.add(rh.FontObjectNum+pitch,Integer.toString(0x06));
					rh.newbandNum.set(i,br);
			}
			else if (((y1<= (rh.bandborder[i]-rh.fBandSize)) && (y2>=rh.bandborder[i])) || 
					  ((y2<= (rh.bandborder[i]-rh.fBandSize)) && (y1>=rh.bandborder[i])) )			
			{//帯内に定義されてるオブジェクトがあったら										
				br = (ArrayList) rh.newbandNum.get(i);									
				while(br.size()<rh.FontObjectNum+pitch){
					br.add(Integer.toString(-1));
				}
				br.add(rh.FontObjectNum+pitch,Integer.toString(0x06));
				rh.newbandNum.set(i,br);
			}	
		}	
		// The font counter advances once per call, whether or not any band matched.
		rh.FontObjectNum++;		
		g4d.clearcmd();
	}
	
	/**
	 * y1 and y2 come in unscaled units and are scaled here with integer math, so 101 becomes 151.
	 * The index is the sum of all three counters, and the table entry is written before the bands
	 * are searched.
	 */
	protected void Band_setObject702(Object od,int y1,int y2){
		int pitch = 0;
		y1=y1*3/2;
		y2=y2*3/2;
		pitch=rh.ImageObjectNum+rh.FontObjectNum;
		int count=pitch+rh.ObjectNum;
		rh.hObjectTableData.put(Integer.toString(pitch+rh.ObjectNum), od);					
		// Only the first matching band gets the object; then ObjectNum advances and the method
		// returns with g4d's bytes still pending. If no band matches, the bytes are cleared and
		// ObjectNum stays as it was.
		for (int i = 0; i < rh.bandCounter; i++) {
			ArrayList br = new ArrayList(10);
			if ((((rh.bandborder[i]-rh.fBandSize)<=y1) && (y1<=rh.bandborder[i]))
				|| (((rh.bandborder[i]-rh.fBandSize)<=y2) && (y2<=rh.bandborder[i])))
			{//帯内に定義されてるオブジェクトがあったら
				br = (ArrayList) rh.newbandNum.get(i);								
				while(br.size()<rh.ObjectNum+pitch){
					br.add(Integer.toString(-1));
				}
				br.add(rh.ObjectNum+pitch,Integer.toString(0x04));
				rh.newbandNum.set(i,br);
				rh.ObjectNum++;		
				return;
			}
			else if (((y1<= (rh.bandborder[i]-rh.fBandSize)) && (y2>=rh.bandborder[i])) || 
					  ((y2<= (rh.bandborder[i]-rh.fBandSize)) && (y1>=rh.bandborder[i])) )			
			{//帯内に定義されてるオブジェクトがあったら										
					br = (ArrayList) rh.newbandNum.get(i);									
				while(br.size()<rh.ObjectNum+pitch){
					br.add(Integer.toString(-1));
				}
					br.add(rh.ObjectNum+pitch,Integer.toString(0x04));
					rh.newbandNum.set(i,br);
				rh.ObjectNum++;						
				return;
			}	
		}	
		g4d.clearcmd();		
	}
	
	
	/**
	 * Uses the same band test as Band_setObject702, but p counts the matches and the first
	 * matching band is skipped, so the object goes only to the second and later matching bands.
	 * The clear and the ObjectNum step happen whether or not anything matched.
	 */
	protected void Band_setObject712(Object od,int y1,int y2){
		int pitch = 0;
		y1=y1*3/2;
		y2=y2*3/2;
		pitch=rh.ImageObjectNum+rh.FontObjectNum;
		int p=0;
		int count=pitch+rh.ObjectNum;
		rh.hObjectTableData.put(Integer.toString(pitch+rh.ObjectNum), od);					
		for (int i = 0; i < rh.bandCounter; i++) {
			ArrayList br = new ArrayList(10);
			if ((((rh.bandborder[i]-rh.fBandSize)<=y1) && (y1<=rh.bandborder[i]))
				|| (((rh.bandborder[i]-rh.fBandSize)<=y2) && (y2<=rh.bandborder[i])))
				{//帯内に定義されてるオブジェクトがあったら
				if(p>0){
				    br = (ArrayList) rh.newbandNum.get(i);									
				    while(br.size()<rh.ObjectNum+pitch){
						br.add(Integer.toString(-1));
				    }
					br.add(rh.ObjectNum+pitch,Integer.toString(0x04));
					rh.newbandNum.set(i,br);
				}
				p++;		
			}
			else if (((y1<= (rh.bandborder[i]-rh.fBandSize)) && (y2>=rh.bandborder[i])) || 
					  ((y2<= (rh.bandborder[i]-rh.fBandSize)) && (y1>=rh.bandborder[i])) )			
			{//帯内に定義されてるオブジェクトがあったら										
				if(p>0){
				   br = (ArrayList) rh.newbandNum.get(i);									
				   while(br.size()<rh.ObjectNum+pitch){
					   br.add(Integer.toString(-1));
					}				   												
				   br.add(rh.ObjectNum+pitch,Integer.toString(0x04));
				   rh.newbandNum.set(i,br);
				}
				p++;	
			}	
		}	
		g4d.clearcmd();
		rh.ObjectNum++;
	}
	
	
	/**
	 * Works like Band_setObjectFont2 without recording a font id: image bytes go into
	 * hFontObjectTableData and take their number from FontObjectNum, and y1/y2 are used as given,
	 * without the 3/2 scale.
	 */
	protected void Band_setObjectImage(Object od,int y1,int y2){
		int pitch = 0;
		pitch=rh.ObjectNum+rh.ImageObjectNum;
		int count=pitch+rh.FontObjectNum;
		rh.hFontObjectTableData.put(Integer.toString(pitch+rh.FontObjectNum), od);					
		for (int i = 0; i < rh.bandCounter; i++) {
			ArrayList br = new ArrayList(10);
			if ((((rh.bandborder[i]-rh.fBandSize)<=y1) && (y1<=rh.bandborder[i]))
				|| (((rh.bandborder[i]-rh.fBandSize)<=y2) && (y2<=rh.bandborder[i])))
				{//帯内に定義されてるオブジェクトがあったら
					br = (ArrayList) rh.newbandNum.get(i);									
					while(br.size()<rh.FontObjectNum+pitch){
						br.add(Integer.toString(-1));
					}
					br.add(rh.FontObjectNum+pitch,Integer.toString(0x06));
					rh.newbandNum.set(i,br);
			}
			else if (((y1<= (rh.bandborder[i]-rh.fBandSize)) && (y2>=rh.bandborder[i])) || 
					  ((y2<= (rh.bandborder[i]-rh.fBandSize)) && (y1>=rh.bandborder[i])) )			
			{//帯内に定義されてるオブジェクトがあったら										
				br = (ArrayList) rh.newbandNum.get(i);									
				while(br.size()<rh.FontObjectNum+pitch){
					br.add(Integer.toString(-1));
				}
				br.add(rh.FontObjectNum+pitch,Integer.toString(0x06));
				rh.newbandNum.set(i,br);
			}	
		}	
		rh.FontObjectNum++;	
		g4d.clearcmd();
	}	
	
	public void draw(GeneralPath path) {		
		
		// The identity transform hands the path to writeGeneralPath unchanged; the "draw" flag
		// sends winding rule 0.
		writeGeneralPath(path.getPathIterator(new AffineTransform()), "draw");
	}

	public void fill(GeneralPath path) {		
		
		// The "fill" flag makes writeGeneralPath send the path's own winding rule (1 or 2).
		writeGeneralPath(path.getPathIterator(new AffineTransform()), "fill");
	}	

	public ByteArrayOutputStream getcmd_(){
		// Returns g4d's stream itself and also keeps it in out, so later draw calls keep adding to
		// the returned stream.
		out=g4d.getcmd();
		return out;
	}
	
	public byte[] getcmd(){
		// Returns a copy of the pending bytes; g4d's stream is not cleared here.
		out=g4d.getcmd();
		return out.toByteArray();
	}
	
    public ImageObjectIF getImageObject(File imageFile, int num, Color colorFore, boolean mask) {
        ImageObjectIF imageObject = null;
        try {
            // The class is loaded by name at run time; any failure, including a class that does
            // not implement ImageObjectIF, prints the stack trace and returns null.
            Class classHandle = Class.forName("jp.co.cybelio.graphics.rpcs.ImageObject");
            imageObject = (ImageObjectIF) classHandle.newInstance();
            imageObject.setImageObject(imageFile, num, colorFore, mask);
        }
        catch (Exception e) {
            e.printStackTrace();
            imageObject = null;
        }
        return imageObject;
    }	
	
	public void drawImage(double cx,double cy,double w,double h,double angle,Color colorFore,String filename)
	{
		String fName=filename;
		BitmapImage bi=null;
		int num=0;
		// num is one more than the number of images already listed, so the first image on the list
		// gets 1.
		num= images.size()+1+num;
		File in = new File(fName);
		ImageObject io1 = new ImageObject();
		io1.setImageObject(in, num, colorFore, true);
        // If the bitmap cannot be read, bi stays null; drawbitmapImageWrite then catches the
        // resulting Throwable and only prints it.
        try{
        	bi=new BitmapImage(fName);
         }catch(Exception ex){}
        // Only an image that ImageObject reports as valid is added to images and drawn; it is
        // placed centred at cx, cy at the bitmap's own pixel size.
        if (io1.isValidData()) { //イメージが有効であれば

			images.add(io1);

			angle = -Math.toRadians(angle);
				
        	drawbitmapImageWrite(bi,cx,cy,colorFore);		
		}
	}


	/**
	 * ビットマップイメージを描画します。
	 */
	protected void drawbitmapImageWrite(BitmapImage bi,double x, double y,
			 Color mono_bg_color) {
		// The print size is the bitmap's own pixel size, and the image is centred on x, y in
		// 400-dpi units.
		int dpi = 600;
        BitmapImage bimage1;
		int x1 = (int)x;
		int y1 = (int)y;
		int col_count = 0;
		Object isT=null;
		int w=0;
		int h=0;
		int printW=0;
		int printH=0;
		int bitCount =0;
		Object color=null;
		int scaleX=0;
		int h2=0;
		int w2=0;
		int scaleY=0;
		try {
		
			bimage1 = bi;
			bitCount=bimage1.getBitCount();
			printW=bi.getWidth();
			printH=bi.getHeight();
			w2=bimage1.getWidth();
			h2=bimage1.getHeight();
		
			// 1-bit images go either to the colour path, with palette entry col_count (0) and
			// white, or to drawMonochromeImage2; any other depth goes out as 24-bit data with the
			// bitmap's own palette.
			if (bitCount ==1) {								
				byte[] image = bimage1.get1bitImageBits(false,false,true);
                 if (fColorInfo) {
				    RGBQuad[] colorPalette = new RGBQuad[1<<bitCount];
				    colorPalette[0] = g4d.getColorPalette(col_count);
				    // (byte)0xFFFF keeps the low eight bits, 0xFF, so the second palette entry has
				    // every channel at full value.
				    colorPalette[1] = new RGBQuad((byte)0xFFFF, (byte)0xFFFF, (byte)0xFFFF);
				   
				    // 実際の出力処理は共通メソッドが担う
				    drawColorImage(bitCount, x1, y1,  
					    printW, printH, w2, h2, col_count, dpi, image, colorPalette);                                
                 }else{
                	 
				    drawMonochromeImage2(x1, y1,  
									  printW, printH, w2, h2, col_count, dpi, image);
                 }
				
			} else {
				RGBQuad[] colorPalette = bimage1.getRGBQuad();
				drawColorImage(24, x1, y1,  
						    printW, printH, w2, h2, col_count, dpi, bimage1.get24bitImageBits(false,false,true), colorPalette);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	protected void drawbitmapImageWrite(byte []imag,BitmapImage bi, double x, double y,double width,double height,
			 Color mono_bg_color,boolean mask) {
		// The caller gives the print size and data already converted to 24-bit. bitCount stays 0,
		// so the colour branch is the one taken, and mask is handed on as the st flag that picks
		// the ROP3.
		int dpi = 600;
        BitmapImage bimage1;
		int x1 = (int)x;
		int y1 = (int)y;
		int col_count = 0;
		Object isT=null;
		int w=0;
		int h=0;
		int printW=0;
		int printH=0;
		int bitCount =0;
		Object color=null;
		int scaleX=0;
		int h2=0;
		int w2=0;
		int scaleY=0;		
		try {		
			bimage1 = bi;
			printW=(int) width;
			printH=(int) height;
			w2=bimage1.getWidth();
			h2=bimage1.getHeight();
			if (bitCount != 1) {
				drawColorImage(24, x1, y1,  
						printW, printH, w2, h2, col_count, dpi, imag, bimage1.getRGBQuad(),mask);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * モノクロ（1bit）イメージを出力します。
	 */
	protected void drawMonochromeImage2( int x1, int y1, int printWidth, int printHeight, int w, int h, int col_count, int dpi, byte[] image) {
		
		// Pixel count, compared with the partition limit below; the data itself is packed one bit
		// per pixel.
		int length = w * h;
		
		// x1 and y1 are the image centre; half the print size is subtracted and the adjust offset
		// added before the 400-to-600 dpi conversion. x1 1000 with width 400 and ajstX 0 gives
		// left 800.
		int left = (x1 - printWidth * 1/2 + rh.ajstX);
		int top = UnitConverter.convertDpi((y1 - printHeight * 1/2 + rh.ajstY), 400, 600);
		int imgX = UnitConverter.convertDpi(left, 400, 600);
		// 出力開始Y位置（分割時の基準にも使う）
		int imgY = top;
		int dstWidth = UnitConverter.convertDpi(printWidth, 400, 600);
		int dstHeight = UnitConverter.convertDpi(printHeight, 400, 600);
		
		setROP3Mode(ROP3_IMAGE);

		// Images below rh.fImageParttition pixels go out in one command; larger ones are cut into
		// strips of whole rows.
		if (length < rh.fImageParttition) {
			// 指定サイズ内の場合はそのまま指定
			g4d.drawImageMonochrome(imgX, imgY, w, h, dstWidth, dstHeight, image);
			
		} else {
			// 指定サイズを超えていたら、自動的に切り分ける

			// 一行分のデータサイズ
			int fLineByteCount = (w + 7) / 8;

			// 分割単位ごとにイメージを出力する
			int fLineCount = rh.fImageParttition / 10 / w;
			// Rows per strip are the limit divided by 10 and by the width: a limit of 100000 with
			// w 800 gives 12 rows, and with 100-byte rows each strip holds 1200 bytes.
			int fDataSize = fLineByteCount * fLineCount;
			int cutLen = image.length / fDataSize;
			byte[] dd = new byte[fDataSize];
			int buttom = 0;
			int top2 = top;
			for (int i = 0; i < cutLen; i ++) {
				int height = fLineCount;
				// Each strip ends at imgY + rows done × dstHeight / h, and the next one starts one
				// unit lower, so the strip heights absorb the integer rounding of the scaled
				// height.
				top2 = imgY + (fLineCount * (i + 1) * dstHeight) / h;
				buttom = top2;
				System.arraycopy(image, fDataSize * i, dd, 0, fDataSize);
				g4d.drawImageMonochrome(imgX, top, w, height, dstWidth, buttom - top + 1, dd);
				top = buttom + 1;
			}
			// Bytes left after the whole strips form a last, shorter strip whose height in rows is
			// h minus the rows already sent, stretched to reach imgY + dstHeight.
			if (image.length > fDataSize * cutLen) {
				int height = h - fLineCount * cutLen;
				int nMod = image.length - (fDataSize * cutLen);
				dstHeight = (imgY + dstHeight) - top + 1;
				byte[] d2 = new byte[nMod];
				System.arraycopy(image, fDataSize * cutLen, d2, 0, nMod);
				g4d.drawImageMonochrome(imgX, top, w, height, dstWidth, dstHeight, d2);
			}
		}
		// The band range is imgY to imgY+10, in 600-dpi units, not the image's full height.
		if (rh.useband) {
			Band_setObjectImage(g4d.getcmd().toByteArray(),imgY,imgY+10);
		}
	}
	
	
	

	/**
	 * カラーイメージを出力します。
	 * @param st trueならROP3_SOURCE、falseならROP3_MASKで出力する
	 */
	protected void drawColorImage(int bitCount, int x1, int y1, int printWidth, int printHeight, int w, int h, int col_count, int dpi, byte[] image, RGBQuad[] colorPalette,boolean st) {		
		
		int left = (x1 - printWidth * 1/2 + rh.ajstX);
		int top = UnitConverter.convertDpi((y1 - printHeight * 1/2 + rh.ajstY), 400, 600);
		int imgX = UnitConverter.convertDpi(left, 400, 600);
		// 出力開始Y位置（分割時の基準にも使う）
		int imgY = top;
		int dstWidth = UnitConverter.convertDpi(printWidth, 400, 600);
		int dstHeight = UnitConverter.convertDpi(printHeight, 400, 600);
		// bPaletteSize is a flag: 1 when any palette entries are passed and 0 for an empty
		// palette.
		int bPaletteSize = 0;
		if (colorPalette.length > 0) {
			bPaletteSize = 1;
		}
		// Packed size in bytes, so 100 × 50 pixels at 24 bits gives 15000.
		int fImageSize = w * h * bitCount / 8;

		// st true selects ROP3_SOURCE and false selects ROP3_MASK; the value is cached by
		// setROP3Mode.
		if(st){
			setROP3Mode(ROP3_SOURCE);
		}else{
			setROP3Mode(ROP3_MASK);
		}

		// Depths below 8 bits are measured against the mono limit and all others against the
		// colour limit.
		int nMAX = bitCount < 8 ? rh.fImageParttitionMono : rh.fImageParttition; 

		if (fImageSize < nMAX) {
			// 指定サイズ内の場合はそのまま指定
			
			g4d.drawImageColor(bitCount, bPaletteSize, imgX, imgY, w, h, dstWidth, dstHeight, colorPalette.length, colorPalette, image.length, image, 0,rh.useM9);
			
		} else {
			// 指定サイズを超えていたら、自動的に切り分ける

			// 一行分のデータサイズ
			int fLineByteCount = (w * bitCount + 7) / 8;

			// 分割単位ごとにイメージを出力する
			int fLineCount = nMAX / fLineByteCount;
			// Strips here hold as many whole rows as fit the limit: 60000 with w 100 at 24 bits
			// (300-byte rows) gives 200 rows, or 60000 bytes.
			int fDataSize = fLineByteCount * fLineCount;
			int cutLen = image.length / fDataSize;
			int buttom = 0;
			int top2 = top;
			for (int i = 0; i < cutLen; i ++) {
				int height = fLineCount;
				top2 = imgY + (fLineCount * (i + 1) * dstHeight) / h;
				buttom = top2;
				// Strips pass a byte offset into the one image array, fDataSize × i, in place of a
				// copied slice.
				g4d.drawImageColor(bitCount, bPaletteSize, imgX, top, w, height, dstWidth, buttom - top + 1, colorPalette.length, colorPalette, 
							    fDataSize, image, fDataSize * i,rh.useM9);
				top = buttom + 1;
			}
			if (image.length > fDataSize * cutLen) {
				int height = h - fLineCount * cutLen;
				int nMod = image.length - (fDataSize * cutLen);
				g4d.drawImageColor(bitCount, bPaletteSize, imgX, top, w, height, dstWidth, (imgY + dstHeight) - top + 1, colorPalette.length, colorPalette, 
							    nMod, image, fDataSize * cutLen,rh.useM9);
			}
		}
        // With banding on, this overload registers the full scaled height; the other overload
        // registers a fixed 10-unit range.
        if (rh.useband) {
            Band_setObjectImage(g4d.getcmd().toByteArray(), imgY, imgY + dstHeight);
        }
	}

	/**
	 * カラーイメージを出力します。
	 */
	protected void drawColorImage(int bitCount, int x1, int y1, int printWidth, int printHeight, int w, int h, int col_count, int dpi, byte[] image, RGBQuad[] colorPalette) {		
		
		// Same placement, strip cutting and limits as the overload above, but ROP3_SOURCE is set
		// directly and rh.useM9 is not passed to the driver.
		int left = (x1 - printWidth * 1/2 + rh.ajstX);
		int top = UnitConverter.convertDpi((y1 - printHeight * 1/2 + rh.ajstY), 400, 600);
		int imgX = UnitConverter.convertDpi(left, 400, 600);
		// 出力開始Y位置（分割時の基準にも使う）
		int imgY = top;
		int dstWidth = UnitConverter.convertDpi(printWidth, 400, 600);
		int dstHeight = UnitConverter.convertDpi(printHeight, 400, 600);
		int bPaletteSize = 0;
		if (colorPalette.length > 0) {
			bPaletteSize = 1;
		}
		int fImageSize = w * h * bitCount / 8;

		setROP3Mode(ROP3_SOURCE);

		int nMAX = bitCount < 8 ? rh.fImageParttitionMono : rh.fImageParttition; 

		if (fImageSize < nMAX) {
			// 指定サイズ内の場合はそのまま指定
			g4d.drawImageColor(bitCount, bPaletteSize, imgX, imgY, w, h, dstWidth, dstHeight, colorPalette.length, colorPalette, image.length, image, 0);
		} else {
			// 指定サイズを超えていたら、自動的に切り分ける

			// 一行分のデータサイズ
			int fLineByteCount = (w * bitCount + 7) / 8;

			// 分割単位ごとにイメージを出力する
			int fLineCount = nMAX / fLineByteCount;
			int fDataSize = fLineByteCount * fLineCount;
			int cutLen = image.length / fDataSize;
			int buttom = 0;
			int top2 = top;
	
			for (int i = 0; i < cutLen; i ++) {
				int height = fLineCount;
				top2 = imgY + (fLineCount * (i + 1) * dstHeight) / h;
				buttom = top2;
				g4d.drawImageColor(bitCount, bPaletteSize, imgX, top, w, height, dstWidth, buttom - top + 1, colorPalette.length, colorPalette, 
							    fDataSize, image, fDataSize * i);
				top = buttom + 1;
			}
			if (image.length > fDataSize * cutLen) {
				int height = h - fLineCount * cutLen;
				int nMod = image.length - (fDataSize * cutLen);
				g4d.drawImageColor(bitCount, bPaletteSize, imgX, top, w, height, dstWidth, (imgY + dstHeight) - top + 1, colorPalette.length, colorPalette, 
							    nMod, image, fDataSize * cutLen);
			}
		}
		if (rh.useband) {
			Band_setObjectImage(g4d.getcmd().toByteArray(),imgY,imgY+10);
		}
	}

	/**
	 * 文字の回転角度に応じたフォントサイズとオフセットを求めます。
	 * @param angle 角度
	 * @param dir 方向
	 * @param trans 1バイト文字用フォントか
	 * @param widthByte 横幅
	 * @param height 縦幅
	 * @param rData 結果（幅、高さ、Xオフセット、Yオフセット）
	 */
	private void setRotationData(int angle, int dir, boolean trans, int widthByte, int height, int[] rData) {
		// Angles other than 0, 90, 180 and 270 leave rData as it was. For a one-byte font at 90 or
		// 270 the box swaps, taking twice the height as width and half the width as height:
		// widthByte 100, height 100 and dir 0 give 200 by 50.
		switch (angle) {
		case 0:
			rData [0] = widthByte;
			rData [1] = height;
			// At 0 degrees, multi-byte vertical text moves left by a quarter width, so width 100
			// gives an X offset of -25.
			if (!trans && dir == 1) {
				rData [2] = - widthByte / 4;
			} else {
				rData [2] = 0;
			}
			rData [3] = 0;
			break;
		case 90:
			if (trans && dir == 1) {
				rData [0] = height * 2;
			} else if (trans && dir == 0) {
				rData [0] = height * 2;
			} else {
				rData [0] = height;
			}
			if (trans && dir == 1) {
				rData [1] = widthByte / 2 + widthByte / 16;
			} else if (trans && dir == 0) {
				rData [1] = widthByte / 2;
			} else {
				rData [1] = widthByte;
			}
			rData [2] = 0;
			if (trans && dir == 1) {
				rData [3] = height;
			} else {
				rData [3] = height;
			}
			break;
		case 180:
			rData [0] = widthByte;
			rData [1] = height;
			if (trans && dir == 1) {
				rData [2] = widthByte / 2;
			} else if (trans && dir == 0) {
				rData [2] = widthByte / 2;
			} else if (!trans && dir == 1) {
				// For multi-byte vertical text at 180 or 270 the X offset is three quarters of the
				// width, 75 for width 100; other multi-byte cases use the full width.
				rData [2] = widthByte / 2 + widthByte / 4;
			} else {
				rData [2] = widthByte;
			}
			rData [3] = height;
			break;
		case 270:
			if (trans && dir == 1) {
				rData [0] = height * 2;
			} else if (trans && dir == 0) {
				rData [0] = height * 2;
			} else {
				rData [0] = height;
			}
			if (trans && dir == 1) {
				rData [1] = widthByte / 2 + widthByte / 16;
			} else if (trans && dir == 0) {
				rData [1] = widthByte / 2;
			} else {
				rData [1] = widthByte;
			}
			if (trans && dir == 1) {
				rData [2] = widthByte / 2;
			} else if (trans && dir == 0) {
				rData [2] = widthByte / 2;
			} else if (!trans && dir == 1) {
				rData [2] = widthByte / 2 + widthByte / 4;
			} else {
				rData [2] = widthByte;
			}
			rData [3] = 0;
			break;

		}
	}

	private void initTextStatus() {
		// -1 makes the next font check, setColorMode and setROP3Mode each send a command, so that
		// text output does not rely on values left over from earlier drawing.
		fCurTextFont = -1;
		fCurTextDir = -1;
		fCurTextRoll = -1;
		fCurTextFontRoll = -1;
		fCurColor = -1;
		fRop3Mode = -1;
	}
	/**
	 * 文字列を描画します。
	 */
	public void drawText(double aStartX, double aStartY, double aSize, double aHorz, double aVert, String aHFontName,
					String aBFontName, FontMetrics aFontMetricsHFont, FontMetrics aFontMetricsBFont, 
					FontMetrics aFontMetricsHFontV, FontMetrics aFontMetricsBFontV,
					boolean aHFontProp, boolean aBFontProp, double aHFontRatio, double aCharSpace,
					boolean aOutline, double aOutlineWidth, boolean aShadow, int aTextDirection,
					double aRad, File image, String aStr, Color aFore, boolean aUseGradient, int aGradientKind, Color aColor1, Color aColor2,  
					double aWidth, double aHeight,String encoding,boolean boldFlg,boolean italicFlg) {
		// te collects every argument so that drawFixedPitchText and the position calculators can
		// read them from one object.
		text te=new text(aStartX,aStartY,aSize,aHorz,aVert,aHFontName,aBFontName,aFontMetricsHFont,aFontMetricsBFont,
				aFontMetricsHFontV, aFontMetricsBFontV,aHFontProp,aBFontProp,aHFontRatio,aCharSpace,
				aOutline,aOutlineWidth,aShadow,aTextDirection,aRad,image,aStr,aFore,aUseGradient,aGradientKind,aColor1,aColor2,aWidth,aHeight,encoding,boldFlg,italicFlg);
		boolean fUseBold = false;
		boolean fUseItalic = false;
		initTextStatus();
		int fontNo=0;
		byte[] strBytes=null;
		try {
			strBytes=aStr.getBytes(encoding);
		} catch (Exception ex) {	
		}
		
		int method=0;
		int x=600; 	
		int CharaSpace=(int)aCharSpace;
		int kind=-1;
		int[] type=new int[aStr.length()];
		// Each char is classed by its encoded length, type 0 for multi-byte and 1 for single-byte;
		// if encoding fails, the char counts as multi-byte.
		for (int i = 0; i < aStr.length(); i++) {
			String s = aStr.substring(i, i+1);
			boolean fHankaku = false;
			try {
				int nLen = s.getBytes(encoding).length;
				if (nLen > 1) {
					fHankaku = false;
				} else {
					fHankaku = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			int q=0;
			if(!fHankaku){
				q=0;
			}else{
				q=1;
			}
			type[i]=q;
		}	
		int len1=0;
		int len2=0;
		for(int i=0;i<type.length;i++){
			if(type[i]==0){
				len1++;
			}else if(type[i]==1){
				len2++;
			}		
		}
		// kind is 1 when every char is single-byte, 0 when every char is multi-byte, and -1 for a
		// mix; an empty string gives kind 1.
		if(len1==0&&len2==type.length){
			kind=1;
		}else if(len2==0&&len1==type.length){
			kind=0;
		}
		// The fixed-pitch shortcut is taken only when the string is all one-byte or all multi-byte
		// chars (kind != -1), has no char spacing, is not bold and encodes to at least two bytes;
		// strBytes is null if getBytes failed, and this line then throws.
		if(!rh.bugFixDrawStringForGraphicsText&&
				strBytes.length>=2&&aCharSpace==0&&kind!=-1&&!boldFlg){
			drawFixedPitchText(te,kind);
			return;
		}
		if (boldFlg) {
			fUseBold = true;
		}
		if(italicFlg)
	    {
	        fUseItalic = true;
	    }
		// The start point gets the same offset and 3/2 scale as paths, so aStartX 200 with ajstX 0
		// gives 300.
		double startX = (aStartX+rh.ajstX)*3/2;
		double startY = (aStartY+rh.ajstY)*3/2;		
		// One of four face names picks fontNo 0 to 3, and any other name keeps 0; a match on the
		// one-byte face name below sets method 1 for the one-byte font lookup.
		if(aHFontName.equals("ＭＳ 明朝"))
			fontNo = 0;
		else if(aHFontName.equals("ＭＳ ゴシック"))
			fontNo = 1;
		else if(aHFontName.equals("ＭＳ Ｐ明朝"))
			fontNo = 2;
		else if(aHFontName.equals("ＭＳ Ｐゴシック"))
			fontNo = 3;
		
		if(te.hanFontId.equals("Courier New"))
            method=1;
		double rad = 0;
		int direction=aTextDirection;
		// Both branches compute 360 - aRad, turning the angle the other way; 0 gives 360, which
		// the next test folds back to 0, and aRad 90 gives 270.
		if (aRad == 0) {
			rad = 360 - aRad;			
		} else {
			rad = 360 - aRad;
		}
		if (rad>=360) {
			rad = 0;			
		}
		// Vertical text (direction 1) adds 270 for the multi-byte font, so rad 0 gives rad2 270
		// and rad 180 gives 90.
		double rad2=rad + (direction == 1 ? 270 : 0);
		rad2 = rad2 % 360;
		boolean outline=aOutline;
        boolean shadow=aShadow;
		Color color = aFore;
        Position[] P=new Position[aStr.length()];
        double size=aSize;
        double sizeX=aHorz;
        double sizeY=aVert;
		double hFontRatio = aHFontRatio;
		// Points become device units at 600 per 72, so 12 pt gives 100, which is then scaled by
		// the horizontal and vertical ratios.
		double dSize = x * size/72;
		double dSizeX = dSize * sizeX;
		double dSizeY = dSize * sizeY;
		// Fills P with one Position per char and returns the y that closes the band range
		// registered at the end.
		double y = calcuPosition(P,direction,te,startX,startY,type,aStr,strBytes,boldFlg,dSizeX,dSizeY,
				aSize,aHorz,aVert,hFontRatio,method);
		int[] Data=new int[4];
		int[] Data2=new int[4];
		// Data holds the multi-byte font box for rad2, and Data2 the one-byte box for rad with the
		// trans layout.
		setRotationData((int)rad2,direction,false,(int)dSizeX,(int)dSizeY,Data);
		setRotationData((int)rad,direction,true,(int)dSizeX,(int)dSizeY,Data2);
		
		// Brush mode 2 is sent only before the first object of the page, when both counters are
		// still zero.
		if ((rh.ObjectNum+rh.FontObjectNum) == 0 ) {					
			g4d.outputBrushControl((byte)2, (byte)0);			
		}		
		g4d.outputBrushControl((byte)0, (byte)0);		
		setROP3Mode(ROP3_IMAGE);
		int NO=0;
		if(boldFlg){
			// Both branches make the same call; the number returned is the multi-byte font that is
			// selected before each double-byte glyph.
			NO=g4d.getFontID(g4d.getFontType2(), direction, (int)rad2, (fUseBold?1:0), (fUseItalic?1:0), fontNo, Data[0], Data[1],rh,(int)startY);
			
		}else{
			NO=g4d.getFontID(g4d.getFontType2(), direction, (int)rad2, (fUseBold?1:0), (fUseItalic?1:0), fontNo, Data[0], Data[1],rh,(int)startY);
		}
		// NO2 stays -1 unless a one-byte font is needed, either for a set method or for a rotation
		// of 90 or 270; for vertical text with a method, Data2's width and height are swapped in
		// the lookup.
		int NO2=-1;
		if(method>0||rad==90||rad==270){
			int q=0;
			if(method>0&&direction==1){
				q=1;
			}
			int fx=Data2[q==1?1:0];
			int fy=Data2[q==1?0:1];
			NO2=g4d.getFontID(g4d.getFontType1(), direction, (int)rad2, (fUseBold?1:0), (fUseItalic?1:0), method, fx, fy,rh,(int)startY);
		}
		
		// Palette 0 receives the text colour, and because initTextStatus set fCurColor to -1,
		// setColorMode sends colour 0 once here.
		setColor(aFore,0);
		setColorMode(true,0,0);

        int start = 0;
        int pp=0;
		// Each pass consumes one or two bytes of strBytes but always advances pp by one, so P
		// (one Position per String char) stays aligned only when every char encodes to one or
		// two bytes; a char of three or more bytes throws ArrayIndexOutOfBounds at the end of P.
		while (start < strBytes.length) //総文字数毎に出力命令を生成する
		{
			Position po=P[pp++];								
			double aX = po.getX();
			double aY = po.getY();
			if (DoubleByteCharacter.chkctype(strBytes[start], 0) != 0) {//二バイト文字かチェック
				
				// A lead byte is read together with the next byte as one 16-bit code, e.g. bytes
				// 0x88,0x9F give 0x889F; a lead byte as the last byte of strBytes goes past the end
				// of the array.
				int b=(((strBytes[start]&0xfF)<<8)|(strBytes[start+1]&0xff));
				// A double-byte space or the code 0xFFFF prints nothing but still uses up two
				// bytes and one Position.
				if (DoubleByteCharacter.isWhitespace(b)||b==65535) {
					
				}else{
					
					if (fCurTextFont != NO) {
						
						g4d.outputFontControl((byte)0, NO);
						fCurTextFont = NO;
					}

					// In vertical text X moves by the font height; horizontal text adds both the X
					// and Y offsets from Data.
					if (direction == 1)					
						aX += Data[FONT_HEIGHT];
					else {
						aX += Data[FONT_OFFSETX];
						aY += Data[FONT_OFFSETY];
					}
					g4d.outputCharacter((int)(aX)
							   , (int)(aY) 
							   , b);
					
					if(fUseBold)
					{
						// With fUseBold2 the glyph is repeated at each offset 1 to dt-1 on both
						// sides, so dSizeX 200 gives dt 4 and six extra copies; otherwise there is
						// one copy on each side at dSizeX/45.
						if (rh.fUseBold2)
                        {
                            int dt = (int)dSizeX / 45;        //厚みは45/4000(=1/89)
                            for (int i = 1; i < dt; i++)     //dt-1回オフセットを変えて描画する。
                            {
								g4d.outputCharacter((int)aX - i
								    , (int)(aY)
								    , b);
								
								g4d.outputCharacter((int)aX + i
								    , (int)(aY)
								    , b);
                            }
                        }
						else
                        {
							g4d.outputCharacter((int)aX - (int)dSizeX / 45
								    , (int)(aY)
								    , b);
								
							g4d.outputCharacter((int)aX + (int)dSizeX / 45
									    , (int)(aY)
									    , b);
                        }
					}
				}
				start += (2);					
			} else {//一バイト文字
				
				// NO2 > 0 selects the one-byte font when it is not current; NO2 < 0 sends NO each
				// time, even when it is already current; NO2 == 0 keeps the current font.
				if(NO2>0){
					if(NO2!=fCurTextFont){
						g4d.outputFontControl((byte)0, NO2);
						fCurTextFont = NO2;
					}										
				}else if(NO2<0){
					g4d.outputFontControl((byte)0, NO);
					fCurTextFont = NO;
				}

				// One-byte chars take their offsets from Data2; in vertical text X moves by the
				// one-byte font's width.
				if (direction == 1)					
					aX += Data2[FONT_WIDTH];
				else {
					aX += Data2[FONT_OFFSETX];
					aY += Data2[FONT_OFFSETY];
				}
			
				g4d.outputCharacter((int)(aX)
						   , (int)(aY) 
						   , strBytes[start]&0xff);
				
				if(fUseBold)
				{
					if (rh.fUseBold2)
                    {
                        int dt = (int)dSizeX / 45;    //厚みは45/4000(=1/89)
                        for (int i = 1; i < dt; i++)   //dt-1回オフセットを変えて描画する。
                        {
			    			g4d.outputCharacter((int)aX - i
			    					   , (int)(aY) 
                                , strBytes[start]&0xff);
							
			    			g4d.outputCharacter((int)aX + i
			    					   , (int)(aY) 
                                , strBytes[start]&0xff);
                        }
                    }
                    else
                    {
						g4d.outputCharacter((int)aX - (int)dSizeX / 45
								   , (int)(aY) 
								   , strBytes[start]&0xff);
						
						g4d.outputCharacter((int)aX + (int)dSizeX / 45
								   , (int)(aY) 
								   , strBytes[start]&0xff);
                    }
				}
				// A shadow is drawn for one-byte chars only: the colour becomes rh.fWhiteNo when
				// fColorInfo is true and 0 otherwise, the glyph is drawn 3 units up and left, and
				// then colour 0 is selected again.
				if(shadow)
				{
					setColorMode(fColorInfo,this.rh.fWhiteNo,1);
					g4d.outputCharacter((int)aX - 3
							   , (int)aY - 3 
							   , strBytes[start]&0xff);
					setColorMode(true,0,0);
				}
				start += (1);										
			}					
		}
		// The band range for the whole run is startY to the y returned by calcuPosition.
		if (rh.useband) {				
			Band_setObjectFont2(g4d.getcmd().toByteArray(),(int)startY, (int)y, rh.fFontID);
			g4d.clearcmd();
		}
		// Resetting the cached font makes the next text call select its font again.
		fCurTextFont = -1;		
	}
	
	private double calcuPosition(Position[] p,int dir,text t,double x,double y,int[] type,String aStr,byte[] strBytes,boolean fUseBold,double sizeX,
			                     double sizeYMax,double Size,double Hoji,double Tate,double Ratio,int method){
		// The rh flag chooses between the metrics-based (_New) and fixed-ratio (_Old) layouts; dir
		// 1 means vertical text.
		if(rh.bugFixCalcuPositionForGraphicsText){
			if(dir==1)
				return calcuPosition_Tate_New(p, t, x, y, type, aStr, strBytes, fUseBold, sizeX, sizeYMax, Size, Hoji, Tate, Ratio, method);
			else
				return calcuPosition_Yoko_New(p, t, x, y, type, aStr, strBytes, fUseBold, sizeX, sizeYMax, Size, Hoji, Tate, Ratio, method);			
		}else{
			if(dir==1)
				return calcuPosition_Tate_Old(p, t, x, y, type, aStr, strBytes, fUseBold, sizeX, sizeYMax);
			else
				return calcuPosition_Yoko_Old(p, t, x, y, type, aStr, strBytes, fUseBold, sizeX, sizeYMax);
		}
	}
	
	
	private double calcuPosition_Tate_New(Position[] p,text t,double x,double y,int[] type,String aStr,byte[] strBytes,boolean fUseBold,double sizeX,
            double sizeYMax,double Size,double Hoji,double Tate,double Ratio,int method){
		Font font=t.hanMetrics.getFont();
		// hanWidthRatio is the advance of 'W' as a fraction of the font's scaled size, so h2 gives
		// the one-byte char step from the metrics rather than a fixed half-width.
		double hanScaledSize=font.getSize2D()*font.getTransform().getScaleX();
		// A one-byte char's step is the height times this ratio, so an advance of 6 at a scaled
		// size of 12 makes the step half the height.
		double hanWidthRatio=t.hanMetrics.charWidth('W')/hanScaledSize;
		double h1=sizeYMax;
		double h2=sizeYMax*hanWidthRatio;		
		// Vertical text starts one char width to the left of x, and each char moves y down.
		double aX=x-sizeX;
		double aY=y;
		// charSpacing is divided by the driver's metrics ratio and multiplied by 1.5, in line with
		// the 3/2 coordinate scale.
		double charSpace=t.charSpacing / printDriver.getMetricsRatioForText() * 1.5;	
		for(int i=0;i<aStr.length();i++){
			p[i]=new Position((int)aX,(int)aY);
			if(type[i]==0){
				aY+=h1;
			}
			else{
		    	aY+=h2;
			}
			// Spacing is added only between chars, and doubled before a multi-byte char when
			// method is 0, so a spacing of 4 becomes 8 there.
			if(i+1<aStr.length()){				
				int uu=1;
				if(method!=0||type[i+1]!=0)
					uu=1;
				else
					uu=2;					
				aY+=charSpace*uu;
			}
		}			
		
		return aY;
	}
	
	private double calcuPosition_Yoko_New(Position[] p,text t,double x,double y,int[] type,String aStr,byte[] strBytes,boolean fUseBold,double sizeX,
            double sizeYMax,double Size,double Hoji,double Tate,double Ratio,int method){
		
		Font _fontA=t.zenMetrics.getFont();
		Font _fontB=t.hanMetrics.getFont();
		double zenScaledSize=_fontA.getSize2D()*_fontA.getTransform().getScaleX();
		double hanScaledSize=_fontB.getSize2D()*_fontB.getTransform().getScaleX();
		// Widths come from metrics: an ideographic space for multi-byte chars and 'W' for
		// single-byte ones, each divided by the scaled font size. An advance of 12 at scaled size
		// 12 gives ratio 1, so w1 equals sizeX.
		double zenWidthRatio=t.zenMetrics.charWidth('\u3000')/zenScaledSize;
		double hanWidthRatio=t.hanMetrics.charWidth('W')/hanScaledSize;
		double w1=sizeX*(zenWidthRatio);
		double w2=sizeX*(hanWidthRatio);		
		double aX=x;
		double aY=y;
		double charSpace = t.charSpacing / printDriver.getMetricsRatioForText() * 1.5;
		for(int i=0;i<aStr.length();i++){
			p[i]=new Position((int)aX,(int)aY);
			// The last char does not move X; spacing is doubled after a multi-byte char when
			// method is 0.
			if(i+1<aStr.length()){								
				if(type[i]==0){
					aX+=w1;
				}else{
					aX+=w2;
				}
				int uu=1;
				if(method!=0||type[i]!=0)
					uu=1;
				else
					uu=2;					
				aX+=charSpace*uu;			
			}
		}		
		// The returned y is one line height below the start and closes the band range.
		aY+=sizeYMax;		
		return aY;
	}	
	
	private double calcuPosition_Tate_Old(Position[] p,text t,double x,double y,int[] type,String aStr,byte[] strBytes,boolean fUseBold,double sizeX,
            double sizeYMax){
		// Reads gCommon, a public field that neither constructor sets, so it must be assigned
		// before this layout is reached.
		double charSpace = t.charSpacing / gCommon.metricsRatio*3;		
		int aX = (int) (x - sizeX);
		int aY = (int) y;		
		int y2=0;
		double charSpace2=0;	
		for(int i=0;i<aStr.length();i++){
			p[i]=new Position(aX,aY);
			// Multi-byte chars step the full height and the full spacing, single-byte chars half
			// of each, truncated to int at each step.
			if(type[i]==0){
				y2=(aY + (int)sizeYMax);
				charSpace2 = charSpace;
			}
			else{
				y2=(aY + (int)sizeYMax/2);
				charSpace2 = charSpace/2;
			}
			aY=y2+(int)charSpace2;	
		}
		// The return value treats every char as using the last char's spacing: three chars with
		// height 100 and spacing 10 give y + 330.
		return y + aStr.length() * (sizeYMax + charSpace2);
	}
	
	private double calcuPosition_Yoko_Old(Position[] p,text t,double x,double y,int[] type,String aStr,byte[] strBytes,boolean fUseBold,double sizeX,
            double sizeYMax){
		double charSpace = t.charSpacing / gCommon.metricsRatio*3;		
		int aX = (int) x;
		int aY = (int) y;		
		int x2=0;
		int shift=0;
		double charSpace2=0;
		double w=0,w2=0;
		for(int i=0;i<aStr.length();i++){
			// In bold, w is the width of byte i of strBytes, and only the first char sets shift to
			// |w|/110, which is then added after every char.
			if (fUseBold){
				w= t.hanMetrics.charWidth(strBytes[i]);				
			}
			p[i]=new Position(aX,aY);
			if(type[i]==0){
				x2=(aX + (int)sizeX);
				charSpace2 = charSpace;
			}
			else{
				x2=(aX + (int)sizeX/2);
				charSpace2 = charSpace/2;
			}
			if(fUseBold){
				// 太字の場合は先頭文字の幅からずらし量を求める
				if(i==0){
					shift=(int)w/110;
					if(shift<0)shift=shift*-1;
				}	
				aX=x2+(int)charSpace2+shift;
			}else{
				aX=x2+(int)charSpace2;	
			}
			w=0;
		}
		return y + sizeYMax;
	}	

	/**
	 * One finished subpath from writeGeneralPath: x/y are the arrays that were being filled, point
	 * the number of coordinates, lineno the path entries counting the moveto, linekind 1 or 3, and
	 * linetype the per-entry curve flags.
	 */
	class linepath{
		double[] x = new double[512];
		double[] y = new double[512];
		byte[] linetype = new byte[512];
		int    point = 0;
		int    lineno = 0;
		int    linekind = 0;
		
		linepath(double[] ix,double[] iy,int ipoint,int ilno,int ilinkind,byte[] ilinetype){
			this.x=ix;
			this.y=iy;
			this.point=ipoint;
			this.lineno=ilno;
			this.linekind=ilinkind;
			this.linetype=ilinetype;
		}
	}	
	/**
	 * Sends the whole string through outputString (repeated for bold), not one command per glyph;
	 * drawText calls it only when every char has the same byte width, no spacing and no bold.
	 */
	protected void drawFixedPitchText(text t,int kind){
		byte[] strBytes=null;
		try {
			strBytes=t.strText.getBytes(t.encoding);
		} catch (Exception ex) {	
		}
		// An encoded string of no bytes draws nothing; if encoding failed, strBytes is null and
		// this test throws.
		if(strBytes.length>0){
			int aStartX = (int)t.x;
			int aStartY = (int)t.y;
			int fontNo=0;
			double charSpace=t.charSpacing;	
			int CharaSpace=(int)t.charSpacing;
			int select=-1;
			int[] type =new int[t.strText.length()];
			String s2=null;
			boolean fHankaku=false;
			int method=0;
			int x=600; 
			
			for (int i = 0; i < t.strText.length(); i++) {
				String s = t.strText.substring(i, i+1);
				fHankaku = false;
				try {
					int nLen = s.getBytes(t.encoding).length;
					if (nLen > 1) {
						fHankaku = false;
					} else {
						fHankaku = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				int q=0;
				if(!fHankaku){
					q=0;
				}else{
					q=1;
				}
				type[i]=q;
			}
			
			boolean fUseBold = t.bold;
			
			boolean fUseItalic = t.italic;
			
			// Unlike drawText, the start is truncated to int before the offset and scale, so 10.7
			// becomes 10 and then 15.
			double startX = (aStartX+rh.ajstX)*3/2;			
			double startY = (aStartY+rh.ajstY)*3/2;			
			// Here the face lookup uses the multi-byte font name; a match on the second one-byte
			// face name gives method 2.
			if(t.zenFontId.equals("ＭＳ 明朝"))
				fontNo = 0;
			else if(t.zenFontId.equals("ＭＳ ゴシック"))
				fontNo = 1;
			else if(t.zenFontId.equals("ＭＳ Ｐ明朝"))
				fontNo = 2;
			else if(t.zenFontId.equals("ＭＳ Ｐゴシック"))
				fontNo = 3;
			
			if(t.hanFontId.equals("Courier New"))
	            method=1;
			else if(t.hanFontId.equals("OCRB"))
				method=2;			
			
			double rad = 0;
			int direction=t.direction;
			if (t.rotation == 0) {
				rad = 360 - t.rotation;			
			} else {
				rad = 360 - t.rotation;
			}		
			if (rad>=360) {
				rad = 0;			
			}
			double rad2=rad + (direction == 1 ? 270 : 0);
			rad2 = rad2 % 360;
			boolean outline=t.outline;
	        boolean shadow=t.shadow;
			Color color = t.color;
	        Position[] P=new Position[t.strText.length()];
	        double ji=t.size;
	        double sizeX=t.horzRatio;
	        double sizeYMax=t.vertRatio;
			double dSize = x * ji/72;
			double dSizeX = dSize * sizeX;
			double dSizeY = dSize * sizeYMax;
			int[] Data=new int[4];
			int[] Data2=new int[4];
			setRotationData((int)rad2,direction,false,(int)dSizeX,(int)dSizeY,Data);
			setRotationData((int)rad,direction,true,(int)dSizeX,(int)dSizeY,Data2);
			
			if ((rh.ObjectNum+rh.FontObjectNum) == 0 ) {					
				g4d.outputBrushControl((byte)2, (byte)0);			
			}		
			g4d.outputBrushControl((byte)0, (byte)0);		
			setROP3Mode(ROP3_IMAGE);
			int NO=0;
			if(fUseBold){
				NO=g4d.getFontID(g4d.getFontType2(), direction, (int)rad2, (fUseBold?1:0), (fUseItalic?1:0), fontNo, Data[0], Data[1],rh,(int)startY);
				
			}else{
				NO=g4d.getFontID(g4d.getFontType2(), direction, (int)rad2, (fUseBold?1:0), (fUseItalic?1:0), fontNo, Data[0], Data[1],rh,(int)startY);
			}
			int NO2=-1;
			if(method>0||rad==90||rad==270){
				int q=0;
				if(method>0&&direction==1){
					q=1;
				}
				int fx=Data2[q==1?1:0];
				int fy=Data2[q==1?0:1];
				NO2=g4d.getFontID(g4d.getFontType1(), direction, (int)rad2, (fUseBold?1:0), (fUseItalic?1:0), method, fx, fy,rh,(int)startY);
			}
			
			// This method is entered straight after initTextStatus, so fCurTextFont is -1: kind 0
			// selects NO, and kind 1 selects NO2 when one was looked up, while a NO2 of -1 equals
			// the cache and falls through to NO.
			if(kind==0){
				if(fCurTextFont!=NO){
					g4d.outputFontControl((byte)0, NO);
					fCurTextFont = NO;
				}																						
			}else if(kind==1){
				if(NO2!=fCurTextFont){
					g4d.outputFontControl((byte)0, NO2);
					fCurTextFont = NO2;
				}else if(NO2==-1&&fCurTextFont!=NO){
					g4d.outputFontControl((byte)0, NO);
					fCurTextFont = NO;
				}
			}
			setColor(t.color,0);
			setColorMode(true,0,0);
			
			// The first pass counts chars, with a lead byte and the byte after it counting once;
			// the second pass packs each char into one int code, so a lead/trail pair becomes
			// (lead << 8) | trail.
			int b=0;
			for(int i=0;i<strBytes.length;i++){
				if (DoubleByteCharacter.chkctype(strBytes[i], 0) != 0) {
					i++;
					b++;
				}else{
                	b++;
				}
			}
			
			int[] p=new int[b];
			b=0;
			for(int i=0;i<strBytes.length;){
				if (DoubleByteCharacter.chkctype(strBytes[i], 0) != 0) {
					p[b]=(((strBytes[i]&0xfF)<<8)|(strBytes[i+1]&0xff));
					i+=(2);
				}else{
					p[b]=strBytes[i]&0xff;
					i+=(1);	
				}
				b++;
			}
			
			// Bold repeats the whole string at side offsets, following the same fUseBold2 rule as
			// drawText.
			if(!fUseBold){
				g4d.outputString((int)(startX), (int)(startY),p);
			}else{
				if (rh.fUseBold2) {
					int dt = (int)dSizeX / 45;
					for (int i = 1; i < dt; i++){
						g4d.outputString((int)(startX -i), (int)(startY),p);							
						g4d.outputString((int)(startX +i), (int)(startY),p);
					}
				}
				else {
					g4d.outputString((int)(startX - (int)dSizeX / 45), (int)(startY),p);										
					g4d.outputString((int)(startX + (int)dSizeX / 45), (int)(startY),p);
				}									
			}
			
			
			// Vertical text spans one height per char, so five chars of height 100 from 300 end at
			// 800; horizontal text spans one height.
			if (rh.useband) {	
				int ex=0;
				if(direction>0)
					ex=(int)(startY+t.strText.length()* dSizeY);
				else
					ex=(int)(startY+dSizeY);
				Band_setObjectFont2(g4d.getcmd().toByteArray(),(int)startY, ex, rh.fFontID);
				g4d.clearcmd();
			}							
		}
	}

	private void setROP3Mode(byte select) {
		// A ROP3 command is sent only when the value differs from the last one sent.
		if(fRop3Mode != select) {
			fRop3Mode = select;
			g4d.outputROP3(fRop3Mode);
		}
	}
	       
	private void setColorMode(boolean mode, int colNo, int fWhite) {
		int nColor;
		// In mode true the colour is rh.fWhiteNo when fWhite is set and colNo otherwise; in mode
		// false it is 0 when fWhite is set and 1 otherwise. In both modes outSetColor is sent only
		// on a change.
		if (mode) {
			nColor = fWhite != 0 ? rh.fWhiteNo
					: colNo;
			if(fCurColor != nColor) {
				g4d.outSetColor(nColor);
				fCurColor = nColor;
			}
		}
		else {
            if (fWhite!=0)
            {
				nColor = 0;
            }
            else
            {
				nColor = 1;
            }
			fCurColor2 = nColor;
			if(fCurColor != nColor) {
				g4d.outSetColor(nColor);
				fCurColor = nColor;
			}
		}
	}

	private String makeTextShadingPattern(Rectangle2D.Double aOriginalRect, 
			AffineTransform aOriginalAT,Color aStartColor, Color aEndColor, int aTextDirection) {
		Point2D.Double startPoint = new Point2D.Double();
		Point2D.Double endPoint = new Point2D.Double();
		// The pattern number is one past the current list size, so the first pattern gets 1 and
		// its name is "/SPattern1".
		int shadingPatternNo = shadingPatterns.size() + 1;
		Rectangle2D.Double bound = null;
		// The direction picks the gradient axis in rect coordinates: 0 runs from x to x+width, 1
		// the other way, 2 from y+height to y, 3 from y to y+height; any other value leaves both
		// points at (0,0).
		switch(aTextDirection) {
		case 0:
			aOriginalAT.transform(new Point2D.Double(aOriginalRect.x,
													 aOriginalRect.y),
								  startPoint);
			aOriginalAT.transform(new Point2D.Double(aOriginalRect.x + aOriginalRect.width,
													 aOriginalRect.y),
								  endPoint);
			break;
		case 1:
			aOriginalAT.transform(new Point2D.Double(aOriginalRect.x + aOriginalRect.width,
													 aOriginalRect.y),
								  startPoint);
			aOriginalAT.transform(new Point2D.Double(aOriginalRect.x,
													 aOriginalRect.y),
								  endPoint);
			break;
		case 2:
			aOriginalAT.transform(new Point2D.Double(aOriginalRect.x,
													 aOriginalRect.y + aOriginalRect.height),
								  startPoint);
			aOriginalAT.transform(new Point2D.Double(aOriginalRect.x,
													 aOriginalRect.y),
								  endPoint);
			break;
		case 3:
			aOriginalAT.transform(new Point2D.Double(aOriginalRect.x,
													 aOriginalRect.y),
								  startPoint);
			aOriginalAT.transform(new Point2D.Double(aOriginalRect.x,
													 aOriginalRect.y + aOriginalRect.height),
								  endPoint);
			break;
		}
		// The bound grows from the first transformed corner to take in all four, so a rotated box
		// gets an axis-aligned box that encloses it.
		Point2D.Double transformedPoint = new Point2D.Double();
		aOriginalAT.transform(new Point2D.Double(aOriginalRect.x,
												 aOriginalRect.y),
							  transformedPoint);
		bound = new Rectangle2D.Double(transformedPoint.x, 
									   transformedPoint.y, 0, 0);
		aOriginalAT.transform(new Point2D.Double(aOriginalRect.x + aOriginalRect.width,
												 aOriginalRect.y),
								  transformedPoint);
		bound.add(transformedPoint);
		aOriginalAT.transform(new Point2D.Double(aOriginalRect.x,
												 aOriginalRect.y + aOriginalRect.height),
								  transformedPoint);
		bound.add(transformedPoint);
		aOriginalAT.transform(new Point2D.Double(aOriginalRect.x + aOriginalRect.width,
												 aOriginalRect.y + aOriginalRect.height),
								  transformedPoint);
		bound.add(transformedPoint);
		LinearShadingPattern lsp = new LinearShadingPattern(startPoint.x, 
															startPoint.y, 
															aStartColor, 
															endPoint.x,
															endPoint.y, 
															aEndColor, 
															bound, 
															false,
															shadingPatternNo);
		shadingPatterns.add(lsp);
		return "/SPattern" + shadingPatternNo;
	}
	
	private String toPDFEscapedText(String charArray) {
		// getBytes uses the platform charset, and the bytes are decoded again with
		// gCommon.driverCharset so that st's chars follow barray's characters in step.
		byte barray[] = charArray.getBytes();
		int len = barray.length;
		
		String st = "";
		try {
			st = new String(barray, 0, len, gCommon.driverCharset);
		} catch (Exception ef) {
			ef.printStackTrace();
		}
		
		int ctypeList[] = DoubleByteCharacter.getCtypeList(barray);
		
		StringBuffer result = new StringBuffer();
		String spo=null;
		int i = 0;
		// i walks bytes and c walks chars. A two-byte char whose second byte is below 0x80 is
		// written as two octal escapes, so 0x95,0x5C gives \225\134; otherwise the decoded char is
		// kept.
		for (int c = 0; i < len; c++) {
			int ch1 = barray[i] & 0xff;
			char ch2 = st.charAt(c);
			if (ctypeList[i] != 0) {
				int ch3 = barray[i+1] & 0xff;				
				if (ch3 < 0x80) {
					result.append(toOctalString(ch1,3));
					result.append(toOctalString(ch3,3));
				} else {
					result.append(ch2);
				}
				i ++;
			} else {
				// A single byte in 0x21 to 0x2F, or a backslash, comma, < or >, is escaped in
				// octal, so a comma becomes \054; every other single byte keeps its decoded char.
				if ((ch1 > 0x20 && ch1 < 0x30) || ch1 == 0x5C || ch1 == 0x2C || ch1 == 0x3C || ch1 == 0x3E) {
					result.append(toOctalString(ch1,3));
				} else if (ch1 >= 0xa0 && ch1 <= 0xdf) {					
					result.append(ch2);
				} else {
					result.append(ch2);
				}
			}
			i ++;
		}
		
		return result.toString();
	}
	
	// 指定桁数の8進エスケープ文字列に変換する（不足桁は0で埋める）
	private String toOctalString(int num, int cnt) {
		// A longer value keeps only its last cnt digits, so 511 (777) with cnt 2 gives \77, while
		// 8 with cnt 3 is padded to \010.
		String st = Integer.toOctalString(num);
		int l1 = st.length();
		if (l1 > cnt) {
			st = st.substring(l1 - cnt);
			l1 = st.length();
		}
		String prefix = "\\";
		for (int i = 0; i < cnt - l1; i ++) {
			prefix = prefix + "0";
		}
		return prefix + st;
	}

	/**
	 * イメージを配置します
	 */
	public void drawImage(double cx, double cy, double w, double h,
			  double angle ,Color colorFore, 
			  Color colorBack, BitmapImage bi, boolean trigger) {
		// The mono bitmap is recoloured with the foreground and background, converted to 24-bit
		// data and drawn centred at cx, cy at w × h; trigger becomes drawColorImage's st flag.
		BufferedImage bimage1 = GraphicUtility.getModifiedMonoImage(colorFore, colorBack, bi);
		byte[] d = GraphicUtility.get24BitsImageData(bimage1);		
		drawbitmapImageWrite(d,bi,cx,cy,w,h,colorBack,trigger);			
		
	}
	
	/**
	 * イメージを配置します
	 */
	public void drawImage(double cx, double cy, double w, double h,
			  double angle ,Color colorFore, 
			  ImageObject io, Graphics2D g2d) {
		
		// io's bitmap is drawn at its own pixel size through the same path as the file-based
		// drawImage.
		drawbitmapImageWrite(io.bitmapImage,cx,cy,colorFore);			
		
	}
	
	private ImageObject getImageObject(BitmapImage bi, int num, Color color, boolean trigger) {
		ImageObject io = new ImageObject();
		io.setImageObject(bi, num, color, trigger);
		return io;
	}
	
	protected void getImageFile(BufferedImage bi2, boolean mask) {
		// The BMP file name is made from the day of the month and the current time in ten-second
		// steps plus imageFileID; mask adds a suffix. A write failure is printed and the counter
		// still goes up.
		Calendar fCalendar = Calendar.getInstance(TimeZone.getDefault());
		int day = fCalendar.get(Calendar.DATE);
		String addStr = "";
		if (mask) {
			addStr = "mask";
		}
		long time = System.currentTimeMillis() / 10000l + imageFileID;
		String fPathJPG = "d://tmp//image//" + day + "_" + time + addStr + ".jpg";
		String fPathFile = "d://tmp//image//" + day + "_" + time + addStr + ".bmp";
		File fileOut = new File(fPathFile);
        BufferedOutputStream st = null;
        try {
            st = new BufferedOutputStream(new FileOutputStream(fileOut));
            String[] suffixs = ImageIO.getWriterFormatNames();
            ImageIO.write(bi2, "bmp", st);
            st.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        imageFileID ++;
	}	
	
	/**
	 * Holds drawText's arguments, set once in the constructor and read by drawFixedPitchText and
	 * the position calculators; color1 takes the cBack argument and color2 takes cGra.
	 */
	class text{
		double x,y,size,horzRatio,vertRatio,charSpacing,rotation;
		String zenFontId,hanFontId;
		FontMetrics zenMetrics,hanMetrics,zenMetricsRotated,hanMetricsRotated;
		boolean propZen,propHan,outline,shadow,fUseGradient,bold,italic;
		int direction,gradientKind;
		File imageFile;
		String strText,encoding;
		Color color,color1,color2;
		double fontMetricsRatio,outlineWidth,width,height;
		text(double ax,double ay,double as,double aHorz,double aVert,String zen,String han,FontMetrics zfm,FontMetrics hfm,FontMetrics zfmV,FontMetrics hfmV,
		boolean zp,boolean hp,double rfm,double ch,boolean oL,double ow,boolean sH,int td,double rad,
		File imgF,String str,Color cFore,boolean gUse,int gK,Color cBack,Color cGra,double wi,double e,String encode,boolean boldFlg,boolean italicFlg){
			this.x=ax;
			this.y=ay;
			this.size=as;        
		    this.horzRatio=aHorz;
		    this.vertRatio=aVert;
			this.zenFontId=zen;
			this.hanFontId=han;
			this.zenMetrics=zfm;
			this.hanMetrics=hfm;
			this.zenMetricsRotated=zfmV;
			this.hanMetricsRotated=hfmV;			
			this.propZen=zp;
			this.propHan=hp;        
			this.fontMetricsRatio=rfm;        
			this.charSpacing=ch;        
			this.outline=oL;        
			this.outlineWidth=ow;        
			this.shadow=sH;        
			this.direction=td;        
			this.rotation=rad;        
		    this.imageFile=imgF;        
			this.strText=str;        
			this.color=cFore;        
		    this.fUseGradient=gUse;        
		    this.gradientKind=gK;        
			this.color1=cBack;        
			this.color2=cGra;        
			this.width=wi;        
		    this.height=e;  
		    this.encoding=encode;
		    this.bold=boldFlg;
		    this.italic=italicFlg;
		}
	}
}
