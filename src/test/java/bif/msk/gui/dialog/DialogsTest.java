/*
 * Drives the Swing dialogs, file chooser and wizard through their controls, skipping each
 * display-needing test on a headless JVM. Modal dialogs block the test thread in the constructor
 * or setVisible, so whenShown starts a daemon thread that polls open windows and, once one of the
 * wanted type shows, runs the test's action on the event thread to fill fields and press buttons;
 * the blocked call then returns and the test checks the result. Timeouts end a test whose dialog
 * never closes.
 */
package bif.msk.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class DialogsTest {

	static void needsADisplay() {
		// Assume marks the test skipped, not failed, when there is no display.
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
	}

	interface Action {
		void run(Window w);
	}

	/** Waits on another thread until a window of the type shows, then acts on it on the event thread. */
	static void whenShown(final Class type, final Action action) {
		Thread t = new Thread() {
			public void run() {
				// Polls up to 200 times, 50 ms apart, about ten seconds; if no such window shows,
				// the thread ends without acting.
				for (int i = 0; i < 200; i++) {
					Window[] ws = Window.getWindows();
					for (int k = 0; k < ws.length; k++) {
						final Window w = ws[k];
						if (type.isInstance(w) && w.isShowing()) {
							// Components are touched only on the event thread; returning after the
							// first match makes the action run once.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									action.run(w);
								}
							});
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// A daemon thread cannot keep the JVM alive after the tests end.
		t.setDaemon(true);
		t.start();
	}

	static JTextField editor(wFindDlg d) {
		// The find box is an editable combo box whose editor component is the text field the user
		// types into.
		return (JTextField) d.FindBox.getEditor().getEditorComponent();
	}

	@Test(timeout = 30000)
	public void findDialogKeepsAndCompletesItsHistory() {
		needsADisplay();
		// The action must be scheduled before the modal constructor, which blocks until OK closes
		// the dialog.
		whenShown(wFindDlg.class, new Action() {
			public void run(Window w) {
				editor((wFindDlg) w).setText("gattaca");
				((wFindDlg) w).OK.doClick();
			}
		});
		wFindDlg found = new wFindDlg(null, "Find", true);
		// OK returns the typed text, disposes the dialog and adds the text to the shared history.
		assertEquals("gattaca", found.getText());
		assertEquals(false, found.isDisplayable());
		assertTrue(wFindDlg.getCtx().contains("gattaca"));

		whenShown(wFindDlg.class, new Action() {
			public void run(Window w) {
				((wFindDlg) w).Cancel.doClick();
			}
		});
		// Cancel makes getText return null.
		assertNull(new wFindDlg(null, "Find", true, "tata").getText());

		// Array cells let the event-thread action pass values back to the test thread.
		final String[] shown = new String[2];
		whenShown(wFindDlg.class, new Action() {
			public void run(Window w) {
				JTextField ed = editor((wFindDlg) w);
				ed.setText("gat");
				// A key release after gat completes it from history to gattaca and selects the
				// added taca.
				ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_T, 't'));
				shown[0] = ed.getText();
				shown[1] = ed.getSelectedText();
				((wFindDlg) w).OK.doClick();
			}
		});
		assertEquals("gattaca", new wFindDlg(null, "Find", true).getText());
		assertEquals("gattaca", shown[0]);
		assertEquals("taca", shown[1]);
	}

	@Test(timeout = 20000)
	public void inputTextReturnsTheAcceptedText() {
		needsADisplay();
		// Built first, then shown with setVisible(true), which blocks until OK is pressed.
		final wInputText d = new wInputText(null, "Text", true);
		whenShown(wInputText.class, new Action() {
			public void run(Window w) {
				d.Text.setText("line one\nline two");
				d.OK.doClick();
			}
		});
		d.setVisible(true);
		assertEquals("line one\nline two", d.getText());
		assertEquals(false, d.isShowing());
	}

	@Test
	public void processDialogReportsCancel() {
		needsADisplay();
		wShowProcess d = new wShowProcess("Working");
		d.SetText("step 1");
		assertEquals("step 1", d.Text.getText());
		// The flag stays false until Cancel is pressed.
		assertEquals(false, d.isCenceled());
		d.CancelBtn.doClick(0);
		assertTrue(d.isCenceled());
		d.dispose();
	}

	@Test(timeout = 20000)
	public void saveModeShowsASaveChooser() {
		needsADisplay();
		// The last argument false selects save mode, so the chooser's title and approve button
		// both read Save.
		final SelectFile sf = new SelectFile(null, "Text |txt", "txt", false);
		final String[] seen = new String[2];
		whenShown(JDialog.class, new Action() {
			public void run(Window w) {
				seen[0] = ((JDialog) w).getTitle();
				seen[1] = sf.chooser.getUI().getApproveButtonText(sf.chooser);
				sf.chooser.setSelectedFile(new File("report"));
				sf.chooser.approveSelection();
			}
		});
		// Blocks while the chooser is open and adds the txt extension to the bare name report.
		String name = sf.getFileName();
		assertEquals("Save Save", seen[0] + " " + seen[1]);
		assertTrue(name, name.endsWith("report.txt"));
	}

	/**
	 * lostActive returning 0 keeps the wizard on the current step when Next is pressed.
	 */
	static class Step extends JWizardPanel {
		int veto = 1;

		public int lostActive() {
			return veto;
		}
	}

	@Test
	public void wizardMovesThroughItsSteps() {
		needsADisplay();
		JWizard w = new JWizard();
		Step s1 = new Step(), s2 = new Step(), s3 = new Step();
		w.addStep(s1);
		w.addStep(s2);
		w.addStep(s3);
		assertSame(s1, w.mainPane.getComponent(0));
		w.jbNext.doClick(0);
		assertSame(s2, w.mainPane.getComponent(0));
		assertTrue(w.jbPrev.isEnabled());
		assertEquals(false, w.jbFinish.isEnabled());
		s2.veto = 0;
		w.jbNext.doClick(0);
		assertSame(s2, w.mainPane.getComponent(0));
		s2.veto = 1;
		w.jbNext.doClick(0);
		assertSame(s3, w.mainPane.getComponent(0));
		assertTrue(w.jbFinish.isEnabled());
		assertEquals(false, w.jbNext.isEnabled());
		w.jbPrev.doClick(0);
		assertSame(s2, w.mainPane.getComponent(0));
		assertEquals(false, w.jbFinish.isEnabled());

		// setSteps replaces the steps and starts again at the first, so Prev is off.
		w.setSteps(new JWizardPanel[] {s1, s3});
		assertEquals(false, w.jbPrev.isEnabled());
		w.jbNext.doClick(0);
		assertSame(s3, w.mainPane.getComponent(0));
		assertTrue(w.jbFinish.isEnabled());
		w.dispose();

		// A single step is also the last, so Finish is on and Next off.
		JWizard one = new JWizard();
		one.addStep(new Step());
		assertEquals(false, one.jbNext.isEnabled());
		assertTrue(one.jbFinish.isEnabled());
		one.dispose();
	}

	@Test
	public void fileFilterAndDefaultExtension() {
		SelectFile.Filter f = new SelectFile().new Filter("Sequences |fa,fasta");
		// The description lists each extension after the text before |; matching ignores case and
		// needs a dot before the extension.
		assertEquals("Sequences (*.fa*.fasta)", f.getDescription());
		assertTrue(f.accept(new File("x.fa")));
		assertTrue(f.accept(new File("x.FASTA")));
		assertEquals(false, f.accept(new File("x.txt")));
		assertEquals(false, f.accept(new File("fa")));
		// An extension is added only when the file part has none; a dot in a folder name does not
		// count.
		assertEquals("dir.v/file.txt", SelectFile.addExt("dir.v/file", "txt"));
		assertEquals("a/b.doc", SelectFile.addExt("a/b.doc", "txt"));
	}
}
