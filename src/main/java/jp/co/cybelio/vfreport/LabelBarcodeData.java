/*
 * Turns the text of a BarcodeDataAccess into label barcode data and a printed size. getBarcode
 * picks a path from the kind number: an encoder first rewrites the text into the shared base
 * object, adding start/stop characters, check digits or CODE128 control codes, and a width method
 * then works out the size from it. The width methods scale the element widths already stored in
 * base by fDotCount and read the height from the access object. Those element widths must be put
 * into base first, through the setters or getBarWid, because the NW7, CODE39 and ITF widths
 * multiply them. Each getBarcode call that completes mutates and returns the same base instance.
 * Static helpers handle automatic CODE128 code-set switching, check digits and EAN128 input
 * rewriting without touching instance state.
 */
package jp.co.cybelio.vfreport;

/**
 * [Class overview]<br>
 *  ラベル用バーコードのデータとサイズを求めるクラス
 */
public class LabelBarcodeData
{
    /** バージョン番号 */
    public static final String cvsid = "$Revision: 8.7 $";

    /** バーコードデータ構造体 */
    private LabelBarcodeBaseData base = new LabelBarcodeBaseData();

    /** バグフィックス用mask */
    private int fBugFix;

    /** バグフィックス用count */
    private final int fBarCODE128CodeCSwitchCount;

    /** CODE39 キャラクタテーブル */
    private static final char[] aCode39Code =
        {'0', '1', '2', '3', '4', '5', '6', '7',
         '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
         'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
         'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
         'W', 'X', 'Y', 'Z', '-', '.', ' ', '$',
         '/', '+', '%', '*'};

	/**
	 * Control codes used when barcodeMode is 1, looked up by index. getCD128Strings writes index 1
	 * or 2 as the start code, 3 for each FNC1, 4 in place of '>J', and 6 or 7 when switching to
	 * code set B or C. getBarcodeCD128Data matches the second character of indexes 0, 1, 2, 4, 6
	 * and 7 to track the code set while it counts symbols.
	 */
	private static final String[] code128Tbl1 =
	{
	">G", // 1
	">H", // 2
	">I", // 3
	">F", // 4
	">J", // 5
	">E", // 6
	">D", // 7	
	">C"  // 8
	};
	/**
	 * Same index layout as code128Tbl1; used when barcodeMode is anything other than 1.
	 */
	private static final String[] code128Tbl2 =
	{
	">7", // 1
	">6", // 2
	">5", // 3
	">8", // 4
	">0", // 5
	">7", // 6
	">6", // 7	
	">5"  // 8
	};

    /**
     * [Method overview]<br>
     * コンストラクタ
     *
     * <p>
     * @param bugFix fBugFix
     */
	@Deprecated
    public LabelBarcodeData(int bugFix)
    {
        // Leaves fBarCODE128CodeCSwitchCount at Integer.MIN_VALUE. In getCD128StringsN that value
        // minus 2 wraps around to 2147483646, so for any kind except 20 a digit run would have to
        // be that long before code set C is chosen.
        fBugFix = bugFix;
        fBarCODE128CodeCSwitchCount = Integer.MIN_VALUE;
    }
    /**
     * [Method overview]<br>
     * コンストラクタ
     *
     * <p>
     * @param bugFix fBugFix
     * @param cSwitchCount fBarCODE128CodeCSwitchCount
     */
    public LabelBarcodeData(int bugFix, final int cSwitchCount)
    {
        // Bit 0 of bugFix makes getBarcodeJANData use 51 modules for UPC-E instead of 52. Bit 2
        // makes getBarcode encode CODE128 with getCD128StringsN, which receives cSwitchCount as
        // its digit-run threshold.
        fBugFix = bugFix;
        fBarCODE128CodeCSwitchCount = cSwitchCount;
    }

    /**
     * narrow_barプロパティを取得します。
     *
     * @return narrow_bar
     */
    public int getNarrowBar()
    {
        return base.narrowBar;
    }


    /**
     * wide_barプロパティを取得します。
     *
     * @return wide_bar
     */
    public int getWideBar()
    {
        return base.wideBar;
    }


    /**
     * narrow_spaceプロパティを取得します。
     *
     * @return narrow_space
     */
    public int getNarrowSpace()
    {
        return base.narrowSpace;
    }


    /**
     * wide_spaceプロパティを取得します。
     *
     * @return wide_space
     */
    public int getWideSpace()
    {
        return base.wideSpace;
    }


    /**
     * char_spaceプロパティを取得します。
     *
     * @return char_space
     */
    public int getCharSpace()
    {
        return base.charSpace;
    }


    /**
     * widthプロパティを取得します。
     *
     * @return width
     */
    public int getWidth()
    {
        return base.width;
    }


    /**
     * hightプロパティを取得します。
     *
     * @return hight
     */
    public int getHight()
    {
        return base.hight;        
    }

    /**
     * Returns the quarter-turn count stored by setRoll, which is the angle divided by 90.
     */
    public int getRoll(){
        return base.roll;        
    }
    
    /**
     * narrow_barプロパティを設定します。
     *
     * @param narrowBar narrow_bar
     */
    public void setNarrowBar(final int narrowBar)
    {
    	// These setters store element widths unchecked, whereas getBarWid(BarcodeDataAccess, …)
    	// clamps them into a range. The NW7, CODE39 and ITF width calculations read these values
    	// later.
    	base.narrowBar = narrowBar;
    }


    /**
     * wide_barプロパティを設定します。
     *
     * @param wideBar wide_bar
     */
    public void setWideBar(final int wideBar)
    {
    	base.wideBar = wideBar;
    }


    /**
     * narrow_spaceプロパティを設定します。
     *
     * @param narrowSpace narrow_space
     */
    public void setNarrowSpace(final int narrowSpace)
    {
    	base.narrowSpace = narrowSpace;
    }


    /**
     * wide_spaceプロパティを設定します。
     *
     * @param wideSpace wide_space
     */
    public void setWideSpace(final int wideSpace)
    {
    	base.wideSpace = wideSpace;
    }


    /**
     * char_spaceプロパティを設定します。
     *
     * @param charSpace char_space
     */
    public void setCharSpace(final int charSpace)
    {
    	base.charSpace = charSpace;
    }


    /**
     * <p>BARCODE_DATA_ACCESSのバーコード種別を検査して返す
     * <pre>
     *  種別21の場合は-1を返す
     * </pre>
     *
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     * @return バーコード種別
     * @exception Exception 未対応の種別の場合VfrExceptionがスローされる
     */
    public int barcodeKindChack(final BarcodeDataAccess barcodeDataAccess) throws Exception
    {

        // Returns the kind unchanged for 10 to 16, 19, 20 and 22 to 30, and -1 for 21. Any other
        // number throws VfrException with code -73 and the text as its detail. That includes the
        // JAN sub-kinds 17 and 18, which getJanUpcBarType stores internally.
        int kind = -1;
        // Read only so it can become the exception detail.
        final String origonal_moji = barcodeDataAccess.getStringObject();
        //バーコード種別取得
        final int code =  barcodeDataAccess.getKind();
        switch(code){
            case 10:
                kind = 10;
                break;
            case 11:
                kind = 11;
                break;
            case 12:
                kind = 12;
                break;
            case 13:
                kind = 13;
                break;
            case 14:
                kind = 14;
                break;
            case 15:
                kind = 15;
                break;
            case 16:
                kind = 16;
                break;
            case 19:
                kind = 19;
                break;
            case 20:
                kind = 20;
                break;
            case 21:
                break;
            case 22:
                kind = 22;
                break;
            case 23:
                kind = 23;
                break;
            case 24:
                kind = 24;
                break;
            case 25:
                kind = 25;
                break;
            case 26:
                kind = 26;
                break;
            case 27:
                kind = 27;
                break;
            case 28:
                kind = 28;
                break;
            case 29:
                kind = 29;
                break;
            case 30:
                kind = 30;
                break;
            default : 
                // 不正なバーコード
                VfrException e = new VfrException(-73,origonal_moji);
                throw e;
        }
        return kind;
    }
    /**
     * [Method overview]<br>
     * バーコードデータとサイズを求める
     *
     * @param barcodeDataAccess 対象の{@link jp.co.cybelio.vfreport.BarcodeDataAccess}
     * @param baseResolution 入力単位のdpi
     * @param fDotCount 物理sepaceから論理spaceへの変換係数
     * @param barcodeIndex JAN/UPCの10桁データの先頭に付加する値
     * @param barcodeMode 1の場合MR410用の制御コードを使う
     * @return  バーコード情報構造体（バーコードデータ・サイズなど）
     * @exception Exception 未対応の種別・不正なデータの場合VfrExceptionがスローされる
     */

