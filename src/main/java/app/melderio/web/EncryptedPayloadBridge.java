/*
 * Exposes methods that page script in a WebView can call. encryptPayload reads a key file from the
 * app's assets and encrypts the given JSON with AES in CBC mode. It then signs the ciphertext with
 * HMAC-SHA256 and hands the Base64 result back to the page by calling its handleEncryptedPayload
 * function on the UI thread. The two image methods pass their arguments straight to callbacks
 * supplied at construction. The context is used only to reach assets, and the WebView only to run
 * script.
 */
package app.melderio.web;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import kotlin.Unit;

import kotlin.collections.ArraysKt;

public final class EncryptedPayloadBridge {
    private final Context context;
    /**
     * Receives the action and the Base64 image string from imageAction, and runs on the thread
     * that delivered the script call.
     */
    private final Function2<String, String, Unit> favAction;
    private final Function1<String, Unit> shareAction;
    private final String cipherTransform;
    private final String macAlgorithm;
    private final WebView webView;

    public EncryptedPayloadBridge(Context context, WebView webView,
            Function2<? super String, ? super String, Unit> onImageFavAction,
            Function1<? super String, Unit> onImageShareAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(onImageFavAction, "onImageFavAction");
        Intrinsics.checkNotNullParameter(onImageShareAction, "onImageShareAction");
        this.context = context;
        this.webView = webView;
        this.favAction = (Function2<String, String, Unit>) onImageFavAction;
        this.shareAction = (Function1<String, Unit>) onImageShareAction;
        // The transform and MAC names are fixed here and read in encryptPayload. Both need support
        // from the installed security provider, or getInstance throws.
        this.cipherTransform = "AES/CBC/PKCS7Padding";
        this.macAlgorithm = "HmacSHA256";
    }

    /**
     * Returns a copy of str that can sit inside a single-quoted script literal. Quotes, backslash,
     * newline, carriage return and tab each become a backslash escape, and every other char is
     * kept, so a'b becomes a\'b. Base64 text contains none of these chars, so for the payload the
     * result equals the input.
     */
    private final String escapeForJs(String str) {
        Object escaped;

        String result = "";
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (charAt == '\'') {
                escaped = "\\'";
            } else {
                escaped = charAt == '\"' ? "\\\"" : charAt == '\\' ? "\\\\" : charAt == '\n' ? "\\n" : charAt == '\r' ? "\\r" : charAt == '\t' ? "\\t" : Character.valueOf(charAt);
            }
            // A plain char is boxed as Character, and String.valueOf turns either branch into text
            // before it is appended.
            String stringBuilder = String.valueOf(escaped);
            StringBuilder append = new StringBuilder();
            append.append(result);
            append.append(stringBuilder);
            result = append.toString();
        }
        return result;
    }

    /**
     * Reads a whole asset into memory. Any failure, including a missing file, is printed and turns
     * into an empty array rather than an exception.
     */
    private final byte[] readAssetBytes(String fileName) {
        InputStream inputStream;
        byte[] bytes;
        try {
            inputStream = this.context.getAssets().open(fileName);
            try {
                Intrinsics.checkNotNullExpressionValue(inputStream, "inputStream");
                bytes = ByteStreamsKt.readBytes(inputStream);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(inputStream, th);
                }
            }
            CloseableKt.closeFinally(inputStream, null);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        bytes = new byte[0];
        return bytes;
    }

    private final void sendEncryptedPayload(String encodedPayload) {
        // The payload carries the key bytes, so only its length is logged.
        Log.d("payload", "javascript:handleEncryptedPayload(<" + encodedPayload.length() + " chars>);");
        // Methods marked with JavascriptInterface run on a background thread, and WebView calls
        // must happen on the UI thread, so the script call is posted rather than made here.
        this.webView.post(new Runnable() {
            @Override
            public final void run() {
                evaluateOnWebView(EncryptedPayloadBridge.this, encodedPayload);
            }
        });
    }

    private static final void evaluateOnWebView(EncryptedPayloadBridge bridge, String encodedPayload) {
        // The escaped payload is wrapped in single quotes to form a string argument. Passing no
        // callback discards the script's return value.
        bridge.webView.evaluateJavascript(
                "javascript:handleEncryptedPayload('"
                        + bridge.escapeForJs(encodedPayload)
                        + "');",
                null
        );
    }

    /**
     * Crypto exceptions are not caught here and propagate out of the bridge call; nothing is sent
     * to the page in that case.
     */
    @JavascriptInterface
    public final void encryptPayload(String jsonPayload, String pemFileName) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec secretKeySpec;
        Intrinsics.checkNotNullParameter(jsonPayload, "jsonPayload");
        Intrinsics.checkNotNullParameter(pemFileName, "pemFileName");
        // On failure this is an empty array, and the SecretKeySpec constructor then throws.
        byte[] readAssetBytes = readAssetBytes(String.valueOf(pemFileName));
        // The asset bytes serve as AES key, IV and HMAC key.
        SecretKeySpec aesKeySpec = new SecretKeySpec(readAssetBytes, "AES");
        Cipher instance = Cipher.getInstance(this.cipherTransform);
        // Mode 1 is ENCRYPT_MODE. The same bytes also serve as the IV, and a CBC IV must be 16
        // bytes, so the asset must be exactly 16 bytes for this call to succeed.
        instance.init(1, aesKeySpec, new IvParameterSpec(readAssetBytes));
        Charset charset = Charsets.UTF_8;
        byte[] bytes = jsonPayload.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        byte[] doFinal = instance.doFinal(bytes);

        Mac mac = Mac.getInstance(this.macAlgorithm);
        secretKeySpec = new SecretKeySpec(readAssetBytes, "HmacSHA256");

        mac.init(secretKeySpec);
        byte[] hmacBytes = mac.doFinal(doFinal);

        Intrinsics.checkNotNullExpressionValue(hmacBytes, "hmacBytes");
        // Payload layout: key bytes, HMAC of the ciphertext, ciphertext.
        byte[] concat = ArraysKt.plus(readAssetBytes, hmacBytes);
        Intrinsics.checkNotNullExpressionValue(doFinal, "ciphertextRaw");
        // Flag 2 is NO_WRAP, so the Base64 text has no line breaks and fits in one script literal.
        String encodedPayload = Base64.encodeToString(ArraysKt.plus(concat, doFinal), 2);
        Intrinsics.checkNotNullExpressionValue(encodedPayload, "encodedPayload");
        sendEncryptedPayload(encodedPayload);
    }

    @JavascriptInterface
    public final void imageAction(String action, String base64ImageString) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(base64ImageString, "base64ImageString");
        // Exceptions from the callback are printed and dropped so they do not propagate back
        // through the bridge.
        try {
            this.favAction.invoke(action, base64ImageString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public final void imageShareAction(String base64ImageString) {
        Intrinsics.checkNotNullParameter(base64ImageString, "base64ImageString");
        try {
            this.shareAction.invoke(base64ImageString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
