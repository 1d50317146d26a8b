/*
 * Serves one HTTP-style GET or HEAD request per connection with a generated document file.
 * doService reads header lines up to the first blank line, logging each with its password value
 * masked, and hands only the first line to deal. deal parses the username, password and realtime
 * flag from the request path and calls respond. respond builds a KpdKPiloDB through Autopilot,
 * renders it with MedocSiteHandler and sends the DocData bytes as an attachment. A bad request
 * line gets a 400, and any later failure gets an HTML error page.
 */
package torretia.socketserver.kpilov3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import torretia.palm.database.DocData;
import torretia.palm.kpilo.Logger;
import torretia.palm.kpilo.StdoutLogger;
import torretia.palm.kpilo.downloader.Autopilot;
import torretia.palm.kpilo.downloader.MedocSiteHandler;
import torretia.palm.kpilo.storage.KpdKPiloDB;
import torretia.socketserver.Execute;
import torretia.socketserver.SocketServer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.xml.sax.SAXException;

public class Server extends SocketServer
{
    /* (非 Javadoc)
     * @see torretia.socketserver.SocketServer#doService(java.net.Socket, java.io.InputStream, java.io.OutputStream)
     */
    public void doService(Socket soc, InputStream in, OutputStream out)
        throws IOException
    {
        // The PrintStream has no auto-flush, so deal flushes at its end.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        PrintStream ps = new PrintStream(out);
        
        ArrayList list = new ArrayList();
        String line = null;
        // Stops at the blank line that ends the header or at end of stream; anything after the
        // blank line is not read.
        while ((line = br.readLine()) != null && line.length() > 0) {
            addLog("  " + maskPassword(line));
            list.add(line);
        }
        
        // A client that closes before sending a line gets no response.
        if (list.size() > 0) {
            deal((String)list.get(0), ps);
        }
    }
    
    /** ログ出力用に password= の値を伏せる */
    private String maskPassword(String line)
    {
        // Masks from after password= to the next &, else the next space, else the line end: GET
        // /user1?password=abc&realtime HTTP/1.0 is logged as GET /user1?password=***&realtime
        // HTTP/1.0.
        int pPwd = line.indexOf("password=");
        if (pPwd < 0) {
            return line;
        }
        int start = pPwd + "password=".length();
        int end = line.indexOf("&", start);
        if (end == -1) {
            end = line.indexOf(" ", start);
        }
        if (end == -1) {
            end = line.length();
        }
        return line.substring(0, start) + "***" + line.substring(end);
    }
    
    private void deal(String line, PrintStream out)
    {
//        GET / HTTP/1.0
//        HEAD / HTTP/1.0

        if (!checkProtocol(line)) {
            out.println("HTTP/1.0 400 Bad Request");
            out.println("Server: KPiloV3 Development Alpha");
            out.println("Content-Type: text/plain; charset=Shift_JIS");
            out.println();
        } else {
            try {
                // Parse errors thrown by the helpers below all end in the catch block's error
                // page.
                String query = getQuery(line);
                if (!query.startsWith("/")) {
                    throw new RuntimeException("Invalid query.");
                }
                String username = getUsername(query);
                String password = getPassword(query);
                // Only the server-wide password answers; with none set, every request is refused.
                if (!password.equals(System.getProperty("kpilo.server.password"))) {
                    throw new RuntimeException("Invalid password.");
                }
                boolean realtime = getRealtime(query);
                respond(username, password, realtime, out);
            } catch (Exception e) {
                // Failures still go out with status 200, as an HTML page with the stack trace and
                // the supported query forms.
                out.println("HTTP/1.0 200 OK");
                out.println("Server: KPiloV3 Development Alpha");
                out.println("Content-Type: text/html; charset=Shift_JIS");
                out.println();
                out.println("<html><head><title>ERROR</title></head><body style='background:white'>");
                out.println("<h3 style='background:black; color:red'>ERROR</h3>");
                out.println("<pre style='background:black; color:red'>");
                e.printStackTrace(out);
                out.println("</pre><hr />");
                out.println("<p>");
                out.println("Supported Query:");
                out.println("<ul>");
                out.println("<li>http://server:8888/{username}?password={password}</li>");
                out.println("<li>http://server:8888/{username}?password={password}&realtime</li>");
                out.println("</ul>");
                out.println("</p>");
                out.println("<hr />");
                out.println("Server: KPiloV3 Development Alpha");
                out.println("</body></html>");
                out.println();
            }
        }
        out.flush();
    }
    
    private void respond(
        String user, String pass, boolean realtime, PrintStream out)
        throws
            MalformedPatternException,
            SAXException,
            IOException,
            ParserConfigurationException
    {
        Logger logger = new StdoutLogger("log1");
        Autopilot pilot = new Autopilot(logger);
        // fire yields the user's database, which makeMedocText renders to the text stored in the
        // DocData.
        KpdKPiloDB db = pilot.fire(user);
        MedocSiteHandler medoc = new MedocSiteHandler(logger, false);
        String docSource = medoc.makeMedocText(db);
        
        DocData doc = new DocData("KPiloV3-MeDocBall");
        doc.setString(docSource);
        doc.BuildDoc();
        
        // Headers go out as text, then the raw document bytes follow, with no Content-Length.
        out.println("HTTP/1.0 200 OK");
        out.println("Server: KPiloV3 Development Alpha");
        out.println("Content-Type: application/octetstream");
        out.println("Content-Disposition: attachment;filename=\"kpilov3.pdb\"");
        out.println();
        out.write(doc.getBytes());
    }

    private boolean checkProtocol(String line)
    {
        if (!(line.startsWith("HEAD") || line.startsWith("GET"))) {
            return false;
        }
        if (!(line.endsWith("HTTP/1.0") || line.endsWith("HTTP/1.1"))) {
            return false;
        }
        return true;
    }

    private String getQuery(String line) throws MalformedURLException {
        int s = line.indexOf(" ") + 1;
        int l = line.lastIndexOf(" ");
        String url = line.substring(s, l);
        if (url.startsWith("http://")) {
            url = new URL(url).getFile();
        }
        return url;
    }
    
    private String getUsername(String query)
    {
        // /user1?password=p gives user1, while / or /?password=p give no username.
        int pQst = query.indexOf("?");
        if (pQst < 0) {
            pQst = query.length();
        }
        if (pQst == 1) {
            throw new RuntimeException("No username.");
        }
        return query.substring(1, pQst);
    }
    
    private String getPassword(String query)
    {
        // /user1?password=p&realtime gives p, and password=& gives an empty string.
        int pPwd = query.indexOf("password=");
        if (pPwd < 0) {
            throw new RuntimeException("No password.");
        }
        int pAmp = query.indexOf("&", pPwd);
        if (pAmp == -1) {
            pAmp = query.length();
        }
        return query.substring(pPwd + "password=".length(), pAmp);
    }
    
    private boolean getRealtime(String query) {
        // True when &realtime occurs after the first character, as in /user1?password=p&realtime.
        int pRt = query.indexOf("&realtime");
        if (pRt > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public static void main(String[] args) throws Exception
    {
        // Starts the service on port 8888, then passes the same port and class name to
        // Execute.prompt.
        Execute.execute(8888, 2, Server.class.getName());
        
        Execute.prompt(8888, Server.class.getName());
    }
}
