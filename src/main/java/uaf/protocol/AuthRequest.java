/*
 * Request holder whose constructor sets version 0.0 and leaves extensions null.
 */
package uaf.protocol;

public class AuthRequest {
	public Version upv;
	public String op;
	public String appID;
	public String serverData;
	public Extension exts[];
	
	public AuthRequest() {
		this.upv = new Version(0,0);
		this.exts =null;
	}
}
