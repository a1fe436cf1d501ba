/*
 * Extends ListView with a pull-down refresh header and a load-more footer; init inflates both,
 * measures them before layout and hides them behind negative top padding. Touch events taken while
 * the first visible position is 0 move a state machine from DONE through PULL_To_REFRESH and
 * RELEASE_To_REFRESH to LOADING, and changeHeaderView redraws the header for each state. Reaching
 * LOADING calls the OnRefreshListener, and only onRefreshFinished brings the state back to DONE.
 * Alongside this, onScroll records the visible range, and onScrollStateChanged shows the footer
 * and calls the OnLoadListener when scrolling stops at the end; onLoadComplete hides the footer's
 * progress views. Each feature stays inert until its listener is set.
 */
package com.cc.line.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cc.line.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyListView extends ListView implements AbsListView.OnScrollListener {
    /**缓和系数*/
    public final int RATIO = 5;
    /**正在刷新状态*/
    private final int LOADING = 0;
    /**松手刷新状态*/
    private final int RELEASE_To_REFRESH = 2;
    /**完成刷新状态*/
    private final int DONE = 3;
    /**下拉刷新状态*/
    private final int PULL_To_REFRESH = 1;
    /**文本视图*/
    private TextView lastUpdatedTime;
    /**提示文本*/
    private TextView tipsTextview;
    /**提示加载文字*/
    private TextView progressText;
    /**方向图片*/
    private ImageView arrowImageView;
    /**正方向图片动画*/
    private RotateAnimation animation;
    /**反方向图片动画*/
    private RotateAnimation reverseAnimation;
    
    /** 刷新状态 */
    private int refreshStatus;
    /** 刷新事件 */
    private boolean isStartRefreshEvent = false;
    /** 允许刷新 */
    private boolean isRefreshable = false;
    
    /**起始Y坐标*/
    private int startY = 0;
    /** 头部视图 */
    private LinearLayout hearderLayout;
    /** 底部视图加载更多 */
    private LinearLayout footerView;
    /** 头部视图进度条 */
    private ProgressBar progressBar;
    /** 底部视图进度条 */
    private ProgressBar progressBar1;
    /** 头部视图宽度*/
    private int headContentWidth;
    /** 头部视图高度*/
    private int headContentHeight;
    /** 底部视图高度*/
    private int footerContentHeight;
    /** 取得Item第一个Index */
    private int firstItemIndex;
    /** 取得最后Item */
    private int lastItem;
    /**数量*/
    private int count;
    /**允许加载*/
    private boolean isLoadable = false;
    /** 刷新监听器*/
    private OnRefreshListener refreshListener;
    /** 加载监听器*/
    private OnLoadListener loadListener;
    
    public MyListView(Context context) {
        super(context);
        // Both constructors finish in init, so the header, footer, animations and DONE state exist
        // before any touch or scroll callback arrives.
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        hearderLayout = (LinearLayout) inflater.inflate(R.layout.head, null);
        
        arrowImageView = (ImageView) hearderLayout.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) hearderLayout.findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) hearderLayout.findViewById(R.id.head_tipsTextView);
        lastUpdatedTime = (TextView) hearderLayout.findViewById(R.id.head_lastUpdatedTextView);

        // The header is measured by hand because it is not attached yet; without this its measured
        // height stays 0 and the padding below would not hide it.
        measureView(hearderLayout);
        headContentHeight = hearderLayout.getMeasuredHeight();
        headContentWidth = hearderLayout.getMeasuredWidth();

        // A top padding of minus the height pulls the header fully out of view, e.g. an 80 px
        // header gets padding -80; the DONE case in changeHeaderView restores this same value.
        hearderLayout.setPadding(0, -1 * headContentHeight, 0, 0);
        hearderLayout.invalidate();

        footerView = (LinearLayout) inflater.inflate(R.layout.footer, null);
        progressBar1 = (ProgressBar) footerView.findViewById(R.id.head_progressBar1);
        progressText = (TextView) footerView.findViewById(R.id.progressText);
        
        measureView(footerView);
        footerContentHeight = footerView.getMeasuredHeight();
        
        // The footer is hidden the same way and is only shown again, at padding 0, when a load
        // starts.
        footerView.setPadding(0, -1 * footerContentHeight, 0, 0);
        footerView.invalidate();

        Log.e("sys", "width:" + headContentWidth + " height:"+ headContentHeight);

        // Passing false makes header and footer non-selectable; both still count as list
        // positions, so the footer is the last position that count and lastItem are compared
        // against.
        this.addHeaderView(hearderLayout,null, false);
        this.addFooterView(footerView,null, false);
        // The list listens to its own scrolling to keep firstItemIndex, lastItem and count current
        // for the touch and load logic.
        this.setOnScrollListener(this);
        // Flips the arrow to -180 degrees about its centre in 250 ms, played on entering
        // RELEASE_To_REFRESH; setFillAfter keeps the arrow turned after the animation ends.
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        // The inverse rotation back to 0 in 200 ms, played on entering PULL_To_REFRESH.
        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
        
        // The list starts idle with the header hidden.
        refreshStatus = DONE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem,
            int visibleItemCount, int totalItemCount) {
        // Cached for onTouchEvent, which handles a drag only while position 0, the header, is the
        // first visible item.
        this.firstItemIndex = firstVisiableItem;
        // One past the last visible position: with 20 positions in total, first 15 and 5 visible
        // gives 20, equal to count, so the footer is on screen.
        this.lastItem = firstVisiableItem + visibleItemCount;
        count = totalItemCount;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts once per gesture, when the scroll comes to rest with the footer shown.
        if(isLoadable && scrollState == SCROLL_STATE_IDLE){
            // The footer opens to padding 0 and its progress views show before the listener runs,
            // so loading is visible while onLoad does its work.
            if(count == lastItem){
                footerView.setPadding(0, 0, 0, 0);
                progressBar1.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                //开始加载
                onLoad();
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture that is lifted or cancelled ends its drag wherever the list stands, so the next
        // touch-down takes a new start point.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isStartRefreshEvent = false;
        }
        // Pull handling runs only at the top of the list and only after a refresh listener is set;
        // in every case the event still reaches super.onTouchEvent, so normal scrolling continues.
        if ((firstItemIndex == 0) && isRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isStartRefreshEvent) {
                        isStartRefreshEvent = true;
                        // Touch Y in view coordinates; ACTION_MOVE measures the drag distance from
                        // here.
                        startY = (int) event.getY();
                    }
                    break;
    
                case MotionEvent.ACTION_UP: 
                    if (refreshStatus != LOADING) {
                        if (refreshStatus  == PULL_To_REFRESH) {
                            // A release before the drag passes the header height goes back to
                            // DONE, which hides the header.
                            refreshStatus = DONE;
                            changeHeaderView();
                        }
                        // Only a release in RELEASE_To_REFRESH starts a refresh. A release in
                        // PULL_To_REFRESH just collapses the header.
                        if (refreshStatus  == RELEASE_To_REFRESH) {
                            refreshStatus = LOADING;
                            changeHeaderView();
                            onRefresh();
                        }
                    }
                    isStartRefreshEvent = false;
                    break;
    
                case MotionEvent.ACTION_MOVE:
                    //实际移动的偏移位置
                    int tempY = (int) event.getY();
                    //经过缓和计算的偏移位置
                    int scrollY = (tempY - startY)/RATIO;
                    
                    Log.i("sys", "拉开方向 "+scrollY);
                    
                    // If the list reached the top in the middle of a gesture, no ACTION_DOWN was
                    // seen here, so the first move becomes the start point and is not acted on.
                    if (!isStartRefreshEvent) {
                        isStartRefreshEvent = true;
                        startY = tempY;
                        break;
                    }
                    // While LOADING, moves change nothing. Otherwise the three state checks run in
                    // turn on the same scrollY, so one move can pass several of them: after
                    // RELEASE_To_REFRESH drops to PULL_To_REFRESH, the pull check sees the same
                    // value and leaves the state alone.
                    if (isStartRefreshEvent && refreshStatus !=LOADING) {
                        //松手刷新
                        if (refreshStatus ==RELEASE_To_REFRESH) {
                            // Pinning the selection to position 0 keeps the list at its top while
                            // the header is dragged.
                            setSelection(0);
                            // 往上推了  小于头的高度大于0
                            if ((scrollY <headContentHeight) 
                                    && (scrollY >0)) {
                                refreshStatus = PULL_To_REFRESH;
                                changeHeaderView();
                            } else if (scrollY <=0) {
                                refreshStatus = DONE;
                                changeHeaderView();
                            }
                        }
                        //隐藏开始刷新
                        if (refreshStatus ==PULL_To_REFRESH) {
                            setSelection(0);
                            // 下拉到可以进入RELEASE_TO_REFRESH的状态
                            if (scrollY >headContentHeight){
                                // Passing the header height flips the arrow, e.g. with
                                // headContentHeight 50 and scrollY 60.
                                refreshStatus = RELEASE_To_REFRESH;
                                changeHeaderView();
                                // 上推到顶了
                            } else if (scrollY <=0) {
                                refreshStatus = DONE;
                                changeHeaderView();
                            }
                        }
                        
                        if (refreshStatus == DONE) {
                            if (scrollY > 0) {
                                // Any downward drag from idle starts a pull, and the padding step
                                // below then starts revealing the header on the same move.
                                refreshStatus = PULL_To_REFRESH;
                                changeHeaderView();
                            }
                        }
                        
                        
                        if (refreshStatus == PULL_To_REFRESH) {
                            // Reveals scrollY pixels of the header: height 50 and scrollY 30 give
                            // padding -20.
                            hearderLayout.setPadding(0, -1 * headContentHeight + scrollY, 0, 0);
                        }
    
                        if (refreshStatus == RELEASE_To_REFRESH) {
                            // Uses the same formula as the pull case, so past the threshold the
                            // header keeps growing with space above it: scrollY 60 with height 50
                            // gives padding 10.
                            hearderLayout.setPadding(0, scrollY - headContentHeight, 0, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }    
    
    
    
    /** 更新移动状态*/
    private void changeHeaderView() {
        // 更新头部布局
        switch (refreshStatus) {
            case LOADING:
                // LOADING holds the header fully open with the spinner in place of the arrow. Only
                // LOADING and DONE set the padding here; the two dragging states get theirs from
                // onTouchEvent on each move.
                hearderLayout.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextview.setText("正在刷新...");
                lastUpdatedTime.setVisibility(View.VISIBLE);
                break;
            case PULL_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextview.setVisibility(View.VISIBLE);
                lastUpdatedTime.setVisibility(View.VISIBLE);
                arrowImageView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                // clearAnimation runs first so that a flip still in progress is dropped before the
                // reverse rotation starts.
                arrowImageView.startAnimation(reverseAnimation);
                tipsTextview.setText("下拉刷新");
                break;
            case RELEASE_To_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextview.setVisibility(View.VISIBLE);
                lastUpdatedTime.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(animation);
                tipsTextview.setText("松开刷新");
                break;
            case DONE:
                // Hides the header again with the same negative padding that init set.
                hearderLayout.setPadding(0, -1 * headContentHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                tipsTextview.setText("下拉刷新");
                lastUpdatedTime.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /** 设置监听接口 */
    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
        // Registering a listener is what turns pull handling on; until then onTouchEvent only
        // passes events to ListView.
        isRefreshable = true;
    }
    
    /** 刷新完成 */
    public void onRefreshFinished() {
        // The caller must call this once its refresh work is done; until then the state stays
        // LOADING and drags are ignored. It also writes the current time into the header.
        refreshStatus = DONE;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String date = sdf.format(new Date());
        lastUpdatedTime.setText("最近更新:" + date);
        changeHeaderView();
    }
    
    private void onRefresh() {
        // This check is needed because setonRefreshListener accepts null and still enables
        // refreshing.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
    
    /**加载完毕*/
    public void onLoadComplete() {
        // Only the footer's progress views are hidden here; its padding stays at 0, as set when
        // loading started.
        progressBar1.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }
    
    private void onLoad() {
        // The same null check as in onRefresh.
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }
    
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /*************************************
     * 
     *       加载接口
     *************************************/
    public interface OnLoadListener{
        public void onLoad();
    }
    
    public void setonLoadListener(OnLoadListener loadListener){
        this.loadListener = loadListener;
        // Setting a listener turns loading on; from then on, every scroll that comes to rest at the
        // end calls onLoad.
        isLoadable = true;
    }
    
    /**
     * 计算头部或者尾部加载view的宽高
     * @param child
     */
    private void measureView(View child) {
        // A view that is not attached may have no layout params, so full width and wrap-content
        // height are assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is derived against a parent spec of 0, which means unspecified mode with size 0.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; the wrap and match values are negative
        // constants, so they fall through and the content decides the height under an unspecified
        // spec.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    /**
     * This overloads rather than overrides ListView.setAdapter(ListAdapter), so the header gets
     * its first last-updated time only when the argument's static type is BaseAdapter or a
     * subclass of it.
     */
    public void setAdapter(BaseAdapter adapter) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String date = sdf.format(new Date());
        lastUpdatedTime.setText("最近更新:" + date);
        super.setAdapter(adapter);
    }
}
