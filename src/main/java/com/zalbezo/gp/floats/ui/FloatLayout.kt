/*
 * Shows a draggable floating button in the activity's own window, opens a side menu of account,
 * service, share, forum and app actions when it is tapped, and half-hides the button when idle.
 * The touch handler moves the window while dragging and, on release, starts a stepped slide to the
 * nearest screen edge. The slide runs as a chain of message 2 posts on StepHandler, each moving
 * the window one step, and ends by starting the auto-hide timer. That timer posts message 1, which
 * plays the half-hide animation and flags that the next touch must play the release animation.
 * Position, side and several menu flags are read from and written to SpUtils preferences.
 */
package com.zalbezo.gp.floats.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.zalbezo.eyousdklib.R
import com.zalbezo.gp.adjust.AdjustTracker
import com.zalbezo.gp.af.LaunchMonitor
import com.zalbezo.gp.bbs.BbsDialog
import com.zalbezo.gp.customer.CustomerServiceHelper
import com.zalbezo.gp.ext.gone
import com.zalbezo.gp.ext.toastShort
import com.zalbezo.gp.ext.visible
import com.zalbezo.gp.floatctrl.callbacks.CancelableCallback
import com.zalbezo.gp.bindphone.FbShareDialog
import com.zalbezo.gp.bindphone.FloatAccountDialog
import com.zalbezo.gp.bindphone.FloatHideDialog
import com.zalbezo.gp.bindphone.TouristBindDialog
import com.zalbezo.gp.utils.LogUtil
import com.zalbezo.gp.utils.MarketTools
import com.zalbezo.gp.utils.PackageUtils
import com.zalbezo.gp.utils.ScreenUtils
import com.zalbezo.gp.utils.SingletonHolder
import com.zalbezo.gp.utils.SpUtils
import com.zalbezo.gp.utils.getLastClickTime
import com.zalbezo.gp.utils.setLastClickTime
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.absoluteValue

/**
 * 悬浮窗
 */
@SuppressLint("ClickableViewAccessibility")
class FloatLayout(private val activity: Activity): FrameLayout(activity) {

    // 手指落下时的x,y轴位置, 移动时的x,y轴位置
    private var touchStartX = 0f
    private var touchStartY = 0f
    private var rawX = 0f
    private var rawY = 0f

    // 是否正在拖拽
    private var isDragging = false

    /**
     * The companion passes this class's constructor to SingletonHolder as its factory, so callers
     * obtain the layout through that holder with an Activity.
     */
    companion object : SingletonHolder<FloatLayout, Activity>(::FloatLayout)

    // 悬浮按钮
    private lateinit var floatImage: View

    private lateinit var windowManager: WindowManager
    private lateinit var windowManagerParams: WindowManager.LayoutParams

    private lateinit var floatRootView: View

    //whether the float view is on the left or the right of the screen
    private var isDisplayRight = false

    // whether the float view is touch
    private var isTouching = false

    /**
     * A new Timer and task replace these on every startAutoHideTimer call; the old timer is
     * cancelled first.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    private lateinit var mainBtnLL: LinearLayout
    private lateinit var animHalfLeft: Animation
    private lateinit var animReLeft: Animation
    private lateinit var animHalfRight: Animation
    private lateinit var animReRight: Animation

    /**
     * Set once updateFloatBackground has run; after that, drags and taps switch the button to the
     * side point image.
     */
    private var isBackgroundUpdated = false
    /**
     * Window x where an edge slide starts: the view's left for a left-side drop, the finger's raw
     * x for a right-side drop.
     */
    private var slideOriginX = 0f
    /**
     * Signed distance from slideOriginX to the slide target; each step subtracts a share of it
     * from slideOriginX.
     */
    private var slideDistance = 0f
    /**
     * Scales how many 16 ms steps a slide takes: for a full screen-width distance the slide has 2
     * * stepSize steps, so 24 steps with 12 and 40 with 20.
     */
    private var stepSize = 0
    /**
     * True after the half-hide animation has played, so the next touch plays the reverse animation
     * for the current side.
     */
    private var needsReleaseAnim = false
    private var isTimerPaused = false
    private var hasPointIndicator = false
    /**
     * serverId, roleId and sdkUid are passed on to the account dialog and the customer service
     * screen; "0" marks the default display.
     */
    private var serverId = "0"
    private var roleId = "0"
    private var sdkUid = "0"
    private var screenWidth = 0
    /**
     * "1" when shown through showFloat, "0" through showFloatDefault; with "0" the menu hides the
     * account row and shows the customer row.
     */
    private var showType = "0"

