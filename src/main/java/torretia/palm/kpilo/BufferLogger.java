/*
 * Logger that queues formatted lines in memory so another caller can drain them in arrival order
 * through pop(), which returns null once the queue is empty.
 */
package torretia.palm.kpilo;

import java.util.ArrayList;

public class BufferLogger extends Logger {

    private ArrayList list = new ArrayList();

	public BufferLogger(String name) {
		super(name);
	}

	public synchronized String pop() {
		if (list.size() == 0) {
			return null;
		}
        return (String)list.remove(0);
	}

	public synchronized void print(int level, Object message) {
        String tmp = "[" + express(level) + ":" + this.name + "] " + message;
		list.add(tmp);
	}

}
