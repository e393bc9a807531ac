package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

/**
 * PCL5 出力基底クラス. PCL5 のエスケープシーケンスを生成する機能を提供する。
 */
class PCL5PrimitiveDriver {
	public static final String cvsid = "$Revision: 8.5 $";

	private static final byte ESC = 0x1b;
	
	/** LF (0x0a). */
	protected static final byte LF = 0x0a;
	
	/** SP (0x20). */
	protected static final byte SP = 0x20;
	
	/** FF (0x0c). */
	protected static final byte FF = 0x0c;

	private final static boolean TRACE=false;

	/** PJL id string. "@PJL" (40 50 4a 4c). */
	protected static final byte[] pjlid = {0x40, 0x50, 0x4a, 0x4c};
	
	/** PJL equal string. "=" (0x3d). */
	protected static final byte[] equal = {0x3d};
	
	/** PJL crlf string. "\r\n" (0x0d 0x0a). */
	protected static final byte[] crlf = {0x0d, 0x0a};

	// 出力コンテキスト
	private VfrSpooler fOut;
	/**
	 * 0 means no escape prefix is in effect.
	 */
	private byte lastParameterizedCharacter;
	private byte lastGroupCharacter;
	private String nextValueField;
	private byte nextTerminationCharacter;

	private boolean pendingValue;
	private byte[] lastHpglCommand;
	
	private boolean resetedFlag = false;

	/**
	 * PCL5Primitive のリセットが実行されたかを返す。
	 * 実行されたら true、そうでなければ false を返す。
	 *
	 * @return True when PCL5Primitive reset was performed, false when not.
	 */
	public boolean isResetedFlag() {
		return resetedFlag;
	}

	/**
	 * パラメータで指定された値を自身のプロパティとして設定する。
	 *
	 * @param resetedFlag 設定値
	 */
	public void setResetedFlag(boolean resetedFlag) {
		this.resetedFlag = resetedFlag;
	}

	/**
	 * PCL5 Primitive Driver Constructor.
	 * 
	 * @param out Output stream.
	 */
	public PCL5PrimitiveDriver(VfrSpooler out) {
		fOut = out;
		lastParameterizedCharacter = 0;
		lastGroupCharacter = 0;
		pendingValue = false;
		// Both bytes at 0 means no HPGL command is open.
		lastHpglCommand = new byte[2];
		lastHpglCommand[0] = 0;
		lastHpglCommand[1] = 0;
	}

	/**
	 * close.
	 */
	public void close() {
	}

