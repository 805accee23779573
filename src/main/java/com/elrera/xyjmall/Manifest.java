/*
 * Holds the custom permission name used for receiving JPush messages.
 */
package com.elrera.xyjmall;

public final class Manifest {

  public static final class permission {
    /**
     * Allows an application to receive JPush messages.
     */
    public static final java.lang.String JPUSH_MESSAGE = "com.elrera.xyjmall.permission.JPUSH_MESSAGE";
  }
}
