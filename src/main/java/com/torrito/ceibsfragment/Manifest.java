/*
 * Declares one permission name constant, C2D_MESSAGE, under the app's package.
 */
package com.torrito.ceibsfragment;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torrito.ceibsfragment.permission.C2D_MESSAGE";
    }
}
