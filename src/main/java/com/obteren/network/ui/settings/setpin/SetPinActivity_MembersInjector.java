/*
 * Sets the presenter of a SetPinActivity from a Provider kept in the one final field. The
 * injectMembers method is the entry point that Dagger's MembersInjector interface defines, and
 * injectPresenter carries out the write.
 */
package com.obteren.network.ui.settings.setpin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetPinActivity_MembersInjector implements MembersInjector<SetPinActivity> {
  private final Provider<SetPinContract.Presenter> presenterProvider;

  public SetPinActivity_MembersInjector(Provider<SetPinContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SetPinActivity> create(
      Provider<SetPinContract.Presenter> presenterProvider) {
    return new SetPinActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SetPinActivity instance) {
    // Makes a fresh get call for each activity instance, so injecting two activities asks the
    // provider twice.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SetPinActivity instance,
      SetPinContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
