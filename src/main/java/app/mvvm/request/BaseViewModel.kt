package app.mvvm.request

import androidx.lifecycle.ViewModel

/** The base of the app's view models; requests run in its scope (see ViewModelRequestKt). */
open class BaseViewModel : ViewModel()
