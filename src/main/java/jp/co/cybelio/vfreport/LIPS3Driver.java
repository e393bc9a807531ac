/*
 * Writes LIPS3 printer control sequences through the output methods inherited from LIPS4OldDriver,
 * overriding several LIPS4 commands and adding some that only LIPS3 has. Most methods build one
 * command from a lead (CSI, ESC '[' or a pair of vector-mode bytes), decimal parameters joined by
 * ';', and a closing character. The vector-mode commands pass each parameter through the inherited
 * vectorModeParameter and end with byte 0x1E. Each call writes at once, so the order of commands
 * in the stream is the order of the calls. Overlay printing is framed by startPrintingOverlayPage
 * and endPrintingOverlayPage, called with the same number.
 */
package jp.co.cybelio.vfreport;

public class LIPS3Driver extends LIPS4OldDriver {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * This is a mutable static rather than a constant, so reassigning it changes the value for
     * every driver in the JVM.
     */
    public static String DEFAULT_USE_CPCA = "OFF";

    public LIPS3Driver(VfrSpooler spoolerArg) {
        super(spoolerArg);
        // The flag is set only after super(...) returns, so any code that the superclass
        // constructor runs still sees the flag's earlier value.
        ISLIPS3 = true;
    }

    /*******************************************************************************************
    ***
    ***	startLipsJob() 用
    ***
    *******************************************************************************************/
    public void startLipsJobLips3() {

        // This fixed byte sequence is written as it stands and takes no parameters, so every call
        // sends identical bytes.
        byte[] formfeed = {0x1B, 0x50, 0x33, 0x31, 0x3B, 0x33, 0x30, 0x30, 0x3B, 0x31, 0x4A, 0x1B, 0x5C};

        output(formfeed);
    }

    /*******************************************************************************************
    ***
    ***	setCassetteMode	カセットの選択
    ***
    *******************************************************************************************/
    @Override
    public void setCassetteMode(int Mode) {
        // The mode is written as decimal text between CSI and 'q', so Mode 2 gives CSI "2q". There
        // is no range check, and a negative mode is written as "-2".
        output(CSI);
        output(Integer.toString(Mode));
        output('q');
    }

    /*******************************************************************************************
    ***
    ***	selectPageFormat	用紙サイズの設定
    ***
    *******************************************************************************************/
    @Override
    public void selectPageFormat(int num, int x, int y) {
        // Format numbers below 80 send only the number. Numbers of 80 or more also send x and y,
        // so num 80, x 2100, y 2970 gives ESC [ "80;2100;2970" p.
        if (num < 80) {
            output((byte) 0x1B); // ESC
            output((byte) 0x5B); // '['
            output(Integer.toString(num));
            output((byte) 0x70); // 'p'
        } else {
            output((byte) 0x1B); // ESC
            output((byte) 0x5B); // '['
            output(Integer.toString(num));
            output((byte) 0x3B); // ';'
            output(Integer.toString(x));
            output((byte) 0x3B); // ';'
            output(Integer.toString(y));
            output((byte) 0x70); // 'p'
        }
    }

    /*******************************************************************************************
    ***
    ***	setTextModeResolution	L4の印刷解像度設定
    ***
    *******************************************************************************************/
    @Override
    public void setTextModeResolution(int Resolution, int bunshu) {
        String strTmp = "";

        // ワープロ命令体系
        if (Resolution == 0) {
            // Resolution 0 maps to "2", 1 to "6" and 2 to "?6". Every other value, negatives
            // included, maps to "7". Each value keeps a trailing space before the final 'I', so
            // Resolution 2 yields CSI "?6 I".
            strTmp = "2" + " ";
        } else if (Resolution == 1) {
            strTmp = "6" + " ";
        } else if (Resolution == 2) {
            strTmp = "?6" + " ";
        } else {
            strTmp = "7" + " ";
        }

        output(CSI);
        output(strTmp);
        output((byte) 0x49); // 'I'
    }

    /*******************************************************************************************
    ***
    ***	setTextDecorationAttribute LIPS3 の文字印刷属性設定
    ***
    *******************************************************************************************/
    public void setTextDecorationAttribute(int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
        // The seven values are written in argument order, joined by ';' and closed by "%}", so
        // (1,2,3,4,5,6,7) gives CSI "1;2;3;4;5;6;7%}". No value is range-checked.
        output(CSI);
        output(Integer.toString(arg1));
        output((byte) 0x3B);
        output(Integer.toString(arg2));
        output((byte) 0x3B);
        output(Integer.toString(arg3));
        output((byte) 0x3B);
        output(Integer.toString(arg4));
        output((byte) 0x3B);
        output(Integer.toString(arg5));
        output((byte) 0x3B);
        output(Integer.toString(arg6));
        output((byte) 0x3B);
        output(Integer.toString(arg7));
        output((byte) 0x25); // '%'
        output((byte) 0x7D); // '}'
    }

    /*******************************************************************************************
    ***
    ***	drawRasterImage ラスターイメージ出力
    ***
    *******************************************************************************************/
    public void drawRasterImage(int dstX, int dstY, int width, int height, byte[] ImageData) {
        String strTmp = "";

        output(CSI);
        // The header's first field is taken from the array length itself, so it always matches the
        // number of bytes that follow. dstX is always written as a number, but a negative dstY,
        // width or height leaves its slot empty and keeps the ';'. For example, 320 bytes with
        // dstX 10, dstY -1, width 80 and height 40 give "320;10;;80;40;.r".
        strTmp = "" + Integer.toString(ImageData.length) + ";";
        strTmp += Integer.toString(dstX) + ";";
        if (dstY < 0) {
            strTmp += ";";
        } else {
            strTmp += Integer.toString(dstY) + ";";
        }

        if (width < 0) {
            strTmp += ";";
        } else {
            strTmp += Integer.toString(width) + ";";
        }

        if (height < 0) {
            strTmp += ";";
        } else {
            strTmp += Integer.toString(height) + ";";
        }

        strTmp += ".r";
        output(strTmp);
        // The raw image bytes follow the header directly, with no terminator.
        output(ImageData);
    }

