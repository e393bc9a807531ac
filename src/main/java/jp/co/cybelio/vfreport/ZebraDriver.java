/*
 * Builds Zebra ZPL label commands as text and writes them as bytes to a VfrSpooler, one method per
 * command or barcode type. Each method formats its arguments after the command code and usually
 * ends with the field separator FS and the line terminator CRLF. The constructor chooses both from
 * bit 2 of the compression flag, while bit 1 drops optional parameters and trailing commas through
 * trimCharFromTail. The driver caches the last ^CI character set, the last ^CF font, height and
 * width, and the last ^FW rotation, so that putTextCom in compressed mode emits ^CI or ^CF only
 * when they change and leaves out a rotation equal to ^FW. A label is opened by startFormat and
 * closed by endFormat, and reset clears the font cache.
 */
package jp.co.cybelio.vfreport;

/**
 * ZebraDriver is a <b>template</b> for zebra
 *
 *
 */
public class ZebraDriver{

    /**
     * CVS/RCS Id
     */
    public static final String cvsid = "$Revision: 8.2 $";

    /**
     * 出力制御フラグ
     * 0x1: 省略可能なコマンド・パラメータを省く
     * 0x2: 改行を出力せず、フィールド区切りを 0x0f とする
     */
    private int    fDataCompress     = 0;

    /**
     * Stays empty when bit 2 of fDataCompress is set, so in that mode no line breaks are written
     * at all.
     */
    private byte[] CRLF              = new byte[]{};
    /**
     * The single byte 0x0f is the bit-2 field separator; the constructor replaces it with the text
     * "^FS" when bit 2 is clear.
     */
    private byte[] FS                = { 0xf };

    /**
     * ^CIコマンドで現在設定されている国際キャラクタセット
     * 一度も設定されていない場合-1
     */
    private int    desiredCharacterSet      ;

    /**
     * ^CFコマンドで現在設定されているデフォルトフォント
     * 一度も設定されていない場合null
     */
    private String specifiedDefaultFont     ;

    /**
     * ^CFコマンドで現在設定されている文字の高さ
     * 一度も設定されていない場合-1
     */
    private int    individualCharacterHeight;

    /**
     * ^CFコマンドで現在設定されている文字の幅
     * 一度も設定されていない場合-1
     */
    private int    individualCharacterWidth ;

    // バーコードの回転は^FWコマンドにより字体と同じ
    // 動作をするので字体の回転コマンドと比較するため
    // フィールドの回転をここに保持しておく
    private String rotateField;

    /**
     * Receives every byte written; each output overload ends in a write of the whole array from
     * offset 0.
     */
    protected VfrSpooler out;

    /**
     * Example: fDataCompress 3 sets both bits, so CRLF stays empty, FS stays 0x0f and optional
     * parameters are dropped, while 0 gives "^FS" plus CR LF and full parameter lists.
     */
    public ZebraDriver(VfrSpooler out, int fDataCompress){
        this.out = out;
        this.fDataCompress = fDataCompress;
        if((fDataCompress & 2) == 0){
            CRLF = new byte[]{ 0xd, 0xa };
            FS   =  new byte[]{ '^', 'F', 'S' };
        }

        // Marks the cached ^CI and ^CF state as unset, so the first putTextCom in compressed mode
        // emits both commands.
        reset();
        rotateField = null;
    }

    private void output(byte[] bs){
        out.write(bs, 0, bs.length);
    }

    /**
     * Writes the decimal digits of the number, e.g. 30 becomes the two bytes '3' and '0'.
     */
    private void output(int i){
        output(String.valueOf(i).getBytes());
    }

    /**
     * String.getBytes() with no argument uses the platform default charset, so non-ASCII text
     * passed here, such as ^FD content, is encoded with that charset.
     */
    private void output(String s){
        output(s.getBytes());
    }

    /**
     * Only the ^CI and ^CF cache is cleared; rotateField keeps its value, so a later putTextCom
     * still compares against the last ^FW.
     */
    protected void reset(){
        desiredCharacterSet = -1;
        specifiedDefaultFont      = null;
        individualCharacterHeight = -1;
        individualCharacterWidth  = -1;
    }

    protected void startFormat(){
        output("^XA");
        output(CRLF);
    }

