/*
 * Parses one feature of an EMBL or GenBank feature table by fixed columns, type in columns 5 to 19
 * and location and qualifiers from column 20, and writes it back in EMBL form. read pulls lines
 * through chkString, which classifies each one, and resets the reader so the line ending the
 * feature is read again by the next call. Locations become 0-based half-open Range objects whose
 * overall span is kept in from and to.
 */
package bif.msk.ent.seq.annseq;

import bif.msk.ent.misc.Range;
import bif.msk.ent.seq.Sequence;
import bif.msk.util.DataString;
import bif.msk.util.Fmt;
import bif.msk.util.LogFile;

import java.io.BufferedReader;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.Vector;

public class Feature
{
	String type="";
	String gene="";
	String text="";
	Range[] range=null;
	boolean compl=false;
	Sequence transl=null;
	int from, to;
	/**
	 * Slot of this feature in the sorted ann array of its AnnotatedSequence.
	 */
	int index;

	private BufferedReader in;
	private String readString;

	public String toString()
	{
		String s="";
		if(range!=null)
		{
			for(int i=0; i<range.length; i++)
				s+=""+range[i].getFrom()+".."+range[i].getTo()+"\n";
		}
		s+="type="+type+"\ngene="+gene+"\n"+text;
		return s;
	}

	public Feature()
	{
	}
	public Feature(Feature f)
	{
		type=new String(f.type);
		gene=new String(f.gene);
		text=new String(f.text);
		compl=f.compl;
		if(f.transl!=null) transl=new Sequence(f.transl);
		from=f.from;
		to=f.to;
		index=f.index;

		range=new Range[f.range.length];
		for(int i=0; i<f.range.length; i++)
			range[i]=new Range(f.range[i]);

	}
	public int read(BufferedReader f) throws Exception
	{
		in = f;
		int fg = chkString();
		// chkString gives 1 for a line that continues a feature, which is not a feature start
		if(fg!=0) return fg>0 ? 0 : fg;

		type = readString.substring(5,20).trim();
		boolean cont=false;
		// A location with an open bracket may span lines; they are joined until a closing bracket
		// appears.
		if(readString.indexOf('(')>=0)
			cont=true;
		String Location="";
		do
		{
			Location+=readString.substring(20).trim();
			if(!cont || readString.indexOf(')')>=0) break;
			int xfg = chkString();
			if(xfg<0) return xfg;
		}
		while(true);

		if(Location.startsWith("complement(")) compl=true;

		Vector v= new Vector();
		DataString ds = new DataString(Location);
		int from, to;
		try
		{
		// Numbers are read as start..end pairs, the start moved to 0-based, so 12..45 gives
		// Range(11,45); a parse error keeps the pairs read so far.
		do
		{
			from = ds.ReadInt()-1;
			if(ds.End) break;
			to = ds.ReadInt();
			Range r = new Range(from,to);
			v.add(r);
		}
		while(!ds.End);
		}
		catch(Exception e)
		{
		}
		// No location means no feature, so readFeature gives null.
		if(v.size()==0) return 0;
		range = new Range[v.size()];
		v.toArray(range);

		setFromTo();
		do
		{
			// The mark lets the reset below push back the line that ends the qualifiers.
			in.mark(1000);
			fg = chkString();
			if(fg==-2) return 1;
			if(fg<=0) break;
			if(readString.length()<20) continue;
			readString=readString.substring(20).trim();
			if(readString.startsWith("/gene"))
			{
				readGene();
				continue;
			}
			// /label and /locus_tag name the feature only while no gene name is set; otherwise
			// they fall through into text.
			if(readString.startsWith("/label"))
				if(gene==null || gene.length()==0)
				{
					readGene();
					continue;
				}
			if(readString.startsWith("/locus_tag"))
				if(gene==null || gene.length()==0)
				{
					readGene();
					continue;
				}
			if(readString.startsWith("/translation"))
			{
				readTranslation();
				continue;
			}
			else
				text+=readString+"\n";
		}
		while(true);
		in.reset();
		return 1;
	}
	/**
	 * Gives -2 at end of input, -1 at the sequence section, 0 for text in column 5 (a new
	 * feature), 1 for a continuation or short line.
	 */
	private int chkString() throws Exception
	{
		readString = in.readLine();
		if(readString==null) return -2;
		// skip separator and header lines
		while(readString.startsWith("XX ") || readString.startsWith("FH") || readString.startsWith("BASE"))
		{
			readString = in.readLine();
			if(readString==null) return -2;
		}
		if(readString.startsWith("SQ ")) return -1;
		if(readString.startsWith("SEQUENCE")) return -1;
		if(readString.startsWith("ORIGIN")) return -1;
		if(readString.length()<20) return 1;
		if(!Character.isSpaceChar(readString.charAt(5))) return 0;
		return 1;
	}
	public static Feature readFeature(BufferedReader f) throws Exception
	{
		Feature ft = new Feature();
		if(ft.read(f)>0) return ft;
		return null;
	}
	protected void readGene()
	{
		int i = readString.indexOf("\"");
		if(i<0) return;
		readString = readString.substring(i+1);
		i = readString.indexOf("\"");
		gene = readString.substring(0,i);
	}
	/**
	 * Keeps only letters, reading more lines until one holds the closing quote; the Sequence takes
	 * the gene name known at this point.
	 */
	protected void readTranslation() throws Exception
	{
		String tr = "";
		int i = readString.indexOf("\"");
		if(i<0) return;

		readString = readString.substring(i+1);
		do
		{
			for(i=0; i<readString.length(); i++)
			{
				char c = readString.charAt(i);
				if(Character.isLetter(c)) tr+=c;
			}
			i=readString.indexOf("\"");
			if(i>=0) break;
			readString = in.readLine();
		}
		while(true);
		transl = new Sequence(gene, tr);

	}
	void test()
	{
		LogFile.printcl(type+"   compl="+compl);
		for(int i=0; i<range.length; i++)
			LogFile.printcl(""+range[i].getFrom()+".."+range[i].getTo());
		if(gene!=null)
			LogFile.printcl("gene="+gene);
		if(transl!=null)
			LogFile.printcl("transl="+Fmt.Out("%s",transl.getSeq()));
		LogFile.printcl(text);
		LogFile.printcl("---------------------------");
	}


