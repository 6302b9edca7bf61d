/*
 * Holds a list of lines and hands them out one at a time through a cursor. Lines come from an
 * array, a Vector, a newline-separated string or a reader, and each loader resets the cursor to
 * the start. readLine advances the cursor, while Back and rewind move it back.
 */
package bif.msk.util;

import java.io.BufferedReader;
import java.util.Vector;

public class StringSet {
	String str[] = null;
	int curString=0;
	
	public StringSet(){
		
	}
	
	public StringSet(String newStr[]){
		SetStrings(newStr);
	}
	
	public StringSet(String s){
		SetStrings(s);
	}
	
	public StringSet(BufferedReader f){
		read(f);
	}
	
	public void SetStrings(String newStr[]){
		str = newStr;
		curString = 0;
	}
	
	public void SetStrings(Vector v){
		if(v==null) return;
		str = new String[v.size()];
		v.toArray(str);
		curString = 0;
	}
	
	/**
	 * First pass counts pieces so the array can be sized. Each piece after the first starts past
	 * the newline that cuts it.
	 */
	public void SetStrings(String s){
		// For "a\nb" this counts 2; "a\n" also counts 2 and ends with an empty string.
		int i=0;
		int n=0;
				
		while(i<s.length() && i>=0){
			i=s.indexOf('\n', i+1);
			n++;
		}
		
		str = new String[n];
		curString = 0;
		i=0; n=0; 
		
		while(i<s.length() && i>=0){
			int i1=s.indexOf('\n', i+1);
			if (i1<0) i1 = s.length();
			
			String ss = s.substring(n > 0 ? i + 1 : i, i1);
			i=i1;
			str[n++] = ss;
		}
	}
	
	/**
	 * A read error ends input; lines read before it are kept.
	 */
	public void read(BufferedReader f){
		Vector v = new Vector();
		
		String ss;
		
		try{
			while((ss=f.readLine())!=null) v.add(ss);
		}catch(Exception e){}
		
		SetStrings(v);
	}
	
	public String readLine(){
		
		if(str==null) return null;
		// Past the last line this returns null and leaves the cursor unchanged.
		if(curString >= str.length) return null;
		
		return str[curString++];
	}
	
	public void Back(){
		if(curString>0) curString--;
	}
	
	public boolean isEnd(){
		if(curString >= str.length) return true;
		return false;
	}
	
	public void rewind(){
		curString=0;
	}
	
	
}
