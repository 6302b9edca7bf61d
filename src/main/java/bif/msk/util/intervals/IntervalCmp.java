/*
 * Orders intervals by start and then by end, for sorting interval sets; arguments that are not
 * intervals compare as equal.
 */
package bif.msk.util.intervals;

import java.util.Comparator;

/**
 * class IntervalCmp - Interval comparator for internal use
 */

public class IntervalCmp implements Comparator{
	public int compare(Object o1, Object o2){
		if(!(o1 instanceof Interval)) return 0;
		if(!(o2 instanceof Interval)) return 0;
		Interval iv1 = (Interval) o1;
		Interval iv2 = (Interval) o2;
		
		int k = iv1.from-iv2.from;
		if(k!=0) return k;
		return iv1.to-iv2.to;
	}
	
	public boolean equals(Object obj){
		return false;
	}
}
