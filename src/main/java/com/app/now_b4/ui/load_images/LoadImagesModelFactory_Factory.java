/*
 * Creates a LoadImagesModelFactory around a repository taken from the given provider. get()
 * returns a new factory each time. newInstance lets callers pass a repository directly, as
 * DaggerInjector's helper does with its cached one.
 */
package com.app.now_b4.ui.load_images;

import com.app.now_b4.repository.images.ImageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadImagesModelFactory_Factory implements Factory<LoadImagesModelFactory> {
  private final Provider<ImageRepository> imageRepositoryProvider;

  public LoadImagesModelFactory_Factory(Provider<ImageRepository> imageRepositoryProvider) {
    this.imageRepositoryProvider = imageRepositoryProvider;
  }

  @Override
  public LoadImagesModelFactory get() {
    // The repository is fetched per call, so caching it is up to the supplied provider.
    return newInstance(imageRepositoryProvider.get());
  }

  public static LoadImagesModelFactory_Factory create(
      Provider<ImageRepository> imageRepositoryProvider) {
    return new LoadImagesModelFactory_Factory(imageRepositoryProvider);
  }

  public static LoadImagesModelFactory newInstance(ImageRepository imageRepository) {
    return new LoadImagesModelFactory(imageRepository);
  }
}
