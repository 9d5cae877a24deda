/*
 * Hosts two child activities, AllActivitiesActivity and UserActivitiesActivity, as pages of a
 * swipeable ViewPager, with a RadioGroup acting as the tab bar. onCreate must find the views, then
 * attach listeners, then start the children and set the adapter, because iniListener and
 * iniVariable use the fields iniController fills. Checking a radio button switches the page and
 * builds a translate animation from the last offset to that tab's offset. Swiping to a page clicks
 * the matching button, so both paths end in onCheckedChanged. mCurrentCheckedRadioLeft holds the
 * last offset so each new animation starts where the previous selection ended.
 */
package com.rentenia.baomihuawang.ui;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.com.baomihuawang.androidclient.R;

import java.util.ArrayList;

public class ActivitiesRecordActivity extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private ViewPager mViewPager;
	private float mCurrentCheckedRadioLeft;
	Button btn_activities_record_back;

	private ArrayList<View> mViews;
	@SuppressWarnings("deprecation")
	LocalActivityManager manager = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_tabhost);
		// 返回
		btn_activities_record_back = (Button) findViewById(R.id.btn_activities_record_back); // 设置事件按钮
		btn_activities_record_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 销毁当前activity
			}
		});
		// ActivityGroup创建、恢复、暂停、停止和销毁两个标签页
		manager = getLocalActivityManager();

		iniController();
		iniListener();
		iniVariable();

		// The first tab starts selected, and its offset is recorded as the starting point for the
		// next transition.
		mRadioButton1.setChecked(true);
		mViewPager.setCurrentItem(0);
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}

	// 根据ID和intent获得到其中的每一个布局内容.
	private View getView(String id, Intent it) {
		// The manager starts the child activity under the given id, and the decor view of that
		// child's window becomes the page content; ids B and C keep the two children apart.
		return manager.startActivity(id, it).getDecorView();
	}

	// 初始化数据
	@SuppressWarnings("deprecation")
	private void iniVariable() {
		// 创建第一个标签页
		Intent i = new Intent(this, AllActivitiesActivity.class);
		// 创建第二个标签页
		Intent j = new Intent(this, UserActivitiesActivity.class);

		// The order of mViews fixes the mapping used elsewhere: index 0 pairs with the first radio
		// button and index 1 with the second.
		mViews = new ArrayList<View>();
		mViews.add(getView("B", i));
		mViews.add(getView("C", j));
		mViewPager.setAdapter(new MyPagerAdapter());
	}

	/**
	 * Returns the offset dimension of whichever button is checked, or 0 when neither is.
	 */
	private float getCurrentCheckedRadioLeft() {
		if (mRadioButton1.isChecked()) {
			return getResources().getDimension(R.dimen.rdo1);
		} else if (mRadioButton2.isChecked()) {
			return getResources().getDimension(R.dimen.rdo2);
		} else {
			return 0;
		}
	}

	private void iniListener() {
		/*
		 * When Viewpager scroll,RadioGroup should set radioButton checked
		 */
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	private void iniController() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_activities);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1_activities);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2_activities);
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The translation runs from the previous offset to the new tab's offset and fills after,
		// keeping its end position; a checkedId matching neither button switches no page and only
		// updates the stored offset.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		if (checkedId == R.id.btn1_activities) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					getResources().getDimension(R.dimen.rdo1), 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			mViewPager.setCurrentItem(0);
		} else if (checkedId == R.id.btn2_activities) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					getResources().getDimension(R.dimen.rdo2), 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			mViewPager.setCurrentItem(1);
		}
		// Updated after the animation is built so the next change starts from this tab's offset.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// performClick on an already checked radio button leaves its state unchanged, and
			// selecting the current page does not fire onPageSelected again, so page and tab
			// changes cannot loop.
			if (position == 0) {
				mRadioButton1.performClick();
			} else if (position == 1) {
				mRadioButton2.performClick();
			}
		}

	}

	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Pages are never rebuilt: this only detaches the stored view, and instantiateItem re-adds
		 * that same view, so each child's content stays alive.
		 */
		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View v) {
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the page view itself, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved; the pages come from mViews each time the activity is
			// created.
			return null;
		}

		@Override
		public void startUpdate(View v) {
		}

	}
}
