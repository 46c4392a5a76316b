/*
 * Connects an UpdatePinActivity to an UpdatePinContract.Presenter. Either create or the
 * constructor stores the Provider; then each injectMembers call takes one presenter from it and
 * stores it in the activity's presenter field via injectPresenter.
 */
package com.obteren.network.ui.settings.updatepin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdatePinActivity_MembersInjector implements MembersInjector<UpdatePinActivity> {
  private final Provider<UpdatePinContract.Presenter> presenterProvider;

  public UpdatePinActivity_MembersInjector(Provider<UpdatePinContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UpdatePinActivity> create(
      Provider<UpdatePinContract.Presenter> presenterProvider) {
    return new UpdatePinActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(UpdatePinActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Static, so a caller that already holds a presenter can set it without going through the
   * Provider.
   */
  public static void injectPresenter(UpdatePinActivity instance,
      UpdatePinContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
