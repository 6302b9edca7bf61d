/*
 * Orders Sequence objects by name; any pair that is not two Sequences compares as equal.
 */
package bif.msk.ent.seq;

import java.util.Comparator;

class SeqCmp implements Comparator {

	public int compare(Object o1, Object o2) {
		if (o1 instanceof Sequence && o2 instanceof Sequence) {
			return ((Sequence) o1).getName().compareTo(((Sequence) o2).getName());
		} else {
			return 0;
		}
	}
}
