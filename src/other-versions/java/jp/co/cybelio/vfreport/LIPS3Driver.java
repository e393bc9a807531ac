package jp.co.cybelio.vfreport;

/**
 * LIPS III 互換モードプリンタドライバ（LIPS3)
 */
public class LIPS3Driver extends LIPS4OldDriver {
    /** CVS revision */
    public static final String cvsid =
        "$Revision: 5.0 $";

	// CPCA／GL2対応プリンタでのESCの先行入力CPCAを使う際の設定値
    public static String DEFAULT_USE_CPCA = "OFF";


    /**
     * コンストラクタ．
     * LIPS4OldDriverを継承して，LIPS3モードを設定します．
     * @param spooler
     */
    public LIPS3Driver (VfrSpooler spooler) {
        super(spooler);
        // The flag switches inherited LIPS4OldDriver behaviour to LIPS III mode.
        this.ISLIPS3 = true;      // LIPS3(true) or LIPS4[NC-8600](false)
    }

    /**
     * LIPS３のLIPS処理コードを出力する
     *
     * ESC P 3 1 ; 3 0 0 ; 1 J ESC \
     */
    public void startLipsJobLips3(){
        // Byte form of ESC P 31;300;1 J ESC \ as given in the method comment.
        byte lipsCode[] = {(byte)0x1B, (byte)0x50, 0x33, 0x31,
            (byte)0x3B, 0x33, 0x30, 0x30, (byte)0x3B, 0x31, 0x4A, (byte)0x1B, (byte)0x5C };

        output( lipsCode );
    }

    /**
     * Set the cassette mode.
     * @param cassetteMode cassette mode
     *
     * ctrl-sequence: "CSI"+"Ps1"+"q"
     */
    public void setCassetteMode(int cassetteMode) {
        output(CSI);
        output(Integer.toString(cassetteMode));
        output('q');
    }

    /**
     * Select a page format.
     *
     * @param formatNo the <b>No.</b> of page format
     * @param firstArg first argument (used when formatNo is 80 or more)
     * @param secondArg second argument (used when formatNo is 80 or more)
     *
     * ctrl-sequence: "Esc"+"["+formatNo+"p"<p>
     * ctrl-sequence: "Esc"+"["+formatNo+";"+firstArg+";"+secondArg+"p"<p>
     */
    public void selectPageFormat(int formatNo, int firstArg, int secondArg) {
         // Format numbers below 80 take no arguments, so firstArg and secondArg are ignored for
         // them.
         if (formatNo < 80) {
             output((byte)0x1B);
             output((byte)'[');
             output(Integer.toString(formatNo));
             output((byte)'p');
         } else {
            output((byte)0x1B);
            output((byte)'[');
            output(Integer.toString(formatNo));
            output((byte)';');
            output(Integer.toString(firstArg));
            output((byte)';');
            output(Integer.toString(secondArg));
            output((byte)'p');
        }
    }

    /**
     * Selects the text mode.
     *
     * @param textMode Specifies the text mode.
     * @param charPitch No effect.
     */
    public void setTextModeResolution(int textMode, int charPitch) {
        String _x;
        // Modes 0, 1 and 2 map to "2", "6" and "?6"; any other value falls back to "7". The
        // trailing space before 'I' is part of the sequence.
        if (textMode == 0) {
            _x = "2";
        } else if (textMode == 1) {
            _x = "6";
        } else if (textMode == 2) {
            _x = "?6";
        } else {
            _x = "7";
        }
        String _y = _x + " ";
        output(CSI);
        output(_y);
        output((byte)'I');
    }

    /**
     * Writes the seven decoration parameters in order, separated by ';' and terminated by "%}".
     * Every argument is always written, including negative ones.
     */
    public void setTextDecorationAttribute(int aBoldMode,
        int aBoldStrength, int aSlantingMode, int aSlanting, int aStrike,
        int aTextRotation, int aShifting) {

        output(CSI);
        output(Integer.toString(aBoldMode));
        output((byte)';');
        output(Integer.toString(aBoldStrength));
        output((byte)';');
        output(Integer.toString(aSlantingMode));
        output((byte)';');
        output(Integer.toString(aSlanting));
        output((byte)';');
        output(Integer.toString(aStrike));
        output((byte)';');
        output(Integer.toString(aTextRotation));
        output((byte)';');
        output(Integer.toString(aShifting));
        output((byte)'%');
        output((byte)'}');
    }

