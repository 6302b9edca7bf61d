/*
 * Builds a small HMM of a DNA binding site and reads a position matrix back out of it. A
 * background state emits a, c, g, t uniformly and loops. It leaves for the end state or, with
 * probability pSite, for a silent entry state, which jumps to the core chain site0 onward either
 * directly or through left flank states that walk inward to site0. The last core state returns to
 * background either directly or through right flank states. States are linked by id strings and
 * rescaled by norm(), and makeBoxmatrix turns the trained columns into a BoxMatrix.
 */
package bif.msk.alg.hmm;

import bif.msk.alg.pattern.BoxMatrix;
import bif.msk.ent.seq.Sequence;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Vector;

/**
*  
* A modified HMM, which serves as a database of DNA-protein binding sites.
* The number of states and transitions of such HMM is small enough for 
* a visual analysis.
*/
public class SiteHMM extends HMM {
	/**
	 * Count of left flank states site-1 to site-N; entering site-N adds N free positions before
	 * the core.
	 */
	protected int lFlank;
	protected int rFlank;
	/**
	 * Number of core states, equal to the consensus length.
	 */
	protected int length;
	
	public SiteHMM() {
		
	}
	
	/**
	 * Takes only the HMM part: lFlank, rFlank and length stay 0, so makeBoxmatrix collects no
	 * columns.
	 */
	public SiteHMM(HMM h) {
		super(h);
	}

	public SiteHMM(SiteHMM h) {
		super(h);
		length = h.length;
		lFlank = h.lFlank;
		rFlank = h.rFlank;
	}
	
	public SiteHMM(Sequence seq, HMM hmm) {
		super(seq, hmm);
	}
	
	public SiteHMM(String seq, HMM hmm) {
		super(seq, hmm);
	}
	
	public SiteHMM(byte[] seq, String seqName, HMM hmm) {
		super(seq, seqName, hmm);
	}

	public SiteHMM(byte[] seq, HMM hmm) {
		super(seq, hmm);
	}
	
	public SiteHMM(byte[] consensus, int lSeq, double pSite) {
		this(consensus, lSeq, pSite, 0, 0, true);		
	}
	
