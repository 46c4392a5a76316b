/*
 * Asks the given SettingsModule for its SettingsContract presenter and returns it, throwing
 * NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.settings.SettingsContract;

import dagger.internal.Preconditions;

public final class SettingsModule_ProvidePresenterFactory {
  public static SettingsContract.Presenter proxyProvidePresenter(SettingsModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
