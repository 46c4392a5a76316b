/*
 * Connects SettingsActivity to a presenter obtained from a SettingsModule. Callers chain
 * builder(), settingsModule(...) and build() to create the component, then call inject(activity).
 * Each injection asks the stored module's factory for a presenter and passes it to the activity's
 * members injector.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.SettingsModule;
import com.obteren.network.dagger.module.SettingsModule_ProvidePresenterFactory;
import com.obteren.network.ui.settings.SettingsActivity;
import com.obteren.network.ui.settings.SettingsActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerSettingsComponent implements SettingsComponent {
  private SettingsModule settingsModule;

  private DaggerSettingsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Only the module is carried from the builder; it is the component's entire state and is never
    // reassigned after construction.
    this.settingsModule = builder.settingsModule;
  }

  @Override
  public void inject(SettingsActivity activity) {
    injectSettingsActivity(activity);
  }

  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    // A new call to the module's provider happens on every injection; the component keeps no
    // presenter between calls.
    SettingsActivity_MembersInjector.injectPresenter(instance, SettingsModule_ProvidePresenterFactory.proxyProvidePresenter(settingsModule));
    return instance;
  }

  public static final class Builder {
    private SettingsModule settingsModule;

    private Builder() {
    }

    public SettingsComponent build() {
      // Throws IllegalStateException naming the module class when settingsModule(...) was not
      // called before build().
      if (settingsModule == null) {
        throw new IllegalStateException(SettingsModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingsComponent(this);
    }

    public Builder settingsModule(SettingsModule settingsModule) {
      // Null is rejected at this call, so build() can only fail for a module that was never set.
      // The builder is returned for chaining.
      this.settingsModule = Preconditions.checkNotNull(settingsModule);
      return this;
    }
  }
}
