/*
 * Stand-in shared by the test JDBC drivers OracleStandIn and SqlServerStandIn (no server of
 * either kind can be had here): each URL of the server's form is handed on to an H2 database in
 * memory, one database per name, kept while the JVM runs.
 */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class H2StandIn implements Driver {

	private final Driver h2 = new org.h2.Driver();

	/** The URL prefix of the server's own driver. */
	protected abstract String prefix();

	/** The database's name read from the URL. */
	protected abstract String databaseName(String url);

	/** H2 settings for the server's mode, starting with ';'. */
	protected abstract String settings();

	/** Runs on every new connection: the catalog views (created once) and the session. */
	protected abstract void prepare(Statement st, String user) throws SQLException;

	/** Lets a statement of the server's dialect that H2 words differently through. */
	protected String translate(String sql) {
		return sql;
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(prefix());
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection con = h2.connect("jdbc:h2:mem:" + databaseName(url) + settings() + ";DB_CLOSE_DELAY=-1", info);
		try (Statement st = con.createStatement()) {
			prepare(st, info.getProperty("user"));
		}
		return (Connection) wrap(con, Connection.class);
	}

	private Object wrap(Object target, Class<?> type) {
		return Proxy.newProxyInstance(H2StandIn.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String) {
				args[0] = translate((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				return result instanceof Statement ? wrap(result, method.getReturnType()) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() {
		return Logger.getGlobal();
	}
}
