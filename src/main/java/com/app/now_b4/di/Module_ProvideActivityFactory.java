/*
 * Supplies the Activity from the shared Module.INSTANCE. A null result is rejected by
 * Preconditions.checkNotNull with a NullPointerException. create() always returns the one holder
 * instance, which is built lazily.
 */
package com.app.now_b4.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Module_ProvideActivityFactory implements Factory<Activity> {
  @Override
  public Activity get() {
    return provideActivity();
  }

  public static Module_ProvideActivityFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Activity provideActivity() {
    return Preconditions.checkNotNull(Module.INSTANCE.provideActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The holder class is loaded on the first create(), which delays building the instance until
   * then.
   */
  private static final class InstanceHolder {
    private static final Module_ProvideActivityFactory INSTANCE = new Module_ProvideActivityFactory();
  }
}
