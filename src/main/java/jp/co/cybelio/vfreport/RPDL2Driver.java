/*
 * Writes printer command byte sequences to a VfrSpooler, one command per public method. Each
 * command is built from a prefix array of control bytes and letters, then its parameters, then a
 * terminator: SP, ESC followed by SP, or ';'. Bytes go to fOut as soon as they are built; the
 * class buffers nothing and keeps no mode state, so it never checks that commands arrive in a
 * valid order. How a parameter is encoded depends on its Java type: int and long go out as decimal
 * ASCII digits, byte goes out raw through output(byte), and char goes out as one byte. Changing a
 * parameter's declared type therefore changes the bytes sent.
 */
package jp.co.cybelio.vfreport;

/**
 * RPDLV3ドライバー クラス.
 * 
 */
public class RPDL2Driver {

    public static final String cvsid = "$Revision: 5.1 $";

    // RPDLV3コマンド定数
    private static final byte ESC = 0x1b;

    private static final byte CR = 0x0d;

    private static final byte LF = 0x0a;

    private static final byte FF = 0x0c;

    private static final byte DC2 = 0x12;

    private static final byte US = 0x1f;

    private static final byte EM = 0x19;

    private static final byte SUB = 0x1a;

    private static final byte DC1 = 0x11;

    private static final byte SP = 0x20;

    // 書体スタイル定義
    private static int BOLD = -1; // 太字

    private static int ITALIC = -1; // 斜体

    private static int OUTLINE = -1; // 輪郭

    private static int SHADOW = -1; // 影

    private static int D3D = -1; // 立体

    private static int LIGHT = -1; // 薄字

    private static int SMOOTH = -1; // 平滑化

    private static int BRIGHT = -1; // 網抜き

    /**
     * The only sink for every byte this class writes; it is set once in the constructor and never
     * replaced, so a null spooler fails on the first write.
     */
    private VfrSpooler fOut;

    // クラス初期化
    public RPDL2Driver(VfrSpooler output) {
        this.fOut = output;
    }

    /**
     * Writes nothing and neither closes nor flushes fOut.
     */
    public void close() {

    }

    // 出力系
    public void output(byte b) {
        // Every other output overload ends here, with one write call per byte.
        this.fOut.write(b);
    }

    /**
     * Writes the whole array in one call; a null array throws NullPointerException when b.length
     * is read.
     */
    public void output(byte[] b) {
        this.fOut.write(b, 0, b.length);
    }

    /**
     * Narrows the char to its low 8 bits, so only characters up to 0xFF go out unchanged; command
     * letters and separators are sent this way.
     */
    private void output(char c) {
        output((byte)c);
    }

    /**
     * Writes the decimal form of i as ASCII digits, with a leading '-' for negatives; for example
     * -90 becomes the three bytes '-', '9', '0'.
     */
    private void output(int i) {
        String s = String.valueOf(i);
        int len = s.length();
        for (int ii = 0; ii < len; ii++) {
            output((byte)s.charAt(ii));
        }
    }

    /**
     * Uses the same digit encoding as the int overload, so long values are formatted without first
     * being narrowed to int.
     */
    private void output(long j) {
        String s = String.valueOf(j);
        int len = s.length();
        for (int ii = 0; ii < len; ii++) {
            output((byte)s.charAt(ii));
        }
    }

    /**
     * Writes each char of s as one byte, narrowed as in output(char); a null s throws.
     */
    private void output(String s) {
        int len = s.length();
        for (int ii = 0; ii < len; ii++) {
            output((byte)s.charAt(ii));
        }
    }

    // RPDL出力系:基本コマンド
    //

    /** 改行 */
    public void CR() {
        output(CR);
    }

    public void LF() {
        output(LF);
    }

    public void FF() {
        output(FF);
    }

