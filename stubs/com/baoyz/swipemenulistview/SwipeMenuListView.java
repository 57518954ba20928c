// Stand-in for the SwipeMenuListView library (no registry here serves it): a ListView whose row menu,
// made by the creator for the row's adapter view type, opens on a long press as a dialog of icons, each
// with its icon's name as a word; a tap on an icon calls the listener with (position, menu, index).
package com.baoyz.swipemenulistview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return openMenu(position);
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    private boolean openMenu(final int position) {
        final SwipeMenu menu = new SwipeMenu(getAdapter().getItemViewType(position));
        menuCreator.create(menu);
        if (menu.items.isEmpty()) {
            return false;
        }
        final Dialog dialog = new Dialog(getContext());
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.items.get(i);
            TextView icon = new TextView(getContext());
            icon.setBackgroundResource(item.background);
            icon.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            icon.setText(getResources().getResourceEntryName(item.icon).replaceFirst("^ic_", "").replace('_', ' '));
            icon.setTextColor(Color.WHITE);
            icon.setGravity(Gravity.CENTER);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onMenuItemClickListener.onMenuItemClick(position, menu, index);
                }
            });
            // the items share the dialog's width in proportion to their own, so that all of them show
            row.addView(icon, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, item.width));
        }
        dialog.setContentView(row);
        dialog.show();
        return true;
    }
}
