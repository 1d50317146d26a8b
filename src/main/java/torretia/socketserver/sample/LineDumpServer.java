/*
 * Logs each line a client sends, prefixed with its address:port and >, and writes nothing back.
 */
package torretia.socketserver.sample;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import torretia.socketserver.SocketServer;

public class LineDumpServer extends SocketServer
{
    public void doService(Socket soc, InputStream in, OutputStream out)
        throws IOException
    {
        String client = new StringBuffer(soc.getInetAddress().getHostAddress())
            .append(":")
            .append(soc.getPort())
            .toString();
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line = null;
        // Reads until the client closes its side, then closes the reader.
        while ((line = br.readLine()) != null) {
            addLog(new StringBuffer(client).append(">").append(line).toString());
        }
        br.close();
    }
}
