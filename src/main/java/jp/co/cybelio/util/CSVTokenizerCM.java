/*
 * Splits one record string into fields one at a time, treating separators inside quoted text as
 * plain characters. The constructors store the record, the separator and the double-quote
 * character through init. nextToken asks searchNextSeparator for the next unquoted separator,
 * copies the text before it, moves the cursor past it, and passes that slice to fixField to drop
 * the quoting. countTokens runs the same search over the whole record without moving the cursor,
 * and enQuoteCSV does the reverse by wrapping text for output.
 */
package jp.co.cybelio.util;

import java.util.NoSuchElementException;

/**
 * CSV形式のレコードのトークン分割を行う
 * 
 */
public class CSVTokenizerCM {
    /** デフォルトのフィールド区切り文字 */
    private static final char DEFAULT_SEPARATOR = ',';
    /** デフォルトの引用符 */
    private static final char DEFAULT_QUOTE = '"';
    /** 区切り文字が見つからないことを表す数値 */
    private static final int NOT_FOUND = -1;
    
    /** トークンに分割するレコード文字列 */
    private String lineStr = null;
    /** 次のトークンを示す添字（０オリジン） */
    private int presentPos = 0;
    /** 文字列の最大添字 */
    private int posMax = 0;

    /** 現在使用しているフィールド区切り文字 */
    private char separator;
    /** 現在使用している引用符 */
    private char quote;
    
