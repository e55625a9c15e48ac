/*
 * Lists a company's certificates from a JSON string passed in the intent as "certificateStr";
 * onCreate sends no request. Each row's thumbnail comes from the row map's PicUrl and PicName,
 * which are not bound to views. certDetail opens CompanyCertActivity for the tapped row's
 * certificate code, passed as "type" and "value" extras. That activity receives no "cxcode", so it
 * uses its second endpoint.
 */
package com.taltevex.cxcylm.company;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import java.util.Map;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.GlobalUtils;

public class CompanyCertsActivity extends BaseActivity {

	private CsListView listViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_certs);
		Bundle params = getIntent().getExtras();
		listViewPager = (CsListView) findViewById(R.id.listViewPager);
		SimpleAdapter simpleAdapter = new SimpleAdapter(CompanyCertsActivity.this,
				listViewPager.getDataSource(), 
				R.layout.listview_company_certs,
				new String[]{"CertificateName","CertificateNo","AwardOrgan","AwardDate","CertificateCxCode"},
				new int[]{R.id.certificateName, R.id.certificateNo, R.id.awardOrgan, R.id.awardDate,R.id.certificateCxCode}){
			@Override 
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View item=super.getView(position, convertView, parent);
	            @SuppressWarnings("unchecked")
				Map<String,Object> map=(Map<String, Object>) getItem(position);
	            // Every row must carry non-null PicUrl and PicName, or toString throws.
	            String picUrl=map.get("PicUrl").toString();
	            String picName=map.get("PicName").toString();
	            String url = GlobalUtils.getResourcePath(picUrl, picName);
	       	    ImageView imageView = (ImageView)item.findViewById(R.id.imageView);
	    		// Requests the "small" image variant for list thumbnails.
	    		GlobalUtils.loadImage(url, imageView,"small");
	            return item;
	    }};
		listViewPager.setSa(simpleAdapter);
		// loginUserCode comes from the base class.
		listViewPager.put("usercode", loginUserCode);
		listViewPager.setCurrentPath("http://www.portal-host.example:816/shop/shops.jsp");
		// Rows come from the intent rather than the server; display then renders them with the
		// handler.
		listViewPager.setDataSource(
				ActivityUtil.jsonaToListMap(params.getString("certificateStr")));
		listViewPager.display(handler);
	}
	
	public void certDetail(View view){
		// Looks inside the tapped view, so certDetail must receive a row or a view that contains
		// R.id.certificateCxCode.
		TextView textView = (TextView)view.findViewById(R.id.certificateCxCode);
		if(textView != null){
			String input = textView.getText().toString();
			// A row with an empty certificate code does nothing.
			if( !"".equals(input) && input != null){
				Bundle intentParams= new Bundle();
				intentParams.putString("type", "certificate");
				intentParams.putString("value", input);
				GlobalUtils.transform(this, CompanyCertActivity.class, intentParams);
			}
		}
	}


}
