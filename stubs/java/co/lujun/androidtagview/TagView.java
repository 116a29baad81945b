// Stand-in for AndroidTagView (not served here): one tag, its text and a cross that removes it.
package co.lujun.androidtagview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Here a tag is two child text views; the library's tag is one view drawing its text and cross.
 */
public class TagView extends LinearLayout {
    final TextView text;
    final TextView cross;

    TagView(Context context, String tag, int background) {
        super(context);
        setBackgroundColor(background);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        text = new TextView(context);
        text.setText(tag);
        cross = new TextView(context);
        cross.setText("  \u00d7");
        addView(text);
        addView(cross);
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }
}
