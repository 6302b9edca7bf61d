package bif.msk.ent.seq;

import bif.msk.alg.BitWord;
import bif.msk.ent.misc.InvalidSizeException;
import bif.msk.ent.misc.Range;
import bif.msk.util.DataString;
import bif.msk.util.Fmt;
import bif.msk.util.StringSet;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 *
 *  Nucleotide or protein sequence
 *
 */
public class Sequence implements Serializable
{
  protected SeqReaderListner readProfress = null;
  
  private int type;
  /**
   *  DNA sequence type
   */
  public static final int DNA = 1;
  /**
   *  Protein sequence type 
   */
  public static final int PROT = 2;
  
  protected  String  name;
  protected byte[]  seq;
  /**
   *  Sequence length
   */
  protected int len;
  String  stype = null;
  int status = 0;

  ////////////////// Read groupp status /////////////////////////////

  /**
   * Sequence was read and no end of file or group was reached
   */
  public static int OK = 0;
  public static int EndOfFile = 1;
  /**
   *  EndOfGroupp is returned when groupp of sequences is read. "//" delimiter is used here.
   */
  public static int EndOfGroupp = 2;
  

  void  init()
  {
      name = "";
      len = 0;
      seq = null;
  }

  static String  nuclTab = "acgtACGT";

  /**
   *  Number fo nucleotide: 0 - a, 1 - c, 2 - g, 3 - t (T)
   */
  public static int getNuclNum(char c)
  {
    // Upper and lower case map to the same number through i % 4. Example: 'G' at index 6 gives 2.
    // Non-nucleotides give -1.
    int   i = nuclTab.indexOf(c);
    if(i < 0 || i >= 8) i = -1;
    else i = i % 4;
    return i;
  }

  /**
   *  Return nucleotide char by number
   */
  public static char getNucByNum(int i)
  {
    // Indices 4..7 return the upper-case letters, and anything outside 0..7 gives a space.
    if(i >= 0 && i < nuclTab.length()) return nuclTab.charAt(i);
    return ' ';
  }

  /**
   *  Number fo nucleotide: 0 - a, 1 - c, 2 - g, 3 - t (T)
   */
  public static int getNuclNum(byte c)
  {
    return getNuclNum((char)c);
  }

  /**
   *  Number fo nucleotide: 0 - a, 1 - c, 2 - g, 3 - t (T)
   */
  public static int getNuclNum(int c)
  {
    return getNuclNum((char)c);
  }


  /**
   *  Empty sequence constructor
   */
  public  Sequence()
  {
        init();
  }

  /**
   *  Sequence constructor from string.<br>
   *  Type used is PROT, name - "Unknown"
   *
   *  @param  sq - string
   */
  public Sequence(String sq)
  {
    name = "Unknown";
    len = sq.length();
    seq = sq.getBytes();
    type = PROT;
  }

  /**
   *  Sequence constructor from string and name. <br>
   *  Type used is PROT
   *
   *  @param  sqname - sequence name
   *  @param  sq - string
   */
  public Sequence(String sqname, String sq)
  {
    name = sqname;
    len = sq.length();
    seq = sq.getBytes();
    type = PROT;
  }

  /**
   *  Sequence constructor from string ,name and type
   *
   *  @param  sqname - sequence name
   *  @param  sq - string
   */

  public Sequence(String sqname, String sq, int _type)
  {
    name = sqname;
    len = sq.length();
    seq = sq.getBytes();
    type = _type;
  }

  /**
   *  Sequence constructor from string and name
   *
   *  @param  sqname - sequence name
   *  @param  sq - sequence byte array
   *  @param  _type   sequence type. Possible values PROT, DNA
   */
  public Sequence(String sqname, byte[] sq, int _type)
  {
    name = sqname;
    len = sq.length;
    seq = sq;
    type = _type;
  }

