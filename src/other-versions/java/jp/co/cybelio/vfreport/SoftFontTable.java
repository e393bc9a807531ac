/*
 * Counts how often each character code is used for one soft-font setup and records, for each code,
 * the soft-font ID and character slot it was registered under, plus a scale per font ID. Callers
 * count codes with setCode, then call getTopRank to get candidate codes: either every used code
 * that has no slot yet, or the most-used codes seen at least twice. Registrations are then
 * recorded with setRegisterCode, which stamps the current font ID. resetTable moves to a new ID or
 * takes over another table's data, and it clears the cached ranking so the next getTopRank
 * rebuilds it. The text attributes in fText set the G/M letter in font names and are what isEqual
 * compares against.
 */
package jp.co.cybelio.vfreport;

/**
 * ソフトフォント登録用に、文字コード毎の使用回数と登録情報を保持・管理するクラスです。
 */
public class SoftFontTable {
    public static final String cvsid = "$Revision: 5.0 $";

    //*******************************************************************************//
    // static
    public static final int IMAGETYPE_BMP = 0;
    /**
     * setType and the parameterised constructor map any value other than IMAGETYPE_TT to
     * IMAGETYPE_BMP.
     */
    public static final int IMAGETYPE_TT = 1;
    public static final int DEFAULT_IMAGETYPE = 0;   // default=bitmap

    /**
     * Default for fRank when the no-argument constructor is used.
     */
    public static final int DEFAULT_REGISTRYNUM = 256;  // 登録上位数のデフォルト
    public static final int DEFAULT_BASESIZE = 72;

    //*******************************************************************************//
    // フォントパラメータ
    private String fFontName;
    private int fFontID;
    private int fImageType;
    private int fDecoration;

    /**
     * getKind() of this object picks the name letter: kind 1 gives "G", any other kind gives "M".
     */
    private TextDataAccess fText;       // text属性
    private CacheTable fTable;
    /**
     * Set by the constructors and setTopRankNum, and copied by the copy constructor and
     * resetTable(int, SoftFontTable).
     */
    private int fRank;           // ソフトファイルに登録選択する上位数
    private int fBasePoint;      // 基準サイズ(width=height)
    /**
     * Cached ranking. null means it must be rebuilt. Constructors and both resetTable methods set
     * it back to null.
     */
    private int[] fTopRankTable;        // 登録候補の上位文字テーブル

    //.Constructors*****************************************************************//
    /**
     * コンストラクタです。
     * インスタンス生成後に個別のメソッドを用いて設定します。
     */
    public SoftFontTable() {
        fFontID = 0;
        fFontName = null;
        fImageType = DEFAULT_IMAGETYPE;
        fDecoration = 0;
        // The default table has 65536 entries, so every Java char value has its own count slot.
        fTable = new CacheTable();
        fRank = DEFAULT_REGISTRYNUM;
        fBasePoint = DEFAULT_BASESIZE;
        fTopRankTable = null;
        //
        fText = new TmpTextData();
    }

    /** コピーコンストラクタ */
    public SoftFontTable(SoftFontTable obj) {
        fFontName = obj.fFontName;
        fFontID = obj.fFontID;
        fImageType = obj.fImageType;
        fDecoration = obj.fDecoration;
        // fText and fTable are the same objects as in obj, so counts and registrations made
        // through either instance show in both. The cached ranking is not copied, so this instance
        // builds its own.
        fText = obj.fText;
        //
        fTable = obj.fTable;
        fRank = obj.fRank;
        fBasePoint = obj.fBasePoint;
        fTopRankTable = null;
    }

    /**
     * コンストラクタです。
     * 各パラメータを指定して生成します。
     */
    public SoftFontTable(int id, int ham, int han, int type, int krank, int point) {
        fImageType = (type == IMAGETYPE_TT) ? IMAGETYPE_TT : IMAGETYPE_BMP;
        fDecoration = 0;
        fTable = new CacheTable();
        fRank = krank;
        // fBasePoint must be set before TmpTextData is created, because that constructor reads it
        // into nPoint.
        fBasePoint = point;
        fTopRankTable = null;
        //
        fText = new TmpTextData(ham, han);
        //
        setID(id);
    }

