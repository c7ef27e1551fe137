package com.elbelix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An edge of the screen that scrolls to the next page while an icon is dragged over it. */
public class ScrollZone extends View {

	public ScrollZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void show() {
		setVisibility(VISIBLE);
	}

}
