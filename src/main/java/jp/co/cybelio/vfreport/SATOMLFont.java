/*
 * Builds one printer font record from a parsed definition and answers which text requests it can
 * serve. newInstance reads the matcher's tokens by position: the design name with optional
 * decoration words, the point range, the device name with extra commands, the encoding, and a
 * hexadecimal code range; it then calls the constructor. isTarget matches a requested design name,
 * point value, decoration bits and code point against those fields. The other predicates look at
 * the leading characters of the device font name. The static helpers turn decoration bits (bit 0
 * bold, 1 italic, 2 outline, 3 shadow) into command characters.
 */
package jp.co.cybelio.vfreport;

import java.util.MissingResourceException;
import java.util.regex.Matcher;

/**
 * SATO機種のフォント情報取り扱い拡張クラスです。
 *
 */
final class SATOMLFont extends SATOFont {

    /**
     * SATO機種の装飾を顕す結果です。
     */
    public final byte decor;   // ビット位置＞装飾方法（BOLD|ITALIC|OUTLINE|SHADOW）
    
    // TTF Outline font使用時のフォントサイズ情報
    /** フォントのポイント最小値 */
    public final int sizeRangeFrom;
    /** フォントのポイント最大値 */
    public final int sizeRangeTo;
                
    /** コード種別・サブセット（漢字コード等）。 */
    public final String encoding;
    
	/** 機種別拡張コマンド */
	private final String[] extraCommands;
    
    /**
     * コードポイントの検出値が無条件に一致することを目的とした値です。
     */
    public static final int MAGIC_CODEPOINT = -1;
    
    /**
     * インスタンスの初期化を行います。
     * @param designFontName デザインフォント名
     * @param decor 装飾
     * @param sizeRangeFrom ポイント範囲の下限値
     * @param sizeRangeTo ポイント範囲の上限値
     * @param deviceFontName デバイスフォント名
     * @param extraCommands 機種別拡張コマンド
     * @param encoding コード種別・サブセット
     * @param rangeFrom 文字コードの下限値
     * @param rangeTo 文字コードの上限値
     */
    protected SATOMLFont(String designFontName, byte decor, int sizeRangeFrom, int sizeRangeTo, String deviceFontName,
    		String[] extraCommands, String encoding, int rangeFrom, int rangeTo) {
        // The design name, device name and code range go to the superclass; isTarget and the
        // device-name predicates read them back from there.
        super(designFontName, deviceFontName, rangeFrom, rangeTo);
        this.decor           = decor;	
        this.sizeRangeFrom   = sizeRangeFrom;
        this.sizeRangeTo     = sizeRangeTo;
    	// The array is stored as given. It stays null from newInstance unless a third token was
    	// parsed.
    	this.extraCommands   = extraCommands;
        this.encoding        = encoding;	
    }

