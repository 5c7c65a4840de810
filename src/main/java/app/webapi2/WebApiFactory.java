package app.webapi2;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function value that builds a WebApi from a Context for the initial LazyHolder. It goes through
 * the marker constructor because WebApi(Context) is private.
 */
final class WebApiFactory extends FunctionReferenceImpl implements Function1<Context, WebApi> {
    public static final WebApiFactory INSTANCE = new WebApiFactory();

    WebApiFactory() {
        super(1, WebApi.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public final WebApi invoke(Context context) {
        Intrinsics.checkNotNullParameter(context, "p1");
        return new WebApi(context, null);
    }
}
