package com.alnolin.subway.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that reports a finger moving from one row to another: drag(from, to) each time the
 * finger enters another row, drop(from, to) when it is lifted over another row than it started
 * on. Scrolling and clicks work as in any ListView.
 */
public class OrderingListView extends ListView {

	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	private DragListener mDragListener;
	private DropListener mDropListener;
	private int mFrom = INVALID_POSITION;
	private int mTo = INVALID_POSITION;

	public OrderingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mFrom = mTo = position;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mFrom != INVALID_POSITION && position != INVALID_POSITION && position != mTo) {
					mTo = position;
					if (mDragListener != null) mDragListener.drag(mFrom, mTo);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mFrom != INVALID_POSITION && position != INVALID_POSITION && position != mFrom
						&& mDropListener != null)
					mDropListener.drop(mFrom, position);
				mFrom = mTo = INVALID_POSITION;
				break;
		}
		return super.onTouchEvent(ev);
	}
}
