package jp.co.cybelio.character;

/**
 * クラス Character の日本語シフトJISの ２バイト文字版です。
 */
public class SJISDoubleByteCharacter extends MultiByteCharacter {
  static public final String cvsid = "$Revision: 8.0 $";

  protected static SingleByteCharacter single =
    new SJISSingleByteCharacter();

  /**
   * Full-width SJIS code for each printable ASCII byte 0x20..0x7e, indexed by byte - 0x20; its
   * order must stay aligned with that offset.
   */
  protected static final int[] asciiTbl = {
    0x8140,	/* 0x20 *//*SP*/
    0x8149,	/* 0x21 *//*!*/
    0x8168,	/* 0x22 *//*"*/
    0x8194,	/* 0x23 *//*#*/
    0x8190,	/* 0x24 *//*$*/
    0x8193,	/* 0x25 *//*%*/
    0x8195,	/* 0x26 *//*&*/
    0x8166,	/* 0x27 *//*'*/
    0x8169,	/* 0x28 *//*(*/
    0x816A,	/* 0x29 *//*)*/
    0x8196,	/* 0x2a **/
    0x817B,	/* 0x2b *//*+*/
    0x8143,	/* 0x2c *//*,*/
    0x817C,	/* 0x2d *//*-*/
    0x8144,	/* 0x2e *//*.*/
    0x815E,	/* 0x2f *//*/*/
    0x824F,	/* 0x30 *//*0*/
    0x8250,	/* 0x31 *//*1*/
    0x8251,	/* 0x32 *//*2*/
    0x8252,	/* 0x33 *//*3*/
    0x8253,	/* 0x34 *//*4*/
    0x8254,	/* 0x35 *//*5*/
    0x8255,	/* 0x36 *//*6*/
    0x8256,	/* 0x37 *//*7*/
    0x8257,	/* 0x38 *//*8*/
    0x8258,	/* 0x39 *//*9*/
    0x8146,	/* 0x3a *//*:*/
    0x8147,	/* 0x3b *//*;*/
    0x8183,	/* 0x3c *//*<*/
    0x8181,	/* 0x3d *//*=*/
    0x8184,	/* 0x3e *//*>*/
    0x8148,	/* 0x3f *//*?*/
    0x8197,	/* 0x40 *//*@*/
    0x8260,	/* 0x41 *//*A*/
    0x8261,	/* 0x42 *//*B*/
    0x8262,	/* 0x43 *//*C*/
    0x8263,	/* 0x44 *//*D*/
    0x8264,	/* 0x45 *//*E*/
    0x8265,	/* 0x46 *//*F*/
    0x8266,	/* 0x47 *//*G*/
    0x8267,	/* 0x48 *//*H*/
    0x8268,	/* 0x49 *//*I*/
    0x8269,	/* 0x4a *//*J*/
    0x826A,	/* 0x4b *//*K*/
    0x826B,	/* 0x4c *//*L*/
    0x826C,	/* 0x4d *//*M*/
    0x826D,	/* 0x4e *//*N*/
    0x826E,	/* 0x4f *//*O*/
    0x826F,	/* 0x50 *//*P*/
    0x8270,	/* 0x51 *//*Q*/
    0x8271,	/* 0x52 *//*R*/
    0x8272,	/* 0x53 *//*S*/
    0x8273,	/* 0x54 *//*T*/
    0x8274,	/* 0x55 *//*U*/
    0x8275,	/* 0x56 *//*V*/
    0x8276,	/* 0x57 *//*W*/
    0x8277,	/* 0x58 *//*X*/
    0x8278,	/* 0x59 *//*Y*/
    0x8279,	/* 0x5a *//*Z*/
    0x816D,	/* 0x5b *//*[*/
    0x818F,	/* 0x5c *//*\*/
    0x816E,	/* 0x5d *//*]*/
    0x814F,	/* 0x5e *//*^*/
    0x8151,	/* 0x5f *//*_*/
    0x8165,	/* 0x60 *//*`*/
    0x8281,	/* 0x61 *//*a*/
    0x8282,	/* 0x62 *//*b*/
    0x8283,	/* 0x63 *//*c*/
    0x8284,	/* 0x64 *//*d*/
    0x8285,	/* 0x65 *//*e*/
    0x8286,	/* 0x66 *//*f*/
    0x8287,	/* 0x67 *//*g*/
    0x8288,	/* 0x68 *//*h*/
    0x8289,	/* 0x69 *//*i*/
    0x828A,	/* 0x6a *//*j*/
    0x828B,	/* 0x6b *//*k*/
    0x828C,	/* 0x6c *//*l*/
    0x828D,	/* 0x6d *//*m*/
    0x828E,	/* 0x6e *//*n*/
    0x828F,	/* 0x6f *//*o*/
    0x8290,	/* 0x70 *//*p*/
    0x8291,	/* 0x71 *//*q*/
    0x8292,	/* 0x72 *//*r*/
    0x8293,	/* 0x73 *//*s*/
    0x8294,	/* 0x74 *//*t*/
    0x8295,	/* 0x75 *//*u*/
    0x8296,	/* 0x76 *//*v*/
    0x8297,	/* 0x77 *//*w*/
    0x8298,	/* 0x78 *//*x*/
    0x8299,	/* 0x79 *//*y*/
    0x829A,	/* 0x7a *//*z*/
    0x816F,	/* 0x7b *//*{*/
    0x8162,	/* 0x7c *//*|*/
    0x8170,	/* 0x7d *//*}*/
    0x8150,	/* 0x7e *//*~*/
  };


