/*
 * Holds four int constants from 2131492864 to 2131492867, not in listed order.
 */
package com.rallera.quick;

/**
 * Inside package com.rallera.quick, the simple name Integer means this class and not
 * java.lang.Integer, because same-package types take precedence over java.lang.
 */
public final class Integer {
    public static final int abc_config_activityDefaultDur = 2131492865;
    public static final int abc_config_activityShortDur = 2131492866;
    public static final int abc_max_action_buttons = 2131492864;
    public static final int google_play_services_version = 2131492867;
}
