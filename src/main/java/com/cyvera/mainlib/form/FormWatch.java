/*
 * Routes form events into reactive streams. Trigger events are looked up by name in
 * _triggerHandler, so "FIRST" and "DELETE_WATCH" parameters are pushed into _first and _delWatch.
 * Fire events are looked up by event name in _eventHandler, where only "FIRST" pushes a
 * FireEventArg into _evt. Subscriptions gathered in _disposeBag are released when the form closes.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.FormManager;

import app.watch.WatchManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FormWatch extends FormManager {
    private final Activity _ctx;
    private final WatchManager _wman;
    private final CompositeDisposable _disposeBag;

    /**
     * BehaviorSubjects keep their latest value and replay it to each new subscriber, so a value
     * pushed before anyone subscribes is not lost.
     */
    private final BehaviorSubject<String> _first;
    private final BehaviorSubject<String> _delWatch;
    private final BehaviorSubject<FireEventArg> _evt;

    /**
     * Both maps are fixed in the constructor; a name without an entry is ignored by the lookups
     * below.
     */
    private final Map<String, Function1<String, Unit>> _triggerHandler;
    private final Map<String, Function1<FireEventArg, Unit>> _eventHandler;

    public FormWatch(Activity activity, FormManager parent, TBXML oReader) {
        super(activity, parent, oReader);

        _ctx = activity;
        _wman = WatchManager.Companion.get();
        _disposeBag = new CompositeDisposable();

        _first = BehaviorSubject.create();
        _delWatch = BehaviorSubject.create();
        _evt = BehaviorSubject.create();

        _triggerHandler = MapsKt.mapOf(
            TuplesKt.to("FIRST", new Function1<String, Unit>() {

                @Override
                public Unit invoke(String arg) {
                    // Throws when a null parameter string is passed, before anything is pushed.
                    Intrinsics.checkNotNullParameter(arg, "arg");

                    _first.onNext(arg);
                    return Unit.INSTANCE;
                }
            }),
            TuplesKt.to("DELETE_WATCH", new Function1<String, Unit>() {
                @Override
                public Unit invoke(String arg) {
                    Intrinsics.checkNotNullParameter(arg, "arg");

                    FormWatch.this._delWatch.onNext(arg);
                    return Unit.INSTANCE;
                }
            })
        );

        // Keyed by event name rather than control name, so a "FIRST" event from any control is
        // forwarded.
        _eventHandler = MapsKt.mapOf(
            TuplesKt.to("FIRST", new Function1<FireEventArg, Unit>() {
                @Override
                public Unit invoke(FireEventArg arg) {
                    Intrinsics.checkNotNullParameter(arg, "arg");

                    FormWatch.this._evt.onNext(arg);
                    return Unit.INSTANCE;
                }
            })
        );
    }

    @Override
    public void onCreateControl() {
        super.onCreateControl();
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();
    }

    @Override
    public void onFormClose() {
        super.onFormClose();

        // clear disposes the current subscriptions but leaves the bag usable for new ones.
        _disposeBag.clear();
    }

    @Override
    public void fireEvent(String sControlName, String sEvent, String sArgs, String sExtraInfo) {
        super.fireEvent(sControlName, sEvent, sArgs, sExtraInfo);

        Function1<FireEventArg, Unit> handler = _eventHandler.get(sEvent);


        if (handler != null) {
            // Null strings become "" so the event record always holds non-null values.
            String _sEvent = (sEvent == null) ? "" : sEvent;
            String _sArgs = (sArgs == null) ? "" : sArgs;
            String _sExtraInfo = (sExtraInfo == null) ? "" : sExtraInfo;

            handler.invoke(new FireEventArg(_sEvent, _sArgs, _sExtraInfo));
        }

    }

    @Override
    public void onTriggerEvent(String sEventName, String sParams) {
        // Unlike fireEvent, null arguments throw here instead of being replaced.
        Intrinsics.checkNotNullParameter(sEventName, "sEventName");
        Intrinsics.checkNotNullParameter(sParams, "sParams");

        // Unknown trigger names are ignored.
        Function1<String, Unit> handler = _triggerHandler.get(sEventName);

        if (handler != null) {
            handler.invoke(sParams);
        }
    }


}
