// Stand-in for jp.shts.android.storiesprogressview.StoriesProgressView (not served here): a row of
// progress segments, one per story, each filling over the story duration; a full segment moves on
// to the next story, and the last one completes the set.
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {
    private static final int MAX = 1000;

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private final List<ProgressBar> segments = new ArrayList<>();
    private StoriesListener listener;
    private long storyDuration = 2000L;
    private int current = -1;
    private ValueAnimator animator;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    public void setStoriesCount(int count) {
        stop();
        removeAllViews();
        segments.clear();
        for (int i = 0; i < count; i++) {
            ProgressBar segment = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            segment.setMax(MAX);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(2, 0, 2, 0);
            addView(segment, params);
            segments.add(segment);
        }
    }

    public void setStoryDuration(long duration) {
        this.storyDuration = duration;
    }

    public void startStories(int from) {
        for (int i = 0; i < segments.size(); i++) {
            segments.get(i).setProgress(i < from ? MAX : 0);
        }
        if (from < segments.size()) {
            play(from);
        }
    }

    public void skip() {
        if (current < 0) {
            return;
        }
        stop();
        finishCurrent();
    }

    public void reverse() {
        if (current < 0) {
            return;
        }
        stop();
        segments.get(current).setProgress(0);
        int previous = Math.max(0, current - 1);
        segments.get(previous).setProgress(0);
        play(previous);
        if (listener != null) {
            listener.onPrev();
        }
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void destroy() {
        stop();
        current = -1;
    }

    private void play(int index) {
        current = index;
        ProgressBar segment = segments.get(index);
        ValueAnimator fill = ValueAnimator.ofInt(0, MAX);
        fill.setDuration(storyDuration);
        fill.addUpdateListener(a -> segment.setProgress((Integer) a.getAnimatedValue()));
        fill.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animator == fill) {
                    animator = null;
                    finishCurrent();
                }
            }
        });
        animator = fill;
        fill.start();
    }

    private void finishCurrent() {
        segments.get(current).setProgress(MAX);
        if (current + 1 < segments.size()) {
            play(current + 1);
            if (listener != null) {
                listener.onNext();
            }
        } else {
            current = -1;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    private void stop() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }
}