    //.Public**********************************************************************//
    /** 対応するソフトフォント名(ID)生成 */
    private String makeName(int id) {
        // Example: kind 1 and id 3 give "SFG3". Kind 0 and id 3 give "SFM3".
        return "SF" + ((fText.getKind() == 1) ? "G" : "M") + id;
    }

    /** ID設定 */
    public void setID(int id) {
        fFontID = id;
        // The name is built from fText as it is now. Replacing fText later with setTextData does
        // not change the name until setID is called again.
        fFontName = makeName(id);
    }

    /** 現在のソフトフォントID取得 */
    public int getCurrentFontID() {
        return fFontID;
    }

    /** 指定文字に対するソフトフォントID取得 */
    public int getSoftFontID(int code) {
        // Returns 0 for a code that has never been registered, because fRegister starts
        // zero-filled. The code must be a valid index into the table, since getFontID does no
        // bounds check.
        return fTable.getFontID(code);
    }

    /** FontName設定 */
    public void setName(String name) {
        fFontName = name;
    }

    /** FontName取得 */
    public String getName() {
        return fFontName;
    }

    /** 登録済み判定をして、FontName取得 */
    public String getName(int code) {
        int id = fTable.getFontID(code);
        String str = null;
        // An ID of 0 means the code is not registered, so the result stays null. Otherwise the
        // name is built the same way as makeName, using the registering ID.
        if (id > 0)
            str = "SF" + ((fText.getKind() == 1) ? "G" : "M") + id;

        return str;
    }

    /** ImageType設定 */
    public void setType(int type) {
        fImageType = (type == IMAGETYPE_TT) ? IMAGETYPE_TT : IMAGETYPE_BMP;
    }

    /** ImageType取得 */
    public int getType() {
        return fImageType;
    }

    /** Decoration設定 */
    public void setDecoration(int deco) {
        fDecoration = deco;
    }

    /** Decoration取得 */
    public int getDecoration() {
        return fDecoration;
    }

    /** TextData設定 */
    public void setTextData(TextDataAccess text) {
        fText = text;
    }

    /** TextData取得 */
    public TextDataAccess getTextData() {
        return fText;
    }

    /** Table初期化 */
    public void setTableNum(int num) {
        // Replaces the table, so all counts, registrations and scales are lost. Codes at or above
        // num are then ignored by setCode.
        fTable = new CacheTable(num);
    }

    /** ソフトファイルに登録できる最大文字上位ランク数設定 */
    public void setTopRankNum(int rank) {
        fRank = rank;
    }

    /** 基準サイズを設定 */
    public void setBaseSize(int size) {
        fBasePoint = size;
    }

    /** 指定文字に対してカウント+1して、加算前の値を取得 */
    public int setCode(int code) {
        // Example: the first call for a code returns 0 and the second returns 1. Codes outside the
        // table are not counted and return 0.
        return fTable.increment(code);
    }

    /**
     * テキストデータが等しいかを判定します。
     * @param obj 判定対象となる文字
     * @return 判定結果
     */
    public boolean isEqual(TextDataAccess obj) {
        // Compares kind, direction, bright, bold, outline and roll. Italic, point size and the
        // four size fields are ignored.
        return ((fText.getKind() == obj.getKind()) &&
                (fText.getDir() == obj.getDir()) &&
                (fText.getBright() == obj.getBright()) &&
                (fText.getBold() == obj.getBold()) &&
                (fText.getOutline() == obj.getOutline()) &&
                (fText.getRoll() == obj.getRoll()));
    }

