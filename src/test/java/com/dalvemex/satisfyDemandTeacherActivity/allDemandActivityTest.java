package com.dalvemex.satisfyDemandTeacherActivity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.XListView;

import org.junit.Test;

public class allDemandActivityTest extends AppTestSupport {

	static void demand(String phone, String grade, String subject, String min, String max, String category)
			throws Exception {
		post("/dealinfo/releasedemand", "userid", phone, "certify", "是_否", "grade", grade, "subject", subject,
				"sex", "男_女", "min", min, "max", max, "category", category);
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 1, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void listsDemandsAndReloadsOnPull() throws Exception {
		// job: all my demands with pull-to-refresh
		String phone = loggedInStudent("13800000411");
		demand(phone, "初一", "I", "100", "200", "在校大学生_黑龙江大学");
		allDemandActivity a = start(allDemandActivity.class, null);
		XListView list = (XListView) a.findViewById(R.id.alldemand_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getChildAt(1);
		assertEquals("不限", text(row, R.id.alldemand_certify));
		assertEquals("数学", text(row, R.id.alldemand_subject).trim());
		assertEquals("100-200元", text(row, R.id.alldemand_price));
		assertEquals("在校大学生_黑龙江大学", text(row, R.id.alldemand_category));

		demand(phone, "高一", "d&e", "50", "100", "在职_省重点");
		TextView hint = (TextView) a.findViewById(R.id.xlistview_header_hint_textview);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_MOVE, 900);
		assertEquals(View.VISIBLE, hint.getVisibility());
		touch(list, MotionEvent.ACTION_UP, 900);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("数学 英语", text(list.getChildAt(2), R.id.alldemand_subject).trim());
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(0, hint.getPaddingTop());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
