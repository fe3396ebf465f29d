/*
 * Gives a plain Activity a LifecycleOwner whose state follows that one Activity. It registers for
 * the application's activity callbacks, ignores events from other activities, and moves to each
 * event's target state. It stops listening once the Activity is destroyed. Observers are accepted
 * but never stored or notified, so only getCurrentState() reflects the lifecycle.
 */
package com.lanbero.gamesdk.common.network.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * <p>描述：让普通的 Activity 成为 LifecycleOwner，状态跟随该 Activity 的生命周期回调</p>
 * <p>Requests are not tied to it, so it keeps no observers.</p>
 */
public final class ActivityLifecycle extends Lifecycle implements LifecycleOwner, Application.ActivityLifecycleCallbacks {

    private final Activity mActivity;
    /**
     * Starts at CREATED because the object is usually made after the Activity's onCreate has
     * already run, so no ON_CREATE callback arrives for it.
     */
    private State mState = State.CREATED;

    public ActivityLifecycle(Activity activity) {
        mActivity = activity;
        // Registering with the Application means callbacks arrive for every activity, which is why
        // moveTo filters them.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    /**
     * Observers are dropped, so code that relies on lifecycle callbacks through this owner never
     * gets any.
     */
    @Override
    public void addObserver(LifecycleObserver observer) {
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    private void moveTo(Activity activity, Event event) {
        // Compared by reference, so events from other activities, or another instance of the same
        // class, are ignored.
        if (activity != mActivity) {
            return;
        }
        // getTargetState maps events to states, for example ON_PAUSE to STARTED, ON_STOP to
        // CREATED and ON_DESTROY to DESTROYED.
        mState = event.getTargetState();
        if (event == Event.ON_DESTROY) {
            // Unregistering here keeps the Application from holding this object, and through it
            // the Activity, after destruction.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveTo(activity, Event.ON_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        moveTo(activity, Event.ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveTo(activity, Event.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        moveTo(activity, Event.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        moveTo(activity, Event.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        moveTo(activity, Event.ON_DESTROY);
    }
}
