/*
 * Keeps key=value settings that are read from and written to text files in a chosen character
 * encoding, stored in the inherited java.util.Properties table. Every load and store goes through
 * a FileLocator and then a private line reader or writer. An encoding passed to any load or store
 * stays in the instance, and later calls that pass null reuse it. The name of the last file loaded
 * or stored becomes the toString value. The typed getProperty overloads all go through the
 * quote-stripping string lookup, and the section overloads only build a 'section.key' name.
 */
package jp.co.cybelio.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.io.CharacterEncoding;
import jp.co.cybelio.io.FileLocator;

/**
 * 「キー＝値」形式のプロパティファイルを、指定した文字エンコーディングで読み書きするPropertiesです。
 * <p>
 * java.util.Propertiesのエンコーディング変換機能は使用せず、
 * 独自に行単位でキーと値を解析します。
 * 行頭が「#」または「!」の行はコメントとして扱います。
 */
public class FileProperties extends Properties {

    /**
     * 再変換を行うかどうかを示します。（未使用）
     */
    private static final boolean RECONVERT = false;

    /**
     * Properties標準のI/Oエンコーディングです。（未使用）
     *
     * @see #RECONVERT
     */
    private static final String IOENCODING = "8859_1";

    /**
     * クオート文字を定義します。（"値"形式）
     */
    private static final String QUOTECHARS = "\"\'";

    /**
     * プロパティーデータ行頭コメントの定義文字を定義します。
     */
    private static final String COMMENTS = "#!";

    /**
     * プロパティーデータのセパレータ文字を定義します。
     */
    private static final char SEPARATOR = '=';

    /**
     * ファイル名を保持します。
     */
    private String fileName = "";

    /**
     * 文字エンコーディングの名前を保持します。
     */
    private String encoding = null;

    /**
     * Starts with no entries, an empty file name and no encoding; the encoding is chosen on the
     * first call to getCharacterEncoding.
     */
    public FileProperties() {
    }

    /**
     * Keys missing here are looked up in defaults by the inherited lookup that getProperty(String)
     * uses; store writes only this instance's own entries, never those of defaults.
     */
    public FileProperties(Properties defaults) {
        super(defaults);
    }

    /**
     * ファイル名を返します。
     */
    public String toString() {
        // Empty until a load or store has run; then it is the locator's text for the last file
        // used, even if that read or write failed.
        return this.fileName;
    }

    /**
     * 現在の文字エンコーディング名を取得します。
     * 未設定の場合はデフォルトのエンコーディング名を設定して返します。
     */
    public String getCharacterEncoding() {
        // Filled lazily and then kept, so if the default changes later, this instance does not
        // follow it.
        if (this.encoding == null) {
            this.encoding = CharacterEncoding.getDefaultEncodingName();
        }
        return this.encoding;
    }

    /**
     * 文字エンコーディングを設定します。
     */
    public void setCharacterEncoding(String encoding)
            throws java.io.UnsupportedEncodingException {
        // The name is made canonical before it is kept, so the equality check in
        // changeCharacterEncoding compares canonical names; if the conversion throws, the current
        // encoding stays as it was.
        this.encoding = CharacterEncoding.getCanonicalEncodingName(encoding);
    }

