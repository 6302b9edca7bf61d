package bif.msk.ent.misc;

import java.io.Serializable;

/**
 * Состояние любого процесса. Используется для анализа процессов, выполняющихся
 * некоторое время - сохраняется мгновенный процент выполнения, является
 * выполненным сам процесс или нет.
 */
public class ProcessState implements Serializable {
	/**
	 * Holds the name, percent done and the completed and canceled flags of a long-running process.
	 */
	private String name = "";
	private int percent = 0;
	private boolean completed = false;
	private boolean canceled = false;

	/**
	 * Class constructor.
	 */
	public ProcessState() {
	}

	/**
	 * Class constructor.
	 */
	public ProcessState(String name) {
		this.name = name;
	}

	/**
	 * Class constructor.
	 */
	public ProcessState(String processName, int percent, boolean completed) {
		name = processName;
		this.percent = percent;
		this.completed = completed;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
		// Every rename also prints the new name to the console.
		System.out.println("name=\"" + name + "\"");
	}

	/**
	 * Устанавливает процент выполнения процесса.
	 * 
	 * @param newPercent
	 *            процент выполнения
	 */
	public void setPercent(int newPercent) {
		// No bounds are checked; any int is stored as the percent.
		percent = newPercent;
	}

	/**
	 * Возвращает процент выполнения процесса
	 * 
	 * @return процент выполнения процесса
	 */
	public int getPercent() {
		return percent;
	}

	/**
	 * Устанавливает, завершен ли процесс
	 * 
	 * @param newCompleted
	 *            true - процесс завершен, false - процесс еще выполняется.
	 */
	public void setCompleted(boolean newCompleted) {
		completed = newCompleted;
	}

	/**
	 * Возвращает состояние процесса.
	 * 
	 * @return завершен ли процесс.
	 */
	public boolean isCompleted() {
		return completed;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
}
