package bif.msk.util;

import java.io.RandomAccessFile;
import java.util.Stack;
import java.util.Vector;

/**
 * This class implements the write to HTML files.
 *
 */

public class HTMLFile {
	RandomAccessFile out=null;
	private long filePos=0l;
	private boolean flushed=false;
	Stack listTags = new Stack();
	Stack Tags = new Stack();
	Stack Colors = new Stack();
	/**
	 * Indexed by tabStatus: 0 means outside a table, 1 is a header row, 2 is a data row.
	 */
	String [] tab = new String[]{"","th","td"};
	Vector tabAttr = null;
	String curTabAttr = null;
	int curCol = 0;
	int tabStatus = 0;
	String bkgColor = null;
	String color="";
	
	
	public HTMLFile(String fname,String head,String bkgColor) throws Exception {
		openFile(fname);
		setBkColor(bkgColor);
		init(head,null);
	}

	public HTMLFile(String fname,String head,String bkgColor,String cssFile) throws Exception {
		openFile(fname);
		setBkColor(bkgColor);
		init(head,cssFile);
	}
	
	public HTMLFile(String fname,String head,int r,int g,int b) throws Exception {
		openFile(fname);
		setBkColor(r,g,b);
		init(head,null);
	}
	void openFile(String fname) throws Exception  {
		out = new RandomAccessFile(fname,"rw");
		// Cuts any existing content so a shorter new file leaves no trailing bytes.
		out.setLength(0L);//truncate
	}
	void setBkColor(String bkgColor) {
		this.bkgColor = bkgColor;
	}
	void setBkColor(int r,int g,int b) {
	 	// Each channel becomes two hex digits, so 255,128,0 gives FF8000.
	 	bkgColor = 
	 		Fmt.Out("%02X",r) + 
	 		Fmt.Out("%02X",g) + 
	 		Fmt.Out("%02X",b);
	}
	/**
	 * Closes the file
	 */
	public void close() throws Exception {
		// A table still open is closed first so the document ends well formed.
		if(tabStatus > 0) writeString("\n</table>\n");
		writeString("\n</BODY>\n</HTML>\n");
		out.close();
	}
	/**
	 * Closes the file on object finalization
	 */
	public void finalize() throws Exception {
		close();
	}
	void init(String head,String cssFile) throws Exception {
		if(out == null) throw new Exception("null output file");
		writeString("<HTML>\n<HEAD>\n<TITLE>" + head);
		writeString("</TITLE>\n"); 
		if (cssFile != null)
		{
			writeString("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + cssFile + "\">\n");
		}
		if(bkgColor == null)writeString("</HEAD>\n<BODY>");
		else writeString("</HEAD>\n<BODY bgcolor=" + bkgColor +">");
		// Seeds the color stack so resetColor always has an entry to fall back to after the first
		// pop.
		Colors.push("black");
	}

	public void writeHead(int level,String txt) throws Exception {
		writeString(Fmt.Out("<H%i>",level) + txt + Fmt.Out("</H%i>",level));
	}
	
	public void writeHead(int level,String color, String txt) throws Exception {
		writeString(Fmt.Out("<H%i>",level)+"<font color="+color+">" + txt+ "<font color=black>" +Fmt.Out("</H%i>",level));
	}
	
