package com.pu.teenpatti.cup.android.core.util.reactivex;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import codec.StringDecoder;

public class RxLifecycleEventObserver_LifecycleAdapter implements GeneratedAdapter {
    public final RxLifecycleEventObserver observer;

    public RxLifecycleEventObserver_LifecycleAdapter(RxLifecycleEventObserver observer) {
        this.observer = observer;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            if (!hasLogger || logger.approveCall(StringDecoder.decode("", ""), 4)) {
                this.observer.onEvent(owner, event);
            }
        }
    }
}
