package bif.msk.gui.dialog;

import javax.swing.JPanel;

/**
 * Base class for wizard steps; subclasses override lostActive to check input before the step is
 * left.
 */
public class JWizardPanel extends JPanel
{
    /**
     * Called when the step is left; returning 0 keeps the wizard on this step.
     */
    public int lostActive()
    {
	return 1;
    }

}
