package app.cond.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import app.packet3.LoadStrategyRequest;
import app.packet3.PacketBuffer;
import kr.co.velrorel.conds.comp.DRLogicEditCtrl;

/**
 * The EASY mode: the screen hands over its conditions as text, they are searched with the easy
 * search request (100021, r0032), and a loaded strategy goes back to the screen as text (100022).
 * The text holds parts separated by "|SEP|": an optional "title~SEP~name" part, then one part per
 * condition of "KEY=VALUE" fields separated by "~SEP~". The keys are those of a condition row
 * (MAP_TYPE, T1, T2, TARGETBASE, CODE, P1..P6, C1..C12, ...), plus FILE_NAME and NAME for the
 * condition of the catalogue the row belongs to. The conditions are joined with "and".
 */
public class EasyCondManager extends CondSearch {

	private static final String PART_SEP = "|SEP|";
	private static final String FIELD_SEP = "~SEP~";

	// The catalogue parsed from Data/treecommon.xml, where a row's condition is looked up.
	private List<CondItem> catalogue = new ArrayList<CondItem>();

	public void loadEasyXML(Context context, List<CondItem> items) {
		if (items != null)
			catalogue = items;
		logicEditor = new DRLogicEditCtrl(context);
		searchTag = CondUtil._TAG_CONDITION_EASY_SEARCH;
	}

	// Replaces the rows with the conditions of the text.
	public void addData(String data) {
		ArrayList<Map<Object, Object>> rows = new ArrayList<Map<Object, Object>>();
		for (String part : data.split("\\|SEP\\|")) {
			if (part.indexOf('=') < 0)
				continue;	// the title part, or an empty one
			Map<Object, Object> row = new HashMap<Object, Object>();
			for (String field : part.split("~SEP~")) {
				int eq = field.indexOf('=');
				if (eq > 0)
					row.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
			}
			row.put("item", findItem((String) row.remove("FILE_NAME"), (String) row.remove("NAME")));
			row.put("LOGIC_ELEMENT", String.valueOf((char) ('A' + rows.size())));
			putDefault(row, "LOGIC_OPERATION", "and");
			putDefault(row, "LOGIC_NOT", "");
			putDefault(row, "LOGIC_VIEW", "true");
			putDefault(row, "LOGIC_BRACKET", "");
			putDefault(row, "LOGIC_BRACKETCNT", "0");
			rows.add(row);
		}
		m_condItemList = rows;
		syncLogic();
	}

	private static void putDefault(Map<Object, Object> row, String key, String value) {
		if (!row.containsKey(key))
			row.put(key, value);
	}

	private CondItem findItem(String fileName, String name) {
		if (fileName != null) {
			for (CondItem item : catalogue) {
				if (fileName.equals(item.filename))
					return item;
			}
		}
		CondItem item = new CondItem();
		item.filename = fileName;
		item.title = name;
		return item;
	}

	// The logic editor and strLogicText follow the rows, as the search and the save read them.
	private void syncLogic() {
		logicEditor.deleteAll();
		for (Map<Object, Object> row : m_condItemList) {
			logicEditor.addOneElement(String.valueOf(row.get("LOGIC_ELEMENT")), String.valueOf(row.get("LOGIC_OPERATION")),
					String.valueOf(row.get("LOGIC_NOT")), String.valueOf(row.get("LOGIC_VIEW")),
					String.valueOf(row.get("LOGIC_BRACKET")), String.valueOf(row.get("LOGIC_BRACKETCNT")));
		}
		strLogicText = logicEditor.getLogicText();
	}

	@Override
	public void openSearchView() {
		syncLogic();
		super.openSearchView();
	}

	// Loads a strategy (searching it), then sends its conditions to the screen as text.
	public void setLoadStrategy_easy(byte[] data) {
		setLoadStrategy(data);

		String title = "";
		try {
			LoadStrategyRequest request = new LoadStrategyRequest();
			request.setPacketData(new PacketBuffer(data));
			title = request.recv.ConditionNM;
		} catch (Exception e) { }

		StringBuilder sb = new StringBuilder("title" + FIELD_SEP + title);
		for (Map<Object, Object> row : m_condItemList) {
			sb.append(PART_SEP);
			CondItem item = (CondItem) row.get("item");
			sb.append("FILE_NAME=").append(item.filename).append(FIELD_SEP).append("NAME=").append(item.title);
			for (Map.Entry<Object, Object> e : row.entrySet()) {
				if (e.getValue() instanceof String)
					sb.append(FIELD_SEP).append(e.getKey()).append('=').append(e.getValue());
			}
		}

		UserProtocol protocol = getCondTabBarController().userProtocol;
		if (protocol != null) {
			Hashtable<String, String> info = new Hashtable<String, String>();
			info.put("condList", sb.toString());
			protocol.requestInfo(CondUtil._TAG_CONDITION_EASY_COND_LIST, info);
		}
	}
}
