package com.altarel.cash.free.icash.ui.module.redeem

/** The redeem tab's data source, held (lazily) by RedeemViewModel. */
class RedeemRepository
