/*
 * Reads a font file laid out as an sfnt. The constructor reads the offset table and the table
 * directory into tagTableInfo, keyed by tag. Each query method then reads one table's bytes
 * through readTag, builds a table object from them and delegates the answer to it. Tables other
 * than CFF in the subclass are reread on every call. When a table is missing, each query falls
 * back to a fixed default instead of failing.
 */
package jp.co.cybelio.fontfile.com.file.opentype;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.file.opentype.header.OffsetTable;
import jp.co.cybelio.fontfile.com.file.opentype.header.TableDictionary;
import jp.co.cybelio.fontfile.com.file.opentype.table.Cmap;
import jp.co.cybelio.fontfile.com.file.opentype.table.GDEF;
import jp.co.cybelio.fontfile.com.file.opentype.table.GPOS;
import jp.co.cybelio.fontfile.com.file.opentype.table.GSUB;
import jp.co.cybelio.fontfile.com.file.opentype.table.Head;
import jp.co.cybelio.fontfile.com.file.opentype.table.Hhea;
import jp.co.cybelio.fontfile.com.file.opentype.table.Hmtx;
import jp.co.cybelio.fontfile.com.file.opentype.table.Kern;
import jp.co.cybelio.fontfile.com.file.opentype.table.Maxp;
import jp.co.cybelio.fontfile.com.file.opentype.table.Name;
import jp.co.cybelio.fontfile.com.file.opentype.table.Os_2;
import jp.co.cybelio.fontfile.com.file.opentype.table.Post;
import jp.co.cybelio.fontfile.com.file.opentype.table.Vhea;
import jp.co.cybelio.fontfile.com.file.opentype.table.Vmtx;
import jp.co.cybelio.fontfile.com.param.BoundingBox;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.util.FontFileUtil;

/**
 * OpenType形式のファイルのクラスです。
 *
 */
public class OpenType {

    public final static String cvsid = "$Revision: 8.2 $";


    /**
     * Compared after upper-casing and without a leading dot. Example: "ttf" matches, while ".ttf"
     * does not.
     */
    protected static final String[] FILE_EXTENTION
    	= {"TTF", "OTF", "TTC", "TTE"};

    /**
     * 拡張子が正しいか取得します。
     * @param fileExt ファイル拡張子
     * @return true: pFileType(TrueType or OpenType or
     * TrueTypeCollection or WindowsEmbeddingFont)を含む
     */
    public static boolean EqualsFileExtention(String fileExt){

        if(fileExt == null){
            return false;
        }

    	boolean isSuccess = false;

    	String  tmpFileExt = fileExt.toUpperCase();
    	for(int i = 0; i < FILE_EXTENTION.length; i++){
    		if(FILE_EXTENTION[i].equals(tmpFileExt) == true){
				isSuccess = true;
    			break;
    		}
    	}

        return isSuccess;
    }

    /**
     * SFNTバージョンを取得します。
     * @param filePath ファイルパス
     * @return SFNTバージョン
     */
    public static String ReadSfntVersion(String filePath){

        String sfntVersion = null;

        // Always reads the first four bytes of the file, ignoring any start offset, so for a file
        // with several fonts it sees only the header at offset 0.
        byte[] data = FontFileUtil.ReadData(filePath, 0, 4);
        sfntVersion = OpenTypeDataType.FixedToAsciiString(data);

        return sfntVersion;
    }


    //상속 생성자
    /**
     * 全設定を行ったコンストラクタです。
     * @param filePath ファイルパス
     * @param startOffset ファイル開始点
     */
    public OpenType(String filePath, long startOffset) {
        // initialize runs after the field initializers, so offsetTable and tagTableInfo already
        // exist when the directory is read.
        this.initialize(filePath, startOffset);
    }

    public OpenType(String filePath) {
    	this(filePath, 0);
    }

    /**
     * 初期化を行います。
     * @param filePath ファイルパス
     * @param startOffset ファイル開始点
     */
    protected void initialize(String filePath, long startOffset) {

    	this.filePath = filePath;
    	this.startOffset = startOffset;

    	// Offset Tableと
    	// Table Directoryを読み込む
    	this.readTagTableInfo();
    }

    /**
     * 埋込可否を判定します。<br>
     * OS/2テーブルにより判定しています。<br>
     *
     * @return true 埋込可能
     */
    public boolean canEmbed(){

    	// With no OS/2 table, embedding is reported as allowed.
    	boolean canEmbed = true;

    	Os_2 os2 = this.getTableOs_2();
    	if(os2 != null){
    		canEmbed = os2.canEmbed();
    	}

        return canEmbed;
    }

