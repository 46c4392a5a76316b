package com.lanvilia.android.mvp.app.di.scope

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

/**
 * A qualifier for bindings that belong to the application as a whole.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class PerApplication