	/**
	 * Writes the text or a list of '\n' delimited strings to the file.
	 * At the time of next flush the old content will be overwritten.
	 */
	public void write(String txt) throws Exception {
		writeString(txt);
	}
	void writeString(String txt) throws Exception {
		// After flush, the closing tags were written past filePos; seeking back and truncating
		// drops them so further output carries on from the body.
		if(flushed) {
			flushed=false;
			out.seek(filePos);
			out.setLength(filePos);
		}
		// Characters above code 255 go out as character references, which a single byte cannot hold.
		StringBuffer sb = new StringBuffer();
		for (int i=0, c; i < txt.length(); i += Character.charCount(c)) {
			c = txt.codePointAt(i);
			if (c > 255) sb.append("&#" +c +";"); else sb.append((char)c);
		}
		out.writeBytes(sb.toString());
	}
	public String getColor() { 
	 	return color;
	 }
	/**
	 * Turns newlines into row breaks or br tags, spaces into nbsp and tabs into new cells; every
	 * other character is written as is.
	 */
	public void print(String txt) throws Exception {
		char c;
		for (int i=0; i < txt.length(); i++) {
			c = txt.charAt(i);
			if(c == '\n') {
				curCol = 0;
				if (tabStatus > 0) {
					// Column attributes for column 0 go into the first cell tag of the new row.
					writeString("<tr><td");
					wTabAttr();
					writeString(">\n");
					// After the first row break, later cells use td instead of th.
					tabStatus = 2;
				}
				else
					writeString("<br>\n");
			}
			else if(c == ' ') writeString("&nbsp;");
			else if(c == '\t') {
				curCol++;
				// When no table is open, tab[0] is empty, so this writes a bare "<" followed by
				// ">".
				writeString("<"+tab[tabStatus]);
				wTabAttr();
				writeString(">");
			}
			else writeString(""+c);
		}
	}
	void wTabAttr() throws Exception {
		String atr;
		
		// A one-shot attribute wins over the per-column attribute and is used only once.
		if( curTabAttr != null) {
			writeString(" " + curTabAttr);
			curTabAttr = null;
		}
		else {
			// Columns past the end of tabAttr or holding null get no attribute.
			if( tabAttr != null && tabAttr.size() > curCol) {
				atr = (String) tabAttr.get(curCol);
				if (atr != null) writeString(" " +atr );
			}
		}
	}
	/**
	 * Sends text surrounded by the tag. 
	 */	
	public void print(String tag,String txt) throws Exception {
		writeString("<" +tag +">");
		print(txt);
		writeString("</" +tag +">");
	}
	/**
	 * Sends text surrounded by the tag with attributes.
	 */
	public void print(String tag,String attr,String txt) throws Exception {
		writeString("<" +tag + " " +attr +">");
		print(txt);
		writeString("</" +tag +">");
	}
	/**
	 * Sends text<u>withOut</u> processing '\n' characters.
	 */	
	public void write(String tag,String txt) throws Exception {
		writeString("<" +tag +">");
		write(txt);
		writeString("</" +tag +">");
	}
	/**
	 * Sends text<u>withOut</u> processing '\n' characters.
	 */	
	public void write(String tag,String attr,String txt) throws Exception {
		writeString("<" +tag + " " +attr +">");
		write(txt);
		writeString("</" +tag +">");
	}
	/**
	 * Writes a list of '\n' delimited strings with a given tag, 
	 * i.e. &lt;"tag"&gt; [&lt;LI&gt; &lt;item ...&gt;] &lt;/"tag"&gt;
	 * @param tag String
	 * @param txt String
	 * @throws Exception
	 */
	public void writeList(String tag,String txt) throws Exception {
		String s;
		StringSet ss = new StringSet(txt);
		writeString("<" + tag + ">" + "\n");
		while ((s=ss.readLine()) != null) {
			writeString("<LI>" + s + "\n");
		}
		writeString("</" + tag + ">" + "\n");
	}
	/**
	 * Writes a list of '\n' delimited strings with a given tag, 
	 * i.e. &lt;"tag"&gt; [&lt;LI&gt; &lt;item ...&gt;] &lt;/"tag"&gt;
	 * @param tag String
	 * @param txt String
	 * @throws Exception
	 */
	public void writeList(String tag,String attr,String txt) throws Exception {
		String s;
		StringSet ss = new StringSet(txt);
		writeString("<" + tag +" " +attr +">" + "\n");
		while ((s=ss.readLine()) != null) {
			writeString("<LI>" + s + "\n");
		}
		writeString("</" + tag + ">" + "\n");
	}
	
	
	/**
	 * Writes a list of '\n' delimited strings with a defaulttag  
	 * i.e. &lt;UL&gt; [&lt;LI&gt; &lt;item ...&gt;] &lt;/UL&gt;
	 * @param txt String
	 * @throws Exception
	 */
	public void writeList(String txt) throws Exception {
		writeList("UL", txt);
	}
	/**
	 * Writes a numbered list of '\n' delimited strings  
	 * i.e. &lt;OL&gt; [&lt;LI&gt; &lt;item ...&gt;] &lt;/OL&gt;
	 * @param txt String
	 * @throws Exception
	 */
	public void writeNumList(String txt) throws Exception {
		writeList("OL", txt);
	}
	/*
	 * Writes a new item for every '\n' delimited string
	 */
	public void writeUI(String txt) throws Exception {
		String s;
		StringSet ss = new StringSet(txt);
		// Each line starts a UI tag followed by a paragraph break; the UI tag is never closed.
		while ((s=ss.readLine()) != null) {
			writeString("<UI>" + s + "<p>" + "\n");
		}
	}
	/**
	 * Opens a List with the tag provided. 
	 * @param tag String
	 * @throws Exception
	 */
	public void openList(String tag) throws Exception {
		writeString("<" +tag +">" + "\n");
		listTags.push(tag);
	}

