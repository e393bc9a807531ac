/*
 * Writes a PostScript print job, with an optional PJL wrapper, to a VfrSpooler as raw bytes, one
 * command line at a time. The emitted pieces nest, so calls must follow document order: header,
 * prolog with the procedure set and fill patterns, setup and page-device requests, per-page setup,
 * drawing, text and image commands, page ends, and finally the trailer, which pops the dictionary
 * the prolog opened. Every write funnels through the two public output methods, so
 * fOutputDummyPage can suppress output in one place. The machine type chosen by setMasineType
 * switches a few blocks between printer dialects. Images pass through optional compression (CCITT
 * fax or Flate), ASCII encoding (hex or ASCII85) wrapped at 80 characters, and an image dictionary
 * whose filter chain undoes both steps while the interpreter reads the data that follows the image
 * operator.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.zip.Deflater;

import jp.co.cybelio.image.CCITTFaxCompressionSpec;
import jp.co.cybelio.image.CCITTFaxCompressor;
import jp.co.cybelio.image.DataFormatException;
import jp.co.cybelio.io.DeflaterOutputStream0;

/** プリンタコマンドクラス。 */
public class POSTSCRIPTDriver {

    public final static String cvsid = "$Revision: 5.4 $";
    public final static int DEFAULT = -1;

    protected static final int MAX_COLOR_TABLE = 256;
    /**
     * Bytes 0x0d 0x0a, a carriage return and a line feed; putEnter writes this array, so every
     * emitted line ends in CR LF despite the name.
     */
    private static final byte[] LF = {0x0d, 0x0a};
    /**
     * String form of the same CR LF pair, used where image dictionaries and wrapped encoded data
     * are built as strings rather than written as bytes.
     */
    public final static String CRLF = new String(LF);

    /** 用紙サイズデータテーブル */
    protected int[][] CMT = {
        {283, 419}, {421, 595}, {595, 842}, {842, 1190}, {516, 732}, {732, 1032}, {612, 792}, {1080, 792}
    };

    /** 出力ストリーム */
    protected VfrSpooler out;
    
    /**
     * Machine type ids compared against fMasineType; DP300 and XEROX share id 2, and no branch
     * here tests 1 or 2, so both names produce the same output as plain POSTSCRIPT.
     */
    private static final int MASINE_TYPE_POSTSCRIPT           = 1;
    private static final int MASINE_TYPE_DP300                = 2;
    private static final int MASINE_TYPE_XEROX                = 2;
    private static final int MASINE_TYPE_JPP                  = 3;
    private static final int MASINE_TYPE_PRINFINA_MANAGER     = 4;
    /**
     * Parallel to MASINE_TYPE_ID: setMasineType maps name i to id i, so the two arrays must stay
     * the same length and order.
     */
    private static final String[] MASINE_TYPE_NAME = {"POSTSCRIPT", "DP300", "XEROX", "JPP", "PrinfinaMANAGERPS"};
    private static final int[]    MASINE_TYPE_ID   = {1, 2, 2, 3, 4};

    /** マシンの種類 */
    protected int fMasineType;

    /**
     * While true, both public output methods drop every byte, so commands are still generated but
     * nothing reaches the spooler; the constructor resets it to false.
     */
    protected boolean fOutputDummyPage = false;
    
    /** Prinfina ManagerのCreator */
    private static final String PRINFINA_MANAGER_CREATOR = "Super Visual Formade";

    /** イメージデータエンコード時の改行文字数 */
    public static final int IMAGE_DATA_ENCODED_RETURN_SIZE = 80;

    /**
     * Gray, RGB and CMYK values equal their component counts; mono is 0 and selects the 1-bit
     * handling in GetImageDict, CompressCCITTFax and GetImageCompressDecodeFilterStr.
     */
    public static final int IMAGE_COLOR_MODE_MONO = 0;
    public static final int IMAGE_COLOR_MODE_GRAY = 1;
    public static final int IMAGE_COLOR_MODE_RGB = 3;
    public static final int IMAGE_COLOR_MODE_CMYK = 4;

    /**
     * Bits per component; GetImageDict writes the given value straight into /BitsPerComponent
     * without checking it against these.
     */
    public static final int IMAGE_COLOR_DEPS_1 = 1;
    public static final int IMAGE_COLOR_DEPS_2 = 2;
    public static final int IMAGE_COLOR_DEPS_4 = 4;
    public static final int IMAGE_COLOR_DEPS_8 = 8;
    public static final int IMAGE_COLOR_DEPS_12 = 12;

    /**
     * 1 is the value GetImageDict tests to swap each Decode range; any other value keeps the
     * default ranges.
     */
    public static final int IMAGE_COLOR_REVERSE_TYPE_NORMAL = 0;
    public static final int IMAGE_COLOR_REVERSE_TYPE_REVERSE = 1;

    /**
     * GetImageDict treats -1 as rows stored bottom to top and writes an unflipped ImageMatrix; any
     * other value, 1 included, flips Y for top-to-bottom rows.
     */
    public static final int IMAGE_DATA_DIRECTION_NORMAL = 1;
    public static final int IMAGE_DATA_DIRECTION_REVERSE = -1;

    /**
     * ASCII encodings for image data; every comparison uses equalsIgnoreCase, and any other value,
     * null included, falls back to HEX.
     */
    public static final String IMAGE_ENCODE_TYPE_HEX = "HEX";
    public static final String IMAGE_ENCODE_TYPE_ASCII85 = "ASCII85";

    /**
     * Matched with equalsIgnoreCase by CompressData and GetImageCompressDecodeFilterStr; NONE and
     * unknown names fall through both, so data is sent uncompressed with no decode filter.
     */
    public static final String IMAGE_COMPRESS_TYPE_NONE = "NONE";
    public static final String IMAGE_COMPRESS_TYPE_G3_1D = "G3_1D";
    public static final String IMAGE_COMPRESS_TYPE_G3_2D = "G3_2D";
    public static final String IMAGE_COMPRESS_TYPE_G4 = "G4";
    public static final String IMAGE_COMPRESS_TYPE_FLATE = "FLATE";
    public static final String IMAGE_COMPRESS_TYPE_DCT = "DCT";

    /**
     * コンストラクタ。
     *
     * @param out  プリントするアウトプットストリーム。
     */
    public POSTSCRIPTDriver(VfrSpooler out) {
        // The spooler is the only destination; nothing is written until a put or write method
        // runs.
        this.out = out;
        this.fOutputDummyPage = false;
    }

    /**
     * アウトプットストリームに１バイト出力する。
     *
     * @param b  出力データ
     */
    public void output(byte b) {
        // Every write in the class ends here or in output(byte[]), which is what lets
        // fOutputDummyPage silence all of them at once.
        if(!this.fOutputDummyPage){
            out.write(b);
        }
    }

    /**
     * アウトプットストリームに１データ列を出力する。
     *
     * @param b  出力データ列
     */
    public void output(byte[] b) {
        // Writes the whole array from offset 0; while output is enabled, a null array throws
        // NullPointerException because its length is read.
        if(!this.fOutputDummyPage){
            out.write(b,0,b.length);
        }
    }

    /*
     * 内部で使用するdata output method
     */
    protected void output(char data) {
        // The cast keeps only the low 8 bits, so the char must lie in 0 to 255 to come out as
        // intended.
        output((byte)data);
    }
    /**
     * Writes the decimal text of the number, e.g. -12 becomes the three bytes '-', '1', '2', not a
     * binary int.
     */
    protected void output(int data) {
        output(String.valueOf(data));
    }
    protected void output(String data) {
        // A null string writes nothing, which is how an unset user.name leaves the %%For: comment
        // empty.
        if (data == null) {
            return;
        }
        int size = data.length();
        
        // Each char is narrowed to one byte with no charset step, so text must already be
        // single-byte; higher code points lose their upper bits, e.g. U+3042 becomes 0x42.
        byte[] byteData = new byte[size];
        for (int index = 0; index < size; index ++) {
            byteData[index] = (byte)data.charAt(index);
        }
        output(byteData);
    }
    /**
     * アウトプットストリームに改行を出力する。
     */
    public void putEnter() {
        // Always CR LF, never a bare LF.
        output(LF);
    }

    /**
     * ドキュメントのヘッダーを出力する。
     *
     * @param pageCount   現在のページカウント
     * @param pageWidth   総印字範囲X値
     * @param pageHeight  総印字範囲Y値
     */
    public void putDocumentHeader(int pageCount,int pageWidth,int pageHeight) {
        // The JPP type adds a %%NULPaperMedia comment after the version line using pageWidth minus
        // 72; pageWidth 595 and pageHeight 842 give 523 842.
        if(fMasineType==MASINE_TYPE_JPP) {
            output("%!PS-Adobe-3.0");
            putEnter();
            output("%%NULPaperMedia: STANDARD () "+String.valueOf(pageWidth-72)+" "+String.valueOf(pageHeight)+" 4");
        }
        else {
            output("%!PS-Adobe-3.0");
        }
        putEnter();
        // Defers the page count to the trailer, where putAllPage writes the real %%Pages value.
        output("%%Pages: (atend)");
        putEnter();
        output("%%Creator:");
        // Prinfina Manager用のCreatorをここで出力
        if(fMasineType==MASINE_TYPE_PRINFINA_MANAGER) {
            output(PRINFINA_MANAGER_CREATOR);
        }
        else {
            output("Visual Formade for Report");
        }
        putEnter();
        output("%%For:");
        // user.name comes from the JVM system properties; if it is absent, output(String) writes
        // nothing after %%For:.
        output(System.getProperty("user.name"));
        putEnter();
        output("%%Title:");
        output("Visual Formade for Report Print");
        putEnter();
        // Date.toString uses the JVM default time zone and a fixed English pattern, so the stamp
        // reflects the host clock at header time.
        Date date=new Date();
        output("%%CreationDate:");
        output(date.toString());
        putEnter();
        // Closes the header comment block; the prolog from putResourcePS comes after it.
        output("%%EndComments");
        putEnter();
    }
    
    /**
     * ドキュメントの終了を出力する。
     */
    public void putEndDocument() {
        // Writes showpage with no line break, unlike putEndPage, so whatever follows starts on the
        // same line unless the caller adds one.
        output("showpage");
    }

    /**
     * ドキュメントのトレーラを出力する。
     */
    public void putAllPage(int pageCount) {
        // The leading end pops the dictionary that putResourcePS pushed with begin, so the trailer
        // must come after the prolog and only once per document.
        output("end");
        putEnter();
        output("%%Trailer");
        putEnter();
        // Fills in the count deferred by %%Pages: (atend) in the header; pageCount is written as
        // given.
        output("%%Pages: "+pageCount);
        putEnter();
        output("%%EOF");
        putEnter();
    }

    /**
     * 1ページ毎に出力する終了処理
     */
    public void putEndPage() {
        output("showpage");
        putEnter();
    }

    /**
     * 前処理
     */
    public void putBeginSetUp() {
        // For the JPP type a gsave opens before %%BeginSetup and putEndSetUp writes the matching
        // grestore after %%EndSetup, so the two calls must be paired.
        if(fMasineType==MASINE_TYPE_JPP) {
            output("gs");
            putEnter();
        }
        output("%%BeginSetup");
        putEnter();
    }

    /**
     * 前処理２
     */
    public void putBeginSetUp2(int dpiValue, boolean enableCMYK) {
        // Both constants are Policies values; 1 is used for every Policies entry this method
        // writes.
        final int PAGE_SIZE = 1;
        final int POLICY_NOT_FOUND = 1;
        
        // The PageSize policy is skipped for MASINE_TYPE_PRINFINA_MANAGER; the other three
        // policies are sent for every type.
        if(fMasineType!=MASINE_TYPE_PRINFINA_MANAGER) {
            output( "1 dict dup /Policies 1 dict dup /PageSize " + PAGE_SIZE +" put put setpagedevice");
            putEnter();
        }
        // The policies are all sent before the HWResolution request at the end, so that request is
        // made with them already in place.
        output( "1 dict dup /Policies 1 dict dup /HWResolution 1 put put setpagedevice");
        putEnter();
        output( "1 dict dup /Policies 1 dict dup /Duplex 1 put put setpagedevice");
        putEnter();
        output( "1 dict dup /Policies 1 dict dup /PolicyNotFound " + POLICY_NOT_FOUND + " put put setpagedevice");
        putEnter();
        if (enableCMYK) {
            // CMYKカラーを有効にする
            // CMYKをサポートしているか判断し、サポートしているならCMYKカラーにする
            output("currentpagedevice /ProcessColorModel known");
            putEnter();
            output("{1 dict dup /ProcessColorModel /DeviceCMYK put setpagedevice} if");
            putEnter();
        }
        // dpiValue fills both axes, e.g. 600 gives [600 600]; unlike the other requests it has no
        // known check.
        output( "1 dict dup /HWResolution [" + dpiValue + " " + dpiValue + "] put setpagedevice");
        putEnter();
    }

