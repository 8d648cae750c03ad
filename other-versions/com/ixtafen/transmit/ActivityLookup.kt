/*
 * Resolves the pausing target of the TransmitActivity pooled under curActivity, ignoring the given
 * context.
 */
package com.ixtafen.transmit

import android.content.Context

import com.ixtafen.pool.StatePool

internal object ActivityLookup: (Context) -> Any? {

  override fun invoke(context: Context): Any? {
    // Yields null when the pooled value is missing or not a TransmitActivity.
    return (StatePool["curActivity"] as? TransmitActivity)?.run {
      pausingTarget().resolve()
    }
  }
}
