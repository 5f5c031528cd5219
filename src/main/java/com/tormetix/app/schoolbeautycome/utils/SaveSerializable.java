/*
 * Gives one shared accessor to a private preferences file, with getInstance keeping a single
 * instance per application context. get and put handle Boolean and String values. setObject and
 * getObject round-trip Serializable objects through ObjectOutputStream, Base64 and a string
 * preference. Writes use apply(), so they return before the file is written, but later reads on
 * the same instance already see them.
 */
package com.tormetix.app.schoolbeautycome.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Settings and cached objects of the app, kept in SharedPreferences. Plain values (Boolean, String)
 * are stored as they are; objects are stored as Base64 text of their Java serialization.
 */
public class SaveSerializable {

    private static final String TAG = SaveSerializable.class.getSimpleName();
    private static final String PREFS_NAME = "save_serializable";

    private static SaveSerializable instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private SaveSerializable(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SaveSerializable getInstance(Context context) {
        // getApplicationContext() can be null for some contexts, and then the given context is
        // kept; the comparison below replaces the instance when a different context comes in.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new SaveSerializable(appContext);
        }
        return instance;
    }

    /** The stored value, or defaultValue when nothing is stored under the key. */
    public Object get(String key, Object defaultValue) {
        // Reading through getAll() returns whatever type is stored, so one method serves Booleans,
        // Strings and objects alike; a stored object comes back as its Base64 String.
        Object value = prefs.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    /** Stores a Boolean or a String; null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Any other type fails here before anything is written; objects go through setObject
            // instead.
            throw new IllegalArgumentException("unsupported value type " + value.getClass().getName());
        }
        editor.apply();
    }

    /** Stores a Serializable object; null removes the key. */
    public void setObject(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line, and getObject decodes it with the same flag.
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            // A failed write only logs, so any older value under the key stays.
            Log.e(TAG, "cannot store " + key, e);
        }
    }

    /** The object stored under the key, or null when there is none or it cannot be read back. */
    public <T> T getObject(String key, Class<T> type) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                // type.cast throws ClassCastException when the stored object is of another class,
                // and the catch below turns that into null.
                return type.cast(in.readObject());
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
            Log.e(TAG, "cannot read " + key, e);
            return null;
        }
    }
}