    private var popupView: View? = null
    private var popupWindow: PopupWindow? = null

    private lateinit var floatMainLL: LinearLayout
    private lateinit var floatHideLL: LinearLayout
    private lateinit var floatShareLL: LinearLayout
    private lateinit var floatFbLL: LinearLayout
    private lateinit var floatCustomerLL: LinearLayout
    private lateinit var floatAccountLL: LinearLayout

    private lateinit var customerPointIv: ImageView
    private lateinit var accountPointIv: ImageView

    private lateinit var floatBbsLL: LinearLayout
    private lateinit var touristBindLL: LinearLayout
    private lateinit var floatAppLL: LinearLayout
    /**
     * Tapping opens the menu only while this is true; moveFloat clears it while an edge slide is
     * running.
     */
    private var showPopupOnClick = true

    init {
        // initFloat runs while the properties declared below this block, such as uiHandler,
        // isAutoSliding, animStep and fbType, are still uninitialized, so it must not use them.
        initFloat()
    }

    private fun initFloat() {
        // The layout itself is the window added to the WindowManager, so floatImage and this are
        // the same view.
        floatImage = this
        windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManagerParams = WindowManager.LayoutParams()
        // Inflating with this as root attaches the float_window layout inside this FrameLayout.
        floatRootView = LayoutInflater.from(activity).inflate(R.layout.float_window, this)
        mainBtnLL = floatRootView.findViewById(R.id.float_eyou_ll)
        isDragging = false
        // A stepSize of 20 gives slides about 1.7 times as many steps as 12 over the same
        // distance.
        stepSize = if(ScreenUtils.isScreenChange(activity)) 20 else 12
        screenWidth = ScreenUtils.getScreenWidth(activity)
        // An application-level window type, added through the activity's WindowManager;
        // NOT_FOCUSABLE leaves key input with the activity and NOT_TOUCH_MODAL lets touches
        // outside the button reach the windows behind.
        windowManagerParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
        windowManagerParams.format = PixelFormat.RGBA_8888
        windowManagerParams.flags = windowManagerParams.flags or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_FULLSCREEN

        // 设置悬浮窗口位置及长宽数据
        windowManagerParams.gravity = Gravity.TOP or Gravity.LEFT
        // With TOP or LEFT gravity, x and y are offsets from the top-left corner, restored from
        // the position saved at the end of the last drag.
        windowManagerParams.x = SpUtils.getFloatX(activity).toInt()
        windowManagerParams.y = SpUtils.getFloatY(activity).toInt()
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        animHalfLeft = AnimationUtils.loadAnimation(activity, R.anim.float_half_left)
        animReLeft = AnimationUtils.loadAnimation(activity, R.anim.float_re_half_left)
        animHalfRight = AnimationUtils.loadAnimation(activity, R.anim.float_half_right)
        animReRight = AnimationUtils.loadAnimation(activity, R.anim.float_re_half_right)
        isDisplayRight = SpUtils.isDisplayRight(activity)
    }

    private val uiHandler = StepHandler(this,Looper.getMainLooper())

