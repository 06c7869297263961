package app.base.ui;

import e.k.c.h_2;

/**
 * Supplies the SharedPref for instanceLazy. a() builds a new one on every call.
 */
public final class SharedPrefFactory extends h_2 implements e.k.b.a_2 {

    public static final SharedPrefFactory instance;

    public SharedPrefFactory() {
        super(0);
    }

    static {
        instance = new SharedPrefFactory();
    }

    @Override
    public Object a() {
        return new SharedPref(null);
    }

}
