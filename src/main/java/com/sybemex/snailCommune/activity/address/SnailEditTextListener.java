/*
 * Watches a group of EditTexts and, on every text change in any of them, reports which fields hold
 * non-empty text and whether all of them do. The constructor keeps the fields in argument order
 * and attaches a watcher to each field; only onTextChanged does any work. That method rebuilds the
 * filled list, then calls the SnailWatcher's onTextChanged and onEditTextInput in that order.
 */
package com.sybemex.snailCommune.activity.address;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sybemex.snailCommune.util.Util;

import java.util.LinkedList;
import java.util.List;

public class SnailEditTextListener {
    /**
     * Keeps the order the fields were passed in, and the lists given to callbacks follow the same
     * order.
     */
    private List<EditText> mEditTexts = new LinkedList<>();
    /**
     * Must not be null, because every text change calls it with no check.
     */
    SnailWatcher mSnailWatcher;

    public SnailEditTextListener(SnailWatcher watcher, EditText... editTexts) {
        mSnailWatcher = watcher;
        for (EditText editText : editTexts) {
            mEditTexts.add(editText);
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // second argument: every registered field has non-empty text
                    List<EditText> inputEditTexts = getInputEditTexts();
                    // The text already includes the edit at this point. For example, with three
                    // fields of which two are filled, the list holds those two and allInput is
                    // false.
                    mSnailWatcher.onTextChanged(inputEditTexts, inputEditTexts.size() == mEditTexts
                            .size());
                    mSnailWatcher.onEditTextInput(inputEditTexts);
                }
            });
        }

    }

    /**
     * Builds a new list on each call, holding only the fields whose current text
     * Util.isStringEmpty judges non-empty.
     */
    private List<EditText> getInputEditTexts() {
        List<EditText> inputEditTexts = new LinkedList<>();
        for (EditText editText : mEditTexts) {
            if (!Util.isStringEmpty(editText.getText().toString())) {
                inputEditTexts.add(editText);
            }
        }
        return inputEditTexts;
    }

    public interface SnailWatcher {
        void onTextChanged(List<EditText> inputEditTexts, boolean allInput);

        void onEditTextInput(List<EditText> inputEditTexts);
    }
}
