package app.net.event;

/**
 * 空的事件，什么值都没有
 */
public final class EmptyEvent {
}
