/*
 * Decides whether a code point is half width from a bit table loaded from a named table file. The
 * file is read whole as UTF-8 text, parsed into packed ints by UnicodeCharacter.parseTable, and
 * expanded into a BitSet with one bit per code point. Both the int table and the BitSet are held
 * through weak references, so the garbage collector may drop them, and the next query then
 * rebuilds or reloads them. getTemporaryClone gives a copy that holds the BitSet strongly for one
 * session, and the getBytesLength methods remember each answer in public BitSets.
 */
package jp.co.cybelio.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.BitSet;

import jp.co.cybelio.io.FileLocator;

/**
 * テーブルファイルから読み込んだ全角/半角の判定マップ。
 */
public class FullHalfMap {

    public static final String cvsid = "$Revision: 8.4 $";

    /**
     * テーブルファイル名
     */
    private String fileName;

    /**
     * Set by loadTable; after that it is used only for log text.
     */
    private FileLocator locator;

    /**
     * マップのキャッシュ
     * メモリ管理の対象とするためWeakReferenceにする。
     */
    private volatile WeakReference<int[]> table;
    private WeakReference<BitSet> FULL_WIDTH_CHARS;
    /**
     * Non-null only in instances made by getTemporaryClone, where it holds the expanded set so it
     * cannot be collected during the session.
     */
    private BitSet bset;
    private HFMapSwitch debug;

    /**
     * ビットセットに展開した文字数。
     */
    private int length;

    /**
     * 判定済みの文字(char)を示す。
     *
     * @see #TESTED_BYTE_CHARS
     * @see #SINGLE_BYTE_CHARS
     * @see #TESTED_BYTE_CHARS_CODEPOINT
     * @see #SINGLE_BYTE_CHARS_CODEPOINT
     */
    public final BitSet TESTED_BYTE_CHARS = new BitSet();

    /**
     * TESTED_BYTE_CHARSにtrueがセットされているインデックスにおいて
     * trueなら半角文字であることを示す。
     *
     * @see #TESTED_BYTE_CHARS
     */
    public final BitSet SINGLE_BYTE_CHARS = new BitSet();

    /**
     * 判定済みのコードポイントを示す。
     *
     * @see #TESTED_BYTE_CHARS
     * @see #SINGLE_BYTE_CHARS
     * @see #TESTED_BYTE_CHARS_CODEPOINT
     * @see #SINGLE_BYTE_CHARS_CODEPOINT
     */
    public final BitSet TESTED_BYTE_CHARS_CODEPOINT = new BitSet();

    /**
     * TESTED_BYTE_CHARS_CODEPOINTにtrueがセットされているインデックスにおいて
     * trueなら半角文字であることを示す。
     *
     * @see #TESTED_BYTE_CHARS
     */
    public final BitSet SINGLE_BYTE_CHARS_CODEPOINT = new BitSet();

    /**
     * Create a new map for specified table file.
     *
     * @param fontName name of the table file
     */
    public FullHalfMap(String fontName) {
        fileName = fontName;
    }

    private FullHalfMap(String fontName, BitSet bset, HFMapSwitch debug, int length) {
        this.fileName = fontName;
        this.bset = bset;
        this.debug = debug;
        this.length = length;
    }

    /**
     * Map temporary getter for single session.
     *
     * @param use   name written to the debug log
     * @param debug target debuglog
     * @return temporary clone holding the loaded bit set, or null if the table could not be loaded.
     */
    synchronized FullHalfMap getTemporaryClone(String use, HFMapSwitch debug) {
        FullHalfMap map = null;
        // The debug target is installed only for this call so that loadTable, reached through
        // getBitSet, can log; it is set back to null before returning, and the clone keeps its own
        // reference.
        this.debug = debug;
        BitSet bset = this.getBitSet();
        if (bset != null) {
            // テンポラリを定義して引き受ける。
            map = new FullHalfMap(fileName, bset, debug, length);
            // The clone exists only when the table loaded; otherwise null is returned and nothing
            // is logged here.
            if (this.debug != null) {
                this.debug.debugPrint(75, new Object[]{use, locator != null ? locator.toString() : fileName});
            }
        }
        this.debug = null;
        return map;
    }

    /**
     * テーブルをロードします。
     **/
    private int[] loadTable() {
        int[] table = null;
        final String home = System.getProperty("jp.co.cybelio.vfreport.home");
        final String dir = "svf.jar";
        // The locator is first built from the home system property, the 'svf.jar' name and this
        // class; if that constructor throws, the bare file name is used instead.
        try {
            locator = new FileLocator(fileName, home, dir, this.getClass());
        } catch (Exception e) {
            locator = new FileLocator(fileName);
        }
        try {
            InputStream in = locator.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[40000];

            try {
                int count;
                // Reading stops at the first count that is not positive, which with this
                // 40000-byte buffer means the end of the stream.
                do {
                    count = in.read(buf);
                    if (count > 0) {
                        bos.write(buf, 0, count);
                    }
                } while (count > 0);
            } finally {
                in.close();
                // Both streams are closed, and the load is logged, whether or not reading
                // succeeded.
                bos.close();

                if (debug != null) {
                    debug.debugPrint(0, new Object[]{locator != null ? locator.toString() : fileName});
                }
            }

            // getBitSet reads table[ch / 16] for every ch below 1114112, that is indexes 0 to
            // 69631, which is the 69632 passed here.
            table = UnicodeCharacter.parseTable(
                    bos.toString("UTF-8"),
                    69632);
            this.table = new WeakReference<int[]>(table);
        } catch (Exception e) {
            if (debug != null) {
                debug.debugPrint(e);
            }
        }
        return table;
    }