    protected void endFormat(){
        output("^XZ");
        output(CRLF);
    }

    /**
     * Sets the label width, e.g. 400 gives "^PW400".
     */
    protected void putLabelWidthCom(int labelWidth){
        output("^PW" + labelWidth);
        output(CRLF);
    }

    protected void putLabelHeightCom(int labelLength){
        output("^LL" + labelLength);
        output(CRLF);
    }

    /**
     * Moves the label home to the given horizontal and vertical shift, e.g. "^LH10,20".
     */
    protected void putLabelHomeCom(int labelShiftH, int labelShiftV){
        output("^LH" + labelShiftH + "," + labelShiftV);
        output(CRLF);
    }

    /**
     * A darknessvalue of 0 selects "T", and any other value, including negative ones, selects "D".
     */
    protected void putMediaTypeCom(int darknessvalue){
        output("^MT");
        if(darknessvalue == 0)
            output("T");
        else
            output("D");
        output(CRLF);
    }

    /**
     * Maps 0 to N, 1 to Y and 3 to M; any other value, e.g. 2, writes a bare "^MN" with no
     * parameter.
     */
    protected void putMediaTrackingCom(int sensingmethod){
        String flg;
        output("^MN");
        if(sensingmethod == 0){
            flg = "N";
            output(flg);
        }
        else if(sensingmethod == 1){
            flg = "Y";
            output(flg);
        }
        else if(sensingmethod == 3){
            flg = "M";
            output(flg);
        }
        output(CRLF);
    }

    /**
     * The second parameter is "Y" except for case 2, so 2 gives "^MMP,N" and an unknown value such
     * as 9 falls back to "^MMT,Y".
     */
    protected void putPrintModeCom(int PrintModeFlg){

        String flg = "Y";
        output("^MM");

        switch(PrintModeFlg){
            // 切取
        case 0:
            output("T");
            break;
            // 剥離
        case 1:
            output("P");
            break;
            // 剥離 (プレピールなし)
        case 2:
            output("P");
            flg = "N";
            break;
            // リワインド
        case 3:
            output("R");
            break;
            // アプリケータ
        case 4:
            output("A");
            break;
            // カット
        case 5:
            output("C");
            break;
        default:
                output("T");
                break;
        }
        output(",");
        output(flg);
        output(CRLF);
    }


    protected void putFeedCom(){
        output("^PH");
        output(CRLF);
    }

    protected void putFieldOriginCom(int x, int y){
        output("^FO" + x + "," + y);
        output(CRLF);
    }

    /**
     * In compressed mode thickness 1, colour "B" and rounding 0 are left blank and trailing commas
     * are trimmed: 100, 2, 1, "B", 0 gives "^GB100,2,,," and then "^GB100,2", while thickness 1
     * with colour "W" keeps the empty slot, "^GB100,2,,W". lineColor must be non-null there,
     * because equals is called on it.
     */
    protected void putLineCom(int width, int hight, int lineThickness,
                              String lineColor, int rounding){

        if((fDataCompress & 1) > 0){
            StringBuilder command = new StringBuilder();
            command.append("^GB" + width + "," + hight + ",");
            if(lineThickness != 1)
                command.append(lineThickness);
            command.append(",");
            if( ! lineColor.equals("B"))
                command.append(lineColor);
            command.append(",");
            if(rounding != 0)
                command.append(rounding);
            String com = command.toString();
            com = trimCharFromTail(com, ',');
            output(com);
        }
        else{
            output("^GB" + width + "," + hight + "," + lineThickness +
                   "," + lineColor + "," + rounding);
        }
        output(FS);
        output(CRLF);
    }

    /**
     * Same scheme as putLineCom, with the defaults thickness 1, colour "B" and tilt "R" left
     * blank; lineColor and lineTilt must be non-null in compressed mode.
     */
    protected void putDiagonalLineCom(int width, int hight, int lineThickness,
                                      String lineColor, String lineTilt){

        if((fDataCompress & 1) > 0){
            StringBuilder command = new StringBuilder();
            command.append("^GD" + width + "," + hight + ",");
            if(lineThickness != 1)
                command.append(lineThickness);
            command.append(",");
            if( ! lineColor.equals("B"))
                command.append(lineColor);
            command.append(",");
            if( ! lineTilt.equals("R"))
                command.append(lineTilt);
            String com = command.toString();
            com = trimCharFromTail(com, ',');
            output(com);
        }
        else{
            output("^GD" + width + "," + hight + "," + lineThickness +
                   "," + lineColor + "," + lineTilt);
        }
        output(FS);
        output(CRLF);
    }

