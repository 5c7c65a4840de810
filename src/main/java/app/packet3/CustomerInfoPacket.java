/*
 * Encodes a customer information lookup request and decodes the reply into recv. Each data field
 * is followed by a one-character companion field whose name starts with an underscore. The
 * companion is written or read right after its value, so both layouts alternate value and
 * companion.
 */
package app.packet3;

public class CustomerInfoPacket {

	public CustomerInfoRequest send;
	public CustomerInfoResponse recv;
	
	//고객정보조회
	public CustomerInfoPacket() {
		this.send = new CustomerInfoRequest();
		this.recv = new CustomerInfoResponse();
	}

	
	public byte[] getPacketData() throws Exception {
		// The total is 102 characters (1+1+1+1+32+1+64+1), matching the eight writes below in
		// order.
		PacketBuffer packet = new PacketBuffer(1 + 1 + 1 + 1 + 32 + 1 + 64 + 1);

		packet.setString(send.data_gbz1, 1);
		packet.setString(send._data_gbz1, 1);
		packet.setString(send.req_no_engbz1, 1);
		packet.setString(send._req_no_engbz1, 1);
		packet.setString(send.cust_infoz, 32);
		packet.setString(send._cust_infoz, 1);
		packet.setString(send.filler, 64);
		packet.setString(send._filler, 1);

		return packet.toBytes();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {

		
		// The reply is read as four value/companion pairs, 5+1+1+1+9+1+8+1 = 27 characters. Each
		// piece is trimmed, so surrounding spaces are dropped.
		recv.messagez5 = packet.getString(5).trim();
		recv._messagez5 = packet.getString(1).trim();
		recv.cust_gbz1 = packet.getString(1).trim();
		recv._cust_gbz1 = packet.getString(1).trim();
		recv.cust_noz9 = packet.getString(9).trim();
		recv._cust_noz9 = packet.getString(1).trim();
		recv.user_idz8 = packet.getString(8).trim();
		recv._user_idz8 = packet.getString(1).trim();
	}

	public class CustomerInfoRequest {

		public String data_gbz1 = "";
		public String _data_gbz1 = "";
		public String req_no_engbz1 = "";
		public String _req_no_engbz1 = "";
		public String cust_infoz = "";
		public String _cust_infoz = "";
		public String filler = "";
		public String _filler = "";
	}

	public class CustomerInfoResponse {
		public String messagez5 = "";
		public String _messagez5 = "";
		public String cust_gbz1 = "";
		public String _cust_gbz1 = "";
		public String cust_noz9 = "";
		public String _cust_noz9 = "";
		public String user_idz8 = "";
		public String _user_idz8 = "";
	}
}
