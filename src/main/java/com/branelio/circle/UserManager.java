/*
 * Keeps the logged-in user's token and profile, both in static fields and in SharedPreferences
 * under "user_token" and "user_jsoninfo", and wraps the user and favourites web calls. login() and
 * checkTokenRun() write the token, saveUserInfo() writes the profile, and userGetinfos() refreshes
 * both or clears them, while getToken() rereads the stored string on each call. Results reach
 * callers only through the passed callbacks, on the paths noted in each method, and messages
 * appear as toasts. Every method depends on sp, copied from MyApplication when this class is first
 * initialised.
 */
package com.branelio.circle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.branelio.circle.activity.LoginActivity;
import com.branelio.circle.netutil.JsonHelper;
import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.WebApi_User;
import com.branelio.circle.webapi.collection;
import com.branelio.circle.webapi.opresponse;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.UUID;

public class UserManager {
	public static WebApi_User.userreginfo getUsserreginfo() {
		return userreginfo;
	}

	private static WebApi_User.userreginfo userreginfo = new WebApi_User.userreginfo();


	public static WebApi_User.comuserreginfo getComuserreginfo() {
		return comuserreginfo;
	}

	private static WebApi_User.comuserreginfo comuserreginfo = new WebApi_User.comuserreginfo();

	/**
	 * Restores the cached profile from preferences; a missing value, or one that fails to parse,
	 * leaves userinfo as it was.
	 */
	public static void initialize() {
		String content = sp.getString("user_jsoninfo", null);
		if (content != null && content != "")
			try {
				userinfo = JsonHelper.createJson().fromJson(content,
						WebApi_User.userinfo.class);
			} catch (Exception e) {

			}
	}

	/**
	 * Updates the in-memory profile and its stored JSON together, using commit() so the write
	 * completes before returning.
	 */
	private static void saveUserInfo(WebApi_User.userinfo uinfo) {
		userinfo = uinfo;

		String content = JsonHelper.createJson().toJson(uinfo);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("user_jsoninfo", content + "");
		edit.commit();
	}

	public static boolean isHaveUserInfo() {
		String userinfo = MyApplication.getSp().getString("user_jsoninfo", null);
		// Only checks that some JSON is stored; it does not parse it, so a value that initialize()
		// cannot read still counts as present.
		if (TextUtils.isEmpty(userinfo)||userinfo==null)
			return false;
		else
			return true;
	}

	public static UUID getToken() {
		String tokens = sp.getString("user_token", null);
		// Parsing happens on every call; if the stored text is not a valid UUID the exception is
		// swallowed and the previously cached token, possibly null, is returned.
		if (tokens != null && !tokens.isEmpty()) {
			try {
				token = UUID.fromString(tokens);
			} catch (Throwable t) {
			}
			return token;
		}
		return null;
	}

	public static WebApi_User.userinfo getUserinfo() {
		return userinfo;
	}

	public static void login(final LoginActivity loginActivity,
			String username, String pass, final WebApi_User.usercode callback) {
		WebApi_User.user_login(username, pass,
				new netcallback<WebApi_User.userresponse>() {
					@Override
					public void OnResult(int ret, String s,
                                         WebApi_User.userresponse userresponse) {
						if (ret == 0 && userresponse != null) {
							// Only code 0 stores the new token and profile; codes 2 to 4 report 1
							// so the caller can ask for a new login, and any other code, like a
							// failed request, is only logged or toasted without calling callback.
							switch (userresponse.errorcode) {
							case 0:
								token = userresponse.token;
								saveUserInfo(userresponse.userinfo);
								SharedPreferences.Editor edit2 = sp.edit();
								edit2.putString("user_token", token + "");
								edit2.commit();
								ToastUtils.getToast("登录成功");
								callback.usercode(0);
								break;
							// Refreshes the token already in preferences rather than one from this
							// response, and reports 0 only if that refresh succeeds; checkTokenRun
							// stores the new token before the inner callback runs.
							case 1:
								/** token 无效，刷新token */
								checkTokenRun(getToken(),
										new netcallback<WebApi_User.userresponse>() {
											@Override
											public void OnResult(int code,
                                                                 String s,
                                                                 WebApi_User.userresponse userresponse) {
												if (code == 0) {

													ToastUtils.getToast("登录成功");
													callback.usercode(0);
												}
											}
										});
								break;
                            case 2:
								/** 登录信息过期，重新登录 */
								ToastUtils.getToast("登录信息已过期,请重新登录");
								callback.usercode(1);
								break;
							case 3:
								ToastUtils.getToast("登录信息无效，请重新登录");
								callback.usercode(1);
								break;
							case 4:
								ToastUtils.getToast("用户信息有误，请重新登录");
								callback.usercode(1);
								break;
							default:
								Log.i("<<usemanager",
										"OnResult: " + ret + " " + userresponse);
								break;
							}
						} else {
							ToastUtils.getToast("神秘力量导致登录失败");
							Log.i("<<usemanager", "OnResult: " + s + ret);
						}
					}
				});
	}

