package jp.co.cybelio.query;

import java.sql.SQLException;
import java.util.Properties;

/** 変換を行わないデフォルトのエンコーディング
 */
class DefaultEncoding extends SqlDriverEncoding{
	/**
	 * コンストラクタ.
	 */
	public DefaultEncoding(){
	}

	/*
	 * インスタンスを返す (入力パラメータの解析とパラメータによりエンコーダが変更する可能性がある)
	 * @see jp.co.cybelio.query.SqlDriverEncoding#getInstance(java.util.Properties, java.lang.String)
	 */
	public SqlDriverEncoding getInstance(Properties info, String encoding){
		// The shared instance is returned and info is ignored, so this never fails and never
		// returns null.
		return this;	// 自分を返却
	}

	/*
	 * パラメータをDB向けに変換 (変換後のプロパティはDB用のパラメータとして直接使用する)
	 * @see jp.co.cybelio.query.SqlDriverEncoding#toDB(java.util.Properties)
	 */
	public Properties toDB(Properties src){
		// The same object is returned, so changes the caller makes later show up in src.
		return src;	// そのまま
	}

	/*
	 * 文字列をDB向けに変換
	 * @see jp.co.cybelio.query.SqlDriverEncoding#toDB(java.lang.String)
	 */
	public String toDB(String src){
		return src;	// そのまま
	}

	/*
	 * DBから取得した文字列をwin32系向けに変換
	 * @see jp.co.cybelio.query.SqlDriverEncoding#fromDB(java.lang.String)
	 */
	public String fromDB(String src){
		// No conversion is done and null passes through.
		return src;	// そのまま
	}

	/*
	 * DBから取得したSQLExceptionをwin32系向けに変換
	 * @see jp.co.cybelio.query.SqlDriverEncoding#fromDB(java.sql.SQLException)
	 */
	public SQLException fromDB(SQLException src){
		// Not wrapped, so the caller gets the driver's own exception.
		return src;	// そのまま
	}
}
