/*
 * Prints reader progress to the console, throttled: setProgress prints the last setState text with
 * its argument only after step calls or once dt milliseconds have passed since the last print. The
 * end-of-sequence, file and group callbacks do nothing.
 */
package bif.msk.ent.seq;

public class DefaultSeqReadListner implements SeqReaderListner {

	String status;
	long t = 0;
	int step = 10000;
	// 250ms
	long dt = 250;
	int ii = 0;

	public DefaultSeqReadListner() {
		t = System.currentTimeMillis();

	}

	
	public void setState(String s) {
		status = s;

	}

	
	public void setProgress(String s) {
		long tt = System.currentTimeMillis();
		// ii counts calls since the last print and is reset together with the timer.
		if (ii++ >= step || tt - t > dt) {
			System.out.println(status + " " + s);
			ii = 0;
			t = System.currentTimeMillis();
		}

	}

	
	public void setStep(int i) {
		step = i;

	}

	
	public void setTimeStep(int dt) {
		this.dt = dt;

	}

	
	public void endOfSequence() {

	}

	
	public void endOfFile() {

	}

	
	public void endOfGroup() {

	}

}
