package com.app.now_b4.ui.preview;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the fragment's fields. It must run before the fragment reads previewModelFactory.
 * DaggerInjector calls the static injectPreviewModelFactory directly and never calls
 * injectMembers.
 */
public final class PreviewFragment_MembersInjector implements MembersInjector<PreviewFragment> {
  private final Provider<PreviewModelFactory> previewModelFactoryProvider;

  public PreviewFragment_MembersInjector(
      Provider<PreviewModelFactory> previewModelFactoryProvider) {
    this.previewModelFactoryProvider = previewModelFactoryProvider;
  }

  public static MembersInjector<PreviewFragment> create(
      Provider<PreviewModelFactory> previewModelFactoryProvider) {
    return new PreviewFragment_MembersInjector(previewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PreviewFragment instance) {
    // Each injection asks the provider for a factory again.
    injectPreviewModelFactory(instance, previewModelFactoryProvider.get());
  }

  public static void injectPreviewModelFactory(PreviewFragment instance,
      PreviewModelFactory previewModelFactory) {
    // There is no null check, so a null factory is stored as is.
    instance.previewModelFactory = previewModelFactory;
  }
}
