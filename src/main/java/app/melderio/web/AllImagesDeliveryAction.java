/*
 * Deferred task that walks a JSON array of image URLs and passes each one to the activity's
 * downloadLink. It downloads an image at once when an ad is already loaded and otherwise queues an
 * ImageDeliveryAction through runAfterAd. AnimeWebClient builds it for the download-all callback
 * and runs it through runAfterDownloadAd.
 */
package app.melderio.web;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.ranges.RangesKt;

import org.json.JSONArray;

import kotlin.Unit;

/** Iterates all images and delivers each one after an ad is ready. */
final class AllImagesDeliveryAction extends Lambda implements Function0 {
    final JSONArray images;
    final AnimeWebClient client;

    AllImagesDeliveryAction(JSONArray images, AnimeWebClient client) {
        super(0);
        this.images = images;
        this.client = client;
    }

    @Override
    public Object invoke() {
        deliverAll();
        return Unit.INSTANCE;
    }

    public final void deliverAll() {
        try {
            // The ad check runs for each element, so one pass can mix immediate downloads with
            // queued ones; an empty array does nothing.
            for (int index : RangesKt.until(0, images.length())) {
                final String url = images.getString(index);
                if (AnimeWebClient.getActivity(client).isAdLoaded()) {
                    AnimeWebClient.getActivity(client).downloadLink(url != null ? url : "");
                } else {
                    AnimeWebClient.getActivity(client).runAfterAd(new ImageDeliveryAction(client, url));
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
