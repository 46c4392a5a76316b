/*
 * Implements SchedulerProvider by returning RxJava's I/O scheduler for blocking work and the
 * Android main-thread scheduler for UI work.
 */
package com.obteren.network.utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

public class AppSchedulerProvider : SchedulerProvider {

    override fun ioScheduler(): Scheduler {
        return Schedulers.io()
    }

    override fun uiScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}
