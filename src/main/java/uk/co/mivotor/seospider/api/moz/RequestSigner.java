/*
 * Builds the signed authentication query string for Mozscape requests. Every buildQueryString call
 * computes a new expiry 300 seconds ahead and an HMAC-SHA1 signature over the access id and that
 * expiry, then URL-encodes the three parameters. The expiry and signature live in fields that each
 * call overwrites.
 */
package uk.co.mivotor.seospider.api.moz;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;

import uk.co.mivotor.seospider.api.MaskingLogger;

public class RequestSigner {

    private final String secretKey;
    private final String accessId;
    private String signature;
    private String expires;
    private final MaskingLogger logger;

    /**
     * Create a new <code>RequestSigner</code>.
     *
     * @param secretKey key used to sign requests
     * @param accessId access id sent with each request
     */
    public RequestSigner(final String secretKey, final String accessId) {
        this.secretKey = secretKey;
        this.accessId = accessId;
        // The key and id go to the masking logger as suppliers, so each log call reads their
        // current values.
        this.logger = new MaskingLogger(LogManager.getLogger(RequestSigner.class),
                Arrays.asList(() -> secretKey, () -> accessId));
    }

    /**
     * Return the signed Linkscape API query string for the selected
     * accessID/secretKey.
     */
    public String buildQueryString() {
        // Must run first, because expires and signature are read from the fields it sets.
        calculateSignature();

        final StringBuilder queryParams = new StringBuilder();
        // The result has the form AccessID=id&Expires=seconds&Signature=base64, each value
        // URL-encoded.
        queryParams.append("AccessID=").append(urlEncode(accessId)).append("&");
        queryParams.append("Expires=").append(urlEncode(expires)).append("&");
        queryParams.append("Signature=").append(urlEncode(signature));

        return queryParams.toString();
    }

    private String urlEncode(final String unEncoded) {
        String encoded = "";
        try {
            // UTF-8 support is guaranteed on the Java platform, so the empty-string fallback is
            // not expected to run.
            encoded = URLEncoder.encode(unEncoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.logErrorWithCause(() -> "URLEncoder.encode failed " + e, e);
        }
        return encoded;
    }

    /**
     * Calculate the signature from the access id and private key
     */
    private void calculateSignature() {
        // Epoch seconds plus 300: a call at second 1000 gives "1300".
        expires = Long.toString((Instant.now().getEpochSecond() + 300));
        // The signed text is the access id, a newline, then the expiry exactly as sent in the
        // Expires parameter.
        final String stringToSign = accessId + "\n" + expires;
        final SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(), "HmacSHA1");

        String sig = "";
        try {
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            final byte[] rawHmac = mac.doFinal(stringToSign.getBytes());

            // Base64 output can contain '+', '/' and '=', which urlEncode escapes before they go
            // into the query.
            sig = Base64.getEncoder().encodeToString(rawHmac);

        } catch (final NoSuchAlgorithmException | InvalidKeyException e) {
            // On failure the signature stays an empty string and the request still goes out with
            // it.
            logger.logErrorWithCause(() -> "calculateSignature failed " + e, e);
        }

        this.signature = sig;
    }

}
