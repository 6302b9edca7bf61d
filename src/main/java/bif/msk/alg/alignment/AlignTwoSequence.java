/*
 * Finds a local alignment of two sequences with affine gap penalties. It uses dynamic programming
 * over the rows of the first sequence, from last to first, and keeps only the previous row's match
 * (w) and gap (v) cells as BackTrace segments. The columns it computes can be limited to a band
 * around one diagonal or, in FAST mode, to a chain of diagonals that getChain gets from BLAST. The
 * best match cell is then walked segment by segment to build the display strings and an
 * AlignResult with its scores. Setters clear ready so that the next Run recomputes, and Write
 * needs a finished Run.
 */
package bif.msk.alg.alignment;

import bif.msk.ent.seq.Sequence;

import java.io.IOException;
import java.io.Writer;

/**
 *  Aligns two sequences with affine gap-penalty
 * */
public class AlignTwoSequence {

  /**
   * Stays null until Run reaches the traceback, so it is still null when FAST mode finds no chain.
   */
  public AlignResult res =null; /// alignment

  Sequence seq1;  /// first sequence
  Sequence seq2;  /// second sequence
  Align_Prm prm;  /// alignment Parameters

  /**
   * Run returns at once while this is set; each setter clears it.
   */
  boolean ready;  /// the result alignment has been found

  String as0; /// string showing positions of the identical amino acids, '+' - weight > 0
  String as1; /// first aligned sequence
  String as2; /// second aligned sequence

  /**
   *  fast parameters <b>xDiag</b>, <b>xFrom1</b>, <b>xTo1</b> used for band
   * */
  int xDiag=0; /// the diagonal number
  int xFrom1=-1;  /// the approximate homology region on the first sequence specified by
  int xTo1=-1;    /// xFrom1, xTo1
  boolean fast=false; /// faster alignment setting

  /**
   * Chain of diagonal lines
   * */
  Diag chain=null;

 /**
  * Constructor
  * */
  public AlignTwoSequence() {
    seq1 = null;
    seq2 = null;
    prm = null;
    ready = false;
    res=null;
  }

  /**
   * Constructor
   * @param sq1 first sequence
   * @param sq2 second sequence
   * @param prm0 alignment parameters
   * */
  public AlignTwoSequence(Sequence sq1, Sequence sq2, Align_Prm prm0) {
    // Parameters are taken through Align_Prm's copy constructor, so later edits to prm0 do not
    // change this aligner.
    prm = new Align_Prm(prm0);
    SetSeq1(sq1);
    SetSeq2(sq2);
    ready = false;
  }

  /**
   * Set alignment parameters
   * @param prm0 alignment parameters
   * */
  public void SetParams(Align_Prm prm0) {
    prm = new Align_Prm(prm0);
    ready = false;
  }

  /*
   *  Set the first sequence
   * */
  public void SetSeq1(Sequence sq) {
    seq1 = new Sequence(sq);
    ready = false;
  }

  /*
   *  Set the second sequence
   * */
  public void SetSeq2(Sequence sq) {
    seq2 = new Sequence(sq);
    ready = false;
  }

  /*
   *  Run alignment
   * */
  public void Run() throws Exception {
    Run(0,0);
  }

