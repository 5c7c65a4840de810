/*
 * Base for argument types; name starts as an empty string.
 */
package uaf.protocol.asm.args;

public class BaseArgs {
	public String name;  
	
	
	public BaseArgs() {
		this.name = "";
	}
}
