/*
 * Holds one user-defined extraction rule: a name, which engine runs it (ExtractionType), what part
 * of a match to return (DataType), the expression itself and an optional attribute. The rule is
 * mutable and serializable. It is either built fresh with defaults or copied field by field from
 * another rule. isSupported and toConfig delegate to the ExtractionType, so the rule holds no
 * engine-specific logic. ExtractionRunner later reads the same fields to run the rule against a
 * page.
 */
package seo.spider.extraction;

import java.io.Serializable;
import java.util.Objects;

import seo.spider.config.ExtractionConfigStatus;
import uk.co.mivotor.utils.utils.Translatable;

public class CustomExtractionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The engine that runs a rule. INACTIVE marks an unused rule slot and finds nothing.
     */
    public enum ExtractionType implements Translatable {
        INACTIVE("Inactive", false),
        XPATH("XPath", true),
        CSSPATH("CSSPath", true),
        REGEX("Regex", false);

        private final String localizedName;
        private final boolean dataType;

        ExtractionType(String localizedName, boolean dataType) {
            this.localizedName = localizedName;
            this.dataType = dataType;
        }

        @Override
        public String getLocalizedName() {
            return localizedName;
        }

        /**
         * @return true when the engine returns elements, so the user picks which part of them
         */
        public boolean hasDataType() {
            return dataType;
        }

        public boolean isSupported() {
            return this != INACTIVE;
        }

        /** The name is edited only for a rule slot in use. */
        public boolean isNameEnabled() {
            return isSupported();
        }

        public String getNamePrompt() {
            return isSupported() ? "Name" : "";
        }

        public boolean hasExpression() {
            return isSupported();
        }

        public String getExpressionPrompt() {
            switch (this) {
                case XPATH: return "Enter XPath, e.g. //h1";
                case CSSPATH: return "Enter CSS selector, e.g. h1";
                case REGEX: return "Enter regex, e.g. <h1>(.*?)</h1>";
                default: return "";
            }
        }

        public String getExpressionTooltip() {
            switch (this) {
                case XPATH: return "XPath expression selecting the elements to extract";
                case CSSPATH: return "CSS selector matching the elements to extract";
                case REGEX: return "Regular expression matching the text to extract";
                default: return "Choose an extractor type";
            }
        }

        /** Only a CSS selector cannot name an attribute itself, so it takes one beside it. */
        public boolean hasAttribute() {
            return this == CSSPATH;
        }

        public String getAttributePrompt() {
            return hasAttribute() ? "Attribute (optional)" : "";
        }

        public String getAttributeTooltip() {
            return "Name of the attribute whose value is extracted, e.g. href";
        }

        public ValueExtractor createExtractor(String html, String url) {
            switch (this) {
                case XPATH:
                    return new XPathValueExtractor(url, html);
                case CSSPATH:
                    return new CssValueExtractor(html, url);
                case REGEX:
                    return new RegexValueExtractor(url, html);
                default:
                    return new EmptyValueExtractor();
            }
        }
    }

    /**
     * What part of a matched element a rule returns; FUNCTION_VALUE is the value of an XPath
     * function such as count().
     */
    public enum DataType implements Translatable {
        INNER_HTML("Extract Inner HTML"),
        OUTER_HTML("Extract HTML Element"),
        INNER_TEXT("Extract Text"),
        FUNCTION_VALUE("Function Value");

        private final String localizedName;

        DataType(String localizedName) {
            this.localizedName = localizedName;
        }

        @Override
        public String getLocalizedName() {
            return localizedName;
        }

        /**
         * Calls the visitor method that reads this part of an element.
         */
        public void accept(ContentVisitor visitor) {
            switch (this) {
                case INNER_HTML:
                    visitor.visitHtml();
                    break;
                case OUTER_HTML:
                    visitor.visitOuterHtml();
                    break;
                default:
                    visitor.visitText();
                    break;
            }
        }
    }

    private String mName;
    private ExtractionType mExtractionType;
    private DataType mDataType;
    private String mExpression;
    private String mAttribute;

    private CustomExtractionInfo(
        String name,
        ExtractionType extractionType,
        DataType dataType,
        String expression,
        String attribute
    ) {
        this.mName = name;
        this.mExtractionType = extractionType;
        this.mDataType = dataType;
        this.mExpression = expression;
        this.mAttribute = attribute;
    }

    /**
     * Copies every field; all are strings or enum constants, so the copy shares no mutable state
     * with src.
     */
    public CustomExtractionInfo(CustomExtractionInfo src) {
        this.mName = src.mName;
        this.mExtractionType = src.mExtractionType;
        this.mDataType = src.mDataType;
        this.mExpression = src.mExpression;
        this.mAttribute = src.mAttribute;
    }

    /**
     * New rules start with INNER_HTML and an empty expression and attribute, so toConfig on them
     * reports invalid with the CSS, regex and XPath extractors, which all reject an empty
     * expression.
     */
    public CustomExtractionInfo(String name, ExtractionType extractionType) {
        this(name, extractionType, DataType.INNER_HTML, "", "");
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public ExtractionType getExtractionType() {
        return mExtractionType;
    }

    public void setExtractionType(ExtractionType extractionType) {
        this.mExtractionType = extractionType;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public void setDataType(DataType dataType) {
        this.mDataType = dataType;
    }

    public String getExpression() {
        return mExpression;
    }

    public void setExpression(String expression) {
        this.mExpression = expression;
    }

    public String getAttribute() {
        return mAttribute;
    }

    public void setAttribute(String attribute) {
        this.mAttribute = attribute;
    }

    public boolean isSupported() {
        return mExtractionType.isSupported();
    }

    /**
     * Builds a throwaway extractor over empty HTML and URL only to check the expression; none of
     * the shown validate methods read the page.
     */
    public ExtractionConfigStatus toConfig() {
        return mExtractionType.createExtractor("", "").validate(mExpression, mDataType, mAttribute);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof CustomExtractionInfo) {
            CustomExtractionInfo that = (CustomExtractionInfo) obj;
            // Enum fields compare by identity and strings by Objects.equals, so two null names
            // count as equal.
            return Objects
                .equals(this.mName, that.mName)
                && this.mExtractionType == that.mExtractionType
                && this.mDataType == that.mDataType
                && Objects.equals(this.mExpression, that.mExpression)
                && Objects.equals(this.mAttribute, that.mAttribute);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "CustomExtractionInfo ["
            + "mName="
            + mName
            + ", mExtractionType="
            + mExtractionType
            + ", mDataType="
            + mDataType
            + ", mExpression="
            + mExpression
            + ", mAttribute="
            + mAttribute
            + "]";
    }
}
