/*
 * Serves glyph images, metrics and presence checks from a list of soft-font files, one per size,
 * choosing for each request the first file, in the order the names were given, whose base width is
 * at least the requested size. The constructor locates each name's .sft or .idx file and reads its
 * version through NewSoftFontFile; files with a version above zero stay open together with an
 * optional .spf surrogate-pair file, while the others have only their sizes read and are opened on
 * first use by setupSoftFontIndex. All the per-font arrays share one index, the position among the
 * files that were found. With caching on, opened files live in static maps keyed by absolute path
 * and are shared by every instance until clearCache.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import jp.co.cybelio.vfreport.DriverSoftFontManager;

/**
 * ソフトフォントファイル管理クラス<br>
 * 指定されたサイズ以上のフォントサイズを持つ最初のソフトフォントファイルを使用する。
 */
public class SoftFontManager extends SoftFontManagerPrimitive {
    static public final String cvsid = "$Revision: 8.9 $";

    /** ソフトフォントデータファイルの数 */
    protected int nSoftFontCount;

    /** ソフトフォントファイルの名称(サーロゲート以外) */
    protected String strFontName[];

    /** ソフトフォントファイルの名称(サーロゲート) */
    protected String strSurrogateFontName[];

    /** フォントサイズ */
    protected int nFontSizes[];

    /** ソフトフォントファイルバージョン */
    protected int nFontFileType[];

    /** サイズ補正後のフォントサイズ */
    protected int nRealFontSizes[];

    /** ソフトフォントファイルデータ(サーロゲート以外、版数２の新ソフトフォントファイルのみ取得) */
    protected NewSoftFontFile rafDat2[];

    /** ソフトフォントファイル（版数１、旧ソフトフォントファイル種別のみ取得） */
    protected Ver1SoftFontFile rafDat1[];
    
    /** ソフトフォントファイルデータ(サーロゲートファイル) */
    protected SurrogatePairFile surrogateDat[];
    
    /** ファイルが準備できているかどうか */
    protected boolean fReadyToRefer[];

    /** ソフトフォントファイル（版数１）の拡張子ファイル名 */
    public static final String V1SOFTFONT_FILE_EXT = ".idx";

    /** ソフトフォントファイル（版数２）の拡張子ファイル名 */
    public static final String V2SOFTFONT_FILE_EXT = ".sft";

    /** サーロゲートペア ソフトフォントファイル */
    public static final String SURROGATE_SOFTFONT_FILE_EXT = ".spf";

    /** ファイルキャッシュ */
    private static HashMap<String, NewSoftFontFileCached> SFT_CACHED_FILES = new HashMap<String, NewSoftFontFileCached>();

    /** ファイルキャッシュを有効にするかどうか */
    private boolean fCacheSftTable;

    /** ファイルキャッシュ */
    private static HashMap<String, SurrogatePairFileCached> SPF_CACHED_FILES = new HashMap<String, SurrogatePairFileCached>();

    /**
     * コンストラクタ
     *
     * @param fontName フォントファイル名(拡張子なし)
     */
    public SoftFontManager(String fontName[]) {
        this(fontName, null);
    }

    /**
     * コンストラクタ
     *
     * @param fontName フォントファイル名(拡張子なし)
     * @param dir フォントファイルを検索するディレクトリ
     */
    public SoftFontManager(String fontName[], File dir) {
        // A null directory makes new File(dir, name) behave like new File(name), so with this
        // default every lookup resolves against the working directory.
        this(fontName, dir, true);
    }

    /**
     * コンストラクタ
     *
     * @param fontName フォントファイル名(拡張子なし)
     * @param dir フォントファイルを検索するディレクトリ
     * @param canUseStandard ディレクトリ指定なしのファイルを優先して用いるか
     */
    public SoftFontManager(String fontName[], File dir, boolean canUseStandard) {
        this(fontName, dir, canUseStandard, false);
    }

