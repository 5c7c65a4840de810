/*
 * String assertion whose scheme defaults to UAFV1TLV when constructed.
 */
package uaf.protocol.asm.args;

public class SignedAssertionArgs extends BaseArgs {
	public String assertionScheme ;
	public String assertion;
	
	public SignedAssertionArgs(){
		this.assertionScheme="UAFV1TLV";
	}
}
