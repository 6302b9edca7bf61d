/*
 * Distribution of a nonnegative distance d, built by mapping d to (1-e^(-2d))/(2d) and treating
 * that mapped value as normal with the given average and deviation. Cumulative values come from
 * midpoint-rule integration of the density. The comparison with another distribution integrates
 * both densities over [0, 10].
 */
package bif.msk.util.statistics;

public class GDistDistrib implements Distribution {

    private double average;
    private double deviation;

    public GDistDistrib(double average, double deviation) {
        this.average = average;
        this.deviation = deviation;
    }

    public double getDensityProbab(double distance) {
        double result;
        if (distance < 0) {
            throw new IllegalArgumentException("Distance must be more then 0");
        } else if (distance == 0) {
            result = 0.0d;
        } else {
            // The density is the normal density of the mapped value times the magnitude of the
            // mapping's derivative, (1-(2d+1)e^(-2d))/(2d^2), as in a change of variables.
            double expPow = Math.exp(-2 * distance);
            double hemi = ((1 - expPow) / 2 / distance) - average;
            double expALam = -1 * hemi * hemi / 2 / deviation / deviation;

            double theExp = Math.exp(expALam);
            double corr = (1 - (2 * distance + 1) * expPow) / (2 * distance * distance * Math.sqrt(2 * Math.PI) * deviation);
            result = corr * theExp;
        }
        return result;
    }

    public double getProbabLess(double distance) {
        return getProbabLess(distance, 0.01);
    }

    public double getProbabLess(double distance, double step) {
        double probab = 0.0d;
        double i = 0.0d;
        // Midpoint rule from 0; e.g. distance 0.025 with step 0.01 samples 0.005 and 0.015, then
        // the leftover 0.005 at 0.0225. A negative distance makes the last sample negative, and
        // the density throws.
        for (; i < distance - step; i += step) {
            probab += getDensityProbab(i + step / 2) * step;
        }
        // remaining partial interval up to distance
        double rem = distance - i;
        probab += getDensityProbab(i + rem / 2) * rem;
        return probab;
    }

    public double getProbabGrater(double distance) {
        return 1 - getProbabLess(distance, 0.01);
    }

    public double getProbabGrater(double distance, double step) {
        double probab = 0.0d;
        double i = 0.0d;
        for (; i < distance - step; i += step) {
            probab += getDensityProbab(i + step / 2) * step;
        }
        double rem = distance - i;
        probab += getDensityProbab(i + rem / 2) * rem;
        return 1 - probab;
    }

    public double getProbabOtherLeft(Distribution otherDistr) {
        double result = 0.0d;
        double probA = 0.0d;
        double step = 0.01d;
        // probA is the other distribution's cumulative probability up to i+step, so result
        // approximates the chance that the other value lies below this one; mass beyond 10 is
        // dropped.
        for (double i = 0.0d; i <= 10.0d; i += step) {
            probA += otherDistr.getDensityProbab(i + step / 2) * step;
            result += getDensityProbab(i + (3.0 * step / 2.0)) * probA * step;
        }
        // Clamped into (0, 1) so callers get a usable probability.
        if (result < 1e-16) result = 1e-16;
        if (result > 1.0) result = 0.9999999999999;
        
        return result;
    }

    public double getProbabOtherRight(Distribution otherDistr) {
        return 1 - getProbabOtherLeft(otherDistr);
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setDeviation(double deviation) {
        this.deviation = deviation;
    }

    public double getDeviation() {
        return deviation;
    }
}
