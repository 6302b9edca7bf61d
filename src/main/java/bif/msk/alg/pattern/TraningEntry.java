/*
 * Plain holder for one training record (genome and gene identifiers and names, a position, a score
 * and the site text), with getters, setters and a one-line text form.
 */
package bif.msk.alg.pattern;

import bif.msk.util.DataString;

public class TraningEntry {
	/**
	 * Both numeric IDs start at -1 and the text fields at empty strings until set.
	 */
	long genomeID = -1;
	long geneID = -1;
  String geneName = "";
	String genomeName = ""; 
	int pos = 0;
	double score = 0;
	String site = "";

	public TraningEntry() {
	}

  public long getGenomeID() {
    return genomeID;
  }
  public long getGeneID() {
    return geneID;
  }
  public String getGeneName() {
    return geneName;
  }
  public String getGenomeName() {
    return genomeName;
  }
  public int getPos() {
    return pos;
  }
  public double getScore() {
    return score;
  }
  public String getSite() {
    return site;
  }
  public void setGenomeID(long genomeID) {
    this.genomeID = genomeID;
  }
  public void setGeneID(long geneID) {
    this.geneID = geneID;
  }
  public void setGeneName(String geneName) {
    this.geneName = geneName;
  }
  public void setGenomeName(String genomeName) {
    this.genomeName = genomeName;
  }
  public void setPos(int pos) {
    this.pos = pos;
  }
  public void setScore(double score) {
    this.score = score;
  }
  public void setSite(String site) {
    this.site = site;
  }
  @Override
  public String toString(){
  	DataString ds = new DataString();
    return ds.Out("%12s", genomeName) +
           ds.Out("|%8s", geneName) +
           ds.Out("   %4i", pos) +
           ds.Out(" %s", site);
  }

}
