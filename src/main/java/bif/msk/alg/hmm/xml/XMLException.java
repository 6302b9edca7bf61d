/*
 * Checked exception thrown by the XML reading code for malformed or truncated input.
 */
package bif.msk.alg.hmm.xml;

public class XMLException extends Exception {

	public XMLException(String s) {
		super(s);
	}
	
}
