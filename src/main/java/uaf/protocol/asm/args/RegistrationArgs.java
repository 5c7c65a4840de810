/*
 * Registration inputs: user, app, challenge, attestation type, certificate, PIN bytes and srand.
 */
package uaf.protocol.asm.args;

public class RegistrationArgs extends BaseArgs {
	public String username;
	public String appID;
	public String finalChallenge;
	public short attestationType;
	public String rcert;
	public byte[] pinno;	// PIN给到ASM端的数据
	public String srand;
}
