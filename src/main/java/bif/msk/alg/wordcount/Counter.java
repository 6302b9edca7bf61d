/*
 * Counts every overlapping word of wordLength letters (8 by default) in a table indexed by its
 * 2-bit code, then compares the spread of counts on real sequences with the spread on random
 * sequences that have the same lengths and letter frequencies, to choose a threshold count. work()
 * runs the steps in the order they need: readSeq, statCount for the random histogram, analise for
 * the data histogram and threshold, then getCandidates and Signal. All steps share the entries
 * array, which is sorted by count and then restored to code order.
 */
package bif.msk.alg.wordcount;

import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class Counter {

  /**
   * Для сортировки таблицы
   */
  class entryCmp implements Comparator<WordEntry> {
    int fg = 0;

    entryCmp(int fg) {
      this.fg = fg;
    }

    /**
     * fg 0 orders by word code ascending, fg 1 by count descending; any other value treats all
     * entries as equal.
     */
    public int compare(WordEntry e1, WordEntry e2) {
      if (fg == 0) {
        return e1.index - e2.index;
      }
      if (fg == 1) {
        return e2.count - e1.count;
      }
      return 0;
    }
  }

  private int wordLength = 8;
  private int mask;
  private int level = 1;
  private WordEntry entries[];
  private SeqSet seqSet = new SeqSet();
  private Histogram histRnd = new Histogram();
  private Histogram histData = new Histogram();
  /**
   * Число слов в расчете на одну ячейку таблицы (на случайные данные)
   */
  double scale = 0;

  /**
   * Гистограмма
   */
  class Histogram {
    double min = 0;
    double max = 10;
    double step = 0.25;
    /**
     * (10 - 0) / 0.25 + 1 = 41 bins; bin i starts at i*0.25.
     */
    int nn = (int) ((max - min) / step) + 1;
    double[] data = new double[nn];

    void add(double x, double n) {
      // Out-of-range values are clamped, so the last bin also collects every ratio of 10 or more.
      int i = (int) ((x - min) / step);
      if (i < 0)
        i = 0;
      if (i >= nn)
        i = nn - 1;
      data[i] += n;
    }

    void norm(int n) {
      for (int i = 0; i < data.length; i++) {
        data[i] /= n;
      }
    }

    void write(Writer wr) throws Exception {
      for (int i = 0; i < data.length; i++) {
        wr.write(min + i * step + "\t" + data[i] + "\n");
      }
    }

    /**
     * Computed only once, as the mean count per word: 65536 words and 131072 counted windows give
     * 2.0. scale is a Counter field shared by both histograms, and statCount runs first, so it
     * comes from the first random run.
     */
    void setScale() {
      if (scale != 0)
        return;
      for (int i = 0; i < entries.length; i++) {
        scale += entries[i].count;
      }
      scale /= mask + 1;
    }

    /**
     * Sorting by count puts equal counts next to each other, so each distinct count is added once
     * with the number of words that have it: counts 5,5,3 add 2 to the bin of 5/scale and 1 to the
     * bin of 3/scale. Code order is restored at the end because count(byte[]) indexes entries by
     * code.
     */
    void storeHist() {
      Arrays.sort(entries, new entryCmp(1));
      setScale();
      int hcount = entries[0].count;
      int n = 0;
      for (int i = 0; i < entries.length; i++) {
        if (entries[i].count == hcount) {
          n++;
          continue;
        }
        add(hcount / scale, n);
        hcount = entries[i].count;
        n = 1;
      }
      add(hcount / scale, n);
      Arrays.sort(entries, new entryCmp(0));
    }
  }

  /**
   * Длина слова
   *
   * @return int
   */
  public int getWordLength() {
    return wordLength;
  }

  /**
   * Число слов данной длины
   *
   * @return int
   */
  public int getWordCount() {
    return mask + 1;
  }

  public Counter() {
    init();
  }

  public Counter(int wordLength) {
    this.wordLength = wordLength;
    init();
  }

  private void init() {
    mask = (1 << wordLength * 2) - 1;
    entries = new WordEntry[mask + 1];
    for (int i = 0; i < entries.length; i++) {
      entries[i] = new WordEntry(this, i);
    }
  }

  public void readSeq(String fname) throws Exception {
    seqSet.readSeq(fname);
  }

  public WordEntry getEntry(int idx) {
    return entries[idx];
  }

  /**
   * Добавляем заданное слово
   *
   * @param en WordEntry
   */
  public void count(WordEntry en) {
    en.count++;
  }

  public void count(byte[] s) {
    int msk = 0;
    for (int i = 0; i < s.length; i++) {
      byte z = BitNucl.getNucNum(s[i]);
      // Shifts the new letter into a rolling code and masks it, so msk always holds the last
      // wordLength letters.
      msk = ((msk << 2) | z) & mask;
      // Skips until a full word is in the window, which first happens at i = wordLength-1.
      if (i < wordLength - 1) {
        continue;
      }
      entries[msk].addCount(level);
    }
  }

  /**
   * Основной анализ данных
   *
   * @return число слов
   */
  public int analise() {
    int xcount = 0;
    int imax = 0;
    try {
      for (int i = 0; i < seqSet.size(); i++) {
        count(seqSet.getSequence(i));
      }
      FileWriter wr = new FileWriter("wcount.txt");
      histData.storeHist();
      histData.write(wr);
      wr.write("===================================\n");
      for (int i = histData.data.length - 1; i >= 0; i--) {
        // Ratio of data frequency to random frequency for each bin; the 0.01 avoids division by
        // zero. Because the scan runs downward, imax ends at the lowest bin with a ratio above 5,
        // or stays 0 if there is none.
        double z = histData.data[i] / (histRnd.data[i] + 0.01);
        if (z > 5) {
            imax = i;
        }
      }
      
      // Converts the bin back to a count: bin 8 with scale 2.0 gives 8*2.0*0.25 + 0 = 4.
      xcount = (int) (imax * scale * histData.step + histData.min);
      System.out.println("xCount="+xcount);

      // Writes words from the highest count down and stops at the first one below xcount.
      Arrays.sort(entries, new entryCmp(1));
      for (int i = 0; i < entries.length; i++) {
        if (entries[i].count < xcount)
          break;
        wr.write(entries[i].toString() + "\n");
      }
      wr.close();
      Arrays.sort(entries, new entryCmp(0));
      return xcount;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only after an exception; gives 0 if the failure came before the threshold was
    // computed.
    return xcount;
  }

  /**
   * Очистка счетчиков
   */
  public void clear() {
    for (int i = 0; i < entries.length; i++) {
      entries[i].count = 0;
    }
  }

  /**
   * Проведем статистические исследования подсчета слов
   */
  public void statCount(int nIter) {
    // Each iteration fills the table from one random copy of every sequence, adds its count spread
    // to histRnd and clears the table; norm then turns the sums into a mean per run.
    for (int itt = 0; itt < nIter; itt++) {
      if (itt % 10 == 0)
        System.out.println(itt);
      for (int i = 0; i < seqSet.size(); i++) {
        byte b[] = seqSet.randArray(i);
        count(b);
      }
      histRnd.storeHist();
      clear();
    }
    histRnd.norm(nIter);
    try {
      FileWriter wr = new FileWriter("rnd_wcount.txt");
      histRnd.write(wr);
      wr.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Получим исходное множество seq фрагментов кандидатов
   */
  public SeqEntrySet getCandidates(int xCount) {
    // For each word with a count of at least xCount, gathers the fragments of all sequences that
    // differ from it in at most level positions; SeqEntrySet merges fragments that overlap.
    SeqEntrySet candidates = new SeqEntrySet();
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].count < xCount)
        continue;
      candidates.append(seqSet.getFragments(entries[i].getSeq(), level));
    }
    return candidates;
  }

  /**
   * Тестируем исходное множество seq фрагментов
   */
  public static void test() {
    // Hand-made check of the fragment search on one sequence, printing each match.
    Seq sq = new Seq("xyz acgtcggggggcgctatatcg");
    Vector<SeqEntry> fgm = sq.getFragments("gggggggc".getBytes(),1);
    System.out.println(fgm.size());
    for (Iterator<SeqEntry> it = fgm.iterator(); it.hasNext();) {
        SeqEntry seqEntry = it.next();
        System.out.println(seqEntry.toString());
    }
  }

  /**
   * Основная работа
   */
  public void work(String fname) throws Exception {
    // statCount must come before analise, because analise divides by histRnd and uses the scale
    // set during the random runs; signalX(11) then seeds from 11-letter windows.
    readSeq(fname);
    statCount(10);
    int xCount = analise();
    System.out.println("xCount= " + xCount);

    SeqEntrySet cc = getCandidates(xCount);
    Signal sign = new Signal(cc);
    cc.test();
    sign.signalX(11);
    System.out.println("OK " + cc.size());
  }

  public static void main(String[] args) throws Exception {
    Counter counter = new Counter();
    String fileName = "seq.txt";
    counter.work(fileName);
  }

}
