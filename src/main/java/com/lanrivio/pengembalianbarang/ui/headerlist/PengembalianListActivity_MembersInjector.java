/*
 * Sets the sessionManager field of a PengembalianListActivity. injectMembers takes a value from
 * the stored provider and assigns it through the static injectSessionManager, which can also be
 * called directly. The field is written without checks, and each injectMembers call asks the
 * provider again.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist;

import com.lanrivio.pengembalianbarang.misc.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PengembalianListActivity_MembersInjector
    implements MembersInjector<PengembalianListActivity> {
  private final Provider<SessionManager> sessionManagerProvider;

  public PengembalianListActivity_MembersInjector(Provider<SessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<PengembalianListActivity> create(
      Provider<SessionManager> sessionManagerProvider) {
    return new PengembalianListActivity_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(PengembalianListActivity instance) {
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectSessionManager(PengembalianListActivity instance,
      SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
