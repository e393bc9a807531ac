/*
 * Translates report-level page, duplex, line, raster, fill and font-set requests into calls on the
 * inherited primitive driver. Most methods clamp an index and then look up the argument in a
 * static table. The line-kind table refers to the two pattern ids that vfrRegisterLinePattern
 * registers, and vfrSetPaintFillPattern registers a fill definition before selecting it.
 * vfrSetFontSet instead writes its command bytes directly through output.
 */
package jp.co.cybelio.vfreport;

public class LIPS4Driver extends LIPS4PrimitiveDriver {
    /**
     * Rows are indexed by orientation (0 or 1) and columns by paper type 0–8; each value in row 1
     * is the row 0 value plus one.
     */
    static protected int[][] fPaperTable = new int[][] {
        { 18, 16, 14, 12, 26, 24, 30, 14, 80 },
        { 19, 17, 15, 13, 27, 25, 31, 15, 81 }
    };

    static protected byte fCustomLine1Table[] =
        { (byte) 0xFC, 0x1F, (byte) 0x83, (byte) 0xF0, 0x7F, 0x0F, (byte) 0xC1, (byte) 0xF8, 0x3F, 0x0F, (byte) 0xE0 };
    static protected byte fCustomLine2Table[] = { (byte) 0xFC, 0x00 };

    static protected int fRasterModeTable[]
        = new int[] { 0, 1, 3, -1, -3 };
    /**
     * Each row is the pair passed to selectLineKind; rows 2 and 3 use the ids -10 and -11 that
     * vfrRegisterLinePattern registers.
     */
    static protected int fLineKindTable[][]   = new int[][] {
        { 0, 0 }, { -1, 0 }, { -10, 0 }, { -11, 0 }, { 3, 2 }, { 4, 2 }
    };
    static protected int fLineTerminatingStyleTable[] = new int[] { 0, 1, 2 };

    static protected int
    GRAYSCALE_ENTRY_NUMBER = -11;

    public LIPS4Driver(VfrSpooler owner) {
        super(owner);
    }

    public void
    vfrSelectPageFormat(int orientation, int paperType,
            double width, double height, int scaleFactor,
            boolean extended) {
        // An orientation outside 0–1 or a paper type outside 0–8 falls back to argument 0 rather
        // than indexing the table.
        int paperArgument = 0;
        if ((orientation == 0 || orientation == 1)
                && (paperType >= 0 && paperType <= 8)) {
            paperArgument = fPaperTable[orientation][paperType];
        }
        int longSide = 0, shortSide = 0;
        // Sizes are sent only for paper type 8; other types send 0 and 0. Dividing by 25.4 turns
        // millimetres into inches, so width 210, height 297 and scaleFactor 720 give 8418 and 5952
        // after truncation.
        if (paperType == 8) {
            longSide = (int) (height / 25.4 * scaleFactor);
            shortSide = (int) (width / 25.4 * scaleFactor);
            // Swaps so the long side is never smaller than the short side, whichever order width
            // and height arrive in.
            if (longSide < shortSide) {
                int tmp = longSide;
                longSide = shortSide;
                shortSide = tmp;
            }
        }
        super.selectPageFormat(paperArgument,
                               longSide, shortSide,
                               extended);
    }

    public void
    vfrSelectDuplexMode(int orientation, int systemPaperType,
            int bindingMargin) {
        // Orientation -1 leaves the duplex setting untouched; 0 selects single-sided output with
        // binding position 0.
        if (orientation == -1) {
            // none.
        } else if (orientation == 0) {
            setSingleFace();
            setBindingMargin(0, bindingMargin);
        } else {
            setDoubleFace(0);
            // The binding position depends on both orientation and whether systemPaperType is 0:
            // orientation 2 gives 0 for type 0 and 3 otherwise. An orientation above 3 keeps 0.
            int val = 0;
            if (systemPaperType == 0) {
                switch (orientation) {
                case 1:
                    val = 2;
                    break;
                case 2:
                    val = 0;
                    break;
                case 3:
                    val = 1;
                    break;
                }
            } else {
                switch (orientation) {
                case 1:
                    val = 0;
                    break;
                case 2:
                    val = 3;
                    break;
                case 3:
                    val = 2;
                    break;
                }
            }
            setBindingMargin(val, bindingMargin);
        }
    }

    public void
    vfrSelectPageOrientation(int orientation) {
        // Every orientation other than 0 is sent as -1.
        setPageOrientation(orientation == 0 ? 0 : -1);
    }

