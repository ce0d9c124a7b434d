/*
 * Checks two input rules on EditText widgets under Robolectric: a OneDecimalPointWatcher whose
 * callback writes its corrected text back into the field, and two input filters stacked on a
 * password field.
 */
package com.nordevo.firereporter.listener;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The input rules of the forms: one decimal for the area, letters and digits for passwords. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputRulesTest {

    @Test
    public void areaKeepsOneDecimal() {
        EditText area = new EditText(RuntimeEnvironment.getApplication());
        // The watcher hands back a corrected string; the callback writes it into the field and
        // moves the cursor to its end, so the assertion sees whatever the watcher decided.
        area.addTextChangedListener(new OneDecimalPointWatcher(result -> {
            area.setText(result);
            area.setSelection(result.length());
        }));
        area.setText("3.2");
        // Appending a second decimal digit to "3.2" must be undone, so exactly one digit stays
        // after the point.
        area.append("5");
        assertEquals("3.2", area.getText().toString());
    }

    @Test
    public void passwordTakesSingleLettersAndDigitsOnly() {
        EditText pwd = new EditText(RuntimeEnvironment.getApplication());
        // Both filters run on each edit; the assertion expects the '#', the space and the
        // multi-character append "pasted" all to be dropped, which leaves only "a1".
        pwd.setFilters(new InputFilter[]{new PasswordInputFilter(), new SpaceInputFilter()});
        pwd.append("a");
        pwd.append("1");
        pwd.append("#");
        pwd.append(" ");
        pwd.append("pasted");
        assertEquals("a1", pwd.getText().toString());
    }
}
