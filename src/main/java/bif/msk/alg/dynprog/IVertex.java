/*
 * Contract DynamicProg relies on: successor test, own and edge scores, successor link.
 */
package bif.msk.alg.dynprog;

public interface IVertex
{
  public boolean isRight(IVertex v);

  public double getOwnScore();

  public double getEdgeScore(IVertex v);

  public void setNext(IVertex v);
}
