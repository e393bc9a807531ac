/*
 * Represents one DataMatrix symbol placed on a form and turns its data into a monochrome BMP
 * image. Layout settings such as size, delimiters and rotation come from the shared Base object,
 * while position, validity flags and run-time data belong to each copy. Images are built by the
 * private ImageCreator, which encodes the text with the imported Barcode encoder, unpacks its
 * '0'/'1' pattern into a square cell grid, rotates it and scales each cell to dots. When the
 * encoder reports several blocks, the creator cached in the creator field returns one block per
 * getBitmapImage call until isCompleted is true, and setProcessed(false) drops it so the sequence
 * starts over.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;

import jp.co.ainix.bspro.Barcode;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;

//
// 印字データのコードシンボル(DataMatrix)を表すオブジェクトです。
//
public class DataMatrixData extends ItemData implements DataMatrixDataAccess {
    public static final String cvsid = "$Revision: 8.5 $";

    /**
     * Raw position without the position adjustment: getPosX and getPosY add getAdjustX and
     * getAdjustY to it, while getOffsetX and getOffsetY compare these raw values directly.
     */
    Point pos;                  // 座標
    /**
     * Shared by reference between a symbol and the copies made by copyMyself, and null after
     * construction with fMakeBaseData false until it is assigned; every getter that reads Base
     * needs it set.
     */
    DataMatrixBaseData Base;    // データ
    String Datas[];             // 重複フィールドのデーター
    /**
     * When non-null this text is encoded instead of field data, and on its own it is enough for
     * isValid to accept the symbol.
     */
    String WorkData;            // 実行時に決定するデータ

    boolean fMakeBaseData;      // データ展開中
    byte fCopyReason;
    /**
     * Returned by getValid; zero makes isValid false whatever data is present.
     */
    byte fValid;
    String name;                // このコードの名前

    // 重複印字番号
    int formCopyNo = -1;            // このフォームの重複印字
    /**
     * Changed only through setProcessed, which also discards the cached creator when clearing it.
     */
    private boolean processed;      // 処理済み

    /**
     * Keeps the encoder and its block counters between getBitmapImage calls, so successive calls
     * return successive blocks rather than re-encoding from the start.
     */
    private ImageCreator creator;

    // 重複全体のうちのインデックス用番号 0 ... n-1
    public int nFormCopyIdx = -1;

    /**
     * Null when no original definition is attached; getNext matches link names against this value.
     */
    public String getName() {
        String ret = null;
        if (original != null)
            ret = original.getXmlName();
        return ret;
    }

    /**
     * 相互に参照しているQRCodeのリンク元となるQRCodeのバーコード名称を返す
     * 
     * @return リンク元のシンボルの名前
     */
    public String getLinkName() {
        String ret = null;
        // Reads strLinkQRCode from the original definition viewed as a BasicPropQRCode; null when
        // no original is attached.
        BasicPropQRCode original
                   = (BasicPropQRCode)(Object)this.original;
        if (original != null) {
            ret = original.strLinkQRCode;
        }
        return ret;
    }

    /**
     * 相互に参照しているQRCodeのリンク先となるQRCodeの情報を返します。
     * リンク先がない場合nullを返します。
     * 
     * @return 次のDataMatrixなければnull
     */
    public DataMatrixDataAccess getNext() {
        // Scans the form's DataMatrix list from the last entry down for a symbol with the same
        // formCopyNo, the same record number and a name equal to Base.strLinkQRCode, so when
        // several match, the one with the highest index wins; null when no link name is set or
        // nothing matches.
        DataMatrixData ret = null;
        if (Base.strLinkQRCode != null) {
            int rec = getRecordNumber();
            FormInfo fi;
            DataMatrixData[] mat;
            int cnt;
            fi = getForm();
            mat = fi.DataMatrixCodes;
            cnt = fi.nDataMatrixCodeCnt;
            // The post-decrement visits indexes from nDataMatrixCodeCnt - 1 down to 0; a count of
            // 3 checks 2, 1 and 0, and null slots are skipped.
            while (cnt-- > 0) {
                DataMatrixData target = mat[cnt];
                if (target != null && formCopyNo == target.formCopyNo) {
                    if (rec == target.getRecordNumber()) {
                        if (Base.strLinkQRCode.equals(target.getName())) {
                            ret = target;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    public DataMatrixData(boolean fMakeBaseData) {
        this(null, fMakeBaseData);
    }

    /**
     * A Base is created only when fMakeBaseData is true; copyMyself passes false and then points
     * the copy at the original's Base.
     */
    public DataMatrixData(FormInfo fi, boolean fMakeBaseData) {
        super(fi);
        this.fMakeBaseData = fMakeBaseData;

        pos = new Point();
        if (fMakeBaseData)
            Base = new DataMatrixBaseData();

    }

    protected DataMatrixData copyMyself() {
        // The copy shares Base, so changing a setting through one instance changes it for all
        // copies; fields that CopyWithoutBase does not set, such as formCopyNo, processed and
        // creator, keep their defaults in the copy.
        DataMatrixData ret = new DataMatrixData(getFormInfo(), false);
        ret.Base = this.Base;
        // BaseData、WorkDataもコピーしなければならない
        CopyWithoutBase(ret);
        return ret;
    }

    // Cloneable インタフェースメソッドのオーバーライド
    public Object clone() {
        return copyMyself();
    }

    /**
     * Coordinates are copied into the receiver's own Point, created by its constructor, so moving
     * the copy with translate does not move the source.
     */
    protected void CopyWithoutBase(DataMatrixData s) {
        s.pos.nX = pos.nX;
        s.pos.nY = pos.nY;
        s.fCopyReason = fCopyReason;
        s.fValid = fValid;
        s.layerNumber = layerNumber;
        s.original = original;
        s.Datas = BasicPropQRCode.copyArrayDatas(Datas);
        s.WorkData = WorkData;
        s.nFormCopyIdx = nFormCopyIdx;
    }

    /**
     * 表の中でのコードの位置のXを返します。(DataMatrixData)
     * 
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表の領域開始位置からのドット数が返されます。
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表の領域開始位置からのドット数が返されます。
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     * 
     * <b>【注意】</b><br>
     * DataMatrixBaseDataで取得できる座標とは異なり、[位置調整] の値が加味された値が返されます。<br>
     * 
     * @return ドット単位でのX座標位置
     */
    public int getPosX() {
        // The adjustment from ItemData is added to the raw value; nX 100 with an adjustment of 5
        // gives 105.
        return pos.nX + getAdjustX();
    }

    /**
     * 表の中でのコードの位置のXを返します。(DataMatrixData)<br>
     * 
     * @param dpi 調整先のdpi
     * @return 指定のdpiにおけるX座標位置
     */
    public int getPosX(int dpi) {
        // The adjusted position, not the raw one, is converted from the form resolution to the
        // requested dpi.
        return UnitConverter.convertDpi(getPosX(), getResolution(), dpi);
    }

    /**
     * 表の中のコードの位置Yを返します。(DataMatrixData)<br>
     * <br>
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表の領域開始位置からのドット数が返されます。
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表の領域開始位置からのドット数が返されます。
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     * <br>
     * 
     * <b>【注意】</b><br>
     * DataMatrixBaseDataで取得できる座標とは異なり、[位置調整] の値が加味された値が返されます。<br>
     * 
     * @return ドット単位でのY座標位置
     */
    public int getPosY() {
        return pos.nY + getAdjustY();
    }

    /**
     * 表の中でのコードの位置のYを返します。(DataMatrixData)<br>
     * 
     * @param dpi 調整先のdpi
     * @return 指定のdpiにおけるY座標位置
     */
    public int getPosY(int dpi) {
        return UnitConverter.convertDpi(getPosY(), getResolution(), dpi);
    }

    /**
     * コードの幅を返します。 （通常 2Dコードでは使用しません）
     * 
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     * 
     * @return ドット単位での幅
     * @see #getWidth(int)
     */
    public int getWidth() {
        // ImageCreator.getBitmapImage divides this width, less the cell adjustment, by the cell
        // count to size each cell when no cell size in mm is given.
        return Base.nWidth;
    }

    /**
     * コードの幅を返します。 （通常 2Dコードでは使用しません）<br>
     * 
     * @param dpi 調整先のdpi
     * @return 指定のdpiにおける幅
     * @see #getWidth()
     */
    public int getWidth(int dpi) {
        return UnitConverter.convertDpi(getWidth(), getResolution(), dpi);
    }

    /**
     * コードの高さを返します。 （通常 2Dコードでは使用しません）<br>
     * 
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     * 
     * @return ドット単位での高さ
     */
    public int getHeight() {
        return Base.nHeight;
    }

    /**
     * コードの高さを返します。 （通常 2Dコードでは使用しません）<br>
     * 
     * @param dpi 調整先のdpi
     * @return 指定のdpiにおける高さ
     */
    public int getHeight(int dpi) {
        return UnitConverter.convertDpi(getHeight(), getResolution(), dpi);
    }

    /**
     * コードのエラー訂正レベルを返します。
     * 
     * @return エラー訂正レベル
     */
    public int getErrLevel() {
        return Base.nErrLevel;
    }

    /**
     * 1行目に列名を出力するかを返します。<br>
     * 
     * @return 1 の場合は列名を出力する
     */
    public int getColumnHeader() {
        return Base.nColumnHeader;
    }

    /**
     * 2Dコードの種別を返します。
     * 
     * @return 2Dコードの種別
     */
    public int getKind() {
        // option_store copies this value into option.format for the data string builder.
        return Base.nKind;
    }

    /**
     * 区切り文字を返します。<br>
     * 
     * @return 区切り文字<br>
     * <table border=1><tr><td>0：</td><td>なし</td></tr>
     * <tr><td>1：</td><td>(,)カンマ</td></tr>
     * <tr><td>2：</td><td>(TAB)タブ</td></tr>
     * <tr><td colspan=2>その他 区切り文字の文字コード</td></tr>
     * </table>
     */
    public int getDelimiter() {
        // option_store turns codes 0 to 2 into fixed strings; for any other code Base.strDelimiter
        // takes precedence over the raw character code.
        return Base.nDelimiter;
    }

    /**
     * 囲み文字コードを返します。<br>
     * 
     * @return 囲み文字コード<br>
     * <table border=1><tr><td>0：</td><td>なし</td></tr>
     * <tr><td>1：</td><td>(")</td></tr>
     * <tr><td>2：</td><td>(')</td></tr>
     * <tr><td colspan=2>その他 囲み文字の文字コード</td></tr>
     * </table>
     */
    public int getEncloseChar() {
        return Base.nEncloseChar;
    }

    /**
     * 行区切り文字列を返します。<br>
     * 
     * @return 行区切り文字列<br>
     * <table border=1>
     * <tr><td>0：</td><td>なし</td></tr>
     * <tr><td>1：</td><td>改行(0x0D)</td></tr>
     * <tr><td>2：</td><td>改行(0x0A)</td></tr>
     * <tr><td>3：</td><td>改行(0x0D,0x0A)</td></tr>
     * </table>
     */
    public int getLineDelimLine() {
        return Base.nLineDelimLine;
    }

    /**
     * データ終端の区切り文字列を返します。<br>
     * 
     * @return データ終端の区切り文字列<br>
     * <table border=1><tr><td>0：</td><td>なし</td></tr>
     * <tr><td>1：</td><td>改行(0x0D)</td></tr>
     * <tr><td>2：</td><td>改行(0x0A)</td></tr>
     * <tr><td>3：</td><td>改行(0x0D,0x0A)</td></tr>
     * </table>
     */
    public int getLineDelimEnd() {
        return Base.nLineDelimEnd;
    }

    /**
     * フィールド定義のインデックスを配列で返します。<br>
     * 1を引くとフィールドのインデックスになります。<br>
     * 
     * @return フィールドインデックスの配列
     */
    public int[] getFieldIndex() {
        return Base.nFieldIndex;
    }

    /**
     * 2Dコードのモデル番号を返します。<br>
     * 
     * @return モデル番号
     */
    public int getModelNum() {
        return Base.nModelNum;
    }

    /**
     * 2Dコード印字時の回転パラメータ
     * 
     * @return 回転パラメータ（90度単位）
     */
    public int getRotate() {
        // Multiplied by 90 before it reaches createPattern, so 1, 2 and 3 give 90, 180 and 270
        // degrees; any other value leaves the pattern unrotated.
        return Base.nRotate;
    }

    /**
     * セルの位置調整値の取得
     * 
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     * 
     * @return セルの位置調整値
     */
    public int getCellAdjust() {
        // Subtracted from both width and height before they are divided by the cell count when
        // cell dots are derived.
        return Base.nCellAdjust;
    }

    /**
     * セルの位置調整値の取得
     *
     * @param dpi 調整先のdpi
     * @return セルの位置調整値
     */
    public int getCellAdjust(int dpi) {
        return UnitConverter.convertDpi(getCellAdjust(), getResolution(), dpi);
    }

    /**
     * このコードの印字に使うパレットカラー番号を返します。
     * パレットの中で最初の黒の番号、なければ -1 を返します。
     * 
     * @param position データポジション
     * @return パレットカラー番号
     */
    public int getColorNo(int position) {
        // Returns the index of the first palette entry whose red, green and blue are all zero, or
        // -1 when the form has no palette or no such entry.
        int ret = -1;
        FormInfo fi = getFormInfo();
        if (fi.PaletteRGBs != null) {
            for (int i = 0; i < fi.PaletteRGBs.length; i++) {
                PaletteColorRGB rgb = fi.PaletteRGBs[i];
                if (rgb.nRed == 0 && rgb.nGreen == 0 && rgb.nBlue == 0) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * フォーム情報とポジション（通常レコード番号）から色情報を返します。
     * 
     * @param position データポジション
     * @return パレットカラーのRGB情報
     * @see PaletteColorRGB
     */
    public PaletteColorRGBAccess getColor(int position) {
        PaletteColorRGBAccess ret;
        int colorNo = getColorNo(position);
        // With no black palette entry the form's PaletteBlack is used instead.
        if (colorNo == -1) {
            ret = getFormInfo().PaletteBlack;
        } else {
            ret = getFormInfo().PaletteRGBs[colorNo];
        }
        return ret;
    }

    /**
     * コードシンボルとして展開される文字列を返します。
     * 
     * @return 文字列
     */
    public String getDataString() throws Exception {
        String ret;
        // WorkData wins when set; otherwise a throwaway ImageCreator builds the string, so the
        // cached creator and its block counters are left untouched.
        if (WorkData != null) {
            ret = WorkData;
        } else {
            ImageCreator creator = new ImageCreator(getFormInfo(), this);
            ret = creator.getDataString();
        }
        return ret;
    }

    /**
     * イメージデータのバイナリをBitmapImageオブジェクトで返します。
     * 
     * そのイメージは横方向、縦方向ともにすべてのセルが同じドット数に
     * 展開されています。
     * 
     * ブラックセルは 1 で、ホワイトセルは 0で埋められています。
     * 
     * @param ppi 展開する解像度
     * @return BitmapImage ビットマップのバイナリが入ったデータ
     * @see BitmapImage
     */
    public BitmapImage getBitmapImage(int ppi) throws Exception {
        return getBitmapImage(ppi, 0);
    }

    /**
     * イメージデータのバイナリを BitmapImage オブジェクトで返します。
     * 
     * そのイメージは横方向、縦方向ともにすべてのセルが同じドット数に
     * 展開されています。
     * 
     * ブラックセルは 1 で、ホワイトセルは 0で埋められています。
     * 
     * @param ppi 展開する解像度
     * @param cellSize セルのサイズ(mm)
     * @return BitmapImage ビットマップのバイナリが入ったデータ
     * @see BitmapImage
     */
    public BitmapImage getBitmapImage(int ppi, double cellSize)
        throws Exception {
        // The creator is built once and reused: the first call encodes, and each later call
        // fetches the next block until the blocks run out and null is returned.
        if (this.creator == null) {
            this.creator = new ImageCreator(getFormInfo(), this);
        }
        return this.creator.getBitmapImage(ppi, cellSize);
    }

    /**
     * 複写枚数分の印字終了ビットを返します。
     * 
     * @return 印字終了ビットパラメータ
     */
    public String getCpy() {
        return Base.strCopyFlags;
    }

    /**
     * コードに印字されるデータの有効無効を返します。
     * 
     * @return 0は無効、それ以外は有効
     */
    public int getValid() {
        return fValid;
    }

    /**
     * コードに印字されるデータの有効無効を返します。
     *
     * @param indexOfSet コントロールセットのインデックス
     * @return 有効ならtrue
     */
    public boolean isValid(int indexOfSet) {
        // strCopyFlags holds one character per control set and '0' there disables printing;
        // because isValid() is checked first, the flag string is only read for a valid symbol, and
        // an index past its end throws StringIndexOutOfBoundsException.
        return isValid() && getCpy().charAt(indexOfSet) != '0';
    }

    /**
     * 参照フィールドのデータがない場合有効とみなさない。
     * ただし、[出力しない] = ON の場合とリンク元設定の場合は
     * 空印字を許可する。
     *
     * @return 印字データのフラグ
     */
    public boolean isValid() {
        // A zero fValid makes this false in every case; otherwise any one of field data, WorkData,
        // Base.outputNull or Base.linked is enough.
        return getValid() != 0
            && (existsReferenceFieldData() || WorkData != null
                || Base.outputNull // 出力しない=ON の場合、空印字を許可
                || Base.linked     // リンク元設定の場合は空印字を許可
            );
    }

    /**
     * バーコードに参照されるフィールドがあるか、またそのフィールドデータが存在するかを
     * 調べます。
     *
     * @return ある場合true
     */
    public boolean existsReferenceFieldData() {
        // Looks up each referenced field by name and returns true as soon as one repetition buffer
        // holds non-empty text.
        boolean ret = false;
        FormInfo fi = getFormInfo();
        int[] fNum = getFieldIndex();
        // The last entry of the index array is not looked up, so a null array or one with a single
        // entry yields false.
        int len = fNum != null ? fNum.length - 1 : 0;

        for (int j = 0; j < len; j++) {
            // Indexes are 1-based, so entry 3 names Fields[2]; that name is then matched against
            // all fields so that every field with the same name is checked, not just the one
            // indexed.
            String name = fi.Fields[fNum[j] - 1].Base.strFieldName;
            for (int i = 0; i < fi.nFieldCnt; i++) {
                FieldData fd = fi.Fields[i];
                // 対象とするフィールドの記録番号
                if (!Base.onlyInRecord
                    || getRecordNumber() == fd.getRecordNumber()) {
                    // With Base.onlyInRecord set, only fields in this symbol's record count; names
                    // compare ignoring case.
                    if (fd.Base.strFieldName.equalsIgnoreCase(name)) {
                        // Buffers 0 through nRpCnt are checked, so an nRpCnt of 2 tests three
                        // entries.
                        int bootCount = fd.nRpCnt + 1;
                        for (int k = 0; k < bootCount; k++) {
                            if (fd.Buff[k].strImage != null &&
                                    fd.Buff[k].strImage.length() > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 二次元コードでの横のセルの数を返します。
     * バーコードの展開処理を行って求めます。
     * 
     * @param ppi 展開する解像度
     * @return 横のセルの数
     */
    public int getCellWidth(int ppi) throws Exception {
        // A fresh creator is used, so only the first block is encoded and the cached creator is
        // not advanced; rotation is applied before the column count is read.
        String data = getDataString();
        int rot = getRotate() * 90;
        ImageCreator creator = new ImageCreator(getFormInfo(), this);
        creator.createPattern(data, rot);
        return creator.getCellWidth();
    }

    /**
     * Splits the ReportWriter HexMarker property at its first space into start and end markers, so
     * "<< >>" gives "<<" and ">>"; without a space the whole value becomes the start marker and
     * the end is empty, which turns hex decoding off in getBinaryData.
     */
    private String[] getHexMarker() {
        // HexMarker
        String[] ret = new String[2];
        String marker = getMainProperties().getProperty(
                "ReportWriter", "HexMarker", "").trim();
        int pos = marker.indexOf(' ');
        if (pos > 0) {
            ret[0] = marker.substring(0, pos);
            ret[1] = marker.substring(pos+1).trim();
        } else {
            ret[0] = marker.substring(0);
            ret[1] = "";
        }
        return ret;
    }

    /**
     * Rewrites each section between the start and end markers whose content is an even number of
     * hex digits: with Barcode.DataMatrix.DataMode 1 each pair becomes one char, otherwise it
     * becomes "[hh]". With markers "<<" and ">>", "A<<4142>>B" gives "AABB" or "A[41][42]B".
     * Odd-length or non-hex sections, and a start marker with no end, stay literal; data without
     * the start marker is returned unchanged.
     */
    protected String getBinaryData(String data) throws Exception {
        String bindata = null;
        int prop = getMainProperties().getProperty(
            "Barcode.DataMatrix.DataMode", 0);
        String[] markers = getHexMarker();
        String start = markers[0];
        String end = markers[1];
        if (start.length() > 0 && end.length() > 0 &&
            data.indexOf(start) >= 0) {
            StringBuilder decoded = new StringBuilder();
            StringBuilder hex;
            int pstart;
            int pend = 0;
            int i = 0;

            // The loop ends by break when no further start marker is found; i always points just
            // past the last consumed end marker.
            while (pend < data.length()) {
                pstart = data.indexOf(start, i);
                if (pstart < 0) {
                    decoded.append(data.substring(i));
                    break;
                }
                decoded.append(data.substring(i, pstart));
                // The end marker is searched only after the start marker, so a start marker can
                // never be mistaken for its own end.
                pend = data.indexOf(end, pstart + start.length());
                if (pend < 0) {
                    // 最後の start はただの文字、終了
                    decoded.append(data.substring(pstart));
                    break;
                }
                // start end の検出
                String hexStr = data.substring(pstart + start.length(), pend);
                if (hexStr.length() % 2 == 0) {
                    try {
                        hex = new StringBuilder();
                        for (int j = 0; j < hexStr.length(); j+=2) {
                            String v = hexStr.substring(j, j+2);
                            // A non-hex pair throws NumberFormatException, and the catch restores
                            // the whole section, markers included, as plain text.
                            char c = (char)Integer.parseInt(v, 16);
                            if (prop == 1) {
                                hex.append(c);
                            } else {
                                hex.append("[" + v + "]");
                            }
                        }
                        decoded.append(hex.toString());
                    } catch (NumberFormatException e) {
                        // 16進数に変換できない文字があった為、ただの文字
                        decoded.append(data.substring(pstart, pend + end.length()));
                    }
                } else {
                    decoded.append(data.substring(pstart, pend + end.length()));
                }
                // Scanning resumes after the end marker, so text between sections is copied once.
                i = pend + end.length();
            }
            bindata = decoded.toString();
        }
        if (bindata == null)
            bindata = data;
        return bindata;
    }

    /**
     * このシンボルと比較対象とのＸ座標の差を返します。(DataMatrixData)<br>
     * 
     * @param data 比較対象
     * @return 離れているピクセル数
     */
    public int getOffsetX(ItemData data) {
        // For two DataMatrix symbols the raw positions are compared, ignoring adjustments; other
        // item types use the ItemData calculation.
        int ret;
        if (data instanceof DataMatrixData) {
            DataMatrixData dm = (DataMatrixData)data;
            ret = this.pos.nX - dm.pos.nX;
        } else {
            ret = super.getOffsetX(data);
        }
        return ret;
    }

    /**
     * このシンボルと比較対象とのＹ座標の差を返します。(DataMatrixData)<br>
     * 
     * @param data 比較対象
     * @return 離れているピクセル数
     */
    public int getOffsetY(ItemData data) {
        int ret;
        if (data instanceof DataMatrixData) {
            DataMatrixData dm = (DataMatrixData)data;
            ret = this.pos.nY - dm.pos.nY;
        } else {
            ret = super.getOffsetY(data);
        }
        return ret;
    }

    /**
     * Only the raw position moves; the adjustment added by getPosX and getPosY stays as it was.
     */
    public void translate(int nx, int ny) {
        pos.translate(nx, ny);
    }

    public boolean isProcessed() {
        return this.processed;
    }

    /**
     * Dropping the creator makes the next getBitmapImage call encode again from the first block.
     */
    public void setProcessed(boolean processed) {
        this.processed = processed;

        // 未処理状態にする時、バーコードイメージ生成インスタンスは破棄する
        if (!this.processed)
            this.creator = null;
    }

    /**
     * Typed as Object so callers can save and restore the private ImageCreator through setCreator
     * without seeing its type.
     */
    public Object getCreator() {
        return this.creator;
    }

    // ImageCreator 以外は無視する
    public void setCreator(Object o) {
        if (o instanceof ImageCreator) {
            this.creator = (ImageCreator) o;
        }
    }

    // すべてのブロックを展開し終えたか
    public boolean isCompleted() {
        // Needs a creator from getBitmapImage or setCreator; it becomes true once createPattern
        // has run as many times as the encoder reported blocks.
        return this.creator.isCompleted();
    }

    public void setLinked() {
        // Lets isValid accept this symbol even when none of its referenced fields has data.
        Base.linked = true;
    }

    /**
     * コードの展開処理を担うクラスです。
     * 
     * @see Dim2BarcodeImageCreator
     */
    private class ImageCreator extends Dim2BarcodeImageCreator {
        /**
         * Created on the first createPattern call and kept for every later block of the same data.
         */
        private Barcode br;
        /**
         * Block count reported by the encoder right after encoding.
         */
        private int countBlock;
        /**
         * Number of createPattern calls so far, including calls made after the blocks ran out.
         */
        private int countCurrent;
        private byte[] bitPattern;
        private int numCell;

        public ImageCreator(FormInfo fi, DataMatrixData data) {
            super(fi, data);
        }

        /**
         * The first call builds the encoder, encodes str and reads the block count; later calls
         * advance with next while blocks remain, and str is then ignored. Once exhausted, numCell
         * is 0 and bitPattern null, which makes getBitmapImage return null.
         */
        public void createPattern(String str, int rotate) throws Exception {
            if (br == null) {
                br = (jp.co.ainix.bspro.Barcode)
                    Class.forName("jp.co.ainix.bspro.Barcode").newInstance();
                // The license key given to setLicKey depends on the Barcode.QRCode.BSProVersion
                // property.
                String bspv = DataMatrixData.this.getMainProperties().getProperty("Barcode.QRCode.BSProVersion", "");
                if (bspv.equals("1.3")) {
                    br.setLicKey("YOUR-BSPRO-1.3-LICENSE-KEY");
                } else {
                    br.setLicKey("YOUR-BSPRO-LICENSE-KEY");
                }
                // DataMatrix
                br.setSymbology(655360);
                // Room for a 177 by 177 grid, one byte per cell; each pattern character other than
                // a newline takes one byte.
                bitPattern = new byte[177 * 177];

                // Mode 1 passes the text as bytes in the form's strEncoding through setValue; any
                // other value passes it unchanged through setText.
                int prop = DataMatrixData.this.getMainProperties().getProperty("Barcode.QRCode.DataMode", 0);
                if (prop == 1) {
                    byte[] binary = str.getBytes(DataMatrixData.this.getFormInfo().strEncoding);
                    br.setValue(binary);
                } else {
                    br.setText(str);
                }
                // The same Base.version sets both dimensions, which matches the square grid
                // assumed below.
                br.setSymbolSizeX((short)Base.version);
                br.setSymbolSizeY((short)Base.version);

                // setAppend is called only for a symbol with a non-empty link name; the block
                // count read after encoding then drives the later next calls.
                if (Base.strLinkQRCode != null &&
                        !"".equals(Base.strLinkQRCode)) {
                    // リンク元
                    br.setAppend((short)2);
                }
                // With Barcode.QRCode.Synchronize on, encode and next run while holding
                // Def.BSPRO_LOCK, so through this path only one thread at a time calls into the
                // encoder.
                boolean prop2 = DataMatrixData.this.getMainProperties().getProperty("Barcode.QRCode.Synchronize", false);
                if (prop2) {
                    synchronized (Def.BSPRO_LOCK) { br.encode(true); }
                } else {
                    br.encode(true);
                }

                countBlock = br.getBlockCount();
            } else if (countBlock <= countCurrent) {
                // All blocks are used: the counter still advances, and the cleared state tells
                // getBitmapImage to return null.
                numCell = 0;
                bitPattern = null;
                countCurrent++;
                return;
            } else {
                boolean prop2 = DataMatrixData.this.getMainProperties().getProperty("Barcode.QRCode.Synchronize", false);
                if (prop2) {
                    synchronized (Def.BSPRO_LOCK) { br.next(true); }
                } else {
                    br.next(true);
                }
            }
            countCurrent++;
            // Newlines between rows are skipped and every character other than '1' becomes a white
            // cell, so rows pack one after another into bitPattern.
            String s = br.getPattern();
            int ci = 0;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\n') continue;
                if (c == '1') {
                    bitPattern[ci] = 1;
                } else {
                    bitPattern[ci] = 0;
                }
                ci++;
            }
            // Columns per row; the grid is treated as numCell by numCell here and in
            // getBitmapImage, and a negative count is reported as an error.
            numCell = br.getPatternColumns();
            if (numCell < 0) throw new
                Exception("DataMatrix pattern create error ("
                          + numCell + ")");


            // 回転
            if (rotate != 0) {
                // Writes into a new array: 90 maps (x, y) to (n-1-y, x), 180 to (n-1-x, n-1-y) and
                // 270 to (y, n-1-x); with n = 3 the top-left cell (0, 0) moves to (2, 0) at 90
                // degrees.
                byte[] pattern2 = new byte[numCell * numCell];
                for (int y = 0; y < numCell; y++) {
                    for (int x = 0; x < numCell; x++) {
                        int a = y * numCell + x;
                        int nx, ny;
                        switch (rotate) {
                        case 90:
                            nx = x * 0 - y * 1;
                            ny = x * 1 + y * 0;
                            nx += (numCell - 1);
                            break;
                        case 180:
                            nx = x * -1 - y * 0;
                            ny = x * 0 + y * -1;
                            nx += (numCell - 1);
                            ny += (numCell - 1);
                            break;
                        case 270:
                            nx = x * 0 - y * -1;
                            ny = x * -1 + y * 0;
                            ny += (numCell - 1);
                            break;
                        default:
                            nx = x;
                            ny = y;
                            break;
                        }
                        pattern2[ny * numCell + nx] = bitPattern[a];
                    }
                }
                bitPattern = pattern2;
            }
        }

        public int getCellWidth() {
            return numCell;
        }

        public byte[] getBitPattern() {
            return bitPattern;
        }

        // 解析用のoptionにデータを設定する
        protected void option_store() {
            // Only the delimiter case reads Base directly; the other options go through the outer
            // getters, which read the same Base.
            option.format = DataMatrixData.this.getKind();

            // For codes other than 0, 1 and 2 a set Base.strDelimiter is used as is, and otherwise
            // the single character with that code.
            switch (Base.nDelimiter) {
            case 0:
                option.delimiter = "";
                break;
            case 1:
                option.delimiter = ",";
                break;
            case 2:
                option.delimiter = "\t";
                break;
            default:
                if (Base.strDelimiter != null)
                    option.delimiter = Base.strDelimiter;
                else
                    option.delimiter = new String(new char[] {(char)Base.nDelimiter});
                break;
            }
            // The header row is enabled only for a code of exactly 1.
            option.header = (DataMatrixData.this.getColumnHeader() == 1) ? true : false;
            switch (DataMatrixData.this.getEncloseChar()) {
            case 0:
                option.kakomimozi = "";
                break;
            case 1:
                option.kakomimozi = "\"";
                break;
            case 2:
                option.kakomimozi = "'";
                break;
            default:
                option.kakomimozi = new String(
                        new char[] {(char)DataMatrixData.this.getEncloseChar()});
                break;
            }
            // Codes 1, 2 and 3 give CR, LF and CR LF; 0 or any other code gives no line separator.
            switch (DataMatrixData.this.getLineDelimLine()) {
            case 1:
                option.endOfLine = "\r";
                break;
            case 2:
                option.endOfLine = "\n";
                break;
            case 3:
                option.endOfLine = "\r\n";
                break;
            default:
                option.endOfLine = "";
                break;
            }
            // Same mapping as the line separator, applied to the terminator after the data.
            switch (DataMatrixData.this.getLineDelimEnd()) {
            case 1:
                option.endOfData = "\r";
                break;
            case 2:
                option.endOfData = "\n";
                break;
            case 3:
                option.endOfData = "\r\n";
                break;
            default:
                option.endOfData = "";
                break;
            }
        }

        // セル数が0の場合はnullを返す
        // 成功した際はBitmapImageが返る
        // 失敗した際は例外が返される
        // ブラックセルは1、ホワイトセルは0で返される
        public BitmapImage getBitmapImage(int ppi, double cellSize)
                throws Exception {
            // 一旦パターンを取得
            createPattern(WorkData != null ? WorkData : getDataString(), DataMatrixData.this.getRotate() * 90);
            // The createPattern call just above advanced the block counter, so the pattern read
            // here belongs to the current block.
            byte[] pattern = getBitPattern();
            int widthCell = getCellWidth();
            // Zero columns means every block was already returned.
            if (widthCell == 0) {
                return null;
            }
            int cw, ch;
            int nw = DataMatrixData.this.getWidth(ppi);
            int nh = DataMatrixData.this.getHeight(ppi);
            int ca = DataMatrixData.this.getCellAdjust(ppi);
            // With no size in mm, dots per cell = (width - cell adjustment) / cells in integer
            // division; width 200, adjustment 10 and 19 cells give 10 dots. The height uses the
            // same cell count because the grid is square.
            if (cellSize <= 0) {
                cw = (nw - ca) / widthCell;
                ch = (nh - ca) / widthCell;
            } else {
                // セルの大きさを mm で指定した時の処理
                cw = UnitConverter.mmToDpi(cellSize, ppi, true);
                ch = UnitConverter.mmToDpi(cellSize, ppi, true);
            }
            // Integer division gives 0 when the area has fewer dots than the grid has cells, and
            // that is reported as an error.
            if (cw == 0 || ch == 0)
                throw
                    new Exception("QRCode data create error (-27)");
                    // セルのドット数が0（倍率が小さすぎる）

            // サイズ決定
            int width = cw * widthCell;
            // The image is the grid times the cell size, so the remainder of the division is
            // dropped: 10 dots times 19 cells gives 190, not 200.
            int height = ch * widthCell;
            int stride;
            // Bytes per BMP row: width rounded up to whole bytes, then up to a multiple of four as
            // BMP rows require; width 100 gives 13 bytes, padded to 16.
            stride = (((width + 7) & 0xfff8) / 8) + 3 & 0xfffc;

            // One stride per dot row, starting zeroed so padding and white dots stay 0.
            byte[] bindata = new byte[stride * height];

            // データ展開
            byte[] buffer = new byte[stride];

            // Picks between the two fill modes for black cells below.
            boolean isCellPitchSynchronize = DataMatrixData.this.getMainProperties().getProperty(
                "Barcode.QRCode.CellPitchCorrection", false);

            // Each cell row is drawn once into buffer and then copied ch times.
            for (int y = 0; y < widthCell; y++) {
                for (int i = 0; i < buffer.length; i++)
                    buffer[i] = 0;
                for (int x = 0; x < widthCell; x++) {
                    int bytepos;
                    int bitpos;
                    int bytepos2;
                    int bitpos2;

                    // Cell x covers dots cw*x up to cw*(x+1), stored as byte and bit with the high
                    // bit leftmost; with cw 10 and x 1 it starts at byte 1 bit 2 and ends at byte
                    // 2 bit 4.
                    if (pattern[widthCell * y + x] != 0) {
                        // 黒塗りする
                        bytepos = (cw * x / 8);
                        bitpos = (cw * x % 8);
                        bytepos2 = (cw * (x + 1) / 8);
                        bitpos2 = (cw * (x + 1) % 8);

                        // This mode sets exactly cw dots per cell because the end bit is excluded.
                        if (isCellPitchSynchronize) {
                            if (bytepos == bytepos2) {
                                // 同じbyte上ですべて塗る
                                for (int c = bitpos; c < bitpos2; c++) {
                                    buffer[bytepos] |=
                                        (1 << (7 - c));
                                }
                            } else {
                                // 開始から次のbyteまで埋める
                                for (int i = bitpos; i < 8; i++) {
                                    buffer[bytepos] |=
                                        (1 << (7 - i));
                                }
                                // 内部を埋める
                                for (int c = bytepos + 1; c < bytepos2; c++) {
                                    // -1 sets all eight dots of a byte fully inside the cell.
                                    buffer[c] = -1;
                                }
                                for (int i = 0; i < bitpos2; i++) {
                                    buffer[bytepos2] |=
                                        (1 << (7 - i));
                                }
                            }
                        } else {
                            // This mode also sets the dot at bitpos2, so a black cell reaches one
                            // dot into the next cell; when bitpos2 is 0 the final byte is left
                            // alone.
                            if (bytepos == bytepos2) {
                                // 同じbyte上ですべて塗る
                                for (int c = bitpos; c <= bitpos2; c++) {
                                    buffer[bytepos] |=
                                        (1 << (7 - c));
                                }
                            } else {
                                // 開始から次のbyteまで埋める
                                for (int i = bitpos; i < 8; i++) {
                                    buffer[bytepos] |=
                                        (1 << (7 - i));
                                }
                                // 内部を埋める
                                for (int c = bytepos + 1; c < bytepos2; c++) {
                                    buffer[c] = -1;
                                }
                                // 最終バイトへ書き込み
                                if (bitpos2 > 0) {
                                    for (int i = 0; i <= bitpos2; i++) {
                                        buffer[bytepos2] |=
                                            (1 << (7 - i));
                                    }
                                }
                            }
                        }
                    }
                }
                // ビットマップは下の行から格納する
                for (int y2 = 0; y2 < ch; y2++) {
                    // BMP rows are stored bottom first, so cell row 0 lands in the last ch dot
                    // rows; 3 cells with ch 10 put it in rows 20 to 29.
                    int position = stride * (ch * ((widthCell - y - 1)) + y2);
                    for (int x7 = 0; x7 < buffer.length; x7++) {
                        bindata[position + x7] = buffer[x7];
                    }
                }
            }

            // BMPヘッダを付加する
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // BMP header fields are little-endian, hence this stream.
            LittleEndianDataOutputStream dos = new LittleEndianDataOutputStream(os);

            try {
                // The file size is the 14-byte file header, the 40-byte info header, the 8 palette
                // bytes and the pixel data. The pixel offset is given as 62.
                int length = 14 + 40 + 8 + bindata.length;

                // Signature 'BM', total size, two reserved zero words, then the offset at which
                // the pixel data starts.
                dos.write(new byte[] {0x42, 0x4D});
                dos.writeInt(length);
                dos.writeShort(0);
                dos.writeShort(0);
                dos.writeInt(14 + 40 + 8);
                // Info header: its 40-byte size, width, a positive height meaning bottom-up rows,
                // one plane and 1 bit per pixel.
                dos.writeInt(40);
                dos.writeInt(width);
                dos.writeInt(height);
                dos.writeShort(1);
                dos.writeShort(1); // モノクロ
                // No compression, image size 0 as allowed for uncompressed data, zero resolutions,
                // two colours used, none marked important.
                dos.writeInt(0);
                dos.writeInt(0);
                dos.writeInt(0);
                dos.writeInt(0);
                dos.writeInt(2);
                dos.writeInt(0);
                // Palette entry 0 is white and entry 1 black, so a set bit prints as a black dot.
                dos.write(new byte[] {
                        (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff });
                dos.write(new byte[] {0, 0, 0, 0});
                dos.write(bindata);
            } finally {
                // Closing in finally leaves the collected bytes readable from os afterwards.
                dos.close();
            }
            return new BitmapImage(os.toByteArray());
        }

        public boolean isCompleted() {
            // True once as many createPattern calls have been made as the encoder reported blocks.
            return countBlock <= countCurrent;
        }

    }

}
