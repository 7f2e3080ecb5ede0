/*
 * Shows a list of image URLs, passed in the "imageList" intent extra, as swipeable pages with a
 * "current/total" counter and a save button. initViews inflates one page view per URL and hands
 * both lists to ShowBigPicAdapter, so a pager position, a URL index and a view index all refer to
 * the same picture. Tapping a page flips the shared isHide flag, which hides or shows the counter
 * and save button together. Save passes the current page's URL to ImageDownloader and toasts the
 * result, and the back key closes the screen with a custom exit animation.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.ShowBigPicAdapter;
import com.branelio.circle.interfaces.OnImageDownload;
import com.branelio.gamecicles.util.ImageDownloader;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.ArrayList;

/**
 * 大图预览
 */
public class ShowBigPicActivity extends Activity implements OnClickListener {

  private ViewPager mViewPager;

  /**
   * Target of TouchListener's gestures; that class reads this view's image matrix and writes it
   * back.
   */
  private ImageView mImageView;

  private TextView mCurrentPage;

  private Button mSave;

  /**
   * Number of URLs received, fixed in initViews; it is the denominator of the page counter.
   */
  private int mTotalPage;

  /**
   * Replaced by the intent's list in initViews; index i is the URL for pager page i.
   */
  private ArrayList<String> mImageList = new ArrayList<String>();
  
  /**
   * One inflated page view per URL, in the same order as mImageList.
   */
  private ArrayList<View> mImageViewList = new ArrayList<View>();
  
  private ShowBigPicAdapter mAdapter;
  
