/*
 * Tests the string helpers: StringList splitting, joining, sorting, lookup, its text form, and
 * saving and loading through a file and a stream; StringFunctions padding, case, comparison,
 * substrings, masks, character conversion and date and number formatting; and HexUtils parsing.
 * The first test uses one list throughout, so each assertion depends on the content left by the
 * steps before it.
 */
package br.framework.classes.helpers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StringListTest {

	@Test
	void splitJoinSortFindTextAndFiles(@TempDir Path dir) throws Exception {
		// The empty piece between the two ';' is kept as an item, which is why the size is 4 until
		// removeAll("") drops it.
		StringList list = new StringList("b;;a;C", ";");
		assertEquals(4, list.size());
		list.removeAll("");
		assertEquals("b,a,C", list.join(","));
		// Passing true wraps each item in single quotes before joining.
		assertEquals("'b','a','C'", list.join(",", true));
		// The sort is case-sensitive: "C" comes before "a" and "b", so "a" ends at index 1.
		list.quickSort();
		assertEquals("C,a,b", list.join(","));
		assertEquals(1, list.getIndex("a"));
		assertTrue(list.exist("b"));
		assertFalse(list.exist("B"));
		// The inner class is created through the list instance; finding "c" returns "C", so find
		// matches regardless of case, unlike exist.
		StringList.ObjStringItem probe = list.new ObjStringItem();
		probe.setStringValue("c");
		assertEquals("C", list.find(probe).getStringValue());
		// Every line ends in CRLF, including the last.
		assertEquals("C\r\na\r\nb\r\n", list.getText());

		String file = dir.resolve("lista.txt").toString();
		list.saveToFile(file);
		StringList read = new StringList();
		// Counts this process's open file descriptors through /proc/self/fd (a Linux path) so the
		// check after the load can tell whether the file was left open.
		int handles = new File("/proc/self/fd").list().length;
		read.loadFromFile(file);
		assertTrue(new File("/proc/self/fd").list().length <= handles);
		assertEquals("C,a,b", read.join(","));
		// Loading from the stream replaces the earlier content, and LF alone also splits lines.
		read.loadFromStream(new ByteArrayInputStream("x\ny".getBytes()));
		assertEquals("x|y", read.join("|"));
		// setText appends to the list, and its trailing CRLF adds no empty item.
		read.setText("um\r\n");
		assertEquals("x|y|um", read.join("|"));
	}

	@Test
	void stringFunctions() {
		assertEquals("007", StringFunctions.padLeft("7", "0", 3));
		assertEquals("ab..", StringFunctions.padRight("ab", ".", 4));
		assertEquals("Nome", StringFunctions.upperCamelCase("nome"));
		assertEquals("nome", StringFunctions.lowerCamelCase("Nome"));
		// With false the comparison ignores case, accented letters included; the two-argument form
		// is case-sensitive.
		assertTrue(StringFunctions.compare("Ação", "AÇÃO", false));
		assertFalse(StringFunctions.compare("Ação", "AÇÃO"));
		assertEquals("abc", StringFunctions.leftStr("abcdef", 3));
		assertEquals("ef", StringFunctions.rightStr("abcdef", 2));
		// Both ';' and ',' separate the values searched.
		assertTrue(StringFunctions.hasValue("b", "a;b,c"));
		assertFalse(StringFunctions.hasValue("d", "a;b,c"));
		// In "key=[abc]", start 4 is the index just after "key=", where '[' sits, and final 9 is
		// one past the ']' at index 8; the value leaves out both brackets.
		StringFunctions.StringIntervalInfo info = new StringFunctions("key=[abc]").extractString("key=", ']');
		assertEquals("abc", info.getValue());
		assertEquals(4, info.getStart());
		assertEquals(9, info.getFinal());

		assertEquals("007", StringFunctions.formatFloat("000", 7.0));
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 5);
		// The expected month name is Portuguese, so this rests on formatDateTime producing
		// Portuguese names. Only the date fields were set, which is enough because the pattern
		// prints no time.
		assertEquals("05 de março de 2024", StringFunctions.formatDateTime("dd 'de' MMMM 'de' yyyy", c.getTime()));
		Date parsed = StringFunctions.parseToDate("05/03/2024", "dd/MM/yyyy");
		assertEquals("05/03/2024", StringFunctions.formatDateTime("dd/MM/yyyy", parsed));
		// Unparsable text yields null rather than an exception.
		assertNull(StringFunctions.parseToDate("x", "dd/MM/yyyy"));
	}

	@Test
	void masksLatin1AndSpecialCharacters() throws Exception {
		// Each '#' takes the next digit; the other mask characters are copied as they are.
		assertEquals("123.456.789-01", StringFunctions.formatString("12345678901", "###.###.###-##"));
		assertArrayEquals(new Integer[] {81, 46, 86, 97, 199, 0}, StringFunctions.getStrToLatin1("Q.VaÇ\u0101"));
		assertEquals("Acao", StringFunctions.removeEspecialChars("Ação"));
		// The Java literal holds one backslash: a non-ASCII character becomes \x followed by two
		// hex digits.
		assertEquals("a\\xE9", StringFunctions.processSpecialCharacter("aé"));
		// "Ã©" is the UTF-8 encoding of é read as single-byte characters; the conversion turns it
		// back into é.
		assertEquals("é", StringFunctions.convertUTF8toISO("Ã©"));

		HexUtils hex = new HexUtils();
		// Both parsers accept upper- and lowercase hex; 0xFF needs the cast because it is above
		// the byte range.
		assertArrayEquals(new byte[] {0x0A, (byte) 0xFF}, hex.getBytesFromStr("0AFF"));
		assertArrayEquals(new byte[] {0x0A, (byte) 0xFF}, hex.getBytesFromHexString("0aff"));
	}
}