    /**
     * フォント名が一致するかどうかを判定します。
     * @param fontName フォント名
     * @return true フォント名が一致する場合
     */
    public boolean isFontNameMatch(String fontName){
    	// A missing name table gives false rather than an exception.
    	boolean matched = false;
    	Name name = this.getTableName();
    	if(name != null){
    		matched = name.isFullFontNameMatch(fontName);
    	}

    	return matched;
    }

    /**
     * CJKのコードページに範囲内であるか判定します。
     * @return true 範囲内の場合、またはOS/2テーブルがない場合
     */
    public boolean isEncompassedCJKCodePage(){

        boolean iscomped = true;

        Os_2 os2 = this.getTableOs_2();
        if(os2 != null){
            iscomped = os2.isEncompassedCJKCodePage();
        }

       return iscomped;
    }
    /**
     * フォントのファミリ名を取得します。
     * @param platformID Platform ID
     * @param encodingID Encoding ID
     * @param languageID Language ID
     * @return フォントのファミリ名
     */
    public String getFontFamilyName(int platformID, int encodingID
    		, int languageID){

    	String fontFamily = null;

    	Name name = this.getTableName();
    	if(name != null){
    		fontFamily = name.getFontFamilyName(
    			platformID, encodingID, languageID);
    	}

        return fontFamily;
    }

    /**
     * 完全なフォント名を取得します。
     * @param platformID Platform ID
     * @param encodingID Encoding ID
     * @param languageID Language ID
     * @return 完全なフォント名
     */
    public String getFullFontName(int platformID, int encodingID
    		, int languageID){

    	String fullFontName = null;

    	Name name = this.getTableName();
    	if(name != null){
    		fullFontName = name.getFullFontName(
    			platformID, encodingID, languageID);
    	}

        return fullFontName;
    }

    /**
     * PostScriptフォント名を取得します。
     * @param platformID Platform ID
     * @param encodingID Encoding ID
     * @param languageID Language ID
     * @return PostScriptフォント名
     */
    public String getPostScriptFontName(int platformID, int encodingID
    		, int languageID){

        String postScriptFontName = null;

        Name name = this.getTableName();
        if(name != null){
            postScriptFontName = name.getPostScriptFontName(
                platformID, encodingID, languageID);
        }

        return postScriptFontName;
    }

    /**
     * PostScriptフォント名を取得します。
     * @return PostScriptフォント名リスト
     */
    public ArrayList getPostScriptFontNameList(){

        // Returns null, not an empty list, when the font has no name table.
        ArrayList postScriptFontNameList = null;

        Name name = this.getTableName();
        if(name != null){
        	// Name ID 6 : PostScriptフォント名
        	postScriptFontNameList = name.getNameList(6);
        }

        return postScriptFontNameList;
    }

    /**
     * PostScriptCIDフォント名を取得します。
     * @param platformID Platform ID
     * @param encodingID Encoding ID
     * @param languageID Language ID
     * @return PostScriptCIDフォント名
     */
    public String getPostScriptCidFontName(int platformID, int encodingID
    		, int languageID){

    	String postScriptCidFontName = null;

    	Name name = this.getTableName();
    	if(name != null){
    		postScriptCidFontName = name.getPostScriptCidFontName(
    			platformID, encodingID, languageID);
    	}

        return postScriptCidFontName;
    }

    /**
     * 著作権情報を取得します。
     * @param platformID Platform ID
     * @param encodingID Encoding ID
     * @param languageID Language ID
     * @return 著作権情報
     */
    public String getCopyright(int platformID, int encodingID
    		, int languageID){

    	String copyright = null;

    	Name name = this.getTableName();
    	if(name != null){
    		copyright = name.getCopyright(
    			platformID, encodingID, languageID);
    	}

        return copyright;
    }

    /**
     * トレードマークを取得します。
     * @param platformID Platform ID
     * @param encodingID Encoding ID
     * @param languageID Language ID
     * @return トレードマーク
     */
    public String getTrademark(int platformID, int encodingID
    		, int languageID){

    	String trademark = null;

    	Name name = this.getTableName();
    	if(name != null){
    		trademark = name.getTrademark(
    			platformID, encodingID, languageID);
    	}

        return trademark;
    }

	/**
	 * フォント矩形情報を返します。
	 * @return フォント矩形情報
	 */
	public BoundingBox getFontBoundingBox(){

		BoundingBox boundingBox = null;
		Head head = this.getTableHead();
		if(head != null){
			boundingBox = head.getBoundingBox();
		}

		return boundingBox;
	}