  /**
   *  Sequence constructor from another sequence
   */
  public Sequence(Sequence sq)
  {
    // This is a deep copy. The byte array is copied, so changes to the copy do not affect the
    // source, and the reverse is also true.
    name = new String(sq.name);
    seq = new byte[len=sq.len];
    System.arraycopy(sq.seq,0,seq,0,len);
    type = sq.type;
  }
  
  /**<br>
   *  Name is set "Unknown"
   *  @param  b - sequence bytes array
   */
  public Sequence(final byte[] b)
  {
	  seq = b;
	  name = "Unknown";
	  len = b.length;
  }  

  /**
   *  @param  nam - sequence name
   *  @param  b - sequence bytes array
   */
  public  Sequence( final String nam, final byte[] b)
  {
	  seq = b;
	  name = nam;
	  len = b.length;
  }

  /**
   *  Set sequence name
   */
  public void setName(String  newName)
  {
    name = newName;
  }

  public boolean equals(Object o)
  {
    if(!(o instanceof Sequence)) return false;
    Sequence   sq = (Sequence)o;
    // Type is not compared. Two sequences with the same name and bytes are equal even when one is
    // DNA and the other is PROT.
    if(!sq.name.equals(name)) return false;
    return Arrays.equals(sq.seq, seq);
  }

  /**
   * Exceprion used when falidated seuence file is not exists. 
   */
  public class FileNotExists extends Exception
  {
    public String   fname;
    FileNotExists()
    {
      fname = "Unknown name";
    }

    FileNotExists(String  name)
    {
      fname = name;
    }
  }

  /**
   *  Retuen character from sequence. if index is out of sequence range return 0
   */
  public  byte   get(int  i)
  {
    if(seq == null || i < 0 || i >= seq.length) return 0;
    return seq[i];
  }

  /**
   *  get sequence name
   */
  public String  getName()
  {
    return  name;
  }
  /**
   *  get sequence bytes
   */
  public byte[] getSeq()
  {
    return  seq;
  }

  /**
   *  Get sequence length
   */
  public int length()
  {
    return (seq == null ? 0 : seq.length);
  }

  /**
   *  return string sequence name & seq bytes
   */
  public String  toString()
  {
    return name+"\t"+new String(seq);
  }

  /**
   *  Get sequence type
   */
  public int getType()
  {
    return type;
  }

  /**
   *  Set sequence type
   *  @param b DNA or PROT
   */
  public void setType(int b)
  {
    type = b;
  }

