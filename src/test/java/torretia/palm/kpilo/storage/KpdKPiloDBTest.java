/*
 * Storage round trip: read a hand-written KPiloDB, write it as text, reparse, and compare.
 */
package torretia.palm.kpilo.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.sql.Date;
import java.sql.Time;

import org.junit.jupiter.api.Test;

import torretia.palm.kpilo.XmlForm;

class KpdKPiloDBTest {

	/**
	 * The first site uses a leap-day date, escaped page content and two links. The second has an
	 * empty Title and no links.
	 */
	static final String XML =
		"<KPiloDB>"
		+ "<Site Id=\"7\" Date=\"2004-02-29\" Time=\"23:05:09\">"
		+ "<Page Title=\"Top\" Url=\"http://example.com/\">line 1 &lt;p&gt; &amp; line 2</Page>"
		+ "<Link Title=\"First\" Url=\"http://example.com/1\">one</Link>"
		+ "<Link Title=\"Second\" Url=\"http://example.com/2\">two</Link>"
		+ "</Site>"
		+ "<Site Id=\"8\" Date=\"2005-01-01\" Time=\"00:00:00\">"
		+ "<Page Title=\"\" Url=\"u\">x</Page>"
		+ "</Site>"
		+ "</KPiloDB>";

	@Test
	void storageWritesBackSameContent() throws Exception {
		KpdKPiloDB db = new KpdKPiloDB(new StringReader(XML));

		KpdSite site = db.getSite()[0];
		// The Date and Time attributes come back as java.sql values, compared through valueOf.
		assertEquals(Date.valueOf("2004-02-29"), site.getDate());
		assertEquals(Time.valueOf("23:05:09"), site.getTime());
		// Character entities in the page content are decoded on reading.
		assertEquals("line 1 <p> & line 2", site.getPage().getContent());
		assertEquals("Second", site.getLink(1).getTitle());
		// Both writers, the text form and the DOM form, must reproduce the input.
		assertEquals(XmlForm.of(XML), XmlForm.of(db.makeTextDocument()));
		assertEquals(XmlForm.of(XML), XmlForm.of(db.makeDocument().getDocumentElement()));
		// The element the writer builds is accepted as a KPiloDB root.
		assertTrue(KpdKPiloDB.isMatch(db.makeDocument().getDocumentElement()));
	}
}
