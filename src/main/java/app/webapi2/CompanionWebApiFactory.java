package app.webapi2;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builds a WebApi the same way as WebApiFactory. initInstance installs this one in the holder.
 */
final class CompanionWebApiFactory extends FunctionReferenceImpl implements Function1<Context, WebApi> {
    public static final CompanionWebApiFactory INSTANCE = new CompanionWebApiFactory();

    CompanionWebApiFactory() {
        super(1, WebApi.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public final WebApi invoke(Context context) {
        Intrinsics.checkNotNullParameter(context, "p1");
        return new WebApi(context, null);
    }
}
