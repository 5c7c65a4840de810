/*
 * Tracks which listeners want data, in two tables. The keyed table maps a data key string to the
 * listeners registered for it, each with the open-key id it came with. The flat table maps
 * listeners to ids for requests without a key. The setDataLink and unsetDataLink pairs report when
 * a key or the flat table goes from unused to used or back. removeDataLink drops whole keys, plus
 * every flat link registered under one id.
 */
package app.request;

import app.control.DataReceiveListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class DataLinkTable {

	/**
	 * Zero or less turns keyed listing off: getDataKeySet then returns 0 and adds nothing.
	 */
	public int m_nKeyLength = 0;

	private HashMap<String, HashMap<DataReceiveListener, Integer>> keyDataLinks = new HashMap<String, HashMap<DataReceiveListener, Integer>>();
	private HashMap<DataReceiveListener, Integer> dataLinks = new HashMap<DataReceiveListener, Integer>();

	public DataLinkTable(){
	}
	
	/**
	 * Only gathers matches, because removing from dataLinks while iterating its keySet would throw
	 * ConcurrentModificationException; removeDataLink deletes them afterwards.
	 */
	private void collectLinks(Vector<DataReceiveListener> removedList, int nOpenKeyId) {
		   Set<DataReceiveListener> set = dataLinks.keySet();
			Iterator<DataReceiveListener> iter = set.iterator();
		    while (iter.hasNext()) {
		    	DataReceiveListener key = iter.next();
		        int val = dataLinks.get(key).intValue();
		        if (val == nOpenKeyId) {
		        	removedList.add(key);
		        }
		    }
	}
	
	/**
	 * Removes the listener from every key, but keys left with an empty map stay in place and the
	 * flat table is not touched.
	 */
	public void clearRequestLink(DataReceiveListener link) {		
		Set<String> set = keyDataLinks.keySet();
	    Iterator<String> iter = set.iterator();
	    
	    while (iter.hasNext()) {
	    	String key = iter.next();
	        keyDataLinks.get(key).remove(link);
	    }
	}
	
	/**
	 * Appends every current key in HashMap iteration order, then returns the key length rather
	 * than the number of keys added.
	 */
	public int getDataKeySet(Vector<String> keyList, int index) {
		if(m_nKeyLength <= 0){
			return 0;
		}
		
		Set<String> set = keyDataLinks.keySet();
		Iterator<String> iter = set.iterator();
		while(iter.hasNext()){
			keyList.add(iter.next());
		}
		
		return m_nKeyLength;
	}
	
	public HashMap<DataReceiveListener, Integer> getDataLinkSet(String key) {
		if(keyDataLinks.containsKey(key)){
			return keyDataLinks.get(key);
		}else{
			return null;
		}
	}
	
	/**
	 * True only when both the flat and the keyed tables are empty.
	 */
	public boolean isDataLinkEmpty() {
		return ( dataLinks.size() <= 0 && keyDataLinks.size() <= 0);
	}

	/**
	 * Keys not in the table are skipped, and listed keys are dropped whatever ids their listeners
	 * hold. Flat links go only when their id equals nOpenKeyId exactly.
	 */
	public void removeDataLink(Vector<String> keyList, int nOpenKeyId) {
		HashMap<DataReceiveListener, Integer> links = null;
		String key;
		int i;
		for(i=0; i<keyList.size(); i++){
			key = keyList.get(i);
			if(keyDataLinks.containsKey(key)){
				links = keyDataLinks.remove(key);
				links.clear();
			}
		}

		Vector<DataReceiveListener> removedList = new Vector<DataReceiveListener>();
		collectLinks(removedList, nOpenKeyId);
		DataReceiveListener dl;
		for(i=0; i<removedList.size(); i++){
			dl = removedList.get(i);
			if(dataLinks.containsKey(dl)){
				dataLinks.remove(dl);
			}
		}
	}

	public void initRequestInfo() {
	}

	/**
	 * The first listener on "A" creates the key and returns true; a second listener on "A" returns
	 * false. Re-adding a listener already present keeps its first id.
	 */
	public boolean setDataLink(String key, DataReceiveListener dataLink, int nOpenKeyId) {
		boolean is = false;
		if(keyDataLinks.containsKey(key)){
			HashMap<DataReceiveListener, Integer> links = keyDataLinks.get(key);
			if(!links.containsKey(dataLink)){
				links.put(dataLink, new Integer(nOpenKeyId));
			}
		}else{
			HashMap<DataReceiveListener, Integer> links = new HashMap<DataReceiveListener, Integer>();
			links.put(dataLink, new Integer(nOpenKeyId));
			keyDataLinks.put(key, links);
			is = true;
		}
		
		return is;
	}
	
	/**
	 * False when the key or the listener is unknown. True only when this removal empties the key,
	 * which is then dropped from the table.
	 */
	public boolean unsetDataLink(String key, DataReceiveListener dataLink, int nOpenKeyId) {
		boolean is = false;
		if(keyDataLinks.containsKey(key)){
			HashMap<DataReceiveListener, Integer> links = keyDataLinks.get(key);
			if(links.containsKey(dataLink)){
				links.remove(dataLink);
			}else{
				return is;
			}
			
			if(links.size() <= 0){
				keyDataLinks.remove(key);
				return true;
			}
		}
		
		return is;
	}

	public HashMap<DataReceiveListener, Integer> getDataLinkSet() {
		return dataLinks;
	}

	/**
	 * The no-argument constructor leaves the key length at 0, which turns keyed listing off.
	 */
	public DataLinkTable(int nKeyLength) {
		this.m_nKeyLength = nKeyLength;
	}

	/**
	 * True only when the flat table was empty before the call. A listener already present keeps
	 * its original id.
	 */
	public boolean setDataLink(DataReceiveListener dataLink, int nOpenKeyId) {
		if(dataLinks.size() <= 0){
			dataLinks.put(dataLink, new Integer(nOpenKeyId));
			return true;
		}
		
		if(!dataLinks.containsKey(dataLink)){
			dataLinks.put(dataLink, new Integer(nOpenKeyId));
		}
		
		return false;	
	}
	
	
	/**
	 * The id is not checked. Returns true whenever the flat table is empty after the call,
	 * including when it was already empty.
	 */
	public boolean unsetDataLink(DataReceiveListener dataLink, int nOpenKeyId) {
		if(dataLinks.containsKey(dataLink)){
			dataLinks.remove(dataLink);
		}
		
		return (dataLinks.size() <= 0);
	}
	
}
