/*
 * Provides byte-type classification and per-character tests for multi-byte code sets through a
 * delegate. Each public method forwards to the matching protected Ex hook on the character field,
 * and subclasses override those hooks for their code set. An instance built through a subclass's
 * constructor delegates to itself; the String constructor loads a class by name and delegates to
 * that instance. getCtypeList and nthctype walk a byte array, feeding each byte's type in as the
 * previous type for the next. The base hooks return CT_ANK, false or -1.
 */
package jp.co.cybelio.character;

/**
 * MultiByteに対応したコードセット用の文字種情報テーブル・変換テーブルなどを提供する。
 *
 * @version $Revision: 8.0 $
 * @see MonoByteCharacter
 *
 */
public class MultiByteCharacter {
    public static final String cvsid = "$Revision: 8.0 $";

    /** 1バイト文字 */
    public static final int CT_ANK = 0;
    /** 2バイト文字の1バイト目 */
    public static final int CT_KJ1 = 1;
    /** 2バイト文字の2バイト目 */
    public static final int CT_KJ2 = 2;
    /** 不正なバイト */
    public static final int CT_ILGL = -1;

    /**
     * Target of every public call. It is set to this by the protected constructor, or to the
     * loaded instance by the String constructor.
     */
    private MultiByteCharacter character;

    protected MultiByteCharacter() {

        this.character = this;
    }

    /**
     * コンストラクタ
     *
     * @param className
     *            クラス名
     * @exception Exception
     *                クラスが見つかりません。
     */
    public MultiByteCharacter(String className) throws Exception {

        // A bare class name is qualified with this class's package, e.g.
        // "MS949DoubleByteCharacter" becomes "jp.co.cybelio.character.MS949DoubleByteCharacter".
        if (className.indexOf('.') == -1) {
            String name = getClass().getName();
            int pos = name.lastIndexOf('.');
            String packageName = name.substring(0, pos);
            className = packageName + "." + className;
        }
        // The field is still null here, because this constructor does not run the protected one,
        // so createInstance goes on to load the class.
        createInstance(this, className);
    }

    /**
     * Builds the named class through its no-argument constructor and casts it. A missing class, a
     * failing constructor or a class that is not a MultiByteCharacter throws out of the calling
     * constructor. The loaded object's own field points to itself, so delegation stops after one
     * step.
     */
    private synchronized void createInstance(MultiByteCharacter character, String className)
            throws Exception {

        if (this.character == null) {
            this.character = (MultiByteCharacter) Class.forName(className).newInstance();
        }
    }

    /**
     * Returns the delegate, which is this object itself when built through a subclass's
     * constructor.
     */
    public MultiByteCharacter getMultiByteCharacter() {

        return this.character;
    }

    /**
     * Groups indexes into runs of length 1, 2, 3 and so on, and returns the length of the run that
     * index falls in. It does this by subtracting 1, 2, 3 and so on from index + 1 until the
     * remainder is no longer positive. E.g. index 0 gives 1, indexes 1 to 2 give 2, 3 to 5 give 3
     * and 6 to 9 give 4. A negative index skips the loop and gives 0.
     */
    public static int getCharByteCount(int index) {

        int r = 0;
        int charByteCount = 0;
        r = index + 1;
        while (r > 0) {
            r = r - (charByteCount + 1);
            charByteCount++;
        }

        return charByteCount;
    }

    /**
     * Runs the same walk as getCharByteCount, then adds the leftover r (zero or negative) to get
     * the 1-based position inside the run. E.g. for index 4, r goes 5, 4, 2, -1 with count 3,
     * giving 3 + (-1) = 2. Index 5 gives 3 and index 3 gives 1; a negative index returns index +
     * 1.
     */
    public static int getCharByteOrder(int index) {

        int r = 0;
        int charByteCount = 0;
        int charByteOrder = 0;
        r = index + 1;
        while (r > 0) {
            r = r - (charByteCount + 1);
            charByteCount++;
        }
        charByteOrder = charByteCount + r;

        return charByteOrder;
    }

    /**
     * Returns one type per byte, and an empty array gives an empty result. Under Cp935 rules,
     * {0x41, 0xB0, 0xA1} gives CT_ANK, CT_KJ1, CT_KJ2.
     */
    public int[] getCtypeList(byte[] data) {

        int len = data.length;
        int[] ctypes = new int[len];
        // Starting from CT_ANK makes the first byte be read as a possible lead byte.
        int prevType = CT_ANK;
        int type;
        for (int i = 0; i < len; i++) {
            type = character.chkctypeEx(data[i], prevType);
            ctypes[i] = type;
            // Only CT_KJ1 changes how the next byte is read, so after CT_KJ2 or CT_ILGL the next
            // byte is checked as a lead again.
            prevType = type;
        }
        return ctypes;
    }

    /**
     * 直前のバイトの文字種をもとに、渡されたバイトの文字種を返す。
     *
     * @param b0
     *            バイト
     * @param prevType
     *            直前のバイトの文字種
     * @return 文字種 CT_ANK, CT_KJ1, CT_KJ2, CT_ILGL
     */
    public int chkctype(byte b0, int prevType) {

        return character.chkctypeEx(b0, prevType);
    }

    /**
     * パラメータで渡されたバイト列の指定位置における文字種を返す。
     *
     * @param data
     *            バイトデータ
     * @param index
     *            インデックス
     * @return 文字種 CT_ANK, CT_KJ1, CT_KJ2, CT_ILGL
     */
    public final int nthctype(byte[] data, int index) {

        // nthctypeEx is final, so every delegate rescans from the start of data in the same way.
        return character.nthctypeEx(data, index);
    }