    /**
     * インスタンスの初期化を行います。
     * @param matcher フォント設定情報解析用マッチャー
     * @param defaultEncoding デフォルトのコードページ
     * @return 初期化済みの {@link SATOMLFont} インスタンス。
     */
    protected static SATOMLFont newInstance(Matcher   matcher,
    		                               String defaultEncoding) {
        String designFontName = null;
        byte   decor          = 0;
        int    sizeRangeFrom  = 0;
        int    sizeRangeTo    = 0;
        String deviceFontName = null;
    	String[] extraCommands = null;
        String encoding       = null;
        int    rangeFrom      = 0;
        // The default code range 0..65535 is the one range that lets isTarget accept
        // MAGIC_CODEPOINT.
        int    rangeTo        = 65535;
        // i is the token position. Tokens after the fifth match no case and are ignored.
        for (int i = 0; true == matcher.find(); ++i) {
            // フォント固有情報の分割
            String[] param    = matcher.group().replaceAll("\"", "").split("\\|");
            String   value    = param[0];
            // 以降は拡張コマンド
            int      decoLen  = param.length - 1;
            // decoStr holds the pieces after the first one. It is empty when the token has no '|'.
            String[] decoStr  = new String[decoLen];
            if (0 < decoLen) {
            	System.arraycopy(param, 1, decoStr, 0, decoLen);
            }
            
            switch (i) {    // 項目の位置で切り替えています
            case 0 :
                designFontName = value;
                if (0 < decoLen) {
                    // 属性判定が必要な場合
                    boolean isBold    = false;
                    boolean isItalic  = false;
                    boolean isOutline = false;
                    boolean isShadow  = false;
                    for (int j = 0; j < decoLen; ++j) {
                        String deco = decoStr[j];
                             if (true == deco.equalsIgnoreCase("Bold"))    { isBold    = true; }
                        else if (true == deco.equalsIgnoreCase("Italic"))  { isItalic  = true; }
                        else if (true == deco.equalsIgnoreCase("Outline")) { isOutline = true; }
                        else if (true == deco.equalsIgnoreCase("Shadow"))  { isShadow  = true; }
                        else {
                            // 特にエラー処理は行わない
                        }
                    }
                    // Bold with Outline gives 1|4 = 5. Unrecognised words set no bit; if no bit is
                    // set, decor stays 0, which isTarget treats as matching any decoration.
                    decor = (byte)(((isBold ? 1 : 0)) | ((isItalic ? 1 : 0) << 1) | ((isOutline ? 1 : 0) << 2) | ((isShadow ? 1 : 0) << 3));
                }
                break;
            case 1 :
                // ポイント範囲の判定
                int sep = value.indexOf('-');
                if (0 <= sep) {
                    // Points are stored in tenths, rounded half up, so "9.5-12" gives 95 and 120.
                    // A non-numeric part throws NumberFormatException.
                    sizeRangeFrom = (int)(Double.parseDouble(value.substring(0, sep)) * 10 + 0.5);
                    sizeRangeTo   = (int)(Double.parseDouble(value.substring(sep + 1, value.length())) * 10 + 0.5);
                }
                else {
                    // A single value such as "10" sets both bounds to 100.
                    sizeRangeFrom = sizeRangeTo = (int)(Double.parseDouble(value) * 10 + 0.5);
                }
                break;
            case 2 :
                // SBPL/SBPL Gのフォント名（デバイスフォント名）
                if (1 <= value.length()) {
                    // An empty device name throws, so this definition is not built. Only a third
                    // token creates extraCommands: "XM|a|b" gives the name "XM" and the commands
                    // ["a","b"].
                    deviceFontName = value;
					extraCommands = decoStr;	// 機種別拡張コマンド。
                } else {
                    // フォント名は省略不可能
                    throw new MissingResourceException("SBPL font name is missing!", "SATOFont", "deviceFontName");
                }
                break;
            case 3 :
                // コード種別・サブセット（漢字コード等）の判定
            	encoding         = (1 > value.length() ? defaultEncoding : value);
                break;
            case 4 :
                // 文字コードの範囲判定（16進数）
                final int HEX = 16;

                sep = value.indexOf('-');
                if (0 <= sep) {
                    // "0-7F" gives 0..127, and a single "A0" gives 160..160. Bad hex throws
                    // NumberFormatException.
                    rangeFrom = Integer.parseInt(value.substring(0, sep), HEX);
                    rangeTo   = Integer.parseInt(value.substring(sep + 1, value.length()), HEX);
                }
                else {
                    rangeFrom = rangeTo = Integer.parseInt(value, HEX);
                }
                break;
            }
        }

        // 準備された情報から実体を返す
        return new SATOMLFont(
        		designFontName, 
        		decor, 
        		sizeRangeFrom, 
        		sizeRangeTo, 
        		deviceFontName, 
        		extraCommands,
        		encoding,
        		rangeFrom, 
        		rangeTo);
    }
    
