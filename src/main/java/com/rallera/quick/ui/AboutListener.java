/*
 * Enableable callback type for AboutScreen, which calls isEnabled() on taps above its help row.
 */
package com.rallera.quick.ui;

import com.rallera.ui.listener.Enableable;

public interface AboutListener extends Enableable {
}
