package app.melderio.web;

import functions.NoArgCallback;

import internal.LambdaBase;

import lang.Unit;

/** Delivers a link as a per-image download once the ad is ready. */
final class ImageDeliveryAction extends LambdaBase implements NoArgCallback {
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
