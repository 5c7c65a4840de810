/*
 * Encodes an indicator-based stock search as a fixed header followed by one fixed-width block per
 * IndexCondition in send.arr. The header holds counts, expressions, the output field list and an
 * optional code list. The number of blocks comes from the text in szTargetIdxCnt, so that value
 * and the contents of arr have to agree. setPacketData reads only the leading summary fields of
 * the reply into recv.
 */
package app.packet3;

import java.util.Vector;

public class IndexSearchPacket {
	public IndexSearchRequest send;
	public IndexSearchResponse recv;

	public IndexSearchPacket()
	{
		send = new IndexSearchRequest();
		recv = new IndexSearchResponse();
	}
	
	public byte[] getPacketData() throws Exception {
		// An empty or non-numeric szTargetIdxCnt leaves idxCnt at 0, so only the header is encoded
		// even if arr holds entries.
		int idxCnt = 0 ;
		
		try { idxCnt = Integer.parseInt(send.szTargetIdxCnt); } catch (Exception e) { }
		
		// The header totals 6021 characters. Each condition block is 351: 63 for the short fields
		// plus eighteen 16-character parameter and condition values. With szTargetIdxCnt "2" the
		// buffer is 6021 + 702 = 6723.
		PacketBuffer packet = new PacketBuffer( 
				1 + 4 + 2 + 2 + 2 + 240 +
				2 + 2 + 240 +
				2 + 260 +
				4 + 240 +
				1 + 5000 +
				1 + 4 +
				8 + 
				6 + 
				idxCnt * (
				2+2+2+4+4+2+2+4+4+4+4+4+4+2+1+4+1+1+1+1+10+16+16+16+16+16+16+16+16+16+16+16+16+16+16+16+16+16+16) );

		// Header fields are written in exactly the order and widths counted in the size expression
		// above, and that order is the wire layout.
		packet.setString(send.sMediagb, 1);
		packet.setString(send.szCallGubun, 4);
		packet.setString(send.szTargetGubun, 2);
		packet.setString(send.szTargetIdxCnt, 2);
		packet.setString(send.szTargetResultViewCnt, 2);
		packet.setString(send.szTargetExp, 240);
		packet.setString(send.szComplexIdxCnt, 2);
		packet.setString(send.szComplexResultViewCnt, 2);
		packet.setString(send.szComplexExp, 240);
		packet.setString(send.szFieldEditerCnt, 2);
		packet.setString(send.szFieldList, 260);
		packet.setString(send.szResultIdxCnt, 4);
		packet.setString(send.szResultExp, 240);
		packet.setString(send.szTargetBitChk, 1);
		packet.setString(send.szJongmokIndex, 5000);
		packet.setString(send.szSort_flag, 1);
		packet.setString(send.szSort_Pos, 4);
		packet.setString(send.szBackDate, 8);
		packet.setString(send.szBackTime, 6);

		// Blocks are written in arr order, and arr must hold at least idxCnt entries or get
		// throws. Entries past idxCnt are not sent.
		for (int i = 0; i < idxCnt; i++) 
		{
			// The field order and widths of each block follow the per-condition part of the size
			// formula, so adding or resizing a field means changing both.
			packet.setString(send.arr.get(i).szIndexNo, 2);
			packet.setString(send.arr.get(i).szGroupNo, 2);
			packet.setString(send.arr.get(i).szGroupIdxCnt, 2);
			packet.setString(send.arr.get(i).szTargetBase, 4);
			packet.setString(send.arr.get(i).szType, 4);
			packet.setString(send.arr.get(i).szType1, 2);
			packet.setString(send.arr.get(i).szType2, 2);
			packet.setString(send.arr.get(i).szSTerm, 4);
			packet.setString(send.arr.get(i).szETerm, 4);
			packet.setString(send.arr.get(i).szRank, 4);
			packet.setString(send.arr.get(i).szTrend, 4);
			packet.setString(send.arr.get(i).szSignalCnt1, 4);
			packet.setString(send.arr.get(i).szSignalCnt2, 4);
			packet.setString(send.arr.get(i).szResultViewNum, 2);
			packet.setString(send.arr.get(i).szIndexType, 1);
			packet.setString(send.arr.get(i).szSearchType, 4);
			packet.setString(send.arr.get(i).szOperator, 1);
			packet.setString(send.arr.get(i).szReverse, 1);
			packet.setString(send.arr.get(i).szIdxContiGubun, 1);
			packet.setString(send.arr.get(i).szElement, 1);
			packet.setString(send.arr.get(i).szScode, 10);
			packet.setString(send.arr.get(i).szParam1, 16);
			packet.setString(send.arr.get(i).szParam2, 16);
			packet.setString(send.arr.get(i).szParam3, 16);
			packet.setString(send.arr.get(i).szParam4, 16);
			packet.setString(send.arr.get(i).szParam5, 16);
			packet.setString(send.arr.get(i).szParam6, 16);
			packet.setString(send.arr.get(i).szCondition1, 16);
			packet.setString(send.arr.get(i).szCondition2, 16);
			packet.setString(send.arr.get(i).szCondition3, 16);
			packet.setString(send.arr.get(i).szCondition4, 16);
			packet.setString(send.arr.get(i).szCondition5, 16);
			packet.setString(send.arr.get(i).szCondition6, 16);
			packet.setString(send.arr.get(i).szCondition7, 16);
			packet.setString(send.arr.get(i).szCondition8, 16);
			packet.setString(send.arr.get(i).szCondition9, 16);
			packet.setString(send.arr.get(i).szCondition10, 16);
			packet.setString(send.arr.get(i).szCondition11, 16);
			packet.setString(send.arr.get(i).szCondition12, 16);
	
		}

		return packet.toBytes();
	}

