/*
 * Holds one constant custom permission name, grouped under a nested permission class.
 */
package com.evdelix.dalanagentsdk;

public final class Manifest {
  public static final class permission {
    /**
     * The prefix matches BuildConfig.APPLICATION_ID, so the permission is scoped to this package.
     */
    public static final String RECEIVE = "com.tencent.tmgp.ywhcchwy1.permission.sofire.RECEIVE";
  }
}
