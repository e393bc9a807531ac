/*
 * Holds the bytes of one PDF object or trailer with its object, generation and xref numbers, and
 * offers byte-level lookups and text edits on them. For PDFObjectParser and PDFTrailerParser
 * instances the constructor first runs fixObject, which rewrites the bytes so each top-level entry
 * sits on its own CR-terminated line and records the object number, generation and /Type. The
 * getParameter family finds a key with bSearch and cuts out the value by looking at its first
 * byte, using bReadToEqual and bReadToNotEqual; the typed getters then parse that text. The insert
 * and replace methods build a new array and assign it to obj, so later lookups see the edit while
 * objstr keeps the constructor-time text. tokenizeObject splits the bytes into a Vector of token
 * arrays, keeping stream data as one raw token.
 */
package jp.co.cybelio.pdfparser;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* PDFParser: PDFの各オブジェクトを解析し、オブジェクトから様々な情報を得るための
*			クラス。
*/
public abstract class PDFParser implements PDFObjectsDefine,Cloneable {

	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * PDFParser: 種類、xref番号を指定し、オブジェクトを作成する。
	 */
	public PDFParser(byte obj[],int kind,int xrefnum){
		// fixObject has to run before objstr is taken so that the snapshot holds the rewritten
		// bytes; only the two subclasses tested below are rewritten, and fixObject is what fills
		// objnum, gennum and type here.
		this.obj = obj;
		this.kind = kind;
		this.xrefnum = xrefnum;

		// Object,Trailerの場合は、obj部を書き換えて構文解析しやすく修正する
		if(this instanceof PDFObjectParser || this instanceof PDFTrailerParser)fixObject();
		if(this.obj != null)objstr = new String(this.obj);
	}

	/**
	 * Text copy of obj made once in the constructor with the platform charset; later edits to obj
	 * do not update it.
	 */
	String objstr;
	protected byte[] obj;
	protected int kind;
	protected int objnum;
	protected int gennum;
	protected int xrefnum;
	protected boolean active;
	protected int offset;
	protected int renew;
	protected String type;

