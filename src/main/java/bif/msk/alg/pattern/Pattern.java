/*
 * Abstract base for a sequence pattern: it keeps descriptive metadata (name, description, score
 * bounds, step limits, genome and factor fields, author) and leaves parsing, writing, creation and
 * reverse-complementing to subclasses. The static readPattern factories always build a
 * MultiBoxPattern, hand it the input through its read method and return null on failure. The
 * Sequence-based search methods pass the raw bytes to the byte-array getPatterns and then stamp
 * the sequence name onto the hits.
 */
package bif.msk.alg.pattern;

import bif.msk.ent.seq.Sequence;
import bif.msk.util.Fmt;
import bif.msk.util.StringSet;
import bif.msk.util.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public abstract class Pattern {
  /**
   * Marker for a database reference line; getPatternId reads the decimal digits right after it.
   */
  final static public String patterDbPrefix = "@PatID=";
  String name          = "Unknown";
  String description   = "Unknown";
  int    type = 0;
  public static int SINGLEBOX  = 1;
  public static int MULTYBOX   = 2;
  public static int TANDEM     = 3;
  public static int REPEAT     = 4;
  public static int RNA        = 10;

  /**
   * Default score bounds, replaced through the setters and printed by writeDescr with two
   * decimals.
   */
  double minScore      = 3.25;
  double maxScore      = 6.25;

  private String version = "";
  private  int    userId     = -1;
  private  int accessLevel = 0;
  private int minStep = 0;
  private int maxStep = 0;
  /**
   * Stays -1 until a subclass calls the protected setGuid; there is no public setter.
   */
  private long guid = -1;

  private Date creationDate = new Date();

  private String genomesName = "";
  private String factorsWitId = "";
  private String factorsCommonName = "";
  private String factorType = "";
  private String factorFunction = "";
  private String author;

  boolean dir = true;

  public String getName() {
    return name;
  }
  public String getDescription() {
    return description;
  }
  /**
   * Builds five labelled lines, each ending in a newline; an empty field still produces its label.
   */
  public String getDescript(){
  	String text = "";
  	text += "Genome: " + getGenomesName() ;text += "\n";
  	text += "Factor common name: " +  getFactorsCommonName(); text +=  "\n";
  	text += "Factor ergo id: " + getFactorsWitId(); text +=  "\n";
  	text += "Factor function: " + getFactorFunction(); text +=  "\n";
  	text += "Factor type:  " + getFactorType(); text += "\n";
  	return text;
  }
  public int getType()        {
    return type;
  }
  public void setType(int newType){
  	type = newType;
  }

  
// заглушка
  public FoundPattern[] getPatterns(byte[] sq, double cutoff){
  	return getPatterns(sq, cutoff);
  }
  
  /**
   * Every hit gets the sequence name as GeneName, so the array returned by the byte overload is
   * changed in place.
   */
  public FoundPattern[] getPatterns(Sequence sq, double cutoff){
   FoundPattern[] fp = getPatterns(sq.getSeq(), cutoff);
   for (int i=0; i<fp.length; i++) fp[i].GeneName=sq.getName();
   return fp;
  }
  /**
   * Keeps the first hit and replaces it only on a strictly higher score, so ties go to the
   * earliest: scores 4.1, 5.0, 5.0 return the second hit. An empty result array throws
   * ArrayIndexOutOfBoundsException at fp[0].
   */
  public FoundPattern getMaxScorePattern(Sequence sq, double cutoff) {
    FoundPattern[] fp = getPatterns(sq.getSeq(), cutoff);
    FoundPattern res = fp[0];
    for(int i=1; i<fp.length; i++){
      if(fp[i].score > res.score) res = fp[i];
    }
    res.GeneName = sq.getName();
    return res;
  }

  /**
   * Failures to open and to read are both reported through Trace and turned into null; the finally
   * block closes the reader either way.
   */
  public static Pattern readPattern(String fname){
   BufferedReader f = null;
   try{
     f = new BufferedReader(new FileReader(fname));
   }catch(Exception e){
     Trace.println("Error open pattern " + fname);
     return null;
   }
   try{
     return readPattern(f);
   }catch(Exception e){
     Trace.println("Error read pattern " + fname);
     return null;
   }finally{
     try{ f.close(); }catch(Exception e){}
   }
  }

  /**
   * Always a MultiBoxPattern, whatever the input holds; a false return from read yields null.
   */
  public static Pattern readPattern(BufferedReader f){
    Pattern pat = new MultiBoxPattern();
    if(pat.read(f)) return pat; else return null;
  }

  public static Pattern readPattern(StringSet ss) {
  	Pattern pat = null;
    String s = null;
    if((s = ss.readLine()) == null ) return null;

    if(s.indexOf(patterDbPrefix) >= 0){
      try{
        getPatternId(s);
        return pat;
      }catch(Exception e){
        return null;
      }
    }else{
      // The first line was consumed by the prefix check, so the set is rewound before the pattern
      // reads it.
      ss.rewind();
      pat = new MultiBoxPattern();
      if(pat.read(ss)) return pat; else return null;
    }
  }

  public abstract boolean  read(BufferedReader f);
  public abstract boolean  read(StringSet ss);

  public abstract boolean create(StringSet ss);
  public abstract Pattern compl();

  public abstract void write(BufferedWriter f) throws Exception;

  public void setDescription(String newDescription) {
    description = newDescription;
  }
  public void setName(String newName) {
    name = newName;
  }
  public void setMinScore(double newMinScore) {
    minScore = newMinScore;
  }
  public double getMinScore() {
    return minScore;
  }
  public void setMaxScore(double newMaxScore) {
    maxScore = newMaxScore;
  }
  public double getMaxScore() {
    return maxScore;
  }
  public void setVersion(String newVersion) {
    version = newVersion;
  }
  public String getVersion() {
    return version;
  }
  public long getGuid() {
    return guid;
  }
  public void setUserId(int newUserId) {
    userId = newUserId;
  }
  public int getUserId() {
    return userId;
  }

  public void setAccessLevel(int newAccessLevel) {
    accessLevel = newAccessLevel;
  }
  public int getAccessLevel() {
    return accessLevel;
  }

  public void setMinStep(int newMinStep) {
		minStep = newMinStep;
	}
	public int getMinStep() {
		return minStep;
	}
	public void setMaxStep(int newMaxStep) {
		maxStep = newMaxStep;
	}
	public int getMaxStep() {
		return maxStep;
	}

  public void setCreationDate(Date newCreationDate) {
    creationDate = newCreationDate;
  }
  public Date getCreationDate() {
    return creationDate;
  }
  protected void setGuid(long newGuid) {
    guid = newGuid;
  }


  private static int getPatternId(String s){
    int index = s.indexOf(patterDbPrefix);
    if(index == - 1) return -1;
    StringBuffer strNum = new StringBuffer("");
    int i = index + patterDbPrefix.length();
    int n = s.length();
    while( i<n && Character.isDigit(s.charAt(i))) {
      strNum.append(s.charAt(i++));
    }
    if(strNum.length() == 0) return -1;
    return Integer.parseInt(strNum.toString());

  }
  public void setGenomesName(String newGenomesName){
    genomesName = newGenomesName;
  }

  public String getGenomesName() {
    return genomesName;
  }

  public void setFactorsWitId(String newFactorsWitId){
    factorsWitId = newFactorsWitId;
  }

  public String getFactorsWitId(){
    return factorsWitId;
  }

  public void setFactorsCommonName(String newFactorsCommonName){
    factorsCommonName = newFactorsCommonName;
  }

  public String getFactorsCommonName(){
    return factorsCommonName;
  }

  public void setFactorType(String newFactorType){
    factorType = newFactorType;
  }
  
  public String getFactorType() {
    return factorType;
  }

  public void setFactorFunction(String newFactorFunction){
    factorFunction = newFactorFunction;
  }

  public String getFactorFunction() {
    return factorFunction;
  }

  public void setAuthor(String newAuthor){
    author = newAuthor;
  }

  public String getAuthor(){
    return author;
  }

  @Override
  public String toString() {
  	// An empty name prints as Unknown; the name field itself also starts as Unknown.
  	if(getName().equals(""))
  		return "Unknown";
  		else
    return getName();	
  }

  /**
   * Writes a separator row, the score bounds, the genome name and factor name in double quotes
   * with the factor id in parentheses, then the author; a null author is written as the text null
   * through string concatenation.
   */
  public void writeDescr(BufferedWriter f) throws IOException{
    f.write("**********************************************************\n");
    f.write(Fmt.Out("MinScore=%0.2", minScore) + Fmt.Out("  MaxScore=%0.2", maxScore) + "\n");
    f.write("#Genomes: " + '"' + genomesName + '"' + "\n");
    f.write("#Factor: " + '"' + factorsCommonName + '"'+ " (" + factorsWitId + ")" + "\n");
    f.write("#Author: " + author + "\n");
  }
  
}
