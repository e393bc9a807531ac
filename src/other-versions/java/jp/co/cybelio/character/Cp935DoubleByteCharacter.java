/*
 * Works out whether each byte is a one-byte character, the first byte of a pair or its second
 * byte, using the type of the byte before it. It also flags gaiji code ranges and gives 0xA1A1 as
 * the whitespace code. MultiByteCharacter's public methods call these hooks.
 */
package jp.co.cybelio.character;

/**
 * Cp935の全角文字を操作するクラス<br>
 */
public class Cp935DoubleByteCharacter extends MultiByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";

	protected int chkctypeEx(byte chdt, int ctype) {
		int ich = (int) chdt & 0xFF;
		// If the byte before was not a first byte, any byte 0x81-0xFE starts a pair: 0xB0 gives
		// CT_KJ1 and 0x41 gives CT_ANK.
		if (ctype != CT_KJ1) {
			if (ich >= 0x81 && ich <= 0xfe) {
				return CT_KJ1;
			}
			return CT_ANK;
		} else {
			// After a first byte, 0x40-0xFE except 0x7F is a second byte, so 0x7F or 0x30 gives
			// CT_ILGL.
			if (ich >= 0x40 && ich <= 0xfe && ich != 0x7f) {
				return CT_KJ2;
			}
			return CT_ILGL;
		}
	}

	protected boolean isGaijiEx(int jiscd) {
		int fchd = ((int) (jiscd >> 8) & 0xFF);
		int sechd = ((int) jiscd & 0xFF);
		boolean flgchk = false;

		if (fchd >= 0xaa && fchd <= 0xaf) {
			if (sechd >= 0xa1 && sechd <= 0xfe)
				flgchk = true;
		} else if (fchd >= 0xf8 && fchd <= 0xfe) {
			if (sechd >= 0xa1 && sechd <= 0xfe)
				flgchk = true;
		} else if (fchd >= 0xa1 && fchd <= 0xa7) {
			if (sechd >= 0x40 && sechd <= 0x7e)
				flgchk = true;
			else if (sechd >= 0x80 && sechd <= 0xa0)
				flgchk = true;
		}
		return flgchk;
	}

	protected int getWhitespaceCodeEx() {
		return 0xa1a1;
	}
}
