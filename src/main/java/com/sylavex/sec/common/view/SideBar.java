/*
 * Draws a vertical strip of 27 entries (A to Z, then '#') and turns touches on it into list jumps.
 * onDraw splits the view height into 27 equal rows and bolds the row held in choose. onTouchEvent
 * maps the touch Y to a row, shows that letter in the optional overlay TextView, and asks the
 * SectionIndexer where that letter starts. setListView and setTextView must be called before any
 * touch for the jump and the overlay to happen; without them, only the highlight changes.
 */
package com.sylavex.sec.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sylavex.sec.R;

/**
 * 通讯录右侧字母索引条：按住字母时在浮层显示该字母，并把列表滚到以它开头的第一个联系人。
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private ListView listView;
	private SectionIndexer sectionIndexer;
	private TextView textView;
	private boolean fromContactFragment;// 列表带一个头部时为 true，位置要加 1
	/**
	 * Index of the highlighted row, or -1 while no finger is down. onTouchEvent acts only when
	 * this changes, so a finger held still on one letter does not scroll the list again on every
	 * move event.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.pinyin_word_size));
	}

	public void setListView(ListView listView, SectionIndexer sectionIndexer) {
		this.listView = listView;
		this.sectionIndexer = sectionIndexer;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setFromContactFragment(boolean fromContactFragment) {
		this.fromContactFragment = fromContactFragment;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float letterHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setFakeBoldText(i == choose);
			// The baseline is the row's vertical centre minus half of (ascent + descent). Because
			// ascent is negative, this shifts the baseline down just enough to centre the glyph
			// inside its row.
			canvas.drawText(LETTERS[i], getWidth() / 2f, letterHeight * i + letterHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Lifting or cancelling clears the highlight and hides the overlay; the method returns
		// true for every event, so the whole gesture keeps coming here.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Example: with a height of 540 and Y at 110, the index is 110/540*27 = 5.5, truncated to
		// 5, which is 'F'. The clamp on the next line keeps drags above or below the view on 'A'
		// or '#'.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (index != choose) {
			choose = index;
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
			if (listView != null && sectionIndexer != null) {
				// The argument is the letter's char value, not its index in LETTERS, so the
				// indexer receives character codes such as 'A' or '#'. A result of -1 leaves the
				// list where it is.
				int position = sectionIndexer.getPositionForSection(LETTERS[index].charAt(0));
				if (position != -1) {
					// When the list has one extra row at its top, the position is shifted by one
					// so that the target is the contact row and not that header.
					listView.setSelection(fromContactFragment ? position + 1 : position);
				}
			}
			invalidate();
		}
		return true;
	}
}
