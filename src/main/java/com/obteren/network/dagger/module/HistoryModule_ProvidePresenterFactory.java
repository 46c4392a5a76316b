/*
 * Asks the given HistoryModule for its HistoryContract presenter and returns it, throwing
 * NullPointerException with a message if providePresenter returns null.
 */
package com.obteren.network.dagger.module;

import com.obteren.network.ui.history.HistoryContract;

import dagger.internal.Preconditions;

public final class HistoryModule_ProvidePresenterFactory {
  public static HistoryContract.Presenter proxyProvidePresenter(HistoryModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