    /**
     * フォントメトリクス情報を取得します。
     * @return フォントメトリクス情報
     */
    public FontMetricsInfo getFontMetricsInfo(){

    	FontMetricsInfo fontMetricsInfo = new FontMetricsInfo();

    	// Proportional ends up true only when a post table exists and says it is not fixed pitch,
    	// and the OS/2 Panose check, if that table exists, agrees. With no post table the font is
    	// treated as fixed pitch and OS/2 is never read.
    	boolean proportional = false;

    	// Postテーブルの固定ピッチ判定
        Post post = this.getTablePost();
        if(post != null){
            proportional = !post.isFixedPitch();
        }

    	// OS/2テーブルのPanose判定
		if(proportional == true){
			Os_2 os2 = this.getTableOs_2();
			if(os2 != null){
				proportional = os2.isPanoseProportion();
			}
		}

		// プロポーショナルフラグ
		fontMetricsInfo.setProportional(proportional);

        // unitsPerEm is set only when a head table exists. Otherwise FontMetricsInfo keeps
        // whatever default it has.
        Head head = this.getTableHead();
		if(head != null){
	    	// フォント単位
			fontMetricsInfo.setUnitsPerEm(head.getUnitsPerEm());
		}

        return fontMetricsInfo;
    }

    /**
     * グリフ数を取得します。
     * @return グリフ数
     */
    public int getNumGlyphs(){
    	int numGlyphs = 0;

    	Maxp maxp = this.getTableMaxp();
    	if(maxp != null){
    		numGlyphs = maxp.getNumGlyphs();
    	}

    	return numGlyphs;
    }

    /**
     * グリフIDを取得します。
     * @param charCode 文字コード
     * @param platformID Platform ID
     * @param encodingID Encoding ID
     * @param nameID Name ID
     * @return グリフID
     */
    public int getGlyphId(int charCode, int platformID, int encodingID
    		, int nameID){
        return this.getGlyphId(charCode, platformID, false, encodingID, nameID);
    }

    /**
     * グリフIDを取得します。
     * @param charCode 文字コード
     * @param platformID Platform ID
     * @param isVertical true：縦組
     * @param encodingID Encoding ID
     * @param nameID Name ID
     * @return グリフID
     */
    public int getGlyphId(int charCode, int platformID, boolean isVertical
    		, int encodingID, int nameID){

        // -1 marks a character that cmap did not map, or a font with no cmap. It is turned into 0
        // below.
        int gid = -1;

    	// A positive nameID is honoured only for platform 5. For any other platform the call
    	// returns 0 at once, with no cmap lookup and no vertical substitution.
    	if(nameID > 0 && platformID != 5){
    		return 0;
    	}
    	Cmap cmap = this.getTableCmap();
    	if(cmap != null){
    		gid = cmap.getGlyphId(charCode, platformID, encodingID, nameID);
    	}

        if(gid == -1){
            gid = 0;
        }

    	// Vertical substitution is applied after the -1 to 0 mapping, so glyph 0 is also passed to
    	// GSUB.
    	if(isVertical == true){
        	GSUB gsub = this.getTableGSUB();
        	if(gsub != null){
            	gid = gsub.getVerticalSubstitutionGid(gid);
        	}
    	}

    	return gid;

    }

    /**
     * PostScriptテーブルにグリフ名があるかどうかを取得します。
     * @return ある場合はtrue
     */
    public boolean hasGlyphName(){
    	boolean result = false;

    	Post post = this.getTablePost();
    	if(post != null){
    		result = post.hasGlyphName();
    	}

    	return result;
    }

    /**
     * グリフ名を取得します。
     * @param gid グリフID
     * @return グリフ名
     */
    public String getGlyphName(int gid){

    	String glyphName = null;

    	Post post = this.getTablePost();
    	if(post != null){
    		glyphName = post.getGlyphName(gid);
    	}

    	return glyphName;
    }

    /**
     * 水平方向のアドバンス値を取得します。
     * @param gid グリフID
     * @return 水平方向のアドバンス値
     */
    public int getHorizontalAdvance(int gid){
    	// Fallback order: the hmtx width when hhea has a positive metric count and hmtx exists,
    	// then hhea's maximum advance, then head's unitsPerEm if there is no hhea, and 0 if there
    	// is no head either.
    	int advance = 0;

    	Hhea hhea = this.getTableHhea();
    	if(hhea != null){

    		Hmtx hmtx = this.getTableHmtx();
    		int numberOfHMetrics = hhea.getNumberOfHMetrics();

    		if(numberOfHMetrics > 0
    				&& hmtx != null){
    			// numberOfHMetrics is passed in so hmtx can resolve glyph ids beyond the long
    			// metrics itself.
    			advance = hmtx.getAdvanceWidth(numberOfHMetrics, gid);
    		}
    		else{
    			advance = hhea.getAdvanceWidthMax();
    		}
    	}
    	else{
    		Head head = this.getTableHead();
    		if(head != null){
    			advance = head.getUnitsPerEm();
    		}
    	}

    	return advance;
    }

