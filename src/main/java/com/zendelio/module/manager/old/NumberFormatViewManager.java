/*
 * Keeps an EditText showing a number with comma grouping as the user types, and getText returns
 * that number with the commas removed. On each change the watcher strips the commas, formats the
 * digits with CcNumberUtils.numberFormat and rewrites the field, moving the cursor by the change
 * in length. If formatting changed the digits themselves, the last accepted text is restored
 * instead.
 */
package com.zendelio.module.manager.old;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zendelio.module.util.CcNumberUtils;

public class NumberFormatViewManager {

    private EditText mNumberView;
    private NumberChangeWatcher mWatcher = new NumberChangeWatcher();

    private class NumberChangeWatcher implements TextWatcher {

        /**
         * Holds the last text the watcher wrote, starting empty. It is restored when new input
         * cannot be formatted back to the same digits.
         */
        String prevNumber = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            String after = mNumberView.getText().toString();
            String result;

            // An empty field is left as it is, and prevNumber is not updated.
            if (!after.equals("")) {

                String selectedStr = after.replaceAll(",", "");
                String endStr = CcNumberUtils.numberFormat(selectedStr);
                String unformat = endStr.replaceAll(",", "");

                // keep the previous text when formatting changed the digits
                if (selectedStr.equals(unformat)) {
                    result = endStr;
                } else {
                    result = prevNumber;
                }

                // The cursor shifts by how much the text grew or shrank, and is kept from going
                // below 0. For example, cursor 4 in "1234" moves to 5 when the text becomes
                // "1,234".
                int selection = mNumberView.getSelectionStart() + result.length() - after.length();
                // The watcher is removed while setText runs, because otherwise setText would call
                // onTextChanged again and recurse.
                mNumberView.removeTextChangedListener(mWatcher);
                mNumberView.setText(result);
                mNumberView.setSelection(selection > 0 ? selection : 0);

                mNumberView.addTextChangedListener(mWatcher);

                prevNumber = result;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public NumberFormatViewManager(EditText numberView) {

        mNumberView = numberView;
        mNumberView.addTextChangedListener(mWatcher);
    }

    public String getText() {
        return mNumberView.getText().toString().replace(",", "");
    }
}
