/*
 * Generates a Dagger subcomponent so PengembalianListActivity receives its @Inject fields through
 * Android injection.
 */
package com.lanrivio.pengembalianbarang.di.modules

import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class BuildersModule {

    @ContributesAndroidInjector
    abstract fun contributePengembalianListActivity(): PengembalianListActivity
}
