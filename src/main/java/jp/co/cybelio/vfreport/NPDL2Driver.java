package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

/**
 * NPDL2 command writer. Page and text commands are ESC sequences of the PC-PR201 text set and FS
 * sequences whose decimal parameters end with '.'; box fills and rounded outlines go through the
 * vector graphic mode (FS Y ... FS Z) whose commands end with ';'. PJL job control lines are
 * written around the job. VfrNPDL2Driver maps report settings onto these commands.
 */
public class NPDL2Driver extends MultiByteCharacterHandler
{
    public static final String cvsid = "$Revision: 5.0 $";

    private static final byte ESC = 0x1b;
    private static final byte FS = 0x1c;
    private static final byte CR = 0x0d;
    private static final byte FF = 0x0c;
    private static final byte SP = 0x20;

    private VfrSpooler fOut;

    public NPDL2Driver(VfrSpooler out, MultiByteCharacter mbChar)
    {
        super(mbChar);
        fOut = out;
    }

    public void close()
    {
    }

    // 出力系

    public void output(byte b)
    {
        fOut.write(b);
    }

    private void output(byte[] b)
    {
        fOut.write(b, 0, b.length);
    }

    /** Writes the low byte of each char: commands and parameters are ASCII. */
    private void output(String s)
    {
        for (int i = 0; i < s.length(); i++) {
            // A char above 0xFF loses its high byte here, so text put into commands, such as a PJL
            // job name, comes out unchanged only when it is ASCII.
            output((byte)s.charAt(i));
        }
    }

    /** FS command: FS, the command text, then '.' ending the parameters. */
    private void fs(String command)
    {
        output(FS);
        output(command);
        output((byte)'.');
    }

    /** Graphic mode command, ended by ';'. */
    private void gcmd(String command)
    {
        output(command);
        output((byte)';');
    }

    private void pjl(String line)
    {
        output("@PJL " + line + "\r\n");
    }

    private void pjlSet(String name, String value)
    {
        pjl("SET " + name + "=" + value);
    }

    private static String onOff(boolean b)
    {
        return b ? "ON" : "OFF";
    }

    // 基本コマンド

    public void CR()
    {
        output(CR);
    }

    public void FF()
    {
        output(FF);
    }

    /** ソフトウェアリセット: ESC c 1 */
    public void softwareReset()
    {
        output(new byte[] { ESC, 'c', '1' });
    }

    /** ページプリンタモード: FS p. */
    public void setPagePrinterMode()
    {
        fs("p");
    }

    /** 座標系単位: FS d resolution. (kind 1 = dots, unit 'i' = per inch) */
    public void setCoordinateUnit(int kind, int resolution, char unit)
    {
        // The short form is used for dots per inch. For example, (1, 400, 'i') gives FS d400. and
        // (2, 400, 'i') gives FS d400,2,i.
        fs("d" + resolution + (kind == 1 && unit == 'i' ? "" : "," + kind + "," + unit));
    }

    /** 部数: FS x n. */
    public void setCopyCount(int count)
    {
        fs("x" + count);
    }

    /** 漢字コード体系 (JIS 1978/1983/1970): FS k n. */
    public void setKanjiCode(int code)
    {
        fs("k" + code);
    }

    // 用紙

    /** 用紙サイズ: FS f direction size. e.g. FS f P A 4 . */
    public void setPaperSize(char direction, char size1, char size2)
    {
        fs("f" + direction + size1 + size2);
    }

    /** 不定形用紙: FS f U width,length. (1/60 inch, 0.01 mm) */
    public void setPaperSize(int width, int length)
    {
        fs("fU" + width + "," + length);
    }

    /** 給紙段: FS y direction hopper. */
    public void setDirectionAndHopper(char direction, char hopper1, char hopper2)
    {
        fs("y" + direction + hopper1 + hopper2);
    }

    /** 給紙段と用紙サイズ: FS y direction hopper,size. */
    public void setDirectionAndHopper(char direction, char hopper1, char hopper2,
            char size1, char size2)
    {
        fs("y" + direction + hopper1 + hopper2 + "," + size1 + size2);
    }

    /** 縮小印刷: FS m direction from,to. */
    public void setReduceMode(char direction, char from1, char from2, char to1, char to2)
    {
        fs("m" + direction + from1 + from2 + "," + to1 + to2);
    }

