/*
 * Serves four pages from memory through the JDK HttpServer on a free localhost port, writes a
 * settings file with four sites, points kpilo.config.url at it and runs Autopilot.fire with a
 * BufferLogger. The sites are a Shift_JIS HTML page with one link, an unreachable address, a UTF-8
 * HTML page and an RSS 1.0 feed. The test then checks the returned sites, the combined Medoc text,
 * the warning log, the text files written in Windows-31J, the PDB files and the rewritten settings
 * file.
 */
package torretia.palm.kpilo.downloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import torretia.palm.kpilo.BufferLogger;
import torretia.palm.kpilo.storage.KpdKPiloDB;
import torretia.palm.kpilo.storage.KpdSite;

/**
 * Runs the whole download through Autopilot against sites served on this machine.
 */
class AutopilotTest {

    @TempDir
    Path dir;

    @Test
    void downloadsLocalSitesIntoDocumentsAndGoesOnPastAnUnreachableOne() throws Exception {
        Map<String, byte[]> pages = new HashMap<>();
        // The wave dash in this page is expected back as a fullwidth tilde in Sjis.txt, and the br
        // tag as a line break.
        pages.put("/sjis.html", "<html><head><title>t</title></head><body><h1>ニュース</h1><p>今日は晴れ〜<br>明日は雨</p><a href=\"story.html\">記事</a></body></html>".getBytes("Shift_JIS"));
        pages.put("/story.html", "<p>記事の本文</p>".getBytes("Shift_JIS"));
        pages.put("/utf8.html", "<p>ＵＴＦ８の頁<br>二行目</p>".getBytes("UTF-8"));
        pages.put("/feed.rdf", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\">"
            + "<channel><title>Feed</title><link>http://x/</link><description>feed text</description></channel>"
            + "<item><title>One</title><link>http://x/1</link><description>first item</description></item></rdf:RDF>").getBytes("UTF-8"));
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // A length of -1 sends no body, which covers HEAD requests and unknown paths; unknown
            // paths also get 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, head || body == null ? -1 : body.length);
            if (!head && body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // close ends the exchange so the client sees the response finish.
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        File out = dir.resolve("out").toFile();
        Path conf = dir.resolve("KPiloConf.xml");
        Files.writeString(conf, "<KPiloConf><User Name=\"u\">"
            + "<GeneralSetting PageWidth=\"10\" TextOutput=\"true\" TextOutputDir=\"" + out + "\" MedocOutput=\"true\" InstallMedoc=\"false\" GetModifiedSiteOnly=\"false\"/>"
            + "<HotSyncMode/>"
            + site(1, "Sjis", "html", "Shift_JIS", base + "/sjis.html", base)
            + site(2, "Down", "html", "UTF-8", "http://localhost:1/none.html", "")
            + site(3, "Utf8", "html", "UTF-8", base + "/utf8.html", "none")
            + site(4, "Feed", "rss", "UTF-8", base + "/feed.rdf", "")
            + "</User></KPiloConf>");
        // Both properties are cleared in finally so later tests don't pick them up.
        System.setProperty("kpilo.config.url", conf.toUri().toString());
        System.setProperty("kpilo.connection.chance", "1");
        BufferLogger logger = new BufferLogger("test");
        try {
            KpdKPiloDB[] data = new Autopilot(logger).fire();
            // Four sites are configured and the unreachable one is not expected in the result,
            // leaving 3.
            assertEquals(3, data[0].sizeSite());
            // Building the combined Medoc text leaves the database as it was, so a second build gives the same text.
            MedocSiteHandler medoc = new MedocSiteHandler(logger, false);
            String ball = medoc.makeMedocText(data[0]);
            // The link text is expected on its own indented line.
            assertTrue(ball.contains("\n  記事\n"), ball);
            // A second build from the same data must match the first, so building leaves the
            // database unchanged.
            assertEquals(ball, medoc.makeMedocText(data[0]));
        } finally {
            server.stop(0);
            System.clearProperty("kpilo.config.url");
            System.clearProperty("kpilo.connection.chance");
        }
        List<String> log = new ArrayList<>();
        for (String line = logger.pop(); line != null; line = logger.pop()) {
            log.add(line);
        }
        // The failed connection to port 1 is expected as a warning line that starts with
        // "[WORN:test]" and mentions "refused".
        assertTrue(log.stream().anyMatch(l -> l.startsWith("[WORN:test]") && l.contains("refused")), log.toString());

        Charset cp932 = Charset.forName("Windows-31J");
        String sjis = Files.readString(new File(out, "Sjis.txt").toPath(), cp932);
        // Text files use CRLF line ends.
        assertTrue(sjis.contains("今日は晴れ～\r\n明日は雨"), sjis);
        // TraceLink is on for this site and the filter is the base URL, so story.html is followed:
        // the label and its absolute URL come first, then the linked page's text.
        assertTrue(sjis.contains("[LINK] 記事\r\n" + base + "/story.html") && sjis.contains("記事の本文"), sjis);
        assertTrue(Files.readString(new File(out, "Utf8.txt").toPath(), cp932).contains("ＵＴＦ８の頁\r\n二行目"));
        String feed = Files.readString(new File(out, "Feed.txt").toPath(), cp932);
        // The feed's channel title and description come first, then each item's title, link and
        // description.
        assertTrue(feed.contains("Feed\r\nfeed text") && feed.contains("[LINK] One\r\nhttp://x/1\r\nfirst item"), feed);
        // 78 bytes is the PDB header before the record list, so a longer file holds at least part
        // of a record list.
        assertTrue(new File(out, "Sjis.pdb").length() > 78 && new File(out, "Feed.pdb").length() > 78);
        // The unreachable site leaves no text file.
        assertTrue(!new File(out, "Down.txt").exists());
        // The settings are written back in place.
        assertTrue(Files.readString(conf, cp932).contains("Name=\"Utf8\""));
    }

    private static String site(int id, String name, String type, String encoding, String url, String filter) {
        // TraceLink is true for every site type except rss.
        return "<Site Id=\"" + id + "\" Name=\"" + name + "\" type=\"" + type + "\" TraceLink=\"" + !type.equals("rss") + "\" ShowImageAlt=\"false\" ShowLinkHref=\"false\" Encoding=\"" + encoding + "\" LastModified=\"0\">"
            + "<Page URL=\"" + url + "\" StartWith=\"\" EndWith=\"\" ExpFile=\"\"/><Link URLFilter=\"" + filter + "\" StartWith=\"\" EndWith=\"\" ExpFile=\"\"/></Site>";
    }
}
