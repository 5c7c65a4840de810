/*
 * Base types for the address API messages: a request carrying requestId and jobIndex, an empty
 * marker interface, and a response that also holds server codes, message codes and message texts.
 * The static with methods fill a given response or subclass in place and return it with its own
 * type. The create methods build a plain BaseResponse through them. Both ids start at -12345 until
 * assigned.
 */
package com.cyvera.mainlib.form;

public class BaseAddrApi 
{
	public static class BaseRequest 
	{
		public int requestId = -12345;
		public int jobIndex = -12345;
	}
	public static interface BaseContinueKey { }
	public static class BaseResponse
	{
		public String messageCode;
		
		public int requestId = -12345;
		public int jobIndex = -12345;
		public String serverCode;
		public String serverMessage;
		/**
		 * Starts as an empty string, while the other String fields start null.
		 */
		public String ty = "";
		public String serverMessage2;
		
		public BaseResponse(){}
		/**
		 * Each create passes requestId to with as the jobIndex and then sets requestId too, so
		 * both fields end up equal to the argument.
		 */
		public static BaseResponse create(int requestId, String serverCode, String serverMessage) { BaseResponse r = with(new BaseResponse(), requestId, serverCode, serverMessage); r.requestId = requestId; return r; }
		public static BaseResponse create(int requestId, String serverCode, String serverMessage, String messageCode, String serverMessage2) { BaseResponse r = with(new BaseResponse(), requestId, serverCode, serverMessage, messageCode, serverMessage2); r.requestId = requestId; return r; }
		public static BaseResponse create(int requestId, int messageCode, String serverMessage) { BaseResponse r = with(new BaseResponse(), requestId, messageCode, serverMessage); r.requestId = requestId; return r; }
		
		/**
		 * Copies serverCode into messageCode and serverMessage into serverMessage2, so each pair
		 * matches; the six-argument overload sets the four values separately.
		 */
		public static <T extends BaseResponse> T with(T response, int jobIndex, String serverCode, String serverMessage) 
		{ 
			response.jobIndex = jobIndex;
			response.serverCode = serverCode;
			response.messageCode = serverCode;
			response.serverMessage = serverMessage;
			response.serverMessage2 = serverMessage;
			return response;
		}
		public static <T extends BaseResponse> T with(T response, int jobIndex, String serverCode, String serverMessage, String messageCode, String serverMessage2)
		{
			response.jobIndex = jobIndex;
			response.serverCode = serverCode;
			response.messageCode = messageCode;
			response.serverMessage = serverMessage;
			response.serverMessage2 = serverMessage2;
			return response;
		}
		/**
		 * The numeric code is stored as text in both messageCode and serverCode; e.g. 404 becomes
		 * "404".
		 */
		public static <T extends BaseResponse> T with(T response, int jobIndex, int serverCode, String serverMessage)
		{
			response.jobIndex = jobIndex;
			response.messageCode = response.serverCode = String.valueOf(serverCode);
			response.serverMessage = serverMessage;
			response.serverMessage2 = serverMessage;
			return response;
		}
	}
	
	
	
}