  /**
   * read sequence from file
   */
  public static Sequence  readSequence(String fname)
  {
    Sequence    sq = new Sequence();
    try
    {
      sq.read(fname);
      return sq;
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  /**
   * read sequence from reader
   */
  public static Sequence  readSequence(BufferedReader   f)
  {
    final Sequence    sq = new Sequence();
    try
    {
      if (!sq.read(f))
          return null;
      return sq;
    }
    catch(final Exception ex)
    {
    	return null;
    }
  }

  /**
   *  Read sequence from file. It is possible FASTA (name strats with >), EMBL (name starts with ID) or GeneBank format.
   *  Each time the name is added (name starts with > or ID), the next sequence is started.
   */
  public void read( final String  FileName ) throws Exception
  {
	  BufferedReader    f = null;
	  try
	  {
		  f = new BufferedReader(new FileReader(FileName));

		  try
		  {
			  read(f);
			  f.close();
		  }

		  // File not exiosts
		  catch(FileNotExists e)
		  {
			  throw new FileNotExists(FileName);
		  }

	  }
	  catch(final Throwable e)
	  {
		  throw new FileNotExists(FileName);
	  }
  }

  /**
   *  Return EndOf... status. It is  OK, EndOfFile or EndOfGroupp
   */
  public int getStatus()
  {
    return status;
  }

  /**
   *  For more details see read(String FileName)
   */
  public boolean read( final BufferedReader  f ) throws Exception
  {
	  int j;

	  if (f == null)
		  throw new FileNotExists();

	  if (readProfress != null)
		  readProfress.setState("Read sequence");

	  int SeqType = 0;
	  len = 0;
	  name = "";
	  byte[] bytes = null;
	  final Vector v = new Vector();
	  int nb = 0;
	  final int xb = 10000;
	  int nLetters = 0;
	  stype = "";
	  status = OK;

	  try
	  {
		  try
		  {
			  // Each pass reads one line. mark(1024) lets a header that belongs to the next record
			  // be pushed back by reset(), so a reader positioned on that header can read the next
			  // record. A pushed-back line longer than the mark limit may not reset.
			  l1: while (true)
			  {
				  f.mark(1024);
				  String ss = f.readLine();
				  if (ss == null)
				  {
					  status = EndOfFile;
					  if (readProfress != null)
						  readProfress.endOfFile();
					  break;
				  }

				  // EMBL entry separator; it is consumed, so the next call starts on the next entry
				  if (ss.startsWith("//"))
				  {
					  status = EndOfGroupp;
					  if (readProfress != null)
						  readProfress.endOfGroup();
					  break;
				  }

				  if (ss.length() > 0 && ss.charAt(0) == '>')
				  {
					  // SeqType is 0 before any line, 1 after a plain sequence line, 2 after a
					  // FASTA header and 3 after an EMBL or GenBank header. A second header while
					  // SeqType > 1 ends this record. While SeqType is 1 a header is read as
					  // sequence data.
					  if (SeqType > 1)
					  {
						  f.reset();
						  break;
					  }
					  if (SeqType == 0)
					  {
						  SeqType = 2;
						  try
						  {
							  final DataString dstr = new DataString(ss);
							  name = dstr.ReadWord();
						  }
						  catch(final DataString.EndOfInputString e)
						  {
							  name = "Unknown";
						  }
						  continue;
					  }
				  }
				  else if (ss.startsWith("ID   "))
				  {
					  if (SeqType > 1)
					  {
						  f.reset();
						  break;
					  }
					  if (SeqType == 0)
					  {
						  SeqType = 3;
						  try
						  {
							  final DataString dstr = new DataString(ss);
							  dstr.ReadWord();
							  name = dstr.ReadWord();
						  }
						  catch(final DataString.EndOfInputString e)
						  {
							  name = "Unknown";
						  }
						  // Skips the EMBL header block up to the "SQ" line, so only the lines
						  // after it are taken as residues. If input ends first, no residues are
						  // read.
						  while (true)
						  {
							  ss = f.readLine();
							  if (ss == null)
								  break l1;
							  if (ss.startsWith("SQ   "))
								  break;
						  }
						  continue;
					  }
				  }
				  else if (ss.startsWith("LOCUS   "))
				  {
					  if (SeqType > 1)
					  {
						  f.reset();
						  break;
					  }
					  if (SeqType == 0)
					  {

						  SeqType = 3;
						  try
						  {
							  final DataString dstr = new DataString(ss);
							  dstr.ReadWord();
							  name = dstr.ReadWord();
						  }
						  catch(final DataString.EndOfInputString e)
						  {
							  name = "Unknown";
						  }
						  // Skips the GenBank header block up to "ORIGIN". The line numbers in the
						  // sequence block are dropped later because only letters are kept.
						  while (true)
						  {
							  ss = f.readLine();
							  if (ss == null)
								  break l1;
							  if (ss.startsWith("ORIGIN  ")) break; 
						  }

						  continue;
					  }
				  }
				  if (SeqType == 0)
					  SeqType = 1;

				  ss = ss.trim();
				  for (int i = 0; i < ss.length(); i++)
				  {
					  final char c = ss.charAt(i);
					  // Only letters are stored, so digits, spaces and gap characters disappear.
					  // Letters go into 10000-byte blocks held in v, which avoids growing one
					  // array. Example: 25000 letters make two full blocks plus nb = 5000.
					  if (Character.isLetter(c))
					  {
						  if (bytes == null)
							  bytes = new byte[xb];
						  bytes[nb++] = (byte) c;
						  ++nLetters;
						  if (nb == xb)
						  {
							  v.add(bytes);
							  bytes = null;
							  nb = 0;
						  }
					  }
				  }
				  if (readProfress != null)
					  readProfress.setProgress(name + " " + nLetters / 1000 + "k");
			  }
		  }
		  // Read exceprion;
		  catch(final IOException e)
		  {
			  throw e;
		  }
	  }
	  // unknown exception in reading file; passed on, so no truncated sequence is returned
	  catch(final Throwable e)
	  {	throw e;  }

	  // defined len of sequence
	  len = v.size() * xb + nb;

	  // name is set to "" at the start and only replaced by ReadWord or "Unknown", so this branch
	  // is not taken for a name set in this method.
	  if (name == null)
		  return false;
	  else
	  {
		  seq = new byte[len];

		  for (j = 0; j < v.size(); j++)
			  System.arraycopy(v.get(j), 0, seq, j * xb, xb);

		  if (nb > 0)
			  System.arraycopy(bytes, 0, seq, j = v.size() * xb, nb);

		  // aotomatic type defining
		  final String Tab = "acgtACGTnN";
		  int nn = 0;

		  // Counts residues outside a/c/g/t/n. More than a quarter of len makes the sequence
		  // protein and upper case; otherwise it is DNA and lower case. Example: len 100 with 26
		  // such letters gives PROT, and with 25 gives DNA.
		  for (int i = 0; i < seq.length; i++)
		  {
			  if (Tab.indexOf(seq[i]) < 0)
				  ++nn;
		  }
		  if (nn > len / 4)
		  {
			  type = PROT;
			  for (int i = 0; i < len; i++)
				  seq[i] = (byte) Character.toUpperCase((char) seq[i]);
		  }
		  else
		  {
			  type = DNA;
			  for (int i = 0; i < len; i++)
				  seq[i] = (byte) Character.toLowerCase((char) seq[i]);
		  }
		  stype = null;

		  if (readProfress != null)
			  readProfress.endOfSequence();

		  // Returns false for an empty record, such as at end of file.
		  // readSequence(BufferedReader) turns that into null, which ends the loop in
		  // readSequences.
		  if (len != 0)
			  return true;
		  else
			  return false;
	  }
  }

  /**
   *   Write sequence to file in FASTA format
   */
  public void writeFASTA( final String  FileName ) throws Exception
  {
    FileWriter  f = new FileWriter(FileName);
    writeFASTA(f);
    f.close();
  }

  /**
   * write sequence to Writer as FASTA format
   * @param f writer
   * @throws Exception
   */
  public void writeFASTA( final Writer  f ) throws Exception
  {
    f.write(">"+name);
    writeSeq(f);
  }

  
  /**
   *  Write sequence to writer
   */
  public void writeSeq( final Writer  f ) throws Exception
  {
    String    s = "";
    int    i;

    for(i = 0; i < len; i++)
    {
      // A new line with an 8-wide position label starts every 60 symbols, and a space is added
      // every 10. Example: i = 60 starts the second line labelled 60.
      if(i % 60 == 0)
      {
        s = s + '\n' + Fmt.Out("%8i ",i);
        f.write(s);
        s = "";
      }
      if(i % 10 == 0) s = s + ' ';
      s = s + (char)seq[i];
    }
    // Adds the final newline after the last line.
    s = s + '\n';
    f.write(s);
  }


  public void setReadListner(   final SeqReaderListner li)
  {
    readProfress = li;
  }

  /**
   *  read one sequence from StringSet. Return false if sequence not found. The sequence symbols are
   *  taken from the first non-empty line after the name line. Terminated by '//' or EOF
   */
  public boolean read(final StringSet ss)
  {
    String  s;
    s = ss.readLine();
    if(s == null || s.startsWith("//"))return false;
    do
    {
      // Skips lines until a '>' header. Only the first non-empty line after it is taken as the
      // sequence, so multi-line records are cut short.
      if(s.length() == 0 || s.charAt(0) != '>')
      {
        s = ss.readLine();
        if(s == null) return false;
        continue;
      }
      name = s.substring(1).trim();
      do
      {
        s = ss.readLine();
        if (s == null)
          return false;
      }
      while (s.length() == 0);

      String sq = "";
      for (int i=0; i<s.length(); i++)
      {
        final char c = s.charAt(i);
        if (Character.isLetter(c))
         sq = sq + c;
      }
      len = sq.length();
      if (len == 0) return false;
      sq = sq.toLowerCase();
      seq = sq.getBytes();
      return true;
    }
    while (s != null);
    return false;
  }


  // Reverse complement
  //
  public static byte complement(byte b)
  {
    final String      tab =  "acgtACGTryRYkmKMbBdDhHvV";
    final String      ctab = "tgcaTGCAyrYRmkMKvVhHdDbB";
    byte         res = b;
    // IUPAC ambiguity codes map to their complements, and case is kept. Any other byte, such as
    // 'n', is returned unchanged.
    int        i = tab.indexOf(b);
    if(i >= 0) res = (byte)ctab.charAt(i);
    return res;
  }

//---------------
  public static byte[]  complement(byte[] s)
  {
    return  getReverseComplement(s);
  }

  /**
   *  Create new complemented sequence
   */
  public static Sequence  complement(Sequence   sq)
  {
    final Sequence    x = new Sequence(sq);
    x.complement();
    return x;
  }

  /**
   *  Complement sequence
   */
  public void complement()
  {
     seq = getReverseComplement(seq);
  }

  /**
   *  Create new complemented sequence
   */
  public Sequence createComplSequence()
  {
    return complement(this);
  }

  
  /**
   *  Make complement reversed sequence
   */
  public static byte[]    getReverseComplement(byte[]  src)
  {
    byte[]    res = new byte[src.length];
    // Fills res from the end, so the output is reversed as well as complemented. Example: "acg"
    // gives "cgt".
    for(int   i = 0, j = src.length-1; i < src.length; j--,i++) res[j] = complement(src[i]);
    return res;
  }

  /**
   *  Out fragment from sequence. If "from" is greate then "to", fragment will be return as complement subsequence.<br>
   *  Coordinates begins from 0.
   *
   *  @param  from
   *  @param  to
   */
//-----------------
  public Sequence  getFragment(int  from, int to)
  {
    final Sequence    sq = new Sequence();
    getFragment(sq, from, to);
    return    sq;
  }

  /**
   *  Out fragment from sequence.
   *
   *  @see getFragment(int, int)
   *  @param  target - result in this preallocated sequence
   *  @param  from
   *  @param  to
   */
  public void getFragment(Sequence target, int from, int to)
  {
    // from > to asks for the reverse complement of the range [to, from). from is clamped to 0 and
    // to to len. An empty or invalid range leaves target.seq null while target.len may be zero or
    // negative.
    boolean   cmpl = to < from;
    int      x;
    if(cmpl)
    {
      x = to; to = from; from = x;
    }
    if(from < 0) from = 0;
    if(to > len)  to = len;

    target.len = to - from;
    target.type = type;
    target.seq = getSubSeq(from, to);
    // complement() is called on target with a null seq when getSubSeq gave null, which would fail
    // in getReverseComplement.
    if(cmpl) target.complement();
  }

  /**
   *  Get subsequence
   */
  public byte[]  getSubSeq(int from, int to)
  {
    return getSubSeq(seq, from, to);
  }

  /**
   *  Get fragment from sequence array
   */
  public static byte[]    getSubSeq(byte[]  src, int posFrom, int posTo)
  {
    // Range is half-open [posFrom, posTo). Empty, reversed or out-of-bounds ranges give null, not
    // an empty array.
    if(src == null) return  null;
    if(posFrom >= posTo) return  null;
    if(posFrom < 0) return  null;
    if(posTo > src.length) return null;

    byte[]    res = new byte[posTo - posFrom];
    System.arraycopy(src, posFrom, res, 0, posTo-posFrom);
    return  res;
  }
  
  /**
   * set sequence bytes
   */
  public void setSeq(byte[] s)
  {
	 seq = s; 
	 len = s.length;
  }

  /**
   *  Random DNA sequence of l nucleotides
   *
   *  @param  l
   *
   */
  public static Sequence randomDNA(int l)
  {
    final String  tab = "acgt";
    final byte[]  b = new byte[l];

    // The bytes start at zero, so += gives the chosen letter.
    for(int i = 0; i < l; i++) b[i] += tab.charAt((int)(Math.random() * 4));
    return  new Sequence("Unknown", b, DNA);
  }

  /**
   *  Return string with random DNA nucleotides
   */
  public static String  random(int i)
  {
    String    s = "";
    final String    tab = "acgt";
    while (i > 0)
    {
      // Math.random() is below 1, so k stays in 0..3.
      final int    k = (int)(Math.random() / 0.25);
      s += tab.charAt(k);
      i--;
    }
    return s;
  }
  
  // Amino acid frequency
  //
  /**
   * amino acids frequency in percent - 26 symbols (A..Z). Not '-' symbol
   */
  static double[] aaf
	  = {8.268, 0.0, 1.485, 5.39, 6.604, 3.771, 7.222, 2.366, 5.434, 
		0.0, 5.58, 9.322, 2.288, 4.055, 0.0, 5.293, 4.048, 5.54, 
		7.125, 5.52, 0.0, 6.618, 1.163, 0.02, 2.89, 0.0 };
  static double[] caaf = new double[26];
  static boolean defcaaf = false;
  int msLen;
  int nMatch;


  static void setCaaf()
  {
    if(defcaaf) return;
    double    a = 0;
    // Builds cumulative probabilities for rndAA. The last entry is the sum of aaf / 100, about
    // 1.0.
    for(int   i = 0; i < 26; i++) caaf[i] = a += aaf[i] / 100.;

    defcaaf = true;
  }



  /**
   *  Random amino acid  base on amino acid frequency stored in aaf
   */
  public static char rndAA()
  {
    final double z = Math.random();
    // Binary search for the first cumulative value above z. A z past the last entry returns 'Z'.
    setCaaf();
    for(int i0 = 0, i1 = 25;;)
    {
      if(z < caaf[i0] || i0 == i1) return (char)(i0+'A');
      if(i1 - i0 == 1) return (char)(i1 +'A');
      int ii = (i0 + i1) / 2;
      if(z < caaf[ii])   i1 = ii;
      else i0 = ii+1;
    }
  }

  /**
   *  Create protein sequence
   */
  public static Sequence randomProt(final int l)
  {
    setCaaf();
    String s = "";
    for(int i = 0; i < l; i++) s += rndAA();
    return new Sequence(s);
  }

  protected class BWCount
  {
    BitWord bw;
    int score;
    int pos;
    int shift = 0;
    int iBeg; // left side
    BWCount prev;
    BWCount( BitWord bc, int pos, BWCount prev, int score)
    {
      bw = new BitWord(bc);
      this.pos = pos;
      iBeg = pos;
      this.score = score;
      this.prev = prev;
      if(prev != null)
      {
        iBeg = prev.iBeg;
        shift = pos - prev.pos;
      }
    }

    BWCount( BitWord bc, int pos)
    {
      this(bc, pos, null, 0);
    }
  }

  /**
   *  Masked region. Masked region can be used for restore original sequence<br>.
   *  Region coordinates start from 0
   */
  public class MaskedRegion extends Range
  {
    byte[]    sq; // save here sequence for this region
    MaskedRegion( Range r)
    {
      super(r);
      setSeq();
    }

    MaskedRegion( int from, int to) throws InvalidSizeException
    {
      super(from, to);
      setSeq();
    }

    public byte[]  getSeq()
    {
      return sq;
    }

    /**
     * Copies getSize() bytes starting at getFrom() from the enclosing sequence. The range must lie
     * inside seq, or arraycopy throws.
     */
    void setSeq()
    {
      sq = new byte[getSize()];
      System.arraycopy(seq, getFrom(), sq, 0, getSize());
    }
  }
  Vector microSat = new Vector();
  Vector maskedRegions = new Vector();

  // add microsatellite region, merging it with overlapping ones
  //
  protected void addMicroSatt( BWCount bc)
  {
    if(bc == null) return;
    if(bc.score > msLen * 2)
    {
      Range ms0 = null;
      try
      {
        // The region runs from the start of the first window in the chain (iBeg - msLen + 1) to
        // the last window end. Example: msLen 4, iBeg 10, pos 30 gives 7..30. A Range that cannot
        // be built drops the chain.
        ms0 = new Range(bc.iBeg - msLen + 1, bc.pos);
      }
      catch(InvalidSizeException ex) {return;}

      // Walks backwards so that remove(i) does not shift entries not yet visited. Each overlapping
      // stored region is merged into ms0 and removed, so microSat holds no overlapping ranges.
      for(int i = microSat.size()-1; i >= 0; i--)
      {
        Range ms = (Range)microSat.get(i);
        if(ms0.overlaps(ms))
        {
          ms0 = ms0.combine(ms);
          microSat.remove(i);
        }
      }

      microSat.add(ms0);
      return;
    }
  }

  /**
   *  Get masked regions
   */
  public Vector getMaskedRegions()
  {
    return maskedRegions;
  }

  /**
   *  Get  masked regions
   */
  public Range  getMaskedRange(int  i)
  {
    if(i >= 0 && i < maskedRegions.size()) return (Range)maskedRegions.get(i);
    return  null;
  }

  /**
   *  Get masked region
   */
  public MaskedRegion   getMaskedRegion(int  i)
  {
    if(i >= 0 && i < maskedRegions.size()) return  (MaskedRegion)maskedRegions.get(i);
    return  null;
  }

  /**
   *  Get masked sequence
   */
  public byte[]  getMaskedSequence(int  i)
  {
    if(i < 0 || i >= maskedRegions.size()) return  null;
    return ((MaskedRegion)maskedRegions.get(i)).getSeq();
  }

  /**
   *  replace masked sequence by original content
   */
  public void restoreMaskedSequence(final int  i)
  {
    // Restoring removes the entry, so the indices of later masked regions shift down by one.
    if(i < 0 || i >= maskedRegions.size()) return;
    final MaskedRegion    mr = (MaskedRegion)maskedRegions.get(i);
    System.arraycopy(mr.getSeq(), 0, seq, mr.getFrom(), mr.getSize());
    maskedRegions.remove(i);
  }

  /**
   *  Get masked region count
   */
  public int  getMaskedRegCount()
  {
    return maskedRegions.size();
  }

  /**
   *  Return vector of found microsatellites
   */
  public Vector getMicroSatellites()
  {
    return microSat;
  }


  /**
   *  Return vector of microAatelites. Microsattelite consision used nMatch / msLen rule.
   *  Microsattelites used for detect lover complexity regions in DNA or protein sequence.
   */
  public Vector getMicroSatellites( final int  msLen, final int nMatch)
  {
    this.msLen      = msLen;
    this.nMatch     = nMatch;

    final BitWord    sw = new BitWord(msLen);
    final int      nBW = msLen;
    final BWCount[]  bw = new BWCount[nBW];

    // Rolling window scan. bw is a ring of the last msLen windows, indexed by position mod msLen.
    // Each window is scored against earlier windows in the ring that match in at least nMatch
    // positions, and the best one is chained.
    for(int i = 0; i < seq.length; i++)
    {
      sw.next(seq[i]);
      // No full window exists until msLen symbols have been pushed into sw.
      if(i < msLen-1) continue;
      // check frequency
      BWCount   best = null;
      int     bestScore = 0;

      for(int   k = i - 1; ; k--)
      {
        // Only earlier windows fewer than nBW positions back are compared, so a repeat period must
        // be shorter than msLen.
        if(k < 0 || i - k >= nBW) break;
        final BWCount  bc = bw[k % nBW];
        if(bc == null)continue;
        final int   mm = bc.bw.matchCount(sw);
        int       score = 0;
        if(mm >= nMatch)
        {
          // The value set here is overwritten on the next line, so the score always adds to the
          // chain's score.
          if(bc.prev != null && bc.shift != (i - k) % nBW) score = mm;
          score = bc.score + mm;
        }
        else continue;

        if(score > bestScore)
        {
          bestScore = score;
          best = bc;
        }
      }
      // Before a chain's ring slot is reused, the chain is flushed through addMicroSatt, which
      // records it only if its score is above 2 * msLen.
      addMicroSatt(bw[i % nBW]);
      if(best == null)
      {
        bw[i % nBW] = new BWCount(sw, i);
       }
      else bw[i % nBW] = new BWCount(sw, i, best, bestScore);
    }
    // Flushes the chains still in the ring after the last symbol.
    for(int   k = 0; k < nBW; k++) addMicroSatt(bw[k]);
    return microSat;
  }


  /**
   *  Mask sequence regions. Masked regions keeped in MaskedRegion list.
   *  <p>Coodinates start from 0. X symbol used for mask sequence symbols.
   */
  public void maskRegion(int from, int to)
  {
    // The original bytes are copied into the MaskedRegion before they are overwritten with 'X', so
    // restoreMaskedSequence can put them back. The loop includes getTo(), so the masked range is
    // inclusive of its end.
    try
    {
      MaskedRegion   mr = new MaskedRegion(from, to);
      maskedRegions.add(mr);
      for(int   k = mr.getFrom(); k <= mr.getTo(); k++) seq[k] = 'X' ;
    }
    catch(InvalidSizeException e) {}
  }


  /**
   *  Mask sequence region by coordinates of regins
   *  @param  reg   masking region
   */
  public void maskRegion(Range reg)
  {
    maskRegion(reg.getFrom(), reg.getTo());
  }

  /**
   *  Mask sequence regions
   */
  public void maskRegions(Range[] maskReg)
  {
    for(int i = 0; i < maskReg.length; i++) maskRegion(maskReg[i]);
  }

  /**
   *  Mask sequence regions
   */
  public void maskRegions(Vector   maskReg)
  {
    for(int i = 0; i < maskReg.size(); i++) maskRegion((Range)maskReg.get(i));
  }

  /**
   *  Mask microsattelite regions<br>
   *
   *  @param  nMatch  - number of sequential symbols
   *  @param  msLen   - number of checked symbols
   */
  public void maskMicroSatellites(int msLen, int nMatch)
  {
    maskRegions(getMicroSatellites(msLen, nMatch));
  }

  /**
   *  Read sequences thta length differ from zero
   */
  public static Sequence[]  readSequences(BufferedReader    in)
  {
    try
    {
      final Vector    v = new Vector();
      Sequence    sq;
      while((sq = readSequence(in)) != null)
      {
        v.add(sq);
      }
      Collections.sort(v, new SeqCmp());
      final Sequence[]  sequences = new Sequence[v.size()];
      v.toArray(sequences);
      return sequences;
    }
    catch(Exception ex) {return null;}
  }

  public static boolean isCompl( char c1, char c2)
  {
    c1 = Character.toLowerCase(c1);
    c2 = Character.toLowerCase(c2);
     if(c1 == 'a' && c2 == 't') return true;
     if(c1 == 'c' && c2 == 'g') return true;
     if(c1 == 'g' && c2 == 'c') return true;
     if(c1 == 't' && c2 == 'a') return true;
     return false;
  }

  public static boolean isCompl( byte c1, byte c2)
  {
    return isCompl((char)c1, (char)c2);
  }


}
