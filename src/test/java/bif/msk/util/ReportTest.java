/*
 * Writes HTML, RTF and log files into a JUnit temporary folder, reads them back as text and checks
 * the exact markup, while Trace output is caught by swapping its print stream. Each test runs its
 * sequence of writer calls first and checks the file only after close, except for the flush check.
 */
package bif.msk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
	 * counts, and quoting makes the part literal: "<LI>a<LI>" splits into 3 pieces, count 2.
	 */
	static int occurrences(String s, String part) {
		return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void writesAWellFormedHtmlPage() throws Exception {
		File f = tmp.newFile("page.html");
		// The three numbers become the body colour as two-digit hex: 10, 12, 14 give 0a0c0e, as
		// asserted below.
		HTMLFile html = new HTMLFile(f.getPath(), "Report", 10, 12, 14);
		html.openTab();
		html.setTabAttr(0, "bgcolor=red");
		// Tabs split cells and newlines split rows; the first row comes out as header cells, and
		// the attribute set for column 0 lands on that column's data cells.
		html.print("name\tscore\nabcA\t12");
		html.closeTab();
		html.writeList("first\nsecond");
		html.setColor("red");
		html.write("warning");
		html.resetColor();
		// The non-ASCII alpha is expected as the numeric entity &#945;.
		html.hRef("x.html", "\u03b1");
		// After flush the file already ends with the closing tags, yet writing goes on; the final
		// file must end with "after flush" and hold a single "</HTML>", so closing tags are not
		// repeated.
		html.flush();
		String flushed = read(f);
		assertTrue(flushed.endsWith("</BODY>\n</HTML>\n"));
		html.write("after flush");
		html.close();

		String s = read(f);
		assertTrue(s.startsWith("<HTML>\n<HEAD>\n<TITLE>Report</TITLE>\n</HEAD>\n<BODY bgcolor=0a0c0e>"));
		assertTrue(s.contains("<table><th>\nname<th>score<tr><td bgcolor=red>\nabcA<td>12</table>"));
		assertTrue(s.contains("<UL>\n<LI>first\n"));
		assertEquals(2, occurrences(s, "<LI>"));
		assertTrue(s.contains("<font color=red>warning<font color=black><a href=x.html>&#945;</a>"));
		assertTrue(s.endsWith("after flush\n</BODY>\n</HTML>\n"));
		assertEquals(1, occurrences(s, "</HTML>"));
	}

	@Test
	public void mainsPageHasItsColouredSpan() throws Exception {
		// the calls of HTMLFile.main, into a temporary folder instead of test.html
		File f = new File(tmp.getRoot(), "test.html");
		// This constructor takes the body colour by name and a stylesheet, which is written out as
		// a link element.
		HTMLFile html = new HTMLFile(f.getPath(), "testHeader", "white", "test.css");
		html.write("\n");
		html.openTag("p");
		html.write("name -------agagagaggag");
		html.openTag("span", "class=\"downstream\"");
		html.write("span", "class=\"signal\"", "signalPeptide");
		html.write("--agagagaggagyyyyyyyyyyyyyyyyyyyyyyyy");
		html.closeTag();
		html.closeTag();
		html.close();
		String s = read(f);
		assertTrue(s.contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"test.css\">"));
		assertTrue(s.contains("<BODY bgcolor=white>"));
		assertTrue(s.contains("<span class=\"downstream\">\n<span class=\"signal\">signalPeptide</span>--agag"));
		assertTrue(s.contains("yyyy</span>\n</p>"));
	}

	@Test
	public void writesRtfWithTablesAndEscapes() throws Exception {
		File f = tmp.newFile("text.rtf");
		RTF rtf = new RTF(f.getPath());
		rtf.SetFont("Courier", 10, RTF.BOLD);
		rtf.SetFontColor(new Color(250, 10, 0));
		// Braces and backslashes must come out escaped and the newline as \par; the font colour
		// set above is expected as colour-table entry 2 (\cf2), after white at entry 1, used as
		// highlight.
		rtf.write("a{b}c\\x\nd");
		// close reports true the first time and false on a repeated call.
		assertTrue(rtf.close());
		assertEquals(false, rtf.close());

		String s = read(f);
		assertTrue(s.startsWith("{\\rtf1\\ansi\\deff0\n{\\fonttbl\n{\\f0 Courier;}\n}"));
		assertTrue(s.contains("{\\colortbl;\n\\red255\\green255\\blue255;\n\\red191\\green0\\blue0;\n}"));
		assertTrue(s.contains("{\\f0\\fs20\\b\\highlight1\\cf2 a\\{b\\}c\\\\x\\par\nd}"));
	}

	@Test
	public void logFileWritesAndAppends() throws Exception {
		File f = new File(tmp.getRoot(), "run.log");
		LogFile.init(f.getPath());
		LogFile.println("first");
		LogFile.close();
		// printcl after close still appends to the same file, while a fresh init on the same path
		// starts it empty again.
		LogFile.printcl("second");
		assertEquals("first\nsecond\n", read(f));
		LogFile.init(f.getPath());
		LogFile.printcl("new");
		assertEquals("new\n", read(f));
	}

	@Test
	public void traceIsSilentWhileLocked() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = Trace.getStream();
		Trace.setStream(new PrintStream(buf));
		try {
			Trace.println("one");
			// Lines printed between lock and unLock are dropped; print adds no newline, so the
			// text ends in "two".
			Trace.lock();
			Trace.println("hidden");
			Trace.unLock();
			Trace.print("two");
		} finally {
			// Restoring in finally keeps Trace writing to its old stream for later tests even when
			// a call here throws.
			Trace.setStream(old);
		}
		// Carriage returns are stripped so the check holds where println writes \r\n.
		assertEquals("one\ntwo", buf.toString().replace("\r", ""));
	}
}
