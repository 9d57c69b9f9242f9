package app.mvvm.state

import androidx.lifecycle.MutableLiveData

/** A single value a screen observes. */
class ItemState<T> : MutableLiveData<T>()
