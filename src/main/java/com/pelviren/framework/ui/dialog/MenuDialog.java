/*
 * Builds a dialog whose content is a scrolling column of centred text rows, one per string given
 * to setList, with a cancel row on a grey background below. The setters only store state;
 * createContentView reads it when BaseDialog asks for the content view. The click handlers read
 * mAutoDismiss and mListener when a tap happens, so those values take effect at that moment.
 */
package com.pelviren.framework.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelviren.framework.base.BaseDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Menu dialog: a list of items with a cancel button below.
 */
public final class MenuDialog {

    private MenuDialog() {
    }

    /**
     * onSelected gets the row's index into the list given to setList and the string at that index;
     * onCancel comes only from the cancel row.
     */
    public interface OnListener<T> {
        void onSelected(BaseDialog dialog, int position, T item);

        void onCancel(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        /**
         * Stays null until setList is called; createContentView then builds no item rows, and only
         * the cancel row is shown.
         */
        private List<String> mList;
        private CharSequence mCancel = "取消";
        private boolean mAutoDismiss = true;
        private OnListener<String> mListener;

        public Builder(Context context) {
            super(context);
        }

        public Builder setList(String... items) {
            // Arrays.asList gives a fixed-size list backed by the passed array, so later writes to
            // that array change the item a tap reports, though not the row's text.
            mList = Arrays.asList(items);
            return this;
        }

        /**
         * Text of the cancel button; a tap on it calls {@link OnListener#onCancel}.
         */
        public Builder setCancel(CharSequence text) {
            mCancel = text;
            return this;
        }

        /**
         * Whether a tap on an item or on the cancel button also dismisses the dialog.
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        @Override
        protected View createContentView(BaseDialog dialog) {
            Context context = getContext();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout items = new LinearLayout(context);
            items.setOrientation(LinearLayout.VERTICAL);
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    // A per-iteration final copy of i, because the lambda can only capture an
                    // effectively final variable.
                    final int position = i;
                    TextView item = createItem(context, mList.get(i));
                    item.setOnClickListener(v -> {
                        // Dismiss comes before the listener call, so the listener always runs on a
                        // dialog that has already been asked to dismiss.
                        if (mAutoDismiss) {
                            dialog.dismiss();
                        }
                        if (mListener != null) {
                            mListener.onSelected(dialog, position, mList.get(position));
                        }
                    });
                    items.addView(item);
                }
            }
            // Only the item rows go inside the ScrollView, so a long list scrolls while the cancel
            // row stays fixed below it.
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(items);
            root.addView(scrollView);

            TextView cancel = createItem(context, mCancel);
            cancel.setBackgroundColor(Color.parseColor("#EEEEEE"));
            cancel.setOnClickListener(v -> {
                if (mAutoDismiss) {
                    dialog.dismiss();
                }
                if (mListener != null) {
                    mListener.onCancel(dialog);
                }
            });
            root.addView(cancel);
            return root;
        }

        private static TextView createItem(Context context, CharSequence text) {
            TextView view = new TextView(context);
            // 14 dp is turned into pixels by the screen density and truncated by the cast; at
            // density 2.0 this gives 28 px on every side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(Color.parseColor("#333333"));
            view.setText(text);
            return view;
        }
    }
}
