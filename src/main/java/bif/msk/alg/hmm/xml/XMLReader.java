/*
 * Builds element trees from a character stream one tag at a time. nextTag skips to '<', lets Tag
 * parse the tag, drops comments, and adds any text outside tags to current. read(Tag) keeps a
 * stack of open elements, attaching each new tag to the top one. Only the file-name constructor
 * sets shouldClose, so a Reader passed in by the caller is left open.
 */
package bif.msk.alg.hmm.xml;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.util.Vector;

public class XMLReader {


	protected Reader r;
	/**
	 * Receives stray text; it stays null until read starts, so text before the first element is
	 * discarded.
	 */
	protected Tag current = null;
	protected Tag root;
	protected boolean shouldClose = false;

	public XMLReader(String fname) throws Exception {
		shouldClose = true;
		r = new FileReader(fname);
	}

	public XMLReader(Reader r) {
		this.r = r;

	}



	public Tag getRoot() {
		return root;
	}

	public Tag findTag(String name) {
		return root.findTag(name);
	}

	public Tag nextTag() throws Exception {
		while(true) {
			int c = r.read();
			if(c<0)
				return null;
			if(c == '<') {
				Tag t = Tag.nextTag(r);
				if(t.isComment())
					continue;
				return t;
			} else {
				if(current != null)
					current.appendContent((char) c);
			}
		}

	}

	/**
	 * Stops at the first tag with that name, closing tags included, and leaves the stream just
	 * past it, so repeated calls walk through successive matches.
	 */
	public Tag readTag(String tagName) throws Exception {
		Tag t;
		do {
			t = nextTag();
		} while (t != null && !t.getTag().equals(tagName)) ;
		if(t == null)
			return null;
		// A self-closed tag has no children to read.
		if(!t.isClosed())
			read(t);
		return t;


	}

	public void read(Tag tt) throws Exception {
		this.current = tt;
		Vector<Tag> opened = new Vector<Tag>();
		opened.add(current);
		Tag t;
		while ( (t = nextTag()) != null ) {
			if(!t.isCloseTag()) {
				current.addChild(t);
				if(!t.isClosed()) {
					current = t;
					opened.add(current);
				}
			} else {

				// lastIndexOf matches by name, picking the innermost open element of that name;
				// only that entry leaves the stack.
				int i = opened.lastIndexOf(t);

				if(i<0)
					throw new XMLException("Close unopened tag:"+t.getTag());
				opened.get(i).close();
				opened.remove(i);
				if(opened.size()>0)
					current = opened.lastElement();
				else
					break;

			}
		};
		// Reached when the stream ends with elements still open; the message names the outermost
		// one.
		if(opened.size()!=0) {
			throw new XMLException("Unclosed tag:"+opened.get(0).getTag());
		}
	}

	public void read() throws Exception {
		root = nextTag();
		// The <?xml ...?> declaration is closed and holds no tags.
		if(root != null && root.isClosed()) root = nextTag();
		read(root);
		if(shouldClose)
			close();

	}

	public void close() throws Exception {
		r.close();
	}

	public static void main(String[] args) throws Exception {
		XMLReader xr = new XMLReader("hmm.xml");
		Tag t0 = xr.readTag("state");
		Tag t1 = xr.readTag("state");
		Tag t2 = xr.readTag("state");
		Tag t3 = xr.readTag("state");
		xr.close();
		FileWriter wr = new FileWriter("xxx.xml");
		wr.write(t0.toXML());
		wr.write(t1.toXML());
		wr.write(t2.toXML());
		wr.write(t3.toXML());
		wr.close();
		System.out.println(t0.toXML());
		System.out.println(t1.toXML());
		System.out.println(t2.toXML());
	}
}
