// Stand-in for AndroidTagView (not served here): a container of tags, one child view each, laid out
// in rows that wrap.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {
    private int background = Color.parseColor("#6A6C9A");
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** -1 keeps the default colours; any other theme draws the tags dark. */
    public void setTheme(int theme) {
        background = theme == -1 ? Color.parseColor("#6A6C9A") : Color.parseColor("#222222");
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub every tag gets a working cross and onSelectedTagDrag is never called. The
     * library shows the cross only once it is enabled and reports drags when dragging is on.
     */
    public void addTag(String tag) {
        final TagView view = new TagView(getContext(), tag, background);
        view.text.setOnClickListener(v -> {
            if (listener != null) listener.onTagClick(indexOfChild(view), tag);
        });
        view.text.setOnLongClickListener(v -> {
            if (listener != null) listener.onTagLongClick(indexOfChild(view), tag);
            return true;
        });
        view.cross.setOnClickListener(v -> {
            if (listener != null) listener.onTagCrossClick(indexOfChild(view));
        });
        addView(view);
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    public String getTagText(int position) {
        return ((TagView) getChildAt(position)).text.getText().toString();
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) tags.add(getTagText(i));
        return tags;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        int[] size = flow(width, false);
        setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? size[0] : width, widthMeasureSpec),
                resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /** Puts the measured children in rows that wrap at the width, placing them when asked; answers {width, height} used. */
    private int[] flow(int width, boolean place) {
        int x = 0, y = 0, rowHeight = 0, widest = 0, gap = gap();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (place) child.layout(x, y, x + w, y + h);
            x += w + gap;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, h);
        }
        return new int[]{widest, y + rowHeight};
    }

    private int gap() {
        return (int) (4 * getResources().getDisplayMetrics().density);
    }
}
