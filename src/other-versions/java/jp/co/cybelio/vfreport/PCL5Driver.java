/*
 * Serializes PCL5 escape sequences, PJL lines and HP-GL/2 commands into bytes for a VfrSpooler,
 * shortening the stream where it can. Escape calls hold back their last value. When the next call
 * uses the same parameterized and group characters, that value gets a lowercase terminator and the
 * ESC prefix is not repeated; otherwise it is closed with its terminator unchanged. HP-GL/2 calls
 * remember the open two-byte mnemonic, so a change writes ';' and a repeat can just add
 * parameters. Each PCL or PJL writer first closes the open HP-GL/2 command, and each HP-GL/2
 * writer first flushes the pending escape value, so subclasses may interleave both kinds freely.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

/**
 * PCL5の基本変換ルーチンを定義するクラスです。
 */

public class PCL5Driver {

    // CVS情報
    public static final String cvsid = ("$Revision: 5.8 $");



    // デバッグ系
    /** PDL情報出力フラグ true:出力 false:非出力 */
    private static final boolean TXTOUT = false;

    private static final boolean TRACE = false;

    // PCL5系
    /** エスケープシーケンサ */
    private static final byte ESC     = 0x1B;
    protected static final byte LF      = 0x0A;
    protected static final byte SP      = 0x20;
    protected static final byte FF      = 0x0C;
    /** PJLコマンドの接頭辞 */
    protected static final byte[] pjlid = { '@', 'P', 'J', 'L' };
    protected static final byte[] equal = { '=' };
    protected static final byte[] crlf  = { '\r', '\n' };

    // 出力系
    /** 出力先 */
    private VfrSpooler fOut;

    // Improve系
    /** エスケープシーケンス内の直前の値を格納 */
    private byte lastParameterizedCharacter;
    /** エスケープシーケンス内の直前の値を格納 */
    private byte lastGroupCharacter;
    /** 未出力の値が残っているか */
    private boolean pendingValue;
    /** 未出力の値 */
    private String nextValueField;
    /** 未出力の値に続く終端文字 */
    private byte nextTerminationCharacter;
    /** 直前のHP-GL/2コマンド */
    private byte[] lastHpglCommand;



    /**
     * コンストラクタです。
     *
     * @param fOut 出力先
     */
    public PCL5Driver(VfrSpooler fOut) {
        this.fOut = fOut;

        // Zero in both fields means no sequence is open, so the first sequence with a nonzero
        // prefix writes a fresh ESC.
        lastParameterizedCharacter = 0x00;
        lastGroupCharacter = 0x00;
        pendingValue = false;
        // Both bytes zero marks that no HP-GL/2 command is open; a ';' is only written while both
        // bytes are nonzero.
        lastHpglCommand = new byte[2];
        lastHpglCommand[0] = 0x00;
        lastHpglCommand[1] = 0x00;
    }

    public void close() {
    }

    // Output Stream Method
    private void output(byte out) {
        fOut.write(out);
    }
    private void output(byte[] out) {
        fOut.write(out, 0, out.length);
    }
    private void output(char out) {
        output((byte)out);
    }
    /**
     * Writes the decimal text byte by byte, e.g. -12 becomes '-', '1', '2'.
     */
    private void output(int n) {
        String tmpStr = String.valueOf(n);

        int strLen = tmpStr.length();
        for(int i = 0; i < strLen; i++)
            output((byte)tmpStr.charAt(i));
    }
    /**
     * Float.toString gives "2.0" for 2f and exponent form such as "1.0E-5" for very small or large
     * values.
     */
    private void output(float out) {
        String tmpStr = String.valueOf(out);

        int strLen = tmpStr.length();
        for(int i = 0; i < strLen; i++)
            output((byte)tmpStr.charAt(i));
    }
    /**
     * Each char is narrowed to its low 8 bits, so only ISO-8859-1 text comes out unchanged.
     */
    private void output(String out) {
        int strLen = out.length();
        for(int i = 0; i < strLen; i++)
            output((byte)out.charAt(i));
    }

