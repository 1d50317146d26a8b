/*
 * Interleave rules of the summary format: children in any order, items kept in document order,
 * and a missing required child rejected.
 */
package torretia.palm.kpilo.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import torretia.palm.kpilo.XmlForm;
import torretia.relaxer.utils.v1_0b.UJAXP;

class Mss10MssTest {

	@Test
	void childrenInAnyOrder() throws Exception {
		// The head fields come after and between the items, and the second item has no url.
		String xml = "<mss version=\"1.0\">"
			+ "<item><url>u1</url><title>t1</title></item>"
			+ "<description>d</description>"
			+ "<title>T</title>"
			+ "<item><title>t2</title></item>"
			+ "<url>U</url>"
			+ "</mss>";
		Mss10Mss mss = new Mss10Mss(new StringReader(xml));

		// Each single child is found wherever it stands among the items.
		assertEquals("T", mss.getTitle());
		assertEquals("U", mss.getUrl());
		assertEquals("d", mss.getDescription());
		// The items keep the order they have in the document: u1's item comes first, then t2's.
		assertEquals(2, mss.getItem().length);
		assertEquals("u1", mss.getItem(0).getUrl());
		assertEquals("t2", mss.getItem(1).getTitle());
		// An item's url is optional, and reading one without it gives null.
		assertNull(mss.getItem(1).getUrl());
		// The same text, parsed through UJAXP, also passes isMatch.
		assertTrue(Mss10Mss.isMatch(UJAXP.getDocument(new StringReader(xml), 0).getDocumentElement()));
		// The two writers are compared with each other rather than with the input.
		assertEquals(XmlForm.of(mss.makeTextDocument()),
			XmlForm.of(mss.makeDocument().getDocumentElement()));
	}

	@Test
	void missingOrRepeatedChildIsRejected() throws Exception {
		// An mss with only a title lacks the other required children, so it does not match.
		assertFalse(Mss10Mss.isMatch(UJAXP.getDocument(
			new StringReader("<mss><title>T</title></mss>"), 0).getDocumentElement()));
		// A second title in one item is rejected.
		assertFalse(Mss10Item.isMatch(UJAXP.getDocument(
			new StringReader("<item><title>a</title><title>b</title></item>"), 0).getDocumentElement()));
	}
}
