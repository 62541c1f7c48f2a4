/*
 * Stand-in for the SQL Server JDBC driver in tests: takes the URLs SqlServerConnection builds,
 * jdbc:sqlserver://host[\instance];[databaseName=NAME;]..., and hands them on to H2 in
 * MODE=MSSQLServer with identifiers and text compared regardless of case, one database per name
 * (master when the URL names none). The catalog views the connection queries (SYSOBJECTS,
 * sys.objects, sys.indexes, sys.index_columns, sys.columns, sys.sequences, sys.databases,
 * sys.syslogins) are made in schema sys from H2's INFORMATION_SCHEMA, an object's name standing
 * for its id.
 */
package standin;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlServerStandIn extends H2StandIn {

	static {
		try {
			DriverManager.registerDriver(new SqlServerStandIn());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static final String[] VIEWS = {
		"objects AS SELECT TABLE_NAME object_id, TABLE_NAME name, CASE TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'U' END type"
				+ " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA",
		"SYSOBJECTS AS SELECT name, type FROM sys.objects",
		"indexes AS SELECT TABLE_NAME object_id, INDEX_NAME index_id, INDEX_NAME name,"
				+ " CASE INDEX_TYPE_NAME WHEN 'PRIMARY KEY' THEN 1 ELSE 2 END type FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = CURRENT_SCHEMA",
		"index_columns AS SELECT TABLE_NAME object_id, INDEX_NAME index_id, COLUMN_NAME column_id, ORDINAL_POSITION key_ordinal,"
				+ " 0 is_included_column FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_SCHEMA = CURRENT_SCHEMA",
		"columns AS SELECT TABLE_NAME object_id, COLUMN_NAME column_id, COLUMN_NAME name FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA",
		// current_value: the value last handed out, H2's next one less the increment (before the
		// first draw SQL Server shows the start value instead).
		"sequences AS SELECT SEQUENCE_NAME name, BASE_VALUE - INCREMENT current_value FROM INFORMATION_SCHEMA.SEQUENCES"
				+ " WHERE SEQUENCE_SCHEMA = CURRENT_SCHEMA",
		"databases AS SELECT CATALOG_NAME name FROM INFORMATION_SCHEMA.INFORMATION_SCHEMA_CATALOG_NAME",
		"syslogins AS SELECT USER_NAME name FROM INFORMATION_SCHEMA.USERS" };

	@Override
	protected String prefix() {
		return "jdbc:sqlserver://";
	}

	@Override
	protected String databaseName(String url) {
		int at = url.indexOf("databaseName=");
		return at < 0 ? "master" : url.substring(at + 13, url.indexOf(';', at));
	}

	@Override
	protected String settings() {
		return ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE";
	}

	@Override
	protected void prepare(Statement st, String user) throws SQLException {
		st.execute("CREATE SCHEMA IF NOT EXISTS sys");
		for (String view : VIEWS) {
			st.execute("CREATE VIEW IF NOT EXISTS sys." + view);
		}
		st.execute("SET SCHEMA_SEARCH_PATH PUBLIC, sys");
	}

	/** SQL Server's older form DROP INDEX table.index, which H2 words DROP INDEX index ON table. */
	@Override
	protected String translate(String sql) {
		return sql.replaceFirst("(?i)^(\\s*DROP\\s+INDEX\\s+)(\\w+)\\.(\\w+)", "$1$3 ON $2");
	}
}
