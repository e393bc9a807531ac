package jp.co.cybelio.character;

/**
 * Cp949（ＭＳデフォルト韓国語）の全角文字を操作するクラス<br>
 */
public class Cp949DoubleByteCharacter extends MultiByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
	/**
	 * A shared single-byte checker; toZenkakuEx uses it to decide which bytes can be widened.
	 */
	protected static SingleByteCharacter single = new Cp949SingleByteCharacter();

	//
	// Ascii変換テーブル
	//
	protected static final int[] asciiTbl =
		{
			0xa1a1, // ' '
			0xa3a1, // '!'
			0xa3a2, // '"'
			0xa3a3, // '#'
			0xa3a4, // '$'
			0xa3a5, // '%'
			0xa3a6, // '&'
			0xa3a7, // '''
			0xa3a8, // '('
			0xa3a9, // ')'
			0xa3aa, // '*'
			0xa3ab, // '+'
			0xa3ac, // ','
			0xa3ad, // '-'
			0xa3ae, // '.'
			0xa3af, // '/'
			0xa3b0, // '0'
			0xa3b1, // '1'
			0xa3b2, // '2'
			0xa3b3, // '3'
			0xa3b4, // '4'
			0xa3b5, // '5'
			0xa3b6, // '6'
			0xa3b7, // '7'
			0xa3b8, // '8'
			0xa3b9, // '9'
			0xa3ba, // ':'
			0xa3bb, // ';'
			0xa3bc, // '<'
			0xa3bd, // '='
			0xa3be, // '>'
			0xa3bf, // '?'
			0xa3c0, // '@'
			0xa3c1, // 'A'
			0xa3c2, // 'B'
			0xa3c3, // 'C'
			0xa3c4, // 'D'
			0xa3c5, // 'E'
			0xa3c6, // 'F'
			0xa3c7, // 'G'
			0xa3c8, // 'H'
			0xa3c9, // 'I'
			0xa3ca, // 'J'
			0xa3cb, // 'K'
			0xa3cc, // 'L'
			0xa3cd, // 'M'
			0xa3ce, // 'N'
			0xa3cf, // 'O'
			0xa3d0, // 'P'
			0xa3d1, // 'Q'
			0xa3d2, // 'R'
			0xa3d3, // 'S'
			0xa3d4, // 'T'
			0xa3d5, // 'U'
			0xa3d6, // 'V'
			0xa3d7, // 'W'
			0xa3d8, // 'X'
			0xa3d9, // 'Y'
			0xa3da, // 'Z'
			0xa3db, // '['
			0xa3dc, // '\'
			0xa3dd, // ']'
			0xa3de, // '^'
			0xa3df, // '_'
			0xa3e0, // '`'
			0xa3e1, // 'a'
			0xa3e2, // 'b'
			0xa3e3, // 'c'
			0xa3e4, // 'd'
			0xa3e5, // 'e'
			0xa3e6, // 'f'
			0xa3e7, // 'g'
			0xa3e8, // 'h'
			0xa3e9, // 'i'
			0xa3ea, // 'j'
			0xa3eb, // 'k'
			0xa3ec, // 'l'
			0xa3ed, // 'm'
			0xa3ee, // 'n'
			0xa3ef, // 'o'
			0xa3f0, // 'p'
			0xa3f1, // 'q'
			0xa3f2, // 'r'
			0xa3f3, // 's'
			0xa3f4, // 't'
			0xa3f5, // 'u'
			0xa3f6, // 'v'
			0xa3f7, // 'w'
			0xa3f8, // 'x'
			0xa3f9, // 'y'
			0xa3fa, // 'z'
			0xa3fb, // '{'
			0xa3fc, // '|'
			0xa3fd, // '}'
			0xa3fe // '~'
	};

	//
	// ダブルバイト関連のチェック判定
	//
	protected int chkctypeEx(byte chdt, int ctype) {
		int ich = (int) chdt & 0xFF;
		if (ctype != CT_KJ1) {
			// Any byte with the high bit set is taken as a lead byte.
			if ((ich & 0x80) != 0) {
				return CT_KJ1;
			}
			return CT_ANK;
		} else {
			// The trail byte must be 0x40-0xFE and not 0x7F.
			if (ich >= 0x40 && ich <= 0xfe && ich != 0x7f) {
				return CT_KJ2;
			}
			return CT_ILGL;
		}
	}

	//
	// JISコードチェックメソッド
	//
	protected boolean isGaijiEx(int jiscd) {
		// Only rows 0xC9 and 0xFE, with columns 0xA1-0xFE, count as gaiji; getCodeIndexEx indexes
		// the same two rows.
		if (jiscd >= 0xc9a1 && jiscd <= 0xc9fe) {
			return true;
		}
		if (jiscd >= 0xfea1 && jiscd <= 0xfefe) {
			return true;
		}
		return false;
	}

	//
	// EBCDICコードチェックメソッド
	//
	protected boolean isLetterEx(int ebccd) {
		if ((ebccd >= 0xa3c1 && ebccd <= 0xa3da)
			|| (ebccd >= 0xa3e1 && ebccd <= 0xa3fa))
			return true;
		return false;
	}

	protected boolean isDigitEx(int ebccd) {
		if (ebccd >= 0xa3b0 && ebccd <= 0xa3b9)
			return true;
		return false;
	}

	protected boolean isGraphEx(int ebccd) {

		// These four ranges are exactly the full-width symbols that fall between the digit and
		// letter blocks of asciiTbl.
		if ((ebccd >= 0xa3a1 && ebccd <= 0xa3af)
			|| (ebccd >= 0xa3ba && ebccd <= 0xa3c0)
			|| (ebccd >= 0xa3db && ebccd <= 0xa3e1)
			|| (ebccd >= 0xa3fb && ebccd <= 0xa3fe))
			return true;
		return false;
	}

	protected boolean isLowerCaseEx(int ebccd) {
		if (ebccd >= 0xa3e1 && ebccd <= 0xa3fa)
			return true;
		return false;
	}

	protected boolean isUpperCaseEx(int ebccd) {
		if (ebccd >= 0xa3c1 && ebccd <= 0xa3da)
			return true;
		return false;
	}

	//
	// 半角全角変換メソッド
	//
	protected int toHankakuEx(int ebccd) {
		// Only codes that appear in asciiTbl are searched; any other code is returned as it is.
		if (isLetterEx(ebccd)
			|| isDigitEx(ebccd)
			|| isGraphEx(ebccd)
			|| isWhitespace(ebccd)) {
			for (int i = 0; i < asciiTbl.length; i++) {
				if (ebccd == asciiTbl[i]) {
					// The table position maps back to ASCII. For example, 0xA3C1 is at index 33,
					// and 0x20 + 33 = 0x41 ('A').
					return (byte) (0x20 + i);
				}
			}
		}
		return ebccd;
	}

	protected int toZenkakuEx(byte chdt) {
		int io = (int) chdt & 0xff;
		// Bytes that are not printable are returned unchanged as their unsigned value.
		if (!single.isPrint(chdt)) {
			return (io);
		}
		// For example, 'A' (0x41) gives index 0x21, which holds 0xA3C1.
		return (asciiTbl[(io - 0x20)]);
	}

	//
	// コードインデックスチェックメソッド
	//
	protected int getCodeIndexEx(int ebccd) {
		int fchd = (ebccd & 0xff00) >> 8;
		int sechd = ebccd & 0xff;

		// Row 0xC9 maps to indexes 0-93 and row 0xFE to 94-187. For example, 0xFEA3 gives 94 + 2 =
		// 96. Any other code gives -1.
		if (fchd == 0xc9) {
			if (sechd >= 0xa1 && sechd <= 0xfe) {
				return (sechd - 0xa1);
			}
			return -1;

		} else if (fchd == 0xfe) {
			if (sechd >= 0xa1 && sechd <= 0xfe) {
				return (94 + (sechd - 0xa1));
			}
			return -1;
		}
		return -1;
	}
	//
	// 空白文字取得メソッド
	//
	protected int getWhitespaceCodeEx() {
		return 0xa1a1;
	}
}
