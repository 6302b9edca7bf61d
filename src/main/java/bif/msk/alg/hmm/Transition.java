package bif.msk.alg.hmm;

import bif.msk.alg.hmm.xml.Tag;
import bif.msk.alg.hmm.xml.XMLException;

import java.io.Writer;

/**
 * A Probability with a target state held both by id and by pointer; the pointer is set only
 * through setNext, after all states exist.
 */
public class Transition extends Probability {
	String next_id; // next state
	private State next; // next state pointer
	
	public Transition(Transition tr) {
		super(tr);
		next_id = tr.next_id;
	}
	
	public Transition(String next_id, double p) {
		super(p);
		this.next_id = next_id;  
	}
	
	public Transition(String next_id, double p, boolean tr) {
		super(p, tr);
		this.next_id = next_id;
	}
	
	/**
	 * The target is read as an id only; resetTransition on State resolves it later.
	 */
	public Transition(Tag t) throws Exception {
		String sch = t.getAttribute("next");
		if(sch == null)
			throw new XMLException("Transition: Attribute next not defined");
		next_id = sch;
		super.readAttr(t);
	}
	
	public State getNext() {
		return next;
	}

	/**
	 * Keeps next_id in step with the pointer, since copies and tables are keyed by the id.
	 */
	public void setNext(State next) {
		this.next = next;
		next_id = next.getId();
	} 

	/**
	 * Uses the pointer, so a transition whose pointer was never set cannot be written.
	 */
	public String XMLString() {
		return "<transition next=\""+next.getId()+"\"" 
		+ super.XMLString()
		+"/>";
	} // end xml string
	
	public void writeXML(Writer wr) throws Exception {
		wr.write("   "+XMLString()+"\n");
	} // end write 
} // end class
