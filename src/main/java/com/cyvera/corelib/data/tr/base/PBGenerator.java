/*
 * Records an ordered list of typed values, each with the byte width it will occupy, as input for
 * PB's constructor, which sums the widths to size its buffer and then writes each value with the
 * matching setter. The widths set here must equal what those setters write: 1, 2, 4 and 8 for
 * plain numbers, 5 or 9 for tagged numbers, the declared width for padded strings and byte fields,
 * and 2 plus the EUC-KR byte count for length-prefixed strings. TInt, TFloat, TDouble and
 * ByteArray are inner classes, so creating one needs a PBGenerator instance.
 */
package com.cyvera.corelib.data.tr.base;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;

public class PBGenerator {

	/**
	 * Each constant selects one PB setter in PB's generator constructor.
	 */
	public enum Type {
		BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, TINT, TFLOAT, TDOUBLE, STRING, FLEX_STRING, BYTE_ARRAY
	};

	/**
	 * Insertion order is the order in which the fields appear in the packet.
	 */
	private Vector<Item> items = new Vector<Item>();

	/**
	 * The size field is the byte count PB reserves for the value; PB also uses it as the padded
	 * width for STRING and BYTE_ARRAY.
	 */
	class Item {
		Type type;
		Object value;
		short size;
	}

	public PBGenerator() {
	};

	public void add(byte value) {
		Item item = new Item();
		item.value = Byte.valueOf(value);
		item.type = Type.BYTE;
		item.size = 1;

		items.add(item);
	}

	public void add(short value) {
		Item item = new Item();
		item.value = Short.valueOf(value);
		item.type = Type.SHORT;
		item.size = 2;

		items.add(item);
	}

	public void add(int value) {
		Item item = new Item();
		item.value = Integer.valueOf(value);
		item.type = Type.INT;
		item.size = 4;

		items.add(item);
	}

	public void add(long value) {
		Item item = new Item();
		item.value = Long.valueOf(value);
		item.type = Type.LONG;
		item.size = 8;

		items.add(item);
	}

	public void add(float value) {
		Item item = new Item();
		item.value = Float.valueOf(value);
		item.type = Type.FLOAT;
		item.size = 4;

		items.add(item);
	}

	public void add(double value) {
		Item item = new Item();
		item.value = Double.valueOf(value);
		item.type = Type.DOUBLE;
		item.size = 8;

		items.add(item);
	}

	/**
	 * Size 5 is the type byte plus a 4-byte int.
	 */
	public void add(byte type, int value) {
		Item item = new Item();
		item.value = new TInt(type, value);
		item.type = Type.TINT;
		item.size = 5;

		items.add(item);
	}

	public void add(byte type, float value) {
		Item item = new Item();
		item.value = new TFloat(type, value);
		item.type = Type.TFLOAT;
		item.size = 5;

		items.add(item);
	}

	/**
	 * Size 9 is the type byte plus an 8-byte double.
	 */
	public void add(byte type, double value) {
		Item item = new Item();
		item.value = new TDouble(type, value);
		item.type = Type.TDOUBLE;
		item.size = 9;

		items.add(item);
	}