    /**
     * 垂直方向のアドバンス値を取得します。
     * @param gid グリフID
     * @return 垂直方向のアドバンス値
     */
    public int getVerticalAdvance(int gid){
    	// Uses the same fallback order as getHorizontalAdvance, with vhea and vmtx in place of
    	// hhea and hmtx.
    	int advance = 0;

    	Vhea vhea = this.getTableVhea();
    	if(vhea != null){

    		Vmtx vmtx = this.getTableVmtx();
    		int numOfLongVerMetrics = vhea.getNumOfLongVerMetrics();

    		if(numOfLongVerMetrics > 0
    				&& vmtx != null){
    			advance = vmtx.getAdvanceHeight(numOfLongVerMetrics, gid);
    		}
    		else{
    			advance = vhea.getAdvanceHeightMax();
    		}
    	}
    	else{
    		Head head = this.getTableHead();
    		if(head != null){
    			advance = head.getUnitsPerEm();
    		}
    	}

    	return advance;
    }

    /**
     * ファイルパス
     */
    protected String filePath = null;

    /**
     * ファイルの開始位置
     */
    protected long startOffset = 0;

    /**
     * テーブルディレクトリ情報
     */
    protected OffsetTable offsetTable = new OffsetTable();

    /**
     * タグとテーブルディレクトリ情報
     */
    protected HashMap tagTableInfo = new HashMap();

    /**
     * タグとテーブルディレクトリ情報を読込みます。
     *
     */
    protected void readTagTableInfo(){

    	// Offset Tableを読み込む
    	byte[] data = FontFileUtil.ReadData(this.filePath
			, this.startOffset, this.offsetTable.getDataLength());
		// The offset table must be parsed first, because its table count and data length determine
		// where, and how much, the directory read below covers.
		this.offsetTable.setData(data);

		// Table Directory を読み込む
		int numTables = this.offsetTable.getNumTables();
		// The directory starts right after the offset table. Example: with 12 tables and an entry
		// length L, it reads 12·L bytes starting at startOffset plus the offset table length.
		data = FontFileUtil.ReadData(this.filePath
			, (this.startOffset + this.offsetTable.getDataLength())
			, numTables * TableDictionary.GetDataLength());
		TableDictionary tableDictionary = null;
		for(int i = 0; i < numTables; i++){
			tableDictionary = new TableDictionary();

            // Each entry is parsed from the same buffer at i times the entry length.
            tableDictionary.setData(data
                , i * TableDictionary.GetDataLength());

            // If two entries share a tag, the later one replaces the earlier one in the map.
            this.tagTableInfo.put(tableDictionary.getTag(), tableDictionary);
		}
    }

    /**
     * テーブルディレクトリ情報を取得します。
     * @param tag タグ
     * @return テーブルディレクトリ情報
     */
    protected TableDictionary getTableDictionary(String tag){
    	// Returns null for a tag not found in the directory, and each table getter relies on that
    	// to return null.
    	return (TableDictionary) this.tagTableInfo.get(tag);
    }

    /**
     * タグをもとにデータを読みとります。
     * @param tag タグ
     * @return データ
     */
    protected byte[] readTag(String tag){

    	byte[] tableData = null;

    	TableDictionary tableDictionary = this.getTableDictionary(tag);
    	if(tableDictionary != null){
    		long offset = tableDictionary.getOffset();
    		long length = tableDictionary.getLength();
	    	// The directory offset is used as a position in the file as given. It is not added to
	    	// startOffset.
	    	tableData = FontFileUtil.ReadData(this.filePath, offset, length);
    	}

    	return tableData;
    }

    /**
     * Headテーブルを取得します。
     * @return Headテーブル
     */
    protected Head getTableHead(){
        // Like every table getter below, this reads and parses the table again on each call and
        // returns null when the tag is absent.
        Head head = null;

        byte[] tableData = this.readTag(Head.GetTagName());
        if(tableData != null){
            head = new Head();
            head.setTableData(tableData);
        }

        return head;
    }

