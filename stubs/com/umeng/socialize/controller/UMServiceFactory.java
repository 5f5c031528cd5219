// Stand-in for the Umeng socialize factory. Third-party sign-in REFUSES by default; only a test's
// own call to answerSignInWith(user) makes it answer (tests only; no main code calls it).
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();
    private static volatile Map<String, Object> signInAnswer;

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    /**
     * TESTS ONLY. Makes sign-in answer with this user (the platform's user info, e.g. "uid" or
     * "openid", "screen_name"/"nickname", ...) and makes the platform clients count as installed;
     * null restores the default refusal.
     */
    public static void answerSignInWith(Map<String, Object> user) {
        signInAnswer = user == null ? null : new HashMap<String, Object>(user);
    }

    /** The user that sign-in answers with, or null when it refuses. */
    public static Map<String, Object> signInAnswer() {
        return signInAnswer;
    }
}
