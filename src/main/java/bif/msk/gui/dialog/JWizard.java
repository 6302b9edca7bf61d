/*
 * Runs a modal step-by-step dialog: a list of JWizardPanel steps is shown one at a time in the
 * centre pane, with Previous, Next and Finish buttons below it. The steps vector, the countStep
 * counter and the curStep index are shared by every method. setSteps or addStep fill the list, and
 * the button handlers move curStep and swap the shown panel. Before each move the current panel's
 * lostActive is asked, and a result of 0 holds the wizard on that step.
 */
package bif.msk.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class JWizard extends JDialog
{

    JPanel mainPane = new JPanel();
    Border border1;
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Number of steps, kept equal to steps.size() by each add and remove; the button checks
     * compare curStep against countStep - 1.
     */
    private int countStep = 0;
    /**
     * Index into steps of the panel now shown in mainPane.
     */
    private int curStep = 0;
    protected Vector steps = new Vector();
    JButton jbNext = new JButton();
    JButton jbPrev = new JButton();
    JButton jbFinish = new JButton();
    JPanel butPane = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public JWizard()
    {
	try
	{
	    jbInit();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    private void jbInit() throws Exception
    {
	// Modal, so a caller's setVisible(true) blocks until the dialog is hidden.
	this.setModal(true);
	border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.
	    white, new Color(142, 142, 142)),
	    BorderFactory.createEmptyBorder(3, 3, 3, 3));
	mainPane.setLayout(borderLayout1);
	jbNext.setMaximumSize(new Dimension(95, 27));
	jbNext.setMinimumSize(new Dimension(95, 27));
	jbNext.setPreferredSize(new Dimension(95, 27));
	jbNext.setText("Next >>");
	jbNext.addActionListener(new java.awt.event.ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		jbNext_actionPerformed(e);
	    }
	});
	jbPrev.setEnabled(false);
	jbPrev.setText("<< Previos");
	jbPrev.addActionListener(new java.awt.event.ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		jbPrev_actionPerformed(e);
	    }
	});
	jbFinish.setEnabled(false);
	jbFinish.setMaximumSize(new Dimension(95, 27));
	jbFinish.setMinimumSize(new Dimension(95, 27));
	jbFinish.setPreferredSize(new Dimension(95, 27));
	jbFinish.setText("Finish");
	jbFinish.addActionListener(new java.awt.event.ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		actionAfterFinish();
	    }
	});
	butPane.setLayout(gridBagLayout1);
	butPane.setBorder(border1);
	this.getContentPane().add(mainPane, BorderLayout.CENTER);
	this.getContentPane().add(butPane, BorderLayout.SOUTH);
	butPane.add(jbPrev,
		    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					   GridBagConstraints.NONE, new Insets(5, 43, 7, 0), 0, 0));
	butPane.add(jbNext,
		    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					   GridBagConstraints.NONE, new Insets(5, 11, 7, 0), 0, 0));
	butPane.add(jbFinish,
		    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					   GridBagConstraints.NONE, new Insets(5, 48, 7, 13), 0, 0));
    }

    /**
     * Replaces all steps and shows the first one, with the buttons set for it; jps must hold at
     * least one panel, or steps.get(0) throws.
     */
    public void setSteps(JWizardPanel jps[])
    {
	steps.clear();
	for (int i = 0; i < jps.length; i++)
	{
	    steps.add(jps[i]);
	}
	countStep = steps.size();
	curStep = 0;
	jbPrev.setEnabled(false);
	// One step means the first is also the last, so Next is off and Finish is on; two or more
	// steps start with Next on.
	jbNext.setEnabled(countStep > 1);
	jbFinish.setEnabled(countStep == 1);
	mainPane.removeAll();
	mainPane.add((JWizardPanel) steps.get(0), java.awt.BorderLayout.CENTER);
	mainPane.revalidate();
	repaint();
    }

    public void addStep(JWizardPanel jp)
    {
	steps.add(jp);
	// Only the very first step added is put on screen; later ones wait in the vector until Next
	// reaches them.
	if (countStep == 0)
	{
	    mainPane.removeAll();
	    mainPane.add((JWizardPanel) steps.get(0), java.awt.BorderLayout.CENTER);
	}
	countStep++;
	// Next stays on while a step follows the shown one; e.g. with curStep 1, adding a third step
	// gives countStep 3, and 1 < 2, so Next is on and Finish off.
	if (curStep < countStep - 1)
	{
	    jbNext.setEnabled(true);
	    jbFinish.setEnabled(false);
	}
	else
	{
	    jbNext.setEnabled(false);
	    jbFinish.setEnabled(true);
	}
    }

    public void addStep(JWizardPanel jp, int ind) throws java.lang.ArrayIndexOutOfBoundsException
    {
	// The valid range is 0 to countStep inclusive; inserting at countStep appends.
	if (ind < 0 || ind > getCountStep())
	{
	    throw new java.lang.ArrayIndexOutOfBoundsException("Uncorrect index step");
	}

	steps.add(ind, jp);
	if (ind == 0)
	{
	    mainPane.removeAll();
	    mainPane.add((JWizardPanel) steps.get(0), java.awt.BorderLayout.CENTER);
	}
	countStep++;
	if (curStep < countStep - 1)
	{
	    jbNext.setEnabled(true);
	    jbFinish.setEnabled(false);
	}
	else
	{
	    jbNext.setEnabled(false);
	    jbFinish.setEnabled(true);
	}
    }

    public void removeStep(int ind)
    {
	if (ind < 0 || ind >= getCountStep())
	{
	    throw new java.lang.ArrayIndexOutOfBoundsException("Uncorrect index step");
	}
	countStep--;
	steps.removeElementAt(ind);
    }

    public int getCountStep()
    {
	return countStep;
    }

    void jbNext_actionPerformed(ActionEvent e)
    {
	JWizardPanel jwp = (JWizardPanel) steps.get(curStep);
	// A result of 0 from the panel being left vetoes the move, and nothing changes.
	if (jwp.lostActive() == 0) return;
	curStep++;

	// Reaching the last index swaps Next for Finish; e.g. with 3 steps, moving from 1 to 2 hits
	// countStep - 1.
	if (curStep == countStep - 1)
	{
	    jbNext.setEnabled(false);
	    jbFinish.setEnabled(true);
	}
	jbPrev.setEnabled(true);
	mainPane.removeAll();
	mainPane.add((JWizardPanel) steps.get(curStep), java.awt.BorderLayout.CENTER);
	mainPane.revalidate();
	repaint();
    }

    void jbPrev_actionPerformed(ActionEvent e)
    {
	JWizardPanel jwp = (JWizardPanel) steps.get(curStep);
	// Going back also asks the current panel, so it can refuse to be left.
	if (jwp.lostActive() == 0) return;
	      curStep--;
	if (curStep == 0)
	{
	    jbPrev.setEnabled(false);
	}
	// Any earlier step has one after it, so Finish goes off and Next comes on.
	jbFinish.setEnabled(false);
	jbNext.setEnabled(true);
	mainPane.removeAll();
	mainPane.add((JPanel) steps.get(curStep), java.awt.BorderLayout.CENTER);
	mainPane.revalidate();
	repaint();
    }

    public void actionAfterFinish()
    {
	// Only the last step is notified, and its return value is not used here.
	JWizardPanel jwp = (JWizardPanel) steps.get(countStep - 1);
	jwp.lostActive();
    }

    public void paint(Graphics g)
    {
	super.paint(g);
	// Children are painted again after super.paint.
	paintComponents(g);
    }

}
