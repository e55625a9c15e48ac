/*
 * Shared base for the app's screens, adding orange action-bar styling, a drop-down popup and click
 * handlers that subclasses reuse. Login sends the account, the captcha, the password as returned
 * by ru.streamCryptOnce and Base64-encoded, and ru.getKey() encrypted with RsaUtil. The
 * user-center handler opens other screens with the logged-in user's type, code, name and phone.
 * Screens started with request code 3 report back through onActivityResult, which updates the
 * message count or the avatar, or resets the login form. Like and business-card actions post
 * through AsyncHttp, and each reply reaches the inherited handler tagged by its "what" value.
 */
package com.taltevex.cxcylm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.taltevex.cxcylm.user.BusinessCardsActivity;
import com.taltevex.cxcylm.user.CommentsActivity;
import com.taltevex.cxcylm.user.DocActivity;
import com.taltevex.cxcylm.user.EventSaveActivity;
import com.taltevex.cxcylm.user.EventsActivity;
import com.taltevex.cxcylm.user.InfoActivity;
import com.taltevex.cxcylm.user.MessagesActivity;
import com.taltevex.cxcylm.user.ResetActivity;

import java.io.ByteArrayOutputStream;

import org.dalviza.expand.OvalImageView;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.Base64;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.RsaUtil;
import org.json.JSONObject;

