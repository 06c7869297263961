/*
 * Event holding a single int index; no range is checked.
 */
package app.net.event;

/**
 * 有关序号的事件
 */
public final class IndexEvent {
    public final int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
