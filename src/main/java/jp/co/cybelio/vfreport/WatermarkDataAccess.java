package jp.co.cybelio.vfreport;

/**
 * 透かし情報へのアクセスメソッドを提供するインタフェースです。
 */
public interface WatermarkDataAccess extends TextDataAccess {
    // RCS ID strings
    String cvsid = "$Revision: 8.0 $";
}
