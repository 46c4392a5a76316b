/*
 * Hands MenuActivity its presenter. A Builder, obtainable only through builder(), collects a
 * required MenuModule. build() turns it into a component holding that module, and inject(activity)
 * fetches a presenter from the module's factory for the activity's members injector.
 */
package com.obteren.network.dagger.components;

import com.obteren.network.dagger.module.MenuModule;
import com.obteren.network.dagger.module.MenuModule_ProvidePresenterFactory;
import com.obteren.network.ui.menu.MenuActivity;
import com.obteren.network.ui.menu.MenuActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerMenuComponent implements MenuComponent {
  private MenuModule menuModule;

  private DaggerMenuComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Only the module reference is carried over; the builder itself is not kept by the component.
    this.menuModule = builder.menuModule;
  }

  @Override
  public void inject(MenuActivity activity) {
    injectMenuActivity(activity);
  }

  private MenuActivity injectMenuActivity(MenuActivity instance) {
    // The factory is asked on every call, so no presenter instance is held by this component.
    MenuActivity_MembersInjector.injectPresenter(instance, MenuModule_ProvidePresenterFactory.proxyProvidePresenter(menuModule));
    return instance;
  }

  public static final class Builder {
    private MenuModule menuModule;

    private Builder() {
    }

    public MenuComponent build() {
      // Building without a module throws IllegalStateException naming MenuModule instead of
      // producing a component that could not inject.
      if (menuModule == null) {
        throw new IllegalStateException(MenuModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerMenuComponent(this);
    }

    public Builder menuModule(MenuModule menuModule) {
      // Rejects null on the spot; a repeated call overwrites the previously set module.
      this.menuModule = Preconditions.checkNotNull(menuModule);
      return this;
    }
  }
}
