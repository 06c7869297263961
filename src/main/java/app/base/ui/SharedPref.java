package app.base.ui;

import a.h.c.j;
import a.h.c.p;
import a.h.c.q;

import android.content.Context;
import android.content.SharedPreferences;

import c.u.v;

import com.calvadex.blforum.core.BLForumApp;

import e.k.c.l;
import e.n.f_2;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Wraps one private SharedPreferences file named "com.calvadex.blforum" and stores objects as JSON
 * strings.
 */
public final class SharedPref {

  public static final class Companion {
    public static final f_2[] properties;

    static {
      f_2[] array = new f_2[1];
      final e.k.c.j property = new e.k.c.j(l.a.a(Companion.class), "instance",
              "getInstance()Lcom/calvadex/blforum/core/BLForumSharedPref;");
      l.a.a(property);
      array[0] = property;
      properties = array;
    }

    public Companion(e.k.c.e_2 marker) {
    }

    public SharedPref getInstance() {
      e.c_2 lazy = instanceLazy;
      Companion companion = SharedPref.Companion;
      f_2 property = properties[0];
      return (SharedPref) ((e.e_2) lazy).a();
    }

    public Companion() {
    }
  }

  public SharedPref() {
  }

  public SharedPref(e.k.c.e_2 marker) {
    this();
  }

  public SharedPreferences prefs;
  public static final Companion Companion;
  public static final e.c_2 instanceLazy;
  static {
    Companion = new Companion(null);
    SharedPrefFactory factory = SharedPrefFactory.instance;
    // SharedPrefFactory.a() is what constructs the SharedPref held in instanceLazy.
    instanceLazy = new e.e_2<>(factory, null, 2);
  }

  {
    // Runs on construction, so BLForumApp.companion.getInstance() must already return the app by
    // the first getInstance() call.
    BLForumApp companion = BLForumApp.companion.getInstance();
    String name = "com.calvadex.blforum";
    int mode = Context.MODE_PRIVATE;
    SharedPreferences preferences = companion.getSharedPreferences(name, mode);
    this.prefs = preferences;
  }

  // Returns null when the stored JSON cannot be read.
  public <T> T getObject(String key, Class<T> defaultValue) {
    if (key == null) {
      throw null;
    } else if (defaultValue == null) {
      throw null;
    } else {
      // A missing key is read with an empty default, and any parse exception is swallowed, so
      // callers get null rather than an error.
      String json = prefs.getString(key, "");
      T result = null;
      try {
        result = new j().a(json, defaultValue);
      } catch (Exception ignore) {
      }
      return result;
    }
  }

  /**
   * apply() writes to disk in the background; reads through prefs see the change at once.
   */
  public void remove2(String key) {
    if (key == null) {
      throw null;
    } else {
      prefs.edit().remove(key).apply();
    }
  }

  public void putBoolean2(String key, boolean value) {
    if (key == null) {
      throw null;
    } else {
      prefs.edit().putBoolean(key, value).apply();
    }
  }

  /**
   * A null value still writes a string under the key through the q.a path rather than removing it.
   * IOException is rethrown wrapped in p.
   */
  public <T> void putObject(String key, T value) {
    if (key == null) {
      throw null;
    } else {
      j mapper = new j();
      String json;
      if (value == null) {
        StringWriter out;
        out = new StringWriter();
        q target = q.a;

        try {
          mapper.a(target, mapper.a(v.a(out)));
        } catch (IOException e) {
          throw new p(e);
        }

        json = out.toString();
      } else {
        StringWriter out;
        out = new StringWriter();
        Class src = value.getClass();

        try {
          mapper.a(value, src, mapper.a(v.a(out)));
        } catch (IOException e) {
          throw new p(e);
        }

        json = out.toString();
      }

      prefs.edit().putString(key, json).apply();
    }
  }
}
