/*
 * Holds one site hit: its score, start position, length, strand direction, gene name, site text
 * and flanks. Scoring code fills score, absolute position and length through the constructors.
 * read parses a text line of gene name, score and site, and out writes those same three fields
 * back in fixed-width columns. toXML emits a one-line tag with gene name, relative position, score
 * and site.
 */
package bif.msk.alg.pattern;

import bif.msk.util.DataString;

/**
* Class to hold information (score, position etc) about regulatory site
*/
public class FoundPattern 
{
	String site;
	String leftFlank="";
	String rightFlank="";
	byte[] signature=null;
	int siteLength;
	boolean direction=true;
	String GeneName;	
	
	/**
	 * Both positions default to -1, and the constructors set only abspos, so relpos stays -1
	 * unless other code in the package assigns it.
	 */
	int abspos = -1;
	int relpos = -1;
	
	double score=0.0;

	public void setSite(String newsite, String newleftFlank, String newrightFlank)
	{
		site = newsite;
		leftFlank=newleftFlank;
		rightFlank=newrightFlank;
	}
	
	public boolean getDirection()
	{
		return direction;
	}
	
	public FoundPattern()
	{
		;
	}
	
	public FoundPattern(double w, int pos ,int l)
	{
		score = w;
		abspos = pos;
		siteLength=l;
	}
	public FoundPattern(double w, int pos ,int l, boolean dir)
	{
		score = w;
		abspos = pos;
		siteLength=l;
		direction=dir;
	}
	
	public String getLeftFlank() {return leftFlank;}
	public String getRightFlank() {return rightFlank;}

	public int getLength() {return siteLength;}
	public void addLength(int l) {siteLength += l;}
	
	public String getSite() {return site;}
	public byte[] getSignature() {return signature;}
	public int getAbsPos() {return abspos;}
	public int getPos() { return relpos;}
	
	public double getScore() {return score;}
	
	  public String getGeneName()
	   {
	 	return GeneName;
	   }
	
	   public void setGeneName(String s)
	   {
		  GeneName = s;
	   }
		
	static FoundPattern readFPat(String ss)
	{
		FoundPattern fp = new FoundPattern();
		fp.read(ss);
		return fp;
	}
	
	/**
	 * Strips an optional leading '>' and then reads a word, a float and a word. A parse failure is
	 * swallowed and leaves any fields already read in place.
	 */
	public void read(String s)
	{
	    s = s.trim();
		if(s.startsWith(">"))
		{
			s=s.substring(1);
			s = s.trim();
		}
		try
		{
			DataString ds = new DataString(s);
		    	GeneName = ds.ReadWord();
		    	score = ds.ReadFloat();
		    	site = ds.ReadWord();
		}catch(Exception ex)
		{
		}
	}
	
	public String out()
	{
		String s = new String();
		DataString ds = new DataString();
		String dir = "=>";
		if(!direction) dir="<=";
		s = ds.Out("%-12s",GeneName)+ds.Out("%6.2f   ",score)+site;
		return s;
	}
	
	public void setSignature(byte[] newsig)
	{
		signature=newsig;
	}
public static String openTag = "<FoundSite>";
public static String closeTag = "</FoundSite>";
	
  public String toXML()
  {
	      DataString ds = new DataString();
	      return openTag+" Genename="+GeneName+" position=" + relpos + " score=" +ds.Out("%5.2f", score)+" site="+site+closeTag+"\n";
 }
}
