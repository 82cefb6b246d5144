/*
 * Manages a floating button with a small menu that sits in a system overlay window above other
 * apps, kept as a single shared instance. show() inflates the layout, adds it to the WindowManager
 * and docks it at once. Dragging the button moves the window. On release it snaps to the nearer
 * left or right edge, and after a delay a handler message hides the menu and switches to a pull
 * icon that points to that edge. The touch listener, dockAndHide and the handler all change one
 * shared LayoutParams object and send it back with updateViewLayout. Tapping the user-center item
 * removes the overlay and opens a web page.
 */
package com.zenravio.sdk.floatset;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenravio.caui.R;
import com.zenravio.sdk.floatset.ui.DraggableFlagView;
import com.zenravio.sdk.floatset.ui.FloatWebActivity;
import com.zenravio.sdk.manage.NPCSdkManager;
import com.zenravio.sdk.moudles.CAConstants;
import com.zenravio.sdk.utils.LogUtil;

/**
 * 悬浮窗口管理器
 */
public class SettingFloat implements method {

    private static final String TAG = "SdkInvoker";//默认日志前缀
    protected final static String simpleName = SettingFloat.class.getSimpleName();//当前类的类名

    /**
     * The one params object that every updateViewLayout call sends, so x, y and alpha changes made
     * in one place are kept everywhere.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 悬浮窗口，根布局
     */
    public RelativeLayout Rlayout;
    /**
     * 悬浮窗口，窗体管理类
     */
    private WindowManager WindowManage;

    /**
     * 悬浮窗口，悬浮按钮
     */
    private ImageView image_float;

    /**
     * 游戏悬浮窗口单例
     */
    private static SettingFloat _this = null;

    /**
     * 当前窗口上下文
     */
    private Context currentContext;
    /**
     * 历史坐标X
     */
    private int lastX;
    /**
     * 历史坐标Y
     */
    private int lastY;

    /**
     * 悬浮窗口，菜单项图标
     */
    private ImageView itemIcon;
    /**
     * 悬浮窗口，用户中心
     */
    private LinearLayout user;

    /**
     * 更多
     */
    private LinearLayout layout_more;

    /**
     * 加载自己窗口列表的布局
     */
    private LinearLayout itemLayout;

    /**
     * The application context, used for system services, toasts and starting the web activity.
     */
    private Context context;
    /**
     * Drag 浮动
     */
    private DraggableFlagView mDraggableFlagView;

