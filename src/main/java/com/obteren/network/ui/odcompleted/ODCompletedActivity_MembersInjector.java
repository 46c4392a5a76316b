/*
 * Injects an ODCompletedActivity with the presenter supplied by a Provider. The injectMembers
 * method asks the provider at call time and passes the result to injectPresenter, which does the
 * single field write.
 */
package com.obteren.network.ui.odcompleted;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ODCompletedActivity_MembersInjector implements MembersInjector<ODCompletedActivity> {
  private final Provider<ODCompletedContract.Presenter> presenterProvider;

  public ODCompletedActivity_MembersInjector(
      Provider<ODCompletedContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ODCompletedActivity> create(
      Provider<ODCompletedContract.Presenter> presenterProvider) {
    return new ODCompletedActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ODCompletedActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ODCompletedActivity instance,
      ODCompletedContract.Presenter presenter) {
    // Any earlier value of the activity's presenter field is replaced, and no null check is made
    // on the presenter passed in.
    instance.presenter = presenter;
  }
}