    public LabelBarcodeBaseData getBarcode(final BarcodeDataAccess barcodeDataAccess,
                                            final int   baseResolution,
                                            final int fDotCount,
                                            final int   barcodeIndex,
                                            final int   barcodeMode
        ) throws Exception
    {
        // origonal_moji feeds the exception detail. barcode_moji becomes the final
        // base.barcodeData, so the returned data string is the input text, with '>F' added for
        // kind 22. The widths, however, were computed from the encoded string built along the way.
        final String origonal_moji = barcodeDataAccess.getStringObject();
        String barcode_moji = origonal_moji;
        final int stringLength = barcode_moji.length();
        //バーコード種別取得
        final int code =  barcodeDataAccess.getKind();
        // For the linear kinds, an encoder writes base.barcodeData and base.barcodeKind, and the
        // matching width method then reads them. The two calls must stay in this order.
        switch(code){
            case 10 : // NW7
                getNw7Strings(barcodeDataAccess);
                getBarcodeNw7Data(barcodeDataAccess, baseResolution, fDotCount);
                break;
            case 11 : // CODE39
                getCD39Strings(barcodeDataAccess);
                getBarcodeCD39Data(barcodeDataAccess, baseResolution, fDotCount);
                break;
            case 12 : // CODE39 チェックデジット付
                // getCD39ChkStrings returns "" when nothing is left after the '*' characters are
                // stripped, when a character is outside the CODE39 table, or when an exception
                // occurs. Each of these is reported as invalid data.
                if (getCD39ChkStrings(barcodeDataAccess).equals("")){
                    VfrException e = new VfrException(-73,origonal_moji);
                    throw e;
                }
                getBarcodeCD39Data(barcodeDataAccess, baseResolution, fDotCount);
                break;
            case 13 :
                // The 13 or 8 passed in selects which length table getJanUpcBarType uses.
                // barcodeIndex is the value put in front of 10-digit UPC-A input.
                getJanUpcBarType(13, barcodeDataAccess, barcodeIndex);
                getBarcodeJANData(barcodeDataAccess, baseResolution, fDotCount);
                break;
            case 14 :
                getJanUpcBarType(8, barcodeDataAccess, barcodeIndex);
                getBarcodeJANData(barcodeDataAccess, baseResolution, fDotCount);
                break;
            case 15 : // ITF
                getITFStrings(barcodeDataAccess);
                getBarcodeITFData(barcodeDataAccess, baseResolution, fDotCount);
                break;
            case 19 :
            	// Postal barcode sizes come from the height alone; neither fDotCount nor the
            	// stored element widths are used.
            	setPostCodeData(barcodeDataAccess,baseResolution);
                break;                
            // Kind 21 gets no size computation, only the final barcodeData assignment below.
            case 21 :
                break;
            case 22 :
                // 先頭が>Fでなければ付加する
                if (barcode_moji.charAt(0) != '>' || barcode_moji.charAt(1) != 'F') {
                    // The prefixed string only reaches the final assignment. The CODE128 encoders
                    // below read the text from barcodeDataAccess again.
                    barcode_moji = ">F" + barcodeDataAccess.getStringObject();
                }
                // 以降は種別16,20と同じ処理
            case 16 :
            case 20 :
            	// barcodeMode 1 uses code128Tbl1 and one device character set; every other mode
            	// uses code128Tbl2 and the other set.
            	if (barcodeMode == 1)
            	{
            		// The >>> operator binds tighter than &, so this tests bit 2 of fBugFix. With
            		// fBugFix 4 or 5 the result is 1 and the static getCD128StringsN encoder runs;
            		// with 0 to 3 the table-driven getCD128Strings runs.
            		if(1 == (1 & fBugFix >>> 2))
            		{
                		// getCD128StringsN returns the encoded text and, through the base
                		// argument, also sets base.barcodeKind to 16 or 22.
                		this.base.barcodeData = getCD128StringsN(LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters.SATOMR410, barcodeDataAccess, barcodeDataAccess.getKind(), fBarCODE128CodeCSwitchCount, this.base);
            		}
            		else
            		{
                		getCD128Strings(barcodeDataAccess, code128Tbl1);
            		}
            		// The width count parses the encoded string against code128Tbl1, whichever
            		// encoder produced that string.
            		getBarcodeCD128Data(barcodeDataAccess, baseResolution, fDotCount, code128Tbl1);
            	}
            	else
            	{
            		if(1 == (1 & fBugFix >>> 2))
            		{
                		this.base.barcodeData = getCD128StringsN(LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters.TECB474, barcodeDataAccess, barcodeDataAccess.getKind(), fBarCODE128CodeCSwitchCount, this.base);
            		}
            		else
            		{
                		getCD128Strings(barcodeDataAccess, code128Tbl2);
            		}
                	getBarcodeCD128Data(barcodeDataAccess, baseResolution, fDotCount, code128Tbl2);
            	}
                break;
            case 24 :
            	setRoll(barcodeDataAccess);
                //縦幅、横幅をbaseResolutionで変換
            	double mh = barcodeDataAccess.getGS1DataBarAttribute().moduleHeight;
            	double mw = barcodeDataAccess.getGS1DataBarAttribute().moduleWidth;
            	this.base.hight = UnitConverter.mmToDpi(mh, baseResolution, false);
            	this.base.width = UnitConverter.mmToDpi(mw*96, baseResolution, false);
            	break;
            case 25 :
            	setRoll(barcodeDataAccess);
            	//縦幅、横幅をbaseResolutionで変換
                mw = barcodeDataAccess.getGS1DataBarAttribute().moduleWidth;
            	// The height here is 13 module widths rather than the module height; for example,
            	// a width of 0.33 gives 4.29 before conversion.
            	this.base.hight = UnitConverter.mmToDpi(mw*13, baseResolution, false);
            	this.base.width = UnitConverter.mmToDpi(mw*96, baseResolution, false);
            	break;
            case 26 :
            	setRoll(barcodeDataAccess);
            	//縦幅、横幅をbaseResolutionで変換
                mw = barcodeDataAccess.getGS1DataBarAttribute().moduleWidth;
            	this.base.hight = UnitConverter.mmToDpi(mw*13, baseResolution, false);
            	// The size is 13 module widths tall and 50 module widths wide.
            	this.base.width = UnitConverter.mmToDpi(mw*50, baseResolution, false);
            	break;
            case 27 :
            	setRoll(barcodeDataAccess);
            	//縦幅、横幅をbaseResolutionで変換
            	mh = barcodeDataAccess.getGS1DataBarAttribute().moduleHeight;
            	mw = barcodeDataAccess.getGS1DataBarAttribute().moduleWidth;
            	// The height is two module heights plus three module widths, and the width is 50
            	// module widths. For example, height 10 and width 0.5 give 21.5 before conversion.
            	this.base.hight = UnitConverter.mmToDpi(mh*2+mw*3, baseResolution, false);
            	this.base.width = UnitConverter.mmToDpi(mw*50, baseResolution, false);
            	break;            	
            case 28 :
            	setRoll(barcodeDataAccess);
            	//縦幅、横幅をbaseResolutionで変換
            	mh = barcodeDataAccess.getGS1DataBarAttribute().moduleHeight;            	
            	mw = barcodeDataAccess.getGS1DataBarAttribute().moduleWidth;
            	this.base.hight = UnitConverter.mmToDpi(mh, baseResolution, false);
            	// The size is one module height tall and 74 module widths wide.
            	this.base.width = UnitConverter.mmToDpi(mw*74, baseResolution, false);
            	break;
            case 29 :
            case 30 :
            	setRoll(barcodeDataAccess);
            	// Kinds 29 and 30 report a zero size; only the rotation is set.
            	this.base.hight = 0;
            	this.base.width = 0;
            	break;
            default : 
                // 不正なバーコード
                VfrException e = new VfrException(-73,origonal_moji);
                throw e;
        }
        //入力文字列をバーコードデータとして設定
        final StringBuffer s = new StringBuffer(barcode_moji);
        this.base.barcodeData = s.toString();
        return this.base;
    }

