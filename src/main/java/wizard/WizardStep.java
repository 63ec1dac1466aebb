package wizard;

import androidx.fragment.app.Fragment;

/**
 * One page of a WizardActivity. By default a step is always valid and does nothing when shown or
 * left.
 */
public class WizardStep extends Fragment {
    /** Whether the user may go on to the next step. */
    public boolean isStepValid() {
        return true;
    }

    /** Why the step is not valid, shown when the user tries to leave it; null shows nothing. */
    public String getValidationError() {
        return null;
    }

    /** Brings the views up to date; called each time the step is shown. */
    public void updateViews() {
    }

    /** Called when the user goes on from this step. */
    public void onLeaveStep() {
    }
}
