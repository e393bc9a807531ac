/*
 * Splits a whole PDF byte array into an ordered list of pieces (comment runs, numbered objects,
 * xref tables, trailers and stray lines), wraps each piece in a parser object, and keeps that list
 * for lookup, editing and reassembly. The constructor calls ObjectReader repeatedly, which
 * classifies each piece by its first line and tags it with the current revision index xrefnum,
 * advancing that index after every trailer. A backward pass then hands each xref its trailer's
 * startxref and each object its xref entry. The search methods share one cursor, searchpos, and
 * one direction, searchmode, so each call continues from where the previous hit or miss left off,
 * and getBytes writes the pieces back in list order.
 */
package jp.co.cybelio.pdfparser;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.mdis.mistyguard.spdfs.pdfsecurity.PDFEncryption;

//----------------------------------------------------------------------------------------------------
/**
 * PDF オブジェクトを保持するクラス
 */
//----------------------------------------------------------------------------------------------------
public class PDFObjects implements PDFObjectsDefine {
	/**
	 * キーワード全置換 バージョン
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Pieces in file order, every element a PDFParser subtype; getBytes concatenates them in this
	 * order.
	 */
	private Vector pieces = new Vector();

	/**
	 * Highest object number seen by the constructor or stackObject; deleteObject and replaceObject
	 * never lower it.
	 */
	private int lastobj = 0;

	/**
	 * Index into pieces shared by all three search methods; a hit leaves it on the matched piece
	 * and a miss sets it to -1.
	 */
	private int searchpos = 0;

	/**
	 * SEARCH_TO_BOTTOM scans toward higher indexes; any other value scans toward lower ones.
	 */
	private int searchmode = SEARCH_TO_BOTTOM;

	/**
	 * Revision index stamped on each piece as it is read; ObjectReader increments it after each
	 * trailer, so pieces following the first trailer carry 1, and so on.
	 */
	private int xrefnum = 0;

	/**
	 * Count of lines ObjectReader could not classify, not counting blank lines or lines starting
	 * with "##".
	 */
	private int errobject = 0;
	
	private PDFEncryption encrypt = null;

	//----------------------------------------------------------------------------------------------------
	/**
	 * PDF のバイトストリームを受け取り、各オブジェクトに分解してグループ化する
	 */
	//--------------------------------------------------------------------------------------------
	public PDFObjects(byte[] obj) throws Exception {
		ByteArrayInputStreamEx input = null;
		ByteArrayOutputStream restmp = null;
		ByteArrayOutputStream refbuf = null;
		ByteArrayOutputStream ldebuf = null;
		PDFXrefParser pxref = null;
		PDFTrailerParser ptrailer = null;
		PDFParser pobj = null;

		input = new ByteArrayInputStreamEx(obj);

		// ObjectReader returns null only when no line is left, so this loop consumes the entire
		// input.
		while ((pobj = ObjectReader(input)) != null) {
			lastobj = (pobj.getObjectNumber() > lastobj) ? pobj.getObjectNumber() : lastobj;
			pieces.addElement(pobj);
		}

		// 後ろから走査し、trailer・xref の情報を各オブジェクトに設定する
		for (int i = length() - 1; i >= 0; i--) {
			// Walking backward means the trailer or xref seen most recently is the nearest one
			// after the current piece, so an xref gets the startxref of the trailer that follows
			// it, and an object gets its entry from the next xref after it in the file.
			pobj = getObject(i);
			if (pobj instanceof PDFXrefParser) {
				pxref = (PDFXrefParser) pobj;
				// An xref with no trailer after it keeps its own offset.
				if (ptrailer != null)
					pxref.setOffset(ptrailer.getStartXref());
			} else if (pobj instanceof PDFTrailerParser) {
				ptrailer = (PDFTrailerParser) pobj;
			} else if (pobj instanceof PDFObjectParser) {
				PDFObjectParser pcurobj = (PDFObjectParser) pobj;
				// Objects after the last xref in the file get no offset, generation or in-use
				// state from this pass.
				if (pxref != null) {
					pcurobj.setOffset(pxref.getOffset(pcurobj.getObjectNumber()));
					pcurobj.setRenew(pxref.getRenew(pcurobj.getObjectNumber()));
					pcurobj.setActive(pxref.getActive(pcurobj.getObjectNumber()));
				}
			} else if (pobj instanceof PDFHeaderParser) {
				PDFHeaderParser phead = (PDFHeaderParser) pobj;
			}
		}
	}//--------------------------------------------------------------------------------------------

