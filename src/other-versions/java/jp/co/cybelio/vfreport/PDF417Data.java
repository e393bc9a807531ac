/*
 * Holds one two-dimensional barcode item of a form and renders it as a 1-bit BMP. Settings such as
 * size, error level, rotation and delimiters live in a PDF417BaseData object that is shared by
 * every copy made through copyMyself. Position, validity and copy flags belong to each instance.
 * getBitmapImage creates an ImageCreator, which encodes WorkData (or the data string when WorkData
 * is null) with the barcode library, expands the run-length pattern into a cell grid, rotates it,
 * scales each cell to pixels and writes the BMP headers, palette and bottom-up rows. isValid and
 * existsReferenceFieldData decide whether the item is output on a page.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;

import jp.co.ainix.bspro.Barcode;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;

/**
 * 2次元バーコードのデータ定義部です。
 */
public class PDF417Data extends ItemData implements PDF417DataAccess {

	/**
	 * Inner class so it can read the enclosing item's Base, WorkData and getters; a new instance
	 * is built for each getDataString or getBitmapImage call on the item.
	 */
	public class ImageCreator extends Dim2BarcodeImageCreator {

        public ImageCreator(FormInfo form, PDF417Data pdf417) {

            super(form, pdf417);

        }

        /**
         * Copies the CSV/text settings from Base into the inherited option object. Codes 0, 1 and
         * 2 map to fixed strings, and any other delimiter or enclose code is taken as a character
         * code, so enclose code 124 gives "|". Line and data terminator codes outside 1 to 3
         * become empty strings.
         */
        protected void option_store() {

            option.format = getKind();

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
                // For a custom delimiter, an explicit string in Base wins over converting
                // nDelimiter to a single character.
                if (Base.strDelimiter != null) {
                    option.delimiter = Base.strDelimiter;
                } else {
                    option.delimiter = new String(new char[] { (char) Base.nDelimiter });
                }
            }

            option.header = (getColumnHeader() == 1);

            switch (getEncloseChar()) {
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
                option.kakomimozi = new String(new char[] { (char) getEncloseChar() });
            }

            switch (getLineDelimLine()) {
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
            }

            switch (getLineDelimEnd()) {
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
            }

        }

