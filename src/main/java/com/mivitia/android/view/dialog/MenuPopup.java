/*
 * Shows a list of string menu entries in a full-width PopupWindow dropped below an anchor view,
 * and dims the host activity window while it is open. The constructor inflates the layout, wires
 * the list, cancel button and parent layout in initViews, then builds the window in initPopup, so
 * show can be called any time after construction. Tapping an entry reports its position to the
 * listener set through setOnMenuItemClickListener and then closes the popup. Every close path ends
 * in the dismiss listener that restores the window alpha. The context must be an Activity, since
 * both dimming and restoring cast it.
 */
package com.mivitia.android.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivitia.android.R;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup {

    /**
     * Cast to Activity in show and in the dismiss listener, so a context that is not an Activity
     * fails with ClassCastException at those points.
     */
    private Context context;
    private View anchorView;
    private View contentView;
    private PopupWindow popupWindow;
    private ListView listView;
    private MenuAdapter menuAdapter;
    private List<String> items = new ArrayList<>();
    private Button cancelButton;
    private RelativeLayout parentLayout;
    private OnMenuItemClickListener itemClickListener;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position);
    }

    public MenuPopup(Context context, View anchorView, List<String> items) {
        this.context = context;
        this.anchorView = anchorView;
        // The list is kept by reference, not copied, so the adapter reads whatever it holds when
        // rows are bound; a null list gives an empty menu.
        this.items = items;
        contentView = LayoutInflater.from(context).inflate(R.layout.select_menu_dialog_layout, null);
        initViews();
        initPopup();
    }

    private void initViews() {
        parentLayout = contentView.findViewById(R.id.layout_parent);

        // Tapping the parent layout itself closes the popup, the same as the cancel button.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        listView = contentView.findViewById(R.id.menu_listView);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional; the popup closes after an item tap whether or not one
                // is set.
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(view, position);
                }
                dismiss();
            }
        });
        menuAdapter = new MenuAdapter();
        listView.setAdapter(menuAdapter);
    }

    private void initPopup() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the PopupWindow can handle outside touches and the back
        // key once it is focusable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Every close path, including outside taps, runs this listener, which puts the activity
        // window back to full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
            }
        });
    }

    public void show() {
        //当菜单弹出时，设置背景窗体为半透明
        setWindowAlpha((Activity) context, 0.8f);
        // The window is shown first and made focusable and outside-touchable afterwards, so
        // update() is needed to apply those changes to the window that is already showing.
        popupWindow.showAsDropDown(anchorView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    /**
     * Exactly 1f counts as a restore and clears FLAG_DIM_BEHIND; any other value, such as the 0.8f
     * from show, sets that alpha and adds the flag. The attributes are edited and then written
     * back with setAttributes so the change takes effect.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class ViewHolder {
        TextView textView;
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero entries, so the list stays empty and getView is never
            // asked for a row.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not used; clicks are reported by position only.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated and its TextView cached in a ViewHolder tag
            // only when convertView is null, and reused rows read the holder back from the tag.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.select_menu_item_layout, null);
                viewHolder.textView = convertView.findViewById(R.id.txt_menu);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(items.get(position));

            return convertView;
        }
    }

}