  /**
   * True while the counter and save button are gone; every page tap listener reads and flips it.
   */
  private boolean isHide = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题显示
    // The content is set only after the no-title request, since window features must be requested
    // before content is added.
    setContentView(R.layout.activity_showbigpic);
    initViews();
  }

  private void initViews() {
    mImageList.clear();
    // The intent must carry "imageList": a missing extra returns null and the size call below
    // fails.
    mImageList = getIntent().getStringArrayListExtra("imageList");
    mTotalPage = mImageList.size();//获得图片的总张数
    // For example, three URLs give three views at indexes 0 to 2, matching the pager's positions.
    for (int i = 0; i < mTotalPage; i++) {
       View v = getLayoutInflater().inflate(R.layout.activity_showbigpic_vpimage,
           null);
      mImageViewList.add(v);
    }
    // 获取到ViewPager, TextView, Button
    mViewPager = (ViewPager) findViewById(R.id.showpic_vp);
    mCurrentPage = (TextView) findViewById(R.id.showpic_page);
    mSave = (Button) findViewById(R.id.showpic_save);
    
    // The counter is seeded for page 0 here, because the page-change listener updates it only when
    // a page is selected.
    mCurrentPage.setText("1/"+mTotalPage);
    
    // Only page 0 gets its tap listener up front, so the list must hold at least one URL; other
    // pages get theirs on first selection.
    mImageViewList.get(0).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isHide) {
				show();
				isHide = false;
			} else {
				hide();
				isHide = true;
			}
		}
	});

    mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // Evaluation runs left to right, so position + 1 is added as numbers before the text is
        // joined: position 2 of 5 shows "3/5".
        mCurrentPage.setText(position + 1 + "/" + mTotalPage);
        // The listener is set again on every selection; replacing it changes nothing, as each one
        // toggles the same shared flag.
        mImageViewList.get(position).setOnClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		if (isHide) {
        			show();
        			isHide = false;
        		} else {
        			hide();
        			isHide = true;
        		}
        	}
        });
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }
    });

    mSave.setOnClickListener(this);
    // Both lists go to the adapter together, which is why they are built in the same order.
    mAdapter = new ShowBigPicAdapter(ShowBigPicActivity.this, mImageList,
        mImageViewList);
    mViewPager.setAdapter(mAdapter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
/**
 * Hides the counter and save button; callers flip isHide themselves right after.
 */
private void hide()
{
    	mCurrentPage.setVisibility(View.GONE);
    	mSave.setVisibility(View.GONE);
}

    	private void show()
    	{
    		mCurrentPage.setVisibility(View.VISIBLE);
    		mSave.setVisibility(View.VISIBLE);
    	}
  /**
   * 按键监听
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // The exit animation is set right after finish so it applies to this closing; returning true
	  // keeps the default back handling from running too.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
		  	finish();
		  	overridePendingTransition(R.anim.activity_none ,R.anim.activity_zoomin);
		    return true;
    } 
    return super.onKeyDown(keyCode, event);
  }

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.showpic_save:
		  // The pager's current index doubles as the index into mImageList.
		  int currentPosition = mViewPager.getCurrentItem();
          String currentUrl = mImageList.get(currentPosition);
          ImageDownloader.getInstance().imageSave(currentUrl, this, new OnImageDownload() {
			
			@Override
			public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView) {
				// Only a non-null bitmap counts as a successful save.
				if(bitmap != null){
                	ToastUtils.getToast("保存成功");
                }else{
                	ToastUtils.getToast("保存失败");
                }
			}
		});
	
		break;

	default:
		break;
	}
}




/**
 * Turns touches into an image matrix for mImageView: one finger drags, and a second finger
 * switches to pinch zoom. Each MOVE rebuilds the matrix from the snapshot in currentMatrix, so
 * steps don't compound, and lifting any finger ends the current mode.
 */
private final class TouchListener implements OnTouchListener {

    /** 记录是拖拉照片模式还是放大缩小照片模式 */
    private int mode = 0;// 初始状态
    /** 拖拉照片模式 */
    private static final int MODE_DRAG = 1;
    /** 放大缩小照片模式 */
    private static final int MODE_ZOOM = 2;

    /** 用于记录开始时候的坐标位置 */
    private PointF startPoint = new PointF();
    /** 用于记录拖拉图片移动的坐标位置 */
    private Matrix matrix = new Matrix();
    /** 用于记录图片要进行拖拉时候的坐标位置 */
    private Matrix currentMatrix = new Matrix();

    /** 两个手指的开始距离 */
    private float startDis;
    /** 两个手指的中间点 */
    private PointF midPoint;

    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 手指压下屏幕
            case MotionEvent.ACTION_DOWN:
                // The matrix is snapshotted here so each move applies the total offset since the
                // press to it, rather than adding per-event deltas.
                mode = MODE_DRAG;
                //记录当前ImageView的矩阵
                currentMatrix.set(mImageView.getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                break;
            // 手指在屏幕上移动，改事件会被不断触发
            case MotionEvent.ACTION_MOVE:
                // 拖拉图片
                if (mode == MODE_DRAG) {
                    // For example, a press at (100, 200) and a move to (130, 180) give dx 30 and
                    // dy -20, applied to the snapshot.
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.set(currentMatrix);
                    matrix.postTranslate(dx, dy);
                }
                // 放大缩小图片
                else if (mode == MODE_ZOOM) {
                    float endDis = distance(event);// 结束距离
                    // Distances of 10 px or less are skipped, which keeps tiny denominators from
                    // producing huge ratios; a start of 100 and an end of 150 give scale 1.5
                    // around the midpoint.
                    if (endDis > 10f) {
                        float scale = endDis / startDis;// 得到缩放倍数
                        matrix.set(currentMatrix);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
            // 手指离开屏幕
            case MotionEvent.ACTION_UP:
            // 当触点离开屏幕，但是屏幕上还有触点(手指)
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any one finger ends both drag and zoom; the finger left down moves
                // nothing until a new press.
                mode = 0;
                break;
            // 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = MODE_ZOOM;
                /** 计算两个手指间的距离 */
                startDis = distance(event);
                /** 计算两个手指间的中间点 */
                if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10
                    midPoint = mid(event);
                    //记录当前ImageView的缩放倍数
                    currentMatrix.set(mImageView.getImageMatrix());
                }
                break;
        }
        // Returning true consumes the gesture from its DOWN, so the later MOVE and UP events keep
        // arriving here.
        mImageView.setImageMatrix(matrix);
        return true;
    }

    /** 计算两个触点间的距离 */
    private float distance(MotionEvent event) {
        // Only pointers 0 and 1 are measured; for example, offsets of 30 and 40 give a distance of
        // 50.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return FloatMath.sqrt(x * x + y * y);
    }

    /** 计算两个触点间的中点 */
    private PointF mid(MotionEvent event) {
        // For example, fingers at (100, 100) and (200, 300) give the midpoint (150, 200).
        float midX = (event.getX(1) + event.getX(0)) / 2;
        float midY = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midX, midY);
    }
}
	
}
