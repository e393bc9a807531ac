/*
 * Reads and writes files of nested "name = (key = value)" entries, such as the connect descriptors
 * the test entry point queries. load reads the file as ISO-8859-1, splits all lines into name,
 * "=", "(" and ")" tokens, re-decodes each token with the chosen encoding and hands the token
 * array to parse and getNameValuePair, which build a tree of hashtables. Every section name maps
 * to a Vector of hashtables, one per occurrence, so getSection walks a slash-separated path and
 * may return several matches, which getProperty then indexes. store writes the tree back in the
 * same bracket syntax, and the encoding chosen by load, store or the setters is kept for later
 * calls.
 */
package jp.co.cybelio.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.util.TextHashtable;

import sun.io.ByteToCharConverter;

public class OraProfile
{
	public final static String cvsid = "$Revision: 5.0 $";

	/**
	 * Files are read in ISO-8859-1 so every byte maps to exactly one char and can be recovered
	 * unchanged.
	 */
	private final static String IOENCODING     = "8859_1";

	/**
	 * A line whose first non-blank character is in this set is skipped whole; text after content
	 * on the same line is not treated as a comment.
	 */
	private final static String COMMENTS       = "#";	// コメント
	private final static String EQ             = "=";	// ハッシュのイコール
	private final static String LB             = "(";	// セクション左括弧
	private final static String RB             = ")";	// セクション右括弧
	/**
	 * Delimiters for the StringTokenizer in load, returned as tokens themselves, so "A=(B=1)"
	 * yields A, =, (, B, =, 1, ).
	 */
	private final static String SEPARATORS     = EQ +LB +RB;

	/**
	 * Separates the levels of a path given to getSection, for example "X/DESCRIPTION/ADDRESS".
	 */
	private final static char KEY_SEPARATOR    = '/';		// キー区切り文字（１文字）
	/**
	 * Root of the parsed tree: each section key maps to a Vector of hashtables, one per occurrence
	 * of that section, and leaf keys inside them map to plain strings; load replaces it whole.
	 */
	private Hashtable sections = new TextHashtable();
	/**
	 * Set by load and store to the locator's text and returned by toString.
	 */
	private String fileName = "";

	/**
	 * Canonical encoding name used to decode tokens and to write files; null until first needed,
	 * then filled with the platform default.
	 */
	private String encoding = null;

	/**
	 * 文字列化
	 */
	public String toString()
	{
		return fileName;
	}

	public String getCharacterEncoding()
	{
		// Lazily resolves the platform default through the default byte-to-char converter and
		// caches its canonical name.
		if (encoding == null)
			encoding = (sun.io.ByteToCharConverter.getDefault()).getCharacterEncoding();
		return encoding;
	}

	public void setCharacterEncoding(String encodingName) throws UnsupportedEncodingException
	{
		// getConverter throws UnsupportedEncodingException for an unknown name, and then the
		// stored encoding is left unchanged.
		encoding = sun.io.ByteToCharConverter.getConverter(encodingName).getCharacterEncoding();
	}

	public void changeCharacterEncoding(String encodingName) throws UnsupportedEncodingException
	{
		// The name is resolved to its canonical form before comparing, so an alias of the current
		// encoding leaves the field untouched.
		String currentEncoding = sun.io.ByteToCharConverter.getConverter(encodingName).getCharacterEncoding();
		if (!currentEncoding.equals(getCharacterEncoding())) {
			encoding = currentEncoding;
		}
	}


	/**
	 * 全セクションクリア
	 */
	public void clear()
	{
		sections.clear();
	}

	/**
	 * 指定セクションクリア
	 */
	public void clear(String section)
	{
		sections.remove(section);
	}

	/**
	 * 全プロパティ名取得
	 */
	public String[] getNames()
	{
		// Returns the top-level section names in hashtable order, not file order.
		return getNames(sections);
	}

