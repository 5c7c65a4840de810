/*
 * Exercises the TBXML parser. It decodes EUC-KR bytes whose declaration names that charset, and
 * walks the parsed tree through root, child, sibling and attribute links. It reads attribute
 * values by name, as integers and as raw NUL-terminated offsets into chars, and it decodes
 * entities and CDATA text. Other tests check that missing names give null, that copyElement makes
 * a copied element the root of a new document, and that TbxmlUtils.getInt gives 0 for text that is
 * not a whole number.
 */
package com.lanvatix.engine.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvatix.engine.parser.TBXML.XmlAttribute;
import com.lanvatix.engine.parser.TBXML.XmlElement;

import java.nio.charset.Charset;

import kr.co.velrorel.conds.tbxml.TbxmlUtils;

import org.junit.Test;

public class TBXMLTest {

	/**
	 * The sample covers Korean text in an attribute, an empty attribute, a single-quoted
	 * attribute, escaped entities and a CDATA section that contains '<'.
	 */
	private static final String FORM = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"1110\" scrname=\"현재가\" formclass=\"\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <LABEL name=\"lblPrice\" import=\"0,1,2\" width='120'/>\n"
			+ "  <BUTTON name=\"btnOk\" caption=\"a &amp; b &lt;1&gt;\"/>\n"
			+ " </CONTROL_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[function Form_OnFormInit() if a < b then end end]]></SCRIPT_INFO>\n"
			+ "</FORM>\n";

	/** A form file as FormLoader hands it over: bytes in the charset its declaration names. */
	@Test
	public void readsFormFile() {
		// Encoded as EUC-KR, so "현재가" comes back only if the parser decodes by the declared
		// charset.
		byte[] bytes = FORM.getBytes(Charset.forName("EUC-KR"));
		TBXML xml = new TBXML(bytes, bytes.length);

		XmlElement root = xml.rootXMLElement();
		assertEquals("FORM", xml.elementName(root));
		XmlElement map = xml.childElement("MAP_INFO", root);
		assertEquals("현재가", xml.valueOfAttributeForElement("scrname", map));
		assertEquals("", xml.valueOfAttributeForElement("formclass", map));

		XmlElement label = xml.childElement("CONTROL_INFO", root).firstChild;
		assertTrue(xml.isElementName(label, "LABEL"));
		// import is the label's second attribute, after name.
		XmlAttribute imp = label.firstAttribute.next;
		assertTrue(xml.isAttributeName(imp, "import"));
		// Values are NUL-terminated in chars, as TRInfo and CoreUtils read them by offset.
		assertEquals('0', xml.chars[imp.value]);
		// "0,1,2" is five chars long, so offset 5 is its terminating 0.
		assertEquals(0, xml.chars[imp.value + 5]);
		// The next attribute is width, written in single quotes, read here as the number 120.
		assertEquals(120, xml.attributeIntValue(imp.next));
		assertEquals("a & b <1>", xml.valueOfAttributeForElement("caption", label.nextSibling));

		assertEquals("function Form_OnFormInit() if a < b then end end",
				xml.textForElement(xml.childElement("SCRIPT_INFO", root)));
	}

	@Test
	public void missingNamesGiveNull() {
		// Inline text is parsed here instead of bytes.
		TBXML xml = new TBXML("<ROOT><A x=\"1\"/></ROOT>", false);
		XmlElement root = xml.rootXMLElement();
		assertNull(xml.valueOfAttributeForElement("y", root.firstChild));
		assertNull(xml.childElement("B", root));
		// An element with no text gives "" rather than the null that missing names give.
		assertEquals("", xml.textForElement(root.firstChild));
	}

	@Test
	public void copiedElementBecomesRoot() {
		TBXML src = new TBXML("<F><PAGE id=\"p1\"><CONTROL_INFO/></PAGE><PAGE id=\"p2\"/></F>", false);
		TBXML page = new TBXML();
		page.copyElement(src, src.rootXMLElement().firstChild);
		XmlElement root = page.rootXMLElement();
		assertEquals("p1", page.valueOfAttributeForElement("id", root));
		// Only the first PAGE and its subtree are copied; its sibling p2 is not.
		assertNull(root.nextSibling);
		assertEquals("CONTROL_INFO", page.elementName(root.firstChild));
	}

	/** A value that is no whole number gives 0, as any other text does. */
	@Test
	public void getIntOfDecimalOrLoneMinusGivesZero() {
		// "12.5" gives 0, not 12, and a lone "-" gives 0, while "-12" still parses.
		assertEquals(0, TbxmlUtils.getInt("12.5"));
		assertEquals(0, TbxmlUtils.getInt("-"));
		assertEquals(-12, TbxmlUtils.getInt("-12"));
	}
}