    private final int mode = 1;
    /**
     * True when the window is docked on the left edge. The handler reads it to pick the pull icon.
     */
    private boolean pullLeft = true;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the delayed collapse that dockAndHide schedules.
            if (msg.what == 1) {
                if(!NPCSdkManager.keepLayoutIcon){
                    image_float.setImageResource(pullLeft ? R.drawable.npc_sdk_pull_left : R.drawable.npc_sdk_pull_right);
                }
                itemLayout.setVisibility(View.GONE);
                // Skips the layout update if the window is gone or was never created.
                if (null != WindowManage && null != Rlayout) {
                    WindowManage.updateViewLayout(Rlayout, layoutParams);
                }
            }
        }
    };



    /**
     * Synchronized lazy singleton. Only the context given on the first call is kept, and later
     * calls ignore theirs.
     */
    public static synchronized SettingFloat getInstance(Context context) {
        if (_this == null) {
            _this = new SettingFloat(context);
        }
        return _this;
    }


    /**
     * 创建默认视图
     *
     */
    private SettingFloat(Context context) {
        this.context = context.getApplicationContext();
        this.currentContext=context;
    }

    /**
     * 创建悬浮按钮视图
     */
    private void createView() {

        // The window is built once per attach. remove() sets Rlayout to null, so the next show()
        // builds it again.
        if (null == Rlayout) {
            layoutParams = new WindowManager.LayoutParams();
            WindowManage = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            LogUtil.debug(simpleName, "mWindowManager--->" + WindowManage);
            // TYPE_APPLICATION_OVERLAY is needed from API 26 on, and older releases use
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input keeps going to the window underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // With left-top gravity, x and y are offsets from the screen's top-left corner.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            Rlayout = (RelativeLayout) inflater.inflate(R.layout.npc_sdk_float_layout, null);
            WindowManage.addView(Rlayout, layoutParams);
            // Listeners are attached only after addView, since they look up views inside the
            // inflated layout.
            SetonListener();
        }
    }

    /**
     * 创建各个按钮监听器
     *
     */
    private void SetonListener() {

        image_float = Rlayout.findViewById(R.id.huo_sdk_iv_float);
        itemLayout = Rlayout.findViewById(R.id.huo_sdk_item_lay);
        itemIcon = Rlayout.findViewById(R.id.huo_sdk_float_item_id);

        user = Rlayout.findViewById(R.id.huo_sdk_float_item_user_lay);
        layout_more = Rlayout.findViewById(R.id.float_item_more_lay);

        // Measuring up front fills getMeasuredWidth and getMeasuredHeight, which the touch
        // listener uses to centre the button under the finger.
        Rlayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        itemLayout.setVisibility(View.VISIBLE);

        if(!NPCSdkManager.keepLayoutIcon){
            image_float.setImageResource(R.drawable.npc_sdk_fload);
        }

        image_float.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
               if(!NPCSdkManager.keepLayoutIcon){
                   image_float.setImageResource(R.drawable.npc_sdk_fload);
               }

                layoutParams.alpha = 10f;
                // For example, with a raw x of 300 and a measured width of 100, x becomes 250, so
                // the button's centre sits under the finger. The y value is also shifted 25 pixels
                // up.
                layoutParams.x = (int) event.getRawX() - image_float.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - image_float.getMeasuredHeight() / 2 - 25;
                WindowManage.updateViewLayout(Rlayout, layoutParams);

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_UP:
                        // Stores the release position so that dockAndHide can choose the nearer
                        // edge.
                        lastX = (int) event.getRawX() - image_float.getMeasuredWidth() / 2;
                        lastY = (int) event.getRawY() - image_float.getMeasuredHeight() / 2 - 25;
                        itemLayout.setVisibility(View.GONE);
                        _this.dockAndHide(3000);

                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener can still
                // fire.
                return false;
            }
        });


        image_float.setOnClickListener(onClickListener);

        itemIcon.setOnClickListener(onClickListener);

        user.setOnClickListener(onClickListener);
        layout_more.setOnClickListener(onClickListener);
        dockAndHide(3000);

    }

    /**
     * 停靠到屏幕边缘，并延时收起菜单
     *
     * @param _delay 延时毫秒数
     */
    private void dockAndHide(int _delay) {
        int width = WindowManage.getDefaultDisplay().getWidth();
        layoutParams.x = 0;
        layoutParams.y = lastY;
        itemLayout.setVisibility(View.GONE);
        pullLeft = true;
        // For example, with a width of 1080, a lastX of 600 is more than 540, so x becomes 1080
        // and the button docks right. A lastX of 540 stays on the left.
        if (lastX > (width / 2)) {
            layoutParams.x = width;
            pullLeft = false;
        }


        WindowManage.updateViewLayout(Rlayout, layoutParams);
        // Dropping earlier messages means only the newest collapse runs, so repeated drags restart
        // the delay.
        handler.removeMessages(1);
        Message m = handler.obtainMessage(1);
        handler.sendMessageDelayed(m, _delay);
    }


    @Override
    public void show() {


        if (null != _this) {
            createView();
            // createView already scheduled a 3000 ms collapse. This call replaces it, so the menu
            // collapses at once.
            dockAndHide(0);
        }
    }

    /**
     * While true, the user-center item shows a toast instead of opening the page.
     */
    Boolean isClose = false;
    @Override
    public void remove() {
        // Pending collapse messages are cleared so the handler never touches a removed view.
        handler.removeCallbacksAndMessages(null);
        if (null != Rlayout) {
            Rlayout.removeAllViews();
            if (null == WindowManage) {
                WindowManage = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            }
            WindowManage.removeView(Rlayout);
            // Clearing the reference lets createView rebuild the window next time.
            Rlayout = null;
        }
    }


    /**
     * 监听各个按钮的事件，点击效果
     */

    private View.OnClickListener onClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View view) {


            // Views are matched by ID. Tapping the floating button opens the menu again.
            if (view.getId() == image_float.getId()) {

                itemLayout.setVisibility(View.VISIBLE);

            } else if (view.getId() == itemIcon.getId()) {
                // 此项无操作

            } else if (view.getId() == user.getId()) {
                if(isClose){
                    Toast.makeText(context, "暂未开启此服务", Toast.LENGTH_LONG).show();
                    return;
                }
                // The overlay is removed before the web page opens.
                remove();
                // The URL is the user-center constant, then a question mark, then the parameter
                // string from NPCSdkManager.
                String userCenter = CAConstants.URL_userCenter+"?"+ NPCSdkManager.getInstance().getUserCenterParams();
                LogUtil.info(TAG,"用户中心:"+userCenter);
                FloatWebActivity.intentActivity(context,"用户中心",userCenter);

            }else if(view.getId() == layout_more.getId()){
                Toast.makeText(context, "暂未开启此服务", Toast.LENGTH_LONG).show();
            }
        }
    };

}
