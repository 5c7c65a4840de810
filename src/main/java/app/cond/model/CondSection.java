package app.cond.model;

import java.util.List;

/** One section of the condition catalogue (favorites, recent, my strategies, ...) and its items. */
public class CondSection {
	public String type;
	public String name;
	public String count;
	public List<CondItem> items;

	public CondSection(String type, String name, String count, List<CondItem> items) {
		this.type = type;
		this.name = name;
		this.count = count;
		this.items = items;
	}

	public void add(CondItem item) {
		items.add(item);
	}
}
