/*
 * Holds one MaxiCode item placed on a report form and turns it into a monochrome BMP image.
 * Layout, symbol options and carrier-message field numbers live in a MaxiCodeBaseData that copies
 * share. Per-item state (position, validity, work data, copy index) is copied one by one. The
 * inner ImageCreator reads those settings, encodes the data with the bspro Barcode encoder, and
 * draws the hexagonal cell grid and central bullseye into a pixel array. It then rotates the array
 * and writes it out as a 1-bit bitmap. The creator is cached between getBitmapImage calls so
 * linked symbols come out one block at a time until isCompleted reports that every block was
 * drawn.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;

import jp.co.ainix.bspro.Barcode;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;
import jp.co.cybelio.util.ClusteredString;

/**
 * MaxiCodeデータを保持するクラスです。
 */
public class MaxiCodeData extends ItemData implements MaxiCodeDataAccess {

    public static final String cvsid = "$Revision: 8.9 $";

    /**
     * Unadjusted position; getPosX and getPosY add the form adjustment on top, while getOffsetX
     * and getOffsetY compare these raw values.
     */
    Point pos;                  // 座標
    /**
     * Shared settings; copyMyself passes the same reference to each copy, so a change made through
     * one copy is seen by all of them. Null when constructed with p_bBase false until a copy
     * assigns it, and every Base getter dereferences it.
     */
    MaxiCodeBaseData Base;      // MaxiCode基本データ

    /**
     * Copied by BasicPropQRCode.copyArrayDatas when the item is copied.
     */
    String[] Datas;
    /**
     * When non-null this text is encoded instead of the data built from fields, and it alone makes
     * isValid true.
     */
    String   WorkData;
    boolean  fMakeBaseData;     // 基本データ作成フラグ
    byte     fCopyReason;
    byte     fValid;
    boolean  fDebug;
    String name;
    // 現在処理しているフォームの帳票部数(0-)
    int formCopyNo = -1;
    
    /**
     * Cleared by setProcessed(false), which also drops the cached creator.
     */
    private boolean processed;
    /**
     * Cached so successive getBitmapImage calls continue through the blocks of one encoded symbol
     * instead of re-encoding.
     */
    private ImageCreator creator;
    
    /**
     * Carried over by CopyWithoutBase; formCopyNo, by contrast, is what getNext compares.
     */
    public int nFormCopyIdx = -1;

    /** 
     * コンストラクタです。
     * @param p_bBase　基本データを保持するか。
     */
    public MaxiCodeData(boolean p_bBase) {
        this(null, p_bBase);
    }

    /**
     * Base is created only when p_bBase is true; copies are built with false and receive the
     * original's Base afterwards.
     */
    public MaxiCodeData(FormInfo p_Parent, boolean p_bBase) {

        super(p_Parent);

        fMakeBaseData = p_bBase;
        pos = new Point();

        if( fMakeBaseData )
            Base = new MaxiCodeBaseData();

    }
    
    /**
     * Builds a copy that shares this item's Base and takes the per-item fields from
     * CopyWithoutBase. The creator and processed flag are not copied, so the copy starts its own
     * encoding.
     */
    protected MaxiCodeData copyMyself() {
    
        MaxiCodeData o = new MaxiCodeData(getFormInfo(), false);
        
        o.Base = this.Base;
        CopyWithoutBase(o);
        
        return o;
    }
    
    public Object clone() {
    
        return copyMyself();
    
    }
    
    /**
     * Despite the parameter name, values flow from this object into p_Src, which is the copy being
     * filled.
     */
    protected void CopyWithoutBase(MaxiCodeData p_Src) {

        p_Src.pos.nX = this.pos.nX;
        p_Src.pos.nY = this.pos.nY;
        p_Src.fCopyReason = this.fCopyReason;
        p_Src.fValid = this.fValid;
        p_Src.layerNumber = this.layerNumber;
        p_Src.original = this.original;
        
        p_Src.Datas = BasicPropQRCode.copyArrayDatas(this.Datas);
        
        p_Src.WorkData = this.WorkData;

        p_Src.nFormCopyIdx = this.nFormCopyIdx;
    }

    /** 
     * MaxiCodeのX座標を返します。
     * @return MaxiCodeのX座標
     */
    public int getPosX() {
        // Adds the form-level X adjustment to the stored position; the overload below rescales the
        // adjusted value from getResolution() to the requested resolution through
        // UnitConverter.convertDpi.
        return pos.nX + getAdjustX();
    }

    /** 
     * MaxiCodeのX座標（インチ単位/解像度 p_nResolution値換算）を返します。
     * @param p_nResolution  解像度値
     * @return MaxiCodeのX座標
     */
    public int getPosX(int p_nResolution){
        return UnitConverter.convertDpi(getPosX(), getResolution(), p_nResolution);
    }

    /** 
     * MaxiCodeのY座標を返します。
     * @return MaxiCodeのY座標
     */
    public int getPosY() {
        return pos.nY + getAdjustY();
    }

    /** 
     * MaxiCodeのY座標を（インチ単位/解像度 p_nResolution値換算）返します。
     * @param p_nResolution  解像度値
     * @return MaxiCodeのY座標
     */
    public int getPosY(int p_nResolution){
        return UnitConverter.convertDpi(getPosY(), getResolution(), p_nResolution);
    }

    /** 
     * MaxiCodeの幅を返します。
     * @return MaxiCodeの幅
     */
    public int getWidth() {
        // Width and height are the area the symbol must fit in; ImageCreator shrinks the cell
        // pitch until 33 rows of cells fit inside the height.
        return Base.nWidth;
    }

    /** 
     * MaxiCodeの幅を（インチ単位/解像度 p_nResolution値換算）返します。
     * @param p_nResolution  解像度値
     * @return MaxiCodeの幅
     */
    public int getWidth(int p_nResolution){
        return UnitConverter.convertDpi(getWidth(), getResolution(), p_nResolution);
    }

