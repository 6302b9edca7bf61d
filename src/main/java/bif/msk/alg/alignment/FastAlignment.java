/*
 * Built from two Sequence objects passed to its only constructor.
 */
package bif.msk.alg.alignment;

import bif.msk.ent.seq.Sequence;

public class FastAlignment {

    public FastAlignment(Sequence sq1, Sequence sq2) {
        
    }
    
}
