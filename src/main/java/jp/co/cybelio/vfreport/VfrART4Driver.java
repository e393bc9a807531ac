/*
 * ART4 device driver that converts report coordinates into device coordinates through an
 * ART4CoordCnv and wraps ART4Driver commands for paper, forms, duplex, staples, lines, paths, text
 * and images. The paper-size and line-type tables are static and built once for all instances,
 * while the continuous-form size is a per-instance clone. setPageSize, called by startPage,
 * startForm or directly, must run before any coordinate method, since cnv stays null until then.
 * Forms are named "vfr" plus a position, and setMargin shifts the origin by the print margins and,
 * in duplex, by a per-position offset.
 */
package jp.co.cybelio.vfreport;

/**
 * ART4Driverを継承したART4のデバイスドライバ実体。
 * 帳票の座標系をART4の座標系に変換して出力し、用紙、フォーム、両面印刷等の
 * 設定を行う。
 */
class VfrART4Driver extends ART4Driver implements ART4Accessible {
    /**
     * Indexed by orientation, so only 0 and 1 are valid; any other value throws.
     */
    private final static byte[][] paperOrientationTbl = {{0x70}, {0x6c}};

    private static ART4PaperSizeTbl paperTbl = null;//用紙サイズテーブル
    private static ART4LineTypeTbl lineTbl = null;//線種テーブル
    private ART4CoordCnv cnv;//座標変換
    private ART4PaperSize renchoSize;//連帳サイズ
    private ART4PaperSize paperSize;//用紙サイズ
    private int italicAngle;//斜体の傾き角度
    private int[] pageMargin;//ページマージン
    private int duplexMode;
    private int duplexMargin;

    private final static int font1Tbl[] = {0, 108};//フォント1系列テーブル
    private final static int font2Tbl[] = {0, 1};//フォント2系列テーブル
    public VfrART4Driver(VfrSpooler osrc, DriverProperties prop) {
        super(osrc, prop);
        // Built with the first instance's properties; later instances reuse the tables even when
        // given different properties.
        if (paperTbl == null) {
            paperTbl = new ART4PaperSizeTbl(prop);
        }

        // Cloned so that setRenchoSize edits this driver's copy and not the shared table record.
        this.renchoSize = (ART4PaperSize)paperTbl.getRecord(7).clone();
        if (lineTbl == null) {
            lineTbl = new ART4LineTypeTbl();
        }
        {
            // Only the first comma-separated ItalicAngle value is used, with 18 when the property
            // is absent.
            String[] sItalicAngles = prop.getProperty("ART4", "ItalicAngle", new String[]{"18"}, ",");
            italicAngle = Integer.parseInt(sItalicAngles[0]);

            String[] sPrintMargins = new String[2];
            for (int i = 0;i < 2;i++) {
                sPrintMargins[i] = "1410";
            }
            sPrintMargins = prop.getProperty("ART4", "PrintMargin", sPrintMargins, ",");
            pageMargin = new int[2];
            for (int i = 0;i < 2;i++) {
                // Each margin takes its own element; a single value given in PrintMargin is used
                // for both.
                pageMargin[i] = Integer.parseInt(sPrintMargins[i < sPrintMargins.length ? i : 0]);
            }
            duplexMode = 0;
            duplexMargin = 0;
        }
    }

    public void startArt() {
        setPrinterMode();
    }

    public void startJob() {
        charCode((byte)0x73);
        {
            startJob((byte)0x63);
        }
    }

    public void endJob() {
        super.endJob();
    }

    public void endAll() {
        enterJcl();
        endOfJob();
    }

    public void setRenchoSize(int idx, int width, int height) {
        // Multiplying before dividing keeps integer precision: a width of 2100 gives 7200*2100/254
        // = 59527.
        int xLight = 7200 * width / 254;
        int yLight = 7200 * height / 254;
        renchoSize.setWidth(idx, xLight);
        renchoSize.setHeight(idx, yLight);
        setpPageSize(0, renchoSize.getWidth(idx), renchoSize.getHeight(idx));
    }

    public void setPageSize(int a, int b, int c) {
        // Size 7 selects the continuous-form size set through setRenchoSize; other sizes come from
        // the shared table.
        paperSize = b == 7 ? renchoSize : paperTbl.getRecord(b);
        cnv = new ART4CoordCnv(paperSize, a, c);
    }

    public void startPage(int a, int b, int c) {
        // c of 0 throws ArithmeticException; c of 6 gives 1200.
        int vspace = 7200 / c;
        // The line-type definition block is sent only while lineTbl reports it as not yet written.
        if (!lineTbl.isWritten()) {
            startDefinition();
            lineTbl.output(this, vspace, new int[6][0]);
            endDefinition();
        }
        setPageSize(a, b, vspace);
    }

    public void initForm(int vspace) {
        int lineUnit = 7200 / vspace;
        startDefinition();
        lineTbl.output(this, lineUnit, new int[6][0]);
    }