    /** 
     * MaxiCodeの高さを返します。
     * @return MaxiCodeの高さ
     */
    public int getHeight() {
        return Base.nHeight;
    }

    /** 
     * MaxiCodeの高さを（インチ単位/解像度 p_nResolution値換算）返します。
     * @param p_nResolution  解像度値
     * @return MaxiCodeの高さ
     */
    public int getHeight(int p_nResolution){
        return UnitConverter.convertDpi(getHeight(), getResolution(), p_nResolution);
    }

    /** 
     * MaxiCodeの修復率を返します。
     * @return MaxiCodeの修復率
     */
    public int getErrLevel() {
        return Base.nErrLevel;
    }

    /** 
     * MaxiCodeの出力設定を返します。
     * @return MaxiCodeの出力設定
     */
    public int getColumnHeader() {
        return Base.nColumnHeader;
    }

    /** 
     * MaxiCodeの出力設定を返します。
     * @return MaxiCodeの出力設定
     */
    public int getKind() {
        return Base.nKind;
    }

    /** 
     * MaxiCodeの出力設定を返します。
     * @return MaxiCodeの出力設定
     */
    public int getDelimiter() {
        return Base.nDelimiter;
    }

    /** 
     * MaxiCodeの出力設定を返します。
     * @return MaxiCodeの出力設定
     */
    public int getEncloseChar() {
        return Base.nEncloseChar;
    }

    /** 
     * MaxiCodeの出力設定を返します。
     * @return MaxiCodeの出力設定
     */
    public int getLineDelimLine() {
        return Base.nLineDelimLine;
    }

    /** 
     * MaxiCodeの出力設定を返します。
     * @return MaxiCodeの出力設定
     */
    public int getLineDelimEnd() {
        return Base.nLineDelimEnd;
    }

    /** 
     * MaxiCodeのフィールドindexを返します。
     * @return MaxiCodeのフィールドindex
     */
    public int[] getFieldIndex() {
        return Base.nFieldIndex;
    }

    /** 
     * MaxiCodeのデータ追加設定を返します。
     * @return MaxiCodeのデータ追加設定
     */
    public short getAppend() {
        // Narrows the stored append setting to short; the encoder's append mode is set separately
        // in getOriginalBitPattern from the link name.
        return (short)Base.nAppend;
    }

    /** 
     * MaxiCodeの回転角度を返します。
     * @return MaxiCodeの回転角度
     */
    public int getRotate() {
        return Base.nRotate;
    }

    /** 
     * MaxiCodeのセル毎の横ずれ調整を返します。
     * @return MaxiCodeのセル毎の横ずれ調整
     */
    public int getCellAdjust() {
        return Base.nCellAdjust;
    }

    /** 
     * MaxiCodeのセル毎の横ずれ調整を（インチ単位/解像度 p_nResolution値換算）返します。
     * @param p_nResolution  解像度値
     * @return MaxiCodeのセル毎の横ずれ調整
     */
    public int getCellAdjust(int p_nResolution){
        return UnitConverter.convertDpi(getCellAdjust(), getResolution(), p_nResolution);
    }

    /** 
     * 黒が設定されているPaletteNo.を返します。
     * @param p_nPattern パターン
     * @return PaletteNo.（見つからない場合は-1）
     */
    public int getColorNo(int p_nPattern) {
        
        // Scans the palette in order and returns the index of the first entry with red, green and
        // blue all zero. The result is -1 when the palette is null or holds no such entry.
        int nRetNo = -1;
        FormInfo Info = getFormInfo();
        if(Info.PaletteRGBs == null)
            return nRetNo;
        for( int i=0 ; i< Info.PaletteRGBs.length ; i++) {
            PaletteColorRGB PallRGB = Info.PaletteRGBs[i];
            if(!(PallRGB.nRed == 0 && PallRGB.nGreen == 0 && PallRGB.nBlue == 0)){
                continue;
            }
            return i;
        }
        return nRetNo;
    }
    
    /** 
     * MaxiCodeの色情報を返します。
     * @param p_nPattern パターン
     * @return MaxiCodeの色情報
     */
    public PaletteColorRGBAccess getColor(int p_nPattern){
        int nColorNo = getColorNo(p_nPattern);
        PaletteColorRGB RetVal;
        // With no black palette entry the form's PaletteBlack is returned instead, so the result
        // is non-null whenever the form supplies PaletteBlack.
        if(nColorNo == -1)
            RetVal = getFormInfo().PaletteBlack;
        else
            RetVal = getFormInfo().PaletteRGBs[nColorNo];
        return RetVal;
    }
    
    /** 
     * MaxiCodeで格納されているデータ文字列を返します。
     * @return MaxiCodeのデータ文字列
     */
    public String getDataString() throws Exception {
        
        String sVal;
        
        // A fresh ImageCreator is used here rather than the cached one, so building the string
        // does not advance the cached creator's block position.
        if (this.WorkData != null) {
            // ワークデータが設定されていればそれを返す
            sVal = this.WorkData;
        } else {
            // ワークデータを自動作成して返す
            sVal = (new ImageCreator(getFormInfo(), this)).getDataString();
        }
        
        return sVal;
    }

    /** 
     * BitmapImageオブジェクトを返します。
     * @param p_nResolution 解像度
     * @return BitmapImageオブジェクト
     */
    public BitmapImage getBitmapImage(int p_nResolution) throws Exception {
        // The first call creates and caches the creator; later calls reuse it, so each call
        // returns the next block of a linked symbol until setProcessed(false) resets it.
        if(creator == null){
            creator = (new ImageCreator(getFormInfo(), this));
        }
        return creator.getBitmapImage(p_nResolution);
    }
    
    /** 
     * MaxiCodeの国情報の属性を持つフィールドを返します。
     * @return MaxiCodeの国情報の属性を持つフィールド
     */
    public int getCountryCodeField() {
        return Base.nCountryCodeField;
    }
        
    /** 
     * MaxiCodeの郵便番号の属性を持つフィールドを返します。
     * @return MaxiCodeの郵便番号の属性を持つフィールド
     */
    public int getPostalCodeField() {
        return Base.nPostalCodeField;
    }
    
