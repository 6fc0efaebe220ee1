/*
 * Backs a name-change dialog: it takes the current name from the saved-state arguments and exposes
 * it as live data kept in that saved state, together with a dismiss flag and a one-shot keyboard
 * event.
 */
package io.soldemex.cryptotradingacademy.feature.profile.own.dialogs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import remote.RemoteRepository
import base.BaseViewModel
import base.SingleLiveEvent
import base.ViewModelBinder
import userinfo.UserInfoCacheRepository
import providers.DispatchersProvider

class ChangeNameViewModel(
    savedStateHandle: SavedStateHandle,
    private val dispatchersProvider: DispatchersProvider,
    private val repository: RemoteRepository,
    private val userInfoCacheRepository: UserInfoCacheRepository
) : BaseViewModel() {

    val dismissDialog = MutableLiveData(false)
    val openKeyboard = SingleLiveEvent<Any>()

    /**
     * Construction throws if the ARG_USER_NAME argument is absent.
     */
    private var userName = savedStateHandle.get<String>("ARG_USER_NAME")!!

    val differentName = savedStateHandle.getLiveData<String>("ARG_USER_NAME")

    private val binder = ViewModelBinder(this)
}
