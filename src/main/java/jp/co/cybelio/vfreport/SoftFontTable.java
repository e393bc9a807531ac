/*
 * Counts how often each character code is used, chooses codes to register in a soft font, and
 * records for each registered code its font ID, position and scale. setCode feeds counts into the
 * inner CacheTable; getTopRank and getTopRankNum build a ranking once and cache it in
 * fTopRankTable, and setRegisterCode records where a code was placed. The no-argument ranking
 * lists unregistered counted codes, while the hitpoint form keeps the most used codes seen more
 * than once. Counts made after a ranking is built are not reflected until a resetTable clears the
 * cache.
 */
package jp.co.cybelio.vfreport;

/**
 * ソフトフォントの使用回数と登録情報を管理するクラス
 */
public class SoftFontTable {
    public static final String cvsid = "$Revision: 8.0 $";

    public static final int IMAGETYPE_BMP = 0;
    public static final int IMAGETYPE_TT = 1;

    public static final int DEFAULT_IMAGETYPE = IMAGETYPE_BMP;

    /**
     * DEFAULT_BASESIZE seeds fBasePoint, which each TmpTextData copies into its point size.
     */
    public static final int DEFAULT_REGISTRYNUM = 256;
    public static final int DEFAULT_BASESIZE = 72;

    private String fFontName;
    private int fFontID;
    private int fImageType;
    private int fDecoration;

    private TextDataAccess fText;

    private CacheTable fTable;
    private int fRank;
    private int fBasePoint;

    /**
     * Shared by both getTopRank forms; whichever form builds it first decides its contents until a
     * reset sets it back to null.
     */
    private int[] fTopRankTable;

    public SoftFontTable() {
        fFontID = 0;
        fFontName = null;
        fImageType = IMAGETYPE_BMP;
        fDecoration = 0;

        fTable = new CacheTable();

        fRank = DEFAULT_REGISTRYNUM;
        fBasePoint = DEFAULT_BASESIZE;
        fTopRankTable = null;

        // Created last because the TmpTextData constructor reads fBasePoint, set just above, into
        // its point size; the font name stays null until setID.
        fText = new TmpTextData();
    }

    public SoftFontTable(SoftFontTable table) {

        fFontName = table.fFontName;
        fFontID = table.fFontID;
        fImageType = table.fImageType;
        fDecoration = table.fDecoration;
        fText = table.fText;

        // The CacheTable and the text data are shared with the source, not copied, so counts and
        // registrations made through either table are seen by both; only the cached ranking starts
        // empty.
        fTable = table.fTable;

        fRank = table.fRank;
        fBasePoint = table.fBasePoint;
        fTopRankTable = null;
    }

    public SoftFontTable(int fontID, int nKind, int nHanKind, int imgtype, int rank, int base) {

        // Any imgtype other than IMAGETYPE_TT falls back to IMAGETYPE_BMP, so 5 becomes 0.
        fImageType = (imgtype == IMAGETYPE_TT) ? IMAGETYPE_TT : IMAGETYPE_BMP;
        fDecoration = 0;

        fTable = new CacheTable();

        fRank = rank;
        fBasePoint = base;
        fTopRankTable = null;

        // Order matters: fBasePoint must be set before TmpTextData reads it, and setID must run
        // after fText exists because makeName reads its kind.
        fText = new TmpTextData(nKind, nHanKind);
        setID(fontID);
    }

    //  名前は種別と番号から生成される
    private String makeName(int fontID) {
        // Kind 1 gives "G" and every other kind "M": kind 1 with ID 3 yields "SFG3", kind 0 yields
        // "SFM3".
        return "SF" + ((fText.getKind() == 1) ? "G" : "M") + fontID;
    }

    public void setID(int fontID) {
        fFontID = fontID;
        fFontName = makeName(fontID);
    }

    public int getCurrentFontID() {
        return fFontID;
    }

