/*
 * Base screen for the app's activities. onCreate sets up the shared SDK clients, the action bar,
 * the weak handler and the loading dialog, and registers the screen with the Exit registry until
 * onDestroy. Clicks and focus changes reach the handler as messages whose what is the view id.
 * HTTP results come back as Bundles that showData reads, with isFind testing the success key.
 * Login state sits in static fields shared by every instance and is mirrored into
 * SharedPreferences on login. The class also runs photo picking and capture through
 * onActivityResult, dimming bottom popups, a search action bar and a full-screen picture viewer.
 */
package org.dalviza.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.dalviza.expand.LoadingProgressDialog;
import org.dalviza.expand.PicturesActivity;
import org.dalviza.expand.ProgressWebView;
import org.dalviza.libase.R;
import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.Exit;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.Rc4Util;
import org.dalviza.utils.ScreenUtils;
import org.dalviza.utils.SharedPreUtil;
import org.dalviza.utils.WeakHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 功能：页面基类<br/>
*/
public class BaseActivity extends AppCompatActivity {

	public Bundle params = null;
	protected ActionBar actionBar;
	protected LoadingProgressDialog loadingDialog;
	protected WeakHandler handler;
	protected ViewGroup dialogLayout = null;
	protected Dialog dialog = null;
	/**
	 * Collects every file path picked from the album or saved from the camera in onActivityResult;
	 * nothing in this class removes entries, so each pick adds one more.
	 */
	public ArrayList<String> picPath = new ArrayList<String>();
	public String picName = null;
	public Bitmap previewBitmap = null;
	public ImageView previewImage = null;
	public PopupWindow sharePopupWindow = null;
	public PopupWindow selectPhotoWindow;
	public View popupView = null;
	public View actionBarView = null;
	public EditText keyword = null;
	public View searchBtn = null;
	public View clear = null;
	public View selectPhotoView = null;
	
	/**
	 * Set back to true when the screen resumes, so bigger() opens the picture viewer once per
	 * showing of the screen.
	 */
	private boolean isFirst = true;
	
	/*
	 * 用户个人相关信息
	 */
	protected static String loginUserToken;
	/**
	 * These login fields are static, so a login made on one screen is seen by every other
	 * instance; showData and initUserInfo fill them and clearUserData resets them to null.
	 */
	protected static String loginUserCode;
	protected static String loginUserType;
	protected static String loginUserName;
	protected static String loginUserTel;
	
	/*
	 * 当前用户个人相关信息
	 */
	protected String personCxCode;
	protected String personCode;
	protected String personName;
	protected String personType;
	
	protected static Rc4Util ru = Rc4Util.createInstance();
	
	/*
	 * 多按钮页面按钮是否已经点击
	 */
	public int isClicked = 0; 
	
	/**
	 * Static and created at most once, in the first onCreate that finds the matching app id set in
	 * GlobalUtils; later screens reuse the same instances.
	 */
	public static IWXAPI api;
	public static Tencent mTencent;

