/*
 * Three kinds of step an AsmRequest can mark as asmStep.
 */
package uaf.protocol.asm;

//类型请求选择
public enum MessageKind {
	Request,
	Response,
	Result
}
