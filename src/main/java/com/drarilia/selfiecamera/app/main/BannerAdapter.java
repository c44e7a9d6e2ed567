/*
 * Feeds a RecyclerView from one list that mixes CardItem objects with a single ad View.
 * getItemViewType tells them apart by type, and onCreateViewHolder builds both kinds of cell in
 * code. onBindViewHolder fills card cells or moves the ad view into its frame, and card clicks go
 * to the current BannerListener.
 */
package com.drarilia.selfiecamera.app.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home carousel: the cards of a CardType, plus at most one ad view. insertAdView puts the ad in
 * front of the cards; setAdView puts it after them.
 */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CARD = 0;
    private static final int TYPE_AD = 1;

    public interface BannerListener {
        void onCardClick(CardItem item);
    }

    private Context context;
    /**
     * Holds CardItem entries and at most one View, the ad; adView tracks which entry that is.
     */
    private final List<Object> items = new ArrayList<>();
    private View adView;
    private BannerListener bannerListener;

    public BannerAdapter(Context context, CardType type) {
        this.context = context;
        // The cards are copied into this list, so adding the ad never touches the enum's shared
        // array.
        items.addAll(Arrays.asList(type.items));
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public void insertAdView(View view) {
        // Any earlier ad is removed first, so the list never holds two.
        removeAdView();
        adView = view;
        items.add(0, view);
        notifyItemInserted(0);
    }

    public void setAdView(View view) {
        removeAdView();
        adView = view;
        items.add(view);
        notifyItemInserted(items.size() - 1);
    }

    private void removeAdView() {
        if (adView != null) {
            // The index is read before removal so the RecyclerView can be told which position the
            // ad had.
            int index = items.indexOf(adView);
            items.remove(adView);
            if (index >= 0) {
                notifyItemRemoved(index);
            }
            adView = null;
        }
    }

    /**
     * Drops the list and every reference without notifying the RecyclerView.
     */
    public void destroy() {
        items.clear();
        adView = null;
        bannerListener = null;
        context = null;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a CardItem is treated as the ad view.
        return items.get(position) instanceof CardItem ? TYPE_CARD : TYPE_AD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        FrameLayout frame = new FrameLayout(ctx);
        // Every cell is 320 dp wide, as tall as the RecyclerView, with 4 dp on each side. At
        // density 2 that is 640 px plus 8 px margins.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(dp(ctx, 320), ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(dp(ctx, 4), 0, dp(ctx, 4), 0);
        frame.setLayoutParams(params);
        if (viewType == TYPE_AD) {
            return new AdHolder(frame);
        }
        ImageView image = new ImageView(ctx);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(ctx);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setTextColor(0xFFFFFFFF);
        frame.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new CardHolder(frame, image, title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof CardHolder) {
            final CardItem card = (CardItem) item;
            CardHolder cardHolder = (CardHolder) holder;
            cardHolder.image.setImageResource(card.imageRes);
            cardHolder.title.setText(card.titleRes);
            // The listener is read at click time, so a later setBannerListener or destroy changes
            // what a click does.
            cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.onCardClick(card);
                    }
                }
            });
        } else {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View view = (View) item;
            // A view can have only one parent. When the ad is bound to a different recycled frame,
            // the frame's old content is cleared and the ad is detached from its previous parent.
            if (view.getParent() != frame) {
                frame.removeAllViews();
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                frame.addView(view);
            }
        }
    }

    /**
     * Same rounding as ScreenUtils.dpToPx: 3 dp at density 1.5 is 4.5, plus 0.5 truncates to 5.
     */
    private static int dp(Context ctx, int value) {
        return (int) (value * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        CardHolder(View itemView, ImageView image, TextView title) {
            super(itemView);
            this.image = image;
            this.title = title;
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View itemView) {
            super(itemView);
        }
    }
}
