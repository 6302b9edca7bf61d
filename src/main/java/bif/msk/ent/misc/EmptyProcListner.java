package bif.msk.ent.misc;

/**
 * Обработчик процесса, не выводящий никаких комментариев по ходу процесса.
 */
public class EmptyProcListner implements ProcessStateListener {

	/**
	 * Class constructor.
	 */
	public EmptyProcListner() {
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateProcessState(ProcessState procState) {
	}
}