    /** 
     * MaxiCodeのサービスクラスの属性を持つフィールドを返します。
     * @return MaxiCodeのサービスクラスの属性を持つフィールド
     */
    public int getServiceClassField() {
        return Base.nServiceClassField;
    }
    
    /** 
     * MaxiCodeを表示する帳票コピー対象を返します。
     * '0' ：印字しない
     * '1’ ：印字する
     * @return MaxiCodeを表示する帳票コピー対象
     */
    public String getCpy(){
        return Base.strCopyFlags;
    }
    /** 
     * 有効無効の種別を取得します。
     * @return 有効無効の種別
     */
    public int getValid(){
        return fValid;
    }
    
    /** 
     * 指定した帳票コピーでの有効無効を返します。
     * @param p_nRptID 帳票コピー番号
     * @return 有効フラグ
     */
    public boolean isValid(int p_nRptID){
        // p_nRptID indexes the copy-flag string directly, so it must be below that string's
        // length; only the character '0' suppresses output for that copy.
        return isValid() && (getCpy().charAt(p_nRptID) != '0');
    }
    
    /** 
     * データの有効無効の判定結果を取得します。
     * @return 有効無効の判定結果
     */
    public boolean isValid(){
        // Requires a non-zero valid flag plus at least one source of content: referenced field
        // data, work data, the output-null setting or the linked flag set by setLinked.
        return getValid() != 0 && (existsReferenceFieldData() || WorkData!=null || Base.outputNull || Base.linked);
    }
    
    /** 
     * 参照するフィールドに、MaxiCodeに出力するデータが存在するかを返します。
     * @return データが存在する場合は true  
     *
     */
    public boolean existsReferenceFieldData(){
        
        boolean fDataExists = false;
        
        FormInfo    Info    = getFormInfo();
        FieldData   Field   = null;
        FieldData[] Fields  = Info.Fields;
        
        // MaxiCodeに出力するデータの有無のチェック
        int[] Buttons = getFieldIndex();
        // Field indexes are 1-based form field numbers. A null array checks nothing, and otherwise
        // entries 0 through length-2 are checked.
        int nLastOffset = Buttons != null ? Buttons.length - 1 : 0;
        for( int i = 0; i < nLastOffset ; i++){
            int nIndex = Buttons[i] - 1;
            // The referenced field's name is looked up, and then every form field with that name,
            // compared case-insensitively, is examined.
            String strFieldName = Info.Fields[ nIndex ].Base.strFieldName;
            
            for (int j = 0; j < Info.nFieldCnt; j++) {
                Field = Fields[j];
                
                // レコード内のみ参照する属性で、フィールドのレコードが異なる場合は無視する
                if (Base.onlyInRecord
                        && (this.getRecordNumber() != Field.getRecordNumber())) {
                    continue;
                }
                
                if(Field.Base.strFieldName.equalsIgnoreCase(strFieldName)){
                    // 多重帳票分、繰り返す
                    for (int l = 0; l <= Field.nRpCnt; l++) {
                        // Repeat buffers run from 0 to nRpCnt inclusive; the first non-empty one
                        // ends the search with true.
                        if( Field.Buff[l].strImage != null && 
                                Field.Buff[l].strImage.length() > 0 ){
                            return true;
                        }
                    }
                }
            }
        }
        
        return fDataExists;
    }
    
    /**
     * Chooses the MaxiCode mode number. Without any carrier-message field, error level 0 gives 4
     * and any other level gives 5. With a carrier message the postal code decides: "12345" is all
     * digits and gives 2, "A1B2C3" is six alphanumerics and gives 3, and "ABCDEFG" is neither, so
     * it throws.
     */
    int getMode() {
    	if (hasCarrierMessage() == false) {
    		// キャリアメッセージがないので誤り訂正のレベルでモードを決定する.
    		return getErrLevel() == 0 ? 4 : 5;	    		
    	}
    	
    	// キャリアメッセージからモードを決定する。
    	String service = getServiceClass();
    	String country = getCountryCode();
    	String postal = getPostalCode();
    	
    	// 文法チェックに合格しないなら例外を投げる.
    	if (carrierMessageIsValid(service, country, postal) == false) {
    		throw new IllegalStateException(String.format("invalid Maxicode carrier message: %s", carrierMessageInfo()));
    	}
    	
    	// 郵便番号の種別でモードを判定する.
    	if (postal.matches("[0-9]+")) {
    		return 2;
    	} else if ((postal.length() <= 6) && (postal.matches("[0-9A-Z]+"))){
    		return 3;
    	} else {
    		throw new IllegalStateException("invalid Maxicode postal code:" + postal);
    	}    	
    }
    
    /**
     * Service class and country code must be 1 to 3 digits and the postal code 1 to 9 digits or
     * capital letters; the regex + also rejects empty strings.
     */
    private boolean carrierMessageIsValid(String service, String country, String postal) {
    	return (service != null) &&
    		   (country != null)&&
    		   (postal != null) &&
    		   (service.length() <= 3) &&
    		   (country.length() <= 3) &&
    		   (postal.length() <= 9) &&
    		   (service.matches("[0-9]+")) &&
    		   (country.matches("[0-9]+")) &&
    		   (postal.matches("[0-9A-Z]+"));
    }
    
    private String carrierMessageInfo() {
    	return String.format("[service class:%s  country code:%s  postal code:%s]",
    			getServiceClass(), getCountryCode(), getPostalCode());
    }
    
    /**
     * True when any one of the three carrier-message field numbers is set (field numbers start at
     * 1).
     */
    private boolean hasCarrierMessage() {
    	return (getServiceClassField() >= 1 ||
    			getCountryCodeField() >= 1 ||
    			getPostalCodeField() >= 1);    	
    }
    
    String getServiceClass() {
        return getFieldValue(getServiceClassField(), "0");
    }
    
    String getCountryCode() {
    	return getFieldValue(getCountryCodeField(), "0");
    }
    
