/*
 * Turns page-description, drawing, text and job-control requests into a line-based text command
 * stream and writes it byte by byte to the VfrSpooler given at construction. Each request method
 * builds a short ASCII mnemonic and hands it, with its arguments, to one of the private
 * commandLine overloads, which join command and arguments with spaces and end the line with LF.
 * Numbers go out as decimal text, char data as four-digit hex groups inside angle brackets, and
 * raw byte image data between square brackets. The spooler is the only instance state, so output
 * order is exactly call order; nothing here checks that start and end commands are paired.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

/**
 * Package-private; every method writes straight through fOut with no buffering or reordering of
 * its own, so each call's bytes follow the previous call's.
 */
class ART4PrimitiveDriver {
    /**
     * Line terminator written after every complete command: one 0x0A byte, with no carriage
     * return.
     */
    private static final byte LF = 0x0A;
    /**
     * Separator placed between a command and its arguments in most commandLine overloads.
     */
    private static final byte SP = 0x20;
    /**
     * Escape byte that opens the job-language prefix written by enterJcl.
     */
    private static final byte ESC = 0x1B;
    private static final boolean DBG = false;
    /**
     * Destination for every byte; set once in the constructor and shared by all methods.
     */
    private VfrSpooler fOut;
    /**
     * Opening delimiter, paired with endCom below, that comment(char) writes around its two bytes.
     */
    private static final byte[] sttCom = new byte[]{'\\','%'};
    private static final byte  [] endCom = new byte[]{'%','\\'};
    public ART4PrimitiveDriver(VfrSpooler out) {
        fOut = out;
    }

    /**
     * Neither closes nor flushes fOut, so the spooler's lifetime stays with whoever created it.
     */
    public void close() {
    }

    /**
     * Every overload below funnels into this single-byte write or the array write that follows.
     */
    private void output(byte b) {
        fOut.write(b);
    }
    private void output(byte[] b) {
        fOut.write(b, 0, b.length);
    }
    /**
     * Keeps only the low eight bits of the char, so a char above 0xFF loses its high byte.
     */
    private void output(char l) {
        output((byte)l);
    }

    /**
     * Writes the decimal text one char per byte, e.g. -12 becomes the bytes '-', '1', '2'; digits
     * and sign are ASCII, so the byte cast keeps them intact.
     */
    private void output(int l) {
        String s = String.valueOf(l);
        int sl = s.length();
        for( int i = 0; i < sl; i++) {
            byte c = (byte)s.charAt(i);
            output(c);
        }
    }

    /**
     * Uses Java's float text form, so 0.5f becomes "0.5", 3f becomes "3.0" and 1e10f becomes
     * "1.0E10".
     */
    private void output(float l) {
        String s = String.valueOf(l);
        int sl = s.length();
        for( int i = 0; i < sl; i++) {
            byte c = (byte)s.charAt(i);
            output(c);
        }
    }

    /**
     * Same text form for doubles: 210 becomes "210.0".
     */
    private void output(double l) {
        String s = String.valueOf(l);
        int sl = s.length();
        for( int i = 0; i < sl; i++) {
            byte c = (byte)s.charAt(i);
            output(c);
        }
    }

    /**
     * Each char is cast to a byte, so chars above 0xFF keep only their low byte.
     */
    private void output(String s) {
        int sl = s.length();
        for( int i = 0; i < sl; i++) {
            byte c = (byte)s.charAt(i);
            output(c);
        }
    }

    // 4桁にゼロ埋めして16進出力
    private void outputHex(short l) {
        // Masking makes a negative short unsigned, e.g. char 0x8140 cast to short is negative but
        // becomes 33088 here and prints as "8140".
        int b = ((int)l) & 0xFFFF;

        // Lower-case hex with no leading zeros, e.g. "41" for 0x41; the loop below supplies the
        // padding.
        final String HDIGIT = Integer.toString(b, 16);
        final int HSIZE = 0x1000;
        // Tests the thresholds 0x1000, 0x100 and 0x10 and writes one '0' for each the value falls
        // below, so 0x41 gets two zeros ("0041"), 0 gets three ("0000"), and 0x1000 or more gets
        // none.
        for( int i = HSIZE; i >= 0x10; i/=0x10) {
            if( b < i ) {
                output((byte)'0');
            }
        }

        output(HDIGIT);
    }

    /**
     * Writes the char as two raw bytes, high byte first, between the two delimiters; 0x1234
     * becomes bytes 0x12 then 0x34.
     */
    private void comment(char l) {
        output(sttCom);
        output((byte) ((l & 0xFF00) >> 8));
        output((byte) (l & 0xFF));
        output(endCom);
    }