    /**
     * 前処理終了
     */
    public void putEndSetUp() {
        output("%%EndSetup");
        putEnter();
        // Closes the gsave that putBeginSetUp opened for the JPP type.
        if(fMasineType==MASINE_TYPE_JPP) {
            output("gr");
            putEnter();
        }
    }

    /**
     * プロシージの登録
     */
    public void putResourcePS() {
        // Defines the VFRPS97 procedure set: a caching findfont and short aliases such as M, L, s,
        // g, tr and slw, which every later drawing command here relies on, so it must be emitted
        // before any page content.
        output("%%BeginProlog");
        putEnter();
        output("%%BeginResource: procset VFRPS97");
        putEnter();
        // Creates a 100-entry dictionary and makes it current with begin; the aliases below are
        // defined in it and putAllPage's end pops it.
        output("/VFRPS97 100 dict dup begin");
        putEnter();
        // A 20-entry font cache in userdict plus the saved built-in findfont, which the redefined
        // findfont falls back to.
        output("userdict /FXFontDirectory 20 dict put");
        putEnter();
        output("userdict /FXOrgFindfont /findfont load put");
        putEnter();
        output("/findfont{");
        putEnter();
        // Stack trace: dir key; if the key is cached, get leaves the font. Otherwise dup
        // FXOrgFindfont gives dir key font, dup and 4 1 roll give font dir key font, and put
        // stores it, leaving the font, so each font is looked up once per job.
        output("userdict /FXFontDirectory get exch 2 copy known{");
        putEnter();
        output("get");
        putEnter();
        output("}{");
        putEnter();
        output("dup FXOrgFindfont dup");
        putEnter();
        output("4 1 roll put");
        putEnter();
        output("}ifelse");
        putEnter();
        output("}bind def");
        putEnter();
        // bd, ld and ed serve the rest of the prolog: ld binds a short name to an operator, e.g.
        // /M/moveto ld makes M mean moveto.
        output("/bd{bind def}bind def");
        putEnter();
        output("/ld{load def}bd");
        putEnter();
        output("/ed{exch def}bd");
        putEnter();
        output("/a/currentpoint ld");
        putEnter();
        output("/c/curveto ld");
        putEnter();
        output("/d/dup ld");
        putEnter();
        output("/e/eofill ld");
        putEnter();
        output("/f/fill ld");
        putEnter();
        output("/tr/translate ld");
        putEnter();
        output("/gr/grestore ld");
        putEnter();
        output("/gs/gsave ld");
        putEnter();
        output("/L/lineto ld");
        putEnter();
        output("/M/moveto ld");
        putEnter();
        output("/n /newpath ld");
        putEnter();
        output("/cp/closepath ld");
        putEnter();
        output("/rm/rmoveto ld");
        putEnter();
        output("/slc/setlinecap ld");
        putEnter();
        output("/slj/setlinejoin ld");
        putEnter();
        output("/slw/setlinewidth ld");
        putEnter();
        output("/sd/setdash ld");
        putEnter();
        output("/g /setgray ld");
        putEnter();
        output("/r/setrgbcolor ld");
        putEnter();
        output("/sc/setcolor ld");
        putEnter();
        output("/R/rotate ld");
        putEnter();
        output("/s/stroke ld");
        putEnter();
        output("/t/show ld");
        putEnter();
        output("/aw/awidthshow ld");
        putEnter();
        output("/MS{moveto show}bd");
        putEnter();
        output("/MAS{moveto ashow}bd");
        putEnter();
        output("/SF{findfont exch scalefont setfont}bd");
        putEnter();
        output("/SF2{scalefont setfont}bd");
        putEnter();
        output("/SM{cmtx setmatrix}bd");
        putEnter();
        output("/MF{findfont exch makefont setfont}bd");
        putEnter();
        output("/MF2{makefont setfont}bd");
        putEnter();
        // CM saves the current matrix in cmtx and SM restores it, so CM must run before any SM.
        output("/CM{/cmtx matrix currentmatrix def}bd");
        putEnter();
        output("/MM{matrix makepattern}bd");
        putEnter();
        output("/AS/ashow ld");
        putEnter();
        output("/RS/rectstroke ld");
        putEnter();
        // B fills the closed path inside gsave/grestore so the path survives for the stroke that
        // follows, giving a filled and outlined shape.
        output("/B{closepath gsave fill grestore stroke}bd");
        putEnter();
        // OUT draws outlined text: the glyph path is filled white, then stroked in the current
        // colour; OUTTR only strokes.
        output("/OUT{moveto true charpath gs 1 g f gr s flattenpath}bd");
        putEnter();
        output("/OUTTR{moveto false charpath s flattenpath}bd");
        putEnter();
        // MSB imitates bold: after showing the string it moves back by the string width and
        // strokes the glyph outlines with width blw; if charpath fails inside stopped, it shows
        // the string again shifted by blw instead.
        output("/MSB{moveto gs blw slw dup show dup stringwidth neg exch neg exch rm{false charpath stroke}stopped{pop blw dup rm show}if gr}bd");
        putEnter();
        output("/CX{currentpoint pop}bd");
        putEnter();
        output("/CY{currentpoint exch pop}bd");
        putEnter();
        output("/ff/findfont ld");
        putEnter();
        output("/cf/currentfile ld");
        putEnter();
        output("/rh/readhexstring ld");
        putEnter();
        // Default stroke width for MSB; redefining blw later changes the bold weight.
        output("/blw 1 def");
        putEnter();
        output("%%EndResource");
        putEnter();
        output("%%EndProlog");
        putEnter();
    }

    /**
     * 塗りつぶしパターンを登録する
     *
     */
    public void registerPaintPattern() {
        // Cell widths and heights for the 22 patterns, read together with ySize by the loop index;
        // they are strings so values such as 1.5 go into the PostScript text as written.
        String[] xSize = {"16", "3",  "3",   "4",   "4",   "4",   "16",  "16",  "16",  "16", 
                        "16", "16", "16",  "16",  "16",  "16",  "1.5", "1.5", "1.5", "2",
                        "2",  "2"
        };
        String[] ySize = {"3", "16", "3",   "4",   "4",   "4",   "16",  "16",  "16",  "16",
                        "16", "16", "16",  "16",  "16",  "16",  "1.5", "1.5", "1.5", "2",
                        "2",  "2"
        };
        // Must equal the length of both size arrays; each pass defines one pattern, Ptn1 to Ptn22.
        int max = 22;
        for (int i = 0; i < max; i++ ) {
            output("<<");
            putEnter();
            // PaintType 2 makes the patterns uncoloured: the PaintProc draws only shape, and the
            // colour is given when the pattern is selected with setcolor.
            output("/PaintType 2");
            putEnter();
            output("/PatternType 1");
            putEnter();
            output("/TilingType 1");
            putEnter();
            // Patterns 3, 4, 10 and 11 get a bounding box starting at -1, so the diagonal strokes
            // of cases 3 and 4 that start at -1 are not cut at the cell edge.
            if (i == 3 || i == 4 || i == 10 || i == 11) {
                output("/BBox [-1 -1 " +  xSize[i] + " " + ySize[i] + "]");
                putEnter();
                output("/XStep "  +  xSize[i] + "/YStep " + ySize[i]);
                putEnter();
            }
            else {
                output("/BBox [0 0 " +  xSize[i] + " " + ySize[i] + "]");
                putEnter();
                output("/XStep "  +  xSize[i] + "/YStep " + ySize[i]);
                putEnter();
            }
            output("/PaintProc {");
            putEnter();
            output("pop");
            putEnter();
            // Strokes with width 0.3 in pattern space through the slw alias from the prolog, so
            // registerPaintPattern must run after putResourcePS.
            output(".3 slw");
            putEnter();
            switch(i) {
            // Horizontal line along the top of the cell; pattern 0 with a 16 by 3 cell repeats it
            // every 3 units, and pattern 16 every 1.5.
            case 0:
            case 16:
                output( "0 " + ySize[i] + " M");
                putEnter();
                output(xSize[i] + " " + ySize[i] + " L");
                putEnter();
                output(  "s");
                putEnter();
                output("}");
                putEnter();
                break;
            // Vertical line along the right edge of the cell.
            case 1:
            case 17:
                output( xSize[i] + " 0 M" );
                putEnter();
                output(xSize[i] + " " + ySize[i] + " L");
                putEnter();
                output(  "s");
                putEnter();
                output("}");
                putEnter();
                break;
            // Top and right edges together, tiling into a grid.
            case 2:
            case 18:
                output( "0 " + ySize[i] + " M");
                putEnter();
                output(xSize[i] + " " + ySize[i] + " L");
                putEnter();
                output(  "s");
                putEnter();
                output( xSize[i] + " 0 M" );
                putEnter();
                output(xSize[i] + " " + ySize[i] + " L");
                putEnter();
                output(  "s");
                putEnter();
                output("}");
                putEnter();
                break;
            // Diagonal from the lower left, starting outside the cell at -1 -1 so neighbouring
            // tiles join up.
            case 3:
            case 19:
                output( "-1 -1 M");
                putEnter();
                output(xSize[i] + " " + ySize[i] + " L");
                putEnter();
                output(  "s");
                putEnter();
                output("}");
                putEnter();
                break;
            // Diagonal the other way, from the right edge at y -1 to x -1 at the top.
            case 4:
            case 20:
                output( xSize[i] + " -1" + " M");
                putEnter();
                output("-1 " + ySize[i] + " L");
                putEnter();
                output(  "s");
                putEnter();
                output("}");
                putEnter();
                break;
            // Both diagonals, forming a cross-hatch.
            case 5:
            case 21:
                output( "0 0 M");
                putEnter();
                output(xSize[i] + " " + ySize[i] + " L");
                putEnter();
                output(  "s");
                putEnter();
                output( xSize[i] + " 0 M" );
                putEnter();
                output("0 " + ySize[i] + " L");
                putEnter();
                output(  "s");
                putEnter();
                output("}");
                putEnter();
                break;
            // Case 6 and the default fill the whole cell, so those patterns print solid in the
            // setcolor colour.
            case 6:
                output( "0 0 " + xSize[i] + " " + ySize[i] + " rectfill");
                putEnter();
                output("}");
                putEnter();
                break;
            default:
                output( "0 0 " + xSize[i] + " " + ySize[i] + " rectfill");
                putEnter();
                output("}");
                putEnter();
                break;
            }
            output(">>");
            putEnter();
            // makepattern with an identity matrix ties the pattern to the coordinate system
            // current when this runs; the result is bound to Ptn(i+1), e.g. i 0 defines Ptn1.
            output( "matrix");
            putEnter();
            output( "makepattern");
            putEnter();     
            output("/Ptn" + (i + 1) + " exch def");
            putEnter(); 
        }
    }

    /**
     * Opens the body of procedure Proc001; everything written until myFormDrawEnd becomes that
     * procedure, which setProc(1) calls by name.
     */
    public void myFormDrawStart() {
        output( "/Proc001");
        putEnter();
        output( "{");
        putEnter();
    }

    /**
     * Sets miter joins and butt caps through the slj and slc aliases, so it needs the prolog.
     */
    public void setLineAtt() {
        output( "0 slj");
        putEnter();
        output( "0 slc");
        putEnter();
    }

    /**
     * Opens Proc001 like myFormDrawStart, then adds line settings at its start: joins and caps
     * when lineAtt or boxType is 1, and black, a solid dash and lineWidth when lineType is 1.
     */
    public void myFormDraw(int type,  int lineAtt, int lineType, int boxType, int lineWidth) {
        output( "/Proc001");
        putEnter();
        output( "{");
        putEnter();
        if (lineAtt == 1 || boxType == 1) {
            setLineAtt();
        }
        if (lineType == 1) {
            output( "0 g [] 0 sd");
            putEnter();
            output(""+lineWidth+" slw");
            putEnter();
        }
    }

    /**
     * Closes and defines the procedure opened by myFormDrawStart or myFormDraw; each open needs
     * exactly one close.
     */
    public void myFormDrawEnd() {
        output( "} def");
        putEnter();
    }

