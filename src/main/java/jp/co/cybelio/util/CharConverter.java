package jp.co.cybelio.util;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * IVS文字変換を実行するインタフェース
 * 
 * 
 */
public abstract class CharConverter {
    private static Constructor<CharConverter> cons = null;
    private static Exception nativeException = null;
    
    static {
        // The implementation is bound by reflection only if the decoder library is present, so
        // this class loads without it.
        try {
            // Code converter 存在確認
            Class.forName("com.wingarc.svf.font.svffontcharconverter.decode.Decoder");
            
            @SuppressWarnings("unchecked")
            Class<CharConverter> converterClass = (Class<CharConverter>) Class
                .forName("jp.co.cybelio.util.CharConverterImpl");
            
            cons = converterClass.getConstructor(File.class,
                FileProperties.class);
        } catch (Exception e) {
            nativeException = e;
        }
    }
    
    /**
     * {@link CharConverterImpl} 生成
     * @param homeDir SVFホーム
     * @param homeProp SVFの設定
     * @return CharConverter {@link CharConverterImpl}のインスタンス
     * @throws Exception 変換ライブラリが利用できない場合、または生成に失敗した場合
     */
    public static CharConverter getCharConverter(File homeDir,
        FileProperties homeProp) throws Exception {
        CharConverter conv = null;
        if (cons != null) {
            try {
                conv = cons.newInstance(homeDir, homeProp);
            } catch (Exception e) {
                throw e;
            }
        } else {
            // The load failure from static init is rethrown on every call while the library is
            // absent.
            throw nativeException;
        }
        return conv;
    }
    
    /**
     * CharConverterが使用可能か
     * 
     * @return 使用可能:true 使用不可:false
     */
    public abstract boolean isAvailable();
    
    /**
     * IVS変換テーブルセット
     * 
     * @param table
     *            テーブル名または絶対パス
     */
    public abstract void setTable(String table);
    
    /**
     * IVS変換テーブルから変換文字を選択する条件をセット
     * 
     * @param condition
     *            条件名 ( JIS78 など )
     */
    public abstract void setCondition(String condition);
    
    /**
     * 文字コード変換を実行
     * 
     * @param src
     *            変換前文字
     * @return 変換後文字
     */
    public abstract String decode(String src);
    
}
