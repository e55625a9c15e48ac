/*
 * Lists a company's products in a paged CsListView under the same four-tab NavView, with a
 * product-type filter in the action bar. initHome copies the intent extras into the list request
 * and binds each row with a SimpleAdapter that also draws the like icon, rating and photo.
 * showData either loads a list page or, for like replies, updates the row that productItemClick
 * stored in productItem. Row clicks open the product detail, comment or trace screens, and
 * searchBarClick drives the type filter and resends the request.
 */
package com.taltevex.cxcylm.company;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.shop.ProductSyActivity;

import java.util.List;
import java.util.Map;

import org.dalviza.expand.CsListView;
import org.dalviza.expand.EmptyView;
import org.dalviza.expand.NavView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class CompanyProductsActivity extends BaseActivity {
    private NavView nav = null;
	CsListView listViewPager; //企业产品列表
	/**
	 * Root view of the last clicked row; the like reply in showData updates this row's count and
	 * icon, so it must be set before zan runs.
	 */
	private View productItem;
	private String companyType;
	private String username;//公司名字
	private String cxCode;
	
    private View[] pages = null;
	private  View customView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pages = new View[] {
				getInstanceByLayoutId(R.layout.activity_company_products), 
				new EmptyView(this),
				new EmptyView(this),
				getInstanceByLayoutId(R.layout.activity_mine)
		};
		try {
			nav = new NavView(this, pages, 
					new int[] {R.drawable.nav_home_style, R.drawable.nav_share, R.drawable.nav_collect, R.drawable.nav_mine_style}, 
					new String[] {"首页", "分享", "收藏", "个人中心"}, 
					getResources().getColorStateList(R.color.nav_text_style), Color.BLACK);
			setContentView(nav);
			initHome(pages[0]);
			initMine(pages[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 初始化首页
	 * @param v
	 */
	private void initHome(View v) {
		// Like icons are decoded once here and reused by every row and by the like reply handler.
		full = BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_full);
		empty = BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_empty);
		initActionBarView(R.layout.action_bar_type_condition);
		setEditListener();
		customView = actionBar.getCustomView();
		// params must be set before initDropWindow, which reads its protypecode list to fill the
		// drop-down.
		params = getIntent().getExtras();
		initDropWindow();
		String title = params.getString("showName", "");
		personType = params.getString("UserType");
        personCode = params.getString("code");
        username = params.getString("username");
        cxCode = params.getString("cxcode");
		if( ! title.isEmpty() )
		((TextView) findViewById(R.id.title)).setText(title);
		companyType = params.getString("compangType");
		setEditListener();
		listViewPager = (CsListView) findViewById(R.id.listViewPager);
		// The list request starts with every extra, plus the logged-in user's code.
		listViewPager.putAll(params);
		// The "protypecode" extra is the drop-down's type list, not a filter: only a picked type is sent.
		listViewPager.put("protypecode", null);
		listViewPager.put("usercode", loginUserCode);
		SimpleAdapter sa = new SimpleAdapter(this, listViewPager.getDataSource(), R.layout.listview_company_products, 
				new String[] { "ProductName", "ZanCnt", "Code", "ComCode", "ProductSyCode","productType" }, 
				new int[] { R.id.productName, R.id.zanCnt, R.id.code, R.id.comCode, R.id.productSyCode, R.id.productType}) {
			// Extends the plain binding: PraiseStatus "0" shows the empty like icon and any other
			// value the full one; CxExponent is parsed as a whole star count, so "4" gives four
			// stars.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				@SuppressWarnings("unchecked")
				Map<String, Object> m = (Map<String, Object> ) getItem(position);
				String zanS = m.get("PraiseStatus").toString();
				ImageView zanImg = (ImageView) view.findViewById(R.id.zanState);
				if( "0".equals(zanS) )
				zanImg.setImageBitmap(empty);
				else
				zanImg.setImageBitmap(full);
				// 设置评级数
				String level = m.get("CxExponent").toString();
				RatingBar rating = ((RatingBar) view.findViewById(R.id.integrityLevel));
				rating.setRating(Integer.valueOf(level));
				// 产品照片
				String picUrl = m.get("PicUrl").toString();
				String picName = m.get("PicName").toString();
				ImageView iv = (ImageView) view.findViewById(R.id.productPic);
				GlobalUtils.loadImage(GlobalUtils.getResourcePath(picUrl, picName), iv);
				return view;
			}
		};
		// Adapter, path and handler must all be in place before sendRequest; the reply is handled
		// in showData's DETAIL branch.
		listViewPager.setSa(sa);
		listViewPager.setCurrentPath("http://www.trace-platform.example:816/com/products.jsp");
		listViewPager.sendRequest(handler);
	}

	/**
	 * 初始化“我的”面板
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
		// The action-bar search view shows only on the home tab and is hidden on tab 3; tabs 1 and
		// 2 leave it as it was.
		if (selectedIndex == 0) { // "首页，基本信息"
			if(customView != null)
			customView.setVisibility(View.VISIBLE);
		} else if (selectedIndex == 1) { // "分享"
			showBottomWindow(sharePopupWindow);
		} else if (selectedIndex == 2) { // "收藏"
			changeBusinessCard(R.id.collect, personCode, personType);
		} else if (selectedIndex == 3) { // "个人中心"，首次进入时检查登录状态
			// Bit 3 limits the login-state check to the first visit of this tab.
			if ( (isClicked & (1 << 3)) == 0 ) {
				isClicked |= (1 << 3);
				checkLoginState("http://www.trace-platform.example:816/publicmethod/ValidLoginState.ashx");
			}
			if(customView != null)
			customView.setVisibility(View.GONE);
		} 
	}
	
	
	
	/**
	 * 回调函数，处理网络数据
	 */
	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			// The reply's success string is a JSON array turned into row maps and shown through
			// the adapter.
			List<Map<String, Object>> listMap = ActivityUtil.jsonaToListMap(bundle.getString("success"));
			listViewPager.setDataSource(listMap);
			listViewPager.display(handler);
		} else if(what == R.id.zan) {
			// The count text is read from the stored row: an added like turns "5" into "6" or
			// empty into "1"; a removed like turns "5" into "4" and never goes below "0".
			String zanNum = getText(productItem, R.id.zanCnt);
			if( isFind(bundle) ) {
				if(GlobalUtils.isEmpty(zanNum))
					zanNum = "1";
				else
					zanNum = String.valueOf(Integer.valueOf(zanNum)+1);
				((ImageView)productItem.findViewById(R.id.zanState)).setImageBitmap(full);
			} else if( isFind(bundle, "2") ){
				if(GlobalUtils.isEmpty(zanNum))
					zanNum = "0";
				else {
					int temp = Integer.valueOf(zanNum);
					if(temp < 1)
						zanNum="0";
					else
						zanNum=String.valueOf(temp-1);
				}
				((ImageView)productItem.findViewById(R.id.zanState)).setImageBitmap(empty);
			} else {
				// Any other reply switches to the personal center tab and leaves the count and
				// icon unchanged.
				nav.setSelectedIndex(3);
				return;
			}
			setText(productItem, R.id.zanCnt, zanNum);
		}
	}

	/**
	 * 公司产品项点击，包括：点击产品名称、点赞、评论、溯源
	 * @param view
	 */
	public void productItemClick(View view) {
		switch(view.getId()) {
		case R.id.productName:
			// The getParent chains climb to the row root; the depth, three levels here and four
			// for the other buttons, follows how deep each control sits in
			// listview_company_products, so layout changes must keep them in step.
			productItem = (View) view.getParent().getParent().getParent();
			Bundle bundle = new Bundle();
			String proTraceCode = ((TextView)productItem.findViewById(R.id.productSyCode)).getText().toString();// 溯源编号
			String proCode = ((TextView) productItem.findViewById(R.id.code)).getText().toString();
			bundle.putString("value", proTraceCode);
			bundle.putString("type", "product");
			// Passes the extras that CompanyProductActivity.initHome reads, including compangType,
			// which decides whether mayHide1 is shown.
			bundle.putString("compangType", companyType);
			bundle.putString("UserType", personType);
			bundle.putString("comcode", personCode);
			bundle.putString("cxcode", cxCode);
			bundle.putString("username", username);
			bundle.putString("productCode", proCode);
			GlobalUtils.transform(this, CompanyProductActivity.class, bundle);
			break;
		case R.id.productComment:
			productItem = (View) view.getParent().getParent().getParent().getParent();
			Bundle params = new Bundle();
			ActivityUtil.makeBundle(
					productItem, 
					params,
					new int[] {R.id.code}, 
					new String[] {"Code"}
					);
			params.putString("from", "fromProuduct");
			GlobalUtils.transform(this, CompanyCommentActivity.class, params);
			break;
		case R.id.zan:
			productItem = (View) view.getParent().getParent().getParent().getParent();
			// Without a login the like request is not sent and the login toast shows instead.
			if(! GlobalUtils.isEmpty(loginUserCode) )
				zan(getText(productItem, R.id.code));
			else
				Toast.makeText(this, "操作失败，请确认是否已登录!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.productSy://产品溯源
			productItem = (View) view.getParent().getParent().getParent().getParent();
			Bundle traceParams = new Bundle();
			traceParams.putString("code", getText(productItem, R.id.code));
			// The trace screen gets "2" for a 餐饮 company and the raw type otherwise.
			traceParams.putString("companytype", "餐饮".equals(companyType) ? "2" : companyType);
			GlobalUtils.transform(this, ProductSyActivity.class, traceParams);
			break;
		}
	}
	
	@Override
	public void initDropWindow() {
		super.initDropWindow();
		ActivityUtil.showVListView(
				this, 
				dropDownView, 
				ActivityUtil.jsonaToListMap(params.getString("protypecode")), 
				R.id.dropDownContainer, 
				R.layout.listview_item_v_drop_down, 
				new String[] {"Code", "Pro_TypeName"},
				new int[] {R.id.itemTypeCode, R.id.itemTypeName}
				);
	}

	@Override
	public boolean searchBarClick(View view) {
		super.searchBarClick(view);
		int viewId = view.getId();
		// Searching sends the code currently in the typeCode view as protypecode and reloads the
		// list.
		if( viewId == R.id.searchBtn ) {
			String proType = getText(this, R.id.typeCode);
			listViewPager.put("protypecode", proType);
			listViewPager.sendRequest(handler);
		} else if( viewId == R.id.typeCondition ){
			showBottomWindow(dropDownWindow);
		} else if( viewId == R.id.dropDownListItem ) {
			// Picking a drop-down row copies its code and name into the search bar, then reuses
			// the search button branch to reload before closing the window.
			String code = getText(view, R.id.itemTypeCode);
			setText(this, R.id.typeCode, code);
			String name = getText(view, R.id.itemTypeName);
			setText(this, R.id.keyword, name);
			searchBarClick( findViewById(R.id.searchBtn) );
			dropDownWindow.dismiss();
		} else if( viewId == R.id.clear ) {
			// Clear empties both fields without reloading; the next search then sends an empty
			// type.
			setText(this, R.id.typeCode, "");
			setText(this, R.id.keyword, "");
		} else {
			// Unhandled ids return false after the base class has already seen the click.
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * 分享按钮点击，调用第三方分享for wap
	 * @param view
	 */
	public void shareClick(View view) {
		// The shared wap link carries only the company and cx codes, unlike the product detail
		// link.
		ActivityUtil.share(
				this, 
				"微营销——一个可诚信溯源的营销平台", 
				"作为诚信微营销的典范,"+username+"已拥有专属诚信微店", 
				"http://wap.trace-platform.example/Company/ComProductList.aspx?pcode="+personCode +"&cxcode="+cxCode,
				view.getId(),
				api,
				mTencent
				);
		sharePopupWindow.dismiss();
	}
}