    /**
     * 指定されたCSVフォーマットレコードのトークンイテレータを生成
     * フィールド区切り文字はデフォルトの","を使用
     * 
     * @param line レコード文字列
     */
    public CSVTokenizerCM(String line) {
        // init reads line.length() after storing the fields, so a null line throws there; the
        // exception is only printed and posMax stays 0, so hasMoreTokens reports false.
        try {
            init(line, DEFAULT_SEPARATOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定されたCSVフォーマットレコードのトークンイテレータを生成
     * 
     * @param line レコード文字列
     * @param separator フィールドの区切り文字
     */
    public CSVTokenizerCM(String line, char separator) {
        /* 初期化 */
        try {
            init(line, separator);
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }

    /**
     * トークン数を返す
     * 
     * @return トークン数
     */
    public int countTokens() {
        return countFields(lineStr);
    }

    /**
     * 次のトークンを返す
     * 
     * @return 次のトークン
     * @throws NoSuchElementException 次のトークンが存在しない場合
     */
    public String nextToken() throws NoSuchElementException {
        // A record ending in a separator, such as "a,", leaves presentPos equal to posMax after
        // "a", so the empty last field is not returned even though countTokens gives 2.
        if (presentPos >= posMax) {
            throw new NoSuchElementException();
        }
        
        int posStart = presentPos;
        presentPos = searchNextSeparator(lineStr, presentPos);
        // No further unquoted separator means this is the last field, so it runs to the end of the
        // record.
        if (presentPos == NOT_FOUND) {
            presentPos = posMax;
        }
        StringBuffer buffer = new StringBuffer(presentPos - posStart);
        char tmpChar = 0;
        while (posStart < presentPos) {
            tmpChar = lineStr.charAt(posStart);
            posStart++;
            buffer.append(tmpChar);
        }
        // Steps over the separator; after the last field this makes presentPos posMax + 1, which
        // the check at the top still rejects.
        presentPos++;
        // Example "a,,b": the calls return "a", then null for the empty slice, then "b".
        return fixField(buffer.toString());
    }

    /**
     * 指定されたテキストを、引用符で囲まれたテキストに変換する。<br>
     * これにより、CSVデータに使用できる文字によるデータの定義が許可されるようになる。<br>
     * <ul>
     * <li>内部テキスト中の引用符(")は、引用符を2つ重ねることにより引用符として使用できる</li>
     * <li>ただし、引数に指定された文字列が引用符またはフィールド区切り文字(,)を含まない場合は引数で指定された文字列をそのまま返す</li>
     * </ul>
     * 
     * @param str CSVデータのフィールドに指定する文字列
     * @return CSVデータのフィールドに指定できる文字列に変換された結果
     */
    public String enQuoteCSV(String str) {
        /* ","や""をそのままフィールドとしうる引用符で囲む */
        // 以下の条件を満たしている場合はそのまま返す。
        if ((str.indexOf('"') < 0) && (str.indexOf(',') < 0)) {
            // The check uses a comma and a double quote whatever separator this tokenizer was
            // built with.
            return str;
        }
        StringBuffer result = new StringBuffer();
        result.append(DEFAULT_QUOTE);

        /* 入力文字列中の引用符を引用符２つに置き換える */
        char c;
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
        
            // Each quote is doubled, so a"b becomes "a""b".
            if (c == DEFAULT_QUOTE) {
                result.append(c);
                result.append(c);
            } else {
                result.append(c);
            }
        }
        result.append(DEFAULT_QUOTE);
        return result.toString();
    }
    /**
     * 残りに次のトークンが存在するかをチェックする
     * 
     * @return トークンの存在有無
     */
    public boolean hasMoreTokens() {
        // NOT_FOUND is never stored here because nextToken replaces it with posMax, so the end
        // test decides.
        if (presentPos == NOT_FOUND | presentPos >= posMax) {
            return false;
        }
        return true;
    }
    
    /**
     * CSVTokenizerCMオブジェクトの文字列を返す
     */
    public String toString() {
        return "CSVTokenizerCM(" + lineStr + ")";
    }

    /**
     * 指定したレコードを初期化する
     * 
     * @param line レコード文字列
     * @param separator フィールドの区切り文字
     */
    private void init(String line, char separator) {
        this.lineStr = line;
        this.separator = separator;
        this.quote = DEFAULT_QUOTE;
        presentPos = 0;
        posMax = line.length();
    }

    /**
     * 引用符を削除する
     * 
     * @param str フィールド文字列
     * @return 引用符を削除後のフィールド文字列
     */
    private String fixField(String str) {
        String rtnStr;
        StringBuffer tmp = new StringBuffer();
        /* 例外処理設定 */
        if (str.equals(null) | str.equals("")){
            // An empty slice between two separators comes back as null, not an empty string.
            return rtnStr = null;
        }

        char work; // 注目している文字を保存しておく作業領域
        int numOfQuotes = 0;
        // Only a leading quote is skipped. A lone quote is dropped and the second of a pair is
        // kept, so "a""b" gives a"b, and an unquoted ab"c gives abc.
        for (int i = (str.charAt(0) == quote) ? 1 : 0; i < str.length(); i++) {
            /* 注目文字が引用符の時 */
            /* 連続文字数をカウントアップ */
            /* ただし連続文字が2以上の時は無視する */
            work = str.charAt(i);
            if (work == quote) {
                numOfQuotes++;
                if(numOfQuotes == 2)
                {
                    /* 連続している引用符２つのうち１つを保存する */
                    tmp.append(work);
                    numOfQuotes = 0;
                }
            } else {
                /* 注目文字が引用符以外の時 */
                /* 連続文字数０で文字を保存する */
                tmp.append(work);
                numOfQuotes = 0;
            }
        }
        rtnStr = tmp.toString();
        return rtnStr;
    }

    /**
     * フィールドの数（=フィールド区切り文字の数＋１）を返す
     * 
     * @param line レコード文字列
     * @return フィールドの数
     */
    private int countFields(String line) {
        int rtnCount = 0;
        int posStart = 0;
        int posTmp = 0;
        /* 例外処理設定 */
        if (line.equals(null) | line.equals("")){
            // An empty record gives -1 rather than 0 or 1.
            return rtnCount = -1;
        }
        
        // Each unquoted separator adds one field and the tail adds one more, so a,"b,c" counts 2.
        while (true) {
            posTmp = searchNextSeparator(line, posStart);
            if (posTmp != -1) {
                posStart = posTmp + 1;
                rtnCount++;
            } else {
                rtnCount++;
                break;
            }
        }
        return rtnCount;
    }

    /**
     * 指定したレコード文字列の次のフィールド区切り文字を検索する<br>
     * その際、フィールド内に引用符がある場合は、区切り文字として見なさない<br>
     * <引用符判定アルゴリズム> <br>
     * フラグを立てる<br>
     * 文頭から文字を取り出す<br>
     * 以下を文末まで繰り返す<br>
     * 　取り出した文字が引用符の時 <br>
     * 　　フラグが異なれば更新。 <br>
     * 　以外<br>
     * 　　引用符に対して囲まれているのでチェックしない<br>
     * 
     * @param line レコード文字列
     * @param posStart 検索を開始する添字（０オリジン）
     * @return 次のフィールド区切り文字位置
     */
    private int searchNextSeparator(String line, int posStart) {
        if (line == null) {
            return -1;
        }

        int posTmp = posStart;
        // The flag flips on every quote, so a doubled quote flips it twice and leaves it
        // unchanged. An escaped quote therefore does not end the quoted section, and a separator
        // is accepted only while the flag is 0.
        int tmpFlg = 0;
        char tmp;
        while (posTmp < line.length()) {
            // １文字取り出す。
            tmp = line.charAt(posTmp);
            // 引用符を発見した場合は
            if (tmp ==  quote) {
                // フラグが異なる値に変更する。
                tmpFlg = (tmpFlg == 0 ? 1 : 0);
            } else if (tmp == separator) {
                // 引用符が含まれていない場合は、次の区切り文字を見つける。
                if (tmpFlg == 0) {
                    return posTmp;
                }
            }
            // 次の文字を取り出す。
            posTmp++;
        }
        // Reaching the end of the string without an unquoted separator gives -1, which callers
        // treat as the last field.
        return -1;
    }
}
