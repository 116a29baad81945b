// Stand-in for BubbleSeekBar (not served here): a SeekBar in whole steps from min to max that reports
// the value to its listener once the bar settles after a move.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {
    private float min = 0, step = 1;
    private boolean tracking;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener == null) return;
                float value = value();
                listener.onProgressChanged(BubbleSeekBar.this, Math.round(value), value, fromUser);
                if (!tracking) listener.getProgressOnFinally(BubbleSeekBar.this, Math.round(value), value, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (listener == null) return;
                float value = value();
                listener.getProgressOnActionUp(BubbleSeekBar.this, Math.round(value), value);
                listener.getProgressOnFinally(BubbleSeekBar.this, Math.round(value), value, true);
            }
        });
    }

    private float value() {
        return min + getProgress() * step;
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public class ConfigBuilder {
        private int sectionCount = 10;
        private float min = 0, max = 100;

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public void build() {
            BubbleSeekBar.this.min = min;
            step = (max - min) / sectionCount;
            setMax(sectionCount);
            setProgress(0);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