    // 文字設定
    public void setReduceMode(char direction) {
        // <esc>DC2YM,[h|v]<sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'M', ','
        };
        // The direction char goes out as a single byte between the comma and the closing SP.
        output(prefix);
        output(direction);
        output(SP);
    }

    /**
     * Sends pitch+1 as one byte when pitch is at most 0x7D, otherwise two bytes. Example: pitch 10
     * gives 0x0B; pitch 200 gives (202/128)+0x81 = 0x82 and (202%128)+1 = 0x4B. Pitch 0 produces
     * the same bytes as setCharResetPitch.
     */
    public void setCharPitch(int pitch) {
        byte[] prefix = {
                ESC, US
        };
        output(prefix);
        if (pitch > (0x007d)) {
            // 有効範囲１０．８Ｐ以上 <0ilh>
            // 下位桁＝（ピッチ値データ＋２）％１２８＋１
            // 上位桁＝（ピッチ値データ＋２）／１２８＋１２９

            byte byLoData = (byte)(((pitch + 2) % 128) + 0x01);
            byte byHiData = (byte)(((pitch + 2) / 128) + 0x81);
            // The high byte is written before the low byte, even though the low byte is computed
            // first.
            output(byHiData);
            output(byLoData);
        } else {
            byte pitchdata = (byte)(pitch + 1); // <01-7D>までの範囲
            output(pitchdata);
        }

    }

    /**
     * Unlike the int overload, this sends the byte unchanged with no +1 offset; Java picks this
     * overload whenever the argument is typed byte.
     */
    public void setCharPitch(byte pitch) {
        // <esc><US><pitch>
        byte[] prefix = {
                ESC, US, pitch
        };
        output(prefix);
    }

    /**
     * Emits ESC US 0x01, the same bytes as setCharPitch(0).
     */
    public void setCharResetPitch() {
        byte[] prefix = {
                ESC, US
        };
        output(prefix);
        output((byte)0x01);

    }

    /**
     * The space byte goes out raw inside the prefix array, with no terminator.
     */
    public void setCharSpace(byte space) {
        // <esc><DC1><spcae>
        byte[] prefix = {
                ESC, DC1, space
        };
        output(prefix);
    }

    /**
     * move is written as decimal text, so a negative move goes out with a '-' sign;
     * pitchVerticalMove has the same layout with 'V'.
     */
    public void pitchHorizontalMove(int move) {
        // <esc>DC2H<move><sp>
        byte[] prefix = {
                ESC, DC2, 'H'
        };
        output(prefix);
        output(move);
        output(SP);
    }

    public void pitchVerticalMove(int move) {
        byte[] prefix = {
                ESC, DC2, 'V'
        };
        output(prefix);
        output(move);
        output(SP);
    }

    /**
     * Emits two commands, horizontal first and then vertical, reusing one prefix array.
     */
    public void setPosition(int x, int y) {
        byte[] prefix = {
                ESC, DC2, 'H'
        };
        output(prefix);
        output(x);
        output(SP);
        // Changing the array in place works only because the first prefix has already been
        // written; doing it earlier would send 'V' twice.
        prefix[2] = 'V';
        output(prefix);
        output(y);
        output(SP);
    }

    /**
     * size and pitch go out as single bytes, bold and italic as decimal text, and fontname as
     * narrowed bytes closed by ESC SP. For example ('1','2',1,0,"X") writes ESC DC2 C 1,2,1,0@X
     * ESC SP.
     */
    public void setCharFont(char size, char pitch, long bold, long italic, String fontname) {
        // <esc>DC2Cxs,yp,sh,st@<fontname><esc><sp>

        byte[] prefix = {
                ESC, DC2, 'C'
        };
        output(prefix);
        output(size);
        output(',');
        output(pitch);
        output(',');
        output(bold);
        output(',');
        output(italic);
        output('@');
        output(fontname);
        output(ESC);
        output(SP);
    }

    /**
     * printmode goes out as a raw byte inside the prefix array, not as decimal text.
     */
    public void setKanjiPrintMode(byte printmode) {
        // <esc>DC2&<print mode><sp>
        byte[] prefix = {
                ESC, DC2, '&', printmode, SP
        };
        output(prefix);

    }

    // 日本語固有
    public void setHankakuShiftIn() {
        // Sends ESC plus one fixed byte with no terminator; the other three shift methods below
        // have the same two-byte form.
        byte[] prefix = {
                ESC, 0x7b
        };
        output(prefix);

    }

    public void setHankakuShiftOut() {
        byte[] prefix = {
                ESC, 0x7d
        };
        output(prefix);

    }

    public void setKanjiShiftIn() {
        byte[] prefix = {
                ESC, 0x4b
        };
        output(prefix);

    }

    public void setKanjiShiftOut() {
        byte[] prefix = {
                ESC, 0x4e
        };
        output(prefix);

    }

    /**
     * The font name is the last part of the command; nothing is written after it.
     */
    public void setFontAssign(String fontName) {
        // <esc>DC2A0,@<fontname>
        byte[] prefix = {
                ESC, DC2, 'A', '0', ',', '@'
        };
        output(prefix);
        output(fontName);
    }

    /**
     * All four factors are written as decimal text separated by commas.
     */
    public void setCharMagnifyingPower(int xs1, int ys1, int xs2, int ys2) {
        // <esc><DC2>X<xs1>,<ys1>,<xs2>,<ys2><sp>
        byte[] prefix = {
                ESC, DC2, 'X'
        };
        output(prefix);
        output(xs1);
        output(',');
        output(ys1);
        output(',');
        output(xs2);
        output(',');
        output(ys2);
        output(SP);

    }

    /**
     * option goes out as a raw byte, not as digits.
     */
    public void setCharStyle(byte option) {
        // <esc><DC2>4<option><sp>
        byte[] prefix = {
                ESC, DC2, '4', option, SP
        };
        output(prefix);
    }

    /**
     * This method, modifyBorudo and modifyShadow each send ESC plus one letter, with no parameter
     * and no terminator.
     */
    public void cancelCharStyle() {
        // <esc>X
        byte[] prefix = {
                ESC, 'X'
        };
        output(prefix);
    }

    public void modifyBorudo() {
        // <esc>O
        byte[] prefix = {
                ESC, 'O'
        };
        output(prefix);
    }

    public void modifyShadow() {
        // <esc>W
        byte[] prefix = {
                ESC, 'W'
        };
        output(prefix);
    }

    /**
     * angle is written as decimal text, so negative angles carry a '-'.
     */
    public void assignInclination(int angle) {
        // <esc><DC2>I<angle><sp>
        byte[] prefix = {
                ESC, DC2, 'I'
        };
        output(prefix);
        output(angle);
        output(SP);

    }

    /**
     * Both write-mode values are typed byte, so they go out raw rather than as decimal digits.
     */
    public void assignWriteMode(byte writemode, byte writemode2) {
        // <esc><DC2>W<writemode>,<writemode2><sp>
        byte[] prefix = {
                ESC, DC2, 'W'
        };
        output(prefix);
        output(writemode);
        output(',');
        output(writemode2);
        output(SP);
    }

    /**
     * Writes id, x, y, color, magnify, ysize and xsize as comma-separated decimal text, then '@'
     * and the raw bitmap bytes; data must be non-null.
     */
    public void drawImage(int objectid, long xpos, long ypos, int color, int magnify, long ysize,
                          long xsize, byte[] data) {
        // <esc>DC2Gc,<Xs>,<Ys>,Rsm,W/O,ysize,xsize@<RPDLビットマップ>
        // <esc>DC2Gc,<Xs>,<Ys>,Rsm,W/O@<RPDLビットマップ>

        byte[] prefix = {
                ESC, DC2, 'G'
        };
        output(prefix);
        output(objectid);
        output(',');
        output(xpos);
        output(',');
        output(ypos);
        output(',');
        output(color);
        output(',');
        output(magnify);
        output(',');
        output(ysize);
        output(',');
        output(xsize);
        // A byte count is inserted only when magnify is neither 0 nor 1. For example, magnify 2
        // with a 300-byte array adds ",300" before '@', while magnify 1 goes straight to '@'.
        if (magnify != 0 && magnify != 1) {
            output(',');
            output((long)data.length);
        }
        output('@');
        output(data);

    }

    /**
     * Opens the registration that formRegistrationEnd closes; formid is written as decimal text.
     */
    public void formRegistrationStart(int formid) {
        // <esc><DC2>O<formid><sp>
        byte[] prefix = {
                ESC, DC2, 'O'
        };
        output(prefix);
        output(formid);
        output(SP);
    }

    public void unfoldFormOverLay(int formid) {
        // <esc><DC2>U<formid>
        byte[] prefix = {
                ESC, DC2, 'U'
        };
        output(prefix);
        output(formid);
        output(SP);
    }

    /**
     * Writes the same bytes as formRegistrationStart(formid) followed by formRegistrationEnd():
     * first a command with the id, then one without.
     */
    public void deleteFormOverLay(int formid) {
        // 登録解除
        // <esc><DC2>O<formid><sp>
        // 登録完了
        // <esc><DC2>O<sp>
        byte[] prefix = {
                ESC, DC2, 'O'
        };
        output(prefix);
        output(formid);
        output(SP);

        // SP 出力
        output(prefix);
        output(SP);
    }

    /**
     * formid goes out as decimal text and formname as narrowed bytes closed by ESC SP;
     * writeHDDFormOverLay uses the same layout with 'W' in place of 'D'.
     */
    public void deleteHDDFormOverLay(int formid, String formname) {
        // オーバーレイ・フォーム/外字のHDD登録解除
        // <esc><DC2>7D,<formid>@<formname><esc><sp>

        byte[] prefix = {
                ESC, DC2, '7', 'D', ','
        };
        output(prefix);
        output(formid);
        output('@');
        output(formname);
        output(ESC);
        output(SP);
    }

    public void formRegistrationEnd() {
        // <esc><DC2>O<sp>
        byte[] prefix = {
                ESC, DC2, 'O', SP
        };
        output(prefix);
    }

    public void writeHDDFormOverLay(int formid, String formname) {
        // オーバーレイ・フォーム/外字のHDD登録：
        // <esc><DC2>7W,<formid>@<formname><esc><sp>
        byte[] prefix = {
                ESC, DC2, '7', 'W', ','
        };
        output(prefix);
        output(formid);
        output('@');
        output(formname);
        output(ESC);
        output(SP);
    }

    /**
     * emulation needs at least one element after an optional leading '-'; otherwise reading past
     * the end throws ArrayIndexOutOfBoundsException. var, copyset and sets are written as one byte
     * each after '@'.
     */
    public void changeEmulation(char[] emulation, char var, char copyset, char sets) {
        // <esc><DC2>!RPP-XXXX,Z?,C?,S?@<www><xxx><yyy><esc><sp>

        byte[] prefix = {
                ESC, DC2, '!'
        };
        output(prefix);
        // RPP-XXXXに相当する部分を出力
        int count = 0;
        // A leading '-' is copied through and shifts every later index by one.
        if (emulation[0] == '-') {
            output(emulation[0]);
            count++;
        }

        output(emulation[count++]); // RPP-XXXXか-RXPまでを出力
        // -RPPは,は省略 Z,C,Sの順に生成
        for (int i = 0; i < 2; i++) {
            output(',');
            if (count < emulation.length) {
                output(emulation[count]);
            }
            count++;
        }

        output('@');
        // 機種ID
        output(var);
        output(copyset);
        output(sets);
        output(ESC);

        output(SP);
    }

    public void softwareReset() {
        // <esc><CR>P
        byte[] prefix = {
                ESC, CR, 'P'
        };
        output(prefix);
    }

    /**
     * The closing ' ' is written through output(char) and is the same byte as SP.
     */
    public void setCoordinateUnit(int coordinate) {
        byte[] prefix = {
                ESC, DC2, '#'
        };
        output(prefix);
        output(coordinate);
        output(' ');
    }

    // 線種は数字で指定
    public void setLineType(int type) {
        // This and the other two-letter graphic commands below have no ESC prefix; they send
        // decimal parameters and end with ';'.
        byte[] strHeader = {
                'L', 'T'
        };
        output(strHeader);
        output(type);
        output(';');
    }

    public void setLineWidth(int stroke) {
        byte[] strHeader = {
                'L', 'W'
        };
        output(strHeader);
        output(stroke);
        output(';');
    }

    /**
     * Same command as setChar2TurningAngle, with an extra ",1" parameter before SP.
     */
    public void setChar1TurningAngle(int angle) {
        byte[] prefix = {
                ESC, DC2, 'F'
        };
        output(prefix);
        output(angle);
        output(',');
        output('1');
        output(SP);
    }

    public void setChar2TurningAngle(int angle) {
        byte[] prefix = {
                ESC, DC2, 'F'
        };
        output(prefix);
        output(angle);
        output(SP);

    }

    /**
     * Writes the fill mode, pattern and shade as three comma-separated decimal values.
     */
    public void setPaintMode(int fillmode, int pattern, int shade) {
        byte[] strHeader = {
                'P', 'S'
        };
        output(strHeader);
        output(fillmode);
        output(',');
        output(pattern);
        output(',');
        output(shade);
        output(';');
    }

    /**
     * Any nonzero justscale, for example 5 or -1, is sent as 1; corner is passed through
     * unchanged.
     */
    public void setEnkurozuMode(int justscale, int corner) {
        // 0以外は1として出力する
        if (justscale != 0) {
            justscale = 1;
        }
        byte[] strHeader = {
                'E', 'M'
        };
        output(strHeader);
        output(justscale);
        output(',');
        output(corner);
        output(';');
    }

    public void setCornerRound(int roundvalue) {
        byte[] strHeader = {
                'C', 'N'
        };
        output(strHeader);
        output(roundvalue);
        output(';');
    }

    /**
     * Sends the mnemonic with no value at all.
     */
    public void setCornerRound() {
        byte[] strHeader = {
                'C', 'N'
        };
        output(strHeader);
        output(';');
    }

    /**
     * data must have at least one element, because data[0] is read before the loop; for example
     * {0,0,100,50} writes PA0,0,100,50;.
     */
    public void drawLine(int[] data) {
        byte[] strHeader = {
                'P', 'A'
        };
        output(strHeader);
        output(data[0]);
        for (int i = 1; i < data.length; i++) {
            output(',');
            output(data[i]);
        }
        output(';');
    }

    /**
     * Sends the mnemonic with no coordinates.
     */
    public void drawLine() {
        byte[] strHeader = {
                'P', 'A'
        };
        output(strHeader);
        output(';');
    }

    public void movePen(int x, int y) {
        byte[] strHeader = {
                'M', 'A'
        };
        output(strHeader);
        output(x);
        output(',');
        output(y);
        output(';');
    }

    /**
     * The third parameter is always written as the text -90; only the first two come from the
     * caller.
     */
    public void drawSectorAbsolute(int bandcenter, int radius) {
        byte[] strHeader = {
                'F', 'A'
        };
        output(strHeader);
        output(bandcenter);
        output(',');
        output(radius);
        output(',');
        output(-90);
        output(';');
    }

    /**
     * Appends the same fixed -90 as drawSectorAbsolute.
     */
    public void drawCircularArcAbsolute(int bandcenter, int radius) {
        byte[] strHeader = {
                'A', 'A'
        };
        output(strHeader);
        output(bandcenter);
        output(',');
        output(radius);
        output(',');
        output(-90);
        output(';');
    }

    public void drawRectangleArcAbsolute(int dx, int dy) {
        byte[] strHeader = {
                'R', 'A'
        };
        output(strHeader);
        output(dx);
        output(',');
        output(dy);
        output(';');

    }

    /**
     * Has the same non-empty requirement and comma layout as drawLine(int[]).
     */
    public void drawPolygonArcAbsolute(int[] data) {
        byte[] strHeader = {
                'G', 'A'
        };
        output(strHeader);
        output(data[0]);
        for (int i = 1; i < data.length; i++) {
            output(',');
            output(data[i]);
        }
        output(';');
    }

    // 文字設定 続き
    public void setKanjiCode() {
        // <esc>DC2YJ,3<sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'J', ',', '3', SP
        };
        output(prefix);
    }

    /**
     * left is written as decimal text and closed by SP.
     */
    public void setPrintField(int left) {
        byte[] prefix = {
                ESC, DC2, 'Y', 'B', ','
        };
        output(prefix);
        output(left);
        output(SP);
    }

    public void setLeftBlank(int left) {
        // 01～04インチ枠無しの左ブランク
        byte[] prefix = {
                ESC, DC2, 'Y', 'K', ','
        };
        output(prefix);
        output(left);
        output(SP);
    }

    public void setUppertBlank(int upper) {
        // 01～04インチ枠無しの上ブランク
        byte[] prefix = {
                ESC, DC2, 'Y', 'L', ','
        };
        output(prefix);
        output(upper);
        output(SP);
    }

    public void setHankakuPitch() {
        // <esc>DC2YO,1<sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'O', ',', '1', SP
        };
        output(prefix);
    }

    public void setGraphic() {
        // <esc>DC2YP,1<sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'P', ',', '1', SP
        };
        output(prefix);
    }

    public void setPageLength() {
        // <esc>DC2YQ,2<sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'Q', ',', '2', SP
        };
        output(prefix);
    }

    public void setSpaceUnit() {
        // <esc>DC2YI,7<sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'I', ',', '7', SP
        };
        output(prefix);
    }

    public void setGraphicUnit() {
        // <esc>DC2YW,1<sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'W', ',', '1', SP
        };
        output(prefix);
    }

    public void setResolution() {
        // <esc>DC2YA04,1<sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'A', '0', '4', ',', '1', SP
        };
        output(prefix);
    }

    /**
     * okuri is written as decimal text; setBothSidesBinding has the same form with its own fixed
     * prefix.
     */
    public void setBothSidesPrint(int okuri) {
        // <esc>DC2YA06,<okuri><sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'A', '0', '6', ','
        };
        output(prefix);
        output(okuri);
        output(SP);
    }

    public void setBothSidesBinding(int kohtoku) {
        // <esc>DC2YA03,<kohtoku><sp>
        byte[] prefix = {
                ESC, DC2, 'Y', 'A', '0', '3', ','
        };
        output(prefix);
        output(kohtoku);
        output(SP);
    }

    // 図形系コマンド
    public void setGraphicMode() {
        // <esc>"3"
        byte[] prefix = {
                ESC, '3'
        };
        output(prefix);
    }

    /**
     * Both values go out raw, unlike the int parameters of the other two-letter commands; a byte 1
     * is sent as 0x01, not as the digit '1'.
     */
    public void setJointType(byte setno, byte dot) {
        // JT<setno>,<dot>;
        byte[] prefix = {
                'J', 'T'
        };
        output(prefix);
        output(setno);
        output(',');
        output(dot);
        output(';');
    }

    public void movePenDown() {
        // PD;
        byte[] prefix = {
                'P', 'D'
        };
        output(prefix);
        output(';');
    }

    public void resetGraphicMode() {
        // <esc>"4"
        byte[] prefix = {
                ESC, '4'
        };
        output(prefix);
    }

    public void resetHardware() {
        // <esc><sub>I
        byte[] prefix = {
                ESC, SUB, 'I'
        };
        output(prefix);

    }

    /**
     * The tray char is sent as one byte, with no terminator after it.
     */
    public void selectTray(char traynumber) {
        // <esc><EM><tray>
        byte[] prefix = {
                ESC, EM
        };
        output(prefix);
        output(traynumber);
    }

    /**
     * A tray number of 0 is left out, so '@' follows the prefix directly; any other value is
     * written as decimal text before '@'.
     */
    public void selectPaperSizeTrayn(int traynumber, String papersize) {
        // <esc>DC25<tray>@<paper size><esc><sp>
        byte[] prefix = {
                ESC, DC2, '5'
        };
        output(prefix);
        if (traynumber != 0) {
            output(traynumber);
        }
        output('@');
        output(papersize);
        output(ESC);
        output(SP);
    }

    /**
     * true sends '2' and false sends '1'.
     */
    public void setLimitlessFeed(boolean konzoku) {
        // <esc><DC2>Z[1|2]<sp>
        byte[] prefix = {
                ESC, DC2, 'Z'
        };
        output(prefix);
        output(konzoku ? '2' : '1');
        output(SP);
    }

    /**
     * Width and height are written as decimal text and closed by ESC SP rather than by a lone SP.
     */
    public void setPaperFreeSize(int width, int height) {
        // <esc><DC2>?5<a>,<b><esc><sp>
        byte[] prefix = {
                ESC, DC2, '?', '5'
        };
        output(prefix);
        output(width);
        output(',');
        output(height);
        output(ESC);
        output(SP);
    }

    public void setPrintDirection(int direction) {
        // <esc><DC2>D[0-3]
        byte[] prefix = {
                ESC, DC2, 'D'
        };
        output(prefix);
        output(direction);
        output(SP);
    }

    /**
     * The comma after 'L' is written separately, so the bytes match a prefix ending in "L,".
     */
    public void setHDDPathAndName(int formid, int objectid, String objectname) {
        // <esc>DC27L,<formid>,<objectid>@<objectname><esc>sp

        byte[] prefix = {
                ESC, DC2, '7', 'L'
        };
        output(prefix);
        output(',');
        output(formid);
        output(',');
        output(objectid);
        output('@');
        output(objectname);
        output(ESC);
        output(SP);
    }

    /**
     * pathname goes out as narrowed bytes closed by ESC SP; deleteHDDDirectory differs only by
     * using '-' instead of '+'.
     */
    public void makeNewHDDDirectory(String pathname) {
        // <esc>DC2:+<pathname><esc><sp>

        byte[] prefix = {
                ESC, DC2, ':', '+'
        };
        output(prefix);
        output(pathname);
        output(ESC);
        output(SP);
    }

    public void deleteHDDDirectory(String pathname) {
        // <esc>DC2:-<pathname><esc><sp>
        byte[] prefix = {
                ESC, DC2, ':', '-'
        };
        output(prefix);
        output(pathname);
        output(ESC);
        output(SP);
    }

    public void copyCountChoose(int copies) {
        // <esc>DC2N<no><sp>

        byte[] prefix = {
                ESC, DC2, 'N'
        };
        output(prefix);
        output(copies);
        output(SP);
    }

    /**
     * The two commas leave the fields before option empty.
     */
    public void setOption(int option) {
        // <esc>DC26,,<option><sp>
        byte[] prefix = {
                ESC, DC2, '6', ',', ','
        };
        output(prefix);
        output(option);
        output(SP);
    }

    public void setOutputBin(char place) {
        // <esc>DC28<place><sp>
        byte[] prefix = {
                ESC, DC2, '8'
        };
        output(prefix);
        output(place);
        output(SP);
    }

    /**
     * Writes two commas, leaving the middle field empty, then Num as one byte.
     */
    public void setOutputBin(char place, char Num) {
        // <esc>DC28<place>,,<num><sp>
        byte[] prefix = {
                ESC, DC2, '8'
        };
        output(prefix);
        output(place);
        output(',');
        output(',');
        output(Num);
        output(SP);
    }

    /**
     * sutonpl and place go out as single bytes and options as a string, closed by ESC SP; setPunch
     * follows the same pattern.
     */
    public void setStaple(char sutonpl, char place, String options) {
        // <esc>DC2?O2<sutonpl>,<place>,<options><esc><sp>
        byte[] prefix = {
                ESC, DC2, '?', 'O', '2'
        };
        output(prefix);
        output(sutonpl);
        output(',');
        output(place);
        output(',');
        output(options);
        output(ESC);
        output(SP);
    }

    public void setSortCondition(char place) {
        // <esc>DC2?O1<place><esc><sp>
        byte[] prefix = {
                ESC, DC2, '?', 'O', '1'
        };
        output(prefix);
        output(place);
        output(ESC);
        output(SP);

    }

    public void setPunch(char purch, char place) {
        // <esc>DC2?O3<purch>,<place><esc><sp>
        byte[] prefix = {
                ESC, DC2, '?', 'O', '3'
        };
        output(prefix);
        output(purch);
        output(',');
        output(place);
        output(ESC);
        output(SP);
    }

    /**
     * After option it writes ESC, then five '@' and ESC pairs, giving six ESC-closed fields in
     * all, and then SP.
     */
    public void setJobDefine(char place, String option) {
        // <esc>DC2?J<place>@<option><esc>@<esc>@<esc>@<esc>@<esc>@<esc><sp>
        byte[] prefix = {
                ESC, DC2, '?', 'J'
        };
        output(prefix);
        output(place);
        output('@');
        output(option);
        output(ESC);
        for (int i = 0; i < 5; i++) {
            output('@');
            output(ESC);
        }
        output(SP);
    }

    public void SetDuplexMargin(int duplexmarginmode, int marginvalue, int pagenumber) {
        // <esc>DC2?P<x>,<y><esc><sp>
        byte[] prefix = {
                ESC, DC2, '?', 'P'
        };

        // 奇数ページはマイナス方向にずらす
        int dupx, dupy; // 両面印刷の左上位置
        // Scales marginvalue by 720/25.4 and truncates toward zero; for example 10 gives 283.46…,
        // which is sent as 283.
        int positiondata = (int)(((marginvalue / 25.4) * 720));

        switch (duplexmarginmode) {
            case 0: // 指定なし
                dupx = 0;
                dupy = 0;
                break;
            case 1: // 上の場合
                // Odd pages get the negative offset and even pages the positive one; with 10, page
                // 1 gets y -283 and page 2 gets y 283. A negative odd pagenumber also counts as
                // odd, because -1 % 2 is -1.
                if ((pagenumber % 2) != 0) {
                    dupx = 0;
                    dupy = positiondata * -1;
                } else {
                    dupx = 0;
                    dupy = positiondata;
                }

                break;
            case 2: // 左の場合
                if ((pagenumber % 2) != 0) {
                    dupx = positiondata * -1;
                    dupy = 0;
                } else {
                    dupx = positiondata;
                    dupy = 0;
                }
                break;
            // Mode 3 uses the opposite signs from mode 2: odd pages get +x and even pages get -x.
            case 3: // 右の場合
                if ((pagenumber % 2) != 0) {
                    dupx = positiondata;
                    dupy = 0;
                } else {
                    dupx = positiondata * -1;
                    dupy = 0;
                }
                break;
            default :

                // Any other mode returns before the prefix is written, so nothing at all is sent.
                return;
        }

        output(prefix);
        output(dupx);
        output(',');
        output(dupy);
        output(ESC);
        output(SP);

    }

    /**
     * A value of 1 sends '1', 2 sends "1,1", and any other value sends '0'; each is followed by
     * ESC SP.
     */
    public void SetPrintDirRoll(int PrintDirRoll) {
        byte[] prefix = {
                ESC, DC2, '?', 'R'
        };
        output(prefix);

        if (PrintDirRoll == 1) {
            output((byte)'1'); // 180
        } else if (PrintDirRoll == 2) {
            output((byte)'1'); // 横を180
            output(',');
            output((byte)'1'); // 縦を180
        } else {
            output((byte)'0'); // 正転
        }
        output(ESC);
        output(SP);
    }

    /**
     * Sends a fixed command with no caller input.
     */
    public void SetPrintOption() {
        byte[] prefix = {
                ESC, DC2, '?', '+', '1', ',', '1', ESC, SP
        };
        output(prefix);
    }
}
