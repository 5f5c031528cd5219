/*
 * Runs a portrait live-stream capture screen. The Shoot SDK object is initialized in onCreate with
 * the live id and RTMP address from the launching Intent, and capture starts only once the
 * SurfaceView's surface exists, when preview and then shooting are started. Buttons toggle the
 * flash, switch camera and zoom through that same SDK object. A tap on the preview becomes two
 * camera focus rectangles, and a focus indicator view shows focusing, then focused, then clears.
 * Teardown runs in reverse: losing the surface stops shooting and then preview, and onDestroy
 * uninitializes the SDK and stops the live show on a separate thread.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milanix.sdk.Shoot;
import com.milanix.sdk.MilanixSDK;
import com.tormetix.app.schoolbeautycome.R;

public class ShootActivity extends Activity implements Camera.AutoFocusCallback, SurfaceHolder.Callback {

    private SurfaceView mSurfaceView;
    /**
     * Focus indicator overlay; its width and height set the size of the focus areas, and its
     * background shows the focus state.
     */
    private View mViewfocus;
    
    private Button flashlightButton;
    private Button cameraTurnButton;
    private Button zoomInButton;
    private Button zoomOutButton;
    
    private TextView liveIdText;
    private TextView titleText;
    
    /**
     * Single SDK instance shared by every handler in this activity; it is created with the
     * activity and initialized in onCreate.
     */
    private Shoot shootSdk = new Shoot();
    /**
     * Display size in pixels, read once in onCreate and used only to size the preview surface.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set from the "liveid" extra in onCreate, so it is null if the extra is absent;
     * stopLiveRunnable reads it later.
     */
    private String mLiveid = "";
    /**
     * Local record of the flash state; the flash button flips it on every tap without asking the
     * SDK.
     */
    private boolean flashOn = false;

    /**
     * Capture aspect ratio of 480 wide by 640 high, used only to widen the preview surface in
     * surfaceCreated.
     */
    private static final int WIDTH  = 480;
    private static final int HEIGHT = 640;

    Shoot.ShootCallback shootCallback = new Shoot.ShootCallback() {
        @Override
        public void OnErrorInfo(int nErrorCode) {

            // Code -1 shows a network-interruption toast and -2 a live-ended toast; any other code
            // is ignored.
            switch (nErrorCode) {
            case -1:
                Toast.makeText(getApplicationContext(), "网络不给力，直播已中断", Toast.LENGTH_SHORT).show();
                break;
            case -2:
                Toast.makeText(getApplicationContext(), "直播已结束", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            return;
        }
    };
    
    Runnable stopLiveRunnable = new Runnable() {
        public void run() {
            // Runs on its own thread, started from onDestroy after the SDK has been uninitialized.
            MilanixSDK.getInstance().StopLiveShow(mLiveid, false);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoot);

        // Locked to portrait; the surface sizing in surfaceCreated acts only when screen height is
        // greater than width.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        

        mSurfaceView = (SurfaceView)findViewById(R.id.activity_shoot_surface);
        // Registering this activity as holder callback is what makes surfaceCreated and
        // surfaceDestroyed start and stop capture.
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.setOnTouchListener(focusTouchListener);
        
        flashlightButton = (Button)findViewById(R.id.activity_shoot_btn_flashlight);
        cameraTurnButton = (Button)findViewById(R.id.activity_shoot_btn_cameraturn);
        liveIdText = (TextView)findViewById(R.id.activity_shoot_tv_liveid);
        titleText = (TextView)findViewById(R.id.activity_shoot_tv_title);
        
        mViewfocus = (View)findViewById(R.id.activity_shoot_focus);
        zoomInButton = (Button)findViewById(R.id.activity_shoot_btn_zoomin);
        zoomOutButton = (Button)findViewById(R.id.activity_shoot_btn_zoomout);

        DisplayMetrics dm = new DisplayMetrics();  
        ShootActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        Intent intent = this.getIntent();
        // Each extra is read as a String; a missing extra yields null, which is passed unchanged
        // to Init and the text views.
        mLiveid = intent.getStringExtra("liveid");
        String rtmpaddress = intent.getStringExtra("rtmpaddress");
        String title = intent.getStringExtra("title");

        setupButtonListeners();

        // Init must come before the surface callbacks, which call startPreview and startShoot on
        // the same object.
        shootSdk.Init(this, mLiveid, rtmpaddress);      
        shootSdk.setCallBack(shootCallback);
        
        liveIdText.setText("liveid: " + mLiveid);
        titleText.setText(title);
    }

    @Override    
    protected void onDestroy() {
        super.onDestroy();

        // Order matters here: the callback is detached first, then the SDK is uninitialized, then
        // the live show is stopped off the main thread.
        shootSdk.setCallBack(null);
        shootSdk.UnInit();              
        new Thread(stopLiveRunnable).start();
    }

    private void setupButtonListeners() {
        flashlightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (flashOn) {
                    shootSdk.flashOff();
                    flashOn = false;
                } else {
                    shootSdk.flashOn();
                    flashOn = true;
                }
            }   
        });

        cameraTurnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Switching needs the current surface holder. Any exception gives a
                    // camera-permission toast, but unlike surfaceCreated the activity stays open.
                    shootSdk.switchCamera(mSurfaceView.getHolder());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "打开摄像头失败，请检查系统设置是否有权限打开摄像头", Toast.LENGTH_LONG).show();
                }
            }   
        });     
        
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shootSdk.zoomin();
            }
        });

        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shootSdk.zoomout();
            }
        });

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If preview cannot start, the activity shows a camera-permission toast and finishes
            // without ever calling startShoot.
            shootSdk.startPreview(holder);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "打开摄像头失败，请检查系统设置是否有权限打开摄像头", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        shootSdk.startShoot();

        // Example: a 1080x1920 screen gives margin = 1920*480/640 = 1440, so the left margin is
        // 1080-1440 = -360. The MATCH_PARENT surface then spans 1440 px, a 480:640 ratio, with the
        // extra 360 px off the left edge. Multiplying before dividing keeps integer precision.
        if (screenHeight > screenWidth ) {
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = screenHeight * WIDTH / HEIGHT;
            
            layoutParams.setMargins(screenWidth-margin, 0, 0, 0);
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops in the reverse order of surfaceCreated: shooting first, then preview.
        shootSdk.stopShoot();
        shootSdk.stopPreview();
    }

    public void handleFocusTap(MotionEvent event) {
        int[] location = new int[2];
        // The surface location and getRawX/getRawY are all screen coordinates, so the tap is
        // mapped within the surface's on-screen rectangle.
        mSurfaceView.getLocationOnScreen(location);
        
        // Two areas come from the same tap: one the size of the focus view and one 1.5 times
        // larger. Both go to cameraFocus with this activity as the auto-focus callback, so
        // onAutoFocus follows.
        Rect focusRect1 = computeFocusArea(mViewfocus.getWidth(), mViewfocus.getHeight(), 1.0f, event.getRawX(), event.getRawY(), 
                location[0], location [0]+ mSurfaceView.getWidth(), location[1], location [1]+ mSurfaceView.getHeight());
        Rect focusRect2 = computeFocusArea(mViewfocus.getWidth(), mViewfocus.getHeight(), 1.5f, event.getRawX(), event.getRawY(), 
                location[0], location [0]+ mSurfaceView.getWidth(), location[1], location [1]+ mSurfaceView.getHeight());
                
        shootSdk.cameraFocus(focusRect1, focusRect2, this);
        
    }


    /**
     * Maps a tap onto the camera's -1000..1000 area grid, where 2000 units span the preview around
     * its centre. Example: preview 0..1080 by 0..1920, tap (540,960), area 100x100, multiple 1.0
     * gives unitx 0.54 and unity 0.96. Then left = -50/0.54 = -92, top = -50/0.96 = -52, right =
     * -92+185 = 93 and bottom = -52+104 = 52. Right and bottom are built from the already clamped
     * left and top, so near an edge the rect shrinks instead of shifting.
     */
    public Rect computeFocusArea(int focusAreaWidth, int focusAreaHeight, float areaMultiple, float x, float y, int previewleft, int previewright, int previewtop, int previewbottom) {
        int areaWidth = (int)(focusAreaWidth * areaMultiple);
        int areaHeight = (int)(focusAreaHeight * areaMultiple);

        int centerX = (previewleft + previewright)/2;
        int centerY = (previewtop + previewbottom)/2;

        double unitx = ((double)previewright- (double)previewleft)/2000;
        double unity = ((double)previewbottom- (double)previewtop)/2000;

        int left = clamp((int)((x - areaWidth/2 - centerX)/unitx), -1000, 1000);
        int top = clamp((int)((y - areaHeight/2 - centerY)/unity), -1000, 1000);
        int right = clamp((int)( left + areaWidth/unitx), -1000, 1000);
        int bottom = clamp((int)( top + areaHeight/unity), -1000, 1000);
        
        return  new Rect(left, top, right, bottom);
    }

    public int clamp(int x, int min, int max) {
        if (x>max) return max;
        if (x<min) return min;
        return x;
    }


    View.OnTouchListener focusTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            // DOWN centres the indicator on the finger and shows the focusing drawable, and UP
            // sends the focus request. Returning true for every event keeps the gesture stream, so
            // the UP event arrives.
            if ( event.getAction() == MotionEvent.ACTION_DOWN) {
          
                int focusViewWidth = mViewfocus.getWidth();
                int focusViewHeight = mViewfocus.getHeight();
                
                mViewfocus.setBackgroundDrawable(getResources().getDrawable(R.drawable.focusing));
                mViewfocus.setX(event.getRawX() - focusViewWidth/2);
                mViewfocus.setY(event.getRawY() - focusViewHeight/2);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                handleFocusTap(event);
            }
            return true;
        }
    };

    protected DisplayMetrics getScreenMetrics(){    

        DisplayMetrics dm = new DisplayMetrics(); 
        dm = getResources().getDisplayMetrics(); 

        return dm;    
    }

    /**
     * On success the indicator switches to the focused drawable; in both cases FocusReset clears
     * it one second later.
     */
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {  
            mViewfocus.setBackgroundDrawable(getResources().getDrawable(R.drawable.focused));
        }

        FocusReset();
    }

    private void FocusReset() {
        // Each call creates a new Handler on the calling thread's Looper and posts the clear after
        // 1000 ms; earlier posts are not cancelled.
        Handler mHandle = new Handler();
        mHandle.postDelayed (new Runnable() {
            public void run() {
                mViewfocus.setBackgroundDrawable(null);
            }
        }, 1000);
    }
}
