/*
 * Holds one person's amount within a category. The name is stored by wrapping it in an Employee
 * through Employee.create, and getPersonName reads it back from that object.
 */
package app.expense;

import app.protocol.Employee;

public class ExpenseItem {
	private Employee person;
	private Double amount;
	
	final ItemAdapter owner;
	
	public ExpenseItem(ItemAdapter owner){
		this.owner = owner;
	}
	
	public void setAmount(Double amount){
		this.amount = amount;
	}
	
	public void setPersonName(String name){
		person = Employee.create(name);
	}
	
	public String getPersonName(){
		return person.getName();
	}
	public Double getAmount(){
		return amount;
	}
}
