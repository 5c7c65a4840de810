package com.cyvera.mainlib.fcm.nh;

import app.net.util.PacketBuffer;

/**
 * Parses the decrypted fixed-width push record. Fields are read in the order and widths listed
 * below, so a layout change needs every later read to move with it.
 */
class PushPayload
{
	String trCode;
	String message;	// 푸시메세지
	String accountNo;	// 계좌번호
	String noticeType;	// 통지항목 구분
	String productName;	// 상품명
	String premiumAmount;	// 보험료
	String paidAmount;	// 납입금액
	String unpaidAmount;	// 미납입금액
	
	private class DateParts
	{
		public DateParts()
		{
		}

		// Only reads the parts; fails when the date text is too short
		public DateParts( String datetime )
		{
			datetime.substring( 0, 2 );
			datetime.substring( 2, 4 );
			datetime.substring( 4 );
		}
	}
	
	/*
		ID : (6) 수신항목
		ACNTNO : (11) 계좌번호(b=0, i=1, g=2, m=3, o=4, u=5, s=6, e=7, k=8, c=9)
		MSG : (128) 메시지
		NOTITYPE : (2) 통지항목구분(11:30분알림, 12:동시호가알림, 13:지정시간알림, 21:역방향포착알림, 22:급등락알림, 23:이탈알림)
		PRDTNAM : (40) 상품명
		BFTRPRM : (11) 보험료
		CLPAYM : (11) 납입금액
		PCLPAYM : (11) 미납금액
		STANDDT : (9) 기준일자(YYMMDD)
		CLPAYDT : (9) 납입일자(YYMMDD)
	*/
	
	public PushPayload( byte[] rawData )
	{
		PacketBuffer pb = new PacketBuffer( rawData, rawData.length );
		pb.setAttrUse(false);
		trCode = pb.getStringNE( 6 ); // ID
		accountNo = decodeAccountNo( pb.getStringNE( 11 ) ); // ACNTNO
		message = pb.getStringNE(128); // MSG
		noticeType = pb.getStringNE(2);	// NOTITYPE
		// Codes other than the six listed become an empty string.
		if( noticeType.equalsIgnoreCase("11") )
			noticeType = "30분알림";
		else
		if( noticeType.equalsIgnoreCase("12") )
			noticeType = "동시호가알림";
		else
		if( noticeType.equalsIgnoreCase("13") )
			noticeType = "지정시간알림";
		else
		if( noticeType.equalsIgnoreCase("21") )
			noticeType = "역방향포착알림";
		else
		if( noticeType.equalsIgnoreCase("22") )
			noticeType = "급등락알림";
		else
		if( noticeType.equalsIgnoreCase("23") )
			noticeType = "이탈알림";
		else
			noticeType = "";

		if( trCode.equalsIgnoreCase("UOM001") )
		{
			// These fields are read only to move the buffer past them. Dropping a read shifts
			// every later field.
			pb.getStringNE(10).trim();	// GPMSG
			productName = pb.getStringNE(40).trim();	// PRDTNAM
			pb.getStringNE(12).trim();	// PRDTCD
			pb.getStringNE(1);	// WABUN
			pb.getStringNE(11).trim();	// INPTSUM
			pb.getStringNE(10).trim();	// APPDNUM
			premiumAmount	= pb.getStringNE(11).trim();	// BFTRPRM
			paidAmount	= pb.getStringNE(11).trim();	// CLPAYM
			unpaidAmount	= pb.getStringNE(11).trim();	// PCLPAYM
			// Each date is read only to consume its 9 characters.
			new DateParts(pb.getStringNE(9));	// STANDDT
			new DateParts(pb.getStringNE(9));	// CLPAYDT
		}
		else
		{
			productName  = premiumAmount = paidAmount = unpaidAmount = ""; 
			new DateParts();
			new DateParts();
		}
		
		pb.setBufferPos(0);
	}
	
	/**
	 * Reorders the 11 characters as positions 9-10, 0-2, 5-8, 3-4, then turns the lowercase
	 * letters b,i,g,m,o,u,s,e,k,c into 0-9. "ABCDEFGHIJK" becomes "JKABCFGHIDE". Shorter input
	 * gives "".
	 */
	private String decodeAccountNo( String encAccountNo )
	{
		if( encAccountNo == null || encAccountNo.isEmpty() )
			return "";

		if( encAccountNo.length() < 11 ) // 계좌번호는 총 11 Byte
			return "";
		
		encAccountNo = encAccountNo.substring( 9, 11 ) + encAccountNo.substring( 0, 3 ) + encAccountNo.substring( 5, 9 ) + encAccountNo.substring( 3, 5 ); 
		
		encAccountNo = encAccountNo.replace( "b", "0" );
		encAccountNo = encAccountNo.replace( "i", "1" );
		encAccountNo = encAccountNo.replace( "g", "2" );
		encAccountNo = encAccountNo.replace( "m", "3" );
		encAccountNo = encAccountNo.replace( "o", "4" );
		encAccountNo = encAccountNo.replace( "u", "5" );
		encAccountNo = encAccountNo.replace( "s", "6" );
		encAccountNo = encAccountNo.replace( "e", "7" );
		encAccountNo = encAccountNo.replace( "k", "8" );
		encAccountNo = encAccountNo.replace( "c", "9" );

		return encAccountNo;
	}

	public String getPushString()
	{
		if( trCode.equalsIgnoreCase("UOM001") )
		{
			return String.format( "%s %s\n포착가 : %s원(%s원,%s) ", productName, message, premiumAmount, paidAmount, unpaidAmount );
		}
		else
		{
			// trCode.equalsIgnoreCase("B001") 이거나 기타
			return message;
		}
	}
	
	public String getPushTitleString()
	{
		// Needs accountNo of at least 7 characters. Shows the first 7 grouped 3-2-2 and masks the
		// rest with "****".
		if( trCode.equalsIgnoreCase("UOM001") )
			return "[" + accountNo.substring( 0, 3 ) + "-" + accountNo.substring( 3, 5 ) + "-" + accountNo.substring( 5, 7 ) + "****" + "]";
		else
			return "";
	}
}
