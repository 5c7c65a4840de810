/*
 * Carries a status code, response arguments and optional extensions.
 */
package uaf.protocol.asm;

import uaf.protocol.Extension;
import uaf.protocol.asm.args.BaseArgs;

public class AsmResponse {
	public short statusCode;
	public BaseArgs responseData;
	public Extension exts[];
}
