/*
 * Packs the first four characters of the single argument into one int, one byte each, and prints
 * it in hex, or prints usage otherwise.
 */
package torretia.palm.tool;

/**
 *  Creater ID を生成するユーティリティ。
 *
**/
public class CreaterID {

	public static void main(String[] args) {
		if (args.length == 1) {
			int id = 0;
			// Example: "ABCD" gives 0x41424344; an argument shorter than four characters throws
			// StringIndexOutOfBoundsException.
			id =  ( args[0].charAt(0) << 24 ) | 
			      ( args[0].charAt(1) << 16 ) | 
			      ( args[0].charAt(2) << 8  ) | 
			      ( args[0].charAt(3)       );

			System.out.println("CreaterID : 0x"+Integer.toHexString(id) + " ("+args[0]+")");
		} else {
			System.out.println("Usage: java "+CreaterID.class.getName()+ " XXXX");
		}
	}
}
