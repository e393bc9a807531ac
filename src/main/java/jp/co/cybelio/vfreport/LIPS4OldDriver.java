/*
 * Builds LIPS printer command sequences and writes them byte by byte to a VfrSpooler. Text-mode
 * methods write ESC '[' style control sequences with decimal parameters and a final byte.
 * Vector-mode methods write an opcode, parameters packed by vectorModeParameter, and the IS2
 * terminator. The JL methods write @PJL text lines. All output goes through output(byte) and
 * output(byte[]) to the field out, which startCpca can swap for a CPCA wrapper; upperTextOffset
 * (changed by enableVerticalOffset and setTextModeResolution) is read when each drawing call runs,
 * and the static ISLIPS3 flag gates a few commands.
 */
package jp.co.cybelio.vfreport;

public class LIPS4OldDriver {
  final static public String cvsid = "$Revision: 5.0 $";

  // 制御コード
  protected static final byte ESC = (byte) 0x1b;
  protected static final byte FS  = (byte) 0x1c;
  protected static final byte CR  = (byte) 0x0d;
  protected static final byte LF  = (byte) 0x0a;
  protected static final byte FF  = (byte) 0x0c;
  protected static final byte IS1 = (byte) 0x1f;
  /**
   * IS2 ends every vector-mode command: for example startDrawing writes '$' then IS2, and each
   * parameter list written by vectorModeParameter is closed with it.
   */
  protected static final byte IS2 = (byte) 0x1e;
  /** SP(space) */
  protected static final byte SP  = (byte) 0x20;

  /**
   * CSI is the two-byte prefix for most text-mode commands; some methods write ESC and '['
   * directly, which produces the same bytes.
   */
  protected static final byte[] CSI = { ESC, '[' };

    /**
     * 値が無い引数に使用する。
     */
    public static final int DEFAULT = -1;

    /**
     * カラーテーブルの最大数（=256）
     */
    protected static final int MAX_COLOR_TABLE = 256;

    /**
     * LIPSIIIモードかどうか。
     */
    protected static boolean ISLIPS3 = false;

    /**
     * Added to Y values by drawLine, drawRect, the first polygon point, drawCircle and
     * reserveImageArea1/2 at the moment each is called. It starts at 63,
     * enableVerticalOffset(false) sets it to 0, and setTextModeResolution recomputes it, so it
     * must be set before the drawing calls it should affect.
     */
    protected int upperTextOffset = 63;

  protected VfrSpooler out;
  protected CPCA cpcaOut = null;
  
    /**
     * コンストラクタ
     */
    public LIPS4OldDriver(VfrSpooler out) {
      this.out = out;
    }

    public void enableVerticalOffset( boolean check ){
      // true restores the default of 63, false turns the shift off; either value replaces whatever
      // setTextModeResolution stored.
      upperTextOffset = (check == true)? 63 : 0;
    }

    public void startCpca(MainFormAccess frm, DriverProperties props) {
      // The new CPCA wraps the current spooler and replaces out, so every later output call goes
      // through it. A second call would wrap the first CPCA in another one, because out already
      // refers to it.
      cpcaOut = new CPCA(out);
      out = cpcaOut;
      cpcaOut.startCPCAJob(frm, props);
   
    }

    public void endCpca() {
      // Writes nothing if startCpca was never called, because cpcaOut stays null.
      if(cpcaOut != null) {
        cpcaOut.endCPCAJob();
      }
    }


    /**
     * グラフィックセット番号をテキストモードのバイト列に変換する。
     */ 
    protected byte[] textModeGraphicSetNumber( int n) {
        // Builds the encoding right to left from the end of a 16-byte scratch array, then reverses
        // it into an array of exactly idx bytes. idx counts the bytes used, from 1 to 3.
        byte[] b = new byte[16];
        int idx = 0;

        // numeric
        if( n >= 0x30 && n <= 0x7e ) {
            idx++;
            b[b.length - idx] = (byte)n;
        } else {

            // Any other value is split into 4-bit nibbles, most significant first. Only bits 8-11
            // are kept for the top nibble, so bits above 0xfff are dropped. Leading nibbles become
            // SP+nibble (0x20..0x2f).
            if( n > 0xff ) {
                idx++;
                int bb = (n & 0xf00 ) >> 8;
                b[b.length - idx] = (byte)(SP + bb );
                n = (n & 0xff );
            }

            if( n > 0x0f ) {
                idx++;
                int bb = (n & 0xf0 ) >> 4;
                b[b.length - idx] = (byte)(SP + bb );
                n = (n & 0x0f );
            }

            idx++;
            // The last nibble becomes '0'+nibble (0x30..0x3f), which marks the end of the number.
            // For example, 0x123 gives 0x21, 0x22, 0x33, and 5 gives just 0x35.
            b[b.length - idx] = (byte)'0';
            b[b.length - idx] += (byte)n;
        }

        // Reading b from the end backwards puts the first nibble written, the most significant, at
        // ret[0].
        byte[] ret = new byte[idx];
        for(int i = 0; i < idx; i++ ) {
            ret[i] = b[b.length - 1 - i];
        }

        return ret;
    }

