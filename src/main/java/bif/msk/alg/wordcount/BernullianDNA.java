/*
 * Background state of a generating chain: emits a uniformly random nucleotide, then moves to a
 * SiteState (about 1%), ends (about 2%), or stays.
 */
package bif.msk.alg.wordcount;

public class BernullianDNA implements State {

  public State produceNexState() {
    if (Math.random() < 0.01)
      return new SiteState();
    if (Math.random() < 0.02)
      return null;
    else
      return this;
  }

  /**
   * Генерируем очередной нуклеотид
   */
  public char emission() {
    String tab = "acgt";
    return tab.charAt((int) (Math.random() * 4));
  }

  public char getSign() {
    return '-';
  }

}
