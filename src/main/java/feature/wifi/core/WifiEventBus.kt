package feature.wifi.core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Delivers WifiEvents on the main thread, each one, to the observers registered before it. */
object WifiEventBus {
    private val events = MutableLiveData<WifiEvent>()

    fun observe(owner: LifecycleOwner, observer: Observer<WifiEvent>) {
        // LiveData hands a new observer its last value: that one was posted before.
        val last = events.value
        events.observe(owner) { if (it !== last) observer.onChanged(it) }
    }

    fun post(event: WifiEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            events.value = event
        } else {
            Handler(Looper.getMainLooper()).post { events.value = event }
        }
    }
}