    /**
     * 整数をベクタモードのパラメータ形式のバイト列に変換する。
     */
    protected byte[] vectorModeParameter( int n ) {
        // Packs a signed int into bytes: first a 4-bit group carrying the sign, then 6-bit groups.
        // At most six bytes are used, so 32 bytes of scratch space are ample.
        byte[] b = new byte[32];
        int idx = 0;

        // 1 for zero and positive values, 0 for negative values. The flag ends up as bit 0x10 of
        // the final byte.
        int mode_flag = n < 0 ? 0 : 1 ;
        n = Math.abs(n);

        for(int bit = 0; ; bit++ ) {
            // The first pass takes the lowest 4 bits plus the sign bit, giving SP+0x00..0x1f
            // (0x20..0x3f). Every later pass takes 6 bits as 0x40+bits (0x40..0x7f).
            if( bit == 0 ) {
                idx++;
                int bb = (n & 0x0f );
                if( mode_flag != 0 ) {
                    bb |= 0x10;
                }
                b[b.length - idx] = (byte)(SP + bb );
                n = n >> 4;
            } else {
                idx++;
                int bb = (n & 0x3f);
                b[b.length - idx] = (byte)(0x40 + bb );
                n = n >> 6;
            }

            // The loop stops once no bits remain, so zero still produces one byte (0x30).
            // Integer.MIN_VALUE, whose Math.abs stays negative, produces only 0x20.
            if( n <= 0 ) {
                break;
            }
        }

        // The low-order group was stored last in the array, so copying forward emits the high
        // 6-bit groups first and the sign byte last. For example, 100 gives 0x46 0x34, and -1
        // gives 0x21.
        byte[] ret = new byte[idx];
        for(int i = 0; i < idx; i++ ) {
            ret[i] = b[b.length - idx + i];
        }

        return ret;
    }

    public void output( byte b ) {
      // Every command ends up here or in output(byte[]). Both write to the current out, which is
      // the CPCA wrapper after startCpca.
      out.write(b);
    }
  public void output(byte[] b ) {
    out.write(b,0,b.length);
  }
    protected void output(char c){
        output((byte)c );
    }
  protected void output(int i) {
    // Writes the decimal text of i, including a leading '-' when i is negative, one ASCII byte per
    // digit.
    String s = String.valueOf(i);
    int len = s.length();
    for (int idx = 0; idx < len; ++idx) {
      output((byte) s.charAt(idx) );
    }
  }
  protected void output(String cmd ){
    // Each char is narrowed to its low 8 bits, so only single-byte text such as ASCII comes
    // through unchanged.
    int len = cmd.length();
    for(int idx = 0; idx < len; ++idx ){
      output((byte)cmd.charAt(idx));
    }
  }
    public void FF() {
        output(FF);
    }

    public void CR(){
        output(CR);
    }

    public void LF(){
        output(LF);
    }

    public void softwareReset(){
        byte b[] = {ESC, '<' };
        output(b);
    }

    public void parameterReset() {
        byte b[] = { ESC, '=' };
        output(b);
    }

    public void startTextMode() {
        byte b[] = { ESC, '%','@' };
        output(b);
    }

    public void enterVectorMode(){
        byte b[] = { ESC, '[', '0', '&', '}' };
        output(b);
    }

    public void startLipsJob(int pageCount ){
        byte b1[] = { ESC, 'P', '4', '1', ';' };
        byte b2[] = { '1', 'J', ESC, '\\' };

        // Produces ESC P 4 1 ; <pageCount> ; 1 J ESC \; for example, pageCount 3 gives "ESC
        // P41;3;1J ESC \".
        output(b1);
        output(pageCount);
        output(';');
        output(b2);
    }

    public void finishLipsJob(){
        byte b[] = { ESC, 'P', '0', 'J', ESC, '\\' };
        output(b);
    }

    public void setJobColorMode(int mono){
        byte b[] = { ESC, '[','0', '"','p' };
        // Any nonzero value, not only 1, changes the parameter from '0' to '1'.
        if(mono != 0 ) {
            b[2] = '1';
        }

        output(b);
    }

    public void setCassetteMode(int n) {
        output(CSI);
        output(Integer.toString(n));
        output('q');
    }

    public void selectPageFormat(int id, int width, int height ) {
        // ids below 80 send only the id. From 80 up, width and height follow: (80, 2100, 2970)
        // gives "ESC[80;2100;2970p".
        if( id < 80 ) {
            output(ESC);
            output((byte)'[');
            output(Integer.toString(id));
            output((byte)'p');
        } else {
            output(ESC);
            output((byte)'[');
            output(Integer.toString(id));
            output((byte)';');
            output(Integer.toString(width));
            output((byte)';');
            output(Integer.toString(height));
            output((byte)'p');
        }
    }

    public void startShiftJIS() {
        byte b[] = {ESC, '%', '0'};

        output(b);
    }

