/*
 * This AppGlideModule subclass is empty; its presence lets Glide's annotation processor generate
 * the app's Glide API.
 */
package com.altarel.cash.free.icash

import com.bumptech.glide.module.AppGlideModule

class MyAppGlideModule : AppGlideModule()
