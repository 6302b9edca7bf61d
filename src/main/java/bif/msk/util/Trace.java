package bif.msk.util;

import java.io.PrintStream;

/**
 * Global switch for debug output; while locked, print and println drop their text.
 */
public class Trace {
	static boolean locked = false;
	private static PrintStream stream = System.out;
	
	public static void lock(){
		locked = true;
	}
	
	public static void unLock(){
		locked = false;
	}
	
	public static void print(String s){
		if(locked) return;
		stream.print(s);
	}
	
	public static void println(String s){
		if(locked) return;
		stream.println(s);
	}

    /**
     * Sets the stream to which the <code>print</code> and
     * <code>println</code> methods will publish.
     *
     * @param theStream the stream
     */
    public static void setStream(PrintStream theStream) {
        // Applies to all later output from every caller, since the stream is static.
        stream = theStream;
    }

    /**
     * Returns the stream to which the <code>print</code> and
     * <code>println</code> methods will publish.
     *
     * @return the stream that the <code>Trace</code> uses
     */
    public static PrintStream getStream() {
        return stream;
    }
	
}
