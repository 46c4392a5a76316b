/*
 * Provides the SplashActivity's presenter field through Dagger member injection. The presenter
 * comes from the stored Provider only when injectMembers is called, after which injectPresenter
 * assigns it.
 */
package com.obteren.network.ui.splash;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<SplashContract.Presenter> presenterProvider;

  public SplashActivity_MembersInjector(Provider<SplashContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<SplashContract.Presenter> presenterProvider) {
    return new SplashActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Hands off to the static injectPresenter so the field write lives in one place.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SplashActivity instance, SplashContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
