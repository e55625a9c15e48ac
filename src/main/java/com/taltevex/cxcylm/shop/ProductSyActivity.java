/*
 * Shows the origin page for a product: a video with a play button over a cover image, and image
 * lists filled from one detail request. When params has companytype "2", the reply's "suyuan"
 * object gives the video, staff details and a list of ingredients. Otherwise the video is the
 * first entry of "videos". setAddress loads the chosen video, and the cover and button stay until
 * the user taps play.
 */
package com.taltevex.cxcylm.shop;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import java.util.List;
import java.util.Map;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.json.JSONObject;

public class ProductSyActivity extends BaseActivity {
	View container, play;
	VideoView videoView;
	ImageView imageView;
	private List<Map<String, Object>> videos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_sy);
		params = getIntent().getExtras();
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		loadingDialog.show();
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute(new String[] { "http://www.service.example:816/com/suyuan.jsp" });
		container = findViewById(R.id.videoLayout);
		videoView = (VideoView) container.findViewById(R.id.videoView);
		imageView = (ImageView) container.findViewById(R.id.videoImage);
		play = container.findViewById(R.id.play);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinds when playback ends, so the next start begins from the start.
				videoView.seekTo(0);
			}
		});
		play.setVisibility(View.VISIBLE);
		play.setClickable(true);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playing hides the cover image and the play button; nothing shows them again.
				videoView.start();
				play.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				
			}
		});
		videoView.setMediaController(new MediaController(this));
	}

	private void setAddress(String address) {
		if (!GlobalUtils.isEmpty(address)) {
			// The address is a path appended to the file host; an empty address leaves the player
			// without a source.
			videoView.setVideoURI(Uri
					.parse("http://file.service.example" + address));
			// requestFocus()表示让VideoView可以获得屏幕的焦点
			videoView.requestFocus();
			videoView.seekTo(0);
		}
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			// The type is checked in this activity's own request extras, not in the reply bundle.
			if (isFind(params, "companytype", "2")) {
				JSONObject suyuan = GlobalUtils.toJson(bundle.getString("suyuan"));
				String address = suyuan.optString("VideoUrl");
				setAddress(address);
				ActivityUtil.displayInfo(this, suyuan, new String[] { "PicUrl", "PicName", "CsName", "CsLevel",
						"CsWorkYears" }, new int[] { -1, R.id.csPic, R.id.csName, R.id.csLevel, R.id.csWorkYears },
						false);
				ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(bundle.getString("shicai")),
						R.id.shicai, R.layout.listview_shicai, new String[] { "ScName",
								"ScChanDi" }, new int[] { R.id.foodName, R.id.foodFrom });
				findViewById(R.id.suyuan).setVisibility(View.VISIBLE);
			}
			else {
				List<Map<String, Object>> datas = ActivityUtil.jsonaToListMap(bundle
						.getString("videos"));
				int len = datas.size();
				// Only the first video is loaded; an empty list leaves the player without a
				// source.
				if (len > 0) {
					setAddress((String) (datas.get(0).get("VideoUrl")));
				}
			}
			ActivityUtil.showHListView(this, ActivityUtil.jsonaToListMap(bundle.getString("imgs")), R.id.suyuanImgs,
					R.layout.listview_h_img,
					new String[] { "ImgUrl", "ImgName" }, new int[] { -1, R.id.imageView }, false);
			// The loading dialog is closed only by a DETAIL reply.
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the player when the activity is destroyed.
		videoView.stopPlayback();
	}
}
