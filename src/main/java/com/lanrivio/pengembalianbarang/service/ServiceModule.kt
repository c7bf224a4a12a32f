/*
 * Declares an empty Dagger module, so it contributes no bindings anywhere.
 */
package com.lanrivio.pengembalianbarang.service

import dagger.Module

@Module
abstract class ServiceModule {
}