    /**
     * 装飾情報から文字属性ビットを構築します。
     * @param argAttr 装飾情報
     * @return 文字属性ビット
     */
    public static byte createDecoration(TextDataAccess argAttr) {
        // Uses the same bit layout as newInstance, so the result can be compared directly with
        // decor in isTarget.
        return (byte) (argAttr.getBold() | (argAttr.getItalic() << 1) | (argAttr.getOutline() << 2) | (argAttr.getShadow() << 3));
    }

    /**
     * フォントタイプを取得します。
     */
    public char   getDeviceFontType() { return deviceFontName.charAt(0); }

    /**
     * フォント名を取得します。
     * @param isLower Lower フラグ（ true=先頭を小文字 or false=そのまま ）
     * @return  フォント名
     */
    public String getTruthDeviceFontName(boolean isLower) { 
        // Returns the stored name unchanged, or a copy with only its first character lowercased,
        // so "XM" becomes "xM".
        if (true != isLower) {
            return deviceFontName;
        } else {
            char[] chars = deviceFontName.toCharArray();
            chars[0] = Character.toLowerCase(chars[0]);
            return new String(chars);
        }
    }

    /** 機種別拡張コマンド数を取得します。 */
	public int getExtraCommandCount() { return extraCommands.length; }

	/** 機種別拡張コマンドを取得します。 */
	public String getExtraCommand(int param) { return extraCommands[param]; }
    
    /**
     * 指定した情報のフォント情報であるか否かを判定します。
     * 
     * @param argDevFontName フォント名
     * @param argPoint ポイント値
     * @param argDecoration 装飾
     * @param argCodePoint コードポイント
     * @return true ... 該当フォント | false ... 該当無し
     */
    public boolean isTarget(String argDevFontName, int argPoint, byte argDecoration, int argCodePoint) {
        // フォント指定の判定
        if ((true != argDevFontName.equals(designFontName))
            || ((0 < decor) && (argDecoration != decor))
            || ((argPoint < sizeRangeFrom) || (argPoint > sizeRangeTo))) {
            // A font with decor 0 accepts any decoration. Otherwise the bits must be equal. The
            // point range is inclusive and in the stored units, so 95..120 accepts 100 and rejects
            // 125.
            return false;
        }
        // SBPLコードの判定
        if (MAGIC_CODEPOINT == argCodePoint) {    // 明示的に特殊値
            // MAGIC_CODEPOINT passes only when the font covers at least 0..FFFF. The default range
            // passes; a range of 0-7F is rejected.
            if ((0 < rangeFrom) || (0xFFFF > rangeTo)) {  // 全範囲対象外の場合は判定NG
                return false;
            }
        }
        else if ((argCodePoint < rangeFrom) || (argCodePoint > rangeTo)) {
            // Both code bounds are inclusive.
            return false;
        }
        return true;
    }    
    
    // Xフォントスムージング対応状況
    /**
     * 自身のフォントがXFontスムージング可能フォントであるか否かを判定します。
     * @return true ... サポートするフォント | false ... サポート外のフォント
     */
    public boolean isSupportXFontSmoothing() {
        // True only for device names "XB", "XL", "X23" and "X24". All other lengths and characters
        // fall through to false.
        String fontName = deviceFontName;
        // Xフォント以外の判定（最少必須判定）
        if ('X' != fontName.charAt(0)) { return false; }

        // フォント詳細の判定は、フォント名のパターンが限られるため限定的判定をします
        int len = fontName.length();
        // The name "X" alone is too short to identify a smoothing font.
        if (2 > len) { return false; }
        char c2 = fontName.charAt(1);
        if (3 > len) {
            // XB, XL
            return (('B' == c2) || ('L' == c2));
        } else if (4 > len) {
            // X23, X24
            if ('2' == c2) {
                // Reached only for three-character names that begin with "X2".
                char c3 = fontName.charAt(2);
                return (('3' == c3) || ('4' == c3)); 
            }
        }
        return false;
    }

