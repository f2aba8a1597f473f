/*
 * Runs a filter screen with two tabs, area and category, each made of a clickable row with a
 * label, an arrow icon and a list. Tapping a row highlights that row through setViewSeleted,
 * returns the other row to normal through resetView, shows its own list and hides the other list.
 * After any tap, exactly one of the two lists is visible. Both helpers read colors and drawables
 * through the context field, so onCreate sets that field before initView attaches the listeners.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.common.UIHelper;

/**
 * <p>Title: ScreenOut</p>
 * <p>Description: 筛选</p>
 * 
 *
 */
public class ScreenOut extends BaseActivity {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 返回
	 */
	private Button myButton_back;

	/**
	 * 地区内容
	 */
	private LinearLayout myLinearLayout_area;

	/**
	 * 地区文字
	 */
	private TextView myTextView_area;

	/**
	 * 地区列表
	 */
	private ListView myListView_area;

	/**
	 * 地区
	 */
	private ImageView myImageView_area;

	/**
	 * 分类内容
	 */
	private LinearLayout myLinearLayout_class;

	/**
	 * 分类文字
	 */
	private TextView myTextView_class;

	/**
	 * 分类列表
	 */
	private ListView myListView_class;

	/**
	 * 分类
	 */
	private ImageView myImageView_class;

	/**
	 * Function: 创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// Inflate the layout before initView, since every findViewById lookup there depends on it.
		setContentView(R.layout.activity_screen_out);

		initView();
	}

	/**
	 * Function: 初始化控件
	 */
	private void initView() {
		myButton_back = (Button) findViewById(R.id.screen_out_back);
		myLinearLayout_area = (LinearLayout) findViewById(R.id.screen_out_ll_area);
		myTextView_area = (TextView) findViewById(R.id.screen_out_tv_area);
		myListView_area = (ListView) findViewById(R.id.screen_out_lv_area);
		myImageView_area = (ImageView) findViewById(R.id.screen_out_iv_area);
		
		myLinearLayout_class = (LinearLayout) findViewById(R.id.screen_out_ll_class);
		myTextView_class = (TextView) findViewById(R.id.screen_out_tv_class);
		myListView_class = (ListView) findViewById(R.id.screen_out_lv_class);
		myImageView_class = (ImageView) findViewById(R.id.screen_out_iv_class);

		// 返回
		myButton_back.setOnClickListener(UIHelper.finish(this));
		
		// 选择地区
		myLinearLayout_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Highlighting this tab and resetting the other on every tap keeps exactly one row
				// styled as selected, even when the same row is tapped twice.
				setViewSeleted(myTextView_area, myImageView_area);
				resetView(myTextView_class, myImageView_class);
				
				myListView_area.setVisibility(View.VISIBLE);
				// GONE rather than INVISIBLE, so the hidden list takes no space and the visible
				// one can fill the area.
				myListView_class.setVisibility(View.GONE);
			}
		});

		// 选择分类
		myLinearLayout_class.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setViewSeleted(myTextView_class, myImageView_class);
				resetView(myTextView_area, myImageView_area);
				
				myListView_class.setVisibility(View.VISIBLE);
				myListView_area.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Function: 设置菜单被选中的状态
	 * @param tv
	 * @param iv
	 */
	private void setViewSeleted(TextView tv, ImageView iv) {
		// Selected style uses theme_color with the down_arrow_selected drawable; resetView must
		// undo exactly these two changes.
		tv.setTextColor(context.getResources().getColor(R.color.theme_color));
		iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.down_arrow_selected));
	}
	
	/**
	 * Function: 恢复菜单默认状态
	 * @param tv
	 * @param iv
	 */
	private void resetView(TextView tv, ImageView iv) {
		// Restores the defaults text_color_1 and down_arrow, the counterparts of what
		// setViewSeleted applies.
		tv.setTextColor(context.getResources().getColor(R.color.text_color_1));
		iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.down_arrow));
	}
}
