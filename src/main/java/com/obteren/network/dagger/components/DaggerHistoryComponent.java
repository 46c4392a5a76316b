/*
 * Injects a presenter into HistoryActivity. Callers chain builder(), historyModule(...), build()
 * and then inject(activity). The HistoryModule passed to the builder is the only state the
 * component keeps. Each inject call asks that module's factory for a presenter and hands it to the
 * activity's members injector.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.HistoryModule;
import com.obteren.network.dagger.module.HistoryModule_ProvidePresenterFactory;
import com.obteren.network.ui.history.HistoryActivity;
import com.obteren.network.ui.history.HistoryActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerHistoryComponent implements HistoryComponent {
  /**
   * Copied from the builder once at construction, so a later historyModule call on the same
   * builder does not change this component.
   */
  private HistoryModule historyModule;

  private DaggerHistoryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.historyModule = builder.historyModule;
  }

  @Override
  public void inject(HistoryActivity activity) {
    injectHistoryActivity(activity);
  }

  private HistoryActivity injectHistoryActivity(HistoryActivity instance) {
    // The module's provider runs again on every inject, so the component caches no presenter
    // between activities.
    HistoryActivity_MembersInjector.injectPresenter(instance, HistoryModule_ProvidePresenterFactory.proxyProvidePresenter(historyModule));
    return instance;
  }

  public static final class Builder {
    private HistoryModule historyModule;

    private Builder() {
    }

    public HistoryComponent build() {
      if (historyModule == null) {
        // Reached when historyModule(...) was never called; the message names the module class so
        // the missing setup step is plain.
        throw new IllegalStateException(HistoryModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerHistoryComponent(this);
    }

    public Builder historyModule(HistoryModule historyModule) {
      // Null is rejected here rather than at build time, and calling this twice keeps only the
      // later module.
      this.historyModule = Preconditions.checkNotNull(historyModule);
      return this;
    }
  }
}
