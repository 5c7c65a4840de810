package com.sysavex.motplib.util;

import java.util.Hashtable;

/**
 * Splits a form-encoded reply "name=value&name=value" into a table, URL-decoding each part.
 */
public class QueryParser {

	public Hashtable<String, String> parse(String query) throws DecoderException {
		Hashtable<String, String> table = new Hashtable<String, String>();
		if (query == null)
			return table;
		for (String pair : query.trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			table.put(UrlCodec.decode(pair.substring(0, eq)), UrlCodec.decode(pair.substring(eq + 1)));
		}
		return table;
	}
}
