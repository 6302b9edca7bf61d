/*
 * Holds one step of a back-linked trace: one interval per sequence, a score w and a flag fg. A
 * chain is read from the newest step back through prev until a step whose prev is null. copy() and
 * copy(int,int) fork or extend a step without changing the original's intervals. shift, shift1 and
 * shift2 change the held Interval objects in place.
 */
package bif.msk.alg.alignment;

import bif.msk.util.intervals.Interval;

public class BackTrace {
        /**
         * Flag shown by toString; only the six-argument constructor sets it, and both copy methods
         * leave it at 0.
         */
        public int fg = 0;
        /// Interval stored
        public Interval iv1 = new Interval(0,0);
        public Interval iv2 = new Interval(0,0);
        
        /// Reference to the previous step
        public BackTrace prev;
        /// Score
        public float w;

        /// Constructor - base B trace
        public BackTrace() {
            prev = null;
            w = 0.0f;
        }
        /// Constructor - empty B trace
        public BackTrace(BackTrace _prev) {
            prev = _prev;
            w = 0;
        }
        public BackTrace(BackTrace _prev, int t1, int t2) {
            prev = _prev;
            w = 0;
            iv1 = new Interval(t1,t1);
            iv2 = new Interval(t2,t2);
        }

        /// Constructor - B trace step with the given intervals
        public BackTrace(BackTrace _prev, Interval _iv1, Interval _iv2) {
            prev = _prev;
            w = 0;
            // The given Interval objects are stored, not copied, so a later shift through either
            // holder moves both.
            iv1 = _iv1;
            iv2 = _iv2;
        }

        public BackTrace(BackTrace _prev, int f1, int f2, int t1, int t2) {
            this(_prev, new Interval(f1,t1), new Interval(f2,t2));
        }

        public BackTrace(BackTrace _prev, int f1, int f2, int t1, int t2, int _fg) {
            this(_prev, new Interval(f1,t1), new Interval(f2,t2));
            fg = _fg;
        }

        /** Copy with same BackTrace pointer 
         */
        public BackTrace copy() {
            BackTrace b = new BackTrace();
            b.iv1 = new Interval(this.iv1);
            b.iv2 = new Interval(this.iv2);
            b.w   = w;
            // Sharing prev means the copy and the original lead back through the same earlier
            // steps.
            b.prev= this.prev;
            return b;
        }
        /** Copy B-trace lead to position (t1,t2). Trace is added as a new step. 
         */
        public BackTrace copy(int t1, int t2) {
            BackTrace b = new BackTrace();
            // With iv1 = (3,5) and t1 = 7 the copy gets (3,8): the start is kept and the end
            // becomes t1+1.
            b.iv1 = new Interval(iv1.getFrom(),t1+1);
            b.iv2 = new Interval(iv2.getFrom(),t2+1);
            b.w   = w;
            // The old intervals become a new step ahead of the copy, sharing this step's Interval
            // objects.
            b.prev= new BackTrace(prev,this.iv1,this.iv2);
            return b;
        }

        public int f1() {
            return iv1.getFrom();
        }

        public int f2() {
            return iv2.getFrom();
        }
        public int t1() {
            return iv1.getTo();
        }
        public int t2() {
            return iv2.getTo();
        }
        
        public void SetIv(int f1, int f2, int t1, int t2) {
            iv1 = new Interval(f1,t1);
            iv2 = new Interval(f2,t2);
        }

        public void setFrom(int f1, int f2) {
            // New Interval objects are built here, so intervals shared with other steps stay
            // unchanged, unlike with shift.
            iv1 = new Interval(f1,iv1.getTo());
            iv2 = new Interval(f2,iv2.getTo());
        }
        public void setTo(int t1, int t2) {
            iv1 = new Interval(iv1.getFrom(),t1);
            iv2 = new Interval(iv2.getFrom(),t2);
        }

        @Override
        public String toString() {
            return "{("+f1()+","+t1()+")..("+f2()+","+t2()+" "+fg+")("+w+")"+"}";
        }

        public void shift(int d) {
            shift1(d);
            shift2(d);
        }
        public void shift1(int d) {
            iv1.setFrom(  iv1.getFrom() + d );
            iv1.setTo  (  iv1.getTo() + d );
        }
        public void shift2(int d) {
            iv2.setFrom(  iv2.getFrom() + d );
            iv2.setTo  (  iv2.getTo() + d );
        }

    
    
}
