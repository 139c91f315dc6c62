/*
 * Posts the string in NfcCardHelper.slots[0] to one of the recharge server's actions and turns the
 * reply into a Handler message. sendRequest picks the action URL from the request type, rewrites
 * it into the server's "!name.action" form and starts a RequestTask. The task posts on a
 * background thread. Back on the main thread it strips HTML from the reply, parses it with
 * ProtocolMessages and sends a message whose what code names the outcome. The instance fields
 * requestType, handler and connected carry state between the two threads. NfcCardHelper's static
 * fields are both read and written while replies are handled, mostly on the order paths. With no
 * network, only message 16 is sent and no request is made.
 */
package com.evvonix.rechargelibrary.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvonix.rechargelibrary.model.CreateOrder;
import com.evvonix.rechargelibrary.model.OrderQuery;
import com.evvonix.rechargelibrary.model.Recharge;
import com.evvonix.rechargelibrary.model.RechargeInit;
import com.evvonix.rechargelibrary.nfc.CryptoUtils;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * One instance keeps the state of its latest request, and the handler given to sendRequest
 * receives every result.
 */
public class RechargeRequester {

	// The recharge server; the system property lntsdk.recharge.url points it elsewhere (a local
	// stand-in in tests and runs).
	String baseUrl = System.getProperty("lntsdk.recharge.url", "http://203.0.113.10:7478/APPMall/mall/mallczmid");
	
	/**
	 * Field initializers run in declaration order, so baseUrl must stay declared above these. Each
	 * URL is fixed when the instance is built, so setting the system property later only affects
	 * instances created afterwards.
	 */
	String loginUrl = this.baseUrl + "/APPLogin";
	String createOrderUrl = this.baseUrl + "/CreateAutoLoadOrder";
	String orderQueryUrl = this.baseUrl + "/OrderInforQuery";
	String cpuLoadInitUrl = this.baseUrl + "/CPULoadInit";
	String cpuLoadUrl = this.baseUrl + "/CPULoad";
	String cpuLoadSubmitUrl = this.baseUrl + "/CPULoadSubmit";
	String acctQueryUrl = this.baseUrl + "/AcctQueryLNT";
	String complaintQueryUrl = this.baseUrl + "/ComplaintQuery";
	String complaintSubmitUrl = this.baseUrl + "/ComplaintSubmit";
	String payControlUrl = this.baseUrl + "/payControlVersion";
	String registerAppUrl = this.baseUrl + "/registerApp";
	
	/**
	 * Holds the URL chosen by sendRequest after the rewrite, and keeps its last value between
	 * calls.
	 */
	private String requestUrl = "";
	/**
	 * Read by RequestTask.handleResponse when the reply arrives, so it reflects the most recent
	 * sendRequest on this instance, not necessarily the one that started that task.
	 */
	private String requestType = "";
	
	private Context context;
	private Handler handler;
	
	/**
	 * Set true on each send. The download loop in requestServer checks it after every chunk and
	 * drops the reply when it is false.
	 */
	boolean connected;
	