    /**
     *  type 0:2; 1:6; 2:?6,vertical; 3:?7,vertical;
     */
    public void setTextModeResolution(int type, int linePitchOfPage ) {
        String p;
        // Each type also sets upperTextOffset, which later drawing calls add to their Y values.
        // Any type other than 0, 1 or 2, negative values included, takes the last branch.
        if( type == 0 ) {
            p = "2";
            upperTextOffset = 151;
        } else if( type == 1 ) {
            p = "6";
            upperTextOffset = 5334;
        } else if( type == 2 ) {
            p = "?6";
            upperTextOffset = 533;
        } else {
            p = "?7;" + Integer.toString(linePitchOfPage);
            // Integer division: a pitch of 600 gives 63*600/300 = 126, and 300 gives 63.
            upperTextOffset = 63 * linePitchOfPage / 300;
        }

        String pp = p + " ";

        output(CSI);
        output(pp);
        output((byte)'I');
    }

    /**
     *  type 0: "", "2", "2v" 1: "6", "6v" 2: "?6","?15/4v" 3: "?7","?5v"
     */
    public void setTextModeResolutionLIPS3(String p ) {
        // Same command shape as setTextModeResolution (CSI, text, space, 'I'), but the caller
        // supplies the parameter text and upperTextOffset is left unchanged.
        String pp = p + " ";

        output(CSI);
        output(pp);
        output((byte)'I');
    }

    public void enterTextPositionModeToSizedMode(){
        byte b[] = { ESC, '[', '1', '1', 'h' };
        output(b);
    }

    public void enableAutomaticLineFeed(){
        byte b[] = { ESC, '[', '?', '1', 'h' };
        output(b);
    }

    public void disableAutomaticLineFeed(){
        byte b[] = { ESC, '[', '?', '1', 'l' };
        output(b);
    }

    public void enableAutomaticFormFeed(){
        byte b[] = { ESC, '[', '?', '2', 'l' };
        output(b);
    }

    public void disableAutomaticFormFeed(){
        byte b[] = { ESC, '[', '?', '2', 'h' };
        output(b);
    }

    public void setSingleFace(){
        byte b[] = { ESC, '[', '0', '#', 'x' };
        output(b);
    }

    public void setDoubleFace(int face1Number) {
        byte[] b = Integer.toString(face1Number).getBytes();
        // Only b[0], the first character of the decimal text, goes into the sequence, so the
        // argument is expected to be 0-9; 12 would send just '1'. setTargetFace below follows the
        // same rule.
        byte bb[] = { ESC, '[', '2', ';', b[0], '#', 'x' };
        output(bb);
    }

    public void setTargetFace( int targetFaceNumber ){
        byte[] b = Integer.toString(targetFaceNumber).getBytes();
        byte bb[] = { ESC, '[', b[0], '#', 'z'};
        output(bb);
    }

    public void setBindingMargin(int face, int margin){
        output(CSI);
        output(Integer.toString(face));
        output((byte)';');
        output(Integer.toString(margin));
        output((byte)'#');
        output((byte)'w');
    }

    public void callCharSetTableToGL(int type ){
        // Cases 0-3 write the ISO 2022 locking shifts SI, SO, ESC n and ESC o. Any other value
        // falls back to the same SI as case 0.
        switch (type) {
        case 0: // G0->GL
            output((byte)0x0f);
            break;
        case 1: //G1->GL
            output((byte)0x0e);
            break;
        case 2: // G2->GL
            output(ESC);
            output((byte)'n');
            break;
        case 3: // G3->GL
            output(ESC);
            output((byte)'o');
            break;
        default: // G0->GL;
            output((byte)0x0f);
            break;
        }
    }

    public void setGraphicSetToGL(int type, int id) {
        int designator;
        // Picks the ISO 2022 designator for G0-G3, with unknown types treated as G0. The id is
        // then encoded by textModeGraphicSetNumber; for example, type 1 with id 0x123 gives ESC )
        // 0x21 0x22 0x33.
        switch( type ) {
        case 0: // G0
            designator = '(';
            break;
        case 1: // G1
            designator = ')';
            break;
        case 2: // G2
            designator = '*';
            break;
        case 3: // G3
            designator = '+';
            break;
        default: // G0
            designator = '(';
            break;
        }

        output(ESC);
        output((byte)designator);
        output(textModeGraphicSetNumber(id));
    }

    public void setAutomaticBoldedText( boolean sw ){
        // Writes nothing unless the static ISLIPS3 flag is true. The flag is shared by every
        // instance.
        if(ISLIPS3 == true) {
            if(sw) {
                byte bb[] = {ESC, '[', '?', '2', '5', 'h' };
                output(bb);
            } else {
                byte bb[] = {ESC, '[', '?', '2', '5', 'i' };
                output(bb);
            }
        }
    }

    public void setTextDecorationAttribute(int xprop, int yprop,
                                                    int zprop, int xbold,
                                                    int ybold, int zbold,
                                                    int side1, int side2,
                                                    int gap){
        // Nine decimal fields joined by ';' and closed by "%}"; negative values are written with
        // their '-' sign.
        output(CSI);
        output(Integer.toString(xprop));
        output((byte)';');
        output(Integer.toString(yprop));
        output((byte)';');
        output(Integer.toString(zprop));
        output((byte)';');
        output(Integer.toString(xbold));
        output((byte)';');
        output(Integer.toString(ybold));
        output((byte)';');
        output(Integer.toString(zbold));
        output((byte)';');
        output(Integer.toString(side1));
        output((byte)';');
        output(Integer.toString(side2));
        output((byte)';');
        output(Integer.toString(gap));
        output((byte)'%');
        output((byte)'}');
    }

