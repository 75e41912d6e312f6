package app.calorie.ai;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Derives a short, deterministic key from an email and a package name. The singleton holds no
 * state.
 */
public final class UserIdEncoder {
    
    public static final UserIdEncoder INSTANCE = new UserIdEncoder();
    
    private UserIdEncoder() {
        super();
    }
    
    /**
     * Fallback key: a triple SHA-256 digest of the same input, trimmed to 12 characters.
     */
    private final java.lang.String digestKey(java.lang.String email, java.lang.String packageName) {
        try {
            // Same input string as deriveKey, so only the hashing differs between the two paths.
            byte[] bytes = (email + ":::" + packageName + ":::SALT_PLACEHOLDER").getBytes(Charsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (int i = 0; i < 3; i++) {
                bytes = digest.digest(bytes);
            }
            // 32 digest bytes give 44 Base64 characters ending in one '='. After stripping, 43
            // remain, and 12 are kept.
            java.lang.String base64String = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // strip Base64 punctuation and keep the first 12 characters
            return StringsKt.take(StringsKt.replace(StringsKt.replace(StringsKt.replace(base64String, "+", "A", false), "/", "B", false), "=", "", false), 12);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns the literal "ERROR" when digesting fails.
            return "ERROR";
        }
    }
    
    /**
     * Generate a deterministic but hard-to-reverse key.
     * Uses PBKDF2 with 10,000 iterations; falls back to a plain digest if that fails.
     */
    public final java.lang.String deriveKey(java.lang.String email, java.lang.String packageName) {
        try {
            java.lang.String input = email + ":::" + packageName;
            char[] password = (input + ":::SALT_PLACEHOLDER").toCharArray();
            byte[] salt = packageName.getBytes(Charsets.UTF_8);
            // 128 bits is 16 bytes, which encode to 24 Base64 characters with two '=' of padding.
            // After stripping, 22 remain, and 12 are kept.
            PBEKeySpec spec = new PBEKeySpec(password, salt, 10000, 128);
            java.lang.String base64String = Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(spec).getEncoded(), Base64.NO_WRAP);
            // strip Base64 punctuation and keep the first 12 characters
            return StringsKt.take(StringsKt.replace(StringsKt.replace(StringsKt.replace(base64String, "+", "A", false), "/", "B", false), "=", "", false), 12);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, including a missing algorithm, switches to digestKey, which
            // yields a different key for the same input.
            return digestKey(email, packageName);
        }
    }
}
