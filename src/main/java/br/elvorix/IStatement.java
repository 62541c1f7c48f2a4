/*
 * Declares a statement that can run an update and be closed.
 */
package br.elvorix;

import java.sql.SQLException;

public interface IStatement {
	public void executeUpdate() throws SQLException;

	public void close() throws SQLException;
}
