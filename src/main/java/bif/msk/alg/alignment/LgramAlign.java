/*
 * Finds a high-scoring local alignment between two sequences by seeding with shared
 * reduced-alphabet l-grams and chaining the extended diagonals. The constructor stores both
 * sequences, the matrix and the l-gram length, then Init picks the codon steps, builds a bucket
 * index of sq1's l-grams in MakeIdx and runs xAlign. xAlign turns each sq2 l-gram found in the
 * index into a seed diagonal, filters, extends and merges the seeds, keeps the best one in maxD,
 * and links an ordered best-scoring chain into chain. The getters read maxD and return zero when
 * maxD is null.
 */
package bif.msk.alg.alignment;

import bif.msk.ent.seq.Codon;
import bif.msk.ent.seq.Sequence;
import bif.msk.util.LogFile;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class LgramAlign {
	
	/**
	 * "Otkrytyi chain" of alingment 
	 */
	
	int[] pos, beg; // positions & begin positions, counters
	/**
	 * Low nLgr*nBit bits set: with nBit 4 and nLgr 4 it is 65535, so beg gets 65537 slots and
	 * beg[k+1] stays in range for k = mask.
	 */
	int mask;
	int nLgr = 4, minW = 10;
	int n1, n2;
	static boolean debug = false;
	
	Sequence sq1, sq2; // sequences to align
	int step1 = 1, step2 = 1; // steps: nucleotide =3 protein =1 etc	
	/**
	 * Feed the z score in LGDiag.Expand, z = (w - sc0*dz)/sigma; Init replaces dz with a log of
	 * the search space.
	 */
	double dz = 1, sigma = 3.25, sc0 = 2.2;
	boolean isDNA1 = true, isDNA2 = true;
	
	WMatrix mtx = new WMatrix();	
	LGDiag maxD = null;
	int minNDi = 5;
	Diag chain = null;
	int nBit = 4; //bits to code REDUCED letter should be 2 or 4 
	
	Diag[] diags = null;
	
	/**
	 * Holds LGDiag seeds; after xAlign it is sorted by f1 with the zero root diagonal at index 0.
	 */
	Vector lgDiags = new Vector();
	
	public static void setDebug(boolean dd){
		debug = dd;
		LogFile.println("Set Debug    " + debug);
	}
	
	//0-25 A-Z  
	int[] code = { //reduced protein alphabet codes
	2,0,13,4,5,10,3,15,8,0, //A-J 	
	6,9,7,4,0,14,5,6,1,1,   //K-T
	0,8,12,0,11,0           //U-Z	
	};

	public LgramAlign(Sequence sq1, Sequence sq2, int nLgr, WMatrix mtx) {
		super();
		
		// Order matters: the setters fill n1, n2 and the DNA flags, and the matrix and l-gram
		// length are set too, all before Init reads them.
		setSq1(sq1);
		setSq2(sq2);
		this.mtx = mtx;
		setLgLen(nLgr);
		Init();
		
	}
	
	void Init(){
		
		// With one object passed twice nothing is indexed or aligned, so maxD stays null and every
		// score getter returns 0.
		if(sq1 == sq2) return;
		
		if(isDNA1) step1 = 3;
		if(isDNA2) step2 = 3;
		// Without a matrix, letters are coded as nucleotide numbers in 2 bits and read one
		// position at a time.
		if(mtx == null) {
			step2 = 1;
			step1 = 1;
			nBit = 2;
		}
		
		// Integer arithmetic in long, so n1*n2*5 cannot overflow on long sequences.
		dz = Math.log((long) n1 * n2 * 5/ step1/ step2);
		
		MakeIdx();		
		xAlign();
		
	}
	
	public void setLgLen( int nLgr){
		this.nLgr = nLgr;
	}

	public void setSq1(Sequence sq1) {
		this.sq1 = sq1;
		n1 = sq1.length();
		isDNA1 = (sq1.getType() == Sequence.DNA);
	}

	public void setSq2(Sequence sq2) {
		this.sq2 = sq2;
		n2 = sq2.length();
		isDNA2 = (sq2.getType() == Sequence.DNA);
	}

	int getCode(int aa) {
		if(mtx == null) return Sequence.getNuclNum(aa);
		int k = (aa - 'A') ;
		// Lower-case letters are tried after upper-case; any other byte falls back to index 0, the
		// code for 'A'.
		if(k < 0 || k > 25) k = (aa - 'a');
		if(k < 0 || k > 25) k = 0;
		return code[k];
	}
	
	void MakeIdx(){
		int k, mm, frame, l0;
		int[] curMask = new int[3];
		mask = 0;
		// Index at which the first full l-gram has been shifted in; for DNA its letters are codons
		// three positions apart, so the span triples.
		l0 = nLgr - 1;
		if(isDNA1) l0 *= 3;
		mm = 0;
		for( int i=0; i<nBit; i++){
			mm = (mm << 1) | 1;
		}
		
		for( int i=0; i<nLgr; i++){
			mask = (mask << nBit) | mm;
		}
		
		pos = new int[sq1.length()+1];
		beg = new int[mask + 2];
		
		for( int i=0; i<beg.length; i++) beg[i] = 0;
		// Counting sort in two passes: pass 0 counts each code, pass 1 writes positions into pos
		// at beg[k] and advances beg[k].
		for( int fg = 0; fg<2; fg++){
		for( int i=0; i<sq1.length()-3; i++){
			int kk = 0;
			frame = 0;
			byte aa;
			if(step1 == 3) {
				aa = Codon.Trans(sq1, i);
				frame = i % 3;
			}else {
				aa = sq1.get(i);
				frame = 0;
			}
			
			kk = getCode(aa);
			
			// A separate rolling code per reading frame, so codons of frames 0, 1 and 2 never mix
			// in one l-gram.
			k = curMask[frame] = ((curMask[frame] << nBit) | kk) & mask;
			if( i >= l0) {
				if(fg > 0) pos[beg[k]] = i;
				beg[k]++;
			}
		}
		// Prefix sums turn counts into bucket ends; the shift below makes them bucket starts.
		// After pass 1 the same shift turns the advanced ends back into starts.
		if(fg == 0)
		for( int i=1; i<beg.length; i++) {beg[i] += beg[i-1];}
		for( int i=beg.length-1; i>0; i--) {beg[i] = beg[i-1];}
        beg[0] = 0;
		}
	}
	
	
	public int getF1(){if(maxD == null) return 0; return maxD.f1;}
	
	public int getF2(){if(maxD == null) return 0; return maxD.f2;}
	
	public int getT1(){if(maxD == null) return 0; return maxD.t1;}
	
	public int getT2(){if(maxD == null) return 0; return maxD.t2;}
	
	public float getScore(){if(maxD == null) return 0; return maxD.w;}
	public float getLScore()
			{
		     if(maxD == null) return 0; 
		     // Length-normalised score: for n1 = n2 = 1000, ln(10^6) = 13.82 and 13.82^0.88 is
		     // about 10.08, so w = 50 gives about 4.96.
		     double dz = Math.log ((long) sq1.length() * sq2.length());
		     dz = Math.pow(dz,0.88);
		     double z = maxD.w /dz;
		   return (float)z;
		      }
	public float getZScore(){if(maxD == null) return 0; return maxD.z;}
	
	public int getDiag(){if(maxD == null) return 0; return maxD.f1 - maxD.f2;}
	
	
	/**
	 * Orders LGDiags by diagonal when fg is 0 and by start in sq1 when fg is 1; other objects
	 * compare equal.
	 */
	class diCmp implements Comparator {
		int fg = 0;
        diCmp(int fg){
        	this.fg = fg;
        }
		public int compare(Object o1, Object o2) {
			if(o1 instanceof LGDiag && o2 instanceof LGDiag){
				if(fg == 0)
				return  ((LGDiag)o1).di - ((LGDiag)o2).di;
				if(fg == 1) {
					return  ((LGDiag)o1).f1 - ((LGDiag)o2).f1;
				}
			return 0;
			}
			return 0;
		}
		
	}
	
	/**
	 * Trims the overlap between d and its chain successor dx. On one diagonal dx is absorbed into
	 * d; otherwise the overlap is rescored on d's diagonal to find the best point where d should
	 * end and dx begin.
	 */
	void Overlap( LGDiag d, LGDiag dx ){
		int delta1 = dx.f1 - d.t1;
		int delta2 = dx.f2 - d.t2;
		if(delta1 >= 0 && delta2 >= 0) return;
		if(d.di == dx.di){
			d.t1 = dx.t1;
			d.t2 = dx.t2;
			d.xw += dx.xw;
			dx.xw = 0;
			dx.t1 = dx.f1;
			dx.t2 = dx.f2;
		}else{
			int px1 = dx.f1; 
			int px2 = dx.f2;
			int p1, p2;
			if(dx.di > d.di) {
				// Rounds the start down so p keeps d's reading frame while lying no later than
				// dx's start.
				p2 = dx.f2 - ((dx.f2 - d.f2) % step2);
				p1 = p2 + d.di;
			}else {
				p1 = dx.f1 - (dx.f1 - d.f1) % step1;
				p2 = p1 - d.di;
			}
			float w = 0, ww=0, wmax = -100, wsgm = 0;
			int px01 = px1, px02 = px2, p01 = p1, p02 = p2, t1 = p1, t2 = p2;
			int f1 = px1, f2 = px2;
			while(p1 < d.t1 && p2 < d.t2 && px1 < dx.t1 && px2 < dx.t2){
				wsgm += match(p1, p2);
				p1 += step1;
				p2 += step2;
				px1 += step1;
				px2 += step2;
				
			}
			// Removes d's score over the shared stretch; the loop below adds back only the best
			// prefix, wmax.
			d.xw -= wsgm;
			p1 = p01;
			p2 = p02;
			px1 = px01;
			px2 = px02;
			while(p1 < d.t1 && p2 < d.t2 && px1 < dx.t1 && px2 < dx.t2){
				ww = match(p1, p2);
				w += ww;
				
				if(w > wmax){
					wmax = w;
					t1 = p1 + 1; // ! shift to 1
					t2 = p2 + 1; 
					f1 = px1;
					f2 = px2;
				}
				p1 += step1;
				p2 += step2;
				px1 += step1;
				px2 += step2;
			}
			// The prefix score moves from dx to d, so the pair's total xw is unchanged.
			d.xw += wmax;
			dx.xw -= wmax;
			d.t1 = t1;
			d.t2 = t2;
			dx.f1 = f1;
			dx.f2 = f2;
		}
	}
	
	public void xAlign(){
		int frame;
		
		int[] curMask = new int[3];
		int l1 = nLgr - 1;
		int l2 = nLgr - 1;
		
		l1 *= step1;
		l2 *= step2;
		// Scans sq2 with the same rolling codes as MakeIdx; each code equal to a sq1 l-gram code
		// yields one seed per stored position.
		for( int i=0; i<sq2.length()-3; i++){
			byte aa;
			if(step2 == 3) {
			aa = Codon.Trans(sq2, i);
			frame = i % 3;
			}else{
				aa = sq2.get(i);
				frame = 0;
			}
			int k = getCode(aa);
			
			k = curMask[frame] = ((curMask[frame] << nBit) | k) & mask;
			
			if(i >= l2) {
				for( int j=beg[k]; j<beg[k+1]; j++){
					lgDiags.add(new LGDiag(pos[j], i, nLgr));
				}
			}
			
		}
		
		if(lgDiags.size() == 0) return;
		
		// Sort by diagonal so seeds on one diagonal form contiguous runs for the count filter
		// below.
		Collections.sort(lgDiags, new diCmp(0));
		
		//drop diagonals holding fewer than minNDi l-grams
		LGDiag curdi = (LGDiag)lgDiags.get(lgDiags.size()-1);
		int nDi = 1;
		for( int i=lgDiags.size() - 2; i >= 0; i--){
			LGDiag xdi = (LGDiag)lgDiags.get(i);
			if(xdi.di == curdi.di) {
				nDi++;
			}else {
				// A run that just ended occupies indices i+1 to i+nDi; removing from the top down
				// keeps those indices valid.
				if(nDi < minNDi) for( int k=nDi; k > 0; k--)lgDiags.removeElementAt(k + i);
				nDi = 1;
			}
			curdi = xdi;
		}
		// The last run checked starts at index 0.
		if(nDi < minNDi) {
			for( int k=nDi-1; k >= 0; k--)lgDiags.removeElementAt(k);
		}
		
		// merge overlapping diagonals, drop those not above minW
		curdi = null;
		for( int i=lgDiags.size() - 1; i >= 0; i--){
			LGDiag xdi = (LGDiag)lgDiags.get(i);
			// A seed lying inside the span of the current diagonal is dropped without being
			// extended.
			if(curdi != null && xdi.di == curdi.di && xdi.f1 <= curdi.t1 && xdi.t1 >= curdi.f1) {
				lgDiags.removeElementAt(i);
				
			}else{
			// Extends right first, then left from the start, keeping the best running score in w.
			xdi.Expand(step1, step2);
			xdi.Expand(-step1, -step2);
			// Merges only when the extended seed overlaps the current one in the same reading
			// frame; otherwise it is dropped at or below minW or becomes the new current diagonal.
			if(curdi != null && xdi.di == curdi.di 
					&& xdi.f1 <= curdi.t1 && xdi.t1 >= curdi.f1
					&& (xdi.f1 - curdi.f1) % step1 == 0
					&& (xdi.f2 - curdi.f2) % step2 == 0
					) {
				if(xdi.f1 < curdi.f1) {curdi.f1 = xdi.f1; curdi.f2 = xdi.f2;}
				if(xdi.t1 > curdi.t1) {curdi.t1 = xdi.t1; curdi.t2 = xdi.t2;}
				curdi.w = (curdi.xw += xdi.xw);
				if(maxD == null || maxD.w < curdi.w) maxD = curdi;
				lgDiags.removeElementAt(i);
			}else if(xdi.w <= minW)
				lgDiags.removeElementAt(i);
			else{
				curdi = xdi;
				if(maxD == null || maxD.w < curdi.w) maxD = curdi;
			}
			}
		}
		//sort by f1
		Collections.sort(lgDiags, new diCmp(1));
		
		makeDiagArray();
		
		// Zero-length root at (0,0), so makeChain can start from one place ahead of every
		// diagonal.
		LGDiag d0 = new LGDiag(0,0);
		lgDiags.insertElementAt(d0, 0);
		//try to concatenate
		d0.makeChain(0);
		LGDiag last = d0;
		while(last != null && last.next != null) last = last.next;
		// End sentinel at (n1,n2) closes the chain so the last real diagonal is trimmed against
		// it.
		last.next = new LGDiag(n1, n2);
		
		Diag di0 = d0.makeChain();
		chain = di0;
		
	}
	
	public Diag getChain(){
		return chain;
	}
	
	/**
	 * Returns the letters covered by l positions from pos, translating codons when step is not 1.
	 */
	String getTFgm(Sequence sq, int pos, int l, int step){
		String s = "";
		int i=0;
		while(i < l){
			if(step == 1) s += ((char)sq.get(pos));
			else s += ((char)Codon.Trans(sq, pos));
			i += step;
			pos += step;
		}
		return s;
	}
	
	class LGDiag extends Diag
	{
		LGDiag next = null;
		boolean fg = false;
		
		LGDiag(int i, int j){
			t1 = i;
			f1 = i ;
			t2 = j;
			f2 = j;
			di = f1 - f2;
		}
		
		/**
		 * Seed built from l-gram end positions: with lg 4 and step 3 an end at 20 gives a start of
		 * 11.
		 */
		LGDiag(int i, int j, int lg){
		t1 = i;
		f1 = i - (lg-1)*step1;
		t2 = j;
		f2 = j - (lg-1)*step2;
		di = f1 - f2;
		}
		
		LGDiag(Diag d){
			f1 = d.f1; 
			f2 = d.f2; 
			t1 = d.t1;
			t2 = d.t2;
			di=d.di;
			w=d.w;
			z=d.z;
			xw= d.xw;
		}
		
		/**
		 * A positive step extends the end, a negative step extends the start; extension stops once
		 * the running sum falls below zero.
		 */
		void Expand(int step1, int step2){
			float ww = this.w;
			// The ends move only where the running score beats the weight already held.
			float wmax = this.w;
			int i1 = f1, i2 = f2;
			if(step1 < 0){i1 += step1; i2 += step2;}
			
			while(i1 >= 0 && i1 <= n1-step1 && i2 >= 0 && i2 <= n2 - step2){
				float wx = match(i1, i2);
				ww += wx;
				if(ww < 0) break;
				if(ww > wmax) {
					wmax = ww;
					if(step1 > 0) {t1 = i1+1; t2 = i2+1;}
					else {f1 = i1; f2 = i2;}
				}
				i1 += step1;
				i2 += step2;
			}
			w = wmax;
			xw = w;
			// For n1 = n2 = 1000 protein, dz = ln(5*10^6) = 15.42 and sc0*dz = 33.9, so w = 50
			// gives z of about 4.95.
			z=(float)((w - sc0 * dz)/ sigma);
			
		}
		
		/**
		 * True when dd lies before this in both sequences and this ends later, or they share a
		 * start coordinate and this ends later in both.
		 */
		boolean isRight(LGDiag dd){
			if(this.f1 > dd.f1 && this.f2 > dd.f2 ) {
				if(this.t1 > dd.t1 || this.t2 > dd.t2) return true;
			}
			if(this.f1 == dd.f1 || this.f2 == dd.f2 ) {
				if(this.t1 > dd.t1 && this.t2 > dd.t2) return true;
			}
			return false;
		}
		
		/**
		 * Memoised recursion over diagonals sorted by f1: afterwards w is the best chain score
		 * from this diagonal and next is its best successor.
		 */
		void makeChain(int k){
			float wmax = this.w;
			LGDiag next = null;
			fg = true;
			for( int i = k+1; i<lgDiags.size(); i++){
				LGDiag x = (LGDiag)lgDiags.get(i);
				if(x.isRight(this)){
					if(!x.fg) x.makeChain(i);
					if(x.w + this.w > wmax) {
						next = x;
						wmax = x.w + this.w;
					}
			}}
			
		   if(next != null) {
			   this.next = next;
			   w = wmax;
		   }
			
		}
		
		/**
		 * Copies the coordinates and scores, and derives percent identity and positives from the
		 * match string.
		 */
		Diag makeDiag(){
			Diag d = new Diag();
			d.f1 = f1;
			d.f2 = f2;
			d.t1 = t1;
			d.t2 = t2;
			d.di = di;
			d.w = w;
			d.xw = xw;
			d.z = z;
			String s0 = makeIdString();
			if( s0.length() == 0) return d;
			float id = 0, positives = 0;
			for( int i=0; i < s0.length(); i++){
				char c = s0.charAt(i);
				if(c == '*' || Character.isLetter(c) ) id++;
				if(c == '+' ) positives++;
			}
			// For a match string "**+ *": identity 3/5 = 60 and positives 1/5 = 20.
			d.pcntId = (id / (float)s0.length() * 100f);
			d.pcntPositives = (positives / (float)s0.length() * 100f);
			return d;
		}
		
		/**
		 * Trims overlaps along the next links, then copies the chain into a linked list of plain
		 * Diags.
		 */
		Diag makeChain(){
			LGDiag dn;
			LGDiag db = this;
			while(db != null){
				dn = db.next;
				if(dn == null) break;
				Overlap(db, dn);
				// Links shorter than one l-gram after trimming are skipped, unless their score is
				// zero; the walk then stays on db to trim its overlap with the new successor.
				if(dn.length() < nLgr && dn.w != 0){
					db.next = db.next.next;
				}
				else db = dn;
			}
			
			Diag d0, d = makeDiag();
			d0 = d;
			
			db = next;
			while(db != null){
				Diag dx = db.makeDiag();
				d.next = dx;
				d = d.next;
				db = db.next;
			}
			
			//removing overlap
			d = d0;
			// Drops copied links whose length() is negative.
			while(d.next != null){
				if(d.next.length() < 0) d.next = d.next.next;
				else d = d.next;
			}
			return d0;
		}
		
		public String toStringx(){
			return super.toString();
		}
		
		String makeIdString(){
		  String s1 = getTFgm(sq1, f1, t1-f1, step1);
		  String s2 = getTFgm(sq2, f2, t2-f2, step2);
		  return makeIdString(s1, s2);
		}
		
		/**
		 * Marks each aligned pair '*' if equal, '+' if the weight is positive, ':' if zero and ' '
		 * otherwise.
		 */
		String makeIdString(String s1, String s2){
			 String s0 = "";
			 for( int i=0; i<s1.length() && i<s2.length(); i++){
				 if(s1.charAt(i) == s2.charAt(i)) s0 += '*';
				 else if(getWeight((byte)s1.charAt(i), (byte)s2.charAt(i)) > 0) s0 += '+';
				 else if(getWeight((byte)s1.charAt(i), (byte)s2.charAt(i)) == 0) s0 += ':';
				 else s0 += ' ';
			 }
			 return s0;
		}
		
		public String toString(){
			if( this.length() == 0) return super.toString() + "\nzero";
			String s1 = getTFgm(sq1, f1, t1 - f1, step1);
			String s2 = getTFgm(sq2, f2, t2 - f2, step2);
			String s0 = makeIdString(s1, s2);
			
			return super.toString() + "\n" + s1 + "\n" + s0 + "\n" + s2;
		}
	}
	
	/**
	 * A step divisible by 3 reads a translated codon at the position, otherwise a single letter.
	 */
	float match(int i1, int i2) {
		byte a1, a2;
		if(step1 % 3 == 0) a1 = Codon.Trans(sq1, i1);
		else a1 = sq1.get(i1);
		
		if(step2 % 3 == 0) a2 = Codon.Trans(sq2, i2);
		else a2 = sq2.get(i2);
		return getWeight(a1, a2);
	}
	
	float getWeight (byte a1, byte a2){
		// Any non-letter scores -1000, which drives Expand's running sum below zero and stops the
		// extension.
		if(!Character.isLetter((char)a1) || !Character.isLetter((char)a2)) return -1000;
		if(mtx == null) {
			if( a1 == a2) return 1;
			return -1;
		}
		// Each matrix weight is shifted down by 0.5.
		return mtx.weight(a1, a2)-0.5f;
	}
	
	public String traceArray(String s){
		s += "\n";
		for( int i=0; i<lgDiags.size(); i++){
			s += ((LGDiag)lgDiags.get(i)).toString() + "\n";
		}
		return s;
	}
	public String traceChain(String s, Diag di){
		s += "\n";
		while(di != null){
			s += (new LGDiag(di)).toString() + "\n";
			di = di.next;
		}
		return s;
	}
	
	public String traceChain(String s, LGDiag di){
		s += "\n";
		while(di != null){
			s += di.toString() + "\n";
			di = di.next;
		}
		return s;
	}
	
	/**
	 * Snapshot of the filtered diagonals taken before the root is inserted and the chains change
	 * w.
	 */
	void makeDiagArray(){
		diags = new Diag[lgDiags.size()];
		for( int i=0; i<diags.length; i++){
			diags[i] = ((LGDiag)lgDiags.get(i)).makeDiag();
		}
	}
	
	public Diag[] getDiags(){return diags;}
}
