/*
 * Renders a report QR code item, either as a 1-bit BMP or as a list of dark-cell rectangles.
 * Settings live in a QRCodeBaseData that copies share, while position, data and flags belong to
 * each instance. getQRPatternCreator picks one of two pattern creators and stores it in the
 * creator field. Each creator yields a square, row-major 0/1 cell array, optionally turned by 90,
 * 180 or 270 degrees. The first createPattern call encodes the data, and each later call on the
 * same creator moves to the next linked block until the cell width comes back 0.
 * setProcessed(false) drops the creator so the next render encodes again from the start.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jp.co.ainix.bspro.Barcode;
import jp.co.cybelio.barcode.BarcodeRect;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;

public class QRCodeData extends ItemData implements QRCodeDataAccess {
    static {
        // Enables the WA1 creator only when the Java version is 1.7 or above and the
        // com.wingarc.barcode.Barcode class loads. For example, "1.8.0_292" gives major 1 and
        // minor 8, which is above 6. "17.0.2" gives major 17. "1.6.0" fails the test. A first or
        // second token that is not a plain integer throws, and the empty catch leaves the flag
        // false.
        boolean available = false;

        try {
            String strVm = System.getProperty("java.version");
            StringTokenizer st = new StringTokenizer(strVm, ".");
            int major = st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : 0;
            if (major > 1 || (major == 1 &&
                st.hasMoreTokens() && Integer.parseInt(st.nextToken()) > 6)) {
                Class.forName("com.wingarc.barcode.Barcode");
                available = true;
            }
        }
        catch (Exception e) {
        }
        // Static initializers run in textual order, and the declaration below has no initializer,
        // so the value set here is not overwritten.
        wa1HomemadeAvailable = available;
    }

    private static boolean wa1HomemadeAvailable;

    /**
     * Contract shared by both creators. createPattern must be called before the getters and
     * isCompleted. getCellWidth is the side length in cells, and 0 means no further block exists.
     * getBitPattern holds cellWidth*cellWidth bytes, row by row, where 1 is a dark cell.
     */
    private interface QRPatternCreator {
        void createPattern(String dat, int modelNum,
                           int errLevel, int rotate) throws Exception;
        int getCellWidth();
        byte[] getBitPattern();
        boolean isCompleted();
    }

    /**
     * Wraps the BSPro library. The first createPattern call configures and encodes all blocks at
     * once. Later calls step through the blocks, and countCurrent counts those already handed out.
     */
    private class AINIXBarStarProPatternCreator implements QRPatternCreator {
        private byte[] bitPattern;
        private int numCell;
        private Barcode br;
        private int countBlock;
        private int countCurrent;

        public AINIXBarStarProPatternCreator() {
        }

        public void createPattern(String dat, int modelNum,
                      int errLevel, int rotate) throws Exception {
            // br is null only on the first call, so the configuration below runs once per creator.
            // That is why a new creator is needed to encode different data.
            if (br == null) {
                br = (Barcode)Class.forName("jp.co.ainix.bspro.Barcode").
                    newInstance();

                // ライセンスキーのセット
                if (getMainProperties().getProperty("Barcode.QRCode."
                    + "BSProVersion", "").equals("1.3")) {
                    br.setLicKey("<BSPRO_1_3_LICENSE_KEY>");
                }
                else {
                    br.setLicKey("<BSPRO_LICENSE_KEY>");
                }

                br.setSymbology(458752);
                // Model numbers 1, 2 and 3 map to symbol types 0, 1 and 2. Any other value leaves
                // the library's symbol type unchanged.
                switch (modelNum) {
                case 1: // モデル1
                    br.setSymbolType((short)0);
                    break;
                case 2: // モデル2
                    br.setSymbolType((short)1);
                    break;
                case 3: // マイクロQRコード
                    br.setSymbolType((short)2);
                    break;
                }
                // The stored error level is shifted up by one before it is passed to the library,
                // so stored level 0 becomes 1.
                br.setECCLevel((short)(errLevel + 1));
                // 177 is the side of the largest QR symbol, version 40, so any block's cells fit.
                // The buffer is allocated once and refilled for later blocks.
                bitPattern = new byte[177 * 177];
                // DataModeによる処理の分岐
                if (getMainProperties().getProperty("Barcode."
                    + "QRCode.DataMode", 0) == 1) {
                    // バイナリーデータを設定
                    byte[] binary =
                        dat.getBytes(getFormInfo().strEncoding);
                    br.setValue(binary);
                }
                else {
                    // 文字列を設定
                    br.setText(dat);
                }
                // For a linked symbol, a version is fixed when none is set. It is derived as width
                // divided by the structure unit, which is 50 without a FormInfo. For example,
                // nWidth 1000 / 50 gives version 20. It is then capped at 14 for model 1 and at 40
                // otherwise. Base is shared with copies, so the derived version is stored for all
                // of them.
                if (Base.strLinkQRCode != null &&
                    ! "".equals(Base.strLinkQRCode)) {
                    if (Base.version == 0) {
                        FormInfo fi = getFormInfo();
                        int fStructUnitQRCode = (fi != null ?
                                                 fi.fStructUnitQRCode :
                                                 50);
                        Base.version =
                            Base.nWidth / fStructUnitQRCode;
                    }
                    if (modelNum == 1) {
                        if (Base.version > 14) {
                            Base.version = 14;
                        }
                    }
                    else {
                        if (Base.version > 40) {
                            Base.version = 40;
                        }
                    }
                }
                br.setSymbolSizeX((short)QRCodeData.this.Base.version);
                br.setSymbolSizeY((short)QRCodeData.this.Base.version);

                if (QRCodeData.this.Base.strLinkQRCode != null &&
                    ! "".equals(QRCodeData.this.Base.strLinkQRCode)) {
                    br.setAppend((short)2);
                }
                // When the Synchronize property is true, encode and next run under Def.BSPRO_LOCK,
                // so threads use the library one at a time.
                if (getMainProperties().
                    getProperty("Barcode.QRCode.Synchronize", false)) {
                    synchronized(Def.BSPRO_LOCK) {
                        br.encode(true);
                    }
                }
                else {
                    br.encode(true);
                }
                // Total number of blocks, which is compared with countCurrent to detect the end of
                // the chain.
                countBlock = br.getBlockCount();
            }
            else {
                // All blocks are used. A cell width of 0 and a null pattern tell getBitmapImage
                // and getRects to return null.
                if (countBlock <= countCurrent) {
                    numCell = 0;
                    bitPattern = null;
                    countCurrent++;
                    return;
                }
                else {
                    if (getMainProperties().
                        getProperty("Barcode.QRCode.Synchronize", false)) {
                        synchronized(Def.BSPRO_LOCK) {
                            br.next(true);
                        }
                    }
                    else {
                        br.next(true);
                    }
                }
            }
            countCurrent++;
            // The pattern arrives as rows separated by newlines. Newlines are skipped, so pos runs
            // row-major. Any character other than '1' gives a light cell.
            String str = br.getPattern();
            int pos = 0;
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c != '\n') {
                    if (c == '1') {
                        bitPattern[pos] = 0x01;
                    }
                    else {
                        bitPattern[pos] = 0x00;
                    }
                    pos++;
                }
            }
            // A negative column count is the library reporting a failure, so it is raised as an
            // exception.
            numCell = br.getPatternColumns();
            if (numCell < 0) {
                throw new Exception("QRCode pattern create error ("
                    + numCell + ")");
            }

            // Maps cell (x, y) to (tx, ty) in an n-by-n grid. At 90 the new position is (n-1-y,
            // x), at 180 it is (n-1-x, n-1-y), and at 270 it is (y, n-1-x). With n = 21 at 90
            // degrees, cell (0,0) moves to (20,0). Angles other than these three copy the cell
            // unchanged.
            if (rotate != 0) {
                byte[] bs = new byte[numCell * numCell];
                for (int y = 0; y < numCell; y++) {
                    for (int x = 0; x < numCell; x++) {
                        int tx = 0, ty = 0;
                        switch (rotate) {
                        case 90:
                            tx = x * 0 - y * 1;
                            ty = x * 1 + y * 0;
                            tx += numCell - 1;
                            break;
                        case 180:
                            tx = x * (-1) - y * 0;
                            ty = x * 0 + y * (-1);
                            tx += numCell - 1;
                            ty += numCell - 1;
                            break;
                        case 270:
                            tx = x * 0 - y * (-1);
                            ty = x * (-1) + y * 0;
                            ty += numCell - 1;
                            break;
                        default:
                            tx = x;
                            ty = y;
                            break;
                        }
                        // Only the first n*n bytes of the 177*177 buffer hold this block. The
                        // rotated array is sized exactly n*n and replaces the buffer.
                        bs[ty * numCell + tx] = bitPattern[y * numCell + x];
                    }
                }
                bitPattern = bs;
            }
        }

        public int getCellWidth() {
            return numCell;
        }

        public byte[] getBitPattern() {
            return bitPattern;
        }

        /**
         * True once every block has been produced, so a single-block symbol reports completed
         * right after its first createPattern.
         */
        public boolean isCompleted() {
            return (countBlock <= countCurrent);
        }
    }

    /**
     * Wraps QRCodeWA1HomeMadeCreator. The first call encodes bytes decoded from hex-marked
     * segments. Later calls advance with next() while hasNext() holds.
     */
    private class WA1HomemadePatternCreator implements QRPatternCreator {
        private QRCodeWA1HomeMadeCreator br;
        private byte[] pattern;
        private int numCell;

        public WA1HomemadePatternCreator() {
        }

        public void createPattern(String dat, int modelNum,
                           int errLevel, int rotate) throws Exception {
            if (br == null) {
                br = new QRCodeWA1HomeMadeCreator();

                // Same version rule as the BSPro creator: width divided by the structure unit when
                // unset, capped at 14 for model 1 and at 40 otherwise.
                if (Base.strLinkQRCode != null &&
                    ! "".equals(Base.strLinkQRCode)) {
                    if (Base.version == 0) {
                        FormInfo fi = getFormInfo();
                        int fStructUnitQRCode = (fi != null ?
                                                 fi.fStructUnitQRCode :
                                                 50);
                        Base.version = Base.nWidth / fStructUnitQRCode;
                    }
                    if (modelNum == 1) {
                        if (Base.version > 14) {
                            Base.version = 14;
                        }
                    }
                    else {
                        if (Base.version > 40) {
                            Base.version = 40;
                        }
                    }
                }

                if (Base.strLinkQRCode != null &&
                    ! "".equals(Base.strLinkQRCode)) {
                    br.setAppend(true);
                }
                // A version of 0 or below is passed as -1.
                byte[] binary = getBinaryData(dat);
                br.createImage(binary, modelNum , errLevel,
                               Base.version > 0 ? Base.version : -1);
            }
            else {
                // When no block remains, the cell width becomes 0 and the pattern becomes null,
                // and callers stop on the 0 width.
                if (isCompleted()) {
                    numCell = 0;
                    pattern = null;
                    return;
                }
                br.next();
            }
            byte[][] f = br.getPattern();
            // A null matrix gives a cell width of 0, and the stored pattern is left unchanged.
            numCell = (f != null ? f.length : 0);
            if (numCell < 0) {
                throw new Exception("QRCode pattern create error ("
                    + numCell + ")");
            }

            // Same rotation mapping as the BSPro creator, applied to the 2D array.
            if (rotate != 0) {
                byte bs[][] = new byte[numCell][numCell];
                for (int y = 0; y < numCell; y++) {
                    for (int x = 0; x < numCell; x++) {
                        int tx = 0, ty = 0;
                        switch (rotate) {
                        case 90:
                            tx = x * 0 - y * 1;
                            ty = x * 1 + y * 0;
                            tx += numCell - 1;
                            break;
                        case 180:
                            tx = x * (-1) - y * 0;
                            ty = x * 0 + y * (-1);
                            tx += numCell - 1;
                            ty += numCell - 1;
                            break;
                        case 270:
                            tx = x * 0 - y * (-1);
                            ty = x * (-1) + y * 0;
                            ty += numCell - 1;
                            break;
                        default:
                            tx = x;
                            ty = y;
                            break;
                        }
                        bs[ty][tx] = f[y][x];
                    }
                }
                f = bs;
            }
            // Flattens the rows into one row-major array. For example, with 21 cells row y starts
            // at offset 21*y, for 441 bytes in total.
            if (f != null) {
                int len = numCell * numCell;
                pattern = new byte[len];
                for (int y = 0; y < numCell; y++) {
                    System.arraycopy(f[y], 0, pattern, y * numCell, numCell);
                }
            }
        }

        public int getCellWidth() {
            return numCell;
        }

        public byte[] getBitPattern() {
            return pattern;
        }

        public boolean isCompleted() {
            // Reads br, which is first set in createPattern, so this must not be called before the
            // first createPattern.
            boolean ret = !br.hasNext();
            return ret;
        }

        /**
         * Decodes and joins the bytes of every start/end marked hex segment, and drops the text
         * outside the markers. With markers "{{" and "}}", "a{{4142}}b{{43" yields 0x41 0x42 0x43,
         * because a segment with no end marker runs to the end of the data. Returns null when
         * either marker is empty or the start marker is absent.
         */
        private byte[] getBinaryData(String dat) throws Exception {
            byte[] binary = null;
            ArrayList list = new ArrayList();
            String[] marker = getHexMarker();
            String startMarker = marker[0];
            String endMarker = marker[1];
            if (startMarker.length() > 0 && endMarker.length() > 0 &&
                dat.indexOf(startMarker) >= 0) {
                String value;
                int len, n = 0;
                // After the last segment, n2 plus the end marker's length points past the data or
                // past the last start marker, so indexOf returns -1 and the loop stops.
                for (n = dat.indexOf(marker[0], n); n >= 0;) {
                    int n2 = dat.indexOf(marker[1], n);
                    if (n2 < 0) {
                        n2 = dat.length();
                    }
                    value = dat.substring(n + marker[0].length(), n2);
                    len = (value.length() / 2);
                    byte[] b = new byte[len];
                    try {
                        // An odd-length segment such as "414" makes the last two-character
                        // substring go out of range. That exception, like a non-hex pair, becomes
                        // the "invalid QRCode binary data" error.
                        for (int i = 0; i * 2 < value.length(); i++) {
                            int n3 = Integer.parseInt(value.substring(i * 2,
                                                                      i * 2 + 2),
                                                      16);
                            if (i < b.length) {
                                b[i] = (byte)n3;
                            }
                        }
                        list.add(b);
                        n = n2 + marker[1].length();
                        n = dat.indexOf(marker[0], n);
                    }
                    catch (Exception e) {
                        throw new Exception("invalid QRCode binary data");
                    }
                }
                len = 0;
                for (int i = 0; i < list.size(); i++) {
                    byte[] b = (byte[])list.get(i);
                    len += b.length;
                }
                binary = new byte[len];
                for (int i = 0, pos = 0; i < list.size(); i++) {
                    byte[] b = (byte[])list.get(i);
                    System.arraycopy(b, 0, binary, pos, b.length);
                    pos += b.length;
                }
            }
            return binary;
        }
    }

    public static final String cvsid =
        "$Revision: 8.12 $";

    /**
     * Position before any adjustment. getPosX and getPosY add the adjustment, while getOffsetX,
     * getOffsetY and getRects use the raw values.
     */
    Point   pos;
    /**
     * Shared by reference with copies made by copyMyself, so writes such as version or linked are
     * seen by every copy.
     */
    QRCodeBaseData Base;

    // 出力するデータ
    String[]        Datas; // の「現在の」各値
    /**
     * When set, this string is encoded directly instead of data built from the form fields.
     */
    String WorkData;

    boolean fMakeBaseData;
    byte    fCopyReason; // コピーの使用用途（予備）
    byte    fValid; // 有効フラグ

    /**
     * This property is the name of QRCode.
     */
    String name;

    /**
     * This property is a form copy number.
     */
    int formCopyNo = -1;

    /**
     * 処理済みかどうか
     */
    private boolean processed;

    /**
     * 帳票複写番号(0〜)
     */
    public int nFormCopyIdx = -1;

    /**
     * This property is the creator object of QRCode.
     */
    private QRPatternCreator creator;

    /**
     * Values of Base.nCreationMethod that getQRPatternCreator and getBinaryData accept.
     */
    static final int AINIX_BSPRO = 1;
    static final int WA1_HOMEMADE = 2;

    public QRCodeData(boolean fMakeBaseData) {
        this(null, fMakeBaseData);
    }

    /**
     * Base is created only when fMakeBaseData is true. Instances built with false must get Base
     * assigned before any getter reads it, as copyMyself does.
     */
    public QRCodeData(FormInfo formInfo, boolean fMakeBaseData) {
        super(formInfo);

        this.fMakeBaseData = fMakeBaseData;

        pos = new Point();
        if (fMakeBaseData) {
            Base = new QRCodeBaseData();
        }
    }

    /**
     * The copy gets the same Base and its own copies of the remaining per-instance values. Fields
     * not set in CopyWithoutBase, such as creator, processed and formCopyNo, keep their defaults,
     * so the copy starts a fresh encoding.
     */
    protected QRCodeData copyMyself() {
        QRCodeData ret = new QRCodeData(getFormInfo(), false);

        // QRCodeBaseData をコピー
        ret.Base = Base;

        // それ以外の変数をコピー
        CopyWithoutBase(ret);
        return ret;
    }

    public Object clone() {
        return copyMyself();
    }

    /**
     * Coordinates go into the copy's own Point, so translating one instance does not move the
     * other.
     */
    protected void CopyWithoutBase(QRCodeData q) {

        q.pos.nX = pos.nX;
        q.pos.nY = pos.nY;

        q.fCopyReason = fCopyReason;
        q.fValid      = fValid;
        q.layerNumber = layerNumber;
        q.original    = original;

        // データのコピー
        q.Datas    = BasicPropQRCode.copyArrayDatas(Datas);
        q.WorkData = WorkData;
        q.nFormCopyIdx = nFormCopyIdx;
    } // CopyWithoutBase()

    public int getPosX( ) {
        return pos.nX + getAdjustX();
    }
    /**
     * The dpi overloads convert from the item's resolution to nDpi with UnitConverter.convertDpi.
     */
    public int getPosX( int nDpi ) {
        return UnitConverter.convertDpi(getPosX(), getResolution(), nDpi);
    }
    public int getPosY( ) {
        return pos.nY + getAdjustY();
    }
    public int getPosY( int nDpi ) {
        return UnitConverter.convertDpi(getPosY(), getResolution(), nDpi);
    }
    public int getWidth( ) {
        return Base.nWidth;
    }
    public int getWidth( int nDpi ) {
        return UnitConverter.convertDpi(getWidth(), getResolution(), nDpi);
    }
    public int getHeight( ) {
        return Base.nHeight;
    }
    public int getHeight( int nDpi ) {
        return UnitConverter.convertDpi(getHeight(), getResolution(), nDpi);
    }
    public int getErrLevel( ) {
        return Base.nErrLevel;
    }
    public int getColumnHeader( ) {
        return Base.nColumnHeader;
    }
    public int getKind( ) {
        return Base.nKind;
    }
    public int getDelimiter( ) {
        return Base.nDelimiter;
    }
    public int getEncloseChar( ) {
        return Base.nEncloseChar;
    }
    public int getLineDelimLine( ) {
        return Base.nLineDelimLine;
    }
    public int getLineDelimEnd( ) {
        return Base.nLineDelimEnd;
    }
    public int[] getFieldIndex( ) {
        return Base.nFieldIndex;
    }
    public int getModelNum( ) {
        return Base.nModelNum;
    }
    public int getRotate( ) {
        return Base.nRotate;
    }
    public int getCellAdjust( ) {
        return Base.nCellAdjust;
    }
    public int getCreationMethod() {
        return Base.nCreationMethod;
    }
    public int getCellAdjust( int nDpi ) {
        return UnitConverter.convertDpi(
                getCellAdjust(), getResolution(), nDpi);
    }
    /**
     * Returns the index of the first palette entry that is pure black (0,0,0). It returns -1 when
     * none is found or the palette is null, and getColor then falls back to PaletteBlack.
     */
    public int getColorNo( int nPalette ) {
        int ret = -1;
        FormInfo   fi = getFormInfo();
        if( fi.PaletteRGBs != null ) {
            for( int i = 0; i < fi.PaletteRGBs.length; i++ ) {
                PaletteColorRGB rgb = fi.PaletteRGBs[i];
                if( rgb.nRed==0 && rgb.nGreen==0 && rgb.nBlue==0 ) { // 黒
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }
    public PaletteColorRGBAccess getColor(int nPalette) {
        PaletteColorRGB ret;

        int nColor = getColorNo(nPalette);
        if (nColor == -1) {
            ret = getFormInfo().PaletteBlack;
        }
        else {
            ret = getFormInfo().PaletteRGBs[nColor];
        }
        return ret;
    }
    /**
     * WorkData takes precedence. Otherwise the data string is assembled by QRImageCreator from the
     * referenced fields and the format options set in option_store.
     */
    public String getDataString( ) throws Exception {
        String ret = null;
        if (WorkData != null) {
            ret = WorkData;
        }
        else {
            QRImageCreator em = new QRImageCreator(getFormInfo(), this);
            ret = em.getDataString( );
        }
        return ret;
    }
    public BitmapImage getBitmapImage(int nDpi) throws Exception {
        return getBitmapImage(nDpi, 0.0);
    }
    public BitmapImage getBitmapImage(int nDpi, double lineWidthMm)
        throws Exception {
        QRImageCreator em = new QRImageCreator(getFormInfo(), this);
        return em.getBitmapImage(nDpi, lineWidthMm);
    }
    public BarcodeRect[] getRects(int nDpi, double lineWidthMm)
        throws Exception {
        QRImageCreator em = new QRImageCreator(getFormInfo(), this);
        return em.getRects(nDpi, lineWidthMm);
    }

    public String getCpy() {
        return Base.strCopyFlags;
    }
    public int getValid() {
        return fValid;
    }
    /**
     * Each character of the copy-flags string belongs to one form copy, and '0' turns the code off
     * for that copy. nCopyIdx must be below the string's length.
     */
    public boolean isValid(int nCopyIdx) {
        return (isValid() && getCpy().charAt(nCopyIdx) != '0');
    }
    /**
     * Requires a non-zero valid flag and something to print: field data, WorkData, or the
     * outputNull or linked setting.
     */
    public boolean isValid() {
        return (getValid() != 0 &&
                (existsReferenceFieldData() ||
                 WorkData != null ||
                 Base.outputNull || Base.linked));
    }
    /**
     * nFieldIndex holds 1-based field ids, and its last element is not scanned. For example,
     * {3,5,0} checks fields 3 and 5, at indexes 2 and 4. For each id, every field with the same
     * name (ignoring case) is checked, limited to the same record when onlyInRecord is set. Any
     * non-empty repeat buffer from 0 to nRpCnt makes the result true.
     */
    public boolean existsReferenceFieldData() {
        boolean ret = false;

        FormInfo fi = getFormInfo();
        int[] nFA = this.getFieldIndex();
        int nFieldCnt = 0;
        if (nFA != null) {
            nFieldCnt = nFA.length - 1;
        }
        for( int i = 0; i < nFieldCnt; i++ ) {
            int nField = nFA[i] - 1;

            // フィールドIDからフィールド名を取得
            String strBaseFieldName = fi.Fields[nField].Base.strFieldName;

            for( int j = 0; j < fi.nFieldCnt; j++ ) {
                FieldData fd = fi.Fields[j];
                if (this.Base.onlyInRecord == false ||
                    this.getRecordNumber() == fd.getRecordNumber()) {
                    if (fd.Base.strFieldName.equalsIgnoreCase(strBaseFieldName)) {
                        int nMax = fd.nRpCnt + 1;
                        for( int k = 0; k < nMax; k++ ) {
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
     * Measures the cell count using a separate creator. getQRPatternCreator stores a new creator
     * only when the field is null, so the field is cleared first and restored in finally. The
     * stored chain is therefore left unchanged. The stored rotation counts quarter turns, so 1
     * becomes 90 degrees.
     */
    public int getCellWidth(int lineWidthMm) throws Exception {
        String strDataString = getDataString();
        int nModelNum = getModelNum();
        int nErrLevel = getErrLevel();
        int nRotate = getRotate() * 90;

        QRPatternCreator saved = this.creator;
        this.creator = null;
        QRPatternCreator creator;
        try {
            creator = getQRPatternCreator(strDataString);
        }
        finally {
            this.creator = saved;
        }
        creator.createPattern(strDataString, nModelNum, nErrLevel, nRotate);
        return creator.getCellWidth();
    }

    /**
     * QRコードイメージ作成者
     * @param strDataString エンコード対象データ
     * @return QRコードイメージ作成者
     * @throws Exception
     */
    private QRPatternCreator getQRPatternCreator(String strDataString)
        throws Exception {
        // Returns the stored creator when there is one. Otherwise it builds a new creator and
        // stores it in the field as a side effect. WA1 is chosen only when it is available, the
        // hex start marker is non-empty and the data contains that marker. In every other WA1
        // case, BSPro is used. Any method other than these two throws.
        int nCreationMethod = getCreationMethod();

        // 既にcreatorを生成済みの場合
        // ⇒同じ作成者を使い回す(パターンデータの不整合を防ぐため)
        if (creator == null && nCreationMethod == WA1_HOMEMADE) {
            if (wa1HomemadeAvailable) {
                String[] marker = getHexMarker();
                if (marker[0].length() > 0 &&
                    strDataString.indexOf(marker[0]) >= 0) {
                    creator = new WA1HomemadePatternCreator();
                }
            }

            // パラメータ作成QRPatternCreatorが作成されなかったが
            // 代替え可能なBSProで作成できる場合(パラメータが空の場合はBSProにする)
            if (creator == null) {
                nCreationMethod = AINIX_BSPRO;
            }
        }

        if (creator == null) {
            if (nCreationMethod == AINIX_BSPRO) {
                creator = new AINIXBarStarProPatternCreator();
            }
            else {
                throw new Exception("invalid QRCode creation method ("
                                    + nCreationMethod + ")");
            }
        }

        return creator;
    }

    /**
     * 16進マーカー(開始・終了)を空白区切りで返す
     * @return 16進マーカー配列
     */
    private String[] getHexMarker() {
        // Reads the HexMarker setting in the ReportWriter section and splits it at its first
        // space. For example, "{{ }}" gives {"{{", "}}"}. A value with no space gives {value, ""},
        // and an empty value gives {"", ""}. After trim, a space can't be first, so pos is never
        // 0.
        String[] ret = new String[2];
        String strHexMarker = getMainProperties().getProperty("ReportWriter",
            "HexMarker", "").trim();

        int pos = strHexMarker.indexOf(' ');
        if (pos > 0) {
            ret[0] = strHexMarker.substring(0, pos);
            ret[1] = strHexMarker.substring(pos + 1).trim();
        }
        else {
            ret[0] = strHexMarker.substring(0);
            ret[1] = "";
        }
        return ret;
    }

    /**
     * For WA1, the data is returned unchanged because that creator decodes hex itself. For BSPro,
     * each even-length hex segment between the markers is replaced. In DataMode 1 each pair
     * becomes one char. Otherwise each pair becomes a bracketed text such as "[41]". With markers
     * "{{" "}}", "A{{41}}" becomes "AA" in mode 1 or "A[41]" otherwise. Any other method throws,
     * and a null result falls back to dat.
     */
    protected String getBinaryData(String dat) throws Exception {
        String bin = null;
        int nCreationMethod = getCreationMethod();
        if (nCreationMethod == WA1_HOMEMADE) {
            bin = dat;
        }
        else if (nCreationMethod == AINIX_BSPRO) {
            int dataMode = getMainProperties().getProperty(
                "Barcode.QRCode.DataMode", 0);
            String[] marker = getHexMarker();
            String startMarker = marker[0];
            String endMarker = marker[1];
            if (startMarker.length() > 0 && endMarker.length() > 0 &&
                dat.indexOf(startMarker) >= 0) {
                StringBuilder sb = new StringBuilder();
                int pos = 0, old;
                for (old = 0; old < dat.length(); ) {
                    pos = dat.indexOf(startMarker, old);
                    if (pos < 0) {
                        sb.append(dat.substring(old));
                        break;
                    }
                    sb.append(dat.substring(old, pos));

                    old = pos;
                    pos = dat.indexOf(endMarker, old + startMarker.length());
                    // A start marker with no end marker after it is copied verbatim together with
                    // the rest of the data.
                    if (pos < 0) {
                        sb.append(dat.substring(old));
                        break;
                    }
                    String val = dat.substring(old + startMarker.length(), pos);
                    if (val.length() % 2 == 0) {
                        try {
                            StringBuilder sb2 = new StringBuilder();
                            for (int i = 0; i < val.length(); i += 2) {
                                String x = val.substring(i, i + 2);
                                char c = (char)Integer.parseInt(x, 16);
                                if (dataMode == 1) {
                                    sb2.append(c);
                                }
                                else {
                                    // The hex pair keeps its original letter case inside the
                                    // brackets.
                                    sb2.append("[" + x + "]");
                                }
                            }
                            sb.append(sb2.toString());
                        }
                        catch (NumberFormatException ex) {
                            // A segment that does not parse as hex, such as "zz", is kept verbatim
                            // with both markers. An odd-length segment is kept the same way below.
                            sb.append(dat.substring(old, pos + endMarker.length()));
                        }
                    }
                    else {
                        sb.append(dat.substring(old, pos + endMarker.length()));
                    }
                    old = pos + endMarker.length();
                }
                bin = sb.toString();
            }
        }
        else {
            throw new Exception("invalid QRCode creation method ("
                                + nCreationMethod + ")");
        }

        if (bin == null) {
            bin = dat;
        }
        return bin;
    }

    // 本クラスにて追加した getOffsetX/Y() の拡張仕様
    //  指定した obj が同じ QRCodeData だった場合には
    //  座標の差による計算を行う
    public int getOffsetX(ItemData obj) {
        // Between two QR items the offset is the difference of the raw positions, without
        // adjustment.
        int ret;
        if (obj instanceof QRCodeData) {
            QRCodeData it = (QRCodeData)obj;
            ret = pos.nX - it.pos.nX;
        }
        else {
            ret = super.getOffsetX(obj);
        }
        return ret;
    }
    public int getOffsetY(ItemData obj) {
        int ret;
        if (obj instanceof QRCodeData) {
            QRCodeData it = (QRCodeData)obj;
            ret = pos.nY - it.pos.nY;
        }
        else {
            ret = super.getOffsetY(obj);
        }
        return ret;
    }

    /**
     * <p>
     * This method translates this instance.
     * </p>
     *
     * @param lx the change of x
     * @param ly the change of y.
     */
    public void translate(int lx, int ly) {
        pos.translate(lx, ly);
    } // translate()

    /**
     * This property is whether it was processed.
     *
     * @return whether it was processed.
     */
    public boolean isProcessed() {
        return processed;
    } // isProcessed()

    /**
     * This property is whether it was processed.
     *
     * @param processed whether it was processed.
     */
    public void setProcessed(boolean processed) {
        // Clearing the flag drops the creator, so the next render encodes again from the first
        // block.
        this.processed = processed;
        if (this.processed == false) {
            creator = null;
        }
    } // setProcessed()

    /**
     * This property is the name of QRCode.
     *
     * @return name the name of QRCode.
     */
    public String getName() {
        // Null when the item has no original definition.
        String name = null;
        if (original != null) {
            name = original.getXmlName();
        }
        return name;
    } // getName()

    /**
     * This property is the linked name of QRCode.
     *
     * @return name the linked name of QRCode.
     */
    public String getLinkName() {
        String linkName = null;
        // original must be a BasicPropQRCode or null, or the cast fails.
        BasicPropQRCode prop = (BasicPropQRCode)original;
        if (prop != null) {
            linkName = prop.strLinkQRCode;
        }
        return linkName;
    } // getLinkName()

    /**
     * Searches the form's QR items from the last to the first for one in the same form copy and
     * record whose name equals the link target. Returns null when this item is not linked or no
     * such item exists.
     */
    public QRCodeDataAccess getNext() {
        QRCodeData next = null;

        if (Base.strLinkQRCode != null) {
            int recordNum = getRecordNumber();
            FormInfo pfi = getForm();
            QRCodeData[] qds = pfi.QRCodes;
            for (int i = pfi.nQRCodeCnt - 1; i >= 0; i--) {
                QRCodeData tmp = qds[i];
                if (tmp != null &&
                    formCopyNo == tmp.formCopyNo &&
                    recordNum == tmp.getRecordNumber() &&
                    Base.strLinkQRCode.equals(tmp.getName())) {
                    next = tmp;
                    break;
                }
            }
        }

        return next;
    } // getNext()

    /**
     * This property is a creator object of QRCode image.
     *
     * @return creator a creator object of QRCode image.
     */
    public Object getCreator() {
        return creator;
    } // getCreator()

    /**
     * This property is a creator object of QRCode image.
     *
     * @param creator a creator object of QRCode image.
     */
    public void setCreator(Object creator) {
        // Anything that is not a QRPatternCreator, including null, is ignored, so this cannot
        // clear the creator. setProcessed(false) does that.
        if (creator instanceof QRPatternCreator) {
            this.creator = (QRPatternCreator)creator;
        }
    } // setCreator()

    /**
     * This property is whether it was completed output.
     *
     * @return completed whether it was completed output.
     */
    public boolean isCompleted() {
        // Needs a creator, which exists only after a render or setCreator.
        return creator.isCompleted();
    } // isCompleted()

    /**
     * This method sets this QRCode already linked.
     */
    public void setLinked() {
        // Makes isValid true even without data, as long as the valid flag is non-zero.
        Base.linked = true;
    } // setLinked()

    //=========================================================================
    private class QRImageCreator extends Dim2BarcodeImageCreator {
        public QRImageCreator(FormInfo pfi, QRCodeData pqd) {
            super(pfi, pqd);
        }

        /**
         * Turns Base codes into format options. Delimiter 1 is a comma, 2 is a tab and 0 is none.
         * Any other code uses strDelimiter, or else the char with that code, so 59 gives ";".
         * Enclose characters follow the same pattern. Line and data terminators 1, 2 and 3 mean
         * CR, LF and CRLF, and any other code means none.
         */
        protected void option_store( ) {
            // フォーマット
            option.format = getKind( );
            // 区切り文字
            switch ( Base.nDelimiter ) {
            case 1: // カンマ
                option.delimiter = ",";
                break;
            case 2:   // タブ
                option.delimiter = "\t";
                break;
            case 0:  // なし
                option.delimiter = "";
                break;
            default:
                if (Base.strDelimiter != null) {
                    option.delimiter = Base.strDelimiter;
                }
                else {
                    option.delimiter = new String(new char[]{(char)Base.nDelimiter});
                }
            }
            // ヘッダーを付加する意味となる
            option.header    = (getColumnHeader() == 1);
            // 括り文字
            switch ( getEncloseChar( ) ) {
            case 1:        // "
                option.kakomimozi = "\"";
                break;
            case 2:  // '
                option.kakomimozi = "'";
                break;
            case 0:             // なし
                option.kakomimozi = "";
                break;
            default:
                option.kakomimozi = new String(new char[]{(char)getEncloseChar()});
            }
            // 行区切り
            switch ( getLineDelimLine( ) ) {
            case 1:   // \r
                option.endOfLine = "\r";
                break;
            case 2:   // \n
                option.endOfLine = "\n";
                break;
            case 3: // \r\n
                option.endOfLine = "\r\n";
                break;
            default: // なし
                option.endOfLine = "";
            }
            // データ行終端
            switch ( getLineDelimEnd( ) ) {
            case 1:   // \r
                option.endOfData = "\r";
                break;
            case 2:   // \n
                option.endOfData = "\n";
                break;
            case 3: // \r\n
                option.endOfData = "\r\n";
                break;
            default: // なし
                option.endOfData = "";
            }
        }

        /**
         * Once a creator exists, later calls only advance to the next block, and dat is not read.
         * That is why WorkData is passed unchecked even when it may be null.
         */
        public BitmapImage getBitmapImage(int nDpi, double lineWidthMm)
            throws Exception {
            String strDataString;
            if (WorkData != null || creator != null) {
                strDataString = WorkData;
            }
            else {
                strDataString = getDataString();
            }
            int nModelNum = getModelNum();
            int nErrLevel = getErrLevel();
            int nRotate = getRotate() * 90;

            creator = getQRPatternCreator(strDataString);
            creator.createPattern(strDataString, nModelNum, nErrLevel, nRotate);
            byte[] f = creator.getBitPattern();
            int numCell = creator.getCellWidth();
            // A cell width of 0 means no block is left, so no image is produced.
            if (numCell == 0) {
                return null;
            }

            // マトリクス幅・高さ・余白
            int nCx = getWidth(nDpi);
            int nCy = getHeight(nDpi);
            int nAdjust =  getCellAdjust(nDpi);

            // セルサイズ度
            int lx, ly;
            // Without a line width, each cell gets the integer share of the box minus the margin.
            // For example, width 300 and margin 20 over 25 cells give 280/25 = 11 pixels, and the
            // 5 left over are unused. With a line width, the cell is that many millimetres
            // converted to pixels at nDpi.
            if (lineWidthMm <= 0) {
                lx = (nCx - nAdjust) / numCell;
                ly = (nCy - nAdjust) / numCell;
            }
            else {
                lx = UnitConverter.mmToDpi(lineWidthMm, nDpi, true);
                ly = UnitConverter.mmToDpi(lineWidthMm, nDpi, true);
            }
            // When the box is narrower than one pixel per cell, such as 20/25 = 0, the image can't
            // be drawn, so it throws.
            if (lx == 0 || ly == 0) {
                throw new Exception("QRCode data create error (-27)");
            }

            // セル数分に拡張した画像サイズ
            int bmpWidth = lx * numCell;
            int bmpHeight = ly * numCell;

            // BMP生成
            int lw = bmpWidth;
            // Rounds the row up to whole bytes and then to a multiple of 4, as BMP rows require.
            // For example, 275 pixels gives 280 bits, which is 35 bytes, and (35+3)&0xfffc gives
            // 36. The 16-bit mask means widths must stay below 65536 pixels.
            int lineBytes = ((lw + 7) & 0xfff8) / 8 + 3 & 0xfffc;
            byte[] bi = new byte[lineBytes * bmpHeight];

            byte[] pLine = new byte[lineBytes];
            boolean b = getMainProperties().getProperty(
                "Barcode.QRCode.CellPitchCorrection", false);
            for (int y = 0; y < numCell; y++) {
                // 1行のピクセルデータを作成
                for (int i = 0; i < pLine.length; i++) {
                    pLine[i] = 0;
                }
                for (int x = 0; x < numCell; x++) {
                    if (f[y * numCell + x] != 0) {
                        // Cell x covers pixels lx*x up to lx*(x+1)-1, stored most significant bit
                        // first. For example, with lx 11 and x 1 it covers pixels 11..21, starting
                        // in byte 1 at bit 3 and ending before byte 2 bit 6.
                        int byteStartPos = lx * x / 8;
                        int bitStartPos = lx * x % 8;
                        int byteEndPos = lx * (x + 1) / 8;
                        int bitEndPos = lx * (x + 1) % 8;

                        // Fills exactly lx pixels. In the example it sets byte 1 bits 3..7 and
                        // byte 2 bits 0..5, which is 11 pixels.
                        if (b) {
                            // 微妙に濃すぎるので色が薄い感じ「Barcode.QRCode.CellPitchCorrection=true」で動作
                            if (byteStartPos == byteEndPos) {
                                for (int i = bitStartPos; i < bitEndPos; i++) {
                                    pLine[byteStartPos] |= (0x01 << (7 - i));
                                }
                            }
                            else {
                                for (int i = bitStartPos; i < 8; i++) {
                                    pLine[byteStartPos] |= (0x01 << (7 - i));
                                }
                                for (int i = byteStartPos + 1; i < byteEndPos; i++) {
                                    pLine[i] = (byte)0xff;
                                }
                                for (int i = 0; i < bitEndPos; i++) {
                                    pLine[byteEndPos] |= (0x01 << (7 - i));
                                }
                            }
                        }
                        else {
                            // きれいだけどセル内の余り方に余白差が出る「Barcode.QRCode.CellPitchCorrection=false」で動作
                            if (byteStartPos == byteEndPos) {
                                // Includes the end bit, so a cell gets one extra pixel that
                                // overlaps its right neighbour. In the example, byte 2 gets bits
                                // 0..6, which is 12 pixels. When the end falls on a byte boundary,
                                // the end byte gets nothing.
                                for (int i = bitStartPos; i <= bitEndPos; i++) {
                                    pLine[byteStartPos] |= (0x01 << (7 - i));
                                }
                            }
                            else {
                                for (int i = bitStartPos; i < 8; i++) {
                                    pLine[byteStartPos] |= (0x01 << (7 - i));
                                }
                                for (int i = byteStartPos + 1; i < byteEndPos; i++) {
                                    pLine[i] = (byte)0xff;
                                }
                                if (bitEndPos > 0) {
                                    for (int i = 0; i <= bitEndPos; i++) {
                                        pLine[byteEndPos] |= (0x01 << (7 - i));
                                    }
                                }
                            }
                        }
                    }
                }
                // BMP rows are stored bottom-up, so matrix row y goes to pixel rows
                // ly*(numCell-1-y)+dy, and row 0 ends up at the top of the image. For example,
                // with 25 cells and ly 11, row 0 fills rows 264..274.
                for (int dy = 0; dy < ly; dy++) {
                    int pos = lineBytes * (ly * (numCell - y - 1) + dy);
                    for (int i = 0; i < pLine.length; i++) {
                        bi[pos + i] = pLine[i];
                    }
                }
            }

            // Writes a 14-byte file header, a 40-byte info header and two 4-byte palette entries,
            // so the pixels start at offset 62. There is 1 plane at 1 bit per pixel. Palette entry
            // 0 is white and entry 1 is black, so the set bits for dark cells draw black.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            LittleEndianDataOutputStream data = new LittleEndianDataOutputStream(os);
            try {
                int biSizeImage = bi.length;
                int len = 14 /* sizeof(BITMAPFILEHEADER) */
                    + 40 /* sizeof(BITMAPINFOHEADER) */
                    + 8 /* 2色パレット */;
                int cbImage = len + biSizeImage;
                data.write(new byte[]{'B', 'M'});
                // The file size is the header plus the pixels. For example, 36 bytes × 275 rows =
                // 9900, giving 9962.
                data.writeInt(cbImage);
                data.writeShort(0);
                data.writeShort(0);
                data.writeInt(len);
                data.writeInt(40);
                data.writeInt(bmpWidth);  // biWidth of BITMAPINFOHEADER
                data.writeInt(bmpHeight);  // biHeight of BITMAPINFOHEADER
                data.writeShort(1);
                data.writeShort(1);
                data.writeInt(0);   // biCompression of BITMAPINFOHEADER
                data.writeInt(0);   // biSizeImage of BITMAPINFOHEADER
                data.writeInt(0);   // biXPelsPerMeter of BITMAPINFOHEADER
                data.writeInt(0);   // biYPelsPerMeter of BITMAPINFOHEADER
                data.writeInt(2);   // biClrUsed of BITMAPINFOHEADER
                data.writeInt(0);   // biClrImportant of BITMAPINFOHEADER
                data.write(new byte[]{(byte)0xFF, (byte)0xFF,
                                      (byte)0xFF, (byte)0xFF});
                data.write(new byte[]{0, 0, 0, 0});
                data.write(bi);
            }
            finally {
                // Closing flushes the little-endian writer. ByteArrayOutputStream still returns
                // its bytes after close.
                data.close();
            }

            byte[] ret = os.toByteArray();
            return new BitmapImage(ret);
        }

        /**
         * Uses the same pattern and cell size as the bitmap. It returns one rectangle per dark
         * cell, with rows top-down from the raw position and no margin offset. For example, with
         * lx 11 and pos (100,200), cell (2,3) spans 122..133 across and 233..244 down. It returns
         * null when no block is left.
         */
        public BarcodeRect[] getRects(int nDpi, double lineWidthMm)
            throws Exception {
            List rects = null;
            String strDataString;
            if (WorkData != null || creator != null) {
                strDataString = WorkData;
            }
            else {
                strDataString = getDataString();
            }
            int nModelNum = getModelNum();
            int nErrLevel = getErrLevel();
            int nRotate = getRotate() * 90;

            creator = getQRPatternCreator(strDataString);
            creator.createPattern(strDataString, nModelNum, nErrLevel, nRotate);
            byte[] f = creator.getBitPattern();
            int n = creator.getCellWidth();
            if (n == 0) {
                return null;
            }

            // マトリクス幅・高さ・余白
            int nCx = getWidth(nDpi);
            int nCy = getHeight(nDpi);
            int nAdjust =  getCellAdjust(nDpi);

            // セルサイズ度
            int lx, ly;
            if (lineWidthMm <= 0) {
                lx = (nCx - nAdjust) / n;
                ly = (nCy - nAdjust) / n;
            }
            else {
                lx = UnitConverter.mmToDpi(lineWidthMm, nDpi, true);
                ly = UnitConverter.mmToDpi(lineWidthMm, nDpi, true);
            }
            if (lx == 0 || ly == 0) {
                throw new Exception("QRCode data create error (-27)");
            }

            rects = new ArrayList();
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    if (f[y * n + x] != 0) {
                        BarcodeRect br = new BarcodeRect();
                        br.left = pos.nX + lx * x;
                        br.top = pos.nY + ly * y;
                        br.right = br.left + lx;
                        br.bottom = br.top + ly;
                        rects.add(br);
                    }
                }
            }

            BarcodeRect[] fr = new BarcodeRect[rects.size()];
            rects.toArray(fr);
            return fr;
        }
    }
    //=========================================================================
} // QRCodeData
