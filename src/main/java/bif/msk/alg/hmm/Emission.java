/*
 * Represents one emitted symbol, stored as a byte, alongside the probability held by the
 * Probability superclass. It is read from and written as an XML emission element.
 */
package bif.msk.alg.hmm;

import bif.msk.alg.hmm.xml.Tag;
import bif.msk.alg.hmm.xml.XMLException;

import java.io.Writer;

/**
 * Element of Markov Chain
 */
public class Emission extends Probability
{
  static int id0=0;
  private byte	ch;
  /**
   * Sequential id taken from a static counter as each instance is built.
   */
  int idd = id0++;

  public Emission() { super(); }
  public Emission(double p) { super(p); }
  public Emission(Emission em) { super(em); ch = em.ch; }
  public Emission(Tag t) throws Exception {
    String sch = t.getAttribute("char");
    if(sch==null) throw new XMLException("Emission: Attribute char not defined");
    // Takes the first character of the trimmed attribute and keeps only its low byte.
    ch = (byte)sch.trim().charAt(0);
    super.readAttr(t);
  }
  public Emission(byte ch) { this.ch = ch; }
  public Emission(char ch) { this.ch = (byte)ch; }
  public Emission(byte ch, double p) { super(p);this.ch = ch;}
  public Emission(byte ch, double p, boolean tr) { super(p, tr);this.ch = ch;}

  /**
   * Equality and hashCode use only ch, so two emissions that differ only in probability count as
   * equal.
   */
  public boolean equals(Object o) {
    if(o instanceof Emission) {
      if(((Emission)o).ch == ch)
        return true;
      return false;
    }
    return false;
  }
  public int hashCode() { return (int)ch; }

  public byte getCh() { return ch;}
  public void setCh(byte ch) { this.ch = ch; }

  public String XMLString() {
    return "<emission char=\""+((char)ch)+"\""+super.XMLString()+"/>";
  }

  public void writeXML(Writer wr) throws Exception {
    wr.write("   "+XMLString()+"\n");
  }

}
