/*
 * Dagger root component, scoped @Singleton, that joins the app, builder, network and service
 * modules. AndroidInjectionModule plus BuildersModule let the list activity be injected through
 * the Android injector. The application and the four fragments are injected by calling the inject
 * overloads directly.
 */
package com.lanrivio.pengembalianbarang.di.component

import com.lanrivio.pengembalianbarang.PengembalianApplication
import com.lanrivio.pengembalianbarang.di.modules.AppModule
import com.lanrivio.pengembalianbarang.di.modules.BuildersModule
import com.lanrivio.pengembalianbarang.di.modules.NetModule
import com.lanrivio.pengembalianbarang.service.ServiceModule
import com.lanrivio.pengembalianbarang.ui.detail.FragmentAddItem
import com.lanrivio.pengembalianbarang.ui.detail.FragmentNewPengembalian
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import com.lanrivio.spamobile.ui.approvalTracking.FragmentApprovalTracking

import dagger.Component
import dagger.android.AndroidInjectionModule

import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidInjectionModule::class, BuildersModule::class, AppModule::class, NetModule::class, ServiceModule::class])
interface AppComponent {
    fun inject(app: PengembalianApplication)

    fun inject(fragment: FragmentPengembalianList)

    fun inject(fragment: FragmentNewPengembalian)

    fun inject(fragment: FragmentAddItem)

    fun inject(fragment: FragmentApprovalTracking)
}