    /**
     * Writes nothing when the flag is 0 and the code is 0 or less. Flag 1 gives "^FPV," and
     * ignores the code, flag 2 with code 5 gives "^FPR,5", and flag 0 with code 3 gives "^FP,3".
     * Unlike the graphic commands, this one is not followed by FS.
     */
    protected void putFieldParameterCom(int rotationFlg, int rotationCode){
        if(rotationFlg == 0 && rotationCode <= 0) {
            return ;
        }
        output("^FP");
        if(rotationFlg == 1)
            output("V");
        else if(rotationFlg == 2)
            output("R");

        output(",");

        if (rotationFlg != 1 && rotationCode > 0)
            output(rotationCode);
        output(CRLF);
    }

    protected void putFieldOrientationCom(String rotationDir){
        output("^FW" + rotationDir);
        output(CRLF);
        // Remembered so that compressed putTextCom can leave out a text orientation identical to
        // the field default.
        rotateField = rotationDir;
    }

    protected void putFontIdentifierCom(String FontLetter, String DriveLetter){
        output("^CW" + FontLetter + "," + DriveLetter);
        output(CRLF);
    }

    /**
     * Updates the cache in both modes, so a direct call also stops putTextCom from repeating the
     * same ^CF.
     */
    protected void putChangeDefaultFontCom(String asSpecifiedDefaultFont,
                                           int asIndividualCharacterHeight,
                                           int asIndividualCharacterWidth){
        output("^CF" + asSpecifiedDefaultFont +
               "," + asIndividualCharacterHeight +
               "," + asIndividualCharacterWidth);
        output(CRLF);
        specifiedDefaultFont      = asSpecifiedDefaultFont;
        individualCharacterHeight = asIndividualCharacterHeight;
        individualCharacterWidth  = asIndividualCharacterWidth;
    }

    /**
     * Compressed mode first selects character set 11 for UTF-8 and 17 otherwise through the ^CI
     * cache. For a non-scalable font it re-emits ^CF only when the font name, height or width
     * differs from the cache. It then writes ^A, a trimmed parameter list, and ^FH only for
     * non-UTF-8 text. Example: font "0", direction "N" equal to rotateField, 30 by 20, UTF-8 gives
     * "^CF0,30,20" and "^A0". Uncompressed mode skips ^CI and ^CF and always writes ^FH.
     */
    protected void putTextCom(String fontName, boolean isScalableFont,
                              String textDir, int charHight, int charWidth,
                              boolean isUTF8, String content){

        if((fDataCompress & 1) > 0){
            int cs = isUTF8 ? 11 : 17;
            putInternationalFontCom(cs);

            // 字体・サイズが変わった場合のみ{^CF}でデフォルトフォントを切り替える
            if( ! isScalableFont){
                boolean isChange = false;
                if( ! fontName.equals(specifiedDefaultFont))
                    isChange = true;
                if(charHight != individualCharacterHeight)
                    isChange = true;
                if(charWidth != individualCharacterWidth)
                    isChange = true;
                if(isChange)
                    putChangeDefaultFontCom(fontName, charHight, charWidth);
            }

            StringBuilder command = new StringBuilder();

            if( ! isScalableFont)
                command.append("^A" + fontName);
            else
                command.append("^A@");

            // rotateField is null until putFieldOrientationCom runs, so before that the direction
            // is always written.
            if( ! textDir.equals(rotateField))
                command.append(textDir);

            command.append(",");

            // Only the scalable "^A@" form carries height, width and font name in the command;
            // bitmap fonts take their size from the ^CF just emitted.
            if(isScalableFont){
                command.append(charHight + "," + charWidth + ",");
                command.append(fontName);
            }

            String com = command.toString();
            com = trimCharFromTail(com, ',');
            output(com);
            output(CRLF);

            // ^FH has no CRLF after it, so it shares a line with the ^FD written below.
            if( ! isUTF8)
                output("^FH");
        }
        else{
            if( ! isScalableFont)
                output("^A" + fontName);
            else
                output("^A@");

            output(textDir + ",");

            // A height or width of 0 is left blank, e.g. "^A0N,,20," when only the width is set.
            if(charHight != 0){
                output(charHight);
            }

            output(",");

            if(charWidth != 0){
                output(charWidth);
            }

            output(",");

            if(isScalableFont){
                output(fontName);
            }

            output(CRLF);
            output("^FH");
        }

        // Every text field ends with the content, then FS and CRLF, whichever branch built the ^A
        // command.
        output("^FD" + content);
        output(FS);
        output(CRLF);
    }

