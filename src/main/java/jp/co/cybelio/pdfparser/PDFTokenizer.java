/*
 * Splits one PDF byte array into tokens at construction time, then hands them out in order through
 * hasMoreTokens and nextToken. tokenizeObjectEx reads byte by byte and picks a rule from the first
 * byte of each token: comments, names, literal strings, hex strings or dictionary brackets, array
 * and brace brackets, and plain words. The words "obj" and "R" are merged with the two tokens
 * before them, and a "stream" word swallows the raw data after it. The input is held in obj only
 * while tokenizing, because bSearchReverse reads it.
 */
package jp.co.cybelio.pdfparser;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class PDFTokenizer {
	public static final String cvsid = "$Revision: 5.0 $";

	private Vector tokenobj = null;

	private byte[] obj = null;

	private int pos = 0;

	/**
	 * The result of tokenizeObjectEx is not checked, so after a failure the tokens read up to that
	 * point are still served.
	 */
	public PDFTokenizer(byte[] s) {
		obj = s;
		tokenizeObjectEx(s);
		obj = null;
	}

	/**
	 * Call only when hasMoreTokens is true; past the end, Vector.get throws.
	 */
	public byte[] nextToken() {
		byte[] temp = (byte[]) tokenobj.get(pos);
		pos++;
		return temp;
	}

	public boolean hasMoreTokens() {
		if (pos < tokenobj.size()) {
			return true;
		}
		return false;
	}

	private boolean tokenizeObjectEx(byte[] s) {
		ByteArrayInputStreamEx input = null;
		ByteArrayOutputStream temp = null;
		int num = 0;

		byte[] whitespace = new byte[] { 0, 9, 10, 12, 13, 32 };
		byte[] delimiters = new byte[] { '(', ')', '<', '>', '[', ']', '{', '}', '/', '%' };
		byte[] separator = new byte[] { '\r', '\n', '\t', ' ' };
		byte[] eol = new byte[] { '\r', '\n' };

		try {
			tokenobj = new Vector();
			input = new ByteArrayInputStreamEx(s);
			temp = new ByteArrayOutputStream();

			int j, k;
			ByteArrayOutputStream tok;
			while (true) {
				tok = new ByteArrayOutputStream();
				if ((j = input.read()) == -1)
					return true;
				if (bMatch(j, whitespace))
					continue;
				// A comment runs to the next CR or LF, which is left out of the token.
				if ((byte) j == '%') {
					tok.write(j);
					while (true) {
						if ((k = input.read()) == -1 || bMatch(k, eol) == true)
							break;
						tok.write(k);
					}
					tokenobj.addElement(tok.toByteArray());
				} else if ((byte) j == '/') {
					tok.write(j);
					while (true) {
						if ((k = input.read()) == -1)
							break;
						if (bMatch(k, delimiters) == true || bMatch(k, separator) == true) {
							input.setPos(input.getPos() - 1);
							break;
						}
						tok.write(k);
					}
					tokenobj.addElement(tok.toByteArray());
				} else if ((byte) j == '(') {
					tok.write(j);
					int depth = 1;
					while (true) {
						if ((k = input.read()) == -1) {
							break;
						} else if (k == '\\') {
							tok.write(k);
							if ((k = input.read()) == -1)
								break;
							tok.write(k);
							continue;
						} else if ((byte) k == '(') {
							depth++;
						} else if ((byte) k == ')') {
							if (--depth == 0) {
								tok.write(k);
								break;
							}
						}
						tok.write(k);
					}
					tokenobj.addElement(tok.toByteArray());
				} else if ((byte) j == '<') {
					tok.write(j);
					if ((k = input.read()) != '<') {
						if (k != -1)
							tok.write(k);
						while (k != -1 && k != '>') {
							if ((k = input.read()) == -1)
								break;
							if (k == '>') {
								tok.write(k);
								break;
							}
							tok.write(k);
						}
					} else {
						tok.write(k);
					}
					tokenobj.addElement(tok.toByteArray());
				} else if ((byte) j == '>') {
					// The byte after ">" is taken whatever it is, which gives ">>" for a
					// dictionary end.
					tok.write(j);
					tok.write(input.read());
					tokenobj.addElement(tok.toByteArray());
				} else if ((byte) j == '[') {
					tok.write(j);
					tokenobj.addElement(tok.toByteArray());
				} else if ((byte) j == ']') {
					tok.write(j);
					tokenobj.addElement(tok.toByteArray());
				} else if ((byte) j == '{') {
					tok.write(j);
					tokenobj.addElement(tok.toByteArray());
				} else if ((byte) j == '}') {
					tok.write(j);
					tokenobj.addElement(tok.toByteArray());
				} else {
					tok.write(j);
					while (true) {
						if ((k = input.read()) == -1)
							break;
						if (bMatch(k, delimiters) == true || bMatch(k, separator) == true) {
							input.setPos(input.getPos() - 1);
							break;
						}
						tok.write(k);
					}
					String str = new String(tok.toByteArray(), "MS932");
					// "12 0 obj" becomes one token by joining the two previous tokens with spaces;
					// the "R" branch below does the same for "5 0 R".
					if (str.equals("obj")) {
						ByteArrayOutputStream tok2 = new ByteArrayOutputStream();
						tok2.write((byte[]) tokenobj.elementAt(tokenobj.size() - 2));
						tok2.write(' ');
						tok2.write((byte[]) tokenobj.elementAt(tokenobj.size() - 1));
						tok2.write(' ');
						tok2.write(tok.toByteArray());
						tokenobj.remove(tokenobj.size() - 1);
						tokenobj.remove(tokenobj.size() - 1);
						tokenobj.addElement(tok2.toByteArray());
					} else if (str.equals("endobj")) {
						tokenobj.addElement(tok.toByteArray());
					} else if (str.equals("R")) {
						ByteArrayOutputStream tok2 = new ByteArrayOutputStream();
						tok2.write((byte[]) tokenobj.elementAt(tokenobj.size() - 2));
						tok2.write(' ');
						tok2.write((byte[]) tokenobj.elementAt(tokenobj.size() - 1));
						tok2.write(' ');
						tok2.write(tok.toByteArray());
						tokenobj.remove(tokenobj.size() - 1);
						tokenobj.remove(tokenobj.size() - 1);
						tokenobj.addElement(tok2.toByteArray());
					} else if (str.equals("stream")) {
						// The raw data runs from just after "stream" to the end of the last
						// "endstream" in the whole input, so that keyword ends up inside this
						// token and no separate endstream token follows for it. For example,
						// position 20 and ipos 120 give 100 bytes.
						int ipos = bSearchReverse("endstream".getBytes("MS932"));
						if (ipos < 0 || ipos < input.getPos() || ipos > s.length)
							return false;
						byte[] streambytes = new byte[s.length - input.getPos() - (s.length - ipos)];
						input.read(streambytes);
						tok.write(streambytes);
						tokenobj.addElement(tok.toByteArray());
					} else if (str.equals("endstream")) {
						tokenobj.addElement(tok.toByteArray());
					} else {
						tokenobj.addElement(tok.toByteArray());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Scans backward from the end of obj and returns the index just past the last match, or -1;
	 * for "ab endstream" and "endstream" the match is at 3, so 12 is returned.
	 */
	protected int bSearchReverse(byte[] s) {
		int i = -1;
		boolean flag = false;

		for (i = obj.length - s.length; i >= 0; i--) {
			for (int j = 0; j < s.length; j++) {
				if (obj[i + j] == s[j]) {
					flag = true;
				} else {
					flag = false;
					break;
				}
			}

			if (flag == true) {
				return i + s.length;
			}
		}
		return -1;
	}

	/**
	 * Compares only the low eight bits of a against each table entry.
	 */
	private boolean bMatch(int a, byte[] b) {
		for (int i = 0; i < b.length; i++) {
			if ((byte) a == b[i]) {
				return true;
			}
		}
		return false;
	}
}
