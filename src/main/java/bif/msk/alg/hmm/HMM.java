/*
 * Holds a hidden Markov model as states keyed by id, with one begin and one end state, plus a
 * single current byte sequence that decoding and training act on. A model is built by reading an
 * XML state set, which is then normalised and checked for empty cycles, or by copying another
 * model, and it can be written back as XML. viterbi and fwdBack sweep positions 0 to the sequence
 * length over all states, keeping their tables inside the State objects. traning repeatedly counts
 * over a set of sequences on a copy, through countViterbi or countFB, then calls resetProb.
 * generate samples a path from begin to end using the model's Random.
 */
package bif.msk.alg.hmm;

import bif.msk.alg.hmm.xml.Tag;
import bif.msk.alg.hmm.xml.XMLException;
import bif.msk.alg.hmm.xml.XMLReader;
import bif.msk.ent.misc.ProcessState;
import bif.msk.ent.misc.ProcessStateListener;
import bif.msk.ent.seq.Sequence;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class HMM {
	/**
	 * Type codes accepted by traning; any other value counts nothing, but resetProb still runs
	 * each iteration.
	 */
	public static final int VITERBI_TRANING = 1;
	public static final int FB_TRANING = 2;
	protected State begin, end;
	protected HashMap<String, State> states = new HashMap<String, State>();
	protected String alphabet = "acgt";
	/**
	 * Fixed seed, so generate yields the same sequences on each run unless setRandom replaces the
	 * generator.
	 */
	private Random rnd = new Random(3);
	private byte seq[];
	private String seqName = "Unknown";
	/**
	 * Set only by fwdBack; stays null until then, so getFullProb needs fwdBack first.
	 */
	Probability fullP = null;
	private State viterbiResult[] = null;
	private boolean fwdBackFinished = false;
	private ProcessStateListener pListner = null;
	private TraningStepListener trListner = null;
	
	public HMM (){ }
	
	/**
	 * States are copied into this model's map under their source ids, and begin and end are found
	 * by type. setTransitions runs only after the whole map is filled. Any exception it throws is
	 * printed and swallowed, so a copy is returned regardless.
	 */
	public HMM(HMM h){
		this();
		alphabet = h.alphabet;
		for (State st: h.states.values()){
			State stt = new State(st, this);
			states.put(st.getId(), stt);
			if (stt.type == State.BEGIN)
				begin = stt;
			if (stt.type == State.END)
				end = stt;
		}
		try {
			setTransitions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public HMM (Sequence seq, HMM hmm){
		this(hmm);
		setSequence(seq);
	}

	public HMM (String seq, HMM hmm){
		this(hmm);
		setSequence(seq.getBytes(), "Unknown");
	}

	public HMM (byte[] seq, String seqName, HMM hmm){
		this(hmm);
		setSequence(seq, seqName);
	}
	
	public HMM (byte[] seq, HMM hmm){
		this(hmm);
		setSequence(seq, "Unknown");
	}
	
	public HMM copy(){
		return new HMM(this);
	}
	
	public static HMM createHMMfromXML(String filename) throws Exception{
		HMM hmm = new HMM();
		hmm.readXML(filename);
		return hmm;
	}

	public static HMM createHMMfromXML(Reader rd) throws Exception{
		HMM hmm = new HMM();
		hmm.readXML(rd);
		return hmm;
	}
	
	public static HMM createHMMfromXML(XMLReader xr) throws Exception{
		HMM hmm = new HMM();
		hmm.readXML(xr);
		return hmm;
	}
	
	/**
	 * Adds under st.id, replacing any state with that id. Begin and end are not updated and norm
	 * is not called.
	 */
	public void addState(State st){
		states.put(st.id, st);
	}
	
	public State addState (String id, int type){
		State st = new State(id, type, this);
		states.put(id, st);
		return st;
	}
	
	
	public void setTrainingListener (TraningStepListener trListner){
		this.trListner = trListner;
	}
	
	public TraningStepListener getTrainingListener(){
		return trListner;
	}
	
	
	
	public void setProcessStateListener(ProcessStateListener pListner){
		this.pListner = pListner;
	}
	
	public Collection<State> getStates(){
		return states.values();
	}
	
	public String getAlphabet(){
		return alphabet;
	}
	
	public State getBeginState(){
		return begin;
	}

	public State getEndState(){
		return end;
	}
	
	public void setAlfabet(String alphabet){
		this.alphabet = alphabet;
	}
	
	/**
	 * Lower-cases the bytes through a String round trip in the platform charset, e.g. "ACgT"
	 * becomes "acgt", matching the lower-case default alphabet. The other overloads store the
	 * given array as is.
	 */
	public void setSequence(Sequence sq) {
		byte b[] = sq.getSeq();
		String s = new String(b).toLowerCase();
		b = s.getBytes();
		setSequence(b,  sq.getName());
	}
	
	public void setSequence(String sq) {
		setSequence(sq.getBytes(), "Unknown");
	}
	
	public void setSequence(byte[] sq) {
		setSequence(sq, "Unknown");
	}
	
	public void setSequence(byte[] sq, String name) {
		seq = sq;
		seqName = name;
	}
	
	public String getSeqName(){
		return seqName;
	}
	public byte[] getSeq(){
		return seq;
	}
	
	public void readXML(String fname) throws Exception{
		XMLReader xr = new XMLReader(fname);
		// The reader made here is closed on every path, a failed read included.
		try { readXML(xr); } finally { xr.close(); }
	}
	
	public void readXML(Reader rd) throws Exception{
		XMLReader xr = new XMLReader(rd);
		// The reader made here is closed on every path, a failed read included.
		try { readXML(xr); } finally { xr.close(); }
	}
	
	/**
	 * The root must be a stateSet tag, whose alphabet attribute replaces the current one. Only
	 * "state" children are read, and a repeated id replaces the earlier state in the map. A second
	 * BEGIN or END state throws XMLException. norm runs once all states are loaded.
	 */
	public void readXML (XMLReader xr) throws Exception{
		
		Tag root = xr.readTag("stateSet");
		alphabet = root.getAttribute("alphabet");
		
		Collection<Tag> childs = root.getChilds();
		
		for (Tag tag: childs){
			if (tag.getTag().equals("state")){
				State st = new State(tag, this);
				states.put(st.id, st);
				if (st.type == State.BEGIN){
					if (begin != null)
						throw (new XMLException("more than one Begin state"));
					else
						begin = st;
				}
				if (st.type == State.END){
					if (end != null)
						throw (new XMLException("more than one End state"));
					else
						end = st;
				}
					
			}
		}
		
		norm();

		xr.close();
	}
	
	public State getState (String id){
		return states.get(id);
	}
	
	public double getFullProb(){
		return fullP.getProb();
	}
	
	
	void clearCounts(){
		for(State st: states.values())
			st.clearCounts();
	}
	
	void addCounts(HMM hmm){
		for(State st: states.values())
			st.addCounts(hmm.getState(st.id));
	}
	
	
	protected void setTransitions() throws Exception{
		for (State st: states.values())
			st.resetTransition();
	}

	
	/**
	 * Transitions are reset before any state normalises. The empty-cycle check runs only after
	 * every state is normalised, and throws for the first offending state it meets.
	 */
	public void norm() throws Exception{
		setTransitions();
		for (State st: states.values())
			st.norm();
		for (State st: states.values())
			if (st.hasEmptyCycle()) 
				throw (new XMLException("State " + st.id + " contains empty cycle"));
	}
	
	
	
	/**
	 * Begin is written first and end last. Between them, type-0 states follow in ascending string
	 * order of id, so output does not depend on HashMap order.
	 */
	public void writeXML(Writer wr) throws Exception{
		try {
			wr.write("<stateSet alphabet=\"" + alphabet + "\">\n");
			Vector<String> ids = new Vector<String>(states.keySet());
			Collections.sort(ids);
			begin.writeXML(wr);
			for (String key: ids){
				State st = states.get(key);
				// only ordinary states here; begin and end are written around them
				if (st.type == 0) st.writeXML(wr);
			}
			end.writeXML(wr);
			wr.write("</stateSet>");
		} catch (IOException e) {
			throw e;
		}
	}
	
	/**
	 * Sums each state's getInf contribution for st.
	 */
	public double getInf(State st){
		double inf = 0;
		for (State stt: states.values())
			inf += stt.getInf(st);
		return inf;
	}
	
	public void setRandom(Random r){
		rnd = r;
	}
	
	
	double random(){
		return rnd.nextDouble();
	}
	
	
	/**
	 * Begin's own emission is skipped and the loop stops on reaching end. A zero byte from
	 * emitByte is not appended. A state whose id starts with "site" emits upper case, e.g. 'g'
	 * becomes 'G'.
	 */
	public Sequence generate(){
		StringBuffer sb = new StringBuffer();
		State st = begin;
		while ((st  = st.nextState()) != end){
			char c = (char) st.emitByte();
			if (c != 0){
				if (st.id.startsWith("site")) 
					c = Character.toUpperCase(c);
				sb.append(c);
			}
		}
		return new Sequence(sb.toString());
	}

	public Sequence[] generate(int n){
		Sequence[] traning = new Sequence[n];
		for (int i = 0; i < traning.length; i++){
			traning[i] = generate();
			traning[i].setName("generated_"+ i);
		}
		return traning;
	}

	
	/**
	 * Needs a non-empty sequence because seq[0] is read. Begin is stepped at position 0, then
	 * every state at positions 1 to length, with byte 0 at position length. Traceback starts from
	 * end.prev[length]. The position drops only when the previous state emits, so silent states
	 * share a position. The returned path excludes begin and end and is reversed into sequence
	 * order. Tables are cleared afterwards.
	 */
	public State[] viterbi(){
		viterbiResult = new State[seq.length];
		for (State st: states.values())
			st.initViterbi(seq.length); 
		begin.nextViterbi(0, seq[0]);
		for (int i = 1; i <= seq.length; i++){
			byte b = 0;
			if (i < seq.length) b = seq[i];
			for (State st: states.values())
				st.nextViterbi(i, b);
		}
		State st = end.prev[seq.length];
		Vector<State> vv = new Vector<State>();
		int i = seq.length - 1;
		while(st != begin){
			vv.add(st);
			st = st.prev[i];
			if (st.canEmit()) i--;
		}
		viterbiResult = new State[vv.size()];
		int j = 0;
		for (int i1 = viterbiResult.length - 1; i1 >= 0; i1--)
			viterbiResult[i1] = vv.get(j++);
		clearViterbi();
		return viterbiResult;
	}
	
	public void clearViterbi(){
		for (State st1: states.values())
			st1.clearViterbi();
	}
	
	public void clearFwdBack(){
		for (State st1: states.values())
			st1.clearFwdBack();
		fwdBackFinished = false;
	}
	
	/**
	 * The forward pass mirrors viterbi, and fullP is end.fwd at position length. The backward pass
	 * seeds end with probability 1 at position length and walks down to 0. At each i it uses the
	 * next byte, or 0 at the last position. The plain probability is returned, exponentiated when
	 * log scale is on.
	 */
	public double fwdBack(){
		int l = seq.length;
		for (State st: states.values())
			st.initFwdBcwd(seq.length); 
		begin.nextFwd(0, seq[0]);
		for (int i = 1; i <= l; i++){
			byte c = 0;
			if (i < l) c = seq[i];
			for (State st: states.values())
				st.nextFwd(i, c);
		}
		fullP = end.fwd[l];
		end.bckwd[l] = new Probability(1.0);
		for (int i = l - 1; i >= 0; i--){
			byte c = 0;
			if (i < l - 1 ) c = seq[i+1];
			for (State st: states.values())
				st.nextBack(i, c);
		}
		fwdBackFinished = true;
		return fullP.getProb();
	}
	
	/**
	 * Returns 0 until fwdBack has finished, and again after clearFwdBack.
	 */
	public double getProb (String stateId, int idx){
		if (fwdBackFinished)
			return states.get(stateId).getProb(idx);
		else
			return 0;
	}
	
	/**
	 * Debug print for the "bckg" state's emission of 'a'.
	 */
	void testCount(){
		State st = states.get("bckg");
		Emission em = st.getEmission((byte)'a');
		System.out.println("test: " + em.getCount() + " " + st.idd + " em" + em.idd);
	}
	
	void testViterbi(int i){
		for(State st: states.values()){
			st.testViterbi(i); 
		}
	}
	
	/**
	 * Debug table per position: the sum over states whose id starts with "sit", then every state's
	 * posterior and their total.
	 */
	void testFB(){
		System.out.print("  i\tsite\t");
		Vector<String> v = new Vector<String>();
		v.addAll(states.keySet());
		Collections.sort(v);
		for (String st: v)
			System.out.printf("%8s\t", st);
		System.out.println();
		for (int i = 0; i <= seq.length; i++){
			double z = 0;
			System.out.printf("%3d\t", i);
			for (String id: v){
				State st = states.get(id);
				if (st.id.startsWith("sit")){
					double x = st.getProb(i);
					z += x;
				}
			}
			System.out.printf("%5.2e\t", z);
			z = 0;
			for(String s: v){
				double x = getProb(s, i);
				System.out.printf("%5.2e\t", x);
				z+=x;
			}
			System.out.printf("%5.2e\t", z);
			System.out.println();
		}
	}
	
	public HMM viterbiTraning (Sequence[] seq, int nIter){
		return traning(seq, nIter, VITERBI_TRANING);
	}
	
	public HMM BaumWelch (Sequence seq[], int nIter){
		return traning(seq, nIter, FB_TRANING);
	}
	
	/**
	 * Training works on a copy, so this model is unchanged. Listeners are this model's, not the
	 * copy's. The step listener is called before and after each iteration, and only a false from
	 * the later call stops training. Progress is checked every tenth sequence, e.g. 10 iterations
	 * of 100 sequences gives nn=1000, and iter 2, i 50 gives 250, i.e. 25.0%. On cancel the copy
	 * is returned without resetProb for that iteration.
	 */
	public HMM traning (Sequence seq[], int nIter, int type){
		HMM tranH = copy();
		System.out.println("Inf=" + tranH.getInf(tranH.getState("bckg")));
		ProcessState ps = new ProcessState("HMM Traning");
		double nn = nIter * seq.length;
		for (int iter = 0; iter < nIter; iter++){
			if (trListner != null)
				trListner.stepProceeded(tranH, iter);
			tranH.clearCounts();
			for (int i = 0; i < seq.length; i++){
				if (pListner != null && i%10 == 0){
					// progress in tenths of a percent
					int z = (int) ((iter * seq.length + i) * 1000 / nn);
					if (z != ps.getPercent()){
						ps.setPercent(z);
						pListner.updateProcessState(ps);
						if (ps.isCanceled()) return tranH;
					}
				}
				tranH.setSequence(seq[i]);
				switch(type){
					case VITERBI_TRANING: tranH.countViterbi(); break;
					case FB_TRANING: tranH.countFB(); break;
				}
			}
			tranH.resetProb(type);
			if (trListner != null)
				if (!trListner.stepProceeded(tranH, iter)) break;
		}
		
		if (pListner != null){
			ps.setCompleted(true);
			ps.setPercent(1000);
			pListner.updateProcessState(ps);
		}
		return tranH;
	}
	
	void resetProb(int type){
		for(State st: states.values())
			st.resetProb(type);
	}
	
	/**
	 * Counts begin to the first path state, each consecutive pair, and the last state to end.
	 * Emitting states consume sequence bytes in order through i.
	 */
	void countViterbi(){
		State st[] = viterbi();
		int i = 0;
		for (int j = 0; j < st.length; j++){
			if (j == 0)
				begin.addTransitionCount(st[0].id);
			if (j < st.length -1 )
				st[j].addTransitionCount(st[j+1].id);
			else
				st[j].addTransitionCount(end.id);
			if (st[j].canEmit())
				st[j].addEmissionCount(seq[i++]);
		}
	}
	
	
	/**
	 * Pseudocounts depend only on the current sequence length. For length 100 this is 10*0.002 =
	 * 0.02 for transitions and 0.1 for emissions.
	 */
	public double getTransPsiCount(State st, String nextId){
		return Math.sqrt(seq.length) * 0.002;
	}
	
	public double getEmissionPsiCount(State st){
		return Math.sqrt(seq.length) * 0.010;
	}
	
	
	/**
	 * Begin's transitions are counted at position -1 with the first byte. At each position, every
	 * emitting state adds its posterior getProb(i) to the emission for that byte. Transitions use
	 * the next byte, or 0 at the last position.
	 */
	protected void countFB(){
		fwdBack();
		begin.fbTransCount(-1, seq[0]);
		for (int i = 0; i < seq.length; i++){
			for(State st: states.values()){
				double p = st.getProb(i);
				if (st.canEmit()){
					Emission em = st.getEmission(seq[i]);
					em.addCount(p);
				}
				if (i < seq.length - 1)
					st.fbTransCount(i, seq[i+1]);
				else
					st.fbTransCount(i, (byte) 0);
			}
		}
	}
	
	/**
	 * Self-test: trains on 10 of this model's own samples and writes the result to new.xml.
	 */
	void traningTest() throws Exception{
		Sequence[] sq = generate(10);
		traningTest(sq);
	}
	
	void traningTest(Sequence[] sq) throws Exception{
		setTrainingListener(new TraningStep());
		HMM hmm = traning(sq, 10, VITERBI_TRANING);
		FileWriter wr = new FileWriter("new.xml");
		hmm.writeXML(wr);
		wr.close();
	}
	
	/**
	 * Prints the "bckg" information value and always lets training continue.
	 */
	class TraningStep implements TraningStepListener{
		public boolean stepProceeded(HMM h, int iter) {
			System.out.println("iter=" + iter + " Inf=" + h.getInf(h.getState("bckg")));
			return true;}
	}
	
	/**
	 * Returning false from the call after an iteration ends training; the value from the call
	 * before it is ignored.
	 */
	public static interface TraningStepListener{
		public boolean stepProceeded(HMM h, int iter);
	}
	
	
	
	/**
	 * Demo: samples from hmm.xml, then trains one site model on 50 sequences drawn from another.
	 */
	public static void main(String[] args) throws Exception {
		HMM hh = HMM.createHMMfromXML("hmm.xml");
		Sequence ss = hh.generate();
		System.out.println(ss.toString());
		
		HMM gh = SiteHMM.createSiteHMM("gaacggcgt");
		HMM h = SiteHMM.createSiteHMM("aacggcg", 3, 3);
		Sequence sq[] = gh.generate(50);
		
		h.traningTest(sq);
		FileWriter wr = new FileWriter("cons.xml");
		gh.writeXML(wr);
		wr.close();
	}
}
