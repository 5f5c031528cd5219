// Stand-in for the Umeng socialize error given to listeners when sign-in or sharing is refused.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