  /**
   * Full-width SJIS code for each half-width kana byte 0xa1..0xdf, indexed by byte - 0xa1, so it
   * must hold exactly 63 entries.
   */
  protected static final int[] kanaTbl = {
    0x8142,	/* 0xa1 *//* \u3002 */
    0x8175,	/* 0xa2 *//* \uff62 */
    0x8176,	/* 0xa3 *//* \uff63 */
    0x8141,	/* 0xa4 *//* \u3001 */
    0x8145,	/* 0xa5 *//* \u30fb */
    0x8392,	/* 0xa6 *//* \u30f2 */
    0x8340,	/* 0xa7 *//* \u30a1 */
    0x8342,	/* 0xa8 *//* \u30a3 */
    0x8344,	/* 0xa9 *//* \u30a5 */
    0x8346,	/* 0xaa *//* \u30a7 */
    0x8348,	/* 0xab *//* \u30a9 */
    0x8383,	/* 0xac *//* \u30e3 */
    0x8385,	/* 0xad *//* \u30e5 */
    0x8387,	/* 0xae *//* \u30e7 */
    0x8362,	/* 0xaf *//* \u30c3 */
    0x815B,	/* 0xb0 *//* \u30fc */
    0x8341,	/* 0xb1 *//* \u30a2 */
    0x8343,	/* 0xb2 *//* \u30a4 */
    0x8345,	/* 0xb3 *//* \u30a6 */
    0x8347,	/* 0xb4 *//* \u30a8 */
    0x8349,	/* 0xb5 *//* \u30aa */
    0x834A,	/* 0xb6 *//* \u30ab */
    0x834C,	/* 0xb7 *//* \u30ad */
    0x834E,	/* 0xb8 *//* \u30af */
    0x8350,	/* 0xb9 *//* \u30b1 */
    0x8352,	/* 0xba *//* \u30b3 */
    0x8354,	/* 0xbb *//* \u30b5 */
    0x8356,	/* 0xbc *//* \u30b7 */
    0x8358,	/* 0xbd *//* \u30b9 */
    0x835A,	/* 0xbe *//* \u30bb */
    0x835C,	/* 0xbf *//* \u30bd */
    0x835E,	/* 0xc0 *//* \u30bf */
    0x8360,	/* 0xc1 *//* \u30c1 */
    0x8363,	/* 0xc2 *//* \u30c4 */
    0x8365,	/* 0xc3 *//* \u30c6 */
    0x8367,	/* 0xc4 *//* \u30c8 */
    0x8369,	/* 0xc5 *//* \u30ca */
    0x836A,	/* 0xc6 *//* \u30cb */
    0x836B,	/* 0xc7 *//* \u30cc */
    0x836C,	/* 0xc8 *//* \u30cd */
    0x836D,	/* 0xc9 *//* \u30ce */
    0x836E,	/* 0xca *//* \u30cf */
    0x8371,	/* 0xcb *//* \u30d2 */
    0x8374,	/* 0xcc *//* \u30d5 */
    0x8377,	/* 0xcd *//* \u30d8 */
    0x837A,	/* 0xce *//* \u30db */
    0x837D,	/* 0xcf *//* \u30de */
    0x837E,	/* 0xd0 *//* \u30df */
    0x8380,	/* 0xd1 *//* \u30e0 */
    0x8381,	/* 0xd2 *//* \u30e1 */
    0x8382,	/* 0xd3 *//* \u30e2 */
    0x8384,	/* 0xd4 *//* \u30e4 */
    0x8386,	/* 0xd5 *//* \u30e6 */
    0x8388,	/* 0xd6 *//* \u30e8 */
    0x8389,	/* 0xd7 *//* \u30e9 */
    0x838A,	/* 0xd8 *//* \u30ea */
    0x838B,	/* 0xd9 *//* \u30eb */
    0x838C,	/* 0xda *//* \u30ec */
    0x838D,	/* 0xdb *//* \u30ed */
    0x838F,	/* 0xdc *//* \u30ef */
    0x8393,	/* 0xdd *//* \u30f3 */
    0x814A,	/* 0xde *//* \u309b */
    0x814B,	/* 0xdf *//* \u309c */
  };