    /**
     * 詳細パラメータも含めて比較します。
     * @param obj 判定対象となる文字
     * @param isDetail 詳細パラメータも比較するか
     * @return 判定結果
     */
    public boolean isEqual(TextDataAccess obj, boolean isDetail) {
        boolean isequal = false;
        // In detailed mode, italic, point and the four size fields are also compared. The other
        // mode matches isEqual(TextDataAccess).
        if (isDetail)
            isequal = ((fText.getKind() == obj.getKind()) &&
                    (fText.getDir() == obj.getDir()) &&
                    (fText.getItalic() == obj.getItalic()) &&
                    (fText.getBright() == obj.getBright()) &&
                    (fText.getBold() == obj.getBold()) &&
                    (fText.getOutline() == obj.getOutline()) &&
                    (fText.getPoint() == obj.getPoint()) &&
                    (fText.getWSizeD() == obj.getWSizeD()) &&
                    (fText.getWSizeU() == obj.getWSizeU()) &&
                    (fText.getHSizeD() == obj.getHSizeD()) &&
                    (fText.getHSizeU() == obj.getHSizeU()) &&
                    (fText.getRoll() == obj.getRoll()));
        else
            isequal = ((fText.getKind() == obj.getKind()) &&
                    (fText.getDir() == obj.getDir()) &&
                    (fText.getBright() == obj.getBright()) &&
                    (fText.getBold() == obj.getBold()) &&
                    (fText.getOutline() == obj.getOutline()) &&
                    (fText.getRoll() == obj.getRoll()));
        return isequal;
    }

    /** 登録上位文字コード情報の取得 */
    public int[] getTopRank() {
        // Built lazily and reused until resetTable or a build call clears or replaces it. The
        // result is null when no distinct code was counted since the last reset.
        if (fTopRankTable == null)
            buildTopRank();
        return fTopRankTable;
    }

    /** 登録上位文字情報の再構築 */
    public void buildTopRank() {
        // Every code counted at least once that has no slot index, in ascending code order, with
        // no limit on how many.
        fTopRankTable = fTable.getNewCountTable();
    }

    /** 登録上位文字コード情報の取得 */
    public int[] getTopRank(int num) {
        // When a ranking is already cached, num is ignored and the cached array is returned, even
        // if the no-argument form built it.
        if (fTopRankTable == null)
            buildTopRank(num);
        return fTopRankTable;
    }

    /** 登録上位文字情報の再構築 */
    public void buildTopRank(int num) {
        // At most num codes that were counted two or more times and have font ID 0, picked by how
        // often they were used.
        fTopRankTable = fTable.getMaxCount(num);
    }

    /** 登録上位文字コード数の取得 */
    public int getTopRankNum() {
        if (fTopRankTable == null)
            buildTopRank();
        // When nothing has been counted, getNewCountTable returns null because fEntryNum is 0, and
        // the count is 0.
        return (fTopRankTable == null) ? 0 : fTopRankTable.length;
    }

    /** 登録上位文字コード数の取得 */
    public int getTopRankNum(int num) {
        // When nothing is cached, the ranking comes from getMaxCount(num), which returns an array
        // (empty if nothing qualifies) for any num of zero or more.
        if (fTopRankTable == null)
            buildTopRank(num);
        return fTopRankTable.length;
    }

    /** 各コードに対する登録済み文字番号の取得
     *  存在しない場合は -1
     */
    public int getRegisterCode(int code) {
        // Returns -1 for a code with no slot or one outside the table.
        return fTable.getRegisterCode(code);
    }

    /**
     * Looks up the scale by the registering font ID modulo 100. For a code that was never
     * registered, this reads slot 0.
     */
    public double getRegisterScale(int code) {
        return fTable.getRegisterScale(code);
    }

    /** 各コードに対する登録文字番号と倍率を現在のフォントIDで設定 */
    public void setRegisterCode(int code, int index, double scale) {
        // Stamps the current fFontID, so setID must already name the font being filled.
        fTable.setRegisterCode(code, index, fFontID, scale);
    }