        /**
         * Set bits use palette entry 1 (black). The stream is closed in finally even when encoding
         * throws, and only a completed stream is wrapped in the returned BitmapImage.
         */
        public BitmapImage getBitmapImage(int dpi) throws Exception {

            ByteArrayOutputStream bmpData = new ByteArrayOutputStream();

            LittleEndianDataOutputStream dos = new LittleEndianDataOutputStream(bmpData);

            try {
                int i;
                int ecc_level1 = getErrLevel();

                // Input Info Class
                Barcode QR_info = new Barcode();

                // The version property selects which license key is passed; any value other than
                // "1.3", including a missing property, takes the second key.
                if (getMainProperties().getProperty("Barcode.QRCode.BSProVersion", "").equals("1.3")) {
                    QR_info.setLicKey("YOUR_BSPRO_1_3_LICENSE_KEY");
                } else {
                    QR_info.setLicKey("YOUR_BSPRO_LICENSE_KEY");
                }

                short nPatternColumns;
                int nPatternRows;

                QR_info.setSymbology(1024);
                QR_info.setSymbolType((short) 0);
                QR_info.setECCLevel((short) ecc_level1);

                byte[] patternData = new byte[177 * 177];
                int no_mozi;
                String value;

                //////// Encode Process//////////////////////
                if (WorkData != null) {
                    value = WorkData;
                } else {
                    value = getDataString();
                }

                // DataMode 1 passes the value as bytes in the form's encoding; any other value,
                // including the default 0, passes it as text.
                if (getMainProperties().getProperty("Barcode.QRCode.DataMode", 0) != 1) { // テキストモード
                    QR_info.setText(value);
                } else { // バイナリモード
                    QR_info.setValue(value.getBytes(PDF417Data.this.getFormInfo().strEncoding));
                }

                // When Synchronize is true, encode runs while holding the shared Def.BSPRO_LOCK,
                // so only one encode under that lock runs at a time; otherwise calls may run
                // concurrently.
                if (getMainProperties().getProperty("Barcode.QRCode.Synchronize", false)) {
                    synchronized (Def.BSPRO_LOCK) {
                        QR_info.encode(true);
                    }
                } else {
                    QR_info.encode(true);
                }
                String adjusted_pattern = "";

                boolean modeblack = true;
                String tempblack = "";
                int sum = 0;
                char ch;

                // The pattern is a run-length string: each digit counts cells, alternating dark
                // and light starting with dark, so "213" expands to "110111". The first
                // nPatternColumns digits are summed into sum, which is used as the width in cells
                // of one row; with nPatternColumns 3 that example gives 6.
                String pattern = QR_info.getPattern();

                nPatternColumns = QR_info.getPatternColumns();
                for (i = 0; i < pattern.length(); i++) {
                    ch = pattern.charAt(i);
                    if (i < nPatternColumns) {
                        sum += ch - '0';
                    }
                    if (modeblack == true) {
                        for (int k = 0; k < ch - '0'; k++) {
                            tempblack += "1";
                        }
                        modeblack = false;
                    } else {
                        for (int k = 0; k < ch - '0'; k++) {
                            tempblack += "0";
                        }
                        modeblack = true;
                    }
                }

                adjusted_pattern = tempblack;

                i = 0;
                // Copies the expanded '1'/'0' string into patternData as bytes 1 and 0, row after
                // row; i ends as the number of cells written.
                for (int index = 0; index < adjusted_pattern.length(); index++) {
                    ch = adjusted_pattern.charAt(index);
                    if (ch != '\n') {
                        if (ch == '1') {
                            patternData[i] = 0x01;
                        } else {
                            patternData[i] = 0x00;
                        }

                        i++;
                    }
                }

                // The cell count is replaced by the row width from sum, so no_mozi below means
                // cells per row, not total cells.
                if (i != sum) {
                    i = sum;
                }

                no_mozi = i;
                nPatternRows = QR_info.getPatternRows();

                if (no_mozi < 0) {
                    throw new Exception("QRCode pattern create error (" + no_mozi + ")");
                }

                // getRotate returns 0 to 3, giving 0, 90, 180 or 270 degrees; any other product
                // falls to the default case and copies without rotation.
                int rotate = getRotate() * 90;

                byte[] tbuff = new byte[no_mozi * nPatternRows];
                // Writes each source cell (x, y) to its rotated position in tbuff. For a 90 degree
                // turn of a grid 3 cells wide and 2 high, cell (0,0) goes to index (3-0-1)*2+0 =
                // 4, which is row 2, column 0 of the rotated grid that is 2 cells wide.
                for (int y = 0; y < nPatternRows; y++) {
                    for (int x = 0; x < no_mozi; x++) {
                        switch (rotate) {
                        case 90:
                            i = (no_mozi - x - 1) * nPatternRows + y;
                            break;
                        case 180:
                            i = no_mozi * (nPatternRows - y) - x - 1;
                            break;
                        case 270:
                            i = x * nPatternRows + (nPatternRows - y - 1);
                            break;
                        default:
                            i = y * no_mozi + x;
                            break;
                        }

                        tbuff[i] = patternData[y * no_mozi + x];
                    }
                }

                patternData = tbuff;
                // A quarter turn swaps width and height, so from here no_mozi is the rotated width
                // and nPatternRows is its height.
                if (rotate == 90 || rotate == 270) {
                    i = nPatternRows;
                    nPatternRows = no_mozi;
                    no_mozi = i;
                }

                int nWidth = getWidth(dpi);
                int nHeight = getHeight(dpi);
                int nAdjustPixels = getCellAdjust(dpi);

                // The cell adjustment is removed before dividing, and any remainder is dropped.
                // For example, 300 pixels wide with an adjust of 10 and 29 cells gives 290/29 = 10
                // pixels per cell, making the image 290 pixels wide.
                nWidth -= nAdjustPixels;
                nHeight -= nAdjustPixels;

                int bitWidth = nWidth / no_mozi;
                int bitHeight = nHeight / nPatternRows;

                // A target too small to give each cell at least one pixel fails here instead of
                // producing an empty image.
                if (bitWidth == 0 || bitHeight == 0) {
                    throw new Exception("QRCode data create error (-27)");
                }

                int yLineNum = nPatternRows;
                int stride = bitWidth * no_mozi;
                int scanLine = bitHeight * yLineNum;
                // BMP rows are padded to whole 4-byte groups: the pixel width is rounded up to a
                // multiple of 8 bits, converted to bytes, then rounded up to a multiple of 4. A
                // stride of 50 pixels gives 56 bits, then 7 bytes, then 8 bytes per row.
                int lineWidth = (stride + 7) & 0xFFF8;
                lineWidth /= 8;
                lineWidth = (lineWidth + 3) & 0xFFFC;
                byte[] imageData = new byte[lineWidth * scanLine];

                byte[] line = new byte[lineWidth];

                // 予備情報取得
                boolean fCorrection = getMainProperties().getProperty("Barcode.QRCode.CellPitchCorrection", false);

                // Builds one packed scanline per cell row, then repeats it bitHeight times.
                for (int y = 0; y < yLineNum; y++) {
                    for (int k = 0; k < line.length; k++) {
                        line[k] = 0;
                    }

                    for (int x = 0; x < no_mozi; x++) {
                        // A dark cell x covers pixels bitWidth*x up to bitWidth*(x+1). These are
                        // located as byte and bit positions, with bit 0 being the most significant
                        // bit of each byte.
                        if (patternData[no_mozi * y + x] != 0) {
                            // 1ドット分

                            int startByteIdx = (bitWidth * x) / 8;
                            int startBitIdx = (bitWidth * x) % 8;
                            int endByteIdx = (bitWidth * (x + 1)) / 8;
                            int endBitIdx = (bitWidth * (x + 1)) % 8;

                            // With correction, exactly bitWidth pixels are set. For bitWidth 3 and
                            // x 2, the span is pixels 6 to 8: bits 6 and 7 of byte 0 and bit 0 of
                            // byte 1.
                            if (fCorrection) {
                                if (startByteIdx == endByteIdx) {
                                    // バイトが繰り上がりが発生しない場合

                                    for (int k = startBitIdx; k < endBitIdx; k++) {
                                        line[startByteIdx] = (byte) (line[startByteIdx] | (1 << (7 - k)));
                                    }
                                } else {
                                    // バイトが繰り上がりが発生する場合（前後のバイトで処理が異なる）

                                    for (int k = startBitIdx; k < 8; k++) {
                                        line[startByteIdx] = (byte) (line[startByteIdx] | (1 << (7 - k)));
                                    }

                                    for (int k = startByteIdx + 1; k < endByteIdx; k++) {
                                        line[k] = (byte) 0xFF;
                                    }

                                    for (int k = 0; k < endBitIdx; k++) {
                                        line[endByteIdx] = (byte) (line[endByteIdx] | 1 << (7 - k));
                                    }
                                }
                            } else {
                                // ピッチ補正前の処理

                                if (startByteIdx == endByteIdx) {
                                    for (int k = startBitIdx; k <= endBitIdx; k++) {
                                        line[startByteIdx] = (byte) (line[startByteIdx] | 1 << (7 - k));
                                    }
                                } else {
                                    for (int k = startBitIdx; k < 8; k++) {
                                        line[startByteIdx] = (byte) (line[startByteIdx] | 1 << (7 - k));
                                    }

                                    for (int k = startByteIdx + 1; k < endByteIdx; k++) {
                                        line[k] = (byte) 0xFF;
                                    }

                                    if (endBitIdx > 0) {
                                        for (int k = 0; k <= endBitIdx; k++) {
                                            line[endByteIdx] = (byte) (line[endByteIdx] | 1 << (7 - k));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // BMP stores rows bottom-up when the height is positive, so cell row 0 is
                    // written to the last bitHeight scanlines of imageData.
                    for (int k = 0; k < bitHeight; k++) {
                        int offset = lineWidth * (bitHeight * (yLineNum - y - 1) + k);
                        for (int x = 0; x < line.length; x++) {
                            imageData[offset + x] = line[x];
                        }
                    }
                }

                // ファイルヘッダ + 情報ヘッダ + 2色パレット
                int bfOffbits = 14 + 40 + 4 * 2;
                int bitCount = 1;
                int bfSize = bfOffbits + imageData.length;
                int nXPels = 0; // スケールしない

                int nYPels = 0; // スケールしない
                int nClrUsed = 2; // 使用色数
                int nClrImportant = 0; // 重要色

                // File header, little-endian: signature, total size, two reserved zero fields and
                // the pixel data offset.
                dos.write(new byte[] { 'B', 'M' });
                dos.writeInt(bfSize);
                dos.writeShort(0);
                dos.writeShort(0);
                dos.writeInt(bfOffbits);

                // Info header: its size 40, width stride and height scanLine in pixels, one plane
                // and 1 bit per pixel, followed by zero for compression and zero for image size.
                dos.writeInt(40);
                dos.writeInt(stride);
                dos.writeInt(scanLine);
                dos.writeShort(1);
                dos.writeShort(bitCount);
                dos.writeInt(0);
                dos.writeInt(0);
                dos.writeInt(nXPels);
                dos.writeInt(nYPels);
                dos.writeInt(nClrUsed);
                dos.writeInt(nClrImportant);

                // Palette entry 0 is white and entry 1 is black, so zero bits are background and
                // set bits print dark.
                dos.write(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });
                dos.write(new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 });
                dos.write(imageData);
            } finally {
                dos.close();
            }

            return new BitmapImage(bmpData.toByteArray());
        }

    }

    public static final String cvsid = "$Revision: 5.2 $";

    // 位置（左上座標）
    Point pos;

    // 全帳票共通項目
    PDF417BaseData Base; // バーコード基本情報

    String[] Datas;

    // 実行時パラメータ
    boolean fMakeBaseData;

    /**
     * When non-null, this string is encoded in place of the generated data string, and it makes
     * isValid true without field data. copyMyself does not carry it to the copy.
     */
    String WorkData;

    byte fCopyReason; // 複写する位置を表すフラグを示す

    // 設定値
    byte fValid; // 有効属性(0:使用しない/1:使用する)

    String name;

    int formCopyNo = -1;

    // 幅
    @Override
    public int getWidth() {
        return Base.nWidth;
    }

    @Override
    public int getWidth(int dpi) {
        // Converts the stored size from the item's resolution to the requested dpi through
        // UnitConverter; the height and cell-adjust overloads below work the same way.
        return UnitConverter.convertDpi(getWidth(), getResolution(), dpi);
    }

    // 高さ
    @Override
    public int getHeight() {
        return Base.nHeight;
    }

    @Override
    public int getHeight(int dpi) {
        return UnitConverter.convertDpi(getHeight(), getResolution(), dpi);
    }

    // getCellAdjust

    @Override
    public int getCellAdjust() {
        return Base.nCellAdjust;
    }

    public int getCellAdjust(int dpi) {
        return UnitConverter.convertDpi(getCellAdjust(), getResolution(), dpi);
    }

    /**
     * Returns the index of the first form palette entry whose red, green and blue are all 0. It
     * returns -1 when the palette is null or holds no pure black. The argument does not affect the
     * result.
     */
    public int getColorNo(int BackColorDiscarded) {
        int i;
        int nColor = -1;

        FormInfo form = getFormInfo();

        if (form.PaletteRGBs != null) {
            for (i = 0; i < form.PaletteRGBs.length; i++) {
                PaletteColorRGB col = form.PaletteRGBs[i];
                if (col.nRed == 0 && col.nGreen == 0 && col.nBlue == 0) {
                    nColor = i;
                    break;
                }
            }
        }

        return nColor;
    }

    public PaletteColorRGBAccess getColor(int BackColorDiscarded) {
        int nColor = getColorNo(BackColorDiscarded);
        // Falls back to the form's PaletteBlack when no palette index was found.
        return nColor == -1 ? getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[nColor];
    }

    public PDF417Data(boolean bIsBaseData) {
        this(null, bIsBaseData);
    }

    // コンストラクタ
    public PDF417Data(FormInfo form, boolean bIsBaseData) {

        super(form);

        // 実行時パラメータ
        fMakeBaseData = bIsBaseData;

        // 各座標
        pos = new Point();

        // 全帳票共通項目
        if (bIsBaseData == true) {
            // Only base items create their own PDF417BaseData. Other instances keep Base null
            // until copyMyself links the shared one, so any getter that reads Base needs that link
            // first.
            Base = new PDF417BaseData();
        }
    }

    /**
     * The copy shares this item's Base object, so a setting changed through either item is seen by
     * both. Only position, copy reason, validity, layer number and original are copied field by
     * field.
     */
    protected PDF417Data copyMyself() {

        PDF417Data clone = new PDF417Data(getFormInfo(), false);

        // ベースデータへのリンク
        clone.Base = this.Base;

        this.CopyWithoutBase(clone);

        return clone;

    }

    public Object clone() {
        return this.copyMyself();
    }

    protected void CopyWithoutBase(PDF417Data clone) {

        // 現在の座標
        clone.pos.nX = this.pos.nX;
        clone.pos.nY = this.pos.nY;

        // その他
        clone.fCopyReason = this.fCopyReason;
        clone.fValid = this.fValid;

        clone.layerNumber = this.layerNumber;
        clone.original = this.original;

    }

    // X座標を取得
    public int getPosX() {
        // Adds getAdjustX to the stored position; getOffsetX below uses the raw pos value instead.
        return pos.nX + getAdjustX();
    }

    public int getPosX(int dpi) {
        return UnitConverter.convertDpi(this.getPosX(), this.getResolution(), dpi);
    }

    // Y座標を取得
    public int getPosY() {
        return pos.nY + getAdjustY();
    }

    public int getPosY(int dpi) {
        return UnitConverter.convertDpi(this.getPosY(), this.getResolution(), dpi);
    }

    public int getErrLevel() {
        return Base.nErrLevel;
    }

    public int getColumnHeader() {
        return Base.nColumnHeader;
    }

    public int getKind() {
        return Base.nKind;
    }

    public int getDelimiter() {
        return Base.nDelimiter;
    }

    public int getEncloseChar() {
        return Base.nEncloseChar;
    }

    public int getLineDelimLine() {
        return Base.nLineDelimLine;
    }

    public int getLineDelimEnd() {
        return Base.nLineDelimEnd;
    }

    public int[] getFieldIndex() {
        return Base.nFieldIndex;
    }

    public int getRotate() {
        return Base.nRotate;
    }

    // 帳票定義上の複写フラグ
    public String getCpy() {
        return Base.strCopyFlags;
    }

    // 有効属性
    public int getValid() {
        return (int) fValid;
    }

    public boolean isValid(int nPageIdx) {

        // All three conditions must hold: the item is enabled, the copy-flag character at nPageIdx
        // is not '0', and there is something to print, from a reference field, WorkData or
        // Base.outputNull. nPageIdx must be below the length of the copy-flag string; with flags
        // "101", page index 1 is skipped.
        return getValid() != 0 && getCpy().charAt(nPageIdx) != '0' && (existsReferenceFieldData() || this.WorkData != null || this.Base.outputNull);

    }

    // 参照条件フィールドにデータが存在するかチェック
    public boolean existsReferenceFieldData() {
        boolean exist = false;
        int fieldcount;

        FormInfo form = getFormInfo();
        int[] fieldIndex = this.getFieldIndex();
        // The last entry of fieldIndex is not visited, and each entry is a 1-based index into
        // form.Fields. Every field with the same name, compared without case, is checked across
        // repeat buffers 0 to nRpCnt, and the first non-empty strImage returns true.
        fieldcount = fieldIndex != null ? fieldIndex.length - 1 : 0;
        for (int i = 0; i < fieldcount; i++) {
            int index = fieldIndex[i] - 1;
            String strFieldName = form.Fields[index].Base.strFieldName;
            for (int j = 0; j < form.nFieldCnt; j++) {
                FieldData f = form.Fields[j];
                // With onlyInRecord set, fields from another record number are ignored.
                if (Base.onlyInRecord && this.getRecordNumber() != f.getRecordNumber()) {
                    continue;
                }
                if (f.Base.strFieldName.equalsIgnoreCase(strFieldName)) {
                    for (int k = 0, n = f.nRpCnt + 1; k < n; k++) {
                        if (f.Buff[k].strImage != null && f.Buff[k].strImage.length() > 0) {
                            return true;
                        }
                    }
                }
            }

        }
        return exist;
    }

    public int getOffsetX(ItemData baseline) {
        int offset;
        // Between two barcode items, the offset is the difference of the raw pos values, without
        // the X/Y adjustments; other item types use the superclass rule.
        if (baseline instanceof PDF417Data) {
            PDF417Data item = (PDF417Data) baseline;
            offset = ((PDF417Data) (this)).pos.nX - item.pos.nX;
        } else {
            offset = super.getOffsetX(baseline);
        }
        return offset;
    }

    public int getOffsetY(ItemData baseline) {
        int offset;
        if (baseline instanceof PDF417Data) {
            PDF417Data item = (PDF417Data) baseline;
            offset = ((PDF417Data) (this)).pos.nY - item.pos.nY;
        } else {
            offset = super.getOffsetY(baseline);
        }
        return offset;
    }

    public String getDataString() throws Exception {

        // WorkData, when set, is returned as is; otherwise a fresh ImageCreator builds the string
        // from the item's settings.
        return WorkData != null ? WorkData : new ImageCreator(getFormInfo(), this).getDataString();

    }

    public BitmapImage getBitmapImage(int dpi) throws Exception {

        return new ImageCreator(getFormInfo(), this).getBitmapImage(dpi);

    }

}
