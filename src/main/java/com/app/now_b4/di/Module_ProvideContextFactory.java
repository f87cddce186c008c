package com.app.now_b4.di;

import android.app.Activity;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls the Activity provider again on every get(), and nothing is cached. The Context is the
 * application that App set in Module.
 */
public final class Module_ProvideContextFactory implements Factory<Context> {
  private final Provider<Activity> activityProvider;

  public Module_ProvideContextFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Context get() {
    return provideContext(activityProvider.get());
  }

  public static Module_ProvideContextFactory create(Provider<Activity> activityProvider) {
    return new Module_ProvideContextFactory(activityProvider);
  }

  public static Context provideContext(Activity activity) {
    // A null from Module.provideContext throws NullPointerException here and never reaches
    // callers.
    return Preconditions.checkNotNull(Module.INSTANCE.provideContext(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