    /**
     * Returns the font ID the code is registered under, 0 if none; index must lie inside the
     * table, because this lookup has no range check.
     */
    public int getSoftFontID(int index) {
        return fTable.getFontID(index);
    }

    public void setName(String name) {
        fFontName = name;
    }

    public String getName() {
        return fFontName;
    }

    public String getName(int index) {
        // A font ID of 0 means the code is unregistered, so the result is null; otherwise the name
        // follows the makeName pattern with the registered ID.
        int fontID = fTable.getFontID(index);
        String name = null;
        if (fontID > 0)
            name = "SF" + ((fText.getKind() == 1) ? "G" : "M") + fontID;
        return name;
    }

    public void setType(int type) {
        fImageType = (type == IMAGETYPE_TT) ? IMAGETYPE_TT : IMAGETYPE_BMP;
    }

    public int getType() {
        return fImageType;
    }

    public void setDecoration(int dec) {
        fDecoration = dec;
    }

    public int getDecoration() {
        return fDecoration;
    }

    public void setTextData(TextDataAccess data) {
        fText = data;
    }

    public TextDataAccess getTextData() {
        return fText;
    }

    /**
     * Replaces the table with a new empty one of num slots, so all counts and registrations are
     * discarded.
     */
    public void setTableNum(int num) {
        fTable = new CacheTable(num);
    }

    public void setTopRankNum(int rank) {
        fRank = rank;
    }

    public void setBaseSize(int size) {
        fBasePoint = size;
    }

    /**
     * Returns the count before this use, so the first call for a code returns 0; codes outside the
     * table return 0 and are not counted.
     */
    public int setCode(int code) {
        return fTable.increment(code);
    }

    /**
     * サイズ以外の文字属性が等しいかを判定します
     */
    public boolean isEqual(TextDataAccess data) {

        // Point size, the four size ratios and italic are not compared, so texts differing only in
        // size match.
        return (
                fText.getKind() == data.getKind() &&
                        fText.getDir() == data.getDir() &&
                        fText.getBright() == data.getBright() &&
                        fText.getBold() == data.getBold() &&
                        fText.getOutline() == data.getOutline() &&
                        fText.getRoll() == data.getRoll()
        );
    }

    public boolean isEqual(TextDataAccess data, boolean isUsed) {

        // With isUsed true, italic, point size and all four size ratios must also match; with
        // false it is the same test as isEqual(data).
        return isUsed ?
                (
                        fText.getKind() == data.getKind() &&
                                fText.getDir() == data.getDir() &&
                                fText.getItalic() == data.getItalic() &&
                                fText.getBright() == data.getBright() &&
                                fText.getBold() == data.getBold() &&
                                fText.getOutline() == data.getOutline() &&

                                fText.getPoint() == data.getPoint() &&
                                fText.getWSizeD() == data.getWSizeD() &&
                                fText.getWSizeU() == data.getWSizeU() &&
                                fText.getHSizeD() == data.getHSizeD() &&
                                fText.getHSizeU() == data.getHSizeU() &&

                                fText.getRoll() == data.getRoll()
                ) : (
                (
                        fText.getKind() == data.getKind() &&
                                fText.getDir() == data.getDir() &&
                                fText.getBright() == data.getBright() &&
                                fText.getBold() == data.getBold() &&
                                fText.getOutline() == data.getOutline() &&
                                fText.getRoll() == data.getRoll()
                )
        );
    }

    public int[] getTopRank() {
        // Built only on the first call and then cached until a resetTable; returns null when no
        // new code has been counted since the last reset.
        if (fTopRankTable == null)
            buildTopRank();
        return fTopRankTable;
    }

    /**
     * ランキングを生成します
     */
    public void buildTopRank() {
        // Lists unregistered codes with a count above zero in ascending code order, not sorted by
        // count.
        fTopRankTable = fTable.getNewCountTable();
    }

    public int[] getTopRank(int hitpoint) {
        // If the no-argument form already built the ranking, that array is returned and hitpoint
        // is ignored.
        if (fTopRankTable == null)
            buildTopRank(hitpoint);
        return fTopRankTable;
    }

