/*
 * Contract for words fed symbol by symbol and compared positionally.
 */
package bif.msk.alg;

public interface WordCmp {

    void next(byte s);

    int matchCount(WordCmp bw);

    int mismCount(WordCmp bw);
}
