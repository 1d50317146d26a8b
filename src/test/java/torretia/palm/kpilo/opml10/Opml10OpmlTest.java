/*
 * OPML round trip: read a hand-written OPML 1.0 stream as OPMLConverter does, write it back
 * through makeDocument and makeTextDocument, and compare content.
 */
package torretia.palm.kpilo.opml10;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import torretia.palm.kpilo.XmlForm;

class Opml10OpmlTest {

	/**
	 * The input nests one outline inside another and escapes both a title and a description
	 * attribute, so the round trip also checks that entities are escaped again on writing.
	 */
	static final String XML =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<opml version=\"1.0\">\n"
		+ "  <head><title>Feeds &amp; more</title></head>\n"
		+ "  <body>\n"
		+ "    <outline title=\"Tech\">\n"
		+ "      <outline title=\"A\" type=\"rss\" xmlUrl=\"http://a.example/rss\" htmlUrl=\"http://a.example/\"/>\n"
		+ "      <outline title=\"B\" type=\"rss\" xmlUrl=\"http://b.example/rss\" description=\"&lt;b&gt;\"/>\n"
		+ "    </outline>\n"
		+ "    <outline title=\"C\" type=\"rss\" xmlUrl=\"http://c.example/rss\"/>\n"
		+ "  </body>\n"
		+ "</opml>\n";

	@Test
	void opmlWritesBackSameContent() throws Exception {
		Opml10Opml opml = new Opml10Opml(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));

		// The argument is the fallback for a missing version attribute; here the attribute
		// supplies 1.0.
		assertEquals(1.0f, opml.getVersion(0f));
		assertEquals("Feeds & more", opml.getHead().getTitle());
		// Outline 0 is Tech, and its child 1 is B.
		assertEquals("B", opml.getBody().getOutline(0).getOutline(1).getTitle());
		// XmlForm.of puts the source text and the DOM element in a comparable form, so both
		// writers must reproduce the input, including &amp; and &lt;b&gt;.
		assertEquals(XmlForm.of(XML), XmlForm.of(opml.makeDocument().getDocumentElement()));
		assertEquals(XmlForm.of(XML), XmlForm.of(opml.makeTextDocument()));
	}

	@Test
	void clonedOpmlChangesLeaveTheOriginal() throws Exception {
		Opml10Opml opml = new Opml10Opml(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
		// clone returns Object, hence the cast.
		Opml10Opml copy = (Opml10Opml)opml.clone();
		copy.getHead().setTitle("changed");
		copy.getBody().removeOutline(0);
		// The original still writes exactly the input, so changing the copy's head and body did
		// not reach it.
		assertEquals(XmlForm.of(XML), XmlForm.of(opml.makeTextDocument()));
	}
}
