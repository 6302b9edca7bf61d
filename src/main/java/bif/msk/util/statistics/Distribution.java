/*
 * Probability distribution over a real value, with its density, both tails, and comparison against
 * another distribution.
 */
package bif.msk.util.statistics;

public interface Distribution {
    public double getDensityProbab(double value);

    public double getProbabLess(double value);

    public double getProbabGrater(double value);

    public double getProbabOtherLeft(Distribution otherDistr);

    public double getProbabOtherRight(Distribution otherDistr);
}
