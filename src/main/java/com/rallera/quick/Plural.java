/*
 * Holds six int constants whose values, 2131230720 through 2131230725, rise by one down the list.
 */
package com.rallera.quick;

public final class Plural {
    public static final int uv_articles = 2131230720;
    public static final int uv_comments = 2131230721;
    public static final int uv_ideas = 2131230722;
    public static final int uv_number_of_subscribers_format = 2131230723;
    public static final int uv_people = 2131230724;
    public static final int uv_subscribers = 2131230725;
}
