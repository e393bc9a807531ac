/*
 * Builds nine paper size records, indexed 0 to 8. Their codes come from sizeKey, and their edges
 * come from the ShortLength and LongLength driver properties or from the built-in defaults.
 */
package jp.co.cybelio.vfreport;

class ART4PaperSizeTbl implements ART4Accessible {
	private ART4PaperSize[] paperSizeTbl;
	private static final String[] defaultShortLength = {
		"25812","39420","56988","81648", "49068","70308","58680","76680",
		"0"  // S0
	};
	private static final String[] defaultLongLength = {
		"39420","56988","81648","116532","70308","100656","76680","91080",
		"0"  // S0
	};
	private static final String[] sizeKey = { "pc", "a5","a4", "a3", "b5", "b4", "lt", "s0", "s0"};

	private int[] getProperty(DriverProperties pm, String key, String[] defArray){
		String[] s = pm.getProperty("ART4", key, defArray, ",");
		int[] result = new int[s.length];

		for(int lp = 0; lp < s.length; lp ++) {
			// A non-numeric entry throws NumberFormatException.
			result[lp] = Integer.parseInt(s[lp]);
		}
		return result;
	}

	public ART4PaperSizeTbl(DriverProperties pm){
		paperSizeTbl = new ART4PaperSize[9];
		int[] shortLenMaster;
		int[] longLenMaster;

		shortLenMaster = getProperty(pm, "ShortLength", defaultShortLength);
		longLenMaster  = getProperty(pm, "LongLength" , defaultLongLength);

		for(int lp = 0; lp < 9; lp ++) {
			// A property list shorter than nine entries leaves the remaining edges at 0, and extra
			// entries are ignored.
			paperSizeTbl[lp] = new ART4PaperSize(sizeKey[lp],
							(lp < shortLenMaster.length) ? shortLenMaster[lp] : 0,
							(lp < longLenMaster.length) ? longLenMaster[lp] : 0);
		}
	}

	public ART4PaperSize getRecord(int index){
		// Returns the shared record, so a change to it changes the table. An index outside 0 to 8
		// throws.
		return paperSizeTbl[index];
	}
}
