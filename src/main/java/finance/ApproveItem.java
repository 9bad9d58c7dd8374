/*
 * One row of FinanceApproveAdapter: a finance record, or an empty-section message when placeholder
 * is set, with a section title and a flag for the mine section.
 */
package finance;

import com.velmemex.fishbone.finance.FinanceBaseItem;

public class ApproveItem {
	private String title;
	boolean mine;
	FinanceBaseItem financeItem;
	boolean placeholder;

	final FinanceApproveAdapter adapter;

	public ApproveItem(FinanceApproveAdapter ada) {
		this.adapter = ada;
	}

	public void setItem(FinanceBaseItem item) {
		this.financeItem = item;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public boolean isMine() {
		return mine;
	}
}
