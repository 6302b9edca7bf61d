/*
 * Aligns a protein locally against a DNA sequence read as codons, allowing frameshifts, by dynamic
 * programming from both sequence ends backward, then follows the BackTrace chain from the best
 * cell to build display strings and scores in res. Setters clear ready; Run sets it, so repeated
 * calls reuse res until an input changes.
 */
package bif.msk.alg.alignment;

import bif.msk.ent.seq.Codon;
import bif.msk.ent.seq.Sequence;

public class AlignProtDNA extends AlignTwoSequence {
	Align31_Prm	prm;
	Sequence	dna,prot;

	public AlignProtDNA() {dna=prot=null;prm=null;ready=false;res=null;}
	/**
	 * Raised by the checking constructor and by the setters when a sequence has the wrong type.
	 */
	@SuppressWarnings("serial")
	public class WrongSeqType extends Exception{}
	public AlignProtDNA(Sequence dna0,Sequence prot0,Align31_Prm prm0) throws WrongSeqType {
		// The first must be DNA and the second protein; any other pairing is rejected before
		// anything is copied.
		if(dna0.getType()!=Sequence.DNA || prot0.getType()!=Sequence.PROT) throw new WrongSeqType();
		prm=new Align31_Prm(prm0); dna=new Sequence(dna0); prot=new Sequence(prot0); ready=false;
	}
	public void SetParams(Align31_Prm prm0)	{ prm=new Align31_Prm(prm0); ready=false;}
	public void SetDNASeq	(Sequence  sq) throws WrongSeqType {
		if(sq.getType()!=Sequence.DNA) throw new WrongSeqType();
		dna=new Sequence (sq); ready=false;
	}
	public void SetProtSeq(Sequence sq) throws WrongSeqType {
		if(sq.getType()!=Sequence.PROT) throw new WrongSeqType();
		prot=new Sequence (sq); ready=false;
	}
    @Override
	public void Run() throws Exception { Run(0,0); }
    @Override
	public void Run(int from1,int from2) throws Exception {
		// Cached: after a finished run, calls return at once, even with other from1 and from2,
		// until a setter clears ready.
		if(ready) return;
		// Rings of six rows keyed by dnaPos%6: a cell reads rows dnaPos+1 to dnaPos+5, so row
		// dnaPos+6 can be overwritten by row dnaPos.
		BackTrace [][]	bWeights=new BackTrace [6][],
						bVeights=new BackTrace [6][];
		int i,protPos,dnaPos;
		int plen=prot.length(),dlen=dna.length();
		for(i=0;i<6;i++) bWeights[i]=new BackTrace [plen];
		for(i=0;i<6;i++) bVeights[i]=new BackTrace [plen];
		BackTrace	wmax=new BackTrace(),btr,btr1;
		float	w0,w3,w31,w32,w34,w35,w310,w320,w340,w350,w4,
				v3,v31,v32,v34,v35,v2,v1,v0;
		int		fgw,fgv;
		byte	aa;
		int		bandLow=0,bandHigh=plen;
//------------------------------------------  main loop	
		for(dnaPos=dlen-3;dnaPos>=0;dnaPos--){
			v1=v2=v3=v31=v32=v34=v35=0;
			w4=w3=w31=w32=w34=w35=w310=w320=w340=w350=0;
			float ww;
			BackTrace	bw35=null,bw34=null,bw32=null,bw31=null,bw3=null,
						bv35=null,bv34=null,bv32=null,bv31=null,bv3=null,bv2=null,bv1=null,bv=null,
						bw;
			aa=Codon.Trans(dna,dnaPos);
			BackTrace[] bweight=bWeights[(dnaPos+3) %6];
			BackTrace[] bveight=bVeights[(dnaPos+3) %6];
			if(prm.IsFlag(Align31_Prm.BAND)){
				// With BAND set, only protein positions within prm.band of the diagonal through
				// (from1, from2) are scored; for example dnaPos=30, from1=from2=0 and band=5 give
				// positions 5 to 14, clipped to 0 and plen.
				bandHigh=from2+(dnaPos-from1)/3+prm.band;if(bandHigh>plen) bandHigh=plen;
				bandLow=from2+(dnaPos-from1)/3-prm.band; if(bandLow<0) bandLow=0;
			}
			for(protPos=bandHigh-1;protPos>=bandLow;protPos--){
				if(bveight!=null) bv2=bveight[protPos];
				v2=(bv2!=null) ? bv2.w : 0;
					fgw=fgv=3;	// фрейм - не определён
					bv=bv3;
					bw=bw3;
				float	del0=prm.del0,del=prm.del;
				float	fsh=prm.frameshift;
					ww=prm.mtx.weight(prot.get(protPos),aa);
					// w0 extends the in-frame match at (dnaPos+3, protPos+1); w4 and w310 to w350
					// close a gap at cost del0; w31 to w35 extend matches one or two nucleotides
					// off frame, already charged frameshift when loaded.
					w0=w3+ww;
					w4=v3+ww-del0;
					w310=v31+ww-del0;
					w320=v32+ww-del0;
					w340=v34+ww-del0;
					w350=v35+ww-del0;
					w31+=ww; w32+=ww; w34+=ww; w35+=ww;
					v0=v3-prm.del;
					// A candidate counts only if its source cell exists; fgw records the winner,
					// used below to choose which trace to extend.
					if(bw31!=null && w0<w31) {w0=w31;fgw=1;}
					if(bw32!=null && w0<w32) {w0=w32;fgw=2;}
					if(bw34!=null && w0<w34) {w0=w34;fgw=4;}
					if(bw35!=null && w0<w35) {w0=w35;fgw=5;}
					if(bv3 !=null && w0<w4 ) {w0=w4;fgw=0;}
					if(bv31!=null && w0<w310){w0=w310;fgw=10;}
					if(bv32!=null && w0<w320){w0=w320;fgw=20;}
					if(bv34!=null && w0<w340){w0=w340;fgw=40;}
					if(bv35!=null && w0<w350){w0=w350;fgw=50;}
					if(bw3 !=null && v0<w0 ) {v0=w0; fgv=0;}
				float vv;
					if(bv2!=null && v0<(vv=v2-del))	{v0=vv;fgv=2;}
				float	vv1;
					if(bv1!=null && v0<(vv1=v1-del))	{v0=vv1;fgv=1;}
				// Scores at or below zero end the chain, making the alignment local.
				if(w0<=0){w0=0;bw=null;}
				else if(fgw==1) bw=bw31.copy(dnaPos,protPos); 
				else if(fgw==2) bw=bw32.copy(dnaPos,protPos); 
				else if(fgw==4) bw=bw34.copy(dnaPos,protPos); 
				else if(fgw==5) bw=bw35.copy(dnaPos,protPos); 
				else if(fgw==10)bw=new BackTrace(bv31,dnaPos+1,protPos+1);
				else if(fgw==20)bw=new BackTrace(bv32,dnaPos+1,protPos+1);
				else if(fgw==40)bw=new BackTrace(bv34,dnaPos+1,protPos+1);
				else if(fgw==50)bw=new BackTrace(bv35,dnaPos+1,protPos+1);
				else if(fgw==0) bw=new BackTrace(bv3 ,dnaPos+1,protPos+1);
				else if(fgw==3)
					{
						if(bw==null) bw=new BackTrace(null,dnaPos+1,protPos+1);
						else         bw=bw.copy();
					}
				if(v0<=0) {v0=0; bv=null;}
				else if(fgv==0) bv=new BackTrace(bw.prev,dnaPos,protPos,bw.t1(),bw.t2());
				else if(fgv==2) bv=bv2.copy(); 
				else if(fgv==1) bv=bv1.copy();
				// wmax copies the best match cell's start, end and predecessor; since the scan
				// runs backward, res later takes its start positions from it.
				if(w0>wmax.w) {wmax.prev=bw.prev;wmax.w=w0; wmax.SetIv(dnaPos,protPos,bw.t1(),bw.t2());}
				if(bw!=null) {bw.w=w0; bw.setFrom(dnaPos,protPos);}
				if(bv!=null) bv.w=v0;
				bv1=bVeights[dnaPos %6][protPos]=bv; 	v1=v0;
				bWeights[dnaPos %6][protPos]=bw;		
				// These row dnaPos+3 to dnaPos+5 cells become the protPos+1 sources for the next,
				// lower protPos.
				bw3=bWeights[(dnaPos+3)%6][protPos];	bv3=bVeights[(dnaPos+3)%6][protPos];
				w3=(bw3!=null) ? bw3.w : 0;		v3=(bv3!=null) ? bv3.w : 0;
				bw31=bWeights[(dnaPos+1)%6][protPos]; bw32=bWeights[(dnaPos+2)%6][protPos];
				bw34=bWeights[(dnaPos+4)%6][protPos]; bw35=bWeights[(dnaPos+5)%6][protPos];
				bv31=bVeights[(dnaPos+1)%6][protPos]; bv32=bVeights[(dnaPos+2)%6][protPos];
				bv34=bVeights[(dnaPos+4)%6][protPos]; bv35=bVeights[(dnaPos+5)%6][protPos];
				w31=(bw31!=null)? bw31.w-fsh: 0; w32=(bw32!=null)? bw32.w-fsh: 0;
				w34=(bw34!=null)? bw34.w-fsh: 0;
				w35=(bw35!=null)? bw35.w-fsh: 0;
				v31=(bv31!=null)? bv31.w-fsh: 0; v32=(bv32!=null)? bv32.w-fsh: 0;
				v34=(bv34!=null)? bv34.w-fsh: 0;
				v35=(bv35!=null)? bv35.w-fsh: 0;
			}
		}
//------------------------------------------  find element
		float sc1,sc2,ident;
		btr=wmax;
		btr1=null; ident=0; as0=as1=as2="";
		int segments=0,sgmLength=0,l_align=0,gaps=0;
		sc1=sc2=0;
		for(;btr!=null;btr=btr1){
			btr1=btr.prev; segments++;
			// Midline shows the letter when identical, '+' for a positive substitution score,
			// blank otherwise; sc1 and sc2 sum self-scores for normalizing.
			for(dnaPos=btr.f1(),protPos=btr.f2(); dnaPos<btr.t1(); dnaPos+=3,protPos++){
				l_align++;
				aa=Codon.Trans(dna,dnaPos);
				as1+=(char)aa;
				as2+=(char)prot.get(protPos);
				sc1+=prm.mtx.weight(aa,aa);
				sc2+=prm.mtx.weight(prot.get(protPos),prot.get(protPos));
				if(aa==prot.get(protPos)) {
					as0+=(char)aa;
					ident++;
				}
				else if(prm.mtx.weight(aa,prot.get(protPos))>0) as0+='+';
				else as0+=' ';
			}
			if(btr1!=null){
				// ll counts codons left after pairing skipped residues; e.g. diag1=8 with a
				// one-residue protein gap gives ll=1, no frameshift mark since (8+1)%3==0, so one
				// DNA codon faces '-'.
				int diag1=btr1.f1()-btr.t1();
				int ll=diag1/3-(btr1.f2()-btr.t2());
				// A distance not of the form 3k+2 marks a frameshift, drops one codon from ll and
				// writes '^' when above 2 or '_' when below.
				if((diag1+1)%3!=0) { 
					ll--;
					if(diag1>2) {as1+='^';as2+='^';as0+='^';}
					if(diag1<2) {as1+='_';as2+='_';as0+='_';}
				}
				if(ll>0){
					for(dnaPos=btr.t1()+2;dnaPos<btr1.f1() && ll>0;dnaPos+=3,ll-- ){
						l_align++;
						aa=Codon.Trans(dna,dnaPos);
						as2+='-'; gaps++;
						as1+=(char)(aa-'A'+'a');
						as0+=' ';
						sc1+=prm.mtx.weight(aa,aa);
					}
				}
				else if(ll<0){
					ll=-ll;
					for(protPos=btr.t2();protPos<btr1.f2() && ll>0;protPos++,ll--){
						l_align++;
						as1+='-'; gaps++;
						as2+=(char)(prot.get(protPos)-'A'+'a');
						as0+=' ';
						sc2+=prm.mtx.weight(prot.get(protPos),prot.get(protPos));
					}
				}
				for(;dnaPos<btr1.f1() && protPos<btr1.f2();dnaPos+=3,protPos++) {
					l_align++;
					aa=Codon.Trans(dna,dnaPos);
					as1+=(char)(aa-'A'+'a');
					as2+=(char)(prot.get(protPos)-'A'+'a');
					sc1+=prm.mtx.weight(aa,aa);
					sc2+=prm.mtx.weight(prot.get(protPos),prot.get(protPos));
					as0+=' ';
				}
			}
				// Rebuilt on every pass, so the last pass leaves res with the full strings; the
				// loop runs at least once since it starts at wmax.
				res=new AlignResult(as1,as2,as0,wmax.f1(),dna.getName(),wmax.f2(),prot.getName());
				res.Score.segments=segments;
				res.Score.sgmLength=sgmLength;
				res.Score.gaps=gaps;
				res.as1.to=dnaPos;
				res.as2.to=protPos;
				res.as1.sqLen=dna.length();
				res.as2.sqLen=prot.length();				
		}
		// Zero self-score sums are taken as 1; e.g. score 40, sc1 50, sc2 30 gives simil
		// 2*40/80=1.0.
		res.Score.score=wmax.w;
		res.Score.len=l_align;
		if(sc1==0) sc1=1;
		if(sc2==0) sc2=1;
		res.Score.simil=2*wmax.w/(sc1+sc2);
		// e.g. 30 nucleotides and 10 residues give ll=20; 8 identities then give ident 0.8.
		float ll=(res.as1.to-res.as1.from)/3f+res.as2.to-res.as2.from;
		if(ll==0) ll=1;
		res.Score.ident=2*ident/ll;
		ready=true;
	}
}
