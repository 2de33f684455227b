package com.zalrelia;

import static org.junit.Assert.*;

import java.util.Calendar;
import org.junit.Test;

/** The text forms of TimeStamp2 (yyyyMMddHHmmss of the protocols, yyyy-MM-dd HH:mm:ss) and their parsing. */
public class TimeStamp2Test
{
	@Test
	public void formatsAndParsesBack()
	{
		TimeStamp2 time = new TimeStamp2();
		// 29 February exists only in leap years, so this checks that the day is kept as given.
		assertTrue(time.parse("20240229130509"));
		assertEquals(2024, time.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, time.get(Calendar.MONTH));
		assertEquals(29, time.get(Calendar.DAY_OF_MONTH));
		assertEquals(13, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(9, time.get(Calendar.SECOND));
		assertEquals("20240229130509", time.format());
		assertEquals("2024-02-29 13:05:09", time.getComment());
		// The compact form drops the century and the seconds: yyMMddHHmm, here 2402291305.
		assertEquals("2402291305", new TimeStamp(time.getTimeInMillis()).toCompactString());

		// the readable form and the date alone parse too
		TimeStamp2 other = new TimeStamp2();
		assertTrue(other.parse("2024-02-29 13:05:09"));
		assertEquals(time.getTimeInMillis(), other.getTimeInMillis());
		assertTrue(other.parseDate("20240229"));
		assertEquals("20240229000000", other.format());
		// A year alone matches neither form, so parsing fails.
		assertFalse(other.parse("2024"));

		// now, to the second, goes through its text and back
		long now = System.currentTimeMillis() / 1000 * 1000;
		assertTrue(other.parse(TimeStamp2.format(now)));
		assertEquals(now, other.getTimeInMillis());
	}
}