    /**
     * コンストラクタ
     *
     * @param fontName フォントファイル名(拡張子なし)
     * @param dir フォントファイルを検索するディレクトリ
     * @param canUseStandard ディレクトリ指定なしのファイルを優先して用いるか
     * @param fCacheSftTable ファイルキャッシュを有効にするかどうか
     */
    public SoftFontManager(String fontName[], File dir, boolean canUseStandard, boolean fCacheSftTable) {
        this.fCacheSftTable = fCacheSftTable;
        LinkedList<File> lstExistFiles = new LinkedList<File>();
        LinkedList<String> lstExistNames = new LinkedList<String>();

        //ファイルの存在有無を調査
        for (int i = 0; i < fontName.length; i++) {
            File fontFile = getSoftFontFile(fontName[i], dir, canUseStandard);
            // Names whose file is missing are dropped here, so nSoftFontCount can be smaller than
            // fontName.length and later indices count only the files that were found.
            if (fontFile != null && fontFile.exists()) {
                lstExistFiles.add(fontFile);
                // The bare name is kept alongside the file so the surrogate-pair lookup below can
                // apply the same directory rules to it.
                lstExistNames.add(fontName[i]);
            }
        }

        nSoftFontCount = lstExistFiles.size();

        // Every per-font array is sized to the found files and filled at the same index; entries
        // never reached because of an exception keep Java defaults (null, 0, false).
        strFontName = new String[nSoftFontCount];
        strSurrogateFontName = new String[nSoftFontCount];
        fReadyToRefer = new boolean[nSoftFontCount];
        nFontSizes = new int[nSoftFontCount];
        nFontFileType = new int[nSoftFontCount];
        nRealFontSizes = new int[nSoftFontCount];
        rafDat2 = new NewSoftFontFile[nSoftFontCount];
        rafDat1 = new Ver1SoftFontFile[nSoftFontCount];
        surrogateDat = new SurrogatePairFile[nSoftFontCount];

        Iterator<File> i = lstExistFiles.iterator();
        int index = 0;
        while (i.hasNext()) {
            File fontFile = i.next();

            //ベースフォントファイルをオープン
            strFontName[index] = fontFile.getAbsolutePath();

            NewSoftFontFile fntDat = null;
            try {
                // The maps are static and shared by all instances, hence the lock; a second
                // manager naming the same absolute path gets the very same reader object instead
                // of opening the file again.
                if (fCacheSftTable) {
                    synchronized (SFT_CACHED_FILES) {
                        NewSoftFontFileCached cachedSft = SFT_CACHED_FILES.get(strFontName[index]);
                        if (cachedSft == null) {
                            cachedSft = new NewSoftFontFileCached(fontFile, "r");
                            SFT_CACHED_FILES.put(strFontName[index], cachedSft);
                        }
                        fntDat = cachedSft;
                    }
                } else {
                    fntDat = new NewSoftFontFile(fontFile, "r");
                }

                // The version is always read through NewSoftFontFile, even for a file that is then
                // handled by Ver1SoftFontFile, because it decides which reader kind is used.
                nFontFileType[index] = fntDat.getFileVersion();
                if (nFontFileType[index] > 0) {
                    nFontSizes[index] = fntDat.getBaseSizeWidth();
                    nRealFontSizes[index] = fntDat.getExtraSizeWidth();

                    rafDat2[index] = fntDat;
                    fReadyToRefer[index] = true;

                    //サーロゲートペアファイルが存在するか確認
                    File soffFile = getSurrogateSoftFontFile(lstExistNames.get(index), dir, canUseStandard);
                    if (soffFile != null) {
                        SurrogatePairFile srpft = null;
                        if (fCacheSftTable) {
                            synchronized (SPF_CACHED_FILES) {
                                // The surrogate cache is keyed by the base font's absolute path,
                                // not the .spf path, which is why clearCache with that one key
                                // removes both entries.
                                SurrogatePairFileCached cachedSpf = SPF_CACHED_FILES.get(strFontName[index]);
                                if (cachedSpf == null) {
                                    cachedSpf = new SurrogatePairFileCached(soffFile, "r");
                                    SPF_CACHED_FILES.put(strFontName[index], cachedSpf);
                                }
                                srpft = cachedSpf;
                            }
                        } else {
                            srpft = new SurrogatePairFile(soffFile, "r");
                        }

                        // A version at or below zero leaves surrogateDat null and records an empty
                        // name, which setupSoftFontIndex reads as "no surrogate file".
                        if (srpft.getFileVersion() > 0) {
                            strSurrogateFontName[index] = soffFile.getAbsolutePath();
                            surrogateDat[index] = srpft;
                        } else {
                            //サーロゲートファイルのバージョンエラーの場合なのでセットしない
                            strSurrogateFontName[index] = "";
                        }
                    } else {
                        //ファイルが存在しないので設定しない
                        strSurrogateFontName[index] = "";
                    }
                } else {
                    // Marked not ready so the first query for this size calls setupSoftFontIndex,
                    // which opens a Ver1SoftFontFile and keeps it.
                    fReadyToRefer[index] = false;

                    //フォントサイズだけを読み込み、ファイルは参照時にオープンする
                    Ver1SoftFontFile ver = new Ver1SoftFontFile(fontFile, "r");
                    nFontSizes[index] = ver.getBaseSizeWidth();
                    nRealFontSizes[index] = ver.getExtraSizeWidth();
                    // Closed right after the sizes are read, so no handle is held for a size that
                    // is never requested.
                    ver.close();
                    ver = null;

                    // With caching on, the reader used for the version check sits in the static
                    // map and must stay open for other instances.
                    if (!fCacheSftTable) {
                        fntDat.close();
                    }
                }
            } catch (Exception e) {
                // A failure on one file is only logged; the loop goes on with the next file.
                System.out.println("Error !! SoftFontManagerNew.SoftFontManagerNew(" + dir + "):" + e);
                e.printStackTrace();
            }
            // Advanced even after an exception so every array stays aligned with lstExistFiles.
            index++;
        }
    }

