/*
 * Creates a SerpFieldFormatter with three specs: title, URL and description. Each spec uses the
 * default font from SERPHelpers, a font size fixed by the factory method, and a pixel width looked
 * up in tableWidths for the operating system the JVM runs on. The Mac method strips the protocol
 * from the displayed URL, while the Windows and Linux methods keep https.
 */
package seo.spider.serps;

import org.apache.commons.lang3.SystemUtils;

/**
 * This class creates SERP table renderers using the pixel widths for the current platform.
 */
public class SerpTableFactory {

    /**
     * Indexed as [running platform][layout][field]. The first index comes from
     * selectWidthsForPlatform (Mac 0, Windows 1, Linux 2). The second is fixed by the factory
     * method in the same order, and the third is title, URL, description. For example,
     * createLinuxSerpTable on Linux reads {551, 274, 750}: a 551-pixel title, a 274-pixel URL and
     * a 750-pixel description.
     */
    private static final int tableWidths[][][] =
            {
                    // MAC
                    {
                            {561, 500, 1011},
                            {561, 226, 757},
                            {551, 274, 755}
                    },
                    // Windows
                    {
                            {554, 500, 1005},
                            {561, 226, 752},
                            {551, 274, 750}
                    },
                    // Linux
                    {
                            {554, 500, 1005},
                            {561, 226, 752},
                            {551, 274, 750}
                    },
            };

    /**
     * Uses layout row 0 with a title font size of 20 and a size of 14 for the URL and description.
     * On Windows or Linux this row reads {554, 500, 1005}.
     */
    public static SerpTableRenderer createMacSerpTable() {
        return new SerpFieldFormatter(
                new SerpFieldSpec(
                        selectWidthsForPlatform()[0][0],
                        SERPHelpers.getDefaultFontName(),
                        20,
                        SERPFieldPreprocessors::extractText
                ),
                new SerpFieldSpec(
                        selectWidthsForPlatform()[0][1],
                        SERPHelpers.getDefaultFontName(),
                        14,
                        SERPFieldPreprocessors::formatUrlStrippingProtocol
                ),
                new SerpFieldSpec(
                        selectWidthsForPlatform()[0][2],
                        SERPHelpers.getDefaultFontName(),
                        14,
                        SERPFieldPreprocessors::escapeHtmlText
                )
        );
    }

    /**
     * Uses layout row 2 with sizes 18, 12 and 14; on a Mac it reads {551, 274, 755}.
     */
    public static SerpTableRenderer createLinuxSerpTable() {
        return new SerpFieldFormatter(
                new SerpFieldSpec(
                        selectWidthsForPlatform()[2][0],
                        SERPHelpers.getDefaultFontName(),
                        18,
                        SERPFieldPreprocessors::extractText
                ),
                new SerpFieldSpec(
                        selectWidthsForPlatform()[2][1],
                        SERPHelpers.getDefaultFontName(),
                        12,
                        SERPFieldPreprocessors::formatUrl
                ),
                new SerpFieldSpec(
                        selectWidthsForPlatform()[2][2],
                        SERPHelpers.getDefaultFontName(),
                        14,
                        SERPFieldPreprocessors::escapeHtmlText
                )
        );
    }

    /**
     * Uses layout row 1 with the same sizes and URL formatting as the Linux table.
     */
    public static SerpTableRenderer createWindowsSerpTable() {
        return new SerpFieldFormatter(
                new SerpFieldSpec(
                        selectWidthsForPlatform()[1][0],
                        SERPHelpers.getDefaultFontName(),
                        18,
                        SERPFieldPreprocessors::extractText
                ),
                new SerpFieldSpec(
                        selectWidthsForPlatform()[1][1],
                        SERPHelpers.getDefaultFontName(),
                        12,
                        SERPFieldPreprocessors::formatUrl
                ),
                new SerpFieldSpec(
                        selectWidthsForPlatform()[1][2],
                        SERPHelpers.getDefaultFontName(),
                        14,
                        SERPFieldPreprocessors::escapeHtmlText
                )
        );
    }

    /**
     * Any operating system not matched below falls back to the Windows widths at index 1.
     */
    private static int[][] selectWidthsForPlatform() {
        int[][] widths = tableWidths[1];
        if (SystemUtils.IS_OS_MAC) {
            widths = tableWidths[0];
        } else if (SystemUtils.IS_OS_WINDOWS) {
            widths = tableWidths[1];
        } else if (SystemUtils.IS_OS_LINUX) {
            widths = tableWidths[2];
        }
        return widths;
    }
}
