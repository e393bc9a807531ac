/*
 * Hooks that find no double-byte structure at all. chkctypeEx returns 0 (CT_ANK) for every byte,
 * so any sequence reads as one-byte characters, and all the class checks return false. The
 * conversions pass the value through, getCodeIndexEx returns -1 and the whitespace code is 0x8140.
 */
package jp.co.cybelio.character;

/**
 * デフォルト文字コードの全角文字を操作するクラス<br>
 */
public class DefaultDoubleByteCharacter extends MultiByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";

	protected int chkctypeEx(byte chdt, int ctype) {
		return 0;
	}

	protected boolean isGaijiEx(int jiscd) {
		return false;
	}

	protected boolean isIBMExtendedCharEx(int jiscd) {
		return false;
	}

	protected boolean isNECIBMExtendedCharEx(int jiscd) {
		return false;
	}

	protected boolean isLetterEx(int ebccd) {
		return false;
	}

	protected boolean isDigitEx(int ebccd) {
		return false;
	}

	protected boolean isGraphEx(int ebccd) {
		return false;
	}

	protected boolean isLowerCaseEx(int ebccd) {
		return false;
	}

	protected boolean isUpperCaseEx(int ebccd) {
		return false;
	}

	protected int toHankakuEx(int ebccd) {
		// Keeps only the low byte, so 0xA3C1 gives 0xC1.
		return (ebccd & 0xFF);
	}

	protected int toZenkakuEx(byte chdt) {
		int io = (int) chdt & 0xff;
		return (io);
	}

	protected int toJISCodeEx(int jiscd) {
		// Shift binds tighter than & and | binds loosest, so this keeps the low 16 bits:
		// 0x12345678 gives 0x5678.
		return ((jiscd >> 8 & 0xFF) << 8) | jiscd & 0xFF;
	}

	protected int getCodeIndexEx(int jiscd) {
		return -1;
	}

	protected int getWhitespaceCodeEx() {
		return 0x8140;
	}
}