	public int length(){
		// Byte count of the current obj, which changes after any successful insert or replace.
		return obj.length;
	}
	public void setActive(boolean arg){
		this.active = arg;
	}
	public void setOffset(int arg){
		this.offset = arg;
	}
	public void setRenew(int arg){
		this.renew = arg;
	}
	public boolean isActive(){
		return active;
	}
	public int getOffset(){
		return offset;
	}
	public int getRenew(){
		return renew;
	}
	public int getKind(){
		return kind;
	}
	public byte[] getBytes(){
		// Returns the array held in obj itself, so writes into it change this object.
		return obj;
	}
	/**
	 * toString : PDFオブジェクトの文字列を戻す。
	 */
	public String toString(){
		// Decodes with the platform default charset, unlike getParameter which uses MS932, and
		// reflects edits made since construction, unlike objstr.
		return new String(obj);
	}
	/**
	 * getObjectNumber : オブジェクト番号を戻す。
	 */
	public int getObjectNumber(){
		return objnum;
	}
	/**
	 * getGenerateNumber : 世代番号を戻す。
	 */
	public int getGenerateNumber(){
		return gennum;
	}
	/**
	 * getXrefNumber : xref番号を戻す。
	 */
	public int getXrefNumber(){
		return xrefnum;
	}
	/**
	 * getType : PDFオブジェクトのタイプを取得する。
	 */
	public String getType(){
		return type;
	}
	/**
	 * getCopy : オブジェクトを複製し、同じオブジェクトを生成する。
	 */
	public Object getCopy(){
		// Object.clone makes a shallow copy, so the copy starts out sharing the obj array; the
		// edit methods here assign a new array instead of writing into the old one, so an edit on
		// one instance does not show in the other. Null comes back if cloning throws.
		try{
			return clone();
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * insertLineBeforeStartsWith : 対象を含む行の前に指定行（複数行）を挿入する。
	 */
	public boolean insertLineBeforeStartsWith(String target,String insert){
		// Every line that starts with target gets insert written before it, not only the first.
		// Lines from ByteArrayInputStreamEx.readLine are written back as returned, and insert is
		// written as given in the platform charset with nothing appended, so any line break it
		// needs must be in the string. obj is replaced only when at least one line matched; on an
		// exception obj is left as it was and false is returned.
		boolean rc;
		String  strll;
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(obj);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[]   ll;
		rc = false;
		try{
			while((ll = bais.readLine()) != null){
				strll = new String(ll);
				if(strll.startsWith(target)){
					baos.write(insert.getBytes());
					baos.write(ll);
					rc = true;
				}else{
					baos.write(ll);
				}
			}
		}catch(Exception e){
			return false;
		}
		if(rc == true)obj = baos.toByteArray();
		return rc;
	}
	/**
	 * insertLineAfterStartsWith : 対象を含む行の後に指定行（複数行）を挿入する。
	 */
	public boolean insertLineAfterStartsWith(String target,String insert){
		// Same walk as insertLineBeforeStartsWith, but insert goes after each matching line.
		boolean rc;
		String  strll;
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(obj);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[]   ll;
		rc = false;
		try{
			while((ll = bais.readLine()) != null){
				strll = new String(ll);
				if(strll.startsWith(target)){
					baos.write(ll);
					baos.write(insert.getBytes());
					rc = true;
				}else{
					baos.write(ll);
				}
			}
		}catch(Exception e){
			return false;
		}
		if(rc == true)obj = baos.toByteArray();
		return rc;
	}
	/**
	 * insertLineBeforeEndsWith : 対象をエンドに持つ行の前に指定行(複数行)を挿入する。
	 */
	public boolean insertLineBeforeEndsWith(String target,String insert){
		// The line is trimmed before the endsWith test, so trailing spaces, tabs, CR or LF do not
		// stop a match; the untrimmed line is what gets written back. Every matching line gets
		// insert before it.
		boolean rc;
		String  strll;
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(obj);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[]   ll;
		rc = false;
		try{
			while((ll = bais.readLine()) != null){
				strll = new String(ll);
				if(strll.trim().endsWith(target)){
					baos.write(insert.getBytes());
					baos.write(ll);
					rc = true;
				}else{
					baos.write(ll);
				}
			}
		}catch(Exception e){
			return false;
		}
		if(rc == true)obj = baos.toByteArray();
		return rc;
	}
	/**
	 * insertLineAfterEndsWith : 対象をエンドに持つ行の後に指定行（複数行）を挿入する。
	 */
	public boolean insertLineAfterEndsWith(String target,String insert){
		// As insertLineBeforeEndsWith, with insert written after each matching line.
		boolean rc;
		String  strll;
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(obj);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[]   ll;
		rc = false;
		try{
			while((ll = bais.readLine()) != null){
				strll = new String(ll);
				if(strll.trim().endsWith(target)){
					baos.write(ll);
					baos.write(insert.getBytes());
					rc = true;
				}else{
					baos.write(ll);
				}
			}
		}catch(Exception e){
			return false;
		}
		if(rc == true)obj = baos.toByteArray();
		return rc;
	}
	/**
	 * insertAfter : 対象の後に、指定された文字列(バイト列)を挿入する。
	 */
	public boolean insertAfter(String target,String insert){
		// bSearch gives the index just past the first occurrence of target. Example: obj "<< /A 1
		// >>" with target "/A" matches at 3 and returns 5, giving "<< /A" + insert + " 1 >>".
		// Returns false and leaves obj alone when target is absent.
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(obj);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i;
		if((i = bSearch(target.getBytes())) == -1)return false;
		try{
			baos.write(bRead(0,i));
			baos.write(insert.getBytes());
			baos.write(obj,i,obj.length - i);
		}catch(Exception e){
			return false;
		}
		obj = baos.toByteArray();
		return true;
	}
	/**
	 * replaceLineStartsWith : 指定の文字列で始まる行を指定の文字列に置き換える。
	 */
	public boolean replaceLineStartsWith(String target,String insert){
		// Each line starting with target is dropped and insert written in its place; insert is
		// written as given, so it must supply whatever line ending the output needs.
		boolean rc;
		String  strll;
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(obj);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[]   ll;
		rc = false;
		try{
			while((ll = bais.readLine()) != null){
				strll = new String(ll);
				if(strll.startsWith(target)){
					baos.write(insert.getBytes());
					rc = true;
				}else{
					baos.write(ll);
				}
			}
		}catch(Exception e){
			return false;
		}
		if(rc == true)obj = baos.toByteArray();
		return rc;
	}
	/**
	 * replaceLineEndsWith : 指定の文字列で終わる(trimあり)行を指定の文字列に置き換える。
	 */
	public boolean replaceLineEndsWith(String target,String insert){
		// Like replaceLineStartsWith, but the test is endsWith on the trimmed line.
		boolean rc;
		String  strll;
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(obj);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[]   ll;
		rc = false;
		try{
			while((ll = bais.readLine()) != null){
				strll = new String(ll);
				if(strll.trim().endsWith(target)){
					baos.write(insert.getBytes());
					rc = true;
				}else{
					baos.write(ll);
				}
			}
		}catch(Exception e){
			return false;
		}
		if(rc == true)obj = baos.toByteArray();
		return rc;
	}

	/**
	 *	replaceParameter : 指定のパラメータを指定の文字列に置換する
	 */
	public boolean replaceParameter(String key,String insert)throws Exception{
		// Finds the first byte occurrence of key, with no check of what follows it, then locates
		// the value the way getParameterBin does and splices insert over it. Returns false when
		// the key is missing, the value is a << dictionary, or the value runs to the end of obj
		// without its terminator.
		int pos;
		byte[] pos2;
		int start,end;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] PZ	= {' ',13,10,'\t'};
		final byte[] EB	= {']'};
		final byte[] EC	= {')'};
		final byte[] EAB	= {'>'};
		final byte[] IR	= {'R'};
		final byte[] EL	= {13,10};
		final byte[] EDZ	= {' ',13,10,'\t','[','(','<','/'};
		if((pos = bSearch(key.getBytes())) == -1)return false;
		// pos2 is the run of spaces, CR, LF and tabs after the key, so start becomes the first
		// value byte.
		if((pos2 = bReadToNotEqual(pos,PZ,false)) == null)return false;
		start = pos + pos2.length;
		// Stepping back one byte makes the replaced range begin just before the value, at the last
		// separator or, with none, the key's last byte; insert must supply that byte again.
		start--;
		if(bRead(start + 1) == '['){
			if((pos2 = bReadToEqual(start + 1,EB,true)) == null)return false;
			end = start + 1 + pos2.length;
		}else if(bRead(start + 1) == '('){
			if((pos2 = bReadToEqual(start + 1,EC,true)) == null)return false;
			end = start + 1 + pos2.length;
			// A ')' preceded by a single backslash is escaped, so reading continues to the next
			// ')' and the pieces are joined; a double backslash ends the string there.
			while((pos2[pos2.length - 2] == '\\') && (pos2[pos2.length - 3] != '\\')){
				byte[] tmp = pos2;
				ByteArrayOutputStream tmpbaos = new ByteArrayOutputStream();
				if((pos2 = bReadToEqual(end,EC,true)) == null)return false;
				end += pos2.length;
				tmpbaos.write(tmp);
				tmpbaos.write(pos2);
				pos2 = tmpbaos.toByteArray();
			}
		}else if(bRead(start + 1) == '<'){
			// Values starting with << are rejected, so whole dictionaries cannot be replaced here.
			if(bRead(start + 1 + 1) == '<')return false;
			if((pos2 = bReadToEqual(start + 1,EAB,true)) == null)return false;
			end = start + 1 + pos2.length;
		}else if(bRead(start + 1) == '/'){
			if((pos2 = bReadToEqual(start + 1,PZ,true)) == null)return false;
			end = start + 1 + pos2.length;
		}else{
			// Text up to the line end decides between an indirect reference and a plain token:
			// with three or more tokens and "R" third, the value is read through the R, otherwise
			// up to the first separator.
			if((pos2 = bReadToEqual(start + 1,EL,true)) == null)return false;
			StringTokenizer st = new StringTokenizer(new String(pos2));
			if(st.countTokens() >= 3){
				st.nextToken();st.nextToken();
				if(st.nextToken().equals("R")){
					if((pos2 = bReadToEqual(start + 1,IR,true)) == null)return false;
					end = start + 1 + pos2.length;
				}else{
					if((pos2 = bReadToEqual(start + 1,PZ,true)) == null)return false;
					end = start + 1 + pos2.length;
				}
			}else{
				if((pos2 = bReadToEqual(start + 1,PZ,true)) == null)return false;
				end = start + 1 + pos2.length;
			}
		}
		// The range start..end includes the closing byte or separator read by bReadToEqual.
		// Example: "/Count 5\r" with key "/Count": pos is 6, one space, start is 6 after stepping
		// back, value "5\r" has length 2, end is 9, so " 5\r" is replaced and insert should look
		// like " 7\r".
		int len = end - start;
		try{
			baos.write(obj,0,start);baos.write(insert.getBytes());baos.write(obj,end,obj.length - end);
		}catch(Exception e){
			return false;
		}
		obj = baos.toByteArray();
		return true;
	}

	/**
	 * Exact equality of two byte arrays of the same length.
	 */
	private boolean bCompareBytes(byte[] a,byte[] b){
		boolean rc;
		if(a.length != b.length)return false;
		rc = true;
		for(int i=0;i < a.length;i++){
			if(a[i] != b[i]){
				rc = false;
				break;
			}
		}
		return rc;
	}

	/**
	 *	bCompareBytesStartsWith : bがaで始まるかを調べる
	 */
	private boolean bCompareBytesStartsWith(byte[] a,byte[] b){
		// True when b begins with a; the argument order is the reverse of String.startsWith, so
		// callers pass the prefix first.
		boolean rc;
		if(a.length > b.length)return false;
		rc = true;
		for(int i=0;i < a.length;i++){
			if(a[i] != b[i]){
				rc = false;
				break;
			}
		}
		return rc;
	}

	/**
	 *	bCompareBytesEndsWith : bがaで終わるかを調べる
	 */
	private boolean bCompareBytesEndsWith(byte[] a,byte[] b){
		// Walks both arrays from their ends; a is the suffix, b the array tested.
		boolean rc;
		if(a.length > b.length)return false;
		rc = true;
		for(int i=a.length - 1,j=b.length - 1;i >= 0;i--,j--){
			if(a[i] != b[j]){
				rc = false;
				break;
			}
		}
		return rc;
	}

	/**
	 *	bSearchReverse : 末尾から検索し、一致した箇所の直後の位置を戻す(なければ-1)
	 */
	protected int bSearchReverse(byte[] s){
		// Scans start positions from obj.length down to 0; positions where s would run past the
		// end throw inside the inner loop and are skipped through the aioobe flag, so the last
		// full match wins. Returns the index just after it, e.g. 159 when a 9-byte "endstream"
		// starts at 150; an empty s gives -1.
		int i;
		int j;
		boolean found;
		boolean aioobe;

		found = false;
		aioobe = false;
		int rc = -1;
		try{
			for(i = obj.length;i >= 0;i--){
				for(j = 0;j < s.length;j++){
					try{
						if(obj[i + j] == s[j]){
							found = true;
						}else{
							found = false;
							break;
						}
					}catch(ArrayIndexOutOfBoundsException e){
						aioobe = true;
						break;
					}
				}
				if(aioobe == true){
					aioobe = false;
					continue;
				}
				if(found == true){
					rc = i + s.length;
					break;
				}
			}
		}catch(Exception e){
			rc = -1;
		}
		return rc;
	}

	/**
	 *	bSearch : 先頭から検索し、一致した箇所の直後の位置を戻す(なければ-1)
	 */
	protected int bSearch(byte[] s){
		// Returns the index just after the first match, or -1. Near the end a partial match reads
		// past obj and throws; that only happens when no earlier full match exists, and the catch
		// turns it into -1. An empty s never sets found, so it also gives -1.
		int i;
		int j;
		boolean found;

		found = false;
		int rc = -1;
		try{
			for(i = 0;i < obj.length;i++){
				for(j = 0;j < s.length;j++){
					if(obj[i + j] == s[j]){
						found = true;
					}else{
						found = false;
						break;
					}
				}
				if(found == true){
					rc = i + s.length;
					break;
				}
			}
		}catch(Exception e){
			rc = -1;
		}
		return rc;
	}

	/**
	 *	bReadToEqual : 位置nから、sのいずれかに一致するバイトまでを読み込む
	 */
	protected byte[] bReadToEqual(int n,byte[] s,boolean skip){
		// Collects bytes from n until one that is in s; with skip true the terminator is appended,
		// with false it is left out. Running off the end of obj first throws and yields null, so a
		// value with no closing byte counts as not found.
		int i;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		boolean found = false;
		byte[] rc;
		try{
			while(true){
				found = false;
				for(i =0;i < s.length;i++){
					if(obj[n] == s[i]){
						found = true;
						break;
					}
				}
				if(found == true){
					if(skip == true)baos.write(obj[n]);
					break;
				}else{
					baos.write(obj[n]);
					n++;
				}
			}
			rc = baos.toByteArray();
		}catch(Exception e){
			rc = null;
		}
		return rc;
	}

	/**
	 *	bReadToNotEqual : 位置nから、sのいずれにも一致しないバイトまでを読み込む
	 */
	protected byte[] bReadToNotEqual(int n,byte[] s,boolean skip){
		// Collects the run of bytes from n that are all in s and stops at the first byte outside
		// s, which is added only when skip is true. A run reaching the end of obj gives null.
		int i;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		boolean found = false;
		byte[] rc;
		try{
			while(true){
				found = false;
				for(i =0;i < s.length;i++){
					if(obj[n] == s[i]){
						found = true;
					}
				}
				if(found == false){
					if(skip == true)baos.write(obj[n]);
					break;
				}else{
					baos.write(obj[n]);
					n++;
				}
			}
			rc = baos.toByteArray();
		}catch(Exception e){
			rc = null;
		}
		return rc;
	}

	protected byte bRead(int n){
		byte rc;
		try{
			// An out-of-range n gives 0 instead of an exception, so callers comparing the result
			// with '[', '(' or '<' fall through to their last branch.
			rc = obj[n];
		}catch(Exception e){
			rc = 0;
		}
		return rc;
	}

	protected byte[] bRead(int n,int l){
		// Copies l bytes from n; null if the range passes the end of obj.
		byte[] rc = new byte[l];
		try{
			for(int i = 0;i < l;i++){
				rc[i] = obj[n + i];
			}
		}catch(Exception e){
			rc = null;
		}
		return rc;
	}

	/**
	 *	bMatch : 引数に指定された値が、引数に提示された値の配列と一致するかを調べる
	 */
	private boolean bMatch(int v,byte b[]){
		// The int is cast to byte before comparing, so a read result of -1 matches a -1 entry; 255
		// would match it too since both cast to -1.
		for(int i=0;i < b.length;i++){
			if((byte)v == b[i])return true;
		}
		return false;
	}

	/**
	 * getParameter : 指定の文字列(key)から、その値を得る。
	 */
	public String getParameter(String key){
		String rc;
		try{
			// The value bytes are decoded as MS932 and trimmed, which drops the separator
			// getParameterBin keeps at the end of some values; any failure, including a missing
			// key, gives null.
			rc = new String(getParameterBin(key),"MS932");
			rc = rc.trim();
		}catch(Exception e){
			rc = null;
		}
		return rc;
	}

	/**
	 * getParameterBin : 指定の文字列(key)から、その値をbyte配列で得る。
	 */
	public byte[] getParameterBin(String key)throws Exception{
		int pos;
		byte[] pos2;
		int start,end;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] PZ	= {' ',13,10,'\t'};
		final byte[] EB	= {']'};
		final byte[] EC	= {')'};
		final byte[] EAB	= {'>'};
		final byte[] IR	= {'R'};
		final byte[] EL	= {13,10};
		final byte[] EDZ	= {' ',13,10,'\t','[','(','<','/'};
		// A null key looks up the object header "objnum gennum obj" and returns what follows it.
		if(key == null){
			key = "" + getObjectNumber() + " " + getGenerateNumber() + " obj";
		}
		if((pos = bSearch(key.getBytes())) == -1)return null;
		// Whitespace after the key is skipped; start is the first value byte, and that byte
		// selects how far to read.
		if((pos2 = bReadToNotEqual(pos,PZ,false)) == null)return null;
		start = pos + pos2.length;
		// Arrays are read through the first ']' after start, bracket included, e.g. "[3 0 R 5 0
		// R]".
		if(bRead(start) == '['){
			if((pos2 = bReadToEqual(start,EB,true)) == null)return null;
			end = start + pos2.length;
		}else if(bRead(start) == '('){
			// Strings are read through ')' with the same escaped-parenthesis rule as
			// replaceParameter.
			if((pos2 = bReadToEqual(start,EC,true)) == null)return null;
			end = start + pos2.length;
			while((pos2[pos2.length - 2] == '\\') && (pos2[pos2.length - 3] != '\\')){
				byte[] tmp = pos2;
				ByteArrayOutputStream tmpbaos = new ByteArrayOutputStream();
				if((pos2 = bReadToEqual(end,EC,true)) == null)return null;
				end += pos2.length;
				tmpbaos.write(tmp);
				tmpbaos.write(pos2);
				pos2 = tmpbaos.toByteArray();
			}
		}else if(bRead(start) == '<'){
			// A '<' followed by '<' is a dictionary and yields null; a single '<' is read through
			// the first '>'.
			if(bRead(start + 1) == '<')return null;
			if((pos2 = bReadToEqual(start,EAB,true)) == null)return null;
			end = start + pos2.length;
		}else if(bRead(start) == '/'){
			// Names end at the first space, CR, LF or tab, which is kept in the result.
			if((pos2 = bReadToEqual(start,PZ,true)) == null)return null;
			end = start + pos2.length;
		}else{
			// For other values the rest of the line is examined: "2 0 R" (three tokens, third "R")
			// is read through the R, while "3" or "true" is read up to and including the next
			// separator.
			if((pos2 = bReadToEqual(start,EL,true)) == null)return null;
			StringTokenizer st = new StringTokenizer(new String(pos2));
			if(st.countTokens() >= 3){
				st.nextToken();st.nextToken();
				if(st.nextToken().equals("R")){
					if((pos2 = bReadToEqual(start,IR,true)) == null)return null;
					end = start + pos2.length;
				}else{
					if((pos2 = bReadToEqual(start,PZ,true)) == null)return null;
					end = start + pos2.length;
				}
			}else{
				if((pos2 = bReadToEqual(start,PZ,true)) == null)return null;
				end = start + pos2.length;
			}
		}
		// The returned bytes include the closing bracket, parenthesis or separator read above.
		try{
			baos.write(pos2);
		}catch(Exception e){
			return null;
		}
		return baos.toByteArray();
	}

