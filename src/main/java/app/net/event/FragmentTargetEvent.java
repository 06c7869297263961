/*
 * Event naming which main tab to show; building it with a null tab throws before the field is set.
 */
package app.net.event;

import app.common.AppConfig2.MainTab;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentTargetEvent {
    public final MainTab targetFragment;

    public FragmentTargetEvent(MainTab targetFragment) {
        Intrinsics.checkParameterIsNotNull(targetFragment, "targetFragment");
        this.targetFragment = targetFragment;
    }
}
