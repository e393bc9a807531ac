/*
 * Holds one placed bitmap item of a form. Its position and copy-specific flags live in the
 * instance, while the name, size, Cpy string, colors and highlight colors come from a BmpBaseData
 * that copies share. Coordinates and sizes are stored in the form's resolution and are rescaled
 * through UnitConverter on request. Images are loaded through ImageManager, converted to BMP
 * through a temporary file when needed, and cached in a map injected by setBmpLocations. Stretched
 * results are always built as new BitmapImage instances, so the cached image keeps its size.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.io.TemporaryFile;

/**
 * BmpDataはBITMAPデータを保持するクラスです．
 */
public class BmpData extends ItemData implements BmpDataAccess {
    public static final String cvsid = "$Revision: 8.3 $";
    /*
     * !!!!!!!以下のフィールドを追加したらBmpData.copyMyself()
     * !!!!!!!およびCopyWithoutBase()をメンテしてくだされ
     */
    Point pos; // 配置位置
    /**
     * Shared by reference between an item and every copy made by copyMyself, so changing its
     * fields affects all of them. It is null on instances built with fMakeBaseData false unless it
     * is assigned afterwards, as copyMyself does.
     */
    BmpBaseData Base; // コピー間で共有される基本データ
    /**
     * Optional extended data; each copy gets its own instance through BmpExtendData.copyMyself.
     */
    BmpExtendData Extend;
    /**
     * Only the constructor reads this flag; copies are always constructed with false.
     */
    boolean fMakeBaseData; // trueの場合に基本データを作成する
    byte fCopyReason;
    byte fDesignType; // BMPの配置種別
    byte fValid; // 有効フラグ
    /**
     * Image cache keyed by image name and shared with whoever passed it to setBmpLocations. While
     * it is null, images are loaded on every request and nothing is cached.
     */
    private HashMap<String, Reference<BitmapImage>> bmpDataStock;

    BmpData(boolean fMakeBaseData) {
        this(null, fMakeBaseData);
    }

    /**
     * A new Point is always created so translate and the position getters can work. Base is
     * created only when fMakeBaseData is true; otherwise it must be assigned before getWidth,
     * getName or the other Base-backed getters are called.
     */
    BmpData(FormInfo p$FormInfo, boolean fMakeBaseData) {
        super(p$FormInfo);
        this.fMakeBaseData = fMakeBaseData;
        pos = new Point();
        if (fMakeBaseData) {
            Base = new BmpBaseData();
        }
    }

    /**
     * <pre>
     * このオブジェクトのコピーを作成します。
     * </pre>
     *
     * @return 複製されたオブジェクト
     */
    protected BmpData copyMyself() {
        // Passing false skips creating a BmpBaseData, because the copy takes this item's Base
        // reference on the next line.
        BmpData Return = new BmpData(getFormInfo(), false);
        Return.Base = Base;
        CopyWithoutBase(Return);
        return Return;
    }

    /**
     * <pre>
     * このオブジェクトのコピーを返します。
     * </pre>
     *
     * @return 複製されたオブジェクト
     */
    public Object clone() {
        return copyMyself();
    }

    /**
     * <pre>
     * copyMyself()でBaseデータだけを除いたデータをコピーする
     * </pre>
     *
     * @param Return
     *            コピーの格納先オブジェクト BmpDataインスタンス
     */
    protected void CopyWithoutBase(BmpData Return) {
        // The values go into the Point that the copy's constructor created, not into a shared one,
        // so translating the copy leaves this item in place.
        Return.pos.nX = pos.nX;
        Return.pos.nY = pos.nY;
        Return.fCopyReason = fCopyReason;
        Return.fDesignType = fDesignType;
        Return.fValid = fValid;

        // fMakeBaseData is not copied here, so a copy keeps false.
        copyRecordNumbers(Return);
        copyRepeatAttrs(Return);

        // Extend is copied through BmpExtendData.copyMyself, which needs non-null pageFlags and
        // colorIndexes arrays.
        if (Extend != null) {
            Return.Extend = Extend.copyMyself();
        }
        Return.layerNumber = layerNumber;
        Return.original = original;
        Return.visible = visible;
    }