	public double[] getNumericArrayParameter(String parname){
		String tmp;
		if((tmp = getParameter(parname)) == null)return null;
		// The value's text is split on spaces, brackets, CR, LF and tab, so "[0 0 612 792]" gives
		// {0, 0, 612, 792}; a non-numeric token throws NumberFormatException out of this method,
		// while a missing key gives null.
		StringTokenizer st = new StringTokenizer(tmp," []\r\n\t");
		double rctmp[] = new double[st.countTokens()];
		int rcnum = 0;
		while(st.hasMoreTokens()){
			rctmp[rcnum ++] = Double.parseDouble(st.nextToken());
		}
		double rc[] = new double[rcnum];
		System.arraycopy(rctmp,0,rc,0,rc.length);
		return rc;
	}

	public int[] getIntArrayParameter(String parname){
		String tmp;
		if((tmp = getParameter(parname)) == null)return null;
		// Same as getNumericArrayParameter but parses ints, so "[1.5]" throws.
		StringTokenizer st = new StringTokenizer(tmp," []\r\n\t");
		int rctmp[] = new int[st.countTokens()];
		int rcnum = 0;
		while(st.hasMoreTokens()){
			rctmp[rcnum ++] = Integer.parseInt(st.nextToken());
		}
		int rc[] = new int[rcnum];
		System.arraycopy(rctmp,0,rc,0,rc.length);
		return rc;
	}

