package iandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import iandroid.widget.animation.ViewAnimation;

public class ListView extends android.widget.ListView {

	int pendingAnimations;
	View swipedView;
	float swipeOffset;
	PositionFilter flingListener;
	int fixedHeaderPosition = -1;
	int fixedHeaderState;
	private View fixedHeaderView;
	private final ListViewDataObserver dataObserver = new ListViewDataObserver(this);

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		EdgeGlowHelper.disableVerticalEdgeGlow(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		if (old != null)
			old.unregisterDataSetObserver(dataObserver);
		super.setAdapter(adapter);
		if (adapter != null)
			adapter.registerDataSetObserver(dataObserver);
	}

	void setFixedHeaderView(View view) {
		fixedHeaderView = view;
	}

	public void dismissItem(int position, ViewAnimation animation, Runnable endAction) {
		pendingAnimations++;
		animation.animate(getChildAt(position - getFirstVisiblePosition()), new ListViewDelayedRunnable(this, endAction));
	}

}
