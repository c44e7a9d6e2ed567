/*
 * Shows the layout styles available for one photo count as icons in a ViewPager, eight per page,
 * and reports the tapped icon's index to the host activity. getInstance stores the count in the
 * arguments, onCreate reads it back, and onCreateView builds the icon list from resources and
 * hands it to the pager adapter. The host activity must implement
 * OnLayoutParamsSetChangedListener, since onAttach casts it. The adapter keeps the selected index
 * and view, so at most one icon is marked selected.
 */
package fz.com.gridlibrary.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fz.com.gridlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutParamsSetFragment extends Fragment {

    private static final String ARGS_KEY_LAYOUT_COUNT = "layout_count";

    private int mLayoutForCount; // photo count the layout styles are for
    private Context mContext;
    private ViewPager mViewPager;
    private Resources mRes;
    private OnLayoutParamsSetChangedListener mLayoutChangedListener;

    public static LayoutParamsSetFragment getInstance(int layoutForCount) {
        LayoutParamsSetFragment f = new LayoutParamsSetFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY_LAYOUT_COUNT, layoutForCount);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, or with a count below 2, the icon list is empty and the pager has
            // no pages.
            mLayoutForCount = args.getInt(ARGS_KEY_LAYOUT_COUNT, 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the listener.
        mLayoutChangedListener = ((OnLayoutParamsSetChangedListener) activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment shows no view.
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.grid_edit_layoutparams_panel, container, false);
        mContext = v.getContext();
        mRes = mContext.getResources();
        mViewPager = v.findViewById(R.id.layout_viewpager);
        mViewPager.setBackgroundColor(Color.parseColor("#263238"));
        mViewPager.setAdapter(new LayoutStylePageAdapter(mContext, getLayoutIconList(mRes, mLayoutForCount)));
        return v;
    }

    private class LayoutStylePageAdapter extends PagerAdapter {

        private static final int PAGE_MAX_ICON_COUNT = 8;

        private int pageCount = 0;
        private int iconCount = 0;
        private List<Integer> data;
        private LayoutInflater inflater;
        /**
         * Index into data of the selected icon, the first by default; mSelectionView is the icon
         * view currently marked.
         */
        private int mSelectionPos = 0;
        private View mSelectionView;
        private int[] layoutIconsId = {R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4, R.id.icon_5, R.id.icon_6, R.id.icon_7, R.id.icon_8};

        public LayoutStylePageAdapter(Context context, List<Integer> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
            iconCount = this.data.size();
            // Page count is iconCount / 8 rounded up: 17 icons give 3 pages, 16 give 2, 0 give
            // none.
            if (iconCount % 8 != 0) {
                pageCount = iconCount / 8 + 1;
            } else {
                pageCount = iconCount / 8;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page n holds icons 8n to 8n+7; the loop stops after the last icon, so on a short
            // last page the remaining slots get no image or listener.
            int pos = position * 8;
            View page = inflater.inflate(R.layout.grid_edit_layout_icon_item, null);
            for (int i = 0; i < PAGE_MAX_ICON_COUNT; i++) {
                int index = pos + i;
                if (index >= iconCount) break;
                setPageIcon(page, i, index);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private void setPageIcon(View page, int indexInPage, final int pos) {
            ImageView icon = page.findViewById(layoutIconsId[indexInPage]);
            icon.setImageResource(data.get(pos));
            // The selected icon is marked selected whenever its page is created, which also happens
            // again after the pager recreates that page.
            if (pos == mSelectionPos) {
                if (mSelectionView != null) mSelectionView.setSelected(false);
                mSelectionView = icon;
                mSelectionView.setSelected(true);
            }
            final int location = pos;
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The selection moves only while a listener is attached.
                    if (mLayoutChangedListener != null) {
                        mLayoutChangedListener.OnLayoutParamsSetChanged(location);
                        mSelectionPos = location;
                        if (mSelectionView != null) mSelectionView.setSelected(false);
                        mSelectionView = v;
                        mSelectionView.setSelected(true);
                    }
                }
            });
        }
    }

    public static List<Integer> getLayoutIconList(Resources res, int photoCount) {
        List<Integer> data = new ArrayList<Integer>();
        // Each entry of this array, starting with 2 photos at entry 0, is the resource of an array
        // of icon ids, so 3 photos read entry 1; a missing entry gives resource id 0.
        TypedArray indexs = res.obtainTypedArray(R.array.editer_grid_layout_icons_for_count);
        if (photoCount > 1) {
            int index = photoCount - 2;
            int resId = indexs.getResourceId(index, 0);
            TypedArray layoutIcons = res.obtainTypedArray(resId);
            for (int i = 0; i < layoutIcons.length(); i++) {
                data.add(layoutIcons.getResourceId(i, 0));
            }
            layoutIcons.recycle();
        }
        // Both typed arrays are recycled once they have been read.
        indexs.recycle();
        return data;
    }

    public interface OnLayoutParamsSetChangedListener {
        void OnLayoutParamsSetChanged(int position);
    }
}