	/**
	 * The entry state splits evenly over site0 and each left flank state: with leftFlank 3, p is
	 * 0.25 to each of site0, site-1, site-2 and site-3, so a site starts with 0 to 3 flank
	 * positions.
	 */
	public SiteHMM(byte[] consensus, int lSeq, double pSite, int leftFlank, int rightFlank, boolean traning) {
		int i;
		lFlank = leftFlank;
		rFlank = rightFlank;
		length = consensus.length;
		// Background exit probability; lSeq 100 gives 0.01, and with pSite 0.01 the background
		// self-loop is 0.98.
		double pe = 1./lSeq;
		double p = 1./(leftFlank+1);
		begin = addState("begin", State.BEGIN);
		begin.addTransition("bckg", 1);
		State bckg = addState("bckg", 0);
		
		bckg.addEmission('a', 0.25);
		bckg.addEmission('c', 0.25);
		bckg.addEmission('g', 0.25);
		bckg.addEmission('t', 0.25);
		
		bckg.addTransition("end", pe);
		bckg.addTransition("site", pSite);
		bckg.addTransition("bckg", 1-pe-pSite);
		end = addState("end", State.END);
		
		// central dot
		
		State site = addState("site", 0);
		site.addTransition("site0", p, traning);
		if(leftFlank != 0)
			site.addTransition("site-"+leftFlank, p, true);

		for(i=1; i<=leftFlank; i++) {
			State sit = addState("site-"+i, 0);
			sit.addEmission('a', 0.25, traning);
			sit.addEmission('c', 0.25, traning);
			sit.addEmission('g', 0.25, traning);
			sit.addEmission('t', 0.25, traning);
			site.addTransition("site-"+i, p, traning);
            if(i==1)
            	sit.addTransition("site0", 1.0);
            else
            	sit.addTransition("site-"+(i-1), 1.0);
		} // end for i

		// On the right, p is the exit chance at each step. With rightFlank 2, p is 1/3: the core,
		// site+1 and site+2 exit with 1/3, 1/3 and 1. With rightFlank 0, p is 1, so the core
		// returns straight to background.
		p = 1./(rightFlank+1);
		
		for(i=0; i<consensus.length; i++) {
			State sit = addState("site"+i, 0);

			sit.addEmission('a', 0.1, traning);
			sit.addEmission('c', 0.1, traning);
			sit.addEmission('g', 0.1, traning);
			sit.addEmission('t', 0.1, traning);
			// Raising the consensus base to 0.7 makes the column sum 1.0; a byte outside a, c, g,
			// t has no stored emission, getEmission returns a fresh object, and the column stays
			// flat.
			sit.getEmission(consensus[i]).setProb(0.7);
			
			if(i == consensus.length-1) {
				sit.addTransition("bckg", p, traning);
				if(rightFlank > 0)
					sit.addTransition("site+1", 1.0-p, traning);
			}
			else
				sit.addTransition("site"+(i+1), 1.0, traning);
		} // end for i 

		for(i=1; i<=rightFlank; i++) {
			State sit = addState("site+"+i, 0);
			sit.addEmission('a', 0.25, traning);
			sit.addEmission('c', 0.25, traning);
			sit.addEmission('g', 0.25, traning);
			sit.addEmission('t', 0.25, traning);
			if(i==rightFlank)
				sit.addTransition("bckg", 1);
			else {
				sit.addTransition("site+"+(i+1), 1.0-p, traning);
				sit.addTransition("bckg", p, traning);
			}
		} // end for i
		// A normalisation failure is only printed, so the model is still returned.
		try {
			norm();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	} // end constructor
	
	public HMM copy() {
		return new SiteHMM(this);
	}
	
	public static SiteHMM createSiteHMM(String consensus) {
		return createSiteHMM(consensus.getBytes());
	}

	/**
	 * Defaults: lSeq 100, pSite 0.01, no flanks.
	 */
	public static SiteHMM createSiteHMM(byte[] consensus) {
		return new SiteHMM(consensus, 100, 0.01);
	}
	
	public static SiteHMM createSiteHMM(byte[] consensus, int lSeq, double pSite) {
		return new SiteHMM(consensus, lSeq, pSite);
	}

	public static SiteHMM createSiteHMM(String consensus, int lSeq, double pSite) {
		return new SiteHMM(consensus.getBytes(), lSeq, pSite);
	}
	
	public static SiteHMM createSiteHMM(byte[] consensus, int lSeq, double pSite, int leftFlank, int rightFlank) {
		return new SiteHMM(consensus, lSeq, pSite, leftFlank, rightFlank, true);
	}

	public static SiteHMM createSiteHMM(String consensus, int lSeq, double pSite, int leftFlank, int rightFlank) {
		return new SiteHMM(consensus.getBytes(), lSeq, pSite, leftFlank, rightFlank, true);
	}
	public static SiteHMM createSiteHMM(byte[] consensus, int leftFlank, int rightFlank) {
		return new SiteHMM(consensus, 100, 0.01, leftFlank, rightFlank, true);
	}

	public static SiteHMM createSiteHMM(String consensus, int leftFlank, int rightFlank) {
		return new SiteHMM(consensus.getBytes(), 100, 0.01, leftFlank, rightFlank, true);
	}
	
	/**
	 * Columns run left flank, core, right flank, each holding a state's emission probabilities in
	 * alphabet order. Flanks are kept out to the outermost state whose relative entropy against
	 * background exceeds minInf, weaker inner states included: with lFlank 3 and only site-2 above
	 * minInf, site-2 and site-1 precede the core.
	 */
	public BoxMatrix makeBoxmatrix(double minInf) {
		int i;
		State st0;
		double[] p;
		Vector<double[]> pp = new Vector<double[]>();

		State bckg = getState("bckg");
		
		int beg = 0;
		// end stays 0, so no right flank column is kept unless the scan below finds an
		// informative one; the last hit is the outermost.
		int end = 0;
		
		// Iterating from -lFlank upward, the first hit wins, so beg is the outermost informative
		// flank state; 0 means no left flank columns.
		for(i=-lFlank; i<0; i++)
			if(beg == 0 && getState("site"+i).getInf(bckg) > minInf)
				beg = i;
		
		for(i = 1; i<=rFlank; i++)
			if(getState("site+"+i).getInf(bckg) > minInf)
				end = i;
		
		for(i = beg; i<0; i++) {
			// With negative i, "site"+i yields ids like site-2, matching the left flank names.
			st0 = getState("site"+i);
			p = st0.emissionProbs();	
			pp.add(p);
		}
		
		for(i = 0; i<length; i ++) {
			st0 = getState("site"+i);
			p = st0.emissionProbs();		
			pp.add(p);
		}			

		for(i = 1; i<=end; i++) {
			st0 = getState("site+"+i);
			p = st0.emissionProbs();	
			pp.add(p);
		}

		return BoxMatrix.CreateBoxMatrixFromProb(pp);
	}
	

	public static void main(String[] args) throws Exception {
		// Samples 150 sequences from one model, trains a shorter-consensus model with three flanks
		// per side on them, and writes both models and the resulting matrix.
		HMM gh = createSiteHMM("gaacggcgt");
		FileWriter wr = new FileWriter("cons.xml");
		gh.writeXML(wr);
		wr.close();
		SiteHMM h = createSiteHMM("aacggcg", 3, 3);
		Sequence[] sq = gh.generate(150);
		SiteHMM th = (SiteHMM)h.viterbiTraning(sq, 8);
		wr = new FileWriter("new.xml");
		th.writeXML(wr);
		wr.close();
		BoxMatrix mtx = th.makeBoxmatrix(0.2);
		BufferedWriter bwr = new BufferedWriter(new FileWriter("zx"));
		mtx.writeMatrix(bwr);
		bwr.close();
	}

} // end class
