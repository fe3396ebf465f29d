package com.lanbero.gamesdk.common.network.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>描述：让普通的 Activity 成为 LifecycleOwner，状态跟随该 Activity 的生命周期回调</p>
 * <p>Observers are told of the events that follow (LifecycleEventObserver only).</p>
 */
public final class ActivityLifecycle extends Lifecycle implements LifecycleOwner, Application.ActivityLifecycleCallbacks {

    private final Activity mActivity;
    private final List<LifecycleEventObserver> mObservers = new CopyOnWriteArrayList<>();
    private State mState = State.CREATED;

    public ActivityLifecycle(Activity activity) {
        mActivity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observer instanceof LifecycleEventObserver) {
            mObservers.add((LifecycleEventObserver) observer);
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    private void dispatch(Activity activity, Event event) {
        if (activity != mActivity) {
            return;
        }
        mState = event.getTargetState();
        for (LifecycleEventObserver observer : mObservers) {
            observer.onStateChanged(this, event);
        }
        if (event == Event.ON_DESTROY) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(activity, Event.ON_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatch(activity, Event.ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(activity, Event.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(activity, Event.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(activity, Event.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatch(activity, Event.ON_DESTROY);
    }
}
