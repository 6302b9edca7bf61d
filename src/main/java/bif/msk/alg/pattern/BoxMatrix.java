/*
 * Position weight matrix over the four nucleotides, with one WeightString column of scores per
 * position. Counts are gathered by AddSeq, readCounts or CreateBoxMatrixFromProb. LogNorm turns
 * them into smoothed frequencies, scores them through the current model, then calls Norm, which
 * centres and rescales the columns and rebuilds the sumScore bounds. Boxes can be chained through
 * next with a gap range, and weight() scans a sequence through the whole chain. weight() needs
 * parent set and sumScore built first. getWeight(sq,pos,cmpl) keeps running sums that getE and
 * getSigma read back.
 */
package bif.msk.alg.pattern;

import bif.msk.ent.seq.Sequence;
import bif.msk.util.DataString;
import bif.msk.util.Fmt;
import bif.msk.util.StringSet;
import bif.msk.util.statistics.Bernoulli;
import bif.msk.util.statistics.Normal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

//------------------------------------------------------------------
public class BoxMatrix implements IBoxMtx {
	/**
	 * One column per matrix position; getLength and every scoring loop take the matrix length from
	 * this array.
	 */
	public WeightString[] w=new WeightString[0];
	/**
	 * sumScore[i] holds the sum of the best column scores from position i to the end, plus a
	 * trailing 0. weight() uses it to prune early.
	 */
	double sumScore[]=null;
	/**
	 * Allowed gap, in positions, between the end of this box and the start of next.
	 */
	int min_dist=0;
	int max_dist=0;
	/**
	 * дистанция, пробированная при последнем вызове weight(...) внутри этой матрицы
	 */
	int dist=0;
	/**
	 * Score range filled by setMinMax or read from a matrix file; for a non-tandem parent,
	 * readMatrix copies minW into boxCutOff.
	 */
	double minW=0;
	double maxW=0;
	/**
	 * Score a non-final box must reach before weight() searches the next box.
	 */
	double boxCutOff=2.5;
	/**
	 * Total information in bits, summed over posInf by LogNorm.
	 */
	double inf=0.0D;
	double prob=1.0D;

	/**
	 * Following box in the chain; null marks the last box.
	 */
	BoxMatrix next=null;

	MultiBoxPattern parent=null;

	/**
	 * Per-position counts indexed 0..3 by Sequence.getNuclNum; nSeq is the number of sequences
	 * added.
	 */
	protected Vector<double[]> count=null;
	protected int nSeq=0;
	double[] posInf;
//-----------------------------------------------------------------
	static double psiC0=0.6;
	String name="Unnamed";

