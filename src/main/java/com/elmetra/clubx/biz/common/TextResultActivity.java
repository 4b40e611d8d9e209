/*
 * Generic text input screen configured through intent extras for title, hint, prefilled text,
 * input type, line count, length limits and password mode. onCreate applies those settings to one
 * EditText. The confirm menu item then validates the text and returns it as the "result" extra
 * with RESULT_OK before finishing.
 */
package com.elmetra.clubx.biz.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.StringUtil;

/**
 * 此页面是通用文本页，通过intent传入标题，文本hint，结果返回等等
 */
public class TextResultActivity extends BaseActivity {

    private EditText mEditText;
    private String type;
    private int minLength;
    private int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_result);
        String title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        String hint = getIntent().getStringExtra("hint");
        String text = getIntent().getStringExtra("text");
        int minLine = getIntent().getIntExtra("minline", 1);
        // maxlength defaults to -1, which means no length filter is installed and no length range
        // is checked on confirm.
        minLength = getIntent().getIntExtra("minlength", 1);
        maxLength = getIntent().getIntExtra("maxlength", -1);
        boolean isPassword = getIntent().getBooleanExtra("ispassword", false);

        setToolbarTitle(title);
        mEditText = (EditText) findViewById(R.id.edittext);
        // Password mode keeps only characters found in the club_password_filter string, and a
        // positive maxLength adds a length cap alongside it.
        if (isPassword && maxLength > 0) {
            InputFilter[] filters = {new MyInputFilter(getString(R.string.club_password_filter))
                    , new InputFilter.LengthFilter(maxLength)};
            mEditText.setFilters(filters);
        } else if (isPassword) {
            InputFilter[] filters = {new MyInputFilter(getString(R.string.club_password_filter))};
            mEditText.setFilters(filters);
        } else if (maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            mEditText.setFilters(filters);
        }

        // type takes precedence over the password flag, so an "int" or "decimal" password field
        // gets a numeric keyboard without password masking.
        if ("int".equals(type)) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("decimal".equals(type)) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (isPassword) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        mEditText.setHint(hint);
        mEditText.setText(text);
        mEditText.setMinLines(minLine);

        if (minLine > 1) {
            mEditText.setSingleLine(false);
        }

        // Puts the cursor after the prefilled text.
        if (!TextUtils.isEmpty(text)) {
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    /**
     * LoginFilter calls isAllowed for each typed or pasted character and drops those for which it
     * returns false.
     */
    public class MyInputFilter extends LoginFilter.UsernameFilterGeneric {
        private String mAllowedDigits;

        public MyInputFilter(String digits) {
            mAllowedDigits = digits;
        }

        @Override
        public boolean isAllowed(char c) {
            if (mAllowedDigits.indexOf(c) != -1) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, getString(R.string.club_base_confirm)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            String text = mEditText.getText().toString();
            if (StringUtil.isEmpty(text)) {
                showToast(R.string.cant_empty);
                return false;
            } else if ("mail".equals(type) && (!text.contains("@") || !text.contains("."))) {
                showToast("邮箱格式不正确");
                return false;
            } else if (minLength > 0 && (maxLength > minLength) && (text.length() < minLength || text.length() > maxLength)) {
                showToast(String.format(getString(R.string.error_text_lengt), minLength, maxLength));
                return false;
            }
            Intent intent = new Intent();
            intent.putExtra("result", mEditText.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