    /**
     * ソフトフォントファイルを取得する
     * @param fontName フォント名
     * @param dir 優先ファイルフォルダ
     * @param canUseStandard ディレクトリ指定なしのファイルを用いるか
     * @return ソフトフォントファイル
     */
    private File getSoftFontFile(String fontName, File dir, boolean canUseStandard) {
        // Candidates are tried in this order: name.sft (only if canUseStandard), dir/name.sft,
        // name.idx (only if canUseStandard), dir/name.idx; e.g. "m24" with dir "/f" tries
        // "m24.sft", "/f/m24.sft", "m24.idx", "/f/m24.idx". The last candidate is returned even
        // when it is missing, so the caller must check exists().
        File fontFile = null;

        //*.sftが無ければ、*.idxを検索
        //ディレクトリ指定なしでソフトフォントファイルが存在するか調査
        if (canUseStandard) {
            fontFile = new File(fontName + V2SOFTFONT_FILE_EXT);
        }
        if (fontFile == null || !fontFile.exists()) {
            //アプリケーション指定ディレクトリ下にソフトフォントファイルが存在するか調査
            fontFile = new File(dir, fontName + V2SOFTFONT_FILE_EXT);
            if (!fontFile.exists()) {
                if (canUseStandard) {
                    fontFile = new File(fontName + V1SOFTFONT_FILE_EXT);
                }
                if (fontFile == null || !fontFile.exists()) {
                    fontFile = new File(dir, fontName + V1SOFTFONT_FILE_EXT);
                }
            }
        }
        return fontFile;
    }

