/*
 * Supplies VerifiedUserActivity with a presenter from a VerifiedUserModule. The builder collects
 * the module, and build() rejects a builder that never received one. The built component holds the
 * module and, for each inject(activity) call, runs the module's presenter factory and stores the
 * result through the activity's members injector.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.VerifiedUserModule;
import com.obteren.network.dagger.module.VerifiedUserModule_ProvidePresenterFactory;
import com.obteren.network.ui.start.VerifiedUserActivity;
import com.obteren.network.ui.start.VerifiedUserActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerVerifiedUserComponent implements VerifiedUserComponent {
  /**
   * Holds the module copied from the builder; it stays non-null for the life of the component
   * because build() and the setter both reject a missing module.
   */
  private VerifiedUserModule verifiedUserModule;

  private DaggerVerifiedUserComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.verifiedUserModule = builder.verifiedUserModule;
  }

  @Override
  public void inject(VerifiedUserActivity activity) {
    injectVerifiedUserActivity(activity);
  }

  private VerifiedUserActivity injectVerifiedUserActivity(VerifiedUserActivity instance) {
    // The module's provider is called again on every injection; no presenter is cached here.
    VerifiedUserActivity_MembersInjector.injectPresenter(instance, VerifiedUserModule_ProvidePresenterFactory.proxyProvidePresenter(verifiedUserModule));
    return instance;
  }

  public static final class Builder {
    private VerifiedUserModule verifiedUserModule;

    private Builder() {
    }

    public VerifiedUserComponent build() {
      if (verifiedUserModule == null) {
        // Reached only when verifiedUserModule(...) was never called, since the setter already
        // refuses null.
        throw new IllegalStateException(VerifiedUserModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerVerifiedUserComponent(this);
    }

    public Builder verifiedUserModule(VerifiedUserModule verifiedUserModule) {
      // Null is refused immediately, a repeated call overwrites the previous module, and the
      // builder is returned for chaining.
      this.verifiedUserModule = Preconditions.checkNotNull(verifiedUserModule);
      return this;
    }
  }
}
