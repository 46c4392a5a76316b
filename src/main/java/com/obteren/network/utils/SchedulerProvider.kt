/*
 * Declares how callers get the RxJava Schedulers for I/O work and for UI work.
 */
package com.obteren.network.utils

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun ioScheduler(): Scheduler
    fun uiScheduler(): Scheduler
}
