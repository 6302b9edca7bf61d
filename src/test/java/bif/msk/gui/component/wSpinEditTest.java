/*
 * Checks wSpinEdit in list mode and numeric range mode, where bar position and shown text are
 * tied, plus number parsing with a fallback.
 */
package bif.msk.gui.component;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class wSpinEditTest {

	@Test
	public void showsWhatTheBarSelects() {
		wSpinEdit list = new wSpinEdit(new String[] {"a", "b", "c", "d", "e"}, 1);
		// The list bar also runs backwards: with five items, 0 shows the last, e, and 3 shows b.
		list.Spin.setValue(0);
		assertEquals("e", list.getText());
		list.Spin.setValue(3);
		assertEquals("b", list.getText());

		// in range mode the bar runs the other way: with 0..10, bar value 2 shows 8
		wSpinEdit range = new wSpinEdit(0, 10, 3);
		assertEquals(3, range.getInt());
		range.setIndex(6);
		assertEquals("6", range.getText());
		assertEquals(6, range.getInt());
		range.Spin.setValue(2);
		assertEquals("8", range.getText());
		assertEquals(8, range.getInt());
		range.setValues(0, 20, 13);
		assertEquals("13", range.getText());

		range.setText("2.75");
		assertEquals(2.75f, range.getFloat(), 0);
		range.setText("none");
		// Text that is not a number makes getInt return the default passed in.
		assertEquals(5, range.getInt(5));
	}
}
