/*
 * Stand-in for EasyPermissions' AppSettingsDialog (see EasyPermissions): a dialog that explains
 * why a permanently denied permission is needed and opens the app's page of the system settings.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Wraps an AlertDialog built by Builder, whose positive button opens the app's settings page.
 */
public class AppSettingsDialog {

    private final AlertDialog dialog;

    private AppSettingsDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Object host;
        private final AlertDialog.Builder builder;
        /**
         * Stays 0 unless setRequestCode is called, unlike the library, which has its own default
         * request code.
         */
        private int requestCode;

        public Builder(Object host, String rationale) {
            this.host = host;
            builder = new AlertDialog.Builder(EasyPermissions.activity(host)).setMessage(rationale);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        /**
         * Without this call the dialog has no settings button, unlike the library, which supplies
         * default buttons.
         */
        public Builder setPositiveButton(String text) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = EasyPermissions.activity(host);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    if (host instanceof Fragment) {
                        ((Fragment) host).startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            });
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(builder.create());
        }
    }
}
