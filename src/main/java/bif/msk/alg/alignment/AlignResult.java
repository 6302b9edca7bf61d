/*
 * Holds a finished pairwise alignment as three AlignedSequence lines, two sequences and a midline,
 * plus an AlignmentScore, and writes them as a score line followed by interleaved blocks.
 */
package bif.msk.alg.alignment;

import bif.msk.util.DataString;

import java.io.IOException;
import java.io.Writer;

public class AlignResult 
{
	/**
	 * Summary numbers of one alignment; both constructors zero every field through init, the int
	 * one then setting len.
	 */
	public class AlignmentScore {
		public float score;		// raw alignment score
		public int	len;		// length of alignment
		public float lscore;	// length normalized score
		public float ident;		// identity (fraction of identical bases)
		public float simil;		// similarity between alogned sequences
		public int gaps;
		public int segments;
		public int sgmLength;
		
		void init() {	score=lscore=ident=simil=0; len=gaps=segments=sgmLength=0;}
		AlignmentScore() {init();}
		public
		AlignmentScore(int l) {init(); len=l;}
	    /**
	     * Ident and Simil are stored as fractions and printed multiplied by 100.
	     */
	    public String toString() {
	        DataString dstr = new DataString();
	    	String o="";
			o+=dstr.Out("Score=%1.2f  ",score);
	    	o+=dstr.Out("len=%3i  ",len);
	    	o+=dstr.Out("Ident=%4.1f% ",ident*100);
	    	o+=dstr.Out("Simil=%4.1f% ",simil*100);
	    	o+=dstr.Out("N_Del=%1i ",gaps);
	    	o+=dstr.Out("N_Sgm=%1i ",segments);
	    	o+=dstr.Out("Sgm_length=%1i ",sgmLength);
	    return o;
	    }
	}
	public AlignedSequence	as1,as2,as0;
	public AlignmentScore	Score;
	
	public AlignResult()										{Score=new AlignmentScore();          as1=as2=as0=null;}
	public AlignResult(int l)									{Score=new AlignmentScore(l);as1=new AlignedSequence(l);as2=new AlignedSequence(l);as0=new AlignedSequence(l);}
	public AlignResult(int l,int f1,String name1,int f2,String name2) {
		Score=new AlignmentScore(l);
		as1=new AlignedSequence(l,f1,name1);
		as2=new AlignedSequence(l,f2,name2);
		// The midline has no start position or name.
		as0=new AlignedSequence(l,0,null);
	}
	/**
	 * Score length is taken from s1, so s1 sets how many columns Write prints.
	 */
	public AlignResult(String s1,String s2,String s0,int f1,String name1,int f2,String name2) {
		Score=new AlignmentScore(s1.length());
		as1=new AlignedSequence(s1,f1,name1);
		as2=new AlignedSequence(s2,f2,name2);
		as0=new AlignedSequence(s0,0,null);
	}
	public void Write(Writer f) throws IOException {
		if(f==null) return;
		int ll=60,i;
		try {
			f.write(Score+"\n\n");
			as0.StartWrite(13,3);
			as1.StartWrite(13,3);
			as2.StartWrite(13,3);
			// Blocks of 60 columns; the midline as0 is printed between as1 and as2, and a blank
			// line separates blocks.
			for (i=0;i<Score.len;i+=ll){
				  f.write(as1.Write(ll)+'\n');
				  f.write(as0.Write(ll)+'\n');
				  f.write(as2.Write(ll)+"\n\n");
			}
		}	catch(Exception e){ throw e; }
	}
}