    /** 片面印刷に戻す */
    public void setBothSidesPrint()
    {
        // The four-parameter form is always written, so one-sided printing still sends a face, a
        // position and a margin of 0.
        setBothSidesPrint('S', 'F', '1', 0);
    }

    /** 両面印刷: FS b mode,face,position,margin. */
    public void setBothSidesPrint(char mode, char face, char position, int margin)
    {
        fs("b" + mode + "," + face + "," + position + "," + margin);
    }

    // 文字

    /** 改行幅 n/120 inch: ESC T nn */
    public void setLineFeedModeN120Inch(int n)
    {
        output(new byte[] { ESC, 'T' });
        // digits pads 5 to "05"; values above 99 are written with all their digits.
        output(digits(n, 2));
    }

    /** 漢字モード横書き: ESC K, FS K */
    public void setKanjiModeHorizontal()
    {
        output(new byte[] { ESC, 'K', FS, 'K' });
    }

    /** 漢字モード縦書き: ESC K, FS J */
    public void setKanjiModeVertical()
    {
        output(new byte[] { ESC, 'K', FS, 'J' });
    }

    /** ANK パイカモード: ESC H, ESC N */
    public void setPaikaMode()
    {
        output(new byte[] { ESC, 'H', ESC, 'N' });
    }

    /** ドットスペース: ESC SP n */
    public void dotSpace(byte n)
    {
        // n is sent as a raw byte, not as decimal text like the other parameters.
        output(new byte[] { ESC, SP, n });
    }

    /** 水平ドットアドレッシング: ESC F nnnn (from the line start) */
    public void dotAddressing(int x)
    {
        output(new byte[] { ESC, 'F' });
        // Negative positions are clamped to 0 and padded to four digits, e.g. 37 becomes ESC F
        // 0037.
        output(digits(Math.max(x, 0), 4));
    }

    /** 文字の縦方向オフセット: FS v n. */
    public void setVerticalOffset(int offset)
    {
        fs("v" + offset);
    }

    /** 絶対位置: FS e x,y. */
    public void setPosition(int x, int y)
    {
        fs("e" + x + "," + y);
    }

    /** 座標系の複写 (e.g. device position to text origin): FS c x,y,from to. */
    public void copyCoordinate(int x, int y, char from, char to)
    {
        fs("c" + x + "," + y + "," + from + to);
    }

    /** 全角文字幅: FS w a,b,c. */
    public void set2byteCharWidth(int a, int b, int c)
    {
        fs("w" + a + "," + b + "," + c);
    }

    /** 全角書体: FS a n. */
    public void set2byteCharFont(int font)
    {
        fs("a" + font);
    }

    /** 半角書体: FS h n. */
    public void set1byteCharFont(int font)
    {
        fs("h" + font);
    }

    /** 全角文字サイズ (0.1 point): FS s n. */
    public void set2byteCharSize(int point)
    {
        fs("s" + point);
    }

    /** 半角文字サイズ (0.1 point): FS t n. */
    public void set1byteCharSize(int point)
    {
        fs("t" + point);
    }

    /** 文字明度: FS l n. */
    public void setCharLuminosity(int bright)
    {
        fs("l" + bright);
    }

    /** 文字倍率: FS M hu/hd,wu/wd,ref. */
    public void setCharMagnifyingPower(int hSizeU, int hSizeD, int wSizeU, int wSizeD, char ref)
    {
        fs("M" + hSizeU + "/" + hSizeD + "," + wSizeU + "/" + wSizeD + "," + ref);
    }

    /** 文字修飾: FS q f1,f2,... (1 = on) */
    public void setCharStyle(boolean[] styles)
    {
        StringBuffer sb = new StringBuffer("q");
        for (int i = 0; i < styles.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // One flag per style, e.g. {true, false, true} gives FS q1,0,1. and an empty array
            // gives FS q.
            sb.append(styles[i] ? '1' : '0');
        }
        fs(sb.toString());
    }

    /** 文字描画論理 ('R' 上書き, 'O' 重ね書き): FS o c. */
    public void setTextDrawLogic(char logic)
    {
        fs("o" + logic);
    }

    /** 番地印字モード (rotation about the reference point): FS z a,b,roll,ref. */
    public void setAddressPrintMode(int a, int b, int roll, char ref)
    {
        fs("z" + a + "," + b + "," + roll + "," + ref);
    }

    public void resetAddressPrintMode()
    {
        fs("z");
    }

    // 罫線・フォーム

