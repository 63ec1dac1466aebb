/*
 * Turns one ConsentResponse into a ConsentResult and applies the response's storage side effects
 * to a ConsentStore. applyResponse first maps the response status through a lookup table to a
 * status and sub-status pair. Error cases throw FormException before the store is touched.
 * Otherwise it replaces the stored key set and then applies each write or clear action.
 */
package app.consent;

import java.util.HashSet;

import lombok.SneakyThrows;

/**
 * Applies relevant side effects of consent response attributes. For example, persists decision-related attributes such as consent status and write metadata to store.
 */
final class ConsentResponseHandler {
    private final ConsentResponse response;
    private final ConsentStore store;
    private int consentStatus;
    private int consentSubStatus;

    ConsentResponseHandler(ConsentStore store, ConsentResponse response) {
        consentStatus = 0;
        consentSubStatus = 0;
        this.store = store;
        this.response = response;
    }

    /**
     * Lombok lets the checked FormException escape although the method declares no throws clause.
     */
    @SneakyThrows
    final ConsentResult applyResponse() {
        String actionName;
        // The status is used one-based, so status 1 reads the first table entry. A table value of
        // 4, for example, yields status 3 with sub-status 1.
        switch (SwitchMaps.statusCases[response.status - 1]) {
            case 1:
                consentStatus = 1;
                consentSubStatus = 0;
                break;
            case 2:
                consentStatus = 2;
                consentSubStatus = 0;
                break;
            case 3:
                consentStatus = 3;
                consentSubStatus = 2;
                break;
            case 4:
                consentStatus = 3;
                consentSubStatus = 1;
                break;
            case 5:
                consentStatus = 3;
                consentSubStatus = 0;
                break;
            case 6:
                throw new FormException(1, "Invalid response from server: ".concat(String.valueOf(response.errorDetail)));
            case 7:
                throw new FormException(3, "Publisher misconfiguration: ".concat(String.valueOf(response.errorDetail)));
            default:
                throw new FormException(1, "Invalid response from server.");
        }
        String formId = response.formId;
        FormInfo form = formId == null ? null : new FormInfo(response.formData, formId);
        // The response's key list is copied into a new set, so duplicate keys collapse and the
        // store does not hold the response's own collection.
        store.keys.replace(new HashSet<>(this.response.storedKeys));
        for (StoreAction change : response.actions) {
            // Action types map through a second one-based table. Only table values 2 and 3 reach
            // the writer, and any other action is skipped.
            switch (SwitchMaps.actionCases[change.type - 1]) {
                case 2:
                    actionName = "write";
                    break;

                case 3:
                    actionName = "clear";
                    break;

                default:
                    actionName = null;
                    break;
            }
            if (actionName != null) {
                store.writer.apply(actionName, change.data, store.scope);
            }
        }

        return new ConsentResult(consentStatus, consentSubStatus, form);
    }
}
