/*
 * Keeps, per host, the credentials known so far and whether the last prompt was cancelled.
 * canPrompt reads the cancel flag written by recordCancelled. addAuthentication appends to a
 * per-host list that getAuthentications returns. Keys compare by host, and both maps are plain
 * HashMaps with no locking.
 */
package seo.spider.auth;

import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AuthenticationResponseHistory {

    private Map<AuthenticationRequestData, Boolean> mCancelled = new HashMap<>();
    private Map<AuthenticationRequestData, List<PasswordAuthentication>> mCredentials = new HashMap<>();

    public boolean canPrompt(AuthenticationRequestData requestData) {
        boolean canPrompt = true;

        // A host that was never prompted may prompt; after a cancel it may not, until
        // recordCancelled stores false.
        if (mCancelled.containsKey(requestData)) {
            canPrompt = !mCancelled.get(requestData);
        }

        return canPrompt;
    }

    public void addAuthentication(AuthenticationRequestData requestData, PasswordAuthentication authentication) {
        List<PasswordAuthentication> credentials = mCredentials.get(requestData);
        if (credentials == null) {
            credentials = new LinkedList<PasswordAuthentication>();
        }
        credentials.add(authentication);
        mCredentials.put(requestData, credentials);
    }

    public List<PasswordAuthentication> getAuthentications(AuthenticationRequestData requestData) {
        // Returns null, not an empty list, for a host with no credentials.
        return mCredentials.get(requestData);
    }

    public void recordCancelled(AuthenticationRequestData requestData, boolean cancelled) {
        mCancelled.put(requestData, cancelled);
    }

    @Override
    public String toString() {
        return "AuthenticationResponseHistory [mCancelled=" + mCancelled.toString() + "]";
    }

}
