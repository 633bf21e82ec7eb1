/*
 * Lets the user pick how a reminder repeats and returns the choice to the calling screen as a
 * ten-entry boolean array under the "repeat" extra. initData reads that array from the launching
 * intent and ticks the matching boxes. Each row click in onClick flips one box and updates the
 * array so the two stay in step, and the confirm button returns the array and closes. Entries 0 to
 * 6 are Monday to Sunday, 7 is every day, 8 is monthly and 9 is yearly. Choosing monthly or yearly
 * clears every other choice, while choosing a weekday clears only those two.
 */
package com.sylavex.sec.task.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseActivity;

/**
 * Acts as the single click listener for every option row and both header buttons.
 */
public class CircularReminderActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Header title, filled by initData from the set_circular string.
	 */
	private TextView top_text;

	/**
	 * Header back and confirm buttons, both routed to onClick.
	 */
	private LinearLayout back_layout;
	private LinearLayout ok_layout;

	/* 周循环的布局 */
	private RelativeLayout monday_layout;
	private RelativeLayout tuesday_layout;
	private RelativeLayout wednesday_layout;
	private RelativeLayout thursday_layout;
	private RelativeLayout friday_layout;
	private RelativeLayout saturday_layout;
	private RelativeLayout sunday_layout;
	/**
	 * Clicking this row ticks or clears all seven weekday rows at once.
	 */
	private RelativeLayout every_day_layout;
	/* 周循环的选中框 */
	private CheckBox monday_box;
	private CheckBox tuesday_box;
	private CheckBox wednesday_box;
	private CheckBox thursday_box;
	private CheckBox friday_box;
	private CheckBox saturday_box;
	private CheckBox sunday_box;
	/**
	 * Re-ticked after every click whenever all seven weekday boxes are checked.
	 */
	private CheckBox every_day_box;

	/* 每月循环的布局 */
	private RelativeLayout monthly_layout;
	/* 每月循环的选中框 */
	private CheckBox monthly_box;

	/* 每年循环的布局 */
	private RelativeLayout every_year_layout;
	/* 每年循环的选中框 */
	private CheckBox every_year_box;

	/* 布尔数组，用来存储当前的循环状态，以便返回到其他界面 */
	private boolean[] repeatList;

	/**
	 * -1 equals Activity.RESULT_OK, so the caller sees a confirmed choice as a successful result.
	 */
	private int result_ok = -1; // 提交成功标志

	/**
	 * Each row case branches on its box's current state and then updates the boxes and the array
	 * together. The check after the switch runs on every click, so a weekday case never has to
	 * tick every day itself.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_top_ok_layout_back_layout: // 后退按钮
			// No result is set here, so the caller gets Android's default canceled result and no
			// "repeat" extra.
			finish();

			break;

		case R.id.base_top_ok_layout_ok: // 确定按钮

			Intent intent = new Intent(); // 携带数据返回
			// The returned array keeps the same ten-entry layout in which it was received.
			intent.putExtra("repeat", repeatList);
			setResult(result_ok, intent);
			finish();
			break;
		case R.id.circular_monday_layout: // 周一
			// Unticking a weekday breaks a full week, so the every-day box and entry 7 are cleared
			// too. Ticking a weekday clears monthly and yearly (entries 8 and 9), because weekly
			// choices exclude them.
			if (monday_box.isChecked()) { // 当前复选框状态为点中
				monday_box.setChecked(false); // 再次点击变为取消点中
				every_day_box.setChecked(false);
				repeatList[0] = false;
				repeatList[7] = false;
			} else {
				monday_box.setChecked(true); // 当前变为点中
				monthly_box.setChecked(false); // 每月按钮置为非点中
				every_year_box.setChecked(false); // 每年按钮置为非点中
				/* 改变布尔数组数据 */
				repeatList[0] = true;
				repeatList[8] = false;
				repeatList[9] = false;
			}

			break;
		// Uses the same toggle rules as Monday, on entry 1; Wednesday to Sunday below use entries
		// 2 to 6.
		case R.id.circular_tuesday_layout: // 周二
			if (tuesday_box.isChecked()) { // 当前复选框状态为点中
				tuesday_box.setChecked(false); // 再次点击变为取消点中
				every_day_box.setChecked(false);
				repeatList[1] = false;
				repeatList[7] = false;
			} else {
				tuesday_box.setChecked(true); // 当前变为点中
				monthly_box.setChecked(false); // 每月按钮置为非点中
				every_year_box.setChecked(false); // 每年按钮置为非点中
				repeatList[1] = true;
				repeatList[8] = false;
				repeatList[9] = false;
			}

			break;
		case R.id.circular_wednesday_layout: // 周三
			if (wednesday_box.isChecked()) { // 当前复选框状态为点中
				wednesday_box.setChecked(false); // 再次点击变为取消点中
				every_day_box.setChecked(false);
				repeatList[2] = false;
				repeatList[7] = false;
			} else {
				wednesday_box.setChecked(true); // 当前变为点中
				monthly_box.setChecked(false); // 每月按钮置为非点中
				every_year_box.setChecked(false); // 每年按钮置为非点中
				repeatList[2] = true;
				repeatList[8] = false;
				repeatList[9] = false;
			}

			break;
		case R.id.circular_thursday_layout: // 周四
			if (thursday_box.isChecked()) { // 当前复选框状态为点中
				thursday_box.setChecked(false); // 再次点击变为取消点中
				every_day_box.setChecked(false);
				repeatList[3] = false;
				repeatList[7] = false;
			} else {
				thursday_box.setChecked(true); // 当前变为点中
				monthly_box.setChecked(false); // 每月按钮置为非点中
				every_year_box.setChecked(false); // 每年按钮置为非点中
				repeatList[3] = true;
				repeatList[8] = false;
				repeatList[9] = false;
			}

			break;
		case R.id.circular_friday_layout: // 周五
			if (friday_box.isChecked()) { // 当前复选框状态为点中
				friday_box.setChecked(false); // 再次点击变为取消点中
				every_day_box.setChecked(false);
				repeatList[4] = false;
				repeatList[7] = false;
			} else {
				friday_box.setChecked(true); // 当前变为点中
				monthly_box.setChecked(false); // 每月按钮置为非点中
				every_year_box.setChecked(false); // 每年按钮置为非点中
				repeatList[4] = true;
				repeatList[8] = false;
				repeatList[9] = false;
			}

			break;
		case R.id.circular_saturday_layout: // 周六
			if (saturday_box.isChecked()) { // 当前复选框状态为点中
				saturday_box.setChecked(false); // 再次点击变为取消点中
				every_day_box.setChecked(false);
				repeatList[5] = false;
				repeatList[7] = false;
			} else {
				saturday_box.setChecked(true); // 当前变为点中
				monthly_box.setChecked(false); // 每月按钮置为非点中
				every_year_box.setChecked(false); // 每年按钮置为非点中
				repeatList[5] = true;
				repeatList[8] = false;
				repeatList[9] = false;
			}

			break;
		// Sunday is the last weekday slot, entry 6; entry 7 holds every day.
		case R.id.circular_sunday_layout: // 周日
			if (sunday_box.isChecked()) { // 当前复选框状态为点中
				sunday_box.setChecked(false); // 再次点击变为取消点中
				every_day_box.setChecked(false);
				repeatList[6] = false;
				repeatList[7] = false;
			} else {
				sunday_box.setChecked(true); // 当前变为点中
				monthly_box.setChecked(false); // 每月按钮置为非点中
				every_year_box.setChecked(false); // 每年按钮置为非点中
				repeatList[6] = true;
				repeatList[8] = false;
				repeatList[9] = false;
			}

			break;
		case R.id.circular_every_day_layout: // 每天
			// Unticking every day clears all seven weekday boxes and all ten entries, leaving no
			// repeat selected.
			if (every_day_box.isChecked()) { // 当前复选框状态为点中
				monday_box.setChecked(false);
				tuesday_box.setChecked(false);
				wednesday_box.setChecked(false);
				thursday_box.setChecked(false);
				friday_box.setChecked(false);
				saturday_box.setChecked(false);
				sunday_box.setChecked(false);
				every_day_box.setChecked(false); // 再次点击变为取消点中
				for (int k = 0; k < 10; k++) {
					repeatList[k] = false;
				}
			} else {
				// Ticking every day ticks all seven weekdays. The loop then sets entries 0 to 7
				// true and 8 and 9 false, so index 3 (Thursday) becomes true and index 9 (yearly)
				// becomes false.
				monday_box.setChecked(true); // 循环控件变为点中
				tuesday_box.setChecked(true);
				wednesday_box.setChecked(true);
				thursday_box.setChecked(true);
				friday_box.setChecked(true);
				saturday_box.setChecked(true);
				sunday_box.setChecked(true);
				every_day_box.setChecked(true);
				monthly_box.setChecked(false); // 每月按钮置为非点中
				every_year_box.setChecked(false); // 每年按钮置为非点中
				repeatList[7] = true;
				for (int i = 0; i < 10; i++) {
					if (i <= 7) {
						repeatList[i] = true;
					} else {
						repeatList[i] = false;
					}
				}
			}

			break;
		case R.id.circular_monthly_layout: // 每月
			// Unticking monthly leaves no repeat selected: all ten entries go false.
			if (monthly_box.isChecked()) { // 当前复选框状态为点中
				monthly_box.setChecked(false); // 再次点击变为取消点中
				/* 改变布尔列表的相关数据 */
				for (int k = 0; k < 10; k++) {
					repeatList[k] = false;
				}
			} else {
				// Monthly excludes every other choice, so all other boxes are cleared and only
				// entry 8 stays true.
				monthly_box.setChecked(true); // 复选框状态为点中
				monday_box.setChecked(false); // 其他复选框状态非点中
				tuesday_box.setChecked(false); // 其他复选框状态非点中
				wednesday_box.setChecked(false); // 其他复选框状态非点中
				thursday_box.setChecked(false); // 其他复选框状态非点中
				friday_box.setChecked(false); // 其他复选框状态非点中
				saturday_box.setChecked(false); // 其他复选框状态非点中
				sunday_box.setChecked(false); // 其他复选框状态非点中
				every_day_box.setChecked(false); // 其他复选框状态非点中
				every_year_box.setChecked(false); // 每年按钮置为非点中
				/* 改变布尔列表的相关数据 */
				for (int i = 0; i < 10; i++) {
					if (i == 8) {
						repeatList[i] = true;
					} else {
						repeatList[i] = false;
					}
				}

			}

			break;
		case R.id.circular_every_year_layout: // 每年
			// Unticking yearly sets all ten entries false.
			if (every_year_box.isChecked()) { // 当前复选框状态为点中
				every_year_box.setChecked(false); // 再次点击变为取消点中
				/* 改变布尔列表的相关数据 */
				for (int k = 0; k < 10; k++) {
					repeatList[k] = false;
				}
			} else {
				// Works like monthly, but entry 9 is the only entry left true.
				every_year_box.setChecked(true); // 复选框状态为点中
				monday_box.setChecked(false); // 其他复选框状态非点中
				tuesday_box.setChecked(false); // 其他复选框状态非点中
				wednesday_box.setChecked(false); // 其他复选框状态非点中
				thursday_box.setChecked(false); // 其他复选框状态非点中
				friday_box.setChecked(false); // 其他复选框状态非点中
				saturday_box.setChecked(false); // 其他复选框状态非点中
				sunday_box.setChecked(false); // 其他复选框状态非点中
				every_day_box.setChecked(false); // 其他复选框状态非点中
				monthly_box.setChecked(false); // 每月按钮置为非点中
				/* 改变布尔列表的相关数据 */
				for (int i = 0; i < 10; i++) {
					if (i == 9) {
						repeatList[i] = true;
					} else {
						repeatList[i] = false;
					}
				}

			}

			break;

		}
		/* 判断当前周在界面中的显示效果 */
		if (monday_box.isChecked() && tuesday_box.isChecked()
				&& wednesday_box.isChecked() && thursday_box.isChecked()
				&& friday_box.isChecked() && saturday_box.isChecked()
				&& sunday_box.isChecked()) {
			// Completes the week automatically. For example, with Monday to Saturday ticked, a
			// click on Sunday sets entry 6 in its case, and this block then ticks every day and
			// sets entry 7. The block only adds, because the weekday cases handle unticking.
			every_day_box.setChecked(true);
			repeatList[7] = true;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.circular_reminder_activity;
	}

	@Override
	public void initViews() {
		// setListener and initData dereference the fields assigned here, so this method must run
		// before both of them.
		back_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_back_layout);
		ok_layout = (LinearLayout) findViewById(R.id.base_top_ok_layout_ok);
		top_text = (TextView) findViewById(R.id.base_top_ok_layout_text);
		monday_box = (CheckBox) findViewById(R.id.circular_monday_checkbox);
		tuesday_box = (CheckBox) findViewById(R.id.circular_tuesday_checkbox);
		wednesday_box = (CheckBox) findViewById(R.id.circular_wednesday_checkbox);
		thursday_box = (CheckBox) findViewById(R.id.circular_thursday_checkbox);
		friday_box = (CheckBox) findViewById(R.id.circular_friday_checkbox);
		saturday_box = (CheckBox) findViewById(R.id.circular_saturday_checkbox);
		sunday_box = (CheckBox) findViewById(R.id.circular_sunday_checkbox);
		every_day_box = (CheckBox) findViewById(R.id.circular_every_day_checkbox);
		monthly_box = (CheckBox) findViewById(R.id.circular_monthly_checkbox);
		every_year_box = (CheckBox) findViewById(R.id.circular_every_year_checkbox);
		monday_layout = (RelativeLayout) findViewById(R.id.circular_monday_layout);
		tuesday_layout = (RelativeLayout) findViewById(R.id.circular_tuesday_layout);
		wednesday_layout = (RelativeLayout) findViewById(R.id.circular_wednesday_layout);
		thursday_layout = (RelativeLayout) findViewById(R.id.circular_thursday_layout);
		friday_layout = (RelativeLayout) findViewById(R.id.circular_friday_layout);
		saturday_layout = (RelativeLayout) findViewById(R.id.circular_saturday_layout);
		sunday_layout = (RelativeLayout) findViewById(R.id.circular_sunday_layout);
		every_day_layout = (RelativeLayout) findViewById(R.id.circular_every_day_layout);
		monthly_layout = (RelativeLayout) findViewById(R.id.circular_monthly_layout);
		every_year_layout = (RelativeLayout) findViewById(R.id.circular_every_year_layout);
	}

	@Override
	public void setListener() {

		// All twelve clickable views share this activity's onClick, which tells them apart by view
		// id.
		back_layout.setOnClickListener(this);
		ok_layout.setOnClickListener(this);
		monday_layout.setOnClickListener(this);
		tuesday_layout.setOnClickListener(this);
		wednesday_layout.setOnClickListener(this);
		thursday_layout.setOnClickListener(this);
		friday_layout.setOnClickListener(this);
		saturday_layout.setOnClickListener(this);
		sunday_layout.setOnClickListener(this);
		every_day_layout.setOnClickListener(this);
		monthly_layout.setOnClickListener(this);
		every_year_layout.setOnClickListener(this);

	}

	@Override
	public void initData() {
		top_text.setText(getResources().getString(R.string.set_circular));
		// 获取上一个界面传递的布尔数组
		repeatList = getIntent().getBooleanArrayExtra("repeat");
		// Expects the caller to pass an array of at least ten entries under "repeat". Both this
		// method and onClick index it up to 9, and the confirm button returns this same field.
		if (repeatList[7]) { // 如果每天循环为真，则其他循环均设置为点中
			monday_box.setChecked(true);
			tuesday_box.setChecked(true);
			wednesday_box.setChecked(true);
			thursday_box.setChecked(true);
			friday_box.setChecked(true);
			saturday_box.setChecked(true);
			sunday_box.setChecked(true);
			every_day_box.setChecked(true);
			monthly_box.setChecked(false);
			every_year_box.setChecked(false);
		}
		// The blocks run in order. If entries 8 and 9 are both true, the yearly block runs last
		// and leaves only the yearly box ticked.
		if (repeatList[8]) { // 如果每月循环为真，则其他循环均设置为非点中
			monthly_box.setChecked(true);
			monday_box.setChecked(false);
			tuesday_box.setChecked(false);
			wednesday_box.setChecked(false);
			thursday_box.setChecked(false);
			friday_box.setChecked(false);
			saturday_box.setChecked(false);
			sunday_box.setChecked(false);
			every_day_box.setChecked(false);
			every_year_box.setChecked(false);
		}
		if (repeatList[9]) { // 如果每年循环为真，则其他循环均设置为非点中
			every_year_box.setChecked(true);
			monday_box.setChecked(false);
			tuesday_box.setChecked(false);
			wednesday_box.setChecked(false);
			thursday_box.setChecked(false);
			friday_box.setChecked(false);
			saturday_box.setChecked(false);
			sunday_box.setChecked(false);
			every_day_box.setChecked(false);
			monthly_box.setChecked(false);
		}
		// Weekday entries are applied after the group flags, so a true weekday entry ticks its box
		// even if a monthly or yearly block above cleared it. No full-week check runs here, so
		// entries 0 to 6 all true with entry 7 false leave the every-day box unticked until the
		// next click.
		if (repeatList[0]) {
			monday_box.setChecked(true);
		}
		if (repeatList[1]) {
			tuesday_box.setChecked(true);
		}
		if (repeatList[2]) {
			wednesday_box.setChecked(true);
		}
		if (repeatList[3]) {
			thursday_box.setChecked(true);
		}
		if (repeatList[4]) {
			friday_box.setChecked(true);
		}
		if (repeatList[5]) {
			saturday_box.setChecked(true);
		}
		if (repeatList[6]) {
			sunday_box.setChecked(true);
		}
	}
}
