/*
 * Builds one radio button per plan, tags each with its price string, selects the first, and shows
 * the referral field only when asked. Pay reads the tag of the checked button and delivers the
 * result straight to the target fragment. The caller must therefore set both the arguments and a
 * target fragment before showing the dialog.
 */
package com.drametor.agro.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.drametor.agro.R;
import com.drametor.agro.model.SubscriptionPlan;

import java.util.ArrayList;

/**
 * Subscription offer for a paid service. Arguments: "Description", "Duration", "price" (the plans
 * as an ArrayList of SubscriptionPlan, or one price as a String) and, optionally, "referral" to ask
 * for a referral code. Pay hands the chosen price and the referral code ("price", "refferalCode")
 * to the target fragment's onActivityResult with the target request code.
 */
public class PaymentDialogFragment extends DialogFragment {

    public static final String TAG = PaymentDialogFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payment, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.payment_description)).setText(args.getString("Description"));
        ((TextView) view.findViewById(R.id.payment_duration)).setText(getString(R.string.payment_duration, args.getInt("Duration")));

        final RadioGroup plans = view.findViewById(R.id.payment_plans);
        // When "price" holds a String, this list lookup yields null and the single-price branch is
        // used.
        ArrayList<SubscriptionPlan> planList = args.getParcelableArrayList("price");
        if (planList != null) {
            for (SubscriptionPlan plan : planList) {
                // The label shows the plan type and the price, while the tag keeps only the price
                // text that Pay returns.
                addPlan(plans, plan.getPlanType() + ": ₹ " + plan.getPriceText(), plan.getPriceText());
            }
        } else {
            addPlan(plans, "₹ " + args.getString("price"), args.getString("price"));
        }
        // Selecting the first plan up front means Pay has a price whenever at least one plan
        // exists.
        if (plans.getChildCount() > 0) {
            plans.check(plans.getChildAt(0).getId());
        }

        final EditText referral = view.findViewById(R.id.payment_referral);
        referral.setVisibility(args.getBoolean("referral") ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View plan = plans.findViewById(plans.getCheckedRadioButtonId());
                Intent data = new Intent();
                // With nothing checked, the lookup finds no view and the price extra is null.
                data.putExtra("price", plan != null ? (String) plan.getTag() : null);
                // The referral text is sent even when the field is hidden.
                data.putExtra("refferalCode", referral.getText().toString());
                // onActivityResult is called directly with RESULT_OK rather than going through the
                // activity.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });
        return view;
    }

    private void addPlan(RadioGroup plans, String label, String price) {
        RadioButton button = new RadioButton(plans.getContext());
        button.setText(label);
        button.setTag(price);
        plans.addView(button);
    }
}
