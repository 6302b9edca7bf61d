/*
 * Base for range errors; being a RemoteException, it is checked.
 */
package bif.msk.ent.misc;

import java.rmi.RemoteException;

public class RangeException extends RemoteException {
	public RangeException() {
		super();
	}

	public RangeException(String errMsg) {
		super(errMsg);
	}
}
