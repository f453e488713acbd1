/*
 * Answers every dialog and picker a page can open without user input. Alerts are acknowledged,
 * while confirms, prompts, file and colour choosers and client certificate requests are cancelled,
 * so a page never waits on a person. AllocatedEngineInstance calls register once per browser
 * during setup.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;
import com.teamdev.jxbrowser.browser.callback.PromptCallback;
import com.teamdev.jxbrowser.browser.callback.SelectClientCertificateCallback;
import com.teamdev.jxbrowser.browser.callback.SelectColorCallback;

final class BrowserDialogCallbacks {

    static void register(Browser browser) {
        browser.set(ConfirmCallback.class, (params, action) -> action.cancel());
        browser.set(AlertCallback.class, (params, action) -> action.ok());
        browser.set(PromptCallback.class, (params, action) -> action.cancel());
        browser.set(OpenFileCallback.class, (params, action) -> action.cancel());
        browser.set(SelectColorCallback.class, (params, action) -> action.cancel());
        browser.set(SelectClientCertificateCallback.class, (params, action) -> action.cancel());
    }
}
