/*
 * Enables or disables one view according to whether every registered text input is non-empty.
 * addView and setMain collect the inputs and the target view. build then attaches this watcher to
 * each input and runs one check, so the initial state is right before any typing. Each later text
 * change re-runs the check over all inputs.
 */
package app.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Enables a form's main view only while every input it watches holds text. */
public final class InputValidator implements TextWatcher {

    private final List<TextView> inputs = new ArrayList<>();
    private View main;

    private InputValidator() {
    }

    /**
     * The activity argument is not read; each call returns a new, empty validator.
     */
    public static InputValidator with(Activity activity) {
        return new InputValidator();
    }

    public InputValidator addView(TextView... views) {
        for (TextView view : views) {
            inputs.add(view);
        }
        return this;
    }

    public InputValidator setMain(View view) {
        main = view;
        return this;
    }

    public InputValidator build() {
        for (TextView input : inputs) {
            input.addTextChangedListener(this);
        }
        // Passing null works because the check reads the inputs directly and ignores its argument.
        afterTextChanged(null);
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (TextView input : inputs) {
            // With no inputs, filled stays true and the main view is enabled.
            filled &= input.getText().length() > 0;
        }
        if (main != null) {
            main.setEnabled(filled);
        }
    }
}
