/*
 * Builds LIPS printer command byte sequences and writes them to the VfrSpooler held in out;
 * methods append their commands and return, leaving the order of a job to the caller. Text-mode
 * and setup commands are CSI sequences of decimal fields joined by ';' and closed by final
 * letters. Vector-mode commands are an opcode, parameters packed by vectorModeParameter, and IS2.
 * Job settings are '@PJL' lines ended by CR LF. Three pieces of shared state tie calls together:
 * setTextModeResolution fixes a vertical offset that text positioning subtracts or vector drawing
 * adds, setTextColorV records the colour that setTextDecolationVector reuses for outlines, and the
 * first startCpca replaces out with a CPCA wrapper that carries all later output.
 */
package jp.co.cybelio.vfreport;

/**
 * <DL COMPACT>
 *   <DT>ＬＩＰＳ I V ＰＬＵＳの基本プリミティブクラス(Internal Class)</DT>
 * </DL>
 *
 */
abstract class LIPS4PrimitiveDriver {
    public static final String cvsid = "$Revision: 5.5 $";

    /* 基礎的なキャラクタ */
    protected final static byte ESC = 0x1b;
    protected final static byte FS  = 0x1c;
    protected final static byte CR  = 0x0d;
    protected final static byte LF  = 0x0a;
    protected final static byte FF  = 0x0c;
    protected final static byte IS1 = 0x1f;
    /**
     * Terminator of vector-mode commands: the vector methods below end their packed parameters
     * with it, and the pattern-registration methods write their raw payload bytes after it.
     */
    protected final static byte IS2 = 0x1e;
    protected final static byte SP  = 0x20;

    /* 制御シーケンス */
    protected final static byte[] CSI = { ESC, (byte)'[' };
    /**
     * SI, SO, LS2 and LS3 are the ISO 2022 locking shifts that invoke G0, G1, G2 and G3 into GL;
     * callCharSetTableToGL and writeTextVector choose one by set number.
     */
    protected final static byte[] SI  = { 0x0f };
    protected final static byte[] SO  = { 0x0e };
    protected final static byte[] LS2 = { ESC, 'n' };
    protected final static byte[] LS3 = { ESC, 'o' };

    /**
     * Destination of all bytes. Both output() and the direct out.write calls read this field at
     * call time, so once startCpca replaces it, every later write goes through the CPCA wrapper.
     */
    private   VfrSpooler          out;
    /**
     * Null until the first startCpca. endCpca checks for null but setCpcaDocumentChange does not,
     * so that method needs startCpca to have run.
     */
    private   CPCA                cpcaOut = null;

    /**
     * Vertical offset chosen by the cell mode in setTextModeResolution. It stays 0 until that
     * method is called, so before it both getters return 0.
     */
    private   int                 upperTextOffset;
    /**
     * Copy of mod_Hmi. Non-zero sends the offset to vector drawing through getUpperTextOffset;
     * zero sends it to text positioning through getUpperTextOffsetReverse.
     */
    private   int                 useUpperOffset;
    /**
     * Last colour passed to setTextColorV, reused as outline colour by setTextDecolationVector; it
     * is 0 if setTextColorV was never called.
     */
    private   int                 textColor       = 0;

    /**
     * Exactly one of this and getUpperTextOffsetReverse returns the offset. After
     * setTextModeResolution(0, s, 1) this returns 151 and the reverse returns 0, so drawLine adds
     * 151 to y while setTextAbsolutePosition leaves y alone. With mod_Hmi 0 the roles swap.
     */
    public int getUpperTextOffset() {
        return  useUpperOffset == 0 ? 0 : upperTextOffset;
    }
    /**
     * Called only by setTextAbsolutePosition, which subtracts the value from y.
     */
    public int getUpperTextOffsetReverse() {
        return useUpperOffset == 0 ? upperTextOffset : 0;
    }

    /**
     *  出力先オブジェクトにデータを出力する
     */
    public void output(byte b) {
    	out.write(b);
    }

    /**
     *  出力先オブジェクトにデータを出力する
     */
    public void output(byte[] b) {
    	out.write(b, 0, b.length);
    }

    /**
     * The cast keeps only the low 8 bits of the char; the callers in this class pass ASCII command
     * letters and separators.
     */
    protected void output(char b) {
        output((byte)b);
    }

    /**
     * Writes the decimal digits as ASCII bytes, so 41 becomes '4','1' and -3 becomes '-','3'. This
     * is how startLipsJob places its job number.
     */
    protected void output(int i) {
        String s = String.valueOf(i);
        int len = s.length();
        for(int j=0;j<len;j++){
            output((byte)s.charAt(j));
        }
    }

    /**
     * Each char is cut to its low byte, so a character above U+00FF loses its high byte; the
     * command text built here is ASCII.
     */
    protected void output(String s) {
        int len = s.length();
        for(int i=0;i<len;i++) {
            output((byte)s.charAt(i));
        }
    }
    //-----------------------------------------------
    public void FF(){output(FF);}
    public void CR(){output(CR);}
    public void LF(){output(LF);}


    /**
     * <DL COMPACT>
     *  <DT>ＬＩＰＳＩＶ/ＰＬＵＳ プリマティブクラスのコンストラクタ</DT>
     * </DL>
     *
     * @param out 出力先
     */
    public LIPS4PrimitiveDriver(VfrSpooler out) {
        // out is stored as given, and nothing is written until a command method is called.
        this.out = out;
    }

    //-----------------------------------------------

    /***************************************************************/
    /**************************************************************
    /************************ 共通定義 ****************************
    /**************************************************************
    /**************************************************************/
    // 0～255 の範囲
    private static int convertColor(int c) {
        // Scales 0–255 onto 0–1000 with truncating integer division: 255 → 1000, 128 → 128000/255
        // = 501, 1 → 3. Values outside 0–255 are scaled the same way, with no clamping.
        return ((c * 1000) / 255);
    }

    /**************************************************************
    /***************** リセット、コントロール系 *******************
    /**************************************************************/

    /*--------------------------------------------------------------
     ソフトウェアリセット

        (implements DriverFunction interface)

        ソフトウェアリセットを行う。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void softwareReset() {
        // Fixed ESC '<'. Like the other fixed sequences it is written straight to out, so after
        // startCpca it also passes through the CPCA wrapper.
        byte b[] = { ESC, '<' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     パラメータリセット

        (implements DriverFunction interface)

        パラメータリセットを行う。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void parameterReset() {
        byte b[] = { ESC, '=' };
    out.write(b, 0, b.length);
    }

    /**
     * Encodes a set code for setGraphicSetToGL_Han. A code in 0x30–0x7e is sent as its own single
     * byte. Otherwise bits 8–11 and 4–7, when present, become nibble+0x20, and the lowest nibble
     * becomes nibble+0x30. Bytes fill bb from its end, and the result is copied from the first
     * used slot, so the byte written last comes first: 0x7f gives {0x3f, 0x27} and 5 gives {0x35}.
     * Bits above 0xfff are dropped.
     */
    public static byte[] convertGraphicSetNumber_Han(int i) {
        byte[] bb = new byte[16];
        byte[] result;
        int count=0;
        if(i>=0x30 && i<=0x7e) {
            count++;
            bb[16-count] = (byte)i;
        } else {
            if(i>0xff){
                count++;
                bb[16-count] = (byte)(((0xf00&i) >> 8) + 0x20);
                i = i & 0xff;
            }
            if(i>0xf) {
                count++;
                bb[16-count] = (byte)(((0xf0&i) >> 4) + 0x20);
                i = i & 0xf;
            }
            count++;
            bb[16-count] = (byte)((byte)i + 0x30);
        }
        result  = new byte[count];
        for(int j=0;j<count;j++){
            result[j] = bb[(16-count)+j];
        }
        return result;
    }

    /**
     * Codes 0xb0–0xfe map to the single byte i-0x80, so 0xb0 → 0x30. Any other value is sent as
     * hex nibbles, most significant first. Each nibble gets +0x20 except the lowest, which gets
     * +0x30 and closes the number: 0x123 → {0x21, 0x22, 0x33}, 0 → {0x30}.
     */
    public static byte[] convertGraphicSetNumber_Zen(int i) {
        if(0xb0<=i && i<=0xfe) { return new byte[] { (byte)(i - 0x80) }; }

        byte[] bb;
        int ii = i;
        int j = 0;

        // Counts nibbles, and the do-while counts 0 as one nibble. i must be non-negative: >>
        // keeps the sign bit, so a negative value never reaches 0.
        do {
            ii = ii >> 4;
            j++;
        } while(ii!=0);

        bb = new byte[j];
        ii = i;
        for(int k=0;k<j;k++) {
            bb[j-1-k] = (byte)((ii & 0xf) + ( (k==0) ? 0x30 : 0x20 ));
            ii = ii >> 4;
        }
        return bb;
    }


