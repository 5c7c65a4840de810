/*
 * Lists the authenticator metadata entries that a policy accepts or disallows.
 */
package uaf.protocol;

public class PolicyList {
	public AuthenticatorMetadata accepted[];
	public AuthenticatorMetadata disallowed[];

	/**
	 * Describes one authenticator by its aaid, vendor and key IDs, and capability fields;
	 * available starts false for each new entry.
	 */
	public static class AuthenticatorMetadata {
		public String aaid;
		public String vendorID[];
		public String[] assertionSchemes;
		public short authenticationAlgorithms;
		public short[] attestationTypes;
		public long userVerification;
		public short keyProtection;
		public short matcherProtection;
		public long attachmentHint;
		public short tcDisplay;
		public String keyIDs[];
		public short authenticatorVersion;
		public Extension exts[];
		public boolean available = false;

	}
}
