/*
 * Presents a JNDI DataSource as a java.sql.Driver, so connections come from a named source rather
 * than from a URL. DataSources are looked up once for each source name and kept in a static cache
 * that all instances share. connect refreshes its reference from that cache and removes the entry
 * when no connection results, so the next lookup starts again. acceptsURL always returns false,
 * and connect ignores its url argument.
 */
package jp.co.cybelio.query;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * <PRE>
 * 
 *  JNDIデータソースを直接JDBCドライバとして扱うクラス
 * 
 * </PRE>
 **/
public class SqlJndiDriver implements Driver{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	private String provider;
	private String source;
	private DataSource ds;
	/**
	 * Keyed by source name only, so two providers with the same source name share one entry.
	 */
	private static Hashtable ds_cache = new Hashtable();

	/**
	 * コンストラクタ.
	 */
	public SqlJndiDriver(String provider, String source) throws NamingException{
		this.provider = provider;
		this.source   = source;
		this.ds       = getDataSource(provider, source);	// この呼び出しでInitialContextへのバインドが成功しないとエラーとする(e.g. ClassNotFoundException)
	}

	/**
	 * ネーミングコンテキストサービスのデータソースを取得する.
	 */
	private static DataSource getDataSource(String provider, String source) throws NamingException{
		DataSource ds;
		// Lookup and insert run under one lock, so concurrent callers do not each create an
		// InitialContext for the same missing source.
		synchronized(ds_cache){
			// 各データソースのキャッシュを行う
			if((ds = (DataSource)ds_cache.get(source)) == null){
				// System properties serve as defaults behind the provider, which is set as the
				// initial context factory.
				Hashtable prop = new Properties(System.getProperties());
				prop.put(Context.INITIAL_CONTEXT_FACTORY, provider);
				ds = (DataSource)(new InitialContext(prop)).lookup(source);
				ds_cache.put(source, ds);
			}
		}
		return ds;
	}

	/*
	 * 接続を行う
	 * @see java.sql.Driver#connect(java.lang.String, java.util.Properties)
	 */
	public Connection connect(String url, Properties info) throws SQLException{
	
		// キャッシュしたデータソースを交換する
		try{
			// A failed lookup is ignored, and the previous ds is kept.
			ds = getDataSource(provider, source);
		}
		catch(Throwable e){
			// エラーは無視して今までのキャッシュを使用する
		}

		// A missing user or password is sent as an empty string.
		String user = info.getProperty("user", "");
		String password = info.getProperty("password", "");
		Connection con = null;
		try{
			con = ds.getConnection(user, password);
		}
		finally{
			// This also runs when getConnection throws, so the cache entry is removed on any
			// failure.
			if(con == null){
				ds_cache.remove(source);	// 接続エラーの時はデータソースキャッシュを取り除く
			}
		}
		return con;
	}

	/*
	 * 使用できるか否かを応答する
	 * @see java.sql.Driver#acceptsURL(java.lang.String)
	 */
	public boolean acceptsURL(String url) throws SQLException{
		return false;
	}

	/*
	 * プロパティ情報を完了する
	 * @see java.sql.Driver#getPropertyInfo(java.lang.String, java.util.Properties)
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException{
		return new DriverPropertyInfo[0];
	}

	/*
	 * メジャーバージョン番号を返す
	 * @see java.sql.Driver#getMajorVersion()
	 */
	public int getMajorVersion(){
		return 1;	// 適当
	}

	/*
	 * マイナーバージョン番号を返す
	 * @see java.sql.Driver#getMinorVersion()
	 */
	public int getMinorVersion(){
		return 0;	// 適当
	}

	/*
	 * JDBC対応しているか否かを応答する
	 * @see java.sql.Driver#jdbcCompliant()
	 */
	public boolean jdbcCompliant() {
		return true;
	}
}