  /**
   * Returns CT_KJ1 for an SJIS lead byte, CT_ANK for a single-byte character and CT_KJ2 for a
   * valid trail byte when prevType is CT_KJ1; any other byte gives CT_ILGL.
   */
  protected int chkctypeEx(byte c,  int prevType) {
    int code = c & 0x00ff;

    if (prevType != CT_KJ1) {
      if ((code >= 0x81 && code <= 0x9f) ||
          (code >= 0xe0 && code <= 0xfc)) {
        return CT_KJ1;
      }

      if ((code >= 0 && code <= 0x7f) ||
          (code >= 0xa1 && code <= 0xdf)) {
        return CT_ANK;
      }

      return CT_ILGL;
    }
    else {
      // Trail bytes run 0x40..0xfc but skip 0x7f.
      if (code >= 0x40 && code <= 0xfc && code != 0x007f) {
        return CT_KJ2;
      }

      return CT_ILGL;
    }
  }


  /**
   * ＩＢＭ利用外字の範囲のコードか否かを判定します。
   */
  protected boolean isGaijiEx(int c) {
    // Only the low 16 bits of c are examined; higher bits are ignored.
    int high = ((c >> 8) & 0x00ff);
    int low = c & 0x00ff;

    if (high < 0xf0 || high > 0xf9) {
      return false;
    }

    if (low < 0x40 || low > 0xfc || low == 0x007f) {
      return false;
    }

    return true;
  }

  
  /**
   * ＩＢＭ拡張文字の範囲のコードか否かを判定します。
   */
  protected boolean isIBMExtendedCharEx(int c) {
    int high = ((c >> 8) & 0x00ff);
    int low = c & 0x00ff;

    if (high < 0xfa || high > 0xfc) {
      return false;
    }

    if (low < 0x40 || low > 0xfc || low == 0x007f) {
      return false;
    }

    return true;
  }

  /**
   * NEC・IBM拡張文字の範囲のコードか否かを判定します。
   */
  protected boolean isNECIBMExtendedCharEx(int c) {
    int high = ((c >> 8) & 0x00ff);
    int low = c & 0x00ff;

    if (high < 0xed || high > 0xef) {
      return false;
    }

    if (low < 0x40 || low > 0xfc || low == 0x007f) {
      return false;
    }

    return true;
  }


