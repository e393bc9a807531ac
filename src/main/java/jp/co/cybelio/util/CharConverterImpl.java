/*
 * Applies IVS character conversion through a Decoder from the font converter library, driven by
 * SVF properties. The constructor splits the comma-separated table and condition properties: each
 * table is loaded into a Decoder created on first use, and each recognised condition name is
 * appended to condList. decode passes the collected conditions to the decoder and returns the
 * input unchanged when nothing is configured or the library fails. The name-to-condition map is
 * static and built once for all instances.
 */
package jp.co.cybelio.util;

import com.wingarc.svf.font.svffontcharconverter.decode.Decoder;
import com.wingarc.svf.font.svffontcharconverter.decode.DecoderFactory;
import com.wingarc.svf.font.svffontcharconverter.decode.ivs.IvsTable.CHAR_CODE;
import com.wingarc.svf.font.svffontcharconverter.exception.CharConverterException;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * IVS文字変換を実行するクラス
 * 
 * 
 */
public class CharConverterImpl extends CharConverter {
	/** CVSID */
    public static final String cvsid = "$Revision: 8.2 $";
    
    /**
     * Maps upper-case condition names to library constants; filled by initCondMap.
     */
    private static volatile HashMap<String, CHAR_CODE> ivsCondMap;
    
    /**
     * Stays null until a table is loaded or decode runs.
     */
    private Decoder decoder;
    /**
     * Null until a recognised condition is set. Duplicates may be added; EnumSet.copyOf collapses
     * them in decode.
     */
    private ArrayList<CHAR_CODE> condList;
    private File home;
    
    /**
     * {@link CharConverterImpl} 生成
     * @param home SVFホーム
     * @param prop SVFの設定
     */
    public CharConverterImpl(File home, FileProperties prop) {
        this.home = home;
        if (prop != null) {
            // Example: " a.tbl, ,b.tbl" yields setTable("a.tbl") and setTable("b.tbl"); blank
            // items are skipped. A missing property splits to one empty item and loads nothing.
            String[] tableProp = prop.getProperty("CodeConvert.IvsTable", "")
                    .split(",");
            for (int i = 0; i < tableProp.length; i++) {
                String tab = tableProp[i].trim();
                if (!"".equals(tab)) {
                    this.setTable(tab);
                }
            }
            
            String[] condProp = prop.getProperty("CodeConvert.IvsCondition", "")
                    .split(",");
            for (int i = 0; i < condProp.length; i++) {
                String cond = condProp[i].trim();
                if (!"".equals(cond)) {
                    this.setCondition(cond);
                }
            }
        }
    }
    
    /**
     * @see jp.co.cybelio.util.CharConverter#isAvailable()
     */
    public boolean isAvailable() {
        // A decoder with no conditions also counts as available; decode then passes a null
        // condition set.
        return decoder != null || condList != null;
    }
    
    /**
     * デコーダの生成
     */
    private void initDecoder() throws CharConverterException {
        if (decoder == null) {
            decoder = DecoderFactory.createDecoder();
        }
    }
    
    /**
     * @see jp.co.cybelio.util.CharConverter#setTable(String)
     */
    public void setTable(String tableName) {
        // If creating the decoder succeeds but loading the table fails, decoder goes back to its
        // earlier value, possibly null, so isAvailable stays false.
        Decoder prev = decoder;
        try {
            initDecoder();
            File check = new File(tableName);
            //フルパス指定されていればそれを使う
            //そうでなければHOMEと結合
            if (check.exists() && check.isFile()) {
                decoder.loadIvsTable(tableName);
            } else {
                // Only the file name part is kept: a missing "/x/y/t.tbl" is looked up as
                // home/t.tbl.
                String table = new File(home, check.getName()).getAbsolutePath();
                decoder.loadIvsTable(table);
            }
        } catch (CharConverterException e) {
            decoder = prev;
        }
    }
    
    private static synchronized void initCondMap() {
        if (ivsCondMap == null) {
            ivsCondMap = new HashMap<String, CHAR_CODE>();
            ivsCondMap.put("JIS78", CHAR_CODE.JIS78);
            ivsCondMap.put("JIS83", CHAR_CODE.JIS83);
            ivsCondMap.put("JIS90", CHAR_CODE.JIS90);
            ivsCondMap.put("JIS2004", CHAR_CODE.JIS2004);
            ivsCondMap.put("KOSEKI", CHAR_CODE.KOSEKI);
            ivsCondMap.put("JUKI", CHAR_CODE.JUKI);
            ivsCondMap.put("USER", CHAR_CODE.USER);
        }
    }
    
    /**
     * @see jp.co.cybelio.util.CharConverter#setCondition(String)
     */
    public void setCondition(String condition) {
        // Case-insensitive: "jis78" selects JIS78. Unknown names are ignored without error.
        String c = condition.toUpperCase();
        if (ivsCondMap == null) {
            initCondMap();
        }
        CHAR_CODE code = ivsCondMap.get(c);
        if (code != null) {
            if (condList == null) {
                condList = new ArrayList<CHAR_CODE>();
            }
            condList.add(code);
        }
    }
    
    /**
     * @see jp.co.cybelio.util.CharConverter#decode(String)
     */
    public String decode(String src) {
        String ret = src;
        Decoder prev = decoder;
        try {
            if (isAvailable()) {
                EnumSet<CHAR_CODE> condSet = null;
                if (condList != null) {
                    // copyOf removes duplicates; condSet stays null when no condition was set.
                    condSet = EnumSet.copyOf(condList);
                }
                // Covers the case where conditions were set but no table was ever loaded.
                initDecoder();
                ret = decoder.convertIVS(src, condSet);
            }
        } catch (CharConverterException e) {
            // 例外が発生したら変換されない
            ret = src;
            // A failure leaves the decoder state as before the call.
            decoder = prev;
        }
        return ret;
    }
}
