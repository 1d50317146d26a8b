/*
 * Declares one accessor through which an object exposes its RNSContext.
 */
package torretia.relaxer.utils.v1_0b;

public interface IRNSContainer {
/**
 *  RNSContext ‚ğ•Ô‚·B
 * 
**/
	RNSContext rGetRNSContext();
}
