package bif.msk.alg.alignment;

import bif.msk.util.DataString;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * The set of parameters for two-sequence alignment
 * */
public class Align_Prm {

  public WMatrix mtx;     /// symbol weights matrix

  public float del0 = 11f; /// gap open penalty

  public float del = 1f;    /// gap extension penalty


  /**
   * amtx, adel0 and adel are read and copied but not used by the aligner.
   */
  public WMatrix amtx;     /// symbol weights matrix

  public float adel0;   /// not used parameters

  public float adel;

  /**
   * Field defaults are overridden by init(), which sets del0 to 8 and band to 50.
   */
  public int band = 40;   /// band width
  /*
  * alignment score cutoff, used to find similar regions
  */

  public float lsc = 15f;

  /*
  * FLAGS:
  */
  public static int BAND = 1,
                    GET_ALIGN = 2,
                    MARKED_SGM = 8,
                    OUTPUT_MARKS = 16,
                    FAST = 32+1;
  int flags;

  public int lg = 2;

  public boolean IsFlag(int fg) {
    // All bits of fg must be set, not just any one of them.
    if (( (flags & fg) == fg)) {
      return true;
    }

    return false;
  }

  /*
   * Initialize default parameters
   * */
  void init() {
    mtx = new WMatrix();
    
    amtx = new WMatrix();

    del = 1;

    del0 = 8;

    adel = 10;

    adel0 = 50;

    band = 50;

    flags = GET_ALIGN;
  }

  /*
   *  Constructor
   * */
  public Align_Prm() {
    init();
  }

  public Align_Prm(Align_Prm p) {
    mtx = new WMatrix(p.mtx);
    del = p.del;
    del0 = p.del0;

    amtx = new WMatrix(p.amtx);
    adel = p.adel;
    adel0 = p.adel0;

    band = p.band;
    flags = p.flags;
    lsc = p.lsc;
    lg = p.lg;
  }

  /*
   * Constructor
   * @param wm symbol weights matrix
   * */
  public Align_Prm(WMatrix wm) {
    init();
    mtx = wm;
  }

  /*
   * Constructor
   * @param wm symbol weights matrix
   * @param _del0 gap open penalty
   * @param _del gap extension penalty
   * */
  public Align_Prm(WMatrix wm, float _del0, float _del) {
    init();
    mtx = wm;
    del0 = _del0;
    del = _del;
  }

  /*
   * Constructor
   * @param mtx_file file name of the symbol weights matrix
   * @param _del0 gap open penalty
   * @param _del gap extension penalty
   * */
  public Align_Prm(String mtx_file, float _del0, float _del) {
    init();
    mtx = new WMatrix(mtx_file);
    del0 = _del0;
    del = _del;
  }

  /**
   * Constructor
   * @param fileName name of the file with parameters
   * */
  public Align_Prm(String fileName) throws FileNotFoundException {
    init();
    Read(fileName);
  }

  /**
   * Read parameters
   * @param fileName name of the file with parameters
   * */
  public void Read(String fileName) throws FileNotFoundException {
    Read(new FileReader(fileName));
  }

  /*
   * Parse one line
   * */
  public boolean ParsePrmString(String str)
  {
     str=str.trim();
     // Comment lines count as parsed.
     if(str.startsWith("//")||str.startsWith("#"))
       return(true);
  try
  {
    DataString dstr = new DataString(str);

/*------< Параметры для исходных последовательностей >-----*/
     String p_name = (dstr.ReadWord());
     // Keys are matched case-insensitively, and unknown keys return false.
     if (p_name.equalsIgnoreCase("Del0")) {
       del0 = dstr.ReadFloat();
       return(true);
     }
     if (p_name.equalsIgnoreCase("Del")) {
       del = dstr.ReadFloat();
       return (true);
     }
     if (p_name.equalsIgnoreCase("XDel")) {
       adel = dstr.ReadFloat();
       return (true);
     }
     if (p_name.equalsIgnoreCase("XDel0")) {
       adel0 = dstr.ReadFloat();
       return (true);
     }
     if (p_name.equalsIgnoreCase("lsCutoff")) {
       lsc = dstr.ReadFloat();
       return (true);
     }
     if (p_name.equalsIgnoreCase("Band")) {
       band = dstr.ReadInt();
       return (true);
     }
     if (p_name.equalsIgnoreCase("Lgram")) {
       lg = dstr.ReadInt();
       return (true);
     }
     if (p_name.equalsIgnoreCase("Matrix")) {
       mtx = new WMatrix(dstr.ReadWord());
       return (true);
     }
     if (p_name.equalsIgnoreCase("XMatrix")) {
       amtx = new WMatrix(dstr.ReadWord());
       return (true);
     }
     if (p_name.equalsIgnoreCase("Flags")) {
       setFlags(dstr);
       return(true);
     }
     return (false);
  }
  catch(DataString.EndOfInputString ex) { return(true); }
  }

  int setFlags(DataString dstr) {
   // Flags replaces all flags at once, so any flag not listed on the line is cleared.
   flags=dstr.ReadFlag("BAND")*BAND
   |dstr.ReadFlag("GET_ALIGN")*GET_ALIGN
   |dstr.ReadFlag("MARKED_SGM")*MARKED_SGM
   |dstr.ReadFlag("FAST")*FAST
   |dstr.ReadFlag("OUTPUT_MARKS")*OUTPUT_MARKS;
   return flags;
  }

  public void Read(FileReader fileReader)
  {
    if (fileReader==null)
      return;
    BufferedReader f = new BufferedReader(fileReader);
    String ss;

    try {
      while (true) {
        if ( (ss = f.readLine()) == null)
          break;
          // The return value of each line is ignored, so unknown keys are skipped silently.
          ParsePrmString(ss);
      }
    }
    catch (IOException e) {  }
    finally {
      try { f.close(); } catch (IOException e) {  }
    }
  }
//-------------------------------------------
}
