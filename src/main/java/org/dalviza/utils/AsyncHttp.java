/*
 * Runs one HTTP request off the UI thread and hands the result back on the UI thread. The
 * constructor prepares the request parameters and remembers a shared validcode. doInBackground
 * picks the request kind from the "what" code and the extra string arguments, then turns the reply
 * into a Bundle. onPostExecute either posts that Bundle to the Handler tagged with "what", or
 * decodes image bytes into the ImageView.
 */
package org.dalviza.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

public class AsyncHttp extends AsyncTask<String, Integer, Bundle> 
{
	private String url;
	private Bundle params = null;
	private Handler handler = null;
	private ImageView imageView = null;
	private int what = -1;
	/**
	 * Static, so it is shared by every instance: it holds the last validcode seen in any request's
	 * params and is copied into later requests that lack one.
	 */
	private static String validcode = null;
	private String key;
	
	public AsyncHttp(Handler handler, Bundle params) 
	{
		this(handler, params, null);
	}
	
	public AsyncHttp(Handler handler, Bundle params, ImageView imageView)
	{
		// remember the last validcode and attach it to later requests that lack one
		if(params!=null)
		{
			if(params.containsKey("validcode"))
			{
				validcode = params.getString("validcode");
			}
			else if(validcode!=null)
			{
				params.putString("validcode", validcode);
			}
		}
		else
		{
			params = new Bundle();
		}
		// "key" and "what" steer this task but are removed so they are not sent with the request;
		// a missing "what" reads as 0 from Bundle.getInt.
		key = params.getString("key");
		what = params.getInt("what");
		params.remove("key");
		params.remove("what");
		this.params = params;
		this.handler = handler;
		this.imageView = imageView;
	}
	
	@Override
	protected void onPostExecute(Bundle result)
	{
		if(imageView==null)
		{
			if(handler!=null)
			{
				Message message = new Message();
				message.setData(result);
				message.what = what;
				handler.sendMessage(message);
			}
		}
		else
		{
			byte[] data = result.getByteArray("image");
			Bitmap bitmap = GlobalUtils.getBitmap(data, imageView);
			// A bitmap is shown only when decoding succeeded and the bytes were non-empty;
			// otherwise the failure image is set.
			if(bitmap!=null&&data.length>0)
			{
				String[] tag = (String[])imageView.getTag();
				if(GlobalUtils.isEmpty(key))
				{
					imageView.setImageBitmap(bitmap);
				}
				else
				{
					GlobalUtils.ivCache.put(key, bitmap);
					// The bitmap is cached under key either way, but it is set only if the view's
					// two-part tag still signs to the same key, so a view whose tag has changed
					// meanwhile keeps its newer image.
					String tagKey = SignUtil.signWithMd5(tag[0]+tag[1]);
					if(tagKey.equals(key))
					{
						imageView.setImageBitmap(bitmap);
					}
				}
			}
			else
			{
				imageView.setImageBitmap(GlobalUtils.faiLoad);
			}
			// Drops the view reference once it has been used.
			imageView = null;
		}
	}
	
	private Bundle getBundle(String src)
	{
		Bundle bundle = new Bundle();
		try{
			// Each top-level JSON member becomes a string entry, because optString turns nested
			// values into text; a reply that is not a JSON object, such as "http fail", is stored
			// whole under "success".
			JSONObject object = new JSONObject(src);
			Iterator<String> iter = object.keys();
			while(iter.hasNext())
			{
				String tempKey = iter.next();
				String tempVal = object.optString(tempKey);
				bundle.putString(tempKey, tempVal);
			}
		}
		catch(Exception e)
		{
			bundle.putString("success", src);
		}
		return bundle;
	}
	
	private Bundle getBundle(byte[] data)
	{
		Bundle bundle = new Bundle();
		if(null!=data&&data.length>0)
		{
			bundle.putByteArray("image", data);
		}
		return bundle;
	}
	
	@Override
	protected Bundle doInBackground(String... param)
	{
		String rtn = "url is missing";
		if(null!=param&&param.length>0)
		{
			rtn = "http fail";
			try
			{
				// BYTES requests fetch raw bytes and return straight away.
				if(what==GlobalUtils.What.BYTES.ordinal())
				{
					url = param[0];
					return getBundle(HttpUtil.getResource(url, params));
				}
				// With one argument the request is a POST; a second argument of "POSTFILE" or
				// "GET" selects those calls, and any other second value posts; an IOException
				// leaves "http fail".
				if(param.length==1)
				{
					rtn = HttpUtil.httpPost(param[0], params);
				}
				else if(param.length==2)
				{
					if("POSTFILE".equals(param[1]))
					{
						rtn = HttpUtil.httpFile(param[0], params);
					}
					else if("GET".equals(param[1]))
					{
						rtn = HttpUtil.httpGet(param[0], params);
					}
					else
					{
						rtn = HttpUtil.httpPost(param[0], params);
					}
				}
				else
				{
					rtn = "params count is error";
				}
			}
			catch(IOException e)
			{}
		}
		return getBundle(rtn);
	}
}