	/**
	 * 個別プロパティ名取得
	 */
	public String[] getNames(String section)
	{
		// Keys of every table the path matches are gathered into one table keyed by name, so a key
		// present in several occurrences appears once; both leaf keys and subsection names are
		// included.
		Hashtable hash = new TextHashtable();
		Vector vector = getSection(section);
		for (int n = 0, count = vector.size(); n < count; ++n)
		{
			String[] names = getNames((Hashtable)vector.elementAt(n));
			for (int j = 0; j < names.length; ++j)
				hash.put(names[j], names[j]);
		}
		return getNames(hash);
	}

	private String[] getNames(Hashtable hash)
	{
		String[] names;
		// A null table yields an empty array rather than an exception.
		if (hash != null)
		{
			names = new String[hash.size()];
			int i = 0;
			for (Enumeration e = hash.keys(); e.hasMoreElements();)
			{
				names[i++] = e.nextElement().toString();
			}
		} else {
			names = new String[0];
		}
		return names;
	}

	/**
	 * セクション取得
	 */
	public Vector getSection(String pathName)
	{
		// The walk starts from a one-element list holding the root table.
		Vector tables = new Vector();
		tables.addElement(sections);
		return getSection(tables, pathName);
	}

	/**
	 * セクション取得（下層）
	 */
	public Vector getSection(Vector tables, String pathName)
	{
		Vector keyVector = new Vector();

		int i = 0;
		// Splits on '/' with no escaping: "a//b" gives the keys a, "" and b, and an empty path
		// gives no keys, so the starting tables come back unchanged.
		while (i < pathName.length())
		{
			int j = pathName.indexOf(KEY_SEPARATOR, i);
			if (j < 0)
				j = pathName.length();
			String key = pathName.substring(i, j);
			keyVector.addElement(key);
			i = j +1;
		}
		return getSection(tables, keyVector);
	}

	private Vector getSection(Vector tables, Vector keyVector)
	{
		// Each key step flattens the matching section vectors of every current table into one
		// list, so with two "A" entries holding one "B" each, the path "A/B" returns two tables.
		int count = keyVector.size();
		for (int i = 0; i < count; ++i)
		{
			String name = keyVector.elementAt(i).toString();
			Vector next = new Vector();

			int size = tables.size();
			for (int j = 0; j < size; ++j)
			{
				Object obj = ((Hashtable)tables.elementAt(j)).get(name);
				// Only Vector values are followed; a key naming a plain value ends the path just
				// like a missing key.
				if ((obj != null) && (obj instanceof Vector)) {
					Vector vector = (Vector)obj;
					int vectorSize = vector.size();
					for (int k = 0; k < vectorSize; ++k) {
						next.addElement(vector.elementAt(k));
					}
				}
			}
			// When a key matches nothing the result is emptied in place; on the first key this
			// empties the vector the caller passed in.
			if (next.size() == 0) {
				tables.setSize(0);
				break;
			}
			tables = next;
		}
		return tables;
	}

	/**
	 * プロパティ値取得
	 */
	public String getProperty(Vector sections, int index, String name)
	{
		return this.getProperty(sections, index, name, "");
	}

	/**
	 * プロパティ値取得
	 */
	public String getProperty(Vector sections, int index, String name, String default_value)
	{
		// index selects one of the occurrences returned by getSection and must be below its size;
		// a key that names a subsection counts as absent and yields the default.
		Object obj = ((Hashtable)sections.elementAt(index)).get(name);
		if ((obj != null) && !(obj instanceof Vector)) {
			return obj.toString();
		}
		return default_value;
	}

	/**
	 * プロパティ値取得
	 */
	public String getProperty(String section, int index, String name)
	{
		return this.getProperty(section, index, name, "");
	}

	/**
	 * プロパティ値取得
	 */
	public String getProperty(String section, int index, String name, String default_value)
	{
		return getProperty(getSection(section), index, name, default_value);
	}

	/**
	 * ロード
	 */
	public void load(String fileName) throws IOException
	{
		load(fileName, null);
	}

	public void load(String fileName, String encoding) throws IOException
	{
		load(new FileLocator(fileName), encoding);
	}

	/**
	 * ロード
	 */
	public void load(FileLocator locator) throws IOException
	{
		load(locator, null);
	}