    /**
     * Nameテーブルを取得します。
     * @return Nameテーブル
     */
    protected Name getTableName(){

        Name name = null;

        byte[] tableData = this.readTag(Name.GetTagName());
        if(tableData != null){
            name = new Name();
            name.setTableData(tableData);
        }

        return name;
    }

    /**
     * Maxpテーブルを取得します。<br>
     * @return Maxpテーブル
     */
    protected Maxp getTableMaxp(){
        Maxp maxp = null;

        byte[] tableData = this.readTag(Maxp.GetTagName());
        if(tableData != null){
        	maxp = new Maxp();
        	maxp.setTableData(tableData);
        }

        return maxp;
    }

    /**
	 * Postテーブルを取得します。<br>
     * @return Postテーブル
     */
    protected Post getTablePost(){

        Post post = null;

        byte[] tableData = this.readTag(Post.GetTagName());
        if(tableData != null){
        	post = new Post();
        	post.setTableData(tableData);
        }

        return post;
    }

    /**
     * Os/2テーブルを取得します。
     * @return Os/2テーブル
     */
    protected Os_2 getTableOs_2(){
        Os_2 os2 = null;

        byte[] tableData = this.readTag(Os_2.GetTagName());
        if(tableData != null){
            os2 = new Os_2();
            os2.setTableData(tableData);
        }

        return os2;
    }

    /**
     * Hheaテーブルを取得します。<br>
     * @return Hheaテーブル
     */
    protected Hhea getTableHhea(){

    	Hhea hhea = null;

        byte[] tableData = this.readTag(Hhea.GetTagName());
        if(tableData != null){
            hhea = new Hhea();
            hhea.setTableData(tableData);
        }

        return hhea;
    }

    /**
     * Hmtxテーブルを取得します。<br>
     * @return Hmtxテーブル
     */
    protected Hmtx getTableHmtx(){

    	Hmtx hmtx = null;

        byte[] tableData = this.readTag(Hmtx.GetTagName());
        if(tableData != null){
            hmtx = new Hmtx();
            hmtx.setTableData(tableData);
        }

        return hmtx;
    }

    /**
     * Vheaテーブルを取得します。<br>
     * @return Vheaテーブル
     */
    protected Vhea getTableVhea(){

    	Vhea vhea = null;

        byte[] tableData = this.readTag(Vhea.GetTagName());
        if(tableData != null){
            vhea = new Vhea();
            vhea.setTableData(tableData);
        }

        return vhea;
    }

    /**
     * Vmtxテーブルを取得します。<br>
     * @return Vmtxテーブル
     */
    protected Vmtx getTableVmtx(){
    	Vmtx vmtx = null;

        byte[] tableData = this.readTag(Vmtx.GetTagName());
        if(tableData != null){
            vmtx = new Vmtx();
            vmtx.setTableData(tableData);
        }

        return vmtx;
    }

    /**
     * Cmapテーブルを取得します。<br>
     * @return Cmapテーブル
     */
    protected Cmap getTableCmap(){
    	Cmap cmap = null;

        byte[] tableData = this.readTag(Cmap.GetTagName());
        if(tableData != null){
            cmap = new Cmap();
            cmap.setTableData(tableData);
        }

        return cmap;
    }

    /**
     * GSUBテーブルを取得します。<br>
     * @return GSUBテーブル
     */
    protected GSUB getTableGSUB(){
    	GSUB gsub = null;

        byte[] tableData = this.readTag(GSUB.GetTagName());
        if(tableData != null){
            gsub = new GSUB();
            gsub.setTableData(tableData);
        }

        return gsub;
    }

    /**
     * KERNテーブルを取得します。<br>
     * @return KERNテーブル
     */
    protected Kern getTableKern(){
        Kern kern = null;

        byte[] tableData = this.readTag(Kern.GetTagName());
        if(tableData != null){
            kern = new Kern();
            kern.setTableData(tableData);
        }

        return kern;
    }

    /**
     * GPOSテーブルを取得します。<br>
     * @return GPOSテーブル
     */
    protected GPOS getTableGPOS(){
    	GPOS gpos = null;

        byte[] tableData = this.readTag(GPOS.GetTagName());
        if(tableData != null){
            gpos = new GPOS();
            gpos.setTableData(tableData);
        }

        return gpos;
    }

    /**
     * GDEFテーブルを取得します。<br>
     * @return GDEFテーブル
     */
    protected GDEF getTableGDEF(){
    	GDEF gdef = null;

        byte[] tableData = this.readTag(GDEF.GetTagName());
        if(tableData != null){
            gdef = new GDEF();
            gdef.setTableData(tableData);
        }

        return gdef;
    }

}
