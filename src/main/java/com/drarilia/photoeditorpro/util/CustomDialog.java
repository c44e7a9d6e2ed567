/*
 * Dialog that shows a title and message given at construction and, when either of its two
 * clickable views is clicked, passes that view to a CustomDialogListener and then closes. onCreate
 * must set the layout before InitViews looks up the views and applies the stored strings.
 */
package com.drarilia.photoeditorpro.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarilia.photoeditorpro.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    CustomDialogListener cdListener;

    TextView Dlg_title;
    TextView Dlg_Content;
    Button Dlg_No;
    Button Dlg_Yes;
    TextView text_dialog;
    String title;
    String content;
    public CustomDialog(Context context, int theme, String title, String content, CustomDialogListener cdListener) {
        super(context, theme);

        this.cdListener = cdListener;
        this.title = title;
        this.content = content;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_normal_layo);
        // Touches outside do not close it, so it closes through a click, the back key or code.
        setCanceledOnTouchOutside(false);

        InitViews();
    };

    ;
    private void InitViews() {

        Dlg_title = findViewById(R.id.positiveButton);
        Dlg_Content = findViewById(R.id.negativeButton);
        text_dialog = findViewById(R.id.text_dialog);

        Dlg_title.setOnClickListener(this);
        Dlg_Content.setOnClickListener(this);

        // A null string keeps the layout's own text.
        if (content != null) {
            text_dialog.setText(content);
        }
        if (title != null) {
            Dlg_title.setText(title);
        }
    }

    public void onClick(View v) {
        // The listener runs before dismiss; a null listener throws here and the dialog stays open.
        cdListener.OnClick(v);
        dismiss();
    };

    @Override
    public void dismiss() {
        System.out.println("dialog dismiss...");
        super.dismiss();
    }
}
