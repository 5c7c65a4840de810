/*
 * Registration arguments held as strings plus a transaction; the constructor always creates a
 * Transaction2, so transaction is non-null until reassigned.
 */
package uaf.protocol.asm.args;

public class RegisterArgs extends BaseArgs{
	public String appID;
	public String username;
	public String finalChallenge;
	public Transaction2 transaction;
	public String clientcert;
	
	public RegisterArgs() {
		this.transaction = new Transaction2();
	}
	
	public static class Transaction2 {
		public ContentType contentType;
		//表示纯字符串
		public static enum ContentType {
			TR_STRING;
		}
		
		public byte[] tcDisplayPNGCharacteristics;
		public byte[] contentData;
	}
}
