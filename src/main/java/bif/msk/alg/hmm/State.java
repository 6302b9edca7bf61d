/*
 * Represents one HMM node: outgoing transitions keyed by target id and emissions keyed by byte,
 * where a null emission map marks a silent state. The owning HMM runs dynamic programming by
 * calling initViterbi or initFwdBcwd, then nextViterbi, nextFwd or nextBack per position, then the
 * matching clear method. Silent states pass work on to their successors at the same position.
 * Training zeroes counts with clearCounts, accumulates and merges them, then re-estimates through
 * resetProb. Copied or XML-read transitions hold only a target id until resetTransition resolves
 * them.
 */
package bif.msk.alg.hmm;

import bif.msk.alg.hmm.xml.Tag;
import bif.msk.alg.hmm.xml.XMLException;

import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class State {
	
	protected String id;
	protected int type;
	/**
	 * Type codes for the type field; 0 marks an ordinary state.
	 */
	public static int BEGIN = 1;
	public static int END = 2;
	protected HMM hmm;
	/**
	 * Running totals of counted emissions and transitions, used as denominators by ViterbiProb and
	 * zeroed by clearCounts.
	 */
	protected double emCount;
	protected double trCount;
	private static int id0 = 0;
	@SuppressWarnings("unused")
	protected int idd = id0++;
	/**
	 * Viterbi back-pointers: prev[i] is the predecessor giving the best score at position i.
	 */
	protected State[] prev;
	protected Probability[] viterbiProb; 	// viterbi algorithm data 
	protected Probability[] fwd;			// forward algorithm data
	protected Probability[] bckwd;			// backward algorithm data
	/**
	 * Keyed by target id, so a second transition to the same target replaces the first.
	 */
	protected Hashtable<String, Transition> transitions = new Hashtable<String, Transition>();
	protected Hashtable<Byte , Emission> emissions = new Hashtable<Byte, Emission>();
	
	public State(String id, int type, HMM hmm) {
		this.id = id;
		this.type = type;
		this.hmm = hmm;
	}
	
	/**
	 * Copies emissions and transitions into new objects for another HMM; the copied transitions
	 * carry only target ids, so resetTransition must run before getNext is used.
	 */
	State(State st, HMM hmm) {
		this.id = st.id;
		type = st.type;
		this.hmm = hmm;
		Emission em, emm;
		Transition tr, t;
		if(st.emissions != null) {
			for(Enumeration<Emission> e = st.emissions.elements(); e.hasMoreElements(); ) {
				em = e.nextElement();
				emm = new Emission(em);
				emissions.put(emm.getCh(), emm);
			} // end for emissions
		}
		else
			emissions = null;
		for(Enumeration<Transition> e = st.transitions.elements(); e.hasMoreElements(); ) {
			t = e.nextElement();
			// Fills a missing id from the pointer so the copy can be keyed and later resolved.
			if(t.next_id == null) {
				t.next_id = t.getNext().getId();
			}
			tr = new Transition(t);
			transitions.put(tr.next_id, tr);
		} // end for transitions
	}

	/**
	 * Every alphabet byte first gets a default emission, which emission tags then override; with
	 * no emission tag the state becomes silent. A type other than start or end leaves type 0.
	 */
	State(Tag t, HMM hmm) throws Exception {
		this.hmm = hmm;
		Iterator<Tag> itTag;		
		String ab = hmm.getAlphabet();
		for(int i=0; i< ab.length(); i++) {
			Emission em;
			em = new Emission(ab.charAt(i));
			emissions.put(em.getCh(), em);
		}
		id = t.getAttribute("id");
		String tp = t.getAttribute("type");
		if(tp == null)
			type = 0;
		else {
			if(tp.equals("start"))
				type = BEGIN;
			else if(tp.equals("end"))
				type = END;
		}
		Collection<Tag> childs = t.getChilds();
		boolean canEmit = false;
		for(itTag = childs.iterator(); itTag.hasNext();) {
			String tg;
			Tag tag = itTag.next();
			tg = tag.getTag();
			if(tg.equals("emission")) {
				Emission em;
				em = new Emission(tag);
				canEmit = true;
				emissions.put(em.getCh(), em);
			} // end if emmision
			if(tg.equals("transition")) {
				Transition tr; 
				tr = new Transition(tag);
				transitions.put(tr.next_id, tr);
			} // end if transition
		} // end for child tags
		if(!canEmit)
			emissions = null;
	} // end constructor
	
	public String getId() {
		return id;
	}

	public boolean canEmit() {
		if(emissions != null)
			return true;
		return false;
	} // end canEmit

	// normalization: transition and emission sums to 1
	
	public void norm() {
		// Transitions are summed into s and each divided by it; emissions get the same after being
		// fitted to the alphabet.
		Probability s = new Probability(0);
		Transition tr;
		
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
			tr = e.nextElement();
			s.addProb(tr);
		}
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
			tr = e.nextElement();
			tr.divProb(s);
		} // end for
		s = new		Probability(0);
		
		if(emissions != null && emissions.size() == 0)
			emissions = null;
		
		if(emissions != null) {
			Emission em;

			// Check alphabet
			String ab = hmm.getAlphabet();

			// clear not from alphabet
			for(Iterator<Byte> it = emissions.keySet().iterator(); it.hasNext();) {
				byte b = it.next();
				// indexOf takes the byte as a character code, so only bytes whose character
				// appears in the alphabet are kept.
				if(ab.indexOf(b) < 0)
					it.remove();
			}
							
			for(int i=0; i<ab.length(); i++) {
				byte b = (byte)ab.charAt(i);
				// Missing letters get probability 0 so each alphabet letter has an entry.
				if(!emissions.containsKey(b))
					addEmission(b, 0);
			} // end for i

			// Check alphabet end
			
			for(Enumeration<Emission> e1 = emissions.elements(); e1.hasMoreElements();) {
				em = e1.nextElement();
				s.addProb(em);
			}

			for(Enumeration<Emission> e1 = emissions.elements(); e1.hasMoreElements();) {
				em = e1.nextElement();
				em.divProb(s);
			}
		}	
	} // end norm	
	
	/**
	 * set the pointers of the transitions
	 * after reading from XML
	 * @throws Exception
	 */
	
	void resetTransition() throws Exception {
		for(Enumeration e = transitions.elements(); e.hasMoreElements(); ) {
			Transition tr = (Transition) e.nextElement();
			State st = hmm.getState(tr.next_id);
			if(st == null)
				throw new XMLException("Refetrence from "+id+" to undefined state: "+tr.next_id);
			tr.setNext(st);
		}
	} // end resetTransition
	
	boolean hasEmptyCycle() {
		return hasEmptyCycle(this);
	} 
	
	boolean hasEmptyCycle(State state) {
		return hasEmptyCycle(state, new Vector<State>());
	}

	/**
	 * visited holds the silent states already searched, so a silent cycle that does not lead back
	 * to state ends the search; that cycle is reported when its own states are checked.
	 */
	boolean hasEmptyCycle(State state, Vector<State> visited) {
		// An emitting state, the start included, or an already visited silent state ends this
		// branch with false.
		if(emissions != null || visited.contains(this))
			return false;
		visited.add(this);
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
			Transition tr = e.nextElement();
			State st = tr.getNext();
			if(st == state)
				return true;
			// Only silent successors are searched further; an emitting one breaks the empty path.
			if(st.emissions == null && st.hasEmptyCycle(state, visited))
				return true;
		} // end for enum
		
		return false;
		
	} // end hasEmtyCycle
	
	public void addEmission(char b, double p) {
		addEmission(new Emission((byte) b, p));
	}
	
	public void addEmission(char b, double p, boolean tr) {
		addEmission(new Emission((byte) b, p, tr));
	}
	
	public void  addEmission(byte b, double p) {
		addEmission(new Emission(b, p));
	}
		
	public void addEmission(byte b, double p, boolean tr) {
		addEmission(new Emission(b, p, tr));
	}
	
	/**
	 * Replaces any emission for the same byte; the map must exist, so this cannot be used on a
	 * state whose map is null.
	 */
	public void addEmission( Emission em) {
		emissions.put(em.getCh(), em);
	}

	
	public void addTransition(String nextId, double p, boolean tr) {
		transitions.put(nextId, new Transition(nextId, p, tr));
	}
	
	public void addTransition(String nextId, double p) {
		transitions.put(nextId, new Transition(nextId, p, false));
	}
	
	public Collection<Transition> getTransitions() {
		return transitions.values();
	}
	// write state to xml format 
	
	public void writeXML(Writer wr) throws Exception {
		String tt = "";
		
		try {
			if(type == BEGIN)
				tt = "start";
			if(type == END)
				tt = "end";
			String h = "<state id=\""+id+"\"";
		
			// Only BEGIN and END states get a type attribute.
			if(type != 0)	
				h = h + " type=\""+tt+"\"";
		
			wr.write(h+">\n");	
			
			for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
				Transition tr = e.nextElement();
				tr.writeXML(wr);
			}
			if(emissions != null) {
				wr.write("\n");
				for(Enumeration<Emission> e = emissions.elements(); e.hasMoreElements();) {
					Emission em = e.nextElement();
					em.writeXML(wr);
				}
			}
			wr.write("</state>\n");
		} catch (Exception e) {
			throw e;
		}
		
	} // end write
	
	public String toString() {
		return id;
	}
	
	public byte emitByte() {
		if(emissions == null)
			return 0;
		// Roulette draw over emissions in table order: with probabilities 0.1, 0.7, 0.1, 0.1 and r
		// 0.5, the running sum first exceeds r at 0.8, choosing the second. If r is not below the
		// total, byte 63 is returned.
		double r = hmm.random();
		double z = 0.;
		byte c = 63;
		for(Enumeration<Emission> e = emissions.elements(); e.hasMoreElements();) {
			Emission em = e.nextElement();
			z += em.getProb();
			if(r < z) {
				c = em.getCh();
				break;
			}
		} // end for
		return c;
	} // end emitByte
	
	public State nextState() {
		if(type == END)
			return null;
		// Same cumulative draw over transitions; returns null at the end state or when r reaches
		// the total.
		double r = hmm.random();
		double z = 0.;
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements(); ) {
			Transition tr = e.nextElement();
			z += tr.getProb();
			if(r < z)
				return tr.getNext();
		}
		return null;
	}
	
	/**
	 * 
	 * @param id - next state
	 * @return the transition to the next state
	 */
	
	public Transition getTransition(String id) {
		return transitions.get(id);
	}

	/**
	 * 
	 * @param b emission char 
	 * @return emission probability
	 */
	
	public Emission getEmission(byte b) {
		Emission em;
		
		// A silent state or absent byte yields a fresh Emission(1.0), a neutral factor in
		// products; it is not stored, so changes to it are lost.
		if(emissions == null)
			return new Emission(1.0);
		
		em = emissions.get(b);
		
		if(em == null)
			em = new Emission(1.0);
		
		return em; 
	}
	
	public void initViterbi(int l) {
		prev = new State[l+1];
		Arrays.fill(prev, null);
		viterbiProb = fillProb(l+1);
	}
	
	public void nextViterbi(int i, State source, byte c)
	{
		// Candidate score at position i via source: transition, times emission of c for emitting
		// states and nonzero c, times the source's score at i-1; the best candidate and its source
		// are kept.
		Probability p = new Probability(source.getTransition(id));

		if(emissions != null && c!=0)
			p.multProb(getEmission(c));
		if(i>0)
			p.multProb(source.viterbiProb[i-1]);
		if(p.grater(viterbiProb[i])) {
			viterbiProb[i] = p;
			prev[i] = source;
		}
		// silent state: propagate further
		if(emissions == null)
			nextViterbi(i, c);	
	} // end nextViterbi
	
	public void nextViterbi(int i, byte c) {
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
			Transition tr = e.nextElement(); 
			State st = tr.getNext();
			st.nextViterbi(i, this, c);
		}
	}
	
	public void testViterbi(int i) {
		System.out.println("i="+i+" "+id+" prev="+ (prev[i]==null?"null":prev[i].id)+" v="+viterbiProb[i]);
	}
	
	public void clearViterbi() {
		viterbiProb = null;
		prev = null;
	} // end clearViterbi
	
	/* Forward-Backward algorythm */
	private Probability[] fillProb(int l) {
		// Gives l+1 zero entries; callers pass l+1, so l of 10 yields 12.
		Probability[] p  = new Probability[l+1];
		for(int i=0; i<p.length;)
			p[i++] = new Probability(0);
		return p;	
	} // end helper
	
	public void initFwdBcwd(int l){
		fwd = fillProb(l+1);
		bckwd = fillProb(l+1);
	} // end initFwdBcwd
	
	public Probability calcFwd(int i, State source, byte c) {
		Probability z, e, tr;
		z = ( i > 0 )? new Probability(source.fwd[i-1]) : new Probability(1);
		e = getEmission(c);
		tr = source.getTransition(id);
		z.multProb(tr);
		if(e == null)
			System.out.println("null Emission "+id+" c="+(char)c);
		z.multProb(e);
		return z;
	} // end calcFwd

	
	protected void nextFwd(int i, State source, byte c) {
		Probability z = calcFwd(i, source, c);
		// Contributions from all predecessors add up in fwd[i]; silent states pass theirs on at
		// the same position.
		fwd[i].addProb(z);
		if(emissions == null)
			nextFwd(i, c);
	} // end next fwd
	
	public void nextFwd(int i, byte c)  {
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
			Transition tr = e.nextElement(); 
			State st = tr.getNext();
			st.nextFwd(i, this, c);
		}
	} // endnextFwd
	
	public Probability nextBack(int i, byte c) {
		Probability z, zz;
		z = new Probability(0.0);
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
			Transition tr = e.nextElement(); 
			State st = tr.getNext();
			// Silent successors are computed first, by recursion at the same position.
			if(st.emissions == null)
				st.nextBack(i, c);
			zz = new Probability(tr);
			if(i < bckwd.length-1) {
				zz.multProb(st.bckwd[i+1]);
			}
			if(c != 0)
				zz.multProb(st.getEmission(c));
			z.addProb(zz);
		}
		// i may lie outside the table, e.g. -1; the sum is then returned without being stored.
		if(i >= 0 && i < bckwd.length)
			bckwd[i] = z;
		return z;
	} // end nextBack

	public double getProb(int i) {
		// Posterior of this state at position i: forward times backward, over the whole-sequence
		// probability held by the HMM.
		Probability fProb = hmm.fullP;
		Probability x = new Probability(fwd[i]);
		x.multProb(bckwd[i]);
		x.divProb(fProb);
		return x.getProb();
	} // end getProb
	
	public void clearFwdBack() {
		fwd = null;
		bckwd = null;
	} // end clearFwdBackward
	
	/* Baum-Welch algorithm */
	
	protected void addTransitionCount(String id_next) {
		trCount++;
		// A transition to id_next must exist, or tr is null when its count is added.
		Transition tr = getTransition(id_next);
		tr.addCount();
	} // end addTransistionCount
	
	protected void addEmissionCount(byte b) {
		emCount++;
		Emission em = getEmission(b);
		em.addCount();
	} // end addEmission count
	
	protected void addCounts(State st) { 
		Transition tr, str;
		Emission em, sem;
				
		for(Enumeration<Transition> j = transitions.elements(); j.hasMoreElements();) {
			tr = j.nextElement();
			// st must have the same targets, matched by next_id, as a copy of this state has.
			str = st.getTransition(tr.next_id);
			tr.addCount(str.getCount());
		} // end for transitions
		trCount += st.trCount;
		emCount += st.emCount;
		if(emissions != null) {
			for(Enumeration<Emission> j = emissions.elements(); j.hasMoreElements();) {
				em = j.nextElement();
				sem = st.getEmission(em.getCh());
				em.addCount(sem.getCount());
			} // end for emissions
		}
	} // end addCounts

	public void fbProb() {
		// Probabilities are set from accumulated counts through setFBProb, then norm rescales them
		// to sums of 1.
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
			Transition tr = e.nextElement();
			tr.setFBProb();
		}
		if(emissions != null)
			for(Enumeration<Emission> e = emissions.elements(); e.hasMoreElements();) {
				Emission em = e.nextElement();
				em.setFBProb();
			}
		norm();
	} // end fbProb()

	public void ViterbiProb() {
		// One pseudocount per transition and emission: emission counts 3, 0, 0, 1 with emCount 4
		// become 4, 1, 1, 2 with emCount 8, so none stays zero.
		double psi = 1; // to kill zeros
		
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
			Transition tr = e.nextElement();
			tr.addCount(psi);
			trCount += psi;
		}
		if(emissions != null)
			for(Enumeration<Emission> e = emissions.elements(); e.hasMoreElements();) {
				Emission em = e.nextElement();
				emCount += psi;
				em.addCount(psi);
			}
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();) {
			Transition tr = e.nextElement();
			tr.resetProb(trCount);
		} // end for
		if(emissions != null)
			for(Enumeration<Emission> e = emissions.elements(); e.hasMoreElements();) {
				Emission em = e.nextElement();
				em.resetProb(emCount);
			} // end for			
	} // end ViterbiProb
	
	void resetProb(int type) {
		// Any other type leaves probabilities unchanged.
		switch(type) {
		case HMM.VITERBI_TRANING: ViterbiProb(); break;
		case HMM.FB_TRANING: fbProb(); break;
		}
	} // end resetProb
	
	void fbTransCount(int i, byte b) {
		// Expected count of each transition at step i: forward at i (1 when i is -1), times
		// transition, times the target's emission of b, times the target's backward at i+1, over
		// the total probability.
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements(); )
		{
			Transition tr = e.nextElement();
			State next = tr.getNext();
			Probability p;
			if(i >= 0 ) 
				p = new Probability(fwd[i]);
			else 
				p = new Probability(1.0);
			p.multProb(tr);
			if(b != 0)
				p.multProb(next.getEmission(b));
			p.multProb(next.bckwd[i+1]);
			p.divProb(hmm.fullP);
			tr.addCount(p.getProb());
		}
	}
	
	void clearCounts() {
		for(Enumeration<Transition> e = transitions.elements(); e.hasMoreElements();)
			e.nextElement().reset();
		if(emissions != null) 
			for(Enumeration<Emission> e = emissions.elements(); e.hasMoreElements();)
				e.nextElement().reset();
		emCount = 0.;
		trCount = 0.;		
		
	} // end clear counts
	
	/**
	 * 
	 * @param st - state to calculate relative entropy
	 * @return
	 */
	
	public double getInf(State st) {
		// Relative entropy in bits of this state's emissions against st; 0 if either is silent.
		// Column 0.7, 0.1, 0.1, 0.1 against uniform 0.25 gives 0.7·log2 2.8 + 0.3·log2 0.4, about
		// 0.64 bits.
		if(!canEmit() || !st.canEmit())
			return 0.;
		double inf = 0.;
		String ab = hmm.getAlphabet();
		for(int i=0; i< ab.length(); i++) {
			byte b =  (byte)ab.charAt(i);
			double p = getEmission(b).getProb();
			double q = st.getEmission(b).getProb();
			if(q == 0.)
				q=1e-20; // avoid division by zero
			// Terms with p of 0 add nothing, as 0·log 0 is taken as 0.
			if(p != 0.)
				inf += p*Math.log(p/q)/Math.log(2.);
		} // end for i
		return inf;
	} // end getInf
	
	double[] emissionProbs() {
		// Probabilities in alphabet order; a silent state gives 1.0 for every letter.
		String ab = hmm.getAlphabet();
		double[] p = new double[ab.length()];
		for(int i=0; i <p.length; i++)
			p[i] = getEmission((byte)ab.charAt(i)).getProb();
		return p;
	} // end
}
