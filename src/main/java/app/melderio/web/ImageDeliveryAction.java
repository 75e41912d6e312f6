/*
 * Deferred single download queued by AllImagesDeliveryAction through runAfterAd; invoke passes its
 * URL to the activity's downloadLink and sends a null URL as an empty string.
 */
package app.melderio.web;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/** Delivers a link as a per-image download once the ad is ready. */
final class ImageDeliveryAction extends Lambda implements Function0 {
    final AnimeWebClient client;
    final String url;

    ImageDeliveryAction(AnimeWebClient client, String url) {
        super(0);
        this.client = client;
        this.url = url;
    }

    @Override
    public Object invoke() {
        deliverImage();
        return Unit.INSTANCE;
    }

    public final void deliverImage() {
        AnimeWebClient.getActivity(client).downloadLink(url == null ? "" : url);
    }
}
