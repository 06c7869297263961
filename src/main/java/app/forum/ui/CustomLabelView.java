/*
 * Plain View subclass that stores a layout id, an icon and a text in public fields. It has getters
 * for all three and a setter only for the icon, and adds no drawing of its own.
 */
package app.forum.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class CustomLabelView extends View {

    public CustomLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getMCustomLayout() {
        return this.customLayout;
    }

    public final Drawable getMIcon() {
        return this.icon;
    }

    public final CharSequence getMText() {
        return this.text;
    }

    public final void setMIcon(Drawable drawable) {
        this.icon = drawable;
    }

    public int customLayout;
    public Drawable icon;
    public CharSequence text;
}
