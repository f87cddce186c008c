/*
 * Creates a LoadImagesViewModel around an ImageRepository from the given provider. Each get()
 * builds a new view model, and newInstance accepts a repository directly.
 */
package com.app.now_b4.ui.load_images;

import com.app.now_b4.repository.images.ImageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadImagesViewModel_Factory implements Factory<LoadImagesViewModel> {
  private final Provider<ImageRepository> imageRepositoryProvider;

  public LoadImagesViewModel_Factory(Provider<ImageRepository> imageRepositoryProvider) {
    this.imageRepositoryProvider = imageRepositoryProvider;
  }

  @Override
  public LoadImagesViewModel get() {
    // No instance is kept, so two get() calls return two separate view models that share only what
    // the provider shares.
    return newInstance(imageRepositoryProvider.get());
  }

  public static LoadImagesViewModel_Factory create(
      Provider<ImageRepository> imageRepositoryProvider) {
    return new LoadImagesViewModel_Factory(imageRepositoryProvider);
  }

  public static LoadImagesViewModel newInstance(ImageRepository imageRepository) {
    return new LoadImagesViewModel(imageRepository);
  }
}