    public void
    vfrRegisterLinePattern() {
        registerLinePattern(-10, fCustomLine1Table);
        registerLinePattern(-11, fCustomLine2Table);
    }

    public void
    vfrSetRasterMode(int rasterMode) {
        int val = 0;
        // An out-of-range mode sends 0, the same value as table entry 0.
        if (rasterMode >= 0 && rasterMode <= 4) {
            val = fRasterModeTable[rasterMode];
        }
        setRasterMode(val);
    }

    public void
    vfrSelectLineKind(int lineKind) {
        // An invalid kind falls back to row 0; lineKind 4 sends (3, 2).
        if (lineKind < 0 || lineKind > 5) lineKind = 0;
        selectLineKind(fLineKindTable[lineKind][0],
                       fLineKindTable[lineKind][1]);
    }

    public void
    vfrSetLineTerminatingStyle(int style) {
        // The table is the identity, so this only clamps style to 0–2.
        if (style < 0 || style > 2) style = 0;
        setLineTerminatingStyle(fLineTerminatingStyleTable[style]);
    }

    public void
    vfrSetPaintFillPattern2(int fillPattern, int gValue) {
        // The table is rebuilt on every call and has 24 rows. Unlike the other setters there is no
        // range check, so fillPattern must be 0–23 or the lookup throws.
        final int[][] fTable = new int[][]{
            {   0, 0, 0 },
            {   1, 0, 0 },
            { -36, 1, 0 },
            { -36, 0, 0 },
            { -44, 0, 0 },
            { -39, 0, 0 },
            { -39, 0, 1 },
            { -46, 0, 0 },

            { -38, 0, 0 },
            {   9, 0, 0 },
            {  10, 0, 0 },
            {  11, 0, 0 },
            {  12, 0, 0 },
            {  13, 0, 0 },
            {  14, 0, 0 },
            {  15, 0, 0 },
            {  16, 0, 0 },
            {  17, 0, 0 },
            { -37, 1, 0 },
            { -37, 0, 0 },
            { -45, 0, 0 },
            { -42, 0, 0 },
            { -42, 0, 1 },
            { -47, 0, 1 }
        };
        // Column 0 is the pattern number and columns 1 and 2 follow gValue; the last argument is
        // fixed at 0. fillPattern 2 sends (-36, gValue, 1, 0, 0).
        setPaintFillPattern(
            fTable[fillPattern][0], gValue, fTable[fillPattern][1],
            fTable[fillPattern][2], 0);
    }

    public void
    vfrSetPaintFillPattern(
            int fillPattern,
            int pageIndex, byte definition[],
            int gScaleFn, int colorFn, int widthFn, int heightFn) {
        // Registration comes first so that the selection which follows can refer to pageIndex.
        registerPaintFillPattern(fillPattern, pageIndex, definition);
        setPaintFillPattern(
                pageIndex,
                gScaleFn, colorFn,
                widthFn, heightFn);
    }

    public void
    vfrSetFontSet(
            Iterable<String> f1, Iterable<String> f2,
            Iterable<String> f3, Iterable<String> f4) {
        // Font names from the four lists are written in order, each followed by byte 0x1f, and the
        // group is closed by 0x1e. Empty lists add nothing between the opening and closing bytes.
        output((byte) 0x20);
        output("<");

        for (String fn : f1) {
            output(fn);
            output((byte) 0x1f);
        }
        for (String fn : f2) {
            output(fn);
            output((byte) 0x1f);
        }
        for (String fn : f3) {
            output(fn);
            output((byte) 0x1f);
        }
        for (String fn : f4) {
            output(fn);
            output((byte) 0x1f);
        }

        output((byte) 0x1e);
        output((byte) 0x20);

        // The remaining bytes are a fixed sequence independent of the font lists. Each group of a
        // vectorModeParameter value and its operand ends with 0x1f, and the last group ends with
        // 0x1e.
        output(";");
        output(vectorModeParameter(0x1));
        output((byte) 0x24);
        output((byte) 0x3a);
        output((byte) 0x1f);
        output(vectorModeParameter(0x1));
        output((byte) 0x24);
        output((byte) 0x39);
        output((byte) 0x1f);

        output(vectorModeParameter(0x2));
        output(convertGraphicSetNumber_Zen(0xC2));
        output((byte) 0x1f);
        output(vectorModeParameter(0xc));
        output(convertGraphicSetNumber_Zen(0xC2));
        output((byte) 0x1f);
        output(vectorModeParameter(0x2));
        output(convertGraphicSetNumber_Zen(0x8C2));
        output((byte) 0x1e);
    }
}