    public void startForm(int orientation, int paperSize, int uLB, int forwardBasis, int vspace, int pos) {
        String name = new StringBuffer().append("vfr").append(pos).toString();
        // The page size is set first, so cnv and this.paperSize describe the form; a vspace of 0
        // throws.
        setPageSize(orientation, paperSize, 7200 / vspace);
        byte[] orientCode = paperOrientationTbl[orientation];
        this.paperSize.getCode();
        paperTbl.getRecord(uLB).getCode();
        formdefStart(name);
        // The margin translation is issued after the form definition opens.
        setMargin(pos);
    }

    public void endForm(int orientation, int paperSize, int uLB, int forwardBasis, int pos) {
        String name = new StringBuffer().append("vfr").append(pos).toString();
        byte[] orientCode = paperOrientationTbl[orientation];
        byte[] paperCode = paperTbl.getRecord(paperSize).getCode();
        formdefEnd();
        // A forwardBasis of 0 sends 0x6d, and any other value sends 0x63.
        compile(name, orientCode, paperCode, forwardBasis == 0 ? (byte)0x6d : (byte)0x63);
    }

    public void useForm(int pos) {
        // Without duplex, every page overlays form vfr0, whatever pos is passed.
        if (duplexMode == 0) {
            pos = 0;
        }
        overlay(new StringBuffer().append("vfr").append(pos).toString());
    }

    public void setDuplexMode(int duplexMode, int duplexMargin) {
        // Negative modes change nothing. Mode 0 maps to setDuplex(0), mode 1 to setDuplex(2), and
        // every higher mode to setDuplex(1), while the raw mode is kept for setMargin.
        if (duplexMode >= 0) {
            if (duplexMode == 0) {
                setDuplex(0);
            }
            else if (duplexMode == 1) {
                setDuplex(2);
            }
            else {
                setDuplex(1);
            }
            this.duplexMode = duplexMode;
            this.duplexMargin = duplexMargin;
        }
    }

    public void setOutputBin(String bin) {
        setOuttray(bin);
    }

    public void setStaple(String staplePos, int staple_orient) {
        // 向きが1の場合は綴じ位置を回転させる
        if (staple_orient == 1) {
            if (staplePos.equals("TOPDUAL")) {
                staplePos = "LEFTDUAL";
            }
            else if (staplePos.equals("TOPLEFT")) {
                staplePos = "BOTTOMLEFT";
            }
            else if (staplePos.equals("TOPRIGHT")) {
                staplePos = "TOPLEFT";
            }
            else if (staplePos.equals("BOTTOMDUAL")) {
                staplePos = "RIGHTDUAL";
            }
            else if (staplePos.equals("BOTTOMLEFT")) {
                staplePos = "BOTTOMRIGHT";
            }
            else if (staplePos.equals("BOTTOMRIGHT")) {
                staplePos = "TOPRIGHT";
            }
            else if (staplePos.equals("LEFTDUAL")) {
                staplePos = "BOTTOMDUAL";
            }
            else if (staplePos.equals("RIGHTDUAL")) {
                staplePos = "TOPDUAL";
            }
        }
        setStaplePos(staplePos);
    }

    public void setCoordinateUnit() {
        defineUnit((byte)0x69);
    }

    private void setMargin(int pos) {
        // A duplexMargin of 5 gives (int)1417.32 = 1417. The multiplier (pos-1)*2+1 is 1 for pos 1
        // and 3 for pos 2, so in mode 1, pos 2 moves Y up by 4251. Mode 0 and modes above 3 take
        // the default case.
        int padding = duplexMode == 0 ? 0 : (int)(283.46456692913387d * duplexMargin);
        switch (duplexMode) {
            default:
                translation(pageMargin[0], pageMargin[1]);
                break;
            case 1:
                translation(pageMargin[0], pageMargin[1] - padding * ((pos - 1) * 2 + 1));
                break;
            case 2:
                translation(pageMargin[0] + padding * ((pos - 1) * 2 + 1), pageMargin[1]);
                break;
            case 3:
                translation(pageMargin[0] - padding * ((pos - 1) * 2 + 1), pageMargin[1]);
                break;
        }
    }

    public void setScale(int scale, int dupx, int pos) {
        // dupx picks the table record that rescales cnv, and scale indexes the orientation table,
        // so it must be 0 or 1. This relies on paperSize and cnv from an earlier setPageSize.
        ART4PaperSize specified = paperTbl.getRecord(dupx);
        cnv.setMultifier(specified);
        startPage(paperOrientationTbl[scale], paperSize.getCode());
        setCoordinateUnit();
        setMargin(pos);
    }

    /**
     * This and the drawing methods below convert every report coordinate, length and angle through
     * cnv before passing it to ART4Driver.
     */
    public void setCurrentPoint(int x, int y) {
        super.setCurrentPoint(cnv.x(x), cnv.y(y));
    }

    public void selectTray(int mpt) {
        super.selectTray(mpt);
    }

    public void setLineType(int line) {
        setLineType(line, 0);
    }

    public void setLineWidth(int w) {
        super.setLineWidth(cnv.length(w));
    }

    public void setResolution(int resg) {
        setResolution(resg, resg);
    }

