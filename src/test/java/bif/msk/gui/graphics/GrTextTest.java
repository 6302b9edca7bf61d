package bif.msk.gui.graphics;

import static org.junit.Assert.assertEquals;

import bif.msk.gui.desktop.FontDef;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.font.FontRenderContext;

import org.junit.Test;

public class GrTextTest {

	static int width(String s) {
		// The default FontDef font, the one GrText is expected to measure with.
		Font f = new FontDef().getFont();
		return (int) f.getStringBounds(s, new FontRenderContext(null, true, true)).getWidth();
	}

	@Test
	public void measuresColumnsAndFindsCells() {
		GrText t = new GrText("a\tbbbbbb\nccccc\td");
		int w0 = width("ccccc"), w1 = width("bbbbbb");
		// Each column is as wide as its widest cell plus a 5-pixel gap: ccccc in column 0, bbbbbb
		// in column 1.
		assertEquals(w0 + 5 + w1 + 5, t.getWidth());
		int dy = t.getHeight() / 2;

		// Just past the first column and the 5-pixel gap, in the second row.
		t.setXY(w0 + 5 + 1, dy + 30 * dy / 100 + 1);
		assertEquals(1, t.getRow());
		assertEquals(1, t.getTab());
		t.setXY(1, dy / 2 + 30 * dy / 100);
		assertEquals(0, t.getRow());
		assertEquals(0, t.getTab());
		// A point past the last column and row gives -1 for both.
		t.setXY(t.getWidth(), 5 * dy);
		assertEquals(-1, t.getRow());
		assertEquals(-1, t.getTab());

		// the middle of the fourth of five cells, each followed by its 5-pixel gap
		GrText five = new GrText("a\tb\tc\td\te");
		int x = width("a") + width("b") + width("c") + 15 + width("d") / 2;
		five.setXY(x, dy);
		assertEquals(3, five.getTab());

		// rows are drawn dy apart, as setXY finds them, even where a row has only small cells
		GrText mixed = new GrText();
		mixed.setFont(1, new Font("Serif", Font.PLAIN, 40));
		mixed.setTab("a\tB\nc");
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		assertEquals(mixed.getHeight(), mixed.draw(g, 0, 0, "a\tB\nc"));
	}
}
