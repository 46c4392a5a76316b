/*
 * Wires MainActivity's presenter from an ActivityModule: builder() starts a Builder,
 * activityModule() stores a module and refuses null at once, build() throws IllegalStateException
 * if none was given, and inject() fills the activity's presenter field. The component keeps the
 * module and asks it for a presenter again on each inject call, with nothing cached between calls.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.ActivityModule;
import com.obteren.network.dagger.module.ActivityModule_ProvidePresenterFactory;
import com.obteren.network.ui.main.MainActivity;
import com.obteren.network.ui.main.MainActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerActivityComponent implements ActivityComponent {
  private ActivityModule activityModule;

  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.activityModule = builder.activityModule;
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectPresenter(instance, ActivityModule_ProvidePresenterFactory.proxyProvidePresenter(activityModule));
    return instance;
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private Builder() {
    }

    public ActivityComponent build() {
      // Checked here rather than at injection, so a missing module fails when the component is
      // built.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
  }
}
