/*
 * Identifies an authentication challenge by host alone. equals and hashCode go through toString,
 * so two instances match exactly when their host strings match, and a null host matches another
 * null host.
 */
package seo.spider.auth;

public class AuthenticationRequestData {
    private String host;

    public AuthenticationRequestData(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "AuthenticationRequestData [mHost=" + host + "]";
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof AuthenticationRequestData) {
            return toString().equals(((AuthenticationRequestData) object).toString());
        } else {
            return false;

        }
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

}
