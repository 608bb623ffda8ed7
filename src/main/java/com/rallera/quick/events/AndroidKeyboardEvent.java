/*
 * Shows or hides the soft keyboard for the activity's canvas container when a KeyPreImeEvent is
 * posted on the bus. It is also its own ResultReceiver, so it can turn an input method reply of
 * "no change" into an analytics message.
 */
package com.rallera.quick.events;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.core.events.AnalyticsEventMessage;
import com.rallera.core.events.EventType;
import com.rallera.core.events.KeyPreImeEvent;
import com.rallera.quick.application.QuickActivity;
import com.rallera.quick.markers.Sentinel;

import injection.annotation.ConstructorMarker;

public class AndroidKeyboardEvent extends ResultReceiver implements Sentinel
  {
  private QuickActivity          activity;
  private EventBus               eventBus;

  @ConstructorMarker
  public AndroidKeyboardEvent (Activity activity, EventBus eventBus)
    {
    // With a null Handler, onReceiveResult runs on whichever thread delivers the result, not on a
    // looper.
    super(null);
    this.activity = (QuickActivity) activity;
    this.eventBus = eventBus;
    }

  @Override
  protected void onReceiveResult (int resultCode, Bundle resultData)
    {
    super.onReceiveResult(resultCode, resultData);
    // These two codes mean the keyboard was already in the requested state; any other code posts
    // nothing.
    if (resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN || resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN)
      {
      eventBus.post(new AnalyticsEventMessage(EventType.NO_KEYBOARD_CHANGE));
      }
    }

  @Subscribe
  public void handleKeyboardRequest (KeyPreImeEvent keyPreImeEvent)
    {
    InputMethodManager m = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    if (!keyPreImeEvent.isDismissed())
      {
      // active
      activity.getCanvasContainer().setText(keyPreImeEvent.getText());
      m.viewClicked(activity.getCanvasContainer());
      m.showSoftInput(activity.getCanvasContainer(), 0, this);
      }

    // Not an else: an event that is not dismissed but has shouldHide set first shows the keyboard
    // and then hides it again.
    if (keyPreImeEvent.shouldHide() || keyPreImeEvent.isDismissed())
      {
      m.hideSoftInputFromWindow(activity.getCanvasContainer().getWindowToken(), 0, this);
      }
    }
  }
