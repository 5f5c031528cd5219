// Small working replacement of the EMChat 2.x checked exception (e.g. a missing message attribute).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
