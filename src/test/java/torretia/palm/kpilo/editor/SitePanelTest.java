/*
 * Checks SitePanel's read and write cycle on a single KpcSite. read fills the form and leaves
 * changed false, field edits set changed, and write copies the form into the site. A non-numeric
 * id makes write throw, and the site's name is then left unchanged.
 */
package torretia.palm.kpilo.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import torretia.palm.kpilo.config.KpcSite;

/**
 * The Swing editor's site form: MainFrame reads a site into it and writes it back once edited.
 */
class SitePanelTest {

    @Test
    void editsAreWrittenBackToTheSiteAndABadIdLeavesItUnchanged() {
        KpcSite site = new KpcSite();
        site.setId(4);
        site.setName("Old");
        SitePanel panel = new SitePanel();
        panel.read(site);
        // Reading a site does not count as an edit.
        assertFalse(panel.changed);
        // A site with no type set reads as HTML.
        assertTrue(panel.jRadioHtml.isSelected());

        panel.jTextName.setText("New");
        // doClick fires the listeners as a real click would, which is what marks the panel changed
        // and makes write store "rss".
        panel.jRadioRss.doClick();
        panel.jTextUrl.setText("http://localhost:8000/rss.xml");
        assertTrue(panel.changed);
        panel.write();
        assertEquals("New", site.getName());
        assertEquals("rss", site.getType());
        assertEquals("http://localhost:8000/rss.xml", site.getPage().getURL());

        panel.jTextId.setText("x");
        panel.jTextName.setText("Lost");
        assertThrows(NumberFormatException.class, panel::write);
        // The name "Lost" never reaches the site, because write failed on the id.
        assertEquals("New", site.getName());
    }
}