    public void buildTopRank(int hitpoint) {
        // Keeps up to hitpoint unregistered codes used more than once, favouring higher counts;
        // the result is never null.
        fTopRankTable = fTable.getMaxCount(hitpoint);
    }

    /**
     * Returns 0 when no codes have been counted, because the table then remains null.
     */
    public int getTopRankNum() {
        if (fTopRankTable == null)
            buildTopRank();

        return (fTopRankTable == null) ? 0 : fTopRankTable.length;
    }

    public int getTopRankNum(int hitpoint) {
        if (fTopRankTable == null)
            buildTopRank(hitpoint);

        // fTopRankTable cannot be null here: a null left by the other form is rebuilt above, and
        // getMaxCount returns an array in every case.
        return fTopRankTable.length;
    }

    public int getRegisterCode(int code) {
        return fTable.getRegisterCode(code);
    }

    public double getRegisterScale(int code) {
        return fTable.getRegisterScale(code);
    }

    public void setRegisterCode(int code, int index, double scale) {
        // Records the code under this table's current font ID, so set the ID first when
        // registering into a new font.
        fTable.setRegisterCode(code, index, fFontID, scale);
    }

    //フォントIDを引数に指定できるようにする
    public void resetTable(int fontID, SoftFontTable table) {

        // setID runs before fText is replaced, so the new name uses this table's current text kind
        // rather than the other table's.
        setID(fontID);

        // The other table's counts are added to this one, while its registrations, indexes and
        // scales replace this table's.
        fTable.resetTable(fontID, table.getTable());

        fImageType = table.fImageType;
        fDecoration = table.fDecoration;
        fText = table.fText;

        fRank = table.fRank;
        fBasePoint = table.fBasePoint;
        fTopRankTable = null;
    }

    /**
     * テーブルをリセットします
     */
    public void resetTable() {

        //フォント番号を1つインクリメントする
        setID(fFontID + 1);

        // テーブル内容変更のみ
        fTable.resetTable();

        // Counts and registrations are kept; only the entry count and cached ranking are cleared,
        // so the next no-argument ranking stays null until a never-seen code is counted, then
        // includes earlier unregistered codes again.
        fTopRankTable = null;
    }

    /**
     * テーブルを取得する
     */
    public CacheTable getTable() {
        // Returns the live table, not a copy; resetTable(int, SoftFontTable) reads the other
        // table's data through it.
        return fTable;
    }

    /**
     * Per-code arrays indexed by character code hold the use count, the registered font ID (0 for
     * none) and the position index (-1 for none), plus a scale array indexed by font ID modulo
     * 100.
     */
    private class CacheTable {

        /**
         * 256 * 256 = 65536 slots, one for each code from 0 to 65535.
         */
        private static final int DEFAULT_SIZE = 256 * 256;
        private static final int DEFAULT_SCALE_SIZE = 10;

        // 使用されたか否かを数える
        private int[] fCount;
        // どのフォントIDに登録されているか
        private int[] fRegister;
        // gmapdataのindex
        private int[] fIndex;
        private double[] fScale;

        // 新しく使用されたコードの数
        private int fEntryNum;

        // コンストラクタ
        CacheTable() {
            fCount = new int[DEFAULT_SIZE];
            fRegister = new int[DEFAULT_SIZE];
            fIndex = new int[DEFAULT_SIZE];
            fScale = new double[DEFAULT_SCALE_SIZE];

            clearAllItems();
        }

        CacheTable(int num) {

            fCount = new int[num];
            fRegister = new int[num];
            fIndex = new int[num];
            fScale = new double[DEFAULT_SCALE_SIZE];
            clearAllItems();
        }

        private void clearAllItems() {
            for (int i = 0; i < fCount.length; i++) {
                fCount[i] = 0;
                fRegister[i] = 0;
                fIndex[i] = -1; // 登録されていない場合、負が無効
            }
            for (int i = 0; i < fScale.length; i++)
                fScale[i] = 0.0;
            fEntryNum = 0;
        }