    /**
     * For MASINE_TYPE_PRINFINA_MANAGER the %%Page comment has only the ordinal and is followed at
     * once by %%PageTrailer; otherwise label and ordinal are both pageCount, e.g. %%Page: 3 3.
     */
    public void setPageNo(int pageCount) {
        if(fMasineType == MASINE_TYPE_PRINFINA_MANAGER) {
            output("%%Page: "+pageCount);
            putEnter();
            output("%%PageTrailer");
            putEnter();
        }
        else {
            output("%%Page: "+pageCount+" "+pageCount);
            putEnter();
        }
    }
    
    /**
     * 初期処理
     */
    public void putBeginPageSetup() {
        // As with putBeginSetUp, the JPP type brackets page setup in a gsave that putEndPageSetup
        // closes.
        if(fMasineType==MASINE_TYPE_JPP) {
            output("gs");
            putEnter();
        }
        output("%%BeginPageSetup");
        putEnter();
    }
    
    /**
     * 用紙サイズ設定
     *
     * @param sheetSize  用紙設定
     * @param orientation  縦横設定
     * @param sheetWidth  用紙幅指定
     * @param sheetLength  用紙長指定
     * @param freeL  フリーサイズ長(mm)
     * @param freeW  フリーサイズ幅(mm)
     * @param quality  イメージ画質
     */
    public void putPageSize(int sheetSize, int orientation, int sheetWidth,
            int sheetLength, double freeL, double freeW, int quality) {
        // Width and height come from getPaperSize after the quality scaling, truncated to whole
        // points; sheetSize 2 with quality 0 gives table entry 2 unchanged.
        double[] pageSize = getPaperSize(sheetSize, orientation, sheetWidth, 
                sheetLength, freeL, freeW, quality);
        int width = (int)pageSize[0];
        int height = (int)pageSize[1];

        // ImagingBBox null asks the device for its default imageable area together with the new
        // PageSize.
        output("2 dict dup /PageSize [" + width + " " + height + "] put dup /ImagingBBox null put setpagedevice");
        putEnter();
    }

    /**
     * 用紙サイズテーブルの切替
     *
     * @param compatible  trueは従来の丸め値、falseはJISの寸法
     */
    public void setCompatiblePaperSize(boolean compatible) {
        // Only false replaces the table; true leaves CMT as it is, so the rounded values cannot be
        // restored on the same instance. getPaperSize reads CMT on every call, so switch before
        // any size method.
        if(!compatible) {
            CMT = new int[][] {
                {283, 420}, {420, 595}, {595, 842}, {842, 1191}, {516, 729}, {729, 1032}, {612, 792}, {1080, 792}
            };
        }
    }

    /**
     * 用紙サイズテーブルの値を取得
     *
     * @param sheetSize  用紙設定
     * @return 幅と高さ
     */
    public int[] getCTM(int sheetSize) {
        // Returns the table row itself, not a copy, so writing into it changes later size results;
        // an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return CMT[sheetSize];
    }

    /**
     * サイズ設定
     *
     * @param sheetSize  用紙設定
     * @param orientation  縦横設定
     * @param sheetWidth  用紙幅指定
     * @param sheetLength  用紙長指定
     * @param freeL  フリーサイズ長(mm)
     * @param freeW  フリーサイズ幅(mm)
     * @param resolution  イメージ画質
     */
    public void setConfigXY(int sheetSize, int orientation, int sheetWidth,
            int sheetLength, double freeL, double freeW, int resolution) {
        // Only the height is used: for any orientation other than 0 the origin moves along X by
        // the page height and the axes turn 90 degrees, e.g. height 842 writes 842 0 translate 90
        // rotate.
        double[] pageSize = getPaperSize(sheetSize, orientation, sheetWidth,
                sheetLength, freeL, freeW, resolution);
        int width = (int)pageSize[0];
        int height = (int)pageSize[1];

        if(orientation != 0) {
            output(height+" "+0+" translate "+90+" rotate");
            putEnter();
        }
    }

    /**
     * 座標変換
     *
     * @param sheetSize  用紙設定
     * @param orientation  縦横設定
     * @param sheetWidth  用紙幅指定
     * @param sheetLength  用紙長指定
     * @param freeL  フリーサイズ長(mm)
     * @param freeW  フリーサイズ幅(mm)
     * @param quality  イメージ画質
     */
    public void setScale(int sheetSize, int orientation, int sheetWidth,
            int sheetLength, double freeL, double freeW, int quality) {
        // Emits the scale that getPaperSize computed for quality 1 to 4; any other quality writes
        // nothing.
        double[] pageSize = getPaperSize(sheetSize, orientation, sheetWidth,
                sheetLength, freeL, freeW, quality);
        int width = (int)pageSize[0];
        int height = (int)pageSize[1];
        double xScale = pageSize[2];
        double yScale = pageSize[3];

        switch(quality) {
        case 1:
        case 2:
            // In landscape with quality 1 or 2 the origin first shifts by height times (1 - xScale
            // / yScale), e.g. height 842 with xScale 0.5 and yScale 0.25 gives 0 -842 tr.
            if(orientation != 0) {

                output(MessageFormat.format("0 {0,number,#.##} tr",
                        new Double(height * (1 - xScale / yScale))));
                putEnter();

            // 横向きの場合はX/Yの倍率を入れ替える
            xScale = pageSize[3];
            yScale = pageSize[2];
            }
            // The #.## pattern rounds each factor to at most two decimals, e.g. 0.70672 prints as
            // 0.71.
            output(MessageFormat.format("{0,number,#.##} {1,number,#.##} scale",
                    new Double(xScale),new Double(yScale)));
            putEnter();
            break;
        // Quality 3 and 4 scale the same way in either orientation, with no shift or swap.
        case 3:
        case 4:
            output(MessageFormat.format("{0,number,#.##} {1,number,#.##} scale",
                    new Double(xScale),new Double(yScale)));
            putEnter();
            break;
        }

    }

    /**
     * 用紙サイズ取得
     *
     * @param sheetSize  用紙設定
     * @param orientation  縦横設定
     * @param sheetWidth  用紙幅指定
     * @param sheetLength  用紙長指定
     * @param freeL  フリーサイズ長(mm)
     * @param freeW  フリーサイズ幅(mm)
     * @param quality  イメージ画質
     * @return 幅、高さ、X倍率、Y倍率
     */
    protected double[] getPaperSize(int sheetSize, int orientation, int sheetWidth, 
            int sheetLength, double freeL, double freeW, int quality) {

        int width;
        // Sizes in the table are in points. Indexes 0 to 6 are read from the table. Size 8 is
        // computed from freeW and freeL (mm), any other value of 7 or more from sheetWidth and
        // sheetLength, so table entry 7 is never used here.
        int height;
        // The factors stay 1 unless quality is 1 to 4, so any other quality returns the unscaled
        // size.
        double xScale = 1;
        double yScale = 1;
        // A negative sheetSize reaches this index and throws ArrayIndexOutOfBoundsException.
        if(sheetSize<7) {
            width = CMT[sheetSize][0];
            height = CMT[sheetSize][1];
        }
        else if(sheetSize==8) {
            // Millimetres to points: freeW 210 gives 210 / 25.4 * 72 = 595.27, truncated to 595.
            width = (int)(freeW / 25.4 * 72.0);
            height = (int)(freeL / 25.4 * 72.0);
        }
        else {
            // 用紙テーブルにないサイズは指定値から算出
            width = (int)(sheetLength / 254.0 * 72.0);
            // sheetWidth 11 gives 11 / 6 * 72 = 132 points, while sheetLength 2540 above gives
            // 2540 / 254 * 72 = 720 for the width.
            height = (int)(sheetWidth / 6.0 * 72.0);
        }
        switch(quality) {
        // Quality 1 and 2 stretch any size to table entry 5 or 2: each factor is target over
        // source, so the result matches that entry apart from truncation, e.g. width 842 toward
        // 595 gives xScale 595 / 842 ≈ 0.7067.
        case 1:
            xScale = (double)CMT[5][0] / width;
            yScale = (double)CMT[5][1] / height;
            width = (int)(width * xScale);
            height = (int)(height * yScale);
            break;
        case 2:
            xScale = (double)CMT[2][0] / width;
            yScale = (double)CMT[2][1] / height;
            width = (int)(width * xScale);
            height = (int)(height * yScale);
            break;
        // Quality 3 and 4 use fixed ratios between table entries, whatever the source size: with
        // the default table quality 3 gives 595 / 842 ≈ 0.7067 by 842 / 1190 ≈ 0.7076, and quality
        // 4 divides entry 2 by entry 5.
        case 3:
            xScale = (double)CMT[2][0] / CMT[3][0];
            yScale = (double)CMT[2][1] / CMT[3][1];
            width = (int)(width * xScale);
            height = (int)(height * yScale);
            break;
        case 4:
            xScale = (double)CMT[2][0] / CMT[5][0];
            yScale = (double)CMT[2][1] / CMT[5][1];
            width = (int)(width * xScale);
            height = (int)(height * yScale);
            break;
        }
        // Width and height return as doubles but were already truncated to int; the scales keep
        // full precision.
        return new double[]{width, height, xScale, yScale};
    }

    /**
     * 後処理
     */
    public void putEndPageSetup() {
        output("%%EndPageSetup");
        putEnter();

        // Closes the gsave that putBeginPageSetup opened for the JPP type.
        if(fMasineType==MASINE_TYPE_JPP) {
            output("gr");
            putEnter();
        }
    }

    /**
     * 複写指定
     */
    public void putNumCopies(int copyCount) {
        // The page-device requests here share one guard, currentpagedevice /Key known {...} if, so
        // the dictionary is only sent to a device that reports the key.
        output("currentpagedevice /NumCopies known");
        putEnter();
        output("{1 dict dup /NumCopies "+copyCount+" put setpagedevice} if");
        putEnter();
    }

    /**
     * コレート印刷指定（自動ソート）
     */
    public void putCollate(boolean collate) {
        // collate becomes the PostScript boolean literal true or false.
        output("currentpagedevice /Collate known");
        putEnter();
        output("{1 dict dup /Collate "+(collate?"true":"false")+" put setpagedevice} if");
        putEnter();
    }

    /**
     * 給紙装置指定
     *
     * @param tray  トレー指定
     */
    public void putInputAttributes(int tray, int multi_tray) {
        // A negative tray sends no InputAttributes; tray 2 writes /Priority [2], making that tray
        // the sole preferred source.
        if(tray>=0) {
            output("currentpagedevice /InputAttributes known");
            putEnter();
            // ここでは単一給紙
            output("{1 dict dup /InputAttributes 1 dict dup /Priority ["+tray+"] put put setpagedevice} if");
            putEnter();
        }
        // MediaPosition and DeferredMediaSelection are added for every type except
        // MASINE_TYPE_PRINFINA_MANAGER, even when tray is negative.
        if(fMasineType!=MASINE_TYPE_PRINFINA_MANAGER) {
            putMediaPosition(tray,multi_tray);
        }
    }

    /**
     * 給紙装置指定(一部プリンタ用)
     *
     * @param tray  トレー指定
     * @param auto_tray  -1の場合は指定用紙使用
     * @param multi_tray  オートトレーセレクト指定
     */
    public void putInputAttributes(int tray, int auto_tray, int multi_tray) {
        // tray -1 turns manual feed on and sends nothing else; any other negative tray skips
        // InputAttributes but still reaches putMediaPosition.
        if(tray==-1) {
            // デフォルト用紙使用
            putManualFeed(true);
        }
        else {
            if(tray>=0) {
                // With a real tray, auto_tray -1 sends ManualFeed false before the tray priority.
                if(auto_tray==-1) {
                    // 指定用紙使用
                    putManualFeed(false);
                }
                output("currentpagedevice /InputAttributes known");
                putEnter();
                // ここでは単一給紙
                output("{1 dict dup /InputAttributes 1 dict dup /Priority ["+tray+"] put put setpagedevice} if");
                putEnter();
            }
            if(fMasineType!=MASINE_TYPE_PRINFINA_MANAGER) {
                putMediaPosition(tray,multi_tray);
            }
        }
    }

    /**
     * マニュアルフィード指定
     *
     * @param manuFeed  マニュアルフィード指定
     */
    public void putManualFeed(boolean manuFeed) {
        output("currentpagedevice /ManualFeed known");
        putEnter();
        output("{1 dict dup /ManualFeed "+(manuFeed?"true":"false")+" put setpagedevice} if");
        putEnter();
    }

