/*
 * Event carrying an ApiTask; the field is public and not final, so receivers can replace it.
 */
package app.net.event;

import app.net.ApiTask;

import kotlin.jvm.internal.Intrinsics;

public final class TaskEvent {
    public ApiTask task;

    public TaskEvent(ApiTask task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        this.task = task;
    }
}