  public void Run(int from1, int from2) throws Exception {

    // FAST is 32+1, so this holds only when the BAND bit is set as well. With no BLAST chain, Run
    // ends with ready set and res left as it was.
    if(prm.IsFlag(Align_Prm.FAST)) {
      if(!getChain() )
      {
        ready=true;
        return;
      }
    }

    if (ready) { return; }

    int len1, len2;
    len1 = seq1.length();
    len2 = seq2.length();

    // These hold the cells of row i1+1, indexed by i2; a null entry means no live path there.
    // Entries outside the current window keep whatever an earlier row last wrote.
    BackTrace[]  bweight = new BackTrace[len2];
    BackTrace[] bveight = new BackTrace[len2];

    BackTrace wmax = new BackTrace();

    int i1, i2, i0, i02;

    i02 = 0;
    i0 = len2 - 1;

    float del0, del, del2, ww;

    //-------------------------------------------------------------------

   int diag = from1 - from2;
   if (fast) diag = xDiag;

    for (i1 = len1 - 1; i1 >= 0; i1--) {

      BackTrace bv2, bv1, bv3, bw3, bw2;
      BackTrace bv, bw;
      int fgv, fgw;
      float v1, v2, v3, w2;
      float w3, w4, v0, w0;
      float vv, vv1;
      int band = prm.band;

      //-----< v3 and w3; v1 >----------

      v1 = 0;
      w3 = v2 = w2 = v3 = 0;

      bw3 = bw2 = bv3 = bv2 = bv1 = null;

      //-----< Приняли границы по i2 для текущего i1 >---------------

      if (chain == null) {
        if (fast) {
          if (i1 > xFrom1 && i1 < xTo1) band = 1;
        }

        if (prm.IsFlag(Align_Prm.BAND)) {
          // Band centre: with from1=10 and from2=4, diag is 6, so row 20 centres on column 14 and
          // spans 14±band, clamped to [0, len2-1].
          i2 = i1 - diag;

          i0 = i2 + band;
          if (i0 >= len2) i0 = len2 - 1;

          i02 = i2 - band;
          if (i02 < 0) i02 = 0;
        }
      } else {

        // The chain was reversed, so its first diagonal is the one nearest the end of seq1. The
        // scan moves to the next diagonal once i1 falls below that diagonal's t1.
        if (chain.next != null && i1 < chain.next.t1)
          chain = chain.next;

        // On a diagonal, only the three columns around i2 = i1-di are computed. Between two
        // diagonals, the window runs from next.t2-1 up to f2+1.
        if (i1 > chain.f1){
          i0 = i1 - chain.di + 1;
          i02 = i1 - chain.di - 1;
        }
        else{

          i0 = chain.f2 + 1;
          i02 = 0;
          if (chain.next != null)
            i02 = chain.next.t2 - 1;
        }

        if (i0 >= len2) i0 = len2 - 1;

        if (i02 < 0) i02 = 0;
      }
      //--------------------------------------------------------------------

      for (i2 = i0; i2 >= i02; i2--) {
        // bv2/bw2 are the cells of row i1+1 at this column. bv3/bw3 hold the diagonal cell (i1+1,
        // i2+1), and bv1 holds (i1, i2+1) of this row.
        bv2 = bveight[i2];
        bw2 = bweight[i2];

        if (bv2 != null)
          v2 = bveight[i2].w;
        else
          v2 = 0;
        if (bw2 != null)
          w2 = bweight[i2].w;
        else
          w2 = 0;

        fgw = 3;
        fgv = 3;
        bv = bv3;
        bw = bw3;

        del0 = prm.del0;
        del = del2 = prm.del;

        ww = prm.mtx.weight(seq1.get(i1), seq2.get(i2));

        // Match state: either extend the diagonal (w3+ww) or close a gap with the open penalty
        // del0 charged here (v3+ww-del0).
        w0 = w3 + ww;
        w4 = v3 + ww - del0;
        v0 = v3 - prm.del;
        if (bv3 != null && w0 < w4){
          w0 = w4;
          fgw = 4; }

        // Gap state: open from this cell's match score, extend vertically from the row above
        // (v2-del), or extend horizontally from the column to the right (v1-del). Each source
        // counts only when its cell is live.
        if (bw3 != null && v0 < w0) {
          v0 = w0;
          fgv = 4; }

        if (bv2 != null && v0 < (vv = v2 - del2)) {
          v0 = vv;
          fgv = 2;
        }

        if (bv1 != null && v0 < (vv1 = v1 - del)) {
          v0 = vv1;
          fgv = 1; }

        /****************************************************
        *  - w0 Cannot be less than zero
        *****************************************************/
        if (w0 <= 0) {
          w0 = 0;
          bw = null;
        }
        else if (fgw == 4)
          bw = new BackTrace(bv3, i1 + 1, i2 + 1);
        else if (fgw == 3) {
          if (bw == null)
            bw = new BackTrace(null, i1 + 1, i2 + 1);
        }
        /*******************************************************
        * - v0 Cannot be less than zero
        ********************************************************/
        if (v0 <= 0) {
          v0 = 0;
          bv=null;
        }
        else {
          if (fgv == 4)
            bv = new BackTrace(bw.prev, i1, i2, bw.t1(), bw.t2());
          if (fgv == 2){
            bv = bv2.copy();
          }
          if (fgv == 1){
            bv = bv1.copy();
          }
       }
       // Search for maximum W0
        if (w0 > wmax.w) {
          wmax.prev = bw.prev;
          wmax.w = w0;
          wmax.SetIv(i1, i2, bw.t1(), bw.t2());
        }
        if (bw != null) {
          bw.w = w0;
          bw.setFrom(i1, i2);
        }
        if (bv != null) {
          bv.w = v0;
        }

        // Shift this column into the diagonal and right-neighbour slots before the loop moves to
        // column i2-1.
        bv3 = bv2;
        bw3 = bw2;
        w3 = w2;
        v3 = v2;

        bv1 = bv;
        bveight[i2] = bv;
        bweight[i2] = bw;
        v1 = v0;
      }
    }

    //-------------------------------------------------------------------
    BackTrace btr1=null;
    float ident = 0;
    as0 = "";
    as1 = "";
    as2 = "";

    int segments = 0;
    int sgmLength = 0;

    int l_align = 0;
    int gaps = 0;


    // Each BackTrace is a gapless diagonal from (f1,f2) to (t1,t2); prev is the next segment along
    // the sequences.
    for (BackTrace btr=wmax; btr!=null; btr=btr1) {
      btr1 = btr.prev;
      segments++;
      i1 = btr.f1();
      i2 = btr.f2();
      while (i1 < btr.t1()) {

        l_align++;

        as1 += (char) seq1.get(i1);
        as2 += (char) seq2.get(i2);

        // as0 shows the residue where the pair is identical, '+' where the matrix weight is
        // positive, and a space otherwise.
        if(seq1.get(i1)==seq2.get(i2))
          {as0+=(char)seq1.get(i1);
           ident++;
          }
        else if(prm.mtx.weight(seq1.get(i1), seq2.get(i2))>0)
          as0+='+';
        else
          as0+=' ';

        i1++;
        i2++;
      }
      if (btr1!=null) {
        // ll is the skipped length in seq1 minus that in seq2. For example, 5 skipped in seq1 and
        // 2 in seq2 gives ll=3: three seq1 residues against '-', then two lowercase pairs.
        int ll = btr1.f1() - btr.t1() - (btr1.f2() - btr.t2());
        if (ll > 0) {
          for (i1 = btr.t1(); i1 < btr1.f1() && ll > 0; i1++, ll--) {
          l_align++;
            as2 += '-';
            gaps++;
            as1 += (char) (seq1.get(i1)-'A'+'a');
            as0 += ' ';
          }
        }
        else {
          ll = -ll;
          for (i2 = btr.t2(); i2 < btr1.f2() && ll > 0; i2++, ll--) {
          l_align++;
            as1 += '-';
            gaps++;
            as2 += (char) (seq2.get(i2)-'A'+'a');
            as0 += ' ';
          }
        }
        while (i1 < btr1.f1() && i2 < btr1.f2()) {
          l_align++;
          as1 += (char) (seq1.get(i1)-'A'+'a');
          as2 += (char) (seq2.get(i2)-'A'+'a');
          as0 += ' ';
          i1++;
          i2++;
        }
      }
      // Rebuilt after every segment. The last pass, holding the full strings and the final i1/i2
      // as end positions, is the one kept.
      res = new AlignResult(as1, as2, as0,
                            wmax.f1(), seq1.getName(),
                            wmax.f2(), seq2.getName());
      res.Score.segments = segments;
      res.Score.sgmLength = sgmLength;
      res.Score.gaps = gaps;
      res.as1.to = i1;
      res.as2.to = i2;
      res.as1.sqLen = seq1.length();
      res.as2.sqLen = seq2.length();
    }

    res.Score.score = wmax.w;
    res.Score.len = l_align;

    float sc1 = 0, sc2 = 0;

    for (int i = 0; i < len1; i++)
      sc1 += prm.mtx.weight(seq1.get(i),seq1.get(i));
    for (int i = 0; i < len2; i++)
      sc2 += prm.mtx.weight(seq2.get(i),seq2.get(i));
    // Avoids division by zero when the self-scores sum to zero.
    if(sc1 == 0)  sc1 = 1;
    if(sc2 == 0)  sc2 = 1;
    // Similarity is the score over the mean self-score. A score of 50 with self-scores 100 and 60
    // gives 100/160 = 0.625.
    res.Score.simil = wmax.w * 2 / (sc1 + sc2);

    float ll = res.as1.to - res.as1.from + res.as2.to - res.as2.from;
    if(ll == 0) ll = 1;
    // Identity is the identical-pair count over the mean span of both aligned regions.
    res.Score.ident = 2 * ident / ll;

    res.Score.lscore = res.Score.score /(float)Math.sqrt(l_align);

    ready = true;
  }