    public boolean isGaiji(int code) {

        return character.isGaijiEx(code);
    }

    public boolean isIBMExtendedChar(int code) {

        return character.isIBMExtendedCharEx(code);
    }

    public boolean isNECIBMExtendedChar(int code) {

        return character.isNECIBMExtendedCharEx(code);
    }

    public boolean isWhitespace(int code) {

        // True only when code equals the delegate's space code; with the base value -1, no
        // two-byte code matches.
        return (code == character.getWhitespaceCodeEx());
    }

    public boolean isLetter(int code) {

        return character.isLetterEx(code);
    }

    public boolean isDigit(int code) {

        return character.isDigitEx(code);
    }

    public boolean isGraph(int code) {

        return character.isGraphEx(code);
    }

    public boolean isLowerCase(int code) {

        return character.isLowerCaseEx(code);
    }

    public boolean isUpperCase(int code) {

        return character.isUpperCaseEx(code);
    }

    public int toHankaku(int code) {

        return character.toHankakuEx(code);
    }

    public int toZenkaku(byte b) {

        return character.toZenkakuEx(b);
    }

    public int toJISCode(int code) {

        return character.toJISCodeEx(code);
    }

    public int getCodeIndex(int code) {

        return character.getCodeIndexEx(code);
    }

    public int getWhiteSpaceCode() {

        return character.getWhitespaceCodeEx();
    }

    protected int chkctypeEx(byte b0, int prevType) {

        return CT_ANK;
    }

    /**
     * Rescans bytes 0 to index on every call, so the cost grows with index. An index at or past
     * data.length throws ArrayIndexOutOfBoundsException. It calls chkctypeEx on this, which is the
     * delegate when reached through nthctype.
     */
    protected final int nthctypeEx(byte[] data, int index) {

        int type = CT_ANK;
        for (int i = 0; i <= index; i++) {
            type = chkctypeEx(data[i], type);
        }
        return type;
    }

    /**
     * 機種依存文字かを判定します。
     *
     * @param code
     *            2バイトJISコード
     * @return 機種依存文字の場合<code>true</code>
     */
    protected boolean isGaijiEx(int code) {

        return false;
    }

    /**
     * IBM選定文字 (IBM拡張文字) かを判定します。
     *
     * @param code
     *            コード
     * @return IBM拡張文字の場合<code>true</code>
     */
    protected boolean isIBMExtendedCharEx(int code) {

        return false;
    }

    /**
     * NEC・IBM選定文字 (NEC、IBM 拡張文字)かを判定します。
     *
     * @param code
     *            コード
     * @return NEC・IBM選定文字 (NEC、IBM拡張文字)の場合<code>true</code>
     */
    protected boolean isNECIBMExtendedCharEx(int code) {

        return false;
    }

    /**
     * 大文字／小文字かいなかを判定します。
     *
     * @param code
     *            2バイトJISコード
     * @return 大文字小文字の場合<code>true</code>
     */
    protected boolean isLetterEx(int code) {

        return false;
    }

    /**
     * 数字かを判定します。
     *
     * @param code
     *            2バイトJISコード
     * @return 数字の場合<code>true</code>
     */
    protected boolean isDigitEx(int code) {

        return false;
    }

    /**
     * 表示文字かを判定します。
     *
     * @param code
     *            2バイトJISコード
     * @return 表示文字の場合<code>true</code>
     */
    protected boolean isGraphEx(int code) {

        return false;
    }

    /**
     * 英字の小文字かを判定します。
     *
     * @param code
     *            2バイトJISコード
     * @return 英字の小文字の場合<code>true</code>
     */
    protected boolean isLowerCaseEx(int code) {

        return false;
    }

    /**
     * 英字の大文字かを判定します。
     *
     * @param code
     *            2バイトJISコード
     * @return 英字の大文字の場合<code>true</code>
     */
    protected boolean isUpperCaseEx(int code) {

        return false;
    }

    /**
     * 全角を半角にする。
     *
     * @param code
     *            2バイトJISコード
     * @return 半角の文字コード 取得対象の文字に該当する半角文字がなかった場合は-1
     */
    protected int toHankakuEx(int code) {

        return -1;
    }

    /**
     * 半角を全角にする。
     *
     * @param b
     *            1バイトJISコード
     * @return 全角の文字コード 取得対象の文字に該当する全角文字がなかった場合は-1
     */
    protected int toZenkakuEx(byte b) {

        return -1;
    }

    /**
     * バイナリ形式の文字セット用の2バイトのソースコードを JIS 形式の2バイトの文字コードに変換します。
     *
     * @param code
     *            バイナリ形式の文字セット用の2バイトのソースコード
     * @return JISコード
     */
    protected int toJISCodeEx(int code) {

        return -1;
    }

    /**
     * 外字が定義されているpublic static変数のchar配列に対する指定コードのインデックスを取得する。
     * <p>
     * 対象領域はコードセットにより異なる。
     *
     * @param code バイナリの2バイトコード
     * @return インデックス値 存在しない場合は-1
     */
    protected int getCodeIndexEx(int code) {

        return -1;
    }

    /**
     * The base value -1 stands for no space code; subclasses return their own two-byte space.
     */
    protected int getWhitespaceCodeEx() {

        return -1;
    }
}