	public PDFObjects() {
	}

	/**
	 * Looks only at the piece at index 1, so the list must hold at least two pieces.
	 */
	public boolean isLinearized() {
		if (getObject(1).getParameter("/Linearize") != null)
			return true;
		else
			return false;
	}

	/**
	 * Consults the trailer of revision 0, the first trailer in the file, not the newest one.
	 */
	public boolean isEncrypted() {
		if (getTrailer(0).getParameter("/Encrypt") != null)
			return true;
		else
			return false;
	}

	public PDFParser getObject(int idx) {
		return (PDFParser) pieces.get(idx);
	}

	/**
	 * Appends at the end and raises lastobj if needed; nothing checks for a duplicate object
	 * number.
	 */
	public void stackObject(PDFParser obj) {
		pieces.addElement(obj);
		if (obj.getObjectNumber() > lastobj)
			lastobj = obj.getObjectNumber();
	}

	public void deleteObject(int idx) {
		pieces.removeElementAt(idx);
	}

	public void replaceObject(int idx, PDFParser obj) {
		pieces.set(idx, obj);
	}

	public int getLastObjectNumber() {
		return lastobj;
	}

	public int getErrorObject() {
		return errobject;
	}

	public void setLastObjectNumber(int lastobj) {
		this.lastobj = lastobj;
	}

	/**
	 * 現在のxrefの数を設定する パースの過程で現在のxrefの数を設定するために使用します。
	 * 
	 * @param idx 設定するxrefの番号
	 * @return なし
	 */
	public void setXrefNumber(int idx) {
		this.xrefnum = idx;
	}

	public int getSearchCurrentPos() {
		return searchpos;
	}

	public int getSearchMode() {
		return searchmode;
	}

	public void setSearchMode(int searchmode) {
		this.searchmode = searchmode;
	}

	/**
	 * Accepts 0 through length() inclusive; any other value is ignored and the cursor stays where
	 * it was.
	 */
	public void setSearchPos(int pos) {
		if (pos >= 0 && pos <= length()) {
			this.searchpos = pos;
		}
	}

	/**
	 * On an empty list this sets the cursor to -1.
	 */
	public void setSearchEnd() {
		this.searchpos = length() - 1;
	}

	public void setSearchTop() {
		this.searchpos = 0;
	}

	public int length() {
		return pieces.size();
	}

	/**
	 * 現在のxrefの数を返す
	 */
	public int getXrefNum() {
		return xrefnum;
	}

	/**
	 * Returns the first piece whose getType equals type, starting at the cursor itself, so calling
	 * again without moving the cursor returns the same piece; to reach the next match, move the
	 * cursor with setSearchPos first. Pieces with a null type never match.
	 */
	public PDFParser searchByType(String type) {
		String ctype = null;

		PDFParser obj = null;
		if (searchmode == SEARCH_TO_BOTTOM) {
			// Math.max turns the -1 left by a miss into 0.
			for (int i = Math.max(searchpos, 0); i < length(); i++) {
				obj = getObject(i);
				ctype = obj.getType();
				if (ctype != null && ctype.equals(type)) {
					searchpos = i;
					return obj;
				}
			}
		} else {
			for (int i = searchpos; i >= 0; i--) {
				obj = getObject(i);
				ctype = obj.getType();
				if (ctype != null && ctype.equals(type)) {
					searchpos = i;
					return obj;
				}
			}
		}
		// After a miss the cursor is -1; an upward search then skips its loop, and a downward
		// search starts from the first piece.
		this.searchpos = -1;
		return null;
	}

	/**
	 * Matches on object number alone, so when a number occurs more than once the piece found
	 * depends on the cursor and direction; searching upward from setSearchEnd returns the last
	 * copy in the list.
	 */
	public PDFParser searchByObjectNumber(int number) {
		PDFParser obj = null;
		if (searchmode == SEARCH_TO_BOTTOM) {
			for (int i = Math.max(searchpos, 0); i < length(); i++) {
				obj = getObject(i);
				if (obj.getObjectNumber() == number) {
					searchpos = i;
					return obj;
				}
			}
		} else {
			for (int i = searchpos; i >= 0; i--) {
				obj = getObject(i);
				if (obj.getObjectNumber() == number) {
					searchpos = i;
					return obj;
				}
			}
		}
		this.searchpos = -1;
		return null;
	}

