/*
 * Chooses the full/half width map for the current font number and locale, and caches one
 * FullHalfMap per font index. Callers set the font names, then pick a font number and a locale,
 * then call getMap. On first use for a font, getMap asks the shared wholeHfTables for a map by
 * font name and locale and caches it; defaultMap is stored as a marker for fonts without a table,
 * so they are not looked up again. When wholeHfTables has no font table, the three setters do
 * nothing, so getMap keeps returning null. Debug output goes to the Debug set by setLog, and
 * FullHalfMap logs back through this class.
 */
package jp.co.cybelio.util;

import java.util.Locale;

import jp.co.cybelio.vfreport.Debug;

/**
 * フォントとロケールに応じてFullHalfMapを切り替えます。
 *
 */
class HFMapSwitch {

    /**
     * 全半角のフォントマップテーブル
     */
    public static ExternalFullHalfDef wholeHfTables = new ExternalFullHalfDef();

    /**
     * wholeHfTablesがデータリソースを持たないことを示すフラグを保持します。
     */
    private static boolean noFontTable = wholeHfTables.hasNoFontTable();

    /**
     * 各Font Identifierに対応するfont nameを保持します。
     */
    private String[] fontNames;

    /**
     * 現在使用されている FontIDを保持します。以下の式を満す必要があります。<BR>
     * {@literal 0 =< currentFontNum}<BR>
     * {@literal currentFontNum < fontNames.length}<BR>
     */
    private int currentFontNum;

    /**
     * 現在使用されている Localeを保持します。(default=null)
     */
    private Locale currentLocale;

    /**
     * 現在使用されているテーブルのキャッシュを保持します。
     *
     * @see #setFontNum(int)
     */
    private FullHalfMap currentTable = null;

    /**
     * デバッグログを出力します。
     */
    private Debug debug;

    /**
     * インスタンスで何も定義されていない場合のためのデフォルトFullHalfMap
     */
    protected static final FullHalfMap defaultMap = new FullHalfMap("");


    /**
     * 全Fontの定義済みMapキャッシュ。
     */
    protected FullHalfMap[] hfMaps;


    /**
     * すべてのフォントの名前を設定します。末尾の"/P"は取り除きます。<BR>
     * Fontが定義されていない場合は{@code fontNames}に{@code null}を指定してください。<BR>
     *
     * @param fontNames フォント名の配列
     */
    public final void setFontNames(String[] fontNames) {
        if (!noFontTable) {
            if (fontNames != null) {
                // A new array is built, so later changes to the caller's array do not affect
                // lookups.
                this.fontNames = new String[fontNames.length];
                for (int i = 0; i < fontNames.length; i++) {
                    if (fontNames[i] != null && fontNames[i].endsWith("/P")) {
                        // A trailing '/P' is cut off, so 'ABC/P' and 'ABC' pick the same table;
                        // null entries are copied as null.
                        this.fontNames[i] = fontNames[i].substring(0, fontNames[i].length() - 2);
                    } else {
                        this.fontNames[i] = fontNames[i];
                    }
                }
            } else {
                this.fontNames = null;
            }
        }
    }


    /**
     * 全半角判定に使用する文字フォントのID番号を変更します。<BR>
     * {@literal 0 =< currentFontNum}<BR>
     * {@literal currentFontNum < fontNames.length}<BR>
     *
     * @param fontNum 使用文字フォントのID
     */
    public final void setFontNum(int fontNum) {
        if (!noFontTable) {
            if (currentFontNum != fontNum) {
                // Only the current choice is dropped; hfMaps keeps the maps of other fonts, so
                // switching back reuses them.
                currentTable = null;
                currentFontNum = fontNum;
            }
        }
    }


    /**
     * 全半角判定に使用するLocaleを設定します。
     *
     * @param locale 現在の{@code Locale}。nullも可です。
     */
    public final void setFontLocale(Locale locale) {
        if (!noFontTable) {
            if (locale == null) {
                if (currentLocale != null) {
                    currentTable = null;
                    // A change of locale drops the whole per-font cache, because its maps were
                    // looked up for the old locale; setting the same locale again keeps the cache.
                    hfMaps = null;
                    currentLocale = locale;
                }
            } else {
                if (!locale.equals(currentLocale)) {
                    currentTable = null;
                    hfMaps = null;
                    currentLocale = locale;
                }
            }
        }
    }

    /**
     * デバッグログの出力先を設定します。
     *
     * @param debug デバッグ ロガー。
     * @see jp.co.cybelio.vfreport.Debug
     */
    public void setLog(Debug debug) {
        this.debug = debug;
    }

    /**
     * 現在の全半角判定マップを取得します。
     *
     * @return 判定マップ、存在しない場合null
     */
    FullHalfMap getMap() {
        // A lookup runs only when nothing is chosen yet, font names are set and the number is
        // below their count; otherwise the current choice, or null, is returned.
        if (currentTable == null && fontNames != null && currentFontNum < fontNames.length) {
            if (hfMaps == null) {
                hfMaps = new FullHalfMap[fontNames.length];
            } else {
                // A cached entry, including the defaultMap marker, is reused without asking
                // wholeHfTables again.
                currentTable = hfMaps[currentFontNum];
            }
            if (currentTable != null) {
                return (currentTable == defaultMap) ? null : currentTable;
            }

            // fontNameから対応する全半角マップを取得します
            String fontName = fontNames[currentFontNum];
            // Called at most once per font index until a locale change or clear drops the cache.
            currentTable = wholeHfTables.getMap(fontName, currentLocale, this);
            if (currentTable == null) {
                currentTable = defaultMap; // avoid renew of undefined font
            }

            // マップテーブルを取得できなかった場合も、再取得しないよう既定マップを登録します
            hfMaps[currentFontNum] = currentTable; // registration as cache
        }
        // Callers never receive defaultMap; for a font without a table they get null.
        return (currentTable == defaultMap) ? null : currentTable;
    }


    /**
     * 全半角変換テーブルのリソースデータがないかを返します。
     */
    final boolean hasNoFontTable() {
        return noFontTable;
    }

    /**
     * デバッグログ１メッセージを出力します。
     * @param messageIndex メッセージ番号
     * @param values メッセージの埋め込み値(0..n)
     */
    public void debugPrint(int messageIndex, Object[] values) {
        // setLog must have been called with a non-null Debug, or this throws NullPointerException;
        // the current locale is passed along with the message.
        debug.debugPrint(messageIndex, 2, currentLocale, values);
    }


    /**
     * デバッグログ(throwable)を出力します。
     *
     * @param throwable 出力する例外
     */
    public void debugPrint(Throwable throwable) {
        debug.debugPrint(throwable, 2);
    }

    /**
     * キャッシュ用にメモリを確保して保持しているFullHalfMapをすべて破棄します。
     */
    public void clear() {
        // After this, the next getMap looks every font up again.
        currentTable = null;
        hfMaps = null;
    }

}
