/*
 * Runs a full-screen, three-page swipe guide that ends by opening EssayTabActivity. The pager
 * holds three views built once by GuidePagerAdapter, and onPageSelected keeps the dot indicator
 * and currentPage in step. onFling reads currentPage, so a leftward fling on the last page leaves
 * the guide. The jump text also leaves the guide through jumpToMain, as does a left fling on the
 * last page. The guide is marked as shown in onCreate, before the user reaches any page.
 */
package com.ss.android.essay.joke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ies.uikit.imageview.DotIndicator;
import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.joke.R;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.activity.BaseActivity;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener
{
    private SSViewPager viewPager;
    private DotIndicator dotIndicator;
    private int currentPage = 0;
    private TextView jumpView;
    
    /**
     * Layout resource that the base activity uses for this screen.
     */
    @Override
    protected int getLayout()
    {
        return R.layout.guide_activity_layout;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before any content view is set, so the feature and
        // fullscreen flag are applied ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        super.onCreate(savedInstanceState);
        // The window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        viewPager = (SSViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(new GuideTouchListener(this));
        jumpView = (TextView) findViewById(R.id.jump);
        jumpView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                jumpToMain();
            }
        });
        gestureDetector = new GestureDetector(this, this);
        dotIndicator = (DotIndicator) findViewById(R.id.dot_layout);
        // Three dots with the first selected, matching the adapter's fixed count of three pages.
        dotIndicator.initDots(3, 0);
        
        // The guide is flagged as shown as soon as it is created, so leaving early still counts as
        // having seen it.
        AppData.inst().setAppGuidShowed(true);
    }
    
    @Override
    protected void onResume()
    {
        // Runs on every resume, not only the first, before the base class's resume work.
        reportLaunchTime();
        super.onResume();
    }
    
    @Override
    public void onPageSelected(int position)
    {
        // Dots move only on a real page change; currentPage is also what onFling checks to detect
        // the last page.
        if (position != currentPage && position <= 3)
        {
            dotIndicator.setCurrentPosition(position);
            currentPage = position;
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
        
    }
    
    /**
     * Serves a fixed array of three prebuilt views instead of creating views per position.
     */
    class GuidePagerAdapter extends PagerAdapter
    {
        
        View[] pages = new View[3];
        
        public GuidePagerAdapter()
        {
            initPages();
        }
        
        /**
         * Pages 0 and 1 are bare full-screen images, while page 2 is an inflated view whose image
         * gets the third guide picture and whose whole area has a click listener.
         */
        private void initPages()
        {
            ImageView imageView;
            for (int i = 0; i < 2; i++)
            {
                imageView = new ImageView(GuideActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadGuideImage(imageView, i);
                pages[i] = imageView;
            }
            View v = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_enter_main_view, null);
            imageView = (ImageView) v.findViewById(R.id.image);
            loadGuideImage(imageView, 2);
            v.setOnClickListener(new GuideEnterClickListener(this));
            pages[2] = v;
        }
        
        private void loadGuideImage(ImageView imageView, int index)
        {
            try
            {
                // Resources are found by name through reflection, and the drawable suffix is
                // one-based while the color suffix is zero-based: index 0 loads drawable guide1 on
                // color bg_splash_guide0.
                int resId = R.drawable.class.getField("guide" + (index + 1)).getInt(null);
                imageView.setImageResource(resId);
                int color_res_id = R.color.class.getField("bg_splash_guide" + index).getInt(null);
                imageView.setBackgroundColor(ContextCompat.getColor(GuideActivity.this, color_res_id));
            }
            catch (Exception e)
            {
                // A missing resource is only logged, leaving that page without its image or
                // background color.
                e.printStackTrace();
            }
        }
        
        @Override
        public int getCount()
        {
            return 3;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Pages are their own keys, because instantiateItem returns the view itself.
            return view == object;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The cached view is added again each time; destroyItem removes it from the container
            // first, so it has no parent when it is reused.
            View view = pages[position];
            container.addView(view);
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            View view = pages[position];
            container.removeView(view);
        }
    }
    
    /**
     * 统计启动时间
     */
    private void reportLaunchTime()
    {
        long start_time = EssayMonitor.getLaucnTotalTime();
        EssayMonitor.onLaunchMonitor("application_to_guide", start_time);
        // The timer metric is skipped when the monitor returns zero or a negative start time.
        if (start_time > 0)
        {
            EssayMonitor.monitorDirectOnTimer("essay_launch", "guide_duration", start_time);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {

    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Negative velocityX is a leftward fling; only on the last page (index 2) does it open the
        // main screen and consume the event.
        if (currentPage == 2 && velocityX < 0) {
            jumpToMain();
            return true;
        }
        return false;
    }

    GestureDetector gestureDetector;

    /**
     * 启动首页。
     */
    final void jumpToMain(){
        // finish() follows startActivity so that Back from the main screen does not return to the
        // guide.
        Intent intent = new Intent(GuideActivity.this, EssayTabActivity.class);
        startActivity(intent);
        finish();
    }

}
