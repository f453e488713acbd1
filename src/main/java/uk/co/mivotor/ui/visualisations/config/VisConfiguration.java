/*
 * Contract shared by the visualisation settings objects: copy() returns an independent instance,
 * and toJson by default serialises the runtime object with Gson. Font name, weight and style are
 * the only settings exposed through this interface.
 */
package uk.co.mivotor.ui.visualisations.config;

import com.google.gson.Gson;

import uk.co.mivotor.ui.visualisations.WordCloudFontStyle;
import uk.co.mivotor.ui.visualisations.WordCloudFontWeight;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public interface VisConfiguration {

    VisConfiguration copy();

    default String toJson() {
        return new Gson().toJson(this);
    }

    String getFont();

    void setFont(final String font);

    WordCloudFontWeight getFontWeight();

    void setFontWeight(final WordCloudFontWeight fontWeight);

    WordCloudFontStyle getFontStyle();

    void setFontStyle(final WordCloudFontStyle fontStyle);
}
