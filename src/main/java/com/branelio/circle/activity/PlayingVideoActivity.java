/*
 * Plays one video from the intent's "videoUrl" and shows a paged list of replies below it, fetched
 * for the intent's "id". onCreate wires the views, sizes the video area once it has been laid out,
 * and starts the first reply load. Pull-to-refresh and load-more on XListView1 both go through
 * loadData, which appends into replaieslist, the list the adapter reads. The playback position is
 * kept in mSeekPosition across pauses and saved instance state, and is applied when the start view
 * is tapped. onScaleChange and onBackPressed switch between a 16:9 video area with the reply list
 * and a full-screen area without it.
 */
package com.branelio.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriRo.R;
import com.branelio.circle.adapter.ReplaieListAdapter;
import com.branelio.circle.bean.LoadingDialog;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi_Product;
import com.branelio.circle.webapi.replaiesinfo;
import com.branelio.circle.widget.XListView1;
import com.branelio.gamecicles.service.DownloadService;
import com.branelio.gamecicles.util.ToastUtils;
import com.branelio.gamecicles.util.universalvideo.UniversalMediaController;
import com.branelio.gamecicles.util.universalvideo.UniversalVideoView;

import java.util.ArrayList;
import java.util.UUID;

public class PlayingVideoActivity extends Activity implements UniversalVideoView.VideoViewCallback,
        View.OnClickListener {

    private View mBottomLayout;
    private View mVideoLayout;
    private UniversalVideoView mVideoView;
    private UniversalMediaController mMediaController;
    /**
     * Offset of the first reply requested by the latest loadData call.
     */
    private int start;
    private XListView1 listview;
    private UUID id;
    private ImageView loadVideo;
    private ArrayList<replaiesinfo> replaieslist = new ArrayList<replaiesinfo>();
    private ReplaieListAdapter replaiesadapter;
    private LoadingDialog dialog;
    private String VIDEO_URL;
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    private TextView mStart;

    /**
     * Height of the video area in normal mode, computed in setVideoAreaSize and reused by
     * onScaleChange when leaving full screen.
     */
    private int cachedHeight;
    private boolean isFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_playingvideo);

        // A missing or empty extra becomes "", so VIDEO_URL is never null and the substring and
        // TextUtils.isEmpty calls later operate on a real string.
        VIDEO_URL = "".equals(getIntent().getStringExtra("videoUrl"))
                || null == getIntent().getStringExtra("videoUrl") ? "":getIntent().getStringExtra("videoUrl");

        // UUID.fromString throws if the extra is absent or not a UUID string, so the starting
        // intent must carry a valid id.
        id = UUID.fromString(getIntent().getStringExtra("id"));
        mVideoLayout = findViewById(R.id.video_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        listview = (XListView1) findViewById(R.id.replaies);
        loadVideo = (ImageView) findViewById(R.id.loadVideo);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mStart = (TextView) findViewById(R.id.start);
        mVideoView.setMediaController(mMediaController);
        // The video path is set inside the posted runnable, so it is only applied after the area
        // has been sized.
        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);

        loadVideo.setOnClickListener(this);
        mStart.setOnClickListener(this);

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // Both gestures feed loadData: refresh reloads from offset 0 and load-more continues from
        // the current list size.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(new XListView1.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        replaiesadapter = new ReplaieListAdapter(replaieslist, PlayingVideoActivity.this);
        listview.setAdapter(replaiesadapter);
        // Tapping a reply only stops any running refresh or load-more indicator.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                listview.stopRefresh();
                listview.stopLoadMore();
            }
        });

        loadData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is stored only while playing, so pausing an already paused video keeps the
        // earlier saved position.
        if (mVideoView != null && mVideoView.isPlaying()){
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    private void setVideoAreaSize() {
        // post defers the work to a later point on the UI thread; reading getWidth directly in
        // onCreate would return 0 because the view has not been laid out yet.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // 405/720 gives a 16:9 box, so a width of 1080 becomes 1080 * 405 / 720 = 607.5,
                // truncated to 607.
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                mVideoView.setVideoPath(VIDEO_URL);
                mVideoView.requestFocus();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the position so it survives recreation; onRestoreInstanceState reads it back
        // under the same key.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
    }

    /**
     * Zero means no position has been captured, so onClick skips the seek.
     */
    private int mSeekPosition;

    /**
     * Shows a loading dialog, then requests one page of replies starting at start; the callback
     * stops the list indicators, merges the page and cancels the dialog.
     */
    public void loadData(final boolean refresh) {
        dialog = LoadingDialog.getDialog(PlayingVideoActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        if (refresh) {
            start = 0;
        } else {
            // Load-more continues after the rows already shown; with 20 replies listed, the next
            // request uses offset 20.
            start = replaieslist.size();
        }

        WebApi_Product.getReplaies(id, start, new netcallback<replaiesinfo[]>() {

            @Override
            public void OnResult(int resultCode, String error, replaiesinfo[] replaiesinfos) {
                listview.stopRefresh();
                listview.stopLoadMore();

                // The list is cleared only on a successful refresh, so a failed refresh leaves the
                // old rows visible.
                if (refresh && resultCode == 0) {
                    replaieslist.clear();
                }
                if (resultCode == 0) {
                    // A null array on success is treated as an empty page, but the adapter is
                    // still notified.
                    if (replaiesinfos != null) {
                        for (replaiesinfo re : replaiesinfos) {
                            replaieslist.add(re);
                        }
                    }
                    replaiesadapter.notifyDataSetChanged();
                }
                // Runs on success and failure alike, so the dialog never outlives the request.
                dialog.cancel();
            }
        });

    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
    }

    /**
     * Back first leaves full screen, and only closes the activity when the video is already in
     * normal mode.
     */
    @Override
    public void onBackPressed() {
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // Resumes from the position captured by onPause or restored from saved state.
                if (mSeekPosition > 0) {
                    mVideoView.seekTo(mSeekPosition);
                }
                mVideoView.start();
                // The title is the text after the last slash, so a path ending in /videos/clip.mp4
                // gives "clip.mp4"; with no slash, lastIndexOf returns -1 and the whole string is
                // used.
                mMediaController.setTitle(VIDEO_URL.substring(VIDEO_URL.lastIndexOf("/") + 1));
                break;
            case R.id.loadVideo:
                // The positive button only dismisses the dialog; the negative button starts the
                // background download.
                new AlertDialog.Builder(PlayingVideoActivity.this).setTitle("确定要下载视频吗？").setMessage("点击确定下载视频")
                        .setPositiveButton("暂不下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("后台下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty VIDEO_URL means the intent carried no usable URL, so a
                                // toast is shown instead of starting the service.
                                if (!TextUtils.isEmpty(VIDEO_URL)) {
                                    // The intent names DownloadService and also sets an action and
                                    // a package; the URL is passed under the "url" extra.
                                    Intent intent = new Intent(PlayingVideoActivity.this, DownloadService.class);
                                    intent.putExtra("url", VIDEO_URL);
                                    intent.setAction("gamecicles.downloadservices.wjh");
                                    intent.setPackage("com.branelio.gamecicles.service");
                                    startService(intent);
                                } else {
                                    ToastUtils.getToast("下载出错了，请稍后再试");
                                }
                            }
                        }).show();
                break;
        }
    }


}
