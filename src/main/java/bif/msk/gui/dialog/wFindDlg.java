/*
 * Asks for a search string in a modal dialog whose editable combo box offers a shared,
 * most-recent-first history and completes typed text from its items. The constructors build and
 * show the dialog at once, so they return only after the user closes it. getText then gives the
 * accepted string, or null if the dialog was cancelled or closed. OK adds the accepted string to
 * the static history, which later dialogs copy into their box.
 */
package bif.msk.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class wFindDlg extends JDialog
{
    JPanel panel1 = new JPanel();
    JButton OK = new JButton();
    JButton Cancel = new JButton();
    String context = null;
    static Vector ctx = new Vector();
    JComboBox FindBox = new JComboBox();
    InputMethodListener[] kl = null;
    BorderLayout borderLayout1 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * The newest string goes first, and a string already in the history is not added twice.
     */
    static void addCtx(String txt)
    {
	if(ctx.indexOf(txt) >= 0) return;
	ctx.insertElementAt(txt, 0);
    }

    static Vector getCtx()
    {
	return ctx;
    }

    public wFindDlg(Frame frame, String title, boolean modal)
    {
	this(frame, title, modal, null);
    }

    public wFindDlg(Frame frame, String title, boolean modal, String txt)
    {
	super(frame, title, modal);
	context = txt;
	try
	{
	    jbInit();
	    // jbInit shows the dialog modally; once it is disposed, pack would make it displayable again.
	    if (isDisplayable()) pack();
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	}
    }

    public wFindDlg()
    {
	this(null, "", false);
    }

    void jbInit() throws Exception
    {
	panel1.setLayout(gridBagLayout1);
	OK.setText("OK");
	Cancel.setText("Cancel");
	// A copy of the history is used, so items added to the box do not change it.
	FindBox = new JComboBox((Vector)ctx.clone());
	FindBox.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
	FindBox.setEditable(true);
	if(context == null) context = "";
	// The starting text, empty when none is given, sits at the top and is selected.
	FindBox.insertItemAt(context,0);
	FindBox.setSelectedItem(context);
	// Cleared here so that getText returns null unless OK sets it.
	context = null;
	FindBox.getEditor().getEditorComponent().addKeyListener(new
	    java.awt.event.KeyAdapter()
	{
	    public void keyReleased(KeyEvent e)
	    {
		FindBox_keyReleased(e);
	    }

	    public void keyPressed(KeyEvent e)
	    {
		FindBox_keyPressed(e);
	    }

	});
	OK.addActionListener(new java.awt.event.ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		OK_actionPerformed(e);
	    }

		});
	Cancel.addActionListener(new java.awt.event.ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		Cancel_actionPerformed(e);
	    }
	});
	panel1.setMaximumSize(new Dimension(400, 100));
	this.setModal(true);
	this.setTitle("Find");
	this.getContentPane().setLayout(borderLayout1);
	this.getContentPane().add(panel1, BorderLayout.CENTER);
	panel1.add(FindBox,
	    new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
							, GridBagConstraints.CENTER,
							GridBagConstraints.
							HORIZONTAL,
							new Insets(12, 9, 0,
								   12), 45,
							1));
		panel1.add(OK,
			   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
											  ,
											  GridBagConstraints.
											  CENTER,
											  GridBagConstraints.
											  NONE,
											  new Insets(6, 9, 7,
	    0), 29, -2));
	panel1.add(Cancel,
		    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			   ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
							  new Insets(6, 8, 7,
			   12), 7, -2));
	panel1.setPreferredSize(new Dimension(200, 60));
	this.setSize(200, 90);
	// The dialog is modal, so this call blocks until OK or Cancel disposes it.
	this.setVisible(true);
    }

    void OK_actionPerformed(ActionEvent e)
    {
	OK();
    }

    void OK()
    {
	// The editor's text is taken, not the selected item, so typed text counts even when it is not
	// in the list.
	context = (String)FindBox.getEditor().getItem();
	setVisible(false);
	dispose();
	addCtx(context);
    }

    void Cancel_actionPerformed(ActionEvent e)
    {
	Cancel();
    }

    void Cancel()
    {
	close();
    }

    void close()
    {
	context = null;
	setVisible(false);
	dispose();
    }

    public String getText()
    {
	return context;
    }

    void FindBox_keyPressed(KeyEvent e)
    {
	switch(e.getKeyCode())
	{
	   case KeyEvent.VK_ESCAPE:
	    {
		Cancel();
		return;
	    }
	   case KeyEvent.VK_ENTER:
	    {
		OK();
		return;
	    }
	}
    }

    void FindBox_keyReleased(KeyEvent e)
    {
	// Keys with no character, such as arrows, do not trigger completion.
	if(!Character.isDefined(e.getKeyChar()))
	    return;
	TextChanged();
    }

    void TextChanged()
    {
	JTextField tt = (JTextField)FindBox.getEditor().getEditorComponent();
	String str,txt;
	txt = tt.getText();
	int i,l;
	l = tt.getText().length();

	// The first item starting with the typed text replaces it, and the added part is selected so
	// the next key typed overwrites it; e.g. typing 'alp' with 'alpha' listed shows 'alpha' with
	// 'ha' selected and the caret after 'alp'.
	for(i = 0; i < FindBox.getItemCount(); i++)
	{
	    str = (String)FindBox.getItemAt(i);
	    if(str.startsWith(txt))
	    {
		tt.setText(str);
		tt.setCaretPosition(l);
		tt.select(l, str.length());
		break;
	    }
	}
    }


}