    // 改行なしでコマンド出力
    private void commandIncompleteLine(byte[] command) {
        // No LF follows, so whatever is written next continues on the same line.
        output(command);
    }

    // コマンドを行の先端から出力する
    private void commandLine(byte[] command) {
        // A bare command on its own line, e.g. "ej" for endJob.
        output(command);
        LF();
    }
    /**
     * The byte argument goes out raw, not as decimal text: (byte)'A' gives "cmd A", while a byte
     * value of 5 gives the single byte 0x05.
     */
    private void commandLine(byte[] command, byte param) {
        output(command);
        output(SP);
        output(param);
        LF();
    }
    /**
     * Int argument as decimal text, e.g. endPage(1) writes "ep 1".
     */
    private void commandLine(byte[] command, int param) {
        output(command);
        output(SP);
        output(param);
        LF();
    }
    private void commandLine(byte[] command, float param) {
        output(command);
        output(SP);
        output(param);
        LF();
    }
    /**
     * One char becomes one hex group in angle brackets, e.g. show('A') writes "sh <0041>".
     */
    private void commandLine(byte[] command, char param) {
        output(command);
        output(SP);
        output((byte)0x3C);
        outputHex((short) param);
        output((byte)0x3E);
        LF();
    }
    /**
     * Byte array written verbatim after one space, with no delimiters; overlay(String) ends up
     * here.
     */
    private void commandLine(byte[] command, byte[] param) {
        output(command);
        output(SP);
        output(param);
        LF();
    }
    /**
     * Hex block for a char array: '<' on its own line, then four hex digits per char with a break
     * after every eighteenth char, then a line feed and '>' on its own line.
     */
    private void commandLine(byte[] command, char[] param) {
        output(command);
        output(SP);
        output((byte)0x3C);
        LF();

        final int wid = 18;
        for(int i = 0; i < param.length; i++) {
            outputHex((short) param[i]);
            // i % 18 == 17 fires after the 18th, 36th and later chars, so each full row holds 72
            // hex digits.
            if( (i % wid) == wid-1) LF();
        }
        // Written whatever the length, so an empty array yields "<", an empty line and ">".
        LF();
        output((byte)0x3E);
        LF();
    }

    /**
     * Each element gets its own leading space, so {1,2,3} gives "cmd 1 2 3" and an empty array
     * gives the bare command.
     */
    private void commandLine(byte[] command, int[] param) {
        output(command);
        for(int i = 0; i < param.length; i++) {
            output(SP);
            output(param[i]);
        }
        LF();
    }

