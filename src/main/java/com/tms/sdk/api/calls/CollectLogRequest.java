/*
 * Builds and uploads usage logs kept in the message database, then prunes the days that were sent.
 * getParam walks period days, starting at the stored date, where period is DateUtil.diffOfDate
 * between that date and today. It reads API rows (flag A) and private rows (flag P) and shapes
 * them into {"apiLogs": {date: [...]}, "privateLogs": {date: {hour: ..., "S": ...}}}. request
 * sends this to collectLog.m, and on status 000 updateLogDate deletes those days and moves the
 * stored "yesterday" start date to today.
 */
package com.tms.sdk.api.calls;

import android.content.Context;
import android.database.Cursor;

import com.tms.sdk.api.ApiClient;
import com.tms.sdk.api.ApiClient.ResponseListener;
import com.tms.sdk.database2.MessageDatabase;
import com.tms.sdk.db.LogEntry;
import com.tms.sdk.settings.DateUtil;
import com.tms.sdk.settings.DbKeyStore;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectLogRequest {

	private ApiClient apiClient;
	private MessageDatabase tmsDb;
	private Context context;

	public CollectLogRequest(Context ctx){
		
		apiClient=ApiClient.getInstance(ctx);
		tmsDb = apiClient.getTmsDb();
		context = ctx;
	}
	
	/**
	 * Returns the key with the largest value. On ties, the `<=` test lets the last key iterated
	 * win, and HashMap order is unspecified. An empty map, or one holding only negative values,
	 * yields "".
	 */
	private String findMaxKey(HashMap<String, Long> map){
		long max = 0;
		String key = "";
		Iterator<String> it = map.keySet().iterator();
		while(it.hasNext()){
			String k = it.next();
			long v = map.get(k);
			if(max <= v){
				max = v;
				key = k;
			}
			
		}
		return key;
	}
	
	/**
	 * Deletes one day of logs per day of the period: a start date D with period 3 deletes D, D+1
	 * and D+2. It then records today as the new start and sets oneday_log to Y. The response body
	 * is not read, and an exception returns false.
	 */
	private boolean updateLogDate(JSONObject responseData){
		try{
	    	String dateOld = DbKeyStore.getDBKey(context, "yesterday");
	    	long period = DateUtil.diffOfDate(dateOld, DateUtil.getNowDateMo());
	    	
	    	for(int i=0;i<period;i++){
	    		tmsDb.deleteLog(dateOld);
	    		dateOld = DateUtil.getTomorrowDate(dateOld);
	    	}
	    	DbKeyStore.setDBKey(context, "yesterday", DateUtil.getNowDateMo());
	    	DbKeyStore.setDBKey(context, "oneday_log", "Y");
	    }catch(Exception e){
	    	e.printStackTrace();
	    	return false;
	    }
		return true;
	}
	
	/**
	 * Keeps, for each private log value, the largest time gap seen so far. For example, an
	 * existing 500 and a new 300 leaves 500 stored.
	 */
	private void putMax(HashMap<String, Long> map, long distTime, String privateLog){

		if(map.containsKey(privateLog)){
			long dist = map.get(privateLog);
			
			if(distTime < dist){
				distTime = dist;
			}
		}
		map.put(privateLog, distTime);
	}
	
	public JSONObject getParam(String dbKey){
		try{	
			HashMap<String, Long> pchrMap = new HashMap<String, Long>();
			JSONObject params = new JSONObject();
			String type = "";
			String date = DateUtil.getNowDateMo();
			long period = DateUtil.diffOfDate(dbKey, date);
			Cursor c = null;

			String tDate = dbKey;
			Boolean hasLog = false;
			// Pass 0 collects API logs and pass 1 private logs. tDate is reset to dbKey after each
			// pass, so both passes cover the same days.
			for(int idx=0;idx<2;idx++){
				
				JSONObject dlog = new JSONObject();
				JSONObject obj = new JSONObject();
				JSONArray array = new JSONArray();
				
				StringBuilder builder = new StringBuilder(1024);
				StringBuilder maxBuilder = new StringBuilder(1024);
				// Per-day state for private rows: the previous row's value, its time, and the hour
				// being accumulated. "-1" means there is no previous row yet.
				String privateLog = "-1";
				String privateLogTime = "000000";
				String hour = "00";
				int j=0;
				for(int i=0;i<period;i++){

					// type is overwritten after the query, so the name used in params is the JSON
					// key rather than the database flag.
					if(idx == 0){
						type = "A";
						c = tmsDb.selectLog(type, tDate);
						type = "apiLogs";
					}else if(idx == 1){
						type = "P";
						c = tmsDb.selectLog(type, tDate);						
						type = "privateLogs";
					}
					
					while(c.moveToNext()){
						hasLog = true;
						LogEntry le = new LogEntry(c);	
						
						// API rows are added only while the server-set api_log_flag is Y. The flag
						// is re-read from the key store for each row.
						if("A".equals(le.logFlag) && "Y".equals(DbKeyStore.getDBKey(context, "api_log_flag"))){
							obj.put("time", le.time);
							obj.put("api", le.api);
							obj.put("param", le.param);
							obj.put("result", le.result);
							array.put(obj);
							obj = new JSONObject();
							
						}

						if("P".equals(le.logFlag) && "Y".equals(DbKeyStore.getDBKey(context, "private_log_flag"))){
							String time = le.time;
							// The first two characters of time are taken as the hour, and rows are
							// grouped by them.
							String hourCompare = time.substring(0,2);
							// This is the gap between the previous private row and this one, and
							// putMax credits it to the previous row's value.
							long distMsTime = DateUtil.diffOfTime(privateLogTime, time, tDate);
							
							// Same hour: this value is appended to the hour's string and the gap
							// is credited to the previous value.
							if(hourCompare.equals(hour)){
								builder.append(le.privateLog);
								if(!privateLog.equals("-1")) {
									putMax(pchrMap, distMsTime, privateLog);	
								}
							}else if(!hourCompare.equals(hour)){
								// Hour changed: the previous hour is closed by storing its string
								// under that hour and appending the value with the largest gap,
								// plus '|', to maxBuilder. The current row then starts the new
								// hour's string.
								String builderString = builder.toString();
								// Only the last 10 characters are kept. For a 14-character string,
								// characters 4 to 13 remain.
								if(builderString.length() >= 10){
									builderString = builderString.substring(builderString.length()-10, builderString.length());								
								}

								putMax(pchrMap, distMsTime, privateLog);
								obj.put(hour, builderString);
								builder.delete(0, builder.length());
								builder.append(le.privateLog);
								
								String maxKey = findMaxKey(pchrMap);
								maxBuilder.append(maxKey+"|");
								pchrMap.clear();
							}
							
							// j counts the private rows processed for this day, so this matches
							// the cursor's last row when every row is a private one. It flushes
							// the current hour and sets "S" to the per-hour max keys joined by
							// '|', with the trailing '|' removed.
							if(c.getCount()-1 == j){
								String builderString = builder.toString();
								if(builderString.length() >= 10){
									builderString = builderString.substring(builderString.length()-10, builderString.length());								
								}
								
								String maxKey = findMaxKey(pchrMap);
								maxBuilder.append(maxKey+"|");
								obj.put(hourCompare, builderString);
								obj.put("S", maxBuilder.toString().substring(0, maxBuilder.length()-1));
							}
							privateLog = le.privateLog;
							j++;
							hour = hourCompare;
							privateLogTime = time;
							
						}
					
					}

					// Each day's cursor is closed before the next date is queried.
					c.close();

					if(idx == 0){
						dlog.put(tDate, array);
						tDate = DateUtil.getTomorrowDate(tDate);
					}else if(idx == 1){
						// The private pass maps the date to its hour object, then resets all
						// per-day state so hours and gaps do not carry into the next day.
						dlog.put(tDate, obj);
						obj = new JSONObject();
						builder.setLength(0);
						maxBuilder.setLength(0);
						pchrMap.clear();
						privateLog = "-1";
						privateLogTime = "000000";
						hour = "00";
						j = 0;
						tDate = DateUtil.getTomorrowDate(tDate);
					}
					
				}
				
				// dlog is keyed by date, and each pass stores it in params under its own name.
				params.put(type, dlog);
				tDate = dbKey;
				
			}
			
			// null tells request to skip the upload when neither pass found a row for any day.
			if(!hasLog){
				return null;
			}
			
			return params;

		}catch(JSONException e){
			e.printStackTrace();
			return null;
		}	
	}	
	
	/**
	 * Nothing is sent when getParam returns null. Otherwise only a 000 reply triggers pruning
	 * through updateLogDate, and the listener, which may be null, gets every response.
	 */
	public void request(String dbKey, final ResponseListener l){
		try{
			
			JSONObject params = getParam(dbKey);
			
			if(params == null){
				return;
			}
			
			apiClient.call("collectLog.m", params, new ResponseListener() {
				@Override
				public void response(String code, JSONObject data) {
					
					if("000".equals(code)){
						updateLogDate(data);
					}
					
					if(l!=null){
						l.response(code, data);
					}
				}
					
			});
		}catch(Exception e){
			e.printStackTrace();;
		}				
	}
}
