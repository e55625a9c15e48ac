/*
 * Lists the user's messages and lets them accept or refuse friend requests. onCreate gives
 * CsListView the UserCode, type "msg" and the CardManage.ashx path, then sends the first request.
 * showData's DETAIL branch stores the unread count and displays the message list. itemClick posts
 * an ok or no decision tagged 2 and keeps the row and the button, so the reply can disable both
 * buttons and lower the count. onKeyDown hands that count back to the caller.
 */
package com.taltevex.cxcylm.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import org.dalviza.expand.CsListView;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

/**
 * 消息中心界面
 */
public class MessagesActivity extends BaseActivity {

	/**
	 * 到目前为止有多少未读消息
	 */
	private int messageNum;

	private String userCode = null;
	private CsListView listViewPager;

	private View itemView = null;

	private Button clickedButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userCode = loginUserCode;
		this.setContentView(R.layout.activity_messages);
		// 获取消息列表
		listViewPager = (CsListView) this.findViewById(R.id.listViewPager);
		listViewPager.put("UserCode", userCode);
		listViewPager.put("type", "msg");
		// Each row binds Addtime, GzName and Code; itemClick reads the code back from the row as
		// cardcode.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listViewPager.getDataSource(), R.layout.listview_user_message, new String[] { "Addtime", "GzName", "Code" }, new int[] { R.id.Addtime, R.id.GzName, R.id.code });
		listViewPager.setSa(simpleAdapter);
		// 先请求消息数目
		listViewPager.setCurrentPath("http://www.backend.example:816/publicmethod/Index/CardManage.ashx");
		listViewPager.sendRequest(handler);
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.DETAIL.ordinal()) {// 请求消息数目
			// msg_Count must be a numeric string; null or any other text makes Integer.valueOf
			// throw NumberFormatException.
			messageNum = Integer.valueOf(bundle.getString("msg_Count"));
			listViewPager.setDataSource(ActivityUtil.jsonaToListMap(bundle.getString("msg_Info")));
			// 再获取第一页的消息数据
			listViewPager.display(handler);
		} else if (what == 2) {// 验证好友
			if (isFind(bundle)) {
				GlobalUtils.prompt(this, "操作成功");
				itemView.findViewById(R.id.agree).setEnabled(false);
				itemView.findViewById(R.id.refuse).setEnabled(false);
				clickedButton.setText("已 " + clickedButton.getText());
				// Each handled request lowers the unread count by one, e.g. 5 becomes 4.
				messageNum -= 1;
			} else {
				GlobalUtils.prompt(this, "操作失败");
			}
		}
	}

	@Override
	public void itemClick(View view) {

		int id = view.getId();
		// The agree and refuse buttons sit two levels below the row view, so the grandparent is
		// the row that holds R.id.code and both buttons.
		itemView = (View) view.getParent().getParent();
		clickedButton = (Button) itemView.findViewById(id);
		Bundle bundle = new Bundle();
		String type = null;
		String cardcode = getText(itemView, R.id.code);
		if (id == R.id.agree) {
			type = "ok";
		} else if (id == R.id.refuse) {
			type = "no";
		}
		bundle.putInt("what", 2);
		bundle.putString("UserCode", userCode);
		bundle.putString("type", type);
		bundle.putString("cardcode", cardcode);
		AsyncHttp asyncHttp = new AsyncHttp(handler, bundle);
		asyncHttp.execute(new String[] { "http://www.backend.example:816/publicmethod/Index/CardManage.ashx" });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// Result code 1 carries the count as a string under msg_Count.
			intent.putExtra("msg_Count", String.valueOf(messageNum));
			this.setResult(1, intent);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
