/*
 * Bus event that asks for one text edit action from EditAction.
 */
package com.rallera.ui.event;

public class EditEvent {
    private final EditAction action;

    public EditEvent(EditAction action) {
        this.action = action;
    }

    public EditAction getAction() {
        return action;
    }
}