    /**
     * <pre>
     * 保持しているデータをクリアする。
     * </pre>
     */
    public void clear() {
        // After clear, pos, Base and Extend are null, so the position, size, name and color
        // getters throw NullPointerException if they are called again.
        super.clear();
        Base = null;
        Extend = null;
        pos = null;
    }

    /**
     * BMPのＸ座標を取得する。(Unit=Dpi)
     * 
     * @return Bmp の X座標（0オリジン、単位ドット)
     */
    public int getPosX() {
        // Adds the adjustment from getAdjustX to the stored position; translate changes only the
        // stored part.
        return pos.nX + getAdjustX();
    }

    /**
     * BMPのＸ座標を取得する。
     * @param nUnitResolution
     *            取得したい単位（１インチの分解能：例200dpi)
     * @return Bmp の X座標（0オリジン、単位ニ指定されたUNIT)
     */
    public int getPosX(int nUnitResolution) {
        // The adjusted dot position is converted from the form's resolution to the requested one.
        return UnitConverter.convertDpi(this.getPosX(), this.getResolution(), nUnitResolution);
    }

    /**
     * BMPのＹ座標を取得する。(Unit=Dpi)
     * 
     * @return Bmp の Y座標（0オリジン、単位ドット)
     */
    public int getPosY() {
        return pos.nY + getAdjustY();
    }

    /**
     * BMPのＹ座標を取得する。
     * @param nUnitResolution
     *            取得したい単位（１インチの分解能：例200dpi)
     * @return Bmp の Y座標（0オリジン、単位ニ指定されたUNIT)
     */
    public int getPosY(int nUnitResolution) {
        return UnitConverter.convertDpi(this.getPosY(), this.getResolution(), nUnitResolution);
    }

    /**
     * Width and height come from the shared Base, in dots at the form's resolution.
     */
    public int getWidth() {
        return Base.nWidth;
    }

    public int getWidth(int nUnitResolution) {
        return UnitConverter.convertDpi(this.getWidth(), this.getResolution(), nUnitResolution);
    }

    public int getHeight() {
        return Base.nHeight;
    }

    public int getHeight(int nUnitResolution) {
        return UnitConverter.convertDpi(this.getHeight(), this.getResolution(), nUnitResolution);
    }

    /**
     * This name is both the cache key and the path that the no-argument image getters load.
     */
    public String getName() {
        return Base.strName;
    }

    /**
     * Bitmap 画像ファイルを拡大縮小せずに BitmapImage 形式で取得します。
     *
     * @return BitmapImage
     *
     */
    public BitmapImage getOriginalBitmapImage() throws Exception {
        return getOriginalBitmapImage(getName());
    }

    public BitmapImage getOriginalBitmapImage(String imageName) throws Exception {
        boolean fStretch = false; // イメージデータは拡大縮小しない。
        return getBitmapImage(this.getResolution(), imageName, fStretch);
    }

    public BitmapImage getBitmapImage(int nScaleMode) throws Exception {
        return getBitmapImage(nScaleMode, getName());
    }

    public BitmapImage getBitmapImage(int nScaleMode, String imageName) throws Exception {
        boolean fStretch = true; // イメージデータは拡大縮小する。
        return getBitmapImage(nScaleMode, imageName, fStretch);

    }

