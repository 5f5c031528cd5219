/*
 * Holds the two sign-up checks, phone number and password length; each returns null for a valid
 * value and a message string otherwise. The check* and validate methods only delegate to them.
 */
package com.tormetix.app.schoolbeautycome.utils;

/**
 * Input checks of the sign-up and password screens. Each returns null when the value is valid, and
 * otherwise the message to show. Callers pass trimmed, non-empty values.
 */
public class ValidUtil {

    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    private ValidUtil() {
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static String validatePhoneNumber(String phoneNumber) {
        // matches() needs the whole string to fit, so 13812345678 passes, while 12 digits, a
        // leading 2 or any space fails.
        if (phoneNumber == null || !phoneNumber.matches("1\\d{10}")) {
            return "请输入正确的手机号码";
        }
        return null;
    }

    public static String checkPhoneNumber(String phoneNumber) {
        return validatePhoneNumber(phoneNumber);
    }

    /** 6 to 16 characters. */
    public static String validatePassword(String password) {
        // length() counts UTF-16 chars; 6 and 16 are accepted, while 5 or 17 is rejected.
        if (password == null || password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return "密码长度应为" + PASSWORD_MIN + "-" + PASSWORD_MAX + "位";
        }
        return null;
    }

    public static String checkPassword(String password) {
        return validatePassword(password);
    }

    public static String validate(String password) {
        return validatePassword(password);
    }
}
