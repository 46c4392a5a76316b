/*
 * Fills the presenter field of a VerifiedUserActivity. The Provider is fixed at construction, and
 * each injectMembers call obtains a VerifiedUserContract.Presenter from it and passes it to
 * injectPresenter for assignment.
 */
package com.obteren.network.ui.start;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifiedUserActivity_MembersInjector implements MembersInjector<VerifiedUserActivity> {
  private final Provider<VerifiedUserContract.Presenter> presenterProvider;

  public VerifiedUserActivity_MembersInjector(
      Provider<VerifiedUserContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VerifiedUserActivity> create(
      Provider<VerifiedUserContract.Presenter> presenterProvider) {
    return new VerifiedUserActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VerifiedUserActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(VerifiedUserActivity instance,
      VerifiedUserContract.Presenter presenter) {
    // Overwrites whatever presenter the activity already held, so the field has to be accessible
    // from package com.obteren.network.ui.start.
    instance.presenter = presenter;
  }
}
