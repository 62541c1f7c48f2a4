/*
 * Checks DataTable and IndexList, which copy rows from a JDBC result set into memory, against a
 * three-row table created once in a PostgreSQL test database and dropped after all tests.
 * DataTable is checked for row and cell access by position and name, saving to a text file, Java
 * serialization and appending rows. IndexList is built with a column list, and CursorIndex walks
 * the rows with a given uf value or once per distinct value. One test feeds both classes a SQLite
 * read that fails midway, so the error must reach the caller.
 */
package br.framework.classes.helpers;

import static org.junit.jupiter.api.Assertions.*;

import br.framework.TestDataBases;
import br.framework.classes.DataBase.PostgreSQL.PostgresConnection;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataTableTest {

	/**
	 * Shared by all tests: opened in createTable and closed in dropTable, so no test may close it.
	 */
	private static PostgresConnection connection;
	private static final String SELECT = "select id, nome, uf from hlp_cidade order by id";

	@BeforeAll
	static void createTable() throws Exception {
		connection = new PostgresConnection(TestDataBases.postgres("teste_framework"));
		connection.connect();
		// Dropping first clears a table left by an earlier run that stopped before dropTable.
		connection.executeDDLCommand("drop table if exists hlp_cidade");
		connection.executeDDLCommand("create table hlp_cidade (id integer, nome varchar(30), uf char(2))");
		connection.executeDDLCommand("insert into hlp_cidade values (1, 'Recife', 'PE'), (2, 'Natal', 'RN'), (3, 'Olinda', 'PE')");
	}

	@AfterAll
	static void dropTable() {
		connection.executeDDLCommand("drop table hlp_cidade");
		connection.close();
	}

	private static ColumnCollection columns() {
		ColumnCollection columns = new ColumnCollection();
		// uf is the only column flagged true and is the one the cursors below search by; this
		// order differs from the select's.
		columns.add(new Column("uf", true));
		columns.add(new Column("id", false));
		columns.add(new Column("nome", false));
		return columns;
	}

	@Test
	void loadsRowsAndCellsByNameAndSaves(@TempDir Path dir) throws Exception {
		DataTable table = new DataTable();
		table.loadFromResultSet(connection.queryFactory(SELECT));
		assertEquals(3, table.getDataRowCount());
		assertEquals(3, table.getMaxCells());
		// Row positions start at 0, so row 1 is Natal and row 2 has id 3.
		assertEquals("Natal", table.columnByName(1, "nome").getDataValue());
		assertEquals(3, table.getDataRow(2).cellByName("id").getDataValue());
		Path file = dir.resolve("tabela.txt");
		// Each row becomes one line, its cell values joined by a comma and a space.
		table.saveToFile(file.toString());
		List<String> lines = Files.readAllLines(file);
		assertEquals(List.of("1, Recife, PE", "2, Natal, RN", "3, Olinda, PE"), lines);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The round trip through Java serialization must keep the cell values, so the table and
		// its rows and cells must stay serializable.
		new ObjectOutputStream(bytes).writeObject(table);
		DataTable copy = (DataTable) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("Natal", copy.columnByName(1, "nome").getDataValue());

		// This row names its cells in a different order from the table, and columnByName still
		// finds nome in the new row 3.
		DataRow row = new DataRow();
		row.addDataCell().setName("uf");
		row.addDataCell().setName("id");
		row.addDataCell().setName("nome");
		row.getDataCell(2).setDataValue("Caruaru");
		table.addDataRow(row);
		assertEquals("Caruaru", table.columnByName(3, "nome").getDataValue());
	}

	@Test
	void cursorOverKeyAndDistinctKeys() throws Exception {
		IndexList list = new IndexList(connection.queryFactory(SELECT), columns());
		assertEquals(3, list.size());
		CursorIndex cursor = list.createCursor("uf", "PE");
		List<String> names = new ArrayList<>();
		while (cursor.next()) {
			assertEquals("PE", cursor.getKey());
			names.add(cursor.asString("nome"));
		}
		// The test does not rely on the order of rows within a key, so the names are sorted first.
		names.sort(null);
		assertEquals(List.of("Olinda", "Recife"), names);
		assertFalse(list.createCursor("uf", "SP").next());

		// With true the cursor yields each distinct uf once, PE then RN, although PE occurs twice.
		CursorIndex distinct = list.createCursor("uf", true);
		List<String> keys = new ArrayList<>();
		while (distinct.next()) {
			keys.add(distinct.getKey());
		}
		assertEquals(List.of("PE", "RN"), keys);

		// A row created after loading is seen by a cursor made afterwards.
		list.createRow().cellByName("uf").setDataValue("SP");
		assertTrue(list.createCursor("uf", "SP").next());
	}

	@Test
	void readFailureReachesTheCaller() throws Exception {
		try (Connection sqlite = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			// abs of the smallest 64-bit integer overflows, so SQLite raises the error while
			// reading the second row, after the query has started.
			String overflow = "select abs(v) from (select 1 v union all select -9223372036854775808)";
			assertThrows(SQLException.class, () -> new DataTable().loadFromResultSet(sqlite.createStatement().executeQuery(overflow)));
			assertThrows(SQLException.class, () -> new IndexList(sqlite.createStatement().executeQuery(overflow), columns()));
		}
	}

	@Test
	void rowsCreatedInMemory() throws Exception {
		// Built from columns only, the list starts empty and each createRow adds a row with one
		// cell per column.
		IndexList list = new IndexList(columns());
		String[][] values = {{"RN", "Natal"}, {"PE", "Recife"}, {"", "Ipojuca"}};
		for (String[] value : values) {
			DataRow row = list.createRow();
			row.cellByName("uf").setDataValue(value[0]);
			row.cellByName("nome").setDataValue(value[1]);
			row.cellByName("id").setDataValue(0);
		}
		CursorIndex cursor = list.createCursor("uf", "PE");
		assertTrue(cursor.next());
		assertEquals("Recife", cursor.asString("nome"));
		assertFalse(cursor.next());
		// An empty uf is a key of its own and finds Ipojuca.
		cursor = list.createCursor("uf", "");
		assertTrue(cursor.next());
		assertEquals("Ipojuca", cursor.asString("nome"));

		assertTrue(list.createCursor("uf", true).next());
		// After clear only rows added later are seen, so SP is the first distinct key.
		list.clear();
		list.createRow().cellByName("uf").setDataValue("SP");
		CursorIndex distinct = list.createCursor("uf", true);
		assertTrue(distinct.next());
		assertEquals("SP", distinct.getKey());
	}
}
