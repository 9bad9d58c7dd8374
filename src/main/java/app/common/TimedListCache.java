/*
 * Keeps one list together with the time it was last filled. It reports the list as usable while it
 * is non-empty and no older than maxAgeMillis (300,000).
 */
package app.common;

import app.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TimedListCache
{
	// ------------------------------------------------------------
	// Field members

	private Date lastUpdated = new Date();
	private long maxAgeMillis = 5 * 60 *1000; // 5 minutes
	/**
	 * getItems hands out this same list and setItems refills it in place, so callers holding it
	 * see later updates.
	 */
	private List items = new ArrayList();


	public TimedListCache()
	{
	}


	// ------------------------------------------------------------
	// Business methods

	private boolean isItemsEmpty()
	{
		return items.isEmpty();
	}

	private boolean isExpired()
	{
		// Because the difference is absolute, a lastUpdated ahead of the clock also counts toward
		// expiry.
		return Math.abs(DateUtil.diff(new Date(), this.lastUpdated)) > this.maxAgeMillis;
	}

	public void setItemsSorted(List sourceItems, Comparator comp)
	{
		if (comp == null)
		{
			setItems(sourceItems);
		}
		else
		{
			items.clear();
			items.addAll(sourceItems);

			lastUpdated = new Date();
			Collections.sort(items, comp);
		}
	}

	public List getItems()
	{
		return this.items;
	}

	public boolean isValid()
	{
		return !isItemsEmpty() && !isExpired();
	}

	public void setItems(List srcItems)
	{
		// A null list is ignored, keeping the old items and timestamp.
		if (srcItems != null)
		{
			items.clear();
			items.addAll(srcItems);
			lastUpdated = new Date();
		}
	}
}
