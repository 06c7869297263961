package app.base.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the SharedPref for instanceLazy. invoke() builds a new one on every call.
 */
public final class SharedPrefFactory extends Lambda<SharedPref> implements Function0<SharedPref> {

    public static final SharedPrefFactory instance;

    public SharedPrefFactory() {
        super(0);
    }

    static {
        instance = new SharedPrefFactory();
    }

    @Override
    public SharedPref invoke() {
        return new SharedPref(null);
    }

}
