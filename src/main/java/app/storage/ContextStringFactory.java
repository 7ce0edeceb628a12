package app.storage;

import android.content.Context;

public final class ContextStringFactory implements j4.b_2<String> {
    private final gb.a_2<Context> contextProvider;

    public ContextStringFactory(gb.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextStringFactory create(gb.a_2<Context> contextProvider) {
        return new ContextStringFactory(contextProvider);
    }

    /**
     * Reads the context from the provider on every call.
     */
    @Override
    public String get() {
        return provideString(this.contextProvider.get());
    }

    /**
     * Static so code already holding a Context can get the string without a provider.
     */
    public static String provideString(Context context) {
        return j4.d_2.c(StorageModule.provideContextString(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
