package com.jy.common.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Base of the app's view models: each is a coroutine scope on the main thread whose jobs end with it.
 */
open class BaseViewModel : ViewModel(), CoroutineScope by MainScope() {
    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
