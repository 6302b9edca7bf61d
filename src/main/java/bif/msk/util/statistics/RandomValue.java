/*
 * Value with a lower-tail probability that can be marked as selected.
 */
package bif.msk.util.statistics;

public interface RandomValue {
    public double ProbabilityLess ();

    public void setSelected(boolean selected);
}
