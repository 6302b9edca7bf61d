/*
 * Shows a dialog with a scrollable text area and OK and Cancel buttons for entering free text.
 * setText fills the area, OK copies the area back into the text field and closes, and getText
 * reports the result.
 */
package bif.msk.gui.dialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class wInputText extends JDialog
{
   String text = null;
   JPanel panel1 = new JPanel();
   JButton OK = new JButton();
   JButton Cancel = new JButton();
   JScrollPane jScrollPane1 = new JScrollPane();
   JTextArea Text = new JTextArea();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   public wInputText(Frame frame, String title, boolean modal)
   {
      // Whether the dialog blocks is set by the modal flag passed here; the no-argument form is
      // not modal.
      super(frame, title, modal);
      try
      {
         jbInit();
         pack();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }
   public wInputText()
   {
      this(null, "", false);
   }
   void jbInit() throws Exception
   {
      panel1.setLayout(gridBagLayout1);
      OK.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
      OK.setText("OK");
      OK.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(ActionEvent e)
      {
      OK_actionPerformed(e);
      }
      });
      Cancel.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
      Cancel.setText("Cancel");
      Cancel.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(ActionEvent e)
      {
      Cancel_actionPerformed(e);
      }
      });
      Text.setText("");
      jScrollPane1.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
      this.getContentPane().add(panel1);
      panel1.add(jScrollPane1,
                 new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
						       ,GridBagConstraints.CENTER,
				 GridBagConstraints.BOTH, new Insets(15, 12, 0,
								     15), 299,
				 118));
      jScrollPane1.getViewport().add(Text, null);

      panel1.add(Cancel,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(6,
	  7, 7, 23), 27, 4));
      // The large left inset pushes OK to the right, next to Cancel.
      panel1.add(OK,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(6,
	  230, 7, 0), 49, 4));
   }
   public void setText(String text)
   {
      this.text = text;
      Text.setText(text);
   }
   public String getText()
   {
      // Empty text counts as no input, so both a cancel without setText and OK on an empty area
      // give null.
      if(text == null || text.length() == 0)
         return null;
      else
         return text;
   }
   void close()
   {
      setVisible(false);
      dispose();
   }

   void OK_actionPerformed(ActionEvent e)
   {
      // Only OK copies the area into text; edits are dropped otherwise.
      text = Text.getText();
      close();
   }
   /**
    * Cancel leaves text as it was, so after setText("x") a cancelled dialog still returns x.
    */
   void Cancel_actionPerformed(ActionEvent e)
   {
      close();
   }
}
