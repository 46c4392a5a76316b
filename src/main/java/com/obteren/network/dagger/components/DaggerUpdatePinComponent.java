/*
 * Gives UpdatePinActivity its presenter. A builder, reachable only via builder(), must receive an
 * UpdatePinModule before build() succeeds. The component stores that module and, on each
 * inject(activity) call, asks its factory for a presenter that the activity's members injector
 * then stores.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.UpdatePinModule;
import com.obteren.network.dagger.module.UpdatePinModule_ProvidePresenterFactory;
import com.obteren.network.ui.settings.updatepin.UpdatePinActivity;
import com.obteren.network.ui.settings.updatepin.UpdatePinActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerUpdatePinComponent implements UpdatePinComponent {
  private UpdatePinModule updatePinModule;

  private DaggerUpdatePinComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The reference is copied once, so reusing the builder afterwards leaves this component's
    // module unchanged.
    this.updatePinModule = builder.updatePinModule;
  }

  @Override
  public void inject(UpdatePinActivity activity) {
    injectUpdatePinActivity(activity);
  }

  private UpdatePinActivity injectUpdatePinActivity(UpdatePinActivity instance) {
    // The presenter comes from the module's provider on each injection, so separate inject calls
    // do not share a presenter stored in this component.
    UpdatePinActivity_MembersInjector.injectPresenter(instance, UpdatePinModule_ProvidePresenterFactory.proxyProvidePresenter(updatePinModule));
    return instance;
  }

  public static final class Builder {
    private UpdatePinModule updatePinModule;

    private Builder() {
    }

    public UpdatePinComponent build() {
      // Refuses to build without a module, throwing IllegalStateException with UpdatePinModule's
      // canonical name in the message.
      if (updatePinModule == null) {
        throw new IllegalStateException(UpdatePinModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerUpdatePinComponent(this);
    }

    public Builder updatePinModule(UpdatePinModule updatePinModule) {
      // A null module fails at this call; calling it again replaces the earlier module.
      this.updatePinModule = Preconditions.checkNotNull(updatePinModule);
      return this;
    }
  }
}