    /**
     * 回転角度をラベルのための値に設定
     */
    private void setRoll(final BarcodeDataAccess barcodeDataAccess){
        // Integer division turns the angle into quarter turns; for example, 270 gives 3 and 45
        // gives 0. Any exception while reading the option falls back to 0.
        try {
            this.base.roll = (barcodeDataAccess.getBarcodeOption().getAngle()/90);
        }
        catch(Exception e) {
            this.base.roll =0;
        }
    }
    /**
     * <p>NW-7を変換する
     * <pre>
     * BarcodeDataAccessのストリングをbarcodeDataにNW-7変換する
     * A/B/C/Dが無い場合は付加する
     * </pre>
     *
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     */
    protected String getNw7Strings(final BarcodeDataAccess barcodeDataAccess)
    {
        // An empty string throws StringIndexOutOfBoundsException at charAt(0). For example, "123"
        // becomes "A123A", "123B" becomes "B123B" and "C123" becomes "C123C". A start and stop
        // that are both already A to D, even if they differ, are kept. The result is also left in
        // base with kind 10 for getBarcodeNw7Data.
        String moji = (barcodeDataAccess.getStringObject()).toUpperCase();

//NW-7用　ABCD付加
        if(!((moji.charAt(0) == 'A')
                       || (moji.charAt(0) == 'B')
                       || (moji.charAt(0) == 'C')
                       || (moji.charAt(0) == 'D'))){
            //開始コードがABCDでない場合
            if(!((moji.charAt(moji.length() - 1) == 'A')
                 || (moji.charAt(moji.length() - 1) == 'B')
                 || (moji.charAt(moji.length() - 1) == 'C')
                 || (moji.charAt(moji.length() - 1) == 'D'))){
                //終了コードもABCDでない場合
                moji = "A" + moji + "A";
            }else{
                //終了コードだけABCDの場合、開始に付加
                moji = moji.charAt(moji.length() - 1) + moji;

            }
        }else{
            //開始コードだけABCDの場合、終了に付加
            if(!((moji.charAt(moji.length() - 1) == 'A')
                 || (moji.charAt(moji.length() - 1) == 'B')
                 || (moji.charAt(moji.length() - 1) == 'C')
                 || (moji.charAt(moji.length() - 1) == 'D'))){
                moji = moji + moji.charAt(0);
            }

        }
        this.base.barcodeData = moji;
        this.base.barcodeKind       = 10;
        return moji;
    }

    /**
     * NW7の幅を計算する
     */
    protected void getBarcodeNw7Data(final BarcodeDataAccess barcodeDataAccess,
                final int baseResolution,
                final int fDotCount)
    {
        // Adds a per-character width built from the stored element widths, then one charSpace
        // between each pair of characters, and scales the total by fDotCount. With narrowBar 1,
        // wideBar 2, narrowSpace 1, wideSpace 2 and charSpace 1, "A1A" gives 10 + 9 + 10 + 2 = 31,
        // times fDotCount.
        int tipWidth = 0;
        
        this.setRoll(barcodeDataAccess);
        
//      NW7のバーの全長を計算
        for (int i = 0; i < this.base.barcodeData.length(); i++) {
            if((this.base.barcodeData.charAt(i) == ':')
                || (this.base.barcodeData.charAt(i) == '/')
                || (this.base.barcodeData.charAt(i) == '.')
                || (this.base.barcodeData.charAt(i) == '+')){
                //:/.+の時
                tipWidth += ((this.base.narrowBar * 1)
                          +  (this.base.wideBar   * 3)
                          +  (this.base.narrowSpace    * 3) );

            }else if((this.base.barcodeData.charAt(i) == 'A')
                || (this.base.barcodeData.charAt(i) == 'B')
                || (this.base.barcodeData.charAt(i) == 'C')
                || (this.base.barcodeData.charAt(i) == 'D')){
                //A/B/C/Dの時
                tipWidth += ((this.base.narrowBar  * 3)
                          + (this.base.wideBar  * 1)
                          + (this.base.narrowSpace   * 1)
                          + (this.base.wideSpace * 2) );

            }else{
                //A/B/C/D以外の時
                tipWidth += ((this.base.narrowBar  * 3)
                          + (this.base.wideBar  * 1)
                          + (this.base.narrowSpace   * 2)
                          + (this.base.wideSpace * 1) );


            }

        }
//      キャラクタ間の幅を考慮
        tipWidth += (this.base.barcodeData.length() - 1) * (this.base.charSpace );
//      幅を設定
        this.base.width = tipWidth * fDotCount;
//      高さを設定
        this.base.hight = barcodeDataAccess.getHeight(baseResolution);

    }

    /**
     * <p>CODE39のキャラクタ変換</p>
     *
     * <p>
     * CODE39のキャラクタ変換*設定<br>
     * </p>
     *
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     *
     * @return string '*'+origi+'*'
     */
    protected String getCD39Strings(final BarcodeDataAccess barcodeDataAccess)
    {

        // Empty input throws StringIndexOutOfBoundsException. "ABC", "*ABC" and "ABC*" all become
        // "*ABC*", and a lone "*" is kept as is. No check digit is added and characters are not
        // validated.
        String moji = barcodeDataAccess.getStringObject();


//      スタート/ストップの設定*の付加
        if (moji.charAt(0) == '*') {
            if (moji.charAt(moji.length() - 1) != '*') {
                moji = moji + moji.charAt(0);
            }
        } else {
            if (moji.charAt(moji.length() - 1) == '*') {
                moji = moji.charAt(moji.length() - 1) + moji;
            } else {
                moji = "*" + moji + "*";
            }
        }

        this.base.barcodeData = moji;
        this.base.barcodeKind       = 11;
        return moji;
    }


    /**
     * <p>CODE39のキャラクタ変換</p>
     *
     * <p>
     * CODE39のキャラクタ変換*設定とチェックデジット付加<br>
     * </p>
     *
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     *
     * @return string '*'+origi+チェックデジット+'*' 変換エラーは""
     */
    protected String getCD39ChkStrings(final BarcodeDataAccess barcodeDataAccess)
    {


        // Strips at most one '*' at each end and maps each remaining character to its index in
        // aCode39Code. It then appends the table entry at the index sum modulo 43 and wraps the
        // result in '*' again. For "AB", 10 + 11 = 21 gives 'L', so the result is "*ABL*".
        final String moji = barcodeDataAccess.getStringObject();
        int leng;
        int jk;
        int i;
        int j;
        // Only 43 entries are searched, so '*' cannot count as data. Because the sum is taken
        // modulo 43, the check character is always one of those 43 entries.
        final int codeTbllen = aCode39Code.length - 1;//'*'は検索対象外
        int checkSum;
        char checkCode;
        String strCheckWork;
        try {
            // Empty input, or a lone "*", makes charAt throw; the catch turns both into "".
            if (moji.charAt(0) == '*') {
                strCheckWork = moji.substring(1, moji.length());
            } else {
                strCheckWork = moji;
            }
            if (strCheckWork.charAt(strCheckWork.length() - 1) == '*') {
                strCheckWork = strCheckWork.substring(0, strCheckWork.length() - 1);
            }
            leng = strCheckWork.length();
            // These early returns leave base untouched, whereas the catch path stores "" in base.
            if (leng == 0) {
                return "";
            }
            checkSum = 0;

            for (i = 0; i < leng; i++) {
                final char aCharLeng = strCheckWork.charAt(i);
                for (j = 0; j < codeTbllen; j++) {
                    // The lookup is case-sensitive, so a lowercase letter is not found and yields
                    // "".
                    if (aCode39Code[j] == aCharLeng) {
                        checkSum = checkSum + j;
                        break;
                    }
                }
                if (j >= codeTbllen) {
                    return "";
                }
            }
            jk = checkSum % 43;
            checkCode = aCode39Code[jk];
            strCheckWork = "*" + strCheckWork + checkCode + "*";
        }
        catch(final Exception e) {
            strCheckWork = "";
        }
        this.base.barcodeData = strCheckWork;
        this.base.barcodeKind       = 12;
        return strCheckWork;
    }

