package app.protocol;

/**
 * A named entry (a person named on an expense item, a leave type in the type list).
 */
public class Employee {
	private String name;
	private int id;

	public static Employee create(String name) {
		Employee employee = new Employee();
		employee.name = name;
		return employee;
	}

	public String getName() {
		return name;
	}

	public int getInt() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
