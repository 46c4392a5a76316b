/*
 * Supplies HomeActivity with a presenter taken from a HomeModule. The builder must receive the
 * module before build(); the component then keeps that module reference. Each inject(activity)
 * call runs the module's presenter factory and stores the result through the activity's members
 * injector.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.HomeModule;
import com.obteren.network.dagger.module.HomeModule_ProvidePresenterFactory;
import com.obteren.network.ui.home.HomeActivity;
import com.obteren.network.ui.home.HomeActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerHomeComponent implements HomeComponent {
  private HomeModule homeModule;

  private DaggerHomeComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The builder's reference is taken once, so the builder can be reused or discarded afterwards
    // without affecting this component.
    this.homeModule = builder.homeModule;
  }

  @Override
  public void inject(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  private HomeActivity injectHomeActivity(HomeActivity instance) {
    // The provider is called per injection, so two injected activities get whatever the module
    // returns on each separate call.
    HomeActivity_MembersInjector.injectPresenter(instance, HomeModule_ProvidePresenterFactory.proxyProvidePresenter(homeModule));
    return instance;
  }

  public static final class Builder {
    private HomeModule homeModule;

    private Builder() {
    }

    public HomeComponent build() {
      // Fails fast with IllegalStateException if homeModule(...) was skipped, since injection has
      // no other source for the presenter.
      if (homeModule == null) {
        throw new IllegalStateException(HomeModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerHomeComponent(this);
    }

    public Builder homeModule(HomeModule homeModule) {
      // A null module fails here immediately; the method returns the same builder so calls can be
      // chained.
      this.homeModule = Preconditions.checkNotNull(homeModule);
      return this;
    }
  }
}
