/*
 * Classifies single bytes through a delegate: each public isX method calls the matching protected
 * isXEx hook on the character field. A subclass built through the protected constructor is its own
 * delegate, so its overrides answer. The String constructor loads a class by name and hands every
 * check to a new instance of it. The default hooks test plain ASCII ranges.
 */
package jp.co.cybelio.character;

/**
 * 半角文字（byte）を操作するクラス <br>
 */
public class MonoByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
	/**
	 * The object that answers every check. It is assigned only by a constructor: the instance
	 * itself, or an instance created by reflection.
	 */
	private MonoByteCharacter character;

	//
	// コンストラクタ
	//
	protected MonoByteCharacter() {
		this.character = this;
	}

	/**
	 * Names without a dot get the package of this object's runtime class, so
	 * "Cp935SingleByteCharacter" becomes "jp.co.cybelio.character.Cp935SingleByteCharacter". A
	 * null name throws NullPointerException.
	 */
	public MonoByteCharacter(String instName) throws Exception {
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
		MonoByteCharacter MonoChar,
		String instName)
		throws Exception {
		// This constructor does not run the protected one, so character is still null and the
		// class is always loaded. A missing class, no usable no-argument constructor, or a class
		// that is not a MonoByteCharacter throws, and the exception leaves the constructor.
		if (this.character == null) {
			this.character = (MonoByteCharacter)Class.forName(instName).newInstance();
		}
	}

	//
	// インスタンスゲットメソッド
	//
	public MonoByteCharacter getMonoByteCharacter() {
		// For an object built by a subclass, this returns the object itself.
		return this.character;
	}

	//
	// 各種チェックゲットメソッド
	//
	public boolean isLetter(byte chdt) {
		// The delegate's own character field points to itself, so one forward reaches the
		// overriding code.
		return this.character.isLetterEx(chdt);
	}

	public boolean isAscii(byte chdt) {
		return this.character.isAsciiEx(chdt);
	}

	public boolean isISOControl(byte chdt) {
		return this.character.isISOControlEx(chdt);
	}

	public boolean isDigit(byte chdt) {
		return this.character.isDigitEx(chdt);
	}

	public boolean isGraph(byte chdt) {
		return this.character.isGraphEx(chdt);
	}

	public boolean isKana(byte chdt) {
		return this.character.isKanaEx(chdt);
	}

	public boolean isKanaMoji(byte chdt) {
		return this.character.isKanaMojiEx(chdt);
	}

	public boolean isLowerCase(byte chdt) {
		return this.character.isLowerCaseEx(chdt);
	}

	public boolean isPrint(byte chdt) {
		return this.character.isPrintEx(chdt);
	}

	public boolean isPunct(byte chdt) {
		return this.character.isPunctEx(chdt);
	}

	public boolean isWhitespace(byte chdt) {
		return this.character.isWhitespaceEx(chdt);
	}

	public boolean isUpperCase(byte chdt) {
		return this.character.isUpperCaseEx(chdt);
	}

	public boolean isXdigit(byte chdt) {
		return this.character.isXdigitEx(chdt);
	}

	//
	// 各種チェックメソッド（各Productが実装）
	//
	protected boolean isLetterEx(byte chdt) {
		// isUpperCase and isLowerCase go back through the delegate, so a subclass that overrides
		// the case hooks also changes what counts as a letter.
		if (this.isUpperCase(chdt) || this.isLowerCase(chdt))
			return true;
		return false;
	}

	protected boolean isAsciiEx(byte chdt) {
		int io = chdt & 0xff;
		// Masking first turns a negative byte into 128-255, so (byte)0x80 becomes 128 and fails.
		if (io >= 0 && io <= 127)
			return true;
		return false;
	}

	protected boolean isISOControlEx(byte chdt) {
		int io = chdt & 0xff;
		// Control bytes 0-31 plus 127.
		if ((io >= 0 && io <= 31) || (io == 127))
			return true;
		return false;
	}

	protected boolean isDigitEx(byte chdt) {
		int io = chdt & 0xff;
		if (io >= 0x30 && io <= 0x39)
			return true;
		return false;
	}

	protected boolean isGraphEx(byte chdt) {
		int io = chdt & 0xff;
		// Visible characters 0x21-0x7E, with space excluded.
		if (io >= 0x21 && io <= 0x7E)
			return true;
		return false;
	}

	protected boolean isKanaEx(byte chdt) {
		return false;
	}

	protected boolean isKanaMojiEx(byte chdt) {
		return false;
	}

	protected boolean isLowerCaseEx(byte chdt) {
		int io = chdt & 0xff;
		if (io >= 0x61 && io <= 0x7A)
			return true;
		return false;
	}

	protected boolean isPrintEx(byte chdt) {
		int io = chdt & 0xff;
		// The graphic range plus space (0x20).
		if (io >= 0x20 && io <= 0x7E)
			return true;
		return false;
	}

	protected boolean isPunctEx(byte chdt) {
		int io = chdt & 0xff;
		// The four runs of ASCII symbols around digits and letters, such as '!' (0x21) to '/'
		// (0x2F) and ':' (0x3A) to '@' (0x40).
		if ((io >= 0x21 && io <= 0x2F)
			|| (io >= 0x3A && io <= 0x40)
			|| (io >= 0x5B && io <= 0x60)
			|| (io >= 0x7B && io <= 0x7E))
			return true;
		return false;
	}

	protected boolean isWhitespaceEx(byte chdt) {
		int io = chdt & 0xff;
		// Only space counts: tab, newline and other controls return false.
		if (io == 0x20)
			return true;
		return false;
	}

	protected boolean isUpperCaseEx(byte chdt) {
		int io = chdt & 0xff;
		if (io >= 0x41 && io <= 0x5A)
			return true;
		return false;
	}

	protected boolean isXdigitEx(byte chdt) {
		int io = chdt & 0xff;
		// Digits 0-9, A-F and a-f.
		if ((io >= 0x30 && io <= 0x39)
			|| (io >= 0x41 && io <= 0x46)
			|| (io >= 0x61 && io <= 0x66))
			return true;
		return false;
	}
}