	/**
	 * Infers the type from the runtime class; the String branch stores the EUC-KR byte count plus
	 * the 2-byte length prefix as size.
	 */
	public void add(Object value) {
		Object tmo;
		Item item = new Item();

		if (value instanceof Byte) {
			item.value = value;
			item.type = Type.BYTE;
			item.size = 1;
		} else if (value instanceof Short) {
			item.value = value;
			item.type = Type.SHORT;
			item.size = 2;
		} else if (value instanceof Integer) {
			item.value = value;
			item.type = Type.INT;
			item.size = 4;
		} else if (value instanceof Long) {
			item.value = value;
			item.type = Type.LONG;
			item.size = 8;
		} else if (value instanceof Float) {
			item.value = value;
			item.type = Type.FLOAT;
			item.size = 4;
		} else if (value instanceof Double) {
			item.value = value;
			item.type = Type.DOUBLE;
			item.size = 8;
		} else if (value instanceof TInt) {
			item.value = value;
			item.type = Type.TINT;
			item.size = 5;
		} else if (value instanceof TFloat) {
			item.value = value;
			item.type = Type.TFLOAT;
			item.size = 5;
		} else if (value instanceof TDouble) {
			item.value = value;
			item.type = Type.TDOUBLE;
			item.size = 9;
		} else if (value instanceof String) {
			// Encodes and decodes as EUC-KR.
			byte[] content = ((String) value).getBytes(Charset.forName("EUC-KR"));
			int len = content.length;
			byte[] p = new byte[len];

			System.arraycopy(content, 0, p, 0, content.length);
			try {
				tmo = new String(p, "EUC-KR");
				value = tmo;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			item.value = value;
			item.type = Type.FLEX_STRING;
			// The extra 2 bytes are the short length prefix setFlexString writes, so "AB" takes 4
			// bytes.
			item.size = (short) (len + 2);
		} else {
			// Any other value, including null, is still added but keeps the default null type and
			// value and size 0.
			if (value instanceof ByteArray) {
				item.value = value;
				item.type = Type.BYTE_ARRAY;
				item.size = ((value == null) ? 0
						: (short) ((ByteArray) value).length());
			}
		}
		items.add(item);
	}

	/**
	 * The caller names the type, so value must already be the boxed class PB casts to for that
	 * type, for example Integer for INT or a TInt for TINT.
	 */
	public void add(Object value, Type type) {
		Item item = new Item();
		item.type = type;

		switch (type) {
		case BYTE:
			item.value = value;
			item.size = 1;
			break;
		case SHORT:
			item.value = value;
			item.size = 2;
			break;
		case INT:
			item.value = value;
			item.size = 4;
			break;
		case LONG:
			item.value = value;
			item.size = 8;
			break;
		case FLOAT:
			item.value = value;
			item.size = 4;
			break;
		case DOUBLE:
			item.value = value;
			item.size = 8;
			break;
		case TINT:
			item.value = value;
			item.size = 5;
			break;
		case TFLOAT:
			item.value = value;
			item.size = 5;
			break;
		case TDOUBLE:
			item.value = value;
			item.size = 9;
			break;
		// Size is the EUC-KR byte count, which setString writes.
		case STRING:
			item.value = value;
			item.size = (short) ((String) value).getBytes(Charset.forName("EUC-KR")).length;
			break;
		case FLEX_STRING:
			String tmp = (String) value;

			byte[] dest = tmp.getBytes(Charset.forName("EUC-KR"));
			int size = dest.length;
			byte[] b = new byte[size];

			System.arraycopy(dest, 0, b, 0, dest.length);
			String tmso;
			try {
				tmso = new String(b, "EUC-KR");
				value = tmso;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			item.value = value;
			item.type = Type.FLEX_STRING;
			item.size = (short) (size + 2);
			break;
		// This branch takes a raw byte[] and wraps it, unlike add(Object), which expects a
		// ByteArray.
		case BYTE_ARRAY:
			item.value = new ByteArray((byte[]) value);
			item.size = ((value == null) ? 0 : (short) ((byte[]) value).length);
			break;
		}
		items.add(item);
	}

	/**
	 * Adds a field with an explicit width, used by PB as the padded width for STRING and
	 * BYTE_ARRAY. With size 0 and the value "abc", the width becomes 3.
	 */
	public void add(Object value, Type type, int size) {
		Item item = new Item();
		if (type.equals(Type.BYTE_ARRAY)) {
			item.value = new ByteArray((byte[]) value);
		} else {
			item.value = value;
		}
		item.type = type;

		// a size of 0 means the length of the value itself
		if (size == 0) {
			if (value instanceof String) {
				item.size = (short) ((String) value).getBytes(Charset.forName("EUC-KR")).length;
			} else {
				item.size = (short) ((byte[]) value).length;
			}
		} else {
			item.size = (short) size;
		}
		items.add(item);
	}

	/**
	 * Appends a 0x00 byte and a 0x20 byte to the encoded text, so these travel inside the
	 * length-prefixed payload. "AB" becomes a 4-byte payload with size 6, counting the prefix,
	 * while null becomes an empty string taking 2 bytes.
	 */
	public void add(String value) throws UnsupportedEncodingException {
		Item item = new Item();
		if (value != null) {
			byte[] dest = value.getBytes("EUC-KR");
			int size = dest.length + 2;
			byte[] b = new byte[size];
			System.arraycopy(dest, 0, b, 0, dest.length);
			b[dest.length] = 0x00;
			b[dest.length + 1] = 0x20;

			String tmso;
			try {
				tmso = new String(b, "EUC-KR");
				value = tmso;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			item.value = value;
			item.type = Type.FLEX_STRING;
			item.size = (short) (size + 2);
		} else {
			item.value = "";
			item.type = Type.FLEX_STRING;
			item.size = 2;
		}

		items.add(item);
	}

	/**
	 * The array is wrapped rather than copied, and its length becomes the field width.
	 */
	public void add(byte[] value) {
		Item item = new Item();
		item.value = new ByteArray(value);
		item.type = Type.BYTE_ARRAY;
		item.size = (short) value.length;
		items.add(item);
	}

	/**
	 * Returns the live vector, which PB's constructor iterates directly.
	 */
	Vector<Item> getItems() {
		return items;
	}

	/**
	 * Base of the tagged numbers; type is the byte PB writes just before the value.
	 */
	public class TValue {
		byte type;

		public byte getType() {
			return type;
		}
	}

	public class TInt extends TValue {
		int value;

		public TInt(byte type, int value) {
			this.type = type;
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		@Override
		public String toString() {
			return "type:" + type + " value:" + value;
		}
	}

	public class TFloat extends TValue {
		float value;

		public TFloat(byte type, float value) {
			this.type = type;
			this.value = value;
		}

		public float getValue() {
			return value;
		}

		@Override
		public String toString() {
			return "type:" + type + " value:" + value;
		}
	}

	public class TDouble extends TValue {
		double value;

		public TDouble(byte type, double value) {
			this.type = type;
			this.value = value;
		}

		public double getValue() {
			return value;
		}

		@Override
		public String toString() {
			return "type:" + type + " value:" + value;
		}
	}

	/**
	 * Keeps a reference to the given array without copying, so toBytes returns the same array.
	 */
	public class ByteArray {
		byte[] value;

		public ByteArray(byte[] data) {
			value = data;
		}

		public int length() {
			return value.length;
		}

		public byte[] toBytes() {
			return value;
		}
	}
}