    /**
     * CD39の幅を計算する
     */
    protected void getBarcodeCD39Data(final BarcodeDataAccess barcodeDataAccess,
                                     final int baseResolution,
                                     final int fDotCount)
    {
        // Uses the same scheme as the NW7 width. '$', '/', '+' and '%' count five narrow bars, one
        // narrow space and three wide spaces. Other characters count three narrow bars, two wide
        // bars, three narrow spaces and one wide space. With widths 1, 2, 1, 2, 1, "*A*" gives 3 ×
        // 12 + 2 = 38, times fDotCount.
        int tipWidth = 0;

        this.setRoll(barcodeDataAccess);


        for (int i = 0; i < this.base.barcodeData.length(); i++) {
            if((this.base.barcodeData.charAt(i) == '$')
                || (this.base.barcodeData.charAt(i) == '/')
                || (this.base.barcodeData.charAt(i) == '+')
                || (this.base.barcodeData.charAt(i) == '%')){
                //$/+%の時
                tipWidth += ((this.base.narrowBar * 5)
                          +  (this.base.narrowSpace * 1)
                          +  (this.base.wideSpace   * 3) );
            }else{
                //$/+%以外の時
                tipWidth += ((this.base.narrowBar  * 3)
                          +  (this.base.wideBar    * 2)
                          +  (this.base.narrowSpace     * 3)
                          +  (this.base.wideSpace   * 1) );
            }
        }

//      キャラクタ間の幅を考慮
        tipWidth += (this.base.barcodeData.length() - 1) * (this.base.charSpace );
//      幅を設定
        this.base.width = tipWidth * fDotCount;
//      高さを設定
        this.base.hight = barcodeDataAccess.getHeight(baseResolution);

    }


    /**
     * バー・幅情報を取得する
     *
     * @param barcodeDataAccess 対象の{@link jp.co.cybelio.vfreport.BarcodeDataAccess}
     * @param barcodeIndex バーコード設定番号
     * @param pDefVal 設定が取得できない場合の既定値
     * @param min 最小値
     * @param max 最大値
     * @return 1:設定値を使用 0:既定値を使用 -1:既定値も不正
     */
    public int getBarWid(final BarcodeDataAccess barcodeDataAccess,
                        final int barcodeIndex,
                        final int[] pDefVal,
                        final int min,
                        final int max) 
    {

        try {
            // Element sizes come from setting number barcodeIndex. An array shorter than five
            // entries throws partway through the assignments, and the catch then overwrites the
            // values with pDefVal.
            final int[] ratio = barcodeDataAccess.getBarcode(barcodeIndex, 1).getElementSize();
            // An empty array changes nothing, so the widths and barSetting from before this call
            // are kept and returned.
            if (ratio.length != 0) {
                this.base.narrowBar    = ratio[0];
                this.base.wideBar      = ratio[1];
                this.base.narrowSpace  = ratio[2];
                this.base.wideSpace    = ratio[3];
                this.base.charSpace     = ratio[4];
                this.base.barSetting    = 1;
            }
        }
        catch(final Exception e) {
            // A null or short pDefVal yields -1, possibly after some widths have already been
            // replaced.
            try{
                this.base.narrowBar    = pDefVal[0];
                this.base.wideBar      = pDefVal[1];
                this.base.narrowSpace  = pDefVal[2];
                this.base.wideSpace    = pDefVal[3];
                this.base.charSpace     = pDefVal[4];
                this.base.barSetting    = 0;
            }catch(final Exception ex2){
                this.base.barSetting    = -1;
            }
        }
        // All five widths are clamped to [min, max] whatever their source, even after -1. With min
        // 1 and max 10, a narrowBar of 0 becomes 1 and one of 12 becomes 10.
        if(this.base.narrowBar < min){
            this.base.narrowBar = min;
        }else if(this.base.narrowBar > max){
            this.base.narrowBar = max;
        }else{
            //範囲内
        }
        if(this.base.wideBar < min){
            this.base.wideBar = min;
        }else if(this.base.wideBar > max){
            this.base.wideBar = max;
        }else{
            //範囲内
        }
        if(this.base.narrowSpace < min){
            this.base.narrowSpace = min;
        }else if(this.base.narrowSpace > max){
            this.base.narrowSpace = max;
        }else{
            //範囲内
        }
        if(this.base.wideSpace < min){
            this.base.wideSpace = min;
        }else if(this.base.wideSpace > max){
            this.base.wideSpace = max;
        }else{
            //範囲内
        }
        if(this.base.charSpace < min){
            this.base.charSpace = min;
        }else if(this.base.charSpace > max){
            this.base.charSpace = max;
        }else{
            //範囲内
        }
        return this.base.barSetting;
    }


    /**
     * <p>比率からバー幅を設定する</p>
     * <p></p>
     *
     * @param ratio 太細比(×10)
     */
    public LabelBarcodeBaseData getBarWid(final int ratio)
    {
        // ratio is the wide-to-narrow ratio times ten. The value 25 maps to 2 and 5 so that both
        // widths stay whole numbers. Any value other than 25 or 30 falls back to the 20 case.
        switch(ratio){
            case 20 :
                this.base.narrowBar    = 1;
                this.base.wideBar      = 2;
                break;
            case 25 :
                this.base.narrowBar    = 2;
                this.base.wideBar      = 5;
                break;
            case 30 :
                this.base.narrowBar    = 1;
                this.base.wideBar      = 3;
                break;
            default :
                this.base.narrowBar    = 1;
                this.base.wideBar      = 2;
                break;              
        }
        // The spaces copy the bar widths, and the gap between characters is one narrow bar.
        // barSetting 0 marks the values as defaults, matching the other getBarWid.
        this.base.narrowSpace  = this.base.narrowBar;
        this.base.wideSpace    = this.base.wideBar;
        this.base.charSpace     = this.base.narrowBar;
        this.base.barSetting    = 0;
        return this.base;
    }

    /**バーコード種別
     * 取得
     */
    @Deprecated
    protected final byte getBarcodeKind()
    {
        // The kinds used in this class, 10 to 30 and 99, all fit in a byte.
        return (byte)this.base.barcodeKind;
    }