        public void copy(CacheTable table) {
            System.arraycopy(table, 0, this, 0, 1);
        }

        public boolean checkRegister(int code) {
            // Out-of-range codes count as unregistered instead of throwing.
            return (code < fRegister.length && code >= 0) ?
                    fRegister[code] > 0 : false;
        }

        public int getRegisterCode(int code) {
            // -1 means unregistered or out of range.
            return (code < fIndex.length && code >= 0) ? fIndex[code] : -1;
        }

        public double getRegisterScale(int code) {
            // Scale is indexed by registered font ID modulo 100. An unregistered code reads
            // fScale[0].
            return (code < fIndex.length && code >= 0) ? fScale[fRegister[code] % 100] : 1.0;
        }

        //拡大率の設定
        private void setRegisterScale(int fontID, double scale) {

            // The array grows by at least DEFAULT_SCALE_SIZE and enough to hold fontID.
            if (fontID >= fScale.length) {
                double[] scale2 = new double[fScale.length];
                System.arraycopy(fScale, 0, scale2, 0, fScale.length);

                // For fontID 25 and a length of 10 the new length is max(26, 20) = 26, and the old
                // 10 values are kept.
                fScale = new double[Math.max(fontID + 1, fScale.length + DEFAULT_SCALE_SIZE)];
                System.arraycopy(scale2, 0, fScale, 0, scale2.length);
            }
            fScale[fontID] = scale;
        }

        //登録
        public void setRegisterCode(int code, int index, int fontID, double scale) {
            if (code < fRegister.length && code >= 0) {
                fRegister[code] = fontID;
                fIndex[code] = index;
                // The scale goes to slot fontID % 100, so font IDs 5 and 105 share one scale;
                // out-of-range codes are ignored entirely.
                setRegisterScale(fontID % 100, scale);
            }
        }

        /**
         * A code's first use increments fEntryNum; getNewCountTable returns null while it is 0.
         * Codes outside the range return 0 and are not counted.
         */
        public int increment(int code) {
            int count = 0;
            if (code < fCount.length && code >= 0) {
                // ゼロカウントは未使用であることを表す
                if (fCount[code] == 0)
                    fEntryNum++;
                count = fCount[code]++;
            }
            return count;
        }

        /**
         * 登録されていないコードのテーブルを取得
         */
        public int[] getNewCountTable() {
            int i, cnt, n;
            int[] rank = null;
            cnt = fEntryNum;
            if (cnt > 0) {
                // Codes counted before the last reset also match, so the buffer takes every code,
                // and the result is trimmed to the actual count n.
                int[] tmp = new int[fCount.length];
                n = 0;
                for (i = 0; i < fCount.length; i++) {
                    if (fCount[i] > 0 && fIndex[i] == -1) {
                        tmp[n] = i;
                        n++;
                    }
                }
                rank = new int[n];
                System.arraycopy(tmp, 0, rank, 0, n);
            }
            return rank;
        }

        /**
         * 登録されていないコードのテーブルを取得
         */
        public int[] getNewCountTable(int hitpoint) {
            int rank2i, i, cnt, rank2n = 0;
            int[] rank2 = null;
            cnt = fEntryNum;
            if (cnt > 0) {
                int[] tmp = new int[fCount.length];
                for (i = 0; i < fCount.length; i++) {
                    if (fCount[i] > 0 && fIndex[i] == -1) {
                        tmp[rank2n] = i;
                        rank2n++;
                    }
                }
                // Keeps only the first hitpoint matches in code order: five matches with hitpoint
                // 3 keep the three lowest codes.
                rank2i = rank2n > hitpoint ? hitpoint : rank2n;
                rank2 = new int[rank2i];
                System.arraycopy(tmp, 0, rank2, 0, rank2i);
            }
            return rank2;
        }

