/*
 * Wraps a string so that equality, hashing, ordering, prefix and suffix tests and searches ignore
 * case. The original text is kept for output and for derived copies. An upper-cased copy, made
 * once in the constructor, drives the comparisons and searches. Arguments typed Object are turned
 * into strings with toString, so a Text, a String or any other object can be compared or searched
 * for.
 */
package jp.co.cybelio.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 大文字小文字を区別せずに比較・検索する文字列クラス。
 *
 * $Revision: 8.0 $
 */
public class Text implements Serializable {

    // リビジョンコメント用文字列
    public static final String
	    cvsid = "$Revision: 8.0 $";


    private String value;
    /**
     * Upper-cased with the default locale. equals, hashCode and compareTo all read this copy, and
     * index results from the search methods are positions in it.
     */
    private String __value; // 比較用文字列

    public Text() {
	this("");
    }

    public Text(Object value) {
	// 予防策：文字列か否かに関わらず呼び出せるように
	value = value.toString();

	// Any object is accepted through its toString, and null throws NullPointerException at that
	// call.
	this.value  = (String)value;
	this.__value = ((String)value).toUpperCase();
    }

    /**
     * Bytes are decoded with the platform default charset.
     */
    public Text(byte b[]) {
	this(new String(b));
    }

    public Text(byte b[], int offset, int len) {
	this(new String(b, offset, len));
    }

    public Text(byte b[], int offset, int len, Object encoding) throws UnsupportedEncodingException {
	// 予防策：文字列か否かに関わらず呼び出せるように
	this(new String(b, offset, len, encoding.toString()));
    }

    public Text(byte b[], Object encoding) throws UnsupportedEncodingException {
	// 予防策：文字列か否かに関わらず呼び出せるように
	this(new String(b, encoding.toString()));
    }

    public Text(char value[]) {
	this(new String(value));
    }

    public Text(char value[], int offset, int count) {
	this(new String(value, offset, count));
    }

    public char charAt(int index) {
	return value.charAt(index);
    }

    public Text concat(Object str) {
	// 予防策：文字列か否かに関わらず呼び出せるように
	str = str.toString();

	return new Text(value.concat((String )str));
    }

    public static Text copyValueOf(char data[]) {
	return copyValueOf(data, 0, data.length);
    }

    public static Text copyValueOf(char data[], int offset, int count) {
	return new Text(String.copyValueOf(data, offset, count));
    }

    public byte[] getBytes() {
	return value.getBytes();
    }

    public byte[] getBytes(Object charsetname) throws UnsupportedEncodingException {
	// 予防策：文字列か否かに関わらず呼び出せるように
	charsetname = charsetname.toString();

	return value.getBytes((String )charsetname);
    }

    public void getChars(int srcBegin, int srcEnd, char dst[], int dstBegin) {
	value.getChars(srcBegin, srcEnd, dst, dstBegin);
    }

    public Text intern() {
	return new Text(value.intern());
    }

    public int length() {
	return value.length();
    }

    public Text substring(int beginIndex) {
	return substring(beginIndex, length());
    }

    public Text substring(int beginIndex, int endIndex) {
	return new Text(value.substring(beginIndex, endIndex));
    }

    public char[] toCharArray() {
	return value.toCharArray();
    }

    public Text toLowerCase() {
	return new Text(value.toLowerCase());
    }

    public Text toLowerCase(Locale locale) {
	return new Text(value.toLowerCase(locale));
    }

    public Text toUpperCase() {
	// Reuses the stored upper-cased copy instead of upper-casing again.
	return new Text(__value);
    }

    public Text toUpperCase(Locale locale) {
	return new Text(value.toUpperCase(locale));
    }

    public Text trim() {
	return new Text(value.trim());
    }

    public static Text valueOf(boolean b) {
	return new Text(String.valueOf(b));
    }

    public static Text valueOf(char c) {
	return new Text(String.valueOf(c));
    }

    public static Text valueOf(char data[]) {
	return new Text(String.valueOf(data));
    }