    /**
     * Outputs rasterized image.
     *
     * @param x the image origin horizontal component
     * @param y the image origin vertical component
     * @param width the image width horizontal component
     * @param height the image height vertical component
     * @param bramdata the image data
     *
     * ctrl-sequence: "CSI"+length<b>;</b>x<b>;</b>y<b>;</b>
     *                width<b>;</b>height<b>;</b><b>.r</b>+data
     */
    public void drawRasterImage(int x, int y, int width, int height, byte[] bramdata) {
        output(CSI);

        String _x = "";
        _x = _x + Integer.toString(bramdata.length)+";";
        _x = _x + Integer.toString(x)+";";
        // A negative y, width or height becomes an empty parameter: for example, y=-1 gives
        // "len;x;;...". Length and x are always written.
        if (y < 0)
            _x = _x + ";";
        else
            _x = _x + Integer.toString(y)+";";
        if (width < 0)
            _x = _x + ";";
        else
            _x = _x + Integer.toString(width)+";";
        if (height < 0)
            _x = _x + ";";
        else
            _x = _x + Integer.toString(height)+";";

        _x = _x + ".r";

        output(_x);

        output(bramdata);
    }

    /**
     * Starts overlay page registration.
     *
     * @param num The page number
     * @param result
     *
     * ctrl-sequence: "CSI"+"1"<b>;</b>num<b>;</b>result<b>&s</b>
     */
    public void startRegisteringOverlayPage(int num, int result) {
        output(CSI);
        String _x = "";
        _x = _x + "1;";
        // A negative num or result is written as an empty field, so the printer's own value
        // applies.
        if (num < 0)
            _x = _x + ";";
        else
           _x = _x + Integer.toString(num)+";";
        if (result < 0)
            _x = _x + ";";
        else
           _x = _x + Integer.toString(result);

        _x = _x + "&s";

        output(_x);
    }

    /**
     * Sets auto bold.
     *
     * @param mode
     *
     * For mode: 1 ON, otherwise OFF.
     * ctrl-sequence: ESC+[+"?"+"25"+("h"|"l")
     */
    public void setAutoBold(int mode) {
        output((byte)0x1B);
        output('[');
        output('?');
        output('2');
        output('5');
        if (mode == 1)
            output('h');
        else
            output('l');
    }

    /**
     * Start printing overlay page.
     *
     * @param cancel
     *
     * ctrl-sequence: "CSI"+"1"<b>;</b>cancel<b>&w</b>
     */
    public void startPrintingOverlayPage(int cancel) {
        output(CSI);
        String _x = "";
        _x = _x + "1;"; //print
        _x = _x + Integer.toString(cancel);
        _x = _x + "&w";

        output(_x);
    }

    /**
     * End printing overlay page.
     *
     * @param cancels
     *
     * ctrl-sequence: "CSI"+"0"<b>;</b>cancels<b>&w</b><p>
     */
    public void endPrintingOverlayPage(int cancels) {
        output(CSI);
        String _x = "";
        _x = _x + "0;"; //end
        _x = _x + Integer.toString(cancels);
        _x = _x + "&w";

        output(_x);

    }

    /**
     * Sets the vector mode resolution.
     *
     * @param vectorResolution The vector Resolution
     */
    public void setVectorModeResolution(int vectorResolution) {
        // Vector-mode commands are terminated by 0x1E; parameters are encoded by
        // vectorModeParameter.
        output((byte)'!');
        output((byte)0x30);
        output(vectorModeParameter(vectorResolution));
        output((byte)0x1E);
    }

    /**
     * Sets the screen attribute.
     *
     * @param screen screen
     */
    public void setScreen(int screen){
        output((byte)'}');
        output((byte)'S');
        output(vectorModeParameter(screen));
        output((byte)0x1E);
    }


    public void setGreyScaleLips3(int greyScale) {
        output((byte)'}');
        output((byte)'R');
        output(vectorModeParameter(greyScale));
        output((byte)0x1E);
    }


    /**
     * ends the picture.
     */
    public void endPicture() {
        output((byte)'%');
        output((byte)0x1E);
    }

    /**
     * The five line parameters must stay in this order before the terminator.
     */
    public void setLineAttribute(int pattern, int weight, int foreground, int newPattern, int cornerRound) {
        output((byte)'}');
        output((byte)'G');
        output(vectorModeParameter(pattern));
        output(vectorModeParameter(weight));
        output(vectorModeParameter(foreground));
        output(vectorModeParameter(newPattern));
        output(vectorModeParameter(cornerRound));
        output((byte)0x1E);
    }

    /**
     * Sets the round corner radius.
     *
     * @param radius round corner radius
     */
    public void setRectCornerRound(int radius) {
        output((byte)'}');
        output((byte)'J');
        output(vectorModeParameter(radius));
        output((byte)0x1E);
    }
}
