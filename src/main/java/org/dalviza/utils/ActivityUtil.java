/*
 * Static helpers that move data between Android views and key-value sources (JSONObject, Bundle,
 * Map), build screens from lists of maps, collect form input into Bundles, JSON or an activity
 * result, validate fields, share links and make video thumbnails. Most display methods walk
 * parallel from/to arrays in step, where a "-1" key or a -1 id marks the next entry as special
 * rather than a plain text binding. Values are read through getValueByKey, which turns a missing
 * key into an empty string. The static resource table ties a text value to a drawable id.
 */
package org.dalviza.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dalviza.libase.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtil {
	/**
	 * Maps a source key to a table of (displayed text → drawable id); displayInfo and
	 * showVListView use it to pick the icon of a pending ImageView from the text shown next to it.
	 */
	private static Map<String, Map<String, Integer>> resource = new HashMap<>();
	private static Map<String, Integer> Litdesp = new HashMap<>();
	
	public static void displayInfo(Activity activity, Object kv, String[] from, int[] to) {
		displayInfo(activity, kv, from, to, true);
	}
	
	/**
	 * Walks the pairs in order, and two pairs can act as one: from "-1" keeps the ImageView at
	 * to[i] for the next text entry, and to -1 keeps a URL base for the next entry. For example,
	 * from = {"pic", "file"} and to = {-1, R.id.img} loads the resource path built from the values
	 * of pic and file into img. When needChecked is set, a pair is shown only if kv holds "1"
	 * under key + "Status". Nothing runs unless both arrays are non-null, non-empty and of equal
	 * length.
	 */
	public static void displayInfo(Activity activity, Object kv, String[] from, int[] to, boolean needChecked) {
		if(from != null && to != null && from.length == to.length && from.length > 0) {
			String url = null;
			ImageView iv = null;
			for(int i = 0, n = to.length; i < n; i++) {
				if(!needChecked || "1".equals(ActivityUtil.getValueByKey(kv, from[i].concat("Status")))) {
					if(from[i].equals("-1")) {
						iv = (ImageView) activity.findViewById(to[i]);
					} else if(to[i] == -1) {
						url = ActivityUtil.getValueByKey(kv, from[i]);
					} else {
						if(url != null) {
							// The pending URL is cleared after use, so the base applies to exactly
							// one following entry.
							GlobalUtils.loadImage(GlobalUtils.getResourcePath(url, ActivityUtil.getValueByKey(kv, from[i])), (ImageView) activity.findViewById(to[i]));
							url = null;
						} else {
							String tempVal = ActivityUtil.getValueByKey(kv, from[i]);
							if(GlobalUtils.isEmpty(tempVal)) {
								tempVal = "暂无数据!";
							}
							TextView tv = (TextView)activity.findViewById(to[i]);
							if(iv != null) {
								if(resource.containsKey(from[i])) {
									Map<String, Integer> temp = resource.get(from[i]);
									if(temp.containsKey(tempVal)) {
										iv.setImageResource(temp.get(tempVal));
									}
								}
								// The pending ImageView is dropped whether or not an icon matched,
								// so it never carries over to a later text entry.
								iv = null;
							}
							if(tv != null) {
								tv.setText(tempVal);
							}
						}
					}
				}
			}
		}
	}
	
	public static void displayViewInfo(View view, Object bundle, String[] from, int[] to) {
		for(int i = 0; i < to.length; i++) {
			((TextView)view.findViewById(to[i])).setText(getValueByKey(bundle, from[i]));
		}
	}
	
	public static void makeBundle(Activity activity, Bundle bundle, int[] from, String[] to) {
		for(int i = 0; i < from.length; i++) {
			TextView textView = (TextView)activity.findViewById(from[i]);
			if(textView != null) {
				String data = textView.getText().toString();
				bundle.putString(to[i], data);
			}
		}
	}
	
	public static void makeBundle(View view, Bundle bundle, int[] from, String[] to) {
		for(int i = 0; i < from.length; i++) {
			String data = ((TextView)view.findViewById(from[i])).getText().toString();
			bundle.putString(to[i], data);
		}
	}
	
	public static void makeBundle(LinearLayout linearLayout, Bundle bundle, int[] from, String[] to) {
		makeBundle(linearLayout, 0, bundle, from, to);
	}
	 
	/**
	 * type 0 reads each view as a TextView and type 1 as an EditText. For any other type, null is
	 * stored under to[i].
	 */
	public static void makeBundle(LinearLayout linearLayout, int type, Bundle bundle, int[] from, String[] to) {
		for(int i = 0; i < from.length; i++) {
			String data = null;
			if(type == 0) {
				data = ((TextView)linearLayout.findViewById(from[i])).getText().toString();
			} else if(type == 1) {
				data = ((EditText)linearLayout.findViewById(from[i])).getText().toString();
			}
			bundle.putString(to[i], data);
		}
	}

	//构建评价的JSON，并自动获取评价人姓名与评价人编号
	public static JSONObject makeCommentJSON(Activity activity, LinearLayout linearLayout, int[] from, String[] to) {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		int i, length = linearLayout.getChildCount();
		LinearLayout itemLayout;
		try {
			// Only even-indexed children are read as question rows; the odd ones in between are
			// skipped. Child i is numbered i / 2 + 1 in the prompt, so child 4 is question 3.
			for(i = 0; i < length; i += 2) {
				itemLayout = (LinearLayout) linearLayout.getChildAt(i);
				JSONObject row = new JSONObject();
				String value, key;
				for(int j = 0; j < from.length; j++) {
					// A to entry of "-1" marks a RadioGroup. The text of its checked button is
					// stored under the fixed key "reviewoption" instead of a name from to.
					if(to[j].equals("-1")) {
						RadioGroup radioGroup = (RadioGroup) itemLayout.findViewById(from[j]);
						int checkedId = radioGroup.getCheckedRadioButtonId();
						// An unanswered group stops collection at once. The result then carries a
						// "key" prompt and only the rows finished so far, so callers can test for
						// "key" to detect incomplete input.
						if(checkedId == -1) {
							jsonObject.put("key", "请评介第" + (i / 2 + 1) + "题");
							jsonObject.put("reviewcontent", jsonArray);
							jsonObject.put("username", SharedPreUtil.getString(activity, "UName"));
							jsonObject.put("usercode", SharedPreUtil.getString(activity, "UserCode"));
							return jsonObject;
						}
						value = ((RadioButton) itemLayout.findViewById(checkedId)).getText().toString();
						key = "reviewoption";
					} else {
						value = ((TextView)linearLayout.getChildAt(i).findViewById(from[j])).getText().toString();
						key = to[j];
					}
					row.put(key, value);
				}
				jsonArray.put(row);
			}
			jsonObject.put("reviewcontent", jsonArray);
			jsonObject.put("username", SharedPreUtil.getString(activity, "UName"));
			jsonObject.put("usercode", SharedPreUtil.getString(activity, "UserCode"));
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Returns a trimmed string, or "" when kv or k is null, kv is not a JSONObject, Bundle or Map,
	 * or the key is absent. JSONObject.optString already gives "" for a missing key.
	 */
	public static String getValueByKey(Object kv, String k) {
		String s = "";
		if(kv != null && k != null) {
			if(kv instanceof JSONObject) {
				s = ((JSONObject)kv).optString(k).trim();
			} else if(kv instanceof Bundle) {
				String s1 = ((Bundle)kv).getString(k);
				s = (s1 == null) ? "" : s1.trim();
			} else if(kv instanceof Map) {
				Object o = ((Map)kv).get(k);
				s = (o == null) ? "" : o.toString().trim();
			}
		}
		return s;
	}
	
	//将listmap的内容根据to[]中的控件Id示放到hlv中
	public static void showHListView(Activity activity, List<Map<String, Object>> listMap, int  hlvid, int hlvloid, String[] from, int[] to, boolean needBorder) {
		LinearLayout hlv = (LinearLayout) activity.findViewById(hlvid);
		LinearLayout item = null;
		String url;
		TextView tv;
		int i, len;
		// Only the overlapping length of the two arrays is bound, so any extra entries in the
		// longer array are ignored.
		if(from.length < to.length) len = from.length;
		else len = to.length;
		if(listMap.size() == 0) {
			item = (LinearLayout) activity.getLayoutInflater().inflate(hlvloid, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layoutParams.setMargins(10, 10, 10, 10);
			tv = new TextView(activity);
			tv.setText("暂无数据!");
			tv.setLayoutParams(layoutParams);
			hlv.addView(tv);
		}
		// A new row layout is inflated for each map only when hlvloid is positive.
		for(Map<String, Object> map: listMap) {
			if(hlvloid > 0) {
				item = (LinearLayout) activity.getLayoutInflater().inflate(hlvloid, null);
			}
			url = null;
			for(i = 0; i < len; i++) {
				if(to[i] == -1) {
					// to -1 makes this value the URL base for the next entry, which supplies the
					// rest of the image path.
					url = map.get(from[i]).toString();
				} else {
					if(url != null) {
						GlobalUtils.loadImage(GlobalUtils.getResourcePath(url, map.get(from[i]).toString()), (ImageView) item.findViewById(to[i]));
						url = null;
					} else {
						tv = (TextView) item.findViewById(to[i]);
						tv.setText(map.get(from[i]) == null || map.get(from[i]).toString().isEmpty() ? "暂无数据!" : map.get(from[i]).toString());
					}
				}
			}
			// A row with a single child is unwrapped. The child must first be removed from the
			// inflated row, because a view that still has a parent cannot be added to hlv.
			if(item.getChildCount() > 1) {
				hlv.addView(item);
			} else {
				View v = item.getChildAt(0);
				item.removeViewAt(0);
				hlv.addView(v);
			}
			if(needBorder) {
				hlv.addView(getBorder(activity, 1));
			}
		}
	}
	
	/**
	 * The sign of size picks the orientation. A negative size gives a full-width horizontal line
	 * |size| dp tall, and a positive size gives a full-height vertical line size dp wide. Adding
	 * 0.5 before the int cast rounds to whole pixels: at density 3, size -1 gives 3.5, so the line
	 * is 3 px tall.
	 */
	private static View getBorder(Activity activity, float size) {
		View border = new View(activity);
		border.setBackgroundColor(Color.parseColor("#ffdddddd"));
		if(size < 0) {
			border.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(activity.getResources().getDisplayMetrics().density * (-size) + 0.5)));
		} else {
			border.setLayoutParams(new ViewGroup.LayoutParams((int)(activity.getResources().getDisplayMetrics().density * size + 0.5), ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return border;
	}
	
	public static GridView showGridView(final Activity activity, String jsona, int gvid, int gvloid, String[] from, int[] to, String imgKey, final JSONObject imageKeys) {
		GridView gv = (GridView)activity.findViewById(gvid);
		List<Map<String, Object>> listMap = jsonaToListMap(activity, jsona, imgKey, imageKeys);
		if(listMap.size() > 0) {
			// SimpleAdapter binds from/to as usual. The override then loads a remote PNG named
			// after the row's code into R.id.imageView whenever imageKeys has no non-zero entry
			// for that code, because optInt returns 0 for a missing key.
			SimpleAdapter sa = new SimpleAdapter(activity, listMap, gvloid, from, to) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					//简单适配器需要重载getView方法以修改图片
					View item = super.getView(position, convertView, parent);
					String code = ((TextView)item.findViewById(R.id.code)).getText().toString();
					if(imageKeys.optInt(code) == 0) {
						ImageView imageView = (ImageView)item.findViewById(R.id.imageView);
						GlobalUtils.loadImage("http://www.company.example/img/" + code + ".png", imageView);
					}
					return item;
				}
			};
			gv.setAdapter(sa);
		}
		return gv;
	}
	
	//将json数组（元素为json对象）逆序转为map列表，并在遇到imgKey且imageKeys中有相对应的值时，在map中添加_imgKey_作为给定图片的标记值
	public static List<Map<String, Object>> jsonaToListMap(Activity activity, String jsona, String imgKey, JSONObject imageKeys) {
		List<Map<String, Object>> data = new ArrayList<>();
		int i;
		try {
			JSONArray jsonArray = new JSONArray(jsona);
			for(i = jsonArray.length(); i-- > 0;) {
				Object o;
				try {
					o = jsonArray.get(i);
					if(o instanceof JSONObject) {
						Map<String, Object> map = new HashMap<>();
						JSONObject jsono = (JSONObject) o;
						Iterator<String> it = jsono.keys();
						String tempKey, tempValue;
						while(it.hasNext()) {
							tempKey = it.next();
							tempValue = jsono.optString(tempKey);
							if(tempKey.equals(imgKey) && imageKeys.optInt(tempValue) > 0) {
								map.put("_" + imgKey + "_", imageKeys.optInt(tempValue));
							}
							map.put(tempKey, tempValue);
						}
						data.add(map);
					}
				} catch (JSONException | NullPointerException e) {
					// An error inside one element ends the loop but keeps the maps built so far.
					// For example, a null imageKeys throws as soon as a key matches imgKey.
					break;
				}
			}
		} catch (JSONException | NullPointerException e) {
		}
		return data;
	}
	
	/* 以下是重载 */
	public static List<Map<String, Object>> jsonaToListMap(String jsona) {
		List<Map<String, Object>> data = new ArrayList<>();
		int i;
		try {
			JSONArray jsonArray = new JSONArray(jsona);
			int cnt = jsonArray.length();
			for(i = 0; i < cnt; i++) {
				Object o = jsonArray.get(i);
				if(o instanceof JSONObject) {
					JSONObject json = (JSONObject) o;
					Iterator<String> it = json.keys();
					Map<String, Object> map = new HashMap<>();
					String tempKey, tempVal;
					while(it.hasNext()) {
						tempKey = it.next();
						tempVal = json.optString(tempKey);
						map.put(tempKey, tempVal);
					}
					if(map.size() > 0) data.add(map);
				}
			}
		} catch (JSONException | NullPointerException e) {
		}
		return data;
	}

	public static void showVListView(Activity activity, List<Map<String, Object>> listMap, int containerid, int itemlayout, String[] from, int[] to) {
		showVListView(activity, null, listMap, containerid, itemlayout, from, to);
	}
	
	/* 功能：将list中的内容显示到vlv中
	 * 特性：
	 * 容器id * [containerid];
	 * 列表项布局 * [itemlayout];
	 * 内容来源 * [from]与显示控件id * [to];
	 * 如果from中的值为-1，to中的相对应的值为ImageView的Id，
	 * 		并使其随后的文本显示对应的图片；否则to中的值为-1时可以把其相对应的from中的值作为随后的图片的url。
	 * from中的值为-2时显示序号，为-3时按CxExponent设置评分，为-4时隐藏对应控件。
	 *  */
	public static void showVListView(Activity activity, View view, List<Map<String, Object>> listMap, int containerid, int itemlayout, String[] from, int[] to) {
		LinearLayout vlv;
		// With a view given, the container is looked up inside it, for example a fragment or
		// dialog layout, and otherwise in the activity.
		if(view == null) {
			vlv = (LinearLayout) activity.findViewById(containerid);
		} else {
			vlv = (LinearLayout) view.findViewById(containerid);
		}
		LinearLayout item;
		String url, s;
		ImageView iv;
		View border = null;
		int i, len, rowNumber = 1;
		if(from.length < to.length) len = from.length;
		else len = to.length;
		if(listMap.size() < 1) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 10, 10, 10);
			TextView textView = new TextView(activity);
			textView.setText("暂无数据!");
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextSize(18);
			textView.setLayoutParams(layoutParams);
			vlv.addView(textView);
		} else {
			for(Map<String, Object> map: listMap) {
				url = null;
				iv = null;
				// The border made at the end of the previous row is added before the next row.
				// Separators therefore appear only between rows and never after the last one.
				if(border != null) vlv.addView(border);
				item = (LinearLayout) activity.getLayoutInflater().inflate(itemlayout, null);
				float rating;
				
				for(i=0; i<len; i++) {
					if("-1".equals(from[i])) {
						iv = (ImageView) item.findViewById(to[i]);
					} else if("-2".equals(from[i])) {
						((TextView) item.findViewById(to[i])).setText(String.valueOf(rowNumber));
					} else if("-3".equals(from[i])) {
						// The CxExponent value must be a numeric string; "4", for example, sets
						// the RatingBar to 4 stars.
						rating = Integer.valueOf((String) map.get("CxExponent"));
						((RatingBar) item.findViewById(to[i])).setRating(rating);
					} else if("-4".equals(from[i])) {
						// GONE hides the view and also frees its space in the row.
						item.findViewById(to[i]).setVisibility(View.GONE);
					} else if(to[i] == -1) {
						url = map.get(from[i]).toString();
					} else {
						if(url != null) {
							GlobalUtils.loadImage(GlobalUtils.getResourcePath(url, map.get(from[i]).toString()), (ImageView) item.findViewById(to[i]));
							url = null;
						} else {
							TextView tv = (TextView) item.findViewById(to[i]);
							// Unlike showHListView, an empty string is shown as it is; only a
							// missing value becomes the placeholder.
							s = (map.get(from[i]) == null ? "暂无数据!" : map.get(from[i]).toString());
							tv.setText(s);
							if(iv != null) {
								if(resource.containsKey(from[i])) {
									Map<String, Integer> tmp = resource.get(from[i]);
									if(tmp.containsKey(s)) {
										iv.setImageResource(tmp.get(s));
									}
								}
								iv = null;
							}
						}
					}
				}
				vlv.addView(item);
				// A new border view is made for each row because a single View can have only one
				// parent.
				border = getBorder(activity, -1);
				rowNumber++;
			}
		}
	}
	
	/* 自动提交from中id对应的文字（radiogroup除外）与to中键值对应bundle 
	 * 注：from为0且to为"0"的项表示隐藏，遇到后停止收集，例如：from = {R.id.id1, 0, R.id.id3}, to = {"name1", "0", "name2"} 
	 * 注：to中为"-1"的项对应from中的radiogroup，其选中的id与下一项from中的id比较，相同则存"0"，否则存"1"
	 * */
	public static void updateData(Activity activity, int[] from, String[] to) {
		Intent intent = new Intent();
		Bundle params = new Bundle();
		boolean hide = false;
		int id = 0;
		// A from 0 paired with to "0" stops collection at once, and the stop is reported to the
		// caller through the "hide" flag.
		for(int i = 0; i < Math.min(from.length, to.length); i++) {
			if(from[i] == 0 && to[i].equals("0")) {
				hide = true;
				break;
			}
			if(to[i].equals("-1")) {
				// A "-1" entry records the checked button of its RadioGroup. The next plain entry
				// then compares its own from id with that checked id and stores "0" on a match,
				// else "1". For example, from = {R.id.rg, R.id.yes} with to = {"-1", "answer"}
				// stores answer = "0" when yes is checked. With no button checked the id is -1,
				// which is non-zero, so "1" is stored.
				if(id == 0) {
					RadioGroup rg = (RadioGroup)activity.findViewById(from[i]);
					id = rg.getCheckedRadioButtonId();
				}
			} else {
				if(id != 0) {
					params.putString(to[i], id == from[i] ? "0" : "1");
					id = 0;
				} else {
					String data = ((TextView)activity.findViewById(from[i])).getText().toString();
					params.putString(to[i], data);
				}
			}
		}
		params.putBoolean("hide", hide);
		// The result bundle always carries "hide" and what = 3 as well as the collected fields.
		// Android hands the result to the caller only when this activity finishes.
		params.putInt("what", 3);
		intent.putExtras(params);
		activity.setResult(Activity.RESULT_OK, intent);
	}

	public static void share(Activity activity, String title, String description, String url, int which, IWXAPI api, Tencent mTencent) {
		// The clicked view id picks the channel, and a null client for that channel means nothing
		// is sent. Ids other than the four share ids are ignored.
		if(which == R.id.share_wechat_friend || which == R.id.share_wechat_zone) {
			if(api != null) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url.toString();
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = description;
				// The WX message uses the bundled logo drawable, converted to bytes, as its
				// thumbnail.
				msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo), true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = GlobalUtils.buildTransaction("webpage:");
				req.message = msg;
				// The zone id posts to the timeline scene and the friend id to a single chat
				// session.
				if(which == R.id.share_wechat_zone) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else if(which == R.id.share_wechat_friend) {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				api.sendReq(req);
			}
		} 
		else if(which == R.id.share_qq_friend || which == R.id.share_qq_zone) {
			if(mTencent != null) {
				Bundle tempBundle = new Bundle();
				tempBundle.putInt("req_type", 1);
				tempBundle.putString("title", title);
				tempBundle.putString("summary", description);
				tempBundle.putString("targetUrl", url);
				// Only the Tencent share path reports an outcome. Each callback shows a short
				// prompt on the activity.
				IUiListener listener = new IUiListener() {
					@Override
					public void onComplete(Object o) {
						GlobalUtils.prompt(activity, "分享成功");
					}
					@Override
					public void onError(UiError uiError) {
						GlobalUtils.prompt(activity, "分享失败");
					}
					@Override
					public void onCancel() {
						GlobalUtils.prompt(activity, "分享被取消");
					}
				};
				if(which == R.id.share_qq_friend) {
					tempBundle.putString("imageUrl", "http://file.company.example/index.aspx?FilePath=67F52CA167015C6E74C1F73818D4C4EF403A7FE500D33402&FileName=C3980F3E69EDB446EAC33D34552C931556C32A57CBAB8397");
					tempBundle.putString("appName", "示例应用");
					mTencent.shareToQQ(activity, tempBundle, listener);
				} else {
					// The zone share takes its image URLs as a string list, while the friend share
					// above takes a single string under the same key.
					ArrayList<String> list = new ArrayList<>();
					list.add("http://file.company.example/index.aspx?FilePath=67F52CA167015C6E74C1F73818D4C4EF403A7FE500D33402&FileName=C3980F3E69EDB446EAC33D34552C931556C32A57CBAB8397");
					tempBundle.putStringArrayList("imageUrl", list);
					mTencent.shareToQzone(activity, tempBundle, listener);
				}
			}
		}
	}
	
	public static boolean notEmpty(Activity activity, int[] editTextId) {
		return ActivityUtil.notEmpty(activity, editTextId, 0);
	}

	/**
	 * Returns true only if every listed field has non-empty text and, when radioGroupId is not 0,
	 * the group has a checked button. Passing 0 skips the group check, and an empty id array
	 * passes the field check.
	 */
	public static boolean notEmpty(Activity activity, int[] editTextId, int radioGroupId) {
		boolean notEmpty = true;
		for(int id: editTextId) {
			if(notEmpty && !((TextView)activity.findViewById(id)).getText().toString().isEmpty()) notEmpty = true;
			else notEmpty = false;
		}
		if(radioGroupId != 0) {
			if(notEmpty && ((RadioGroup)activity.findViewById(radioGroupId)).getCheckedRadioButtonId() != -1) notEmpty = true;
			else notEmpty = false;
		}
		return notEmpty;
	}

	/**
	 * The three arrays are parallel. The first field whose text does not match its pattern shows
	 * the matching prompt and returns false, so later fields are not checked.
	 */
	public static boolean rightFormat(Activity activity, int[] editTextId, String[] regular, String[] prompt) {
		for(int i=0; i<editTextId.length; i++) {
			int id = editTextId[i];
			String regex = regular[i];
			String prom = prompt[i];
			String content = ((EditText)activity.findViewById(id)).getText().toString();
			if(!GlobalUtils.matchRegex(regex, content)) {
				GlobalUtils.prompt(activity, prom);
				return false;
			}
		}
		return true;
	}
	
	public static void setTypeface(Activity activity, int tvid, String typefacePath) {
		TextView tv = (TextView) activity.findViewById(tvid);
		AssetManager mgr = activity.getAssets();
		Typeface tf = Typeface.createFromAsset(mgr,typefacePath);
		tv.setTypeface(tf);
	}
	
	/**
	 * Reads a frame from the video at url and scales it to width × height. Any exception during
	 * reading is swallowed and leaves the result null.
	 */
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
	    Bitmap bitmap = null;
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    int kind = MediaStore.Video.Thumbnails.MICRO_KIND;
	    try {
	        // From SDK level 14 the overload with a header map is used; an empty map is passed.
	        if (GlobalUtils.getSDKVersion() >= 14) {
	            retriever.setDataSource(url, new HashMap<String, String>());
	        } 
	        else {
	            retriever.setDataSource(url);
	        }
	        bitmap = retriever.getFrameAtTime();
	    } catch (IllegalArgumentException ex) {
	    } catch (RuntimeException ex) {
	    } finally {
	        // The retriever is released in every case, and a failure during release is ignored so
	        // the frame already read is still returned.
	        try {
	            retriever.release();
	        } catch (Exception ex) {
	        }
	    }
	    if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
	        // OPTIONS_RECYCLE_INPUT lets the full-size frame be recycled once the scaled copy is
	        // made.
	        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	    }
	    return bitmap;
	}
}
