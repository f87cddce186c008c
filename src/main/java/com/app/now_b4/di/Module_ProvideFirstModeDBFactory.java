/*
 * Produces a FirstModeDB by asking contextProvider for a Context and passing it to
 * Module.INSTANCE.provideFirstModeDB; a null result throws NullPointerException. Nothing is cached
 * here: each get() fetches a Context and calls the module again.
 */
package com.app.now_b4.di;

import android.content.Context;

import com.app.now_b4.database.FirstModeDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Module_ProvideFirstModeDBFactory implements Factory<FirstModeDB> {
  private final Provider<Context> contextProvider;

  public Module_ProvideFirstModeDBFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FirstModeDB get() {
    return provideFirstModeDB(contextProvider.get());
  }

  public static Module_ProvideFirstModeDBFactory create(Provider<Context> contextProvider) {
    return new Module_ProvideFirstModeDBFactory(contextProvider);
  }

  /**
   * Callers holding a Context can use this directly and skip the provider.
   */
  public static FirstModeDB provideFirstModeDB(Context context) {
    return Preconditions.checkNotNull(Module.INSTANCE.provideFirstModeDB(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
