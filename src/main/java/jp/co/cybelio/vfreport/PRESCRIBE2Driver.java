/*
 * Turns method calls into text commands of a printer command language and streams them, byte by
 * byte, to a VfrSpooler. Nearly every public method builds one command string, made of a mnemonic,
 * comma-separated arguments and a closing semicolon, and passes it to output(String). That method
 * narrows each char to a byte and sends it through output(byte) to the spooler. Nothing here
 * buffers or tracks state besides the spooler, so commands reach it in the order the calls are
 * made, and bracketing them with startPreScribe2 and exitPreScribe2 is left to the caller.
 * selectColor and selectColorMode chain several commands into one palette sequence.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

public class PRESCRIBE2Driver extends MultiByteCharacterHandler {
    public static final String cvsid = "$Revision: 8.3 $";

    /**
     * Destination for every byte this driver produces; the constructor sets it and nothing here
     * replaces it.
     */
    private VfrSpooler fOut;

    /**
     * The MultiByteCharacter goes only to the superclass constructor; no method in this class
     * reads it.
     */
    public PRESCRIBE2Driver( VfrSpooler out, MultiByteCharacter jpchar ){
        super( jpchar );
        fOut = out;
    }

    /**
     * Writes nothing and leaves fOut open.
     */
    public void close(){
    }

    /**
     * All the String and int overloads end here, one spooler write per byte.
     */
    public void output( byte c ){
        fOut.write( c );
    }

    /**
     * Writes the whole array in a single spooler call; a null array throws NullPointerException on
     * bs.length before anything is written.
     */
    public void output( byte[] bs ){
        fOut.write( bs, 0, bs.length);
    }

    private void output( char c ){
        output( (byte)c );
    }

    /**
     * Writes the decimal text of i as ASCII digits, so -42 becomes the three bytes '-', '4', '2',
     * with no separator or terminator added.
     */
    public void output( int i ){
        String istr = String.valueOf(i);
        int len = istr.length();
        for( int pos = 0 ; pos < len ; pos++ ){
            output( (byte)istr.charAt(pos));
        }
    }

    /**
     * Keeps only the low 8 bits of each char, so only characters up to U+00FF arrive unchanged;
     * U+3042, for example, becomes the single byte 0x42. An empty string writes nothing.
     */
    public void output( String str ){
        int len = str.length();
        for( int pos = 0 ; pos < len ; pos++ ){
            output( (byte)str.charAt(pos));
        }
    }


    /**
     * Emits the three-character prefix that opens a command sequence; the closing EXIT; comes only
     * from exitPreScribe2.
     */
    public void startPreScribe2(){
        output("!R!");
    }

    public void exitPreScribe2(){
        output( "EXIT;" );
    }

    /**
     * The char is concatenated as a character, not a number, so setCommandChar('!') emits "SCRC
     * !;".
     */
    public void setCommandChar( char c ){
        output( "SCRC "+c+";" );
    }

    public void setCassetteMode( int cassette ){
        output( "CASS "+cassette+";" );
    }

    public void setCopyCount( int n ){
        output( "COPY "+n+";" );
    }

    /**
     * Arguments are written in decimal with a comma and no spaces, so setUserOffset(10, -5) emits
     * "CUOS 10,-5;"; the multi-argument integer commands below follow the same pattern.
     */
    public void setUserOffset( int x, int y ){
        output( "CUOS "+x+","+y+";" );
    }

    public void setFirmware( int position, int size ){
        output( "FRPO "+position+","+size+";" );
    }

    public void initFirmware(){
        output( "FRPO INIT;" );
    }

    /**
     * Each value follows its own marker letter with no separators, and doubles use Java's default
     * formatting, so alterCharFont(1, 10, 12, 0, 0, 0) emits "FSET 1p10.0h12.0v0s0b0t;".
     */
    public void alterCharFont( int fontNumber, double pitch, double height,
            int direction, int width, int underline ){
        output( "FSET "+fontNumber+"p"+pitch+"h"+height+"v"+direction
                +"s"+width+"b"+underline+"t"+";" );
    }

    public void reset(){
        output( "RES;" );
    }

    public void setEmulationMode( int mode ){
        output( "SEM "+mode+";" );
    }

    public void splitPage( int n ){
        output( "SPLT "+n+";" );
    }

    public void setPaperSize( int width, int length ){
        output( "SPSZ "+width+","+length+";" );
    }

    public void setStacker( int stacker ){
        output( "STAK "+stacker+";" );
    }

    public void setOutputTray( int tray ){
    	output( "OTRY "+tray+";" );
    }

    public void setUnit( char c  ){
        output( "UNIT "+c+";" );
    }

    /**
     * The text is inserted as-is, without quotes, so a semicolon inside comment ends the command
     * early; the same holds for the unquoted string arguments of CTXT, RTXT, TEXT and later
     * commands.
     */
    public void setComment( String comment ){
        output( "CMNT "+comment+";" );
    }

    public void setCenteredText( String msg, char direction,
            char direction2 ){
        output( "CTXT "+msg+","+direction+","+direction2+";" );
    }

    public void setNewPage(){
        output( "PAGE;" );
    }

    public void setRightText( String msg, char direction, char direction2 ){
        output( "RTXT "+msg+","+direction+","+direction2+";" );
    }

    public void setText( String msg, char direction, char direction2 ){
        output( "TEXT "+msg+","+direction+","+direction2+";" );
    }

    public void setBottomMargin( int n ){
        // This sends the bottom-margin command, alongside SLM, SRM and STM.
        output( "SBM "+n+";" );
    }

    public void setLeftMargin( int n ){
        output( "SLM "+n+";" );
    }

    public void setLinesPerPage( int n ){
        output( "SLPP "+n+";" );
    }

    public void setPageOrientation( char c ){
        output( "SPO "+c+";" );
    }

    public void setPageWidth( int n ){
        output( "SPW "+n+";" );
    }

    public void setRightMargin( int n ){
        output( "SRM "+n+";" );
    }

    public void setTopMargin( int n ){
        output( "STM "+n+";" );
    }

    public void setCharPerInch( int n ){
        output( "SCPI "+n+";" );
    }
    /**
     * Truncates to two decimals: 1.239 gives 123.9 + 0.05 = 123.95, cast to 123, printed as "SCS
     * 1.23;". The 0.05 lifts a value such as 1.2299999, which sits just under a hundredth, back to
     * 1.23 before the cast. Negative values truncate toward zero.
     */
    public void setCharSpace( double n ){
        output( "SCS "+((int)(n*100+0.05))/(double)100+";" );
    }

    public void setLineSpace( int n ){
        output( "SLS "+n+";" );
    }

    public void setUnderLine( int n, int n2 ){
        output( "SULP "+n+","+n2+";" );
    }

    public void deleteAllFont(){
        output( "DAF;" );
    }

    public void deleteFont( int n ){
        output( "DELF "+n+";" );
    }

    public void setFontList(){
        output( "FLST;" );
    }

    public void set1byteCharFont( int n ){
        output( "FONT "+n+";" );
    }

    public void set1byteFontMode( int n ){
        output( "FTMD "+n+";" );
    }

    public void set1byteCharFontset( int n, String code ){
        output( "INTL "+n+","+code+";" );
    }

    public void returnToPreFont(){
        output( "RPF;" );
    }

    public void saveCurrentFont(){
        output( "SCF;" );
    }

    /**
     * The name is wrapped in single quotes. Width is rounded half up to one decimal, so 2.34 gives
     * 23.4 + 0.5 = 23.9, cast to 23, printed as 2.3. Direction and underline print as full
     * doubles.
     */
    public void set1byteCharFontTypeface( String name, double direction, int weight,
                            int height, double width, double underline ){
        output( "SFNT '"+name+"'"+","+direction+","+weight+","+height
                +","+((int)(width*10+0.5))/(double)10+","+underline+";" );
    }

    public void moveToAbsolutePosition( int x, int y ){
        output( "MAP "+x+","+y+";" );
    }

    public void moveToRelativePosition( int x, int y ){
        output( "MRP "+x+","+y+";" );
    }

    public void moveToZeroPosition( int x, int y ){
        output( "MZP "+x+","+y+";" );
    }

    public void returnToPrePosition(){
        output( "RPP;" );
    }

    public void saveCurrentPosition(){
        output( "SCP;" );
    }

    public void drawSector( int x, int y, int n2, int n3 ){
        output( "ARC "+x+","+y+","+n2+","+n3+";" );
    }

    public void drawBlock( int x, int y, char c ){
        output( "BLK "+x+","+y+","+c+";" );
    }

    public void drawBox( int x, int y, char c ){
        output( "BOX "+x+","+y+","+c+";" );
    }

    public void drawCircle( int r ){
        output( "CIR "+r+";" );
    }

    public void drawToAbsolutePosition( int x, int y ){
        output( "DAP "+x+","+y+";" );
    }

    public void defineDashPattern( int n ){
        output( "DPAT "+n+";" );
    }

    public void drawToRelativePosition( int x, int y ){
        output( "DRP "+x+","+y+";" );
    }

    public void drawToZeroPosition( int x, int y ){
        output( "DZP "+x+","+y+";" );
    }

    /**
     * Java's double formatting keeps a trailing ".0" on whole values, so 1 becomes "GPAT 1.0;" and
     * 0.5 becomes "GPAT 0.5;".
     */
    public void setGrayPattern( double n ){
        output( "GPAT "+n+";" );
    }

    public void setHatchingPattern( int n ){
        output( "PAT "+n+";" );
    }

    public void setPenDiameter( int n ){
        output( "SPD "+n+";" );
    }

    public void closePath() {
        output( "CLSP;" );
    }
    public void setCharPath( String str ) {
        output( "CPTH "+str+";" );
    }
    public void fillClosedPath( int n ) {
        output( "FILL "+n+";" );
    }
    public void setNewPath() {
        output( "NEWP;" );
    }
    public void drawArcInPath( int x1, int y1, int x2, int y2, int n ) {
        output( "PARC "+x1+","+y1+","+x2+","+y2+","+n+";" );
    }
    public void setPrintDirection( int n ) {
        output( "PDIR "+n+";" );
    }
    public void drawToRelativePositionInPath( int ax, int ay, int n, int x0, int y0, int bx ) {
        output( "PDRP "+ax+","+ay+","+n+","+x0+","+y0+","+bx+";" );
    }
    public void drawToZeroRelativePositionInPath( int x, int y ){
        output( "PDZP "+x+","+y+";" );
    }
    public void moveToRelativePositionInPath( int x, int y ) {
        output( "PMRP "+x+","+y+";" );
    }
    public void moveToZeroRelativePositionInPath( int n, int nx ) {
        output( "PMZP "+n+","+nx+";" );
    }
    public void returnToPreGraphics() {
        output( "RPG;" );
    }

    public void setLineCap( int n ) {
        output( "SCAP "+n+";" );
    }
    public void saveCurrentGraphics(){
        output( "SCG;" );
    }
    public void setImageModel( int n ){
        output( "SIMG "+n+";" );
    }
    public void setLineJoin( int n ){
        output( "SLJN "+n+";" );
    }
    public void strokePath(){
        output( "STRK;" );
    }


    public void endRaster(){
        output( "ENDR;" );
    }
    public void receiveCompressedRasterDate( int n ){
        output( "RVCD "+n+";" );
    }
    public void receiveRaster(){
        output( "RVRD;" );
    }
    public void setRasterOption( int n, int n2, int n3 ){
        output( "SRO "+n+","+n2+","+n3+";" );
    }
     /**
      * Same SRO mnemonic as the three-argument overload, but with a single argument.
      */
     public void setRasterOption( int n ){
        output( "SRO "+n+";" );
    }
    public void setDotResolution( int n ){
        output( "STR "+n+";" );
    }

    /**
     * The two overloads differ only in whether str is appended after a comma.
     */
    public void autoMacro( char n, String str ){
        output( "AMCR "+n+","+str+";" );
    }
    public void autoMacro( char n ){
        output( "AMCR "+n+";" );
    }
    /**
     * n and n2 are joined with no separator, so callMacro(5, 'A', 2) writes "CALL 5A,2".
     */
    public void callMacro( int n, char n2, int nx ){
        output( "CALL "+n+n2+","+nx );
    }
    public void deleteAllMacro(){
        output( "DAM;" );
    }
    public void deleteMacro( String str ){
        output( "DELM "+str+";" );
    }
    public void endMacro(){
        output( "ENDM;" );
    }
    public void defineMacro( String str ){
        output( "MCRO "+str+";" );
    }

    public void endDump(){
        output( "ENDD;" );
    }
    public void receivedDump(){
        output( "RDMP;" );
    }


    /**
     * Unlike the text commands, the font name is enclosed in single quotes.
     */
    public void setKanaFont(String name){
        output("AKFT '" + name + "'" + ";");
    }
    public void setBitmapKanaFont(int fontNo){
        output("ASKF " + fontNo + ";");
    }

    public void decorateText(int n){
        output("DCT " + n + ";");
    }

    public void setBitmapKanjiFont(int fontNo){
        output("KFNT " + fontNo + ";");
    }

    public void setKanjiWritingMode(char direction){
        output("KWM " + direction + ";");
    }

    /**
     * Both spacings are truncated to two decimals exactly as in setCharSpace, so (0.5, 1.256)
     * emits "SKCS 0.5,1.25;".
     */
    public void setKanjiCharSpace(double n1, double n2){
        output("SKCS "
                + (int)(n1 * 100 + 0.05) / (double)100
                + ","
                + (int)(n2 * 100 + 0.05 )/ (double)100 + ";");
    }

    /**
     * Only n2 is rounded, half up to one decimal like width in set1byteCharFontTypeface; n1 and n3
     * print as raw doubles.
     */
    public void setKanjiFont(String name, double n1, double n2, double n3){
        output("SKFT '" + name + "'" +
                "," + n1 +"," + ((int)(n2 * 10 + 0.5))/(double)10 + "," + n3 + ";");
    }

    public void textScale(double direction, double direction2){
        output("TSCL " + direction + ","
                + direction2 + ";");
    }


    public void setDuplexMode(int mode){
        output("DUPX " + mode + ";");
    }

    public void selectDuplexPageSide(int page){
        output("DXPG " + page + ";");
    }

    public void jobs(int min, int max, int num, int bind_method){
        output("JOBS " + min + ","
                + max + ","
                + num + ","
                + bind_method + ";");
    }

    public void jobt(){
        output("JOBT;");
    }

    public void jobp(int min, int max){
        output("JOBP " + min + ","
                + max + ";");
    }

    public void jobo(int jobNum){
        output("JOBO " + jobNum + ";");
    }

    public void jog(){
        output("JOG;");
    }

    public void stpl(int stapleMode){
        output("STPL " + stapleMode + ";");

    }

    public void pnch(){
        output("PNCH;");
    }

    public void psrc(int source){
        output("PSRC " + source + ";");
    }

    public void acli(int mode, int i2, int i3, int i4){
        output("ACLI " + mode + "," + i2 + "," + i3 + "," + i4 + ";");
    }

    /**
     * Private, so color mode is set only through selectColorMode, which maps true to "CMOD 1;" and
     * false to "CMOD 0;".
     */
    private void cmod(int mode){
        output("CMOD " + mode + ";");
    }

    public void cid(int i1, int i2){
        output("CID " + i1 + "," + i2 + ";");
    }

    /**
     * -1 is a sentinel that drops the second argument: cpal('C', -1) emits "CPAL C;", while
     * cpal('C', 4) emits "CPAL C,4;".
     */
    public void cpal(char c, int i1){
        if(i1 == -1){
            output("CPAL " + c + ";");
        }else{
            output("CPAL " + c + "," + i1 + ";");
        }
    }

    public void spal(int i1){
        output("SPAL " + i1 + ";");
    }

    public void scol(int i1){
        output("SCOL " + i1 + ";");
    }

    public void grrd(char c, int i1, int i2){
        output("GRRD " + c + "," + i1 + "," + i2 + ";");
    }

    public void endg(){
        output(";ENDG;");
    }


    public void selectColorMode(boolean color){
        if(color){
            cmod(1);
        }else{
            cmod(0);
        }
    }

    /**
     * Emits a fixed palette sequence for one index, and nothing at all for -1. For index 3 with
     * red 255, green 0 and blue 0 the output is "CPAL C,3;SPAL 3;CID 0,1;ACLI 3,255,0,0;SCOL 3;".
     */
    public void selectColor(int index, int red, int green, int blue){
        if(index != -1){
            // index is never -1 here, so cpal always takes its two-argument branch.
            cpal('C', index);
            spal(index);
            cid(0, 1);
            // Index 0 skips ACLI, so red, green and blue are ignored and the output is "CPAL
            // C,0;SPAL 0;CID 0,1;SCOL 0;".
            if(index != 0){
                acli(index, red, green, blue);
            }
            scol(index);
        }
    }
    public void mtyp(int NMTYP){
        output("MTYP " + NMTYP + ";");
    }

}
