/*
 * Gives a HomeActivity its presenter. The Provider stored at construction is asked for a
 * HomeContract.Presenter on each injectMembers call.
 */
package com.obteren.network.ui.home;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<HomeContract.Presenter> presenterProvider;

  public HomeActivity_MembersInjector(Provider<HomeContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<HomeContract.Presenter> presenterProvider) {
    return new HomeActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(HomeActivity instance, HomeContract.Presenter presenter) {
    // Writes the field directly, so presenter in HomeActivity must stay visible to this package.
    // The static form also lets a presenter be set without a Provider.
    instance.presenter = presenter;
  }
}