	public void load(FileLocator locator, String encoding) throws IOException
	{
		// A non-null encoding becomes the stored encoding for later loads and stores; null keeps
		// the stored one or the platform default.
		if (encoding != null)
			setCharacterEncoding(encoding);
		encoding = getCharacterEncoding();

		fileName = locator.toString();
		BufferedReader reader = locator.getBufferedReader(IOENCODING);
		try {
			load(reader, encoding);
		} finally {
			// The reader is closed even when parsing fails.
			reader.close();
		}
	}

	/**
	 * ストア
	 */
	public void store(String fileName) throws IOException
	{
		store(fileName, null);
	}

	public void store(String fileName, String encoding) throws IOException
	{
		store(new jp.co.cybelio.io.FileLocator(fileName), encoding);
	}

	/**
	 * ストア
	 */
	public void store(jp.co.cybelio.io.FileLocator locator) throws IOException
	{
		store(locator, null);
	}

	public void store(jp.co.cybelio.io.FileLocator locator, String encoding) throws IOException
	{
		// Same encoding rule as load, but here the writer encodes output directly, with no byte
		// round trip.
		if (encoding != null)
			setCharacterEncoding(encoding);
		encoding = getCharacterEncoding();

		fileName = locator.toString();
		PrintWriter writer = locator.getPrintWriter(encoding);
		try {
			store(writer);
		} finally {
			writer.close();
		}
	}