    /**
     * JAN/UPCの種別を特定する(6桁・11桁時はチェックデジットを付加しない)
     *
     * @param barcodeKind 13または8
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     * @param prefix 10桁時に先頭に付加する値
     */
    @Deprecated
    protected String getJanUpcBarTypeByUnCheckDigitUPC(final int barcodeKind, final BarcodeDataAccess barcodeDataAccess, final int prefix)
    {
        // Sets base.barcodeKind to 99 when no length matches, and getBarcodeJANData then leaves
        // the size untouched. Unlike getJanUpcBarType, this method adds no check digit to UPC-A or
        // UPC-E data.
        String barcodeString = barcodeDataAccess.getStringObject();
        final int  bar_Data_len = barcodeString.length();
        int bar_kind = 99;

        if(barcodeKind == 13){
            if(( 7 == bar_Data_len ) || (8 == bar_Data_len)){  /*  JAN-8桁  */
                bar_kind = 14;
                if(bar_Data_len == 7){  /*  JAN-8桁、整数7桁のチェックデジット付加  */
                    barcodeString = setJanChackDejitto(barcodeString);
                }
            }else if((10 == bar_Data_len) || (11 == bar_Data_len)){  /*  UPC-A  */
                bar_kind = 17;
                if(bar_Data_len == 10){
                    // The prefix is written in decimal, so prefix 0 with "1234567890" gives
                    // "01234567890". A prefix of more than one digit makes the result longer than
                    // 11 characters.
                    barcodeString = new StringBuilder(11).append(prefix).append(barcodeString).toString();
                }
            }else if(bar_Data_len == 6) {      /*  UPC-E  */
                bar_kind = 18;
            }else if( 12 == bar_Data_len  ) {  /*  JAN-13 整数12桁    */
                bar_kind = 13;
                barcodeString = setJanChackDejitto(barcodeString);
            }else if(bar_Data_len > 13){
                bar_kind = 13;
                // Longer input is cut to 13 characters without a new check digit. A length of
                // exactly 13, 1 to 5, or 9 matches nothing and keeps kind 99.
                barcodeString = barcodeString.substring(0, 13);
            }
        }else if(!((12 == bar_Data_len) || (13 == bar_Data_len) || (10 == bar_Data_len) || (11 == bar_Data_len))){
            // For kind 8, lengths 10 to 13 are skipped outright, and lengths 1 to 5 and 8 reach no
            // branch either, so they all keep kind 99.
            if(bar_Data_len == 6) {  /*  UPC-E  */
                bar_kind = 18;
            }else if(bar_Data_len == 7){  /*  JAN8桁、7桁のチェックデジット付加    */
                bar_kind = 14;
                barcodeString = setJanChackDejitto(barcodeString);
            }else if(bar_Data_len > 8){
                bar_kind = 14;
                barcodeString = barcodeString.substring(0, 8);
            }
        }

        this.base.barcodeKind = bar_kind;
        this.base.barcodeData = barcodeString;
        return barcodeString;
    }

    /**
     * JAN/UPCの種別を特定しチェックデジットを付加する
     *
     * @param barcodeKind 13または8
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     * @param prefix 10桁時に先頭に付加する値
     */
    @Deprecated
    protected String getJanUpcBarType(final int barcodeKind, final BarcodeDataAccess barcodeDataAccess, final int prefix)
    {
        // Uses the same length table as getJanUpcBarTypeByUnCheckDigitUPC, but also adds check
        // digits for UPC-A and UPC-E. An unmatched length leaves base.barcodeKind as an earlier
        // call set it instead of marking it 99.
        String barcodeString = barcodeDataAccess.getStringObject();
        final int  bar_Data_len = barcodeString.length();
        
        if(barcodeKind == 13){
            if(( 7 == bar_Data_len ) || (8 == bar_Data_len)){  /*  JAN-8桁  */
                this.base.barcodeKind = 14;
                if(bar_Data_len == 7){  /*  JAN-8桁、整数7桁のチェックデジット付加  */
                    barcodeString = setJanChackDejitto(barcodeString);
                }
            }else if((10 == bar_Data_len) || (11 == bar_Data_len)){  /*  UPC-A  */
                this.base.barcodeKind = 17;
                if(bar_Data_len == 10){
                    // For example, prefix 0 with "1234567890" gives "01234567890", and the check
                    // digit step then yields "012345678905".
                    barcodeString = Integer.toString(prefix) + barcodeString;
                }
                barcodeString = setJanChackDejitto(barcodeString);
            }else if(bar_Data_len == 6) {      /*  UPC-E  */
                this.base.barcodeKind = 18;
                barcodeString = setJanChackDejitto(barcodeString);
            }else if( 12 == bar_Data_len  ) {  /*  JAN-13 整数12桁    */
                // For "400638133393" the check digit is 1, giving "4006381333931".
                this.base.barcodeKind = 13;
            	barcodeString = setJanChackDejitto(barcodeString);
            }else if(bar_Data_len > 13){
                this.base.barcodeKind = 13;
                // Cut to 13 characters without recomputing the check digit. Input of exactly 13
                // characters matches nothing and passes through unchanged.
                barcodeString = barcodeString.substring(0, 13);
            }
        }else if(!((12 == bar_Data_len) || (13 == bar_Data_len) || (10 == bar_Data_len) || (11 == bar_Data_len))){
            // For kind 8, 6 and 7 digits get a check digit, and 9 or more digits (other than 10 to
            // 13) are cut to 8. Any other length passes through with the kind unchanged.
            if(bar_Data_len == 6) {  /*  UPC-E  */
                this.base.barcodeKind = 18;
                barcodeString = setJanChackDejitto(barcodeString);
            }else if(bar_Data_len == 7){  /*  JAN8桁、7桁のチェックデジット付加    */
                this.base.barcodeKind = 14;
                barcodeString = setJanChackDejitto(barcodeString);
            }else if(bar_Data_len > 8){
                this.base.barcodeKind = 14;
                barcodeString = barcodeString.substring(0, 8);
            }
        }
        this.base.barcodeData = barcodeString;
        return barcodeString;
    }

    /**
     * モジュラス10ウェイト3のチェックデジットを付加する
     */
    @Deprecated
    private String setJanChackDejitto(final String jan)
    {
        // Any non-digit makes Integer.parseInt throw NumberFormatException to the caller.
        int checkSum = 0;
        int length = jan.length();
        int position;
        // 末尾の桁が重み3になるよう開始位置を合わせる
        if (length % 2 == 1) {
            // For 7 digits the first digit is weighted 3. For 12 digits the first digit is
            // weighted 1 and the last is weighted 3.
            position = 2;
            length++;
        } else {
            position = 1;
        }
        int index = 1;
        for (; position <= length; position++) {
            if (position % 2 == 1) {
                checkSum += Integer.parseInt(jan.substring(index - 1, index));
            } else {
                checkSum += Integer.parseInt(jan.substring(index - 1, index)) * 3;
            }
            index++;
        }
        // A remainder of 0 gives check digit 0 rather than 10; otherwise the digit is 10 minus the
        // remainder, so a sum of 89 gives 1.
        final int remainder = checkSum % 10;
        String result;
        if (remainder != 0) {
            result = jan + Integer.toString(10 - remainder);
        } else {
            result = jan + "0";
        }
        return result;
    }

    /**
     * JAN/UPCの幅を計算する
     */
    protected void getBarcodeJANData(final BarcodeDataAccess barcodeDataAccess, final int baseResolution, final int fDotCount)
    {
        // The width depends only on the fixed module count for the kind set by the JAN encoder,
        // times fDotCount; stored element widths are not used. For example, JAN-13 with fDotCount
        // 3 is 285.
        int moduleCount;
        if (this.base.barcodeKind == 13 || this.base.barcodeKind == 17) {
            moduleCount = 95;
        } else if (this.base.barcodeKind == 14) {
            moduleCount = 67;
        } else if (this.base.barcodeKind == 18) {
            if ((fBugFix & 1) == 1) {
                moduleCount = 51;
            } else {
                moduleCount = 52;
            }
        } else {
            // Any other kind, such as 99, returns before setRoll, so width, height and roll keep
            // their earlier values.
            return;
        }
        this.setRoll(barcodeDataAccess);
        this.base.width = moduleCount * fDotCount;
        this.base.hight = barcodeDataAccess.getHeight(baseResolution);
    }
    
    /**
     * ITFのデータを処理する
     *
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     *
     * @return 偶数桁に揃えた文字列
     *
     */
    protected String getITFStrings(final BarcodeDataAccess barcodeDataAccess)
    {
        // For example, "12345" becomes "012345", while an even-length string is kept as is. The
        // characters are not checked to be digits.
        String s = barcodeDataAccess.getStringObject();

        // ＩＴＦは偶数桁のみ 奇数のとき0を付加

        if((s.length() % 2) == 1)
        {
            // The StringBuffer is converted with toString during concatenation, giving "0" + s.
            final StringBuffer str = new StringBuffer("0");
            s = str + s;
        }

        this.base.barcodeKind       = 15;
        this.base.barcodeData = s;
        return s;
    }

