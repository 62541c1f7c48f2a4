/*
 * Checks the conversion helpers in Convert, GZIP and DateHelper: parsing numbers and dates,
 * Base64, gzip into Base64, hex decoding, and calendar formatting and arithmetic. gunzipBase64
 * reverses the gzip-plus-Base64 output with JDK classes, so every compressed result is compared
 * with plain bytes.
 */
package br.framework.classes.helpers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import org.junit.jupiter.api.Test;

class ConvertTest {

	private static byte[] gunzipBase64(String base64) throws Exception {
		return new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64))).readAllBytes();
	}

	@Test
	void textNumbersDatesBase64GzipAndHex() throws Exception {
		// Parsing accepts a comma as decimal separator and a leading space, and returns null
		// instead of throwing on bad text.
		assertEquals(1.5, Convert.toDouble(" 1,5"));
		assertNull(Convert.toDouble("x"));
		assertEquals(42, Convert.toInteger("42"));
		assertNull(Convert.toInteger("4x"));
		// Without a pattern toDate reads day/month/year.
		assertEquals("25/12/2023", StringFunctions.formatDateTime("dd/MM/yyyy", Convert.toDate("25/12/2023")));
		assertEquals("2024-03-05", StringFunctions.formatDateTime("yyyy-MM-dd", Convert.toDate("05.03.2024", "dd.MM.yyyy")));
		assertNull(Convert.toDate("x"));
		assertEquals("YWJj", Convert.toBase64("abc"));

		MemoryStream stream = new MemoryStream();
		stream.setBytes("texto de teste".getBytes());
		assertEquals("texto de teste", new String(gunzipBase64(Convert.toGZipBase64(stream))));
		assertEquals("texto", new String(gunzipBase64(GZIP.compressStringToBase64("texto"))));
		// A String given to toGZipBase64 is read as hex, so CAFE compresses the two bytes 0xCA
		// 0xFE; toStream decodes lower-case hex the same way.
		assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE}, gunzipBase64(Convert.toGZipBase64("CAFE")));
		assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE}, Convert.toStream("cafe").getBytes());
	}

	@Test
	void dateHelper() {
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, hence Calendar.MARCH.
		c.set(2024, Calendar.MARCH, 5, 9, 5, 7);
		assertEquals("05/03/2024", DateHelper.formataDiaMesAno(c));
		// Hour, minute and second are written without zero padding.
		assertEquals("9:5:7", DateHelper.formataHoraMinSeg(c));
		assertEquals("Ter\u00e7a", DateHelper.formataDiaDaSemana(c));
		Calendar end = DateHelper.getData("07/03/2024");
		assertEquals(2024, end.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, DateHelper.getDataPostGres("2024-03-07").get(Calendar.MONTH));
		end.setTime(c.getTime());
		DateHelper.addDias(end, 2);
		DateHelper.addHora(end, 1);
		// The two calendars are 2 days and 1 hour apart: the day difference drops the hour, and
		// the hour difference counts 2 × 24 + 1 = 49.
		assertEquals(2, DateHelper.diferencaDias(c, end));
		assertEquals(49, DateHelper.diferencaHoras(c, end));

		// getDateTime replaces hour and minute with 14:30 and keeps the date and seconds, giving
		// 14:30:07.
		Date withTime = DateHelper.getDateTime(c.getTime(), "14:30");
		assertEquals("05/03/2024 14:30:07", StringFunctions.formatDateTime("dd/MM/yyyy HH:mm:ss", withTime));
		// A java.sql.Date built from the same milliseconds still carries the time, and both
		// conversions keep it.
		java.sql.Date sqlDate = new java.sql.Date(withTime.getTime());
		assertEquals("05/03/2024 14:30:07", StringFunctions.formatDateTime("dd/MM/yyyy HH:mm:ss", DateHelper.convertToUtilDate(sqlDate)));
		assertEquals("14:30:07", StringFunctions.formatDateTime("HH:mm:ss", DateHelper.convertToUtilTime(sqlDate)));
	}
}