    /** 修飾線種類: FS u kind on,pattern. */
    public void setAddedLineKind(char kind, int on, int pattern)
    {
        // kind and on are joined without a separator, e.g. ('A', 1, 3) gives FS uA1,3.
        fs("u" + kind + on + "," + pattern);
    }

    /**
     * 罫線: FS R kind,sx,sy,ex,ey[,corner,rx,ry]. kind 'L' line, 'B' box, 'R' rounded corner
     * ("LT", "TR"...) with radii rx, ry.
     */
    public void drawRuledLine(int sx, int sy, int ex, int ey, char kind, String corner,
            int rx, int ry)
    {
        String s = "R" + kind + "," + sx + "," + sy + "," + ex + "," + ey;
        if (kind == 'R') {
            // Corner and radii are appended only for kind 'R'; for 'L' and 'B' they are not read.
            s += "," + corner + "," + rx + "," + ry;
        }
        fs(s);
    }

    /** フォーム登録開始: FS 4 n. */
    public void formRegistrationStart(int no)
    {
        fs("4" + no);
    }

    /** フォーム登録終了: FS 5. */
    public void formRegistrationEnd()
    {
        fs("5");
    }

    /** フォーム参照 (overlay on this page): FS 6 n[option]. */
    public void formRegistrationReference(int no, char option)
    {
        // A '\0' option means none, e.g. (3, '\0') writes FS 63. and (3, 'A') writes FS 63A.
        fs("6" + no + (option == '\0' ? "" : String.valueOf(option)));
    }

    /**
     * ラスタイメージ: FS i width,height,compress,a,b,c,d,size,resolution. then size bytes of
     * 1-bit rows padded to whole bytes, at the current position.
     */
    public void drawImage(int width, int height, int compress, int a, int b, int c, int d,
            int size, int resolution, byte[] image)
    {
        fs("i" + width + "," + height + "," + compress + "," + a + "," + b + "," + c + ","
                + d + "," + size + "," + resolution);
        // At most size bytes are written, and fewer when image is shorter than size.
        fOut.write(image, 0, Math.min(size, image.length));
    }

    // 図形モード

    /** 図形モード開始: FS Y */
    public void setGraphicMode()
    {
        output(new byte[] { FS, 'Y' });
    }

    /** 図形モード終了: FS Z */
    public void resetGraphicMode()
    {
        output(new byte[] { FS, 'Z' });
    }

    public void initialize()
    {
        gcmd("IN");
    }

    /** 図形単位: SU kind,resolution,option; */
    public void setPrinterUnit(int kind, int resolution, int option)
    {
        gcmd("SU" + kind + "," + resolution + "," + option);
    }

    public void downPen()
    {
        gcmd("PD");
    }

    public void upPen()
    {
        gcmd("PU");
    }

    /** ペン移動: MA x,y; */
    public void movePen(int x, int y)
    {
        gcmd("MA" + x + "," + y);
    }

    /** 折れ線 (absolute vertices x1,y1,x2,y2...): LA ...; */
    public void drawLine(int[] vertex)
    {
        StringBuffer sb = new StringBuffer("LA");
        for (int i = 0; i < vertex.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Vertices are flattened x,y pairs, e.g. {0, 0, 100, 50} gives LA0,0,100,50;
            sb.append(vertex[i]);
        }
        gcmd(sb.toString());
    }

    /** 円弧 (start, end, radius): CA sx,sy,ex,ey,r; */
    public void drawCircularArc(int sx, int sy, int ex, int ey, int r)
    {
        gcmd("CA" + sx + "," + sy + "," + ex + "," + ey + "," + r);
    }

    /** 矩形塗りつぶし (from the pen position to x,y): RA x,y; */
    public void fillRectangle(int x, int y)
    {
        gcmd("RA" + x + "," + y);
    }

    /** 閉領域塗りつぶし (from the pen position): FA; */
    public void fillClosedArea()
    {
        gcmd("FA");
    }

    public void setPaintMode()
    {
        gcmd("PM1");
    }

    public void resetPaintMode()
    {
        gcmd("PM0");
    }

    /** 塗りつぶしパターン: FT pattern,a,b; */
    public void setPaintPattern(int pattern, int a, int b)
    {
        gcmd("FT" + pattern + "," + a + "," + b);
    }

    /** 濃度パターン: GL level,background; */
    public void setGrayLevelPattern(int level, int background)
    {
        gcmd("GL" + level + "," + background);
    }

    /** 図形描画論理: DL a,b; */
    public void setGraphicDrawLogic(int a, int b)
    {
        gcmd("DL" + a + "," + b);
    }

