/*
 * Tracks a pull in onTouchEvent. A touch that starts with the first row showing records its y, and
 * moves update the header prompt. A release more than 60 pixels lower enters the refreshing state
 * and calls the drop-down listener once. The owner must call onDropDownComplete to leave that
 * state, and onBottomComplete or setHasMore after a footer load, since the footer stays disabled
 * until then. Every event still reaches ListView, so scrolling is unchanged.
 */
package com.zenronix.hbsjgclient.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-down refresh (a header that calls OnDropDownListener when pulled from the top) and a
 * "load more" footer that calls the bottom listener.
 */
public class DropDownListView extends ListView {
	/**
	 * Compared with the raw difference of touch y values, so it is in pixels, not dp.
	 */
	private static final int PULL_DISTANCE = 60;

	public interface OnDropDownListener {
		void onDropDown();
	}

	private final TextView header;
	private final Button footer;
	private OnDropDownListener onDropDownListener;
	private View.OnClickListener onBottomListener;
	private boolean hasMore = true;
	/**
	 * True from a triggering release until onDropDownComplete; meanwhile pulls neither change the
	 * header nor call the listener again.
	 */
	private boolean dropDowning;
	private boolean footerShown;
	/**
	 * -1 means no pull is tracked: no touch is in progress, or it began with the list scrolled
	 * past its first row.
	 */
	private float downY = -1;
	private CharSequence secondText = "";

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(10, 10, 10, 10);
		header.setText("下拉刷新");
		addHeaderView(header, null, false);
		footer = new Button(context);
		footer.setText("加载更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasMore && onBottomListener != null) {
					footer.setText("正在加载…");
					footer.setEnabled(false);
					onBottomListener.onClick(v);
				}
			}
		});
		addView();
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		onBottomListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press at y=100 with row 0 showing and a release at y=170 pulls 70 > 60 and
			// refreshes; a release at 150 pulls 50 and only resets the prompt.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !dropDowning) {
				header.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !dropDowning && ev.getY() - downY > PULL_DISTANCE && onDropDownListener != null) {
				dropDowning = true;
				header.setText("正在刷新…");
				onDropDownListener.onDropDown();
			} else if (!dropDowning) {
				showHeaderText("下拉刷新");
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Ends a refresh; the text (such as the update time) shows under the header. */
	public void onDropDownComplete(CharSequence secondText) {
		dropDowning = false;
		this.secondText = secondText;
		showHeaderText("下拉刷新");
	}

	/** Ends a load at the bottom. */
	public void onBottomComplete() {
		footer.setEnabled(hasMore);
		footer.setText(hasMore ? "加载更多" : "没有更多了");
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		onBottomComplete();
	}

	/** Takes the "load more" footer away, for a list too short to page. */
	public void dismissView() {
		if (footerShown) {
			removeFooterView(footer);
			footerShown = false;
		}
	}

	/** Puts the "load more" footer back. */
	public void addView() {
		if (!footerShown) {
			addFooterView(footer, null, false);
			footerShown = true;
		}
	}

	private void showHeaderText(String text) {
		header.setText(secondText.length() == 0 ? text : text + "\n" + secondText);
	}
}
