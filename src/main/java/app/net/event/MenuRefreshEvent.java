/*
 * Marker event with no fields; subscribers act on its type alone.
 */
package app.net.event;

public final class MenuRefreshEvent {
}