	/**
	 * Chooses the action for requestType, starts the background post and returns at once; the
	 * outcome reaches handler later as a message. The three login-style types share the APPLogin
	 * action and differ only in the what code they get back (3, 7 or 10).
	 */
	public void sendRequest(Context context, Handler handler, String requestType) {
		this.context = context;
		this.handler = handler;
		if (RechargeRequester.isNetworkAvailable(this.context)) {
			this.connected = true;
			
			if (requestType.equals("recharge_request") || 
					requestType.equals("recharge_init_business") || 
					requestType.equals("order_recharge")
					) {
				this.requestUrl = loginUrl;
			} else if (requestType.equals("orders_requesrt")) {
				this.requestUrl = createOrderUrl;
			} else if (requestType.equals("order_query")) {
				this.requestUrl = orderQueryUrl;
			} else if (requestType.equals("recharge_init")) {
				this.requestUrl = cpuLoadInitUrl;
			} else if (requestType.equals("recharge_business")) {
				this.requestUrl = cpuLoadUrl;
			} else if (requestType.equals("recharge_submit")) {
				this.requestUrl = cpuLoadSubmitUrl;
			} else if (requestType.equals("order_recharge_query")) {
				this.requestUrl = acctQueryUrl;
			} else if (requestType.equals("complaint_query")) {
				this.requestUrl = complaintQueryUrl;
			} else if (requestType.equals("complaint_submit")) {
				this.requestUrl = complaintSubmitUrl;
			} else if (requestType.equals("paycontrol_query")) {
				this.requestUrl = payControlUrl;
			} else if (requestType.equals("app_register")) {
				this.requestUrl = registerAppUrl;
			}
			
			// Replace the last "/" with "!" and append ".action"
			if (this.requestUrl != null && this.requestUrl.length() > 0) {
				if (this.requestUrl.contains("/")) {
					// Reversing the string makes replaceFirst hit what was the last slash, and
					// reversing again restores the order. For example "<base>/APPLogin" becomes
					// "<base>!APPLogin.action".
					String reverseStr = new StringBuffer(this.requestUrl).reverse().toString();
					String newStr = reverseStr.replaceFirst("/", "!");
					this.requestUrl = new StringBuffer(newStr).reverse().toString();
					this.requestUrl = this.requestUrl + ".action";
				}
			}
			
			RequestTask requestTask = new RequestTask(this.context);
			// Stored before execute so it is in place when onPostExecute runs on the main thread.
			this.requestType = requestType;
			NfcCardHelper.logDebug("LNT", "连接地址：" + this.requestUrl);
			requestTask.execute(new String[]{this.requestUrl});
		} else {
			// No request is made; what 16 tells the handler the network is unavailable.
			Toast.makeText(this.context, "网络连接失败", Toast.LENGTH_LONG).show();
			Message msg = new Message();
			msg.what = 16;
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns true only when an active network reports both isConnected and the CONNECTED state. A
	 * missing service, no active network, or any exception (logged at verbose level) gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected() 
						&& info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.v("error",e.toString());
		}
		return false;
	}
	
	/**
	 * Removes script and style blocks together with their contents, then every remaining tag, then
	 * trims. The lazy [\s\S]*? ends each block at its first closing tag, and matching ignores
	 * case. Example: "<p>ok</p><script>x</script>" becomes "ok".
	 */
	public static String stripHtml(String content) {
		String patternScript = "<script[^>]*?>[\\s\\S]*?<\\/script>";
		Pattern pScript = Pattern.compile(patternScript, Pattern.CASE_INSENSITIVE);
		Matcher mScript = pScript.matcher(content);
		content = mScript.replaceAll("");
		String patternStyle = "<style[^>]*?>[\\s\\S]*?<\\/style>";
		Pattern pStyle = Pattern.compile(patternStyle, Pattern.CASE_INSENSITIVE);
		Matcher mStyle = pStyle.matcher(content);
		content = mStyle.replaceAll("");
		String patternHtml = "<[^>]+>";
		Pattern pHtml = Pattern.compile(patternHtml, Pattern.CASE_INSENSITIVE);
		Matcher mHtml = pHtml.matcher(content);
		content = mHtml.replaceAll("");
		return content.trim();
	}
	
	/**
	 * Raw AsyncTask. doInBackground runs requestServer off the main thread, and onPostExecute
	 * passes the returned string to handleResponse on the main thread, where the Handler messages
	 * are sent.
	 */
	class RequestTask extends AsyncTask {

		private Context context;
		