	public double getNumericParameter(String parname){
		double rc;
		try{
			// A missing key or non-numeric value gives 0, indistinguishable from a stored 0.
			rc = Double.parseDouble(getParameter(parname));
		}catch(Exception e){
			rc = 0;
		}
		return rc;
	}

	/**
	 * getIntParameter : 指定の文字列(parname)から、その(数値)値を得る。
	 */
	public int getIntParameter(String parname){
		int rc;
		try{
			// Missing or non-integer values come back as 0.
			rc = Integer.parseInt(getParameter(parname));
		}catch(Exception e){
			rc = 0;
		}
		return rc;
	}

	public int[] getIndirectObjectNumberArrayParameter(String parname){
		String tmp;
		if((tmp = getParameter(parname)) == null)return null;
		// Only an array value is accepted; tokens are read in triples "n g R" and the first of
		// each is kept, so "[3 0 R 5 0 R]" gives {3, 5}. A triple whose third token is not R, or a
		// short last triple, gives null; a first token that is not an integer throws.
		if(!tmp.trim().startsWith("["))return null;
		StringTokenizer st = new StringTokenizer(tmp," []\r\n\t");
		// Sized by all tokens, three times what is needed, then trimmed by the copy below.
		int rctmp[] = new int[st.countTokens()];
		int rcnum = 0;
		while(st.hasMoreTokens()){
			rctmp[rcnum] = Integer.parseInt(st.nextToken());
			try{
				st.nextToken();
				if(!st.nextToken().trim().equals("R"))return null;
			}catch(Exception e){
				return null;
			}
			rcnum ++;
		}
		int rc[] = new int[rcnum];
		System.arraycopy(rctmp,0,rc,0,rc.length);
		return rc;
	}

