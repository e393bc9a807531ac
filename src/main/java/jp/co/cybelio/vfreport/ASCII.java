/*
 * Converts between single byte values and their character names using a 128-entry table that pairs
 * each name with a "0x.." hex string. convertHexToAscii looks up a byte's name. convertAsciiToHex
 * accepts either a table name or a literal hex string and returns the byte, throwing on a name the
 * table lacks. The array overload repeats that per element.
 */
package jp.co.cybelio.vfreport;

public class ASCII {
  static final public String cvsid = "$Revision: 5.0 $";
  /**
   * Prefix of the exception text; the rejected input is appended in parentheses, e.g. "Parameter
   * Syntax Error (lf)".
   */
  private static final String PARAMETER_ERR_MSG = "Parameter Syntax Error";
  /**
   * Each row is {name, hex string} in code order from 0x00 to 0x7f; both lookups scan it linearly
   * and decode the hex column with Integer.decode on every comparison.
   */
  private static final String[][] ASCII_CODE_MAP =
    {
    {"NUL", "0x00"},{"SOH", "0x01"},{"STX", "0x02"},{"ETX", "0x03"},
    {"EOT", "0x04"},{"ENQ", "0x05"},{"ACK", "0x06"},{"BEL", "0x07"},
    {"BS", "0x08" },{"HT", "0x09" },{"LF", "0x0a" },{"VT", "0x0b" },
    {"FF", "0x0c" },{"CR", "0x0d" },{"SO", "0x0e" },{"SI", "0x0f" },
    {"DLE", "0x10"},{"DC1", "0x11"},{"DC2", "0x12"},{"DC3", "0x13"},
    {"DC4", "0x14"},{"NAC", "0x15"},{"SYN", "0x16"},{"ETB", "0x17"},
    {"CAN", "0x18"},{"EM", "0x19" },{"SUB", "0x1a"},{"ESC", "0x1b"},
    {"FS", "0x1c" },{"GS", "0x1d" },{"RS", "0x1e" },{"US", "0x1f" },
    {"SP", "0x20" },{"!", "0x21"  },{"\"", "0x22" },{"#", "0x23"  },
    {"$", "0x24"  },{"%", "0x25"  },{"&", "0x26"  },{"'", "0x27"  },
    {"(", "0x28"  },{")", "0x29"  },{"*", "0x2a"  },{"+", "0x2b"  },
    {",", "0x2c"  },{"-", "0x2d"  },{".", "0x2e"  },{"/", "0x2f"  },
    {"0", "0x30"  },{"1", "0x31"  },{"2", "0x32"  },{"3", "0x33"  },
    {"4", "0x34"  },{"5", "0x35"  },{"6", "0x36"  },{"7", "0x37"  },
    {"8", "0x38"  },{"9", "0x39"  },{":", "0x3a"  },{";", "0x3b"  },
    {"<", "0x3c"  },{"=", "0x3d"  },{">", "0x3e"  },{"?", "0x3f"  },
    {"@", "0x40"  },{"A", "0x41"  },{"B", "0x42"  },{"C", "0x43"  },
    {"D", "0x44"  },{"E", "0x45"  },{"F", "0x46"  },{"G", "0x47"  },
    {"H", "0x48"  },{"I", "0x49"  },{"J", "0x4a"  },{"K", "0x4b"  },
    {"L", "0x4c"  },{"M", "0x4d"  },{"N", "0x4e"  },{"O", "0x4f"  },
    {"P", "0x50"  },{"Q", "0x51"  },{"R", "0x52"  },{"S", "0x53"  },
    {"T", "0x54"  },{"U", "0x55"  },{"V", "0x56"  },{"W", "0x57"  },
    {"X", "0x58"  },{"Y", "0x59"  },{"Z", "0x5a"  },{"[", "0x5b"  },
    {"\\", "0x5c" },{"]", "0x5d"  },{"^", "0x5e"  },{"_", "0x5f"  },
    {"`", "0x60"  },{"a", "0x61"  },{"b", "0x62"  },{"c", "0x63"  },
    {"d", "0x64"  },{"e", "0x65"  },{"f", "0x66"  },{"g", "0x67"  },
    {"h", "0x68"  },{"i", "0x69"  },{"j", "0x6a"  },{"k", "0x6b"  },
    {"l", "0x6c"  },{"m", "0x6d"  },{"n", "0x6e"  },{"o", "0x6f"  },
    {"p", "0x70"  },{"q", "0x71"  },{"r", "0x72"  },{"s", "0x73"  },
    {"t", "0x74"  },{"u", "0x75"  },{"v", "0x76"  },{"w", "0x77"  },
    {"x", "0x78"  },{"y", "0x79"  },{"z", "0x7a"  },{"{", "0x7b"  },
    {"|", "0x7c"  },{"}", "0x7d"  },{"~", "0x7e"  },{"DEL", "0x7f"}
  };

  public ASCII() {
   }

	/**
	 * Returns the name of the first row whose decoded value, cast to byte, equals tmpcode, e.g.
	 * (byte)0x41 gives "A". A negative byte (0x80 to 0xff) matches no row, so the initial empty
	 * string is returned.
	 */
	public static String convertHexToAscii(byte tmpcode) {
		int    loop = 0;
		String tmpAscii = "";
		for (loop = 0; loop < ASCII_CODE_MAP.length; loop++) {
			if (tmpcode == (byte) Integer.decode(ASCII_CODE_MAP[loop][1]).intValue()) {
				tmpAscii = ASCII_CODE_MAP[loop][0];
				break;
			}
		}
		return( tmpAscii );
	}
	public static byte convertAsciiToHex(String tmpAscii) throws Exception {
		byte    tmpcode = (byte)0x00;
		int     loop = 0;
        boolean checkflg = false;
        // Any input containing "0x" anywhere is treated as a number, otherwise as a case-sensitive
        // name; "0X41" therefore goes to the name lookup and fails, and "lf" fails where "LF"
        // gives 0x0a.
        if (tmpAscii.indexOf("0x") < 0) {
		    for (loop = 0; loop < ASCII_CODE_MAP.length; loop++) {
    		    if (ASCII_CODE_MAP[loop][0].equals(tmpAscii)) {
				    tmpcode = (byte) Integer.decode(ASCII_CODE_MAP[loop][1]).intValue();
                    checkflg = true;
				    break;
			    }
			}
        } else {
          // Integer.decode throws NumberFormatException for malformed text, and the byte cast
          // keeps only the low eight bits, so "0x141" yields 0x41.
          tmpcode = (byte) Integer.decode(tmpAscii).intValue();
          checkflg = true;
        }

        if (!checkflg) {
           throw new Exception(PARAMETER_ERR_MSG + " (" + tmpAscii + ")");
        }
		return( tmpcode );
	}

	public static byte[] convertAsciiToHex(String[] tmpAscii) throws Exception {
        byte[] tmpcode = null;
        // A null or empty array returns null rather than an empty array; the first element that
        // fails aborts the whole conversion with its exception.
        if (tmpAscii != null && tmpAscii.length > 0) {
           tmpcode = new byte[tmpAscii.length];
		    for (int loop = 0; loop < tmpAscii.length; loop++) {
               tmpcode[loop] = convertAsciiToHex(tmpAscii[loop]);
           }
		}
		return( tmpcode );
	}
}
