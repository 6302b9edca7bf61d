package bif.msk.alg.alignment;

import bif.msk.util.Fmt;

/**
 * A diagonal segment
 */
public class Diag {
       int f1;

	/** Shift $d_i$ of diagonal. */
	int di;
        
	int f2; int t1; int t2;

	/** Diagonal scoring */
	float w,z,xw, pcntId, pcntPositives;
	/** Pointer to the next diagonal in the chain*/
	Diag next = null;
        
        boolean fg = false;

    public Diag () {}
    @Override
    public String toString() {
        return f1+".."+t1+":"+f2+".."+t2+" di="+di+" l="+(t1-f1)+" w="+w+" xw="+xw+" id%="+pcntId+" +%="+pcntPositives;
    }
    public String toString0() {
        return f1+".."+t1+" : "+f2+".."+t2+"\n"+"    l="+(t1-f1)+Fmt.Out(" id=%3.0f",pcntId)+"%"+Fmt.Out(" score=%2.0f",w);
    }

    public String trace(String ss) {
        return ss+trace();
    }

    public String trace() {
        String s = "";
        for (Diag d0 = this; d0 != null; d0 = d0.next) {
            s += d0.toString() + "\n";
        }
        return s;
    }

    /** Revert the chain presented by this Diag element  */
    public Diag reverceChain() {
        // Links are reversed in place, so the old head ends the chain with next set to null;
        // callers must use the returned new head.
        Diag d = this;
        Diag nxt = d.next;
        if (nxt != null) {
            Diag nnxt = nxt.next;
            d.next = null;
            while (true) {
                nxt.next = d;
                d = nxt;
                nxt = nnxt;
                // Returns as soon as the last link has been turned, so a chain of two needs no
                // loop pass.
                if (nxt == null) return d;
                nnxt = nxt.next;
            }
        }
        return d;
    }

    public int length() {
        // Length is measured on the first sequence only, from f1 up to t1.
        return t1-f1;
    }
    
    public Diag getNext() {
        return next;
    }
    
    /** Shift of this diagonal 
     */
    public int getDi() {
        return di;
    }
    /** Starting position of the first sequence 
     */
    public int getF1() {
        return f1;
    }
    /** Starting position of the second sequence 
     */
    public int getF2() {
        return f2;
    }
    
    public int getT1() {
        return t1;
    }
    public int getT2() {
        return t2;
    }
    
    public float getScore() {
        // This returns xw, not w, so the field shown as w in toString() differs from it.
        return xw;
    }
    
}
