/*
 * Loads font definitions from a customisation string and looks up the first loaded font that fits
 * a text attribute. initialize finds each bracketed section, splits it into tokens and hands the
 * tokens to SATOMLFont.newInstance before registering the result with add. findEx walks
 * getSATOFonts twice: first by the attribute's design font name, then by a name the driver reports
 * for the attribute's font index.
 */
package jp.co.cybelio.vfreport;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SATO機種のフォント情報管理拡張クラスです。
 *
 */
final class SATOMLFontManager extends SATOFontManager<SATOMLFont> {

    /**
     * 指定サイズの {@link SATOMLFont} 配列を生成します。
     */
    @Override
    protected SATOMLFont[] newInstances(int size) { return new SATOMLFont[size]; }

    /**
     * フォント管理情報をフォント設定情報から登録/設定します。
     * 
     * @param custom カスタマイズファイルの文字列
     * @param encoding コード種別・サブセット（漢字コード等）
     * @return 全てのフォント情報を登録できた場合は true
     */
    public boolean initialize(String custom, String encoding) {
        // Each "[...]" section without a nested ']' is one definition. Text outside brackets is
        // ignored.
        Pattern pattern = Pattern.compile("\\[[^\\]]*\\]");
        boolean ret = true;

        // フォント情報の有効区画を抜き取り
        Matcher matcher = pattern.matcher(custom);
        if (true == matcher.find()) {
            // A token is either a double-quoted run, which may hold commas or spaces, or a run of
            // characters other than commas, quotes and whitespace.
            pattern = Pattern.compile("\"[^\"]*\"|[^,\"\\s]+");    // デリミタはカンマ・スペース（"" でクォート可能）

            do {
                // フォント情報の抜き出し
                String field = matcher.group().replaceAll("\\[|\\]", "");
                try {
                    // Any exception while building or adding one section marks the result false.
                    // Later sections are still processed.
                    add(SATOMLFont.newInstance(pattern.matcher(field), encoding));
                } catch (Exception exc) {
                    ret = false;
                }
                
            } while (true == matcher.find());
        }
        
        // 戻り値の設定
        return ret;
    }

    /**
     * {@link SATOMLFont}による指定情報より、一致するフォント種別情報を拡張判定し取得します。
     * 
     * @param attr 文字情報
     * @param decoration 装飾
     * @param codePoint コードポイント
     * @param driver SATO機種のドライバオブジェクト
     */
    public SATOMLFont findEx(TextDataAccess attr, byte decoration, int codePoint, VfrPrintDriver driver) {

        // 検索されたフォント種別情報を取得
        Iterator<SATOMLFont> iterator = getSATOFonts();
        // Returns null when no fonts are registered.
        if (true != iterator.hasNext()) {
            return null;
        }

        int    point = attr.getPoint();
        String desFontName = attr.getHanFontName();
        // 文字情報のフォント名で判定
        do {
            SATOMLFont font = iterator.next();
            // The first match in iterator order wins.
            if (true == font.isTarget(desFontName, point, decoration, codePoint)) {
                return font;
            }
        } while (true == iterator.hasNext());

        // ドライバのフォント名で再判定
        iterator = getSATOFonts();

        short hanFontIndex = (short)attr.getHanFontIndex();
        // A zero half-width index selects the driver's full-width name for the font index.
        // Otherwise the driver's half-width name for that index is used.
        String devFontName = (0 == hanFontIndex)? driver.getZenFontName(attr.getFontIndex()) : driver.getHanFontName(hanFontIndex);
        do {
            SATOMLFont font = iterator.next();
            if (true == font.isTarget(devFontName, point, decoration, codePoint)) {
                return font;
            }
        } while (true == iterator.hasNext());

        // Neither name matched any registered font.
        return null;
    }
}
