/*
 * Plain holder for one packet's result, sizes, two headers and data bytes, all as public fields.
 */
package app.request;

import app.packet.BasicPacket;
import app.packet.TransactionPacket;

public class Packet {
	public int			m_nResult = 0;
	public int			m_nRealPacketSize = 0;
	public BasicPacket		m_headerBase = null;
	public TransactionPacket	m_headerTR = null;

	// Response Data
	public int			m_nDataSize = 0;
	public byte[]			m_szData = null;
}
