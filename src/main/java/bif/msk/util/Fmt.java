/*
 * Static front for formatting, where every Out overload forwards its arguments to one shared
 * DataString instance, so the results and the meaning of the fmt strings are those of DataString.
 */
package bif.msk.util;

public class Fmt {
	/**
	 * All callers go through this single instance.
	 */
	static DataString ds = new DataString();
	public static String Out(byte[] b) {return ds.Out(b);}
	public static String Out(String s) {return ds.Out(s);}
	public static String Out(int i) {return ds.Out(i);}
	public static String Out(short i) {return ds.Out(i);}
	public static String Out(byte i) {return ds.Out(i);}
	public static String Out(double i) {return ds.Out(i);}
	public static String Out(float i) {return ds.Out(i);}
	public static String Out(char i) {return ds.Out(i);}


	/**
	 * Overloads that take a format string as their first argument and pass it on unchanged
	 * together with the value.
	 */
	public static String Out(String fmt,String s) {return ds.Out(fmt,s);}
	public static String Out(String fmt,byte[] b) {return ds.Out(fmt,b);}
	public static String Out(String fmt,short i) {return ds.Out(fmt,i);}
	public static String Out(String fmt,byte i) {return ds.Out(fmt,i);}
	public static String Out(String fmt,int i) {return ds.Out(fmt,i);}
	public static String Out(String fmt,float i) {return ds.Out(fmt,i);}
	public static String Out(String fmt,double i) {return ds.Out(fmt,i);}
	public static String Out(String fmt,char i) {return ds.Out(fmt,i);}
	public static String Out(String fmt,byte[] b,int from,int len) {return ds.Out(fmt,b,from,len);}

  /**
   * Test routine
   */
	public static void main(String [] args) {

	}
}
