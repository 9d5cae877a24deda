package com.rentenia.baomihuawang.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.com.baomihuawang.androidclient.R;

import java.util.ArrayList;

/**
 * 首页：九个频道页，上方单选按钮切换
 */
public class RecommendTabActivity extends SquareDanceActivity implements
		RadioGroup.OnCheckedChangeListener {
	protected int layout = R.layout.recommend_tabhost;
	protected int[] buttons = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
			R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };
	protected int[] dimens = { R.dimen.rdo1, R.dimen.rdo2, R.dimen.rdo3, R.dimen.rdo4,
			R.dimen.rdo5, R.dimen.rdo6, R.dimen.rdo7, R.dimen.rdo8, R.dimen.rdo9 };
	protected Class<?>[] pages = { RecommendActivity.class, LaughActivity.class,
			LifeActivity.class, EntertainmentActivity.class, InformationActivity.class,
			MicroFilmActivity.class, NetPlayActivity.class, GoddessActivity.class,
			ClassificationActivity.class };

	private ViewPager mViewPager;
	private HorizontalScrollView mScrollView;
	private final ArrayList<View> mViews = new ArrayList<View>();
	@SuppressWarnings("deprecation")
	private LocalActivityManager manager;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// 本页若是标签页，页面的对话框取用真实窗口（MyTabActivity）的令牌
		manager = new LocalActivityManager(getParent() != null ? getParent() : this, true);
		manager.dispatchCreate(savedInstanceState);
		mScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		for (int i = 0; i < pages.length; i++) {
			mViews.add(manager.startActivity("page" + i, new Intent(this, pages[i]))
					.getDecorView());
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mViews.get(position));
				return mViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mViews.get(position));
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) findViewById(buttons[position])).setChecked(true);
			}
		});
		((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(buttons[0])).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == checkedId) {
				mViewPager.setCurrentItem(i);
				// 选中的页面成为当前页面：恢复它，暂停原来的页面
				manager.startActivity("page" + i, new Intent(this, pages[i]));
				// 让选中的按钮停在可见位置
				if (mScrollView != null) {
					mScrollView.smoothScrollTo((int) (getResources().getDimension(dimens[i])
							- getResources().getDimension(dimens[1])), 0);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
}
