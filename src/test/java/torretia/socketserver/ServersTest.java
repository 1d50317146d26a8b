/*
 * Starts the socket servers through Controller on a free local port and talks to them over a plain
 * socket. Each request writes the whole text, half-closes the output and reads until the server
 * closes, so the reply is complete. request retries refused connections while the server thread
 * opens its port. LineDumpServer is checked through its standard output, redirected into a buffer.
 * The KPilo v3 server is checked through a configuration file and a password, both passed as
 * system properties before it starts.
 */
package torretia.socketserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import torretia.socketserver.kpilov3.Server;
import torretia.socketserver.sample.LineDumpServer;

/**
 * Starts the servers as Execute does and talks to them over a socket on this machine.
 */
class ServersTest {

    @TempDir
    Path dir;

    @AfterEach
    void stop() {
        // Runs after every case, failed ones included, so the next case binds a port with no
        // server left over.
        Controller.stop();
    }

    @Test
    void lineDumpServerLogsEachLineAClientSends() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        int port = freePort();
        // Auto-flush with UTF-8, so the Japanese line can be read back with toString("UTF-8")
        // while the server is still writing.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            Controller.start(port, 2, LineDumpServer.class);
            // LineDumpServer sends nothing back, so the reply is empty.
            assertEquals("", request(port, "hello\nこんにちは\n"));
            // The server logs on its own thread, so this waits for the disconnect message for at
            // most 50 tries of 100 ms, about 5 s.
            for (int i = 0; i < 50 && !log.toString("UTF-8").contains("Client disconnected."); i++) {
                Thread.sleep(100);
            }
        } finally {
            // Restored before the assertion, so a failure is reported on the real console.
            System.setOut(stdout);
        }
        // Each received line is logged with a ">" prefix.
        assertTrue(log.toString("UTF-8").contains(">hello") && log.toString("UTF-8").contains(">こんにちは"), log.toString("UTF-8"));
    }

    @Test
    void kpiloV3ServerAnswersTheBallDocumentOnlyForTheServerPasswordAndRejectsBadRequests() throws Exception {
        Path conf = Files.writeString(dir.resolve("KPiloConf.xml"), "<KPiloConf><User Name=\"u\">"
            + "<GeneralSetting PageWidth=\"10\" TextOutput=\"true\" TextOutputDir=\"" + dir + "\" MedocOutput=\"true\" InstallMedoc=\"false\" GetModifiedSiteOnly=\"false\"/>"
            + "<HotSyncMode/></User></KPiloConf>");
        // The server reads these properties, so they are set before start.
        System.setProperty("kpilo.config.url", conf.toUri().toString());
        System.setProperty("kpilo.server.password", "p");
        int port = freePort();
        try {
            Controller.start(port, 1, Server.class);
            String ball = request(port, "GET /u?password=p HTTP/1.0\r\n\r\n");
            // Password p matches kpilo.server.password, so the reply is 200 OK and carries the
            // ball document.
            assertTrue(ball.startsWith("HTTP/1.0 200 OK") && ball.contains("kpilov3.pdb"), ball);
            assertTrue(ball.contains("KPiloV3-MeDocBall") && ball.contains("TEXtREAd"), ball);
            // Only GET is served; a POST gets 400.
            assertTrue(request(port, "POST /u HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 400 Bad Request"));
            assertTrue(request(port, "GET /u HTTP/1.0\r\n\r\n").contains("No password."));
            // A wrong password is refused, and no part of the ball is sent.
            String refused = request(port, "GET /u?password=q HTTP/1.0\r\n\r\n");
            assertTrue(refused.contains("Invalid password.") && !refused.contains("KPiloV3-MeDocBall"), refused);
        } finally {
            // Cleared so that later tests do not see this case's configuration.
            System.clearProperty("kpilo.config.url");
            System.clearProperty("kpilo.server.password");
        }
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed on return, so the server
        // can then bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The containers open the port in their own threads, so the first tries may be refused. */
    private static String request(int port, String text) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return send(port, text);
            } catch (ConnectException e) {
                // At most 51 attempts, 100 ms apart, about 5 s, before the refusal is rethrown.
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static String send(int port, String text) throws Exception {
        try (Socket s = new Socket("localhost", port)) {
            OutputStream out = s.getOutputStream();
            out.write(text.getBytes("UTF-8"));
            out.flush();
            // shutdownOutput ends the request stream so the server sees end of input, while the
            // socket stays open for the reply.
            s.shutdownOutput();
            InputStream in = s.getInputStream();
            // ISO-8859-1 maps each byte to one char, so the binary .pdb bytes pass through
            // unchanged for the contains checks.
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }
}
