package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Common model class used to store the ampHtml validation results for an amp html page. 
 */
public class AmpHtmlValidationData {

	private static final Long version = 1l;
	
	private boolean error;
	private boolean doctypeValid;
	private boolean containsHead;
	private boolean containsBody;
	private boolean containsCanonical;
	private boolean charsetValid;
	private boolean viewportValid;
	private boolean ampScriptValid;
	private boolean ampBoilerplateValid;
	private boolean containsDisallowed;

	/**
	 * @return true if the ampHtml page is valid.
	 */
	public boolean isValid() {
		return !error
				&& doctypeValid
				&& containsHead
				&& containsBody
				&& containsCanonical
				&& charsetValid
				&& viewportValid
				&& ampScriptValid
				&& ampBoilerplateValid
				&& !containsDisallowed;
	}

	/**
	 * @param hasError
	 *             whether the page has an error.
	 */
	public void setError(boolean hasError) {
		this.error = hasError;
	}

	/**
	 * @return whether the page has an error.
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * @param doctypeIsValid
	 *            whether the doctype is valid for an amp html page.
	 */
	public void setDoctypeValid(boolean doctypeIsValid) {
		this.doctypeValid = doctypeIsValid;
	}

	/**
	 * @return whether the doctype is valid for an amp html page. 
	 */
	public boolean isDoctypeValid() {
		return doctypeValid;
	}

	/**
	 * @param containsHeadTag
	 *            whether the page contains a head tag.
	 */
	public void setContainsHead(boolean containsHeadTag) {
		this.containsHead = containsHeadTag;
	}

	/**
	 * @return whether the page contains a head tag.
	 */
	public boolean isContainsHead() {
		return containsHead;
	}

	/**
	 * @param containsBodyTag
	 *            whether the page contains a body tag.
	 */
	public void setContainsBody(boolean containsBodyTag) {
		this.containsBody = containsBodyTag;
	}

	/**
	 * @return whether the page contains a body tag.
	 */
	public boolean isContainsBody() {
		return containsBody;
	}

	/**
	 * @param containsCanonical
	 *            whether the page contains a canonical link.
	 */
	public void setContainsCanonical(boolean containsCanonical) {
		this.containsCanonical = containsCanonical;
	}

	/**
	 * @return whether the page contains a canonical link.
	 */
	public boolean isContainsCanonical() {
		return containsCanonical;
	}

	/**
	 * @param charsetIsValid
	 *            whether the page valid charset.
	 */
	public void setCharsetValid(boolean charsetIsValid) {
		this.charsetValid = charsetIsValid;
	}

	/**
	 * @return whether the page valid charset.
	 */
	public boolean isCharsetValid() {
		return charsetValid;
	}

	/**
	 * @param viewportIsValid
	 *            whether the page valid viewport.
	 */
	public void setViewportValid(boolean viewportIsValid) {
		this.viewportValid = viewportIsValid;
	}

	/**
	 * @return whether the page valid viewport.
	 */
	public boolean isViewportValid() {
		return viewportValid;
	}

	/**
	 * @param ampScriptIsValid
	 *            whether the page valid amp script.
	 */
	public void setAmpScriptValid(boolean ampScriptIsValid) {
		this.ampScriptValid = ampScriptIsValid;
	}

	/**
	 * @return whether the page valid amp script.
	 */
	public boolean isAmpScriptValid() {
		return ampScriptValid;
	}

	/**
	 * @param ampBoilerplateIsValid
	 *            whether the page valid amp boilerplate.
	 */
	public void setAmpBoilerplateValid(boolean ampBoilerplateIsValid) {
		this.ampBoilerplateValid = ampBoilerplateIsValid;
	}

	/**
	 * @return whether the page valid amp boilerplate.
	 */
	public boolean isAmpBoilerplateValid() {
		return ampBoilerplateValid;
	}

	/**
	 * @param containsDisallowedTags
	 *            whether the page contains disallowed tags. 
	 */
	public void setContainsDisallowed(boolean containsDisallowedTags) {
		this.containsDisallowed = containsDisallowedTags;
	}

	/**
	 * @return whether the page contains disallowed tags. 
	 */
	public boolean isContainsDisallowed() {
		return containsDisallowed;
	}

