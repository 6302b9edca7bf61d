/*
 * Declares an empty class whose only constructor does nothing.
 */
package bif.msk.alg.alignment;

public class MatrixTester {

	public MatrixTester() {
		
	}

}
