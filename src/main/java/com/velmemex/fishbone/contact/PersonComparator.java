package com.velmemex.fishbone.contact;

import java.util.Comparator;

/**
 * Orders persons by their search key, so the ones that share a first letter stand together for
 * the letter sections and the side bar.
 */
class PersonComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return ((Person) o1).getSearchName().compareTo(((Person) o2).getSearchName());
	}
}
