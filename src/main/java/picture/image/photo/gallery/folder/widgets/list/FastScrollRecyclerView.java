/*
 * A RecyclerView that accepts only adapters implementing its nested ScrollIndexAdapter, which maps
 * an adapter position to a label string. It records the grid span count whenever a
 * GridLayoutManager is installed, or an adapter is set under one. The measure, detach and draw
 * overrides pass straight through to the superclass.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自定义的RecyclerView
 */
public class FastScrollRecyclerView extends RecyclerView{

    private static final String TAG = "FastScrollRecyclerView";

    /** 上下文 */
    private Context mContext;
    private int mSpanCount;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Starts at one column and is replaced only when a GridLayoutManager is seen.
        mSpanCount = 1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            mSpanCount = ((GridLayoutManager) layout).getSpanCount();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter is let through so the list can be cleared. Any other adapter must
        // implement ScrollIndexAdapter, or an IllegalArgumentException is thrown before the
        // superclass sees it.
        if (adapter != null && !(adapter instanceof ScrollIndexAdapter)) {
            throw new IllegalArgumentException("Adapter must impl SectionedAdapter");
        }
        super.setAdapter(adapter);
        // Re-reads the span count here as well, covering a grid manager that was set before the
        // adapter.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            mSpanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
    }

    /**
     * 滑块上显示滚动数据下标接口
     */
    public interface ScrollIndexAdapter {
        /**
         * Must return a non-null label. FastScroller calls it with the position the scroll host
         * reports for the thumb's centre Y.
         */
        @NonNull
        String getIndexName(int position);
    }
}
