/*
 * Holds one workflow node: uuid, name, a current index, a count and two untyped lists. Lists are
 * stored by reference.
 */
package app.workflow;

import java.util.ArrayList;

public class WorkflowNode{

	/**
	 * Starts at 0, so getIndex returns 0 until setIndex is called.
	 */
	private int index = 0;

	/**
	 * Nothing here ties count to list, so setCount does not have to match list.size().
	 */
	private int count;

	private String uuid;

	private String name;

	private ArrayList list;

	private ArrayList extras;

	public int getIndex(){
		return index;
	}

	public ArrayList getList() {
		return list;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	public void setExtras(ArrayList extras) {
		this.extras = extras;
	}

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