    /**
     * サーロゲートペアファイルを取得する
     * @param fontName フォント名
     * @param dir 優先ファイルフォルダ
     * @param canUseStandard ディレクトリ指定なしのファイルを用いるか
     * @return ソフトフォントファイル、存在しない場合はnull
     */
    private File getSurrogateSoftFontFile(String fontName, File dir, boolean canUseStandard) {
        // Uses the same order as the base lookup but with .spf only, and returns null rather than
        // a missing file so the caller can test for null alone.
        File fontFile = null;

        //サーロゲートペアファイルが存在するか確認
        //ディレクトリ指定なしでソフトフォントファイルが存在するか調査
        if (canUseStandard) {
            fontFile = new File(fontName + SURROGATE_SOFTFONT_FILE_EXT);
        }

        if (fontFile == null || !fontFile.exists()) {
            //アプリケーション指定ディレクトリ下にソフトフォントファイルが存在するか調査
            fontFile = new File(dir, fontName + SURROGATE_SOFTFONT_FILE_EXT);

            if (!fontFile.exists()) {
                //ファイルが存在しないので設定しない
                return null;
            }
        }
        return fontFile;
    }

    /**
     * ソフトフォントファイルデータをオープンする。<br>
     *
     * @param idx データのインデックス
     * @return true:オープンできた / false:処理中にエラーが発生し、オープンに失敗した
     */
    protected boolean setupSoftFontIndex(int idx) {
        // Reopens from the stored absolute paths; for a version above zero a new NewSoftFontFile
        // is opened directly, not through the cache. The ready flag is set only when every open
        // succeeds, so after a failure the next query tries again.
        boolean result = false;

        try {
            if (nFontFileType[idx] > 0) {
                rafDat2[idx] = new NewSoftFontFile(strFontName[idx], "r");
                if (!strSurrogateFontName[idx].equals("")) {
                    surrogateDat[idx] = new SurrogatePairFile(strSurrogateFontName[idx], "r");
                }
            } else {
                rafDat1[idx] = new Ver1SoftFontFile(strFontName[idx], "r");
            }
            fReadyToRefer[idx] = true;
            result = true;
        } catch (Exception e) {
            System.out.println("Error !! SoftFontManagerNew.setupSoftFontIndex(" + strFontName[idx] + "<" + idx + ">" + "):" + e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 指定サイズ以上のフォントサイズを持つ最初のソフトフォントデータのインデックスを返す<br>
     *
     * @param size 文字サイズ
     * @return インデックス、該当するデータがない場合は-1
     */
    protected int getSizeIndex(int size) {
        // A plain scan in construction order, not a search for the closest size: with widths {24,
        // 16, 32}, size 10 or 20 gives index 0, size 30 gives index 2, and size 40 gives -1.
        // Callers that want the nearest size must pass names in ascending size order.
        int ret = -1;

        for (int i = 0; i < nSoftFontCount; i++) {
            if (size <= nFontSizes[i]) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    /**
     * 指定した文字のフォントイメージが存在するか調べる
     *
     * @param unicode UNICODEコード
     * @param size 出力フォントサイズ
     * @param mode 出力モード
     * @param bold 太字フラグ
     * @param italic 斜体フラグ
     *
     * @return true:イメージあり / false:イメージなし、またはエラー
     */
    public boolean existFontImage(int unicode, int size, int mode, boolean bold, boolean italic) {
        boolean bExist = false;

        int sizeIndex = getSizeIndex(size);
        if (sizeIndex == -1) {
            return bExist;
        }

        int decoreateIndex = getDecorateIndex(bold, italic);
        try {
            // The short-circuit means setup runs only for a size not yet ready; if it fails the
            // method answers false.
            if (!fReadyToRefer[sizeIndex] && !setupSoftFontIndex(sizeIndex)) {
                return bExist;
            }
            if (nFontFileType[sizeIndex] < 1) {
                bExist = rafDat1[sizeIndex].checkCharacterFlag4Character(mode, decoreateIndex, unicode);
            } else {
                //サロゲートペア対応
                if (Character.isSupplementaryCodePoint(unicode)) {
                    Integer number = surrogateDat[sizeIndex].getCodePoints().get(unicode);
                    if (number != null) {
                        bExist = true;
                    }
                } else {
                    bExist = rafDat2[sizeIndex].checkCharacterFlag4Character(mode, decoreateIndex, unicode);
                }
            }
        } catch (Exception e) {
            System.out.println("Error !! SoftFontManagerNew.existFontImage(" + unicode + "," + size + "," + mode + "," + bold + "," + italic + "," + "):" + e);
            return bExist;
        }
        return bExist;
    }

    /**
     * 指定サイズ以上で、指定した文字のフォントイメージが存在するサイズを探す
     *
     * @param unicodeHigh 旧ソフトフォントファイル(版数１)で参照する文字コード
     * @param unicodeLow 新ソフトフォントファイル(版数２)で参照する文字コード
     * @param size 出力フォントサイズ
     * @param mode 出力モード
     * @param bold 太字フラグ
     * @param italic 斜体フラグ
     * @param isSurrogate 新ソフトフォントファイルを参照したかどうか(1:参照した)、返り値として設定
     *
     * @return イメージが存在したサイズ、見つからない場合は0
     */
    public int existFontImage2(int unicodeHigh, int unicodeLow, int size, int mode, boolean bold, boolean italic, byte[] isSurrogate) {
        // Walks upward from the requested size until some file has the glyph. Example with widths
        // {16, 24} and a glyph missing only from the 16 file: size 14 checks index 0 and fails, 15
        // and 16 map to the same index and are skipped, 17 reaches index 1, finds the glyph and
        // returns 17, not 24.
        int findSize = -1;
        boolean bExist = false;
        int sizeIndex;
        isSurrogate[0] = (byte) 0;
        while ((sizeIndex = getSizeIndex(size)) != -1) {
            // findSize holds the last file index checked, not a size; it starts at -1 so the first
            // index is always checked.
            if (findSize == sizeIndex) {
                //同じインデックスの場合、インクリメント
                size++;
                continue;
            }

            findSize = sizeIndex;

            int decoreateIndex = getDecorateIndex(bold, italic);

            try {
                if (!fReadyToRefer[sizeIndex] && !setupSoftFontIndex(sizeIndex)) {
                    return 0;
                }
                if (nFontFileType[sizeIndex] < 1) {
                    bExist = rafDat1[sizeIndex].checkCharacterFlag4Character(mode, decoreateIndex, unicodeHigh);
                } else {
                    if (Character.isSupplementaryCodePoint(unicodeLow)) {
                        Integer number = surrogateDat[sizeIndex].getCodePoints().get(unicodeLow);
                        if (number != null) {
                            bExist = true;
                        }
                    } else {
                        bExist = rafDat2[sizeIndex].checkCharacterFlag4Character(mode, decoreateIndex, unicodeLow);
                    }
                    // Set whenever a file with a version above zero was consulted, found or not,
                    // and never set back to 0 within this call.
                    isSurrogate[0] = (byte) 1;
                }
            } catch (Exception e) {
                System.out.println("Error !! SoftFontManagerNew.existFontImage(" + unicodeHigh + "," + size + "," + mode + "," + bold + "," + italic + "," + "):" + e);
                // An exception returns 0, the same as when the file cannot be opened.
                return 0;
            }

            if (bExist) {
                return size;
            }
            size++;
        }
        // Reached once the size grows past every file's width, i.e. getSizeIndex returns -1.
        return (0);
    }

    /**
     * ソフトフォントのファイルバージョンを返す<br>
     * @param size サイズ
     * @return ソフトフォントファイルバージョン、-1 エラー
     */
    public int getFontFileVersion(int size) {
        int result;

        // Reports the version of the file that would serve this size, or -1 when no file is wide
        // enough.
        int sizeIndex = getSizeIndex(size);
        if (sizeIndex >= 0) {
            result = nFontFileType[sizeIndex];
        } else {
            result = -1;
        }
        return (result);
    }

    /**
     * ソフトフォントイメージの取得
     *
     *@param  unicode  出力する文字のUNICODEコード
     *@param  size 出力フォントサイズ
     *@param  mode 出力モード
     *@param  out out[0]にフォントサイズ、out[2]に補正後のフォントサイズを返す
     *@param  bold 太字フラグ
     *@param  italic 斜体フラグ
     *@return  イメージ、取得できない場合はnull
     */
    public byte[] getSoftFont(int unicode, int size, int mode, int out[], boolean bold, boolean italic) {
        byte image[] = null;

        int sizeIndex = getSizeIndex(size);
        if (sizeIndex == -1) {
            return null;
        }

        int decoreateIndex = getDecorateIndex(bold, italic);

        try {
            if (!fReadyToRefer[sizeIndex] && !setupSoftFontIndex(sizeIndex)) {
                return image;
            }
            // out must have at least three elements; out[1] is not written.
            out[0] = nFontSizes[sizeIndex];
            out[2] = nRealFontSizes[sizeIndex];
            if (nFontFileType[sizeIndex] < 1) {
                image = rafDat1[sizeIndex].getImage4Character(mode, decoreateIndex, unicode);
            } else {
                // The corrected width and height are handed to the readers so version-two and
                // surrogate images are built at the corrected size.
                int realSizeWidth = rafDat2[sizeIndex].getExtraSizeWidth();
                int realSizeHeight = rafDat2[sizeIndex].getExtraSizeHeight();
                //サロゲートペアか判定
                if (Character.isSupplementaryCodePoint(unicode)) {
                    // Guarded so a size without a surrogate file leaves image null instead of
                    // failing at the lookup.
                    if (surrogateDat != null && surrogateDat.length > sizeIndex && surrogateDat[sizeIndex] != null) {
                        Integer number = surrogateDat[sizeIndex].getCodePoints().get(unicode);
                        // 見つからないならnullが返ってくる
                        if (number != null) {
                            long z = surrogateDat[sizeIndex].getOffset(number, mode, decoreateIndex);
                            image = surrogateDat[sizeIndex].getImage4Character(realSizeWidth, realSizeHeight, z);
                        }
                    }
                } else {
                    image = rafDat2[sizeIndex].getImage4Character(mode, decoreateIndex, unicode, realSizeWidth, realSizeHeight);
                }

                //Xor処理は必ずするように
                for (int j = 0; j < image.length; j++) {
                    image[j] ^= 0xFFFFFFFF;
                }
            }
        } catch (Exception e) {
            System.out.println("Error !! SoftFontManagerNew.getSoftFont(" + unicode + "," + size + "," + mode + ",nOutSize," + bold + "," + italic + "," + "):" + e);
            return image;
        }
        return image;
    }

    /**
     *  ソフトフォントイメージの取得。ネガの時に使う
     * @param unicode UNICODEコード
     * @param size サイズ
     * @param mode モード(横、縦)
     * @param out out[0]にフォントサイズ、out[2]に補正後のフォントサイズを返す
     * @param bold bold or not
     * @param italic italic or not
     * @return イメージ、取得できない場合はnull
     */
    public byte[] getNegaSoftFont(int unicode, int size, int mode, int out[], boolean bold, boolean italic) {
        // Same lookup as getSoftFont, but the bit inversion is applied to the other file kind:
        // images from files with a version at or below zero are inverted, while those from newer
        // files are returned as read.
        int sizeIndex = getSizeIndex(size);
        if (sizeIndex == -1) {
            return null;
        }

        // Called outside the try; setupSoftFontIndex catches its own exceptions and only returns
        // false.
        if (!fReadyToRefer[sizeIndex] && !setupSoftFontIndex(sizeIndex)) {
            return null;
        }

        int decoreateIndex = getDecorateIndex(bold, italic);

        byte image[] = null;
        try {
            out[0] = nFontSizes[sizeIndex];
            out[2] = nRealFontSizes[sizeIndex];

            if (nFontFileType[sizeIndex] < 1) {
                image = rafDat1[sizeIndex].getImage4Character(mode, decoreateIndex, unicode);
                if (image != null) {
                    for (int j = 0; j < image.length; j++) {
                        image[j] ^= 0xFFFFFFFF;
                    }
                }
            } else {
                int realSizeWidth = rafDat2[sizeIndex].getExtraSizeWidth();
                int realSizeHeight = rafDat2[sizeIndex].getExtraSizeHeight();
                //サロゲートペアか判定
                if (Character.isSupplementaryCodePoint(unicode)) {
                    if (surrogateDat != null && surrogateDat.length > sizeIndex && surrogateDat[sizeIndex] != null) {
                        Integer number = surrogateDat[sizeIndex].getCodePoints().get(unicode);
                        long z;
                        // 見つからないならnullが返ってくる
                        if (number != null) {
                            z = surrogateDat[sizeIndex].getOffset(number, mode, decoreateIndex);
                            image = surrogateDat[sizeIndex].getImage4Character(realSizeWidth, realSizeHeight, z);
                        }
                    }
                } else {
                    image = rafDat2[sizeIndex].getImage4Character(mode, decoreateIndex, unicode, realSizeWidth, realSizeHeight);
                }
            }
        } catch (Exception e) {
            System.out.println("Error !! SoftFontManagerNew.getSoftFont(" + unicode + "," + size + "," + mode + ",nOutSize," + bold + "," + italic + "," + "):" + e);
            return image;
        }
        return image;
    }

    /**
     * ソフトフォントのAscentを返す
     * @param size サイズ
     * @return Ascent、エラーの場合は-1
     */
    public int getAscent(int size) {
        // Returns the ascent of whichever file serves this size, or -1 when no file matches or it
        // cannot be opened.
        int ascent = -1;

        int sizeIndex = getSizeIndex(size);
        if (sizeIndex == -1) {
            return ascent;
        }

        try {
            if (!fReadyToRefer[sizeIndex] && !setupSoftFontIndex(sizeIndex)) {
                return ascent;
            }
            if (nFontFileType[sizeIndex] < 1) {
                ascent = rafDat1[sizeIndex].getAscent();
            } else {
                ascent = rafDat2[sizeIndex].getAscent();
            }
        } catch (Exception e) {
            System.out.println("Error !! SoftFontManagerNew.getAscent(" + size + "):" + e);
        }
        return ascent;
    }

    /**
     * ソフトフォントのDesecntを返す。<br>
     *
     * @param size 検査対象サイズ
     * @return Descent、エラーの場合は-1
     */
    public int getDesecnt(int size) {
        // Mirrors getAscent for the descent value, with -1 on any failure.
        int descent = -1;

        int sizeIndex = getSizeIndex(size);
        if (sizeIndex == -1) {
            return descent;
        }

        try {
            if (!fReadyToRefer[sizeIndex] && !setupSoftFontIndex(sizeIndex)) {
                return descent;
            }
            if (nFontFileType[sizeIndex] < 1) {
                descent = rafDat1[sizeIndex].getDesecnt();
            } else {
                descent = rafDat2[sizeIndex].getDesecnt();
            }
        } catch (Exception e) {
            System.out.println("Error !! SoftFontManagerNew.getDesecnt(" + size + "):" + e);
        }
        return descent;
    }

    /**
     * 現在のフォントの指定した文字の文字幅を取得する。<br>
     * -1の場合はエラー<br>
     * @param unicode 文字コード(Unicode)
     * @param size 文字サイズ
     * @param mode モード(横、縦)
     * @param bold 太字フラグ
     * @param italic 斜体フラグ
     * @return 文字幅
     */
    public int charWidth(int unicode, int size, int mode, boolean bold, boolean italic) {
        int width = -1;
        int sizeIndex = getSizeIndex(size);

        if (sizeIndex == -1) {
            return width;
        }

        if (!fReadyToRefer[sizeIndex] && !setupSoftFontIndex(sizeIndex)) {
            return width;
        }

        int style = this.getDecorateIndex(bold, italic);

        try {
            if (nFontFileType[sizeIndex] < 1) {
                width = rafDat1[sizeIndex].charWidth(mode, style, unicode);
            } else {
                if (Character.isSupplementaryCodePoint(unicode)) {
                    Integer number = surrogateDat[sizeIndex].getCodePoints().get(unicode);
                    // 見つからないならnullが返ってくる
                    if (number != null) {
                        width = surrogateDat[sizeIndex].getCharWidth(number, mode, style);
                    }
                } else {
                    //文字幅テーブルを取得して計算
                    byte[] table = rafDat2[sizeIndex].getCharWidthTable(mode, style);
                    byte[] target = new byte[4];
                    //長さチェックしていないのでArrayIndexOutOfBoundsException発生の可能性はある
                    System.arraycopy(table, unicode * 4, target, 0, 4);
                    //リトルエンディアンとして変換
                    width = rafDat2[sizeIndex].convertBytesToIntLITTLE(target);
                }
            }
        } catch (Exception e) {
            System.out.println("Error !! SoftFontManagerNew.charWidth(" + unicode + "," + size + "," + mode + "," + bold + "," + italic + "," + "):" + e);
        }

        return width;
    }

    /**
     * 全てのソフトフォントをクローズする
     *
     */
    public void closeAll() {
        // Older readers are always closed; a close failure is ignored so the rest are still
        // closed.
        if (rafDat1 != null) {
            for (int i = 0; i < rafDat1.length; i++) {
                if (rafDat1[i] != null) {
                    try {
                        rafDat1[i].close();
                    } catch (Exception ignore) {
                    }
                  
                }
            }
        }
        rafDat1 = null;

        if (rafDat2 != null) {
            for (int i = 0; i < rafDat2.length; i++) {
                if (rafDat2[i] != null) {
                    // With caching on, the shared reader stays open in the static map for other
                    // instances and is closed only by clearCache.
                    if (fCacheSftTable) {
                        //キャッシュする場合、このタイミングでClose処理はしない
                        rafDat2[i] = null;
                    } else {
                        try {
                            rafDat2[i].close();
                        } catch (Exception ignore) {
                        }
                        
                    }
                }
            }
        }
        rafDat2 = null;

        if (surrogateDat != null) {
            for (int i = 0; i < surrogateDat.length; i++) {
                if (surrogateDat[i] != null) {
                    if (fCacheSftTable) {
                        //キャッシュする場合、このタイミングでClose処理はしない
                        surrogateDat[i] = null;
                    } else {
                        try {
                            surrogateDat[i].close();
                        } catch (Exception ignore) {
                        }
                       
                    }
                }
            }
        }
        surrogateDat = null;
    }

    /**
     * デバッグ用の文字列を取得する<br>
     *
     * @return ソフトフォントファイルごとの情報文字列
     */
    public String[] debugString() {

        // One line per found file in the form "path (type=version,size=base width)", in index
        // order.
        Vector<String> dEB = new Vector<String>();
        for (int i = 0; i < nSoftFontCount; i++) {
            String tmpDebugBuf = strFontName[i] + " (" + "type=" + nFontFileType[i] + "," + "size=" + nFontSizes[i] + ")";
            dEB.addElement(tmpDebugBuf);
        }

        // 全文字列配列の取得
        String arr[] = new String[dEB.size()];
        dEB.copyInto(arr);
        return (arr);
    }

    /**
     * キャッシュを解除する
     * @param key キー
     */
    public static void clearCache(String key) {
        // The key is the absolute path of a base font file; the two maps are locked one after the
        // other, never nested, and since both are keyed by the base path one call drops the .sft
        // and .spf readers together.
        synchronized (SFT_CACHED_FILES) {
            NewSoftFontFileCached sft = SFT_CACHED_FILES.get(key);
            if (sft != null) {
                try {
                    sft.close();
                } catch (IOException ignore) {
                }
                SFT_CACHED_FILES.remove(key);
            }
        }
        synchronized (SPF_CACHED_FILES) {
            SurrogatePairFileCached spf = SPF_CACHED_FILES.get(key);
            if (spf != null) {
                try {
                    spf.close();
                } catch (IOException ignore) {
                }
                SPF_CACHED_FILES.remove(key);
            }
        }
        
        //DriverSoftFontManagerのキャッシュもクリア
        DriverSoftFontManager.clearCache();
    }

    public static void main(String[] args) {
    }
}