        /**
         * 最大値を取得します
         */
        public int getMaxCount() {
            // -1 signals an empty table; otherwise the scan starts from slot 0's count.
            int max = (fCount == null) ? -1 : (fCount.length == 0) ? -1 : fCount[0];
            for (int i = 1; i < fCount.length; i++)
                max = Math.max(max, fCount[i]);

            return max;
        }

        /**
         * 2回以上使用された未登録コードのうち、使用回数の多いものを指定個数まで取得
         */
        public int[] getMaxCount(int hitpoint) {
            int i, j;
            // Working buffer of hitpoint slots, trimmed at the end to the number filled; with
            // hitpoint 0 both passes are skipped and an empty array is returned.
            int[] rank = new int[hitpoint];
            int rankn = 0;
            int rankmin = 0;
            int start = fCount.length;
            if (hitpoint > 0) {
                // The first pass fills the buffer with the first hitpoint eligible codes and
                // remembers where to resume; if fewer exist, start stays at the end and the second
                // pass does nothing.
                for (i = 0; i < fCount.length; i++) {
                    //登録されていないもの
                    if (fCount[i] > 1 && fRegister[i] == 0) {
                        rank[rankn++] = i;
                        if (rankn >= hitpoint) {
                            start = i + 1;
                            break;
                        }
                    }
                }

                // A later code replaces the smallest-count entry only when its count is strictly
                // higher, so ties keep the earlier code and the result is unsorted. With hitpoint
                // 2 and counts code 10 = 3, 20 = 5, 30 = 4, the buffer [10, 20] becomes [30, 20].
                for (i = start; i < fCount.length; i++) {
                    //登録されていないもの
                    if (fCount[i] > 1 && fRegister[i] == 0) {
                        rankmin = getMinOfIndex(rank);
                        if (fCount[i] > fCount[rank[rankmin]]) {
                            rank[rankmin] = i;
                        }
                    }
                }
            }
            int[] rank2 = new int[rankn];
            if (rank2.length > 0) {
                System.arraycopy(rank, 0, rank2, 0, rank2.length);
            }
            return rank2;
        }

        /**
         * 最小値のインデックスを取得します
         */
        private int getMinOfIndex(int[] rank) {
            // Returns the position in rank, not the code, of the lowest count; the first such
            // position wins on ties, and rank must not be empty.
            int min = fCount[rank[0]], n = 0;
            for (int i = 1; i < rank.length; i++) {
                if (min > fCount[rank[i]]) {
                    n = i;
                    min = fCount[rank[i]];
                }
            }
            return n;
        }

        /**
         * 引数に指定された値に対するフォントIDを返します。
         *
         * @return フォントID
         */
        public int getFontID(int i) {
            // Unlike getRegister there is no range check, so an out-of-range index throws
            // ArrayIndexOutOfBoundsException.
            return fRegister[i];
        }

        public int getCount(int i) {
            return (i >= 0 && i < fCount.length) ? fCount[i] : 0;
        }

        //指定されたコードの登録先フォントIDを返します。
        public int getRegister(int i) {
            return (i >= 0 && i < fRegister.length) ? fRegister[i] : 0;
        }

        //GMapデータ中での指定コードの位置を返します。
        public int getIndex(int i) {
            // Returns 0 out of range, whereas getRegisterCode returns -1.
            return (i >= 0 && i < fIndex.length) ? fIndex[i] : 0;
        }

        public void resetTable(int fontID, CacheTable table) {
            // Walks this table's length and reads the other one through range-checked getters, so
            // tables of different sizes do not throw.
            for (int i = 0; i < fCount.length; i++) {
                //カウントは加算し、登録情報は引き継ぐ
                fCount[i] += table.getCount(i);
                fRegister[i] = table.getRegister(i);
                fIndex[i] = table.getIndex(i);
            }
            // clone gives this table its own scale array, so later scale writes to either table
            // stay separate.
            fScale = table.fScale.clone();
            //入れ替えで中身の登録数は一旦リセット、再構築までカウントは見ない
            fEntryNum = 0;
        }