    // Improve Method
    /** 直前と同じグループなら値をつなげ、異なれば新しいエスケープシーケンスを開始します。 */
    private void completeLastSequence(byte parameterizedCharacter, byte groupCharacter) {
        // Same prefix and group as the open sequence: the pending value is joined with a lowercase
        // terminator and no ESC is written, e.g. escapeSequence('&','l',1,'O') then
        // escapeSequence('&','l',2,'A') writes ESC &l1o and leaves 2A pending.
        if (
            ((this.lastParameterizedCharacter == parameterizedCharacter))
            &&
            ((this.lastGroupCharacter==groupCharacter))
        ) {
            completeValues(false);
            return;
        }

        // A different prefix closes the open sequence, so its pending value keeps its terminator
        // unchanged.
        completeValues(true);

        // A zero prefix writes nothing, which lets completeLastSequence(0,0) act as a plain flush
        // and reset.
        if (parameterizedCharacter != 0x00) {
            output(ESC);

            output(parameterizedCharacter);
        }

        if (groupCharacter != 0x00) {
            output(groupCharacter);
        }

        this.lastParameterizedCharacter = parameterizedCharacter;
        this.lastGroupCharacter = groupCharacter;
    }

    /** 未出力の値を出力します。連結する場合は終端文字を小文字にします。 */
    private void completeValues(boolean lastIsCapital) {
        // Only one value is held; every prepareNextValues call is preceded by
        // completeLastSequence, so nothing pending is overwritten.
        if (pendingValue) {
            output(nextValueField);

            // Character.toLowerCase changes only letters, e.g. 'O' becomes 'o'.
            if (lastIsCapital)
                output(nextTerminationCharacter);
            else
                output((byte)Character.toLowerCase((char)nextTerminationCharacter));

            pendingValue = false;
        }
    }

    private void prepareNextValues(int field, byte terminationCharacter) {
        // The value is deferred because the terminator's case is only known once the next call
        // shows whether the same group follows.
        nextValueField = Integer.toString(field);
        nextTerminationCharacter = terminationCharacter;
        pendingValue = true;
    }

    private void prepareNextValues(float field, byte terminationCharacter) {
        nextValueField = Float.toString(field);
        nextTerminationCharacter = terminationCharacter;
        pendingValue = true;
    }


    // PCL5 Method
    protected void escapeSequence(byte parameterizedCharacter) {
        terminateLastHpglCommand();
        // No value is added and the prefix stays open, so a following call with the same character
        // and no group does not write ESC again.
        completeLastSequence(parameterizedCharacter, (byte)0x00);
    }

    protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, int field, byte terminationCharacter) {
        terminateLastHpglCommand();
        completeLastSequence(parameterizedCharacter, groupCharacter);
        // The value stays pending so a following call with the same prefix and group can join it
        // into one sequence.
        prepareNextValues(field,terminationCharacter);
    }

    protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, float field, byte terminationCharacter) {
        terminateLastHpglCommand();
        completeLastSequence(parameterizedCharacter, groupCharacter);
        prepareNextValues(field,terminationCharacter);
    }

    protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, byte terminationCharacter) {
        terminateLastHpglCommand();
        completeLastSequence(parameterizedCharacter, groupCharacter);
        // If the prefix matched the open sequence, the pending value was just joined with a
        // lowercase terminator, and this byte ends the combined sequence.
        output(terminationCharacter);
        // Resets escape state so the next sequence starts with a fresh ESC.
        completeLastSequence((byte)0x00, (byte)0x00);
    }

    protected void escapeSequence(byte parameterizedCharacter, int field, byte terminationCharacter) {
        terminateLastHpglCommand();
        completeLastSequence(parameterizedCharacter, (byte)0x00);
        prepareNextValues(field,terminationCharacter);
        // Flushed at once with the terminator unchanged, so this form is not joined with later
        // calls.
        completeLastSequence((byte)0x00, (byte)0x00);
    }

    protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, byte intermediateCharacter, int field, byte terminationCharacter) {
        // The sequence is written byte by byte, intermediate character included; the first
        // directOutput flushes any pending value, and the escape state ends reset so nothing joins
        // it.
        Integer i = new Integer(field);
        char[]  fieldChar = i.toString().toCharArray();

        terminateLastHpglCommand();

        directOutput((byte)ESC);
        directOutput((byte)parameterizedCharacter);
        directOutput((byte)groupCharacter);
        directOutput((byte)intermediateCharacter);
        for(int ii = 0; ii < fieldChar.length; ii++) {
            directOutput((byte)fieldChar[ii]);
        }
        directOutput((byte)terminationCharacter);

        completeLastSequence((byte)0x00, (byte)0x00);
    }

    protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, int field, byte terminationCharacter,byte out[]) {
        terminateLastHpglCommand();
        completeLastSequence(parameterizedCharacter, groupCharacter);
        prepareNextValues(field,terminationCharacter);
        completeLastSequence((byte)0x00, (byte)0x00);

        // The raw bytes follow the already finished sequence, and escape state is reset, so later
        // calls cannot merge into it.
        for (int ii = 0; ii < out.length; ii++) {
            output (out[ii]);
        }
    }

    protected void pjlCommand(byte command[], byte name[], String value) {
        // Two double-quote bytes stand in for a null or empty value.
        byte nullValue[] = { 0x22, 0x22 };

        terminateLastHpglCommand();
        completeLastSequence((byte)0x00, (byte)0x00);

        // Produces a line such as @PJL JOB NAME=report followed by CR LF; the value is written as
        // given, with no quotes added.
        output(pjlid);
        output(SP);
        output(command);
        output(SP);
        output(name);
        output(equal);
        if ((value == null) || (value.length() == 0)) {
            output(nullValue);
        } else {
            output(getAsciiBytes(value));
        }
        output(crlf);
    }

    /**
     * 文字列をISO-8859-1のバイト列に変換します。
     *
     * @param val 変換する文字列
     * @return 変換後のバイト列
     */
    protected byte[] getAsciiBytes(String val) {

        byte [] valByte;
        try {
            // Characters outside ISO-8859-1 are encoded as '?' by String.getBytes.
            valByte = val.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            valByte = val.getBytes();
        }

        return(valByte);
    }

    protected void pjlNullCommand() {
        terminateLastHpglCommand();
        completeLastSequence((byte)0x00, (byte)0x00);

        // Writes the bare line @PJL followed by CR LF.
        output(pjlid);
        output(crlf);
    }

    protected void pjlSetCommand(String variableName, String value) {
        byte set[] = { 'S', 'E', 'T' };
        pjlCommand(set, getAsciiBytes(variableName), value);
    }

    protected void pjlSetCommand(byte[] variableName, String value) {
        byte set[] = { 'S', 'E', 'T' };
        pjlCommand(set, variableName, value);
    }

    protected void pjlJobName(String value) {
        byte job[] = { 'J', 'O', 'B' };
        byte name[] = { 'N', 'A', 'M', 'E' };
        pjlCommand(job, name, value);
    }

    protected void pjlEojName(String value) {
        byte eoj[] = { 'E', 'O', 'J' };
        byte name[] = { 'N', 'A', 'M', 'E' };
        pjlCommand(eoj, name, value);
    }

    /** 直前のHP-GL/2コマンドと異なるコマンドに移る場合は ';' で終端します。 */
    private void terminateLastHpglCommand(byte lastCommand1, byte lastCommand2) {
        // Nothing counts as open when either byte is zero, so no ';' is written then.
        if ((lastHpglCommand[0] != 0x00) && (lastHpglCommand[1] != 0x00)) {
            // Repeating the same mnemonic writes no ';', so two hpglCommand calls with PA and
            // 10,20 then 30,40 give PA10,20PA30,40.
            if (
                (lastHpglCommand[0] != lastCommand1)
                ||
                (lastHpglCommand[1] != lastCommand2)
            ) {
                output((byte)';');
            }
        }

        // The new command is recorded even when it is (0,0), which marks nothing open.
        lastHpglCommand[0] = lastCommand1;
        lastHpglCommand[1] = lastCommand2;
    }

    private void terminateLastHpglCommand(byte[] command) {
        terminateLastHpglCommand(command[0], command[1]);
    }

    private void terminateLastHpglCommand() {
        // Used before PCL and PJL output: ends any open command with ';' and marks none open.
        terminateLastHpglCommand((byte)0x00, (byte)0x00);
    }

    // HPGL Command
    protected void hpglCommand(byte[] command) {
        terminateLastHpglCommand(command);
        // Flushes a pending PCL value first so it is not written after the mnemonic.
        completeLastSequence((byte)0x00, (byte)0x00);

        output(command);
    }

    protected void hpglFixedCommand(byte[] command) {
        byte fixedCommand[] = new byte[2];

        hpglCommand(command);

        // Switching to the zero command right after writing this one emits ';' at once when both
        // command bytes are nonzero, and leaves nothing open for hpglVariableCommand to extend.
        fixedCommand[0] = 0x00;
        fixedCommand[1] = 0x00;
        terminateLastHpglCommand(fixedCommand);
    }

    protected void hpglCommand(byte[] command, int param) {
        hpglCommand(command);

        // The number follows the mnemonic directly, e.g. SP1.
        output(param);
    }

    protected void hpglCommand(byte[] command, float param) {
        hpglCommand(command);

        output(param);
    }

    /** 直前と同じコマンドならパラメータを追加し、異なれば新しくコマンドを出力します。 */
    protected void hpglVariableCommand(byte command[], int param) {
        // A matching open command is extended with a comma, e.g. PD with 10,20 then 30,40 writes
        // PD10,20,30,40; no PCL flush is needed here because any escape or PJL call in between
        // would have reset the open command.
        if (
            (command[0] == lastHpglCommand[0])
            &&
            (command[1] == lastHpglCommand[1])
        ) {
            output((byte)',');
        } else {
            hpglCommand(command);
        }
        output(param);
    }

    /**
     * A byte parameter is written as that raw byte, not as its decimal value.
     */
    protected void hpglCommand(byte[] command, byte param) {
        hpglCommand(command);

        output(param);
    }

    protected void hpglCommand(byte[] command, byte param[]) {
        hpglCommand(command);

        output(param);
    }

    /**
     * Multi-parameter forms build on the shorter form and append each further value after a comma,
     * e.g. PA with 10 and 20 gives PA10,20.
     */
    protected void hpglCommand(byte[] command, int param1, int param2) {
        hpglCommand(command, param1);
        output(',');

        output(param2);
    }

    protected void hpglCommand(byte[] command, int param1, float param2) {
        hpglCommand(command, param1);
        output(',');

        output(param2);
    }

    protected void hpglCommand(byte[] command, float param1, int param2) {
        hpglCommand(command, param1);
        output(',');

        output(param2);
    }

    protected void hpglCommand(byte[] command, float param1, float param2) {
        hpglCommand(command, param1);
        output(',');

        output(param2);
    }

    protected void hpglVariableCommand(byte[] command, int param1, int param2) {
        hpglVariableCommand(command, param1);
        output(',');

        output(param2);
    }

    protected void hpglVariableCommand(byte[] command, int param1, float param2) {
        hpglVariableCommand(command, param1);
        output(',');

        output(param2);
    }

    protected void hpglCommand(byte[] command, byte param1, int param2) {
        hpglCommand(command, param1);
        output(',');

        output(param2);
    }

    /**
     * param1 goes out as raw bytes and param2 as a single raw byte after the comma.
     */
    protected void hpglCommand(byte[] command, byte[] param1, byte param2) {
        hpglCommand(command, param1);
        output(',');

        output(param2);
    }

    protected void hpglCommand(byte[] command, int param1, int param2, int param3){
        hpglCommand(command, param1, param2);
        output(',');

        output(param3);
    }

    protected void hpglCommand(byte[] command, int param1, float param2, int param3){
        hpglCommand(command, param1, param2);
        output(',');

        output(param3);
    }

    protected void hpglCommand(byte[] command, int param1, int param2, int param3, int param4){
        hpglCommand(command, param1, param2, param3);
        output(',');

        output(param4);
    }

    /**
     * Appends a comma and the number to whatever was written last, without checking for an open
     * command or updating any state.
     */
    protected void hpglAddParameter(int param) {
        output((byte)',');

        output(param);
    }

    /**
     * Flushes and resets PCL escape state so a pending value is not written after these bytes;
     * HP-GL/2 state is left as it was.
     */
    protected void directOutput(byte[] out) {
        completeLastSequence((byte)0x00, (byte)0x00);
        output(out);
    }

    protected void directOutput(byte out) {
        completeLastSequence((byte)0x00, (byte)0x00);
        output(out);
    }

}
