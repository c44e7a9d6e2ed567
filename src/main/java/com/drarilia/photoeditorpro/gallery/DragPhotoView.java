/*
 * Lets a full-screen preview photo be dragged with its own View translation and scale, while the
 * page background alpha goes through the listener. Only the listener knows thumbnail rectangles
 * and can close the preview. The enter, exit and spring-back moves all go through animateTo, which
 * interpolates translation, scale and alpha together. While any of these animations runs, touches
 * are swallowed except by the tap detector. bgAlpha carries the last applied alpha so the next
 * animation starts from it.
 */
package com.drarilia.photoeditorpro.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Full-screen photo of the gallery preview that can be dragged away: a vertical drag moves and
 * shrinks the photo and fades the background (through the listener); letting go far enough exits
 * back to the thumbnail the photo was opened from, otherwise it springs back. A single tap is
 * reported to the listener. The enter animation grows the photo from its grid thumbnail.
 */
public class DragPhotoView extends AppCompatImageView {

    public interface DragPhotoListener {
        void applyBackgroundAlpha(int alpha);

        void onSingleTap(DragPhotoView view);

        void onDragReset();

        void closePreview();

        /**
         * Screen rectangle of the grid thumbnail at index. Null makes toRect fall back to a shrunk
         * in-place photo.
         */
        ParcelableRect getThumbnailRect(int index);
    }

    private static final long ANIM_DURATION = 250;
    /**
     * Scale reached when the finger has dragged a full view height.
     */
    private static final float MIN_SCALE = 0.5f;

    private DragPhotoListener listener;
    private int gridPosition;
    /**
     * Last background alpha applied, used as the start value of the next animation.
     */
    private int bgAlpha = 255;
    private final int touchSlop;
    private final GestureDetector tapDetector;

    private float downX, downY;
    private boolean dragging;
    private boolean animating;

