/*
 * Event that carries a single boolean flag and nothing else.
 */
package app.net.event;

public final class FlagEvent {
    public final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