	public int[] getIndirectGenerateNumberArrayParameter(String parname){
		String tmp;
		if((tmp = getParameter(parname)) == null)return null;
		// Same triple walk as getIndirectObjectNumberArrayParameter but keeps the generation, so
		// "[3 0 R 5 0 R]" gives {0, 0}; here a bad generation or missing token gives null.
		if(!tmp.trim().startsWith("["))return null;
		StringTokenizer st = new StringTokenizer(tmp," []\r\n\t");
		int rctmp[] = new int[st.countTokens()];
		int rcnum = 0;
		while(st.hasMoreTokens()){
			st.nextToken();
			try{
				rctmp[rcnum ++] = Integer.parseInt(st.nextToken());
				if(!st.nextToken().trim().equals("R"))return null;
			}catch(Exception e){
				return null;
			}
		}
		int rc[] = new int[rcnum];
		System.arraycopy(rctmp,0,rc,0,rc.length);
		return rc;
	}

	public int getIndirectObjectNumberParameter(String parname){
		String tmp;
		if((tmp = getParameter(parname)) == null)return -1;
		// The value must be exactly three whitespace-separated tokens ending in R; "2 0 R" gives
		// 2, anything else -1.
		StringTokenizer st = new StringTokenizer(tmp);
		String[] sa = new String[3];
		int rc = -1;
		if(st.countTokens() != 3)return rc;
		for(int i = 0;i < 3;i++){
			sa[i] = st.nextToken();
		}
		if(!sa[2].trim().equals("R"))return rc;
		try{
			rc = Integer.parseInt(sa[0]);
		}catch(Exception e){
			rc = -1;
		}
		return rc;
	}

