/*
 * Process-wide log held in static fields. The first open after init truncates fname, and later
 * opens append. print and println open on demand, and close releases the writer. Lock closes the
 * file and makes every call do nothing until UnLock.
 */
package bif.msk.util;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class LogFile {
	/**
	 * One writer shared by every caller; null whenever the log is closed.
	 */
	static BufferedWriter f=null;
	static boolean append = false;
	static String fname = "Log";
	static boolean locked = false;
	
	/**
	 * Closes, then reopens with append false, which truncates the file.
	 */
	static public void init() {
		close();
		append = false;
		open();
	}
	static public void init(String name) {
		fname = name;
		close();
		append = false;
		open();
	}
	static public void open() {
		if (locked) return;
		try {
			// Reaches append = true only if the writer exists, so a failed first open keeps
			// truncation for the next try.
			if(f==null) f= new BufferedWriter(new FileWriter(fname,append));
			append = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Closing after the write pushes the line to disk at once.
	 */
	static public void printcl(String s) {
		println(s);
		close();
	}
	static public void println(String s) {
		if (locked) return;
		try {
			open();
			f.write(s+"\n");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	static public void print(String s) {
		if (locked) return;
		try {
			open();
			f.write(s);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	static public void flush() {
		if (locked) return;
		try {
			// With no open writer this throws, and the exception is printed.
			f.flush();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	static public void close() {
		if (locked) return;
		try {
			if(f!=null) f.close();
			f=null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	static public void Lock() {
		// Closes only if the log was opened since the last init.
		if (append) close();
		locked = true;
	}
	static public void UnLock() {
		locked = false;
	}
	static public boolean IsLocked() {
		return locked;
	}
  public void finalize() {
  	try {
  		f.close();
  	}
  	catch (Exception e) {
  		e.printStackTrace();
  	}
  }
}
