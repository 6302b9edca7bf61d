package bif.msk.alg.alignment;

import bif.msk.util.DataString;
import bif.msk.util.Fmt;

/**
 * Sequence being aligned.
 * */
public class AlignedSequence {
  public int len;     // Length with '-'

  public int sqLen;   // Length without '-'

  public byte[] as; // Aligned sequence

  public String name = ""; /// protein name

  int curpos; // Current position

  /**
   * from is the first residue number shown in the output; to is set by the aligner.
   */
  public int from, to; // From position in the alignment window without gaps

  protected int sqpos;

  int nameWidth, posWidth;

  void init() {
    len = 0;
    as = null;
    curpos = 0;
    from = 0;
    nameWidth = 10;
    posWidth = 4;
  }

  public AlignedSequence() {
    init();
  }

  public AlignedSequence(int l, int start, String _name) {
    init();

    len = l;
    as = new byte[l];
    from = start;
    name = _name;
  }

  public AlignedSequence(String s, int start, String _name) {
    init();

    len = s.length();
    as = s.getBytes();
    from = start;
    name = _name;
  }

  public AlignedSequence(int l) {
    init();
    len = l;
    as = new byte[l];
    name = "Unknown";
  }

  /**
   * Start writing sequence to file
   * */
  public void StartWrite() {
    curpos = 0;
    // sqpos counts residues from from, so the printed position skips gap characters.
    sqpos = from;
  }

  /**
   * Start writing sequence to file
   * @param nameW  width of the name field
   * @param posW   width of the position field
   * */
  public void StartWrite(int nameW, int posW) {
    curpos = 0;
    sqpos = from;
    nameWidth = nameW;
    posWidth = posW;
  }

  /**
   * Write the alignment
   * @param l write <b>l</b> elements
   * @return the next line of the alignment, or null when all elements are written
   * */
  public String Write(int l) {
    // Each call writes the next l columns; callers repeat it until null comes back.
    if (curpos >= len)
      return null;

    String sw = "";
    int i = 0;

    if (name == null) {
      for ( ; i < nameWidth + posWidth + 2; i++)
        sw += ' ';
    }
    else {
      // Names are cut or padded to nameWidth so the columns stay aligned.
      for ( ; i < nameWidth && i < name.length(); i++)
        sw += name.charAt(i);

      for ( ; i < nameWidth; i++)
        sw += ' ';
      DataString dstr = new DataString();
      sw += dstr.Out(" %" + posWidth + "i ", sqpos);
    }

    for (i = 0; i < l && curpos < len; i++, curpos++) {
      char c = ((char) as[curpos]);
      // Only letters advance the residue counter, so '-' gaps do not.
      if (Character.isLetter(c))
        sqpos++;
      sw += c;
    }
    return sw;
  }

  /**
   * Write to string
   * */
  @Override
  public String toString() {
    String s = "";
    if (name != null)
      s += Fmt.Out("%-12s ", name) + Fmt.Out("%3i ", from);
    else
      s += Fmt.Out("%-12s ", "") + Fmt.Out("%3s ", "");
    s += Fmt.Out("%s", as);

    return s;
  }
//---------------------------------------------------------------------------
}
