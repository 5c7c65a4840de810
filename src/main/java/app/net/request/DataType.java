/*
 * Enumerates thirteen named data kinds: numeric, string, byte-array and UNKNOWN entries.
 */
package app.net.request;

public enum DataType {BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, TINT, TFLOAT, TDOUBLE,
	STRING, FLEX_STRING, BYTE_ARRAY, UNKNOWN}
