/*
 * Shows a placeholder drawable, then hands the view and a URL to AsynImageLoader1 for asynchronous
 * loading. The public dispatchDownload methods drive a small progress state. Start posts a
 * runnable that steps counter every 300 ms while downloading is true; success or failure clears
 * the flag and resets counter. onDraw turns counter into up to three red bars when showProccess is
 * also true. With the showall attribute, each non-null bitmap resizes the view to full screen
 * width at its own aspect ratio, capped at 1000 dp.
 */
package com.branelio.circle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenriRo.R;
import com.branelio.gamecicles.util.AsynImageLoader1;
import com.branelio.gamecicles.util.DensityUtil;

public class NetImageView extends ImageView {
    private String imageUrl;

    /**
     * Placeholder resource id, -1 for none; set from XML and replaced by setHitImageUrl.
     */
    private int hitId;
    private boolean reload = false;
    private boolean showProccess = false;
    private boolean showall =false;
    private Paint paint;
    /**
     * Three 2x5 px bars at the top-left, 2 px apart, drawn as progress.
     */
    private Rect rect1 = new Rect(0,0,2,5);
    private Rect rect2 = new Rect(4,0,6,5);
    private Rect rect3 = new Rect(8,0,10,5);

    private boolean downloading = false;

    public NetImageView(Context context) {
        this(context,null);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }



    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        getResourceForXml(attrs);
        paint = new Paint();
        paint.setColor(Color.rgb(255,0,0));

    }




    /**
     * Defaults are hitId -1 and showall false; recycle must come after both reads because the
     * TypedArray can't be used afterwards.
     */
    private void getResourceForXml(AttributeSet attrs) {
        Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs
                , R.styleable.NetImageView,0,0);
        hitId = typedArray.getResourceId(R.styleable.NetImageView_hitId,-1);
        showall = typedArray.getBoolean(R.styleable.NetImageView_showall,false);
        typedArray.recycle();
    }




    public void setHitImageUrl(HitImageUrl hitImageUrl){
        this.imageUrl = hitImageUrl.imageUrl;
        this.hitId = hitImageUrl.hitId;
        this.reload = hitImageUrl.reload;
        if(hitId!=-1){
            setImageResource(hitId);
        }
        AsynImageLoader1.getInstance().showImageAsyn(this, imageUrl,hitId,reload);
    }

    /**
     * Unlike setHitImageUrl, keeps the current hitId and reload values.
     */
    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
        if(hitId!=-1){
            setImageResource(hitId);
        }
        AsynImageLoader1.getInstance().showImageAsyn(this, this.imageUrl,hitId,reload);
    }

    public void dispatchDownloadStart(){
        onDownloadStart();
    }
    public void dispatchDownloadFailure(){
        onDownloadFailure();
    }
    public void dispatchDownloadSuccess(){
        onDownloadSuccess();
    }
    protected void onDownloadSuccess(){
        downloading = false;
        removeCallbacks(runnable);
        counter = 0;
    }
    protected void onDownloadFailure(){
        downloading = false;
        removeCallbacks(runnable);
        counter = 0;
    }
    protected void onDownloadStart(){
        // Cancelling first stops repeated starts from running two loops, which would step counter
        // twice as fast.
        removeCallbacks(runnable);
        downloading = true;
        post(runnable);
        invalidate();
    }

    @Override
    protected void finalize() throws Throwable {
        removeCallbacks(runnable);
        downloading =false;
        super.finalize();
    }

    /**
     * Phase 0 to 3; phase n draws n bars, so 0 draws none.
     */
    int counter = 0;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(downloading){
                counter++;
                if(counter==4){
                    counter = 0;
                }
                // Reschedules only while downloading; counter runs 1, 2, 3, 0, a full cycle of
                // about 1.2 s.
                postDelayed(runnable,300);
            }
        }
    };


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(downloading&&showProccess){
            // The cases have no break, so counter 3 draws all three bars, 2 draws rect2 and rect1,
            // 1 draws rect1, and 0 draws nothing.
            switch (counter){
                case 3:
                    canvas.drawRect(rect3,paint);
                case 2:
                    canvas.drawRect(rect2,paint);
                case 1:
                    canvas.drawRect(rect1,paint);
            }
            // Asks for another frame because the runnable changes counter without invalidating.
            postInvalidate();
        }
    }

    public static class HitImageUrl{
        public String imageUrl;
        public int hitId;
        public boolean reload;

        public HitImageUrl(String imageUrl, int hitId){
            this(imageUrl,hitId,false);
        }

        public HitImageUrl(String imageUrl, int hitId,boolean reload) {
            this.imageUrl = imageUrl;
            this.hitId = hitId;
            this.reload = reload;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if(!showall){
            return;
        }
        if(bm==null){
            return;
        }
        WindowManager wm=(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int maxHeight = DensityUtil.dip2px(getContext(),1000);
        // Keeps the aspect ratio at full width: a 500x250 bitmap on a 1080 px screen gives
        // 1080/500*250 = 540 px.
        int decodeHeight = (int) ((width/(float)bm.getWidth())*bm.getHeight());
        if(decodeHeight>maxHeight){
            decodeHeight = maxHeight;
        }
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,decodeHeight));
    }
}
