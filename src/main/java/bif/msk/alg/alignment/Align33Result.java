/*
 * Turns a chain of BackTrace segments over two DNA sequences into text. CreateAlignment follows
 * prev links and builds two gapped nucleotide rows (das1, das2) and two translation rows (pas1,
 * pas2), each as wide as its nucleotide row. The writers print these rows in 60-column blocks.
 * setSequences must run before CreateAlignment, because every fill step reads dna1 and dna2; the
 * three-argument constructor runs them in that order.
 */
package bif.msk.alg.alignment;

import bif.msk.ent.seq.Codon;
import bif.msk.ent.seq.Sequence;
import bif.msk.util.Fmt;
import bif.msk.util.intervals.Interval;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class Align33Result {
	String das1="", das2="", pas1="", pas2="";
	int pos1 = 0, pos2 = 0; // seq position on output
	BackTrace bt;
	Sequence dna1=null, dna2=null;
	public Align33Result(){};
	
	public Align33Result(Sequence dna1, Sequence dna2, BackTrace bt)
	{
		setSequences(dna1, dna2);
		CreateAlignment(bt);
	}
	
	public void setSequences(Sequence dna1, Sequence dna2)
	{
		this.dna1 = dna1;
		this.dna2 = dna2;
	}
	
	public void CreateAlignment(BackTrace bt)
	{
		this.bt = bt;
		// protein sequence alignment
		das1 = ""; das2 = "";
		pas1 = ""; pas2 = "";
		// pos is where the alignment starts in each sequence.
		pos1 = bt.iv1.getTo();
		pos2 = bt.iv2.getTo();
		for(;bt != null; bt = bt.prev)
		{
				
			// A segment covers positions from iv.getTo() up to but not including iv.getFrom(),
			// which is why both interval helpers pass getTo first.
			das1 = FillSeq(das1, dna1, bt.iv1);
			das2 = FillSeq(das2, dna2, bt.iv2);
			pas1 = FillTransl(pas1, dna1, bt.iv1); 
			pas2 = FillTransl(pas2, dna2, bt.iv2); 
			if(bt.prev == null) break;
			// Between a segment and the one before it, each row gets its own skipped nucleotides
			// and then dashes for the other sequence's skipped span, so both rows grow by gap1 +
			// gap2. For example, 3 skipped in dna1 and none in dna2 gives das1 three letters and
			// das2 three dashes.
			das1 = FillSeq(das1, dna1, bt.iv1.getFrom(), bt.prev.iv1.getTo());
			das1 = FillSpace(das1, bt.iv2.getFrom(), bt.prev.iv2.getTo());
			das2 = FillSeq(das2, dna2, bt.iv2.getFrom(), bt.prev.iv2.getTo());
			das2 = FillSpace(das2, bt.iv1.getFrom(), bt.prev.iv1.getTo());

			// The translation rows repeat that gap pattern, so each stays as wide as its
			// nucleotide row.
			pas1 = FillTransl(pas1, dna1, bt.iv1.getFrom(), bt.prev.iv1.getTo());
			pas1 = FillTSpace(pas1,  bt.iv2.getFrom(), bt.prev.iv2.getTo());
			pas2 = FillTransl(pas2, dna2, bt.iv2.getFrom(), bt.prev.iv2.getTo());
			pas2 = FillTSpace(pas2,  bt.iv1.getFrom(), bt.prev.iv1.getTo());

		}
	}


	String FillSeq(String das, Sequence dna, Interval iv) 
	{
		return FillSeq(das, dna, iv.getTo(), iv.getFrom());
	}
		
	String FillSeq(String das, Sequence dna, int from, int to) 
	{
	for(int i = from; i < to; i++)
		das += (char)dna.get(i);
	return das;
	}
	String FillSpace(String das, int from, int to)
	{
		for(int i = from; i < to; i++)
			das += "-";
		return das; 
	}
	String FillTransl(String das, Sequence dna, Interval iv)
	{
		return FillTransl(das,dna,iv.getTo(),iv.getFrom());
	}
	
	/**
	 * An empty or reversed span adds nothing. Otherwise one '^' comes first for each leftover
	 * nucleotide, then ' X ' for each whole codon from from, so the text is as wide as the span: a
	 * span of 7 gives '^' and two codons, 7 characters.
	 */
	String FillTransl(String pas, Sequence dna, int from, int to)
	{
		if(to - from < 0) return pas;
		for(int i = 0; i < ((to - from)%3); i++) 
			pas += "^";
		for(int i = from; i < to-(((to - from)%3)); i += 3)
			pas += " " + (char)Codon.Trans(dna, i) + " ";
		return pas;
	}
	
	/**
	 * Same width rule without reading a sequence: a span of 7 gives ' = ' twice and then one '-'.
	 */
	String FillTSpace(String pas, int from, int to)
	{
		if(to - from < 0) return pas;
		for(int i = from; i + 2 < to ; i+=3)
			pas += " = ";
		for(int i = 0; i < (to - from)%3; i++)
			pas += "-";
		return pas; 
	}
	
	public void writeProtAlignment(String fname) throws Exception
	{
		BufferedWriter f = null;
		try{
			f = new BufferedWriter(new FileWriter(fname));
			writeProtAlignment(f);
			f.close();
		}catch(Exception e){
			throw e;
		}
	}
	
	public void writeFullAlignment(String fname) throws Exception
	{
		BufferedWriter f = null;
		try{
			f = new BufferedWriter(new FileWriter(fname));
			writeFullAlignment(f);
			f.close();
		}catch(Exception e){
			throw e;
		}
	}
	
	public void writeFullAlignment(BufferedWriter f) throws Exception
	{
	// Printed positions start where the alignment starts, however often it is written.
	int pos1 = this.pos1, pos2 = this.pos2;
	try{
		for(int i = 0; i < das1.length(); i += 60)
		{
			// pos1 in Out
			int i1 = i + 60;
			if(i1 > das1.length()) i1 = das1.length();
			String s1 = das1.substring(i, i1);
			String s2 = das2.substring(i, i1);
			f.write("                 " + pas1.substring(i,i1) + "\n");
			f.write(Fmt.Out("%-12s",dna1.getName()) + Fmt.Out ("%4i ",pos1) + s1 + "\n");
			f.write(Fmt.Out("%-12s",dna2.getName()) + Fmt.Out ("%4i ", pos2) + s2 + "\n");
			f.write("                 " + pas2.substring(i,i1) + "\n\n");
			// Positions advance by letters only, so dashes in a block do not move the counter.
			pos1 += getCount(s1);
			pos2 += getCount(s2);
		}
	}catch(Exception e){
		throw e;
	}
	}
	
	
	public void writeProtAlignment(BufferedWriter f) throws Exception
	{
		// Protein rows are numbered from 0, not from the alignment start.
		int pos1 = 0, pos2 = 0;
		try{
			// Dropping spaces leaves one character per codon and one per '^', '-' or '=' filler.
			String ps1 = getProtStr(pas1);
			String ps2 = getProtStr(pas2);
			for(int i = 0; i < ps1.length(); i += 60)
			{
				int i1 = i + 60;
				if(i1 > ps1.length()) i1 = ps1.length();
				String s1 = ps1.substring(i, i1);
				String s2 = ps2.substring(i, i1);
				f.write(Fmt.Out("%-12s",dna1.getName()) + Fmt.Out ("%4i ",pos1) + s1 + "\n");
				f.write(Fmt.Out("%-12s",dna2.getName()) + Fmt.Out ("%4i ", pos2) + s2 + "\n\n");
				// Fillers are not letters, so only translated residues advance the counters.
				pos1 += getCount(s1);
				pos2 += getCount(s2);
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * take string and remove all space characters
	 */
	
	String getProtStr(String pas)
	{
		String s = "";
		for(int i = 0; i < pas.length(); i++){
			if(!Character.isSpaceChar(pas.charAt(i)))
				s += pas.charAt(i);
		}
		return s;
	}
		
	int getCount(String s)
	{
		int n = 0;
		for(int i = 0; i < s.length(); i++)
		{
			if(Character.isLetter(s.charAt(i)))
				n++;
		}
		return n;
	}
	
}