	public void setPacketData(PacketBuffer packet) throws Exception {

		// Only 30 characters of the reply are parsed here (4+2+4+8+4+4+4), and nothing after
		// sJongCnt is decoded by this method.
		recv.sCallGubun = packet.getString(4).trim();
		recv.sOutFieldCnt = packet.getString(2).trim();
		recv.sOutListPacketSize = packet.getString(4).trim();
		recv.sFindTime = packet.getString(8).trim();
		recv.sTotalIdxCnt = packet.getString(4).trim();
		recv.sTotalJongCnt = packet.getString(4).trim();
		recv.sJongCnt = packet.getString(4).trim();
	}
	
	public class IndexSearchRequest{
		
		/**
		 * These defaults go on the wire unchanged when the caller leaves a field untouched.
		 */
		public String sMediagb = "M";                           // 1	매체구분
		public String szCallGubun = "0000";                     // 4	조회 구분
		public String szTargetGubun = "S";                      // 2    검색대상
		public String szTargetIdxCnt = "0";                     // 2    지표개수
		public String szTargetResultViewCnt = "0";              // 2    검색결과출력개수
		public String szTargetExp = "";                         // 240  조건식
		public String szComplexIdxCnt = "0";                    // 2    복합지표개수
		public String szComplexResultViewCnt = "0";             // 2    복합결과 출력개수
		public String szComplexExp = "";                        // 240  복합식
		public String szFieldEditerCnt = "05";                  // 2    출력필드개수
		public String szFieldList = "90019002900390089019";     // 260  출력필드 요청값
		public String szResultIdxCnt = "0";                     // 4    종합조건
		public String szResultExp = "";                         // 240  종합조건 
		public String szTargetBitChk = "0";                     // 1	종목제한검색구분
		public String szJongmokIndex = "";                      // 5000 제한검색 종목코드
		public String szSort_flag = "0";                        // 1    정렬기준
		public String szSort_Pos = "";                          // 4    정렬위치
		public String szBackDate = "";                          // 8    조회날짜
		public String szBackTime = "";                          // 6    조회시간

		public Vector<IndexCondition> arr = new Vector<IndexCondition>();        // 지표 입력
		
	}
	
	public class IndexSearchResponse
	{                 
		/**
		 * All reply fields stay null until setPacketData has run.
		 */
		public String sCallGubun;
		public String sOutFieldCnt;
		public String sOutListPacketSize;
	
		public String sFindTime;
		public String sTotalIdxCnt;
		public String sTotalJongCnt;
		
		public String sJongCnt;
	}
}