	/**
	 * Works like the single-argument form but also requires the generation number to match.
	 */
	public PDFParser searchByObjectNumber(int onumber, int gnumber) {
		PDFParser obj = null;
		if (searchmode == SEARCH_TO_BOTTOM) {
			for (int i = Math.max(searchpos, 0); i < length(); i++) {
				obj = getObject(i);
				if (obj.getObjectNumber() == onumber && obj.getGenerateNumber() == gnumber) {
					searchpos = i;
					return obj;
				}
			}
		} else {
			for (int i = searchpos; i >= 0; i--) {
				obj = getObject(i);
				if (obj.getObjectNumber() == onumber && obj.getGenerateNumber() == gnumber) {
					searchpos = i;
					return obj;
				}
			}
		}
		this.searchpos = -1;
		return null;
	}

	/**
	 * PDF ヘッダを取得する
	 */
	public PDFParser getHeader() {
		PDFParser obj = null;
		for (int i = 0; i < length(); i++) {
			obj = getObject(i);
			if (obj instanceof PDFHeaderParser) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 指定のIndexのXrefを取得する
	 */
	public PDFParser getXref(int idx) {
		// Matches the revision index stamped when the piece was read, so 0 is the first xref in
		// the file.
		PDFParser obj = null;
		for (int i = 0; i < length(); i++) {
			obj = getObject(i);
			if (obj instanceof PDFXrefParser && obj.getXrefNumber() == idx) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 現在のIndexのXrefを取得する
	 */
	public PDFParser getXref() {
		// Scans from the end and returns the last xref in the list, whatever its revision index.
		PDFParser obj = null;
		for (int i = length() - 1; i >= 0; i--) {
			obj = getObject(i);
			if (obj instanceof PDFXrefParser)
				return obj;
		}
		return null;
	}

	/**
	 * 指定のIndexのTrailerを取得する
	 */
	public PDFParser getTrailer(int idx) {
		// Uses the same revision matching as getXref(int); isEncrypted relies on index 0.
		PDFParser obj = null;
		for (int i = 0; i < length(); i++) {
			obj = getObject(i);
			if (obj instanceof PDFTrailerParser && obj.getXrefNumber() == idx) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 現在のIndexのTrailerを取得する
	 */
	public PDFParser getTrailer() {
		PDFParser obj = null;
		for (int i = length() - 1; i >= 0; i--) {
			obj = getObject(i);
			if (obj instanceof PDFTrailerParser)
				return obj;
		}
		return null;
	}

	/**
	 * PDF の総バイト数を返す
	 */
	public int getTotalByteSize() {
		// Sums each piece's length() in list order; an empty list gives 0.
		int length = 0;
		for (int i = 0; i < length(); i++) {
			length += getObject(i).length();
		}
		return length;
	}

	/**
	 * PDF を構成するバイトストリームを取得する
	 */
	public byte[] getBytes() {
		// Any write failure yields null instead of a partial array.
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			for (int i = 0; i < this.length(); i++) {
				output.write(getObject(i).getBytes());
			}
			return output.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	//----------------------------------------------------------------------------------------------------
	/**
	 * PDF オブジェクトを読み出すメソッド
	 */
	//--------------------------------------------------------------------------------------------
	private PDFParser ObjectReader(ByteArrayInputStreamEx input) throws Exception {
		String buf = null;
		String tmp = null;
		byte[] bytes = null;

		ByteArrayOutputStream linestream = new ByteArrayOutputStream();
		PDFParser retobj = null;

		int lastpos;

		// lastpos records where a line started, so a lookahead line that belongs to the next piece
		// can be pushed back with setPos.
		lastpos = input.getPos();

		if ((bytes = input.readLine()) != null) {
			buf = new String(bytes);
		} else {
			return null;
		}

		// The third whitespace token decides whether the line is an object header such as "12 0
		// obj"; a line with fewer than three tokens never qualifies.
		StringTokenizer stok = new StringTokenizer(buf);
		if (stok.countTokens() >= 3) {
			stok.nextToken();
			stok.nextToken();
			tmp = stok.nextToken();
		} else {
			tmp = "";
		}

		// Consecutive lines beginning with "%" merge into one OBJ_COMMENT piece, and the first
		// line that is not a comment is pushed back for the next call.
		if (buf.startsWith("%")) {
			linestream.write(bytes); // "%" が見つかったらコメント行
			while (true) {
				lastpos = input.getPos();
				if ((bytes = input.readLine()) != null) {
					if (!new String(bytes).startsWith("%")) {
						input.setPos(lastpos);
						break;
					}
					linestream.write(bytes);
				} else {
					break;
				}
			}
			return new PDFHeaderParser(linestream.toByteArray(), OBJ_COMMENT, xrefnum);
		} else if (tmp.startsWith("obj")) { // "obj" を含む行があればオブジェクト PDF 行
			String type = null;
			StringTokenizer token = new StringTokenizer(buf);
			// Object and generation numbers come from the first two tokens; a non-numeric token
			// makes parseInt throw out of the constructor.
			int objnumber = Integer.parseInt(token.nextToken());
			int gennumber = Integer.parseInt(token.nextToken());
			// Lines are copied until one ends with "endobj" after trimming, or until input runs
			// out. Each line with a /Type key overwrites type, so the last such line wins; for
			// example, "<</Type /Page" gives "/Page".
			while (bytes != null) {
				buf = new String(bytes);
				token = new StringTokenizer(buf, " \r\n<>");
				while (token.hasMoreTokens()) {
					String tokenstr = token.nextToken();
					if (tokenstr.equals("/Type") && token.hasMoreTokens()) {
						type = token.nextToken();
						break;
					}
				}
				if (buf.trim().endsWith("endobj")) {
					linestream.write(bytes);
					break;
				} else {
					linestream.write(bytes);
				}
				bytes = input.readLine();
			}
			return new PDFObjectParser(linestream.toByteArray(), OBJ_OBJECT, xrefnum, type, objnumber, gennumber);
		} else if (buf.trim().endsWith("xref") && !buf.trim().endsWith("startxref")) {
			linestream.write(bytes); // "XRef" を含む行があれば Xref
			while (true) {
				lastpos = input.getPos();
				if ((bytes = input.readLine()) != null) {
					// Stops before the first line beginning with "trailer" and rewinds, so the
					// next call reads that line as a trailer.
					if (!new String(bytes).startsWith("trailer")) {
						linestream.write(bytes);
					} else {
						input.setPos(lastpos);
						break;
					}
				} else {
					break;
				}
			}
			return new PDFXrefParser(linestream.toByteArray(), OBJ_XREF, xrefnum);
		} else if (buf.trim().startsWith("trailer")) { // trailer 行があれば trailer
			int startxref = 0;
			String sbuf = null;

			linestream.write(bytes);
			// Reads through %%EOF; the line after a "startxref" line is parsed as the offset, so a
			// non-numeric value there throws.
			while ((bytes = input.readLine()) != null) {
				sbuf = new String(bytes);
				if (sbuf.trim().endsWith("startxref")) {
					linestream.write(bytes);
					if ((bytes = input.readLine()) != null) {
						startxref = Integer.parseInt(new String(bytes).trim());
						linestream.write(bytes);
					} else {
						break;
					}
				} else if (sbuf.startsWith("%%EOF")) {
					linestream.write(bytes);
					break;
				} else {
					linestream.write(bytes);
				}
			}
			retobj = new PDFTrailerParser(linestream.toByteArray(), OBJ_TRAILER, xrefnum, startxref);
			// Incremented after the trailer is built, so the trailer keeps the same index as the
			// xref before it and the next piece starts the next revision.
			xrefnum++;
			return retobj;
		} else {
			// Blank lines and lines starting with "##" are still kept as OBJ_UNKNOWN pieces but
			// are not counted as errors.
			if (new String(bytes).trim().equals("") == false && new String(bytes).trim().startsWith("##") == false)
				errobject++;
			retobj = new PDFHeaderParser(bytes, OBJ_UNKNOWN, xrefnum);
			return retobj;
		}
	}//--------------------------------------------------------------------------------------------

}
