package jp.co.cybelio.interfaces;

/**
 * 文字列の配置情報を持つ項目 (テキストフィールド、テキスト部品) を表すマーカーです。
 * 描画処理はこの型で項目を受け取ります。
 */
public interface Organizable {
}