    /**
     * <p>ITFの幅を計算する</p>
     * <p></p>
     *
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     * @param baseResolution 入力単位のdpi
     * @param fDotCount 物理sepaceから論理spaceへの変換係数
     *
     */
    protected void getBarcodeITFData(final BarcodeDataAccess barcodeDataAccess, final int baseResolution, final int fDotCount)
    {
        int wide;
        int s;
        
        this.setRoll(barcodeDataAccess);

        // Each pair of characters counts three narrow bars, two wide bars, three narrow spaces and
        // two wide spaces. The product is taken before halving, so with widths 1, 2, 1, 2 and
        // "012345" this is 14 × 6 / 2 = 42. charSpace is not used.
        wide = ((this.base.narrowBar   * 3)
                + (this.base.wideBar   * 2)
                + (this.base.narrowSpace    * 3)
                + (this.base.wideSpace * 2)) * this.base.barcodeData.length() / 2;
        // Adds a fixed start and stop overhead: with the same widths, 2 × (1 + 1) + (2 + 1 + 1) =
        // 8, for a total of 50 times fDotCount.
        s = ((this.base.narrowBar + this.base.narrowSpace) * 2
            + (this.base.wideBar + this.base.narrowBar + this.base.narrowSpace));

        wide += s;
        this.base.width = wide * fDotCount;

        this.base.hight = barcodeDataAccess.getHeight(baseResolution);

    }

    /**
     * CODE128の文字列を制御コード付きのバーコードデータに変換します。
     *
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     *
     * @param pDefVal 制御コードテーブル
     */
    @Deprecated
    public void getCD128Strings(final BarcodeDataAccess barcodeDataAccess, final String[] pDefVal)
    {
    	// Builds the encoded string in base.barcodeData: a start code, an optional FNC1, then
    	// digit pairs in code set C and everything else in code set B. A switch code from pDefVal
    	// is inserted each time the set changes. Unlike getCD128StringsN, any two adjacent digits
    	// trigger code set C.
    	String moji = barcodeDataAccess.getStringObject();
        String work  = "";
        int  cd128KBSwitch;               /* B/Cコード切り替え用 */
        boolean flg_MinusF = false;

        int moji_len = moji.length();
        // Starts as kind 16. The checks below change it to 22 for a ">F" prefix or access kind 22,
        // and to 20 for access kind 20.
        this.base.barcodeKind = 16;

        if(moji_len > 1){

            // A leading ">F" is removed and turns on FNC1 handling. If fewer than two characters
            // remain, the digit check below throws StringIndexOutOfBoundsException.
            if((moji.charAt(0) == '>') && (moji.charAt(1) == 'F')){       /* 先頭が >F の場合はEAN128 */
                flg_MinusF = true;
                moji = ((barcodeDataAccess.getStringObject()).substring(2));
                moji_len = moji.length();
                this.base.barcodeKind = 22;
            }else
            if(barcodeDataAccess.getKind() == 20){
                flg_MinusF = true;
                this.base.barcodeKind = 20;
            }else if(barcodeDataAccess.getKind() == 22){
                flg_MinusF = true;
                this.base.barcodeKind = 22;
            }

            // Starts in code set C only when the first two characters are digits; single-character
            // input always starts in B.
            if((Character.isDigit(moji.charAt(0))) && (Character.isDigit(moji.charAt(1)))){
                work = pDefVal[2];
                cd128KBSwitch = 3;
            }else{
                work = pDefVal[1];
                cd128KBSwitch = 2;
            }

        }else{
            work = pDefVal[1];
            cd128KBSwitch = 2;
        }

        if(flg_MinusF){
            // EAN128 data carries one FNC1 right after the start code.
            work = work + pDefVal[3];               /* Fコード{FNC1}（設定コード） */
        }

        // For example, non-EAN "12AB34" gives pDefVal[2] + "12" + pDefVal[6] + "AB" + pDefVal[7] +
        // "34".
        for(int jn = 0 ;jn< moji_len ;jn++){
            if(moji_len-jn > 1){  /* １キャラクタ以上余裕アリ */
                if (Character.isDigit(moji.charAt(jn)) && Character.isDigit(moji.charAt(jn + 1))) {
                    // 数字
                    if (cd128KBSwitch != 3) {
                        // Ｂ→Ｃ切り換え
                        work = work + pDefVal[7];
                        cd128KBSwitch = 3;
                    }
                    // Both digits are copied, and jn++ together with the loop increment moves past
                    // the pair.
                    work = work + moji.substring(jn,(jn + 2));
                    jn++;
                }else
                if((flg_MinusF) && (moji.charAt(jn) == '>') && (moji.charAt(jn + 1) == 'F')){    /* >F はFNC1 */
                    // Only when FNC1 handling is on does an embedded ">F" become another FNC1
                    // code; it does not change the code set.
                    work = work + pDefVal[3];               /* Fコード{FNC1}（設定コード） */
                    jn++;
                }else
                {
                    if (cd128KBSwitch != 2) {
                    // Ｂコード以外
                    work = work + pDefVal[6];
                        cd128KBSwitch = 2;
                    }
                    // '>J' is replaced in code set B whether or not FNC1 handling is on.
                    if((moji.charAt(jn) == '>') && (moji.charAt(jn + 1) == 'J')){  /* >J */
                        work = work + pDefVal[4];  // >Jキャラクタの置き換え
                        jn++;
                    }
                    else{
                        work += moji.charAt(jn);
                    }
                }
            }else{
                // The final character, when it has no partner, is written in code set B.
                if (cd128KBSwitch != 2) {
                // Ｂコード以外
                work = work + pDefVal[6];
                    cd128KBSwitch = 2;
                }
                work += moji.charAt(jn);
            }

        }

        this.base.barcodeData = work;



    }

    /**
     * <p>CODE128の幅を計算する</p>
     * <p></p>
     *
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     * @param baseResolution 入力単位のdpi
     * @param fDotCount 物理sepaceから論理spaceへの変換係数
     * @param pDefVal 制御コードテーブル
     */
    protected void getBarcodeCD128Data(final BarcodeDataAccess barcodeDataAccess, final int baseResolution, final int fDotCount, final String[] pDefVal)
    {
    	// Counts code words in the encoded string to get the width. A '>' and the character after
    	// it form one word, and in code set C two data characters form one word. The code set is
    	// tracked from the start and switch codes found in pDefVal, and one check character and
    	// the stop are added afterwards.
    	this.setRoll(barcodeDataAccess);

        int  cd128CodeGroupType = 0;
        String  moji;
        int sub = 0;

        moji = "";
        for (int ii = 0; ii < this.base.barcodeData.length(); ii++) {
            if (this.base.barcodeData.charAt(ii) == '>') {
                ii++;
                // Indexes 0, 1 and 6 switch counting to single characters, and 2 and 7 switch it
                // to pairs. Index 4 ends pair counting. Any other code, such as FNC1, counts as
                // one word without changing the set.
                if (this.base.barcodeData.charAt(ii) == pDefVal[0].charAt(1)) {
                    moji = "B";
                } else if (this.base.barcodeData.charAt(ii) == pDefVal[1].charAt(1)) {
                    moji = "B";
                } else if (this.base.barcodeData.charAt(ii) == pDefVal[2].charAt(1)) {
                    moji = "C";
                } else if (this.base.barcodeData.charAt(ii) == pDefVal[6].charAt(1)) {
                    moji = "B";
                } else if (this.base.barcodeData.charAt(ii) == pDefVal[7].charAt(1)) {
                    moji = "C";
                } else if (this.base.barcodeData.charAt(ii) == pDefVal[4].charAt(1)) {
                    // >Jキャラクタの置き換え
                    moji = "J";
                }
            } else if (moji == "C") {
                // Ｃコードの場合、2文字で1コード
                ii++;
            }
            cd128CodeGroupType = cd128CodeGroupType + 1;
        }

        // チェックキャラクタ分
        cd128CodeGroupType = cd128CodeGroupType + 1;

        /*コード１つ分＝11モジュール、ストップ＝13モジュール*/
        sub  = (cd128CodeGroupType * 11 + 13) * fDotCount;

        base.width = sub;
        base.hight = barcodeDataAccess.getHeight(baseResolution);

    }

