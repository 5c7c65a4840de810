/*
 * Parses the whole document once, at construction, writing NUL terminators and decoded entity text
 * over a copy of its characters, so later lookups only turn offsets into strings. The parse loop
 * walks from one '<' to the next and attaches the text between tags to the current element. It
 * skips comments and declarations, and keeps a current-element pointer that opening tags push and
 * closing tags pop without comparing names. Top-level elements are chained as siblings of the
 * root. The accessors read names and values by scanning to the next NUL, while clear and
 * copyElement replace both the buffer and the root.
 */
package com.lanvatix.engine.parser;

import java.nio.charset.Charset;

/**
 * DOM-style XML parser over one char array. Element names, attribute names and values and element
 * texts stay in {@link #chars} (entities decoded, each NUL-terminated); the nodes hold offsets.
 */
public class TBXML {

	/**
	 * The name runs from its offset to the next NUL, and the text from text to text+len. parent
	 * and lastChild are only used while parsing, to pop on closing tags and to append children in
	 * order.
	 */
	public static class XmlElement {
		public int name;
		public int text;
		public int len;
		public XmlAttribute firstAttribute;
		public XmlElement firstChild;
		public XmlElement nextSibling;
		XmlElement parent, lastChild;
	}

	public static class XmlAttribute {
		public int name;
		public int value;
		public XmlAttribute next;
	}

	/**
	 * A lone NUL, so an empty parser reads offset 0 as an empty string.
	 */
	public char[] chars = { 0 };
	private XmlElement root;

	public TBXML() {
	}

	public TBXML(byte[] data, int len) {
		// Reads only the first 100 bytes, as Latin-1 so that each byte maps to one char, to look
		// for an encoding declaration.
		String head = new String(data, 0, Math.min(len, 100), Charset.forName("ISO-8859-1"));
		int enc = head.indexOf("encoding=");
		String cs = "UTF-8";
		if (head.startsWith("<?") && enc > 0) {
			// The character after "encoding=" is taken as the quote, and the name runs to its next
			// occurrence; for example, encoding="ISO-8859-1" gives ISO-8859-1. If the closing
			// quote is missing, the charset stays UTF-8.
			char q = head.charAt(enc + 9);
			int e = head.indexOf(q, enc + 10);
			if (e > 0) cs = head.substring(enc + 10, e);
		}
		// An unknown charset name makes Charset.forName throw.
		parse(new String(data, 0, len, Charset.forName(cs)));
	}

	/** The flag is passed as false by every caller. */
	public TBXML(String xml, boolean unused) {
		parse(xml);
	}

