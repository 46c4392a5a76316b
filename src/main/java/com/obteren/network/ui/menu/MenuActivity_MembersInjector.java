/*
 * Wires a MenuContract.Presenter into a MenuActivity. The static create factory and the public
 * constructor build the same injector around one Provider.
 */
package com.obteren.network.ui.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuActivity_MembersInjector implements MembersInjector<MenuActivity> {
  private final Provider<MenuContract.Presenter> presenterProvider;

  public MenuActivity_MembersInjector(Provider<MenuContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MenuActivity> create(
      Provider<MenuContract.Presenter> presenterProvider) {
    return new MenuActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MenuActivity instance) {
    // The presenter is pulled only when an activity is injected, not when the injector is built.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(MenuActivity instance, MenuContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
