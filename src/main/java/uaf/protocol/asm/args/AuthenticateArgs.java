/*
 * String assertion whose scheme defaults to UAFV1TLV on construction.
 */
package uaf.protocol.asm.args;

//UAFV1TLV
public class AuthenticateArgs extends BaseArgs{
	public String assertionScheme;
	public String assertion;
	public AuthenticateArgs() {
		this.assertionScheme = "UAFV1TLV";
	}
}