    /**************************************************************
    /**********初期化処理系と文字送り【文字座標】*****************
    /**************************************************************/

    /*--------------------------------------------------------------
     テキストモード開始

        (implements DriverFunction interface)

        テキストモードで印刷するときに、その条件をカットオフし、フォン
      ト選択に関するパラメータを初期化する。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    /**
     *  テキストモードを開始します。このメソッドは再初期化コマンドを含ん
     *  でいません。
     *
     */
    public void startTextMode() {
        byte b[] = { ESC, '%', '@' };
    out.write(b, 0, b.length);
    }

    /**
     * Sends CSI 0&}. The vector-mode methods further down carry no CSI prefix; each is an opcode,
     * packed parameters and IS2, and enterTextMode and vectorModeToTextMode send the vector-syntax
     * '}p' command.
     */
    public void enterVectorMode() {
        byte b[] = { ESC, '[', '0', '&', '}' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     ＪＯＢ開始処理

        (implements DriverFunction interface)

        ＪＯＢ開始処理を行う。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    /**
     *  プリンタ言語に切り替えるためのエスケープコマンドを出力します。
     *  (デフォルト状態は、独自コマンド仕様の言語モードです。)
     *
     *  @param jobNumber ＰＪＬコマンドに引き渡すパラメータ。
     */
    public void startLipsJob(int jobNumber) {
        // Frames the job number between two fixed halves: job 3 gives ESC P41;3;1J ESC \.
        byte b[] = { ESC, 'P', '4', '1', ';' };
        byte c[] = { '1', 'J',  ESC, '\\' };

        output(b);
        output(jobNumber);
        output(';');
        output(c);
    }


    /*--------------------------------------------------------------
     ＪＯＢ終了処理

        (implements DriverFunction interface)

        ＪＯＢ終了処理を行う。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void finishLipsJob() {
        // Uses the same ESC P … ESC \ framing as startLipsJob, with the single field 0J.
        byte b[] = { ESC, 'P', '0', 'J', ESC, '\\' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     ジョブデフォルトカラーを設定する

        (implements DriverFunction interface)

        ＪＯＢデフォルトの色を設定する。

     Ｐａｒａｍｅｔｅｒ
         color          出力色
     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setJobColorMode(int color) {
        // Any non-zero color changes the field byte from '0' to '1', so only two sequences exist:
        // ESC[0"p and ESC[1"p.
        byte b[] = { ESC, '[', '0', '"', 'p' } ;
        if (color != 0) {
            b[2] = '1' ;
        }
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     用紙カセット選択

        (implements DriverFunction interface)

        <>で装着された用紙カセットを選択する。

     Ｐａｒａｍｅｔｅｒ
         cassette       0,1,2,3,..8 この数値
                        を<スロットNo>に渡す。

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setCassetteMode(int cassette) {
        // ESC[<n>q with n in decimal, for example cassette 2 → ESC[2q. There is no range check.
        output(CSI);
        output(Integer.toString(cassette));
        output('q');
    }


    /*--------------------------------------------------------------
     用紙の大きさ選択

        (implements DriverFunction interface)

        選択されたカセットから排出される用紙の大きさを選択する。

     Ｐａｒａｍｅｔｅｒ
         paperSize      用紙サイズ番号。
                        0      : 用紙サイズ未定
                        1      : Ａ３
                        2      : Ｂ４
                        3      : Ａ４
                        ４～１１ : 予約番号
                        １２    : ８Ｗ×１１Ｈ
                        １３    : ９Ｗ×１１Ｈ
                        １４    : ７Ｗ×１０Ｈ
                        ８０    : パラメータ２に大きさ
                                  を追加指定
                        ８１～  :
                        １０４  : 登録用紙番号
                        １０５  : フリーサイズ
                        １０６～ :
                        １９０  : フリーサイズ
                        １９１～
                        ２０４  : 登録用紙脚付き
                        ２０５  : フリーサイズ脚付き
                        ２０６～
                        ２５４  : 登録用紙裏半回転
                        ２５５  : フリーサイズ裏半
     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void selectPageFormat(int paper, int width, int height, boolean is4096) {
        /* パラメータが 80 未満であれば、２番目のパラメータは存在しない */
        if (paper< 80) {
            // Below 80 no size fields are sent. With is4096 the three ';' leave fields 2 and 3
            // empty, so the four zeros land in fields 4–7, the same slots as in the else branch:
            // paper 3 gives ESC[3;;;0;0;0;0p.
            output((byte) 0x1b);
            output((byte)'[');
            output(Integer.toString(paper));

            if (is4096 == true) {
                output(';');
                output(';');
                output(';');
                output("0");
                output(';');
                output("0");
                output(';');
                output("0");
                output(';');
                output("0");
            }

            output((byte)'p');
        } else {
            // Papers from 80 upward carry width and height in fields 2 and 3: paper 80 with 2100
            // and 2970, without is4096, gives ESC[80;2100;2970p.
            output((byte) 0x1b);
            output((byte)'[');
            output(Integer.toString(paper));
            output(';');
            output(Integer.toString(width));
            output(';');
            output(Integer.toString(height));

            if (is4096 == true) {
                output(';');
                output("0");
                output(';');
                output("0");
                output(';');
                output("0");
                output(';');
                output("0");
            }

            output((byte)'p');
        }

    }


    /*--------------------------------------------------------------
     Ｓｈｉｆｔ－ＪＩＳコードへ設定

        (implements DriverFunction interface)

        テキストモードにおいて、選択するキャラクタセットをＳｈｉｆ
      ｔ－ＪＩＳコードへ切り替える。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void startShiftJIS() {
        byte b[] = { ESC, '%', '0' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     基本文字解像度、ＨＭＩ設定

        (implements DriverFunction interface)

        テキストモードのキャラクタセルサイズを決定する。（ＰＪＬ３
      ＤＭＳ７対応用）

     Ｐａｒａｍｅｔｅｒ
         BasicMode  整数  ０～３
                          ０：１０．５×２４
                          ２：１６×３２
                          ６：３２×３２
                          ？６：５３．３×４８
         size       整数  ５０～２５０のＰＪＬ
                          ワーク対応。
         mod_Hmi    ほかの値。DMS7でのＨＭＩ
                          の文字サイズ変更を行う
                          かどうか

     ＜制限事項＞
         DMS7限定の初期値
    --------------------------------------------------------------*/
    public void setTextModeResolution(int mode, int size, int mod_Hmi) {
        String s;

        // Stored so that later coordinate calls know where the offset set below applies: to vector
        // drawing if non-zero, to text positioning if zero.
        this.useUpperOffset = mod_Hmi;

        // Mode 0 → field '2' with offset 151, mode 1 → '6' with 5334, mode 2 → '?6' with 533, and
        // any other value → '?7;size' with an offset scaled from size.
        if (mode == 0) {
            s    = "2";
            upperTextOffset = 151;
        } else if (mode == 1) {
            s    = "6" ;
            upperTextOffset = 5334;
        } else if (mode == 2) {
            s    = "?6";
            upperTextOffset = 533;
        } else {
            s    = "?7;" + Integer.toString(size);
            // The offset scales with size: size 300 → 63*300/300 = 63, and size 150 → 9450/300 =
            // 31 after truncation.
            upperTextOffset = 63 * size / 300;

        }

        // The space is the intermediate byte before the final 'I': mode 3 with size 300 →
        // ESC[?7;300 I.
        s += " ";

        output(CSI);   //CSI
        output(s);
        output((byte)'I');
    }

    /*--------------------------------------------------------------
     基本文字解像度、ＨＭＩ設定（ＬＩＰＳIII対応用）

        (implements DriverFunction interface)

        テキストモードのキャラクタセルサイズを決定する。（ＰＪＬ３
      対応用）

     Ｐａｒａｍｅｔｅｒ
         BasicMode  文字列  0,6,?6,?70

     ＜制限事項＞
         IIIsx対応
    --------------------------------------------------------------*/
    public void setTextModeResolutionLIPS3(String s) {
        // The caller supplies the cell field text directly. Unlike setTextModeResolution this
        // leaves upperTextOffset and useUpperOffset untouched, so offsets from an earlier call
        // stay in force.
        s += " ";
        output(CSI);
        output(s);
        output((byte)'I');
    }


    /*--------------------------------------------------------------
     文字配置が文字セルモードに移行

        (implements DriverFunction interface)

        文字の配置が文字セルモードへ移行する。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void enterTextPositionModeToSizedMode() {
    byte b[] = { ESC, '[', '1', '1', 'h' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     行送りが有効に

        (implements DriverFunction interface)

        LF実行時や、文字改行時に、行末端に達した際に自動的に次行へ
      の移動を有効にする

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void enableAutomaticLineFeed() {
    // For field ?1, 'h' enables and 'l' (in disableAutomaticLineFeed) disables.
    byte b[] = { ESC, '[', '?', '1', 'h' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     行送りが無効に

        (implements DriverFunction interface)

        LF実行時や、文責改行時に、行末端に達した際に自動的に次行へ
      の移動を無効にする

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void disableAutomaticLineFeed() {
    byte b[] = { ESC, '[', '?', '1', 'l' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     改行が有効に

        (implements DriverFunction interface)

        LF実行時や、文責改行時に、行末端に達した際に自動的に改行を
      行うように設定する。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void enableAutomaticFormFeed() {
    // For field ?2 the letters are paired the other way: this method sends 'l' and
    // disableAutomaticFormFeed sends 'h'.
    byte b[] = { ESC, '[', '?', '2', 'l' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     改行が無効に

        (implements DriverFunction interface)

        LF実行時や、文責改行時に、行末端に達した際に自動的に改行を
      行うに設定する。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void disableAutomaticFormFeed() {
    byte b[] = { ESC, '[', '?', '2', 'h' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     用紙片面・両面設定（初期化）

        (implements DriverFunction interface)

        片面を選択する。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setSingleFace() {
    // Mode 0 with final #x. setDoubleFace uses mode 2 and adds the binding as a second field.
    byte b[] = { ESC, '[', '0', '#', 'x' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     用紙両面とじかた設定

        (implements DriverFunction interface)

        両面を選択し、とじかたを設定する。

     Ｐａｒａｍｅｔｅｒ
         bind     0  長辺とじ
                  1  短辺とじ

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setDoubleFace(int bind) {
        // Only the first character of the decimal string is used. bind 0 → ESC[2;0#x and bind 1 →
        // ESC[2;1#x, but 12 would send just '1' and -1 just '-', so bind must be 0–9.
        byte[] c = Integer.toString(bind).getBytes();
        byte b[] = { ESC, '[', '2', ';', c[0], '#', 'x' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     目的の面へ

        (implements DriverFunction interface)

        目的の面へ設定する。

     Ｐａｒａｍｅｔｅｒ

     ＜制限事項＞
    --------------------------------------------------------------*/
    public void setTargetFace(int face) {
        // Same single-character rule as setDoubleFace: face must be 0–9 to be sent whole.
        byte[] c = Integer.toString(face).getBytes();
        byte b[] = { ESC, '[', c[0], '#', 'z' };
    out.write(b, 0, b.length);
    }

    /*--------------------------------------------------------------
     とじしろ設定

        (implements DriverFunction interface)

        ＤＭＳ７のとじしろ設定用

     Ｐａｒａｍｅｔｅｒ
         tA  tB
     ＜制限事項＞
         ＤＭＳ７
    --------------------------------------------------------------*/
    public void setBindingMargin(int tA, int tB) {
        // Both values go out in decimal: 1 and 100 → ESC[1;100#w.
        output(CSI);
        output(Integer.toString(tA));
        output(';');
        output(Integer.toString(tB));
        output((byte)'#');
        output('w');
    }


    /*--------------------------------------------------------------
     テキストモード制御１

        (implements DriverFunction interface)

        テキストモードで印刷するときに、その条件をカットオフし、フォン
      ト選択に関するパラメータを初期化する。

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void callCharSetTableToGL(int number) {
        // 0–3 pick SI, SO, LS2 and LS3; any other number falls back to SI (G0).
        switch(number) {
           case 0: output(SI);  break;
           case 1: output(SO);  break;
           case 2: output(LS2); break;
           case 3: output(LS3); break;
           default: output(SI); break;
        }
    }


    /*--------------------------------------------------------------
     キャラクタセットを設定

        (implements DriverFunction interface)

        キャラクタコードでキャラクタセットを設定する。

     Ｐａｒａｍｅｔｅｒ
         gNo   0,1,2,3 を与える。
         code  キャラクタコード

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setGraphicSetToGL_Han(int gNo, int code) {
        // gNo indexes this table of four intermediate bytes, so it must be 0–3 or the array access
        // throws. Code 0x42 lies within 0x30–0x7e, so gNo 1 gives ESC ) B.
        byte[] t = {'(',')','*','+'};
    output(ESC);
        output(t[gNo]);
        output(convertGraphicSetNumber_Han(code));
    }

    public void setGraphicSetToGL_Zen(int gNo, int code) {
        // Adds '$' before the intermediate byte and encodes code by the Zen rules: gNo 0 with code
        // 0xb0 gives ESC $ ( followed by 0x30.
        byte[] t = {'(',')','*','+'};
    output(ESC);
    output('$');
        output(t[gNo]);
        output(convertGraphicSetNumber_Zen(code));
    }


    /*--------------------------------------------------------------
     テキスト表示属性変更

        (implements DriverFunction interface)

        文字の表示属性を設定する。

     Ｐａｒａｍｅｔｅｒ
         italic      イタリック
         componentPattern  合成文字
         stroke      白抜き
         bright      明朝体・ゴシック体(有効文字のみ)
         vertical    縦倍角
         horizontal  横倍角
         halfSize    半角。
         lateralRotation 横向き
         aspectRatioMode 縦横比モード

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setTextDecorationAttribute(int italic,int componentPattern,
        int stroke,int bright,int vertical,int horizontal,int halfSize,
        int lateralRotation, int aspectRatioMode)
        {
        // All nine values are sent in parameter-list order, separated by ';' and closed by %}. A
        // zero is written as '0' and never omitted.
        output(CSI);
        output(Integer.toString(italic));
        output(';');
        output(Integer.toString(componentPattern));
        output(';');
        output(Integer.toString(stroke));
        output(';');
        output(Integer.toString(bright));
        output(';');
        output(Integer.toString(vertical));
        output(';');
        output(Integer.toString(horizontal));
        output(';');
        output(Integer.toString(halfSize));
        output(';');
        output(Integer.toString(lateralRotation));
        output(';');
        output(Integer.toString(aspectRatioMode));
        output('%');
        output('}');
    }

    /*--------------------------------------------------------------
     キャラクタ選択

    --------------------------------------------------------------*/
    public void selectCharSetByName(String name) {
        // Frames name between ESC P z and ESC \. name is written one byte per char, so it arrives
        // unchanged only if every character is at or below U+00FF.
        output(ESC);
        output('P');
        output('z');
        output(name);
        output(ESC);
        output('\\');

    }


    /*--------------------------------------------------------------
     線の太さ設定

        (implements DriverFunction interface)

        フォントの線の太さを変更する。

     Ｐａｒａｍｅｔｅｒ
         strokePitch    0 から６３の範囲
                        ０、１：０．５dot
                        ０：垂直・水平、
                        １：斜め
         num            strokePitch 指定の文字数⇒ DMS7V4.xでの対応

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setStrokeWeight(int strokePitch, int num) {
        output(CSI);
        int counter = 0;
        String s = Integer.toString(strokePitch);

        // Writes strokePitch num times joined by ';', with no trailing ';': pitch 2 and num 3 →
        // ESC[2;2;2m. A num of 0 or less writes ESC[m.
        while(counter < num ) {
            output(s);
            counter++;
            if(counter >= num ) { break; }
            output(';');
        }
        output('m');
    }

    /**************************************************************
     /**************** フォント選択系ドライバ ******************
     /**************************************************************/
    /*--------------------------------------------------------------
     フォント選択

        (implements DriverFunction interface)

        フォント、フォントに対するスタイルを選択する。

     Ｐａｒａｍｅｔｅｒ
         driverFace   全角：0,1,3,4..28（宋朝体・明朝体）
                      マイナスの値：半角5bit 0,1,2,3
                      （宋朝体・明朝体）
         style        全角：0,1,2,3
                      普通体・太字・白抜き・反白抜き
                      半角：
                      0,1,2,3，４１：スタイル番号

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void selectFontFace(int driverFace,int style) {
        // A negative style leaves out the second field: face 5 with style -1 → ESC[5y, and with
        // style 1 → ESC[5;1y.
        output(CSI);
        output(Integer.toString(driverFace));
        if(style>=0) {
            output((byte)';');
            output(Integer.toString(style));
        }
        output((byte)'y');
    }

    /*--------------------------------------------------------------
     文字拡大縮小設定

        (implements DriverFunction interface)

        プロポーショナルフォントを使用していない時の文字の印刷形状を
      決定する。

     Ｐａｒａｍｅｔｅｒ
         vertical    垂直方向
                      １～ 100（拡大）
                    －１～－ 99（縮小）
         horizontal  水平方向
                      １～ 100（拡大）
                    －１～－ 75（縮小）

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setTextZoomRatio(int vertical,int horizontal) {
        // The space before the final 'B' is an intermediate byte, as in the other size and pitch
        // commands: 2 and -3 → ESC[2;-3 B.
        output(CSI);
        output(Integer.toString(vertical));
        output(';');
        output(Integer.toString(horizontal));
        output(' ');
        output('B');
    }


    /*--------------------------------------------------------------
     文字幅設定

        (implements DriverFunction interface)

        テキストモードで使用する文字の幅を設定する。
      全角文字はピッチの２倍で処理される。この設定は"!"を用いた
      文字の表示モードから、文字セルモードに移行する場合に、
      その動作を"!"や"C"の設定に従うようにする。

     Ｐａｒａｍｅｔｅｒ
         proportionalMode  有効：１、無効：０
         driverFace        プロポーショナルモード無効時
                             ０以上の値　１０の倍数
                           プロポーショナルモード有効時
                             １：12P
                             ２：10P
                             ３：6P
                             同じ大きさであれば＊をつける
         frag              ?=true    1/10pwコマンドを適当
                             に?をつける
                           ?=false   ufs2/400DN用

     ＜制限事項＞
         現時点ではdriverFace  １０倍のみ有効
    --------------------------------------------------------------*/
    public void selectCharPitch(boolean proportionalMode, boolean frag, int pitch) {
        output(CSI);

        // Proportional mode ignores both frag and pitch and always sends ?0.
        if(proportionalMode) {
            output((byte)'?');
            output('0');
        } else {
            String s = Integer.toString(pitch);
            // '?' + s is char-plus-String concatenation: with frag, pitch 10 gives ESC[?10 K, and
            // without frag ESC[10 K.
            if(frag) { s = '?'+s; }
            output(s);
        }

        output((byte)' ');
        output((byte)'K');
    }

    /*--------------------------------------------------------------
     文字幅設定

        (implements DriverFunction interface)

        文字列幅変更を行う

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setCharPitch(int fontPitch) {
        // The first field is left empty and only the second carries fontPitch: 120 → ESC[;120 G.
        output(CSI);
        output((byte)';');
        output(Integer.toString(fontPitch));
        output((byte)' ');
        output((byte)'G');
    }


    /*--------------------------------------------------------------
     WKサイズ自動変更無効化

        (implements DriverFunction interface)

     Ｐａｒａｍｅｔｅｒ
         mode モード番号。次の値
                1:２４×４８
                2:１６×３２
                3:１５×２４

     ＜制限事項＞
         DMS7のPJLワークを変更させない
    --------------------------------------------------------------*/
    public void disableHMIAutoChange(){
        output(CSI);
        output((byte)'?');
        output((byte)'2');
        output((byte)'3');
        output((byte)'h');
    }


    /*--------------------------------------------------------------
     基準となる文字サイズを指定

     Ｐａｒａｍｅｔｅｒ
         sizeCode   コード番号。次の値
                1 : 64 * 96
                2 : 96 * 96
                3 : 96 * 144
                4 : 128 * 192

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setCharSize(int sizeCode) {
        output(CSI);
        output(Integer.toString(sizeCode));
        output((byte)' ');
        output((byte)'C');
    }


    /*--------------------------------------------------------------
     文字種文字スタイル自動選択

     Ｐａｒａｍｅｔｅｒ
         space   文字幅に対する指定。
                   0,6 ⇒　最大、半分
                   1以上⇒文字ピッチ拡張モードにおける文字幅指定。

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setCharStyle(int space) {
        output(CSI);
        output(Integer.toString(space));
        output('m');
    }


    /*--------------------------------------------------------------
     アウトライン印刷モード

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void startOutlinePrintMode() { //開始
    // The start/end pairs below share one scheme: the end sequence puts '2' in front of the start
    // number, as in ?7m / ?27m and 7m / 27m.
    byte b[] = { ESC, '[', '?', '7', 'm' };
    out.write(b, 0, b.length);
    }

    public void endOutlinePrintMode() {   //終了
    byte b[] = { ESC, '[', '?', '2', '7', 'm' };
    out.write(b, 0, b.length);
    }


    /*--------------------------------------------------------------
     反転印刷モード、その他の印刷モード

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void startBrightPrintMode() { //開始
        byte b[] = { ESC, '[', '7', 'm' };
        out.write(b, 0, b.length);
    }

    public void endBrightPrintMode() {
        byte b[] = { ESC, '[', '2', '7', 'm' };
        out.write(b, 0, b.length);
    }

    public void startShadowPrintMode() {        //開始
    byte b[] = { ESC, '[', '?', '6', 'm' };
    out.write(b, 0, b.length);
    }

    public void endShadowPrintMode() {
    byte b[] = { ESC, '[', '?', '2', '6', 'm' };
    out.write(b, 0, b.length);
    }

    public void startBoldPrintMode() {          //開始
    byte b[] = { ESC, '[', '?', '8', 'm' };
    out.write(b, 0, b.length);
    }

    public void endBoldPrintMode() {
    byte b[] = { ESC, '[', '?', '2', '8', 'm' };
    out.write(b, 0, b.length);
    }

    public void startItalicPrintMode() {        //開始
    byte b[] = { ESC, '[', '?', '9', 'm' };
    out.write(b, 0, b.length);
    }

    public void endItalicPrintMode() {
    byte b[] = { ESC, '[', '?', '2', '9', 'm' };
    out.write(b, 0, b.length);
    }

    public void startPatternFillPrintMode() {   //開始
    byte b[] = { ESC, '[', '?', '5', 'm' };
    out.write(b, 0, b.length);
    }

    public void endPatternFillPrintMode() {
    byte b[] = { ESC, '[', '?', '2', '5', 'm' };
    out.write(b, 0, b.length);
    }


    public void setTextRotation(int rotate) {
        output(CSI);
        output(Integer.toString(rotate));
        output('&');
        output('t');
    }


    /**
     * attr and color are sent unchanged. color is not scaled by convertColor, unlike in
     * registerColorT.
     */
    public void setTextColorT(int attr, int color) {

        output(CSI);
        output(Integer.toString(attr));
        output(';');
        output(Integer.toString(color));
        output('%');
        output('p');
    }

    /**************************************************************
    /******************* 相対／絶対カーソル ***********************
    /**************************************************************/
    /*--------------------------------------------------------------
     絶対位置移動を指示

        (implements DriverFunction interface)

        絶対方向へのカーソル移動を指定する。

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void setTextAbsolutePosition(int x, int y) {
        // The reverse offset is subtracted first, so with mod_Hmi 0 and mode 0 a y of 1000 is sent
        // as 849. The sign check below uses this adjusted y.
        y = y - getUpperTextOffsetReverse();

        // Negative coordinates are not sent in the absolute form. Instead the cursor is homed to
        // 0;0 and then moved relatively along each axis.
        if((x<0)||(y<0)) {
            //座標の慣性表現は一端正規化を行う
            output(CSI);
            output((byte)'0');
            output((byte)';');
            output((byte)'0');
            output((byte)'f');

            //次にカーソル移動を行う
            if(y<0) {
                output(CSI);
                output(Integer.toString(-y));
                output((byte)'k');
            } else {
                output(CSI);
                output(Integer.toString(y));
                output((byte)'e');
            }

            if(x<0) {
                output(CSI);
                output(Integer.toString(-x));
                output((byte)'j');
            } else {
                output(CSI);
                output(Integer.toString(x));
                output((byte)'a');
            } //xの移動

        } else {
            //正常範囲内で収められている場合
            output(CSI);
            output(Integer.toString(y));
            output((byte)';');
            output(Integer.toString(x));
            output((byte)'f');
        }

    }

    /*------------------------------------------------------------
     ラスターイメージ描画

    ｜＜制限事項＞
    ｜なし

    ------------------------------------------------------------*/
    public void drawRasterImage(int byteCount, int paletteWidth,
    int paletteHeight, int compressionFactor, int xpixel, int ypixel,
    int printX, int printY, int printWidth, byte[] bitmapData) {

        // byte sequenceの構成
        // <データ長>;<byteCount>;[<paletteWidth>];[<paletteHeight>];
        // [<compressionFactor>];[<xpixel>];[<ypixel>];[<printX>];
        // [<printY>];[<printWidth>];.r[<b1>...<bn>]

        output(CSI);
        // Field 1 is the actual data length, not byteCount. Each optional value below 0 still adds
        // its ';', so later fields keep their positions. Length 512, byteCount 64 and all
        // optionals -1 give ESC[512;64, then nine ';', then .r and the 512 data bytes.
        String s = "";
        s += Integer.toString(bitmapData.length) + ";";
        s += Integer.toString(byteCount) + ";";
        s += (paletteWidth<0 ? ";" : Integer.toString(paletteWidth) + ";");
        s += (paletteHeight<0 ? ";" : Integer.toString(paletteHeight) + ";");
        s += (compressionFactor<0 ? ";" : Integer.toString(compressionFactor) + ";");
        s += (xpixel<0 ? ";" : Integer.toString(xpixel) + ";");
        s += (ypixel<0 ? ";" : Integer.toString(ypixel) + ";");
        s += (printX<0 ? ";" : Integer.toString(printX) + ";");
        s += (printY<0 ? ";" : Integer.toString(printY) + ";");
        s += (printWidth<0 ? ";" : Integer.toString(printWidth) + ";") + ".r";
        output(s);
        // The bitmap bytes are written raw right after '.r', and nothing is written after them.
        output(bitmapData);
    }

    /*------------------------------------------------------------
     オーバーレイ

    ｜Ｐａｒａｍｅｔｅｒ
    ｜ｍａｓｔｅｒＩＤ   マスターＩＤ
    ｜ｏｖｅｒｌａｙＩＤ　オーバーレイＩＤ

    ｜＜制限事項＞
    ｜なし

    ------------------------------------------------------------*/
    public void startRegisteringOverlayPage(int masterID, int overlayID) {

        // byte sequenceの構成
        // 1;[<masterID>][;][<overlayID>]&s

        output(CSI);
        String s = "";
        s += "1;";
        // masterID 2 with overlayID 5 → ESC[1;2;5&s. A negative masterID leaves its field empty,
        // giving 1;;5&s.
        s += (masterID<0 ? ";" : Integer.toString(masterID) + ";");
        s += (overlayID<0 ? ";" : Integer.toString(overlayID));
        s += "&s";
        output(s);
    }

    public void endRegisteringOverlayPage() {
    byte b[] = { ESC, '[', '0', '&', 's' };
    out.write(b, 0, b.length);
    }

    public void startPrintingOverlayPage(int overlayID) {

        // byte sequenceの構成
        // 1;[<overlayID>]&w

        output(CSI);
        // First field 1 here and 0 in endPrintingOverlayPage, with the same &w final: ID 4 →
        // ESC[1;4&w.
        String s = "";
        s += "1;";
        s += Integer.toString(overlayID);
        s += "&w";
        output(s);
    }

    public void startPrintingOverlayPage(int[] overlayID) {

        // byte sequenceの構成
        // 1;[<overlayID>]&w

        output(CSI);
        String s = "";
        s += "1;";
        // IDs are joined by ';' with none after the last: {3, 7} → ESC[1;3;7&w. An empty array
        // leaves ESC[1;&w.
        for(int i=0; i<overlayID.length; i++) {
            s += Integer.toString(overlayID[i]);
            if(i+1 >= overlayID.length) { break; }
            s += ";";
        }
        s += "&w";
        output(s);
    }

    public void endPrintingOverlayPage(int overlayID) {

        // byte sequenceの構成
        // 0;[<overlayID>]&w

        output(CSI);
        String s = "";
        s += "0;";
        s += Integer.toString(overlayID);
        s += "&w";
        output(s);
    }

    public void endPrintingOverlayPage(int[] overlayID) {

        // byte sequenceの構成
        // 0;[<overlayID>]&w

        output(CSI);
        String s = "";
        s += "0;";
        // Same joining as the array form of startPrintingOverlayPage, with leading field 0: {3, 7}
        // → ESC[0;3;7&w.
        for(int i=0; i<overlayID.length; i++) {
            s += Integer.toString(overlayID[i]);
            if(i+1 >= overlayID.length) { break; }
            s += ";";
        }
        s += "&w";
        output(s);
    }

    public void setPrintingCount(int count) {

        // byte sequenceの構成
        // [<count>]v

        output(CSI);
        String s = "";
        s += Integer.toString(count);
        s += "v";
        output(s);
    }

    /**************************************************************
     /****************** 色指定、マスク、カラー ******************
     /**************************************************************/
    /*----------------------------------------------------------------------
     色登録

        色を登録する。

     Ｐａｒａｍｅｔｅｒ
         channel          chanel
         red, green, blue 各色２５６段階（ただし出力時に変換が入る）。１０００を最大値とする

     ＜制限事項＞
         なし
    ----------------------------------------------------------------------*/
    public void registerColorT(int chanel, int red, int green, int blue) {
        // Each component passes through convertColor before it is sent: channel 1 with (255, 128,
        // 0) → ESC[0;1;1000;501;0$r. The leading field is 0 here and 2 in the gray overload.
        output((byte)0x1b);
        output((byte)'[');
        output((byte)'0');
        output((byte)';');
        output(Integer.toString(chanel));
        output((byte)';');
        output(Integer.toString(convertColor(red)));
        output((byte)';');
        output(Integer.toString(convertColor(green)));
        output((byte)';');
        output(Integer.toString(convertColor(blue)));
        output((byte)'$');
        output((byte)'r');
    }


    /*----------------------------------------------------------------------
     色登録

        色を登録する。

     Ｐａｒａｍｅｔｅｒ
         channel    chanel
         gray       モノクロ時に於いて０＝白、２５５＝黒とする。（ただし出力時に変換が入る）

     ＜制限事項＞
         なし
    ----------------------------------------------------------------------*/
    public void registerColorT(int chanel,int gray) {
        output((byte)0x1b);
        output((byte)'[');
        output((byte)'2');
        output((byte)';');
        output(Integer.toString(chanel));
        output((byte)';');
        // gray 255 is sent as 1000 and 0 as 0, so channel 3 at 255 gives ESC[2;3;1000$r.
        output(Integer.toString(convertColor(gray)));
        output((byte)'$');
        output((byte)'r');
    }

    /**************************************************************
    /******************* ベクタ描画モード *************************
    /**************************************************************/
    /*--------------------------------------------------------------
     ベクタモードのパラメータ形式へ変換

        数値をベクタモードのパラメータのバイト列へ変換する。
      最下位の４ビットに符号を付け、残りを６ビットずつ上位に並べる。

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    protected static byte[] vectorModeParameter(int param) {
        byte[] t = new byte[32];
        byte[] b;
        int a = 0;
        int i = 0;
        boolean plus;

        if(param>=0) {
            plus = true;
        } else {
            plus = false;
            //IvPlusSpecはデータを絶対値で指定する
            param = Math.abs(param);
        }

        // The first pass writes the low 4 bits as 0x20|nibble, plus 0x10 when param was
        // non-negative; later passes take 6 bits each as 0x40|bits. Bytes fill t from its end, so
        // the result runs most significant first and ends with the 0x20–0x3f byte. 0 → {0x30}, 5 →
        // {0x35}, -5 → {0x25}, 100 → {0x46, 0x34}, -100 → {0x46, 0x24}.
        do {
            if (a==0) {
                i++;
                t[32-i] = (byte)(0x20 | (param&0xf) | (plus?0x10:0x00) );
                param = param >> 4;
            } else {
                i++;
                t[32-i] = (byte)(0x40 | (param&0x3f));
                param = param >> 6;
            }
            a++;
        } while(param > 0);

        // 4 bits plus 6 bits per byte reach past 31 bits within 6 bytes, so i stays far below the
        // 32-byte buffer.
        b = new byte[i];

        for(int ii=0; ii<i; ++ii) {
            b[ii] = t[32-i+ii];
        }
        return b;
    }

    /**
     * '}p' then IS2. vectorModeToTextMode sends the same three bytes.
     */
    public void enterTextMode() {
        output((byte)'}');
        output((byte)'p');
        output(IS2);
    }


    /**
     * Opcode ' @' with one packed parameter; the vector methods below use the same opcode,
     * parameters, IS2 layout.
     */
    public void setPageOrientation(int o) {  //ページの向き
        output((byte)' ');
        output((byte)'@');
        output(vectorModeParameter(o));
        output(IS2);
    }

    public void setVectorModeResolution(int r) { //解像度
        output((byte)'!');
        output((byte)'0');
        output(vectorModeParameter(r));
        output(IS2);
    }

    public void startDrawing() {// 描画開始
        output((byte)'$');
        output(IS2);
    }

    public void  startPicture() {  //画像定義開始
        output((byte)'#');
        output(IS2);
    }

    public void  endPicture() {   //画像定義終了
        output((byte)'%');
        output(IS2);
    }

    /**
     * The header carries a fixed 1, the pattern number and the byte count. The pattern bytes
     * follow IS2 raw, without packing.
     */
    public void registerLinePattern(int no, byte[] pattern) { //線スタイル登録
        output((byte)'}');
        output((byte)'D');
        output(vectorModeParameter(1));
        output(vectorModeParameter(no));
        output(vectorModeParameter(pattern.length));
        output(IS2);
        output(pattern);
    }

    /**
     * Unlike registerLinePattern, each element of pattern is packed as a parameter before IS2, and
     * pattern.length is not sent; patternLen goes out exactly as given.
     */
    public void registerLinePattern2(
        int patternID, int patternLen, int patternWidth, int[] pattern) {
        output((byte)'}');
        output((byte)'d');
        output(vectorModeParameter(patternID));
        output(vectorModeParameter(patternLen));
        output(vectorModeParameter(patternWidth));
        for(int i=0; i<pattern.length; i++) {
            output(vectorModeParameter(pattern[i]));
        }
        output(IS2);
    }

    /**
     * Components are scaled by convertColor and then packed: 255 becomes 1000, which packs to
     * {0x7e, 0x38}.
     */
    public void  registerColorV(int ch, int r, int g, int b) {   //色登録
        output((byte)'^');
        output((byte)'0');
        output(vectorModeParameter(ch));
        output(vectorModeParameter(convertColor(r)));
        output(vectorModeParameter(convertColor(g)));
        output(vectorModeParameter(convertColor(b)));
        output(IS2);
    }

    /**
     * Gray form, with '2' in place of '0' and a single scaled value.
     */
    public void  registerColorV(int ch, int r) {   //色登録
        output((byte)'^');
        output((byte)'2');
        output(vectorModeParameter(ch));
        output(vectorModeParameter(convertColor(r)));
        output(IS2);
    }

    public void  setRasterMode(int m) { //ラスターモード
        output((byte)'}');
        output((byte)'H');
        output(vectorModeParameter(m));
        output(IS2);
    }

    public void  selectLineKind(int no, int p2){
        output((byte)'E');
        output((byte)'1');
        output(vectorModeParameter(no));
        output(vectorModeParameter(p2));
        output(IS2);
    }

    public void setLineWidth(int d) { //線の線幅
        output((byte)'F');
        output((byte)'1');
        output(vectorModeParameter(d));
        output(IS2);
    }

    public void setLineAttribute(int pt, int ow, int ps1, int ps2, int ph) {
        output((byte)'}');
        output((byte)'G');

        output(vectorModeParameter(pt));
        output(vectorModeParameter(ow));
        output(vectorModeParameter(ps1));
        output(vectorModeParameter(ps2));
        output(vectorModeParameter(ph));

        output(IS2);
    }

    public void setLineConnectingMethod(int m) {
        output((byte)'}');
        output((byte)'F');
        output(vectorModeParameter(m));
        output(IS2);
    }

    public void setLineTerminatingStyle(int d) {
        output((byte)'}');
        output((byte)'E');
        output(vectorModeParameter(d));
        output(IS2);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // The offset goes onto both ends, so it moves the start point but cancels out of the y
        // delta.
        y1 = y1 + getUpperTextOffset();
        y2 = y2 + getUpperTextOffset();
        // The start point is sent absolute and the end as a delta: (10,20)–(110,50) with offset 0
        // sends 10, 20, 100, 30.
        output((byte)'1');
        output(vectorModeParameter(x1));
        output(vectorModeParameter(y1));
        output(vectorModeParameter(x2-x1));
        output(vectorModeParameter(y2-y1));
        output(IS2);
    }

    public void setRectCornerRound(int r) {//隅丸
        output((byte)'}');
        output((byte)'J');
        output(vectorModeParameter(r));
        output(IS2);
    }

    public void setLineColor(int c) { // 線の色
        output((byte)'G');
        output(vectorModeParameter(c));
        output(IS2);
    }

    public void  setDrawColor(int c) {// 描画色
        output((byte)'J');
        output(vectorModeParameter(c));
        output(IS2);
    }

    // フォント選択
    public void setFontG0(int f) {
        // The four font setters differ only in opcode (T, m, n, o), and graphicSetG0–G3 below
        // likewise use ], `, a and b.
        output((byte)'T');
        output(vectorModeParameter(f));
        output(IS2);
    }
    public void setFontG1(int f) {
        output((byte)'m');
        output(vectorModeParameter(f));
        output(IS2);
    }
    public void setFontG2(int f) {
        output((byte)'n');
        output(vectorModeParameter(f));
        output(IS2);
    }
    public void setFontG3(int f) {
        output((byte)'o');
        output(vectorModeParameter(f));
        output(IS2);
    }

    // フォントグラフィックセット
    public void graphicSetG0(int g) {
        output((byte)']');
        output(vectorModeParameter(g));
        output(IS2);
    }
    public void graphicSetG1(int g) {
        output((byte)'`');
        output(vectorModeParameter(g));
        output(IS2);
    }
    public void graphicSetG2(int g) {
        output((byte)'a');
        output(vectorModeParameter(g));
        output(IS2);
    }
    public void graphicSetG3(int g) {
        output((byte)'b');
        output(vectorModeParameter(g));
        output(IS2);
    }


    // 文字の傾きを行う
    // 角度ではなく、長方形の縦・横比×(P1/P2 , P3/P4)を指定
    public void initTextDirection() {
        // Sends the same four values as setTextRotate(0): 0, -100, 100, 0.
        output((byte)'Z');
        output(vectorModeParameter(0));
        output(vectorModeParameter(-100));
        output(vectorModeParameter(100));
        output(vectorModeParameter(0));
        output(IS2);
    }

    public void setTextPrecition() { // 精度設定
        output((byte)'U');
        output(vectorModeParameter(2));
        output(IS2);
    }

    /**
     * Shares opcode }Y with setTextBaseSize but adds a second parameter fixed at 1.
     */
    public void setTextBasicHeight(int h) { // 基本文高設定など
        output((byte)'}');
        output((byte)'Y');
        output(vectorModeParameter(h));
        output(vectorModeParameter(1));
        output(IS2);
    }

    /**
     * The only setter of textColor. Call it before setTextDecolationVector, which otherwise
     * colours the outline with 0.
     */
    public void setTextColorV(int c) {   // 文色
        output((byte)'X');
        output(vectorModeParameter(c));
        output(IS2);

        // 記憶　デコレーションのアット用
        textColor = c;
    }

    public void setOutLineColor(int c) { // デコレーション：アウトラインの文色
        output((byte)'}');
        output((byte)'X');
        output(vectorModeParameter(c));
        output(IS2);
    }

    public void setShadowColor(int c) {
        output((byte)'}');
        output((byte)'x');
        output(vectorModeParameter(c));
        output(IS2);
    }

    public void setTextSpacing(int s) {//文字間隔
        output((byte)'}');
        output((byte)'W');
        output(vectorModeParameter(s));
        output(IS2);
    }

    public void setTextBaseSize(int s) {
        output((byte)'}');
        output((byte)'Y');
        output(vectorModeParameter(s));
        output(IS2);
    }

    public void setTextSize(int s) {   // 文字サイズ
        output((byte)'Y');
        output(vectorModeParameter(s));
        output(IS2);
    }

    public void setTextEnlarge(int h,int v) {  //拡大率
        output((byte)'V');
        output(vectorModeParameter(h));
        output(vectorModeParameter(v));
        output(IS2);
    }

    // 文字装飾の設定
    private void  setTextDecolation2(int p1, int p2, int p3, int p4, int p5) {
        output((byte)'}');
        output((byte)'_');
        // Parameters go out in a different order than the arguments: p4, p2, 0, 0, p1, p2, 0, 0,
        // p5, p3, p2, 0, 0, 7, 5. The literal bytes '0', '7' and '5' are the packed forms of 0, +7
        // and +5 (0x30|n), so they fill parameter slots just like the packed values.
        output(vectorModeParameter(p4));

        output(vectorModeParameter(p2));
        output((byte)'0');
        output((byte)'0');

        output(vectorModeParameter(p1));    // アウトライン描画
        output(vectorModeParameter(p2));
        output((byte)'0');
        output((byte)'0');

        output(vectorModeParameter(p5));
        output(vectorModeParameter(p3));
        output(vectorModeParameter(p2));

        output((byte)'0');  //ポジション1
        output((byte)'0');

        output((byte)'7');
        output((byte)'5');  //ポジション2

        output(IS2);
    }

    public void setTextDecolationVector(int outlineFill, int outlineMode,
        int outlineWidth, int shadowFill, int shadowDirection,
        double shadowOffsetCoefficientFactor, int rotZoneID
        ) {
        // Defaults are no outline, fill pattern 1, no shadow, and the offset factor taken from the
        // argument.
        int ol = 0;
        int fillPattern = 1;
        int shadow = 0;
        double shadowOffsetFactor = shadowOffsetCoefficientFactor;

        if (outlineFill==1) {
            fillPattern = 1;
            ol = 1;

            // In outline-fill mode 0 the argument is replaced by a value chosen from rotZoneID:
            // 1–2 → -1, 3–4 → -2, 5–6 → -3, and 7 or any other value → -4.
            if(outlineMode==0) {
                switch(rotZoneID) {
                    //潰れを防止するため微調整
                    case 1 :
                    case 2 :  shadowOffsetFactor = -1.0;break;
                    case 3 :
                    case 4 : shadowOffsetFactor = -2.0;break;
                    case 5 :
                    case 6 :  shadowOffsetFactor = -3.0;break;
                    case 7 :  shadowOffsetFactor = -4.0;break;
                    default : shadowOffsetFactor = -4.0;break;
                }
            }

            setOutLineColor(textColor);
        }

        // Outline mode 1 overrides the settings above with fill 0 and factor 1. If outlineFill is
        // also 1, setOutLineColor is sent twice.
        if(outlineMode==1) {
            ol = 1;
            fillPattern = 0;
            shadowOffsetFactor = 1.0;
            setOutLineColor(textColor);
        }

        if(shadowFill==1) {
            shadow = 1;
        }

        // Math.rint rounds half to even, so an argument factor of 2.5 is sent as 2. Tracing
        // outlineFill 1, mode 0, width 2, shadowFill 0, zone 3 gives setTextDecolation2(1, 2, 0,
        // 1, -2).
        setTextDecolation2(
            ol, outlineWidth, shadow, fillPattern, (int)Math.rint(shadowOffsetFactor)  ) ;
    }

    public void writeTextVector(int x, int y, byte[] text, int gNo, int alighnMode) {
        byte[] CS;

        // gNo 0–2 map to SI, SO and LS2, and any other value gets LS3, unlike
        // callCharSetTableToGL, which falls back to SI.
        if (gNo==0) {
            CS = SI ;
        } else if (gNo==1) {
            CS = SO ;
        } else if ( gNo==2 ) {
            CS = LS2 ;
        } else {
            CS = LS3;
        }

        // x and y are packed as given, with no upper text offset, unlike drawLine or drawRect. The
        // shift sequence comes before the text bytes, which are copied raw up to IS2.
        output('4');
        output('0');
        output(vectorModeParameter(x));
        output(vectorModeParameter(y));
        output('1');
        output(CS);
        for (int i=0; i<text.length; i++) {
            output(text[i]);
        }
        output(IS2);
    }

    public void setTextDirection(int driction) {
        output('[');
        output(vectorModeParameter(driction));
        output(IS2);
    }

    public void setTextItalic(int angle) {
        int sx=0, sy=0;
        int r_sx=0, r_sy=0;

        // For each quarter turn the second vector equals setTextRotate's, and the first is that
        // rotation's vector tilted: (30, -95) leans by atan(30/95) ≈ 17.5° and keeps a length of
        // about 99.6. Angles outside 0–3 send all zeros.
        if(angle==0) {
            sx = 30;    sy = -95;  r_sx = 100; r_sy = 0;
        }else if (angle==1) {
            sx = -95;   sy = -30;  r_sx = 0; r_sy = -100;
        }else if (angle==2) {
            sx = -30;   sy = 95;   r_sx = -100; r_sy = 0;
        }else if (angle==3) {
            sx = 95;    sy = 30;   r_sx = 0; r_sy = 100;
        }

        output("Z");
        output(vectorModeParameter(sx));
        output(vectorModeParameter(sy));
        output(vectorModeParameter(r_sx));
        output(vectorModeParameter(r_sy));
        output(IS2);
    }

    public void setTextRotate(int angle) {
        int sx=0, sy=0;
        int r_sx=0, r_sy=0;

        // Each step turns both vectors by 90°: angle 1 maps (0, -100) to (-100, 0) and (100, 0) to
        // (0, -100). Angles outside 0–3 send zeros.
        if(angle==0){
            sx = 0; sy = -100; r_sx = 100; r_sy = 0;
        }else if (angle==1) {
            sx = -100; sy = 0; r_sx = 0; r_sy = -100;
        }else if (angle==2) {
            sx = 0; sy = 100; r_sx = -100; r_sy = 0;
        }else if (angle==3) {
            sx = 100; sy = 0; r_sx = 0; r_sy = 100;
        }

        output('Z');
        output(vectorModeParameter(sx));
        output(vectorModeParameter(sy));
        output(vectorModeParameter(r_sx));
        output(vectorModeParameter(r_sy));
        output(IS2);
    }

    public void setPaintFillPattern(int pattern, int perspective, int frontColor, int backColor, int bold) {
        output('I');
        output(vectorModeParameter(pattern));        //fill pattern番号。
        output(vectorModeParameter(perspective));
        output(vectorModeParameter(frontColor));
        output(vectorModeParameter(backColor));
        output(vectorModeParameter(bold));
        output(IS2);
    }

    public void registerPaintFillPattern
        (int patternNo, int patternNo_2, byte[] pattern) {
        // As in registerLinePattern, the pattern bytes follow IS2 raw.
        output((byte)'}');
        output('O');
        output(vectorModeParameter(patternNo));
        output(vectorModeParameter(patternNo_2));
        output(IS2);
        output(pattern);
    }

    public void  drawRect(
        int x, int w,
        int y, int h) {          //矩形描画

        // The offset goes onto y and h alike, since both are corner y-coordinates here, as the
        // swap below treats them.
        y = y + getUpperTextOffset();
        h = h + getUpperTextOffset();

        // Corners are ordered so the smaller value comes first: x=300, w=100 is sent as 100, 300.
        // The values go out in the order x, w, y, h.
        if(x > w) {
            int i = x;
            x = w; w = i;
        }
        if(y > h) {
            int i = y;
            y = h; h = i;
        }
        output((byte)'}');
        output((byte)':');
        output(vectorModeParameter(x));
        output(vectorModeParameter(w));
        output(vectorModeParameter(y));
        output(vectorModeParameter(h));
        output(IS2);
    }

    public void drawPolygon(int fillMode, Point[] data) {
        drawPolygon(fillMode, data, data.length);
    }

    public void drawPolygon(int fillMode, Point[] data, int num) {
        int y_offset = getUpperTextOffset();
        // num of 0 or less writes nothing, not even IS2, and a num above data.length is cut to the
        // array size.
        if (num <=0) { return; }
        if (num >data.length) { num = data.length; }

        // fillMode 1 sends '1' and any other value sends '2'.
        if(fillMode==1) {
            output('1');
        }else{
            output('2');
        }

        for (int i=0; i<num; i++) {
            output(vectorModeParameter(data[i].nX));  // X
            output(vectorModeParameter(data[i].nY + y_offset));  // Y

            // 先頭の点以外は相対座標のためオフセットを加えない
            y_offset = 0;
            if((i+1)>=num) { break; }
        }
        output(IS2);
    }

    public void drawCircle(
        int drawMode,
        int centerX, int centerY,
        int si, int angle, int figureStep, int maxAngle) {

        // Only the centre y gets the offset; all other values are sent as given.
        centerY = centerY + getUpperTextOffset();

        output((byte)'}');
        output((byte)'6');
        output(vectorModeParameter(drawMode));
        output(vectorModeParameter(centerX));
        output(vectorModeParameter(centerY));
        output(vectorModeParameter(si));
        output(vectorModeParameter(angle));
        output(vectorModeParameter(figureStep));
        output(vectorModeParameter(maxAngle));
        output(IS2);

    }

    // イメージ１リザーブ
    public void reserveImageArea1(
        int paletteID, int xRot,
        int printX, int printY,
        int xIsLxPrn, int yIsLxPrn,
        int xrot, int yrot,
        int xLx, int xLy, int yLx, int yLy) {

        // The offset is added to xRot, the second parameter, and to no other.
        xRot = xRot + getUpperTextOffset();

        output((byte)'}');
        output((byte)'P');

        output(vectorModeParameter(paletteID));

        output(vectorModeParameter(xRot));
        output(vectorModeParameter(printX));
        output(vectorModeParameter(printY));

        output(vectorModeParameter(xIsLxPrn));
        output(vectorModeParameter(yIsLxPrn));
        output(vectorModeParameter(xrot));
        output(vectorModeParameter(yrot));

        output(vectorModeParameter(xLx));
        output(vectorModeParameter(xLy));
        output(vectorModeParameter(yLx));
        output(vectorModeParameter(yLy));

        output(IS2);
    }

    // イメージ２リザーブ
    public void reserveImageArea2(
        int width, int height, int mapWidth, int mapHeight,
        int colorID, int rotX,
        int x1, int y1, int x2, int y2, int  x3, int y3 ) {

        // The offset is added to height, mapHeight and rotX, while the x/y point pairs go out
        // unchanged.
        height = height + getUpperTextOffset();
        mapHeight = mapHeight + getUpperTextOffset();
        rotX = rotX + getUpperTextOffset();

        output((byte)'}');
        output((byte)'U');

        output(vectorModeParameter(width));
        output(vectorModeParameter(height));
        output(vectorModeParameter(mapWidth));
        output(vectorModeParameter(mapHeight));

        output(vectorModeParameter(colorID));
        output(vectorModeParameter(rotX));

        output(vectorModeParameter(x1));
        output(vectorModeParameter(y1));

        output(vectorModeParameter(x2));
        output(vectorModeParameter(y2));

        output(vectorModeParameter(x3));
        output(vectorModeParameter(y3));

        output(IS2);
    }

    public void drawImage(int paletteID, int height, int width, int compressedDataLength) {

        // Sends only the header, including the compressed data length. This method writes no image
        // data.
        output((byte)'}');
        output((byte)'Q');
        output(vectorModeParameter(paletteID));
        output(vectorModeParameter(height));
        output(vectorModeParameter(width));
        output(vectorModeParameter(compressedDataLength));
        output(IS2);
    }

    public void setImageColor(int color) {
        output((byte)'}');
        output((byte)'T');
        output(vectorModeParameter(color));
        output(IS2);
    }

    public void vectorModeToTextMode() {
        output((byte)'}');
                output((byte)'p');
        output(IS2);
    }

    /**************************************************************
    /******************** 外部ＣＰＣＡコマンド ********************
    /**************************************************************/
    /*--------------------------------------------------------------
     ＣＰＣＡ開始

        (implements DriverFunction interface)

        ＣＰＣＡコマンドを起動し、ＣＰＣＡジョブを開始する。ＣＰＣＡド
      キュメントはこのコマンドと、ＣＰＣＡドキュメント終了コマンドとの
      間にある。
        初回の呼び出し時に出力先をＣＰＣＡ経由に切り替える。
    --------------------------------------------------------------*/
    public boolean startCpca(MainFormAccess b, DriverProperties t, VfrPrintDriver c,int overlayObjectID, int d,int e, int f, boolean duplex) {
        // The first call wraps the current out in a CPCA and makes it the output, so every later
        // write, including fixed sequences sent with out.write, goes through it. Later calls reuse
        // that wrapper instead of wrapping again.
        if(cpcaOut == null) {
            cpcaOut = new CPCA(out);
            out     = cpcaOut;
        }
        // Returns whatever startCPCAJob reports.
        return cpcaOut.startCPCAJob(b, t, c,overlayObjectID, d,e,f,duplex);
    }

    public void endCpca(int p) {
        if (cpcaOut != null) {
            // Does nothing if startCpca never ran. p is narrowed to short, so values outside
            // -32768–32767 wrap around.
            cpcaOut.endCPCAJob((short)p);
        }
    }
    public void setCpcaDocumentChange(
        MainFormAccess b, DriverProperties t,
        boolean b_rtl, boolean rotate) {
        // cpcaOut is dereferenced without a null check, so startCpca must have been called first.
        cpcaOut.setCPCADocumentChange(b, t, b_rtl, rotate);
    }


    /**************************************************************
    /************* ＪＯＢ開始終了・言語切り替え *******************
    /**************************************************************/
    /*--------------------------------------------------------------
     ＪＬ開始終了・言語切り替え

        (implements DriverFunction interface)

        ＪＯＢ開始終了・言語切り替え

     Ｐａｒａｍｅｔｅｒ
         なし

     ＜制限事項＞
         なし
    --------------------------------------------------------------*/
    public void JLstart() {
        // ESC %-12345X, the PJL Universal Exit Language sequence, written byte by byte.
        output((byte)0x1b);
        output((byte)'%');
        output((byte)'-');
        output((byte)'1');
        output((byte)'2');
        output((byte)'3');
        output((byte)'4');
        output((byte)'5');
        output((byte)'X');
    }

    public void JLstartCJL() {
        // Each PJL line ends with CR LF (0x0d 0x0a), as do the @PJL SET lines below.
        output("@PJL CJLMODE");
        output((byte)0x0d);
        output((byte)0x0a);
    }

    public void JLstartLIPS() {
        output("@PJL ENTER LANGUAGE=LIPS");
        output((byte)0x0d);
        output((byte)0x0a);
    }

    public void JLend() {
        // ESC followed by 0x40 ('@'); unlike the PJL methods, no line ending is added.
        output((byte)0x1b);
        output((byte)0x40);
    }


    /**************************************************************
    /************************ ジョブ情報 **************************
    /**************************************************************/
    /*--------------------------------------------------------------
     ソート設定

     --------------------------------------------------------------*/
    /**
     *  ジョブ情報を設定します。
     *
     *  @param   isCollate  丁合い指定（あるいは両面じゃない丁合い指定）を意味します。
     */
    public void JLsort(String isCollate) {
        // isCollate is written verbatim after '=', with no check of its value.
        output("@PJL SET SORTING=");
        output(isCollate);
        output((byte)0x0d);
        output((byte)0x0a);
    }


    /*--------------------------------------------------------------
     部数設定

     Ｐａｒａｍｅｔｅｒ
         rank 部数桁 1,2,3...となる。
     --------------------------------------------------------------*/
    public void JLcopies(byte[] rank) {
        // The copy count arrives as raw digit bytes rather than an int, so the caller formats it,
        // for example {'1','0'} for ten copies.
        output("@PJL SET COPIES=");
        output(rank);
        output((byte)0x0d);
        output((byte)0x0a);
    }


    /*--------------------------------------------------------------
     両面設定

     Ｐａｒａｍｅｔｅｒ
         value ONE(片面), LONG(両面長辺綴じ), SHORT(両面短辺綴じ)
     --------------------------------------------------------------*/
    /**
     *  両面設定を行います。
     *
     *  @param longOrShort 両面長辺綴じはLONG文字列を、
     *                     両面短辺綴じはSHORT文字列を、
     *                     それぞれ渡します。
     */
    public void JLduplex(String longOrShort) {
        output("@PJL SET DUPKEY=");
        output(longOrShort);
        output((byte)0x0d);
        output((byte)0x0a);
    }


    /*--------------------------------------------------------------
     オフセット両面用とじしろ設定

     Ｐａｒａｍｅｔｅｒ
         margin      < とじしろのポジション,とじしろ幅 >
         direction   ＤＭＳ７用
     --------------------------------------------------------------*/
    public void JLoffset(byte[] margin, boolean direction) {
        // Two lines are written: BIND-DIRECTION=LONG-EDGE when direction is true or SHORT-EDGE
        // when false, then BIND-MARGIN= followed by the margin bytes verbatim.
        output("@PJL SET BIND-DIRECTION=");
        if(direction) {
            output("LONG-EDGE");
        } else {
            output("SHORT-EDGE");
        }

        output((byte)0x0d);
        output((byte)0x0a);

        output("@PJL SET BIND-MARGIN=");
        output(margin);
        output((byte)0x0d);
        output((byte)0x0a);
    }


    /*--------------------------------------------------------------
     ステープル種類設定

     Ｐａｒａｍｅｔｅｒ
         value NONE(ステープルしない), 1(１箇所), 2(２箇所)
     --------------------------------------------------------------*/
    public void JLstaple(String value) {
        // value is written verbatim; this method and JLeject differ only in the PJL variable name.
        output("@PJL SET STAPLE-MODE=");
        output(value);
        output((byte)0x0d);
        output((byte)0x0a);
    }


    /*--------------------------------------------------------------
     ビン設定

     Ｐａｒａｍｅｔｅｒ
         value   0:ON,1:OFF(パーソナルONジョブ), 3:ON,4:OFF(グループONジョブ)
     --------------------------------------------------------------*/
    public void JLeject(String value) {
        output("@PJL SET BIN-SELECT=");
        output(value);
        output((byte)0x0d);
        output((byte)0x0a);
    }

}
