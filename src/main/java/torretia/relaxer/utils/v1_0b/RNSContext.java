/*
 * Namespace context an IRNSContainer hands out. The bindings in this project use no namespaces,
 * so it carries no state yet.
 */
package torretia.relaxer.utils.v1_0b;

public class RNSContext {
}
