/*
 * Classifies bytes with the same first-byte range (0x81-0xFE) and second-byte range (0x40-0xFE,
 * except 0x7F) as the Cp935 class. A code is gaiji when its first byte is 0xFA-0xFE or 0x8E-0xA0
 * and its second byte is 0x40-0xFE. The whitespace code is 0xA140.
 */
package jp.co.cybelio.character;

/**
 * Cp950（ＭＳデフォルト繁体字）の全角文字を操作するクラス<br>
 */
public class Cp950DoubleByteCharacter extends MultiByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";

	protected int chkctypeEx(byte chdt, int ctype) {
		int ich = (int) chdt & 0xFF;
		if (ctype != CT_KJ1) {
			if (ich >= 0x81 && ich <= 0xfe) {
				return CT_KJ1;
			}
			return CT_ANK;
		} else {
			if (ich >= 0x40 && ich <= 0xfe && ich != 0x7f) {
				return CT_KJ2;
			}
			return CT_ILGL;
		}
	}

	protected boolean isGaijiEx(int jiscd) {
		int fchd = ((int) (jiscd >> 8) & 0xFF);

		boolean flgchk = false;

		// For example, 0xFA41 and 0x9040 are gaiji, while 0xA140, whose first byte is outside both
		// ranges, is not.
		if (fchd >= 0xfa && fchd <= 0xfe) {
			int sechd = ((int) jiscd & 0xFF);
			if (sechd >= 0x40 && sechd <= 0xfe) {
				flgchk = true;
			}
		} else if (fchd >= 0x8e && fchd <= 0xa0) {
			int sechd = ((int) jiscd & 0xFF);
			if (sechd >= 0x40 && sechd <= 0xfe) {
				flgchk = true;
			}
		}
		return flgchk;
	}

	protected int getWhitespaceCodeEx() {
		return 0xa140;
	}
}
