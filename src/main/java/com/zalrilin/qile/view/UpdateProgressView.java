/*
 * Holds one shared controller that inflates an update-progress layout, lays it over the current
 * Activity's content, and then redraws its tip, percentage, detail text and bar image as progress
 * is reported. initUpdateView must run before updateViewShow, which uses the views and layout
 * params it stores. The context from the latest getInstance call is the one used, and it must be
 * an Activity.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

/**
 * 版本更新，更新进度控制器
 */
public class UpdateProgressView {

	/**
	 * Replaced on every getInstance call, even when the instance already exists.
	 */
	private static Context mContext;
	private static UpdateProgressView updateProgressView;

	public RelativeLayout.LayoutParams layoutParams;// 布局属性
	public TextView currentTip;//做什么
	public TextView currentPercent;//百分比
	public TextView currentDetail;//细节信息
	public ImageView update_ima2;
	public int update_ima2_width;//宽
	public int update_ima2_height;//高

	private UpdateProgressView() {
	}

	public static UpdateProgressView getInstance(Context context) {
		mContext = context;
		if (updateProgressView == null) {
			synchronized (UpdateProgressView.class) {
				if (updateProgressView == null) {
					updateProgressView = new UpdateProgressView();
				}
			}
		}
		return updateProgressView;
	}

	public void initUpdateView() {
		View updateView = View.inflate(mContext, R.layout.twzw_versioncontroller, null);
		currentTip = updateView.findViewById(R.id.currenttip);
		currentPercent = updateView.findViewById(R.id.currentpercent);
		currentDetail = updateView.findViewById(R.id.currentdetail);
		// 修改小图层
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		update_ima2 = updateView.findViewById(R.id.updateima2);
		// Unspecified specs measure the bar image at its natural size, which becomes its full
		// length at 100 percent.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		update_ima2.measure(w, h);
		update_ima2_width = update_ima2.getMeasuredWidth();
		update_ima2_height = update_ima2.getMeasuredHeight();
		LogUtil.i("VersionController", "更新图片原始宽 = " + update_ima2_width + " , 更新图片原始高 = " + update_ima2_height);
		// 添加到界面中
		((Activity) mContext).addContentView(updateView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void updateViewShow(String task, int progress, String detail) {
		// 修改进度条显示
		if (!IsEmtry.isEmtry(task)) {
			// Empty task or detail text leaves the previous text in place.
			currentTip.setText(task);
		}
		currentPercent.setText(String.valueOf(progress) + "%");
		if (!IsEmtry.isEmtry(detail)) {
			currentDetail.setText(detail);
		}
		// 水平，竖直方向的变化
		layoutParams.width = (update_ima2_width * progress) / 100;
		layoutParams.height = update_ima2_height;
		// Width scales with progress by integer division: a measured width of 400 at 25 percent
		// gives 100. At 0 percent, or a zero measured size, the bar keeps its previous size and
		// background.
		if (layoutParams.width != 0 && layoutParams.height != 0) {
			update_ima2.setBackgroundResource(R.drawable.deng_lu_jing_du_tiao_02);
			update_ima2.setLayoutParams(layoutParams);
		}
	}

}
