package app.webapi2;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function value that builds a WebApi from a Context for the LazyHolder (the first one and the one
 * initInstance installs). It goes through the marker constructor because WebApi(Context) is private.
 */
final class WebApiFactory implements Function1<Context, WebApi> {
    public static final WebApiFactory INSTANCE = new WebApiFactory();

    @Override
    public final WebApi invoke(Context context) {
        Intrinsics.checkNotNullParameter(context, "p1");
        return new WebApi(context, null);
    }
}
