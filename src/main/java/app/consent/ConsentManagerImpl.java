/*
 * Implements ConsentInfo by forwarding every call to a collaborator: form availability to the form
 * holder, update requests to the updater, and status to the status source. It keeps no state of
 * its own, so its answers change only as those collaborators change.
 */
package app.consent;

import android.app.Activity;

import consentapi.ConsentInfo;
import consentapi.RequestParams;

/**
 * User consent information manager.
 */
public final class ConsentManagerImpl implements ConsentInfo {
	private final ConsentStatusSource statusSource;
	private final ConsentUpdater formLoader;
	private final ConsentFormHolder formHolder;

	/**
	 * Constructor for {@code ConsentManagerImpl}.
	 *
	 * @param statusSource the status source
	 */
	public ConsentManagerImpl(
			ConsentStatusSource statusSource, ConsentUpdater formLoader, ConsentFormHolder formHolder) {
		this.statusSource = statusSource;
		this.formLoader = formLoader;
		this.formHolder = formHolder;
	}

	@Override
	public final boolean isFormAvailable() {
		// True only once a FormInfo has been stored in the holder through setForm.
		return formHolder.isFormReady();
	}

	@Override
	public final void requestUpdate(
			Activity activity,
			RequestParams params,
			ConsentInfo.SuccessListener onSuccess,
			ConsentInfo.FailureListener onFailure) {
		formLoader.requestUpdate(activity, params, onSuccess, onFailure);
	}

	@Override
	public final int getStatus() {
		return statusSource.getStatus();
	}
}
