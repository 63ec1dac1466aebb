package app.consent;

import java.util.concurrent.atomic.AtomicReference;

import consentapi.FormLoading;

/** Stores a {@link FormInfo}. */
public final class ConsentFormHolder {
    /**
     * setForm and isFormReady may be called from any thread through this reference.
     */
    private final AtomicReference<FormInfo> formRef;
    private final ComponentProvider<ConsentComponent> consentService;

    /** Constructor for {@code ConsentFormHolder}. */
    ConsentFormHolder(ComponentProvider<ConsentComponent> consentService) {
        // Starts empty, so isFormReady is false until setForm is called.
        formRef = new AtomicReference<>();
        this.consentService = consentService;
    }

    /** Sets the {@link FormInfo} to retrieve when {@link #loadForm} is called. */
    public final void setForm(FormInfo form) {
        formRef.set(form);
    }

    /**
     * Loads a consent form.
     *
     * <p>The retrieved {@link FormInfo} is set via {@link #setForm(FormInfo)}. If there is no
     * available form, an error is passed to {@code onFailure}.
     */
    public final void loadForm(final FormLoading.SuccessListener formLoadParams, FormLoading.FailureListener onFailure){
        Threads.checkMainThread();
        // Read once, so a concurrent setForm cannot change the form between the null check and the
        // build.
        final FormInfo form = formRef.get();
        // With no form, failure is reported with code 3 and no loader is built.
        if (form == null) {
            FormException consentException;
            consentException = new FormException(3, "No available form can be built.");
            onFailure.onFailure(consentException.toConsentError());
        } else {
            // A new component is built from the stored form on every call; both listeners pass
            // straight through.
            consentService.get().withForm(form).build().formLoader().load(formLoadParams, onFailure);
        }
    }

    /**
     * Returns {@code true} if a {@link FormInfo} has been set via {@link #setForm(FormInfo)}.
     */
    public final boolean isFormReady() {
        return formRef.get() != null;
    }
}
