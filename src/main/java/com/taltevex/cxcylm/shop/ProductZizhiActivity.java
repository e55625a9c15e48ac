/*
 * Lists the qualification pictures of a product: onCreate sends the request extras to the server,
 * and showData lists each entry of the reply's "success" array.
 */
package com.taltevex.cxcylm.shop;

import android.os.Bundle;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class ProductZizhiActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_zizhi);
		params = getIntent().getExtras();
		params.putInt("what", GlobalUtils.What.DETAIL.ordinal());
		AsyncHttp asyncHttp = new AsyncHttp(handler, params);
		asyncHttp.execute(new String[] { "http://www.service.example:816/shop/zizhi.jsp" });
	}
	
	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if(what == GlobalUtils.What.DETAIL.ordinal()) {
			// Each list row shows one image built from an entry's PicUrl and PicName; the layout
			// id for PicUrl is -1.
			ActivityUtil.showVListView(this, ActivityUtil.jsonaToListMap(bundle.getString("success")), R.id.container,
					R.layout.listview_zizhi, new String[] { "PicUrl",
							"PicName" }, new int[] { -1, R.id.imageView });
		}
	}
}
