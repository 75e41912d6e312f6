/*
 * Confirms leaving the current screen with a two-button dialog tied to the host activity. The yes
 * button closes the dialog and then runs the activity's back action, while the no button only
 * closes the dialog. The activity is held so that the back action targets it, whatever context the
 * dialog itself was built with.
 */
package app.stories;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import weapons.drawing.tutorial.stepbystep.R;

public class ExitDialog extends Dialog {
    Activity activity;

    public ExitDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shorts_exit_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button yes = findViewById(R.id.buttonYes);
        Button no = findViewById(R.id.buttonNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dismissing before the back action keeps the dialog from staying attached to
                    // a window the activity may be closing.
                    dismiss();
                    activity.onBackPressed();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }
}