   /**
   * アルファベットか否かを判定します。
   */
  protected boolean isLetterEx(int c) {
    return ((c >= 0x8260 && c <= 0x8279) ||
	    (c >= 0x8281 && c <= 0x829a));
  }


  /**
   * 10進数か否かを判定します。
   */
  protected boolean isDigitEx(int c) {
    return (c >= 0x824f && c <= 0x8258);
  }


  /**
   * プリントされる文字か否かを判定します。
   */
  protected boolean isGraphEx(int c) {
    // This range lies inside the table's symbol area, so symbols go through the asciiTbl lookup.
    return (c >= 0x8141 && c <= 0x81ac);
  }


   /**
   * アルファベットの大文字・小文字を判定します。
   */
  protected boolean isLowerCaseEx(int c) {
    return (c >= 0x8281 && c <= 0x829a);
  }


   /**
   * アルファベットの大文字・小文字を判定します。
   */
  protected boolean isUpperCaseEx(int c) {
    return (c >= 0x8260 && c <= 0x8279);
  }


  /**
   * 文字を半角文字に変換します。
   */
  protected int toHankakuEx(int c) {
    // Only codes that pass these checks are searched for in asciiTbl; everything else is
    // returned as it is.
    if (isLetterEx(c) ||
	isDigitEx(c) ||
	isGraphEx(c) ||
	isWhitespace(c)) {
      for (int i = 0; i < asciiTbl.length; i++) {
	if (c == asciiTbl[i]) {
	  // The table index maps back to ASCII, e.g. 0x8260 is at index 33, giving 0x41.
	  return (byte)(i + 0x20);
	}
      }
    }

    // A code with no table match has no half-width form and keeps both its bytes.
    return c;
  }


  /**
   * 文字を全角文字に変換します。
   */
  protected int toZenkakuEx(byte c) {
    int code = c & 0x00ff;


    // Kana is tested first because the kana and ASCII ranges need different table offsets.
    if (single.isPrint(c) || single.isKana(c)) {
      if (single.isKana(c)) {
	return kanaTbl[code - 0xa1];
      }
      else {
	return asciiTbl[code - 0x20];
      }
    }
    else {
      return code;
    }
  }


  /**
   * 文字をJISCodeに変換します。
   */
  protected int toJISCodeEx(int c) {
    int jis, h, l;
    
    h = (c >> 8) & 0x00ff;
    l = c & 0x00ff;
    // Lead bytes 0x81..0x9f and 0xe0..0xef form two separate bands, so each is rebased before the
    // doubling.
    h -= (h <= 0x9f) ? 0x71 : 0xb1;
    h <<= 1;
    h++;
    
    // A trail byte of 0x9f or more selects the even JIS row; 0x7f is skipped, so bytes above it
    // are shifted by one less.
    if (l >= 0x9f) {
      l -= 0x7e;
      h++;
    }
    else if (l > 0x7f) {
      l -= 0x20;
    }
    else {
      l -= 0x1f;
    }
    
    // Example: 0x8260 gives h=0x23 and l=0x41, so the result is JIS 0x2341.
    jis = (h << 8) | l;
    
    return jis;
  }


  /**
   * コードのインデックスを取得します。
   */
  protected int getCodeIndexEx(int c) {
    int jiscode;
    int h = (c & 0xff00) >> 8;
    int l = c & 0xff;

    if ((h < 0xf0 || h > 0xf9) ||
	(l < 0x40 || l > 0xfc || l == 0x7f)) {
      return -1;
    }

    // Only the low nibble of the lead byte is used, with 189 trail values per row; e.g. 0xF140
    // gives 1*189+0 = 189.
    jiscode = ((c & 0x0f00) >> 8) * 189 + (l - 0x40);

    return jiscode;
  }

  
  /**
   * 空白文字のコードを返します。
   */
  protected int getWhitespaceCodeEx() {
    // Full-width space, which is also asciiTbl[0].
    return 0x8140;
  }
}
