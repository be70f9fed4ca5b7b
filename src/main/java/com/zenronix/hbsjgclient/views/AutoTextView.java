/*
 * A TextSwitcher whose factory makes single-line TextViews; setText writes into the hidden child
 * and switches to it. next() installs half-second slides that move the new text up from below
 * while the old text leaves through the top; they stay in place for every later switch.
 */
package com.zenronix.hbsjgclient.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * A one-line ticker: next() makes the following setText roll the new text in from below.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setSingleLine(true);
		return textView;
	}

	/** Writes the text into the child that showNext() brings in, and shows it. */
	@Override
	public void setText(CharSequence text) {
		((TextView) getChildAt((getDisplayedChild() + 1) % getChildCount())).setText(text);
		// showNext comes after the text is set, so the incoming child already holds its new text
		// when it animates in.
		showNext();
	}

	public void next() {
		setInAnimation(roll(1f, 0f));
		setOutAnimation(roll(0f, -1f));
	}

	/**
	 * The offsets are fractions of the view's own height: 1 is one height below, -1 one height
	 * above, 0 in place.
	 */
	private static Animation roll(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}
}
