/*
 * Shows a small progress dialog with a message field and a Cancel button that only raises a flag.
 * Work running elsewhere updates the message with SetText and polls isCenceled to learn that it
 * should stop; the dialog itself does not close on Cancel.
 */
package bif.msk.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class wShowProcess extends JDialog
{
    /**
     * Volatile, so a thread polling isCenceled sees the value written on the event thread; once
     * true it is never reset.
     */
    volatile boolean  cancelProc = false;
    JPanel jPanel1 = new JPanel();
    JButton CancelBtn = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JTextField Text = new JTextField();

    public wShowProcess(String title)
    {
	// Non-modal by default, so showing it does not block the caller.
	this(null, title, false);
    }

    public wShowProcess(Frame frame, String title)
    {
	this(frame, title, false);
    }

    public wShowProcess(Frame frame, String title, boolean modal)
    {
	super(frame, title, modal);
	try
	{
	    jbInit();
	    pack();
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	}
    }

    public wShowProcess()
    {
	this(null, "", false);
    }

    void jbInit() throws Exception
    {
	this.getContentPane().setLayout(borderLayout1);
	CancelBtn.setText("Cancel");
	CancelBtn.addActionListener(new java.awt.event.ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		CancelBtn_actionPerformed(e);
	    }
	});
	jPanel1.setLayout(gridBagLayout1);
	Text.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14));
	// Placeholder text shown until SetText is called.
	Text.setText("jTextField1");
	this.getContentPane().add(jPanel1, BorderLayout.CENTER);
	jPanel1.add(CancelBtn,
		    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			   ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
		    new Insets(6, 100, 4, 86), 0, 0));
	jPanel1.add(Text,
		    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			   ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
		    new Insets(0, 0, 0, 1), 127, 0));
    }
    void CancelBtn_actionPerformed(ActionEvent e)
    {
           cancelProc = true;
    }

    public void SetText(String text)
    {
	Text.setText(text);
    }

    public boolean isCenceled()
    {
      return cancelProc;
   }

}
