/*
 * A popup with a comment box and a send button. The unsent text is saved in ACache under
 * "edit_pop" on every edit and restored when the popup is built. The button colour follows whether
 * the box is empty. On click, login state is read first from a file on storage and then from the
 * cached "login" flag. A logged-in user with non-empty trimmed text sends the comment, with the
 * cached "nid", through sendContent. Closing the popup sends a "dismiss" broadcast.
 */
package cn.fentato.fctvw.view.myview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.AppSystemUtil;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.model.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PopMenuWindow extends PopupWindow {
	private View mainView;// 整个popupWindow布局
	private Button button;
	private EditText editText;
	public PopMenuWindow(final ACache aCache,final Context context, int width, int height) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(R.layout.pop_menu, null);
		editText = (EditText)mainView.findViewById(R.id.edit_ping);
		button = (Button) mainView.findViewById(R.id.btn_fabiao);
		//输入框获取焦点并弹出键盘
		editText.setFocusable(true);
		//判断缓存中是否存在该编辑框内未发送的文字
 	if (aCache.getAsString("edit_pop") != null) {
 		// A cached empty string is skipped so that no empty text is set on the box.
 		if (!aCache.getAsString("edit_pop").equals("")) {
 			editText.setText(aCache.getAsString("edit_pop"));
 		}
	}
		// The draft is cached on every change, so text survives the popup being closed and
		// rebuilt.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {                
			}

			@Override
			public void afterTextChanged(Editable s) {
				//将文本框内容缓存起来
				aCache.put("edit_pop",editText.getText().toString());
				// The check uses untrimmed text, so whitespace alone turns the button blue even
				// though sending then refuses it.
				if (!editText.getText().toString().equals("")) {
					button.setBackgroundColor(context.getResources().getColor(R.color.blue));
				}else
					button.setBackgroundColor(context.getResources().getColor(R.color.midotruslate));
			}
		});
		//显示输入法键盘
		InputMethodManager inputManager =
				(InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requests the keyboard as soon as the popup is built, together with the focusable box.
		inputManager.showSoftInput(editText, 0);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the storage file exists and holds "1", the user name comes from
				// AppSystemUtil. In every other case the cached "login" flag decides, and the name
				// comes from the cached "userName".
				if (SDUtil.getDataFromSD("智慧方城","loginStatic.txt")!=null) {
					//判断用户是否已经登录
					if (new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("1")) {
						//登录
						if (!editText.getText().toString().trim().equals("")) {
							sendContent(context, PortUtils.PINGLU_NEWS ,AppSystemUtil.getUserName(context),editText.getText().toString().trim(),aCache.getAsString("nid"));//发布评论
						}else
							ToastUtil.ToastWithImage(context, 0, "评论内容不能为空");//提示评论内容不能为空
					}else {
						// Fallback when the file holds anything other than "1". Null, empty or any
						// value other than "1" leads to the login screen.
						if (aCache.getAsString("login") != null) {
							if (!aCache.getAsString("login").equals("")) {
								if (aCache.getAsString("login").equals("1"))
								{
									if (!editText.getText().toString().trim().equals("")) {
										sendContent(context, PortUtils.PINGLU_NEWS ,aCache.getAsString("userName"),editText.getText().toString().trim(),aCache.getAsString("nid"));
									}else
										ToastUtil.ToastWithImage(context, 0, "评论内容不能为空");//提示评论内容不能为空
								}else
									AppSystemUtil.toLogin(context);
							}else
								AppSystemUtil.toLogin(context);//登录
						}else
							AppSystemUtil.toLogin(context);//登录
					}
				}else {
					// Same cache check as above, used when the storage file is absent.
					if (aCache.getAsString("login") != null) {
						if (!aCache.getAsString("login").equals("")) {
							if (aCache.getAsString("login").equals("1"))
							{
								if (!editText.getText().toString().trim().equals("")) {
									sendContent(context, PortUtils.PINGLU_NEWS ,aCache.getAsString("userName"),editText.getText().toString().trim(),aCache.getAsString("nid"));
								}else
									ToastUtil.ToastWithImage(context, 0, "评论内容不能为空");
							}else
								AppSystemUtil.toLogin(context);//登录
						}else
							AppSystemUtil.toLogin(context);//登录
					}else
						AppSystemUtil.toLogin(context);//登录
				}
			}
		});

		// A focusable popup is needed so the EditText inside it can receive keyboard input.
		this.setFocusable(true);
		this.setContentView(mainView);
		this.setWidth(width);
		this.setHeight(height);
		this.setAnimationStyle(R.style.AnimTools);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.white));
		this.setBackgroundDrawable(dw);
		// The broadcast lets other components react to the popup closing, whatever caused it to
		// close.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Intent intent = new Intent();
				intent.setAction("dismiss");
				intent.putExtra("dismiss","dismiss");
				context.sendBroadcast(intent);
			}
		});
		}
	// 发送评论到服务器
	private void sendContent(final Context context, String url, String username,String content, String nid) {
		// User name and content are Uri-encoded, so content "a b" is sent as "a%20b". The url must
		// end where the user name value begins, and nid is appended unencoded.
		RequestParams entity = new RequestParams(url + Uri.encode(username) + "&content=" + Uri.encode(content) + "&nid=" + nid);
		x.http().get(entity, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					String result = jsonObject.getString("result");
					if (result.equals("1")) {
						ToastUtil.ToastWithImage(context, 0, "评论成功");
						// Clearing the box fires afterTextChanged, which caches the empty draft
						// and resets the button colour.
						editText.setText("");
					} else {
						ToastUtil.ToastWithImage(context, 0, "发表评论失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that does not parse or has no "result" is reported the same way as a
					// result other than "1".
					ToastUtil.ToastWithImage(context, 0, "发表评论失败");
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				ToastUtil.ToastWithImage(context, 0, "发表评论失败");
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
		}

	}
