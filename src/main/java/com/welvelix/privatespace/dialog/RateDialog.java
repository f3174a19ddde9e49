/*
 * Shows a rate-this-app dialog whose rate button and icon open the market details page, and whose
 * negative button can also act as a never-show action through a checkbox. newInstance stores
 * whether to hide that checkbox in the fragment arguments, and onCreateDialog reads it back. Both
 * rating paths and the checked negative button end in PrivateSpaceManager.setBackupEnabled(true).
 */
package com.welvelix.privatespace.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.welvelix.common.ui.MarketHelper;
import com.welvelix.common.ui.ThDialogFragment;
import com.welvelix.privatespace.LicenseHelper;
import com.welvelix.privatespace.PrivateSpaceManager;
import com.welvelix.privatespace.R;

public class RateDialog extends DialogFragment {

    /**
     * Build the dialog through here: onCreateDialog reads the HIDE_NEVER_SHOW argument, and
     * getArguments() would be null for a fragment created with the bare constructor.
     */
    public static RateDialog newInstance(boolean hideNeverShow) {
        RateDialog fragment = new RateDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("HIDE_NEVER_SHOW", hideNeverShow);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks the package to open: the fixed package name when LicenseHelper accepts the signature,
     * otherwise the running app's own package name, then calls setBackupEnabled(true).
     */
    private void openRateStore() {
        String marketPage;
        if (LicenseHelper.isSignatureValid((Context) getActivity())) {
            marketPage = "com.welvelix.privatespace";
        } else {
            marketPage = getActivity().getPackageName();
        }
        MarketHelper.openMarketDetailsFromFragment(getActivity(), marketPage);
        PrivateSpaceManager.getInstance(getActivity()).setBackupEnabled(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.dialog_rate, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_never_show);
        // With the checkbox gone it can never be checked, so the negative button keeps its not-now
        // label and never calls setBackupEnabled.
        if (getArguments().getBoolean("HIDE_NEVER_SHOW")) {
            checkBox.setVisibility(View.GONE);
        }

        ImageView rateIcon = (ImageView) view.findViewById(R.id.iv_rate);
        rateIcon.setClickable(true);
        rateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is not a dialog button, so it has to dismiss the dialog itself; the
                // positive button is dismissed by AlertDialog on its own.
                openRateStore();
                dismiss();
            }
        });

        final AlertDialog dialog = new ThDialogFragment.ThDialogBuilder(getActivity())
                .setTitleResId(R.string.dialog_title_rate)
                .setPositiveButton(R.string.btn_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRateStore();
                    }
                })
                .setNegativeButton(R.string.btn_rate_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkBox.isChecked()) {
                            PrivateSpaceManager.getInstance(getActivity()).setBackupEnabled(true);
                        }
                    }
                })
                .setCustomView(view)
                .create();


        // Registered after create() because the listener needs the dialog; the checkbox can only
        // be toggled while the dialog is shown, when getButton returns the negative button.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Button negativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (isChecked) {
                    negativeBtn.setText(getString(R.string.th_btn_never_show));
                } else {
                    negativeBtn.setText(getString(R.string.btn_rate_not_now));
                }
            }
        });

        return dialog;
    }

}