	/**
	 * ロード（下層）
	 */
	private synchronized void load(BufferedReader reader, String encoding) throws IOException
	{
		Vector vector = new Vector();

		String line;
		while ((line = reader.readLine()) != null)
		{
			// Lines are trimmed first, so blank lines and indented comment lines are skipped too.
			line = line.trim();
			if (line.length() <= 0)
				continue;

			if (COMMENTS.indexOf(line.charAt(0)) >= 0)
				continue;

			// Tokens from all lines go into one list, so a bracketed list may continue over
			// several lines.
			StringTokenizer tokens = new StringTokenizer(line, SEPARATORS, true);
			while (tokens.hasMoreTokens())
			{
				String name = tokens.nextToken().trim();
				if (name.length() > 0)
				{
					try {
						// Turns the token back into its original bytes via ISO-8859-1 and decodes
						// them with the chosen encoding; a token that fails is printed and left
						// out.
						vector.addElement(new String(name.getBytes(IOENCODING), encoding));
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}

		String[] tokens = new String[vector.size()];
		vector.copyInto(tokens);

		try {
			// Existing sections are cleared only after parsing succeeds, so a parse failure keeps
			// the old content and is reported to the caller.
			Hashtable parsed = parse(tokens, 0);
			sections.clear();
			sections = parsed;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.toString());
		}
	}

	/**
	 * At top level expects name, "=", then a bracketed list, repeated until the tokens run out; a
	 * wrong token throws, and running past the end throws ArrayIndexOutOfBoundsException, both
	 * wrapped into IOException by load.
	 */
	private Hashtable parse(String[] tokens, int i) throws Exception
	{
		TextHashtable hash = new TextHashtable();
		while(i < tokens.length)
		{
			String name = tokens[i++];
			if (!tokens[i++].equals(EQ))
				throw new Exception("=");
			i = getNameValuePair(hash, name, tokens, i);
		}
		return hash;
	}

	/**
	 * Appends a new hashtable to sectionName's vector in parent, creating the vector on first use,
	 * so a repeated name adds another occurrence instead of replacing the first. It reads "(name =
	 * value)" groups while the next token is "("; a value of "(" recurses with i - 1 so the nested
	 * call starts at that bracket. For "X = (A = 1)(B = (C = 2))" X gets one table holding A="1"
	 * and a B table holding C="2". Returns the index just after the last ")".
	 */
	private int getNameValuePair(Hashtable parent, String sectionName, String[] tokens, int i) throws Exception
	{
		Vector vector;
		Object obj = parent.get(sectionName);
		if (obj == null) {
			vector = new Vector();
			parent.put(sectionName, vector);
		} else {
			vector = (Vector)obj;
		}

		Hashtable hash = new TextHashtable();
		vector.addElement(hash);

		for (;;) {
			if (!tokens[i++].equals(LB))
				throw new Exception(LB);

			String name = tokens[i++];
			if (!tokens[i++].equals(EQ))
				throw new Exception(EQ);

			String value = tokens[i++];
			if (value.equals(LB))
			{
				i = getNameValuePair(hash, name, tokens, i -1);
			}
			else
			{
				// A repeated leaf key within one occurrence replaces the earlier value.
				hash.put(name, value);
			}
			if (!(tokens[i++].equals(RB)))
				throw new Exception(RB);

			// Stops before any token other than "(", leaving the caller at the enclosing ")" or
			// the next top-level name.
			if ((i >= tokens.length) || (!(tokens[i].equals(LB))))
				break;
		}

		return i;
	}

	/**
	 * ストア（下層）
	 */
	public void store(PrintWriter writer) throws IOException
	{
		// Flushing makes the output reach the stream even when the caller keeps the writer open.
		store(writer, sections, "");
		writer.flush();
	}

	/**
	 * Top-level sections are written as "name =" without brackets, nested sections as "(name ="
	 * ... ")" and leaves as "(key = value)", indented two spaces per level in hashtable order;
	 * each occurrence of a repeated section is written separately, in the syntax load accepts.
	 */
	private synchronized void store(PrintWriter writer, Hashtable table, String indent)
	{
		Enumeration nameEnum = table.keys();
		while (nameEnum.hasMoreElements())
		{
			Object key = nameEnum.nextElement();
			Object obj = table.get(key);
			if (obj instanceof Vector)
			{
				Vector vector = (Vector)obj;
				int size = vector.size();
				for (int i = 0; i < size; ++i)
				{
					if (indent.length() == 0)
					{
						writer.println(key +" " +EQ);
						store(writer, (Hashtable)vector.elementAt(i), indent +"  ");
					}
					else
					{
						writer.println(indent +LB +key +" " +EQ);
						store(writer, (Hashtable)vector.elementAt(i), indent +"  ");
						writer.println(indent +RB);
					}
				}
				continue;
			}
			writer.println(indent +LB +key +" " +EQ +" " +obj +RB);
		}
	}


	/************************************************************************/
	/* テスト                                                               */
	/************************************************************************/
	public static void main(String[] args)
	{
		try {
			OraProfile ora = new OraProfile();
			// Test harness: loads a sample file, prints HOST and PORT of the TCP addresses and SID
			// and SERVICE_NAME for one alias, then waits for a key.
			ora.load("tnsnames.ora2");

			String connectStr = "Pro2400ab-ds.world";
			String host1 = "DESCRIPTION/ADDRESS_LIST/ADDRESS";
			String host2 = "DESCRIPTION/CONNECT_DATA";

			Vector host1Vt = ora.getSection(connectStr +KEY_SEPARATOR +host1);
			Vector host2Vt = ora.getSection(connectStr.toLowerCase() +KEY_SEPARATOR +host2);

			int count = host1Vt.size();
			for (int i = 0; i < count; ++i)
			{
				String protocol = ora.getProperty(host1Vt, i, "PROTOCOL");
				if (protocol.equalsIgnoreCase("TCP"))
				{
					System.out.println("[" +i +"] " +"HOST         = " + ora.getProperty(host1Vt, i, "HOST"));
					System.out.println("[" +i +"] " +"PORT         = " + ora.getProperty(host1Vt, i, "PORT"));
				}
			}

			count = host2Vt.size();
			for (int i = 0; i < count; ++i)
			{
				System.out.println("[" +i +"] " +"SID          = " + ora.getProperty(host2Vt, i, "SID"));
				System.out.println("[" +i +"] " +"SERVICE_NAME = " + ora.getProperty(host2Vt, i, "SERVICE_NAME"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Pending input is drained so the final read blocks for a fresh keypress.
			while (System.in.available() > 0) {
				System.in.read();
			}
			System.in.read();
		} catch (Exception e) {}
	}
}
