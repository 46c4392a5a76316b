package com.obteren.network.services.location

import android.content.Context

/**
 * Created for each activity; the fixes themselves reach HomeActivity through its location client.
 */
class GPSTracker(val context: Context)
