/*
 * Shows or hides the soft keyboard on the activity's container view in answer to KeyboardRequest
 * events. It also acts as the ResultReceiver for those show and hide calls. When the input method
 * reports that the keyboard state did not change, it posts a NO_KEYBOARD_CHANGE command on the
 * bus.
 */
package com.rallera.quick.events;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

import javax.inject.Inject;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.ui.event.Command;
import com.rallera.ui.event.KeyboardState;
import com.rallera.ui.event.KeyboardRequest;
import com.rallera.quick.application.QuickActivity;

public class QuickKeyboardEventHandler extends ResultReceiver {

    private QuickActivity activity;
    private EventBus bus;

    @Inject
    public QuickKeyboardEventHandler(Activity activity, EventBus bus) {
        // With a null Handler, onReceiveResult runs on an arbitrary thread rather than the main
        // thread.
        super(null);
        this.activity = (QuickActivity)activity;
        this.bus = bus;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // 0 and 1 are InputMethodManager's RESULT_UNCHANGED_SHOWN and RESULT_UNCHANGED_HIDDEN
        // codes.
        if (resultCode == 0 || resultCode == 1) {
            bus.post(new Command(KeyboardState.NO_KEYBOARD_CHANGE));
        }
    }

    @Subscribe
    public void requestKeyboard(KeyboardRequest request) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A disabled request puts its message into the container view and asks for the keyboard;
        // if the request is also marked shown, the hide below runs right after.
        if(!request.isEnabled()){
            activity.getContainerView().setText(request.getMessage());
            imm.viewClicked(activity.getContainerView());
            imm.showSoftInput(activity.getContainerView(), 0, this);
        }

        if(request.isShown() || request.isEnabled()){
            imm.hideSoftInputFromWindow(activity.getContainerView().getWindowToken(), 0, this);
        }
    }
}
