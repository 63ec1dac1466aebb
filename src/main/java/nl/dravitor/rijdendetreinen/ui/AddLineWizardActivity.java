/*
 * Runs a four-step wizard for adding favorite lines. The title and the steps are registered in
 * display order before the base onCreate runs. When the wizard finishes, the shared WizardState
 * singleton is reset, RESULT_FIRST_USER is returned to the caller and the activity closes.
 */
package nl.dravitor.rijdendetreinen.ui;

import stepper.WizardActivity;

import android.content.Context;
import android.os.Bundle;

import util.LocaleWrapper;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.ui.wizard.IntroductionStep;
import nl.dravitor.rijdendetreinen.ui.wizard.SelectLinesStep;
import nl.dravitor.rijdendetreinen.ui.wizard.SelectSearchMethodStep;
import nl.dravitor.rijdendetreinen.ui.wizard.SelectStationStep;
import nl.dravitor.rijdendetreinen.ui.wizard.WizardState;

/**
 * Wizard that guides users in the process of adding lines to their favorite lines.
 *
 * @see stepper.WizardActivity
 */
public class AddLineWizardActivity extends WizardActivity {
    
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        setWizardTitle(getString(R.string.title_activity_add_line_wizard));
        
        addStep(new IntroductionStep());
        addStep(new SelectSearchMethodStep());
        addStep(new SelectStationStep());
        addStep(new SelectLinesStep());

        // Called last, so the title and all four steps are already set when the base onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onWizardFinished() {
        // The singleton outlives this activity, so resetting it stops selections from this run
        // from carrying into the next one.
        WizardState.getInstance().reset();
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