    /**
     * 文字エンコーディングを変更します。
     * 保持しているキーと値を、現在のエンコーディングのバイト列から新しいエンコーディングで解釈し直します。
     */
    public void changeCharacterEncoding(String encoding)
            throws java.io.UnsupportedEncodingException {
        String encodingJava = CharacterEncoding.getCanonicalEncodingName(encoding);
        String encodingMap = getCharacterEncoding();
        // A Unicode target, or the encoding already in use, ends the call at once and leaves the
        // entries and the stored encoding untouched.
        if (CharacterEncoding.isUnicodeEncoding(encodingJava) ||
                encodingJava.equals(encodingMap))
            return;

        // Converted pairs are collected in a separate table so that this table is not changed
        // while its keys are being enumerated.
        Properties oldMap = new Properties();
        for (Enumeration<?> e = this.keys(); e.hasMoreElements();) {
            String key = String.valueOf(e.nextElement());
            String value = String.valueOf(super.get(key));

            try {
                // Turns the string back into bytes with the current encoding and decodes those
                // bytes with the new one; if either step throws, the stack trace is printed and
                // the unconverted key is kept.
                key = new String(key.getBytes(encodingMap), encodingJava);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                value = new String(value.getBytes(encodingMap), encodingJava);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // If two keys convert to the same string, the one later in enumeration order replaces
            // the earlier one, so the entry count can shrink.
            oldMap.put(key, value);
        }

        // 変換後の内容で置き換えます
        this.clear();
        // Runs after clear(), so keys whose spelling changed do not also remain under the old
        // spelling.
        for (Enumeration<?> e = oldMap.keys(); e.hasMoreElements();) {
        	String key = String.valueOf(e.nextElement());
            String value = String.valueOf(oldMap.get(key));
            this.put(key, value);
        }

        // 変換は成功したので文字エンコーディングを変更します
        this.encoding = encodingJava;
    }

    public static FileProperties getInstance(String fileName)
            throws java.io.IOException {
        return FileProperties.getInstance(fileName, null);
    }

    /**
     * 指定されたファイルからプロパティをロードした新しいFilePropertiesを生成します。
     */
    public static FileProperties getInstance(String fileName, String encoding)
            throws java.io.IOException {
        return FileProperties.getInstance(new FileLocator(fileName), encoding);
    }

    /**
     * jp.co.cybelio.io.FileLocatorオブジェクトからプロパティをロードした新しいFilePropertiesを生成します。
     * 文字エンコーディングはデフォルトのエンコーディングを使用します。
     */
    public static FileProperties getInstance(FileLocator fl)
            throws java.io.IOException {
        return FileProperties.getInstance(fl, null);
    }

    /**
     * jp.co.cybelio.io.FileLocatorオブジェクトからプロパティをロードした新しいFilePropertiesを生成します。
     *
     * @param fl
     *            ファイルのロケータ
     * @param encoding
     *            ファイルのエンコーディング
     * @return ロードしたプロパティ
     * @exception java.io.UnsupportedEncodingException
     *                指定エンコーディングがサポートされていない場合
     * @exception IOException
     *                ファイルがオープンできない場合
     */
    public static FileProperties getInstance(FileLocator fl, String encoding)
            throws java.io.IOException {
        FileProperties properties = new FileProperties();
        // The encoding given here, if any, stays set on the returned instance for later store
        // calls.
        properties.load(fl, encoding);
        return properties;
    }

    /**
     * 指定されたファイルからプロパティをロードします。
     * 文字エンコーディングは現在の設定を使用します。
     *
     * @param fileName
     *            ファイル名
     * @exception IOException
     *                ファイルが開けなかった場合
     */
    public void load(String fileName) throws java.io.IOException {
    	this.load(fileName, null);
    }

    /**
     * ファイルからプロパティをロードします。
     * 文字エンコーディングを指定しなかった場合は現在の設定を使用します。
     */
    public void load(String fileName, String encoding) throws java.io.IOException {
        FileLocator fl = new FileLocator(fileName);
        this.load(fl, encoding);
    }

    /**
     * jp.co.cybelio.io.FileLocatorオブジェクトからプロパティをロードします。
     * 文字エンコーディングは現在の設定を使用します。
     */
    public void load(FileLocator fl) throws java.io.IOException {
        this.load(fl, null);
    }

    /**
     * jp.co.cybelio.io.FileLocatorオブジェクトからプロパティをロードします。
     * 文字エンコーディングを指定しなかった場合は現在の設定を使用します。
     */
    public void load(FileLocator fl, String encoding) throws java.io.IOException {

        // A non-null encoding is stored before reading, so a following store that passes no
        // encoding writes in the same one.
        if (encoding != null) {
            this.setCharacterEncoding(encoding);
        }
        encoding = this.getCharacterEncoding();
        // Recorded before the reader is opened, so toString names this file even when opening it
        // fails.
        this.fileName = fl.toString();

        BufferedReader br = fl.getBufferedReader(encoding);
        // The finally block closes the reader whether parsing finishes or throws.
        try {
            this.load(br, encoding);
        } finally {
            br.close();
        }
    }

    /**
     * BufferedReaderからデータをロードします。各行を「キー＝値」として解析し、
     * キーと値がともに空でない行だけを登録します。
     * ＊属性値での改行展開は考えていません。
     */
    private synchronized void load(BufferedReader br, String encoding) throws java.io.IOException {
    	String line;

        while ((line = br.readLine()) != null) {
        	// The whole line is trimmed first, so an indented '#' line still counts as a comment.
        	line = line.trim();

            // Blank lines, and lines whose first character is '#' or '!', are skipped.
            if (line.length() > 0 && COMMENTS.indexOf(line.charAt(0)) < 0) {
            	// Only the first '=' splits the line, so 'a = b=c' gives key 'a' and value 'b=c';
            	// a line with no '=' is ignored.
            	int seppos = line.indexOf(SEPARATOR);
                if (seppos >= 0) {
                    try {
                        String key = line.substring(0, seppos).trim();
                        String value = line.substring(seppos + 1).trim();
                        // An empty key or value adds nothing, so 'name=' leaves any earlier value
                        // for name in place; if a key repeats, its last line wins, and entries
                        // loaded before are not cleared.
                        if (key.length() > 0 && value.length() > 0) {
                            this.put(key, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 単純なStreamからLoadする場合, Propertiesをオーバライドして行う。
     */
    public void load(InputStream inStream)
            throws IOException {
        // The reader decodes with the instance encoding; the encoding argument is passed along
        // but the line parser does not use it.
        BufferedReader br = new BufferedReader(new InputStreamReader(inStream, this.getCharacterEncoding()));
        this.load(br, this.getCharacterEncoding());
    }

    /**
     * ファイルにプロパティを格納します。
     *
     * @param fileName
     *            ファイル名
     * @param header
     *            先頭に出力するコメント
     */
    public void store(String fileName, String header) throws java.io.IOException {
        // Passing null keeps the instance's current encoding.
        this.store(fileName, header, null);
    }

    /**
     * ファイルにプロパティを格納します。
     *
     * @param fileName
     *            ファイル名
     * @param header
     *            先頭に出力するコメント
     * @param encoding
     *            文字エンコーディング
     */
    public void store(String fileName, String header, String encoding)
            throws java.io.IOException {
        this.store(new FileLocator(fileName), header, encoding);
    }

    /**
     * ファイルにプロパティを格納します。
     */
    public void store(FileLocator fl, String header) throws java.io.IOException {
        this.store(fl, header, null);
    }

    /**
     * ファイルにプロパティを格納します。
     */
    public void store(FileLocator fl, String header, String encoding)
            throws java.io.IOException {
        // As in load, a given encoding is kept in the instance, and the file name is recorded
        // before the writer is opened.
        if (encoding != null) {
            this.setCharacterEncoding(encoding);
        }
        encoding = this.getCharacterEncoding();
        this.fileName = fl.toString();

        PrintWriter pw = fl.getPrintWriter(encoding);
        try {
            this.store(pw, header);
        } finally {
            // The writer is closed even when writing fails, and closing also flushes anything
            // still buffered.
            pw.close();
        }
    }

    /**
     * Writerにプロパティを格納します。先頭にコメントと日時を出力し、値が空でないものだけを出力します。
     */
    private synchronized void store(PrintWriter pw,
            String header) throws java.io.IOException {
        // Both the header and the timestamp line start with the first comment character, '#', so
        // load skips them when the file is read back.
        char where = COMMENTS.charAt(0);

        if (header != null) {
            pw.println(where + header);
        }
        Date date = new Date();
        // A new timestamp is written on every store, so two stores of the same entries differ in
        // this line.
        pw.println(where + date.toString());

        Enumeration<?> e = this.keys();
        while (e.hasMoreElements()) {
            // Every key and value must be a String; otherwise these casts throw ClassCastException
            // after some lines are already written.
            String key = (String) e.nextElement();
            String valu
                    = (String) this.get(key);
            // Empty values are left out, because load would ignore them anyway; entries come out
            // in hash-table order, not in the order they were read.
            if (valu != null && valu.length() > 0) {
                // Nothing is escaped or quoted: a value such as 'b=c' reads back intact because
                // load splits at the first '=', but a key that contains '=' does not read back the
                // same.
                pw.println(key + SEPARATOR + valu);
            }
        }
        pw.flush();
    }

    /**
     * ストリームにプロパティを格納します。発生した例外は無視します。
     */
    public void save(OutputStream out, String header) {
        try {
            // This path writes with OutputStreamWriter's platform default charset, not the
            // instance encoding; it swallows every exception and flushes the stream without
            // closing it.
            this.store(new PrintWriter(new OutputStreamWriter(out)), header);
        } catch (Exception e) {
        }
    }

    /**
     * キーに対応する値を取得します。 値が同じクオート文字で囲まれている場合はクオートを取り除きます。
     * 
     * @param key
     *            propertyのkeyを指定しています。
     * @return 指定されたキーのプロパティ、キーが見つからない場合null
     * @see FileProperties#setProperty(java.lang.String, java.lang.String)
     */
    public String getProperty(String key) {
        // The inherited lookup also falls back to the defaults table given to the constructor.
        String valu = super.getProperty(key);
        if (valu != null) {
            int length = valu.length();
            if (length >= 2) {
                char first = valu.charAt(0);
                // Removes a quote pair only when the same quote character is at both ends: "abc"
                // gives abc, 'x' gives x and "" gives the empty string, while "abc' or a single "
                // comes back unchanged.
                if (first == valu.charAt(length - 1) && QUOTECHARS.indexOf(first) >= 0) {
                    valu = valu.substring(1, length - 1);
                }
            }
        }
        return valu;
    }

    /**
     * キーに対応するプロパティを取得します。 キーが見つからない場合、デフォルトのプロパティ値を返します。
     *
     * @param key
     *            propertyのkeyを指定しています。
     * @param def
     *            defaultのstring.
     * @return 指定されたキーのプロパティ、キーが見つからない場合def
     * @see FileProperties#setProperty(java.lang.String,
     *      java.lang.String)
     */
    public String getProperty(String key, String def) {
    	String val = this.getProperty(key);
        // Only a missing key yields def; an empty value, which can come from put or from quote
        // stripping, is returned as it is.
        return (val != null) ? val : def;
    }

    /**
     * キーに対応する値を区切り文字で分割したトークンを取得します。 値が見つからないか空の場合、デフォルト値を返します。
     *
     * @param key
     *            propertyのkeyを指定しています。
     * @param def
     *            default値.
     * @param delim
     *            区切り文字.
     * @return 指定されたキーのトークン、値が見つからないか空の場合def
     * @see FileProperties#setProperty(java.lang.String,
     *      java.lang.String)
     */
    public String[] getProperty(String key, String[] def, String delim) {
    	String[] result = def;
    	// A missing key and an empty value both arrive here as an empty string, so both return def
    	// itself, the same array.
    	String val = this.getProperty(key, "");
        if (val.length() > 0) {
            // Each character of delim is a separator, and empty tokens are skipped: 'a,,b' with
            // ',' gives [a, b], while ',,' gives an empty array, not def.
            StringTokenizer st = new StringTokenizer(val, delim);
            Vector<String> tokens = new Vector<String>();
            while (st.hasMoreTokens()) {
                tokens.addElement(st.nextToken());
            }
            result = new String[tokens.size()];
            tokens.copyInto(result);
        }
        return result;
    }

    /**
     * キーに対応するint値を取得します。 値が見つからないか変換できない場合、デフォルト値を返します。
     *
     * @param key
     *            propertyのkeyを指定しています。
     * @param def
     *            default value.
     * @return 指定されたキーの値、取得できない場合def
     * @see FileProperties#setProperty(java.lang.String, java.lang.String)
     */
    public int getProperty(String key, int def) {
        int result = def;
        try {
        	// Any parse failure, such as ' 12' with spaces (possible inside quotes) or '0x10', is
        	// swallowed and def is returned.
        	String val = this.getProperty(key, "");
            if (val.length() > 0) {
                result = Integer.parseInt(val);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * キーに対応するboolean値を取得します。 値が見つからないか変換できない場合、デフォルト値を返します。
     *
     * @param key
     *            propertyのkeyを指定しています。
     * @param def
     *            default value.
     * @return 指定されたキーの値、取得できない場合def
     * @see FileProperties#setProperty(java.lang.String, java.lang.String)
     */
    public boolean getProperty(String key, boolean def) {
    	boolean result = def;
        try {
        	String val = this.getProperty(key, "");
            if (val.length() > 0) {
                // Boolean.valueOf accepts only 'true', in any letter case; any other non-empty
                // text, such as 'yes' or '1', gives false, not def.
                result = Boolean.valueOf(val).booleanValue();
            }
        } catch (Exception e) {
        	result = def;
        }
        return result;
    }

    /**
     * 「section.key」に対応するトークンを取得します。 値が見つからないか空の場合、デフォルト値を返します。
     *
     * @param section
     *            sectionを指定しています。
     * @param key
     *            propertyのkeyを指定しています。
     * @param def defaultの値.
     * @param delim 区切り文字.
     * @return 指定されたキーのトークン、値が見つからないか空の場合def
     * @see FileProperties#setProperty(java.lang.String, java.lang.String)
     */
    public String[] getProperty(String section, String key, String[] def, String delim) {
        // The key is the section, a dot and the key, so section 'db' and key 'port' look up
        // 'db.port'; the other section overloads build it the same way.
        return this.getProperty(section + '.' + key, def, delim);
    }

    /**
     * 「section.key」に対応するプロパティを取得します。 キーが見つからない場合、デフォルトのプロパティ値を返します。
     *
     * @param section
     *            sectionを指定しています。
     * @param key
     *            propertyのkeyを指定しています。
     * @param def
     *            defaultのstring.
     * @return 指定されたキーのプロパティ、キーが見つからない場合def
     * @see FileProperties#setProperty(java.lang.String, java.lang.String)
     */
    public String getProperty(String section, String key, String def) {
        return this.getProperty(section + '.' + key, def);
    }

    /**
     * 「section.key」に対応するプロパティを取得します。 キーが見つからない場合、デフォルトの値を返します。
     *
     * @param section
     *            sectionを指定しています。
     * @param key
     *            propertyのkeyを指定しています。
     * @param def
     *            defaultの値.
     * @return 指定されたキーのプロパティ、キーが見つからない場合 defの値
     * @see FileProperties#setProperty(java.lang.String, java.lang.String)
     */
    public int getProperty(String section, String key, int def) {
        return this.getProperty(section + '.' + key, def);
    }

    /**
     * 「section.key」に対応するプロパティを取得します。 キーが見つからない場合、デフォルトの値を返します。
     *
     * @param section
     *            sectionを指定しています。
     * @param key
     *            Propertiesのキーを指定しています。
     * @param def
     *            defaultの値.
     * @return 指定されたキーのプロパティ、キーが見つからない場合 defの値
     * @see FileProperties#setProperty(java.lang.String, java.lang.String)
     */
    public boolean getProperty(String section, String key, boolean def) {
        return this.getProperty(section + '.' + key, def);
    }

    /**
     * 「section.key」をキーとして値をセットします。
     *
     * @param section
     *            sectionを指定しています。
     * @param key
     *            propertyのkeyを指定しています。
     * @param valu
     *            指定されたキーのプロパティ値(valu)。
     * @return 指定されたキーの以前の値、存在しなかった場合null
     * @see FileProperties#getProperty(java.lang.String,
     *      java.lang.String)
     *
     */
    public Object setProperty(String section, String key, String valu) {
        // The value is stored as given, with no trimming or quotes, and the previous value or null
        // is returned; a null value makes the underlying Hashtable throw NullPointerException.
        return this.put(section + '.' + key, valu);
    }
}
