/*
 * Converts a format-neutral static-ad error into the matching banner or fullscreen error, so one
 * shared error source can be reported under either ad format. Each listed value keeps its name and
 * only gains the format word.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

/**
 * Mapping of [StaticAdError] to [BannerError].
 *
 * @return the corresponding [BannerError] for the given [StaticAdError].
 */
internal fun StaticAdError.toBannerError(): BannerError {
    // This when has no else branch, so it compiles only while it covers every StaticAdError value;
    // adding a value requires a banner case here.
    return when (this) {
        StaticAdError.STATIC_AD_UNKNOWN_ERROR -> BannerError.STATIC_BANNER_AD_UNKNOWN_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR -> BannerError.STATIC_BANNER_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RECEIVED_ERROR -> BannerError.STATIC_BANNER_AD_WEBVIEW_RECEIVED_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR -> BannerError.STATIC_BANNER_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR
    }
}

/**
 * Mapping of [StaticAdError] to [FullscreenError].
 *
 * @return the corresponding [FullscreenError] for the given [StaticAdError].
 */
internal fun StaticAdError.toFullscreenError(): FullscreenError {
    // Mirrors the banner mapping case for case; for example STATIC_AD_WEBVIEW_RECEIVED_ERROR
    // becomes STATIC_FULLSCREEN_AD_WEBVIEW_RECEIVED_ERROR.
    return when (this) {
        StaticAdError.STATIC_AD_UNKNOWN_ERROR -> FullscreenError.STATIC_FULLSCREEN_AD_UNKNOWN_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR -> FullscreenError.STATIC_FULLSCREEN_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RECEIVED_ERROR -> FullscreenError.STATIC_FULLSCREEN_AD_WEBVIEW_RECEIVED_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR -> FullscreenError.STATIC_FULLSCREEN_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR
    }
}
