package jp.co.cybelio.character;

/**
 * 1バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class MonoByteCharacter {
    /**
     * Each public isXxx method hands off to the matching isXxxEx method on the object in the
     * character field. Subclasses change behaviour by overriding the Ex methods.
     */
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * Points to this object for subclasses, and to a loaded instance for objects built from a
     * class name.
     */
    private MonoByteCharacter character;

    /**
     * For subclasses: the object serves its own overrides directly.
     */
    protected MonoByteCharacter() {

        this.character = this;
    }

    /**
     * 1バイト文字セット情報クラスを生成します。
     *
     * @param className
     *            クラス名
     * @exception Exception
     *                クラスが見つかりません。
     */
    public MonoByteCharacter(String className) throws Exception {

        // A name without a dot is taken to be in this class's package. For example,
        // "Cp949SingleByteCharacter" becomes "jp.co.cybelio.character.Cp949SingleByteCharacter".
        if (className.indexOf('.') == -1) {
            String name = getClass().getName();
            int pos = name.lastIndexOf('.');
            String packageName = name.substring(0, pos);
            className = packageName + "." + className;
        }
        // The character field is still null at this point, so createInstance always loads the
        // class.
        createInstance(this, className);
    }

    /**
     * MonoByteCharacterオブジェクトを生成します。
     *
     * @param monoChar
     *            MonoByteCharacterオブジェクト
     * @param className
     *            MonoByteCharacterクラス名
     * @throws Exception
     *             class not found
     */
    private synchronized void createInstance(MonoByteCharacter monoChar, String className)
            throws Exception {

        // Loads the class only once; a non-null field is left as it is.
        if (this.character == null) {
            // The class needs a no-argument constructor it can reach and must be a
            // MonoByteCharacter, or an exception is thrown.
            this.character = (MonoByteCharacter) Class.forName(className).newInstance();
        }
    }

    /**
     * 1バイト文字セット情報クラスを取得します。
     *
     * @return MonoByteCharacter
     */
    public MonoByteCharacter getMonoByteCharacter() {

        return this.character;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // //
    // メソッド //
    // //
    // ////////////////////////////////////////////////////////////////////////////
    /**
     * 大文字／小文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 大文字／小文字の場合は<code>true</code>
     */
    public boolean isLetter(byte b) {

        // The object built from a class name answers nothing itself; every call goes to the loaded
        // object.
        return character.isLetterEx(b);
    }

    /**
     * ASCIIコードかを判定します。
     *
     * @param b
     *            バイト
     * @return ASCIIコードの場合は<code>true</code>
     */
    public boolean isAscii(byte b) {

        return character.isAsciiEx(b);
    }

    /**
     * 表示できない文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 表示できない文字の場合<code>true</code>
     */
    public boolean isISOControl(byte b) {

        return character.isISOControlEx(b);
    }

    /**
     * 数字かを判定します。
     *
     * @param b
     *            バイト
     * @return 数字の場合<code>true</code>
     */
    public boolean isDigit(byte b) {

        return character.isDigitEx(b);
    }

    /**
     * 空白以外の表示文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 空白以外の表示文字の場合<code>true</code>
     */
    public boolean isGraph(byte b) {

        return character.isGraphEx(b);
    }

    /**
     * カナグラフ文字かを判定します。
     *
     * @param b
     *            バイト
     * @return カナグラフ文字の場合<code>true</code>
     */
    public boolean isKana(byte b) {

        return character.isKanaEx(b);
    }

    /**
     * カナ文字かを判定します。
     *
     * @param b
     *            バイト
     * @return カナ文字の場合<code>true</code>
     */
    public boolean isKanaMoji(byte b) {

        return character.isKanaMojiEx(b);
    }

    /**
     * 英字の小文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 英字の小文字の場合<code>true</code>
     */
    public boolean isLowerCase(byte b) {

        return character.isLowerCaseEx(b);
    }

    /**
     * 表示可能文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 表示可能文字の場合<code>true</code>
     */
    public boolean isPrint(byte b) {

        return character.isPrintEx(b);
    }

    /**
     * 数字か文字 (つまり、英数字) でも空白でもない文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 数字か文字でも空白でもない文字の場合<code>true</code>
     */
    public boolean isPunct(byte b) {

        return character.isPunctEx(b);
    }

    /**
     * スペースかを判定します。
     *
     * @param b
     *            バイト
     * @return スペースの場合<code>true</code>
     */
    public boolean isWhitespace(byte b) {

        return character.isWhitespaceEx(b);
    }

    /**
     * 英字の大文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 英字の大文字の場合<code>true</code>
     */
    public boolean isUpperCase(byte b) {

        return character.isUpperCaseEx(b);
    }

    /**
     * 16 進数文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 16 進数文字の場合<code>true</code>
     */
    public boolean isXdigit(byte b) {

        return character.isXdigitEx(b);
    }

    // //
    // オーバライドメソッド //
    // /
    // /////////////////////////////////////////////////////////////////////////////
    /**
     * 大文字／小文字かいなかを判定します。
     *
     * @param b
     *            バイト
     * @return 大文字小文字の場合<code>true</code>
     */
    protected boolean isLetterEx(byte b) {

        // Goes through the public methods, so on the loaded object the case checks resolve to its
        // own overrides.
        return isUpperCase(b) || isLowerCase(b);
    }

    /**
     * ASCIIコードの範囲かを判定します。
     *
     * @param b
     *            バイト
     * @return ASCIIコードの範囲の場合<code>true</code>
     */
    protected boolean isAsciiEx(byte b) {

        // The mask turns the signed byte into 0 to 255 so the range checks work for bytes of 0x80
        // and above.
        int c = b & 0xff;

        return (c >= 0x00) && (c <= 0x7f);
    }

    /**
     * 表示できない文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 表示できない文字の場合<code>true</code>
     */
    protected boolean isISOControlEx(byte b) {

        int c = b & 0xff;

        // 0x00 to 0x1F and 0x7F count as control codes; bytes of 0x80 and above do not.
        return ((c >= 0x00) && (c <= 0x1f)) || (c == 0x7f);
    }

    /**
     * 数字かを判定します。
     *
     * @param b
     *            バイト
     * @return 数字の場合<code>true</code>
     */
    protected boolean isDigitEx(byte b) {

        int c = b & 0xff;

        return ((c >= 0x30) && (c <= 0x39));
    }

    /**
     * 空白以外の表示文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 空白以外の表示文字の場合<code>true</code>
     */
    protected boolean isGraphEx(byte b) {

        int c = b & 0xff;

        return ((c >= 0x21) && (c <= 0x7e));
    }

    /**
     * カナグラフ文字かを判定します。
     *
     * @param b
     *            バイト
     * @return カナグラフ文字の場合<code>true</code>
     */
    protected boolean isKanaEx(byte b) {

        // By default no kana exist; subclasses for kana code sets override this.
        return false;
    }

    /**
     * カナ文字かを判定します。
     *
     * @param b
     *            バイト
     * @return カナ文字の場合<code>true</code>
     */
    protected boolean isKanaMojiEx(byte b) {

        return false;
    }

    /**
     * 英字の小文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 英字の小文字の場合<code>true</code>
     */
    protected boolean isLowerCaseEx(byte b) {

        int c = b & 0xff;

        return ((c >= 0x61) && (c <= 0x7a));
    }

    /**
     * 表示可能文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 表示可能文字の場合<code>true</code>
     */
    protected boolean isPrintEx(byte b) {

        int c = b & 0xff;

        // Unlike isGraphEx, this includes the space 0x20.
        return ((c >= 0x20) && (c <= 0x7e));
    }

    /**
     * 数字か文字 (つまり、英数字) でも空白でもない文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 数字か文字でも空白でもない文字の場合<code>true</code>
     */
    protected boolean isPunctEx(byte b) {

        int c = b & 0xff;

        return ((c >= 0x21) && (c <= 0x2f)) || ((c >= 0x3a) && (c <= 0x40))
                || ((c >= 0x5b) && (c <= 0x60)) || ((c >= 0x7b) && (c <= 0x7e));
    }

    /**
     * スペースかを判定します。
     *
     * @param b
     *            バイト
     * @return スペースの場合<code>true</code>
     */
    protected boolean isWhitespaceEx(byte b) {

        // Only the byte 0x20 counts; tab and newline do not.
        return (b & 0xff) == 0x20;
    }

    /**
     * 英字の大文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 英字の大文字の場合<code>true</code>
     */
    protected boolean isUpperCaseEx(byte b) {

        int c = b & 0xff;

        return ((c >= 0x41) && (c <= 0x5a));
    }

    /**
     * 16 進数文字かを判定します。
     *
     * @param b
     *            バイト
     * @return 16進数文字の場合<code>true</code>
     */
    protected boolean isXdigitEx(byte b) {

        int c = b & 0xff;

        // Accepts 0 to 9, A to F and a to f.
        return ((c >= 0x30) && (c <= 0x39)) || ((c >= 0x41) && (c <= 0x46))
                || ((c >= 0x61) && (c <= 0x66));
    }
}
