/*
 * Injects a presenter into SetPinActivity using a SetPinModule. The builder requires the module
 * before build() succeeds, and the resulting component keeps only that module. On each
 * inject(activity) call, the module's factory produces the presenter and the activity's members
 * injector stores it.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.SetPinModule;
import com.obteren.network.dagger.module.SetPinModule_ProvidePresenterFactory;
import com.obteren.network.ui.settings.setpin.SetPinActivity;
import com.obteren.network.ui.settings.setpin.SetPinActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerSetPinComponent implements SetPinComponent {
  private SetPinModule setPinModule;

  private DaggerSetPinComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The component copies the reference at construction, so it is unaffected by later
    // setPinModule calls on the same builder.
    this.setPinModule = builder.setPinModule;
  }

  @Override
  public void inject(SetPinActivity activity) {
    injectSetPinActivity(activity);
  }

  private SetPinActivity injectSetPinActivity(SetPinActivity instance) {
    // The module's provider is called per injection, so the component does not cache the
    // presenter.
    SetPinActivity_MembersInjector.injectPresenter(instance, SetPinModule_ProvidePresenterFactory.proxyProvidePresenter(setPinModule));
    return instance;
  }

  public static final class Builder {
    private SetPinModule setPinModule;

    private Builder() {
    }

    public SetPinComponent build() {
      // Prevents a component without a module; the IllegalStateException text names SetPinModule
      // so the missing call is clear.
      if (setPinModule == null) {
        throw new IllegalStateException(SetPinModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerSetPinComponent(this);
    }

    public Builder setPinModule(SetPinModule setPinModule) {
      // A null argument fails here immediately; setting a module twice keeps the later one.
      this.setPinModule = Preconditions.checkNotNull(setPinModule);
      return this;
    }
  }
}
