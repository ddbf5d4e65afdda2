/*
 * Lets the user type a debit amount and hands it back to the calling activity as a result. The
 * layout is inflated in onCreateAdvised. After that, bindViews looks up the views, shows the
 * available amount from the INTENT_EXTRA_DEBIT_AMOUNT_HINT extra, and registers this activity as
 * the click handler for both buttons. Confirm returns the raw text under INTENT_EXTRA_AMOUNT with
 * RESULT_OK, while cancel goes through onBackPressed.
 */
package com.beldevel.ui.debit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.projectfoundation.ui.BaseActivity;

import com.beldevel.R;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DebitAmountInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by bindViews; they stay null until the layout is set in onCreateAdvised.
     */
    private Button cancelButton;
    private Button confirmButton;
    private TextView hintText;
    private EditText amountInput;

    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("DebitAmountInputActivity.java", DebitAmountInputActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.debit.DebitAmountInputActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 23);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // The screen is not built here but in onCreateAdvised; this call only passes the activity,
        // the bundle and the join point to the trace aspect.
        CjjTraceAspect.aspectOf().traceActivity(new DebitAmountInputBundleCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static final void onCreateAdvised(final DebitAmountInputActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_debit_amount_input);
        activity.bindViews();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     */
    private void bindViews() {
        cancelButton = (Button) findViewById(R.id.cancel_button);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        hintText = (TextView) findViewById(R.id.hint_text);
        amountInput = (EditText) findViewById(R.id.amount_input);

        // A missing extra yields 0, so the hint shows the current_amount_available text formatted
        // with 0; an extra of 5000 formats it with 5000.
        int debitAmount = getIntent().getIntExtra("INTENT_EXTRA_DEBIT_AMOUNT_HINT",0);
        hintText.setText(getString(R.string.current_amount_available,debitAmount));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            // Leaves without calling setResult, so the caller gets RESULT_CANCELED unless a result
            // was set earlier.
            onBackPressed();
        } else if (v.getId() == R.id.confirm_button) {
            Intent data = new Intent();
            // The text is passed back as entered, with no parsing or checks, so the caller
            // receives an empty string if nothing was typed.
            data.putExtra("INTENT_EXTRA_AMOUNT", amountInput.getEditableText().toString());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
