package stepper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import nl.dravitor.rijdendetreinen.R;
import wizard.WizardStep;

/**
 * Shows the steps added before onCreate one at a time, under the wizard's title and above back
 * and next buttons. Next leaves a step only when it is valid, else it shows why not; after the
 * last step it calls onWizardFinished.
 */
public abstract class WizardActivity extends AppCompatActivity implements View.OnClickListener {
    private final ArrayList<WizardStep> steps = new ArrayList<>();
    private String wizardTitle;
    private int current;
    private Button backButton;
    private Button nextButton;

    public void setWizardTitle(String title) {
        wizardTitle = title;
    }

    public void addStep(WizardStep step) {
        steps.add(step);
    }

    public abstract void onWizardFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(wizardTitle);
        backButton = findViewById(R.id.wizard_back);
        nextButton = findViewById(R.id.wizard_next);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        showStep(0);
    }

    private void showStep(int index) {
        current = index;
        WizardStep step = steps.get(index);
        getSupportFragmentManager().beginTransaction().replace(R.id.wizard_step, step).commitNow();
        step.updateViews();
        backButton.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setText(index == steps.size() - 1 ? R.string.wizard_finish : R.string.wizard_next);
    }

    @Override
    public void onClick(View v) {
        WizardStep step = steps.get(current);
        if (v == backButton) {
            showStep(current - 1);
        } else if (!step.isStepValid()) {
            String error = step.getValidationError();
            if (error != null)
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        } else {
            step.onLeaveStep();
            if (current == steps.size() - 1)
                onWizardFinished();
            else
                showStep(current + 1);
        }
    }
}
