/*
 * One lazily built SharedPref, held in a static field, backs every read and write:
 * Companion.getInstance() returns the value of instanceLazy, which calls SharedPrefFactory once,
 * and construction opens the preferences file. Objects pass through Gson both ways, so putObject
 * and getObject must be given compatible types for the same key.
 */
package app.base.ui;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.internal.Streams;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvadex.blforum.core.BLForumApp;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Wraps one private SharedPreferences file named "com.calvadex.blforum" and stores objects as JSON
 * strings.
 */
public final class SharedPref {

  /**
   * Holds the static accessor; properties keeps one reflected property reference, built once in
   * the static block.
   */
  public static final class Companion {
    public static final KProperty[] properties;

    static {
      KProperty[] array = new KProperty[1];
      final PropertyReference1Impl property = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance",
              "getInstance()Lcom/calvadex/blforum/core/BLForumSharedPref;");
      Reflection.property1(property);
      array[0] = property;
      properties = array;
    }

    public Companion(DefaultConstructorMarker marker) {
    }

    /**
     * Kotlin's lazy defaults to synchronized initialisation, so concurrent first calls still
     * create one SharedPref, and later calls return that same object.
     */
    public SharedPref getInstance() {
      Lazy lazy = instanceLazy;
      Companion companion = SharedPref.Companion;
      KProperty property = properties[0];
      return (SharedPref) lazy.getValue();
    }

    public Companion() {
    }
  }

  public SharedPref() {
  }

  public SharedPref(DefaultConstructorMarker marker) {
    this();
  }

  /**
   * Set once by the instance initializer; every read and write below goes through it.
   */
  public SharedPreferences prefs;
  public static final Companion Companion;
  public static final Lazy instanceLazy;
  static {
    Companion = new Companion(null);
    SharedPrefFactory factory = SharedPrefFactory.instance;
    // SharedPrefFactory.invoke() is what constructs the SharedPref held in instanceLazy.
    instanceLazy = LazyKt.lazy(factory);
  }

  {
    // Runs on construction, so BLForumApp.Companion.getInstance() must already return the app by
    // the first getInstance() call.
    BLForumApp companion = BLForumApp.Companion.getInstance();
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
      // A missing key reads as the empty string, which Gson parses to null, so getObject gives
      // null both when nothing is stored and when parsing fails.
      String json = prefs.getString(key, "");
      T result = null;
      try {
        // A new Gson is built per call; any exception, including JSON whose shape does not fit the
        // class, is swallowed and leaves result null.
        result = new Gson().fromJson(json, defaultValue);
      } catch (Exception ignore) {
      }
      return result;
    }
  }

  public void remove(String key) {
    if (key == null) {
      throw null;
    } else {
      // apply() updates the in-memory map at once and writes to disk in the background, so a
      // following read already sees the change.
      prefs.edit().remove(key).apply();
    }
  }

  public void putBoolean(String key, boolean value) {
    if (key == null) {
      throw null;
    } else {
      prefs.edit().putBoolean(key, value).apply();
    }
  }

  /**
   * A null value still writes a string under the key through the JsonNull path rather than removing it.
   * IOException is rethrown wrapped in JsonIOException.
   */
  public <T> void putObject(String key, T value) {
    if (key == null) {
      throw null;
    } else {
      Gson mapper = new Gson();
      String json;
      if (value == null) {
        StringWriter out;
        out = new StringWriter();
        JsonNull target = JsonNull.INSTANCE;

        try {
          mapper.toJson(target, mapper.newJsonWriter(Streams.writerForAppendable(out)));
        } catch (IOException e) {
          throw new JsonIOException(e);
        }

        json = out.toString();
      } else {
        StringWriter out;
        out = new StringWriter();
        // The runtime class, not T, drives serialisation, so a subclass is written with its own
        // fields.
        Class src = value.getClass();

        try {
          mapper.toJson(value, src, mapper.newJsonWriter(Streams.writerForAppendable(out)));
        } catch (IOException e) {
          throw new JsonIOException(e);
        }

        json = out.toString();
      }

      // Each put opens its own editor and applies it, so several puts in a row are separate
      // writes.
      prefs.edit().putString(key, json).apply();
    }
  }
}
