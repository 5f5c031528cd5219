/*
 * Implements java.net.CookieStore over an in-memory map that is mirrored into private
 * SharedPreferences as one JSON string per cookie. Every public method is synchronized and reaches
 * the map through store(), which reads the stored cookies the first time a Context is available.
 * Each change calls save(), which rewrites the whole preference file. Expired cookies are dropped
 * when they are read from storage and whenever live() scans the map.
 */
package com.tormetix.app.schoolbeautycome.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormetix.app.schoolbeautycome.AppApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP cookie store of the REST client, kept in SharedPreferences so the login session survives
 * restarts (session cookies included). The store is created by a static initializer that may run
 * before the Application exists, so it touches no Context until it is first used, and then takes
 * the given one or the AppApplication instance.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "cookie_store";

    /**
     * Created once; the Context passed to the first getInstance call is the one kept, and later
     * arguments are ignored.
     */
    private static PersistentCookieStore instance;

    private final Context context;
    /** Cookies by name;domain;path, with the URI they came from and their absolute expiry. */
    private final Map<String, Entry> cookies = new LinkedHashMap<String, Entry>();
    /** Set once the stored cookies have been read (no Context may exist at first use). */
    private boolean loaded;

    private static class Entry {
        final HttpCookie cookie;
        final String uri;
        final long expiresAt; // -1: session cookie

        Entry(HttpCookie cookie, String uri, long expiresAt) {
            this.cookie = cookie;
            this.uri = uri;
            this.expiresAt = expiresAt;
        }

        boolean expired(long now) {
            // Session cookies (-1) never expire here; any other cookie is expired from its expiry
            // millisecond onwards, e.g. expiresAt 5000 is expired at now 5000.
            return expiresAt >= 0 && now >= expiresAt;
        }
    }

    private PersistentCookieStore(Context context) {
        // Only the application context is kept, so holding the singleton does not retain an
        // activity; null is allowed, and prefs() then falls back to AppApplication.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentCookieStore(context);
        }
        return instance;
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie is null");
        }
        // A cookie without a Domain attribute takes the request host, so it is keyed and matched
        // by that host; with neither, the domain stays null and get never returns it.
        String domain = cookie.getDomain() != null ? cookie.getDomain() : (uri == null ? null : uri.getHost());
        if (cookie.getDomain() == null && domain != null) {
            cookie.setDomain(domain);
        }
        String key = key(cookie);
        long maxAge = cookie.getMaxAge();
        // Max-Age 0 means delete: the stored entry with the same name, domain and path is removed
        // and nothing is added.
        if (maxAge == 0) {
            store().remove(key);
        } else {
            // The relative Max-Age in seconds becomes an absolute time so that it survives
            // restarts, e.g. maxAge 3600 at now 1,000,000 ms gives expiresAt 4,600,000; a negative
            // Max-Age marks a session cookie.
            long expiresAt = maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000;
            // A cookie with the same key replaces the earlier one.
            store().put(key, new Entry(cookie, origin(uri), expiresAt));
        }
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        if (uri == null) {
            throw new NullPointerException("uri is null");
        }
        String host = uri.getHost();
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (Entry entry : live()) {
            String domain = entry.cookie.getDomain();
            // A cookie is returned when its domain equals the host, ignoring case, or
            // domain-matches it through HttpCookie.domainMatches; a null host yields an empty
            // list.
            if (host != null && domain != null
                    && (host.equalsIgnoreCase(domain) || HttpCookie.domainMatches(domain, host))) {
                result.add(entry.cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (Entry entry : live()) {
            result.add(entry.cookie);
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<URI>();
        for (Entry entry : live()) {
            try {
                URI uri = new URI(entry.uri);
                if (entry.uri.length() > 0 && !result.contains(uri)) {
                    result.add(uri);
                }
            } catch (URISyntaxException e) {
                // not kept: a cookie without a valid origin has no URI to list
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie is null");
        }
        // The URI argument plays no part: removal uses only the cookie's name;domain;path key, so
        // the cookie's domain must equal the stored one.
        boolean removed = store().remove(key(cookie)) != null;
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        // Saving an empty map clears the preference file as well.
        boolean had = !store().isEmpty();
        store().clear();
        save();
        return had;
    }

    private static String key(HttpCookie cookie) {
        // The key joins name, domain and path with semicolons, and a missing part is written as
        // null, e.g. cookie sid with domain h and no path is keyed as sid;h;null.
        return cookie.getName() + ";" + cookie.getDomain() + ";" + cookie.getPath();
    }

    private static String origin(URI uri) {
        if (uri == null || uri.getHost() == null) {
            return "";
        }
        // Only scheme and host are kept, and port and path are dropped; a URI without a scheme is
        // taken as http, and one without a host gives an empty origin.
        return (uri.getScheme() == null ? "http" : uri.getScheme()) + "://" + uri.getHost();
    }

    /** The cookies that have not expired; expired ones are dropped. */
    private List<Entry> live() {
        // Scanning also prunes: expired entries are removed from the map, and if any were, the
        // file is rewritten, so each read can cause a write.
        long now = System.currentTimeMillis();
        List<Entry> result = new ArrayList<Entry>();
        boolean dropped = false;
        for (Iterator<Entry> it = store().values().iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (entry.expired(now)) {
                it.remove();
                dropped = true;
            } else {
                result.add(entry);
            }
        }
        if (dropped) {
            save();
        }
        return result;
    }

    private SharedPreferences prefs() {
        // With no given context and no Application yet, this returns null, and callers then work
        // on the in-memory map only.
        Context c = context != null ? context : AppApplication.getInstance();
        return c == null ? null : c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Map<String, Entry> store() {
        // Loading is retried on every call until the preferences are reachable; only then is
        // loaded set.
        if (!loaded) {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                long now = System.currentTimeMillis();
                for (Map.Entry<String, ?> stored : prefs.getAll().entrySet()) {
                    Entry entry = decode(String.valueOf(stored.getValue()), now);
                    // Entries added in memory before the load keep priority over stored ones with
                    // the same key, and entries that cannot be decoded or have expired are
                    // skipped.
                    if (entry != null && !cookies.containsKey(stored.getKey())) {
                        cookies.put(stored.getKey(), entry);
                    }
                }
                loaded = true;
            }
        }
        return cookies;
    }

    private void save() {
        SharedPreferences prefs = prefs();
        // Nothing is written before the stored cookies are loaded, because the editor clears the
        // file first and would wipe cookies not yet read into the map.
        if (prefs == null || !loaded) {
            return;
        }
        // The file is rebuilt from the map as a whole, so removed cookies disappear from it too.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, Entry> e : cookies.entrySet()) {
            editor.putString(e.getKey(), encode(e.getValue()));
        }
        editor.apply();
    }

    private static String encode(Entry entry) {
        HttpCookie c = entry.cookie;
        try {
            // JSONObject.put drops a key whose value is null, so a missing domain or path is
            // simply absent, and decode sets them only when they are present.
            return new JSONObject()
                    .put("name", c.getName())
                    .put("value", c.getValue())
                    .put("domain", c.getDomain())
                    .put("path", c.getPath())
                    .put("secure", c.getSecure())
                    .put("httpOnly", c.isHttpOnly())
                    .put("version", c.getVersion())
                    .put("uri", entry.uri)
                    .put("expiresAt", entry.expiresAt)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Entry decode(String text, long now) {
        try {
            JSONObject o = new JSONObject(text);
            HttpCookie cookie = new HttpCookie(o.getString("name"), o.optString("value", ""));
            if (o.has("domain")) {
                cookie.setDomain(o.getString("domain"));
            }
            if (o.has("path")) {
                cookie.setPath(o.getString("path"));
            }
            cookie.setSecure(o.optBoolean("secure"));
            cookie.setHttpOnly(o.optBoolean("httpOnly"));
            cookie.setVersion(o.optInt("version"));
            // A missing expiresAt reads as -1, which is a session cookie.
            long expiresAt = o.optLong("expiresAt", -1);
            if (expiresAt >= 0) {
                if (now >= expiresAt) {
                    return null;
                }
                // Max-Age is set to the remaining seconds, e.g. expiresAt 4,600,000 read at now
                // 2,000,000 gives 2600, so callers see the time left rather than the original
                // value.
                cookie.setMaxAge((expiresAt - now) / 1000);
            }
            return new Entry(cookie, o.optString("uri", ""), expiresAt);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
