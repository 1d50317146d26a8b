/*
 * Settings file round trip: load a hand-written KPiloConf, save it the way the program does
 * (DataManager.saveConfig), load the file again, and compare content.
 */
package torretia.palm.kpilo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import torretia.palm.kpilo.DataManager;
import torretia.palm.kpilo.XmlForm;

/**
 * Settings tests that load a hand-written KPiloConf, save and reload it, check that absent parts
 * stay absent, and check that cloning and failed writes behave as expected.
 */
class KpcKPiloConfTest {

	static final String XML =
		"<KPiloConf><User Name=\"\u592a\u90ce\">"
		+ "<GeneralSetting PageWidth=\"40\" TextOutput=\"true\" TextOutputDir=\"dir\""
		+ " MedocOutput=\"true\" InstallMedoc=\"false\" GetModifiedSiteOnly=\"false\"/>"
		+ "<HotSyncMode Autopilot=\"true\" HHWriter=\"w\" GetOncePerDate=\"false\" lastDownload=\"123\"/>"
		+ "<ManualMode XMLOutput=\"true\"/>"
		+ "<Site Id=\"1\" Name=\"News\" type=\"html\" Copyright=\"c\" TraceLink=\"true\" ShowImageAlt=\"false\""
		+ " ShowLinkHref=\"true\" Encoding=\"UTF-8\" LastModified=\"1100000000000\">"
		+ "<Page URL=\"http://example.com/?a=1&amp;b=2\" StartWith=\"&lt;body&gt;\" EndWith=\"&lt;/body&gt;\" ExpFile=\"e\"/>"
		+ "<Link URLFilter=\"news\" StartWith=\"s\" EndWith=\"e\" ExpFile=\"x\"/>"
		+ "<Replace Search=\"&lt;br&gt;\" Output=\"say &quot;hi&quot;\" UseRegExp=\"false\"/>"
		+ "<Replace Search=\"a+\" Output=\"b\" UseRegExp=\"true\"/>"
		+ "</Site>"
		+ "<Site Id=\"2\" Name=\"Blog\" TraceLink=\"false\" ShowImageAlt=\"true\" ShowLinkHref=\"false\""
		+ " Encoding=\"Shift_JIS\" LastModified=\"0\">"
		+ "<Page URL=\"http://example.org/\" StartWith=\"\" EndWith=\"\"/>"
		+ "<Link URLFilter=\"\" StartWith=\"\" EndWith=\"\" ExpFile=\"\"/>"
		+ "</Site>"
		+ "</User></KPiloConf>";

	@Test
	void savedConfigReloadsWithSameContent(@TempDir Path dir) throws Exception {
		KpcKPiloConf conf = new KpcKPiloConf(new StringReader(XML));
		File file = dir.resolve("KPiloConf.xml").toFile();
		DataManager.saveConfig(conf, file);

		// Canonical forms are compared, so attribute order and formatting written by saveConfig
		// don't matter, only content.
		assertEquals(XmlForm.of(XML), XmlForm.of(file));
		KpcKPiloConf reloaded = new KpcKPiloConf(file);
		// Rebuilding a DOM from the reloaded object must give the same content as the file it came
		// from.
		assertEquals(XmlForm.of(XML), XmlForm.of(reloaded.makeDocument().getDocumentElement()));
		assertTrue(KpcKPiloConf.isMatch(reloaded.makeDocument().getDocumentElement()));

		// The escaped non-ASCII user name has to survive the save and reload to be found.
		KpcUser user = DataManager.findUser(reloaded, "\u592a\u90ce");
		assertEquals(2, user.sizeSite());
		assertEquals("Blog", user.getSite(1).getName());
		// The &quot; entities in the source come back as plain quotes.
		assertEquals("say \"hi\"", user.getSite(0).getReplace(0).getOutput());
		// 1100000000000 exceeds the int range, so it must survive as a long.
		assertEquals(1100000000000L, user.getSite(0).getLastModified());
	}

	@Test
	void missingOptionalPartsStayAbsent() throws Exception {
		String xml = "<KPiloConf><User Name=\"u\">"
			+ "<GeneralSetting PageWidth=\"40\" TextOutput=\"false\" TextOutputDir=\"\"/>"
			+ "<HotSyncMode/>"
			+ "<Site Id=\"3\" Name=\"s\" TraceLink=\"false\" ShowImageAlt=\"false\" ShowLinkHref=\"false\""
			+ " Encoding=\"e\" LastModified=\"5\"><Page URL=\"p\" StartWith=\"\" EndWith=\"\"/>"
			+ "<Link URLFilter=\"\" StartWith=\"\" EndWith=\"\" ExpFile=\"\"/></Site>"
			+ "</User></KPiloConf>";
		KpcKPiloConf conf = new KpcKPiloConf(new StringReader(xml));
		KpcUser user = conf.getUser(0);
		// Absent elements and attributes are expected as null rather than as default values.
		assertNull(user.getManualMode());
		assertNull(user.getHotSyncMode().getAutopilotAsBoolean());
		assertNull(user.getGeneralSetting().getMedocOutputAsBoolean());
		assertNull(user.getSite(0).getCopyright());
		assertNull(user.getSite(0).getPage().getExpFile());

		String out = conf.makeTextDocument();
		// Writing the settings out again must not add the absent attributes.
		assertFalse(out.contains("MedocOutput") || out.contains("Copyright") || out.contains("Autopilot"), out);
		assertEquals(XmlForm.of(xml), XmlForm.of(out));
		assertTrue(KpcKPiloConf.isMatch(conf.makeDocument().getDocumentElement()));
	}

	@Test
	void clonedUserChangesLeaveTheOriginal() throws Exception {
		KpcUser user = new KpcKPiloConf(new StringReader(XML)).getUser(0);
		KpcUser copy = (KpcUser)user.clone();
		// Each change reaches a different nested object; any of them would show in the original if
		// the clone shared that object.
		copy.getGeneralSetting().setPageWidth(99);
		copy.getHotSyncMode().setLastDownload(7L);
		copy.getManualMode().setXMLOutput(false);
		copy.getSite(0).getPage().setURL("changed");
		copy.getSite(0).getLink().setURLFilter("changed");
		// makeTextDocument yields only the User element, so it is wrapped in KPiloConf to compare
		// with the sample.
		assertEquals(XmlForm.of(XML), XmlForm.of("<KPiloConf>" + user.makeTextDocument() + "</KPiloConf>"));
		// Cloning an empty user keeps the general setting null instead of creating one.
		assertNull(((KpcUser)new KpcUser().clone()).getGeneralSetting());
	}

	@Test
	void databindingGeneralSettingClonesWithAbsentFlags() {
		torretia.palm.kpilo.databinding.KpcGeneralSetting copy =
			(torretia.palm.kpilo.databinding.KpcGeneralSetting)new torretia.palm.kpilo.databinding.KpcGeneralSetting().clone();
		assertNull(copy.getMedocOutputAsBoolean());
	}

	@Test
	void saveConfigReportsAFailedWrite() {
		// /dev/full opens but every write fails for lack of space; where it doesn't exist the test
		// is skipped.
		assumeTrue(new File("/dev/full").exists());
		KpcKPiloConf conf = new KpcKPiloConf();
		assertThrows(IOException.class, () -> DataManager.saveConfig(conf, new File("/dev/full")));
		// Both saveConfig methods must report the failed write as an IOException.
		assertThrows(IOException.class, () -> torretia.palm.kpilo.databinding.DataManager.saveConfig(conf, new File("/dev/full")));
	}
}
