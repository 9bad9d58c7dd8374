/*
 * Orders recent sessions by the time of their last message, newest first.
 */
package com.velmemex.fishbone.im;

import java.util.Comparator;

/**
 * Newest session first, by the time of its last message.
 */
class RecentComparator implements Comparator {
	final ChatMessageManager manager;

	RecentComparator(ChatMessageManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		long l = time((RecentSessionRecord) lhs);
		long r = time((RecentSessionRecord) rhs);
		// Compares directly instead of subtracting, so large long values cannot overflow. For
		// example, l = 200 and r = 100 gives -1, so lhs comes first.
		return l == r ? 0 : (l > r ? -1 : 1);
	}

	private long time(RecentSessionRecord record) {
		IMMessage message = record.getSession();
		// A missing last message or date counts as time 0, which sorts that session last.
		return message == null || message.getDate() == null ? 0 : message.getDate().getTime();
	}
}
