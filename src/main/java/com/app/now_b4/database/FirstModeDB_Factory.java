/*
 * Dagger factory that builds a FirstModeDB from an injected Context provider. create wraps the
 * provider, and get asks it for a Context on every call and hands it to newInstance, which
 * constructs a new database object each time.
 */
package com.app.now_b4.database;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirstModeDB_Factory implements Factory<FirstModeDB> {
  private final Provider<Context> contextProvider;

  public FirstModeDB_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FirstModeDB get() {
    return newInstance(contextProvider.get());
  }

  public static FirstModeDB_Factory create(Provider<Context> contextProvider) {
    return new FirstModeDB_Factory(contextProvider);
  }

  public static FirstModeDB newInstance(Context context) {
    return new FirstModeDB(context);
  }
}
