/*
 * Shows help images in a swipeable pager with a row of dot indicators. onCreate builds one dot and
 * one page view for each entry in mImgIds, so adding an image there adds both. The adapter adds
 * and removes these prebuilt views instead of inflating per position, and onPageSelected refreshes
 * the dots through setImageBackground.
 */
package com.syrivel.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivel.R;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AutoLayoutActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private List<View> mListViews;
    private  int[] mImgIds = {R.mipmap.help_1,R.mipmap.help_2};
    private ImageView[] mTips;

    /**
     * Serves the prebuilt views it is given. instantiateItem returns the view itself as the page
     * key, which isViewFromObject matches by identity.
     */
    public class ViewPageAdapter extends PagerAdapter{
        private List<View> mListViews;


        public ViewPageAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so it can be added back when the
            // page returns.
            container.removeView(mListViews.get(position));
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }


    /**
     * Marks the dot at the given index as focused and all the others as unfocused; an index
     * outside the range leaves every dot unfocused.
     */
    private void setImageBackground(int selectItems){
        for(int i=0; i<mImgIds.length; i++){
            if(i == selectItems){
                mTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            }else{
                mTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    public void helpBack(View v) {
        switch (v.getId()) {
            case R.id.helpback_iv:

                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_help);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mListViews=new ArrayList<View>();
        ViewGroup mGroup = (ViewGroup)findViewById(R.id.viewGroup);
        mViewPager = (ViewPager)findViewById(R.id.help_viewpager);

        // One dot per image, so mTips and mImgIds always have the same length, which
        // setImageBackground relies on.
        mTips= new ImageView[mImgIds.length];

        for(int i=0; i<mTips.length; i++){
            ImageView mImageView = new ImageView(HelpActivity.this);

            // Each dot is a fixed 23 x 23 with margins of 20 on the left and 15 on top.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(23, 23);
            params.setMargins(20, 15, 0, 0);

            mImageView.setLayoutParams(params);

            mTips[i] = mImageView;
            // The first dot starts focused to match page 0, which the pager shows first.
            if(i==0){
                mTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            }else{
                mTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }

            mGroup.addView(mImageView);

        }

        for(int i=0;i<mImgIds.length;i++){
            View view =LayoutInflater.from(HelpActivity.this).inflate(R.layout.activity_viewpager, null);
            ImageView mImageView = (ImageView)view.findViewById(R.id.help_viewpager_iv);
            ImageLoader.getInstance().displayImage("drawable://" + mImgIds[i], mImageView);
            mListViews.add(view);
        }


        mViewPager.setAdapter(new ViewPageAdapter(mListViews));
        // Of the three listener callbacks, only onPageSelected does any work.
        mViewPager.setOnPageChangeListener(this);
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
    @Override
    public void onPageSelected(int arg0) {
        setImageBackground(arg0);
    }


}
