/*
 * Rewrites the raw bytes of one PDF indirect object, held in the inherited obj buffer, in place.
 * deflateObject swaps a compressed stream for its inflated bytes and fixes /Filter and /Length,
 * using getStream to locate and inflate the body. encryptObject and decryptObject first run the
 * stream body through a PDFEncryption keyed by the object and generation numbers. They then run
 * every literal or hex string outside that body through it, unescaping before the cipher and
 * re-escaping after. Each call builds a new byte array and stores it back in obj, so later calls
 * and getObjectString see the rewritten bytes.
 */
package jp.co.cybelio.pdfparser;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

import jp.co.mdis.mistyguard.spdfs.pdfsecurity.PDFEncryption;

/**
 * Carries one object's bytes, with the object and generation numbers handed to PDFParser, and
 * transforms them by replacing obj wholesale.
 */
public class PDFObjectParser extends PDFParser {
	public static final String cvsid = "$Revision: 5.0 $";
	
	/**
	 * Copy of obj taken at the start of deflateObject, decryptObject and OLD_decryptObject, before
	 * they rewrite it; encryptObject does not refresh it.
	 */
	private byte[] objorg;
	
	/**
	 * Passes the object bytes with the object and generation numbers to PDFParser.
	 */
	public PDFObjectParser(byte[] obj, int objnumber, int generate, String string, int length, int position) {
		super(obj, objnumber, generate);
	}

	/**
	 * Replaces a Flate-compressed stream with its inflated bytes. getStream must run before the
	 * /Filter line is removed, because it inflates only when getParameter still finds /Filter.
	 * Objects without the /FlateDecode bytes anywhere return unchanged, after the copy into
	 * objorg.
	 */
	public void deflateObject() throws Exception {
		this.objorg = new byte[obj.length];
		System.arraycopy(obj, 0, objorg, 0, obj.length);
		
		ByteArrayInputStreamEx bin = new ByteArrayInputStreamEx(this.obj);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		if (bin.bSearch("/FlateDecode".getBytes()) == -1) {
			return;
		}
		byte[] stream = getStream();

		
		/*** remove /Filter */
		replaceLineStartsWith("/Filter", "");

		/*** change /Length */
		replaceLineStartsWith("/Length", "/Length " + stream.length + "\r");
		
		/*** change stream */
		bin = new ByteArrayInputStreamEx(this.obj);
		// The search runs again on the edited obj, since removing /Filter and rewriting /Length
		// shift every later offset.
		int start = bin.bSearch("stream\r\n".getBytes());
		if (start == -1) {
			start = bin.bSearch("stream\n".getBytes());
		}
		if (start == -1) {
			start = bin.bSearch("stream\r".getBytes());
		}
		if (start != -1) {
			// Everything before start is copied as it is, so the edited dictionary is kept.
			byte[] data = new byte[start];
			bin.read(data);
			bout.write(data);

			// buf has the inflated length, so the check below writes the body only when inflation
			// produced bytes; the compressed bytes are read past but not written.
			byte[] buf = new byte[stream.length];
			bin.read(buf);
			if (buf.length > 0) {
				bout.write(stream);
			}
			// A fixed CR-separated terminator replaces whatever followed the compressed body in
			// the original, including its endstream and endobj.
			bout.write("\rendstream\rendobj\r".getBytes());
			this.obj = bout.toByteArray();
		}
		bin.close();
		bout.close();
	}

