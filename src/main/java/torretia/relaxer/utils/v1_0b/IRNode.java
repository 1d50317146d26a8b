/*
 * Declares a node that can set and return its parent IRNode and return an array of IRNodes.
 */
package torretia.relaxer.utils.v1_0b;

public interface IRNode {

	/**
	 * Parent RNode ‚ğŒˆ’è‚·‚éB
	 * 
	**/
	void rSetParentRNode(IRNode parent_rnode);

	/**
	 *  Parent RNode ‚ğ•Ô‚·B
	 * 
	**/
	IRNode rGetParentRNode();


	/**
	 *  '^ qNode ‚ğ•Ô‚·B
	 * 
	**/
	IRNode[] rGetRNodes();
}
