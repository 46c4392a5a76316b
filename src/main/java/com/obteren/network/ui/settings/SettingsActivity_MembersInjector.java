/*
 * Supplies SettingsActivity with its SettingsContract.Presenter. Construction only stores the
 * Provider; the presenter is produced and assigned when injectMembers runs on an activity.
 */
package com.obteren.network.ui.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<SettingsContract.Presenter> presenterProvider;

  public SettingsActivity_MembersInjector(Provider<SettingsContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<SettingsContract.Presenter> presenterProvider) {
    return new SettingsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SettingsActivity instance,
      SettingsContract.Presenter presenter) {
    // Assigns straight to the activity's field, which must therefore be non-private and reachable
    // from this package.
    instance.presenter = presenter;
  }
}