	private void parse(String s) {
		int n = s.length();
		// One extra slot holds a NUL, so reads at offset n, which is where empty texts and
		// unfinished scans end up, stay in bounds.
		chars = new char[n + 1];
		s.getChars(0, n, chars, 0);
		chars[n] = 0;
		root = null;
		XmlElement cur = null;
		int p = 0;
		while (p < n) {
			int lt = find("<", p, n);
			// Text between the previous tag and this '<' belongs to the open element, while text
			// outside any element is dropped. decode shortens the text in place and returns its
			// new end.
			if (cur != null && lt > p) setText(cur, p, decode(p, lt), false);
			if (lt >= n) break;
			// Overwrites the '<' with NUL, which also terminates the text just stored.
			chars[lt] = 0;
			p = lt + 1;
			if (starts("!--", p)) {
				// find returns n when no end is found, so p becomes n+3 and the loop ends.
				p = find("-->", p + 3, n) + 3;
			} else if (starts("![CDATA[", p)) {
				int e = find("]]>", p + 8, n);
				// CDATA content is not entity-decoded. The NUL is written over the first ']' of
				// the terminator.
				chars[Math.min(e, n)] = 0;
				if (cur != null) setText(cur, p + 8, e, true);
				p = e + 3;
			} else if (chars[p] == '?' || chars[p] == '!') {
				p = find(">", p, n) + 1;
			} else if (chars[p] == '/') {
				p = find(">", p, n) + 1;
				// A closing tag pops one level without checking its name. A stray one at top level
				// leaves cur null.
				if (cur != null) cur = cur.parent;
			} else {
				XmlElement el = new XmlElement();
				el.name = p;
				// Offset n points at the final NUL, so an element with no text reads as "" with a
				// length of 0.
				el.text = n;
				while (p < n && !ws(chars[p]) && chars[p] != '/' && chars[p] != '>') p++;
				char c = chars[p];
				// The delimiter is saved in c before the NUL overwrites it, so a '>' or '/' right
				// after the name is still seen.
				chars[p] = 0;
				boolean closed = false;
				XmlAttribute last = null;
				while (p < n) {
					while (ws(c)) c = chars[++p];
					if (p >= n) break;
					if (c == '>') { p++; break; }
					// A '/' marks the tag as self-closing; the element is linked into the tree but
					// never becomes cur.
					if (c == '/') { closed = true; p = find(">", p, n) + 1; break; }
					XmlAttribute a = new XmlAttribute();
					a.name = p;
					while (p < n && chars[p] != '=' && !ws(chars[p]) && chars[p] != '>' && chars[p] != '/') p++;
					// An attribute with no '=' keeps its value offset at its own name's NUL, so
					// the value reads as "".
					a.value = p;
					c = chars[p];
					chars[p] = 0;
					while (ws(c)) c = chars[++p];
					if (c == '=') {
						c = chars[++p];
						while (ws(c)) c = chars[++p];
						int vs, ve;
						if (c == '"' || c == '\'') {
							vs = p + 1;
							ve = find(String.valueOf(c), vs, n);
							// An unterminated quote takes the value to the end of the input.
							p = Math.min(ve + 1, n);
						} else {
							vs = p;
							while (p < n && !ws(chars[p]) && chars[p] != '>') p++;
							ve = p;
						}
						c = chars[p];
						a.value = vs;
						// Decodes the value in place and ends it with a NUL; for example,
						// a="x&amp;y" reads back as x&y.
						chars[decode(vs, ve)] = 0;
					}
					if (last == null) el.firstAttribute = a; else last.next = a;
					last = a;
				}
				el.parent = cur;
				if (cur == null) {
					// Top-level elements after the first become the root's next siblings.
					if (root == null) root = el; else {
						XmlElement r = root;
						while (r.nextSibling != null) r = r.nextSibling;
						r.nextSibling = el;
					}
				} else {
					if (cur.lastChild == null) cur.firstChild = el; else cur.lastChild.nextSibling = el;
					cur.lastChild = el;
				}
				if (!closed) cur = el;
			}
		}
	}

