package app.core;

import app.common.MainTab;

/**
 * 标签页开关映射表
 */
public final class TabSwitchMap {
    /**
     * Indexed by Page ordinal: Home through Interaction map to 1 to 4, and any other page stays 0.
     */
    public static final int[] $SwitchMap$app$main$MainTab$Page = new int[MainTab.Page.values().length];

    static {
        $SwitchMap$app$main$MainTab$Page[MainTab.Page.Home.ordinal()] = 1;
        $SwitchMap$app$main$MainTab$Page[MainTab.Page.Member.ordinal()] = 2;
        $SwitchMap$app$main$MainTab$Page[MainTab.Page.Searching.ordinal()] = 3;
        $SwitchMap$app$main$MainTab$Page[MainTab.Page.Interaction.ordinal()] = 4;
    }
}
