/*
 * Base for double-byte code pages, built on the same delegate pattern: public methods call
 * protected xxxEx hooks on character, which subclasses override. Byte classification works as a
 * chain: chkctypeEx takes a byte and the type of the byte before it and returns the new type.
 * getCtypeList and nthctypeEx start at index 0 with CT_ANK and feed each result into the next
 * call, so a byte's type depends on every earlier byte. The base hooks answer CT_ANK, false or -1.
 */
package jp.co.cybelio.character;

/**
 * 全角文字を操作するクラス <br>
 */
public class MultiByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";

	//クラス定数
	public static final int CT_ANK = 0;
	/**
	 * Types that chkctypeEx returns: CT_ANK for a one-byte character, CT_KJ1 for the first byte of
	 * a pair, CT_KJ2 for its second byte, and CT_ILGL for a byte that is not allowed after a first
	 * byte.
	 */
	public static final int CT_KJ1 = 1;
	public static final int CT_KJ2 = 2;
	public static final int CT_ILGL = -1;

	/**
	 * Delegate that every public method calls: the object itself when a subclass builds it,
	 * otherwise the instance loaded by name.
	 */
	private MultiByteCharacter character;

	//
	// コンストラクタ
	//
	protected MultiByteCharacter() {
		this.character = this;
	}

	/**
	 * A name without a dot is put in the package of this object's runtime class. A load or cast
	 * failure throws out of the constructor.
	 */
	public MultiByteCharacter(String instName) throws Exception {
        //インスタンス名(クラス名)にpackage名がない場合は、このクラスのpackage名を設定します
		 if (instName.indexOf('.') == -1) {
		            String classname = this.getClass().getName();
		            String packagename = classname.substring(0, classname.lastIndexOf('.'));
		            instName = packagename + "." + instName;
		        }
		//インスタンスの生成します。
		createInstance(this, instName);
	}

	//
	// インスタンス生成処理
	//
	private synchronized void createInstance(
		MultiByteCharacter multiChar,
		String instName)
		throws Exception {
		if (this.character == null) {
			this.character = (MultiByteCharacter)Class.forName(instName).newInstance();
		}
	}

	//
	// インスタンスゲットメソッド
	//
	public MultiByteCharacter getMultiByteCharacter() {
		return this.character;
	}

	//
	// 汎用業務チェックメソッド
	//
	public static int getCharByteCount(int count) {
		// Returns the smallest k with 1+2+...+k at least count+1, so counts 0, 1-2, 3-5 and 6-9
		// give 1, 2, 3 and 4. A count below 0 gives 0.
		int bCnt = 0;
		count++;
		while (count > 0) {
			bCnt++;
			count = count - bCnt;
		}
		return bCnt;
	}

	public static int getCharByteOrder(int count) {
		int bCnt = 0;
		count++;
		while (count > 0) {
			bCnt++;
			count = count - bCnt;
		}
		// The loop leaves count at zero or below, so bCnt + count is the 1-based position within
		// group bCnt. Count 4 gives group 3, remainder -1, position 2; counts 3 and 5 give 1 and
		// 3.
		return bCnt + count;
	}

	/**
	 * Empty input gives an empty array. With the Cp935 hooks, bytes {0xB0, 0xA1, 0x41} give
	 * {CT_KJ1, CT_KJ2, CT_ANK}, because each result is the previous type for the next byte.
	 */
	public int[] getCtypeList(byte[] enbcdic) {
		int cnt = enbcdic.length;
		int[] results = new int[cnt];
		int ctype = 0;
		for (int i = 0; i < cnt; i++) {
			ctype = this.character.chkctypeEx(enbcdic[i], ctype);
			results[i] = ctype;
		}
		return results;
	}

	/**
	 * The caller supplies the previous type; passing CT_KJ1 makes the byte count as a second byte.
	 */
	public int chkctype(byte chdt, int ctype) {
		return this.character.chkctypeEx(chdt, ctype);
	}

	/**
	 * The type of the byte at index count, found by a scan from the start of the array.
	 */
	public final int nthctype(byte[] enbcdic, int count) {
		return this.character.nthctypeEx(enbcdic, count);
	}

	//
	// JISコードチェックメソッド
	//
	public boolean isGaiji(int jiscd) {
		return this.character.isGaijiEx(jiscd);
	}

	public boolean isIBMExtendedChar(int jiscd) {
		return this.character.isIBMExtendedCharEx(jiscd);
	}

	public boolean isNECIBMExtendedChar(int jiscd) {
		return this.character.isNECIBMExtendedCharEx(jiscd);
	}

	//
	// EBCDICコードチェックメソッド
	//
	public boolean isWhitespace(int ebccd) {
		// Compares with the code page's own whitespace code, such as 0xA1A1 for Cp935 or 0x8140
		// for the default. The base hook's -1 matches only an argument of -1.
		if (ebccd
			== this.character.getWhitespaceCodeEx())
			return true;
		return false;
	}

	public boolean isLetter(int ebccd) {
		return this.character.isLetterEx(ebccd);
	}

	public boolean isDigit(int ebccd) {
		return this.character.isDigitEx(ebccd);
	}

	public boolean isGraph(int ebccd) {
		return this.character.isGraphEx(ebccd);
	}

	public boolean isLowerCase(int ebccd) {
		return this.character.isLowerCaseEx(ebccd);
	}

	public boolean isUpperCase(int ebccd) {
		return this.character.isUpperCaseEx(ebccd);
	}

	//
	// 半角全角変換メソッド
	//
	public int toHankaku(int ebccd) {
		return this.character.toHankakuEx(ebccd);
	}

	public int toZenkaku(byte ebccd) {
		return this.character.toZenkakuEx(ebccd);
	}

	public int toJISCode(int ebccd) {
		return this.character.toJISCodeEx(ebccd);
	}

	//
	// コードインデックスチェックメソッド
	//
	public int getCodeIndex(int eccd) {
		return this.character.getCodeIndexEx(eccd);
	}

	//
	// 空白文字取得メソッド
	//
	public int getWhiteSpaceCode() {
		return this.character.getWhitespaceCodeEx();
	}
	//
	// 各種チェックメソッド（各Productが実装）
	//
	protected int chkctypeEx(byte chdt, int ctype) {
		// Without an override, every byte counts as a one-byte character.
		return CT_ANK;
	}

	/**
	 * Called on the delegate, so this.chkctypeEx runs the code page's override. Indices 0 to count
	 * are scanned: a count below 0 returns CT_ANK, and a count at or past the array length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected final int nthctypeEx(byte[] enbcdic, int count) {
		int ctype = CT_ANK;
		for (int i = 0; i <= count; i++) {
			ctype = this.chkctypeEx(enbcdic[i], ctype);
		}
		return ctype;
	}

	protected boolean isGaijiEx(int jiscd) {
		return false;
	}
	
	protected boolean isIBMExtendedCharEx(int jiscd) {
		return false;
	}
	
	protected boolean isNECIBMExtendedCharEx(int jiscd) {
		return false;
	}
	
	protected boolean isLetterEx(int ebccd) {
		return false;
	}

	protected boolean isDigitEx(int ebccd) {

		return false;
	}

	protected boolean isGraphEx(int ebccd) {
		return false;
	}

	protected boolean isLowerCaseEx(int ebccd) {
		return false;
	}

	protected boolean isUpperCaseEx(int ebccd) {
		return false;
	}

	protected int toHankakuEx(int ebccd) {
		// The conversion and index hooks return -1 unless a subclass overrides them.
		return -1;
	}

	protected int toZenkakuEx(byte chdt) {
		return -1;
	}

	protected int toJISCodeEx(int jiscd) {
		return -1;
	}

	protected int getCodeIndexEx(int eccd) {
		return -1;
	}

	protected int getWhitespaceCodeEx() {
		return -1;
	}
}