	public static void checkTokenRun(UUID token2,
			final netcallback<WebApi_User.userresponse> netcallback) {
		WebApi_User.user_updatetoken(token2, new netcallback<WebApi_User.userresponse>(){
			@Override
			public void OnResult(int statusCode, String errorMessage,
								 WebApi_User.userresponse data) {
				// The caller's callback runs only when the request succeeds with errorcode 0; on
				// any failure nothing is stored and nothing is reported.
				if (statusCode == 0
						&& data != null
						&& data.errorcode == 0) {
					token = data.token;
					SharedPreferences.Editor edit2 = sp.edit();
					edit2.putString("user_token", token + "");
					edit2.commit();
					netcallback.OnResult(statusCode, errorMessage, data);
				}
			}
		});
	}

	/**
	 * Static fields initialise in textual order when the class is first used, so this reads
	 * MyApplication.getSp() at that moment and keeps whatever it returned, null included.
	 */
	private static SharedPreferences sp = MyApplication.getSp();
	private static UUID token;
	private static WebApi_User.userinfo userinfo;

	public static void userGetinfos(final Context context, final UUID token2,
			final WebApi_User.getuserinfo info) {

		// Runs only when a token is stored, but the request itself is sent with token2.
		if (getToken() != null) {
			WebApi_User.user_getinfos(token2,
					new netcallback<WebApi_User.userinforesult>() {

						@Override
						public void OnResult(
								int resultCode,
								String error,
								WebApi_User.userinforesult userinforesult) {
							if (resultCode == 0)
								switch (userinforesult.response.errorcode) {
								case 0:
									saveUserInfo(userinforesult.info);
									SharedPreferences.Editor edit2 = sp.edit();
									// The stored token comes from the returned profile, not from
									// token2.
									edit2.putString("user_token",
											userinforesult.info.token + "");
									edit2.commit();
									info.userinfo(userinforesult.info);
									break;
								case 2:
									// token 无效，清除本地登录信息
									SharedPreferences.Editor edit = MyApplication.getSp().edit();
									edit.putString("user_token", null);
									edit.putString("user_jsoninfo", null);
									edit.commit();
								
									break;
								default:
								
									break;
								}
						}
					});
		}
	}

		public static void addFavorite(final Context context, UUID nodeUUID,
										   int nodeType, String title, String content) {
        // Sends the stored token from getToken(); codes 2 and 2001 open LoginActivity from the
        // given context, and code 2005 shows nothing.
        WebApi.addFavorites(getToken(), nodeUUID, nodeType,
                title, content,
                new netcallback<opresponse>() {
                    @Override
                    public void OnResult(int code, String s, opresponse opresponse) {
                        if (code == 0)
                            switch (opresponse.errorcode) {
                                case 0:
                                    ToastUtils.getToast("收藏成功");
                                    break;
                                case 2004:
                                    ToastUtils.getToast("您已经收藏过了，可在我的收藏列表中查看");
                                    break;
                                case 2:
                                case 2001:
                                    ToastUtils.getToast("请先登录");
                                    context.startActivity(new Intent(context,
                                            LoginActivity.class));
                                    break;
                                case 2005:
                                    break;
                                default:
                                    ToastUtils.getToast("暂时无法收藏，请先浏览其他新闻");
                                    break;
                            }
                        else
                            ToastUtils.getToast("神秘力量导致收藏失败");
                    }
                });
    }




	/**
	 * description:获取收藏列表
	 * @param context context
	 * @param token token
	 * @param startpage startpage
	 * @param cmd cmd
	 * @param collecter collecter
	 */
	public static void getFavorite(final Context context, UUID token, int startpage,
                                   int cmd, final collections collecter) {
		// Also sends getToken(); only errorcode 0 passes response.collection to collecter, while
		// 2005 shows the server's own message.
		WebApi.getFavorites(getToken(), startpage, cmd,
				new netcallback<opresponse>() {
					@Override
					public void OnResult(int ret, String s, opresponse response) {
						if (ret == 0)
							switch (response.errorcode) {
							case 0:
								collecter.collection(response.collection);
								break;
							case 2:
							case 2001:
								ToastUtils.getToast("用户登录信息过期，请重新登录");
								context.startActivity(new Intent(context, LoginActivity.class));
								break;
							case 2004:
								
								break;
							case 2005:
								ToastUtils.getToast(response.message);
								break;
							default:
								ToastUtils.getToast("暂时无法收藏，请先浏览其他新闻");
								break;
							}
						else
							ToastUtils.getToast("神秘力量导致收藏失败");
					}
				});
	}
	 /**collections 收藏返回处理接口.
	 */
	public interface collections {
		/**
		 * Receives the favourites array from getFavorite() when the server answers with errorcode
		 * 0.
		 */
		public void collection(collection [] com);
	}

}