    /**
     * 指定テーブルの情報を取り込んで、テーブルをリセットします。
     */
    public void resetTable(int id, SoftFontTable temp) {
        // temp 複写
        setID(id);
        // setID above ran before fText is taken from temp, so the name's G/M letter comes from
        // this object's previous text data. The table adds temp's counts, overwrites registrations
        // and scales, and zeroes its entry counter.
        fTable.resetTable(id, temp.getTable());
        //
        fImageType = temp.fImageType;
        fDecoration = temp.fDecoration;
        fText = temp.fText;
        //
        fRank = temp.fRank;
        fBasePoint = temp.fBasePoint;
        fTopRankTable = null;
    }

    /**
     * 現在のテーブル登録情報保持用テーブルをリセットします。
     */
    public void resetTable() {
        // The ID moves up by one. Counts and registrations are kept and only the distinct-code
        // counter is cleared.
        setID(fFontID + 1);
        fTable.resetTable();
        fTopRankTable = null;
    }

    /** テーブルClass */
    public CacheTable getTable() {
        // Returns the live table, not a copy.
        return fTable;
    }


    //.CacheTable*******************************************************************//
    private class CacheTable {
        private static final int DEFAULT_SIZE = 65536;      // UNICODE限界数
        /**
         * Starting number of scale slots. setRegisterScale grows the array when a higher slot is
         * needed.
         */
        private static final int DEFAULT_SCALE_SIZE = 10;

        // コード毎の使用回数
        private int fCount[];

        // コードに対する登録フォントID・文字番号
        private int fRegister[];        // 登録フォントID
        /**
         * -1 means no slot. getNewCountTable uses this to find codes still to register.
         */
        private int fIndex[];           // 文字番号
        /**
         * Indexed by font ID modulo 100, not by character code.
         */
        private double fScale[];           // フォントID毎の倍率

        // エントリ単語数（統計)
        private int fEntryNum;

        //.Constructors*************************************************************//
        /** コンストラクタ */
        CacheTable() {
            fCount = new int[DEFAULT_SIZE];
            fRegister = new int[DEFAULT_SIZE];
            fIndex = new int[DEFAULT_SIZE];
            fScale = new double[DEFAULT_SCALE_SIZE];

            // Sets fIndex to -1 so every code starts with no slot, while counts and font IDs start
            // at 0.
            clearAllItems();
        }

        /** コンストラクタ */
        CacheTable(int size) {
            fCount = new int[size];
            fRegister = new int[size];
            fIndex = new int[size];
            fScale = new double[DEFAULT_SCALE_SIZE];

            clearAllItems();
        }

        //.Privates*****************************************************************//
        /** テーブル内容初期化 */
        private void clearAllItems() {
            for (int i = 0; i < fCount.length; i++) {
                fCount[i] = 0;
                fRegister[i] = 0;
                fIndex[i] = -1;
            }
            //
            for (int i = 0; i < fScale.length; i++) {
                fScale[i] = 0.0;
            }
            //
            fEntryNum = 0;
        }

        //.Publics**********************************************************************//
        /** コピー */
        public void copy(CacheTable temp) {
            System.arraycopy(temp, 0, this, 0, 1);
        }

        /** エントリ済み判定 */
        public boolean checkRegister(int code) {
            boolean isreg = false;
            // Out-of-range codes count as not registered.
            if (code < fRegister.length && code >= 0)
                isreg = (fRegister[code] > 0);
            return isreg;
        }

        /** テーブルの登録済み文字番号の取得
         *  存在しない場合は -1
         */
        public int getRegisterCode(int code) {
            int id = -1;
            if (code < fIndex.length && code >= 0)
                id = fIndex[code];
            return id;
        }

        /**
         * 登録済み倍率情報の取得
         */
        public double getRegisterScale(int code) {
            double scale = 1;
            if (code < fIndex.length && code >= 0)
                scale = fScale[fRegister[code] % 100];
            return scale;
        }

