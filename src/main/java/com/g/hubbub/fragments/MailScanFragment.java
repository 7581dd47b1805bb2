/*
 * Reads package_list in onStart, shows the names as a scanning message and passes them with a
 * callback to the app's FlutterDelegate. The callback later replaces that message with found or
 * not-found text. Nothing starts when the argument or the delegate is missing.
 */
package com.g.hubbub.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.g.hubbub.flutterm.FlutterDelegate;

import java.util.ArrayList;

/**
 * Mail scanning: the names a package may be addressed to (argument "package_list") go to the
 * Flutter scanner, and its answer is shown.
 */
public class MailScanFragment extends Fragment {

    /**
     * Answered once per scan, with whether a package was found for the names scanned.
     */
    public interface ScannedResultInterface {
        /**
         * packageList fills in the names in the message shown to the user.
         */
        void resultFound(boolean result, ArrayList<String> packageList);
    }

    private TextView status;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a TextView, because the fragment keeps no other view.
        status = (TextView) inflater.inflate(R.layout.fragment_mail_scan, container, false);
        return status;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every onStart, so coming back to the screen starts a new scan.
        ArrayList<String> names = getArguments() != null ? getArguments().getStringArrayList("package_list") : null;
        FlutterDelegate flutter = HubbubApplication.getInstance().getFlutterDelegate();
        if (names != null && flutter != null) {
            status.setText(getString(R.string.scanning_packages, TextUtils.join(", ", names)));
            flutter.packageScan(names, scanResult);
        }
    }

    /** Shows the scanner's answer for the names scanned. */
    private final ScannedResultInterface scanResult = (result, packageList) -> {
        if (status != null) {
            // Both strings take the joined names, such as a, b, as their argument.
            status.setText(getString(result ? R.string.package_found : R.string.no_package_found,
                    TextUtils.join(", ", packageList)));
        }
    };
}
