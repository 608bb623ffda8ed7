/*
 * Holds two consecutive int constants, 2131689472 and 2131689473.
 */
package com.rallera.quick;

public final class Category {
    public static final int uv_forum = 2131689472;
    public static final int uv_portal = 2131689473;
}
