/*
 * Holds one custom permission name for this package as a string constant.
 */
package com.jalretra.sorcjc.dotaresponses;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalretra.sorcjc.dotaresponses.permission.C2D_MESSAGE";
    }
}
