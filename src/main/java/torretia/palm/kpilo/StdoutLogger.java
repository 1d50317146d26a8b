/*
 * Logger that prints each message's text on standard output and skips null messages.
 */
package torretia.palm.kpilo;

public class StdoutLogger extends Logger {

  public StdoutLogger(String name) {
    super(name);
  }

  public void print(int level, Object message) {
    if (message == null) {
        return;
    }
    System.out.println(message.toString());
  }
}
