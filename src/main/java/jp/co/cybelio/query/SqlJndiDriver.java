/*
 * Adapts a JNDI DataSource to the JDBC Driver interface. The constructor looks up the DataSource
 * through a static cache keyed by source name. connect then gets a connection from it with the
 * "user" and "password" properties. Every instance shares the cache, and lookups synchronize on
 * it. A failed connection drops the cache entry, so the next connect looks the source up again.
 */
package jp.co.cybelio.query;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class SqlJndiDriver implements Driver {

	/**
	 * クラスバージョン
	 */
	public static final String cvsid = "$Revision: 8.2 $";

	// 
	// JNDIのデータソース経由で接続するドライバです。
	//
	private String provider;
	private String source;
	private DataSource ds;
	/**
	 * Keyed by source name only, so instances with different providers but the same source name
	 * share one entry.
	 */
	private static Hashtable ds_cache = new Hashtable();

	//
	// データソースをキャッシュ管理します。
	//
	private static DataSource getDataSource(String vProvider, String vSource) throws NamingException {
		synchronized (ds_cache) {
			DataSource temp = (DataSource)ds_cache.get(vSource);
			if (temp == null) {
				Properties env = new Properties(System.getProperties());
				env.put(Context.INITIAL_CONTEXT_FACTORY, vProvider);
				temp = (DataSource)new InitialContext(env).lookup(vSource);
				ds_cache.put(vSource, temp);
			}
			return temp;
		}
	}

	//
	// 接続情報を設定します。
	//
	public SqlJndiDriver(String vProvider, String vSource) throws NamingException {
		this.provider = vProvider;
		this.source = vSource;
		this.ds = getDataSource(vProvider, vSource);
	}

	//
	// connectメソッドの呼び出しに応答してデータベースへの接続を行う関数です。
	//
	public Connection connect(String vUrl, Properties vProp) throws SQLException {
		// データソースを取得しなおします。
		try {
			// Re-fetching picks up a fresh lookup after an earlier failure cleared the cache; if
			// the lookup fails, the previous data source stays in use.
			this.ds = getDataSource(this.provider, this.source);
		} catch (Throwable e) {
			// 取得に失敗した場合は保持しているデータソースを使用します。
		}

		// ユーザーとパスワードをプロパティから取得します。
		String vUser = vProp.getProperty("user", "");
		// Missing credentials default to empty strings.
		String vPassword = vProp.getProperty("password", "");
		// Connection結果
		Connection conn = null;
		try {
			conn = this.ds.getConnection(vUser, vPassword);
		} finally {
			// 接続できなかった場合はキャッシュクリア
			if (conn == null) {
				// Runs both when getConnection throws and when it returns null.
				ds_cache.remove(this.source);
			}
		}
		return conn;
	}

	//
	// このドライバはURLを受け付けません。
	//
	public boolean acceptsURL(String vUrl) throws SQLException {
		return false;
	}

	//
	// プロパティ情報は空を返します。
	//
	public DriverPropertyInfo[] getPropertyInfo(String vUrl, Properties vProp) throws SQLException {
		return new DriverPropertyInfo[0];
	}
	public int getMajorVersion() {
		return 1;
	}
	public int getMinorVersion() {
		return 0;
	}
	public boolean jdbcCompliant() {
		return true;
	}

    public Logger getParentLogger() {
        return null;
    }

}
