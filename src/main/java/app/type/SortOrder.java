/*
 * Sort orders and filters for the recording lists; callers depend on the declared order.
 */
package app.type;

/**
 * Ordinals are the list tabs' positions and the filter menu's items one to six.
 */
public enum SortOrder {
    RECENT_CALL, OLDEST_CALL, ONLY_FAVORITE_CALL, ONLY_TRIM_FILE, ONLY_RECEIVED_CALL, ONLY_DIALED_CALL
}
