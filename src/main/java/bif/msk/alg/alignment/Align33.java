package bif.msk.alg.alignment;

import bif.msk.ent.seq.Codon;
import bif.msk.ent.seq.Sequence;

/**
 * Smith Waterman alignment of any pair of Nucleotide seqences.
 * 	every nucleotide seq. is translated from all frames to proteins, 
 *  which are being then aligned with the frameshift penalty;
 * Output -- the best local alignment (DNA Frame)
 *
 */
public class Align33 extends AlignProtDNA {
	Sequence dna1 = null, dna2 = null;
	Align33Result res = null;
	int fsDistance = 30;

	public Align33() {
	}

	public Align33(Sequence dna1, Sequence dna2, Align31_Prm prm) {
		this.SetParams(prm);
		this.setSeq(dna1, dna2);
	}

	@Override
	public void SetParams(Align31_Prm prm0) {
		super.SetParams(prm0);
		if (prm0 instanceof Align33_Prm) fsDistance = ((Align33_Prm) prm0).fsDistance;
	}

	public void setSeq(Sequence dna1, Sequence dna2) {
		this.dna1 = new Sequence(dna1);
		this.dna2 = new Sequence(dna2);
		ready = false;
	}

	public void Run() {
		Run(0, 0);
	}

	public void Run(int from1, int from2)
	{
		if (ready) return; 
		if (dna1 == null || dna2 == null) return;
		int n1 = dna1.length();
		int n2 = dna2.length();
		
		// Rolling rows indexed by i1 % 3: each cell needs the rows for i1+1, i1+2 and i1+3, so
		// three rows of n2 cells suffice.
		BackTrace bweightx[][] = new BackTrace[3][];
		BackTrace bveightx[][] = new BackTrace[3][];
		for(int i = 0; i < 3; i++)
			bweightx[i] = new BackTrace[n2];
		for(int i = 0; i < 3; i++)
			bveightx[i] = new BackTrace[n2];

		BackTrace wmax = new BackTrace();	// Max weight
		int i02 = 0, in2 = n2;
		int diag = from2 - from1;

		float del0 = prm.del0;
		float del = prm.del; // del0 and del weight
		float fsh = prm.frameshift; // frame shift penalty
		// Both sequences are scanned backwards, stopping 3 short of the end so every position
		// starts a full codon.
		for (int i1 = n1 - 3; i1 >= from1; i1--) {
			byte aa1 = Codon.Trans(dna1, i1);
			BackTrace[] bweight = bweightx[i1 % 3];
			BackTrace[] bveight = bveightx[i1 % 3];
			
			BackTrace bv33 = new BackTrace(); // 3 positions
			BackTrace bw33 = new BackTrace(); // diagonal
			float w30 = 0, v30 = 0, w20 = 0, w10 = 0, w02 = 0, w01 = 0,
				v02 = 0, v01 = 0, w33 = 0, v33 = 0, v03 = 0, w03 = 0,
				v32 = 0, v31 = 0, w32 = 0, w31 = 0;
			BackTrace bw30 = null, bv32 = null, bv31 = null, 
			bw32 = null, bw31 = null, bw03 = null;
			BackTrace bw20 = null, bw01 = null, bw10 = null, bw02 = null, bw0, bv0,
					bv01 = null, bv02 = null, bv30 = null, bv03 = null;

			/// don't do spaces -- create checker routine
			bw01 = bw02 = bw10 = null;
			bw33 = bv33 = null;
			/// initialize
			int i2b = n2 - 3;
			int i2e = from2;
			if (prm.IsFlag(Align31_Prm.BAND)) {
				// With BAND the inner loop covers only band positions on either side of the
				// diagonal fixed by from2 - from1.
				i2b = i1 + diag + prm.band;
				if (i2b > n2 - 3)
					i2b = n2 - 3;
				i2e = i1 + diag - prm.band;
				if (i2e < from2)
					i2e = from2;
			}
			/// for all points of the second protein (i2 pos)
			for (int i2 = i2b; i2 >= i2e; i2--) { 
				byte aa2 = Codon.Trans(dna2, i2);

				if (bveight != null)
					bv30 = bveight[i2];
				if (bweight != null)
					bw10 = bweightx[(i1 + 1) % 3][i2];
				if (bweight != null)
					bw20 = bweightx[(i1 + 2) % 3][i2];
				if (bweight != null)
					bw30 = bweight[i2];
				if (bv30 != null)
					v30 = bv30.w;
				else v30 = 0;

				if (bw10 != null)
					w10 = bw10.w;
				else
					w10 = 0;
				if (bw20 != null)
					w20 = bw20.w;
				else
					w20 = 0;
				if (bw30 != null)
					w30 = bw30.w;
				else
					w30 = 0;
				float vv;
				float ww = prm.mtx.weight(aa1, aa2);
				// A non-letter translation makes a pair unusable; later checks force both scores
				// to a large negative, which clamps to 0.
				if (!Character.isLetter((char) aa1) || !Character.isLetter((char) aa2))
					ww = -1000;
				
 				// Best diagonal weight : max of two previous diag positions
				// & vertical and bweight of the next_pos
				int fgw = 3, fgv = 0;
				float w0 = w33 + ww;
				bw0 = bw33;
				float v0 = 0; 
				
				// Every one-or-two-nucleotide shift costs fsh, and a predecessor is accepted only
				// if chkBackTrace agrees.
				if ((vv = w01 - fsh) > w0 && this.chkBackTrace(bw01, i1, i2)) {
					w0 = vv;
					fgw = 1;
					bw0 = bw01;
				}
				if ((vv = w02 - fsh) > w0 && this.chkBackTrace(bw02, i1, i2)) {
					w0 = vv;
					fgw = 2;
					bw0 = bw02;
				}
				if ((vv = w10 - fsh) > w0 && this.chkBackTrace(bw10, i1, i2)) {
					w0 = vv;
					fgw = 10;
					bw0 = bw10;
				}
				if ((vv = w20 - fsh) > w0 && this.chkBackTrace(bw20, i1, i2)) {
					w0 = vv;
					fgw = 20;
					bw0 = bw20;
				}
				if ((vv = v33 + ww) > w0) {
					w0 = vv;
					fgw = 7;
					bw0 = bv33;
				}
				if (!Character.isLetter((char) aa1) || !Character.isLetter((char) aa2))
					w0 = -100000;
				// When both positions are stop codons the score is reset to 1000 with no
				// predecessor, so a path can start there.
				if (prm.IsFlag(Align31_Prm.START_STOP) && Codon.isStop(dna1,i1)>0
						&& Codon.isStop(dna2,i2)>0){
					w0 = 1000;
					bw0 = null;
				}
				// Local alignment: a negative score restarts the path at zero.
				if (w0 < 0) {
					w0 = 0;
					bw0 = null;
					fgw = 0;
				}
				if (w0 > 0){
					// Extending along the same diagonal keeps one BackTrace node and only moves
					// its end, so unbroken runs stay a single node.
					if(bw0 != null && bw0.t2()-bw0.t1() == i2-i1 )
						bw0 = new BackTrace(bw0.prev, bw0.f1(),bw0.f2(),i1, i2, fgw);
						else if(bw0 == null){
							// bw0 is null here, so the new node has no predecessor and covers one
							// codon, i1..i1+3.
							bw0 = new BackTrace(bw0, i1 + 3, i2 + 3, i1, i2, fgw);
						}else
							bw0 = new BackTrace(bw0, i1, i2, i1, i2, fgw);
				}
				// best vertical -- 
				// restrict to avoid direct i1,-,gap -- gap,i2,gap
				v0 = 0; fgv = 0;
				bv0 = bv33;
				// fgv 1 and 2 tell the two gap directions apart; one may not follow the other,
				// since a protein gap cannot mix the two.
				if ((vv = v30 - del) > v0
						&& (bv30 == null || bv30.fg != 1)) { 
	// don't access vertical after horizontal  -- can't have d, -, - in prot seq
					v0 = vv;
					fgv = 2;
					bv0 = bv30;
				}
				if ((vv = v03 - del) > v0
						&& (bv03 == null || bv03.fg != 2)) { 
	// don't access vertical after horizontal  -- can't have s, -, - in prot seq
					v0 = vv;
					fgv = 1;
					bv0 = bv03;
				}
				if ((vv = w0 - del0) > v0) {
					v0 = vv;
					fgv = 7;
					bv0 = bw0;
				}
				if (!Character.isLetter((char) aa1) || !Character.isLetter((char) aa2))
					v0  = -100000;
				if (v0 < 0) {
					v0 = 0;
					bv0 = null;
					fgv = 0;
				}
				if (v0 > 0)
					bv0 = new BackTrace(bv0, i1, i2, i1, i2, fgv);
				if (bw0 != null) {
					bw0.w = w0;
					if(prm.IsFlag(Align31_Prm.START_STOP)){
						// With START_STOP only cells where both positions are start codons may
						// become the best hit.
						if(Codon.isStart(dna1,i1)>0 && Codon.isStart(dna2,i2)>0 && wmax.w < w0)
							wmax = bw0.copy();
					}else if (wmax.w < w0)
						wmax = bw0.copy();
				}
				if (bv0 != null)
					bv0.w = v0;
				// propagate on the grid
				w33 = w32;
				w32 = w31;
				w31 = w30;
				w02 = w01;
				w01 = w0;
				v33 = v32;
				v32 = v31;
				v31 = v30;
				v03 = v02;
				v02 = v01;
				v01 = v0;
				
				bw33 = bw32;
				bw32 = bw31;
				bw31 = bw30;
				bw02 = bw01;
				bw01 = bw0;
				bv33 = bv32;
				bv32 = bv31;
				bv31 = bv30;
				bv03 = bv02;
				bv02 = bv01;
				bv01 = bv0;
				// This overwrites the cell for i1+3, which is no longer needed once its value has
				// been read into bw30 and bv30.
				bweightx[i1 % 3][i2] = bw0;
				bveightx[i1 % 3][i2] = bv0;

			}
		}
		
		res = new Align33Result (dna1, dna2, wmax);
		ready = true;

	}
	public Align33Result getAlignment()
	{
		return res;
	}
	/**
	 * check the part of back trace before bw and return false
	 * if path like 
	 *   - - - -
	 *   - - - - 
	 * good path should be that: 
	 *   - - -
	 *  -  - - 
	 * The path is checked from the start of bw's segment.
	 * @param bw - backtrace
	 * @param i1 - current pos.
	 * @param i2 
	 * @return true if no such path
	 */
	boolean chkBackTrace(BackTrace	bw, int i1, int i2)
	{
		// Only the part of the path within fsDistance nucleotides of (i1, i2) is checked.
		int d = fsDistance;
		if (bw == null) return true;
		int p1 = bw.f1(), p2 = bw.f2();
		while(bw != null 
			&& bw.f1() - i1 <= d && bw.f2()-i2 <= d){
			// A gap between nodes that is not a multiple of 3 in both sequences would put two
			// frameshifts close together, so it is rejected.
			if((p1 - bw.t1())%3 != 0) return false;
			if((p2 - bw.t2())%3 != 0) return false;
			p1 = bw.f1();
			p2 = bw.f2();
			bw = bw.prev;
		}
		return true;
	}
}
