/*
 * Supplies an ImageRepository from Module.INSTANCE, with a null check. The factory has no state
 * and is shared through a lazy holder. Each get() calls the module again, and DaggerInjector wraps
 * it in SingleCheck to keep a single repository.
 */
package com.app.now_b4.di;

import com.app.now_b4.repository.images.ImageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Module_ProvideImageRepositoryFactory implements Factory<ImageRepository> {
  @Override
  public ImageRepository get() {
    return provideImageRepository();
  }

  public static Module_ProvideImageRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ImageRepository provideImageRepository() {
    return Preconditions.checkNotNull(Module.INSTANCE.provideImageRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final Module_ProvideImageRepositoryFactory INSTANCE = new Module_ProvideImageRepositoryFactory();
  }
}