        /**
         * 倍率情報の設定（不足時は配列を拡張）
         */
        private void setRegisterScale(int id, double scale) {
            // The array grows by at least DEFAULT_SCALE_SIZE and enough to hold id; the slot is
            // fid % 100, so it stays below 100.
            if (id >= fScale.length) {
                // Example: length 10 and id 12 give a new length of max(13, 20) = 20, with slots 0
                // to 9 carried over.
                double swap_scale[] = new double[fScale.length];
                System.arraycopy(fScale, 0, swap_scale, 0, fScale.length);
                //
                fScale = new double[Math.max(id + 1, fScale.length + DEFAULT_SCALE_SIZE)];
                System.arraycopy(swap_scale, 0, fScale, 0, swap_scale.length);
            }
            fScale[id] = scale;
        }

        /** 各コードに対する登録フォントID・文字番号を設定 */
        public void setRegisterCode(int code, int id, int fid, double scale) {
            if (code < fRegister.length && code >= 0) {
                fRegister[code] = fid;      // src-fontID
                fIndex[code] = id;          // fontID内文字番号
                // The scale is stored per font ID, so one scale covers every code registered under
                // that ID.
                setRegisterScale(fid % 100, scale);
            }
        }

        /** 指定コードに対するカウントアップ(加算前の値を戻す) */
        public int increment(int code) {
            int cnt = 0;
            if (code < fCount.length && code >= 0) {
                // Only a code's first use raises fEntryNum. After resetTable() clears it,
                // recounting known codes leaves it at 0, and getNewCountTable returns null until a
                // new code is counted.
                if (fCount[code] == 0)
                    fEntryNum++;
                // fEntryNum counts distinct codes used since the last reset; getNewCountTable
                // returns null while it is 0.
                cnt = fCount[code]++;
            }
            return cnt;
        }

        /** 未登録の使用済み文字コード配列の取得 */
        public int[] getNewCountTable() {
            int code_tbl[] = null;
            if (fEntryNum > 0) {
                int index = 0;
                // A full-size scratch array is filled in ascending code order and then trimmed to
                // the number found.
                code_tbl = new int[fCount.length];
                for (int i = 0; i < fCount.length; i++) {
                    if ((fCount[i] > 0) && (fIndex[i] == -1)) {   // 未登録値か
                        code_tbl[index] = i;
                        index++;
                    }
                }
                int code_tmp[] = new int[index];
                System.arraycopy(code_tbl, 0, code_tmp, 0, index);
                code_tbl = code_tmp;
            }
            return code_tbl;
        }

        /** 件数を制限した未登録の使用済み文字コード配列の取得 */
        public int[] getNewCountTable(int num) {
            int code_tab[] = null;

            if (fEntryNum > 0) {
                // テンポコード配列作成
                int index = 0;
                int code_tmp[] = new int[fCount.length];
                for (int i = 0; i < fCount.length; i++) {
                    if ((fCount[i] > 0) && (fIndex[i] == -1)) { // 未登録値か
                        code_tmp[index] = i;      // 作成
                        index++;
                    }
                }

                // テーブル作成
                int topnum = (num > index) ? index : num;    // 件数決定
                code_tab = new int[topnum];
                System.arraycopy(code_tmp, 0, code_tab, 0, topnum);
            }

            return code_tab;
        }


        /**
         * @return 最大登録数 max(fCount)
         */
        public int getMaxCount() {
            // Returns -1 for an empty table. Otherwise it returns the largest single count.
            int max = (fCount == null) ? -1 : (fCount.length == 0) ? -1 : fCount[0];
            for (int i = 1; i < fCount.length; i++) {
                max = Math.max(max, fCount[i]);
            }
            return max;
        }

