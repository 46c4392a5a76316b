/*
 * Provides ODCompletedActivity with its presenter. The order of calls is builder(),
 * oDCompletedModule(...), build(), then inject(activity) for each activity instance. The
 * component's single field holds the module from the builder. Each injection calls the module's
 * presenter factory and writes the result into the activity through its members injector.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.ODCompletedModule;
import com.obteren.network.dagger.module.ODCompletedModule_ProvidePresenterFactory;
import com.obteren.network.ui.odcompleted.ODCompletedActivity;
import com.obteren.network.ui.odcompleted.ODCompletedActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerODCompletedComponent implements ODCompletedComponent {
  /**
   * Set once from the builder in initialize and read on every injection; after construction it is
   * never null, because build() refuses a missing module.
   */
  private ODCompletedModule oDCompletedModule;

  private DaggerODCompletedComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.oDCompletedModule = builder.oDCompletedModule;
  }

  @Override
  public void inject(ODCompletedActivity activity) {
    injectODCompletedActivity(activity);
  }

  private ODCompletedActivity injectODCompletedActivity(ODCompletedActivity instance) {
    // The presenter is requested fresh from the module each time, so repeated inject calls hit the
    // module's provider repeatedly.
    ODCompletedActivity_MembersInjector.injectPresenter(instance, ODCompletedModule_ProvidePresenterFactory.proxyProvidePresenter(oDCompletedModule));
    return instance;
  }

  public static final class Builder {
    private ODCompletedModule oDCompletedModule;

    private Builder() {
    }

    public ODCompletedComponent build() {
      if (oDCompletedModule == null) {
        // Thrown when oDCompletedModule(...) was never called; the message uses the module's
        // canonical class name.
        throw new IllegalStateException(ODCompletedModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerODCompletedComponent(this);
    }

    public Builder oDCompletedModule(ODCompletedModule oDCompletedModule) {
      // Null is refused at the setter, so the null check in build() only catches a module that was
      // never set.
      this.oDCompletedModule = Preconditions.checkNotNull(oDCompletedModule);
      return this;
    }
  }
}