    /**
     * 画像を取得する。ストックにあればそれを使い、なければ読み込んでストックに追加する。
     * 
     * @param nScaleMode 拡大縮小時の解像度
     * @param imageName 画像ファイル名
     * @param fStretch 拡大縮小したコピーを返すかどうか
     * @return 画像
     */
    private BitmapImage getBitmapImage(int nScaleMode, String imageName, boolean fStretch) throws Exception {
        BitmapImage bi = null;
        // A cleared soft or weak reference gives null here and is handled like a missing entry, so
        // the image is reloaded and its map entry is replaced.
        Reference<BitmapImage> ref = bmpDataStock != null ? bmpDataStock.get(imageName) : null;
        if (ref != null) {
            bi = ref.get();
        }
        // A cached image is returned directly only for unstretched requests; stretched requests go
        // on to the copy step below.
        if (bi != null) {
            // ストックにあるなら拡大縮小用のイメージは不用
            if (!fStretch) {
                return bi;
            }
        } else {
            // ストックにないなら作成
            ImageManager imageMgr = new ImageManager(imageName, getMainProperties());
            // Format detection uses the main properties; a BMP is read straight from its path, and
            // any other format is converted first.
            if (imageMgr.isBITMAP()) {
                // そのまま
                bi = new BitmapImage(imageName);
            } else {
                // フォーマット変換
                File tempFile = TemporaryFile.createTempFile("svf", ".bmp");
                try {
                    imageMgr.convertToBITMAP(tempFile.getPath());
                    ByteArrayOutputStream bytesBuffer = new ByteArrayOutputStream();
                    try {
                        BufferedInputStream in = new BufferedInputStream(new FileInputStream(tempFile));
                        try {
                            int i;
                            // Reads in 16 KB chunks until read returns -1.
                            byte[] buff = new byte[1024 * 16];
                            while ((i = in.read(buff)) != -1) {
                                bytesBuffer.write(buff, 0, i);
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        bytesBuffer.close();
                    }
                    bi = new BitmapImage(bytesBuffer.toByteArray());
                } finally {
                    tempFile.delete();
                }
            }
            // The newly loaded image is cached only when a stock map is set, and it is stored
            // before any stretching, so the unscaled image is what gets cached.
            if (bmpDataStock != null) {
                // ストックに追加
                Reference<BitmapImage> r;
                if (fDesignType == 0) {
                    // リソース逼迫時にGCが発生したときにクリアするようソフトリファレンスに
                    r = new SoftReference<BitmapImage>(bi);
                } else {
                    // それ以外は、GC時にクリア
                    r = new WeakReference<BitmapImage>(bi);
                }
                bmpDataStock.put(imageName, r);
            }
        }
        // The image is stretched from cloned bytes into a new BitmapImage so the cached one is not
        // resized. The target size is this item's width and height converted to nScaleMode.
        if (fStretch) {
            // 複製して拡大縮小を行う。
            byte[] b = bi.toByteArray().clone();
            bi = new BitmapImage(b);
            bi.stretchImage(this.getWidth(nScaleMode), this.getHeight(nScaleMode));
        }
        return bi;
    }

    /**
     * Installs the shared image cache; passing null turns caching off for later loads.
     */
    public void setBmpLocations(HashMap<String, Reference<BitmapImage>> stock) {
        this.bmpDataStock = stock;
    }

    /**
     * Note: getColor() を優先して使用する。
     */
    public int getColorNo(int nFrameMode) {
        // Color numbers are used only in color mode; otherwise, or when Base holds no color array,
        // -1 is returned. nFrameMode indexes Base.nColor directly and must lie within its length.
        byte[] r = null;
        if (this.isColorMode()) {
            r = Base.nColor;
        }
        return (r == null) ? -1 : (int) r[nFrameMode];
    }

    /**
     * BMPの色を取得する。
     */
    public PaletteColorRGBAccess getColor(int nFrameMode) {
        // -1 selects the form's PaletteBlack; any other number indexes PaletteRGBs directly.
        int colorNo = getColorNo(nFrameMode);
        PaletteColorRGB r;
        if (colorNo == -1) {
            r = this.getFormInfo().PaletteBlack;
        } else {
            r = this.getFormInfo().PaletteRGBs[colorNo];
        }
        return r;
    }

    /**
     * @return BITMAPの配置種別
     */
    public int getDesignType() {
        return fDesignType;
    }

    /**
     * @return Cpy文字列
     */
    public String getCpy() {
        return Base.strCpy;
    }

    /**
     * @return BITMAPのValid値
     */
    public int getValid() {
        return fValid;
    }

    /**
     * 指定したＣｐｙが有効かどうかを判断する。
     * 
     * @param iPage
     *            ページ数
     */
    public boolean isValid(int iPage) {
        // Needs fValid to be non-zero and the Cpy character at zero-based index iPage to be other
        // than '0'. For example, Cpy "101" makes index 1 invalid; iPage must be less than the Cpy
        // length.
        return (getValid() != 0 && getCpy().charAt(iPage) != '0');
    }

    public BmpExtendData getExtendData() {
        return Extend;
    }

    /**
     * Return true if this BMP graphic is for draft.
     */
    public boolean isDraftImage() {
        // Layer number 1 marks a draft image; every other layer returns false.
        return layerNumber == 1;
    }

    /**
     * ハイライト文字前景色を取得する。 "数値 数値 数値"の文字列を取得する。
     * @return ハイライト文字前景色(スペース区切りのRGB数値文字列）
     */
    public String getHighlightFgColor() {
        // Strips one surrounding pair of parentheses, so "(255 0 0)" becomes "255 0 0". A value
        // without both parentheses is returned unchanged, null stays null, and an empty string
        // throws at charAt(0).
        String cols = Base.strHighlightFgColor;
        if (cols != null) {
            int last = cols.length();
            if (cols.charAt(0) == '(' && cols.charAt(last - 1) == ')') {
                cols = cols.substring(1, last - 1);
            }
        }
        return cols;
    }

    /**
     * ハイライト文字背景色を取得する。 "数値 数値 数値"の文字列を取得する。
     * @return ハイライト文字背景色(スペース区切りのRGB数値文字列）
     */
    public String getHighlightBgColor() {
        // Uses the same parenthesis stripping as getHighlightFgColor.
        String cols = Base.strHighlightBgColor;
        if (cols != null) {
            int last = cols.length();
            if (cols.charAt(0) == '(' && cols.charAt(last - 1) == ')') {
                cols = cols.substring(1, last - 1);
            }
        }
        return cols;

    }

    /**
     * 指定解像度での幅と高さを取得する。
     * 
     * @param nUnitResolution
     *            単位(dpi)
     * @return width,heightの順に格納した int　配列
     * 
     */
    public int[] getBitmapDimension(int nUnitResolution) {
        // Both values go through the converting getters, so they are in nUnitResolution units.
        int width = this.getWidth(nUnitResolution);
        int height = this.getHeight(nUnitResolution);

        return new int[] { width, height };
    }

    /**
     * this を基準とする 点 id の X 座標値を返します。
     *
     * @return X座標のオフセット値（単位dot）
     */
    public int getOffsetX(ItemData id) {
        int retval;

        // For another BmpData the offset is the difference of the raw stored positions, without
        // getAdjustX. For example, this item at 120 and id at 100 gives 20; other item types use
        // the ItemData rule.
        if (id instanceof BmpData) {
            // x 座標のオフセットを返します。
            BmpData bmpData = (BmpData) id;
            retval = this.pos.nX - bmpData.pos.nX;
        } else {
            retval = super.getOffsetX(id);
        }
        return retval;
    }

    /**
     * this を基準とする 点 id の Y 座標値を返します。
     *
     * @return Y座標のオフセット値（単位dot）
     */
    public int getOffsetY(ItemData id) {
        int retval;

        // Same rule as getOffsetX, on the Y axis.
        if (id instanceof BmpData) {
            BmpData bmpData = (BmpData) id;
            // y 座標のオフセットを返します。
            retval = this.pos.nY - bmpData.pos.nY;
        } else {
            retval = super.getOffsetY(id);
        }
        return retval;
    }

    /**
     * 位置を (ax, ay) だけ移動する。
     */
    public void translate(int ax, int ay) {
        // Moves the stored position itself, so later position and offset results change; the
        // shared Base is untouched.
        pos.translate(ax, ay);
    }
}
