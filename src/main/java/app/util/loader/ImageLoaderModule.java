package app.util.loader;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates the {@code ImageLoader} API
 * (ImageLoader.with(...).load(...).into(...)) in this package from it.
 */
@GlideModule(glideName = "ImageLoader")
public final class ImageLoaderModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