		public RequestTask(Context context) {
			this.context = context;
		}
		@Override
		protected Object doInBackground(Object... params) {
			return this.requestServer((String[])params);
		}
		@Override
		protected void onPostExecute(Object result) {
			this.handleResponse((String)result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Posts a UTF-8 body to params[0] with 30-second connect and read timeouts and returns the
		 * reply text. It returns "doPostError" on a non-200 status, a timeout, an I/O or other
		 * exception, a null stream or an interrupted read, so it never returns null.
		 */
		protected String requestServer(String... params) {
			HttpPost httpPost = new HttpPost(params[0]);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
            
            try {
            	// The body is read here on the background thread, so slots[0] must be filled
            	// before sendRequest and left as it is until the reply arrives.
            	StringEntity postEntity = new StringEntity(NfcCardHelper.slots[0], "utf-8");
            	httpPost.setEntity(postEntity);
    			HttpResponse response;
    			response =  httpClient.execute(httpPost);
    			if(response.getStatusLine().getStatusCode() != 200){ //HTTP/1.1 200 OK
    				return "doPostError";
    			}
    			
    			HttpEntity entity = response.getEntity();
    			// getContentLength is negative when the length is unknown, and then no progress is
    			// published.
    			long total = entity.getContentLength();
    			InputStream is = null;
    			is = entity.getContent();
    			int current = 0;
    			if (is != null) {
    				ByteArrayOutputStream baos = new ByteArrayOutputStream();
    				byte[] buf = new byte[128];
    				int ch = -1;
    				while ((ch = is.read(buf)) != -1) {
    					baos.write(buf, 0, ch);
    					current += ch;
    					if (total > 0) {
    						// Percent of bytes read so far: 256 of 1000 bytes gives (int) 25.6 =
    						// 25.
    						int progress = (int) (((float) current / (float) total) * 100);
    						this.publishProgress(progress);
    					}
    					if (!connected) {
    						System.out.println("连接被中断了");
    						break;
    					}
    				}
    				if (connected) {
    					// Decodes with the platform default charset.
    					String strResult = new String(baos.toByteArray());
    					return strResult;
    				}
    			}
    		} catch (ClientProtocolException e) {
    			NfcCardHelper.logDebug("LNT", "strResult: 连接超时");
    			return "doPostError";
    		} catch (ConnectTimeoutException | SocketTimeoutException e) {
    			NfcCardHelper.logDebug("LNT", "strResult: 连接超时");
    			return "doPostError";
    		} catch (IOException e) {
    			NfcCardHelper.logDebug("LNT", "strResult: IO异常");
    			return "doPostError";
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			// Runs on every path and closes this request's connections; each request builds
    			// its own client.
    			httpClient.getConnectionManager().shutdown();
    		}
    		return "doPostError";
		}
		
		/**
		 * Parses the HTML-stripped reply with the ProtocolMessages method matched to requestType.
		 * A non-empty parse result is dispatched by type. A null or empty one sends an error
		 * message, 13 or 18 for paycontrol_query, carrying a reason text.
		 */
		protected void handleResponse(String result) {
			if (!TextUtils.isEmpty(result)) {
				String json = "";
				String strRes = RechargeRequester.stripHtml(result);
					// Types not listed here, including the three APPLogin types and
					// recharge_business, fall through to parseLoginResponse.
					if (requestType.equals("orders_requesrt")) {
						 json = ProtocolMessages.parseQueryResponse(strRes);
					} else if (requestType.equals("order_query")) {
						
						 json = ProtocolMessages.parseOrderResult(strRes);
					} else if (requestType.equals("recharge_init")) {
						
						 json = ProtocolMessages.parseLoginResponse(strRes);
					} else if (requestType.equals("order_recharge_query")) {
						
						 json = ProtocolMessages.parseRecordsResponse(strRes);
					} else if (requestType.equals("recharge_submit")) {
						
						 json = ProtocolMessages.parseLoadResponse(strRes);
					} else if (requestType.equals("complaint_submit")) {
						
						 json = ProtocolMessages.parseResultResponse(strRes);
					} else if (requestType.equals("complaint_query")) {
						
						 json = ProtocolMessages.parseComplaintResponse(strRes);
					} else if (requestType.equals("paycontrol_query")) {
						
						json = ProtocolMessages.parseVersionInfo(strRes);
					} else if (requestType.equals("app_register")) {
						
						json = ProtocolMessages.parseStatusResponse(strRes);
					} else {
						
						json = ProtocolMessages.parseLoginResponse(strRes);
					}
				
				// Decoded up front, but only the error path below reads it, to pull errmsg.
				String ss = CryptoUtils.base64Decode(strRes);
				if (json != null && !json.isEmpty()) {
					NfcCardHelper.logDebug("LNT", "服务器返回：" + json);
					if (requestType.equals("recharge_request") ||
							requestType.equals("recharge_init_business") ||
							requestType.equals("order_recharge")) {
						
						// pki and serial stay in NfcCardHelper's static fields for later steps.
						// The toreader field is split by parseFrames into the array sent as
						// msg.obj.
						NfcCardHelper.pki = ProtocolMessages.extractField(json, "pki");
						NfcCardHelper.serial = ProtocolMessages.extractField(json, "serial");
						
						String toReader = ProtocolMessages.extractField(json, "toreader");
						
						String reqInfo[] = ProtocolMessages.parseFrames(toReader);
						
						Message msg = new Message();
						if (requestType.equals("recharge_request")) {
							msg.what = 3;
						} else if (requestType.equals("recharge_init_business")) {
							msg.what = 7;
						} else if (requestType.equals("order_recharge")) {
							msg.what = 10;
						}
						msg.obj = reqInfo;
						handler.sendMessage(msg);
					} else if (requestType.equals("orders_requesrt")) {
						// Reply to CreateAutoLoadOrder: what 2 with a CreateOrder as obj. The
						// order id is also kept in NfcCardHelper.orderId.
						CreateOrder order = new CreateOrder();
						
						order.setErrmsg(ProtocolMessages.extractField(json, "errmsg"));
						order.setMac(ProtocolMessages.extractField(json, "mac"));
						order.setOrder(ProtocolMessages.extractField(json, "order"));
						order.setPki(ProtocolMessages.extractField(json, "pki"));
						order.setStatus(ProtocolMessages.extractField(json, "status"));
						order.setTimestamp(ProtocolMessages.extractField(json, "timestamp"));
						
						NfcCardHelper.orderId = ProtocolMessages.extractField(json, "order");
						
						Message msg = new Message();
						msg.what = 2;
						msg.obj = order;
						handler.sendMessage(msg);
					} else if (requestType.equals("order_query")) {
						OrderQuery orderQuery = new OrderQuery();
						
						orderQuery.setChargeamt(ProtocolMessages.extractField(json, "chargeamt"));
						orderQuery.setErrmsg(ProtocolMessages.extractField(json, "errmsg"));
						orderQuery.setLogiccardnum(ProtocolMessages.extractField(json, "logiccardnum"));
						orderQuery.setOrder(ProtocolMessages.extractField(json, "order"));
						orderQuery.setPhysicscardnum(ProtocolMessages.extractField(json, "physicscardnum"));
						orderQuery.setStatus(ProtocolMessages.extractField(json, "status"));
						orderQuery.setStep(ProtocolMessages.extractField(json, "step"));
						
						// Step "02" runs the per-card order counter update and then sends message
						// 5 with the OrderQuery. Any other step sends 6 with no object.
						if (orderQuery.getStep().equals("02")) {
							try {
								String newOrderCount = "";
								String orderCount = "";
								String cardId = "";
								// NfcCardHelper.counter picks the card slot: each of 200 to 204
								// selects a preference key and its matching card id field. Any
								// other value leaves cardId empty, so the update below is skipped.
								if (NfcCardHelper.counter == 201) {
									orderCount = NfcCardHelper.prefs.getString("nfc_orderCount", null);
									cardId = NfcCardHelper.nfcCardId;
								} else if (NfcCardHelper.counter == 200) {
									orderCount = NfcCardHelper.prefs.getString("sh_orderCount", null);
									cardId = NfcCardHelper.cardId;
								} else if (NfcCardHelper.counter == 202) {
									orderCount = NfcCardHelper.prefs.getString("wq_orderCount", null);
									cardId = NfcCardHelper.watchCardId;										
								} else if (NfcCardHelper.counter == 203) {
									orderCount = NfcCardHelper.prefs.getString("oma_orderCount", null);
									cardId = NfcCardHelper.omaCardId;										
								} else if (NfcCardHelper.counter == 204) {
									orderCount = NfcCardHelper.prefs.getString("lk_orderCount", null);
									cardId = NfcCardHelper.linkLoveCardId;										
								}
								
								if (!TextUtils.isEmpty(cardId)) {
									NfcCardHelper.logDebug("LNT", "orderCount ====0===== " + orderCount);
									NfcCardHelper.logDebug("LNT", "cardId = " + cardId);
									// The stored value is the 16-character card id followed by the counter
									if (!TextUtils.isEmpty(orderCount) && orderCount.length() > 16) {
										int oc = Integer.parseInt(orderCount.substring(16, orderCount.length())) + 1;
										newOrderCount = cardId + oc;
										NfcCardHelper.logDebug("LNT", "orderCount =====1==== " + newOrderCount);
									} else {
										newOrderCount = cardId + 1;
										NfcCardHelper.logDebug("LNT", "orderCount =====2===== " + newOrderCount);
									}
									// Marks a pending order, then writes the new count back under
									// the same key it was read from.
									NfcCardHelper.hasPendingOrder = true;
									if (NfcCardHelper.counter == 201) {
										NfcCardHelper.saveString("nfc_orderCount", newOrderCount);
									} else if (NfcCardHelper.counter == 200) {
										NfcCardHelper.saveString("sh_orderCount", newOrderCount);
									} else if (NfcCardHelper.counter == 202) {
										NfcCardHelper.saveString("wq_orderCount", newOrderCount);
									} else if (NfcCardHelper.counter == 203) {
										NfcCardHelper.saveString("oma_orderCount", newOrderCount);
									} else if (NfcCardHelper.counter == 204) {
										NfcCardHelper.saveString("lk_orderCount", newOrderCount);
									} else if (NfcCardHelper.counter > 204) {
										NfcCardHelper.saveString(NfcCardHelper.counter + "_orderCount", newOrderCount);
									}
									NfcCardHelper.logDebug("LNT", "---------缓存+1-----------");
								}
							} catch (Exception e) {
								// A failure here is only logged; message 5 is still sent.
								Log.e("LNT", "orderCount update failed", e);
							}
							
							Message msg = new Message();
							msg.what = 5;
							msg.obj = orderQuery;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 6;
							handler.sendMessage(msg);
						}
					} else if (requestType.equals("recharge_init")) {
						
						
						// CPULoadInit reply: its fields go into a RechargeInit sent as what 8.
						RechargeInit rinit = new RechargeInit();
						
						rinit.setToreader(ProtocolMessages.extractField(json, "toreader"));
						rinit.setErrmsg(ProtocolMessages.extractField(json, "errmsg"));
						rinit.setMac(ProtocolMessages.extractField(json, "mac"));
						rinit.setOrder(ProtocolMessages.extractField(json, "order"));
						rinit.setPki(ProtocolMessages.extractField(json, "pki"));
						rinit.setSerial(ProtocolMessages.extractField(json, "serial"));
						rinit.setStatus(ProtocolMessages.extractField(json, "status"));
						rinit.setTimestamp(ProtocolMessages.extractField(json, "timestamp"));
						
						Message msg = new Message();
						msg.what = 8;
						msg.obj = rinit;
						handler.sendMessage(msg);
					} else if (requestType.equals("recharge_business")) {
						
						// CPULoad reply, parsed by the default parseLoginResponse branch: a
						// Recharge sent as what 9.
						Recharge recharge = new Recharge();
						recharge.setErrmsg(ProtocolMessages.extractField(json, "errmsg"));
						recharge.setMac(ProtocolMessages.extractField(json, "mac"));
						recharge.setPki(ProtocolMessages.extractField(json, "pki"));
						recharge.setSerial(ProtocolMessages.extractField(json, "serial"));
						recharge.setStatus(ProtocolMessages.extractField(json, "status"));
						recharge.setTimestamp(ProtocolMessages.extractField(json, "timestamp"));
						recharge.setToreader(ProtocolMessages.extractField(json, "toreader"));
						
						Message msg = new Message();
						msg.what = 9;
						msg.obj = recharge;
						handler.sendMessage(msg);
					} else if (requestType.equals("recharge_submit")) {
						
						
						// loadresult is a nested field. balance is read from inside it and stored
						// in NfcCardHelper.balance before success message 4, which carries no
						// object.
						String json2 = ProtocolMessages.extractField(json, "loadresult");
						NfcCardHelper.logDebug("LNT", "json = " + json);
						NfcCardHelper.logDebug("LNT", "sResult = " + json2);
						NfcCardHelper.balance = ProtocolMessages.extractField(json2, "balance");
						NfcCardHelper.logDebug("LNT", "recharge submit: 充值成功");
						
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					} else if (requestType.equals("order_recharge_query")) {
						
						// The AcctQueryLNT and ComplaintQuery replies only signal success (11 and
						// 14); the parsed data is not attached.
						Message msg = new Message();
						msg.what = 11;
						handler.sendMessage(msg);
					} else if (requestType.equals("complaint_query")) {
						
						Message msg = new Message();
						msg.what = 14;
						handler.sendMessage(msg);
					} else if (requestType.equals("complaint_submit")) {
						
						
						String submitResult = ProtocolMessages.extractField(json, "result");
						
						// "01" means the complaint was accepted (15). Any other value sends 13
						// with a fixed failure text.
						if (submitResult.equals("01")) {
							Message msg = new Message();
							msg.what = 15;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.obj = "提交失败";
							msg.what = 13;
							handler.sendMessage(msg);
						}
					} else if (requestType.equals("paycontrol_query")) {
						
						
						String status = ProtocolMessages.extractField(json, "status");
						String errmsg = ProtocolMessages.extractField(json, "errmsg");
						
						Log.i("NFC", "============" + status + "================");
						// Status "0" with a non-empty versioncode stores it in
						// NfcCardHelper.payControl and sends 17. Status "0" without a versioncode
						// sends 18 with errmsg. Any other status sets payControl to "2.0" and
						// still sends 17.
						if (!TextUtils.isEmpty(status) && status.equals("0")) {
							String versionCode = ProtocolMessages.extractField(json, "versioncode");
							if (!TextUtils.isEmpty(versionCode)) {
								NfcCardHelper.payControl = versionCode;
								Message msg = new Message();
								msg.what = 17;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.obj = errmsg;
								msg.what = 18;
								handler.sendMessage(msg);
							}
						} else {
							Log.i("NFC", "============" + NfcCardHelper.payControl + "================");
							NfcCardHelper.payControl = "2.0";
							Log.i("NFC", "============" + NfcCardHelper.payControl + "================");
							Message msg = new Message();
							msg.what = 17;
							handler.sendMessage(msg);
						}
					} else if (requestType.equals("app_register")) {
						
						// resultcode is passed on unchecked as the object of message 19.
						String status = ProtocolMessages.extractField(json, "resultcode");
						Message msg = new Message();
						msg.what = 19;
						msg.obj = status;
						handler.sendMessage(msg);
					}
				} else {
					// Picks the text for the error message. "doPostError" from requestServer
					// becomes the timeout text. Otherwise errmsg from the decoded reply is passed
					// on only when it is one of three known server messages, and anything else
					// becomes a generic busy text.
					String error = "";
					if (result.equals("连接超时")) {
						error = result;
					} else {
						if (result.equals("doPostError")) {
							error = "连接超时";
						} else {
							NfcCardHelper.logDebug("LNT", "result = " + result);
							NfcCardHelper.logDebug("LNT", "post_request：" + requestType);
							NfcCardHelper.logDebug("LNT", "服务器返回错误信息：" + ss);
							String errmsg = ProtocolMessages.extractField(ss, "errmsg");
							NfcCardHelper.logDebug("LNT", "errmsg = " + errmsg);
							if (!TextUtils.isEmpty(errmsg) && errmsg.equals("不支持的手机型号") || 
									!TextUtils.isEmpty(errmsg) && errmsg.equals("预期返回值有误") ||
									!TextUtils.isEmpty(errmsg) && errmsg.equals("connecttype:5,必须为1、2或3")
									) {
								error = errmsg;
							} else {
								error = "系统繁忙";
							}
						}
					}
					Message msg = new Message();
					// paycontrol_query failures use 18 so they can be told apart from the general
					// error 13.
					if (requestType.equals("paycontrol_query")) {
						msg.what = 18;
					} else {
						msg.what = 13;
					}
					msg.obj = error;
					handler.sendMessage(msg);
				}
			} else {
				// An empty reply body ends here and is reported as a timeout.
				NfcCardHelper.logDebug("LNT", "onPostExecute result：" + result);
				Message msg = new Message();
				if (requestType.equals("paycontrol_query")) {
					msg.what = 18;
				} else {
					msg.what = 13;
				}
				msg.obj = "连接超时";
				handler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}
	}
}