    /**
     * Scans from the last character backwards to the first one that is not trim and cuts after it.
     * "^GB100,2,,," (length 11) stops at '2' with i = 3, giving endPoint 8 and "^GB100,2". An
     * empty string is returned as is, and a string made only of trim characters becomes empty.
     */
    protected String trimCharFromTail(String s, char trim){
        int endPoint = 0;
        int length = s.length();
        for(int i = 0; i < length; i ++){
            if(s.charAt(length - i - 1) != trim){
                endPoint = length - i;
                break;
            }
        }
        if(endPoint != length){
            s = s.substring(0, endPoint);
        }
        return s;
    }

    /**
     * In uncompressed mode the height and width are appended in that order, e.g.
     * "^XGE:LOGO.GRF,1,1".
     */
    protected void putGraphicCom(String deviceLetter, String GraphicName,
                                 int imageHeight, int imageWidth){
        output("^XG" + deviceLetter + ":" + GraphicName +
               ".GRF");
        if((fDataCompress & 1) == 0){
            output("," + imageHeight + "," + imageWidth);
        }
        output(FS);
        output(CRLF);
    }

    protected void putInternationalFontCom(int aInputCharacterSet){
        // Two calls in a row with 17 write "^CI17" only once; after reset the next call writes it
        // again.
        if(desiredCharacterSet != aInputCharacterSet){
        output("^CI" + aInputCharacterSet);
        output(CRLF);
            desiredCharacterSet = aInputCharacterSet;
        }
    }

    /**
     *
     * @param aObjectName オブジェクト名
     * @param totalByteCount データ合計バイト数
     * @param dataBytesPerRow 1行分のバイト数
     */
    protected void downloadGraphicCom(String deviceLetter, String aObjectName,
                                      int totalByteCount, int dataBytesPerRow,
                                      String imageData){
        // Ends with the literal "^FS" rather than the FS field, so in bit-2 mode the separator
        // stays "^FS" while the line break is still dropped.
        output("~DG" + deviceLetter + ":" + aObjectName + ".GRF" + "," +
                       totalByteCount + "," + dataBytesPerRow + "," + imageData);
        output("^FS");
        output(CRLF);
    }

    protected void downloadGraphicCom(String deviceLetter, String aObjectName,
                                      int totalByteCount, int dataBytesPerRow,
                                      byte[] imageData){
        // Binary upload: device "R" is left out, so "R", "LOGO", 800, 10 gives
        // "~DYLOGO,B,G,800,10," followed by the raw image bytes and FS. deviceLetter must be
        // non-null.
        output("~DY");
        if(! deviceLetter.equals("R")){//R:RAM
            output(deviceLetter + ":");
        }
        output(aObjectName + ",B,G," + totalByteCount + ","
                       + dataBytesPerRow + ",");

        output(imageData);
        output(FS);
        output(CRLF);
    }

    protected void objectDeleteCom(String aDeviceLetter, String aObjectName){
        // Deletes the stored image, e.g. "^IDE:LOGO.GRF" followed by FS.
        output("^ID" + aDeviceLetter + ":" + aObjectName + ".GRF");
        output(FS);
        output(CRLF);
    }

    /**
     * Uncompressed mode appends ",0,0,N", so 3 gives "^PQ3,0,0,N", while compressed mode writes
     * just "^PQ3".
     */
    protected void printQuantityCom(int prNum){
        output("^PQ" + prNum);
        if((fDataCompress & 1) == 0){
        output(",");
        output("0,");
        output("0,");
        output("N");
        }
        output(CRLF);
    }

