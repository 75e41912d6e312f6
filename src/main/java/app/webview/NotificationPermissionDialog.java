/*
 * Shows a dialog titled with the category name. "Allow" closes it and starts the
 * POST_NOTIFICATIONS request, and "later" only closes it. When the host is MainActivity, the
 * answer arrives through its permissionLauncher callback.
 */
package app.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ixnonor.crafts.activity.MainActivity;

import weapons.drawing.tutorial.stepbystep.R;

/**
 * Asks for the notification permission that a category reminder needs. "Allow" launches the
 * system request (MainActivity's permission launcher when it is the host); "later" closes.
 */
public class NotificationPermissionDialog extends Dialog {
    static final int REQUEST_CODE = 108;

    /**
     * The activity that makes the permission request; it may differ from the context the dialog is
     * built with.
     */
    final Activity activity;
    final String category;

    public NotificationPermissionDialog(Context context, Activity activity, String category) {
        super(context);
        this.activity = activity;
        this.category = category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_permission_dialog);
        ((TextView) findViewById(R.id.permissionTitle)).setText(category);
        findViewById(R.id.permissionAllow).setOnClickListener(v -> {
            // The dialog closes first, so it is gone whatever the user answers.
            dismiss();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                // Any other host receives the answer in its onRequestPermissionsResult, matched by
                // REQUEST_CODE.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
            }
        });
        findViewById(R.id.permissionLater).setOnClickListener(v -> dismiss());
    }
}