	/**
	 * Encrypts in two passes. The first handles the stream body between the stream keyword and the
	 * end of line before endstream. The second handles every string outside that range: literal
	 * strings are unescaped, encrypted and re-escaped, and hex strings are decoded, encrypted and
	 * written back as literal strings. The result replaces both obj and objstr.
	 */
	public void encryptObject(PDFEncryption en) throws Exception {
		ByteArrayInputStreamEx bin = new ByteArrayInputStreamEx(this.obj);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int ch = 0;
		// ch2 starts at 9, the length of "endstream", and is the amount subtracted when only the
		// bare endstream marker is found.
		int ch2 = 9;
		
		// Tries CRLF, then LF, then CR after the keyword, as decryptObject does.
		int start = bin.bSearch("stream\r\n".getBytes());
		if (start == -1) {
			start = bin.bSearch("stream\n".getBytes());
		}
		if (start == -1) {
			start = bin.bSearch("stream\r".getBytes());
		}
		int streamend = 0;
		int length = length();
		
		int index;
		// Each offset subtracted equals the length of the marker it searches for, so the end of
		// line before endstream is not encrypted. For example, "\r\nendstream" found at 200
		// gives 189.
		if ((index = bin.bSearch("\r\nendstream".getBytes())) != -1) {
			streamend = index - 11;
		} else if ((index = bin.bSearch("\rendstream".getBytes())) != -1) {
			streamend = index - 10;
		} else if ((index = bin.bSearch("\nendstream".getBytes())) != -1) {
			streamend = index - 10;
		} else if ((index = bin.bSearch("endstream".getBytes())) != -1) {
			streamend = index - ch2;
		} else {
			streamend = length;
		}
		if (start != -1) {
			// Clamping keeps both slices non-negative: with start 50 and a computed end of 30,
			// streamend becomes 50 and the body is empty, while an end beyond length is cut to
			// length.
			streamend = Math.max(start, Math.min(streamend, length));
		}
		
		if (start != -1) {
			byte[] data = new byte[start];
			bin.read(data);
			bout.write(data);
			
			// The body is streamend minus start bytes, read straight after the copied prefix.
			byte[] buf = new byte[streamend - start];
			bin.read(buf);
			try {
				// The end of line before endstream follows in stream1. An exception is only
				// printed, and in that case the body is not written.
				bout.write(en.encryptObjectData(buf, getObjectNumber(), getGenerateNumber()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// stream1 carries everything from streamend to the end of the object, so the endstream
			// and endobj keywords are kept.
			byte[] stream1 = new byte[length - streamend];
			bin.read(stream1);
			bout.write(stream1);

			this.obj = bout.toByteArray();
		}
		/*-----------------------------------------------------------------------*/
		
		bin = new ByteArrayInputStreamEx(this.obj);
		bout = new ByteArrayOutputStream();
		ch = 0;
		int i = 0;
		// Second pass over the rewritten bytes; positions from start to streamend are copied
		// unchanged so the stream body, already encrypted, is not scanned for strings.
		while ((ch = bin.read()) != -1) {
			/*	stream ... endstream内が、暗号化すべきデータ	*/
			if ((bin.getPos() >= start) && (bin.getPos() <= streamend) && (start != -1)) {
				bout.write(ch);
				continue;
			}
			
			/*	文字列が、暗号化すべきデータ		*/
			if ((ch == '(')) {
				bout.write(ch);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// An escaped ')' is consumed by the backslash branch, so it does not end the
				// string. The escapes are turned back into raw bytes before encryption.
				while ((ch = bin.read()) != -1) {
					if (ch == ')') {
						break;
					}
					if (ch == '\\') {
						writeUnescaped(bin, out);
					} else {
						out.write(ch);
					}
				}
				try {
					byte[] bout2 = en.encryptObjectData(out.toByteArray(), getObjectNumber(), getGenerateNumber());
					if (bout2 != null) {
						ByteArrayOutputStream out2 = new ByteArrayOutputStream();
						// Cipher bytes that would break a literal string are escaped: CR, LF, tab
						// and form feed as letter escapes, and parentheses and backslash with a
						// leading backslash. For example, a cipher byte 0x29 is written as a
						// backslash followed by ')'.
						for (i = 0; i < bout2.length; i++) {
							if (bout2[i] == '\r') {
								out2.write('\\');
								out2.write('r');
							} else if (bout2[i] == '\n') {
								out2.write('\\');
								out2.write('n');
							} else if (bout2[i] == '\t') {
								out2.write('\\');
								out2.write('t');
							} else if (bout2[i] == '\f') {
								out2.write('\\');
								out2.write('f');
							} else if (bout2[i] == '(') {
								out2.write('\\');
								out2.write('(');
							} else if (bout2[i] == ')') {
								out2.write('\\');
								out2.write(')');
							} else if (bout2[i] == '\\') {
								out2.write('\\');
								out2.write('\\');
							} else {
								out2.write(bout2[i]);
							}
						}
						bout.write(out2.toByteArray());
						// ch still holds the byte that ended the inner loop, which is ')' when the
						// string was closed.
						bout.write(ch);
					} else {
						bout.write(ch);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}								
				continue;
			}
			
			/*	文字列が、暗号化すべきデータ		*/
			if (ch == '<' && bin.readBefore() != '<' && bin.readNext() != '<') {
				bout.write('(');
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (ch2 = ch; (ch = bin.read()) != -1; ch2 = ch) {
					if (ch == '>') {
						break;
					}
					out.write(ch);
				}
				try {
					// The text between '<' and '>' is decoded by HexEncoder before encryption, so
					// the cipher works on raw bytes, not hex digits.
					byte[] bout2 = en.encryptObjectData(HexEncoder.decode(new String(out.toByteArray())), getObjectNumber(), getGenerateNumber());

					if (bout2 != null) {
						ByteArrayOutputStream out2 = new ByteArrayOutputStream();
						for (i = 0; i < bout2.length; i++) {
							if (bout2[i] == '\r') {
								out2.write('\\');
								out2.write('r');
							} else if (bout2[i] == '\n') {
								out2.write('\\');
								out2.write('n');
							} else if (bout2[i] == '\t') {
								out2.write('\\');
								out2.write('t');
							} else if (bout2[i] == '\f') {
								out2.write('\\');
								out2.write('f');
							} else if (bout2[i] == '(') {
								out2.write('\\');
								out2.write('(');
							} else if (bout2[i] == ')') {
								out2.write('\\');
								out2.write(')');
							} else if (bout2[i] == '\\') {
								out2.write('\\');
								out2.write('\\');
							} else {
								out2.write(bout2[i]);
							}
						}
						bout.write(out2.toByteArray());
						bout.write(')');
					} else {
						bout.write(')');
					}
				} catch (Exception e) {
					e.printStackTrace();
				}								
			} else {
				bout.write(ch);
			}
		}
		
		this.obj = bout.toByteArray();
		// objstr is refreshed so the string form of the object matches the encrypted bytes.
		this.objstr = new String(this.obj);
	}

	/**
	 * Mirrors encryptObject in the decrypting direction: the stream body first, then the strings
	 * outside it. Unlike encryptObject it keeps a copy in objorg, skips the cipher for an empty
	 * body, escapes backspace as well, and leaves objstr as it was.
	 */
	public void decryptObject(PDFEncryption en) throws Exception {
	this.objorg = new byte[obj.length];
	System.arraycopy(obj, 0, objorg, 0, obj.length);	
	
	ByteArrayInputStreamEx bin = new ByteArrayInputStreamEx(this.obj);
	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	int ch = 0;
	int ch2 = 9;

	int start = bin.bSearch("stream\r\n".getBytes());
	if (start == -1) {
		start = bin.bSearch("stream\n".getBytes());
	}
	if (start == -1) {
		start = bin.bSearch("stream\r".getBytes());
	}
	int streamend = 0;
	int length = length();
	
	int index;
	if ((index = bin.bSearch("\r\nendstream".getBytes())) != -1) {
		streamend = index - 11;
	} else if ((index = bin.bSearch("\rendstream".getBytes())) != -1) {
		streamend = index - 10;
	} else if ((index = bin.bSearch("\nendstream".getBytes())) != -1) {
		streamend = index - 10 ;
	} else if ((index = bin.bSearch("endstream".getBytes())) != -1) {
		// The end markers are tried longest first so that a CRLF line end is excluded from the
		// body whole; for example, "\nendstream" found at 300 gives 290.
		streamend = index - 9;
	} else {
		streamend = length;
	}
	if (start != -1) {
		streamend = Math.max(start, Math.min(streamend, length));
	}

	if (start != -1) {
		byte[] data = new byte[start];
		bin.read(data);
		bout.write(data);

		byte[] buf = new byte[streamend - start];
		bin.read(buf);
		try {
			// An empty body skips the cipher, so the tail follows the prefix directly.
			if (buf.length > 0) {
				bout.write(en.decryptObjectData(buf, getObjectNumber(), getGenerateNumber()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		byte[] stream1 = new byte[length - streamend];
		bin.read(stream1);
		bout.write(stream1);

		this.obj = bout.toByteArray();
	}
	/*-----------------------------------------------------------------------*/
	ch2 = 0;
	bin = new ByteArrayInputStreamEx(this.obj);
	bout = new ByteArrayOutputStream();
	ch = 0;
	int i = 0;
	// As in encryptObject, bytes from start to streamend are copied without string handling, since
	// the body was decrypted in the first pass.
	while ((ch = bin.read()) != -1) {
		/*	stream ... endstream内が、暗号化すべきデータ	*/
		if ((bin.getPos() >= start) && (bin.getPos() <= streamend) && (start != -1)) {
			bout.write(ch);
			continue;
		}
		
		/*	文字列が、暗号化すべきデータ		*/
		if ((ch == '(')) {
			bout.write(ch);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((ch = bin.read()) != -1) {
				if (ch == ')') {
					break;
				}
				// Turns backslash escapes back into raw bytes before decryption.
				if (ch == '\\') {
					writeUnescaped(bin, out);
				} else {
					out.write(ch);
				}
			}
			try {
				byte[] bout2 = en.decryptObjectData(out.toByteArray(), getObjectNumber(), getGenerateNumber());
				if (bout2 != null) {
					ByteArrayOutputStream out2 = new ByteArrayOutputStream();
					// Decrypted bytes are escaped as in encryptObject, with backspace added as a
					// letter escape; for example, a decrypted CR becomes a backslash followed by
					// 'r'.
					for (i = 0; i < bout2.length; i++) {
						if (bout2[i] == '\r') {
							out2.write('\\');
							out2.write('r');
						} else if (bout2[i] == '\n') {
							out2.write('\\');
							out2.write('n');
						} else if (bout2[i] == '\t') {
							out2.write('\\');
							out2.write('t');
						} else if (bout2[i] == '\b') {
							out2.write('\\');
							out2.write('b');
						} else if (bout2[i] == '\f') {
							out2.write('\\');
							out2.write('f');
						} else if (bout2[i] == '(') {
							out2.write('\\');
							out2.write('(');
						} else if (bout2[i] == ')') {
							out2.write('\\');
							out2.write(')');
						} else if (bout2[i] == '\\') {
							out2.write('\\');
							out2.write('\\');
						} else {
							out2.write(bout2[i]);
						}
					}
					bout.write(out2.toByteArray());
					bout.write(')');
				} else {
					bout.write(')');
				}
			} catch (Exception e) {
				e.printStackTrace();
			}								
			continue;
		}
		
		/*	文字列が、暗号化すべきデータ		*/
		if (ch == '<' && bin.readBefore() != '<' && bin.readNext() != '<') {
			// Hex strings come out as literal strings in parentheses, holding the escaped
			// plaintext.
			bout.write('(');
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((ch = bin.read()) != -1) {
				if (ch == '>') {
					break;
				}
				out.write(ch);
			}
			try {
				// The hex digits are decoded by HexEncoder before decryption, so the cipher works
				// on raw bytes.
				byte[] bout2 = en.decryptObjectData(HexEncoder.decode(new String(out.toByteArray())), getObjectNumber(), getGenerateNumber());

				if (bout2 != null) {
					ByteArrayOutputStream out2 = new ByteArrayOutputStream();
					for (i = 0; i < bout2.length; i++) {
						if (bout2[i] == '\r') {
							out2.write('\\');
							out2.write('r');
						} else if (bout2[i] == '\n') {
							out2.write('\\');
							out2.write('n');
						} else if (bout2[i] == '\t') {
							out2.write('\\');
							out2.write('t');
						} else if (bout2[i] == '\b') {
							out2.write('\\');
							out2.write('b');
						} else if (bout2[i] == '\f') {
							out2.write('\\');
							out2.write('f');
						} else if (bout2[i] == '(') {
							out2.write('\\');
							out2.write('(');
						} else if (bout2[i] == ')') {
							out2.write('\\');
							out2.write(')');
						} else if (bout2[i] == '\\') {
							out2.write('\\');
							out2.write('\\');
						} else {
							out2.write(bout2[i]);
						}
					}
					bout.write(out2.toByteArray());
					bout.write(')');
				} else {
					bout.write(')');
				}
			} catch (Exception e) {
				e.printStackTrace();
			}								
		} else {
			bout.write(ch);
		}
	}
	
	this.obj = bout.toByteArray();
}

	/**
	 * Variant of decryptObject that returns right after the stream body whenever a stream keyword
	 * is found, so strings are decrypted only in objects without a stream. It tries three end
	 * markers, with no LF-only form, and decodes escapes inline.
	 */
	public void OLD_decryptObject(PDFEncryption en) throws Exception {
		this.objorg = new byte[obj.length];
		System.arraycopy(obj, 0, objorg, 0, obj.length);	
		
		ByteArrayInputStreamEx bin = new ByteArrayInputStreamEx(this.obj);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int ch = 0;
		int ch2 = 9;

		int start = bin.bSearch("stream\r\n".getBytes());
		if (start == -1) {
			start = bin.bSearch("stream\n".getBytes());
		}
		if (start == -1) {
			start = bin.bSearch("stream\r".getBytes());
		}
		int streamend = 0;
		int length = length();
		
		int index;
		if ((index = bin.bSearch("\r\nendstream".getBytes())) != -1) {
			// The subtracted amount is the marker's own length: 11 here, 10 for the CR form and 9
			// for the bare form, the same numbers decryptObject writes as constants.
			streamend = index - "\r\nendstream".length();
		} else if ((index = bin.bSearch("\rendstream".getBytes())) != -1) {
			streamend = index - "\rendstream".length();
		} else if ((index = bin.bSearch("endstream".getBytes())) != -1) {
			streamend = index - "endstream".length();
		} else {
			streamend = length;
		}
		if (start != -1) {
			streamend = Math.max(start, Math.min(streamend, length));
		}

		if (start != -1) {
			byte[] data = new byte[start];
			bin.read(data);
			bout.write(data);

			byte[] buf = new byte[streamend - start];
			bin.read(buf);
			try {
				if (buf.length > 0) {
					bout.write(en.decryptObjectData(buf, getObjectNumber(), getGenerateNumber()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			byte[] stream1 = new byte[length - streamend];
			bin.read(stream1);
			bout.write(stream1);

			this.obj = bout.toByteArray();
			// Returning here means the string pass below runs only when no stream keyword was
			// found.
			return;
		}
		/*-----------------------------------------------------------------------*/
		bin = new ByteArrayInputStreamEx(this.obj);
		bout = new ByteArrayOutputStream();
		ch = 0;
		int i = 0;
		while ((ch = bin.read()) != -1) {
			/*	stream ... endstream内が、暗号化すべきデータ	*/
			if ((bin.getPos() >= start) && (bin.getPos() <= streamend) && (start != -1)) {
				bout.write(ch);
				continue;
			}
			
			/*	文字列が、暗号化すべきデータ		*/
			if ((ch == '(')) {
				bout.write(ch);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// ch2 remembers the previous byte, so a ')' straight after a backslash does not
				// end the string. Escaped r, n, t and f become control bytes, and a backslash
				// before CR or LF is dropped with that byte. Any other escaped byte, octal digits
				// included, is written as itself.
				for (ch2 = ch; (ch = bin.read()) != -1; ch2 = ch) {
					if (ch == ')' && ch2 != '\\') {
						break;
					}
					if (ch == '\\') {
						ch2 = ch;
						ch = bin.read();
						if (ch == 'r') {
							ch = '\r';
						} else if (ch == 'n') {
							ch = '\n';
						} else if (ch == 't') {
							ch = '\t';
						} else if (ch == 'f') {
							ch = '\f';
						} else if (ch == '(') {
							ch = '(';
						} else if (ch == ')') {
							ch = ')';
						} else if (ch == '\\') {
							ch = '\\';
						} else if (ch == '\r' || ch == '\n') {
							continue;
						}
					}
					out.write(ch);
				}
				try {
					byte[] bout2 = en.decryptObjectData(out.toByteArray(), getObjectNumber(), getGenerateNumber());
					if (bout2 != null) {
						ByteArrayOutputStream out2 = new ByteArrayOutputStream();
						for (i = 0; i < bout2.length; i++) {
							if (bout2[i] == '\r') {
								out2.write('\\');
								out2.write('r');
							} else if (bout2[i] == '\n') {
								out2.write('\\');
								out2.write('n');
							} else if (bout2[i] == '\t') {
								out2.write('\\');
								out2.write('t');
							} else if (bout2[i] == '\f') {
								out2.write('\\');
								out2.write('f');
							} else if (bout2[i] == '(') {
								out2.write('\\');
								out2.write('(');
							} else if (bout2[i] == ')') {
								out2.write('\\');
								out2.write(')');
							} else if (bout2[i] == '\\') {
								out2.write('\\');
								out2.write('\\');
							} else {
								out2.write(bout2[i]);
							}
						}
						bout.write(out2.toByteArray());
						bout.write(')');
					} else {
						bout.write(')');
					}
				} catch (Exception e) {
					e.printStackTrace();
				}								
				continue;
			}
			
			/*	文字列が、暗号化すべきデータ		*/
			if (ch == '<' && bin.readBefore() != '<' && bin.readNext() != '<') {
				bout.write('(');
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (ch2 = ch; (ch = bin.read()) != -1; ch2 = ch) {
					if (ch == '>') {
						break;
					}
					out.write(ch);
				}
				try {
					// Hex digits are decoded by HexEncoder before decryption, and the result is
					// written as a literal string in parentheses.
					byte[] bout2 = en.decryptObjectData(HexEncoder.decode(new String(out.toByteArray())), getObjectNumber(), getGenerateNumber());

					if (bout2 != null) {
						ByteArrayOutputStream out2 = new ByteArrayOutputStream();
						for (i = 0; i < bout2.length; i++) {
							if (bout2[i] == '\r') {
								out2.write('\\');
								out2.write('r');
							} else if (bout2[i] == '\n') {
								out2.write('\\');
								out2.write('n');
							} else if (bout2[i] == '\t') {
								out2.write('\\');
								out2.write('t');
							} else if (bout2[i] == '\f') {
								out2.write('\\');
								out2.write('f');
							} else if (bout2[i] == '(') {
								out2.write('\\');
								out2.write('(');
							} else if (bout2[i] == ')') {
								out2.write('\\');
								out2.write(')');
							} else if (bout2[i] == '\\') {
								out2.write('\\');
								out2.write('\\');
							} else {
								out2.write(bout2[i]);
							}
						}
						bout.write(out2.toByteArray());
						bout.write(')');
					} else {
						bout.write(')');
					}
				} catch (Exception e) {
					e.printStackTrace();
				}								
			} else {
				bout.write(ch);
			}
		}
		
		this.obj = bout.toByteArray();
	}

	/**
	 * Returns the bytes between the stream keyword and the line ending in endstream. Any /Filter
	 * value, not only FlateDecode, makes the body go through java.util.zip.Inflater; without
	 * /Filter the raw body is returned.
	 */
	public byte[] getStream() throws Exception {
		ByteArrayInputStreamEx bin = new ByteArrayInputStreamEx(this.obj);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = null;
		Inflater d = new Inflater();

		// The CRLF, LF and CR forms of the stream keyword are tried in turn. Lines are read until
		// one ends with "endstream", and the line breaks inside the body are kept.
		int n = bin.bSearch("stream\r\n".getBytes());
		if (n == -1) {
			n = bin.bSearch("stream\n".getBytes());
		}
		if (n == -1) {
			n = bin.bSearch("stream\r".getBytes());
		}
		String filter = getParameter("/Filter");
		
		// Reading starts at the offset bSearch gave for the stream keyword.
		bin.setPos(n);
		while ((buf = bin.readLine()) != null) {
			 String str = new String(buf).trim();
			 if (str.endsWith("endstream")) {
				 break;
			 }
			 bout.write(buf);
		}
		if (filter == null) {
			return bout.toByteArray();
		}

		// Inflation reuses a 1 MiB buffer until the compressed data is fully inflated.
		buf  = new byte[1024 * 1024];
		d.setInput(bout.toByteArray());
		ByteArrayOutputStream inflated = new ByteArrayOutputStream();
		// The loop ends when the data is fully inflated, when input runs out or when a preset
		// dictionary is needed; in the last two cases the bytes inflated so far are returned.
		while (!d.finished() && !d.needsInput() && !d.needsDictionary()) {
			// Each inflate call fills at most the buffer, and only its first len bytes are kept.
			int len = d.inflate(buf);
			inflated.write(buf, 0, len);
		}
		
		/*	余分なバイトを含んでくるので、サイズをバイト配列長に縮められる	*/
		byte[] buf2 = inflated.toByteArray();
		
		return buf2;
	}

	public String getObjectString() {
		// Decodes obj with the platform default charset.
		return new String(this.obj);
	}

	/**
	 * Writes the raw byte of the escape whose backslash was just read. A backslash followed by
	 * CR or LF is a line continuation, and nothing is written for it.
	 */
	private void writeUnescaped(ByteArrayInputStreamEx bin, ByteArrayOutputStream out) {
		// Parentheses, backslash and any other escaped byte fall through and are written as
		// themselves; a digit from 0 to 7 starts an octal escape.
		int ch = bin.read();
		if (ch == 'r') {
			ch = '\r';
		} else if (ch == 'n') {
			ch = '\n';
		} else if (ch == 't') {
			ch = '\t';
		} else if (ch == 'b') {
			ch = '\b';
		} else if (ch == 'f') {
			ch = '\f';
		} else if (ch >= '0' && ch <= '7') {
			ch = readOctal(bin, ch);
		} else if (ch == '\r' || ch == '\n') {
			return;
		}
		out.write(ch);
	}

	/**
	 * Reads up to three octal digits, the first already consumed, and restores the position when a
	 * non-digit follows. For example, "\101" gives 65, "\12x" gives 10 with 'x' left to read next,
	 * and "\777" gives 511, masked to 255.
	 */
	private int readOctal(ByteArrayInputStreamEx bin, int ch) {
		int value = ch - '0';
		for (int k = 1; k < 3; k++) {
			int pos = bin.getPos();
			int next = bin.read();
			if (next < '0' || next > '7') {
				bin.setPos(pos);
				break;
			}
			value = value * 8 + (next - '0');
		}
		return value & 0xff;
	}
	
	/**
	 * Rewrites the header line ending in " obj"; arguments 12 and 0 give "12 0 obj" followed by
	 * CRLF. The return value is whatever replaceLineEndsWith reports.
	 */
	public boolean changeObjectNumber(int objectnumber, int generate) {
		return replaceLineEndsWith(" obj", "" + objectnumber + " " + generate + " obj" + "\r\n");
	}

}
