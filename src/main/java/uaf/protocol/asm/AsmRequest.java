/*
 * Carries a version, type, step kind, arguments, extensions and authenticator index; the
 * constructor sets version 0.0 and exts null.
 */
package uaf.protocol.asm;

import uaf.protocol.Extension;
import uaf.protocol.Version;
import uaf.protocol.asm.args.BaseArgs;

public class AsmRequest {
	public Version asmVersion;
	public short asmType;
	public MessageKind asmStep;
	public BaseArgs args;
	public Extension exts[];
	public short authenticatorIndex;
	
	public AsmRequest() {
		this.asmVersion = new Version(0,0);
		this.exts =null;
	}
}