	/**
	 * Running sum, sum of squares and count of the scores returned by getWeight(sq,pos,cmpl).
	 */
	double ee=0;
	double sigma=0;
	double nn=0;
//---------- models --------------------------------------------------------
public	static final int LOG_MODEL=0;
public	static final int F_LOG_MODEL=1;
public	static final int INF_LOG_MODEL=2;
	private static MtxModel defaultModel;
	private static MtxModel fLogFModel;
	/**
	 * Turns a smoothed frequency into a column score inside LogNorm.
	 */
	MtxModel model=defaultModel;

static {
	defaultModel = new DefaultMtxModel();
	fLogFModel = new F_logF_Model();
}

public void setModel(MtxModel model) {
	this.model = model;
}

/**
 * Codes other than the three constants leave the model unchanged; INF_LOG_MODEL builds a new model
 * bound to this matrix.
 */
public void setModel(int mm) {
	if(mm==LOG_MODEL )
		setModel(defaultModel);
	if(mm==F_LOG_MODEL )
		setModel(fLogFModel);
	if(mm==INF_LOG_MODEL )
		setModel(new InfLogModel(this));
}

public void setName(String _name) {
	name = _name;
}
public String getName() {
	return name;
}

public boolean equals(Object o) {
	if(!(o instanceof BoxMatrix))
		return false;
	BoxMatrix pr=(BoxMatrix)o;
	if(!pr.name.equals(name))
		return false;
	return Arrays.equals(pr.w, w);
}

//------------------------------------------------------------------------
public static double getPsi() {
	return psiC0;
}
/**
 * Returns the best summed column correlation over shifts -l..l-1, where l is mtx1's length. maxCC
 * starts at 0, so all-negative totals give 0.
 */
public static double getCC(BoxMatrix mtx1,BoxMatrix mtx2) {
	double maxCC=0;
	int l=mtx1.getLength();
	for(int shift=-l;shift<l;shift++) {
		double cc=getCC(mtx1,mtx2,shift);
		if(cc>maxCC)
			maxCC=cc;
	}
	return maxCC;
}
/**
 * Column p2 of m2 is paired with column p1=shift+p2 of mtx1. For example, with shift=-2, pairs
 * with p1<0 are skipped and the first pair is p1=0, p2=2.
 */
public static double getCC(BoxMatrix mtx1,BoxMatrix m2,int shift) {
	double cc=0;
	for(int p1=shift,p2=0; p1<mtx1.getLength() && p2<m2.getLength(); p1++,p2++) {
		if(p1<0 || p2<0)
			continue;
		cc+=WeightString.getCC(mtx1.w[p1],m2.w[p2]);
	}
	return cc;
}
/**
 * Probabilities are scaled to counts as if 1000 sequences were seen, e.g. 0.25 becomes 250. The
 * pseudocount is then 0.6*sqrt(1000) under the default psi.
 */
public static BoxMatrix CreateBoxMatrixFromProb(Vector<double[]> v) {
	int scale=1000;
	BoxMatrix mtx=new BoxMatrix();
	mtx.nSeq=scale;
	mtx.count=new Vector();
	for(int i=0;i<v.size();i++) {
		double[] vv=v.get(i);
		double[] z=new double[vv.length];
		for(int j=0;j<vv.length;j++)
			z[j]=vv[j]*scale;
		mtx.count.add(z);
	}
	mtx.LogNorm();
	return mtx;
}
//==========================================================
public Vector<double[]> getCounts() {
	return count;
}
//==========================================================
public BoxMatrix() {
	parent=null;
}
public BoxMatrix(MultiBoxPattern parent) {
	this.parent = parent;
}
/**
 * Deep-copies the columns and settings; counts, name, next and model are not copied, and sumScore
 * is rebuilt.
 */
public BoxMatrix(BoxMatrix mtx) {
	w=new WeightString[mtx.w.length];
	for(int i=0;i<w.length;i++)
		w[i]=new WeightString(mtx.w[i]);
	parent	= mtx.parent;
	min_dist= mtx.min_dist;
	max_dist= mtx.max_dist;
	minW= mtx.minW;
	maxW= mtx.maxW;
	boxCutOff= mtx.boxCutOff;
	setSumW();
}
//------------------------------------------------------------------------
	public static void setPsi(double psi) {
		psiC0=psi;
	}
	/**
	 * Although an instance method, it changes the static coefficient for all matrices.
	 */
	public void setPsiCount(double psi) {
		psiC0=psi;
	}
	public int getSeqCount() {
		return nSeq;
	}
	public int getLength() {
		return w.length;
	}
	public BoxMatrix getNext() {
		return next;
	}
	public int getMinDist() {
		return min_dist;
	}
	public int getMaxDist() {
		return max_dist;
	}
	public double getMinW() {
		return minW;
	}
	public double getMaxW() {
		return maxW;
	}
	public double getBoxCutOff() {
		return boxCutOff;
	}
	public double getInf() {
		return inf;
	}
	public double getInf(int pos) {
		if(posInf==null || pos<0 || pos>=posInf.length)
			return 0;
		return posInf[pos];
	}
	public void setMinDist(int n) {
		min_dist=n;
	}
	public void setMaxDist(int n) {
		max_dist=n;
	}
	public void setMinW(double w) {
		minW=w;
	}
	public void setMaxW(double w) {
		maxW=w;
	}
	public void setBoxCutOff(double w) {
		boxCutOff=w;
	}
//------------------------------------------------------------------------
public double getWeight(byte[] sq,int pos){ return getWeight(sq,pos,false);};
/**
 * With cmpl, the window is read backward from pos+length-1 and each base is complemented, so the
 * reverse complement of the window is scored. Positions outside sq add nothing. Every call feeds
 * the ee/sigma/nn sums.
 */
public double getWeight(byte[] sq,int pos, boolean cmpl){
	double ww=0;
	if(cmpl) {
		for(int i=0,j=pos+w.length-1;i<w.length;i++,j--) {
			if(j<0 || j>=sq.length)
				continue;
			ww+=w[i].weight(Sequence.complement(sq[j]));
		}
	}
	else
		for(int i=0,j=pos;i<w.length;i++,j++){
			if(j<0 || j>=sq.length)
				continue;
			ww+=w[i].weight(sq[j]);
		}
	ee+=ww;
	nn++;
	sigma+=ww*ww;
	return ww;
}
/**
 * Builds the reverse-complement matrix: columns in reverse order, each complemented. Count rows
 * are also reversed, with index k moved to 3-k, pairing 0 with 3 and 1 with 2.
 */
public BoxMatrix compl() {
	BoxMatrix bm=new BoxMatrix();
	complTo(bm);
	return bm;
}
public void complTo(BoxMatrix bm) {
	WeightString[] ww=new WeightString[w.length];
	for(int i=0,j=w.length-1;i<w.length;i++,j--) {
		ww[i]=w[j].compl();
	}
	if(count!=null) {
		bm.count = new Vector();
		for(int i=count.size()-1;i>=0;i--) {
			double[] reversed = new double[4];
			double[] original = count.get(i);
			for (int k = 0; k < original.length; k++) {
				reversed[3-k] = original[k];
			}
			bm.count.add(reversed);
		}
	}
	bm.min_dist = min_dist;
	bm.max_dist = max_dist;
	bm.minW = minW;
	bm.maxW = maxW;
	bm.boxCutOff= boxCutOff;
	bm.w=ww;
	bm.name = name;
	bm.setSumW();
}

/**
 * minW starts at 1000 so the first score replaces it; maxW starts at 0, so it stays at 0 or above.
 */
public void startMinMaxWeight(){
	minW=1000;
	maxW=0;
}
public double getMinMaxWeight(byte[] sq){
	double ww = getWeight(sq);
	if(ww>maxW)
		maxW=ww;
	if(ww<minW)
		minW=ww;
	return ww;
}
/**
 * Scores sq from its first base, over the shorter of the two lengths; the observation sums are not
 * touched.
 */
public double getWeight(byte[] sq){
	double ww=0;
	for(int i=0;i<sq.length && i<w.length; i++)
		ww+=w[i].weight(sq[i]);
	return ww;
}

public double getMaxWeight(Sequence sq){
	return getMaxWeight(sq.getSeq());
}
public double getMaxWeight(byte[] sq){
    // Every start 0..length(sq)-length(mtx) is tried; a sequence shorter than the matrix returns
    // -1000.
    int l=sq.length-getLength();
    double wMax=-1000;
    double w;
    for(int i=0;i<=l;i++) {
        if(wMax<(w=getWeight(sq,i)))
            wMax=w;
    }
    return wMax;
}
//==========================================================
public FoundPattern weight(byte[] sq,int pos,double w0,double cutoff, boolean dir){
	double ww=0;
	double x,wm;
	// A tandem box points next at itself, so the chain repeats this same box.
	if(parent.isTandem())
		next=this;
	double zw=boxCutOff;
	if(parent.getType()==MultiBoxPattern.SINGLEBOX)
		zw=cutoff;
	else
		if(next==null && zw<cutoff-w0){
			zw=cutoff-w0;
		}
	for(int i=pos,j=0;i<sq.length && j<w.length; i++,j++) {
		ww+=w[j].weight(sq[i]);
		// stop as soon as even the best remaining positions cannot reach the threshold
		if(ww+sumScore[j+1]<zw) {
				return null;
		}
	}
	// In a non-tandem chain, every box except the last must pass boxCutOff on its own.
	if(ww<boxCutOff && next!=null && !parent.isTandem()) {
			return null;
	}
	FoundPattern fp=new FoundPattern(ww,pos,w.length, dir);
	fp.site = new String();
	// The site text upper-cases bases whose column score is positive.
	for(int i=pos,j=0;i<sq.length && j<w.length; i++,j++) {
		char c = (char)sq[i];
		if(w[j].weight(sq[i]) > 0) {
			c = Character.toUpperCase(c);
		}
		fp.site = fp.site + c;
	}
	if(next==null)
		return fp;

	wm=0;
	FoundPattern fpmax=null;
	FoundPattern fpp;
	// Tries each gap j from min_dist to max_dist, starting the next box at pos+length+j. It keeps
	// the highest positive score and records its gap in dist.
	for(int i=pos+w.length+min_dist,j=min_dist;
			i<sq.length && j<=max_dist; i++,j++) {
		fpp=next.weight(sq,i,ww+w0,cutoff,dir);
		if(fpp==null)
			continue;
		x=fpp.score;
		if(wm<x) {
			dist = j;
			wm=x;
			fpmax=fpp;
		}
	}
	// A tandem hit may stand alone; a non-tandem hit needs the whole chain to match.
	if(fpmax==null) {
		if(parent.isTandem())
			return fp;
		else
			return null;
	}
	// The total covers both boxes, and the reported length includes the gap.
	fp.score+=wm;
	fp.site=fp.site + " ("+dist+") " + fpmax.site;
	fp.addLength(dist+fpmax.getLength());
	return fp;
}
//==========================================================
void setSumW(){
	sumScore=new double[w.length+1];
	sumScore[w.length]=0;
	for(int i=w.length-1;i>=0;i--) {
		sumScore[i]=sumScore[i+1]+w[i].getMaxW();
	}
}
//==========================================================
class Counts{
	int cc[];
	Counts(){
		cc=new int[100];
		Arrays.fill(cc,0);
	}
} // class Counts
//==========================================================
//читает строку counts и сохраняет
public boolean readCounts(String fname) {
	try {
		BufferedReader f=new BufferedReader(new FileReader(fname));
		String s=f.readLine().trim();
		StringTokenizer st=new StringTokenizer(s);
		name = st.nextToken();
		if(st.hasMoreTokens())
			name = st.nextToken();
		Vector vs=new Vector();
		while((s=f.readLine())!=null)
			vs.add(s);
		String[] ss = new String[vs.size()];
		vs.toArray(ss);
		return readCounts(ss);
	}
	catch(Exception ex) {
		return false;
	}
}
/**
 * Each line's first letter picks the row through getNuclNum; other letters skip the line. Spaces,
 * tabs and brackets split tokens, and non-integers are skipped, so "A [ 3 0 ]" gives A counts 3,
 * 0. The column count is the longest row, and nSeq is the largest column total.
 */
public boolean readCounts(String[] ss) {
		Counts[] ccc=new Counts[4];
		for(int i=0;i<ccc.length;i++)
			ccc[i]=new Counts();
		String s;

		int iMax=0;
		for(int i=0;i<ss.length;i++) {
			s=ss[i];
			s=s.trim();
			StringTokenizer st=new StringTokenizer(s," \t[]");
			s=st.nextToken().trim();
			int k=Sequence.getNuclNum(s.charAt(0));
			if(k<0 || k>3)
				continue;
			Counts c=ccc[k];
			int n=0;
			while(st.hasMoreTokens()) {
				s=st.nextToken().trim();
				try {
					int value=Integer.parseInt(s);
					c.cc[n++]=value;
				} catch(Exception ex) {
					continue;
				}
			}
			if(n>iMax)
				iMax = n;
		}

		count = new Vector();

		nSeq=0;
		for(int i=0;i<iMax;i++){
			double[] cc=new double[4];
			int nn=0;
			for(int j=0;j<4;j++){
				// Rows absent from the input contribute zeros.
				nn+=(cc[j]=ccc[j].cc[i]);
			}
			count.add(cc);
			if(nn>nSeq)
				nSeq=nn;
		}
		LogNorm();
		return true;
	}

public boolean readMatrix(String fname){
	try {
		BufferedReader fr=new BufferedReader(new FileReader(fname));
		StringSet f = new StringSet(fr);
		fr.close();
		return readMatrix(f);
	} catch (Exception ex) {
		return false;
	}
}
//-------------------------------------------------------------------
public boolean readMatrix(StringSet f) {
	boolean ret=true;
	if(parent!=null)
		parent.type=Pattern.MULTYBOX;
	Vector v = new Vector();
	String ss=null;
	DataString ds=new DataString();
	try{
		while((ss=f.readLine())!=null) {
			ss = ss.trim();
			if(ss.charAt(0) == '=')
				break;
			if(ss.charAt(0)=='*')
				break;
			if(!ss.startsWith("Tandem:")) {
				WeightString ws=new WeightString(ss);
				v.add(ws);
				continue;
			}
			parent.type=Pattern.TANDEM;
			ds.SetInput(ss);
			// writeMatrix stores min_dist+length, so subtracting the column count restores the
			// gap. For example, step 12..15 with 10 columns gives 2..5.
			min_dist=ds.ReadInt()-v.size();
			max_dist=ds.ReadInt()-v.size();
			boxCutOff=ds.ReadFloat("score");
			break;
		}
		w= new WeightString[v.size()];
		v.toArray(w);
			
		ds.SetInput(ss);
		try{
			minW = ds.ReadFloat("MinScore");
			maxW = ds.ReadFloat("MaxScore");
		} catch(Exception ex) {
		}
		// For a non-tandem parent, the MinScore value becomes the box threshold.
		if(parent!=null && !parent.isTandem())
			boxCutOff=minW;
		// A single box may end right after the MinScore line.
		if((ss=f.readLine())==null) ss="";
		ss=ss.trim();

		if(ss.startsWith("------")) {
			if((ss=f.readLine())==null) return false;
			ss=ss.trim();
			ds.SetInput(ss);
			min_dist=ds.ReadInt();
			max_dist=ds.ReadInt();
			// Skips the zero-list line and the separator that writeMatrix puts after "Dist".
			if((ss=f.readLine())==null) return false;
			ss=ss.trim();
			if((ss=f.readLine())==null) return false;
			ss=ss.trim();
			next=new BoxMatrix(parent);
			next.readMatrix(f);
		}
	} catch(Exception e) { ret = false; e.printStackTrace();}

	// Re-centres and rescales the weights just read; next has already been read and normalised by
	// this point.
	Norm();
	return ret;
}
//-------------------------------------------------------------------
public void writeMatrix(BufferedWriter f) throws Exception{
	try {
		for(int i=0;i<w.length;i++) {
			w[i].write(f);
		}
		DataString ds=new DataString();
		if(parent!=null && parent.isTandem()) {
			f.write("Tandem: "+
				ds.Out("step=%i",min_dist+w.length) +
				ds.Out("..%i",max_dist+w.length) +
				ds.Out(" score=%1.2f",boxCutOff)+"\n");
		}
		else
			f.write(ds.Out("=MinScore=%0.2",minW)+
				ds.Out("  MaxScore=%0.2",maxW)+"\n");
		if(next==null) return;
		f.write("-------------------------\n");
		f.write("Dist "+min_dist+".."+max_dist+"\n");
		for(int i=min_dist;i<max_dist;i++) {
			f.write(" 0,");
		}
		f.write(" 0\n");
		f.write("-------------------------\n");
		next.writeMatrix(f);
	} catch(Exception e) {
		throw e;
	}
}

//---------------------------------------------------------------
static String GetSeq(String ss) {
	DataString ds=new DataString(ss);
	try{
		String s;
		while(true) {
			s=ds.ReadWord();
			if(!isSeq(s)) continue;
			return s;
		}
	} catch(Exception e) {}
	return null;
}
//---------------------------------------------------------------
static boolean isSeq(String s) {
	String tab="acgtACGTrywskmRYWSKMbdhvBDHVnN";
	for(int i=0;i<s.length();i++) {
		char c=s.charAt(i);
		if(tab.indexOf(c)<0)
			return false;
	}
	return true;
}

/**
 * Records the score range over the given sequences, each scored from its first base.
 */
public void setMinMax(String[] ss) {
	startMinMaxWeight();
	for(int i=0;i<ss.length;i++)
		getMinMaxWeight(ss[i].getBytes());
}
public static BoxMatrix createMtx(String[] ss) {
	BoxMatrix mtx = new BoxMatrix();
	createMtx(ss, mtx);
	return mtx;
}
public static void createMtxByCounts(BoxMatrix mtx){
}
/**
 * Clears the counts, adds each sequence aligned at position 0, builds weights, then records the
 * min/max scores of the training sequences.
 */
public static void createMtx(String[] ss, BoxMatrix mtx) {
	mtx.count = null;
	for(int i=0;i<ss.length;i++)
	     mtx.AddSeq(ss[i]);
	mtx.LogNorm(0);
	mtx.setMinMax(ss);
}
//---------------------------------------------------------------
public String getConsensus() {
	String s="";
	for(int i=0; i<w.length; i++) {
		s=s+w[i].getConsensus();
	}
	return s;
}
//---------------------------------------------------------------
/**
 * Создает строку, в которой нуклеотиды, стоящие на позиции с большой информацией обозначаются заглавной буквой.
 */
public String getConsensus(double xInf) {
	String s="";
	for(int i=0; i<w.length; i++) {
		char c=w[i].getConsensus();
		if(getInf(i)>=xInf)
			c=Character.toUpperCase(c);
		s=s+c;
	}
	return s;
}
//---------------------------------------------------------------
boolean create(Vector wstr,int idx) {
	if(wstr==null)
		return false;
	String[] as;
	int d;

	int n=0;
	min_dist=100000;
	max_dist=0;
	for(int i=0;i<wstr.size();i++) {
		as=(String[])wstr.get(i);
		if(idx>=as.length)
			continue;
		if(!isSeq(as[idx])) {
			return create(wstr,idx+1);
		}
		AddSeq(as[idx]);
		n++;
		if((idx+1)<as.length && as[idx+1]!=null ){
			DataString ds=new DataString(as[idx+1]);
			try{
				d=ds.ReadInt();
				if(d<min_dist)
					min_dist=d;
				if(d>max_dist)
					max_dist=d;
			}catch(Exception e){}
		}
	}
	if(n==0)
		return false;
	LogNorm();
	boxCutOff=2.5;
	next=new BoxMatrix(parent);
	if(!next.create(wstr,idx+2))
		next=null;
	return true;
}
/**
 * Upper-case codes spread 24 over their allowed bases and lower-case codes spread 12; other
 * characters leave a zero column. For example, 'R' gives A=G=12, which Norm centres to +6/-6
 * before scaling.
 */
public void createConsensus(String s) {
	if((s==null)||(s.length()==0)) return;
	w=new WeightString[s.length()];
	for(int i=0; i<w.length; i++) {
		w[i]=new WeightString();
		char c=s.charAt(i);
		switch(c) {
		case 'A': w[i].w[0]=24; break;
		case 'B': w[i].w[1]=8;w[i].w[2]=8;w[i].w[3]=8; break;
		case 'C': w[i].w[1]=24; break;
		case 'D': w[i].w[0]=8;w[i].w[2]=8;w[i].w[3]=8; break;
		case 'G': w[i].w[2]=24; break;
		case 'H': w[i].w[0]=8;w[i].w[1]=8;w[i].w[3]=8; break;
		case 'K': w[i].w[2]=12;w[i].w[3]=12; break;
		case 'M': w[i].w[0]=12;w[i].w[1]=12; break;
		case 'R': w[i].w[0]=12;w[i].w[2]=12; break;
		case 'S': w[i].w[1]=12;w[i].w[2]=12; break;
		case 'T': w[i].w[3]=24; break;
		case 'V': w[i].w[0]=8;w[i].w[1]=8;w[i].w[2]=8; break;
		case 'W': w[i].w[0]=12;w[i].w[3]=12; break;
		case 'Y': w[i].w[1]=12;w[i].w[3]=12; break;
		case 'a': w[i].w[0]=12; break;
		case 'b': w[i].w[1]=4;w[i].w[2]=4;w[i].w[3]=4; break;
		case 'c': w[i].w[1]=12; break;
		case 'd': w[i].w[0]=4;w[i].w[2]=4;w[i].w[3]=4; break;
		case 'g': w[i].w[2]=12; break;
		case 'h': w[i].w[0]=4;w[i].w[1]=4;w[i].w[3]=4; break;
		case 'k': w[i].w[2]=6;w[i].w[3]=6; break;
		case 'm': w[i].w[0]=6;w[i].w[1]=6; break;
		case 'r': w[i].w[0]=6;w[i].w[2]=6; break;
		case 's': w[i].w[1]=6;w[i].w[2]=6; break;
		case 't': w[i].w[3]=12; break;
		case 'v': w[i].w[0]=4;w[i].w[1]=4;w[i].w[2]=4; break;
		case 'w': w[i].w[0]=6;w[i].w[3]=6; break;
		case 'y': w[i].w[1]=6;w[i].w[3]=6; break;
		}
	}
	Norm();
	boxCutOff=2.5;
}
/**
 * Same layout as create, but with a single consensus string per box instead of aligned sequences.
 */
boolean createConsensus(String[] as,int idx) {
	if((as==null)||(idx>=as.length)) return false;
	int d;
	int n=0;
	min_dist=100000;
	max_dist=0;
	if(!isSeq(as[idx])) {
		return createConsensus(as,idx+1);
	}
	createConsensus(as[idx]);
	n++;
	if((idx+1)<as.length && as[idx+1]!=null) {
		DataString ds=new DataString(as[idx+1]);
		try{
			d=ds.ReadInt();
			if(d<min_dist)
				min_dist=d;
			if(d>max_dist)
				max_dist=d;
		}catch(Exception e){}
	}
	if(n==0)
		return false;
	Norm();
	next=new BoxMatrix(parent);
	if(!next.createConsensus(as,idx+2))
		next=null;
	return true;
}
//---------------------------------------------------------------
public void AddSeq(String s) {
	AddSeq(s.getBytes());
}
public void removeSeq(byte[] b) {
	removeSeq(b, 0, b.length);
}
/**
 * Undoes AddSeq over a window. It is ignored when fewer than two sequences are held or the counts
 * are shorter than l. The weights change only after LogNorm.
 */
public void removeSeq(byte[] s, int pos, int l) {
	if(nSeq < 2)
		return;
	if(count == null)
		return;
	if(count.size() < l)
		return;
	int i;
	int k;
	int j;
	for(i=pos,k=0;k<l && i<s.length; i++,k++) {
		if(i<0)
			continue;
		double[] cc = count.get(k);
		j=Sequence.getNuclNum(s[i]);
		if(j<0 || j>=4) {
			continue;
		}
		cc[j]--;
	}
	nSeq--;
}
public void AddSeq(byte[] s) {
	AddSeq(s,0, s.length);
}
/**
 * Uses the current column count as the window length, so count must already exist.
 */
public void AddSeq(byte[] s, int pos) {
	AddSeq(s,pos, count.size());
}
/**
 *
 * @param s последовательность. если pos<0, то l меняет смысл: создает pos нулей
 * в начале!
 */
public void AddSeq(byte[] s, int pos, int l) {
	int i;
	int k;
	int j;
	for(i=pos,k=0;k<l && i<s.length; i++,k++) {
		if(i<0)
			continue;
		double[] cc=null;
		if(count==null)
			count=new Vector();
		while(k>=count.size())
			count.add(new double[4]);
		cc = count.get(k);
		j=Sequence.getNuclNum(s[i]);
		if(j<0 || j>=4) {
			continue;
		}
		cc[j]++;
	}
	nSeq++;
}


public void setProb(double prob) {
	this.prob = prob;
}
public double getProb() {
	return prob;
}
public void Norm() {
	Norm(0);
}
/**
 * Subtracts each column's mean, then divides every weight by d = sqrt of the summed per-column
 * variances. For example, a single column 12,0,12,0 has d=6 and becomes ±1. With type 1, d is
 * divided by the length. A zero d is replaced by a tiny value, and sumScore is rebuilt at the end.
 */
public void Norm(int type) {
	double d=0;
	for(int i=0;i<w.length;i++) {
		double m=0;
		int j;
		for(j=0;j<4;j++)
			m+=(w[i].w[j])*0.25;
		for(j=0;j<4;j++) {
			w[i].w[j]-=m;
			d+=w[i].w[j]*w[i].w[j]*0.25;
			}
	}
	d=Math.sqrt(d);
	if (d == 0)
		d=0.00000001;
	if(type==1)
		d/=w.length;
	for(int i=0;i<w.length;i++) {
		for(int j=0;j<4;j++) {
			w[i].w[j]=w[i].w[j]/d;
		}
	}
	setSumW();
}
//--------------------------------------------------------------------------
public double setProb(int nnSeq, double minW, int l) {

	double pp = 1-Math.exp(-Normal.probGrater(minW)*l);
	prob = Bernoulli.PGrEq(nnSeq,nSeq,pp);
	return prob;
}
public void setProb(int nnSeq, int l) {
	double pp = 1-Math.exp(-Normal.probGrater(minW)*l);
	prob = Bernoulli.PGrEq(nnSeq,nSeq,pp);
}
//--------------------------------------------------------------------------
public void LogNorm() {
	LogNorm(0);
}
/**
 * Pseudocount psiC=psiC0*sqrt(nSeq), split equally over four bases. For example, psiC0 0.6 and
 * nSeq 100 give psiC 6 and psiN 1.5, so 100 A's give frequency 101.5/106≈0.958. posInf sums
 * d*log2(d/0.25), at most 2 bits. Without counts, inf becomes 0 and the weights are kept.
 */
public void LogNorm(int type) {
	inf=0.0;
	if(count==null)
		return;
	w = new WeightString[count.size()];
	posInf=new double[count.size()];
	double psiC=psiC0*Math.sqrt(nSeq);
	double psiN=psiC/4;
	double log2 = Math.log(2);
	for(int i=0;i<w.length;i++) {
		double[] cc = count.get(i);
		w[i] = new WeightString();
		posInf[i]=0;
		for(int j=0;j<4;j++) {
			double d=(psiN+cc[j])/((double)nSeq+psiC);
			posInf[i]+= d*Math.log(d/0.25)/log2;
		}
		inf+=posInf[i];
		for(int j=0;j<4;j++) {
			double d=(psiN+cc[j])/((double)nSeq+psiC);
			w[i].w[j] = model.getScore(d, i);
		}
	}
	Norm(type);
}
//--------------------------------------------------------------------------
//--------------------------- Set & Get-----------------------------------
//--------------------------------------------------------------------------
public void setParent(MultiBoxPattern parent) {
	this.parent = parent;
}
public void setNext(BoxMatrix newNext) {
	next=newNext;
}
//--------------------------------------------------------------------------
public void setWeightString(WeightString[] _w) {
	w=_w;
}
//--------------------------------------------------------------------------
public WeightString[] getWeightString() {
	return w;
}

/**
 * Copies the matrix and makes 5×length random column swaps, then rebuilds the pruning bounds.
 */
public BoxMatrix shiffle(){
	BoxMatrix bm = new BoxMatrix(this);
	for(int i = 0; i<5*bm.getLength(); i++){
		int idx1 = (int)(Math.random()*bm.getLength());
		int idx2 = (int)(Math.random()*bm.getLength());
		WeightString tmp = bm.w[idx1];
		bm.w[idx1] = bm.w[idx2];
		bm.w[idx2] = tmp;
	}
	bm.setSumW();
	return bm;
}

//--------------------------------------------------------------------------
/**
 * Дает печатную строку
 */
public String toString() {
	String s=name+"\n";
	for(int i=0;i<w.length;i++) {
		if(count!=null) {
			double cc[] = count.get(i);
			String ss="cc ";
			for(int j=0;j<cc.length;j++)
				ss+=Fmt.Out("%3i",cc[j]);
			s+=ss+"\n";
		} else {
			System.out.println("Counts=null");
		}
		s=s+w[i].toString()+"\n";
	}
	return s;
}
public void resetObserv() {
	ee=0;
	sigma=0;
	nn=0;
}
public double getE() {
	if(nn==0)
		return 0;
	return ee/nn;
}
/**
 * Sample standard deviation from the running sums. For example, scores 1 and 3 give
 * sqrt((10-16/2)/1)=sqrt 2. Fewer than two observations return 1.
 */
public double getSigma() {
	if(nn<2)
		return 1;
	return Math.sqrt((sigma-ee*ee/nn)/(nn-1));
}
public double getObservCount() {
	return nn;
}
public static MtxModel getDefaultModel() {
	return defaultModel;
}
public static MtxModel getfLogFModel() {
	return fLogFModel;
}
/**
 * Builds a new model bound to this matrix on every call.
 */
public MtxModel getInfMofel() {
	return new InfLogModel(this);
}
} // class BoxMatrix
