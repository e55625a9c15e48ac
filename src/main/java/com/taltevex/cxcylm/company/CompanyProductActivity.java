/*
 * Shows one product's detail page inside a four-tab NavView: home, share, collect and personal
 * center. onCreate builds the tabs, then initHome reads the intent extras and sends a detail
 * request whose reply reaches showData. showData fills the form, the rich-text intro, the chart
 * and an image pager with one indicator dot per image, and later BYTES results set bitmaps on
 * those images one at a time. Fields such as personCode, cxCode and proCode start from the extras,
 * are replaced by the reply, and feed the share link and the collect action.
 */
package com.taltevex.cxcylm.company;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import java.util.ArrayList;
import java.util.List;

import org.dalviza.expand.CartogramView;
import org.dalviza.expand.EmptyView;
import org.dalviza.expand.NavView;
import org.dalviza.expand.ViewPagerAdapter;
import org.dalviza.expand.ViewPagerScroller;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.ScreenUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyProductActivity extends BaseActivity {
	private NavView nav = null;
	CartogramView cartogramView;
	ViewPager viewPager;
	private ImageView[] dots;

	private List<ImageView> ivList = new ArrayList<ImageView>();
	private String proCode;// 产品编号
	private String cxCode;
	private String name;
	/**
	 * Index into ivList of the ImageView the next BYTES result fills; it advances once per result,
	 * even when setting the bitmap fails, so the nth result always goes to the nth ImageView.
	 */
	private int nextImage = 0;
	private View[] pages = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Tabs 1 and 2 get EmptyView pages; selecting them only opens the share popup or runs
			// the collect action in navCallback.
			pages = new View[] {
					getInstanceByLayoutId(R.layout.activity_company_product),
					new EmptyView(this),
					new EmptyView(this),
					getInstanceByLayoutId(R.layout.activity_mine)
			};
			nav = new NavView(this, pages, 
					new int[] {R.drawable.nav_home_style, R.drawable.nav_share, R.drawable.nav_collect, R.drawable.nav_mine_style}, 
					new String[] {"首页","分享","收藏","个人中心"}, 
					getResources().getColorStateList(R.color.nav_text_style), Color.BLACK);
			// The content view must be set before initHome, which looks up viewPager and
			// cartogramView through the activity's findViewById rather than through the page it is
			// given.
			setContentView(nav);
			initHome(pages[0]);
			initMine(pages[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化首页
	 * 
	 * @param v
	 */
	private void initHome(View v) {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		cartogramView = (CartogramView) findViewById(R.id.cartogramView);
		loadingDialog.show();
		// Reuses the intent extras as request parameters, tagged with DETAIL's ordinal, the value
		// showData matches for this reply.
		params = getIntent().getExtras();
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		personType = params.getString("UserType");
		personCode = params.getString("comcode");
		proCode = params.getString("productCode");
		cxCode = params.getString("cxcode");
		name = params.getString("username");
		// For a 改装 company type the mayHide1 section is hidden; a missing extra defaults to an
		// empty string, so the equals call needs no null check.
		if (params.getString("compangType", "").equals("改装"))
			findViewById(R.id.mayHide1).setVisibility(View.GONE);
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute(
				"http://www.trace-platform.example:816/publicmethod/JsonDetailForApp.ashx"
				);
	}

	/**
	 * 初始化“我的”面板
	 * 
	 * @param v
	 */
	private void initMine(View v) {
		ImageView yzm = (ImageView) v.findViewById(R.id.yzm);
		yzm.setOnClickListener(clickListener);
		GlobalUtils.loadImage("http://www.trace-platform.example:816/publicmethod/ValidCode.aspx", yzm, null);
	}

	@Override
	public void navCallback(int selectedIndex) {
		super.navCallback(selectedIndex);
		if (selectedIndex == 0) { // "首页，基本信息"
		} else if (selectedIndex == 1) { // "分享"
			showBottomWindow(sharePopupWindow);
		} else if (selectedIndex == 2) { // "收藏"
			changeBusinessCard(R.id.collect, personCode, personType);
		} else if (selectedIndex == 3) { // "个人中心"，首次进入时检查登录状态
			// Bit 3 of isClicked marks that tab 3 has been opened, so the login-state request goes
			// out only on the first visit.
			if ( (isClicked & (1 << 3)) == 0 ) {
				isClicked |= (1 << 3);
				checkLoginState("http://www.trace-platform.example:816/publicmethod/ValidLoginState.ashx");
			}
		}
	}

	/**
	 * 回调函数，处理网络数据
	 */
	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			cartogramView.setData(getBundle(bundle.getString("reviewChart")));
			// Reply fields replace the intent values, so later share and collect actions use the
			// server's codes and name.
			Bundle proInfo = getBundle(bundle.getString("proInfo"));
			personType = proInfo.getString("UserType");
			personCode = proInfo.getString("ComCode");
			proCode = proInfo.getString("Code");
			cxCode = proInfo.getString("ProductSyCode");
			name = proInfo.getString("NName");

			/** 表单*/
			ActivityUtil.displayInfo(
					this,
					proInfo, 
					new String[] {
							"ProductName", "ProductSyCode", "ProductGg", "ProductCd", 
							"ProZsPicUrl", "ProZsPicName"
					},
					new int[] {R.id.productName, R.id.productSyCode, R.id.productGg, R.id.productCd, -1, R.id.productZs},
					false
					);
			
			/** 产品介绍*/
			richTextDisplay(R.id.productIntro, proInfo.getString("ProDescription", ""));
		
			try {
				JSONArray jsonArray = new JSONArray(bundle.getString("proImgInfo"));// 产品图片列表
				dots = new ImageView[jsonArray.length()];// 创建一个ImageView数组
				// This loop's name and params shadow the fields of the same name.
				for (int i = 0; i < jsonArray.length(); i++) {
					String url = ((JSONObject) jsonArray.get(i)).optString("ImgUrl");
					String name = ((JSONObject) jsonArray.get(i)).optString("ImgName");
					ImageView iv = new ImageView(this);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bigger(v);// 查看大图
						}
					});
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setLayoutParams(params);
					ivList.add(iv);
					GlobalUtils.loadImage(GlobalUtils.getResourcePath(url, name), iv);

					// Each pass adds a 6dp square dot with a 6dp right gap to dotLayout, all
					// starting disabled; dots and ivList stay index-aligned.
					LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
					int dotWidth = ScreenUtils.dp2px(this, 6);
					int dotHeight = dotWidth;
					int rightMargin = ScreenUtils.dp2px(this, 6);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dotWidth, dotHeight);
					param.setMargins(0, 0, rightMargin, 0);// 设置小圆点之间的间隔

					dots[i] = new ImageView(this);
					dots[i].setImageResource(R.drawable.icon_dot);
					dots[i].setLayoutParams(param);// 设置图片宽高
					dots[i].setEnabled(false);// 默认未选中

					dotLayout.addView(dots[i]);// 往LinearLayout里面添加小点
				}
				// Only the first dot starts enabled, matching page 0, which the ViewPager shows
				// first.
				dots[0].setEnabled(true); 
				viewPager.setAdapter(new ViewPagerAdapter(ivList));

				ViewPagerScroller scroller = new ViewPagerScroller(this);
				scroller.initViewPagerScroll(viewPager);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// The indicator updates in onPageScrolled, so it follows the page at the
						// left edge during a drag: scrolling from page 2 toward 3 keeps dot 2 lit
						// until page 3 fully takes over.
						for (int i = 0; i < dots.length; i++) {
							dots[i].setEnabled(false);
						}
						dots[position].setEnabled(true);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Dismissed outside the try so the loading dialog closes even when the image list
			// fails to parse.
			loadingDialog.dismiss();
		} else if (what == GlobalUtils.What.BYTES.ordinal()) {
			try {
				// GlobalUtils.getBitmap receives the target ImageView along with the bytes; a
				// failure is only logged and the index still advances.
				ivList.get(nextImage).setImageBitmap(
						GlobalUtils.getBitmap(bundle.getByteArray("image"), ivList.get(nextImage)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			nextImage++;
		}
	}

	/**
	 * 分享按钮点击
	 * 
	 * @param view
	 */
	public void shareClick(View view) {
		// The wap link combines personCode, cxCode and proCode, so it uses the detail reply's
		// values once showData has run and the intent extras before that.
		ActivityUtil.share(
				this, 
				"微营销——一个可诚信溯源的营销平台", 
				"作为诚信微营销的典范,"+name+"已拥有专属诚信微店", 
				"http://wap.trace-platform.example/Company/ComProductDetail.aspx?pcode="+personCode +"&cxcode="+cxCode+"&procode="+proCode,
				view.getId(),
				api,
				mTencent
				);
		sharePopupWindow.dismiss();
	}
}
