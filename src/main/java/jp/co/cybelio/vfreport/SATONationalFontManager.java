/*
 * Parses a font definition string into SATONationalFont entries and looks them up by design name
 * and character code. initialize scans the entries from left to right and adds each one as soon as
 * it is parsed. On the first format error it stops, saves the message for getLastErrorMessage and
 * returns -1. find and findThai then walk the fonts from getSATOFonts in order and return the
 * first match.
 */
package jp.co.cybelio.vfreport;

import java.util.Iterator;
import java.util.MissingFormatArgumentException;

final class SATONationalFontManager
	extends
	SATOFontManager<SATONationalFont> {

	private String lastErrorMessage;

	@Override
	protected SATONationalFont[] newInstances(int count) {
		return new SATONationalFont[count];
	}

	/**
	 * Returns the count of entries added, 0 for an empty string, or -1 on error. Each entry is '['
	 * design ',' device ',' range ']'; blanks around parts are trimmed, names may be wrapped in
	 * double quotes, and range is empty (all codes, 0 to 0x7FFFFFFF), one hex code, or two hex
	 * codes joined by '-'. For example [A, "B C", 3000-30FF] adds design A, device B C, codes
	 * 0x3000 to 0x30FF. Entries before a failing one have already been added.
	 */
	public int initialize(String definition) {
		int length = definition.length();
		if (1 > length) {
			return 0;
		}
		int cnt = 0;
		char w;
		char last;
		Exception e = null;
		boolean isError = false;
		int k = 0;

		// k is the read position throughout; each pass consumes one bracketed entry and leaves k
		// on its ']', and the loop condition steps past it.
		do {
			w = definition.charAt(k);
			if (0 < k) {
				// After the first entry, k already points past the closing ']', so that
				// character is read.
				w = definition.charAt(k);
			}
			// Blanks between entries are skipped; reaching the end here succeeds once at least one
			// entry was read, but a string holding only blanks is an error.
			if (' ' == w) {
				do {
					if (length == ++k) {
						// Blanks after the last entry end the definition.
						if (0 < cnt) {
							return cnt;
						}
						e = new MissingFormatArgumentException("Incorrect " +
															   "settings only blanks.");
						isError = true;
						break;
					}
					w = definition.charAt(k);
				} while (' ' == w);
				if (isError) {
					break;
				}
			}
			// k moves past the character in w, normally the '[', before that character is checked.
			if (length == ++k) {
				break;
			}
			if ('[' != w) {
				e = (new MissingFormatArgumentException("Start mark" +
														" of the font definition not found."));
				isError = true;
				break;
			}
			int fontStart = k;
			w = definition.charAt(k);
			// upper 32 bits: position of the first comma, lower 32 bits: position of the second comma
			long pos = 0L;
			if (']' == w) {
				e = (new MissingFormatArgumentException("Font " +
														"definition setting is empty."));
				isError = true;
				break;
			}
			// Scans to the closing ']', recording the first two comma positions in pos; a third
			// comma inside one entry is an error.
			do {
				if (length == ++k) {
					e = (new MissingFormatArgumentException("End " +
															"mark of the font definition " +
															"not found."));
					isError = true;
					break;
				}
				w = definition.charAt(k);
				if (',' == w) {
					// A comma can never sit at position 0 because the '[' precedes it, so 0 in
					// either half of pos means that comma has not been seen yet.
					if (1L > (pos >>> 32)) {
						pos = (long)k << 32;
					} else {
						if (1 <= (int)pos) {
							e = (new MissingFormatArgumentException("Contains " +
																	"unknown item " +
																	"within settings."));
							isError = true;
							break;
						}
						pos |= (long)k;
					}
				}
			} while (']' != w);
			if (isError) {
				break;
			}

			int designStart = fontStart;
			// If an entry has no comma, designEnd is 0 here and it is reported as a format error,
			// so each entry needs at least one comma.
			int designEnd = (int)(pos >>> 32);
			int deviceStart = designEnd + 1;
			if (1 > designEnd) {
				e = (new MissingFormatArgumentException("Device font name setting " +
														"not found."));
				isError = true;
				break;
			}
			// The design name is trimmed of blanks on both sides, then one pair of quotes is
			// removed; a quote on only one side is an error. A lone '"' is both first and last
			// character, so stripping leaves a negative length, reported as empty.
			w = definition.charAt(designStart);
			if (' ' == w) {
				do {
					if (designEnd == ++designStart) {
						e = (new MissingFormatArgumentException("Font " +
																"definition setting only " +
																"blanks."));
						isError = true;
						break;
					}
					w = definition.charAt(designStart);
				} while (' ' == w);
				if (isError) {
					break;
				}
			}
			last = definition.charAt(designEnd - 1);
			if (' ' == last) {
				do {
					--designEnd;
					last = definition.charAt(designEnd);
				} while (' ' == last);
				++designEnd;
			}
			if ('"' == w) {
				if ('"' != last) {
					e = (new MissingFormatArgumentException("Design font name setting " +
															"isn't enclosed in double " +
															"quotes."));
					isError = true;
					break;
				}
				++designStart;
				--designEnd;
			} else {
				if ('"' == last) {
					e = (new MissingFormatArgumentException("Design font name setting " +
															"isn't enclosed in double " +
															"quotes."));
					isError = true;
					break;
				}
			}
			if (1 > (designEnd - designStart)) {
				e = (new MissingFormatArgumentException("Design font name setting " +
														"is empty."));
				isError = true;
				break;
			}

			// The lower half of pos is the second comma; with only one comma it is 0 and the entry
			// is rejected here, so an entry needs both commas even when its range is left empty.
			int deviceEnd = (int)(pos << 32 >>> 32);
			// Taken from the raw comma position, before deviceEnd is trimmed below.
			int rangeStart = deviceEnd + 1;
			if (1 > deviceEnd) {
				e = (new MissingFormatArgumentException("Code range setting " +
														"not found."));
				isError = true;
				break;
			}
			// The device name follows the same trimming and quote rules as the design name.
			w = definition.charAt(deviceStart);
			if (' ' == w) {
				do {
					if (deviceEnd == ++deviceStart) {
						e = (new MissingFormatArgumentException("Font " +
																"definition setting only " +
																"blanks."));
						isError = true;
						break;
					}
					w = definition.charAt(deviceStart);
				} while (' ' == w);
				if (isError) {
					break;
				}
			}
			last = definition.charAt(deviceEnd - 1);
			if (' ' == last) {
				do {
					--deviceEnd;
					last = definition.charAt(deviceEnd);
				} while (' ' == last);
				++deviceEnd;
			}
			if ('"' == w) {
				if ('"' != last) {
					e = (new MissingFormatArgumentException("Device font name setting " +
															"isn't enclosed in double " +
															"quotes."));
					isError = true;
					break;
				}
				++deviceStart;
				--deviceEnd;
			} else {
				if ('"' == last) {
					e = (new MissingFormatArgumentException("Device font name setting " +
															"isn't enclosed in double " +
															"quotes."));
					isError = true;
					break;
				}
			}
			if (1 > (deviceEnd - deviceStart)) {
				e = (new MissingFormatArgumentException("Device font name setting " +
														"is empty."));
				isError = true;
				break;
			}

			// rangeEnd is the ']' position, so the range text lies from rangeStart up to but not
			// including it.
			int rangeEnd = k;
			int rangeFrom;
			int rangeTo;
			// Nothing between the second comma and ']' means the font applies to every code.
			if (rangeStart == rangeEnd) {
				rangeFrom = 0;
				rangeTo = 0x7FFFFFFF;
			} else {
				if (' ' == definition.charAt(rangeStart)) {
					do {
						if (rangeEnd == ++rangeStart) {
							e = (new MissingFormatArgumentException("Code range setting " +
																	"only blanks."));
							isError = true;
							break;
						}
					} while (' ' == definition.charAt(rangeStart));
					if (isError) {
						break;
					}
				}
				if (' ' == definition.charAt(rangeEnd - 1)) {
					do {
						--rangeEnd;
					} while (' ' == definition.charAt(rangeEnd));
					++rangeEnd;
				}
				if (1 > (rangeEnd - rangeStart)) {
					e = (new MissingFormatArgumentException("Code range setting " +
															"is empty."));
					isError = true;
					break;
				}
				// The '-' search starts one past the first character, so the trimmed range must be
				// at least two characters long; a single hex digit such as "5" is rejected here.
				int separator = rangeStart + 1;
				if (rangeEnd <= separator) {
					e = (new MissingFormatArgumentException("Code range setting has been described " +
															"only separator."));
					isError = true;
					break;
				}
				if ('-' != definition.charAt(separator)) {
					do {
						if (rangeEnd == ++separator) {
							separator = -1;
							break;
						}
					} while ('-' != definition.charAt(separator));
				}
				// Without a '-' the whole text is one hex code used for both bounds, e.g. "3000"
				// gives 0x3000 to 0x3000.
				if (-1 < separator) {
					if (1 > (separator - rangeStart)) {
						e = (new MissingFormatArgumentException("There is no specified start code within " +
																"code range setting."));
						isError = true;
						break;
					}
					if (2 > (rangeEnd - separator)) {
						e = (new MissingFormatArgumentException("There is no specified end code within " +
																"code range setting."));
						isError = true;
						break;
					}
					// Blanks on both sides of the '-' are skipped, so "3000 - 30FF" parses as
					// 0x3000 (12288) to 0x30FF (12543).
					int startCodeEnd = separator;
					if (' ' == definition.charAt(startCodeEnd - 1)) {
						do {
							--startCodeEnd;
						} while (' ' == definition.charAt(startCodeEnd));
						++startCodeEnd;
					}
					int endCodeStart = separator + 1;
					if (' ' == definition.charAt(endCodeStart)) {
						do {
							++endCodeStart;
						} while (' ' == definition.charAt(endCodeStart));
					}
					// parseInt with radix 16 rejects any other characters, and its exception
					// message becomes the stored error message.
					try {
						rangeFrom = Integer.parseInt(definition.substring(rangeStart, startCodeEnd), 16);
						rangeTo = Integer.parseInt(definition.substring(endCodeStart, rangeEnd), 16);
					} catch (NumberFormatException nfe) {
						e = nfe;
						isError = true;
						break;
					}
				} else {
					try {
						rangeFrom = Integer.parseInt(definition.substring(rangeStart, rangeEnd), 16);
						rangeTo = rangeFrom;
					} catch (NumberFormatException nfe) {
						e = nfe;
						isError = true;
						break;
					}
				}
			}
			this.add(new SATONationalFont(definition.substring(designStart, designEnd),
										  definition.substring(deviceStart, deviceEnd),
										  rangeFrom,
										  rangeTo));
			cnt++;
		} while (length > ++k);
		// Every path that sets isError also sets e; a successful run leaves any earlier
		// lastErrorMessage in place.
		if (isError) {
			lastErrorMessage = e.getMessage();
			return -1;
		}
		return cnt;
	}

	/**
	 * Returns null at once unless the design is one of the two Thai names. Like find, it returns
	 * null when the manager holds no fonts.
	 */
	public SATONationalFont findThai(String design, int code) {
		if ((true != "Angsana New".equals(design)) &&
			(true != "Cordia New".equals(design))) {
			return null;
		}

		Iterator<SATONationalFont> i = this.getSATOFonts();
		SATONationalFont font;
		// Bounds are inclusive at both ends; unlike find, a full-range font gets no special case,
		// though 0 to 0x7FFFFFFF still covers any non-negative code.
		while (true == i.hasNext()) {
			font = i.next();
			if ((true == font.isThaiDesignedFont) &&
				(true == design.equals(font.designFontName)) &&
				(font.rangeFrom <= code) &&
				(font.rangeTo >= code)) {
				return font;
			}
		}
		return null;
	}

	/**
	 * Returns the first font, in getSATOFonts order, whose design name equals design and that
	 * either covers all codes (rangeFrom below 1 with rangeTo 0x7FFFFFFF, as an empty range
	 * produces) or holds code within its inclusive bounds; null if none. design must be non-null
	 * because equals is called on it.
	 */
	public SATONationalFont find(String design, int code) {
		Iterator<SATONationalFont> i = this.getSATOFonts();
		SATONationalFont font;
		while (true == i.hasNext()) {
			font = i.next();
			if (true == design.equals(font.designFontName)) {
				if ((0x7FFFFFFF == font.rangeTo) &&
					(1 > font.rangeFrom)) {
					return font;
				} else {
					if ((font.rangeFrom <= code) &&
						(font.rangeTo >= code)) {
						return font;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Hands out the last initialize error once: the field is cleared, so a second call returns
	 * null until another error occurs.
	 */
	protected String getLastErrorMessage() {
		String msg = lastErrorMessage;
		lastErrorMessage = null;
		return msg;
	}
}
