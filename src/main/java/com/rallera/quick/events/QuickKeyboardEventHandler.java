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
    private EventBus callback;

    @Inject
    public QuickKeyboardEventHandler(Activity activity, EventBus bus) {
        super(null);
        this.activity = (QuickActivity)activity;
        this.callback = bus;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 0 || resultCode == 1) {
            callback.post(new Command(KeyboardState.NO_KEYBOARD_CHANGE));
        }
    }

    @Subscribe
    public void requestKeyboard(KeyboardRequest response) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(!response.isEnabled()){
            activity.getContainerView().setText(response.getMessage());
            imm.viewClicked(activity.getContainerView());
            imm.showSoftInput(activity.getContainerView(), 0, this);
        }

        if(response.isShown() || response.isEnabled()){
            imm.hideSoftInputFromWindow(activity.getContainerView().getWindowToken(), 0, this);
        }
    }
}