        /**
         * 2回以上使用された未登録コードのうち、使用回数の多い上位を取得します。
         * @param num 指定上位数
         */
        public int[] getMaxCount(int num) {
            // Phase one fills the result with the first num codes, in code order, that were
            // counted more than once and have font ID 0. Phase two replaces the least-used entry
            // whenever a later code has a strictly higher count. Example: num 2 with counts A=3,
            // B=2, C=5 fills A and B, then C beats B, giving [A, C]. The result is not sorted by
            // count.
            int topcode[] = new int[num];
            int worstNum = 0;
            int start = fCount.length;

            if (num > 0) {
                for (int i = 0; i < fCount.length; i++) {
                    if ((fCount[i] > 1) && (fRegister[i] == 0)) {         // 未登録か判定
                        topcode[worstNum++] = i;
                        if (worstNum >= num) {
                            start = i + 1;
                            break;
                        }
                    }
                }
                // If fewer than num codes qualified, start stays at fCount.length and this loop
                // does not run.
                for (int i = start; i < fCount.length; i++) {
                    if ((fCount[i] > 1) && (fRegister[i] == 0)) {         // 未登録か判定
                        int worstIndex = getMinOfIndex(topcode);  // worst取り出し
                        // The comparison is strict, so on a tie the earlier code is kept.
                        if (fCount[i] > fCount[topcode[worstIndex]])    // worst入れ替え判定
                            topcode[worstIndex] = i;            // worst入れ替え
                    }
                }
            }
            // return
            int max[] = new int[worstNum];
            if (max.length > 0)
                System.arraycopy(topcode, 0, max, 0, worstNum);

            return max;
        }

        /**
         * @return 指定コード配列中で使用回数が最小のコードの配列indexを戻します
         */
        private int getMinOfIndex(int code[]) {
            int minIndex = 0;
            // Needs a non-empty array. It is only called once topcode holds num codes, with num
            // greater than 0.
            int minCount = fCount[code[0]];

            for (int i = 1; i < code.length; i++) {
                if (minCount > fCount[code[i]]) {
                    minCount = fCount[code[i]];
                    minIndex = i;
                }
            }
            return minIndex;
        }

        /** 登録済みフォントID情報の取得 */
        public int getFontID(int code) {
            return fRegister[code];
        }

        /** 使用回数の取得 */
        public int getCount(int index) {
            // Indexes outside the table give 0, so a smaller source table adds nothing for higher
            // codes in resetTable.
            return (index < 0 || index >= fCount.length) ? 0 : fCount[index];
        }

        /** 登録済みフォントID情報の取得 */
        public int getRegister(int index) {
            return (index < 0 || index >= fRegister.length) ? 0 : fRegister[index];
        }

        /** 登録済み文字番号の取得 */
        public int getIndex(int index) {
            // Out-of-range indexes give 0 here, not the -1 used for codes with no slot.
            return (index < 0 || index >= fIndex.length) ? 0 : fIndex[index];
        }

        /**
         * 指定テーブルの使用回数を加算し、登録情報を複写します。
         */
        public void resetTable(int id, CacheTable temp) {
            // temp 複写
            for (int i = 0; i < fCount.length; i++) {
                // Counts add up across tables, while font IDs and slots are replaced with temp's.
                fCount[i] += temp.getCount(i);
                fRegister[i] = temp.getRegister(i);
                fIndex[i] = temp.getIndex(i);
            }
            // Cloned so later scale changes in one table do not reach the other.
            fScale = (double[]) temp.fScale.clone();
            fEntryNum = 0;
        }

        /**
         * 現在のテーブル登録情報保持用テーブルをリセットします。
         */
        public void resetTable() {
            fEntryNum = 0;
        }

    }

    //*******************************************************************************//
    // 一時取得用プロパティ
    class TmpTextData extends TextData implements TextDataAccess {

        /**
         * All sizes are 1 and every style is off. nPoint takes the outer fBasePoint at
         * construction time, so a later setBaseSize does not change an existing instance.
         */
        public TmpTextData() {
            super(true);
            Base.Attr.nKind = 0;   // 種類(半角、全角)
            Base.Attr.nHanKind = 0;   // 半角種類(フォント種類)
            Base.Attr.nHSizeU = 1;  // 上位文字サイズY
            Base.Attr.nHSizeD = 1;  // 下位       Y
            Base.Attr.nWSizeU = 1;  // 上位文字サイズX
            Base.Attr.nWSizeD = 1;  // 下位       X
            Base.Attr.nDir = 0;   // 方向
            Base.Attr.nBright = 0;   // 白抜き
            Base.Attr.nBold = 0;   // ボールド
            Base.Attr.nItalic = 0;   // 斜体
            Base.Attr.nOutline = 0;   // アウトライン
            Base.Attr.nShadow = 0;   // 影付き
            Base.Attr.nRoll = 0;   // ロール
            Base.Attr.nPoint = SoftFontTable.this.fBasePoint;
        }