    /**
     * 郵便バーコードのサイズを設定する
     */
    void setPostCodeData(final BarcodeDataAccess barcodeDataAccess, final int baseResolution)
    {
        // The narrow element is height × baseResolution × 3 / 12700, truncated. For example,
        // height 4233 at 300 gives 299, so the height is 6 × 299 = 1794 and the width is 133 × 299
        // = 39767. This kind uses getHeight() without a resolution, unlike the other kinds.
        final int narrow = (int) (barcodeDataAccess.getHeight() * baseResolution * 3 / 12700.0);
        this.base.narrowBar = narrow;
        this.base.hight = narrow * 6;
        this.base.width = narrow * 133;
        this.setRoll(barcodeDataAccess);
    }

    /**
     * CODE128/EAN128のデータをコードセットB/Cを自動で切り替えた文字列に変換する
     *
     * @param characters デバイス別の制御文字
     * @param barcodeDataAccess BARCODE_DATA_ACCESSオブジェクト
     * @param kind バーコード種別
     * @param cSwitchCount コードセットCへ切り替える数字の桁数
     * @param data 種別を設定するバーコード情報構造体(nullも可)
     * @return 変換後の文字列
     */
    public static final String getCD128StringsN(final LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters characters,
            final BarcodeDataAccess barcodeDataAccess, final int kind, final int cSwitchCount, final LabelBarcodeBaseData data)
    {
        // Reads getDataString rather than getStringObject. data may be null, in which case only
        // the returned string is produced. Input of zero or one character gets the device's
        // CODE128 start B followed by the text.
        final String dataString = barcodeDataAccess.getDataString();
        final int length = dataString.length();
        if (1 < length) {
            char first = dataString.charAt(0);
            char second = dataString.charAt(1);
            final StringBuilder builder = new StringBuilder(length * 2);
            int ean;
            int pos;
            if ('>' == first) {
                // A leading ">F" turns on EAN128 mode for any kind. With three or fewer characters
                // the result is the EAN128 start B plus the third character, if there is one.
                if ('F' == second) {
                    ean = 1;
                    if (3 >= length) {
                        if (null != data) {
                            data.barcodeKind = 22;
                        }
                        return 2 < length
                                ? builder.append(characters.getEAN128StartCodeB()).append(dataString.charAt(2)).toString()
                                : characters.getEAN128StartCodeB();
                    }
                    // The two characters after ">F" take the place of first and second, and the
                    // data starts at index 4.
                    first = dataString.charAt(2);
                    second = dataString.charAt(3);
                    pos = 4;
                } else {
                    // A '>' followed by something other than 'F' stays as data, and EAN128 mode
                    // then comes only from kind 22.
                    ean = 22 == kind ? 1 : 0;
                    pos = 2;
                }
            } else {
                // Without a prefix, kinds 20 and 22 turn EAN128 mode on.
                ean = 20 != kind && 22 != kind ? 0 : 1;
                pos = 2;
                if (null != data && 20 == kind) {
                    data.barcodeKind = 20;
                }
            }
            // 'B':コードセットB 'C':コードセットC
            int codeSet = Character.isDigit(first) && Character.isDigit(second) ? 'C' : 'B';
            // switchCount is the number of digits beyond the first pair needed before code set C
            // is used; cSwitchCount 4 gives 2. Kind 20 uses 0, so any digit pair goes into C.
            final int switchCount = 20 == kind ? 0 : cSwitchCount - 2;
            int leading = 0;
            // A positive switchCount requires a long enough leading digit run before the data can
            // start in C.
            if (0 < switchCount && 'C' == codeSet) {
                if (length > pos) {
                    if (switchCount > leading) {
                        // 先頭の数字が切り替え桁数に満たなければコードセットBで開始する
                        while (true) {
                            // Walks the digit pairs after the first two. With cSwitchCount 4 and
                            // "123456AB", leading reaches 2, pos moves from 2 to 4, and the data
                            // starts in code set C with "1234". With "12A", or "12" alone, it
                            // falls back to B.
                            if (Character.isDigit(dataString.charAt(pos + leading++)) && length > pos + leading
                                    && Character.isDigit(dataString.charAt(pos + leading))) {
                                if (switchCount > ++leading && length > pos + leading) {
                                    continue;
                                }
                            } else {
                                codeSet = 'B';
                            }
                            if ('C' == codeSet) {
                                if (switchCount > leading) {
                                    codeSet = 'B';
                                    break;
                                }
                                // pos now points past the leading run, and the slice below starts
                                // leading + 2 characters back so that both the first pair and the
                                // run are copied.
                                pos += leading;
                            }
                            break;
                        }
                    }
                } else {
                    codeSet = 'B';
                }
            }
            if ('C' == codeSet) {
                builder.append(1 == ean ? characters.getEAN128StartCodeC() : characters.getCODE128StartCodeC());
                builder.append(dataString, pos - 2 - leading, pos);
            } else {
                builder.append(1 == ean ? characters.getEAN128StartCodeB() : characters.getCODE128StartCodeB());
                builder.append(first);
                // In code set B only the first character is written, and pos steps back by one so
                // the main loop processes the second character.
                pos--;
            }
            // For EAN128 other than kind 20, the device character set is asked through
            // isConvertEAN128 with the data and the current position. Only a positive mode
            // triggers toConvertEAN128 at the end.
            final byte convertMode = 1 == ean && 20 != kind ? characters.isConvertEAN128(dataString, pos - 1) : (byte) -1;
            if (null != data) {
                // Overrides the earlier kind assignments: EAN128 mode gives 22, so kind 20 also
                // ends as 22, and anything else gives 16.
                data.barcodeKind = 1 == ean ? 22 : 16;
            }
            if (length > pos) {
                // 未出力部分の開始位置と文字数
                int start = pos;
                // Input characters are copied in raw slices [start, start + pending). A slice is
                // flushed just before each switch code so that the switch lands between the right
                // characters.
                int pending = 0;
                while (true) {
                    // current is consumed, and pos now points at the following character.
                    final char current = dataString.charAt(pos++);
                    if (length > pos) {
                        if (Character.isDigit(current)) {
                            if (Character.isDigit(dataString.charAt(pos))) {
                                int run = 0;
                                if ('C' != codeSet) {
                                    int next;
                                    // Counts up to switchCount further digits after the pair. With
                                    // switchCount 2 in code set B, "AB1234" switches to C right
                                    // before "1234", and pos jumps past the run. A shorter run
                                    // stays in B but is skipped over in the same way.
                                    for (next = pos + 1; length > next && switchCount > run
                                            && Character.isDigit(dataString.charAt(next)); next++, run++) {}
                                    if (switchCount == run) {
                                        if (0 < pending) {
                                            builder.append(dataString, start, start + pending);
                                            // pos - 1 is the index of the pair's first digit, so
                                            // the new slice begins with the run that goes into
                                            // code set C.
                                            start = pos - 1;
                                            pending = 0;
                                        }
                                        builder.append(characters.getSwitchCodeC());
                                        codeSet = 'C';
                                    }
                                    pos = next;
                                } else {
                                    // In code set C a pair is consumed as one unit.
                                    pos++;
                                }
                                pending += run + 2;
                            } else {
                                // A digit followed by a non-digit cannot stay in C, so the set
                                // switches back to B first.
                                if ('C' == codeSet) {
                                    if (0 < pending) {
                                        builder.append(dataString, start, start + pending);
                                        start = pos - 1;
                                        pending = 0;
                                    }
                                    builder.append(characters.getSwitchCodeB());
                                    codeSet = 'B';
                                }
                                pending++;
                            }
                        } else {
                            int escape = 0;
                            char escaped = '\0';
                            // In EAN128 mode, ">F" and ">J" are kept as two-character escapes.
                            // ">F" may stay in code set C, while ">J" and every other character
                            // force code set B.
                            if ('>' == current && 1 == ean) {
                                final char control = dataString.charAt(pos);
                                if ('F' == control) {
                                    escape = 1;
                                } else if ('J' == control) {
                                    escape = 1;
                                    escaped = control;
                                }
                            }
                            if ('C' == codeSet && ('J' == escaped || 1 != escape)) {
                                if (0 < pending) {
                                    builder.append(dataString, start, start + pending);
                                    start = pos - 1;
                                    pending = 0;
                                }
                                builder.append(characters.getSwitchCodeB());
                                codeSet = 'B';
                            }
                            if (1 == escape) {
                                pos++;
                                pending += 2;
                            } else {
                                pending++;
                            }
                        }
                        if (length > pos) {
                            continue;
                        }
                    } else {
                        // The last character is single, so code set C is left before it.
                        if ('C' == codeSet) {
                            if (0 < pending) {
                                builder.append(dataString, start, start + pending);
                                start = pos - 1;
                                pending = 0;
                            }
                            builder.append(characters.getSwitchCodeB());
                        }
                        pending++;
                    }
                    if (0 < pending) {
                        builder.append(dataString, start, start + pending);
                    }
                    break;
                }
            }
            // A positive mode returns the device conversion of the built text; otherwise the text
            // is returned as built.
            return 0 < convertMode ? characters.toConvertEAN128(builder, convertMode) : builder.toString();
        }
        if (null != data) {
            // Inputs of zero or one character are kind 16 even when kind asks for EAN128.
            data.barcodeKind = 16;
        }
        return characters.getCODE128StartCodeB().concat(dataString);
    }