    /**
     * Adds the window and starts the auto-hide countdown; if addView throws, the exception is
     * printed and the timer is not started, because both calls share one try.
     */
    fun showFloat(serverId: String, roleId: String, sdkUid: String) {
        this.serverId = serverId
        this.roleId = roleId
        this.sdkUid = sdkUid
        this.showType = "1"
        try {
            windowManager.addView(this, windowManagerParams)
            // Timer count down and hide float
            startAutoHideTimer()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun showFloatDefault() {
        this.serverId = "0"
        this.roleId = "0"
        this.sdkUid = "0"
        this.showType = "0"
        try {
            windowManager.addView(this, windowManagerParams)
            // Timer count down and hide float
            startAutoHideTimer()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Sets the background before re-laying out the window at its current params.
     */
    fun updateFloatPosition() {
        updateFloatBackground()
        try {
            windowManager.updateViewLayout(floatImage, windowManagerParams)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    // 启动倒计时自动半隐藏悬浮按钮
    private fun startAutoHideTimer() {
        // Clears the pause set by stopAutoHideTimer so the new task is allowed to post.
        isTimerPaused = false
        timer?.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                // Checked when the task fires, so a finger down or a paused timer at that moment
                // skips the half-hide.
                if (!isTouching && !isTimerPaused) {
                    uiHandler.sendEmptyMessage(1)
                }
            }
        }
        // Runs once, 20 ms after scheduling, and does not repeat.
        timer!!.schedule(timerTask, 20)
    }

    private fun stopAutoHideTimer() {
        // Setting the pause flag first stops a task that is already running from posting message
        // 1.
        isTimerPaused = true
        // Expects a timer created by startAutoHideTimer, which showFloat and showFloatDefault call
        // after adding the view.
        timer!!.cancel()
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
    }

    fun removeFloat() {
        timer?.cancel()
        try {
            windowManager.removeView(this)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 触摸监听
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Every event, not only ACTION_DOWN, marks a touch and ends auto-slide mode, so moveFloat
        // during this gesture follows the finger.
        isTouching = true
        isAutoSliding = false
        // A touch stops a slide still under way, so its queued steps don't move the window on.
        uiHandler.removeCallbacksAndMessages(null)
        showPopupOnClick = true
        // Reset on each event; only the ACTION_UP branch of a drag sets a real origin before
        // moveFloat starts the slide.
        slideOriginX = 0.0f
        rawX = event.rawX
        rawY = event.rawY

        //If the float view is half hidden, play the release animation on touch
        if (needsReleaseAnim) {
            needsReleaseAnim = false
            mainBtnLL.startAnimation(if (isDisplayRight) animReRight else animReLeft)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                // event.x and event.y are relative to the view, so they hold the grab point inside
                // the button for the rest of the gesture.
                touchStartX = event.x
                touchStartY = event.y
                // 停止计时器
                stopAutoHideTimer()
            }
            MotionEvent.ACTION_MOVE -> {
                // Measured in view coordinates against the grab point; for example a finger 8 px
                // right of where it landed gives offsetX 8, which counts as a drag.
                val offsetX = (event.x - touchStartX).toInt().absoluteValue
                val offsetY = (event.y - touchStartY).toInt().absoluteValue
                //手指移动的距离大于5像素则认为是拖拽,避免误认为是点击
                if (offsetX > 5 || offsetY > 5) {
                    isDragging = true
                    //显示半展开状态的图标背景
                    if (isBackgroundUpdated) {
                        updateBackgroundForSide()
                    }
                    moveFloat()
                }
            }
            MotionEvent.ACTION_UP -> {
                isTouching = false
                //中点
                val midPoint = (screenWidth / 2).toFloat()
                if (isDragging) {
                    isAutoSliding = true
                    isDragging = false
                    if (rawX <= midPoint) {
                        // rawX minus the grab offset is the window's current x, so the slide
                        // starts where the view is; rawX then becomes the target 0.
                        slideOriginX = rawX - touchStartX
                        rawX = 0.0f
                        isDisplayRight = false
                    } else {
                        slideOriginX = rawX
                        // The right-side target lies past the screen width by the grab offset plus
                        // the view width.
                        rawX = screenWidth.toFloat() + touchStartX + floatImage.width
                        isDisplayRight = true
                    }
                    SpUtils.setFloatX(activity, rawX)
                    // Saved y is the drop point minus the grab offset, which is the window y that
                    // moveFloat keeps during the slide.
                    SpUtils.setFloatY(activity, rawY - touchStartY)
                    SpUtils.setDisplayRight(activity, isDisplayRight)
                    // With isAutoSliding set, this call starts the edge slide instead of following
                    // the finger.
                    moveFloat()
                }else{
                    if (isBackgroundUpdated){
                        updateBackgroundForSide()
                    }
                    if (showPopupOnClick) {
                        showPopupWindow()
                    }
                }
                touchStartX = 0f
                touchStartY = 0f
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * Marks news as present and sets the float button background:
     * the side point image once half hidden, otherwise the default image
     */
    private fun updateFloatBackground() {
        // Records a news flag in preferences that the menu reads to show its point indicators.
        SpUtils.putSpValue(context, "isNews", true)
        isBackgroundUpdated = true
        if (hasPointIndicator) {
            if (isDisplayRight) {
                mainBtnLL.setBackgroundResource(R.drawable.ic_float_right_point)
            } else {
                mainBtnLL.setBackgroundResource(R.drawable.ic_float_left_point)
            }
        } else {
            mainBtnLL.setBackgroundResource(R.drawable.ic_eyou_float)
        }
    }

    private fun updateBackgroundForSide() {
        if (isDisplayRight) {
            mainBtnLL.setBackgroundResource(R.drawable.ic_float_right_point)
        } else {
            mainBtnLL.setBackgroundResource(R.drawable.ic_float_left_point)
        }
    }

    private var isAutoSliding = false
    private var animStep = 0

    /**
     * 移动悬浮窗, 松手后自动贴边
     */
    private fun moveFloat() {
        // Slide mode sets up the step state and hands off to StepHandler message 2; drag mode
        // moves the window straight to the finger.
        if (isAutoSliding) {
            showPopupOnClick = false
            slideDistance = slideOriginX - rawX
            animStep = 0
            // The slide is horizontal only; y stays at the drop point.
            windowManagerParams.y = (rawY - touchStartY).toInt()
            uiHandler.postDelayed({ uiHandler.sendEmptyMessage(2) }, 16)
        } else {
            // Subtracting the grab offset keeps the same point of the button under the finger.
            windowManagerParams.x = (rawX - touchStartX).toInt()
            windowManagerParams.y = (rawY - touchStartY).toInt()
            try {
                windowManager.updateViewLayout(this, windowManagerParams)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    private fun showPopupWindow() {
        // Only the first tap ever, marked by "0" in preferences, sends the function_button events
        // to both trackers.
        val isFirstInstalled = SpUtils.getSpValue(activity,"isFirstInstalled","0")
        LogUtil.d("showPopupWindow:isFirstInstalled:$isFirstInstalled")
        //FloatBall Click
        if("0".equals(isFirstInstalled)){
            LogUtil.d("showPopupWindow:First FloatBall Click")
            SpUtils.putSpValue(activity,"isFirstInstalled","1")
            //Adjust Track
            LaunchMonitor.getInstance(activity).track("function_button")
            AdjustTracker.getInstance(activity).track(activity.getString(R.string.adjust_function_button))
        }else{
            LogUtil.d("showPopupWindow:NotFirstInstalled")
        }

        mainBtnLL.setBackgroundResource(R.drawable.ic_eyou_float)

        // Re-reads the side from the "is_right" preference, default false; it picks the layout,
        // animation and anchor gravity below.
        isDisplayRight = SpUtils.getSpValue(activity, "is_right", false)
        val strLanguage: String = Locale.getDefault().language
        LogUtil.d("CurrentLanguage:$strLanguage")
        // For the "ar" and "ug" languages the left and right layouts are swapped compared with
        // every other language.
        if(strLanguage == "ar"){
            if (isDisplayRight) {
                popupView = View.inflate(context, R.layout.float_popup_window_left, null)
            } else {
                popupView = View.inflate(context, R.layout.float_popup_window_right, null)
            }

        }else if(strLanguage == "ug"){
            if (isDisplayRight) {
                popupView = View.inflate(context, R.layout.float_popup_window_left, null)
            } else {
                popupView = View.inflate(context, R.layout.float_popup_window_right, null)
            }
        }else{
            if (isDisplayRight) {
                popupView = View.inflate(context, R.layout.float_popup_window_right, null)
            } else {
                popupView = View.inflate(context, R.layout.float_popup_window_left, null)
            }
        }

        // Row lookups and listeners must follow the new inflate, since each tap creates a fresh
        // popupView.
        bindPopupViews()
        bindPopupClickListeners()

        // A tap while the menu is still open replaces it, so the open one is closed first.
        popupWindow?.dismiss()
        popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow!!.isTouchable = true
        // With clipping off the popup may extend past the screen bounds.
        popupWindow!!.isClippingEnabled = false
        popupWindow!!.animationStyle = when {
            //悬浮窗口在右侧
            isDisplayRight -> R.style.popupWindowRightAnimation
            //悬浮窗口在左侧
            else -> R.style.popupWindowLeftAnimation
        }

        if (isDisplayRight) {
            //点击后弹窗
            popupWindow!!.showAtLocation(floatImage, Gravity.RIGHT, 0, 0)
        } else {
            //点击后弹窗
            popupWindow!!.showAtLocation(floatImage, Gravity.LEFT, 0, 0)
        }
    }

    /**
     * Binds every menu row from the current popupView and sets which rows and point images are
     * visible from preferences.
     */
    private fun bindPopupViews() {
        floatMainLL = popupView!!.findViewById(R.id.ll_float_main)
        floatHideLL = popupView!!.findViewById(R.id.ll_float_hide)
        floatShareLL = popupView!!.findViewById(R.id.ll_float_share)
        floatFbLL = popupView!!.findViewById(R.id.ll_float_fb)
        floatCustomerLL = popupView!!.findViewById(R.id.ll_float_customer)
        floatAccountLL = popupView!!.findViewById(R.id.ll_float_account)

        customerPointIv = popupView!!.findViewById(R.id.iv_customer_point)
        accountPointIv = popupView!!.findViewById(R.id.iv_account_point)

        floatBbsLL = popupView!!.findViewById<LinearLayout>(R.id.ll_float_bbs)
        touristBindLL = popupView!!.findViewById(R.id.ll_float_tour_bind)
        floatAppLL = popupView!!.findViewById<LinearLayout>(R.id.ll_float_app)

        //游客登陆或未绑定时显示绑定入口
        val isTourist = SpUtils.getSpValue(activity,"istour","0")
        val isBind = SpUtils.getSpValue(activity,"eyou_is_bound","0")
        // The bind entry shows for tourist logins or when the account is not bound.
        if("1" == isTourist || "0" == isBind){
            visible(touristBindLL)
        }else{
            gone(touristBindLL)
        }


        //初始化新消息显示
        if (showType == "0"){
            gone(floatAccountLL)
            visible(floatCustomerLL)
            //控制客服消息显示,默认为否
            if (SpUtils.getSpValue(activity, "isNews", false)){
                visible(customerPointIv)
            }else{
                gone(customerPointIv)
            }
        }
        //控制账号消息显示,默认为否
        if (SpUtils.getSpValue(activity, "isNews", false)){
            visible(accountPointIv)
        }else{
            gone(accountPointIv)
        }
    }
    private var fbType = "1"
    private var shareType = "0"
    private var tourBindType = "1"

    /**
     * Each row ignores a second click within 800 ms of its last recorded click unless the view is
     * Checkable, then closes the menu, which restarts the auto-hide timer, before its action.
     */
    private fun bindPopupClickListeners() {
        floatMainLL.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                val currentClickTime = System.currentTimeMillis()
                //快速点击 正常情况下用户不可能快速点击
                if ((currentClickTime - getLastClickTime(floatMainLL)) <= 800 && floatMainLL !is Checkable) {
                    return
                } else {
                    //记录下来的本次点击事件
                    setLastClickTime(floatMainLL, currentClickTime)
                }

                dismissPopup()
                val isNews  = SpUtils.getSpValue(activity, "isNews", false)
                // Restores the button image only when the news flag is set: the side point image
                // once the button has half-hidden, otherwise the default image.
                if (isNews){
                    if (hasPointIndicator) {
                        if (isDisplayRight) {
                            mainBtnLL.setBackgroundResource(R.drawable.ic_float_right_point)
                        } else {
                            mainBtnLL.setBackgroundResource(R.drawable.ic_float_left_point)
                        }
                    } else {
                        mainBtnLL.setBackgroundResource(R.drawable.ic_eyou_float)
                    }
                }
            }
        })

        floatHideLL.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                //快速点击 正常情况下用户不可能快速点击
                if ((currentClickTime - getLastClickTime(floatHideLL)) <= 800 && floatHideLL !is Checkable) {
                    return
                } else {
                    //记录下来的本次点击事件
                    setLastClickTime(floatHideLL, currentClickTime)
                }

                dismissPopup()
                FloatHideDialog(activity, object : CancelableCallback{
                    override fun onSuccess() {
                        // Stores the removal flag before taking the window off the screen, and
                        // only when the dialog reports success.
                        SpUtils.putSpValue(context, "isFloatRemove","1")
                        //移除悬浮控制器
                        removeFloat()
                    }

                    override fun onCancel() {
                    }
                })
            }
        })

        floatShareLL.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                //快速点击 正常情况下用户不可能快速点击
                if ((currentClickTime - getLastClickTime(floatShareLL)) <= 800 && floatShareLL !is Checkable) {
                    return
                } else {
                    //记录下来的本次点击事件
                    setLastClickTime(floatShareLL, currentClickTime)
                }

                dismissPopup()
                FbShareDialog(activity, shareType)
            }
        })

        floatFbLL.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                //快速点击 正常情况下用户不可能快速点击
                if ((currentClickTime - getLastClickTime(floatFbLL)) <= 800 && floatFbLL !is Checkable) {
                    return
                } else {
                    //记录下来的本次点击事件
                    setLastClickTime(floatFbLL, currentClickTime)
                }

                dismissPopup()
                FbShareDialog(activity, fbType)
            }
        })

        floatAccountLL.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                val currentClickTime = System.currentTimeMillis()
                //快速点击 正常情况下用户不可能快速点击
                if ((currentClickTime - getLastClickTime(floatAccountLL)) <= 800 && floatAccountLL !is Checkable) {
                    return
                } else {
                    //记录下来的本次点击事件
                    setLastClickTime(floatAccountLL, currentClickTime)
                }

                dismissPopup()

                //隐藏账号消息提示
                gone(accountPointIv)

                FloatAccountDialog(activity, serverId,roleId,sdkUid)
            }
        })

        touristBindLL.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                val currentClickTime = System.currentTimeMillis()
                //快速点击 正常情况下用户不可能快速点击
                if ((currentClickTime - getLastClickTime(touristBindLL)) <= 800 && touristBindLL !is Checkable) {
                    return
                } else {
                    //记录下来的本次点击事件
                    setLastClickTime(touristBindLL, currentClickTime)
                }

                dismissPopup()
                val isBind = SpUtils.getSpValue(activity,"eyou_is_bound","0")
                // Recomputed on each click: "1" when the account is bound, "2" otherwise.
                tourBindType = if ("1" == isBind){
                    "1"//是绑定的
                }else{
                    "2"
                }
                TouristBindDialog(activity, tourBindType)
            }
        })

        floatCustomerLL.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                val currentClickTime = System.currentTimeMillis()
                //快速点击 正常情况下用户不可能快速点击
                if ((currentClickTime - getLastClickTime(floatCustomerLL)) <= 800 && floatCustomerLL !is Checkable) {
                    return
                } else {
                    //记录下来的本次点击事件
                    setLastClickTime(floatCustomerLL, currentClickTime)
                }

                dismissPopup()

                /**
                 * 进入客服中心
                 */
                CustomerServiceHelper.getInstance(activity).showCustomer(serverId, roleId,
                    sdkUid
                )
            }
        })

        //进入论坛
        floatBbsLL.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                val currentClickTime = System.currentTimeMillis()
                //快速点击 正常情况下用户不可能快速点击
                if ((currentClickTime - getLastClickTime(floatBbsLL)) <= 800 && floatBbsLL !is Checkable) {
                    return
                } else {
                    //记录下来的本次点击事件
                    setLastClickTime(floatBbsLL, currentClickTime)
                }

                dismissPopup()
                val isShowBBS: String = SpUtils.getSpValue(activity, "isShowBBS", "0")
                LogUtil.d("isShowBBS:$isShowBBS")
                // The forum dialog opens only when the "isShowBBS" preference is "1"; any other
                // value shows a toast.
                if (isShowBBS == "1") {  //是否开启论坛功能
                    activity.runOnUiThread {
                        BbsDialog(activity)
                    }

                } else {
                    toastShort(activity,R.string.no_bbs_text)
                }
            }
        })

        floatAppLL.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                val currentClickTime = System.currentTimeMillis()
                //快速点击 正常情况下用户不可能快速点击
                if ((currentClickTime - getLastClickTime(floatAppLL)) <= 800 && floatAppLL !is Checkable) {
                    return
                } else {
                    //记录下来的本次点击事件
                    setLastClickTime(floatAppLL, currentClickTime)
                }

                dismissPopup()
                val isAppInstalled = PackageUtils.isAppInstalled(
                    context,
                    "com.zalbezo.app"
                )
                // Launches the app when it is installed, otherwise opens its Google Play page.
                if (isAppInstalled) {
                    val intent =
                        context.packageManager
                            .getLaunchIntentForPackage("com.zalbezo.app")
                    context.startActivity(intent)
                } else {
                    MarketTools.startGooglePlay(
                        context,
                        "com.zalbezo.app"
                    )
                }
            }
        })
    }

    /**
     * Every menu action goes through here, so closing the menu always restarts the half-hide
     * countdown.
     */
    private fun dismissPopup() {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
        startAutoHideTimer()
    }

    /**
     * Step count of the current slide, recomputed by each message 2.
     */
    private var animSteps = 0

    /**
     * Runs on the main looper: message 1 half-hides the button, message 2 performs one slide step
     * and queues the next, message 3 updates the background.
     */
    class StepHandler(private val outerClass: FloatLayout,looper: Looper): Handler(looper){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                1->{
                    // Marks the button as half hidden, which switches later backgrounds to the
                    // side point images.
                    outerClass.hasPointIndicator = true
                    if (outerClass.isDisplayRight) {
                        outerClass.needsReleaseAnim = true
                        outerClass.mainBtnLL.startAnimation(outerClass.animHalfRight)
                    } else {
                        outerClass.needsReleaseAnim = true
                        outerClass.mainBtnLL.startAnimation(outerClass.animHalfLeft)
                    }
                }
                2->{
                    // Fires on the message after the last step, re-enabling the tap-to-open menu
                    // once the slide has finished.
                    if (outerClass.animStep == outerClass.animSteps + 1) {
                        outerClass.showPopupOnClick = true
                    }
                    // For example a left slide from x 300 with screenWidth 1080 and stepSize 12
                    // gives (2 * 12 * 300 / 1080).toInt() = 6 steps.
                    outerClass.animSteps = (2 * outerClass.stepSize * abs(outerClass.slideDistance) / outerClass.screenWidth).toInt()
                    if (outerClass.animStep <= outerClass.animSteps) {
                        val params = outerClass.windowManagerParams
                        // Continuing that example, steps 0 to 6 put x at 300, 250, 200 and so on
                        // down to 0, reaching the target exactly on the last step.
                        params.x =
                            (outerClass.slideOriginX - outerClass.animStep * outerClass.slideDistance / outerClass.animSteps).toInt()
                        try {
                            outerClass.windowManager.updateViewLayout(outerClass.floatImage, outerClass.windowManagerParams)
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                        outerClass.animStep++
                        // next slide step
                        postDelayed({ sendEmptyMessage(2) }, 16)
                    } else {
                        // After the final step the auto-hide countdown starts again.
                        outerClass.startAutoHideTimer()
                    }
                }
                3->{
                    outerClass.updateFloatBackground()
                }
                else->{}
            }
        }
    }
}
