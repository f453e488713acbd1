/*
 * Shows the effect of the current rewriting rules on one sample URL. Each edit of the input field,
 * or a call from the dialog, runs the URL through UrlOperations.applyRewriting and writes either
 * the result or an error message below.
 */
package seo.spider.configwindows;

import java.net.MalformedURLException;
import java.net.URL;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.utils.urlutil.URLFactory;

/**
 * URL rewriting testing view.
 */
public final class UrlRewritingTestPanel extends LicensedConfigPanel {

  private SpiderURLReWritingConfig config;
  private TextField beforeField;
  private TextField afterField;
  private TextArea errorArea;

  UrlRewritingTestPanel(SpiderConfig spiderConfig, UIStateCoordinator coordinator) {
    super(spiderConfig.isFullVersion(), coordinator);

    config = spiderConfig.getUrlRewritingConfig();

    beforeField = new TextField("http://www.example.com");
    // Recomputes on every keystroke; the output stays empty until the text first changes or the
    // dialog calls updateRewrittenUrl().
    beforeField.textProperty().addListener((InvalidationListener) observable -> updateRewrittenUrl());
    beforeField.setDisable(!isEditable());
    afterField = new TextField();
    afterField.setEditable(false);
    afterField.setDisable(!isEditable());
    errorArea = new TextArea();
    // The stylesheet is resolved from the classpath; if the resource is absent, getResource
    // returns null and construction fails.
    errorArea.getStylesheets().add(UrlRewritingDialog.class.getResource("/css/url_rewriting_error_textarea.css").toExternalForm());
    errorArea.setEditable(false);
  }

  final Pane buildContent() {
    VBox vbox = new VBox(10);
    vbox.setPadding(new Insets(10));

    // Branches on isLicenceRequired(): false adds the licence label, while true adds the
    // active-licence label only when isLicenceActive() holds and otherwise adds no label.
    if (!isLicenceRequired()) {
      vbox.getChildren().add(createLicenceLabel());
    } else if (isLicenceActive()) {
      vbox.getChildren().add(createActiveLicenceLabel());
    }

    vbox.getChildren().add(configureNode(beforeField,"URL before rewriting"));
    vbox.getChildren().add(configureNode(afterField,"URL after rewriting"));

    vbox.getChildren().add(errorArea);

    return vbox;
  }

  private Node configureNode(Node field, String title) {
    VBox vBox = new VBox();
    vBox.getChildren().add(new Label(title));
    vBox.getChildren().add(field);
    return vBox;
  }

  // called when url before field updated
  public void updateRewrittenUrl() {
    URL in = null;
    try {
      in = URLFactory.createURL(beforeField.getText());
    } catch (MalformedURLException e) {
      // Unparsable input clears the output and leaves in null, so the rewriting step is skipped.
      afterField.setText("");
      errorArea.setText("Input URL invalid");
    }

    if (in != null) {
      try {
        URL out = UrlOperations.applyRewriting(config, in);
        afterField.setText(formatUrl(out));
        // Success clears any earlier error text.
        errorArea.setText("");
      } catch (MalformedURLException e) {
        afterField.setText("");
        errorArea.setText("URL rewriting produced an invalid URL.\nDetails: " + e.getLocalizedMessage());
      }
    }
  }

  private String formatUrl(URL url) {
    return url.getProtocol() + "://" + url.getAuthority() + url.getFile();
  }
}