    public void drawLineHorizontally(int x) {
        ruleX(cnv.x(x));
    }

    public void drawLineVertically(int y) {
        ruleY(cnv.y(y));
    }

    public void drawLineArbitrarily(int x, int y) {
        ruleArbitrary(cnv.x(x), cnv.y(y));
    }

    public void startPath(int x, int y) {
        moveTo(cnv.x(x), cnv.y(y));
    }

    public void setPathCorner(int x, int y) {
        lineTo(cnv.x(x), cnv.y(y));
    }

    public void setPathArc(int x, int y, int radius, int iniDegree, int finDegree) {
        int init = cnv.angle(iniDegree);
        int fin = cnv.angle(finDegree);
        // arcn draws clockwise from init down to fin, so a start below the end is raised by 360.
        // For example, converted angles 90 and 180 become 450 to 180, a 270-degree sweep.
        if (init < fin) {
            init += 360;
        }
        arcn(cnv.x(x), cnv.y(y), cnv.length(radius), init, fin);//時計回りに弧を描く
    }

    public void drawRectangle(int x1, int y1, int x2, int y2) {
        fillSpace(cnv.x(x1), cnv.y(y2), cnv.x(x2), cnv.y(y1));
    }

    public void setDrawPattern(int pat) {
        setPattern(ART4DrawPatternTbl.getPatternNo(pat));
    }

    public void setGrayScale(int lev) {
        // 0 and 100 map exactly to 0 and 1, and 25 becomes 0.25. A negative level sends nothing.
        if (lev == 0) {
            setGray(0);
        }
        else if (lev == 100) {
            setGray(1);
        }
        else if (lev > 0) {
            setGray(lev / 100.0f);
        }
    }

    public void setTextItalic(int italic) {
        // Any positive value slants text by the negated italic angle; 0 or less ends the
        // transform.
        if (italic > 0) {
            bendXText(-italicAngle);
            beginTransformText();
        }
        else {
            endTransformText();
        }
    }

    public void setCharRotation(int angle) {
        orientateFont(angle);
    }

    public void setTextBold(int on, int size) {
        // Only exactly 1 turns bold on; every other value ends it.
        if (on == 1) {
            setBoldWidth(size);
            beginBold();
        }
        else {
            endBold();
        }
    }

    public void setTextOutline(int on) {
        // Values other than 0 and 1 send nothing.
        if (on == 1) {
            beginOutlineText();
        }
        else if (on == 0) {
            endOutlineText();
        }
    }

    public void setTextBright(int on) {
        if (on == 0) {
            printMode((byte)0x6e, (byte)0x6f);
        }
        else {
            printMode((byte)0x69, (byte)0x63);
        }
    }

    public void setTextSize(int sizeX, int sizeY) {
        // Y comes first, and each size is multiplied by 10 before conversion, so 12 by 10 sends
        // fontSize(cnv.size(100), cnv.size(120)).
        fontSize(cnv.size(sizeY * 10), cnv.size(sizeX * 10));
    }

    public void setTextPitch(int pitch) {
        changeCharacterPitch(cnv.length(pitch));
    }

    /**
     * These three are the ART4CharTypeSwitch targets. The earlier the first changed value, the
     * more settings are resent: this one sends all three, selectGriphSet the last two and
     * selectTypeFace only the typeface.
     */
    public void selectCodeSize(int codeSize, int codePage, int typeface) {
        codeSize(codeSize);
        setGriph(codePage);
        typeFace(typeface);
    }

    public void selectGriphSet(int codeSize, int codePage, int typeface) {
        setGriph(codePage);
        typeFace(typeface);
    }

    public void selectTypeFace(int codeSize, int codePage, int typeface) {
        typeFace(typeface);
    }

    public void drawImage(int xStart, int yStart, int widthDot, int heightDot, byte[] image) {
        // Rounds up, so 5 bytes need 3 chars.
        int count = (image.length + 1) / 2;
        char[] work = new char[count];
        int cnt = 0;
        int i;
        // 2バイトずつ1文字にまとめる。奇数長の場合は最後の1バイトをそのまま格納する
        for (i = 0; i < image.length; i++) {
            if (i % 2 == 0) {
                cnt = image[i] & 0xff;
            }
            else {
                cnt = (cnt << 8) | (image[i] & 0xff);
                work[(i - 1) / 2] = (char)cnt;
            }
        }
        // After the loop, i equals image.length, so an odd length stores the final lone byte in
        // the low 8 bits, for example 0xAB as 0x00AB.
        if (i % 2 == 1) {
            work[(i - 1) / 2] = (char)cnt;
        }
        // The start Y is offset by the converted image height, and both dot sizes come from cnv.
        image_char(cnv.x(xStart), cnv.y(yStart) - cnv.length(heightDot), cnv.getDotSize(), cnv.getDotSize(), widthDot, heightDot, work);
    }

    public void hardwareReset() {
        resetSoftware();
        resetGraphics();
        resetSpc();
        resetClip();
        resetPageClip();
        resetScale();
    }
}
