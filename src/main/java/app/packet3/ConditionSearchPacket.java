/*
 * Builds the fixed-width request for a condition search and decodes a short fixed-width reply.
 * getPacketData writes the SendData header into a PacketBuffer, then one 361-byte block per
 * ConditionItem taken from send.arr, so the caller fills send, including szTargetIdxCnt and arr,
 * before calling it. setPacketData reads a reply buffer into recv in a fixed field order. Every
 * string is space-padded or cut to its width by PacketBuffer.setString.
 */
package app.packet3;

import java.util.Vector;

public class ConditionSearchPacket {
	public SendData send;
	public ResultData recv;
	
	/**
	 * Byte width of one ConditionItem block: the widths written in the loop of getPacketData add
	 * up to exactly 361, that is 73 bytes of short fields plus 18 fields of 16 bytes.
	 */
	final static public int PACKET_BASE_SIZE = 361;
	
	public ConditionSearchPacket(){
		send = new SendData();
		recv = new ResultData();
	}
	
	public byte[] getPacketData() throws Exception {
		
	
		
		// A blank or non-numeric szTargetIdxCnt (its default is empty) leaves the count at 0, so
		// only the header is written and no item blocks follow.
		int targetidxcnt = 0;
		try{
			targetidxcnt = Integer.parseInt(send.szTargetIdxCnt);
		}catch(Exception e){
			
		}
		
		// The buffer is sized exactly: the header fields below total 6105 bytes, plus 361 per
		// item, so two items give 6105 + 722 = 6827 bytes, and any write past that throws.
		PacketBuffer packet = new PacketBuffer(6105 + (PACKET_BASE_SIZE * targetidxcnt));
		// Field order and widths here are the wire layout; each write advances the buffer
		// position, so reordering or resizing one field shifts every later one.
		packet.setString("", 44);											//예비
		packet.setString(send.sMediagb, 1);									//모바일구분
		packet.setString(send.szCallGubun, 4);								//매체구분
		packet.setString(send.szTargetGubun, 2);	 						//대상물구분		
		packet.setString(send.szTargetIdxCnt, 2);							//검색지표 수
		packet.setString(send.szTargetResultViewCnt, 2);					//대당물 결과값 수		
		packet.setString(send.szTargetExp, 240);							//대상물 추출식
		packet.setString(send.szComplexIdxCnt, 2);							//검색 결합조건 수
		packet.setString(send.szComplexResultViewCnt, 2);					//검색 결합조건 결과값수
		packet.setString(send.szComplexExp, 240);							//결합조건 추출식
		packet.setString(send.szFieldEditerCnt, 2);
		packet.setString(send.szFieldList, 260);
		packet.setString(send.szResultIdxCnt, 4);							//결과 조건식 수
		packet.setString(send.szResultExp, 240);							//결과조건식 추출식		
		packet.setString(send.szTargetBitChk, 1);							//대상물 비트사용 유무 1:사용 0:미사용
		packet.setString(send.szTargetBit, 5000);							//대상물 비트스트링
		packet.setString(send.szSort_flag, 1);								//결과 정렬 (결과정렬 0:조건순서 1:가나다)
		packet.setString(send.szSort_Pos, 4);								//정렬 id [가나다순 0:첫글자 1:둘째글자]
		packet.setString(send.szBackDate, 8);								//이전일자처리[백데이터넘길때]
		packet.setString(send.szBackTime, 6);								//이전시간처리[백데이터넘길때]
		packet.setString(send.szUserID, 40);								//유저아이디
	
		// Items are written in arr order, and arr must hold at least targetidxcnt entries because
		// Vector.get past its size throws.
		for(int i = 0; i < targetidxcnt; i++)
		{
			packet.setString(send.arr.get(i).szCond_Tag, 10);					//조건고유 tag
			packet.setString(send.arr.get(i).szIndexNo, 2);						//지표순서
			packet.setString(send.arr.get(i).szGroupNo, 2);						//그룹번호
			packet.setString(send.arr.get(i).szGroupIdxCnt, 2);					//그룹지표수 
			packet.setString(send.arr.get(i).szTargetBase, 4);					//대상물 기준
			packet.setString(send.arr.get(i).szType, 4);						//대당물분류
			packet.setString(send.arr.get(i).szType1, 2);						//지표종류
			packet.setString(send.arr.get(i).szType2, 2);						//차트구분
			packet.setString(send.arr.get(i).szSTerm, 4);						//시작기간
			packet.setString(send.arr.get(i).szETerm, 4);						//종료기간
			packet.setString(send.arr.get(i).szRank, 4);						//조회결과순위(상위몇개)
			packet.setString(send.arr.get(i).szTrend, 4);						//추세방향
			packet.setString(send.arr.get(i).szSignalCnt1, 4);                  //신호발생수량
			packet.setString(send.arr.get(i).szSignalCnt2, 4);                  //신호비발생수량
			packet.setString(send.arr.get(i).szResultViewNum, 2);                 //결과값갯수
			packet.setString(send.arr.get(i).szIndexType, 1);					//조건반환
			packet.setString(send.arr.get(i).szSearchType, 4);					//검색방식
			packet.setString(send.arr.get(i).szOperator, 1);					//연산자종류
			packet.setString(send.arr.get(i).szReverse, 1);						//선행반전
			packet.setString(send.arr.get(i).szIdxContiGubun, 1);				//연속지표구분
			packet.setString(send.arr.get(i).szElement, 1);						//조건요소
			packet.setString(send.arr.get(i).szCode, 10);						//조건코드
			packet.setString(send.arr.get(i).szParam1, 16);						//수식
			packet.setString(send.arr.get(i).szParam2, 16);
			packet.setString(send.arr.get(i).szParam3, 16);
			packet.setString(send.arr.get(i).szParam4, 16);
			packet.setString(send.arr.get(i).szParam5, 16);
			packet.setString(send.arr.get(i).szParam6, 16);
			packet.setString(send.arr.get(i).szCondition1, 16);					//조건수식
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
		
		// Because the size matches the fields written, the returned backing array is exactly the
		// request.
		return packet.toBytes();		
	}
	
	/**
	 * Reads 31 bytes (1+1+11+8+1+1+8) from the current position in this order and trims the
	 * padding from each; a short buffer gives shortened or empty strings instead of an error,
	 * because getString clamps to the bytes remaining.
	 */
	public void setPacketData(PacketBuffer packet) throws Exception {
		
		recv.szJobFlag = packet.getString(1).trim();		//작업구분
		recv.szRetVal = packet.getString(1).trim(); 		//리턴코드
		recv.szAccount = packet.getString(11).trim();
		recv.szItemCode = packet.getString(8).trim();
		recv.szMMType = packet.getString(1).trim();
		recv.szCredit = packet.getString(1).trim();			//신용구분
		recv.szCrDate = packet.getString(8).trim();			//신용일자
	}
	
	/**
	 * Request values are kept as text and written unchanged by getPacketData, so counts and codes
	 * must already be in their wire form.
	 */
	public class SendData {
		public String sMediagb = "M";							//모바일구분
		public String szCallGubun = "0000";						//매체구분
		public String szTargetGubun = "S";	 					//대상물구분
		/**
		 * Also sets how many arr items getPacketData writes; it must parse as an integer for any
		 * item to be sent.
		 */
		public String szTargetIdxCnt = "";						//대상물 지표수
		public String szTargetResultViewCnt = "0";				//대상물 결과값 갯수
		public String szTargetExp = "";							//대상물결과식	
		public String szComplexIdxCnt = "0";					//결합조건 지표수
		public String szComplexResultViewCnt = "0";				//결합조건 결과값수
		public String szComplexExp = "";						//결합조건 결과식
		public String szFieldEditerCnt = "05";
		public String szFieldList = "90019002900390089019";
		public String szResultIdxCnt = "0";						//결과조건지표수
		public String szResultExp = "";							//결과조건식
		public String szTargetBitChk = "0";						//대상물비트사용유무
		public String szTargetBit = "";							//bit값
		public String szSort_flag = "0";						//결과정렬 ( 0:조건순서 1:가나다순)
		public String szSort_Pos = "";							//결과정렬pos[가나다순이고 백데이터일때만] 0:첫글자  1:둘째글자
		public String szBackDate = "";							//백데이터일경우 처리
		public String szBackTime = "";
		public String szGrpCnt = "";					//그룹조건 개수[복합조건일경우)szFieldEditerCnt
		public String szGrpList = "";					//그룹조건리스트[복합조건일경우]szFieldList
		public String szGrpOpt = "";					//그룹조건 연산자[복합조건일경우]szDefSubList
		public String szUserID = "";					//유저아이디
		/**
		 * Conditions in send order; only the first szTargetIdxCnt entries are written.
		 */
		public Vector<ConditionItem> arr = new  Vector<ConditionItem>();
	}
	
	/**
	 * Decoded reply; each field stays null until setPacketData fills it.
	 */
	public class ResultData{
		public String szJobFlag;	//작업구분
		public String szRetVal;		//리턴코드
		public String szAccount;
		public String szItemCode;
		public String szMMType;
		public String szCredit;		//신용구분
		public String szCrDate;		//신용일자
	}
}