    public void selectCharSetByName(String name){
        output(ESC);
        output((byte)'P');
        output((byte)'z');
        output(name);
        output(ESC);
        output((byte)'\\' );
    }

    /**
     * Repeats the same weight nWeights times; for example, (3, 2) gives "ESC[3;3m". If nWeights is
     * zero or less, the result is just "ESC[m".
     */
    public void setStrokeWeight(int weight, int nWeights){
        output(CSI);
        String w = Integer.toString(weight);
        int i = 0;
        while( i < nWeights ) {
            output(w);
            i++;
            // Breaking before the ';' leaves no separator after the last value.
            if(i >= nWeights )
                break;
                output((byte)';');
            }
        output((byte)'m');
    }

    public void selectFontFace(int font, int sizeAdj) {
        output(CSI);
        output(Integer.toString(font));
        // A negative sizeAdj, such as DEFAULT, leaves out the second parameter, giving
        // "ESC[<font>y".
        if(0 <= sizeAdj) {
            output((byte)';');
            output(Integer.toString(sizeAdj));
        }
        output((byte)'y');
    }

    public void setTextZoomRatio(int x, int y){
        output(CSI);
        output(Integer.toString(x));
        output((byte)';');
        output(Integer.toString(y));
        output((byte)0x20);
        output((byte)'B');
    }

    public void selectCharPitch(boolean isProportional, boolean isHMI, int pitch) {
        output(CSI);

        // Proportional mode always sends "?0" and ignores isHMI and pitch. Otherwise the pitch is
        // sent, with a '?' prefix when isHMI is set; for example, (false, true, 10) gives "ESC[?10
        // K".
        if(isProportional) {
        output((byte)'?');
        output((byte)'0');
        } else {
            String pp = Integer.toString(pitch);
            if(isHMI) {
                pp = '?' + pp;
            }
        output(pp);
      }

        output((byte)0x20);
        output((byte)'K');
    }

    public void setCharPitch(int pitch){
        // The leading ';' leaves the first parameter empty, so the pitch is the second field.
        output(CSI);
        output((byte)';');
        output(Integer.toString(pitch));
        output((byte)0x20);
        output((byte)'G');
    }
    
    public void disableHMIAutoChange() {
      output(CSI);
      output((byte)'?');
      output((byte)'2');
      output((byte)'3');
      output((byte)'h');
    }

   
    public void setCharSize( int nPoint ) {
        output( CSI );
        output( Integer.toString(nPoint) );
        output( (byte)0x20 );
        output( (byte)'C' );
    }

 		public void setCharStyle( int nStyle ) {
      		output( CSI );
      		output( Integer.toString(nStyle) );
      		output( (byte)'m' );
    	}
   
    public void startOutlinePrintMode() {
        // Starts with the same two bytes as CSI. Each end* method below differs from its start*
        // partner only by an extra 0x32 byte before the final digit.
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x37, 0x6D };