    /**
     * MediaPosition指定
     *
     * @param tray  トレー指定
     * @param auto_tray  オートトレーセレクト有効/無効指定
     */
    private void putMediaPosition(int tray, int auto_tray) {
        // auto_tray 0 and 1 force DeferredMediaSelection off or on; any other value derives it
        // from the tray, e.g. tray 2 with auto_tray 5 gives false and tray -1 gives true.
        output("currentpagedevice /DeferredMediaSelection known");
        putEnter();
        if(auto_tray==0) {
            output("{1 dict dup /DeferredMediaSelection false put setpagedevice} if");
        }
        else if(auto_tray==1) {
            output("{1 dict dup /DeferredMediaSelection true put setpagedevice} if");
        }
        else {
            output("{1 dict dup /DeferredMediaSelection "+((tray>=0)?"false":"true")+" put setpagedevice} if");
        }
        putEnter();
        // MediaPosition is only sent for a non-negative tray.
        if(tray>=0) {
            output("currentpagedevice /MediaPosition known");
            putEnter();
            output("{1 dict dup /MediaPosition "+tray+" put setpagedevice} if");
            putEnter();
        }
    }

    /**
     * 用紙の色を設定
     *
     * @param paperColor  用紙の色
     */
    public void putMediaColor(String paperColor) {
        // An empty string sends nothing and a null one throws NullPointerException; the value goes
        // between parentheses as written, so the device receives it as a PostScript string.
        if(paperColor.length()>0) {
            output("currentpagedevice /MediaColor known");
            putEnter();
            output("{1 dict dup /MediaColor ("+paperColor+") put setpagedevice} if");
            putEnter();
        }
    }

    /**
     * 用紙の種類指定
     *
     * @param mediaType  用紙の種類
     */
    public void putMediaType(String mediaType) {
        // Same rules as putMediaColor: empty skips, null throws, and the value is sent as a
        // PostScript string.
        if(mediaType.length()>0) {
            output("currentpagedevice /MediaType known");
            putEnter();
            output("{1 dict dup /MediaType ("+mediaType+") put setpagedevice} if");
            putEnter();
        }
    }

    /**
     * 用紙のクラス指定
     *
     * @param mediaClass  用紙のクラス
     */
    public void putMediaClass(String mediaClass) {
        // Same rules as putMediaColor for the media class.
        if(mediaClass.length()>0) {
            output("currentpagedevice /MediaClass known");
            putEnter();
            output("{1 dict dup /MediaClass ("+mediaClass+") put setpagedevice} if");
            putEnter();
        }
    }

    /**
     * ページデバイスの任意の属性指定
     *
     * @param key    属性名
     * @param value  値（PostScriptの記述のまま）
     */
    public void putPageDevice(String key, String value) {
        // key follows a slash and value is raw PostScript, e.g. key NumCopies and value 2 give {1
        // dict dup /NumCopies 2 put setpagedevice} if.
        output("currentpagedevice /"+key+" known");
        putEnter();
        output("{1 dict dup /"+key+" "+value+" put setpagedevice} if");
        putEnter();
    }

    /**
     * 排紙装置指定
     *
     * @param tray  トレー指定
     */
    public void putOutputAttributes(int tray) {
        // Same Priority form as InputAttributes, for the output side; a negative tray sends
        // nothing.
        if(tray>=0) {
            output("currentpagedevice /OutputAttributes known");
            putEnter();
            // ここでは単一排紙
            output("{1 dict dup /OutputAttributes 1 dict dup /Priority ["+tray+"] put put setpagedevice} if");
            putEnter();
        }
    }

    /**
     * 給紙装置指定(PS99固有その１)
     *
     * @param tray  トレー指定
     */
    public void putXJXsettraysel(int tray) {
        if(tray>=0) {
            // where pushes the defining dictionary and true when the name is found, so pop drops
            // the dictionary before the call; devices without the name skip the line.
            output("/XJXsettraysel where { pop "+tray+" XJXsettraysel } if");
            putEnter();
        }
    }

    /**
     * 給紙装置指定(PS99固有その２)
     *
     * @param mediaType  メディアタイプ
     */
    public void putXJXsetmediatype(String mediaType) {
        if(mediaType.length()>0) {
            // mediaType is written as raw PostScript, not in parentheses, so the caller supplies
            // its literal form; only userdict is checked for the procedure.
            output("userdict /XJXsetmediatype known { "+mediaType+" XJXsetmediatype } if");
            putEnter();
        }
    }

    /**
     * 両面印刷指定
     *
     * @param duplex  両面指定
     * @param tumble  タンブル指定
     */
    public void putDuplex(int duplex, int tumble) {
        // Duplex 0 sends simplex and 1 to 3 send duplex; any other value sends nothing.
        switch(duplex) {
        case 0:
            // simplex
            output("currentpagedevice /Duplex known");
            putEnter();
            output("{1 dict dup /Duplex false put setpagedevice} if");
            putEnter();
            break;
        case 1:;
            // duplex
            output("currentpagedevice /Duplex known");
            putEnter();
            // For mode 1, tumble 1 maps to Tumble false and any other tumble to Tumble true.
            if(tumble==1) {
                output("{2 dict dup /Duplex true put dup /Tumble false put setpagedevice} if");
                putEnter();
            }
            else {
                output("{2 dict dup /Duplex true put dup /Tumble true put setpagedevice} if");
                putEnter();
            }
            break;
        case 2:
        case 3:
            // duplex-blank-page
            output("currentpagedevice /Duplex known");
            putEnter();
            // Modes 2 and 3 use the opposite mapping: tumble 1 gives Tumble true.
            if(tumble==1) {
                output("{2 dict dup /Duplex true put dup /Tumble true put setpagedevice} if");
                putEnter();
            }
            else {
                output("{2 dict dup /Duplex true put dup /Tumble false put setpagedevice} if");
                putEnter();
            }
            break;
        }
    }
    
    /**
     * 解像度設定
     *
     * @param quality  イメージ画質
     */
    public void setCmtResol(int quality) {
        // Each factor is 72 divided by the resolution, e.g. 72 / 400 = 0.18, so one user unit
        // becomes one device dot at that resolution; values other than 200, 300, 400, 600, 800 and
        // 1600 emit nothing.
        if(quality==400) {
            output("[0.18 0 0 0.18 0 0] concat");
            putEnter();
        }
        else if(quality==800) {
            output("[0.09 0 0 0.09 0 0] concat");
            putEnter();
        }
        else if(quality==1600) {
            output("[0.045 0 0 0.045 0 0] concat");
            putEnter();
        }
        else if(quality==200) {
            output("[0.36 0 0 0.36 0 0] concat");
            putEnter();
        }
        else if(quality==300) {
            output("[0.24 0 0 0.24 0 0] concat");
            putEnter();
        }
        else if(quality==600) {
            output("[0.12 0 0 0.12 0 0] concat");
            putEnter();
        }
    }


    /**
     * 解像度設定
     *
     * @param resol  イメージ画質
     */
    public void setCmtResol2(int resol) {
        // 指定解像度から72dpi基準への変換係数
        double reso = 72.0 / resol;
        // Works for any resolution, e.g. 300 gives 0.24, with the double printed by Java's
        // toString, so some values print many digits and 0 prints Infinity; the line carries its
        // own CR LF instead of putEnter.
        output("[" + reso + " 0 0 " + reso + " 0 0] concat\r\n");
    }
    
    /**
     * 線設定
     *
     */
    public void setLineConfig() {
        // Same join and cap settings as setLineAtt.
        output("0 slj");
        putEnter();
        output("0 slc");
        putEnter();
    }

    /**
     * 線設定
     *
     * @param lineColor  線濃度指定
     * @param lineWidth  線幅指定
     */
    public void setLineConfig2(int lineColor,  String lineWidth) {
        // Resets to black and a solid dash before the width; lineWidth is a string, so fractional
        // widths pass through as written, e.g. 0.5 slw.
        output( "0 g [] 0 sd");
        putEnter();
        output(lineWidth+" slw");
        putEnter();
    }

    /**
     * 線設定
     *
     */
    public void setLineWidth(int lineWidth) {
        // Writes a fixed width of 0.1.
        output("0.1 slw");
        putEnter();
    }

    /**
     * 線濃度値設定（白か黒）
     *
     * @param lineBright  線濃度指定
     */
    public void setBright(boolean lineBright) {
        // true selects white (1 g) and false black (0 g).
        if(lineBright) {
            output("1 g");
            putEnter();
        }
        else {
            output("0 g");
            putEnter();
        }
    }
    
    /**
     * 明朝体指定
     *
     * @param fontDirect  フォント倒置
     */
    public void setFontMin(int fontDirect) {
        // Writes only the font name, with no findfont and no line break; direction 0 picks the -H
        // form and any other value the -V form.
        if(fontDirect==0) {
            output( "/Ryumin-Light-RKSJ-H");
        }
        else {
            output( "/Ryumin-Light-RKSJ-V");
        }
    }

    /**
     * 明朝体指定(PS95拡張型用)
     *
     * @param fontDirect  フォント倒置
     * @param fontName    出力フォント名
     */
    public String setFontMinR(int fontDirect, String fontName) {
        // Adds a leading slash if missing, then makes the H or V marker match fontDirect, swapping
        // a trailing -H or -V or an inner -H- or -V-; direction 0 turns Name-V into /Name-H and
        // Name-V-Ext into /Name-H-Ext, and names without a marker keep their form.
        String fontname = fontName;
        if (!fontname.startsWith("/")) {
            fontname = "/" + fontname;
        }
        if(fontDirect==0) {
            // The rewrites build from fontName, not fontname, and prepend their own slash.
            if (fontName.endsWith("-H") || fontName.endsWith("-V")) {
                fontname = "/" + fontName.substring(0, fontName.length() - 1) + "H";
            }
            else if ( fontName.indexOf("-H-") != -1 || fontName.indexOf("-V-") != -1) {
                if (fontName.indexOf("-H-") == -1) {
                    // For Abc-V-X, indexOf("-V-") is 3, so substring(0, 4) gives Abc-, then H,
                    // then substring(5) gives -X, producing /Abc-H-X.
                    fontname = "/" + fontName.substring(0, fontName.indexOf("-V-")+1) + "H" + fontName.substring(fontName.indexOf("-V-")+2);
                }
            }
        }
        else {
            if (fontName.endsWith("-H") || fontName.endsWith("-V")) {
                fontname = "/" + fontName.substring(0, fontName.length() - 1) + "V";
            }
            else if ( fontName.indexOf("-H-") != -1 || fontName.indexOf("-V-") != -1) {
                if (fontName.indexOf("-V-") == -1) {
                    fontname = "/" + fontName.substring(0, fontName.indexOf("-H-")+1) + "V" + fontName.substring(fontName.indexOf("-H-")+2);
                }
            }
        }
        return fontname;
    }

    /**
     * ゴシック体指定
     *
     * @param fontDirect  フォント倒置
     */
    public void setFontGo(int fontDirect) {
        if(fontDirect==0) {
            output("/GothicBBB-Medium-RKSJ-H");
        }
        else {
            output("/GothicBBB-Medium-RKSJ-V");
        }
    }

    /**
     * ゴシック体指定(PS95拡張型用)
     *
     * @param fontDirect  フォント倒置
     * @param fontName    出力フォント名
     */
    public String setFontGoR(int fontDirect,String fontName) {
        // Direction 0 only adds the slash; any other direction appends V to the whole name, e.g.
        // Name- becomes /Name-V.
        if(fontDirect==0) {
            return("/"+fontName);
        }
        else {
            return("/"+fontName.substring(0,fontName.length())+"V");
        }
    }

    /**
     * 半角文字指定
     *
     */
    public void setHanFont() {
        // Writes only the font name, like setFontMin.
        output("/Courier");
    }

    /**
     * 半角文字指定(PS95拡張型用)
     *
     * @param fontName  フォント名
     */
    public String setHanFontR(String fontName) {
        return("/"+fontName);
    }

    /**
     * テキスト出力（英数字含む）
     *
     * @param scale1  需要なし
     * @param scale2  需要なし
     * @param orientation  縦横
     * @param margin_x     マージン値
     * @param margin_y     マージン値
     */
    public void write_textZen(int scale1, int scale2, String orientation, String margin_x, String margin_y) {
        // Writes (orientation margin_x) scale1 scale2 margin_y with no line break: orientation and
        // margin_x share one PostScript string, and margin_y is written last, after the two
        // numbers.
        output("(");
        output(orientation);
        output(margin_x);
        output(")");
        output(scale1);
        output(" ");
        output(scale2);
        output(" ");
        output(margin_y);
    }

    /**
     * テキストアウトプットストリームに出力
     *
     * @param ucSpace    等ピッチ印字サイズ
     * @param count      出力バイト数
     * @param direct     縦横フラグ
     * @param pitch      印字ピッチ
     * @param text       印字テキスト
     * @param hold       切り出し位置
     */
    public void write_fixedText(int ucSpace,int count,double direct, double pitch, String text, String hold) {
        // Operand order is direct pitch (text) ucSpace count, then hold, the command that consumes
        // them; doubles print in Java form such as 1.0, and text goes between parentheses as
        // given.
        output(String.valueOf(direct));
        output(" ");
        output(String.valueOf(pitch));
        output(" ");
        output("(");
        output(text);
        output(")");
        output(ucSpace);
        output(" ");
        output(count);
        output(" ");
        output(hold);
    }

