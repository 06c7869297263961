/*
 * Builds a table indexed by AppConfig2.MainTab ordinal that maps Home, Member, Searching and
 * Interaction to 1 through 4. The array is sized from values(), so any other tab reads as 0.
 */
package app.core;

import app.common.AppConfig2;

/**
 * 标签页开关映射表
 */
public final class TabSwitchMap {
    public static final int[] $SwitchMap$app$main$MainTab$Page = new int[AppConfig2.MainTab.values().length];

    static {
        $SwitchMap$app$main$MainTab$Page[AppConfig2.MainTab.Home.ordinal()] = 1;
        $SwitchMap$app$main$MainTab$Page[AppConfig2.MainTab.Member.ordinal()] = 2;
        $SwitchMap$app$main$MainTab$Page[AppConfig2.MainTab.Searching.ordinal()] = 3;
        $SwitchMap$app$main$MainTab$Page[AppConfig2.MainTab.Interaction.ordinal()] = 4;
    }
}