    /**
     * CODE128系のデータ文字列をデバイス間で変換する
     *
     * @param dataString 変換元の文字列
     * @param fromName 変換元デバイス名
     * @param toName 変換先デバイス名
     * @return 変換後の文字列
     */
    public static String convertCODE128FamilyDataString(final String dataString, final String fromName, final String toName)
    {
        // Looks up both device character sets by name and asks the source set to convert
        // dataString to the target set.
        return LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters.nameOf(fromName)
                .convertTo(LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters.nameOf(toName), dataString);
    }

    /**
     * 先頭から指定桁数のモジュラス10ウェイト3のチェックデジットを付加する
     *
     * @param data 数字の文字列
     * @param length 計算対象の桁数
     * @return チェックデジットを付加した文字列
     */
    protected static final String appendJanCheckDigit(final String data, int length)
    {
        // Unlike setJanChackDejitto, only the first length characters are weighted, non-digits
        // throw UnsupportedOperationException, and the check digit is appended to the whole of
        // data. The do-while reads at least one character, so length 0 still weights the first
        // digit by 1.
        int position;
        // 末尾の桁が重み3になるよう開始位置を合わせる
        if (1 == length % 2) {
            position = 2;
            // Uses the same alignment as setJanChackDejitto, so the last counted digit gets weight
            // 3; for example, length 7 weights the first digit 3.
            length++;
        } else {
            position = 1;
        }
        int checkSum = 0;
        int index = 0;
        do {
            final char c = data.charAt(index++);
            final int digit = c - '0';
            // c - '0' falls outside 0 to 9 for any non-digit character, so only '0' to '9' pass.
            if (0 > digit || 9 < digit) {
                throw new UnsupportedOperationException(String.format("Non-numeric characters within data: '%s'",
                        Character.valueOf(c)));
            }
            checkSum += 0 < position % 2 ? digit : digit * 3;
        } while (length >= ++position);
        final int remainder = checkSum % 10;
        // With "400638133393" and length 12 the sum is 89, and the result is "4006381333931". The
        // builder size is only an initial capacity.
        return new StringBuilder(length).append(data).append(0 < remainder ? (char) ('0' + (10 - remainder)) : '0').toString();
    }

    /**
     * EAN128の入力データを変換する
     *
     * @param data 先頭2文字がスタートコードの文字列
     * @return 変換後の文字列
     */
    protected static final String convertInputDataForEAN128Ex(final String data)
    {
        // Copies the two-character start code, then walks the data in the code set it selects.
        // Two-character '>' controls are copied, except '>K' and '>L', which are dropped. '>E',
        // '>D' and '>C' change the code set. Data containing only the start code throws
        // StringIndexOutOfBoundsException, because the loop reads index 2 at least once.
        final int length = data.length();
        final StringBuilder builder = new StringBuilder(length).append(data, 0, 2);
        final char startCode = data.charAt(1);
        // 'A':コードセットA 'B':コードセットB 'C':コードセットC
        int codeSet = 'G' == startCode ? 'A' : 'H' == startCode ? 'B' : 'C';
        int index = 2;
        do {
            if ('>' == data.charAt(index)) {
                // A '>' in the last position is dropped.
                if (length - 1 == index) {
                    break;
                }
                final char control = data.charAt(index + 1);
                if ('E' == control) {
                    codeSet = 'A';
                } else if ('D' == control) {
                    codeSet = 'B';
                } else if ('C' == control) {
                    codeSet = 'C';
                }
                if ('K' != control && 'L' != control) {
                    builder.append(data, index, index + 2);
                }
                index += 2;
            } else if ('C' == codeSet) {
                // In code set C characters are copied in pairs, and an odd character left at the
                // end is dropped.
                if (length - 1 == index) {
                    break;
                }
                builder.append(data, index, index + 2);
                index += 2;
            } else {
                final char c = data.charAt(index);
                // In code set A characters are copied unchanged.
                if ('A' == codeSet) {
                    builder.append(c);
                } else if ('_' < c && '\u007f' > c) {
                    // 小文字はエスケープして出力する
                    builder.append('>');
                    // Characters from '`' to '~' are written as '>' followed by the character 64
                    // positions lower; for example, 'a' (97) becomes ">!" and '`' becomes "> ".
                    builder.append((char) (32 + (c - 96)));
                } else {
                    builder.append(c);
                }
                index++;
            }
        } while (length > index);
        return builder.toString();
    }

    /**
     * バー・幅情報を配列で取得する
     *
     * @param barcodeDataAccess 対象の{@link jp.co.cybelio.vfreport.BarcodeDataAccess}
     * @param barcodeIndex バーコード設定番号
     * @param barcodeMode 0の場合defaultNarrowBarをナロー幅に使う
     * @param defaultNarrowBar 既定のナロー幅
     * @param ratio 太細比(×10)
     * @param narrowsize ナロー幅
     * @return {narrowBar, wideBar, narrowSpace, wideSpace, charSpace, barSetting}
     */
    @Deprecated
    protected static final int[] getBarWid(final BarcodeDataAccess barcodeDataAccess, final int barcodeIndex, final byte barcodeMode, final int defaultNarrowBar, final byte ratio, final byte narrowsize)
    {
        // Returns {narrowBar, wideBar, narrowSpace, wideSpace, charSpace, barSetting} without
        // clamping. These are the setting's element sizes with barSetting 1, or zeros with 0 when
        // the array is empty. If reading fails or the array has fewer than five entries, the
        // values are derived from ratio, with barSetting 0.
        int narrowBar;
        int wideBar;
        int narrowSpace;
        int wideSpace;
        int charSpace;
        int barSetting;
        try {
            final int[] elementSize = barcodeDataAccess.getBarcode(barcodeIndex, 1).getElementSize();
            if (0 < elementSize.length) {
                narrowBar = elementSize[0];
                wideBar = elementSize[1];
                narrowSpace = elementSize[2];
                wideSpace = elementSize[3];
                charSpace = elementSize[4];
                barSetting = 1;
            } else {
                narrowBar = 0;
                wideBar = 0;
                narrowSpace = 0;
                wideSpace = 0;
                charSpace = 0;
                barSetting = 0;
            }
        } catch (final Exception e) {
            // barcodeMode 0 uses defaultNarrowBar; otherwise ratio 25 doubles narrowsize. For
            // example, ratio 25 and narrowsize 2 give narrow 4 and wide round(4 × 25 / 10) = 10,
            // and ratio 30 and narrowsize 3 give 3 and 9.
            narrowBar = 0 == barcodeMode ? defaultNarrowBar : 25 == ratio ? 2 * narrowsize : (int) narrowsize;
            wideSpace = wideBar = (int) Math.round(narrowBar * ratio / 10.0);
            narrowSpace = narrowBar;
            charSpace = narrowBar;
            barSetting = 0;
        }
        return new int[]{narrowBar, wideBar, narrowSpace, wideSpace, charSpace, barSetting};
    }
}
