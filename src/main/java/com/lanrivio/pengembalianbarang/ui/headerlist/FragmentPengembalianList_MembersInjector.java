/*
 * Fills the injectable fields of an existing FragmentPengembalianList. The constructor, or create,
 * stores seven providers, and injectMembers takes one value from each and writes it into the
 * matching field through a static inject method. The static methods assign the fields directly, so
 * those fields must be visible within this package. They can also be called one at a time to set a
 * single dependency. Nothing is cached: each injectMembers call asks every provider again and
 * overwrites the fragment's fields.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrivio.pengembalianbarang.data.source.local.PengembalianDao;
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService;
import com.lanrivio.pengembalianbarang.misc.SessionManager;
import com.lanrivio.pengembalianbarang.utility.Utils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentPengembalianList_MembersInjector
    implements MembersInjector<FragmentPengembalianList> {
  private final Provider<FragmentPengembalianListViewModelFactory> fragmentHeaderViewModelFactoryProvider;

  private final Provider<LinearLayoutManager> layoutManagerProvider;

  /**
   * This provider is kept separate from layoutManagerProvider, so layoutManagerLainnya is filled
   * from its own provider rather than from the one that serves layoutManager.
   */
  private final Provider<LinearLayoutManager> layoutManagerLainnyaProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<PengembalianDao> pengembalianDaoProvider;

  private final Provider<PengembalianApiService> apiInterfaceProvider;

  public FragmentPengembalianList_MembersInjector(
      Provider<FragmentPengembalianListViewModelFactory> fragmentHeaderViewModelFactoryProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<LinearLayoutManager> layoutManagerLainnyaProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Utils> utilsProvider,
      Provider<PengembalianDao> pengembalianDaoProvider,
      Provider<PengembalianApiService> apiInterfaceProvider) {
    this.fragmentHeaderViewModelFactoryProvider = fragmentHeaderViewModelFactoryProvider;
    this.layoutManagerProvider = layoutManagerProvider;
    this.layoutManagerLainnyaProvider = layoutManagerLainnyaProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.utilsProvider = utilsProvider;
    this.pengembalianDaoProvider = pengembalianDaoProvider;
    this.apiInterfaceProvider = apiInterfaceProvider;
  }

  /**
   * The argument order must match the constructor's. The two LinearLayoutManager arguments are
   * told apart only by their position, so swapping them would silently exchange the two fields.
   */
  public static MembersInjector<FragmentPengembalianList> create(
      Provider<FragmentPengembalianListViewModelFactory> fragmentHeaderViewModelFactoryProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<LinearLayoutManager> layoutManagerLainnyaProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Utils> utilsProvider,
      Provider<PengembalianDao> pengembalianDaoProvider,
      Provider<PengembalianApiService> apiInterfaceProvider) {
    return new FragmentPengembalianList_MembersInjector(
        fragmentHeaderViewModelFactoryProvider,
        layoutManagerProvider,
        layoutManagerLainnyaProvider,
        sessionManagerProvider,
        utilsProvider,
        pengembalianDaoProvider,
        apiInterfaceProvider);
  }

  /**
   * Runs the seven assignments in this fixed order. If a provider throws, the sequence stops and
   * the later fields stay unset.
   */
  @Override
  public void injectMembers(FragmentPengembalianList instance) {
    injectFragmentHeaderViewModelFactory(instance, fragmentHeaderViewModelFactoryProvider.get());
    injectLayoutManager(instance, layoutManagerProvider.get());
    injectLayoutManagerLainnya(instance, layoutManagerLainnyaProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
    injectUtils(instance, utilsProvider.get());
    injectPengembalianDao(instance, pengembalianDaoProvider.get());
    injectApiInterface(instance, apiInterfaceProvider.get());
  }

  /**
   * Each inject method writes one field with no null check, so a null from a provider is stored as
   * is.
   */
  public static void injectFragmentHeaderViewModelFactory(FragmentPengembalianList instance,
      FragmentPengembalianListViewModelFactory fragmentHeaderViewModelFactory) {
    instance.fragmentHeaderViewModelFactory = fragmentHeaderViewModelFactory;
  }

  public static void injectLayoutManager(FragmentPengembalianList instance,
      LinearLayoutManager layoutManager) {
    instance.layoutManager = layoutManager;
  }

  public static void injectLayoutManagerLainnya(FragmentPengembalianList instance,
      LinearLayoutManager layoutManagerLainnya) {
    instance.layoutManagerLainnya = layoutManagerLainnya;
  }

  public static void injectSessionManager(FragmentPengembalianList instance,
      SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectUtils(FragmentPengembalianList instance, Utils utils) {
    instance.utils = utils;
  }

  public static void injectPengembalianDao(FragmentPengembalianList instance,
      PengembalianDao pengembalianDao) {
    instance.pengembalianDao = pengembalianDao;
  }

  public static void injectApiInterface(FragmentPengembalianList instance,
      PengembalianApiService apiInterface) {
    instance.apiInterface = apiInterface;
  }
}