    /**
     * テキストを16進文字列で出力（等ピッチ）
     *
     * @param x      印字位置
     * @param y      印字位置
     * @param ax     文字送り量X
     * @param ay     文字送り量Y
     * @param hex    印字テキスト(16進)
     * @param hold   出力コマンド
     */
    public void write_fixedTextHex(int x, int y, double ax, double ay, String hex, String hold) {
        // Hex text inside angle brackets lets any byte, parentheses and backslashes included,
        // reach the interpreter unescaped; no space is needed after > because it ends the string
        // token.
        output(ax + " " + ay + " <" + hex + ">" + x + " " + y + " " + hold);
    }

    /**
     * テキストを16進文字列で出力
     *
     * @param x      印字位置
     * @param y      印字位置
     * @param hex    印字テキスト(16進)
     * @param hold   出力コマンド
     */
    public void write_textHex(int x, int y, String hex, String hold) {
        // Same hex form without the advance values, e.g. <8140>100 200 MS, where MS moves to 100
        // 200 and shows the string.
        output("<" + hex + ">" + x + " " + y + " " + hold);
    }

    /**
     * 漢字出力（１バイト）
     *
     * @param scale1  切り出し用ＬＥＮ値
     * @param scale2  需要なし
     * @param data1   バイト列１
     * @param data2   バイト列２
     */
    public void write_textHan(int scale1, int scale2, byte data1, String data2) {
        output("(");
        // This overload writes data1 through output(byte), so one raw byte sits between the
        // parentheses unchanged.
        output(data1);
        output(")");
        output(scale1);
        output(" ");
        output(scale2);
        output(" ");
        output(data2);
    }

    /**
     * 漢字出力（２バイト）
     *
     * @param scale1  切り出し用ＬＥＮ値
     * @param scale2  需要なし
     * @param data1   バイト列１
     * @param data2   バイト列２
     */
    public void write_textHan(int scale1, int scale2, String data1, String data2) {
        // Here data1 is narrowed char by char to bytes by output(String).
        output("(");
        output(data1);
        output(")");
        output(scale1);
        output(" ");
        output(scale2);
        output(" ");
        output(data2);
    }

    /**
     * JPEGイメージ画像印字
     *
     * @param image_data  イメージを構築するバイト列
     * @param image_width イメージ幅
     * @param image_height イメージＹ幅
     * @param image_flag   Ｙ進行方向
     * @param image_mode   ＲＧＢ指定
     * @param image_bpc    bit/c 指定
     * @param x0         印字位置
     * @param y0         印字位置
     * @param x1         印字サイズ
     * @param y1         印字サイズ
     * @param image_rev  回転角度
     * @param compressFilter  エンコードタイプ
     */
     public void write_image_jpeg(byte[] image_data, int image_width, int image_height, int image_flag, int image_mode, int image_bpc, double x0, double y0, double x1, double y1, double image_rev, String compressFilter) {
           // Null or empty data writes nothing, not even the gsave, so the graphics state stays
           // balanced.
           if (image_data == null || image_data.length <= 0) {
               return;
           }
          output("gs");
          putEnter();
          // Moves the origin to the lower-left corner, y0 minus the height y1, so y0 acts as the
          // top edge; y0 700 and y1 100 translate to 600.
          output("" + x0 + " " + (y0-y1) + " tr");
          putEnter();
          // The turn is about that corner and negated, so a positive image_rev turns clockwise.
          if (image_rev != 0.0) {
              output("" + -image_rev + " R");
              putEnter();
          }
          // An image maps onto the unit square, so scaling by x1 and y1 sets its printed width and
          // height.
          output(x1 + " " + y1 + " scale");
          putEnter();
          String colorSpace = GetColorSpace(image_mode);
          output(colorSpace + " setcolorspace");
          putEnter();
          // Always declares DCT decoding with normal Decode ranges; image_data is sent as is, so
          // it must already be a JPEG stream.
          String imageDict = GetImageDict(image_width, image_height, image_flag, image_mode, image_bpc, 0, "DCT", compressFilter);
          output(imageDict);
          putEnter();
          output("image");
          putEnter();
        
        // 画像データ出力
        encodeBinaryAndOutput(image_data,compressFilter);

          // The end mark closes the ASCII filter right after the last data character, so the
          // interpreter stops reading the current file there.
          output(GetImageDataEndMark(compressFilter));
          putEnter();
          output("gr");
          putEnter();
    }


    
    /**
     * イメージ画像印字
     *
     * @param image_filter    圧縮タイプ
     * @param compressFilter  エンコードタイプ
     */
    public void write_image(byte[] image_data, int image_width, int image_height, int image_flag, int image_mode, int image_bpc, double x0, double y0, double x1, double y1, double image_rev, int image_rev2, String image_filter, String compressFilter) {
        // Returns before any output for null or empty data.
        if (image_data == null || image_data.length <= 0) {
            return;
        }
        // Same framing as write_image_jpeg, but the data can be compressed here and image_rev2
        // controls the Decode ranges.
        output("gs");
        putEnter();
        output("" + x0 + " " + (y0-y1) + " tr");
        putEnter();
        if (image_rev != 0.0) {
            output("" + -image_rev + " R");
            putEnter();
        }
        output(x1 + " " + y1 + " scale");
        putEnter();
        String colorSpace = GetColorSpace(image_mode);
        output(colorSpace + " setcolorspace");
        putEnter();
        // The dictionary must be emitted before "image" and the data. With DataSource currentfile,
        // the interpreter reads the bytes that directly follow.
        // When compression gives no result the raw bytes are written, so no decode filter is declared.
        byte[] compressData = CompressData(image_data, image_width, image_height, image_mode, image_filter);
        // For DCT, CompressData returns null yet the filter is kept, so the image_data sent below
        // must already be DCT data.
        if (compressData == null && !IMAGE_COMPRESS_TYPE_DCT.equalsIgnoreCase(image_filter)) {
            image_filter = IMAGE_COMPRESS_TYPE_NONE;
        }
        String imageDict = GetImageDict(image_width, image_height, image_flag, image_mode, image_bpc, image_rev2, image_filter, compressFilter);
        output(imageDict);
        putEnter();
        output("image");
        putEnter();
      
      // 画像データ出力(圧縮できなかった場合は元データ)
      if (compressData == null) {
        compressData = image_data;
      }
      encodeBinaryAndOutput(compressData,compressFilter);

      
      // 画像データバイナリ列の終端記号出力
      output(GetImageDataEndMark(compressFilter));
        
        // The closing gr pairs with the gs at the start, undoing the translate, rotate and scale.
        putEnter();
        output("gr");
        putEnter();
    }

    /**
     * イメージマスク印字
     *
     * @param colorMode       塗り色のカラーモード
     * @param color           塗り色
     * @param image_filter    圧縮タイプ
     * @param compressFilter  エンコードタイプ
     */
    public void write_image_mask(byte[] image_data, int image_width, int image_height, int image_flag, int image_mode, int image_bpc, double x0, double y0, double x1, double y1, double image_rev, int colorMode, String color, int image_rev2, String image_filter, String compressFilter) {
        if (image_data == null || image_data.length <= 0) {
            return;
        }
        output("gs");
        putEnter();
        output("" + x0 + " " + (y0-y1) + " tr");
        putEnter();
        if (image_rev != 0.0) {
            output("" + -image_rev + " R");
            putEnter();
        }
        output(x1 + " " + y1 + " scale");
        putEnter();
        // colorMode picks the space for the paint colour, and color must hold matching operands,
        // e.g. three numbers for RGB mode 3; the mask dictionary itself is built from image_mode.
        String colorSpace = GetColorSpace(colorMode);
        output(colorSpace + " setcolorspace");
        putEnter();
        output(color + " setcolor");
        putEnter();
        // When compression gives no result the raw bytes are written, so no decode filter is declared.
        byte[] compressData = CompressData(image_data, image_width, image_height, image_mode, image_filter);
        if (compressData == null && !IMAGE_COMPRESS_TYPE_DCT.equalsIgnoreCase(image_filter)) {
            image_filter = IMAGE_COMPRESS_TYPE_NONE;
        }
        String imageDict = GetImageDict(image_width, image_height, image_flag, image_mode, image_bpc, image_rev2, image_filter, compressFilter);
        output(imageDict);
        putEnter();
        // imagemask paints the current colour through the 1-bit mask instead of drawing sample
        // colours.
        output("imagemask");
        putEnter();

      // 画像データ出力(圧縮できなかった場合は元データ)
      if (compressData == null) {
        compressData = image_data;
      }
      encodeBinaryAndOutput(compressData,compressFilter);

      output(GetImageDataEndMark(compressFilter));
        putEnter();
        output("gr");
        putEnter();
    }
    

    /**
     * 生成ﾃﾞｨｸｼｮﾅﾘｰ名取得
     *
     * @param colormode  rgb ﾌﾗｸﾞ
     */
    public static String GetColorSpace(int colormode) {
        String colorSpace = null;
        // Only CMYK and RGB get their own spaces; gray, mono and any unknown mode all map to
        // /DeviceGray.
        if (colormode == IMAGE_COLOR_MODE_CMYK) {
            colorSpace = "/DeviceCMYK";
        } else if (colormode == IMAGE_COLOR_MODE_RGB) {
            colorSpace = "/DeviceRGB";
        } else if (colormode == IMAGE_COLOR_MODE_GRAY) {
                colorSpace = "/DeviceGray";
        } else {
            // その他はグレー
            colorSpace = "/DeviceGray";
        }
        return colorSpace;
    }
    
    /**
     * イメージ辞書文字列を生成する
     *
     * @param image_width   パターン幅
     * @param image_height  パターン高さ
     * @param image_flag    PS座標ﾌﾗｸﾞ
     * @param image_mode    ﾓﾉｸﾛﾌﾗｸﾞ
     * @param image_bpc     ﾋﾞｯﾄ/ﾋﾟｸｾﾙ
     * @param image_filter    圧縮タイプ
     * @param compressFilter  エンコードタイプ
     */
    public static String GetImageDict(int image_width, int image_height, int image_flag, int image_mode, int image_bpc, int image_rev, String image_filter, String compressFilter) {
        // A null pattern selects the currentfile data source.
        return GetImageDict(null, image_width, image_height, image_flag, image_mode, image_bpc, image_rev, image_filter, compressFilter);
    }
    
