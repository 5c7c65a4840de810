/*
 * Watch-group form that turns named trigger events into values on RxJava subjects. onTriggerEvent
 * looks up the trigger name in _triggerHandler, where each entry pushes the parameter into its own
 * BehaviorSubject, so a later subscriber still sees the latest value. fireEvent first delegates to
 * FormManager and then consults _eventHandler, replacing null arguments with empty strings.
 * Subscriptions held in _disposeBag are cleared when the form closes.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.FormManager;

import app.watch.WatchManager;
import app.watch.WatchMix2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// 폼(관심그룹).
public final class FormWatchGroup extends FormManager {
    private final WatchMix2 _wxman = WatchMix2.Companion.get();
    private final WatchManager _wman = WatchManager.Companion.get();
    /**
     * Cleared rather than disposed in onFormClose, so the bag stays usable and anything added
     * later is not disposed at once.
     */
    private final CompositeDisposable _disposeBag = new CompositeDisposable();

    /**
     * One subject per trigger name. A BehaviorSubject keeps the most recent parameter and replays
     * it to each new subscriber.
     */
    private final BehaviorSubject<String> _watchMixRx;
    private final BehaviorSubject<String> _movePageRx;
    private final BehaviorSubject<String> _cngOrderRx;
    private final BehaviorSubject<String> _addGrpRx;
    private final BehaviorSubject<String> _delGrpRx;

    /**
     * Keyed by trigger or event name; a name missing from the map is ignored.
     */
    private final Map<String, Function1<String, Unit>> _triggerHandler;
    private final Map<String, Function1<FireEventArg, Unit>> _eventHandler;

    public FormWatchGroup(final Activity activity, final FormManager parent, final TBXML oReader) {
        super(activity, parent, oReader);

        _watchMixRx = BehaviorSubject.create();
        _movePageRx = BehaviorSubject.create();
        _cngOrderRx = BehaviorSubject.create();
        _addGrpRx = BehaviorSubject.create();
        _delGrpRx = BehaviorSubject.create();

        // Each of the five local classes has this shape: arity 1 to match Function1, and an invoke
        // that rejects a null parameter through checkNotNullParameter before forwarding it to its
        // own subject and returning Unit.
        class WatchMixGrpTrigger extends Lambda<Unit> implements Function1<String, Unit> {
            public WatchMixGrpTrigger() {
                super(1);
            }

            @Override
            public Unit invoke(String p) {
                Intrinsics.checkNotNullParameter(p, "p");
                _watchMixRx.onNext(p);
                return Unit.INSTANCE;
            }
        }

        class MovePageTrigger extends Lambda<Unit> implements Function1<String, Unit> {
            public MovePageTrigger() {
                super(1);
            }

            @Override
            public Unit invoke(String p) {
                Intrinsics.checkNotNullParameter(p, "p");
                _movePageRx.onNext(p);
                return Unit.INSTANCE;
            }
        }

        class ChangeOrderTrigger extends Lambda<Unit> implements Function1<String, Unit> {
            public ChangeOrderTrigger() {
                super(1);
            }

            @Override
            public Unit invoke(String p) {
                Intrinsics.checkNotNullParameter(p, "p");
                _cngOrderRx.onNext(p);
                return Unit.INSTANCE;
            }
        }

        class AddGrpTrigger extends Lambda<Unit> implements Function1<String, Unit> {
            public AddGrpTrigger() {
                super(1);
            }

            @Override
            public Unit invoke(String p) {
                Intrinsics.checkNotNullParameter(p, "p");
                _addGrpRx.onNext(p);
                return Unit.INSTANCE;
            }
        }

        class DelGrpTrigger extends Lambda<Unit> implements Function1<String, Unit> {
            public DelGrpTrigger() {
                super(1);
            }

            @Override
            public Unit invoke(String p) {
                Intrinsics.checkNotNullParameter(p, "p");
                _delGrpRx.onNext(p);
                return Unit.INSTANCE;
            }
        }

        // 트리거 이름별로 해당 Subject에 파라미터를 전달
        _triggerHandler = MapsKt.mapOf(
                TuplesKt.to("WATCHMIX_GRP", new WatchMixGrpTrigger()),
                TuplesKt.to("MOVE_PAGE", new MovePageTrigger()),
                TuplesKt.to("CHANGE_ORDER", new ChangeOrderTrigger()),
                TuplesKt.to("ADD_GRP", new AddGrpTrigger()),
                TuplesKt.to("DEL_GRP", new DelGrpTrigger())
        );

        // No event handlers are registered, so the lookup in fireEvent finds none and only
        // FormManager's handling runs.
        _eventHandler = MapsKt.emptyMap();
    }

    @Override
    public void fireEvent(final String viewID,
                          final String sEventName,
                          final String sParam1,
                          final String sParam2) {
        super.fireEvent(viewID, sEventName, sParam1, sParam2);

        Function1<FireEventArg, Unit> handler = _eventHandler.get(sEventName);
        if (handler != null) {
            // Null event names or parameters become "", so a handler always receives non-null
            // strings.
            handler.invoke(new FireEventArg(
                    (sEventName != null) ? sEventName : "",
                    (sParam1 != null) ? sParam1 : "",
                    (sParam2 != null) ? sParam2 : ""));
        }
    }

    @Override
    public void onCreateControl() {
        super.onCreateControl();
    }

    @Override
    public void onFormClose() {
        super.onFormClose();
        // Drops every subscription in the bag, which stops delivery from the subjects to those
        // subscribers.
        _disposeBag.clear();
    }

    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();
    }

    @Override
    public void onTriggerEvent(final String sEventName, final String sParam) {
        // A null trigger name or parameter throws here instead of reaching a handler.
        Intrinsics.checkNotNullParameter(sEventName, "sEventName");
        Intrinsics.checkNotNullParameter(sParam, "sParam");

        // Any name other than the five registered ones is ignored.
        Function1<String, Unit> handler = _triggerHandler.get(sEventName);
        if (handler != null) {
            handler.invoke(sParam);
        }
    }
}