	/**
	 * Writes a {@link AmpHtmlValidationData} instance to the given {@link ObjectOutputStream}.
	 * 
	 * @param ampHtmlValidationData
	 *            The {@link AmpHtmlValidationData}, this may be <code>null</code>, in which case only a
	 *            single <code>boolean</code> will be written as <code>true</code>.
	 * @param oos
	 *            The {@link ObjectOutputStream}.
	 * @throws IOException
	 *             If an error occurred writing to the stream.
	 */
	public static void write(final AmpHtmlValidationData ampHtmlValidationData, final ObjectOutputStream oos) throws IOException {
		// Mark version
		oos.writeLong(version);
		
		// write whether null
		oos.writeBoolean(ampHtmlValidationData == null);

		// if not null, write values
		if (ampHtmlValidationData != null) {
			oos.writeBoolean(ampHtmlValidationData.error);
			oos.writeBoolean(ampHtmlValidationData.doctypeValid);
			oos.writeBoolean(ampHtmlValidationData.containsHead);
			oos.writeBoolean(ampHtmlValidationData.containsBody);
			oos.writeBoolean(ampHtmlValidationData.containsCanonical);
			oos.writeBoolean(ampHtmlValidationData.charsetValid);
			oos.writeBoolean(ampHtmlValidationData.viewportValid);
			oos.writeBoolean(ampHtmlValidationData.ampScriptValid);
			oos.writeBoolean(ampHtmlValidationData.ampBoilerplateValid);
			oos.writeBoolean(ampHtmlValidationData.containsDisallowed);
		}
	}

	/**
	 * Reads the {@link AmpHtmlValidationData} instance encoded by the given {@link ObjectInputStream}.
	 * 
	 * @param ois
	 *            The {@link ObjectInputStream}.
	 * @return The {@link AmpHtmlValidationData}, or <code>null</code> if the single <code>boolean</code>
	 *         indicated that a <code>null</code> value had been written.
	 * @throws IOException
	 *             If an error occurred reading from the stream.
	 */
	public static AmpHtmlValidationData read(final ObjectInputStream ois) throws IOException {
		// discard version
		ois.readLong();
		
		// return result
		AmpHtmlValidationData result;

		// check for null
		if (ois.readBoolean()) {
			result = null;
		} else {

			// create empty instance
			result = new AmpHtmlValidationData();

			// read values
			result.error = ois.readBoolean();
			result.doctypeValid = ois.readBoolean();
			result.containsHead = ois.readBoolean();
			result.containsBody = ois.readBoolean();
			result.containsCanonical = ois.readBoolean();
			result.charsetValid = ois.readBoolean();
			result.viewportValid = ois.readBoolean();
			result.ampScriptValid = ois.readBoolean();
			result.ampBoilerplateValid = ois.readBoolean();
			result.containsDisallowed = ois.readBoolean();
		}

		return result;
	}

	@Override
	public String toString() {
		return "AmpHtmlValidationData [mHasError=" + error + ", mDoctypeIsValid=" + doctypeValid
				+ ", mContainsHeadTag=" + containsHead + ", mContainsBodyTag=" + containsBody + ", mContainsCanonical=" + containsCanonical
				+ ", mCharsetIsValid=" + charsetValid + ", mViewportIsValid=" + viewportValid + ", mAmpScriptIsValid=" + ampScriptValid
				+ ", mAmpBoilerPlateIsValid=" + ampBoilerplateValid + ", mContainsDisallowedTags=" + containsDisallowed + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AmpHtmlValidationData)) return false;
		AmpHtmlValidationData that = (AmpHtmlValidationData) o;
		return error == that.error &&
				doctypeValid == that.doctypeValid &&
				containsHead == that.containsHead &&
				containsBody == that.containsBody &&
				containsCanonical == that.containsCanonical &&
				charsetValid == that.charsetValid &&
				viewportValid == that.viewportValid &&
				ampScriptValid == that.ampScriptValid &&
				ampBoilerplateValid == that.ampBoilerplateValid &&
				containsDisallowed == that.containsDisallowed;
	}

	@Override
	public int hashCode() {
		throw new UnsupportedOperationException();
	}

}
