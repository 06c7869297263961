/*
 * Event carrying a server error code; the code may be null.
 */
package app.net.event;

public final class ErrorEvent {
    public final String errCode;

    public ErrorEvent(String errCode) {
        this.errCode = errCode;
    }
}
