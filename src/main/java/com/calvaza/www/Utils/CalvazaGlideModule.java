package com.calvaza.www.Utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp, GlideRequests and
 * GlideRequest in this package from it (AvatarAdapter uses them); it changes no Glide defaults.
 */
@GlideModule
public final class CalvazaGlideModule extends AppGlideModule {
}
