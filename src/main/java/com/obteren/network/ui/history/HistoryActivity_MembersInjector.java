/*
 * Fills the presenter field of a HistoryActivity through Dagger's MembersInjector. The create
 * method wraps the given Provider, and each injectMembers call fetches a presenter from it and
 * hands it to the static injectPresenter.
 */
package com.obteren.network.ui.history;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistoryActivity_MembersInjector implements MembersInjector<HistoryActivity> {
  private final Provider<HistoryContract.Presenter> presenterProvider;

  public HistoryActivity_MembersInjector(Provider<HistoryContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HistoryActivity> create(
      Provider<HistoryContract.Presenter> presenterProvider) {
    return new HistoryActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HistoryActivity instance) {
    // Calls get on every injection, so whether activities share one presenter depends on the
    // provider's scope.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(HistoryActivity instance, HistoryContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
