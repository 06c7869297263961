/*
 * Event asking for a scroll to an index, aimed at either the content or the comments.
 */
package app.net.event;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollEvent {
    public enum ScrollTarget {
        CONTENT(0), COMMENT(1),;

        /**
         * Explicit numeric code for each target, kept apart from ordinal(): CONTENT is 0 and
         * COMMENT is 1.
         */
        public final int value;

        ScrollTarget(int value) {
            this.value = value;
        }
    }

    public final int index;
    public final ScrollTarget scrollPosition;

    public ScrollEvent(int index, ScrollTarget scrollPosition) {
        Intrinsics.checkParameterIsNotNull(scrollPosition, "scrollPosition");
        this.index = index;
        this.scrollPosition = scrollPosition;
    }
}