    String getPostalCode() {
    	return getFieldValue(getPostalCodeField(), "0");
    }
    
    /**
     * index is a 1-based field number; below 1, or when the field's first referenced buffer has no
     * image, defaultValue is returned, so the three getters above never return null.
     */
    private String getFieldValue(int index, String defaultValue) {
        FormInfo Info = getFormInfo();
        FieldData[] fields = Info.Fields;

        String value = null;
        if (index >= 1) {
        	// Only the first referenced buffer is read here, whereas
        	// ImageCreator.getFieldValueString concatenates every repeat buffer.
        	ClusteredString cstr = fields[index - 1].getRefFieldBuffer()[0].strImage;
        	value = cstr != null ? cstr.getFullString() : null;
        }
        return value != null ? value : defaultValue;    	
    }

    /**
     * Between two MaxiCode items the offset uses the raw stored positions, so form adjustments
     * cancel out; other item types fall back to ItemData's calculation.
     */
    public int getOffsetX(ItemData p_other) {        
        int nResult;
        if (p_other instanceof MaxiCodeData) {
            MaxiCodeData o = (MaxiCodeData)p_other;
            nResult = this.pos.nX - o.pos.nX;
        } else {
            nResult = super.getOffsetX(p_other);
        }        
        return nResult;
    }
    
    public int getOffsetY(ItemData p_other) {        
        int nResult;
        if (p_other instanceof MaxiCodeData) {
            MaxiCodeData o = (MaxiCodeData)p_other;
            nResult = this.pos.nY - o.pos.nY;
            
        } else {
            nResult = super.getOffsetY(p_other);
        }        
        return nResult;
    }

    public void translate(int p_nDx, int p_nDy) {
        
        this.pos.translate(p_nDx, p_nDy);
        
    }
    
    /**
     * MaxiCodeイメージの生成終了状況を返します。
     * @return イメージ生成の終了状況
     */
    public boolean isProcessed() {
        return this.processed;
    }
    
    /**
     * MaxiCodeイメージの生成終了状況を設定します。
     * @param processed イメージ生成の終了状況
     */
    public void setProcessed(boolean processed) {
        // Passing false discards the cached creator so the next getBitmapImage call re-encodes
        // from the first block.
        this.processed = processed;
        if(!this.processed){
            creator = null;
        }
    }

    public String getName() {
        String sName = null;
        if (original != null) {
            sName = original.getXmlName();
        }
        return sName;
    }
    
    public String getLinkName() {
        String link = null;
        BasicPropQRCode origProperty = (BasicPropQRCode) (Object) original;
        if (origProperty != null) {
            link = origProperty.strLinkQRCode;
        }
        
        return link;
    }
    
    public MaxiCodeDataAccess getNext(){
        MaxiCodeData  RetVal = null;
        
        // With no link name there is no following symbol and null is returned.
        if(Base.strLinkQRCode != null) {
            int nRecordNo = this.getRecordNumber();
            FormInfo Info = this.getForm();
            MaxiCodeData[] dataArray = Info.MaxiCodes;
            // Searches the form's MaxiCode array from the last entry down, so if several items
            // match, the one with the highest index is returned.
            for (int c = Info.nMaxiCodeCnt; c-- > 0;){
                MaxiCodeData target = dataArray[c];
                // A match must be in the same form copy and record and carry the XML name given as
                // this item's link name.
                if (target != null   && formCopyNo == target.formCopyNo 
                        && nRecordNo == target.getRecordNumber() 
                        && Base.strLinkQRCode.equals(target.getName())) {        
                    RetVal = target;
                    break;
                }
            }
        }
        
        return RetVal;
    }
    
    public Object getCreator(){
        return this.creator;
    }
    
    public void setCreator(Object creator){
        // Objects that are not an ImageCreator, including null, are ignored and leave the current
        // creator in place.
        if(creator instanceof ImageCreator)
            this.creator = (ImageCreator)creator;
    }
    
    public boolean isCompleted() {
        // Requires a creator, created by getBitmapImage or supplied through setCreator.
        return creator.isCompleted();
    }
    
    public void setLinked(){
        // Marks the shared Base, so this item and every copy sharing it count as valid even
        // without field data.
        Base.linked = true;
    }
    
    /**
     * Renders the symbol for one MaxiCodeData. The pipeline is getOriginalBitPattern for the cell
     * bits, then cell pitch sizing, then getRealBitPattern for pixels with mask and bullseye, then
     * rotation, then getRealBits for BMP rows, then generateBitmapImage for the file bytes.
     */
    public class ImageCreator extends Dim2BarcodeImageCreator {
        /**
         * Height-to-width ratio of a row in a hexagonal grid, about 0.866; row pitch is the cell
         * width times this, rounded.
         */
        private final double TRIANGLE_FACTOR = Math.sin(Math.PI / 3);
        /**
         * Cells per row (numCell) and rows of cells (numCell2). numCell is set to 0 by
         * getOriginalBitPattern as the signal that all blocks have been drawn.
         */
        private int numCell = 30;
        private int numCell2 = 33;
        /**
         * Pixel size of one cell, recomputed for each render.
         */
        private int cellPitchW;
        private int cellPitchH;
        /**
         * Pixel dimensions of the current pattern; they change on downscaling and are swapped
         * after a 90 or 270 degree rotation.
         */
        int realWidth;
        int realHeight;
        /**
         * Created on the first encode and kept so later calls can step to the next block with
         * next().
         */
        private Barcode br;
        /**
         * Total blocks reported by the encoder and the number of pattern requests made so far;
         * isCompleted compares them.
         */
        private int countBlock;
        private int countCurrent;
        
        public ImageCreator(FormInfo p_Parent, MaxiCodeData p_data) {
            super(p_Parent, p_data);
        }
        