	public int getIndirectGenerateNumberParameter(String parname){
		String tmp;
		if((tmp = getParameter(parname)) == null)return -1;
		// As getIndirectObjectNumberParameter but returns the middle token, so "2 0 R" gives 0.
		StringTokenizer st = new StringTokenizer(tmp);
		String[] sa = new String[3];
		int rc = -1;
		if(st.countTokens() != 3)return rc;
		for(int i = 0;i < 3;i++){
			sa[i] = st.nextToken();
		}
		if(!sa[2].trim().equals("R"))return rc;
		try{
			rc = Integer.parseInt(sa[1]);
		}catch(Exception e){
			rc = -1;
		}
		return rc;
	}

	/**
	 * 	保存処理
	 */
	private static boolean saveimg(String saveFileName,byte[] b)throws Exception{
		BufferedOutputStream out;
		// Creates or truncates the named file and writes b in full; I/O errors propagate to the
		// caller.
		out = new BufferedOutputStream(new DataOutputStream(new FileOutputStream(saveFileName)));
		out.write(b);
		out.close();
		return true;
	}

	/**
	 * tokenizeObject : オブジェクトを字句単位に分割し、要素を保持するベクターを生成する。
	 */
	public Vector tokenizeObject()throws Exception{
		int  c;
		// Reads obj byte by byte; the first byte of each token picks its form, and whitespace
		// (NUL, tab, LF, FF, CR, space) between tokens is skipped. Each token is stored as its own
		// byte array.
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(this.obj);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Vector tokens = new Vector();
		final byte[] EB  ={0,9,10,12,13,' '};
		final byte[] EBA ={13,10,'\t',' ',-1};
		final byte[] EL  ={13,10};
		int cAfterCR;
		int scPrevious;
		int scCurrent;

		cAfterCR = 0;
		scPrevious = 0;
		scCurrent  = 0;
		while(true){
			baos = new ByteArrayOutputStream();

			// 先頭空白の省略
			c = bais.read();
			if(c == -1)break;
			if(bMatch(c,EB)){
				continue;
			}

			if(c == '%'){
				// "% " からEOL(CR or LF)までの読み込み
				baos.write(c);
				// Comments run from % to the end of the line or input; the CR or LF is consumed
				// and not kept.
				while(true){
					c = bais.read();
					if(c == -1 || bMatch(c,EL)){
						tokens.addElement(baos.toByteArray());
						break;
					}else{
						baos.write(c);
					}
				}
				continue;
			}else if(c == '/'){
				// "/ "からスペースまでの読み込み
				baos.write(c);
				// Only whitespace or end of input (-1, matched through bMatch) ends a name, and
				// that ending byte is consumed.
				while(true){
					c = bais.read();
					if(bMatch(c,EBA)){
						tokens.addElement(baos.toByteArray());
						break;
					}else{
						baos.write(c);
					}
				}
				continue;
			}else if(c == '('){
				// "( "から"^\)"までの読み込み
				baos.write(c);
				// depth counts nested unescaped parentheses, so "(a(b)c)" is one token; a
				// backslash and the byte after it are copied without being counted.
				int depth = 1;
				while(true){
					c = bais.read();
					if(c == '\\'){
						baos.write(c);
						c = bais.read();
					}else if(c == '('){
						depth++;
					}else if(c == ')' && --depth == 0){
						baos.write(c);
						tokens.addElement(baos.toByteArray());
						break;
					}
					baos.write(c);
				}
				continue;
			}else if(c == '<'){
				// "<...>" or "<<"までの読み込み
				baos.write(c);
				// For a hex string the token keeps the opening '<' but not the closing '>', which
				// is consumed; "<<" becomes a token of its own.
				c = bais.read();
				if(c != '<'){
					baos.write(c);
					while(c != '>'){
						c = bais.read();
						if(c == '>')break;
						baos.write(c);
					}
				}else{
					baos.write(c);
				}
				tokens.addElement(baos.toByteArray());
				continue;
			}else if(c == '>'){
				// ">>"までの読み込み
				baos.write(c);
				// The byte after '>' is taken without checking it, producing ">>" for a dictionary
				// end.
				baos.write(bais.read());
				tokens.addElement(baos.toByteArray());
				continue;
			}else if(c == '['){
				// "["のみの読み込み
				baos.write(c);
				tokens.addElement(baos.toByteArray());
				continue;
			}else if(c == ']'){
				// "]"のみの読み込み
				baos.write(c);
				tokens.addElement(baos.toByteArray());
				continue;
			}else if(c == '{'){
				// "{"のみの読み込み
				baos.write(c);
				tokens.addElement(baos.toByteArray());
				continue;
			}else if(c == '}'){
				// "}"のみの読み込み
				baos.write(c);
				tokens.addElement(baos.toByteArray());
				continue;
			}else{
				baos.write(c);
			}

			// Any other token runs until whitespace or end of input; the keywords below then get
			// special handling.
			while(true){
				c  = bais.read();
				if(bMatch(c,EBA)){
					break;
				}
				baos.write(c);
			}
			String ss = new String(baos.toByteArray(),"MS932");
			// "obj" merges the two preceding tokens into one "n g obj" token, so at least two
			// tokens must already be present or elementAt throws.
			if(ss.equals("obj")){
				ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
				tmpStream.write((byte[])tokens.elementAt(tokens.size() - 2));
				tmpStream.write(' ');
				tmpStream.write((byte[])tokens.elementAt(tokens.size() - 1));
				tmpStream.write(' ');
				tmpStream.write(baos.toByteArray());
				tokens.remove(tokens.size() - 1);
				tokens.remove(tokens.size() - 1);
				tokens.addElement(tmpStream.toByteArray());
			}else if(ss.equals("endobj")){
				tokens.addElement(baos.toByteArray());
			}else if(ss.equals("R")){
				// "R" folds the two preceding tokens the same way, giving "n g R".
				ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
				tmpStream.write((byte[])tokens.elementAt(tokens.size() - 2));
				tmpStream.write(' ');
				tmpStream.write((byte[])tokens.elementAt(tokens.size() - 1));
				tmpStream.write(' ');
				tmpStream.write(baos.toByteArray());
				tokens.remove(tokens.size() - 1);
				tokens.remove(tokens.size() - 1);
				tokens.addElement(tmpStream.toByteArray());
			}else if(ss.equals("stream")){
				int len = 0;
				tokens.addElement(baos.toByteArray());
				ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
				// Every earlier token is scanned for /Length, and each one found reads stream
				// bytes from the current position into tmpStream; with none the stream token is
				// empty.
				for(int i=0,bs = tokens.size();i < bs;i++){
					ss = new String((byte[])tokens.get(i),"MS932");
					if(ss.equals("/Length")){
						// A direct length such as 42 reads len + 1, here 43, bytes. For "n g R"
						// len + 1 equals the start of the last "endstream" minus getPos(): if that
						// start is 150 and getPos() is 100, bSearchReverse gives 159, len is 49
						// and 50 bytes are read.
						ss = new String((byte[])tokens.get(i + 1),"MS932");
						// 間接参照("n g R")の長さはこのオブジェクトに無いので、最後のendstreamの前までを読む
						len = ss.endsWith("R") ? bSearchReverse("endstream".getBytes("MS932")) - 9 - bais.getPos() - 1 : Integer.parseInt(ss);
						for(int j=0;j <= len;j++){
							int sc = bais.read();
							if(sc == -1)break;
							tmpStream.write(sc);
						}
					}
				}
				// The stream bytes become one token right after the "stream" keyword token.
				tokens.addElement(tmpStream.toByteArray());
			}else if(ss.equals("endstream")){
				tokens.addElement(baos.toByteArray());
			}else{
				tokens.addElement(baos.toByteArray());
			}
		}
		return tokens;
	}

