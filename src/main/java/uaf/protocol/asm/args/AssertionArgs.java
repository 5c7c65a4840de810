/*
 * Assertion bytes tagged with a scheme that defaults to UAFV1TLV.
 */
package uaf.protocol.asm.args;

//UAFV1SignedAssertion
public class AssertionArgs extends BaseArgs{
	public String assertionScheme;
	public byte[] assertion;
	
	public AssertionArgs(){
		this.assertionScheme = "UAFV1TLV";
	}
}
