/*
 * Encodes nucleotide bytes as a sliding window of 2-bit codes (a=0, c=1, g=2, t=3) packed into an
 * int, so a window of len letters is a number below 4^len. init builds the first window; each
 * next() returns the current window and shifts in the following letter. getSeq turns a code back
 * into letters.
 */
package bif.msk.alg.wordcount;

public class BitNucl {
  int len;
  int mask;
  byte[] seq;

  int curPos;
  int curIdx;

  public BitNucl(int len, byte[] seq) {
    init(len, seq);
  }

  public BitNucl(int len, String seq) {
    init(len, seq.getBytes());
  }
  
  private void init(int len, byte[] seq) {
    this.len = len;
    // Keeps the low 2*len bits; for len=8 the mask is 65535.
    mask = (1 << len * 2) - 1;
    this.seq = seq;
    curIdx = 0;
    curPos = 0;
    while (curPos < len && curPos < seq.length) {
      curIdx <<= 2;
      curIdx |= getNucNum(seq[curPos]);
      curPos++;
    }
  }

  /**
   * Возвращаем очередное значение
   * 
   * @return int
   */
  public int next() {
    // -1 marks the end; once the last window has been returned, every later call gives -1.
    if (curIdx < 0)
      return -1;
    int idx = curIdx;
    // Here the last window is already built, so it is returned and the end marker is set.
    if (curPos >= seq.length || curPos < 0) {
      curIdx = -1;
      curPos++;
      return idx;
    }
    curIdx <<= 2;
    curIdx |= getNucNum(seq[curPos++]);
    curIdx &= mask;
    return idx;
  }

  /**
   * Позиция
   * 
   * @return int
   */
  public int getPos() {
    // After next(), gives the start of the window it returned: the first call leaves curPos at
    // len+1, so 0.
    return curPos - len - 1;
  }

  public static byte getNucNum(byte nuc) {
    return getNucNum((char) nuc);
  }

  public static byte getNucNum(char nuc) {
    String tab = "acgt";
    // Letters outside acgt map to 0, the same code as 'a'.
    int c = tab.indexOf(Character.toLowerCase(nuc));
    if (c < 0)
      return 0;
    return (byte) c;
  }

  public static byte getNucl(int nuc) {
    String tab = "acgt";
    char c = ' ';
    if (nuc >= 0 && nuc <= 3)
      return (byte) tab.charAt(nuc);
    return (byte) c;
  }

  public static byte[] getSeq(int len, int idx) {
    byte[] b = new byte[len];
    // Fills from the right so the lowest two bits become the last letter: getSeq(2, 6) yields
    // "cg".
    for (int i = 0, j = len-1; i < len; i++, j--) {
      b[j] = getNucl(idx & 3);
      idx >>= 2;
    }
    return b;
  }

}
