/*
 * Holds a print job's settings and running state as public fields and declares no methods, so the
 * code that writes and the code that reads printer output share one mutable object through direct
 * field access. It covers resolution and buffer sizes, current drawing and text attributes, object
 * and font registration tables, band bookkeeping, and feature switches, most of which default to
 * false. Fields not initialised here start at the Java defaults of 0, false or null.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * 内部的なヘッダーを扱うクラス
 * 
 */
public class RPCSHeader implements jp.co.cybelio.vfreport.Header {
    /** Revision管理用文字列 */
    public static final String cvsid = "$Revision: 5.0 $";

    public int fResolution;

    public boolean fUseIBMExtCode; // IBM拡張漢字使用フラグ

    public int fSpooler;

    public int fObjectSize;

    public int fFontSize;

    public int fBrushSize;

    public boolean fPrintMode;

    public boolean fColorInfo; // 16/256色カラーモードの時にTrue

    public byte fLineCap; // 線端

    public byte fLineJoin; // 線の結合

    public double fMiterValue; // 進出限界

    public double fGamma; // ガンマ値

    // モノクロ時バンド出力時に使用
    public int fMarginX; // 左マージン

    public int fMarginY; // 上マージン

    public int fObjectID;

    public int fBandNo;

    // カレント情報
    public int fCurColor;

    public int fCurColor2;

    public int fCurLineKind; // 線種

    public int fCurLineWidth; // 線幅

    public int fCurBoxOutline; // 輪郭線

    public int fCurBoxDrawMode; // 作画モード

    public int fCurBoxGrayLevel; // 網点面積率

    public int fCurBoxPaint;

    public int fCurTextFont;

    public int fCurTextRoll;

    public int fCurTextFontRoll;

    public int fCurTextDir;

    public int fWhiteNo;

    public boolean fJobStartCmd;

    public int fImageParttition;

    public int fImageParttitionMono;

    // エミュレーションが変更されたか
    public int fEmulationChange;

    // ROP3モードのObject
    public byte fRop3Mode; // 0xCC=通常 0x66=XOR 0x99=XNOR 0xff=BLACK 0x00=WHITE.

    // 両面印刷とぢしろ値、机との左端距離
    // ヘッダーから取得するときに使う。
    public int fDuplexMarginMode; // 0=指定なし 1=上 2=左

    // IMAGEとFONTのROP3コード
    public static final byte ROP3_IMAGE = (byte)0x98;

    public static final byte ROP3_FONT = (byte)0xcc;

    public boolean useAdjust2X;

    // ユーザー定義パターンの数
    public static final int PAINT_PATTERN_NUM = 24;

    public static final int FONT_WIDTH = 0;

    public static final int FONT_HEIGHT = 1;

    public static final int FONT_OFFSETX = 2;

    public static final int FONT_OFFSETY = 3;

    /**
     * The DEFAULT_ values are instance fields, not static final constants, so each header carries
     * its own copy, which can be changed.
     */
    public int DEFAULT_SPOOL = 3000;

    public int DEFAULT_OBJECT = 500;

    public int DEFAULT_FONT = 500;

    public int DEFAULT_BRUSH = 40;

    // IMAGEオブジェクトをバンド形式に分割して出力する場合の
    // 横サイズ(RPDLビットマップ単位=8dot)
    // 注：CS側はこのバンド形式を認識出来ないので印刷結果に影響はない
    public static final int IMAGE_PART_WIDTH = 100;

    // IMAGEオブジェクトをバンド形式に分割して出力する場合の
    // 縦サイズ
    public static final int IMAGE_PART_HEIGHT = 100;

    public byte[] data; // 文字列バッファ

    public int[][] bandNum;

    /**
     * These raw ArrayList fields are null until assigned and hold untyped entries that readers
     * must cast.
     */
    public ArrayList newObjNum;
    public ArrayList newbandNum;

    // バンドメモリーにより分割確認用
    public boolean useband;

    /**
     * Hashtable rejects null keys and null values with NullPointerException.
     */
    public Hashtable hObjectTableData = new Hashtable(); // オブジェクト圧縮情報

    // 現在登録されているオブジェクト登録情報
    public int ObjectNum; // 登録番号
    /**
     * Both TreeMaps keep their keys sorted, so iteration follows key order; the keys must be
     * mutually comparable or insertion throws ClassCastException.
     */
    public TreeMap hFontObjectTableData_ = new TreeMap(); // フォントオブジェクト圧縮情報

    public TreeMap hFontObjectTableData = new TreeMap(); // フォントオブジェクト圧縮情報

    public int FontObjectNum; // フォントの番号

    public int ImageObjectNum; // Imageの番号

    // バンドメモリーのため
    public int[] bandborder = null;

    // バンドメモリーのカウンタ
    public int bandCounter;

    public int fBandSize = 0; // 使用済みバンドサイズ(Byte)

    // マスクビットのbit数
    public int mask;

    // フォント読み込み用
    public int fFontCount = 0; // 登録フォント数(override会は +1)

    /**
     * Stays -1 until a font ID is assigned, while fFontCount starts at 0.
     */
    public int fFontID = -1;

    public Hashtable hFontIDTable = new Hashtable(); // HDDフォント名格納テーブル

    // ヘッダに記述するべき内容
    // 3=short形式
    // 4=1200dpi
    public double res = 3.0;

    // キャラクタの座標調整用
    public int ajstX = 0, ajstY = 0;

    // !!!!!!!!!以下デバッグ用!!!!!!!
    // Imageのデバッグ用
    public boolean imagedebug = false;

    // バイナリーをASCII形式に変えるときに使用
    public boolean usemask = true;

    public int blk = 0;

    // 外字を含むフォントのみ画像に変換する
    public boolean useFontImage = false;

    // M9用
    public boolean useM9 = false;

    // JIMON4のCDC3モード
    public boolean Jimon4cdc3 = false;

    // JIMONで新しいラスターコマンドを使用する場合
    public String fJimonNew = "";

    // JIMON01の場合にRPDLファイルを分けるのを1つにまとめる。
    public boolean jimon1 = false;

    // Jimonで使います
    public boolean useJimon = false;

    // フォントを全部MS PGothicにする
    public boolean usePFontImage = false;

    // OCRBフォントを全部背番号用にする
    public boolean useOCRBImage = false;

    // 分割データが扱うオブジェクトデータの最大サイズを設定する
    public int MAXOBJSIZE = 0xffff; // デフォルト 64k

    // 2byte対策
    public int[][] fFont;
    {
        // Instance initialiser: every header allocates a 1600 by 7 int table at construction, with
        // all entries zero.
        fFont = new int[1600][7]; // RPDLのIDに合わせる.
    }

    // フォント用のオブジェクトID
    public int MAX_OBJ = 10;

    // フォント内のOCRB30の表示対策用
    public boolean useOCRB30 = false;

    // Fontの強弱対策
    public boolean fUseBold2;

    // パンチ位置を指定
    public int nPunchPos = 0;

    // A3 A5 B4 B5 ハガキ
    public boolean fPaperSizeTbl2 = false;

    /**
     * Starts false, like the other switches declared above it.
     */
    public boolean fUseFeedDir = false;

}
