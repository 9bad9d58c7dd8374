/*
 * Data holder for one expense category: its name, its total, its list of expense items and an id,
 * plus a fixed reference to the adapter that owns it. The setters store the given references as
 * they are.
 */
package app.expense;

import java.util.List;

public class CategoryGroup {
	private String name;
	private Double total;
	private List items;
	private String mUuid;
	
	final CategoryAdapter owner;
	
	public CategoryGroup(CategoryAdapter owner){
		this.owner = owner;
	}
	
	public void setItems(List items){
		this.items = items;
	}
	
	public void setTotal(Double total){
		this.total = total;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	
	
	public Double getTotal(){
		return total;
	}
	
	public String getName(){
		return name;
	}
	public List getItems(){
		return items;
	}
	public void setUuid(String uuid) {
		mUuid = uuid;
	}
}
