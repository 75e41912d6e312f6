/*
 * Deferred download queued by AnimeWebClient's download task through runAfterAd; invoke passes the
 * stored link, already non-null from optString, to the activity's downloadLink.
 */
package app.melderio.web;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/** Delivers a link as a per-image download once the ad is ready. */
final class LinkDeliveryAction extends Lambda implements Function0 {
    final AnimeWebClient client;
    final String link;

    LinkDeliveryAction(AnimeWebClient client, String link) {
        super(0);
        this.client = client;
        this.link = link;
    }

    @Override
    public Object invoke() {
        deliverLink();
        return Unit.INSTANCE;
    }

    public final void deliverLink() {
        AnimeWebClient.getActivity(client).downloadLink(link);
    }
}