  public class NotReady extends Exception {
  }

  public class NotFound extends Exception {
  }

  /*
   * Write alignment
   * @param f writer
   * */
  public void Write(Writer f)
      throws NotReady, NotFound, IOException
  {
    // NotFound means a finished Run produced no result, as when FAST mode finds no chain.
    if (!ready) throw new NotReady();
    if (res == null) throw new NotFound();
    res.Write(f);
  }

   boolean getDiag() {
    BLAST lgr=new BLAST(seq1,seq2,new BLASTPrm(3,prm.mtx));

    // Records the BLAST diagonal and the seq1 range that Run uses for a narrow band. The method
    // returns true only when the BLAST length score reaches prm.lsc.
    xDiag=lgr.getDiag();
    xFrom1=lgr.getF1();
    xTo1=lgr.getT1();
    fast=true;

    if(lgr.getLScore()>=prm.lsc)
      return true;

    return false;
  }

  boolean getChain() {
    // The word length comes from prm.lg (the Lgram parameter).
    BLAST lgr=new BLAST(seq1,seq2,new BLASTPrm(prm.lg,prm.mtx));
    chain = lgr.getChain();

    // The rows are scanned from the last one down, so the chain starts with the last diagonal.
    if(chain!=null)
    {
      chain = chain.reverceChain();
      return true;
    }

    return false;
  }

  public AlignResult getResult() {
    return(res);
  }
}
