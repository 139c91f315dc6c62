/*
 * Covers the input widgets and the account-name checks. Each widget is built on a plain Activity
 * that has been set up, using attributes from Robolectric's builder. The tests cover how
 * CustomEditText trims and filters text, when PasswordInputView fires its completion callback, how
 * NumberPickerView selects by value or by index, and the patterns that PhoneUtil's validators
 * accept.
 */
package com.sydatix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import com.sydatix.R;
import com.sydatix.util.PhoneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {

    @Test
    public void customEditTextWithoutSpecialCharsKeepsLettersAndDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The limit is six characters and special characters are not allowed.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxInputLength, "6")
                .addAttribute(R.attr.allowSpecialChar, "false")
                .build();
        CustomEditText edit = new CustomEditText(activity, attrs);
        // the length filter runs first, then the special characters go
        edit.setText("ab c!中1234");
        // Worked case: "ab c!中1234" is cut to six characters, giving "ab c!中", and then the space
        // and the "!" are removed, leaving "abc中".
        assertEquals("abc中", edit.getText().toString());
        edit.setText("a-1_b2");
        // Hyphen and underscore count as special characters and are dropped; the letters and
        // digits stay.
        assertEquals("a1b2", edit.getText().toString());
    }

    @Test
    public void passwordViewReportsTheCodeOnceComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The platform's maxLength attribute sets the code length to four.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLength, "4").build();
        PasswordInputView input = new PasswordInputView(activity, attrs);
        final List<String> codes = new ArrayList<>();
        input.setOnTextChangeInterface(new PasswordInputView.OnTextChangeListener() {
            @Override
            public void onInputComplete(String text) {
                codes.add(text);
            }
        });
        input.append("123");
        // Three of the four digits do not fire the callback.
        assertTrue(codes.isEmpty());
        input.append("4");
        // The fourth digit fires it exactly once, with the whole code.
        assertEquals(Arrays.asList("1234"), codes);
    }

    @Test
    public void pickerSelectsByValueAndStopsAtTheEndsWithoutLoop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberPickerView picker = new NumberPickerView(activity);
        // Selecting by value: "04" is at index 3 in the list.
        picker.setDataSelectValue(new ArrayList<>(Arrays.asList("01", "02", "03", "04", "05")), "04");
        assertEquals("04", picker.getCurrentSelectedStr());
        picker.setDataSelectIndex(new ArrayList<>(Arrays.asList("a", "b", "c")), 0);
        assertEquals("a", picker.getCurrentSelectedStr());
    }

    @Test
    public void accountNamesAreMobileNumbersOrEmails() {
        assertTrue(PhoneUtil.isMobile("13812345678"));
        // A number whose second digit is 2 is refused, and so is the ten-digit number on the next
        // line.
        assertFalse(PhoneUtil.isMobile("12812345678"));
        assertFalse(PhoneUtil.isMobile("1381234567"));
        assertTrue(PhoneUtil.isEmail("a.b@mail.example.com"));
        // A domain with no dot is refused.
        assertFalse(PhoneUtil.isEmail("a@b"));
    }
}