    // Xフォントスムージング対応でγコマンドが必要な場合
    /**
     * 自身のフォントがXフォントγ関連コマンドが必要か否かを判定します。
     * @return true : 必要なフォント false : 不必要なフォント 
     */
    public boolean isNeedXFontCamma() {
        String fontName = deviceFontName;
        // Xフォント以外の判定（最少必須判定）
        if ('X' != fontName.charAt(0)) { return false; }

        int len = fontName.length();
        // The character range '/'..':' exclusive is the digits '0'..'9', so "X2..." or "XC..."
        // returns true and "XB" returns false.
        if ((1 < len) && (('/' < fontName.charAt(1)) && (':' > fontName.charAt(1)) || ('C' == fontName.charAt(1)))) {
            return true;
        }
        return false;
    }

    // 縦書きコマンドが利用可能であるか否かを判定します。
    /**
     * 自身のフォントが縦書きコマンドをサポートするフォントか否か
     * 判定します。
     * @return true : 使用可能 false : 使用不能
     */
    public boolean isSupportTate() {
        char type = deviceFontName.charAt(0);
        // Vertical writing depends only on the first character of the device name: 'K' or 'C'.
        if (('K' == type) || ('C' == type)) {
            return true;
        } else {
            return false;
        }
    }

    // 比例ピッチ指定コマンドを利用可能であるか否かを判定します。
    /**
     * 自身のフォントが比例ピッチ指定コマンドをサポートするフォントか否か
     * 判定します。
     * @return true : 使用可能 false : 使用不能
     */
    public boolean isSupportProportionalCommand() {
        char type = deviceFontName.charAt(0);
        // 'X', 'R' and '$' names accept the proportional pitch command.
        if (('X' == type) || ('R' == type) || ('$' == type)) {
            return true;
        } else {
            return false;
        }
    }

    // 輪郭文字スタイル指定コマンドを利用可能であるか否かを判定します。
    /**
     * 自身のフォントが輪郭文字指定コマンドをサポートするフォントか否か
     * 判定します。
     * @return true : 使用可能 false : 使用不能
     */
    public boolean isOutlineFont() {
        char type = deviceFontName.charAt(0);
        // Only '$' and 'R' device names are treated as outline fonts.
        if (('$' == type) || ('R' == type)) {
            return true;
        } else {
            return false;
        }
    }

    //韓国フォントコマンド変換
    //記述形式：(Char)
    //引数１：日本・韓国フォントサイズ設定（SBPL形式）
    /**
     * ＭＬ／ＭＲ 韓国フォント変換コマンドを取得します。
     * 
     * @param decor  文字属性ビット
     * @param isML   MLのモデルか否か
     */
    public static char toKorCFontParameter(byte decor, boolean isML) {
        // Only bit 0 (bold) affects the result: ML gives 'E' or 'C', other models give 'D' or 'B'.
        if (true == isML) {
            // ＭＬ（太字ビットの有無で切り替え）
            return (((decor & 1) == 1) ? 'E' : 'C');
        } else {
            // ＭＬ以外（太字ビットの有無で切り替え）
            return (((decor & 1) == 1) ? 'D' : 'B');
        }
    }
    
    /**
     * ＄フォント系の置き換えコマンドを取得します。
     * @param decor 装飾ビット
     */
	public static char getDollarFontDesign(byte decor) {
		// The bold bit is ignored. Outline with shadow gives '9' if italic and '6' otherwise.
		// Outline without shadow gives '1'. Shadow alone gives '5', italic alone gives '8', and
		// none gives '0'. For example, decor 13 (bold, outline, shadow) gives '6'.
		return
			(((decor >>> 2) & 1) == 1)
			? (((decor >>> 3) & 1) == 1)
			  ? (((decor >>> 1) & 1) == 1)
			    ? '9'
			    : '6'
			  : '1'
			: (((decor >>> 3) & 1) == 1)
			  ? '5'
			  : (((decor >>> 1) & 1) == 1)
			    ? '8'
			    : '0'
		;
	}    
}
