/*
 * A Dagger factory for the package name string: create wraps a Context provider, and each get
 * resolves that Context through the data transport library's packageName helper.
 */
package app.storage;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PackageNameFactory implements Factory<String> {
    private final Provider<Context> contextProvider;

    public PackageNameFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PackageNameFactory create(Provider<Context> contextProvider) {
        return new PackageNameFactory(contextProvider);
    }

    /**
     * Reads the context from the provider on every call.
     */
    @Override
    public String get() {
        return providePackageName(this.contextProvider.get());
    }

    /**
     * Static so code already holding a Context can get the package name without a provider.
     */
    public static String providePackageName(Context context) {
        // checkNotNull throws NullPointerException with this message if the helper returns null,
        // so a caller never receives null.
        return Preconditions.checkNotNull(EventStoreModule_PackageNameFactory.packageName(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
