/*
 * Searches sequences for a signal made of BoxMatrix boxes chained through next, each box carrying
 * gap bounds. read loads a weight matrix from text; if no weight row is found, it rewinds and
 * builds the boxes from site strings through create. Both routes set firstBox, which the other
 * methods rely on. getPatterns scores every start position from the first box. compl builds the
 * reverse-complement pattern.
 */
package bif.msk.alg.pattern;

import bif.msk.util.DataString;
import bif.msk.util.StringSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.Vector;

/*
представляет базовый класс решения задачи поиска 
регуляторного сигнала по весовой матрице.
Фактически представляет алгоритм поиска
*/
public class MultiBoxPattern extends Pattern {
    BoxMatrix firstBox=null;
    Vector wstr = null;
    
    public BoxMatrix getFirstBox() { return firstBox; }
	
    public FoundPattern weight(byte[] sq, int pos, double cutoff ) {
        return firstBox.weight( sq, pos, 0, cutoff, dir);
    }
    
    public FoundPattern[] getPatterns(byte[] sq, double cutoff) {
       	Vector v = new Vector();
	for( int i=0; i<sq.length; i++) {
		FoundPattern fp = weight( sq, i, cutoff);
		// A hit is kept only if it is non-null and its score reaches the cutoff.
		if( fp!=null && fp.score>=cutoff) {
            v.add( fp); }}
        FoundPattern[] ff = new FoundPattern[v.size()];
        v.toArray(ff);
        return ff;
    }
	/**
	 * A line counts as a weight row if it has at least 7 characters and four leading floats parse,
	 * as in "0.1 0.2 0.3 0.4".
	 */
	static boolean isWeightString(String ss) {
		if(ss==null) return false;
		if(ss.length()<7) return false;
		
		DataString ds = new DataString(ss);
		try
		{
	        	for(int i=0; i<4; i++)
		        ds.ReadFloat();
		}catch(Exception e)
		{
			return false;
		}
		return true;
	}
	public boolean read(BufferedReader f) {
		return read( new StringSet(f));
	}
	public boolean isTandem()	{  return false; }
	void setMinMax()	{
		minScore = 0; maxScore = 0;
		if( this.isTandem()) {
			minScore = 2 * firstBox.getMinW();
			minScore = 3 * firstBox.getMaxW();
			return; }
		// For non-tandem patterns, the score range is the sum of each box's minimum and maximum
		// weight along the chain.
		for( BoxMatrix bm = firstBox; bm!=null; bm = bm.getNext()) {
			minScore += bm.getMinW();
			maxScore += bm.getMaxW();
		} }
	/**
	 * The first line is the name unless it already looks like a weight row, in which case Back
	 * pushes it back. Lines starting with '#' set the description, and the first weight row hands
	 * the rest of the input to readMatrix.
	 */
	public boolean read(StringSet f) {
		String ss = null;
		if( (ss=f.readLine())==null) return false;
		ss = ss.trim();
		if( isWeightString(ss)) {
			name = "Untitled pattern"; 
			f.Back(); }
		else name = ss;
		ss = f.readLine();
		while( true) {
			if( isWeightString(ss)) {
				f.Back(); 
				firstBox = new BoxMatrix( this);
				firstBox.readMatrix(f);
				if( type!=TANDEM && firstBox.getNext()==null) setType(SINGLEBOX);
				setMinMax();
				return true; }
			if( !(ss==null || ss.length()<=0) && ss.charAt(0)=='#')	{
				description = ss.substring(1); 
				description = description.trim(); }
			ss = f.readLine();
			if( ss==null) break; }
		f.rewind();
		return create(f); }
	public void write(BufferedWriter f) throws Exception	{
		try	{
		    f.write(name+'\n');
			f.write("#"+description+'\n');
			f.write("   a     c    g    t\n");
			firstBox.writeMatrix(f);
			writeDescr(f);
			f.flush(); }
            catch(Exception e) { throw e; }}
	boolean create(Vector wstr)	{
		firstBox = new BoxMatrix(this);
		return firstBox.create( wstr,0); }
	// Splits a line into terms of letters, digits and '_'; each separator run closes the current term
	static String[] ParseString(String s) {
		Vector v = new Vector();
		s = s.trim();
		String term = "";
		for( int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if( !Character.isLetterOrDigit(c) && c!='_') {
				// Example: ",ab" yields "" then "ab", because the empty term is added at the first
				// separator, while a trailing separator adds nothing.
				v.add(term);
				term = new String("");
				for( ; i<s.length(); i++) {
					c = s.charAt(i);
					if( Character.isLetterOrDigit(c) || c=='_') {
						i--;
						break; }
				} }
			else term = term + c; }
		if( term.length()>0) v.add(term);
		String[] str = new String[v.size()];
		v.toArray(str);
		return str; }
	public static MultiBoxPattern createFromStringset(StringSet f) {
		MultiBoxPattern mb = new MultiBoxPattern();
		if( mb.create(f)) return mb;
		return null; }
	/**
	 * Keeps only lines that GetSeq accepts, split into terms. Two or more lines build a matrix,
	 * and exactly one becomes a consensus. With none, the result depends on firstBox already being
	 * set.
	 */
	public boolean create(StringSet f) {
		wstr = new Vector();
		String s, ss;
		while( (s=f.readLine())!= null) {
			if( (ss = BoxMatrix.GetSeq(s))!=null) {
				String[] ps = ParseString(s);
				if( ps==null || ps.length<=0) continue;
				wstr.add(ps);  }}
		boolean bb = true;
		if( wstr.size()>1)	bb = create(wstr);
		else if( wstr.size()>0) bb = createConsensus((String[]) wstr.get(0));
		if( firstBox==null) return false;
        if( firstBox.getNext()==null) setType(SINGLEBOX); 
        else setType(MULTYBOX);
		return bb; }
	boolean createConsensus(String[] s)	{
		firstBox = new BoxMatrix(this);
		return firstBox.createConsensus(s,0); }
	public void setFirstBox(BoxMatrix newFirstBox) {
	  firstBox = newFirstBox;
	  firstBox.setParent( this); }
	/**
	 * Buckets scores in 0.1 steps above 3, so 3.25 gives 2. Scores just under 3 also give 0, and
	 * lower ones go negative.
	 */
	int getColorIdx( double score) {
		return (int) (( score-3)/0.1f); }
    /**
     * Inverts dir and reverses box order: A→B→C becomes C'→B'→A', where each box is complemented.
     */
    public Pattern compl() {
		MultiBoxPattern pat = new MultiBoxPattern();
		pat.name = name+"_Complement";
		pat.description = description;
		pat.dir = !dir;
		Vector v = new Vector();
		for( BoxMatrix bm=firstBox; bm!=null; bm=bm.getNext())
			v.add(bm.compl());
		pat.firstBox = (BoxMatrix) v.get(v.size()-1);
		for( int i=v.size()-1; i>0; i--)
			((BoxMatrix) v.get(i)).next = (BoxMatrix) v.get(i-1);
		// Moves each gap bound back onto the preceding box of the reversed chain. The last box
		// keeps its own bounds. Each box gets the complement pattern as parent.
		for( BoxMatrix bm1=pat.firstBox; bm1!=null; ) {
			bm1.setParent(pat);
			BoxMatrix bm2 = bm1.next;
			if( bm2!=null) {
				bm1.min_dist = bm2.min_dist;
				bm1.max_dist = bm2.max_dist; }
			bm1=bm2; }
		return pat; }
}
