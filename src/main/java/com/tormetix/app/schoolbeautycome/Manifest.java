/*
 * Holds the fully qualified name of the app's custom JPush message permission.
 */
package com.tormetix.app.schoolbeautycome;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE ="com.tormetix.app.schoolbeautycome.permission.JPUSH_MESSAGE";
  }
}
