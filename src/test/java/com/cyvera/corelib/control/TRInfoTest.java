package com.cyvera.corelib.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvatix.engine.parser.TBXML;

import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.control.Control;
import app.data.BlockInfo;
import app.data.tran.DataManager2;
import app.data.tran.TranDataProc;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TRInfoTest {

	/** A form's data layout (one TR: an input and an output block) and a label importing the
	 *  output block's second field. */
	private static final String FORM = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <DATAIO_INFO>\n"
			+ "  <TRIO_INFO>\n"
			+ "   <TRAN name=\"E1118\" attribute=\"0\">\n"
			+ "    <BLOCK name=\"E1118InBlock\" inout=\"in\" occurs=\"0\">\ncode^x^6^0^0\n</BLOCK>\n"
			+ "    <BLOCK name=\"E1118OutBlock\" inout=\"out\" occurs=\"0\">\ncode^x^6^0^0\nname^x^20^0^0\n</BLOCK>\n"
			+ "   </TRAN>\n"
			+ "  </TRIO_INFO>\n"
			+ "  <TRID_INFO><TRAN tranid=\"master\" trcode=\"E1118\"/></TRID_INFO>\n"
			+ " </DATAIO_INFO>\n"
			+ " <CONTROL_INFO><LABEL name=\"lblName\" import=\"0,1,1\"/></CONTROL_INFO>\n"
			+ "</FORM>\n";

	/** The import spec of a form control links it to its TR block: a reply to that block reaches
	 *  the control, which finds its field and reads the value. */
	@Test
	public void importLinksControlToReplyField() {
		byte[] bytes = FORM.getBytes(Charset.forName("EUC-KR"));
		TBXML xml = new TBXML(bytes, bytes.length);
		TBXML.XmlElement root = xml.rootXMLElement();
		final DataManager2 dm = new DataManager2(null);
		dm.setXmlInfo(xml, xml.childElement("DATAIO_INFO", root));

		TBXML.XmlElement label = xml.childElement("CONTROL_INFO", root).firstChild;
		TBXML.XmlAttribute attr = label.firstAttribute.next;
		assertTrue(xml.isAttributeName(attr, "import"));
		final TRInfo imp = new TRInfo(xml.chars, attr.value, false);

		final List<String> shown = new ArrayList<>();
		Control ctl = (Control) Proxy.newProxyInstance(Control.class.getClassLoader(), new Class<?>[] { Control.class },
				(proxy, method, args) -> {
					if (method.getName().equals("updateOutputData")) {
						BlockInfo info = (BlockInfo) args[0];
						TRInfo.TRBlockField f = imp.findIndex(info.nTranIndex, info.nBlockIndex);
						if (f != null) shown.add(dm.getFieldData(imp.isReal(), 0, f.m_nTRIndex, f.m_nBlockIndex, f.m_nFieldIndex));
						return f != null;
					}
					if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
					if (method.getName().equals("equals")) return proxy == args[0];
					return method.getReturnType() == boolean.class ? false : null;
				});
		imp.connectDataInfo(dm, ctl);

		// the reply's output block, then the engine hands it to the connected controls
		dm.setFieldData(false, 0, 0, 1, 0, "005930");
		dm.setFieldData(false, 0, 0, 1, 1, "삼성전자");
		TranDataProc proc = (TranDataProc) dm.getTranProc(false, "master");
		proc.sendDataToForm(dm.getTranBlockProc(0, 1), TranDataProc.NORMAL_FLAG);
		// the input block is not the control's: it is not connected and finds nothing there
		assertNull(imp.findIndex(0, 0));

		assertEquals(1, shown.size());
		assertEquals("삼성전자", shown.get(0));
	}

	/** A spec that is not three indices links nothing. */
	@Test
	public void malformedSpecLinksNothing() {
		TRInfo bad = new TRInfo("0,1", false);
		assertNull(bad.findIndex(0, 1));
		assertNull(new TRInfo("0,x,1", true).findIndex(0, 0));
	}
}
