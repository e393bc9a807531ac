/*
 * Wraps the bytes of a trailer piece, from "trailer" through "%%EOF", together with the startxref
 * offset parsed by PDFObjects, and reads typed values out of its dictionary. Each getter starts
 * from the string getParameter returns for a key and splits it with StringTokenizer. setStartXref
 * keeps the stored bytes and the startxref field in step.
 */
package jp.co.cybelio.pdfparser;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

/**
 * Trailer オブジェクトを解析するクラス
 */
public class PDFTrailerParser extends PDFParser {
	/**
	 * キーワード全置換 バージョン
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Byte offset read from the line after "startxref"; PDFObjects passes it to the preceding xref
	 * as its offset.
	 */
	protected int startxref = 0;

	public PDFTrailerParser(byte[] s, int type, int xrefnum, int startxref) {
		super(s, type, xrefnum);
		this.startxref = startxref;
	}

	/**
	 * Copies every line but replaces the one after each "startxref" line with the new value plus
	 * CRLF, so the bytes change length when the digit count changes.
	 */
	public void setStartXref(int startxref) {
		ByteArrayInputStreamEx input;
		input = new ByteArrayInputStreamEx(obj);
		ByteArrayOutputStream output;
		output = new ByteArrayOutputStream();
		try {
			byte[] temp;
			while ((temp = input.readLine()) != null) {
				if (new String(temp).startsWith("startxref")) {
					output.write(temp);
					output.write((startxref + "\r\n").getBytes());
					temp = input.readLine();
				} else {
					output.write(temp);
				}
			}
			// If reading fails, obj is left as it was, but the field below is still updated.
			obj = output.toByteArray();
		} catch (Exception e) {
		}
		this.startxref = startxref;
	}

	public int getStartXref() {
		return startxref;
	}

	@Override
	public double[] getNumericArrayParameter(String tag) {
		String temp = null;
		if ((temp = getParameter(tag)) == null) {
			return null;
		}
		StringTokenizer token = new StringTokenizer(temp, " []\r\n\t");
		int i = 0;
		// Scratch space for up to 8192 values (65536 / 8); ret trims it to the count actually
		// parsed.
		double[] keepdouble = new double[65536 / 8];
		while (token.hasMoreTokens()) {
			keepdouble[i] = Double.parseDouble(token.nextToken());
			i++;
		}
		double[] ret = new double[i];
		System.arraycopy(keepdouble, 0, ret, 0, ret.length);
		return ret;
	}

	@Override
	public int[] getIntArrayParameter(String tag) {
		String temp = null;
		if ((temp = getParameter(tag)) == null) {
			return null;
		}
		StringTokenizer token = new StringTokenizer(temp, " []\r\n\t");
		int i = 0;
		int[] keepint = new int[65536 / 8];
		while (token.hasMoreTokens()) {
			keepint[i] = Integer.parseInt(token.nextToken());
			i++;
		}
		int[] ret = new int[i];
		System.arraycopy(keepint, 0, ret, 0, ret.length);
		return ret;
	}

	@Override
	public double getNumericParameter(String tag) {
		// There is no null check here, so a missing key makes parseDouble throw instead of
		// returning a default.
		return Double.parseDouble(getParameter(tag));
	}

	@Override
	public int getIntParameter(String tag) {
		return Integer.parseInt(getParameter(tag));
	}

	@Override
	public int[] getIndirectObjectNumberArrayParameter(String tag) {
		String temp = null;
		if ((temp = getParameter(tag)) == null) {
			return null;
		}
		StringTokenizer token = new StringTokenizer(temp, " []\r\n\t");
		int i = 0;
		int[] keepint = new int[65536 / 8];
		while (token.hasMoreTokens()) {
			keepint[i] = Integer.parseInt(token.nextToken());
			try {
				token.nextToken(); // Generate number;
				if (!token.nextToken().trim().equals("R"))
					return null; // "R"
			} catch (Exception e) {
				return null;
			}
			i++;
		}
		int[] ret = new int[i];
		System.arraycopy(keepint, 0, ret, 0, ret.length);
		return ret;
	}

	@Override
	public int[] getIndirectGenerateNumberArrayParameter(String tag) {
		String temp = null;
		if ((temp = getParameter(tag)) == null) {
			return null;
		}
		StringTokenizer token = new StringTokenizer(temp, " []\r\n\t");
		int i = 0;
		int[] keepint = new int[65536 / 8];
		while (token.hasMoreTokens()) {
			token.nextToken(); // ObjectNumber
			try {
				keepint[i] = Integer.parseInt(token.nextToken());
				if (!token.nextToken().trim().equals("R"))
					return null; // "R"
			} catch (Exception e) {
				return null;
			}
			i++;
		}
		int[] ret = new int[i];
		System.arraycopy(keepint, 0, ret, 0, ret.length);
		return ret;
	}

	@Override
	public int getIndirectObjectNumberParameter(String tag) {
		String temp = null;
		if ((temp = getParameter(tag)) == null) {
			return -1;
		}
		StringTokenizer token = new StringTokenizer(temp);
		String[] keepstr = new String[3];
		int ref = -1;
		int retint = -1;
		if (token.countTokens() != 3)
			return -1;
		for (int i = 0; i < 3; i++) {
			keepstr[i] = token.nextToken();
		}
		if (!keepstr[2].trim().equals("R"))
			return -1;
		try {
			retint = Integer.parseInt(keepstr[0]);
		} catch (Exception e) {
			return -1;
		}
		return retint;
	}

	@Override
	public int getIndirectGenerateNumberParameter(String tag) {
		String temp = null;
		if ((temp = getParameter(tag)) == null) {
			return -1;
		}
		StringTokenizer token = new StringTokenizer(temp);
		String[] keepstr = new String[3];
		int ref = -1;
		int retint = -1;
		if (token.countTokens() != 3)
			return -1;
		for (int i = 0; i < 3; i++) {
			keepstr[i] = token.nextToken();
		}
		if (!keepstr[2].trim().equals("R"))
			return -1;
		try {
			retint = Integer.parseInt(keepstr[1]);
		} catch (Exception e) {
			return -1;
		}
		return retint;
	}
}