    public static Text valueOf(char data[], int offset, int count) {
	return new Text(String.valueOf(data, offset, count));
    }

    public static Text valueOf(double d) {
	return new Text(String.valueOf(d));
    }

    public static Text valueOf(float f) {
	return new Text(String.valueOf(f));
    }

    public static Text valueOf(int i) {
	return new Text(String.valueOf(i));
    }

    public static Text valueOf(long l) {
	return new Text(String.valueOf(l));
    }

    public static Text valueOf(Object obj) {
	return new Text(String.valueOf(obj));
    }

    public String  toString() {
	return value;
    }

    public boolean equals(Object anObject) {

	// Compares against the other object's string form, so a Text holding "abc" equals the String
	// "ABC"; null is never equal.
	return anObject != null && __value.equalsIgnoreCase(anObject.toString());
    }

    public int compareTo(Object o) {

	// Orders by upper-cased forms: "apple" against "Banana" compares "APPLE" with "BANANA" and
	// gives a negative number.
	return __value.compareTo(o.toString().toUpperCase());
    }

    public boolean startsWith(char prefix) {
	return startsWith(String.valueOf(prefix));
    }

    public boolean startsWith(Object o) {

	return __value.startsWith(o.toString().toUpperCase());
    }

    public boolean endsWith(char suffix) {
	return endsWith(String.valueOf(suffix));
    }

    public boolean endsWith(Object o) {

	return __value.endsWith(o.toString().toUpperCase());
    }

    public int indexOf(int ch) {
	return indexOf(ch, 0);
    }

    public int indexOf(int ch, int fromIndex) {

	// The character is passed through CTypes.toUpperCase before the upper-cased copy is searched.
	return __value.indexOf(CTypes.toUpperCase(ch), fromIndex);
    }

    public int indexOf(Object o) {
	return indexOf(o, 0);
    }

    public int indexOf(Object o, int fromIndex) {

	return __value.indexOf(o.toString().toUpperCase(), fromIndex);
    }

    public int lastIndexOf(int ch) {
	// Starting at the full length makes String.lastIndexOf search the whole string.
	return lastIndexOf(ch, __value.length());
    }

    public int lastIndexOf(int ch, int fromIndex) {

	return __value.lastIndexOf(CTypes.toUpperCase(ch), fromIndex);
    }

    public int lastIndexOf(Object o) {
	return lastIndexOf(o, __value.length());
    }

    public int lastIndexOf(Object o, int fromIndex) {

	return __value.lastIndexOf(o.toString().toUpperCase(), fromIndex);
    }

    public boolean regionMatches(int toffset, Object other, int ooffset, int len) {

	// Works on the original text with the ignore-case flag of String.regionMatches, so offsets
	// refer to the original characters.
	return value.regionMatches(true, toffset, other.toString(), ooffset, len);
    }

    public Text replace(char oldChar, char newChar) {

	// Returns this rather than a copy when the two characters are equal or oldChar does not occur.
	if (oldChar == newChar) {

	    return this;
	}

	char[] cbuf;

	int index;
	// Finds oldChar in the upper-cased copy and writes newChar at the same index in the original
	// characters, so matches of either case are replaced. Example, with CTypes.toUpperCase mapping
	// 'a' to 'A': "aAb".replace('a', 'x') finds indexes 0 and 1 and gives "xxb".
	index = __value.indexOf((int)CTypes.toUpperCase(oldChar));

	if (index < 0) {

	    return this;
	}
	cbuf = value.toCharArray();
	cbuf[index++] = newChar;

	for (; index < cbuf.length; index++) {

	    index = __value.indexOf((int)CTypes.toUpperCase(oldChar), index);

	    if (index < 0) {

		break;
	    }

	    cbuf[index] = newChar;
	}
	return new Text(cbuf);
    }

    public int hashCode() {
	// Hashes the upper-cased copy, so "abc" and "ABC" hash alike, as equals requires in hashed
	// collections.
	return __value.hashCode();
    }
}
