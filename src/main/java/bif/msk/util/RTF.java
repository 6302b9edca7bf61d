/*
 * Builds an RTF document in memory and writes it to a file on close. Text goes through write,
 * which first emits a pending font group via writeFont. The SetFont variants only record the
 * current family, size, style and colors and mark a change. Font names and colors get table
 * indices when first used, so the tables are complete only at the end. close writes them ahead of
 * the buffered body, and afterwards write and SetFont do nothing.
 */
package bif.msk.util;

import java.awt.Color;
import java.awt.Font;
import java.io.FileWriter;
import java.util.Vector;

public class RTF {
String fname = null;
Vector fonts = new Vector();
Vector colors = new Vector();
boolean fntDefined = false;
boolean newFont = true;
boolean closed = false;
String curFont = "Dialog";
int curSize = 12;
int curStyle = 0;
Color txtCol = new Color(0,0,0);
Color bkgCol = new Color(255,255,255);

/**
 * Multiplier from point size to the \fs value, which RTF counts in half-points: at 2, size 12
 * gives \fs24.
 */
float scale = 2;

/**
 * Body text collected until close, which sets it to null.
 */
String output="";

public static int BOLD = 1;
public static int ITALIC = 2;
public static int UL = 4;

public RTF(String fname){
	this.fname = fname;
}

/**
 * Returns the position of s in the font list, appending it when new; that position is the \f
 * number close writes in the font table.
 */
int getFontIdx(String s){

	if(closed) return -1;
	
	for(int i=0; i<fonts.size(); i++)
		if(s.equals(fonts.elementAt(i))) return i;
	
	fonts.add(s);
	return fonts.size()-1;
}

Color Adjust(Color c){
	int r = c.getRed();
	int g = c.getGreen();
	int b = c.getBlue();
	
	if(r==b && r==g && r==255) return c;
	
	// Snaps each channel down to 0, 63, 127, 191 or 255 so fewer table entries arise: 200 gives
	// (201/64)*64-1 = 191, while 0 gives -1, clamped below.
	r = ((r+1)/64)*64-1;
	g = ((g+1)/64)*64-1;
	b = ((b+1)/64)*64-1;
	
	if(r<0) r=0;
	if(g<0) g=0;
	if(b<0) b=0;
	
	return new Color(r, g, b);
	
}

public float getScale(){
	return scale;
}

public void setScale(float scale){
	this.scale = scale;
}

/**
 *  Get the color index and creates if need
 * @param col
 * @return index of the color in color table
 */
int getColorIdx(Color col){

	if(closed) return -1;
	
	col = Adjust(col);
		
	// Indices start at 1 because close writes an empty first entry in the color table.
	for(int i=0; i<colors.size(); i++)
		if(col.equals(colors.elementAt(i))) return i+1;
	
	colors.add(col);
	return colors.size();
}

public void SetBkgColor(Color bkgCol){
	SetFont(null, curSize, curStyle, txtCol, bkgCol);
}

public void SetFontColor(Color txtCol){
	SetFont(null, curSize, curStyle, txtCol, bkgCol);
}

public void SetFontStyle(int style){
	SetFont(null, curSize, style, txtCol, bkgCol);
}

public void SetFontSize(int size){
	SetFont(null, size, curStyle, txtCol, bkgCol);
}

public void SetFont(String s){
	SetFont(s, curSize);
}

public void SetFont(String s, int size){
	SetFont(s, size, curStyle, txtCol, bkgCol);
}


public void SetFont(String s, int size, int style){
	SetFont(s, size, style, txtCol, bkgCol);
}

public void SetFont(Font fnt, Color txtCol){
	SetFont(fnt.getFamily(), fnt.getSize(), fnt.getStyle(), txtCol, bkgCol);
}

public void SetFont(Font fnt, Color txtCol, Color bkgCol){
	SetFont(fnt.getFamily(), fnt.getSize(), fnt.getStyle(), txtCol, bkgCol);
}

/**
 * Opens a new group only after a SetFont call, closing the previous group first so groups never
 * nest.
 */
void writeFont(){
	if(!newFont) return;
		
	if(fntDefined) ReleaseFont();
	
	fntDefined = true;
	
	output +=  "{\\f"+getFontIdx(curFont) + "\\fs"+(int)(scale*curSize);
	
	if((curStyle&BOLD)!=0) output+="\\b";
	if((curStyle&ITALIC)!=0) output+="\\i";
	if((curStyle&UL)!=0) output+="\\ul";
	
	if(bkgCol!=null) output+="\\highlight"+getColorIdx(bkgCol);
	if(txtCol!=null) output+="\\cf"+getColorIdx(txtCol);
			
	output+=" ";
	
	newFont = false;
	
}

public void SetFont(String family, int size, int style, Color txtCol, Color bkgCol){
	
	if(closed) return;
	// A null family or color keeps the current one; the change reaches the output only at the next
	// write.
	if(family==null) family=curFont;
	
	curFont = family;
	curSize = size;
	curStyle = style;
	
	if(txtCol!=null) this.txtCol=txtCol;
	if(bkgCol!=null) this.bkgCol=bkgCol;
	
	newFont = true;
}

void ReleaseFont(){
	output+="}\n";
	fntDefined = false;
}

/**
 * Each call splits on the first special character and recurses on both halves, so every newline,
 * backslash and brace in s gets escaped. Null still flushes a pending font change.
 */
public void write(String s){
	if(closed) return;
	writeFont();
	
	if(s==null) return;
	
	int k;
	if((k=s.indexOf('\n'))>=0){
		write(s.substring(0, k));
		output+="\\par\n";
		write(s.substring(k+1));
		return;
	}
	
	if((k=s.indexOf('\n'))>=0){
		write(s.substring(0, k));
		output+="\\line\n";
		write(s.substring(k+1));
		return;
	}
	
	if((k=s.indexOf('\\'))>=0){
		write(s.substring(0, k));
		output+="\\\\";
		write(s.substring(k+1));
		return;
	}
	
	if((k=s.indexOf('{'))>=0){
		write(s.substring(0, k));
		output+="\\{";
		write(s.substring(k+1));
		return;
	}
	
	if((k=s.indexOf('}'))>=0){
		write(s.substring(0, k));
		output+="\\}";
		write(s.substring(k+1));
		return;
	}
	
	output+=s;
}

public boolean close() throws Exception{
	// A second call returns false without touching the file.
	if(closed) return false;
	if(fntDefined) ReleaseFont();
	fntDefined=false;
	
	FileWriter f = new FileWriter(fname);
	// The tables must precede the body, which is why the body is buffered until now.
	f.write("{\\rtf1\\ansi\\deff0\n");
	f.write("{\\fonttbl\n");
	
	for(int i=0; i<fonts.size(); i++){
		f.write("{\\f"+i+" "+(String)fonts.elementAt(i)+";}\n");
	}
	
	f.write("}\n\n");
	// The lone semicolon is the empty entry 0 that matches getColorIdx's 1-based indices.
	f.write("{\\colortbl;\n");
	
	for(int i=0; i<colors.size(); i++){
		Color col = (Color) colors.elementAt(i);
		f.write("\\red"+col.getRed()+"\\green"+col.getGreen()+"\\blue"+col.getBlue()+";\n");
	}
	
	f.write("}\n\n");
	
	f.write(output);
	
	f.write("\n}");
	f.close();
	
	// Together with closed=true, later write and SetFont calls return at once.
	output = null;
	fonts = null;
	colors = null;
	
	closed = true;
	return true;
}
}
