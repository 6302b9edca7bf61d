/*
 * Finds the highest-scoring chain through a set of vertices. A chain scores each vertex's own
 * score plus the edge score to its successor, and a vertex w may follow v when w.isRight(v).
 * getWeight scores vertices recursively with memoization and can force every chain to reach a
 * given end. The winning links are written into the IVertex objects through setNext, and clean
 * resets the per-pass flags after each search.
 */
package bif.msk.alg.dynprog;

import java.util.Vector;

public class DynamicProg
{
  Vector verteces;

  class Vertex {
    /**
     * durty marks a vertex already scored in the current pass; endSeen marks that its chain
     * reaches end.
     */
    boolean durty = false;
    boolean endSeen = false;
    double chainScore = 0;
    IVertex v;
    private Vertex next = null;

    Vertex (IVertex v) { this.v = v; }

    void clean() { durty = false; endSeen = false; }

    void setNext(Vertex nxt) {
      next = nxt;
      IVertex vnext = null;
      if(nxt != null) vnext = nxt.v;
      v.setNext(vnext);
    }

    public String toString() { return "&"+v;}
  }

  IVertex chain = null;
  Vertex end   = null;
  double bestScore = 0;

  public DynamicProg(Vector v) {
    verteces = new Vector();
    for(int i=0; i<v.size(); i++) {
      IVertex iv = (IVertex)v.get(i);
      Vertex vrt = new Vertex(iv);
      verteces.add(vrt);
    }
  }

  public IVertex makeChain(IVertex start, IVertex end) 
  {
    boolean fg = false;
    // end is matched by reference in getWeight. start is scored in a fresh wrapper, and the chain
    // field that getPath returns is not updated on this path.
    if(end != null) {this.end = new Vertex(end);  this.end.endSeen=true;}
    else this.end = null;
    if(start == null) return makeChain();

    Vertex vStart = new Vertex(start);
    getWeight(vStart);
    if(end == null || vStart.endSeen ) fg = true;
    bestScore = vStart.chainScore;
    clean();
    if(fg)   
      return start;
    return null;
  }

  Vertex getVertex(int i) {return (Vertex) verteces.get(i);}
  IVertex getIVertex(int i) {return getVertex(i).v;}

  public IVertex makeChain() 
  {
    // With an end set, only vertices whose chain reaches it count; with none, null is returned.
    double wmax=-100000; Vertex chain=null;
    // Uses whatever end the last makeChain(start,end) call left set. A chain scoring at or below
    // -100000 is never picked.
    for(int i=0; i<verteces.size(); i++) {
      Vertex vv = getVertex(i);
      double ww = getWeight(vv);
      if(ww>wmax && (end == null || vv.endSeen)) {
        chain = vv;
        wmax = ww;
      }
    }
    if(chain == null) { clean(); return this.chain = null; }
    bestScore = chain.chainScore;
    clean();
    return  (this.chain = chain.v);
  }

  public double getBestScore() {return bestScore; }

  public IVertex getPath() { return chain;}

  int level=0;
  String xLevel(int level) {
    String s = "";
    for(int i=0; i<level; i++)
      s = s + "  ";
    s = s + "|-- ";
    return s;
  }

  double getWeight(Vertex v) 
  {
    level++;
    if(v.durty) {
      level--;
      return v.chainScore;
    }
    if(end != null && v.v == end.v) {
      return v.v.getOwnScore();
    }     
    // Set before recursing, so each vertex is expanded at most once until clean runs.
    v.durty=true;
    double w0 = v.v.getOwnScore();
    double maxw = w0;
    Vertex next=null;
    // Stepping straight to end adds only the edge score; end's own score is not added here.
    if(end != null && end.v.isRight(v.v)) {
      v.endSeen = true;
      next = end;
      maxw += v.v.getEdgeScore(end.v);
    }
    for(int i=0; i<verteces.size(); i++) {
      Vertex vv = getVertex(i);
      if(vv==v) continue;
      if(!vv.v.isRight(v.v)) continue;
      // Scored before the endSeen test below, so the recursion has already set vv.endSeen when it
      // is read. For example, own score 2, edge 1 and successor chain 5 give w = 8.
      double wx = getWeight(vv);
      double w = w0 + v.v.getEdgeScore(vv.v) + wx;
      if(end != null && !vv.endSeen) continue;
      if(w > maxw) {
        maxw = w;
        next = vv;
      }
    }
    if(end != null && (next == null || !next.endSeen)) {
      // A vertex with no path to end gets a large penalty.
      v.chainScore = -1000000;
    } else {
      v.endSeen = true;
      v.chainScore = maxw;
      // The chosen link is stored in the IVertex itself, so the best path lives in those objects.
      v.setNext(next);
    }
    level--;
    return v.chainScore;
  }

  void clean() {
    for(int i=0; i<verteces.size(); i++)
      getVertex(i).clean();
  }
}
