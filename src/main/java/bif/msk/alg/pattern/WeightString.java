/*
 * Holds four nucleotide weights in A, C, G, T order, as the lookup table in write shows. From them
 * it derives a complement, a consensus letter, a cached maximum and a dot product with another
 * column, and it fills them from a text line or one nucleotide at a time.
 */
package bif.msk.alg.pattern;

import bif.msk.ent.seq.Sequence;
import bif.msk.util.DataString;
import bif.msk.util.Fmt;

import java.io.BufferedWriter;
import java.util.Arrays;

public class WeightString {
  public double[] w = new double[4];
  double maxW = 0.0;
  public WeightString() {
    for(int i=0; i<4; i++) w[i]=0;
  }
  public WeightString(WeightString ww) {
    for(int i=0; i<4; i++) w[i]=ww.w[i];
  }
  public WeightString(String s) {
    read(s);
  }
  public WeightString compl() {
    WeightString ww = new WeightString();
    // Reversing the array swaps A with T and C with G: (1,2,3,4) becomes (4,3,2,1).
    for(int i=0, j=3; i<4; i++, j--) ww.w[i]=w[j];
    return ww;
  }
  @Override
  public boolean equals(Object o){
    if(!(o instanceof WeightString)) return false;
    WeightString pr =(WeightString)o;
    return Arrays.equals(pr.w, w);
  }

  public double weight(byte c) {
    int i;
    // A code that getNuclNum rejects with an exception falls back to index 0; any other index
    // outside 0..3 scores 0.
    try {
      i=Sequence.getNuclNum(c);
    }catch(Exception e){
      i=0;
    }
    if(i>=0 && i<4) return w[i];
    else return 0;
  }

  /*
   * Sets the weight of a single nucleotide.
   */
  public void setWeight(byte c, float val) {
    int i;
    try {
      i=Sequence.getNuclNum(c);
    }catch(Exception e){
      i=0;
    }
    w[i]=val;
    maxW=0.0;
  }

  /**
   * Finds the two largest weights in one pass, with ties keeping the earlier index. When they
   * differ by less than 10% of the top weight (for example 1.0 and 0.95), a two-letter code is
   * chosen from the sum of the two characters, so their order does not matter.
   */
  public char getConsensus(){
     int i0=0,i1=1;
     double w0=-100,w1=-100;
     for(int i=0; i<w.length;i++){
      if (w[i] > w0){
         w1 = w0;
         i1 = i0;
         i0 = i;
         w0 = w[i];
      }else if (w[i] > w1){
         w1 = w[i];
         i1 = i;
      }
     }
     char c0 = Sequence.getNucByNum(i0);
     char c1 = Sequence.getNucByNum(i1);
     if((w0-w1)/w0<0.1){//two biggest weight are nearest if less then 10%
         if(c0+c1 ==0xD5){//wytpe between A and T=0xD5
            return 'w';
         }else if(c0+c1==0xC8){//puRinstype between G and A= 0xC8
            return 'r';
         }else if(c0+c1==0xDB){//keto type between G and T=0xDB
            return 'k';
         }else if(c0+c1==0xD7){//pyriMIdine type between C and T=0xD7
            return 'y';
         }else if(c0+c1==0xCA){// Strong cytosin and G = 0xCA
            return 's';
         }else if(c0+c1==0xC4){//aMino, A and C=0xC4
            return 'm';
         }
     }
     return c0;
  }

  public double getMaxW() {
    // Only a positive cached value is reused, so a column whose largest weight is 0 or negative is
    // rescanned on every call.
    if(maxW > 0) return maxW;
    maxW=-1000;
    for(int i=0; i<4; i++) {
      if(maxW <w[i]) maxW = w[i];
    }
    return maxW;
  }
  void read(String s) {
    try {
      DataString dstr;
      dstr = new DataString(s);
      for(int i=0; i<4; i++) {
        w[i] = (double)dstr.ReadFloat();
      }
    }
    catch (Exception e) {}
  }
  public void write(BufferedWriter f) throws Exception {
    try {
      DataString dstr;
      dstr = new DataString();
      String s=new String();
      int imax = 0;
      double wmax=-10000;
      for(int i=0; i<4; i++) {
        // The letter printed after the numbers comes from the first index holding the largest
        // weight.
        s=s+dstr.Out("%6.2", w[i]);
        if(w[i]>wmax) {
          imax = i;
          wmax = w[i];
        }
      }
      String tab="ACGT";
      f.write(s + "   " + tab.charAt(imax) + "\n");
    }
    catch (Exception e) { throw e; }
  }
  public static float getCC(WeightString ws1, WeightString ws2) {
    float cc=0;
    for(int i=0; i<4; i++) {
      // Accumulates in float, so the double products are narrowed on each addition.
      cc+=ws1.w[i]*ws2.w[i];
    }
    return cc;
  }
  
  @Override
  public String toString() {
    String s = "", f = "%5.2f";
    for(int i = 0; i < w.length; i++) {
      s = s + Fmt.Out(f, w[i]);
    }
    return s;
  }
  

}
