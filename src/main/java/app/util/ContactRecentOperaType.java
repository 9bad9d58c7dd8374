package app.util;

/**
 * Operations on the recent contacts store.
 */
public enum ContactRecentOperaType {
	QUERY_UNREAD_USERS_MULTI,
	SET_ALL_READ_MULTI,
	OPERATE_RECENT_MULTI
}
