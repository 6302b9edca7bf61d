/*
 * Callbacks through which a sequence reader reports status, progress, throttling settings and the
 * end of a sequence, file or group.
 */
package bif.msk.ent.seq;

public interface SeqReaderListner {
	public void setState(String s);
	public void setProgress(String s);
	public void setStep(int i);
	public void setTimeStep(int dt);
	public void endOfSequence();
	public void endOfFile();
	public void endOfGroup();
}
