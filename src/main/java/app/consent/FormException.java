package app.consent;

import android.util.Log;

import consentapi.ConsentError;

/** Represents an error that occurred during consent form request or display. */
public final class FormException extends Exception {
	private final int errorCode;

	/** Constructor for {@code FormException}. */
	public FormException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/** Constructor for {@code FormException}. */
	public FormException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	/** Returns the {@code FormException} represented as a {@code ConsentError}. */
	public final ConsentError toConsentError() {
		if (this.getCause() == null) {
			Log.w("UserMessagingPlatform", this.getMessage());

		} else {
			Log.w("UserMessagingPlatform", this.getMessage(), this.getCause());
		}

		// The error code passes through unchanged; the cause is not carried into ConsentError.
		return new ConsentError(this.errorCode, this.getMessage());
	}

	@Override
	public final String getMessage() {
		return super.getMessage();
	}
}