public class BaseActivity extends org.dalviza.base.BaseActivity {
    /**
     * Built by initDropWindow and stays null until a subclass calls it.
     */
    public PopupWindow dropDownWindow = null;
    public View dropDownView = null;
    public static JSONObject imageKeys;
    /**
     * One Bundle kept for the activity's life. Each userCenterMainClick refreshes the four login
     * fields in it, and keys put by earlier clicks, such as the avatar bytes, stay in it for later
     * navigations.
     */
    private Bundle intentParams = new Bundle();
    public Bitmap empty;
    public Bitmap full;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_arrow_left);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFE6B01")));
        initShareWindow();
    }

    @Override
    protected void showData(Bundle bundle, int what) {
        super.showData(bundle, what);
        // When the captcha view is asked for, a fresh code image is loaded into it from the
        // server.
        if (what == R.id.yzm) {
            GlobalUtils.loadImage("http://www.portal.example:816/publicmethod/ValidCode.aspx", (ImageView) findViewById(what), null);
        }
    }

    public void loginClick(View v) {
        int id = v.getId();

        // The login reply comes back to handler tagged with what = loginBtn.
        if (id == R.id.loginBtn) {
            String username = getText(this, R.id.loginAccount);
            String userpwd = getText(this, R.id.loginPassword);
            String identifyingCode = getText(this, R.id.loginIdentifyingCode);
            Bundle params = new Bundle();
            params.putString("username", username);
            params.putString("userPwd", Base64.encode(ru.streamCryptOnce(userpwd), true));
            params.putString("pwdKey", RsaUtil.encrypt(ru.getKey()));
            params.putString("validcode", identifyingCode);
            params.putInt("what", R.id.loginBtn);
            AsyncHttp ah = new AsyncHttp(handler, params);
            ah.execute(new String[]{"http://www.portal.example:816/publicmethod/ValidLogin.ashx"});
        } else if (id == R.id.resetPwd) {
            GlobalUtils.transform(this, ResetActivity.class);
        } else if (id == R.id.register) {
            GlobalUtils.transform(this, JoinActivity.class);
        }
    }

    public void userCenterMainClick(View v) {
        // Values stored at sign-in are copied in before every navigation, so the target screen
        // gets the current user.
        intentParams.putString("UserType", loginUserType);  //登录后存储的属性
        intentParams.putString("UserCode", loginUserCode);  //登录后存储的属性
        intentParams.putString("UName", loginUserName);     //登录后存储的属性
        intentParams.putString("Tel", loginUserTel);        //登录后存储的属性
        int id = v.getId();

        // The shown avatar is JPEG-encoded at quality 100 and sent with request code 3, so an
        // edited picture can return as resultCode 2. The view's drawable must be a BitmapDrawable,
        // or the cast throws ClassCastException.
        if (id == R.id.ucAvatarOval || id == R.id.ucAvatar) {
            ImageView iv = (ImageView) v;
            Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapBytes = bos.toByteArray();
            intentParams.putByteArray("bitmap", bitmapBytes);

            GlobalUtils.transform(this, InfoActivity.class, intentParams, 3);
        } else if (id == R.id.myOrder || id == R.id.myProduct) {

        } else if (id == R.id.publishEvent) {
            GlobalUtils.transform(this, EventSaveActivity.class, intentParams);
        } else if (id == R.id.myEvent) {
            GlobalUtils.transform(this, EventsActivity.class, intentParams);
        } else if (id == R.id.myBusinessCard) {
            GlobalUtils.transform(this, BusinessCardsActivity.class, intentParams);
        } else if (id == R.id.myComment) {
            GlobalUtils.transform(this, CommentsActivity.class);
        } else if (id == R.id.myScore) {

        } else if (id == R.id.message) {
            // Request code 3 lets the message screen return a new unread count as resultCode 1.
            GlobalUtils.transform(this, MessagesActivity.class, 3);
        } else if (id == R.id.agreement) {
            // The three document screens differ only in the typecode sent: 1102 for the agreement,
            // 1103 for privacy and 1101 for about-us.
            Bundle tempBundle = new Bundle();
            tempBundle.putString("typecode", "1102");
            GlobalUtils.transform(this, DocActivity.class, tempBundle);
        } else if (id == R.id.privacy) {
            Bundle tempBundle = new Bundle();
            tempBundle.putString("typecode", "1103");
            GlobalUtils.transform(this, DocActivity.class, tempBundle);
        } else if (id == R.id.aboutUs) {
            Bundle tempBundle = new Bundle();
            tempBundle.putString("typecode", "1101");
            GlobalUtils.transform(this, DocActivity.class, tempBundle);
        } else if (id == R.id.setting) {
            GlobalUtils.transform(this, SettingActivity.class);
        }
    }

    public void initDropWindow() {
        dropDownView = LayoutInflater.from(this).inflate(R.layout.popup_window_drop_down, null);
        // The popup fills the width, wraps its content's height and is focusable. The empty
        // BitmapDrawable background lets touches outside the popup dismiss it.
        dropDownWindow = new PopupWindow(dropDownView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        dropDownWindow.setBackgroundDrawable(new BitmapDrawable());
        dropDownWindow.setFocusable(true);
        dropDownWindow.setTouchable(true);
        dropDownWindow.setAnimationStyle(R.style.BottomPopupWindow);
        dropDownWindow.setOnDismissListener(dismissListener);
    }

    /**
     * Null bitmaps are ignored. User type 0 shows the picture in the oval avatar, type 1 in the
     * plain one, and any other type changes nothing.
     */
    public void updateImage(Bitmap bitmap) {
        if (bitmap != null) {
            if ("0".equals(loginUserType)) {
                ((OvalImageView) findViewById(R.id.ucAvatarOval)).setImageBitmap(bitmap);
            } else if ("1".equals(loginUserType)) {
                ((ImageView) findViewById(R.id.ucAvatar)).setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent and use request code 3 are handled, and resultCode
        // picks the action.
        if (data != null) {
            if (requestCode == 3) {
                Bundle bundle = data.getExtras();
                if (resultCode == 1) {
                    // resultCode 1: the message screen returned the new count under msg_Count.
                    updateMsgNum(bundle.getString("msg_Count"));
                } else if (resultCode == 2) {
                    // resultCode 2: the edited avatar bytes are decoded back to a Bitmap.
                    // decodeByteArray gives null for unreadable bytes, and updateImage skips null.
                    byte[] bitmapBytes = bundle.getByteArray("bitmap");
                    if (bitmapBytes != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                        updateImage(bitmap);
                    }
                } else if (resultCode == 3) {
                    //关闭后原始位置恢复
                    View view = findViewById(R.id.login);
                    // Reloads the captcha and clears the three login fields before the login panel
                    // is shown again in place of the user panel.
                    ImageView iv = (ImageView) view.findViewById(R.id.yzm);
                    GlobalUtils.loadImage("http://www.portal.example:816/publicmethod/ValidCode.aspx", iv, null);
                    setText(view, R.id.loginAccount, "");
                    setText(view, R.id.loginPassword, "");
                    setText(view, R.id.loginIdentifyingCode, "");
                    view.setVisibility(View.VISIBLE);
                    findViewById(R.id.mine).setVisibility(View.GONE);
                } else if (resultCode == RESULT_OK && bundle.getInt("what") == 3) {
                    showData(bundle, 3);
                }
            }
        }
    }

    /**
     * Label for a user's item list by industry. For example 餐饮 gives 我的菜品, and any unmatched
     * branch keeps 我的商品. A null branch makes the string switch throw NullPointerException.
     */
    protected String getShowName(String branch) {
        String res = "我的商品";
        switch (branch) {
            case "餐饮":
                res = "我的菜品";
                break;
            case "景区":
                res = "我的景点";
                break;
            case "改装":
                res = "改装车";
                break;
            case "旅游":
                res = "我的线路";
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Posts a like for the given item code on behalf of the current user; the reply arrives with
     * what = zan.
     */
    public void zan(String code) {
        Bundle params = new Bundle();
        params.putString("usercode", loginUserCode);
        params.putString("username", loginUserName);
        params.putString("procode", code);
        params.putInt("what", R.id.zan);
        AsyncHttp asyncHttp = new AsyncHttp(handler, params);
        asyncHttp.execute(new String[]{"http://www.portal.example:816/common/zan.jsp"});
    }

    public void changeBusinessCard(int id, String bgusercode, String bgusertype) {
        String cardType;
        // The clicked id picks the card action: exchange sends cardtype 0, collect 1 and anything
        // else 2. For user type 1, exchange is refused with a prompt before any request is made.
        if (id == R.id.exchange) {
            cardType = "0";
            if ("1".equals(loginUserType)) {
                GlobalUtils.prompt(this, "企业用户不能交换名片");
                return;
            }
        } else if (id == R.id.collect) {
            cardType = "1";
        } else {
            cardType = "2";
        }

        Bundle params = new Bundle();
        params.putString("bgusercode", bgusercode);
        params.putString("bgusertype", bgusertype);
        params.putString("cardtype", cardType);
        params.putString("usercode", loginUserCode);
        params.putString("usertype", loginUserType);
        // The reply is tagged what = myBusinessCard whichever card type was sent.
        params.putInt("what", R.id.myBusinessCard);
        AsyncHttp asyncHttp = new AsyncHttp(handler, params);
        asyncHttp.execute(new String[]{"http://www.portal.example:816/common/namecard.jsp"});

    }
}
