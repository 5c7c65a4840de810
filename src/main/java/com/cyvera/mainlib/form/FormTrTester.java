/*
 * Routes named trigger events to handlers held in a fixed map whose only key is FIRST. That
 * handler pushes the event parameter into a BehaviorSubject, which keeps the latest value for
 * later subscribers. The control-creation, update and fire-event overrides only defer to
 * FormManager, and closing the form clears the disposable container after the base close has run.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.FormManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;


public final class FormTrTester extends FormManager {

    private final CompositeDisposable _disposeBag = new CompositeDisposable();
    private final BehaviorSubject<String> _first;
    /**
     * Built once in the constructor from a single pair; lookups match the event name exactly and
     * are case-sensitive.
     */
    private final Map<String, Function1<String, Unit>> _triggerHandler;

    public FormTrTester(Activity activity, FormManager parent, TBXML oReader) {
        super(activity, parent, oReader);

        BehaviorSubject<String> firstSubject = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(firstSubject, "BehaviorSubject.create()");
        _first = firstSubject;

        this._triggerHandler =
                MapsKt.mapOf(
                        TuplesKt.to("FIRST", new Function1<String, Unit>() {
                            @Override
                            public final Unit invoke(String it) {
                                Intrinsics.checkNotNullParameter(it, "it");
                                FormTrTester.this._first.onNext(it);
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
    public void onTriggerEvent(String sEventName, String sParam) {
        // A null name or parameter throws before the lookup, and an event name with no handler is
        // ignored without error.
        Intrinsics.checkNotNullParameter(sEventName, "sEventName");
        Intrinsics.checkNotNullParameter(sParam, "sParam");
        Function1<String, Unit> handler = this._triggerHandler.get(sEventName);
        if (handler != null) {
            handler.invoke(sParam);
        }

    }

    @Override
    public void fireEvent(String strControlId, String strEvent, String strFunctionId, String strParam) {
        super.fireEvent(strControlId, strEvent, strFunctionId, strParam);

    }

    @Override
    public void onFormClose() {
        super.onFormClose();
        // Clearing disposes every subscription added to the container but leaves the container
        // usable, unlike dispose.
        this._disposeBag.clear();
    }
}
