/*
 * Models one XML element and turns raw characters into elements. After the caller has consumed
 * '<', read collects text up to '>' and passes it to parse, which sets the name, the close-tag,
 * instruction and self-closed flags, and the attributes. A leading "!--" goes to readComment
 * instead. Children and text are added from outside through addChild and appendContent, and toXML
 * writes the tree back out.
 */
package bif.msk.alg.hmm.xml;

import java.io.Reader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tag {
	protected String tag;
	protected boolean closed = false;
	protected boolean closeTag = false;
	protected boolean instruction = false;
	protected boolean comment = false;

	protected Hashtable<String, String> attributes = new Hashtable<String, String>();
	protected StringBuffer content = new StringBuffer();
	protected Vector<Tag> childs = new Vector<Tag>();

	public Tag() {

	}

	public Tag(String tag) {
		this.tag = tag;
	}

	public boolean isComment() {
		return comment;
	}
	public Vector<Tag> getChilds() {
		return childs;
	}
	/**
	 * Pre-order search: each child is compared before its own subtree, so the first match in
	 * document order wins. The receiver itself is never compared, and the result is null when
	 * nothing matches.
	 */
	public Tag findTag(String name) {
		for(Tag tag : childs) {
			if(tag.tag.equals(name))
				return tag;
			Tag tg = tag.findTag(name);
			if(tg != null)
				return tg;
		}
		return null;
	}
	public boolean isClosed() {
		return closed;
	}
	public boolean isCloseTag() {
		return closeTag;
	}
	public void close() {
		closed = true;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}
	public Hashtable<String, String> getAttributes() {
		return attributes;
	}
	public void setAttribute(String name, String val) {
		attributes.put(name, val);
	}

	public String getTag() {
		return tag;
	}
	/**
	 * Collapses each whitespace run to one space and drops leading whitespace. For example, "\n
	 * a\tb" is stored as "a b", while a trailing space can remain.
	 */
	void appendContent(char c) {
		if(Character.isWhitespace(c)) {
			c = ' ';
			if(content.length() == 0 || content.charAt(content.length()-1) == ' ')
				return;
		}
		content.append(c);
	}


	public void read(Reader r) throws Exception {
		StringBuffer sb = new StringBuffer();
		while(true) {
			int c = r.read();
			if(c<0)
				throw new XMLException("Unexpected end of File");
			if(c == '>') {
				parse(sb.toString().trim());
				return;
			}
			// A '/' right before the '>' marks the tag closed; parse then separately detects a
			// leading '/' as a closing tag.
			closed = (c == '/');
			sb.append ( ( char ) c );

			if(sb.length() == 3 && sb.toString().equals("!--")) {
				readComment(r);
				return;
			}

		}
	}

	protected void readComment(Reader r) throws Exception {
		StringBuffer sb = new StringBuffer();
		comment = true;
		int i=0;
		while(true) {
			int c = r.read();
			if(c<0)
				throw new XMLException("Unexpected end of File");
			// Ends at the first '>' preceded by two dashes. For "<!-- x -->" the buffer holds " x
			// --", so content becomes " x ".
			if(c == '>' && i>1 && sb.charAt(i-1) == '-' && sb.charAt(i-2) == '-') {
				content = new StringBuffer(sb.substring(0, i-2));
				return;
			}
			sb.append ( ( char ) c );
			i++;
		}
	}

	public static Tag nextTag(Reader r) throws Exception {
		Tag t = new Tag();
		t.read(r);
		if(!t.isComment() && t.tag == null)
			throw new XMLException("Empty tag");
		return t;
	}
	public void parse(String s) throws Exception {
		// Handles comments given as a whole string, as through createTag or when whitespace
		// precedes "!--" in read; these keep no content.
		if(s.startsWith("!--")) {
			if(s.endsWith("--")) {
				closed = true;
				comment = true;
				return;
			}
			throw new XMLException("Error in comment tag");
		}

		String ident = "\\w+\\b";
		String attr = "(\\w+)\\s*=\\s*\"(([^\"])*)\"\\s*";

		int pos = 0;
		// The first character selects the kind: "/a" is a closing tag and "?xml" an instruction,
		// which counts as closed. In either case the name search starts after that character.
		if(s.charAt(0)=='/') {
			pos = 1;
			closeTag = true;
		}

		if(s.charAt(0)=='?') {
			pos = 1;
			instruction = true;
			closed = true;
		}

		Pattern identPattern=Pattern.compile(ident);
		Matcher identMatcher=identPattern.matcher(s);

		if(identMatcher.find(pos)) {
			tag = identMatcher.group(0).trim();
			pos = identMatcher.end();
		} else {
			throw new XMLException("Tag not found: " + s);
		}

		Pattern attrPattern=Pattern.compile(attr);
		Matcher attrMatcher=attrPattern.matcher(s);
		// Each search resumes after the previous attribute, so text that doesn't fit, such as a
		// trailing '/' or an unquoted value, is skipped rather than rejected. A repeated name
		// keeps its last value.
		while(attrMatcher.find(pos)) {
			pos = attrMatcher.end();
			attributes.put(attrMatcher.group(1), attrMatcher.group(2));
		}

	}


	public static Tag createTag(String s) throws Exception {
		Tag t = new Tag();
		t.parse(s);
		return t;
	}

	@Override
	public String toString() {
		return tag + attributes.toString()+closed+" "+closeTag;
	}

	public String toXML() {
		return toXML(0);
	}

	/**
	 * Compares names only, which lets XMLReader find the open element for a closing tag with
	 * lastIndexOf.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Tag)
			return ((Tag) o).tag.equals(tag);
		return false;
	}

	public void addChild(Tag t) {
		childs.add(t);
	}

	/**
	 * Indents by three spaces per level, but comments ignore the indent. A tag with no children
	 * and no text is written self-closed; otherwise its children come first, then its text, then
	 * the closing tag, which instructions omit.
	 */
	public String toXML(int indent) {
		if(comment)
			return "<!--" + content.toString() + "-->\n";

		StringBuffer sb = new StringBuffer();
		char[] indentChars = new char[indent*3];
		Arrays.fill(indentChars, ' ');
		String indentation = new String(indentChars);
		sb.append(indentation + "<" + (instruction ? "?" : "") + tag);
		for(String key : attributes.keySet())
			sb.append(" " + key + "=\"" + attributes.get(key) + "\"") ;

		if(childs.size() != 0 || content.length() != 0) {
			sb.append((instruction ? "?" : "") + ">\n");
		} else {
			sb.append("/>\n");
			return sb.toString();
		}

		for(Tag tg : childs) {
			sb.append(tg.toXML(indent+1));
		}

		if(content.length() > 0) {
			sb.append(content);
			sb.append('\n');
		}
		if(!instruction)
			sb.append(indentation + "</" + tag +">\n");	

		return sb.toString();
	}
}