    /**
     * イメージ辞書文字列を生成する
     *
     * @param pattern       パターン
     * @param image_width   パターン幅
     * @param image_height  パターン高さ
     * @param image_flag    PS座標ﾌﾗｸﾞ
     * @param image_mode    ﾓﾉｸﾛﾌﾗｸﾞ
     * @param image_bpc     ﾋﾞｯﾄ/ﾋﾟｸｾﾙ
     * @param image_filter    圧縮タイプ
     * @param compressFilter  エンコードタイプ
     */
    public static String GetImageDict(String pattern, int image_width, int image_height, int image_flag, int image_mode, int image_bpc, int image_rev, String image_filter, String compressFilter) {
        // Builds the type 1 image dictionary as CRLF-separated text; the caller writes it and then
        // the image or imagemask operator that consumes it.
        StringBuilder sb = new StringBuilder();
        sb.append("<<");
        sb.append(CRLF);
        sb.append("/ImageType 1");
        sb.append(CRLF);
        sb.append("/Width " + image_width);
        sb.append(CRLF);
        sb.append("/Height " + image_height);
        sb.append(CRLF);
      
        sb.append("/BitsPerComponent " + image_bpc);
        sb.append(CRLF);
        // With image_rev 1, CMYK and RGB swap every range to 1 0; mono runs the other way,
        // defaulting to [1 0] so a 1 bit maps to 0 and switching to [0 1] for image_rev 1. Gray
        // and other modes follow the colour rule.
        if (image_mode == IMAGE_COLOR_MODE_CMYK) {
            if ( image_rev == 1) {
                sb.append("/Decode [1 0 1 0 1 0 1 0]");
            } else {
                sb.append("/Decode [0 1 0 1 0 1 0 1]");
            }
        } else if ( image_mode == IMAGE_COLOR_MODE_RGB ) {
            if ( image_rev == 1) {
                sb.append("/Decode [1 0 1 0 1 0]");
            } else {
                sb.append("/Decode [0 1 0 1 0 1]");
            }
        } else if ( image_mode == IMAGE_COLOR_MODE_MONO ) {
            if ( image_rev == 1) {
                sb.append("/Decode [0 1]");
            } else {
                sb.append("/Decode [1 0]");                
            }
        } else {
            if ( image_rev == 1 ) {
                sb.append("/Decode [1 0]");
            } else {
                sb.append("/Decode [0 1]");
            }
        }
        sb.append(CRLF);
        // image_flag -1 keeps the matrix unflipped for rows stored bottom up; otherwise the
        // negative height and offset flip Y, e.g. width 100 and height 50 give [100 0 0 -50 0 50].
        if (image_flag == -1) {
            sb.append("/ImageMatrix [" + image_width + " 0 0 " + image_height + " 0 0]");
        } else {
            sb.append("/ImageMatrix [" + image_width + " 0 0 -" + image_height + " 0 " + image_height + "]");
        }
        sb.append(CRLF);
        
        // A non-empty pattern is embedded as a literal string between the encoding's start and end
        // marks, so no ASCII decode filter is added.
        if (pattern != null && pattern.length() > 0) {   // インライン
            sb.append("/DataSource ");
            sb.append(GetImageDataStartMark(compressFilter));
            sb.append(pattern);
            sb.append(GetImageDataEndMark(compressFilter));
            sb.append(CRLF);
        } else { // currentfile使用
            sb.append("/DataSource currentfile");
            sb.append(CRLF);
            // Each filter operator takes the object before it as its source, so the ASCII decoder
            // wraps currentfile first and any decompression filter added below wraps the ASCII
            // decoder, undoing compress-then-encode in reverse order.
            String s = GetImageEncodeFilterStr(compressFilter);
            if (s != null && s.length() > 0) {
                sb.append(s);
                sb.append(CRLF);
            }
        }
        
        // デコードフィルターを付加
        String decodeFilter = GetImageCompressDecodeFilterStr(image_width,image_height,image_mode,image_filter);
        if(decodeFilter != null && decodeFilter.length() > 0){
            sb.append(decodeFilter);
            sb.append(CRLF);
        }
        
        sb.append(">>");
        return sb.toString();
    }

    
    /*
     * 画像データバイナリ列の先頭記号（エンコードタイプ依存）
     */
    public static String GetImageDataStartMark(String compressType){
        String mark = null;
        // ASCII85 strings open with <~ and hex strings with <; any other type, null included, gets
        // the hex mark, matching GetImageEncodeFilterStr.
        if(IMAGE_ENCODE_TYPE_ASCII85.equalsIgnoreCase(compressType)){
            mark = "<~";
        } else if (IMAGE_ENCODE_TYPE_HEX.equalsIgnoreCase(compressType)){
            mark = "<";
        } else {
            // デフォルトはHEX
            mark = "<";
        }
        return mark;
    }
    
   /*
    * 画像データバイナリ列の最終記号（エンコードタイプ依存）
    */
   public static String GetImageDataEndMark(String compressType){
        String mark = null;
        // Must mirror the encoder used: ~> ends ASCII85Decode and > ends ASCIIHexDecode, and each
        // filter stops reading there.
        if(IMAGE_ENCODE_TYPE_ASCII85.equalsIgnoreCase(compressType)){
            mark = "~>";
        } else if (IMAGE_ENCODE_TYPE_HEX.equalsIgnoreCase(compressType)){
            mark = ">";
        } else {
            // デフォルトはHEX
            mark = ">";
        }
        return mark;
    }
    
    /*
     * エンコードフィルター文字列
     */
    public static String GetImageEncodeFilterStr(String compressType){
        String filterStr = null;
        // Never returns null: unknown types get the hex filter, the same default as the encoder
        // and the marks.
        if(IMAGE_ENCODE_TYPE_ASCII85.equalsIgnoreCase(compressType)){
            filterStr = "/ASCII85Decode filter";
        } else if (IMAGE_ENCODE_TYPE_HEX.equalsIgnoreCase(compressType)){
            filterStr = "/ASCIIHexDecode filter";
        } else {
            // デフォルトはHEX
            filterStr = "/ASCIIHexDecode filter";
        }
        return filterStr;
    }
    
   /*
    * 画像データのバイナリ列エンコード（エンコードタイプ依存）
    * 
    * BYTE列を指定のエンコード文字列に変換
    */
   public static String EncodeBinary(byte[] binary, String compressType, int maxEncodedLineLength){
       // Builds the same wrapped text that encodeBinaryAndOutput writes, but returns it; a null
       // array gives an empty string, and a limit of 0 or less turns wrapping off.
       StringBuilder sb = new StringBuilder();
        EncodeResult result = null;
        String encodedStr = null;
        int currentIndex = 0;
       int currentLineLength = 0;
        // Each call encodes from currentIndex until roughly one line of output, and endIndex + 1
        // resumes after the last byte consumed.
        while(binary != null && currentIndex >= 0 && currentIndex < binary.length){
            result = EncodeBinary(binary, currentIndex,compressType,maxEncodedLineLength);
            if(result != null){
                encodedStr = result.getEncodedStr();
               
                // 最終行の長さを計算しつつエンコードされた文字列を改行位置で分割
               while(encodedStr != null && maxEncodedLineLength > 0 && ((currentLineLength + encodedStr.length()) >= maxEncodedLineLength)){
                   // 現在の行には改行範囲に含まれた文字分のみ出力
                   sb.append(encodedStr.substring(0,maxEncodedLineLength-currentLineLength));
                   // A chunk can run past one line, up to 84 characters for ASCII85, so this loop
                   // cuts exactly at the limit and carries the rest; with 2 characters already on
                   // the line and an 82-character chunk, 78 finish the line and 4 carry over.
                   sb.append(CRLF);
                   if(maxEncodedLineLength-currentLineLength < encodedStr.length()){
                       // 改行領域を超えたなら残りを次の行回し
                       encodedStr = encodedStr.substring(maxEncodedLineLength-currentLineLength);
                   }else{
                       //改行領域で割り切れた場合は何も無し
                       encodedStr = null;
                   }
                   currentLineLength = 0;
               }
               if(encodedStr != null){
                    // 最終行にこの分の長さを追加
                   sb.append(encodedStr);
                   // The partial line length carries into the next chunk so breaks fall every
                   // maxEncodedLineLength characters across chunk boundaries.
                   currentLineLength += encodedStr.length();
               }
               
               // 次位置情報取得
               currentIndex = result.getEndIndex() + 1;
           }
        }
        // No CR LF follows the last partial line, so an end mark can follow directly.
        return sb.toString();
   }
   
   /*
    * 画像データのバイナリ列エンコード（エンコードタイプ依存）
    * １回の呼び出しで１行分までエンコードする
    */
   public static  EncodeResult EncodeBinary(byte[] binary, int currentIndex, String compressType, int maxEncodedLineLength){
        EncodeResult result = null;
        // Dispatches by encoding name, with HEX for any other value; each call covers at most one
        // line's worth of input from currentIndex.
        if(IMAGE_ENCODE_TYPE_ASCII85.equalsIgnoreCase(compressType)){
            result = EncodeAscii85(binary,currentIndex,maxEncodedLineLength);
        } else if (IMAGE_ENCODE_TYPE_HEX.equalsIgnoreCase(compressType)){
            result = EncodeHex(binary,currentIndex,maxEncodedLineLength);
        }else{
            // デフォルトはHEX
            result = EncodeHex(binary,currentIndex,maxEncodedLineLength);
        }
        return result;
   }
   
   
   /*
    * 全バイトをHEX変換（nullはnull）
    */
   public static String EncodeHex(byte[] binary){
       // Length 0 disables wrapping, so the whole array becomes one string of two lowercase hex
       // digits per byte, e.g. {0x0a, 0xff} gives 0aff; null gives null.
       return binary == null ? null : EncodeHex(binary, 0, 0).getEncodedStr();
   }

   /*
    * HEX変換の実体
    */
   public static EncodeResult EncodeHex(byte[] binary, int currentIndex, int maxEncodeLineLength){
       StringBuilder sb = new StringBuilder();
       int i = 0;
       int currentLineLength = 0;
       for(i = currentIndex;i < binary.length;i++){
           // Masking with 0xff turns negative bytes into 0 to 255, e.g. -1 becomes 255 and prints
           // ff.
           int intUnsignedByte = binary[i] & 0xff;
           // 1バイトを必ず2桁の16進数文字列にする
            if(intUnsignedByte < 16){
                sb.append("0");
           }
           sb.append(Integer.toHexString(intUnsignedByte));

           // 最大文字数制限がある場合のみ折り返す
           currentLineLength += 2;
           // Stops after the byte that reaches the limit; with 80 that is 40 bytes per call.
           if(maxEncodeLineLength > 0 && currentLineLength >= maxEncodeLineLength){
               break;
           }
       }
       // endIndex is the last byte encoded: i after a break, otherwise length - 1, which is -1 for
       // an empty array.
       return new EncodeResult(sb.toString(),(i < binary.length)? i : binary.length-1);
   }

   /*
    * Ascii85モードでのエンコード変換
    */
   public static EncodeResult EncodeAscii85(byte[] binary, int currentIndex,int maxEncodeLineLength){
       // Encodes each group of four input bytes as five characters from ! to u, or as z for four
       // zero bytes; a short final group of n bytes gives n + 1 characters.
       StringBuilder sb = new StringBuilder();
       int tuple = 0;
       int counter;
       int[] vector = new int[4];
       int[] pattern = new int[5];

       // A null array returns an empty result with endIndex 0.
       if(binary == null){ return new EncodeResult(sb.toString(),0); }
       int currentLineLength = 0;
       int j;
       for(j = currentIndex;j < binary.length;j += 4){
           for(tuple = 0, counter = 0;counter < 4;counter++){
               // Bytes past the end are padded with 0 and not counted in tuple; negative bytes are
               // lifted by 256 into 0 to 255.
               if(j + counter < binary.length){
                   vector[counter] = binary[j + counter];
                   if(vector[counter] < 0) vector[counter] += 256;
                   tuple++;
               }else{
                   vector[counter] = 0;
               }
           }
           // z stands only for a full group of four zero bytes; a short final group of zeros is
           // written in full, e.g. two zero bytes give !!!.
           if(tuple == 4 &&
                   vector[0] == 0 && vector[1] == 0
               && vector[2] == 0 && vector[3] == 0){
               sb.append('z');
               // エンコード結果におけるzランレングス文字は１文字扱い
               currentLineLength++;
               if(maxEncodeLineLength > 0 && currentLineLength >= maxEncodeLineLength){
                   break;
               }
               continue;
           }
           // Rather than forming the 32-bit group value, which can exceed int range, the base-85
           // digits come from 256 = 3·85 + 1, 256² = 9·85² + 6·85 + 1 and 256³ = 27·85³ + 27·85² +
           // 9·85 + 1: the ones digit sums all four bytes, the 85s digit is 9b0 + 6b1 + 3b2, the
           // 85² digit 27b0 + 9b1 and the 85³ digit 27b0, each plus the carry from below.
           pattern[4] = vector[0] + vector[1] + vector[2] + vector[3];
           // Each step keeps the remainder plus 33 as the character and carries the quotient up;
           // bytes 0 0 0 1 give ones digit 1, so the output is !!!!".
           int result = pattern[4] / 85;
           pattern[4] -= (85 * result);
           pattern[4] += 33;

           pattern[3] = (vector[0] * 9) + (vector[1] * 6) + (vector[2] * 3) + result;
           result = pattern[3] / 85;
           pattern[3] -= (85 * result);
           pattern[3] += 33;

           pattern[2] = (vector[0] * 27) + (vector[1] * 9) + result;
           result = pattern[2] / 85;
           pattern[2] -= (85 * result);
           pattern[2] += 33;

           // pattern[0] takes what is left as the top digit; for bytes ff ff ff ff the digits are
           // 82 23 54 12 0, printed as s8W-!.
           pattern[1] = (vector[0] * 27) + result;
           pattern[0] = pattern[1] / 85;
           pattern[1] -= (85 * pattern[0]);
           pattern[1] += 33;
           pattern[0] += 33;

           // Writes tuple + 1 characters, so a final group of 3 bytes gives 4 and a full group
           // gives 5.
           for (counter = 0; counter <= tuple; counter++) {
                sb.append((char)pattern[counter]);
               currentLineLength++;
           }
           // The limit is checked only after a whole group, so a chunk can end up to 4 characters
           // past it; callers split it.
           if(maxEncodeLineLength > 0 && currentLineLength >= maxEncodeLineLength){
               break;
           }
       }
       // After a break, endIndex is the last byte of the group just written; after a full pass j
       // is past the end and the value is clamped, e.g. length 5 ends with j 8 and tuple 1, giving
       // 8, clamped to 4.
       return new EncodeResult(sb.toString(),(j + tuple - 1 < binary.length)? j + tuple - 1 : binary.length-1);
   }
   
