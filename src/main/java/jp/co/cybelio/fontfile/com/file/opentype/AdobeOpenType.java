/*
 * Handles OpenType font files whose sfnt version tag is "OTTO". It reuses OpenType's table
 * directory and readTag to load the CFF and VORG tables. The CFF table is cached in cffTable after
 * the first successful read, while VORG is reread and reparsed on each call.
 */
package jp.co.cybelio.fontfile.com.file.opentype;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.table.CFF;
import jp.co.cybelio.fontfile.com.file.opentype.table.VORG;

/**
 * CFFアウトラインを持つOpenType形式のファイルのクラスです。
 *
 */
public class AdobeOpenType extends OpenType {

    public final static String cvsid = "$Revision: 8.0 $";

    protected static final String SFNT_VERSION = "OTTO"; //0x4F54544F

    /**
     * ファイルがSfntVersionと一致するか判定します。
     *
     * @param pVersion バージョン
     * @return true SfntVersionと一致する
     */
    public static boolean EqualsSfntVersion(String pVersion){
		boolean isSuccess = false;

		// equalsIgnoreCase returns false for null, so a null version yields false rather than
		// throwing.
		if (SFNT_VERSION.equalsIgnoreCase(pVersion) == true) {
			isSuccess = true;
		}

        return isSuccess;
    }

    /**
     * 基本フォントマトリックスの値を返します。
     * @return ArrayList
     */
    public static ArrayList GetEmbedDefaultFontMatrix(){

    	// Builds a new six-element list on each call, so callers may change it freely. The first
    	// and fourth entries are "0.001" and the rest are "0.0", all as strings.
    	ArrayList pDefaultFontMatrix = new ArrayList();

    	pDefaultFontMatrix.add("0.001");
    	pDefaultFontMatrix.add("0.0");
    	pDefaultFontMatrix.add("0.0");

    	pDefaultFontMatrix.add("0.001");
    	pDefaultFontMatrix.add("0.0");
    	pDefaultFontMatrix.add("0.0");

        return pDefaultFontMatrix;
    }

    //상속 생성자
    /**
     * 全設定を行ったコンストラクタです。
     * @param filePath ファイルパス
     * @param startOffset ファイル開始点
     */
    public AdobeOpenType(String filePath, long startOffset) {
    	super(filePath, startOffset);
    }

    public AdobeOpenType(String filePath) {
    	this(filePath, 0);
    }
    /**
	 * CFFテーブルを取得します。<br>
	 * @return CFFテーブル
	 */
	protected CFF getTableCFF(){
		// Only a successful read is cached. When the file has no CFF tag, cffTable stays null and
		// each call looks the tag up again.
		if(this.cffTable == null){
			byte[] tableData = readTag(CFF.GetTagName());
			if(tableData != null){
				this.cffTable = new CFF();
				this.cffTable.setTableData(tableData);
			}
		}
		
		return this.cffTable;
	}
	/**
	 * VORGテーブルを取得します。<br>
	 * @return VORGテーブル
	 */
	protected VORG getTableVORG(){
		// Returns null when the file has no VORG tag.
		VORG table = null;

		byte[] tableData = readTag(VORG.GetTagName());
		if(tableData != null){
			table = new VORG();
			table.setTableData(tableData);
		}
		
		return table;
	}
	
    /**
     * CFFテーブル情報
     */
    protected CFF cffTable = null;


}
