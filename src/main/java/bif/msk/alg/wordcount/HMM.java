/*
 * Generates synthetic test sequences from a chain of State objects that starts in BernullianDNA,
 * and writes 500 of them to seq.txt as a name and a sequence per line, the format Seq.read parses.
 * getNSites counts the upper-case letters and divides by eight to estimate the number of sites.
 */
package bif.msk.alg.wordcount;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 *   Скрытая марковская модель
 */
public class HMM {


  /**
   * Текущий сигнал
   * $ - "сайтовый" сигнал
   */
  char sign;

  static int seqLen = 40;


  /**
   * Стартовое состояние
   */
  State curState = new BernullianDNA(); 


  /**
   * Следующий сигнал
   * @return char
   */
  public char nextChar() {
    // A null state ends the chain; the 0 it returns stops generateString.
    if( curState == null ) return 0;
    char c = curState.emission();
    sign = curState.getSign();
    curState = curState.produceNexState();
    return c;
  }

  /**
   * Генерируем строку
   * @return  String
   */
  public String generateString() {
    StringBuffer sb = new StringBuffer();
    char c;
    // Stops when the chain ends or the string passes seqLen letters, but letters from a state
    // signalling '$' are still appended past seqLen.
    while( (c= nextChar()) != 0 && (sign == '$' || sb.length() <= seqLen) ) {
      sb.append(c);
    }
    return sb.toString();
  }
  
  /**
   * Подсчет числа сайтовых сигналов в строке (для верификации)
   * @param s String
   * @return int
   */
  static int getNSites(String s) {
    int n=0;
    for(int i=0;i<s.length();i++) {
      if(Character.isUpperCase(s.charAt(i))) n++;
    }
    n /= 8;
    return n;
  }
  
  public static void main(String[] args) {
    int nSiteSeq = 0;
    int nSites = 0;
    try {
      PrintWriter wr = new PrintWriter(new FileWriter("seq.txt"));
      int i=0;
      while( i<500 ) {
        HMM hmm = new HMM();
        String s = hmm.generateString();
        // Strings that are too short are retried without advancing i.
        if(s.length()<seqLen) continue;
        s = s.substring(0,seqLen);
        // A string that ended in a '$' state is lower-cased entirely, so getNSites counts no site
        // in it.
        if(hmm.sign=='$') s = s.toLowerCase();
        int n = getNSites(s);
        if(n>0) nSiteSeq++;
        nSites += n; 
        i++;
        String ss = "_";
        if(n>0) ss="$";
        System.out.println(s);
        // Each line is S0001_ or S0001$ (sites found), a space, then the sequence.
        wr.printf("S%04d%s %s\n",i,ss,s);
      }
      wr.write("#nSites=" + nSites + "  nSitSeq=" + nSiteSeq + "\n");
      wr.close();
      
    } catch(Exception e) {
      e.printStackTrace();
    }
    System.out.println("nSites="+nSites+"  nSitSeq="+nSiteSeq);
  }
}
