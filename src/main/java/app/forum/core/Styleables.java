package app.forum.core;

import com.calvadex.blforum.R;

/**
 * The styleables the custom views read.
 */
public final class Styleables {
    public static final int[] DrawerItem = R.styleable.DrawerItem;
}