        /**
         * Translates the stored numeric codes into the option strings used when the data string is
         * built from fields.
         */
        protected void option_store() {
            
            option.format = MaxiCodeData.this.getKind();
            
            // デリミタ
            int nDelimiter = MaxiCodeData.this.Base.nDelimiter;
            switch (nDelimiter){
            case 1:
                option.delimiter = ",";
                break;
            case 2:
                option.delimiter = "\t";
                break;
            case 0:
                option.delimiter = "";
                break;
            default:
                // An unlisted delimiter code uses the custom delimiter text when present,
                // otherwise the code itself as one character, so a code of 124 yields "|".
                if(MaxiCodeData.this.Base.strDelimiter != null) {
                    option.delimiter = MaxiCodeData.this.Base.strDelimiter;
                } else {
                    // Same rule for the enclosing character, which has no custom-text fallback: 1
                    // is a double quote, 2 a single quote, 0 none, and any other code is used as
                    // the character.
                    option.delimiter = new String(new char[]{ (char)nDelimiter });
                }
                break;
            }
            
            // カラムヘッダ
            option.header = (MaxiCodeData.this.getColumnHeader() == 1);
            
            // 囲み文字
            int encloseChar = MaxiCodeData.this.getEncloseChar();
            switch (encloseChar){
            case 1:
                option.kakomimozi = "\"";
                break;
            case 2:
                option.kakomimozi = "'";
                break;
            case 0:
                option.kakomimozi = "";
                break;
            default:
                option.kakomimozi = new String(new char[]{ (char)encloseChar });
                break;
            }
            // Line and end-of-data terminators: 1 is CR, 2 is LF, 3 is CRLF, and anything else is
            // empty.
            switch (MaxiCodeData.this.getLineDelimLine()){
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
            // 終了符号の設定
            switch (MaxiCodeData.this.getLineDelimEnd()){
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
        
        /**
         * 指定されたフィールドの値を取得して連結した文字列を返す。
         * @param index フィールドのインデックス値
         */
        private String getFieldValueString(int index) {
            String str = "";
            
            // index arrives 1-based, so values of 0 or below yield an empty string.
            index--;
            if (index >= 0) {
                FieldData Field = MaxiCodeData.this.getFormInfo().Fields[index];
                
                // 多重帳票分、繰り返す
                for (int j = 0; j <= Field.nRpCnt; j++) {
                    if (Field.Buff[j].strImage != null
                            && Field.Buff[j].strImage.length() > 0) {
                        str += Field.Buff[j].strImage;
                    }
                }
            }
            
            return str;
        }
        
        private void setMaxiCodeSpecificData(Barcode p_br) throws Exception {
            
            final int countryField    = MaxiCodeData.this.getCountryCodeField();
            final int postalCodeField = MaxiCodeData.this.getPostalCodeField();
            final int serviceField    = MaxiCodeData.this.getServiceClassField();
            
            // Symbol type 2 is used whenever any carrier field is configured. Each carrier value
            // is passed only when non-empty, and an exception from a setter is swallowed, which
            // leaves that value unset. With no carrier field, error level 0 selects type 0 and any
            // other level type 1.
            if (countryField > 0 || postalCodeField > 0 || serviceField > 0) {
                // キャリアメッセージ付きで出力する
                p_br.setSymbolType( (short)2 );
                
                if ( countryField > 0) {
                    String countryCodeString = getFieldValueString(countryField);
                    if ( countryCodeString.length() > 0) {
                        try{
                            p_br.setMaxiCodeCountryCode(countryCodeString);
                        } catch (Exception e) {
                        }
                    }
                }
                
                if ( postalCodeField > 0) {
                    String postalCodeString = getFieldValueString(postalCodeField);
                    if ( postalCodeString.length() > 0) {
                        try{
                            p_br.setMaxiCodePostalCode(postalCodeString);
                        } catch (Exception e) {
                        }
                    }
                }
                
                if ( serviceField > 0) {
                    String serviceClassString = getFieldValueString(serviceField);
                    if ( serviceClassString.length() > 0) {
                        try{
                            p_br.setMaxiCodeServiceClass(serviceClassString);
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                // 誤り訂正のＰBが0か1(ECC 0 or ECC 1)かを指定する
                p_br.setSymbolType( MaxiCodeData.this.getErrLevel() == 0 
                        ? (short)0 
                        : (short)1 );
            }
        }
        
        public BitmapImage getBitmapImage(int resol) throws Exception {
            // Rotation is stored in quarter turns: a stored value of 1 becomes 90 degrees.
            int rotate = MaxiCodeData.this.getRotate() * 90;
            // This call advances the encoder by one block; once every block has been drawn it sets
            // numCell to 0, and the check below returns null.
            byte[] bCellDatas = getOriginalBitPattern();
            if(numCell == 0)
                return null;
            int width = MaxiCodeData.this.getWidth(resol);
            int height = MaxiCodeData.this.getHeight(resol);
            int cellAdjust = MaxiCodeData.this.getCellAdjust(resol);
            // When a cell would be at least 16 pixels wide the grid is drawn directly at the
            // requested size. Smaller cells are drawn magnified, by 4 when the pitch is above 4
            // pixels and by 16 otherwise, and then scaled back down.
            if((width - cellAdjust)/numCell >= 16)
                bCellDatas  = getBitmapImage(width, height, cellAdjust, resol, bCellDatas);
            else {
                // 拡大して生成した後、元のサイズに縮小する
                int mag = ((width - cellAdjust) / numCell > 4) ? 4 : 16;
                // Example: width 300, cellAdjust 0 gives a pitch of 10, so mag is 4 and the grid
                // is drawn for a 1200-pixel width. There cellPitchW is 40 and cellPitchH is 35, so
                // the magnified pattern is 1200 by 1155.
                byte[] bPreData = getBitmapImage(
                        width * mag, height * mag, cellAdjust * mag, resol, bCellDatas);
                // Continuing the example: destHeight is 35*33/4 = 288 and destWidth is 40*30/4 =
                // 300.
                int destHeight = cellPitchH * numCell2 / mag;
                int destWidth = cellPitchW * numCell / mag;
                bCellDatas = new byte[destHeight * destWidth];
                for(int destY=0;destY<destHeight;destY++){
                    for(int destX=0;destX<destWidth;destX++){
                        // Nearest-neighbour sampling maps the first and last destination pixel
                        // onto the first and last source pixel; it divides by destHeight-1 and
                        // destWidth-1, so each must be above 1.
                        int srcY = (int)((double)(realHeight-1) * destY / (destHeight-1));
                        int srcX = (int)((double)(realWidth-1) * destX / (destWidth-1));
                        bCellDatas[destY * destWidth + destX] = bPreData[srcY * realWidth + srcX];
                    }
                }
                // Dimensions and pitches are replaced with the downscaled values so rotation and
                // BMP packing use the final size.
                realHeight = destHeight;
                realWidth = destWidth;
                cellPitchH = destHeight / numCell2;
                cellPitchW = destWidth / numCell;
            }
            // Rotation keeps the pixel count, but for 90 and 270 degrees the row length becomes
            // the old height, hence the swap below.
            bCellDatas = getRotatedBitPattern(bCellDatas, this.realWidth, this.realHeight, rotate);
            if(rotate == 90 || rotate == 270){
                int tmp = realWidth;
                realWidth = realHeight;
                realHeight = tmp;
            }
            // Packs the pixels into bottom-up 1-bit rows and wraps them in a BMP file.
            byte[] bytes = generateBitmapImage(getRealBits(bCellDatas));
            return new BitmapImage(bytes);            
        }
        
        private byte[] getBitmapImage(int width, int height, int cellAdjust, int resol, byte[] bCellDatas) throws Exception {            
            boolean retry = false;
            // Cell width is rounded down to an even number of pixels; getRealBitPattern shifts
            // alternate rows by half a cell.
            cellPitchW = (width - cellAdjust) / numCell;
            if((cellPitchW %2) != 0){
                // セルの幅を偶数に調整
                cellPitchW -= 1;
            }
            do {
                // Row pitch is derived from the cell width. If 33 rows would exceed the available
                // height, the width is cut by 2 and both are recomputed. A width or height that
                // reaches 0 throws instead of looping forever.
                cellPitchH = (int)(cellPitchW * TRIANGLE_FACTOR + .5);
                if(cellPitchW == 0 || cellPitchH == 0){
                    // セルの幅または高さが０の時
                    throw new Exception("QRCode data create error (-27)");
                }
                realHeight = cellPitchH * numCell2;
                if(realHeight > height - cellAdjust){
                    // 高さを超えないように、セルの幅をマイナス
                    cellPitchW -= 2;
                }else{
                    retry = true;
                }
            } while (!retry);
            // Final pixel width is exactly 30 cells, which can be narrower than the requested
            // width.
            realWidth = cellPitchW * numCell;
            bCellDatas = getRealBitPattern(bCellDatas, resol);
            return bCellDatas;
        }
        
        private byte[] getOriginalBitPattern() throws Exception {
            MaxiCodeData.this.getAppend();
            MaxiCodeData.this.getErrLevel();
            // Cell values are unpacked one byte per cell into this fixed-size buffer in the order
            // the encoder's pattern string lists them.
            byte[] bCellData = new byte[31329];
            // The first call creates and configures the encoder and encodes the whole message.
            // Later calls only step to the next block, and once countCurrent has reached
            // countBlock they return null with numCell set to 0.
            if(br == null) {
                br = new Barcode();
                if( MaxiCodeData.this.getMainProperties().getProperty("Barcode.QRCode.BSProVersion", "")
                                                                    .equals("1.3")){
                    br.setLicKey("YOUR_BSPRO_1_3_LICENSE_KEY");
                } else {
                    br.setLicKey("YOUR_BSPRO_LICENSE_KEY");
                }
                br.setSymbology(131072);
                // MaxiCode独自のデータを設定
                setMaxiCodeSpecificData(br);
                
                // Work data takes precedence over the string built from the referenced fields.
                String strText = MaxiCodeData.this.WorkData != null ? MaxiCodeData.this.WorkData : getDataString();
                // With DataMode 1 the text is converted to bytes in the form's encoding and passed
                // as raw bytes; otherwise it is passed as text.
                if( MaxiCodeData.this.getMainProperties().getProperty("Barcode.QRCode.DataMode", 0) == 1 ) {
                    byte[] strTextBytes = strText.
                                            getBytes(MaxiCodeData.this.getFormInfo().strEncoding);
                    br.setValue(strTextBytes);
                } else {
                    br.setText(strText);
                }
                // A non-empty link name turns on append mode 2 so the encoder can split the data
                // across linked symbols.
                if (MaxiCodeData.this.Base.strLinkQRCode != null &&
                    !"".equals(MaxiCodeData.this.Base.strLinkQRCode)) {
                    br.setAppend((short)2);
                } else {
                    br.setAppend((short)0);
                }
                
                // When the Synchronize property is true, encode and next calls are serialised on
                // the shared Def.BSPRO_LOCK across all creators.
                boolean bSynchronize =
                    MaxiCodeData.this.getMainProperties().getProperty("Barcode.QRCode.Synchronize", false);
                if (bSynchronize) {
                    synchronized (Def.BSPRO_LOCK) {
                        br.encode(true);
                    }
                } else {
                    br.encode(true);
                }
                // Block count is read once, after the initial encode, and drives isCompleted and
                // the end-of-blocks check above.
                countBlock = br.getBlockCount();
            } else {
                if(countBlock <= countCurrent) {
                    numCell = 0;
                    countCurrent++;
                    return null;
                }
                boolean bSynchronize =
                    MaxiCodeData.this.getMainProperties().getProperty("Barcode.QRCode.Synchronize", false);
                if (bSynchronize) {
                    synchronized (Def.BSPRO_LOCK) {
                        br.next(true);
                    }
                } else {
                    br.next(true);
                }
            }
            // Counts this block as drawn, so after the last block isCompleted becomes true.
            countCurrent++;
            String pattern = br.getPattern();
            int cnt = 0;
            // Newlines in the pattern are row separators and are skipped. The character '1' stores
            // 1 and any other character stores 0, so cells are packed consecutively across rows.
            for(int i=0;i<pattern.length();i++) {
                char c = pattern.charAt(i);
                if (c != '\n') {
                    if (c == '1') {
                        bCellData[cnt] = 1;
                    } else {
                        bCellData[cnt] = 0;
                    }
                    cnt++;
                }
            }
            return bCellData;
        }
        
        private byte[] getRotatedBitPattern(byte[] bSrc, 
                int nCols, int nRows, int nAngle) throws Exception {
            if(nCols < 0)
                throw new Exception("QRCode pattern create error (" + nCols + ")");
            // For angle 0 the source array is returned unchanged; any other angle writes into a
            // new array of the same size.
            byte[] bDest  = bSrc;
            // 回転後の1行の幅
            int destCols;
            if(nAngle == 0 || nAngle == 180){
                destCols = nCols;
            }else{
                destCols = nRows;
            }
            // Each source pixel at (row, col) moves to (x, y) in a grid destCols wide. At 90
            // degrees x is row and y is nCols-1-col, so the first pixel of the first row lands at
            // the start of the last destination row.
            if (nAngle != 0) {
                byte[] bRotate = new byte[nCols * nRows];
                for(int row = 0; row < nRows; row++){
                    for(int col = 0; col < nCols; col++){
                        int x;
                        int y;
                        switch(nAngle){
                        case 90:
                            x = row;
                            y = nCols - 1 - col;
                            break;
                        case 180:
                            x = nCols - 1 - col;
                            y = nRows - 1 - row;
                            break;
                        case 270:
                            x = nRows - 1 - row;
                            y = col;
                            break;
                        default:
                            x = col;
                            y = row;
                            break;
                        }
                        bRotate[y * destCols + x] = bSrc[row * nCols + col];
                    }
                }
                bDest = bRotate;
            }
            return bDest;
        }
        
        private int[][] getCircleBits(int mag, int resol) {
            // Canvas for the bullseye, mag cells wide and high, with each pixel set to 1 where a
            // ring passes.
            int[][] centerbits = new int[cellPitchH*mag][cellPitchW*mag];
            for(int y=0;y<cellPitchH*mag;y++){
                for(int x=0;x<cellPitchW*mag;x++){
                    centerbits[y][x] = 0;
                }
            }
            // Starting radii of the three rings, all derived from the cell width; with cellPitchW
            // 40 they are 17, 80 and 143.
            int[] centerpos = {
                    cellPitchW*(4+1)/12+1, 
                    cellPitchW*(4+1)/12*5,
                    cellPitchW*(4+1)/12*9-1
                    };
            for(int i=0;i<3;i++){
                // Angle step gets finer with higher resolution and for outer rings, so larger
                // circles get enough points to close.
                double stride = 30/((double)resol*(i*2+1));
                // Each ring is drawn as a band of concentric circles: radius grows from the start
                // value by up to cellPitchW*5/6-2 pixels (31 when the width is 40). Points are
                // plotted relative to the canvas centre.
                for(int r=0;r<cellPitchW*5/6-1;r++){
                    for(double theta=0;theta<360;theta+=stride){
                        double xd = (centerpos[i] + r) * Math.cos(theta) + .5;
                        double yd = (centerpos[i] + r) * Math.sin(theta) + .5;
                        centerbits[cellPitchH*mag/2 + (int)yd]
                                      [cellPitchW*mag/2 + (int)xd] = 1;
                    }
                }
            }
            return centerbits;
        }
        
        private int[][] getMaskBits(int resol) {
            int yLength = cellPitchH;
            int xLength = cellPitchW;
            int offset;
            int[][] maskbits = new int[yLength][xLength];
            for(int y=0; y<yLength; y++) {
                for(int x=0; x<xLength; x++) {
                    maskbits[y][x] = 0;
                }
            }
            int y, x;
            // offset is half the difference between cell height and width and narrows the left
            // edge of the tapered rows.
            if(yLength > xLength)
                offset = (yLength - xLength) / 2;
            else
                offset = (xLength - yLength) / 2;
            // Fills the mask from both the top and bottom row toward the middle. The outer quarter
            // of rows widens by two pixels per row around the centre column, and the rows between
            // are filled across their width except the last column. This gives each cell a
            // hexagon-like outline.
            for(int l=0; l<(yLength+1)/2; l++) {
                // Tapered outer rows: at l = 0 with a width of 40 the covered columns run from 19
                // minus 3 minus offset up to 22.
                if(l < yLength/4) {
                    for(x=0; x<xLength-1; x++) {
                        if(x < (xLength-1)/2 - (l*2+1) - offset) continue;
                        if(x >= (xLength-1)/2 + (l*2+1) + 1) continue;
                        maskbits[l][x] = 1;
                        maskbits[yLength - l - 1][x] = 1;
                    }
                } else {
                    for(x=0; x<xLength-1; x++) {
                        maskbits[l][x] = 1;
                        maskbits[yLength - l - 1][x] = 1;
                    }
                }
            }
            int loop = 1 + resol / 400;
            // The first and last column of every row are cleared so neighbouring cells stay
            // separated by a gap.
            int[] pos = {0, xLength - 1};
            for(int i=0; i < pos.length; i++)
                for(y=0; y<yLength; y++)
                    maskbits[y][pos[i]] = 0;
            return maskbits;
        }
        
        private byte[] getRealBitPattern(byte[] bSrc, int resol) {
            int[][] centerbits;
            // Bullseye canvas is 11 cells wide and 11 cells high, centred in the symbol.
            int centerScale = 11;
            int idx = 0, col, row, mcol = 0, mrow = 0, rpos = 0, xpos = 0, crow = 0;
            centerbits = getCircleBits(centerScale, resol);
            int[][] maskbits = getMaskBits(resol);
            
            byte[] bDest = new byte[realWidth * realHeight];
            
            // Rows strictly within 11/2 cells of the vertical centre receive the bullseye first.
            // Data cells are then only ever set to 1 on top, so they never erase ring pixels. crow
            // tracks the bullseye row being copied.
            for(row=0;row<realHeight;row++){
                // 中央の同心円を描く
                if(row > realHeight/2-cellPitchH*centerScale/2 && 
                        row < realHeight/2+cellPitchH*centerScale/2){
                    for(col=0;col<cellPitchW*centerScale;col++){
                        if(centerbits[crow][col] == 1){
                            // Bullseye columns start half its width left of centre, moved a
                            // further tenth of that half-width to the left.
                            bDest[realWidth*row+(realWidth/2 - cellPitchW*centerScale/2)
                                  -cellPitchW*centerScale/2/10+col] = (byte)1;
                        }
                    }
                    crow = crow + 1;
                }
                // mcol and mrow give the pixel position inside the current cell's mask. idx counts
                // cells along the row, and rpos is the index of the row's first cell in the source
                // pattern.
                mcol = 0;
                // Shifted rows start and stop xpos pixels in from each edge, which offsets them by
                // half a cell.
                for(col=xpos; col<realWidth-xpos; col++) {
                    if(bSrc[idx+rpos] != 0){
                        if(maskbits[mrow][mcol] != 0)
                            bDest[realWidth*row+col] = (byte)1;
                    }
                    mcol = mcol + 1;
                    if(mcol >= cellPitchW){
                        mcol = 0;
                        idx = idx + 1;
                    }
                }
                mrow = mrow + 1;
                // After a full cell height the source moves to the next row of cells. Leaving a
                // shifted row advances rpos by 29 cells and leaving an unshifted row by 30, so the
                // pattern is read as rows of 30 and 29 cells in turn: 0–29, 30–58, 59–88 and so
                // on.
                if(mrow >= cellPitchH){
                    mrow = 0;
                    idx = 0;
                    // Shifts alternate: the first cell row is flush left, the second is offset by
                    // half a cell, and so on.
                    if(xpos != 0) {
                        xpos = 0;
                        rpos = rpos + (numCell-1);
                    } else {
                        if((cellPitchW %2) != 0){
                            xpos = cellPitchW/2+1;
                        } else {
                            xpos = cellPitchW/2;
                        }
                        rpos = rpos + numCell;
                    }
                }else{
                    idx = 0;
                }
            }
            return bDest;
        }
        
        private byte[] getRealBits(byte[] bSrc) {
            // Row stride in bytes is the width rounded up to whole bytes and then to a multiple of
            // 4, as BMP rows require. Example: width 300 gives (304/8)+3 = 41, masked down to 40
            // bytes.
            int numBytes = (realWidth + 7 & 0xfff8)/8+3 & 0xfffc;
            byte[] bPtnBytes = new byte[numBytes];
            byte[] bytes = new byte[bPtnBytes.length * realHeight];
            int row, col, i;
            int shift = 0;
            for(row=0; row<realHeight; row++){
                for(i=0;i<bPtnBytes.length;i++){
                    bPtnBytes[i] = 0;
                }
                shift = 0;
                // Pixels are packed most significant bit first, eight per byte, with set cells
                // becoming 1 bits.
                for(col=0; col<realWidth; col++){
                    if(bSrc[realWidth*row+col] != 0){
                        bPtnBytes[col/8] = (byte)(bPtnBytes[col/8] | 
                                (1 << (7-shift)));
                    } else {
                        bPtnBytes[col/8] = (byte)(bPtnBytes[col/8] | 
                                (0 << (7-shift)));
                    }
                    shift = shift + 1;
                    if(shift == 8)
                        shift = 0;
                }
                // Rows are stored bottom-up: pattern row 0 goes to the last stride, matching a BMP
                // with positive height.
                int offset = bPtnBytes.length * (realHeight - 1 - row);
                for(i=0; i<bPtnBytes.length; i++)
                    bytes[i+offset] = bPtnBytes[i];
            }
            return bytes;
        }
        
        // bitmap画像用のbyte配列に加工
        private byte[] generateBitmapImage(byte[] bitPattern) throws Exception {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            LittleEndianDataOutputStream os = new LittleEndianDataOutputStream(baos);
            
            try{
                // Header size 62 is the 14-byte file header plus the 40-byte info header plus two
                // 4-byte palette entries, so pixel data starts right after the palette.
                int fileSize = 62 + bitPattern.length;
                
                // 14bytes BITMAPFILEHEADER
                os.write( new byte[] {0x42, 0x4d});     // bfType "BM"
                os.writeInt( fileSize);                 // bfSize
                os.writeShort( 0);                      // bfReserved1
                os.writeShort( 0);                      // bfReserved2
                os.writeInt( 62);                           // bfOffBits
                
                // 40bytes BITMAPINFOHEADER
                os.writeInt( 40);                           // biSize
                os.writeInt( realWidth);                        // biWidth
                os.writeInt( realHeight);                       // biHeight
                os.writeShort( 1);                          // biPlanes
                os.writeShort( 1);                          // biBitCount
                os.writeInt( 0);                                // biCompression
                os.writeInt( 0);                                // biSizeImage
                os.writeInt( 0);                                // biXPixPerMap
                os.writeInt( 0);                                // biYPixPerMap
                os.writeInt( 2);                                // biClrUsed
                os.writeInt( 0);                                // biClrImport
                
                // RGB Color Table
                os.write(new byte[]{ (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF});
                // Palette index 0 is white and index 1 black, so every 1 bit from getRealBits
                // draws black.
                os.write(new byte[]{ (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00});
                // MaxiCodeのビットデータ
                os.write( bitPattern);
            }finally{
                // Closing the wrapper stream in finally still leaves the in-memory buffer readable
                // by toByteArray below.
                os.close();
            }
            
            return baos.toByteArray();
        }
        
        /**
         * True once as many patterns have been requested as the encoder reported blocks; a symbol
         * that is not linked is complete after its first image.
         */
        public boolean isCompleted(){
            return countBlock <= countCurrent;
        }
    }
}