    /*******************************************************************************************
    ***
    ***	startRegisteringOverlayPage オーバーレイページ登録開始
    ***
    *******************************************************************************************/
    @Override
    public void startRegisteringOverlayPage(int Number, int PageNumber) {
        output(CSI);
        // A negative Number or PageNumber leaves that slot empty. Number 3 with PageNumber 2 gives
        // "1;3;2&s". Number 3 with PageNumber -1 gives "1;3;;&s". Number -1 with PageNumber 2
        // gives "1;;2&s".
        String strTmp = "1;";
        if (Number < 0) {
            strTmp += ";";
        } else {
            strTmp += Integer.toString(Number) + ";";
        }
        if (PageNumber < 0) {
            strTmp += ";";
        } else {
            strTmp += Integer.toString(PageNumber);
        }
        output(strTmp + "&s");
    }

    /**
     * ESC '[' is written byte by byte here rather than through CSI. Only On == 1 writes 'h'; any
     * other value, not just 0, writes 'l'.
     */
    public void setAutoBold(int On) {
        output((byte) 0x1B);
        output('[');

        /* Change DEC private mode to Autobold */
        output('?');
        output('2');
        output('5');

        if (On == 1) {
            output('h');
        } else {
            output('l');
        }
    }

    /*******************************************************************************************
    ***
    ***	startPrintingOverlayPage 豆腐モード処理(出力開始)
    ***
    *******************************************************************************************/
    @Override
    public void startPrintingOverlayPage(int Number) {
        output(CSI);
        // The command starts with 1 and is ended by endPrintingOverlayPage with 0 and the same
        // number, so Number 5 gives "1;5&w" and then "0;5&w". A negative Number is written as
        // "-5"; there is no empty-slot handling here.
        String strTmp = "" + Integer.toString(1) + ";";
        strTmp += Integer.toString(Number);
        output(strTmp + "&w");
    }

    /*******************************************************************************************
    ***
    ***	endPrintingOverlayPage 豆腐モード処理(必須！)
    ***
    *******************************************************************************************/
    @Override
    public void endPrintingOverlayPage(int Number) {
        output(CSI);
        // The leading 0 is the only difference from the start command. The number must match the
        // one given to startPrintingOverlayPage.
        String strTmp = Integer.toString(0) + ";";
        strTmp += Integer.toString(Number);
        output(strTmp + "&w");
    }

    /*******************************************************************************************
    ***
    ***	setVectorModeResolution	L4の印刷解像度設定
    ***
    *******************************************************************************************/
    @Override
    public void setVectorModeResolution(int Resolution) {
        output((byte) 0x21); // '!'
        output((byte) 0x30);
        // The resolution is encoded by the inherited vectorModeParameter, and byte 0x1E closes the
        // command.
        output(vectorModeParameter(Resolution));
        output((byte) 0x1E);
    }

    /****************************************************************************************/
    /*
    *	setScreen (ベクター印刷のスクリーン指定【LIPS3拡張命令】
    */
    /****************************************************************************************/
    public void setScreen(int Level) {
        output((byte) 0x7D); // '}'
        output((byte) 0x53); // 'S'
        // This uses the same frame as setGreyScaleLips3; only the second byte differs ('S' here,
        // 'R' there).
        output(vectorModeParameter(Level));
        output((byte) 0x1E);
    }

    /****************************************************************************************/
    /*
    *	setGreyScaleLips3 (ベクター印刷の塗りつぶし濃度指定【LIPS3拡張命令】
    */
    /****************************************************************************************/
    public void setGreyScaleLips3(int Level) {
        output((byte) 0x7D); // '}'
        output((byte) 0x52); // 'R'
        // The level is encoded the same way as in setScreen, under the 'R' selector.
        output(vectorModeParameter(Level));
        output((byte) 0x1E);
    }

    /*******************************************************************************************
    ***
    ***	endPicture	ベクターイメージ終了指定
    ***
    *******************************************************************************************/
    @Override
    public void endPicture() {
        // This takes no parameters: only '%' and the 0x1E closer are written.
        output((byte) 0x25); // '%'
        output((byte) 0x1E);
    }

    /*******************************************************************************************
    ***
    ***	setLineAttribute LIPS3固有の線属性設定
    ***
    *******************************************************************************************/
    @Override
    public void setLineAttribute(int GType, int Access, int Repeat, int Att, int Buser) {
        output((byte) 0x7D); // '}'
        output((byte) 0x47); // 'G'
        // The five values are encoded one by one in argument order, and a single 0x1E after the
        // last one closes the whole command. Their order in the stream is the parameter order.
        output(vectorModeParameter(GType)); // 線カラーインデックス
        output(vectorModeParameter(Access)); // 線幅
        output(vectorModeParameter(Repeat)); // 線種
        output(vectorModeParameter(Att)); // 線引きモード
        output(vectorModeParameter(Buser)); // プロッタ発色濃度
        output((byte) 0x1E);
    }

    /*******************************************************************************************
    ***
    ***	setRectCornerRound 四角形角丸半径設定
    ***
    *******************************************************************************************/
    @Override
    public void setRectCornerRound(int Radius) {
        output((byte) 0x7D); // '}'
        output((byte) 0x4A); // 'J'
        // The radius is the command's only parameter and is encoded by vectorModeParameter.
        output(vectorModeParameter(Radius));
        output((byte) 0x1E);
    }

}
