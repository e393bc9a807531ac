/*
 * Picks the PostScript font wrapper for a file from its extension. The Type 1 PFB, AFM and PFM
 * extensions are checked first, then the OpenType family. Within OpenType, the sfnt version read
 * from the file separates CFF OpenType, TrueType collections and plain TrueType. The result is
 * null for a missing path or directory, an unknown extension, CFF OpenType, or a collection that
 * did not load.
 */
package jp.co.cybelio.fontfile.postscript;

import java.io.File;

import jp.co.cybelio.fontfile.com.file.opentype.AdobeOpenType;
import jp.co.cybelio.fontfile.com.file.opentype.OpenType;
import jp.co.cybelio.fontfile.com.file.opentype.TrueTypeCollection;
import jp.co.cybelio.fontfile.com.file.type1.AdobeType1AFM;
import jp.co.cybelio.fontfile.com.file.type1.AdobeType1PFB;
import jp.co.cybelio.fontfile.com.file.type1.AdobeType1PFM;

/**
 * <p>Title: FontFileManage</p>
 * 
 */

public class FontFileManage {
    public static final String cvsid = "$Revision: 8.0 $";
    
    /**
     * ファイル拡張子からファイル読み込み処理クラスを取得
     * @param filePath  : ファイルパス名
     * @param fontName  : フォント名(コレクション用)
     * @param routePath : コレクション指定
     * @return FontFile_4PS : 読み込み処理クラス(対象外または読み込み失敗の場合はnull)
     */
    public static FontFile_4PS GetFontFile(String filePath, String fontName, int routePath) {
        
        FontFile_4PS fontFile = null;
        File readFile = new File(filePath);
        // A missing path or a directory returns null before any extension check.
        if (readFile.exists() == false || readFile.isFile() == false) {
            return null;
        }
        
        // 拡張子の取得
        String fileExt = null;
        // The extension is the text after the last dot, e.g. "fonts/a.pfb" gives "pfb". Without
        // such a dot, fileExt stays null and is passed on to the isFileExtention checks.
        int extPoint = filePath.lastIndexOf(".");
        if (extPoint > 0) {
            fileExt = filePath.substring(extPoint + 1);
        }
        
        // 拡張子に従ってフォント種別を判別
        if (AdobeType1PFB.isFileExtention(fileExt)) {
            fontFile = new AdobeType1PFB_4PS(filePath);
            
        } else if (AdobeType1AFM.isFileExtention(fileExt)) {
            fontFile = new AdobeType1AFM_4PS(filePath);

        } else if (AdobeType1PFM.isFileExtention(fileExt)) {
            fontFile = new AdobeType1PFM_4PS(filePath);

        } else if (OpenType.EqualsFileExtention(fileExt)) {
            
            // バージョン情報の確認
            String sfntVersion = OpenType.ReadSfntVersion(filePath);
            
            // OpenType CFF
            if (AdobeOpenType.EqualsSfntVersion(sfntVersion)) {
                // ※ 非対応
            }
            // TrueTypeCollection
            else if (TrueTypeCollection.EqualsSfntVersion(sfntVersion)) {
                // fontName and routePath choose the font inside the collection, and the wrapper is
                // kept only if isLoadedTTF reports that it loaded.
                TrueTypeCollection_4PS ttc = new TrueTypeCollection_4PS(filePath, fontName, routePath);
                if (ttc.isLoadedTTF()) {
                    fontFile = ttc;
                }
            }
            // TrueType
            else {
                // Any sfnt version that is neither CFF OpenType nor a collection is handled as
                // TrueType.
                fontFile = new TrueType_4PS(filePath);
            }
        }
        return fontFile;
    }

}
