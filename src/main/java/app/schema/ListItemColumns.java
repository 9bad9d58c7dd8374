/*
 * Builds the list-item column names as raw ArrayLists of six entries each, in matching order. Here
 * the lower and upper names differ only in case.
 */
package app.schema;

import java.util.ArrayList;

/**
 * Class Name: ListItemColumns
 */
public class ListItemColumns {
	public static ArrayList getUpperColumns() {
		// A new list is built on every call, so a caller may change the returned list without
		// affecting later calls.
		ArrayList al = new ArrayList();
		al.add("UUID");
		al.add("NAME");
		al.add("ICO");
		al.add("DESC");
		al.add("STATUS");
		al.add("TYPE");
		return al;
	}
	
	public static ArrayList getLowerColumns() {
		ArrayList al = new ArrayList();
		al.add("uuid");
		al.add("name");
		al.add("ico");
		al.add("desc");
		al.add("status");
		al.add("type");
		return al;
	}
}
