package com.ixtafen.transmit

import android.content.Context

import com.ixtafen.pool.StatePool

internal object PausingAwareLookup: (Context) -> Any? {


  override fun invoke(context: Context): Any? {
    // Null when curActivity is absent or not a TransmitActivity; the context argument is never
    // read.
    return (StatePool["curActivity"] as? TransmitActivity)?.run {
      // While the activity is pausing, resolve from the pausing target instead of the current one
      if (StatePool["activityPausing", false]) {
        pausingTarget().resolve()
      } else {
        currentTarget().resolve()
      }
    }
  }

}
