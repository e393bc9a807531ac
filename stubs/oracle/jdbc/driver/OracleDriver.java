/*
 * Stand-in for the Oracle JDBC driver, under the class name that the built-in ORCL driver aliases
 * of jp.co.cybelio.query.SqlDriver load. No Oracle server is here: the local MariaDB server takes
 * its place. The database after '@' in "jdbc:oracle:<type>:@<database>" (the DBQ setting) is
 * read as host[:port][/schema] of that server, the schema being the user's own when not given, as
 * in Oracle. Connections run in the server's Oracle mode, so the PL/SQL blocks and procedures that
 * SqlDriver sends for ORG_ID, ORG_NAME, PRE_PROC and POST_PROC run there.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

	private static final String PREFIX = "jdbc:oracle:";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX) && url.indexOf('@') > 0;
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String database = url.substring(url.indexOf('@') + 1);
		if (database.indexOf('/') < 0) {
			database += "/" + info.getProperty("user", "");
		}
		return DriverManager.getConnection("jdbc:mariadb://" + database
				+ "?sessionVariables=sql_mode=ORACLE", info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	/**
	 * Fixed at 1.0 in this stub; the Oracle driver reports its own release number here.
	 */
	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
