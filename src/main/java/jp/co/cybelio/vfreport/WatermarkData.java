/*
 * Watermark data that reuses all text-data behaviour; its constructors only forward the init flag
 * and optional form info to TextData.
 */
package jp.co.cybelio.vfreport;

/**
 * 透かし情報を保持するクラスです。<br>
 * <br>
 * このクラスは{@link TextData}のサブクラスです。
 */
public class WatermarkData extends TextData implements WatermarkDataAccess {
    // RCS ID strings
    public static final String cvsid = "$Revision: 8.0 $";

    public WatermarkData(boolean init) {
        super(init);
    }

    public WatermarkData(FormInfo fi, boolean init) {
        super(fi, init);
    }
}
