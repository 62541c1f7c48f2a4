/*
 * Queues annotated entities and, on commit, turns each one that is new, deleted or modified into
 * an INSERT, UPDATE or DELETE. It runs them all with auto-commit off, commits them together, then
 * restores the caller's auto-commit setting. A statement is either a PreparedStatement with ?
 * placeholders bound here by value type, or a plain Statement whose SQL carries @FIELDNAME@
 * markers and which receives the field list through StatementObj. escapeProcessing and
 * usePreparedeStatement choose between the two, processNullToDefaultValues decides whether nulls
 * become defaults, and field descriptors and table names come from EntityManager.
 */
package br.framework.classes.DataBase;

import br.framework.annotations.TableAnnotation;
import br.framework.classes.helpers.Types;
import br.framework.exceptions.AnnotationNotFound;
import br.framework.interfaces.IConnection;
import br.framework.interfaces.IEntityClass;
import br.framework.interfaces.IEntityField;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.nio.charset.CharacterCodingException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Transaction implements Serializable {

	private static final long serialVersionUID = 4894534373133232357L;

	/**
	 * Pending entities in the order they were added; emptied after a successful commit or by
	 * rollback.
	 */
	protected List<IEntityClass> entities;
	protected IConnection connection;

	/**
	 * When true, inserts and updates use the marker form, and deletes use a plain Statement on
	 * Postgres. It is unboxed in every test, so it must not be null.
	 */
	private Boolean escapeProcessing;

	/**
	 * Reset to true by buildResources; only the constructor taking it first can set it false,
	 * which forces the marker form.
	 */
	private Boolean usePreparedeStatement;

	/**
	 * True after every constructor. It is passed to EntityManager and, when set, makes prepared
	 * binding substitute 0, an empty string, the current time or zero for null values.
	 */
	private Boolean processNullToDefaultValues;

	public Transaction(IConnection connection) {
		buildResources(connection, false);
		processNullToDefaultValues = true;
	}

	public Transaction(IConnection connection, Boolean escapeProcessing) {
		buildResources(connection, escapeProcessing);
		processNullToDefaultValues = true;
	}

	/**
	 * The Boolean-first parameter order is what tells this constructor apart from the
	 * escape-processing one. The flag is assigned after buildResources because that call resets it
	 * to true.
	 */
	public Transaction(Boolean usePreparedeStatement, IConnection connection) {
		buildResources(connection, false);
		this.usePreparedeStatement = usePreparedeStatement;
		processNullToDefaultValues = true;
	}

	private void buildResources(IConnection connection,
			Boolean escapeProcessing) {
		entities = new ArrayList<IEntityClass>();
		this.connection = connection;
		setEscapeProcessing(escapeProcessing);
		usePreparedeStatement = true;
	}

	/**
	 * Checks only for TableAnnotation on the entity's class; an unannotated entity is rejected
	 * with AnnotationNotFound and never queued.
	 */
	public void addEntity(IEntityClass entity) throws AnnotationNotFound {
		Boolean hasAnnotation = entity.getClass().isAnnotationPresent(
				TableAnnotation.class);
		if (hasAnnotation) {
			this.entities.add(entity);
		} else {
			throw new AnnotationNotFound(
					"A Entitdade Informada deve possuir anotação do tipo TableAnnotation");
		}
	}

	/**
	 * Only entities that EntityManager reports as modified, deleted or inserted get a statement,
	 * each executed and closed in order on the same connection. count tallies those entities even
	 * when no statement results: three queued entities, one of them an unchanged update, give
	 * count 2 and a commit. If nothing qualifies, the open transaction is rolled back instead. The
	 * return is false only when the final commit fails, and then the queue is kept.
	 */
	public boolean commit() throws IOException, SQLException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, UnsupportedEncodingException,
			CharacterCodingException, NoSuchMethodException {

		Boolean autoCommit = connection.getAutoCommit();
		Integer count = 0;
		connection.setAutoCommit(false);
		try {
			for (int i = 0; i < entities.size(); i++) {
				IEntityClass entity = entities.get(i);
				if (EntityManager.hasModifyInClass(entity)
						|| EntityManager.isDelete(entity)
						|| EntityManager.isInsert(entity)) {
					count++;
					StatementObj statement = this.getStatment(entity);
					if (statement != null) {
						try {
							statement.executeUpdate();
						} finally {
							statement.close();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure undoes the statements already run, restores auto-commit and rethrows,
			// leaving every entity queued.
			connection.getConnection().rollback();
			connection.setAutoCommit(autoCommit);
			throw e;
		}
		Boolean ret = true;
		if (count > 0) {
			ret = this.sendToDataBase();
			if (ret) {
				entities.clear();
			}
		} else {
			connection.getConnection().rollback();
		}
		connection.setAutoCommit(autoCommit);
		return ret;
	}

	/**
	 * Discards uncommitted work and the queue but leaves auto-commit as it is.
	 */
	public void rollback() throws SQLException {
		connection.getConnection().rollback();
		this.entities.clear();
	}

	/**
	 * A failing commit is reported as false rather than thrown; the exception itself is dropped.
	 */
	public Boolean sendToDataBase() {
		Boolean ret = true;
		try {
			connection.getConnection().commit();
		} catch (SQLException e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Chooses the builder from the entity's operation. An operation not listed leaves null, which
	 * commit skips, and a null operation makes the switch throw NullPointerException.
	 */
	public StatementObj getStatment(IEntityClass entity) throws IOException,
			SQLException, UnsupportedEncodingException,
			CharacterCodingException, IllegalArgumentException,
			NoSuchMethodException {
		StatementObj statement = null;
		switch (entity.getOperation()) {
		case Insert:
			statement = this.toInsert(entity);
			break;
		case Update:
			statement = this.toUpdate(entity);
			break;
		case Delete:
			statement = this.toDelete(entity);
			break;
		}
		return statement;
	}

	/**
	 * Builds DELETE FROM table WHERE condition with the condition pasted in as text, so there are
	 * no parameters to bind. The table name comes straight from EntityManager, without the monthly
	 * suffix TableProperties adds.
	 */
	private StatementObj toDelete(IEntityClass entity) throws SQLException {

		String tableName = EntityManager.getTableName(entity.getClass());

		StatementObj statement = null;

		String intSql = "DELETE FROM " + tableName + " WHERE "
				+ entity.getCondition();

		// A plain Statement is used only when escape processing is on and the database is
		// Postgres; every other case prepares the same SQL.
		if ((this.getEscapeProcessing() && (connection.getDataBaseType() == Types.DataBase.Postgres))) {
			Statement stmt = connection.createStatement();
			statement = new StatementObj(stmt, intSql, null, connection);
		} else {
			PreparedStatement pstmt = connection.prepareStatement(intSql);
			statement = new StatementObj(pstmt, connection);
		}

		return statement;

	}

	private StatementObj prepareValuesForInsertStatement(
			List<IEntityField> fieldList, IEntityClass entity)
			throws SQLException, UnsupportedEncodingException,
			CharacterCodingException {

		StatementObj statement = null;

		String instSql = null;
		String valuesSql = "";
		if (fieldList != null) {
			if (fieldList.size() > 0) {
				String tableName = EntityManager
						.getTableName(entity.getClass());
				instSql = "";
				valuesSql = "";

				for (int i = 0; i < fieldList.size(); i++) {
					IEntityField field = fieldList.get(i);

					if (field.isEnabled() && !field.isExternal()) {
						String fieldName = field.getName();
						if (!"".equals(instSql)) {
							instSql = instSql + ",";
						}
						if (!"".equals(valuesSql)) {
							valuesSql = valuesSql + ",";
						}

						instSql = instSql + fieldName;
						if (this.getEscapeProcessing()
								|| !(usePreparedeStatement)) {
							valuesSql = valuesSql + "@"
									+ fieldName.toUpperCase() + "@";
						} else {
							valuesSql = valuesSql + "?";
						}

					}
				}
				valuesSql = ") VALUES (" + valuesSql + " )";
				instSql = "INSERT INTO " + tableName + " (" + instSql
						+ valuesSql;
				if (this.getEscapeProcessing()
						|| !(usePreparedeStatement)) {
					Statement stmt = connection.createStatement();
					statement = new StatementObj(stmt, instSql, fieldList,
							connection);
				} else {
					PreparedStatement pstmt = connection
							.prepareStatement(instSql);
					statement = new StatementObj(pstmt, connection);
				}
				// Values are bound only in the prepared form; in the marker form the statement is
				// returned as built, with fieldList already passed to StatementObj above.
				statement = this.loadValuesOnStatement(fieldList, statement,
						false);

			}
		}
		return statement;
	}

	/**
	 * Binds values in the same order and with the same filter used to build the SQL: enabled,
	 * non-external fields, and on updates only modified ones. index counts only bound fields, so
	 * it matches the position of each ? even when fields are skipped; with field a disabled and b
	 * enabled, b binds at 1.
	 */
	private StatementObj loadPreparedStatement(List<IEntityField> fieldList,
			StatementObj statementObj, Boolean isUpdate) throws SQLException {
		Integer index;

		PreparedStatement statement = statementObj.getPreparedStatement();

		index = 0;
		for (int i = 0; i < fieldList.size(); i++) {

			IEntityField field = fieldList.get(i);

			if (field.isEnabled() && !field.isExternal()) {
				if (field.hasModification() || !isUpdate) {
					index++;

					Object obj = field.getValue();

					// The setter is chosen by the value's runtime class; a null value has no class
					// and falls through to the last branch, where it is bound as SQL NULL.
					Class tipo = null;

					if (obj != null) {
						tipo = obj.getClass();
					}

					if (tipo == Long.class) {
						Long value = (Long) field.getValue();
						if (this.processNullToDefaultValues) {
							if (value == null) {
								value = 0L;
							}
						}
						statement.setLong(index, value);

					} else if (tipo == Integer.class) {

						Integer value = (Integer) field.getValue();
						if (this.processNullToDefaultValues) {
							if (value == null) {
								value = 0;
							}
						}
						statement.setInt(index, value);
					} else if (tipo == Double.class) {
						Double value = (Double) field.getValue();
						if (this.processNullToDefaultValues) {
							if (value == null) {
								value = 0.0;
							}
						}
						statement.setDouble(index, value);

					} else if (tipo == String.class) {

						String value = (String) field.getValue();
						if (this.processNullToDefaultValues) {
							if (value == null) {
								value = "";
							}
						}
						statement.setString(index, value);

					} else if (obj instanceof Date) {

						// Reached through instanceof, so java.sql subclasses of Date land here
						// too.
						Date dt = (Date) field.getValue();
						if (this.processNullToDefaultValues) {
							if (dt == null) {
								dt = new Date();
							}
						}
						// DateTime fields keep the full instant as a Timestamp; other date fields
						// are cut to midnight in the default time zone and bound as java.sql.Date.
						if (field.getDataType() == Types.FieldType.DateTime) {
							Timestamp tStamp = new Timestamp(dt.getTime());
							statement.setTimestamp(index, tStamp);

						} else {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(dt);
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);

							java.sql.Date value = new java.sql.Date(
									calendar.getTimeInMillis());
							statement.setDate(index, value);
						}

					} else if (tipo == byte[].class) {
						// Sent as a stream whose length is the array length; a null array becomes
						// an empty one regardless of processNullToDefaultValues.
						byte[] value = (byte[]) field.getValue();
						if (value == null) {
							value = new byte[] {};
						}

						InputStream in = null;
						in = new ByteArrayInputStream(value);
						Integer size = Array.getLength(value);

						statement.setBinaryStream(index, in, size);

					} else if (tipo == BigDecimal.class) {
						BigDecimal value = (BigDecimal) field.getValue();
						if (this.processNullToDefaultValues) {
							if (value == null) {
								value = new BigDecimal(0);
							}
						}
						statement.setBigDecimal(index, value);
					} else {
						statement.setObject(index, null);
					}
				}
			}
		}
		return statementObj;
	}

	/**
	 * Binds only when escape processing is off and prepared statements are on, the same conditions
	 * under which the builders created a PreparedStatement; otherwise the statement is returned
	 * untouched.
	 */
	private StatementObj loadValuesOnStatement(List<IEntityField> fieldList,
			StatementObj statementObj, Boolean isUpdate) throws SQLException,
			UnsupportedEncodingException, CharacterCodingException {

		if (!((getEscapeProcessing()))) {

			if (getUsePreparedeStatement()) {
				statementObj = this.loadPreparedStatement(fieldList,
						statementObj,
						isUpdate);

			}
		}
		return statementObj;
	}

	/**
	 * Uses a fresh EntityManager for each entity, carrying this transaction's null-handling flag.
	 * Reflection failures are wrapped in SQLException, while IllegalArgumentException passes
	 * through unchanged.
	 */
	private StatementObj toInsert(IEntityClass entity) throws SQLException,
			UnsupportedEncodingException, CharacterCodingException,
			IllegalArgumentException, NoSuchMethodException {

		List<IEntityField> fieldList = null;

		EntityManager manager = new EntityManager(connection);
		manager.setProcessNullToDefaultValues(this
				.getProcessNullToDefaultValues());

		StatementObj statement = null;

		try {
			fieldList = manager.getFieldValues(entity);

		} catch (IllegalAccessException ex) {

			throw new SQLException(ex);
		} catch (IllegalArgumentException ex) {
			throw ex;
		} catch (InvocationTargetException ex) {
			throw new SQLException(ex);
		}

		statement = this.prepareValuesForInsertStatement(fieldList, entity);

		return statement;
	}

	/**
	 * Puts only modified, enabled, non-external fields in the SET list and appends the entity's
	 * condition as raw text. With modified fields a and b on table t the result is UPDATE t SET
	 * a=?,b=?  WHERE cond, the double space coming from the separator plus the leading space of
	 * condSql.
	 */
	private StatementObj prepareValuesForUpdateStatement(
			List<IEntityField> fieldList, IEntityClass entity)
			throws SQLException, UnsupportedEncodingException,
			CharacterCodingException {
		String tableName;
		int i;
		String instSql = "";

		String fieldStatement = "";
		String condSql = "";
		StatementObj statement = null;

		if (fieldList != null) {
			if (fieldList.size() > 0) {
				tableName = EntityManager.getTableName(entity.getClass());
				for (i = 0; i < fieldList.size(); i++) {
					IEntityField field = fieldList.get(i);
					if (field.hasModification() && field.isEnabled()
							&& !field.isExternal()) {
						String fieldName = field.getName();
						fieldStatement = fieldName + "=";

						if (this.getEscapeProcessing()
								|| !(usePreparedeStatement)) {
							fieldStatement = fieldStatement + "@"
									+ fieldName.toUpperCase() + "@";
						} else {
							fieldStatement = fieldStatement + "?";
						}
						if (!"".equals(instSql)) {
							instSql = instSql + ",";
						}
						instSql = instSql + fieldStatement;
					}
				}

				condSql = condSql + " WHERE " + entity.getCondition();
				instSql = "UPDATE " + tableName + " SET " + instSql + " "
						+ condSql;

				if (this.getEscapeProcessing()
						|| !(usePreparedeStatement)) {
					Statement stmt = connection.createStatement();
					statement = new StatementObj(stmt, instSql, fieldList,
							connection);
				} else {
					PreparedStatement pstmt = connection
							.prepareStatement(instSql);
					statement = new StatementObj(pstmt, connection);
				}
				statement = this.loadValuesOnStatement(fieldList, statement,
						true);
			}
		}
		return statement;
	}

	/**
	 * Same field collection and exception wrapping as toInsert, followed by the UPDATE builder.
	 */
	private StatementObj toUpdate(IEntityClass entity) throws IOException,
			SQLException, IllegalArgumentException,
			UnsupportedEncodingException, NoSuchMethodException {

		List<IEntityField> fieldList = null;

		EntityManager manager = new EntityManager(connection);

		manager.setProcessNullToDefaultValues(this
				.getProcessNullToDefaultValues());

		StatementObj statement = null;

		try {
			fieldList = manager.getFieldValues(entity);

		} catch (IllegalAccessException ex) {

			throw new SQLException(ex);

		} catch (IllegalArgumentException ex) {

			throw ex;

		} catch (InvocationTargetException ex) {

			throw new SQLException(ex);
		}
		statement = this.prepareValuesForUpdateStatement(fieldList, entity);

		return statement;

	}

	public Boolean getEscapeProcessing() {
		return escapeProcessing;
	}

	public void setEscapeProcessing(Boolean escapeProcessing) {
		this.escapeProcessing = escapeProcessing;
	}

	public Boolean getUsePreparedeStatement() {
		return usePreparedeStatement;
	}

	/**
	 * Takes effect for statements built afterwards, so changing it between addEntity and commit
	 * changes the form used.
	 */
	public void setUsePreparedeStatement(Boolean usePreparedeStatement) {
		this.usePreparedeStatement = usePreparedeStatement;
	}

	public Boolean getProcessNullToDefaultValues() {
		return processNullToDefaultValues;
	}

	public void setProcessNullToDefaultValues(
			Boolean processNullToDefaultValues) {
		this.processNullToDefaultValues = processNullToDefaultValues;
	}

}
