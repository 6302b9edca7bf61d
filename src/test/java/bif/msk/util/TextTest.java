/*
 * Exercises DataString token and name=value parsing, Fmt's printf-style formatting, StringSet line
 * stepping and IOFilenameFilter extension matching, each by asserting exact returned values or
 * strings.
 */
package bif.msk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

public class TextTest {

	@Test
	public void readsWordsNumbersStringsAndNamedValues() throws Exception {
		// Reads consume tokens left to right, a quoted phrase is one token returned without
		// quotes, and a read after the last token throws EndOfInputString.
		DataString ds = new DataString("matrix 12 -3.5e2 \"two words\" tail");
		assertEquals("matrix", ds.ReadWord());
		assertEquals(12, ds.ReadInt());
		assertEquals(-350f, ds.ReadFloat(), 0);
		assertEquals("two words", ds.ReadString());
		assertEquals("tail", ds.ReadWord());
		try {
			ds.ReadWord();
			fail("read past the end");
		} catch (DataString.EndOfInputString e) {
		}

		DataString prm = new DataString("Gap=2.5 Band=40 Name=\"blosum 50\" FAST");
		// Named reads find their pair wherever it stands; ReadFlag gives 1 for a bare word present
		// and 0 otherwise, and a missing name throws NameNotFound carrying that name.
		assertEquals(40, prm.ReadInt("Band"));
		assertEquals(2.5f, prm.ReadFloat("Gap"), 0);
		assertEquals("blosum 50", prm.ReadString("Name"));
		assertEquals(1, prm.ReadFlag("FAST"));
		assertEquals(0, prm.ReadFlag("SLOW"));
		try {
			prm.ReadInt("Missing");
			fail("missing name");
		} catch (DataString.NameNotFound e) {
			assertEquals("Missing", e.name);
		}
	}

	@Test
	public void formatsNumbersAndText() {
		assertEquals("   42", Fmt.Out("%5i", 42));
		assertEquals("00042", Fmt.Out("%05i", 42));
		// With zero padding the sign comes first and counts in the width: -5 in width 4 gives
		// "-005".
		assertEquals("-005", Fmt.Out("%04i", -5));
		assertEquals("42   |", Fmt.Out("%-5i|", 42));
		assertEquals("0c", Fmt.Out("%02x", 12));
		assertEquals("x=  3.14", Fmt.Out("x=%6.2f", 3.14159));
		// A negative exponent is written without padding; the bare %e in the last line uses three
		// decimals and a signed exponent, 31415.9 giving 3.142e+4.
		assertEquals("1.50e-4", Fmt.Out("%1.2e", 0.00015));
		assertEquals("  abc", Fmt.Out("%5s", "abc"));
		assertEquals("abc  |", Fmt.Out("%-5s|", "abc"));
		assertEquals("  z", Fmt.Out("%3c", 'z'));
		// %f keeps fixed notation for large values, printing every integer digit of 1.2e10.
		assertEquals("12000000000.0", Fmt.Out("%.1f", 1.2e10));
		assertEquals("12345678.9", Fmt.Out("%.1f", 12345678.9));
		assertEquals("a|z|3.142e+4", Fmt.Out("%s", "a") + "|" + Fmt.Out("%c", 'z') + "|" + Fmt.Out("%e", 31415.9));
	}

	@Test
	public void stringSetStepsThroughLines() {
		StringSet ss = new StringSet(new String[] {"one", "two", "three"});
		assertEquals("one", ss.readLine());
		assertEquals("two", ss.readLine());
		// Back steps one line back so the next readLine repeats "two"; past the end readLine gives
		// null and isEnd is true, and rewind starts over.
		ss.Back();
		assertEquals("two", ss.readLine());
		assertEquals("three", ss.readLine());
		assertNull(ss.readLine());
		assertTrue(ss.isEnd());
		ss.rewind();
		assertEquals("one", ss.readLine());
		// A single string is split at its newlines into lines.
		ss = new StringSet("first\nsecond\nthird");
		assertEquals("first", ss.readLine());
		assertEquals("second", ss.readLine());
	}

	@Test
	public void filtersFileNamesByExtension() {
		IOFilenameFilter f = new IOFilenameFilter("fa");
		File dir = new File(".");
		// Accepted names end in a dot plus the extension in either case; a longer extension or a
		// bare "fa" is rejected.
		assertTrue(f.accept(dir, "seq.FA"));
		assertTrue(f.accept(dir, "x.y.fa"));
		assertEquals(false, f.accept(dir, "seq.fasta"));
		assertEquals(false, f.accept(dir, "fa"));
	}
}
