package bif.msk.ent.misc;

import java.io.Serializable;

/**
 * Inclusive range of positions; from equal to to has size 1.
 */
public class Range implements Serializable {
	// first position in the range
	private int from = 0;
	// last position in the range
	private int to = 0;

	public static int getSize(int from, int to) {
		return to - from + 1;
	}

	/**
	 * Class constructor.
	 */
	public Range() {
	}

	/**
	 * Class constructor.
	 * 
	 * @throws InvalidSizeException
	 *             if the resulting size is negative
	 */
	public Range(int newFrom, int newTo) throws InvalidSizeException {
			// Size 0 is allowed, so to may be exactly from-1, giving an empty range.
			if (getSize(newFrom, newTo) >= 0) {
				from = newFrom;
				to = newTo;
			} else {
				throw new InvalidSizeException();
			}
	}

	/**
	 * Class constructor.
	 */
	public Range(Range newRange) {
		from = newRange.getFrom();
		to = newRange.getTo();
	}
	
	/**
	 * First position in the range.
	 */
	public int getFrom() {
		return from;
	}

	/**
	 * Last position in the range.
	 */
	public int getTo() {
		return to;
	}

	public int getSize() {
		return getSize(from, to);
	}

	/**
	 * Set first position in the range.
	 * 
	 * @throws InvalidSizeException
	 *             if the resulting size is negative
	 */
	public void setFrom(int newFrom) throws InvalidSizeException {
			if (getSize(newFrom, to) >= 0) {
				from = newFrom;
			} else {
				throw new InvalidSizeException();
			}
	}

	/**
	 * Set last position in the range.
	 * 
	 * @throws InvalidSizeException
	 *             if the resulting size is negative
	 */
	public void setTo(int newTo) throws InvalidSizeException {
			if (getSize(from, newTo) >= 0) {
				to = newTo;
			} else {
				throw new InvalidSizeException();
			}
	}

	/**
	 * Set new range.
	 * 
	 * @throws InvalidSizeException
	 *             if the resulting size is negative
	 */
	public void setRange(int newFrom, int newTo) throws InvalidSizeException {
		if (getSize(newFrom, newTo) >= 0) {
			from = newFrom;
			to = newTo;
		} else {
			throw new InvalidSizeException();
		}
	}

	/**
	 * Копирует заданный диапазон в целевой.
	 * 
	 * @param newRange
	 *            заданный диапазон
	 */
	public void setRange(Range newRange) {
		// A null range leaves this one unchanged instead of throwing.
		if (newRange != null) {
			from = newRange.getFrom();
			to = newRange.getTo();
		}
	}

	/**
	 * Shifts both ends equally, so the size is kept and no check is made.
	 */
	public void shiftRange(int shift) {
		from += shift;
		to += shift;
	}

	public boolean overlaps(Range ms) {
		// Ends are inclusive, so ranges sharing a single position overlap.
		return !(from > ms.to || ms.from > to);
	}

	/**
	 * Returns the smallest range covering both; they need not overlap. Null input gives null.
	 */
	public Range combine(Range ms) {
		if (ms == null) {
			return null;
		}
		int f = from;
		int t = to;
		if (f > ms.from) {
			f = ms.from;
		}
		if (t < ms.to) {
			t = ms.to;
		}
		// Both ranges already satisfy size >= 0, so the covering range is valid too.
		try {
			return new Range(f, t);
		} catch (InvalidSizeException ex) {
			return null;
		}
	}
}
