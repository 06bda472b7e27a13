/*
 * Turns touches on RecyclerView rows into item click and long-click callbacks. It uses a
 * GestureDetector to tell a completed tap from a long press, and reports the row under the finger
 * with its adapter position.
 */
package app.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    GestureDetector gestureDetector;

    public interface OnItemClickListener {
        /**
         * The position comes from getChildAdapterPosition and can be RecyclerView.NO_POSITION (-1)
         * when the row is no longer backed by adapter data.
         */
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }


    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener clickListener) {
        listener = clickListener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true at the finger-up
                // of a tap, which is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is looked up again at the press point, because a long press fires from
                // the detector's timer rather than from an intercepted event.
                View child = recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(child != null && listener != null){
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child = rv.findChildViewUnder(e.getX(),e.getY());
        // The detector is fed only while a row is under the finger, because the checks
        // short-circuit. A tap is intercepted only on its final up event, so a scroll or fling is
        // never reported as a click.
        if(child != null && listener != null && gestureDetector.onTouchEvent(e)){
            listener.onItemClick(child,rv.getChildAdapterPosition(child));
            // Intercepting sends the remainder of the gesture to onTouchEvent instead of the row,
            // and this listener does nothing there.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
