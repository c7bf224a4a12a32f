/*
 * Builds the Dagger application graph when the process starts and lets framework components fetch
 * their injector from this Application through HasAndroidInjector.
 */
package com.lanrivio.pengembalianbarang

import android.app.Application
import android.app.Fragment
import com.lanrivio.pengembalianbarang.di.modules.AppModule
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class PengembalianApplication : Application(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var dispatchingFragmentInjector: DispatchingAndroidInjector<Fragment>

    override fun onCreate() {
        super.onCreate()

        val mAppComponent = com.lanrivio.pengembalianbarang.di.component.DaggerAppComponent.builder()
                .appModule(AppModule(this))
                .build()

        // Fills both lateinit dispatchers; calling androidInjector() before this line runs throws
        // UninitializedPropertyAccessException.
        mAppComponent.inject(this)
    }


    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }
}
