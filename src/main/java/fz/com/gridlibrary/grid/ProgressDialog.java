/*
 * Dialog that shows the progress_dialog layout, inflated in onCreate from the context kept by each
 * constructor. Two of the three constructors apply ProgressDialogTheme.
 */
package fz.com.gridlibrary.grid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import fz.com.gridlibrary.R;

/**
 * @description   进度圈
 */
public class ProgressDialog extends Dialog{

    private Context mContext ;
    private LayoutInflater mLayoutInflater ;

    /**
     * Removes the title bar before any content is set and keeps taps outside from closing the
     * dialog.
     */
    public ProgressDialog(Context context){
        super(context, R.style.ProgressDialogTheme);
        this.mContext = context ;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the default dialog theme and keeps the title and outside-tap settings as given by
     * Dialog.
     */
    public ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context ;
    }

    public ProgressDialog(Context context, int theme) {
        super(context, R.style.ProgressDialogTheme);
        this.mContext = context ;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutInflater = LayoutInflater.from(mContext);
        View v = mLayoutInflater.inflate(R.layout.progress_dialog, null);
        setContentView(v);
    }
}