   /*
    * エンコードデータエントリ
    */
   static class EncodeResult{
       /**
        * Encoded text produced by one call.
        */
       protected String encodedStr;
       /**
        * Index of the last input byte consumed, so the next call starts at endIndex + 1.
        */
       protected int endIndex;
       
       public EncodeResult(String str,int index){
           encodedStr = str;
           endIndex = index;
       }
       
       public String getEncodedStr(){return encodedStr;}
       public int getEndIndex(){return endIndex;}
   }
   
    /*
     * 一括エンコーディングして出力
     */
    protected void encodeBinaryAndOutput(byte[] binary,String compressType){
        // Streams the same wrapping as EncodeBinary straight to output at
        // IMAGE_DATA_ENCODED_RETURN_SIZE, 80 characters, holding only one chunk of encoded text at
        // a time.
        EncodeResult result = null;
        String encodedStr = null;
        int currentIndex = 0;
        int currentLineLength = 0;
        // A null array writes nothing; the loop ends once endIndex + 1 reaches the array length.
        while(binary != null && currentIndex >= 0 && currentIndex < binary.length){
            result = EncodeBinary(binary, currentIndex,compressType,IMAGE_DATA_ENCODED_RETURN_SIZE);
            if(result != null){
                encodedStr = result.getEncodedStr();
               
                // 最終行の長さを計算しつつエンコードされた文字列を改行位置で分割
                while(encodedStr != null && (IMAGE_DATA_ENCODED_RETURN_SIZE > 0) && ((currentLineLength + encodedStr.length()) >= IMAGE_DATA_ENCODED_RETURN_SIZE)){
                    // 現在の行には改行範囲に含まれた文字分のみ出力
                    output(encodedStr.substring(0,IMAGE_DATA_ENCODED_RETURN_SIZE-currentLineLength));
                    // Both ASCII decode filters skip line breaks, so breaking inside a
                    // five-character ASCII85 group or between hex digits is allowed.
                    output(CRLF);
                    if(IMAGE_DATA_ENCODED_RETURN_SIZE-currentLineLength < encodedStr.length()){
                        // 改行領域を超えたなら残りを次の行回し
                        encodedStr = encodedStr.substring(IMAGE_DATA_ENCODED_RETURN_SIZE-currentLineLength);
                    }else{
                        //改行領域で割り切れた場合は何も無し
                        encodedStr = null;
                    }
                    currentLineLength = 0;
                }
                if(encodedStr != null){
                    // 最終行にこの分の長さを追加
                    output(encodedStr);
                    // Carried so the next chunk fills the rest of this line first.
                    currentLineLength += encodedStr.length();
                }
               
                // 次位置情報取得
                currentIndex = result.getEndIndex() + 1;
            }
        }
    }
   
   /*
    * 画像データの圧縮
    */
   public static byte[] CompressData(byte[] imageBytes,int width,int height,int colorSpace,String compressType){
       // Returns null for NONE, DCT, unknown or null types and whenever the chosen compressor
       // yields nothing; write_image and write_image_mask then send the raw bytes.
       byte[] compressedData = null;
       if(IMAGE_COMPRESS_TYPE_G3_1D.equalsIgnoreCase(compressType)
           ||IMAGE_COMPRESS_TYPE_G3_2D.equalsIgnoreCase(compressType)
           ||IMAGE_COMPRESS_TYPE_G4.equalsIgnoreCase(compressType)){
           compressedData = CompressCCITTFax(imageBytes,width,height,colorSpace,compressType);
       }else if(IMAGE_COMPRESS_TYPE_FLATE.equalsIgnoreCase(compressType)){
           compressedData = CompressFlate(imageBytes);
       }
       return compressedData;
   }
   
   /*
    * CCITTFax圧縮
    */
   public static byte[] CompressCCITTFax(byte[] imageBytes,int width,int height,int colorSpace,String compressType){
       byte[] compressedData = null;
       // Only 1-bit mono data is compressed; other colour modes return null.
       if(colorSpace == IMAGE_COLOR_MODE_MONO){
           // モノクロのみ対象
           CCITTFaxCompressionSpec spec = new CCITTFaxCompressionSpec();
           int encodeMethod;
           if(IMAGE_COMPRESS_TYPE_G3_1D.equalsIgnoreCase(compressType)){
               encodeMethod = 0;
           }else if(IMAGE_COMPRESS_TYPE_G3_2D.equalsIgnoreCase(compressType)){
               encodeMethod = 1;
           }else if(IMAGE_COMPRESS_TYPE_G4.equalsIgnoreCase(compressType)){
               encodeMethod = -1;
           }else{
               encodeMethod = -1;
           }
           // EOL codes are inserted for the two G3 variants (0 and 1) and not for G4 (-1); RTC is
           // set for every variant.
           boolean encodeHomogeneousFlag = (encodeMethod!=-1)?true:false;
               
           // The group values 0, 1 and -1 match the K values GetImageCompressDecodeFilterStr
           // writes for the same type, keeping compressor and decoder in step.
           spec.setGroup(encodeMethod);
           spec.setInsertRTC(true);
           spec.setInsertEOL(encodeHomogeneousFlag);
           CCITTFaxCompressor compressor = new CCITTFaxCompressor(spec);
           try {
               // A DataFormatException leaves compressedData null, so the image falls back to
               // uncompressed output.
               compressedData = compressor.compress(imageBytes,width,height);
           } catch (DataFormatException e) {
               
           }
       }
       return compressedData;
   }
   
   /*
    * Flate圧縮
    */
   public static byte[] CompressFlate(byte[] data){
       byte[] compressedData = null;
       ByteArrayOutputStream pout = new ByteArrayOutputStream();
       // Compresses the whole array in memory at the highest level; a null array throws
       // NullPointerException at data.length.
       Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
       DeflaterOutputStream0 dout = new DeflaterOutputStream0(pout, def);
       // An IOException leaves the result null, which the image writers treat as no compression.
       try {
           dout.write(data,0,data.length);
           dout.finish();
           compressedData = pout.toByteArray();
       } catch (IOException e) {
       }finally{
           if(dout != null){
               try {
                   dout.close();
               } catch (Exception e) {}
           }
           if(pout != null){
               try {
                   pout.close();
               } catch (Exception e) {}
           }
       }
       return compressedData;
   }

   
   
   /**
    * デコードフィルタ文字列取得 (各種圧縮など)
    *
    * @param width         イメージ幅
    * @param height        イメージ高さ
    * @param colorSpace    カラーモード
    * @param compressType  圧縮タイプ
    */
   public static String GetImageCompressDecodeFilterStr(int width,int height,int colorSpace,String compressType) {
       String filterStr = null;
       // Builds the decode step that reverses CompressData: for CCITT types a parameter dictionary
       // with K and Columns followed by /CCITTFaxDecode filter, only for mono images; otherwise
       // /FlateDecode or /DCTDecode.
       if(IMAGE_COMPRESS_TYPE_G3_1D.equalsIgnoreCase(compressType)
               ||IMAGE_COMPRESS_TYPE_G3_2D.equalsIgnoreCase(compressType)
               ||IMAGE_COMPRESS_TYPE_G4.equalsIgnoreCase(compressType)){
           if(colorSpace == IMAGE_COLOR_MODE_MONO){
               // モノクロのみ対象
               int kValue;
               if(IMAGE_COMPRESS_TYPE_G3_1D.equalsIgnoreCase(compressType)){
                   // Per the CCITTFaxDecode parameters, K 0 is pure one-dimensional G3, K 1 mixed
                   // one- and two-dimensional G3, and K -1 G4; Columns must equal the pixel width,
                   // e.g. 100 for a 100-pixel row.
                   kValue = 0;
               }else if(IMAGE_COMPRESS_TYPE_G3_2D.equalsIgnoreCase(compressType)){
                   kValue = 1;
               }else if(IMAGE_COMPRESS_TYPE_G4.equalsIgnoreCase(compressType)){
                   kValue = -1;
               }else{
                   kValue = 0;
               }
               StringBuilder sb = new StringBuilder();
               sb.append("<<");
               sb.append(CRLF);
               sb.append("/K ");
               sb.append(kValue);
               sb.append(CRLF);
               sb.append("/Columns ");
               sb.append(width);
               sb.append(CRLF);
               // The parameter dictionary sits between the source and the filter name because
               // filter takes the source, then the parameters, then the name from the stack.
               sb.append(">> ");
               sb.append(CRLF);
               sb.append("/CCITTFaxDecode filter");         
               filterStr = sb.toString();
           }
       }else if(IMAGE_COMPRESS_TYPE_FLATE.equalsIgnoreCase(compressType)){
           filterStr = "/FlateDecode filter";
       }else if(IMAGE_COMPRESS_TYPE_DCT.equalsIgnoreCase(compressType)){
           filterStr = "/DCTDecode filter";
       }
       return filterStr;
   }

   

    /**
     * スタートマクロ登録
     */
    public void startShadow() {
        // Opens a saved graphics state and the body of procedure spro; the drawing written next
        // becomes spro until setShadow closes it, and the grestore in setShadow ends this gsave.
        output( "gs /spro {" );
    }

    /**
     * エンドマクロ登録
     */
    public void endShadow() {
        // Both setShadow overloads begin with this close.
        output( "} def" );
    }

    /**
     * スタートマクロ登録コール
     *
     * @param shadow_kind           カゲの種類
     * @param shadow_point          カゲのポイント
     */
    public void setShadow(int shadow_kind,int shadow_point) {
        // Draws spro shadow_point times, moving -1, +1 after each copy, so copies form a diagonal
        // trail: 3 gives copies at offsets 0, 1 and 2 and a final one at (-3, 3). shadow_kind 1
        // draws that final copy in the current colour, any other value in white, and gr closes the
        // gsave from startShadow.
        endShadow();
        putEnter();

            //２色だけに対応
        output( "" + shadow_point + " {spro -1 1 tr} repeat" );
        putEnter();
        if (shadow_kind == 1) {
            output( "spro gr" );
            putEnter();
        } else {
            output( "1 g spro gr" );
            putEnter();
        }
    }
    
    /**
     * スタートマクロ登録コール
     *
     * @param noShadow      0以外の場合はカゲ色で重ね、最後に白で描画する
     * @param shadowCol     カゲの色
     * @param negaShadow    需要なし
     * @param shadow_point  カゲのポイント
     */
    public void setShadow(int noShadow,String shadowCol,int negaShadow,int shadow_point){
        // Same trail, but the trail uses backColor and the final copy shadowColor: by default a
        // 0.75 gray trail topped with shadowCol. shadowCol must be a complete colour command such
        // as 0 g, since it is written as PostScript.
        endShadow();
        putEnter();
        
        String backColor="0.75"+" g ";//灰色
        String shadowColor=shadowCol;
        if(noShadow!=0){
            backColor=shadowCol;                    //背景色→カゲの色
            shadowColor="1 g ";         //最後の描画色→白
        }
        output( "" + shadow_point + " { "+  backColor + " spro -1 1 tr} repeat" );
        putEnter();
        output(shadowColor);
        putEnter();
        output("spro gr");
        putEnter();
    }
    

    /**
     * 線設定
     *
     * @param lineWidth  線幅指定
     */
    public void setLineWidth2(int lineWidth) {
        // Writes the given width, e.g. 3 slw.
        output(""+lineWidth+" slw");
        putEnter();
    }

