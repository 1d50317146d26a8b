/*
 * Logger that keeps each line in the inherited in-memory queue and also writes the same formatted
 * line to a file opened at construction; close() flushes and releases that file.
 */
package torretia.palm.kpilo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class BufferAndFileLogger extends BufferLogger {

    private PrintWriter logWriter;

	public BufferAndFileLogger(String name, File logFile) throws IOException {
		super(name);
		logWriter = new PrintWriter(new FileWriter(logFile));
	}

	public void close() {
		logWriter.close();
	}

	public synchronized void print(int level, Object message) {
		super.print(level, message);
		String tmp = "[" + Logger.express(level) + ":" + this.name + "] " + message;
		logWriter.println(tmp);
	}

}
