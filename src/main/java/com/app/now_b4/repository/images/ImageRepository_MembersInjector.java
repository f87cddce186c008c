/*
 * Sets the db field of an already built ImageRepository. injectMembers takes a FirstModeDB from
 * the provider and passes it to the static injectDb. Callers can also call injectDb directly with
 * their own database.
 */
package com.app.now_b4.repository.images;

import com.app.now_b4.database.FirstModeDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageRepository_MembersInjector implements MembersInjector<ImageRepository> {
  private final Provider<FirstModeDB> dbProvider;

  public ImageRepository_MembersInjector(Provider<FirstModeDB> dbProvider) {
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<ImageRepository> create(Provider<FirstModeDB> dbProvider) {
    return new ImageRepository_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(ImageRepository instance) {
    injectDb(instance, dbProvider.get());
  }

  public static void injectDb(ImageRepository instance, FirstModeDB db) {
    // A direct field write, so db must be visible from this package; it overwrites any earlier
    // value.
    instance.db = db;
  }
}