    /**
     * The one value fills all three speed slots, e.g. 4 gives "^PR4,4,4".
     */
    protected void putPrintSpeedCom(int aNum){
        output("^PR");
        output(aNum + "," + aNum + "," + aNum);
        output(CRLF);
    }

    /**
     * In compressed mode "N" is skipped entirely; inverse must be non-null there. Any other case
     * writes "^PO" with the value.
     */
    protected void putPrintDirectionCom(String inverse){
        // 0度の場合は省略可能
        if((fDataCompress & 1) > 0 &&
            inverse.equals("N"))
            return;
        output("^PO" + inverse);
        output(CRLF);
    }

    protected void putImageSaveCom(String deviceLetter, String aFileName){
        // Saves the image as "^ISE:NAME.GRF,N" with no FS after it.
        output("^IS" + deviceLetter + ":" + aFileName + ".GRF" + ",");
        output("N");
        output(CRLF);
    }

    protected void putImageLoadCom(String deviceLetter, String aFileName){
        // Loads the stored image, e.g. "^ILE:NAME.GRF", followed by FS.
        output("^IL" + deviceLetter + ":" + aFileName + ".GRF");
        output(FS);
        output(CRLF);
    }

    // -----------------------------------------------------
    // Barcodes
    // -----------------------------------------------------

    public void barcodePosAndModuleWidth(int x, int y, String moduleWidth){
        // ^FO and ^BY share one line; an empty moduleWidth skips ^BY, and no FS follows, because
        // the next barcode command completes the field.
        output("^FO" + x + "," + y);
        if(moduleWidth.length() > 0){
            output("^BY");
            output(moduleWidth);
        }
        output(CRLF);
    }

    public void barcodeGS1DataBar(String orientation, int height,
                                  String keepTechnology, String segmentWidth,
                                  String linkageFlag, String aggregationLinker,
                                  boolean hexIndicator, String data){
        // The aggregation linker and ^FH are added only when given; the other five parameters are
        // always written, even if empty.
        output("^BR" + orientation + "," + height + "," +  keepTechnology +
               "," + segmentWidth + "," + linkageFlag);
        if(aggregationLinker.length() > 0)
            output("," + aggregationLinker);
        output(CRLF);

        if(hexIndicator)
            output("^FH");
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }

    public void barcodeQR(
                          String formatModel,
                          int magnificationFeatureSize,
                          int errorCorrectionRate,
                          String inputMode,
                          String qrCode){
            // ^FH is always written, and ^FD puts the input mode and "A," before the data, e.g.
            // mode "M" gives "^FDMA,data".
            output("^BQ" + formatModel  + "," + magnificationFeatureSize + "," + errorCorrectionRate);
            output(CRLF);
            output("^FH");
            output("^FD" + inputMode  + "A," + qrCode);
            output(FS);
            output(CRLF);
    }

    public void barcodePDF417(
                          String orientationDegree,
                          String height,
                          int securityLevel,
                          int columns,
                          String data){
        // Always ends the parameters with two commas, e.g. "^B7N,10,5,3,,", and always writes ^FH
        // before the data.
        output("^B7" + orientationDegree + ",");
        output(height + ",");
            output(securityLevel + "," + columns + ",");
            output(",");
            output(CRLF);
            output("^FH");
            output("^FD" + data);
            output(FS);
            output(CRLF);
    }

    public void barcodeNW7(
                          String orientationDegree,
                          String height,
                          int    widthRatio,
                          String showStartStopCharacter,
                          String startCharacter,
                          String stopCharacter,
                          String interpretFlag,
                          String data){
        // All seven parameters are joined by commas in order; no ^FH is written, so the data goes
        // out unescaped.
        output("^BK" + orientationDegree + "," + height + "," + widthRatio +
               "," + showStartStopCharacter + "," + startCharacter +
               "," + stopCharacter + "," + interpretFlag);
        output(CRLF);
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }

    public void barcodeCODE39(
                          String orientationDegree,
                          String checkDigitFlag,
                          int height,
                          String barcodeBelowFlag,
                          String barcodeAboveFlag,
                          String data){
        // Orientation, check-digit flag, height and the two interpretation-line flags follow ^B3
        // in that order.
        output("^B3" + orientationDegree + "," + checkDigitFlag + "," + height +
               "," + barcodeBelowFlag + "," + barcodeAboveFlag);
        output(CRLF);
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }

