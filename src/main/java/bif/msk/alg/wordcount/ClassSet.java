/*
 * Groups word entries by the code WordClass.norm gives for their index and length, keeping one
 * WordClass per code in a TreeMap sorted by that code and calling addWord once per entry; toString
 * prints one class per line in code order.
 */
package bif.msk.alg.wordcount;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Множество классов эквивалентности
 */
public class ClassSet {


  TreeMap classes = new TreeMap();

  public void addEntry(WordEntry we) {
    int sign = WordClass.norm(we.index, we.getLength());
    WordClass wc = (WordClass) classes.get(new Integer(sign));
    if (wc == null) {
      wc = new WordClass(sign);
    }
    wc.addWord();
    classes.put(new Integer(sign), wc);
  }


  public String toString() {
    String s = "";
    for (Iterator iter = classes.values().iterator(); iter.hasNext();) {
      WordClass element = (WordClass) iter.next();
      s += element.toString() + "\n"; 
    }
    return s;
  }

  
}
