package br.framework.classes.DataBase;

import br.framework.interfaces.IConnection;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Thin wrapper that holds one java.sql.ResultSet and passes every call straight to it, with the
 * same arguments and the same return value. It keeps no state of its own, so the cursor position,
 * the wasNull flag, the warning chain and any pending row updates all live in the wrapped object.
 * Every exception callers see comes from there. Every method except createResultSet reads
 * internalResultSet, so calling any of them before createResultSet has returned fails with a
 * NullPointerException, not an SQLException.
 */
public class ResultSet {
    /**
     * Internal ResultSet
     */
    private java.sql.ResultSet internalResultSet;

    /**
     * Create a ResultSet
     *
     * @param connection a IConnection instance
     * @param SQL a string with the sql to be exec
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void createResultSet(IConnection connection, String SQL) throws SQLException {
        // The field is assigned only after queryFactory returns. If queryFactory throws, the
        // result set held before, or null, stays in place. A second call replaces the reference
        // without closing the earlier result set, so close that one first if its database
        // resources must be released.
        this.internalResultSet = connection.queryFactory(SQL);
    }

    /**
     * Moves the cursor forward one row from its current position
     *
     * @return true if the new current row is valid; false if there are no more rows
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean next() throws SQLException {
        // The cursor starts before the first row, so the first call moves onto row 1. On an empty
        // result this first call already returns false. Column getters are only valid after this
        // method, or another positioning call, has returned true.
        return this.internalResultSet.next();
    }

    /**
     * Releases this ResultSet object's database and JDBC resources immediately instead of
     * waiting for this to happen when it is automatically closed
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void close() throws SQLException {
        // The reference is kept after closing, so isClosed still answers. Under JDBC a second
        // close has no effect, and most other calls on a closed result set throw SQLException.
        this.internalResultSet.close();
    }

    /**
     * Reports whether the last column read had a value of SQL NULL
     *
     * @return true if the last column value read was SQL NULL and false otherwise
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean wasNull() throws SQLException {
        // This only means something right after a getter on this object, because each getter
        // resets the flag. Check it before reading the next column. It is the only way to tell SQL
        // NULL apart from a real 0 or false returned by the primitive getters.
        return this.internalResultSet.wasNull();
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a String in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value;if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public String getString(int columnIndex) throws SQLException {
        // Column indexes start at 1. An index of 0, or one above the column count, throws
        // SQLException instead of returning a value.
        return this.internalResultSet.getString(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a boolean in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is false
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        // false comes back both for a stored false and for SQL NULL, so call wasNull when the
        // column is nullable.
        return this.internalResultSet.getBoolean(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a byte in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public byte getByte(int columnIndex) throws SQLException {
        // 0 comes back both for a stored zero and for SQL NULL. Call wasNull right afterwards to
        // tell the two apart. The same holds for getShort, getInt and getLong.
        return this.internalResultSet.getByte(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a short in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public short getShort(int columnIndex) throws SQLException {
        return this.internalResultSet.getShort(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as an int in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public int getInt(int columnIndex) throws SQLException {
        // This is the usual reader for integer keys and counts. A nullable count read here turns
        // NULL into 0, so use getObject(columnIndex, Integer.class) where null must survive.
        return this.internalResultSet.getInt(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a long in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public long getLong(int columnIndex) throws SQLException {
        return this.internalResultSet.getLong(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a float in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public float getFloat(int columnIndex) throws SQLException {
        // A DECIMAL or NUMERIC column read as float or double is turned into the nearest binary
        // value. For example, a stored 0.1 does not come back as exactly 0.1. Use getBigDecimal
        // where exact decimal digits matter.
        return this.internalResultSet.getFloat(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a double in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public double getDouble(int columnIndex) throws SQLException {
        return this.internalResultSet.getDouble(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.math.BigDecimal in the Java programming language
     *
     * @deprecated Use getBigDecimal(columnIndex) or getBigDecimal(columnLabel)
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param scale the number of digits to the right of the decimal point
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    @Deprecated
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return this.internalResultSet.getBigDecimal(columnIndex, scale);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a byte array in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public byte[] getBytes(int columnIndex) throws SQLException {
        return this.internalResultSet.getBytes(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.sql.Date object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Date getDate(int columnIndex) throws SQLException {
        // Without a Calendar, the driver builds the value in the JVM default time zone. The same
        // stored date can therefore give a different instant on machines set to different zones.
        // Use the Calendar overload to fix the zone.
        return this.internalResultSet.getDate(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.sql.Time object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Time getTime(int columnIndex) throws SQLException {
        return this.internalResultSet.getTime(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.sql.Timestamp object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        // The default-zone rule for getDate applies here as well. A TIMESTAMP read on two machines
        // in different zones can give Timestamp objects with different millisecond values.
        return this.internalResultSet.getTimestamp(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a stream of ASCII characters
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        // Read the returned stream fully before calling another getter or moving the cursor. Under
        // JDBC, either of those closes the stream.
        return this.internalResultSet.getAsciiStream(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a stream of Unicode characters
     *
     * @deprecated
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    @Deprecated
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return this.internalResultSet.getUnicodeStream(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as a stream
     * of uninterpreted bytes
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        // The stream rule for getAsciiStream applies here too. Copy the bytes out before the next
        // column is read or next() is called.
        return this.internalResultSet.getBinaryStream(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a String in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public String getString(String columnLabel) throws SQLException {
        // Labels are matched without regard to case. If several columns share a label, the first
        // one is used. Without an AS clause the label is the column name. Give columns from joined
        // tables distinct aliases so the right one is read.
        return this.internalResultSet.getString(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a boolean in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is false
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean getBoolean(String columnLabel) throws SQLException {
        return this.internalResultSet.getBoolean(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a byte in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public byte getByte(String columnLabel) throws SQLException {
        return this.internalResultSet.getByte(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a short in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public short getShort(String columnLabel) throws SQLException {
        return this.internalResultSet.getShort(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a int in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public int getInt(String columnLabel) throws SQLException {
        return this.internalResultSet.getInt(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a long in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public long getLong(String columnLabel) throws SQLException {
        return this.internalResultSet.getLong(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a float in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public float getFloat(String columnLabel) throws SQLException {
        return this.internalResultSet.getFloat(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a double in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is 0
     *
     * @throws SQLException Thrown about SQL errors
     */
    public double getDouble(String columnLabel) throws SQLException {
        return this.internalResultSet.getDouble(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.math.BigDecimal in the Java programming language
     *
     * @deprecated
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param scale the number of digits to the right of the decimal point
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    @Deprecated
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return this.internalResultSet.getBigDecimal(columnLabel, scale);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a byte array in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public byte[] getBytes(String columnLabel) throws SQLException {
        return this.internalResultSet.getBytes(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.sql.Date object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Date getDate(String columnLabel) throws SQLException {
        return this.internalResultSet.getDate(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.sql.Time object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Time getTime(String columnLabel) throws SQLException {
        return this.internalResultSet.getTime(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.sql.Timestamp object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return this.internalResultSet.getTimestamp(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a stream of ASCII characters
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return this.internalResultSet.getAsciiStream(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a stream of Unicode characters
     *
     * @deprecated
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    @Deprecated
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return this.internalResultSet.getUnicodeStream(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as a stream
     * of uninterpreted bytes
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return this.internalResultSet.getBinaryStream(columnLabel);
    }

    /**
     * Retrieves the first warning reported by calls on this ResultSet object
     *
     * @return the first SQLWarning object; null if there are no warnings
     *
     * @throws SQLException Thrown about SQL errors
     */
    public SQLWarning getWarnings() throws SQLException {
        // Each further warning is reached through SQLWarning.getNextWarning. Under JDBC the chain
        // is cleared each time a new row is read, so warnings must be collected per row if they
        // matter. Warnings raised by Statement methods are chained on the Statement, not here.
        return this.internalResultSet.getWarnings();
    }

    /**
     * Clears all warnings reported on this ResultSet object
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void clearWarnings() throws SQLException {
        // After this call, getWarnings returns null until a new warning is reported.
        this.internalResultSet.clearWarnings();
    }

    /**
     * Retrieves the name of the SQL cursor used by this ResultSet object
     *
     * @return the name of the SQL cursor used by this ResultSet
     *
     * @throws SQLException Thrown about SQL errors
     */
    public String getCursorName() throws SQLException {
        return this.internalResultSet.getCursorName();
    }

    /**
     * Retrieves the number, types and properties of this ResultSet object's columns
     *
     * @return the description of this ResultSet object's columns
     *
     * @throws SQLException Thrown about SQL errors
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        // This can be called before the first next(). For example, getColumnCount() can bound a
        // loop from 1 to that count, reading each row by index.
        return this.internalResultSet.getMetaData();
    }

    /**
     * Gets the value of the designated column in the current row of this ResultSet object as
     * an Object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return A java.lang.Object holding the column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Object getObject(int columnIndex) throws SQLException {
        // The Java class returned follows the driver's mapping of the column's SQL type. SQL NULL
        // comes back as null, so wasNull is not needed after this call.
        return this.internalResultSet.getObject(columnIndex);
    }

    /**
     * Gets the value of the designated column in the current row of this ResultSet object as an
     * Object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return A java.lang.Object holding the column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Object getObject(String columnLabel) throws SQLException {
        return this.internalResultSet.getObject(columnLabel);
    }

    /**
     * Maps the given ResultSet column name to its ResultSet column index
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column index of the given column name
     *
     * @throws SQLException Thrown about SQL errors
     */
    public int findColumn(String columnLabel) throws SQLException {
        // This returns the 1-based index of the first column with a matching label and throws
        // SQLException when none matches. Resolving labels once, before the row loop, and reading
        // by index avoids a lookup on every row.
        return this.internalResultSet.findColumn(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet
     * object as a java.io.Reader object
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return a java.io.Reader object that contains the column; if the value is SQL NULL,
     * the value returned is null in the Java programming language.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        // The Reader follows the same rule as the stream getters: read it fully before the next
        // getter call or cursor move.
        return this.internalResultSet.getCharacterStream(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet
     * object as a java.io.Reader object
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return a java.io.Reader object that contains the column; if the value is SQL NULL,
     * the value returned is null in the Java programming language.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return this.internalResultSet.getCharacterStream(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.math.BigDecimal with full precision
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value (full precision); if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // The value keeps the column's own scale. For example, a NUMERIC(10,3) holding 12.5 comes
        // back with three digits after the point.
        return this.internalResultSet.getBigDecimal(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.math.BigDecimal with full precision
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value (full precision); if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return this.internalResultSet.getBigDecimal(columnLabel);
    }

    /**
     * Retrieves whether the cursor is before the first row in this ResultSet object
     *
     * @return true if the cursor is before the first row; false if the cursor is at any other position or the result set contains no rows
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean isBeforeFirst() throws SQLException {
        // Under JDBC, support for this on a TYPE_FORWARD_ONLY result set is optional, and a driver
        // may throw SQLFeatureNotSupportedException. On an empty result both isBeforeFirst and
        // isAfterLast return false, so neither one alone tells empty from unread.
        return this.internalResultSet.isBeforeFirst();
    }

    /**
     * Retrieves whether the cursor is after the last row in this ResultSet object
     *
     * @return true if the cursor is after the last row; false if the cursor is at any other position or the result set contains no rows
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean isAfterLast() throws SQLException {
        return this.internalResultSet.isAfterLast();
    }

    /**
     * Retrieves whether the cursor is on the first row of this ResultSet object
     *
     * @return true if the cursor is on the first row; false otherwise
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean isFirst() throws SQLException {
        return this.internalResultSet.isFirst();
    }

    /**
     * Retrieves whether the cursor is on the last row of this ResultSet object
     *
     * @return true if the cursor is on the last row; false otherwise
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean isLast() throws SQLException {
        // The driver may have to fetch one row ahead to answer this, which can cost a round trip.
        // Support is optional for TYPE_FORWARD_ONLY result sets.
        return this.internalResultSet.isLast();
    }

    /**
     * Moves the cursor to the front of this ResultSet object, just before the first row
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void beforeFirst() throws SQLException {
        // beforeFirst, afterLast, first, last, absolute, relative and previous all need a
        // scrollable type. When getType() is TYPE_FORWARD_ONLY they throw SQLException.
        this.internalResultSet.beforeFirst();
    }

    /**
     * Moves the cursor to the end of this ResultSet object, just after the last row
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void afterLast() throws SQLException {
        // afterLast followed by repeated previous() calls walks the rows from the last to the
        // first.
        this.internalResultSet.afterLast();
    }

    /**
     * Moves the cursor to the first row in this ResultSet object
     *
     * @return true if the cursor is on a valid row; false if there are no rows in the result set
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean first() throws SQLException {
        return this.internalResultSet.first();
    }

    /**
     * Moves the cursor to the last row in this ResultSet object
     *
     * @return true if the cursor is on a valid row; false if there are no rows in the result set
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean last() throws SQLException {
        // last() followed by getRow() gives the row count. For example, with 5 rows getRow()
        // returns 5. Call beforeFirst() afterwards to return to the start for a normal next()
        // loop.
        return this.internalResultSet.last();
    }

    /**
     * Retrieves the current row number
     *
     * @return the current row number; 0 if there is no current row
     *
     * @throws SQLException Thrown about SQL errors
     */
    public int getRow() throws SQLException {
        // Rows are numbered from 1. Under JDBC, support for this on TYPE_FORWARD_ONLY result sets
        // is optional.
        return this.internalResultSet.getRow();
    }

    /**
     * Moves the cursor to the given row number in this ResultSet object
     *
     * @param row the number of the row to which the cursor should move.
     * A value of 0 indicates that the cursor will be placed before
     * the first row; a positive number indicates the row number
     * counting from the beginning of the result set; a negative number
     * indicates the row number counting from the end of the result set
     * @return true if the cursor is on the result set; false otherwise
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean absolute(int row) throws SQLException {
        // Example with 5 rows: absolute(1) lands on row 1, absolute(-1) on row 5 and absolute(-2)
        // on row 4. absolute(7) leaves the cursor after the last row and returns false.
        // absolute(-7) leaves it before the first row and also returns false.
        return this.internalResultSet.absolute(row);
    }

    /**
     * Moves the cursor a relative number of rows, either positive or negative
     *
     * @param rows an int specifying the number of rows to move from the current row.
     * A positive number moves the cursor forward; a negative number moves
     * the cursor backward
     * @return true if the cursor is on a row; false otherwise
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean relative(int rows) throws SQLException {
        // relative(0) is allowed and leaves the cursor where it is. relative(1) acts like next()
        // and relative(-1) like previous(). Stepping past either end parks the cursor before the
        // first or after the last row and returns false. For example, on row 4 of 5, relative(3)
        // ends after the last row.
        return this.internalResultSet.relative(rows);
    }

    /**
     * Moves the cursor to the previous row in this ResultSet object
     *
     * @return true if the cursor is on a valid row false if there are no rows before the current row
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean previous() throws SQLException {
        // On row 1 this returns false and leaves the cursor before the first row. A following
        // next() moves back to row 1.
        return this.internalResultSet.previous();
    }

    /**
     * Gives a hint as to the direction in which the rows in this ResultSet
     * object will be processed
     *
     * @param direction an int specifying the suggested fetch direction;
     * one of ResultSet.FETCH_FORWARD, ResultSet.FETCH_REVERSE, or ResultSet.FETCH_UNKNOWN
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void setFetchDirection(int direction) throws SQLException {
        // This is only a hint. Under JDBC, on a TYPE_FORWARD_ONLY result set any value other than
        // FETCH_FORWARD throws SQLException.
        this.internalResultSet.setFetchDirection(direction);
    }

    /**
     * Retrieves the fetch direction for this ResultSet object
     *
     * @return the current fetch direction for this ResultSet object
     *
     * @throws SQLException Thrown about SQL errors
     */
    public int getFetchDirection() throws SQLException {
        return this.internalResultSet.getFetchDirection();
    }

    /**
     * Gives the JDBC driver a hint as to the number of rows that should
     * be fetched from the database when more rows are needed for this ResultSet object
     *
     * @param rows the number of rows to fetch
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void setFetchSize(int rows) throws SQLException {
        // This is a hint for how many rows each round trip to the database fetches. Under JDBC, 0
        // lets the driver choose and a negative value throws SQLException.
        this.internalResultSet.setFetchSize(rows);
    }

    /**
     * Retrieves the fetch size for this ResultSet object
     *
     * @return the current fetch size for this ResultSet object
     *
     * @throws SQLException Thrown about SQL errors
     */
    public int getFetchSize() throws SQLException {
        return this.internalResultSet.getFetchSize();
    }

    /**
     * Retrieves the type of this ResultSet object
     *
     * @return ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE,
     * or ResultSet.TYPE_SCROLL_SENSITIVE
     *
     * @throws SQLException Thrown about SQL errors
     */
    public int getType() throws SQLException {
        // The value decides which cursor methods work: only next() on TYPE_FORWARD_ONLY, and all
        // positioning methods on the scroll types.
        return this.internalResultSet.getType();
    }

    /**
     * Retrieves the concurrency mode of this ResultSet object
     *
     * @return the concurrency type, either ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     *
     * @throws SQLException Thrown about SQL errors
     */
    public int getConcurrency() throws SQLException {
        // Every update method, insertRow, updateRow, deleteRow and moveToInsertRow need
        // CONCUR_UPDATABLE. On CONCUR_READ_ONLY they throw SQLException.
        return this.internalResultSet.getConcurrency();
    }

    /**
     * Retrieves whether the current row has been updated
     *
     * @return true if the current row is detected to have been visibly updated by the owner or another;
     * false otherwise
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean rowUpdated() throws SQLException {
        // Detection depends on the driver, as reported by DatabaseMetaData.updatesAreDetected for
        // this type. When it cannot detect updates, this returns false even after a change.
        // rowInserted and rowDeleted follow the same rule.
        return this.internalResultSet.rowUpdated();
    }

    /**
     * Retrieves whether the current row has had an insertion
     *
     * @return true if a row has had an insertion and insertions are detected; false otherwise
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean rowInserted() throws SQLException {
        return this.internalResultSet.rowInserted();
    }

    /**
     * Retrieves whether a row has been deleted
     *
     * @return true if a row was deleted and deletions are detected; false otherwise
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean rowDeleted() throws SQLException {
        return this.internalResultSet.rowDeleted();
    }

    /**
     * Updates the designated column with a null value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNull(int columnIndex) throws SQLException {
        // The update methods change only the current row, or the insert row, inside this object.
        // The database is not touched until updateRow or insertRow runs, and moving the cursor
        // before then discards the pending values.
        this.internalResultSet.updateNull(columnIndex);
    }

    /**
     * Updates the designated column with a boolean value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        this.internalResultSet.updateBoolean(columnIndex, x);
    }

    /**
     * Updates the designated column with a byte value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateByte(int columnIndex, byte x) throws SQLException {
        this.internalResultSet.updateByte(columnIndex, x);
    }

    /**
     * Updates the designated column with a short value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateShort(int columnIndex, short x) throws SQLException {
        this.internalResultSet.updateShort(columnIndex, x);
    }

    /**
     * Updates the designated column with an int value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateInt(int columnIndex, int x) throws SQLException {
        this.internalResultSet.updateInt(columnIndex, x);
    }

    /**
     * Updates the designated column with a long value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateLong(int columnIndex, long x) throws SQLException {
        this.internalResultSet.updateLong(columnIndex, x);
    }

    /**
     * Updates the designated column with a float value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateFloat(int columnIndex, float x) throws SQLException {
        this.internalResultSet.updateFloat(columnIndex, x);
    }

    /**
     * Updates the designated column with a double value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateDouble(int columnIndex, double x) throws SQLException {
        this.internalResultSet.updateDouble(columnIndex, x);
    }

    /**
     * Updates the designated column with a java.math.BigDecimal value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        this.internalResultSet.updateBigDecimal(columnIndex, x);
    }

    /**
     * Updates the designated column with a String value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateString(int columnIndex, String x) throws SQLException {
        // Like every update method by index, this only stages the value. Call updateRow while the
        // cursor is still on the row so the value is written.
        this.internalResultSet.updateString(columnIndex, x);
    }

    /**
     * Updates the designated column with a byte array value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        this.internalResultSet.updateBytes(columnIndex, x);
    }

    /**
     * Updates the designated column with a java.sql.Date value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateDate(int columnIndex, Date x) throws SQLException {
        this.internalResultSet.updateDate(columnIndex, x);
    }

    /**
     * Updates the designated column with a java.sql.Time value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateTime(int columnIndex, Time x) throws SQLException {
        this.internalResultSet.updateTime(columnIndex, x);
    }

    /**
     * Updates the designated column with a java.sql.Timestamp value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        this.internalResultSet.updateTimestamp(columnIndex, x);
    }

    /**
     * Updates the designated column with an ascii stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length The length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        // Here length is the number of bytes the driver reads from the stream. The long-length and
        // no-length overloads below do the same job for larger or unknown sizes.
        this.internalResultSet.updateAsciiStream(columnIndex, x, length);
    }

    /**
     * Updates the designated column with a binary stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length The length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        this.internalResultSet.updateBinaryStream(columnIndex, x, length);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length The length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        // Here length counts characters read from the Reader, not bytes.
        this.internalResultSet.updateCharacterStream(columnIndex, x, length);
    }

    /**
     * Updates the designated column with an Object value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param scaleOrLength For java.sql.Types.DECIMAL or java.sql.Types.NUMERIC types,
     *                      this is the number of digits after the decimal point. For
     *                      Java Object types InputStream and Reader, this is the length
     *                      of the data in the stream or reader. For all other types,
     *                      this value will be ignored.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        this.internalResultSet.updateObject(columnIndex, x, scaleOrLength);
    }

    /**
     * Updates the designated column with an Object value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateObject(int columnIndex, Object x) throws SQLException {
        // The driver picks the SQL type from the Java class of x. Use the SQLType overloads where
        // the column needs a specific type.
        this.internalResultSet.updateObject(columnIndex, x);
    }

    /**
     * Updates the designated column with a null value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNull(String columnLabel) throws SQLException {
        // Labels are resolved as in getString(String): without regard to case, first match wins.
        // The change is still only staged until updateRow or insertRow.
        this.internalResultSet.updateNull(columnLabel);
    }

    /**
     * Updates the designated column with a boolean value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        this.internalResultSet.updateBoolean(columnLabel, x);
    }

    /**
     * Updates the designated column with a byte value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateByte(String columnLabel, byte x) throws SQLException {
        this.internalResultSet.updateByte(columnLabel, x);
    }

    /**
     * Updates the designated column with a short value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateShort(String columnLabel, short x) throws SQLException {
        this.internalResultSet.updateShort(columnLabel, x);
    }

    /**
     * Updates the designated column with an int value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateInt(String columnLabel, int x) throws SQLException {
        this.internalResultSet.updateInt(columnLabel, x);
    }

    /**
     * Updates the designated column with a long value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateLong(String columnLabel, long x) throws SQLException {
        this.internalResultSet.updateLong(columnLabel, x);
    }

    /**
     * Updates the designated column with a float value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateFloat(String columnLabel, float x) throws SQLException {
        this.internalResultSet.updateFloat(columnLabel, x);
    }

    /**
     * Updates the designated column with a double value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateDouble(String columnLabel, double x) throws SQLException {
        this.internalResultSet.updateDouble(columnLabel, x);
    }

    /**
     * Updates the designated column with a java.math.BigDecimal value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        this.internalResultSet.updateBigDecimal(columnLabel, x);
    }

    /**
     * Updates the designated column with a String value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateString(String columnLabel, String x) throws SQLException {
        this.internalResultSet.updateString(columnLabel, x);
    }

    /**
     * Updates the designated column with a byte array value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        this.internalResultSet.updateBytes(columnLabel, x);
    }

    /**
     * Updates the designated column with a java.sql.Date value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateDate(String columnLabel, Date x) throws SQLException {
        this.internalResultSet.updateDate(columnLabel, x);
    }

    /**
     * Updates the designated column with a java.sql.Time value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateTime(String columnLabel, Time x) throws SQLException {
        this.internalResultSet.updateTime(columnLabel, x);
    }

    /**
     * Updates the designated column with a java.sql.Timestamp value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        this.internalResultSet.updateTimestamp(columnLabel, x);
    }

    /**
     * Updates the designated column with an ascii stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     * @param length The length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        this.internalResultSet.updateAsciiStream(columnLabel, x, length);
    }

    /**
     * Updates the designated column with a binary stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     * @param length The length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        this.internalResultSet.updateBinaryStream(columnLabel, x, length);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param reader the new column value
     * @param length The length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        this.internalResultSet.updateCharacterStream(columnLabel, reader, length);
    }

    /**
     * Updates the designated column with an Object value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     * @param scaleOrLength For java.sql.Types.DECIMAL or java.sql.Types.NUMERIC types,
     *                      this is the number of digits after the decimal point. For
     *                      Java Object types InputStream and Reader, this is the length
     *                      of the data in the stream or reader. For all other types,
     *                      this value will be ignored.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        this.internalResultSet.updateObject(columnLabel, x, scaleOrLength);
    }

    /**
     * Updates the designated column with an Object value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause.
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateObject(String columnLabel, Object x) throws SQLException {
        this.internalResultSet.updateObject(columnLabel, x);
    }

    /**
     * Inserts the contents of the insert row into this ResultSet object and into the database
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void insertRow() throws SQLException {
        // The cursor must be on the insert row, reached through moveToInsertRow. Every column that
        // does not accept NULL and has no default must have been given a value first, or
        // SQLException is thrown.
        this.internalResultSet.insertRow();
    }

    /**
     * Updates the underlying database with the new contents of the current row of this ResultSet object
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateRow() throws SQLException {
        // Call this while the cursor is still on the changed row. It cannot be used on the insert
        // row.
        this.internalResultSet.updateRow();
    }

    /**
     * Deletes the current row from this ResultSet object and from the underlying database
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void deleteRow() throws SQLException {
        // This cannot be called on the insert row. Whether the deleted row stays visible as a gap
        // depends on the driver; see rowDeleted.
        this.internalResultSet.deleteRow();
    }

    /**
     * Refreshes the current row with its most recent value in the database
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void refreshRow() throws SQLException {
        // If this runs after update calls but before updateRow, those pending changes are lost. It
        // cannot be used on the insert row.
        this.internalResultSet.refreshRow();
    }

    /**
     * Cancels the updates made to the current row in this ResultSet object
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void cancelRowUpdates() throws SQLException {
        // This has no effect once updateRow has run, or when no column was changed.
        this.internalResultSet.cancelRowUpdates();
    }

    /**
     * Moves the cursor to the insert row
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void moveToInsertRow() throws SQLException {
        // The current position is remembered while the cursor sits on the insert row. Only update
        // calls, getters on columns already set, and insertRow make sense there. Return with
        // moveToCurrentRow.
        this.internalResultSet.moveToInsertRow();
    }

    /**
     * Moves the cursor to the remembered cursor position, usually the current row
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void moveToCurrentRow() throws SQLException {
        // This has no effect unless the cursor is on the insert row.
        this.internalResultSet.moveToCurrentRow();
    }

    /**
     * Retrieves the Statement object that produced this ResultSet object
     *
     * @return the Statement object that produced this ResultSet object or
     * null if the result set was produced some other way
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Statement getStatement() throws SQLException {
        // Closing the returned Statement also closes this result set. Any later call here then
        // throws SQLException.
        return this.internalResultSet.getStatement();
    }

    /**
     * Returns an object representing the value of the designated column.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param map a java.util.Map object that contains the mapping of
     *            SQL type names to classes in the Java programming language
     * @return an object representing the SQL value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        // The map is used for user-defined SQL types. Types not found in it fall back to the
        // driver's standard mapping.
        return this.internalResultSet.getObject(columnIndex, map);
    }

    /**
     * Retrieves a Ref object representing an SQL REF value in the current
     * row of this ResultSet object
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Ref getRef(int columnIndex) throws SQLException {
        return this.internalResultSet.getRef(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this
     * ResultSet object as a Blob object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return a Blob object representing the SQL BLOB value in the specified
     * column if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Blob getBlob(int columnIndex) throws SQLException {
        // Under JDBC a Blob stays valid at least for the transaction in which it was read. Copy
        // its bytes out before that transaction ends if they are needed later.
        return this.internalResultSet.getBlob(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this
     * ResultSet object as a Clob object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return a Clob object representing the SQL CLOB value in the specified
     * column if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Clob getClob(int columnIndex) throws SQLException {
        // A Clob has the same lifetime as a Blob: at least the transaction in which it was read.
        return this.internalResultSet.getClob(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this
     * ResultSet object as an Array object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return an Array object representing the SQL ARRAY value in the specified
     * column if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Array getArray(int columnIndex) throws SQLException {
        return this.internalResultSet.getArray(columnIndex);
    }

    /**
     * Returns an object representing the value of the designated column.
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param map a java.util.Map object that contains the mapping of
     *            SQL type names to classes in the Java programming language
     * @return an object representing the SQL value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return this.internalResultSet.getObject(columnLabel, map);
    }

    /**
     * Retrieves a Ref object representing an SQL REF value in the current
     * row of this ResultSet object
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Ref getRef(String columnLabel) throws SQLException {
        return this.internalResultSet.getRef(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this
     * ResultSet object as a Blob object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return a Blob object representing the SQL BLOB value in the specified
     * column if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Blob getBlob(String columnLabel) throws SQLException {
        return this.internalResultSet.getBlob(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this
     * ResultSet object as a Clob object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return a Clob object representing the SQL CLOB value in the specified
     * column if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Clob getClob(String columnLabel) throws SQLException {
        return this.internalResultSet.getClob(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this
     * ResultSet object as an Array object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return an Array object representing the SQL ARRAY value in the specified
     * column if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Array getArray(String columnLabel) throws SQLException {
        return this.internalResultSet.getArray(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.sql.Date object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param cal The java.util.Calendar object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // The Calendar's time zone is used to build the value when the database stores no zone.
        // Pass the same Calendar on the read and write sides so stored dates do not shift.
        return this.internalResultSet.getDate(columnIndex, cal);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.sql.Date object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param cal The java.util.Calendar object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return this.internalResultSet.getDate(columnLabel, cal);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.sql.Time object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param cal the java.util.Calendar object to use in constructing the time
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return this.internalResultSet.getTime(columnIndex, cal);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.sql.Time object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param cal the java.util.Calendar object to use in constructing the time
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return this.internalResultSet.getTime(columnLabel, cal);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.sql.Timestamp object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param cal the java.util.Calendar object to use in constructing the time
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return this.internalResultSet.getTimestamp(columnIndex, cal);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object as
     * a java.sql.Timestamp object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param cal the java.util.Calendar object to use in constructing the time
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return this.internalResultSet.getTimestamp(columnLabel, cal);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet
     * object as a java.net.URL object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value as a java.net.URL object; if the value is SQL NULL,
     * the value returned is null in the Java programming language.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public URL getURL(int columnIndex) throws SQLException {
        // A stored value that is not a valid URL throws SQLException instead of returning null.
        return this.internalResultSet.getURL(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet
     * object as a java.net.URL object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value as a java.net.URL object; if the value is SQL NULL,
     * the value returned is null in the Java programming language.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public URL getURL(String columnLabel) throws SQLException {
        return this.internalResultSet.getURL(columnLabel);
    }

    /**
     * Updates the designated column with a java.sql.Ref value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        this.internalResultSet.updateRef(columnIndex, x);
    }

    /**
     * Updates the designated column with a java.sql.Ref value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        this.internalResultSet.updateRef(columnLabel, x);
    }

    /**
     * Updates the designated column with a java.sql.Blob value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        this.internalResultSet.updateBlob(columnIndex, x);
    }

    /**
     * Updates the designated column with a java.sql.Blob value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        this.internalResultSet.updateBlob(columnLabel, x);
    }

    /**
     * Updates the designated column with a java.sql.Clob value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        this.internalResultSet.updateClob(columnIndex, x);
    }

    /**
     * Updates the designated column with a java.sql.Clob value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        this.internalResultSet.updateClob(columnLabel, x);
    }

    /**
     * Updates the designated column with a java.sql.Array value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateArray(int columnIndex, Array x) throws SQLException {
        this.internalResultSet.updateArray(columnIndex, x);
    }

    /**
     * Updates the designated column with a java.sql.Array value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateArray(String columnLabel, Array x) throws SQLException {
        this.internalResultSet.updateArray(columnLabel, x);
    }

    /**
     * Retrieves the value of the designated column in the current row
     * of this ResultSet object as a java.sql.RowId object in the Java
     * programming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value if the value is a SQL NULL the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public RowId getRowId(int columnIndex) throws SQLException {
        // Support and lifetime of RowId values depend on the database.
        // DatabaseMetaData.getRowIdLifetime reports how long one stays valid.
        return this.internalResultSet.getRowId(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row
     * of this ResultSet object as a java.sql.RowId object in the Java
     * programming language.
     *
     * @param columnLabel the label for the column specified with the SQL
     *                    AS clause. If the SQL AS clause was not specified,
     *                    then the label is the name of the column
     * @return the column value if the value is a SQL NULL the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public RowId getRowId(String columnLabel) throws SQLException {
        return this.internalResultSet.getRowId(columnLabel);
    }

    /**
     * Updates the designated column with a java.sql.RowId value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        this.internalResultSet.updateRowId(columnIndex, x);
    }

    /**
     * Updates the designated column with a java.sql.RowId value
     *
     * @param columnLabel the label for the column specified with the
     *                    SQL AS clause. If the SQL AS clause was
     *                    not specified, then the label is the name of the column
     * @param x the column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        this.internalResultSet.updateRowId(columnLabel, x);
    }

    /**
     * Retrieves the holdability of this ResultSet object
     *
     * @return either ResultSet.HOLD_CURSORS_OVER_COMMIT or ResultSet.CLOSE_CURSORS_AT_COMMIT
     *
     * @throws SQLException Thrown about SQL errors
     */
    public int getHoldability() throws SQLException {
        // With HOLD_CURSORS_OVER_COMMIT the result set stays open after a commit. With
        // CLOSE_CURSORS_AT_COMMIT, any call after a commit throws.
        return this.internalResultSet.getHoldability();
    }

    /**
     * Retrieves whether this ResultSet object has been closed. A ResultSet is closed if the
     * method close has been called on it, or if it is automatically closed
     *
     * @return true if this ResultSet object is closed; false if it is still open
     *
     * @throws SQLException Thrown about SQL errors
     */
    public boolean isClosed() throws SQLException {
        // This is one of the few calls that still answers after close. It also returns true when
        // the producing Statement has been closed.
        return this.internalResultSet.isClosed();
    }

    /**
     * Updates the designated column with a String value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param nString the value for the column to be updated
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNString(int columnIndex, String nString) throws SQLException {
        // The N forms target NCHAR, NVARCHAR and NCLOB columns, which use the national character
        // set.
        this.internalResultSet.updateNString(columnIndex, nString);
    }

    /**
     * Updates the designated column with a String value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param nString the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNString(String columnLabel, String nString) throws SQLException {
        this.internalResultSet.updateNString(columnLabel, nString);
    }

    /**
     * Updates the designated column with a java.sql.NClob value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param nClob the value for the column to be updated
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        this.internalResultSet.updateNClob(columnIndex, nClob);
    }

    /**
     * Updates the designated column with a java.sql.NClob value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param nClob the value for the column to be updated
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        this.internalResultSet.updateNClob(columnLabel, nClob);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.sql.NClob object in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return a NClob object representing the SQL NCLOB value in the specified column if the
     * value is SQL NULL the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public NClob getNClob(int columnIndex) throws SQLException {
        return this.internalResultSet.getNClob(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a NClob object in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return a NClob object representing the SQL NCLOB value in the specified column if the
     * value is SQL NULL the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public NClob getNClob(String columnLabel) throws SQLException {
        return this.internalResultSet.getNClob(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.sql.SQLXML object in the Java programming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return a SQLXML object that maps an SQL XML value. If the value is SQL NULL
     * the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return this.internalResultSet.getSQLXML(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.sql.SQLXML object in the Java programming language.
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return a SQLXML object that maps an SQL XML value. If the value is SQL NULL
     * the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return this.internalResultSet.getSQLXML(columnLabel);
    }

    /**
     * Updates the designated column with a java.sql.SQLXML value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param xmlObject the value for the column to be updated
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        this.internalResultSet.updateSQLXML(columnIndex, xmlObject);
    }

    /**
     * Updates the designated column with a java.sql.SQLXML value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param xmlObject the value for the column to be updated
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        this.internalResultSet.updateSQLXML(columnLabel, xmlObject);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a String in the Java programming language
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public String getNString(int columnIndex) throws SQLException {
        // This is meant for NCHAR, NVARCHAR and LONGNVARCHAR columns. Use getString for the other
        // character types.
        return this.internalResultSet.getNString(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a String in the Java programming language
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return the column value; if the value is SQL NULL, the value returned is null
     *
     * @throws SQLException Thrown about SQL errors
     */
    public String getNString(String columnLabel) throws SQLException {
        return this.internalResultSet.getNString(columnLabel);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.io.Reader object
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return a java.io.Reader object that contains the column value;
     * if the value is SQL NULL, the value returned is null in the Java programming language.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        // The Reader follows the same rule as the other stream getters: read it fully before the
        // next getter call or cursor move.
        return this.internalResultSet.getNCharacterStream(columnIndex);
    }

    /**
     * Retrieves the value of the designated column in the current row of this ResultSet object
     * as a java.io.Reader object
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @return a java.io.Reader object that contains the column value;
     * if the value is SQL NULL, the value returned is null in the Java programming language
     *
     * @throws SQLException Thrown about SQL errors
     */
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return this.internalResultSet.getNCharacterStream(columnLabel);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        this.internalResultSet.updateNCharacterStream(columnIndex, x, length);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param reader the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        this.internalResultSet.updateNCharacterStream(columnLabel, reader, length);
    }

    /**
     * Updates the designated column with an ascii stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        // The long length allows streams longer than Integer.MAX_VALUE. For example, a
        // 3,000,000,000-byte stream cannot be given to the int-length overloads.
        this.internalResultSet.updateAsciiStream(columnIndex, x, length);
    }

    /**
     * Updates the designated column with a binary stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        this.internalResultSet.updateBinaryStream(columnIndex, x, length);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        this.internalResultSet.updateCharacterStream(columnIndex, x, length);
    }

    /**
     * Updates the designated column with an ascii stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        this.internalResultSet.updateAsciiStream(columnLabel, x, length);
    }

    /**
     * Updates the designated column with a binary stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        this.internalResultSet.updateBinaryStream(columnLabel, x, length);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param reader the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        this.internalResultSet.updateCharacterStream(columnLabel, reader, length);
    }

    /**
     * Updates the designated column with a java.sql.Blob value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param inputStream the new column value
     * @param length the length of the blob
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        // Here length is the number of bytes the driver takes from inputStream for the BLOB.
        this.internalResultSet.updateBlob(columnIndex, inputStream, length);
    }

    /**
     * Updates the designated column with a java.sql.Blob value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param inputStream the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        this.internalResultSet.updateBlob(columnLabel, inputStream, length);
    }

    /**
     * Updates the designated column with a java.sql.Clob value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param reader the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        this.internalResultSet.updateClob(columnIndex, reader, length);
    }

    /**
     * Updates the designated column with a java.sql.Clob value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param reader the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        this.internalResultSet.updateClob(columnLabel, reader, length);
    }

    /**
     * Updates the designated column with a java.sql.NClob value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param reader the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        this.internalResultSet.updateNClob(columnIndex, reader, length);
    }

    /**
     * Updates the designated column with a java.sql.NClob value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param reader the new column value
     * @param length the length of the stream
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        this.internalResultSet.updateNClob(columnLabel, reader, length);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        // Overloads without a length read from the stream or Reader until it ends. Under JDBC,
        // some drivers handle the overloads with a length more efficiently.
        this.internalResultSet.updateNCharacterStream(columnIndex, x);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param reader the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        this.internalResultSet.updateNCharacterStream(columnLabel, reader);
    }

    /**
     * Updates the designated column with an ascii stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        this.internalResultSet.updateAsciiStream(columnIndex, x);
    }

    /**
     * Updates the designated column with a binary stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        this.internalResultSet.updateBinaryStream(columnIndex, x);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        this.internalResultSet.updateCharacterStream(columnIndex, x);
    }

    /**
     * Updates the designated column with an ascii stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        this.internalResultSet.updateAsciiStream(columnLabel, x);
    }

    /**
     * Updates the designated column with a binary stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        this.internalResultSet.updateBinaryStream(columnLabel, x);
    }

    /**
     * Updates the designated column with a character stream value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param reader the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        this.internalResultSet.updateCharacterStream(columnLabel, reader);
    }

    /**
     * Updates the designated column with a java.sql.Blob value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param inputStream the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        this.internalResultSet.updateBlob(columnIndex, inputStream);
    }

    /**
     * Updates the designated column with a java.sql.Blob value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param inputStream the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        this.internalResultSet.updateBlob(columnLabel, inputStream);
    }

    /**
     * Updates the designated column with a java.sql.Clob value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param reader the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        this.internalResultSet.updateClob(columnIndex, reader);
    }

    /**
     * Updates the designated column with a java.sql.Clob value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param reader the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        this.internalResultSet.updateClob(columnLabel, reader);
    }

    /**
     * Updates the designated column with a java.sql.NClob value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param reader the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        this.internalResultSet.updateNClob(columnIndex, reader);
    }

    /**
     * Updates the designated column with a java.sql.NClob value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param reader the new column value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        this.internalResultSet.updateNClob(columnLabel, reader);
    }

    /**
     * Returns an object representing the value of the designated column.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param type the class of the type to cast
     * @param <T> the type of the class modeled by this class object
     * @return an object representing the SQL value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // The value is converted to the requested class, and SQLException is thrown when the
        // driver cannot convert it. SQL NULL comes back as null. For example, getObject(1,
        // Integer.class) keeps NULL, while getInt(1) returns 0. Under JDBC, java.time.LocalDate is
        // supported for DATE columns and avoids the default-zone conversion of getDate.
        return this.internalResultSet.getObject(columnIndex, type);
    }

    /**
     * Returns an object representing the value of the designated column.
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param type the class of the type to cast
     * @param <T> the type of the class modeled by this class object
     * @return an object representing the SQL value
     *
     * @throws SQLException Thrown about SQL errors
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return this.internalResultSet.getObject(columnLabel, type);
    }

    /**
     * Updates the designated column with an Object value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x object containing the new column value
     * @param targetSqlType the SQL type to be sent to the database
     * @param scaleOrLength For java.sql.Types.DECIMAL or java.sql.Types.NUMERIC types,
     *                      this is the number of digits after the decimal point. For
     *                      Java Object types InputStream and Reader, this is the length
     *                      of the data in the stream or reader. For all other types,
     *                      this value will be ignored.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
        // targetSqlType is given as an SQLType such as java.sql.JDBCType.DECIMAL. A driver that
        // does not support the method or that type throws SQLFeatureNotSupportedException.
        this.internalResultSet.updateObject(columnIndex, x, targetSqlType, scaleOrLength);
    }

    /**
     * Updates the designated column with an Object value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     * @param targetSqlType the SQL type to be sent to the database
     * @param scaleOrLength For java.sql.Types.DECIMAL or java.sql.Types.NUMERIC types,
     *                      this is the number of digits after the decimal point. For
     *                      Java Object types InputStream and Reader, this is the length
     *                      of the data in the stream or reader. For all other types,
     *                      this value will be ignored.
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateObject(String columnLabel, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
        this.internalResultSet.updateObject(columnLabel, x, targetSqlType, scaleOrLength);
    }

    /**
     * Updates the designated column with an Object value
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param targetSqlType the SQL type to be sent to the database
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException {
        // Without scaleOrLength, a BigDecimal keeps its own scale and a stream is read until it
        // ends.
        this.internalResultSet.updateObject(columnIndex, x, targetSqlType);
    }

    /**
     * Updates the designated column with an Object value
     *
     * @param columnLabel the label for the column specified with the SQL AS clause
     * @param x the new column value
     * @param targetSqlType the SQL type to be sent to the database
     *
     * @throws SQLException Thrown about SQL errors
     */
    public void updateObject(String columnLabel, Object x, SQLType targetSqlType) throws SQLException {
        this.internalResultSet.updateObject(columnLabel, x, targetSqlType);
    }
}
