/*
 * Thrown by Range when a requested bound would give a negative size.
 */
package bif.msk.ent.misc;

public class InvalidSizeException extends RangeException {
	public InvalidSizeException() {
		super();
	}

	public InvalidSizeException(String errMsg) {
		super(errMsg);
	}
}
