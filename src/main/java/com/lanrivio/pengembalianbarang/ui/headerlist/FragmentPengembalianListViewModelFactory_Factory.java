/*
 * Supplies FragmentPengembalianListViewModelFactory objects for dependency injection. Each get()
 * asks the stored provider for a FragmentPengembalianListViewModel and passes it to newInstance,
 * which calls the constructor directly. create builds the factory from a provider, and newInstance
 * can be used on its own when a view model is already at hand.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FragmentPengembalianListViewModelFactory_Factory
    implements Factory<FragmentPengembalianListViewModelFactory> {
  /**
   * This provider is queried on every get(), so the class itself caches nothing.
   */
  private final Provider<FragmentPengembalianListViewModel> fragmentPengembalianListViewModelProvider;

  public FragmentPengembalianListViewModelFactory_Factory(
      Provider<FragmentPengembalianListViewModel> fragmentPengembalianListViewModelProvider) {
    this.fragmentPengembalianListViewModelProvider = fragmentPengembalianListViewModelProvider;
  }

  @Override
  public FragmentPengembalianListViewModelFactory get() {
    return newInstance(fragmentPengembalianListViewModelProvider.get());
  }

  public static FragmentPengembalianListViewModelFactory_Factory create(
      Provider<FragmentPengembalianListViewModel> fragmentPengembalianListViewModelProvider) {
    return new FragmentPengembalianListViewModelFactory_Factory(
        fragmentPengembalianListViewModelProvider);
  }

  public static FragmentPengembalianListViewModelFactory newInstance(
      FragmentPengembalianListViewModel fragmentPengembalianListViewModel) {
    return new FragmentPengembalianListViewModelFactory(fragmentPengembalianListViewModel);
  }
}
