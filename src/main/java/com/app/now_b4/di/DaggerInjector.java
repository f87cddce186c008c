/*
 * Builds the object graph for the app. initialize wraps the image repository factory in
 * SingleCheck, so every request after the first gets the same ImageRepository. Each fragment
 * injection builds a new model factory around that shared repository. Of the inject overloads,
 * only the two fragment ones do anything; the App, database and view model overloads leave their
 * argument untouched.
 */
package com.app.now_b4.di;

import com.app.now_b4.App;
import com.app.now_b4.database.FirstModeDB;
import com.app.now_b4.repository.images.ImageRepository;
import com.app.now_b4.ui.load_images.LoadImagesFragment;
import com.app.now_b4.ui.load_images.LoadImagesFragment_MembersInjector;
import com.app.now_b4.ui.load_images.LoadImagesModelFactory;
import com.app.now_b4.ui.load_images.LoadImagesViewModel;
import com.app.now_b4.ui.preview.PreviewFragment;
import com.app.now_b4.ui.preview.PreviewFragment_MembersInjector;
import com.app.now_b4.ui.preview.PreviewModelFactory;
import com.app.now_b4.ui.preview.PreviewViewModel;

import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

public final class DaggerInjector implements Injector {
  private Provider<ImageRepository> provideImageRepositoryProvider;

  private DaggerInjector() {

    // Must run here, because both factory helpers read provideImageRepositoryProvider.
    initialize();
  }

  public static Injector.Builder builder() {
    return new DaggerInjector.Builder();
  }

  public static Injector create() {
    return new DaggerInjector.Builder().build();
  }

  private PreviewModelFactory getPreviewModelFactory() {
    // A new PreviewModelFactory is built on every call, but the repository inside it is the cached
    // one.
    return new PreviewModelFactory(provideImageRepositoryProvider.get());
  }

  private LoadImagesModelFactory getLoadImagesModelFactory() {
    return new LoadImagesModelFactory(provideImageRepositoryProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize() {
    // SingleCheck keeps the first value it gets from the factory and returns it from then on.
    // Threads racing on the first get may each call the factory, but afterwards one instance is
    // returned.
    this.provideImageRepositoryProvider = SingleCheck
        .provider(Module_ProvideImageRepositoryFactory.create());
  }

  @Override
  public void inject(App app) {

  }

  @Override
  public void inject(FirstModeDB firstModeDB) {

  }

  @Override
  public void inject(LoadImagesViewModel loadImagesViewModel) {

  }

  @Override
  public void inject(PreviewViewModel previewViewModel) {

  }

  @Override
  public void inject(PreviewFragment fragment) {
    injectPreviewFragment(fragment);
  }

  @Override
  public void inject(LoadImagesFragment fragment) {
    injectLoadImagesFragment(fragment);
  }

  private PreviewFragment injectPreviewFragment(PreviewFragment instance) {
    PreviewFragment_MembersInjector.injectPreviewModelFactory(instance, getPreviewModelFactory());
    return instance;
  }

  private LoadImagesFragment injectLoadImagesFragment(LoadImagesFragment instance) {
    LoadImagesFragment_MembersInjector.injectLoadImagesModelFactory(instance,
        getLoadImagesModelFactory());
    return instance;
  }

  private static final class Builder implements Injector.Builder {
    private Builder() {
    }

    @Override
    @Deprecated
    public Builder module(Module module) {
      // The module is only checked for null and then dropped, because every provision goes through
      // Module.INSTANCE.
      Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public Injector build() {
      // Each build yields a separate injector with its own repository cache.
      return new DaggerInjector();
    }
  }
}
