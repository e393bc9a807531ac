/*
 * Holds one MaxiCode item of a report form and renders it as a 1-bit BMP image. Layout and
 * text-format settings sit in a MaxiCodeBaseData object that copies share by reference, while
 * position, validity flags and preset content (WorkData) belong to each instance. Rendering goes
 * through the inner ImageCreator. The Barcode library encodes the content into a cell pattern. The
 * cells are then drawn as hexagons in a staggered grid of 30 cells across and 33 rows around three
 * concentric rings, with small sizes drawn enlarged and sampled back down. The result is rotated
 * in quarter turns, packed into bottom-up 1-bit rows and wrapped in a BMP header. Each
 * getBitmapImage call builds a fresh ImageCreator, and its size fields are overwritten stage by
 * stage, so its private steps must run in the order getBitmapImage calls them.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;

import jp.co.ainix.bspro.Barcode;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;

public class MaxiCodeData extends ItemData implements MaxiCodeDataAccess {
    static final public String cvsid = "$Revision: 5.2 $";

    /**
     * Unadjusted design position: getPosX and getPosY add the form's adjustment to it, while
     * getOffsetX and getOffsetY compare these raw values.
     */
    Point pos;
    /**
     * Shared design settings: copyMyself hands the same object to the copy, so changing a field
     * here changes it for every copy made that way. It stays null when the instance is built with
     * fMakeBaseData false until a caller assigns it, and every getter that reads Base throws
     * NullPointerException before then.
     */
    MaxiCodeBaseData Base;
    String[] Datas;     // 使用していない

    /**
     * Preset content: when it is non-null it is encoded instead of the string the ImageCreator
     * would build, and in isValid it counts as data to print.
     */
    String WorkData;
    //こっちは、Dataから予め作ったイメージの内容を格納する

    boolean fMakeBaseData;
    byte fCopyReason;
    /**
     * Any nonzero value counts as enabled in isValid.
     */
    byte fValid;  //フォームコピー時に元の有効・無効状態を渡す
    boolean fDebug;

    String name;

    int formCopyNo = -1;

    public MaxiCodeData(boolean fMakeBaseData) {
        this((FormInfo)null, fMakeBaseData);
    }

    public MaxiCodeData(FormInfo forminfo, boolean fMakeBaseData) {
        super(forminfo);
        this.fMakeBaseData = fMakeBaseData;
        pos = new Point();
        // Only the true path creates Base; with false the caller must supply one, as copyMyself
        // does.
        if (fMakeBaseData) {
            Base = new MaxiCodeBaseData();
        }
    }

    /**
     * Builds the copy with fMakeBaseData false so no unneeded Base is created, then shares this
     * Base and copies the per-instance fields. WorkData, name, fDebug and formCopyNo are not
     * copied, so the copy starts with WorkData null and formCopyNo at -1.
     */
    protected MaxiCodeData copyMyself() {
        MaxiCodeData MaxiCodeData = new MaxiCodeData(getFormInfo(), false);
        MaxiCodeData.Base = this.Base;  // BaseDataのコピーは浅い
        CopyWithoutBase(MaxiCodeData);
        return MaxiCodeData;
    }

    /**
     * Returns a MaxiCodeData that shares Base with this one, not a deep copy.
     */
    public Object clone() {
        return copyMyself();
    }

    //コピー
    //元のデータからコピー先にデータをコピーする。
    protected void CopyWithoutBase(MaxiCodeData MaxiCodeData) {
        // Writes into the target's own pos object field by field, so the two items keep separate
        // Point objects.
        MaxiCodeData.pos.nX = pos.nX;
        MaxiCodeData.pos.nY = pos.nY;
        MaxiCodeData.fCopyReason = fCopyReason;
        MaxiCodeData.fValid = fValid;
        MaxiCodeData.layerNumber = layerNumber;
        MaxiCodeData.original = original;
    }

    //座標
    public int getPosX() {
        // Adds the form-level adjustment from getAdjustX to the stored position; the one-argument
        // overload then rescales this sum from the item's resolution to nDestResolution.
        return pos.nX + getAdjustX();
    }
    public int getPosX(int nDestResolution) {
        return UnitConverter.convertDpi(getPosX(), getResolution(), nDestResolution);
    }
    public int getPosY() {
        return pos.nY + getAdjustY();
    }
    public int getPosY(int nDestResolution) {
        return UnitConverter.convertDpi(getPosY(), getResolution(), nDestResolution);
    }

    //プロパティ
    public int getWidth() {
        // Size in the item's own resolution; the overloads below rescale it with
        // UnitConverter.convertDpi, like the position getters do.
        return Base.nWidth;
    }
    public int getWidth(int nDestResolution) {
        return UnitConverter.convertDpi(getWidth(), getResolution(), nDestResolution);
    }
    public int getHeight() {
        return Base.nHeight;
    }
    public int getHeight(int nDestResolution) {
        return UnitConverter.convertDpi(getHeight(), getResolution(), nDestResolution);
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
        // Returns Base's array itself, so a caller that modifies it changes the shared settings.
        return Base.nFieldIndex;
    }
    public short getAppend() {
        // Narrowed to short for the Barcode append setting; getOriginalBitPattern only checks
        // whether it is zero.
        return (short)Base.nAppend;
    }

    public int getRotate() {
        return Base.nRotate;
    }
    /**
     * Margin that the private getBitmapImage subtracts from both the box width and the box height
     * before it picks the cell size.
     */
    public int getCellAdjust() {
        return Base.nCellAdjust;
    }
    public int getCellAdjust(int nDestResolution) {
        return UnitConverter.convertDpi(getCellAdjust(), getResolution(), nDestResolution);
    }

    //色
    public int getColorNo(int nObjMode) {
        // Ignores nObjMode and returns the index of the first palette entry whose red, green and
        // blue are all zero, or -1 when the palette is null or has no such entry. Example: the
        // palette {white, red, black, black} gives 2.
        int nColorNo = -1;

        FormInfo forminfo = getFormInfo();
        if (forminfo.PaletteRGBs != null) {
            for (int i = 0; i < forminfo.PaletteRGBs.length; ++i) {
                PaletteColorRGB pal = forminfo.PaletteRGBs[i];
                if (pal.nRed == 0 && pal.nGreen == 0 && pal.nBlue == 0) {  //黒
                    nColorNo = i;
                    break;
                }
            }
        }
        return nColorNo;
    }
    public PaletteColorRGBAccess getColor(int nObjMode) {
        PaletteColorRGB pal;

        int nColorNo = this.getColorNo(nObjMode);

        // PaletteRGBs is indexed only when a black entry was found.
        if (nColorNo == -1) {  //不明ならそのまま明示的に黒
            pal = this.getFormInfo().PaletteBlack;
        } else {    //色取得
            pal = this.getFormInfo().PaletteRGBs[nColorNo];
        }
        return pal;
    }

    //コンテンツ
    //MaxiCodeのデータを作りあげる。
    public String getDataString() throws Exception {
        String strData;

        // WorkData takes priority; a fresh ImageCreator is asked for the string only when WorkData
        // is null.
        if (WorkData != null) {
            strData = WorkData;
        } else {
            ImageCreator imgcrt = new ImageCreator(getFormInfo(), this);
            strData = imgcrt.getDataString();
        }
        return strData;
    }
    public BitmapImage getBitmapImage(int nDestResolution) throws Exception {
        // Each call builds a new ImageCreator, so no size state carries over from an earlier
        // rendering.
        ImageCreator imgcrt = new ImageCreator(getFormInfo(), this);
        return imgcrt.getBitmapImage(nDestResolution);
    }

    public int getCountryCodeField() {
        return Base.nCountryCodeField;
    }
    public int getPostalCodeField() {
        return Base.nPostalCodeField;
    }
    public int getServiceClassField() {
        return Base.nServiceClassField;
    }

    public String getCpy() {
        return Base.strCopyFlags;
    }

    public int getValid() {
        return fValid;
    }

    /**
     * True only when the item is enabled, the copy-flag character at position nCpyNo is not '0',
     * and there is something to print: referenced field data, preset WorkData, or Base.outputNull
     * set. Example: flags "101" with nCpyNo 1 give false whatever the data. nCpyNo must lie inside
     * the flag string, or charAt throws StringIndexOutOfBoundsException.
     */
    public boolean isValid(int nCpyNo) {        //フォーム複写に対応
        boolean ret = false;
        if(getValid()!=0){
            if(getCpy().charAt(nCpyNo)!='0'){
                if((existsReferenceFieldData()) || (WorkData != null ) || (Base.outputNull)){
                    ret = true;
                }
            }
        }
        return ret;
    }

    //参照フィールドはあるのかどうかチェックする
    public boolean existsReferenceFieldData(){
        boolean ret = false;

        FormInfo formInfo = getFormInfo();
        // Entries are 1-based field numbers. The last entry is left out of the scan below, so a
        // one-element array counts as having no reference field, and a null or empty array also
        // ends with false.
        int[] inds = getFieldIndex();
        int length = 0;
        if(inds!=null)
            length = inds.length-1;

        //1.まづ参照フィールドが1個もないケースを、ここで例外扱い(出力しない)
        if(length==0){
            return false;
        }

        //2.参照フィールドのインデックスに対応するBufに、どのレコードもデータがはりこんでいなければ出力しない
        for(int i=0;i < length ;i++){
            // The referenced field is used only for its name; every field with that name, ignoring
            // case, is then searched, because several fields can share a name. Example: inds {3,
            // 5, 7} checks the names of fields 3 and 5 only.
            int index = inds[i] -1 ;
            String targetId = formInfo.Fields[index].Base.strFieldName;
            //(1)フィールドデータの中から、同じIDのもを選択
            for(int k=0;k<formInfo.nFieldCnt;k++){
                FieldData field = formInfo.Fields[k];
                // With onlyInRecord set, fields from other records are skipped, so only data in
                // this item's own record makes it printable.
                if(Base.onlyInRecord){
                    if (this.getRecordNumber() != field.getRecordNumber()) continue;
                }
                if(field.Base.strFieldName.equalsIgnoreCase(targetId)){
                    //(2)Bufにどのレコードもデータがはりこんでないケースをこの中で実施。
                    int cnt = field.nRpCnt +1;
                    for(int l=0;l<cnt;l++){
                        if(field.Buff[l].strImage!=null){
                            if(field.Buff[l].strImage.length()> 0){
                                ret = true;
                                break;
                            }
                        }
                    }
                    if(ret) break;
                }
            }
            if(ret) break;
        }

        return ret;
    }

    //指定した図形との位置の差を返す
    public int getOffsetX(ItemData tar){
        // When both items are MaxiCodes, the raw pos values are compared, so the form adjustment
        // cancels out; other targets follow ItemData's own rule.
        int nOffsetX = 0;
        if(tar instanceof MaxiCodeData){
            MaxiCodeData tarMaxiCode = (MaxiCodeData)tar;
            nOffsetX = this.pos.nX - tarMaxiCode.pos.nX;
        }else{
            nOffsetX = super.getOffsetX(tar);
        }
        return nOffsetX;
    }
    public int getOffsetY(ItemData tar){
        int nOffsetY = 0;
        if(tar instanceof MaxiCodeData){
            MaxiCodeData tarMaxiCode = (MaxiCodeData)tar;
            nOffsetY = this.pos.nY - tarMaxiCode.pos.nY;
        }else{
            nOffsetY = super.getOffsetY(tar);
        }
        return nOffsetY;
    }


    //MaxiCodeの生成。コンテンツのセットから、MaxiCodeイメージの作成まで行う
    public class ImageCreator extends Dim2BarcodeImageCreator {
        /**
         * Cell height is taken as cell width times sin 60°, about 0.866.
         */
        private final double TRIANGLE_FACTOR = Math.sin( Math.PI / 180 * 60 );

        /**
         * Cells in an unshifted row of the grid drawn by getRealBitPattern; shifted rows hold one
         * cell fewer.
         */
        private int numCell = 30;      // セルの横の数(固定)
        /**
         * Cell rows in the grid; realHeight is cellPitchH times this number.
         */
        private int numCell2 = 33;         // セルの縦の数（固定）

        //セル一つのピクセルサイズ。幅は偶数に揃える
        private int cellPitchW;
        /**
         * Set by the private getBitmapImage and replaced after downsampling in the public one.
         * getMaskBits, getCircleBits and getRealBitPattern read the current values, so they must
         * run after the pitch has been chosen.
         */
        private int cellPitchH;

        //コード全体のピクセルサイズ
        int realWidth;
        /**
         * Pixel size of the current bitmap stage. It is updated after downsampling and swapped
         * after a quarter-turn rotation, and getRealBits and generateBitmapImage read it for the
         * final image.
         */
        int realHeight;

        public ImageCreator(FormInfo forminfo, MaxiCodeData opt) {
            super(forminfo, opt);
        }

        /**
         * Translates Base's numeric codes into the strings the inherited option object uses to
         * split and frame the content. For the delimiter and the enclosing character, 0 gives
         * none, 1 and 2 give fixed characters, and any other value gives the character with that
         * code; for the delimiter, Base.strDelimiter wins when it is set. For the line and data
         * terminators, 1 gives CR, 2 LF and 3 CRLF, while 0 or any unknown code gives none,
         * because default falls through to case 0.
         */
        protected void option_store() {
            option.format = getKind();

            switch (getDelimiter()) {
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
                if(Base.strDelimiter != null)
                    option.delimiter = Base.strDelimiter;
                else
                    option.delimiter = new String( new char[] { (char)getDelimiter() });
            }

            // Only code 1 turns the header row on.
            option.header = getColumnHeader() == 1;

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
                option.kakomimozi = new String( new char[] { (char)getEncloseChar() });
            }

            switch (getLineDelimLine()) {
            default:
            case 0:
                option.endOfLine = "";
                break;
            case 1:
                option.endOfLine = "\r";
                break;
            case 2:
                option.endOfLine = "\n";
                break;
            case 3:
                option.endOfLine = "\r\n";
                break;
            }

            switch (getLineDelimEnd()) {
            default:
            case 0:
                option.endOfData = "";
                break;
            case 1:
                option.endOfData = "\r";
                break;
            case 2:
                option.endOfData = "\n";
                break;
            case 3:
                option.endOfData = "\r\n";
                break;
            }
        }

        // フィールド番号は1始まりなので、内部で -1 することに注意
        private String getFieldValueString(int nFieldNo) {
            int i, j, cnt;
            String strValue = "";
            // Decrements the 1-based number in place; 0 or a negative number returns an empty
            // string.
            if (--nFieldNo >= 0) {
                FormInfo formInfo = MaxiCodeData.this.getFormInfo();
                FieldData field = formInfo.Fields[nFieldNo];
                cnt = field.nRpCnt + 1;
                // Joins every non-empty repeat buffer in order and skips null or empty ones; for
                // example, the buffers "12", "" and "34" give "1234".
                for (i = 0; i < cnt; i++) {
                    if (field.Buff[i].strImage != null && field.Buff[i].strImage.length() > 0) {
                        strValue = strValue + field.Buff[i].strImage;
                    }
                }
            }
            return strValue;
        }

        private void setMaxiCodeSpecificData(Barcode barcode) throws Exception {
            int nmCountryCode = getCountryCodeField();
            int nmPostalCode = getPostalCodeField();
            int nmServiceClass = getServiceClassField();
            String strValue;
            // Any configured country, postal or service-class field switches to symbol type 2.
            // Otherwise the error level picks type 0 for level 0 and type 1 for any other level.
            if (nmCountryCode > 0 || nmPostalCode > 0 || nmServiceClass > 0) {
                barcode.setSymbolType( (short)2 );
                if (nmCountryCode > 0) {
                    strValue = getFieldValueString( nmCountryCode );
                    if (strValue.length() > 0) {
                        // A value the encoder rejects is dropped without notice, and encoding goes
                        // on without it.
                        try { barcode.setMaxiCodeCountryCode(strValue); } catch (Exception _ex) { }
                    }
                }
                if (nmPostalCode > 0) {
                    strValue = getFieldValueString( nmPostalCode );
                    if (strValue.length() > 0) {
                        try { barcode.setMaxiCodePostalCode(strValue); } catch (Exception _ex) { }
                    }
                }
                if (nmServiceClass > 0) {
                    strValue = getFieldValueString( nmServiceClass );
                    if (strValue.length() > 0) {
                        try { barcode.setMaxiCodeServiceClass(strValue); } catch (Exception _ex) { }
                    }
                }
            } else {
                barcode.setSymbolType( getErrLevel() == 0 ? (short)0 : (short)1 );
            }
        }

        //最終的なマキシコードイメージをBitmapImage型で返す
        public BitmapImage getBitmapImage(int nDestResolution) throws Exception {
            BitmapImage dstimg;

            // Rotate codes 0 to 3 become 0, 90, 180 and 270 degrees.
            int angle = getRotate() * 90;        //数値化

            //Barcodeを使って、マキシコードのビット列データを取得
            byte[] MaxiCodeArray = getOriginalBitPattern();

            // Box size and margin are first converted to the output resolution, so every pixel
            // size below is in output dots.
            int nDestWidth = MaxiCodeData.this.getWidth(nDestResolution);
            int nDestHeight = MaxiCodeData.this.getHeight(nDestResolution);

            //セル補正用のマージンを取得
            int nDestCellAdjust = MaxiCodeData.this.getCellAdjust(nDestResolution);

            // セルの横のドット数
            int nCellSize = ( nDestWidth - nDestCellAdjust ) / numCell;

            byte[] bmpdata;
            // Example: a width of 300 dots with no adjustment gives 300/30 = 10 dots per cell,
            // which is below 16, so the code is drawn at 4 times the size and sampled back; cells
            // of 4 dots or fewer are drawn at 16 times.
            if (nCellSize >= 16) {
                bmpdata = getBitmapImage( nDestWidth, nDestHeight, nDestCellAdjust, nDestResolution, MaxiCodeArray );
            } else {
                // セルが小さい場合は拡大して描画した後、間引いて元の大きさに戻す
                int nFactor = nCellSize > 4 ? 4 : 16;
                byte[] bmpdata1 = getBitmapImage( nDestWidth * nFactor, nDestHeight * nFactor, nDestCellAdjust * nFactor, nDestResolution, MaxiCodeArray );

                // The target size is the enlarged drawing's size divided by the factor. Continuing
                // the example, width 1200 gives cellPitchW 40 and cellPitchH 35, so the result is
                // 35*33/4 = 288 rows by 40*30/4 = 300 columns.
                int nLoopHeight = cellPitchH * numCell2 / nFactor;
                int nLoopWidth = cellPitchW * numCell / nFactor;
                int nLoopCellH = cellPitchH / nFactor;
                int nLoopCellW = cellPitchW / nFactor;
                bmpdata = new byte[nLoopHeight * nLoopWidth];
                for (int y = 0; y < nLoopHeight; ++y) {
                    for (int x = 0; x < nLoopWidth; ++x) {
                        //単純に間引きしてるのみ。
                        int nPositionX, nPositionY;
                        // Nearest-pixel sampling maps the first and last target pixels onto the
                        // first and last source pixels; for example, target row 287 of 288 reads
                        // source row 1154.
                        nPositionY = (int)((double)(realHeight-1) * y / (nLoopHeight-1));
                        nPositionX = (int)((double)(realWidth-1) * x / (nLoopWidth-1));
                        bmpdata[ y * nLoopWidth + x ] =  bmpdata1[ nPositionY * realWidth + nPositionX ];
                    }
                }

                //等倍にした後の情報を保持
                realHeight = nLoopHeight;
                realWidth = nLoopWidth;
                cellPitchH = nLoopHeight / numCell2;
                cellPitchW = nLoopWidth / numCell;
            }

            //回転実施
            byte[] bmpdata3 = getRotatedBitPattern(bmpdata, realWidth, realHeight, angle);

            //回転後の幅と高さを登録
            if (angle == 90 || angle == 270) {
                int nSwap = realWidth;
                realWidth = realHeight;
                realHeight = nSwap;
            }

            //マキシコードイメージをBitmapImage(DIB)に整形して出力
            byte[] bmpdata1 = generateBitmapImage(getRealBits(bmpdata3));
            dstimg = new BitmapImage(bmpdata1);

            return dstimg;
        }

        //セルのピクセルサイズを決定し、1ピクセル1バイトのビット列を作成する
        private byte[] getBitmapImage(int nDestWidth, int nDestHeight, int nDestCellAdjust, int nDestResolution, byte[] bmpdata) throws Exception {
            boolean fAlt = false;

            // Picks the widest even cell width that fits the box minus the cell adjustment. It
            // then shrinks that width by 2 until 33 rows of height round(width*0.866) fit
            // vertically. Example: for a 1200 by 1100 box, width 40 gives height 35 and 1155 rows,
            // which is too tall. Width 38 gives height 33 and 1089 rows, which fit, so realWidth
            // becomes 1140.
            cellPitchW = (nDestWidth - nDestCellAdjust) / numCell;
            if ((cellPitchW % 2) != 0) {
                cellPitchW = cellPitchW -1;
            }

            do {
                cellPitchH = (int)(cellPitchW * TRIANGLE_FACTOR + 0.5);
                // Shrinking down to a zero pitch ends the loop with an exception; this happens
                // when the box is too small for any cell.
                if ( cellPitchW == 0 || cellPitchH == 0 ) {
                    throw new Exception("QRCode data create error (-27)");
                }
                realHeight = cellPitchH * numCell2;
                if (realHeight > nDestHeight - nDestCellAdjust) {
                    cellPitchW -= 2;
                } else {
                    fAlt = true;
                }
            } while (!fAlt);

            realWidth = cellPitchW * numCell;
            return getRealBitPattern(bmpdata, nDestResolution);
        }

        private byte[] getOriginalBitPattern() throws Exception {

            short nAppend = getAppend();
            int nErrLevel = getErrLevel();

            //MAXICODE
            Barcode barcode = new Barcode();

            // A property value of "1.3" selects a different license key for the encoder; any other
            // value, or no property, uses the default key.
            if( MaxiCodeData.this.getMainProperties().getProperty("Barcode.QRCode.BSProVersion", "").equals("1.3") ){

                barcode.setLicKey( new String( "BSPRO_LICENSE_KEY_V13" ) );
            }else{

                barcode.setLicKey( new String( "BSPRO_LICENSE_KEY" ) );
            }

            barcode.setSymbology( 131072 );

            //continuousのみ
            barcode.setAppend( (short)(nAppend == 0 ? 0 : 2 ) );

            //MAXICODEの場合は固有の変数をセット
            setMaxiCodeSpecificData(barcode);

            // Room for a 177 by 177 cell pattern; getRealBitPattern reads only the first 17*30 +
            // 16*29 = 974 entries of it.
            byte[] bmpdata = new byte[177 * 177];

            // Uses WorkData directly when it is set; otherwise the content comes from the
            // inherited getDataString.
            String content = (WorkData != null) ? WorkData : getDataString();

            //DataMode（バイナリ化）フラグが在れば、バイナリに対応
            if( MaxiCodeData.this.getMainProperties().getProperty("Barcode.QRCode.DataMode",(int)0) == 1 ){
                barcode.setValue( content.getBytes(MaxiCodeData.this.getFormInfo().strEncoding) );
            }else{
                barcode.setText( content );
            }

            // When the Synchronize property is true, encoding runs while holding the shared
            // Def.BSPRO_LOCK, so concurrent renderings take turns in the encoder.
            if(MaxiCodeData.this.getMainProperties().getProperty("Barcode.QRCode.Synchronize",false)){

                synchronized(Def.BSPRO_LOCK){
                    barcode.encode(true);
                }
            }else{
                barcode.encode(true);
            }

            String bits = barcode.getPattern();

            int nPixelNo = 0;
            // Turns the pattern text into one byte per cell, row after row: newlines are skipped,
            // '1' becomes 1 and any other character becomes 0. For example, "10\n01" fills 1, 0,
            // 0, 1. The pattern must hold at most 177*177 cells to fit the buffer.
            for (int i = 0; i < bits.length(); ++i) {
                switch (bits.charAt(i)) {
                case '\n':  // 改行
                    break;
                case '1':
                    bmpdata[nPixelNo++] = 1;
                    break;
                default:
                    bmpdata[nPixelNo++] = 0;
                    break;
                }
            }

            return bmpdata;
        }

        private byte[] getRotatedBitPattern(byte[] dataArray, int dstWidth, int dstHeight, int nAngle) throws Exception {

            int bufsize;

            // Only a negative width is rejected here.
            if(dstWidth < 0){
                throw new Exception("QRCode pattern create error (" + dstWidth + ")");
            }

            // For angle 0 the input array itself is returned, without a copy.
            byte[] bmpdata = dataArray;

            //回転後の横幅
            if(nAngle == 0 || nAngle==180){
                bufsize = dstWidth;
            }else{
                bufsize = dstHeight;
            }

            if (nAngle != 0) {
                bmpdata = new byte[dstWidth * dstHeight];
                for(int i = 0; i < dstHeight ; i++){
                    for(int j = 0; j < dstWidth ; j++){
                        int x, y;
                        switch(nAngle){
                        // For 90 degrees, the source pixel at column j, row i lands at column i,
                        // row W-1-j; in a 3-wide, 2-high image the top-left pixel moves to column
                        // 0, row 2.
                        case 90:
                            x = i;
                            y = -j + (dstWidth - 1);
                            break;
                        case 180:
                            x = -j + (dstWidth - 1);
                            y = -i + (dstHeight - 1);
                            break;
                        case 270:
                            x = -i + (dstHeight - 1);
                            y = j;
                            break;
                        default:
                            x = j;
                            y = i;
                            break;
                        }
                        bmpdata[y * bufsize + x] = dataArray[i * dstWidth + j];
                    }
                }
            }
            return bmpdata;
        }

        //中央の同心円（3本）のビットマップを作成する
        private int[][] getCircleBits(int nfz, int nResolution) {
            // Draws three rings, each cellPitchW*5/6 - 1 pixels thick, centred in a grid nfz cells
            // wide and nfz cells high. Example: for cellPitchW 40 and cellPitchH 35, the inner
            // radii are 17, 80 and 143 pixels and each ring is 32 pixels thick, in a 440 by 385
            // grid.
            int cx,cy;
            double dx,dy;

            //height,width
            int[][] circle_bitmap = new int[ cellPitchH * nfz ][cellPitchW * nfz];

            for(cy=0; cy<cellPitchH * nfz ;cy++){
                for(cx=0; cx<cellPitchW * nfz;cx++) {
                    circle_bitmap[cy][cx]=0;
                }
            }

            //各円の内側の半径
            int csize_base[] = {cellPitchW * 5/12 + 1, cellPitchW * 5/12 * 5, cellPitchW * 5/12 * 9 - 1 };

            for(int nc=0;nc<3;nc++){
                // The angle step shrinks for outer rings and for higher resolutions, so that
                // larger circles get more points: at 400 dpi the step is 0.075 for the inner ring
                // and 0.015 for the outer one.
                double dStep = 30.0 / ( (double)nResolution * (nc * 2 + 1));
                for (int s=0 ;s<cellPitchW*5/6 - 1;s++ ) {

                    for (double t=0.0; t<360.0; t+=dStep ) {

                        dx = (csize_base[nc]+s)*Math.cos(t)+0.5;
                        dy = (csize_base[nc]+s)*Math.sin(t)+0.5;
                        circle_bitmap[cellPitchH*nfz/2 + (int)(dy)][cellPitchW*nfz/2 + (int)(dx)]=1;
                    }
                }
            }
            return circle_bitmap;
        }



        //セル1個分の六角形の形状を表すビットマップ
        private int[][] getMaskBits(int nResolution) {

            // Builds one cell's hexagon. Rows in the top and bottom quarters widen by two pixels
            // per row from the centre, the middle rows span the full width, and rows are filled in
            // mirrored pairs working inward from both edges. Columns 0 and nWidth-1 are then
            // cleared to leave a gap between neighbouring cells.
            int i, j, k, nHeight, nWidth;
            int dmask1stPtHi = 0, dmask1stPtLo = 0;

            nHeight = cellPitchH;
            nWidth  = cellPitchW;

            int[][] QZone_maskbit = new int[nHeight][nWidth];

            for(j=0; j<nHeight; j++)
            {
                for(i=0; i<nWidth; i++)
                {
                    QZone_maskbit[j][i]=0;//byte
                }
            }

            if (nHeight>nWidth) {
                // k widens the tips by half the difference between width and height; for width 40
                // and height 35, k is 2.
                k = (nHeight-nWidth)/2;
            } else {
                k = (nWidth-nHeight)/2;
            }
            for (i=0; i<(nHeight+1)/2; i++){

                if (i<nHeight/4){
                    //上下の斜辺部分
                    for (j=0; j<nWidth-1; j++){
                        // For width 40, height 35 and k = 2: row 0 covers columns 16 to 20, row 7
                        // covers columns 2 to 34, and rows 8 to 17 cover columns 0 to 38 before
                        // the edge columns are cleared.
                        if (j >= ((nWidth-1)/2) - (1+(i*2)) - k && j < ((nWidth-1)/2) + (1+(i*2)) + 1){
                            QZone_maskbit[i][j]=1;//byte
                            QZone_maskbit[nHeight-i-1][j]=1;//byte
                        }
                    }
                }else{
                    for (j=0; j<nWidth-1; j++){
                        QZone_maskbit[i][j]=1;//byte
                        QZone_maskbit[nHeight-i-1][j]=1;//byte
                    }
                }
            }

            int dcnt2 = nResolution / 400 + 1;

            //左右端の列はセル間の隙間として空ける
            int[] edges = {0, nWidth-1};
            for(int e=0; e<edges.length; e++){
                for(j=0; j<nHeight; j++){
                    QZone_maskbit[j][edges[e]] = 0;//byte
                }
            }
            return QZone_maskbit;
        }

        private byte[] getRealBitPattern(byte[] dataArray,int nResolution) {

            byte[] bmpdata;
            int   dchk2byte = 0;            //奇数行のセルの横ずれ
            int   dmask_scan_lo = 0;        //行の先頭セルの番号
            int   nCellNo = 0;              //行内のセルの番号
            int   dstep = 0;
            int   dcircle_size;
            int[][] circle_ptn;

            int[][] maskptn;
            int di,dj;


            //1.円描画のためのビットマップ(倍率)
            dcircle_size = 11;

            //A.円部分計算
            circle_ptn = getCircleBits(dcircle_size,nResolution);

            //B.セルの形状のビットマップを得る
            maskptn = getMaskBits(nResolution);

            //ビットマップ割り付けと幅の確保(1pix1byte)
            bmpdata = new byte[realWidth * realHeight];



            //A方眼部分
            di=0; dj=0;
            // Works through the output row by row, writing the circle band first and then the
            // cells. Neither step clears a pixel, so both ring pixels and dark cell pixels stay
            // black.
            for(int dii = 0 ; dii < realHeight; dii++){

                //B円部分
                if(dii>realHeight/2 - cellPitchH*dcircle_size/2 && dii<realHeight/2 + cellPitchH*dcircle_size/2){
                    for(int djj = 0; djj < cellPitchW * dcircle_size ; djj++){
                        if(circle_ptn[di][djj] == 1){
                            bmpdata[realWidth * dii + realWidth/2 - cellPitchW * dcircle_size/2 - cellPitchW * dcircle_size/2/10 + djj] = 1;
                        }
                    }
                    di++;
                }

                //Cセル部分
                int nMaskCol = 0;
                // Shifted rows start and end half a cell in, so they hold 29 cells instead of 30.
                // A cell pixel is set only when the cell's bit is nonzero and the mask pixel lies
                // inside the hexagon.
                for(int djj = dchk2byte ; djj < realWidth - dchk2byte ; djj++){
                    if (dataArray[nCellNo + dmask_scan_lo] != 0 && maskptn[dj][nMaskCol] != 0) {
                        bmpdata[realWidth * dii + djj] = 1;
                    }
                    nMaskCol++;
                    if(nMaskCol>=cellPitchW){
                        nMaskCol=0;
                        nCellNo++;
                    }
                }

                // After cellPitchH pixel rows, the next cell row begins: the index of its first
                // cell advances by the 30 or 29 cells just drawn, and the shift toggles. With
                // cellPitchW 40, every second cell row is offset by 20 pixels.
                dj++;
                if(dj>=cellPitchH){
                    dj=0;
                    int dqzi = 0;
                    if(dchk2byte!=0){
                        dchk2byte = 0;
                        dmask_scan_lo += numCell - 1;
                    }else{
                        if(cellPitchW%2!=0){
                            dchk2byte = (cellPitchW/2 + 1);
                        }else{
                            dchk2byte = cellPitchW/2;
                        }
                        dmask_scan_lo += numCell;
                    }
                }
                // Restarts at the row's first cell for every pixel row, because each cell spans
                // cellPitchH pixel rows.
                nCellNo = 0;
            }

            return bmpdata;

        }

        private byte[] getRealBits(byte[] bitmapDataPat) {
            int nOffsetWidth, i, j;
            byte[] bgr;

            //1行のバイト数（4の倍数）
            nOffsetWidth = (realWidth +7 & 0xfff8) /8 + 3 & 0xfffc;

            byte[] tmp_cell_bm = new byte[nOffsetWidth];
            byte[] tmp_cell_bmdat = new byte[nOffsetWidth * realHeight];

            for(i=0; i<realHeight; i++){
                for(j=0;j<tmp_cell_bm.length;j++){
                    tmp_cell_bm[j] = 0;
                }
                for(int m=0,n=0; m<realWidth; m++){
                    if( bitmapDataPat[(i*realWidth)+m] != 0 ){
                        // Pixel m goes to bit 7 - m%8 of byte m/8, most significant bit first; a
                        // set bit selects palette entry 1, which is black.
                        tmp_cell_bm[m/8] |= 1 << (7 -n);
                    }else{
                        tmp_cell_bm[m/8] |= 0 << (7 -n);
                    }
                    n++;
                    if(n==8)
                        n=0;
                }
                //DIBは下の行から格納する
                j = tmp_cell_bm.length*(realHeight-1-i);
                for(int k=0;k<tmp_cell_bm.length;k++){
                    tmp_cell_bmdat[j+k] = tmp_cell_bm[k];
                }
            }

            bgr = tmp_cell_bmdat;
            return bgr;
        }

        // 1bitのDIB形式（BMPファイル）のバイト列を返す
        private byte[] generateBitmapImage(byte[] bmpdata) throws Exception {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            LittleEndianDataOutputStream dataOutput = new LittleEndianDataOutputStream(byteArrayOutputStream);
            int nHeaderSize;    // ヘッダーのサイズ

            try {
                // ヘッダーの出力
                nHeaderSize = 14 + 40 + ( 2 * 4 );

                dataOutput.write( new byte[] { 'B', 'M' } );
                dataOutput.writeInt(nHeaderSize + bmpdata.length);  // ファイルのサイズ
                dataOutput.writeShort((short) 0);                   // 予約
                dataOutput.writeShort((short) 0);                   // 予約
                dataOutput.writeInt(nHeaderSize);                   // イメージデータまでのオフセット

                // ヘッダ情報の出力
                dataOutput.writeInt(40);            // ヘッダ情報のサイズ
                dataOutput.writeInt( realWidth );       // 画像の横幅
                dataOutput.writeInt( realHeight );      // 画像の縦幅
                dataOutput.writeShort((short) 1); // プレーン数
                dataOutput.writeShort((short) 1); // 1画素のbit数
                dataOutput.writeInt(0);             // 圧縮形式
                dataOutput.writeInt(0);             // 圧縮イメージのサイズ
                dataOutput.writeInt(0);             // 水平解像度
                dataOutput.writeInt(0);             // 垂直解像度
                dataOutput.writeInt(2);             // 使用色数
                dataOutput.writeInt(0);             // 重要色数
                // Palette entry 0 is white and entry 1 is black, which matches the 1 bits that
                // getRealBits sets for dark pixels.
                dataOutput.write( new byte[] { (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff } );  // 白
                dataOutput.write( new byte[] { 0, 0, 0, 0 } );      // 黒

                // 値を出力
                dataOutput.write(bmpdata);
            } finally {
                // Closing in finally releases the writer even when a write fails; the bytes are
                // read from the underlying buffer afterwards.
                dataOutput.close();
            }

            return byteArrayOutputStream.toByteArray();
        }

    }  //end of inner class
}  // end of class
