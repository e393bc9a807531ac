/*
 * Replaces chosen characters using a table of hex code pairs that the constructor parses once, and
 * can then encode or decode with one charset. convert, convertProperties and getBytes apply the
 * table, while the getString methods only decode. When no pair parses, mappings stays null and
 * every conversion returns its input unchanged.
 */
package jp.co.cybelio.util;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * Unicode の文字と、所定のエンコーディングの変換へのマップを提供します。
 *
 */
public class UnicodeConverter
{
    /** CVSレビジョン */
    public static final String cvsid = "$Revision: 5.0 $" ;

    private String encoding = new InputStreamReader(new ByteArrayInputStream(new byte[0])).getEncoding();
    /**
     * Element 1 holds each pair's left-hand code as a char, and element 0 holds its right-hand
     * code at the same index. A char found at index i of element 1 becomes the char at index i of
     * element 0.
     */
    private String mappings[] = null ;

	/**
	 * 16進変換した文字列でマッピングを指定するコンストラクタ。
	 * @param m エンコーディングのコード:Unicodeの組を１対とするカンマ区切りの文字列。
	 *          例）Unicode FF5E（ON）に、同S-JISコード0x8160（転）を与えるには、
	 *             8160:FF5E と指定する
	 */
    public UnicodeConverter( String m )
    {
        this( m, null ) ;
    }
	
	/**
	 * エンコード名と、16進変換した文字列でマッピングを指定するコンストラクタ。
	 * @param m エンコーディングのコード:Unicodeの組を１対とするカンマ区切りの文字列。
	 *          例）Unicode FF5E（ON）に、同S-JISコード0x8160（転）を与えるには、
	 *             8160:FF5E と指定する
	 * @param enc エンコーディング
	 */
    public UnicodeConverter( String m, String enc )
    {
        if ( enc != null && enc.length() > 0 )
            encoding = enc ;

        StringBuilder invals = new StringBuilder();
        StringBuilder outvals = new StringBuilder();
        StringTokenizer toks = new StringTokenizer( m, "," ) ;
        while ( toks.hasMoreTokens() )
        {
            String t = toks.nextToken();
            int cp = t.indexOf(':') ;
            // Tokens with no colon, or with a colon at either end, are skipped, and so are pairs
            // with a side that is not hex. Both sides are parsed before either is appended, so the
            // two builders stay the same length. A value over FFFF keeps only its low 16 bits, so
            // 10041 gives 0041.
            if ( cp > 0 && cp < t.length()-1 )
            {
                // Valid token exists.
                String vs = t.substring(0, cp);
                String ds = t.substring(cp+1);
                try
                {
                    // 文字の取出し
                    int tmp = Integer.parseInt(ds, 16);
                    char vchar = (char)tmp;
                    tmp = Integer.parseInt(vs, 16);
                    char dchar = (char)tmp;
                    // For 8160:FF5E, U+FF5E goes to outvals and U+8160 goes to invals, so convert
                    // later turns U+8160 into U+FF5E.
                    outvals.append(vchar);
                    invals.append(dchar);
                }
                catch (Exception ignoreEx)
                {
                    // ignore
                }
            }
        }
        if (invals.length() > 0) {
        	mappings = new String[]{outvals.toString(), invals.toString()};
        }
    }

	/**
	 * 入力文字列をマッピング後の出力文字列に変換するメソッド。
	 * @param m 入力文字列
	 * @return 出力文字列
	 */
    public String convert(String m){
    	if (m != null && mappings != null) {
	    	char[] chars = null;
	    	int size = m.length();
	    	for (int i=0; i < size; i++) {
	    		char c = m.charAt(i);
	    		// indexOf finds the first matching pair, so when two pairs share a left-hand code
	    		// the earlier one wins.
	    		int pos = mappings[1].indexOf(c);
	    		if (pos >= 0) {
	    			// The array is copied only on the first hit, so when nothing matches the same
	    			// String instance is returned; null input comes back as null.
	    			if (chars == null) {
	    				chars = m.toCharArray();
	    			}
	    			chars[i] = mappings[0].charAt(pos);
	    		}
	    	}
	    	if (chars != null) {
	    		m = new String(chars);
	    	}
    	}
    	return m;
    }

	/**
	 * プロパティの文字列のキーと値をマッピング後の文字列に置き換えるメソッド。
	 * @param prop 対象プロパティ
	 */
    public void convertProperties(java.util.Properties prop)
    {
        if (mappings == null) return;
        java.util.Properties conv = new java.util.Properties();
        // Converted entries wait in conv until the loop ends, because putting into prop during
        // iteration would break its entry-set iterator; removal goes through the iterator for the
        // same reason. Keys that are not Strings stay in place. If two keys convert to the same
        // string, the entry iterated later wins.
        for (java.util.Iterator<java.util.Map.Entry<Object, Object>> it = prop.entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry<Object, Object> e = it.next();
            if (e.getKey() instanceof String) {
                it.remove();
                conv.put(convert((String)e.getKey()), e.getValue() instanceof String ? convert((String)e.getValue()) : e.getValue());
            }
        }
        prop.putAll(conv);
    }
    
	/**
	 * 文字列をbyte配列に変換する
	 * @param m 対象文字列
	 * @return 指定の文字列をbyte配列で表現したもの
	 * @throws UnsupportedEncodingException エンコードが不正な場合
	 */
    public byte[] getBytes(String m) throws UnsupportedEncodingException
    {
        return convert(m).getBytes(encoding);
    }
    
	/**
	 * byte配列を文字列表現に変換する
	 * @param chs 対象byte配列
	 * @return byte配列から作りだした文字列
	 * @throws UnsupportedEncodingException エンコードが不正な場合
	 */
    public String getString( byte[] chs ) throws UnsupportedEncodingException
    {
        return getString(chs, 0, chs.length);
    }
    
	/**
	 * byte配列を文字列表現に変換する
	 * @param chs 対象byte配列
	 * @param off 配列オフセット
	 * @param len 変換長
	 * @return byte配列から作りだした文字列
	 * @throws UnsupportedEncodingException エンコードが不正な場合
	 */
    public String getString( byte[] chs, int off, int len ) throws UnsupportedEncodingException
    {
        // Decodes only, so it does not undo the mapping that getBytes applied.
        return new String(chs, off, len, encoding);
    }

}
