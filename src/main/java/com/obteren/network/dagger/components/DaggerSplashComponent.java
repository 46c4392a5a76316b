/*
 * Wires SplashActivity's presenter from a SplashModule: builder() starts a Builder, splashModule()
 * stores a module and rejects null immediately, build() throws IllegalStateException when none was
 * set, and inject() writes the presenter into the activity. Each inject call asks the kept module
 * for a presenter anew, and nothing is cached.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.SplashModule;
import com.obteren.network.dagger.module.SplashModule_ProvidePresenterFactory;
import com.obteren.network.ui.splash.SplashActivity;
import com.obteren.network.ui.splash.SplashActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerSplashComponent implements SplashComponent {
  private SplashModule splashModule;

  private DaggerSplashComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.splashModule = builder.splashModule;
  }

  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    // A null from providePresenter throws NullPointerException inside the factory before the
    // activity field is touched.
    SplashActivity_MembersInjector.injectPresenter(instance, SplashModule_ProvidePresenterFactory.proxyProvidePresenter(splashModule));
    return instance;
  }

  public static final class Builder {
    private SplashModule splashModule;

    private Builder() {
    }

    public SplashComponent build() {
      if (splashModule == null) {
        throw new IllegalStateException(SplashModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerSplashComponent(this);
    }

    public Builder splashModule(SplashModule splashModule) {
      this.splashModule = Preconditions.checkNotNull(splashModule);
      return this;
    }
  }
}