	/**
	 *  fixObject : 各PDFオブジェクトの空白を半角スペースに統一したり不必要な改行などを削除する。
	 *  			key word, "JavaScript","/Type"を判別する to set "type"
	 */
	private void fixObject(){
		String ss;
		try{
			final byte[] SKIP	= {13,10,9,32};
			final byte[] ST	= "/".getBytes("MS932");
			final byte[] AB	= "[".getBytes("MS932");
			final byte[] EB	= "]".getBytes("MS932");
			final byte[] AAB	= "<<".getBytes("MS932");
			final byte[] EAB	= ">>".getBytes("MS932");
			final byte[] COMM	= "%".getBytes("MS932");
			final byte[] CRLF	= {13,10};
			final byte[] CR	= {13};
			final byte[] LF	= {10};
			final byte[] SPOBJ	= " obj".getBytes("MS932");
			final byte[] OBJ	= "stream".getBytes("MS932");
			final byte[] EOBJ	= "endstream".getBytes("MS932");
			final byte[] JS	= "/JavaScript".getBytes("MS932");
			final byte[] TP	= "/Type".getBytes("MS932");
			int scPrevious,scCurrent;
			// Re-serialises obj from PDFTokenizer tokens: a /Name and its value share one line,
			// arrays and dictionaries after a name are flattened to one space-separated line, and
			// most other tokens get a line each, every line ending in CR. The header token fills
			// objnum and gennum, and the token after /Type fills type.
			PDFTokenizer p = new PDFTokenizer(obj);

			scPrevious = 0;
			scCurrent  = 0;
			if(new String(obj).startsWith("15 ")){
			}
			Vector sa = new Vector();
			int sanum;
			sanum = 0;
			while(p.hasMoreTokens()){
				sa.addElement(new String(p.nextToken()));
				sanum ++;
			}
			PDFTokenizer pdft = new PDFTokenizer(obj);
			ByteArrayOutputStream tmpbaos = new ByteArrayOutputStream();
			byte[] token;
			while(pdft.hasMoreTokens()){
				token = pdft.nextToken();
				ss = new String(token);
				// A /JavaScript token stops the rewrite and returns before obj is assigned, so
				// such an object keeps its original bytes; fields set before that point stay set.
				if(bCompareBytes(token,JS)){
					return;
				}else if(bCompareBytesStartsWith(token,OBJ)){
					// bCompareBytesStartsWith(token, OBJ) holds when "stream" begins with token,
					// so "stream" itself is written with no separator after it.
					tmpbaos.write(token);
					continue;
				}else if(bCompareBytes(token,TP)){
					// The token after /Type is written on the same line and kept as type, so with
					// several top-level /Type entries the last one wins.
					tmpbaos.write(token);
					tmpbaos.write(' ');
					token = pdft.nextToken();
					ss = new String(token);
					tmpbaos.write(token);
					tmpbaos.write(CR);
					type = new String(token);
					continue;
				}else if(bCompareBytesEndsWith(SPOBJ,token)){
					// A token ending in " obj" is the header; objnum and gennum are parsed only
					// when it splits into exactly three parts, e.g. "12 0 obj" gives 12 and 0.
					tmpbaos.write(token);
					tmpbaos.write(CR);
					StringTokenizer st = new StringTokenizer(new String(token));
					if(st.countTokens() == 3){
						objnum = Integer.parseInt(st.nextToken());
						gennum = Integer.parseInt(st.nextToken());
					}
					continue;
				}else if(bCompareBytesStartsWith(ST,token)){
					// A name followed by [ or << copies tokens up to the matching closer, counting
					// only brackets of that same kind, then ends the line; any other following
					// token is written as the name's value on the same line.
					int count;
					count = 0;
					tmpbaos.write(token);
					tmpbaos.write(' ');
					token = pdft.nextToken();
					if(bCompareBytes(token,AB)){
						count ++;
						tmpbaos.write(token);
						tmpbaos.write(' ');
						while(pdft.hasMoreTokens()){
							token = pdft.nextToken();
							if(bCompareBytes(token,AB)){
								count ++;
								tmpbaos.write(token);
								tmpbaos.write(' ');
								continue;
							}else if(bCompareBytes(token,EB)){
								count --;
								if(count == 0){
									tmpbaos.write(token);
									tmpbaos.write(CR);
									break;
								}else{
									tmpbaos.write(token);
									tmpbaos.write(' ');
								}
							}else{
								tmpbaos.write(token);
								tmpbaos.write(' ');
							}
						}
					}else if(bCompareBytes(token,AAB)){
						count ++;
						tmpbaos.write(token);
						tmpbaos.write(' ');
						while(pdft.hasMoreTokens()){
							token = pdft.nextToken();
							if(bCompareBytes(token,AAB)){
								count ++;
								tmpbaos.write(token);
								tmpbaos.write(' ');
								continue;
							}else if(bCompareBytes(token,EAB)){
								count --;
								if(count == 0){
									tmpbaos.write(token);
									tmpbaos.write(CR);
									break;
								}else{
									tmpbaos.write(token);
									tmpbaos.write(' ');
								}
							}else{
								tmpbaos.write(token);
								tmpbaos.write(' ');
							}
						}
					}else{
						tmpbaos.write(token);
						tmpbaos.write(CR);
						continue;
					}
					continue;
				}else if(bMatch(token[0],SKIP)){
					// Tokens starting with CR, LF, tab or space are dropped.
					System.out.println("!!! space !!!");
					continue;
				}else{
					tmpbaos.write(token);
					tmpbaos.write(CR);
				}
			}
			// obj is replaced only when the whole loop finishes; an exception leaves the original
			// bytes, though objnum, gennum or type may already be set.
			obj = tmpbaos.toByteArray();
			tmpbaos.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
