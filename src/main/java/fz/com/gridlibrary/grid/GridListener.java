/*
 * Callbacks for a cell's menu choices (edit, change, swap, delete) and for tapping a tagged cell.
 */
package fz.com.gridlibrary.grid;

import android.net.Uri;
import android.view.View;

public interface GridListener {
    void onEditClick(Uri uri, int position);

    void onChangeClick(int position);

    void onSwapClick(int position);

    void onDeleteClick(View view, int position, LayoutParamsSet layoutParams);

}
