/*
 * Exposes the app's C2D_MESSAGE permission name as a constant.
 */
package org.pritetix.frd;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "org.pritetix.frd.permission.C2D_MESSAGE";
    }
}