    /** 線種 (pattern, pitch in mm): LT type,length; */
    public void setLineType(int type, double length)
    {
        // length uses Java's double formatting, e.g. type 1 with 2.0 gives LT1,2.0;
        gcmd("LT" + type + "," + length);
    }

    /** 線幅 (dots): LW width; */
    public void setLineWidth(int width)
    {
        gcmd("LW" + width);
    }

    // PJL

    /** ジョブ開始: UEL, @PJL JOB */
    public void setStartOfJobForPJL(String name)
    {
        // ESC %-12345X is the PJL universal exit language sequence and must come before the first
        // @PJL line.
        output(new byte[] { ESC });
        output("%-12345X");
        // An empty name writes a bare JOB line; otherwise the name is put between double quotes as
        // given.
        pjl(name.length() == 0 ? "JOB" : "JOB NAME=\"" + name + "\"");
    }

    /** ジョブ終了: @PJL EOJ */
    public void setEndOfJobForPJL()
    {
        pjl("EOJ");
    }

    /** PJL へ戻る: UEL */
    public void setChangePjlForPJL()
    {
        output(new byte[] { ESC });
        output("%-12345X");
    }

    /** 言語切替 0: PCL, 1: NPDL */
    public void setEntryLanguageForPJL(int language)
    {
        // Any value other than 0 selects NPDL.
        pjl("ENTER LANGUAGE=" + (language == 0 ? "PCL" : "NPDL"));
    }

    public void setCollateForPJL(boolean collate)
    {
        pjlSet("COLLATE", onOff(collate));
    }

    public void setCollateCopiesPJL(int copies)
    {
        pjlSet("COPIES", String.valueOf(copies));
    }

    public void setQTYForPJL(int qty)
    {
        pjlSet("QTY", String.valueOf(qty));
    }

    public void setPaperSortForPJL(boolean sort)
    {
        pjlSet("PAPERSORT", onOff(sort));
    }

    /** PR201 mode and NPDL mode switches. */
    public void setNpdlModeForPJL(boolean pr201, boolean npdl)
    {
        pjlSet("PR201MODE", onOff(pr201));
        pjlSet("NPDLMODE", onOff(npdl));
    }

    public void setInterSheetForPJL(boolean interSheet)
    {
        pjlSet("INTERSHEET", onOff(interSheet));
    }

    public void setPaperTypeForPJL(int type)
    {
        // 0 is sent as PLAIN and any other type as its number.
        pjlSet("MEDIATYPE", type == 0 ? "PLAIN" : String.valueOf(type));
    }

    public void setEconoModeForPJL(boolean econo)
    {
        pjlSet("ECONOMODE", onOff(econo));
    }

    public void setRetForPJL(int ret)
    {
        // 0 is sent as OFF and any other value as its number.
        pjlSet("RET", ret == 0 ? "OFF" : String.valueOf(ret));
    }

    public void setExtPaperForPJL(int ext)
    {
        pjlSet("EXTPAPER", String.valueOf(ext));
    }

    public void setFeedDirForPJL(int dir)
    {
        pjlSet("FEEDDIR", String.valueOf(dir));
    }

    public void setRsvOrientationForPJL(int orientation)
    {
        // Only 0 gives PORTRAIT; every other value gives LANDSCAPE.
        pjlSet("ORIENTATION", orientation == 0 ? "PORTRAIT" : "LANDSCAPE");
    }

    public void setStapleForPJL(boolean staple)
    {
        pjlSet("STAPLE", onOff(staple));
    }

    public void setStapleModeForPJL(int mode)
    {
        pjlSet("STAPLEMODE", String.valueOf(mode));
    }

    public void setPunchForPJL(boolean punch)
    {
        pjlSet("PUNCH", onOff(punch));
    }

    public void outputSetPunchForPJL(int hole)
    {
        pjlSet("PUNCHHOLE", String.valueOf(hole));
    }

    public void setOutBinForPJL(int bin)
    {
        pjlSet("OUTBIN", String.valueOf(bin));
    }

    public void setOutTrayForPJL(int tray)
    {
        pjlSet("OUTTRAY", String.valueOf(tray));
    }

    /** Decimal digits padded with zeros to width (more digits are kept). */
    private static String digits(int n, int width)
    {
        String s = String.valueOf(n);
        while (s.length() < width) {
            s = "0" + s;
        }
        return s;
    }
}
