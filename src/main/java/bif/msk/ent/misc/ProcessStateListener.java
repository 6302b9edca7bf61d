package bif.msk.ent.misc;

/**
 * Receives progress updates from long-running processes.
 */
public interface ProcessStateListener {
	/**
	 * Method for updating process state.
	 * 
	 * @param procState
	 *            Information about current process state.
	 */
	public void updateProcessState(ProcessState procState);
}
