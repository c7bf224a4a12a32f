/*
 * Supplies FragmentPengembalianListViewModel objects. get() fetches a PengembalianRepository from
 * the stored provider and hands it to newInstance, which constructs a new view model around it.
 * Nothing is cached here, so each get() call builds another view model.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist;

import com.lanrivio.pengembalianbarang.data.source.PengembalianRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FragmentPengembalianListViewModel_Factory
    implements Factory<FragmentPengembalianListViewModel> {
  private final Provider<PengembalianRepository> pengembalianRepositoryProvider;

  public FragmentPengembalianListViewModel_Factory(
      Provider<PengembalianRepository> pengembalianRepositoryProvider) {
    this.pengembalianRepositoryProvider = pengembalianRepositoryProvider;
  }

  @Override
  public FragmentPengembalianListViewModel get() {
    // The repository is requested from the provider at call time, not when this factory is built.
    return newInstance(pengembalianRepositoryProvider.get());
  }

  public static FragmentPengembalianListViewModel_Factory create(
      Provider<PengembalianRepository> pengembalianRepositoryProvider) {
    return new FragmentPengembalianListViewModel_Factory(pengembalianRepositoryProvider);
  }

  public static FragmentPengembalianListViewModel newInstance(
      PengembalianRepository pengembalianRepository) {
    return new FragmentPengembalianListViewModel(pengembalianRepository);
  }
}
