/*
 * Fills the loadImagesModelFactory field of a LoadImagesFragment. injectMembers asks its provider
 * for a factory on every call. DaggerInjector does not use this path; it calls the static
 * injectLoadImagesModelFactory with a factory it built itself.
 */
package com.app.now_b4.ui.load_images;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadImagesFragment_MembersInjector implements MembersInjector<LoadImagesFragment> {
  private final Provider<LoadImagesModelFactory> loadImagesModelFactoryProvider;

  public LoadImagesFragment_MembersInjector(
      Provider<LoadImagesModelFactory> loadImagesModelFactoryProvider) {
    this.loadImagesModelFactoryProvider = loadImagesModelFactoryProvider;
  }

  public static MembersInjector<LoadImagesFragment> create(
      Provider<LoadImagesModelFactory> loadImagesModelFactoryProvider) {
    return new LoadImagesFragment_MembersInjector(loadImagesModelFactoryProvider);
  }

  @Override
  public void injectMembers(LoadImagesFragment instance) {
    // The provider is queried on every injection, so whether two fragments share a factory depends
    // on that provider.
    injectLoadImagesModelFactory(instance, loadImagesModelFactoryProvider.get());
  }

  public static void injectLoadImagesModelFactory(LoadImagesFragment instance,
      LoadImagesModelFactory loadImagesModelFactory) {
    // A plain field assignment: it replaces any factory already set and accepts null unchecked.
    instance.loadImagesModelFactory = loadImagesModelFactory;
  }
}