    public DragPhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap(DragPhotoView.this);
                }
                return true;
            }
        });
    }

    public void setDragPhotoListener(DragPhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Index of this photo in the grid list, used to find its thumbnail.
     */
    public void setGridPosition(int gridPosition) {
        this.gridPosition = gridPosition;
    }

    /**
     * Background alpha (0..255) this page starts from; applied by the animations and drags.
     */
    public void setBgAlpha(int alpha) {
        this.bgAlpha = alpha;
    }

    private void applyAlpha(int alpha) {
        bgAlpha = alpha;
        if (listener != null) {
            listener.applyBackgroundAlpha(alpha);
        }
    }

    private ParcelableRect thumbnailRect() {
        // Without a listener there is no thumbnail to aim at, so toRect's fallback is used.
        return listener == null ? null : listener.getThumbnailRect(gridPosition);
    }

    /**
     * Grows the photo from its thumbnail to full size while the background fades in.
     */
    public void startEnterAnimation() {
        final ParcelableRect rect = thumbnailRect();
        final float[] from = toRect(rect);
        // Starts from the thumbnail's translation and scale and ends at no translation and scale
        // 1, with alpha rising from bgAlpha to 255.
        animateTo(from[0], from[1], from[2], 0, 0, 1f, bgAlpha, 255, null);
    }

    /**
     * With animate the photo shrinks back to its thumbnail first; then the preview closes.
     */
    public void exit(boolean animate) {
        // A view with no width has not been laid out and toRect could not place it, so the preview
        // closes at once.
        if (!animate || getWidth() == 0) {
            if (listener != null) {
                listener.closePreview();
            }
            return;
        }
        float[] to = toRect(thumbnailRect());
        // Starts from the current drag position and scale so the shrink continues from where the
        // finger let go.
        animateTo(getTranslationX(), getTranslationY(), getScaleX(), to[0], to[1], to[2], bgAlpha, 0,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.closePreview();
                        }
                    }
                });
    }

    /**
     * Translation x, y and scale that put this view over rect (screen coordinates); no rect (or
     * no size yet) gives a slightly shrunk photo in place.
     */
    private float[] toRect(ParcelableRect rect) {
        // rect.width of 0 would give a zero scale, so it takes the fallback too.
        if (rect == null || getWidth() == 0 || getHeight() == 0 || rect.width == 0) {
            return new float[]{0, 0, 0.8f};
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The larger ratio, so the photo covers the thumbnail. A 1080x1920 view over a 270x270
        // thumbnail gives max(0.25, 0.14) = 0.25.
        float scale = Math.max((float) rect.width / getWidth(), (float) rect.height / getHeight());
        // getLocationOnScreen reports the transformed position. Removing the translation and the
        // pivot shift pivotX*(1-scaleX) gives the untransformed left edge, and half the width then
        // gives the layout centre. dx, measured from that centre, is the translation that puts the
        // photo's centre on the thumbnail's.
        float centerX = location[0] - getTranslationX() - getPivotX() * (1f - getScaleX()) + getWidth() / 2f;
        float centerY = location[1] - getTranslationY() - getPivotY() * (1f - getScaleY()) + getHeight() / 2f;
        float dx = rect.left + rect.width / 2f - centerX;
        float dy = rect.top + rect.height / 2f - centerY;
        return new float[]{dx, dy, scale};
    }

    private void animateTo(final float fromX, final float fromY, final float fromScale,
                           final float toX, final float toY, final float toScale,
                           final int fromAlpha, final int toAlpha, AnimatorListenerAdapter end) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setTranslationX(fromX + (toX - fromX) * f);
                setTranslationY(fromY + (toY - fromY) * f);
                float s = fromScale + (toScale - fromScale) * f;
                setScaleX(s);
                setScaleY(s);
                // Each frame goes through applyAlpha, so bgAlpha always holds the alpha last
                // shown.
                applyAlpha((int) (fromAlpha + (toAlpha - fromAlpha) * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        if (end != null) {
            animator.addListener(end);
        }
        // Set before start so touches arriving during the first frame are already ignored.
        animating = true;
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed before the animating check so a single tap is still reported while an animation
        // runs.
        tapDetector.onTouchEvent(event);
        if (animating) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                // Claims the gesture so the following MOVE and UP events reach this view.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A drag begins only when vertical movement passes the touch slop and beats
                // horizontal movement. Mostly sideways moves never start one.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                    if (getParent() != null) {
                        // Stops the parent from intercepting the rest of the gesture once the drag
                        // is vertical.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // progress is the share of the view height dragged, capped at 1, and Math.max
                    // avoids dividing by 0. With height 1600 and dy 400, progress is 0.25, scale
                    // is 0.875 and alpha is 255*(1-0.5) = 127, because alpha fades twice as fast
                    // as the scale.
                    float progress = Math.min(1f, Math.abs(dy) / Math.max(1, getHeight()));
                    float scale = 1f - (1f - MIN_SCALE) * progress;
                    // The photo follows the finger in both axes, though only vertical movement
                    // drives the scale and fade.
                    setTranslationX(dx);
                    setTranslationY(dy);
                    setScaleX(scale);
                    setScaleY(scale);
                    applyAlpha((int) (255 * (1f - Math.min(1f, progress * 2f))));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The release threshold is a sixth of the height, which is about 267 px for a
                    // 1600 px view. Beyond it the photo exits to its thumbnail; otherwise it
                    // animates back to full size and opaque background.
                    if (Math.abs(getTranslationY()) > getHeight() / 6f) {
                        exit(true);
                    } else {
                        animateTo(getTranslationX(), getTranslationY(), getScaleX(), 0, 0, 1f, bgAlpha, 255,
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (listener != null) {
                                            listener.onDragReset();
                                        }
                                    }
                                });
                    }
                }
                // ACTION_UP without a drag is consumed here too; taps are handled by the tap
                // detector.
                return true;
        }
        return super.onTouchEvent(event);
    }
}
