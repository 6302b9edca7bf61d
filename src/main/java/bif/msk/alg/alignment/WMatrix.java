/*
 * Keeps amino acid exchange weights in a flat 27 by 27 float table and answers pair lookups
 * through weight. Rows and columns 0..25 stand for the letters A..Z, and 26 stands for every other
 * character. init sets 1 on the diagonal and -1 elsewhere. Read, RNAMatrix, set or the copy
 * constructor then change the table, and write prints it back in the name, header and rows layout
 * that Read takes.
 */
package bif.msk.alg.alignment;

import bif.msk.util.DataString;
import bif.msk.util.Fmt;
import bif.msk.util.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Contains amino acid exchange weights for alignment 
 */

public class WMatrix
{
  /**
   * Row i, column j sits at i*27+j. The cells (i,j) and (j,i) are separate, so the table may be
   * asymmetric.
   */
  float[] w;
  String name;
  public String GetName(){return name;}

  public WMatrix() { init(); }

  /**
   * Takes lowercase letters only and sets a single cell, so in RNAMatrix ('t','c') is 1 while
   * ('c','t') is 0.
   */
  private void setRNAW(char i, char j, float x)
  {
    w[(i-'a')*27+(j-'a')] = x;
  }

  public static WMatrix RNAMatrix()
  {
    WMatrix mtx = new WMatrix();

    for(int i = 0; i < mtx.w.length; i++)
      mtx.w[i] = -8f;

    mtx.setRNAW('a','a', 2);
    mtx.setRNAW('c','c', 3);
    mtx.setRNAW('g','g', 3);
    mtx.setRNAW('t','t', 2);
    mtx.setRNAW('t','c', 1);
    mtx.setRNAW('g','a', 1);
    mtx.setRNAW('a','g', 0);
    mtx.setRNAW('c','t', 0); 

    return mtx;
  } //WMatrix RNAMatrix


  /**
   * If the file can't be opened, the defaults from init stay and only a message is traced.
   */
  public WMatrix(String fname) {
    init();

    FileReader f = null;
    try{f = new FileReader(fname);}
    catch(Exception e) {e.printStackTrace();} 

    if(f != null)
    {
      Read(f);
      try{f.close();}
      catch(IOException e) {}
    }
    else
      Trace.println("!!! Can' open " + fname);
  } 

  public WMatrix(FileReader f) {
    init();

    if(f != null)
      Read(f);
  }

  public WMatrix(WMatrix mtx) {
    init();

    for(int i = 0; i < 27*27; i ++)
      w[i] = mtx.w[i];

    name = new String(mtx.name);
  } 

  public void set(int i, int j, float x) {
    // Sets both orders at once. Here i and j are table indices 0..26, not characters.
    w[j*27+i] = w[i*27+j] = x;
  }

  void init()  {
    int i, j;

    w = new float[27*27];
    name = "Unknown";
    for(i = 0; i < 27; i++)
      for(j = 0; j < 27; j++)
        if(i == j) 				  
          w[i*27+j] = 1f;
        else 
          w[i*27+j] = -1f;		  
  } // init

  /**
   * Maps a letter of either case to 0..25 (e.g. 'A'=65 and 'a'=97 both give 0); codes 0..31 stay
   * as they are and then clamp, any other character, such as a gap, '*' or a digit, gives 26.
   */
  int GetAANum(char c)
  {
    int k = (byte)c;
    if(k > 31) k = Character.isLetter(c) ? (k & 31) -1 : 26;
    if(k < 0)  k = 0;
    if(k >= 27)  k = 26;
    return k;
  }

  public void Read(FileReader ff) 
  {
    BufferedReader f = new BufferedReader(ff);

    // Only the letter block is cleared. Row and column 26 keep the values from init: -1, except 1
    // at (26,26).
    for(int i = 0; i < 26; i++)  
      for(int j = 0; j < 26; j++) 
        w[27*i +j] = 0f;

    // Read Weight Matrix

    try
    {
      String ss="",err="??";

      name = f.readLine();
      do
      {
        // Skips blank lines up to the column header; a file that ends here leaves the letter
        // weights cleared.
        ss = f.readLine();
        if(ss == null) return;
        ss = ss.trim();
      } while(ss.length() == 0);

      int[] key = new int[27];
      int n_k = 0;
      {
        DataString dstr = new DataString(ss);
        for(int i = 0; i < 27; i++) 
          key[i] = 26;
        try
        {
          // Each header character becomes a column index, and n_k counts them. A header 'A R N'
          // gives key {0,17,13} and n_k 3; the slots left over stay 26.
          for(n_k = 0; n_k < 27 &&  !dstr.End; n_k++)
          {
            char c = dstr.ReadChar();
            int j = GetAANum(c);
            key[n_k] = j;
          }
        } catch(DataString.EndOfInputString e) { err = "EOF"; }
      }

      while(true)
      {
        ss = f.readLine();
        if(ss == null) break;
        ss = ss.trim();
        if(ss.length() == 0 || !Character.isLetter(ss.charAt(0))) continue;

        DataString dstr = new DataString(ss);

        try
        {
          // The row letter picks the row, and the j-th number goes to column key[j]. After header
          // 'A R N', the line 'R 1 2 3' sets w[17*27+0]=1, w[17*27+17]=2 and w[17*27+13]=3. A row
          // with too few numbers stops at its end and leaves its other cells as they were.
          int i = GetAANum(dstr.ReadChar());

          for(int j = 0; j < n_k; j++)
          {
            int k = key[j];
            w[i*27 + k] = dstr.ReadFloat();
          }
        } catch(DataString.EndOfInputString e) 
        { err = "EOF"; }

      }

    } // try 
    catch(IOException e){e.printStackTrace(); return;} 
} // Read

public static boolean isValid(char a) {
  a = Character.toUpperCase(a);
  String key = "ACDEFGHIKLMNPQRSTVWY";
  if(key.indexOf(a) >= 0) return true;
  else                    return false;
}
public static boolean isValid(int i) {
  return isValid((char)('a' + i));
}

public void write(String fname) throws Exception{
  FileWriter wr = new FileWriter(fname);
  write(wr);
  wr.close();
}

public void write(Writer wr) throws Exception{
  wr.write(name+"\n");
  String s = "   ";
  // Only letters accepted by isValid are printed, so B, J, O, U, X, Z and index 26 are left out.
  for(int i=0; i<26; i++) {
    if(isValid(i)) s = s + "     "+(char)('A'+i);
  }
  wr.write(s+"\n");

  for(int i=0; i<26; i++) {
    if(isValid(i)) {
      wr.write((char)('A'+i) + "   ");
      for(int j=0; j<26; j++) {
        if(isValid(j)) wr.write(Fmt.Out(" %5.2f", w[i*27 + j]));
      }
      wr.write("\n"); 
    }
  }
}

public float weight(byte c1, byte c2)
{
  // Case doesn't matter, and the first argument picks the row: weight('a','R') reads w[0*27+17].
  c1 = (byte)GetAANum((char)c1);
  c2 = (byte)GetAANum((char)c2);
  return w[27*c1+c2];
}

/**
 * Values 0..26 pass through GetAANum unchanged, so this overload takes table indices as well as
 * character codes.
 */
public float weight(int c1, int c2)
{return weight((byte)c1,(byte)c2);}

public float weight(char c1, char c2)
{return weight((byte)c1,(byte)c2);}

} // class WMatrix
