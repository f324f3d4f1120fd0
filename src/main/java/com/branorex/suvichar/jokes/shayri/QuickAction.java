package com.branorex.suvichar.jokes.shayri;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup by an anchor view listing action items, each with its icon and title. Tapping an item
 * calls the listener with the item's index in the order the items were added, then closes the
 * popup.
 */
public class QuickAction {
	/**
	 * This is the only value that changes the animation; see setAnimStyle.
	 */
	static final int ANIM_GROW_FROM_CENTER = 3;

	private final Context context;
	private final PopupWindow window;
	private final LinearLayout track;
	private OnActionItemClickListener listener;

	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	public QuickAction(Context context) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.VERTICAL);
		// focusable true lets the popup take key events, so Back closes it.
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// The index is the child count before this item is added: 0 for the first item, 1 for the
		// second, and so on.
		final int pos = track.getChildCount();
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(Color.BLACK);
		item.setGravity(Gravity.CENTER_VERTICAL);
		// Padding here is in pixels, not dp.
		item.setPadding(16, 8, 16, 8);
		item.setCompoundDrawablePadding(8);
		item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is read on each tap, so one set after the items were added still
				// receives clicks. With none set, a tap only closes the popup.
				if (listener != null) {
					listener.onItemClick(pos);
				}
				window.dismiss();
			}
		});
		track.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	/**
	 * ANIM_GROW_FROM_CENTER grows the popup as a dialog does; any other value keeps the default.
	 * Like PopupWindow's own setting, it takes effect the next time the popup shows.
	 */
	public void setAnimStyle(int animStyle) {
		// -1 asks PopupWindow for its default animation. 0 would mean no animation.
		window.setAnimationStyle(animStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : -1);
	}
}
