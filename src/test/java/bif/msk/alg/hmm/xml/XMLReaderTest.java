/*
 * Reads a small XML document into a Tag tree and checks names, attributes, children and text. The
 * same checks are repeated on the tree's own toXML output and on a tree reached through read and
 * getRoot. Also covers findTag and successive readTag calls on one reader, and rejects unbalanced
 * input with XMLException.
 */
package bif.msk.alg.hmm.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

public class XMLReaderTest {

	/**
	 * Has an XML declaration, a comment with tag-like text inside, spaces around an equals sign
	 * and a nested group.
	 */
	static final String DOC = "<?xml version=\"1.0\"?>\n"
		+ "<root name=\"r\" kind = \"test\">\n"
		+ "  <!-- a comment with <tags/> inside -->\n"
		+ "  <item id=\"1\" label=\"first\"/>\n"
		+ "  <group size=\"2\">\n"
		+ "    <item id=\"2\">some   text</item>\n"
		+ "  </group>\n"
		+ "</root>\n";

	static void checkTree(Tag root) {
		assertEquals("root", root.getTag());
		assertEquals("r", root.getAttribute("name"));
		assertEquals("test", root.getAttribute("kind"));
		// The comment is not a child: root holds only the first item and group.
		assertEquals(2, root.getChilds().size());
		Tag item = root.findTag("item");
		assertEquals("first", item.getAttribute("label"));
		assertTrue(item.isClosed());
		Tag inner = root.findTag("group").findTag("item");
		assertEquals("2", inner.getAttribute("id"));
		// The text's run of three spaces comes out as one in toXML.
		assertTrue(inner.toXML().contains("some text"));
	}

	@Test
	public void readsTagsAndWritesThemBack() throws Exception {
		Tag root = new XMLReader(new StringReader(DOC)).readTag("root");
		checkTree(root);
		checkTree(new XMLReader(new StringReader(root.toXML())).readTag("root"));

		XMLReader xr = new XMLReader(new StringReader("<a><b x=\"1\"/><c/></a>"));
		xr.read();
		assertEquals("a", xr.getRoot().getTag());
		assertEquals("1", xr.findTag("b").getAttribute("x"));
		// findTag returns null for a name that is absent rather than throwing.
		assertEquals(null, xr.findTag("d"));

		xr = new XMLReader(new StringReader(DOC));
		xr.read();
		checkTree(xr.getRoot());

		// a slash inside a value does not close the tag; a self-closed tag found by name has no children
		xr = new XMLReader(new StringReader("<a><g path=\"x/y\"><b x=\"1\"/></g><c/></a>"));
		xr.read();
		assertEquals("1", xr.getRoot().findTag("g").findTag("b").getAttribute("x"));
		xr = new XMLReader(new StringReader("<a><b x=\"1\"/><c/></a>"));
		// readTag continues from where the last one stopped, so after b the next read finds c.
		assertEquals(0, xr.readTag("b").getChilds().size());
		assertEquals("c", xr.readTag("c").getTag());
	}

	@Test
	public void rejectsUnbalancedTags() throws Exception {
		// One start tag never closed, and one closing tag with no matching start.
		String[] bad = {"<root><a x=\"1\">", "<root></b></root>"};
		for (int i = 0; i < bad.length; i++) {
			try {
				new XMLReader(new StringReader(bad[i])).readTag("root");
				fail(bad[i]);
			} catch (XMLException e) {
			}
		}
	}
}
