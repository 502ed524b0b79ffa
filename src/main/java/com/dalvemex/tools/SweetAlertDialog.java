/*
 * A Dialog with a coloured mark, a title, optional content text and two buttons. The constructor
 * picks the mark colour from the type and hides the content line. The setters return the dialog,
 * so calls can be chained before show. Both buttons go through one onClick, which runs the
 * matching listener and then dismisses.
 */
package com.dalvemex.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvemex.eteacher.R;

/**
 * 各界面的提示框: 1 错误, 2 成功, 3 警告, 标记的颜色区分类型; 按钮先执行其监听再关闭对话框
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;

	private TextView title_text;
	private TextView content_text;
	private Button cancel_button;
	private Button confirm_button;
	private OnSweetClickListener cancelListener;
	private OnSweetClickListener confirmListener;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int type) {
		super(context);
		// Android requires requestWindowFeature to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);
		// Any type other than 1 or 2 gets the warning colour.
		int color = type == ERROR_TYPE ? R.color.dialog_error
				: type == SUCCESS_TYPE ? R.color.dialog_success
						: R.color.dialog_warning;
		findViewById(R.id.dialog_mark).setBackgroundColor(
				context.getResources().getColor(color));
		title_text = (TextView) findViewById(R.id.title_text);
		content_text = (TextView) findViewById(R.id.content_text);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		confirm_button = (Button) findViewById(R.id.confirm_button);
		cancel_button.setOnClickListener(this);
		confirm_button.setOnClickListener(this);
		// The content line stays hidden until setContentText gives non-empty text.
		content_text.setVisibility(View.GONE);
	}

	public SweetAlertDialog setTitleText(String text) {
		title_text.setText(text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		content_text.setText(text);
		// Null or "" hides the line again, so it takes no space.
		content_text.setVisibility(text == null || text.equals("") ? View.GONE
				: View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancel_button.setText(text);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirm_button.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		cancel_button.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the cancel button is treated as confirm.
		OnSweetClickListener listener = v == cancel_button ? cancelListener
				: confirmListener;
		if (listener != null) {
			// The listener runs while the dialog is still showing. dismiss follows even when no
			// listener is set.
			listener.onClick(this);
		}
		dismiss();
	}
}