	protected void setFromTo()
	{
		if(range==null) return;
		from=Integer.MAX_VALUE;
		to=-1;
		for(int i=0; i<range.length; i++)
		{
			int x;
			if((x=range[i].getFrom())<from) from=x;
			if((x=range[i].getTo())>to) to=x;
		}
	}
	public int getFrom() {return from;}
	public int getTo() {return to;}
	public String getType()
	{
		return type;
	}
	public String getGene()
	{
		return gene;
	}
	public void setGene(String gene)
	{
		this.gene=gene;
	}
	public String getText()
	{
		return text;
	}
	public boolean getCompl()
	{
		return compl;
	}
	public Range[] getLocation()
	{
		return range;
	}
	/**
	 * Mirrors each half-open range against the length: with sqLen 100, 11..45 becomes 55..89.
	 */
	public void complement(int sqLen)
	{
		for(int i=0; i<range.length; i++)
		{
			int f = sqLen-range[i].getTo();
			int t = sqLen-range[i].getFrom();
			try {range[i].setRange(f,t);} catch(Exception e) {}
		}
		setFromTo();
		compl=!compl;
	}
	public void shift(int d)
	{
		for(int i=0; i<range.length; i++)
			range[i].shiftRange(d);
		setFromTo();
	}
	/**
	 * Writes the overall span as 1-based start..end, wrapped in complement( ) on the reverse
	 * strand, then the gene and each stored text line.
	 */
	public void write(Writer wr) throws Exception
	{
		String spacer="                     ";
		wr.write("FT   "+Fmt.Out("%-8s       ",type)+
			(compl?"complement(":"")+(from+1)+".."+to+(compl?")":"")+"\n");
		wr.write(spacer+"/gene=\""+gene+"\""+"\n");
		if(text!=null)
		{
			StringTokenizer st = new StringTokenizer(text,"\n");
			while(st.hasMoreTokens())
			{
				wr.write(spacer+st.nextToken()+"\n");
			}
		}
	}

}
