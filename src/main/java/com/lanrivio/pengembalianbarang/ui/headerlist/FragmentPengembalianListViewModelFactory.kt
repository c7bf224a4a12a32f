/*
 * Hands ViewModelProvider the single injected FragmentPengembalianListViewModel whenever the
 * requested class is that class or a supertype of it, and throws IllegalArgumentException for any
 * other class.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

class FragmentPengembalianListViewModelFactory @Inject constructor(private val fragmentPengembalianListViewModel: FragmentPengembalianListViewModel)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(FragmentPengembalianListViewModel::class.java)) {
            fragmentPengembalianListViewModel as T
        } else {
            throw IllegalArgumentException("Unknown class name")
        }
    }

}