        output(b);
    }

    public void endOutlinePrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x32, 0x37, 0x6D };

        output(b);
    }

    public void startBrightPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x37, 0x6D };

        output(b);
    }

    public void endBrightPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x32, 0x37, 0x6D };

        output(b);
    }

    public void startShadowPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x36, 0x6D };

        output(b);
    }

    public void endShadowPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x32, 0x36, 0x6D };

        output(b);
    }

    public void startBoldPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x38, 0x6D };

        output(b);
    }

    public void endBoldPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x32, 0x38, 0x6D };

        output(b);
    }

    public void startItalicPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x39, 0x6D };

        output(b);
    }

    public void endItalicPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x32, 0x39, 0x6D };

        output(b);
    }

    public void startPatternFillPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x35, 0x6D };

        output(b);
    }

    public void endPatternFillPrintMode() {
        byte[] b = {(byte) 0x1B, 0x5B, 0x3F, 0x32, 0x35, 0x6D };

        output(b);
    }

    /**
     * 角度を指定して、文字の回転を設定する。
     * @param degree 角度
     */
    public void setTextRotation(int degree ) {
        output(CSI);
        output(Integer.toString(degree));
        output((byte)'&');
        output((byte)'t');
    }

    /**
     * 文字色を番号と色で設定する。
     */
    public void setTextColor1( int no, int color){
        output(CSI);
        output(Integer.toString(no));
        output((byte)';');
        output(Integer.toString(color));
        output((byte)'%');
        output((byte)'p');
    }

    public void setTextAbsolutePosition( int x, int y) {
        // Row (y) comes before column (x) in the parameter list.
        output(CSI);
        output(Integer.toString(y));
        output((byte)';');
        output(Integer.toString(x));
        output((byte)'f');
    }

    //output raster
    public void drawRasterImage(int size, int x, int y, int width, int height,
                     int mode, int bpp, int paltbl_id, int raspar_id, byte[] b){
        // Parameter order is data length, size, x, y, width, height, mode, bpp, palette id, raster
        // id. A negative optional value leaves its field empty, so x = -1 gives "len;size;;...".
        String z;
        output(CSI);
        z = ""+
            Integer.toString(b.length) + ";" +
            Integer.toString(size) + ";";

        if( x < 0 ) {
            z += ";";
        } else {
            z += Integer.toString(x) + ";";
        }

        if( y < 0 ) {
            z += ";";
        } else {
            z += Integer.toString(y) + ";";
        }

        if( width < 0 ) {
            z += ";";
        } else {
            z += Integer.toString(width) + ";";
        }


        if( height < 0 ) {
            z += ";";
        } else {
            z += Integer.toString(height) + ";";
        }

        if( mode < 0 ) {
            z+=";";
        } else {
            z+=Integer.toString(mode)+";";
        }

        if( bpp < 0 ) {
            z+=";";
        } else {
            z+=Integer.toString(bpp)+";";
        }

        if( paltbl_id < 0 ) {
            z+=";";
        } else {
            z+=Integer.toString(paltbl_id)+";";
        }

        if( raspar_id < 0 ) {
            z+=";";
        } else {
            z+=Integer.toString(raspar_id)+";";
        }

        // Every field, the last one included, ends in ';' before ".r". The raw bytes of b follow
        // the command directly and must be exactly as many as the first parameter.
        z+=".r";
        output(z);
        output(b);
    }

    public void startRegisteringOverlayPage(int pageID, int nRepeat) {
        output(CSI);
        // The fixed first field is 1. A negative pageID or nRepeat leaves its field empty; for
        // example, (5, -1) gives "ESC[1;5;&s".
        String z = "1;";
        if( pageID < 0 ) {
            z += ";";
        } else {
            z += Integer.toString(pageID);
            z += ";";
        }

        if( nRepeat < 0 ) {
            z = z + ";";
        } else {
            z = z + Integer.toString(nRepeat);
        }
        z = z + "&s";
        output(z);
    }

    public void endRegisteringOverlayPage() {
        byte bb[] = {ESC, '[', '0', '&', 's' };
        output(bb);
    }

    public void startPrintingOverlayPage(int nRepeat) {
        output(CSI);
        String z = "1;"+Integer.toString(nRepeat);
        z = z + "&w";
        output(z);
    }

    public void startPrintingOverlayPage(int nRepeat[]) {
        output(CSI);
        String z = "1;";
        // Joins the counts with ';'. An empty array gives "ESC[1;&w", and a null array throws
        // before anything after CSI is written.
        for(int i = 0; i < nRepeat.length; i++) {
            z = z + Integer.toString(nRepeat[i]);
            if(i + 1 >= nRepeat.length)
                break;
                z = z + ";";
        }

        z = z + "&w";
        output(z);
    }

    public void endPrintingOverlayPage(int nRepeat) {
        output(CSI);
        String z = "0;"+Integer.toString(nRepeat);
        z = z + "&w";
        output(z);
    }

    public void endPrintingOverlayPage(int nRepeat[]) {
        output(CSI);
        // Same joining as the start overload, but with a leading "0;".
        String z = "0;";
        for(int i = 0; i < nRepeat.length; i++) {
            z = z + Integer.toString(nRepeat[i]);
            if(i + 1 >= nRepeat.length)
                break;
                z = z + ";";
        }

        z = z + "&w";
        output(z);
    }

    public void setPrintingCount(int count) {
    		output(CSI);
        	String z = Integer.toString(count);
			z = z + "v";
        	output(z);
    }

    public void setColorTbl(int colorNo, int r, int g, int b){
        output(ESC);
        output((byte)'[');
        output((byte)'0');
        output((byte)';');
        output(Integer.toString(colorNo));
        output((byte)';');
        // Scales 0-255 to 0-1000 with integer division: 255 gives 1000 and 128 gives 501. Values
        // outside 0-255 are not clamped.
        r = r*1000/255;
        output(Integer.toString(r));
        output((byte)';');
        g = g*1000/255;
        output(Integer.toString(g));
        output((byte)';');
        b = b*1000/255;
        output(Integer.toString(b));
        output((byte)'$');
        output((byte)'r');
    }

    //JL Vector command//
    public void enterTextMode(){
        // Writes the same three bytes as vectorModeToTextMode.
        byte b[] = {0x7d, 0x70, IS2 };
        output(b);
    }


    public void setPageOrientation( int nOrientation ){
        // The order is SP, '@', one packed parameter, IS2. This is the only vector command here
        // whose opcode starts with a space.
        output(SP);
        output((byte)'@');
        output(vectorModeParameter( nOrientation ) );
        output(IS2);
    }

    public void setColorSettingMode( int nColorMode ){
        // setVecterColor writes the same bytes as this method, and setVectorModeResolution differs
        // only in its second byte ('0' instead of '1').
        output((byte) '!');
        output((byte)'1');
        output(vectorModeParameter(nColorMode) );
        output(IS2);
    }

    public void setVectorModeResolution( int nResolution ){
        output((byte) '!');
        output((byte)'0');
        output(vectorModeParameter(nResolution) );
        output(IS2);
    }

    public void startDrawing() {
        output((byte)'$');
        output(IS2);
    }

    public void startPicture() {
        output((byte)'#');
        output(IS2);
    }

    public void endPicture() {
        output((byte)'%');
        output(IS2);
    }

    public void registerLinePattern(int xref ,byte[] b) {
        output((byte)0x7d);
        output((byte)'D');
        // The parameters are a fixed 1, the reference number and the pattern length. The raw
        // pattern bytes come after IS2, so their count must match b.length.
        output(vectorModeParameter(1));
        output(vectorModeParameter(xref));
        output(vectorModeParameter(b.length));
        output(IS2);
        output(b);
    }

    public void registerLinePattern2(int xref,int scale,
                                          int offset, int[] b) {
        output((byte)0x7d);
        output((byte)'d');
        output(vectorModeParameter(xref));
        output(vectorModeParameter(scale));
        output(vectorModeParameter(offset));
        // Each element is packed separately with vectorModeParameter, so negative entries keep
        // their sign.
        for(int i=0; i<b.length; i++){
            output(vectorModeParameter(b[i]));
        }
        output(IS2);
    }

    public void registerColorTable(int offset, int nColors, byte[] c) {
        output((byte)'^');
        output(vectorModeParameter(offset));
        output(vectorModeParameter(nColors));
        int idx = c.length;
        // At most 256 bytes of c are written, whatever the length of c. nColors is sent as given
        // and is not checked against c.
        if( idx > MAX_COLOR_TABLE ) {
            idx = MAX_COLOR_TABLE;
        }
        for( int i = 0; i < idx; i++ ) {
            output(c[i]);
        }
        output(IS2);
    }

    public void setRasterMode(int nMode) {
        output((byte)0x7d);
        output((byte)'H');
        output(vectorModeParameter(nMode));
        output(IS2);
    }

    public void selectLineKind(int line_kind, int shift) {
        output((byte)'E');
        output((byte)'1');
        output(vectorModeParameter(line_kind));
        output(vectorModeParameter(shift));
        output(IS2);
    }

    public void setLineWidth(int line_width) {
        output((byte)'F');
        output((byte)'1');
        output(vectorModeParameter(line_width));
        output(IS2);
    }

    public void setLineAttribute(int width, int arrow1, int arrow2, int arrow1Style, int arrow2Style){
        output((byte)0x7d);
        output((byte)'G');
        output(vectorModeParameter(width));
        output(vectorModeParameter(arrow1));
        output(vectorModeParameter(arrow2));
        output(vectorModeParameter(arrow1Style));
        output(vectorModeParameter(arrow2Style));
        output(IS2);
    }

    public void setLineConnectingMethod(int connectingMethod) {
        output((byte)0x7d);
        output((byte)'F');
        output(vectorModeParameter(connectingMethod));
        output(IS2);
    }

    public void setLineTerminatingStyle(int terminatingStyle) {
        output((byte)0x7d);
        output((byte)'E');
        output(vectorModeParameter(terminatingStyle));
        output(IS2);
    }

    public void setLineColorIndex(int color) {
        // setLineColorIndex, setLineColorRGB, setLineColorLab, setLineColorGrayScale and
        // setLineColor all use opcode 'G' and differ only in how many parameters follow.
        output( (byte)'G' );
        output(vectorModeParameter(color));
        output(IS2);
    }

    public void setLineColorRGB(int red, int green, int blue) {
        output((byte)'G');
        output(vectorModeParameter(red));
        output(vectorModeParameter(green));
        output(vectorModeParameter(blue));
        output(IS2);
    }

    public void setLineColorLab(int lum, int l, int b) {
        output((byte)'G');
        output(vectorModeParameter(lum));
        output(vectorModeParameter(l));
        output(vectorModeParameter(b));
        output(IS2);
    }

    public void setLineColorGrayScale( int scale ) {
          output((byte)'G');
          output(vectorModeParameter(scale) );
          output(IS2);
    }

    public void drawLine(int x1, int y1, int x2, int y2){
        // The offset is added to both Y values, so only the start point moves. The deltas are
        // unchanged: with offset 63, (10,20)-(110,20) sends 10, 83, 100, 0.
        y1 += upperTextOffset;
        y2 += upperTextOffset;
        output((byte)0x31);
        output(vectorModeParameter(x1));
        output(vectorModeParameter(y1));
        output(vectorModeParameter(x2-x1));
        output(vectorModeParameter(y2-y1));
        output(IS2);
    }

    // 0x7d +$4a
    public void setRectCornerRound(int roundSize) {
        output((byte)0x7d);
        output((byte)'J');
        output(vectorModeParameter(roundSize));
        output(IS2);
    }

    public void setGrayScale(int scale) {
        // Like setHalftoneTarget, this writes nothing unless the static ISLIPS3 flag is set.
        if(ISLIPS3 != false) {
            output((byte)0x7d);
            output((byte)'R');
            output(vectorModeParameter(scale));
            output(IS2);
        }
    }


    public void setVecterColor( int no ) {
        output( (byte)0x21 );
        output( (byte)'1' );
        output( vectorModeParameter( no ) );
        output( IS2 );

    }

    public void setLineColor( int n ) {
          output((byte) 'G' );
        output(vectorModeParameter( n ) );
        output(IS2);
    }

    public void setDrawColor(int n ) {
         output( (byte)'J' );
        output( vectorModeParameter(n) );
        output(IS2);
    }

    public void setTextColor( int n ) {
          output( (byte)'X' );
        output( vectorModeParameter(n) );
        output(IS2);
    }

    public void setOutLineColor(int n) {
        output( (byte)0x7d );
        output( (byte)'X' );
        output( vectorModeParameter(n)  );
        output(IS2);
    }

    public void setShadowColor(int n) {
         output( (byte)0x7d );
        output( (byte)'x' );
        output( vectorModeParameter(n)  );
        output(IS2);
    }

    public void setHalftoneTarget( int n ) {
        if(ISLIPS3 != false ) {
            output((byte)0x7d);
            output((byte)'S');
            output(vectorModeParameter(n));
            output(IS2);
        }
    }

    public void setPaintFillPattern( int funci,int arg1,int  arg2,int  arg3,int  arg4) {
        output( (byte)'I'  );
        output( vectorModeParameter( funci )  );
        output( vectorModeParameter( arg1 ) );
        output( vectorModeParameter( arg2 ) );
        output( vectorModeParameter( arg3 ) );
        output( vectorModeParameter( arg4 ) );
        output(IS2);
    }

    public void registerPaintFillPattern( int no, int bit,  byte[] b ) {
        output( (byte)0x7d );
        output( (byte)'O' );
        output( vectorModeParameter( no  ) );
        output( vectorModeParameter( bit ) );
        output(IS2);
        // As in registerLinePattern, the raw pattern bytes follow the IS2 that ends the
        // parameters.
        output( b );
    }

    public void PaletteColorEntry( int mode, int argb ) {
        output( (byte)0x5e );
        output( (byte)0x32 );

        output( vectorModeParameter( mode  ) );
        output( vectorModeParameter( argb  ) );
        output( IS2 );
    }

    public void PaletteColorEntry( int no, int r, int g, int b ) {
        output( (byte)0x5e );
        output( (byte)0x30 );

        output( vectorModeParameter( no  ) );
        // Same 0-255 to 1000 scaling as setColorTbl, for example 128 to 501, and likewise not
        // clamped.
        int rr = r*1000/255;
        int gg = g*1000/255;
        int bb = b*1000/255;
        output( vectorModeParameter( rr  ) );
        output( vectorModeParameter( gg  ) );
        output( vectorModeParameter( bb  ) );

        output(IS2);
    }

    public void drawRect(int l, int t, int r, int b) {
        // The first two arguments are treated as the X pair and the last two as the Y pair. Each
        // pair is sorted so the smaller value comes first, and the Y values get the offset.
        int left = l;
        int right = t;

        int top = r + upperTextOffset;
        int bottom = b + upperTextOffset;
        if( l > t ) {
            right = l;
            left = t;
        }

        // Example: drawRect(300, 100, 50, 20) with offset 63 sends left 100, right 300, top 83,
        // bottom 113.
        if( r > b ) {
            bottom = r + upperTextOffset;
            top = b + upperTextOffset;
        }

        output((byte)0x7d);
        output((byte)':');
        output(vectorModeParameter(left));
        output(vectorModeParameter(right));
        output(vectorModeParameter(top));
        output(vectorModeParameter(bottom));
        output(IS2);
    }

    public void drawPolygon(int connectingMethod, Point[] points) {
        drawPolygon( connectingMethod, points, points.length );
    }

    public void drawPolygon(int connectingMethod, Point[] points, int num_pts) {
        int yOffset = upperTextOffset;
        // Zero or negative counts write nothing. Counts larger than the array are cut to
        // points.length, so a short array never causes an out-of-range index.
        if( num_pts <= 0 ) {
            return;
        }
        if( num_pts > points.length ) {
            num_pts = points.length;
        }

        // Connecting method 1 selects opcode '1' (the byte drawLine also uses); any other value
        // selects '2'.
        if( connectingMethod == 1 )
            output((byte)'1');
        else
            output((byte)'2');
        int i = 0;
        while( i < num_pts ) {
            Point p = points[i];
            output(vectorModeParameter(p.nX));
            output(vectorModeParameter(p.nY + yOffset));
            i++;
            // オフセットは先頭の点にのみ加える
            yOffset = 0;
            if(i >= num_pts)
                break;
        }
        output(IS2);
    }

    public void drawCircle(int connectingMethod, int cx, int cy, int radius, int startAngle, int endAngle, int boundaryAngle){
        // Only the centre's Y value gets the offset; the radius and the angles are sent unchanged.
        cy += upperTextOffset;
        output((byte)0x7d);
        output((byte)'6');
        output(vectorModeParameter(connectingMethod));
        output(vectorModeParameter(cx));
        output(vectorModeParameter(cy));
        output(vectorModeParameter(radius));
        output(vectorModeParameter(startAngle));
        output(vectorModeParameter(endAngle));
        output(vectorModeParameter(boundaryAngle));
        output(IS2);
    }


    public void reserveImageArea1(int imageWidth, int imageHeight,
                    int bitParPixel, int colorMapTbl,
                    int rasterMode, int compressionMode,
                    int stopLength, int stopPosition, int stopSetter,
                    int rasterDirecton, int imageOrientation,
                    int rotationAngle) {
        // upperTextOffset is added to imageHeight before it is packed; no other parameter of this
        // command is shifted.
        imageHeight += upperTextOffset;

        output((byte)0x7d);
        output((byte)'P');
        output(vectorModeParameter(imageWidth));
        output(vectorModeParameter(imageHeight));
        output(vectorModeParameter(bitParPixel));
        output(vectorModeParameter(colorMapTbl));
        output(vectorModeParameter(rasterMode));
        output(vectorModeParameter(compressionMode));
        output(vectorModeParameter(stopLength));
        output(vectorModeParameter(stopPosition));
        output(vectorModeParameter(stopSetter));
        output(vectorModeParameter(rasterDirecton));
        output(vectorModeParameter(imageOrientation));
        output(vectorModeParameter(rotationAngle));
        output(IS2);
    }

    public void reserveImageArea2( int ctm11, int ctm12, int ctm21, int ctm22, int ctm31,
                                   int ctm32, int imageWidth, int imageHeight, int bitsPerPixel,
                                   int colorMapId, int compressionType, int compressionParam) {
        // The offset is added to the second column of the transform (ctm12, ctm22, ctm32); the
        // first column and the image dimensions are sent as given.
        ctm12 += upperTextOffset;
        ctm22 += upperTextOffset;
        ctm32 += upperTextOffset;

        output((byte)0x7d);
        output((byte)'U');
        output(vectorModeParameter(ctm11));
        output(vectorModeParameter(ctm12));
        output(vectorModeParameter(ctm21));
        output(vectorModeParameter(ctm22));
        output(vectorModeParameter(ctm31));
        output(vectorModeParameter(ctm32));
        output(vectorModeParameter(imageWidth));
        output(vectorModeParameter(imageHeight));
        output(vectorModeParameter(bitsPerPixel));
        output(vectorModeParameter(colorMapId));
        output(vectorModeParameter(compressionType));
        output(vectorModeParameter(compressionParam));
        output(IS2);
    }

    public void drawImage( int id, int imageWidth, int imageHeight, int imageColor ) {
        // xPos, yPos information already set.
        // so no offset

        output((byte)0x7d);
        output((byte)'Q');
        output(vectorModeParameter(id));
        output(vectorModeParameter(imageWidth));
        output(vectorModeParameter(imageHeight));
        output(vectorModeParameter(imageColor));
        output(IS2);
    }

    public void setImageColor( int color ) {
        output((byte)0x7d);
        output((byte)'T');
        output(vectorModeParameter(color));
        output(IS2);
    }

    //TEXT Command//
    public void vectorModeToTextMode(){
        // Writes the same bytes as enterTextMode.
        byte b[] = {0x7d, 0x70, IS2 };
        output(b);
    }

    //JL Command-Level//
    public void JLstart(){
        // Writes a fixed nine-byte sequence that begins with ESC, one byte per call. Unlike the
        // @PJL methods below, it adds no CR or LF.
        output((byte)0x1b);
        output((byte)0x25);
        output((byte)0x2d);
        output((byte)0x31);
        output((byte)0x32);
        output((byte)0x33);
        output((byte)0x34);
        output((byte)0x35);
        output((byte)0x58);
    }

    public void JLstartCJL(){
        // The only @PJL line here without a leading LF. Each later JL setter starts with LF, so
        // its CR plus the next LF separate the lines.
        output("@PJL CJLMODE");
        output((byte)0x0d);
    }

    public void JLstartLIPS(){
        output((byte)0x0a);
        output("@PJL ENTER LANGUAGE=LIPS");
        output((byte)0x0d);
    }

    public void JLend(){
        // Ends the JL section with LF followed by ESC '@'.
        output((byte)0x0a);
        output((byte)0x1b);
        output((byte)0x40);
    }

    public void JLsort(String arg){
        output((byte)0x0a);
        output("@PJL SET SORTING=");
        output(arg);
        output((byte)0x0d);
    }

    public void JLcopies(byte[] n){
        output((byte)0x0a);
        output("@PJL SET COPIES=");
        // The count is sent as raw bytes, so the caller must pass ASCII text, for example the
        // digits of the count.
        output(n);
        output((byte)0x0d);
    }

    public void JLduplex(String arg){
    output((byte)0x0a);
    output("@PJL SET DUPKEY=");
    output(arg);
    output((byte)0x0d);
    }

    public void JLoffset(byte[] margin, boolean is_long_edge) {
        output((byte)0x0a);
        output("@PJL SET BIND-DIRECTION=");
        // Writes two @PJL lines: the bind direction chosen by is_long_edge, then the margin bytes
        // exactly as passed.
        if( is_long_edge != false )
            output("LONG-EDGE");
        else
            output("SHORT-EDGE");
        output((byte)0x0d);
        output((byte)0x0a);
        output("@PJL SET BIND-MARGIN=");
        output(margin);
        output((byte)0x0d);
    }

    public void JLstaple(String arg){
        // The argument text is written unchanged between the fixed prefix and CR. JLsort, JLduplex
        // and JlEject build their lines the same way.
        output((byte)0x0a);
        output("@PJL SET STAPLE-MODE=");
        output(arg);
        output((byte)0x0d);
    }

    public void JlEject(String arg){
        output((byte)0x0a);
        output("@PJL SET BIN-SELECT=");
        output(arg);
        output((byte)0x0d);
    }

}