	/**
	 * Closes a List on the list stack. 
	 * @throws Exception
	 */
	public void closeList() throws Exception {
		String tag = null;
		
		try {
			// Popping an empty stack throws, which is caught so that closing with nothing open
			// does nothing.
			tag = (String) listTags.pop();
		}
		catch (Exception e) {}
		if (tag == null) return;
		writeString("</" + tag +">" + "\n");
	}
	/**
	 * Prints a List item
	 * @param s String
	 * @throws Exception
	 */
	public void printListItem(String s) throws Exception {
		writeString("<LI>");
			print(s);
			writeString("\n");
	}
	/**
	 * Increases font size by one. 
	 * @throws Exception
	 */
	public void IncrFont() throws Exception {
		IncrFont(1);
	}
	/**
	 * Increases font size by n. 
	 * @throws Exception
	 */
	public void IncrFont(int i) throws Exception {
		if(i > 0) writeString(Fmt.Out("<FONT SIZE=+%i>",i));
		// A negative i already carries its minus sign, so -2 gives SIZE=-2; zero writes nothing.
		if(i < 0) writeString(Fmt.Out("<FONT SIZE=%i>",i));
	}
	/**
	 * Decreases font size by one.
	 * @throws Exception
	 */
	public void DecrFont() throws Exception {
		IncrFont(-1);
	}
	/**
	 * Decreases font size by n. 
	 * @throws Exception
	 */
	public void DecrFont(int i) throws Exception {
		IncrFont(-i);
	}
	/**
	 * Writes a tag to the file:&lt;"tag "&gt;</br>
	 * @param tag String
	 * @throws Exception
	 */
	public void openTag(String tag) throws Exception {
		writeString("<" +tag +">" + "\n");
		Tags.push(tag);
	}
	public void openTag(String tag,String attr) throws Exception {
		writeString("<" +tag +" "+ attr  +">" + "\n");
		Tags.push(tag);
	}
	/**
	 * Writes the  &lt;"/tag "&gt;</br> for the tag on the tag stack.
	 * @throws Exception
	 */
	public void closeTag() throws Exception {
		String tag = null;
		
		try {
			tag = (String) Tags.pop();
		}
		catch (Exception e) {}
		if (tag == null) return;
		writeString("</" + tag +">" + "\n");
	}
	/**
	 * Sets a new current color by writing to the file
	 * and pushing a new color on the stack.
	 * 
	 * @param s String
	 * @throws Exception
	 */
	public void setColor(String s) throws Exception {
		XsetColor(s);
		Colors.push(s);
	}
	/**
	 * sets the html tag for color if it isn't already set 
	 * @param s String
	 * @throws Exception
	 */
	private void XsetColor(String s) throws Exception {
		try {
			String cc = (String) Colors.peek();
			// The new color is still pushed when unchanged, so every setColor pairs with one
			// resetColor.
			if( s.equals(cc)) return;
		}
		catch( Exception e) {
		}
		setHTMLColor(s);
	}
	/**
	 * Writes the html font color tag.
	 * @param s String
	 * @throws Exception
	 */
	private void setHTMLColor(String s) throws Exception {
		writeString("<font color=" +s +">");
	}
	/**
	 * Resets color and sets the html tag for the new color.
	 */
	public void resetColor() {
		String oldColor;
		String newColor;

		try { 
			// If only the seed color is left, peek throws after the pop and nothing is written,
			// leaving the stack empty.
			oldColor = (String) Colors.pop();
			newColor = (String) Colors.peek();
			setHTMLColor(newColor);
		}
		catch (Exception e) {}
	}
	/**
	 * Sends "a href =" to file 
	 * 
	 * @param ref String
	 * @param text String
	 * @throws Exception
	 */
	public void hRef(String ref,String text) throws Exception {
		writeString("<a href=" +ref +">" +text +"</a>");
	}
	
	/**
	 * Opens a table 
	 * @throws Exception
	 */
	public void openTab() throws Exception {
		writeString("<table><th>\n");
		tabStatus = 1;
	}
	/**
	 * Opens a table with attributes
	 * @throws Exception
	 */
	public void openTab(String attr) throws Exception {
		writeString("<table " +attr +"><th>\n");
		tabStatus = 1;
	}
	
	/**
	 * Closes a table
	 * @throws Exception
	 */
	public void closeTab() throws Exception {
		writeString("</table>");
		tabStatus = 0;
	}

	/**
	 * Completes the output file with closing tags. 
	 * If another write command is called before close,
	 * the file is set to the current filePos and 
	 * the output is continued.
	 * @throws Exception
	 */
	public void flush() throws Exception {
		// Records where the body ends, so the next write can overwrite the closing tags appended
		// below.
		filePos=out.getFilePointer();
		if(tabStatus > 0) writeString("\n</table>\n");
		writeString("\n</BODY>\n</HTML>\n");
		flushed=true;
	}
	
	
	public void setTabAttr(int col,String attr) {
		if ( tabAttr == null) tabAttr = new Vector();
		// Pads the list with nulls so col becomes a valid index.
		for (int i=tabAttr.size(); i<=col; i++) tabAttr.add(null);
		tabAttr.set(col,attr);
	}

	public void setTabAttr(String attr) {
		curTabAttr = attr;
	}
	
	public void setTabAttr(int col1, int col2,String attr) {
		for (int i=col1; i<=col2; i++) setTabAttr(i,attr);
	}

  /**
   * HtmlCont test method
   * 
   */
	public static void main(String [] args) {
		try {
			HTMLFile f = new HTMLFile("test.html","testHeader","white","test.css");
			f.write("\n");
			f.openTag("p");
			f.write("name -------agagagaggag");
			f.openTag("span","class=\"downstream\"");
			f.write("span","class=\"signal\"","signalPeptide");
			f.write("--agagagaggagyyyyyyyyyyyyyyyyyyyyyyyy");
			f.closeTag();
			f.closeTag();
			f.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