    /**
     * BitSetインデックスとして文字コードを保持したビットセットを取得します。
     */
    private BitSet getBitSet() {
        BitSet bset = this.bset;

        // The lookup order is the clone's strong set, then the weak BitSet cache, then the weak
        // int table, and only then a file load.
        if (bset == null) {
            if (FULL_WIDTH_CHARS != null) {
                bset = FULL_WIDTH_CHARS.get(); // bset cache
            }
            if (bset == null) {
                int table[] = null;
                if (this.table != null) {
                    table = this.table.get();
                }
                if (table == null) {
                    // 他スレッドでロード済みでないか再確認します
                    synchronized (this) {
                        if (this.table != null) {
                            table = this.table.get();
                        }
                        if (table == null) {
                            table = loadTable();
                        }
                    }
                }

                if (table != null) {
                    bset = new BitSet();
                    int ch;
                    // 16ビットごとに詰められたテーブルを文字ごとのビットに展開します
                    for (ch = 0; ch < 1114112; ch++) {
                        // Each int packs 16 code points, highest bit first; for example, for ch =
                        // 65 the code tests table[4] with the mask 1 << 14.
                        boolean halfWidth = (table[ch / 16]
                                & 1 << (16 - 1 - ch % 16)) != 0;
                        if (halfWidth) {
                            bset.set(ch & 0x1fffff);
                        }
                    }
                    // After the loop, length is 1114112, the bound that isHalfWidth checks
                    // against.
                    length = ch;
                }
            }
        }
        // The cache is wrapped again on every call, even when bset is null after a failed load.
        FULL_WIDTH_CHARS = new WeakReference<BitSet>(bset);
        return bset;
    }

    /**
     * 半角文字か判定します。それ以外は２バイトとみなします。Unicode以外は未サポート。
     *
     * @param isCodePoint the codepoint to judge
     * @return true if the argument is half width, else false
     */
    public boolean isHalfWidth(int isCodePoint) {
        BitSet bset = this.getBitSet();
        // Code points at or beyond length answer false; until a table has loaded, length is 0, so
        // every non-negative code point answers false.
        if (length <= isCodePoint) {
            return false;
        }
        // The answer is the inverse of the bit stored for the code point.
        return !bset.get(isCodePoint);
    }

    /**
     * 半角文字か判定します。それ以外は２バイトとみなします。Unicode以外は未サポート。
     *
     * @param isCharactor the charactor to judge
     * @return true if the argument is half width, else false
     */
    public boolean isHalfWidth(char isCharactor) {
        return this.isHalfWidth((int) isCharactor);
    }

    /**
     * 指定した文字のバイト長を算出します。
     *
     * @param c 計算対象の文字
     * @return 半角なら1、それ以外は2を返します。
     */
    public int getBytesLength(char c) {
        // A char is at most 0xFFFF, so the mask never changes its value.
        int u = c & 0x1fffff;
        // Each char is judged only once; after that the answer comes from SINGLE_BYTE_CHARS, even
        // after clearCache or a reload.
        if (!TESTED_BYTE_CHARS.get(u)) {
            TESTED_BYTE_CHARS.set(u);

            if (isHalfWidth(c)) {
                SINGLE_BYTE_CHARS.set(u);
            }
        }
        return SINGLE_BYTE_CHARS.get(u) ? 1 : 2;
    }

    /**
     * 指定したコードポイントのバイト長を算出します。
     *
     * @param cp 計算対象のコードポイント
     * @return 半角なら1、それ以外は2を返します。
     */
    public int getBytesLength(int cp) {
        // A negative cp makes BitSet.get throw IndexOutOfBoundsException.
        if (!TESTED_BYTE_CHARS_CODEPOINT.get(cp)) {
            TESTED_BYTE_CHARS_CODEPOINT.set(cp);

            if (isHalfWidth(cp)) {
                SINGLE_BYTE_CHARS_CODEPOINT.set(cp);
            }
        }
        return SINGLE_BYTE_CHARS_CODEPOINT.get(cp) ? 1 : 2;
    }

    public void clearCache() {
        if(table != null) {
            // Clearing the weak references makes the next query rebuild or reload; the memo
            // BitSets and a clone's strong set are not affected.
            table.clear();
        }
        if(FULL_WIDTH_CHARS != null) {
            FULL_WIDTH_CHARS.clear();
        }
    }
}
