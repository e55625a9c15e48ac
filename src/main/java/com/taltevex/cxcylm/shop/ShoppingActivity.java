package com.taltevex.cxcylm.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import java.util.List;
import java.util.Map;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.SharedPreUtil;

public class ShoppingActivity extends BaseActivity
{
	private CsListView listViewPager;
	List<Map<String, Object>> listMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		listViewPager = findViewById(R.id.listViewPager);
		// Binds cart entries stored as a JSON array under "shopping" in shared preferences; the
		// list is loaded once, in onCreate.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listViewPager.getDataSource(), R.layout.listview_shopping, new String[]{"code", "guigeCode", "colorCode",
				"productName", "guigeName", "colorName", "originalPrice", "price", "num"}, new int[]{R.id.code, R.id.guigeCode, R.id.colorCode, R.id.productName, R.id
				.guigeName, R.id.colorName, R.id.originalPrice, R.id.price, R.id.num})
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View item = super.getView(position, convertView, parent);
				Map<String, Object> data = (Map<String, Object>) getItem(position);
				TextView swatch = item.findViewById(R.id.color);
				try
				{
					// A missing or unparseable "color" value makes parseColor throw, and the
					// swatch then shows "colorName" as text, on no background, instead; in that case
					// "colorName" must be present, or getView throws. Each branch clears what the
					// other sets, so a recycled row keeps nothing of its last entry.
					swatch.setBackgroundColor(Color.parseColor((String) data.get("color")));
					swatch.setText("");
				}
				catch (Exception e)
				{
					swatch.setBackground(null);
					swatch.setText(data.get("colorName").toString());
				}
				return item;
			}
		};
		listViewPager.setSa(simpleAdapter);
		listMap = ActivityUtil.jsonaToListMap(SharedPreUtil.getString(this, "shopping"));
		listViewPager.setDataSource(listMap);
		listViewPager.display(handler);
	}
}