	private void output(byte value) {
		fOut.write(value);
	}
	private void output(byte[] value) {
		fOut.write(value, 0, value.length);
	}
	private void output(byte[] value, int offset, int length) {
		fOut.write(value, offset, length);
	}
	private void output(int value) {
		output(String.valueOf(value));
	}
	private void output(float value) {
		output(String.valueOf(value));
	}
	/**
	 * Each char is truncated to its low byte, so only Latin-1 text comes out unchanged.
	 * getAsciiBytes is the charset-based path.
	 */
	private void output(String data) {
		int len = data.length();
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++)
			b[i] = (byte)data.charAt(i);
		output(b);
	}

	/**
	 * Escape sequences with the same parameterized and group characters are combined: the pending
	 * value is ended with its lowercase termination character and no new ESC prefix is written.
	 * Example: ESC &l1O followed by ESC &l2A becomes ESC &l1o2A. Any other prefix ends the pending
	 * value in uppercase and starts a new ESC sequence.
	 */
	private void completeLastSequence(byte parameterizedCharacter, byte groupCharacter) {
		if (lastParameterizedCharacter == parameterizedCharacter
				&& lastGroupCharacter == groupCharacter) {
			completeValues(false);
		} else {
			completeValues(true);
			if (parameterizedCharacter != 0) {
				output(ESC);
				output(parameterizedCharacter);
			}
			if (groupCharacter != 0) {
				output(groupCharacter);
			}
			lastParameterizedCharacter = parameterizedCharacter;
			lastGroupCharacter = groupCharacter;
		}
	}
	/**
	 * Passing true ends the pending value with the termination character as given, which ends the
	 * whole sequence. Passing false writes it lowercased so that the next value can follow within
	 * the same sequence. Does nothing if no value is pending.
	 */
	private void completeValues(boolean lastValue) {
		if (pendingValue) {
			output(nextValueField);
			if (lastValue) {
				output(nextTerminationCharacter);
			} else {
				output((byte)Character.toLowerCase((char)nextTerminationCharacter));
			}
			pendingValue = false;
		}
	}
	/**
	 * The value is held back rather than written now, because its termination character depends on
	 * whether the next call keeps the same prefix.
	 */
	private void prepareNextValues(int value, byte terminationCharacter) {
		nextValueField = Integer.toString(value);
		nextTerminationCharacter = terminationCharacter;
		pendingValue = true;
	}
	private void prepareNextValues(float value, byte terminationCharacter) {
		nextValueField = Float.toString(value);
		nextTerminationCharacter = terminationCharacter;
		pendingValue = true;
	}

	/**
	 * escapeSequence.
	 * 
	 * @param parameterizedCharacter parameterizedCharacter
	 */
	protected void escapeSequence(byte parameterizedCharacter) {
		terminateLastHpglCommand();
		completeLastSequence(parameterizedCharacter, (byte)0);
	}
	/**
	 * escapeSequence.
	 * 
	 * @param parameterizedCharacter parameterizedCharacter
	 * @param valueField valueField
	 * @param terminationCharacter terminationCharacter
	 */
	protected void escapeSequence(byte parameterizedCharacter, int valueField, byte terminationCharacter) {
		terminateLastHpglCommand();
		completeLastSequence(parameterizedCharacter, (byte)0);
		prepareNextValues(valueField, terminationCharacter);
		// Calling with (0, 0) ends the sequence at once, so this form is never combined with a
		// later one. Forms that leave the value pending can be combined.
		completeLastSequence((byte)0, (byte)0);
	}

	/**
	 * escapeSequence.
	 * 
	 * @param parameterizedCharacter parameterizedCharacter
	 * @param groupCharacter groupCharacter
	 * @param valueField valueField
	 * @param terminationCharacter terminationCharacter
	 */
	protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, int valueField, byte terminationCharacter) {
		terminateLastHpglCommand();
		completeLastSequence(parameterizedCharacter, groupCharacter);
		prepareNextValues(valueField, terminationCharacter);
	}

	/**
	 * escapeSequence.
	 * 
	 * @param parameterizedCharacter parameterizedCharacter
	 * @param groupCharacter groupCharacter
	 * @param valueField valueField
	 * @param terminationCharacter terminationCharacter
	 */
	protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, float valueField, byte terminationCharacter) {
		terminateLastHpglCommand();
		completeLastSequence(parameterizedCharacter, groupCharacter);
		prepareNextValues(valueField, terminationCharacter);
	}

	/**
	 * escapeSequence.
	 * 
	 * @param parameterizedCharacter parameterizedCharacter
	 * @param groupCharacter groupCharacter
	 * @param nonParameterizedCharacter nonParameterizedCharacter
	 */
	protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, byte nonParameterizedCharacter) {
		terminateLastHpglCommand();
		completeLastSequence(parameterizedCharacter, groupCharacter);
		output(nonParameterizedCharacter);
		completeLastSequence((byte)0, (byte)0);
	}

	/**
	 * escapeSequence.
	 * Writes ESC, the three given characters, the value and the termination character directly.
	 * 
	 * @param parameterizedCharacter parameterizedCharacter
	 * @param groupCharacter groupCharacter
	 * @param subGroupCharacter subGroupCharacter
	 * @param valueField valueField
	 * @param terminationCharacter terminationCharacter
	 */
	protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, byte subGroupCharacter, int valueField, byte terminationCharacter) {
		// This form writes straight through directOutput and does not record the prefix. The next
		// sequence therefore always starts with its own ESC.
		char[] digits = Integer.toString(valueField).toCharArray();

		terminateLastHpglCommand();
		directOutput(ESC);
		directOutput(parameterizedCharacter);
		directOutput(groupCharacter);
		directOutput(subGroupCharacter);
		for (int i = 0; i < digits.length; i++)
			directOutput((byte)digits[i]);
		directOutput(terminationCharacter);
		completeLastSequence((byte)0, (byte)0);
	}

	/**
	 * escapeSequence.
	 * 
	 * @param parameterizedCharacter parameterizedCharacter
	 * @param groupCharacter groupCharacter
	 * @param characterCount characterCount
	 * @param terminationCharacter terminationCharacter
	 * @param buffer buffer
	 * @param bufferIndex bufferIndex
	 * @param bytesWritten bytesWritten
	 */
	protected void escapeSequence(byte parameterizedCharacter, byte groupCharacter, int characterCount, byte terminationCharacter, byte[] buffer, int bufferIndex, int bytesWritten) {
		terminateLastHpglCommand();
		completeLastSequence(parameterizedCharacter, groupCharacter);
		prepareNextValues(characterCount, terminationCharacter);
		completeLastSequence((byte)0, (byte)0);
		output(buffer, bufferIndex, bytesWritten);
	}

	// PJL command operations.
	/**
	 * pjlCommand.
	 * 
	 * @param action action
	 * @param item item
	 * @param value value
	 */
	protected void pjlCommand(byte[] action, byte[] item, String value) {
		// An empty or null value is written as "" (two double quotes), so the line never ends
		// right after '='.
		byte[] dummyValue = {0x22, 0x22};

		terminateLastHpglCommand();
		completeLastSequence((byte)0, (byte)0);
		output(pjlid);
		output(SP);
		output(action);
		output(SP);
		output(item);
		output(equal);
		if (value == null || value.length() == 0)
			output(dummyValue);
		else
			output(getAsciiBytes(value));

		output(crlf);
	}
	/**
	 * pjlSetCommand.
	 * 
	 * @param value value
	 */
	protected void pjlSetCommand(String value) {
		byte[] SET={'S', 'E', 'T'};

		terminateLastHpglCommand();
		completeLastSequence((byte)0, (byte)0);
		output(pjlid);
		output(SP);
		output(SET);
		output(SP);
		// The value is written exactly as given, including the '='. A null value fails here
		// because output(String) calls length().
		output(value);
		output(crlf);
	}

	/**
	 * pjlCommand.
	 * 
	 * @param command command
	 */
	protected void pjlCommand(String command) {
		terminateLastHpglCommand();
		completeLastSequence((byte)0, (byte)0);
		output(pjlid);
		output(SP);
		output(command);
		output(crlf);
	}

	/**
	 * Convert string to ISO-8859-1 bytes.
	 * Falls back to the platform encoding if ISO-8859-1 is not supported.
	 *
	 * @param s String.
	 * @return ISO-8859-1 byte array
	 */
	protected byte[] getAsciiBytes(String s) {
		byte[] ret;
		try {
			ret = s.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			ret = s.getBytes();
		}
		return ret;
	}
	/**
	 * pjlNullCommand.
	 *
	 */
	protected void pjlNullCommand() {
		terminateLastHpglCommand();
		completeLastSequence((byte)0, (byte)0);
		output(pjlid);
		// null command
		output(crlf);
	}
	/**
	 * pjlSetCommand.
	 * 
	 * @param name name
	 * @param value value
	 */
	protected void pjlSetCommand(String name, String value) {
		byte[] SET={'S', 'E', 'T'};
		byte[] b=getAsciiBytes(name);
		pjlCommand(SET, b, value);
	}
	/**
	 * pjlSetCommand.
	 * 
	 * @param b b
	 * @param value value
	 */
	protected void pjlSetCommand(byte[] b, String value) {
		byte[] SET={'S', 'E', 'T'};
		pjlCommand(SET, b, value);
	}

	/**
	 * pjlJobName.
	 * 
	 * @param value value
	 */
	protected void pjlJobName(String value) {
		byte[] JOB={'J', 'O', 'B'};
		byte[] NAME={'N', 'A', 'M', 'E'};
		pjlCommand(JOB, NAME, value);
	}

	/**
	 * pjlEojName.
	 * 
	 * @param value value
	 */
	protected void pjlEojName(String value) {
		byte[] EOJ={'E', 'O', 'J'};
		byte[] NAME={'N', 'A', 'M', 'E'};
		pjlCommand(EOJ, NAME, value);
	}

	// HPGL command operations.
	private void terminateLastHpglCommand(byte firstCharacter, byte secondCharacter) {
		if (lastHpglCommand[0] != 0 && lastHpglCommand[1] != 0
			&& (lastHpglCommand[0] != firstCharacter || lastHpglCommand[1] != secondCharacter))
			output((byte)';');
		lastHpglCommand[0] = firstCharacter;
		lastHpglCommand[1] = secondCharacter;
	}
	/**
	 * The array must hold at least two bytes. Only the first two are compared.
	 */
	private void terminateLastHpglCommand(byte[] hpglCommand) {
		terminateLastHpglCommand(hpglCommand[0], hpglCommand[1]);
	}
	private void terminateLastHpglCommand() {
		terminateLastHpglCommand((byte)0, (byte)0);
	}

	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 */
	protected void hpglCommand(byte[] hpglCommand) {
		terminateLastHpglCommand(hpglCommand);
		completeLastSequence((byte)0, (byte)0);
		output(hpglCommand);
	}
	/**
	 * hpglFixedCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 */
	protected void hpglFixedCommand(byte[] hpglCommand) {
		hpglCommand(hpglCommand);
		// Clears the command record right after writing, so an identical fixed command that
		// follows gets a ';' separator instead of being merged.
		terminateLastHpglCommand(new byte [] {0, 0});
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 */
	protected void hpglCommand(byte[] hpglCommand, int param1) {
		hpglCommand(hpglCommand);
		output(param1);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 */
	protected void hpglCommand(byte[] hpglCommand, float param1) {
		hpglCommand(hpglCommand);
		output(param1);
	}
	/**
	 * hpglVariableCommand.
	 *
	 * <p>Same behavior as hpglCommand except that, when the command is the
	 * same as the last HPGL command, the parameter is appended after a comma.</p>
	 *
	 * @param hpglCommand HPGL command to execute.
	 * @param param1 Parameter.
	 */
	protected void hpglVariableCommand(byte[] hpglCommand, int param1) {
		// Compares against the recorded command without ending any pending escape value. Callers
		// must not leave an escape sequence pending between repeated calls.
		if (hpglCommand[0] == lastHpglCommand[0] &&
			hpglCommand[1] == lastHpglCommand[1]) {
			output((byte)',');
		} else {
			hpglCommand(hpglCommand);
		}
		output(param1);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 */
	protected void hpglCommand(byte[] hpglCommand, byte param1) {
		hpglCommand(hpglCommand);
		output(param1);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 */
	protected void hpglCommand(byte[] hpglCommand, byte[] param1) {
		hpglCommand(hpglCommand);
		output(param1);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 * @param param2 param2
	 */
	protected void hpglCommand(byte[] hpglCommand, int param1, int param2) {
		hpglCommand(hpglCommand, param1);
		output((byte)',');
		output(param2);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 * @param param2 param2
	 */
	protected void hpglCommand(byte[] hpglCommand, int param1, float param2) {
		hpglCommand(hpglCommand, param1);
		output((byte)',');
		output(param2);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 * @param param2 param2
	 */
	protected void hpglCommand(byte[] hpglCommand, float param1, int param2) {
		hpglCommand(hpglCommand, param1);
		output((byte)',');
		output(param2);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 * @param param2 param2
	 */
	protected void hpglCommand(byte[] hpglCommand, float param1, float param2) {
		hpglCommand(hpglCommand, param1);
		output((byte)',');
		output(param2);
	}
	/**
	 * hpglVariableCommand.
	 *
	 * <p>Same behavior as hpglCommand except that, when the command is the
	 * same as the last HPGL command, the parameters are appended after a comma.</p>
	 *
	 * @param hpglCommand HPGL command to execute.
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 */
	protected void hpglVariableCommand(byte[] hpglCommand, int param1, int param2) {
		hpglVariableCommand(hpglCommand, param1);
		output((byte)',');
		output(param2);
	}
	/**
	 * hpglVariableCommand.
	 *
	 * <p>Same behavior as hpglCommand except that, when the command is the
	 * same as the last HPGL command, the parameters are appended after a comma.</p>
	 *
	 * @param hpglCommand HPGL command to execute.
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 */
	protected void hpglVariableCommand(byte[] hpglCommand, int param1, float param2) {
		hpglVariableCommand(hpglCommand, param1);
		output((byte)',');
		output(param2);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 * @param param2 param2
	 */
	protected void hpglCommand(byte[] hpglCommand, byte param1, int param2) {
		hpglCommand(hpglCommand, param1);
		output((byte)',');
		output(param2);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 * @param param2 param2
	 */
	protected void hpglCommand(byte[] hpglCommand, byte[] param1, byte param2) {
		hpglCommand(hpglCommand, param1);
		output((byte)',');
		output(param2);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 * @param param2 param2
	 * @param param3 param3
	 */
	protected void hpglCommand(byte[] hpglCommand, int param1, int param2, int param3) {
		hpglCommand(hpglCommand, param1, param2);
		output((byte)',');
		output(param3);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 * @param param2 param2
	 * @param param3 param3
	 */
	protected void hpglCommand(byte[] hpglCommand, int param1, float param2, int param3) {
		hpglCommand(hpglCommand, param1, param2);
		output((byte)',');
		output(param3);
	}
	/**
	 * hpglCommand.
	 * 
	 * @param hpglCommand hpglCommand
	 * @param param1 param1
	 * @param param2 param2
	 * @param param3 param3
	 * @param param4 param4
	 */
	protected void hpglCommand(byte[] hpglCommand, int param1, int param2, int param3, int param4) {
		hpglCommand(hpglCommand, param1, param2, param3);
		output((byte)',');
		output(param4);
	}
	/**
	 * hpglAddParameter.
	 * 
	 * @param param1 param1
	 */
	protected void hpglAddParameter(int param1) {
		// Appends to whatever was written last, with no check that an HPGL command is open.
		output((byte)',');
		output(param1);
	}
	/**
	 * directOutput.
	 * 
	 * @param hpglCommand hpglCommand
	 */
	protected void directOutput(byte[] hpglCommand) {
		// Only ends a pending escape value. It does not change the HPGL command record.
		completeLastSequence((byte)0, (byte)0);
		output(hpglCommand);
	}
	/**
	 * directOutput.
	 * 
	 * @param hpglByte hpglByte
	 */
	protected void directOutput(byte  hpglByte) {
		completeLastSequence((byte)0, (byte)0);
		output(hpglByte);
	}
}