	/**
	 * 点击事件统一处理类
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click becomes an empty message whose what is the clicked view's id, so one
			// handler can switch on view ids instead of each view needing its own listener.
			int rid = v.getId();		
			handler.sendEmptyMessage(rid);
		}
		
	};
	
	/**
	 * 焦点改变事件统一处理类
	 */
	protected View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The event is forwarded only while the view still holds focus; the focus flag travels
			// in the message data under the key focus, and what again carries the view id.
			if (v.isFocused()) {
				int rid = v.getId();
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("focus", hasFocus);
				msg.setData(bundle);
				msg.what = rid;
				handler.sendMessage(msg);
			}
		}
		
	};

	/**
	 * 弹窗关闭监听类
	 */
	public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		
		// Pairs with showBottomWindow, which dims the window to 0.5 alpha; on any dismissal the
		// window returns to full opacity 200 ms later.
		@Override
		public void onDismiss() {
			// 恢复页面透明度
			backgroundAlpha(1f, 200);
		}
	};
	
	/**
	 * 功能：获取handler<br/>
	 */
	public Handler getHandler() {
		return handler;
	}

	
	@Override
	protected void onCreate(Bundle bundle) {
		// The SDK clients are created before super.onCreate and only when a matching app id is
		// set; because the fields are static, only the first screen to get here does the work.
		if (api == null && GlobalUtils.weixinAppId != null) {
			api = WXAPIFactory.createWXAPI(this, GlobalUtils.weixinAppId);
		}
		if (mTencent == null && GlobalUtils.qqAppId != null) {
			mTencent = Tencent.createInstance(GlobalUtils.qqAppId,this);
		}
		super.onCreate(bundle);
		// Assumes the theme supplies a support action bar; the up arrow is enabled on every screen
		// and handled in onOptionsItemSelected.
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The call is limited to API 21 and up, where elevation draws the action bar shadow that
		// this removes.
		if (GlobalUtils.getSDKVersion() >= 21) {
			actionBar.setElevation(0);
		}
		// The handler must exist before any listener, request or backgroundAlpha call posts to it,
		// which is why it is set here during creation.
		handler = WeakHandler.getHandler(BaseActivity.this);
		// Registration here is paired with removal in onDestroy, so the Exit registry tracks the
		// screens that are alive.
		Exit.getInstance().addActivity(this);
		loadingDialog = new LoadingProgressDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFirst = true;
	}

	/**
	 * 功能：数据显示<br/>
	 */
	protected void showData(Bundle bundle, int what) {
		// Every result closes the loading dialog first, since checkLoginState shows it before its
		// request starts.
		loadingDialog.dismiss();
		View mine = null;
		// This case answers checkLoginState, which puts the same id as what in its request extras:
		// a success of 1 fills in the user info, otherwise the login view is shown if this layout
		// has one.
		if (what == R.id.login) {
			if (isFind(bundle)) {
				initUserInfo(bundle);
			}else if ((mine=findViewById(R.id.login)) != null){
				mine.setVisibility(View.VISIBLE);
			}
		}else if (what == R.id.loginBtn) {
			// A successful login attempt copies the result into the static login fields and into
			// SharedPreferences under the same keys the result bundle uses.
			if (isFind(bundle)) {
				loginUserToken = bundle.getString("UserToken");
				loginUserCode = bundle.getString("UserCode");
				loginUserType = bundle.getString("UserType");
				loginUserName = bundle.getString("UName");
				loginUserTel = bundle.getString("Tel");
				SharedPreUtil.putString(this, "UserToken", loginUserToken).commit();
				SharedPreUtil.putString(this, "UserCode", loginUserCode).commit();
				SharedPreUtil.putString(this, "UserType", loginUserType).commit();
				SharedPreUtil.putString(this, "UName", loginUserName).commit();
				SharedPreUtil.putString(this, "Tel", loginUserTel).commit();
				// The keyboard is closed before the views switch from the login form to the user
				// panel.
				hideKeyboard();
				initUserInfo(bundle);
			}else {
				// A failed login maps the success value to a prompt. 0 gives the wrong account or
				// password message, 2 the disabled account message and -1 the wrong verification
				// code message. Any other value, including a missing key read as empty, gives the
				// bad return value message.
				String success = bundle.getString("success", "");
				int code = -1;
				switch (success) {
				case "0":
					code = 2;
					break;
				case "2":
					code = 1;
					break;
				case "-1":
					code = 0;
					break;						
				}
				switch (code) {
				case -1:
					GlobalUtils.prompt(BaseActivity.this, "返回值错误!");
					break;
				case 0:
					GlobalUtils.prompt(BaseActivity.this, "验证码错误!");
					break;
				case 1:
					GlobalUtils.prompt(BaseActivity.this, "您的账号已被禁用!");
					break;
				case 2:
					GlobalUtils.prompt(BaseActivity.this, "账号或密码输入有误!");
					break;
				}
			}		
		}
		
	}

	/**
	 * 功能:导航回调<br/>
	 */
	public void navCallback(int position) {

	}

	/**
	 * 功能:二级页面返回时回传数据<br/>
	 */
	public void returnResult() {

	}

	/**
	 * 功能:展示富文本<br/>
	 */
	public void richTextDisplay(int rid, String data) {
		richTextDisplay(rid, data, null);
	}
	/**
	 * 功能:展示富文本<br/>
	 */
	public void richTextDisplay(int rid, String data, String domain) {
		// The two-argument form passes a null base URL; passing a domain lets relative links and
		// images in the HTML resolve against it.
		ProgressWebView wv = (ProgressWebView) findViewById(rid);
		wv.loadDataWithBaseURL(domain, data, "text/html", "UTF-8", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Exit.getInstance().removeActivity(this);
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs returnResult before finish so subclasses can set a result first; returning
		// false after finishing keeps the key from going on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnResult();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 功能:权限验证<br/>
	 */
	protected void checkLoginState(String url) {
		// The token is sent with what set to R.id.login, so its result can be routed to the login
		// branch of showData, which closes the dialog shown here.
		loadingDialog.show();
		Bundle extra = new Bundle();
		extra.putString("UserToken", loginUserToken);
		extra.putInt("what", R.id.login);
		AsyncHttp ah = new AsyncHttp(handler, extra);
		ah.execute(url);
	}

	/**
	 * 功能:清空用户数据<br/>
	 */
	protected void clearUserData() {
		SharedPreUtil.clearData(this);
		// Both the stored preferences and the in-memory static copies are cleared, so no screen
		// keeps seeing the old user.
		loginUserType = loginUserToken = loginUserCode = loginUserName = loginUserTel = null;
	}
	
	/**
	 * 功能:初始化用户信息<br/>
	 */
	private void initUserInfo(Bundle bundle) {
		// The token is not read here; in this class only the loginBtn case of showData sets it.
		loginUserType = bundle.getString("UserType");
		loginUserCode = bundle.getString("UserCode");
		loginUserName = bundle.getString("UName");
		loginUserTel = bundle.getString("Tel");
		View v = null, mine = null;
		// Nothing changes unless the layout has a login view. When it does, the login view is
		// hidden and the mine view, which must then exist, is shown.
		if ((v=findViewById(R.id.login)) != null) {
			v.setVisibility(View.GONE);
			mine = findViewById(R.id.mine);
			mine.setVisibility(View.VISIBLE);
			// User type 0 shows the picture in the oval avatar and hides the avatar layout, and
			// type 1 does the reverse; any other type leaves both untouched. PicUrl is paired with
			// -1 rather than a view id.
			if ("0".equals(loginUserType)) {
				ActivityUtil.displayInfo(this, bundle, new String[]{"PicUrl", "PicName","UName"}, new int[]{-1, R.id.ucAvatarOval, R.id.userName}, false);
				if ((v=findViewById(R.id.ucAvatarOval)) != null) {
					v.setVisibility(View.VISIBLE);
				}
				if ((v=findViewById(R.id.ucAvatarLayout)) != null) {
					v.setVisibility(View.GONE);
				}
			}else if ("1".equals(loginUserType)) {
				ActivityUtil.displayInfo(this, bundle, new String[]{"PicUrl", "PicName","UName"}, new int[]{-1, R.id.ucAvatar, R.id.userName}, false);
				if ((v=findViewById(R.id.ucAvatarOval)) != null) {
					v.setVisibility(View.GONE);
				}
				if ((v=findViewById(R.id.ucAvatarLayout)) != null) {
					v.setVisibility(View.VISIBLE);
				}
			}
			// A missing CardMsgCount defaults to 0, which hides the badge.
			updateMsgNum(bundle.getString("CardMsgCount", "0"));
		}

	}

	public void updateMsgNum(String msgnum) {
		if (msgnum != null) {
			// The count is parsed as a number: 0 or less hides the badge, 1 to 99 shows the string
			// as given, and a count such as 150 shows 99+.
			int number = Integer.valueOf(msgnum);
			if (number <= 0) {
				findViewById(R.id.messageNum).setVisibility(View.GONE);
			} else {
				findViewById(R.id.messageNum).setVisibility(View.VISIBLE);
				setText(this, R.id.messageNum, number > 99 ? "99+" : msgnum);
			}
		}
	}
	
	/**
	 * 功能:获取文本<br/>
	 */
	public String getText(BaseActivity ba, int rid) {
		return ((TextView)ba.findViewById(rid)).getText().toString();
	}

	/**
	 * 功能:获取文本<br/>
	 */
	public String getText(View view, int rid) {
		return ((TextView)view.findViewById(rid)).getText().toString();
	}

	/**
	 * 功能:设置文本<br/>
	 */
	public void setText(BaseActivity ba, int rid, String str) {
		((TextView)ba.findViewById(rid)).setText(str);
	}

	/**
	 * 功能:设置文本<br/>
	 */
	public void setText(View view, int rid, String str) {
		((TextView)view.findViewById(rid)).setText(str);
	}

	/**
	 * 功能:成功结果判断<br/>
	 */
	protected boolean isFind(Bundle bundle) {
		// A success value of exactly 1 counts as success throughout this class; a missing key
		// counts as failure.
		return isFind(bundle, "1");
	}
	
	/**
	 * 功能: 提交按钮，操作结果判断<br/>
	 */
	protected boolean isFind(Bundle bundle, String value) {
		return bundle.containsKey("success") && value.equals(bundle.getString("success"));
	}

	/**
	 * 功能: 提交按钮，操作结果判断<br/>
	 */
	protected boolean isFind(Bundle bundle, String key, String value) {
		return bundle.containsKey(key) && value.equals(bundle.getString(key));
	}
	
	protected boolean isFind(Bundle bundle, String key, boolean value) {
		return bundle.containsKey(key) && value == bundle.getBoolean(key);
	}
	
	/**
	 * 功能:获取根节点View<br/>
	 */
	protected View getRootView() {
		// The content frame's first child is the view set by setContentView, which
		// showBottomWindow uses as the anchor for popups.
		return ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * 功能:根据布局文件id初始化View<br/>
	 */
	protected View getInstanceByLayoutId(int layoutId) {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(layoutId, null);
	}
	
	/**
	 * 功能：字符串转Bundle<br/>
	 */
	public Bundle getBundle(String bundleStr) {
		Bundle bundle = new Bundle();
		try {
			// Each key of a JSON object becomes a string entry, with nested values stored as their
			// text; for example {"success":"1","UName":"a"} yields success 1 and UName a.
			JSONObject json = new JSONObject(bundleStr);
			Iterator<?> keyIter = json.keys();
			while (keyIter.hasNext()) {
				String key = (String) keyIter.next();
				String val = json.optString(key);
				bundle.putString(key, val);
			}
		} catch (JSONException te) {
			// Text that is not a JSON object is kept whole as the success value, so a plain reply
			// such as 0 still works with isFind and showData.
			bundle.putString("success", bundleStr);
		}
		return bundle;
	}

	/**
	 * 功能：跳转到网页<br/>
	 */
	public void openUrl(String url) {   
        Intent intent = new Intent();        
        // ACTION_VIEW lets the system choose an app, normally a browser, to open the URL.
        intent.setAction("android.intent.action.VIEW");    
        Uri content_url = Uri.parse(url);   
        intent.setData(content_url);  
        startActivity(intent);
	}

	/**
	 * 功能：隐藏导航栏<br/>
	 */
	public void hideActionBar() {
		if (actionBar != null) {
			actionBar.hide();
		}
	}
	
	/**
	 * 功能：图片全屏展示<br/>
	 */
	public synchronized void bigger(View view) {
		// The flag stops repeated taps from opening the viewer again until onResume sets it back;
		// synchronized keeps the test and the reset together.
		if (isFirst) {
			isFirst = false;
			ArrayList<String> urls = new ArrayList<String>();
			int index = 0;
			if (view instanceof ImageView) {
				// The tapped image's siblings form the gallery. Each child that is an ImageView
				// with a String array tag adds the tag's first element as a URL, and index is the
				// tapped view's position among the parent's children. With three tagged images,
				// tapping the second gives three URLs and index 1.
				ViewGroup llPictures = (ViewGroup)view.getParent();
				int count = llPictures.getChildCount();
				for (int i = 0; i < count; ++i) {
					View iv = llPictures.getChildAt(i);
					if (view == iv) {
						index = i;
					}
					if (iv instanceof ImageView) {
						String[] tag = (String[])iv.getTag();
						if (tag != null) {
							urls.add(tag[0]);
						}
					}
				}
				// If no image is tagged, nothing opens, and isFirst stays false until the next
				// resume.
				if (urls.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("urls", urls);
					bundle.putInt("index", index);
					GlobalUtils.transform(this, PicturesActivity.class, bundle, 2);
				}
			}
		}
	}
	
	/**
	 * 功能：初始化拍照弹窗<br/>
	 */
	public void initSelectPhotoWindow() {
		selectPhotoView = LayoutInflater.from(this).inflate(R.layout.popup_window_select_photo, null);
		// The popup is created focusable so it takes touch and key input; a null background is
		// used here, while the share window gets an empty drawable.
		selectPhotoWindow = new PopupWindow(selectPhotoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPhotoWindow.setBackgroundDrawable(null);
		selectPhotoWindow.setFocusable(true);
		selectPhotoWindow.setTouchable(true);
		selectPhotoWindow.setAnimationStyle(R.style.BottomPopupWindow);
		selectPhotoWindow.setOnDismissListener(dismissListener);
	}
	
	/**
	 * 功能：初始化分享窗口<br/>
	 */
	public void initShareWindow() {
		popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_share, null);
		sharePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePopupWindow.setFocusable(true);
		sharePopupWindow.setTouchable(true);
		sharePopupWindow.setAnimationStyle(R.style.BottomPopupWindow);
		sharePopupWindow.setOnDismissListener(dismissListener);
	}

	/**
	 * 功能：初始化SearchBar<br/>
	 */
	public void initActionBarView() {
		initActionBarView("请输入关键字");
	}
	
	public void initActionBarView(String hint) {
		initActionBarView(R.layout.action_bar_search, hint);
	}
	
	public void initActionBarView(int layoutId) {
		initActionBarView(layoutId, "请输入关键字");
	}

	public void initActionBarView(int layoutId, String hint) {
		actionBarView = LayoutInflater.from(this).inflate(layoutId, null);
		keyword = (EditText)actionBarView.findViewById(R.id.keyword);
		searchBtn = actionBarView.findViewById(R.id.searchBtn);
		clear = actionBarView.findViewById(R.id.clear);
		// keyword and the other views are looked up in the inflated layout, so a custom layoutId
		// must contain R.id.keyword; an empty hint keeps the layout's own hint.
		if (actionBarView != null && !GlobalUtils.isEmpty(hint)) {
			keyword.setHint(hint);
		}
		
		ActionBar.LayoutParams abLayoutParams 
			= new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		// Margins are 10 dp converted to pixels, for example 20 px at density 2, and are set on
		// the top, bottom and right only.
		abLayoutParams.topMargin = (int)(10 * ScreenUtils.getDensity());
		abLayoutParams.bottomMargin = (int)(10 * ScreenUtils.getDensity());
		abLayoutParams.rightMargin = (int)(10 * ScreenUtils.getDensity());
		
		actionBar.setCustomView(actionBarView, abLayoutParams);
		// DISPLAY_SHOW_CUSTOM is needed for the custom view to be drawn, and DISPLAY_HOME_AS_UP
		// keeps the up arrow next to it.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * 功能：设置edit监听<br/>
	 */
	public void setEditListener() {
		// With no view given, the watcher goes on the keyword field, so initActionBarView must run
		// first.
		setEditListener(null);
	}
	
	/**
	 * 功能：设置edit监听<br/>
	 */
	public void setEditListener(TextView edit) {
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change calls searchBarClick with the search button, so an overriding
				// subclass can search on each keystroke; the base version ignores that id and
				// returns false.
				if (searchBtn != null) {
					searchBarClick(searchBtn);
				}
				if (clear != null) {
					// The clear button is visible only while the keyword field has text.
					if (GlobalUtils.isEmpty(keyword.getText().toString())) {
						clear.setVisibility(View.GONE);
					}
					else {
						clear.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		if (edit != null) {
			edit.addTextChangedListener(textWatcher);
		}
		else {
			keyword.addTextChangedListener(textWatcher);
		}
	}
	
	/**
	 * 功能：SearchBar点击事件<br/>
	 * @param view 点击的View
	 */
	public boolean searchBarClick(View view) {
		int rid = view.getId();

		// Only the clear button is handled here. Emptying the keyword field fires the watcher,
		// which hides the button, and true tells an override that the click was consumed.
		if (rid == R.id.clear) {
			setText(this, R.id.keyword, "");
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * 功能：条目点击<br/>
	 */
	public void itemClick(View view) {
		
	}
	
	/**
	 * 功能：拍照<br/>
	 */
	public void takePhoto() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 2 marks a camera result in onActivityResult; initSelectPhotoWindow must
		// have created the popup before this runs.
		startActivityForResult(imageCaptureIntent, 2);
		selectPhotoWindow.dismiss();
	}
	
	/**
	 * 功能：打开相册<br/>
	 */
	public void openAlbum() {
		Intent intent = new Intent();  
        intent.setType("image/*");  
        intent.setAction(Intent.ACTION_GET_CONTENT);  
        // Request code 1 marks an album result in onActivityResult.
        startActivityForResult(intent, 1);
        selectPhotoWindow.dismiss();
	}
	
	/**
	 * 功能：拍照弹窗点击<br/>
	 */
	public void selectPhotoClick(View view) {
		int rid = view.getId();
		if (rid == R.id.takePhoto) {
			takePhoto();
		}else if (rid == R.id.album) {
			openAlbum();
		}else if (rid == R.id.cancel) {
			
		}
		// Cancel needs nothing beyond this dismiss, which every branch reaches.
		selectPhotoWindow.dismiss();
	}
	
	/**
	 * 功能：startActivityForResult回调<br/>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // A cancelled pick or capture normally returns no intent, so nothing is changed.
        if (data == null) {  
            return;  
        }
        if (requestCode == 1) {
	        Uri uri = data.getData();  
	        String localPath = uri.getPath();  
	        // The greedy pattern matches everything up to the last non-digit, so a path ending in
	        // /media/42 splits into an empty first part and 42, the media id used in the query.
	        String[] str = localPath.split("[\\S\\s]*\\D");  
	        try {  
	            String[] proj = { MediaStore.Images.Media.DATA };              
	            @SuppressWarnings("deprecation")
				Cursor cursor = getContentResolver().query(  
	                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,  
	                    MediaStore.Images.Media._ID + " =? ", new String[] { str[1] },  
	                    null);  
	            if (cursor != null && cursor.moveToFirst()) {    
	            int column_index = cursor  
	                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	                String picPath = cursor.getString(column_index);    
	                // Only paths ending in jpg, jpeg or png are accepted; the file is decoded into
	                // previewBitmap, and its last path segment becomes picName.
	                if (picPath != null && (picPath.endsWith("jpg") || picPath.endsWith("jpeg") || picPath.endsWith("png"))) {
	                	this.picPath.add(picPath);
		                BufferedInputStream in = new BufferedInputStream(new FileInputStream(picPath));
		                previewBitmap = BitmapFactory.decodeStream(in);
		                in.close();
		                picName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());
	                }
	                else {
	                	GlobalUtils.prompt(this, "选择的照片格式有误!");
	                }
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }
        }
        else if (requestCode == 2) {
        // sdcard保存路径     
	        File photoDir = null;
			// Without an output location, the capture intent returns only a small bitmap under the
			// data extra.
			if (data.getExtras()==null){  
				return;
			}
			// 取出当次拍摄的照片数据   
			previewBitmap = (Bitmap) data.getExtras().get("data");  
			if(previewBitmap==null){
				return;
			}	
				
			// 判断sdcard是否存在     
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {    
				// Photos are stored under gxlc/img on external storage. If storage is not mounted,
				// the bitmap stays in previewBitmap, but the method returns before any file is
				// written or the preview is updated.
				photoDir = new File(Environment.getExternalStorageDirectory().toString() + "/gxlc/img/");     
			}
			else{
				GlobalUtils.prompt(this, "当前环境不能存储!");
				return;
			}
			photoDir.mkdirs();// 创建照片的存储目录
			OutputStream fos = null;    
			try {     
				// The file name is built from the current time, down to milliseconds, plus a jpg
				// extension.
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd_HHmmssSS");  
				Date curDate = new Date(System.currentTimeMillis()); 
				picName = sdf.format(curDate) + ".jpg";
				String filename = photoDir.getPath() + "/" + picName;//照片保存路径
				fos = new FileOutputStream(filename);
				// 拍摄的照片写入SD卡      
				previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				// The path is recorded once the file is written, so a failed write lists nothing.
				picPath.add(filename);
			}
			catch (Exception e) {     
				e.printStackTrace();     
			} 
			finally {     
				// Flushing and closing happen in finally, so the stream is released whether or not
				// the write succeeded.
				try {      
					if (fos != null){
						fos.flush();      
						fos.close();      
						fos = null;     
					}     
				}
				catch (Exception e) {      
					e.printStackTrace();     
				}
			}
        }
        // Both request paths end here, showing the new bitmap in previewImage if a subclass has
        // assigned one.
        if (previewBitmap != null && previewImage != null) {
        	previewImage.setImageBitmap(previewBitmap);
        }
    }  

	/**
	 * 功能：关闭键盘<br/>
	 */
	public boolean hideKeyboard() {
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the soft keyboard through the focused view's window token and returns whether it
		// was hidden.
		return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	
	/**
	 * 功能：设置页面透明度<br/>
	 */
    public void backgroundAlpha(final float bgAlpha, final int delayTime) {
    	// The change is posted through the handler after delayTime ms; the same params object is
    	// edited and set back, with alpha between 0 and 1.
    	final WindowManager.LayoutParams lp = getWindow().getAttributes();
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				lp.alpha = bgAlpha; // 0.0-1.0 
		        getWindow().setAttributes(lp);
			}
		}, delayTime);
    }

    /**
     * 功能：展示底部窗口<br/>
     */
    public void showBottomWindow(PopupWindow window) {
		// Works as a toggle: a showing window is closed, which fires its dismiss listener,
		// otherwise the window is shown at the bottom of the root view and the screen is dimmed
		// 200 ms later.
		if (window.isShowing()) {
			window.dismiss();
		}
		else {
			View view = getRootView();
			window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5f, 200);
		}
	}
    
    /**
	 * 功能：创建ActionBar菜单时回调<br/>
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // sHasPermanentMenuKey is the ViewConfiguration field the platform reads when deciding
        // whether to show the overflow button; it is set to false before the menu is built.
        GlobalUtils.fieldReflect(ViewConfiguration.get(this), "sHasPermanentMenuKey", false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 功能：item点击事件监听<br/>
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    int itemId = item.getItemId();
	    // The up arrow enabled in onCreate behaves like the back key: returnResult, then finish.
	    if (itemId  == android.R.id.home) {
	        returnResult();
	        finish();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
    }
    
}
