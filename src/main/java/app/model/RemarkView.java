/*
 * Builds a fresh remark row from the widget_remark layout on each createView call, fills in the
 * trimmed text, and picks the background, text style and icon from the level. The view is inflated
 * without a parent, so the caller must add it to a container itself.
 */
package app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.dravitor.rijdendetreinen.R;

public class RemarkView {
    protected String text;
    protected int level;

    public RemarkView(String text, int level) {
        this.text = text;
        this.level = level;
    }

    public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_remark, null);

        TextView textView = (TextView) view
                .findViewById(R.id.remark_text);
        ImageView textIcon = (ImageView) view
                .findViewById(R.id.remark_icon);

        // text must not be null, since trim is called on it; trimming drops leading and trailing
        // whitespace.
        textView.setText(this.text.trim());

        if (level == 1) {
            view.setBackgroundResource(R.drawable.remark_background_alert);
            textView.setTextAppearance(context, R.style.RemarkTextAlert);
            textIcon.setImageResource(R.drawable.ic_remark_warning);
        } else if (level == 2) {
            view.setBackgroundResource(R.drawable.remark_background_critical);
            textView.setTextAppearance(context, R.style.RemarkTextCritical);
            textIcon.setImageResource(R.drawable.ic_remark_critical);
        } else if (level == 3) {
            view.setBackgroundResource(R.drawable.remark_background_positive);
            textView.setTextAppearance(context, R.style.RemarkTextPositive);
            textIcon.setImageResource(R.drawable.ic_remark_ok);
        } else {
            // Any level other than 1, 2 or 3, such as 0 or a negative number, gets the info look.
            view.setBackgroundResource(R.drawable.remark_background_info);
            textView.setTextAppearance(context, R.style.RemarkTextInfo);
            textIcon.setImageResource(R.drawable.ic_remark_info);
        }

        return view;
    }
}
