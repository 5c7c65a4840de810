/*
 * Pairs a username with raw order data bytes; neither is initialised.
 */
package uaf.protocol.asm.args;

public class TransactionArgs extends BaseArgs {
	public String username;
	
	public byte[] orderData;
}
