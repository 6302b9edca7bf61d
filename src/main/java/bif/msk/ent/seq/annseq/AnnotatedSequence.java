/*
 * Holds a nucleotide sequence with its feature table, read from EMBL or GenBank style entries,
 * FASTA or plain sequence text. read parses the header, collects Feature objects until the
 * sequence section, then lets the parent class read the residues. Features sit in ann sorted by
 * start, each Feature's index equal to its slot; ftNames groups them by gene name and synonims
 * maps other names to gene names. Fragment, operon and complement work depends on that order and
 * numbering, so ann is rebuilt through MakeAnnotations after positions change.
 */
package bif.msk.ent.seq.annseq;

import bif.msk.ent.seq.Sequence;
import bif.msk.util.DataString;
import bif.msk.util.Fmt;
import bif.msk.util.LogFile;

import java.io.BufferedReader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class AnnotatedSequence extends Sequence {

	/**
	 * Flags for getFragment, combined with bitwise OR; FGM_UPSTREAM is never tested, since offsets
	 * count from the feature start unless DOWNSTREAM or GENE moves them.
	 */
	public static final int FGM_UPSTREAM=1;
	public static final int FGM_DOWNSTREAM=2;
	public static final int FGM_GENE=4;
	public static final int FGM_NOOVERLAP=0x8000;
	
	public static final int OPERON_UPSTREAM=1;
	public static final int OPERON_DOWNSTREAM=2;
	public static final int OPERON_ENTIRE=3;

	/**
	 * Features sharing one gene name, in the order they were added.
	 */
	public class FeatureSet
	{
		 private Vector features=new Vector();

		 FeatureSet()
		{
		}


		public Feature[] getFeatures()
		{
			Feature[] fa = new Feature[features.size()];
			features.toArray(fa);
			return fa;
		}
		public int getCount()
		{
			return features.size();
		}
		public Feature getFeature(int i)
		{
			return (Feature)features.get(i);
		}
		/**
		 * Type is matched ignoring case and a null key takes every feature; no match gives null,
		 * not an empty array.
		 */
		public Feature[] getFeatures(String key)
		{
			Vector v = new Vector();
			Iterator iter = features.iterator();
			while (iter.hasNext())
			{
				Feature item = (Feature)iter.next();
				if(key!=null) if(!item.getType().equalsIgnoreCase(key)) continue;
				v.add(item);
			}
			if (v.size()==0) return null;
			Feature[] f = new Feature[v.size()];
			v.toArray(f);
			return f;
		}
		public void add(Feature ft)
		{
			features.add(ft);
		}
	}

	Feature[] ann=new Feature[0];
	Hashtable ftNames = new Hashtable();

	Hashtable synonims = new Hashtable();

	public AnnotatedSequence()
	{
	}
	public AnnotatedSequence(Sequence sq)
	{
		super(sq);
	}
	/**
	 * Each feature is copied and registered again, so the copy holds its own Feature objects.
	 */
	public AnnotatedSequence(AnnotatedSequence sq)
	{
		super(sq);
		ann = new Feature[sq.ann.length];
		for(int i=0; i<sq.ann.length; i++)
			addToHash(ann[i]=new Feature(sq.ann[i]));
		synonims.putAll(sq.synonims);
	}

	public Feature[] getAnnotation()
	{
		return ann;
	}
	public Feature getFeature(int i)
	{
		if(ann==null) return null;
		if (i<0 || i>=ann.length)
			return null;
		return ann[i];
	}
	public int getFeatureCount()
	{
		return ann.length;
	}
	public static AnnotatedSequence readAnSeq(BufferedReader f) throws Exception
	{
		AnnotatedSequence as = new AnnotatedSequence();
		if(as.read(f)) return as;
		return null;
	}
	public boolean read(BufferedReader f) throws Exception
	{
		return read(f, null);
	}
	boolean isKey(String key, String[] keys)
	{
		if (keys==null) return true;
		for(int i=0; i<keys.length; i++)
			if(key.equalsIgnoreCase(keys[i])) return true;
		return false;
	}

	/**
	 * Features with a null or empty gene name are filed under unknown.
	 */
	void addToHash(Feature ft)
	{
		String name = ft.gene;
		if (name==null || name.length()==0) name="unknown";
		FeatureSet fset = (FeatureSet)ftNames.get(name);
		if(fset==null)
			ftNames.put(name, fset = new FeatureSet());
		fset.add(ft);
	}
	public Feature[] getFeatures(String name)
	{
		return getFeatures(name, null);
	}
	/**
	 * Looks up the name directly, then once through the synonym table; null when neither finds
	 * features of the wanted type.
	 */
	public Feature[] getFeatures(String name, String key)
	{
		Vector v = new Vector();
		FeatureSet fset = (FeatureSet)ftNames.get(name);
		if (fset==null)
		{
			name = (String)synonims.get(name);
			if(name==null) return null;
			fset = (FeatureSet)ftNames.get(name);
			if(fset==null) return null;
		}
		return fset.getFeatures(key);
	}
	public boolean read(BufferedReader f, String[] keys) throws Exception
	{
		// The mark allows a rewind when the entry is FASTA or plain text, so the parent reader
		// sees its first line.
		f.mark(1024);
		String s = f.readLine();
		// Skips the "//" that ends the entry before
		if (s != null && s.startsWith("//")) { f.mark(1024); s = f.readLine(); }
		if (s == null) return false;
		if (s.startsWith(">"))
		{
			ann = new Feature[0];
			f.reset();
			super.read(f);
			return true;
		}

		if (s.startsWith("ID") || s.startsWith("LOCUS"))
		{
			// The second word becomes the name, assigned only after super.read has run.
			DataString ds = new DataString(s);
			s = ds.ReadWord();
			String name = ds.ReadWord();
			do
			{
				s = f.readLine();
			}
			while(!s.startsWith("FH") && !s.startsWith("Features ") && !s.startsWith("FEATURES")
				&& !s.startsWith("ORIGIN ") && !s.startsWith("SQ  ") && !s.startsWith("SEQUENCE "));

			Vector v = new Vector();
			if(readProfress != null) readProfress.setState("Read Features");
			// readFeature gives null at the sequence section or end of input, which ends the loop;
			// synonyms come from every gene feature even when keys leaves gene out.
			do
			{
				Feature ft = Feature.readFeature(f);
				if(ft==null) break;
				if(ft.type.equalsIgnoreCase("gene")) addSyn(ft);
				if(readProfress != null) readProfress.setProgress(name+" "+v.size());
				if(isKey(ft.getType(), keys))
				{
					v.add(ft);
					addToHash(ft);
				}
			}
			while(true);

			MakeAnnotations(v);
			super.read(f);
			this.name = name;
			return true;
		}
		else
		{
			f.reset();
			super.read(f);
			if (len>0) return true;
		}
		return false;
	}

	/**
	 * Sorts by start and sets index to the slot, which getFragment and getOperon use to find
	 * neighbours.
	 */
	protected void MakeAnnotations(Vector v)
	{
		Collections.sort(v,
			new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					return ((Feature)o1).from- ((Feature)o2).from;
				}
			});
		ann=new Feature[v.size()];
		v.toArray(ann);
		for(int i=0; i<ann.length; i++) ann[i].index=i;
	}
	/**
	 * For /note="synonyms: abc, def" the text after the opening quote is cut at the closing quote,
	 * the prefix dropped, and abc and def each mapped to this gene.
	 */
	void addSyn(Feature ft)
	{
		String kwNote="/note=";
		String kwSyn="synonyms:";
		String txt = ft.text;
		int i=txt.indexOf(kwNote);
		if(i<0) return;
		txt = txt.substring(i+kwNote.length()+1);
		StringTokenizer st = new StringTokenizer(txt,"\"");
		String s = st.nextToken();

		i=s.indexOf(kwSyn);
		if (i>=0) s=s.substring(i+kwSyn.length());

		st = new StringTokenizer(s,"\", ;");
		while(st.hasMoreTokens())
		{
			String syn = st.nextToken();
			synonims.put(syn, ft.gene);
		}

	}
	public void test()
	{
		for(int i=0; i<ann.length; i++) ann[i].test();
		LogFile.printcl("==========================================");
		LogFile.printcl(Fmt.Out("%s",getSeq()));
	}

	/**
	 * Offsets are relative to the feature start along its strand. Example: feature 100..200
	 * (l=100), from=-50, to=0, no flags gives 50..100; on the complement strand the offsets mirror
	 * to 150 and 100, swap, and give 200..250. DOWNSTREAM shifts both by l, GENE extends the end
	 * by l, and NOOVERLAP keeps the range between the neighbours in ann. Null when nothing is
	 * left.
	 */
	public Sequence getFragment(Feature ft, int from, int to, int flag)
	{
		int f=from;
		int t=to;
		int l = ft.to-ft.from;
		if((flag&FGM_DOWNSTREAM)!=0) {f+=l;t+=l;}
		if((flag&FGM_GENE)!=0) t+=l;
		if(ft.compl)
		{
			f=l-f;
			t=l-t;
		}
		if(f>t) {int x=f; f=t; t=x;}
		f+=ft.from;
		t+=ft.from;
		if(f<0) f=0;
		if(t>len) t=len;

		if((flag&FGM_NOOVERLAP)!=0)
		{
			int idx = ft.index;
			if(idx>0)
			{
				Feature fprev=ann[idx-1];
				if(f<fprev.to) f=fprev.to;
				if(t<fprev.to) t=fprev.to;
			}
			if(idx<ann.length-1)
			{
				Feature fnext=ann[idx+1];
				if(f>=fnext.from) f=fnext.from;
				if(t>=fnext.from) t=fnext.from;
			}
		}

		if(t<=f) return null;
		Sequence sq=getFragment(f,t);
		if(ft.compl)
			sq.complement();
		sq.setName(ft.gene);
		return sq;
	}
	/**
	 * Smallest of the four endpoint differences.
	 */
	public int dist(Feature ft1, Feature ft2)
	{
		int dd=Integer.MAX_VALUE;
		dd=Math.min(dd, Math.abs(ft1.from- ft2.from));
		dd=Math.min(dd, Math.abs(ft1.from- ft2.to));
		dd=Math.min(dd, Math.abs(ft1.to- ft2.from));
		dd=Math.min(dd, Math.abs(ft1.to- ft2.to));
		return dd;
	}
	/**
	 * Walks from ft through same-strand neighbours, stepping -1 for complement features so
	 * upstream follows the strand, while each gap stays below dist. The result runs in strand
	 * order and always holds ft.
	 */
	public Feature[] getOperon(Feature ft, int dist, int flag)
	{
		Vector v= new Vector();

		int i0, i1;
		int di=1;
		if(ft.compl) di=-1;
		i0=i1=ft.index;
		if((flag & OPERON_UPSTREAM)!=0)
			for(int i=ft.index; i-di>=0 && i-di<ann.length; i-=di)
			{
				if(ann[i-di].compl!=ft.compl) break;
				int d=dist(ann[i], ann[i-di]);
				if(d<dist) i0=i-di;
				else break;
			}
		if((flag & OPERON_DOWNSTREAM)!=0)
			for(int i=ft.index; i+di>=0 && i+di<ann.length; i+=di)
			{
				if(ann[i+di].compl!=ft.compl) break;
				int d=dist(ann[i], ann[i+di]);
				if(d<dist) i1=i+di;
				else break;
			}

		// Both i0 and i1 are included; the loop stops one step past i1.
		for(int i=i0; i-di!=i1; i+=di) v.add(ann[i]);
		Feature[] ff = new Feature[v.size()];
		v.toArray(ff);
		return ff;
	}
	/**
	 * Keeps only features wholly inside from..to, shifted to start at 0, and copies every synonym.
	 */
	public AnnotatedSequence getAnnFragment(int from, int to)
	{
		AnnotatedSequence seq = new AnnotatedSequence();
		Vector v = new Vector();
		for(int i=0; i<getFeatureCount(); i++)
		{
			Feature ft = getFeature(i);
			if(ft.getFrom()>=from && ft.getTo()<=to)
			{
				Feature zz = new Feature(ft);
				zz.shift(-from);
				v.add(zz);
				seq.addToHash(zz);
			}
		}
		seq.synonims.putAll(synonims);
		seq.MakeAnnotations(v);
		getFragment(seq, from, to);

		return seq;
	}

	public void write(Writer wr) throws Exception
	{
		wr.write("ID       "+getName()+"; "+len+"bp.\nXX\n");
		wr.write("FH              Location / Qualifiers\nFH\n");
		for(int i=0; i<getFeatureCount(); i++)
		{
			Feature ft = getFeature(i);
			ft.write(wr);
		}
		wr.write("SQ     Sequence");
		super.writeSeq(wr);
		wr.write("//\n");
	}
	public static AnnotatedSequence complement(AnnotatedSequence sq)
	{
		AnnotatedSequence x= new AnnotatedSequence(sq);
		x.complement();
		return x;
	}
	/**
	 * Positions are mirrored against len, so len must still be the sequence length. The strands
	 * flip, and the features are sorted and numbered again.
	 */
	public void complement()
	{
		seq = getReverseComplement(seq);
		for(int i=0; i<ann.length; i++)
			ann[i].complement(len);
		MakeAnnotations(new Vector(Arrays.asList(ann)));
	}

}