        /**
         * Copies kind, half-width kind, direction, bright, bold and outline from obj. Italic,
         * shadow and roll are set to 0 and the sizes to 1.
         */
        public TmpTextData(TextDataAccess obj) {
            super(true);
            Base.Attr.nKind = (byte) obj.getKind();   // 種類(半角、全角)
            Base.Attr.nHanKind = (byte) obj.getHanKind();   // 半角種類(フォント種類)
            Base.Attr.nHSizeU = 1;  // 上位文字サイズY
            Base.Attr.nHSizeD = 1;  // 下位       Y
            Base.Attr.nWSizeU = 1;  // 上位文字サイズX
            Base.Attr.nWSizeD = 1;  // 下位       X
            Base.Attr.nDir = (byte) obj.getDir();   // 方向
            Base.Attr.nBright = (byte) obj.getBright();   // 白抜き
            Base.Attr.nBold = (byte) obj.getBold();   // ボールド
            Base.Attr.nItalic = 0;                   // 斜体
            Base.Attr.nOutline = (byte) obj.getOutline();   // アウトライン
            Base.Attr.nShadow = 0;           // 影付き
            Base.Attr.nRoll = 0;           // ロール
            Base.Attr.nPoint = SoftFontTable.this.fBasePoint;
        }

        /**
         * The same as the one-argument form, except that kind and half-width kind come from the
         * arguments instead of obj.
         */
        public TmpTextData(TextDataAccess obj, int kind, int hanKind) {
            super(true);
            Base.Attr.nKind = (byte) kind;   // 種類(半角、全角)
            Base.Attr.nHanKind = (byte) hanKind;   // 半角種類(フォント種類)
            Base.Attr.nHSizeU = 1;  // 上位文字サイズY
            Base.Attr.nHSizeD = 1;  // 下位       Y
            Base.Attr.nWSizeU = 1;  // 上位文字サイズX
            Base.Attr.nWSizeD = 1;  // 下位       X
            Base.Attr.nDir = (byte) obj.getDir();   // 方向
            Base.Attr.nBright = (byte) obj.getBright();   // 白抜き
            Base.Attr.nBold = (byte) obj.getBold();   // ボールド
            Base.Attr.nItalic = 0;                   // 斜体
            Base.Attr.nOutline = (byte) obj.getOutline();   // アウトライン
            Base.Attr.nShadow = 0;           // 影付き
            Base.Attr.nRoll = 0;           // ロール
            Base.Attr.nPoint = SoftFontTable.this.fBasePoint;
        }

        /**
         * The parameterised SoftFontTable constructor uses this form with its ham and han values.
         * Every style attribute is off.
         */
        public TmpTextData(int kind, int hanKind) {
            super(true);
            Base.Attr.nKind = (byte) kind;   // 種類(半角、全角)
            Base.Attr.nHanKind = (byte) hanKind;   // 半角種類(フォント種類)
            Base.Attr.nHSizeU = 1;  // 上位文字サイズY
            Base.Attr.nHSizeD = 1;  // 下位       Y
            Base.Attr.nWSizeU = 1;  // 上位文字サイズX
            Base.Attr.nWSizeD = 1;  // 下位       X
            Base.Attr.nDir = 0;   // 方向
            Base.Attr.nBright = 0;   // 白抜き
            Base.Attr.nBold = 0;   // ボールド
            Base.Attr.nItalic = 0;   // 斜体
            Base.Attr.nOutline = 0;   // アウトライン
            Base.Attr.nShadow = 0;   // 影付き
            Base.Attr.nRoll = 0;   // ロール
            Base.Attr.nPoint = SoftFontTable.this.fBasePoint;
        }

    }    // end of TmpTextData

}
