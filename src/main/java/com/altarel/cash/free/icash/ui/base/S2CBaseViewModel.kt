/*
 * Abstract view model that adds nothing to BaseViewModel, so its subclasses share one common base
 * type.
 */
package com.altarel.cash.free.icash.ui.base

abstract class S2CBaseViewModel : BaseViewModel()
