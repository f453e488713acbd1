/*
 * Contract for a Google API service: its name, authentication with an account, initialization,
 * enablement, the connected account's name, credential saving and access to its account file manager.
 */
package seo.spider.google.api;

import java.io.IOException;
import java.util.function.Consumer;

import uk.co.mivotor.utils.google.service.AccountUserFileManager;

public interface GoogleApiService {
    String getServiceName();
    
    void authenticate(final String accountName, final Consumer<String> redirectAuth);

    void initialize();
    
    boolean isEnabled();
    
    String getAccountName();
    
    void saveCredentials(final String userName, final String authToken) throws IOException;
    
    AccountUserFileManager getAccountFileManager();
}