    /**
     * 線種設定
     *
     * @param lineATT    線種番号
     * @param lineKind   線種情報
     */
    public void setLineKind(int lineATT, String[] lineKind) {
        // Index 0 is a solid line and 1 to 5 use lineKind[0] to [4] as the dash array; every entry
        // is built before indexing, so lineKind needs at least five elements even for lineATT 0,
        // and lineATT outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        output( 
          new String[] {
            "[] 0 sd", 
            "["+lineKind[0]+"] 0 sd", 
            "["+lineKind[1]+"] 0 sd", 
            "["+lineKind[2]+"] 0 sd", 
            "["+lineKind[3]+"] 0 sd", 
            "["+lineKind[4]+"] 0 sd"
          }[lineATT]);
        putEnter();
    }

    /**
     * 線描画
     *
     * @param lineLeft    線座標
     * @param lineRight   線座標
     * @param lineTop     線座標
     * @param lineBottom  線座標
     * @param baseY       Y座標の基準値
     * @param lineCol     需要なし
     * @param pos_x       移動座標
     * @param pos_y       移動座標
     */
    public void drawLine(int lineLeft,int lineRight,int lineTop, int lineBottom, int baseY, int lineCol, int pos_x, int pos_y) {
        // Y is flipped against baseY: baseY 800, lineTop 100 and pos_y 0 give y 700; the pos
        // offsets shift both ends, and each call strokes its own path.
        output("" + (lineLeft + pos_x) + " " + (baseY - lineTop + pos_y) + " M " + (lineRight + pos_x) + " " + (baseY - lineBottom + pos_y) + " L");
        putEnter();
        output("s");
        putEnter();
    }

    /**
     * サブルーチンコール指定
     *
     * @param routine     ルーチン指定
     */
    public void setProc(int routine) {
       // Pads to three digits to match names such as Proc001 from myFormDrawStart: 7 gives
       // Proc007, 42 gives Proc042 and 123 gives Proc123.
       output("Proc");
       if (routine >= 100) {
          output("" + routine);
       } else if (routine >= 10) {
          output("0" + routine);
       } else {
          output("00" + routine);
       }
       putEnter();
    }

    /**
     * 両面印刷指定
     *
     * @param duplex  両面指定
     * @param tumble  タンブル指定
     */
    public void PageSetupDuplex(int duplex, int tumble) {
        // Writes the same text as putDuplex for every duplex and tumble value.
        switch(duplex) {
        case 0:
                // simplex
            output("currentpagedevice /Duplex known");
            putEnter();
            output( "{1 dict dup /Duplex false put setpagedevice} if");
            putEnter();
            break;
        case 1:;
                // duplex
            output("currentpagedevice /Duplex known");
            putEnter();
            if(tumble==1) {
                output( "{2 dict dup /Duplex true put dup /Tumble false put setpagedevice} if");
                putEnter();
            } else {
                output( "{2 dict dup /Duplex true put dup /Tumble true put setpagedevice} if");
                putEnter();
            }
            break;
        case 2:
        case 3:
                // duplex-blank-page
            output("currentpagedevice /Duplex known");
            putEnter();
            if(tumble==1) {
                output( "{2 dict dup /Duplex true put dup /Tumble true put setpagedevice} if");
                putEnter();
            } else {
                output( "{2 dict dup /Duplex true put dup /Tumble false put setpagedevice} if");
                putEnter();
            }
            break;
        }
    }
    /**
     * 両面印刷時のオフセット指定
     *
     * @param pageCount   現在のページカウント
     * @param duplex_flag 両面指定
     * @param offset      移動量
     * @param dpi         解像度
     */
    public int PageSetupDuplexMargin(int pageCount,int duplex_flag,int offset, int dpi) {
        // The offset in dots becomes points by integer math, offset * 72 / dpi, truncated before
        // the sign is applied; offset 100 at 600 dpi gives 12 and offset 5 gives 0. A dpi of 0
        // throws ArithmeticException, and pageCount is returned unchanged.
        switch(duplex_flag) {
        case 0: //片面 なにもしない
            break;
        case 1:
            // Mode 1 shifts vertically: an even pageCount moves down by the amount, an odd one up.
            if ((pageCount+1)%2!=0) {
                output("0 " + (offset * 72 / dpi * -1) + " tr\r\n");
            } else {
                output("0 " + (offset * 72 / dpi) + " tr\r\n");
            }
            break;
        case 2:
            // Mode 2 shifts horizontally: an even pageCount moves right, an odd one left.
            if ((pageCount+1)%2!=0) {
                output("" + (offset * 72 / dpi) + " 0 tr\r\n");
            } else {
                output("" + (offset * 72 / dpi * -1) + " 0 tr\r\n");
            }
            break;
        // Mode 3 is the reverse of mode 2: an even pageCount moves left, an odd one right.
        case 3:
            // 裏面印刷時、原点を修正
            if(pageCount%2==0) {
                output("" + (offset * 72 / dpi * -1) + " 0 tr\r\n");
            } else {
                output("" + (offset * 72 / dpi) + " 0 tr\r\n");
            }
            break;
        }
        return pageCount;
    }
    
    /**
     * パンチ位置指定
     *
     * @param punch_postion  パンチ位置
     * @param orientation    縦/横
     */
    public void putPunch(int punch_postion,int orientation) {
        // Each position and orientation pair writes one feature block setting Punch to 3 and a
        // PunchDetails dictionary with Type 5 and a Position; LeadingEdge is defined only when the
        // device currently reports Punch 0. Positions other than 0 to 3 write nothing.
        switch(punch_postion) {
        case 1: // 上パンチ
            // A nonzero orientation takes the landscape block and 0 the portrait one; Position
            // values are top 2 and 0, right 0 and 3, bottom 3 and 1, left 1 and 2.
            if(orientation!=0) {
                output("%%BeginFeature: *FXPunch TopLand");
                putEnter();
                output("4 dict begin");
                putEnter();
                output(" /Punch 3 def");
                putEnter();
                output(" currentpagedevice /Punch get 0 eq {/LeadingEdge 1 def} if");
                putEnter();
                output("  2 dict begin");
                putEnter();
                output("  /Type 5 def");
                putEnter();
                output("  /Position 2 def currentdict end");
                putEnter();
                // The inner currentdict end leaves the small dictionary on the stack, def stores
                // it as PunchDetails, and the outer currentdict end hands the whole dictionary to
                // setpagedevice.
                output(" /PunchDetails exch def currentdict end");
                putEnter();
                output("setpagedevice");
                putEnter();
                output("%%EndFeature");
                putEnter();
            } else {
                output("%%BeginFeature: *FXPunch TopPort");
                putEnter();
                output("4 dict begin");
                putEnter();
                output(" /Punch 3 def");
                putEnter();
                output(" currentpagedevice /Punch get 0 eq {/LeadingEdge 0 def} if");
                putEnter();
                output("  2 dict begin");
                putEnter();
                output("  /Type 5 def");
                putEnter();
                output("  /Position 0 def currentdict end");
                putEnter();
                output(" /PunchDetails exch def currentdict end");
                putEnter();
                output("setpagedevice");
                putEnter();
                output("%%EndFeature");
                putEnter();
            }
            break;
        case 2: // 右パンチ
            if(orientation!=0) {
                output("%%BeginFeature: *FXPunch RightLand");
                putEnter();
                output("4 dict begin");
                putEnter();
                output(" /Punch 3 def");
                putEnter();
                output(" currentpagedevice /Punch get 0 eq {/LeadingEdge 0 def} if");
                putEnter();
                output("  2 dict begin");
                putEnter();
                output("  /Type 5 def");
                putEnter();
                output("  /Position 0 def currentdict end");
                putEnter();
                output(" /PunchDetails exch def currentdict end");
                putEnter();
                output("setpagedevice");
                putEnter();
                output("%%EndFeature");
                putEnter();
            } else {
                output("%%BeginFeature: *FXPunch RightPort");
                putEnter();
                output("4 dict begin");
                putEnter();
                output(" /Punch 3 def");
                putEnter();
                output(" currentpagedevice /Punch get 0 eq {/LeadingEdge 1 def} if");
                putEnter();
                output("  2 dict begin");
                putEnter();
                output("  /Type 5 def");
                putEnter();
                output("  /Position 3 def currentdict end");
                putEnter();
                output(" /PunchDetails exch def currentdict end");
                putEnter();
                output("setpagedevice");
                putEnter();
                output("%%EndFeature");
                putEnter();
            }
            break;
        case 3: // 下パンチ
            if(orientation!=0) {
                output("%%BeginFeature: *FXPunch BottomLand");
                putEnter();
                output("4 dict begin");
                putEnter();
                output(" /Punch 3 def");
                putEnter();
                output(" currentpagedevice /Punch get 0 eq {/LeadingEdge 1 def} if");
                putEnter();
                output("  2 dict begin");
                putEnter();
                output("  /Type 5 def");
                putEnter();
                output("  /Position 3 def currentdict end");
                putEnter();
                output(" /PunchDetails exch def currentdict end");
                putEnter();
                output("setpagedevice");
                putEnter();
                output("%%EndFeature");
                putEnter();
            } else {
                output("%%BeginFeature: *FXPunch BottomPort");
                putEnter();
                output("4 dict begin");
                putEnter();
                output(" /Punch 3 def");
                putEnter();
                output(" currentpagedevice /Punch get 0 eq {/LeadingEdge 0 def} if");
                putEnter();
                output("  2 dict begin");
                putEnter();
                output("  /Type 5 def");
                putEnter();
                output("  /Position 1 def currentdict end");
                putEnter();
                output(" /PunchDetails exch def currentdict end");
                putEnter();
                output("setpagedevice");
                putEnter();
                output("%%EndFeature");
                putEnter();
           }
            break;
        case 0: // 左パンチ
            if(orientation!=0) {
                output("%%BeginFeature: *FXPunch LeftLand");
                putEnter();
                output("4 dict begin");
                putEnter();
                output(" /Punch 3 def");
                putEnter();
                output(" currentpagedevice /Punch get 0 eq {/LeadingEdge 0 def} if");
                putEnter();
                output("  2 dict begin");
                putEnter();
                output("  /Type 5 def");
                putEnter();
                output("  /Position 1 def currentdict end");
                putEnter();
                output(" /PunchDetails exch def currentdict end");
                putEnter();
                output("setpagedevice");
                putEnter();
                output("%%EndFeature");
                putEnter();
            } else {
                output("%%BeginFeature: *FXPunch LeftPort");
                putEnter();
                output("4 dict begin");
                putEnter();
                output(" /Punch 3 def");
                putEnter();
                output(" currentpagedevice /Punch get 0 eq {/LeadingEdge 1 def} if");
                putEnter();
                output("  2 dict begin");
                putEnter();
                output("  /Type 5 def");
                putEnter();
                output("  /Position 2 def currentdict end");
                putEnter();
                output(" /PunchDetails exch def currentdict end");
                putEnter();
                output("setpagedevice");
                putEnter();
                output("%%EndFeature");
                putEnter();
            }
            break;
        }
    }
    /**
     * 縦横指定
     *
     * @param direction  縦横設定
     * @param isMSSTART  出力する場合true
     */
    public void putOrientation(int direction,boolean isMSSTART) {
        // Nothing is written when isMSSTART is false.
        if(isMSSTART) {
            // direction 0 gives Port and any other value Land.
            String directionName = (direction==0)?"Port":"Land";
            output( "%%BeginFeature: *SHDF99DocOrient "+directionName);
            putEnter();
            // mark { ... } stopped pop cleartomark runs the call and, whether it fails or not,
            // drops the stopped result and anything left above the mark, so a device without that
            // dictionary carries on.
            output( "mark {");
            putEnter();
            output( "("+directionName+") /DocOrient SofhaDictFeatures /PutVal get exec");
            putEnter();
            output( "} stopped pop cleartomark");
            putEnter();
            output( "%%EndFeature");
            putEnter();
        }
    }


    /**
     * Starts from MASINE_TYPE_POSTSCRIPT and takes the id of the first exact, case-sensitive name
     * match, so unknown names act as plain PostScript and a null name throws NullPointerException.
     * Until this runs fMasineType is 0, which matches no type, so output takes the generic
     * branches.
     */
    public void setMasineType(String printerName){
        fMasineType = MASINE_TYPE_POSTSCRIPT;
        for(int i=0;i < MASINE_TYPE_NAME.length;i++){
            if(printerName.equals(MASINE_TYPE_NAME[i])){
                fMasineType = MASINE_TYPE_ID[i];
                break;
            }
        }
    }
    
    public void putStartUELforPJL(){
        output((byte)0x1b);//ESC
        output("%-12345X@PJL\r\n");
    }
    
    /**
     * Job mode line, written between the opening sequence and ENTER LANGUAGE.
     */
    public void putJOBMODEforPJL(){
        output("@PJL JOB MODE=PRINTER\r\n");
    }
    
    /**
     * The last PJL line: the bytes after it are read as PostScript, so the document header follows
     * it directly.
     */
    public void putENTERLANGUAGEforPJL(){
        output("@PJL ENTER LANGUAGE=POSTSCRIPT\r\n");
    }
    
    public void putEndUELforPJL(){
        output((byte)0x1b);//ESC
        output("%-12345X@PJL EOJ\r\n");
    }
    
    public void putSETforPJL(String values){
        // null or empty writes nothing; values is one setting after SET, encoded with the platform
        // default charset by getBytes rather than narrowed char by char.
        if(values == null || values.equals("")) return;
        output("@PJL SET ");
        output(values.getBytes());
        output("\r\n");
    }
}