        /**
         * テーブルをリセットします
         */
        public void resetTable() {

            //入れ替えで中身の登録数は一旦リセット、再構築までカウントは見ない
            fEntryNum = 0;
        }

    } // CacheTable

    /*************************************************************************/
    /**
     * ソフトフォント用のTextData
     */
    class TmpTextData extends TextData implements TextDataAccess {

        /**
         * Each constructor sets all four size ratios to 1 and italic, shadow and roll to 0, and
         * takes the point size from the enclosing table's fBasePoint, so that field must already
         * be set.
         */
        public TmpTextData() {
            super(true);
            Base.Attr.nKind = 0;
            Base.Attr.nHanKind = 0;
            Base.Attr.nHSizeU = 1;
            Base.Attr.nHSizeD = 1;
            Base.Attr.nWSizeU = 1;
            Base.Attr.nWSizeD = 1;
            Base.Attr.nDir = 0;
            Base.Attr.nBright = 0;
            Base.Attr.nBold = 0;
            Base.Attr.nItalic = 0;
            Base.Attr.nOutline = 0;
            Base.Attr.nShadow = 0;
            Base.Attr.nRoll = 0;
            Base.Attr.nPoint = fBasePoint;
        }

        public TmpTextData(TextDataAccess data) {
            super(true);
            // Values from data are cast to byte, so anything outside -128..127 wraps around.
            Base.Attr.nKind = (byte) data.getKind();
            Base.Attr.nHanKind = (byte) data.getHanKind();
            Base.Attr.nHSizeU = 1;
            Base.Attr.nHSizeD = 1;
            Base.Attr.nWSizeU = 1;
            Base.Attr.nWSizeD = 1;
            Base.Attr.nDir = (byte) data.getDir();
            Base.Attr.nBright = (byte) data.getBright();
            Base.Attr.nBold = (byte) data.getBold();
            Base.Attr.nItalic = 0;
            Base.Attr.nOutline = (byte) data.getOutline();
            Base.Attr.nShadow = 0;
            Base.Attr.nRoll = 0;
            Base.Attr.nPoint = fBasePoint;
        }

        public TmpTextData(TextDataAccess data, int nKind, int nHanKind) {
            super(true);
            // nKind and nHanKind come from the arguments; direction, brightness, bold and outline
            // still come from data.
            Base.Attr.nKind = (byte) nKind;
            Base.Attr.nHanKind = (byte) nHanKind;
            Base.Attr.nHSizeU = 1;
            Base.Attr.nHSizeD = 1;
            Base.Attr.nWSizeU = 1;
            Base.Attr.nWSizeD = 1;
            Base.Attr.nDir = (byte) data.getDir();
            Base.Attr.nBright = (byte) data.getBright();
            Base.Attr.nBold = (byte) data.getBold();
            Base.Attr.nItalic = 0;
            Base.Attr.nOutline = (byte) data.getOutline();
            Base.Attr.nShadow = 0;
            Base.Attr.nRoll = 0;
            Base.Attr.nPoint = fBasePoint;
        }

        public TmpTextData(int nKind, int nHanKind) {
            super(true);
            // Used by the six-argument table constructor; everything except nKind and nHanKind
            // takes the fixed defaults.
            Base.Attr.nKind = (byte) nKind;
            Base.Attr.nHanKind = (byte) nHanKind;
            Base.Attr.nHSizeU = 1;
            Base.Attr.nHSizeD = 1;
            Base.Attr.nWSizeU = 1;
            Base.Attr.nWSizeD = 1;
            Base.Attr.nDir = 0;
            Base.Attr.nBright = 0;
            Base.Attr.nBold = 0;
            Base.Attr.nItalic = 0;
            Base.Attr.nOutline = 0;
            Base.Attr.nShadow = 0;
            Base.Attr.nRoll = 0;
            Base.Attr.nPoint = fBasePoint;
        }

    } // TmpTextData

}
