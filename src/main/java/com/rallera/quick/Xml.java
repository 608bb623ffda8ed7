/*
 * Holds one int constant, gtm_analytics, valued 2131099648.
 */
package com.rallera.quick;

public final class Xml {
    public static final int gtm_analytics = 2131099648;
}