    public void barcodeJAN13(
            String orientationDegree,
            int height,
            String barcodeInterpretationBelowBarcodeFlg,
            String barcodeInterpretationAboveBarcodeFlg,
            String data){
        // Writes ^BE with orientation, height and the below and above interpretation flags, then
        // the data field.
        output("^BE" + orientationDegree + "," + height + "," + barcodeInterpretationBelowBarcodeFlg + "," + barcodeInterpretationAboveBarcodeFlg);
        output(CRLF);
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }

    public void barcodeUPC_A(
                          String orientationDegree,
                          int height,
                          String barcodeInterpretationBelowBarcodeFlg,
                          String barcodeInterpretationAboveBarcodeFlg,
                          String data){
        // Same layout as barcodeJAN13, using ^BU.
        output("^BU" + orientationDegree + "," + height + "," + barcodeInterpretationBelowBarcodeFlg + "," + barcodeInterpretationAboveBarcodeFlg);
        output(CRLF);
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }

    public void barcodeJAN8(
                          String orientationDegree,
                          int height,
                          String barcodeInterpretationBelowBarcodeFlg,
                          String barcodeInterpretationAboveBarcodeFlg,
                          String data){
        // Same layout as barcodeJAN13, using ^B8.
        output("^B8" + orientationDegree + "," + height + "," + barcodeInterpretationBelowBarcodeFlg + "," + barcodeInterpretationAboveBarcodeFlg);
        output(CRLF);
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }

    public void barcodeUPC_E(
                          String orientationDegree,
                          int height,
                          String barcodeInterpretationBelowBarcodeFlg,
                          String barcodeInterpretationAboveBarcodeFlg,
                          String data){
        // Same layout as barcodeJAN13, using ^B9.
        output("^B9" + orientationDegree + "," + height + "," + barcodeInterpretationBelowBarcodeFlg + "," + barcodeInterpretationAboveBarcodeFlg);
        output(CRLF);
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }

    public void barcodeITF(
                          String orientationDegree,
                          int height,
                          String barcodeInterpretationBelowBarcodeFlg,
                          String barcodeInterpretationAboveBarcodeFlg,
                          String calculateCheckDigitFlg,
                          String data){
        // Like barcodeJAN13, using ^B2 with the check-digit flag added as the fifth parameter.
        output("^B2" + orientationDegree + "," + height + "," + barcodeInterpretationBelowBarcodeFlg + "," + barcodeInterpretationAboveBarcodeFlg + "," + calculateCheckDigitFlg);
        output(CRLF);
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }

    public void barcodeCODE128(
                          String orientationDegree,
                          int height,
                          String barcodeInterpretationBelowBarcodeFlg,
                          String barcodeInterpretationAboveBarcodeFlg,
                          String calculateCheckDigitFlg,
                          String modeAutoFlg,
                          String data){
        // Writes ^BC with six parameters and no ^FH, which is the difference from
        // barcodeCODE128FullASCII.
        output("^BC" + orientationDegree + "," + height + "," + barcodeInterpretationBelowBarcodeFlg + "," + barcodeInterpretationAboveBarcodeFlg + "," +calculateCheckDigitFlg + "," + modeAutoFlg);
        output(CRLF);
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }

    public void barcodeCODE128FullASCII(
                          String orientationDegree,
                          int height,
                          String barcodeInterpretationBelowBarcodeFlg,
                          String barcodeInterpretationAboveBarcodeFlg,
                          String lastCalculateCheckDigitFlg,
                          String modeAutoFlg,
                          String data){
        // Same ^BC parameters as barcodeCODE128, but adds ^FH before the data.
        output("^BC"
               + orientationDegree
               + "," + height
               + "," + barcodeInterpretationBelowBarcodeFlg
               + "," + barcodeInterpretationAboveBarcodeFlg
               + "," + lastCalculateCheckDigitFlg
               + "," + modeAutoFlg
               );
        output(CRLF);
        output("^FH");
        output("^FD" + data);
        output(FS);
        output(CRLF);
    }
}
