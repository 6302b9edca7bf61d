package bif.msk.ent.misc;

/**
 * Класс, служащий для вывода на консоль информации о процессе
 */
public class DefaultProcessListner implements ProcessStateListener {

	public DefaultProcessListner() {		
	}
	
	/**
	 * Prints the process name and its percent, tab-separated, on every update.
	 */
	public void updateProcessState(ProcessState procState) {
		System.out.println(procState.getName() + "\t" + procState.getPercent());
	}
}