	private static boolean ws(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	private boolean starts(String s, int p) {
		// The bound is n, so the final NUL is never part of a match.
		return p + s.length() <= chars.length - 1 && new String(chars, p, s.length()).equals(s);
	}

	private int find(String s, int from, int n) {
		for (int i = from; i + s.length() <= n; i++) {
			if (chars[i] == s.charAt(0) && starts(s, i)) return i;
		}
		// "Not found" returns n, which callers treat as the end of input.
		return n;
	}

	/** A first text that is only white space gives way to a later text or CDATA. */
	private void setText(XmlElement el, int s, int e, boolean cdata) {
		// For example, in <a>hi<b/>there</a> the text stays "hi", while in <a> <![CDATA[x]]></a>
		// the blank text gives way to x.
		if (el.len > 0 && !new String(chars, el.text, el.len).trim().isEmpty()) return;
		if (!cdata && el.len > 0 && new String(chars, s, e - s).trim().isEmpty()) return;
		el.text = s;
		el.len = e - s;
		// Terminates the new text, whose end may now sit earlier than before because decode
		// shortened it.
		chars[e] = 0;
	}

	/** Decodes entity references of chars[s..e) in place; returns the new end. */
	private int decode(int s, int e) {
		int w = s;
		for (int r = s; r < e; r++) {
			char c = chars[r];
			if (c == '&') {
				int semi = r + 1;
				while (semi < e && semi - r < 10 && chars[semi] != ';') semi++;
				if (semi < e && chars[semi] == ';') {
					String ent = new String(chars, r + 1, semi - r - 1);
					int v = -1;
					if (ent.equals("lt")) v = '<';
					else if (ent.equals("gt")) v = '>';
					else if (ent.equals("amp")) v = '&';
					else if (ent.equals("quot")) v = '"';
					else if (ent.equals("apos")) v = '\'';
					else if (ent.startsWith("#x") || ent.startsWith("#X")) v = parseInt(ent.substring(2), 16);
					else if (ent.startsWith("#")) v = parseInt(ent.substring(1), 10);
					// Unknown names and code points above 0xFFFF fail this test and are copied as
					// written; "&#65;", for example, becomes 'A'.
					if (v >= 0 && v <= 0xFFFF) {
						chars[w++] = (char) v;
						r = semi;
						continue;
					}
				}
			}
			chars[w++] = c;
		}
		// w never passes r, so writing in place never overwrites input that has not been read yet.
		return w;
	}

	private static int parseInt(String s, int radix) {
		try {
			return Integer.parseInt(s, radix);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String str(int offset) {
		int e = offset;
		while (chars[e] != 0) e++;
		// Reads up to the NUL the parser wrote, so every name and value offset must have a NUL
		// after it.
		return new String(chars, offset, e - offset);
	}

	public XmlElement rootXMLElement() {
		return root;
	}

	public XmlElement childElement(String name, XmlElement parent) {
		if (parent == null || name == null) return null;
		for (XmlElement el = parent.firstChild; el != null; el = el.nextSibling) {
			// Returns the first child with that name; any later ones can only be reached through
			// nextSibling.
			if (isElementName(el, name)) return el;
		}
		return null;
	}

	public String valueOfAttributeForElement(String name, XmlElement el) {
		for (XmlAttribute a = el == null ? null : el.firstAttribute; a != null; a = a.next) {
			if (isAttributeName(a, name)) return attributeValue(a);
		}
		return null;
	}

	public String elementName(XmlElement el) {
		return el == null ? null : str(el.name);
	}

	public boolean isElementName(XmlElement el, String name) {
		return el != null && str(el.name).equals(name);
	}

	public String attributeName(XmlAttribute a) {
		return a == null ? null : str(a.name);
	}

	public boolean isAttributeName(XmlAttribute a, String name) {
		return a != null && str(a.name).equals(name);
	}

	public String attributeValue(XmlAttribute a) {
		return a == null ? null : str(a.value);
	}

	/** Leading digits after an optional sign, as atoi reads them; 0 when there are none. */
	public int attributeIntValue(XmlAttribute a) {
		String v = attributeValue(a).trim();
		int i = (v.startsWith("-") || v.startsWith("+")) ? 1 : 0;
		while (i < v.length() && Character.isDigit(v.charAt(i))) i++;
		int d = v.startsWith("-") || v.startsWith("+") ? 1 : 0;
		// For example, "+12px" stops at i=3 and gives 12, while a lone "-" gives 0. More digits
		// than an int can hold make Integer.parseInt throw.
		return i > d ? Integer.parseInt(v.substring(0, i)) : 0;
	}

	/** "true" in any case, or a non-zero number. */
	public boolean attributeBoolValue(XmlAttribute a) {
		String v = attributeValue(a).trim();
		// For example, "TRUE", "1" and "-2" are true, while "yes" is false.
		return v.equalsIgnoreCase("true") || attributeIntValue(a) != 0;
	}

	public String textForElement(XmlElement el) {
		return el == null ? "" : new String(chars, el.text, el.len);
	}

	public void clear() {
		chars = new char[] { 0 };
		root = null;
	}

	/** Makes a copy of src's element (with its subtree, sharing src's chars) this parser's root. */
	public void copyElement(TBXML src, XmlElement el) {
		chars = src.chars;
		// The copy has no nextSibling, so it stands alone as the root. Its attributes, children
		// and text are shared with src, not copied.
		root = new XmlElement();
		root.name = el.name;
		root.text = el.text;
		root.len = el.len;
		root.firstAttribute = el.firstAttribute;
		root.firstChild = el.firstChild;
	}
}
