/*
 * Holds the settings and working state of an RPCS print driver. The constructor stores the
 * DriverProperties and reads them into public fields at once, clamping or deriving values such as
 * resolution ratios, image resolutions, line styles and dash patterns. Each field's initializer is
 * therefore only the fallback for a missing property. Per-page colour details live in the nested
 * PageInfo, which initializeAtPage refreshes from the current palette. Other methods map job
 * attributes to device codes through the same properties and convert points, millimetres and dpi
 * to device dots. Tables, counters and band fields are only given starting values here.
 */
package jp.co.cybelio.vfreport;

import java.awt.BasicStroke;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;

import jp.co.cybelio.image.RGBQuad;

/***
  * [クラス概要]<br>
  *
  *  RPCS専用ヘッダー定義<br>
  *
  * [対応仕様]<br>
  *
  * [備考]<br>
  *
  */
public class RPCSHeader
implements Header
{
    public static final String cvsid = "$Revision: 8.5 $";

    /**
     * Base resolution that ratio and convertDpi work from; at resolution 600, ratio is 600/400 =
     * 1.5.
     */
    public final int Y4oo = 400;
    public final double Y4ooD = 400d;
    public final int shadowGrayScale = 50;
    public final int shadowDiff = 5;
    public final int boldMode = 3; //BOLD モード
        public final int boldDiff = 2; //BOLD モード_Experimantal
    public int lineCap = -1;
    public int lineJoin = -1;
    public double miterValue = 1.0;
    /**
     * Each row is {32-bit on/off pattern, pitch}; row 0 is fixed, and rows 1 to 5 can be replaced
     * by the LineDash1 to LineDash5 properties.
     */
    public int lineDash_CommandDraw[][];
    /**
     * Float dash lengths derived in loadProperty from rows 1 to 5 of lineDash_CommandDraw.
     */
    public float lineDash_ImageDraw[][];
    public boolean useOCRB30 = true;
    public boolean useAdjust2X = false;
    public boolean useFontImage = false;
    public boolean useM9 = true;
    /**
     * The ImageBand property is given in thousands and multiplied back, so the default 100000 is
     * looked up as 100.
     */
    public int imageBand = 100000;
    public int imageResolution = 600;
    public int imageDrawResolution = 300;

    /**
     * 0 forces every quality_* value to 0, 1 keeps the initializers, and any other value reads
     * each one from its own property.
     */
    public int printQualityControl = 1;
    public int  quality_Attribute_ImageItem = 1;
    public int  quality_Attribute_ImageDraw = 1;
    //0:Mono(GrayPrint)、1:Gray(Dither7x7) ,2:RcmProfile(マゼンダ＋ブラック)
    public int  quality_GrayPrint_Image = 1;
    public int  quality_GrayPrint_Text = 3;
    public int  quality_GrayPrint_FillStroke = 0;
    //0:標準、1:Mono(△■●に点を表示) ,2:Gray(Dither7x7)
    public int  quality_Dither_Image = 0;
    public int  quality_Dither_Text = 1;
    public int  quality_Dither_FillStroke = 0;
    //2:黒＋マゼンダ
    public int  quality_RcmProfile_Image = 0;
    public int  quality_RcmProfile_Text = 0;
    public int  quality_RcmProfile_FillStroke = 0;
    //BugFix系項目
    public boolean bugFixCalcuPositionForGraphicsText;
    public boolean bugFixDrawStringForGraphicsText;
        boolean bugFixCopy;
    public boolean bugFixOptionaloutbinSelect;

    public boolean useFormOverlay = false;
    //トナー節約
    //0:なし、1:75%
    public int saveToner = 0;
    public int saveTonerType = 0;
    public boolean useFeedDir = false;
    public boolean useJimon = false;
    public int mixedDirRotation = 0;

    public int marginX = 5;
    public int marginY = 5;
    public int duplexMarginMode = 0;
    public int emulationChange = -1;
    public int spoolerAreaSize = 1000;
    public int objectSize = 500;
    public int fontSize = 500;
    public int brushSize = 40;
    public boolean correctItemOrder = true;
    public boolean correctGraphicsLineWidth = true;//Graphics2DでH/Vの点線を連続的ではなく、単独で指示時、P>nとなる線の幅となる補正を行う
    public int duplexBreaker = 0xffe;

    public int duplexBreakMargin = 0;
    public boolean bindParameter = true;

    //Javaの描画命令と、ImageBase(Motif)の描画命令のLineWeightの違いに関して
    public boolean useDefinePaint = true;

    /**
     * Kept after construction because the device lookup methods query it on every call.
     */
    private DriverProperties props;  //外部プロパティ情報
    //一時ページ情報
    public PageInfo pageInfo = new PageInfo();
    public int resolution;
    public double ratio;
    public int resRatio;

    public int DuplexMarginPJLSelect = 0;

    //0ならRGBになります
    public int PrintColorCMYK = 0;
    public int PrintColorYellow = 1;
    public int PrintColorMagenta = 1;
    public int PrintColorCyan = 1;
    public int PrintColorKeyPlate = 1;

    // 0:設定・解除無し　1:設定　2:解除
    public int SecurityPrintSetFlg = 0;

    public int PrintDirRollFlg = 0;

    // グラフィックス(jp.co.cybelio.graphics.rpcs)の出力状態
    public int fWhiteNo;

    public int fImageParttition;

    public int fImageParttitionMono;

    public ArrayList newbandNum;

    // バンドメモリーにより分割確認用
    public boolean useband;

    public Hashtable hObjectTableData = new Hashtable(); // オブジェクト圧縮情報

    // 現在登録されているオブジェクト登録情報
    public int ObjectNum; // 登録番号

    public TreeMap hFontObjectTableData = new TreeMap(); // フォントオブジェクト圧縮情報

    public int FontObjectNum; // フォントの番号

    public int ImageObjectNum; // Imageの番号

    // バンドメモリーのため
    public int[] bandborder = null;

    // バンドメモリーのカウンタ
    public int bandCounter;

    public int fBandSize = 0; // 使用済みバンドサイズ(Byte)

    // フォント読み込み用
    public int fFontCount = 0; // 登録フォント数(override会は +1)

    public int fFontID = -1;

    public Hashtable hFontIDTable = new Hashtable(); // HDDフォント名格納テーブル

    // キャラクタの座標調整用
    public int ajstX = 0, ajstY = 0;

    // 2byte対策
    public int[][] fFont = new int[1600][7]; // RPDLのIDに合わせる.

    // Fontの強弱対策
    public boolean fUseBold2;

    /***
      * コンストラクタです。
      *
      * @param props 外部プロパティ情報
      */
    public RPCSHeader(
        DriverProperties props
    )
    {
        // props must be set before loadProperty, which reads everything through it.
        this.props  = props;
        loadProperty();
    }

    /***
      * 外部情報から必要な項目を取得します。
      */
    private void loadProperty()
    {
        resolution = props.getResolution();
        ratio = resolution / Y4ooD;
        // Integer division, so 1200 dpi gives 2 and 600 dpi gives 1.
        resRatio = resolution / 600;

        spoolerAreaSize = props.getProperty("SpoolerAreaSize",spoolerAreaSize);
        objectSize = props.getProperty("ObjectSize",objectSize);
        fontSize = props.getProperty("FontSize",fontSize);
        brushSize = props.getProperty("BrushSize",brushSize);

        imageBand = props.getProperty("ImageBand",imageBand/1000)*1000;
        // Clamped between 24 and the device resolution; at 600 dpi, a value of 1200 becomes 600
        // and a value of 10 becomes 24.
        imageResolution = minMax(props.getProperty("ImageResolution",imageResolution),24,resolution);
        imageDrawResolution = minMax(props.getProperty("ImageDrawResolution",imageDrawResolution),24,resolution);

        marginX = props.getProperty("MarginX",marginX);
        marginY = props.getProperty("MarginY",marginY);
        emulationChange = props.getProperty("EmulationChange",emulationChange);
        duplexMarginMode = props.getProperty("DuplexMarginMode",duplexMarginMode);
        useM9 = props.getProperty("UseM9Compress",useM9);
        useOCRB30 = props.getProperty("UseOCRB30",useOCRB30);
        useAdjust2X = props.getProperty("UseAdjust2X",useAdjust2X);
        useFontImage = props.getProperty("UseFontImage",useFontImage);

        useFeedDir = props.getProperty("UseFeedDir",useFeedDir);
        useJimon = props.getProperty("UseJimon",useJimon);

        useFormOverlay = props.getProperty("UseFormOverlay",useFormOverlay);
        saveToner = props.getProperty("SaveToner",saveToner);
        saveTonerType = props.getProperty("SaveTonerType",saveTonerType);
        mixedDirRotation = props.getProperty("MixedDirRotation",mixedDirRotation);

        // Never below 1.0, whatever the property holds.
        miterValue = Math.max(props.getProperty("MiterValue", miterValue), 1.0);

        // This flag is read as an integer with the current default passed as 1 or 0, and any
        // nonzero value turns it on.
        correctItemOrder = props.getProperty("CorrectItemOrder",correctItemOrder?1:0)!=0;

        correctGraphicsLineWidth = props.getProperty("CorrectGraphicsLineWidth",correctGraphicsLineWidth?1:0)!=0;

        duplexBreaker = props.getProperty("DuplexBreaker", duplexBreaker );

        duplexBreakMargin = props.getProperty("DuplexBreakMargin", duplexBreakMargin );

        bindParameter = props.getProperty("BindParameter",bindParameter?1:0)!=0;

        DuplexMarginPJLSelect = props.getProperty("DuplexMarginPJLSelect",DuplexMarginPJLSelect);

        PrintColorCMYK = props.getProperty("PrintColorCMYK",0);//CMYKモードにするか　0:RGBモード
        PrintColorYellow = props.getProperty("PrintColorYellow",1);//カラープリント黄;
        PrintColorMagenta = props.getProperty("PrintColorMagenta",1);//カラープリント赤;
        PrintColorCyan = props.getProperty("PrintColorCyan",1);//カラープリント青;
        PrintColorKeyPlate = props.getProperty("PrintColorKeyPlate",1);//モノクロ黒;

        SecurityPrintSetFlg = props.getProperty("SecurityPrintSetFlg",0);//0:無し　1:設定　2:解除

        PrintDirRollFlg = props.getProperty("PrintDirRoll",0);

        lineCap = props.getProperty("LineCap", lineCap);
        // -1 means the property is unset and selects BasicStroke.CAP_ROUND.
        lineCap = (lineCap == -1 ? BasicStroke.CAP_ROUND : lineCap);

        lineJoin = props.getProperty("LineJoin", lineJoin);
        // Likewise, -1 selects BasicStroke.JOIN_MITER.
        lineJoin = (lineJoin == -1 ? BasicStroke.JOIN_MITER : lineJoin);

        // Default patterns; row 0 is never overridden because the property loop starts at 1.
        lineDash_CommandDraw = new int[][]{
                new int[]{0xFFFFFFFF,1},
                new int[]{0xFFC0FFC0,1},
                new int[]{0xFFC0FFC0,2},
                new int[]{0xFFC0FFC0,3},
                new int[]{0xFFFFF0F0,2},
                new int[]{0xFFFF8E38,2}
        };

        for(int i = 1; i < 6; i++){
            // LineDash<i> is split on commas into pattern and pitch; anything but exactly two
            // parts leaves the default row.
            String[] line = props.getProperty("LineDash" + i, (String[])null ,",");
            if(line == null || line.length != 2){
                continue;
            }
            String dashPtn = line[0];
            int pitch = Integer.valueOf(line[1]);
            // Only a pattern of exactly 32 characters with a positive pitch replaces the row.
            if(dashPtn.length() != 32 || pitch <= 0){
                continue;
            }
            int bint = 0;
            for(int j = 0; j < 32; j++){
                // Builds the int most significant bit first, so character 0 becomes bit 31, and
                // any character other than '1' counts as 0; "11" followed by thirty '0's gives
                // 0xC0000000.
                bint = (bint << 1) | ((dashPtn.charAt(j) == '1') ? 1 : 0);
            }
            lineDash_CommandDraw[i][0] = bint;
            lineDash_CommandDraw[i][1] = pitch;
        }

        lineDash_ImageDraw = new float[6][];

        for(int i = 1; i < 6; i++){
            int dash = lineDash_CommandDraw[i][0];
            int pitch = lineDash_CommandDraw[i][1];
            ArrayList<Integer> dashLen = new ArrayList<Integer>();
            int count = 0;
            // b starts at 1, so the first run recorded is always an "on" run; a pattern starting
            // with 0 gets a leading length of 0.
            int b = 1;

            for(int j = 0; j < 32; j++){
                // Tests the top bit, then the shift below brings the next bit up, visiting all 32
                // bits in the order they were built.
                int temp = ((dash & 0x80000000) == 0x00000000 ? 0 : 1);
                if(temp == b){
                    count++;
                } else {
                    dashLen.add(count);
                    count = 1;
                }
                b = temp;
                dash = dash << 1;
            }
            // The final run is added after the loop because no change of bit closes it.
            dashLen.add(count);

            int length = dashLen.size();
            lineDash_ImageDraw[i] = new float[length];
            for(int j = 0; j < length; j++){
                // Each run is scaled by pitch times 2/3; 16 ones then 16 zeros with pitch 3 gives
                // runs [16,16] and lengths [32.0,32.0].
                lineDash_ImageDraw[i][j] = (float)(dashLen.get(j) * pitch * (2d / 3d));
            }

        }

        printQualityControl = props.getProperty("PrintQualityControl",printQualityControl);

        if(printQualityControl == 0){
            quality_Attribute_ImageItem = 0;
            quality_Attribute_ImageDraw = 0;
            quality_GrayPrint_Image = 0;
            quality_GrayPrint_Text = 0;
            quality_GrayPrint_FillStroke = 0;
            quality_Dither_Image = 0;
            quality_Dither_Text = 0;
            quality_Dither_FillStroke = 0;
            quality_RcmProfile_Image = 0;
            quality_RcmProfile_Text = 0;
            quality_RcmProfile_FillStroke = 0;
        } else if (printQualityControl == 1){
            // 何もしない(初期値を使用)
        } else {
            quality_Attribute_ImageItem = props.getProperty("Quality.Attribute.ImageItem",quality_Attribute_ImageItem);
            quality_Attribute_ImageDraw = props.getProperty("Quality.Attribute.ImageDraw",quality_Attribute_ImageDraw);
            quality_GrayPrint_Image = props.getProperty("Quality.GrayPrint.Image",quality_GrayPrint_Image);
            quality_GrayPrint_Text = props.getProperty("Quality.GrayPrint.Text",quality_GrayPrint_Text);
            quality_GrayPrint_FillStroke = props.getProperty("Quality.GrayPrint.FillStroke",quality_GrayPrint_FillStroke);
            quality_Dither_Image = props.getProperty("Quality.Dither.Image",quality_Dither_Image);
            quality_Dither_Text = props.getProperty("Quality.Dither.Text",quality_Dither_Text);
            quality_Dither_FillStroke = props.getProperty("Quality.Dither.FillStroke",quality_Dither_FillStroke);
            quality_RcmProfile_Image = props.getProperty("Quality.RcmProfile.Image",quality_RcmProfile_Image);
            quality_RcmProfile_Text = props.getProperty("Quality.RcmProfile.Text",quality_RcmProfile_Text);
            quality_RcmProfile_FillStroke = props.getProperty("Quality.RcmProfile.FillStroke",quality_RcmProfile_FillStroke);
        }

        // Bit mask, for example 5 sets bits 1 and 4, turning on bugFixCalcuPositionForGraphicsText
        // and bugFixCopy.
        int bugFix = props.getProperty("BugFix",0);

        bugFixCalcuPositionForGraphicsText = ((bugFix & 1) != 0);
        bugFixDrawStringForGraphicsText = ((bugFix & 2) != 0);
        bugFixCopy = ((bugFix & 4) != 0);
        // Inverted, so this flag is on unless bit 8 is set; with BugFix absent (0) it is on.
        bugFixOptionaloutbinSelect = ((bugFix & 8) == 0); //ビット8が立っていなければ有効
    }

    /***
      * 最小値,最大値ガードをかけます。
      *
      *
      */
    private static int minMax(int value,int min,int max)
    {
        // When max is below min, for example a resolution under 24, the result is max.
        return Math.min(max,Math.max(min,value));
    }

    /***
      * ページ単位で初期化します。
      *
      * @param colorMode カラーモード
      * @param palette パレットマップ
      */
    public void initializeAtPage(
        boolean colorMode,
        int [][] palette
    )
    {
        // Palette handling is left to PageInfo; this only forwards the page's mode and palette.
        pageInfo.initialize(colorMode,palette);
    }

    /***
      * OutPutBin属性をデバイスに変換して取得します。
      *
      */
    public int getOutputBinDevice(int o)
    {
        // The lookup gets -1 as its fallback; getPaperTypeDevice below uses 0 instead.
        return props.getOutputBinDevice(o,-1);
    }

    /***
      * StaplePoint属性をデバイスに変換して取得します。
      *
      */
    public int getStapleDevice(int o)
    {
        return props.getStapleDevice(o,-1);
    }

    /***
      * PunchHole属性をデバイスに変換して取得します。
      *
      */
    public int getPunchDevice(int o)
    {
        return props.getPunchDevice(o,-1);
    }

    /***
      * Sort属性をデバイスに変換して取得します。
      *
      */
    public int getSortDevice(int o)
    {
        return props.getSortDevice(o,-1);
    }

    /***
      * Tray属性をデバイスに変換して取得します。
      *
      */
    public int getTrayDevice(int o)
    {
        return props.getTrayDevice(o,-1);
    }

    /***
      * PaperType属性をデバイスに変換して取得します。
      *
      */
    public int getPaperTypeDevice(int o)
    {
        return props.getPaperTypeDevice(o,0);
    }

    /***
      * TrayDir属性をデバイスに変換して取得します。
      *
      */
    public String getTrayDir(int o)
    {
        // Key is "Tray<o>FD", for example "Tray2FD" for o=2; an absent key yields "".
        return props.getProperty("Tray"+o+"FD", "");
    }

    /***
      * 指定された解像度、Graphics2Dかどうかを判定、比率を返します。
      *
      */
    public double getMetricsRatio(boolean isGraphics2D)
    {
        // imageDrawResolution 300 gives 0.75 for Graphics2D; any other caller gets a fixed 0.54
        // whatever the resolution.
        double ratio = imageDrawResolution / 400d;
        if(!isGraphics2D){
            ratio = 0.54d;
        }

        return ratio;
    }

    /***
      * 外部指定のdpiと入力dpiの間の変換を考慮したdpiを返却します。
      *
      */
    public int convertDpi(int dpi)
    {
        return UnitConverter.convertDpi(dpi,Y4oo,resolution);
    }

    /***
      * 外部指定のdpiとpoint単位の間の変換を行ったdot単位での座標、幅・高さを返します。
      *
      */
    public double pointToDot(double point)
    {
        // 72 points per inch, so 12 pt at 600 dpi is 100 dots.
        return resolution * point / 72d;
    }

    /***
      * 外部指定のdpiとmm単位の間の変換を行ったdot単位での座標、幅・高さを返します。
      *
      */
    public double mmToDot(double mm)
    {
        // 25.4 mm per inch, so 10 mm at 600 dpi is about 236.2 dots.
        return resolution * mm / 25.4d;
    }

    /***
      * 設計書の必要性に基づき作成したページ情報となるテンポラリクラスです。
      *
      * [クラス概要]<br>
      *
      * [対応仕様]<br>
      *
      * [備考]<br>
      *
      */
    public static class PageInfo
    {
        public boolean colorMode;
        public int[][] palette;
        public int whiteNo = 0;
        public int blackNo = 0;

        public void initialize(
            boolean colorMode,
            int [][] palette
        )
        {
            this.colorMode = colorMode;
            this.palette = palette;
            // In colour mode only exact white (255,255,255) and black (0,0,0) entries count; the
            // last match wins, and index 0 is kept when none matches.
            if(colorMode){
                whiteNo = 0;
                blackNo = 0;
                for(int i = 0; i < palette.length; i++){
                    int[] rgb = palette[i];
                    if(rgb[0] == 255 && rgb[1] == 255 && rgb[2] == 255){
                        whiteNo = i;
                    } else if(rgb[0] == 0 && rgb[1] == 0 && rgb[2] == 0){
                        blackNo = i;
                    }
                }
            } else {
                whiteNo = 0;
                blackNo = 0;
                for(int i = 0; i < palette.length; i++){
                    int[] rgb = palette[i];
                    // In monochrome mode only the first component is examined: 0 is taken as white
                    // and 255 as black, the last match again winning.
                    if(rgb[0] == 0){
                        whiteNo = i;
                    } else if(rgb[0] == 255){
                        blackNo = i;
                    }
                }
            }

        }

        public RGBQuad getRgb(int colorNo){
            // An out-of-range index falls back to entry 0; palette must have been set by
            // initialize first.
            colorNo = colorNo >= 0 && colorNo < palette.length ? colorNo : 0;
            // The byte cast keeps the low 8 bits, so 255 becomes byte -1 with bit pattern 0xFF.
            return new RGBQuad((byte)palette[colorNo][0], (byte)palette[colorNo][1], (byte)palette[colorNo][2]);
        }
    }
}
