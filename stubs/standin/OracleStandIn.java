/*
 * Stand-in for the Oracle JDBC driver in tests: takes the URLs OracleConnection builds,
 * jdbc:oracle:thin:@//host:port/SERVICE and jdbc:oracle:thin:@(DESCRIPTION=...(SERVICE_NAME=SERVICE)),
 * and hands them on to H2 in MODE=Oracle, one database per service name. As on Oracle, each user
 * works in the schema of its own name; the catalog views the connection queries (USER_TABLES,
 * USER_INDEXES, USER_IND_COLUMNS, USER_SEQUENCES, ALL_VIEWS, ALL_USERS, DBA_USERS) are made in
 * schema SYS from H2's INFORMATION_SCHEMA.
 */
package standin;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class OracleStandIn extends H2StandIn {

	static {
		try {
			DriverManager.registerDriver(new OracleStandIn());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static final String[] VIEWS = {
		"USER_TABLES AS SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = USER AND TABLE_TYPE = 'BASE TABLE'",
		"USER_INDEXES AS SELECT INDEX_NAME, TABLE_NAME, CASE INDEX_TYPE_NAME WHEN 'INDEX' THEN 'NONUNIQUE' ELSE 'UNIQUE' END UNIQUENESS"
				+ " FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = USER",
		"USER_IND_COLUMNS AS SELECT INDEX_NAME, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION COLUMN_POSITION"
				+ " FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_SCHEMA = USER",
		// With NOCACHE, LAST_NUMBER is the next number the sequence hands out.
		"USER_SEQUENCES AS SELECT SEQUENCE_NAME, BASE_VALUE LAST_NUMBER FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = USER",
		"ALL_VIEWS AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME VIEW_NAME FROM INFORMATION_SCHEMA.VIEWS",
		"ALL_USERS AS SELECT USER_NAME USERNAME FROM INFORMATION_SCHEMA.USERS",
		"DBA_USERS AS SELECT USER_NAME USERNAME, 'OPEN' ACCOUNT_STATUS FROM INFORMATION_SCHEMA.USERS" };

	@Override
	protected String prefix() {
		return "jdbc:oracle:thin:@";
	}

	@Override
	protected String databaseName(String url) {
		int at = url.indexOf("SERVICE_NAME=");
		return at < 0 ? url.substring(url.lastIndexOf('/') + 1) : url.substring(at + 13, url.indexOf(')', at));
	}

	@Override
	protected String settings() {
		return ";MODE=Oracle;NON_KEYWORDS=VALUE";
	}

	@Override
	protected void prepare(Statement st, String user) throws SQLException {
		st.execute("CREATE SCHEMA IF NOT EXISTS SYS");
		for (String view : VIEWS) {
			st.execute("CREATE VIEW IF NOT EXISTS SYS." + view);
		}
		st.execute("CREATE SCHEMA IF NOT EXISTS " + user);
		st.execute("SET SCHEMA " + user);
		st.execute("SET SCHEMA_SEARCH_PATH " + user + ", SYS");
	}

	/** Oracle's CREATE USER and ALTER USER name IDENTIFIED BY "password", which H2 words PASSWORD 'password'. */
	@Override
	protected String translate(String sql) {
		return sql.replaceFirst("(?i)^CREATE USER (\\w+) IDENTIFIED BY \"(\\w*)\"$", "CREATE USER $1 PASSWORD '$2'")
				.replaceFirst("(?i)^ALTER USER (\\w+) IDENTIFIED BY \"(\\w*)\"$", "ALTER USER $1 SET PASSWORD '$2'");
	}
}