    /**
     * Two decimal ints, e.g. moveTo(10, 20) writes "mv 10 20".
     */
    private void commandLine(byte[] command, int param, int param1) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        LF();
    }

    /**
     * Int then raw byte; bendYText uses it to write "trf <n> y".
     */
    private void commandLine(byte[] command, int param, byte param1) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        LF();
    }

    /**
     * Two byte arrays joined by spaces; startPage writes "stp <a> <b>".
     */
    private void commandLine(byte[] command, byte[] param, byte[] param1) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        LF();
    }

    private void commandLine(byte[] command, byte param, byte param1) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        LF();
    }

    /**
     * Raw byte then int; bendXText uses it to write "trf x <n>".
     */
    private void commandLine(byte[] command, byte param, int param1) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        LF();
    }

    /**
     * Used by the setp subcommands, e.g. setDuplex(1) writes "setp duplex 1".
     */
    private void commandLine(byte[] command, byte[] param, int param1) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        LF();
    }

    /**
     * A leading int, then the array elements, each with its own space: polylineTo(2,
     * {10,20,30,40}) writes "pl 2 10 20 30 40".
     */
    private void commandLine(byte[] command, int param, int[] param1) {
        output(command);
        output(SP);
        output(param);
        for(int i = 0; i < param1.length; i++) {
            output(SP);
            output(param1[i]);
        }
        LF();
    }

    /**
     * The String goes out one byte per char; formdefStart writes "fd <name> {{" through this.
     */
    private void commandLine(byte[] command, String param, byte[] param1) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        LF();
    }

    private void commandLine(byte[] command, int param, int param1, int param2) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        LF();
    }

    /**
     * Integer page-size form, e.g. "setp pagesize 3 210 297".
     */
    private void commandLine(byte[] command, byte[] param, int param1, int param2, int param3) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        LF();
    }

    /**
     * Double page-size form, where the sizes carry a decimal point: "setp pagesize 3 210.0 297.0".
     */
    private void commandLine(byte[] command, byte[] param, int param1, double param2, double param3) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        LF();
    }
    private void commandLine(byte[] command, byte param, byte[] param1, byte param2) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        LF();
    }

    /**
     * Two ints then the array elements; defineLineType and setPalette use it.
     */
    private void commandLine(byte[] command, int param, int param1, int[] param2) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        for(int j = 0; j < param2.length; j++) {
            output(SP);
            output(param2[j]);
        }
        LF();
    }
    private void commandLine(byte[] command, String param, byte[] param1, byte[] param2) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        LF();
    }
    private void commandLine(byte[] command, byte[] param, byte param1, byte[] param2) {
        output(command);
        output(SP);
        output(param);
        output(param1);
        output(param2);
        LF();
    }
    private void commandLine(byte[] command, int param, int param1, int param2, int param3) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        LF();
    }
    /**
     * Used by compile for "cm <name> <a> <b> <byte>", with the final byte raw.
     */
    private void commandLine(byte[] command, String param, byte[] param1, byte[] param2, byte param3) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        LF();
    }
    private void commandLine(byte[] command, int param, int param1, int param2, int param3, int param4) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        output(SP);
        output(param4);
        LF();
    }
    private void commandLine(byte[] command, int param, int param1, int param2, int param3, int param4, int param5) {
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        output(SP);
        output(param4);
        output(SP);
        output(param5);
        LF();
    }
    /**
     * Monochrome binary image: six ints on the command line, then a line that starts with '[' and
     * carries the data bytes unbroken, then ']' on its own line.
     */
    private void commandLine(
            byte[] command,
            int param, int param1, int param2, int param3,
            int param4, int param5,
            byte[] param6
    ){
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        output(SP);
        output(param4);
        output(SP);
        output(param5);
        LF();
        output((byte) 0x5B);
        for( byte yy : param6) {
            output(yy);
        }
        LF();
        output((byte) 0x5D);
        LF();
    }
    /**
     * Same header as the byte form, but the data uses the hex block: a '<' line, rows of 18
     * four-digit groups, a final line feed, and a '>' line.
     */
    private void commandLine(
            byte[] command,
            int param, int param1, int param2, int param3,
            int param4, int param5,
            char[] param6
    ){
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        output(SP);
        output(param4);
        output(SP);
        output(param5);
        LF();
        output((byte) 0x3C);
        LF();
        for(int i = 0; i < param6.length; i++) {
            char v = param6[i];
            outputHex((short) v);
            if( (i % 18) == 17) LF();
        }
        LF();
        output((byte)0x3E);
        LF();
    }
    /**
     * Color binary image: ten ints on the command line, then the same '[' data ']' layout as the
     * six-int form.
     */
    private void commandLine(
            byte[] command,
            int param, int param1, int param2, int param3,
            int param4, int param5,
            int param6, int param7, int param8,
            int param9,
            byte[] param10
    ){
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        output(SP);
        output(param4);
        output(SP);
        output(param5);
        output(SP);
        output(param6);
        output(SP);
        output(param7);
        output(SP);
        output(param8);
        output(SP);
        output(param9);
        LF();
        output((byte) 0x5B);
        for( byte yy : param10) {
            output(yy);
        }
        LF();
        output((byte) 0x5D);
        LF();
    }
    /**
     * Color image from char data, laid out in rows of 18 hex groups.
     */
    private void commandLine(
            byte[] command,
            int param, int param1, int param2, int param3,
            int param4, int param5,
            int param6, int param7, int param8,
            int param9,
            char[] param10
    ){
        output(command);
        output(SP);
        output(param);
        output(SP);
        output(param1);
        output(SP);
        output(param2);
        output(SP);
        output(param3);
        output(SP);
        output(param4);
        output(SP);
        output(param5);
        output(SP);
        output(param6);
        output(SP);
        output(param7);
        output(SP);
        output(param8);
        output(SP);
        output(param9);
        LF();
        output((byte) 0x3C);
        LF();

        final int wid = 18;
        int i = 0;

        for(i = 0; i < param10.length; i++) {
            outputHex((short) param10[i]);
            if( (i % wid) == wid-1) LF();
        }
        // Breaks the last row only if it is partial: with 36 chars the loop already broke after
        // i=35 and i ends at 36, so no extra line; with 20 chars i ends at 20 and one line feed is
        // added.
        if( (i % wid) != 0) LF();

        output((byte)0x3E);
        LF();
    }

    private void commandLine(byte[] command, String param) {
        output(command);
        output(param);
        LF();
    }

    /**
     * The job type byte goes out raw, not as digits.
     */
    protected void startJob(byte param) {
        byte[] command = {'s','t','j'};
        commandLine(command, param);
    }
    protected void endJob() {
        byte[] command = {'e','j'};
        commandLine(command);
    }
    protected void selectTray(int param) {
        byte[] command = {'i','t'};
        commandLine(command, param);
    }
    public void startDefinition() {
        byte[] command = {'s','t','d'};
        commandLine(command);
    }
    public void endDefinition() {
        byte[] command = {'e','d'};
        commandLine(command);
    }
    protected void startPage(byte[] param, byte[] param1) {
        byte[] command = {'s','t','p'};
        commandLine(command, param, param1);
    }
    protected void endPage(int param) {
        byte[] command = {'e','p'};
        commandLine(command, param);
    }
    protected void pageOrientation(int param) {
        byte[] command = {'p','o','r'};
        commandLine(command, param);
    }
    protected void overlay(int param) {
        byte[] command = {'o','v'};
        commandLine(command, param);
    }
    /**
     * Encodes with ISO-8859-1 so each char up to 0xFF becomes one byte; if that charset name is
     * rejected, the platform default encoding is used instead.
     */
    protected void overlay(String param) {
        byte[] command = {'o','v'};
        byte[] bParam;
        try {
            bParam = param.getBytes("8859_1");
        } catch(UnsupportedEncodingException e) {
            bParam = param.getBytes();
        }
        commandLine(command, bParam);
    }
    protected void setResolution(int param, int param1){
        byte[] command = {'s','r','l'};
        commandLine(command, param, param1);
    }
    protected void newPaper(){
        byte[] command = {'n','e','w','p','a','p','e','r'};
        commandLine(command);
    }
    protected void defineLineType(int param, int param1, int[] param2){
        byte[] command = {'l','d'};
        commandLine(command, param, param1, param2);
    }
    /**
     * Opens the line with "{{"; formdefEnd writes the matching "}}" line, and everything sent
     * between them sits inside that pair.
     */
    protected void formdefStart(String param) {
        byte[] command = {'f','d'};
        byte[] param1 = {'{','{'};
        commandLine(command, param, param1);
    }
    protected void formdefEnd() {
        byte[] command = {'}','}'};
        commandLine(command);
    }
    protected void formSize(String title, byte[] param, byte[] param1) {
        byte[] command = {'f','s','z'};
        commandLine(command, title, param, param1);
    }
    protected void compile(String param, byte[] param1, byte[] param2, byte param3) {
        byte[] command = {'c','m'};
        commandLine(command, param, param1, param2, param3);
    }
    /**
     * Writes "setp intray <n>"; setDuplex and both setpPageSize forms share the "setp" command
     * with a different keyword.
     */
    protected void setIntray(int param) {
        byte[] command = {'s','e','t','p'};
        byte[] param1 = {'i','n','t','r','a','y'};
        commandLine(command, param1, param);
    }
    protected void setDuplex(int param) {
        byte[] command = {'s','e','t','p'};
        byte[] param1 = {'d','u','p','l','e','x'};
        commandLine(command, param1, param);
    }
    protected void setpPageSize(int param, int param2, int param3) {
        byte[] command = {'s','e','t','p'};
        byte[] param1 = {'p','a','g','e','s','i','z','e'};
        commandLine(command, param1, param, param2, param3);
    }
    protected void setpPageSize(int b, double param2, double param3) {
        byte[] command = {'s','e','t','p'};
        byte[] param1 = {'p','a','g','e','s','i','z','e'};
        commandLine(command, param1, b, param2, param3);
    }
    protected void resetSoftware() {
        byte[] command = {'r','s'};
        commandLine(command);
    }
    protected void resetGraphics(){
        byte[] command = {'r','s','g'};
        commandLine(command);
    }
    protected void resetSpc(){
        byte[] command = {'r','s','s'};
        commandLine(command);
    }
    public void resetClip(){
        byte[] command = {'r','s','c'};
        commandLine(command);
    }
    protected void resetPageClip(){
        byte[] command = {'r','s','p','c'};
        commandLine(command);
    }
    protected void resetScale(){
        byte[] command = {'r','s','l'};
        commandLine(command);
    }
    protected void defineUnit(byte param){
        byte[] command = {'u','d'};
        commandLine(command, param);
    }
    protected void translation(int param, int param1){
        byte[] command = {'t','r'};
        commandLine(command, param, param1);
    }
    protected void setScale(int param, int param1){
        byte[] command = {'s','c','l'};
        commandLine(command, param, param1);
    }
    protected void setClip(int param, int param1, int param2, int param3){
        byte[] command = {'s','c'};
        commandLine(command, param, param1, param2, param3);
    }
    protected void setPageClip(int param, int param1, int param2, int param3){
        byte[] command = {'s','p','c'};
        commandLine(command, param, param1, param2, param3);
    }
    public void clip() {
        byte[] command = {'c','l','p'};
        commandLine(command);
    }
    public void clipKeep() {
        byte[] command = {'c','l','k'};
        commandLine(command);
    }
    public void eclip() {
        byte[] command = {'e','c','l'};
        commandLine(command);
    }
    public void eclipKeep() {
        byte[] command = {'e','c','l','k'};
        commandLine(command);
    }
    public void orientateText(int param) {
        byte[] command = {'t','o'};
        commandLine(command, param);
    }
    protected void orientateFont(int param) {
        byte[] command = {'f','o'};
        commandLine(command, param);
    }
    protected void changeCharacterPitch(int param) {
        byte[] command = {'c','p'};
        commandLine(command, param);
    }
    protected void setCurrentPoint(int param, int param1){
        byte[] command = {'s','c','p'};
        commandLine(command, param, param1);
    }
    public void charCode(byte param){
        byte[] command = {'c','c','o','d','e'};
        commandLine(command, param);
    }

    protected void codeSize(int param) {
        byte[] command = {'c','s'};
        commandLine(command, param);
    }
    protected void setGriph(int param) {
        byte[] command = {'g','s'};
        commandLine(command, param);
    }
    protected void typeFace(int param) {
        byte[] command = {'t','f'};
        commandLine(command, param);
    }
    protected void fontSize(int param, int param1) {
        byte[] command = {'f','s'};
        commandLine(command, param, param1);
    }
    protected void setBoldWidth(int param) {
        byte[] command = {'s','b'};
        commandLine(command, param);
    }
    protected void beginBold(){
        byte[] command = {'b','b'};
        commandLine(command);
    }
    protected void endBold(){
        byte[] command = {'e','b'};
        commandLine(command);
    }
    /**
     * Sends "trf <n> y", while bendXText puts the axis letter first ("trf x <n>"); argument order
     * picks the overload.
     */
    protected void bendYText(int param) {
        byte[] command = {'t','r','f'};
        commandLine(command, param, (byte)'y');
    }
    public void bendXText(int param) {
        byte[] command = {'t','r','f'};
        commandLine(command, (byte)'x', param);
    }
    /**
     * Repeats the value for both numbers: rotateText(30) writes "trf 30 30", the same line
     * bendRotateText(30, 30) or mirrorText(30, 30) would write.
     */
    public void rotateText(int param) {
        byte[] command = {'t','r','f'};
        commandLine(command, param, param);
    }
    protected void bendRotateText(int param, int param1) {
        byte[] command = {'t','r','f'};
        commandLine(command, param, param1);
    }
    protected void mirrorText(int param, int param1) {
        byte[] command = {'t','r','f'};
        commandLine(command, param, param1);
    }
    public void beginTransformText(){
        byte[] command = {'b','t'};
        commandLine(command);
    }
    public void endTransformText(){
        byte[] command = {'e','t'};
        commandLine(command);
    }
    public void setOutlineWidth(int param) {
        byte[] command = {'s','o','l'};
        commandLine(command, param);
    }
    protected void beginOutlineText() {
        byte[] command = {'b','o'};
        commandLine(command);
    }
    protected void endOutlineText() {
        byte[] command = {'e','o'};
        commandLine(command);
    }
    protected void setLineWidth(int param){
        byte[] command = {'s','l','w'};
        commandLine(command, param);
    }
    protected void setLineType(int param, int param1) {
        byte[] command = {'s','l','t'};
        commandLine(command, param, param1);
    }
    public void setLineJunction(int param){
        byte[] command = {'s','l','j'};
        commandLine(command, param);
    }
    public void setLineCorner(int param){
        byte[] command = {'s','l','c'};
        commandLine(command, param);
    }
    public void newPath(){
        byte[] command = {'n','p'};
        commandLine(command);
    }
    protected void resetPath(){
        byte[] command = {'r','s','p'};
        commandLine(command);
    }
    protected void moveTo(int param, int param1){
        byte[] command = {'m','v'};
        commandLine(command, param, param1);
    }
    protected void lineTo(int param, int param1) {
        byte[] command = {'l','n'};
        commandLine(command, param, param1);
    }
    protected void polylineTo(int param, int[] param1) {
        byte[] command = {'p','l'};
        commandLine(command, param, param1);
    }
    protected void arc(int param, int param1, int param2, int param3, int param4){
        byte[] command = {'a','r'};
        commandLine(command, param, param1, param2, param3, param4);
    }
    protected void arcn(int param, int param1, int param2, int param3, int param4){
        byte[] command = {'a','n'};
        commandLine(command, param, param1, param2, param3, param4);
    }
    protected void curveTo(int param, int param1, int param2, int param3, int param4, int param5){
        byte[] command = {'c','v'};
        commandLine(command, param, param1, param2, param3, param4, param5);
    }
    public void closePath(){
        byte[] command = {'c','l'};
        commandLine(command);
    }
    /**
     * Writes the text bytes raw inside parentheses, e.g. "sh (ABC)".
     */
    public void show(byte[] title) {
        output(new byte[]{'s','h'});
        output(SP);
        output((byte) 0x28);
        output(title);
        output((byte)0x29);
        LF();
    }
    /**
     * Char text goes out as the multi-line hex block, not in parentheses.
     */
    public void show(char[] title) {
        byte[] command = {'s','h'};
        commandLine(command, title);
    }
    public void show(char title) {
        byte[] command = {'s','h'};
        commandLine(command, title);
    }
    public void show(byte title) {
        output(new byte[]{'s','h'});
        output(SP);
        output((byte) 0x28);
        output(title);
        output((byte)0x29);
        LF();
    }
    /**
     * Writes title then s inside a single pair of parentheses.
     */
    public void show(byte title, byte s) {
        output(new byte[]{'s','h'});
        output(SP);
        output((byte) 0x28);
        output(title);
        output(s);
        output((byte)0x29);
        LF();
    }
    protected void ruleX(int param) {
        byte[] command = {'x','r'};
        commandLine(command, param);
    }
    protected void ruleRelativeX(int param) {
        byte[] command = {'r','x'};
        commandLine(command, param);
    }
    protected void ruleY(int param) {
        byte[] command = {'y','r'};
        commandLine(command, param);
    }
    protected void ruleRelativeY(int param) {
        byte[] command = {'r','y'};
        commandLine(command, param);
    }
    protected void ruleArbitrary(int param, int param1){
        byte[] command = {'a','r','l'};
        commandLine(command, param, param1);
    }
    protected void ruleRelativeArbitrary(int param, int param1){
        byte[] command = {'r','a'};
        commandLine(command, param, param1);
    }
    protected void circle(int param, int param1, int param2){
        byte[] command = {'c','c'};
        commandLine(command, param, param1, param2);
    }
    protected void fillSpace(int param, int param1, int param2, int param3){
        byte[] command = {'s','f'};
        commandLine(command, param, param1, param2, param3);
    }
    protected void fillClosed(int param, int param1, int param2){
        byte[] command = {'c','f'};
        commandLine(command, param, param1, param2);
    }
    public void stroke(){
        byte[] command = {'s','k'};
        commandLine(command);
    }
    public void strokeKeep(){
        byte[] command = {'s','k','k'};
        commandLine(command);
    }
    public void fill(){
        byte[] command = {'f','l'};
        commandLine(command);
    }
    public void fillKeep(){
        byte[] command = {'f','l','k'};
        commandLine(command);
    }
    public void eFill() {
        byte[] command = {'e','f','l'};
        commandLine(command);
    }
    /**
     * Both image forms use the "im" mnemonic; the data type alone picks the bracketed raw bytes or
     * the hex block.
     */
    protected void image_binary(int param, int param1, int param2, int param3, int param4, int param5, byte[] param6){
        byte[] command = {'i','m'};
        commandLine(command, param, param1, param2, param3, param4, param5, param6);
    }
    protected void image_char(int param, int param1, int param2, int param3, int param4, int param5, char[] param6){
        byte[] command = {'i','m'};
        commandLine(command, param, param1, param2, param3, param4, param5, param6);
    }
    protected void colorImage_binary(int param,  int param1,  int param2,  int param3,
                                                int param4,  int param5,
                                                int param6,  int param7,  int param8,  int param9,
                                                byte[] param10){
        commandLine(
                new byte[]{'c','o','l','o','r','i','m','a','g','e'},
                param,
                param1,
                param2,
                param3,
                param4,
                param5,
                param6,
                param7,
                param8,
                param9,
                param10
        );
    }

    protected void colorImage_char( int param,  int param1,  int param2,  int param3,
                                                            int param4,  int param5,
                                                            int param6,  int param7,  int param8,  int param9,
                                                            char[] param10){
        commandLine(
                new byte[]{'c','o','l','o','r','i','m','a','g','e'},
                param,
                param1,
                param2,
                param3,
                param4,
                param5,
                param6,
                param7,
                param8,
                param9,
                param10
        );
    }

    protected void initPalette(int param) {
        commandLine(new byte[]{'i','n','i','t','p','a','l','e','t','t','e'}, param);
    }

    protected void setPalette(int param, int param1, int[] param2) {
        commandLine(new byte[]{'s','e','t','p','a','l','e','t','t','e'}, param, param1, param2);
    }

    public void setColormode(int param) {
        commandLine(new byte[]{'s','e','t','c','o','l','o','r','m','o','d','e'}, param);
    }

    /**
     * Writes "setcolor" and then each element, e.g. {0,128,255} gives "setcolor 0 128 255".
     */
    protected void setColor(int[] param){
        byte[] command = {'s','e','t','c','o','l','o','r'};
        commandLine(command, param);
    }
    /**
     * setGray(0.5f) writes "sg 0.5" and setGray(1f) writes "sg 1.0", while the int overload writes
     * "sg 1".
     */
    protected void setGray(float param) {
        byte[] command = {'s','g'};
        commandLine(command, param);
    }
    protected void setGray(int param) {
        byte[] command = {'s','g'};
        commandLine(command, param);
    }
    protected void setPattern(int param) {
        byte[] command = {'s','p','t'};
        commandLine(command, param);
    }
    /**
     * Shade code written as one raw byte.
     */
    protected void shade(byte param) {
        byte[] command = {'s','h','d'};
        commandLine(command, param);
    }
    /**
     * Two raw bytes separated by a space after "pm".
     */
    protected void printMode(byte param, byte param1) {
        byte[] command = {'p','m'};
        commandLine(command, param, param1);
    }
    public void setCompressMode(int param){
        byte[] command = {'s','c','m'};
        commandLine(command, param);
    }

    public void enterJcl() {
        byte[] command = new byte[]{ESC, '%','-','1','2','3','4','5','X'};
        commandIncompleteLine(command);
    }
    /**
     * The @-prefixed commands from here to setCollate are written as whole lines, with any value
     * appended directly after the '='.
     */
    protected void endOfJob(){
        byte[] command = {'@','E','O','J','O'};
        commandLine(command);
    }
    protected void setJobMode() {
        byte[] command = {'@','J','O','M','O','=','P','R','I','N','T','E','R'};
        commandLine(command);
    }
    protected void setPrinterMode() {
        byte[] command = {'@','P','L','>','A','R','T'};
        commandLine(command);
    }
    protected void setOuttray(String param) {
        byte[] command = {'@','O','U','T','R','='};
        commandLine(command, param);
    }
    protected void setStaplePos(String param ) {
        byte[] command = {'@','S','T','P','L','='};
        commandLine(command, param);
    }
    protected void setPrintCount(int printCount) {
        byte[] command = {'@','J','O','C','O','='};
        commandLine(command, Integer.toString(printCount));
    }
    protected void setCollate(String collate) {
        byte[] command = {'@','C','L','L','T','='};
        commandLine(command, collate);
    }

    protected void LF() {
        output(LF);
    }

    private void xPjlCommand(byte[] c) {
        byte[] command = {'@','P','J','L'};
        commandLine(command, c);
    }

    protected void setXpjlEnter() {
        byte[] command = {'E','N','T','E','R',' ','L','A','N','G','U','A','G','E','=','A','R','T'};
        xPjlCommand(command);
    }

    protected void setXpjlJob() {
        byte[] command = {'J','O','B',' ','M','O','D','E','=','P','R','I','N','T','E','R'};
        xPjlCommand(command);
    }

    protected void setXpjlEoj() {
        byte[] command = {'E','O','J'};
        xPjlCommand(command);
    }

    protected void setXpjlSet(byte[] item, byte[] value) {
        byte[] xpjlset = {'@','P','J','L',' ','S','E','T'};
        byte eq = (byte) 0x3D;

        commandLine(xpjlset, item, eq, value);
    }

    /**
     * If the charset lookup throws, the exception is dropped and no line is written;
     * setXpjlOutbin, setPunchPos, setXpjlQty and setXpjlStaple behave the same way.
     */
    protected void setXpjlCopies(int count) {
        byte[] item = {'C','O','P','I','E','S'};
        try {
            setXpjlSet(item, Integer.toString(count).getBytes("8859_1"));
        } catch(UnsupportedEncodingException e) {

        }
    }

    /**
     * Sends ON when finish is true and NONE otherwise.
     */
    protected void setXpjlFinish(boolean finish) {
        byte[] item = {'F','I','N','I','S','H'};
        byte[] o = {'O','N'};
        byte[] ff = {'N','O','N','E'};
        setXpjlSet(item, finish ? o : ff);
    }

    protected void setXpjlJobattr(byte[] attr) {
        byte[] item = {'J','O','B','A','T','T','R'};
        // Two extra slots hold the quotes; the copy below fills indices 1 to attr.length.
        byte[] value = new byte[attr.length+2];
        value[value.length-1] = '\"';
        value[0] = '\"';

        System.arraycopy(attr, 0, value, 1, attr.length);
        setXpjlSet(item, value);

    }

    protected void setXpjlJobName(byte[] jnam) {
        byte[] item = {'J','O','B','N','A','M','E'};
        // Same quoting as setXpjlJobattr, but sent under the JOBNAME item.
        byte[] value = new byte[jnam.length+2];
        value[value.length-1] = '\"';
        value[0] = '\"';

        System.arraycopy(jnam, 0, value, 1, jnam.length);
        setXpjlSet(item, value);
    }

    protected void setPunchNum(String param) {
        byte[] bParam = null;
        // The prefix ends up inside the quoted JOBATTR value, giving @PJL SET
        // JOBATTR="@PNHN=<param>".
        param = "@PNHN=".concat(param);
        try {
            bParam = param.getBytes("8859_1");
        } catch(UnsupportedEncodingException e) {

        }

        setXpjlJobattr(bParam);
    }

    protected void setXpjlOutbin(String param) {
        byte[] item = {'O','U','T','B','I','N'};

        try {
            setXpjlSet(item, param.getBytes("8859_1"));
        } catch(UnsupportedEncodingException e) {

        }
    }

    protected void setPunchPos(String param) {
        byte[] item = {'P','U','N','C','H'};
        try {
            setXpjlSet(item, param.getBytes("8859_1"));
        } catch(UnsupportedEncodingException e) {

        }
    }

    protected void setXpjlQty(int qty) {
        byte[] item = {'Q','T','Y'};
        try {
            setXpjlSet(item, Integer.toString(qty).getBytes("8859_1"));
        } catch(UnsupportedEncodingException e) {

        }
    }

    protected void setXpjlStaple(String param) {
        byte[] item = {'S','T','A','P','L','E'};
        try {
            setXpjlSet(item, param.getBytes("8859_1"));
        } catch(UnsupportedEncodingException e) {

        }
    }

    protected void setXpjlJcid(byte[] jcid) {
        //@JCID=<xxxxxxxxxxxxxxxx>
        byte[] xJcid = { '@','J','C','I','D','='};
        // Prefix and id are copied back to back into one array, which setXpjlJobattr then quotes.
        byte[] param = new byte[ xJcid.length + jcid.length];

        System.arraycopy(xJcid, 0, param, 0, xJcid.length);
        System.arraycopy(jcid, 0, param, xJcid.length, jcid.length);

        setXpjlJobattr(param);
    }


    protected void setSecurityPrint(String authPass,String clientName){

        byte[] xJoau = { '@','J','O','A','U','='};
        byte[] xAcna = { '@','A','C','N','A','='};
        byte[] param;

        if (authPass != null){
            try {
                param = new byte[ xJoau.length + authPass.getBytes("SJIS").length];
                byte[] auth = authPass.getBytes("SJIS");
                System.arraycopy(xJoau, 0, param, 0, xJoau.length);
                System.arraycopy(auth, 0, param, xJoau.length,  authPass.getBytes("SJIS").length);
                setXpjlJobattr(param);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        if (clientName != null){
            try {
                param = new byte[ xAcna.length + clientName.getBytes("SJIS").length];
                byte[] name = clientName.getBytes("SJIS");
                System.arraycopy(xAcna, 0, param, 0, xAcna.length);
                System.arraycopy(name, 0, param, xAcna.length,  clientName.getBytes("SJIS").length);
                setXpjlJobattr(param);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    protected void setXpjlColor() {
        byte[] param3 = {'@','T','C','P','R','=','3'};    // 文字カラー設定Byte配列(3階調)
        byte[] param3g = {'@','G','C','P','R','=','3'};    // 文字カラー設定Byte配列(3階調) GEOPROカラー設定用
        byte[] param4 = {'@','I','C','P','R','=','4'};    // イメージカラー設定Byte配列(4階調)
        byte[] param1 = {'@','T','S','C','R','=','1'};    // 文字濃度設定Byte配列(3階調)
        byte[] param1g = {'@','G','S','C','R','=','1'};    // 文字濃度設定Byte配列(3階調)
        byte[] param1i = {'@','I','S','C','R','=','1'};    // イメージ濃度設定Byte配列(4階調)

        // Six JOBATTR lines go out in this fixed order, each quoted by setXpjlJobattr.
        this.setXpjlJobattr(param3);
        this.setXpjlJobattr(param3g);
        this.setXpjlJobattr(param4);
        this.setXpjlJobattr(param1);
        this.setXpjlJobattr(param1g);
        this.setXpjlJobattr(param1i);
    }

}
