/*
 * Sets MainActivity.presenter either from a stored Provider, fetched anew on each injectMembers
 * call, or directly through the static injectPresenter, which DaggerActivityComponent uses with
 * its module's presenter.
 */
package com.obteren.network.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainContract.Presenter> presenterProvider;

  public MainActivity_MembersInjector(Provider<MainContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainContract.Presenter> presenterProvider) {
    return new MainActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(MainActivity instance, MainContract.Presenter presenter) {
    // A plain field write, so presenter must not be private in MainActivity.
    instance.presenter = presenter;
  }
}
